package com.zenvotec.crm.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.AppDriver;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.areaquery.AreaQueryActivity;
import com.zenvotec.crm.areaquery.DisplayCheckShopDetailActivity;
import com.zenvotec.crm.areaquery.DisplayCheckShopListActivity;
import com.zenvotec.crm.areaquery.DisplayCheckShopQueryActivity;
import com.zenvotec.crm.areaquery.UploadCheckShopDataActivity;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.yinlu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Area and promotion inspection, rectification messages and improvement opinions (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class InspectJobsTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		d.launch();
		d.waitFor(LoginActivity.class, 10);
	}

	@After
	public void tearDown() {
		d.stop();
	}

	private MainActivity login(String role) throws Exception {
		return d.loginToMain(d.server.getUserName(role), d.server.getPassword(role));
	}

	/** Taps the main menu tile of that name. */
	private void tile(MainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				grid.performItemClick(v, i, i);
				d.idle();
				return;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private void pick(int spinnerId, int pos) {
		Spinner s = (Spinner) d.view(spinnerId);
		s.setSelection(pos);
		d.idle();
	}

	private void row(int listId, int pos) {
		ListView lv = (ListView) d.view(listId);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		d.idle();
	}

	/** Runs the services the app started (upload services), waiting for their answers. */
	private void runServices() throws Exception {
		Intent i;
		while ((i = shadowOf(d.app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, i).create().startCommand(0, 1);
			d.idle();
		}
	}

	@Test
	public void areaInspectionDisplayMode() throws Exception {
		MainActivity main = login("supervisor");
		tile(main, "区域巡查");
		AreaQueryActivity area = d.waitFor(AreaQueryActivity.class, 10);
		d.waitUntil(() -> AppDriver.dialogText() != null, 10);
		System.out.println("AREA: " + d.screenText() + " DIALOG " + AppDriver.dialogText());
		row(R.id.listview, 0);
		d.waitFor(DisplayCheckShopQueryActivity.class, 10);
		d.waitUntil(() -> false, 2);
		System.out.println("QUERY: " + d.screenText() + " DIALOG " + AppDriver.dialogText());
		d.click(R.id.bottom_btn1);
		d.waitFor(DisplayCheckShopListActivity.class, 10);
		System.out.println("LIST: " + d.screenText());
		row(R.id.listview, 1);
		d.waitFor(DisplayCheckShopDetailActivity.class, 10);
		System.out.println("DETAIL: " + d.screenText());
		d.click(R.id.bottom_btn1);
		d.waitFor(UploadCheckShopDataActivity.class, 10);
		System.out.println("UPLOAD: " + d.screenText());
	}
}
