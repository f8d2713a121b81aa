package com.zenvotec.crm.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.shopmanage.YLAddNewShopActivity;
import com.zenvotec.crm.shopmanage.addShop.activity.AddShopListActivity;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.visit.addressMap.db.ShopGPSDB;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.map.views.MapActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Location and maps: shop position capture, the route map's position pick, positions in uploads. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {
	/** AppDriver's fix (WGS-84) moved to GCJ-02 by the standard offset. */
	private static final double GCJ_LON = 121.478223, GCJ_LAT = 31.228458;
	@Rule
	public final AppDriver d = AppDriver.rule(false);

	@After
	public void tearDown() {
		new File(Constant.MAP_DIR + "mapver.dat").delete();
	}

	/** Confirms the position SelectAddressBDMapActivity offers (the reverse geocode of the fix). */
	private void confirmAddress() {
		d.waitFor(SelectAddressBDMapActivity.class, 10);
		assertTrue(d.screenText(), d.screenText().contains("经度121.473700 纬度31.230400"));
		d.click(R.id.common_btn_right);
		d.answer("门店位置只初始化一次", true);
	}

	@Test
	public void shopPositionIsCapturedBeforeFirstVisit() throws Exception {
		VisitWeekdayActivity day = d.today(d.login("rep"), "门店拜访");
		// the first shop of today's route that is visited: a KA warehouse (总仓), which the app does
		// not visit, is skipped with a reason first, as a rep would
		ShopDetailActivity detail;
		for (int pos = 0;; pos++) {
			d.current = day;
			((ListView) day.findViewById(R.id.listview)).performItemClick(null, pos, pos);
			detail = d.waitFor(ShopDetailActivity.class, 10);
			d.click(R.id.bottom_btn1);
			if (String.valueOf(AppDriver.dialogText()).contains("确定开始拜访")) {
				break;
			}
			assertEquals("该店铺类型为\"总仓\"，不需要拜访", ShadowToast.getTextOfLatestToast());
			d.click(R.id.bottom_btn4);
			d.waitFor(JumpVisitActivity.class, 10);
			d.type(R.id.jump_reason, "总仓无需拜访");
			d.click(R.id.common_btn_right);
		}
		int shopId = detail.getIntent().getIntExtra("ShopId", 0);
		d.answer("确定开始拜访", true);
		d.waitFor(SelectAddressBDMapActivity.class, 10);
		// declined: nothing stored, no visit
		d.click(R.id.common_btn_right);
		d.answer("门店位置只初始化一次", false);
		assertEquals(0, AppDriver.count("table_work_shop_gps", "shopId=" + shopId));
		confirmAddress();
		d.waitFor(VisitShopStepActivity.class, 10);

		CrmApplication app = (CrmApplication) d.app;
		assertEquals(AppDriver.LON + "," + AppDriver.LAT, ShopGPSDB.getInstance().getShopGPS(app.getSQLDatabase(), shopId));
		// collected once: the next visit goes straight on
		assertEquals(0, ShopManageUtil.getShopDetail(app.getSQLDatabase(), shopId).getIsCollectPos());
	}

	/** Long-presses the view at (x, y). */
	private void longPress(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		d.idle();
	}

	/** Metres between two points given in 1/1000 arc-second and in degrees. */
	private static double metres(int lon, int lat, double lonDeg, double latDeg) {
		double dx = (lon / 3600000.0 - lonDeg) * 111320 * Math.cos(Math.toRadians(latDeg));
		double dy = (lat / 3600000.0 - latDeg) * 110574;
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Test
	public void newShopPicksPositionOnRouteMapAndBaiduMap() throws Exception {
		d.tile(d.login("rep"), "新增门店");
		d.waitFor(AddShopListActivity.class, 10);
		d.click(R.id.bottom_btn4);
		YLAddNewShopActivity shop = d.waitFor(YLAddNewShopActivity.class, 10);
		d.click(R.id.pos);
		assertTrue(AppDriver.dialogText().contains("当前SD卡上没有地图数据，无法采集"));
		ShadowDialog.getLatestDialog().dismiss();

		File ver = new File(Constant.MAP_DIR + "mapver.dat");
		ver.getParentFile().mkdirs();
		ver.createNewFile();
		d.setFix(AppDriver.LAT, AppDriver.LON);
		d.click(R.id.pos);
		MapActivity map = d.waitFor(MapActivity.class, 10);
		View view = map.findViewById(R.id.mapview);
		DisplayMetrics dm = map.getResources().getDisplayMetrics();
		int x = dm.widthPixels / 2, y = dm.heightPixels / 2;  // the fix is the reference point
		// 100 screen px = 50 map px at 1:20,000, about 270 m north of the fix
		longPress(view, x, y - 100);
		assertTrue(AppDriver.dialogText().contains("采集位置与当前GPS位置距离不能超过50米"));
		assertFalse(map.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();
		longPress(view, x, y + 4);
		assertTrue(map.isFinishing());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		Intent picked = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertTrue(metres(picked.getIntExtra("lon", 0), picked.getIntExtra("lat", 0), GCJ_LON, GCJ_LAT) <= 50);

		// the Baidu map hands the fix back to the new-shop screen
		d.current = shop;
		d.click(R.id.layout_gps);
		SelectAddressBDMapActivity bd = d.waitFor(SelectAddressBDMapActivity.class, 10);
		confirmAddress();
		assertTrue(bd.isFinishing());
		Intent back = shadowOf(bd).getResultIntent();
		assertEquals((int) (AppDriver.LON * 3600 * 1000), back.getIntExtra("BaiduLon", 0));
		assertEquals((int) (AppDriver.LAT * 3600 * 1000), back.getIntExtra("BaiduLat", 0));
	}

	@Test
	public void heartbeatCarriesTheFix() throws Exception {
		d.login("rep");
		// moved far: the app's filter takes a far hop only once a second fix confirms it
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			d.setFix(39.9087, 116.3975);
		}
		d.runStartedServices();  // LinkService beats at its start
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_LA2").isEmpty(), 10));

		JSONArray pos = d.server.getUploads("Up_R_LA2").get(0).getJSONArray("Pos");
		JSONObject last = pos.getJSONObject(pos.size() - 1);
		// Baidu block: the fix as the location client gave it
		assertEquals(419031000, last.getJSONObject("BD").getIntValue("X"));
		assertEquals(143671320, last.getJSONObject("BD").getIntValue("Y"));
		// GPS block: the fix moved to GCJ-02 (the standard offset gives 116.403744, 39.910103)
		assertTrue(metres(last.getJSONObject("GPS").getIntValue("X"), last.getJSONObject("GPS").getIntValue("Y"), 116.403744, 39.910103) < 2);
	}
}
