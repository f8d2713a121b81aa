/*
 * Lists the promotion sites passed in by the caller and opens a detail screen for the one tapped.
 * The list is filled from the intent's mData extra, with pull-to-refresh and load-more switched
 * off, and the paging handler appends server pages to the same list when a query runs. Two paths
 * write inspection results back into the list: onActivityResult replaces the tapped entry with a
 * form returned under ShopinfoCheck, and onResume applies a shop ID and score stored in
 * preferences to the matching entry. mSelectedIndex links the tap to the returned result.
 */
package com.zenvotec.crm.promotionCheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.promotionCheck.async.PromotionActivityShopQueryAsyncTask;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.util.ArrayList;

public class PromotionCheckShopListActivity extends Activity implements AutoLoadPull2RefreshListView.OnLoadMoreListener,
        AutoLoadPull2RefreshListView.OnRefreshListener
{
    /**
     * Request code shared by startActivityForResult in the item click handler and the check in
     * onActivityResult.
     */
    private static final int REQUEST_SHOP_DETAIL = 1;
    private CrmApplication crmApplication;
    private AutoLoadPull2RefreshListView mListView;
    private ArrayList<PromotionActivityForm> mData = new ArrayList<PromotionActivityForm>();
    private BaseAdapter mAdapter;
    private PageUtil mPage = new PageUtil();
    /**
     * Guards queryPromotionCheckShop so only one query is in flight; the handler clears it when a
     * result arrives.
     */
    private boolean mRunning = false;
    private SQLiteDatabase mSQLiteDatabase = null;
    private PromotionActivityShopQueryAsyncTask mCheckShopAsynTask;
    private Handler mCheckShopHandler;
    private int selectGroupId, promotionId;
    private String shopName;
    /**
     * Data index of the last tapped row, -1 until a row is tapped; onActivityResult writes into
     * this slot.
     */
    private int mSelectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_check_shop_layout);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHOP_DETAIL && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                PromotionActivityForm form = (PromotionActivityForm) data.getSerializableExtra("ShopinfoCheck");
                // Both checks keep the write inside the list: a result arriving before any tap
                // (-1) or after the list has shrunk is dropped, as is a missing form.
                if ((mSelectedIndex != -1) && (mSelectedIndex < mData.size()))
                {
                    if (form != null)
                    {
                        mData.set(mSelectedIndex, form);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // 初始化数据
    private void initData()
    {
        // Replaces the empty list built at field initialisation with the caller's list, so the
        // adapter shows exactly what was passed in.
        mData = (ArrayList<PromotionActivityForm>) getIntent().getSerializableExtra("mData");
        selectGroupId = getIntent().getIntExtra("SelectGroupId", 0);
        promotionId = getIntent().getIntExtra("PromotionId", 0);
        shopName = getIntent().getStringExtra("ShopName");
        // Pages of 20 rows, positioned at the start, give the bounds that queryPromotionCheckShop
        // requests through getStart and getEnd.
        mPage.setPageSize(20);
        mPage.toStart();
    }

    private void initView()
    {
        initTitleBar();
        mListView = (AutoLoadPull2RefreshListView) this.findViewById(R.id.listview_shop);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListener);
        mListView.setDoRefreshOnUIChanged(false);
        mListView.setOnLoadListener(this);
        //是否自动加载更多
        mListView.setAutoLoadMore(false);
        //是否启用加载更多功能
        mListView.setCanLoadMore(false);
        //是否启用下拉刷新功能
        mListView.setCanRefresh(false);
        mListView.hideLoadingView();

    }

    private void initTitleBar()
    {
        ((TextView) this.findViewById(R.id.commontitle_textview)).setText("查询结果");
        Button btnReturn = (Button) this.findViewById(R.id.common_btn_left);
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener()
        {

            @Override
            public void onNewClick(View v)
            {
                finish();
            }
        });

        Button btnRight = (Button) this.findViewById(R.id.common_btn_right);
        btnRight.setVisibility(View.GONE);
    }

    // 查询巡检场地数据
    private void queryPromotionCheckShop()
    {
        // A second call while a query is running is ignored rather than queued.
        if (!mRunning)
        {
            mRunning = true;
            mCheckShopHandler = new CheckShopHandler();
            mCheckShopAsynTask = new PromotionActivityShopQueryAsyncTask(this, mCheckShopHandler);
            // Arguments go to the task in this order: service URL, query name, group ID, promotion
            // ID, shop name filter, then the page's start and end bounds.
            mCheckShopAsynTask.execute(Global.G.getJsonUrl(), "Up_R_PromotionActivityShopQuery2", selectGroupId, promotionId, shopName, mPage
                    .getStart(), mPage.getEnd());
        }
    }

    class ViewHolder
    {
        TextView tx1, tx2, tx3, scoreTv, depositeTv, tv_isCheck;
        ImageView image;
    }

    private class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(PromotionCheckShopListActivity.this).inflate(
                        R.layout.promotion_shop_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.index);
                holder.tx2 = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.tx3 = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.image = (ImageView) convertView.findViewById(R.id.flag);
                holder.scoreTv = (TextView) convertView.findViewById(R.id.tv_score);
                holder.depositeTv = (TextView) convertView.findViewById(R.id.tv_deposite);
                holder.tv_isCheck = (TextView) convertView.findViewById(R.id.tv_is_checked);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are numbered from 1, so data index 0 shows "1".
            holder.tx1.setText(Integer.toString(position + 1));
            holder.tx1.setBackgroundResource(R.drawable.index_bg);
            holder.image.setImageResource(R.drawable.arrows_bg);
            PromotionActivityForm shopForm = mData.get(position);
            holder.tx2.setText(shopForm.getShopName());
            holder.tx3.setText("地址:" + shopForm.getShopAddress() + ", 等级:" + shopForm.getShopGrade() + ", 促销员数量:" + shopForm.getPromotionNums());
            // Visited entries (isVisited 1) show the status and total score; the else branch
            // clears and hides the label because a recycled view may still carry a previous row's
            // text.
            if (shopForm.getIsVisited() == 1)
            {
                holder.tv_isCheck.setText("已巡检\n总分" + shopForm.getScore() + "分");
                holder.tv_isCheck.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_isCheck.setText("");
                holder.tv_isCheck.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private class CheckShopHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Cleared first so a new query can start whatever the outcome of this one.
            mRunning = false;
            PromotionActivityInfoAck queryInfoAck = (PromotionActivityInfoAck) msg.obj;
            // A null or empty response ends paging at the current list size and marks the list as
            // on its last page without touching the list contents.
            if ((queryInfoAck == null) || (queryInfoAck.getForm().size() <= 0))
            {
                mPage.toEnd(mData.size());
                mListView.setAutoLoadMore(false);
                mListView.setmIsLastPage(true);
                mListView.onLoadMoreComplete();
                return;
            }
            final int nCount = queryInfoAck.getExternData().getTotal();
            // When the server total is no more than the current page end, this is the last page:
            // with 15 total against an end of 20, paging stops at 15. The received rows are still
            // appended below.
            if (nCount <= mPage.getEnd())
            {
                mPage.toEnd(nCount);
                mListView.setAutoLoadMore(false);
                mListView.setmIsLastPage(true);
            }
            mData.addAll(queryInfoAck.getForm());
            mListView.onLoadMoreComplete();
            mAdapter.notifyDataSetChanged();
        }
    }

    // ListView Item 点击事件
    private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The list view's positions run one ahead of mData, so position 1 opens mData index 0;
            // the index is kept so the returned result replaces the right entry.
            PromotionActivityForm mShopData = mData.get(position - 1);
            mSelectedIndex = position - 1;
            Intent intent = new Intent();
            intent.setClass(PromotionCheckShopListActivity.this, PromotionCheckShopDetailActivity.class);
            intent.putExtra("PromotionActivityForm", mShopData);
            startActivityForResult(intent, REQUEST_SHOP_DETAIL);
        }
    };

    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, including the first one right after onCreate and each return from
        // the detail screen.
        refreshListData();
        super.onResume();
    }

    private void refreshListData()
    {
        // The preference holds "shopId,score", so "1024,85" gives shop 1024 a score of 85; a value
        // with fewer than two comma parts leaves the list unchanged.
        String ShopId_Score = PrefsSys.getPromotionCheckCheckTotalScore();
        if ((ShopId_Score != null) && (ShopId_Score.length() > 0))
        {
            String[] content = GpsUtils.stringToArray(ShopId_Score, ",");
            if ((content != null) && (content.length > 1))
            {
                String StrShaopId = content[0];
                String StrScore = content[1];
                int ShaopId = GpsUtils.strToInt(StrShaopId);
                int Score = GpsUtils.strToInt(StrScore);
                // Only the first entry with a matching shop ID is updated; it is marked visited
                // with the current date and the stored score. The preference is not cleared here,
                // so later resumes apply the same entry again.
                for (int i = 0; i < mData.size(); i++)
                {
                    PromotionActivityForm shopForm = mData.get(i);
                    if (ShaopId == shopForm.getShopID())
                    {
                        shopForm.setCheckDate(GpsUtils.getDate());
                        shopForm.setIsVisited(1);
                        shopForm.setScore(Score);
                        break;
                    }
                }
                // Called whenever the preference held two parts, even when no shop matched.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
