/*
 * List adapter that shows package detail rows, each a map of string fields, in the package-confirm
 * list. getView inflates the row layout only when no recycled view is given, and caches its text
 * views in a ViewHolder stored as the view's tag; populate then fills them from the row's map.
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

public class PackageConfirmAdapter extends BaseAdapter {
	Activity activity;
	List<Map<String, String>> models;

	public PackageConfirmAdapter(Activity activity, List<Map<String, String>> models) {
		super();

		this.activity = activity;
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the activity can pass null to show no rows.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;
		ViewHolder holder = null;

		// Recycled rows reuse the holder from their tag instead of looking up the views again.
		if (convertView == null) {
			view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_packageconfirm_data, parent, false);
			holder = new ViewHolder(view);

			view.setTag(holder);
		} else {
			view = (LinearLayout) convertView;
			holder = (ViewHolder) view.getTag();
		}

		Map<String, String> model = models.get(position);

		holder.populate(position, model);

		return view;
	}

	static class ViewHolder {
		TextView seqnoView;
		TextView ponoView;
		TextView itemnameView;
		TextView qtyView;

		public ViewHolder(View view) {
			attach(view);
		}

		void attach(View view) {
			seqnoView = (TextView) view.findViewById(R.id.idc_seqno);
			ponoView = (TextView) view.findViewById(R.id.idc_pono);
			itemnameView = (TextView) view.findViewById(R.id.idc_itemname);		
			qtyView = (TextView) view.findViewById(R.id.idc_qty);
		}

		void populate(int position, Map<String, String> model) {
			if (seqnoView != null) {
				// The sequence shown is 1-based: position 0 displays number 1.
				int number = position + 1;
				seqnoView.setText("序号:" + String.valueOf(number) + " ");
			}

			if (ponoView != null) {
				// Reads the pono, itemname and qty keys. Each view is checked for null, so a row
				// layout without one of these ids is still filled.
				ponoView.setText(model.get("pono"));
			}
			
			if (itemnameView != null) {
				itemnameView.setText(model.get("itemname"));
			}
			
			if (qtyView != null) {
				qtyView.setText(model.get("qty"));
			}			
		}
	}
}
