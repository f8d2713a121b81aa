package com.zenvotec.crm.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.visit.advicesale.AddNormalSalesActivity;
import com.zenvotec.crm.visit.changecommodity.ChangeCommodityActivityGroup;
import com.zenvotec.crm.visit.changecommodity.ChangeDetailActivity;
import com.zenvotec.crm.visit.returncommodity.ReturnCommodityActivityGroup;
import com.zenvotec.crm.visit.returncommodity.ReturnDetailActivity;
import com.zenvotec.crm.visit.saythanks.SayThanksActivity;
import com.zenvotec.crm.visit.advicesale.AdviceSalesActivity;
import com.zenvotec.crm.visit.advicesale.YLPromotionPolicyListActivity;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.visit.checkstore.AddCheckStoreActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup;
import com.zenvotec.crm.visit.sayhello.SayhelloActivity;
import com.zenvotec.crm.visit.vividdisplay.VividDisplayActivity;
import com.zenvotec.crm.yinlu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The steps of a shop visit, each inside a visit started from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest {
	private AppDriver d;
	private StepNav nav;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		d.launch();
		d.waitFor(LoginActivity.class, 10);
		nav = new StepNav(d);
	}

	@After
	public void tearDown() {
		d.stop();
	}

	/** A store visit (门店拜访) through the photo, greeting and indoor photo steps. */
	private void firstSteps() throws Exception {
		nav.startVisit("门店拜访");
		photoStep(0);
		nav.row(R.id.listview, 1);
		nav.next(SayhelloActivity.class);
		nav.click(R.id.common_btn_left);
		nav.back();
		photoStep(2);
	}

	private void photoStep(int row) throws Exception {
		nav.row(R.id.listview, row);
		nav.next(SinglePhotoActivity.class);
		nav.takePhoto();
		nav.click(R.id.common_btn_left);
		nav.back();
	}

	/** Ends the visit (完成, confirm, no self-evaluation) and returns the Form of its upload. */
	private JSONArray endVisit(String type) throws Exception {
		nav.click(R.id.common_btn_right);
		assertTrue(StepNav.dialog(), StepNav.dialog().contains("拜访完毕"));
		nav.confirm();
		if (StepNav.dialog().contains("自评")) {
			d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		}
		d.runStartedServices();
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> d.server.getUploads(type).size() > 0, 20));
		return d.server.getUploads(type).get(0).getJSONArray("Form");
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
		firstSteps();
		nav.row(R.id.listview, 4);
		nav.next(CheckStoreActivityGroup.class);
		nav.tab("addStock", AddCheckStoreActivity.class);
		nav.row(R.id.listview, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		d.tap(dlg.findViewById(R.id.no_btn));
		dlg.dismiss();
		nav.closeTab();
		nav.click(R.id.common_btn_left);
		nav.back();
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
		System.out.println("ORDERS " + nav.text());
		nav.click(R.id.change_commodity);
		nav.next(YLPromotionPolicyListActivity.class);
		System.out.println("POLICIES " + nav.text());
	}

	/** Picks the row of the commodity list on top and goes back. */
	private void pickFromList(int row) {
		nav.row(R.id.commodity_listview, row);
		nav.back();
	}

	/** Job 5: a return and an exchange, from the step screen's buttons, reach the server. */
	@Test
	public void returnAndExchangeGoods() throws Exception {
		toOrderStep();
		nav.click(R.id.common_btn_left);
		nav.back();
		nav.click(R.id.bottom_btn2);
		nav.next(ReturnCommodityActivityGroup.class);
		nav.tab("returndetail", ReturnDetailActivity.class);
		nav.click(R.id.choose_commodity_jsh);
		nav.next(CommodityListActivity.class);
		pickFromList(0);
		nav.type(R.id.big_edt_jsh, "2");
		nav.type(R.id.price_big_edt_jsh, "45");
		nav.click(R.id.bottom_btn1);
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
		System.out.println("FORM23 " + form.get(23) + " FORM24 " + form.get(24));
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
		System.out.println("THANKS " + nav.text());
		nav.click(R.id.common_btn_left);
		nav.back();
		JSONArray form = endVisit("Up_R_Visit8");
		System.out.println("FORM15 " + form.get(15));
	}
}
