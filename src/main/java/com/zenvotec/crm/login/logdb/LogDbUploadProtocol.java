/*
 * Builds one binary request for a chunk of log-archive data, encrypts its body, posts it and
 * decodes the server's reply into a DnLogDbUploadProtocolBean. The plain body holds a length
 * prefix, version text, user and authorization ids and a fixed type name, then the log id, total
 * length, offset, chunk length and chunk bytes. That body is wrapped in an unencrypted header
 * holding a sequence number, protocol version, the key returned by encryption and a checksum of
 * the plain body. A reply that is too short, fails the id check or throws yields null.
 */
package com.zenvotec.crm.login.logdb;

import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.zenvotec.crm.common.Version;

public class LogDbUploadProtocol {

    private static final String TAG = LogDbUploadProtocol.class.getSimpleName();

    private static LogDbUploadProtocol mProtocol = null;

	/**
	 * Static and shared by all instances, so numbering carries on across stopUpload; it is
	 * incremented before each request.
	 */
	private static short seqNo = 0;

    /**
     * 单例
     */
    public static LogDbUploadProtocol getInstance() {
        // Created lazily on first use; stopUpload clears it so that a later call builds a new
        // instance.
        if (null == mProtocol) {
            mProtocol = new LogDbUploadProtocol();
        }

        return mProtocol;
    }

    /**
     * 上传一段日志数据，返回服务器应答，失败返回null
     */
    public DnLogDbUploadProtocolBean startUpload(int id, int offset,int totalLen,byte[] data) {

        /***********************打包起始**************************/
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Four zero bytes hold the place of the body length, which is known only after all fields
        // are written and is patched in below.
        byte[] b = new byte[4];
        try {
            baos.write(b);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Version text is copied into a fixed 50-byte zero-padded field; it must fit within 50
        // bytes or arraycopy throws.
        byte[] ver = new byte[50];
        System.arraycopy(Version.GPS_CRM_VERINFO.getBytes(), 0, ver, 0, Version.GPS_CRM_VERINFO
                .length());
        try {
            baos.write(ver);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        int userid = PrefsSys.getUserId();
        try {
            // Written big-endian, highest byte first; ByteArrayOutputStream.write keeps only the
            // low eight bits of each value.
            baos.write((userid & 0xff000000) >> 24);
            baos.write((userid & 0x00ff0000) >> 16);
            baos.write((userid & 0x0000ff00) >> 8);
            baos.write((userid & 0x000000ff) >> 0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        int authorizeId = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
        try {
            baos.write((authorizeId & 0xff000000) >> 24);
            baos.write((authorizeId & 0x00ff0000) >> 16);
            baos.write((authorizeId & 0x0000ff00) >> 8);
            baos.write((authorizeId & 0x000000ff) >> 0);

            // Type name goes into a fixed 25-byte zero-padded field; the fixed fields up to here
            // take 4+50+4+4+25 = 87 bytes.
            byte[] data_type = new byte[25];
			String type = "Up_R_MobileLog";
            System.arraycopy(type.getBytes(), 0, data_type, 0, type.length());

            baos.write(data_type);
            //日志id
            byte[] logId = GpsUtils.intToByteArray(id);
            baos.write(logId);

            //总长度
            byte[] lenbs = GpsUtils.intToByteArray(totalLen);
            baos.write(lenbs);

            //偏移量
			byte[] offsets = GpsUtils.intToByteArray(offset);
            baos.write(offsets);

            //数据长度
            byte[] len = GpsUtils.intToByteArray(data.length);
            baos.write(len);
            //上传数据
            baos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The real body length is back-filled big-endian into the four placeholder bytes, so it
        // counts the length field itself.
        byte[] databytes = baos.toByteArray();
        int length = databytes.length;
        databytes[0] = (byte) ((length & 0xff000000) >> 24);
        databytes[1] = (byte) ((length & 0x00ff0000) >> 16);
        databytes[2] = (byte) ((length & 0x0000ff00) >> 8);
        databytes[3] = (byte) ((length & 0x000000ff) >> 0);
        /*加密算法*/
        byte[] encryptbyte = new byte[(databytes.length + 7) / 8 * 8];
        int key = Security.encrypt(databytes, encryptbyte);

        /***********************打包结束**************************/
        ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
        // Pre-increment, so the first request carries 1; the short goes out as two bytes, high
        // byte first.
        short sq = ++seqNo;
        encryptBaos.write((sq & 0xff00) >> 8);
        encryptBaos.write(sq & 0xff);
        byte[] verInfo = new byte[5];

		System.arraycopy(Version.GPS_CRM_PROTOCAL_VERINFO.getBytes(), 0, verInfo, 0,Version.GPS_CRM_PROTOCAL_VERINFO.length());
        try {
            encryptBaos.write(verInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The key from encrypt goes out as two bytes, then a zero byte, the low byte of a checksum
        // over the unencrypted body, and six zero bytes before the ciphertext.
        encryptBaos.write((key & 0xff00) >> 8);
        encryptBaos.write(key & 0xff);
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
        byte[] result;
        try {

            result = HttpRequest.sendBytesPostRequest(Global.G.getBinaryUrl(), finalbyte,
                    2, 120);
            // The last field read ends at index 56, so any reply of 56 bytes or fewer is rejected
            // before indexing.
            if (result.length <= 56) {
                return null;
            }

            // 通信ID
            GpsUtils.byteArraytoInt(result[0], result[1], result[2],
                    result[3]);

            // Bytes 8 to 11 must equal the check id for web authorization, otherwise the reply is
            // discarded.
            int idcode = GpsUtils.byteArraytoInt(result[8], result[9], result[10], result[11]);
            if (idcode != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)) {
                return null;
            }

            byte[] dataTypestr = new byte[25];
            System.arraycopy(result, 12, dataTypestr, 0, 25);
            String data_type = new String(dataTypestr);
            data_type.equals("Dn_R_MobileLog");
            // Five four-byte fields follow the 25-byte type name at 12 to 36: state at 37, log id
            // at 41, total length at 45, offset at 49 and data length at 53.
            int State = GpsUtils.byteArraytoInt(result[37], result[38], result[39], result[40]);
            int logId = GpsUtils.byteArraytoInt(result[41], result[42], result[43], result[44]);
            int toLen = GpsUtils.byteArraytoInt(result[45], result[46], result[47], result[48]);
            int Offset = GpsUtils.byteArraytoInt(result[49], result[50], result[51], result[52]);
            int dataLen = GpsUtils.byteArraytoInt(result[53], result[54], result[55], result[56]);

            DnLogDbUploadProtocolBean bean = new DnLogDbUploadProtocolBean();
            bean.setState(State);
            bean.setLogId(logId);
            bean.setTotalLen(toLen);
            bean.setOffset(Offset);
            bean.setDataLen(dataLen);

            return bean;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Drops the shared instance so that the next getInstance creates a new one; it leaves seqNo
     * unchanged and returns true in every case.
     */
    public boolean stopUpload(){
        if(mProtocol != null){
            mProtocol = null;
        }
        return true;
    }
}
