package com.zenvotec.crm.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.orderquery.OrderQueryActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.http.HttpTask;
import com.zenvotec.framework.utils.GpsUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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

	/** A checked answer shorter than a frame header (17 bytes) reaches the handler as a success. */
	@Test
	public void shortAnswerIsASuccess() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] plain = "{\"A\":12}".getBytes();
		http.createContext("/", ex -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// the request's sequence and version, key -1 (plain), unzipped, checksum, method, size
			out.write(ex.getRequestBody().readAllBytes(), 0, 7);
			out.write(new byte[] {-1, -1, 0, GpsUtils.getChkSum(plain, plain.length), 0, 0});
			out.write(GpsUtils.intToByteArray(plain.length));
			out.write(plain);
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		http.start();
		Message[] got = new Message[1];
		try {
			new HttpTask(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					got[0] = Message.obtain(msg);
				}
			}).execute("{\"B\":2}".getBytes(), "http://127.0.0.1:" + http.getAddress().getPort() + "/", 0, 5000);
			assertTrue(d.waitUntil(() -> got[0] != null, 10));
		} finally {
			http.stop(0);
		}
		assertEquals(1, got[0].what);
		assertArrayEquals(plain, (byte[]) got[0].obj);
	}
}
