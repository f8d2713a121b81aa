package com.zenvotec.crm.basicinfo;

import java.util.ArrayList;

/**
 * One date of the Dn_R_QueryCalendarAck reply with its go, check and franchiser visits.
 */
public class Calendar {
	private String date;
	private ArrayList<GoVisit> goVisit;
	private ArrayList<CheckVisit> checkVisit;
	private ArrayList<FranchiserVisit> franchiserVisit;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<GoVisit> getGoVisit() {
		return goVisit;
	}

	public void setGoVisit(ArrayList<GoVisit> goVisit) {
		this.goVisit = goVisit;
	}

	public ArrayList<CheckVisit> getCheckVisit() {
		return checkVisit;
	}

	public void setCheckVisit(ArrayList<CheckVisit> checkVisit) {
		this.checkVisit = checkVisit;
	}

	public ArrayList<FranchiserVisit> getFranchiserVisit() {
		return franchiserVisit;
	}

	public void setFranchiserVisit(ArrayList<FranchiserVisit> franchiserVisit) {
		this.franchiserVisit = franchiserVisit;
	}
}
