package com.zenvotec.crm.basicinfo;

/**
 * A check-visit entry of one calendar day (Dn_R_QueryCalendarAck, array "CheckVisit").
 */
public class CheckVisit {
	private int calendarID;
	private String peopleName;
	private int peopleID;
	private String route;

	public int getCalendarID() {
		return calendarID;
	}

	public void setCalendarID(int calendarID) {
		this.calendarID = calendarID;
	}

	public String getPeopleName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public int getPeopleID() {
		return peopleID;
	}

	public void setPeopleID(int peopleID) {
		this.peopleID = peopleID;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}
}
