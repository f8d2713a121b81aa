/*
 * Edits the free-text memo of the visit held by the application, limited to 50 characters with a
 * live counter. onCreate preloads the existing memo. The title bar's save button trims the text;
 * when something is left it stores the memo, saves the visit info and closes, and when nothing is
 * left it shows a warning and keeps the screen open.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**
 * @brief 拜访备注
 */
public class SynergyShopMemoActivity extends Activity {
	private EditText editContent;// 输入框
	private TextView numTex;
	private TextView zeroTex;
	private CrmApplication crmApplication;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_notice);
		crmApplication = (CrmApplication) getApplication();
		numTex = (TextView) findViewById(R.id.num);
		zeroTex = (TextView) findViewById(R.id.alterable_num);
		numTex.setText("/50");
		editContent = (EditText) findViewById(R.id.content);
		initTitleBar();
		int maxNum = 50;
		// The length filter stops input at 50 characters, so the counter never goes past 50/50.
		editContent .setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxNum)});  
		editContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				int number = s.length();
				// The extra count view is hidden on the first change and numTex takes over, so
				// after typing 12 characters it reads 12/50.
				zeroTex.setVisibility(View.GONE);
				numTex.setText(number+"/50");
			}
		});
		// Set after the watcher is added, so loading a saved memo also updates the counter.
		editContent.setText(crmApplication.getVisitInfo().getMemo());
	}

	/**
	 * @brief 初始化标题栏
	 * @return void
	 */
	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setWidth(Global.G.getTwoWidth());
		btnRight.setText("保存");
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {

			public void onNewClick(View v) {
				// Because of the trim, text made only of spaces counts as empty, and setMemo is
				// called only with non-empty text.
				String content = editContent.getText().toString().trim();
				if (content.length() > 0) {
					crmApplication.getVisitInfo().setMemo(content);
					crmApplication.saveVisitInfoData();
					Log.v("memo", crmApplication.getVisitInfo().getMemo() + "content" + content);
					finish();
				} else {
					ShowWarningDialog showwarningdialog = new ShowWarningDialog();
					showwarningdialog.openAlertWin(
							SynergyShopMemoActivity.this, "请填写具体信息",false);
				}

			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("备注");
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {

			public void onNewClick(View v) {
				// Back closes without writing; the memo changes only through the save button.
				finish();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
