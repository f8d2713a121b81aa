package com.zenvotec.crm.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.yinlu.R;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Steps the office tests share: tiles, lists, date pickers, photos, a visit's steps. As a test's
 * rule, its driver's (the app launched before the test, stopped after it).
 */
class Office implements TestRule {
	final AppDriver d = AppDriver.rule(false);
	MainActivity main;

	@Override
	public Statement apply(Statement test, Description description) {
		return d.apply(test, description);
	}

	void login(String role) throws Exception {
		main = d.login(role);
	}

	/** Logs out (注销) from the main menu and in again. */
	void relogin(String role) throws Exception {
		d.logout(main);
		login(role);
	}

	/** Taps the main menu tile of that name and opens the screen it starts. */
	<T extends Activity> T tile(String name, Class<T> cls) throws Exception {
		d.tile(main, name);
		return d.waitFor(cls, 10);
	}

	/** Long-presses the row of a list. */
	boolean longPress(ListView list, int pos) {
		View v = list.getAdapter().getView(pos, null, list);
		boolean r = list.getOnItemLongClickListener().onItemLongClick(list, v, pos, pos);
		d.idle();
		return r;
	}

	/** The views of that type on the current screen, in layout order. */
	<V extends View> List<V> all(Class<V> cls) {
		return AppDriver.all(d.current.getWindow().getDecorView(), cls);
	}

	/** The table rows' list of a form screen (its first list). */
	ListView form() {
		return all(ListView.class).get(0);
	}

	/** Types into the text field of the form's row. */
	void typeRow(int row, String text) {
		ListView list = form();
		AppDriver.all(list.getAdapter().getView(row, null, list), EditText.class).get(0).setText(text);
	}

	/** Selects the spinner's entry at pos. */
	void select(int spinnerId, int pos) {
		((Spinner) d.view(spinnerId)).setSelection(pos);
		d.idle();
	}

	/** In the date (and time) picker dialog showing now, picks the values and taps OK. */
	void pickDate(String date, int hour, int minute) {
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		View root = dlg.getWindow().getDecorView();
		String[] p = date.split("-");
		DatePicker dp = AppDriver.all(root, DatePicker.class).get(0);
		dp.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		List<TimePicker> tps = AppDriver.all(root, TimePicker.class);
		if (!tps.isEmpty()) {
			tps.get(0).setHour(hour);
			tps.get(0).setMinute(minute);
		}
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		d.idle();
	}

	/** On the multi-photo screen: the first slot is tapped, the camera shoots, and the screen is left. */
	void multiPhoto(Activity back) throws Exception {
		d.cameraReady();
		Activity multi = d.gridPhoto();
		shadowOf(d.app).getNextStartedActivity();
		multi.finish();
		d.current = back;
	}

	/** Taps the photo view: the photo screen opens, the camera gives a picture, the screen is left. */
	void takePhoto(Activity screen, View photoView) throws Exception {
		d.cameraReady();
		d.tap(photoView);
		d.singlePhoto(screen);
	}

	// ---- a shop visit, as far as the asset check needs (the visit screens are another area's) ----

	/** From the tile to the step screen of a temporary visit (临时拜访) to a shop off today's route. */
	com.zenvotec.crm.visit.VisitShopStepActivity startVisit(String tileName, String shopName) throws Exception {
		d.today(main, tileName);
		d.click(R.id.bottom_btn4);
		d.waitFor(com.zenvotec.crm.shopmanage.ExactitudeQueryActivity.class, 10);
		d.click(R.id.common_btn_right);
		ListView shops = (ListView) d.waitFor(com.zenvotec.crm.shopmanage.ExactitudeQueryListActivity.class, 10)
				.findViewById(R.id.exactitude_query_result_listview);
		d.row(shops, AppDriver.rowOf(shops, shopName));
		d.waitFor(com.zenvotec.crm.visit.ShopDetailActivity.class, 10);
		return d.startVisit();
	}

	/** A photo step of the visit: a picture taken, the photo screen left. */
	void photoStep(Activity steps, int pos) throws Exception {
		d.cameraReady();
		d.photoStep(steps, pos);
	}

	/** On a screen, the view opens a photo grid where one picture is taken. */
	void gridPhoto(Activity from, int viewId) throws Exception {
		d.current = from;
		d.click(viewId);
		multiPhoto(from);
	}

	/** Ends the visit, declines the self evaluation, runs the upload: the form the server got. */
	com.alibaba.fastjson.JSONArray finishVisit(Activity steps, String type) throws Exception {
		d.current = steps;
		d.endVisit();
		d.runStartedServices();
		return d.lastUpload(type, 1).getJSONArray("Form");
	}
}
