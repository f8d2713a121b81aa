/*
 * Shows an asset form that either collects a new asset application or displays an existing asset
 * record, chosen by the OperType extra read in onCreate. Setup runs in a fixed order: initParam
 * loads code lists and the passed FormManAsset from the local SQLite database and intent,
 * initLayout wires the title bar and bottom buttons for the mode, and initView binds the spinners
 * and listeners to that prepared data. In apply mode, submitAssetApply gathers the user's picks
 * into mFormManAsset and passes it to AssetApplyAsyncTask. The result comes back through
 * AssetApplyHandler, which caches the record locally, relinks and uploads the photos and resets
 * the form. In detail modes the fields are filled once from the passed record and disabled, and
 * photos are viewed either from local storage or by fetching their URLs from the server.
 */
package com.zenvotec.crm.assetmanage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.FormVisitPhotos;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.QueryPhotoUrlsProtocol;
import com.zenvotec.crm.photomanage.ReviewPhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.shopmanage.SelectShopActivity;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

//资产申请(详情)
public class AssetDetailActivity extends Activity {
    /**
     * Database handle taken from the application object in initParam; every query and write in
     * this activity goes through it.
     */
    private SQLiteDatabase  mSQLiteDatabase = null;
    private CrmApplication crmApplication;
    
    private int mOperType;                                 // 0-资产申请,1-我的资产,2-临期资产
    /**
     * In detail modes this is the record from the ManAsset extra; in apply mode the date pickers
     * and submitAssetApply fill it, and clearCtrlData replaces it with a fresh instance after each
     * successful submit.
     */
    private FormManAsset mFormManAsset;                    // 登记的移动设备 

    private Spinner mSpinnerAssetType;
    private Spinner mSpinnerAssetNo;
    private Spinner mSpinnerDeposit;
    private Spinner mSpinnerDepositType;
    private RadioGroup mRadioGroup;
    private TextView mTxtStartDate;                         //合同开始日期
    private TextView mTxtEndDate;                           //合同结束日期
    private TextView mEdtContractNo;                        //合同编号
    
    /**
     * Parallel with mTypeNameAry, both filled by Auxinfo.getUserCode: type spinner position i maps
     * to mTypeAry.get(i), so both lists must keep the same order and length.
     */
    private ArrayList<Integer> mTypeAry;                    //资产类型ID
    private ArrayList<String> mTypeNameAry;                 //资产类型
    
    /**
     * Request code for SelectShopActivity; onActivityResult dispatches on it, so it must differ
     * from CHANGE_ASSETAPPLY.
     */
    private final int SELECT_SHOP = 1;   //到门店选择界面
    /**
     * In-stock assets still open for application; in apply mode, initParam removes those already
     * in the local application cache and clearCtrlData drops the one just submitted.
     */
    private ArrayList<FormInstockAsset> mInstockAssetList = new ArrayList<FormInstockAsset>();
    /**
     * Ids and numbers of the in-stock assets of the selected type, rebuilt together by
     * resetAssetNoAdapter; one position in the asset-number spinner indexes both lists.
     */
    private ArrayList<Integer> mAssetIdAry = new ArrayList<Integer>();  //资产ID
    private ArrayList<String> mAssetNoList = new ArrayList<String>();   //资产编号

    /**
     * Same parallel rule as the type lists: the deposit spinner position indexes both amount
     * lists, and the deposit-type spinner position indexes both type lists.
     */
    private ArrayList<Integer> mDepositAmountIdAry = new ArrayList<Integer>();  //押金金额ID
    private ArrayList<Integer> mDepositTypeIdAry = new ArrayList<Integer>();    //押金类型ID
    private ArrayList<String> mDepositAmountAry = new ArrayList<String>();      //押金金额
    private ArrayList<String> mDepositTypeAry = new ArrayList<String>();        //押金类型
    private TextView mTxtShop;                                                  //门店名称
    /**
     * Set only from the SELECT_SHOP result and reset by clearCtrlData; 0 means no shop yet and
     * makes submitAssetApply stop.
     */
    private int mShopId = 0;        //选择的门店ID
    private String mShopName = "";  //选择的门店名称
    private ImageView mImgPhoto;                                                //现场图片
    private EditText mEdtRemark;                                                //备注
    
    /**
     * Kept so the progress dialog's cancel listener can cancel the running submit.
     */
    private AssetApplyAsyncTask mAsyncTask;                                         //资产申请协议
    /**
     * Shared by the submit flow and the photo URL query; whichever reply arrives dismisses it and
     * sets it to null.
     */
    private ProgressDialog mProgressDialog = null;                                  //进度对话框
    
    /**
     * Request code for AssetStatusChangeActivity; a RESULT_OK reply under it closes this screen.
     */
    private static final int CHANGE_ASSETAPPLY = 2;
    /**
     * true for the 保存 button, so a successful submit switches the parent tab group to tab 1; false
     * for 保存并新增, which stays on the emptied form.
     */
    private boolean mIsMoveTab = false;                             //判断提交类型
    
    /**
     * Its event flag is the key under which photos sit in table_work_photo; onResume reads photos
     * by it and saveAndUpPhoto updates rows by it.
     */
    private PicSumInfo mPicSum = new PicSumInfo();         //现场图片信息
    /**
     * Built in photo-id order before the URL query, so QueryUrlInformer can pair the returned URLs
     * by index.
     */
    private ArrayList<FormVisitPhotos> mVisitPhotoList = null;         //查询当前上报的图片URL
    /**
     * Handles the photo URL reply: only result code 1 with ack type 1 counts, and the
     * ';'-separated URLs are assigned by index to mVisitPhotoList before the review screen opens.
     */
    private class QueryUrlInformer implements Informer {
		@Override
		public void informer(int rsltCode, AppType result) throws IOException {
			// Closed first so the wait dialog goes away on every outcome, failures included.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			WarningView warnView = new WarningView();
			if(rsltCode != 1) {
				warnView.toast(AssetDetailActivity.this, rsltCode, null);				
			} else {
				DnFormProtocol<?> ackData = (DnFormProtocol<?>)result;
				if(ackData.getAckType() != 1) {
					warnView.toast(AssetDetailActivity.this, "查询照片URL失败");							
				} else {
					QueryPhotoUrlsProtocol.FormPhotoUrls formPhotoUrls = (QueryPhotoUrlsProtocol.FormPhotoUrls)ackData.getForm();
					String[] urlAry = GpsUtils.yxStringSplit(formPhotoUrls.getPhotoUrls(), ';');
					// The URL count must equal the photo count; for example, three ids answered
					// with two URLs shows the data-error toast and opens nothing.
					if(urlAry != null && urlAry.length == mVisitPhotoList.size()) {
						for(int i = 0; i < mVisitPhotoList.size(); i++) {
							mVisitPhotoList.get(i).setPhotoUrl(urlAry[i]);
						}
						Intent intent = new Intent();
						intent.putExtra("Title", "查看照片");
						intent.putExtra("Data", mVisitPhotoList);		
						intent.setClass(AssetDetailActivity.this,ReviewPhotoActivity.class);
						AssetDetailActivity.this.startActivity(intent);					
					} else {
						warnView.toast(AssetDetailActivity.this, "查询照片数据异常");								
					}
				}
			}
		}	
    };
 
    
    /**
     * The three init steps must run in this order: initLayout reads the mFormManAsset that
     * initParam guarantees, and initView needs both the code lists and the mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.assetdetail_activity_layout);
        initParam();                                            //初始参数
        initLayout();                                           //初始化页面布局
        initView();                                             //初始化数据显示
    }

    /**
     * 初始参数
     */
    private void initParam() {
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // OperType defaults to 0, so an intent without it opens in apply mode.
        mOperType = getIntent().getIntExtra("OperType", 0);
        mFormManAsset = (FormManAsset)getIntent().getSerializableExtra("ManAsset");
        
        mTypeAry = new ArrayList<Integer>();
        mTypeNameAry = new ArrayList<String>();
        Auxinfo.getUserCode(mSQLiteDatabase, mTypeAry, mTypeNameAry, "PropertyType");   //资产类型
        Auxinfo.getUserCode(mSQLiteDatabase, mDepositAmountIdAry, mDepositAmountAry, "DepositAmount");   //押金金额
        Auxinfo.getUserCode(mSQLiteDatabase, mDepositTypeIdAry, mDepositTypeAry, "DepositType");   //押金类型
        
        if(mOperType == 0) {
            //资产申请, 获取申请成功的资产, 则不再显示
            mInstockAssetList = InstockAssetDB.getInstockAssetList(mSQLiteDatabase);
            // Every in-stock asset whose id already appears in the local application list, read
            // with argument 0, is dropped, so an asset applied for on this device is not offered
            // again; the scan costs the product of both list sizes.
            ArrayList<FormManAsset> manAssetList = ManAssetDB.getInstockAssetList(mSQLiteDatabase, 0);
            ArrayList<FormInstockAsset> tempList = new ArrayList<FormInstockAsset>();
            for(int i = 0; i < mInstockAssetList.size(); i++) {
                for(int j = 0; j < manAssetList.size(); j++) {
                    if(mInstockAssetList.get(i).getAssetId() == manAssetList.get(j).getAssetId()) {
                        tempList.add(mInstockAssetList.get(i));
                        break;
                    }
                }
            }
            
            // Matches are collected in tempList first because removing from mInstockAssetList
            // while indexing it would skip the element after each removal.
            mInstockAssetList.removeAll(tempList);
        }
                
        // Ensures a non-null form, since later steps call its getters without checks.
        if(mFormManAsset == null) {
            mFormManAsset = new FormManAsset(); 
        }
    }
	
    /**
     * 初始化页面布局
     */
    private void initLayout() {
        //详情
        if(mOperType == 1) {
            // Mode 1 only shows the title bar with a back button; this branch leaves the bottom
            // button bar untouched.
            findViewById(R.id.titleview).setVisibility(View.VISIBLE);
            Button btnLeft = (Button) findViewById(R.id.common_btn_left);
            btnLeft.setWidth(Global.G.getTwoWidth());
            btnLeft.setOnClickListener(new ZenvotecOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    onBackPressed();
                }
            });            
            TextView title = (TextView) findViewById(R.id.commontitle_textview);
            title.setText("资产信息详情");
            Button btnRight = (Button) findViewById(R.id.common_btn_right);
            btnRight.setVisibility(View.GONE);            
        } else if (mOperType == 2) {
            //到期资产详情
            findViewById(R.id.titleview).setVisibility(View.VISIBLE);
            Button btnLeft = (Button) findViewById(R.id.common_btn_left);
            btnLeft.setWidth(Global.G.getTwoWidth());
            btnLeft.setOnClickListener(new ZenvotecOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    onBackPressed();
                }
            });            
            TextView title = (TextView) findViewById(R.id.commontitle_textview);
            title.setText("资产信息详情");
            Button btnRight = (Button) findViewById(R.id.common_btn_right);
            btnRight.setVisibility(View.GONE);  
            // Mode 2 shows the bottom bar with bottom_btn4 hidden, leaving bottom_btn1 as the
            // status-change button.
            findViewById(R.id.bottom_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
            Button btn1 = (Button) findViewById(R.id.bottom_btn1);
            btn1.setText("状态变更");
            btn1.setOnClickListener(new ZenvotecOnClickListener() {
                @Override
                public void onNewClick(View v) {                   
                    // Hands the current record to AssetStatusChangeActivity; a RESULT_OK reply
                    // closes this screen in onActivityResult.
                    Intent intent = new Intent();   
                    intent.putExtra("ShopId", mShopId);
                    intent.putExtra("OperType", 0);
                    intent.putExtra("ManAsset", mFormManAsset); 
                    intent.setClass(AssetDetailActivity.this, AssetStatusChangeActivity.class);
                    AssetDetailActivity.this.startActivityForResult(intent, CHANGE_ASSETAPPLY);
                }
            });
            if (mFormManAsset.getCheckStatus() != 1) {
            	//如果未通过,不显示状态变更按钮
                findViewById(R.id.bottom_btn).setVisibility(View.GONE);
            }
        } else {
            // Any other mode, 0 included, gets both save buttons; each calls submitAssetApply and
            // they differ only in mIsMoveTab.
            findViewById(R.id.bottom_btn).setVisibility(View.VISIBLE);
            //保存,并新增
            Button btn1 = (Button) findViewById(R.id.bottom_btn1);
            btn1.setText("保存并新增");
            btn1.setOnClickListener(new ZenvotecOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    //保存
                    mIsMoveTab = false;
                    submitAssetApply();
                }
            });
            
            //保存
            Button btn4 = (Button) findViewById(R.id.bottom_btn4);
            btn4.setText("保存");
            btn4.setOnClickListener(new ZenvotecOnClickListener() {
                @Override
                public void onNewClick(View v) {                   
                    //保存
                    mIsMoveTab = true;
                    submitAssetApply();
                }
            });            
        }
    }

    /**
     * 初始化数据显示
     */
    private void initView() {
        //资产类型
        mSpinnerAssetType = (Spinner) findViewById(R.id.spinner_asset_type);
        // With no type codes loaded the spinner gets no adapter, its selected position stays -1,
        // and submitAssetApply then rejects the form.
        if(mTypeNameAry != null && mTypeNameAry.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, mTypeNameAry);
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerAssetType.setAdapter(adapter);
            mSpinnerAssetType.setPrompt("请选择资产类型");
            mSpinnerAssetType.setSelection(0);
        }
        
        //资产编号
        mSpinnerAssetNo = (Spinner) findViewById(R.id.spinner_asset_no);
        // In apply mode the type spinner drives the asset-number list; the direct call fills it
        // for type position 0 before any selection event.
        if(mOperType == 0) {
            mSpinnerAssetType.setOnItemSelectedListener(spinnerTypeListener);
            
            resetAssetNoAdapter(0);            
        } else {
            // Detail modes give each spinner a single-item list holding the stored value, so no
            // other choice is offered.
            ArrayAdapter<String> adapterNo = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, new String[]{mFormManAsset.getAssetNo()});
            adapterNo.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerAssetNo.setAdapter(adapterNo);
            mSpinnerAssetNo.setSelection(0);
        }
        
        //押金金额
        mSpinnerDeposit = (Spinner) findViewById(R.id.spinner_deposit);
        if(mOperType == 0) {
            ArrayAdapter<String> depositadapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, mDepositAmountAry);
            depositadapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerDeposit.setAdapter(depositadapter);
            mSpinnerDeposit.setPrompt("请选择押金金额");
            mSpinnerDeposit.setSelection(0);            
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, new String[]{mFormManAsset.getDeposit()});
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerDeposit.setAdapter(adapter);
            mSpinnerDeposit.setSelection(0);
        }
        
        //押金类型
        mSpinnerDepositType = (Spinner) findViewById(R.id.spinner_deposit_type);
        if(mOperType == 0) {
        	ArrayAdapter<String> deposittypeadapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, mDepositTypeAry);
        	deposittypeadapter.setDropDownViewResource(R.layout.my_simple_spinner);
        	mSpinnerDepositType.setAdapter(deposittypeadapter);
        	mSpinnerDepositType.setPrompt("请选择押金属性");
        	mSpinnerDepositType.setSelection(0);            
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, new String[]{mFormManAsset.getDepositType()});
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerDepositType.setAdapter(adapter);
            mSpinnerDepositType.setSelection(0);
        } 
        
         //门店名称
        mTxtShop = (TextView) findViewById(R.id.txt_shop);       
        mTxtShop.setOnClickListener(shopSelectListener);
        
        //合同编号
        mEdtContractNo = (TextView) findViewById(R.id.edt_contractno);
        
        //合同开始日期
        mTxtStartDate = (TextView) findViewById(R.id.txt_begindate);
        // Start and end pickers validate their dates before writing them into mFormManAsset.
        mTxtStartDate.setOnClickListener(startDateListener);
        
        //合同结束日期
        mTxtEndDate = (TextView) findViewById(R.id.txt_enddate);
        mTxtEndDate.setOnClickListener(endDateListener);
        
        //是否收到押金交易凭证
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_receipt);
        // The default radio choice comes from the form, which in apply mode is the fresh instance
        // from initParam.
        if(mFormManAsset.getHasReceipt() == 1) {
            mRadioGroup.check(R.id.button_yes);
        } else {
            mRadioGroup.check(R.id.button_no);
        }
        
       //现场图片
       findViewById(R.id.layout_takepic).setOnClickListener(takePicListener);
       mImgPhoto = (ImageView) findViewById(R.id.img_takepic);  
       
       //备注
       mEdtRemark = (EditText) findViewById(R.id.edt_remark);
       
       //如果是详情界面, 则加载详情
       if(mOperType > 0 && mFormManAsset.getAssetId() != 0) {
           loadData(false);
       }
       else {
    	   //对必选界面标*号
           TextView txtTypeHint = (TextView) findViewById(R.id.txt_asset_type_hint);
           TextView txtNoHint = (TextView) findViewById(R.id.txt_asset_no_hint);
           TextView txtShopHint = (TextView) findViewById(R.id.txt_shop_hint);
           TextView txtContractNoHint = (TextView) findViewById(R.id.txt_contractno_hint);
           TextView txtStartDate = (TextView) findViewById(R.id.txt_begindate_hint);
           TextView txtEndDate = (TextView) findViewById(R.id.txt_enddate_hint);
           
      	   // One ColorStateList is reused for all six labels.
      	   ColorStateList redColors = ColorStateList.valueOf(Color.RED);         	
           
           SpannableStringBuilder ss = new SpannableStringBuilder("*资产类型:");       
           // The span covers only character 0, the asterisk, and colours it red.
           ss.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1,   
                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                                
           txtTypeHint.setText(ss);                                                
           
           // Each remaining required label uses the same one-character red span as the first.
           SpannableStringBuilder ss1 = new SpannableStringBuilder("*资产编号:");       
           ss1.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1,   
                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                                
           txtNoHint.setText(ss1);                                                
           
           SpannableStringBuilder ss2 = new SpannableStringBuilder("*门店名称");       
           ss2.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1,   
                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                                
           txtShopHint.setText(ss2);  
           
           SpannableStringBuilder ss3 = new SpannableStringBuilder("*合同编号:");       
           ss3.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1,   
                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                                
           txtContractNoHint.setText(ss3);  
           
           SpannableStringBuilder ss4 = new SpannableStringBuilder("*合同开始日期:");       
           ss4.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1,   
                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                                
           txtStartDate.setText(ss4);  
           
           SpannableStringBuilder ss5 = new SpannableStringBuilder("*合同结束日期:");       
           ss5.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1,   
                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                                
           txtEndDate.setText(ss5);  
       }
    }
    
    /**
     * Rebuilds the asset-number choices for the type at spinner position index by filtering
     * mInstockAssetList on that type id, refilling mAssetIdAry and mAssetNoList in the same order
     * so one position indexes both. An index out of range leaves the old lists and adapter
     * untouched. Example: with two types and index 1, only assets whose type equals the second
     * type id are listed, and the selection returns to the first of them.
     */
    private void resetAssetNoAdapter(int index) {
        if(mTypeAry != null && mTypeAry.size() > index && mInstockAssetList != null) {
            int type = mTypeAry.get(index);
            int size = mInstockAssetList.size();
            mAssetIdAry.clear();
            mAssetNoList.clear();
            for(int i = 0; i < size; i++) {
                if(type == mInstockAssetList.get(i).getAssetType()) {
                    mAssetIdAry.add(mInstockAssetList.get(i).getAssetId());
                    mAssetNoList.add(mInstockAssetList.get(i).getAssetNo());
                }
            }
    
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner_right, mAssetNoList);
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerAssetNo.setAdapter(adapter);
            mSpinnerAssetNo.setPrompt("请选择资产编号");
            mSpinnerAssetNo.setSelection(0);
        }       
    }
    
    /**
     * Fills the controls from mFormManAsset and sets their enabled state to enable; the only
     * caller passes false, giving a read-only view. The type selection is matched by code id and
     * stays at its current position if no code matches. Dates are shown as stored, and the shop's
     * channel and grade are shown last.
     */
    private void loadData(boolean enable) {
        //资产类型
        if(mTypeAry != null && mTypeAry.size() > 0) {
            for(int i = 0; i < mTypeAry.size(); i++) {
                if(mFormManAsset.getAssetType() == mTypeAry.get(i)) {
                    mSpinnerAssetType.setSelection(i);
                    break;
                }
            }
        }
      
        //门店名称
        mTxtShop.setText(mFormManAsset.getShopName());
        
        //合同编号
        mEdtContractNo.setText(mFormManAsset.getContractNo());
        //合同开始日期
        mTxtStartDate.setText(mFormManAsset.getBeginDate());
        //合同结束日期
        mTxtEndDate.setText(mFormManAsset.getEndDate());
        
        //是否收到押金交易凭证
        if(mFormManAsset.getHasReceipt() == 1) {
            mRadioGroup.check(R.id.button_yes);
        } else {
            mRadioGroup.check(R.id.button_no);
        }
        
        //备注
        mEdtRemark.setText(mFormManAsset.getRemark());     
        mSpinnerAssetType.setEnabled(enable);
        mSpinnerAssetNo.setEnabled(enable);
        mSpinnerDeposit.setEnabled(enable);
        mSpinnerDepositType.setEnabled(enable);
        mTxtShop.setEnabled(enable);
        mEdtContractNo.setEnabled(enable);
        mTxtStartDate.setEnabled(enable);
        mTxtEndDate.setEnabled(enable);
        mRadioGroup.setEnabled(enable);
        // Disabling a RadioGroup does not disable its children, so each button is disabled here;
        // this loop always passes false, whatever enable is.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
        	mRadioGroup.getChildAt(i).setEnabled(false);
        }
        mEdtRemark.setEnabled(enable);

        
        showShopChanel(mFormManAsset.getShopId());  
    }
    
    /**
     * Each type selection rebuilds the asset-number list, which resets its selection to position
     * 0.
     */
    private AdapterView.OnItemSelectedListener spinnerTypeListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            resetAssetNoAdapter(position);
        }
        
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    
    //选择门店
    private ZenvotecOnClickListener shopSelectListener = new ZenvotecOnClickListener() {
        public void onNewClick(View v) {
            // The chosen shop comes back in onActivityResult under SELECT_SHOP.
            Intent intent = new Intent();
            intent.setClass(AssetDetailActivity.this, SelectShopActivity.class);
            startActivityForResult(intent, SELECT_SHOP);
        }
    };
    
    //合同开始时间
    private ZenvotecOnClickListener startDateListener = new ZenvotecOnClickListener() {
        public void onNewClick(View v) {
            // The picker opens on today's date from GpsUtils with the month passed minus one; the
            // chosen date is formatted back as yyyy-MM-dd, the pattern the date checks parse.
            String date = GpsUtils.getDate();
            int[] dateAry = GpsUtils.getDateBytes(date);
            new ZenvotecDateView(
                    AssetDetailActivity.this, new ZenvotecDateView.DateListener() {
                        
                        @Override
                        public void onDateChange(int year, int month, int day) {
                            String beginDate = String.format("%04d-%02d-%02d", year, month,
                                    day);
                            // Accepted start dates run from today up to today plus seven days:
                            // today+7 passes, today+8 fails isAfter7day, and yesterday fails
                            // isBeforeToday. Only an accepted date is stored.
                            if(isBeforeToday(beginDate)) {
                                ShowWarningDialog showDialog = new ShowWarningDialog();
                                showDialog.openAlertWin(AssetDetailActivity.this, "选择的日期不得早于当前时间", false);
                                
                            }  else if(isAfter7day(beginDate)) {
                                ShowWarningDialog showDialog = new ShowWarningDialog();
                                showDialog.openAlertWin(AssetDetailActivity.this, "选择的日期不得晚于当前时间一周", false);
                            }else {
                                mFormManAsset.setBeginDate(beginDate);
                                // The form keeps the dashed string, which the date checks and the
                                // submit use; only the label shows slashes.
                                mTxtStartDate.setText(beginDate.replace("-", "/"));
                            }
                        }
                    }, dateAry[0], dateAry[1] - 1, dateAry[2]);
        }
    };
    
    //合同结束时间
    private ZenvotecOnClickListener endDateListener = new ZenvotecOnClickListener() {
        public void onNewClick(View v) {
            String date = GpsUtils.getDate();
            int[] dateAry = GpsUtils.getDateBytes(date);
            new ZenvotecDateView(
                    AssetDetailActivity.this, new ZenvotecDateView.DateListener() {
                        
                        @Override
                        public void onDateChange(int year, int month, int day) {
                            // The end date is checked against the stored start date, so a start
                            // must be chosen first.
                            if(TextUtils.isEmpty(mFormManAsset.getBeginDate())) {
                                ShowWarningDialog showDialog = new ShowWarningDialog();
                                showDialog.openAlertWin(AssetDetailActivity.this, "请先选择开始日期", false);
                            } else {
                                String endDate = String.format("%04d-%02d-%02d", year, month,
                                    day);
                                
                                // The end must fall strictly after the start plus three calendar
                                // months; an end exactly three months after the start is rejected.
                                if(!isAfter3Month(endDate, mFormManAsset.getBeginDate())) {
                                    ShowWarningDialog showDialog = new ShowWarningDialog();
                                    showDialog.openAlertWin(AssetDetailActivity.this, "结束日期不得早于开始日期后三个月", false);
                                } else {
                                    mFormManAsset.setEndDate(endDate);
                                    mTxtEndDate.setText(endDate.replace("-", "/"));
                                }
                            }
                        }
                    }, dateAry[0], dateAry[1] - 1, dateAry[2]);
        }
    };
    
    //添加现场图片
    private ZenvotecOnClickListener takePicListener = new ZenvotecOnClickListener() {
        public void onNewClick(View v) {
        	// In apply mode the selected asset id becomes the photo event flag, so photos taken
        	// now are stored under that asset until submit relinks them; at most four are allowed.
        	if(mOperType == 0) {
                int index = mSpinnerAssetNo.getSelectedItemPosition();
                if(index >= 0 && mAssetIdAry != null && mAssetIdAry.size() > index) {
                    mPicSum.setPicType(PhotoType.ASSET_APPLY.ordinal());
                    mPicSum.setEventFlag(mAssetIdAry.get(index));
                    
                    Intent intent = new Intent();
                    intent.putExtra("picSum", mPicSum);  
                    intent.putExtra("maxNum", 4);  
                    intent.setClass(AssetDetailActivity.this, MultiPhotoActivity.class);
                    startActivity(intent);                   
                } else {
                    ShowWarningDialog showDialog = new ShowWarningDialog();
                    showDialog.openAlertWin(AssetDetailActivity.this, "请先选择资产编号", false);
                }
        	} else {
        	    // Records added on this device have their photos locally and open read-only; other
        	    // records fetch their URLs by the ';'-separated server photo ids.
        	    if(mFormManAsset.getLocalAdd() == 1) {
        	        //本地新增的
                    mPicSum.setPicType(PhotoType.ASSET_APPLY.ordinal());
                    mPicSum.setEventFlag(mFormManAsset.getAssetId());
                    Intent intent = new Intent();
                    intent.putExtra("picSum", mPicSum);  
                    intent.putExtra("noEdit", true);  
                    intent.setClass(AssetDetailActivity.this, MultiPhotoActivity.class);
                    startActivity(intent);     	            
        	    } else {
        	        //获取网络照片
                    String photoIds = mFormManAsset.getPhotoIds();
                    if(TextUtils.isEmpty(photoIds)) {
                        ShowWarningDialog showDialog = new ShowWarningDialog();
                        showDialog.openAlertWin(AssetDetailActivity.this, "未找到资产图片信息", false);                        
                    } else {
                        String[] idAry = GpsUtils.yxStringSplit(photoIds, ';');
                        if(idAry != null && idAry.length != 0) {
                            mVisitPhotoList = new ArrayList<FormVisitPhotos>();
                            for(int i = 0; i < idAry.length; i++) {
                                FormVisitPhotos form = new FormVisitPhotos();
                                form.setPhotoId(idAry[i]);
                                mVisitPhotoList.add(form);
                            }
                            QueryPhotoUrlsProtocol.getInstance().startQueryPhotoUrls(photoIds, new QueryUrlInformer());
                            // Cancelling this dialog stops the URL query, so QueryUrlInformer may
                            // never run.
                            mProgressDialog = ProgressDialog.show(AssetDetailActivity.this, "请等待", "正在查询照片信息...");
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    QueryPhotoUrlsProtocol.getInstance().stopQueryPhotoUrls();
                                }
                            });                                                        
                        } else {
                            ShowWarningDialog showDialog = new ShowWarningDialog();
                            showDialog.openAlertWin(AssetDetailActivity.this, "未找到资产图片ID信息", false);                                
                        }
                    }
        	    }
            }
        }
    };
    
    
    //提交资产申请
    private void submitAssetApply() {
        //资产类型
    	int typeIndex = mSpinnerAssetType.getSelectedItemPosition();
        // Checks run in screen order and stop at the first failure with a dialog; a spinner
        // without data reports position -1, which these index checks catch.
        if(typeIndex < 0 || mTypeAry == null || mTypeAry.size() == 0) {
            ShowWarningDialog showDialog = new ShowWarningDialog();
            showDialog.openAlertWin(AssetDetailActivity.this, "请选择资产类型", false);
            return;
        }
        
        //资产编号
        int noIndex = mSpinnerAssetNo.getSelectedItemPosition();
        if(noIndex < 0 || mAssetIdAry == null || mAssetIdAry.size() == 0) {
            ShowWarningDialog showDialog = new ShowWarningDialog();
            showDialog.openAlertWin(AssetDetailActivity.this, "请选择资产编号", false);            
            return;
        }
        
        //门店
        if(mShopId == 0) {
            ShowWarningDialog showDialog = new ShowWarningDialog();
            showDialog.openAlertWin(AssetDetailActivity.this, "请先选择门店", false);            
            return;
        }
        
        //合同开始日期
        if(TextUtils.isEmpty(mFormManAsset.getBeginDate())) {
            ShowWarningDialog showDialog = new ShowWarningDialog();
            showDialog.openAlertWin(AssetDetailActivity.this, "请选择合同开始日期", false);            
            return;
        }
        
        //合同结束日期
        if(TextUtils.isEmpty(mFormManAsset.getEndDate())) {
            ShowWarningDialog showDialog = new ShowWarningDialog();
            showDialog.openAlertWin(AssetDetailActivity.this, "请选择合同结束日期", false);            
            return;
        }
       
        //押金金额
        int depositIndex = mSpinnerDeposit.getSelectedItemPosition();
        
        //是否收到押金凭证
        int receipt = 0;
        // Receipt is 1 only when the yes button is checked; any other state, including none, gives
        // 0.
        if(R.id.button_yes == mRadioGroup.getCheckedRadioButtonId()) {
            receipt = 1;
        }
        
        //备注
        String remark = mEdtRemark.getText().toString();
        if(remark == null) {
            remark = "";
        }
        
        // 押金类型
        int depositTypeIndex = mSpinnerDepositType.getSelectedItemPosition();
        
        //设置属性值
        mFormManAsset.setAssetType(mTypeAry.get(typeIndex));
        // Selected positions are mapped through the parallel lists into ids and display strings;
        // the deposit and deposit-type positions are used without a range check, so those lists
        // must be non-empty.
        mFormManAsset.setAssetId(mAssetIdAry.get(noIndex));
        mFormManAsset.setShopId(mShopId);
        mFormManAsset.setDeposit(mDepositAmountAry.get(depositIndex));
        mFormManAsset.setHasReceipt(receipt);
        mFormManAsset.setRemark(remark);
        // Marks the record as added on this device, which the photo listener later uses to open
        // its photos locally.
        mFormManAsset.setLocalAdd(1);
        mFormManAsset.setShopName(mShopName);
        mFormManAsset.setAssetNo(mAssetNoList.get(noIndex));
        mFormManAsset.setDepositType(mDepositTypeAry.get(depositTypeIndex));
        mFormManAsset.setDepositTypeId(mDepositTypeIdAry.get(depositTypeIndex));
        
        // Apply type, asset status and repair status are looked up by fixed code names in the
        // local code tables, not chosen by the user.
        int apply = Auxinfo.getUserCodeId(mSQLiteDatabase, "ApproveType", "领用申请");
        mFormManAsset.setAssetApply(apply);
        
        int status = Auxinfo.getUserCodeId(mSQLiteDatabase, "PropertyStatus", "在库");
        mFormManAsset.setAssetStatus(status);
        
        int safe = Auxinfo.getUserCodeId(mSQLiteDatabase, "RepairStatus", "正常");
        mFormManAsset.setAssetSafe(safe);        
        
        
        mFormManAsset.setDepositId(mDepositAmountIdAry.get(depositIndex));
        // A new handler and task are created for each submit; the handler is the only path back to
        // the form.
        mHandler = new AssetApplyHandler();
        mAsyncTask = new AssetApplyAsyncTask(this, mHandler);
        mAsyncTask.execute(mFormManAsset);
        
        // Cancelling the dialog cancels the task with interruption and drops the reference, so a
        // later cancel finds nothing to stop.
        mProgressDialog = ProgressDialog.show(this, "请等待", "提交数据中...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mAsyncTask != null) {
                    mAsyncTask.cancel(true);
                    mAsyncTask = null;
                }
            }
        });        
    }

    
    /**
     * Runs on the thread that created it, the UI thread here, and reads the task's CommonAck from
     * msg.obj. Ack type 1 with a form and a non-zero ApplyId is success; ApplyId 0 means another
     * user already took the asset. On success the order matters: the record is cached with the
     * returned contract number, photos are relinked while mPicSum still holds the asset's flag,
     * and only then does clearCtrlData replace mPicSum and the form.
     */
    private class AssetApplyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }            
            if(msg.obj != null && msg.obj instanceof CommonAck) {
                CommonAck result = (CommonAck)msg.obj;
                String resultMsg = "提交失败!"; 
                if(result.getAckType() == 1) {
                    JSONObject form = result.getForm();
                    if(form != null) {
                        // optInt gives 0 when ApplyId is absent, which is then reported as taken
                        // by another user.
                        int applyId = form.optInt("ApplyId");
                        String ContractNo = form.optString("ContractNo");
                        if(applyId == 0) {
                            resultMsg = "该资产已被他人申请, 请更新基础信息查看在库资产";
                        } else {
                            resultMsg = "提交成功!";
                            mFormManAsset.setContractNo(ContractNo);
                            //插入本地申请缓存表
                            ManAssetDB.saveInstockAsset(mSQLiteDatabase, mFormManAsset);
                            //提交上传照片
                            saveAndUpPhoto(applyId);
                            //清除数据
                            clearCtrlData();
                            
                            if(mIsMoveTab) {
                                // getParent must be an AssetManageGroupActivity whenever the 保存
                                // button is used, as the cast requires.
                                AssetManageGroupActivity group = (AssetManageGroupActivity) getParent();
                                group.setCurrentTab(1);
                            }   
                        }
                    }
                } 
                // The toast shows 提交失败! unless the success or taken case replaced it, for example
                // when ack type 1 arrives with a null form.
                Toast.makeText(AssetDetailActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
            } else {
                ShowWarningDialog showDialog = new ShowWarningDialog();
                showDialog.openAlertWin(AssetDetailActivity.this, "提交失败, 应答数据为空", false);
            }
        }
        
    }
    
    /**
     * Replaced on each submit by submitAssetApply.
     */
    private AssetApplyHandler mHandler;
    
    
    //保存照片状态，并启动线程
    private void saveAndUpPhoto(int applyId) {
        // Every photo row whose eventflag equals the current flag is marked finished and tagged
        // with the server apply id.
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("isfinish", 1);
        cv.put("eventid", applyId);
        db.UpData(mSQLiteDatabase, cv, "table_work_photo", "eventflag", mPicSum.getEventFlag());
        
        Cursor cur = null;
        try{
            // Counts the distinct rows for the same flag whose pictype is not 1 and adds that
            // number through storePhotoNum; a failed query leaves cur null and skips the count.
            cur = mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag=" + mPicSum.getEventFlag() + " and pictype<>1" , null, null, null, null, null);
        }catch(Exception e){
            if(cur!=null){
                cur = null;
            }
        }
            
        if(cur!=null&&cur.getCount()>0){
            BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());
        }
        if(cur!=null){
            cur.close();
        }
        // The upload service is started even when no photos were counted.
        Intent it1 = new Intent();
        it1.setClass(AssetDetailActivity.this, UploadPhotoService.class);
        startService(it1);  
    }

    
    //清除申请数据
    private void clearCtrlData() {
        
        //清除已经申请的资产
        for(int i = 0; i < mInstockAssetList.size(); i++) {
            // Removes only the first entry with the submitted id; the loop breaks right after
            // removal, so the shifted indexes are never read.
            if(mFormManAsset.getAssetId() == mInstockAssetList.get(i).getAssetId()) {
                mInstockAssetList.remove(i);
                break;
            }
        }
        // A fresh form and a fresh PicSumInfo make the next application start with no dates and
        // new photo bookkeeping.
        mFormManAsset = new FormManAsset();
        mPicSum = new PicSumInfo();
        
        mShopId = 0;
        mShopName = "";
        mSpinnerAssetType.setSelection(0);
        mSpinnerDeposit.setSelection(0);
        mSpinnerDepositType.setSelection(0);
        // Runs after the type reset so the asset list is rebuilt for type 0 and no longer holds
        // the submitted asset.
        resetAssetNoAdapter(0);
        mTxtShop.setText("");
        mEdtContractNo.setText("");
        mTxtStartDate.setText("");
        mTxtEndDate.setText("");
        // Cleared first and then set to no, so the group ends with exactly the no button checked.
        mRadioGroup.clearCheck();
        mRadioGroup.check(R.id.button_no);
        mEdtRemark.setText("");
  
        mImgPhoto.setImageBitmap(null);
    }

    /**
     * A SELECT_SHOP result without data, such as backing out, keeps the previous shop; otherwise
     * the returned id and name are taken as given and the channel and grade refresh. A RESULT_OK
     * from the status-change screen closes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SELECT_SHOP) {
            if (data != null) {
                mShopId = data.getIntExtra("ShopId", 0);
                mShopName = data.getStringExtra("ShopName");
                mTxtShop.setText(mShopName);
                showShopChanel(mShopId);
            }
        } else if(requestCode == CHANGE_ASSETAPPLY) {
            if (resultCode == RESULT_OK) {
                finish();
            }            
        }
    }
    
    /**
     * Runs each time the screen returns, for example from MultiPhotoActivity, and shows the stored
     * photo for the current event flag; a returned id of 0 leaves the image as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //增加现场图片显示
        int id = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.ASSET_APPLY.ordinal(), mPicSum.getEventFlag(), 0);
        if(id != 0) {
            Bitmap bmp = PhotoUtil.getBitmap(id);        
            mImgPhoto.setImageBitmap(bmp);            
        }
    }

    
    /**
     * Only defers to the default back behaviour; both title back buttons route through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    
    
    
    /**
     * Reads back the keys written by onSaveInstanceState; it runs after onCreate, so these values
     * replace those loaded by initParam, while the adapters and views built in initView are not
     * rebuilt from them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mOperType = savedInstanceState.getInt("mOperType");
        mFormManAsset = (FormManAsset)savedInstanceState.getSerializable("mFormManAsset");
        mInstockAssetList = (ArrayList<FormInstockAsset>) savedInstanceState.getSerializable("mInstockAssetList");
        mAssetIdAry = savedInstanceState.getIntegerArrayList("mAssetIdAry");
        mAssetNoList = savedInstanceState.getStringArrayList("mAssetNoList");
        
        mTypeAry = savedInstanceState.getIntegerArrayList("mTypeAry");
        mTypeNameAry = savedInstanceState.getStringArrayList("mTypeNameAry");
        
        mShopId = savedInstanceState.getInt("mShopId");
        mShopName = savedInstanceState.getString("mShopName");
        mIsMoveTab = savedInstanceState.getBoolean("mIsMoveTab");
        mPicSum = (PicSumInfo)savedInstanceState.getSerializable("mPicSum");
    }
    
    /**
     * Saves the fields that describe the apply state; the form, the in-stock list and PicSumInfo
     * are stored as Serializable values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mOperType", mOperType);
        outState.putSerializable("mFormManAsset", mFormManAsset);
        outState.putSerializable("mInstockAssetList", mInstockAssetList);
        outState.putIntegerArrayList("mAssetIdAry", mAssetIdAry);
        outState.putStringArrayList("mAssetNoList", mAssetNoList);
        
        outState.putIntegerArrayList("mTypeAry", mTypeAry);
        outState.putStringArrayList("mTypeNameAry", mTypeNameAry);
        
        outState.putInt("mShopId", mShopId);
        outState.putString("mShopName", mShopName);
        outState.putBoolean("mIsMoveTab", mIsMoveTab);
        outState.putSerializable("mPicSum", mPicSum);        
    }

    /**
     * Drops the references to the form, lists and photo info after the default teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOperType = 0;
        mFormManAsset = null;
        mInstockAssetList = null;
        mAssetIdAry = null;
        mAssetNoList = null;
        
        mTypeAry = null;
        mTypeNameAry = null;
        
        mShopId = 0;
        mShopName = "";
        mIsMoveTab = false;
        mPicSum = null;
    }

    /**
     * 显示门店渠道等级
     * @param shopId
     */
    private void showShopChanel(int shopId) {
    	// Looks the shop up locally and does nothing if it is missing, leaving the previous
    	// channel and grade text. Otherwise it shows the channel definition, or an empty string
    	// when there is none, and the grade name found for the shop's policy id in the ShopGrade
    	// codes.
    	FormShopItem formShopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
        if(formShopItem != null) {
        	TextView channelTv = (TextView)findViewById(R.id.edt_channel);
        	ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase, formShopItem.getChannelID());
        	String channelStr = "";
        	if(form != null && !TextUtils.isEmpty(form.getChannelDefine())) {
        		channelStr = form.getChannelDefine();
        	}
        	channelTv.setText(channelStr);
        	
        	String scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, formShopItem.getPolicyID() , "ShopGrade");
        	TextView shopGradeTv = (TextView)findViewById(R.id.edt_shoplevel);
        	shopGradeTv.setText(scaleStr);
        }
    }
    
    /**
     * date早于今天，则返回true
     * @param date
     * @return
     */
    private boolean isBeforeToday(String date) {
        // Both dates parse at local midnight with the same pattern, so only the day counts; any
        // parse error returns false, which lets the date through this check.
        boolean result = false;
        try {
            String curDay = GpsUtils.getDate();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = formatter.parse(curDay);
            long beforeTime = curDate.getTime();
            Date dateValue = formatter.parse(date);
            long time = dateValue.getTime();
            if(time < beforeTime) {
                result = true;
            }             
        } catch (Exception e) {
        }
        
        return result;
    }
    
    /**
     * date晚于当前日期一周，则返回true
     * @param date
     * @return
     */
    private boolean isAfter7day(String date) {
        boolean result = false;
        try {
            String curDay = GpsUtils.getDate();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = formatter.parse(curDay);
            // The seven-day offset is 604,800,000 ms, which fits in int, so the int product does
            // not overflow before the long addition; a date exactly seven days ahead equals
            // afterTime and is not reported as too late.
            long afterTime = curDate.getTime() + 7*24*60*60*1000;
            Date dateValue = formatter.parse(date);
            long time = dateValue.getTime();
            if(time > afterTime) {
                result = true;
            }             
        } catch (Exception e) {
        }
        
        return result;
    }
    
    /**
     * endDate大于beginDate后三个月，则返回true
     * @param endDate
     * @param beginDate
     * @return
     */        
    private boolean isAfter3Month(String endDate, String beginDate) {
        boolean result = false;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date begin = formatter.parse(beginDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(begin);
            // Calendar.add clamps the day to the target month's length; for example, a start on
            // day 31 whose third following month has 30 days yields day 30 of that month.
            calendar.add(Calendar.MONTH, 3);
            Date afterDate = calendar.getTime();
            long time = afterDate.getTime();
            
            Date end = formatter.parse(endDate);
            long time2 = end.getTime();
            // Strictly later is required; parse errors return false, which the end-date picker
            // treats as too early.
            if(time2 > time) {
                result = true;
            }             
        } catch (ParseException e) {
        }        
        
        return result;
    }
}
