package com.zenvotec.crm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.basicinfo.BaseInfoActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.calendar.VisitCalendarActivity;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.preferences.PrefsGlobal;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.stubserver.StubServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would under Robolectric: starts the replacement server, points the
 * app's login URL setting at it, grants the permissions, sets a GPS fix, and follows the screens
 * the app itself opens. Used by the launcher and the job tests.
 */
public class AppDriver implements TestRule {
	public static final double LAT = 31.2304, LON = 121.4737;
	public final StubServer server;
	public final Application app;
	public Activity current;
	/** Prints each screen's title and visible texts as it opens (the launcher). */
	public boolean verbose;
	/** As a test's rule: a camera made ready before the launch. */
	private boolean camera;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	private final java.util.Map<Class<?>, ServiceController<? extends android.app.Service>> services =
			new java.util.HashMap<Class<?>, ServiceController<? extends android.app.Service>>();

	public AppDriver() throws Exception {
		// the app keeps its database in statics, which outlive a test while the files and settings
		// do not: each test starts from a new database, as a newly installed app does
		CrmApplication crm = (CrmApplication) RuntimeEnvironment.getApplication();
		if (crm.getDatabaseAccessor() != null) {
			crm.getDatabaseAccessor().closeDB();
			DatabaseAccessor.clearInstance(crm);
			crm.setDatabaseAccessor(null);
		}
		server = new StubServer();
		server.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.PROCESS_OUTGOING_CALLS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA);
		PrefsSys.init(app, "PrefsSys");
		PrefsSys.setLoginUrl(server.getLoginUrl());
		PrefsGlobal.init(app, "PrefsGlobal");
		PrefsGlobal.setLoginUrl(server.getLoginUrl());
		// The location singletons outlive a test's application under Robolectric: bind them to this one.
		GpsWork.getInstance().stopGps(app);
		GpsWork.getInstance().startGps(app);
		GpsBaidu.getInstance().stopGpsBaidu(app);
		GpsBaidu.getInstance().startGpsBaidu(app);
		setFix(LAT, LON);
	}

	/**
	 * A driver for a test's @Rule field: before each test (and its @Before) the app is launched to
	 * its login screen, with a camera ready first if asked; after it the driver stops.
	 */
	public static AppDriver rule(boolean camera) {
		try {
			AppDriver d = new AppDriver();
			d.camera = camera;
			return d;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public Statement apply(Statement test, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					if (camera) {
						cameraReady();
					}
					launch();
					test.evaluate();
				} finally {
					stop();
				}
			}
		};
	}

	public void setFix(double lat, double lon) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAccuracy(10);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
	}

	/**
	 * Lets the background tasks the app started end (their answers would otherwise reach the next
	 * test's app and database), then stops the server.
	 */
	public void stop() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		server.stop();
	}

	/** Builds the launcher activity and follows the screens it opens up to the login screen. */
	public LoginActivity launch() {
		open(new Intent(app, StartActivity.class));
		return waitFor(LoginActivity.class, 10);
	}

	/** From the main menu: logout (注销), back to the login screen. */
	public LoginActivity logout(MainActivity main) {
		current = main;
		click(R.id.common_btn_left);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_middle));
		return waitFor(LoginActivity.class, 10);
	}

	/**
	 * From the main menu: logs out (注销) and drops the app's database, as a new install of the app
	 * would have it; returns its login screen.
	 */
	public LoginActivity reinstall(MainActivity main) throws Exception {
		// the photos the app still sends arrive first
		waitUntil(() -> count("table_work_photo", "isupload=0") == 0, 30);
		logout(main);
		CrmApplication crm = (CrmApplication) app;
		File file = new File(crm.getSQLDatabase().getPath());
		crm.getDatabaseAccessor().closeDB();
		DatabaseAccessor.clearInstance(crm);
		crm.setDatabaseAccessor(null);
		if (!android.database.sqlite.SQLiteDatabase.deleteDatabase(file)) {
			throw new AssertionError("database kept: " + file);
		}
		return launch();
	}

	/** Builds and shows the activity that the intent names. */
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(c);
			current = c.get();
			idle();
			if (verbose) {
				System.out.println("[" + cls.getSimpleName() + "] " + screenText());
			}
			return current;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the services the app started since the last call (Robolectric only records
	 * startService; a phone would run them), e.g. VisitService after a visit ends.
	 */
	public void runStartedServices() throws Exception {
		runServices(null);
	}

	/** As runStartedServices, for the starts of that service only; the other starts are dropped. */
	public void runService(Class<? extends android.app.Service> only) throws Exception {
		runServices(only);
	}

	private void runServices(Class<? extends android.app.Service> only) throws Exception {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent() == null || only != null && !only.getName().equals(i.getComponent().getClassName())) {
				continue;
			}
			Class<? extends android.app.Service> cls = Class.forName(i.getComponent().getClassName())
					.asSubclass(android.app.Service.class);
			// one instance per service, as Android keeps it
			ServiceController<? extends android.app.Service> c = services.get(cls);
			if (c == null) {
				c = Robolectric.buildService(cls, i).create();
				services.put(cls, c);
			}
			c.withIntent(i).startCommand(0, 1);
			idle();
		}
		idle();
	}

	/** Runs the main looper for a moment, letting background answers arrive. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (up to the given seconds) until the app starts an activity of the class, and opens it. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(Class<T> cls, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Activity a = open(next);
				if (cls.isInstance(a)) {
					return (T) a;
				}
				continue;
			}
			if (cls.isInstance(current)) {
				return (T) current;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " opened; current: " + current);
	}

	/** Waits until the condition holds, running the main looper meanwhile. */
	public boolean waitUntil(java.util.concurrent.Callable<Boolean> cond, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			idle();
			if (cond.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * From the login screen: enters the user and password, taps login, then on the base data
	 * screen taps "next" (its right button, shown once the download is done) through notices,
	 * memos and performance until the main menu opens.
	 */
	public MainActivity loginToMain(String user, String password) throws Exception {
		type(R.id.name, user);
		type(R.id.keyword, password);
		click(R.id.login);
		waitFor(BaseInfoActivity.class, 30);
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end && !(current instanceof MainActivity)) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				open(next);
				continue;
			}
			View btn = current.findViewById(R.id.common_btn_right);
			if (current instanceof BaseInfoActivity && btn != null && btn.getVisibility() == View.VISIBLE) {
				if (verbose) {
					System.out.println("[BaseInfoActivity] " + screenText());
				}
				tap(btn);
				Thread.sleep(300);
				continue;
			}
			Thread.sleep(100);
		}
		return waitFor(MainActivity.class, 1);
	}

	// ---- the main menu, lists, tabs and dialogs ----

	/** Logs in with the seed user of the role ("rep", "manager", "supervisor"). */
	public MainActivity login(String role) throws Exception {
		return loginToMain(server.getUserName(role), server.getPassword(role));
	}

	/** Taps the main menu tile of that name, a second after the last tap. */
	public void tile(MainActivity main, String name) {
		current = main;
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				grid.performItemClick(v, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Taps the row of the list (or grid), a second after the last tap. */
	public void row(AdapterView<?> list, int pos) {
		tap(list);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		idle();
	}

	/** The texts of every row of the list (or grid), as its adapter draws them: a line a row. */
	public static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			for (TextView t : all(list.getAdapter().getView(i, null, list), TextView.class)) {
				sb.append(t.getText()).append(" ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/** The position of the list's row showing that text. */
	public static int rowOf(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			for (TextView t : all(list.getAdapter().getView(i, null, list), TextView.class)) {
				if (t.getText().toString().contains(text)) {
					return i;
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Chooses the entry of that text in the spinner (filled once the looper ran, as cascades are). */
	public void choose(int spinnerId, String text) throws Exception {
		Spinner s = (Spinner) view(spinnerId);
		idle();
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(s.getAdapter().getItem(i)))) {
				s.setSelection(i);
				idle();
				// the query the choice starts shows its progress until the answer arrives: a person waits for it
				Dialog shown = ShadowDialog.getLatestDialog();
				if (shown instanceof android.app.ProgressDialog && !waitUntil(() -> !shown.isShowing(), 10)) {
					throw new AssertionError("no answer to the choice of " + text);
				}
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + screenText());
	}

	/**
	 * Opens the screen of a tab of an activity group, as its tab host would: Robolectric runs no
	 * tab content (LocalActivityManager), so the tab's own intent is started with the group as
	 * its parent. The tab's screen is current.
	 */
	public Activity tab(Activity group, String tag) throws Exception {
		Intent in = tabIntent(group, tag);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
		shadowOf(c.get()).setParent(group);
		c.setup();
		idle();
		return current = c.get();
	}

	/** The intent of the tab of that tag (the group's TabHost tabhost_top). */
	public static Intent tabIntent(Activity group, String tag) {
		TabHost host = (TabHost) group.findViewById(R.id.tabhost_top);
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	/**
	 * The child screen has finished: its result goes back to the parent that started it (with
	 * the child's intent), which is current again.
	 */
	public <T extends Activity> T back(Activity child, T parent) {
		if (!child.isFinishing()) {
			throw new AssertionError(child + " did not finish: " + dialogText());
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		current = parent;
		idle();
		return parent;
	}

	/** Taps the confirm button of the app's dialog (DialogView) showing now. */
	public void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog on " + current);
		}
		tap(dialog.findViewById(R.id.btn_datetime_sure));
	}

	/** Taps the confirm (or cancel) button of the dialog showing now, which must say that text. */
	public void answer(String text, boolean yes) {
		String shown = dialogText();
		if (shown == null || !shown.contains(text)) {
			throw new AssertionError("dialog: " + shown);
		}
		tap(ShadowDialog.getLatestDialog().findViewById(yes ? R.id.btn_datetime_sure : R.id.btn_datetime_cancel));
	}

	/**
	 * The text of the app's warning dialog (ShowWarningDialog / DialogView, its dialog_text)
	 * showing now; of another dialog, its texts; null if none shows.
	 */
	public static String warning() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_text);
		return tv == null ? dialogText() : tv.getText().toString();
	}

	// ---- the camera ----

	/**
	 * A phone with a mounted SD card with room, and free memory: the app checks both before it
	 * opens the camera. The app's folders were fixed when its constants were first loaded (in an
	 * earlier test of this JVM): the card is where they point.
	 */
	public void cameraReady() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.ROOT_DIR).mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(new File(Constant.ROOT_DIR).toPath());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 512L << 20;
		mem.totalMem = 2048L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
	}

	/** Puts a picture (a small JPEG) where the app's camera request asks for it. */
	private static void writePhoto() throws Exception {
		File f = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
	}

	/** The camera the screen asked for (its IMAGE_CAPTURE request) takes a picture and returns it. */
	public void shoot(Activity screen) throws Exception {
		writePhoto();
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (r.intent.getAction() != null && r.intent.getAction().contains("IMAGE_CAPTURE")) {
				shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, null);
				idle();
				return;
			}
		}
		throw new AssertionError("no camera request by " + screen + "; toast " + ShadowToast.getTextOfLatestToast());
	}

	/** The photo grid the app opened: its first slot takes a picture. Returns the grid screen. */
	public Activity gridPhoto() throws Exception {
		Activity grid = waitFor(MultiPhotoActivity.class, 10);
		row((GridView) grid.findViewById(R.id.photo_grid), 0);
		shoot(grid);
		return grid;
	}

	/**
	 * The photo screen the app opened: its camera takes a picture and the screen is left (its back
	 * button); the screen given is current again. Returns the photo screen.
	 */
	public SinglePhotoActivity singlePhoto(Activity back) throws Exception {
		SinglePhotoActivity photo = waitFor(SinglePhotoActivity.class, 10);
		shoot(photo);
		tap(photo.findViewById(R.id.common_btn_left));
		current = back;
		return photo;
	}

	// ---- a shop visit (the visit screens the app opens) ----

	/** From the main menu: the visit tile of that name, today in its calendar; today's route. */
	public VisitWeekdayActivity today(MainActivity main, String tileName) {
		tile(main, tileName);
		VisitCalendarActivity cal = waitFor(VisitCalendarActivity.class, 10);
		row((GridView) cal.findViewById(R.id.poi_grid), GpsUtils.getWeekday() - 1);
		return waitFor(VisitWeekdayActivity.class, 10);
	}

	/**
	 * On a shop's detail screen: 开始拜访 confirmed, the shop's position (taken once, before its
	 * first visit) confirmed on the map screen; returns the visit's step screen.
	 */
	public VisitShopStepActivity startVisit() {
		click(R.id.bottom_btn1);
		answer("确定开始拜访", true);
		waitFor(SelectAddressBDMapActivity.class, 10);
		click(R.id.common_btn_right);
		answer("门店位置只初始化一次", true);
		return waitFor(VisitShopStepActivity.class, 10);
	}

	/** On the visit's step screen: 完成 confirmed, the self evaluation (if offered) declined. */
	public void endVisit() {
		click(R.id.common_btn_right);
		answer("拜访完毕", true);
		if (dialogText() != null && dialogText().contains("自评")) {
			answer("自评", false);
		}
	}

	/** The photo step at pos of the visit's step screen: a picture taken, the photo screen left. */
	public void photoStep(Activity steps, int pos) throws Exception {
		row((AdapterView<?>) steps.findViewById(R.id.listview), pos);
		singlePhoto(steps);
	}

	/**
	 * The stock step at pos of the visit's step screen: in its tab of stock (opened as the tab
	 * would), the first commodity has none on the shelf. The step screen is current again.
	 */
	public void outOfStockStep(Activity steps, int pos) throws Exception {
		row((AdapterView<?>) steps.findViewById(R.id.listview), pos);
		Activity add = tab(waitFor(CheckStoreActivityGroup.class, 10), "addStock");
		row((AdapterView<?>) add.findViewById(R.id.listview), 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		tap(dlg.findViewById(R.id.no_btn));
		dlg.dismiss();
		idle();
		current = steps;
	}

	// ---- what the server and the app's database hold ----

	/** Waits until the server got n uploads of the type; returns the last one. */
	public JSONObject lastUpload(String type, int n) throws Exception {
		if (!waitUntil(() -> server.getUploads(type).size() >= n, 20)) {
			throw new AssertionError("server got " + server.getUploads(type).size() + " " + type + "; log "
					+ server.getRequestLog());
		}
		List<JSONObject> ups = server.getUploads(type);
		return ups.get(ups.size() - 1);
	}

	/** The values of a column of the app's database, for the rows matching the selection, by _id. */
	public static List<String> column(String table, String col, String where, String... args) {
		List<String> out = new ArrayList<String>();
		Cursor c = CrmApplication.getApp().getSQLDatabase().query(table, new String[] {col}, where, args, null, null, "_id");
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	/** The number of rows of the app's table matching the selection (null: all). */
	public static int count(String table, String where, String... args) {
		Cursor c = CrmApplication.getApp().getSQLDatabase().query(table, null, where, args, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The views of that type in the tree, in layout order. */
	public static <V extends View> List<V> all(View root, Class<V> cls) {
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

	// ---- the current screen ----

	public View view(int id) {
		View v = current.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " in " + current);
		}
		return v;
	}

	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Taps the view, a second after the last tap, as a person would. */
	public void click(int id) {
		tap(view(id));
	}

	public void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.performClick();
		idle();
	}

	/** The message of the dialog showing now, or null. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (d instanceof android.app.AlertDialog) {
			CharSequence m = shadowOf((android.app.AlertDialog) d).getMessage();
			if (m != null) {
				sb.append(m);
			}
		}
		if (d.getWindow() != null) {
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	/** The visible texts of the current screen, in layout order. */
	public String screenText() {
		StringBuilder sb = new StringBuilder();
		texts(current.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append(" | ");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
