/*
 * Shows one inspection issue passed in by intent. The serialized CheckRequestForm under key
 * "CheckRequestForm" is read first, then the shop with its ID is loaded from the app's local
 * SQLite database, and only after both does initView fill the screen. initData must run before
 * initView because the view code reads mForm and shopItem. The title bar's left button closes the
 * screen and its right button is hidden.
 */
package com.zenvotec.crm.checkrequest;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/***********************************************************************************
 *Function:查访问题 之 问题详情界面.
 * 
 ************************************************************************************/
public class CheckRequestDetailActivity extends Activity {

	private CheckRequestForm mForm;//查访最新问题
	private TextView mTvShopName;//店名
	private TextView mTvAddress;//地址
	private TextView mTvResponsible;//负责人
	private TextView mTvPhone;//电话
	private TextView mTvCheckDetail;//查访详情
	private TextView mTvDate;//查访日期
	private TextView mTvCheckPerson;//查访人
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	private FormShopItem shopItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_request_detail);
		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase(); 
		initData();
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		mForm = (CheckRequestForm) getIntent().getSerializableExtra("CheckRequestForm");
		// This lookup uses the database handle set in onCreate, so that assignment must come
		// first; a null result leaves the four shop fields blank.
		shopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, mForm.getShopID());
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		initTitleBar();
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvResponsible = (TextView) findViewById(R.id.tv_responsible_person);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		// Shop name, address, responsible person and phone are filled only when the lookup found a
		// shop.
		if (shopItem != null) {
			mTvShopName.setText(shopItem.getCustomerName());
			mTvAddress.setText(shopItem.getCustomerAddress());
			mTvResponsible.setText(shopItem.getResponsableMan());
			mTvPhone.setText(shopItem.getLinkMobile());
		}
		
		mTvCheckDetail = (TextView) findViewById(R.id.tv_check_request);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvCheckPerson = (TextView) findViewById(R.id.tv_check_person);
		if (mForm != null) {
			// The "\\|" argument is a regex for a literal pipe. Each returned piece gets its own
			// line, so pieces "A" and "B" show as "A\nB\n", with a newline after the last piece
			// too.
			String[] requestArr = GpsUtils.stringToArray(mForm.getCheckRequest(), "\\|");//查访详情
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < requestArr.length; i++)
			{
				String value = requestArr[i];
				sb.append(value).append("\n");
			}
			String result = sb.toString();
			mTvCheckDetail.setText(result);
			mTvDate.setText(mForm.getCheckDate());
			mTvCheckPerson.setText(mForm.getCheckPerson());
		}
	}
	
	/**
	 *初始化标题栏
	 */
	private void initTitleBar() {		
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("查访问题");

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		// The width comes from the shared Global.G value rather than from the layout.
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
	}
}
