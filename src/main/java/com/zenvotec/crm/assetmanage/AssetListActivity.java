/*
 * Lists the in-stock assets of one shop, filtered by an asset-number search box. In inspection
 * mode the user can expand a row to take check photos, request a status change or open a repair
 * order. mTotalData holds everything loaded from the database for mShopId, and filterListData
 * copies the matching items into mData, which backs the adapter. When mOperType is 1,
 * setDataChangeEnable must run after each filter so that mDataChange and mDataRepair stay
 * index-aligned with mData, because getView reads them by position. In any other mode a tap opens
 * the asset in AssetDetailActivity instead. onResume reloads everything, so returning from a child
 * screen shows fresh database state.
 */
package com.zenvotec.crm.assetmanage;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetListActivity extends Activity {

    private int mShopId;
    /**
     * A value of 1 selects inspection mode with expandable rows; any other value makes a tap open
     * the detail screen.
     */
    private int mOperType;
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Code-to-text lookups from the user code table, which getView uses to turn stored integer
     * codes into display text.
     */
    private HashMap<Integer, String> mApproveTypeMap;
    private HashMap<Integer, String> mAssetTypeMap;
    private HashMap<Integer, String> mAssetStatusMap;
    private HashMap<Integer, String> mAssetSaveMap;
    /**
     * Filtered rows that the adapter shows; it holds the same item objects as mTotalData, not
     * copies.
     */
    private ArrayList<FormManAsset> mData = new ArrayList<FormManAsset>();
    /**
     * One entry per row of mData: 1 shows the status change button and 0 hides it.
     */
    private ArrayList<Integer> mDataChange = new ArrayList<Integer>();
    /**
     * One entry per row of mData: 1 when the asset has a repair record, which shows the repair
     * order button.
     */
    private ArrayList<Integer> mDataRepair = new ArrayList<Integer>();
    private AchievementResultAdapter mAdapter;
    private ListView mListView;

    /**
     * Position of the expanded row, or -1 when no row is expanded.
     */
    private int mSelectIndex = -1;
    /**
     * Current search text, kept so refreshList can reapply it after reloading.
     */
    private String mKeyStr = "";

    private ArrayList<FormManAsset> mTotalData = new ArrayList<FormManAsset>();

    /**
     * Request code shared by the status change and repair buttons, so both results reach
     * onActivityResult.
     */
    private static final int CHANGE_ASSETAPPLY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview1);

        initParam();
        initTitleBar();
        findView();
    }

    private void initParam() {
        Intent intent = getIntent();
        // Both extras default to 0 when absent, and a 0 in either makes initTitleBar hide the view
        // with id test.
        mShopId = intent.getIntExtra("ShopId", 0);
        mOperType = intent.getIntExtra("OperType", 0);
        mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
        mApproveTypeMap = Auxinfo.getUserCode(mSQLiteDatabase, "ApproveType");
        mAssetTypeMap = Auxinfo.getUserCode(mSQLiteDatabase, "PropertyType");
        mAssetStatusMap = Auxinfo.getUserCode(mSQLiteDatabase, "PropertyStatus");
        mAssetSaveMap = Auxinfo.getUserCode(mSQLiteDatabase, "RepairStatus");
        // Initial load; refreshList repeats it on each resume.
        mTotalData = ManAssetDB.getInstockAssetList(mSQLiteDatabase, mShopId);
    }

    // Decides per list item whether the status change and repair order buttons are shown
    private void setDataChangeEnable(){
        // Both flag lists are rebuilt from scratch so their length always matches mData.
        mDataChange.clear();
        mDataRepair.clear();
        ArrayList<FormAssetRepair> statusChangeList = AssetStatusChangeDB.getAssetStatusChangeList(mSQLiteDatabase);
        int i = 0, j = 0;
        int id = 0;
        for(i = 0; i < mData.size(); i++){
            id = mData.get(i).getAssetId();
            // An approved asset (check status 1) always gets the status change button. Any other
            // asset gets it only when a status change record exists for its id.
            if(mData.get(i).getCheckStatus() != 1){
                for(j = 0; j < statusChangeList.size(); j++){
                    if(statusChangeList.get(j).getAssetId() == id)
                        break;
                }
                // j reaching the list size means the inner loop found no match. For example, asset
                // 7 with check status 0 and a change record for 7 gets 1; with no such record it
                // gets 0.
                if(j >= statusChangeList.size())
                    mDataChange.add(0);
                else
                    mDataChange.add(1);
            }
            else
                mDataChange.add(1);
        }

        ArrayList<FormAssetRepair> repairList = AssetRepairDB.getAssetRepairList(mSQLiteDatabase);
        for(i = 0; i < mData.size(); i++) {
            id = mData.get(i).getAssetId();
            for(j = 0; j < repairList.size(); j++){
                if(repairList.get(j).getAssetId() == id){
                    // An asset whose repair order still carries the in-repair status text loses
                    // the status change button, overriding the first pass. Asset 7 above would end
                    // with mDataChange 0 and mDataRepair 1.
                    String status = AssetRepairDB.getAssetRepairOrderStatus(mSQLiteDatabase, id);
                    if(status.equals("修理中")){
                        mDataChange.set(i, 0);
                    }
                    break;
                }
            }
            if(j >= repairList.size())
                mDataRepair.add(0);
            else
                mDataRepair.add(1);
        }
    }

    private void initTitleBar() {
        // Without an inspection mode or a shop id, the view with id test is hidden. Otherwise it
        // gets the inspection title and a back button, and its right button is made invisible.
        if(mOperType == 0 || mShopId == 0)
            findViewById(R.id.test).setVisibility(View.GONE);
        else {
            TextView titleView = (TextView) findViewById(R.id.commontitle_textview);
            titleView.setText("资产巡检");
            Button btnReturn = (Button)findViewById(R.id.common_btn_left);
            btnReturn.setWidth(Global.G.getTwoWidth());
            btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    onBackPressed();
                }
            });
            Button btnRight = (Button)findViewById(R.id.common_btn_right);
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    private void findView() {
        mListView = (ListView)findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In inspection mode a tap toggles the row's action bar. Tapping the expanded row
                // collapses it, and tapping another row moves the expansion there.
                if(mOperType == 1) {
                    if(mSelectIndex == position)
                        mSelectIndex = -1;
                    else
                        mSelectIndex = position;
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    // In other modes the tapped asset opens for viewing, and the current mode is
                    // passed along.
                    Intent intent = new Intent();
                    intent.putExtra("OperType", mOperType);
                    intent.putExtra("ManAsset", mData.get(position));
                    intent.setClass(AssetListActivity.this, AssetDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        mAdapter = new AchievementResultAdapter();
        mListView.setAdapter(mAdapter);

        findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
        EditText editKey = (EditText)findViewById(R.id.keyword);
        editKey.setHint("资产编号查询");
        editKey.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from mTotalData, then recomputes the button flags so they
                // match the new rows before the list redraws.
                if(s != null){
                    mKeyStr = s.toString();
                }
                else{
                    mKeyStr = "";
                }
                filterListData(mKeyStr);
                if(mOperType == 1)
                    setDataChangeEnable();

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class AchievementResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the asset; code that needs the asset reads
            // mData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so inflation and view lookups
            // happen once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(AssetListActivity.this).inflate(R.layout.common_listview_pop_item, parent, false);
                holder = new ViewHolder();
                holder.txtView1 = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txtView2 = (TextView) convertView.findViewById(R.id.txt_type);
                holder.imageArrow = (ImageView) convertView.findViewById(R.id.image_arrow);
                holder.layoutBelow = (LinearLayout) convertView.findViewById(R.id.layout_below);
                holder.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
                holder.btnMiddle = (Button) convertView.findViewById(R.id.btn_middle);
                holder.btnRight = (Button) convertView.findViewById(R.id.btn_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FormManAsset formManAsset = mData.get(position);
            StringBuffer nameBuffer = new StringBuffer();
            // A code missing from a lookup map appends the text null, because StringBuffer appends
            // a null String that way.
            nameBuffer.append("资产类型:").append(mAssetTypeMap.get(formManAsset.getAssetType()));
            nameBuffer.append("\n资产编号:").append(formManAsset.getAssetNo());
            nameBuffer.append("\n资产状态:").append(mAssetStatusMap.get(formManAsset.getAssetStatus()));
            nameBuffer.append("\n资产安全:").append(mAssetSaveMap.get(formManAsset.getAssetSafe()));
            nameBuffer.append("\n门店名称:").append(formManAsset.getShopName());
            String startTime = formManAsset.getBeginDate();
            String endTime = formManAsset.getEndDate();
            // Each hyphen in the contract dates is replaced by a slash, so YYYY-MM-DD shows as
            // YYYY/MM/DD.
            nameBuffer.append("\n合同期间:").append(startTime.replace("-","/")).append("~").append(endTime.replace("-","/"));
            holder.txtView1.setText(nameBuffer.toString());

            // An apply type missing from the map shows as an empty first line. Check status 1
            // shows the approved text, and any other value shows the under-review text.
            String applyType = mApproveTypeMap.get(formManAsset.getAssetApply());
            if (TextUtils.isEmpty(applyType)) {
                applyType = "";
            }
            StringBuffer sb = new StringBuffer();
            sb.append(applyType);
            sb.append("\n");
            sb.append((formManAsset.getCheckStatus() == 1) ? "审核通过" : "审核中");
            holder.txtView2.setText(sb.toString());

            if(mOperType == 1){
                // A nonzero photo id means a check photo of this asset at this shop is stored.
                // That photo is shown as a thumbnail in the arrow slot.
                int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.ASSET_CHECK.ordinal(), mShopId, formManAsset.getAssetId());
                if(photoId != 0) {
                    Bitmap bmp = PhotoUtil.getBitmap(photoId);
                    holder.imageArrow.setImageBitmap(bmp);
                    holder.imageArrow.setVisibility(View.VISIBLE);
                }
                else
                    holder.imageArrow.setVisibility(View.GONE);
                // Only the selected row shows the action bar, and its button visibility follows
                // the flags set by setDataChangeEnable.
                if(mSelectIndex == position){
                    holder.layoutBelow.setVisibility(View.VISIBLE);
                    if(mDataChange.get(position) == 0) {
                        holder.btnMiddle.setVisibility(View.GONE);
                    }
                    else{
                        holder.btnMiddle.setVisibility(View.VISIBLE);
                        holder.btnMiddle.setText("状态变更");
                    }
                    if(mDataRepair.get(position) == 0){
                        holder.btnRight.setVisibility(View.GONE);
                    }
                    else{
                        holder.btnRight.setVisibility(View.VISIBLE);
                        holder.btnRight.setText("维修单");
                    }

                    // Listeners are set on every bind because row views are recycled. Each
                    // listener captures the asset for this position.
                    holder.btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
                        @Override
                        public void onNewClick(View v) {
                            PicSumInfo mPicSum = new PicSumInfo();
                            mPicSum.setVisitType(Global.G.getVisitType().ordinal());
                            mPicSum.setEventFlag(mShopId);
                            mPicSum.setPicType(PhotoType.ASSET_CHECK.ordinal());
                            mPicSum.setObjId(formManAsset.getAssetId());
                            Intent intent = new Intent();
                            intent.putExtra("picSum", mPicSum);
                            // The photo screen is asked for at least one and at most four photos.
                            // They are tagged with the shop id as the event flag and the asset id
                            // as the object.
                            intent.putExtra("maxNum", 4);
                            intent.putExtra("minNum", 1);
                            intent.setClass(AssetListActivity.this, MultiPhotoActivity.class);
                            startActivity(intent);
                        }
                    });

                    holder.btnMiddle.setOnClickListener(new ZenvotecOnClickListener() {
                        @Override
                        public void onNewClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("ShopId", mShopId);
                            // OperType 0 opens the status change form; the repair button below
                            // opens the same screen with OperType 1.
                            intent.putExtra("OperType", 0);
                            intent.putExtra("ManAsset", formManAsset);
                            intent.setClass(AssetListActivity.this, AssetStatusChangeActivity.class);
                            startActivityForResult(intent, CHANGE_ASSETAPPLY);
                        }
                    });

                    holder.btnRight.setOnClickListener(new ZenvotecOnClickListener() {
                        @Override
                        public void onNewClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("ShopId", mShopId);
                            intent.putExtra("OperType", 1);
                            intent.putExtra("ManAsset", formManAsset);
                            intent.setClass(AssetListActivity.this, AssetStatusChangeActivity.class);
                            startActivityForResult(intent, CHANGE_ASSETAPPLY);
                        }
                    });
                }
                else
                    holder.layoutBelow.setVisibility(View.GONE);
            }
            else
                holder.layoutBelow.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder {
            TextView txtView1;
            TextView txtView2;
            ImageView imageArrow;
            LinearLayout layoutBelow;
            Button btnLeft;
            Button btnMiddle;
            Button btnRight;
        }
    }

    /**
     * Reloads from the database, reapplies the current search and recomputes the flags. It is
     * public so the hosting tab group can call it when the list tab is shown.
     */
    public void refreshList() {
        mTotalData = ManAssetDB.getInstockAssetList(mSQLiteDatabase, mShopId);
        filterListData(mKeyStr);
        if(mOperType == 1)
            setDataChangeEnable();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void filterListData(String keyStr) {
        mData.clear();
        for (FormManAsset item : mTotalData) {
            // An empty key keeps every item. Otherwise an item stays when its asset number
            // contains the key, ignoring case; for example, key ab keeps XAB12. Items without an
            // asset number drop out.
            if (TextUtils.isEmpty(keyStr)) {
                mData.add(item);
                continue;
            }
            if (!TextUtils.isEmpty(item.getAssetNo()) && item.getAssetNo().toLowerCase().contains(keyStr.toLowerCase())) {
                mData.add(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after each return from a child screen, so changes saved there
        // appear.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the lookup maps and row lists when the activity ends.
        mShopId = 0;
        mOperType = 0;
        mApproveTypeMap = null;
        mAssetTypeMap = null;
        mAssetStatusMap = null;
        mAssetSaveMap = null;
        mData = null;
        mDataChange = null;
        mDataRepair = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values replace those set in onCreate. onResume then runs refreshList, which
        // refills mData and the flag lists from a fresh database load.
        mShopId = savedInstanceState.getInt("mShopId");
        mOperType = savedInstanceState.getInt("mOperType");
        mApproveTypeMap = (HashMap<Integer, String>)savedInstanceState.getSerializable("mApproveTypeMap");
        mAssetTypeMap = (HashMap<Integer, String>)savedInstanceState.getSerializable("mAssetTypeMap");
        mAssetStatusMap = (HashMap<Integer, String>)savedInstanceState.getSerializable("mAssetStatusMap");
        mAssetSaveMap = (HashMap<Integer, String>)savedInstanceState.getSerializable("mAssetSaveMap");
        mData = (ArrayList<FormManAsset>) savedInstanceState.getSerializable("Data");
        mDataChange = savedInstanceState.getIntegerArrayList("mDataChange");
        mDataRepair = savedInstanceState.getIntegerArrayList("mDataRepair");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The maps and rows go into the bundle as serializable values, so FormManAsset must be
        // serializable.
        outState.putInt("mShopId", mShopId);
        outState.putInt("mOperType", mOperType);
        outState.putSerializable("mApproveTypeMap", mApproveTypeMap);
        outState.putSerializable("mAssetTypeMap", mAssetTypeMap);
        outState.putSerializable("mAssetStatusMap", mAssetStatusMap);
        outState.putSerializable("mAssetSaveMap", mAssetSaveMap);
        outState.putSerializable("Data", mData);
        outState.putIntegerArrayList("mDataChange", mDataChange);
        outState.putIntegerArrayList("mDataRepair", mDataRepair);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned asset, matched by id in the filtered list, gets its new apply type and goes
        // back to check status 0, shown as under review.
        if(requestCode == CHANGE_ASSETAPPLY && data != null) {
            // Both extras default to 0 when missing. Only rows in the current filtered list are
            // searched, and only the first row whose id matches is updated.
            int id = data.getIntExtra("AssetId", 0);
            int type = data.getIntExtra("AssetApply", 0);
            for(int i = 0; i < mData.size(); i++) {
                if(id == mData.get(i).getAssetId()) {
                    mData.get(i).setAssetApply(type);
                    mData.get(i).setCheckStatus(0);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
