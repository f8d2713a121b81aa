package com.zenvotec.crm.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**
 * Shows a web page (the user agreement, the privacy policy) under a title bar. Extras: "title"
 * and "weburl".
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("weburl");

		((TextView) findViewById(R.id.commontitle_textview)).setText(title);
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.INVISIBLE);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
