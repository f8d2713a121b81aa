/*
 * Builds a binary request for one chunk of an area file, sends it over HTTP on a background
 * thread, and posts the result to the caller's Handler. doInBackground takes the URL, the
 * requested offset and the InfoFileDownload returned by the previous chunk, or null for the first
 * chunk. A caller fetches a whole file by running one task per chunk and passing the returned
 * offset and holder each time. The plain request is encrypted in 8-byte blocks and sent after a
 * 17-byte clear header.
 */
package com.zenvotec.crm.basicinfo.district;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.notice.InfoFileDownload;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.zenvotec.crm.common.Version;

public class DownloadDictrictAsyncTask extends AsyncTask<Object, Void, InfoFileDownload> {
	private String TAG = "DownloadDictrictAsyncTask";
	private Context context;
	private Handler handler;
	/**
	 * Static, so the counter increases across every instance; only its low 16 bits are sent.
	 */
	private static short seqNo;
	private final int PACKET_LENGTH = 102400;
	
	public DownloadDictrictAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected InfoFileDownload doInBackground(Object... params) {
		// params are positional: [0] URL String, [1] Integer offset, [2] InfoFileDownload or null;
		// this cast runs outside any try block.
		String url = (String) params[0];
		int offset = (Integer) params[1];
		InfoFileDownload mDownFileInfo = (InfoFileDownload) params[2];
		byte[] tmpBuf;
		Log.v(TAG, "doInBackground");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Four zero bytes reserve room for the length prefix, which is filled in once the full
		// size is known.
		byte[] b = new byte[4];
		try {
			baos.write(b);
			// String.length() bytes are copied into a zero-padded 50-byte field, so the version
			// text must fit in 50 bytes.
			byte[] ver = new byte[50];
			System.arraycopy(Version.GPS_CRM_VERINFO.getBytes(), 0, ver, 0,
					Version.GPS_CRM_VERINFO.length());
			baos.write(ver);
			int userid = PrefsSys.getUserId();
			// Each int is written big-endian; ByteArrayOutputStream.write(int) keeps only the low
			// 8 bits of each shifted value.
			baos.write((0xFF000000 & userid) >> 24);
			baos.write((0x00FF0000 & userid) >> 16);
			baos.write((0x0000FF00 & userid) >> 8);
			baos.write((0x000000FF & userid));
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((0xFF000000 & id) >> 24);
			baos.write((0x00FF0000 & id) >> 16);
			baos.write((0x0000FF00 & id) >> 8);
			baos.write((0x000000FF & id));
			
			byte[] dataType = new byte[25];
			String dataTypeStr = "Up_R_DownArea";
			System.arraycopy(dataTypeStr.getBytes(),0, dataType,0,dataTypeStr.length());
			baos.write(dataType);
			baos.write((0xFF000000 & offset) >> 24);
			baos.write((0x00FF0000 & offset) >> 16);
			baos.write((0x0000FF00 & offset) >> 8);
			baos.write((0x000000FF & offset));
			baos.write(PACKET_LENGTH >> 24);
			baos.write(PACKET_LENGTH >> 16);
			baos.write(PACKET_LENGTH >> 8);
			baos.write(PACKET_LENGTH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The request is 4+50+4+4+25+4+4 = 95 bytes, and that total is written back into the first
		// four bytes.
		byte[] databytes = baos.toByteArray();
		int length = databytes.length;
		databytes[0] = (byte) ((0xFF000000 & length) >> 24);
		databytes[1] = (byte) ((0x00FF0000 & length) >> 16);
		databytes[2] = (byte) ((0x0000FF00 & length) >> 8);
		databytes[3] = (byte) ((0x000000FF & length));
		// Rounds the size up to a multiple of 8 for encrypt; for example, 95 becomes (95+7)/8*8 =
		// 96.
		int size = (databytes.length + 7) / 8 * 8;
		byte[] encryptbyte = new byte[size];
		int key = Security.encrypt(databytes, encryptbyte);
		// The clear header is a 2-byte sequence number, 5 bytes of protocol version, the 2-byte
		// key returned by encrypt, a zero byte, a checksum of the unencrypted request and six zero
		// bytes.
		ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
		seqNo++;
		encryptBaos.write((0xFF00 & seqNo) >> 8);
		encryptBaos.write((0xFF & seqNo));
		byte[] verInfo = new byte[5];
		System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, verInfo, 0,
				Version.GPS_CRM_PROTOCAL_VERINFO.length());
		try {
			encryptBaos.write(verInfo);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		encryptBaos.write((0xFF00 & key) >> 8);
		encryptBaos.write((0xFF & key));
		encryptBaos.write(0);
		encryptBaos.write(GpsUtils.getChkSum(databytes, databytes.length));
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);

		try {
			encryptBaos.write(encryptbyte);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] finalbyte = encryptBaos.toByteArray();
		try {
			if(mDownFileInfo == null){
				mDownFileInfo = new InfoFileDownload();
			}
			tmpBuf =HttpRequest.sendBytesPostRequest(url, finalbyte, 2, 120 );
			// Response fields run up to index 68, so a reply of 68 bytes or fewer returns the
			// holder unchanged.
			if(tmpBuf.length > 68){
				int codeId = GpsUtils.byteArraytoInt(tmpBuf[8], tmpBuf[9],
						tmpBuf[10], tmpBuf[11]);
				// Bytes 8–11 must equal the stored check id; otherwise the download is dropped
				// with null.
				if(codeId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)){
					mDownFileInfo = null;
					return null;
				}
				byte[] dataType = new byte[25];
				System.arraycopy(tmpBuf, 12,dataType , 0, 25);
				String dataTypeStr = new String(dataType);
				dataTypeStr.equals("Dn_R_DownAreaAck");
				byte[] name = new byte[20];
				System.arraycopy(tmpBuf, 37, name, 0, 20);

				mDownFileInfo.setFileName(GpsUtils.getStringNozero(new String(name,"GBK")));

				// The big-endian header holds the total at 57–60, the chunk offset at 61–64 and
				// the chunk length at 65–68, with data from 69.
				int totallen = GpsUtils.byteArraytoInt(tmpBuf[57],
						tmpBuf[58], tmpBuf[59], tmpBuf[60]);
				if(totallen == 0){
					mDownFileInfo.setTotalLen(totallen);
					return mDownFileInfo;
				}
				int resultOffset = GpsUtils.byteArraytoInt(tmpBuf[61], tmpBuf[62], tmpBuf[63], tmpBuf[64]);


				int datalen =GpsUtils. byteArraytoInt(tmpBuf[65], tmpBuf[66], tmpBuf[67], tmpBuf[68]);

				// The long cast keeps offset+length from overflowing. For example, a total of
				// 250000, an offset of 204800 and a length of 45200 end exactly at the total and
				// pass.
				if (totallen < 0 || resultOffset < 0 || datalen < 0
						|| datalen > tmpBuf.length - 69
						|| (long) resultOffset + datalen > totallen
						|| (mDownFileInfo.getFileData() != null
								&& mDownFileInfo.getFileData().length != totallen)) {
					mDownFileInfo = null;
					return null;
				}

				// The buffer is sized to the whole file on the first chunk, and each chunk is
				// copied at its own offset.
				if(mDownFileInfo.getFileData() == null){
					byte[] totalData = new byte[totallen];
					mDownFileInfo.setFileData(totalData);
				}
				System.arraycopy(tmpBuf, 69, mDownFileInfo.getFileData(), resultOffset, datalen);
				mDownFileInfo.setDatalen(datalen);
				mDownFileInfo.setOffset(resultOffset);
				mDownFileInfo.setTotalLen(totallen);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			mDownFileInfo = null;
		}
		return mDownFileInfo;

	}

	@Override
	protected void onPostExecute(InfoFileDownload result) {
		super.onPostExecute(result);
		// obj is the holder or null, so the handler must test for null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (context != null) {
			context = null;
		}
		if (handler != null) {
			handler = null;
		}
	}
}
