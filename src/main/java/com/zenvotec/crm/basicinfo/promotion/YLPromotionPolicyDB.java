/*
 * Stores promotion policies received as JSON in a local SQLite table and reads them back as
 * FormYLPolicyPromotion objects. parserYLPromotion updates, inserts or deletes rows keyed by
 * PromotionID. getPolicyPromotion and getPromotionList load rows through the shared setForm
 * mapper, and the list keeps only promotions whose date range covers today and that
 * BaseInfoReferUtil accepts for the store. The commodity and gift columns hold packed text, which
 * parseCommoditys and parseGifts split on ';' between entries and ',' between fields into lists
 * the caller supplies.
 */
package com.zenvotec.crm.basicinfo.promotion;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLPromotionPolicyDB {
	public static final String TABLE_BASIC_YL_PROMOTION = "table_basic_yl_promotion";

	/**
	 * Several columns are filled from JSON keys with other names: Commodity from StrCommodity,
	 * Combo_Min from ComboMinNum, YL_Gift from StrYLGift and GiftMode from OrderGiftMode.
	 * parserYLPromotion and setForm must stay in step with these names.
	 */
	public interface YLPromotionColumns extends BaseColumns {
		String TABLE_PROMOTIONID = "PromotionID";
		String TABLE_BEGINTIME = "BeginTime";
		String TABLE_ENDTIME = "EndTime";
		String TABLE_TITLE = "Title";
		String TABLE_CONTENT = "Content";
		String TABLE_COMMODITY = "Commodity";
		String TABLE_COMBO_MIN = "Combo_Min";
		String TABLE_LEVEL_NUM = "LevelNum";
		String TABLE_YL_GIFT = "YL_Gift";
		String TABLE_OTHER_GIFT = "Other_Gift";
		String TABLE_GIFT_MODE = "GiftMode";
		String TABLE_STRCHANNEL = "StrChannel";
		String TABLE_STRFRANCHISER = "StrFranchiser";
		/**
		 * A Flag of 3 deletes the row instead of storing it, so rows written by parserYLPromotion
		 * never hold 3 here.
		 */
		String TABLE_FLAG = "flag";
		String TABLE_TOTALMONEY = "TotalMoney";
		String TABLE_PUTMONEY = "PutMoney";
		String TABLE_APPROVEMONEY = "ApproveMoney";
	}
	
	/**
	 * PromotionID has no UNIQUE constraint; one row per ID is kept only because parserYLPromotion
	 * updates when a matching row already exists.
	 */
	public static final String CREATE_TABLE_YL_PROMOTION_POLICY = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_BASIC_YL_PROMOTION + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY"
		+ "," + YLPromotionColumns.TABLE_BEGINTIME + " TEXT"
		+ "," + YLPromotionColumns.TABLE_COMBO_MIN + " TEXT"
		+ "," + YLPromotionColumns.TABLE_COMMODITY + " TEXT"
		+ "," + YLPromotionColumns.TABLE_CONTENT + " TEXT"
		+ "," + YLPromotionColumns.TABLE_ENDTIME + " TEXT"
		+ "," + YLPromotionColumns.TABLE_YL_GIFT + " TEXT" 
		+ "," + YLPromotionColumns.TABLE_OTHER_GIFT + " TEXT"
		+ "," + YLPromotionColumns.TABLE_GIFT_MODE + " INTEGER"
		+ "," + YLPromotionColumns.TABLE_LEVEL_NUM + " INTEGER"
		+ "," + YLPromotionColumns.TABLE_PROMOTIONID + " INTEGER" 
		+ "," + YLPromotionColumns.TABLE_STRCHANNEL + " TEXT"
		+ "," + YLPromotionColumns.TABLE_STRFRANCHISER + " TEXT"
		+ "," + YLPromotionColumns.TABLE_TITLE + " TEXT"
		+ "," + YLPromotionColumns.TABLE_TOTALMONEY + " TEXT"
		+ "," + YLPromotionColumns.TABLE_PUTMONEY + " TEXT"
		+ "," + YLPromotionColumns.TABLE_APPROVEMONEY + " TEXT"
		+ "," + YLPromotionColumns.TABLE_FLAG + " INTEGER" + ")";

	/**
	 * Applies records in array order, so a later record with the same PromotionID overwrites or
	 * deletes what an earlier one wrote. optInt reads a missing PromotionID or Flag as 0.
	 */
	public static void parserYLPromotion(SQLiteDatabase sqlite, JSONArray form) throws JSONException {

		for(int i = 0; i < form.length(); i++) {
			JSONObject node = form.getJSONObject(i);
			int promotionId = node.optInt("PromotionID");
			int flag = node.optInt("Flag");
			
			String selection = YLPromotionColumns.TABLE_PROMOTIONID + " = ?";
			String[] selectionArgs = { String.valueOf(promotionId) };
			// The same selection drives the existence check, the delete and the update.
			boolean exist = BaseInfoReferUtil.isExistByCondition(sqlite, TABLE_BASIC_YL_PROMOTION, selection, selectionArgs);
			//flag为3表示删除
			if (flag == 3) {
				// Deleting an absent ID does nothing, and continue skips building values, so
				// nothing is written for this record.
				if (exist) {
					sqlite.delete(TABLE_BASIC_YL_PROMOTION, selection, selectionArgs);
				}
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put(YLPromotionColumns.TABLE_BEGINTIME, node.optString("BeginTime"));
			cv.put(YLPromotionColumns.TABLE_COMMODITY, node.optString("StrCommodity"));
			cv.put(YLPromotionColumns.TABLE_COMBO_MIN, node.optString("ComboMinNum"));
			cv.put(YLPromotionColumns.TABLE_CONTENT, node.optString("Content"));
			cv.put(YLPromotionColumns.TABLE_ENDTIME, node.optString("EndTime"));
			cv.put(YLPromotionColumns.TABLE_FLAG, flag);
			cv.put(YLPromotionColumns.TABLE_YL_GIFT, node.optString("StrYLGift"));
			cv.put(YLPromotionColumns.TABLE_OTHER_GIFT, node.optString("StrOtherGift"));
			cv.put(YLPromotionColumns.TABLE_GIFT_MODE, node.optInt("OrderGiftMode"));
			// LevelNum is capped at 10: a feed value of 12 is stored as 10, while 4 stays 4.
			// parseGifts later tests the loaded value against 0.
			cv.put(YLPromotionColumns.TABLE_LEVEL_NUM, Math.min(node.optInt("LevelNum"), 10));
			cv.put(YLPromotionColumns.TABLE_PROMOTIONID, promotionId);
			cv.put(YLPromotionColumns.TABLE_STRCHANNEL, node.optString("StrChannel"));
			cv.put(YLPromotionColumns.TABLE_STRFRANCHISER, node.optString("StrFranchiser"));
			cv.put(YLPromotionColumns.TABLE_TITLE, node.optString("Title"));
			cv.put(YLPromotionColumns.TABLE_TOTALMONEY, node.optString("TotalMoney"));
			cv.put(YLPromotionColumns.TABLE_PUTMONEY, node.optString("PutMoney"));
			cv.put(YLPromotionColumns.TABLE_APPROVEMONEY, node.optString("ApproveMoney"));
			
			if (exist) {
				sqlite.update(TABLE_BASIC_YL_PROMOTION, cv, selection, selectionArgs);
			} else {
				sqlite.insert(TABLE_BASIC_YL_PROMOTION, null, cv);
			}
		}
	}

	/**
	 * Returns the first row whose PromotionID matches, or null when none matches or no cursor
	 * comes back; the cursor is closed before returning.
	 */
	public static FormYLPolicyPromotion getPolicyPromotion(SQLiteDatabase sqlite, int promotionId) {
		Cursor cur = sqlite.query(TABLE_BASIC_YL_PROMOTION, null, YLPromotionColumns.TABLE_PROMOTIONID + " = ?", 
				new String[]{ String.valueOf(promotionId) }, null, null, null);
		
		FormYLPolicyPromotion item = null;
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				item = new FormYLPolicyPromotion();
				setForm(cur, item);
			}
			cur.close();
		}
		return item;
	}
	
	/**
	 * Appends to outList without clearing it first; a null outList makes the call do nothing.
	 */
	public static void getPromotionList(SQLiteDatabase sqlite, int storeId, ArrayList<FormYLPolicyPromotion> outList) {
		if (outList != null) {
			String date = GpsUtils.getDate();
			Cursor cur = sqlite.query(TABLE_BASIC_YL_PROMOTION, null, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				
				do {
					FormYLPolicyPromotion item = new FormYLPolicyPromotion();
					setForm(cur, item);
					String beginDate = item.getBeginTime();
					String endDate = item.getEndTime();
					String strChannel = item.getStrChannel();
					String strFranchiser = item.getStrFranchiser();
					// Both bounds are inclusive, so a date equal to EndTime is still listed.
					// String.compareTo orders text character by character, so this follows date
					// order only when GpsUtils.getDate and the stored times share one fixed-width
					// format.
					if (date.compareTo(beginDate) >= 0 && date.compareTo(endDate) <= 0
						&& BaseInfoReferUtil.isPolicyCanExist(sqlite, storeId, strChannel, strFranchiser)) {
						outList.add(item);
					}
					
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	//解析商品
	public static void parseCommoditys(int levelNum, String str, ArrayList<FormPromotionCommodity> outList) {
		// outList is cleared only when there is text to parse, so an empty str leaves it
		// untouched. Entries with fewer than levelNum + 7 fields are skipped silently.
		if (!TextUtils.isEmpty(str) && outList != null) {
			outList.clear();
			//端口号,分类号,子品项号,组合数,是否必选,(自定义),是否必选,等级1-n
			//每个商品信息用分号隔开
			String[] ary = GpsUtils.yxStringSplit(str, ';');
			if (ary != null) {
				for (int i = 0; i < ary.length; i++) {
					String[] itemAry = GpsUtils.yxStringSplit(ary[i], ',');
					// With levelNum 2 an entry needs 9 fields and its levels come from fields 7
					// and 8. With levelNum 0 it needs 7 fields, and its single level comes from
					// field 3.
					if (itemAry != null && itemAry.length >= levelNum + 7) {
						FormPromotionCommodity item = new FormPromotionCommodity();
						item.setPortId(GpsUtils.strToInt(itemAry[0]));
						item.setSortId(GpsUtils.strToInt(itemAry[1]));
						item.setScaleId(GpsUtils.strToInt(itemAry[2]));
						item.setIsMust(GpsUtils.strToInt(itemAry[6]));
						ArrayList<Integer> levelList = new ArrayList<Integer>();
						if (levelNum == 0) {
							levelList.add(GpsUtils.strToInt(itemAry[3]));
						} else {
							for (int j = 0; j < levelNum; j++) {
								levelList.add(GpsUtils.strToInt(itemAry[j + 7]));
							}
						}
						item.setLevelInfo(levelList);
						
						outList.add(item);
					}
				}
			}
		}
	}
	
	//解析赠品
	public static int parseGifts(int levelId, FormYLPolicyPromotion promotion, ArrayList<FormPromotionGiftItem> outList) {
		// Stays 0 when promotion or outList is null or no gift matches. Otherwise it holds the
		// mode of the last matching gift, so a matching entry in the other-gift list overrides one
		// from the YL gift list. outList is appended to, not cleared.
		int giftMode = 0;
		if (promotion != null && outList != null) {
			
			//解析依旧赠品
			//端口号,分类号,子品项号,箱数,瓶数,等级序号,赠品方式,(自定义)
			//每个赠品信息用;分隔,赠品信息内部用,分隔
			String[] ary = GpsUtils.yxStringSplit(promotion.getStrYLGift(), ';');
			if (ary != null) {
				for (int i = 0; i < ary.length; i++) {
					String[] itemAry = GpsUtils.yxStringSplit(ary[i], ',');
					if (itemAry != null && itemAry.length >= 8) {
						// A promotion with LevelNum 0 takes every entry; otherwise only entries
						// whose field 5 equals levelId are kept.
						if (promotion.getLevelNum() == 0 || levelId == GpsUtils.strToInt(itemAry[5])) {
							FormPromotionGiftItem item = new FormPromotionGiftItem();
							item.setBotNum(GpsUtils.strToInt(itemAry[4]));
							item.setBoxNum(GpsUtils.strToInt(itemAry[3]));
							item.setScaleId(GpsUtils.strToInt(itemAry[2]));
							item.setSortId(GpsUtils.strToInt(itemAry[1]));
							item.setPortId(GpsUtils.strToInt(itemAry[0]));
							item.setGiftName("");
							// Type 1 marks entries from the YL gift list, which carry an empty
							// name; type 2 below marks other gifts.
							item.setGiftType(1);
							giftMode = GpsUtils.strToInt(itemAry[6]);
							outList.add(item);
						}
					}
				}
			}
			
			//解析其他赠品
			//赠品名称,赠品数量,等级序号,赠品方式,赠品价格
			//每个赠品信息用;分隔,赠品信息内部用,分隔
			ary = GpsUtils.yxStringSplit(promotion.getStrOtherGift(), ';');
			if (ary != null) {
				for (int i = 0; i < ary.length; i++) {
					String[] itemAry = GpsUtils.yxStringSplit(ary[i], ',');
					// Other gifts need at least 5 fields. Their level is in field 2 and their mode
					// in field 3; the quantity goes into BoxNum, with BotNum 0.
					if (itemAry != null && itemAry.length >= 5) {
						if (promotion.getLevelNum() == 0 || levelId == GpsUtils.strToInt(itemAry[2])) {
							FormPromotionGiftItem item = new FormPromotionGiftItem();
							item.setBotNum(0);
							item.setBoxNum(GpsUtils.strToInt(itemAry[1]));
							item.setGiftName(itemAry[0]);
							item.setGiftType(2);
							giftMode = GpsUtils.strToInt(itemAry[3]);
							item.setGiftPrice(itemAry[4]);
							outList.add(item);
						}
					}
				}
			}
		}
		return giftMode;
	}
	
	/**
	 * Copies the cursor's current row by column name, so the caller must position the cursor
	 * first. Both callers query with a null projection, which returns every column read here.
	 */
	private static void setForm(Cursor cur, FormYLPolicyPromotion item) {
		if (cur != null && item != null) {
			item.setBeginTime(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_BEGINTIME)));
			item.setComboMinNum(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_COMBO_MIN)));
			item.setContent(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_CONTENT)));
			item.setEndTime(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_ENDTIME)));
			item.setFlag(cur.getInt(cur.getColumnIndex(YLPromotionColumns.TABLE_FLAG)));
			item.setLevelNum(cur.getInt(cur.getColumnIndex(YLPromotionColumns.TABLE_LEVEL_NUM)));
			item.setOrderGiftMode(cur.getInt(cur.getColumnIndex(YLPromotionColumns.TABLE_GIFT_MODE)));
			item.setPromotionID(cur.getInt(cur.getColumnIndex(YLPromotionColumns.TABLE_PROMOTIONID)));
			item.setStrCommodity(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_COMMODITY)));
			item.setStrYLGift(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_YL_GIFT)));
			item.setStrOtherGift(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_OTHER_GIFT)));
			item.setStrChannel(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_STRCHANNEL)));
			item.setStrFranchiser(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_STRFRANCHISER)));
			item.setTitle(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_TITLE)));
			item.setTotalMoney(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_TOTALMONEY)));
			item.setPutMoney(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_PUTMONEY)));
			item.setApproveMoney(cur.getString(cur.getColumnIndex(YLPromotionColumns.TABLE_APPROVEMONEY)));
		}
	}

}
