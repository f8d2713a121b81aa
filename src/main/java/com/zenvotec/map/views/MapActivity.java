/*
 * Shows a map screen that loads map grids around a reference point, draws POI markers passed in
 * the starting Intent, offers zoom, back and satellite-status buttons, and in type 1 turns a tap
 * into a location that is returned to the caller. onCreate reads the Intent extras, picks the
 * reference point into tempMapScope, and calls loadMap. loadMap hands that scope to mapLoader with
 * this activity as listener, and downloadFinished or downloadFailure receive the outcome.
 * tempMapScope, mapOpPara and axis are shared by the activity, the zoom handlers and mapView.
 * beginLoad swaps in a new scope and reloads.
 */
package com.zenvotec.map.views;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.tools.SatelliteStatus;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.engine.map.LocalLoader;
import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.engine.map.MapUtils;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsStatusListener;
import com.zenvotec.map.opengl.OpenGLWrapper;
import com.zenvotec.map.utils.MapIconType;
import com.zenvotec.map.utils.MapLoadListener;
import com.zenvotec.map.utils.MapLoader;
import com.zenvotec.map.utils.MapLoaderFactory;
import com.zenvotec.map.utils.MapOpPara;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.utils.MathUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapActivity extends Activity implements MapLoadListener, GpsStatusListener, MapLoader.MapLoadCallback{
	private static final String TAG = "[MapActivity]";
	/**
	 * Upper limit for calcEarthSpace between the tapped point and the GPS fix in showPopupView;
	 * the warning text states it as 50 metres.
	 */
	protected static final int TRACE_DISTANCE = 50;

	private static final byte LOCAL = 0;
	private static final byte NETWORK = 1;
	private static byte MAPLOADMODE = LOCAL;
	
	private Button btnBackHomepage;
	private Button btnGps;
	private Button btnZoomOut;
	private Button btnZoomIn;
	private TextView btnRatio;
	private ZenvotecMapGridView mapView;
	private int type;
	private MapGrid[] mapgrids;
	/**
	 * Screen width and height in pixels, filled in onCreate before getLastMapScope, initUI or any
	 * zoom uses them.
	 */
	private int[] axis = new int[2];
	CrmApplication application;
	/**
	 * Current map scope, also handed to mapView by setMapScope; beginLoad replaces the reference
	 * held here.
	 */
	private	MapScope tempMapScope = null;
	private boolean isCurday;
	private ArrayList<String> shopIdList;
	long localdataloadstarttime ;
	long localdataloadendtime = 0;
	SQLiteDatabase mSQLiteDatabase = null;
	private TextView fluxTextView;
	/**
	 * Makes downloadFinished switch to a newly created loader only once, on the first result that
	 * holds a grid.
	 */
	private boolean firsttime = true;
	private MapLoader mapLoader = null;
	private int[] lat;
	private int[] lon;
	private String[] poiName;
	private MapOpPara mapOpPara = null;
	boolean fixed = false;
	/**
	 * Holds [lon, lat] of the last tapped point; setPOILoc writes it, the distance check and
	 * setResultData read it.
	 */
	private int[] poiLonLat = new int[2];
    private CrmApplication crmApplication;
	
	 /**
     * 首先调用Map中OnCreate方法，初始化工作，取到下载管理器
     * @param savedInstanceState
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When mapver.dat is absent from MAP_DIR, map and OpenGL resources are pointed at the
		// external SD card root, if one is found; otherwise the default directories stay.
		if(!FileManager.fileIsExist(Constant.MAP_DIR+ "mapver.dat")){
			String rootPath = HardWare.getExtSDCardPath();
	        if(rootPath!=null){
	        	LocalLoader.setMapRootDir(rootPath);
	        	OpenGLWrapper.setResRootDir(rootPath);
	        }
		}
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		crmApplication = (CrmApplication)getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
		application = (CrmApplication)getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GpsWork.getInstance().registerGpsStatusObserver(this);//注册GPS监听类
		axis[0] = dm.widthPixels;
		axis[1] = dm.heightPixels;
		// Needs axis filled first, as the scope is derived from the screen size.
		tempMapScope = application.getLastMapScope(axis);//取到上次的地图范围

		//得到地图放大和缩小、卫星图标、名称该回调事件的初始化变量。
		mapOpPara = application.initMapOpPara();
		
		mapLoader = MapLoaderFactory.getDefaultMapLoader(this);
		
		// Extras may be absent, so lon can be null; the loops index lat and poiName by lon's
		// index, so those arrays must be at least as long as lon.
		Intent intent = getIntent();
		lat = intent.getIntArrayExtra("POILat");//得到POI的lat集合
		lon = intent.getIntArrayExtra("POILon");//得到POI的lon集合
		poiName = intent.getStringArrayExtra("POIName");//得到POI的name集合
		isCurday = intent.getBooleanExtra("IsCurDay", false);//是否为当天拜访
		type = intent.getIntExtra("MapType", 0);//得到地图模式的类型
		shopIdList = intent.getStringArrayListExtra("ShopIDs");//得到店铺ID的集合
		
		// initUI must run before mapView.init and drawPoint, since it binds the view to the scope,
		// screen size and parameters.
		initUI();
		mapView.init(); 
		if(type == 0)//地图查看 
		{
			if(lon!=null && lon.length>0)
			{
				for(int i=0; i<lon.length; i++ )
				{
					// A point with zero in either coordinate gets no marker and cannot become the
					// reference.
					if(lon[i] != 0 && lat[i] != 0)
					{
						
						if(isCurday)
						{
							// Queried again for each drawable point. The reference index is
							// visitNum[0] - visitNum[1]; for example 5 and 2 give index 3, so the
							// fourth POI becomes the reference.
							int []visitNum = VisitDataUtil.getTodayVisitNum(mSQLiteDatabase);
							int curVisitShopIndex = visitNum[0] - visitNum[1];
							
							if(i == curVisitShopIndex)//当前拜访的店铺作为参考点
							{
								tempMapScope.refLon = GpsWork.getInstance().get1024Changed(lon[i]);
								tempMapScope.refLat = GpsWork.getInstance().get1024Changed(lat[i]);
							}
							
							// Labels are numbered from 1 by i+1.
							mapView.drawPoint(GpsWork.getInstance().get1024Changed(lon[i]), GpsWork.getInstance().get1024Changed(lat[i]),
									(Global.G.getDensity()>=DisplayMetrics.DENSITY_HIGH)?MapIconType.POI_MARKER_BIG.ordinal():MapIconType.POI_MARKER.ordinal(), poiName[i], i+1);
						}
						else
						{
							// For other days the first POI is the reference, but only when its
							// coordinates are both non-zero.
							if(i == 0)
							{
								tempMapScope.refLon = GpsWork.getInstance().get1024Changed(lon[i]);
								tempMapScope.refLat = GpsWork.getInstance().get1024Changed(lat[i]);
							}
							mapView.drawPoint(GpsWork.getInstance().get1024Changed(lon[i]), GpsWork.getInstance().get1024Changed(lat[i]),
									(Global.G.getDensity()>=DisplayMetrics.DENSITY_HIGH)?MapIconType.POI_MARKER_BIG.ordinal():MapIconType.POI_MARKER.ordinal(), poiName[i], i+1);
						}
					}
					
				}
			}
		}else
		{
			if(lon!=null)
			{
				for(int i=0; i<lon.length; i++ )
				{
					if(lon[i] != 0 && lat[i] != 0)
					{
						// Non-zero types draw markers with an empty label and number 0 instead of
						// names and 1-based numbers.
						mapView.drawPoint(GpsWork.getInstance().get1024Changed(lon[i]), GpsWork.getInstance().get1024Changed(lat[i]),
								(Global.G.getDensity()>=DisplayMetrics.DENSITY_HIGH)?MapIconType.POI_MARKER_BIG.ordinal():MapIconType.POI_MARKER.ordinal(), "", 0);
						Log.v(TAG, "lon is :" + lon[i]);
						Log.v(TAG, "lat is :" + lat[i]);
					}
					
				}
			}
			// Type 1 centres on the live GPS fix. Any other non-zero type centres on the first
			// POI, when one is passed.
			if(type == 1)//以当前GPS位置为参考点
			{
				// The live fix is used as GpsWork returns it, without get1024Changed, unlike the
				// Intent coordinates.
				tempMapScope.refLon = GpsWork.getInstance().getLon();
				tempMapScope.refLat = GpsWork.getInstance().getLat();
			}else if(lon!=null && lon.length>0 && lat!=null && lat.length>0)
			{
				tempMapScope.refLon = GpsWork.getInstance().get1024Changed(lon[0]);
				tempMapScope.refLat = GpsWork.getInstance().get1024Changed(lat[0]);
			}
		}
        // Loads only after the reference point is settled, so the first request centres on it.
        loadMap();	//加载地图
	}
		  
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including right after onCreate, reassigning the default loader
		// each time.
		mapLoader = MapLoaderFactory.getDefaultMapLoader(this);
		Log.i(TAG,"onresume");
	}
   
	@Override
	protected void onStop(){
		super.onStop();	
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
    }
	
	 public void setMapLoadMode(byte mode) {
		 // The mode is static, so it is shared by every instance of this activity.
		 MAPLOADMODE = mode;
	 }
	

	private void loadMap(){
		// Results arrive asynchronously in downloadFinished or downloadFailure.
		mapLoader.load(tempMapScope, this);
	}
	
	@Override
	protected void onDestroy(){		
		// Unregisters the GPS observer before releasing map resources so no status callback
		// reaches a destroyed activity.
		GpsWork.getInstance().unregisterGpsStatusObserver(this);
        LocalLoader.releasedMapRes();
		super.onDestroy();	
	}
 
	private void initUI() {
		mapView = (ZenvotecMapGridView) findViewById(R.id.mapview);
		mapView.setMapOpPara(mapOpPara);
		mapView.setApplication(application);
		mapView.setScreensize(axis);
		mapView.setMapScope(tempMapScope);
		mapView.setOwner(this);
		mapView.setPoiName(poiName);
		mapView.setMapType(type);
		mapView.setShopIdArray(shopIdList);
		
		//Home page button in top left of the view
		btnBackHomepage = (Button) findViewById(R.id.map_btn_back_homepage);
		ZenvotecOnClickListener ocl_backhomepage = new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				MapActivity.this.finish();
			}
		};
        btnBackHomepage.setOnClickListener(ocl_backhomepage);
        
        //Satellite window button
		btnGps = (Button) findViewById(R.id.map_btn_gps);
		// Sets the starting GPS icon; onGpsStatusChanged keeps it current afterwards.
		if(GpsWork.getInstance().isGpsValid()){
			btnGps.setBackgroundResource(R.drawable.map_btn_gps_back);
		}else {
			btnGps.setBackgroundResource(R.drawable.map_btn_no_gps_back);
		}
		
		ZenvotecOnClickListener ocl_gps = new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MapActivity.this, SatelliteStatus.class);
				MapActivity.this.startActivity(intent);
			}
		};
		btnGps.setOnClickListener(ocl_gps);
		
		//The zoom ratio of the map
		btnRatio = (TextView) findViewById(R.id.map_ratio);
		
		//Zoom out
		btnZoomOut = (Button) findViewById(R.id.map_btn_zoomout);
		ZenvotecOnClickListener ocl_zoomout = new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// The ratio label and reload happen only when ZoomOut returns true.
				if(MapUtil.ZoomOut(tempMapScope, mapOpPara, axis)) {
					Log.i(TAG,"the currentratio is:" + tempMapScope.ratio);
					btnRatio.setText(MapUtil.getRatioValue(mapOpPara.currentRatio));
					loadMap();
				}
			}
		};
		btnZoomOut.setOnClickListener(ocl_zoomout);
		
		//Zoom in
		btnZoomIn = (Button) findViewById(R.id.map_btn_zoomin);
		ZenvotecOnClickListener ocl_zoomin = new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// Same rule as zoom out: nothing changes on screen unless ZoomIn returns true.
				if (MapUtil.ZoomIn(tempMapScope, mapOpPara, axis)) {
					Log.i(TAG,"the currentratio is:" + tempMapScope.ratio);
					btnRatio.setText(MapUtil.getRatioValue(mapOpPara.currentRatio));
					loadMap();
				}				
			}
		};
		btnZoomIn.setOnClickListener(ocl_zoomin);
	}
	
	public void downloadFinished(MapGrid[] list) {
		Log.i(TAG,"download finished");
		// Counts the non-null grids; for [g1, null, g2] index ends at 2 and grids becomes [g1,
		// g2].
		int index = 0;
		List<MapGrid> gridlist = new LinkedList<MapGrid>();
		for (int i=0;i<list.length;i++) {
			if (list[i]!=null) {
				gridlist.add(list[i]);
				index++;
			}
		}
		MapGrid[] grids = new MapGrid[index];
		gridlist.toArray(grids);
		// The reference grid id and top-left pixel are derived from the scope's ratio and
		// reference point so the view can place the grids.
		MapGridId refid = MapUtils.calcGridId(tempMapScope.ratio,tempMapScope.refLon,tempMapScope.refLat);
		//Get the left top point referenced
		Point refpt = MapUtil.getReflocLeftPt(tempMapScope,axis,mapOpPara.screenPercent);
		// The first non-empty result replaces the default loader with one from createMapLoader;
		// later results keep it.
		if ((index>0)&&(firsttime)) {
			firsttime = false;
			mapLoader = MapLoaderFactory.createMapLoader(this);//建立调度模块的对象mapLoader
		}
		// An empty or all-null result leaves the view unchanged.
		if (index>0) {
			Log.i(TAG,"index>0");
			mapView.setMapOpPara(mapOpPara);
			mapView.setMapScope(tempMapScope);
			mapView.updateGridData(grids,refid,refpt);		
		}	
	}
	
	/**下载失败的回调事件
	 * @param failcode
	 */
	public void downloadFailure(String failcode) {
		// A null or empty code shows no dialog.
		if(!TextUtils.isEmpty(failcode)){
			ShowWarningDialog dialog = new ShowWarningDialog();
			dialog.openAlertWin(this, failcode, false);
		}
		
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return (mapgrids!=null)?mapgrids:super.onRetainNonConfigurationInstance();
	}

	public void onGpsStatusChanged(boolean on) {
		// Records the fix state and updates the GPS button icon to match.
		fixed = on;
		if(on){
			btnGps.setBackgroundResource(R.drawable.map_btn_gps_back);
		}else {
			btnGps.setBackgroundResource(R.drawable.map_btn_no_gps_back);
		}
	}
	
	/**以新的地图范围重新加载地图。
	 * @param mapScope
	 */
	public void beginLoad(MapScope mapScope) {
		// Replaces the shared scope reference before loading, so the load uses the new scope.
		tempMapScope = mapScope;
		loadMap();
	}

	/** 设置POI位置，并进行距离判断
	 * @param mapScope
	 * @param x
	 * @param y
	 */
	public void showPopupView(MapScope mapScope,int x,int y) {
		// Only the location-picking type 1 acts on a tap; other types ignore it.
		if(type == 1)
		{
			setPOILoc(mapScope, x, y);
			//判断距离
			if( MathUtils.calcEarthSpace(poiLonLat[0], poiLonLat[1], GpsWork.getInstance().getLon(), GpsWork.getInstance().getLat()) > TRACE_DISTANCE)
			{ 
				ShowWarningDialog dialog = new ShowWarningDialog();
				dialog.openAlertWin(this, "采集位置与当前GPS位置距离不能超过50米", false);
			}else{
				// The result is set before finish so the caller receives it.
				setResultData();
				finish();
				Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/** 判断距离和POI位置后设置Intent
	 * 
	 */
	protected void setResultData()
	{
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		// Converted with get1000Changed and stored under keys lon and lat for the caller.
		resultBundle.putInt("lon", GpsWork.getInstance().get1000Changed(poiLonLat[0]));
		resultBundle.putInt("lat", GpsWork.getInstance().get1000Changed(poiLonLat[1]));
		resultIntent.putExtras(resultBundle);
		
		setResult(RESULT_OK, resultIntent);
	}
	
/**设置POI位置
 * @param currentMapScope
 * @param x
 * @param y
 */
private void setPOILoc(MapScope currentMapScope, int x, int y)
{
		
		// The tap offset from the reference pixel is divided by multiple before conversion; for a
		// reference x of 240, a tap at 340 and multiple 2, x becomes 240 + 100/2 = 290.
		int[] scoperef = MapUtil.getReflocPt(currentMapScope, axis, mapOpPara.screenPercent);//得到参考点的像素位置
		//将以像素形式存储的点（x,y）,转换为经纬度形式存储的（lon,lat）
		poiLonLat = MapUtil.pixel2Wgs84(currentMapScope, axis, mapOpPara.screenPercent, scoperef[0] + (x - scoperef[0])/mapOpPara.multiple, 
				scoperef[1] + (y-scoperef[1])/mapOpPara.multiple);	
}

	public void zoomToRatio(byte ratio) {
		// Updates the ratio label only; it does not reload the map.
		btnRatio.setText(MapUtil.getRatioValue(ratio));
	}
	
	/** 监听点击事件的回调方法。
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Leaves touch handling to the default Activity behaviour.
		return super.onTouchEvent(event);
	}
}
