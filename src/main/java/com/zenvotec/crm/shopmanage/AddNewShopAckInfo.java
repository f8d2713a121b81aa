/*
 * Plain holder for a new-shop acknowledgement with getters and setters only. The parser in this
 * package fills it from a reply's body and from the nested Form object inside that body.
 */
package com.zenvotec.crm.shopmanage;

/**
 * 
 * 新建店面返回实体类
 */
public class AddNewShopAckInfo {

	private int AckType; // 返回类型
	private int SerialNum;//序列号
	/**
	 * Text value read from the body's "OperType" key; the Form's key of the same name goes into
	 * OperType2 as a number.
	 */
	private String OperType;//客户更新类型
	private String ErrMsg;//错误信息 
	private int ApplyId;
	private int Repeat;//是否重复
	private int CheckState;// 审核状态
	/**
	 * Numeric "OperType" from the nested Form, kept apart from the body-level string OperType.
	 */
	private int OperType2;
	private int ShopID;//店面ID  
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public int getOperType2() {
		return OperType2;
	}
	public void setOperType2(int operType2) {
		OperType2 = operType2;
	}
	public int getRepeat() {
		return Repeat;
	}
	public void setRepeat(int repeat) {
		Repeat = repeat;
	}
	public int getApplyId() {
		return ApplyId;
	}
	public void setApplyId(int applyId) {
		ApplyId = applyId;
	}
	public int getCheckState() {
		return CheckState;
	}
	public void setCheckState(int checkState) {
		CheckState = checkState;
	}
	public String getOperType() {
		return OperType;
	}
	public void setOperType(String operType) {
		OperType = operType;
	}
	public int getSerialNum() {
		return SerialNum;
	}
	public void setSerialNum(int serialNum) {
		SerialNum = serialNum;
	}
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public String getErrMsg() {
		return ErrMsg;
	}
	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}
	
	
}
