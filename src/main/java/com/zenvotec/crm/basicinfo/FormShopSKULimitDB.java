/*
 * Caches per-product-line SKU limit values in one local SQLite table, using FormShopSKUTarget as
 * the value holder. parserShopSkuLimit maps each server JSON object to eight integer columns and
 * appends it as a new row. getShopSkuLimitById reads back the first stored row. The table, created
 * from CREATE_TABLE_BASIC_SHOPSKU_LIMIT, must exist before either method runs.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormShopSKULimitDB {
	
	public static final String  TABLE_BASIC_SHOPSKU_LIMIT         = "table_basic_shopsku_limit";
	
	/**
	 * Rows carry no server key, only the local _id, so nothing here updates or replaces a stored
	 * row; only inserts are issued.
	 */
	public static final String  CREATE_TABLE_BASIC_SHOPSKU_LIMIT  = "CREATE TABLE IF NOT EXISTS " + TABLE_BASIC_SHOPSKU_LIMIT + " ("
																		+ "_id INTEGER PRIMARY KEY,"
																		+ "milkpet INTEGER,"
																		+ "milktp INTEGER,"
																		+ "milktpfifteen INTEGER,"
																		+ "porridgecan INTEGER,"
																		+ "porridge INTEGER,"
																		+ "coffeecan INTEGER,"
																		+ "coffeepet INTEGER,"                          
																		+ "porridgejp INTEGER)";
	
	public interface ShopSKULimitColumns extends BaseColumns {
		public static final String TABLE_MILKPET   		            = "milkpet";
		public static final String TABLE_MILKTP 					= "milktp";
		/**
		 * The milktpfifteen column is paired with the MilkPET15 JSON key and field on both the
		 * write and the read path, so renaming one side needs the other changed too.
		 */
		public static final String TABLE_MILKTP_FIFTEEN 			= "milktpfifteen";
		public static final String TABLE_PORRIDGECAN 				= "porridgecan";
		public static final String TABLE_PORRIDGE             		= "porridge";
		public static final String TABLE_COFFEECAN            		= "coffeecan";
		public static final String TABLE_COFFEEPET            		= "coffeepet";
		public static final String TABLE_PORRIDGE_JP            	= "porridgejp";
	}
	
	public static void parserShopSkuLimit(SQLiteDatabase sqlite, JSONArray formArr) throws JSONException {
		// GradeID and ChannelID of the target are never set on this path and stay 0.
		FormShopSKUTarget form = null;
		ArrayList<FormShopSKUTarget> forms = new ArrayList<FormShopSKUTarget>();
		for(int j = 0; j < formArr.length(); j++){
			form = new FormShopSKUTarget();
			JSONObject jsonObj = formArr.getJSONObject(j);
			
			// optInt turns a missing or non-numeric key into 0, so an absent product line is
			// stored as 0.
			form.setMilkPET(jsonObj.optInt("MilkPET"));
			form.setMilkTP(jsonObj.optInt("MilkTP"));
			form.setPorridgeCAN(jsonObj.optInt("PorridgeCAN"));
			form.setPorridge(jsonObj.optInt("Porridge"));
			form.setCoffeeCAN(jsonObj.optInt("CoffeeCAN"));
			form.setCoffeePET(jsonObj.optInt("CoffeePET"));
			form.setMilkPET15(jsonObj.optInt("MilkPET15"));
			form.setPorridgeJP(jsonObj.optInt("PorridgeJP"));
			forms.add(form);
		}
		
		if(forms.size() > 0){
			ContentValues cv = new ContentValues();
			for(int i = 0; i < forms.size(); i++){
				cv.put(ShopSKULimitColumns.TABLE_MILKPET, forms.get(i).getMilkPET());
				cv.put(ShopSKULimitColumns.TABLE_MILKTP, forms.get(i).getMilkTP());
				cv.put(ShopSKULimitColumns.TABLE_PORRIDGECAN, forms.get(i).getPorridgeCAN());
				cv.put(ShopSKULimitColumns.TABLE_PORRIDGE, forms.get(i).getPorridge());
				cv.put(ShopSKULimitColumns.TABLE_COFFEECAN, forms.get(i).getCoffeeCAN());
				cv.put(ShopSKULimitColumns.TABLE_COFFEEPET, forms.get(i).getCoffeePET());
				cv.put(ShopSKULimitColumns.TABLE_MILKTP_FIFTEEN, forms.get(i).getMilkPET15());
				cv.put(ShopSKULimitColumns.TABLE_PORRIDGE_JP ,forms.get(i).getPorridgeJP());
				// Each call appends one row per element, with no delete or transaction. For
				// example, two calls with two elements each leave four rows.
				Database.insert(sqlite, TABLE_BASIC_SHOPSKU_LIMIT, cv);
			}
		}
	}
	
	/**
	 * Takes no id and reads the first row of an unordered distinct query. With several rows, which
	 * one comes first is whatever SQLite returns. An empty table yields a target with every value
	 * 0.
	 */
	public static FormShopSKUTarget getShopSkuLimitById(SQLiteDatabase sqlite){
		FormShopSKUTarget target = new FormShopSKUTarget();
		Cursor cur = sqlite.query(true, TABLE_BASIC_SHOPSKU_LIMIT, null, null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
		    cur.moveToFirst();
		    target.setMilkPET(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_MILKPET)));
		    target.setMilkTP(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_MILKTP)));
		    target.setPorridgeCAN(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_PORRIDGECAN)));
		    target.setPorridge(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_PORRIDGE)));
		    target.setCoffeeCAN(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_COFFEECAN)));
		    target.setCoffeePET(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_COFFEEPET)));
		    target.setMilkPET15(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_MILKTP_FIFTEEN)));
		    target.setPorridgeJP(cur.getInt(cur.getColumnIndex(ShopSKULimitColumns.TABLE_PORRIDGE_JP)));
		}
        if(cur != null)
            cur.close();
		return target;
	}
}
