package com.zenvotec.crm;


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
		d.loginToMain(user, System.getProperty("password", d.server.getPassword(user)));
		d.idle();
		System.out.println("main menu: " + d.screenText());
		d.stop();
	}
}
