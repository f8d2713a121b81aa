package com.zenvotec.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream. Text is decoded as GBK, the encoding of the protocol's JSON.
 */
public class StreamUtil {

	public static byte[] inputStreamToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return baos.toByteArray();
	}

	public static String inputStreamToString(InputStream is) throws IOException {
		return new String(inputStreamToByteArray(is), "GBK");
	}
}
