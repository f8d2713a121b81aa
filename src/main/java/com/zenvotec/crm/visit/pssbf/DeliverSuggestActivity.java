/*
 * Lets the user edit one free-text field of the shared visit record held by the application
 * object, up to 200 characters, with a live "n/200" counter. The intent's "type" picks the field.
 * setText preloads that field's current value into the editor. The title-bar save button writes
 * the trimmed text back into the same field and closes the screen. The back button closes without
 * writing. The type and title are carried across recreation through the instance-state bundle.
 */
package com.zenvotec.crm.visit.pssbf;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class DeliverSuggestActivity extends Activity {
	private EditText editContent;
	private TextView numTex;
	private String title;
	/**
	 * Selects the visit-info field being edited: 0 deliver suggestion, 1 provide, 2 goal, 3
	 * delivery, 4 market, 5 finance, 6 interview suggestion; any other value loads and saves
	 * nothing.
	 */
	private int type;
	private CrmApplication crmApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.predueplan_layout);
		crmApplication = (CrmApplication) getApplication();
		title = getIntent().getStringExtra("title");
		// Defaults to 0 when the intent has no "type" extra, so such a launch edits the deliver
		// suggestion.
		type = getIntent().getIntExtra("type", 0);
		numTex = (TextView) findViewById(R.id.num);
		editContent = (EditText) findViewById(R.id.content);
		editContent.setHint("请填写访谈内容及改善要求");
		initTitleBar();
		// Must follow the findViewById calls above because setText writes into both views;
		// initTitleBar likewise needs title already read.
		setText();
		// Caps input at 200 characters so the text can never exceed the "/200" shown by the
		// counter.
		editContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		editContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after every edit, for example typing "abc" shows "3/200"; the preloaded text is
			// counted by setText instead, since this watcher is attached afterwards.
			public void afterTextChanged(Editable s) {
				int number = s.length();
				numTex.setText(number + "/200");
			}
		});
	}

	/**
	 * Android calls this after onCreate, so restored values do not reload the text or title; they
	 * only affect later reads such as the save button's switch on type.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		type = savedInstanceState.getInt("type");
		title = savedInstanceState.getString("title");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putString("title", title);
		// Also persists the shared visit record, so edits already saved into it survive the
		// process being killed while this screen is in the background.
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setText() {
		switch (type) {
		case 0:
			// An empty stored value leaves the editor blank so the hint shows, and the counter
			// below then reads "0/200".
			if (crmApplication.getVisitInfo().getDeliverSuggest().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getDeliverSuggest());
			}
			break;
		case 1:
			if (crmApplication.getVisitInfo().getProvideStr().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getProvideStr());
			}
			break;
		case 2:
			if (crmApplication.getVisitInfo().getGoalStr().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getGoalStr());
			}
			break;
		case 3:
			if (crmApplication.getVisitInfo().getDeliveryStr().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getDeliveryStr());
			}
			break;
		case 4:
			if (crmApplication.getVisitInfo().getMarketStr().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getMarketStr());
			}
			break;
		case 5:
			if (crmApplication.getVisitInfo().getFinanceStr().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getFinanceStr());
			}
			break;
		case 6:
			if (crmApplication.getVisitInfo().getInterviewSuggest().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getInterviewSuggest());
			}
			break;
		default:
			break;
		}

		int contentLen = editContent.getText().toString().length();
		numTex.setText(contentLen + "/200");
	}

	private void initTitleBar() {
		Button btnFinish = (Button) this.findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setText("保存");
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				// Trimmed before saving, so "  ok  " is stored as "ok" and whitespace-only input
				// stores an empty string.
				String content = editContent.getText().toString().trim();
				switch (type) {
				case 0:
					crmApplication.getVisitInfo().setDeliverSuggest(content);
					break;
				case 1:
					crmApplication.getVisitInfo().setProvideStr(content);
					break;
				case 2:
					crmApplication.getVisitInfo().setGoalStr(content);
					break;
				case 3:
					crmApplication.getVisitInfo().setDeliveryStr(content);
					break;
				case 4:
					crmApplication.getVisitInfo().setMarketStr(content);
					break;
				case 5:
					crmApplication.getVisitInfo().setFinanceStr(content);
					break;
				case 6:
					crmApplication.getVisitInfo().setInterviewSuggest(content);
					break;
				default:
					break;
				}
				// Closes only after the value is stored in the shared record; the back button
				// below closes without storing anything.
				finish();
			}

		});

		TextView textViewTitle = (TextView) this.findViewById(R.id.commontitle_textview);
		textViewTitle.setText(title);

		final Button btnBack = (Button) this.findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});

	}

}
