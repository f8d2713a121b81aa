/*
 * Holds one group display policy's ID and name, filled per response form entry by
 * GroupDisplayPolicyInfoParser.
 */
package com.zenvotec.crm.areaquery;

public class GroupDisplayPolicyForm {
	private int PolicyID;//群组陈列政策ID
	private String Name;//群组陈列政策名称
	
	public int getPolicyID() {
		return PolicyID;
	}
	public void setPolicyID(int policyID) {
		PolicyID = policyID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
