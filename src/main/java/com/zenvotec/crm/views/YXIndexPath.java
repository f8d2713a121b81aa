package com.zenvotec.crm.views;

/**
 * Position of a cell in a YXTableView: the section (one list each) and the row in it.
 */
public class YXIndexPath {
	private int section;
	private int row;

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
