package com.zenvotec.crm.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One request of the app upgrade download, sent plain (no cipher) to the upgrade address.
 * params: the upgrade url, the UpdateInfo (type 1: ask for the file, type 2: ask for the piece
 * from recvbytes on) and the version to upgrade to. The handler gets the UpdateInfo answered
 * (msg.obj), null when the request failed.
 * <pre>
 * request : int length | 25 bytes "Up_Upgrade" | byte type | 50 bytes version
 *           | 100 bytes file name | int offset
 * reply   : int length | 25 bytes "Dn_UpgradeAck" | byte type | byte ack (1 = ok)
 *   type 1: 100 bytes file name | int total length | int checksum (sum of the file's bytes)
 *   type 2: int offset | int data length | data
 * </pre>
 * Integers are big-endian, strings GBK and zero-padded.
 */
public class UpdateAsyncTask extends AsyncTask<Object, Void, UpdateInfo> {
	private static final String TAG = "UpdateAsyncTask";
	private static final String UP = "Up_Upgrade";
	private static final String DN = "Dn_UpgradeAck";
	private Context mContext;
	private Handler mHandler;

	public UpdateAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected UpdateInfo doInBackground(Object... params) {
		String url = (String) params[0];
		UpdateInfo info = (UpdateInfo) params[1];
		String appVer = (String) params[2];
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(new byte[4]);
			baos.write(fixed(UP, 25));
			baos.write(info.getType());
			baos.write(fixed(appVer, 50));
			baos.write(fixed(info.getType() == 2 ? info.getFilename() : "", 100));
			baos.write(GpsUtils.intToByteArray(info.getType() == 2 ? info.getRecvbytes() : 0));
			byte[] request = baos.toByteArray();
			System.arraycopy(GpsUtils.intToByteArray(request.length), 0, request, 0, 4);

			byte[] reply = HttpRequest.sendUpdateBytesPostRequest(url, request, 3, 60);
			if (reply == null || reply.length < 31) {
				return null;
			}
			String type = GpsUtils.getStringNozero(new String(reply, 4, 25, "GBK"));
			if (!DN.equals(type.trim())) {
				return null;
			}
			int reqType = reply[29];
			int ack = reply[30];
			if (reqType == 1) {
				UpdateInfo result = new UpdateInfo();
				result.setType(1);
				result.setAck(ack);
				if (ack == 1 && reply.length >= 139) {
					result.setFilename(GpsUtils.getStringNozero(new String(reply, 31, 100, "GBK")).trim());
					result.setTotallen(GpsUtils.byteArraytoInt(reply[131], reply[132], reply[133], reply[134]));
					result.setChecksum(GpsUtils.byteArraytoInt(reply[135], reply[136], reply[137], reply[138]));
				}
				return result;
			} else if (reqType == 2) {
				info.setAck(ack);
				if (ack == 1 && reply.length >= 39) {
					int dataLen = GpsUtils.byteArraytoInt(reply[35], reply[36], reply[37], reply[38]);
					dataLen = Math.min(dataLen, reply.length - 39);
					byte[] data = new byte[dataLen];
					System.arraycopy(reply, 39, data, 0, dataLen);
					info.setData(data);
					info.setRecvbytes(info.getRecvbytes() + dataLen);
				}
				return info;
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	private static byte[] fixed(String value, int len) throws IOException {
		byte[] buf = new byte[len];
		if (value != null) {
			byte[] src = value.getBytes("GBK");
			System.arraycopy(src, 0, buf, 0, Math.min(src.length, len));
		}
		return buf;
	}

	@Override
	protected void onPostExecute(UpdateInfo result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mHandler = null;
		mContext = null;
	}
}
