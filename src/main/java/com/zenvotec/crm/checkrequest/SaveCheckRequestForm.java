/*
 * Holds one rectification feedback entry: shop id, record id, feedback code and the two
 * descriptions. It is Serializable so it can travel between screens. Its fields match the columns
 * of SaveCheckRequestDB's table except the visit time, which is passed to the save call
 * separately.
 */
package com.zenvotec.crm.checkrequest;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class SaveCheckRequestForm implements AppType, Serializable {
	
	/**
	 * A fixed value keeps earlier serialized forms readable. Changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7314075258344801406L;
	
	private int shopId;
	private int recordId;
	private int feedbackType;		//反馈类型 0 请选择，1：已改善，2：无改善,3:无法改善
	private String improveDes;	    //改善时反馈描述
	private String unimproveDes;	//无法改善时说明
	public SaveCheckRequestForm() {
		
	}
	
	
	public int getShopID() {
		return shopId;
	}
	
	public void setShopID(int ShopId) {
		this.shopId = ShopId;
	}
	
	public int getRecordID() {
		return recordId;
	}
	
	public void setRecordID(int RecordId) {
		this.recordId = RecordId;
	}
	
	public int getFeedbackType() {
		return feedbackType;
	}
	
	public void setFeedbackType(int FeedbackType) {
		this.feedbackType = FeedbackType;
	}
	
	public String getImproveDes() {
		return improveDes;
	}
	
	public void setImproveDes(String ImproveDes) {
		this.improveDes = ImproveDes;
	}
	
	public String getUnimproveDes() {
		return unimproveDes;
	}
	
	public void setUnimproveDes(String UnimproveDes) {
		this.unimproveDes = UnimproveDes;
	}

	@Override
	public String toString() {
		// The output includes both description texts in full.
		return "SaveCheckRequestForm [ShopID=" + shopId
				+ ", RecordID=" + recordId + ", feedbackType=" + feedbackType
				+ ", improveDes=" + improveDes + ", unimproveDes="
				+ unimproveDes + "]";
	}
	
	
}
