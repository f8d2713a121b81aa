package com.zenvotec.crm.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.assetmanage.AssetDetailActivity;
import com.zenvotec.crm.assetmanage.AssetListActivity;
import com.zenvotec.crm.assetmanage.AssetManageGroupActivity;
import com.zenvotec.crm.assetmanage.AssetStatusChangeActivity;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.vividdisplay.VividDisplayActivity;
import com.zenvotec.crm.shopmanage.SelectShopActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Asset applications and status changes, from the asset tile. */
@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest {
	@Rule
	public final Office o = new Office();
	private AssetManageGroupActivity group;

	@Before
	public void setUp() throws Exception {
		o.login("rep");
		group = o.tile("资产管理", AssetManageGroupActivity.class);
	}

	/** The system hands a finished screen's result to the screen that asked for it. */
	private static void deliver(Activity to, int requestCode, Activity from) throws Exception {
		java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(to, requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void applyForAnAssetWithDepositAndContract() throws Exception {
		AssetDetailActivity apply = (AssetDetailActivity) o.d.tab(group, "add");
		o.select(R.id.spinner_asset_type, 0);
		o.select(R.id.spinner_asset_no, 0);
		o.select(R.id.spinner_deposit, 1);
		o.d.click(R.id.txt_shop);
		SelectShopActivity shops = o.d.waitFor(SelectShopActivity.class, 10);
		o.d.row((ListView) shops.findViewById(R.id.listview), 0);
		assertTrue(shops.isFinishing());
		deliver(apply, 1, shops);
		o.d.current = apply;

		String begin = GpsUtils.getDate();
		o.d.click(R.id.txt_begindate);
		o.pickDate(begin, 0, 0);
		// a contract ending under three months after its start is refused by the app
		o.d.click(R.id.txt_enddate);
		o.pickDate(GpsUtils.getNextDateString(begin, 80), 0, 0);
		assertEquals("结束日期不得早于开始日期后三个月", AppDriver.warning());
		String end = GpsUtils.getNextDateString(begin, 365);
		o.d.current = apply;
		o.d.click(R.id.txt_enddate);
		o.pickDate(end, 0, 0);

		o.d.click(R.id.layout_takepic);
		o.multiPhoto(apply);
		((EditText) apply.findViewById(R.id.edt_remark)).setText("门口位置");
		o.d.click(R.id.bottom_btn1);
		assertTrue(o.d.waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()), 20));

		JSONArray f = o.d.server.getUploads("Up_R_AssetApply").get(0).getJSONArray("Form");
		assertEquals(1, f.getIntValue(1));
		assertEquals(1, f.getIntValue(2));
		assertEquals(begin, f.getString(4));
		assertEquals(end, f.getString(5));
		assertEquals("1000", f.getString(6));
		assertEquals("门口位置", f.getString(10));
		// the application is kept with the server's contract number; its photo carries the ApplyId
		List<String> contract = AppDriver.column("table_basic_manasset", "ContractNo", "AssetId=?", "1");
		assertEquals(1, contract.size());
		String applyId = contract.get(0).substring(2);
		assertTrue(contract.get(0), contract.get(0).startsWith("HT") && Integer.parseInt(applyId) > 0);
		assertEquals("[" + applyId + "]", AppDriver.column("table_work_photo", "eventid", "eventflag=?", "1").toString());
		o.d.runStartedServices();
		assertTrue(o.d.waitUntil(() -> o.d.server.getUploads("Up_Photo2").size() + o.d.server.getUploads("Up_Photo3").size() > 0, 30));
		// after the next login the application is found by its asset number
		o.relogin("rep");
		AssetListActivity list = (AssetListActivity) o.d.tab(o.tile("资产管理", AssetManageGroupActivity.class), "total");
		((EditText) list.findViewById(R.id.keyword)).setText("ZC2026001");
		assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void repairRequestFromTheAssetList() throws Exception {
		AssetListActivity list = (AssetListActivity) o.d.tab(group, "total");
		ListView lv = (ListView) list.findViewById(R.id.listview);
		o.d.row(lv, AppDriver.rowOf(lv, "ZC2026003"));
		AssetDetailActivity detail = o.d.waitFor(AssetDetailActivity.class, 10);
		o.d.click(R.id.bottom_btn1);
		AssetStatusChangeActivity change = o.d.waitFor(AssetStatusChangeActivity.class, 10);
		o.d.choose(R.id.spinner_apply_type, "报修申请");
		o.d.click(R.id.common_btn_right);
		assertEquals("请输入故障描述", AppDriver.warning());
		o.d.current = change;
		((EditText) change.findViewById(R.id.edt_fault)).setText("冰柜不制冷");
		((EditText) change.findViewById(R.id.edt_remark)).setText("影响陈列");
		o.d.click(R.id.common_btn_right);
		assertTrue(o.d.waitUntil(change::isFinishing, 20));
		JSONArray f = o.d.server.getUploads("Up_R_AssetModify").get(0).getJSONArray("Form");
		assertEquals(3, f.getIntValue(2));
		assertEquals("影响陈列", f.getString(3));
		assertEquals("冰柜不制冷", f.getString(6));
		assertEquals(1, AppDriver.column("table_work_assetstatus_change", "assetid", "assetid=?", "3").size());
		// after the next login the asset still lists as a repair request under review, with its repair order
		o.relogin("rep");
		list = (AssetListActivity) o.d.tab(o.tile("资产管理", AssetManageGroupActivity.class), "total");
		lv = (ListView) list.findViewById(R.id.listview);
		View row = lv.getAdapter().getView(AppDriver.rowOf(lv, "ZC2026003"), null, lv);
		assertEquals("报修申请\n审核中", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());
		assertEquals("[影响陈列]", AppDriver.column("table_basic_asset_repair", "Reason", "AssetId=?", "3").toString());
	}

	@Test
	public void assetCheckDuringAVisitIsCarriedByTheVisitUpload() throws Exception {
		o.d.current = o.main;
		group.finish();
		// temporary outsourced visits go to shops off today's route: one returns its asset, the other's is repaired
		String route = ";" + RouteDB.getCurShopIdStr(((CrmApplication) o.d.app).getSQLDatabase(), GpsUtils.getWeekday()) + ";";
		String returnShop = route.contains(";8;") ? "社区小卖部" : "张记烟酒店";
		String repairShop = route.contains(";4;") ? "7-11便利店" : "老王副食店";
		// the vivid display step of a visit lists the shop's assets
		VisitShopStepActivity s = o.startVisit("外包拜访", returnShop);
		int shopId = s.getIntent().getIntExtra("ShopID", 0);
		o.photoStep(s, 0);
		o.d.row((ListView) s.findViewById(R.id.listview), 1);
		VividDisplayActivity vivid = o.d.waitFor(VividDisplayActivity.class, 10);
		o.d.click(R.id.view5);
		AssetListActivity list = o.d.waitFor(AssetListActivity.class, 10);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, lv.getAdapter().getCount());
		o.d.row(lv, 0);
		View row = lv.getAdapter().getView(0, null, lv);
		// the asset check photo
		o.d.tap(row.findViewById(R.id.btn_left));
		o.multiPhoto(list);
		// a return to stock, kept with the visit
		row = lv.getAdapter().getView(0, null, lv);
		o.d.tap(row.findViewById(R.id.btn_middle));
		AssetStatusChangeActivity change = o.d.waitFor(AssetStatusChangeActivity.class, 10);
		o.d.choose(R.id.spinner_apply_type, "退库申请");
		o.d.click(R.id.common_btn_right);
		assertEquals("请输入退库单号", AppDriver.warning());
		o.d.current = change;
		((EditText) change.findViewById(R.id.edt_back)).setText("TK0001");
		((EditText) change.findViewById(R.id.edt_remark)).setText("门店停业");
		o.d.click(R.id.common_btn_right);
		assertTrue(change.isFinishing());
		assertTrue(o.d.server.getUploads("Up_R_AssetModify").isEmpty());
		List<String> kept = AppDriver.column("table_work_assetstatus_change", "BackBillNo", null);
		assertEquals("[TK0001]", kept.toString());
		String assetNo = AppDriver.column("table_work_assetstatus_change", "AssetNo", null).get(0);

		o.d.current = vivid;
		o.gridPhoto(vivid, R.id.view3);
		o.gridPhoto(vivid, R.id.view4);
		o.d.outOfStockStep(s, 2);
		o.d.row((ListView) s.findViewById(R.id.listview), 3);
		JSONArray form = o.finishVisit(s, "Up_R_VehicleVisit8");
		assertEquals(shopId, form.getIntValue(0));
		assertTrue(form.toString(), form.toString().contains("TK0001") && form.toString().contains("门店停业"));
		// the order step's screen, never walked, left unopened; the other shop's asset is sent for
		// repair (修理中) from the asset list
		shadowOf(o.d.app).clearNextStartedActivities();
		list = (AssetListActivity) o.d.tab(o.tile("资产管理", AssetManageGroupActivity.class), "total");
		lv = (ListView) list.findViewById(R.id.listview);
		o.d.row(lv, AppDriver.rowOf(lv, repairShop));
		o.d.waitFor(AssetDetailActivity.class, 10);
		o.d.click(R.id.bottom_btn1);
		change = o.d.waitFor(AssetStatusChangeActivity.class, 10);
		o.d.choose(R.id.spinner_apply_type, "报修申请");
		o.d.choose(R.id.spinner_repair_type, "修理中");
		((EditText) change.findViewById(R.id.edt_fault)).setText("冰柜不制冷");
		o.d.click(R.id.common_btn_right);
		assertTrue(o.d.waitUntil(change::isFinishing, 20));
		// after the next login the returned asset lists as a return under review
		o.relogin("rep");
		list = (AssetListActivity) o.d.tab(o.tile("资产管理", AssetManageGroupActivity.class), "total");
		lv = (ListView) list.findViewById(R.id.listview);
		row = lv.getAdapter().getView(AppDriver.rowOf(lv, assetNo), null, lv);
		assertEquals("退库申请\n审核中", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());

		// a temporary visit to that shop finishes the repair (修理完毕) in its 资产巡检's 维修单
		s = o.startVisit("外包拜访", repairShop);
		o.photoStep(s, 0);
		o.d.row((ListView) s.findViewById(R.id.listview), 1);
		vivid = o.d.waitFor(VividDisplayActivity.class, 10);
		o.d.click(R.id.view5);
		list = o.d.waitFor(AssetListActivity.class, 10);
		lv = (ListView) list.findViewById(R.id.listview);
		o.d.row(lv, 0);
		o.d.tap(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_left));
		o.multiPhoto(list);
		o.d.tap(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_right));
		change = o.d.waitFor(AssetStatusChangeActivity.class, 10);
		o.d.choose(R.id.spinner_repair_type, "修理完毕");
		((EditText) change.findViewById(R.id.edt_repair_content)).setText("更换温控器");
		((EditText) change.findViewById(R.id.edt_remark)).setText("温控器损坏");
		o.d.click(R.id.common_btn_right);
		assertTrue(change.isFinishing());
		o.gridPhoto(vivid, R.id.view3);
		o.gridPhoto(vivid, R.id.view4);
		o.d.outOfStockStep(s, 2);
		o.d.row((ListView) s.findViewById(R.id.listview), 3);
		o.d.current = s;
		o.d.endVisit();
		o.d.runStartedServices();
		form = o.d.lastUpload("Up_R_VehicleVisit8", 2).getJSONArray("Form");
		// the upload says the repair is done; after the next login the asset lists as the seed's repaired ZC2026003 does
		assertTrue(form.getString(20), form.getString(20).startsWith("[[7,"));
		shadowOf(o.d.app).clearNextStartedActivities();
		o.relogin("rep");
		list = (AssetListActivity) o.d.tab(o.tile("资产管理", AssetManageGroupActivity.class), "total");
		lv = (ListView) list.findViewById(R.id.listview);
		row = lv.getAdapter().getView(AppDriver.rowOf(lv, repairShop), null, lv);
		assertEquals("领用申请\n审核通过", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());
	}
}
