/*
 * Stores each shop's latest self-check counts in a local SQLite table, with at most one row per
 * shop as long as every write goes through parserShopSelfCheck. The parser turns a JSON array into
 * FormShopSelfCheck objects, then updates the row for a shop id already present or inserts a new
 * one. getShopSelfCheckData reads a shop's row back into a FormShopSelfCheck. Both methods use a
 * database the caller has already opened.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormShopSelfCheckDB 
{
	/**
	 * Column names shared by the parser and the reader. Because both go through these constants, a
	 * value must stay exactly as spelled to keep reaching existing data, since the create
	 * statement uses IF NOT EXISTS and never renames a column.
	 */
	public static interface ShopSelfCheckColumns extends BaseColumns 
	{		
		public final static String TABLE_SHOPID = "shopid";				
		public final static String TABLE_LASTSELFCHECK = "lastselfcheck";
		
		public final static String TABLE_MILK_PET_ACTUAL = "milkpetactual";
		/**
		 * The JSON key MilkPETActual15 is written to this column. The stored name does not follow
		 * the JSON key, so renaming the value would cut the reader off from rows already in the
		 * table.
		 */
		public final static String TABLE_MILK_PET_FIFTEEN_ACTUAL = "milkpetfifiteenactual";
		
		public final static String TABLE_MILK_TP_ACTUAL = "milktpactual";
		public final static String TABLE_PORRIDGE_CAN_ACTUAL = "porridgecanactual";
		public final static String TABLE_PORRIDGE_ACTUAL = "porridgeactual";
		public final static String TABLE_PORRIDG_JP_ACTUAL = "porridgjpeactual"; //JP
		
		public final static String TABLE_COFFEE_CAN_ACTUAL = "coffeecanactual";
		public final static String TABLE_COFFEE_PET_ACTUAL = "coffeepetactual";						
	}
	
	public static final String TABLE_BASIC_SHOPSELFCHECK = "table_basic_shopselfcheck";
	
	/**
	 * lastselfcheck is the only TEXT column; every other column holds integers. The schema does
	 * not make shopid unique.
	 */
	public static final String CREATE_TABLE_BASIC_SHOPSELFCHECK = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_BASIC_SHOPSELFCHECK +" ("+ 
											ShopSelfCheckColumns._ID + " INTEGER PRIMARY KEY,"+
											ShopSelfCheckColumns.TABLE_SHOPID+ " INTEGER,"+											
											ShopSelfCheckColumns.TABLE_LASTSELFCHECK+ " TEXT,"+
											
											ShopSelfCheckColumns.TABLE_MILK_PET_ACTUAL+ " INTEGER,"+
											ShopSelfCheckColumns.TABLE_MILK_PET_FIFTEEN_ACTUAL+ " INTEGER,"+	
											
											ShopSelfCheckColumns.TABLE_MILK_TP_ACTUAL+ " INTEGER,"+
											ShopSelfCheckColumns.TABLE_PORRIDGE_CAN_ACTUAL+ " INTEGER,"+
											ShopSelfCheckColumns.TABLE_PORRIDGE_ACTUAL+ " INTEGER,"+
											
											ShopSelfCheckColumns.TABLE_PORRIDG_JP_ACTUAL+ " INTEGER,"+
											
											ShopSelfCheckColumns.TABLE_COFFEE_CAN_ACTUAL+ " INTEGER,"+	
											ShopSelfCheckColumns.TABLE_COFFEE_PET_ACTUAL+ " INTEGER"+
											")";	


	/**
	 * Parses every element first and writes afterwards. A JSONException from a non-object element
	 * therefore leaves the table untouched, and an empty array writes nothing.
	 */
	public static void parserShopSelfCheck(SQLiteDatabase sqlite, JSONArray formArr) throws JSONException 
    {
         ArrayList<FormShopSelfCheck> forms = new ArrayList<FormShopSelfCheck>();
         FormShopSelfCheck form;
         for(int i=0; i<formArr.length(); i++)
         {
        	 form = new FormShopSelfCheck();
        	 JSONObject jsonObj = formArr.getJSONObject(i);
        	 
        	 int shopID = jsonObj.optInt("ShopID");
        	 form.setShopID(shopID);
        	 
        	 // optString gives an empty string when the key is absent, so an empty date, not NULL,
        	 // ends up in the TEXT column.
        	 String selfCheckDate = jsonObj.optString("LastSelfCheck");
        	 form.setLastSelfCheck(selfCheckDate);

        	 int milkPETActual = jsonObj.optInt("MilkPETActual");
        	 form.setMilkPETActual(milkPETActual); 
        	 
        	 int milkPETActual15 = jsonObj.optInt("MilkPETActual15");
        	 form.setMilkPETActual15(milkPETActual15);

             int milkTPActual = jsonObj.optInt("MilkTPActual");
        	 form.setMilkTPActual(milkTPActual); 
        	 
        	 int porridgeCANActual = jsonObj.optInt("PorridgeCANActual");
        	 form.setPorridgeCANActual(porridgeCANActual);
        	 
        	 int porridgeActual = jsonObj.optInt("PorridgeActual");
        	 form.setPorridgeActual(porridgeActual);
        	 
        	 // The JSON key PorridgeActualJP goes to the column named by TABLE_PORRIDG_JP_ACTUAL,
        	 // whose value is spelled porridgjpeactual.
        	 int porridgeActualJP = jsonObj.optInt("PorridgeActualJP");
        	 form.setPorridgeActualJP(porridgeActualJP);

        	 int coffeeCANActual = jsonObj.optInt("CoffeeCANActual");
        	 form.setCoffeeCANActual(coffeeCANActual); 
        	 
        	 int coffeePETActual = jsonObj.optInt("CoffeePETActual");
        	 form.setCoffeePETActual(coffeePETActual);
        	 
        	 forms.add(form);
         }

         if(forms.size() >0)
         {
	        // The ContentValues object is shared across iterations. All ten keys are put on every
	        // pass, so each write carries only the current shop's values.
	        ContentValues cv = new ContentValues();
	        String where = FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_SHOPID + " =? ";

	        for(int i=0; i<forms.size(); i++){
	        	cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_SHOPID, forms.get(i).getShopID());  
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_LASTSELFCHECK, forms.get(i).getLastSelfCheck());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_MILK_PET_ACTUAL, forms.get(i).getMilkPETActual());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_MILK_PET_FIFTEEN_ACTUAL, forms.get(i).getMilkPETActual15());				
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_MILK_TP_ACTUAL, forms.get(i).getMilkTPActual());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_PORRIDGE_CAN_ACTUAL, forms.get(i).getPorridgeCANActual());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_PORRIDGE_ACTUAL, forms.get(i).getPorridgeActual());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_PORRIDG_JP_ACTUAL, forms.get(i).getPorridgeActualJP());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_COFFEE_CAN_ACTUAL, forms.get(i).getCoffeeCANActual());
				cv.put(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_COFFEE_PET_ACTUAL, forms.get(i).getCoffeePETActual());

				// Example: {"ShopID":42,"MilkPETActual":6} puts 42, an empty date, 6 and seven
				// zeros. It updates the rows with shopid 42 when isExistbyId returns true for 42,
				// and inserts one otherwise.
				if(BaseInfoReferUtil.isExistbyId(sqlite,TABLE_BASIC_SHOPSELFCHECK , FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_SHOPID, 
						forms.get(i).getShopID()))
				{				
					String[] whereArgs = {String.valueOf(forms.get(i).getShopID())};
					Database.update(sqlite, TABLE_BASIC_SHOPSELFCHECK, cv, where, whereArgs);
				}
				else
				{	
					Database.insert(sqlite, TABLE_BASIC_SHOPSELFCHECK, cv);					
				}
	        	
	        }
         }

     }	
	
	/**
	 * Returns a new FormShopSelfCheck, filled from the first matching row when there is one. With
	 * no row, ShopID stays 0, LastSelfCheck stays null and every count stays 0.
	 */
	public static FormShopSelfCheck getShopSelfCheckData(SQLiteDatabase sqLiteDatabase,int shopId)
	{	   	
		FormShopSelfCheck selfCheckData = new FormShopSelfCheck();			
		String where = FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_SHOPID + " =? ";
		String[] selectionArgs = {String.valueOf(shopId)};
		Cursor cursor = sqLiteDatabase.query(true, TABLE_BASIC_SHOPSELFCHECK, null,  where, selectionArgs, null, null, null, null);			
		
		
		if (null != cursor && cursor.getCount() > 0) 
		{		
			cursor.moveToFirst();			
			
			// The id comes from the argument, not from the cursor; the two are equal because the
			// query filtered on it.
			selfCheckData.setShopID(shopId);
			String lastSelfCheck = cursor.getString(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_LASTSELFCHECK));
			selfCheckData.setLastSelfCheck(lastSelfCheck);
			
			int milkPETActual = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_MILK_PET_ACTUAL));
			selfCheckData.setMilkPETActual(milkPETActual);
			
			int milkPETActual15 = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_MILK_PET_FIFTEEN_ACTUAL));
			selfCheckData.setMilkPETActual15(milkPETActual15);
			
			int milkTPActual = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_MILK_TP_ACTUAL));
			selfCheckData.setMilkTPActual(milkTPActual);
			
			int porridgeCANActual = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_PORRIDGE_CAN_ACTUAL));
			selfCheckData.setPorridgeCANActual(porridgeCANActual);
			
			int porridgeActual = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_PORRIDGE_ACTUAL));
			selfCheckData.setPorridgeActual(porridgeActual);
			
			int porridgeActualJP = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_PORRIDG_JP_ACTUAL));
			selfCheckData.setPorridgeActualJP(porridgeActualJP);
			
			int coffeeCANActual = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_COFFEE_CAN_ACTUAL));
			selfCheckData.setCoffeeCANActual(coffeeCANActual);
			
			int coffeePETActual = cursor.getInt(cursor.getColumnIndex(FormShopSelfCheckDB.ShopSelfCheckColumns.TABLE_COFFEE_PET_ACTUAL));
			selfCheckData.setCoffeePETActual(coffeePETActual);
			
		}
		
		// The cursor is closed whether or not a row was read, so the returned object holds no
		// reference into the query.
		if (cursor != null) 
		{
			cursor.close();
			cursor = null;
		}
		
		return selfCheckData;
	}
	
}
