/*
 * Wraps the Baidu location client in one shared tracker. startGpsBaidu creates and starts the
 * client, and its listener turns each fix into a FormLocation with a type code, coordinates in
 * milliarcseconds, an address and a timestamp. A repeating timer watches the client: it restarts
 * the client after ten failures or recreates it when it is gone. requestLocation asks for a fix
 * and also rebuilds that timer. Getters return the latest fix and request a new one when it is
 * over five minutes old or its stored address has expired.
 */
package com.zenvotec.framework.gps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * Baidu Gps.
 */
public class GpsBaidu {
    private static final String TAG = "BaiduLocation";
    /**
     * Timer period in milliseconds, used by initGpsTimer and restartGpsBaidu.
     */
    private static final int GPSREQUIRE_PERIOD = 10*1000;
    private static GpsBaidu mGpsBaidu = null;
    /**
     * Static, so the first non-empty address is logged once per process, even across stop and
     * start.
     */
    private static boolean isFirstStatus = true;
    /**
     * Reloaded from the global parameters on every fix; stays 1000 until the first fix arrives.
     */
    private int MAX_ACCURACY = 1000;
    private boolean mBaiduAccuracyStatus =true;
    /**
     * Start of the current accuracy window; empty until the first fix, then reset each time the
     * window passes 1800.
     */
    private String mBaiduAccuracyTime = "";
    /**
     * Counts fixes whose radius exceeded the limit in the current window.
     */
    private int mBaiduAccuracyErrorCount = 0;
    private BDLocation mBDLocation;
    public LocationClient mLocationClient = null;
    private Timer mGpsTimer = null;
    /**
     * Latest fix; initLocationClient replaces it each time it creates a client, so old values are
     * dropped then.
     */
    private FormLocation mCurLocation = new FormLocation();
    /**
     * Failed fixes since the last restart; the timer restarts the client when this reaches 10 and
     * zeroes it.
     */
    private int errorCount = 0;
    /**
     * 实现实位回调监听
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location){
            if(location != null){
                if(location.getFloor() != null){
                    mLocationClient.startIndoorMode();
                }
                if(mCurLocation==null)
                    mCurLocation=new FormLocation();
                MAX_ACCURACY = Global.G.getParamAccuracy();
                int radius = (int)location.getRadius();
                // The radius check runs only when the limit is at least 150. With limit 200 and
                // radius 350 the fix is marked inaccurate and counted; with limit 100 any radius
                // passes. Coordinates of zero or below also mark it inaccurate.
                if(MAX_ACCURACY >= 150 && radius > MAX_ACCURACY){
                    mBaiduAccuracyStatus = false;
                    mBaiduAccuracyErrorCount++;
                }else{
                    mBaiduAccuracyStatus = true;
                if(location.getLongitude() <= 0 || location.getLatitude() <= 0){
                    mBaiduAccuracyStatus = false;
                }
                }
                if(TextUtils.isEmpty(mBaiduAccuracyTime)){
                    mBaiduAccuracyTime = GpsUtils.getDateTime();
                }else{
                    String dateTime = GpsUtils.getDateTime();
                    long differ = GpsUtils.getDateTimeDiffer(dateTime,mBaiduAccuracyTime);
                    // Once 1800 has passed since the window start, more than 30 inaccurate fixes
                    // trigger a fresh request, which also rebuilds the timer; then a new window
                    // begins.
                    if(differ > 1800){
                        if(mBaiduAccuracyErrorCount > 30){
                            requestLocation();
                        }
                        mBaiduAccuracyErrorCount = 0;
                        mBaiduAccuracyTime = GpsUtils.getDateTime();
                    }
            }
                mBDLocation=location;
                // Type codes: 0 failed, 1 GPS, 2 network or offline. Every other type leaves 0, so
                // the coordinate block below is skipped.
                mCurLocation.setLocType(0);
                int errorCode = location.getLocType();
                if(errorCode == BDLocation.TypeGpsLocation){
                    mCurLocation.setLocType(1);
                }else if(errorCode == BDLocation.TypeNetWorkLocation){
                    mCurLocation.setLocType(2);
                    location.getNetworkLocationType();
                    location.getOperators();
                } else if(errorCode == BDLocation.TypeOffLineLocation){
                    mCurLocation.setLocType(2);
                }else if(errorCode == BDLocation.TypeServerError){
                    errorCount++;
                    WorklogManage.saveWorklog(0, errorCode, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因 " + errorCode, 2);
                }else if(errorCode == BDLocation.TypeNetWorkException){
                    errorCount++;
                    WorklogManage.saveWorklog(0, errorCode, "网络不同导致定位失败，请检查网络是否通畅" + errorCode, 2);
                }else if(errorCode == BDLocation.TypeCriteriaException){
                    errorCount++;
                    WorklogManage.saveWorklog(0, errorCode, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机" + errorCode, 2);
                }else if(errorCode > 500 && errorCode <= 700){
                    errorCount++;
                    Log.e(TAG, "key验证失败");
                    WorklogManage.saveWorklog(0, errorCode, "key验证失败:" + errorCode, 2);
                }else{
                    errorCount++;
                    WorklogManage.saveWorklog(0, errorCode, "定位失败 " + errorCode, 2);
                }
                if(mCurLocation.getLocType()>0){//定位成功
                    double longi = location.getLongitude();
                    double lati = location.getLatitude();
                    // Degrees become truncated milliarcseconds, for example 116.4 gives
                    // 419,040,000 and 39.9 gives 143,640,000. An out-of-range value keeps the
                    // previous coordinate.
                    int longitude = (int)(longi*3600*1000);
                    int latitude = (int)(lati*3600*1000);
                    if(isLongitudeValid(longitude)){
                        mCurLocation.setLongitude(longitude);
                    }

                    if(isLatitudeValid(latitude)){
                        mCurLocation.setLatitude(latitude);
                    }
                    String address = location.getAddrStr();
                    if(mBaiduAccuracyStatus == false)
                        WorklogManage.saveWorklog(0, 0, "GpsBaidu onReceiveLocation2 radius=" + radius + " MAX_ACCURACY=" + MAX_ACCURACY + "mBaiduAccuracyStatus=" +mBaiduAccuracyStatus+"网络状态：" + NetWork.isNetWorkConnected() + "  locType=" + errorCode +"  lon= "+longitude+ "  lat= "+latitude + "  定位地址变化:" + address,1);

                    if (address != null&&!TextUtils.isEmpty(address)) {
                    	mCurLocation.setAddress(address);                    	
                    	// This stored time marks the last non-empty address. The check below and
                    	// getPositionAddress use it to expire the address.
                    	PrefsSys.setBaiduGpstime(GpsUtils.getDateTime());
                    	if (isFirstStatus) {
                        		isFirstStatus = false;
                        		WorklogManage.saveWorklog(0, 0, "locType= " + errorCode +" 定位地址变化:" +address,1);
						}
                    }
                    int minutetTimeLimit = Integer.parseInt(PrefsSys.getPostTimeLimit());
    				long differTime = GpsUtils.getDateTimeDiffer(PrefsSys.getBaiduGpstime(), GpsUtils.getDateTime());
    				// With a limit of "30" minutes, more than 1800 since the last non-empty
    				// address replaces the address with the placeholder.
    				if(differTime > minutetTimeLimit * 60)
    					mCurLocation.setAddress("未知位置");
                    mCurLocation.setTime(GpsUtils.getDateTime());
                    mCurLocation.setAddressDescribe(location.getLocationDescribe());
                } else {
                	// A failed fix marks the status inaccurate, so getBaiduAccuracyStatus returns
                	// false until a good fix arrives.
                	mBaiduAccuracyStatus = false;
                	WorklogManage.saveWorklog(0, 0, "GpsBaidu onReceiveLocation1 radius=" + radius + " MAX_ACCURACY=" + MAX_ACCURACY + "mBaiduAccuracyStatus=" +mBaiduAccuracyStatus,1);
                }
            }
        }
    };
    
    public static GpsBaidu getInstance(){
        if(mGpsBaidu==null)
        	mGpsBaidu = new GpsBaidu();
        return mGpsBaidu;
    }
    
    /**
     * Creates a client only if none exists, but always rebuilds the timer, so a second call keeps
     * the client and replaces the timer.
     */
    public void startGpsBaidu (final Context context){
    	initLocationClient(context);
    	initGpsTimer();
    }
    
    /**
     * The listener and options are set before start, so the first requested fix reaches the
     * listener with these options.
     */
    private void initLocationClient(final Context context){    	
    	if(mLocationClient == null){
    		mCurLocation = new FormLocation();
    		mLocationClient = new LocationClient(context);
    		mLocationClient.registerLocationListener(mListener);    		
    		setLocationOption(); 
    		mLocationClient.start();
    		mLocationClient.requestLocation();
    		Log.i(TAG, mLocationClient.getVersion());
    		WorklogManage.saveWorklog(0, 0, "启动百度定位" + ":" + mLocationClient.getVersion(), 1);
    	}
    }
    
    /**
     * Stops any previous timer first so only one periodic check runs.
     */
    private void initGpsTimer(){
    	if(mGpsTimer != null){
    		mGpsTimer.stop();
    		mGpsTimer = null;
    	}
    	
    	mGpsTimer = new Timer(new TimerListener(){
			@Override
			public void onPeriod(Object arg0) {
				if(mLocationClient != null){
					// Ten failures cause a restart. Otherwise a client that is not started stops
					// the timer, which stays stopped until requestLocation or restartGpsBaidu. A
					// missing client is recreated from the application context.
					if(errorCount >= 10) {
						errorCount = 0;
						mLocationClient.restart();
						WorklogManage.saveWorklog(7, 0, "百度定位重新启动 restart()", 1);
					} else if((!mLocationClient.isStarted())){
						Log.d(TAG, "mLocationClient is null or not started");
						WorklogManage.saveWorklog(7, 0, "百度定位未启动", 2);	
						mGpsTimer.stop();
					}
				}else{			
					WorklogManage.saveWorklog(7, 0, "百度定位 mLocationClient == null" , 2);
					Context context = CrmApplication.getApp().getApplicationContext();
					if(context != null){ 
						initLocationClient(context);
					}
				}
        }
    	});
    	mGpsTimer.start(GPSREQUIRE_PERIOD);
    }

    /**
     * Nulls both client and timer; after this restartGpsBaidu does nothing until startGpsBaidu
     * runs again.
     */
    public void stopGpsBaidu(final Context context){
    	if(mLocationClient != null){
    		mLocationClient.stopIndoorMode();
    		mLocationClient.unRegisterLocationListener( mListener);
    		mLocationClient.stop();
    		mLocationClient = null;
    		WorklogManage.saveWorklog(0, 0, "停止百度定位", 1);
    	}
    	if(mGpsTimer != null){
    		mGpsTimer.stop();
    		mGpsTimer = null;
    	}    	     	
    }
    
    /**
     * Keeps the timer object so restartGpsBaidu can resume it; the client keeps running.
     */
    public void pauseGpsBaidu(){
    	if(mGpsTimer != null){
    		mGpsTimer.stop();
    	}
    }
    
    public void restartGpsBaidu(){
    	if(mGpsTimer!=null && !mGpsTimer.isRunning()){
    		mGpsTimer.start(GPSREQUIRE_PERIOD);
    	}
    }
    

    private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		// Stored longitude and latitude are therefore in gcj02 coordinates.
		option.setCoorType("gcj02");//设置返回的定位结果坐标系

		option.setIsNeedAddress(true);//设置是否需要地址信息

        option.setScanSpan(500);//设置发起定位请求的间隔，单位ms

        option.setProdName("crm");//设置产品线名称

		option.setOpenGps(true);//设置是否使用gps

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		option.SetIgnoreCacheException(true);

		option.setEnableSimulateGps(false);//不使用GPS仿真结果

        option.setOpenAutoNotifyMode();

        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        
        option.setLocationPurpose(LocationClientOption.BDLocationPurpose.Sport);//根据不同用途设置不同的定位策略

		// Needs the client to exist; initLocationClient calls this after construction and before
		// start.
		mLocationClient.setLocOption(option);
    }
    private boolean isLongitudeValid(int longitude){
    	// 648,000,000 is 180 degrees in milliarcseconds; only positive values pass.
    	return (longitude <= 648000000 && longitude > 0);
    }
    private boolean isLatitudeValid(int latitude){
    	// 324,000,000 is 90 degrees in milliarcseconds; only positive values pass.
    	return (latitude <= 324000000 && latitude > 0);
    }

    public String getBaiduGpsTime(){
        return mCurLocation.getTime();
    }
    
    public int getBaiduLon(){
        return mCurLocation.getLongitude();
    }
    
    public int getBaiduLat(){
        return mCurLocation.getLatitude();
    }
    
    public int getBaiduGpsStatus(){
    	//重连机制
		String date = GpsUtils.getDateTime();
		long differ = GpsUtils.getDateTimeDiffer(date, getBaiduGpsTime());
		
		// A last fix over 300 old triggers a new request. The stored type is still returned, even
		// if stale.
		if(differ > 5*60){
			requestLocation();
		}
				
        return mCurLocation.getLocType();
    }

    public String getPositionAddress(){
    	int minutetTimeLimit = Integer.parseInt(PrefsSys.getPostTimeLimit());
		long differTime = GpsUtils.getDateTimeDiffer(PrefsSys.getBaiduGpstime(), GpsUtils.getDateTime());
		// An expired address returns the placeholder even when one is stored, and requests a new
		// fix.
		if(differTime > minutetTimeLimit * 60){	
			requestLocation();
			return "未知位置";
		}
		String address = mCurLocation.getAddress();
		if(TextUtils.isEmpty(address)){
			address = "未知位置";
			requestLocation();
		}
        return address;
    }
    
    public String getPositionAddressDescribe(){
    	String describe = mCurLocation.getAddressDescribe();
    	if(TextUtils.isEmpty(describe)){
    		// Never returns null; an empty description becomes an empty string.
    		describe = "";
    	}
        return describe;
    }
    
        
    public void requestLocation(){
    	// Does nothing without a client. Otherwise it requests a fix or starts the client, then
    	// rebuilds the timer, which resumes a stopped timer.
    	if(mLocationClient != null){
    		if (mLocationClient.isStarted()) {
    			mLocationClient.requestLocation();
			}else{
				mLocationClient.start();
			}
    		initGpsTimer();
    	}
    }
    
    public BDLocation getBDLocation(){
    	return mBDLocation;
    }
    
	public boolean getBaiduAccuracyStatus() {
		//重连机制
		String date = GpsUtils.getDateTime();
		long differ = GpsUtils.getDateTimeDiffer(date, getBaiduGpsTime());
		
		// Same staleness rule as getBaiduGpsStatus, but it also logs and forces the status false
		// before requesting.
		if(differ > 5*60){
			WorklogManage.saveWorklog(0, 0,
					"GpsBaidu differ > 300 mBaiduAccuracyTime=" + mBaiduAccuracyTime + " mBaiduAccuracyStatus=" + mBaiduAccuracyStatus + "MAX_ACCURACY=" + MAX_ACCURACY,
					1);
			mBaiduAccuracyStatus = false;
			requestLocation();
		}
		return mBaiduAccuracyStatus;
	}
}
