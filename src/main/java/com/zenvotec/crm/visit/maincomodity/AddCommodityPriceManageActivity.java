/*
 * Lets the user record or edit a main commodity's price for one shop during the current visit,
 * stored in table_work_price_manage under commodity id, shop id and the visit start time. loadData
 * builds four table rows: commodity name (tapping opens CommodityListActivity), a scale spinner, a
 * price edit row with a photo button, and a price-type spinner. The fields commodityId, priceStr
 * and priceType are filled from that table, changed by the spinners, the text watcher and the
 * picker result, and written back by saveRecordtoDB. Spinner selections are kept in each row's
 * maxnum and shown by refreshTableView. The same fields are saved and restored across instance
 * state.
 */
package com.zenvotec.crm.visit.maincomodity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * 新增主力品价格管理
 */
public class AddCommodityPriceManageActivity extends BaseActivity
{
    /**
     * Static and shared by all instances; reassigned from the application in every onCreate before
     * loadData uses it.
     */
    static SQLiteDatabase mSQLiteDatabase =null;
    /**
     * Request code for the commodity picker; onActivityResult reacts only to this code.
     */
    private static final int CHOOSE_COMMODITY = 0x02;
    
    /**
     * A value of 1 means an existing record is opened, so loadData prefills it from the database;
     * any other value starts with an empty form.
     */
    private int openType; //AddCommodityPriceManageActivity启用方式
    private int commodityId; //商品id
    private String commodityName; //商品名称
    private String commodityScale;
    private int shopId;

    /**
     * Parallel to scaleArray: spinner position i selects commodityIdArray[i], so each scale is a
     * separate commodity id.
     */
    private int[] commodityIdArray;
    private String[] scaleArray;      //选择规格时的spinner数据(规格)
    private EditText editPrice;
    private Button btnTakePic;
    /**
     * Row order matters because rows are read by index: 0 name, 1 scale spinner, 2 price edit row,
     * 3 price-type spinner; maxnum on spinner rows holds the selected position.
     */
    private LinkedList<Data> rowList;
    /**
     * Position in typeString, saved as the "type" column.
     */
    protected int priceType;//价格类型
    /**
     * The scale listener skips a call while this is true and then clears it; after handling a
     * selection it sets it back, so the callback after each handled one is skipped.
     */
    private boolean isFirst2 = true;//忽略第一次刷新
    /**
     * Empty means no price entered, which blocks saving.
     */
    private String priceStr = "";//商品价格
    private PicSumInfo picSum = new PicSumInfo();//获取图片信息
    private AdapterView.OnItemSelectedListener spinnerTypeListener;
    private AdapterView.OnItemSelectedListener scaleSpinnerListener;
    /**
     * Order is significant: the spinner position is stored as the price type, e.g. 1 for the
     * second entry.
     */
    public static final String[] typeString = { "正常", "特价", "惊爆价", "其他" };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Absent extras give 0, and commodityId 0 is treated as "no commodity chosen" by the save
        // checks.
        openType = getIntent().getIntExtra("OpenType", 0);
        commodityId = getIntent().getIntExtra("CommodityId", 0);
        shopId = getIntent().getIntExtra("ShopId", 0);
        // Photo info is fixed for this screen here; only the object id is set later, when a photo
        // is taken.
        picSum.setVisitType(Global.G.getVisitType().ordinal());
        picSum.setEventFlag(shopId);
        picSum.setPicType(PhotoType.KACX_JGPZ.ordinal());
        
        mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
        // 初始化Title栏中显示内容
        commonView.init("新增主力品价格管理", "保存", new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                // The left title button asks whether to save instead of closing straight away.
                openQueryStartVisit();
            }
        }, new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {//保存
                // The same checks run in openQueryStartVisit's confirm branch; keep both in step.
                if (commodityId == 0) {
                    new ShowWarningDialog().openAlertWin(AddCommodityPriceManageActivity.this,"请选择商品",false);
                }else if(priceStr.length()==0){
                    new ShowWarningDialog().openAlertWin(AddCommodityPriceManageActivity.this,"请输入商品价格",false);
                }else{
                    saveRecordtoDB();//保存数据到本地数据库
                    finish();
                }
            }
        });

        spinnerTypeListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int position, long id)
            {
                priceType = position;
                // Stored in the row so the spinner keeps this position when the table is redrawn.
                rowList.get(3).maxnum = priceType;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        };

        scaleSpinnerListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int which, long id)
            {
                if (isFirst2) {
                    isFirst2 = false;
                }else{
                    // A different scale means a different commodity, so the price shown must be
                    // reloaded for the new id.
                    commodityId = commodityIdArray[which];
                    // With a record for this visit its price and type are loaded; without one the
                    // price is cleared and the type spinner is shown at its first entry.
                    if(isHasRecord(commodityId)){
                        initWindowNum(commodityId);
                        rowList.get(3).maxnum = priceType;
                    }else{
                        priceStr = "";
                        rowList.get(3).maxnum = 0;
                    }
                    rowList.get(1).maxnum = which;
                    commonView.refreshTableView();      
                    isFirst2 = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        };
        // Must run after the listeners above are created, because the spinner rows keep references
        // to them.
        loadData();
        commonView.setDataSource(this);
        commonView.setDelegate(this);
        setContentView(commonView);
    }
    
    /**
     * 初始化行列表数据
     */
    private void loadData()
    {
        rowList = new LinkedList<Data>();
        int index = 0; //选中的规格项
        //如果是查看已有的商品价格记录
        if (openType == 1) {    
            //对Data类中数据进行填充
            initWindow(commodityId);
            //得到商品规格的id、规格名称
            Commodity.ScaleIdNameObj obj = Commodity.getScaleDetail(mSQLiteDatabase, commodityName);
            scaleArray  = obj.scaleArray ; 
            commodityIdArray = obj.commodityIdArray;
            for (int i = 0; i < scaleArray.length; i++) {
                //如果规格名称和数据库中对应商品的规格名称相等
                if ( commodityScale.equals(scaleArray[i])) {
                    index = i; //选中对应的商品规格项
                    break;
                }
            }   
        }
        
        //将数据信息插入 rowlist 中,显示在界面上
        rowList.add(new Data("品　　名:",
                commodityName,"请选择",
                R.drawable.arrows,
                R.layout.text_listview_item,
                0));
        rowList.add(new Data("规　　格:",
                "请选择商品规格",
                R.drawable.down_arrow,
                R.layout.spinner_listview_item,
                scaleSpinnerListener,
                scaleArray,
                index));
        // Placeholder for row 2, whose view is built by hand in cellForRowAtIndexPath.
        rowList.add(new Data());
        // Starts at priceType, which is the stored type for openType 1 and 0 otherwise.
        rowList.add(new Data("所属类别:",
                "请选择所属类别",
                R.drawable.down_arrow,
                R.layout.spinner_listview_item,
                spinnerTypeListener,
                typeString,
                priceType));

        //将rowList 放入 list表中
        datas.add(rowList);
    }
    
    /**
     * Returns true when at least one row matches the commodity, shop and visit start time; a null
     * cursor counts as no record, and the cursor is closed on both branches.
     */
    private boolean isHasRecord(int cId){
        boolean result = true;
        Cursor cur = mSQLiteDatabase.query(true, "table_work_price_manage", null, "commdityid=" + cId + " and shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
        if(cur!=null &&cur.getCount()>0){
            cur.moveToFirst();
            cur.close();
        }else{
            if(cur != null){
                cur.close();
            }
            result = false;
        }
        return result;
    }
    
    /**
     * 填充Data类中数据
     * @param commdityid
     */
    private void initWindow(int commdityid) {
        // Index 0 holds the name and index 1 the scale.
        String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityid);
        commodityName = nameScale[0];
        commodityScale = nameScale[1];
        initWindowNum(commdityid);
    }

    /**
     * Reads price and type from the first matching row; when no row matches, priceStr and
     * priceType keep their current values.
     */
    private void initWindowNum(int commdityid){
        Cursor cur = mSQLiteDatabase.query(true, "table_work_price_manage", null, "commdityid=" + commdityid + " and shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
        if(cur!=null &&cur.getCount()>0){
            cur.moveToFirst();
            priceStr = cur.getString(cur.getColumnIndex("price"));
            priceType = cur.getInt(cur.getColumnIndex("type"));
        }
        if(cur!=null){
            cur.close();
        }
    }

    
    /**
     * 将数据保存到表table_work_price_manage
     */
    protected void saveRecordtoDB() {
        ContentValues cv = new ContentValues();
        cv.put("commdityid",commodityId);
        cv.put("price",priceStr);
        cv.put("type",priceType);
        cv.put("shopid",shopId);
        // The visit start time is part of the key, so each visit keeps its own price for the same
        // commodity and shop.
        cv.put("visittime",crmApplication.getVisitInfo().getStartTime());
        Database db = new Database();
        // Inserts when no row exists for this key, otherwise updates the rows matching the same
        // key, so saving twice does not add a second row.
        if(!isHasRecord(commodityId)) {
            db.AddData(mSQLiteDatabase, cv, "table_work_price_manage");
        }else {
            mSQLiteDatabase.update("table_work_price_manage", cv, "commdityid="
                    + commodityId + " and shopid=? and visittime=?",
                    new String[] { String.valueOf(shopId), crmApplication.getVisitInfo().getStartTime() });
        }
    }

    /**
     * 是否保存当前的主力品价格信息
     */
    private void openQueryStartVisit() {
        String mMsgHint = "是否要保存当前主力品价格信息？";
        
        // Confirm applies the same checks as Save and stays open if they fail; cancel closes
        // without saving.
        new DialogView(this, new DialogView.ConfirmListener() {
               @Override
               public  void onConfirm() {
                    if (commodityId == 0) {
                        new ShowWarningDialog().openAlertWin(AddCommodityPriceManageActivity.this,"请选择商品",false);
                    }else if(priceStr.length()==0){
                        new ShowWarningDialog().openAlertWin(AddCommodityPriceManageActivity.this,"请输入商品价格",false);
                    }else{
                        saveRecordtoDB();//保存数据到本地数据库
                        finish();
                    }
                }
        },new DialogView.CancelListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        },mMsgHint).show();
    }
    
    /**
     * 接收返回的主力品数据,刷新界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not checked; any non-null result from the picker replaces the current
        // commodity.
        if (requestCode == CHOOSE_COMMODITY && data != null) {
            Bundle bd = data.getExtras();
            commodityName = bd.getString("name");
            scaleArray = bd.getStringArray("ScaleName");
            commodityIdArray = bd.getIntArray("commodityId");
            // Price and type are cleared first; refreshView then loads any existing record for the
            // commodity's first scale.
            priceStr = "";
            priceType = 0;
            rowList.get(3).maxnum = 0;
            refreshView();
        }
    }

    /**
     * Copies the fields into the rows, selects the first scale and makes its id the current
     * commodity. Called after a picker result and after state restore.
     */
    private void refreshView(){
        if (commodityName!=null && commodityName.length()>0) {
            rowList.get(0).content = commodityName;
        }
        if (scaleArray!=null && scaleArray.length>0) {
            rowList.get(1).spinnerStr = scaleArray;
            rowList.get(1).maxnum = 0;
        }
        if (commodityIdArray!=null && commodityIdArray.length>0) {
            commodityId = commodityIdArray[0];
            if(isHasRecord(commodityId)){
                initWindowNum(commodityId);
                editPrice.setText(priceStr);
                rowList.get(3).maxnum = priceType;
            }
        }
        commonView.refreshTableView();
    }
    
    /*
     * 商品行点击响应函数,进入商品选择页面
     */
    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath)
    {
        // Only the commodity row in section 0 responds to taps; the spinner and price rows handle
        // their own input.
        if (indexPath.getSection() == 0) { //商品列表
            if (indexPath.getRow() == 0) {
                Intent intent = new Intent();
                // The picker is expected to return extras named "name", "ScaleName" and
                // "commodityId", read in onActivityResult.
                intent.putExtra("openType", 1);
                intent.setClass(this, CommodityListActivity.class);
                startActivityForResult(intent, CHOOSE_COMMODITY); 
            }
        }
    }
    
    /*
     * 生成各行视图（价格编辑行单独生成）
     */
    @Override
    public View cellForRowAtIndexPath(YXIndexPath indexPath)
    {
        View rowView;
        // A new view is inflated on every call, so editPrice always points at the most recently
        // built price box.
        if (indexPath.getRow() == 2) { //商品价格的编辑框行
            LayoutInflater inflater = LayoutInflater.from(this);
            rowView = inflater.inflate(R.layout.commodity_price_manage, null);
            
            editPrice = (EditText) rowView.findViewById(R.id.price);
            editPrice.setText(priceStr);
            btnTakePic = (Button) rowView.findViewById(R.id.take_pic);
            btnTakePic.setOnClickListener(new ZenvotecOnClickListener()
            {
                @Override
                public void onNewClick(View v)
                {
                    // Set at click time so the photo is tied to the commodity selected now, not
                    // the one shown when the row was built.
                    picSum.setObjId(commodityId);
                    Intent intent = new Intent();
                    intent.putExtra("Title", "主力品管理");
                    intent.putExtra("picSum", picSum);
                    intent.setClass(AddCommodityPriceManageActivity.this, SinglePhotoActivity.class);
                    startActivity(intent);
                }
            });
            
            editPrice.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count)
                {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after)
                {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every edit updates priceStr, which is the value the save checks and
                    // saveRecordtoDB read.
                    priceStr = s.toString();
                }
            });
            
            
            rowView.setPadding(0, GpsUtils.dip2px(10), 0, GpsUtils.dip2px(10));
        }else{
            rowView = super.cellForRowAtIndexPath(indexPath);
        }
        return rowView;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops references to the row data and photo info once the activity is destroyed.
        if (rowList != null) {
            rowList = null;
        }
        picSum = null;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        //恢复数据
        openType = savedInstanceState.getInt("openType");
        commodityId = savedInstanceState.getInt("commodityId");
        shopId = savedInstanceState.getInt("shopId");
        priceType = savedInstanceState.getInt("priceType");
        commodityName = savedInstanceState.getString("commodityName");
        commodityScale = savedInstanceState.getString("commodityScale");
        priceStr = savedInstanceState.getString("priceStr");
        commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
        scaleArray = savedInstanceState.getStringArray("scaleArray");
        isFirst2 = savedInstanceState.getBoolean("isFirst2");
        picSum = (PicSumInfo) savedInstanceState.getSerializable("picSum");
        refreshView();
    }
       
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        //保存数据
        outState.putInt("openType", openType);
        outState.putInt("commodityId", commodityId);
        outState.putInt("shopId", shopId);
        outState.putInt("priceType", priceType);
        outState.putString("commodityName", commodityName);
        outState.putString("commodityScale", commodityScale);
        outState.putString("priceStr", priceStr);
        outState.putIntArray("commodityIdArray", commodityIdArray);
        outState.putStringArray("scaleArray", scaleArray);
        // isFirst2 is kept so that after a restore the scale listener skips or handles its next
        // callback as it would have before.
        outState.putBoolean("isFirst2", isFirst2);
        outState.putSerializable("picSum", picSum);
    }

}
