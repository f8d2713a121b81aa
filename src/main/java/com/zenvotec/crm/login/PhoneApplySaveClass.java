/*
 * Records each login session's phone status in table_work_telephonestatus. A login inserts a row
 * holding the user id, the current upLoginTime, the login time and the battery level. A logout
 * updates the row matched by that same user id and upLoginTime, so PrefsSys.getUpLoginTime() must
 * be unchanged between the two calls. The reader joins this user's finished sessions into one
 * string, and the cleaner deletes this user's rows except the one for the current upLoginTime.
 */
package com.zenvotec.crm.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PhoneApplySaveClass {

    /**
     * 保存上传登陆的手机平安信息到数据库
     * @param isLogin true为登录，false为登出
     */
    public static void savePhoneApplyToDatabase(SQLiteDatabase mSQLiteDatabase,boolean isLogin) {
        // With a null or closed database nothing is stored; only a work-log entry is written.
        if(mSQLiteDatabase != null && mSQLiteDatabase.isOpen()){
            ContentValues cv = new ContentValues();
            Database db = new Database();
            cv.put("userid", PrefsSys.getUserId());
            cv.put("upLoginTime", PrefsSys.getUpLoginTime());
            if(isLogin){
                cv.put("logintime",GpsUtils.getDateTime());
                cv.put("loginbattery", PrefsSys.getBattery());
                db.AddData(mSQLiteDatabase, cv, "table_work_telephonestatus");
            }else{
                cv.put("logouttime",GpsUtils.getDateTime());
                cv.put("logoutbattery", PrefsSys.getBattery());
                // The update relies on the row inserted at login with the same userid and
                // upLoginTime pair.
                db.UpData(mSQLiteDatabase, cv, "table_work_telephonestatus", "userid", PrefsSys.getUserId(),"upLoginTime",PrefsSys.getUpLoginTime());
            }
        }else{
            WorklogManage.saveWorklog(0, 0, "savePhoneApplyToDatabase mSQLiteDatabase is null or colose", 7);
        }

    }

    /**
     * 获取本次登陆到退出的手机平安信息
     * @return 格式:登陆时间,登陆电量,退出时间,退出电量;
     */
    public static String getLastTelephoneStatusFromDatabase(SQLiteDatabase mSQLiteDatabase) {
        Cursor cursor = null;
        String formatStr = "";
        try {
            // Query errors are swallowed and leave cursor null, which yields an empty string; the
            // user id is concatenated into the selection as a literal.
            cursor = mSQLiteDatabase.query(
                    true,
                    "table_work_telephonestatus",
                    null,
                    "userid="
                            + PrefsSys.getUserId(), null, null, null, null, null);
        } catch (Exception e) {
            // 查询失败时返回空串
        }

        // Each finished session adds "logintime,loginbattery,logouttime,logoutbattery;", for
        // example "A,80,B,65;". Rows still lacking a login or logout time are skipped.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String logintime = cursor.getString(cursor.getColumnIndex("logintime"));
                int loginbattery = cursor.getInt(cursor.getColumnIndex("loginbattery"));
                String logouttime = cursor.getString(cursor.getColumnIndex("logouttime"));
                int logoutbattery = cursor.getInt(cursor.getColumnIndex("logoutbattery"));
                if(logintime != null && logouttime != null){
                    formatStr += logintime+","+loginbattery+","+logouttime+","+logoutbattery+";";
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // Empty when the user has no rows or none has both times.
        return formatStr;
    }

    /**
     * 清除数据库中手机平安信息，保留当前上线信息，清除其余信息
     */
    public static void clearPhoneApplyDatasFromDatabase(SQLiteDatabase mSQLiteDatabase){
        Cursor cursor = null;
        ArrayList<Integer> idList = new ArrayList<Integer>();
        // Unlike the reader, this query is not wrapped in a try, so a failure here reaches the
        // caller.
        cursor = mSQLiteDatabase.query(
                true,
                "table_work_telephonestatus",
                null,
                "userid="
                        + PrefsSys.getUserId(), null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String timeUpLogin = cursor.getString(cursor.getColumnIndex("upLoginTime"));
                // Rows whose upLoginTime differs from the current one are marked for deletion,
                // which keeps only the session in progress.
                if(!timeUpLogin.equals(PrefsSys.getUpLoginTime())){
                    int index = cursor.getInt(cursor.getColumnIndex("_id"));
                    idList.add(index);
                }
            } while (cursor.moveToNext());

            // The ids are collected first and the cursor is closed before any delete, so the
            // cursor never walks rows that are being removed.
            if(cursor != null){
                cursor.close();
            }

            for(int i = 0; i < idList.size(); i++){
                mSQLiteDatabase.delete("table_work_telephonestatus", "_id="
                        + String.valueOf(idList.get(i)), null);
            }
        }else{
            if(cursor != null){
                cursor.close();
            }
        }
    }

}
