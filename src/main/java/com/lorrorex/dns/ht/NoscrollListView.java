package com.lorrorex.dns.ht;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all of its rows, so every row is laid out and row i is child i
 * (the screens highlight rows through getChildAt(position)). It never scrolls by itself; the
 * enclosing ScrollView scrolls it.
 */
public class NoscrollListView extends ListView {

	public NoscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
