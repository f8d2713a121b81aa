/*
 * String constants for the operation type field shared by requests and replies.
 */
package com.zenvotec.framework.common;

public class OperType {
	/**
	 * Default means no explicit type: UpProtocol leaves OperType out of a request for it, and
	 * ParserFormProtocol assumes it when a reply has none.
	 */
	public static final String DEFAULT = "Default";

	//	增加
	public static final String ADD = "Add";
	//修改
	public static final String MODIFY = "Modify";
	//删除
	public static final String DEL = "Del";
	//备注
	public static final String NOTE = "Note";
	//丢失
	public static final String LOSE = "Lose";
	//通知更新
	public static final String UPDATE  = "Update";

	//查询
	public static final String QUERY = "Query";

	//回执
	public static final String BACK = "Back";

	//请求
	public static final String REQUEST = "Request";
}
