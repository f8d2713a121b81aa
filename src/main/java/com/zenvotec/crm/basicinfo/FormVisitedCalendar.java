package com.zenvotec.crm.basicinfo;

/**
 * The single Form object of Dn_R_QueryVisitedCalendarAck: ';'-separated shop id lists of the
 * visited plan.
 */
public class FormVisitedCalendar {
	private String strGoVisit;
	private String strCheckVisit;
	private String strGoVisitReport;
	private String strFranchiserVisit;

	public String getStrGoVisit() {
		return strGoVisit;
	}

	public void setStrGoVisit(String strGoVisit) {
		this.strGoVisit = strGoVisit;
	}

	public String getStrCheckVisit() {
		return strCheckVisit;
	}

	public void setStrCheckVisit(String strCheckVisit) {
		this.strCheckVisit = strCheckVisit;
	}

	public String getStrGoVisitReport() {
		return strGoVisitReport;
	}

	public void setStrGoVisitReport(String strGoVisitReport) {
		this.strGoVisitReport = strGoVisitReport;
	}

	public String getStrFranchiserVisit() {
		return strFranchiserVisit;
	}

	public void setStrFranchiserVisit(String strFranchiserVisit) {
		this.strFranchiserVisit = strFranchiserVisit;
	}
}
