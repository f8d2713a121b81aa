package com.zenvotec.crm.basicinfo;

/**
 * A franchiser-visit entry of one calendar day (Dn_R_QueryCalendarAck, array "FranchiserVisit").
 */
public class FranchiserVisit {
	private int franchiserID;

	public int getFranchiserID() {
		return franchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		this.franchiserID = franchiserID;
	}
}
