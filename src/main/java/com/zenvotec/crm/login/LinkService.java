package com.zenvotec.crm.login;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowErrorDialogActivity;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.db.NetworkFlowDB;
import com.zenvotec.crm.login.logdb.LogDBUploadUtil;
import com.zenvotec.crm.login.logdb.LogParamsBean;
import com.zenvotec.crm.notice.NoticeQuery;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkService extends Service
{


	private static final int COLLECT_PRRIOD = 30*1000;
	
	private static final int IMMEDIATELY_SEND_MINNUM  = 10;
	private static final int SEND_MAXNUM = 50;
	
	private Timer timer;
	private Timer collectTimer;
	private JSONObject lastPpos;
	
	private LinkAsyncTask linkTask;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private NoticeQuery mNoticeQuery;
	private int queryNoticeCounter;

	private PowerManager.WakeLock mWakeLock;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
	
		handler = new linkHandler();
		mNoticeQuery = new NoticeQuery(this);
		// 初始化时钟
		initTimer();
		//申请WakeLock
		acquireWakeLock();
		//保存用户操作日志
		WorklogManage.saveWorklog(3, 0, "LinkService onCreate", 1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
	
		 if(intent!=null){
			 Log.e("LinkService", "start service");
			 mSQLiteDatabase = crmApplication.getSQLDatabase();
			 //心跳+数据一起上报
			 sendLAData();
			 //保存手机电量数据
			 PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, false);
		 }
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Log.e("LinkService", "stop service");
		
		if (linkTask != null)
		{
			linkTask.cancel(true);
			linkTask = null;
		}
		
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
		
		if (collectTimer != null) {
			collectTimer.stop();
			collectTimer = null;
		}
		
		if (handler != null){
			handler = null;
		}
		if (mNoticeQuery != null) {
			mNoticeQuery = null;
		}

		//释放WakeLock
		releaseWakeLock();
		
		if (Global.G.getIsWebLogin()) {
			Message msg = linkPausehandler.obtainMessage();
			msg.what = 0;
			linkPausehandler.sendMessage(msg);
		}
	}
	
	private void initTimer()
	{
		timer = new Timer(new TimerListener() {		
			@Override
			public void onPeriod(Object obj) {				
				sendLAData();
				//保存流量统计信息
				NetworkFlowDB.getInstance().saveNetworkFlow();
				//保存手机电量数据
                PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, false);
			}
		});
		timer.start(getHeartbeatPeriod());
		collectTimer = new Timer(new TimerListener() {
			
			@Override
			public void onPeriod(Object obj) {
				collectPos(false);
			}
		});
		collectTimer.start(COLLECT_PRRIOD);
	}
	
	private void collectPos(boolean isEndPos) {
		//获取位置信息
		int shopId = 0;
		JSONObject pos = Position.getPosJSONObject(shopId);
		if (null == pos) {
			Log.e("LinkService", "collect pos fail");
			return;
		}
		if (isEndPos) {//结束采集，确保能采到数据
			saveDataToDB(pos);
			lastPpos = pos;
		} else {
			if (null != lastPpos) {
				//和上次采集到的数据比较
				String posArrayItemStr = lastPpos.toString();
		        String posStr = pos.toString();  
		        //相同则不存储
				if (posArrayItemStr.equals(posStr)) {
					return;
				} else {
					//不同则保存并更新上次采集到的数据
					saveDataToDB(pos);
					lastPpos = pos;
				}
			} else {//第一次采集存储，并记录下上次采集的数据
				saveDataToDB(pos);
				lastPpos = pos;
			}
		}
	}
	
	private void sendLAData() {
		if (null != collectTimer && collectTimer.isRunning()) {
			collectTimer.stop();
		}		
		
		//第二天关闭应用
		if (!GpsUtils.getDate().equals(PrefsSys.getSystemDate())) {
			if (GpsUtils.isStartDateBeforeEndDate("2000-01-01", PrefsSys.getSystemDate())) {
				Log.e("LinkService", "next day, exit app!");
				StringBuffer sb = new StringBuffer();
				//保存用户操作日志
				sb.append("第二天强制退出程序！--当前日期：");
				sb.append(GpsUtils.getDate());
				sb.append("上次登录日期:");
				sb.append(PrefsSys.getSystemDate());				
				WorklogManage.saveWorklog(0, 0, sb.toString(), 1);
				crmApplication.exitApp();
				return;
			} else {
				PrefsSys.setSystemDate(GpsUtils.getDate());
			}
		}
		
		if (NetWork.isConnected(this) || NetWork.isWifi(this)){					
			//保存网络日志
			savePositionLog(this);				
			collectPos(true);				
			//读取DB中的链路报数据和轨迹点，并查询是否需要发送数据
			JSONArray dataArray = getDataFromDB(false);
			if (null != dataArray && dataArray.length() > 0) {
				sendData(dataArray);			
			} 
		} else {
			//保存网络日志
			WorklogManage.saveWorklog(7,0,"LinkService无网络",2);
		}
		
		if (null != collectTimer) {
			collectTimer.start(COLLECT_PRRIOD);
		}	
	}
	
	private int maxId;
	private JSONArray getDataFromDB(boolean sendImmediately) {
		JSONArray posArray = null;
		maxId = 0;
		
		Cursor cur = mSQLiteDatabase.query(true, "table_work_link_pos_msg", null, null, null, null, null, null, null);
		if (null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			if (sendImmediately) {
				if (cur.getCount() > IMMEDIATELY_SEND_MINNUM) {
					posArray = new JSONArray();
				} else {
					cur.close();
					return posArray;
				}
			} else {
				posArray = new JSONArray();
			}
			do {
				try {					
					JSONObject pos = new JSONObject(new String(cur.getBlob(cur.getColumnIndex("pos"))));
					int id = cur.getInt(cur.getColumnIndex(BaseColumns._ID));
					maxId = maxId > id ? maxId : id;
					
					posArray.put(pos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (posArray.length() < SEND_MAXNUM && cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}	
		return posArray;
	}
	
	private static void savePositionLog(Context context) {
		String s;
		int status = GpsWork.getInstance().getGpsStatus();		
		if (status == 1) {
			status = 0;
		}
		
		s = Phone.selfPermissionGranted(context) ? "Grant" : "Reject";
		String locationMode = String.valueOf(getLocationMode(context));
		s = String.format("LBS Mode=%s, permission=%s. Gps S=%d, T=%s", locationMode, s, status, GpsWork.getInstance().getGpsTime());
		s = s + "; "+ "BD:" + GpsBaidu.getInstance().getBaiduGpsStatus();
		s = s + "," + "LT=" + GpsBaidu.getInstance().getBaiduGpsTime();
		s = s + "," + "P=" + GpsBaidu.getInstance().getPositionAddress();	
		//保存用户操作日志
		WorklogManage.saveWorklog(4, status, s, 1);
	}

	private static int getLocationMode(Context context) {		
		int locationMode = 0;
		try {
			int networkStatus = 0;
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				int gpsStatus = 0;

				List<String> providerList = locationManager.getProviders(true);
				for (int i = 0; i < providerList.size(); i++) {
					if (providerList.get(i).equals(android.location.LocationManager.GPS_PROVIDER))
						gpsStatus = 1;
					if (providerList.get(i).equals(android.location.LocationManager.NETWORK_PROVIDER))
						networkStatus = 2;
				}

				locationMode = gpsStatus + networkStatus;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return locationMode;
	}
		
	private void sendData(JSONArray dataArray){
		
		if (null != linkTask) {
			linkTask.cancel(true);
			linkTask = null;
		}

		if (null == dataArray || dataArray.length() <= 0) {
			return;
		}
		
		linkTask = new LinkAsyncTask(this,handler);					
		linkTask.execute(Global.G.getJsonUrl(), dataArray);
	}
	
	private void saveDataToDB(JSONObject pos) {
		Database db = new Database();
		
		ContentValues cv = new ContentValues();
		
		cv.put("pos", pos.toString().getBytes());
									
		db.AddData(mSQLiteDatabase, cv, "table_work_link_pos_msg");
	}

	private void delUploadedDataFromDB() {
		mSQLiteDatabase.delete("table_work_link_pos_msg", "_id<="+maxId, null);	
	}
	
	private class linkHandler extends Handler
	{
        public void handleMessage(android.os.Message msg)
        {
           super.handleMessage(msg);
    
           LinkResultInfo checkInfo = (LinkResultInfo)msg.obj;

           if(null != checkInfo)
           {	   
        	   int errortype = checkInfo.getErrorType();
        	   if (errortype!=0){
        		   Intent intent = new Intent();
        		   intent.setClass(LinkService.this,ShowErrorDialogActivity.class);
        		   intent.putExtra("errorType",errortype);
        		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		   intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		   startActivity(intent);
        	   }
        	   else{
        		   //在数据库中删除已上传成功的轨迹数据
        		   delUploadedDataFromDB();
        		   //设置中心时间
        		   GpsUtils.setSystemTime(checkInfo.getTime());
        		   //准备下一包数据并发送
        		   JSONArray dataArray = getDataFromDB(true);
        		   if (null != dataArray && dataArray.length() > 0) {//轨迹数据发送
        			   sendData(dataArray);
        			   //心跳重设为3分钟
        			   timer.start(getHeartbeatPeriod());
        		   } else {//空闲状态时，每半小时查询一次通知公告
        			   if (0 == queryNoticeCounter || queryNoticeCounter >= 10) {
        				   if (queryNoticeCounter >= 10) {
        					   queryNoticeCounter = 0;
        				   }        				   
    					   if (null != mNoticeQuery) {
    						   mNoticeQuery.StartQueryNotice(LinkService.this);
    					   }
    			   	   }
    			   	   ++queryNoticeCounter;	   
        		   }        		   
        	   } 
        	   //如果收到上报日志通知，同时当前没有正在上报，则启动上报
        	   if (!CrmApplication.getApp().isUploadingLogAnDB()) {
        		   LogParamsBean logParamsBean =  checkInfo.getLogParams();//获取返回的数据
        		   if (logParamsBean != null && logParamsBean.getLogTime() != null) {//开始上报日志和DB
            		   CrmApplication.getApp().setUploadingLogAnDB(true);//设置正在上报日志
            		   new LogDBUploadUtil().startZipAndUpload(logParamsBean.getLogTime(),logParamsBean.getIsDB(),logParamsBean.getId());//启动上传日志AsyncTask
        		   }
        	   }
           }    
       };
	}
	
	private linkHandler handler;
	//定义WakeLock进行唤醒
	private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LinkService");
            if (mWakeLock != null)
                mWakeLock.acquire();
        }
    }
	//释放WakeLock
    private void releaseWakeLock() {
        if (mWakeLock != null) {
        	mWakeLock.release();
        	mWakeLock = null;
        }
    }
    //返回3分钟心跳
    private int getHeartbeatPeriod() {
    	return 3*60*1000;
    }
 
    private LinkPauseHandler linkPausehandler = new LinkPauseHandler();
    private class LinkPauseHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {    		
    		super.handleMessage(msg);
    		if (msg.what == 0)
            {
	        	Intent serviceIntent=new Intent();
	    		serviceIntent.setClass(LinkService.this,LinkService.class);
	    		startService(serviceIntent);
            }
    	}
    }
}
