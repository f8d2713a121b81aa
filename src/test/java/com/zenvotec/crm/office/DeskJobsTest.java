package com.zenvotec.crm.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.achievementquery.AchievementQueryActivity;
import com.zenvotec.crm.achievementquery.AchievementQueryResultActivity;
import com.zenvotec.crm.memomanage.MemoDetailActivity;
import com.zenvotec.crm.memomanage.MemoManageActivity;
import com.zenvotec.crm.memomanage.NewMemoActivity;
import com.zenvotec.crm.orderquery.OrderDetailActivity;
import com.zenvotec.crm.orderquery.OrderQueryActivity;
import com.zenvotec.crm.orderquery.OrderQueryResultActivity;
import com.zenvotec.crm.performance.WorkPerformanceActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Memos, achievement, orders and work performance, from their tiles. */
@RunWith(RobolectricTestRunner.class)
public class DeskJobsTest {
	@Rule
	public final Office o = new Office();

	@Before
	public void setUp() throws Exception {
		o.login("rep");
	}

	/** The screen comes back to the front (the app's onResume). */
	private void resume(android.app.Activity a) {
		o.d.current = a;
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		o.d.idle();
	}

	@Test
	public void memoAddReadEditDelete() throws Exception {
		MemoManageActivity memos = o.tile("备忘管理", MemoManageActivity.class);
		o.d.click(R.id.common_btn_right);
		NewMemoActivity add = o.d.waitFor(NewMemoActivity.class, 10);
		o.typeRow(2, "周三拜访华联超市");
		o.d.click(R.id.common_btn_right);
		assertEquals("请选择开始和结束日期", ShadowToast.getTextOfLatestToast());
		String from = GpsUtils.getDate();
		String to = GpsUtils.getNextDateString(from, 3);
		o.d.row(o.form(), 0);
		o.pickDate(from, 0, 0);
		o.d.row(o.form(), 1);
		o.pickDate(to, 0, 0);
		o.d.click(R.id.common_btn_right);
		assertTrue(add.isFinishing());
		assertEquals("[未读]", AppDriver.column("table_work_memomanage", "state", "content=?", "周三拜访华联超市").toString());

		resume(memos);
		ListView list = (ListView) memos.findViewById(R.id.memo_manage_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppDriver.rows(list), AppDriver.rows(list).contains("周三拜访华联超市"));
		o.d.row(list, 0);
		MemoDetailActivity detail = o.d.waitFor(MemoDetailActivity.class, 10);
		assertEquals("[已读]", AppDriver.column("table_work_memomanage", "state", "content=?", "周三拜访华联超市").toString());
		o.typeRow(2, "周四拜访华联超市");
		o.d.click(R.id.common_btn_right);
		assertTrue(detail.isFinishing());
		assertEquals("[" + to + "]", AppDriver.column("table_work_memomanage", "endtime", "content=?", "周四拜访华联超市").toString());

		resume(memos);
		assertTrue(o.longPress(list, 0));
		// the long press asks, and only the delete dialog opens (no detail screen)
		assertTrue(AppDriver.warning(), AppDriver.warning().length() > 0);
		o.d.confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(AppDriver.column("table_work_memomanage", "content", null).isEmpty());
		assertTrue(memos.findViewById(R.id.smile).getVisibility() == View.VISIBLE);
	}

	@Test
	public void achievementThisMonthAndItsRangeRule() throws Exception {
		AchievementQueryActivity q = o.tile("业绩查询", AchievementQueryActivity.class);
		// a range over 90 days is refused by the app
		o.d.click(R.id.txt_start_date);
		o.pickDate(GpsUtils.getNextDateString(GpsUtils.getDate(), -100), 0, 0);
		o.d.click(R.id.btn_query);
		assertEquals("查询时间间隔不能超过90天", ShadowToast.getTextOfLatestToast());

		o.d.click(R.id.btn_second);
		o.d.waitFor(AchievementQueryResultActivity.class, 20);
		String text = AppDriver.rows((ListView) o.d.view(R.id.achievement_query_result_listview));
		// both order types of today's rows of this route, summed per product
		assertTrue(text, text.contains("花生牛奶PET500ml") && text.contains("540.00") && text.contains("192.00"));
		assertFalse(text, text.contains("960.00") || text.contains("花生牛奶PET1.5L"));
	}

	@Test
	public void ordersOfYesterdayAndOneShopsDetail() throws Exception {
		o.tile("订单查询", OrderQueryActivity.class);
		o.d.click(R.id.btn_second);
		OrderQueryResultActivity result = o.d.waitFor(OrderQueryResultActivity.class, 20);
		ListView shops = (ListView) result.findViewById(R.id.listview);
		assertEquals(2, shops.getAdapter().getCount());
		assertTrue(AppDriver.rows(shops), AppDriver.rows(shops).contains("华联超市(朝阳店)") && AppDriver.rows(shops).contains("好邻居便利店"));
		o.d.row(shops, 0);
		OrderDetailActivity detail = o.d.waitFor(OrderDetailActivity.class, 10);
		ListView lines = (ListView) detail.findViewById(R.id.listview);
		String text = AppDriver.rows(lines);
		assertTrue(text, text.contains("花生牛奶PET500ml") && !text.contains("利乐包"));
		o.d.click(R.id.common_btn_right);
		text = AppDriver.rows(lines);
		assertTrue(text, text.contains("花生牛奶利乐包250ml"));
	}

	@Test
	public void workPerformanceShowsTodaysCounts() throws Exception {
		o.tile("工作绩效", WorkPerformanceActivity.class);
		String text = o.d.screenText();
		int shops = AppDriver.column("table_basic_shop", "shopid", null).size();
		assertTrue(text, text.contains("总门店数") && text.contains("当天已拜访"));
		assertTrue(text, text.contains("当天已拜访 | " + shops + " | "));
		assertTrue(text, text.contains("银鹭") && text.contains("合计"));
		// the month's deliveries as the achievement query sums them, the description
		assertTrue(text, text.contains("合计 | 620 | 732.00 | 118% | ") && text.contains("说明:\n本月目标"));
	}
}
