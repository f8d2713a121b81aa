/*
 * Receives location events as the shared GPS listener, filters each new fix against the previous
 * one, stores the accepted longitude, latitude and time through PrefsSys, and tells registered
 * GpsStatusListener observers when a fix is gained or lost. getInstance creates the shared
 * instance, startGps then registers that instance with GpsLocation, and stopGps unregisters it,
 * clears the observers and drops the shared reference so the next getInstance builds a new one
 * with fresh filter state. Coordinates are ints whose valid range is 180 or 90 degrees in
 * arc-seconds times 1024; getChangedLon, getChangedLat and the two converters rescale them to a
 * 1000 base.
 */
package com.zenvotec.framework.gps;

import android.content.Context;
import android.location.LocationManager;

import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsStatusListener;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MathUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * GPS类
 */
public class GpsWork extends GpsLocationListener {
	/**
	 * 最后一次的经纬度
	 */
	private int mLastLon;
	/**
	 * Raw point of the latest fix that passed the range checks; the filter measures each new fix
	 * against it.
	 */
	private int mLastLat;
	
	/**
	 * 修正后的经纬度
	 */
	private int mRevisedLon;
	/**
	 * Point last accepted by the filter; onEvent persists this pair rather than the raw fix, and a
	 * zero in either coordinate means nothing has been accepted yet.
	 */
	private int mRevisedLat;
	
	/**
	 * 速度限制值
	 */
	private static final int MAX_VECTOR = 15;
	
	/**
	 * 每次允许的最大误差距离
	 */
	private static final int MAX_SPACE = 7;
	
	/**
	 * 上次距这次的距离限制
	 */
	private static final int MAX_HOP = 6;

    /**
     * GPS 状态观察者列表 
     */
	private List<GpsStatusListener> gpsobservers = new LinkedList<GpsStatusListener>();
	
	/**
	 * GPS是否开启
	 */
	private boolean isGpsStatusOn = false;
	
	/**
	 * Shared instance, which is also the listener that registerGpsListener adds to GpsLocation;
	 * removeGpsListner sets it back to null.
	 */
	private static GpsWork mGpsListener = null;
	
	/**
	 * 获得GpsListener实例
	 * @return GpsListener
	 */
	public static GpsWork getInstance() {
		if (mGpsListener==null) {
			mGpsListener = new GpsWork();
		}
		return mGpsListener;
	}
	
	/**
	 * 事件响应
	 */
    @Override
	public void onEvent(int event) {
    	// 定位变化事件
    	int change = 8192; 
    	// Only event code 8192 with a current fix updates the position; any other event falls
    	// straight through to the fix-lost check below.
    	if (event == change && isGpsValid()) {
        	int lon = GpsLocation.getInstance().getLongitude(true);
            int lat = GpsLocation.getInstance().getLatitude(true);
    		int vector = GpsLocation.getInstance().getSpeed();	
    		// Out-of-range coordinates return early, so neither the stored position nor the status
    		// changes for that event.
    		if (isLongitudeValid(lon) && isLatitudeValid(lat)) {		    			
    			reqPosFilter(lon, lat, vector);
    			// The filter's return value is not used here; the published point is whatever
    			// reqPosFilter left in the revised fields, which may still be an earlier fix.
    			lon = mRevisedLon;
    			lat = mRevisedLat;
            	// Observers hear true only on the change from off to on, not on every fix.
            	if (isGpsStatusOn==false ) {
            		notifyGpsStatusChanged(true);
            	}
				PrefsSys.setLon(lon);
				PrefsSys.setLat(lat);
        		PrefsSys.setGpstime(GpsUtils.getDateTime());
    		} else {
    			return;
    		}
    	} 
    	// Reached after a processed fix or after any other event; losing the fix while the status
    	// is on sends a single false notification.
    	if (isGpsValid()==false && isGpsStatusOn==true) {
    		notifyGpsStatusChanged(false);
    	}
	}
	
    /**
     * 注册Gps监听器
     */
    private void registerGpsListener() {
    	if (mGpsListener != null) {
    		// Registers the shared instance rather than this, so it does nothing until getInstance
    		// has run.
    		GpsLocation.getInstance().addEventListener(mGpsListener);
    	}
    }
	
    /**
     * 删除Gps监听器
     */
    private void removeGpsListner() {
    	if (mGpsListener != null) {
    		GpsLocation.getInstance().removeEventListener(mGpsListener);
    		// Clearing the reference makes the next getInstance build a new object, which discards
    		// the filter state and the observers.
    		mGpsListener = null;
    	}
    }
	
    /**
     * 注册Gps状态观察者
     * @param listener
     */
    public void registerGpsStatusObserver(GpsStatusListener listener){
    	if (gpsobservers!=null) {
    		// indexOf compares with equals, so an observer that is already present is not added
    		// twice.
    		if(gpsobservers.indexOf(listener)==-1) {
    			gpsobservers.add(listener);
    		}
    	}
    }
    
    /**
     * 注销Gps状态观察者
     * @param listener
     */
    public void unregisterGpsStatusObserver(GpsStatusListener listener) {
    	if (gpsobservers!=null) {
    		if (gpsobservers.contains(listener)) {
    			gpsobservers.remove(listener);
    		}
    	}
    }
    
    /**
     * 删除所有数据观察者
     */
    private void removeAllGpsStatusObserver() {
    	if (gpsobservers!=null) {
    		gpsobservers.clear();
    		// After this the list is null, and the null checks turn later register and unregister
    		// calls on this instance into no-ops.
    		gpsobservers = null;
    	}
    }
    
    /**
     * GPS状态发生改变
     * @param val
     */
    private void notifyGpsStatusChanged(boolean val) {
    	// The status is recorded before the observers run, so an observer that reads it sees the
    	// new value.
    	this.isGpsStatusOn = val;
    	for (GpsStatusListener observer : gpsobservers) {
    		observer.onGpsStatusChanged(val);
    	}
	}
    
	/**************************************************************
	 * 定位数据操作																									
	 ***************************************************************/
	/**
	 * 判断GPS是否可用
	 * @return Boolean
	 */
	public boolean isGpsEnable(Context context) {
		return GpsLocation.isAvailable(context);
	}
	
	/**
	 * 初始化GPS服务
	 * @param context
	 */
	public void startGps(Context context) {
		LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The LocationManager is only checked for presence; position events themselves come from
		// GpsLocation.
		if (locManager != null) {
			registerGpsListener();
		}
	}
	
	/**
	 * 停止GPS服务
	 */
	public void stopGps(Context context) {
		removeGpsListner();
		removeAllGpsStatusObserver();
	}

	/**
	 * 判断GPS数据的有效性
	 */
	public boolean isGpsValid() {
		return GpsLocation.getInstance().isFixed();
	}
	
	/**
	 * 获得GPS定位状态
	 * @return
	 */
	public int getGpsStatus() {
		return GpsLocation.getInstance().getLocationStatus();
	}
	
	/**
	 * 判断GPS日期的有效性
	 * @param year 年
	 * @param month 月 
	 * @param day 日
	 * @return Boolean
	 */
	public boolean isDateValid(int year, int month, int day) {
		boolean ret = true;
        if (year<2013 || year>2053) { 	    //只考虑2013年到2053年
            ret = false;
        } else if (month>12 || month<1) { 
            ret = false;
        } else if (day>31 || day<1) {    	//每月假定31天
            ret = false;
        }
        return ret;
	}
	
	/**
	 * 判断GPS时间的有效性
	 * @param hour 时
	 * @param minute 分 
	 * @param second 秒
	 * @return Boolean
	 */
	public boolean isTimeValid(int hour, int minute, int second) {
        // Hour must lie in 0-23, minute and second in 0-59.
        if(hour>23 || hour<0) {
        	return false;
        }
        if(minute>59 || minute<0) {
        	return false;
        }
        if(second>59 || second<0) {
        	return false;
        }
        return true;
	}
	
	/**
	 * 对采集GPS的数据进行简单处理
	 * @param lon 经度 
	 * @param lat 纬度
	 * @param vector 矢量
	 * @return Boolean
	 */
	private boolean reqPosFilter(int lon, int lat, int vector) {
		/**
		 * 验证GPS数据
		 * 1.每秒移动量vector<=MAX_VECTOR
		 * 2.差值误差baseError
		 */
		boolean isChanged = false;
		// A speed above MAX_VECTOR skips every check and leaves isChanged false, so that fix is
		// accepted directly.
		if ( vector <= MAX_VECTOR ) {	// 1.每秒移动量<=MAX_VECTOR
            // On the first fix there is no revised point yet, so the new fix is taken as it is.
            if (mRevisedLon==0 || mRevisedLat==0) {
            	isChanged = false;
            } else {
            	// Distance between the new fix and the previous raw fix, in calcEarthSpace's
            	// units.
            	int baseError = MathUtils.calcEarthSpace(lon, lat, mLastLon, mLastLat);
                if (baseError <= MAX_SPACE) { 
        			// Taken with the else branch, where any value above 7 also exceeds MAX_HOP,
        			// every distance above 3 marks the fix as changed: a distance of 2 keeps it,
        			// while 4 or 12 holds it back.
        			if (baseError > 3) {   //2.差值误差baseError
        				isChanged = true;
        			}
                } else {
                    if (baseError > MAX_HOP) {
                    	isChanged = true;
                    }
                }
                if (!isChanged) {
                    int distance = MathUtils.calcEarthSpace(mRevisedLon, mRevisedLat, lon, lat);
                    if (distance <= MAX_SPACE) {
                    	isChanged = false;
                    }
                }
            }
		}
	
		// For a changed fix only the raw point moves, so the published position stays at the
		// revised point. Example: revised and last both at P, a fix 5 away is held back; if the
		// next fix lands within 3 of that one, it becomes the new revised point.
		if (isChanged) { 
			// 只记录最后一次的经纬度，保留修正值
			mLastLon = lon;
			mLastLat = lat;
		} else {
			// 记录经纬度原始值
			mRevisedLon = lon;
			mRevisedLat = lat;
			mLastLon = lon;
			mLastLat = lat;
		}

		// 判断将取修正值还是原始值的阈值
		return isChanged;
	}
	
	/**
	 * 经度有效区间：(0 , 180*60*60*1024]
	 * @param lon 经度 
 	 * @return Boolean
	 */
	public boolean isLongitudeValid(int lon) {
		// 180*60*60*1024 is 663552000; zero and negative values are rejected, so the range is open
		// at 0.
		if (lon > ((180*60*60)*1024)) {         //最大值
			return false;
		}
		if (lon <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * 纬度有效区间：(0 , 90*60*60*1024]
	 * @param latitude 纬度
	 * @return Boolean
	 */
	public boolean isLatitudeValid(int latitude) {
		// 90*60*60*1024 is 331776000, with the same open lower bound as longitude.
		if (latitude > ((90*60*60)*1024)) { 	   //最大值
			return false;
		}
		if (latitude <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获得GPS当前经度
	 * @return int
	 */
	public int getLon() {
		return PrefsSys.getLon();
	}

	/**
	 * 获得GPS当前纬度
	 * @return int
	 */
	public int getLat() {
		return PrefsSys.getLat();
	}

	/**
	 * 获得GPS时间
	 * @return String
	 */
	public String getGpsTime() {
		return PrefsSys.getGpstime();
	}

	/**
	 * 获得变更后的Gps经度
	 * @return int
	 */
	public int getChangedLon() {
		// Rescales the stored 1024-based value to a 1000 base, truncating toward zero: 1024
		// becomes 1000 and 1023 becomes 999.
		return (int)(PrefsSys.getLon()*(1000.0/1024));
	}

	/**
	 * 获得变更后的Gps纬度
	 * @return int
	 */
	public int getChangedLat() {
		return (int)(PrefsSys.getLat()*(1000.0/1024));
	}
	
	/**
	 * 获得解析的速度
	 * @return int
	 */
	public int getSpeed() {
		int speed = GpsLocation.getInstance().getSpeed();
		// Negative speeds from GpsLocation are reported as 0 here, though onEvent passes the raw
		// value to the filter.
		return (speed < 0) ? 0 : speed;
	}

	/**
	 * 获得解析的方向角
	 * @return int
	 */
	public int getDirection() {
		return GpsLocation.getInstance().getDirection();
	}

	/**
	 * Inverse of get1000Changed: 1000 becomes 1024. Truncation means a round trip can lose one
	 * unit, for example 1023 to 999 and back to 1022.
	 */
	public int get1024Changed(int lonlat) {
		return (int)(lonlat*(1024.0/1000));
	}

	public int get1000Changed(int lonlat) {
		return (int)(lonlat*(1000.0/1024));
	}
	
}
