/*
 * Shows the asset codes passed in the launching intent as a list, lets the user mark each one as
 * matching or enter a corrected code, and saves the answers for the shop and visit. initView reads
 * shopId, PropertyCode and VisitId from the intent and takes the database from the application.
 * initData must run after initView: it splits the code string into rows and merges any saved
 * answers for the same visit and shop. The adapter binds each bean to a row and writes radio
 * choices and typed text straight back into mPropertyCodeList. The save button runs checkData and
 * only then writes every bean through PropertyCodeDb and finishes.
 */
package com.zenvotec.crm.areaquery.propertyCode.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.areaquery.propertyCode.bean.PropertyCodeBean;
import com.zenvotec.crm.areaquery.propertyCode.dbmanager.PropertyCodeDb;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyCodeActivity extends Activity {
    private CrmApplication         mCrmApplication;
    private ListView               mListview;
    private Adapter                mAdapter;
    private String                 mPropertyCode;
    /**
     * Overwritten in initView by the VisitId extra, which is null when the intent carries no such
     * extra.
     */
    private String                 mVisitId = "2000-01-01 00:00:00";//拜访Id
    private SQLiteDatabase         mSqLiteDatabase = null;
    private Database               mDb = new Database();
    private int                    mShopId;
    private String                 mTitle = "";
    /**
     * The single set of rows: initData fills it, the adapter reads it, row listeners edit its
     * beans in place, and the save button writes them out.
     */
    private List<PropertyCodeBean> mPropertyCodeList = new ArrayList<PropertyCodeBean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_code);
        
        // initView must come before initData, because initData uses the database, the ids and the
        // adapter that initView sets up.
        initTitleBar();
        initView();
        initData();
    }
    @Override
    public void onBackPressed() {
        // Finishes only after the user confirms; edits held in the beans are never written here,
        // because only the save button stores them.
        DialogView dialogView = new DialogView(this, new com.zenvotec.crm.views.DialogView.ConfirmListener() {
            public void onConfirm() {
                finish();
            }
        }, "如有已修改的数据将丢失，是否继续退出？");
        dialogView.show();
    }
    private void initTitleBar(){
        mTitle = "资产条码显示及核对";
        ((Button) findViewById(R.id.common_btn_right)).setVisibility(Button.INVISIBLE);
        TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText(mTitle);
        Button btnLeft = (Button) findViewById(R.id.common_btn_left);
        btnLeft.setWidth(Global.G.getTwoWidth());// 重设宽度
        btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                onBackPressed();
            }
        });
        // The fourth bottom button is hidden and the first one becomes the save button.
        findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
        Button mBtnSave = (Button) findViewById(R.id.bottom_btn1);
        mBtnSave.setText(R.string.save);
        // 保存按钮监听
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to save, and the activity stays open.
                if (mPropertyCodeList.isEmpty()){
                    return;
                }else {
                    // Nothing is written unless every row passes the check; on failure the toast
                    // from checkData shows and the activity stays open.
                    if (checkData()) {
                        for (int i = 0; i < mPropertyCodeList.size(); i++) {
                            PropertyCodeBean mBean = mPropertyCodeList.get(i);
                            if (mBean != null) {
                                // Each bean becomes an update or an insert, keyed by its code and
                                // the shop.
                                PropertyCodeDb.savePropertyCodeData(mSqLiteDatabase, mShopId,
                                        mVisitId, mBean);
                            }
                        }
                        finish();
                    } else {
                        return;
                    }
                }
            }
        });
    }
    /**
     * 校验数据
     */
    private boolean checkData(){
        // Stops at the first failing row and names its code: isSame -1 means neither radio is
        // chosen, and isSame 0 (not the same) needs a non-empty hand code; isSame 1 passes
        // whatever the hand code holds.
        for (int i = 0; i < mPropertyCodeList.size(); i++) {
            PropertyCodeBean mBean = mPropertyCodeList.get(i);
            if (mBean != null){
                if (mBean.getIsSame() == -1){
                    Toast.makeText(PropertyCodeActivity.this, "请核对资产条码"+mBean.getCode()+"是否一致", Toast.LENGTH_LONG).show();
                    return false;
                }else if(mBean.getIsSame() == 0 && TextUtils.isEmpty(mBean.getHandCode())){
                    Toast.makeText(PropertyCodeActivity.this, "请填写资产"+mBean.getCode()+"的正确条码", Toast.LENGTH_LONG).show();
                    return false;
                } 
            }
        }
        return true;
    
    }
    private void initView(){
        // Defaults to shop 0 when the extra is absent.
        mShopId = getIntent().getIntExtra("shopId", 0);
        mPropertyCode = getIntent().getStringExtra("PropertyCode");//获取资产条码数据
        mVisitId = getIntent().getStringExtra("VisitId");//获取拜访ID
        
        mCrmApplication = (CrmApplication) this.getApplication();
        mSqLiteDatabase = mCrmApplication.getSQLDatabase();
        
        mListview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter();
        mListview.setAdapter(mAdapter);
    }
    
    /**
     * Example: PropertyCode "A1&x|B2" gives the rows A1 and B2, each with a blank hand code and
     * isSame -1, unless a saved row for this visit and shop has the same code, whose hand code and
     * isSame are copied in.
     */
    private void initData(){
        mPropertyCodeList.clear();
        List<PropertyCodeBean> mList = PropertyCodeDb.getRecord(mSqLiteDatabase, mVisitId, mShopId);
        if (mPropertyCode != null) {
            // split takes a regular expression, so the pipe must be escaped to act as a plain
            // separator.
            String[] arr = mPropertyCode.split("\\|");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] == null)
                        continue;
                    // Only the text before the first "&" is used as the asset code; the rest of
                    // the segment is ignored.
                    String[] singleArr = arr[i].split("&");
                    if (singleArr != null && singleArr.length > 0) {
                        PropertyCodeBean mPropertyCodeBean = new PropertyCodeBean();
                        mPropertyCodeBean.setCode(singleArr[0]);
                        mPropertyCodeBean.setHandCode("");
                        // -1 marks a row as not yet checked, which checkData rejects on save.
                        mPropertyCodeBean.setIsSame(-1);
                        if (mList != null && !mList.isEmpty()){
                            for (int j = 0; j < mList.size(); j++) {
                                PropertyCodeBean mBean = mList.get(j);
                                // The first saved row with an equal code wins; the break skips any
                                // later duplicates.
                                if (mBean != null && mBean.getCode().equals(singleArr[0])){
                                    mPropertyCodeBean.setCode(mBean.getCode());
                                    mPropertyCodeBean.setHandCode(mBean.getHandCode());
                                    mPropertyCodeBean.setIsSame(mBean.getIsSame());
                                    break;
                                }
                            }
                        }
                        mPropertyCodeList.add(mPropertyCodeBean);
                    }
                }
            }
        }
        // Redraws the list with the rebuilt rows.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * ListView的适配器
     */
    private class Adapter extends BaseAdapter {
        /**
         * Rows map one-to-one to positions in mPropertyCodeList, and the item id is simply the
         * position.
         */
        @Override
        public int getCount() {
            return mPropertyCodeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPropertyCodeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not used, so the
            // listeners below always start on a fresh view.
            View view = LayoutInflater.from(PropertyCodeActivity.this).inflate(R.layout.item_property_code, parent, false);
            ViewHolder mViewholder  = new ViewHolder();
            mViewholder.mPropertyCode = (TextView) view.findViewById(R.id.tv_property_code);
            mViewholder.mEtNewPropertyCode = (EditText) view.findViewById(R.id.et_new_property_code);
            mViewholder.mRgProperty = (RadioGroup) view.findViewById(R.id.rg_property);
            // Final so the listeners can capture this bean and change it inside the shared list.
            final PropertyCodeBean mBean = mPropertyCodeList.get(position);
            if (mBean != null){
                mViewholder.mPropertyCode.setText(mBean.getCode());
                mViewholder.mEtNewPropertyCode.setText(mBean.getHandCode());
                // isSame 1 locks the hand-code field and greys it out; 0 and -1 keep it editable,
                // and for -1 no radio is checked.
                if (mBean.getIsSame() == 1){
                    mViewholder.mRgProperty.check(R.id.rb_had);
                    mViewholder.mEtNewPropertyCode.setEnabled(false);
                    mViewholder.mEtNewPropertyCode.setTextColor(getResources().getColor(R.color.gray));
                }else if (mBean.getIsSame() == 0){
                    mViewholder.mRgProperty.check(R.id.rb_notHad);
                    mViewholder.mEtNewPropertyCode.setEnabled(true);
                    mViewholder.mEtNewPropertyCode.setTextColor(getResources().getColor(R.color.text_color));
                }else{
                    mViewholder.mRgProperty.clearCheck();
                    mViewholder.mEtNewPropertyCode.setEnabled(true);
                    mViewholder.mEtNewPropertyCode.setTextColor(getResources().getColor(R.color.text_color));
                }
                // Attached after check() has run, so setting the initial radio state above does
                // not call the listener.
                mViewholder.mRgProperty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_had:
                                mBean.setIsSame(1);
                                break;
                            case R.id.rb_notHad:
                                mBean.setIsSame(0);
                                break;
    
                            default:
                                break;
                        }
                        // Rebinds the rows so the field's enabled state and colour follow the new
                        // choice.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                
                // Added after setText, so filling in the saved hand code does not fire the
                // watcher.
                mViewholder.mEtNewPropertyCode.addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null) {
                            String input = s.toString();
                            // Every edit goes straight into the bean, so saving never reads the
                            // views; clearing the field stores "", which checkData treats as
                            // empty.
                            mBean.setHandCode(input);
                        }
                    }
                });
            }
            return view;
        }
        
        /**
         * Used only inside getView to hold one row's views; it is never attached to the view as a
         * tag.
         */
        class ViewHolder{
            TextView   mPropertyCode;
            EditText   mEtNewPropertyCode;
            RadioGroup mRgProperty;
        }
    }
    
}
