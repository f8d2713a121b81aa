/*
 * Lists the check records stored for one shop and opens the detail screen for the tapped row.
 * initData reads the shop id and visit time from the intent and loads the records once through
 * CheckRequstDB; the adapter then draws rows from that list. Leaving through the back key or the
 * left title button goes through bRetification. It sets the result and finishes only when at least
 * one feedback row exists for the visit time; otherwise it shows a toast and the screen stays
 * open.
 */
package com.zenvotec.crm.checkrequest;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.yinlu.R;

import java.io.Serializable;
import java.util.ArrayList;

public class RectificationMsgListActivity extends Activity {
	
	/** ListView总列表 **/
	private ListView mListView;
	private RectificationMsgAdapter mAdapter;
	
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	private int mShopId;
	/**
	 * Loaded once in initData and never reloaded. It holds check records, not feedback, so saving
	 * feedback on the detail screen does not change what is listed.
	 */
	private ArrayList<CheckRequestForm> mDataList;
	
	/**
	 * The feedback check finds rows only if this string equals the visit start time the detail
	 * screen saves under, crmApplication.getVisitInfo().getStartTime().
	 */
	private String mVisitTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);

		initData();
		initView();
	}
	
	/**
	 * @Description 初始化变量
	 */
	private void initData(){
		// Falls back to shop id 0 when the extra is missing.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mVisitTime = getIntent().getStringExtra("VisitTime");
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// getCheckRequstListByShopId always returns a list, possibly empty, so the adapter can
		// call size() without a null check.
		mDataList = CheckRequstDB.getInstance().getCheckRequstListByShopId(mSQLiteDatabase, mShopId);
	}
	
	/*
	 * 控件初始化
	 */
	private void initView() {
		// 初始化标题
		initTitleBar();

		// 初始化listview
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new RectificationMsgAdapter();
		mListView.setAdapter(mAdapter);
		// mListener is a field initializer, so it is already set before onCreate runs.
		mListView.setOnItemClickListener(mListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed even when bRetification refuses to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bRetification();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("整改消息");
		Button btn_left = (Button) findViewById(R.id.common_btn_left);
		btn_left.setWidth(Global.G.getTwoWidth());
		btn_left.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				bRetification();
			}
		});

		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn).setVisibility(View.GONE);

	}
	
	private void bRetification(){
		// The query filters only by visit time, so feedback saved for any shop under the same
		// visit time also counts toward the one-row minimum.
		ArrayList<SaveCheckRequestForm> dataList = SaveCheckRequestDB.getInstance().getCheckRequstListByVisitId(mSQLiteDatabase,mVisitTime);
        if(dataList.size()>0){
            setResult(VisitShopStepActivity.RETIFICATION_MSG_RESULT);
            RectificationMsgListActivity.this.finish();
        }else{
            Toast.makeText(this, "整改反馈至少填写一条", Toast.LENGTH_SHORT).show();
        }
		
	}

	private class RectificationMsgAdapter extends BaseAdapter {

		public int getCount() {
			return mDataList.size();
		}

		public Object getItem(int position) {
			return mDataList.get(position);
		}

		/**
		 * The position doubles as the row id, because records are not looked up by id here.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New row views are inflated and their child views cached in a ViewHolder tag;
			// recycled views reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(RectificationMsgListActivity.this).inflate(R.layout.common_listview_item5, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.index);
				holder.personNameTv = (TextView) convertView.findViewById(R.id.tv_shop_name);
				holder.detailTv = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.image = (ImageView) convertView.findViewById(R.id.flag);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// The index shown is one-based: the first row shows "1".
			holder.tx1.setText(Integer.toString(position + 1));
			holder.tx1.setBackgroundResource(R.drawable.index_bg);
			holder.image.setImageResource(R.drawable.arrows_bg);
			
			CheckRequestForm mItem = mDataList.get(position);
			holder.personNameTv.setText(mItem.getCheckPerson());
			holder.detailTv.setText("推送日期：" + mItem.getCheckDate());

			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView personNameTv;
			ImageView image;
			TextView detailTv;
		}
	}

	private AdapterView.OnItemClickListener mListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(RectificationMsgListActivity.this, RectificationMsgDetailActivity.class);
			// The record is cast to Serializable, so CheckRequestForm must implement it or the
			// cast throws. Because startActivity is used rather than startActivityForResult, the
			// result set by the detail screen is not delivered to this activity.
			intent.putExtra("CheckRequestForm", (Serializable) mDataList.get(position));
			startActivity(intent);
		}
	};

}
