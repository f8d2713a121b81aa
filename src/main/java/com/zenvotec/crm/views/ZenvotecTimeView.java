/*
 * Opens an hour and minute picker dialog built from two cyclic wheels that start at the given
 * values. Constructing an instance builds and shows the dialog at once. Confirm reports the
 * wheels' current items to the TimeListener and closes the dialog, while cancel only closes it.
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

public class ZenvotecTimeView extends Dialog {

	private int hour;

	private int minute;

	private TimeListener timeListener;

	public ZenvotecTimeView(Context context, TimeListener timeListener, int hour,
			int minute) {
		super(context);
		this.timeListener = timeListener;
		this.hour = hour;
		this.minute = minute;

		InitTime(context);
	}

	private void InitTime(Context context) {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.timepicker_layout, null);

		final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
		// The range starts at 0, so the wheel index equals the hour. Index 7 means 7 o'clock,
		// which is why setCurrentItem(hour) and getCurrentItem() need no offset.
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(hour);
		wv_hours.setLabel("时");

		final WheelView wv_mins = (WheelView) view.findViewById(R.id.minute);
		// Minutes are shown zero-padded, so 5 appears as "05", while the value reported is still
		// the plain index 5.
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);
		wv_mins.setLabel("分");

		wv_hours.TEXT_SIZE = GpsUtils.dip2px(16);
		wv_mins.TEXT_SIZE = GpsUtils.dip2px(16);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		// Without a listener, confirm just closes the dialog.
		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if (timeListener != null) {
					timeListener.onTimeChange(wv_hours.getCurrentItem(),
							wv_mins.getCurrentItem());
				}
				dismiss();
			}
		});

		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				dismiss();
			}
		});

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("选择时间");
		// The window feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(view);
		show();
	}

	public interface TimeListener {
		public void onTimeChange(int hour, int min);
	}
}
