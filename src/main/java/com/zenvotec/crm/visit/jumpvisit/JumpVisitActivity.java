package com.zenvotec.crm.visit.jumpvisit;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONException;

/**
 * Skips the visit of a route shop ("ShopID", "ShopName", "Weekday" extras): the rep gives a
 * reason, and the skip is stored as a finished visit with isJump 1 and that reason (hasorder 1 in
 * table_basic_visitedshop), written to the visit record and handed to VisitService for upload.
 */
public class JumpVisitActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private EditText mReasonEdit;
	private int mShopId;
	private String mShopName;
	private int mWeekday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jump_visit);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopID", 0);
		mShopName = getIntent().getStringExtra("ShopName");
		if (mShopName == null) {
			mShopName = "";
		}
		mWeekday = getIntent().getIntExtra("Weekday", 0);
		initTitleBar();
		TextView shopNameView = (TextView) findViewById(R.id.jump_shop_name);
		shopNameView.setText(mShopName);
		mReasonEdit = (EditText) findViewById(R.id.jump_reason);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("跳过拜访");
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		Button btnOk = (Button) findViewById(R.id.common_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				String reason = mReasonEdit.getText().toString().trim();
				if (reason.length() == 0) {
					new WarningView().toast(JumpVisitActivity.this, "请输入跳过拜访原因");
					return;
				}
				saveJumpVisit(reason);
				finish();
			}
		});
	}

	private void saveJumpVisit(String reason) {
		WorklogManage.saveWorklog(4, mShopId, "跳过拜访 weekday=" + mWeekday + " 原因:" + reason, 1);
		crmApplication.getVisitInfo().visitType = Global.G.getVisitType().ordinal();
		try {
			BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, mShopId,
					crmApplication.getVisitInfo().visitType, crmApplication.getVisitInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
		crmApplication.getVisitInfo().isJump = 1;
		crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
		crmApplication.getVisitInfo().jumpExcuse = reason;
		BaseInfoReferUtil.setVisitData(mSQLiteDatabase, mShopId, crmApplication.getVisitInfo());
		BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 1);
		BaseInfoReferUtil.saveVisitRecord(mSQLiteDatabase, mShopName, 1);

		Intent intent = new Intent();
		intent.putExtra("ShopID", mShopId);
		intent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
		intent.setClass(JumpVisitActivity.this, VisitService.class);
		startService(intent);
		crmApplication.initVisitInfoData();
	}
}
