/*
 * Holds a reply's status, result and content type, and swaps the result for fixed Chinese error
 * text when the status is one of the listed error codes.
 */
package com.zenvotec.crm.quanshi.http;

import java.io.Serializable;

public class CommonAckResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields start as empty strings, so getters return "" until a setter runs; setters store null
	 * as given.
	 */
	private String status="";
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}

	private String result="";
	public void setResult(String result) {
		this.result = result;
	}
	public String getResult() {
		// Status "0" returns the raw result, and each listed code returns its own message. Any
		// other status, including empty or null, falls back to the raw result.
		String re = "";
		if("0".equals(status)){
			return result;
		}
		else if("50101".equals(status)){
			re = "请求方式不合法";
		}
		else if("50102".equals(status)){
			re = "传入参数为空";
		}
		else if("50104".equals(status)){
			re = "服务器异常";
		}
		else if("50401".equals(status)){
			re = "验证码错误";
		}
		else if("50402".equals(status)){
			re = "用户名密码错误";
		}
		else if("50403".equals(status)){
			re = "帐号未激活";
		}
		else if("50406".equals(status)){
			re = "帐号被禁用";
		}
		else if("50407".equals(status)){
			re = "帐号已过期";
		}
		else if("50408".equals(status)){
			re = "帐号已欠费";
		}
		else if("50404".equals(status)){
			re = "帐号所属站点禁用";
		}
		else if("50409".equals(status)){
			re = "简约版用户不能登录";
		}
		else{
			re = result;
		}
		return re;
	}
	
	private String content_type ="";
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public String getContent_type() {
		return content_type;
	}
}
