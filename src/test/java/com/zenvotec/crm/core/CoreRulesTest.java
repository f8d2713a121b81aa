package com.zenvotec.crm.core;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.orderquery.OrderQueryActivity;
import com.zenvotec.crm.yinlu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the core classes and widgets that jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	@Rule
	public final AppDriver d = AppDriver.rule(false);
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = d.login("rep");
	}

	/** Order query's date field: a second fast tap opens no second picker; the date arrives with its 1-based month. */
	@Test
	public void datePickerTappedTwiceGivesOneDateWithItsMonth() {
		d.tile(main, "订单查询");
		d.waitFor(OrderQueryActivity.class, 10);
		View date = d.view(R.id.txt_start_date);
		d.tap(date);
		date.performClick();  // at once: dropped
		d.idle();
		int pickers = 0;
		for (Dialog dlg : ShadowDialog.getShownDialogs()) {
			pickers += (dlg instanceof DatePickerDialog) ? 1 : 0;
		}
		assertEquals(1, pickers);

		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 2, 5);  // March, as the picker counts months from 0
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.idle();
		assertEquals("2026/03/05", ((TextView) date).getText().toString());
	}
}
