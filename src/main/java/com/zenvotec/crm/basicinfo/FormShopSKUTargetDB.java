/*
 * Stores SKU target counts per grade and channel in a local SQLite table. The schema string
 * creates the table, parserShopSKUTarget copies a JSON array into it, and getShopSKUTargetById
 * reads one row back into a FormShopSKUTarget. Rows are matched on the pair of grade id and
 * channel id, not on _ID, so parsing updates the row for a known pair and inserts a row otherwise.
 * Both methods work on a database the caller has already opened, and neither one closes it.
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

public class FormShopSKUTargetDB 
{
	/**
	 * Column names shared by the writer and the reader, with _ID inherited from BaseColumns.
	 * Changing a value renames the column on both sides, but a table that already exists keeps its
	 * old name, because the create statement uses IF NOT EXISTS.
	 */
	public static interface ShopSKUTargetColumns extends BaseColumns 
	{
		public final static String TABLE_GRADEID = "gradeid";
		public final static String TABLE_CHANNELID = "channelid";
		public final static String TABLE_MILKPET = "milkpet";
		public final static String TABLE_MILKTP = "milktp";
		public final static String TABLE_PORRIDGE_CAN = "porridgecan";
		public final static String TABLE_PORRIDGE = "porridge";
		public final static String TABLE_COFFEECAN = "coffeecan";
		public final static String TABLE_COFFEEPET = "coffeepet";
		public final static String TABLE_MILK_PET_FIFTEEN = "milkpetfifteen";
		public final static String TABLE_PORRIDGE_JP = "porridgejp";
		
	}
	
	public static final String TABLE_BASIC_SHOPSKU_TARGET = "table_basic_shopsku_target";
	
	/**
	 * Every count is an INTEGER column. Nothing in the schema makes the grade and channel pair
	 * unique, so one row per pair is kept only by the existence check in parserShopSKUTarget.
	 */
	public static final String CREATE_TABLE_BASIC_SHOPSKU_TARGET = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_BASIC_SHOPSKU_TARGET +" ("+ 
			ShopSKUTargetColumns._ID + " INTEGER PRIMARY KEY,"+
			ShopSKUTargetColumns.TABLE_GRADEID+ " INTEGER,"+
			ShopSKUTargetColumns.TABLE_CHANNELID+ " INTEGER,"+
			ShopSKUTargetColumns.TABLE_MILKPET + " INTEGER,"+
			ShopSKUTargetColumns.TABLE_MILK_PET_FIFTEEN + " INTEGER,"+
			ShopSKUTargetColumns.TABLE_MILKTP + " INTEGER,"+
			ShopSKUTargetColumns.TABLE_PORRIDGE + " INTEGER,"+
			ShopSKUTargetColumns.TABLE_PORRIDGE_CAN + " INTEGER,"+
			ShopSKUTargetColumns.TABLE_PORRIDGE_JP + " INTEGER,"+			
			ShopSKUTargetColumns.TABLE_COFFEECAN + " INTEGER,"+
			ShopSKUTargetColumns.TABLE_COFFEEPET + " INTEGER"+			
			")";
	
	
	/**
	 * Works in two passes. It first turns every array element into a FormShopSKUTarget, then
	 * writes each one as an update or an insert. A non-object element makes getJSONObject throw
	 * before any row is written.
	 */
	public static void parserShopSKUTarget(SQLiteDatabase sqlite, JSONArray formArr) throws JSONException 
    {   	        	
         
         ArrayList<FormShopSKUTarget> forms = new ArrayList<FormShopSKUTarget>();
         FormShopSKUTarget form;
         for(int i=0; i<formArr.length(); i++)
         {
        	 form = new FormShopSKUTarget();
        	 JSONObject jsonObj = formArr.getJSONObject(i);        	 
        	 
        	 // optInt gives 0 when a key is missing or not numeric, so an absent count is stored
        	 // as 0, not as NULL.
        	 int gradeid = jsonObj.optInt("GradeID");
        	 form.setGradeID(gradeid);
        	 
        	 int channelid = jsonObj.optInt("ChannelID");
        	 form.setChannelID(channelid);
        	 
        	 int milkpet = jsonObj.optInt("MilkPET");
        	 form.setMilkPET(milkpet);
        	
        	 int milktp = jsonObj.optInt("MilkTP");
        	 form.setMilkTP(milktp);
        	
        	 int porridgecan = jsonObj.optInt("PorridgeCAN");
        	 form.setPorridgeCAN(porridgecan);
        	 
        	 int porridge = jsonObj.optInt("Porridge");
        	 form.setPorridge(porridge);
        	 
        	 int coffeecan = jsonObj.optInt("CoffeeCAN");
        	 form.setCoffeeCAN(coffeecan);
        	 
        	 int coffeepet = jsonObj.optInt("CoffeePET");
        	 form.setCoffeePET(coffeepet);
        	 
        	 // The JSON key MilkPET15 is stored in the column milkpetfifteen. The JSON keys and
        	 // the column names are spelled differently throughout.
        	 int milkpetfifteen = jsonObj.optInt("MilkPET15");
        	 form.setMilkPET15(milkpetfifteen);
        	 
        	 int porridgejp = jsonObj.optInt("PorridgeJP");
        	 form.setPorridgeJP(porridgejp);
        	 
        	 forms.add(form);
         }

         // An empty array does no database work at all.
         if(forms.size() >0)
         {
	        // One ContentValues object is reused for every row. Each pass puts all ten keys, so no
	        // value from the previous row survives into the next one.
	        ContentValues cv = new ContentValues();
	        
	        String where = FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_GRADEID + " =? "
					+ " and "
					+ FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_CHANNELID + " =? ";

	        for(int i=0; i<forms.size(); i++){

	        	cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_GRADEID, forms.get(i).getGradeID());  
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_CHANNELID, forms.get(i).getChannelID());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_MILKPET, forms.get(i).getMilkPET());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_MILKTP, forms.get(i).getMilkTP());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_PORRIDGE_CAN, forms.get(i).getPorridgeCAN());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_PORRIDGE, forms.get(i).getPorridge());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_COFFEECAN, forms.get(i).getCoffeeCAN());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_COFFEEPET, forms.get(i).getCoffeePET());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_MILK_PET_FIFTEEN, forms.get(i).getMilkPET15());
				cv.put(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_PORRIDGE_JP, forms.get(i).getPorridgeJP());

				
				// Example: {"GradeID":3,"ChannelID":5,"MilkPET":120} writes 3, 5, 120 and seven
				// zeros. It takes the update branch when isExistby2Id returns true for the pair 3
				// and 5, and the insert branch otherwise.
				if(BaseInfoReferUtil.isExistby2Id(sqlite, TABLE_BASIC_SHOPSKU_TARGET,FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_GRADEID,
										forms.get(i).getGradeID(), 
										FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_CHANNELID, 
										forms.get(i).getChannelID()))
				{
					// The bound arguments are strings, {"3","5"} in the example, and they fill the
					// two placeholders of the shared where clause in order.
					String[] whereArgs = {String.valueOf(forms.get(i).getGradeID()),String.valueOf(forms.get(i).getChannelID())};
					Database.update(sqlite, TABLE_BASIC_SHOPSKU_TARGET, cv, where, whereArgs);
				}
				else
				{
					Database.insert(sqlite, TABLE_BASIC_SHOPSKU_TARGET, cv);
				}

	        }
         }

     }
	
	
	/**
	 * Returns a FormShopSKUTarget filled from the row matching both ids. If no row matches, the
	 * object is returned exactly as constructed, and callers cannot tell that case apart from a
	 * row of zeros.
	 */
	public static FormShopSKUTarget getShopSKUTargetById(SQLiteDatabase sqLiteDatabase, int gradeid, int channelid)
	{
		FormShopSKUTarget SKUtarget = new FormShopSKUTarget();	
		
		String where = FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_GRADEID + " =? "
						+ " and "
						+ FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_CHANNELID + " =? ";
		
		String[] selectionArgs = {String.valueOf(gradeid),String.valueOf(channelid)};
		
		// The first argument, true, asks for distinct rows, and the null column list selects every
		// column. Only the first row is read even if several rows match.
		Cursor cursor = sqLiteDatabase.query(true, TABLE_BASIC_SHOPSKU_TARGET, null,  where, selectionArgs, null, null, null, null);			
		
		
		if (null != cursor && cursor.getCount() > 0) 
		{		
			cursor.moveToFirst();
			
			SKUtarget.setGradeID(cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_GRADEID)));
			SKUtarget.setChannelID(cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_CHANNELID)));

			int milkpet = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_MILKPET));
			SKUtarget.setMilkPET(milkpet);
			
			int milktp = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_MILKTP));
			SKUtarget.setMilkTP(milktp);
			
			int porridgecan = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_PORRIDGE_CAN));
			SKUtarget.setPorridgeCAN(porridgecan);
			
			int porridge = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_PORRIDGE));
			SKUtarget.setPorridge(porridge);
			
			int coffeecan = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_COFFEECAN));
			SKUtarget.setCoffeeCAN(coffeecan);
			
			int coffeepet = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_COFFEEPET));
			SKUtarget.setCoffeePET(coffeepet);
			
			int milkpetfifteen = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_MILK_PET_FIFTEEN));
			SKUtarget.setMilkPET15(milkpetfifteen);
			
			int porridgejp = cursor.getInt(cursor.getColumnIndex(FormShopSKUTargetDB.ShopSKUTargetColumns.TABLE_PORRIDGE_JP));
			SKUtarget.setPorridgeJP(porridgejp);	
		    	
		}
		
		// The cursor is closed on both paths, whether a row was found or not, before the object is
		// returned.
		if (cursor != null) 
		{
			cursor.close();
			cursor = null;
		}
		
		return SKUtarget;
	}



}
