/*
 * Adapts receipt quantity rows for the review screen's list, filling four TextViews per row
 * through a ViewHolder kept in the row's tag so that recycled rows skip the view lookups. A null
 * model list shows as an empty list.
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

/**
 * Row adapter for receipt info. Each map supplies "pcs", "qty", "preqty" and "diffqty", which are
 * shown exactly as stored.
 */
public class RcvCrossConfirmMarketAdapter extends BaseAdapter {
	Activity activity;
	List<Map<String, String>> models;

	public RcvCrossConfirmMarketAdapter(Activity activity,
			List<Map<String, String>> models) {
		this.activity = activity;
		this.models = models;
	}

	@Override
	public int getCount() {
		// The activity first builds this adapter with null, so getCount must treat that as zero
		// rows.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change whenever the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		ViewHolder holder;
		// Inflating with attachToRoot false lets ListView add the row itself, and one holder is
		// created for each inflated row.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			view = (LinearLayout) inflater.inflate(
					R.layout.activity_rcvcrossconfirmmarket_data, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = (LinearLayout) convertView;
			holder = (ViewHolder) view.getTag();
		}
		// ListView requests only positions below getCount, so this unguarded get is not reached
		// with a null list.
		Map<String, String> model = models.get(position);
		holder.populate(position, model);
		return view;
	}

	static class ViewHolder {
		TextView pcsView;
		TextView qtyView;
		TextView preqtyView;
		TextView diffView;

		ViewHolder(View view) {
			this.attach(view);
		}

		void attach(View view) {
			this.pcsView = (TextView) view.findViewById(R.id.idc_pcs);
			this.qtyView = (TextView) view.findViewById(R.id.idc_qty);
			this.preqtyView = (TextView) view.findViewById(R.id.idc_preqty);
			this.diffView = (TextView) view.findViewById(R.id.idc_diff);
		}

		void populate(int position, Map<String, String> model) {
			// Each view is null-checked, so a row layout that lacks one of the ids still fills the
			// others.
			if (this.pcsView != null) {
				this.pcsView.setText(model.get("pcs"));
			}
			if (this.qtyView != null) {
				this.qtyView.setText(model.get("qty"));
			}
			if (this.preqtyView != null) {
				this.preqtyView.setText(model.get("preqty"));
			}
			if (this.diffView != null) {
				this.diffView.setText(model.get("diffqty"));
			}
		}
	}
}
