/*
 * A vertical LinearLayout that stacks a title bar from common_title above a YXTableView and passes
 * table setup, refresh and removal calls through to it. init builds both parts in one call.
 * initTitle builds only the title bar, after which addChildView and addScrollView append further
 * rows. The table-facing methods work only after init or addScrollView has created the table, and
 * each of those calls adds another title bar or table rather than replacing one.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.yinlu.R;

/**
 * 二级界面布局替换，管理滚动控件的加载和刷新
 *
 */
public class CommonView extends LinearLayout
{
	/**
	 * Null until init or addScrollView runs; setDataSource, setDelegate and the refresh and remove
	 * methods all dereference it.
	 */
	private YXTableView customScrollView;//滚动的view
	public CommonView(Context context)
	{
		this(context, null);
	}
	
	public CommonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Asks to fill its parent in both directions, so a table added later can take the height
		// left under the title bar.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);
	}
	
	public void init(String title, String btntext, 
			OnClickListener onBtnLeft, OnClickListener onBtnRight)
	{
		setBackgroundResource(R.color.background);
		LayoutInflater inflaterLayout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterLayout.inflate(R.layout.common_title, null, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.commontitle_textview);
		txtTitle.setText(title);
		Button btnLeft = (Button) view.findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		// A missing handler hides the button with INVISIBLE rather than GONE, so the button keeps
		// its space in the title bar.
		if (onBtnLeft == null)
		{
			btnLeft.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnLeft.setOnClickListener(onBtnLeft);
		}
		Button btnRight = (Button) view.findViewById(R.id.common_btn_right);
		btnRight.setText(btntext);
        // Width of the right button by label length: 2 or 3 characters get the two-character
        // width, 4 characters get the four-character width, and any other length keeps the
        // layout's width. btntext must not be null, because length() is called on it.
        if (btntext.length() == 2)
        {
        	btnRight.setWidth(Global.G.getTwoWidth());
        }
        else if (btntext.length() == 3)
        {
        	btnRight.setWidth(Global.G.getTwoWidth());
        }
        else if (btntext.length() == 4)
        {
        	btnRight.setWidth(Global.G.getFourWidth());
        }
		if (onBtnRight == null) 
		{
			btnRight.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnRight.setOnClickListener(onBtnRight);
		}
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
		
		customScrollView = new YXTableView(getContext());
		LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(customScrollView, params1);		
	}
	
	public void initTitle(String title,
			String btntext, 
			OnClickListener onBtnLeft,
			OnClickListener onBtnRight)
	{
		// Unlike init, this uses the backgroud1 drawable as background and adds no table, leaving
		// the rest of the screen to addChildView or addScrollView.
		setBackgroundResource(R.drawable.backgroud1);
		LayoutInflater inflaterLayout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterLayout.inflate(R.layout.common_title, null, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.commontitle_textview);
		txtTitle.setText(title);
		Button btnLeft = (Button) view.findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		if (onBtnLeft == null)
		{
			btnLeft.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnLeft.setOnClickListener(onBtnLeft);
		}
		Button btnRight = (Button) view.findViewById(R.id.common_btn_right);
		btnRight.setText(btntext);
        if (btntext.length() == 2)
        {
        	btnRight.setWidth(Global.G.getTwoWidth());
        }
        else if (btntext.length() == 3)
        {
        	btnRight.setWidth(Global.G.getTwoWidth());
        }
        else if (btntext.length() == 4)
        {
        	btnRight.setWidth(Global.G.getFourWidth());
        }
		if (onBtnRight == null) 
		{
			btnRight.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnRight.setOnClickListener(onBtnRight);
		}
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}
	
	public void addChildView(View view)
	{
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}
	
	public void addScrollView()
	{
		setBackgroundResource(R.drawable.backgroud1);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Replaces the reference to any earlier table, so the delegating methods then act only on
		// the newest one.
		customScrollView = new YXTableView(getContext());
		addView(customScrollView, params);	
	}
	
	public void setDataSource(YXTableViewDataSource yXTableViewDataSource)
	{
		customScrollView.setDataSource(yXTableViewDataSource);
	}
	
	public void setDelegate(YXTableViewDelegate delegate)
	{
		customScrollView.setDelegate(delegate);
	}
	
	/**
	 * Refreshes the whole table through YXTableView.refresh, as refreshTableView does, whatever
	 * index is given.
	 */
	public void refreshListView(int index)
	{
		customScrollView.refresh();
	}
	
	public void refreshTableView()
	{
		customScrollView.refresh();
	}
	
	public void removeListView(int index)
	{
		customScrollView.removeListView(index);
	}
	
	public void removeListView(View v)
	{
		customScrollView.removeListView(v);
	}	
}
