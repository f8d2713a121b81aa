/*
 * Carries one KA system entry as plain fields with getters and setters and no logic. It implements
 * Serializable, and the fixed serialVersionUID keeps previously serialized instances readable as
 * long as the fields stay compatible.
 */
package com.zenvotec.crm.basicinfo;

import java.io.Serializable;

public class FormKaSystem implements Serializable {
	
	private static final long serialVersionUID = 2137992163346161892L;

	private int ID;
	private String KAName;
	private int KAID;
	/**
	 * Kept beside the numeric KATypeID; nothing here keeps the two consistent.
	 */
	private String KAType;
	private int KATypeID;
	private String CustomerType;
	private int Flag;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getKAName() {
		return KAName;
	}
	public void setKAName(String kAName) {
		KAName = kAName;
	}
	public int getKAID() {
		return KAID;
	}
	public void setKAID(int kAID) {
		KAID = kAID;
	}
	public String getKAType() {
		return KAType;
	}
	public void setKAType(String kAType) {
		KAType = kAType;
	}
	public int getKATypeID() {
		return KATypeID;
	}
	public void setKATypeID(int kATypeID) {
		KATypeID = kATypeID;
	}
	public String getCustomerType() {
		return CustomerType;
	}
	public void setCustomerType(String customerType) {
		CustomerType = customerType;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	/**
	 * Unset string fields print as null and unset ints print as 0.
	 */
	@Override
	public String toString() {
		return "FormKaSystem [ID=" + ID + ", KAName=" + KAName + ", KAID="
				+ KAID + ", KAType=" + KAType + ", KATypeID=" + KATypeID
				+ ", CustomerType=" + CustomerType + ", Flag=" + Flag + "]";
	}
	
	
}
