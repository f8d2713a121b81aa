package com.zenvotec.crm.declare;

import java.util.ArrayList;

import com.zenvotec.framework.common.ExternData;

/**
 * Parsed reply to the leave query. Form holds the rows actually received, and its size is what
 * the list adapter reports as its count.
 */
public class RecentlyLeaveInfo {
    private int mAckType;
    private ResultNo mResultNo;
    private ExternData mExternData;
    private ArrayList<RecentlyLeaveForm> mForm;
    
    public RecentlyLeaveInfo() {
        super();
    }

    public int getAckType() {
        return mAckType;
    }

    public void setAckType(int ackType) {
        this.mAckType = ackType;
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

    public ArrayList<RecentlyLeaveForm> getForm(){
    	return mForm;
    }
    
    public void setForm(ArrayList<RecentlyLeaveForm> recentlyLeaveForm){
    	this.mForm = recentlyLeaveForm;
    }
}
