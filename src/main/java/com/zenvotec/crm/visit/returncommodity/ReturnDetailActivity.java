/*
 * Records one commodity return during a shop visit and stores it in table_work_return_commodity,
 * matched by shop id, commodity id and the visit start time. onCreate reads the intent flags and
 * the database, builds the views and looks up the shop's channel. Picking a commodity in
 * CommodityListActivity fills the spec spinner. Each spinner selection sets mCommodityId and calls
 * loadReturnRec, which loads any stored row, the catalog return price and the unit labels. Save
 * checks the input and then inserts or updates the row. The m-prefixed strings mirror the edit
 * fields and pass through the instance-state bundle.
 */
package com.zenvotec.crm.visit.returncommodity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class ReturnDetailActivity extends Activity {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int CHOOSE_COMMODITY = 1;

    private SQLiteDatabase mSQLiteDatabase = null;

    private View chooseCommodityView;
    private TextView goodsNameSel;  // 商品
    private Spinner scaleSpinner;   // 商品规格
    private Button btnSave;
    private ArrayAdapter<String> mAdapter;
    private EditText boxEdt;
    private EditText botEdt;

    private EditText priceBoxEdt;
    private EditText priceBotEdt;

    /**
     * Zero means no commodity is chosen; loading, saving and state restore all check for it.
     */
    private int mCommodityId;
    private int mShopId;
    private int channelId;

    /**
     * _id of the stored row for the current commodity; saveReturnToDB updates this row when a
     * record exists.
     */
    private int mCurReturnId;

    /**
     * Runs parallel to mScaleArray, so spinner position i selects the commodity id at index i.
     */
    private int[] mCommodityIdArray;

    /**
     * Last spinner position, saved so a restored spinner can reselect it.
     */
    private int mIndex;
    private String mDate;

    /**
     * Production date as year, month and day padded to 4, 2 and 2 digits; this value is written to
     * productdate, not the text shown in txtDate.
     */
    private String strDate = "";
    /**
     * These strings hold values last loaded from the database or read during save, not live
     * typing.
     */
    private String mBoxEdt;
    private String mBotEdt;

    private String mPriceBoxEdt;
    private String mPriceBotEdt;

    private String mCommodityName;
    private String[] mScaleArray;

    private TextView txtDate;

    protected CrmApplication crmApplication;

    /**
     * mIsPrice hides the price section; mIsShowDate shows the date row and makes a date required
     * on save.
     */
    private boolean mIsPrice = false;
    private Boolean mIsShowDate = false;  //是否需要生产日期
    /** 选择日期 */
    private int curYear;
    /**
     * Initial date for the picker, with the month kept 1-based here; the dialog is given curMonth
     * - 1.
     */
    private int curMonth;
    private int curDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jgbf_return_detail);

        crmApplication = (CrmApplication) getApplication();
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mIsPrice = getIntent().getBooleanExtra("IsPrice", false);
        mIsShowDate = getIntent().getBooleanExtra("IsShowDate", false);
        mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
        // Indexes 0, 1 and 2 are read as year, month and day.
        int[] arrDate = GpsUtils.getCurDate();
        curYear = arrDate[0];
        curMonth = arrDate[1];
        curDay = arrDate[2];

        // Must follow the intent reads above, because findViews uses mIsPrice and mIsShowDate to
        // show or hide sections.
        findViews();
        setListener();

        // Sets channelId, which setPriceData needs to look up the return price.
        getShopChannelId(mShopId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the views already exist and can be refilled.
        mIndex = savedInstanceState.getInt("mIndex");
        mCommodityId = savedInstanceState.getInt("mCommodityId");
        mCurReturnId = savedInstanceState.getInt("mCurReturnId");
        mCommodityIdArray = savedInstanceState.getIntArray("mCommodityIdArray");
        mDate = savedInstanceState.getString("mDate");
        mBoxEdt = savedInstanceState.getString("mBoxEdt");
        mBotEdt = savedInstanceState.getString("mBotEdt");

        mPriceBoxEdt = savedInstanceState.getString("mPriceBoxEdt");
        mPriceBotEdt = savedInstanceState.getString("mPriceBotEdt");

        mCommodityName = savedInstanceState.getString("mCommodityName");
        mScaleArray = savedInstanceState.getStringArray("mScaleArray");

        // The spinner is rebuilt only when a commodity was chosen before the state was saved.
        if (mCommodityId != 0) {
            loadCommodityInfo();
        }

        boxEdt.setText(mBoxEdt);
        botEdt.setText(mBotEdt);
        priceBoxEdt.setText(mPriceBoxEdt);
        priceBotEdt.setText(mPriceBotEdt);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mIndex", mIndex);
        outState.putInt("mCommodityId", mCommodityId);
        outState.putInt("mCurReturnId", mCurReturnId);

        outState.putIntArray("mCommodityIdArray", mCommodityIdArray);
        outState.putString("mDate", mDate);
        outState.putString("mBoxEdt", mBoxEdt);
        outState.putString("mBotEdt", mBotEdt);

        outState.putString("mPriceBoxEdt", mPriceBoxEdt);
        outState.putString("mPriceBotEdt", mPriceBotEdt);

        outState.putString("mCommodityName", mCommodityName);
        outState.putStringArray("mScaleArray", mScaleArray);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null result, such as from leaving the list without picking, changes nothing;
        // resultCode is not checked.
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        switch (requestCode) {
            case CHOOSE_COMMODITY:
                mCommodityName = extras.getString("name");
                goodsNameSel.setText(mCommodityName);
                mScaleArray = extras.getStringArray("ScaleName");
                mCommodityIdArray = extras.getIntArray("commodityId");
                mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mScaleArray);
                mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
                scaleSpinner.setAdapter(mAdapter);
                scaleSpinner.setPrompt("请选择商品规格");
                // The first spec is the default; the spinner's own selection callback later sets
                // the chosen position.
                mCommodityId = mCommodityIdArray[0];
                loadReturnRec();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Relabels the shared layout's captions for returns and hides the bottom_btn4 button and the
     * row_num_item row.
     */
    private void findViews() {
        chooseCommodityView = findViewById(R.id.choose_commodity_jsh);

        ((TextView) findViewById(R.id.commodity_jsh)).setText("待退品项：");
        ((TextView) findViewById(R.id.stock_number_jsh)).setText("退货数量：");
        ((TextView) findViewById(R.id.sale_price_jsh)).setText("退货单价：");
        ((TextView) findViewById(R.id.big_jsh)).setText("件");
        ((TextView) findViewById(R.id.small_jsh)).setText("瓶");
        ((TextView) findViewById(R.id.price_big_jsh)).setText("元/件");
        ((TextView) findViewById(R.id.price_small_jsh)).setText("元/瓶");
        goodsNameSel = (TextView) findViewById(R.id.commodity_name_jsh);
        scaleSpinner = (Spinner) findViewById(R.id.commodity_scale_jsh);
        btnSave = (Button) findViewById(R.id.bottom_btn1);
        btnSave.setText("保存");
        ((Button) findViewById(R.id.bottom_btn4)).setVisibility(View.GONE);
        findViewById(R.id.row_num_item).setVisibility(View.GONE);

        txtDate = (TextView) findViewById(R.id.date);
        boxEdt = (EditText) findViewById(R.id.big_edt_jsh);
        botEdt = (EditText) findViewById(R.id.small_edt_jsh);

        priceBoxEdt = (EditText) findViewById(R.id.price_big_edt_jsh);
        priceBotEdt = (EditText) findViewById(R.id.price_small_edt_jsh);

        if (mIsPrice) {
            findViewById(R.id.sale_price_layout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.line)).setVisibility(View.GONE);
        }

        if (mIsShowDate) {
            findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.line1)).setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        chooseCommodityView.setOnClickListener(chooseCommodityListener);
        scaleSpinner.setOnItemSelectedListener(scaleSelectListener);
        txtDate.setOnClickListener(dateListener);
        btnSave.setOnClickListener(btnSaveOnclickListener);
    }

    private View.OnClickListener chooseCommodityListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View view) {
            Intent intent = new Intent();
            intent.setClass(ReturnDetailActivity.this, CommodityListActivity.class);
            startActivityForResult(intent, CHOOSE_COMMODITY);
        }
    };

    private AdapterView.OnItemSelectedListener scaleSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mCommodityIdArray, which runs parallel to the spinner's spec
            // names.
            mIndex = position;
            mCommodityId = mCommodityIdArray[position];
            loadReturnRec();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 加载退货记录信息
     */
    private void loadReturnRec() {
        // Quantities are cleared first so that switching commodity never shows the previous
        // commodity's numbers.
        boxEdt.setText("");
        botEdt.setText("");
        if (mCommodityId == 0) {
            return;
        }

        // Both branches end with setPriceData, so the price fields always show the catalog return
        // price, even when a stored row's prices were loaded into them just before.
        if (isHasRecord(mCommodityId)) {
            initWindowNum(mCommodityId); // 修改状态要加载数据
            setPriceData();
        } else {
            setPriceData();
        }

        setUnits(mCommodityId);
    }

    private void setPriceData() {
        // Element 0 is the big-unit price, 1 the small-unit price, and 2 a flag parsed as an int.
        String[] returnPrice = Commodity.getCommodityReturnPrice(mSQLiteDatabase, mCommodityId, channelId);
        priceBoxEdt.setText(returnPrice[0]);
        priceBotEdt.setText(returnPrice[1]);
        // A flag above zero makes both price fields editable; "0" or any value that parses to zero
        // or less locks them.
        if (GpsUtils.strToInt(returnPrice[2]) > 0) {
            priceBoxEdt.setFocusable(true);
            priceBotEdt.setFocusable(true);
            priceBoxEdt.setEnabled(true);
            priceBotEdt.setEnabled(true);
        } else {
            priceBoxEdt.setFocusable(false);
            priceBotEdt.setFocusable(false);
            priceBoxEdt.setEnabled(false);
            priceBotEdt.setEnabled(false);
        }
    }

    /**
     * Uses the same match as initWindowNum: ids joined into the where clause and the visit start
     * time bound as an argument. It returns true when at least one row matches.
     */
    private boolean isHasRecord(int commdId) {

        // 查询对应商品下，是否有退货表的记录
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_return_commodity", null,
                "commdityid" + "=" + commdId
                        + " and " + "shopid" + "=" + mShopId
                        + " and " + "visittime" + "=?", new String[]{crmApplication.getVisitInfo().getStartTime()}
                , null, null, null, null);

        boolean bResult = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bResult = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return bResult;
    }

    // 根据当前选中的网点的id查询对应的渠道
    private void getShopChannelId(int shopid) {
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.query(true, "table_basic_shop", null,
                    "shopid" + "=" + shopid, null, null, null, null, null);
        } catch (Exception e) {
            // 查询失败时保留默认渠道
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            channelId = cursor.getInt(cursor.getColumnIndex("channelid"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Rebuilds the spinner from the restored name and specs, then reselects the saved position.
     */
    private void loadCommodityInfo() {
        goodsNameSel.setText(mCommodityName);
        mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mScaleArray);
        mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        scaleSpinner.setAdapter(mAdapter);
        scaleSpinner.setPrompt("请选择商品规格");
        scaleSpinner.setSelection(mIndex);
    }

    /**
     * 初始化退货数量
     */
    private void initWindowNum(int commdId) {
        StringBuffer selection = new StringBuffer(100);

        // Reset before the query, so a lookup with no match leaves no stale id for an update.
        mCurReturnId = 0;
        selection.append("shopid").append('=').append(mShopId);
        selection.append(" and ");
        selection.append("commdityid").append('=').append(commdId);
        selection.append(" and ");
        selection.append("visittime").append('=').append('?');
        String strWhere = selection.toString();
        // Only the first matching row is read.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_return_commodity", null, strWhere,
                new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mCurReturnId = cursor.getInt(cursor.getColumnIndex("_id"));
            mPriceBoxEdt = cursor.getString(cursor.getColumnIndex("bigprice"));
            mPriceBotEdt = cursor.getString(cursor.getColumnIndex("smallprice"));
            mBoxEdt = cursor.getString(cursor.getColumnIndex("bignum"));
            mBotEdt = cursor.getString(cursor.getColumnIndex("smallnum"));
            mDate = cursor.getString(cursor.getColumnIndex("productdate"));
        } else {
            mPriceBoxEdt = "";
            mPriceBotEdt = "";
            mBoxEdt = "";
            mBotEdt = "";
            mDate = "";
        }

        priceBoxEdt.setText(mPriceBoxEdt);
        priceBotEdt.setText(mPriceBotEdt);
        boxEdt.setText(mBoxEdt);
        botEdt.setText(mBotEdt);

        // A null productdate leaves txtDate and strDate unchanged; an empty string clears them.
        if (mDate != null) {
            txtDate.setText(mDate);
            strDate = mDate;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Needs at least two units, where index 0 is big and index 1 is small; otherwise the captions
     * keep their current text. For example, big unit X shows "元/X" beside the big price field.
     */
    private void setUnits(int conmmodityId) {
        String[] unit = Commodity.getUnits(mSQLiteDatabase, conmmodityId);
        if (unit == null || unit.length < 2) {
            return;
        }
        String bigUnit = unit[0];
        String smallUnit = unit[1];
        ((TextView) findViewById(R.id.big_jsh)).setText(bigUnit);
        ((TextView) findViewById(R.id.small_jsh)).setText(smallUnit);
        ((TextView) findViewById(R.id.price_big_jsh)).setText("元/" + bigUnit);
        ((TextView) findViewById(R.id.price_small_jsh)).setText("元/" + smallUnit);
    }

    private View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ZenvotecDateView dlg = new ZenvotecDateView(ReturnDetailActivity.this, new ZenvotecDateView.DateListener() {
                @Override
                public void onDateChange(int year, int month, int day) {
                    // Compares year first, then month, then day against the current date. A day
                    // one past today in the same year and month is rejected with a toast, and no
                    // date is stored.
                    int[] arrDate = GpsUtils.getCurDate();
                    if (year > arrDate[0]
                            || (year == arrDate[0] && month > arrDate[1])
                            || (year == arrDate[0] && month == arrDate[1] && day > arrDate[2])) {

                        Toast.makeText(ReturnDetailActivity.this, "生产日期不能超过今天", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        curYear = year;
                        curMonth = month;
                        curDay = day;

                        StringBuffer strBuf = new StringBuffer();
                        // The label shows only year and month, while strDate keeps the full padded
                        // date for saving.
                        strBuf.append(year).append("年 ");
                        strBuf.append(month).append("月");
                        strDate = String.format("%04d-%02d-%02d", year, month, day);
                        txtDate.setText(strBuf.toString());
                    }
                }
            }, curYear, curMonth - 1, curDay, 0);

            dlg.show();
        }
    };


    //按钮功能
    private View.OnClickListener btnSaveOnclickListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View view) {
            if (mCommodityId == 0) {
                Toast.makeText(ReturnDetailActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                return;
            }

            // The label text is used only for the required-date check; the saved value comes from
            // strDate.
            mDate = txtDate.getText().toString();

            if ((mIsShowDate) && (mDate.length() == 0)) {
                Toast.makeText(ReturnDetailActivity.this, "请选择生产日期", Toast.LENGTH_SHORT).show();
                return;
            }

            mBoxEdt = boxEdt.getText().toString();
            mBotEdt = botEdt.getText().toString();

            mPriceBoxEdt = priceBoxEdt.getText().toString();
            mPriceBotEdt = priceBotEdt.getText().toString();

            // At least one of the two quantities and at least one of the two prices must be
            // filled. An empty one is stored as "0", so box "2" with bottle empty saves bignum "2"
            // and smallnum "0".
            if (mBoxEdt.length() == 0 && mBotEdt.length() == 0) {
                Toast.makeText(ReturnDetailActivity.this, "请输入退货数量", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPriceBoxEdt.length() == 0 && mPriceBotEdt.length() == 0) {
                Toast.makeText(ReturnDetailActivity.this, "请输入退货单价", Toast.LENGTH_SHORT).show();
                return;
            }

            // The success toast is shown without checking any result from the save.
            saveReturnToDB();

            Toast.makeText(ReturnDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        }
    };

    private void saveReturnToDB() {
        ContentValues cv = new ContentValues();
        Database db = new Database();

        cv.put("commdityid", mCommodityId);
        cv.put("shopid", mShopId);

        cv.put("bigprice", (mPriceBoxEdt.length() == 0 ? "0" : mPriceBoxEdt));
        cv.put("smallprice", (mPriceBotEdt.length() == 0 ? "0" : mPriceBotEdt));
        cv.put("bignum", (mBoxEdt.length() == 0 ? "0" : mBoxEdt));
        cv.put("smallnum", (mBotEdt.length() == 0 ? "0" : mBotEdt));

        if (mIsShowDate) {
            // productdate is written only when the date row is enabled; otherwise the column is
            // left out of the values.
            cv.put("productdate", strDate);
        }

        // The visit start time is part of the same match used by isHasRecord and initWindowNum, so
        // each visit keeps its own row per shop and commodity.
        cv.put("visittime", crmApplication.getVisitInfo().getStartTime());

        // The existence check is repeated here to choose between insert and update. An update
        // targets mCurReturnId, which initWindowNum set when this commodity was loaded, or which
        // the insert here set.
        if (!isHasRecord(mCommodityId)) {
            // The new row id is kept, so a second save of the same commodity takes the update
            // branch and targets this row.
            mCurReturnId = (int) db.AddData(mSQLiteDatabase, cv, "table_work_return_commodity");
        } else {
            db.UpData(mSQLiteDatabase, cv, "table_work_return_commodity", "_id", Integer.valueOf(mCurReturnId));
        }
    }
}
