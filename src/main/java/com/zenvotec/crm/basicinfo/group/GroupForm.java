/*
 * Plain node of the organisation tree, which Group maps to and from table_basic_group; ParentId
 * holds the OrgId of the parent node.
 */
package com.zenvotec.crm.basicinfo.group;

/**
 * 
 * 树形机构对象表单
 * 
 */
public class GroupForm {

	private int OrgId;// 机构ID
	private int ParentId;// 父机构ID
	private String Name;// 机构名称
    private int Level; // 机构级别

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	/**
	 * Group creates an empty node with this constructor and then fills it through the setters.
	 */
	public GroupForm() {

	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getName() {
		return this.Name;
	}

	public void setOrgId(int orgId) {
		this.OrgId = orgId;
	}

	public int getOrgId() {
		return this.OrgId;
	}

	public void setParentId(int parentId) {
		this.ParentId = parentId;
	}

	public int getParentId() {
		return this.ParentId;
	}

}
