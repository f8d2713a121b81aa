/*
 * Uploads finished work photos to a server in the background, one at a time, from a queue of photo
 * ids read from table_work_photo. Each photo first needs a server photo id, requested over the
 * JSON URL and saved to the uploadid column. The image bytes are then sent to the binary URL in
 * pieces, each reply advancing the offset until the whole length is acknowledged and the row is
 * marked uploaded. mUploadList, mLoadId, mPhotoUploadInfo, mIsSending and mFailTimes are shared
 * between findCanUploadVisitData and the two reply handlers, with the head of mUploadList being
 * the photo in progress. A timer tick or a start command refills the queue, and either starts work
 * only while nothing is being sent.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.UploadService;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.shopmanage.YLAddNewShopActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadPhotoService extends UploadService {
	private static final String TAG="UploadPhotoService";
	/**
	 * Posts the restart message from onDestroy; it is created with the service, so it handles
	 * messages on the thread that built the service.
	 */
	private PhotoPauseHandler mPhotoPauseHandler=new PhotoPauseHandler();
	/**
	 * Details of the photo in progress; the reply handlers resend this same object, so its offset
	 * and photo id carry from one request to the next.
	 */
	private PhotoUploadInfo mPhotoUploadInfo=new PhotoUploadInfo();
	private PhotoRequestHandler mPhotoRequestHandler;
	private PhotoUploadHandler mPhotoUploadHandler;
	private Database db=new Database();
	/**
	 * Photo id at the head of mUploadList, the row the handlers update when a reply arrives.
	 */
	private int mLoadId;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs through startService.
		return null;
	}
	
	@Override
	public void onCreate() {
		// On each tick the queue is refreshed from the database, and a new upload begins only with
		// a connection, queued work and no send in flight.
		mTimeListener = new TimerListener() {
			
			@Override
			public void onPeriod(Object obj) {
				getUnuploadPhoto();
				boolean netState=NetWork.isConnected(UploadPhotoService.this);
				boolean wifiState=NetWork.isWifi(UploadPhotoService.this);
				if((netState==true||wifiState==true)
						&&mUploadList.size()>0&&!mIsSending){
					findCanUploadVisitData();
				}				
			}
		};
		super.onCreate();
		// The list must exist before getUnuploadPhoto() runs, because that method adds to it.
		mUploadList=new LinkedList<Integer>();
		getUnuploadPhoto();
		// Both reply handlers are built on the thread running onCreate, so replies are handled
		// there too.
		mPhotoRequestHandler=new PhotoRequestHandler();
		mPhotoUploadHandler=new PhotoUploadHandler();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A start while a send is in flight changes nothing; the running chain of replies
		// continues the queue.
		if (mIsSending) {
			Log.e(TAG, "UploadPhotoService issending");
		} else{
			if(mUploadList.size()==0){
				getUnuploadPhoto();
			}
			if(mUploadList.size()>0){
				Log.i(TAG, "start service, list size = "+mUploadList.size());
			}
			findCanUploadVisitData();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	/**
	 * Walks the queue from its head until one photo can start. A photo with a saved uploadid goes
	 * straight to the binary upload. One without it needs eventflag (shopId) above zero to request
	 * an id first, and otherwise it is moved to the tail. Ids not above zero and photos whose jpg
	 * is gone are dropped. Example: with queue [7, 9], where 7 has no uploadid and eventflag 0,
	 * photo 7 is rotated to give [9, 7], and the next pass tries 9.
	 */
	private void findCanUploadVisitData(){
		for(int i=0;i<mUploadList.size();i++){
			mLoadId=mUploadList.getFirst();
			if(mLoadId>0){
				Log.i(TAG, "load is "+mLoadId);
				String path=Constant.FILE_IMAGE_DIR+mLoadId+".jpg";
				if(FileManager.fileIsExist(path)){
					mPhotoUploadInfo=getPhotoUploadInfo(mLoadId);
					if (mPhotoUploadInfo.getPhotoId() != null
							&& mPhotoUploadInfo.getPhotoId().length() > 0) {
						WorklogManage.saveWorklog(5, mLoadId, mPhotoUploadInfo.toString(), 0);
						mAsyncTask = new PhotoUploadAsyncTask(this,
								mPhotoUploadHandler).execute(
								Global.G.getBinaryUrl(),
								mPhotoUploadInfo);
						mIsSending = true;
						// The binary upload is timed with PHOTO_TIMEOUT_PERIOD; the id request
						// below uses TIMEOUT_PERIOD.
						mTimeoutTimer.start(PHOTO_TIMEOUT_PERIOD);
						break;
					} else {
						if (mPhotoUploadInfo.getShopId() > 0) {
							WorklogManage.saveWorklog(5, mLoadId, "请求图片ID", 0);
							mAsyncTask = new PhotoUploadRequestAsyncTask(this,
									mPhotoRequestHandler).execute(
									Global.G.getJsonUrl(),
									mPhotoUploadInfo.getVisitId(),
									mPhotoUploadInfo.getPhotoType(),
									mPhotoUploadInfo.getObjId(),
									mPhotoUploadInfo.getIndex(),
									mPhotoUploadInfo.getShopId(),
									mPhotoUploadInfo.getPicOtherItemArray(),
									mPhotoUploadInfo.getOtherId());
							mIsSending = true;
							// The timer is created here if absent, because both reply handlers
							// ignore replies while mTimeoutTimer is null.
							if(mTimeoutTimer == null){
								super.initTimoutTimer();
							}
							if(mTimeoutTimer != null){
								mTimeoutTimer.start(TIMEOUT_PERIOD);
							}
							break;
						} else {
							Log.e(TAG, "shop id <= 0");
							mIsSending = false;
							// Adding and then removing the head moves this photo to the tail so
							// the others get a turn.
							mUploadList.add(mLoadId);
							mUploadList.removeFirst();
						}
					}	
				}else{
					// The file is gone, so the id leaves the queue; getUnuploadPhoto re-adds it
					// only if the file exists again.
					mUploadList.removeFirst();
					mIsSending = false;
				}
			}else{
				mUploadList.removeFirst();
				mIsSending = false;
			}
		}
	}
	/**
	 * Reads one table_work_photo row by photoid into a new PhotoUploadInfo with offset 0 and the
	 * whole image as both data length and total length. If the query throws or finds no row, the
	 * returned object keeps its initial values.
	 */
	private PhotoUploadInfo getPhotoUploadInfo(int id){
		PhotoUploadInfo info=new PhotoUploadInfo();
		Cursor cur=null;
		try{
			cur=mSQLiteDatabase.query(true, "table_work_photo", null, "photoid="+id, 
					null, null, null, null, null);
		}catch (Exception e) {
			if(cur != null){
				cur.close();
			}
		}
		if(cur!=null&&cur.getCount()>0){
			if(cur.moveToFirst()){
				info.setVisitId(cur.getInt(cur.getColumnIndex("eventid")));
				info.setPhotoType(cur.getInt(cur.getColumnIndex("pictype")));
				info.setObjId(cur.getInt(cur.getColumnIndex("objid")));
				info.setIndex(cur.getInt(cur.getColumnIndex("NO")));
				info.setShopId(cur.getInt(cur.getColumnIndex("eventflag")));
				info.setVisitTime(cur.getString(cur.getColumnIndex("time")));
				info.setVisitType(cur.getInt(cur.getColumnIndex("visittype")));
				info.setOtherId(cur.getInt(cur.getColumnIndex("otherid")));
				String otherItemStr = cur.getString(cur.getColumnIndex("otheritem"));
				// Empty or unparsable otheritem text leaves the item array unset.
				if(null != otherItemStr && otherItemStr.length() > 0){
					JSONArray otherItemArray = null;
					try {
						otherItemArray = new JSONArray(otherItemStr);
						info.setPicOtherItemArray(otherItemArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// uploadid holds the server photo id from an earlier request; when present, the id
				// request is skipped.
				info.setPhotoId(cur.getString(cur.getColumnIndex("uploadid")));
				info.setLon(cur.getInt(cur.getColumnIndex("lon")));
				info.setLat(cur.getInt(cur.getColumnIndex("lat")));
				info.setOffset(0);
				// Photos of type 69 or JGBF_WTN_QSQM are read by the file name stored in the name
				// column; all others are read by their photoid.
				if (info.getPhotoType() == 69 || 
					info.getPhotoType() == PhotoType.JGBF_WTN_QSQM.ordinal()) {
					String fileName = cur.getString(cur.getColumnIndex("name"));
					info.setPhotodata(PhotoUtil.getPhotoDataByName(fileName));
				} else {
					info.setPhotodata(PhotoUtil.getPhotoData(id));
				}	
				if(info.getPhotodata()!=null){
					info.setDatalen(info.getPhotodata().length);
					info.setTotalLen(info.getPhotodata().length);
				}
				try {
					// The remark is copied as GBK bytes into the buffer that info already holds.
					// A missing remark leaves the buffer as is; a long one is cut to the buffer size.
					String remark = cur.getString(cur.getColumnIndex("remark"));
					if (remark != null) {
						byte[] remarkBytes = remark.getBytes("GBK");
						System.arraycopy(remarkBytes, 0, info.getRemark(), 0,
								Math.min(remarkBytes.length, info.getRemark().length));
					}
				} catch (UnsupportedEncodingException e) {					
					e.printStackTrace();
				}
				info.setTime(GpsUtils.getDateTimeBytes(info.getVisitTime()));
			}
		}
		if(cur!=null){
			cur.close();
		}
		return info;
	}
	/**
	 * While the web login flag is set, the service restarts itself through mPhotoPauseHandler
	 * after being destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(Global.G.getIsWebLogin()){
			Message msg=mPhotoPauseHandler.obtainMessage();
			msg.what=0;
			mPhotoPauseHandler.sendMessage(msg);
		}
	}
	/**
	 * Handles only what 0, by starting this service again.
	 */
	public class PhotoPauseHandler extends Handler{

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){				
				Intent intentService=new Intent();
				intentService.setClass(UploadPhotoService.this, UploadPhotoService.class);
				startService(intentService);
			}
		};
	}
	/**
	 * Handles the reply to a photo id request. A null reply or an id of 0 retries the request; the
	 * shared mFailTimes is raised first and then checked against 3. Starting from 0, the first two
	 * failures retry and the third gives up. Giving up clears mIsSending and, if other photos
	 * wait, moves this one to the tail; a lone photo stays at the head for the next tick.
	 */
	private class PhotoRequestHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives while there is no timer is ignored.
			if(null == mTimeoutTimer){
				return;
			}
			mTimeoutTimer.stop();			
			PhotoRequestResultInfo photoRequestResultInfo=(PhotoRequestResultInfo) msg.obj;
			if(photoRequestResultInfo==null){
				WorklogManage.saveWorklog(5, mLoadId, 
						"请求图片ID", 2);
				mFailTimes++;
				Log.e(TAG, "photorequest result info is null");
				if(mFailTimes < 3){
					new PhotoUploadRequestAsyncTask(UploadPhotoService.this,
							mPhotoRequestHandler).execute(
							Global.G.getJsonUrl(),
							mPhotoUploadInfo.getVisitId(),
							mPhotoUploadInfo.getPhotoType(),
							mPhotoUploadInfo.getObjId(),
							mPhotoUploadInfo.getIndex(),
							mPhotoUploadInfo.getShopId(),
							mPhotoUploadInfo.getPicOtherItemArray(),
							mPhotoUploadInfo.getOtherId());
					mTimeoutTimer.start(TIMEOUT_PERIOD);
				}else{
					mFailTimes = 0;
					if(mUploadList.size()==1){
						mIsSending=false;
					}else{
						mIsSending=false; 
						mUploadList.add(mLoadId);
						mUploadList.removeFirst();
					} 					
				}
			}else if(photoRequestResultInfo.getPhotoId()!=0){
				ContentValues cv = new ContentValues();
				// The row may have been deleted while the request ran; in that case the photo is
				// dropped and the queue moves on.
				if(BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_work_photo", "photoid", mLoadId)){
					// Saving the id means a later retry of this photo goes straight to the binary
					// upload.
					cv.put("uploadid", Integer.toString(photoRequestResultInfo.getPhotoId()));
					db.UpData(mSQLiteDatabase, cv, "table_work_photo", "photoid", mLoadId);
					mPhotoUploadInfo.setPhotoId(Integer.toString(photoRequestResultInfo.getPhotoId()));
					mPhotoUploadInfo.setOffset(0);
					WorklogManage.saveWorklog(5, mLoadId, mPhotoUploadInfo.toString(), 0);
					mAsyncTask = new PhotoUploadAsyncTask(UploadPhotoService.this,
							mPhotoUploadHandler).execute(
							Global.G.getBinaryUrl(),
							mPhotoUploadInfo);
					mTimeoutTimer.start(PHOTO_TIMEOUT_PERIOD);
				}else{
					if(mUploadList.size()>0)
						mUploadList.removeFirst();
					
					if(mUploadList.size()>0){
						findCanUploadVisitData();
					}else{
						mIsSending=false;
					}
				}
				
			}else{
				mFailTimes++;
				Log.e(TAG, "photorequest result info photo id = 0");
				if(mFailTimes < 3){
					WorklogManage.saveWorklog(5, mLoadId, 
							"请求图片ID", 2);
					new PhotoUploadRequestAsyncTask(UploadPhotoService.this,
							mPhotoRequestHandler).execute(
							Global.G.getJsonUrl(),
							mPhotoUploadInfo.getVisitId(),
							mPhotoUploadInfo.getPhotoType(),
							mPhotoUploadInfo.getObjId(),
							mPhotoUploadInfo.getIndex(),
							mPhotoUploadInfo.getShopId(),
							mPhotoUploadInfo.getPicOtherItemArray(),
							mPhotoUploadInfo.getOtherId());
					mTimeoutTimer.start(TIMEOUT_PERIOD);
				}else{
					mFailTimes = 0;
					if(mUploadList.size()!=1){
						mUploadList.add(mLoadId);
						mUploadList.removeFirst();
						mIsSending=false;
					}else{
						mIsSending=false;
					}
				}
			}
		}
	}
	/**
	 * Handles each reply to a binary upload. A reply with datalen above zero resets mFailTimes and
	 * advances the offset; a null reply or a datalen of 0 or less resends from the same offset.
	 * Here the count is checked before it is raised, so starting from 0 there are three resends
	 * and the fourth failure gives up, moving the photo as PhotoRequestHandler does.
	 */
	private class PhotoUploadHandler extends Handler{
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(null == mTimeoutTimer){
				return;
			}
			mTimeoutTimer.stop();
			PhotoUploadResultInfo uploadInfo=(PhotoUploadResultInfo) msg.obj;
			if(uploadInfo==null){
				WorklogManage.saveWorklog(5, mFailTimes, 
						mLoadId+"图片发送失败,应答=null", 2);
				if(mFailTimes==3){
					mFailTimes=0;
					if(mUploadList.size()!=1){
						mUploadList.add(mLoadId);
						mUploadList.removeFirst();
						mIsSending=false; 
					}else{
						mIsSending=false;
					}
				}else{
					mFailTimes++;
					new PhotoUploadAsyncTask(UploadPhotoService.this,
							mPhotoUploadHandler).execute(
							Global.G.getBinaryUrl(),
							mPhotoUploadInfo);
					mTimeoutTimer.start(PHOTO_TIMEOUT_PERIOD);
				}
				Log.e(TAG, "photoUploadResultInfo is null");
			}else{
				if(uploadInfo.getDatalen()>0){
					mFailTimes = 0;
					// The next offset follows what the server acknowledged, not the local offset.
					// Example: with total 100000, a reply of offset 40000 and datalen 40000 gives
					// 80000, which is below both totals, so another piece is sent. A reply of
					// 80000 and 20000 gives 100000, and the photo is done.
					mPhotoUploadInfo.setOffset(uploadInfo.getOffset()+uploadInfo.getDatalen());
					if(mPhotoUploadInfo.getOffset()<uploadInfo.getTotalLen()&&mPhotoUploadInfo.getOffset()<mPhotoUploadInfo.getTotalLen()){
						WorklogManage.saveWorklog(5, mLoadId, "发送成功,offset="+
								uploadInfo.getOffset(), 1);
						new PhotoUploadAsyncTask(UploadPhotoService.this,
								mPhotoUploadHandler).execute(
								Global.G.getBinaryUrl(),
								mPhotoUploadInfo);
						mTimeoutTimer.start(PHOTO_TIMEOUT_PERIOD);
						return;
					} else {					
						WorklogManage.saveWorklog(5, mLoadId, "发送图片"
								+mPhotoUploadInfo.getPhotoId(), 1);
						Log.e(TAG, "photoUploadResultInfo is suc");
						ContentValues cv = new ContentValues();
						// isupload=1 keeps getUnuploadPhoto's query from queueing this photo
						// again.
						cv.put("isupload", 1);
						db.UpData(mSQLiteDatabase, cv, "table_work_photo", "photoid", mLoadId);
						if(mUploadList.size()>0)
							mUploadList.removeFirst();
						// mIsSending stays true while the next photo is started; it is cleared
						// here only when the queue is empty.
						if(mUploadList.size()>0){
							findCanUploadVisitData();
						}else{
							mIsSending=false;
						}						
					}
				}else{
					if(mFailTimes==3){
						mFailTimes=0;
						if(mUploadList.size()!=1){
							mUploadList.add(mLoadId);
							mUploadList.removeFirst();
							mIsSending=false; 
						}else{
							mIsSending=false;
						}
					}else{
						mFailTimes++;
						new PhotoUploadAsyncTask(UploadPhotoService.this,
								mPhotoUploadHandler).execute(
								Global.G.getBinaryUrl(),
								mPhotoUploadInfo);
						mTimeoutTimer.start(PHOTO_TIMEOUT_PERIOD);
					}
				}
			}
			
		};
	}
	
	/**
	 * Adds every finished, unuploaded row whose jpg exists to mUploadList, skipping ids already
	 * queued, since this runs on every tick. Rows with eventid above zero qualify; others qualify
	 * only when they are one of the three shop photo types with a nonzero eventflag.
	 */
	private void getUnuploadPhoto(){
		Cursor cur=mSQLiteDatabase.query(true, "table_work_photo", null, 
				"isfinish> 0 and isupload=0", null, null, null, null, null);
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			do {
				int id=cur.getInt(cur.getColumnIndex("photoid"));
				String path=Constant.FILE_IMAGE_DIR+id+".jpg";
				if(FileManager.fileIsExist(path)){
					if(cur.getInt(cur.getColumnIndex("eventid"))>0){
						if(!mUploadList.contains(id))
							mUploadList.add(id);
					}else{//门店相关图片,需eventflag不为0
						if(cur.getInt(cur.getColumnIndex("pictype")) == YLAddNewShopActivity.SHOP_NEW_PHOTO || 
						   cur.getInt(cur.getColumnIndex("pictype")) == PhotoType.DEL_SHOP_PHOTO.ordinal() || 
						   cur.getInt(cur.getColumnIndex("pictype")) == PhotoType.MODIFY_SHOP_PHOTO.ordinal()){
							if(cur.getInt(cur.getColumnIndex("eventflag")) !=0){
								if(!mUploadList.contains(id))
									mUploadList.add(id);
							}
						}
					}
				}
			} while (cur.moveToNext());
		}
		if(cur!=null){
			cur.close();
		}
	}
}
