package com.zenvotec.crm.visit.lastinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * Reads the cached last-visit record of a shop (table_basic_shopsale, keyed by ShopID and the
 * ordinal of LastVisitDataType) and queries it from the server for ShopVisitInfoActivityGroup.
 */
public class QueryLastVisitData {

	/**
	 * Kinds of last-visit data. The ordinal is what table_basic_shopsale stores in "type".
	 */
	public static enum LastVisitDataType {
		JGBF,		// 经过拜访
		YL_KAXC,	// 开发巡查
	}

	private QueryLastVisitAsyncTask mAsyncTask;
	private ShopVisitInfoActivityGroup mActivity;

	/**
	 * The KA patrol visit has its own last-visit data; every other visit type uses the JGBF data.
	 */
	public static LastVisitDataType getLastVisitType() {
		if (Global.G.getVisitType() == Config.VisitType.YL_KAXC) {
			return LastVisitDataType.YL_KAXC;
		}
		return LastVisitDataType.JGBF;
	}

	/**
	 * Request type for a LastVisitDataType ordinal, or null when it has none.
	 */
	public static String getLastVisitProtocolType(int type) {
		if (type == LastVisitDataType.JGBF.ordinal()) {
			return "Up_R_QueryLastVisit";
		} else if (type == LastVisitDataType.YL_KAXC.ordinal()) {
			return "Up_R_QueryLastKAVisit";
		}
		return null;
	}

	/**
	 * The cached record of the shop for the current last-visit type, or null when there is none.
	 */
	public static LastVisitForm getLastVisitData(SQLiteDatabase db, int shopId) {
		LastVisitForm form = null;
		int type = getLastVisitType().ordinal();
		Cursor cur = db.query("table_basic_shopsale", null, "ShopID=? and type=?",
				new String[] { String.valueOf(shopId), String.valueOf(type) }, null, null, "_id desc");
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			form = new LastVisitForm();
			form.setType(type);
			form.setShopID(shopId);
			form.setLastVisitTime(cur.getString(cur.getColumnIndex("LastVisitTime")));
			form.setLastPromotion(cur.getString(cur.getColumnIndex("LastPromotion")));
			form.setLastOrder(cur.getString(cur.getColumnIndex("LastOrder")));
			form.setLastStock(cur.getString(cur.getColumnIndex("LastStock")));
			form.setLastMemo(cur.getString(cur.getColumnIndex("LastMemo")));
			form.setLastMatter(cur.getString(cur.getColumnIndex("LastMatter")));
			form.setLastOrderTime(cur.getString(cur.getColumnIndex("LastOrderTime")));
			form.setLastSKU(cur.getString(cur.getColumnIndex("LastSKU")));
			form.setunOrderSKU(cur.getString(cur.getColumnIndex("UnOrderSKU")));
			form.setLastSixTimesAvgOrder(cur.getString(cur.getColumnIndex("LastSixTimesAvgOrder")));
			form.setLastPrimary(cur.getString(cur.getColumnIndex("LastPrimary")));
			form.setLastPlanOrder(cur.getString(cur.getColumnIndex("LastPlanOrder")));
			form.setLastPhoneOrder(cur.getString(cur.getColumnIndex("LastPhoneOrder")));
			form.setSaleCommodity(cur.getString(cur.getColumnIndex("SaleCommodity")));
			form.setLastCheck(cur.getString(cur.getColumnIndex("LastCheck")));
			form.setmLastMajorGoods(cur.getString(cur.getColumnIndex("LastMajorGoods")));
		}
		if (cur != null) {
			cur.close();
		}
		return form;
	}

	/**
	 * Splits LastOrder, "commodityId,big,small;..." (the form AdviceSalesActivity reads too).
	 */
	public static ArrayList<LastOrderInfo> getLastOrderData(LastVisitForm form) {
		ArrayList<LastOrderInfo> list = new ArrayList<LastOrderInfo>();
		if (form == null) {
			return list;
		}
		for (int[] item : splitItems(form.getLastOrder())) {
			list.add(new LastOrderInfo(item[0], item[1], item[2]));
		}
		return list;
	}

	/**
	 * Splits LastPromotion, in the same "commodityId,big,small;..." form as LastOrder.
	 */
	public static ArrayList<LastPromotionInfo> getLastPromotionOrderData(LastVisitForm form) {
		ArrayList<LastPromotionInfo> list = new ArrayList<LastPromotionInfo>();
		if (form == null) {
			return list;
		}
		for (int[] item : splitItems(form.getLastPromotion())) {
			list.add(new LastPromotionInfo(item[0], item[1], item[2]));
		}
		return list;
	}

	private static ArrayList<int[]> splitItems(String data) {
		ArrayList<int[]> items = new ArrayList<int[]>();
		if (data == null || data.length() == 0) {
			return items;
		}
		for (String part : data.split(";")) {
			String[] fields = part.split(",", -1);
			if (fields.length < 3) {
				continue;
			}
			items.add(new int[] { GpsUtils.strToInt(fields[0]), GpsUtils.strToInt(fields[1]),
					GpsUtils.strToInt(fields[2]) });
		}
		return items;
	}

	/**
	 * Queries the shop's last visit from the server; the reply (stored in the cache by
	 * LastVisitParser) goes to the group's refreshLastVisitData.
	 */
	public void startQueryLastVisitData(ShopVisitInfoActivityGroup activity, SQLiteDatabase db, int shopId) {
		int type = getLastVisitType().ordinal();
		String protocol = getLastVisitProtocolType(type);
		if (protocol == null) {
			return;
		}
		mActivity = activity;
		mAsyncTask = new QueryLastVisitAsyncTask(new QueryHandler(), db, type);
		mAsyncTask.execute(Global.G.getJsonUrl(), protocol, 1, shopId);
	}

	public void cancleQuery() {
		if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		mActivity = null;
	}

	private class QueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity != null) {
				mActivity.refreshLastVisitData((QueryLastVisitInfoAck) msg.obj);
			}
		}
	}
}
