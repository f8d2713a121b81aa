package com.zenvotec.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.yinlu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start: launcher, login against the replacement server, main menu, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Rule
	public final AppDriver d = AppDriver.rule(false);

	/** The tiles' names, in order. */
	private List<String> tiles(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.poi_grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View v = grid.getAdapter().getView(i, null, grid);
			names.add(((android.widget.TextView) v.findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	@Test
	public void goodUserSeesOwnTiles() throws Exception {
		MainActivity main = d.login("rep");
		String tiles = tiles(main).toString();
		// the rep's rights give these tiles, and no tile for a right the rep lacks
		assertTrue(tiles, tiles.contains("门店拜访") && tiles.contains("考勤") && tiles.contains("资料维护"));
		assertFalse(tiles, tiles.contains("协同拜访"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		d.type(R.id.name, d.server.getUserName("rep"));
		d.type(R.id.keyword, "wrong999");
		d.click(R.id.login);
		assertTrue(d.waitUntil(() -> "密码错误".equals(AppDriver.warning()), 20));
		assertTrue(d.current instanceof LoginActivity);

		d.type(R.id.name, "");
		d.click(R.id.login);
		assertEquals("请输入用户名", AppDriver.warning());
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		MainActivity main = d.login("rep");
		d.click(R.id.common_btn_left);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		d.tap(dialog.findViewById(R.id.btn_datetime_middle));
		assertNotNull(d.waitFor(LoginActivity.class, 10));
		assertTrue(main.isFinishing());
		// the phone's application info, saved at logout, goes up with the next login
		assertFalse(d.server.getRequestLog().contains("Up_R_PhoneApplyInfo"));
		d.loginToMain(d.server.getUserName("rep"), d.server.getPassword("rep"));
		assertTrue(d.waitUntil(() -> d.server.getRequestLog().contains("Up_R_PhoneApplyInfo"), 20));
	}
}
