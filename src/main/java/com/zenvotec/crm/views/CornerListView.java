package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of one YXTableView section. It sits inside a ScrollView, so it always takes the height of
 * all its rows and never scrolls by itself.
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
