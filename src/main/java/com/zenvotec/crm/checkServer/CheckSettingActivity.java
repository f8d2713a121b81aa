/*
 * Lets the user choose which server checks run and how alarms are raised, and stores the choice as
 * a JSON string in PrefsSys. onCreate loads the saved JSON into a CheckSettingForm and fills the
 * check boxes and text fields from it. onPause reads the views back, applies defaults to the
 * period and trigger count, and writes the JSON again. The keys match the ones CheckServerService
 * parses, and that service picks up the new values on its next start command.
 */
package com.zenvotec.crm.checkServer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSettingActivity extends Activity {

	private CheckSettingForm mSetting = new CheckSettingForm();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before loadSetting looks up the check boxes and fields it
		// fills.
		setContentView(R.layout.check_server_setting_activity);
		initTitleAndButton();
		loadSetting();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps edits however the screen is left, including through the exit
		// button, so there is no separate save action.
		saveSetting();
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

	private void initTitleAndButton() {
		Button btnExit = (Button) findViewById(R.id.common_btn_left);
		btnExit.setWidth(Global.G.getTwoWidth());
		btnExit.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("设置");

		// Only the left button is used on this screen; the right and bottom buttons are hidden.
		findViewById(R.id.common_btn_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.bottom_btn).setVisibility(View.GONE);
	}

	private void loadSetting() {
		String settingStr = PrefsSys.getCheckSetting();
		if (settingStr != null && settingStr.length() > 0) {
			try {
				JSONObject obj = new JSONObject(settingStr);
				mSetting.setCheckLogin(obj.optBoolean("CheckLogin"));
				mSetting.setCheckLink(obj.optBoolean("CheckLink"));
				mSetting.setCheckPhoto(obj.optBoolean("CheckPhoto"));
				mSetting.setCheckPeriod(obj.optInt("CheckPeriod"));
				mSetting.setTriggerCount(obj.optInt("TriggerCount"));
				mSetting.setSms(obj.optString("Sms"));
				mSetting.setTel(obj.optString("Tel"));
				mSetting.setSmsContent(obj.optString("SmsContent"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Boxes are only ever ticked here and never cleared, so an unticked box keeps whatever
		// state the layout gives it.
		if (mSetting.isCheckLogin()) {
			CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_login);
			checkbox.setChecked(true);
		}
		if (mSetting.isCheckLink()) {
			CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_link);
			checkbox.setChecked(true);
		}
		if (mSetting.isCheckPhoto()) {
			CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_photo);
			checkbox.setChecked(true);
		}
		EditText et = (EditText) findViewById(R.id.edit_period);
		// A saved setting without a numeric key shows 0 here, because optInt returns 0, rather
		// than the form default of 3.
		et.setText(String.valueOf(mSetting.getCheckPeriod()));
		et = (EditText) findViewById(R.id.edit_trigger);
		et.setText(String.valueOf(mSetting.getTriggerCount()));
		et = (EditText) findViewById(R.id.edit_sms_phone);
		et.setText(mSetting.getSms());
		et = (EditText) findViewById(R.id.edit_mobile_phone);
		et.setText(mSetting.getTel());
		et = (EditText) findViewById(R.id.edit_sms_content);
		et.setText(mSetting.getSmsContent());
	}

	private void saveSetting() {
		CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_login);
		mSetting.setCheckLogin(checkbox.isChecked());
		checkbox = (CheckBox) findViewById(R.id.checkbox_link);
		mSetting.setCheckLink(checkbox.isChecked());
		checkbox = (CheckBox) findViewById(R.id.checkbox_photo);
		mSetting.setCheckPhoto(checkbox.isChecked());
		EditText et = (EditText) findViewById(R.id.edit_period);
		int period = GpsUtils.strToInt(et.getEditableText().toString());
		// Periods below 2 become 3: entering 1 saves 3, while entering 2 or 5 saves that value.
		mSetting.setCheckPeriod(period < 2 ? 3 : period);
		et = (EditText) findViewById(R.id.edit_trigger);
		int count = GpsUtils.strToInt(et.getEditableText().toString());
		// Only exactly 0 is replaced by 3; any other value, including a negative one, is saved as
		// entered.
		mSetting.setTriggerCount(count == 0 ? 3 : count);
		et = (EditText) findViewById(R.id.edit_sms_phone);
		mSetting.setSms(et.getEditableText().toString());
		et = (EditText) findViewById(R.id.edit_mobile_phone);
		mSetting.setTel(et.getEditableText().toString());
		et = (EditText) findViewById(R.id.edit_sms_content);
		mSetting.setSmsContent(et.getEditableText().toString());
		try {
			JSONObject obj = new JSONObject();
			obj.put("CheckLogin", mSetting.isCheckLogin());
			obj.put("CheckLink", mSetting.isCheckLink());
			obj.put("CheckPhoto", mSetting.isCheckPhoto());
			obj.put("CheckPeriod", mSetting.getCheckPeriod());
			obj.put("TriggerCount", mSetting.getTriggerCount());
			obj.put("Sms", mSetting.getSms());
			obj.put("Tel", mSetting.getTel());
			obj.put("SmsContent", mSetting.getSmsContent());
			// Stored as one JSON string under the same key names that loadSetting and
			// CheckServerService read.
			PrefsSys.setCheckSetting(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
