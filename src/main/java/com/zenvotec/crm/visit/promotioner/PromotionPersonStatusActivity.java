package com.zenvotec.crm.visit.promotioner;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**
 * Records one promoter's state in this visit ("Id" promoter, "Index" row of the list, "ShopId"):
 * on duty or not, what was discussed and other remarks, saved to table_work_promotioner_manage
 * for the visit upload, and the promoter photo (KACX_CXPZ, object = promoter id) that the list
 * shows as taken or not.
 */
public class PromotionPersonStatusActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	private int mPersonId;
	private int mIndex;
	private int mShopId;
	private String mName = "";
	private String mTel = "";
	private int mType;
	private String mStartTime = "";
	private String mEndTime = "";
	private String mWorkTime = "";
	private RadioButton mOnDutyRadio;
	private RadioButton mOffDutyRadio;
	private EditText mCommunicationEdit;
	private EditText mOtherEdit;
	private Button mPhotoBtn;
	private PicSumInfo picSum = new PicSumInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_person_status);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mPersonId = getIntent().getIntExtra("Id", 0);
		mIndex = getIntent().getIntExtra("Index", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		// Same photo key as PromotionPersonListActivity reads.
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		picSum.setEventFlag(mShopId);
		picSum.setPicType(PhotoType.KACX_CXPZ.ordinal());
		picSum.setObjId(mPersonId);
		readPromotioner();
		initTitleBar();
		findViews();
		readStatus();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("促销员状态");
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		Button btnSave = (Button) findViewById(R.id.common_btn_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnSave.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (!mOnDutyRadio.isChecked() && !mOffDutyRadio.isChecked()) {
					Toast.makeText(PromotionPersonStatusActivity.this, "请选择促销员状态", Toast.LENGTH_SHORT).show();
					return;
				}
				saveStatus();
				Toast.makeText(PromotionPersonStatusActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void findViews() {
		TextView nameView = (TextView) findViewById(R.id.promotioner_name);
		nameView.setText((mIndex + 1) + ". " + mName);
		mOnDutyRadio = (RadioButton) findViewById(R.id.promotioner_on_duty);
		mOffDutyRadio = (RadioButton) findViewById(R.id.promotioner_off_duty);
		mCommunicationEdit = (EditText) findViewById(R.id.promotioner_communication);
		mOtherEdit = (EditText) findViewById(R.id.promotioner_other);
		mPhotoBtn = (Button) findViewById(R.id.promotioner_photo);
		mPhotoBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Title", "促销员照片");
				intent.putExtra("picSum", picSum);
				intent.setClass(PromotionPersonStatusActivity.this, SinglePhotoActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), mPersonId);
		mPhotoBtn.setText(photoId == 0 ? "拍照（未拍照）" : "拍照（已拍照）");
	}

	private void readPromotioner() {
		Cursor cur = mSQLiteDatabase.query("table_basic_promotioner", null, "id=? and shopid=?",
				new String[] { String.valueOf(mPersonId), String.valueOf(mShopId) }, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mName = cur.getString(cur.getColumnIndex("name"));
			mTel = cur.getString(cur.getColumnIndex("tel"));
			mType = cur.getInt(cur.getColumnIndex("type"));
			mStartTime = cur.getString(cur.getColumnIndex("start_time"));
			mEndTime = cur.getString(cur.getColumnIndex("end_time"));
			mWorkTime = cur.getString(cur.getColumnIndex("worktime"));
		}
		if (cur != null) {
			cur.close();
		}
	}

	/** Status 1 is on duty, 2 not on duty. */
	private void readStatus() {
		Cursor cur = mSQLiteDatabase.query("table_work_promotioner_manage", null,
				"shopid=? and personid=? and visittime=?",
				new String[] { String.valueOf(mShopId), String.valueOf(mPersonId),
						crmApplication.getVisitInfo().getStartTime() }, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int status = cur.getInt(cur.getColumnIndex("status"));
			mOnDutyRadio.setChecked(status == 1);
			mOffDutyRadio.setChecked(status == 2);
			mCommunicationEdit.setText(cur.getString(cur.getColumnIndex("communication")));
			mOtherEdit.setText(cur.getString(cur.getColumnIndex("other")));
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void saveStatus() {
		String visitTime = crmApplication.getVisitInfo().getStartTime();
		ContentValues cv = new ContentValues();
		cv.put("visittime", visitTime);
		cv.put("shopid", mShopId);
		cv.put("personid", mPersonId);
		cv.put("name", mName);
		cv.put("telnum", mTel);
		cv.put("type", mType);
		cv.put("starttime", mStartTime);
		cv.put("endtime", mEndTime);
		cv.put("worktime", mWorkTime);
		cv.put("status", mOnDutyRadio.isChecked() ? 1 : 2);
		cv.put("communication", mCommunicationEdit.getText().toString().trim());
		cv.put("other", mOtherEdit.getText().toString().trim());
		String where = "shopid=? and personid=? and visittime=?";
		String[] args = { String.valueOf(mShopId), String.valueOf(mPersonId), visitTime };
		if (mSQLiteDatabase.update("table_work_promotioner_manage", cv, where, args) == 0) {
			mSQLiteDatabase.insert("table_work_promotioner_manage", null, cv);
		}
	}
}
