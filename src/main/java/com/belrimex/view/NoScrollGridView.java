/*
 * Measures the grid with an unbounded height so it lays out every row at full size when nested in
 * a scrolling parent.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容高度测量的gridview
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context){
		super(context);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can hold, combined with AT_MOST, lets GridView sum the
		// heights of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
