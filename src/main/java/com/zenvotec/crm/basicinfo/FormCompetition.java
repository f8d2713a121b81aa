package com.zenvotec.crm.basicinfo;

/**
 * One competitor of the Dn_R_QueryCompetitionAck form, stored in table_basic_competition.
 */
public class FormCompetition {
	private int competitionID;
	private String competitionName;
	private int flag;

	public int getCompetitionID() {
		return competitionID;
	}

	public void setCompetitionID(int competitionID) {
		this.competitionID = competitionID;
	}

	public String getCompetitionName() {
		return competitionName;
	}

	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
