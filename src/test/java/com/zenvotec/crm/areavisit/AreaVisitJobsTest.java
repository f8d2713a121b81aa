package com.zenvotec.crm.areavisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.ScreenStack;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.roadshow.AddSaleCommodityActivity;
import com.zenvotec.crm.roadshow.RoadShowDetailActivity;
import com.zenvotec.crm.roadshow.RoadShowScheduleActivity;
import com.zenvotec.crm.roadshow.RoadShowStepActivity;
import com.zenvotec.crm.roadshow.SaleAmountActivityGroup;
import com.zenvotec.crm.shopmanage.ShopDetailTabActivity;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.pssbf.AddDeliverStockActivity;
import com.zenvotec.crm.visit.pssbf.DeliverSuggestActivity;
import com.zenvotec.crm.visit.pssbf.DeliverVisitActivity;
import com.zenvotec.crm.visit.pssbf.DeliverVisitDetailActivity;
import com.zenvotec.crm.visit.pssbf.PSSBFVisitActivity;
import com.zenvotec.crm.visit.pssbf.StockControlActivity;
import com.zenvotec.crm.visit.pssbf.StockTakingActivity;
import com.zenvotec.crm.visit.sccf.MarketShopListActivity;
import com.zenvotec.crm.visit.sccf.MarketVisitActivity;
import com.zenvotec.crm.visit.sccf.MarketVisitContentActivity;
import com.zenvotec.crm.visit.sdzf.QueryShopBySpreaderActivity;
import com.zenvotec.crm.visit.sdzf.QueryShopBySpreaderList;
import com.zenvotec.crm.visit.sdzf.SDZFAddCommodityManageActivity;
import com.zenvotec.crm.visit.sdzf.SDZFCommodityManageActivity;
import com.zenvotec.crm.visit.xtbf.POSMActivity;
import com.zenvotec.crm.visit.xtbf.ShopSynergyActivity;
import com.zenvotec.crm.visit.xtbf.SkuActivity;
import com.zenvotec.crm.visit.xtbf.StartVisitActivity;
import com.zenvotec.crm.visit.xtbf.SurveyContentActivity;
import com.zenvotec.crm.visit.xtbf.SynergyDetailVisitActivity;
import com.zenvotec.crm.visit.xtbf.SynergyShopDetailActivity;
import com.zenvotec.crm.visit.xtbf.SynergyShopMemoActivity;
import com.zenvotec.crm.visit.xtbf.SynergyVisitActivity;
import com.zenvotec.crm.visit.xtbf.TripPrepareActivity;
import com.zenvotec.crm.visiteffect.VisiteffectActivity;
import com.zenvotec.crm.visiteffect.VisiteffectCircsActivity;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Distributor visit, co-visit, market inspection, terminal registration, road show and visit
 * effect, each from the app's start against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaVisitJobsTest {
	@Rule
	public final AppDriver d = AppDriver.rule(true);
	private final ScreenStack nav = new ScreenStack(d);

	/** The texts of every row of the list with the id. */
	private String rows(int listId) {
		return AppDriver.rows((AdapterView<?>) nav.current().findViewById(listId));
	}

	@Test
	public void visitEffectOfYesterdayShowsTheServersCounts() throws Exception {
		d.tile(d.login("rep"), "拜访效果");
		nav.next(VisiteffectActivity.class);
		nav.click(R.id.btn_second);
		nav.next(VisiteffectCircsActivity.class);
		String table = d.screenText();
		// the seed's past visits of route 101: 3 shop visits and 1 distributor visit yesterday
		assertTrue(table, table.contains("门店拜访 | 3 | ") && table.contains("配送商拜访 | 1 | "));
	}

	/** Adds a stock-taking row: the deliverer's n-th SKU with the counted number. */
	private void addStock(int sku, String counted) {
		nav.click(R.id.addrecord);
		nav.next(AddDeliverStockActivity.class);
		nav.click(R.id.commodityname);
		nav.next(CommodityListActivity.class);
		nav.row(R.id.commodity_listview, sku);
		nav.back();
		nav.type(R.id.bignum, counted);
		nav.click(R.id.common_btn_right);
		nav.back();
	}

	@Test
	public void distributorVisitWithTwoStockRowsIsUploaded() throws Exception {
		d.tile(d.login("rep"), "经销商拜访");
		nav.next(DeliverVisitActivity.class);
		assertTrue(rows(R.id.weekday_listview), rows(R.id.weekday_listview).contains("朝阳配送站"));
		nav.row(R.id.weekday_listview, 0);
		nav.next(DeliverVisitDetailActivity.class);
		nav.click(R.id.bottom_btn4);
		nav.next(PSSBFVisitActivity.class);
		nav.row(R.id.visit_listview, 0);
		nav.next(DeliverSuggestActivity.class);
		nav.type(R.id.content, "新品政策已宣导");
		nav.click(R.id.common_btn_right);
		nav.back();
		// no finishing before the stock control
		nav.click(R.id.bottom_btn4);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请执行库存管理"));

		nav.row(R.id.visit_listview, 4);
		nav.next(StockControlActivity.class);
		nav.row(R.id.visit_listview, 1);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先执行仓库全景拍照"));
		nav.row(R.id.visit_listview, 0);
		nav.photo();
		nav.row(R.id.visit_listview, 1);
		nav.next(StockTakingActivity.class);
		addStock(0, "30");
		addStock(1, "12");
		// stock rows need a stock photo
		nav.click(R.id.common_btn_left);
		nav.confirm();
		nav.next(MultiPhotoActivity.class);
		nav.gridPhoto();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.common_btn_left);
		nav.back();

		// finishing too early is refused
		nav.click(R.id.bottom_btn4);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("拜访时长不允许小于30分钟"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		nav.click(R.id.bottom_btn4);
		nav.confirm();
		d.runService(VisitService.class);
		JSONArray form = d.lastUpload("Up_DeliverVisit", 1).getJSONArray("Form");
		assertEquals(14, form.getIntValue(0));
		assertEquals(1, form.getIntValue(1));
		assertEquals("新品政策已宣导", form.getString(6));
		// commodity, system stock, counted stock of each row
		assertEquals("1,120,30;4,80,12;", form.getString(10));
	}

	/** A stock row whose screen is recreated (a rotation) after the SKU is picked is saved with the number typed then. */
	@Test
	public void stockRowSavedAfterRotation() throws Exception {
		d.tile(d.login("rep"), "经销商拜访");
		nav.next(DeliverVisitActivity.class);
		nav.row(R.id.weekday_listview, 0);
		nav.next(DeliverVisitDetailActivity.class);
		nav.click(R.id.bottom_btn4);
		nav.next(PSSBFVisitActivity.class);
		nav.row(R.id.visit_listview, 4);
		nav.next(StockControlActivity.class);
		nav.row(R.id.visit_listview, 0);
		nav.photo();
		nav.row(R.id.visit_listview, 1);
		nav.next(StockTakingActivity.class);
		nav.click(R.id.addrecord);
		AddDeliverStockActivity add = nav.next(AddDeliverStockActivity.class);
		nav.click(R.id.commodityname);
		nav.next(CommodityListActivity.class);
		nav.row(R.id.commodity_listview, 0);
		nav.back();
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(add, state);
		Activity rotated = Robolectric.buildActivity(AddDeliverStockActivity.class, add.getIntent()).setup(state).get();
		d.idle();
		((TextView) rotated.findViewById(R.id.bignum)).setText("30");
		d.tap(rotated.findViewById(R.id.common_btn_right));
		assertTrue(rotated.isFinishing());
		assertEquals(1, AppDriver.count("table_work_deliver_stock_msg", "realstock='30'"));
	}

	/** Rates a score row of the survey screen: the picker set to the value, confirmed. */
	private void score(int rowId, int value) {
		nav.click(rowId);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(value - 1);
		d.tap(picker.findViewById(R.id.btn_datetime_sure));
	}

	/** On a shop's visit screen: storefront photo, survey scores with SKU and POSM, memo, finish. */
	private void visitShop(int[] scoreRows) throws Exception {
		nav.row(R.id.visit_listview, 1);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先执行店头合照"));
		nav.row(R.id.visit_listview, 0);
		nav.photo();
		nav.row(R.id.visit_listview, 1);
		if (scoreRows.length == 10) {
			nav.next(SurveyContentActivity.class);
		} else {
			nav.next(MarketVisitContentActivity.class);
		}
		for (int i = 0; i < scoreRows.length; i++) {
			score(scoreRows[i], 8);
		}
		nav.click(scoreRows.length == 10 ? R.id.skuinput_layout : R.id.complete_hint);
		nav.next(SkuActivity.class);
		nav.type(R.id.suk_edt, "6");
		nav.click(R.id.common_btn_right);
		nav.back();
		nav.click(scoreRows.length == 10 ? R.id.posinput_layout : R.id.posm_hint);
		nav.next(POSMActivity.class);
		nav.type(R.id.suk_edt, "3");
		nav.click(R.id.layout_takephoto);
		nav.next(MultiPhotoActivity.class);
		nav.gridPhoto();
		nav.type(R.id.suk_edt, "3");
		nav.click(R.id.common_btn_right);
		nav.back();
		nav.click(R.id.common_btn_right);
		nav.back();
		if (scoreRows.length == 10) {
			// the survey's total is the sum of its ten scores
			assertEquals(80, ((CrmApplication) d.app).getVisitInfo().getTotalScore());
		}
		nav.row(R.id.visit_listview, 2);
		nav.next(SynergyShopMemoActivity.class);
		nav.type(R.id.content, "陈列整齐");
		nav.click(R.id.common_btn_right);
		nav.back();
		// a rotation before finishing keeps the visit's start and what was entered
		String start = ((CrmApplication) d.app).getVisitInfo().getStartTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		nav.current().recreate();
		d.idle();
		d.current = nav.current();
		assertEquals(start, ((CrmApplication) d.app).getVisitInfo().getStartTime());
		nav.click(R.id.bottom_btn4);
		nav.confirm();
		nav.back();
	}

	private static final int[] SURVEY = {R.id.serve_layout, R.id.standard_layout, R.id.data_layout,
		R.id.maintain_layout, R.id.complete_layout, R.id.posm_layout, R.id.price_layout, R.id.stock_layout,
		R.id.sale_layout, R.id.time_layout};

	@Test
	public void coVisitOfTwoShopsClosesThePlanAndIsUploaded() throws Exception {
		coVisitPlanOf("manager", "张伟");
		nav.row(R.id.weekday_listview, 0);
		nav.next(TripPrepareActivity.class);
		nav.row(R.id.visit_listview, 0);
		nav.photo();
		nav.click(R.id.common_btn_left);
		nav.back();
		// the plan (attr 4) cannot close before its shops are visited
		nav.click(R.id.over);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("拜访门店数未达到要求"));

		nav.row(R.id.weekday_listview, 1);
		nav.next(ShopSynergyActivity.class);
		for (int shop = 0; shop < 2; shop++) {
			nav.row(R.id.weekday_listview, shop);
			nav.next(SynergyShopDetailActivity.class);
			nav.click(R.id.start);
			nav.next(StartVisitActivity.class);
			visitShop(SURVEY);
		}
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.over);
		nav.confirm();
		nav.back();
		nav.row(R.id.weekday_listview, 0);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("此协访计划已完成"));

		d.runService(VisitService.class);
		// the plan's attr 4 picks the CX upload for both shops
		JSONArray form = d.lastUpload("Up_CXGoVisit", 2).getJSONArray("Form");
		// plan, person, shop, then the ten scores
		assertEquals(11, form.getIntValue(0));
		assertEquals(101, form.getIntValue(1));
		assertEquals(2, form.getIntValue(2));
		assertEquals(8, form.getIntValue(7));
		assertEquals("陈列整齐", form.getString(19));
		// the shops' storefront photos go up under the plan and shop of the server's answer
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> {
			d.runStartedServices();
			return d.server.getUploads("Up_Photo2").stream()
					.filter(p -> p.getIntValue("PhotoType") == PhotoType.XTBF_DTHZ.ordinal()).count() == 2;
		}, 30));
	}

	@Test
	public void supervisorsCoVisitPlanListsTheShopsOfThePersonVisited() throws Exception {
		coVisitPlanOf("supervisor", "李娜");
		nav.row(R.id.weekday_listview, 1);
		nav.next(ShopSynergyActivity.class);
		assertTrue(d.screenText(), d.screenText().contains("门店协访(2/2)"));
		assertTrue(rows(R.id.weekday_listview), rows(R.id.weekday_listview).contains("快客便利店"));
		// 快客便利店 (shop 12) visited first: one of the two shops left, the plan still open
		nav.row(R.id.weekday_listview, 1);
		nav.next(SynergyShopDetailActivity.class);
		nav.click(R.id.start);
		nav.next(StartVisitActivity.class);
		visitShop(SURVEY);
		assertTrue(d.screenText(), d.screenText().contains("门店协访(1/2)"));
	}

	/** From the role's 协同拜访 tile to its first plan, which co-visits the person. */
	private void coVisitPlanOf(String role, String person) throws Exception {
		d.tile(d.login(role), "协同拜访");
		nav.next(SynergyVisitActivity.class);
		assertTrue(rows(R.id.weekday_listview), rows(R.id.weekday_listview).contains(person));
		nav.row(R.id.weekday_listview, 0);
		nav.next(SynergyDetailVisitActivity.class);
	}

	@Test
	public void marketInspectionOfAShopIsUploaded() throws Exception {
		d.tile(d.login("manager"), "市场巡查");
		nav.next(MarketVisitActivity.class);
		nav.row(R.id.weekday_listview, 0);
		nav.next(MarketShopListActivity.class);
		assertTrue(rows(R.id.weekday_listview), rows(R.id.weekday_listview).contains("京客隆(望京店)"));
		// the inspection cannot end before its shops are inspected
		nav.click(R.id.bottom_btn4);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("已查访0家门店，至少还需要查访2家门店才能完毕"));
		nav.row(R.id.weekday_listview, 0);
		nav.next(SynergyShopDetailActivity.class);
		nav.click(R.id.start);
		nav.next(StartVisitActivity.class);
		visitShop(new int[] {R.id.serve_layout, R.id.complete_layout, R.id.posm_layout, R.id.price_layout,
			R.id.case_layout, R.id.stock_layout, R.id.sale_layout, R.id.time_layout});
		assertTrue(d.screenText(), d.screenText().contains("市场查访(1/2)"));

		d.runService(VisitService.class);
		JSONArray form = d.lastUpload("Up_MarketVisit", 1).getJSONArray("Form");
		// plan, person (0: area inspection), shop, then the eight scores, SKU and POSM counts, memo
		assertEquals(13, form.getIntValue(0));
		assertEquals(3, form.getIntValue(2));
		assertEquals(8, form.getIntValue(14));
		assertEquals(6, form.getIntValue(15));
		assertEquals(3, form.getIntValue(16));
		assertEquals("陈列整齐", form.getString(17));
	}

	@Test
	public void shopFoundBySpreaderQueryIsVisitedAndUploaded() throws Exception {
		d.tile(d.login("rep"), "终端登记");
		nav.next(QueryShopBySpreaderActivity.class);
		nav.type(R.id.name_edit, "永辉超市亦庄店朝阳区示例路十三号");
		nav.click(R.id.query);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("名称不能大于15个字符"));
		nav.type(R.id.name_edit, "");
		nav.type(R.id.address, "没有这个地址");
		nav.click(R.id.query);
		assertTrue(ScreenStack.dialog(), d.waitUntil(() -> ScreenStack.dialog().contains("没有查询到相应的门店记录"), 10));
		nav.type(R.id.address, "");
		// a shop of another route (102), fetched from the server
		nav.type(R.id.tele_edit, "13800000012");
		nav.click(R.id.query);
		nav.next(QueryShopBySpreaderList.class);
		assertEquals("快客便利店", rows(R.id.listview).trim());
		nav.row(R.id.listview, 0);
		nav.next(ShopVisitInfoActivityGroup.class);
		assertTrue(d.server.getRequestLog().contains("Up_QueryShopDetailBySpreader"));
		// its detail tab: the phone row dials the shop, the address row shows it on the map
		nav.tab("detail", ShopDetailTabActivity.class);
		String detail = AppDriver.rows(AppDriver.all(nav.current().getWindow().getDecorView(), ListView.class).get(0));
		assertTrue(detail, detail.contains("配送商： 朝阳配送站"));
		nav.formRow(3);
		assertEquals("tel:13800000012", shadowOf(d.app).getNextStartedActivity().getDataString());
		nav.formRow(5);
		assertEquals(MapActivity.class.getName(), shadowOf(d.app).getNextStartedActivity().getComponent().getClassName());
		nav.closeTab();
		nav.click(R.id.bottom_btn4);
		nav.confirm();
		nav.next(VisitShopStepActivity.class);
		nav.row(R.id.listview, 0);
		nav.photo();
		nav.row(R.id.listview, 1);
		nav.next(MultiPhotoActivity.class);
		nav.gridPhoto();
		nav.row(R.id.listview, 4);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请进行主力品管理"));
		// main product: its price
		nav.row(R.id.listview, 3);
		nav.next(SDZFCommodityManageActivity.class);
		nav.click(R.id.addrecord);
		nav.next(SDZFAddCommodityManageActivity.class);
		nav.click(R.id.choose_commodity);
		nav.next(ExpandableSelectCommodityActivity.class);
		nav.pickCommodity(0, 0);
		nav.type(R.id.price_edt, "3.50");
		nav.click(R.id.common_btn_right);
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.common_btn_left);
		nav.back();
		// main competitor: a promotion price
		nav.row(R.id.listview, 4);
		nav.competitorPrice("2.80");
		nav.click(R.id.common_btn_right);
		nav.confirm();
		if (ScreenStack.dialog().contains("自评")) {
			d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		}
		d.runService(VisitService.class);
		JSONArray form = d.lastUpload("Up_VisitBySpreader", 1).getJSONArray("Form");
		assertEquals(12, form.getIntValue(0));
	}

	/** On the sales tab: picks the first scale of the n-th product and saves the sold boxes. */
	private void sale(int product, String boxes) {
		nav.click(R.id.view_choose_commodity);
		nav.next(ExpandableSelectCommodityActivity.class);
		nav.pickCommodity(product, 0);
		nav.type(R.id.edit_store_bignum, boxes);
		nav.type(R.id.edit_store_smallnum, "0");
		nav.click(R.id.bottom_btn1);
	}

	@Test
	public void roadShowDayWithSalesOfTwoProductsIsUploaded() throws Exception {
		d.tile(d.login("rep"), "路演");
		nav.next(RoadShowScheduleActivity.class);
		int today = GpsUtils.getWeekday() - 1;
		nav.row(R.id.listview, today);
		nav.next(RoadShowDetailActivity.class);
		assertTrue(d.screenText(), d.screenText().contains("花生牛奶新品路演"));
		nav.clickText("活动开始");
		nav.next(RoadShowStepActivity.class);
		// the steps go in order: no setting-up photos before the parking photo
		nav.row(R.id.listview, 1);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先执行泊车到位拍照"));
		for (int step = 0; step < 4; step++) {
			nav.row(R.id.listview, step);
			if (step == 0 || step == 3) {
				nav.photo();
			} else {
				nav.next(MultiPhotoActivity.class);
				nav.gridPhoto();
			}
		}
		nav.row(R.id.listview, 4);
		nav.next(SaleAmountActivityGroup.class);
		// its tab of products sold
		nav.openTab(AddSaleCommodityActivity.class, new Intent().putExtra("ShopId", 1));
		// a phone's spinner reports "nothing selected" for setSelection(-1); Robolectric's calls
		// onItemSelected with -1, so the app's listener gets what a phone gives it
		Spinner scale = (Spinner) nav.current().findViewById(R.id.spinner_commodityscale);
		AdapterView.OnItemSelectedListener app = scale.getOnItemSelectedListener();
		scale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
				if (pos >= 0) {
					app.onItemSelected(p, v, pos, id);
				} else {
					app.onNothingSelected(p);
				}
			}

			public void onNothingSelected(AdapterView<?> p) {
				app.onNothingSelected(p);
			}
		});
		sale(0, "5");
		sale(1, "3");
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.bottom_btn1);
		nav.confirm();
		d.runService(VisitService.class);
		JSONArray form = d.lastUpload("Up_Perform", 1).getJSONArray("Form");
		assertEquals(1, form.getIntValue(0));
		// product, boxes, bottles of each sale
		assertEquals(2, form.getString(5).split(";").length);
		assertTrue(form.getString(5), form.getString(5).matches("\\d+,5,0;\\d+,3,0"));
	}
}
