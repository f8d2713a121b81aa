package com.zenvotec.framework.gps;

/**
 * GPS应用监听接口.
 *
 */
public abstract class GpsLocationListener {
	/**
	 * Dispatch loops call onEvent only while this is true, so clearing it stops events at once
	 * even when the list change is deferred.
	 */
	boolean running = false;  // 由于removeEventListener 无法在 onEvent 的执行过程中调用
	
	/**
	 * 事件回调函数.
	 * @param event 事件，8192:新定位点; 4096:卫星状态更新
	 */
	public abstract void onEvent(int event);
}
