/*
 * Result of a shop-detail query as filled by QueryShopDetailBySpreaderParser. A
 * Dn_QueryShopDetailBySpreaderAck reply sets ackType, serialNum and errMsg, and sets form only
 * when the body carries one, while a Dn_Exception reply sets only code.
 */
package com.zenvotec.crm.visit.sdzf;

public class QueryShopDetailBySpreaderAck {
    private int code;					// 错误代码
    private int serialNum;				// 流水号
    private int ackType;				// 应答结果类型
    private String errMsg;				// 错误消息
    /**
     * Null when the reply had no Form object.
     */
    private QueryShopDetailBySpreaderForm form;		// 需要更新的数据
    
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public QueryShopDetailBySpreaderForm getForm() {
		return form;
	}
	public void setForm(QueryShopDetailBySpreaderForm form) {
		this.form = form;
	}

}
