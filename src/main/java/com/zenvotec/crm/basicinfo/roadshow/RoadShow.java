/*
 * Stores road-show plans from a JSON feed in table_basic_roadshow and reads them back by date as
 * RoadShowForm objects. parserRoadShow writes through the Database helper, keyed by PlanId, while
 * the two getters query the table directly and map the first row found for each date.
 */
package com.zenvotec.crm.basicinfo.roadshow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadShow {
      /**
       * Reads JSON key PlanID into column PlanId; missing fields become 0 or empty strings through
       * optInt and optString. An existing PlanId is updated, otherwise a row is added, so a PlanId
       * repeated in one batch keeps the last values.
       */
      public static void parserRoadShow(SQLiteDatabase sqLiteDatabase, Database aDatabase, JSONArray formArr) throws JSONException{
    	  
    	  for (int j = 0; j < formArr.length(); j++) {
	  			JSONObject obj = formArr.getJSONObject(j);	  		
	  			ContentValues cv = new ContentValues();
	  			int planId = obj.optInt("PlanID");
	  			 cv.put("PlanId", planId);
	  			 cv.put("Date", obj.optString( "Date" ));
	  			 cv.put("Address", obj.optString( "Address" ));
	  			 cv.put("Time", obj.optString( "Time" ));
	  			 cv.put("Driver", obj.optString( "Driver" ));
	  			 cv.put("Mobile", obj.optString( "Mobile" ));
	  			 cv.put("Content", obj.optString( "Content" ));
	  		  if( BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "table_basic_roadshow", "PlanId", planId) ) {
	  			  aDatabase.UpData( sqLiteDatabase,
						cv,
						"table_basic_roadshow",
						"PlanId",
						planId );
	  		  } else {
	  			  
	  			  aDatabase.AddData( sqLiteDatabase,
							cv,
					"table_basic_roadshow" );
	  		  }
    	  }

      }
	  /**
	   * Takes only the first row for each date. Dates without rows add nothing, so the result can
	   * be shorter than date and its positions need not line up with the input.
	   */
	  public static List<RoadShowForm> getRoadShowFormArray(SQLiteDatabase sqLiteDatabase ,  String[] date ){	
		     List<RoadShowForm> curRoadShowFormList = new ArrayList<RoadShowForm>();
		     for( int i  = 0; i < date.length; ++i ){
		    	 Cursor cur = sqLiteDatabase.query(true, "table_basic_roadshow",null,
		                    "Date"+"=?",new String[]{ date[i] },null,null,null,null);
	            if( cur!= null &&  cur.getCount() > 0){  
	            	cur.moveToFirst();
	            	RoadShowForm obj = new RoadShowForm();
	            	obj.setAddress(cur.getString(cur.getColumnIndex("Address")));
	            	obj.setContent(cur.getString(cur.getColumnIndex("Content")));
	            	obj.setDate(cur.getString(cur.getColumnIndex("Date")));
	            	obj.setDriver(cur.getString(cur.getColumnIndex("Driver")));
	            	obj.setMobile(cur.getString(cur.getColumnIndex("Mobile")));
	            	obj.setPlanID( cur.getInt(cur.getColumnIndex("PlanId")) );
	            	obj.setTime(cur.getString(cur.getColumnIndex("Time")));
	            	curRoadShowFormList.add(obj);
	            }
	            if( cur != null ) cur.close();
	            
	        }
	        return curRoadShowFormList;
	   }
	  
	  /**
	   * Returns null when no row matches or no cursor comes back; the cursor is closed in both
	   * cases.
	   */
	  public static RoadShowForm getRoadShowForm(SQLiteDatabase sqLiteDatabase ,  String date ){	     
		      RoadShowForm obj = new RoadShowForm();
	     Cursor cur = sqLiteDatabase.query(true, "table_basic_roadshow",null,
	                    "Date"+"=?",new String[]{ date },null,null,null,null);
            if( cur!= null &&  cur.getCount() > 0){  
            	cur.moveToFirst();
            	
            	obj.setAddress(cur.getString(cur.getColumnIndex("Address")));
            	obj.setContent(cur.getString(cur.getColumnIndex("Content")));
            	obj.setDate(cur.getString(cur.getColumnIndex("Date")));
            	obj.setDriver(cur.getString(cur.getColumnIndex("Driver")));
            	obj.setMobile(cur.getString(cur.getColumnIndex("Mobile")));
            	obj.setPlanID( cur.getInt(cur.getColumnIndex("PlanId")) );
            	obj.setTime(cur.getString(cur.getColumnIndex("Time")));
            	
            }else{
            	obj = null;
            }
            if( cur != null ) cur.close();
	        return obj;
	   }
}
