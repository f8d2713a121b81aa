/*
 * Holds the parsed reply of the achievement query. AchievementQueryParser builds it, and the
 * activity's handler checks the ack type first and then the row list.
 */
package com.zenvotec.crm.achievementquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class AchievementInfo {

	/**
	 * The activity treats 1 as the only success value.
	 */
	private int mAckType;
	/**
	 * ResultNo and ExternData stay null when the reply leaves them out.
	 */
	private ResultNo mResultNo;
	private ExternData mExternData;
	/**
	 * Read through getForm. The activity calls size() on it, and the parser sets it every time it
	 * returns an object.
	 */
	private ArrayList<AchievementForm> mAchieveForm;
	
	public int getAckType() {
		return mAckType;
	}
	public void setAckType(int ackType) {
		this.mAckType = ackType;
	}
	public ResultNo getResultNo() {
		return mResultNo;
	}
	public void setResultNo(ResultNo mResultNo) {
		this.mResultNo = mResultNo;
	}
	public ExternData getExternData() {
		return mExternData;
	}
	public void setExternData(ExternData mExternData) {
		this.mExternData = mExternData;
	}
	public ArrayList<AchievementForm> getForm() {
		return mAchieveForm;
	}
	public void setForm(ArrayList<AchievementForm> mForm) {
		this.mAchieveForm = mForm;
	}
}
