package com.zenvotec.crm;


import com.zenvotec.crm.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app in Robolectric against the replacement server,
 * logs in with -Duser/-Dpassword (defaults from the server's seed data), follows the screens the
 * app opens and prints what each shows. Not matched by surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void run() throws Exception {
		AppDriver d = new AppDriver();
		d.verbose = true;
		System.out.println("server: " + d.server.getLoginUrl());
		d.launch();
		String user = System.getProperty("user", d.server.getUserName("rep"));
		MainActivity main;
		try {
			main = d.loginToMain(user, System.getProperty("password", d.server.getPassword(user)));
		} catch (AssertionError e) {
			if (!(d.current instanceof LoginActivity)) {
				throw e;
			}
			// a refused login stays on the login screen; its message closes by itself after two seconds
			android.app.Dialog said = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			System.out.println("login refused: " + (said == null ? e.getMessage()
					: ((android.widget.TextView) said.findViewById(com.zenvotec.crm.yinlu.R.id.dialog_text)).getText()));
			d.stop();
			return;
		}
		d.idle();
		// every tile of the menu grid, also those below the screen's fold
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(com.zenvotec.crm.yinlu.R.id.poi_grid);
		StringBuilder tiles = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View v = grid.getAdapter().getView(i, null, grid);
			tiles.append(((android.widget.TextView) v.findViewById(com.zenvotec.crm.yinlu.R.id.name)).getText()).append(" | ");
		}
		System.out.println("main menu tiles: " + tiles);
		d.stop();
	}
}
