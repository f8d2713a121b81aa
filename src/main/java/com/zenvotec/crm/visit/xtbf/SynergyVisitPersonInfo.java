package com.zenvotec.crm.visit.xtbf;

import java.util.ArrayList;

/**
 * One plan row of the co-visit / market inspection list: the person, the plan id, the person's
 * attribute and the shops of the plan's route.
 */
public class SynergyVisitPersonInfo {
	private ArrayList<Integer> shopIDs;
	private int planId;
	private String personName;
	private int personID;
	private int attr;

	public ArrayList<Integer> getShopIDs() {
		return shopIDs;
	}

	public void setShopIDs(ArrayList<Integer> shopIDs) {
		this.shopIDs = shopIDs;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public int getPersonID() {
		return personID;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}
}
