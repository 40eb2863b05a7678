/*
 * Binds a list of string maps to rows of a detail query list, where each map becomes one row
 * showing a 1-based sequence number and its itemname, barcode and qty values. getView reuses rows
 * through a ViewHolder kept in each row's tag, so the four TextViews are looked up only once per
 * inflated row.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.dns.ht.R;

import java.util.List;
import java.util.Map;

public class UnPkgRtnDetailQueryAdapter extends BaseAdapter {

	Activity activity;
	List<Map<String, String>> models;

	public UnPkgRtnDetailQueryAdapter(Activity activity,
			List<Map<String, String>> models) {
		this.activity = activity;
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getView, which does not
		// check for null, is not reached.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		ViewHolder holder;
		if (convertView == null) {
			// inflate a new view and setup the view holder for future use
			view = (LinearLayout) LayoutInflater.from(activity).inflate(
					R.layout.activity_unpkgrtndetailquery_data, parent, false);
			holder = new ViewHolder(view);
			// Storing the holder in the tag is what lets the else branch below get it back when
			// the row is reused.
			view.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			view = (LinearLayout) convertView;
			holder = (ViewHolder) view.getTag();
		}

		Map<String, String> model = models.get(position);
		holder.populate(position, model);

		return view;
	}

	static class ViewHolder {

		TextView seqnoView, itemnameView, barcodeView, qtyView;

		ViewHolder(View view) {
			attach(view);
		}

		void attach(View view) {
			seqnoView = (TextView) view.findViewById(R.id.idc_seqno);
			itemnameView = (TextView) view.findViewById(R.id.idc_itemname);
			barcodeView = (TextView) view.findViewById(R.id.idc_barcode);
			qtyView = (TextView) view.findViewById(R.id.idc_qty);
		}

		void populate(int position, Map<String, String> model) {
			// Each view is checked for null, so a layout that leaves out one of these ids still
			// fills the others.
			if (seqnoView != null) {
				// The number comes from the row position, not the map, so position 0 shows 1.
				seqnoView.setText("序号:" + String.valueOf(position + 1) + " ");
			}
			if (itemnameView != null) {
				itemnameView.setText(model.get("itemname"));
			}
			if (barcodeView != null) {
				barcodeView.setText(model.get("barcode"));
			}
			if (qtyView != null) {
				qtyView.setText(model.get("qty"));
			}
		}

	}

}
