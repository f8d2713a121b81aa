package com.zenvotec.crm.shopmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.performance.WorkPerformanceActivity;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.shopmanage.addShop.activity.AddShopListActivity;
import com.zenvotec.crm.shopmanage.addShop.activity.DelShopListActivity;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base data download and shop management, from the app's start against the server. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	private static final String OPER = "Up_R_OperShopInfo2";
	@Rule
	public final AppDriver d = AppDriver.rule(true);

	@Before
	public void setUp() throws Exception {
		d.login("rep");
		// the upload service the start asked for (nothing to send yet)
		d.runService(OperShopService.class);
	}

	private SQLiteDatabase db() {
		return ((CrmApplication) d.app).getSQLDatabase();
	}

	/** The first value of the column in the rows that match (null: no row). */
	private String value(String table, String column, String where, String... args) {
		Cursor c = db().query(table, new String[] {column}, where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Taps the main menu tile with the name and returns the screen it opens. */
	private <T extends Activity> T tile(String name, Class<T> screen) {
		d.tile((MainActivity) d.current, name);
		return d.waitFor(screen, 10);
	}

	/** Taps the row of the list whose name text is the shop's short name. */
	private void tapShop(Activity screen, int listId, String name) {
		ListView list = (ListView) screen.findViewById(listId);
		d.row(list, AppDriver.rowOf(list, name));
	}

	/** Taps the photo view of the screen; the camera returns a picture; the photo screen is left. */
	private void takePhoto(Activity screen, int viewId) throws Exception {
		d.tap(screen.findViewById(viewId));
		assertTrue(d.singlePhoto(screen).isFinishing());
	}

	/** Picks the area (the picker's default county) and the street at the index on the screen. */
	private void pickArea(Activity screen, int street) {
		d.tap(screen.findViewById(R.id.text_city));
		Dialog picker = ShadowDialog.getLatestDialog();
		d.tap(picker.findViewById(R.id.btn_datetime_sure));
		Spinner streets = (Spinner) screen.findViewById(R.id.spinner_street);
		streets.setSelection(street);
		d.idle();
		((Spinner) screen.findViewById(R.id.spinner_tower)).setSelection(3);
		d.idle();
	}

	@Test
	public void baseDataDownloadFillsTheTables() throws Exception {
		// the rep's route (101): its weekdays, its eleven shops and no other route's shop, the commodities
		assertEquals(7, AppDriver.count("table_basic_route", null));
		assertEquals("1;2;3", value("table_basic_route", "strshopid", "weektype=?", "1"));
		assertEquals("10101", value("table_basic_route", "routeid", "weektype=?", "1"));
		assertEquals(11, AppDriver.count("table_basic_shop", "shopid > 0"));
		assertEquals("老王副食店", value("table_basic_shop", "shortname", "shopid=?", "4"));
		assertEquals(0, AppDriver.count("table_basic_shop", "shopid=?", "11"));
		assertTrue(AppDriver.count("table_basic_commodity", null) > 0);
		assertTrue(AppDriver.count("table_basic_district", null) > 0);
		assertEquals(2, AppDriver.count("table_basic_kasystem", null));  // the server's two KA systems
	}

	@Test
	public void editedPhoneIsSentAndShown() throws Exception {
		DatamaintenanceActivity list = tile("资料维护", DatamaintenanceActivity.class);
		tapShop(list, R.id.data_maintenance_listview, "老王副食店");
		YLShopInfoActivity shop = d.waitFor(YLShopInfoActivity.class, 10);
		takePhoto(shop, R.id.takepic);
		d.type(R.id.tel, "13912345678");
		pickArea(shop, 1);
		d.type(R.id.licence, "L123456");
		d.type(R.id.et_oper_text, "电话变更");
		d.click(R.id.common_btn_right);
		assertTrue(AppDriver.dialogText(), shop.isFinishing());
		d.runService(OperShopService.class);

		JSONArray form = d.lastUpload(OPER, 1).getJSONArray("Form");
		assertEquals("Modify", d.lastUpload(OPER, 1).getString("OperType"));
		assertEquals(4, form.getIntValue(0));
		assertEquals("13912345678", form.getString(6));
		assertTrue(d.waitUntil(() -> Integer.valueOf(1).equals(intValue("CheckState", "4"))
				&& intValue("ApplyId", "4") > 0, 20));
		assertEquals("13912345678", value("table_basic_shop", "linkmobile", "shopid=?", "4"));
		// the server's shop query (as the base data download asks it) shows the change
		org.json.JSONObject ask = new org.json.JSONObject("{QueryResultNo:{BeginNo:1,EndNo:500},"
				+ "QueryInfo:['2000-01-01 00:00:00'," + Global.G.getRouteId() + "]}");
		org.json.JSONArray rows = HttpRequest.sendPostRequest(Global.G.getJsonUrl(), "Up_R_QueryShop", ask)
				.getJSONObject("B").getJSONArray("Form");
		org.json.JSONObject row = null;
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("ShopID") == 4) {
				row = rows.getJSONObject(i);
			}
		}
		assertEquals("13912345678", row.getString("LinkMobile"));
		assertEquals(1, row.getInt("CheckState"));
		assertEquals((int) intValue("ApplyId", "4"), row.getInt("ApplyId"));
	}

	@Test
	public void retakeWhosePictureCannotBeReadKeepsTheFirstPhoto() throws Exception {
		DatamaintenanceActivity list = tile("资料维护", DatamaintenanceActivity.class);
		tapShop(list, R.id.data_maintenance_listview, "老王副食店");
		YLShopInfoActivity shop = d.waitFor(YLShopInfoActivity.class, 10);
		d.tap(shop.findViewById(R.id.takepic));
		SinglePhotoActivity photo = d.waitFor(SinglePhotoActivity.class, 10);
		d.shoot(photo);
		// the retake's camera leaves a file that is no picture, which the phone cannot decode
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		d.tap(photo.findViewById(R.id.retake_pic));
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		try (FileOutputStream out = new FileOutputStream(Constant.FILE_IMAGE_DIR + "photo.jpg")) {
			out.write("no picture".getBytes());
		}
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		d.idle();
		assertEquals("获取拍照照片失败", ShadowToast.getTextOfLatestToast());
		d.tap(photo.findViewById(R.id.common_btn_left));
		d.current = shop;
		// the screen returns the first photo, whose row and picture are still there
		String id = String.valueOf(shadowOf(photo).getResultIntent().getIntExtra("Id", 0));
		assertEquals(id, value("table_work_photo", "photoid", "photoid=?", id));
		assertTrue(new File(Constant.FILE_IMAGE_DIR + id + ".jpg").exists());
	}

	private Integer intValue(String column, String shopId) {
		String v = value("table_basic_shop", column, "shopid=?", shopId);
		return v == null ? null : Integer.valueOf(v);
	}

	/** The first text field (id edit) of the view tree. */
	private static TextView firstEdit(View v) {
		if (v.getId() == R.id.edit && v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void exactSearchFindsByPartOfTheName() throws Exception {
		tile("资料维护", DatamaintenanceActivity.class);
		d.click(R.id.common_btn_right);
		ExactitudeQueryActivity query = d.waitFor(ExactitudeQueryActivity.class, 10);
		// all fields empty: the app's own check
		d.tap(query.findViewById(R.id.common_btn_right));
		assertEquals("查询条件不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(d.current == query);

		firstEdit(query.getWindow().getDecorView()).setText("便利");
		d.tap(query.findViewById(R.id.common_btn_right));
		ExactitudeQueryListActivity result = d.waitFor(ExactitudeQueryListActivity.class, 10);
		ListView lv = (ListView) result.findViewById(R.id.exactitude_query_result_listview);
		String shown = AppDriver.rows(lv);
		assertEquals(shown, 2, lv.getAdapter().getCount());
		assertTrue(shown, shown.contains("好邻居便利店") && shown.contains("7-11便利店"));
	}

	/** From the new-shop list: fills the new-shop screen with the name and submits it. */
	private YLAddNewShopActivity addShop(String name) throws Exception {
		d.click(R.id.bottom_btn4);
		YLAddNewShopActivity add = d.waitFor(YLAddNewShopActivity.class, 10);
		takePhoto(add, R.id.takepic);
		d.type(R.id.name, name);
		d.type(R.id.juridical_person, "刘明");
		d.type(R.id.tel, "13700001111");
		d.type(R.id.address, "北京市朝阳区幸福里3号");
		d.type(R.id.licence, "L778899");
		// the position, picked on the map screen from the GPS fix
		d.tap(add.findViewById(R.id.layout_gps));
		SelectAddressBDMapActivity map = d.waitFor(SelectAddressBDMapActivity.class, 10);
		d.click(R.id.common_btn_right);
		d.confirm();
		assertTrue(map.isFinishing());
		shadowOf(add).receiveResult(new Intent(add, SelectAddressBDMapActivity.class),
				shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		d.current = add;
		((Spinner) add.findViewById(R.id.channel)).setSelection(1);
		((Spinner) add.findViewById(R.id.sp_potential)).setSelection(1);
		((Spinner) add.findViewById(R.id.ifkastore)).setSelection(1);
		d.idle();
		pickArea(add, 1);
		d.click(R.id.common_btn_right);
		d.confirm();
		assertTrue(AppDriver.dialogText(), add.isFinishing());
		return add;
	}

	@Test
	public void newShopIsStoredSentAndGetsTheApplyId() throws Exception {
		MainActivity main = (MainActivity) d.current;
		AddShopListActivity list = tile("新增门店", AddShopListActivity.class);
		addShop("幸福里便利店");
		// stored on the phone with a temporary (negative) id, then sent
		assertEquals(1, AppDriver.count("table_basic_shop", "customername=?", "幸福里便利店"));
		d.runService(OperShopService.class);
		JSONObject sent = d.lastUpload(OPER, 1);
		assertEquals("Add", sent.getString("OperType"));
		assertEquals("幸福里便利店", sent.getJSONArray("Form").getString(0));
		assertEquals("13700001111", sent.getJSONArray("Form").getString(5));
		// the server's application id and check state come back into the shop row
		assertTrue(d.waitUntil(() -> "1".equals(value("table_basic_shop", "CheckState", "customername=?", "幸福里便利店"))
				&& Integer.parseInt(value("table_basic_shop", "ApplyId", "customername=?", "幸福里便利店")) > 0, 20));
		assertEquals("0", value("table_basic_shop", "shopid", "customername=?", "幸福里便利店"));
		// the list of shops not yet approved shows it
		list = (AddShopListActivity) d.open(new Intent(d.app, AddShopListActivity.class));
		tapShop(list, R.id.data_maintenance_listview, "幸福里便利店");
		assertNotNull(d.waitFor(YLShopInfoActivity.class, 10));
		// logged out and in again: the base data download, asking for the shops changed since, ends,
		// and the work performance counts the shop among the shops added this month and still plans
		// today's route
		d.logout(main);
		assertNotNull(d.login("rep"));
		tile("工作绩效", WorkPerformanceActivity.class);
		assertTrue(d.screenText(), d.screenText().matches("(?s).*当天已拜访 \\| \\d+ \\| 1 \\| [1-9]\\d* \\| .*"));
	}

	@Test
	public void routeShopIsDeletedThenTheDeleteCancelled() throws Exception {
		DelShopListActivity list = tile("删除门店", DelShopListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.data_maintenance_listview);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		YLShopInfoActivity shop = d.waitFor(YLShopInfoActivity.class, 10);
		int shopId = shop.getIntent().getIntExtra("shopId", 0);
		String id = String.valueOf(shopId);
		takePhoto(shop, R.id.layout_take_oper_photo);
		d.type(R.id.et_oper_text, "门店已关闭");
		assertEquals("删除门店", ((TextView) shop.findViewById(R.id.bottom_btn4)).getText().toString());
		d.click(R.id.bottom_btn4);
		d.confirm();
		assertTrue(shop.isFinishing());
		d.runService(OperShopService.class);
		JSONObject del = d.lastUpload(OPER, 1);
		assertEquals("Del", del.getString("OperType"));
		assertEquals(shopId, del.getJSONArray("Form").getIntValue(0));
		assertEquals("门店已关闭", del.getJSONArray("Form").getString(1));
		assertTrue(d.waitUntil(() -> "2".equals(value("table_basic_shop", "OperType", "shopid=?", id))
				&& Integer.parseInt(value("table_basic_shop", "ApplyId", "shopid=?", id)) > 0, 20));
		String applyId = value("table_basic_shop", "ApplyId", "shopid=?", id);

		// the same shop again: the button now cancels the pending delete
		d.current = list;
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		shop = d.waitFor(YLShopInfoActivity.class, 10);
		assertEquals("取消删除", ((TextView) shop.findViewById(R.id.bottom_btn4)).getText().toString());
		d.click(R.id.bottom_btn4);
		d.confirm();
		d.runService(OperShopService.class);
		JSONObject cancel = d.lastUpload(OPER, 2);
		assertEquals(d.server.getUploads(OPER).toString(), "CancelDel", cancel.getString("OperType"));
		assertEquals(applyId, cancel.getJSONArray("Form").getString(0));
		assertTrue(d.waitUntil(() -> "-1".equals(value("table_basic_shop", "OperType", "shopid=?", id))
				&& "0".equals(value("table_basic_shop", "CheckState", "shopid=?", id)), 20));
	}

	@Test
	public void requestsWithoutTheirPhotoAreRefused() throws Exception {
		// a new shop
		tile("新增门店", AddShopListActivity.class);
		d.click(R.id.bottom_btn4);
		YLAddNewShopActivity add = d.waitFor(YLAddNewShopActivity.class, 10);
		d.click(R.id.common_btn_right);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("店头照片为必填项，请拍摄店头照片"));
		assertTrue(!add.isFinishing());
		// an edit
		d.open(new Intent(d.app, DatamaintenanceActivity.class));
		tapShop(d.current, R.id.data_maintenance_listview, "老王副食店");
		YLShopInfoActivity edit = d.waitFor(YLShopInfoActivity.class, 10);
		d.click(R.id.common_btn_right);
		assertEquals("店头照片为必填项，请拍摄店头照片", ShadowToast.getTextOfLatestToast());
		// a delete
		DelShopListActivity list = (DelShopListActivity) d.open(new Intent(d.app, DelShopListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.data_maintenance_listview);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		d.waitFor(YLShopInfoActivity.class, 10);
		d.type(R.id.et_oper_text, "门店已关闭");
		d.click(R.id.bottom_btn4);
		assertEquals("请执行照片采集", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing() && !d.current.isFinishing());
		assertEquals(0, d.server.getUploads(OPER).size());
	}

	@Test
	public void newShopTheServerAlreadyHasIsNotSentAgain() throws Exception {
		// another route's shop: not on this phone, known to the server
		tile("新增门店", AddShopListActivity.class);
		addShop("家乐福(双井店)");
		String tempId = value("table_basic_shop", "shopid", "customername=?", "家乐福(双井店)");
		assertTrue(Integer.parseInt(tempId) < 0);
		assertEquals(1, AppDriver.count("table_work_add_newshop", "shopid=?", tempId));
		d.runService(OperShopService.class);
		assertEquals("Add", d.lastUpload(OPER, 1).getString("OperType"));
		// the server answers Repeat: the request and its photo are dropped
		assertTrue(d.waitUntil(() -> AppDriver.count("table_work_add_newshop", "shopid=?", tempId) == 0, 20));
		assertEquals(0, AppDriver.count("table_work_photo", "pictype=801 and eventflag=?", tempId));
		Thread.sleep(500);
		assertEquals(1, d.server.getUploads(OPER).size());
	}
}
