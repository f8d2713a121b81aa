/*
 * Keeps a local copy of service commodities in table_work_service_commodity, one row per commodity
 * id with its sort, scale, name, code, production date and quantity. saveCommodityInfoData inserts
 * or updates by commodity id, and the two update methods overwrite quantity. The readers rebuild
 * BasicCommodityForm objects filtered by sort id, commodity id or a quantity comparison. Only the
 * single-commodity lookup copies quantity into the form it returns; the list readers leave it
 * unset. getCommodityNameScale builds on that single lookup, and delTableData empties whatever
 * table it is given.
 */
package com.zenvotec.crm.stockCheck.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class ServiceCommodityDb {
	
	public static void saveCommodityInfoData(SQLiteDatabase db, BasicCommodityForm tb) {
		
		ContentValues cv = new ContentValues();
		String whereClause = "commodityid = ?";
		String []arrayWhere = {String.valueOf(tb.getCommodityID())};
		// Existence is checked before the values are filled in. The same where clause and argument
		// then serve the update, so the commodity id is both the lookup key and a stored column.
		boolean isExit = BaseInfoReferUtil.isExistByCondition(db, "table_work_service_commodity", whereClause, arrayWhere);
		cv.put("commodityid", tb.getCommodityID());
		cv.put("sortid", tb.getSortID());
		cv.put("scalename", tb.getScaleName());
		cv.put("scaleid", tb.getScaleID());
		cv.put("commodityname", tb.getCommodityName());
		cv.put("nameid", tb.getNameID());
		cv.put("commoditycode", tb.getCommodityCode());
		cv.put("productindate", tb.getProductinDate());
		cv.put("quantity", tb.getQuantity());
		if(isExit){
			Database.update(db, "table_work_service_commodity", cv, whereClause,arrayWhere);
		}else{
			Database.insert(db, "table_work_service_commodity", cv);
		}
		
	}
	
	/**
	 * Returns every commodity of one sort id without its quantity; an empty list, never null, is
	 * returned when the sort has none.
	 */
	public static ArrayList<BasicCommodityForm> getCommodityInfoListBySortId(SQLiteDatabase db,int sortId) {
		
		ArrayList<BasicCommodityForm> arrayList = new ArrayList<BasicCommodityForm>();
		String selection = "sortid=?";
		String []selectionArgs = {String.valueOf(sortId)};
		Cursor cursor = Database.query(db, false, "table_work_service_commodity", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					BasicCommodityForm commodityForm = new BasicCommodityForm();
					commodityForm.setCommodityID(cursor.getInt(cursor.getColumnIndex("commodityid")));
					commodityForm.setSortID(cursor.getInt(cursor.getColumnIndex("sortid")));
					commodityForm.setScaleName(cursor.getString(cursor.getColumnIndex("scalename")));
					commodityForm.setScaleID(cursor.getInt(cursor.getColumnIndex("scaleid")));
					commodityForm.setCommodityName(cursor.getString(cursor.getColumnIndex("commodityname")));
					commodityForm.setNameID(cursor.getInt(cursor.getColumnIndex("nameid")));
					commodityForm.setProductinDate(cursor.getString(cursor.getColumnIndex("productindate")));
					commodityForm.setCommodityCode(cursor.getString(cursor.getColumnIndex("commoditycode")));
					arrayList.add(commodityForm);
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return arrayList;
	}
	
	/**
	 * 通过商品id获取商品
	 * @param commodityId
	 */
	public static BasicCommodityForm getCommodityInfoByCommodityId(SQLiteDatabase db,int commodityId) {
		
		// Stays null when no row matches, which getCommodityNameScale checks before reading names.
		BasicCommodityForm commodityForm = null;
		String selection = "commodityid=?";
		String []selectionArgs = {String.valueOf(commodityId)};
		Cursor cursor = Database.query(db, false, "table_work_service_commodity", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				// The loop rebuilds the form on each row, so if several rows share the id, the
				// last one returned is kept.
				do {
					commodityForm = new BasicCommodityForm();
					commodityForm.setCommodityID(cursor.getInt(cursor.getColumnIndex("commodityid")));
					commodityForm.setSortID(cursor.getInt(cursor.getColumnIndex("sortid")));
					commodityForm.setScaleName(cursor.getString(cursor.getColumnIndex("scalename")));
					commodityForm.setScaleID(cursor.getInt(cursor.getColumnIndex("scaleid")));
					commodityForm.setCommodityName(cursor.getString(cursor.getColumnIndex("commodityname")));
					commodityForm.setNameID(cursor.getInt(cursor.getColumnIndex("nameid")));
					commodityForm.setProductinDate(cursor.getString(cursor.getColumnIndex("productindate")));
					commodityForm.setCommodityCode(cursor.getString(cursor.getColumnIndex("commoditycode")));
					commodityForm.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return commodityForm;
	}
	
	/**
	   * 清除表数据
	   * @param tableName
	   */
	  public static void delTableData(SQLiteDatabase mSQLiteDatabase,String tableName) {
		  // Delegates to clearTable on a fresh Database instance, passing the caller's connection
		  // and table name; any table name is accepted, not just the commodity table.
		  Database db=new Database();
		  db.clearTable(mSQLiteDatabase,tableName);
	  }
	  
	  /**
	   * Sets quantity for rows with this commodity id directly through SQLiteDatabase.update. A
	   * missing id updates nothing and inserts nothing.
	   */
	  public static void updateServiceCommodityNums(SQLiteDatabase db, int commodityId, double nums) {

	        ContentValues cvShop = new ContentValues();
	        cvShop.put("quantity", nums);//数量
	        String whereClaus = "commodityid=?";
	        db.update("table_work_service_commodity", cvShop, whereClaus,new String[]{String.valueOf(commodityId)});
	    }
	  
	  /**
	   * Only rows whose quantity is above 0 are touched. With nums 5, a row at 3 becomes 5 while a
	   * row at 0 stays 0; with nums 0, every positive quantity is reset to 0.
	   */
	  public static void updateServiceAllCommodityNums(SQLiteDatabase db, double nums) {

	        ContentValues cvShop = new ContentValues();
	        cvShop.put("quantity", nums);//数量
	        String whereClaus = "quantity>?";
	        db.update("table_work_service_commodity", cvShop, whereClaus,new String[]{String.valueOf(0)});
	    }

	public static ArrayList<BasicCommodityForm> getCommodityInfoListByQuantity(SQLiteDatabase db, String requestType, int nums) {
		
		ArrayList<BasicCommodityForm> arrayList = new ArrayList<BasicCommodityForm>();
		// requestType is pasted into the SQL as the comparison operator, so it must be a valid
		// operator such as ">" or "=". With ">" and nums 0 the selection becomes quantity>? with
		// argument 0, which returns the commodities that have stock.
		String selection = "quantity"+requestType+"?";
		String []selectionArgs = {String.valueOf(nums)};
		Cursor cursor = Database.query(db, false, "table_work_service_commodity", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					BasicCommodityForm commodityForm = new BasicCommodityForm();
					commodityForm.setCommodityID(cursor.getInt(cursor.getColumnIndex("commodityid")));
					commodityForm.setSortID(cursor.getInt(cursor.getColumnIndex("sortid")));
					commodityForm.setScaleName(cursor.getString(cursor.getColumnIndex("scalename")));
					commodityForm.setScaleID(cursor.getInt(cursor.getColumnIndex("scaleid")));
					commodityForm.setCommodityName(cursor.getString(cursor.getColumnIndex("commodityname")));
					commodityForm.setNameID(cursor.getInt(cursor.getColumnIndex("nameid")));
					commodityForm.setProductinDate(cursor.getString(cursor.getColumnIndex("productindate")));
					commodityForm.setCommodityCode(cursor.getString(cursor.getColumnIndex("commoditycode")));
					arrayList.add(commodityForm);
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return arrayList;
	}
	
	/**根据commodityid查询名字和包装*/
  	public static  String[] getCommodityNameScale(SQLiteDatabase mSQLiteDatabase,int commodityid){
  		// Index 0 holds the commodity name and index 1 the scale name; both are empty strings when
  		// no commodity has the id.
  		String[] names = new String[2];
    	
    	BasicCommodityForm form = getCommodityInfoByCommodityId(mSQLiteDatabase,commodityid);
    	if(form != null){
    		names[0] =  form.getCommodityName();
    		names[1] =  form.getScaleName();
    	}else{
    		names[0] = "";
    		names[1] = "";
    	}
    	return names;
  	}
  	
  	/*根据sortid和数量来查询商品 */
	public static ArrayList<BasicCommodityForm> getCommodityInfoListByQuantity2(SQLiteDatabase db, String requestType, int nums, int sortid) {
		
		ArrayList<BasicCommodityForm> arrayList = new ArrayList<BasicCommodityForm>();
		// Uses the same operator splice as getCommodityInfoListByQuantity, further limited to one
		// sort. For example, ">", 0 and sort 7 yield quantity>? and sortid=? with arguments 0 and
		// 7.
		String selection = "quantity"+requestType+"? and sortid=?";
		String []selectionArgs = {String.valueOf(nums),String.valueOf(sortid)};
		Cursor cursor = Database.query(db, false, "table_work_service_commodity", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					BasicCommodityForm commodityForm = new BasicCommodityForm();
					commodityForm.setCommodityID(cursor.getInt(cursor.getColumnIndex("commodityid")));
					commodityForm.setSortID(cursor.getInt(cursor.getColumnIndex("sortid")));
					commodityForm.setScaleName(cursor.getString(cursor.getColumnIndex("scalename")));
					commodityForm.setScaleID(cursor.getInt(cursor.getColumnIndex("scaleid")));
					commodityForm.setCommodityName(cursor.getString(cursor.getColumnIndex("commodityname")));
					commodityForm.setNameID(cursor.getInt(cursor.getColumnIndex("nameid")));
					commodityForm.setProductinDate(cursor.getString(cursor.getColumnIndex("productindate")));
					commodityForm.setCommodityCode(cursor.getString(cursor.getColumnIndex("commoditycode")));
					arrayList.add(commodityForm);
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return arrayList;
	}
}
