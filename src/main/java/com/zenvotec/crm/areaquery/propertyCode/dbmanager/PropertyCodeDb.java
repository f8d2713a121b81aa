/*
 * Stores and loads asset rows in table_work_property_code for the activity. savePropertyCodeData
 * writes one bean as an update or an insert, keyed by code and shop. getRecord loads all rows for
 * a shop and keeps only those whose visitId equals the given value, so rows from another visit are
 * skipped on load but are still overwritten when the same code and shop are saved again.
 */
package com.zenvotec.crm.areaquery.propertyCode.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.areaquery.propertyCode.bean.PropertyCodeBean;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

public class PropertyCodeDb {
    public static void savePropertyCodeData(SQLiteDatabase sqlite, int shopId, String visitId,
            PropertyCodeBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("isSame", bean.getIsSame());
        cv.put("code", bean.getCode());
        cv.put("handCode", bean.getHandCode());
        cv.put("visitId", visitId);
        cv.put("shopId", shopId);
        // The existence check and the update match on code and shopId only, not visitId, so saving
        // the same code for the same shop again rewrites that row, including its visitId.
        if (BaseInfoReferUtil.isExistbyIdAndStr2(sqlite, "table_work_property_code", "code",bean.getCode(), "shopId", String.valueOf(shopId))) {
            String whereClause = "code =? and shopId =? ";
            String[] whereArgs = {bean.getCode(),String.valueOf(shopId)};
            Database.update(sqlite, "table_work_property_code", cv, whereClause, whereArgs);
        } else {
            Database.insert(sqlite, "table_work_property_code", cv);
        }
    }
    
    public static List<PropertyCodeBean> getRecord(SQLiteDatabase sqlite,String checkDate,int shopId) {
        List<PropertyCodeBean> list = new ArrayList<PropertyCodeBean>();
        String selection = "shopId =? ";
        String[] selectionArgs = {String.valueOf(shopId)};
        // Distinct query over all columns for the shop; the visit filter is applied in Java below.
        Cursor cur = sqlite.query(true, "table_work_property_code", null, selection, selectionArgs, null, null, null,null);
        if (cur != null && cur.getCount() > 0) {
            // getCount above was greater than zero, so moveToFirst lands on a row before the
            // do-while reads it.
            cur.moveToFirst();
            do {
                String visitTime = cur.getString(cur.getColumnIndex("visitId"));
                // A null checkDate never matches, so every row is skipped and an empty list is
                // returned.
                if (visitTime != null && checkDate != null  && checkDate.equals(visitTime)) {
                    PropertyCodeBean  bean = new PropertyCodeBean();
                    bean.setHandCode(cur.getString(cur.getColumnIndex("handCode")));
                    bean.setIsSame(cur.getInt(cur.getColumnIndex("isSame")));
                    bean.setCode(cur.getString(cur.getColumnIndex("code")));
                    list.add(bean);
                }
            } while (cur.moveToNext());
        }
        // Closed whether or not any rows matched, including when the cursor was empty.
        if (cur != null) {
            cur.close();
        }
        return list;
    }
}
