package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenvotec.crm.yinlu.R;

/**
 * The common title bar (common_title: left button, title text, right button) as a view to place
 * in a layout; the screen finds the bar's parts by their ids.
 */
public class CommonTitleView extends LinearLayout {

	public CommonTitleView(Context context) {
		this(context, null);
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
	}
}
