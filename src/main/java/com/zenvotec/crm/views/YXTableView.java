/*
 * Lays out a grouped table as a vertical scroll of sections, where each section is a
 * CornerListView with an optional header and footer view. The data source gives the section count
 * and feeds a YXAdapter for each section. The delegate supplies the header and footer views and
 * receives row clicks. Nothing is drawn until both the data source and the delegate are set. After
 * that, every change rebuilds the whole layout through refresh(), skipping any section whose key
 * has been removed from sectionMap.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenvotec.crm.yinlu.R;

public class YXTableView extends ScrollView {

	LinearLayout linearLayout;
	/**
	 * Its keys are the sections still shown, and refresh() only tests whether a key is present.
	 * The values are child indexes and are never read here.
	 */
	private SparseIntArray sectionMap = new SparseIntArray();
	
	YXTableViewDelegate delegate;
	YXTableViewDataSource dataSource;
	
	public YXTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public YXTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public YXTableView(Context context) {
		super(context);
		init(context);
	}
	
	
	private void init(Context context){
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// These layout params are applied to the table itself, not to the inner layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		YXTableView.this.setLayoutParams(layoutParams);
		linearLayout.setPadding(10, 10, 10, 0);
		addView(linearLayout);
		this.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * A child without layout params gets full width and wrap-content height.
	 */
	public void addChild(View child){
		if(child.getLayoutParams() == null){
			LinearLayout.LayoutParams linearLayoutparams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(linearLayoutparams2);
		}
		linearLayout.addView(child);
		linearLayout.requestLayout();
	}
	
	public void removeSection(YXIndexPath indexPath){
		int section = indexPath.getSection();
		sectionMap.delete(section);
		refresh();
	}
	
	/**
	 * The ListView id is set to the section number so that indexPathForCell() can read the section
	 * back from a row.
	 */
	private void buildListView(final int section){
		CornerListView listView = new CornerListView(getContext());
		listView.setId(section);
		YXAdapter adapter = new YXAdapter(section, dataSource);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(Color.rgb(0xdd, 0xdd, 0xdd)));
		listView.setDividerHeight(1);
		listView.setBackgroundResource(R.drawable.corners_bg);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.WRAP_CONTENT);
		linearLayout.addView(listView, layoutParams);
		sectionMap.put(section, linearLayout.indexOfChild(listView));
		linearLayout.requestLayout();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				YXIndexPath indexPath = new YXIndexPath();
				indexPath.setSection(section);
				indexPath.setRow(position);
				delegate.didSelectRowAtIndexPath(indexPath);
			}
		});
	}
	
	/**
	 * Section keys are registered only for the count at this moment. Sections added to the data
	 * source later have no key, so refresh() never shows them.
	 */
	public void setDataSource(YXTableViewDataSource dataSource){
		this.dataSource = dataSource;
		for(int i = 0; i < dataSource.numberOfSectionsInTableView(); i++){
			sectionMap.put(i, i);
		}
		refresh();
	}
	
	public void setDelegate(YXTableViewDelegate delegate){
		this.delegate = delegate;
		refresh();
	}
	
	/**
	 * Clears and rebuilds every visible section. Removed sections keep their original numbers, so
	 * after removing section 1 of 0 to 2, the remaining ListViews still have ids 0 and 2.
	 */
	public void refresh(){
		if(dataSource != null && delegate != null){
			linearLayout.removeAllViews();
			for(int i = 0; i < dataSource.numberOfSectionsInTableView(); i++){
				if(sectionMap.indexOfKey(i) >= 0){
					// The delegate is called twice per header and twice per footer, once for the
					// null test and once to get the view that is added.
					if(delegate.viewForHeaderInSection(i) != null){
						addChild(delegate.viewForHeaderInSection(i));
					}
					buildListView(i);
					if(delegate.viewForFooterInSection(i) != null){
						addChild(delegate.viewForFooterInSection(i));
					}
				}
			}
		}
		
		this.requestLayout();
	}
	
	/**
	 * 获取cell所在的位置
	 * @param view
	 * @return
	 */
	public YXIndexPath indexPathForCell(View view){
		if(view == null)
			throw new RuntimeException("view can not be null");
		YXIndexPath indexPath = new YXIndexPath();
		// The given view must sit inside a row view that is a direct child of a section ListView.
		// The row is the index of that row view among the ListView's children, and the section is
		// the ListView's id.
		ListView parent = (ListView) view.getParent().getParent();
		int row = parent.indexOfChild((View) view.getParent());
		int section = parent.getId();
		indexPath.setSection(section);
		indexPath.setRow(row);
		return indexPath;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Each section list is measured with the table's own specs before the normal ScrollView
		// pass.
		int count = linearLayout.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = linearLayout.getChildAt(i);
			if (v instanceof CornerListView)
			{
				v.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	public void removeListView(int section){
		sectionMap.delete(section);
		refresh();
	}
	
	public void removeListView(View view){
		YXIndexPath indexPath = indexPathForCell(view);
		removeListView(indexPath.getSection());
	}
	
	/**
	 * The section argument is ignored, and all sections are rebuilt.
	 */
	public void refreshListView(int section){
		refresh();
	}
	
	public void refreshTableView(){
		refresh();
	}
}
