/*
 * Shows one check record passed in the intent and lets the user give rectification feedback on it
 * for the current visit. onCreate gets the app database, initData reads the record and any
 * feedback already saved under the visit start time and that record id, and initView fills the
 * screen and restores the saved text and type. initData must run first, because initView reads
 * both forms. The back key and both title buttons all go through saveData, which checks the input,
 * saves it, sets the result and finishes. Until the input passes those checks, the screen stays
 * open.
 */
package com.zenvotec.crm.checkrequest;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class RectificationMsgDetailActivity extends Activity {
	
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	private CheckRequestForm mForm;
	private SaveCheckRequestForm mRequestForm;
	private TextView mTvCheckDetail;
	private TextView mTvDate;
	private EditText mEditImproveDes;
	private EditText mEditUnImproveDes;
	private TextView mTvCheckPerson;
	
	private ArrayAdapter<String> mAdapter;
	private Spinner mSpinnerFeedbackType;
	/**
	 * The spinner position whose text is currently in the two edit fields. The listener compares
	 * against it to tell a real change of type from a repeated callback.
	 */
	private int mShownType;// 当前显示的类型
	/**
	 * Spinner positions are the stored feedback codes: 0 is the prompt, and 1 to 3 match the codes
	 * noted on SaveCheckRequestForm.feedbackType.
	 */
	private String[] mFeedbackTypeAry = { "请选择","已改善", "无改善", "无法改善" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rectification_msg_detail);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		initData();
		initView();

	}
	
	private void initData() {
		// The extra key must match the one RectificationMsgListActivity puts into its intent.
		mForm = (CheckRequestForm) getIntent().getSerializableExtra("CheckRequestForm");
		// 根据这个内容去拿保存的内容
		mRequestForm = SaveCheckRequestDB.getInstance().getCheckRequstByVisitTimeAndRecordId(mSQLiteDatabase,
				crmApplication.getVisitInfo().getStartTime(), mForm.getRecordID());
	}

	private void initView() {
		initTitleBar();

		mTvCheckDetail = (TextView) findViewById(R.id.tv_check_request);
		mTvCheckDetail.setText(getCheckRequestValue());

		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvDate.setText(mForm.getCheckDate());

		mEditImproveDes = (EditText) findViewById(R.id.et_reform);
		mEditUnImproveDes = (EditText) findViewById(R.id.edit_unimprove_des);
		mTvCheckPerson = (TextView) findViewById(R.id.tv_check_person);
		mTvCheckPerson.setText(mForm.getCheckPerson());

		mSpinnerFeedbackType = (Spinner) findViewById(R.id.spinner_feedback);
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mFeedbackTypeAry);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mSpinnerFeedbackType.setAdapter(mAdapter);
		mSpinnerFeedbackType.setPrompt("请选择类型");
		// mShownType still has its default of 0 here, which matches this selection, so a callback
		// at position 0 does not clear anything.
		mSpinnerFeedbackType.setSelection(0);
		mSpinnerFeedbackType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Any change of type clears both descriptions, so text written for one type is not
				// kept under another. The first call after layout shows the restored type.
				if (position == mShownType) return;
				mShownType = position;
				mEditImproveDes.setText("");
				mEditUnImproveDes.setText("");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		if (null != mRequestForm) {
			// The descriptions are restored even when the saved type is outside 1 to 3; in that
			// case the prompt stays selected.
			mEditImproveDes.setText(mRequestForm.getImproveDes());
			mEditUnImproveDes.setText(mRequestForm.getUnimproveDes());
			final int type = mRequestForm.getFeedbackType();
			if(type>0 && type<4){
				mSpinnerFeedbackType.setSelection(type);
				// mShownType is set together with the selection. For a saved type of 2, the layout
				// callback then arrives with position 2, returns early and keeps the restored
				// text. Without this line, that callback would clear both fields.
				mShownType = type;
			}
		} else {
			// With no saved feedback, an empty form is created so that saveData always has an
			// object to fill.
			mRequestForm = new SaveCheckRequestForm();
		}
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("整改反馈");

		Button btn_left = (Button) findViewById(R.id.common_btn_left);
		btn_left.setWidth(Global.G.getTwoWidth());
		btn_left.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				saveData();
			}
		});

		Button btn_right = (Button) findViewById(R.id.common_btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		btn_right.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				saveData();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. If saveData rejects the input, the activity stays open
		// instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void saveData() {
		// The spinner position is used directly as the stored feedback code.
		final int type = mSpinnerFeedbackType.getSelectedItemPosition();
		final String editImproveDes = mEditImproveDes.getText().toString();
		final String unImproveDes = mEditUnImproveDes.getText().toString();

		if (type == 0) {
			Toast.makeText(this, "请选择整改反馈", Toast.LENGTH_SHORT).show();
			return;
		}

		// 3.无法改善
		if (type == 3 && unImproveDes.length() == 0) {
			Toast.makeText(this, "请输入无法改善说明", Toast.LENGTH_SHORT).show();
			return;
		}

		// 保存
		mRequestForm.setShopID(mForm.getShopID());
		mRequestForm.setRecordID(mForm.getRecordID());
		mRequestForm.setFeedbackType(type);
		mRequestForm.setImproveDes(editImproveDes);
		mRequestForm.setUnimproveDes(unImproveDes);
		// Feedback is stored under the visit start time. The same value is used by initData to
		// find it again, and by the list screen to count saved rows.
		SaveCheckRequestDB.getInstance().saveCheckRequst(mSQLiteDatabase, mRequestForm, crmApplication.getVisitInfo().getStartTime());

		// The result code is taken from VisitShopStepActivity.
		setResult(VisitShopStepActivity.RETIFICATION_MSG_RESULT);
		RectificationMsgDetailActivity.this.finish();
	}

	/**
	 * 检查内容
	 */
	private String getCheckRequestValue() {
		// Each piece returned by GpsUtils.stringToArray is followed by a newline, so pieces A and
		// B give "A\nB\n". An empty or null request, or an empty array, gives "".
		String result = "";
		if (!TextUtils.isEmpty(mForm.getCheckRequest())) {
			String[] menuStr = GpsUtils.stringToArray(mForm.getCheckRequest(),"\\|");
			StringBuilder sb = new StringBuilder();
			for (String string : menuStr) {
				sb.append(string).append("\n");
				result = sb.toString();
			}
		}
		return result;
	}

}
