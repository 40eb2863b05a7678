package com.lorrorex.dns.ht;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that moves another view along with it: the screens pair the header and
 * the data grid (each setScrollView's the other), so both always show the same columns.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	View mView;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(View view) {
		mView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// scrollTo does nothing when the other view is already there, so the pair does not loop
		if (mView != null) {
			mView.scrollTo(l, t);
		}
	}
}
