/*
 * Uploads one chunk of a photo per run. doInBackground builds a big-endian binary record, encrypts
 * it, puts a clear header in front, posts it, and decodes the server's acknowledgement into a
 * PhotoUploadResultInfo. Each run sends only the bytes starting at the PhotoUploadInfo offset, at
 * most PACKET_LENGTH of them, so a whole photo takes one run per chunk with the offset advanced
 * between runs. onPostExecute passes the result, or null on any failure, to the handler as message
 * 0. seqNo is static, so every instance shares one counter.
 */
package com.zenvotec.crm.photomanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import com.zenvotec.crm.common.Version;

public class PhotoUploadAsyncTask extends AsyncTask <Object, Void, PhotoUploadResultInfo>{

	private final static String TAG = "PhotoUploadAsyncTask"; 

	private Context mContext;
	private Handler mHandler;
	/**
	 * The most image data sent in one request; for example, a 100000-byte photo goes out as chunks
	 * of 40960, 40960 and 18080 bytes.
	 */
	private final int PACKET_LENGTH = 40960;
	
	/**
	 * Shared by all instances and incremented before each send; as a short it wraps from 32767 to
	 * -32768, which goes out as the two bytes 0x80 0x00.
	 */
	public static short seqNo = 0;

	public PhotoUploadAsyncTask(){
	}
	public PhotoUploadAsyncTask(Context context, Handler handler){
		this.mContext = context;
		this.mHandler = handler;
	}
	@Override
	protected void onCancelled(){
		super.onCancelled();
		if(mContext != null) {
			mContext = null;
		}
		if(mHandler != null){
			mHandler = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected PhotoUploadResultInfo doInBackground(Object... params) {
		String url = (String)params[0];
		PhotoUploadInfo photoUploadInfo = (PhotoUploadInfo)params[1];
		Log.v(TAG ,  "doInBackground" ); 
    	// The record is assembled here; its first four bytes are a placeholder that is overwritten
    	// with the record's total length once the record is complete.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
    	byte[] b = new byte[4];
		try {
			baos.write(b);
			byte[] ver = new byte[50];
			// The version string is copied into a zero-filled 50-byte field.
			System.arraycopy(Version.GPS_CRM_VERINFO.getBytes(), 0, ver, 0, Version.GPS_CRM_VERINFO.length());
			baos.write(ver);
			int userid = PrefsSys.getUserId();
	    	// Integers go out big-endian, high byte first; write(int) keeps only the low 8 bits,
	    	// so sign extension from >> on a negative value does not change the byte sent.
	    	baos.write((userid & 0xff000000)>>24);
	    	baos.write((userid & 0x00ff0000)>>16);
	    	baos.write((userid & 0x0000ff00)>>8);
	    	baos.write(userid & 0x000000ff);
	    	int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((id & 0xff000000)>>24);
			baos.write((id & 0x00ff0000)>>16);
			baos.write((id & 0x0000ff00)>>8);
			baos.write((id & 0x000000ff));
			// The data type is Up_Photo2 by default and Up_Photo3 for the two string-id photo
			// types; Up_Photo5 for promotion-check visits overrides Up_Photo3 because it is tested
			// later. The value is zero-padded to 25 bytes.
			byte[] dataType = new byte[25];
	    	int photoType = photoUploadInfo.getPhotoType();
	    	String dataTypeStr = "Up_Photo2";
	    	if(photoType == PhotoType.KHBF_LF_DTPZ.ordinal() || photoType == PhotoType.CARSALE_PHOTO.ordinal()){
	    		dataTypeStr = "Up_Photo3";
	    	}
	    	int visitType = photoUploadInfo.getVisitType();
	    	if(visitType == Config.VisitType.PROMOTION_CHECK.ordinal()){
	    		dataTypeStr = "Up_Photo5";
	    	}
	    	System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
	    	baos.write(dataType);
			// The photo type always takes two bytes; the id after it is a zero-padded 30-byte
			// string in the Up_Photo3 and Up_Photo5 cases, and a 4-byte integer parsed from the id
			// string otherwise.
			if(photoType == PhotoType.KHBF_LF_DTPZ.ordinal() || photoType == PhotoType.CARSALE_PHOTO.ordinal()
					 || visitType == Config.VisitType.PROMOTION_CHECK.ordinal()){
				baos.write((photoType & 0xff00)>>8);
				baos.write(photoType & 0x00ff);
			
				byte[] photoid = new byte[30]; 
				System.arraycopy(photoUploadInfo.getPhotoId().getBytes(), 0, photoid, 0, photoUploadInfo.getPhotoId().length());
				baos.write(photoid);
				
			}else{
				baos.write((photoType & 0xff00)>>8);
				baos.write(photoType & 0x00ff);
				
				int photoid = GpsUtils.strToInt(photoUploadInfo.getPhotoId());
					baos.write((photoid & 0xff000000)>>24);
					baos.write((photoid & 0x00ff0000)>>16);
					baos.write((photoid & 0x0000ff00)>>8);
					baos.write(photoid & 0x000000ff);
			}
			// The total length and the current offset tell the server which slice of the photo
			// this chunk holds.
			baos.write((photoUploadInfo.getTotalLen() & 0xff000000) >> 24);
			baos.write((photoUploadInfo.getTotalLen() & 0x00ff0000) >> 16);
			baos.write((photoUploadInfo.getTotalLen() & 0x0000ff00) >> 8);
			baos.write(photoUploadInfo.getTotalLen() & 0x000000ff);
			baos.write((photoUploadInfo.getOffset() & 0xff000000)>>24);
			baos.write((photoUploadInfo.getOffset() & 0x00ff0000)>>16);
			baos.write((photoUploadInfo.getOffset() & 0x0000ff00)>>8);
			baos.write(photoUploadInfo.getOffset() & 0x000000ff);
			// Time, longitude, latitude and the first 40 remark bytes go only in the first chunk,
			// at offset 0; the whole time array is written, so its length comes from the setter
			// and is 6 bytes by default.
			if(photoUploadInfo.getOffset() == 0){
				baos.write(photoUploadInfo.getTime());
				baos.write((photoUploadInfo.getLon() & 0xff000000)>>24);
				baos.write((photoUploadInfo.getLon() & 0x00ff0000)>>16);
				baos.write((photoUploadInfo.getLon() & 0x0000ff00)>>8);
				baos.write(photoUploadInfo.getLon() & 0x000000ff);
				baos.write((photoUploadInfo.getLat() & 0xff000000)>>24);
				baos.write((photoUploadInfo.getLat() & 0x00ff0000)>>16);
				baos.write((photoUploadInfo.getLat() & 0x0000ff00)>>8);
				baos.write(photoUploadInfo.getLat() & 0x000000ff);
				byte[] remark = new byte[40];
				System.arraycopy(photoUploadInfo.getRemark(), 0, remark, 0, 40);
				baos.write(remark);
			}
			// Bytes still to send; a negative value (offset past the end) or missing photo data
			// ends the task with null before anything is sent.
			int len = photoUploadInfo.getTotalLen() - photoUploadInfo.getOffset();
			 
			if(len < 0){
				return null;
			}
			if(photoUploadInfo.getPhotodata() == null){
				return null;
			}
			byte[] imageData ;
			// The chunk length is written before the data: the whole remainder if it fits,
			// otherwise PACKET_LENGTH. For example, total 100000 and offset 81920 give len 18080,
			// which is sent in full.
			if(len <= PACKET_LENGTH){
				baos.write((len & 0xff000000)>>24);
				baos.write((len & 0x00ff0000)>>16);
				baos.write((len & 0x0000ff00)>>8);
				baos.write(len & 0x000000ff);
				imageData = new byte[len];
				System.arraycopy(photoUploadInfo.getPhotodata(), photoUploadInfo.getOffset(), imageData, 0, len);
			}else{
				imageData = new byte[PACKET_LENGTH];
				baos.write((PACKET_LENGTH& 0xff000000)>>24);
				baos.write((PACKET_LENGTH& 0x00ff0000)>>16);
				baos.write((PACKET_LENGTH& 0x0000ff00)>>8);
				baos.write(PACKET_LENGTH& 0x000000ff);
				System.arraycopy(photoUploadInfo.getPhotodata(), photoUploadInfo.getOffset(), imageData, 0, PACKET_LENGTH);
			}
			baos.write(imageData);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] databytes = baos.toByteArray();
		int length = databytes.length;
		// Fills the placeholder with the full record length, these four bytes included.
		databytes[0] = (byte) ((length & 0xff000000)>>24);
		databytes[1] = (byte) ((length & 0x00ff0000)>>16);
		databytes[2] = (byte) ((length & 0x0000ff00)>>8);
		databytes[3] = (byte) (length & 0x000000ff);
		// The encryption buffer is rounded up to a multiple of 8: 61 bytes gives (61+8)/8*8 = 64,
		// while 64 stays 64.
		byte[] encryptbyte = new byte[databytes.length%8 == 0? databytes.length : ((databytes.length + 8)/8)*8];
		// Security.encrypt fills encryptbyte and returns a key whose low two bytes are sent in the
		// clear header.
		int key = Security.encrypt(databytes, encryptbyte);
		ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream(); ;
		// The clear header ahead of the ciphertext is a 2-byte sequence number, a 5-byte protocol
		// version, a 2-byte key, a zero, a checksum byte computed over the unencrypted record, and
		// then six zero bytes.
		++seqNo;
		encryptBaos.write((seqNo & 0xff00) >> 8);
		encryptBaos.write(seqNo & 0x00ff);
		byte[] bcc = new byte[5];
		System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, bcc, 0, Version.GPS_CRM_PROTOCAL_VERINFO.length());
		try {
			encryptBaos.write(bcc);
		} catch (IOException e) {
			e.printStackTrace();
		}
		encryptBaos.write((key&0xFF00)>>8);
		encryptBaos.write(key&0x00ff);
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
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] finalbyte = encryptBaos.toByteArray();
		PhotoUploadResultInfo photoUploadResultInfo = null;
		try {
			byte[] result = HttpRequest.sendBytesPostRequest(url,
					finalbyte, 3,
					120);
			// A null or empty reply leaves the result null.
			if (result != null && result.length != 0) {
				Log.v(TAG ,  Arrays.toString(result) );
				// Reply bytes 0-3 are decoded but the value is not used; bytes 8-11 must match the
				// WEBAUTHORIZE check id from Security, or the reply is rejected.
				GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
				int checkId = GpsUtils.byteArraytoInt(result[8], result[9], result[10],result[11]);
				if (checkId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)) {
					return null;
				}
				// Bytes 12-36 hold the reply's data type; trailing zeros are stripped before the
				// comparison.
				byte[] dataType = new byte[25];
				System.arraycopy(result, 12, dataType, 0, 25);
				String dataTypeStr = new String(dataType);
				photoUploadResultInfo = new PhotoUploadResultInfo();
				// Only the three ack types are accepted; anything else gives null.
				if (!GpsUtils.getStringNozero(dataTypeStr).equals("Dn_Photo2Ack")
						&& !GpsUtils.getStringNozero(dataTypeStr).equals( "Dn_Photo3Ack")
						&& !GpsUtils.getStringNozero(dataTypeStr).equals( "Dn_Photo5Ack")) {
					Log.v(TAG ,  "not equal" + result.length);
					return null;
				} else {
					int photoType = photoUploadInfo.getPhotoType();
					// String-id layout: 30 id bytes at 37, then total length, offset and data
					// length as 4-byte ints. photoId is left at 0. Promotion-check uploads (Up_Photo5)
					// were sent with the string id, so they are read the same way.
					if(photoType == PhotoType.KHBF_LF_DTPZ.ordinal() || photoType == PhotoType.CARSALE_PHOTO.ordinal()
							 || photoUploadInfo.getVisitType() == Config.VisitType.PROMOTION_CHECK.ordinal()){
						byte[] photoidbytes = new byte[30];
						System.arraycopy(result, 37, photoidbytes, 0, 30);
						String photoidstr = new String(photoidbytes);
						Log.v(TAG , GpsUtils.getStringNozero(photoidstr));
						int totallen = GpsUtils.byteArraytoInt(result[67], result[68],result[69],result[70]);
						int offset = GpsUtils.byteArraytoInt(result[71], result[72],result[73],result[74]);
						int datalen = GpsUtils.byteArraytoInt(result[75], result[76],result[77],result[78]);
						photoUploadResultInfo.setDatalen(datalen);
						photoUploadResultInfo.setOffset(offset);
						photoUploadResultInfo.setTotalLen(totallen);
					}else{
						// Integer-id layout: photo id, total length, offset and data length, as
						// four 4-byte ints starting at byte 37.
						int photoid = GpsUtils.byteArraytoInt(result[37], result[38],result[39],result[40]);
						int totallen = GpsUtils.byteArraytoInt(result[41], result[42],result[43],result[44]);
						int offset = GpsUtils.byteArraytoInt(result[45], result[46],result[47],result[48]);
						int datalen = GpsUtils.byteArraytoInt(result[49], result[50],result[51],result[52]);
						photoUploadResultInfo.setDatalen(datalen);
						photoUploadResultInfo.setOffset(offset);
						photoUploadResultInfo.setPhotoId(photoid);
						photoUploadResultInfo.setTotalLen(totallen);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			photoUploadResultInfo = null;
		}
		return photoUploadResultInfo;
	}
	@Override
	protected void onPostExecute(PhotoUploadResultInfo result){
		super.onPostExecute(result);
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG ,  "onPostExecute" ); 
	}
}
