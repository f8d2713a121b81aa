/*
 * Holds one decoded query reply: acknowledgement type, the returned number range, extra totals and
 * a list of form summaries of the caller's type. ParserQueryProtocol binds the scalar parts
 * through fastjson and fills the list only when the acknowledgement is 1.
 */
package com.zenvotec.framework.common;

import java.util.List;

//查询返回
public class DnQueryProtocol<T> implements AppType{
	//应答类型（0:无法办理 1:受理成功）
	private int mAckType;
	//查询结果
	private ResultNo mResultNo;
	//扩展数据（查询总数量等）
	private ExternData mExternData;
	//单据概要信息（返回不同的类型）
	private List<T> mFormArray;
	public void setAckType(int ackType) {
		mAckType = ackType;
	}
	public int getAckType() {
		return mAckType;
	}
	public void setResultNo(ResultNo resultNo) {
		mResultNo = resultNo;
	}
	public ResultNo getResultNo() {
		return mResultNo;
	}
	public void setExternData(ExternData externData) {
		mExternData = externData;
	}
	public ExternData getExternData() {
		return mExternData;
	}
	public void setFormArray(List<T> form) {
		mFormArray = form;
	}
	public List<T> getFormArray() {
		return mFormArray;
	}
}
