/*
 * Shows live satellite data on one screen: onCreate binds the labels, picks a location provider
 * and registers two listeners on the LocationManager. Each location update and each
 * satellite-status event goes through updateWithNewLocation. It fills the degree-minute-second
 * coordinates, speed, date, time, altitude and PDOP from the GpsLocation singleton, and the fix
 * label from GpsWork. Satellite-status events also rebuild parallel per-satellite lists, hand them
 * to the distribution view and the bar view, and post a message to each view's Handler so they
 * redraw. onDestroy removes the listeners that onCreate registered.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.SatelliteRectView;
import com.zenvotec.crm.views.SatelliteView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.gps.GpsWork;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 卫星状态界面
 * 
 *
 */
public class SatelliteStatus extends Activity{
	
	/** 标题 */
	private TextView textViewTitle;
	/** 定位时间 */
	private TextView satelliteTime;
	/** 定位日期 */
	private TextView satelliteDate;
	/** 定位速度 */
	private TextView satelliteSpeed;
	/** 定位纬度 */
	private TextView satelliteLat;
	/** 定位经度 */
	private TextView satelliteLon;
	/** 定位卫星总数 */
	private TextView satelliteSeeNum;
	/** 定位卫星对本机捕获数 */
	private TextView satelliteTraceNum;
	/** 定位状态，是否有效 */
	private TextView satelliteFixed;
	/** 定位高度 */
	private TextView satelliteHeight;
	/** 卫星分布图 */
	private SatelliteView satelliteView;
	/** GPS状态管理对象 */
	private LocationManager locationManager;
	/**
	 * Bar view that the status listener feeds with the colour, SNR and PRN lists.
	 */
	private SatelliteRectView mSatelliteRectView;

	@Override
	/**
	 * 卫星状态界面
	 * 
	 * @return 无
	 */
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satellite_status);
		
		initTitleBar();
		
		satelliteTime = (TextView)this.findViewById(R.id.satellite_time);
		satelliteDate = (TextView)this.findViewById(R.id.satellite_date);
		satelliteSpeed = (TextView)this.findViewById(R.id.satellite_speed);
		satelliteLat = (TextView)this.findViewById(R.id.satellite_lat);
		satelliteLon = (TextView)this.findViewById(R.id.satellite_lon);
		satelliteSeeNum = (TextView)this.findViewById(R.id.satellite_num);
		satelliteTraceNum = (TextView)this.findViewById(R.id.satellite_trace);
		satelliteFixed = (TextView)this.findViewById(R.id.satellite_fix);
		satelliteHeight = (TextView)this.findViewById(R.id.satellite_height);
		satelliteView = (SatelliteView)this.findViewById(R.id.satellite);
		
		locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		//定位条件
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
		criteria.setAltitudeRequired(false);//不要求海拔
		criteria.setBearingRequired(false);//不要求方位
		criteria.setCostAllowed(true);//允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
		
		// With enabledOnly true, getBestProvider returns only an enabled provider, or null when
		// none fits. On null the GPS provider is tried, and the enabled check below decides
		// whether anything is registered.
		String provide = locationManager.getBestProvider(criteria, true);
		if (provide == null) {
			provide = LocationManager.GPS_PROVIDER;
		}
		Log.v("gpslocation", "provide is " + provide);
		if (locationManager.isProviderEnabled(provide)) {
			//设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000，这样写主要为了方便)或最小位移变化超过N米
			// The GpsStatus APIs throw from Android 11 (R) on.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
				locationManager.addGpsStatusListener(statusListener);
			}
			// The minimum interval is 1000 ms and the minimum distance 0, so updates are limited
			// by time only. The last known fix is shown at once so the labels are filled before
			// the first callback; a null last fix only refreshes the validity label.
			locationManager.requestLocationUpdates(provide, 1 * 1000, 0, listener);
			Location location = locationManager.getLastKnownLocation(provide);
			updateWithNewLocation(location);
		}else{
			// With the provider disabled no listener is registered, so the screen shows only this
			// toast and the empty labels.
			Toast.makeText(this, "GPS不可用", Toast.LENGTH_LONG).show();
		}	
		
		mSatelliteRectView = (SatelliteRectView)findViewById(R.id.satellite_rectview);
	}
	/**
	 * 状态监听
	 * 
	 * @return 无
	 */
	//状态监听
	private GpsStatus.Listener statusListener = new GpsStatus.Listener() {  	
	    public void onGpsStatusChanged(int event) {
	    	switch (event) {

	    	case GpsStatus.GPS_EVENT_FIRST_FIX:	//首次定位
	    		break;	
	    	case GpsStatus.GPS_EVENT_STARTED: //定位启动
	    		break;  
	    	case GpsStatus.GPS_EVENT_STOPPED:  //定位结束
	    		break;  
	    	case GpsStatus.GPS_EVENT_SATELLITE_STATUS: //卫星状态改变 
	    		// Passing null skips the location fields and only refreshes the fix-validity label
	    		// from GpsWork.
	    		updateWithNewLocation(null);
	    		//获取定位状态   
	    		GpsStatus status = locationManager.getGpsStatus(null);  
	    		int seeNum = 0;
	    		int traceNum = 0;
	    		//获取所有的卫星   
	    		Iterator<GpsSatellite> it = status.getSatellites().iterator();
	    		//记录卫星方位角的集合
	    		ArrayList<Float> listAzi = new ArrayList<Float>();
	    		//记录卫星仰角的集合
	    		ArrayList<Float> listEle = new ArrayList<Float>();
	    		//卫星状态颜色集合
	    		ArrayList<Integer> listColor = new ArrayList<Integer>();
	    		//卫星PRN值
	    		ArrayList<Integer> listPrn = new ArrayList<Integer>();
	    		//保存卫星的信噪比，用于柱状图的绘制
	    		ArrayList<Integer> listSnr = new ArrayList<Integer>();
				
				// The five lists are filled in step, so index k in each refers to the same
				// satellite; the views pair values by index.
				int i=0; 
					while (it.hasNext()) {
						i++;
						seeNum = i;
						GpsSatellite oSat = it.next();
						float Azi = oSat.getAzimuth();
						float Ele = oSat.getElevation();
						int PRN = oSat.getPrn();
						float Snr = oSat.getSnr();
						// SNR is truncated to int for the bars, e.g. 27.8 becomes 27.
						listSnr.add((int) Snr);
					 
						// Colour code: 0 when SNR is not positive, 1 when it is positive and the
						// satellite is used in the fix (also counted in traceNum), 2 when it is
						// positive but not used. E.g. SNRs 30 (used), 22 (unused) and 0 give
						// colours 1, 2, 0, seeNum 3 and traceNum 1.
						if (Snr > 0) {
							if(oSat.usedInFix()){
								traceNum++;
								listColor.add(1);
							}else{
								listColor.add(2);
							}
						} else {
							listColor.add(0);
						}
						listAzi.add(Azi);
						listEle.add(Ele);
						listPrn.add(PRN);
					}
					satelliteSeeNum.setText(seeNum + "颗");
					satelliteTraceNum.setText(traceNum + "颗");
					satelliteView.setAzimuthList(listAzi);
					satelliteView.setElevationList(listEle);
					satelliteView.setColorList(listColor);
					satelliteView.setPrnList(listPrn);
					// The lists are set before the message is sent so the redraw sees the new
					// data; the distribution view gets what 0 and the bar view what 1.
					satelliteView.getHandler().sendEmptyMessage(0);                  //向Handler发送消息，更新UI 
					mSatelliteRectView.setColorList(listColor);
					mSatelliteRectView.setSnrList(listSnr);
					mSatelliteRectView.setPrnList(listPrn);
					mSatelliteRectView.getHandler().sendEmptyMessage(1);
					break;                                               
	    	}
	        
	    	
		}
	};   			 
	
	/**
	 * 位置信息变化时触发
	 * 
	 * @return 无
	 */
	//位置监听
	private LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * 位置信息变化时触发
	 * 
	 * @param location 位置信息
	 * @return 无
	 */
	private void updateWithNewLocation(Location location) {
		// Coordinates, altitude and speed come from the GpsLocation singleton; the passed Location
		// supplies only the timestamp. A null location leaves every field except the fix label
		// unchanged.
		if (location != null) {
			String lonStr;
			String latStr;
			double lon;
			double lat;
			double alt;
			float speed;
			int nLon_Du = 0;
			int nLon_Fen = 0;
			int nLon_Miao = 0;
			int nLon_SecondFloat = 0;

			int nLat_Du = 0;
			int nLat_Fen = 0;
			int nLat_Miao = 0;
			int nLat_SecondFloat = 0;

			double dLat, dLon;
	
			double dSecond;
			// Raw GpsLocation values are divided by this constant to get degrees.
			lon = GpsLocation.getInstance().getLongitude(true) / 3.6864E06; // 度
			lat = GpsLocation.getInstance().getLatitude(true) / 3.6864E06; // 度

			alt = GpsLocation.getInstance().getAltitude(); // 米
			speed = GpsLocation.getInstance().getSpeed(); // km/h

			dLon = lon;

			// Degrees become degree-minute-second by repeated truncate and multiply by 60, and the
			// tenths of a second are truncated, not rounded. E.g. 116.3456 gives 116; 0.3456×60 =
			// 20.736 gives 20 minutes; 0.736×60 = 44.16 gives 44 seconds; 0.16×10 gives 1. The
			// result shows as 116度20分44.1秒.
			nLon_Du = (int) dLon; // 得到 度
			dLon = 60 * (dLon - nLon_Du); // 小数部分乘 60

			nLon_Fen = (int) dLon; // 得到 分
			dLon = 60 * (dLon - nLon_Fen); // 小数部分乘 60 得到秒的整数位

			nLon_Miao = (int) dLon;
			dSecond = dLon;

			dLon = 10 * (dSecond - nLon_Miao);
			nLon_SecondFloat = (int) dLon; // 得到 秒的小数位

			dLat = lat;

			// Same steps as for longitude.
			nLat_Du = (int) dLat; // 得到 度
			dLat = 60 * (dLat - nLat_Du); // 小数部分乘 60

			nLat_Fen = (int) dLat; // 得到 分
			dLat = 60 * (dLat - nLat_Fen); // 小数部分乘 60 得到秒的整数位

			nLat_Miao = (int) dLat;

			dSecond = dLat;

			dLat = 10 * (dSecond - nLat_Miao);
			nLat_SecondFloat = (int) dLat; // 得到 秒的小数位

			lonStr = "" + nLon_Du + "度" + nLon_Fen + "分" + nLon_Miao + "."
					+ nLon_SecondFloat + "秒";
			satelliteLon.setText(lonStr);

			latStr = "" + nLat_Du + "度" + nLat_Fen + "分" + nLat_Miao + "."
					+ nLat_SecondFloat + "秒";
			satelliteLat.setText(latStr);

			satelliteSpeed.setText(String.format("%.2f", speed) + "km/h");

			// Date and time labels come from the fix's own timestamp, formatted in the device's
			// default time zone.
			long tim = location.getTime();
			Date date= new Date(tim);
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			String dateString= df1.format(date);
			satelliteDate.setText(dateString);
			Date date2= new Date(tim);
			SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");//设置日期格式
			String timeString= df2.format(date2);
			satelliteTime.setText(timeString);

			// Half-up rounding to two decimals, e.g. 45.678 becomes 45.68. The double is then
			// printed as is, so 45.5 shows as 45.5, not 45.50.
			BigDecimal b = new BigDecimal(alt);
			alt = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

			satelliteHeight.setText(alt + "米");
			
			// The PDOP label is looked up on each call rather than kept in a field; a null PDOP
			// clears it.
			TextView tvPdop = (TextView) findViewById(R.id.pdop);
			if(GpsLocation.getInstance().getPDOP() != null){
				tvPdop.setText(GpsLocation.getInstance().getPDOP() );
			}else{
				tvPdop.setText("");
			}
		}

		// Runs for null locations too, so satellite events alone keep this label current.
		if(GpsWork.getInstance().isGpsValid() == true) {
			satelliteFixed.setText("有效");
		}
		else{
			satelliteFixed.setText("无效");
		}
	}
	
	/**
	 * 卫星状态初始化TitleBar
	 * 
	 * @return 无
	 */
	private void initTitleBar(){
		
		Button buttonReturn = (Button)findViewById(R.id.common_btn_left);
		buttonReturn.setWidth(Global.G.getTwoWidth());
		buttonReturn.setOnClickListener(new ZenvotecOnClickListener() {					
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText("卫星状态");
		
		Button buttonHint = (Button)findViewById(R.id.common_btn_right);
		// INVISIBLE hides the right button but keeps its space in the layout.
		buttonHint.setVisibility(View.INVISIBLE);
	}
	
	/**
	 *  删除所有的listener
	 */
	protected void onDestroy(){
		// Removes both listeners under the same SDK check used to register them, so no callbacks
		// reach the destroyed views.
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
				locationManager.removeGpsStatusListener(statusListener);
			}
		}
		super.onDestroy();
	}
}
