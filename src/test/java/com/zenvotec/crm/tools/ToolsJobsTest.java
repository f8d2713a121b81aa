package com.zenvotec.crm.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.ScreenStack;
import com.zenvotec.crm.checkServer.CheckServerActivity;
import com.zenvotec.crm.checkServer.CheckServerService;
import com.zenvotec.crm.checkServer.CheckSettingActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.quanshi.meeting.MeetingDetailActivity;
import com.zenvotec.crm.quanshi.meeting.MeetingInfoUpAsyncTask;
import com.zenvotec.crm.quanshi.meeting.MeetingListActivity;
import com.zenvotec.crm.quanshi.meeting.MeetingListQueryActivity;
import com.zenvotec.crm.quanshi.meeting.MeetingOrgListActivity;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.calendar.VisitCalendarActivity;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.visit.sayhello.SayhelloActivity;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.bluetooth.BluetoothDeviceListActivity;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.bluetooth.BluetoothPrintService;
import com.zenvotec.framework.bluetooth.BluetoothSettingActivity;
import com.zenvotec.framework.utils.GpsUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** The "更多" tools, photos, update, server check, meetings. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
	/** The phone the seed's newer package (tools.json, Up_Upgrade) is offered to. */
	private static final String PILOT_IMEI = "864000000000261";
	private final String imei = Global.G.getIMEI();
	@Rule
	public final AppDriver d = AppDriver.rule(true);
	/** The screens of a visit (and the printer's), as a stack. */
	private final ScreenStack nav = new ScreenStack(d);

	@After
	public void tearDown() {
		// the server-check mode is the app's static switch: it would outlive this test
		com.zenvotec.crm.common.Config.mCheckServerMode = false;
		// so is the phone's IMEI, which the upgrade test changes
		Global.G.setIMEI(imei);
	}

	/** The main menu's "更多". */
	private ToolsActivity tools(MainActivity main) {
		d.current = main;
		d.click(R.id.common_btn_right);
		return d.waitFor(ToolsActivity.class, 5);
	}

	/** Taps the row (list or grid) whose text view holds that text. */
	private void row(AdapterView<?> list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) v.findViewById(textId)).getText().toString())) {
				d.tap(list);
				list.performItemClick(v, i, i);
				d.idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private void item(ToolsActivity tools, String text) {
		d.current = tools;
		row((ListView) tools.findViewById(R.id.listview), R.id.text, text);
	}

	private boolean toast(String text) throws Exception {
		return d.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20);
	}

	@Test
	public void changePassword() throws Exception {
		MainActivity main = d.login("rep");
		item(tools(main), "修改密码");
		d.waitFor(ModifyPwdActivity.class, 5);
		// the app's rule: six characters with letters and digits, checked before anything is sent
		d.type(R.id.original_pwd, "abc123");
		d.type(R.id.new_pwd, "abcdef");
		d.type(R.id.confirm_pwd, "abcdef");
		d.click(R.id.common_btn_right);
		assertEquals("密码要求不能少于6位, 且必须包含数字和字母组合", AppDriver.warning());
		d.type(R.id.new_pwd, "new789");
		d.click(R.id.common_btn_right);
		assertEquals("确认密码与新密码不同，请重新输入", AppDriver.warning());
		assertTrue(d.server.getUploads("Up_R_ModifyPwd").isEmpty());
		// a wrong old password is refused by the server
		d.type(R.id.original_pwd, "abc999");
		d.type(R.id.confirm_pwd, "new789");
		d.click(R.id.common_btn_right);
		assertTrue(toast("修改密码失败, 请检查原密码是否正确"));
		d.type(R.id.original_pwd, "abc123");
		d.click(R.id.common_btn_right);
		assertTrue(toast("修改密码成功"));
		assertEquals("new789", d.server.getPassword("rep"));

		d.logout(main);
		d.type(R.id.name, "zhangwei");
		d.type(R.id.keyword, "abc123");
		d.click(R.id.login);
		assertTrue(d.waitUntil(() -> "密码错误".equals(AppDriver.warning()), 20));
		assertNotNull(d.loginToMain("zhangwei", "new789"));
	}

	@Test
	public void resetServerThenUpgrade() throws Exception {
		ToolsActivity tools = tools(d.login("rep"));
		item(tools, "重置服务器地址");
		assertTrue(toast("重置服务器成功"));
		item(tools, "升级程序");
		assertTrue(d.waitUntil(() -> "当前程序已经是最新版本".equals(AppDriver.warning()), 20));

		// the server holds a newer package for this phone
		Global.G.setIMEI(PILOT_IMEI);
		item(tools, "升级程序");
		d.waitFor(UpdateActivity.class, 20);
		assertTrue(AppDriver.warning(), AppDriver.warning().contains("V2.2.6.1"));
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure));
		Intent[] install = new Intent[1];
		assertTrue(d.waitUntil(() -> {
			Intent i = shadowOf(d.app).getNextStartedActivity();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				install[0] = i;
			}
			return install[0] != null;
		}, 30));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("com.zenvotec.crm.yinlu.fileprovider", install[0].getData().getAuthority());
		byte[] expected;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("update/yinlu_V2.2.6.1.apk")) {
			expected = in.readAllBytes();
		}
		byte[] got = Files.readAllBytes(new File(Constant.FILE_UPDATE_DIR + "yinlu_V2.2.6.1.apk").toPath());
		assertArrayEquals(expected, got);
		// fetched in pieces after the file's name and checksum
		assertTrue(d.server.getUploads("Up_Upgrade").size() > 2);
	}

	@Test
	public void serverCheckModeProbesTheServer() throws Exception {
		MainActivity main = d.login("rep");
		item(tools(main), "版本信息");
		VerMsgActivity ver = d.waitFor(VerMsgActivity.class, 5);
		// the table rows of BaseActivity screens: the first list
		ListView rows = AppDriver.all(ver.getWindow().getDecorView(), ListView.class).get(0);
		for (int i = 0; i < 6; i++) {
			d.tap(rows);
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		}
		assertEquals("启动巡检模式, 请注销重新登录", ShadowToast.getTextOfLatestToast());

		// after a new login the rep has the server-check tile
		d.logout(main);
		main = d.login("rep");
		d.tile(main, "服务器检测");
		CheckServerActivity check = d.waitFor(CheckServerActivity.class, 5);
		d.click(R.id.common_btn_right);
		CheckSettingActivity setting = d.waitFor(CheckSettingActivity.class, 5);
		d.tap(setting.findViewById(R.id.checkbox_login));
		d.tap(setting.findViewById(R.id.checkbox_link));
		d.type(R.id.edit_period, "1");
		// leaving the setting screen pauses it, which saves the setting
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(setting);
		d.click(R.id.common_btn_left);
		d.back(setting, check);
		int before = d.server.getRequestLog().size();
		d.click(R.id.bottom_btn1);
		assertEquals("停止", ((TextView) check.findViewById(R.id.bottom_btn1)).getText().toString());
		d.runService(CheckServerService.class);
		assertTrue(d.waitUntil(() -> {
			List<String> log = d.server.getRequestLog().subList(before, d.server.getRequestLog().size());
			return log.contains("Up_ManualLogin") && log.contains("Up_R_LA2");
		}, 20));
		assertTrue(d.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			String status = ((TextView) check.findViewById(R.id.text_check_status)).getText().toString();
			return status.contains("登录服务器错误次数: 0") && status.contains("业务网站错误次数: 0")
					&& !status.contains("发送巡检请求次数: 0 ");
		}, 20));
	}

	/** Opens the meeting of the list (first day, first row). */
	private MeetingDetailActivity openMeeting(MeetingListActivity list) {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.expandablelistview);
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		d.current = list;
		d.tap(lv);
		lv.performItemClick(null, 1, 0);
		return d.waitFor(MeetingDetailActivity.class, 5);
	}

	/** Submits the meeting screen and takes its answer back to the list, which queries again. */
	private void submit(MeetingDetailActivity detail, MeetingListActivity list, int button, String toast) throws Exception {
		d.current = detail;
		ShadowToast.reset();
		d.click(button);
		assertTrue(toast(toast));
		d.back(detail, list);
		assertTrue(d.waitUntil(() -> AppDriver.dialogText() == null || !AppDriver.dialogText().contains("正在查询"), 20));
	}

	@Test
	public void meetingWithTwoInviteesCreatedChangedCancelled() throws Exception {
		d.tile(d.login("manager"), "会议");
		MeetingListQueryActivity query = d.waitFor(MeetingListQueryActivity.class, 5);
		// the meeting accounts and groups arrive from the server
		assertTrue(d.waitUntil(() -> AppDriver.count("table_other_querymeetingaccount", null) == 5 && AppDriver.count("table_basic_group", null) > 0, 20));
		long in2h = System.currentTimeMillis() + 2 * 3600 * 1000L;
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(in2h));
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(in2h + 3600 * 1000L));
		d.type(R.id.txtstartTime, start.substring(0, 10));
		d.click(R.id.btn_query);
		MeetingListActivity list = d.waitFor(MeetingListActivity.class, 5);
		assertTrue(d.waitUntil(() -> "您查询的时间段没有会议信息".equals(AppDriver.warning()), 20));

		d.click(R.id.common_btn_right);
		MeetingDetailActivity detail = d.waitFor(MeetingDetailActivity.class, 5);
		// the app's own check: a meeting needs a title
		d.click(R.id.common_btn_right);
		assertEquals("请输入标题", AppDriver.warning());
		d.type(R.id.ThemeEdt, "季度总结会");
		d.type(R.id.startTimeTxt, start);
		d.type(R.id.endTimeTxt, end);
		d.click(R.id.joinLayout);
		MeetingOrgListActivity people = d.waitFor(MeetingOrgListActivity.class, 5);
		// pinyin search: "zm" finds 赵敏
		d.type(R.id.edit_key, "zm");
		ListView lv = (ListView) people.findViewById(R.id.list_view);
		assertEquals(1, lv.getAdapter().getCount());
		row(lv, R.id.name, "赵敏");
		d.type(R.id.edit_key, "");
		row(lv, R.id.name, "王强");
		d.click(R.id.common_btn_right);
		d.back(people, detail);
		assertEquals("王强,赵敏", ((TextView) detail.findViewById(R.id.jionPeopleTxt)).getText().toString());
		submit(detail, list, R.id.common_btn_right, "提交成功");
		JSONObject add = d.server.getUploads("Up_OperMeetingInfo").get(0);
		assertEquals("Add", add.getString("OperType"));
		assertEquals(5002, add.getJSONArray("Form").getIntValue(0));
		assertEquals("5003,5004", add.getJSONArray("Form").getString(4));

		detail = openMeeting(list);
		assertEquals("季度总结会", ((TextView) detail.findViewById(R.id.ThemeEdt)).getText().toString());
		d.type(R.id.ThemeEdt, "季度总结会(改)");
		submit(detail, list, R.id.common_btn_right, "提交成功");
		assertEquals("Modify", d.server.getUploads("Up_OperMeetingInfo").get(1).getString("OperType"));

		detail = openMeeting(list);
		assertEquals("季度总结会(改)", ((TextView) detail.findViewById(R.id.ThemeEdt)).getText().toString());
		submit(detail, list, R.id.bottom_btn4, "删除成功");
		assertEquals("Del", d.server.getUploads("Up_OperMeetingInfo").get(2).getString("OperType"));
		assertTrue(d.waitUntil(() -> "您查询的时间段没有会议信息".equals(AppDriver.warning()), 20));
	}

	@Test
	public void meetingBookedWithoutEndTimeIsListedAndOpened() throws Exception {
		d.tile(d.login("manager"), "会议");
		d.waitFor(MeetingListQueryActivity.class, 5);
		assertTrue(d.waitUntil(() -> AppDriver.count("table_other_querymeetingaccount", null) == 5, 20));
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000L));
		// a meeting booked elsewhere, with no end time
		new MeetingInfoUpAsyncTask(d.current, new android.os.Handler(Looper.getMainLooper())).execute(Global.G.getJsonUrl(),
				"Up_OperMeetingInfo", "Add", 1, 5002, "晨会", start, "", "5003", 0, 0, 0);
		assertTrue(d.waitUntil(() -> d.server.getUploads("Up_OperMeetingInfo").size() == 1, 20));
		d.type(R.id.txtstartTime, start.substring(0, 10));
		d.click(R.id.btn_query);
		MeetingListActivity list = d.waitFor(MeetingListActivity.class, 5);
		assertTrue(d.waitUntil(() -> AppDriver.dialogText() == null || !AppDriver.dialogText().contains("正在查询"), 20));
		MeetingDetailActivity detail = openMeeting(list);
		assertEquals("晨会", ((TextView) detail.findViewById(R.id.ThemeEdt)).getText().toString());
		assertEquals("", ((TextView) detail.findViewById(R.id.endTimeTxt)).getText().toString());
	}

	@Test
	public void baseDataUpdateAndCameraSwitch() throws Exception {
		ToolsActivity tools = tools(d.login("rep"));
		int before = d.server.getRequestLog().size();
		item(tools, "基础信息更新");
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure));
		assertTrue(toast("基础信息更新成功"));
		List<String> again = d.server.getRequestLog().subList(before, d.server.getRequestLog().size());
		assertTrue(again.toString(), again.contains("Up_R_QueryShop") && again.contains("Up_R_QueryRoute"));
		assertEquals(11, AppDriver.count("table_basic_shop", null));

		// the login chose the phone's camera; the switch turns to the app's own
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, PhotoUtil.getPhotoIntent(tools).getAction());
		item(tools, "示例相机");
		assertEquals("com.zenvotec.crm.action.IMAGE_CAPTURE_YINLU", PhotoUtil.getPhotoIntent(tools).getAction());
	}

	@Test
	public void signatureIsSavedAsAPhotoRow() throws Exception {
		d.login("rep");
		// no screen of the app opens the signature pad: it is opened as its intent names it
		SignatureActivity sign = (SignatureActivity) d.open(new Intent(d.app, SignatureActivity.class)
				.putExtra("ImagePath", "sign_301").putExtra("shopId", 301).putExtra("totalprice", "128.00"));
		assertEquals("128.00", ((TextView) sign.findViewById(R.id.totalprice)).getText().toString());
		View pad = sign.findViewById(R.id.paintview);
		pad.layout(0, 0, 400, 300);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 380, 100, 0));
		d.click(R.id.bottom_btn4);
		assertTrue(sign.isFinishing());
		assertTrue(new File(Constant.FILE_IMAGE_DIR + "sign_301.jpg").length() > 0);
		Cursor c = ((CrmApplication) d.app).getSQLDatabase().rawQuery(
				"SELECT eventflag, pictype, remark FROM table_work_photo WHERE name=?", new String[] {"sign_301"});
		assertTrue(c.moveToFirst());
		assertEquals(301, c.getInt(0));
		assertEquals(PhotoType.XLBF_GLJ_QZPZ.ordinal(), c.getInt(1));
		assertEquals("签名", c.getString(2));
		c.close();
		// a pad whose file can't be written stays open, with no photo row
		sign = (SignatureActivity) d.open(new Intent(d.app, SignatureActivity.class).putExtra("ImagePath", "none/sign_302"));
		d.click(R.id.bottom_btn4);
		assertTrue(!sign.isFinishing());
		assertEquals("保存签名失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.count("table_work_photo", "name=?", "none/sign_302"));
	}

	/** The phone's traffic counter (a device): Robolectric's TrafficStats has none per app. */
	@Implements(TrafficStats.class)
	public static class PhoneTraffic {
		static long rx, tx;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return rx;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return tx;
		}
	}

	@Test
	@Config(shadows = PhoneTraffic.class)
	public void dataUsageShowsTodaysTraffic() throws Exception {
		PhoneTraffic.rx = 0;
		PhoneTraffic.tx = 0;
		MainActivity main = d.login("rep");
		PhoneTraffic.rx = 2 * 1048576;
		PhoneTraffic.tx = 1048576;
		item(tools(main), "流量查询");
		FlowCountActivity flow = d.waitFor(FlowCountActivity.class, 5);
		String text = d.screenText();
		assertTrue(text, text.contains("今日流量统计: | 3.00 M") && text.contains("本月流量统计: | 3.00 M"));
	}

	/**
	 * From the main menu: 门店拜访, today's route, its first shop, skipped with a reason (a visit
	 * of its own: the app records it and starts the visit upload). Returns the shop's name.
	 */
	private String skipFirstShopOfToday(MainActivity main) throws Exception {
		Activity weekday = d.today(main, "门店拜访");
		ListView shops = (ListView) weekday.findViewById(R.id.listview);
		d.row(shops, 0);
		d.waitFor(ShopDetailActivity.class, 10);
		d.click(R.id.bottom_btn4);
		Activity jump = d.waitFor(JumpVisitActivity.class, 10);
		String shop = ((TextView) jump.findViewById(R.id.jump_shop_name)).getText().toString();
		d.type(R.id.jump_reason, "店主外出");
		d.click(R.id.common_btn_right);
		assertTrue(jump.isFinishing());
		return shop;
	}

	@Test
	public void visitRecordsListTodaysVisits() throws Exception {
		MainActivity main = d.login("rep");
		String shop = skipFirstShopOfToday(main);
		item(tools(main), "拜访记录查看");
		VisitRecordListActivity records = d.waitFor(VisitRecordListActivity.class, 5);
		String today = GpsUtils.getDate();
		ListView dates = (ListView) records.findViewById(R.id.visit_record_listview);
		assertEquals(1, dates.getAdapter().getCount());
		row(dates, R.id.text, today);
		d.waitFor(VisitRecordDetailActivity.class, 5);
		String text = d.screenText();
		assertTrue(text, text.contains(shop) && text.contains("跳过拜访"));
	}

	@Test
	public void uploadQueueShowsPendingVisitAndReuploadsIt() throws Exception {
		MainActivity main = d.login("rep");
		// the phone is out of network while the visit is sent
		ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		skipFirstShopOfToday(main);
		d.runService(VisitService.class);
		ToolsActivity tools = tools(main);
		item(tools, "上传队列查看");
		UploadListActivity queue = d.waitFor(UploadListActivity.class, 5);
		assertEquals("1", ((TextView) queue.findViewById(R.id.unupload_shop_num)).getText().toString());
		assertEquals("0", ((TextView) queue.findViewById(R.id.upload_shop_num)).getText().toString());
		// by route: the rep's, named after its person
		d.click(R.id.un_upload_shop_layout);
		assertTrue(d.screenText(), d.screenText().contains("张伟 : | 1 |"));
		assertTrue(d.server.getUploads("Up_R_Visit8").isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		d.click(R.id.btn_reupload);
		d.runService(VisitService.class);
		assertTrue(d.waitUntil(() -> d.server.getUploads("Up_R_Visit8").size() == 1, 20));
		assertTrue(d.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return "0".equals(((TextView) queue.findViewById(R.id.unupload_shop_num)).getText().toString())
					&& "1".equals(((TextView) queue.findViewById(R.id.upload_shop_num)).getText().toString());
		}, 20));
	}

	@Test
	public void photoOfAVisitStepIsUploadedWithTheServersId() throws Exception {
		d.tile(d.login("rep"), "门店拜访");
		nav.next(VisitCalendarActivity.class);
		nav.row(R.id.poi_grid, GpsUtils.getWeekday() - 1);
		nav.next(VisitWeekdayActivity.class);
		// the first shop of today's route that is visited: a KA warehouse (总仓), which the app does
		// not visit, is skipped with a reason first (a visit of its own, uploaded too), as a rep would
		int skipped = 0;
		for (;; skipped++) {
			nav.row(R.id.listview, skipped);
			nav.next(ShopDetailActivity.class);
			d.click(R.id.bottom_btn1);
			if (ScreenStack.dialog().contains("确定开始拜访")) {
				break;
			}
			assertEquals("该店铺类型为\"总仓\"，不需要拜访", ShadowToast.getTextOfLatestToast());
			d.click(R.id.bottom_btn4);
			nav.next(JumpVisitActivity.class);
			nav.type(R.id.jump_reason, "总仓无需拜访");
			d.click(R.id.common_btn_right);
			nav.back();
		}
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure));
		// the shop's position is confirmed first
		nav.next(com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity.class);
		d.click(R.id.common_btn_right);
		d.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure));
		Activity visit = nav.next(VisitShopStepActivity.class);
		// step 1, the outdoor photo: the login chose the phone's own camera, which writes through
		// the app's FileProvider
		nav.row(R.id.listview, 0);
		Activity photo = nav.next(SinglePhotoActivity.class);
		Intent camera = shadowOf(photo).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.zenvotec.crm.yinlu.fileprovider", out.getAuthority());
		// a camera that returns no picture is reported
		new File(Constant.FILE_IMAGE_DIR + "photo.jpg").delete();
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("拍照失败, 获取照片为空！", ShadowToast.getTextOfLatestToast());
		d.shoot(photo);
		d.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 1);
		nav.next(SayhelloActivity.class);
		d.click(R.id.common_btn_left);
		nav.back();
		nav.row(R.id.listview, 2);
		nav.photo();
		// display: the fee photo of a display agreement the shop has registered (the route's first
		// shop of some weekdays has one), a check photo of each asset the shop holds
		nav.row(R.id.listview, 3);
		Activity display = nav.next(com.zenvotec.crm.visit.vividdisplay.VividDisplayActivity.class);
		d.click(R.id.view2);
		if (AppDriver.dialogText() == null || !AppDriver.dialogText().contains("没有相关可费用陈列拍照协议")) {
			nav.next(com.zenvotec.crm.visit.displaypolicy.FeeDisplayListActivity.class);
			nav.row(R.id.record_listview, 0);
			nav.next(com.zenvotec.crm.visit.displaypolicy.DisplayPolicyDetailActivity.class);
			d.click(R.id.bottom_btn4);
			nav.next(com.zenvotec.crm.photomanage.MultiPhotoActivity.class);
			nav.gridPhoto();
			while (nav.current() != display) {
				d.click(R.id.common_btn_left);
				nav.back();
			}
		}
		d.current = display;
		d.click(R.id.view5);
		nav.next(com.zenvotec.crm.assetmanage.AssetListActivity.class);
		nav.assetPhotos();
		d.click(R.id.common_btn_left);
		nav.back();
		// stock: the first commodity has none on the shelf (the stock tab opened as its tab would)
		nav.outOfStockStep(4);
		// the order step counts once opened
		nav.row(R.id.listview, 5);
		d.current = visit;
		// no self-evaluation this time
		d.endVisit();
		assertTrue(visit.isFinishing());

		d.runService(VisitService.class);
		int visits = skipped + 1;
		assertTrue(d.waitUntil(() -> d.server.getUploads("Up_R_Visit8").size() == visits, 20));
		// after the visit's answer the app starts the photo upload
		assertTrue(d.waitUntil(() -> shadowOf(d.app).peekNextStartedService() != null, 20));
		d.runService(UploadPhotoService.class);
		int photos = AppDriver.count("table_work_photo", null);
		assertTrue(d.waitUntil(() -> d.server.getUploads("Up_Photo2").size() == photos, 20));
		Cursor c = ((CrmApplication) d.app).getSQLDatabase().rawQuery(
				"SELECT photoid, eventid, uploadid, isupload FROM table_work_photo ORDER BY photoid", null);
		for (int i = 0; i < photos; i++) {
			assertTrue(c.moveToNext());
			JSONObject ask = d.server.getUploads("Up_RPhotoID").get(i);
			JSONObject sent = d.server.getUploads("Up_Photo2").get(i);
			// the id request names the visit the server numbered; the chunks carry the id it gave
			assertEquals(c.getInt(1), ask.getJSONArray("Form").getJSONArray(2).getIntValue(0));
			assertEquals(c.getString(2), sent.getString("PhotoID"));
			assertEquals(1, c.getInt(3));
			assertArrayEquals(Files.readAllBytes(new File(Constant.FILE_IMAGE_DIR + c.getInt(0) + ".jpg").toPath()),
					sent.getBytes("_data"));
		}
		c.close();
	}

	@Test
	public void yesterdaysWorkLogIsUploadedInPacks() throws Exception {
		// the phone kept a work log yesterday, longer than one pack
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			log.append(String.format("10:%02d:00 5 %d 1 发送图片%d\n", i % 60, i, i));
		}
		File file = new File(Constant.FILE_LOG_DIR, yesterday + ".txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), log.toString().getBytes("UTF-8"));
		d.login("rep");
		d.runService(WorklogService.class);
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> d.server.getUploads("Up_R_Log").size() == 2, 20));
		StringBuilder sent = new StringBuilder();
		for (JSONObject up : d.server.getUploads("Up_R_Log")) {
			assertEquals(yesterday, up.getJSONArray("Form").getString(0));
			assertEquals(2, up.getJSONArray("Form").getIntValue(1));
			sent.append(up.getJSONArray("Form").getString(3));
		}
		assertEquals(log.toString(), sent.toString());
		// sent once: the next start finds nothing older to send
		assertTrue(d.waitUntil(() -> PrefsSys.getUpPrevLog() == 0, 10));
	}

	@Test
	public void logsAndDatabaseAreSentWhenTheServerAsks() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// the operator asks for the rep's logs; the phone's next heartbeat (every three minutes) carries the request
		int askId = d.server.askForLogs("rep", today, 1);
		d.login("rep");
		d.runStartedServices();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
		assertTrue(d.server.getRequestLog().toString(), d.waitUntil(() -> d.server.getUploads("Up_R_MobileLog").size() == 1, 30));
		JSONObject sent = d.server.getUploads("Up_R_MobileLog").get(0);
		assertEquals(askId, sent.getIntValue("LogID"));
		// a zip of today's work log (the database is read from the phone's /data path, which the test host lacks)
		List<String> names = new ArrayList<String>();
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(sent.getBytes("_data")));
		for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null;) {
			names.add(e.getName());
		}
		assertTrue(names.toString(), names.contains(today + ".txt"));
	}

	@Test
	public void bluetoothPrinterIsPickedAndPrints() throws Exception {
		// the phone pairs with a printer (Robolectric's Bluetooth stands in for both)
		shadowOf(d.app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("BT-Printer");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
		// nothing in the app opens the print screen: it is opened as its intent names it
		d.app.startActivity(new Intent(d.app, BluetoothSettingActivity.class)
				.putExtra("String", "订单 1001 合计128.00").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		nav.next(BluetoothSettingActivity.class);
		// printing before a printer is connected is refused
		nav.row(R.id.bluetoothsetting, 2);
		assertEquals("未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());
		nav.row(R.id.bluetoothsetting, 1);
		nav.next(BluetoothDeviceListActivity.class);
		nav.row(R.id.listview, 0);
		nav.back();
		assertTrue(toast("连接到BT-Printer"));
		nav.row(R.id.bluetoothsetting, 2);
		Field f = BluetoothPrintService.class.getDeclaredField("mSocket");
		f.setAccessible(true);
		InputStream paper = shadowOf((BluetoothSocket) f.get(BluetoothManager.mPrintService)).getOutputStreamSink();
		byte[] expected = "订单 1001 合计128.00".getBytes("GBK");
		byte[] got = new byte[expected.length];
		assertEquals(expected.length, paper.read(got));
		assertArrayEquals(expected, got);
	}
}
