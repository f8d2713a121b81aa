/*
 * Shows one improvement opinion passed in as the "ImprovementData" extra: the shop name as the
 * title, the supervisor score or a not-scored note, and the check request text split on '|' into
 * lines. initParam closes the activity when the extra is missing, and onCreate then skips
 * initView, since every view step reads improvementData.
 */
package com.zenvotec.crm.improvedopinion;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.checkrequest.CheckRequestForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * @Description:改善意见详情页
 */
public class ImprovementDetailsActivity extends Activity {
	/**
	 * Set once by initParam. It is null only when the extra is absent.
	 */
	private CheckRequestForm improvementData = null;
	private TextView tvScore;
	private TextView tvOpinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improvement_details);
		initParam();
		// 数据异常时页面已关闭，不再初始化界面
		if (improvementData == null) {
			return;
		}
		initView();
	}

	
	private void initView() {
		initTitleBar();

		tvScore = (TextView) findViewById(R.id.tv_supervisor_rate);
		// TextUtils.isEmpty is true for null or "", and either case shows the not-scored text.
		if (TextUtils.isEmpty(improvementData.getCheckScore())) {
			tvScore.setText("该门店主管评分：未评分");
		} else {
			tvScore.setText("该门店主管评分：" + improvementData.getCheckScore() + "分");
		}

		tvOpinion = (TextView) findViewById(R.id.tv_opinion);
		tvOpinion.setText(getCheckRequestValue());
	}

	private void initParam() {
		improvementData = (CheckRequestForm) getIntent().getSerializableExtra("ImprovementData");

		if (improvementData == null) {
			new WarningView().toast(ImprovementDetailsActivity.this, "改善意见数据异常");
			// finish() only schedules closing, so onCreate keeps running after this call.
			finish();
		}
	}

	private void initTitleBar() {
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(improvementData.getShopName());

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});

		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
	}
	
	/**
	 * Each piece is followed by a newline, so pieces A and B give "A\nB\n". An empty or null
	 * request gives "".
	 */
	private String getCheckRequestValue() {
		String result = "";
		if (!TextUtils.isEmpty(improvementData.getCheckRequest())) {
			String[] requestArr = GpsUtils.stringToArray(improvementData.getCheckRequest(), "\\|");
			StringBuilder sb = new StringBuilder();
			for (String value : requestArr) {
				sb.append(value).append("\n");
				result = sb.toString();
			}
		}
		return result;
	}

}
