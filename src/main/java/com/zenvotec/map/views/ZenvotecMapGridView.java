/*
 * Shows map grids drawn by a native engine on a GLSurfaceView, overlays caller-supplied points and
 * lines, and turns touch gestures into pans, zooms and taps on a shared MapScope. Callers set the
 * scope, op parameters, screen size and owner listener first. Grid data then arrives through
 * updateGridData, which queues a render on the GL thread. Each frame draws the grids, then the
 * lines, then the points, converting lon/lat to pixels and rebuilding tap boxes. Gestures move the
 * scope's reference lon/lat and hand it to the owner's beginLoad. The monitor lock guards scope
 * edits against a frame in progress, and obj guards the overlay lists shared between the UI and GL
 * threads.
 */
package com.zenvotec.map.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.opengl.OpenGLWrapper;
import com.zenvotec.map.types.RoadStatusGrid;
import com.zenvotec.map.utils.Color;
import com.zenvotec.map.utils.LineData;
import com.zenvotec.map.utils.MapLineType;
import com.zenvotec.map.utils.MapLoadListener;
import com.zenvotec.map.utils.MapOpPara;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.utils.PointData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ZenvotecMapGridView extends GLSurfaceView implements View.OnTouchListener {
    static {
        // Loads the MapEngine native library once per class load; the native methods at the end of
        // the class resolve against it.
        System.loadLibrary("MapEngine");
    }
    
    /**
     * Pixel threshold for counting a touch as a pan. For example, a displacement of (8, -10) is
     * ignored, while (8, 11) moves the map.
     */
    private static final int DISTANCE = 10;
    private static final String TAG = "[ZenvotecMapGridView]";
    private static final String POINAME = "图上指定点";    
    private int screenPercent;
    /**
     * Only the value 0 enables tap-to-centre in onSingleTapUp.
     */
    private int mapType;
    
    private byte currentRatio; // 地图当前比例尺
    
    /**
     * grids, refid and refleftpt are set together by updateGridData, and no frame is drawn until
     * all three are non-null.
     */
    private MapGrid[] grids;
    private MapGridId refid;
    private Point refleftpt;
    
    int[] endloc;
    int[] startloc;
    /**
     * This zero-length array serves only as a monitor around scope reads in the renderer and scope
     * writes on release and pinch.
     */
    private byte[] lock = new byte[0];
    /**
     * Held by reference and mutated in place by gestures, so the caller's MapScope object sees
     * every pan and zoom.
     */
    private MapScope tempMapScope;
    /**
     * Touch anchor. It is reset after each applied drag step, so each move measures only the
     * displacement since the last step.
     */
    private float[] startPt = new float[2];
    private boolean forEnlarge = false;
    private boolean forNav = false;
    
    private boolean forSelfdrive = false;
    int[] deviceSize = new int[2];
    private int linkLength = 0;
    private MapOpPara mapOpPara = null;
    /**
     * pointslist and rectslist are parallel: rectslist is rebuilt each frame so that entry i is
     * the tap box of point i.
     */
    private List<PointData> pointslist = new LinkedList<PointData>();
    private List<LineData> lineslist = new LinkedList<LineData>();        
    private List<PointData> unusedpoints = new LinkedList<PointData>();
    private List<LineData> unusedlines = new LinkedList<LineData>();           
    private List<Rect> rectslist = new LinkedList<Rect>();           
    private MapLoadListener parent;
    private CrmApplication application;
    private Handler refreshHandler;
    /**
     * Box above the label of the last named point drawn; taps inside it are not treated as point
     * hits.
     */
    private Rect nameRect = new Rect();
    private byte[] fixedData;
    private String[] poiNames;
    private byte[] pointobject = new byte[0];
    private byte[] lineobject = new byte[0];
    private byte[] obj = new byte[0];
	
	/**
	 * Index of the last point with a non-empty name in the most recent frame.
	 */
	public int curIndex;
	private ArrayList<String> shopIdList;
	
	/**
	 * False while a frame is being drawn; drag moves are skipped until it returns to true, which
	 * throttles reloads to the render rate.
	 */
	private boolean isDrawingFinished = true;
	
	private OpenGLWrapper wrapper = new OpenGLWrapper();
	private GestureDetector gestureDetector;
	
	private YMRender mYMRender = new YMRender(wrapper);
	
	/**
	 * Finger spacing at the last zoom step; the ratio of the new spacing to it picks the zoom
	 * direction.
	 */
	protected float mOldDist = 1f;
    private TouchMode mMode = TouchMode.DRAG;   
    private float oldx1, oldx2, oldy1, oldy2;
    
    private enum TouchMode {
    	DRAG,
    	ZOOM,
    	NONE,
    }
    
    /**
     * Renderer running on the GL thread. ready stays false until the first update, so nothing is
     * drawn before grid data has been pushed.
     */
    class YMRender implements Renderer {	
    	private LineData ld;
    	private int[] loc;
    	private PointData pd;
    	private OpenGLWrapper wrapper;
    	
    	private boolean ready = false;
    	
    	public YMRender (OpenGLWrapper wrapper) {
    		this.wrapper = wrapper;
    	}
    	
    	/**
    	 * Runs on the GL thread through queueEvent. A rotated map gets opType 5 before the render
    	 * request.
    	 */
    	private void update() {
    		if (!ready) {
    			ready = true;
    		}
    		if (mapOpPara.isRotate){
    			mapOpPara.opType = 5;
    		}
    		requestRender();   		
    	}

		@Override
		public void onDrawFrame(GL10 gl) {
			if (grids != null && refid != null && refleftpt != null && ready) {
				wrapper.lock();	
				isDrawingFinished = false;
				synchronized (lock) {
				// The scope's reference pixel at the current screen percentage. It is passed to
				// native init and used as the zoom centre for tap boxes below.
				int[] scoperef = MapUtil.getReflocPt(tempMapScope, deviceSize, mapOpPara.screenPercent);
				YMapOpParaInit(wrapper.get(), scoperef[0], scoperef[1], mapOpPara, forEnlarge, forSelfdrive);
				// A null status grid array draws no road-status layer.
				YMapRender(grids, refid, refleftpt, null);
				
					synchronized (obj){						
						for (int i = 0; i < lineslist.size(); i++) {
							ld = lineslist.get(i);						
							int[] lonlat = ld.getLonlat();
							// Coordinates are interleaved lon,lat pairs, so a 3-node line holds 6
							// ints, converted pairwise into x,y.
							int[] locs = new int[ld.getLength() * 2];
							for (int m = 0; m < ld.getLength() * 2; m += 2) {
								loc = MapUtil.getWGS2XY(tempMapScope, deviceSize, mapOpPara.screenPercent, lonlat[m], lonlat[m + 1]);
								locs[m] = loc[0];
								locs[m + 1] = loc[1];
							}
							YMapDrawLine(locs, ld.getLength(), ld.getLinewidth(), ld.getColor(), ld.getType());					
						}
						// Cleared and refilled in pointslist order, which keeps index i of both
						// lists pointing at the same point.
						rectslist.clear();
						for (int i = 0; i < pointslist.size(); i++) {
			    			pd = pointslist.get(i);
			    			loc = MapUtil.getWGS2XY(tempMapScope, deviceSize, mapOpPara.screenPercent, pd.getLon(), pd.getLat());
			    			try {
								// Names go to native code as GBK bytes. If that encoding is
								// unsupported, the point is not drawn, but its tap box is still
								// added.
								YMapDrawPoint(loc[0], loc[1], pd.getImageid(), pd.getName().getBytes("GBK"), pd.getNo());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} 
			    			int oldx = loc[0];
			    			int oldy = loc[1];
			    			// Scales the position about scoperef by the zoom multiple, so boxes
			    			// match what is on screen. For example, scoperef x 240, point x 300
			    			// and multiple 2 give 360.
			    			loc[0] = (oldx - scoperef[0]) * mapOpPara.multiple + scoperef[0];
			    			loc[1] = (oldy - scoperef[1]) * mapOpPara.multiple + scoperef[1];
			    			Log.i(TAG, "the poi xy is:" + loc[0] + ":" + loc[1]);
			    			Rect rect = new Rect();
			    			// A 70 by 50 pixel box whose bottom centre is the point.
			    			rect.left = loc[0] - 35;
			    			rect.top = loc[1] - 50;
			    			rect.right = loc[0] + 35;
			    			rect.bottom = loc[1];
			    			rectslist.add(rect);
			    			if (pd.getName().length() > 0) {  
			    				curIndex = i;
			    				// Label width is one dip2px(16) per character plus 30. For
			    				// example, 4 characters with dip2px(16)=32 give 158, and the box
			    				// sits 50 pixels tall directly above the point box. Later named
			    				// points overwrite earlier ones.
			    				int width = pd.getName().length() * GpsUtils.dip2px(16) + 30;
			    				nameRect.left = loc[0] - width / 2;
			    				nameRect.right = loc[0] + width / 2;
			    				nameRect.top = loc[1] - 50 - 50;
			    				nameRect.bottom = nameRect.top + 50;
			    			}
			    		}
					}				
				}
				wrapper.update();
				wrapper.unlock();	
				isDrawingFinished = true;
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log.i(TAG, "the width and heigh is:" + width + ":" + height);
			// The wrapper is sized to the new surface, so it follows every size change.
			gl.glViewport(0, 0, width, height);  
			wrapper.create(width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}	
    };

	/**
	 * setRenderer must come before setRenderMode, because GLSurfaceView needs its GL thread before
	 * the mode can be set. WHEN_DIRTY means a frame is drawn only on requestRender.
	 */
	public ZenvotecMapGridView(Context context, AttributeSet atts) {  
		super(context, atts);		
    	setRenderer(mYMRender);
    	setRenderMode(RENDERMODE_WHEN_DIRTY);
    	setKeepScreenOn(true);
    	setWillNotCacheDrawing(false);  
    	setLongClickable(true);  
    	setOnTouchListener(this); 
    	
    	gestureDetector = new GestureDetector(context, new ZenvotecMapGestureListener());
	}
	
	/**
	 * Same setup as the attribute constructor, for views built in code.
	 */
	public ZenvotecMapGridView(Context context) {
		super(context);		
    	setRenderer(mYMRender);
    	setRenderMode(RENDERMODE_WHEN_DIRTY);
    	setKeepScreenOn(true);
    	setWillNotCacheDrawing(false);  
    	setLongClickable(true);  
    	setOnTouchListener(this);
    	
    	gestureDetector = new GestureDetector(context, new ZenvotecMapGestureListener());
	}								
	
	/**
	 * 外部调用
	 * 设置地图控件显示区域
	 * @param mapScope MapScope
	 * @return void
	 */
	public void setMapScope(MapScope mapScope) {
		tempMapScope = mapScope;
	}	
	
	/**
	 * Must be set before any frame or touch, because both dereference it without a null check.
	 */
	public void setMapOpPara(MapOpPara mapOpPara) {
		this.mapOpPara = mapOpPara;
	}
    
    /**
     * Used by the renderer for lon/lat to pixel conversion; double-tap uses the global window size
     * instead.
     */
    public void setScreensize(int[] screensize) {
    	this.deviceSize = screensize; 
    }
	
	public void setApplication(CrmApplication application) {
		this.application = application;
	}
    
    public void setPoiName(String[] poiname) {
		this.poiNames = poiname;
	}
    
    public void setMapType(int mapType) {
    	this.mapType = mapType;
    }
	
	public void setShopIdArray(ArrayList<String> shopIds){
		shopIdList = shopIds;
	}
    
    public void setOwner(MapLoadListener owner) {
    	parent = owner;
    }
    
    /**
     * 外部调用
     * 设置地图数据、参考网格id、参考左上坐标
     * @param grids
     * @param refgridid
     * @param refscreenpt
     * @return void
     */
    public void updateGridData(MapGrid[] grids, MapGridId refgridid, Point refscreenpt) {
    	// If any argument is null, a warning dialog is shown and the previously stored grid data
    	// is kept.
    	if ((grids == null) || (refgridid == null) || (refscreenpt == null)) {
    		new ShowWarningDialog().openAlertWin(getContext(), "无数据", false);
    	} else {
	    	this.grids = grids;
	    	this.refid = refgridid;
	    	this.refleftpt = refscreenpt;
	    	updateView();
    	}
    }    
        
    public void drawPoint(int lon, int lat, int imageid, String name) {
    	// -1 is the number passed when the caller gives none.
    	drawPoint(lon, lat, imageid, name, -1);
    }
        
    public void drawPoint(int lon, int lat, int imageid, String name, int no) {
    	// A null name becomes "", so the GBK encoding and length checks in onDrawFrame do not
    	// fail; an empty name gets no label box.
    	PointData pd = new PointData(lon, lat, imageid, name == null ? "" : name, no);
    	synchronized (obj) {
    		pointslist.add(pd);
    	}
    }
        
    /**
     * lonlat must hold nodenum lon,lat pairs, because onDrawFrame reads 2 * nodenum ints from it.
     */
    public void drawLine(int[] lonlat, int nodenum, int linewidth, Color color) {
    	LineData ld = new LineData(lonlat, nodenum, linewidth, MapUtil.color2int(color), MapLineType.MULTIPOINT.ordinal());
    	synchronized (obj) {        	
    		lineslist.add(ld);
    	}
    }
    
    public void drawLine(int[] startloc, int[] endloc, int linewidth, Color color) {
    	int[] line = new int[4];
    	line[0] = startloc[0];
    	line[1] = startloc[1];
    	line[2] = endloc[0];
    	line[3] = endloc[1];
    	LineData ld = new LineData(line, 2, linewidth, MapUtil.color2int(color), MapLineType.TWOPOINT.ordinal());
    	synchronized (obj) {
	    	// In enlarge or nav mode every call appends a line. Otherwise the first existing
	    	// two-point line of width 1 gets the new coordinates, so repeated width-1 calls keep
	    	// one line, while other widths append on every call.
	    	if (forEnlarge || forNav) {
	    		lineslist.add(ld);
	    	} else {
	    		for (LineData ld1 : lineslist) {// 已有宽度为1的两点线时只更新其坐标,不重复添加
	    			if ((ld1.getType() == MapLineType.TWOPOINT.ordinal()) && (ld1.getLinewidth() == 1)) {
	    				ld1.setLonlat(line);
	    				return;
	    			}
	    		}				
	    		lineslist.add(ld);
			}
    	}
    }
        
    /**
     * rectslist is cleared as well, so no stale box is left pointing past the emptied point list.
     */
    private void clearPointsList() {
    	synchronized (obj) {
    		pointslist.clear();
    		rectslist.clear();
    	}
    }
        
    private void clearLinesList() {    	
    	synchronized (obj) {    		
    		lineslist.clear();
    	}
    }
           
    public void showForNav(boolean fornav) {
    	this.forNav = fornav;
    }
	 
    /**
     * 进入全屏地图
     * @param forenlarge
     * @return void
     */
    public void showEnlargeWindow(boolean forenlarge) {
    	this.forEnlarge = forenlarge;
    }
    
    /**
     * 进入自驾游地图
     * @param forSelfdrive
     */
    public void showSelfdriveWindow(boolean forSelfdrive) {
    	this.forSelfdrive = forSelfdrive;
    }
    
    /**
     * 外部调用
     * 界面更新
     * @return void
     */
    public void updateView() {
    	Log.i(TAG, "updateview");
		// update runs on the GL thread after any events already queued there, so the ready flag
		// and requestRender never race the renderer.
		queueEvent(new Runnable() {
			@Override
        	public void run() {		
        		mYMRender.update();
        	}
        });
    }   
    
    public void onPause() {
    	super.onPause();
    }
    
    public void onResume() {
    	super.onResume();  
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }
    
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Releases the wrapper after the base class has stopped using the surface.
        wrapper.destroy();
    }    
	 
	public boolean onTouchEvent(MotionEvent event) { 
		Log.i(TAG, "on touch in yaxonmapview");
    	float nowx, nowy;
		int disx, disy;
		int[] xy = new int[2];
		// ACTION_MASK strips the pointer index, so the POINTER_DOWN and POINTER_UP cases match for
		// any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {        
		case MotionEvent.ACTION_DOWN: 
			startPt[0] = event.getX();
	        startPt[1] = event.getY();
	        mMode = TouchMode.DRAG;
			break; 
		case MotionEvent.ACTION_UP:   
		case MotionEvent.ACTION_POINTER_UP:
			Log.i(TAG, "up");
			// On release after a drag, applies any displacement left over since the last applied
			// move step.
			if (mMode == TouchMode.DRAG) {
				nowx = event.getX();  
				nowy = event.getY();
				disx = (int) (startPt[0] - nowx);
				disy = (int) (startPt[1] - nowy);
				
				Log.i(TAG, "action_up and loadroadstatus");
				if (Math.abs(disx) > DISTANCE || Math.abs(disy) > DISTANCE) {// 表示移动了地图
					if (mapOpPara.isRotate) {						
						int xtmp;
						int ytmp;
						// Rotates the displacement by the map angle so the pan follows the map's
						// axes. 450-(360-angle) equals angle+90, a quarter turn ahead of the angle
						// fed to the second factor.
						xtmp = (int)(disx * MapUtil.sin(450 - (360 - mapOpPara.angle))); // 当移动了屏幕后，要更新整个屏幕的坐标
						xtmp -= (int)(disy * MapUtil.sin(360 - mapOpPara.angle));
						ytmp = (int)(disy * MapUtil.sin(450 - (360 - mapOpPara.angle)));
						ytmp += (int)(disx * MapUtil.sin(360 - mapOpPara.angle));
						disx = xtmp;
						disy = ytmp;
					}
					int[] loc = tempMapScope.wgs842Pixel(tempMapScope.refLon, tempMapScope.refLat);
					// Screen pixels are divided by the zoom multiple, and integer division
					// truncates. For example, disx 40 with multiple 2 shifts x by 20, and disx 3
					// shifts it by 1. y is subtracted, the opposite of x.
					int refLocX = loc[0] + (disx / mapOpPara.multiple);
					int refLocY = loc[1] - (disy / mapOpPara.multiple);
					// The new reference lon/lat is written under lock, so a frame never reads a
					// half-updated pair.
					synchronized (lock) {
						endloc = tempMapScope.pixel2Wgs84(refLocX, refLocY);
						tempMapScope.refLon = endloc[0];
						tempMapScope.refLat = endloc[1];
					}
					parent.beginLoad(tempMapScope);
				} 
			}
		break; 
		case MotionEvent.ACTION_MOVE:  
			// A pinch step needs spacing above 50 and both fingers moved at least 30 pixels since
			// the last step. A ratio above 1 calls ZoomOut, otherwise ZoomIn; for example, spacing
			// going from 200 to 260 gives 1.3 and calls ZoomOut.
			if (mMode == TouchMode.ZOOM) {      
				float newDist = spacing(event);
	            if ((newDist > 50f) && isMoveScale(event)){
	                oldx1 = event.getX(0);
	        		oldx2 = event.getX(1);
	        		oldy1 = event.getY(0);
	        		oldy2 = event.getY(1);
	                Log.v("map","move scale is true");
	                float mkScale = newDist/mOldDist;
	                mOldDist = newDist;
	                synchronized (lock) {
	                if (mkScale > 1){
	                	MapUtil.ZoomOut(tempMapScope, mapOpPara);
	                }else {
	                	MapUtil.ZoomIn(tempMapScope, mapOpPara);
	                }
	                }
	                parent.zoomToRatio(mapOpPara.currentRatio);
	                parent.beginLoad(tempMapScope);
	            } 
	            break;
			}
			if (mMode == TouchMode.DRAG) {
				nowx = event.getX();  
				nowy = event.getY();
				disx = (int) (startPt[0] - nowx);
				disy = (int) (startPt[1] - nowy);
				try {
					// Probes the range on a clone so the check does not move the real scope. A
					// zero in either component stops the move; if cloning fails, xy stays {0,0}
					// and the move is dropped.
					xy = MapUtil.mapScopeOutRange(disx, disy, (MapScope) tempMapScope.clone(), mapOpPara);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				if (xy[0] == 0 || xy[1] == 0) {
					return true;
				} 
				if ((isDrawingFinished) && (Math.abs(disx) > DISTANCE || Math.abs(disy) > DISTANCE)) {// 表示移动了地图						
					if (mapOpPara.isRotate) {						
						int xtmp;
						int ytmp;
						xtmp = (int)(disx * MapUtil.sin(450 - (360 - mapOpPara.angle))); // 当移动了屏幕后，要更新整个屏幕的坐标
						xtmp -= (int)(disy * MapUtil.sin(360 - mapOpPara.angle));
						ytmp = (int)(disy * MapUtil.sin(450 - (360 - mapOpPara.angle)));
						ytmp += (int)(disx * MapUtil.sin(360 - mapOpPara.angle));
						disx = xtmp;
						disy = ytmp;
					}
					int[] loc = tempMapScope.wgs842Pixel(tempMapScope.refLon, tempMapScope.refLat);
					Log.i(TAG, "the multiple is:" + mapOpPara.multiple);
					int refLocX = loc[0] + (disx / mapOpPara.multiple);
					int refLocY = loc[1] - (disy / mapOpPara.multiple);
					endloc = tempMapScope.pixel2Wgs84(refLocX, refLocY);
					tempMapScope.refLon = endloc[0];
					tempMapScope.refLat = endloc[1];
					parent.beginLoad(tempMapScope);
					// Resetting the anchor makes the next move measure from here.
					startPt[0] = nowx;
					startPt[1] = nowy;
				} 
				}
		break; 
		// Zoom mode starts only when the two fingers are more than 50 pixels apart; otherwise the
		// mode stays DRAG.
		case MotionEvent.ACTION_POINTER_DOWN: 
			mOldDist = spacing(event);
            if (mOldDist > 50f) {
            	Log.v("map","olddist > 50");
            	mMode = TouchMode.ZOOM;
            	oldx1 = event.getX(0);
        		oldx2 = event.getX(1);
        		oldy1 = event.getY(0);
        		oldy2 = event.getY(1);
            }
            break;
		} 
		return super.onTouchEvent(event);
	}
		 
	/**
	 * Returns 0 with fewer than two pointers, so callers' "more than 50" checks fail.
	 */
	private float spacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        float distance = 0;
    	int count = event.getPointerCount(); 
    	if (count >= 2) {
        	x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            distance = (float)Math.sqrt(x * x + y * y);
        }
        return distance;
    }	
    
	/**
	 * Returns true only when two pointers exist and each moved at least 30 pixels from its last
	 * recorded spot. For example, if the first moved 40 and the second 20, the result is false; a
	 * single pointer always yields false.
	 */
	private boolean isMoveScale(MotionEvent event){
        float x;
        float y;
        boolean isMoveScale = false;
        int count = event.getPointerCount();
        if (count != 0){
            Log.v("map","x and y is " + oldx1 + "," + oldy1 + "," + event.getX(0) + "," +event.getY(0));
            x = oldx1 - event.getX(0);
            y = oldy1 - event.getY(0);
            if (Math.sqrt(x*x+y*y) < 30){
                    return false;
            }
            if (count >= 2){
                Log.v("map","x1 and y1 is " + oldx2 + "," + oldy2 + "," + event.getX(1) + "," + event.getY(1));
                x = oldx2 - event.getX(1);
                y = oldy2 - event.getY(1);
                if (Math.sqrt(x*x+y*y) < 30){
                	return false;
                }else{
                	return true;
                }
            }
        }
        return isMoveScale;
    }
    
    /**
     * Empties both overlays; nothing is redrawn until the next render.
     */
    public void init() {
		clearPointsList();
		clearLinesList();
	}
    
    private void resetStates() {
    	forNav = false;
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	class ZenvotecMapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return onTouchEvent(e);
		}
		@Override
		public void onLongPress(MotionEvent e) {
				int x = (int) e.getX();
				int y = (int) e.getY();				
				parent.showPopupView(tempMapScope, x, y);
		}	
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			int[] screensize = new int[2];
			screensize[0] = Global.G.getWinWidth(); 
			screensize[1] = Global.G.getWinHeight(); 
			int[] scoperef = MapUtil.getReflocPt(tempMapScope, screensize, mapOpPara.screenPercent);
			int[] lonlat = MapUtil.pixel2Wgs84(tempMapScope, screensize, mapOpPara.screenPercent, scoperef[0] + (x - scoperef[0]) / mapOpPara.multiple, scoperef[1] + (y - scoperef[1]) / mapOpPara.multiple);
			tempMapScope.refLon = lonlat[0];
			tempMapScope.refLat = lonlat[1];        	
			MapUtil.ZoomOut(tempMapScope, mapOpPara);
			parent.zoomToRatio(mapOpPara.currentRatio);
			parent.beginLoad(tempMapScope);
			return super.onDoubleTap(e);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY(); 
			Log.i(TAG, "the singletap xy is:" + x + ";" + y);
			// Taps are ignored when they fall on the label box or when mapType is not 0.
			if (nameRect.contains(x, y) && mapType == 0) {				
				return super.onSingleTapUp(e);
			}
			synchronized (obj) {
			// Bounded by both sizes because rectslist is rebuilt only on the next frame and can
			// lag pointslist. The first box that contains the tap wins.
			for (int i = 0; i < rectslist.size() && i < pointslist.size(); i++) {
				if (rectslist.get(i).contains(x, y) && mapType == 0) {
					tempMapScope.refLon = pointslist.get(i).getLon();
					tempMapScope.refLat = pointslist.get(i).getLat();
					parent.beginLoad(tempMapScope);
					Log.v(TAG, "contains a bollern");
					break;
				}
			}
			}
			return super.onSingleTapUp(e);
		}		
	}
	
	//以下为显示数据接口方法(调用JNI)
	
	public native void YMapOpParaInit(int handle, int initialX, int initialY, MapOpPara mapOpPara, boolean forEnlarge, boolean forSelfdrive);
	
	public native void YMapRender(MapGrid[] grids, MapGridId refgridid, Point refleftpt, RoadStatusGrid[] statusgrids);
	
	public native void YMapDrawPoint(int x, int y, int imageid, byte[] name, int no);
	
	public native void YMapDrawLine(int[] loc, int linelength, int width, int color, int type);
}
