/*
 * Edits the plan text for one kind of row: intoType 1 (also the default) reads and writes the
 * visit info's pre-due plan, and 2 the complaint plan. onCreate pre-fills the editor from the
 * stored value, limits input to 200 characters, and keeps an "n/200" counter current through a
 * TextWatcher. Save writes the trimmed text back to the shared visit info and closes, while the
 * left button closes without writing. PreDueActivity reads these same fields to decide whether it
 * may close.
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

public class PreDuePlanActivity extends Activity{
	private EditText editContent;
    private TextView numTex;
	private CrmApplication crmApplication;
	private int intoType;
    /**
     * A fixed title that onSaveInstanceState saves and onRestoreInstanceState restores; nothing
     * else changes it.
     */
    private String title = "处理计划";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.predueplan_layout);
		crmApplication = (CrmApplication)this.getApplication();
		intoType = this.getIntent().getIntExtra("intoType", 1);
        numTex = (TextView) findViewById(R.id.num);
        editContent = (EditText) findViewById(R.id.content);
        // Any intoType other than 1 or 2 leaves the hint unset and the editor empty.
        if (intoType == 2) {
        	editContent.setHint("请填写客诉品处理计划");
			if (crmApplication.getVisitInfo().getComplaintDispose().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getComplaintDispose());
			}
		}
		else if (intoType == 1) {
			editContent.setHint("请填写临期品处理计划");
			if (crmApplication.getVisitInfo().getPreDueDispose().length() > 0) {
				editContent.setText(crmApplication.getVisitInfo().getPreDueDispose());
			}
		}
        // Starts the counter from the pre-filled text, for example "37/200" when a 37-character
        // plan is loaded.
        int contentLen = editContent.getText().toString().length();
        numTex.setText(contentLen + "/200");
        initTitleBar();
        // The limit of 200 matches the counter's denominator, so typing stops at 200/200.
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        editContent.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                   
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
    
                }
                // Runs after every edit, so the counter always reflects the current length,
                // including deletions.
                public void afterTextChanged(Editable s) {
                        int number = s.length();
                        numTex.setText(number + "/200");
                }
        });
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		intoType = savedInstanceState.getInt("intoType");
		title = savedInstanceState.getString("title");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("intoType", intoType);
		outState.putString("title", title);
	}
	private void initTitleBar() {
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setText("保存");
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v) { 
				// Trimming turns whitespace-only input into an empty string, which PreDueActivity
				// still treats as having no plan.
				String content = editContent.getText().toString().trim();
				// For an intoType other than 1 or 2 nothing is stored, but the screen still
				// closes.
				if (intoType == 1) {
					crmApplication.getVisitInfo().setPreDueDispose(content);
				}
				else if (intoType == 2) {
					crmApplication.getVisitInfo().setComplaintDispose(content);
				}
				finish();
			}
		});
		TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText(title);
		// Closing here discards any edits, because only the save button writes to the visit info.
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
