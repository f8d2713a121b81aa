package com.zenvotec.crm.roadshow;

/**
 * Holds only a plan id. RoadShowDetailActivity uses com.zenvotec.crm.basicinfo.roadshow.RoadShowForm,
 * not this class.
 */
public class RoadShowForm {
	private int mPlanID;

	public int getPlanID() {
		return mPlanID;
	}

	public void setPlanID(int mPlanID) {
		this.mPlanID = mPlanID;
	}
	
}
