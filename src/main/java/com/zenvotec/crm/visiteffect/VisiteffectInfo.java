/*
 * Holds one parsed visit-effect reply: the server's result code, an error message and the list of
 * per-name records. VisiteffectParser fills it, and VisiteffectActivity reads the code and passes
 * the list on.
 */
package com.zenvotec.crm.visiteffect;

import java.io.Serializable;
import java.util.ArrayList;

public class VisiteffectInfo {
	/**操作结果*/
	private int AckType;
	/**错误信息*/
	private String errMsg;
	/**具体数据*/
	private ArrayList<QueryVisitEffectAckForm> visitEffectForm = null;
	
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public void setVisitEffectForm(ArrayList<QueryVisitEffectAckForm> visitEffectForm) {
		this.visitEffectForm = visitEffectForm;
	}
	public ArrayList<QueryVisitEffectAckForm> getVisitEffectForm() {
		return visitEffectForm;
	}
	
	/**
	 * One row of the reply; it is Serializable so the list can travel inside an Intent extra to
	 * VisiteffectCircsActivity.
	 */
	public static class QueryVisitEffectAckForm implements Serializable {
		/**名称*/
		private String name;
		/**当日*/
		private int dayCount;
		/**当月*/
		private int monthCount;

		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setDayCount(int dayCount) {
			this.dayCount = dayCount;
		}
		public int getDayCount() {
			return dayCount;
		}
		public void setMonthCount(int monthCount) {
			this.monthCount = monthCount;
		}
		public int getMonthCount() {
			return monthCount;
		}
	}
}
