/*
 * Frames a request as binary or JSON, hands it to an HttpTask for encryption and sending, and
 * turns the answer back into an AppType for an Informer callback. A doRequest overload builds the
 * frame and records the parser, informer and mode, then starts the task and a timeout timer. The
 * task posts an ack code and payload to ProtocolHandler, which stops the request, unframes and
 * checks the payload, parses it and informs. The handler, the timer and both unframing paths all
 * write mAckType, so the last writer decides what the informer sees. mRunFlag allows one request
 * at a time per instance.
 */
package com.zenvotec.framework.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zenvotec.crm.common.Version;

public class HttpProtocol {

    private static final String EXCEPTION = "Dn_Exception";

    private static final String TAG = HttpProtocol.class.getSimpleName();

    /**
     * Holds the last result code. The task posts 1 when data arrived; unframing may then overwrite
     * it with 2, 103, 104–106, 109 or 110 before the informer reads it.
     */
    private int mAckType;

    private ProtocolHandler mHandler = null;

    private Parser<? extends AppType> mParser = null;

    private HttpTask mHttpTask = null;

    private Timer mMonitorTmr = null;

    private TimerListener mMonitorListener = null;

    private Informer mInformer = null;

    /**
     * Timeout in seconds for the monitor timer only. The overTime argument of doRequest is passed
     * to the task separately.
     */
    private int mOverTime = 30;

    /**
     * Chooses the frame format, the URL and which unframing path the handler takes. It is set by
     * whichever doRequest overload ran last.
     */
    private boolean mIsBinary = true;

    /**
     * True from a successful doRequest until stopRequest. It blocks overlapping requests and tells
     * the timer whether a timeout still matters.
     */
    private boolean mRunFlag = false;

    private class ProtocolHandler extends Handler {

        /**
         * Runs on the looper of the thread that called doRequest. Only ack 1 carries data to
         * parse; any other code reaches the informer with a null result.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] protocolData = null;
            AppType resultObj = null;
            mAckType = msg.what;
            // Stopping first clears mRunFlag and the timer, so a timer tick arriving later cannot
            // send a second callback for this request.
            stopRequest();
            switch (msg.what) {
                case 1:
                    try {
                        // With no parser, the informer still receives ack 1 but a null result.
                        if (mIsBinary && mParser != null) {
                            protocolData = binaryProtocolParse((byte[]) msg.obj);
                            if (protocolData != null) {
                                resultObj = mParser.parse(protocolData);
                            }
                        } else if (!mIsBinary && mParser != null) {
                            JSONArray dataJson = jsonProtocolParse((byte[]) msg.obj);
                            if (dataJson != null) {
                                resultObj = mParser.parse(dataJson);
                            }
                        }
                    } catch (IOException e) {
                        // A failure in unframing or in the parser is reported as ack 2, and
                        // resultObj stays null.
                        mAckType = 2;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            try {
                if (mInformer != null) {
                    mInformer.informer(mAckType, resultObj);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Login types use the login URL only in binary mode; every JSON request goes to the JSON URL.
     */
    private String getHttpUrl(String dataType) {
        String strHttpUrl = null;
        if (mIsBinary) {
            if (dataType.equals("Up_LoginCheck") || dataType.equals("Up_ManualLogin")) {
                strHttpUrl = Global.G.getLoginUrl();
            } else {
                strHttpUrl = Global.G.getBinaryUrl();
            }
        } else {
            strHttpUrl = Global.G.getJsonUrl();
        }
        return strHttpUrl;
    }

    /**
     * The timer and listener are created lazily and discarded by stopRequest, so each request gets
     * a fresh pair.
     */
    private void startMonitorTimer() {
        if (mMonitorTmr == null) {
            mMonitorTmr = new Timer();
            mMonitorListener = new TimerListener() {

                @Override
                public void onPeriod(Object obj) {
                    // If a response arrived first, it has already cleared mRunFlag, so a late tick
                    // does nothing.
                    if (mRunFlag) {
                        mAckType = 3;
                        try {
                            if (mInformer != null) {
                                mInformer.informer(mAckType, null);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Cancels the task and clears its handler, so no response message follows
                        // the timeout ack 3.
                        stopRequest();
                    }
                }
            };

        }
        if (mOverTime == 0) {// 默认最大超时时间为30秒
            mOverTime = 30;
        }
        // The period is given in milliseconds. Example: the default 30 seconds becomes 30000.
        mMonitorTmr.start(mOverTime * 1000, mMonitorListener);
    }

    /**
     * An exception reply is recognised by the first element's T field alone; optString gives an
     * empty string when T is missing, so that case returns false. Body Code 1, 2 or 3 maps to ack
     * 104, 105 or 106. Any other code, or a missing body, leaves mAckType unchanged but still
     * returns true.
     */
    private boolean isDnException(JSONObject obj) {
        boolean result = false;
        String strType = obj.optString("T");
        if (strType.equals(EXCEPTION)) {
            JSONObject bodyObj = obj.optJSONObject("B");
            if (bodyObj != null) {
                Log.i(TAG, bodyObj.toString());
                int code = bodyObj.optInt("Code");
                if (code == 1) {
                    mAckType = 104;
                } else if (code == 2) {
                    mAckType = 105;
                } else if (code == 3) {
                    mAckType = 106;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 组装协议帧
     *
     * @param dataType  数据类型
     * @param bodyData 业务流水数据
     * @return 协议帧
     * @throws IOException
     */
    private byte[] protocolFrame(String dataType, byte[] bodyData) throws IOException {
        byte[] retData = null;
        // A null type or a null or empty body yields null, which makes doRequest return false.
        if (dataType == null || bodyData == null || bodyData.length == 0) {
            return retData;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 协议头
            byte[] msgLen = new byte[4];
            // The four zero bytes reserve the length slot. It is overwritten once the total size
            // is known.
            baos.write(msgLen);// 协议包长度，填充四个字节的数组后面再写

            // Login requests carry only the LOGINAUTHORIZE id after the length field. Other requests
            // carry a 50-byte version field, the user id and the WEBAUTHORIZE id.
            if (dataType.equals("Up_LoginCheck") || dataType.equals("Up_ManualLogin")) {
                int authorizeId = Security.getAuthorizeId(AuthorizeType.LOGINAUTHORIZE);
                byte[] authId = GpsUtils.intToByteArray(authorizeId);
                baos.write(authId);
            } else {
                // 协议版本,50个字节
                byte[] protocolVersion = new byte[50];
                String strValue = Version.GPS_CRM_VERINFO;
                // The version text is zero-padded to 50 bytes. The copy uses the character count,
                // so text longer than 50 characters makes System.arraycopy throw.
                System.arraycopy(strValue.getBytes(), 0, protocolVersion, 0, strValue.length());
                baos.write(protocolVersion);
                int userId = PrefsSys.getUserId();
                byte[] uId = GpsUtils.intToByteArray(userId);
                // 用户ID
                baos.write(uId);

                int authorizeId = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
                byte[] authId = GpsUtils.intToByteArray(authorizeId);
                baos.write(authId);
            }

            byte[] bArray = new byte[25];
            // The type name is zero-padded to 25 bytes; a name longer than 25 characters makes
            // System.arraycopy throw.
            System.arraycopy(dataType.getBytes(), 0, bArray, 0, dataType.length());
            baos.write(bArray);

            baos.write(bodyData);

            baos.flush();
            baos.close();

            retData = baos.toByteArray();
            // The length counts the whole frame, including its own four bytes. Example: a login
            // frame with a 10-byte body is 4 + 4 + 25 + 10 = 43 bytes; other frames carry 62 bytes
            // before the type instead of 8.
            int msgLenValue = baos.toByteArray().length;
            msgLen = GpsUtils.intToByteArray(msgLenValue);
            System.arraycopy(msgLen, 0, retData, 0, msgLen.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * JSON counterpart of the binary frame. It wraps the body as the single element {T, B} of the
     * D array, beside version V, auth id C and user id U, and encodes the text as GBK. A body
     * object with no keys returns null.
     */
    private byte[] protocolFrame(String dataType, JSONObject bodyData) throws JSONException {
        byte[] retData = null;
        if (dataType == null || bodyData == null || bodyData.length() == 0)
            return retData;
        try {
            JSONObject dataObj = new JSONObject(); //数据包
            JSONArray dataJson = new JSONArray();
            dataObj.put("V", Version.GPS_CRM_VERINFO);
            dataObj.put("C", Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE));
            dataObj.put("D", dataJson);
            dataObj.put("U", PrefsSys.getUserId());

            JSONObject bodyObj = new JSONObject(); //报文
            bodyObj.put("T", dataType);
            bodyObj.put("B", bodyData);
            dataJson.put(bodyObj);
            Log.i(TAG, dataObj.toString());
            retData = dataObj.toString().getBytes("GBK");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * 协议数据解析
     *
     * @param bodyData 接收到的协议数据
     * @return 业务数据
     * @throws IOException
     */
    private byte[] binaryProtocolParse(byte[] bodyData) throws IOException {
        byte[] retData = null;
        // Empty input sets ack 2 and yields no data.
        if (bodyData == null || bodyData.length == 0) {
            mAckType = 2;
            return retData;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(bodyData);
        byte[] lenTmpByte = new byte[4];
        bais.read(lenTmpByte);
        int dataLen = GpsUtils.byteArrayToInt(lenTmpByte);
        // The length field must equal the received size, or round up to it at an 8-byte boundary.
        // Example: a field of 61 accepts 61 or 64 bytes; anything else sets ack 103 and returns
        // null.
        if (dataLen == bodyData.length || (dataLen + 7) / 8 * 8 == bodyData.length) {
            // The mark at offset 4 lets the peek at the type bytes (offsets 8 to 32) be undone, so
            // the id fields are then read from offset 4.
            bais.mark(4);
            bais.skip(4);
            byte[] dataTypeTmpByte = new byte[25];
            bais.read(dataTypeTmpByte);
            // trim also strips the zero padding, because it removes every character up to the
            // space.
            String dataType = EncodingUtils.getString(dataTypeTmpByte, "GBK").trim();
            bais.reset();
            // Login acks carry one auth id; other responses carry the user id, then the auth id.
            // Login acks compare against the LOGINAUTHORIZE check id, others against WEBAUTHORIZE. A mismatch sets 109 (user) or 110
            // (auth) and returns null.
            if (dataType.equals("Dn_LoginCheckAck") || dataType.equals("Dn_ManualLoginAck")) {
                byte[] authIdDesByte = new byte[4];
                bais.read(authIdDesByte);
                int recAuthId = GpsUtils.byteArrayToInt(authIdDesByte);
                if (recAuthId != Security.getCheckId(AuthorizeType.LOGINAUTHORIZE)) {
                    mAckType = 110;
                    return null;
                }
            } else {
                byte[] idDesByte = new byte[4];
                bais.read(idDesByte);
                int userId = GpsUtils.byteArrayToInt(idDesByte);
                if (userId != PrefsSys.getUserId()) {
                    mAckType = 109;
                    return null;
                }
                byte[] tmpAuthByte = new byte[4];
                bais.read(tmpAuthByte);
                int recAuthId = GpsUtils.byteArrayToInt(tmpAuthByte);
                if (recAuthId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)) {
                    mAckType = 110;
                    return null;
                }
            }
            // Whatever follows the id fields becomes the parser's input.
            int availSize = bais.available();
            retData = new byte[availSize];
            bais.read(retData, 0, availSize);
            bais.close();
        } else {
            mAckType = 103;
        }

        return retData;
    }

    /**
     * The response must be a GBK JSON object. Unparseable text, or a missing or empty D array,
     * sets ack 2 and returns null.
     */
    private JSONArray jsonProtocolParse(byte[] bodyData) throws IOException {
        JSONArray retData = null;
        if (bodyData == null || bodyData.length == 0) {
            mAckType = 2;
            return retData;
        }
        String strData = EncodingUtils.getString(bodyData, "GBK");
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(strData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (dataObj == null) {
            mAckType = 2;
        } else {
            int userId = dataObj.optInt("U");
            int userID = PrefsSys.getUserId();
            // A zero on either side skips the user check. Example: U 0 against a stored id 42
            // passes, while U 41 against 42 sets ack 109.
            if (userId != 0 && userID != 0 && userId != userID) {
                mAckType = 109;
            } else {
                int authorizeId = dataObj.optInt("C");
                int authoID = Security.getCheckId(AuthorizeType.WEBAUTHORIZE);
                // Only a zero C in the response skips the auth check; any other mismatch sets ack
                // 110.
                if (authorizeId != 0 && authorizeId != authoID) {
                    mAckType = 110;
                } else {
                    retData = dataObj.optJSONArray("D");
                    if (retData == null || retData.length() == 0) {
                        mAckType = 2;
                        retData = null;
                    } else {
                        boolean isException = false;
                        try {
                            // Only the first element of D is tested. An exception reply returns
                            // null, with the ack already set by isDnException.
                            isException = isDnException(retData.getJSONObject(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isException) {
                            retData = null;
                        } else {
                            Log.i(TAG, retData.toString());
                        }
                    }
                }
            }

        }
        return retData;
    }

    /**
     * Reads one length-prefixed GBK string and advances the stream past it. Fewer than 4 bytes
     * left, or a negative length, returns null; a length past the end is clamped. Example: a
     * prefix of 20 with 12 bytes left reads those 12.
     */
    protected String getDataStr(ByteArrayInputStream bais) throws IOException {
        if (bais.available() < 4)
            return null;
        byte[] dataLens = new byte[4];
        bais.read(dataLens);
        int dataLen = GpsUtils.byteArrayToInt(dataLens);
        if (dataLen < 0)
            return null;
        dataLen = Math.min(dataLen, bais.available());
        byte[] data = new byte[dataLen];
        bais.read(data, 0, dataLen);
        // trim removes the zero padding as well as surrounding spaces.
        String strData = EncodingUtils.getString(data, "GBK").trim();
        Log.v(TAG, strData);
        return strData;
    }

    /**
     * A value of zero is replaced with 30 when the timer starts.
     */
    protected void setMonitorTime(int second) {
        mOverTime = second;
    }

    protected void setAckType(int type) {
        mAckType = type;
    }

    /**
     * After a callback, this holds the same code the informer received, including the timeout code
     * 3.
     */
    public int getAckType() {
        return mAckType;
    }

    /**
     * Returns false without changing any state while a request runs or when framing yields null.
     * mIsBinary must be set before getHttpUrl, which reads it.
     */
    protected boolean doRequest(String dataType, JSONObject bodyObj, int reSend, int overTime,
                                Parser<? extends AppType> parser, Informer informer) throws JSONException {
        if (mRunFlag) {
            return false;
        }
        byte[] byteData = protocolFrame(dataType, bodyObj);
        if (byteData == null) {
            return false;
        }
        Log.v(TAG, dataType + ": " + bodyObj.toString());
        mIsBinary = false;
        mRunFlag = true;
        mParser = parser;
        mInformer = informer;
        String strHttpUrl = getHttpUrl(dataType);
        // A new Handler binds to the calling thread's looper, so doRequest must run on a thread
        // that has a Looper.
        mHandler = new ProtocolHandler();
        mHttpTask = new HttpTask(mHandler);
        // The argument order must match what HttpTask.doInBackground reads: frame, URL, reSend,
        // then overTime.
        mHttpTask.execute(byteData, strHttpUrl, reSend, overTime);
        // The timer starts after the task is submitted, so the timeout counts from submission.
        startMonitorTimer();
        return true;
    }


    /**
     * Binary counterpart of the JSON overload. Framing IOExceptions are caught here and reported
     * as a false return.
     */
    protected boolean doRequest(String dataType, byte[] dataBody, int reSend, int overTime,
                                Parser<? extends AppType> parser, Informer informer) throws IOException {
        byte[] byteData = null;
        if (mRunFlag) {
            return false;
        }
        try {
            byteData = protocolFrame(dataType, dataBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (byteData == null) {
            return false;
        }

        Log.i(TAG, dataType + ": " + Arrays.toString(dataBody));

        mIsBinary = true;
        mRunFlag = true;
        mParser = parser;
        mInformer = informer;
        String strHttpUrl = getHttpUrl(dataType);
        mHandler = new ProtocolHandler();
        mHttpTask = new HttpTask(mHandler);
        mHttpTask.execute(byteData, strHttpUrl, reSend, overTime);
        startMonitorTimer();
        return true;
    }

    /**
     * Returns true only when it actually stopped a running request; a repeated call returns false.
     */
    protected boolean stopRequest() {
        boolean result = false;
        if (mRunFlag) {
            mRunFlag = false;
            if (mHttpTask != null) {
                mHttpTask.cancel(true);
                // Calling onCancelled directly clears the task's handler at once. Without a
                // handler, the task posts nothing afterwards.
                mHttpTask.onCancelled();
                mHttpTask = null;
            }
            if (mHandler != null) {
                mHandler = null;
            }
            if (mMonitorTmr != null) {
                if (mMonitorTmr.isRunning()) {
                    mMonitorTmr.stop();
                }
                mMonitorTmr = null;
            }
            if (mMonitorListener != null) {
                mMonitorListener = null;
            }
            result = true;
        }
        return result;
    }

}
