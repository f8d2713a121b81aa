/*
 * Shows one display agreement, selected by the "displayId" extra, and lets the user advance it
 * through its states. The record is reloaded from the database in onCreate and again in onResume.
 * Each load refills the text fields and builds a product description from the record's commodity
 * string. The bottom buttons change with the state. In state 0 the user can void the agreement,
 * which writes state 2 and inserts a row into table_other_yl_display, or pick an execution date
 * through YL_ChooseExecuteDate for a result. In state 1 the user can open YL_ChooseDisplayOverDate
 * to stop it or open the multi-photo screen. The agreement must be loaded before the views are set
 * up, because almost every setup method reads its state.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormYLDisplay;
import com.zenvotec.crm.basicinfo.YLDisplayManage;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class YL_DisplayPolicyDetailActivity extends Activity {

    private SQLiteDatabase  mSQLiteDatabase = null;
    private FormYLDisplay ylDisplayForm;
    private CrmApplication crmApplication;
    private TextView displayPolicyTheme;
    private TextView displayRequire;
    private TextView validityTime;
    private TextView displayDays;
    private TextView rewardway;
    private TextView rewardMoney;
    private TextView executeDate;
    private RelativeLayout dateLayout;
    private int shopId;
    private int displayId;
  
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private final static int NEED_PHOTO = 1;
    /**
     * One Intent reused for every navigation from this screen. Extras put on it earlier stay on it
     * for later launches.
     */
    private Intent intent = new Intent();
    private View line6;
    /**
     * Semicolon-separated product text built by loadDisplayCommondityName and shown by loadData.
     */
    private String displayProduct;
    private TextView displayProductView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_displaypolicy_detail_layout);
         crmApplication = (CrmApplication) getApplication();
         mSQLiteDatabase = crmApplication.getSQLDatabase(); 
         shopId = getIntent().getIntExtra("ShopId",0);
         displayId = getIntent().getIntExtra("displayId",0);
         // With no "displayId" extra the lookup uses 0.
         ylDisplayForm = YLDisplayManage.getDisplayById(mSQLiteDatabase,displayId);
         
         // The order matters. initTitleBar also labels the bottom buttons from the state. findView
         // must run before loadData writes the views. The product text must exist before loadData
         // shows it.
         initTitleBar();
         findView();
         loadDisplayCommondityName();
         loadData();
    }
    
    private void loadData(){
        
        displayPolicyTheme.setText(ylDisplayForm.getTitle());
        displayRequire.setText(ylDisplayForm.getDemand());
        // Validity always shows the policy period. The execution period is filled further down
        // only for some states.
        validityTime.setText(ylDisplayForm.getPolicyBeginTime()+"至"+ylDisplayForm.getPolicyEndTime());
        displayDays.setText(Integer.toString(ylDisplayForm.getDisplayDays()));
        rewardMoney.setText(ylDisplayForm.getMoney());
        displayProductView.setText(displayProduct);
       
        // Gift type 1, 2 and 3 each have their own label. Any other value, including 0, shows the
        // combined label.
        if(ylDisplayForm.getGiftType() == 1){
            rewardway.setText("赠品");
        }else if(ylDisplayForm.getGiftType() == 2){
            rewardway.setText("折让"); 
        }else if(ylDisplayForm.getGiftType() == 3){
            rewardway.setText("赠品或折让"); 
        }else{
            rewardway.setText("赠品折让组合"); 
        }      
        
        // Execution dates are filled only for states 1 and 3, the same states in which findView
        // makes the date row visible.
        if(ylDisplayForm.getState() == 1 || ylDisplayForm.getState() == 3){
            executeDate.setText(ylDisplayForm.getExecBeginTime()+"至"+ylDisplayForm.getExecEndTime());
        }
    }
    
    /**
     * Parses strCommodity as ';'-separated entries of "sort,name,scale" integers. Each entry needs
     * at least three comma fields. A sort-only entry (name and scale 0) adds the sort name.
     * Otherwise the first matching commodity name and its first scale are added as "name(scale)".
     * Example: "5,0,0;5,7,2" gives "sortName;name(scale)" once the trailing separator is removed.
     */
    private void loadDisplayCommondityName(){
        
        String tmp_strCommodity = ylDisplayForm.getStrCommodity();
        String[] displayProductId = tmp_strCommodity.split(";");
        displayProduct = "";
        // Splitting an empty string yields one empty element, so the length test on the source
        // string is what stops here, leaving displayProduct empty.
        if(displayProductId == null || displayProductId.length == 0 || tmp_strCommodity.length() == 0){
            return;
        }
        for(int i =0; i < displayProductId.length; i++){
            String[] displayCommondityId =  displayProductId[i].split(","); 
            int sortId =  GpsUtils.strToInt(displayCommondityId[0]);
            int nameId =  GpsUtils.strToInt(displayCommondityId[1]);
            int scaleId =  GpsUtils.strToInt(displayCommondityId[2]);
            // An entry with sort 0 replaces everything collected so far rather than appending, and
            // ends the loop. For example, "3,0,0;0,0,0" ends up as just the any-item text.
            if(sortId == 0){
                displayProduct = "任意品项"+";";
                break;
            }
            if(sortId != 0 && nameId == 0&&scaleId==0){
                String tmp = BaseInfoReferUtil.getCommoditySortName(mSQLiteDatabase,sortId);
                if(tmp != null && tmp.length() > 0){
                    displayProduct += tmp+";"; 
                }
            }else{
                // Only the first id's first name and first scale are used. If any lookup returns
                // null or empty, the entry is dropped silently.
                int[] commondity_id = Commodity.getCommodityId(mSQLiteDatabase,sortId,nameId,scaleId);
                if(commondity_id != null&& commondity_id.length > 0 ){
                    String[] commondity_name = Commodity.getCommodityName(mSQLiteDatabase, commondity_id);
                    if(commondity_name != null && commondity_name.length > 0){
                        String[] commondity_scale = Commodity.getCommodityScale(mSQLiteDatabase, commondity_id, commondity_name[0]);
                        if(commondity_scale != null && commondity_scale.length > 0){
                            displayProduct += commondity_name[0]+"("+commondity_scale[0]+");";
                        }
                    }
                }
            }
        }
        // Strips the final ';', turning "A;B;" into "A;B".
        if(displayProduct.length() > 0){
            displayProduct = displayProduct.substring(0, displayProduct.length() - 1);
        }
    }
    
    /**
     * Also sets up the bottom buttons, so calling it again from onResume relabels them after a
     * state change.
     */
    private void initTitleBar() {
        // 初始化顶端主消息条
        Button btnRight = (Button) findViewById(R.id.common_btn_right);
        btnRight.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.commontitle_textview);
        title.setText("陈列协议详情");

        Button btnleft = (Button) findViewById(R.id.common_btn_left);
        btnleft.setVisibility(View.VISIBLE);
        btnleft.setWidth(Global.G.getTwoWidth());
        btnleft.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        
        initBottomButon();
    }
    
    /**
     * State 0 offers void and start-execution, and state 1 offers stop and photo. Any other state
     * hides both buttons. The listeners are attached in every case and check the state again when
     * clicked.
     */
    private void initBottomButon(){
        Button bottonbtn1 = (Button)findViewById(R.id.bottom_btn1);
        Button bottonbtn4 = (Button)findViewById(R.id.bottom_btn4);
        if(ylDisplayForm.getState() == 0){
            bottonbtn1.setText("作废");
            bottonbtn4.setText("开始执行");
        }else if(ylDisplayForm.getState() == 1){
            bottonbtn1.setText("中止");
            bottonbtn4.setText("执行拍照");
        }else{
            bottonbtn1.setVisibility(View.GONE);
            bottonbtn4.setVisibility(View.GONE); 
        }
        bottonbtn1.setOnClickListener(leftBottonListener);
        bottonbtn4.setOnClickListener(rightBottonListener);
        
    }
    
    private void findView(){
        displayPolicyTheme = (TextView)findViewById(R.id.displaypolicy_theme);
        displayRequire = (TextView)findViewById(R.id.display_require);
        validityTime = (TextView)findViewById(R.id.validity_time);
        displayDays = (TextView)findViewById(R.id.display_days);
        rewardway=(TextView)findViewById(R.id.reward_way);
        rewardMoney = (TextView)findViewById(R.id.reward_money);
        executeDate = (TextView)findViewById(R.id.execute_date);
        dateLayout = (RelativeLayout)findViewById(R.id.date_layout);
        line6      = (TextView)findViewById(R.id.line6);
        displayProductView = (TextView)findViewById(R.id.display_product);
        
        // The execution-date row and its divider are shown only for states 1 and 3.
        if(ylDisplayForm.getState() == 1 || ylDisplayForm.getState() == 3){
            dateLayout.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
        }else{
            dateLayout.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }
    }
    /**
     * In state 0 a confirmation dialog voids the agreement and closes the screen. In state 1 the
     * stop-date screen is opened without waiting for a result. Other states do nothing.
     */
    private View.OnClickListener leftBottonListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
                if(ylDisplayForm.getState() == 0){
                    StringBuffer sb = new StringBuffer();
                    sb.append("是否确认作废？");
                    String mMsgHint = sb.toString();
                    new DialogView(YL_DisplayPolicyDetailActivity.this,
                                    new DialogView.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The state is set on the object before
                                            // modifyDisplayItem, so the stored record gets 2.
                                            // saveData then records the same change in its own
                                            // table.
                                            ylDisplayForm.setState(2);
                                            YLDisplayManage.modifyDisplayItem(mSQLiteDatabase, ylDisplayForm);
                                            saveData();
                                            finish();
                                        }
                                    }, mMsgHint).show();
                   
                }else if(ylDisplayForm.getState() == 1){
                    intent.putExtra("ShopId", shopId);
                    intent.putExtra("displayId", displayId);
                    intent.setClass(YL_DisplayPolicyDetailActivity.this, YL_ChooseDisplayOverDate.class);
                    YL_DisplayPolicyDetailActivity.this.startActivity(intent);
                }
            }
        
    };
    
    /**
     * In state 0 the execution-date screen is opened for a result. In state 1 the photo screen is
     * opened directly.
     */
    private View.OnClickListener rightBottonListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(ylDisplayForm.getState() == 0){
                intent.putExtra("ShopId", shopId);
                intent.putExtra("displayId", displayId);
                intent.setClass(YL_DisplayPolicyDetailActivity.this, YL_ChooseExecuteDate.class);
                startActivityForResult(intent, NEED_PHOTO);
            }else if(ylDisplayForm.getState() == 1){
                PicSumInfo picSum = new PicSumInfo();
                // Visit type and picture type are stored as enum ordinals, and the shop id goes
                // into the event flag.
                picSum.setVisitType(Global.G.getVisitType().ordinal());
                picSum.setEventFlag(shopId);
                picSum.setPicType(PhotoType.JGBF_FYPZ.ordinal());
                // The photos are keyed by the agreement's policy ID, not by displayId.
                picSum.setObjId(ylDisplayForm.getPolicyID());
                intent.putExtra("Title", "费用陈列拍照");
                intent.putExtra("picSum", picSum);
                intent.setClass(YL_DisplayPolicyDetailActivity.this, MultiPhotoActivity.class);
                YL_DisplayPolicyDetailActivity.this.startActivity(intent);
             }
          }
    };
    
    /**
     * Inserts one row with the display id, state 2, the shop and the current visit's start time.
     * It is called only from the void confirmation.
     */
    private void saveData(){
        ContentValues cv = new ContentValues();
        cv.put("display_id", displayId);
        //2（已作废）
        cv.put("state", 2);
        cv.put("shopid", shopId);
        cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
        Database db = new Database();
        db.AddData(mSQLiteDatabase, cv, "table_other_yl_display");
     }
    /**
     * Reacts only to NEED_PHOTO results that carry data, and resultCode is not checked. getInt
     * returns 0 when "NeedPhoto" is absent, so only an explicit 1 brings up the prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == NEED_PHOTO && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                int needPhoto = extras.getInt("NeedPhoto");
                if(needPhoto == 1){
                    StringBuffer sb = new StringBuffer();
                    sb.append("是否执行拍照？");
                    String mMsgHint = sb.toString();
                    new DialogView(YL_DisplayPolicyDetailActivity.this,
                                    new DialogView.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Builds the same photo request as the right button
                                            // does in state 1.
                                            PicSumInfo picSum = new PicSumInfo();
                                            picSum.setVisitType(Global.G.getVisitType().ordinal());
                                            picSum.setEventFlag(shopId);
                                            picSum.setPicType(PhotoType.JGBF_FYPZ.ordinal());
                                            picSum.setObjId(ylDisplayForm.getPolicyID());
                                            intent.putExtra("Title", "费用陈列拍照");
                                            intent.putExtra("picSum", picSum);
                                            intent.setClass(YL_DisplayPolicyDetailActivity.this, MultiPhotoActivity.class);
                                            YL_DisplayPolicyDetailActivity.this.startActivity(intent);
                                        }
                                    }, mMsgHint).show();
                }
            }
        }
    }
    
    /**
     * Restores the values saved in onSaveInstanceState. onResume runs afterwards and reloads the
     * record with the restored displayId, which also rebuilds displayProduct.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        shopId = savedInstanceState.getInt("shopId");
        displayId = savedInstanceState.getInt("displayId");
        displayProduct= savedInstanceState.getString("displayProduct");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the record so that state changes made on the date screens are shown. Every view
        // is then set up again from it.
        ylDisplayForm = YLDisplayManage.getDisplayById(mSQLiteDatabase,displayId);
        initTitleBar();
        findView();
        loadDisplayCommondityName();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("shopId",shopId);
        outState.putInt("displayId",displayId);
        outState.putString("displayProduct", displayProduct);
    }

    /**
     * Drops most of the held view references when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
       displayPolicyTheme = null;
       displayRequire = null;
       validityTime= null;
       displayDays=null;
       rewardway= null;
       rewardMoney= null;
       executeDate= null;
       dateLayout=null;
    }
}
