/*
 * Builds a binary manual-login packet from a login code, encrypts it, adds a header, and posts it
 * to the URL given as the first parameter. It then parses the binary reply into a LoginCheckInfo.
 * On an accepted reply it also stores the returned JSON and binary URLs in Global.G as a side
 * effect. onPostExecute hands the result, or null on any failure or check-ID mismatch, to the
 * handler as message 0. params[0] is the URL string and params[1] the login code string.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.zenvotec.crm.common.Version;

/**
 * 启动登陆时登陆请求
 */
public class HanlerLoginAsyncTask extends AsyncTask<Object, Void, LoginCheckInfo> {
    private static final String TAG = "HanlerLoginAsyncTask";

    private Context context;
    private Handler handler;

    /**
     * Per-task counter, incremented before being written as the 2-byte sequence field of the
     * header.
     */
    private short seqNo;

    public HanlerLoginAsyncTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public HanlerLoginAsyncTask() {
    }

    @Override
    protected void onCancelled() {
        // Drops the Context and Handler references on cancel so the task no longer holds them.
        if (null != context) {
            context = null;
        }
        if (null != handler) {
            handler = null;
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected LoginCheckInfo doInBackground(Object... params) {
        String urlStr = (String) params[0];
        String code = (String) params[1];
        Log.v(TAG, "doInBackground");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] tmpbyte = new byte[4];
        int datalen;
        int authid;
        try {
            // Four placeholder bytes that are back-filled with the total plaintext length once it
            // is known.
            baos.write(tmpbyte);

            authid = Security.getAuthorizeId(AuthorizeType.LOGINAUTHORIZE);
            // Writes the auth ID big-endian; write(int) keeps only the low 8 bits, so the sign
            // bits that >> can bring in do not matter. For example 0x01020304 becomes 01 02 03 04.
            baos.write((authid & 0xff000000) >> 24);
            baos.write((authid & 0x00ff0000) >> 16);
            baos.write((authid & 0x0000ff00) >> 8);
            baos.write((authid & 0x000000ff));

            // Zero-padded fixed-width fields: a type, a code or a version string longer than its
            // field makes arraycopy throw an index exception, which the IOException handler does
            // not catch.
            byte[] datatype = new byte[25];
            String typestr = "Up_ManualLogin";
            System.arraycopy(typestr.getBytes(), 0, datatype, 0, typestr.length());
            baos.write(datatype);

            baos.write(0);
            baos.write(1);

            byte[] logincode = new byte[20];
            System.arraycopy(code.getBytes(), 0, logincode, 0, code.length());
            baos.write(logincode);

            baos.write(1);
            baos.write(0);
            baos.write(1);

            byte[] info = new byte[50];
            String buildinfo = Version.GPS_CRM_VERINFO;
            System.arraycopy(buildinfo.getBytes(), 0, info, 0, buildinfo.length());
            baos.write(info);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 前4个字节回填为数据总长度
        byte[] databytes = baos.toByteArray();
        datalen = databytes.length;
        databytes[0] = (byte) ((datalen & 0xff000000) >> 24);
        databytes[1] = (byte) ((datalen & 0x00ff0000) >> 16);
        databytes[2] = (byte) ((datalen & 0x0000ff00) >> 8);
        databytes[3] = (byte) ((datalen & 0x000000ff));

        // Rounds the cipher buffer up to a multiple of 8, so 108 bytes become (108+7)/8*8 = 112.
        datalen = (databytes.length + 7) / 8 * 8;
        byte[] encryptbyte = new byte[datalen];
        int chkId = Security.encrypt(databytes, encryptbyte);

        // Header fields in order: 2-byte sequence, 5-byte protocol version, the low 16 bits of
        // chkId, a zero byte, a checksum of the unencrypted data, then six zero bytes (17 bytes in
        // all) before the ciphertext.
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        seqNo++;
        baos2.write((seqNo & 0xff00) >> 8);
        baos2.write((seqNo & 0x00ff));

        byte[] billvirsion = new byte[5];
        String virsionStr = Version.GPS_CRM_PROTOCAL_VERINFO;
        System.arraycopy(virsionStr.getBytes(), 0, billvirsion, 0, virsionStr.length());
        try {
            baos2.write(billvirsion);
        } catch (IOException e) {
            e.printStackTrace();
        }

        baos2.write((chkId & 0xff00) >> 8);
        baos2.write((chkId & 0x00ff));

        baos2.write(0);
        baos2.write(GpsUtils.getChkSum(databytes, databytes.length));
        baos2.write(0);
        baos2.write(0);
        baos2.write(0);
        baos2.write(0);
        baos2.write(0);
        baos2.write(0);

        try {
            baos2.write(encryptbyte);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] finalbyte = baos2.toByteArray();
        byte[] resbytes = null;
        LoginCheckInfo checkinfo = null;
        try {
            resbytes = HttpRequest.sendBytesPostRequest(urlStr, finalbyte, 3, 45);
            // Reply bytes 0 to 3 hold a length and bytes 4 to 7 a check ID; if the check ID does
            // not equal the login-authorize one, the result is null.
            int len = GpsUtils.byteArraytoInt(resbytes[0], resbytes[1], resbytes[2], resbytes[3]);
            int checkId = GpsUtils.byteArraytoInt(resbytes[4], resbytes[5], resbytes[6], resbytes[7]);
            if (checkId != Security.getCheckId(AuthorizeType.LOGINAUTHORIZE)) {
                checkinfo = null;
            } else {
                // Bytes 8 to 32 hold the packet type and byte 33 the ack type; only ack type 1
                // reads further fields.
                byte[] pcktype = new byte[25];
                System.arraycopy(resbytes, 8, pcktype, 0, 25);
                String pcktypeStr = new String(pcktype);
                if (pcktypeStr.equals("Dn_ManualLoginAck")) {

                }

                byte acktype = resbytes[33];

                checkinfo = new LoginCheckInfo();
                checkinfo.setAcktype(acktype);
                if (acktype == 1) {
                    byte[] httpurl = new byte[100];
                    System.arraycopy(resbytes, 34, httpurl, 0, 100);
                    Global.G.setJsonUrl(GpsUtils.getStringNozero("http://" + new String(httpurl)));

                    byte[] httppic = new byte[100];
                    System.arraycopy(resbytes, 134, httppic, 0, 100);
                    Global.G.setBinaryUrl(GpsUtils.getStringNozero("http://" + new String(httppic)));

                    // Optional tail: each length check guards the next read, so 237 covers byte
                    // 236, 287 covers bytes 237 to 286, and 335 covers bytes 288 to 334. A shorter
                    // reply returns what has been parsed so far.
                    if (resbytes.length < 237) {
                        return checkinfo;
                    }

                    byte havenew = resbytes[234];
                    byte verresult = resbytes[236];
                    checkinfo.setNewversionNum(havenew);
                    if (resbytes.length < 287) {
                        return checkinfo;
                    }
                    byte[] verfileUrl = new byte[50];
                    System.arraycopy(resbytes, 237, verfileUrl, 0, 50);
                    checkinfo.setProVer(GpsUtils.getStringNozero(new String(verfileUrl)));
                    if (resbytes.length < 335) {
                        return checkinfo;
                    }
                    byte phone = resbytes[287];
                    byte[] strIP = new byte[45];
                    System.arraycopy(resbytes, 288, strIP, 0, 45);
                    checkinfo.setIp(GpsUtils.getStringNozero(new String(strIP)));
                    // Port taken from the two bytes 333 and 334.
                    int port = GpsUtils.byteArraytoInt(resbytes[333], resbytes[334]);
                    checkinfo.setPort(port);
                }
            }
        } catch (Exception e1) {
            // Network errors, and replies shorter than 234 bytes on the ack-1 path, end up here
            // and give a null result.
            Log.e(TAG, e1.toString());
            checkinfo = null;
        }

        return checkinfo;
    }

    @Override
    protected void onPostExecute(LoginCheckInfo result) {
        super.onPostExecute(result);
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
        Log.v(TAG, "onPostExecute");
    }

}
