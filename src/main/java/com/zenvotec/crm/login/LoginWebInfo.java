/*
 * Holds one parsed login reply as plain fields with getters and setters. LoginWebParser fills it,
 * and LoginWebAsyncTask passes it to the caller's handler. A "Dn_R_LoginAck" reply fills most
 * fields. A "Dn_Exception" reply sets only the error type, so every int stays 0 and every
 * reference stays null. No setter validates its input, and the JSONArray and list setters keep the
 * reference they are given.
 */
package com.zenvotec.crm.login;

import java.util.ArrayList;

import org.json.JSONArray;

public class LoginWebInfo {

    /**
     * Read with optInt, so a missing AckType leaves 0.
     */
    private int mAckType; // 登录应答信息 - json字段：AckType
    private int mUserId; // 用户ID - json字段：UserID
    /**
     * Paired with geteId and seteId rather than a name matching the field.
     */
    private int mEnId; // json字段：EID
    private String mEn; // json字段：EN
    private int mUgene; // DGene算法变量 - json字段：UGene
    private String mTime; // 服务器时间 - json字段：Time
    private int mUserType; // 用户类型 - json字段：UserType
    /**
     * Null when the reply has no Right array; callers must check before iterating.
     */
    private JSONArray mRight; // 权限信息 - json字段：Right
    /**
     * Null when the reply has no Notice array.
     */
    private JSONArray mNotice; // 通知信息 - json字段：Notice
    /**
     * Left at 0 when the reply has no "Month" object, and so is mEndDate.
     */
    private int mStartDate; // 月开始时间 - json字段：Begin
    private int mEndDate; // 月结束时间 - json字段：End
    private int mOrderCoefficient; // 订单折算比 - json字段：OrderCoefficient
    /**
     * Read with optInt, so 0 when absent.
     */
    private int mIsErase; // 删除订单标志 - json字段：IsErase
    /**
     * Filled from "TimeCard"; optString makes it an empty string when absent.
     */
    private String mTimeCard;//考勤
    /**
     * Filled from "UpBasePro"; an empty string when absent.
     */
    private String mUpBasePro;//是否接收基础信息
    /**
     * Filled from the "LoginUsrID" key, which is separate from mUserId ("UserID").
     */
    private int loginUserId;//人员id
    /**
     * Filled from "RouteID"; 0 when absent.
     */
    private int routeId;//线路ID
    /**
     * Filled from "SalesManCode"; an empty string when absent.
     */
    private String mSalesManCode;//服务器分配的业务员代码
    /**
     * Filled from "ProgramVersion"; an empty string when absent.
     */
    private String ProgramVersion;//程序升级大版本
    /**
     * Read with an explicit default of 0 when "IsMust" is missing.
     */
    private int IsMust;//是否强制升级
    /**
     * Set only from the "Code" of a Dn_Exception reply; it stays 0 on a normal login
     * acknowledgement.
     */
    private int mErrorType;//错误类型
    /**
     * Filled from "RouteRemoveMsg"; an empty string when absent.
     */
    private String RouteRemoveMsg;//转线路提示
    /**
     * Filled from "ZenvotecCamera"; 0 when absent.
     */
    private int ZenvotecCamera; // 是否启用照相功能
    /**
     * Null unless the reply has a "YLAchieve" object containing "OrderAccount".
     */
    private YLAchieveInfo mYLAchieveInfo;//业绩信息
    /**
     * Null unless the reply has a non-empty "SaleTop" array, so an empty list never appears here.
     */
    private ArrayList<SalesTopInfo> mSalesTopInfos;//销量排行


    public int getAckType() {
        return mAckType;
    }

    public void setAckType(int mAckType) {
        this.mAckType = mAckType;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public int geteId() {
        return mEnId;
    }

    public void seteId(int eId) {
        mEnId = eId;
    }

    public String getEn() {
        return mEn;
    }

    public void setEn(String en) {
        mEn = en;
    }

    public int getUgene() {
        return mUgene;
    }

    public void setUgene(int ugene) {
        mUgene = ugene;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public JSONArray getRight() {
        return mRight;
    }

    public void setRight(JSONArray Right) {
        mRight = Right;
    }

    public JSONArray getNotice() {
        return mNotice;
    }

    public void setNotice(JSONArray notice) {
        mNotice = notice;
    }


    public int getStartDate() {
        return mStartDate;
    }

    public void setStartDate(int date) {
        mStartDate = date;
    }

    public int getEndDate() {
        return mEndDate;
    }

    public void setEndDate(int date) {
        mEndDate = date;
    }

    public int getOrderCoefficient() {
        return mOrderCoefficient;
    }

    public void setOrderCoefficient(int orderCoefficient) {
        mOrderCoefficient = orderCoefficient;
    }

    public int getIsErase() {
        return mIsErase;
    }

    public void setIsErase(int erase) {
        mIsErase = erase;
    }

    public String getTimeCard() {
        return mTimeCard;
    }

    public void setTimeCard(String mTimeCard) {
        this.mTimeCard = mTimeCard;
    }

    public String getUpBasePro() {
        return mUpBasePro;
    }

    public void setUpBasePro(String upBasePro) {
        this.mUpBasePro = upBasePro;
    }

    public String getSalesManCode() {
        return mSalesManCode;
    }

    public void setSalesManCode(String salesManCode) {
        this.mSalesManCode = salesManCode;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setErrorType(int mErrorType) {
        this.mErrorType = mErrorType;
    }

    /**
     * Get and set mYLAchieveInfo, despite the ItemInfo in their names.
     */
    public YLAchieveInfo getYLAchieveItemInfo() {
        return mYLAchieveInfo;
    }

    public void setYLAchieveItemInfo(YLAchieveInfo mYLAchieveInfo) {
        this.mYLAchieveInfo = mYLAchieveInfo;
    }

    public ArrayList<SalesTopInfo> getSalesTopInfos() {
        return mSalesTopInfos;
    }

    public void setSalesTopInfos(ArrayList<SalesTopInfo> mSalesTopInfos) {
        this.mSalesTopInfos = mSalesTopInfos;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getProgramVersion() {
        return ProgramVersion;
    }

    public void setProgramVersion(String programVersion) {
        ProgramVersion = programVersion;
    }

    public int getIsMust() {
        return IsMust;
    }

    public void setIsMust(int isMust) {
        IsMust = isMust;
    }

    public String getRouteRemoveMsg() {
        return RouteRemoveMsg;
    }

    public void setRouteRemoveMsg(String routeRemoveMsg) {
        RouteRemoveMsg = routeRemoveMsg;
    }

    public int getZenvotecCamera() {
        return ZenvotecCamera;
    }

    public void setZenvotecCamera(int zenvotecCamera) {
        ZenvotecCamera = zenvotecCamera;
    }
}
