package com.zenvotec.map.utils;

import android.app.Activity;

import com.zenvotec.crm.CrmApplication;

/**
 * 地图加载器工厂. Map data is read from the local map file only, so both give a LocalMapLoader.
 */
public class MapLoaderFactory {

	public static MapLoader getDefaultMapLoader(Activity activity) {
		return new LocalMapLoader((CrmApplication) activity.getApplication());
	}

	/** 调度模块的加载器 */
	public static MapLoader createMapLoader(Activity activity) {
		return new LocalMapLoader((CrmApplication) activity.getApplication());
	}
}
