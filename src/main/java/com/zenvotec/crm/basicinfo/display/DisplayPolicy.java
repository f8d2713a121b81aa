/*
 * Mirrors display policy records from JSON into a local SQLite table and reads them back as
 * DisplayPolicyForm objects. CREATE_QUERYPOLICYDISPLAYACK builds the table from the names in
 * QueryPolicyDisplayAckColumns, and parserDisplayPolicy writes and setForm reads through those
 * same names, so a field added in one of the three places has to be added in the other two. The
 * parser deletes, updates or inserts one row per JSON object, keyed on displayid, and the two
 * query methods map the rows they find through setForm.
 */
package com.zenvotec.crm.basicinfo.display;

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

/**
 * Only static members; no state is kept between calls.
 */
public class DisplayPolicy {
    /**
     * Table name shared by the create statement, the parser and both queries.
     */
    public static final String TABLE_BASIC_POLICYDISPLAY = "table_basic_policydisplay";

    /**
     * Builds an integer _id primary key from BaseColumns plus one column for each of the 24 policy
     * fields. displayid is not declared unique, so one row per policy rests on the parser's check
     * before it updates or inserts. IF NOT EXISTS means running this against an existing table
     * leaves that table's columns as they are. Money and the shop counts are INTEGER, while
     * approved, total and put money are TEXT, matching the optInt and optString reads in the
     * parser.
     */
    public static final String CREATE_QUERYPOLICYDISPLAYACK = "CREATE TABLE " + " IF NOT EXISTS "
            + TABLE_BASIC_POLICYDISPLAY + " (" + BaseColumns._ID
            + " INTEGER PRIMARY KEY,"
            + QueryPolicyDisplayAckColumns.TABLE_DISPLAYID + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_TITLE + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_STRCHANNEL + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_STRFRANCHISER + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_ENDTIME + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_STRCOMMODITY + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_DEMAND + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_BEGINTIME + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_PAYFLAG + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_DISPLAYDAYS + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_GIFTTYPE + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_TOTALSHOPS + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_STRAWARD + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_MONEY + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_LEAVINGSHOP + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_REGISTER_DEAD_LINE + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_APPROVED_SHOP_NUM + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_APPROVED_MONEY + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_DISPLAY_MODE + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_PUT_SHOP + " INTEGER,"
            + QueryPolicyDisplayAckColumns.TABLE_TOTAL_MONEY + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_PUT_MONEY + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_DISPLAY_CODE + " TEXT,"
            + QueryPolicyDisplayAckColumns.TABLE_REMARK + " TEXT)";

    /**
     * Parse the JSON array of display policy information and store it into the database
     * 
     * @param mSQLiteDatabase
     * @param formArr JSON array of display policy information
     * @throws JSONException 
     */
    public static void parserDisplayPolicy(SQLiteDatabase mSQLiteDatabase, JSONArray formArr)
        throws JSONException {
        
        // Locals are declared once outside the loop and overwritten for each JSON object.
        String title = null;
        int displayID = 0;
        String demand = null;
        String strChannel = null;
        String strFranchiser = null;
        String endTime = null;
        String beginTime = null;
        String strCommodity = null;
        String strAward = null;
        int giftType = 0;
        int displayDays = 0;
        String remark = null;
        int money = 0;
        int payFlag = 0;
        int totalShops = 0;
        int leavingShop = 0;
        boolean isExist = false;
        int flag = 0;
        String displayCode = null;
        String registerDeadLine = null;
        String approvedMoney = null;
        int shopNum = 0;

        // One ContentValues is reused for every object; each non-delete pass puts the same 24
        // keys, which are all the columns except _id, so no value from the previous object is
        // carried over.
        ContentValues cv = new ContentValues();
        JSONObject formObj = null;
        // Condition and single-slot argument array are shared by the existence check, the delete
        // and the update; slot 0 is reset to the current display id on every pass.
        String displayIDCondition = QueryPolicyDisplayAckColumns.TABLE_DISPLAYID + " = ?";
        String whereArgs[] = {""};
        for (int i = 0; i < formArr.length(); i++) {
            formObj = formArr.getJSONObject(i);
            title = formObj.optString("Title");
            // optInt and optString do not throw on a missing key but yield 0 or an empty string,
            // so an object without DisplayID is stored or matched as display id 0.
            displayID = formObj.optInt("DisplayID");
            demand = formObj.optString("Demand");
            strChannel = formObj.optString("StrChannel");
            strFranchiser = formObj.optString("StrFranchiser");
            endTime = formObj.optString("EndTime");
            beginTime = formObj.optString("BeginTime");
            strCommodity = formObj.optString("StrCommodity");
            strAward = formObj.optString("StrAward");
            giftType = formObj.optInt("GiftType");
            displayDays = formObj.optInt("DisplayDays");
            remark = formObj.optString("Remark");
            // Money is read as an int, so a fractional JSON number is cut down, for example 12.5
            // becomes 12, unlike the money fields below that are kept as text.
            money = formObj.optInt("Money");
            payFlag = formObj.optInt("PayFlag");
            totalShops = formObj.optInt("TotalShops");
            leavingShop = formObj.optInt("LeavingShop");
            displayCode = formObj.optString("DisplayCode");
            flag = formObj.optInt("Flag");
            registerDeadLine = formObj.optString("RegisterDeadLine");
            // The JSON key ApprovedShops feeds the approved_shop_num column.
            shopNum = formObj.optInt("ApprovedShops");
            approvedMoney = formObj.optString("ApprovedMoney");

            whereArgs[0] = String.valueOf(displayID);

            // The existence check runs before the flag test, for deletes as well as upserts.
            isExist = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,
                    TABLE_BASIC_POLICYDISPLAY, displayIDCondition, whereArgs);
            // A delete for an id that is not stored is skipped; any other flag value, including a
            // missing Flag read as 0, goes to the upsert branch.
            if (flag == 3) {// delete the record if flag 3
                if (isExist) {
                    Database.delete(mSQLiteDatabase, TABLE_BASIC_POLICYDISPLAY, displayIDCondition,
                            whereArgs);
                }
            } else {
                cv.put(QueryPolicyDisplayAckColumns.TABLE_BEGINTIME, beginTime);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_DEMAND, demand);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_DISPLAYDAYS,
                        displayDays);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_DISPLAYID, displayID);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_ENDTIME, endTime);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_GIFTTYPE, giftType);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_LEAVINGSHOP,
                        leavingShop);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_MONEY, money);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_PAYFLAG, payFlag);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_REMARK, remark);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_STRAWARD, strAward);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_STRCHANNEL, strChannel);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_STRCOMMODITY,
                        strCommodity);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_STRFRANCHISER,
                        strFranchiser);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_TITLE, title);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_TOTALSHOPS, totalShops);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_REGISTER_DEAD_LINE,
                        registerDeadLine);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_APPROVED_SHOP_NUM,
                        shopNum);
                cv.put(QueryPolicyDisplayAckColumns.TABLE_APPROVED_MONEY,
                        approvedMoney);
                // These four values go straight from the JSON object into the row with no local
                // variable; a missing key still stores an empty string or 0.
                cv.put(QueryPolicyDisplayAckColumns.TABLE_DISPLAY_MODE,
                        formObj.optString("DisplayMode"));
                cv.put(QueryPolicyDisplayAckColumns.TABLE_PUT_SHOP,
                        formObj.optInt("PutShop"));
                cv.put(QueryPolicyDisplayAckColumns.TABLE_TOTAL_MONEY,
                        formObj.optString("TotalMoney"));
                cv.put(QueryPolicyDisplayAckColumns.TABLE_PUT_MONEY,
                        formObj.optString("PutMoney"));
                cv.put(QueryPolicyDisplayAckColumns.TABLE_DISPLAY_CODE,
                        displayCode);

                // Update rewrites every row with this display id; otherwise a new row is inserted,
                // so a repeated id later in the same array updates the row inserted earlier.
                if (isExist) {
                    Database.update(mSQLiteDatabase, TABLE_BASIC_POLICYDISPLAY, cv,
                            displayIDCondition, whereArgs);
                } else {
                    Database.insert(mSQLiteDatabase, TABLE_BASIC_POLICYDISPLAY, cv);
                }
            }
        }
    }

    /**
     * Get display policy information according to policyid
     * 
     * @param mSQLiteDatabase
     * @param displayPolicyId
     * @return  display policy information
     */
    public static DisplayPolicyForm getDispayPolicyInfoByID(SQLiteDatabase mSQLiteDatabase,
            int displayPolicyId) {
        // Returns null when nothing matches or the query gives no cursor. If several rows share
        // the display id, only the first row the cursor returns is mapped.
        String[] columns = null;

        DisplayPolicyForm policyForm = null;
        String condition = QueryPolicyDisplayAckColumns.TABLE_DISPLAYID + " = ?";
        String[] conditionValues = {String.valueOf(displayPolicyId)};

        Cursor cursor = Database.query(mSQLiteDatabase, true, TABLE_BASIC_POLICYDISPLAY, columns,
                condition, conditionValues, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // getCount above is greater than zero, so moveToFirst lands on a row before setForm
            // reads it.
            cursor.moveToFirst();
            policyForm = new DisplayPolicyForm();
            setForm(cursor, policyForm);
        }
        if (cursor != null) {
            cursor.close();
        }
        return policyForm;
    }

    /**
     * Get all display policy information
     * 
     * @param mSQLiteDatabase
     * @return  display policy information list
     */
    public static ArrayList<DisplayPolicyForm> getAllDisplayPolicyInfo(SQLiteDatabase mSQLiteDatabase) {
        String[] columns = null;
        // Returned empty, never null, when the table has no rows or no cursor comes back;
        // otherwise it holds one form per row, in cursor order.
        ArrayList<DisplayPolicyForm> formList = new ArrayList<DisplayPolicyForm>();

        Cursor cursor = null;

        cursor = Database.query(mSQLiteDatabase, true, TABLE_BASIC_POLICYDISPLAY, columns, null,
                null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // do-while reads the row moveToFirst placed the cursor on before advancing, and stops
            // when moveToNext finds no further row.
            do {
                DisplayPolicyForm policyForm = new DisplayPolicyForm();
                setForm(cursor, policyForm);
                formList.add(policyForm);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return formList;
    }

    /**
     * Copies every policy column of the current row into the form and does nothing if either
     * argument is null. The cursor must already be on a row, and each column is found by the same
     * constant the parser writes with.
     */
    private static void setForm(Cursor cursor, DisplayPolicyForm policyForm) {
        if (cursor == null || policyForm == null) {
            return;
        }
        policyForm.setBeginTime(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_BEGINTIME)));
        policyForm.setDemand(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_DEMAND)));
        policyForm.setDisplayDays(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_DISPLAYDAYS)));
        policyForm.setDisplayID(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_DISPLAYID)));
        policyForm.setEndTime(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_ENDTIME)));
        policyForm.setGiftType(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_GIFTTYPE)));
        policyForm.setLeavingShop(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_LEAVINGSHOP)));
        policyForm.setMoney(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_MONEY)));
        policyForm.setPayFlag(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_PAYFLAG)));
        policyForm.setRemark(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_REMARK)));
        policyForm.setStrAward(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_STRAWARD)));
        policyForm.setStrChannel(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_STRCHANNEL)));
        policyForm.setStrCommodity(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_STRCOMMODITY)));
        policyForm.setStrFranchiser(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_STRFRANCHISER)));
        policyForm.setTitle(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_TITLE)));
        policyForm.setTotalShops(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_TOTALSHOPS)));
        policyForm.setRegisterDeadLine(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_REGISTER_DEAD_LINE)));
        policyForm.setApprovedShopNum(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_APPROVED_SHOP_NUM)));
        policyForm.setApprovedMoney(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_APPROVED_MONEY)));
        policyForm.setDisplayMode(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_DISPLAY_MODE)));
        policyForm.setPutShop(cursor.getInt(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_PUT_SHOP)));
        policyForm.setTotalMoney(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_TOTAL_MONEY)));
        policyForm.setPutMoney(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_PUT_MONEY)));
        policyForm.setDisplayCode(cursor.getString(cursor
                .getColumnIndex(QueryPolicyDisplayAckColumns.TABLE_DISPLAY_CODE)));
    }

    /**
     * Column names shared by the create statement, the parser and setForm. Extending BaseColumns
     * brings in the _ID name used for the primary key.
     */
    public interface QueryPolicyDisplayAckColumns extends BaseColumns {
        /**
         * The column the parser matches on for update and delete; it is separate from the _id
         * primary key.
         */
        public static final String TABLE_DISPLAYID = "displayid";

        public static final String TABLE_TITLE = "title";

        public static final String TABLE_STRCHANNEL = "strchannel";

        public static final String TABLE_STRFRANCHISER = "strfranchiser";

        public static final String TABLE_ENDTIME = "endtime";

        public static final String TABLE_STRCOMMODITY = "strcommodity";

        public static final String TABLE_DEMAND = "demand";

        public static final String TABLE_BEGINTIME = "begintime";

        public static final String TABLE_PAYFLAG = "payflag";

        public static final String TABLE_DISPLAYDAYS = "displaydays";

        public static final String TABLE_GIFTTYPE = "gifttype";

        public static final String TABLE_TOTALSHOPS = "totalshops";

        public static final String TABLE_STRAWARD = "straward";

        public static final String TABLE_MONEY = "money";

        public static final String TABLE_LEAVINGSHOP = "leavingshop";

        public static final String TABLE_REMARK = "remark";

        /**
         * Unlike the lower-case names around it, this name and the display code name keep mixed
         * case. Reads and writes use the same constant, and SQLite matches column names without
         * regard to case.
         */
        public static final String TABLE_REGISTER_DEAD_LINE = "registerDeadLine";

        /**
         * Filled from the JSON key ApprovedShops rather than a key of the same name.
         */
        public static final String TABLE_APPROVED_SHOP_NUM = "approved_shop_num";

        public static final String TABLE_APPROVED_MONEY = "approved_money";

        public static final String TABLE_DISPLAY_MODE = "display_mode";

        public static final String TABLE_PUT_SHOP = "put_shop";

        public static final String TABLE_TOTAL_MONEY = "total_money";

        public static final String TABLE_PUT_MONEY = "put_money";

        public static final String TABLE_DISPLAY_CODE = "displayCode";
    }
}
