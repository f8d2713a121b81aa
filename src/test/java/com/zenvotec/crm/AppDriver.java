package com.zenvotec.crm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotec.crm.basicinfo.BaseInfoActivity;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.preferences.PrefsGlobal;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would under Robolectric: starts the replacement server, points the
 * app's login URL setting at it, grants the permissions, sets a GPS fix, and follows the screens
 * the app itself opens. Used by the launcher and the job tests.
 */
public class AppDriver {
	public static final double LAT = 31.2304, LON = 121.4737;
	public final StubServer server;
	public final Application app;
	public Activity current;
	/** Prints each screen's title and visible texts as it opens (the launcher). */
	public boolean verbose;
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

	/** Builds the launcher activity. */
	public Activity launch() {
		return open(new Intent(app, StartActivity.class));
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
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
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
