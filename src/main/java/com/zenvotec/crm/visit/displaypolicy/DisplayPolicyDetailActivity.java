/*
 * Shows the details of one display or expense policy as three tabs (detail, display commodities,
 * gifts), each run as a child activity that gets the same PolicyId, OpenType and ShopId extras.
 * When OpenType is 0, the title bar's right button checks the input held by the detail and gift
 * tab activities, asks for confirmation, and writes one registration row into two tables. For any
 * other OpenType it only closes, and a bottom button opens multi-photo capture for the policy.
 * createTab must run before the tab activities are looked up, because its tab switches are what
 * create them. giftCommodity is filled during validation and read when saving, so saving relies on
 * a successful validation run just before it.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DisplayPolicyDetailActivity extends ActivityGroup {

    /**
     * Index of the tab to show. It is 0 on a fresh start, so createTab ends on the detail tab; it
     * is set from saved state and stored again when state is saved.
     */
    private int currentTabNum;
    /**
     * The application's shared database. It is used for the policy lookup, the commodity
     * multipliers and both registration writes.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private CrmApplication crmApplication;
    private int policyId;
    //操作的类型(0:陈列政策,其他:费用政策)
    private int openType;
    /**
     * Finds the tab child activities by their tab tags "detail" and "gift".
     */
    private LocalActivityManager localActivityManager;
    /**
     * Child activities taken from the tabs; validation and saving read the user's input straight
     * from them.
     */
    private DisplayPolicyTabDetailActivity detailActivity;
    private DisplayPolicyTabGiftActivity giftActivity;

    /**
     * Gift amounts per commodity, built by isDisplayCanRegister and read by savetoDB. It is
     * cleared at the start of each gift check and set to null in onDestroy.
     */
    private ArrayList<GiftCommodityInfo> giftCommodity;

    private TabHost tabHost;
    /**
     * Used only for inserts; updates go directly through mSQLiteDatabase.
     */
    private Database db = new Database();
    /**
     * Set before the first save so a repeated confirm does not write the row twice.
     */
    private boolean mIsSaved = false;
    private int shopId;
    /**
     * Bottom button bar. INVISIBLE, not GONE, hides it for display policies but keeps its layout
     * space.
     */
    private View takepicView;
    private Button btnTakepic;
    /**
     * The extras must be read before initTitleBar, which picks the title and the right button's
     * action from openType. createTab must run before getActivity, or the tab children would not
     * exist yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_policy_detail);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        localActivityManager = this.getLocalActivityManager();
        giftCommodity = new ArrayList<GiftCommodityInfo>();

        // A missing extra defaults to 0, so a missing OpenType opens the display policy mode.
        policyId = getIntent().getIntExtra("PolicyId",0);
        openType = getIntent().getIntExtra("OpenType",0);
        shopId = getIntent().getIntExtra("ShopId", 0);
        initTitleBar();
        createTab();
        detailActivity = (DisplayPolicyTabDetailActivity) localActivityManager.getActivity("detail");
        giftActivity = (DisplayPolicyTabGiftActivity) localActivityManager.getActivity("gift");
        takepicView = findViewById(R.id.bottom_btn);
        if(openType == 0) {
            takepicView.setVisibility(View.INVISIBLE);
        }
        // Only bottom_btn4 is used from the bottom bar; bottom_btn1 is removed from the layout.
        Button btn = (Button)findViewById(R.id.bottom_btn1);
        btn.setVisibility(View.GONE);
        btnTakepic = (Button)findViewById(R.id.bottom_btn4);
        btnTakepic.setText("费用拍照");
        // Builds a PicSumInfo keyed by the current visit type, the shop id as event flag, the
        // expense photo type and the policy id as object, and allows at most 6 photos.
        btnTakepic.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                PicSumInfo picSum = new PicSumInfo();
                picSum.setVisitType(Global.G.getVisitType().ordinal());
                picSum.setEventFlag(shopId);
                picSum.setPicType(PhotoType.JGBF_FYPZ.ordinal());
                picSum.setObjId(policyId);
                intent.putExtra("Title", "费用陈列拍照");
                intent.putExtra("picSum", picSum);
                intent.putExtra("maxNum", 6);
                intent.setClass(DisplayPolicyDetailActivity.this, MultiPhotoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the three intent-backed tabs and switches between them so that every child activity is
     * created before onCreate looks them up.
     */
    private void createTab() {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated layout only supplies the three TextViews used as tab indicators.
        LinearLayout stLayout = (LinearLayout) factory.inflate(R.layout.display_policy_detail_tab, null);

        TextView tvDetail = (TextView) stLayout.findViewById(R.id.detail);
        TextView tvDisplay = (TextView) stLayout.findViewById(R.id.display);
        TextView tvGift = (TextView) stLayout.findViewById(R.id.gift);

        // Each indicator gets a third of the window width; for a width of 720 each is 240.
        tvDetail.setWidth(Global.G.getWinWidth() / 3);
        tvDisplay.setWidth(Global.G.getWinWidth() / 3);
        tvGift.setWidth(Global.G.getWinWidth() / 3);

        tabHost = (TabHost) this.findViewById(R.id.tabhost_top);
        // An intent-based tab needs the local activity manager passed to setup.
        tabHost.setup(this.getLocalActivityManager());
        // Detaches the TextViews from their parent, because Android refuses to add a view that
        // already has a parent to another container.
        stLayout.removeAllViews();

        Intent detailIntent = new Intent();
        detailIntent.putExtra("PolicyId", policyId);
        detailIntent.putExtra("OpenType", openType);
        detailIntent.putExtra("ShopId", shopId);
        detailIntent.setClass(this, DisplayPolicyTabDetailActivity.class);
        tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tvDetail).setContent(detailIntent));

        Intent displayIntent = new Intent();
        displayIntent.putExtra("PolicyId", policyId);
        displayIntent.putExtra("ShopId", shopId);
        displayIntent.putExtra("OpenType", openType);
        displayIntent.setClass(this, DisplayPolicyTabCommodityActivity.class);
        tabHost.addTab(tabHost.newTabSpec("display").setIndicator(tvDisplay).setContent(displayIntent));

        Intent giftIntent = new Intent();
        giftIntent.putExtra("PolicyId", policyId);
        giftIntent.putExtra("OpenType", openType);
        giftIntent.putExtra("ShopId", shopId);
        giftIntent.setClass(this, DisplayPolicyTabGiftActivity.class);
        tabHost.addTab(tabHost.newTabSpec("gift").setIndicator(tvGift).setContent(giftIntent));
        // 依次切换标签,使各子页面都被创建
        tabHost.setCurrentTab(2);
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTab(currentTabNum);
    }

    /**
     * The left button closes the screen. The right button validates and confirms registration for
     * OpenType 0, and closes otherwise.
     */
    private void initTitleBar() {
        Button btn_Left = (Button) findViewById(R.id.common_btn_left);
        btn_Left.setWidth(Global.G.getTwoWidth());
        btn_Left.setVisibility(View.VISIBLE);
        btn_Left.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        if (openType == 0) {
            textViewTitle.setText("陈列政策详情");
        } else {
            textViewTitle.setText("费用政策详情");
        }
        Button  btn_right = (Button) findViewById(R.id.common_btn_right);
        btn_right.setText("完成");
        btn_right.setWidth(Global.G.getTwoWidth());
        btn_right.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (openType == 0) {
                    if (isDisplayCanRegister()) {
                        openQueryRegisterDisplay();
                    }
                } else {
                    finish();
                }
            }
        });
    }
    /**
     * Returns true only if every check passes; the first failing check shows a warning dialog and
     * ends with false. A missing policy row returns false with no dialog. The quota and deadline
     * failures fall through to the final return with flag still false.
     */
    private boolean isDisplayCanRegister(){
        boolean flag = false;
        // Reads the policy from the local database to get its shop count, money and deadline.
        DisplayPolicyForm form = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyId);
        //获取系统时间判断是否过期
        String today = GpsUtils.getDate();
        if(null == form){

        }else if(form.getTotalShops() == 0 || GpsUtils.strToFloat(form.getTotalMoney()) < 1.0f){
            //当前政策售点数为0或金额不足
            String msg = "业务主管未对您分配可签订金额/陈列点数，暂不能签订该政策。若需要签订请联系业务主管分配可签订金额及陈列点数";
            new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, msg, false);
        }else{
            //判断是否已过签订截止日期
            if(form.getRegisterDeadLine().compareTo(today) >= 0){
                    // A franchiser id of 0 counts as no selection.
                    FormFranchiser franchiser = detailActivity.getSelFranchiser();
                    if(franchiser == null || franchiser.getFranchiserID() == 0){
                        new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "请选择经销商", false);
                        return false;
                    }else{
                        String manager = detailActivity.getEditLocation().getText().toString();
                        if(manager.length() == 0){
                            new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "陈列位置内容不能为空", false);
                            return false;
                        }

                        //检验陈列方式选择
                        if(detailActivity.getEditStyle().length() == 0){
                            new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "请选择陈列方式", false);
                            return false;
                        }
                        // The gift tab must have been opened, and gift type 3 is rejected in the
                        // same way.
                        if(!giftActivity.isOpen() || giftActivity.getCurGiftType() == 3){
                            new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "请填写奖励方式", false);
                            return false;
                        }else {
                            //如果是需要商品奖励
                            giftCommodity.clear();
                            if(giftActivity.getCurGiftType() == 1){
                                int cidSize = giftActivity.getCidArray().size();
                                if(cidSize == 0){
                                    new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "没有找到匹配的赠品信息,无法进行陈列登记", false);
                                    return false;
                                }
                                // Index i reads the i-th set of numbered getters on the gift tab
                                // (no suffix, then 2 to 5). An entry at index 5 or above keeps
                                // only its id.
                                for (int i = 0; i < cidSize; i++) {
                                    GiftCommodityInfo giftCommodityInfo = new GiftCommodityInfo();

                                    giftCommodityInfo.id = giftActivity.getCidArray().get(i);
                                    if (i == 0) {
                                        giftCommodityInfo.bignum = giftActivity.getEditBignum();
                                        giftCommodityInfo.smallnum =giftActivity.getEditSmallnum();
                                        giftCommodityInfo.bignumTotal = giftActivity.getEditTotalnum();
                                        giftCommodityInfo.smallnumTotal = giftActivity.getEditTotalSmallnum();
                                    } else if (i == 1) {
                                        giftCommodityInfo.bignum = giftActivity.getEditBignum2();
                                        giftCommodityInfo.smallnum = giftActivity.getEditSmallnum2();
                                        giftCommodityInfo.bignumTotal = giftActivity.getEditTotalnum2();
                                        giftCommodityInfo.smallnumTotal = giftActivity.getEditTotalSmallnum2();
                                    } else if (i == 2) {
                                        giftCommodityInfo.bignum = giftActivity.getEditBignum3();
                                        giftCommodityInfo.smallnum =giftActivity.getEditSmallnum3();
                                        giftCommodityInfo.bignumTotal = giftActivity.getEditTotalnum3();
                                        giftCommodityInfo.smallnumTotal = giftActivity.getEditTotalSmallnum3();
                                    } else if(i == 3){
                                        giftCommodityInfo.bignum = giftActivity.getEditBignum4();
                                        giftCommodityInfo.smallnum =giftActivity.getEditSmallnum4();
                                        giftCommodityInfo.bignumTotal = giftActivity.getEditTotalnum4();
                                        giftCommodityInfo.smallnumTotal = giftActivity.getEditTotalSmallnum4();
                                    }else if(i == 4){
                                        giftCommodityInfo.bignum = giftActivity.getEditBignum5();
                                        giftCommodityInfo.smallnum =giftActivity.getEditSmallnum5();
                                        giftCommodityInfo.bignumTotal = giftActivity.getEditTotalnum5();
                                        giftCommodityInfo.smallnumTotal = giftActivity.getEditTotalSmallnum5();
                                    }
                                    giftCommodity.add(giftCommodityInfo);
                                }

                                // Sums the monthly big and small counts over all commodities. A:
                                // 0/0 and B: 1/0 give 1, which passes.
                                int monthGiveNum = 0;
                                for (int i = 0; i < cidSize; i++) {
                                    GiftCommodityInfo commodityInfo = giftCommodity.get(i);
                                    monthGiveNum += GpsUtils.strToInt(commodityInfo.bignum) + GpsUtils.strToInt(commodityInfo.smallnum);
                                }
                                if(monthGiveNum == 0){
                                    new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "每月赠送数目不能为空", false);
                                    return false;
                                }

                                // Reuses the same variable for the sum of the total counts.
                                monthGiveNum = 0;
                                for (int i = 0; i < cidSize; i++) {
                                    GiftCommodityInfo commodityInfo = giftCommodity.get(i);
                                    monthGiveNum += GpsUtils.strToInt(commodityInfo.bignumTotal) + GpsUtils.strToInt(commodityInfo.smallnumTotal);
                                }
                                if(monthGiveNum == 0){
                                    new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计赠送数目不能为空", false);
                                    return false;
                                }

                                // Converts counts to small units, using bots as the number of
                                // small units in one big unit. With bots 12, a monthly 1 big + 2
                                // small = 14 against a total of 1 big + 0 small = 12 is rejected.
                                for (int i = 0; i < cidSize; i++) {
                                    GiftCommodityInfo commodityInfo = giftCommodity.get(i);
                                    int bots = Commodity.getCommodityBots(mSQLiteDatabase,commodityInfo.id);
                                    int boxNum = GpsUtils.strToInt(commodityInfo.bignum) * bots + GpsUtils.strToInt(commodityInfo.smallnum);
                                    int boxNumTotal = GpsUtils.strToInt(commodityInfo.bignumTotal) * bots + GpsUtils.strToInt(commodityInfo.smallnumTotal);
                                    if(boxNumTotal < boxNum){
                                        new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计赠送数目不能小于每月赠送数目", false);
                                        return false;
                                    }

                                    // Rejects a commodity that has a total but no monthly amount.
                                    // The monthly check above only looks at the sum over all
                                    // commodities.
                                    if ((GpsUtils.strToInt(commodityInfo.bignumTotal) > 0 || GpsUtils.strToInt(commodityInfo.smallnumTotal) > 0) && (GpsUtils.strToInt(commodityInfo.bignum) == 0 && GpsUtils.strToInt(commodityInfo.smallnum) == 0)) {
                                        new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "请填写每月赠送数目", false);
                                        return false;
                                    }
                                    // The caps come from the gift tab lists at the same index as
                                    // the commodity id. With bots 12, a cap of 2 big + 0 small =
                                    // 24 rejects a total of 2 big + 1 small = 25.
                                    int maxBoxNum = giftActivity.getMaxBignum().get(i) * bots + giftActivity.getMaxSmallnum().get(i);
                                    if (maxBoxNum < GpsUtils.strToInt(commodityInfo.bignumTotal) * bots + GpsUtils.strToInt(commodityInfo.smallnumTotal)) {
                                        new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计赠送数目不能大于赠送数目上限", false);
                                        return false;
                                    }
                                }
                            }

                            //检验合计奖励
                            if(giftActivity.getEditTotalmoney().length() == 0){
                                new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计奖励金额不能为空", false);
                                return false;
                            }else{
                                float totalMoney;
                                try {
                                    totalMoney = Float.parseFloat(giftActivity.getEditTotalmoney());
                                } catch (NumberFormatException e) {
                                    new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计奖励金额格式不正确", false);
                                    return false;
                                }
                                if(totalMoney > giftActivity.getMaxMoney()){
                                    new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计奖励金额不能大于奖励金额上限:" + giftActivity.getMaxMoney() + "元", false);
                                    return false;
                                }
                                //判断合计奖励金额是否大于当前陈列方式的单点金额上限
                                float displayMaxMoney = GpsUtils.strToFloat(detailActivity.getDisplayMaxMoney());
                                if (totalMoney > displayMaxMoney) {
                                    new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "合计奖励金额不能大于当前陈列方式的单点金额上限:" + displayMaxMoney + "元", false);
                                    return false;
                                }
                            }
                            // This is the only place flag becomes true.
                            flag = true;
                        }
                    }

            }else{
                new ShowWarningDialog().openAlertWin(DisplayPolicyDetailActivity.this, "今天已超过该陈列政策的签订截止日期", false);
            }
        }
        return flag;
    }
    /**
     * Shows a confirmation dialog. On confirm it saves at most once and then always closes the
     * screen.
     */
    private void openQueryRegisterDisplay(){
        String mMsgHint = "确定登记该陈列政策吗？";
        new DialogView(this, new DialogView.ConfirmListener(){
            @Override
            public void onConfirm() {
                if(!mIsSaved){
                    mIsSaved = true;
                    savetoDB();
                }
                finish();
            }
        }, mMsgHint).show();
    }

    /**
     * Builds one ContentValues row and applies it to both the register table and the basic table.
     * Each table gets an update when a row for this ShopID and DisplayID exists, and an insert
     * otherwise.
     */
    private void savetoDB() {
        ContentValues cv = new ContentValues();
        // Splits the style text on '&' into code and name. "A1&Shelf" gives ModeCode A1 and Mode
        // Shelf; fewer than two parts store empty strings.
        String[] ary = GpsUtils.yxStringSplit(detailActivity.getEditStyle(), '&');
        if (ary != null && ary.length > 1) {
            cv.put("ModeCode", ary[0]);
            cv.put("Mode", ary[1]);

        } else {
            cv.put("ModeCode", "");
            cv.put("Mode", "");

        }
        String manager = detailActivity.getEditLocation().getText().toString();
        cv.put("Pos", manager);
        // 获取开始时间
        String startTime = detailActivity.getTxtstartTime().getText().toString();
        cv.put("begintime", startTime);
        // 获取结束时间
        String endTime = detailActivity.getTxtendTime().getText().toString();
        cv.put("endtime", endTime);
        cv.put("State", 3);
        cv.put("ShopID", shopId);
        cv.put("DisplayID", policyId);
        cv.put("GiftType", giftActivity.getCurGiftType());
        cv.put("shelf_code",detailActivity.getDisplayShelfCode());
        cv.put("flag",4);
        // Reads the policy again for its demand text; validation has already shown that this
        // policy row exists.
        String demand = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyId).getDemand();
        cv.put("Demand",demand);
        FormFranchiser franchiser = detailActivity.getSelFranchiser();
        // With no franchiser selected, id 0 and an empty name are stored.
        if (franchiser != null) {
            cv.put("franchiser_id", franchiser.getFranchiserID());
            cv.put("FranchiserName", franchiser.getFranchiserName());
        }else{
            cv.put("franchiser_id",0);
            cv.put("FranchiserName","");
        }

        //存放赠品商品
        String str = "";
        if (giftActivity.getCurGiftType() == 1) {
            for (int i = 0; i < giftCommodity.size(); i++) {
                GiftCommodityInfo commodityInfo = giftCommodity.get(i);
                if (GpsUtils.strToInt(commodityInfo.bignum) > 0 || GpsUtils.strToInt(commodityInfo.smallnum) > 0) {
                    str += "" + commodityInfo.id + "," + commodityInfo.bignum + "," + commodityInfo.bignumTotal + "," + commodityInfo.smallnum + "," + commodityInfo.smallnumTotal + ";";
                }
            }
            // Drops the trailing ';'. This expects at least one record, which the monthly-sum
            // check in isDisplayCanRegister is there to ensure.
            str = str.substring(0, str.length() - 1);
            cv.put("straward", str);
        }
        //存放金额
        String strMoney = giftActivity.getEditmoney();
        // An empty per-shop money becomes "0", so "" and a total of "50" are stored as "0,50".
        if(strMoney == null || strMoney.length() == 0){
            strMoney = "0";
        }
        strMoney = strMoney + "," + giftActivity.getEditTotalmoney();
        cv.put("StrMoney", strMoney);

        //插入到政策陈列登记表中
        cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
        // Logs the registration before the table writes.
        WorklogManage.saveWorklog(3, shopId, "Register display:" + policyId, 0);
        // Updating an existing row keeps a single row for each shop and policy pair.
        if(isDisplayRegistered(shopId,policyId)){
            //如果表里面原来已有该记录,更新该记录
            mSQLiteDatabase.update("table_other_display_register"
                    , cv
                    , "ShopID=? and DisplayID=?"
                    , new String[]{String.valueOf(shopId), String.valueOf(policyId)});
        }else{
            db.AddData(mSQLiteDatabase, cv, "table_other_display_register");
        }
        //保存到基础资料
        if(null == DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase,shopId,policyId)){
            db.AddData(mSQLiteDatabase, cv, "table_basic_display_registe");
        }else{
            mSQLiteDatabase.update("table_basic_display_registe"
                    , cv
                    , "ShopID=? and DisplayID=?"
                    , new String[]{String.valueOf(shopId), String.valueOf(policyId)});
        }
    }
    /**
     * Returns true if the register table already has any row for this shop and policy; the cursor
     * is closed after counting.
     */
    private boolean isDisplayRegistered(int shopId,int policyId){
        boolean bRet = false;
        Cursor cur = mSQLiteDatabase.query("table_other_display_register"
                ,null
                ,"ShopID=? and DisplayID=?"
                ,new String[]{String.valueOf(shopId),String.valueOf(policyId)}
                ,null,null,null);
        if(null != cur){
            if(cur.getCount() > 0){
                bRet = true;
            }
            cur.close();
        }
        return bRet;
    }
    /**
     * Runs after onCreate, so tabHost already exists. The restored values replace the ones read
     * from the intent and reselect the saved tab.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentTabNum = savedInstanceState.getInt("currentTabNum");
        openType = savedInstanceState.getInt("openType");
        policyId = savedInstanceState.getInt("policyId");
        shopId = savedInstanceState.getInt("shopId");
        tabHost.setCurrentTab(currentTabNum);
    }

    /**
     * Reads the current tab from tabHost just before saving, so the saved index matches what is on
     * screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        currentTabNum = tabHost.getCurrentTab();
        savedInstanceState.putInt("currentTabNum", currentTabNum);
        savedInstanceState.putInt("openType", openType);
        savedInstanceState.putInt("policyId", policyId);
        savedInstanceState.putInt("shopId", shopId);
    }

    /**
     * Drops view and list references; giftCommodity is null after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabHost = null;
        takepicView = null;
        btnTakepic = null;
        giftCommodity = null;
    }

}
