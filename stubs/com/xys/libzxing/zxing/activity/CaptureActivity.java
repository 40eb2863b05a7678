// Stands in for com.xys.libzxing.zxing.activity.CaptureActivity of the "libzxing" Android module (a camera
// barcode/QR scan screen built on ZXing), which is not served. Instead of the camera the clerk types (or a
// keyboard-wedge scanner sends) the code into one field: Enter returns RESULT_OK with the code in the extra
// "result", as the library does; back returns RESULT_CANCELED. The field takes the id capture_preview (the
// library's camera preview, merged into the app's R), so scripts can type into it by id.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.dns.ht.R;

public class CaptureActivity extends Activity implements TextView.OnEditorActionListener {
	EditText mViewCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描条码");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(this);
		label.setText("条码:");
		mViewCode = new EditText(this);
		mViewCode.setId(R.id.capture_preview);
		mViewCode.setSingleLine(true);
		mViewCode.setInputType(InputType.TYPE_CLASS_TEXT);
		mViewCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mViewCode.setOnEditorActionListener(this);
		layout.addView(label);
		layout.addView(mViewCode);
		setContentView(layout);
		mViewCode.requestFocus();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// a hardware Enter comes as a down and an up event: take the code once, on the up
		if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
		String code = v.getText().toString();
		if (code.length() == 0) {
			return true;
		}
		Intent data = new Intent();
		data.putExtra("result", code);
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
