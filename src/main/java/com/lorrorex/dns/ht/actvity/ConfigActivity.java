/*
 * Edits the app-wide Config through a form: onCreate binds the radio buttons and text fields and
 * limits some inputs, onStart copies the current Config values into them, and the save button
 * writes them back and persists them with mApp.saveConfig. Because onStart runs each time the
 * screen comes back to the front, values that were typed but not saved are replaced by the stored
 * ones.
 */
package com.lorrorex.dns.ht.actvity;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.R;

import java.util.Locale;

public class ConfigActivity extends HtActivity implements View.OnClickListener {

	Button         	mButtonSave;
	RadioButton   	mViewOnlineMode;
	RadioButton   	mViewOfflineMode;
	RadioButton   	mViewShowSoftKey;
	RadioButton   	mViewHideSoftKey;
	EditText       	mViewStoreCode;
	EditText       	mViewWsid;
	EditText    	mViewHost;
	EditText    	mViewPort;
	EditText    	mViewCotimeout;
	EditText    	mViewSotimeout;
	EditText    	mViewPrinterName;
	EditText    	mViewUpdateHost;
	TextView mTextViewPrinterName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		mViewOnlineMode  = (RadioButton) findViewById(R.id.idc_config_general_online_mode);
		mViewOfflineMode = (RadioButton) findViewById(R.id.idc_config_general_offline_mode);
		mViewShowSoftKey = (RadioButton) findViewById(R.id.idc_config_general_showsoftkey);
		mViewHideSoftKey = (RadioButton) findViewById(R.id.idc_config_general_hidesoftkey);
		mViewStoreCode   = (EditText)    findViewById(R.id.idc_config_general_storecode);
		mViewWsid        = (EditText)    findViewById(R.id.idc_config_general_wsid);
		mViewHost    	 = (EditText)    findViewById(R.id.idc_config_server_host);
		mViewPort    	 = (EditText)    findViewById(R.id.idc_config_server_port);
		mViewCotimeout 	 = (EditText)    findViewById(R.id.idc_config_server_cotimeout);
		mViewSotimeout 	 = (EditText)    findViewById(R.id.idc_config_server_sotimeout);
		mViewPrinterName = (EditText)    findViewById(R.id.idc_config_printer_name);
		mViewUpdateHost	 = (EditText)	 findViewById(R.id.idc_config_update_host);
		mTextViewPrinterName=(TextView)  findViewById(R.id.lbl_config_printer_name);

		mButtonSave			 = (Button)      findViewById(R.id.btn_config_save);
		mButtonSave.setOnClickListener(this);

		String digits = "0123456789.";
		mViewHost.setKeyListener(DigitsKeyListener.getInstance(digits));
		mViewHost.setInputType(InputType.TYPE_CLASS_TEXT);

		mViewPrinterName.setKeyListener(DigitsKeyListener.getInstance(digits));
		mViewPrinterName.setInputType(InputType.TYPE_CLASS_TEXT);
		mViewUpdateHost.setKeyListener(DigitsKeyListener.getInstance(digits));
		mViewUpdateHost.setInputType(InputType.TYPE_CLASS_TEXT);

		// The flag is read only here, so a change to it applies the next time this screen is
		// created; when it is set, each editable text field is passed to hideSystemSoftKeyboard
		// with the window.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewStoreCode);
			hideSystemSoftKeyboard(getWindow(), mViewWsid);
			hideSystemSoftKeyboard(getWindow(), mViewHost);
			hideSystemSoftKeyboard(getWindow(), mViewUpdateHost);
			hideSystemSoftKeyboard(getWindow(), mViewPort);
			hideSystemSoftKeyboard(getWindow(), mViewCotimeout);
			hideSystemSoftKeyboard(getWindow(), mViewSotimeout);
			hideSystemSoftKeyboard(getWindow(), mViewPrinterName);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Config config = mApp.getConfig();
		// Each pair of radio buttons is set from one boolean and its negation, so exactly one
		// button of each pair starts checked.
		mViewOnlineMode.setChecked(config.isOnlineMode());
		mViewOfflineMode.setChecked(! config.isOnlineMode());
		mViewShowSoftKey.setChecked(! config.isHideSoftKey());
		mViewHideSoftKey.setChecked(config.isHideSoftKey());
		mViewStoreCode.setText(config.getStoreCode());
		mViewWsid.setText(config.getWsid());
		mViewHost.setText(config.getHost());
		// Numeric settings become text by concatenation with an empty string, so port 8080 is
		// shown as "8080".
		mViewPort.setText(config.getPort() +"");
		mViewCotimeout.setText(config.getCotimeout() +"");
		mViewSotimeout.setText(config.getSotimeout() +"");
		mViewPrinterName.setText(config.getPrinterName());
		mViewUpdateHost.setText(config.getUpdatehost());
	}

	@Override
	public void onClick(View view) {
		int res_id = view.getId();
		switch (res_id) {
			case R.id.btn_config_save:
				onSaveButtonClicked();
				break;
			default:
				// The save button is the only view registered with this listener, so any other id
				// is just reported in a toast.
				toast(String.format(Locale.CHINESE, "click on unexpected view %d", res_id));
				break;
		}
	}

	/**
	 * Online mode and keyboard hiding are taken only from the online and hide buttons; their
	 * partner buttons are not read.
	 */
	void onSaveButtonClicked() {
		try {
			boolean online       	= mViewOnlineMode.isChecked();
			boolean hide         	= mViewHideSoftKey.isChecked();
			String 	storeCode     	= mViewStoreCode.getText().toString();
			String 	wsid        	= mViewWsid.getText().toString();
			String 	host      		= mViewHost.getText().toString();
			String 	port      		= mViewPort.getText().toString();
			String 	cotimeout     	= mViewCotimeout.getText().toString();
			String 	sotimeout     	= mViewSotimeout.getText().toString();
			String 	printername 	= mViewPrinterName.getText().toString();
			String 	updatehost		= mViewUpdateHost.getText().toString();

			Config config = mApp.getConfig();
			config.setOnlineMode(online);
			config.setHideSoftKey(hide);
			config.setStoreCode(storeCode);
			config.setWsid(wsid);
			config.setHost(host);
			// Integer.parseInt throws NumberFormatException for empty or non-numeric text such as
			// "" or "80a". The catch then toasts it and saveConfig is skipped, but the setters
			// above have already run on the config object.
			config.setPort(Integer.parseInt(port));
			config.setCotimeout(Integer.parseInt(cotimeout));
			config.setSotimeout(Integer.parseInt(sotimeout));
			config.setPrinterName(printername);
			config.setUpdatehost(updatehost);

			mApp.saveConfig(config);
		} catch (Exception e) {
			toast(e);
		}
	}
}
