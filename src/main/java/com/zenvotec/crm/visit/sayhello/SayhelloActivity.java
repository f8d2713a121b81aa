/*
 * Shows a customer's name and phone number passed in by the caller, with optional replacement
 * labels, and lets the user tap the phone row to open the dialer. onCreate reads the four intent
 * extras into fields, sets up the title bar, and then findView copies those fields into the views
 * and wires the dial tap. The same four fields are saved and restored across recreation, and the
 * dial handler reads the phone field when it is tapped rather than when it is wired.
 */
package com.zenvotec.crm.visit.sayhello;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class SayhelloActivity extends Activity {
	private TextView mTxtNameHint;
	private TextView mTxtName;
	private TextView mTxtTelHint;
	private TextView mTxtTel;
	
	private String mStrNameHint, mStrName, mStrTelHint, mStrTel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sayhello_activity);
		
		// findView must run after these reads because it copies these fields into the views.
		mStrName = getIntent().getStringExtra("Name");
		mStrTel = getIntent().getStringExtra("Tel");
		mStrNameHint = getIntent().getStringExtra("NameLabel");
		mStrTelHint = getIntent().getStringExtra("TelLabel");
		
		initTitleBar();
		
		findView();		
	}
	
	private void initTitleBar() 
	{
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		// INVISIBLE hides the right title-bar button but still keeps its space in the layout.
		btnFinish.setVisibility(View.INVISIBLE);

		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.commontitle_textview);
		txtTitle.setText("向客户打招呼");

		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	private void findView() {
		mTxtNameHint = (TextView) findViewById(R.id.tex_name_hint);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtTelHint = (TextView) findViewById(R.id.txt_tel_hint);
		mTxtTel = (TextView) findViewById(R.id.txt_tel);
		
		mTxtName.setText(mStrName);
		mTxtTel.setText(mStrTel);
		
		// When no label extra was passed, the label view keeps the text the layout gives it.
		if (mStrNameHint != null) {
			mTxtNameHint.setText(mStrNameHint);
		}
		
		if (mStrTelHint != null) {
			mTxtTelHint.setText(mStrTelHint);
		}
		
		View viewTel = findViewById(R.id.layout_tel);
		viewTel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed. mStrTel is read at tap time, so a value
				// restored in onRestoreInstanceState is the one dialed.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
	    		callIntent.setData(Uri.parse("tel:" + mStrTel));
	    		startActivity(callIntent);
			}

		});
		
	}

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// This runs after onCreate, so these values replace the ones read from the intent. The
		// keys must match those written in onSaveInstanceState.
		mStrNameHint = savedInstanceState.getString("StrNameHint"); 
		mStrName = savedInstanceState.getString("StrName");
		mStrTelHint = savedInstanceState.getString("StrTelHint");
		mStrTel = savedInstanceState.getString("StrTel");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("StrNameHint", mStrNameHint);
		outState.putString("StrName", mStrName);
		outState.putString("StrTelHint", mStrTelHint);
		outState.putString("StrTel", mStrTel); 
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
    }
}
