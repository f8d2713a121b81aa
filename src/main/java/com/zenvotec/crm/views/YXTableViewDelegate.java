package com.zenvotec.crm.views;

import android.view.View;

/**
 * Receives row taps of a YXTableView and supplies the optional header and footer of each section
 * (null for none).
 */
public interface YXTableViewDelegate {
	public void didSelectRowAtIndexPath(YXIndexPath indexPath);

	public View viewForHeaderInSection(int section);

	public View viewForFooterInSection(int section);
}
