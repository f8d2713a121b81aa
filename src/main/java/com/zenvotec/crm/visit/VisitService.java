/*
 * Queues visit records not yet uploaded and sends them to the server one at a time, on each timer
 * period or whenever the service is started. getVisitData fills mUploadList from the database,
 * findCanUploadVisitData picks a sendable head entry and sets mIsSending, and sendQuerybyType
 * launches an async task chosen by visit type. VisitHandler receives the task's VisitResultInfo in
 * msg.obj. On success it marks rows uploaded, relinks photos and advances through findNextShop; on
 * failure it retries, and after three failures it moves the entry to the tail. mIsSending keeps a
 * second send from starting while one is in flight.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.roadshow.RoadShowAsyncTask;
import com.zenvotec.crm.visit.pssbf.DeliverVisitAsyncTask;
import com.zenvotec.crm.visit.sccf.MarketVisitAsyncTask;
import com.zenvotec.crm.visit.sdzf.SDZFVisitAsyncTask;
import com.zenvotec.crm.visit.xtbf.SynergyVisitAsyncTask;
import com.zenvotec.crm.UploadService;
import com.zenvotec.crm.areaquery.CheckShopAsyncTask;
import com.zenvotec.crm.basicinfo.FormNewShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowErrorDialogActivity;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.promotionCheck.async.UploadPromotionCheckShopAsyncTask;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitService extends UploadService {
	private static final String TAG = "VisitService";
	private VisitHandler mVisitHandler;
	/**
	 * The entry currently being sent. The handler's removeFirst calls assume this is the head of
	 * mUploadList.
	 */
	private VisitDataInfo mVisitDataInfo;
	private VisitResultInfo mResultInfo;
	private Database db;
	/**
	 * Pending uploads in send order. The head is the entry in flight, and entries that are retried
	 * or not yet sendable are moved to the tail.
	 */
	private LinkedList<VisitDataInfo> mUploadList;
	private VisitPauseHandler visitPauseHandler = new VisitPauseHandler();


	
	/**
	 * Returning null means the service cannot be bound, so it is driven only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		/** table_worklog 记录操作 **/
		WorklogManage.saveWorklog(3, 0, "VisitService Create", 1);
		// On each period, if a network is present and no send is running, this refills the queue
		// when it is empty, picks a sendable entry and starts its upload.
		mTimeListener = new TimerListener() {

			@Override
			public void onPeriod(Object obj) {
				if (NetWork.isConnected(VisitService.this)
						|| NetWork.isWifi(VisitService.this)) {
					if (!mIsSending) {
						if (mUploadList.size() == 0) {
							getVisitData();
						}
						WorklogManage.saveWorklog(5, mUploadList.size(), "拜访上传队列", 1);
						findCanUploadVisitData();
						if (mIsSending) {
							sendQuerybyType();
						} 
					}
				} else {
					WorklogManage.saveWorklog(5, 0, "网络无连接", 2);
				}
			}
		};
		super.onCreate();
		db = new Database();
		mIsSending = false;
		// The list must exist before getVisitData runs, because that method appends to it.
		mUploadList = new LinkedList<VisitDataInfo>();
		getVisitData();
		mVisitHandler = new VisitHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A start request that arrives while a send is in flight only logs, so a second send is
		// not started over the first.
		if (mIsSending) {
			Log.e(TAG,"VisitService issending");
		} else {
				if (mUploadList.size() == 0) {
					getVisitData();
				}
				findCanUploadVisitData();
				if (mIsSending) {
					sendQuerybyType();
				}
		}
		// START_STICKY asks Android to recreate the service if it is killed.
		return START_STICKY;
	}

	// 查询可以上传的门店到mVisitDataInfo来
	private void findCanUploadVisitData() {
		// Each pass looks at the head. A null head is dropped, and an entry with newShopId of 0 or
		// more is ready to send. An entry whose temporary ID now maps to a real shop ID is
		// rewritten and sent; any other entry is rotated to the tail. The bound is re-read on
		// every pass, so drops shorten the loop. If every examined entry is dropped or rotated,
		// mIsSending ends false.
		for (int i = 0; i < mUploadList.size(); i++) {
			mVisitDataInfo = mUploadList.getFirst();
			if (mVisitDataInfo == null) {
				mUploadList.removeFirst();
				mIsSending = false;
			} else {
				Log.v(TAG,"originshopid new shopid1 is"+mVisitDataInfo.newShopId);
				if (mVisitDataInfo.newShopId >= 0) {
					mIsSending = true;
					return;
				}
				// Here newShopId is negative and is passed as a temporary ID. For example, -3
				// mapping to 120 puts ID 120 into the start and end positions and the stored row,
				// then sets newShopId to 120.
				int newshopid = BaseInfoReferUtil.getNewShopIdByTempId(
						mSQLiteDatabase, mVisitDataInfo.newShopId);
				if (newshopid > 0) {
					try {
						mVisitDataInfo.startpos
								.put("ID", newshopid);
						mVisitDataInfo.endpos
								.put("ID", newshopid);
						ContentValues cv = new ContentValues();
						cv.put(
								"startpos",
								mVisitDataInfo.startpos.toString());
						cv.put(
								"endpos",
								mVisitDataInfo.endpos.toString());
						// The row is matched on starttime, so a later reload from the table
						// carries the real ID in its positions.
						db
								.UpData(
										mSQLiteDatabase,
										cv,
										"table_basic_visitedshop",
										"starttime",
										mVisitDataInfo.startTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mVisitDataInfo.newShopId = newshopid;
					mIsSending = true;
					return;
				} else {
					// Appending before removing the head keeps the size constant, so each original
					// entry is examined at most once per call.
					mUploadList.add(mVisitDataInfo);
					mUploadList.removeFirst();
					mIsSending = false;
				}

			}
		}
	}

	/**
	 * Requires mVisitDataInfo to have been chosen by findCanUploadVisitData. The timeout timer
	 * starts before the task is launched; the handler stops it when a reply arrives, and this
	 * method stops it for an unknown type.
	 */
	private void sendQuerybyType() {
		int visitType = mVisitDataInfo.visitType;
		String url = Global.G.getJsonUrl();
		
		mTimeoutTimer.start(TIMEOUT_PERIOD);
		/** table_worklog 记录操作 **/
		WorklogManage.saveWorklog(5, mVisitDataInfo.getShopId(), "门店拜访类型:" + visitType, 0);
		//更改此次拜访更换的资产状态
		BaseInfoReferUtil.setAssetChangeString(mSQLiteDatabase, mVisitDataInfo);
		
		// Types are compared by their ordinal in Config.VisitType, so the stored visittype column
		// must hold that ordinal. JGBF and YL_WBBF share one task.
		if (visitType == Config.VisitType.YL_KAXC.ordinal()) {
			mAsyncTask = new YLKAVisitAsyncTask(this, mVisitHandler).execute(
					url, mVisitDataInfo);

		} else if (visitType == Config.VisitType.JGBF.ordinal()
				|| visitType == Config.VisitType.YL_WBBF.ordinal()) {
			mAsyncTask = new JGBFVisitAsyncTask(this, mVisitHandler).execute(
					url, mVisitDataInfo);
		}// 查店
		else if (visitType == Config.VisitType.CHECK_SHOP.ordinal()) {
			mAsyncTask = new CheckShopAsyncTask(this, mVisitHandler).execute(
					url, mVisitDataInfo);
		}// 促销员查岗
		else if (visitType == Config.VisitType.PROMOTION_CHECK.ordinal()) {
			mAsyncTask = new UploadPromotionCheckShopAsyncTask(this,
					mVisitHandler).execute(url, mVisitDataInfo);
		} else if (visitType == Config.VisitType.YL_SCCF.ordinal()) {
			mAsyncTask = new MarketVisitAsyncTask(this, mVisitHandler).execute(url, mVisitDataInfo);
		} else if (visitType == Config.VisitType.YL_XTBF.ordinal()) {
			mAsyncTask = new SynergyVisitAsyncTask(this, mVisitHandler).execute(url, mVisitDataInfo);
		} else if (visitType == Config.VisitType.YL_PSSBF.ordinal()) {
			mAsyncTask = new DeliverVisitAsyncTask(this, mVisitHandler).execute(url, mVisitDataInfo);
		} else if (visitType == Config.VisitType.YL_SDZF.ordinal()) {
			mAsyncTask = new SDZFVisitAsyncTask(this, mVisitHandler).execute(url, mVisitDataInfo);
		} else if (visitType == Config.VisitType.YL_LYC.ordinal()) {
			mAsyncTask = new RoadShowAsyncTask(this, mVisitHandler).execute(url, mVisitDataInfo);
		}
		//未定义的拜访类型：移出上传队列并记录日志
		else {
			// An unknown type would otherwise stay at the head and block every later entry. Its
			// row keeps isupload 0, and since it is no longer in the list, a later getVisitData
			// can queue it again.
			mUploadList.removeFirst();
			mTimeoutTimer.stop();
			mIsSending = false;
			String logMsg = " 拜访类型 " + visitType;
			if(mVisitDataInfo != null && !TextUtils.isEmpty(mVisitDataInfo.startTime)){
				logMsg += " 拜访开始时间： " + mVisitDataInfo.startTime;
			}
			/** table_worklog 记录操作 **/
			WorklogManage.saveWorklog(7, mVisitDataInfo.getShopId(), "拜访类型出错或未定义: " + logMsg, 2);
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.e(TAG, "stop service");
		//网页登录时重新启动拜访上传服务
		if (Global.G.getIsWebLogin()) {
			Log.e(TAG, "send msg");
			Message msg = visitPauseHandler.obtainMessage();
			msg.what = 0;
			visitPauseHandler.sendMessage(msg);
		}
	}

	// 查询所有拜访数据
	private int getVisitData() {
		// Reads distinct rows with isupload 0 and queues those that have a real shop ID and an end
		// time not already in the list. It stops once count exceeds 10: the 11th addition makes
		// count 11 and ends the scan. Afterwards BaseInfoReferUtil appends two more kinds of
		// visit, which are not included in the returned count.
		int count = 0;
		Cursor cur = mSQLiteDatabase
				.query(true, "table_basic_visitedshop", null,
						"isupload = 0", null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {

				String startTime = cur
						.getString(cur
								.getColumnIndex("starttime"));
				String endTime = cur
						.getString(cur
								.getColumnIndex("endtime"));
				// Inside a do-while, continue jumps to moveToNext, so only this row is skipped and
				// the scan goes on.
				if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
					continue;
				}

				VisitDataInfo visitDataInfo = new VisitDataInfo();
				visitDataInfo.shopId = cur
						.getInt(cur
								.getColumnIndex("shopid"));
				visitDataInfo.routeId = cur
						.getInt(cur
								.getColumnIndex("routeid"));
				visitDataInfo.mUserID = cur
						.getInt(cur
								.getColumnIndex("userid"));// 添加远程上传时使用的userid
				visitDataInfo.newShopId = cur
						.getInt(cur
								.getColumnIndex("newshopid"));
				visitDataInfo.deliverId = cur
						.getInt(cur
								.getColumnIndex("deliverid"));// 配送ID
				visitDataInfo.franchiserId = cur
						.getInt(cur
								.getColumnIndex("franchiserid"));// 加盟商ID
				// If a position blob is not valid JSON, that field stays unset and the row is
				// still processed.
				try {
					visitDataInfo.startpos = new JSONObject(
							new String(
									cur
											.getBlob(cur
													.getColumnIndex("startpos"))));
					visitDataInfo.endpos = new JSONObject(
							new String(
									cur
											.getBlob(cur
													.getColumnIndex("endpos"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}// 开始位置json数据//结束位置json数据

				visitDataInfo.startTime = cur
						.getString(cur
								.getColumnIndex("starttime"));
				visitDataInfo.endTime = cur
						.getString(cur
								.getColumnIndex("endtime"));
				visitDataInfo.jumpExcuse = cur
						.getString(cur
								.getColumnIndex("jumpexcuse"));
				visitDataInfo.visitType = cur
						.getInt(cur
								.getColumnIndex("visittype"));
				int status = cur
						.getInt(cur
								.getColumnIndex("hasorder"));
				// hasorder values below 2 pass through as isJump, and any larger value is stored
				// as 2; for example, 5 becomes 2.
				if (status < 2) {
					visitDataInfo.isJump = status;
				} else {
					visitDataInfo.isJump = 2;
				}
				
				visitDataInfo.memoString = cur.getString(cur.getColumnIndex("remark"));//memoString 拜访备注
				
				visitDataInfo.displayExecute = cur.getString(cur.getColumnIndex("display"));//任务
				if (visitDataInfo.displayExecute == null) {
					visitDataInfo.displayExecute = "";
				}
				visitDataInfo.memo = cur.getString(cur.getColumnIndex("memo"));//总结
				if (visitDataInfo.memo == null) {
					visitDataInfo.memo = "";
				}
				visitDataInfo.isSelfCheck = cur.getInt(cur.getColumnIndex("isselfcheck"));
				
					BaseInfoReferUtil.setVisitData(mSQLiteDatabase,
							visitDataInfo.shopId, visitDataInfo);

				// 离线增加门店，上传的ID可能是临时ID，
				if (visitDataInfo.shopId < 0) {
					if (visitDataInfo.newShopId < 0) {
						int newshopId = BaseInfoReferUtil.getNewShopIdByTempId(
								mSQLiteDatabase, visitDataInfo.shopId);
						if (newshopId > 0) {
							BaseInfoReferUtil.updateVisitedShopNewId(
									mSQLiteDatabase, visitDataInfo.shopId,
									newshopId);
							visitDataInfo.newShopId = newshopId;
						} else {
							FormNewShopItem item = BaseInfoReferUtil
									.queryNewShopTable(mSQLiteDatabase,
											visitDataInfo.shopId);
							if (item == null) {
								// 如果没有找到对应的新增门店 则不做处理
								continue;
							}
						}
					}
				}

				boolean isExist = false;
				for (int i = 0; i < mUploadList.size(); i++) {
					VisitDataInfo info = mUploadList.get(i);
					// End time is the duplicate key, so a row whose end time is already queued is
					// not added twice.
					if (info.endTime.equals(visitDataInfo.endTime)) {
						isExist = true;
						break;
					}
				}
				// Only a positive newShopId is queued, so an offline shop still waiting for its
				// server ID stays in the table for a later call.
				if (visitDataInfo.newShopId > 0 && !isExist) {
					mUploadList.add(visitDataInfo);
					count++;
				}

				if (count > 10) {
					break;
				}

			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
		BaseInfoReferUtil.getSatrapVisitData(mSQLiteDatabase,mUploadList);
		BaseInfoReferUtil.getDeliverVisitData(mSQLiteDatabase,mUploadList);
		return count;
	}

	private class VisitHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies are ignored when no timeout timer exists.
			if (mTimeoutTimer != null) {
				mTimeoutTimer.stop();
				if (db == null) {
					db = new Database();
				}
				Log.e(TAG, "visitservice receive ack");
				mResultInfo = (VisitResultInfo) msg.obj;
				if (mResultInfo == null) {
					// Three consecutive failures reset the counter and stop sending until the next
					// period or start. The entry moves to the tail when others are waiting. Fewer
					// than three failures resend the same entry at once.
					mFailTimes++;
					if (mFailTimes == 3) {
						mFailTimes = 0;
						if (mUploadList.size() == 1) {
							mIsSending = false;
						} else {
							// 该门店排到队列更后面，稍后重试
							mIsSending = false;
							mUploadList.add(mVisitDataInfo);
							mUploadList.removeFirst();
						}
					} else if (mIsSending) {
						sendQuerybyType();
					}

					return;
				}
				int errortype = mResultInfo.getErrorType();
				// A non-zero error opens the error dialog from the service context, which needs
				// FLAG_ACTIVITY_NEW_TASK. The entry stays at the head and is picked again on the
				// next period.
				if (errortype != 0) {
					mIsSending = false;
					// 提示拜访出错
					Intent intent = new Intent();
					intent.setClass(VisitService.this,
							ShowErrorDialogActivity.class);
					intent.putExtra("errorType", errortype);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);
				} else {
					int originShopId = mVisitDataInfo.shopId;
					String visittime = mVisitDataInfo.getStartTime();
					// A positive visit ID marks success for most types. The row matched by
					// original shop ID and start time is set to uploaded, and photos from that
					// time get the visit ID as their event ID. The shop's pending photo IDs for
					// this type and the sign-in record for that time are also deleted.
					if (mResultInfo.getVisitId() > 0) {
						// 标记今日已经上传成功的门店数
						int todaySendShopNum = PrefsSys.getTodaySendShopNum();
						PrefsSys.setTodaySendShopNum(todaySendShopNum + 1);
						Log.v(TAG, "originshopid is" + originShopId);
						// 将isupload标记置为1 区分是否已经上传过
						ContentValues cv = new ContentValues();
						cv.put("isupload", 1);
						db.UpData(mSQLiteDatabase, cv,
								"table_basic_visitedshop",
								"shopid", originShopId,
								"starttime", visittime);
						ContentValues cv1 = new ContentValues();
						cv1.put("eventid", mResultInfo
								.getVisitId());
						db.UpData(mSQLiteDatabase, cv1,
								"table_work_photo",
								"visittime", visittime);
						db.DeleteDataBy2Condition(mSQLiteDatabase,
								"table_work_photoid", "event_flag",
								originShopId, "visittype",
								mVisitDataInfo.getVisitType());
						delUploadedRegister(visittime);
						// JGBF拜访时，更新签名照片的EventID
						if (mVisitDataInfo.visitType == Config.VisitType.JGBF
								.ordinal()) {
							ContentValues cv2 = new ContentValues();
							cv2.put("eventid", mResultInfo
									.getOtherId());
							mSQLiteDatabase.update(
									"table_work_photo",
									cv2,
									"eventflag="
											+ originShopId
											+ " and "
											+ "name=?",
									new String[] { GpsUtils.getSignName(visittime) });
						}
						Log.v(TAG,"originshopid new shopid is"+mVisitDataInfo.newShopId);
						// 修改之前离线拍摄的照片的门店ID为新ID 以便上传
						if (originShopId < 0) {
							ContentValues cv2 = new ContentValues();
							cv2.put("eventflag",
									mVisitDataInfo.newShopId);
							db.UpData(mSQLiteDatabase, cv2,
									"table_work_photo",
									"eventflag", originShopId);
						}

						findNextShop();
					} else if (mVisitDataInfo.visitType == Config.VisitType.YL_SCCF.ordinal() || mVisitDataInfo.visitType == Config.VisitType.YL_XTBF.ordinal()) {
						// 标记今日已经上传成功的门店数
						int todaySendShopNum = PrefsSys.getTodaySendShopNum();
						// For YL_SCCF and YL_XTBF, a reply without a visit ID still counts as
						// success. The message row is marked uploaded by shop ID, and photos
						// flagged with the reply's shop ID get the plan ID as their event ID.
						PrefsSys.setTodaySendShopNum(todaySendShopNum + 1);

						// 将isupload标记置为1 区分是否已经上传过
						ContentValues cv = new ContentValues();
						cv.put(
								"isupload",
								1);
						db.UpData(
								mSQLiteDatabase,
								cv,
								"table_other_ct_visit_msg",
								"shopid",
								originShopId);

						ContentValues cv1 = new ContentValues();
						cv1.put("eventid", mResultInfo.getPlanID());
						db.UpData(mSQLiteDatabase, cv1,
								"table_work_photo",
								"eventflag", mResultInfo.getShopId());
						findNextShop();

					} else if (mVisitDataInfo.visitType == Config.VisitType.YL_PSSBF.ordinal()) {
						// 拜访配送商保肥
						// 标记今日已经上传成功的门店数
						int todaySendShopNum = PrefsSys.getTodaySendShopNum();
						// For YL_PSSBF the deliver ID itself becomes the photo event ID. The
						// stock, pre-due and complaint rows for that deliverer are deleted once
						// the visit is marked uploaded.
						PrefsSys.setTodaySendShopNum(todaySendShopNum + 1);
						// 将isupload标记置为1 区分是否已经上传过
						ContentValues cv = new ContentValues();
						int deliverId = mVisitDataInfo.getDeliverId();
						cv.put("isupload",
								1);
						db.UpData(mSQLiteDatabase, cv,
								"table_work_deliver_visit",
								"deliverid",
								deliverId);
						// 更新该拜访照片的eventid
						ContentValues cv1 = new ContentValues();
						cv1.put("eventid", deliverId);

						db.UpData(mSQLiteDatabase, cv1,
								"table_work_photo",
								"eventflag", deliverId);
						db.DeleteDataByCondition(
								mSQLiteDatabase,
								"table_work_deliver_stock_msg",
								"deliverid",
								deliverId);
						db.DeleteDataByCondition(
								mSQLiteDatabase,
								"table_work_deliver_pre_due",
								"deliverid", deliverId);
						db.DeleteDataByCondition(
								mSQLiteDatabase,
								"table_work_deliver_complaint",
								"deliverid", deliverId);
						findNextShop();
					} else {
						// 拜访超时或者失败
						mFailTimes++;
						// Any other reply without a visit ID counts as a failure, under the same
						// three-try rule as a null reply.
						if (mFailTimes == 3) {
							mFailTimes = 0;
							if (mUploadList.size() == 1) {
								mIsSending = false;
							} else {
								// 该门店排到队列更后面，稍后重试
								mUploadList.add(mVisitDataInfo);
								mUploadList.removeFirst();
								mIsSending = false;

							}
						} else if (mIsSending) {
							sendQuerybyType();
						}
					}
				}
			}
		}

		/**
		 * Started once no further visit is ready, so photo upload runs after the visits whose IDs
		 * the photos now carry.
		 */
		private void startSendPhoto() {
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(VisitService.this, UploadPhotoService.class);
			startService(serviceIntent);
		}

		/**
		 * Drops the finished head and resets the failure count. It then sends the next ready entry
		 * or, if none is ready, starts photo upload; an empty list also clears mIsSending.
		 */
		private void findNextShop() {
			mFailTimes = 0;
			if (mUploadList.size() > 0) {
				mUploadList.removeFirst();
			}
			
			
			if (mUploadList.size() > 0) {
				findCanUploadVisitData();
				if (mIsSending) {
					sendQuerybyType();
				}
				else{
					startSendPhoto();
				}
			} else {
				mIsSending =false;
				startSendPhoto();
			}
		}

		
	}

	// 重新启动拜访上传服务
	public class VisitPauseHandler extends Handler {
		/**
		 * Message 0 restarts VisitService through startService; other what values are ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Log.e(TAG, "recv msg VisitPauseHandler");
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(VisitService.this, VisitService.class);
				startService(serviceIntent);
			}
		}
	}

	// 删除已上传的签到记录
	private void delUploadedRegister(String visittime) {
		// Removes every sign-in record whose visit time equals the uploaded visit's start time.
		// The time is passed as a bound argument rather than joined into the SQL.
		mSQLiteDatabase.delete(
				"table_other_display_register",
				"visittime =?", 
				new String[]{ visittime});
	}

}
