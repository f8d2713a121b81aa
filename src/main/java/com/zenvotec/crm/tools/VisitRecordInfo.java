package com.zenvotec.crm.tools;

/**
 * One row of table_work_visitrecord: the shop's short name, the visit time and the visit type.
 */
public class VisitRecordInfo {
	private String name;
	private String time;
	private String type;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
