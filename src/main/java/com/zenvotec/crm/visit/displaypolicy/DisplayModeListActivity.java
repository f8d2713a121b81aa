/*
 * Shows one checkbox per display mode, pre-ticks those whose label appears in the text passed as
 * PrevContent, and on confirm returns the ticked labels joined by commas under DisplayMode with
 * RESULT_OK. setViews builds the boxes with ids 1 to mModeList.length, and getDisplayMode relies
 * on those ids to read them back in list order. The left button closes the screen without setting
 * a result, so the caller receives the default cancelled result.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class DisplayModeListActivity extends Activity{
	
	private String mDisplayModeStr = "";
	String[] mModeList = {
			"割箱","货架","包柱","端架","堆头","冰柜","其他"	
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.display_mode_list);
		
		Intent intent = getIntent();
		String prevList = intent.getStringExtra("PrevContent");
		// A missing extra is treated as no previous selection, so every box starts unticked.
		if(prevList == null){
			prevList = "";
		}
	
		initTitleBar();
		setViews(prevList);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void  initTitleBar(){
		TextView titleText = (TextView)findViewById(R.id.commontitle_textview);
		titleText.setText("选择陈列方式");
		
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setText("确定");
		btnRight.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				getDisplayMode();
				// With nothing ticked the screen stays open and only a toast is shown.
				if (mDisplayModeStr.length() == 0) {
					Toast.makeText(DisplayModeListActivity.this, "请选择陈列方式", Toast.LENGTH_SHORT).show();
				} else {
					Bundle b = new Bundle();
				    Intent mIntent = new Intent();

				   	b.putString("DisplayMode", mDisplayModeStr);
				   	mIntent.putExtras(b);
				    DisplayModeListActivity.this.setResult(RESULT_OK, mIntent);
				    finish();
				}
			}
		});
	}
	
	private void setViews(String prevList){
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout);

		for (int i = 0; i < mModeList.length; i++) {
			CheckBox checkbox = new CheckBox(this);
			// Ids start at 1 and follow list order; getDisplayMode finds each box through the same
			// i + 1.
			checkbox.setId(i + 1);
			checkbox.setTextColor(getResources().getColor(R.color.black));
			checkbox.setText(mModeList[i]);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.setMargins(8, 0, 8, 0);
			layout.addView(checkbox, lps);
			
			// Substring test on the previous text, so a label is ticked if it appears anywhere in
			// it, whatever separator was used.
			if(prevList.contains(mModeList[i])){
				checkbox.setChecked(true);
			}else{
				checkbox.setChecked(false);
			}
			
			// A one-pixel divider goes between boxes but not after the last one.
			if ( i < mModeList.length - 1 ) {
					TextView line = new TextView(this);
					line.setBackgroundColor(getResources().getColor(R.color.content_line_color));
					LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					lps1.setMargins(0, 4, 0, 4);
					
					layout.addView(line, lps1);
			}			
		}
		
	}
	
	private void getDisplayMode(){
		mDisplayModeStr = "";
		for (int i = 0; i < mModeList.length; i++) {
			CheckBox checkbox = (CheckBox)findViewById(i+1);
			if (checkbox != null) {
				if (checkbox.isChecked()) {
					// Each ticked label is followed by a comma and the trailing one is cut off
					// below, so ticking the first and third modes gives mModeList[0] + "," +
					// mModeList[2].
					mDisplayModeStr += mModeList[i];
					mDisplayModeStr += ",";
				}
			}
		}
		if (mDisplayModeStr.length() > 0) {
			mDisplayModeStr = mDisplayModeStr.substring(0, mDisplayModeStr.length() - 1);
		}
	}
}
