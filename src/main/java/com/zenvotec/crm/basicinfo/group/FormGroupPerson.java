/*
 * Plain holder for one employee row. FormGroupPersonDB fills it from sync JSON and from
 * table_basic_group_person; it has no logic beyond accessors and toString.
 */
package com.zenvotec.crm.basicinfo.group;

/**
 * 
 * 员工信息表单类
 * 
 */
public class FormGroupPerson {

	/**
	 * Maps to the personid column and to the PersonID JSON key.
	 */
	private int personId;
	private String Name;
	private int OrgId;
	private String Manager;
	private int ManagerID;
	private String Post;
	/**
	 * FormGroupPersonDB deletes stored rows whose flag is 3, and its readers never load this
	 * column, so Flag stays 0 on forms that are read back.
	 */
	private int Flag;

	/**
	 * The accessors use PersonID while the field is named personId.
	 */
	public int getPersonID() {
		return personId;
	}

	public void setPersonID(int personID) {
		this.personId = personID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getOrgId() {
		return OrgId;
	}

	public void setOrgId(int orgId) {
		OrgId = orgId;
	}

	public String getPost() {
		return Post;
	}

	public void setPost(String post) {
		Post = post;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public String getManager() {
		return Manager;
	}

	public void setManager(String manager) {
		Manager = manager;
	}

	public int getManagerID() {
		return ManagerID;
	}

	public void setManagerID(int managerID) {
		ManagerID = managerID;
	}

	@Override
	public String toString() {
		return "FormGroupPerson [PersonID=" + personId + ", Name=" + Name + ", OrgId="+ OrgId + ", Manager=" + Manager
				+ ", ManagerID=" + ManagerID + ", Post=" + Post + ", Flag="
				+ Flag + "]";
	}

}
