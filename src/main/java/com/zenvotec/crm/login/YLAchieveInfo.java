/*
 * Serializable holder for the monthly achievement figures parsed from a login reply's "YLAchieve"
 * object. Order and delivery counts are ints. Money, ratio and ranking are kept as strings,
 * exactly as sent or as the parser's "0" default. The string fields start as "", so toString
 * prints blanks rather than null when a field was never set.
 */
package com.zenvotec.crm.login;

import java.io.Serializable;

/**
 * "YLAchieve":{"OrderAccount":订单量,
"OrderMoney":订单金额,
"MonthTarget":交易额,
"SendAccount":月配送量,
"SendMoney":月配送金额,
"AchieveRatio":业绩达成率,
"Ranking":排名}
 *
 */
public class YLAchieveInfo implements Serializable{
    /**
     * A fixed UID keeps serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1006625332145532996L;

    private int orderAccount;
    private String orderMoney = "";
    private String monthTarget = "";
    private int sendAccount;
    private String sendMoney = "";
    private String achieveRatio = "";
    /**
     * An empty value means the server sent no ranking or a ranking of 0.
     */
    private String ranking = "";

    public int getOrderAccount() {
        return orderAccount;
    }
    public void setOrderAccount(int orderAccount) {
        this.orderAccount = orderAccount;
    }
    public String getOrderMoney() {
        return orderMoney;
    }
    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }
    public String getMonthTarget() {
        return monthTarget;
    }
    public void setMonthTarget(String monthTarget) {
        this.monthTarget = monthTarget;
    }
    public int getSendAccount() {
        return sendAccount;
    }
    public void setSendAccount(int setAccount) {
        this.sendAccount = setAccount;
    }
    public String getSendMoney() {
        return sendMoney;
    }
    public void setSendMoney(String setMoney) {
        this.sendMoney = setMoney;
    }
    public String getAchieveRatio() {
        return achieveRatio;
    }
    public void setAchieveRatio(String achieveRatio) {
        this.achieveRatio = achieveRatio;
    }
    public String getRanking() {
        return ranking;
    }
    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
    @Override
    public String toString() {
        return "YLAchieveInfo [orderAccount=" + orderAccount + ", orderMoney="
                + orderMoney + ", monthTarget=" + monthTarget
                + ", sendAccount=" + sendAccount + ", sendMoney=" + sendMoney
                + ", achieveRatio=" + achieveRatio + ", ranking=" + ranking
                + "]";
    }
}
