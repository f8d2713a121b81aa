/*
 * Lists the display policies a shop can still register for, rebuilding the list from the local
 * SQLite database each time the screen resumes. resetAdapter keeps only policies that isRegister
 * reports as unregistered, whose end date has not passed and that BaseInfoReferUtil accepts for
 * the shop. It fills mItems and policyIdArray in the same order, so a tapped row position maps to
 * its policy ID. isRegister sets the shared isReject flag, which resetAdapter reads right after
 * each check to tag that policy's title. Tapping a row opens the detail screen, directly or after
 * a confirm dialog.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayPolicyActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	private ListView listView;
	private Button btnFinish;
	private View bottomView;
	private int shopId;
	private LinearLayout smileLayout;
	//显示列名
	private String[] mColumnNames = new String[] { "index", "num", "name", "flag" };
	//显示列表list
	private List<Map<String, String>> mItems = null;
	//名称显示ViewID值
	private final int[] mViewIds = new int[] { R.id.index, R.id.num, R.id.name, R.id.flag };
	//政策ID
	private ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
	//箭头图片名称
	private Integer arrowImage = R.drawable.arrows_bg;
	//是否驳回
	private boolean isReject = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout)findViewById(R.id.smile);
		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		Intent Intent = getIntent();
		// Defaults to 0 when the extra is missing. onRestoreInstanceState later overwrites it with
		// the saved value.
		shopId = Intent.getIntExtra("ShopId", 0);
		listView = (ListView) findViewById(R.id.record_listview);
		bottomView = findViewById(R.id.plan_button); // 最下面的按钮
		// 设置标题和按钮
		initTitleBar();
		// INVISIBLE hides the bottom button but keeps its layout space, unlike GONE.
		bottomView.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// 显示陈列政策详细信息				
				DisplayPolicyForm policy = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyIdArray.get(arg2));
				if (null != policy) {
					String msg = "业务主管未对您分配可签订金额/陈列点数，暂不能签订该政策。若需要签订请联系业务主管分配可签订金额及陈列点数";
					//如果能签订 
					if(0 != policy.getTotalShops() && !(GpsUtils.strToFloat(policy.getTotalMoney()) < 1)){
						Intent intent = new Intent();
						intent.putExtra("PolicyId", (Serializable) policyIdArray.get(arg2));
						intent.putExtra("ShopId", shopId);
						intent.setClass(DisplayPolicyActivity.this, DisplayPolicyDetailActivity.class);
						startActivity(intent);
					}else {
						// The warning does not block the user: confirming still opens the same
						// detail screen with the same extras.
						DialogView dv = new DialogView(DisplayPolicyActivity.this, new DialogView.ConfirmListener() {
	
							@Override
							public void onConfirm() {
								Intent intent = new Intent();
								intent.putExtra("PolicyId", (Serializable) policyIdArray.get(arg2));
								intent.putExtra("ShopId", shopId);
								intent.setClass(DisplayPolicyActivity.this, DisplayPolicyDetailActivity.class);
								startActivity(intent);
							}
							
						}, msg);
						dv.show();
						dv.setConfirmBtnText("查看政策");	
					}
				}	
			}
			
		});
	}
	/**
	 * 刷新列表
	 */
	private void resetAdapter() {
		int index = 0;
		mItems = new ArrayList<Map<String, String>>();
		// Cleared together with mItems so a stale ID can never sit at a row's position.
		policyIdArray.clear();
		mItems.clear();
		ArrayList<DisplayPolicyForm> formList = DisplayPolicy.getAllDisplayPolicyInfo(mSQLiteDatabase);
		int size = formList.size();
		for (int i = 0; i < size; i++) {
			DisplayPolicyForm form = formList.get(i);
			int policyid = form.getDisplayID();
			//未登记过而且在执行时间内
			String today = GpsUtils.getDate();
			String enddate = form.getEndTime();
			String strChannel = form.getStrChannel();
			String strFranchiser = form.getStrFranchiser();
			// isRegister runs first on purpose. It sets isReject for this policy before the title
			// is built, and it may insert a copied registration even when the later conditions
			// reject the policy. The end date is compared as a string, so a policy ending today
			// (equal strings) still shows.
			if (!isRegister(policyid) && today.compareTo(enddate) <= 0 && BaseInfoReferUtil.isDisplayPolicyValid(mSQLiteDatabase, shopId, strChannel, strFranchiser)) {
				policyIdArray.add(Integer.valueOf(policyid));
				Map<String, String> item = new HashMap<String, String>();
				// Incremented before use, so numbering starts at 1 and counts only listed rows,
				// not skipped policies.
				index++;
				item.put(mColumnNames[0], Integer.toString(index));
				item.put(mColumnNames[1], "");
				String title = form.getTitle();
				if (isReject) {
					title += "(已驳回)";
				}
				// An empty registered amount is shown as "0". With a total of 5000, 2 of 10 shops
				// registered, the line reads "[已登记金额:0元/5000元, 已登记点数:2/10]".
				String putMoney = "0";
				if (form.getPutMoney().length() > 0) {
					putMoney = form.getPutMoney();
				}
				title += String.format("\n[已登记金额:%s元/%s元, 已登记点数:%d/%d]", putMoney, form.getTotalMoney(), form.getPutShop(), form.getTotalShops());
				
				String money = "0元";
				if (form.getApprovedMoney().length() > 0) {
					money = form.getApprovedMoney() + "元" ;
				}
				title += String.format("\n[已审核通过的门店数:%d, 金额:%s]", form.getApprovedShopNum(), money);			
				item.put(mColumnNames[2], title);
				// The drawable resource ID goes in as a string. SimpleAdapter parses a string
				// bound to an ImageView as a resource ID.
				item.put(mColumnNames[3], arrowImage.toString());
				mItems.add(item);
			}
		}
		// SimpleAdapter binds each key in mColumnNames to the view ID at the same index in
		// mViewIds, so both arrays must stay the same length and order.
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems, R.layout.policy_display_listview_item, mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);
	}
	
	/**
	 * 判断是否登记过,和是否被驳回
	 * @param policyid
	 * @return
	 */
	private boolean isRegister(int policyid) {
		boolean result = false;
		DisplayRegisteForm form;
		form = DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase, shopId, policyid);
		if (null != form)
		{
			// 状态2表示已驳回
			if(2 != form.getState()){
				result = true;
				isReject = false;
			}else{
				isReject = true;
			}
		}else{
			// Reset here so an earlier policy's rejection does not tag this one.
			isReject = false;
			//没有找到检查一下最新数据里是否已经登记过
			result = getRegisterFromVisitData(policyid);
		}
		return result;
	}
	
	/**
	 * 从最新数据中查询是否登记过,如果登记过就插入到最新数据中
	 * @param policyid
	 * @return
	 */
	private boolean getRegisterFromVisitData(int policyid) {
		boolean result = false;
		// Distinct query for rows matching both this shop and this policy in
		// table_other_display_register.
		Cursor cur = mSQLiteDatabase.query(true, "table_other_display_register", null, "ShopID=? and DisplayID=?", 
				new String[]{String.valueOf(shopId), String.valueOf(policyid)}, null, null, null, null);
		if (null != cur && cur.getCount() > 0)
		{
			result = true;
			// Only the first matching row is copied, even when several match.
			cur.moveToFirst();
			
			ContentValues cv = new ContentValues();
			cv.put("ShopID", cur.getInt(cur.getColumnIndex("ShopID")));
			cv.put("visittime", cur.getString(cur.getColumnIndex("visittime")));
			cv.put("Pos", cur.getString(cur.getColumnIndex("Pos")));
			cv.put("Mode", cur.getString(cur.getColumnIndex("Mode")));
			cv.put("begintime", cur.getString(cur.getColumnIndex("begintime")));
			cv.put("endtime", cur.getString(cur.getColumnIndex("endtime")));
			// State is set to 3 rather than copied from the source row.
			cv.put("State", 3);
			cv.put("DisplayID", policyid);
			cv.put("GiftType", cur.getInt(cur.getColumnIndex("GiftType")));
			cv.put("straward", cur.getString(cur.getColumnIndex("straward")));
			cv.put("StrMoney", cur.getString(cur.getColumnIndex("StrMoney")));
			cv.put("flag", cur.getInt(cur.getColumnIndex("flag")));
			cv.put("Demand", cur.getString(cur.getColumnIndex("Demand")));
			cv.put("shelf_code", cur.getString(cur.getColumnIndex("shelf_code")));
			cv.put("FranchiserName", cur.getString(cur.getColumnIndex("FranchiserName")));
			// The result stays true whatever insert returns, so the policy is hidden even if the
			// copy fails.
			mSQLiteDatabase.insert("table_basic_display_registe", null, cv);
		}
		if (null != cur) {
			cur.close();
		}
		return result;
	}

	/**
	 * 设置标题和按钮
	 */
	private void initTitleBar() {
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				DisplayPolicyActivity.this.finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("陈列政策");

		// The right button, labelled 完成, does the same as the back button: it only closes the
		// screen without saving anything.
		btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so returning from the detail screen reflects registrations made
		// there.
		resetAdapter();
		if (mItems.size() > 0) {
			// The smile layout appears only when no policy qualifies.
			smileLayout.setVisibility(View.GONE);
		} else {
			smileLayout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and before onResume, so resetAdapter uses the restored shop ID.
		shopId = savedInstanceState.getInt("shopId");
	};

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are dropped after destruction. Any list callback arriving later would find
		// null fields.
		listView = null;
		mItems = null;
		btnFinish = null;
		bottomView = null;
		policyIdArray = null;
		smileLayout = null;
	}
}
