/*
 * Maps a server reply envelope of the form {"T": type, "B": body} onto a LoginWebInfo. A
 * "Dn_R_LoginAck" type fills the login fields, the optional achievement block, the sales ranking
 * list and the month range. "Dn_Exception" sets only the error code. Any other type, or a missing
 * "T", returns null. Missing body keys fall back to the org.json opt defaults: 0 for ints, "" for
 * strings and null for objects and arrays.
 */
package com.zenvotec.crm.login;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginWebParser {

    /**
     * obj must be non-null. If "B" is missing, subObj is null and the matched branches throw;
     * LoginWebAsyncTask catches that and returns null.
     */
    public LoginWebInfo parser(JSONObject obj) throws Exception {
        LoginWebInfo loginWebInfo = null;
        // optString gives "" when "T" is absent, so neither branch matches and the result is null.
        String flag = obj.optString("T");
        JSONObject subObj = obj.optJSONObject("B");

        if (flag.equals("Dn_R_LoginAck")) {
            loginWebInfo = new LoginWebInfo();
            loginWebInfo.setAckType(subObj.optInt("AckType"));
            loginWebInfo.setEn(subObj.optString("EN"));
            loginWebInfo.seteId(subObj.optInt("EID"));
            loginWebInfo.setIsErase(subObj.optInt("IsErase"));
            loginWebInfo.setNotice(subObj.optJSONArray("Notice"));
            loginWebInfo.setOrderCoefficient(subObj.optInt("OrderCoefficient"));
            loginWebInfo.setRight(subObj.optJSONArray("Right"));
            loginWebInfo.setRouteId(subObj.optInt("RouteID"));
            loginWebInfo.setTime(subObj.optString("Time"));
            loginWebInfo.setTimeCard(subObj.optString("TimeCard"));
            loginWebInfo.setUgene(subObj.optInt("UGene"));
            loginWebInfo.setUserId(subObj.optInt("UserID"));
            loginWebInfo.setUserType(subObj.optInt("UserType"));
            loginWebInfo.setUpBasePro(subObj.optString("UpBasePro"));
            loginWebInfo.setSalesManCode(subObj.optString("SalesManCode"));
            loginWebInfo.setLoginUserId(subObj.optInt("LoginUsrID"));
            loginWebInfo.setRouteRemoveMsg(subObj.optString("RouteRemoveMsg"));
            loginWebInfo.setZenvotecCamera(subObj.optInt("ZenvotecCamera"));

            // "YLAchieve":{"OrderAccount":订单量,
            // "OrderMoney":订单金额,
            // "MonthTarget":交易额,
            // "SendAccount":月配送量,
            // "SendMoney":月配送金额,
            // "AchieveRatio":业绩达成率,
            // "Ranking":排名}
            JSONObject ylObj = new JSONObject();
            ylObj = subObj.optJSONObject("YLAchieve");
            // The achievement object is built only when the "YLAchieve" key holds an object
            // containing "OrderAccount"; money and ratio values default to the string "0" when
            // their keys are missing.
            if(ylObj != null && ylObj.has("OrderAccount")){
                YLAchieveInfo mYLAchiveItemInfo = new YLAchieveInfo();
                mYLAchiveItemInfo.setOrderAccount(ylObj.optInt("OrderAccount"));
                mYLAchiveItemInfo.setOrderMoney(ylObj.optString("OrderMoney","0"));
                mYLAchiveItemInfo.setMonthTarget(ylObj.optString("MonthTarget","0"));
                mYLAchiveItemInfo.setSendAccount(ylObj.optInt("SendAccount"));
                mYLAchiveItemInfo.setSendMoney(ylObj.optString("SendMoney","0"));
                mYLAchiveItemInfo.setAchieveRatio(ylObj.optString("AchieveRatio","0"));
                // optInt gives 0 for a missing or zero ranking, and 0 is stored as "": for
                // example, 3 becomes "3" and 0 becomes "".
                int ranking = ylObj.optInt("Ranking");
                mYLAchiveItemInfo.setRanking(ranking==0?"":String.valueOf(ranking));
                loginWebInfo.setYLAchieveItemInfo(mYLAchiveItemInfo);
            }

            //"SaleTop":[{"No":1,"Name":"业务员A","Sale":20},{"No":2,"Name":"业务员B","Sale":21}...]
            JSONArray saleTopJA = new JSONArray();
            saleTopJA = subObj.optJSONArray("SaleTop");
            // The list is set only for a non-empty array. getJSONObject throws when an element is
            // not an object, and that exception leaves parser and makes the task return null.
            if(saleTopJA != null && saleTopJA.length() > 0){
                ArrayList<SalesTopInfo> mSalesTopInfos = new ArrayList<SalesTopInfo>();

                for(int i = 0; i < saleTopJA.length(); i++){
                    SalesTopInfo mSalesTopInfo = new SalesTopInfo();
                    mSalesTopInfo.setNo(saleTopJA.getJSONObject(i).optInt("No"));
                    mSalesTopInfo.setName(saleTopJA.getJSONObject(i).optString("Name"));
                    mSalesTopInfo.setSale(saleTopJA.getJSONObject(i).optInt("Sale"));
                    mSalesTopInfos.add(mSalesTopInfo);
                }

                loginWebInfo.setSalesTopInfos(mSalesTopInfos);
            }

            JSONObject monthObj = new JSONObject();
            monthObj = subObj.optJSONObject("Month");
            // Without "Month", the start and end dates stay at 0.
            if (monthObj != null) {
                loginWebInfo.setStartDate(monthObj.optInt("Begin"));
                loginWebInfo.setEndDate(monthObj.optInt("End"));

            }
            loginWebInfo.setProgramVersion(subObj.optString("ProgramVersion"));
            loginWebInfo.setIsMust(subObj.optInt("IsMust", 0));
        } else if (flag.equals("Dn_Exception")) {
            loginWebInfo = new LoginWebInfo();
            // A missing "Code" gives error type 0, which matches the value of a normal
            // acknowledgement.
            int errType = subObj.optInt("Code");
            loginWebInfo.setErrorType(errType);
        }

        return loginWebInfo;
    }
}
