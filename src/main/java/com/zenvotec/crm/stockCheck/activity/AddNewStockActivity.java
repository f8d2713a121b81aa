/*
 * Lets the user pick one commodity through four cascading spinners (pack, type, sort, name), enter
 * stock rows of production month and piece count, and store the result in table_work_check_stock
 * for the visit time passed in the intent. Each spinner has a display list and an id list kept
 * index-aligned; its listener clears the lower levels, queries the database and refills them.
 * Selected ids use -1 for nothing chosen and 0 for the "不限" entry. onCreate must fill the data
 * before the views and the views before the adapters. Saving builds one string per row and one
 * merged per date, writes them, then records other unchecked commodities with a real count of
 * zero.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.stockCheck.bean.StockQuantityBean;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommoditySortDb;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 功能描述：新增库存记录
 */
public class AddNewStockActivity extends Activity {
    /**
     * Taken from the application in onCreate before initData runs, since initData already queries
     * through it; every lookup and write in this class uses this one handle.
     */
    private SQLiteDatabase mSQLiteDatabase = null;
    private TextView textViewTitle;
    private Button mBtnSubmit;  //提交按钮
    private TextView mBtnAdd;
    private LinearLayout mContentLayout;
    /**
     * One holder per stock row, in the order the rows sit in mContentLayout; loadValue fills
     * holders by index, so this order must match the order of the stored result entries.
     */
    private ArrayList<ChildViewHolder> mChildViewHolders = new ArrayList<ChildViewHolder>();
    /**
     * Holds 37 entries: index 0 is the "请选择" placeholder and indexes 1 to 36 are months counting
     * back from the current one, so a row spinner's selected position indexes this array directly.
     */
    private String[] mDateArray;  //月份数组

    private Spinner mCommodityPackSpinner; //包装别下拉框
    private ArrayAdapter<String> mCommodityPackAdapter;
    private Spinner mCommodityTypeSpinner; //品类别下拉框
    private ArrayAdapter<String> mCommodityTypeAdapter;
    private Spinner mCommoditySortSpinner; //品项别下拉框
    private ArrayAdapter<String> mCommoditySortAdapter;
    private Spinner mCommodityNameSpinner; //产品名称下拉框
    private ArrayAdapter<String> mCommodityNameAdapter;
    private ArrayAdapter<String> mMonthAdapter;

    /**
     * Each display list runs parallel to the id list below it: the same index gives a label and
     * its id. When a level has more than one entry, index 0 is "请选择" with id -1.
     */
    private ArrayList<String> mCommodityPackList = new ArrayList<String>();
    private ArrayList<Integer> mCommodityPackIdList = new ArrayList<Integer>();

    /**
     * At the type and sort levels a second synthetic entry "不限" with id 0 sits at index 1 whenever
     * the level has more than one real entry.
     */
    private ArrayList<String> mCommodityTypeList = new ArrayList<String>();
    private ArrayList<Integer> mCommodityTypeIdList = new ArrayList<Integer>();

    private ArrayList<String> mCommoditySortList = new ArrayList<String>();
    private ArrayList<Integer> mCommoditySortIdList = new ArrayList<Integer>();

    private ArrayList<String> mCommodityNameList = new ArrayList<String>();
    private ArrayList<Integer> mCommodityNameIdList = new ArrayList<Integer>();

    /**
     * Current choice per level: -1 means nothing chosen, and the submit and add buttons refuse to
     * continue while any of the four is -1; 0 means "不限" at the type and sort levels; a positive
     * value is a real database id.
     */
    private int mSelectCommodityPackId = -1;
    private int mSelectCommodityTypeId = -1;
    private int mSelectCommoditySortId = -1;
    private int mSelectCommodityNameId = -1;
    /**
     * Read from the intent in initData; it is part of every query condition built by
     * getQueryConditions and of every record written here.
     */
    private String mVisitTime;  //拜访时间

    /**
     * Distinct production dates in the order they first appear among the rows; rebuilt from empty
     * on each saveCommodityStore call.
     */
    private ArrayList<String> mCommodityDateList = new ArrayList<String>(); //商品日期存储列表，无重复
    private ArrayList<StockRecordBean> mCommodityInfoList = new ArrayList<StockRecordBean>(); //商品（日期）信息存储列表

    /**
     * Deserialized from the "StockQuantity" extra; when it is null, saveCommodityStore and
     * saveAllNotCheckStock write nothing.
     */
    private StockQuantityBean mStockQuantitybean;  //商品库存信息列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_new_stock);
        mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
        // initData must run first: it builds mDateArray, which the first row created inside
        // initView hands to its month spinner, and it fills the pack list before setAdapter wraps
        // it.
        initData();
        initView();
        // Adapters are created only after all four spinners have been found in initView; each
        // adapter wraps the list object itself, so later list edits show after
        // notifyDataSetChanged.
        setAdapter();
    }

    /**
     * 设置包装别下拉列表
     */
    private void setCommodityPackAdapter() {
        // The adapter keeps a reference to mCommodityPackList rather than a snapshot, which is why
        // the listeners can clear and refill the list and just notify the adapter.
        mCommodityPackAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommodityPackList);
        mCommodityPackAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mCommodityPackSpinner.setAdapter(mCommodityPackAdapter);
        mCommodityPackSpinner.setPrompt("请选择包装别");
        // The initial selection is set before the listener is attached.
        mCommodityPackSpinner.setSelection(0, false);
        mCommodityPackSpinner.setOnItemSelectedListener(mCommodityPackListener);
    }

    private AdapterView.OnItemSelectedListener mCommodityPackListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Guards against an empty id list, where get(position) would throw; with no packs
            // loaded nothing below is touched.
            if (mCommodityPackIdList.size() > 0) {
                // Clearing every lower level and resetting their ids keeps a type, sort or product
                // from the previously chosen pack from surviving the change.
                mCommodityTypeList.clear();
                mCommodityTypeIdList.clear();
                mCommoditySortList.clear();
                mCommoditySortIdList.clear();
                mCommodityNameList.clear();
                mCommodityNameIdList.clear();

                mSelectCommodityPackId = mCommodityPackIdList.get(position);
                mSelectCommodityTypeId = -1;
                mSelectCommoditySortId = -1;
                mSelectCommodityNameId = -1;
                //根据包装别id算出对应的品类别的个数
                ArrayList<FormCommoditySort> forms = mSelectCommodityPackId == -1 ? null
                        : ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, mSelectCommodityPackId);
                if (forms != null && forms.size() > 0) {
                    for (FormCommoditySort item : forms) {
                        mCommodityTypeList.add(item.getSortName());
                        mCommodityTypeIdList.add(item.getSortID());
                    }
                    // A single type is chosen automatically and cascades into the sort list;
                    // otherwise two synthetic entries go in front. Example: types with ids 5 and 7
                    // give labels [请选择, 不限, A, B] and ids [-1, 0, 5, 7].
                    if (forms.size() == 1) {
                        singleCommodityTypeSelectItem();
                    } else {
                        mCommodityTypeList.add(0, "请选择");
                        mCommodityTypeIdList.add(0, -1);

                        mCommodityTypeList.add(1, "不限");
                        mCommodityTypeIdList.add(1, 0);
                    }
                }
                // All three lower adapters are notified because all three lists were cleared
                // above, even when only the type list was refilled.
                mCommoditySortAdapter.notifyDataSetChanged();
                mCommodityNameAdapter.notifyDataSetChanged();
                mCommodityTypeAdapter.notifyDataSetChanged();
                // Moves the type spinner back to its first entry, which is the placeholder when
                // there are several types.
                mCommodityTypeSpinner.setSelection(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 选择品类别后对品项别刷新
     **/
    private void setCommodityTypeAdapter() {
        mCommodityTypeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommodityTypeList);
        mCommodityTypeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mCommodityTypeSpinner.setAdapter(mCommodityTypeAdapter);
        mCommodityTypeSpinner.setPrompt("请选择品类别");
        mCommodityTypeSpinner.setSelection(0, false);
        mCommodityTypeSpinner.setOnItemSelectedListener(mCommodityTypeListener);
    }

    private AdapterView.OnItemSelectedListener mCommodityTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Same guard and reset as the pack listener, one level lower; the pack choice is left
            // as it is.
            if (mCommodityTypeIdList.size() > 0) {
                mCommoditySortList.clear();
                mCommoditySortIdList.clear();
                mCommodityNameList.clear();
                mCommodityNameIdList.clear();

                mSelectCommodityTypeId = mCommodityTypeIdList.get(position);
                mSelectCommoditySortId = -1;
                mSelectCommodityNameId = -1;
                //根据品类别id算出对应的品项别的个数
                ArrayList<FormCommoditySort> forms = new ArrayList<FormCommoditySort>();
                // A positive id loads its own children; id 0 ("不限") loads the children of every
                // positive id in the type list, skipping -1 and 0; id -1 leaves the list empty.
                // Example: type ids [-1, 0, 5, 7] with 不限 chosen query 5 and 7 and concatenate
                // both results.
                if (mSelectCommodityTypeId > 0) {
                    forms = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, mSelectCommodityTypeId);
                } else if (mSelectCommodityTypeId == 0) { //点击“不限”
                    for (int commodityTypeId : mCommodityTypeIdList) { // 获取所有品类别下所有的品项别
                        if (commodityTypeId > 0) {
                            ArrayList<FormCommoditySort> tempList = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, commodityTypeId);
                            forms.addAll(tempList);
                        }
                    }
                }

                if (forms.size() > 0) {
                    for (FormCommoditySort item : forms) {
                        mCommoditySortList.add(item.getSortName());
                        mCommoditySortIdList.add(item.getSortID());
                    }
                    // One sort item is auto-selected and cascades straight into the product list;
                    // several get the 请选择 and 不限 entries at indexes 0 and 1.
                    if (forms.size() == 1) {
                        singleCommoditySortSelectItem();
                    } else {
                        mCommoditySortList.add(0, "请选择");
                        mCommoditySortIdList.add(0, -1);

                        mCommoditySortList.add(1, "不限");
                        mCommoditySortIdList.add(1, 0);
                    }
                }

                mCommodityNameAdapter.notifyDataSetChanged();
                mCommoditySortAdapter.notifyDataSetChanged();
                mCommoditySortSpinner.setSelection(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 选择品项别后对商品刷新
     **/
    private void setCommoditySortAdapter() {
        mCommoditySortAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommoditySortList);
        mCommoditySortAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mCommoditySortSpinner.setAdapter(mCommoditySortAdapter);
        mCommoditySortSpinner.setPrompt("请选择品项别");
        mCommoditySortSpinner.setSelection(0, false);
        mCommoditySortSpinner.setOnItemSelectedListener(mCommoditySortListener);
    }

    private AdapterView.OnItemSelectedListener mCommoditySortListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Refills only the product list; the type choice stays.
            if (mCommoditySortIdList.size() > 0) {
                mCommodityNameList.clear();
                mCommodityNameIdList.clear();

                mSelectCommoditySortId = mCommoditySortIdList.get(position);

                //根据品项别id取出对应的商品
                ArrayList<BasicCommodityForm> forms = new ArrayList<BasicCommodityForm>();
                if (mSelectCommoditySortId > 0) {
                    // Products are fetched per sort id with the operator "=" and the value 0; for
                    // 不限 the same query runs for every positive sort id and the results are
                    // concatenated in list order.
                    forms = ServiceCommodityDb.getCommodityInfoListByQuantity2(mSQLiteDatabase, "=", 0, mSelectCommoditySortId);
                } else if (mSelectCommoditySortId == 0) { // 获取所有品项别下所有的商品
                    for (int commoditySortId : mCommoditySortIdList) {
                        if (commoditySortId > 0) {  //跳过“请选择”和“不限”
                            ArrayList<BasicCommodityForm> tempList = ServiceCommodityDb.getCommodityInfoListByQuantity2(mSQLiteDatabase, "=", 0, commoditySortId);
                            forms.addAll(tempList);
                        }
                    }
                }
                if (forms.size() > 0) {
                    for (BasicCommodityForm item : forms) {
                        // Label shown is name followed by scale in parentheses; the id list keeps
                        // the matching commodity id at the same index.
                        mCommodityNameList.add(item.getCommodityName() + "(" + item.getScaleName() + ")");
                        mCommodityNameIdList.add(item.getCommodityID());
                    }
                    // A single product needs no placeholder and becomes the selection directly;
                    // several get 请选择 (id -1) at index 0 and no 不限 entry at this level.
                    if (forms.size() == 1) {
                        mSelectCommodityNameId = forms.get(0).getCommodityID();
                    } else {
                        mCommodityNameList.add(0, "请选择");
                        mCommodityNameIdList.add(0, -1);
                    }
                } else {
                    // The empty-result toast is shown only when a real sort or 不限 was chosen, not
                    // for the placeholder with id -1.
                    if (mSelectCommoditySortId > -1) {
                        new WarningView().toast(AddNewStockActivity.this, "所选择的品项别无产品！");
                    }
                }

                mCommodityNameAdapter.notifyDataSetChanged();
                mCommodityNameSpinner.setSelection(0);
                // The selected product is taken from index 0 after refilling: -1 when the
                // placeholder is there, the product's id when it is the only one, and -1 when the
                // list is empty.
                if (mCommodityNameIdList.size() > 0) {
                    mSelectCommodityNameId = mCommodityNameIdList.get(0);
                } else {
                    mSelectCommodityNameId = -1;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 选择商品后是否已经盘点过对对其进行判定
     **/
    private void setCommodityNameAdapter() {
        mCommodityNameAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommodityNameList);
        mCommodityNameAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mCommodityNameSpinner.setAdapter(mCommodityNameAdapter);
        mCommodityNameSpinner.setPrompt("请选择产品名称");
        mCommodityNameSpinner.setSelection(0, false);
        mCommodityNameSpinner.setOnItemSelectedListener(mCommodityNameListener);
    }

    private AdapterView.OnItemSelectedListener mCommodityNameListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mCommodityNameIdList.size() > 0) {
                // The chosen position maps to a commodity id through the parallel id list; the
                // placeholder gives -1.
                mSelectCommodityNameId = mCommodityNameIdList.get(position);

                //判定该品项是否已经盘点过，如果是的话则不再需要输入，否则可以对其库存数量进行编辑
                if (CheckStockDb.getCheckStockIsExitByCommodity(mSQLiteDatabase, mVisitTime, mSelectCommodityNameId)) {
                    // A commodity already checked for this visit time is refused, and the spinner
                    // returns to position 0 with no commodity chosen.
                    mCommodityNameSpinner.setSelection(0);
                    mSelectCommodityNameId = -1;
                    new WarningView().toast(AddNewStockActivity.this, "所选择的产品已经存在于库存中，无需再次添加！");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Rebuilds the rows from the stored record of the selected commodity. isHasRecord(1) returns 1
     * only when a row with hasstock 1 exists and getCheckStockIsExitByCommodityByMyself confirms
     * it; in every other case the layout is left empty.
     */
    private void loadValue() {        //加载完成商品Spinner后加载内容布局
        mContentLayout.removeAllViews();
        mChildViewHolders.clear();
        int haveStore = isHasRecord(1);
        String storeResult = "";
        if (haveStore == 1) {
            storeResult = getStoreResultFromDb(mSelectCommodityNameId);
            // The stored result is entries separated by ";"; one row is created per entry before
            // any is filled, so holder index equals entry index.
            String[] resultArray = GpsUtils.stringToArray(storeResult, ";");
            if (resultArray != null && resultArray.length > 0) {
                for (int count = 0; count < resultArray.length; count++) {
                    createChildLayout();
                }
            }
            for (int count = 0; count < resultArray.length; count++) {
                String item = resultArray[count];
                String[] valueArr = GpsUtils.stringToArray(item, ",");
                ChildViewHolder holder = mChildViewHolders.get(count);
                // Each entry is written by saveCommodityStore as id,1,date,recorded,real,diff,1,
                // so field 2 is the production date and field 4 the real piece count; entries with
                // six fields or fewer are left at their defaults.
                if (valueArr != null && valueArr.length > 5) {
                    String dateStr = valueArr[2];
                    // getMonthStr maps the stored date to a spinner position; a month outside the
                    // 36 offered falls back to the placeholder at 0.
                    holder.dateSpinner.setSelection(getMonthStr(dateStr));
                    String pieceNum = valueArr[4];
                    holder.pieceEdit.setText(pieceNum);
                }
            }
        }
    }


    /**
     * All four adapters must exist before any selection callback runs, because each listener
     * notifies the adapters of the levels below its own.
     */
    private void setAdapter() {
        setCommodityPackAdapter();
        setCommodityTypeAdapter();
        setCommoditySortAdapter();
        setCommodityNameAdapter();
    }

    private void initTitleBar() {
        Button mbtnForward = (Button) findViewById(R.id.common_btn_right);
        mbtnForward.setVisibility(View.INVISIBLE);

        textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText("添加品项库存");

        Button mbtnBack = (Button) findViewById(R.id.common_btn_left);
        mbtnBack.setVisibility(View.VISIBLE);
        mbtnBack.setWidth(Global.G.getTwoWidth());
        // The back button on the title bar behaves like the hardware back key in dispatchKeyEvent:
        // it asks first, and only confirming deletes the check data for the selected commodity and
        // visit time and closes the screen.
        mbtnBack.setOnClickListener(new ZenvotecOnClickListener() {    //返回按钮监听
            @Override
            public void onNewClick(View v) {     //后退键
                String text = "盘点数据尚未保存，是否确定退出？";
                DialogView dialog = new DialogView(AddNewStockActivity.this, new DialogView.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CheckStockDb.deleteCheckStockDataByCommodityid(mSQLiteDatabase, mSelectCommodityNameId, mVisitTime);
                        finish();
                    }
                }, text);
                dialog.show();
                dialog.setConfirmBtnText("是");
                dialog.setCancelBtnText("否");

            }
        });
    }

    private void initView() {
        initTitleBar();

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the levels top-down and reports only the first one still at -1; after
                // that checkSaveData must pass for every row before anything is saved.
                if (mSelectCommodityPackId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择包装别");
                } else if (mSelectCommodityTypeId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择品类别");
                } else if (mSelectCommoditySortId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择品项别");
                } else if (mSelectCommodityNameId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择产品名称");
                } else {
                    if (checkSaveData()) {
                        saveCommodityStore();

                        // The caller receives the saved commodity id under "SelectCommodityId"
                        // with RESULT_OK; saving happens before finish, so the record is already
                        // in the table when the caller resumes.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("SelectCommodityId", mSelectCommodityNameId);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            }
        });

        mBtnAdd = (TextView) findViewById(R.id.add_btn);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection checks as submit; a new row is added only when every existing row
                // already has a month and a count.
                if (mSelectCommodityPackId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择包装别");
                } else if (mSelectCommodityTypeId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择品类别");
                } else if (mSelectCommoditySortId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择品项别");
                } else if (mSelectCommodityNameId == -1) {
                    new WarningView().toast(AddNewStockActivity.this, "请选择产品名称");
                } else {
                    if (checkSaveData()) {
                        createChildLayout();
                    }
                }
            }
        });

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

        mCommodityPackSpinner = (Spinner) findViewById(R.id.spinner_commodity_pack);
        mCommodityTypeSpinner = (Spinner) findViewById(R.id.spinner_commodity_type);
        mCommoditySortSpinner = (Spinner) findViewById(R.id.spinner_commodity_sort);
        mCommodityNameSpinner = (Spinner) findViewById(R.id.spinner_commodity_name);

        // The screen starts with one empty row; as the only row, it gets a hidden delete button in
        // createChildLayout.
        createChildLayout();
    }


    /**
     * 初始化数据源
     *
     * @return void
     */
    private void initData() {

        // Both extras are read here; the visit time must be set before any query condition is
        // built.
        mVisitTime = getIntent().getStringExtra("VisitTime");
        mStockQuantitybean = (StockQuantityBean) getIntent().getSerializableExtra("StockQuantity");

        mCommodityPackList.clear();
        mCommodityPackIdList.clear();

        //找出所有的包装别列表
        ArrayList<FormCommoditySort> forms = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, -1);
        if (forms != null && forms.size() > 0) {
            for (int i = 0; i < forms.size(); i++) {
                FormCommoditySort form = forms.get(i);
                mCommodityPackList.add(form.getSortName());
                mCommodityPackIdList.add(form.getSortID());
            }
            // With one pack it is selected at once and the type level is filled from it; with
            // several, only "请选择" is added, since the pack level has no 不限 entry and so the pack
            // id is never 0.
            if (forms.size() == 1) {
                singleCommodityPackSelectItem();
            } else {
                mCommodityPackList.add(0, "请选择");
                mCommodityPackIdList.add(0, -1);
            }
        }

        //初始化月份值列表
        initMonthArray();
    }

    private void createChildLayout() {
        // Each row is a fresh inflation of the same item layout; the holder keeps its month
        // spinner, count field and delete button together.
        final View childView = LayoutInflater.from(this).inflate(R.layout.dialog_add_new_stock_item, null);
        final ChildViewHolder holder = new ChildViewHolder();
        holder.dateSpinner = (Spinner) childView.findViewById(R.id.spinner_month);
        holder.pieceEdit = (EditText) childView.findViewById(R.id.piece_edit);
        holder.deleteTv = (TextView) childView.findViewById(R.id.delete_tv);

        holder.pieceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the count to two decimal places by cutting extra digits. Example:
                // "12.345" has the dot at index 2, 6 - 1 - 2 = 3 > 2, so the text becomes "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        holder.pieceEdit.setText(s);
                        holder.pieceEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    holder.pieceEdit.setText(s);
                    holder.pieceEdit.setSelection(2);
                }

                // A leading zero may only be followed by a dot. Example: "05" is cut back to "0",
                // while "0.5" is kept. Each setText reruns this watcher on the new text, which
                // then passes these checks unchanged.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        holder.pieceEdit.setText(s.subSequence(0, 1));
                        holder.pieceEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mContentLayout.addView(childView);
        // The tag lets the click handler find this row's holder from the clicked view.
        holder.deleteTv.setTag(holder);

        // The month spinner must be set up before the holder is added; mDateArray has to exist by
        // this point.
        initSelectMonthView(holder.dateSpinner);
        mChildViewHolders.add(holder);

        // Only the first row hides its delete button, so at least one row always remains; rows
        // added later, or rebuilt after the first by loadValue, show it.
        if (mChildViewHolders.size() == 1) {
            holder.deleteTv.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteTv.setVisibility(View.VISIBLE);
        }
        holder.deleteTv.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The row's view is not removed here: its holder leaves the list, the remaining
                // rows are saved to the table, and loadValue then rebuilds every row from that
                // stored record.
                ChildViewHolder holder = (ChildViewHolder) v.getTag();
                mChildViewHolders.remove(holder);

                //删除一项时保存删除项后数据，并重新刷新页面布局
                saveCommodityStore();
                refreshLinearlayout();
            }
        });
    }

    //更新布局
    private void refreshLinearlayout() {
        // Delegates to loadValue, which clears the layout and the holder list before recreating
        // rows.
        loadValue();   //删除刷新布局
    }

    /**
     * 保存状态
     *
     * @return void
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 读取状态
     *
     * @return void
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化月份下拉列表
     *
     * @return void
     */
    private void initSelectMonthView(Spinner dateSpinner) {
        // Each row gets its own adapter over the shared month array; this field is overwritten by
        // every call and ends up holding the adapter of the last row created.
        mMonthAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDateArray);
        mMonthAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        dateSpinner.setAdapter(mMonthAdapter);
        dateSpinner.setPrompt("请选择生产日期");
        dateSpinner.setBackgroundResource(R.color.transparent);
        dateSpinner.setSelection(0);
    }

    /**
     * 初始化月份
     *
     * @return void
     */
    private void initMonthArray() {
        // Index 0 is the placeholder, so 36 months fill indexes 1 to 36. Example: in month 2 of
        // year Y the entries run "Y年2月", "Y年1月", then "(Y-1)年12月", and so on down to month 3 of
        // year Y-3.
        mDateArray = new String[37];
        int[] dateArr = GpsUtils.getCurDate();
        int year = dateArr[0];
        int month = dateArr[1];
        mDateArray[0] = "请选择";

        for (int i = 1; i <= 36; i++) {
            mDateArray[i] = String.format("%d年%d月", year, month);
            // The month appears to be 1-based here, since the wrap from 1 goes to 12 and steps
            // back one year.
            if (month == 1) {
                --year;
                month = 12;
            } else {
                --month;
            }
        }
    }

    /**
     * Returns the "result" column of the first row matching this commodity and the visit time, or
     * "" when no row matches or the column is null; the cursor is closed on both paths.
     */
    private String getStoreResultFromDb(int cId) {
        String result = "";
        String condition = getQueryConditions(cId);
        Cursor cur = mSQLiteDatabase.query(true, "table_work_check_stock", null, condition, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            result = cur.getString(cur.getColumnIndex("result"));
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
     * 获取数据库查询语句
     *
     * @param commodityID 过滤条件-产品编号
     * @return String 查询语句
     */
    private String getQueryConditions(int commodityID) {
        // The commodity filter is added only for a positive id, so 0 or -1 matches every commodity
        // for the visit time. Example: id 42 and visit time x'y give "commodityid=42 and
        // visittime='x''y'".
        StringBuffer sb = new StringBuffer(100);
        if (commodityID > 0) {
            sb.append("commodityid");
            sb.append('=');
            sb.append(commodityID);
            sb.append(" and ");
        }
        sb.append("visittime");
        sb.append('=');
        sb.append('\'');
        //转义单引号，防止拼接SQL注入
        sb.append(String.valueOf(mVisitTime).replace("'", "''"));
        sb.append('\'');
        return sb.toString();
    }

    /**
     * 判断产品是否已经有库存数据
     *
     * @param type 1 仅限自己录入的记录，其他为所有记录
     * @return 记录的库存状态，无记录时为 2
     */
    private int isHasRecord(int type) {
        // Starts at 2 for "no row". With a row, the first row's hasstock value is returned; type 1
        // also forces 2 when getCheckStockIsExitByCommodityByMyself returns false.
        // saveToDatabaseHasStore passes 2, so there any existing row leads to an update.
        int storeStatus = 2;
        // The condition always uses the selected commodity, not an argument, so the answer follows
        // mSelectCommodityNameId at the time of the call.
        String condition = getQueryConditions(mSelectCommodityNameId);
        Cursor cur = mSQLiteDatabase.query(true, "table_work_check_stock", null, condition, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            storeStatus = cur.getInt(cur.getColumnIndex("hasstock"));
            if (type == 1) {
                if (!CheckStockDb.getCheckStockIsExitByCommodityByMyself(mSQLiteDatabase, mVisitTime, mSelectCommodityNameId)) {
                    storeStatus = 2;
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        return storeStatus;
    }


    /**
     * 获取年月的位置
     *
     * @param dateStr
     * @return int
     */
    private int getMonthStr(String dateStr) {
        // Converts the stored date to year and month, formats it exactly like mDateArray entries
        // and searches all 37 entries; no match leaves 0, the placeholder position.
        int month = 0;
        if (!TextUtils.isEmpty(dateStr)) {
            int[] dateArray = GpsUtils.getCurDate(dateStr);
            String date = String.format("%d年%d月", dateArray[0], dateArray[1]);
            for (int i = 0; i < 37; i++) {
                if (date.equals(mDateArray[i])) {
                    month = i;
                    break;
                }
            }
        }
        return month;
    }

    /**
     * 验证信息是否输入完整
     */
    private boolean checkSaveData() {
        // Stops at the first incomplete row with a single toast. A row fails when
        // CrmUtils.dateToStandardFormat gives an empty string for its chosen month, or when its
        // count is empty. With no rows the result is true.
        boolean bResult = true;
        for (ChildViewHolder holder : mChildViewHolders) {
            int index = holder.dateSpinner.getSelectedItemPosition();
            String dateStr = CrmUtils.dateToStandardFormat(mDateArray[index]);
            if (TextUtils.isEmpty(dateStr)) {
                new WarningView().toast(this, "请选择生产日期");
                bResult = false;
                break;
            }

            String pieceNumStr = holder.pieceEdit.getText().toString();
            if (TextUtils.isEmpty(pieceNumStr)) {
                new WarningView().toast(this, "请填写库存箱数");
                bResult = false;
                break;
            }
        }
        return bResult;
    }

    /**
     * 商品库存信息进行保存
     *
     * @return void
     */
    private void saveCommodityStore() {
        // Both lists are cleared first because they are fields; without this, a second save after
        // a row delete would still merge the old rows.
        mCommodityDateList.clear();
        mCommodityInfoList.clear();

        char diviedTag = ',';
        char endTag = ';';
        String resultStr = "";
        String uploadResultStr = "";
        DecimalFormat df = new DecimalFormat("0.00");

        if (mStockQuantitybean != null) {
            //得到当前表上的所有库存数量信息列表
            ArrayList<StockBean> mDataList = mStockQuantitybean.getmDataList();

            /**
             * 第一次遍历获取CommodityInfoList和CommodityDateList
             */
            for (ChildViewHolder holder : mChildViewHolders) {
                int index = holder.dateSpinner.getSelectedItemPosition();
                String dateStr = CrmUtils.dateToStandardFormat(mDateArray[index]);

                // An empty count field counts as 0.
                double realNums = 0;
                String pieceNumStr = holder.pieceEdit.getText().toString();
                if (!TextUtils.isEmpty(pieceNumStr)) {
                    realNums = Double.parseDouble(holder.pieceEdit.getText().toString());
                }

                double recordNums = 0;
                // The recorded quantity comes from the first StockBean of the selected commodity
                // whose production date string contains this row's date; no match leaves 0.
                if (mDataList != null && !mDataList.isEmpty()) {
                    for (StockBean stockBean : mDataList) {
                        if (stockBean != null) {
                            if (stockBean.getCommodityID() == mSelectCommodityNameId) {
                                if (stockBean.getProductDateTime().contains(dateStr)) {
                                    recordNums = stockBean.getQuantity();
                                    break;   //记录数值找到后退出
                                }
                            }
                        }
                    }
                }
                // Per-row string: id,1,date,recorded,real,difference,1; with two decimals.
                // Example: recorded 10 and real 3.5 give "…,10.00,3.50,6.50,1;". loadValue reads
                // this string back by field position.
                double diffNums = recordNums - realNums;
                resultStr = resultStr + mSelectCommodityNameId + diviedTag + "1" + diviedTag + dateStr + diviedTag
                        + df.format(recordNums) + diviedTag + df.format(realNums) + diviedTag + df.format(diffNums) + diviedTag + "1" + endTag;

                if (!mCommodityDateList.contains(dateStr)) {
                    mCommodityDateList.add(dateStr);
                }

                //添加组装的日期信息列表
                StockRecordBean bean = new StockRecordBean();
                bean.setCommodityID(mSelectCommodityNameId);
                bean.setProductDate(dateStr);
                bean.setRecordNums(recordNums);
                bean.setRealNums(realNums);
                bean.setDiffNums(diffNums);
                mCommodityInfoList.add(bean);
            }

            //得到List以后进行遍历并拼接字符串
            if (mCommodityDateList.size() > 0 && mCommodityInfoList.size() > 0) {

                // Merges rows that share a date: real counts are summed and the recorded count
                // comes from the last matching bean. Example: two rows of one date with 2 and 3.5
                // against recorded 10 give "…,10.00,5.50,4.50;", without the trailing flag of the
                // per-row string.
                for (String date : mCommodityDateList) {

                    double uploadRecordNums = 0;
                    double uploadRealNums = 0;
                    //获取当前日期下的真实库存，拼接字符串
                    for (StockRecordBean stockBean : mCommodityInfoList) {
                        if (date.equals(stockBean.getProductDate())) {
                            uploadRecordNums = stockBean.getRecordNums(); //记录库存按道理都是一样的
                            uploadRealNums += stockBean.getRealNums();   //把同一日期下的值做累加
                        }
                    }

                    double uploadDiffNums = uploadRecordNums - uploadRealNums;
                    uploadResultStr = uploadResultStr + mSelectCommodityNameId + diviedTag + "1" + diviedTag + date + diviedTag
                            + df.format(uploadRecordNums) + diviedTag + df.format(uploadRealNums) + diviedTag + df.format(uploadDiffNums) + endTag;
                }
            }

            //一次保存数据库的操作，在全部都结束后进行
            if (!TextUtils.isEmpty(resultStr) && !TextUtils.isEmpty(uploadResultStr)) {
                //将添加的记录完整保存
                saveToDatabaseHasStore(mSelectCommodityNameId, 1, resultStr, uploadResultStr);
            }

            //将其他无记录的商品的真实库存全部记为"0"
            saveAllNotCheckStock(mSelectCommodityNameId);
        }
    }

    /**
     * 所有无需盘点的物品以数量为零的方式进行记录
     */
    private void saveAllNotCheckStock(int id) {
        // The id argument is not read; the set of commodities comes from
        // getCommodityInfoListByQuantity with ">" and 0, and nothing is written unless both that
        // list and the StockBean list are non-empty.
        if (mStockQuantitybean != null) {
            char diviedTag = ',';
            char endTag = ';';
            DecimalFormat df = new DecimalFormat("0.00");

            //得到当前表上的所有库存数量信息列表
            ArrayList<StockBean> mDataList = mStockQuantitybean.getmDataList();

            //获取当前商品库存数量>0的所有商品ID列表
            ArrayList<BasicCommodityForm> tempList = ServiceCommodityDb.getCommodityInfoListByQuantity(mSQLiteDatabase, ">", 0);

            if (tempList != null && !tempList.isEmpty() && mDataList != null && !mDataList.isEmpty()) {
                for (BasicCommodityForm basic : tempList) {
                    String resultStr = "";
                    String uploadResultStr = "";
                    if (basic != null) {
                        int commodityId = basic.getCommodityID();

                        //判定该品项是否已经存在，如果不存在，则均以数量为0的方式进行记录
                        if (!CheckStockDb.getCheckStockIsExitByCommodity(mSQLiteDatabase, mVisitTime, commodityId)) {
                            for (StockBean stockBean : mDataList) {
                                if (stockBean != null) {
                                    // Each StockBean of this commodity adds one entry with real
                                    // count 0, so the difference equals the recorded amount.
                                    // Example: recorded 4 gives "id,0,date,4.00,0.00,4.00,0;" and,
                                    // for upload, the same without the final ",0".
                                    if (stockBean.getCommodityID() == commodityId) {  //未盘点的商品真实库存记为0
                                        double recordNums = stockBean.getQuantity();
                                        double realNums = 0;
                                        double diffNums = recordNums - realNums;
                                        resultStr = resultStr + commodityId + diviedTag + "0" + diviedTag + stockBean.getProductDateTime() + diviedTag
                                                + df.format(recordNums) + diviedTag + df.format(realNums) + diviedTag + df.format(diffNums) + diviedTag + "0" + endTag;
                                        uploadResultStr = uploadResultStr + commodityId + diviedTag + "0" + diviedTag + stockBean.getProductDateTime() + diviedTag
                                                + df.format(recordNums) + diviedTag + df.format(realNums) + diviedTag + df.format(diffNums) + endTag;
                                    }
                                }
                            }
                            //将未显示在此行的商品数据保存到数据库中进行保存
                            StockBean stock = new StockBean();
                            stock.setCommodityID(commodityId);
                            stock.setVisitTime(mVisitTime);
                            stock.setHasStock(0);
                            stock.setStockResult(resultStr);
                            stock.setUploadStockResult(uploadResultStr);
                            CheckStockDb.saveCheckStockData(mSQLiteDatabase, stock);
                        }
                    }
                }
            }
        }
    }

    /**
     * 数据保存，判断是否有数据，没有数据则插入，有则更新
     *
     * @param commodityId 产品选中Id
     * @param result      本品项库存信息点
     */
    private void saveToDatabaseHasStore(int commodityId, int isMyselfInput, String result, String uploadResult) {
        // Id 0 is skipped. The record is stored with hasstock 1 and the given ismyselfinput flag.
        if (commodityId != 0) {
            ContentValues cv = new ContentValues();
            cv.put("commodityid", commodityId);
            cv.put("hasstock", 1);
            cv.put("visittime", mVisitTime);
            cv.put("ismyselfinput", isMyselfInput);
            cv.put("result", result);
            cv.put("uploadresult", uploadResult);

            Database db = new Database();

            // isHasRecord checks mSelectCommodityNameId, which is what the only caller passes as
            // commodityId; with no row a new one is inserted, otherwise the rows matching
            // commodity and visit time are updated in place.
            if (isHasRecord(2) == 2) { //原始状态为无库存
                db.AddData(mSQLiteDatabase, cv, "table_work_check_stock");
            } else { //已有记录则更新
                String condition = getQueryConditions(commodityId);
                mSQLiteDatabase.update("table_work_check_stock", cv, condition, null);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles back only on key up and returns true, so the default back handling does not
        // close the screen; only confirming the dialog deletes the selected commodity's check data
        // and finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            String text = "盘点数据尚未保存，是否确定退出？";
            DialogView dialog = new DialogView(this, new DialogView.ConfirmListener() {
                @Override
                public void onConfirm() {
                    CheckStockDb.deleteCheckStockDataByCommodityid(mSQLiteDatabase, mSelectCommodityNameId, mVisitTime);
                    finish();
                }
            }, text);
            dialog.show();
            dialog.setConfirmBtnText("是");
            dialog.setCancelBtnText("否");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 当商品包装别只有一条记录时进行的热键选择
     **/
    private void singleCommodityPackSelectItem() {

        // Called from initData when there is exactly one pack, before any adapter exists, so it
        // just fills the lists that setAdapter later wraps; it repeats the pack listener's refill
        // for that single pack.
        mCommodityTypeList.clear();
        mCommodityTypeIdList.clear();
        if (mCommodityPackIdList.size() > 0) {
            mSelectCommodityPackId = mCommodityPackIdList.get(0);
            //根据包装别Id算出对应的品类别的个数
            ArrayList<FormCommoditySort> forms = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, mSelectCommodityPackId);
            if (forms != null && forms.size() > 0) {
                for (FormCommoditySort item : forms) {
                    mCommodityTypeList.add(item.getSortName());
                    mCommodityTypeIdList.add(item.getSortID());
                }
                if (forms.size() == 1) {
                    singleCommodityTypeSelectItem();
                } else {
                    mCommodityTypeList.add(0, "请选择");
                    mCommodityTypeIdList.add(0, -1);

                    mCommodityTypeList.add(1, "不限");
                    mCommodityTypeIdList.add(1, 0);
                }
            }
        }
    }

    /**
     * 当商品品类别只有一条记录时进行的热键选择
     **/
    private void singleCommodityTypeSelectItem() {

        // Used when a level above yields exactly one type; that single entry becomes the selection
        // and its sort items are loaded the same way as in the type listener, cascading again when
        // only one sort item comes back.
        mCommoditySortList.clear();
        mCommoditySortIdList.clear();
        if (mCommodityTypeIdList.size() > 0) {
            mSelectCommodityTypeId = mCommodityTypeIdList.get(0);
            //根据品类别Id算出对应的品项别的个数
            ArrayList<FormCommoditySort> forms = new ArrayList<FormCommoditySort>();
            if (mSelectCommodityTypeId > 0) {
                forms = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, mSelectCommodityTypeId);
            } else if (mSelectCommodityTypeId == 0) { //点击“不限”
                for (int commodityTypeId : mCommodityTypeIdList) { // 获取所有品类别下所有的品项别
                    if (commodityTypeId > 0) {
                        ArrayList<FormCommoditySort> tempList = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase, commodityTypeId);
                        forms.addAll(tempList);
                    }
                }
            }

            if (forms.size() > 0) {
                for (FormCommoditySort item : forms) {
                    mCommoditySortList.add(item.getSortName());
                    mCommoditySortIdList.add(item.getSortID());
                }
                if (forms.size() == 1) {
                    singleCommoditySortSelectItem();
                } else {
                    mCommoditySortList.add(0, "请选择");
                    mCommoditySortIdList.add(0, -1);

                    mCommoditySortList.add(1, "不限");
                    mCommoditySortIdList.add(1, 0);
                }
            }
        }
    }

    /**
     * 当商品品项别只有一条记录时进行的热键选择
     **/
    private void singleCommoditySortSelectItem() {

        // Used when exactly one sort item exists; it fills the product list like the sort
        // listener, and with a single product sets mSelectCommodityNameId directly, so the user
        // only has to enter rows.
        mCommodityNameList.clear();
        mCommodityNameIdList.clear();
        if (mCommoditySortIdList.size() > 0) {
            mSelectCommoditySortId = mCommoditySortIdList.get(0);

            ArrayList<BasicCommodityForm> forms = new ArrayList<BasicCommodityForm>();
            if (mSelectCommoditySortId > 0) {
                forms = ServiceCommodityDb.getCommodityInfoListByQuantity2(mSQLiteDatabase, "=", 0, mSelectCommoditySortId);
            } else if (mSelectCommoditySortId == 0) { // 获取所有品项别下所有的商品
                for (int commoditySortId : mCommoditySortIdList) {
                    if (commoditySortId > 0) {  //跳过“请选择”和“不限”
                        ArrayList<BasicCommodityForm> tempList = ServiceCommodityDb.getCommodityInfoListByQuantity2(mSQLiteDatabase, "=", 0, commoditySortId);
                        forms.addAll(tempList);
                    }
                }
            }
            if (forms.size() > 0) {
                for (BasicCommodityForm item : forms) {
                    mCommodityNameList.add(item.getCommodityName() + "(" + item.getScaleName() + ")");
                    mCommodityNameIdList.add(item.getCommodityID());
                }
                if (forms.size() == 1) {
                    mSelectCommodityNameId = forms.get(0).getCommodityID();
                } else {
                    mCommodityNameList.add(0, "请选择");
                    mCommodityNameIdList.add(0, -1);
                }
            } else {
                if (mSelectCommoditySortId > -1) {
                    new WarningView().toast(AddNewStockActivity.this, "所选择的品项别无产品！");
                }
            }
        }
    }

    /**
     * Holds the three views of one stock row; the holder is also stored as the tag of its delete
     * button.
     */
    private class ChildViewHolder {
        private Spinner dateSpinner;
        private EditText pieceEdit;
        private TextView deleteTv;
    }
}
