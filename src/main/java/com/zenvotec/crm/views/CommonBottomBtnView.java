/*
 * Builds a LinearLayout whose children come from inflating common_bottom_btn directly into it,
 * through both the XML-attribute constructor and the code-only constructor, and adds no behaviour
 * of its own.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenvotec.crm.yinlu.R;

public class CommonBottomBtnView extends LinearLayout {
	public CommonBottomBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonBottomBtnView(Context context) {
		super(context);
		init();
	}

	private void init()
	{
	    LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	    lInflater.inflate(R.layout.common_bottom_btn, this, true);
	}
}
