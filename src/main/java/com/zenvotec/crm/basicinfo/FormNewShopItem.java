/*
 * Holds one new-shop application entry as plain fields with getters and setters and no logic. The
 * fields above the marked block make up the record itself, while the two inside the block only
 * travel with the object.
 */
package com.zenvotec.crm.basicinfo;

import org.json.JSONObject;

public class FormNewShopItem {
	private int applyId;  //审核申请ID
	private int shopId;  //终端ID
	private int isJoinRoute;  //是否加入巡访线路
	/**
	 * prevShopId and nextShopId are bare ints; nothing here checks that they refer to real shops
	 * or that they differ from shopId.
	 */
	private int prevShopId;   //前序
	private int nextShopId;   //后序
	/**
	 * Starts as an empty string, unlike pos, which starts as null.
	 */
	private String time = "";
	private int operType;
	private int isCollectPos;
	private JSONObject pos;
	private int recId;
	/**
	 * An item whose flag has not been set reads 0, which matches the initial state.
	 */
	private int submitFlag; //审核结果反馈在线提交状态0:初始,1:未提交,2:提交失败,3已提交
	/*-----不用保存在库中----*/
	private int routeId;
	private int userId;
	/*------------------*/
	public int getApplyId() {
		return applyId;
	}
	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getIsJoinRoute() {
		return isJoinRoute;
	}
	public void setIsJoinRoute(int isJoinRoute) {
		this.isJoinRoute = isJoinRoute;
	}
	public int getPrevShopId() {
		return prevShopId;
	}
	public void setPrevShopId(int prevShopId) {
		this.prevShopId = prevShopId;
	}
	public int getNextShopId() {
		return nextShopId;
	}
	public void setNextShopId(int nextShopId) {
		this.nextShopId = nextShopId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getOperType() {
		return operType;
	}
	public void setOperType(int operType) {
		this.operType = operType;
	}
	public int getIsCollectPos() {
		return isCollectPos;
	}
	public void setIsCollectPos(int isCollectPos) {
		this.isCollectPos = isCollectPos;
	}
	public JSONObject getPos() {
		return pos;
	}
	/**
	 * Stores the caller's JSONObject reference itself, so later changes to that object show
	 * through getPos.
	 */
	public void setPos(JSONObject pos) {
		this.pos = pos;
	}
	public int getRecId() {
		return recId;
	}
	public void setRecId(int recId) {
		this.recId = recId;
	}
	public int getSubmitFlag() {
		return submitFlag;
	}
	public void setSubmitFlag(int submitFlag) {
		this.submitFlag = submitFlag;
	}
	public int getRouteId() {
		return routeId;
	}
	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	
}
