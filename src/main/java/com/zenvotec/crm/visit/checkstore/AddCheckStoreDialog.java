/*
 * Records, for each commodity in a store visit, whether it is in stock and, if so, the month it
 * was produced, and keeps that choice in table_work_check_store. The status lives in mHaveStore: 0
 * is no stock, 1 is in stock, 2 is not entered. loadValue reads the saved row into the yes/no
 * buttons and the month spinner. The button handlers and spinner listener change the status and
 * date in memory, and saveData writes them as an insert or an update keyed on commodity, shop and
 * visit start time.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AddCheckStoreDialog extends CommonDefineLoadDialog {
    /**
     * Starts as "not entered" and is overwritten by loadValue from the saved row; showDateLayout
     * draws the buttons from this value.
     */
    private int mHaveStore = 2; // 0:无库存 1:有库存 2未录入
    private ViewHolder mHolder;
    private int mCommodityId;
    private String[] mDateArray;
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the date already passed through CrmUtils.dateToStandardFormat, not the spinner label;
     * empty means no month chosen.
     */
    private String mDateStr = ""; // 最终生产日期
    
    public AddCheckStoreDialog(Context context, int selectIndex, ArrayList<Integer> idList, CrmApplication crmApplication, int shopId) {
        super(context, selectIndex, idList, crmApplication, shopId);
        
        // init() uses mHolder and mCommodityId, so setLinearlayout must already have run by the
        // time the superclass constructor returns.
        init();
    }

    @Override
    public void setLinearlayout(int currentIndex, LinearLayout container) {
        // Inflated without attaching so the view can be added to the container explicitly below.
        View treeLayout = LayoutInflater.from(getContext()).inflate(R.layout.add_checkstore_window_item_layout, container, false);
        mHolder = new ViewHolder();
        mHolder.yesBtn = (Button) treeLayout.findViewById(R.id.yes_btn);
        mHolder.noBtn = (Button) treeLayout.findViewById(R.id.no_btn);
        mHolder.dateSpinner = (Spinner) treeLayout.findViewById(R.id.spinner_month);
        mHolder.layoutMonth = (RelativeLayout) treeLayout.findViewById(R.id.layout_month);
        mHolder.yesLayout = (LinearLayout) treeLayout.findViewById(R.id.layout_yes);
        mHolder.noLayout = (LinearLayout) treeLayout.findViewById(R.id.layout_no);
        
        container.addView(treeLayout);
        // The id list is indexed by the item position the dialog is showing.
        mCommodityId = mIdList.get(currentIndex);
    }

    @Override
    public void refreshLinearlayout(int index) {
        // Reloads the same views with the saved state of the commodity now at this index, so no
        // inflation happens here.
        mCommodityId = mIdList.get(index);
        loadValue(mCommodityId);
    }

    @Override
    public boolean saveData(int id, boolean flag) {
        boolean result = false;
        // Returns false only when "in stock" is chosen but no month is set; a commodity left
        // unanswered counts as done and writes nothing.
        if(mHaveStore != 2) {
            if(mHaveStore == 1) {
                if(TextUtils.isEmpty(mDateStr)) {
                    new WarningView().toast(getContext(), "请选择生产日期日期");
                } else {
                    saveCommodityStore(id);
                    result = true;
                }
            } else if(mHaveStore == 0) {
                saveToDatabaseNoStore(id);
                 
                result = true;
            }
        }  else {
            result = true;
        }
        return result;
    }

    private void init() {
        initView();
        loadValue(mCommodityId);
    }
    
    private void loadValue(int commdityId) {
        // No matching row gives 2, which resets the date and spinner in the else branch below.
        mHaveStore = isHasRecord(commdityId);
        if(mHaveStore != 2) {// 已录入
            if(mHaveStore == 0) {// 无
                mDateStr = "";
                mHolder.dateSpinner.setSelection(0);
            } else if(mHaveStore == 1) {// 有
                String dbStr = getStoreResultFromDb(commdityId);
                // The stored result has the form "id,0,0,date;", so splitting on ';' then ',' and
                // taking the first four-field entry's last field recovers the date.
                String[] resultArray = GpsUtils.stringToArray(dbStr, ";");
                if(resultArray != null && resultArray.length > 0) {
                    for(String str : resultArray) {
                        String[] valueArray = GpsUtils.stringToArray(str, ",");
                        if((valueArray != null) && (valueArray.length == 4)) {
                            mDateStr = valueArray[3];
                            break;
                        }
                    }
                }
                int[] dateArray = GpsUtils.getCurDate(mDateStr);
                // Rebuilds the spinner label form so it can be matched against mDateArray; a month
                // outside the last twelve finds no match and the selection is left as it was.
                String date = String.format("%d年%d月", dateArray[0], dateArray[1]);
                for(int i = 0; i < 13; i ++) {
                    if(date.equals(mDateArray[i])) {
                        mHolder.dateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } else {// 未录入
            mDateStr = "";
            mHolder.dateSpinner.setSelection(0);
        }
        showDateLayout(mHaveStore);
    }
    
    private void initView() {
        // The button and its surrounding layout share a handler so either can be tapped.
        mHolder.yesBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                hasStore();
            }
        });
        mHolder.yesLayout.setOnClickListener(new YXOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                hasStore();
            }
        });
        
        mHolder.noBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                noStore();
            }
        });
        mHolder.noLayout.setOnClickListener(new YXOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                noStore();
            }
        });
        initSelectDateView();
    }
    
    /**
     * Choosing "in stock" from the "no stock" state restores mDateStr from the spinner, because
     * noStore cleared it; coming from "not entered" keeps the date as loaded.
     */
    private void hasStore() {
        if(mHaveStore == 2) {
            mHaveStore = 1;
        } else if(mHaveStore == 0) {
            mHaveStore = 1;
            int position = mHolder.dateSpinner.getSelectedItemPosition();
            if(position > 0 && position < 13) {
                mDateStr = CrmUtils.dateToStandardFormat(mDateArray[position]);
            }
        }
        showDateLayout(mHaveStore);
    }
    
    /**
     * Leaving "in stock" drops the date so a later save cannot store a month for a commodity
     * marked empty.
     */
    private void noStore() {
        if(mHaveStore == 2) {
            mHaveStore = 0;
        } else if(mHaveStore == 1) {
            mHaveStore = 0;
            mDateStr = "";
        }
        showDateLayout(mHaveStore);
    }
    
    /**
     * The month row is shown only for status 1; any value other than 1 or 2 is drawn as "no
     * stock".
     */
    private void showDateLayout(int haveStore) {
        if(haveStore == 2) {
            mHolder.layoutMonth.setVisibility(View.GONE);
            mHolder.yesBtn.setBackgroundResource(R.drawable.single_unselect);
            mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
        } else if(haveStore == 1) {
            mHolder.layoutMonth.setVisibility(View.VISIBLE);
            mHolder.yesBtn.setBackgroundResource(R.drawable.single_select);
            mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
        } else {
            mHolder.layoutMonth.setVisibility(View.GONE);
            mHolder.yesBtn.setBackgroundResource(R.drawable.single_unselect);
            mHolder.noBtn.setBackgroundResource(R.drawable.single_select);
        }
    }
    
    private void initSelectDateView() {
        // Index 0 is the prompt and indexes 1 to 12 are the current month counting back eleven
        // months, which is why the loops and range checks use 13.
        mDateArray = new String[13];
        int[] dateArr = GpsUtils.getCurDate();
        int year = dateArr[0];;
        int month = dateArr[1];
        
        mDateArray[0] = "请选择";
        for (int i = 1; i < 13; i++) {
            mDateArray[i] = String.format("%d年%d月", year, month);
            // Wraps across the year: with current month 2 of year Y the labels run Y年2月, Y年1月,
            // then (Y-1)年12月 down to (Y-1)年3月.
            if (month == 1) {
                year--;
                month = 12;
            } else {
                month--;
            }
        }
        mAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.myspinner, mDateArray);
        mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mHolder.dateSpinner.setAdapter(mAdapter);
        mHolder.dateSpinner.setPrompt("请选择生产日期");
        mHolder.dateSpinner.setBackgroundResource(R.color.transparent);
        mHolder.dateSpinner.setSelection(0);
        mHolder.dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position,
                    long arg3) {
                // Picking the prompt at index 0 leaves mDateStr unchanged rather than clearing it.
                if(position > 0 && position < 13) {
                    mDateStr = CrmUtils.dateToStandardFormat(mDateArray[position]);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
    }
    
    private void saveCommodityStore(int commodityId) {
        String resultStr = "";
        char diviedTag = ',';
        char endTag = ';';
        // For commodity 57 this builds "57,0,0," plus mDateStr plus ";", the format loadValue
        // parses back.
        resultStr += String.valueOf(commodityId) + diviedTag + 0 + diviedTag + 0 + diviedTag + mDateStr + endTag;
        if (!TextUtils.isEmpty(resultStr))
            saveToDatabaseHasStore(commodityId, resultStr);
    }
    
    private String getStoreResultFromDb(int cId) {
        String result = "";
        // Any row for the same commodity, shop and visit start time is taken as this commodity's
        // record; only the first is read.
        String condition = getQueryConditions(cId, mShopId);
        Cursor cur = mSQLiteDatabase.query(true,
                "table_work_check_store", null, condition, null,
                null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            result = cur.getString(cur.getColumnIndex("result"));
            // A null result column is turned into an empty string so callers can split it without
            // a null check.
            if (result == null) {
                result = "";
            }
        }
        if (cur != null) {
            cur.close();
        }
        return result;
    }
    
    /**
     * 根据商品id、门店id和拜访时间查询库存录入状态
     * 
     * @param cId
     *            商品id
     * @return 0-无库存 1-有库存 2-未录入
     */
    private int isHasRecord(int cId) {
        // Stays 2 when no row matches, which the save methods also use to choose insert over
        // update.
        int storeStatus = 2; // 0-无库存 1-有库存 2 未录入
        String condition = getQueryConditions(cId, mShopId);
        Cursor cur = mSQLiteDatabase.query(true,
                "table_work_check_store", null, condition, null,
                null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            storeStatus = cur.getInt(cur
                    .getColumnIndex("hasstore"));
            cur.close();
        } else {
            if (cur != null)
                cur.close();
        }
        return storeStatus;
    }
    
    /**
     * Produces a WHERE clause such as "commdityid=57 and shopid=3 and visittime='<start>'"; the
     * commodity part is left out when the id is 0 or less.
     */
    private String getQueryConditions(int commodityId, int shopId) {
        StringBuffer sb = new StringBuffer(100);
        if (commodityId > 0) {
            sb.append("commdityid");
            sb.append('=');
            sb.append(commodityId);
            sb.append(" and ");
        }
        sb.append("shopid");
        sb.append('=');
        sb.append(shopId);
        sb.append(" and ");
        sb.append("visittime");
        sb.append('=');
        sb.append('\'');
        // The visit start time is quoted as text, so it must match the stored visittime exactly.
        sb.append(mCrmApplication.getVisitInfo().getStartTime());
        sb.append('\'');
        return sb.toString();
    }
    
    private void saveToDatabaseHasStore(int commodityId, String result) {
        // An id of 0 would leave out the commodity part of the query condition, so nothing is
        // saved for it.
        if (commodityId == 0)
            return;
        
        ContentValues cv = new ContentValues();
        cv.put("shopid", mShopId);
        cv.put("commdityid", commodityId);
        cv.put("hasstore", 1);
        cv.put("result", result);
        cv.put("visittime", mCrmApplication
                .getVisitInfo().getStartTime());
        cv.put("bpromotion", 0);
        cv.put("prostartdate", "");
        cv.put("proendtdate", "");
        
        Database db = new Database();
        // Checked again at save time so a second save updates the row inserted by the first.
        int hasRecord = isHasRecord(commodityId);
        if (hasRecord == 2) {
            db.AddData(mSQLiteDatabase, cv, "table_work_check_store");
        } else {
            String condition = getQueryConditions(commodityId, mShopId);
            mSQLiteDatabase.update("table_work_check_store", cv, condition, null);
        }
        // Afterwards asks the Database helper to delete by hasstore value 2 in the same table.
        db.DeleteDataByCondition(mSQLiteDatabase,
                "table_work_check_store",
                "hasstore", Integer.valueOf(2));
    }
    
    private void saveToDatabaseNoStore(int commodityId) {
        if (commodityId == 0)
            return;
        
        ContentValues cv = new ContentValues();
        cv.put("shopid", mShopId);
        cv.put("commdityid", commodityId);
        cv.put("hasstore", 0);
        // The count and date columns are set to zero or empty so a row switched from "in stock"
        // keeps no stale values, and result is cleared so loadValue finds no date.
        cv.put("bignum", "0");
        cv.put("smallnum", "0");
        cv.put("competebignum", "0");
        cv.put("competesmallnum", "0");
        cv.put("productdate", "");
        cv.put("visittime", mCrmApplication
                .getVisitInfo().getStartTime());
        cv.put("result", "");
        cv.put("bpromotion", 0);
        cv.put("prostartdate", "");
        cv.put("proendtdate", "");
        
        Database db = new Database();
        int hasRecord = isHasRecord(commodityId);
        if (hasRecord == 2) {
            db.AddData(mSQLiteDatabase, cv, "table_work_check_store");
        } else {
            String condition = getQueryConditions(commodityId, mShopId);
            mSQLiteDatabase.update("table_work_check_store", cv, condition, null);
        }
        db.DeleteDataByCondition(mSQLiteDatabase,
                "table_work_check_store",
                "hasstore", Integer.valueOf(2));
    }
    
    /**
     * Holds the views of the inflated item; setLinearlayout replaces it with a new instance on
     * each call.
     */
    private class ViewHolder {
        private Button yesBtn;
        private Button noBtn;
        private Spinner dateSpinner;
        private RelativeLayout layoutMonth;
        private LinearLayout yesLayout;
        private LinearLayout noLayout;
    }
    
}
