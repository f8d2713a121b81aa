package com.zenvotec.crm.login.logdb;

import com.zenvotec.framework.common.AppType;

/**
 * Server's reply to one uploaded chunk. State 1 means accepted; offset plus dataLen gives where
 * the next chunk starts.
 */
public class DnLogDbUploadProtocolBean implements AppType {
	/**状态	Int	1表示成功	4Byte */
	private int State;
	/**日志ID	Int	上行包含的id号，与请求中的一致	4Byte  */
	private int logId;
	/**总长度	Int	文件大小字节数	4Byte */
	private int totalLen;
	/**偏移量	Int	请求中偏移量，相当于断点续传的起始位置	4Byte */
	private int offset;
	/**数据长度	Int	请求中内容数据长度	4Byte */
	private int dataLen;
	
	public int getState () {
		return State;
	}
	
	public void setState (int state) {
		State = state;
	}

	public int getLogId () {
		return logId;
	}
	
	public void setLogId (int logId) {
		this.logId = logId;
	}

	public int getTotalLen () {
		return totalLen;
	}
	
	public void setTotalLen (int totalLen) {
		this.totalLen = totalLen;
	}

	public int getOffset () {
		return offset;
	}
	
	public void setOffset (int offset) {
		this.offset = offset;
	}

	public int getDataLen () {
		return dataLen;
	}
	
	public void setDataLen (int dataLen) {
		this.dataLen = dataLen;
	}
}
