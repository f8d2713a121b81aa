package com.zenvotec.crm.update;

import android.os.AsyncTask;
import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * System platform update, sent plain to the update address. reqType 1 asks whether a newer
 * system than sysVersion exists (ack 1: yes, with the list of files); reqType 2 fetches the next
 * piece of the file at getIndex() into Constant.FILE_UPDATE_DIR (ack 4: more to come, ack 1: the
 * file is complete and its checksum matched). The Informer gets every answer on the main thread,
 * as a DnUpdateProtocol that always carries the request type and the file list.
 * <pre>
 * request : int length | 25 bytes "Up_SysUpdate" | short seq | byte reqType | 50 bytes version
 *           | byte file index | int offset
 * reply   : int length | 25 bytes "Dn_SysUpdateAck" | short seq | byte reqType | byte ack
 *   reqType 1: byte file count | per file: 100 bytes name, int size
 *   reqType 2: int offset | int checksum of the whole file | int data length | data
 * </pre>
 * Integers are big-endian, strings GBK and zero-padded.
 */
public class UpdateProtocol {
	private static final String TAG = "UpdateProtocol";
	private static final String UP = "Up_SysUpdate";
	private static final String DN = "Dn_SysUpdateAck";

	private static UpdateProtocol mInstance;
	private short mSeqNum = 0;
	private byte mIndex = 0;
	private int mRecvLen = 0;
	private List<UpdateList> mUpdateList = new ArrayList<UpdateList>();
	private UpdateTask mTask;

	private UpdateProtocol() {
	}

	public static UpdateProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateProtocol();
		}
		return mInstance;
	}

	/**
	 * The index of the file being fetched in the update list.
	 */
	public byte getIndex() {
		return mIndex;
	}

	public boolean startUpdate(byte reqType, String sysVersion, String url, Informer informer) {
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (reqType == 1) {
			mIndex = 0;
			mRecvLen = 0;
			mUpdateList = new ArrayList<UpdateList>();
		}
		mTask = new UpdateTask(reqType, sysVersion, url, informer);
		mTask.execute();
		return true;
	}

	public void stopUpdate() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	private class UpdateTask extends AsyncTask<Void, Void, DnUpdateProtocol> {
		private final byte reqType;
		private final String sysVersion;
		private final String url;
		private Informer informer;

		UpdateTask(byte reqType, String sysVersion, String url, Informer informer) {
			this.reqType = reqType;
			this.sysVersion = sysVersion;
			this.url = url;
			this.informer = informer;
		}

		@Override
		protected DnUpdateProtocol doInBackground(Void... params) {
			DnUpdateProtocol result = new DnUpdateProtocol();
			result.setReqType(reqType);
			result.setAckType((byte) 0);
			result.setUpdateList(mUpdateList);
			result.setRecvLen(mRecvLen);
			try {
				short seq = mSeqNum++;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(new byte[4]);
				baos.write(fixed(UP, 25));
				baos.write(GpsUtils.shortToByteArray(seq));
				baos.write(reqType);
				baos.write(fixed(sysVersion, 50));
				baos.write(mIndex);
				baos.write(GpsUtils.intToByteArray(reqType == 2 ? mRecvLen : 0));
				byte[] request = baos.toByteArray();
				System.arraycopy(GpsUtils.intToByteArray(request.length), 0, request, 0, 4);

				byte[] reply = HttpRequest.sendUpdateBytesPostRequest(url, request, 3, 60);
				if (reply == null || reply.length < 33) {
					return result;
				}
				String type = GpsUtils.getStringNozero(new String(reply, 4, 25, "GBK")).trim();
				if (!DN.equals(type)) {
					return result;
				}
				result.setSeqNum((short) GpsUtils.byteArraytoInt(reply[29], reply[30]));
				byte ack = reply[32];
				if (reqType == 1) {
					if (ack == 1) {
						int num = reply[33] & 0xFF;
						List<UpdateList> list = new ArrayList<UpdateList>();
						int pos = 34;
						for (int i = 0; i < num && pos + 104 <= reply.length; i++) {
							UpdateList item = new UpdateList();
							item.setFileName(GpsUtils.getStringNozero(new String(reply, pos, 100, "GBK")).trim());
							item.setFileSize(GpsUtils.byteArraytoInt(reply[pos + 100], reply[pos + 101],
									reply[pos + 102], reply[pos + 103]));
							list.add(item);
							pos += 104;
						}
						// Without a file there is nothing to update.
						if (list.isEmpty()) {
							ack = 0;
						}
						mUpdateList = list;
						result.setFileNum((byte) list.size());
						result.setUpdateList(list);
					}
					result.setAckType(ack);
				} else if (reqType == 2 && (ack == 1 || ack == 4) && reply.length >= 45) {
					int checkSum = GpsUtils.byteArraytoInt(reply[37], reply[38], reply[39], reply[40]);
					int dataLen = GpsUtils.byteArraytoInt(reply[41], reply[42], reply[43], reply[44]);
					dataLen = Math.min(dataLen, reply.length - 45);
					byte[] data = new byte[dataLen];
					System.arraycopy(reply, 45, data, 0, dataLen);
					String fileName = mUpdateList.get(mIndex).getFileName();
					File dir = new File(Constant.FILE_UPDATE_DIR);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(Constant.FILE_UPDATE_DIR + new File(fileName).getName());
					// The first piece starts a new file.
					FileOutputStream fos = new FileOutputStream(file, mRecvLen > 0);
					try {
						fos.write(data);
					} finally {
						fos.close();
					}
					mRecvLen += dataLen;
					result.setFileData(data);
					result.setCheckSum(checkSum);
					result.setRecvLen(mRecvLen);
					if (ack == 1 && fileCheckSum(file) != checkSum) {
						ack = 2;
					}
					if (ack != 4) {
						mRecvLen = 0;
					}
					result.setAckType(ack);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(DnUpdateProtocol result) {
			super.onPostExecute(result);
			if (mTask == this) {
				mTask = null;
			}
			if (informer != null) {
				try {
					informer.informer(result.getAckType(), result);
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			informer = null;
		}
	}

	private static int fileCheckSum(File file) throws IOException {
		int sum = 0;
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				sum += GpsUtils.CalCheckSum(buffer, len);
			}
		} finally {
			fis.close();
		}
		return sum;
	}

	private static byte[] fixed(String value, int len) throws IOException {
		byte[] buf = new byte[len];
		if (value != null) {
			byte[] src = value.getBytes("GBK");
			System.arraycopy(src, 0, buf, 0, Math.min(src.length, len));
		}
		return buf;
	}
}
