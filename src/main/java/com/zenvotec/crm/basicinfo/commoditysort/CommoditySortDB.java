package com.zenvotec.crm.basicinfo.commoditysort;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.db.Database;

/**
 * DB operations of Commodity sort
 */
public class CommoditySortDB {
    /**
     * Get CommoditySort information from SQLDatabase according to CommoditySortID
     *
     * @param mSQLiteDatabase
     * @param commoditySortID
     * @return the commodity sort, or null if none is found
     */
    public static FormCommoditySort getCommodity(SQLiteDatabase mSQLiteDatabase,
                                                 int commoditySortID) {
        // Stays null unless a row is actually read, so callers must check for null.
        FormCommoditySort formCommoditySort = null;
        String where = "sortid=?";
        String whereArgs[] = {
            String.valueOf(commoditySortID)
        };
        Cursor cursor = Database.query(mSQLiteDatabase, false,
                                       "table_basic_commoditysort",
                                       null, where, whereArgs, null, null, null, null);
        // Only the first matching row is read. If several rows share this sortid, the rest are
        // ignored.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                formCommoditySort = new FormCommoditySort();
                // The sort ID comes from the argument rather than the row, because the query
                // matched it exactly.
                formCommoditySort.setSortID(commoditySortID);
                formCommoditySort.setPSortID(cursor.getInt(cursor
                                                           .getColumnIndex("psortid")));
                formCommoditySort
                .setSortName(cursor
                             .getString(cursor
                                        .getColumnIndex("sortname")));
            }
        }

        // Closed on every path that obtained a cursor, including when no row matched.
        if (cursor != null) {
            cursor.close();
        }
        return formCommoditySort;
    }

    /**
     * Get CommoditySort information from SQLDatabase according to pCommoditySortID
     *
     * @param mSQLiteDatabase
     * @param pCommoditySortID
     * @return the commodity sort, or null if none is found
     */
    public static FormCommoditySort getCommodityByPsortId(SQLiteDatabase mSQLiteDatabase,
                                                          int pCommoditySortID) {
        FormCommoditySort formCommoditySort = null;
        String where = "psortid=?";
        String whereArgs[] = {
            String.valueOf(pCommoditySortID)
        };
        Cursor cursor = Database.query(mSQLiteDatabase, false,
                                       "table_basic_commoditysort",
                                       null, where, whereArgs, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // A parent may have many child sorts. No ordering is requested, so which child comes
            // first is left to the database.
            if (cursor.moveToFirst()) {
                formCommoditySort = new FormCommoditySort();
                formCommoditySort.setPSortID(pCommoditySortID);
                formCommoditySort.setSortID(cursor.getInt(cursor
                                                          .getColumnIndex("sortid")));
                formCommoditySort
                .setSortName(cursor
                             .getString(cursor
                                        .getColumnIndex("sortname")));
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return formCommoditySort;
    }

    /**
     * Get CommoditySortName and CommodityScaleName according to CommoditySortID
     *
     * @param db
     * @param commoditySortID
     * @return sort name and scale name, both empty if the sort is not found
     */
    public static String[] getCommoditySortNameScale(SQLiteDatabase db, int commoditySortID) {
        String[] arr = new String[2];
        String scaleName = "";
        // The scale is looked up even when the sort turns out to be missing, and the result is
        // then dropped.
        scaleName = Commodity.getCommodityScale(db, commoditySortID);
        FormCommoditySort formCommoditySort = CommoditySortDB.getCommodity(db, commoditySortID);
        // Index 0 holds the sort name and index 1 the scale name. Both become empty strings when
        // the sort ID is unknown.
        if (formCommoditySort != null) {
            arr[0] = formCommoditySort.getSortName();
            arr[1] = scaleName;
        } else {
            arr[0] = "";
            arr[1] = "";
        }
        return arr;
    }
}
