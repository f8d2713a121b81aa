/*
 * Keeps the local deliver table in step with deliver records sent as JSON, and reads them back.
 * parserDeliver deletes, updates or inserts one row per JSON object, keyed on the deliver id. The
 * two readers map each cursor row onto a DeliverForm through setForm, which reads the same column
 * names the parser writes. getDeliverCommonditys goes from a shop to its first- and second-level
 * deliver ids, gathers the semicolon lists of commodity ids from the matching deliver rows, and
 * returns the ids that also exist in the commodity table. toIdList turns each semicolon list into
 * a comma list of numbers for the SQL in clauses.
 */
package com.zenvotec.crm.basicinfo.deliver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods; the class holds no state between calls.
 */
public class Deliver {
    /**
     * Parse the JSON array of deliver information and store it into the database
     * 
     * @param mSQLiteDatabase
     * @param formArr JSON array of deliver information
     * @throws JSONException 
     */
    public static void parserDeliver(SQLiteDatabase mSQLiteDatabase, JSONArray formArr)
            throws JSONException {        
        // Locals are declared once outside the loop and overwritten for each JSON object.
        JSONObject formObj = null;
        int deliverID = 0;
        String deliverName = null;
        String linkMan = null;
        int ChannelID = 0;
        int areaID = 0;
        String ShortName = null;
        int type = 0;
        String addr = null;
        int FranchiserID = 0;
        String linkMobile = null;
        String commodityIds = null;

        boolean isExist = false;

        int flag = 0;

        // One ContentValues is reused for every object; each non-delete pass puts the same eleven
        // keys, so no value from the previous object is carried into the next row.
        ContentValues cv = new ContentValues();
        String deliverIDCondition = "deliverid = ?";
        // Single-slot argument array shared by the existence check, the delete and the update;
        // slot 0 is reset to the current deliver id on every pass.
        String whereArgs[] = {
            ""
        };
        for (int i = 0; i < formArr.length(); i++) {
            formObj = formArr.getJSONObject(i);
            // optInt and optString do not throw on a missing key but give 0 and an empty string,
            // so an object without DeliverID is handled as deliver id 0.
            deliverID = formObj.optInt("DeliverID");
            deliverName = formObj.optString("DeliverName");
            linkMan = formObj.optString("LinkMan");
            ChannelID = formObj.optInt("ChannelID");
            areaID = formObj.optInt("AreaID");
            ShortName = formObj.optString("ShortName");
            addr = formObj.optString("Addr");
            FranchiserID = formObj.optInt("FranchiserID");
            linkMobile = formObj.optString("LinkMobile");
            type = formObj.optInt("Type");
            commodityIds = formObj.optString("StrCommodityID");
            flag = formObj.optInt("Flag");

            whereArgs[0] = String.valueOf(deliverID);

            // The existence check runs for every object, deletes included, and below it decides
            // between update and insert.
            isExist = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "table_basic_deliver",
                                                           deliverIDCondition, whereArgs);
            // A delete for an id that is not stored is skipped. Any other flag value, including a
            // missing Flag read as 0, goes to the upsert branch.
            if (flag == 3) {// delete the record
                if (isExist) {
                    Database.delete(mSQLiteDatabase, "table_basic_deliver", deliverIDCondition,
                                    whereArgs);
                }
            } else {
                cv.put("addr", addr);
                cv.put("areaID", areaID);
                cv.put("channelid", ChannelID);
                cv.put("commodityids", commodityIds);
                cv.put("deliverid", deliverID);
                cv.put("delivername", deliverName);
                cv.put("franshierid", FranchiserID);
                cv.put("linkman", linkMan);
                cv.put("linkmobile", linkMobile);
                cv.put("shortname", ShortName);
                cv.put("type", type);

                // Update rewrites every row with this deliver id; otherwise a new row is inserted.
                // A second object with the same id later in the array therefore updates the row
                // the first one inserted instead of adding another.
                if (isExist) {
                    Database.update(mSQLiteDatabase, "table_basic_deliver", cv,
                                    deliverIDCondition, whereArgs);
                } else {
                    Database.insert(mSQLiteDatabase, "table_basic_deliver", cv);
                }
            }
        }
    }

    /**
     * Get deliver information according to deliverID
     * 
     * @param mSQLiteDatabase
     * @param deliverID
     * @return deliver information, or null if none is found
     */
    public static DeliverForm getDeliverInfoByDeliverID(SQLiteDatabase mSQLiteDatabase, int deliverID) {
        // Returns null when no row matches or the query gives no cursor. If several rows share the
        // id, only the first row the cursor returns is mapped.
        DeliverForm deliverForm = null;
        String[] columns = null;

        String condition = "deliverid = ?";
        String[] conditionValues = {
            String.valueOf(deliverID)
        };

        Cursor cursor = Database.query(mSQLiteDatabase, true, "table_basic_deliver",
                                       columns, condition, conditionValues, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // getCount above is greater than zero, so moveToFirst lands on a row before setForm
            // reads it.
            cursor.moveToFirst();
            deliverForm = new DeliverForm();
            setForm(cursor, deliverForm);
        }
        if (cursor != null) {
            cursor.close();
        }
        return deliverForm;
    }

    /**
     * Get all deliver information list
     * 
     * @param mSQLiteDatabase
     * @return Deliver information list
     */
    public static ArrayList<DeliverForm> getAllDeliverInfo(SQLiteDatabase mSQLiteDatabase) {
        String[] columns = null;

        // The list is returned empty, never null, when the table has no rows or no cursor comes
        // back; otherwise it holds one form per row, in cursor order.
        ArrayList<DeliverForm> formList = new ArrayList<DeliverForm>();

        Cursor cursor = null;
        cursor = Database.query(mSQLiteDatabase, true, "table_basic_deliver", columns, null,
                                null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // do-while reads the row moveToFirst placed the cursor on before advancing, and stops
            // when moveToNext finds no further row.
            do {
                DeliverForm deliverForm = new DeliverForm();
                setForm(cursor, deliverForm);
                formList.add(deliverForm);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return formList;
    }

    /**
     * Get all commdities's IDs linked deliver by shop ID
     * 
     * @param mSQLiteDatabase
     * @param shopId
     * @return All commdities's ID linked deliver
     */
    public static ArrayList<Integer> getDeliverCommonditys(SQLiteDatabase mSQLiteDatabase,
                                                           int shopId) {
        // Stays empty when the shop is not found or nothing matches either query.
        ArrayList<Integer> commodityIdAry = new ArrayList<Integer>();
        String strCommodityIds = "";
        FormShopItem formshopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
        if (formshopItem != null) {
            // turn "1;2;3" into "1, 2, 3" for the SQL "in" lists
            String deliverIds = toIdList(formshopItem.getStrDeliverID());

            String secondDeliverIds = toIdList(formshopItem
                .getStrSecondDeliverID());
            // Rows of type 1 are matched only against the shop's first deliver list and rows of
            // type 2 only against the second list, so a deliver id listed under the other type is
            // not picked up.
            String condition = "(deliverid in (" + deliverIds + ") and type = 1) or (deliverid in ("
                + secondDeliverIds + ") and type = 2)";
            Cursor cursor = mSQLiteDatabase.query(true, "table_basic_deliver",
                                                  null, condition, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String commodityIds = cursor.getString(cursor
                                                           .getColumnIndex("commodityids"));
                    // Each row's list gets a trailing separator: rows "1;2" and "5" give "1;2;5;",
                    // which toIdList turns into "1, 2, 5". A null column is concatenated as the
                    // text "null;" and is dropped there because it does not parse as a number.
                    strCommodityIds += commodityIds + ";";
                } while (cursor.moveToNext());
            }
            String condition1 = toIdList(strCommodityIds);

            if (cursor != null) {
                cursor.close();
            }
            // Keeps only ids that exist in the commodity table. Because in matches each commodity
            // row once, an id named by several delivers is not repeated for that reason.
            cursor = mSQLiteDatabase.query(true, "table_basic_commodity", null,
                                           "commodityid in (" + condition1 + ")", null,
                                           null, null, null, null);

            // moveToFirst returning false stands in for a getCount check here, covering an empty
            // result.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int commondityId = cursor.getInt(cursor.getColumnIndex("commodityid"));
                    commodityIdAry.add(commondityId);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return commodityIdAry;
    }

    /**
     * Keeps only the pieces that still parse as a long after trimming. Example: " 3; x;;7 " gives
     * "3, 7", and null gives an empty string. Each number is written back from the parsed long, so
     * "+07" becomes 7, and nothing but digits and an optional minus sign reaches the query.
     */
    private static String toIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids == null) {
            return "";
        }
        for (String id : ids.split(";")) {
            String s = id.trim();
            if (s.length() == 0) {
                continue;
            }
            long value;
            try {
                value = Long.parseLong(s);
            } catch (NumberFormatException e) {
                continue;
            }
            // The separator goes only between numbers, never before the first one or after the
            // last.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Does nothing if either argument is null. The cursor must already be on a row, and the column
     * names must match the keys parserDeliver writes, such as areaID and franshierid, or
     * getColumnIndex will not find them.
     */
    private static void setForm(Cursor cursor, DeliverForm deliverForm) {
        if (cursor == null || deliverForm == null) {
            return;
        }
        deliverForm.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
        deliverForm.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
        deliverForm
            .setChannelId(cursor.getInt(cursor.getColumnIndex("channelid")));
        deliverForm.setCommodityIds(cursor.getString(cursor
                                                     .getColumnIndex("commodityids")));
        deliverForm
            .setDeliverID(cursor.getInt(cursor.getColumnIndex("deliverid")));
        deliverForm
            .setDeliverName(cursor.getString(cursor.getColumnIndex("delivername")));
        deliverForm.setFranshierId(cursor.getInt(cursor
                                                 .getColumnIndex("franshierid")));
        deliverForm.setLinkMan(cursor.getString(cursor.getColumnIndex("linkman")));
        deliverForm.setLinkMobile(cursor.getString(cursor.getColumnIndex("linkmobile")));
        deliverForm.setShortname(cursor.getString(cursor.getColumnIndex("shortname")));
        deliverForm.setType(cursor.getInt(cursor.getColumnIndex("type")));
    }

}
