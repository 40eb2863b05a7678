package com.lorrorex.dns.ht;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A modal "busy" box with a spinner and a message, shown over the anchor's window while printing.
 * Show while already shown only changes the message; Close when not shown does nothing.
 */
public class StatusBox {
	private View mAnchor;
	private PopupWindow mPopup;
	private TextView mViewMessage;

	public StatusBox(Context context, View anchor) {
		mAnchor = anchor;
		View view = LayoutInflater.from(context).inflate(R.layout.statusbox, null);
		mViewMessage = (TextView) view.findViewById(R.id.lbl_tacktitle);
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(false);
	}

	public void Show(String msg) {
		mViewMessage.setText(msg);
		if (!mPopup.isShowing()) {
			mPopup.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
		}
	}

	public void Close() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
}
