package com.zenvotec.crm.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog. It takes the month zero-based, as Calendar.MONTH, and reports the chosen
 * date with a one-based month when confirmed. The five-argument constructor shows the dialog at
 * once; with the sixth argument the caller calls show() itself.
 */
public class ZenvotecDateView extends DatePickerDialog {

	public ZenvotecDateView(Context context, final DateListener dateListener, int year,
			int month, int day) {
		this(context, dateListener, year, month, day, 0);
		show();
	}

	/**
	 * @param flag not read; this form only leaves show() to the caller.
	 */
	public ZenvotecDateView(Context context, final DateListener dateListener, int year,
			int month, int day, int flag) {
		super(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
				if (dateListener != null) {
					dateListener.onDateChange(y, monthOfYear + 1, dayOfMonth);
				}
			}
		}, year, month, day);
		setTitle("选择日期");
	}

	public interface DateListener {
		/** month is one-based: 1 is January. */
		public void onDateChange(int year, int month, int day);
	}
}
