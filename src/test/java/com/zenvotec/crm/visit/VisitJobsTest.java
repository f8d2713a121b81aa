package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.visit.calendar.VisitCalendarActivity;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The shop visit from the tiles to the upload, skipping, memos and the temporary visit. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		// a mounted, roomy card and free memory: the photo screens check both
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.ROOT_DIR).mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(new File(Constant.ROOT_DIR).toPath());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 512L << 20;
		mem.totalMem = 2048L << 20;
		shadowOf((ActivityManager) d.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		// the location singletons outlive a test's application: bind them to this one
		GpsWork.getInstance().stopGps(d.app);
		GpsWork.getInstance().startGps(d.app);
		GpsBaidu.getInstance().stopGpsBaidu(d.app);
		GpsBaidu.getInstance().startGpsBaidu(d.app);
		d.setFix(AppDriver.LAT, AppDriver.LON);
		d.launch();
		d.waitFor(LoginActivity.class, 10);
	}

	@After
	public void tearDown() {
		d.stop();
	}

	/** Logs the rep in and taps the named tile. */
	private void tile(String name) throws Exception {
		MainActivity main = d.loginToMain(d.server.getUserName("rep"), d.server.getPassword("rep"));
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				grid.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private void row(Activity a, int listId, int pos) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		d.tap(list);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		d.idle();
	}

	/** Taps the confirm (or cancel) button of the dialog showing now. */
	private void answer(String text, boolean yes) {
		String shown = AppDriver.dialogText();
		assertTrue(shown, shown != null && shown.contains(text));
		Dialog dlg = ShadowDialog.getLatestDialog();
		d.tap(dlg.findViewById(yes ? R.id.btn_datetime_sure : R.id.btn_datetime_cancel));
	}

	/** The camera of the photo screen returns a picture; the screen is left. */
	private void photo() throws Exception {
		SinglePhotoActivity p = d.waitFor(SinglePhotoActivity.class, 10);
		File f = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		Intent camera = shadowOf(d.app).getNextStartedActivity();
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		d.idle();
		d.click(R.id.common_btn_left);
	}

	/** From the tile to the steps of the first shop of today's route (its position confirmed). */
	private VisitShopStepActivity startVisit(String tileName) throws Exception {
		tile(tileName);
		VisitCalendarActivity cal = d.waitFor(VisitCalendarActivity.class, 10);
		int today = GpsUtils.getWeekday() - 1;
		((GridView) cal.findViewById(R.id.poi_grid)).performItemClick(null, today, today);
		VisitWeekdayActivity day = d.waitFor(VisitWeekdayActivity.class, 10);
		row(day, R.id.listview, 0);
		d.waitFor(ShopDetailActivity.class, 10);
		d.click(R.id.bottom_btn1);
		answer("确定开始拜访", true);
		d.waitFor(SelectAddressBDMapActivity.class, 10);
		d.click(R.id.common_btn_right);
		answer("门店位置只初始化一次", true);
		return d.waitFor(VisitShopStepActivity.class, 10);
	}

	/** Taps the step; returns to the step screen (the opened screen stays behind). */
	private void step(VisitShopStepActivity s, int pos) {
		row(s, R.id.listview, pos);
		d.current = s;
	}

	/** Ends the visit on the step screen, declines the self evaluation, runs the upload. */
	private JSONArray finish(VisitShopStepActivity s, String type) throws Exception {
		d.current = s;
		d.click(R.id.common_btn_right);
		answer("拜访完毕", true);
		if (AppDriver.dialogText() != null && AppDriver.dialogText().contains("自评")) {
			answer("自评", false);
		}
		assertTrue(s.isFinishing());
		d.runStartedServices();
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> !d.server.getUploads(type).isEmpty(), 20));
		List<com.alibaba.fastjson.JSONObject> ups = d.server.getUploads(type);
		return ups.get(ups.size() - 1).getJSONArray("Form");
	}

	/** Opens the tab's screen, as the tab host would. */
	private Activity tab(Activity g, String tag) {
		android.widget.TabHost host = (android.widget.TabHost) g.findViewById(R.id.tabhost_top);
		return d.open(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
	}

	/** The stock-check step: the first product recorded as out of stock. */
	private void checkStore(VisitShopStepActivity s, int pos) {
		step(s, pos);
		CheckStoreActivityGroup g = d.waitFor(CheckStoreActivityGroup.class, 10);
		Activity add = tab(g, "addStock");
		row(add, R.id.listview, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		d.tap(dlg.findViewById(R.id.no_btn));
		dlg.dismiss();
		d.idle();
		d.current = s;
	}

	@Test
	public void jgbfVisitOfARouteShopIsUploaded() throws Exception {
		VisitShopStepActivity s = startVisit("门店拜访");
		int shopId = s.getIntent().getIntExtra("ShopID", 0);
		System.out.println("STEPS " + d.screenText());
		step(s, 0);
		photo();
		step(s, 1);
		step(s, 2);
		photo();
		checkStore(s, 4);
		step(s, 5);
		System.out.println("DLG5 " + AppDriver.dialogText());
		JSONArray form = finish(s, "Up_R_Visit8");
		assertEquals(shopId, form.getIntValue(2));
	}
}
