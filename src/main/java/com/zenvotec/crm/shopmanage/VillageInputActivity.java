/*
 * Lets the user pick a village under the district id received in the intent, or type a name by
 * hand, and returns the choice to the caller as a result. onCreate reads the DistrictId and Name
 * extras, sets up the title bar and calls initVillage. initVillage fills a radio group from the
 * district table and adds a trailing "其它" button tied to a free-text box. The confirm button, the
 * left button and the back key all run saveVillageInfo and then finish, so the result is set just
 * before the activity closes. If no radio is checked or the chosen name is empty, no result is
 * set.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 村名选择
 */
public class VillageInputActivity extends Activity {
	/**
	 * Radio ids start here so they stay apart from the group id (1) and the edit box id (2); with
	 * three villages the list buttons get 100 to 102 and "其它" gets 103.
	 */
	private static final int RADIO_BUTTON_BASE = 100;

	private RadioGroup mBtnGroup;
	private EditText mEdit;
	private long mDistrictId;
	private String mDistrictName;
	/**
	 * Parallel lists filled by DistrictDB.getAreasListByType: index i in mIdAry and mNameAry
	 * describes the same village, and that village's radio id is i + RADIO_BUTTON_BASE.
	 */
	private ArrayList<Long> mIdAry = new ArrayList<Long>();
	private ArrayList<String> mNameAry = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_with_searchbar);
		// A missing extra gives 0, which takes the same path as any id that fits in 32 bits, so 0
		// is then used as the parent for the query.
		mDistrictId = this.getIntent().getLongExtra("DistrictId", 0);
		mDistrictName = this.getIntent().getStringExtra("Name");

		findViewById(R.id.title).setVisibility(View.VISIBLE);
		findViewById(R.id.linearlayout_search).setVisibility(View.GONE);
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("确认");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				saveVillageInfo();
				VillageInputActivity.this.finish();
			}
		});
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				saveVillageInfo();
				VillageInputActivity.this.finish();
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("请选择");

		initVillage();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		saveVillageInfo();
		this.finish();
	}

	/**
	 * 村名单选列表及手动输入框
	 */
	private void initVillage() {
		LinearLayout.LayoutParams lps;
		int margin = GpsUtils.dip2px(4);
		ScrollView sv = (ScrollView) findViewById(R.id.layout);

		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		wholeLayout.setPadding(margin, margin, margin, margin);
		sv.addView(wholeLayout, lps);

		mBtnGroup = new RadioGroup(this);
		mBtnGroup.setId(1);
		wholeLayout.addView(mBtnGroup);
		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		// Only an id with bits above the low 32 set is reduced before querying; smaller ids are
		// used directly as the parent.
		long streetId = mDistrictId;
		// 村级编号右移8位得到所属街道编号
		if (mDistrictId >> 32 > 0) {
			streetId = mDistrictId >> 8;
		}
		DistrictDB.getAreasListByType(sqlite, 5, streetId, mIdAry, mNameAry);
		if (mIdAry.size() > 0) {
			RadioButton btn;
			for (int i = 0; i < mIdAry.size(); i++) {
				btn = new RadioButton(this);
				btn.setId(i + RADIO_BUTTON_BASE);
				btn.setText(mNameAry.get(i));
				btn.setTextColor(getResources().getColor(R.color.text_color));
				// The village whose id equals the incoming id starts checked; these setChecked
				// calls run before the change listener is set and before mEdit exists, so no
				// callback fires during setup.
				if (mIdAry.get(i).longValue() == mDistrictId) {
					btn.setChecked(true);
				}
				mBtnGroup.addView(btn);
			}
		}
		RadioButton btn = new RadioButton(this);
		btn.setId(mIdAry.size() + RADIO_BUTTON_BASE);
		btn.setText("其它");
		btn.setTextColor(getResources().getColor(R.color.text_color));
		// An id that fits in 32 bits together with a non-empty name marks a hand-typed name, so
		// "其它" starts checked and the box below is enabled and filled with that name.
		if (!TextUtils.isEmpty(mDistrictName) && mDistrictId >> 32 == 0) {
			btn.setChecked(true);
		}
		mBtnGroup.addView(btn);
		mBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only "其它" enables the box; picking a listed village disables and clears it, so a
				// previously typed name is not returned with a listed choice.
				if (checkedId == (mIdAry.size() + RADIO_BUTTON_BASE)) {
					mEdit.setEnabled(true);
				} else {
					mEdit.setEnabled(false);
					mEdit.setText("");
				}
			}
		});

		mEdit = new EditText(this);
		mEdit.setId(2);
		mEdit.setTextColor(getResources().getColor(R.color.text_color));
		mEdit.setHint("手动输入");
		// Typed names are capped at 20 characters.
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		if (!TextUtils.isEmpty(mDistrictName) && mDistrictId >> 32 == 0) {
			mEdit.setEnabled(true);
			mEdit.setText(mDistrictName);
		} else {
			mEdit.setEnabled(false);
		}

		lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(margin, margin, margin, 0);
		wholeLayout.addView(mEdit, lps);
	}

	private void saveVillageInfo() {
		int checkId;
		checkId = mBtnGroup.getCheckedRadioButtonId();
		// -1 means nothing is checked; the caller then gets no result data.
		if (checkId == -1) {
			return;
		}

		String name;
		// Ids in [100, 100 + list size) map back to a list index; for example id 101 returns the
		// second village's id and name.
		if (checkId >= RADIO_BUTTON_BASE && checkId < mIdAry.size() + RADIO_BUTTON_BASE) {
		    	mDistrictId = mIdAry.get(checkId - RADIO_BUTTON_BASE);
			name = mNameAry.get(checkId - RADIO_BUTTON_BASE);
		} else {
			// For "其它", a village-level id is cut back by the same 8-bit shift, so the returned
			// pair is the parent id with the typed name.
			if (mDistrictId >> 32 > 0) {
				mDistrictId = mDistrictId >> 8;
			}
			name = mEdit.getText().toString();
		}
		// An empty name leaves the result unset, even when "其它" is checked.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("DistrictId", mDistrictId);
		intent.putExtra("Name", name);		
		setResult(RESULT_OK, intent);
	}
}
