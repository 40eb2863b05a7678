/*
 * Shows the device's model, brand, carrier, release and unique id in five edit fields. onCreate
 * looks the fields up once. Android calls onStart after onCreate and again each time the screen
 * comes back into view, and there the values are read from DeviceUtils and written in, so they are
 * refreshed on every start.
 */
package com.lorrorex.dns.ht.actvity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.util.DeviceUtils;

public class AboutActivity extends HtActivity implements View.OnClickListener{
	EditText mViewBrand;
	EditText mViewCarrier;
	EditText mViewRealease;
	EditText mViewModel;
	EditText mViewUniquid;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		mViewModel = (EditText) findViewById(R.id.idc_model);
		mViewBrand = (EditText) findViewById(R.id.idc_brand);
		mViewCarrier = (EditText) findViewById(R.id.idc_carrier);
		mViewRealease = (EditText) findViewById(R.id.idc_realease);
		mViewUniquid = (EditText) findViewById(R.id.idc_uniqueid);
	}

	@Override
	public void onClick(View view){
	}

	@Override
	public void onStart(){
		super.onStart();
		String model = DeviceUtils.getModel();
		String brand = DeviceUtils.getBrand();
		String carrier = DeviceUtils.getCarrier();
		String realease = DeviceUtils.getRealease();
		// The unique id is read through the application context, not this activity.
		String uniqueid = DeviceUtils.getUniqueId(HtApplication.getContext());
		mViewModel.setText(model);
		mViewBrand.setText(brand);
		mViewCarrier.setText(carrier);
		mViewRealease.setText(realease);
		mViewUniquid.setText(uniqueid);
		String code = model + ";" + brand + ";" + carrier + ";" + realease + ";" + uniqueid;
	}
}
