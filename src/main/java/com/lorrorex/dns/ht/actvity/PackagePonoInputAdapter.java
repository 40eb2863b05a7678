/*
 * Feeds the return-order screen's list from maps keyed "itemname" and "qty", one row each. Each
 * row is inflated from activity_packageponoinput_data and shows a 1-based sequence label, the item
 * name and the quantity text. A null list shows no rows. A ViewHolder stored in the row's tag
 * keeps its TextViews, so recycled rows skip the view lookups.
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

public class PackagePonoInputAdapter extends BaseAdapter {

    Activity activity;
    List<Map<String, String>> models;

    public PackagePonoInputAdapter(Activity activity,
                                List<Map<String, String>> models) {
        this.activity = activity;
        this.models = models;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never calls getView for it.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, because the maps carry no key of their own.
        return position;
    }

    /**
     * Holds the row's TextViews, looked up once when the row is inflated.
     */
    static class ViewHolder {

        TextView seqnoView;
        TextView itemnameView;
        TextView qtyView;

        ViewHolder(View view) {
            attach(view);
        }

        void attach(View view) {
            seqnoView = (TextView) view.findViewById(R.id.idc_seqno);
            itemnameView = (TextView) view.findViewById(R.id.idc_itemname);
            qtyView = (TextView) view.findViewById(R.id.idc_qty);
        }

        void populate(int position, Map<String, String> model) {
            // Each view is set only if the layout has it, so a layout without one of these ids
            // still shows the other fields.
            if (seqnoView != null) {
                // Positions start at 0, so the first row is labelled with 1.
                seqnoView.setText("序号:" + String.valueOf(position+1) + " ");
            }
            if (itemnameView != null) {
                itemnameView.setText(model.get("itemname"));
            }
            if (qtyView != null) {
                qtyView.setText(model.get("qty"));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view;
        ViewHolder holder;
        if (convertView == null) {
            view = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.activity_packageponoinput_data, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = (LinearLayout) convertView;
            // A recycled row was tagged with its holder when it was first inflated.
            holder = (ViewHolder) view.getTag();
        }

        // models is non-null here, since a null list gives a count of zero.
        Map<String, String> model = models.get(position);
        holder.populate(position, model);

        return view;
    }
}
