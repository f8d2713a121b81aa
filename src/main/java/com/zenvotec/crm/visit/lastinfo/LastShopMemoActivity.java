package com.zenvotec.crm.visit.lastinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**
 * Shows the memo of the shop's last visit, passed in the "Content" extra.
 */
public class LastShopMemoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_shop_memo);
		String content = getIntent().getStringExtra("Content");
		initTitleBar();
		TextView memoView = (TextView) findViewById(R.id.last_memo_content);
		memoView.setText(content == null ? "" : content);
	}

	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("上次备忘");
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
}
