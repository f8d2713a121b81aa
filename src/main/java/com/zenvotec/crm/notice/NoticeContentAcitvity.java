/*
 * Shows one notice's title and content, read from the launching Intent's "title" and "content"
 * extras. The screen has a title bar whose left button finishes the activity and whose right
 * button is hidden. Each text is shown after a five-space indent.
 */
package com.zenvotec.crm.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class NoticeContentAcitvity extends Activity {
	private TextView contentTex, titleTex,textViewTitle;
	private String content, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_notice_content);
		
		initTitleBar();
		
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
		
		contentTex = (TextView) findViewById(R.id.msg_notice_content_tv);
		titleTex = (TextView) findViewById(R.id.msg_notice_title_tv);
		// A missing extra yields null, which string concatenation renders as the text "null" after
		// the indent.
		contentTex.setText("     " + content);
		titleTex.setText("     " + title);
	}
	
	private void initTitleBar(){
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
		// The right button is hidden and given an empty listener, so it does nothing even if made
		// visible.
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			}
		});
		
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("信息公告详情");
		
		Button btnleft = (Button) findViewById(R.id.common_btn_left);
		btnleft.setVisibility(View.VISIBLE);
		// The back button takes the shared width value from Global.
		btnleft.setWidth(Global.G.getTwoWidth());
		btnleft.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only content is saved and restored, and only into the field. By the time the restored
		// value arrives, onCreate has already filled the TextViews from the Intent, which the
		// system delivers again on recreation.
		outState.putString("content", content);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		content = savedInstanceState.getString("content");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
