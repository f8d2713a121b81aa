package com.zenvotec.crm.basicinfo;

/**
 * A public parameter (type and value) of Dn_R_QueryParameterSetting2Ack, table_basic_parameter_setting.
 */
public class FormParameterSetting {
	private int flag;
	private String type;
	private String value;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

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
}
