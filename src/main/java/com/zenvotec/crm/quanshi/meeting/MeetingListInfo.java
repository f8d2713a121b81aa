/*
 * Holds one parsed meeting-list reply: an ack type, a result number, extra paging data and the
 * meetings as a list of groups. MeetingListActivity treats ack type 1 as success and then checks
 * ExternData's total and the form list. The setters store the references they receive.
 */
package com.zenvotec.crm.quanshi.meeting;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.List;

public class MeetingListInfo {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	private List<List<MeetingListQueryResultForm>> mForm;
	
	public MeetingListInfo() {
	}
	
	public int getAckType() {
		return mAckType;
	}
	
	public void setAckType(int ackType) {
		mAckType = ackType;
	}
	
	public ResultNo getResultNo() {
		return mResultNo;
	}
	
	public void setResultNo(ResultNo resultNo) {
		this.mResultNo = resultNo;
	}
	
	public ExternData getExternData() {
		return mExternData;
	}
	public void setExternData(ExternData externData) {
		this.mExternData = externData;
	}
    
	public void setForm(List<List<MeetingListQueryResultForm>> mMeetingListForm)
	{
        this.mForm=mMeetingListForm;
	}
	public List<List<MeetingListQueryResultForm>> getForm()
	{
		return this.mForm;
	}
}
