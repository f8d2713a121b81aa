/*
 * Holds one dealer record as plain Serializable fields: its ID and name, its parent dealer's ID
 * and name, and a K3 code. ServiceDeliverAck carries lists of these.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;

public class DeliverBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible. Change it only when older serialized forms should be rejected.
     */
    private static final long serialVersionUID = -7145570517602521038L;
    //经销商ID
    private int DeliverID;  
    //经销商名称
    private String DeliverName;
    //上级经销商ID
    private int ParentFranchiserID;
    //上级经销商名称
    private String ParentFranchiserName;
    //K3编号
    private String K3;
	public int getDeliverID() {
		return DeliverID;
	}
	public void setDeliverID(int deliverID) {
		DeliverID = deliverID;
	}
	public String getDeliverName() {
		return DeliverName;
	}
	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}
	public int getParentFranchiserID() {
		return ParentFranchiserID;
	}
	public void setParentFranchiserID(int parentFranchiserID) {
		ParentFranchiserID = parentFranchiserID;
	}
	public String getParentFranchiserName() {
		return ParentFranchiserName;
	}
	public void setParentFranchiserName(String parentFranchiserName) {
		ParentFranchiserName = parentFranchiserName;
	}
	public String getK3() {
		return K3;
	}
	public void setK3(String k3) {
		K3 = k3;
	}
    
}
