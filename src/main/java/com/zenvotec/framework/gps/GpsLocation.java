/*
 * Keeps one shared, current position for the app. The position comes from Android location updates
 * and, below Build.VERSION_CODES.R, also from GpsStatus satellite events and NMEA sentences. Each
 * valid fix is scaled to integer coordinates and run through Distortion to get an offset pair, and
 * each running GpsLocationListener then gets event 8192; satellite snapshots fill a fixed array
 * and raise event 4096. RMC sentences decide whether a fix is valid, and GSA sentences set the fix
 * mode and PDOP. Listeners added or removed during a dispatch are queued and applied once it ends.
 * The first listener starts the providers, and a callback that finds no listeners left stops them.
 */
package com.zenvotec.framework.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.ExceptionHandler;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

public class GpsLocation {
	/**
	 * Also sets the length of mSatelliteInfos, so at most 50 satellites are kept from one status
	 * event.
	 */
	private static final int MAX_SPEED = 50; // m/s
	
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static GpsLocation mGpsLocation = null;
	private GpsStatusNMEAListener mGpsStatusNMEAListener;
	/**
	 * Fixes whose accuracy exceeds this are invalid; startLocation reloads it from
	 * Global.G.getParamAccuracy(), so 1000 applies only before the first start.
	 */
	private int MAX_ACCURACY = 1000;
	/**
	 * Degrees times 14400 times 256; 180 degrees gives 663552000, which still fits in an int.
	 */
	private int mLongitude = 0;
	private int mLatitude = 0;
	private int mPreLongitude = 0;// 上一次的经度值
	private int mPreLatitude = 0;// 上一次的纬度值
	/**
	 * Offset coordinates returned by getLongitude(true) and getLatitude(true); they equal the raw
	 * values when Distortion reports failure.
	 */
	private int mDLongitude = 0;
	private int mDLatitude = 0;
	private int mAltitude = 0;
	private int mSpeed = 0;
	private int mDirection = 0;
	private int mAccuracy = 0;
	private int mNumOfInfo = 0;
	private int mNumOfUsedInFix = 0;
	/**
	 * Whole seconds of the previous fix time; it is reset to 0 on start and stop, so the first fix
	 * afterwards always counts as a gap of more than 3 seconds.
	 */
	private int mPreUtc = 0;
	/**
	 * True only while mUsedLists is being iterated; the add and remove methods then queue changes,
	 * because changing a LinkedList during iteration makes its iterator throw
	 * ConcurrentModificationException.
	 */
	private boolean mIsHandling = false;
	/**
	 * Wall-clock time of the last fix, valid or not; isFixed measures the 3-second freshness
	 * window from it.
	 */
	private long mSystime = 0;
	private GregorianCalendar mCalendar = new GregorianCalendar(2000, 1, 1);
	private DistortionResult mDistortionResult = new DistortionResult();
	private GpsSatelliteInfo[] mSatelliteInfos = new GpsSatelliteInfo[MAX_SPEED];
	private LinkedList<GpsLocationListener> mUsedLists = new LinkedList<GpsLocationListener>();
	private LinkedList<GpsLocationListener> mAddLists = new LinkedList<GpsLocationListener>();
	private LinkedList<GpsLocationListener> mDelLists = new LinkedList<GpsLocationListener>();
	/**
	 * Set from the RMC status or from fix accuracy, and cleared by isFixed once the last fix is
	 * more than 3 seconds old.
	 */
	private boolean mIsLocationStatusValid = false;
	private int mLoactionStatus = 1; // 0:初始化; 1:没有定位; 2:2D定位; 3:3D定位。
	private String mPDOP = null;
	private long mTime = 0L;
	/**
	 * Time strings from GpsUtils.getDateTime() for the last RMC and GSA sentences handled;
	 * sentences that share a string are merged. Once mLastRMCTime is non-null, an accurate fix no
	 * longer marks itself valid.
	 */
	private String mLastRMCTime = null;
	private String mLastGSATime = null;
	/**
	 * Strong or weak signal flag; mGpsAccuracyTime records when it was last set, and
	 * getGpsAccuracyStatus forces it to weak when that time is stale.
	 */
	private boolean mGpsAccuracyStatus = true;
	private String mGpsAccuracyTime = "";

	// PROVIDER定位
	private String mProvider = LocationManager.GPS_PROVIDER;

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			boolean isChanged = true;
			// 系统获取不到GPSSTATUS情况下处理
			mAccuracy = (int) location.getAccuracy();
			// A bad accuracy always invalidates the fix. A good accuracy validates it only while
			// no RMC has arrived, so with NMEA present the RMC status takes precedence.
			if (mAccuracy > MAX_ACCURACY) {
				mIsLocationStatusValid = false;
			} else if (mLastRMCTime == null) {
				// No RMC sentence has ever arrived (the system delivers no NMEA to the old
				// GpsStatus.NmeaListener since Android 11), so the fix itself marks validity.
				mIsLocationStatusValid = true;
			}
			// 判断gps信号强或弱
			if ((MAX_ACCURACY >= 150) && (mAccuracy > MAX_ACCURACY)) {
				// Weak only when the threshold is at least 150 and exceeded; with a threshold of
				// 100 and an accuracy of 300, the signal stays strong unless a coordinate is at or
				// below zero.
				mGpsAccuracyStatus = false;
			} else {
				mGpsAccuracyStatus = true;
				// 经纬度为0视为GPS信号弱
				if (location.getLongitude() <= 0 || location.getLatitude() <= 0) {
					mGpsAccuracyStatus = false;
				}
			}
			mGpsAccuracyTime = GpsUtils.getDateTime();
			
			// Recorded even for invalid fixes, so isFixed measures time since any update.
			mSystime = System.currentTimeMillis();
			if (mIsLocationStatusValid) {
				mTime = location.getTime();
				mCalendar.setTimeInMillis(mTime);
				
				// Fix times of 1000 s then 1002 s give a gap of 2, so isChanged is false; 1000 s
				// then 1005 s give 5, so it is true.
				int tmpPreUtc = (int) (location.getTime() / 1000);
				if (tmpPreUtc - mPreUtc > 3) {
					isChanged = true;
				} else {
					isChanged = false;
				}
				mPreUtc = tmpPreUtc;
				
				if (location.hasBearing()) {
					mDirection = (int) location.getBearing(); // 方向
					if (mDirection > 360) {
						mDirection = 360;
					}
				} else {
					mDirection = 0;
				}
				
				// For example, 116.5 degrees becomes 116.5 × 3686400 = 429465600.
				mLongitude = (int) (location.getLongitude() * 14400.0 * 256.0);
				mLatitude = (int) (location.getLatitude() * 14400.0 * 256.0);
				
				if (location.hasSpeed()) {
					mSpeed = (int) location.getSpeed(); // 速度
					// Speeds above 50 m/s are reported as 0, not clamped to 50.
					if (mSpeed > MAX_SPEED) {
						mSpeed = 0;
					}
				} else {
					mSpeed = 0;
				}
				
				if (location.hasAltitude()) {
					mAltitude = (int) location.getAltitude();
				} else {
					mAltitude = 0;
				}
				
				// The offset is recomputed when longitude or latitude moved. Otherwise
				// the previous offset values stay.
				if ((mPreLongitude != mLongitude) || (mPreLatitude != mLatitude)) {
					// 距GPS起始时间(1980-01-06)的秒数
					int weekSecond = tmpPreUtc - 315964800;
					// Fix times before that epoch are held at week 0, second 0.
					if (weekSecond < 0) {
						weekSecond = 0;
					}
					// 604800 is the number of seconds in a week. A value of 315964800 + 2 × 604800
					// + 100 gives week 2, second 100.
					int week = weekSecond / 604800;
					int second = weekSecond % 604800;
					
					// Mode 0 is run first only after a gap of more than 3 seconds; otherwise mode
					// 1 continues from the state left by earlier calls.
					if (isChanged) { // 距上一次定位超过3秒，则重新初始化加偏类
						Distortion.wgtochina(mDistortionResult, 0, mLongitude, mLatitude, mAltitude, week, second); // 初始化加偏类
					}
					Distortion.wgtochina(mDistortionResult, 1, mLongitude, mLatitude, mAltitude, week, second); // 通过加偏算法获得加偏后的经纬度坐标点
					// A nonzero flag triggers one retry with mode 0 before falling back to the raw
					// coordinates.
					if (mDistortionResult.flag != 0) { // 如果加偏失败
						Distortion.wgtochina(mDistortionResult, 0, mLongitude, mLatitude, mAltitude, week, second); // 再初始化加偏类重新开始加偏算法
						Distortion.wgtochina(mDistortionResult, 1, mLongitude, mLatitude, mAltitude, week, second); // 执行加偏算法
					}
					if (mDistortionResult.flag != 0) { // 如果加偏失败
						mDLongitude = mLongitude;
						mDLatitude = mLatitude;
					} else {
						mDLongitude = mDistortionResult.lon;
						mDLatitude = mDistortionResult.lat;
					}
					
					// Saved so the offset is recomputed only when the raw coordinates change.
					mPreLongitude = mLongitude;
					mPreLatitude = mLatitude;
				}
			}
			// Only valid fixes are dispatched. The running check skips listeners removed during
			// this loop, because they stay in mUsedLists until handleAddAndDel runs.
			if (mIsLocationStatusValid) {
				mIsHandling = true;
				Iterator<GpsLocationListener> it = mUsedLists.iterator();
				while (it.hasNext()) {
					GpsLocationListener lis = it.next();
					if (lis.running) {
						lis.onEvent(8192);
					}
				}
				mIsHandling = false;
			}
			// Runs even for invalid fixes, so queued changes and the stop on an empty list still
			// happen.
			handleAddAndDel();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Copies the current satellite list into the preallocated array, then raises event 4096.
	 */
	private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				LocationManager locationManager = (LocationManager) CrmApplication.getApp().getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					int i = 0;
					mNumOfUsedInFix = 0;
					GpsStatus gpsStatus = locationManager.getGpsStatus(null);
					for (GpsSatellite gpsSatellite : gpsStatus.getSatellites()) {
						// Extra satellites beyond the array length are dropped, and they are not
						// counted in mNumOfUsedInFix.
						if (i >= mSatelliteInfos.length) {
							break;
						}

						mSatelliteInfos[i].prn = gpsSatellite.getPrn();
						mSatelliteInfos[i].azimuth = (int) gpsSatellite.getAzimuth();
						mSatelliteInfos[i].elevation = (int) gpsSatellite.getElevation();
						mSatelliteInfos[i].snr = (int) gpsSatellite.getSnr();
						mSatelliteInfos[i].hasAlmanac = gpsSatellite.hasAlmanac();
						mSatelliteInfos[i].hasEphemeris = gpsSatellite.hasEphemeris();
						mSatelliteInfos[i].usedInFix = gpsSatellite.usedInFix();
						if (gpsSatellite.usedInFix()) {
							mNumOfUsedInFix++;
						}

						i++;
					}
					// Bounds what getSatellites returns; slots past it keep stale data from
					// earlier events.
					mNumOfInfo = i;
					mIsHandling = true;
					Iterator<GpsLocationListener> it = mUsedLists.iterator();
					while (it.hasNext()) {
						GpsLocationListener lis = it.next();
						if (lis.running) {
							lis.onEvent(4096);
						}
					}
					mIsHandling = false;

					handleAddAndDel();
				}
			}
		}
	};

	/**
	 * Fills every slot up front, so the status handler only overwrites fields and never allocates.
	 */
	private GpsLocation() {
		for (int i = 0; i < mSatelliteInfos.length; i++) {
			mSatelliteInfos[i] = new GpsSatelliteInfo();
		}
	}

	public static GpsLocation getInstance() {
		if (mGpsLocation == null) {
			mGpsLocation = new GpsLocation();
		}
		return mGpsLocation;
	}

	/**
	 * Returns a live view of the shared array, so its entries change on the next status event.
	 * Past the end, next() returns null instead of throwing, and remove() only reports an error
	 * through ExceptionHandler.
	 */
	public Iterable<GpsSatelliteInfo> getSatellites() {
		return new Iterable<GpsSatelliteInfo>() {
			public Iterator<GpsSatelliteInfo> iterator() {
				return new Iterator<GpsSatelliteInfo>() {
					private int idx = 0;

					public boolean hasNext() {
						return idx < mNumOfInfo;
					}

					public GpsSatelliteInfo next() {
						return idx < mNumOfInfo ? mSatelliteInfos[idx++] : null;
					}

					public void remove() {
						ExceptionHandler.handle(new RuntimeException());
					}
				};
			}
		};
	}

	public int getNumOfUsedInFix() {
		return mNumOfUsedInFix;
	}

	/**
	 * Has a side effect: if the last fix came at time t and this is called at t+3500 ms, it
	 * returns false and resets validity and status, which stay reset until a new fix or an 'A' RMC
	 * arrives.
	 */
	public boolean isFixed() {
		boolean ret = false;

		if (mIsLocationStatusValid) { // 当前定位点是否有效，不一定准确
			if (System.currentTimeMillis() - mSystime <= 3000) { // 刚收到定位点
				ret = true;
			} else {
				mIsLocationStatusValid = false;
				mLoactionStatus = 1;
			}
		}
		return ret;
	}

	public int getLongitude(boolean distortion) {
		return distortion ? mDLongitude : mLongitude;
	}

	public int getLatitude(boolean distortion) {
		return distortion ? mDLatitude : mLatitude;
	}
	
	public int getAltitude() {
		return mAltitude;
	}

	public int getSpeed() {
		return isFixed() ? mSpeed : 0; // m/s
	}

	public int getDirection() {
		return mDirection;
	}

	public int getAccuracy() {
		// 10000 stands for unknown accuracy when there is no fresh fix.
		return isFixed() ? mAccuracy : 10000;
	}

	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	public byte getMonth() {
		// Calendar months start at zero, so 1 is added.
		return (byte) (mCalendar.get(Calendar.MONTH) + 1);
	}

	public byte getDate() {
		return (byte) mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public byte getDay() {
		// DAY_OF_WEEK starts at 1 for Sunday, so this returns 0 for Sunday through 6 for Saturday.
		return (byte) (mCalendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	public byte getHours() {
		return (byte) mCalendar.get(Calendar.HOUR_OF_DAY);
	}

	public byte getMinutes() {
		return (byte) mCalendar.get(Calendar.MINUTE);
	}

	public byte getSeconds() {
		return (byte) mCalendar.get(Calendar.SECOND);
	}
	
	public String getGpsTimeString(){
		// Uses the default time zone; before any valid fix, mTime is 0 and the epoch is formatted.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(mTime));
	}
	
	public long getGpsTime() {
		return mTime;
	}
	
	public String getPDOP() {
		return isFixed() ? mPDOP : null;
	}

	public int getLocationStatus() { // 0:初始化; 1:没有定位; 2:2D定位; 3:3D定位。
		return isFixed() ? mLoactionStatus : 1;
	}

	// 回调分发过程中(mIsHandling)添加或删除的监听器先放入 mAddLists / mDelLists，
	// 分发结束后由 handleAddAndDel() 统一处理，所有监听器都移除后才停止GPS。

	/**
	 * 添加一个GPS监听
	 * 
	 * @param listener
	 *            事件监听器
	 * @return true-成功.
	 */
	public boolean addEventListener(GpsLocationListener listener) {
		boolean ret = false;

		if (listener == null) {
			ExceptionHandler.handle(new RuntimeException());
		}
		// Set before the list check, so re-adding a listener during dispatch takes effect in the
		// loop that is already running.
		listener.running = true;

		if (!mIsHandling) {
			if (mUsedLists.indexOf(listener) < 0) {
				mUsedLists.add(listener);
				// Only the first listener starts the providers; later ones share the running
				// updates.
				if (mUsedLists.size() == 1) {
					startLocation();
				}
				ret = true;
			}
		} else {
			/*
			 * 直接调用了removeEventListener又追加还是取消监听
			 */
			if (mDelLists.remove(listener)) {
				// Cancels a queued removal; the listener never left mUsedLists, and running is
				// true again.
				ret = true;
			} else if (mUsedLists.indexOf(listener) < 0
					&& mAddLists.indexOf(listener) < 0) {
				// Queued only if it is not already listening or waiting, so a listener cannot be
				// added twice.
				mAddLists.add(listener);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 删除一个GPS监听
	 * 
	 * @param listener
	 *            事件监听器
	 * @return true-成功，false-失败
	 */
	public boolean removeEventListener(GpsLocationListener listener) {
		boolean ret = true;

		if (listener == null) {
			ExceptionHandler.handle(new RuntimeException());
		}
		// Cleared first, so an ongoing dispatch skips this listener at once.
		listener.running = false;

		if (!mIsHandling) {
			// The providers are not stopped here; that happens in handleAddAndDel when a later
			// callback finds the list empty.
			ret = mUsedLists.remove(listener);
		} else {
			// Removing a queued addition succeeds and returns true.
			if (mAddLists.remove(listener)) {
			} else {
				// A duplicate removal or an unknown listener returns false.
				if (mDelLists.indexOf(listener) >= 0) {
					ret = false;
				} else if (mUsedLists.indexOf(listener) < 0) {
					ret = false;
				} else {
					/*
					 * Iterator in usedList
					 */
					mDelLists.add(listener);
				}
			}
		}

		return ret;
	}

	// 重新删除、添加监听器
	private void handleAddAndDel() {
		// Additions are applied before removals. Queued listeners need no startLocation, because a
		// callback only arrives while updates run.
		Iterator<GpsLocationListener> iter = mAddLists.iterator();
		while (iter.hasNext()) {
			mUsedLists.add(iter.next());
		}
		mAddLists.clear();

		iter = mDelLists.iterator();
		while (iter.hasNext()) {
			mUsedLists.remove(iter.next());
		}
		mDelLists.clear();

		if (mUsedLists.size() == 0) {
			stopLocation();
		}

	}

	private void startLocation() {
		// 初始化gps信号变量
		MAX_ACCURACY = Global.G.getParamAccuracy();
		// Clears state from an earlier session so stale counts and timing are not reported.
		mPreUtc = 0;
		mAccuracy = 0;
		mNumOfInfo = 0;
		mNumOfUsedInFix = 0;

		if (mGpsStatusNMEAListener == null) {
			mGpsStatusNMEAListener = new GpsStatusNMEAListener();
		}
		LocationManager locationManager = (LocationManager) CrmApplication.getApp().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// Updates come at most every 1000 ms, with no minimum distance. This overload delivers
			// them on the calling thread's Looper.
			locationManager.requestLocationUpdates(mProvider, 1000, 0, mLocationListener);
			// The GpsStatus APIs throw from Android 11 (R) on: only the location updates are used there.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
				locationManager.addGpsStatusListener(statusListener);
				locationManager.addNmeaListener(mGpsStatusNMEAListener);
			}
		}
	}

	private void stopLocation() {
		mPreUtc = 0;
		mAccuracy = 0;
		mNumOfInfo = 0;
		mNumOfUsedInFix = 0;

		LocationManager locationManager = (LocationManager) CrmApplication.getApp().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// Removes exactly the listeners added in startLocation, under the same version check.
			locationManager.removeUpdates(mLocationListener);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
				locationManager.removeGpsStatusListener(statusListener);
				locationManager.removeNmeaListener(mGpsStatusNMEAListener);
			}
		}
	}

	public static boolean isAvailable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
     //判断GPS天线有没在服务
	public static boolean isGPSInService(Context context) {
		// True as soon as the status lists at least one satellite, whether or not it is used in a
		// fix.
		boolean successful = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) { //手机没有gps模块
			return false;
		}
		if ( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) { //gps模块已打开
			GpsStatus status =  locationManager.getGpsStatus(null);
            Iterable<GpsSatellite> tt = status.getSatellites();
            Iterator itt = tt.iterator();
            while (itt.hasNext()) { //是否有卫星连接上
            	successful = true;	
            	break; 
            }
		}
		
       return successful; //在服务中
	}
	
	// 从NMEA语句中获取PDOP
	private void setPDOP(String nmeaStr) {
		String pdop = null;

		// Needs more than three commas. The text between the comma occurrences found by
		// GpsUtils.findCharPos at num-3 and num-2 becomes mPDOP; otherwise the old value stays.
		int num = GpsUtils.findCharNum(nmeaStr.getBytes(), ',');
		if (num > 3) {
			int pos = GpsUtils.findCharPos(nmeaStr.getBytes(), ',', num - 3);
			int pos2 = GpsUtils.findCharPos(nmeaStr.getBytes(), ',', num - 2);
			if (pos != -1 && pos2 != -1) {
				pdop = nmeaStr.substring(pos + 1, pos2);
				mPDOP = pdop;
			}
		}
	}

	public boolean getGpsAccuracyStatus() {
		if (!TextUtils.isEmpty(mGpsAccuracyTime)) {
			String curDateTime = GpsUtils.getDateTime();
			// No fix yet means mGpsAccuracyTime is empty, and the flag keeps its initial true.
			long differ = GpsUtils.getDateTimeDiffer(curDateTime, mGpsAccuracyTime); // 当前时间与GPS精度信息更新时间差(秒)
			// 时间差超过5分钟，还没收到gps信息视为信号弱
			if (differ > 300L) {
				WorklogManage.saveWorklog(0, 0, "GpsLocation differ > 300 " +
					"mGpsAccuracyTime=" + mGpsAccuracyTime + 
					" mGpsAccuracyStatus=" + mGpsAccuracyStatus + 
					"MAX_ACCURACY=" + MAX_ACCURACY, 1);
				// Stays false until the next fix resets the flag and its time.
				mGpsAccuracyStatus = false;
			}
		}
		return mGpsAccuracyStatus;
	}

	private class GpsStatusNMEAListener implements GpsStatus.NmeaListener {

		@Override
		public void onNmeaReceived(long timestamp, String nmea) {
			// Sentences that share this time string are treated as one burst from different
			// constellations.
			String curTime = GpsUtils.getDateTime();	
			int pos;
			// 在满足需求的基础上，只处理RMC和GSA两种NEMA语句
			if (nmea.startsWith("$GPRMC")|| nmea.startsWith("$BDRMC")
					|| nmea.startsWith("$GLRMC") ||nmea.startsWith("$GNRMC")) {
				boolean isLocationValid = false;
				pos = GpsUtils.findCharPos(nmea.getBytes(), ',', 1);
				if (pos != -1 && pos != nmea.getBytes().length) {
					char cLocationValid = nmea.charAt(pos + 1);
					// Only the status character 'A' marks a valid fix; anything else, or a missing
					// comma, counts as invalid.
					if ('A' == cLocationValid) {
						isLocationValid = true;
					}
				}
				// 第一次进入或者时间已经不一致了
				if ((mLastRMCTime == null) || !mLastRMCTime.equals(curTime)) {
					// The first RMC of a new burst sets validity outright, and later ones in the
					// same burst can only raise it: a 'V' then an 'A' gives valid.
					mIsLocationStatusValid = isLocationValid;
					mLastRMCTime = curTime;
				} else {
					if (!mIsLocationStatusValid) {
						mIsLocationStatusValid = isLocationValid;
					}
				}
			}
			// GSA sentences are ignored while the fix is invalid, so mode and PDOP keep their old
			// values.
			if (mIsLocationStatusValid) {
				if (nmea.startsWith("$GPGSA") || nmea.startsWith("$BDGSA")
						|| nmea.startsWith("$GLGSA") ||nmea.startsWith("$GNGSA")) {
					int curMode;
					int pos2;
					pos = GpsUtils.findCharPos(nmea.getBytes(), ',', 1);
					pos2 = GpsUtils.findCharPos(nmea.getBytes(), ',', 2);
					if ((mLastGSATime == null) || !mLastGSATime.equals(curTime)) {
						mLastGSATime = curTime;
						if (pos != -1 && pos2 != -1) {
							// The first GSA of a burst sets the mode directly, which can lower it,
							// and takes its PDOP.
							mLoactionStatus = Integer.valueOf(nmea.substring(pos + 1, pos2));
							setPDOP(nmea);
						}
					} else {
						curMode = 1;
						if (pos != -1 && pos2 != -1) {
							curMode = Integer.valueOf(nmea.substring(pos + 1, pos2));
						}
						// Within a burst, a mode of 2 then 3 ends at 3, with PDOP from the
						// sentence that reported 3.
						if (curMode > mLoactionStatus) {
							mLoactionStatus = curMode;
							setPDOP(nmea);
						}
					}
				}
			}
		}
	};
}
