package com.zenvotec.crm.basicinfo;

/**
 * One competitor commodity of the Dn_R_QueryCompetitionCommodityAck form, stored in
 * table_basic_competition_commodity.
 */
public class FormCompetitionCommodity {
	private int competitionID;
	private String name;
	private int flag;
	private int id;

	public int getCompetitionID() {
		return competitionID;
	}

	public void setCompetitionID(int competitionID) {
		this.competitionID = competitionID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}
}
