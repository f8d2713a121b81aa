package com.zenvotec.crm.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.ScreenStack;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.visit.advicesale.AddNormalSalesActivity;
import com.zenvotec.crm.visit.changecommodity.ChangeCommodityActivityGroup;
import com.zenvotec.crm.visit.communication.ShopCommunicationActivity;
import com.zenvotec.crm.visit.communication.ShopCommunicationActivityGroup;
import com.zenvotec.crm.visit.maincomodity.CommodityManageActivity;
import com.zenvotec.crm.visit.maincomodity.YLAddCommodityManageActivity;
import com.zenvotec.crm.visit.planorder.AddOrderFormActivity;
import com.zenvotec.crm.visit.planorder.OrderFormPlanActivity;
import com.zenvotec.crm.visit.promotioner.PromotionPersonListActivity;
import com.zenvotec.crm.visit.promotioner.PromotionPersonStatusActivity;
import com.zenvotec.crm.visit.changecommodity.ChangeDetailActivity;
import com.zenvotec.crm.visit.returncommodity.ReturnCommodityActivityGroup;
import com.zenvotec.crm.visit.returncommodity.ReturnDetailActivity;
import com.zenvotec.crm.visit.saythanks.SayThanksActivity;
import com.zenvotec.crm.visit.advicesale.AdviceSalesActivity;
import com.zenvotec.crm.visit.displaypolicy.DisplayPolicyActivity;
import com.zenvotec.crm.visit.displaypolicy.DisplayPolicyDetailActivity;
import com.zenvotec.crm.visit.displaypolicy.FeeDisplayListActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.visit.advicesale.YLPromotionPolicyDetailActivity;
import com.zenvotec.crm.visit.advicesale.YLPromotionPolicyGiftActivity;
import com.zenvotec.crm.visit.advicesale.YLPromotionPolicyListActivity;
import com.zenvotec.crm.assetmanage.AssetListActivity;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.visit.vividcheck.VividCheckActivity;
import com.zenvotec.crm.visit.checkstore.AddCheckStoreActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup;
import com.zenvotec.crm.visit.sayhello.SayhelloActivity;
import com.zenvotec.crm.visit.vividdisplay.VividDisplayActivity;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.visit.calendar.VisitCalendarActivity;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The steps of a shop visit, each inside a visit started from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest {
	@Rule
	public final AppDriver d = AppDriver.rule(true);
	private final ScreenStack nav = new ScreenStack(d);
	private MainActivity main;

	/**
	 * Logs in as the rep, taps the tile, today's weekday, the first shop of today's route that
	 * can be visited now, 开始拜访 and confirms; confirms the shop's position when asked.
	 */
	private VisitShopStepActivity startVisit(String tile) throws Exception {
		d.tile(main = d.login("rep"), tile);
		nav.next(VisitCalendarActivity.class);
		nav.row(R.id.poi_grid, GpsUtils.getWeekday() - 1);
		nav.next(VisitWeekdayActivity.class);
		ListView shops = (ListView) nav.current().findViewById(R.id.listview);
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			nav.row(R.id.listview, i);
			nav.next(ShopDetailActivity.class);
			View start = nav.current().findViewById(R.id.bottom_btn);
			if (start.getVisibility() == View.VISIBLE) {
				nav.click(R.id.bottom_btn1);
				if (ScreenStack.dialog().contains("确定开始拜访")) {
					nav.confirm();
					Intent in = nav.waitStarted();
					if (in.getComponent().getClassName().equals(SelectAddressBDMapActivity.class.getName())) {
						nav.open(in, SelectAddressBDMapActivity.class);
						nav.click(R.id.common_btn_right);
						nav.confirm();
						in = nav.waitStarted();
					}
					return nav.open(in, VisitShopStepActivity.class);
				}
				// a shop that is not visited (a head warehouse): skipped with a reason, as a rep would
				nav.click(R.id.bottom_btn4);
				nav.next(JumpVisitActivity.class);
				nav.type(R.id.jump_reason, "总仓无需拜访");
				nav.click(R.id.common_btn_right);
				nav.back();
				continue;
			}
			nav.finishTop();
		}
		throw new AssertionError("no shop to visit today");
	}

	/** A store visit (门店拜访) through the photo, greeting, indoor photo and display steps. */
	private void firstSteps() throws Exception {
		firstSteps(false);
	}

	/** As firstSteps(), a display policy registered on the display step if asked. */
	private void firstSteps(boolean policy) throws Exception {
		startVisit("门店拜访");
		photoStep(0);
		nav.row(R.id.listview, 1);
		nav.next(SayhelloActivity.class);
		nav.click(R.id.common_btn_left);
		nav.back();
		photoStep(2);
		nav.row(R.id.listview, 3);
		nav.next(VividDisplayActivity.class);
		if (policy) {
			registerPolicyAndTakeFeePhoto();
		}
		nav.click(R.id.view5);
		nav.next(AssetListActivity.class);
		nav.assetPhotos();
		nav.click(R.id.common_btn_left);
		nav.back();
	}

	private void photoStep(int row) throws Exception {
		nav.row(R.id.listview, row);
		nav.photo();
	}

	/** Ends the visit (完成, confirm, no self-evaluation) and returns the Form of its upload. */
	private JSONArray endVisit(String type) throws Exception {
		nav.click(R.id.common_btn_right);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("拜访完毕"));
		nav.confirm();
		if (ScreenStack.dialog().contains("自评")) {
			d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		}
		d.runStartedServices();
		// the finished visit (isJump 2); a shop skipped before it is uploaded too
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> finished(type) != null, 20));
		return finished(type);
	}

	private JSONArray finished(String type) {
		for (com.alibaba.fastjson.JSONObject up : d.server.getUploads(type)) {
			if (up.getJSONArray("Form").getIntValue(8) == 2) {
				return up.getJSONArray("Form");
			}
		}
		return null;
	}

	/** Rows of the visit's table for the shop now visited. */
	private int rows(String table, String where) {
		CrmApplication app = (CrmApplication) d.app;
		Cursor c = app.getSQLDatabase().query(table, null, "visittime=?" + (where == null ? "" : " and " + where),
				new String[] {app.getVisitInfo().getStartTime()}, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The list of a TableView screen. */
	private static ListView table(android.app.Activity a) {
		ViewGroup t = (ViewGroup) a.findViewById(R.id.tableview);
		return (ListView) t.getChildAt(t.getChildCount() - 1);
	}

	/** In the stock dialog: the commodity has stock, made in the month picked (1 = this month). */
	private static void stock(Dialog dlg, int month) {
		dlg.findViewById(R.id.yes_btn).performClick();
		ViewGroup rowsView = (ViewGroup) dlg.findViewById(R.id.content_layout);
		View row = rowsView.getChildAt(rowsView.getChildCount() - 1);
		((Spinner) row.findViewById(R.id.spinner_month)).setSelection(month);
	}

	/** Job 1: two products counted, one deleted from the summary; the other reaches the server. */
	@Test
	public void stockCheckCountsTwoProductsAndDeletesOne() throws Exception {
		firstSteps();
		nav.row(R.id.listview, 4);
		nav.next(CheckStoreActivityGroup.class);
		nav.tab("addStock", AddCheckStoreActivity.class);
		nav.row(R.id.listview, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		stock(dlg, 1);
		d.tap(dlg.findViewById(R.id.common_btn_right));
		stock(dlg, 2);
		dlg.dismiss();
		assertEquals(2, rows("table_work_check_store", "hasstore=1"));
		nav.closeTab();
		CheckStoreActivity total = nav.tab("total", CheckStoreActivity.class);
		ListView list = table(total);
		assertEquals(2, list.getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		nav.click(R.id.bottom_btn3);
		nav.confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, rows("table_work_check_store", "commdityid=2"));
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 5);
		nav.next(AdviceSalesActivity.class);
		nav.click(R.id.common_btn_left);
		nav.back();
		JSONArray form = endVisit("Up_R_Visit8");
		assertTrue(form.getString(10), form.getString(10).startsWith("2,"));
	}

	/** Steps 0-4 done (stock: one product without stock), then the order step opens. */
	private void toOrderStep() throws Exception {
		toOrderStep(false);
	}

	private void toOrderStep(boolean policy) throws Exception {
		firstSteps(policy);
		nav.outOfStockStep(4);
		nav.row(R.id.listview, 5);
		nav.next(AdviceSalesActivity.class);
	}

	/** On the order list: a normal order line of the commodity picked, in boxes. */
	private void normalOrder(int group, int child, String boxes) throws Exception {
		nav.click(R.id.back_commodity);
		nav.next(AddNormalSalesActivity.class);
		nav.clickText("请选择");
		nav.next(ExpandableSelectCommodityActivity.class);
		nav.pickCommodity(group, child);
		nav.fields().get(0).setText(boxes);
		nav.click(R.id.common_btn_left);
		nav.back();
	}

	/** Job 2: a normal order of two products and a buy-and-gift order under a promotion policy. */
	@Test
	public void normalOrderOfTwoProductsAndBuyAndGiftOrder() throws Exception {
		toOrderStep();
		normalOrder(0, 0, "3");
		normalOrder(1, 0, "2");
		assertEquals(2, rows("table_work_sales_order", "type=0"));
		buyAndGiftOrder();
		nav.click(R.id.common_btn_left);
		nav.back();
		JSONArray form = endVisit("Up_R_Visit8");
		assertTrue(form.getString(15), form.getString(15).startsWith("1,3,0,") && form.getString(15).contains(";2,2,0,"));
		assertTrue(form.getString(12), form.getString(12).startsWith("1,1,1,5,0,"));
		assertTrue(form.getString(13), form.getString(13).startsWith("1,1,1,1,0,"));
	}

	/** On the order list: a buy-and-gift order, 5 boxes reach the policy's level 1, which gives 1 box. */
	private void buyAndGiftOrder() throws Exception {
		nav.click(R.id.change_commodity);
		nav.next(YLPromotionPolicyListActivity.class);
		nav.row(R.id.record_listview, 0);
		nav.next(YLPromotionPolicyDetailActivity.class);
		nav.type(R.id.bignum, "5");
		nav.click(R.id.save_btn);
		nav.click(R.id.bottom_btn4);
		nav.next(YLPromotionPolicyGiftActivity.class);
		nav.click(R.id.text_company);
		nav.type(R.id.bignum, "1");
		nav.click(R.id.save_btn);
		nav.click(R.id.common_btn_right);
		nav.back();
		nav.back();
		nav.back();
		assertEquals(1, rows("table_work_sales_order", "type=1 and policyid=1 and level=1"));
	}

	/** On the display step: registers the shop's display policy, then takes its fee photo. */
	private void registerPolicyAndTakeFeePhoto() throws Exception {
		nav.click(R.id.view1);
		nav.next(DisplayPolicyActivity.class);
		nav.row(R.id.record_listview, 0);
		LocalActivityManager tabs = nav.next(DisplayPolicyDetailActivity.class).getLocalActivityManager();
		android.app.Activity detail = tabs.getActivity("detail");
		((Spinner) detail.findViewById(R.id.spinner_franchiser)).setSelection(1);
		((android.widget.EditText) detail.findViewById(R.id.location)).setText("入口端架");
		((Spinner) detail.findViewById(R.id.spinner_display_type)).setSelection(1);
		((android.widget.EditText) tabs.getActivity("gift").findViewById(R.id.gift_total_money)).setText("300");
		nav.click(R.id.common_btn_right);
		nav.confirm();
		nav.back();
		assertEquals(1, rows("table_other_display_register", "DisplayID=1 and State=3"));
		assertEquals(1, rows("table_basic_display_registe", "DisplayID=1 and Pos='入口端架'"));
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.view2);
		nav.next(FeeDisplayListActivity.class);
		nav.row(R.id.record_listview, 0);
		nav.next(DisplayPolicyDetailActivity.class);
		nav.click(R.id.bottom_btn4);
		nav.next(MultiPhotoActivity.class);
		nav.gridPhoto();
		for (int i = 0; i < 2; i++) {
			nav.click(R.id.common_btn_left);
			nav.back();
		}
	}

	/** Job 3: a display policy registered and its fee photo taken; both reach the server. */
	@Test
	@Config(shadows = ScreenStack.StartingTabHost.class)
	public void displayPolicyRegisteredWithFeePhoto() throws Exception {
		toOrderStep(true);
		nav.click(R.id.common_btn_left);
		nav.back();
		JSONArray form = endVisit("Up_R_Visit8");
		assertTrue(form.getString(18), form.getString(18).startsWith("[[1,\"入口端架\",\"1\",\"端架\","));
		assertEquals("1,0,300", form.getString(20));
		// the photos go up once the visit is acked (VisitService starts UploadPhotoService)
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> {
			d.runStartedServices();
			return java.util.stream.Stream.concat(d.server.getUploads("Up_Photo2").stream(), d.server.getUploads("Up_Photo3").stream())
					.anyMatch(p -> p.getIntValue("PhotoType") == PhotoType.JGBF_FYPZ.ordinal());
		}, 30));
	}

	/** Picks the row of the commodity list on top and goes back. */
	private void pickFromList(int row) {
		nav.row(R.id.commodity_listview, row);
		nav.back();
	}

	/** From the step screen: a return of 2 of the first commodity at 45, saved. */
	private void returnTwoOfTheFirstAt45() {
		nav.click(R.id.bottom_btn2);
		nav.next(ReturnCommodityActivityGroup.class);
		nav.tab("returndetail", ReturnDetailActivity.class);
		nav.click(R.id.choose_commodity_jsh);
		nav.next(CommodityListActivity.class);
		pickFromList(0);
		nav.type(R.id.big_edt_jsh, "2");
		nav.type(R.id.price_big_edt_jsh, "45");
		nav.click(R.id.bottom_btn1);
	}

	/** Job 5: a return and an exchange, from the step screen's buttons, reach the server (beside a buy-and-gift order). */
	@Test
	public void returnAndExchangeGoods() throws Exception {
		toOrderStep();
		buyAndGiftOrder();
		nav.click(R.id.common_btn_left);
		nav.back();
		returnTwoOfTheFirstAt45();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.bottom_btn3);
		nav.next(ChangeCommodityActivityGroup.class);
		nav.tab("returndetail", ChangeDetailActivity.class);
		nav.click(R.id.choose_commodity_jsh);
		nav.next(CommodityListActivity.class);
		pickFromList(0);
		nav.type(R.id.big_edt_jsh, "1");
		nav.click(R.id.bottom_btn1);
		assertEquals("请选择目标品项", ShadowToast.getTextOfLatestToast());
		nav.click(R.id.choose_commodity_jgbf);
		nav.next(CommodityListActivity.class);
		pickFromList(1);
		nav.type(R.id.big_edt_jgbf, "1");
		nav.click(R.id.bottom_btn1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
		assertEquals(1, rows("table_work_return_commodity", null));
		assertEquals(1, rows("table_work_change_commodity", null));
		JSONArray form = endVisit("Up_R_Visit8");
		assertEquals("1,2,0", form.getString(23));
		assertTrue(form.getString(24), form.getString(24).startsWith("1,1,0,2,1,0"));
		// a new install gets the shop back as visited with an order: its buy-and-gift order
		d.reinstall(main);
		d.login("rep");
		assertEquals(1, AppDriver.count("table_basic_visitedshop", "hasorder=3 and shopid=" + form.getIntValue(2)));
	}

	/** A return saved, its quantity changed and saved again: the row holds the second quantity. */
	@Test
	public void returnSavedTwiceKeepsTheSecondQuantity() throws Exception {
		startVisit("门店拜访");
		returnTwoOfTheFirstAt45();
		nav.type(R.id.big_edt_jsh, "3");
		nav.click(R.id.bottom_btn1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("table_work_return_commodity", "bignum='3'"));
	}

	/** The first date after today whose route (as downloaded) holds the shop now visited, as SayThanks shows it. */
	private String nextVisit() {
		CrmApplication app = (CrmApplication) d.app;
		String shop = String.valueOf(app.getVisitInfo().getShopId());
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int k = 1; k < 7; k++) {
			c.add(java.util.Calendar.DATE, 1);
			int weekday = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			Cursor r = app.getSQLDatabase().query("table_basic_route", new String[] {"strshopid"}, "weektype=?",
					new String[] {String.valueOf(weekday)}, null, null, null);
			boolean has = r.moveToFirst() && java.util.Arrays.asList(r.getString(0).split(";")).contains(shop);
			r.close();
			if (has) {
				return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + "  "
						+ new String[] {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"}[weekday - 1];
			}
		}
		throw new AssertionError("shop " + shop + " on no other day");
	}

	/** Job 6: greeting, then thanks with the next visit date from the route and this visit's counts. */
	@Test
	public void greetingAndThanksShowNextVisitDate() throws Exception {
		toOrderStep();
		normalOrder(0, 0, "1");
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 6);
		nav.next(SayThanksActivity.class);
		assertEquals(nextVisit(), ((android.widget.TextView) nav.current().findViewById(R.id.time)).getText().toString());
		assertEquals("(1)", ((android.widget.TextView) nav.current().findViewById(R.id.order_num)).getText().toString());
		nav.click(R.id.common_btn_left);
		nav.back();
		JSONArray form = endVisit("Up_R_Visit8");
		assertTrue(form.getString(15), form.getString(15).startsWith("1,1,0"));
		// a new install gets the shop back from the server as visited with an order
		d.reinstall(main);
		d.login("rep");
		assertEquals(1, AppDriver.count("table_basic_visitedshop", "hasorder=3 and shopid=" + form.getIntValue(2)));
	}

	/** A KA visit (KA巡查) through the storefront photo, asset inspection and a main product record. */
	private void kaFirstSteps() throws Exception {
		startVisit("KA巡查");
		photoStep(0);
		nav.row(R.id.listview, 2);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先执行资产巡检"));
		nav.row(R.id.listview, 1);
		nav.next(VividCheckActivity.class);
		ListView items = (ListView) nav.current().findViewById(R.id.weekday_listview);
		nav.row(R.id.weekday_listview, items.getAdapter().getCount() - 1);
		nav.next(AssetListActivity.class);
		nav.assetPhotos();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 3);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请进行主力品管理"));
		nav.row(R.id.listview, 2);
		nav.next(CommodityManageActivity.class);
		// commodity 2 under the name of commodity 1: a second scale of the first commodity
		SQLiteDatabase db = ((CrmApplication) d.app).getSQLDatabase();
		String name2 = AppDriver.column("table_basic_commodity", "commodityname", "commodityid=2").get(0);
		db.execSQL("UPDATE table_basic_commodity SET commodityname=(SELECT commodityname FROM table_basic_commodity WHERE commodityid=1) WHERE commodityid=2");
		nav.click(R.id.addrecord);
		nav.next(YLAddCommodityManageActivity.class);
		// the spinner reports a selection when it lays it out, as on a phone
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			nav.click(R.id.choose_commodity);
			nav.next(ExpandableSelectCommodityActivity.class);
			nav.pickCommodity(0, 0);
			// each scale picked, also right after another and after the production date, is the one saved
			Spinner scales = (Spinner) nav.current().findViewById(R.id.commodityscale);
			scales.setSelection(1);
			d.idle();
			nav.click(R.id.date_layout);
			((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			d.idle();
			scales.setSelection(0);
			d.idle();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		d.tap(nav.current().findViewById(R.id.nostore));
		nav.click(R.id.common_btn_right);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("table_work_commodity_manage", "commdityid=1"));
		db.execSQL("UPDATE table_basic_commodity SET commodityname=? WHERE commodityid=2", new Object[] {name2});
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.common_btn_left);
		nav.back();
	}

	/** Job 4: the KA steps: main products, competitor record, order plan, shop communication. */
	@Test
	public void kaStepsReachTheServer() throws Exception {
		kaFirstSteps();
		nav.row(R.id.listview, 4);
		nav.competitorPrice("2.80");
		nav.row(R.id.listview, 5);
		nav.next(OrderFormPlanActivity.class);
		nav.click(R.id.addrecord);
		nav.next(AddOrderFormActivity.class);
		nav.formRow(0);
		nav.next(CommodityListActivity.class);
		pickFromList(0);
		nav.fields().get(0).setText("4");
		nav.finishTop();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 6);
		nav.next(ShopCommunicationActivityGroup.class);
		nav.tabInGroup("detail", ShopCommunicationActivity.class);
		((Spinner) nav.current().findViewById(R.id.memo_type)).setSelection(1);
		nav.type(R.id.memo_info, "端架需要补货");
		nav.click(R.id.bottom_btn4);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
		assertEquals(1, rows("table_work_commodity_manage", null));
		assertEquals(1, rows("table_work_competition", null));
		assertEquals(1, rows("table_work_orderplan", null));
		assertEquals(1, rows("table_work_shop_communication", null));
		JSONArray form = endVisit("Up_R_KAVisit5");
		assertTrue(form.getString(14), form.getString(14).startsWith("1,"));
		assertEquals("[[1,\"端架\",\"2.8\"]]", form.getString(16));
		assertEquals("1,4,0", form.getString(17));
		assertTrue(form.getString(18), form.getString(18).contains("端架需要补货"));
	}

	/** A shop communication saved twice in a visit: the shop's record of that type from an earlier visit stays. */
	@Test
	public void shopCommunicationResavedKeepsEarlierVisits() throws Exception {
		startVisit("门店拜访");
		CrmApplication app = (CrmApplication) d.app;
		int shopId = app.getVisitInfo().getShopId();
		nav.open(new Intent(d.app, ShopCommunicationActivityGroup.class).putExtra("ShopId", shopId), ShopCommunicationActivityGroup.class);
		nav.tabInGroup("detail", ShopCommunicationActivity.class);
		((Spinner) nav.current().findViewById(R.id.memo_type)).setSelection(1);
		nav.type(R.id.memo_info, "端架需要补货");
		nav.click(R.id.bottom_btn4);
		Cursor c = app.getSQLDatabase().query("table_work_shop_communication", new String[] {"item"}, "shopid=" + shopId, null, null, null, null);
		assertTrue(c.moveToFirst());
		String item = c.getString(0);
		c.close();
		android.content.ContentValues old = new android.content.ContentValues();
		old.put("shopid", shopId);
		old.put("item", item);
		old.put("result", "上次拜访的沟通");
		old.put("visittime", "2026-01-05 09:00:00");
		app.getSQLDatabase().insert("table_work_shop_communication", null, old);
		nav.type(R.id.memo_info, "端架已补货");
		nav.click(R.id.bottom_btn4);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.count("table_work_shop_communication", "visittime='2026-01-05 09:00:00' and result='上次拜访的沟通'"));
		assertEquals(1, rows("table_work_shop_communication", "result='端架已补货'"));
	}

	/** The checks the steps rest on: order of steps, a return needs a commodity, stock before leaving. */
	@Test
	public void stepsRefuseWhatIsMissing() throws Exception {
		startVisit("门店拜访");
		nav.row(R.id.listview, 1);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先检查户外广告"));
		nav.click(R.id.common_btn_right);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先检查户外广告"));
		nav.click(R.id.bottom_btn2);
		nav.next(ReturnCommodityActivityGroup.class);
		nav.tab("returndetail", ReturnDetailActivity.class);
		nav.click(R.id.bottom_btn1);
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
		photoStep(0);
		nav.row(R.id.listview, 2);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先向客户打招呼"));
		nav.row(R.id.listview, 1);
		nav.next(SayhelloActivity.class);
		assertEquals("店主" + ((CrmApplication) d.app).getVisitInfo().getShopId(),
				((android.widget.TextView) nav.current().findViewById(R.id.txt_name)).getText().toString());
		nav.click(R.id.common_btn_left);
		nav.back();
		photoStep(2);
		nav.row(R.id.listview, 3);
		nav.next(VividDisplayActivity.class);
		nav.click(R.id.view2);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("该门店没有相关可费用陈列拍照协议"));
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 4);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先执行资产巡检"));
		nav.row(R.id.listview, 3);
		nav.next(VividDisplayActivity.class);
		nav.click(R.id.view5);
		nav.next(AssetListActivity.class);
		nav.assetPhotos();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 5);
		assertTrue(ScreenStack.dialog(), ScreenStack.dialog().contains("请先检查库存"));
		nav.row(R.id.listview, 4);
		nav.next(CheckStoreActivityGroup.class);
		nav.click(R.id.common_btn_left);
		assertEquals("请检查库存是否填写完整!", ShadowToast.getTextOfLatestToast());
		assertTrue(!nav.current().isFinishing());
	}

	/** Job 4, promoter: the status of a promoter of the shop, with a photo, reaches the server. */
	@Test
	public void promoterStatusIsRecorded() throws Exception {
		kaFirstSteps();
		nav.row(R.id.listview, 3);
		nav.next(PromotionPersonListActivity.class);
		assertTrue(d.screenText(), d.screenText().contains("未拍照"));
		nav.row(R.id.listview, 0);
		nav.next(PromotionPersonStatusActivity.class);
		nav.click(R.id.common_btn_right);
		assertEquals("请选择促销员状态", ShadowToast.getTextOfLatestToast());
		d.tap(nav.current().findViewById(R.id.promotioner_on_duty));
		nav.type(R.id.promotioner_communication, "新品陈列");
		nav.click(R.id.promotioner_photo);
		nav.photo();
		nav.click(R.id.common_btn_right);
		nav.back();
		assertTrue(d.screenText(), d.screenText().contains("已拍照"));
		nav.click(R.id.common_btn_left);
		nav.back();
		assertEquals(1, rows("table_work_promotioner_manage", "status=1"));
		JSONArray form = endVisit("Up_R_KAVisit5");
		assertTrue(form.getString(15), form.getString(15).contains("新品陈列"));
	}
}
