/*
 * Stores order details keyed by visitId in a local SQLite table and reads them back.
 * saveAllibabaOrderData copies the bean's visit id, shop id, order id, order time and staff id
 * into columns. It updates the row for that visitId when one exists and inserts otherwise.
 * getAllibabaOrder maps the same columns back onto a new bean.
 */
package com.zenvotec.crm.visit.allibaba;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class AllibabaOrderDB {
	
	private static final String table = "table_work_allibaba_order";
	/**
	 * 保存阿里巴巴订单信息
	 * @param db
	 * @param allibabaOrderBean 订单信息
	 */
	public static void saveAllibabaOrderData(SQLiteDatabase db, AllibabaOrderBean allibabaOrderBean) {
		ContentValues values = new ContentValues();
		values.put("visitId", allibabaOrderBean.getVisitId());
		values.put("shopId", allibabaOrderBean.getShopId());
		values.put("orderid", allibabaOrderBean.getOrderId());
		values.put("ordertime", allibabaOrderBean.getOrderTime());
		// The staff id is written to the column empnumber, and getAllibabaOrder reads it back from
		// that column.
		values.put("empnumber", allibabaOrderBean.getTenantStaffId());
		
		boolean ifexisted = BaseInfoReferUtil.isExistbyStr(db, table,
				"visitId", allibabaOrderBean.getVisitId());
		if (ifexisted) {
			String whereCause = "visitId =? ";
			String[] whereValue = {allibabaOrderBean.getVisitId()};
			Database.update(db, table, values, whereCause, whereValue);
		} else {
			Database.insert(db, table, values);
		}

	}
	
	/**
	 * 获取阿里巴巴订单信息
	 * @param db
	 * @param visitId
	 * @return
	 */
	public static AllibabaOrderBean getAllibabaOrder(SQLiteDatabase db, String visitId) {
		// This bean is returned even when no row matches, so callers get a bean with no fields set
		// rather than null.
		AllibabaOrderBean orderBean = new AllibabaOrderBean();
		String whereCause = "visitId =? ";
		String[] whereValue = {visitId};
		
		Cursor cursor = db.query(true, table, null, whereCause, whereValue, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String orderId = cursor.getString(cursor.getColumnIndex("visitId"));
				// Fields are filled only from rows with a non-null visitId; with several matches,
				// the last such row read sets the values.
				if (orderId != null) {
					orderBean.setVisitId(orderId);
					orderBean.setShopId(cursor.getInt(cursor.getColumnIndex("shopId")));
					orderBean.setOrderId(cursor.getString(cursor.getColumnIndex("orderid")));
					orderBean.setOrderTime(cursor.getString(cursor.getColumnIndex("ordertime")));
					orderBean.setTenantStaffId(cursor.getString(cursor.getColumnIndex("empnumber")));
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return orderBean;
	}

}
