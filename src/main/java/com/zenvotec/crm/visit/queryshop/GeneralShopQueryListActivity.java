/*
 * Lists the shops passed in through the launching intent, marks each row with an icon for its
 * local visit state, and on a tap opens that shop's visit screen. A tap stores the shop's id and
 * name in fields. If the list is today's visit route and the shop is already on it, the user
 * confirms first. sendQueryShopDetail then opens the detail from a local basic or temp record, or,
 * when logged in online, runs GeneralQueryShopDetailAsyncTask and lets QueryShopDetailHandler open
 * the detail when a form comes back. mRunning and the progress dialog together keep at most one
 * server query in flight.
 */
package com.zenvotec.crm.visit.queryshop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class GeneralShopQueryListActivity extends Activity
{
	/**
	 * Shop rows from the "mData" extra. The adapter and click handler index it by list position,
	 * and onDestroy sets it to null.
	 */
	private ArrayList<GeneralQueryShopForm> mData;
	private ListView listView;
	private ShopListAdapter mAdapter;
	private GeneralQueryShopDetailAsyncTask asyncTask;
	private QueryShopDetailHandler mHandler;
	private GeneralQueryShopDetailAck info;// 查询门店详情数据
	private Dialog progressDialog;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Only the value 1 changes behaviour, in the click handler's route check.
	 */
	private int type;// 类型 0：查询门店，1：拜访路线
	private boolean isCurDay;// 查询的路线是否为当天
	private int shopId;
	private String shopName;
	private int isVisited = 0; //判断门店是否拜访的
	/**
	 * Set to true when a server query starts and back to false when the progress dialog is
	 * cancelled or dismissed. While it is true, taps that would need the server start nothing.
	 */
	private boolean mRunning = false;
	/**
	 * A single Intent reused for every detail launch, so extras put on it, such as "IsCurDay" on
	 * the confirm path, stay on it for later taps.
	 */
	Intent intent = new Intent();
	/**
	 * Ids are held as strings, so the click handler matches Integer.toString(shopId); for example,
	 * shop 42 matches the entry "42".
	 */
	private ArrayList<String>todayShopIdArray;// 今天的拜访路线中的shopidarray
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onevisitline);
		
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initTitleBar();
		mData = (ArrayList<GeneralQueryShopForm>)getIntent().getSerializableExtra("mData");
		type = getIntent().getIntExtra("Type", 0);
		isCurDay = getIntent().getBooleanExtra("IsCurDay", false);
		todayShopIdArray = getIntent().getStringArrayListExtra("ShopIdArray");
		initListView();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the last tapped shop and its visit flag saved by onSaveInstanceState.
		shopId = savedInstanceState.getInt("shopid");
		isVisited = savedInstanceState.getInt("isVisited");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("shopid", shopId);
		outState.putInt("isVisited", isVisited);
	}

	private void initListView(){
		listView = (ListView)findViewById(R.id.listview);
		mAdapter = new ShopListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Kept in fields because the confirm callback, ShowShopDetail and the async result
				// handler all read them after this method returns.
				shopId = mData.get(position).getShopID();
				shopName = mData.get(position).getShopName();
				//查询拜访路线中的门店
				if(type == 1 && isCurDay && type ==1 && todayShopIdArray.contains(Integer.toString(shopId)))
				{
					String mMsgHint="此门店已在今天拜访路线中，若要查看详情点击确定";
					new DialogView(GeneralShopQueryListActivity.this,new DialogView.ConfirmListener() {			
						@Override
						public void onConfirm() {
							intent.putExtra("IsCurDay", isCurDay);
							sendQueryShopDetail();
						}
					},mMsgHint
					).show();
				}
				else
					sendQueryShopDetail();
			}			
		});
	}

	private void sendQueryShopDetail() 
	{
			/**
			* 1.判断该地点信息是否建档
			*/
			ShopManageUtil.isExistShopObj mShopObj = ShopManageUtil.isExistByShopId1(mSQLiteDatabase, shopId);
			// A basic record is checked before a temp record; basic opens with readType 0 and temp
			// with readType 1.
			if(mShopObj.isExistBasic){
				ShowShopDetail(0);
			}else if(mShopObj.isExistTemp){
				ShowShopDetail(1);
			}
			else
			{
				/**
				 * 2.本地无档案时
				 * 向服务器查询门店详情
				 */
				int serialNum = 1;
				// In offline login the server cannot be reached, so only a warning is shown.
				if(!Global.G.getIsWebLogin() )
				{
					new ShowWarningDialog().openAlertWin(this,"当前为离线登录状态，无法查询", false);
				}
				else
				{
					if (mRunning == false)
					{
						mRunning = true;
						mHandler = new QueryShopDetailHandler();
						showProgressDialog();
						asyncTask = new GeneralQueryShopDetailAsyncTask(this,mHandler,mSQLiteDatabase);
						// Passes the JSON endpoint, the method name, the fixed serial number and
						// the shop id; the result comes back through mHandler.
						asyncTask.execute(Global.G.getJsonUrl(), "Up_GeneralQueryShopDetail", serialNum, shopId);
					}	
				}
			}
	}

	private void ShowShopDetail(int readType)
	{
		// A visit type of 0 means not visited; any other value counts as visited and is passed on
		// as "Visiable" 1.
		if(VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal()) == 0)
		{
			isVisited = 0;
		}
		else
		{
			isVisited = 1;
		}
		intent.putExtra("IsCurShop", true); 
        intent.putExtra("IsJump", true);
        intent.putExtra("readType", readType);
        intent.putExtra("ShopId", shopId);
        intent.putExtra("Title", shopName);
        intent.putExtra("Visiable", isVisited);
		intent.setClass(this, ShopVisitInfoActivityGroup.class);
		startActivity(intent);
	}
		
	protected void showProgressDialog()
	{
		progressDialog = ProgressDialog.show(this, "请等待", "正在查询门店数据");
		// Cancelling cancels and drops the running task and resets mRunning, so the next tap can
		// start a new query.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if(progressDialog != null)
				{
					if(asyncTask != null)
					{
						asyncTask.cancel(true);
						asyncTask = null;
					}
					progressDialog.dismiss();
					mRunning = false;
				}
			}
		});
	}
	/**
	 * Called by the result handler and onDestroy; mRunning is reset only if the dialog was still
	 * showing.
	 */
	public void cancelProgreeDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			mRunning = false;
		}
	}
	private void initTitleBar() 
	{

		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		// The right button stays hidden, so only the left button closes the screen.
		btnFinish.setVisibility(View.INVISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				GeneralShopQueryListActivity.this.finish();
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("查询结果");
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				GeneralShopQueryListActivity.this.finish();
				
			}
		});
	}
	
	private class QueryShopDetailHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 取消等待对话框
			cancelProgreeDialog();
			// Only what == 0 is handled further; any other value just closes the progress dialog.
			int result = msg.what;
			if (result == 0)
			{
				info = (GeneralQueryShopDetailAck) msg.obj;
				//检测是否查询成功
				if(info == null || info.getAckType()!=1)
				{
					new ShowWarningDialog().openAlertWin(GeneralShopQueryListActivity.this,"查询失败，请重新查询", false);
				}
				else
				{
					if(info.getForm() != null)
					{
						// A server result opens the detail with readType 1, the same as the local
						// temp-record path.
						ShowShopDetail(1);
					}
					else
					{
						new ShowWarningDialog().openAlertWin(GeneralShopQueryListActivity.this,"对不起，没有查询到相应的门店详情数据", false);
					}
												
				}
			}
		}	
	}
	public class ShopListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(GeneralShopQueryListActivity.this)
						.inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView.findViewById(R.id.text);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx.setText(mData.get(position).getShopName());
			
			// Queried from the database for each row every time it is bound: 1 shows the arrow, 2
			// the no-order icon, 3 the ordered icon, and anything else hides the image.
			int type = VisitDataUtil.getVisitType(mSQLiteDatabase, mData.get(position).getShopID(), Global.G.getVisitType().ordinal());
			//弱入口 箭头
			if(type == 1)
			{
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_jump_bg);
			}
			//有入口无订货
			else if(type == 2)
			{
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_noorder_bg);
			}
			//已订货
			else if(type == 3)
			{
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_hasorder_bg);
			}
			//无入口
			else
			{
				holder.image.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder
		{
			TextView tx;
			ImageView image;
		}
	

	}
	 @Override
	 protected void onResume()
	 {
		 super.onResume();
		 // Rebinds rows on return from the detail screen, so the icons reflect any visit state
		 // changed there.
		 mAdapter.notifyDataSetChanged();
	 }
	 
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
		 // The task is cancelled and the handler dropped, so a late result does not act on a
		 // destroyed screen.
		 if(asyncTask != null){
				asyncTask.cancel(true);
				asyncTask = null;
			}
			mHandler = null;
			mData = null;
			cancelProgreeDialog();
	 }
}
