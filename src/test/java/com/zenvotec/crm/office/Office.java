package com.zenvotec.crm.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.yinlu.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Steps the office tests share: tiles, screens the app starts, lists, dialogs, services, photos. */
class Office {
	final AppDriver d;
	MainActivity main;

	Office() throws Exception {
		d = new AppDriver();
		d.launch();
		d.waitFor(LoginActivity.class, 10);
	}

	void login(String role) throws Exception {
		main = d.loginToMain(d.server.getUserName(role), d.server.getPassword(role));
	}

	/** Taps the main menu tile of that name and opens the screen it starts. */
	<T extends Activity> T tile(String name, Class<T> cls) throws Exception {
		d.current = main;
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				grid.performItemClick(v, i, i);
				return d.waitFor(cls, 10);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Clicks the row of a list (item click listener). */
	void row(AdapterView<?> list, int pos) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View v = list.getAdapter().getView(pos, null, list);
		list.performItemClick(v, pos, list.getAdapter().getItemId(pos));
		d.idle();
	}

	/** Long-presses the row of a list. */
	boolean longPress(ListView list, int pos) {
		View v = list.getAdapter().getView(pos, null, list);
		boolean r = list.getOnItemLongClickListener().onItemLongClick(list, v, pos, pos);
		d.idle();
		return r;
	}

	/** The views of that type in the tree, in layout order. */
	static <V extends View> List<V> all(View root, Class<V> cls) {
		List<V> out = new ArrayList<V>();
		collect(root, cls, out);
		return out;
	}

	private static <V extends View> void collect(View v, Class<V> cls, List<V> out) {
		if (cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cls, out);
			}
		}
	}

	<V extends View> List<V> all(Class<V> cls) {
		return all(d.current.getWindow().getDecorView(), cls);
	}

	/** Taps the confirm button of the app's DialogView showing now. */
	void confirm() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		d.tap(dlg.findViewById(R.id.btn_datetime_sure));
	}

	/** In the date (and time) picker dialog showing now, picks the values and taps OK. */
	void pickDate(String date, int hour, int minute) {
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		View root = dlg.getWindow().getDecorView();
		String[] p = date.split("-");
		DatePicker dp = all(root, DatePicker.class).get(0);
		dp.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		List<TimePicker> tps = all(root, TimePicker.class);
		if (!tps.isEmpty()) {
			tps.get(0).setHour(hour);
			tps.get(0).setMinute(minute);
		}
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		d.idle();
	}

	/**
	 * Opens the screen of a tab of an activity group, as its tab host would: Robolectric runs no
	 * tab activity content (LocalActivityManager), so the tab's own intent is started with the group
	 * as its parent.
	 */
	Activity tab(Activity group, String tag) throws Exception {
		android.widget.TabHost host = (android.widget.TabHost) group.findViewById(R.id.tabhost_top);
		Intent in = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
		shadowOf(c.get()).setParent(group);
		c.setup();
		d.idle();
		return d.current = c.get();
	}

	/** A phone with a mounted SD card with room, and free memory: the app lets the camera open. */
	void cameraReady() {
		// The app's folders were fixed when its constants were first loaded (an earlier test's
		// storage): that storage is the phone's SD card here too.
		new File(Constant.ROOT_DIR).mkdirs();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(Constant.ROOT_DIR));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		android.app.ActivityManager.MemoryInfo mem = new android.app.ActivityManager.MemoryInfo();
		mem.availMem = 512L << 20;
		mem.totalMem = 2048L << 20;
		shadowOf((android.app.ActivityManager) d.app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
	}

	/** The camera the screen asked for takes a picture and returns it. */
	static void shoot(Activity screen) throws Exception {
		File f = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		org.robolectric.shadows.ShadowActivity.IntentForResult r;
		Intent camera = null;
		while ((r = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (r.intent.getAction() != null && r.intent.getAction().contains("IMAGE_CAPTURE")) {
				camera = r.intent;
			}
		}
		if (camera == null) {
			throw new AssertionError("no camera request; toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** On the multi-photo screen: the first slot is tapped, the camera shoots, and the screen is left. */
	void multiPhoto(Activity back) throws Exception {
		cameraReady();
		MultiPhotoActivity multi = d.waitFor(MultiPhotoActivity.class, 10);
		row((GridView) multi.findViewById(R.id.photo_grid), 0);
		shoot(multi);
		d.idle();
		shadowOf(d.app).getNextStartedActivity();
		multi.finish();
		d.current = back;
	}

	/** Taps the photo view: the photo screen opens, the camera gives a picture, the screen is left. */
	void takePhoto(Activity screen, View photoView) throws Exception {
		cameraReady();
		d.tap(photoView);
		singlePhoto(screen);
	}

	/** The photo screen opened: the camera gives a picture and the screen is left. */
	private void singlePhoto(Activity back) throws Exception {
		SinglePhotoActivity photo = d.waitFor(SinglePhotoActivity.class, 10);
		shoot(photo);
		d.idle();
		d.tap(photo.findViewById(R.id.common_btn_left));
		d.current = back;
	}

	// ---- a shop visit, as far as the asset check needs (the visit screens are another area's) ----

	/** Taps the confirm (or cancel) button of the dialog showing now, which says that text. */
	void answer(String text, boolean yes) {
		String shown = AppDriver.dialogText();
		if (shown == null || !shown.contains(text)) {
			throw new AssertionError("dialog: " + shown);
		}
		d.tap(ShadowDialog.getLatestDialog().findViewById(yes ? R.id.btn_datetime_sure : R.id.btn_datetime_cancel));
	}

	/** From the tile to the step screen of a visit to the first shop of today's route. */
	com.zenvotec.crm.visit.VisitShopStepActivity startVisit(String tileName) throws Exception {
		com.zenvotec.crm.visit.calendar.VisitCalendarActivity cal = tile(tileName, com.zenvotec.crm.visit.calendar.VisitCalendarActivity.class);
		int today = com.zenvotec.framework.utils.GpsUtils.getWeekday() - 1;
		((GridView) cal.findViewById(R.id.poi_grid)).performItemClick(null, today, today);
		Activity day = d.waitFor(com.zenvotec.crm.visit.calendar.VisitWeekdayActivity.class, 10);
		row((ListView) day.findViewById(R.id.listview), 0);
		d.waitFor(com.zenvotec.crm.visit.ShopDetailActivity.class, 10);
		d.click(R.id.bottom_btn1);
		answer("确定开始拜访", true);
		d.waitFor(com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity.class, 10);
		d.click(R.id.common_btn_right);
		answer("门店位置只初始化一次", true);
		return d.waitFor(com.zenvotec.crm.visit.VisitShopStepActivity.class, 10);
	}

	/** A photo step of the visit: a picture taken, the photo screen left. */
	void photoStep(Activity steps, int pos) throws Exception {
		cameraReady();
		row((ListView) steps.findViewById(R.id.listview), pos);
		singlePhoto(steps);
	}

	/** On a screen, the view opens a photo grid where one picture is taken. */
	void gridPhoto(Activity from, int viewId) throws Exception {
		d.current = from;
		d.click(viewId);
		multiPhoto(from);
	}

	/** The stock step of a visit: the first product recorded as out of stock. */
	void checkStoreStep(Activity steps, int pos) throws Exception {
		d.current = steps;
		row((ListView) steps.findViewById(R.id.listview), pos);
		Activity add = tab(d.waitFor(com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup.class, 10), "addStock");
		row((ListView) add.findViewById(R.id.listview), 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		d.tap(dlg.findViewById(R.id.no_btn));
		dlg.dismiss();
		d.idle();
		d.current = steps;
	}

	/** Ends the visit, declines the self evaluation, runs the upload: the form the server got. */
	com.alibaba.fastjson.JSONArray finishVisit(Activity steps, String type) throws Exception {
		d.current = steps;
		d.click(R.id.common_btn_right);
		answer("拜访完毕", true);
		if (AppDriver.dialogText() != null && AppDriver.dialogText().contains("自评")) {
			answer("自评", false);
		}
		d.runStartedServices();
		if (!d.waitUntil(() -> !d.server.getUploads(type).isEmpty(), 20)) {
			throw new AssertionError(d.server.getRequestLog().toString());
		}
		List<com.alibaba.fastjson.JSONObject> ups = d.server.getUploads(type);
		return ups.get(ups.size() - 1).getJSONArray("Form");
	}

	/** The values of a column, for rows matching the selection. */
	static List<String> column(String table, String col, String where, String... args) {
		List<String> out = new ArrayList<String>();
		Cursor c = CrmApplication.getApp().getSQLDatabase().query(table, new String[] {col}, where, args, null, null, "_id");
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	/** The text of the app's warning dialog (ShowWarningDialog / DialogView) showing now, or null. */
	static String warning() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg == null || !dlg.isShowing()) {
			return null;
		}
		TextView tv = (TextView) dlg.findViewById(R.id.dialog_text);
		return tv == null ? AppDriver.dialogText() : tv.getText().toString();
	}
}
