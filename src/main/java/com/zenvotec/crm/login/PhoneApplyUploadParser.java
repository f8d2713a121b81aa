/*
 * Reads an upload reply envelope {"T", "B"}. Only "Dn_R_PhoneApplyInfoAck" yields a
 * PhoneApplyAckInfo, carrying the ack type, serial number and error message, plus the "Form"
 * Result and Repeat when "Form" is present. Every other type returns null.
 */
package com.zenvotec.crm.login;

import org.json.JSONObject;

public class PhoneApplyUploadParser {

    public PhoneApplyAckInfo parser(JSONObject obj) throws Exception {
        PhoneApplyAckInfo ackInfo = null;
        String flag = obj.optString("T");
        JSONObject subObj = obj.optJSONObject("B");

        if (flag.equals("Dn_R_PhoneApplyInfoAck")) {
            ackInfo = new PhoneApplyAckInfo();
            int AckType = subObj.optInt("AckType");
            ackInfo.setAckType(AckType);

            int mSerialNum = subObj.optInt("SerialNum");
            ackInfo.setSerialNum(mSerialNum);

            String mErrMsg = subObj.optString("ErrMsg");
            ackInfo.setErrMsg(mErrMsg);

            // Without "Form", the setters for Result and Repeat are never called.
            if(subObj.has("Form")){
                JSONObject formObj = subObj.optJSONObject("Form");
                int mResult = formObj.optInt("Result");
                ackInfo.setResult(mResult);
                int mRepeat = formObj.optInt("Repeat");
                ackInfo.setRepeat(mRepeat);
            }
        }

        return ackInfo;
    }
}
