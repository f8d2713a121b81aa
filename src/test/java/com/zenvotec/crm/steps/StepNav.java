package com.zenvotec.crm.steps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.visit.calendar.VisitCalendarActivity;
import com.zenvotec.crm.visit.calendar.VisitWeekdayActivity;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the visit steps as a stack of screens: the screen the app started last is on top; when it
 * finishes, its result goes to the screen below, which resumes.
 */
class StepNav {
	final AppDriver d;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();

	StepNav(AppDriver d) {
		this.d = d;
		// a mounted, roomy card and free memory: the app checks them before the camera opens
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.ROOT_DIR).mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(new File(Constant.ROOT_DIR).toPath());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 512L << 20;
		mem.totalMem = 2048L << 20;
		shadowOf((ActivityManager) d.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
	}

	/**
	 * Logs in as the rep, taps the tile, today's weekday, the first shop of today's route that
	 * can be visited now, 开始拜访 and confirms; confirms the shop's position when asked.
	 */
	VisitShopStepActivity startVisit(String tile) throws Exception {
		MainActivity main = d.loginToMain(d.server.getUserName("rep"), d.server.getPassword("rep"));
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		int tilePos = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (tile.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				tilePos = i;
			}
		}
		grid.performItemClick(null, tilePos, tilePos);
		next(VisitCalendarActivity.class);
		int day = GpsUtils.getWeekday() - 1;
		GridView days = (GridView) current().findViewById(R.id.poi_grid);
		d.tap(days);
		days.performItemClick(null, day, day);
		next(VisitWeekdayActivity.class);
		ListView shops = (ListView) current().findViewById(R.id.listview);
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			row(R.id.listview, i);
			next(ShopDetailActivity.class);
			View start = current().findViewById(R.id.bottom_btn);
			if (start.getVisibility() == View.VISIBLE) {
				click(R.id.bottom_btn1);
				if (dialog().contains("确定开始拜访")) {
					confirm();
					Intent in = waitStarted();
					if (in.getComponent().getClassName().equals(SelectAddressBDMapActivity.class.getName())) {
						open(in, SelectAddressBDMapActivity.class);
						click(R.id.common_btn_right);
						confirm();
						in = waitStarted();
					}
					return open(in, VisitShopStepActivity.class);
				}
				// a shop that is not visited (a head warehouse): skipped with a reason, as a rep would
				click(R.id.bottom_btn4);
				next(JumpVisitActivity.class);
				type(R.id.jump_reason, "总仓无需拜访");
				click(R.id.common_btn_right);
				back();
				continue;
			}
			finishTop();
		}
		throw new AssertionError("no shop to visit today");
	}

	/** Opens the tab of the group on top as the tab would (tab children don't start here). */
	<T extends Activity> T tab(String tag, Class<T> cls) {
		android.widget.TabHost host = (android.widget.TabHost) current().findViewById(R.id.tabhost_top);
		Intent in = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		return open(in, cls);
	}

	/** As tab(), the child knowing its group as parent (for children that call getParent()). */
	<T extends Activity> T tabInGroup(String tag, Class<T> cls) {
		Activity group = current();
		android.widget.TabHost host = (android.widget.TabHost) group.findViewById(R.id.tabhost_top);
		Intent in = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		top().pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, in);
		shadowOf(c.get()).setParent(group);
		c.setup();
		stack.add(c);
		intents.add(in);
		codes.add(-1);
		d.current = c.get();
		d.idle();
		return c.get();
	}

	/** Leaves the tab child on top (its group stays). */
	void closeTab() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		intents.remove(intents.size() - 1);
		codes.remove(codes.size() - 1);
		c.pause().stop().destroy();
		top().resume();
		d.current = current();
		d.idle();
	}

	/** Waits for the next screen the app starts. */
	Intent waitStarted() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			d.idle();
			Intent in = shadowOf(d.app).getNextStartedActivity();
			if (in != null && in.getComponent() != null) {
				return in;
			}
			sleep();
		}
		throw new AssertionError("nothing started by " + current() + " dialog " + dialog());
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
			if (in.getComponent() != null && in.getComponent().getClassName().equals(cls.getName())) {
				return open(in, cls);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " opened; current " + d.current + " dialog " + dialog());
	}

	/** Opens the started intent as the top screen (a tab child: the intent of its spec). */
	<T extends Activity> T open(Intent in, Class<T> cls) {
		int code = -1;
		if (!stack.isEmpty()) {
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(current()).getNextStartedActivityForResult()) != null) {
				if (r.intent == in) {
					code = r.requestCode;
				}
			}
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

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Finishes the top screen (as the back key) and goes back. */
	Activity finishTop() {
		current().finish();
		return back();
	}

	/** The top screen has finished: its result goes to the screen below, which resumes. */
	Activity back() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		Intent started = intents.remove(intents.size() - 1);
		int code = codes.remove(codes.size() - 1);
		Activity child = c.get();
		if (!child.isFinishing()) {
			throw new AssertionError(child + " did not finish: " + dialog());
		}
		c.pause().stop().destroy();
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
			shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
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
		View v = current().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + current());
		}
		d.tap(v);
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
			throw new AssertionError("no dialog on " + current());
		}
		d.tap(dialog.findViewById(R.id.btn_datetime_sure));
	}

	/** The text of the dialog showing now ("" if none). */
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
			throw new AssertionError("no camera started by " + current());
		}
		shadowOf(current()).receiveResult(camera, Activity.RESULT_OK, null);
		d.idle();
	}

	/** The visible texts of the top screen. */
	String text() {
		StringBuilder sb = new StringBuilder();
		texts(current().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the visible view of the top screen that shows the text. */
	void clickText(String text) {
		View v = find(current().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + current() + ": " + text());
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
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the row of the first section of a form screen (its first list). */
	void formRow(int row) {
		ListView list = firstList(current().getWindow().getDecorView());
		d.tap(list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		d.idle();
	}

	private static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The text fields of the top screen, in layout order. */
	List<android.widget.EditText> fields() {
		List<android.widget.EditText> out = new ArrayList<>();
		edits(current().getWindow().getDecorView(), out);
		return out;
	}

	private static void edits(View v, List<android.widget.EditText> out) {
		if (v instanceof android.widget.EditText && v.getVisibility() == View.VISIBLE) {
			out.add((android.widget.EditText) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				edits(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** In the commodity picker on top: the child of the group, then back to the screen below. */
	void pickCommodity(int group, int child) {
		android.widget.ExpandableListView tree = (android.widget.ExpandableListView) current().findViewById(R.id.commodity_listview);
		tree.expandGroup(group);
		tree.performItemClick(null, group + 1 + child, 0);
		back();
	}

	/**
	 * TabHost as on a phone: the tab made current starts its activity, child of the group, and
	 * the group's LocalActivityManager holds it under the tab's tag. (Robolectric's TabHost keeps
	 * only the specs, and LocalActivityManager.startActivity can't launch here: ActivityThread's
	 * performLaunchActivity needs a system context and package manager calls Robolectric lacks.)
	 */
	@Implements(android.widget.TabHost.class)
	public static class StartingTabHost extends ShadowTabHost {
		@RealObject
		private android.widget.TabHost host;

		@Implementation
		@Override
		protected void setCurrentTab(int index) {
			super.setCurrentTab(index);
			String tag = getCurrentTabSpec().getTag();
			Intent in = shadowOf(getCurrentTabSpec()).getContentAsIntent();
			Activity group = (Activity) host.getContext();
			LocalActivityManager lam = ((ActivityGroup) group).getLocalActivityManager();
			if (lam.getActivity(tag) != null) {
				return;
			}
			try {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
				shadowOf(c.get()).setParent(group);
				c.setup();
				Object r = ReflectionHelpers.callConstructor(Class.forName(LocalActivityManager.class.getName()
						+ "$LocalActivityRecord"), ClassParameter.from(String.class, tag), ClassParameter.from(Intent.class, in));
				ReflectionHelpers.setField(r, "activity", c.get());
				ReflectionHelpers.<java.util.Map<String, Object>>getField(lam, "mActivities").put(tag, r);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
