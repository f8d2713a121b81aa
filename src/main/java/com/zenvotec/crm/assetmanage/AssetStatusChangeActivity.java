/*
 * Shows one asset's status-change request, or its maintenance bill, lets the user edit it, and
 * then either submits it to the server or saves it locally. onCreate runs initParam, initLayout,
 * findView and setListener in that order. initParam loads the stored form and builds parallel
 * code/name lists from the local database, and setListener fills the spinners from those lists and
 * restores saved values through loadCtrlData. The apply-type spinner's listener picks which of
 * three input sections is visible, and saveAssetStatus validates only the visible section before
 * writing into mFormRepair. When mShopId is 0 the form goes out through AssetModifyProtocol and is
 * stored locally only after AssetInformer sees a successful reply; otherwise it is stored at once.
 * The photo row either opens the capture screen or, on a locked bill, asks for photo URLs and
 * opens the review screen through QueryUrlInformer.
 */
package com.zenvotec.crm.assetmanage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.FormVisitPhotos;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.QueryPhotoUrlsProtocol;
import com.zenvotec.crm.photomanage.ReviewPhotoActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AssetStatusChangeActivity extends Activity{
    private CrmApplication crmApplication = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * mShopId 0 selects the submit-to-server path and hides the photo row. mOperType 0 means a
     * status-change request and any other value means a maintenance bill. mEnable 1 locks the bill
     * as read-only in setEnable and turns the photo row into a viewer.
     */
    private int mShopId, mOperType=0, mEnable=0;
    private FormManAsset mFormManAsset;
    private FormAssetRepair mFormRepair;
    /**
     * Filled in just before each launch of the capture screen and kept across instance-state
     * saves.
     */
    private PicSumInfo mPicSum = new PicSumInfo();
    /**
     * Built from the asset's photo ids when viewing photos; QueryUrlInformer fills in URLs by
     * position, so its order must match the id string.
     */
    private ArrayList<FormVisitPhotos> mVisitPhotoList = null;
    /**
     * Shared by the submit and photo-query flows; whichever informer answers cancels it and sets
     * it to null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * mTypeAry holds approval-type codes and mTypeNameAry their names at the same index, which is
     * also the apply-type spinner position.
     */
    private ArrayList<Integer> mTypeAry;
    private ArrayList<String> mTypeNameAry;
    /**
     * Candidate replacement assets: ids and asset numbers at matching indexes, in spinner order.
     */
    private ArrayList<Integer> mAssetAry;
    private ArrayList<String> mAssetNoAry;
    /**
     * Repair-status codes and names, index-aligned with the repair-status spinner.
     */
    private ArrayList<Integer> mRepairAry;
    private ArrayList<String> mRepairNameAry;

    private Button mBtnSave;
    private Spinner mSpinnerApplyType;
    private ImageView mImgPhoto;
    private EditText mEdtRemark;
    private View mLayoutChange;
    private Spinner mSpinnerAssetNo;
    private View mLayoutBack;
    private EditText mEdtBack;
    private View mLayoutRepair;
    private TextView mTxtRepairDate;
    private EditText mEdtFault;
    private EditText mEdtAddr;
    private EditText mEdtAddrDetail;
    private EditText mEdtRepairer;
    private EditText mEdtTel;
    private TextView mTxtAssignDate;
    private EditText mEdtRepairContent;
    private Spinner mSpinnerRepairType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initLayout and findView look up views by id.
        setContentView(R.layout.assetstatus_activity_layout);

        // initParam must come first: findView reads mFormRepair's apply date and setListener
        // builds adapters from the lists that initParam fills.
        initParam();
        initLayout();
        findView();
        setListener();
    }

    private void initParam() {
        crmApplication = (CrmApplication) this.getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();

        // Missing extras fall back to 0, which selects the submit path and status-change mode.
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mOperType = getIntent().getIntExtra("OperType", 0);
        // The asset passed in is required; its id is read on the next lines without a null check.
        mFormManAsset = (FormManAsset) getIntent().getSerializableExtra("ManAsset");
        if (mOperType == 0) {
            // Status-change mode shows only the local draft for this asset, which may not exist.
            mFormRepair = AssetStatusChangeDB.getAssetStatusChange(mSQLiteDatabase, mFormManAsset.getAssetId());
        } else {        // from maintenance bill
            // Bill mode starts from the stored repair bill and may replace it with the local draft
            // below.
            mFormRepair = AssetRepairDB.getAssetRepair(mSQLiteDatabase, mFormManAsset.getAssetId());

            // the current state is repairing, show local data
            HashMap<Integer, String> map = Auxinfo.getUserCode(mSQLiteDatabase, "RepairOrderStatus");
            // Only a bill whose status name is "修理中" (or no bill yet) stays editable, and it shows
            // the local draft if one exists. Any other status locks the screen through mEnable.
            if (mFormRepair == null || map.get(mFormRepair.getRepairStatus()).equals("修理中")) {
                // A local draft, when present, takes priority over the bill so unsent edits
                // reappear.
                FormAssetRepair temp = AssetStatusChangeDB.getAssetStatusChange(mSQLiteDatabase, mFormManAsset.getAssetId());
                if (temp != null) {
                    mFormRepair = temp;
                }
            } else {
                // Any other bill status makes setEnable hide the save button and disable every
                // field.
                mEnable = 1;
            }
        }
        // With nothing stored, a blank form starts with today's date as the apply date.
        if (mFormRepair == null) {
            mFormRepair = new FormAssetRepair();
            mFormRepair.setApplyDate(GpsUtils.getDate());
        }
        
        // get asset application type
        mTypeAry = new ArrayList<Integer>();
        mTypeNameAry = new ArrayList<String>();
        // Fills the code list and the name list together, so the same index refers to the same
        // type in both.
        Auxinfo.getUserCode(mSQLiteDatabase, mTypeAry, mTypeNameAry, "ApproveType");
        int i = 0;
        // Removes three request types from both lists in step; the --i re-checks the same index
        // after a removal. Example: names [A, 领用申请, 遗失申请, B] remove index 1, step back, remove the
        // shifted 遗失申请 at index 1 again, leaving [A, B].
        for (; i < mTypeNameAry.size(); i++) {
            if (mTypeNameAry.get(i).equals("领用申请") 
                    || mTypeNameAry.get(i).equals("遗失申请") 
                    || mTypeNameAry.get(i).equals("报废申请")) {
                mTypeAry.remove(i);
                mTypeNameAry.remove(i);
                --i;
            }
        }
        
        // get available asset
        ArrayList<FormInstockAsset> instockAssetList = 
                InstockAssetDB.getInstockAssetList(mSQLiteDatabase, mFormManAsset.getAssetType());
        // Assets already held by this shop, used to exclude them from the replacement choices.
        ArrayList<FormManAsset> manAssetList = 
              ManAssetDB.getInstockAssetList(mSQLiteDatabase, mShopId);
        int j = 0;
        ArrayList<FormInstockAsset> tempList = new ArrayList<FormInstockAsset>();
        // Nested scan collects every in-stock asset whose id matches a shop asset. Example:
        // in-stock ids {3, 5, 8} and shop ids {5} put only asset 5 into tempList.
        for (i = 0; i < instockAssetList.size(); i++) {
            for (j = 0; j < manAssetList.size(); j++) {
                if (instockAssetList.get(i).getAssetId() == manAssetList.get(j).getAssetId()) {
                    tempList.add(instockAssetList.get(i));
                    break;
                }
            }
        }
        // tempList holds the very objects taken from instockAssetList, so removeAll drops exactly
        // the matched entries.
        instockAssetList.removeAll(tempList);
        mAssetAry = new ArrayList<Integer>();
        mAssetNoAry = new ArrayList<String>();
        // What remains becomes the replacement choices; with the example above that is ids 3 and
        // 8.
        for (i = 0; i < instockAssetList.size(); i++) {
            FormInstockAsset temp = instockAssetList.get(i);
            mAssetAry.add(temp.getAssetId());
            mAssetNoAry.add(temp.getAssetNo());
        }
        
        // get repair type
        mRepairAry = new ArrayList<Integer>();
        mRepairNameAry = new ArrayList<String>();
        // Same code category that initParam used to look up the bill's status name, so spinner
        // names match that lookup.
        Auxinfo.getUserCode(mSQLiteDatabase, mRepairAry, mRepairNameAry, "RepairOrderStatus");
    }

    private void initLayout() {
        Button btnLeft = (Button) findViewById(R.id.common_btn_left);
        btnLeft.setWidth(Global.G.getTwoWidth());
        btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                onBackPressed();
            }
        });
        
        TextView txtTitle = (TextView) findViewById(R.id.commontitle_textview);
        // Title depends on mode: status-change request when mOperType is 0, maintenance bill
        // otherwise.
        if (mOperType == 0) {
            txtTitle.setText("状态变更申请");
        } else {
            txtTitle.setText("维修单");
        }

        mBtnSave = (Button) findViewById(R.id.common_btn_right);
        // Button label matches what saveAssetStatus does: 提交 (submit to server) when there is no
        // shop id, 保存 (save locally) otherwise.
        if (mShopId == 0) {
            mBtnSave.setText("提交");
        } else {
            mBtnSave.setText("保存");
        }
        mBtnSave.setWidth(Global.G.getTwoWidth());
        mBtnSave.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                saveAssetStatus();
            }
        });
    }

    private void findView() {
        mSpinnerApplyType = (Spinner) findViewById(R.id.spinner_apply_type);

        // Without a shop id the photo row and its divider are hidden, so takePicListener is never
        // attached.
        if (mShopId == 0) {
            findViewById(R.id.layout_takepic).setVisibility(View.GONE);
            findViewById(R.id.line_takepic).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_takepic).setOnClickListener(takePicListener);
        }
        mImgPhoto = (ImageView) findViewById(R.id.img_takepic);
        mEdtRemark = (EditText) findViewById(R.id.edt_remark);

        // change layout
        mLayoutChange = findViewById(R.id.layout_change);
        mSpinnerAssetNo = (Spinner) findViewById(R.id.spinner_asset_no);
        
        // return-to-stock layout
        mLayoutBack = findViewById(R.id.layout_back);
        mEdtBack = (EditText) findViewById(R.id.edt_back);
        
        // repair layout
        mLayoutRepair = findViewById(R.id.layout_repaire);
        mTxtRepairDate = (TextView) findViewById(R.id.txt_repairdate);
        // A new form shows today's date here; a stored form shows its saved apply date.
        mTxtRepairDate.setText(mFormRepair.getApplyDate());
        mEdtFault = (EditText) findViewById(R.id.edt_fault);
        mEdtAddr = (EditText) findViewById(R.id.edt_addr);
        mEdtAddrDetail = (EditText) findViewById(R.id.edt_addr_detail);
        mEdtRepairer = (EditText) findViewById(R.id.edt_repairer);
        mEdtTel = (EditText) findViewById(R.id.edt_tel);
        mTxtAssignDate = (TextView) findViewById(R.id.txt_assigndate);
        mEdtRepairContent = (EditText) findViewById(R.id.edt_repair_content);
        mSpinnerRepairType = (Spinner) findViewById(R.id.spinner_repair_type);

        TextView txtTypeHint = (TextView) findViewById(R.id.txt_apply_type_hint);
        TextView txtNoHint = (TextView) findViewById(R.id.txt_asset_no_hint); 
        TextView txtBackHint = (TextView) findViewById(R.id.edt_back_hint); 
        TextView txtTimeHint = (TextView) findViewById(R.id.txt_repairdate_hint); 
        TextView txtFaultHint = (TextView) findViewById(R.id.edt_fault_hint);

        // Each required-field label gets a red span over index 0 to 1, which colours only the
        // leading asterisk.
        ColorStateList redColors = ColorStateList.valueOf(Color.RED);
        SpannableStringBuilder ss = new SpannableStringBuilder("*申请类型:");
        ss.setSpan(new TextAppearanceSpan(null, 0, 
                0, redColors, null), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtTypeHint.setText(ss);

        SpannableStringBuilder ss1 = new SpannableStringBuilder("*资产编号:");
        ss1.setSpan(new TextAppearanceSpan(null, 0, 
                0, redColors, null), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtNoHint.setText(ss1);

        SpannableStringBuilder ss2 = new SpannableStringBuilder("*退货单号:");
        ss2.setSpan(new TextAppearanceSpan(null, 0, 
                0, redColors, null), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtBackHint.setText(ss2);

        SpannableStringBuilder ss3 = new SpannableStringBuilder("*报修时间:");
        ss3.setSpan(new TextAppearanceSpan(null, 0, 
                0, redColors, null), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtTimeHint.setText(ss3);

        SpannableStringBuilder ss4 = new SpannableStringBuilder("*故障描述:");
        ss4.setSpan(new TextAppearanceSpan(null, 0, 
                0, redColors, null), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtFaultHint.setText(ss4);
    }

    private void setListener() {
        // The listener is attached before the adapter, so the initial setSelection reaches it and
        // shows the matching input section.
        mSpinnerApplyType.setOnItemSelectedListener(spinnerTypeListener);

        // An empty type list leaves the spinner without an adapter; saveAssetStatus and
        // takePicListener then refuse with a warning.
        if (mTypeNameAry != null && mTypeNameAry.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                    R.layout.myspinner_right, mTypeNameAry);
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerApplyType.setAdapter(adapter);
            mSpinnerApplyType.setPrompt("请选择申请类型");
            mSpinnerApplyType.setSelection(0);
        }

        // With no replacement candidates the asset spinner stays empty, and a replacement request
        // cannot be saved.
        if (mAssetAry != null && mAssetAry.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                    R.layout.myspinner_right, mAssetNoAry);
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerAssetNo.setAdapter(adapter);
            mSpinnerAssetNo.setPrompt("请选择资产编号");
            mSpinnerAssetNo.setSelection(0);
        }

        // repair date listener
        mTxtRepairDate.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                // The picker opens on the form's current apply date, or on today if none is set.
                String date = mFormRepair.getApplyDate();
                if (TextUtils.isEmpty(date)) {
                    date = GpsUtils.getDate();
                }
                // The month read from the date string is reduced by one before it goes to the
                // picker; onDateChange formats the month it receives unchanged.
                int []dateAry = GpsUtils.getDateBytes(date);
                new ZenvotecDateView(AssetStatusChangeActivity.this, new ZenvotecDateView.DateListener() {
                    
                    @Override
                    public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                        // Zero-padded to four, two and two digits, and written both to the form
                        // and to the label so saveAssetStatus can read it from the form.
                        String beginDate = String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);
                        mFormRepair.setApplyDate(beginDate);
                        mTxtRepairDate.setText(beginDate);
                    }
                }, 
                dateAry[0], dateAry[1] - 1, dateAry[2]);
            }
        });

        // assign date listener
        mTxtAssignDate.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                // Same picker flow as the repair date, but for the form's repair time, which is
                // shown in the assign-date label.
                String date = mFormRepair.getRepairTime();
                if (TextUtils.isEmpty(date)) {
                    date = GpsUtils.getDate();
                }
                int []dateAry = GpsUtils.getDateBytes(date);
                new ZenvotecDateView(AssetStatusChangeActivity.this, new ZenvotecDateView.DateListener() {
                    
                    @Override
                    public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                        String beginDate = String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);
                        mFormRepair.setRepairTime(beginDate);
                        mTxtAssignDate.setText(beginDate);
                    }
                }, 
                dateAry[0], dateAry[1] - 1, dateAry[2]);
            }
        });

        if (mRepairNameAry != null && mRepairNameAry.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                    R.layout.myspinner_right, mRepairNameAry);
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerRepairType.setAdapter(adapter);
            mSpinnerRepairType.setPrompt("请选择维修状态");
            mSpinnerRepairType.setSelection(0);
        }

        // load data
        if (mFormRepair.getAssetId() != 0) {
            loadCtrlData();
        }
        
        // Bill mode always locks some fields; setEnable decides whether to lock the rest.
        if (mOperType != 0) {
            setEnable();
        }
    }

    private void loadCtrlData() {
        // Without types no selection can be matched, so none of the stored values are shown.
        if (mTypeNameAry == null || mTypeNameAry.size() == 0) {
            return;
        }
        
        String typeName = null;
        int i = 0;
        // Finds the spinner position of the stored apply code; selecting it also makes the type
        // listener show the matching section.
        for (; i < mTypeAry.size(); i++) {
            if (mFormRepair.getAssetApply() == mTypeAry.get(i)) {
                mSpinnerApplyType.setSelection(i);
                typeName = mTypeNameAry.get(i);
                break;
            }
        }
        
        // If the stored code is not in the list, no section fields and no remark are restored.
        if (!TextUtils.isEmpty(typeName)) {
            if (typeName.equals("换机申请")) {
                if (mAssetAry != null && mAssetAry.size() > 0) {
                    for (i = 0; i < mAssetAry.size(); i++) {
                        // Selects the stored replacement asset by id; if it is no longer a
                        // candidate, the spinner keeps position 0.
                        if (mAssetAry.get(i) == mFormRepair.getChangeAssetId()) {
                            mSpinnerAssetNo.setSelection(i);
                            break;
                        }
                    }
                }
            } else if (typeName.equals("退库申请")) {
                mEdtBack.setText(mFormRepair.getBackBillNo());
            } else if (typeName.equals("报修申请")) {
                mTxtRepairDate.setText(mFormRepair.getApplyDate());
                mEdtFault.setText(mFormRepair.getProblem());
                mEdtAddr.setText(mFormRepair.getRepairAddress());
                mEdtAddrDetail.setText(mFormRepair.getAddressDetail());
                mEdtRepairer.setText(mFormRepair.getRepairMan());
                mEdtTel.setText(mFormRepair.getTel());
                mTxtAssignDate.setText(mFormRepair.getRepairTime());
                mEdtRepairContent.setText(mFormRepair.getRepairContent());
                if (mRepairAry != null && mRepairAry.size() > 0) {
                    for (i = 0; i < mRepairAry.size(); i++) {
                        if (mRepairAry.get(i) == mFormRepair.getRepairStatus()) {
                            mSpinnerRepairType.setSelection(i);
                            break;
                        }
                    }
                }                
            }
            // The remark is restored for any matched type, including types with no extra section.
            mEdtRemark.setText(mFormRepair.getReason());
        }
    }

    /**
     * In bill mode the apply type, repair date and fault description can never be edited. When
     * mEnable is 1 the save button is hidden and every remaining input is disabled too.
     */
    private void setEnable() {
        mSpinnerApplyType.setEnabled(false);
        mTxtRepairDate.setEnabled(false);
        mEdtFault.setEnabled(false);

        if (mEnable == 1) {
            mBtnSave.setVisibility(View.GONE);
            mImgPhoto.setEnabled(false);
            mEdtRemark.setEnabled(false);
            mLayoutChange.setEnabled(false);
            mSpinnerAssetNo.setEnabled(false);
            mLayoutBack.setEnabled(false);
            mEdtBack.setEnabled(false);
            mEdtAddr.setEnabled(false);
            mEdtAddrDetail.setEnabled(false);
            mEdtRepairer.setEnabled(false);
            mEdtTel.setEnabled(false);
            mTxtAssignDate.setEnabled(false);
            mEdtRepairContent.setEnabled(false);
            mSpinnerRepairType.setEnabled(false);
        }
    }

    private void saveAssetStatus() {
        String strTemp;
        
        // apply type
        int typeIndex = mSpinnerApplyType.getSelectedItemPosition();
        // A negative position or an empty code list means no type can be resolved, so nothing is
        // saved.
        if (typeIndex < 0 || mTypeAry == null || mTypeAry.size() == 0) {
            new ShowWarningDialog().openAlertWin(this, "请选择申请类型", false);
            return;
        }
        
        boolean isMustInputRemark = true;   // not required only while the repair status is "under repair"
        // Only the section the type listener left visible is validated and copied into the form;
        // the hidden sections' fields are ignored.
        if (mLayoutChange.getVisibility() == View.VISIBLE) {
            int noIndex = mSpinnerAssetNo.getSelectedItemPosition();
            if (noIndex < 0 || mAssetAry == null || mAssetAry.size() == 0) {
                new ShowWarningDialog().openAlertWin(this, "请选择资产编号", false);
                return;
            }
            // The selected position indexes mAssetAry because the adapter was built from the
            // index-aligned mAssetNoAry.
            mFormRepair.setChangeAssetId(mAssetAry.get(noIndex));
        } else if (mLayoutBack.getVisibility() == View.VISIBLE) {
            strTemp = mEdtBack.getText().toString();
            if (TextUtils.isEmpty(strTemp)) {
                new ShowWarningDialog().openAlertWin(this, "请输入退库单号", false);
                return;
            }
            mFormRepair.setBackBillNo(strTemp);
        } else if (mLayoutRepair.getVisibility() == View.VISIBLE) {
            // apply date
            strTemp = mFormRepair.getApplyDate();
            if (TextUtils.isEmpty(strTemp)) {
                new ShowWarningDialog().openAlertWin(this, "请选择报修时间", false);
                return;
            }
            
            // problem
            strTemp = mEdtFault.getText().toString();
            if (TextUtils.isEmpty(strTemp)) {
                new ShowWarningDialog().openAlertWin(this, "请输入故障描述", false);
                return;
            }
            mFormRepair.setProblem(strTemp);
            
            // repair address
            strTemp = mEdtAddr.getText().toString();
            // Optional fields are copied only when non-empty, so clearing one of them leaves the
            // form's earlier value in place.
            if (!TextUtils.isEmpty(strTemp)) {
                mFormRepair.setRepairAddress(strTemp);
            }
            
            // address detail
            strTemp = mEdtAddrDetail.getText().toString();
            if (!TextUtils.isEmpty(strTemp)) {
                mFormRepair.setAddressDetail(strTemp);
            }

            // repair person
            strTemp = mEdtRepairer.getText().toString();
            if (!TextUtils.isEmpty(strTemp)) {
                mFormRepair.setRepairMan(strTemp);
            }

            // tel
            strTemp = mEdtTel.getText().toString();
            if (!TextUtils.isEmpty(strTemp)) {
                mFormRepair.setTel(strTemp);
            }
            
            // repair content
            strTemp = mEdtRepairContent.getText().toString();
            if (!TextUtils.isEmpty(strTemp)) {
                mFormRepair.setRepairContent(strTemp);
            }
            
            // repair status
            int repairType = mSpinnerRepairType.getSelectedItemPosition();
            // The spinner position maps to a status code through the index-aligned mRepairAry.
            if (repairType >= 0 && mRepairAry != null && mRepairAry.size() > 0) {
                mFormRepair.setRepairStatus(mRepairAry.get(repairType));
            }
            
            // Compares the selected name string, so the remark becomes optional only for the
            // status whose name is exactly 修理中.
            if ("修理中".equals(mSpinnerRepairType.getSelectedItem())) { // under repair
                isMustInputRemark = false;
            }
        }
        
        // The remark is stored even when it is empty and not required.
        strTemp = mEdtRemark.getText().toString();
        if (isMustInputRemark && TextUtils.isEmpty(strTemp)) {
            new ShowWarningDialog().openAlertWin(this, "请输入原因描述", false);
            return;
        }
        mFormRepair.setReason(strTemp);

        int apply = mTypeAry.get(typeIndex);
        // This must run before setAssetApply below overwrites the old code. The caller receives
        // the asset id and the new code only when the type actually changed.
        if (apply != mFormRepair.getAssetApply()) {
            Intent intent = new Intent();
            intent.putExtra("AssetId", mFormManAsset.getAssetId());
            intent.putExtra("AssetApply", apply);
            setResult(RESULT_OK, intent);
        }

        mFormRepair.setVisitTime(crmApplication.getVisitInfo().getStartTime());
        // Flags the form as changed on this device before it is stored or sent.
        mFormRepair.setLocalChange(1);
        mFormRepair.setAssetApply(apply);
        mFormRepair.setAssetId(mFormManAsset.getAssetId());
        mFormRepair.setAssetNo(mFormManAsset.getAssetNo());
        
        // With no shop id the form is sent to the server and stored locally only after a
        // successful reply in AssetInformer.
        if (mShopId == 0) {
            // send
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            mProgressDialog = ProgressDialog.show(this, "请等待","提交资产状态变更信息...");
            // Cancelling the dialog stops the send, and no reply handling runs for that attempt.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    AssetModifyProtocol.getInstance().stopSend();
                }
            });
            AssetModifyProtocol.getInstance().startSendAssetModify(mFormRepair, new AssetInformer());
        } else {
            // save to database
            AssetStatusChangeDB.saveStatusChange(mSQLiteDatabase, mFormRepair);
            if (mOperType == 0) {
                ManAssetDB.updateStatus(mSQLiteDatabase, mFormRepair.getAssetId(), mFormRepair.getAssetApply());
            }
            finish();
        }
    }

    /**
     * Chooses which single input section is visible from the selected type name; any other type
     * hides all three, so only the remark is validated.
     */
    private AdapterView.OnItemSelectedListener spinnerTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            String typeName = mTypeNameAry.get(position);
            if (typeName.equals("换机申请")) {
                mLayoutChange.setVisibility(View.VISIBLE);
                mLayoutBack.setVisibility(View.GONE);
                mLayoutRepair.setVisibility(View.GONE);
            } else if (typeName.equals("退库申请")) {
                mLayoutChange.setVisibility(View.GONE);
                mLayoutBack.setVisibility(View.VISIBLE);
                mLayoutRepair.setVisibility(View.GONE);
            } else if (typeName.equals("报修申请")) {
                mLayoutChange.setVisibility(View.GONE);
                mLayoutBack.setVisibility(View.GONE);
                mLayoutRepair.setVisibility(View.VISIBLE);
            } else {
                mLayoutChange.setVisibility(View.GONE);
                mLayoutBack.setVisibility(View.GONE);
                mLayoutRepair.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private ZenvotecOnClickListener takePicListener = new ZenvotecOnClickListener(){
        @Override
        public void onNewClick(View v) {
            // An editable screen opens the capture screen, while a locked bill shows the photos
            // already attached to it.
            if (mEnable == 0) {
                int index = mSpinnerApplyType.getSelectedItemPosition();
                if (index < 0 || mTypeAry == null || mTypeAry.size() == 0) {
                    new ShowWarningDialog().openAlertWin(AssetStatusChangeActivity.this, "请选择申请类型", false);
                    return;
                }
    
                // Photos are tied to the asset, the shop id and the chosen apply code, so an apply
                // type must be selected first.
                mPicSum.setPicType(PhotoType.ASSET_CHANGE.ordinal());
                mPicSum.setEventFlag(mShopId);
                mPicSum.setObjId(mFormManAsset.getAssetId());
                mPicSum.setOtherId(mTypeAry.get(index));
                
                Intent intent = new Intent();
                intent.putExtra("picSum", mPicSum);
                // At most four photos. Without a shop id the capture screen is also asked to
                // create an id.
                intent.putExtra("maxNum", 4);
                if (mShopId == 0) {
                    intent.putExtra("isCreateID", true);
                }
                intent.setClass(AssetStatusChangeActivity.this, MultiPhotoActivity.class);
                startActivity(intent);
            } else {
                // The bill's photo ids are a semicolon-separated string.
                String ids = mFormManAsset.getPhotoIds();
                if (TextUtils.isEmpty(ids)) {
                    new ShowWarningDialog().openAlertWin(AssetStatusChangeActivity.this, "未找到维修单图片信息", false);
                } else {
                    String[] idAry = GpsUtils.yxStringSplit(ids, ';');
                    if (idAry == null || idAry.length == 0) {
                        new ShowWarningDialog().openAlertWin(AssetStatusChangeActivity.this, "未找到维修单图片ID信息", false);
                        return;
                    } else {
                        // One entry per id in string order; QueryUrlInformer later fills in URLs
                        // by the same index.
                        mVisitPhotoList = new ArrayList<FormVisitPhotos>();
                        for (int i = 0; i < idAry.length; i++) {
                            FormVisitPhotos form = new FormVisitPhotos();
                            form.setPhotoId(idAry[i]);
                            mVisitPhotoList.add(form);
                        }
                    }
                    
                    // The query starts before the dialog is created; cancelling the dialog stops
                    // the query.
                    QueryPhotoUrlsProtocol.getInstance().startQueryPhotoUrls(ids, new QueryUrlInformer());
                    mProgressDialog = ProgressDialog.show(AssetStatusChangeActivity.this, "请等待", "正在查询照片信息...");
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            QueryPhotoUrlsProtocol.getInstance().stopQueryPhotoUrls();
                        }
                    });
                }
            }
        }
    };
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match those written in onSaveInstanceState; restored lists replace the ones
        // built in initParam.
        mOperType = savedInstanceState.getInt("mOperType");
        mShopId = savedInstanceState.getInt("mShopId");
        mFormManAsset = (FormManAsset) savedInstanceState.getSerializable("mFormManAsset");
        mFormRepair = (FormAssetRepair) savedInstanceState.getSerializable("mFormRepair");
        mEnable = savedInstanceState.getInt("mEnable");
        mTypeAry = savedInstanceState.getIntegerArrayList("mTypeAry");
        mTypeNameAry = savedInstanceState.getStringArrayList("mTypeNameAry");
        mAssetAry = savedInstanceState.getIntegerArrayList("mAssetAry");
        mAssetNoAry = savedInstanceState.getStringArrayList("mAssetNoAry");
        mRepairAry = savedInstanceState.getIntegerArrayList("mRepairAry");
        mRepairNameAry = savedInstanceState.getStringArrayList("mRepairNameAry");
        mPicSum = (PicSumInfo) savedInstanceState.getSerializable("mPicSum");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every field that initParam derives, so a restored screen keeps its lists and form
        // without reading the database again.
        outState.putInt("mOperType", mOperType);
        outState.putInt("mShopId", mShopId);
        outState.putSerializable("mFormManAsset", mFormManAsset);
        outState.putSerializable("mFormRepair", mFormRepair);
        outState.putInt("mEnable", mEnable);
        outState.putIntegerArrayList("mTypeAry", mTypeAry);
        outState.putStringArrayList("mTypeNameAry", mTypeNameAry);
        outState.putIntegerArrayList("mAssetAry", mAssetAry);
        outState.putStringArrayList("mAssetNoAry", mAssetNoAry);
        outState.putIntegerArrayList("mRepairAry", mRepairAry);
        outState.putStringArrayList("mRepairNameAry", mRepairNameAry);
        outState.putSerializable("mPicSum", mPicSum);
    }

    /**
     * Reply handler for the submit started in saveAssetStatus. Success is reached only when the
     * transport result, the protocol ack and the form ack all equal 1.
     */
    private class AssetInformer implements Informer {
        
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            // The progress dialog is dismissed first, whatever the outcome.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            // A non-1 transport result is passed to WarningView as a code to show the user.
            if (ack != 1) {
                new WarningView().toast(AssetStatusChangeActivity.this, ack, null);
                return;
            }
            
            @SuppressWarnings("unchecked")
            DnFormProtocol<CommonAck> ackData = (DnFormProtocol<CommonAck>) obj;
            if (ackData == null || !(ackData instanceof DnFormProtocol)) {
                new WarningView().toast(AssetStatusChangeActivity.this, "数据提交失败, 请稍后重试");
                return;
            }
            // A protocol-level failure keeps the screen open so the user can retry.
            if (ackData.getAckType() != 1) {
                new WarningView().toast(AssetStatusChangeActivity.this, "资产状态变更失败!");
                return;
            }
            
            CommonAck ackObj = ackData.getForm();
            if (ackObj.getAckType() == 1) {
                // The form is stored only after the server accepts it, with the same status update
                // rule as the local save path.
                AssetStatusChangeDB.saveStatusChange(mSQLiteDatabase, mFormRepair);
                if (mOperType == 0) {
                    ManAssetDB.updateStatus(mSQLiteDatabase, mFormRepair.getAssetId(), mFormRepair.getAssetApply());
                }
                new WarningView().toast(AssetStatusChangeActivity.this, "资产状态变更成功!");
                Intent intent = new Intent();
                intent.putExtra("Ack", ackObj.getAckType());
                // This result carries only the ack value and replaces any result set earlier in
                // saveAssetStatus.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The screen stays open and nothing is stored, so the user can submit again.
                new WarningView().toast(AssetStatusChangeActivity.this, "中心应答失败, 请稍后重试");
            }
        }
    }

    /**
     * Reply handler for the photo URL query started by takePicListener; it opens the photo viewer
     * when every URL is present.
     */
    private class QueryUrlInformer implements Informer {
        
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }

            if (result != 1) {
                new WarningView().toast(AssetStatusChangeActivity.this, result, null);
                return;
            }
            
            @SuppressWarnings("unchecked")
            DnFormProtocol<QueryPhotoUrlsProtocol.FormPhotoUrls> ackData = (DnFormProtocol<QueryPhotoUrlsProtocol.FormPhotoUrls>) obj;
            if (ackData.getAckType() != 1) {
                new WarningView().toast(AssetStatusChangeActivity.this, "查询照片URL失败");
                return;
            }
            
            QueryPhotoUrlsProtocol.FormPhotoUrls formPhotoUrls = ackData.getForm();
            // URLs are paired with photo ids by position, so the URL count must equal the id
            // count. Example: three ids and two URLs show an error and open no viewer.
            String[] urlAry = GpsUtils.yxStringSplit(formPhotoUrls.getPhotoUrls(), ';');
            if (urlAry == null || urlAry.length != mVisitPhotoList.size()) {
                new WarningView().toast(AssetStatusChangeActivity.this, "查询照片数据异常");
                return;
            }
            for (int i = 0; i < mVisitPhotoList.size(); i++) {
                mVisitPhotoList.get(i).setPhotoUrl(urlAry[i]);
            }
            
            // The filled list is passed whole to the review screen, titled 查看照片.
            Intent intent = new Intent();
            intent.putExtra("Title", "查看照片");
            intent.putExtra("Data", mVisitPhotoList);
            intent.setClass(AssetStatusChangeActivity.this, ReviewPhotoActivity.class);
            startActivity(intent);
        }
    }
}
