package com.zenvotec.crm.areavisit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.yinlu.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the screens the app opens after the main menu as a stack: the screen started last is on
 * top; when it finishes, its result goes back to the screen below, which is resumed.
 */
class Nav {
	final AppDriver d;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();
	private final java.util.Map<Class<?>, ServiceController<? extends Service>> services = new java.util.HashMap<>();
	private int startId;

	Nav(AppDriver d) {
		this.d = d;
		// a phone with a mounted, roomy SD card: the app checks both before it opens the camera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app keeps its card folders from its first start in this JVM: the card stays there
		new File(Constant.ROOT_DIR).mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(new File(Constant.ROOT_DIR).toPath());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// and enough free memory
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 512L << 20;
		mem.totalMem = 2048L << 20;
		shadowOf((ActivityManager) d.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
	}

	/** Logs in with the role's seed user and taps the named tile of the main menu. */
	void tile(String role, String name) throws Exception {
		MainActivity main = d.loginToMain(d.server.getUserName(role), d.server.getPassword(role));
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				grid.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Opens the next screen the app started, which must be of the class (others are skipped). */
	<T extends Activity> T next(Class<T> cls) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			d.idle();
			Intent in = shadowOf(d.app).getNextStartedActivity();
			if (in == null) {
				sleep();
				continue;
			}
			if (in.getComponent() == null || !in.getComponent().getClassName().equals(cls.getName())) {
				continue;
			}
			int code = -1;
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(d.current).getNextStartedActivityForResult()) != null) {
				if (r.intent == in) {
					code = r.requestCode;
					break;
				}
			}
			if (!stack.isEmpty()) {
				top().pause();
			}
			ActivityController<T> c = Robolectric.buildActivity(cls, in).setup();
			stack.add(c);
			intents.add(in);
			codes.add(code);
			d.current = c.get();
			d.idle();
			return c.get();
		}
		throw new AssertionError("no " + cls.getSimpleName() + " opened; current " + d.current);
	}

	/**
	 * Opens a screen that the app shows inside a tab of the screen on top (Robolectric cannot run
	 * an ActivityGroup's embedded activities), with the intent that tab uses.
	 */
	<T extends Activity> T openTab(Class<T> cls, Intent in) {
		in.setClass(d.app, cls);
		top().pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, in).setup();
		stack.add(c);
		intents.add(in);
		codes.add(-1);
		d.current = c.get();
		d.idle();
		return c.get();
	}

	/** Leaves the tab opened by openTab. */
	void closeTab() {
		stack.remove(stack.size() - 1).pause().stop().destroy();
		intents.remove(intents.size() - 1);
		codes.remove(codes.size() - 1);
		top().resume();
		d.current = top().get();
		d.idle();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** The top screen has finished: its result goes to the screen below, which resumes. */
	Activity back() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		Intent started = intents.remove(intents.size() - 1);
		int code = codes.remove(codes.size() - 1);
		Activity child = c.get();
		if (!child.isFinishing()) {
			throw new AssertionError(child + " did not finish: " + AppDriver.dialogText());
		}
		Intent result = shadowOf(child).getResultIntent();
		c.pause().stop().destroy();
		// screens that closed themselves when they opened the next one
		while (!stack.isEmpty() && top().get().isFinishing()) {
			stack.remove(stack.size() - 1).stop().destroy();
			intents.remove(intents.size() - 1);
			codes.remove(codes.size() - 1);
		}
		if (stack.isEmpty()) {
			return null;
		}
		Activity parent = top().get();
		if (code >= 0) {
			shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), result);
		}
		top().resume();
		d.current = parent;
		d.idle();
		return parent;
	}

	Activity current() {
		return top().get();
	}

	void click(int id) {
		d.tap(current().findViewById(id));
	}

	void type(int id, String text) {
		((TextView) current().findViewById(id)).setText(text);
	}

	/** Taps the row of the list (or grid) with the id. */
	void row(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) current().findViewById(listId);
		d.tap(list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		d.idle();
	}

	/** Taps the confirm button of the dialog showing now. */
	void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog");
		}
		d.tap(dialog.findViewById(R.id.btn_datetime_sure));
	}

	/** The text of the app's dialog showing now ("" if none). */
	static String dialog() {
		String t = AppDriver.dialogText();
		return t == null ? "" : t;
	}

	/** The camera returns a picture to the screen that asked for it. */
	void takePhoto() throws Exception {
		File f = new File(Constant.FILE_IMAGE_DIR + "photo.jpg");
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		d.idle();
		Intent camera = shadowOf(d.app).getNextStartedActivity();
		while (camera != null && camera.getComponent() != null) {
			camera = shadowOf(d.app).getNextStartedActivity();
		}
		if (camera == null) {
			throw new AssertionError("no camera started by " + current() + " finishing " + current().isFinishing()
					+ " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		shadowOf(current()).receiveResult(camera, Activity.RESULT_OK, null);
		d.idle();
	}

	/** Runs the starts of the service of the class that the app asked for (the upload of visits). */
	void runService(Class<? extends Service> cls) {
		Intent in;
		while ((in = shadowOf(d.app).getNextStartedService()) != null) {
			if (in.getComponent() != null && in.getComponent().getClassName().equals(cls.getName())) {
				// one instance, as on a phone: later starts reach the running service
				if (!services.containsKey(cls)) {
					services.put(cls, Robolectric.buildService(cls, in).create());
				}
				services.get(cls).withIntent(in).startCommand(0, ++startId);
			}
		}
		d.idle();
	}

	/** Waits until the server got n uploads of the type; returns the last one's Form. */
	com.alibaba.fastjson.JSONArray uploaded(String type, int n) throws Exception {
		if (!d.waitUntil(() -> d.server.getUploads(type).size() >= n, 20)) {
			throw new AssertionError("server got " + d.server.getUploads(type).size() + " " + type + "; log "
					+ d.server.getRequestLog());
		}
		List<com.alibaba.fastjson.JSONObject> ups = d.server.getUploads(type);
		return ups.get(ups.size() - 1).getJSONArray("Form");
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the visible view of the current screen that shows the text. */
	void clickText(String text) {
		View v = find(current().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + current());
		}
		d.tap(v);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The first text field of the current screen. */
	android.widget.EditText field() {
		return first(current().getWindow().getDecorView());
	}

	private static android.widget.EditText first(View v) {
		if (v instanceof android.widget.EditText) {
			return (android.widget.EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.widget.EditText f = first(g.getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
