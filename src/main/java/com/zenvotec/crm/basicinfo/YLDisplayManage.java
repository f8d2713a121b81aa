/*
 * Reads, updates and prunes rows of table_other_query_yl_display, turning each row into a
 * FormYLDisplay. Both read paths and the write path use the same column-to-field pairing, so a
 * column mapped in one is mapped in the other two as well. clearDisabledPolicy loads every row
 * through getDisplayItems and deletes those its rules reject. checkDisplayState instead reads
 * table_basic_visitedshop and table_other_yl_display to raise a display's state from visits not
 * yet uploaded. Every method takes the caller's open database and closes each cursor it opens.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class YLDisplayManage {
	
	/**
	 * Returns null when no row has this id; if several rows match, only the first is read.
	 */
	public static FormYLDisplay getDisplayById(SQLiteDatabase sqlite, int displayId) {
		FormYLDisplay display = null;
		Cursor cur = sqlite.query("table_other_query_yl_display", null, "displayid=?", new String[]{String.valueOf(displayId)}, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			display = new FormYLDisplay();
			// The id comes from the argument, not from the cursor.
			display.setDisplayID(displayId);
			display.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
			display.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
			display.setDisplayDays(cur.getInt(cur.getColumnIndex("day")));
			display.setGiftType(cur.getInt(cur.getColumnIndex("gifttype")));
			display.setState(cur.getInt(cur.getColumnIndex("state")));
			display.setFlag(cur.getInt(cur.getColumnIndex("flag")));
			display.setTitle(cur.getString(cur.getColumnIndex("title")));
			display.setDemand(cur.getString(cur.getColumnIndex("demand")));
			display.setStrCommodity(cur.getString(cur.getColumnIndex("commodity")));
			display.setMoney(cur.getString(cur.getColumnIndex("money")));
			display.setPolicyBeginTime(cur.getString(cur.getColumnIndex("policy_begin")));
			display.setPolicyEndTime(cur.getString(cur.getColumnIndex("policy_end")));
			display.setExecBeginTime(cur.getString(cur.getColumnIndex("exec_begin")));
			display.setExecEndTime(cur.getString(cur.getColumnIndex("exec_end")));
		}
		if (cur != null) {
			cur.close();
		}
		
		return display;
	}
	
    /**
     * A shopId of 0 selects every row instead of filtering. The result is never null and is empty
     * when nothing matches.
     */
    public static ArrayList<FormYLDisplay> getDisplayItems(SQLiteDatabase sqlite, int shopId) {
    	ArrayList<FormYLDisplay> displayArray = new ArrayList<FormYLDisplay>();
    	displayArray.clear();
    	Cursor cur;
    	if (shopId == 0) {
	    	cur = sqlite.query("table_other_query_yl_display",
	                null, null, null, null, null, null);
    	} else {
    		cur = sqlite.query("table_other_query_yl_display",
    				null, "shopid=?", new String[]{String.valueOf(shopId)}, null, null, null);
    	}
    	if (cur != null && cur.getCount() > 0) {
    		cur.moveToFirst();
    		do {
    			FormYLDisplay display = new FormYLDisplay();
    			display.setDisplayID(cur.getInt(cur.getColumnIndex("displayid")));
    			display.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
    			display.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
    			display.setDisplayDays(cur.getInt(cur.getColumnIndex("day")));
    			display.setGiftType(cur.getInt(cur.getColumnIndex("gifttype")));
    			display.setState(cur.getInt(cur.getColumnIndex("state")));
    			display.setFlag(cur.getInt(cur.getColumnIndex("flag")));
    			display.setTitle(cur.getString(cur.getColumnIndex("title")));
    			display.setDemand(cur.getString(cur.getColumnIndex("demand")));
    			display.setStrCommodity(cur.getString(cur.getColumnIndex("commodity")));
    			display.setMoney(cur.getString(cur.getColumnIndex("money")));
    			display.setPolicyBeginTime(cur.getString(cur.getColumnIndex("policy_begin")));
    			display.setPolicyEndTime(cur.getString(cur.getColumnIndex("policy_end")));
    			display.setExecBeginTime(cur.getString(cur.getColumnIndex("exec_begin")));
    			display.setExecEndTime(cur.getString(cur.getColumnIndex("exec_end")));
    			displayArray.add(display);
    		} while (cur.moveToNext());
    	}
    	
    	if (cur != null) {
    		cur.close();
    	}
    	
        return displayArray;
    }  
    
    /**
     * Rewrites every mapped column of the row with the object's displayid. With no such row
     * nothing changes, since no insert is made.
     */
    public static void modifyDisplayItem(SQLiteDatabase sqlite, FormYLDisplay display) {
    	ContentValues cv = new ContentValues();
    	int displayId = display.getDisplayID();
    	cv.put("displayid", displayId);
    	cv.put("policyid", display.getPolicyID());
    	cv.put("shopid", display.getShopID());
    	cv.put("day", display.getDisplayDays());
    	cv.put("gifttype", display.getGiftType());
    	cv.put("state", display.getState());
    	cv.put("flag", display.getFlag());
    	cv.put("title", display.getTitle());
    	cv.put("demand", display.getDemand());
    	cv.put("commodity", display.getStrCommodity());
    	cv.put("money", display.getMoney());
    	cv.put("policy_begin", display.getPolicyBeginTime());
    	cv.put("policy_end", display.getPolicyEndTime());
    	cv.put("exec_begin", display.getExecBeginTime());
    	cv.put("exec_end", display.getExecEndTime());
    	sqlite.update("table_other_query_yl_display", cv, "displayid=" + displayId, null);
    }
    
    /**
     * Pending visits are visitedshop rows with a non-empty endtime and an isupload other than 1.
     * Among this display's rows whose visittime equals a pending start time, the first whose state
     * exceeds the given one is returned; otherwise the given state is returned. Example: given 0
     * and matching rows with states 2 then 3, the loop stops at 2 and returns 2.
     */
    public static int checkDisplayState(SQLiteDatabase sqlite, int displayId, int state) {
    	ArrayList<String> beginTimes = new ArrayList<String>();
    	Cursor cur = sqlite.query("table_basic_visitedshop", null, null, null, null, null, null);
    	if (cur != null && cur.getCount() > 0) {
    		cur.moveToFirst();
    		do {
    			String endTime = cur.getString(cur.getColumnIndex("endtime"));
    			if (endTime != null && endTime.length() != 0) {
    				if (cur.getInt(cur.getColumnIndex("isupload")) != 1) {
    					beginTimes.add(cur.getString(cur.getColumnIndex("starttime")));
    				}
    			}
    		} while (cur.moveToNext());
    	}
    	if (cur != null) {
    		cur.close();
    	}
    	// With no pending visits the second query is skipped and the input state is returned
    	// unchanged.
    	if (beginTimes.size() != 0) {
    		cur = sqlite.query("table_other_yl_display", null, "display_id=?", new String[]{String.valueOf(displayId)}, null, null, null);
    		if (cur != null && cur.getCount() > 0) {
    			cur.moveToFirst();
    			do {
    				int curState = cur.getInt(cur.getColumnIndex("state"));
    				String temp = cur.getString(cur.getColumnIndex("visittime"));
    				if (beginTimes.contains(temp)) {
    					if (curState > state) {
    						state = curState;
    						break;
    					}
    				}
    			} while (cur.moveToNext());
    		}
    		if (cur != null) {
    			cur.close();
    		}
    	}
    	
    	return state;
    }
    
	/**
	 * Rules apply in order. Flag 3 deletes the row whatever its state. State 1 deletes once today
	 * is past the execution end, and state 0 once today is past the policy end. States 2 and 3
	 * always delete, and any other state keeps the row.
	 */
	public static void clearDisabledPolicy(SQLiteDatabase sqlite) {
		String today = GpsUtils.getDate();
		ArrayList<FormYLDisplay> displays = getDisplayItems(sqlite, 0);
		int num = displays.size();
		for (int i = 0; i < num; i++) {
			boolean delFlag = false;
			FormYLDisplay displayItem = displays.get(i);
			int displayId = displayItem.getDisplayID();
			int state = displayItem.getState();
			if (displayItem.getFlag() == 3) {
				delFlag = true;
			} else if (state == 1) {
				// String comparison is lexicographic and strict, so an end equal to today keeps
				// the row. It follows calendar order only when both strings share one fixed-width
				// format.
				if (today.compareTo(displayItem.getExecEndTime()) > 0) {
					delFlag = true;
				}
			} else if (state == 0) {
				if (today.compareTo(displayItem.getPolicyEndTime()) > 0) {
					delFlag = true;
				}
			} else if (state == 2 || state == 3) {
				delFlag = true;
			}
			if (delFlag) {
				// The list was loaded in full beforehand, so deletions here do not disturb the
				// loop.
				sqlite.delete("table_other_query_yl_display", "displayid=" + displayId, null);
			}
		}
	}
}
