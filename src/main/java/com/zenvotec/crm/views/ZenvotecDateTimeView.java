package com.zenvotec.crm.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

/**
 * Date and time picker dialog that shows itself from the constructor. It takes the month
 * zero-based and reports the choice, with a one-based month and a 24-hour hour, only when
 * confirmed.
 */
public class ZenvotecDateTimeView extends AlertDialog {

	public ZenvotecDateTimeView(Context context, final DateTimeListener dateTimeListener,
			int year, int month, int day, int hour, int minute) {
		super(context);

		final DatePicker datePicker = new DatePicker(context);
		datePicker.updateDate(year, month, day);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);

		setTitle("选择日期时间");
		setView(scrollView);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Typed values are taken over before reading the pickers.
				datePicker.clearFocus();
				timePicker.clearFocus();
				if (dateTimeListener != null) {
					dateTimeListener.onDateTimeChange(datePicker.getYear(),
							datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
							timePicker.getHour(), timePicker.getMinute());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		show();
	}

	public interface DateTimeListener {
		/** month is one-based; hour runs 0 to 23. */
		public void onDateTimeChange(int year, int month, int day, int hour, int minute);
	}
}
