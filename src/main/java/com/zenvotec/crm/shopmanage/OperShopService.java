/*
 * Uploads pending shop add, modify, delete and start-point operations from table_work_add_newshop,
 * one at a time, through YLCustomerInfoUpAsyncTask. Work comes from ids passed in the start intent
 * and from rescans of rows not yet marked submitted. A timer listener rescans and resumes whenever
 * the network is up and no send is in flight. mIsSending gates sending, the head of mUploadList is
 * the item in flight, and OperShopHandler handles each reply by writing the server's ids and check
 * state back into local tables, then removing the head and sending the next item. Once the queue
 * drains, photo upload is started.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.UploadService;
import com.zenvotec.crm.basicinfo.FormNewShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.TimerListener;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class OperShopService extends UploadService{
	
	private static final String TAG = "OperShopService";
	private static final String Oper = "Up_R_OperShopInfo2";
	/**
	 * The serial is static, so it keeps counting across service instances. It is pre-incremented
	 * on each send, so the first request carries 1.
	 */
	private static int serialNum;

	private int mShopId;
	private String mShopIdStr;
	private FormNewShopItem mShopInfo;
	/**
	 * The head is the item being sent. An item that fails three times is moved to the tail when
	 * others are waiting.
	 */
	public LinkedList<FormNewShopItem> mUploadList;
	private OperShopHandler operShopHandler;
	private Database db = new Database();
	private int mOperType;
	private int id;
	private int mApplyId;
	private ShopPauseHandler shopPauseHandler = new ShopPauseHandler();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate(){		
		mTimeListener = new TimerListener() {	
			@Override
			public void onPeriod(Object obj) {
				// On each tick, the queue is refilled from the database only when it is empty, and
				// a send is attempted only while connected and idle.
				if((NetWork.isConnected(OperShopService.this) || NetWork.isWifi(OperShopService.this)) && !mIsSending){				
					if(mUploadList.size() == 0){
						getUploadList();
					}
					getUploadItem();
				}
			}
		};
		super.onCreate();

		mUploadList = new LinkedList<FormNewShopItem>();
		operShopHandler = new OperShopHandler();
	}
	
	@Override
	public int onStartCommand(Intent intent,int flag, int t_startId){
		super.onStartCommand(intent, flag, t_startId);
		// A sticky restart delivers a null intent. Nothing is queued then, and the timer tick
		// resumes the work.
		if (intent == null){
			return START_STICKY;
		}
		// Ids from the intent are appended without checking for duplicates already queued. Ids
		// with no row in the new-shop table are skipped.
		int [] shopId = intent.getIntArrayExtra("UploadId");
		if(shopId != null && shopId.length > 0){
			for(int i=0; i<shopId.length; i++){
				FormNewShopItem newShop = BaseInfoReferUtil.queryNewShopTable(mSQLiteDatabase, shopId[i]);
				if(newShop != null){
					mUploadList.add(newShop);
				}
			}
		}
		// A send already in flight picks up the new items when its reply is handled.
		if (mIsSending){
			Log.e(TAG, "oper shop issending");
			return START_STICKY;
		}
		if (mUploadList.size() == 0){
			getUploadList();
		}

		getUploadItem();
		return START_STICKY;

	}
	
	/**
	 * Null heads are removed. The first non-null head is copied into the m* fields that
	 * sendOperShop and the reply handler read, the failure count is reset, and the send starts.
	 * The head stays in the list until its reply is handled.
	 */
	private void getUploadItem(){
		if(mUploadList == null || mUploadList.isEmpty()){
			return;
		} else{
			for (int j = 0; j < mUploadList.size();j++){
				mShopInfo = mUploadList.getFirst();
				if (mShopInfo != null){
					mIsSending = true;
					mFailTimes =0;
					mShopId = mShopInfo.getShopId();
					mOperType = mShopInfo.getOperType();
					id = mShopInfo.getRecId();
					mApplyId = mShopInfo.getApplyId();
					sendOperShop();
					break;
				}  else{
					mUploadList.removeFirst();
					mIsSending = false;
				}
			}
		}
	}
	
	private void sendOperShop(){
		// The timeout timer is started with each send and is stopped by OperShopHandler when a
		// reply arrives.
		mTimeoutTimer.start(TIMEOUT_PERIOD);
		mAsyncTask = new YLCustomerInfoUpAsyncTask(this, operShopHandler).execute(
				Global.G.getJsonUrl(), Oper,++serialNum,
				mShopId, mApplyId, mOperType);
	}	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.e(TAG, "stop service");
		if (mAsyncTask != null){
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		// When web login is set, a message is posted to ShopPauseHandler, which starts this
		// service again after it is destroyed.
		if(Global.G.getIsWebLogin()){
			Log.e(TAG, "send msg");
			Message msg = shopPauseHandler.obtainMessage();
			msg.what = 0;
			shopPauseHandler.sendMessage(msg);
		}
	}
		
	private class OperShopHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// A reply is processed only while the timeout timer exists.
			if(mTimeoutTimer != null){
				mTimeoutTimer.stop();
				AddNewShopAckInfo	resultinfo = (AddNewShopAckInfo)msg.obj;
				// A null result and a non-1 ack follow the same rule. The request is resent at
				// once until the third failure, and then the count is reset. A sole item stays at
				// the head and sending stops; otherwise the failed item moves to the tail.
				// Example: with A and B queued and A failing three times, the queue becomes B, A
				// and mIsSending is false, so the next timer tick sends B.
				if(resultinfo == null){
					mFailTimes++;
					if(mFailTimes == 3){
						mFailTimes = 0;
						if(mUploadList.size() == 1){
							mIsSending = false;
							return;
						}else{
							mUploadList.add(mShopInfo);
							mUploadList.removeFirst();
						}
						mIsSending = false;
					}else{
						sendOperShop();
						Log.e(TAG, "resultinfo is null and resend opershop");
					}
				}else{
					if(resultinfo.getAckType() == 1){
						//上传成功
						BaseInfoReferUtil.updateAddShopSubmitFlag(mSQLiteDatabase, mShopId, -1);
						// Each operation type below writes the returned applyId, check state and
						// second operation type into the local shop record. It also re-keys the
						// related photos to the returned applyId.
						if(mOperType == 0){
							//新增门店
							if(resultinfo.getApplyId() > 0){
								//重复新增门店
								if(resultinfo.getRepeat() == 1){
									//删除终端
									BaseInfoReferUtil.delShopIno(mSQLiteDatabase, mShopId);
									// The photo is identified by picture type, the maximum visit
									// type ordinal and the local shop id. Its id is looked up
									// before the database records are deleted, so the file can be
									// removed by id.
									PicSumInfo picInfo = new PicSumInfo();
									picInfo.setPicType(YLAddNewShopActivity.SHOP_NEW_PHOTO);
									picInfo.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
									picInfo.setEventFlag(mShopId);
									picInfo.setObjId(0);
									int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, picInfo);
									PhotoUtil.deletePhoto(photoId);
									PhotoUtil.deletePhoto(mSQLiteDatabase, picInfo);
								}else{
									//不重复 更新数据
									BaseInfoReferUtil.updateBasicShopInfo(mSQLiteDatabase,mShopId, resultinfo.getShopID(),resultinfo.getApplyId(),resultinfo.getCheckState(),resultinfo.getOperType2());
									BaseInfoReferUtil.updateAddShopApplyId(mSQLiteDatabase,mShopId,resultinfo.getShopID(), resultinfo.getApplyId());
									BaseInfoReferUtil.updateAddShopPhotoEventflag(mSQLiteDatabase, resultinfo.getApplyId(),mShopId,YLAddNewShopActivity.SHOP_NEW_PHOTO);
								}
							}
						}else if(mOperType == 1){
							//修改门店
							BaseInfoReferUtil.updateBasicShopInfo2(mSQLiteDatabase,mShopId, resultinfo.getApplyId(),resultinfo.getCheckState(),resultinfo.getOperType2());
							BaseInfoReferUtil.updateAddShopApplyId2(mSQLiteDatabase,mShopId, resultinfo.getApplyId()); 
							//终端照片与新增终端照片Applyid保持一致
							BaseInfoReferUtil.updateAddShopPhotoEventflag(mSQLiteDatabase,resultinfo.getApplyId(),mShopId,YLAddNewShopActivity.SHOP_NEW_PHOTO);
							BaseInfoReferUtil.updateAddShopPhotoEventflag(mSQLiteDatabase,resultinfo.getApplyId(),mShopId,PhotoType.MODIFY_SHOP_PHOTO.ordinal());
						}else if(mOperType == 2){
							//删除门店
							BaseInfoReferUtil.updateBasicShopInfo2(mSQLiteDatabase, mShopId, resultinfo.getApplyId(), resultinfo.getCheckState(), resultinfo.getOperType2());
							BaseInfoReferUtil.updateAddShopApplyId2(mSQLiteDatabase, mShopId, resultinfo.getApplyId());
							//终端照片与删除终端照片Applyid保持一致
							BaseInfoReferUtil.updateAddShopPhotoEventflag(mSQLiteDatabase,resultinfo.getApplyId(),mShopId, PhotoType.DEL_SHOP_PHOTO.ordinal());
						}
						else if(mOperType == 3){
							//新增起点
							if(mApplyId > 0){
								// Type 3 needs both the queued applyId and the returned one to be
								// positive. Records keyed by the queued applyId move to the
								// returned one. A returned check state of 1 then deletes the shop
								// row found by the new applyId.
								if(resultinfo.getApplyId() > 0){
									//申请成功
									BaseInfoReferUtil.updateBasicShopInfo4(mSQLiteDatabase, mApplyId, resultinfo.getApplyId(), resultinfo.getCheckState(), resultinfo.getOperType2());
									if(resultinfo.getCheckState() == 1){
										BaseInfoReferUtil.delShopIno2(mSQLiteDatabase, resultinfo.getApplyId());
									}
								}
							}
						}else if(mOperType == 4){
							//删除起点
							if(resultinfo.getApplyId() > 0){
								BaseInfoReferUtil.updateBasicShopInfo2(mSQLiteDatabase,mShopId, resultinfo.getApplyId(),resultinfo.getCheckState(),resultinfo.getOperType2());
								// For type 4, a check state of 1 deletes the local shop and resets
								// its basic record fields to zero, empty and -1.
								if(resultinfo.getCheckState() == 1){
									BaseInfoReferUtil.delShopIno(mSQLiteDatabase, mShopId);
									BaseInfoReferUtil.updateBasicShopInfo3(mSQLiteDatabase,mShopId, 0, 0, "", -1);
								}
							}
						}
						// The head is removed only after its reply has been applied.
						if(mUploadList.size() > 0){
							mUploadList.removeFirst();
						}	
						Log.v(TAG, "shopadd suc update table");
						// The next item is sent at once. Clearing mIsSending only when the queue
						// is empty keeps the timer from starting a second send.
						if(mUploadList.size() > 0){
							getUploadItem();
						}else{
							Log.v(TAG, "oper shop service is over");
							//服务上传照片
							startSendPhoto();
							mIsSending = false;
						}
					}else{
						mFailTimes++;
						if(mFailTimes == 3){
							mFailTimes = 0;
							if(mUploadList.size() == 1){
								mIsSending = false;
								return;
							}else{
								mUploadList.add(mShopInfo);
								mUploadList.removeFirst();
							}
							mIsSending = false;
						}else{
							sendOperShop();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads strshopid from the first table_basic_route row with the given week type into
	 * mShopIdStr. Returns true only when that value is non-empty; otherwise mShopIdStr is left
	 * empty or null.
	 */
	private boolean getCurShopIdArray(int curWeek){
		mShopIdStr = "";
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_route",
				null, 
				"weektype=" + curWeek,
				null, null, null, null, null);
		if(cur!=null && cur.getCount() > 0){
			cur.moveToFirst();
			mShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		}
		if(cur!=null){
			cur.close();
		}
		
		if(mShopIdStr == null || mShopIdStr.length() <= 0){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Starts UploadPhotoService with no extras after the queue has drained.
	 */
	private void startSendPhoto(){
		Intent service = new Intent();
		service.setClass(OperShopService.this, UploadPhotoService.class);
		startService(service);
	}	
		
	/**
	 * Starts VisitService, with the shop id and the row's visit type, for each not-yet-uploaded
	 * visit of the shop that has an end time. Returns how many services were started.
	 */
	private int getVisitData(int shopid){
		int count = 0;
		Cursor cur = mSQLiteDatabase.query(true, 
				"table_basic_visitedshop",
				null, 
				"isupload=0 and shopid=" + shopid,
				null, null, null, null, null);
		if(cur!=null && cur.getCount() > 0){
			cur.moveToFirst();
			// The continue inside this do-while jumps to moveToNext, so skipped rows still advance
			// the cursor.
			do{   
                String endTime = cur.getString(cur.getColumnIndex("endtime"));   
                if(endTime == null ||endTime.length() == 0){   //如果离店时间为空 则跳过
                    continue;
                }
				int visittype = cur.getInt(cur.getColumnIndex("visittype"));
				Intent service = new Intent();
				service.putExtra("ShopID", shopid);
				service.putExtra("VisitType", visittype);
				service.setClass(OperShopService.this, VisitService.class);
				startService(service);
				count++;
			}while(cur.moveToNext());
				
		}
		if(cur!=null){
			cur.close();	
		}
		return count;
	}

	private void getUploadList(){
		// Selects every row whose submit_flag is not -1, meaning not yet acknowledged by the
		// server.
		String selectSql = "submit_flag" + "!=?";
		String[] selectArgs = new String[1];
		selectArgs[0] = String.valueOf(-1);
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, 
					"table_work_add_newshop",
					null, 
					selectSql,
					selectArgs,
					null,null,null,null);
		} catch (Exception e){
			// If the query throws, cur stays null and nothing is queued.
			if (cur!=null){
				cur.close();
			}
		}
		if (cur!=null && cur.getCount() >0){
			for (cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
				FormNewShopItem obj = new FormNewShopItem();
				int shopid = cur.getInt(cur.getColumnIndex("shopid"));
				boolean isExit = false;
				// Rows whose shopid is already in the queue are skipped, so a rescan does not add
				// duplicates.
				if (mUploadList.size() >0){
					for (int i=0; i <mUploadList.size(); i++){
						FormNewShopItem	forshop = mUploadList.get(i);
						if (forshop!=null && forshop.getShopId() == shopid){
							isExit = true;
							break;
						}
					}						
				}
				if (!isExit){
					obj.setShopId(shopid);
					obj.setRecId(cur.getInt(cur.getColumnIndex("_id")));
					int oper_type = cur.getInt(cur.getColumnIndex("opertype"));
					obj.setOperType(oper_type);
					obj.setPrevShopId(cur.getInt(cur.getColumnIndex("prev_shopid")));
					obj.setNextShopId(cur.getInt(cur.getColumnIndex("next_shopid")));
					obj.setIsJoinRoute(cur.getInt(cur.getColumnIndex("isjoinroute")));
					obj.setTime(cur.getString(cur.getColumnIndex("time")));
					obj.setIsCollectPos(cur.getInt(cur.getColumnIndex("ismodify")));
					obj.setSubmitFlag(cur.getInt(cur.getColumnIndex("submit_flag")));
					obj.setRouteId(cur.getInt(cur.getColumnIndex("routeid")));
					obj.setUserId(cur.getInt(cur.getColumnIndex("userid")));
					obj.setApplyId(cur.getInt(cur.getColumnIndex("ApplyId")));
					// If pos fails to parse, pos is left unset and the item is still queued.
					try {
						obj.setPos(new JSONObject(cur.getString(cur.getColumnIndex("pos"))));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mUploadList.add(obj);
				}
			}
		}

		if (cur!=null){
			cur.close();
		}
	}
	
	/**
	 * Restarts OperShopService with an intent that has no UploadId extra. The new start command
	 * then rescans the table whenever the queue is empty.
	 */
	private class ShopPauseHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0){
				Log.e("OperShopService", "recv msg ShopPauseHandler");
				Intent service = new Intent();
				service.setClass(OperShopService.this, OperShopService.class);
				startService(service);				
			}
		}
	}
}
