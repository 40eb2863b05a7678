/*
 * Shows the offline menu by building one button per entry in list. onClick maps each button id
 * back to an action: it opens either the stock-take input screen, with an IsDayTack extra of 1 or
 * 0, or the offline item query screen. The ids are assigned from list order, so the order of the
 * list.add calls and the switch cases must stay in step.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UnlineStoreHtAppActivity extends HtActivity implements
		View.OnClickListener {

	LinearLayout mButtonMenus;
	/**
	 * Holds the menu labels; the entry at index i gets the button id and tag 1001 + i.
	 */
	final List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlinestorehtapp);
		mButtonMenus = (LinearLayout) findViewById(R.id.btn_menus);
		Button[] btn = new Button[list.size()];

		list.add("盘点");
		list.add("盘点预扫描");
		list.add("离线商品查询");
		setButtons(list);

	}

	/**
	 * 布置按钮
	 */
	private void setButtons(List<String> list) {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Button btn = new Button(this);
				LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
						mButtonMenus.getLayoutParams());
				btParams.width = dip2px(this, 200);
				btParams.height = dip2px(this, 50);
				btn.setLayoutParams(btParams);
				btn.setText(list.get(i));
				// Id and tag both become 1001 + i, so the third label (i = 2) gets 1003, which
				// onClick sends to the item query.
				btn.setId(i + 1000 + 1);
				btn.setTag(i + 1000 + 1);
				btn.setOnClickListener(this);
				mButtonMenus.addView(btn);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mApp.getConfig();
	}

	@Override
	public void onClick(View v) {
		int tag;
		int id;
		String text;

		tag = (Integer) v.getTag();
		id = v.getId();
		// Subtracting 1001 from the tag gives back the list index; the text is used only for
		// logging.
		text = list.get(tag - 1000 - 1);
		Log.d("da", "view button id is " + id);
		Log.d("da", "view button tag id is " + tag);
		Log.d("da", "view button text is " + text);

		switch (id) {
		case 1001:

			UnlineStockTackInput("1");// 盘点

			break;
		case 1002:

			UnlineStockTackInput("0");// 盘点预扫描

			break;

		case 1003:

			UnlineItemQuery();

			break;

		default:
			String toast = String.format(Locale.CHINESE,
					"click on unexpected view %d", id);
			Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/** 离线盘点输入 */
	void UnlineStockTackInput(String IsDayTack) {
		Intent intent;

		intent = new Intent(this, UnlineStockTackInputActivity.class);

		// Any value other than 1 or 0 starts the screen without an IsDayTack extra.
		if (IsDayTack.equals("1")) {
			intent.putExtra("IsDayTack", "1");
		}
		if (IsDayTack.equals("0")) {
			intent.putExtra("IsDayTack", "0");
		}

		startActivity(intent);
	}

	/** 离线商品查询 */
	void UnlineItemQuery() {
		Intent intent;

		intent = new Intent(this, UnlineItemQueryActivity.class);
		startActivity(intent);
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; at density 2.0,
	 * 200 dp gives 400 px.
	 */
	public int dip2px(Context context, float dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());

	}

}
