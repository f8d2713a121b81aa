package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsVisitInfo;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.shopmanage.ExactitudeQueryActivity;
import com.zenvotec.crm.shopmanage.ExactitudeQueryListActivity;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.visit.maincomodity.CommodityManageActivity;
import com.zenvotec.crm.visit.memo.MemoRecordActivityGroup;
import com.zenvotec.crm.assetmanage.AssetListActivity;
import com.zenvotec.crm.visit.vividcheck.VividCheckActivity;
import com.zenvotec.crm.visit.vividdisplay.VividDisplayActivity;
import com.zenvotec.crm.visit.maincomodity.YLAddCommodityManageActivity;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.visit.advicesale.AdviceSalesActivity;
import com.zenvotec.crm.visit.allibaba.AllibabaResultActivity;
import com.zenvotec.crm.visit.calendar.TempVisitActivity;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.displaypolicy.HotDisplayGuideActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shop visit from the tiles to the upload, skipping, memos and the temporary visit. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
	@Rule
	public final AppDriver d = AppDriver.rule(true);
	/** The row of today's route whose shop is visited. */
	private int shopRow;

	private void row(Activity a, int listId, int pos) {
		d.row((AdapterView<?>) a.findViewById(listId), pos);
	}

	/** On a photo-grid screen (opened by the view): one picture taken. */
	private void gridPhoto(Activity from, int viewId) throws Exception {
		d.tap(from.findViewById(viewId));
		d.gridPhoto();
		d.current = from;
	}

	/** From the tile to the first shop of today's route. */
	private VisitWeekdayActivity today(String tileName) throws Exception {
		return d.today(d.login("rep"), tileName);
	}

	/**
	 * The detail of the first shop of today's route that can be visited: a KA warehouse, which is
	 * never visited, is skipped first (the skip uploaded), as a rep would.
	 */
	private ShopDetailActivity shop(VisitWeekdayActivity day) throws Exception {
		for (shopRow = 0;; shopRow++) {
			row(day, R.id.listview, shopRow);
			ShopDetailActivity detail = d.waitFor(ShopDetailActivity.class, 10);
			FormShopItem shop = ShopManageUtil.getShopDetail(((CrmApplication) d.app).getSQLDatabase(),
					detail.getIntent().getIntExtra("ShopId", 0));
			if (shop.getIsKA() != 1 || shop.getkAType() <= 0 || shop.getKAShopTypeID() != 1) {
				return detail;
			}
			d.click(R.id.bottom_btn4);
			d.waitFor(JumpVisitActivity.class, 10);
			d.type(R.id.jump_reason, "总仓不需拜访");
			d.click(R.id.common_btn_right);
			upload(Global.G.getVisitType() == Config.VisitType.YL_KAXC ? "Up_R_KAVisit5"
					: Global.G.getVisitType() == Config.VisitType.JGBF ? "Up_R_Visit8" : "Up_R_VehicleVisit8");
			// the link check run with the upload sets the app's clock (GpsUtils.getDateTime) back to the
			// server's, which this host moves a second a tap: the next shop is started once that clock
			// has passed the skip, as on a phone, where the two clocks run together
			d.waitUntil(() -> d.server.getRequestLog().contains("Up_R_LA2"), 10);
			d.waitUntil(() -> false, 1);
			String skip = AppDriver.column("table_basic_visitedshop", "max(starttime)", "1=1").get(0);
			while (GpsUtils.getDateTime().compareTo(skip) <= 0) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			}
			d.current = day;
		}
	}

	private VisitShopStepActivity startVisit(String tileName) throws Exception {
		shop(today(tileName));
		return d.startVisit();
	}

	/** Taps the step; returns to the step screen (the opened screen stays behind). */
	private void step(VisitShopStepActivity s, int pos) {
		row(s, R.id.listview, pos);
		d.current = s;
	}

	/** Ends the visit on the step screen, declines the self evaluation, runs the upload. */
	private JSONArray finish(VisitShopStepActivity s, String type) throws Exception {
		d.current = s;
		d.endVisit();
		assertTrue(s.isFinishing());
		return upload(type);
	}

	/** Runs the services the app started; the new upload of the type the server got. */
	private JSONArray upload(String type) throws Exception {
		int before = d.server.getUploads(type).size();
		d.runStartedServices();
		return d.lastUpload(type, before + 1).getJSONArray("Form");
	}

	/** The asset list of the shop (just opened from the screen): a check photo of each asset. */
	private void assets(Activity from) throws Exception {
		Activity assets = d.waitFor(AssetListActivity.class, 10);
		AdapterView<?> list = (AdapterView<?>) assets.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row(assets, R.id.listview, i);
			d.tap(list.getAdapter().getView(i, null, list).findViewById(R.id.btn_left));
			d.gridPhoto();
		}
		d.current = from;
	}

	/** JGBF: the gated steps up to the order (the greeting and order screens only opened). */
	private void jgbfSteps(VisitShopStepActivity s) throws Exception {
		d.photoStep(s, 0);
		step(s, 1);
		d.photoStep(s, 2);
		step(s, 3);
		Activity vivid = d.waitFor(VividDisplayActivity.class, 10);
		d.tap(vivid.findViewById(R.id.view5));
		assets(vivid);
		d.current = s;
		d.outOfStockStep(s, 4);
		step(s, 5);
	}

	/** YL_KAXC: storefront photo, the asset check and one main product recorded as out of stock. */
	private void kaSteps(VisitShopStepActivity s) throws Exception {
		d.photoStep(s, 0);
		step(s, 1);
		Activity vivid = d.waitFor(VividCheckActivity.class, 10);
		row(vivid, R.id.weekday_listview, ((AdapterView<?>) vivid.findViewById(R.id.weekday_listview)).getAdapter().getCount() - 1);
		assets(vivid);
		d.current = s;
		step(s, 2);
		d.waitFor(CommodityManageActivity.class, 10);
		d.click(R.id.addrecord);
		YLAddCommodityManageActivity add = d.waitFor(YLAddCommodityManageActivity.class, 10);
		d.click(R.id.choose_commodity);
		ExpandableSelectCommodityActivity pick = d.waitFor(ExpandableSelectCommodityActivity.class, 10);
		ExpandableListView tree = (ExpandableListView) pick.findViewById(R.id.commodity_listview);
		tree.expandGroup(0);
		tree.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult r = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(r.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		d.current = add;
		d.click(R.id.nostore);
		d.click(R.id.common_btn_right);
		d.current = s;
	}

	@Test
	public void jgbfVisitOfARouteShopIsUploaded() throws Exception {
		VisitWeekdayActivity day = today("门店拜访");
		shop(day);
		VisitShopStepActivity s = d.startVisit();
		int shopId = s.getIntent().getIntExtra("ShopID", 0);
		// the steps go in order
		step(s, 2);
		assertTrue(AppDriver.dialogText().contains("请先检查户外广告"));
		jgbfSteps(s);
		// the shop's last order, as the base data gave it, holds through the detail's last-visit query
		assertEquals(1, AppDriver.count("table_basic_shopsale", "type=0 and LastOrder='1,8,0' and ShopID=" + shopId));
		// ended through the self evaluation; the display guide of the shop's channel opens over it
		d.click(R.id.common_btn_right);
		d.answer("拜访完毕", true);
		d.answer("自评", true);
		assertTrue(!d.waitFor(HotDisplayGuideActivity.class, 10).isFinishing());
		// the app starts both with one Intent, which the host keeps uncopied (a phone copies it)
		d.open(new Intent(shadowOf(d.app).getNextStartedActivity()).setClass(d.app, IndustrySelfEvaluationActivity.class));
		d.click(R.id.common_btn_right);
		d.answer("结束自评", true);
		JSONArray form = upload("Up_R_Visit8");
		// the visit record names the shop
		String name = ShopManageUtil.getShopDetail(((CrmApplication) d.app).getSQLDatabase(), shopId).getShortName();
		assertEquals(1, AppDriver.count("table_work_visitrecord", "visittype='正常拜访' and shotname=?", name));
		assertEquals(shopId, form.getIntValue(2));
		assertEquals(2, form.getIntValue(8));
		// the position captured before this first visit goes with it
		assertEquals(AppDriver.LON + "," + AppDriver.LAT, form.getString(36));
		// the ack marks it uploaded; today's list shows it visited, its detail this last visit
		assertTrue(d.waitUntil(() -> AppDriver.count("table_basic_visitedshop", "isupload=1 and shopid=" + shopId) == 1, 10));
		day = (VisitWeekdayActivity) d.open(new Intent(day.getIntent()));
		AdapterView<?> list = (AdapterView<?>) day.findViewById(R.id.listview);
		assertEquals("", index(list, shopRow));
		if (list.getAdapter().getCount() > shopRow + 1) {
			assertEquals(String.valueOf(shopRow + 2), index(list, shopRow + 1));
		}
		row(day, R.id.listview, shopRow);
		d.waitFor(ShopDetailActivity.class, 10);
		assertTrue(d.screenText(), d.waitUntil(() -> d.screenText().contains(form.getString(3)), 10));
	}

	/** The number shown on the row of today's list (none once the shop is visited). */
	private String index(AdapterView<?> list, int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.index)).getText().toString();
	}

	@Test
	public void kaVisitOfARouteShopIsUploaded() throws Exception {
		VisitShopStepActivity s = startVisit("KA巡查");
		int shopId = s.getIntent().getIntExtra("ShopID", 0);
		// the last visit is asked of the KA query
		assertTrue(d.server.getRequestLog().contains("Up_R_QueryLastKAVisit"));
		// no ending without the storefront photo
		d.click(R.id.common_btn_right);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("请先执行售点店头拍照"));
		kaSteps(s);
		JSONArray form = finish(s, "Up_R_KAVisit5");
		assertEquals(shopId, form.getIntValue(0));
		assertTrue(d.waitUntil(() -> AppDriver.count("table_basic_visitedshop", "isupload=1 and shopid=" + shopId) == 1, 10));
	}

	@Test
	public void wbbfVisitSendsTheRouteVisitDateFirst() throws Exception {
		MainActivity main = d.login("rep");
		d.today(main, "外包拜访");
		// the shop of the route on no day's list, visited as a temporary visit: it orders through 零小宝
		d.click(R.id.bottom_btn4);
		d.waitFor(ExactitudeQueryActivity.class, 10);
		d.click(R.id.common_btn_right);
		Activity list = d.waitFor(ExactitudeQueryListActivity.class, 10);
		row(list, R.id.exactitude_query_result_listview, AppDriver.count("table_basic_shop", null) - 1);
		d.waitFor(ShopDetailActivity.class, 10);
		VisitShopStepActivity s = d.startVisit();
		int shopId = s.getIntent().getIntExtra("ShopID", 0);
		d.photoStep(s, 0);
		step(s, 1);
		Activity vivid = d.waitFor(VividDisplayActivity.class, 10);
		gridPhoto(vivid, R.id.view3);
		step(s, 2);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("请先执行冰冻化陈列拍照"));
		gridPhoto(vivid, R.id.view4);
		d.tap(vivid.findViewById(R.id.view5));
		assets(vivid);
		d.current = s;
		d.outOfStockStep(s, 2);
		// the phone has the 零小宝 app: it takes the order and calls the app back with it
		ComponentName lxb = new ComponentName("com.example.lxb", "com.example.lxb.Nav");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("lstlxb1688");
		shadowOf(d.app.getPackageManager()).addActivityIfNotPresent(lxb);
		shadowOf(d.app.getPackageManager()).addIntentFilterForActivity(lxb, filter);
		step(s, 3);
		Uri asked = shadowOf(d.app).getNextStartedActivity().getData();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
		String params = String.format("{\"status\":\"NORMAL\",\"storeId\":\"%s\",\"tenantStaffId\":\"%s\",\"ext\":"
				+ "{\"recommendId\":\"R88\",\"recommendTime\":\"%s\"}}", asked.getQueryParameter("storeId"),
				asked.getQueryParameter("tenantStaffId"), GpsUtils.getDateTime());
		d.open(new Intent(Intent.ACTION_VIEW, Uri.parse(asked.getQueryParameter("backUrl")).buildUpon()
				.appendQueryParameter("params", params).build()).setClass(d.app, AllibabaResultActivity.class));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
		JSONArray form = finish(s, "Up_R_VehicleVisit8");
		assertEquals(shopId, form.getIntValue(0));
		assertEquals("R88", form.getString(31));
		List<String> log = d.server.getRequestLog();
		assertTrue(log.toString(), log.indexOf("Up_R_RouteVisitDate") >= 0
				&& log.indexOf("Up_R_RouteVisitDate") < log.lastIndexOf("Up_R_VehicleVisit8"));
		assertEquals(GpsUtils.getDate(), d.server.getUploads("Up_R_RouteVisitDate").get(0).getJSONArray("Form").getString(1));
		// a second login keeps today's route day
		// (the photo screens the visit's display step asked for are left unopened)
		shadowOf(d.app).clearNextStartedActivities();
		d.logout(main);
		d.login("rep");
		assertEquals("[" + GpsUtils.getDate() + "]",
				AppDriver.column("table_basic_route", "visitDate", "weektype=" + GpsUtils.getWeekday()).toString());
	}

	@Test
	public void temporaryVisitOfAShopOffTodaysRoute() throws Exception {
		today("KA巡查");
		d.click(R.id.bottom_btn4);
		d.waitFor(ExactitudeQueryActivity.class, 10);
		// no conditions: every shop
		d.click(R.id.common_btn_right);
		Activity list = d.waitFor(ExactitudeQueryListActivity.class, 10);
		String route = RouteDB.getCurShopIdStr(((CrmApplication) d.app).getSQLDatabase(), GpsUtils.getWeekday());
		// a plain shop (not KA) off today's route
		int pos = -1;
		for (int id : new int[] {2, 4, 5, 7, 8, 10}) {
			if (!(";" + route + ";").contains(";" + id + ";")) {
				pos = id - 1;
				break;
			}
		}
		row(list, R.id.exactitude_query_result_listview, pos);
		ShopDetailActivity detail = d.waitFor(ShopDetailActivity.class, 10);
		int shopId = detail.getIntent().getIntExtra("ShopId", 0);
		assertEquals(pos + 1, shopId);
		VisitShopStepActivity s = d.startVisit();
		kaSteps(s);
		JSONArray form = finish(s, "Up_R_KAVisit5");
		assertEquals(shopId, form.getIntValue(0));
		assertEquals(1, AppDriver.count("table_work_visitrecord", "visittype='临时拜访'"));
	}

	@Test
	public void skipNeedsAReasonAndIsUploaded() throws Exception {
		MainActivity main = d.login("rep");
		VisitWeekdayActivity day = d.today(main, "门店拜访");
		row(day, R.id.listview, 0);
		ShopDetailActivity detail = d.waitFor(ShopDetailActivity.class, 10);
		int shopId = detail.getIntent().getIntExtra("ShopId", 0);
		d.click(R.id.bottom_btn4);
		JumpVisitActivity jump = d.waitFor(JumpVisitActivity.class, 10);
		d.click(R.id.common_btn_right);
		assertEquals("请输入跳过拜访原因", ShadowToast.getTextOfLatestToast());
		assertTrue(!jump.isFinishing());
		d.type(R.id.jump_reason, "门店装修停业");
		d.click(R.id.common_btn_right);
		assertTrue(jump.isFinishing());
		JSONArray form = upload("Up_R_Visit8");
		assertEquals(shopId, form.getIntValue(2));
		assertEquals(1, form.getIntValue(8));
		assertEquals("门店装修停业", form.getString(9));
		// the next shop of the route is the one to visit now
		day = (VisitWeekdayActivity) d.open(new Intent(day.getIntent()));
		row(day, R.id.listview, 1);
		d.waitFor(ShopDetailActivity.class, 10);
		assertEquals(View.VISIBLE, d.view(R.id.bottom_btn).getVisibility());
		// so too on a new install of the app (logged out, its database gone): the server gives the skip back
		d.reinstall(main);
		row(today("门店拜访"), R.id.listview, 1);
		d.waitFor(ShopDetailActivity.class, 10);
		assertEquals(View.VISIBLE, d.view(R.id.bottom_btn).getVisibility());
	}

	@Test
	public void memosAddedAndDeletedDuringAVisit() throws Exception {
		VisitShopStepActivity s = startVisit("门店拜访");
		d.click(R.id.bottom_btn4);
		Activity group = d.waitFor(MemoRecordActivityGroup.class, 10);
		Activity add = d.tab(group, "detail");
		// a memo needs its text
		d.click(R.id.bottom_btn4);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("请输入备忘详情"));
		ShadowDialog.getLatestDialog().dismiss();
		d.type(R.id.memo_info, "客户要求周三送货");
		d.click(R.id.bottom_btn4);
		((android.widget.Spinner) add.findViewById(R.id.memo_type)).setSelection(1);
		d.idle();
		d.type(R.id.memo_info, "竞品降价促销");
		d.click(R.id.bottom_btn4);
		assertTrue(d.screenText(), ((TextView) group.findViewById(R.id.tab2)).getText().toString().contains("(2)"));
		// the list: the second one deleted by a long press
		Activity list = d.tab(group, "memolist");
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		d.answer("是否要删除此项记录", true);
		assertEquals(1, lv.getAdapter().getCount());
		jgbfSteps(s);
		JSONArray notebook = finish(s, "Up_R_Visit8").getJSONArray(7);
		assertEquals(1, notebook.size());
		assertEquals("客户要求周三送货", notebook.getJSONArray(0).getString(1));
	}

	/** The last order of a shop whose small-unit count is empty opens with its line. */
	@Test
	public void lastOrderWithAnEmptySmallCountOpens() throws Exception {
		d.login("rep");
		d.open(new Intent(d.app, AdviceSalesActivity.class).putExtra("OpenType", 1).putExtra("Order", "1,8,"));
		assertTrue(d.screenText(), d.screenText().contains("花生牛奶PET500ml"));
	}

	@Test
	public void visitMemoIsSavedWithTheScreenState() throws Exception {
		startVisit("门店拜访");
		Activity notice = d.open(new Intent(d.app, VisitNoticeActivity.class));
		d.type(R.id.edit, "下次带新品样品");
		// the app goes to the background: the visit info saved then holds the memo typed so far
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(notice, new Bundle());
		assertEquals("下次带新品样品", PrefsVisitInfo.getMemoString());
	}

	@Test
	public void detailOfAShopWithNoDelivererOpens() throws Exception {
		d.tile(d.login("rep"), "临时拜访");
		Activity temp = d.waitFor(TempVisitActivity.class, 10);
		((CrmApplication) d.app).getSQLDatabase().execSQL("update table_basic_shop set strdeliverid=null where shopid=?", new Object[] {1});
		d.type(R.id.edit_search, "华联");
		row(temp, R.id.listview, 0);
		ShopDetailActivity detail = d.waitFor(ShopDetailActivity.class, 10);
		assertEquals(1, detail.getIntent().getIntExtra("ShopId", 0));
		assertTrue(d.screenText(), d.screenText().contains("配送商"));
	}

	@Test
	public void tempVisitTileSearchesAllShops() throws Exception {
		d.tile(d.login("rep"), "临时拜访");
		Activity temp = d.waitFor(TempVisitActivity.class, 10);
		AdapterView<?> list = (AdapterView<?>) temp.findViewById(R.id.listview);
		assertEquals(AppDriver.count("table_basic_shop", "customername<>''"), list.getAdapter().getCount());
		d.type(R.id.edit_search, "华联");
		list = (AdapterView<?>) temp.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		row(temp, R.id.listview, 0);
		ShopDetailActivity detail = d.waitFor(ShopDetailActivity.class, 10);
		assertEquals(1, detail.getIntent().getIntExtra("ShopId", 0));
		// its last visit (from the server) and that visit's order lines
		assertTrue(d.screenText(), d.waitUntil(() -> d.screenText().contains("2026-12-09 10:30:00"), 10));
		d.row(AppDriver.all(detail.getWindow().getDecorView(), ListView.class).get(0), 1);
		d.waitFor(AdviceSalesActivity.class, 10);
		assertTrue(d.screenText(), d.screenText().contains("花生牛奶PET500ml"));
	}

	@Test
	public void tempVisitFindsAShopByTheInitialsOfItsName() throws Exception {
		d.tile(d.login("rep"), "临时拜访");
		Activity temp = d.waitFor(TempVisitActivity.class, 10);
		// 学校小卖部: 学 lies at the end of the X initials' range
		d.type(R.id.edit_search, "xxxmb");
		assertEquals(1, ((AdapterView<?>) temp.findViewById(R.id.listview)).getAdapter().getCount());
		row(temp, R.id.listview, 0);
		assertEquals(10, d.waitFor(ShopDetailActivity.class, 10).getIntent().getIntExtra("ShopId", 0));
	}
}
