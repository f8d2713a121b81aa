/*
 * Sends POST requests to a server and returns the replies as decrypted bytes, JSON or parsed
 * objects, choosing an HTTP proxy from the current APN. The JSON senders wrap the request in an
 * envelope with the keys V, C, D and U and encode it as GBK. They encrypt it into 8-byte-aligned
 * blocks and prepend a 17-byte header, then send it through getHttpConnection. Replies are read
 * the same way in reverse: header, decrypt, optional unzip, JSON. The doHttp* family goes through
 * doHttpConnection instead, which retries with a 3-second pause. It records a status in the shared
 * static mRespondCode, which getRespondCode exposes. The sequence counter seqId is shared static
 * state that every JSON attempt advances.
 */
package com.zenvotec.framework.http;

import android.os.Build;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import com.zenvotec.crm.common.Version;

public class HttpRequest {

	private static final String TAG = "HttpRequest";
	/**
	 * Read timeout in seconds that doHttpConnection uses when the caller passes 0 for overTime.
	 */
	private static final int DEF_OVERTIME = 20;
	/**
	 * Attempt count that doHttpConnection uses when reSend is 0; MAX_SEND below caps larger
	 * requests at 10.
	 */
	private static final int DEF_SEND = 3;
	private static final int MAX_SEND = 10;
	/**
	 * Status of the last doHttpConnection-based request: 0 on a clean start, or one of the codes
	 * set in doHttpConnection and the doHttpRequest* catch blocks; shared by all callers.
	 */
	private static int mRespondCode = 0;
	private static final String CMWAPURL = "10.0.0.172";
	/**
	 * Assigned as proxyStr for the cmwap and uniwap APNs, but only a ctwap APN sets isWap, so
	 * those APNs still connect without a proxy.
	 */
	private static final String CMWAP = "10.0.0.172";
	private static final String CTWAPURL = "10.0.0.200";
	private static final String CTWAP = "10.0.0.200";
	/**
	 * Read timeout in seconds for sendBaseInfoPostRequest, ten times DEFAULT_TIMEOUT;
	 * getHttpConnection multiplies it by 1000, giving 300000 ms.
	 */
	private static final int BASEINFO_TIMEOUT = 300;
	/**
	 * Seconds used as the connect timeout for every getHttpConnection call and as the read timeout
	 * of the three sendPostRequest variants.
	 */
	private static final int DEFAULT_TIMEOUT = 30;
	/**
	 * Request sequence number written big-endian into bytes 0–1 of each JSON packet and
	 * incremented once per attempt, so a retry carries a new number; after 32767 it wraps to
	 * -32768, whose high byte is written as 0x80.
	 */
	private static short seqId = 0;

	private HttpRequest() {

	}

	/**
	 * 生成HttpURLConnection链接
	 * 
	 * @param url
	 *            url
	 * @param proxy
	 *            代理
	 * @return
	 */
	private static HttpURLConnection makeConnection(URL url, Proxy proxy) {
		// Returns null when openConnection throws, including when url is null after a malformed
		// address; getHttpConnection passes that null on and its callers give up.
		HttpURLConnection conn = null;
		try {
			if (proxy != null)
				conn = (HttpURLConnection) url.openConnection(proxy);
			else
				conn = (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * 
	 * 生成HttpURLConnection链接
	 * 
	 * @param remoteUrl
	 *            远程url
	 * @param timeOut
	 *            超时时间（秒）
	 * @param content
	 *            需要发送的数据
	 * @return
	 */
	private static HttpURLConnection getHttpConnection(String remoteUrl, int timeOut,
			byte[] content) {
		// Only true for a ctwap APN, and only then is a proxy attached.
		Boolean isWap = false;// wap节点标志
		String proxyStr = null;// 代理地址
		HttpURLConnection conn = null;// 链接

		// 无url、通话中或无网络时不连接
		if (remoteUrl == null)
			return null;
		else if (Phone.isCalling())
			return null;
		else if (!NetWork.isNetWorkConnected())
			return null;
		// When the APN cannot be read directly ("unknown"), it is taken from the system setting so
		// the proxy choice below still has a name to match.
		String apn = NetWork.getAPN();
		if (apn.equals("unknown")) {
			apn = NetWork.getCurrentAPNFromSetting(CrmApplication.getApp());
		}

		// 只有ctwap走代理
		if (apn.equals("ctwap")) {
			isWap = true;
			proxyStr = CTWAP;
		} else if (apn.equals("cmwap") || apn.equals("uniwap")) {
			proxyStr = CMWAP;
		}

		URL url = null;
		try {
			url = new URL(remoteUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// 设置代理
		if (isWap && proxyStr != null) {
			// Proxy on port 80 at the CTWAP address; every other APN opens a direct connection.
			conn = makeConnection(url, new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(proxyStr, 80)));
		} else {
			conn = makeConnection(url, null);
		}

		if (conn != null) {
			// Connect timeout is fixed at DEFAULT_TIMEOUT, while the read timeout follows the
			// caller's timeOut, both converted from seconds to milliseconds.
			conn.setConnectTimeout(DEFAULT_TIMEOUT * 1000);
			conn.setReadTimeout(timeOut * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}

			// On ctwap the User-Agent and Accept headers are left unset; all other APNs send both.
			if (!apn.equals("ctwap")) {
				conn.setRequestProperty("User-Agent", "UNTRUSTED/1.0");
				conn.setRequestProperty("Accept", "*/*");
			}

			// Keep-Alive headers are added only above API level 7 (ECLAIR_MR1), i.e. from API 8
			// on.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
			}

			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Content-Length is taken from content, so content must not be null; the body written
			// below must match this length exactly.
			conn.setRequestProperty("Content-Length",
					String.valueOf(content.length));

			OutputStream os;
			try {
				// getOutputStream opens the connection and the body is written here, so the
				// request is already on its way when the caller's later connect() runs, and that
				// call has no further effect on an open connection.
				os = conn.getOutputStream();
				if (os != null) {
					os.write(content);
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A write failure drops the connection and returns null, which the callers treat
				// as a final failure with no further attempts.
				conn.disconnect();
				return null;
			}
		}
		return conn;
	}

	/**
	 * 发送二进制数据请求
	 * 
	 * @param remoteUrl
	 *            远程url
	 * @param requestBody
	 *            需要发送的数据
	 * @param sendTimes
	 *            发送次数
	 * @param overTime
	 *            超时时间
	 * @return
	 */
	public static byte[] sendBytesPostRequest(String remoteUrl,
			byte[] requestBody, int sendTimes, int overTime) {
		HttpURLConnection conn = null;// 链接
		int responseCode = -1;// 返回码，用于重发标志
		byte[] decodeResult = null;// 二进制返回包

		try {
			// Each attempt rebuilds the connection and re-sends the full body; the loop stops at
			// the first 200. If every attempt fails, conn holds the last non-200 connection for
			// the logging below.
			for (int i = 0; i < sendTimes; i++) {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				conn = getHttpConnection(remoteUrl, overTime, requestBody);
				// A null connection means no URL, a call in progress, no network or a failed
				// write; this returns immediately without further attempts.
				if (conn == null)
					return null;
				conn.connect();
				responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					break;
				}
			}

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				byte[] result = StreamUtil.inputStreamToByteArray(is);
				// 判断结果数据是否解密
				if (result.length < 17) {
					Log.e(TAG, "binary result length <17");
					if (is != null) {
						is.close();
					}
					conn.disconnect();
					return null;
				}
				// 获取密钥id
				short keyid = (short) ((result[7] << 8) + (result[8] & 0xFF));
				// 获取数据校验和
				byte scrc = result[10];
				// 获取解密前的数据
				byte[] cryptData = new byte[result.length - 17];
				// Bytes 7–8 of the reply hold the key id big-endian and byte 10 holds a checksum;
				// the encrypted payload starts at byte 17. For example, a 41-byte reply gives 24
				// bytes to decrypt into an equally sized buffer, and key bytes 0x01 0x2C give key
				// id 300.
				System.arraycopy(result, 17, cryptData, 0, result.length - 17);
				decodeResult = new byte[cryptData.length];
				// 解密
				Security.decrypt(cryptData, decodeResult, keyid);
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				if (is != null) {
					is.close();
				}
				return decodeResult;
			} else {
				Log.e(TAG, conn.getResponseMessage());
			}
		} catch (Exception e) {
			// Any exception, including from connect, reading or decryption, ends here; the method
			// then returns null rather than throwing.
			Log.i(TAG, "Exception时间：" + GpsUtils.getDateTime());
			Log.e(TAG, e.toString());
		}

		if (conn != null) {
			conn.disconnect();
		}

		return null;
	}
	
	/**
	 * 发送Json请求
	 * @param remoteUrl
	 * url地址
	 * @param dataName
	 * 请求数据名
	 * @param requestBody
	 * 请求体
	 * @return
	 * 返回JSONObject
	 * @throws Exception
	 */
	public static JSONObject sendPostRequest(String remoteUrl, String dataName, Object requestBody)
			throws Exception {
		HttpURLConnection conn = null;// 链接
		int responseCode = -1;// 返回码，用于重发标志

		// Two attempts; the packet is rebuilt in each one, so the retry gets a fresh seqId and
		// whatever key Security.encrypt returns that time.
		for (int i = 0; i < 2; i++) {
			JSONObject reqheadJson = new JSONObject();
			JSONArray dataJson = new JSONArray();

			// 将请求头组装成json包
			reqheadJson.put("V", Version.GPS_CRM_VERINFO);
			reqheadJson.put("C", Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE));
			reqheadJson.put("D", dataJson);
			reqheadJson.put("U", PrefsSys.getUserId());
			// 将请求体组装成json包
			JSONObject dataBody = new JSONObject();
			dataBody.put("T", dataName);
			dataBody.put("B", requestBody);
			dataJson.put(dataBody);
			// The envelope is encoded as GBK before encryption; the checksum and padding below are
			// computed on these bytes.
			byte[] entitydata = reqheadJson.toString().getBytes("GBK");

			// Rounds the length up to a multiple of 8 for block encryption. For example, 13 bytes
			// give 16, 16 stay 16 and 17 give 24.
			byte[] postData = new byte[(entitydata.length + 7) / 8 * 8];
			int key = Security.encrypt(entitydata, postData);
			// 17-byte header followed by the ciphertext. Bytes 0–1 hold seqId, the protocol
			// version string starts at byte 2, bytes 7–8 hold the key, byte 9 the compression flag
			// and byte 10 the checksum; bytes 11–16 stay zero.
			byte[] sendData = new byte[postData.length + 17];
			sendData[0] = (byte) ((seqId & 0xFF00) >> 8);
			sendData[1] = (byte) (seqId & 0xFF);
			seqId++;

			System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, sendData, 2, Version.GPS_CRM_PROTOCAL_VERINFO // 加密和版本方式
					.length());
			// Key split big-endian, e.g. key 0x1234 is written as 0x12 then 0x34; the reply
			// decoder rebuilds it the same way.
			sendData[7] = (byte) ((key & 0xFF00) >> 8);
			sendData[8] = (byte) (key & 0xFF);
			sendData[9] = 0; // 不压缩
			// The checksum covers the plaintext GBK bytes, not the padded ciphertext.
			sendData[10] = GpsUtils.getChkSum(entitydata, entitydata.length);
			System.arraycopy(postData, 0, sendData, 17, postData.length);

			if (conn != null) {
				conn.disconnect();
			}
			// A null here returns null at once, so the second attempt only happens after a non-200
			// response, not after a connection failure.
			conn = getHttpConnection(remoteUrl, DEFAULT_TIMEOUT, sendData);
			if (conn == null)
				return null;
			conn.connect();
			responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				break;
			}
		}

		JSONObject resheadJson = null;

		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] result = StreamUtil.inputStreamToByteArray(is);
			// 判断结果数据是否解密
			if (result.length <= 17) {
				Log.e(TAG, "result length <17");
				if (is != null) {
					is.close();
				}
				conn.disconnect();
				return null;
			}
			// 获取密钥id
			short keyid = (short) ((result[7] << 8) + (result[8] & 0xFF));
			// 获取是否压缩
			byte zip = result[9];
			// 获取数据校验和
			byte scrc = result[10];
			// 获取解密前的数据
			byte[] cryptData = new byte[result.length - 17];
			System.arraycopy(result, 17, cryptData, 0, result.length - 17);
			byte[] decodeResult = new byte[cryptData.length];
			Security.decrypt(cryptData, decodeResult, keyid);
			// A reply flag of 1 in byte 9 means the decrypted bytes are compressed and must be
			// unzipped before being read as text; any other value is used as is.
			if (zip == 1) { // 若压缩，解压
				decodeResult = Security.unZip(decodeResult);
			}
			// 重新组装结果
			InputStream inputStream = new ByteArrayInputStream(decodeResult);
			String strResult = StreamUtil.inputStreamToString(inputStream);
			// 解析结果包
			JSONObject reshead = new JSONObject(strResult);
			int sid = reshead.optInt("U");
			int rc = reshead.optInt("C");
			int cid = Security.getCheckId(AuthorizeType.WEBAUTHORIZE);
			JSONArray resData = reshead.optJSONArray("D");
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}

			// Only the first element of the reply's D array is returned; a missing or empty D
			// yields null.
			if (resData != null && resData.length() > 0) {
				resheadJson = resData.getJSONObject(0);
			}
		} else {
			// A non-200 after both attempts is logged with the last response message and gives
			// null.
			Log.e(TAG, conn.getResponseMessage());
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resheadJson;
	}
	
	/**
	 * 发送Json请求
	 * @param remoteUrl
	 * url地址
	 * @param dataName
	 * 请求数据名
	 * @param requestBody
	 * 请求体
	 * @return
	 * 返回JSONObject
	 * @throws Exception
	 */
	public static JSONObject sendPostRequest3(String remoteUrl, String dataName, Object requestBody)
			throws Exception {
		HttpURLConnection conn = null;// 链接
		int responseCode = -1;// 返回码，用于重发标志

		for (int i = 0; i < 2; i++) {
			JSONObject reqheadJson = new JSONObject();
			JSONArray dataJson = new JSONArray();

			// 将请求头组装成json包
			reqheadJson.put("V", Version.GPS_CRM_VERINFO);
			reqheadJson.put("C", Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE));
			reqheadJson.put("D", dataJson);
			reqheadJson.put("U", PrefsSys.getUserId());
			// 将请求体组装成json包
			JSONObject dataBody = new JSONObject();
			dataBody.put("T", dataName);
			// The body is serialized with fastjson and re-parsed into an org.json object, so
			// requestBody can be any object fastjson can serialize rather than a ready-made JSON
			// value.
			dataBody.put("B", new JSONObject(com.alibaba.fastjson.JSONObject.toJSONString(requestBody)));
			dataJson.put(dataBody);
			byte[] entitydata = reqheadJson.toString().getBytes("GBK");

			byte[] postData = new byte[(entitydata.length + 7) / 8 * 8];
			int key = Security.encrypt(entitydata, postData);
			byte[] sendData = new byte[postData.length + 17];
			sendData[0] = (byte) ((seqId & 0xFF00) >> 8);
			sendData[1] = (byte) (seqId & 0xFF);
			seqId++;

			System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, sendData, 2, Version.GPS_CRM_PROTOCAL_VERINFO // 加密和版本方式
					.length());
			sendData[7] = (byte) ((key & 0xFF00) >> 8);
			sendData[8] = (byte) (key & 0xFF);
			sendData[9] = 0; // 不压缩
			sendData[10] = GpsUtils.getChkSum(entitydata, entitydata.length);
			System.arraycopy(postData, 0, sendData, 17, postData.length);

			if (conn != null) {
				conn.disconnect();
			}
			conn = getHttpConnection(remoteUrl, DEFAULT_TIMEOUT, sendData);
			if (conn == null)
				return null;
			conn.connect();
			responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				break;
			}
		}

		JSONObject resheadJson = null;

		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] result = StreamUtil.inputStreamToByteArray(is);
			// 判断结果数据是否解密
			if (result.length <= 17) {
				Log.e(TAG, "result length <17");
				return null;
			}
			// 获取密钥id
			short keyid = (short) ((result[7] << 8) + (result[8] & 0xFF));
			// 获取是否压缩
			byte zip = result[9];
			// 获取数据校验和
			byte scrc = result[10];
			// 获取解密前的数据
			byte[] cryptData = new byte[result.length - 17];
			System.arraycopy(result, 17, cryptData, 0, result.length - 17);
			byte[] decodeResult = new byte[cryptData.length];
			Security.decrypt(cryptData, decodeResult, keyid);
			if (zip == 1) { // 若压缩，解压
				decodeResult = Security.unZip(decodeResult);
			}
			// 重新组装结果
			InputStream inputStream = new ByteArrayInputStream(decodeResult);
			String strResult = StreamUtil.inputStreamToString(inputStream);
			// 解析结果包
			JSONObject reshead = new JSONObject(strResult);
			int sid = reshead.optInt("U");
			int rc = reshead.optInt("C");
			int cid = Security.getCheckId(AuthorizeType.WEBAUTHORIZE);
			JSONArray resData = reshead.optJSONArray("D");
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}

			// Returns the first element of D when the array is non-empty; with an empty D the
			// result is null.
			if (resData.length() > 0) {
				resheadJson = resData.getJSONObject(0);
			}
		} else {
			Log.e(TAG, conn.getResponseMessage());
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resheadJson;
	}
	
	/**
	 * 发送Json请求
	 * @param remoteUrl
	 * url地址
	 * @param dataName
	 * 请求数据名
	 * @param requestBody
	 * 请求体
	 * @return
	 * 返回JSONArray
	 * @throws Exception
	 */
	public static JSONArray sendPostRequest2(String remoteUrl, String dataName, JSONObject requestBody)
			throws Exception {
		HttpURLConnection conn = null;// 链接
		int responseCode = -1;// 返回码，用于重发标志

		// The body object is built before the envelope here, but the packet is the same as in
		// sendPostRequest; the difference is that the whole D array of the reply is returned.
		for (int i = 0; i < 2; i++) {
			JSONObject reqheadJson = new JSONObject();
			JSONArray dataJson = new JSONArray();
			// 将请求体组装成json包
			JSONObject dataBody = new JSONObject();
			dataBody.put("T", dataName);
			dataBody.put("B", requestBody);
			dataJson.put(dataBody);

			// 将请求头组装成json包
			reqheadJson.put("V", Version.GPS_CRM_VERINFO);
			reqheadJson.put("C", Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE));
			reqheadJson.put("D", dataJson);
			reqheadJson.put("U", PrefsSys.getUserId());
			byte[] entitydata = reqheadJson.toString().getBytes("GBK");

			byte[] postData = new byte[(entitydata.length + 7) / 8 * 8];
			int key = Security.encrypt(entitydata, postData);
			byte[] sendData = new byte[postData.length + 17];
			sendData[0] = (byte) ((seqId & 0xFF00) >> 8);
			sendData[1] = (byte) (seqId & 0xFF);
			seqId++;

			System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, sendData, 2, Version.GPS_CRM_PROTOCAL_VERINFO // 加密和版本方式
					.length());
			sendData[7] = (byte) ((key & 0xFF00) >> 8);
			sendData[8] = (byte) (key & 0xFF);
			sendData[9] = 0; // 不压缩
			sendData[10] = GpsUtils.getChkSum(entitydata, entitydata.length);
			System.arraycopy(postData, 0, sendData, 17, postData.length);

			if (conn != null) {
				conn.disconnect();
			}
			conn = getHttpConnection(remoteUrl, DEFAULT_TIMEOUT, sendData);
			if (conn == null)
				return null;
			conn.connect();
			responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				break;
			}
		}

		JSONArray resheadJson = null;

		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] result = StreamUtil.inputStreamToByteArray(is);
			// 判断结果数据是否解密
			if (result.length <= 17) {
				Log.e(TAG, "result length <17");
				if (is != null) {
					is.close();
				}
				conn.disconnect();
				return null;
			}
			// 获取密钥id
			short keyid = (short) ((result[7] << 8) + (result[8] & 0xFF));
			// 获取是否压缩
			byte zip = result[9];
			// 获取数据校验和
			byte scrc = result[10];
			// 获取解密前的数据
			byte[] cryptData = new byte[result.length - 17];
			System.arraycopy(result, 17, cryptData, 0, result.length - 17);
			byte[] decodeResult = new byte[cryptData.length];
			Security.decrypt(cryptData, decodeResult, keyid);
			if (zip == 1) { // 若压缩，解压
				decodeResult = Security.unZip(decodeResult);
			}
			// 重新组装结果
			InputStream inputStream = new ByteArrayInputStream(decodeResult);
			String strResult = StreamUtil.inputStreamToString(inputStream);
			// 解析结果包
			JSONObject reshead = new JSONObject(strResult);
			int sid = reshead.optInt("U");
			int rc = reshead.optInt("C");
			int cid = Security.getCheckId(AuthorizeType.WEBAUTHORIZE);
			// The full D array is returned, possibly null if the reply has none; the other fields
			// read above do not affect the result.
			resheadJson = reshead.optJSONArray("D");
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}

		} else {
			Log.e(TAG, conn.getResponseMessage());
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resheadJson;
	}

	/**
	 * 发送Json基础数据请求
	 * 
	 * @param remoteUrl
	 *            url地址
	 * @param jsonArray
	 *            请求数据
	 * @return 返回JSONArray
	 * @throws Exception
	 */
	public static JSONArray sendBaseInfoPostRequest(String remoteUrl, JSONArray jsonArray)
			throws Exception {
		HttpURLConnection conn = null;// 链接
		int responseCode = -1;// 返回码，用于重发标志

		// Three attempts, and the caller's jsonArray becomes the D field directly instead of a
		// single {T, B} entry.
		for (int i = 0; i < 3; i++) {
			JSONObject reqheadJson = new JSONObject();
			// 将请求头组装成json包
			reqheadJson.put("V", Version.GPS_CRM_VERINFO);
			reqheadJson.put("C", Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE));
			reqheadJson.put("D", jsonArray);
			reqheadJson.put("U", PrefsSys.getUserId());
			byte[] entitydata = reqheadJson.toString().getBytes("GBK");

			byte[] postData = new byte[(entitydata.length + 7) / 8 * 8];
			int key = Security.encrypt(entitydata, postData);
			byte[] sendData = new byte[postData.length + 17];
			sendData[0] = (byte) ((seqId & 0xFF00) >> 8);
			sendData[1] = (byte) (seqId & 0xFF);
			seqId++;

			System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, sendData, 2, Version.GPS_CRM_PROTOCAL_VERINFO // 加密和版本方式
					.length());
			sendData[7] = (byte) ((key & 0xFF00) >> 8);
			sendData[8] = (byte) (key & 0xFF);
			sendData[9] = 0; // 不压缩
			sendData[10] = GpsUtils.getChkSum(entitydata, entitydata.length);
			System.arraycopy(postData, 0, sendData, 17, postData.length);

			if (conn != null) {
				conn.disconnect();
			}
			// Uses the 300-second read timeout, since this request can take far longer to answer
			// than the others.
			conn = getHttpConnection(remoteUrl, BASEINFO_TIMEOUT, sendData);
			if (conn == null)
				return null;
			conn.connect();
			responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				break;
			}
		}

		JSONArray resheadJson = null;

		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] result = StreamUtil.inputStreamToByteArray(is);
			// 判断结果数据是否解密
			if (result.length <= 17) {
				if (is != null) {
					is.close();
				}
				conn.disconnect();
				return null;
			}
			// 获取密钥id
			short keyid = (short) ((result[7] << 8) + (result[8] & 0xFF));
			// 获取是否压缩
			byte zip = result[9];
			// 获取数据校验和
			byte scrc = result[10];
			// 获取解密前的数据
			byte[] cryptData = new byte[result.length - 17];
			System.arraycopy(result, 17, cryptData, 0, result.length - 17);
			byte[] decodeResult = new byte[cryptData.length];
			Security.decrypt(cryptData, decodeResult, keyid);
			if (zip == 1) { // 若压缩，解压
				decodeResult = Security.unZip(decodeResult);
			}
			// 重新组装结果
			InputStream inputStream = new ByteArrayInputStream(decodeResult);
			String strResult = StreamUtil.inputStreamToString(inputStream);
			// 解析结果包
			JSONObject reshead = new JSONObject(strResult);
			int sid = reshead.optInt("U");
			int rc = reshead.optInt("C");

			// 成功获取信息后，判断cid是否需要更新
			if (rc == 0) {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
				resheadJson = reshead.optJSONArray("D");			
			}else
			// 认证码不同时不返回数据
			if(!(rc == Security.getCheckId(AuthorizeType.WEBAUTHORIZE))) {
			}else{
				resheadJson = reshead.optJSONArray("D");
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
			}
		} else {
			Log.e(TAG, conn.getResponseMessage());
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resheadJson;
	}

	/**
	 * 发送升级二进制数据请求
	 * 
	 * @param remoteUrl
	 *            远程url
	 * @param requestBody
	 *            需要发送的数据
	 * @param sendTimes
	 *            发送次数
	 * @param overTime
	 *            超时时间
	 * @return
	 */
	public static byte[] sendUpdateBytesPostRequest(String remoteUrl,
			byte[] requestBody, int sendTimes, int overTime) {
		HttpURLConnection conn = null;// 链接
		int responseCode = -1;// 返回码，用于重发标志

		try {
			for (int i = 0; i < sendTimes; i++) {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				conn = getHttpConnection(remoteUrl, overTime, requestBody);
				if (conn == null)
					return null;
				conn.connect();
				responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					break;
				}
			}

			// The reply body is returned raw: no header check, decryption or unzip, unlike
			// sendBytesPostRequest.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				byte[] result = StreamUtil.inputStreamToByteArray(is);

				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				if (is != null) {
					is.close();
				}
				return result;
			} else {
				Log.e(TAG, conn.getResponseMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		if (conn != null) {
			conn.disconnect();
		}

		return null;
	}

	/**
	 * 
	 * setHttpHead(设置请求描述)
	 * 
	 * @param urlConnection
	 *            连接
	 * @param length
	 *            数据长度
	 * @return void 返回类型
	 */
	private static void setHttpHead(HttpURLConnection urlConnection, int length) {
		// Same headers as getHttpConnection, except that the APN is read directly with no fallback
		// when it is "unknown".
		if (urlConnection != null) {

			try {
				urlConnection.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}

			if (!NetWork.getAPN().equals("ctwap")) {
				urlConnection.setRequestProperty("User-Agent", "UNTRUSTED/1.0");
				urlConnection.setRequestProperty("Accept", "*/*");
			}

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Proxy-Connection",
						"Keep-Alive");
			}

			urlConnection.setRequestProperty("Content-Type",
					"application/octet-stream");

			urlConnection.setRequestProperty("Content-Length",
					String.valueOf(length));
		}
	}

	/**
	 * 连接url
	 * 
	 * @param targetUrl
	 *            目标url
	 * @param proxy
	 *            代理proxy
	 * @return HttpURLConnection
	 */
	private static HttpURLConnection getURLConnection(URL targetUrl, Proxy proxy) {
		// Same behaviour as makeConnection: null when opening the connection throws.
		HttpURLConnection connection = null;
		try {
			if (proxy != null) {
				connection = (HttpURLConnection) targetUrl.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) targetUrl.openConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return connection;
	}
	
	/**
	 * 
	 * doHttpConnection(连接服务器)
	 * 
	 * @param entitydata
	 *            提交给服务器的数据
	 * @param url
	 *            url
	 * @param reSend
	 *            重发次数
	 * @param overTime
	 *            超时时间
	 * @return HttpURLConnection 返回类型
	 * @throws IOException
	 */
	private static HttpURLConnection doHttpConnection(byte[] entitydata, String url, int reSend, int overTime) throws IOException {
		HttpURLConnection connection = null;
		Boolean isWap = false;// wap节点标志
		String proxyStr = null;// 代理地址

		// Pre-checks record why no request was made: 440 for a null URL, 430 during a call, 420
		// with no network.
		if (url == null) {
			mRespondCode = 440;
			return null;
		}

		if (Phone.isCalling()) {
			mRespondCode = 430;
			return null;
		}

		if (!NetWork.isNetWorkConnected()) {
			mRespondCode = 420;
			return null;
		}

		// reSend 0 becomes 3 and anything above 10 becomes 10; a negative count skips the loop, so
		// null is returned with mRespondCode at 0.
		if (reSend == 0) {
			reSend = DEF_SEND;
		}

		if (reSend > MAX_SEND) {
			reSend = MAX_SEND;
		}

		if (overTime == 0) {
			overTime = DEF_OVERTIME;
		}

		/**
		 * 检测APN
		 */
		String apn = NetWork.getAPN();
		if (apn.equals("unknown")) {
			apn = NetWork.getCurrentAPNFromSetting();
		}

		// 只有ctwap走代理
		if (apn.equals("ctwap")) {
			isWap = true;
			proxyStr = CTWAP;
		} else if (apn.equals("cmwap") || apn.equals("uniwap")) {
			proxyStr = CMWAP;
		}

		// Reset only after the pre-checks pass, so a leftover code from an earlier call does not
		// survive a request that gets this far.
		mRespondCode = 0;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		for (int i = 0; i < reSend; i++) {

			if (connection != null) {
				connection.disconnect();
			}

			URL httpUrl = new URL(url);

			/**
			 * 设置代理
			 */
			if (isWap && proxyStr != null) {
				connection = getURLConnection(httpUrl, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyStr, 80)));
			} else {
				connection = getURLConnection(httpUrl, null);
			}

			// getURLConnection returns null when opening fails, and null is not an instance, so
			// that case raises IOException to the caller.
			if (connection instanceof HttpURLConnection) {
				// Connect timeout is fixed at 15 s here, while the read timeout comes from
				// overTime in seconds.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(overTime * 1000);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);

				connection.setInstanceFollowRedirects(true);
			} else {
				throw new IOException();
			}

			setHttpHead(connection, entitydata.length);

			OutputStream os = connection.getOutputStream();
			if (os != null) {
				os.write(entitydata);
				os.flush();
				os.close();
			}

			int responseCode = 0;
			try {
				connection.connect();
			} catch (Exception e) {
				// A failed connect is recorded as 400, and getResponseCode below is still
				// attempted.
				mRespondCode = 400;
				e.printStackTrace();
			}

			responseCode = connection.getResponseCode();

			// A non-200 stores that HTTP code, waits 3 seconds and retries. If all attempts fail,
			// the last non-200 connection is returned and callers see the stored code.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				mRespondCode = responseCode;

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				continue;
			}

			// On a 200, a body shorter than 15 bytes, or of unknown length (-1), is marked 600,
			// but the connection is still returned for the caller to read.
			if (connection.getContentLength() < 15) {
				mRespondCode = 600;
			}

			break;

		}

		return connection;
	}

	/**
	 * 获取状态码
	 * 
	 * @return
	 */
	public static int getRespondCode() {
		// Reflects only the doHttpConnection-based methods; the send*PostRequest methods never
		// change it.
		return mRespondCode;
	}

	/**
	 * 发送数据并获取返回的二进制
	 * 
	 * @param entitydata
	 *            发送数据包
	 * @param url
	 *            url
	 * @param reSend
	 *            重发次数
	 * @param overTime
	 *            超时时间
	 * @return byte[] 返回类型
	 */
	public static byte[] doHttpRequestByByte(byte[] entitydata, String url,
			int reSend, int overTime) {
		HttpURLConnection connection = null;
		try {
			// Returns parsed bytes only for a 200. A read timeout sets 410, and other failures
			// leave mRespondCode as doHttpConnection set it; the connection is always
			// disconnected.
			connection = doHttpConnection(entitydata, url, reSend, overTime);

			if (connection != null
					&& HttpURLConnection.HTTP_OK == connection
							.getResponseCode()) {

				return HttpParser.parseByte(connection.getInputStream());
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, e.toString());
			mRespondCode = 410;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Same flow as doHttpRequestByByte, but the body is parsed with the given parser into an
	 * AppType. A read timeout is not recorded as 410 here; every exception just yields null.
	 */
	public static AppType doHttpRequestByJson(byte[] entitydata, String url,
			int reSend, int overTime, Parser<? extends AppType> parser) {
		HttpURLConnection connection = null;
		try {
			connection = doHttpConnection(entitydata, url, reSend, overTime);

			if (connection != null
					&& HttpURLConnection.HTTP_OK == connection
							.getResponseCode()) {

				return HttpParser.parseJson(parser,
						connection.getInputStream());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * 连接服务器
	 * 
	 * @param entitydata
	 *            发送数据
	 * @param url
	 *            连接地址
	 * @param reSend
	 *            重发次数
	 * @param overTime
	 *            超时时间
	 * @return
	 */
	public static byte[] doHttpRequest(byte[] entitydata, String url,
			int reSend, int overTime) {
		HttpURLConnection connection = null;
		try {

			// Hands the whole connection to HttpParser.parseHead on a 200. Besides a timeout
			// (410), a refused connection is recorded as 400; null is returned on any failure.
			connection = doHttpConnection(entitydata, url, reSend, overTime);
			if (connection != null
					&& HttpURLConnection.HTTP_OK == connection
							.getResponseCode()) {
				return HttpParser.parseHead(connection);
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, e.toString());
			mRespondCode = 410;
		} catch (ConnectException e) {
			mRespondCode = 400;
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
