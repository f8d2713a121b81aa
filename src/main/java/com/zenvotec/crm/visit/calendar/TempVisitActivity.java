/*
 * Lists the shops from table_basic_shop under the title 外埠拜访, lets the user filter them by typing,
 * and opens a shop's detail screen on tap. onCreate loads the shops with a non-empty name into
 * mShopList once. The text watcher rebuilds mSearchShopList from that list and flips isUpdate, and
 * resetAdapter uses isUpdate to choose which list the rows and clicks use. Each row bind and each
 * tap query the shop's visit status for the global visit type. A tap on a shop whose detail record
 * has a channel flag of 0 asks to open the shop-info editor instead. Both lists and isUpdate are
 * saved and restored with the instance state.
 */
package com.zenvotec.crm.visit.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopBriefInfo;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.shopmanage.YLShopInfoActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class TempVisitActivity extends Activity {
    private EditText mEditSearch;

    private ImageView mImageClear;

    private ListView mListView;

    private TempVisitAdapter mAdapter;

    private CrmApplication mCrmApplication;

    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Holds every loaded shop; it is filled only by getCusDataList and is never filtered itself.
     */
    private ArrayList<ShopBriefInfo> mShopList = new ArrayList<ShopBriefInfo>();

    /**
     * Holds the matches for the current search text, rebuilt from mShopList on each text change.
     */
    private ArrayList<ShopBriefInfo> mSearchShopList = new ArrayList<ShopBriefInfo>();

    /**
     * Points at one of the two lists above, not a copy. The adapter and the click listener both
     * index it, so a tapped position always matches the row shown.
     */
    private ArrayList<ShopBriefInfo> mDisplayShopList;

    /**
     * True after a text change that the watcher treats as non-empty; resetAdapter reads it to pick
     * mSearchShopList over mShopList.
     */
    private boolean isUpdate = false;

    private int mShopId; // 查看门店详细信息

    /**
     * mShopId and mShopName are set together on an item click whose detail record exists, and are
     * read later when the dialog's confirm starts the shop-info screen.
     */
    private String mShopName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCrmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = mCrmApplication.getSQLDatabase();
        setContentView(R.layout.tempvisit_activity);

        // Data loads before the views are found; the list itself is first filled in onResume
        // through resetAdapter.
        getCusDataList();

        initTitleBar();

        findViews();

        setListeners();
    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.commontitle_textview);
        titleTv.setText("外埠拜访");
        Button btnLeft = (Button) findViewById(R.id.common_btn_left);
        btnLeft.setWidth(Global.G.getTwoWidth());
        btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View arg0) {
                finish();
            }
        });
        Button btnRight = (Button) findViewById(R.id.common_btn_right);
        btnRight.setVisibility(View.GONE);
    }

    private void findViews() {
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mImageClear = (ImageView) findViewById(R.id.image_clear);
        mImageClear.setVisibility(View.INVISIBLE);
        mListView = (ListView) findViewById(R.id.listview);
    }

    private void getCusDataList() {
        mShopList.clear();
        Cursor cur = null;
        String selection = null;

        try {
            // Queries all columns of table_basic_shop with the distinct flag and no filter or
            // ordering, so rows come in the database's order.
            cur = mSQLiteDatabase.query(true, "table_basic_shop",
                    null, selection, null, null, null, null, null);
        } catch (Exception e) {
            // If the query throws, cur is never assigned and stays null, so the loop below is
            // skipped and mShopList stays empty.
            if (cur != null) {
                cur.close();
            }
        }
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                ShopBriefInfo cus = new ShopBriefInfo();
                String name = cur.getString(cur
                        .getColumnIndex("customername"));
                String shortName = cur.getString(cur.getColumnIndex("shortname"));
                String address = cur.getString(cur.getColumnIndex("customeraddress"));
                // A row with an empty name is skipped, and the name must be non-null because
                // equals is called on it.
                if (!name.equals("")) {
                    cus.setShopName(name);
                    cus.setShortName(shortName);
                    cus.setAddress(address);
                    cus.setShopId(cur.getInt(cur
                            .getColumnIndex("shopid")));
                    // A value of 1 here later shows the 监控点 text on the row.
                    cus.setIsMornitor(cur.getInt(cur
                            .getColumnIndex("IsMonitorPoint")));
                    mShopList.add(cus);
                }

            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
    }

    private void setListeners() {
        mListView.setOnItemClickListener(listviewListener);
        mEditSearch.addTextChangedListener(watcherListener);
        mImageClear.setOnClickListener(clearTextListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, before the list is rebuilt.
        Global.G.setTempVisitType(false, null);

        // Rebuilding on resume makes getView query each shop's visit status again, so the icons
        // reflect visits made on the detail screen.
        resetAdapter();
    }

    private void resetAdapter() {
        // A new adapter is made on each call; mDisplayShopList is reassigned before setAdapter, so
        // the first getCount already sees the chosen list.
        mAdapter = new TempVisitAdapter();
        if (!isUpdate) {
            mDisplayShopList = mShopList;
        } else {
            mDisplayShopList = mSearchShopList;
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private class TempVisitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // mDisplayShopList is null until the first resetAdapter, and this returns 0 in that
            // case.
            if (mDisplayShopList != null) {
                return mDisplayShopList.size();

            } else {
                return 0;

            }

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(TempVisitActivity.this)
                        .inflate(R.layout.common_listview_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.mornitorTv = (TextView) convertView
                        .findViewById(R.id.text1);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Runs one database query per row bind, using the ordinal of the global visit type.
            // Any code other than the three listed below, e.g. 0, hides the icon.
            int type = VisitDataUtil.getVisitType(
                    mSQLiteDatabase,
                    mDisplayShopList.get(position).getShopId(),
                    Global.G.getVisitType().ordinal());

            // 1: 跳过拜访, 2: 已拜访未下单, 3: 已拜访已下单
            if (type == 1) {

                holder.image.setImageResource(R.drawable.visit_jump_bg);

                holder.image.setVisibility(View.VISIBLE);

            } else if (type == 2) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.visit_noorder_bg);

            } else if (type == 3) {
                holder.image.setImageResource(R.drawable.visit_hasorder_bg);

                holder.image.setVisibility(View.VISIBLE);

            } else {
                holder.image.setVisibility(View.GONE);

            }

            holder.text.setText(mDisplayShopList.get(position).getShopName());

            // The view stays visible but gets empty text unless the flag is 1, so a reused row
            // never shows a stale 监控点.
            holder.mornitorTv.setVisibility(View.VISIBLE);
            String monitor = "";
            if (mDisplayShopList.get(position).getIsMornitor() == 1) {
                monitor = "监控点";

            }
            holder.mornitorTv.setText(monitor);

            return convertView;
        }

        class ViewHolder {
            TextView text;
            TextView mornitorTv;
            ImageView image;
        }

    }

    private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The position indexes mDisplayShopList, the same list the adapter is showing, so a
            // filtered row maps to the right shop.
            int shopid = mDisplayShopList.get(position).getShopId();

            boolean isCurShop = true;
            boolean isJumpShop = false;

            FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, shopid);
            // When no detail record is found, the channel check is skipped and the tap goes
            // straight to the status lookup.
            if (formshopItem != null) {
                mShopId = shopid;
                mShopName = formshopItem.getCustomerName();
                if (formshopItem.getIsChannelModified() == 0) {
                    String msgHint = "当前门店的渠道类型需要重新确认,是否开始门店采集操作?";
                    // The return means that a shop needing confirmation never opens the detail
                    // screen from here; only the dialog's confirm leads anywhere.
                    openQueryModifyShop(msgHint);
                    return;
                }
            }

            int status = VisitDataUtil.getVisitType(mSQLiteDatabase, shopid,
                    Global.G.getVisitType().ordinal());
            // Status 1 opens the shop as skipped and still current. Status 2 or 3 opens it with
            // IsCurShop false. Any other value, e.g. 0, opens it as current and not skipped.
            if (status == 1) {
                isJumpShop = true;
            } else if (status > 1) {
                isCurShop = false;
            }
            Intent intent = new Intent();
            intent.putExtra("IsCurShop", isCurShop);
            intent.putExtra("IsJump", isJumpShop);
            intent.putExtra("ShopId", shopid);
            intent.setClass(TempVisitActivity.this, ShopDetailActivity.class);
            startActivity(intent);
        }
    };

    private TextWatcher watcherListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // The clear icon shows only while the field has text.
            if (s != null && s.length() > 0) {
                mImageClear.setVisibility(View.VISIBLE);
            } else {
                mImageClear.setVisibility(View.INVISIBLE);
            }
            mSearchShopList.clear();
            if (!s.equals("")) {
                isUpdate = true;
                for (int i = 0; i < mShopList.size();i += 1) {
                    String strName = GpsUtils.GB2PinyinSzmStr(mShopList.get(i)
                            .getShopName());
                    // A null short name or address becomes an empty string before conversion and
                    // matching. The full name needs no guard, because getCusDataList keeps only
                    // shops with a non-empty name.
                    String shortText = mShopList.get(i).getShortName() != null ? mShopList.get(i).getShortName() : "";
                    String addressText = mShopList.get(i).getAddress() != null ? mShopList.get(i).getAddress() : "";
                    String shortName = GpsUtils.GB2PinyinSzmStr(shortText);
                    String address = GpsUtils.GB2PinyinSzmStr(addressText);

                    // A shop matches if the typed text occurs in its full name, short name or
                    // address. Each field is tested raw, after GB2PinyinSzmStr, and after that
                    // converted form is lowercased. The typed text itself is not lowercased, so
                    // typed upper-case letters can match only the unlowered converted form.
                    if (mShopList.get(i).getShopName().contains(s) || strName.contains(s) || strName.toLowerCase().contains(s)
                         || shortText.contains(s) || shortName.contains(s) || shortName.toLowerCase().contains(s)
                            || addressText.contains(s) || address.contains(s) || address.toLowerCase().contains(s)) {
                        mSearchShopList.add(mShopList.get(i));
                    }
                }
            } else {
                isUpdate = false;
            }
            // Every text change rebuilds the adapter so that the list follows the new filter.
            resetAdapter();
        }
    };

    private View.OnClickListener clearTextListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            mImageClear.setVisibility(View.INVISIBLE);
            // setText fires the watcher, which refilters and rebuilds the adapter; isUpdate is
            // then set false after that pass.
            mEditSearch.setText("");
            isUpdate = false;
        }
    };

    /**
     * Does nothing for a null hint. On confirm it starts YLShopInfoActivity with type 1 and the
     * shop id and name kept from the last item click.
     */
    private void openQueryModifyShop(String msgHint) {
        if (msgHint != null) {
            new DialogView(this, new DialogView.ConfirmListener() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putExtra("shopId", mShopId);
                    intent.putExtra("shopName", mShopName);
                    intent.setClass(TempVisitActivity.this,
                            YLShopInfoActivity.class);
                    startActivity(intent);
                }
            }, msgHint).show();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the lists that onCreate loaded with the saved ones; onResume runs afterwards
        // and rebuilds the adapter from them.
        isUpdate = savedInstanceState.getBoolean("isUpdate");
        mShopList = (ArrayList<ShopBriefInfo>) savedInstanceState
                .getSerializable("VisitShopList");
        mSearchShopList = (ArrayList<ShopBriefInfo>) savedInstanceState
                .getSerializable("SearchShopList");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isUpdate", isUpdate);
        // The lists go into the bundle as Serializable values, so their ShopBriefInfo elements
        // must be serializable when the bundle is written.
        outState.putSerializable("VisitShopList", mShopList);
        outState.putSerializable("SearchShopList", mSearchShopList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover lists restored as null from a bundle that lacked these keys.
        if (mShopList != null) {
            mShopList.clear();
            mShopList = null;
        }
        if (mSearchShopList != null) {
            mSearchShopList.clear();
            mSearchShopList = null;
        }
        mAdapter = null;
    }

}
