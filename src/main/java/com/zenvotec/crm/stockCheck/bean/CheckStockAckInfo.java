/*
 * Holds one stock-check acknowledgement as plain fields with getters and setters and no logic: the
 * check's ID and number, several int and string codes, and an error message.
 */
package com.zenvotec.crm.stockCheck.bean;

public class CheckStockAckInfo {
    private int StockCheckID;
    private String CheckNO;
    private int Repeat;
    private String OperType;
    private int SerialNum;
    /**
     * AckType defaults to 0 and ErrMsg to null until their setters run; nothing here checks the
     * two against each other.
     */
    private int AckType;  
    //错误提示
    private String ErrMsg;
	public int getStockCheckID() {
		return StockCheckID;
	}

	public void setStockCheckID(int stockCheckID) {
		StockCheckID = stockCheckID;
	}

	public String getCheckNO() {
		return CheckNO;
	}

	public void setCheckNO(String checkNO) {
		CheckNO = checkNO;
	}

	public int getRepeat() {
		return Repeat;
	}

	public void setRepeat(int repeat) {
		Repeat = repeat;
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
