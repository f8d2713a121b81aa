package com.zenvotec.crm.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.basicinfo.BaseInfoActivity;
import com.zenvotec.crm.notice.NoticeContentAcitvity;
import com.zenvotec.crm.workplan.ManagerWorkPlanActivity;
import com.zenvotec.crm.workplan.WorkPlanCommitActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The manager's work plan, and notices from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlanNoticeJobsTest {
	@Rule
	public final Office o = new Office();

	private ManagerWorkPlanActivity queryPlan(ManagerWorkPlanActivity plan, String day) {
		o.d.current = plan;
		o.d.row(o.form(), 0);
		o.pickDate(day, 0, 0);
		o.d.click(R.id.common_btn_right);
		return plan;
	}

	@Test
	public void managerQueriesADaysPlanAndChangesIt() throws Exception {
		o.login("manager");
		// at start a manager is shown today's plan
		assertTrue(o.d.waitUntil(() -> String.valueOf(AppDriver.warning()).contains("今天的工作计划"), 20));
		assertTrue(AppDriver.warning(), AppDriver.warning().contains("上午:配送商拜访 - 朝阳配送站") && AppDriver.warning().contains("下午:会议"));
		ShadowDialog.getLatestDialog().dismiss();

		ManagerWorkPlanActivity plan = o.tile("工作计划", ManagerWorkPlanActivity.class);
		// a past day cannot be changed
		queryPlan(plan, GpsUtils.getNextDateString(GpsUtils.getDate(), -1));
		assertEquals("只能对未来（含当天）日期的工作计划申请变更", AppDriver.warning());

		String day = GpsUtils.getNextDateString(GpsUtils.getDate(), 1);
		queryPlan(plan, day);
		WorkPlanCommitActivity commit = o.d.waitFor(WorkPlanCommitActivity.class, 20);
		String text = o.d.screenText();
		assertTrue(text, text.contains("上午:配送商拜访 - 朝阳配送站") && text.contains(day));
		o.select(R.id.am_spinner_type, 0);
		o.select(R.id.pm_spinner_type, 4);
		o.select(R.id.pm_spinner_target, 1);
		o.d.click(R.id.common_btn_right);
		assertTrue(o.d.waitUntil(commit::isFinishing, 20));
		JSONArray f = o.d.server.getUploads("Up_R_ManagerWorkPlan").get(0).getJSONArray("Form");
		assertEquals(day, f.getString(0));
		assertEquals("[1, 5, 0, 2]", f.subList(1, 5).toString());

		// the changed plan is the one the server gives for that day
		queryPlan(plan, day);
		o.d.waitFor(WorkPlanCommitActivity.class, 20);
		text = o.d.screenText();
		assertTrue(text, text.contains("上午:休") && text.contains("下午:配送商拜访 - 望京二批商"));
	}

	@Test
	public void changedPlanTypeSendsTheTargetOfItsOwnList() throws Exception {
		o.login("manager");
		assertTrue(o.d.waitUntil(() -> String.valueOf(AppDriver.warning()).contains("今天的工作计划"), 20));
		ShadowDialog.getLatestDialog().dismiss();
		ManagerWorkPlanActivity plan = o.tile("工作计划", ManagerWorkPlanActivity.class);
		String day = GpsUtils.getNextDateString(GpsUtils.getDate(), 1);
		queryPlan(plan, day);
		WorkPlanCommitActivity commit = o.d.waitFor(WorkPlanCommitActivity.class, 20);
		// a co-visit of a person first, then the morning turned to a distributor visit
		o.select(R.id.am_spinner_type, 1);
		o.select(R.id.am_spinner_type, 4);
		assertEquals("朝阳配送站", ((android.widget.Spinner) o.d.view(R.id.am_spinner_target)).getSelectedItem());
		o.d.click(R.id.common_btn_right);
		assertTrue(o.d.waitUntil(commit::isFinishing, 20));
		JSONArray f = o.d.server.getUploads("Up_R_ManagerWorkPlan").get(0).getJSONArray("Form");
		// the distributor shown is the target sent, not the person's route
		assertEquals(5, f.getIntValue(1));
		assertEquals(1, f.getIntValue(3));
	}

	@Test
	public void noticeFromTheServerShowsAfterLogin() throws Exception {
		o.login("rep");
		// the heartbeat service runs, and with no track data waiting it asks for notices
		o.d.runStartedServices();
		assertTrue(o.d.server.getRequestLog().toString(), o.d.waitUntil(
				() -> !AppDriver.column("table_other_msg_notice", "title", "messageid=?", "501").isEmpty(), 30));

		o.d.logout(o.main);
		o.d.type(R.id.name, o.d.server.getUserName("rep"));
		o.d.type(R.id.keyword, o.d.server.getPassword("rep"));
		o.d.click(R.id.login);
		BaseInfoActivity info = o.d.waitFor(BaseInfoActivity.class, 30);
		String text = o.d.screenText();
		assertTrue(text, text.contains("信息公告") && text.contains("1/2"));
		// the second page: the notice from the heartbeat's query, marked read as it shows
		((com.zenvotec.crm.views.ScrollLayout) info.findViewById(R.id.scroll_text)).snapToScreen(1);
		text = o.d.screenText();
		assertTrue(text, text.contains("2/2") && text.contains("盘点通知:本周五前完成配送商库存盘点。"));
		assertEquals("[1]", AppDriver.column("table_other_msg_notice", "state", "messageid=?", "501").toString());
		// a notice tapped opens it
		o.d.tap(info.findViewById(1));
		o.d.waitFor(NoticeContentAcitvity.class, 10);
		text = o.d.screenText();
		assertTrue(text, text.contains("信息公告详情") && text.contains("盘点通知") && text.contains("本周五前完成配送商库存盘点。"));
	}
}
