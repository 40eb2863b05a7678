/*
 * Binds a list of string maps to difference rows, each showing a one-based sequence number, the
 * item name and the difference value. Rows reuse a convertView together with a ViewHolder stored
 * in its tag, so the three TextViews are looked up only when a row layout is first inflated.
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

public class RcvConfirmDiffListAdapter extends BaseAdapter {
	Activity activity;
	List<Map<String, String>> models;

	public RcvConfirmDiffListAdapter(Activity activity,
			List<Map<String, String>> models) {
		this.activity = activity;
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which lets the activity install the adapter before any data
		// arrives.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			view = (LinearLayout) inflater.inflate(
					R.layout.activity_rcvconfirmdifflist_data, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = (LinearLayout) convertView;
			holder = (ViewHolder) view.getTag();
		}
		// This get has no null guard, but ListView asks only for positions below getCount, which
		// is zero for a null list.
		Map<String, String> model = models.get(position);
		holder.populate(position, model);
		return view;
	}

	static class ViewHolder {
		TextView seqnoView;
		TextView itemnameView;
		TextView diffView;

		ViewHolder(View view) {
			this.attach(view);
		}

		void attach(View view) {
			this.seqnoView = (TextView) view.findViewById(R.id.idc_seqno);
			this.itemnameView = (TextView) view.findViewById(R.id.idc_itemname);
			this.diffView = (TextView) view.findViewById(R.id.idc_diff);
		}

		void populate(int position, Map<String, String> model) {
			if (this.seqnoView != null) {
				// Position 0 shows "1 ", with a trailing space.
				this.seqnoView.setText(String.valueOf(position + 1) + " ");
			}
			if (this.itemnameView != null) {
				// A missing key yields null, which the TextView shows as empty text.
				this.itemnameView.setText(model.get("itemname"));
			}
			if (this.diffView != null) {
				this.diffView.setText(model.get("diff"));
			}
		}
	}
}
