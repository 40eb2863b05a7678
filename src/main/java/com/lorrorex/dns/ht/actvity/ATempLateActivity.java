/*
 * Screen for barcode input: onCreate loads the layout, looks up the barcode and notice views and
 * caches the customer and store codes. Back and confirm clicks are routed through onClick, and
 * query and confirm work runs as named background tasks that doInBackground and onPostExecute
 * match by name. Both workers only open and close the database and return null, so their post
 * handlers show nothing.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;

import java.util.Locale;

public class ATempLateActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener{

	Button mBtnQuery;
	Button mBtnConfirm;	
	Button mBtnAdd;
	Button mBtnModify;
	Button mBtnDelete;
	
	EditText mViewBarCode;
	TextView mViewNotice;
	String mCustomCode;
	String mStoreCode;
	String mQueryName;
	String mBarCode;
	String mNotice;
	/** Find the Views in the layout<br /> */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups below return null.
		this.setContentView(R.layout.activity_rcvinputbypre);
		mViewBarCode = (EditText)findViewById(R.id.idc_barcode);
		mViewNotice = (TextView)findViewById(R.id.idc_notice);
		app().getConfig().hideSystemSoftKeyboard();
		mCustomCode = this.customCode();
		mStoreCode = this.storeCode();
	}

	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.btn_back:
			this.onBackButtonClicked();
			break;
		case R.id.btn_confirm:
			this.onConfirmButtonClicked();
			break;
		default:
			// Any other clicked view is reported by a toast that names its id.
			this.toast(String.format(Locale.CHINESE, "click on unexpected view %d", view.getId()));
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		if( isHideSoftKey() )
			if( event.getAction() != KeyEvent.ACTION_UP ){
			}
		// Returning true marks the editor action as consumed, so the default handling for that
		// action does not run.
		return true;
	}

	void onBackButtonClicked(){
		this.onBackPressed();
	}
	
	void onConfirmButtonClicked(){
		this.attemptConfirm();
	}

	/**
	 * Task names given to startAsyncTask are compared with equals in doInBackground and
	 * onPostExecute. Only query and confirm have handlers.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM= "confirm";
	static final String ASYNC_ADD= "add";
	static final String ASYNC_MODIFY= "modify";
	static final String ASYNC_DELETE= "delete";
	
	void attemptQuery(String name){
		// The name is stored in a field before the task starts, because the task itself carries
		// only its name.
		mQueryName = name;
		this.startAsyncTask(ASYNC_QUERY);
	}
	
	void attemptConfirm(){
		this.startAsyncTask(ASYNC_CONFIRM);
	}
	
	public Object doQuery(){
		// Opens the factory and closes its database straight away. The null result matches neither
		// instanceof test in postQuery, so nothing is shown.
		ObjectFactory factory = this.createObjectFactory();
		factory.closeDatabase();
		return null;
	}
	
	void postQuery(Object result){
		// A Throwable is shown as an error toast and a String as a plain message; any other
		// result, null included, is ignored.
		if( result instanceof Throwable )
			this.toast((Throwable)result);
		else if( result instanceof String )
			this.toast((String)result);
	}
	
	Object doConfirm(){
		ObjectFactory factory = this.createObjectFactory();
		factory.closeDatabase();
		return null;
	}
	
	void postConfirm(Object result){
		if( result instanceof Throwable )
			this.toast((Throwable)result);
		else if( result instanceof String )
			this.toast((String)result);
	}
	
	@Override
	protected Object doInBackground(String name){
		// Dispatches by task name; an unrecognised name returns null.
		if( name.equals(ASYNC_QUERY)) return this.doQuery();
		if( name.equals(ASYNC_CONFIRM)) return this.doConfirm();
		return null;
	}
	
	@Override
	protected void onPostExecute(String name, Object result){
		if( name.equals(ASYNC_QUERY)) this.postQuery(result);
		else if( name.equals(ASYNC_CONFIRM)) this.postConfirm(result);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(resultCode){
		case RESULT_CANCELED:
			break;
		case RESULT_OK:
			break;
		default:
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
