/*
 * Uploads stock-check records that the local SQLite table still marks as not uploaded (isupload =
 * 0), one at a time, through CheckStockUploadAsyncTask. Both onStartCommand and the periodic timer
 * refill the in-memory queue mUploadList from the table when it is empty, then send its head; the
 * timer does so only while a network connection is up. CheckStockHandler gets each reply. It marks
 * the row uploaded and moves to the next record, or retries. After the third failed try the record
 * goes to the back of the queue, if others are queued, and sending pauses until the next trigger.
 * mIsSending stops a second send from starting while one is in flight.
 */
package com.zenvotec.crm.stockCheck.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.UploadService;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.stockCheck.async.CheckStockUploadAsyncTask;
import com.zenvotec.crm.stockCheck.bean.CheckStockAckInfo;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.stockCheck.db.CheckStockUploadDb;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.TimerListener;

import java.util.LinkedList;

public class UploadCheckStockService extends UploadService {

	/**
	 * Data name sent with every stock-check request.
	 */
	private static final String UP	= "Up_R_StockCheck";
	private static final String TAG	= "UploadCheckStockService";
	/**
	 * Static, so the count is shared by every instance in the process; it is pre-incremented on
	 * each send, so the first request carries 1.
	 */
	private static int serialNum	= 0;
	/**
	 * Queue of pending records; the head is always the record being sent or about to be sent.
	 */
	public LinkedList<StockBean> mUploadList;
	private StockBean mStockBean;
	private String mVisitTime;
	private CheckStockHandler checkStockHandler;
	private ShopPauseHandler shopPauseHandler = new ShopPauseHandler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate() {
		// Each tick does nothing while a request is in flight; otherwise it reloads pending rows
		// if the queue is empty and sends the head.
		mTimeListener = new TimerListener(){
			@Override
			public void onPeriod(Object arg) {
				if (((NetWork.isConnected(UploadCheckStockService.this)) 
						|| (NetWork.isWifi(UploadCheckStockService.this))) && !mIsSending ){
					if (mUploadList.size() == 0)
						getUploadList();
					getUploadItem();
				}
			}
		};
		super.onCreate();
		mUploadList = new LinkedList<StockBean>();
		checkStockHandler = new CheckStockHandler();
	}
    
	@Override
    public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent, flags, startId);
		// A sticky restart can deliver a null intent; then nothing is sent here and uploading
		// waits for the timer.
		if (intent != null){
			if (mIsSending){
				Log.e(TAG, "oper shop issending");
			}
			else{
				if (mUploadList.size() == 0)
					getUploadList();
				getUploadItem();
			}
		}
		return START_STICKY;
	}
	
	/**
	 * Takes the queue head and drops null heads. The first non-null head becomes mStockBean, with
	 * the retry count reset to zero, and is sent.
	 */
	private void getUploadItem(){
		if (mUploadList == null || mUploadList.isEmpty()){
			return;
		}
		else{
			for (int i = 0; i < mUploadList.size(); i++){
				mStockBean = mUploadList.getFirst();
				if (mStockBean != null){
					mIsSending = true;
					mFailTimes = 0;
					// Kept because the handler uses the visit time as the key when it marks the
					// database row uploaded.
					mVisitTime = mStockBean.getVisitTime();
					sendCheckStock();
					break;
				}
				else{
					mUploadList.removeFirst();
					mIsSending = false;
				}
			}
		}
	}

	private void sendCheckStock(){
		// The timeout timer is started before every request, retries included; the handler stops
		// it when a reply arrives.
		mTimeoutTimer.start(TIMEOUT_PERIOD);
		mAsyncTask = new CheckStockUploadAsyncTask(
				UploadCheckStockService.this, checkStockHandler).execute(
						Global.G.getJsonUrl(), UploadCheckStockService.UP,
						++serialNum, mStockBean);
	}
	
	/**
	 * A null reply and an AckType other than 1 are both failures. The first two failures resend at
	 * once, and the third rotates the record. Example: with queue [A, B], A failing three times
	 * leaves [B, A] and mIsSending false, so the next trigger sends B.
	 */
	private class CheckStockHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply is ignored, with no state changed, when there is no timeout timer.
			if (mTimeoutTimer != null)
				mTimeoutTimer.stop();
			else
				return;
			
			CheckStockAckInfo resultinfo = (CheckStockAckInfo)msg.obj;
			if (resultinfo == null){
				mFailTimes++;
				if (mFailTimes == 3){
					mFailTimes = 0;
					if (mUploadList.size() == 1){
						mIsSending = false;
					}
					else{
						mUploadList.add(mStockBean);
						mUploadList.removeFirst();
						mIsSending = false; 
					}
				}
				else{
					sendCheckStock();
					Log.e(TAG, "resultinfo is null and resend opershop");
				}
			}
			else{
				if(resultinfo.getAckType() == 1){
					// Stores the server's check number and sets isupload to 1, so getUploadList
					// will not load this row again.
					CheckStockUploadDb.updateCheckNoAndIsUpload(mSQLiteDatabase, mVisitTime, resultinfo.getCheckNO(), 1);
					if (mUploadList.size() > 0)
						mUploadList.removeFirst();
					Log.v(TAG, "shopadd suc update table");
					// On success the next record is sent at once instead of waiting for the timer.
					if (mUploadList.size() > 0)
						getUploadItem();
					else{
						Log.v(TAG, "oper shop service is over");
						mIsSending = false;
					}
				}
				else{
					mFailTimes++;
					if (mFailTimes == 3){
						mFailTimes = 0;
						if (mUploadList.size() == 1){
							mIsSending = false;
						}
						else{
							mUploadList.add(mStockBean);
							mUploadList.removeFirst();
							mIsSending = false; 
						}
					}
					else{
						sendCheckStock();
					}
				}
			}
		}
	}
	
	/** Restarts this service after it was destroyed while the user is still logged in. */
	private class ShopPauseHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 is the only value sent, from onDestroy.
			if (msg.what == 0){
				Log.e(TAG, "recv msg ShopPauseHandler");
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(UploadCheckStockService.this,UploadCheckStockService.class);
				startService(serviceIntent);
			}
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "stop service");
		if(mAsyncTask != null){
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		// The service restarts itself only while the global state reports a web login.
		if (Global.G.getIsWebLogin()){
			Log.e(TAG, "send msg");
			Message msg = shopPauseHandler.obtainMessage();
			msg.what = 0;
			shopPauseHandler.sendMessage(msg);
		}
	}

	/**
	 * Loads distinct rows with isupload 0 and appends each one whose visit time is not already
	 * queued and whose end time is not empty. If the query throws, the cursor stays null and
	 * nothing is added.
	 */
	private void getUploadList(){
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, 
					"table_work_upload_check_stock",
					null,
					"isupload" + "=?",
					new String[]{String.valueOf(0)},
					null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				StockBean item = new StockBean();
				
				String visitTime = cur.getString(cur.getColumnIndex("visittime"));
				boolean isExit = false;
				// Rows with an empty visit time are not checked against the queue.
				if (mUploadList.size() > 0 && !TextUtils.isEmpty(visitTime)){
					for (int i = 0; i < mUploadList.size(); i++){
						StockBean shop = mUploadList.get(i);
						if (shop != null){
							if (shop.getVisitTime().equals(visitTime)){
								isExit = true;
								break;
							}
						}
					}
				}
				if (isExit){
					// In a do-while, continue still runs cur.moveToNext(), so a skipped row does
					// not stall the loop.
					continue;
				}
				else{
					String endTime = cur.getString(cur.getColumnIndex("endtime"));
					if (TextUtils.isEmpty(endTime))
						continue;
					
					item.setVisitTime(visitTime);
					item.setEndTime(endTime);
					item.setDeliverId(cur.getInt(cur.getColumnIndex("deliverid")));
					item.setStoreHouseId(cur.getInt(cur.getColumnIndex("storehouseid")));
					item.setCheckType(cur.getInt(cur.getColumnIndex("checktype")));
					
					mUploadList.add(item);
				}
			}while(cur.moveToNext());
		}
		if (cur != null)
			cur.close();
	}
}
