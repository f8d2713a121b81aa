package com.zenvotec.crm.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.declare.CarSalePhotoActivity;
import com.zenvotec.crm.declare.GoAwayActivity;
import com.zenvotec.crm.declare.LeaveActivity;
import com.zenvotec.crm.declare.LeaveDetailActivity;
import com.zenvotec.crm.declare.RecentlyLeaveActivity;
import com.zenvotec.crm.declare.SignInfoActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Attendance, leave, resignation and today's van sale, from the attendance tile. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {
	@Rule
	public final Office o = new Office();

	@Before
	public void setUp() throws Exception {
		o.login("rep");
	}

	/** Opens the attendance screen's menu item at that position. */
	private void menu(int pos) {
		o.d.click(R.id.common_btn_right);
		PopupWindow p = org.robolectric.Shadows.shadowOf(o.d.app).getLatestPopupWindow();
		o.d.row((ListView) p.getContentView().findViewById(R.id.popupwindowlist), pos);
	}

	@Test
	public void checkInAndOutReachTheServer() throws Exception {
		SignInfoActivity sign = o.tile("考勤", SignInfoActivity.class);
		o.d.click(R.id.morning_sign_in);
		o.d.confirm();
		o.d.click(R.id.morning_sign_out);
		o.d.confirm();
		assertEquals(8, ((android.widget.TextView) sign.findViewById(R.id.morning_sign_in_time)).getText().length());
		// a second check-in of the same slot is refused
		o.d.click(R.id.morning_sign_in);
		assertEquals("您已经进行过上午签到", ShadowToast.getTextOfLatestToast());

		o.d.runStartedServices();
		assertTrue(o.d.waitUntil(() -> "[1, 1]".equals(
				AppDriver.column("table_work_time_manage", "isupload", "date=?", GpsUtils.getDate()).toString()), 20));
		// both slots reached the server (a slot resent while its answer was pending is sent again)
		java.util.Set<Integer> slots = new java.util.TreeSet<Integer>();
		for (com.alibaba.fastjson.JSONObject up : o.d.server.getUploads("Up_R_Sign")) {
			slots.add(up.getJSONArray("Form").getIntValue(0));
			assertTrue(up.getJSONArray("Form").getString(1).startsWith(GpsUtils.getDate()));
		}
		assertEquals("[1, 2]", slots.toString());
	}

	/** On the leave screen: tomorrow from 09:00 to 13:30; returns tomorrow's date. */
	private String pickTomorrow9To1330() {
		String day = GpsUtils.getNextDateString(GpsUtils.getDate(), 1);
		o.d.row(o.form(), 0);
		o.pickDate(day, 9, 0);
		o.d.row(o.form(), 1);
		o.pickDate(day, 13, 30);
		return day;
	}

	@Test
	public void leaveAppliedShowsInRecentLeave() throws Exception {
		SignInfoActivity sign = o.tile("考勤", SignInfoActivity.class);
		menu(0);
		LeaveActivity leave = o.d.waitFor(LeaveActivity.class, 10);
		String day = pickTomorrow9To1330();
		// hours over five characters: the app's own check
		o.typeRow(2, "4.5000");
		o.d.click(R.id.common_btn_right);
		assertEquals("请假时长不能超过5个字符", AppDriver.warning());
		o.d.current = leave;
		o.typeRow(2, "4.5");
		o.d.click(R.id.common_btn_right);
		assertTrue(o.d.waitUntil(leave::isFinishing, 20));
		JSONArray f = o.d.server.getUploads("Up_R_Leave").get(0).getJSONArray("Form");
		assertEquals(day + " 09:00", f.getString(1));
		assertEquals(day + " 13:30", f.getString(2));
		assertEquals("4.5", f.getString(3));
		assertEquals("事假", f.getString(5));

		o.d.current = sign;
		menu(1);
		RecentlyLeaveActivity recent = o.d.waitFor(RecentlyLeaveActivity.class, 10);
		ListView list = (ListView) recent.findViewById(R.id.weekday_listview);
		assertTrue(o.d.waitUntil(() -> list.getAdapter() != null, 20));
		assertEquals(1, list.getAdapter().getCount());
		o.d.row(list, 0);
		LeaveDetailActivity detail = o.d.waitFor(LeaveDetailActivity.class, 10);
		String text = o.d.screenText();
		assertTrue(text, text.contains(day + " 09:00") && text.contains("事假"));
	}

	@Test
	public void leaveTimesStillShowWhenTheScreenIsRotated() throws Exception {
		o.tile("考勤", SignInfoActivity.class);
		menu(0);
		LeaveActivity leave = o.d.waitFor(LeaveActivity.class, 10);
		String day = pickTomorrow9To1330();
		// rotated: the screen is built again from its saved state, and shows the times it will send
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(leave, state);
		o.d.current = Robolectric.buildActivity(LeaveActivity.class, leave.getIntent()).setup(state).get();
		o.d.idle();
		String text = o.d.screenText();
		assertTrue(text, text.contains(day + " 09:00") && text.contains(day + " 13:30"));
	}

	@Test
	public void resignationAndVanSaleWithPhoto() throws Exception {
		SignInfoActivity sign = o.tile("考勤", SignInfoActivity.class);
		menu(2);
		GoAwayActivity away = o.d.waitFor(GoAwayActivity.class, 10);
		o.d.click(R.id.common_btn_right);
		assertEquals("请选择离职日期", AppDriver.warning());
		o.d.current = away;
		String day = GpsUtils.getNextDateString(GpsUtils.getDate(), 30);
		o.d.row(o.form(), 0);
		o.pickDate(day, 0, 0);
		o.typeRow(1, "回老家发展");
		o.d.click(R.id.common_btn_right);
		assertTrue(o.d.waitUntil(away::isFinishing, 20));
		JSONArray f = o.d.server.getUploads("Up_R_GoAway").get(0).getJSONArray("Form");
		assertTrue(f.toString(), f.toString().contains(day) && f.toString().contains("回老家发展"));

		o.d.current = sign;
		menu(3);
		CarSalePhotoActivity car = o.d.waitFor(CarSalePhotoActivity.class, 10);
		((RadioGroup) car.findViewById(R.id.carsale_radio)).check(R.id.button_yes);
		o.d.click(R.id.bottom_btn1);
		assertEquals("请进行人车合影", AppDriver.warning());
		o.d.current = car;
		o.takePhoto(car, car.findViewById(R.id.photo_tv));
		o.d.click(R.id.bottom_btn1);
		o.d.confirm();
		assertTrue(o.d.waitUntil(car::isFinishing, 20));
		JSONArray c = o.d.server.getUploads("Up_R_TodayCarSale").get(0).getJSONArray("Form");
		assertEquals(GpsUtils.getDate(), c.getString(0));
		assertEquals(1, c.getIntValue(1));
		assertFalse(c.getString(2).isEmpty());
		o.d.runStartedServices();
		assertTrue(o.d.waitUntil(() -> o.d.server.getUploads("Up_Photo2").size() + o.d.server.getUploads("Up_Photo3").size() > 0, 30));
	}
}
