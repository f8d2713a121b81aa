/*
 * Runs one request in the background. It encrypts the frame, prefixes a 17-byte header, sends it
 * with HttpRequest, then unwraps and verifies the reply and posts a result code and payload to the
 * handler given at construction. The result code starts at 2; each failing check overwrites it,
 * and success sets it to 1. A static counter numbers the requests, and each task keeps its own
 * number so the reply can be matched.
 */
package com.zenvotec.framework.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Security;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.zenvotec.crm.common.Version;

public class HttpTask extends AsyncTask<Object, Void, byte[]> {

    private static final int MIN_SIZE = 17;
    private static final String TAG = HttpTask.class.getSimpleName();
    // 协议交互顺序号
    private static short mSequenceCount = 0;
    // 协议头
    private short mSeqId = 0;
    //数据接口
    private Handler mHandler = null;
    //协议执行失败动作key
    private int mErrorAckType = 2;

    public HttpTask(Handler handler) {
        mHandler = handler;
    }

    /**
     * 加密处理
     */
    private byte[] encryptData(byte[] entityData) {
        byte[] retData = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The ciphertext is padded to a multiple of 8. Example: 43 bytes encrypt into 48.
            byte[] enData = new byte[(entityData.length + 7) / 8 * 8];
            int encryKeyId = Security.encrypt(entityData, enData);

            // 协议头
            mSeqId = mSequenceCount++;
            byte[] idSeqByte = GpsUtils.shortToByteArray(mSeqId);
            baos.write(idSeqByte);// （+Byte）交互顺序号
            byte[] protocolVersion = new byte[5];
            String strValue = Version.GPS_CRM_PROTOCAL_VERINFO;
            System.arraycopy(strValue.getBytes(), 0, protocolVersion, 0, strValue.length());
            baos.write(protocolVersion);// （+Byte）协议版本
            byte[] dataKeyByte = GpsUtils.shortToByteArray((short) encryKeyId);
            baos.write(dataKeyByte);// （+Byte）数据加密密钥
            byte nZipType = 0;
            baos.write(nZipType);// （+Byte）数据是否压缩:1压缩0不压缩
            // The checksum covers the plain data. decryptData compares it after decrypting and
            // unzipping.
            byte nCheckSum = GpsUtils.getChkSum(entityData, entityData.length);
            baos.write(nCheckSum);// （+Byte）校验码(写入原始索引数据校验码)
            short nEncryptMethod = 0;
            byte[] encryptMethodByte = GpsUtils.shortToByteArray(nEncryptMethod);
            baos.write(encryptMethodByte);// （+Byte）加密类型
            int dataSize = entityData.length;
            // The original size, not the padded one. Example: a 43-byte frame writes 43 here
            // although 48 encrypted bytes follow.
            byte[] dataSizeByte = GpsUtils.intToByteArray(dataSize);
            baos.write(dataSizeByte);// （+Byte）原始数据大小

            baos.write(enData);

            baos.flush();
            baos.close();
            retData = baos.toByteArray();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * 解密处理
     *
     * @param recvData http handler 返回数据
     * @return 业务原始流水数据
     */
    private byte[] decryptData(byte[] recvData) {
        byte[] retData = null;
        if (recvData == null || recvData.length < MIN_SIZE) {
            // A missing or short reply takes its code from the HTTP status: a status above 400 is
            // used as is, -1 gives 490, and anything else gives 400. Example: 500 gives 500, and
            // 400 gives 400.
            if (HttpRequest.getRespondCode() > 400)
                mErrorAckType = HttpRequest.getRespondCode();
            else if (HttpRequest.getRespondCode() == -1) {
                mErrorAckType = 490;
            } else {
                mErrorAckType = 400;
            }
            return retData;
        }

        ByteArrayInputStream bais;
        try {
            bais = new ByteArrayInputStream(recvData);
            // 协议头
            byte[] idSeqByte = new byte[2];
            bais.read(idSeqByte);// （2位）交换顺序号
            short idSeq = (short) GpsUtils.byteArrayToInt(idSeqByte);
            if (idSeq != mSeqId) {
                mErrorAckType = 102;
                return retData;
            }
            byte[] bufByte = new byte[5];
            bais.read(bufByte);// （5位）版本
            byte[] dataKeyByte = new byte[2];
            bais.read(dataKeyByte);
            short dataKeyId = (short) GpsUtils.byteArrayToInt(dataKeyByte);// （2位）数据加密密钥
            byte[] nZipTypeByte = new byte[1];
            nZipTypeByte[0] = (byte) bais.read();// （1位）数据是否压缩
            byte nCheckSum = (byte) bais.read();// （1位）校验码(写入原始索引数据校验码)
            byte[] nEncryMethodByte = new byte[2];
            bais.read(nEncryMethodByte);// （2位）加密类型
            byte[] nDataSizeTmpByte = new byte[4];
            bais.read(nDataSizeTmpByte);// （4位）原始数据大小
            int dataSize = GpsUtils.byteArrayToInt(nDataSizeTmpByte);
            int len = bais.available();
            byte[] data = new byte[len];
            bais.read(data, 0, len);
            bais.close();
            retData = data;
            // 解密
            byte[] oData = null;
            int dataSize1 = 0;
            // A key id of -1 skips decryption and keeps the bytes as received.
            if (dataKeyId != -1) {
                oData = new byte[data.length];
                dataSize1 = Security.decrypt(data, oData, dataKeyId);
                retData = oData;
            }
            if (nZipTypeByte[0] == 1) {
                retData = Security.unZip(retData);
            }
            // The recovered data must match the header size or the size returned by decrypt,
            // otherwise 103. Only then is the checksum compared, and a mismatch gives 101.
            if (retData.length != dataSize && retData.length != dataSize1) {
                mErrorAckType = 103;
                return null;
            } else {
                byte calcChkSum = GpsUtils.getChkSum(retData, retData.length);
                if (nCheckSum != calcChkSum) {
                    mErrorAckType = 101;
                    return null;
                }
            }
        } catch (IOException e) {
            mErrorAckType = 100;
            e.printStackTrace();
            retData = null;
        }

        return retData;
    }

    /**
     * Runs off the main thread. params must hold the frame bytes, URL, reSend and overTime, in
     * that order.
     */
    @Override
    protected byte[] doInBackground(Object... params) {
        byte ret[] = null;
        byte[] byteData = (byte[]) params[0];
        String strHttpUrl = (String) params[1];
        int reSend = (Integer) params[2];
        int overTime = (Integer) params[3];
        try {

            byteData = encryptData(byteData);

            // If encryptData returned null, this line throws, and the catch below reports 100.
            if (byteData.length < MIN_SIZE) {
                return ret;
            }
            byte[] dataTmp = HttpRequest.doHttpRequest(byteData, strHttpUrl, reSend, overTime);
            ret = decryptData(dataTmp);
            // Ack becomes 1 for any non-empty result that passed decryptData's checks; MIN_SIZE
            // is the frame header's size, not the payload's.
            if (ret != null && ret.length > 0) {
                Log.v(TAG, "receive data ok");
                mErrorAckType = 1;
            }
        } catch (Exception e) {
            mErrorAckType = 100;
            Log.e(TAG, String.valueOf(e.getMessage()), e);
            ret = null;
        }
        return ret;
    }

    /**
     * Runs on the main thread and posts at most one message, then drops the handler so nothing
     * further is sent.
     */
    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = mErrorAckType;
            msg.obj = result;
            mHandler.sendMessage(msg);
            mHandler = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Clearing the handler keeps a cancelled task from reaching ProtocolHandler.
     * HttpProtocol.stopRequest also calls this directly.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mHandler != null) {
            mHandler = null;
        }
    }

}
