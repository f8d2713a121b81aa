/*
 * Reads whole HTTP response bodies into byte arrays and closes the stream afterwards, even when
 * reading fails. Any read failure yields null, and parseHead also discards bodies of 15 bytes or
 * fewer.
 */
package com.zenvotec.framework.http;

import android.util.Log;

import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpParser {

	private static final String TAG = HttpParser.class.getSimpleName();

	/**
	 * Returns null when the read throws. The caller's stream is closed here in every case, so it
	 * cannot be reused after this call.
	 */
	public static byte[] parseByte(InputStream inStream) {
		byte[] data = null;
		try {
			data = StreamUtil.inputStreamToByteArray(inStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return data;
	}

	public static AppType parseJson(Parser<? extends AppType> parser, InputStream inStream) {
		return null;
	}
	
	/**
	 * Reads the connection's input stream the same way as parseByte, then applies the
	 * minimum-length rule below.
	 */
	public static byte[] parseHead(HttpURLConnection urlConnection) {
		byte[] data = null;
		InputStream inStream = null;
		try {
			inStream = urlConnection.getInputStream();
			data = StreamUtil.inputStreamToByteArray(inStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// 数据过短时视为无效
		if (data != null && data.length <= 15) {
			Log.e(TAG, "result length <15");
			data = null;
		}
		return data;
	}
	
}
