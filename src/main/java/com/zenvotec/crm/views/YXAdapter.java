package com.zenvotec.crm.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of one YXTableView section: the rows and cells come from the data source.
 */
public class YXAdapter extends BaseAdapter {
	private int section;
	private YXTableViewDataSource dataSource;

	public YXAdapter(int section, YXTableViewDataSource dataSource) {
		this.section = section;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.numberOfRowsInSection(section);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are asked for anew each time, since each row may have its own layout.
		YXIndexPath indexPath = new YXIndexPath();
		indexPath.setSection(section);
		indexPath.setRow(position);
		return dataSource.cellForRowAtIndexPath(indexPath);
	}
}
