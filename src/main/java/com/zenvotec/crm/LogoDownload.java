package com.zenvotec.crm;

import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The company logo shown by the app, kept as logo.png in the app's file folder. getLogo fetches
 * it in the background from the login server ("logo.png" next to the login address).
 */
public class LogoDownload {
	private static final String TAG = "LogoDownload";
	private static final String LOGO_NAME = "logo.png";

	public boolean isLogoExist() {
		return new File(Constant.FILE_DIR, LOGO_NAME).exists();
	}

	public void getLogo() {
		final String loginUrl = Global.G.getLoginUrl();
		if (loginUrl == null || loginUrl.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(new URL(loginUrl), LOGO_NAME);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						byte[] data;
						try {
							data = StreamUtil.inputStreamToByteArray(is);
						} finally {
							is.close();
						}
						File dir = new File(Constant.FILE_DIR);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						FileOutputStream fos = new FileOutputStream(new File(dir, LOGO_NAME));
						try {
							fos.write(data);
						} finally {
							fos.close();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
