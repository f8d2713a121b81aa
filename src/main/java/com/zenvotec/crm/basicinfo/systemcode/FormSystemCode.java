package com.zenvotec.crm.basicinfo.systemcode;

/**
 * One system code row (Dn_R_QuerySystemCodeAck, table_basic_systemcode).
 */
public class FormSystemCode {
	private String type;
	private String value;
	private int id;
	private int sn;
	private int flag;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getSN() {
		return sn;
	}

	public void setSN(int sn) {
		this.sn = sn;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
