package com.zenvotec.crm.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.areaquery.AreaAssistCheckActivity;
import com.zenvotec.crm.areaquery.AreaQueryActivity;
import com.zenvotec.crm.areaquery.DisplayCheckShopDetailActivity;
import com.zenvotec.crm.areaquery.DisplayCheckShopListActivity;
import com.zenvotec.crm.areaquery.DisplayCheckShopQueryActivity;
import com.zenvotec.crm.areaquery.ShelfInformationListActivity;
import com.zenvotec.crm.areaquery.ShopInfoCheckActivity;
import com.zenvotec.crm.areaquery.UploadCheckKAShopDataActivity;
import com.zenvotec.crm.areaquery.UploadCheckShopDataActivity;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.checkrequest.CheckRequestDetailActivity;
import com.zenvotec.crm.checkrequest.CheckRequestShopListActivity;
import com.zenvotec.crm.checkrequest.CheckRequestTypeActivity;
import com.zenvotec.crm.checkrequest.RectificationMsgDetailActivity;
import com.zenvotec.crm.improvedopinion.ImprovedOpinionQueryActivity;
import com.zenvotec.crm.improvedopinion.ImprovementDetailsActivity;
import com.zenvotec.crm.improvedopinion.RouteImprovedOpinionActivity;
import com.zenvotec.crm.promotionCheck.activity.PromotionActivityPhotoActivity;
import com.zenvotec.crm.promotionCheck.activity.PromotionCheckShopDetailActivity;
import com.zenvotec.crm.promotionCheck.activity.PromotionCheckShopListActivity;
import com.zenvotec.crm.promotionCheck.activity.PromotionCheckShopQueryActivity;
import com.zenvotec.crm.promotionCheck.activity.PromotionCheckShopStepActivity;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area and promotion inspection, rectification messages and improvement opinions. */
@RunWith(RobolectricTestRunner.class)
public class InspectJobsTest {
	@Rule
	public final AppDriver d = AppDriver.rule(true);
	private Activity query;

	/** The supervisor logged in, the rectification messages the login shows closed. */
	private MainActivity supervisor() throws Exception {
		MainActivity main = d.login("supervisor");
		assertTrue(d.waitUntil(() -> String.valueOf(AppDriver.dialogText()).contains("条门店未整改"), 10));
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		return main;
	}

	private String text(int id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/** Whether the check box image shows ticked. */
	private boolean ticked(int id) {
		return shadowOf(((ImageView) d.view(id)).getDrawable()).getCreatedFromResId() == R.drawable.imageview_multi_sel;
	}

	private void row(int listId, int pos) {
		ListView lv = (ListView) d.view(listId);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		d.idle();
	}

	/** On a photo list screen: one picture through the multi-photo screen the row opens. */
	private void multiPhoto(Activity list, int rowId) throws Exception {
		d.current = list;
		d.tap(list.findViewById(rowId));
		Activity multi = d.gridPhoto();
		d.waitFor(SinglePhotoActivity.class, 5);
		d.click(R.id.common_btn_left);
		d.current = multi;
		d.click(R.id.common_btn_left);
		d.current = list;
	}

	/** From the detail screen: the scoring screen, the door photo and one display photo, then back to it. */
	private <T extends Activity> T takeCheckPhotos(Class<T> screen) throws Exception {
		d.click(R.id.bottom_btn1);
		T score = d.waitFor(screen, 10);
		d.current = score;
		d.click(R.id.mentou_takephoto);
		d.singlePhoto(score);
		multiPhoto(score, R.id.display_takephoto);
		return score;
	}

	/** From the main menu: area inspection in the mode of that row, the first shop, its detail screen. */
	private DisplayCheckShopDetailActivity openCheckShop(MainActivity main, String tile, int mode) throws Exception {
		d.tile(main, tile);
		d.waitFor(AreaQueryActivity.class, 10);
		d.waitUntil(() -> AppDriver.dialogText() != null, 10);
		row(R.id.listview, mode);
		query = d.waitFor(DisplayCheckShopQueryActivity.class, 10);
		d.choose(R.id.spinner_sales, "北京分公司");
		d.choose(R.id.spinner_service, "朝阳办事处");
		d.choose(R.id.spinner_work, "朝阳一组");
		if (mode >= 2) {
			// route modes start at today's weekday; all days
			((Spinner) d.view(R.id.spinner_route)).setSelection(0);
			d.idle();
		}
		d.click(R.id.bottom_btn1);
		d.waitFor(DisplayCheckShopListActivity.class, 10);
		row(R.id.listview_shop, 1);
		return d.waitFor(DisplayCheckShopDetailActivity.class, 10);
	}

	@Test
	public void areaInspectionDisplayModeScoredAndUploaded() throws Exception {
		MainActivity main = supervisor();
		openCheckShop(main, "区域巡查", 0);
		takeCheckPhotos(UploadCheckShopDataActivity.class);
		d.type(R.id.et_actual1, "3");
		d.type(R.id.et_actual4, "2");
		// a count over the cap is refused and cleared
		d.type(R.id.et_actual3, "2");
		assertEquals("填写超过上限", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) d.view(R.id.et_actual3)).getText().toString());
		for (int id : new int[] {R.id.iv_is_dispaly1, R.id.iv_is_dispaly2, R.id.iv_is_pos2, R.id.iv_is_tag1}) {
			d.click(id);
		}
		d.click(R.id.iv_distribution);
		d.type(R.id.edit_distribution, "补");
		d.click(R.id.bottom_btn1);
		// the app's own check: a rectification text needs three characters
		assertEquals("请填写整改要求'分销'内容，字数不得少于三个文字", ShadowToast.getTextOfLatestToast());
		d.type(R.id.edit_distribution, "补齐八宝粥");
		d.click(R.id.bottom_btn1);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().contains("整改要求是否推送"));
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_middle));
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_CheckShop8").isEmpty(), 20));
		JSONArray form = d.server.getUploads("Up_R_CheckShop8").get(0).getJSONArray("Form");
		assertEquals(1, form.getIntValue(1));
		assertEquals(3, form.getIntValue(6));
		assertEquals(2, form.getIntValue(9));
		assertEquals(0, form.getIntValue(10));
		assertEquals("0&补齐八宝粥|", form.getString(24));
		// queried again, the shop is visited with the check's score and its scoring opens read-only
		d.current = query;
		d.click(R.id.bottom_btn1);
		d.waitFor(DisplayCheckShopListActivity.class, 10);
		assertTrue(d.screenText(), d.screenText().contains("已评分\n总分50分"));
		row(R.id.listview_shop, 1);
		d.waitFor(DisplayCheckShopDetailActivity.class, 10);
		assertEquals("评分查看", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		d.click(R.id.bottom_btn1);
		d.waitFor(UploadCheckShopDataActivity.class, 10);
		assertEquals("3", ((TextView) d.view(R.id.et_actual1)).getText().toString());
		assertEquals("2", ((TextView) d.view(R.id.et_actual4)).getText().toString());
		assertEquals("补齐八宝粥", ((TextView) d.view(R.id.edit_distribution)).getText().toString());
		assertEquals("评分:50分", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		// on a new install of the app the record comes from the server, ticks included
		d.reinstall(main);
		openCheckShop(supervisor(), "区域巡查", 0);
		d.click(R.id.bottom_btn1);
		d.waitFor(UploadCheckShopDataActivity.class, 10);
		assertTrue(d.waitUntil(() -> text(R.id.edit_distribution).equals("补齐八宝粥"), 10));
		for (int id : new int[] {R.id.iv_is_dispaly1, R.id.iv_is_dispaly2, R.id.iv_is_pos2, R.id.iv_is_tag1}) {
			assertTrue(ticked(id));
		}
		assertTrue(!ticked(R.id.iv_is_pos1) && !ticked(R.id.iv_is_price1));
	}

	@Test
	public void shopDataCheckEndsVisitWhenShopDoesNotExist() throws Exception {
		MainActivity main = d.login("manager");
		DisplayCheckShopDetailActivity detail = openCheckShop(main, "区域巡查", 0);
		assertEquals("门店资料校验", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		d.click(R.id.bottom_btn1);
		ShopInfoCheckActivity check = d.waitFor(ShopInfoCheckActivity.class, 5);
		// nothing chosen: refused
		d.click(R.id.bottom_btn1);
		assertEquals("请先选择门店是否真实存在", ShadowToast.getTextOfLatestToast());
		assertTrue(d.server.getUploads("Up_R_CollectRealyShopInfo").isEmpty());
		d.click(R.id.button_no);
		d.click(R.id.bottom_btn1);
		assertTrue(d.waitUntil(() -> check.isFinishing(), 10));
		JSONArray info = d.server.getUploads("Up_R_CollectRealyShopInfo").get(0).getJSONArray("Form");
		assertEquals(1, info.getIntValue(1));
		assertEquals(0, info.getIntValue(2));
		d.back(check, detail);
		assertEquals("结束查访", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		d.click(R.id.bottom_btn1);
		assertTrue(detail.isFinishing());
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_CheckShop8").isEmpty(), 20));
		JSONArray form = d.server.getUploads("Up_R_CheckShop8").get(0).getJSONArray("Form");
		assertEquals(1, form.getIntValue(1));
		assertEquals(1, form.getIntValue(29));
		assertEquals("门店不真实存在", form.getString(30));
	}

	@Test
	public void areaAssistVisitOfOneShop() throws Exception {
		MainActivity main = supervisor();
		d.tile(main, "区域协访");
		d.waitFor(AreaAssistCheckActivity.class, 10);
		d.choose(R.id.spinner_service, "朝阳办事处");
		d.choose(R.id.spinner_work, "朝阳一组");
		// the rep comes preset: his shops on today's route
		d.click(R.id.bottom_btn1);
		d.waitFor(DisplayCheckShopListActivity.class, 10);
		row(R.id.listview_shop, 1);
		d.waitFor(DisplayCheckShopDetailActivity.class, 10);
		assertEquals("开始协访", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		takeCheckPhotos(UploadCheckShopDataActivity.class);
		assertEquals("结束协访", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		d.click(R.id.bottom_btn1);
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_CheckShop8").isEmpty(), 20));
		JSONArray form = d.server.getUploads("Up_R_CheckShop8").get(0).getJSONArray("Form");
		assertEquals(4, form.getIntValue(0));
	}

	@Test
	public void kaShelfInspectionOfTwoSkus() throws Exception {
		MainActivity main = supervisor();
		openCheckShop(main, "区域巡查", 3);
		UploadCheckKAShopDataActivity score = takeCheckPhotos(UploadCheckKAShopDataActivity.class);
		// the shelf statistics are required for a KA system with shelf SKUs
		d.click(R.id.bottom_btn1);
		assertEquals("请执行货架信息统计", AppDriver.warning());
		d.click(R.id.sku_select_layout);
		Activity shelf = d.waitFor(ShelfInformationListActivity.class, 5);
		row(R.id.listview, 0);
		android.app.Dialog sku = ShadowDialog.getLatestDialog();
		// first SKU in stock: the month and the price are required
		d.tap(sku.findViewById(R.id.yes_btn));
		d.tap(sku.findViewById(R.id.common_btn_right));
		assertEquals("请选择生产日期日期", ShadowToast.getTextOfLatestToast());
		((Spinner) sku.findViewById(R.id.spinner_month)).setSelection(1);
		d.idle();
		TextView price = (TextView) sku.findViewById(R.id.et_price);
		// a leading zero is dropped, the rest kept
		price.setText("012");
		assertEquals("12", price.getText().toString());
		price.setText("3.5");
		d.tap(sku.findViewById(R.id.common_btn_right));
		// second SKU out of stock
		d.tap(sku.findViewById(R.id.no_btn));
		sku.dismiss();
		d.idle();
		shelf.onBackPressed();
		d.current = score;
		d.click(R.id.im_display1);
		d.type(R.id.et_num1, "6.5");
		d.click(R.id.im_display2);
		d.type(R.id.et_num2, "2");
		d.type(R.id.et_occupancy1, "45");
		d.type(R.id.et_occupancy2, "15");
		d.click(R.id.bottom_btn1);
		assertTrue(AppDriver.dialogText().contains("整改要求是否推送"));
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_middle));
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_KACheckShop5").isEmpty(), 20));
		JSONArray form = d.server.getUploads("Up_R_KACheckShop5").get(0).getJSONArray("Form");
		assertEquals(1, form.getIntValue(0));
		JSONArray skus = form.getJSONArray(5);
		assertEquals(1, skus.getJSONArray(0).getIntValue(0));
		assertEquals(1, skus.getJSONArray(0).getIntValue(1));
		assertEquals("3.5", skus.getJSONArray(0).getString(3));
		assertEquals(2, skus.getJSONArray(1).getIntValue(0));
		assertEquals(0, skus.getJSONArray(1).getIntValue(1));
		// queried again, the shop lists as checked
		d.current = query;
		d.click(R.id.bottom_btn1);
		d.waitFor(DisplayCheckShopListActivity.class, 10);
		assertTrue(d.screenText(), d.screenText().contains("已查访"));
		// a KA check leaves the shop unchecked in the display-check list
		openCheckShop(main, "区域巡查", 0);
		assertEquals("开始查访", ((TextView) d.view(R.id.bottom_btn1)).getText().toString());
		// on a new install of the app the record comes from the server: figures, occupancy, shelf statistics
		d.reinstall(main);
		openCheckShop(supervisor(), "区域巡查", 3);
		d.click(R.id.bottom_btn1);
		d.waitFor(UploadCheckKAShopDataActivity.class, 10);
		assertTrue(d.waitUntil(() -> text(R.id.et_num1).equals("6.5"), 10));
		assertEquals("2 45 15 0", text(R.id.et_num2) + " " + text(R.id.et_occupancy1) + " " + text(R.id.et_occupancy2) + " " + text(R.id.et_occupancy4));
		assertTrue(ticked(R.id.im_display1) && ticked(R.id.im_display2));
		d.click(R.id.sku_select_layout);
		d.waitFor(ShelfInformationListActivity.class, 5);
		ListView skuList = (ListView) d.view(R.id.listview);
		assertEquals(View.VISIBLE, skuList.getAdapter().getView(0, null, skuList).findViewById(R.id.hasrecord_iv).getVisibility());
		row(R.id.listview, 0);
		assertEquals("3.5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_price)).getText().toString());
	}

	@Test
	public void kaShelfRecordFromTheServerFoundBySearch() throws Exception {
		MainActivity main = supervisor();
		openCheckShop(main, "区域巡查", 3);
		UploadCheckKAShopDataActivity score = takeCheckPhotos(UploadCheckKAShopDataActivity.class);
		// only the second SKU recorded: in stock at 3.5
		d.click(R.id.sku_select_layout);
		Activity shelf = d.waitFor(ShelfInformationListActivity.class, 5);
		row(R.id.listview, 1);
		android.app.Dialog sku = ShadowDialog.getLatestDialog();
		d.tap(sku.findViewById(R.id.yes_btn));
		((Spinner) sku.findViewById(R.id.spinner_month)).setSelection(1);
		d.idle();
		((TextView) sku.findViewById(R.id.et_price)).setText("3.5");
		d.tap(sku.findViewById(R.id.common_btn_right));
		sku.dismiss();
		d.idle();
		shelf.onBackPressed();
		d.current = score;
		d.click(R.id.bottom_btn1);
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_middle));
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_KACheckShop5").isEmpty(), 20));
		// on a new install, the second SKU searched for shows its own record
		d.reinstall(main);
		openCheckShop(supervisor(), "区域巡查", 3);
		d.click(R.id.bottom_btn1);
		d.waitFor(UploadCheckKAShopDataActivity.class, 10);
		d.click(R.id.sku_select_layout);
		d.waitFor(ShelfInformationListActivity.class, 5);
		d.type(R.id.edit_key, "利乐");
		ListView skuList = (ListView) d.view(R.id.listview);
		assertEquals(1, skuList.getAdapter().getCount());
		assertEquals(View.VISIBLE, skuList.getAdapter().getView(0, null, skuList).findViewById(R.id.hasrecord_iv).getVisibility());
		row(R.id.listview, 0);
		assertEquals("3.5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_price)).getText().toString());
	}

	@Test
	public void promotionInspectionOfOneSite() throws Exception {
		MainActivity main = supervisor();
		d.tile(main, "促销检查");
		Activity query = d.waitFor(PromotionCheckShopQueryActivity.class, 10);
		d.choose(R.id.spinner_sales, "北京分公司");
		d.choose(R.id.spinner_service, "朝阳办事处");
		d.idle();
		d.click(R.id.bottom_btn1);
		d.waitFor(PromotionCheckShopListActivity.class, 10);
		row(R.id.listview_shop, 1);
		d.waitFor(PromotionCheckShopDetailActivity.class, 10);
		d.click(R.id.bottom_btn1);
		d.confirm();
		PromotionCheckShopStepActivity step = d.waitFor(PromotionCheckShopStepActivity.class, 10);
		// nothing taken yet: refused
		d.click(R.id.bottom_btn1);
		assertEquals("请执行门头拍照", AppDriver.warning());
		d.click(R.id.layout_promotion_mentou_photo);
		d.singlePhoto(step);
		d.click(R.id.layout_promotion_activity_photo);
		Activity photos = d.waitFor(PromotionActivityPhotoActivity.class, 5);
		for (int id : new int[] {R.id.layout_photo_all, R.id.layout_photo_try_drink, R.id.layout_photo_buy,
				R.id.layout_photo_mood, R.id.layout_photo_interactiv}) {
			multiPhoto(photos, id);
		}
		d.click(R.id.common_btn_left);
		d.current = step;
		d.type(R.id.edit_promotion_nums, "4");
		ListView criteria = (ListView) d.view(R.id.lv_score);
		for (int i = 0; i < criteria.getAdapter().getCount(); i++) {
			View v = criteria.getAdapter().getView(i, null, criteria);
			d.tap(v.findViewById(R.id.rb_one));
		}
		d.click(R.id.bottom_btn1);
		assertTrue(AppDriver.dialogText().contains("该场地得分为：100分"));
		d.confirm();
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_PromotionActivityCheck2").isEmpty(), 20));
		JSONArray form = d.server.getUploads("Up_R_PromotionActivityCheck2").get(0).getJSONArray("Form");
		assertEquals(9001, form.getIntValue(0));
		assertEquals(4, form.getIntValue(5));
		// queried again, the site is checked with its score and promoters and opens read-only with what the server kept
		d.current = query;
		d.click(R.id.bottom_btn1);
		d.waitFor(PromotionCheckShopListActivity.class, 10);
		String listed = AppDriver.rows((ListView) d.view(R.id.listview_shop));
		assertTrue(listed, listed.contains("促销员数量:4") && listed.contains("已巡检\n总分100分"));
		row(R.id.listview_shop, 1);
		d.waitFor(PromotionCheckShopDetailActivity.class, 10);
		d.click(R.id.bottom_btn1);
		d.waitFor(PromotionCheckShopStepActivity.class, 10);
		assertTrue(d.screenText(), d.screenText().contains("促销员人数： | 4 |") && d.screenText().contains("评分：100分"));
		assertEquals(1, d.server.getUploads("Up_R_PromotionActivityCheck2").size());
	}

	@Test
	public void rectificationMessagesAfterSupervisorLogin() throws Exception {
		d.login("supervisor");
		// both of the supervisor's route shops (13, 14) have open requests; today's route holds one or both
		assertTrue(d.waitUntil(() -> AppDriver.dialogText() != null && AppDriver.dialogText().contains("条门店未整改"), 10));
		d.confirm();
		d.waitFor(CheckRequestTypeActivity.class, 5);
		assertTrue(d.screenText(), d.screenText().contains("所有未整改(2)"));
		row(R.id.listview, 1);
		d.waitFor(CheckRequestShopListActivity.class, 5);
		row(R.id.listview, 0);
		d.waitFor(CheckRequestDetailActivity.class, 5);
		String text = d.screenText();
		assertTrue(text, text.contains("永辉超市(亦庄店)") && text.contains("分销：补齐花生牛奶PET500ml\n陈列：端架排面不足"));
	}

	/** Taps the step of the visit; back on the step screen afterwards. */
	private void step(VisitShopStepActivity s, int pos) {
		row(R.id.listview, pos);
		d.current = s;
	}

	@Test
	public void promotionsFollowTheChosenSalesDepartment() throws Exception {
		MainActivity main = supervisor();
		// a second sales department with a service office of its own, which has no promotion
		SQLiteDatabase db = ((CrmApplication) d.app).getSQLDatabase();
		String insert = "INSERT INTO table_basic_group (ParentId, flag, Level, Name, OrgId) VALUES (?, ?, ?, ?, ?)";
		db.execSQL(insert, new Object[] {0, 1, 401, "天津分公司", 11});
		db.execSQL(insert, new Object[] {11, 1, 501, "和平办事处", 12});
		d.tile(main, "促销检查");
		Activity screen = d.waitFor(PromotionCheckShopQueryActivity.class, 10);
		assertTrue(d.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing(), 10));
		// the department's only office is picked with it, and its promotion is queried
		d.choose(R.id.spinner_sales, "北京分公司");
		d.choose(R.id.spinner_service, "朝阳办事处");
		d.click(R.id.bottom_btn1);
		d.waitFor(PromotionCheckShopListActivity.class, 10);
		// the other department: its office has no promotion, so the query is refused
		d.current = screen;
		d.choose(R.id.spinner_sales, "天津分公司");
		d.click(R.id.bottom_btn1);
		assertEquals("请选择促销活动方案", AppDriver.warning());
	}

	@Test
	public void rectificationFeedbackRecordedAtTheEndOfAVisit() throws Exception {
		MainActivity main = supervisor();
		// the first shop of today's route, visited first as the route goes: 永辉超市(亦庄店) (13, a KA shop
		// that is visited) or 城乡超市 (14), each with one open request (501, 502)
		d.today(main, "门店拜访");
		int shopId = Integer.parseInt(RouteDB.getCurShopIdStr(((CrmApplication) d.app).getSQLDatabase(),
				GpsUtils.getWeekday()).split(";")[0]);
		row(R.id.listview, 0);
		assertEquals(shopId, d.waitFor(ShopDetailActivity.class, 10).getIntent().getIntExtra("ShopId", 0));
		VisitShopStepActivity s = d.startVisit();
		d.photoStep(s, 0);
		step(s, 1);
		d.photoStep(s, 2);
		d.outOfStockStep(s, 4);
		step(s, 5);
		d.click(R.id.common_btn_right);
		assertTrue(AppDriver.dialogText().contains("拜访完毕"));
		d.confirm();
		RectificationMsgDetailActivity fb = d.waitFor(RectificationMsgDetailActivity.class, 10);
		// a type is required, and "cannot improve" needs its reason
		d.click(R.id.common_btn_right);
		assertEquals("请选择整改反馈", ShadowToast.getTextOfLatestToast());
		((Spinner) d.view(R.id.spinner_feedback)).setSelection(3);
		d.idle();
		d.click(R.id.common_btn_right);
		assertEquals("请输入无法改善说明", ShadowToast.getTextOfLatestToast());
		d.type(R.id.edit_unimprove_des, "店主不同意调整");
		d.click(R.id.common_btn_right);
		assertTrue(fb.isFinishing());
		d.back(fb, s);
		if (AppDriver.dialogText() != null && AppDriver.dialogText().contains("自评")) {
			d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		}
		d.runStartedServices();
		assertTrue(d.waitUntil(() -> !d.server.getUploads("Up_R_Visit8").isEmpty(), 20));
		JSONArray form = d.server.getUploads("Up_R_Visit8").get(0).getJSONArray("Form");
		// the visit carries the feedback: [record, type 3 cannot improve, improved, reason]
		assertEquals(shopId, form.getIntValue(2));
		assertEquals("[[" + (shopId == 13 ? 501 : 502) + ",3,\"\",\"店主不同意调整\"]]", form.getJSONArray(28).toJSONString());
		// the request answered, the opinions hold the other shop's alone
		d.tile(main, "改进意见");
		d.waitFor(ImprovedOpinionQueryActivity.class, 10);
		assertTrue(d.waitUntil(() -> d.screenText().contains("累计待改善网点1家"), 10));
	}

	@Test
	public void improvementOpinionsOfAWeekdaySearchedByInitials() throws Exception {
		MainActivity main = supervisor();
		// a route with no Monday: each day's row still goes to its own weekday
		((CrmApplication) d.app).getSQLDatabase().delete("table_basic_route", "weektype=1", null);
		d.tile(main, "改进意见");
		d.waitFor(ImprovedOpinionQueryActivity.class, 10);
		assertTrue(d.waitUntil(() -> d.screenText().contains("累计待改善网点2家"), 10));
		// Wednesday's route holds both shops
		assertTrue(d.screenText(), d.screenText().contains("周三线路：待改善网点2家"));
		row(R.id.listview, 2);
		d.waitFor(RouteImprovedOpinionActivity.class, 5);
		assertTrue(d.screenText().contains("待改善网点2家"));
		d.type(R.id.edt_keyword, "cx");
		assertTrue(d.screenText(), d.screenText().contains("待改善网点1家") && d.screenText().contains("城乡超市"));
		row(R.id.listview, 0);
		d.waitFor(ImprovementDetailsActivity.class, 5);
		assertTrue(d.screenText(), d.screenText().contains("价格：价签缺失") && d.screenText().contains("82分"));
	}
}
