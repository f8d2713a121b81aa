/*
 * Extends the map SDK's PoiInfo search result with a selection flag read by getSelect and set by
 * setSelect.
 */
package com.zenvotec.crm.visit.addressMap.bean;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiInfoDetail extends PoiInfo {
	private boolean isSelect;	// 是否选择
	
	public boolean getSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
