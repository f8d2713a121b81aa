package com.zenvotec.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.visit.checkstore.AddCheckStoreActivity;
import com.zenvotec.crm.visit.competition.AddCompetitionRecordActivity;
import com.zenvotec.crm.visit.competition.CompetitionListActivity;
import com.zenvotec.crm.visit.competition.CompetitionRecordListActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup;
import com.zenvotec.crm.yinlu.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the screens the app opens after the main menu as a stack, as Android keeps them: the
 * screen the app started last is on top; when it finishes, its result goes back to the screen
 * below, which resumes. The top screen is the driver's current one. Also the walks through visit
 * steps that several tests take the same way.
 */
public class ScreenStack {
	public final AppDriver d;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();

	public ScreenStack(AppDriver d) {
		this.d = d;
	}

	/** Waits for the next screen the app starts. */
	public Intent waitStarted() {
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
	public <T extends Activity> T next(Class<T> cls) {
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

	/** Opens the started intent as the top screen; its request code comes from the screen below. */
	public <T extends Activity> T open(Intent in, Class<T> cls) {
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
		return push(Robolectric.buildActivity(cls, in).setup(), in, code);
	}

	/**
	 * Opens a screen that the app shows inside a tab of the screen on top (Robolectric cannot run
	 * an ActivityGroup's embedded activities), with the intent that tab uses.
	 */
	public <T extends Activity> T openTab(Class<T> cls, Intent in) {
		in.setClass(d.app, cls);
		top().pause();
		return push(Robolectric.buildActivity(cls, in).setup(), in, -1);
	}

	/** Opens the tab of that tag of the group on top, as the tab would (tab children don't start here). */
	public <T extends Activity> T tab(String tag, Class<T> cls) {
		return openTab(cls, AppDriver.tabIntent(current(), tag));
	}

	/** As tab(), the child knowing its group as parent (for children that call getParent()). */
	public <T extends Activity> T tabInGroup(String tag, Class<T> cls) {
		Activity group = current();
		Intent in = AppDriver.tabIntent(group, tag);
		top().pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, in);
		shadowOf(c.get()).setParent(group);
		c.setup();
		return push(c, in, -1);
	}

	private <T extends Activity> T push(ActivityController<T> c, Intent in, int code) {
		stack.add(c);
		intents.add(in);
		codes.add(code);
		d.current = c.get();
		d.idle();
		return c.get();
	}

	/** Leaves the tab child on top (its group stays). */
	public void closeTab() {
		stack.remove(stack.size() - 1).pause().stop().destroy();
		intents.remove(intents.size() - 1);
		codes.remove(codes.size() - 1);
		top().resume();
		d.current = current();
		d.idle();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Finishes the top screen (as the back key) and goes back. */
	public Activity finishTop() {
		current().finish();
		return back();
	}

	/** The top screen has finished: its result goes to the screen below, which resumes. */
	public Activity back() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		Intent started = intents.remove(intents.size() - 1);
		int code = codes.remove(codes.size() - 1);
		Activity child = c.get();
		if (!child.isFinishing()) {
			throw new AssertionError(child + " did not finish: " + dialog());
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

	public Activity current() {
		return top().get();
	}

	public void click(int id) {
		View v = current().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + current());
		}
		d.tap(v);
	}

	public void type(int id, String text) {
		((TextView) current().findViewById(id)).setText(text);
	}

	/** Taps the row of the list (or grid) with the id. */
	public void row(int listId, int position) {
		d.row((AdapterView<?>) current().findViewById(listId), position);
	}

	/** Taps the confirm button of the dialog showing now. */
	public void confirm() {
		d.confirm();
	}

	/** The text of the app's dialog showing now ("" if none). */
	public static String dialog() {
		String t = AppDriver.dialogText();
		return t == null ? "" : t;
	}

	/** The camera the screen on top asked for takes a picture and returns it. */
	public void takePhoto() throws Exception {
		d.shoot(current());
	}

	/** The photo screen the app opens next: its camera takes a picture and the screen is left. */
	public void photo() throws Exception {
		next(SinglePhotoActivity.class);
		takePhoto();
		click(R.id.common_btn_left);
		back();
	}

	/**
	 * On the photo grid on top: its first slot takes a picture, which the photo screen shows;
	 * that screen and the grid are left.
	 */
	public void gridPhoto() throws Exception {
		row(R.id.photo_grid, 0);
		takePhoto();
		next(SinglePhotoActivity.class);
		click(R.id.common_btn_left);
		back();
		click(R.id.common_btn_left);
		back();
	}

	/** On the shop's asset list on top: a check photo of every asset, then the list is left. */
	public void assetPhotos() throws Exception {
		ListView list = (ListView) current().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row(R.id.listview, i);
			d.tap(list.getAdapter().getView(i, null, list).findViewById(R.id.btn_left));
			next(MultiPhotoActivity.class);
			gridPhoto();
		}
		click(R.id.common_btn_left);
		back();
	}

	/**
	 * The stock step at that row of the visit's step list on top: in its tab of stock, the first
	 * commodity has none on the shelf; the stock screen is left.
	 */
	public void outOfStockStep(int step) throws Exception {
		row(R.id.listview, step);
		next(CheckStoreActivityGroup.class);
		tab("addStock", AddCheckStoreActivity.class);
		row(R.id.listview, 0);
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.tap(dlg.findViewById(R.id.no_btn));
		dlg.dismiss();
		closeTab();
		click(R.id.common_btn_left);
		back();
	}

	/**
	 * The competitor step the visit's step list opened: a promotion price of the first competitor
	 * entry recorded; back on the step list.
	 */
	public void competitorPrice(String price) throws Exception {
		next(CompetitionListActivity.class);
		row(R.id.promotion_listview, 0);
		next(CompetitionRecordListActivity.class);
		click(R.id.addrecord);
		next(AddCompetitionRecordActivity.class);
		fields().get(0).setText(price);
		clickText("保存");
		back();
		click(R.id.common_btn_left);
		back();
		click(R.id.common_btn_left);
		back();
	}

	/** Taps the visible view of the top screen that shows the text. */
	public void clickText(String text) {
		View v = find(current().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + current() + ": " + d.screenText());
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
	public void formRow(int row) {
		ListView list = AppDriver.all(current().getWindow().getDecorView(), ListView.class).get(0);
		d.tap(list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		d.idle();
	}

	/** The visible text fields of the top screen, in layout order. */
	public List<EditText> fields() {
		List<EditText> out = new ArrayList<>();
		for (EditText e : AppDriver.all(current().getWindow().getDecorView(), EditText.class)) {
			if (e.getVisibility() == View.VISIBLE) {
				out.add(e);
			}
		}
		return out;
	}

	/** In the commodity picker on top: the child of the group, then back to the screen below. */
	public void pickCommodity(int group, int child) {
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
