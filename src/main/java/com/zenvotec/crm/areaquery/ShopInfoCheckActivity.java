/*
 * Lets a user check a shop's stored name, address, telephone and channel against the real shop and
 * submit the verdict. The launching intent supplies the shop and a check type. Radio groups record
 * whether the shop exists and whether each field is correct into one FormShopinfoCheck; when the
 * check type is 4, marking a field wrong reveals inputs for a replacement value. Address entry
 * chains a city picker, a street spinner loaded for that city, a tower-type spinner and a village
 * picker activity, all sharing mCityId, mDistrictId and mVillageName. On finish,
 * getCheckedShopinfo validates and fills the form, an async task posts it, and CheckShopHandler
 * returns the form to the caller once the server acknowledges it.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.basicinfo.district.FormDistrict;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.VillageInputActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class ShopInfoCheckActivity extends Activity {

    /**
     * Request code for the village picker; onActivityResult reads only this code and ignores any
     * other.
     */
    private static final int REQUEST_SELECT_VILLAGE = 1;

    /**
     * The form that is submitted. The radio listeners write its existence and correctness flags as
     * the user taps, and getCheckedShopinfo adds any replacement values just before submission.
     */
    private FormShopinfoCheck mShopinfoCheck;
    private DisplayCheckShopForm mShopInfo;
    private Dialog mProgressDialog;
    /**
     * Kept so that onDestroy and the progress dialog's cancel listener can cancel a running
     * submission.
     */
    private ShopinfoCheckAsyncTask mTask;

    private RadioGroup mIsExistGroup;
    private RadioGroup mCheckNameGroup;
    private RadioGroup mCheckAddressGroup;
    private RadioGroup mCheckTelGroup;
    private RadioGroup mCheckChannelGroup;

    private Spinner mSpinnerChannel;
    private Spinner mSpinnerTowerType;
    private EditText mEditAddress;
    private EditText mEditPostcode;

    private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * Stays 0 until a city is picked; getCheckedShopinfo treats 0 as no city chosen.
     */
    private long mCityId;
    /**
     * Written by the street spinner, by the village picker's result and by the tower-type
     * listener, and reset to 0 when the city changes, so it always holds the id from the most
     * recent of these steps.
     */
    private long mDistrictId;
    private String mVillageName = "";

    /**
     * Read from the intent with a default of 1; only the value 4 shows the replacement inputs and
     * makes getCheckedShopinfo demand new values.
     */
    private int mCheckType;
    /**
     * Runs parallel to the channel spinner's entries: index 0 holds 0 for the prompt row, so a
     * spinner position maps straight to a channel id.
     */
    private ArrayList<Integer> mChannelIdArray;
    /**
     * The street ids and names are parallel lists. Both start with a placeholder whose id is 0, so
     * choosing it clears mDistrictId.
     */
    private ArrayList<Long> mStreetIdAry = new ArrayList<Long>();
    private ArrayList<String> mStreetNameAry = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopinfo_check_activity);

        // The database handle has to be fetched before initData and initView, because initView
        // uses it for channel and district lookups.
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();

        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_VILLAGE:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker may return a different DistrictId, which replaces the street id.
                    // The tower-type listener later undoes this by shifting the id if the user
                    // switches away from the last level.
                    mVillageName = data.getStringExtra("Name");
                    mDistrictId = data.getLongExtra("DistrictId",0);
                    if (mVillageName != null) {
                        TextView tv = (TextView) findViewById(R.id.street);
                        tv.setText(mVillageName);
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task and dismissing the dialog stops a late reply from updating this
        // activity after it is gone, and keeps the dialog from staying attached to a destroyed
        // window.
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        mCheckType = getIntent().getIntExtra("CheckType", 1);
        // The intent must carry a ShopInfo extra, because the next lines and initView read from it
        // without a null check.
        mShopInfo = (DisplayCheckShopForm) getIntent().getSerializableExtra("ShopInfo");

        mShopinfoCheck = new FormShopinfoCheck();
        mShopinfoCheck.setCheckType(mCheckType);
        mShopinfoCheck.setShopId(mShopInfo.getShopID());
    }

    private void initView() {

        initTitleBar();

        TextView curNameText = (TextView) findViewById(R.id.text_shopname_old);
        curNameText.setText("当前名称: " + mShopInfo.getShopName());

        TextView curAddressText = (TextView) findViewById(R.id.text_shopaddress_old);
        curAddressText.setText("当前地址: " + mShopInfo.getShopAddress());

        TextView curTelephoneText = (TextView) findViewById(R.id.text_shoptelephone_old);
        curTelephoneText.setText("当前电话: " + mShopInfo.getLinkMobile());

        TextView curChannelText = (TextView) findViewById(R.id.text_shopchannel_old);

        ChannelForm channel = Channel.getChannelInfoByChannelId(mSQLiteDatabase, mShopInfo.getChannel());
        // If no channel matches the shop's channel id, the label keeps the text it was given in
        // the layout.
        if (channel != null) {
            curChannelText.setText("当前渠道: " + channel.getChannelDefine());
        }

        mIsExistGroup = (RadioGroup) findViewById(R.id.isexist_group);
        mIsExistGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than button_no, including the -1 reported when the group is
                // cleared, counts as the shop existing.
                if (checkedId == R.id.button_no) {
                    mShopinfoCheck.setIsExist(0);
                    // clearCheck reports -1 to the listeners of groups that had a button checked.
                    // Those listeners take their else branches, which sets their flags to 1 and
                    // hides any open edit field when the check type is 4.
                    mCheckNameGroup.clearCheck();
                    mCheckAddressGroup.clearCheck();
                    mCheckTelGroup.clearCheck();
                    mCheckChannelGroup.clearCheck();

                    // The correct and wrong buttons stay unclickable until the user picks an
                    // answer other than button_no, so they can't be ticked for a shop marked as
                    // missing.
                    mCheckNameGroup.findViewById(R.id.button_correct).setClickable(false);
                    mCheckNameGroup.findViewById(R.id.button_wrong).setClickable(false);
                    mCheckAddressGroup.findViewById(R.id.button_correct).setClickable(false);
                    mCheckAddressGroup.findViewById(R.id.button_wrong).setClickable(false);
                    mCheckTelGroup.findViewById(R.id.button_correct).setClickable(false);
                    mCheckTelGroup.findViewById(R.id.button_wrong).setClickable(false);
                    mCheckChannelGroup.findViewById(R.id.button_correct).setClickable(false);
                    mCheckChannelGroup.findViewById(R.id.button_wrong).setClickable(false);
                }
                else {
                    mShopinfoCheck.setIsExist(1);

                    mCheckNameGroup.findViewById(R.id.button_correct).setClickable(true);
                    mCheckNameGroup.findViewById(R.id.button_wrong).setClickable(true);
                    mCheckAddressGroup.findViewById(R.id.button_correct).setClickable(true);
                    mCheckAddressGroup.findViewById(R.id.button_wrong).setClickable(true);
                    mCheckTelGroup.findViewById(R.id.button_correct).setClickable(true);
                    mCheckTelGroup.findViewById(R.id.button_wrong).setClickable(true);
                    mCheckChannelGroup.findViewById(R.id.button_correct).setClickable(true);
                    mCheckChannelGroup.findViewById(R.id.button_wrong).setClickable(true);
                }
            }
        });

        // These groups are looked up after the existence listener is attached. This works because
        // that listener only runs on a later tap, when the fields are already set.
        mCheckNameGroup = (RadioGroup) findViewById(R.id.checkname_group);
        mCheckAddressGroup = (RadioGroup) findViewById(R.id.checkaddress_group);
        mCheckTelGroup = (RadioGroup) findViewById(R.id.checktelephone_group);
        mCheckChannelGroup = (RadioGroup) findViewById(R.id.checkchannel_group);

        mCheckNameGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every checked id other than button_wrong, including -1 from clearCheck, records
                // the name as correct. The three groups below follow the same pattern.
                if (checkedId == R.id.button_wrong) {
                    mShopinfoCheck.setIsNameCorrect(0);
                    if (mCheckType == 4) {
                        findViewById(R.id.shopname_edit).setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mShopinfoCheck.setIsNameCorrect(1);
                    if (mCheckType == 4) {
                        findViewById(R.id.shopname_edit).setVisibility(View.GONE);
                    }
                }
            }
        });

        mCheckAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button_wrong) {
                    mShopinfoCheck.setIsAddressCorrect(0);
                    if (mCheckType == 4) {
                        findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mShopinfoCheck.setIsAddressCorrect(1);
                    if (mCheckType == 4) {
                        findViewById(R.id.layout_address).setVisibility(View.GONE);
                    }
                }
            }
        });

        mCheckTelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button_wrong) {
                    mShopinfoCheck.setIsTelCorrect(0);
                    if (mCheckType == 4) {
                        findViewById(R.id.shoptelephone_edit).setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mShopinfoCheck.setIsTelCorrect(1);
                    if (mCheckType == 4) {
                        findViewById(R.id.shoptelephone_edit).setVisibility(View.GONE);
                    }
                }
            }
        });

        mCheckChannelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button_wrong) {
                    mShopinfoCheck.setIsChannelCorrect(0);
                    if (mCheckType == 4) {
                        findViewById(R.id.layout_channel).setVisibility(View.VISIBLE);

                        // The scroll is posted instead of run at once, so it happens after the
                        // newly visible channel section has been laid out and fullScroll can reach
                        // the new bottom of the view.
                        new Handler().post(new Runnable() {
                            public void run() {
                                ScrollView scrollView = (ScrollView) ShopInfoCheckActivity.this.findViewById(R.id.scrollview);
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }
                else {
                    mShopinfoCheck.setIsChannelCorrect(1);
                    if (mCheckType == 4) {
                        findViewById(R.id.layout_channel).setVisibility(View.GONE);
                    }
                }
            }
        });

        // setDistrict runs before the postcode field is looked up. Its listeners only read
        // mEditPostcode later, on user action, by which time the field has been assigned.
        setDistrict();

        mEditPostcode = (EditText)findViewById(R.id.edit_postcode);
        mEditAddress = (EditText)findViewById(R.id.edit_address);

        setShopChannel();
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.commontitle_textview);
        title.setText("门店资料校验");

        Button btnReturn = (Button) findViewById(R.id.common_btn_left);
        // The return button finishes the activity without a result, so the caller receives
        // RESULT_CANCELED.
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        
        findViewById(R.id.common_btn_right).setVisibility(View.GONE);

        findViewById(R.id.bottom_btn4).setVisibility(View.GONE);

        // The first bottom button is reused as the submit button, and the fourth bottom button and
        // the right title button are hidden.
        Button btnFinishCheck = (Button) findViewById(R.id.bottom_btn1);
        btnFinishCheck.setText("完成校验");
        btnFinishCheck.setOnClickListener(finishCheckListener);
    }

    private void setShopChannel() {
        mChannelIdArray = new ArrayList<Integer>();
        ArrayList<String> channelname = new ArrayList<String>();

        // A prompt row with id 0 is put first, so getCheckedShopinfo can reject position 0. For
        // example, if the lookup returns channels with ids 3 and 7, spinner position 2 maps to id
        // 7.
        mChannelIdArray.add(0);
        channelname.add("请选择新的渠道");
        ArrayList<ChannelForm> formList = Channel.getAllChannelInfo(mSQLiteDatabase);
        for (ChannelForm form : formList) {
            mChannelIdArray.add(form.getChannelID());
            channelname.add(form.getChannelDefine());
        }

        mSpinnerChannel = (Spinner) findViewById(R.id.shopchannel_spinner);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, channelname);
        mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mSpinnerChannel.setAdapter(mAdapter);
        mSpinnerChannel.setPrompt("请选择渠道");
    }

    private void setDistrict() {
        mSpinnerTowerType = (Spinner) findViewById(R.id.spinner_tower);
        // These positions are what is sent as the tower type: 0 is the prompt and is rejected, and
        // 4 is the last level, the only one for which the village field is used.
        String[] types = {"请选择","镇政府所在地", "乡政府所在地", "街道", "自然村"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, types);
        adapter.setDropDownViewResource(R.layout.my_simple_spinner);
        mSpinnerTowerType.setAdapter(adapter);
        mSpinnerTowerType.setPrompt("行政级别");
        mSpinnerTowerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing any level below the last reverts an id returned by the village picker.
                // An id of at least 2^32 is shifted right by 8 bits, so 4294967552 (2^32 + 256)
                // becomes 16777217, and the village name is cleared. Negative ids give a negative
                // shift result and are left as they are.
                if (position <4) {
                    if (mDistrictId >> 32 >0) { //自然村改成街道
                        mDistrictId = mDistrictId >> 8;
                        mVillageName = "";
                        TextView tv = (TextView) findViewById(R.id.street);
                        tv.setText("");
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView tvCity = (TextView)findViewById(R.id.text_city);
        tvCity.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                new YXAreaView(ShopInfoCheckActivity.this, new YXAreaView.AreaListener() {
                    public void onAreaChange(String area,long areaId) {
                        // Picking the city that is already chosen changes nothing, so the street
                        // and village choices survive.
                        if(mCityId != areaId){
                            mCityId = areaId;
                            TextView tvCity = (TextView)findViewById(R.id.text_city);
                            tvCity.setText(area);

                        	FormDistrict item = DistrictDB.getDistrictById(mSQLiteDatabase, mCityId);
                        	// The postcode field is only overwritten when the city has a postcode;
                        	// otherwise whatever the user typed stays.
                        	if (!TextUtils.isEmpty(item.getPostCode()))
                        		mEditPostcode.setText(item.getPostCode());

                            // A new city voids the old street and village, so both are reset
                            // before the street list for the new city is loaded.
                            mDistrictId = 0;
                            mVillageName = "";
                            TextView tv = (TextView) findViewById(R.id.street);
                            tv.setText("");
                            loadStreetData();
                        }
                    }
                }, mCityId, false);
            }
        });

        TextView tv = (TextView) findViewById(R.id.street);
        tv.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The village picker opens only when the last tower level is selected, and only
                // after a street id exists, because that id is passed to the picker as its
                // starting point.
                if (!(mSpinnerTowerType.getSelectedItemPosition()<4)) {
                    if (mDistrictId != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("DistrictId", mDistrictId);
                        intent.putExtra("Name", mVillageName);
                        intent.setClass(ShopInfoCheckActivity.this, VillageInputActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_VILLAGE);
                    }
                    else {
                        new WarningView().toast(ShopInfoCheckActivity.this, "请先选择街道乡镇");
                    }
                }
                else {
                    new WarningView().toast(ShopInfoCheckActivity.this, "行政级别非‘自然村’时，村名不需填写");
                }
            };
        });
    }

    private void loadStreetData() {
        // Nothing is loaded until a city is chosen. The existing street spinner is left as it was.
        if (mCityId > 0) {
            mStreetIdAry.clear();
            mStreetNameAry.clear();
            // The lookup fills the two lists in place. The placeholder is inserted at index 0 only
            // after that, so ids and names stay aligned with the spinner positions.
            DistrictDB.getAreasListByType(mSQLiteDatabase, 4, mCityId, mStreetIdAry, mStreetNameAry);
            mStreetIdAry.add(0, 0L);
            mStreetNameAry.add(0, "请选择");
            Spinner spinnerStreet = (Spinner) findViewById(R.id.spinner_street);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, mStreetNameAry);
            adapter.setDropDownViewResource(R.layout.my_simple_spinner);
            spinnerStreet.setAdapter(adapter);
            spinnerStreet.setPrompt("请选择街道乡镇");

            spinnerStreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check keeps the index inside mStreetIdAry. Position 0 sets
                    // mDistrictId to 0, which validation then rejects as no street chosen.
                    if (position >= 0 && position < mStreetIdAry.size()) {
                        mDistrictId = mStreetIdAry.get(position);

                    	FormDistrict item = DistrictDB.getDistrictById(mSQLiteDatabase, mDistrictId);
                    	if (!TextUtils.isEmpty(item.getPostCode()))
                    		mEditPostcode.setText(item.getPostCode());

                        // A new street voids any village picked under the previous one.
                        mVillageName = "";
                        TextView tv = (TextView)findViewById(R.id.street);
                        tv.setText("");
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private View.OnClickListener finishCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Nothing is submitted unless validation passes and fills the form.
            if (getCheckedShopinfo()) {
                mProgressDialog = ProgressDialog.show(ShopInfoCheckActivity.this, "请等待", "提交门店资料校验数据");
                // The dialog can be cancelled, and cancelling it also cancels the task, so the
                // user can back out of a slow request.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (mProgressDialog != null && mTask != null) {
                            mTask.cancel(true);
                        }
                    }
                });

                String url = Global.G.getJsonUrl();
                // The handler is created on the UI thread, so the task's reply is handled on that
                // thread.
                mTask = new ShopinfoCheckAsyncTask(ShopInfoCheckActivity.this, new CheckShopHandler());
                mTask.execute(url, mShopinfoCheck);

                //门店资料校验
                WorklogManage.saveWorklog(6, PrefsSys.getUserId(),
                        "门店资料校验-> 门店id: " + mShopinfoCheck.getShopId() + "  门店名称：" + mShopinfoCheck.getShopName(),
                        1);
            }
        }
    };

    /**
     * Returns true only when the form is ready to submit. The toasts appear in this order:
     * existence, then name, telephone, address and channel. When a required value is missing it
     * shows a toast and returns false. Values accepted before a later check fails stay on the form
     * but are written again on the next attempt.
     */
    private boolean getCheckedShopinfo() {
        boolean result = false;

        if (mIsExistGroup.getCheckedRadioButtonId() == -1)
            new WarningView().toast(this, "请先选择门店是否真实存在", Toast.LENGTH_SHORT);
        else {
            // This reads the flag set by the existence listener. A missing shop needs no other
            // answers, since its groups were cleared and disabled.
            if (mShopinfoCheck.getIsExist() == 0) { //门店不存在
                result = true;
            } else {
                if (mCheckNameGroup.getCheckedRadioButtonId() == -1)
                    new WarningView().toast(this, "请检查门店名称是否正确", Toast.LENGTH_SHORT);
                else if (mCheckTelGroup.getCheckedRadioButtonId() == -1)
                    new WarningView().toast(this, "请检查门店电话是否正确", Toast.LENGTH_SHORT);
                else if (mCheckAddressGroup.getCheckedRadioButtonId() == -1)
                    new WarningView().toast(this, "请检查门店地址是否正确", Toast.LENGTH_SHORT);
                else if (mCheckChannelGroup.getCheckedRadioButtonId() == -1)
                    new WarningView().toast(this, "请检查门店渠道类型是否正确", Toast.LENGTH_SHORT);
                else {
                    result = true;

                    // For other check types only the correct and wrong flags are sent, with no
                    // replacement values.
                    if (mCheckType == 4) {
                        if (mCheckNameGroup.getCheckedRadioButtonId() == R.id.button_wrong) {
                            String shopName = ((EditText) findViewById(R.id.shopname_edit)).getEditableText().toString();
                            if (TextUtils.isEmpty(shopName)) {
                                new WarningView().toast(this, "请输入新的门店名称", Toast.LENGTH_SHORT);
                                return false;
                            } else {
                                mShopinfoCheck.setShopName(shopName);
                            }
                        }
                        if (mCheckTelGroup.getCheckedRadioButtonId() == R.id.button_wrong) {
                            String shopTel = ((EditText) findViewById(R.id.shoptelephone_edit)).getEditableText().toString();
                            if (TextUtils.isEmpty(shopTel)) {
                                new WarningView().toast(this, "请输入新的门店电话", Toast.LENGTH_SHORT);
                                return false;
                            } else {
                                mShopinfoCheck.setShopTel(shopTel);
                            }
                        }
                        if (mCheckAddressGroup.getCheckedRadioButtonId() == R.id.button_wrong) {
                            // A wrong address needs the full chain of city, street, tower level, a
                            // village when the last level is chosen, then postcode and address
                            // text. Each step's toast names the first missing piece.
                            if (mCityId == 0) {
                                new WarningView().toast(this, "请选择门店所属的行政区", Toast.LENGTH_SHORT);
                                return false;
                            } else if (mDistrictId == 0) {
                                new WarningView().toast(this, "请选择门店所属的街道乡镇", Toast.LENGTH_SHORT);
                                return false;
                            } else {
                                int towerType = mSpinnerTowerType.getSelectedItemPosition();
                                // Position 0 is the prompt row, so it counts as no level chosen.
                                if (towerType <= 0) {
                                    new WarningView().toast(this, "请选择行政级别", Toast.LENGTH_SHORT);
                                    return false;
                                } else if (towerType == 4 && TextUtils.isEmpty(mVillageName)) {
                                    new WarningView().toast(this, "行政级别为‘自然村’时，自然村字段必须填写", Toast.LENGTH_SHORT);
                                    return false;
                                } else if (TextUtils.isEmpty(mEditPostcode.getEditableText())) {
                                	new WarningView().toast(this, "请输入邮政编码", Toast.LENGTH_SHORT);
                                	return false;
                                } else if (TextUtils.isEmpty(mEditAddress.getEditableText())) {
                                	new WarningView().toast(this, "请输入门店的地址", Toast.LENGTH_SHORT);
                                	return false;
                                } else {
	                                // All address parts are copied together, only once every check
	                                // has passed, so the form never holds a half-entered address.
	                                mShopinfoCheck.setCityId(mCityId);
	                                mShopinfoCheck.setDistrictId(mDistrictId);
	                                mShopinfoCheck.setTowerType(towerType);
	                                mShopinfoCheck.setVillageName(mVillageName);
	                                mShopinfoCheck.setPostcode(mEditPostcode.getEditableText().toString());
	                                mShopinfoCheck.setShopAddress(mEditAddress.getEditableText().toString());
                                }
                            }
                        }
                        if (mCheckChannelGroup.getCheckedRadioButtonId() == R.id.button_wrong) {
                            int index = mSpinnerChannel.getSelectedItemPosition();
                            // Position 0 is the prompt row; any other position indexes
                            // mChannelIdArray directly.
                            if (index <= 0) {
                                new WarningView().toast(this, "请选择门店的渠道类型", Toast.LENGTH_SHORT);
                                return false;
                            } else {
                                mShopinfoCheck.setChannelId(mChannelIdArray.get(index));
                            }
                        }
                    }
                }
            }
        }

        // The variable stays false whenever a toast asked for missing input. The early returns
        // above cover only the type-4 replacement checks.
        return result;
    }

    /**
     * Receives the task's reply on the UI thread and closes the progress dialog first, whatever
     * the outcome.
     */
    private class CheckShopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgressDialog.dismiss();
            // A message with no result object only closes the dialog and leaves the user on the
            // screen with no toast.
            if (msg != null && msg.obj != null) {
                VisitResultInfo result = (VisitResultInfo) msg.obj;
                if (result.getAckType() == 1) {   //应答成功
                    //门店资料校验
                    WorklogManage.saveWorklog(6, PrefsSys.getUserId(),
                            "应答成功---门店资料校验-> 门店id: " + mShopinfoCheck.getShopId() + "  门店名称：" + mShopinfoCheck.getShopName(),
                            1);

                    // The filled form is returned to the caller under the ShopinfoCheck key,
                    // together with RESULT_OK, and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("ShopinfoCheck", mShopinfoCheck);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                    new WarningView().toast(ShopInfoCheckActivity.this, "提交失败, 请稍后重试", Toast.LENGTH_LONG);
            }
        }
    }
}
