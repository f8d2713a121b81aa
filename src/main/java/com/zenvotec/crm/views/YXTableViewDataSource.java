package com.zenvotec.crm.views;

import android.view.View;

/**
 * Supplies the sections, their row counts and the cell views of a YXTableView.
 */
public interface YXTableViewDataSource {
	public int numberOfSectionsInTableView();

	public int numberOfRowsInSection(int section);

	public View cellForRowAtIndexPath(YXIndexPath indexPath);
}
