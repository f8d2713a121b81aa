/*
 * Shows a dialog with one cyclic number wheel spanning minNum to maxNum and reports the chosen
 * item to a NumListener. The constructor stores its arguments and then calls Init, which inflates
 * the layout, sets up the wheel and both buttons, and shows the dialog at once, so callers need
 * not call show. Confirm passes the wheel's current item to the listener and dismisses; cancel
 * only dismisses.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.wheelview.NumericWheelAdapter;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class NumSelectView extends Dialog {
	public NumSelectView(Context context, int num, int minNum, int maxNum, NumListener numListener) {
		super(context);
		// The fields are set before Init because Init reads num, minNum and maxNum while building
		// the wheel.
		this.num = num;
		this.minNum = minNum;
		this.maxNum = maxNum;
		this.numListener = numListener;
		Init(context);
	}

	private NumListener numListener;
	private  int num,minNum,maxNum;

	public interface NumListener {
		void onNumChange(int num);
	}

	private void Init(Context context) {

		LayoutInflater layoutInflator = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflator.inflate(R.layout.num_select, null);
		// 初始数据
		final WheelView wv_nums = (WheelView) view.findViewById(R.id.hour);
		wv_nums.setAdapter(new NumericWheelAdapter(minNum, maxNum));
		wv_nums.setCyclic(true);
		// The wheel starts at position num, and confirm later reports the position through
		// getCurrentItem.
		wv_nums.setCurrentItem(num);
		wv_nums.setLabel("分");
		wv_nums.TEXT_SIZE = GpsUtils.dip2px(16);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (numListener != null)
					numListener.onNumChange(wv_nums.getCurrentItem());
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {dismiss();
			}
		});

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("评分");
		
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(view);

		show();
	}
}
