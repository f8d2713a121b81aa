/*
 * Stores the organisation tree in table_basic_group and reads it back as GroupForm nodes linked by
 * ParentId. parserGroup applies a sync batch between Database.beginTransaction and endTransaction,
 * deleting nodes whose Flag is 3 and upserting the rest by OrgId. The static readers select rows
 * by OrgId, Level or ParentId, or take every row, map each row through setForm and close the
 * cursor. getAllChildGroupInfo loads all nodes once and follows ParentId links in memory to
 * collect a subtree.
 */
package com.zenvotec.crm.basicinfo.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 机构树形图
 * 
 */
public class Group {

	public static void parserGroup(SQLiteDatabase sqlite, JSONArray formArr)throws JSONException {

		// Reused for every node; all four keys are set before each write, so values never carry
		// over between nodes.
		ContentValues cv = new ContentValues();

		String condition = "OrgId = ? ";
		Database.beginTransaction(sqlite);
		for (int i = 0; i < formArr.length(); i++) {
			JSONObject node = formArr.getJSONObject(i);
			// Missing keys default to 0 or "" through opt.
			int OrgId = node.optInt("OrgId");
			int ParentId = node.optInt("ParentId");
			String Name =  node.optString("Name");
            int Level =  node.optInt("Level");
			int Flag =  node.optInt("Flag");
			String[] selectionArgs = new String[] { String.valueOf(OrgId) };
			boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite,
							"table_basic_group", condition, selectionArgs);
            // Flag 3 deletes the node only if it is stored; an unknown node with flag 3 is
            // ignored. The Flag value itself is never saved.
            if(Flag == 3){
				if(isExist){
					Database.delete(sqlite,"table_basic_group",condition,selectionArgs);
				}
			}else{
				cv.put("ParentId", ParentId);
				cv.put("Name", Name);
				cv.put("OrgId", OrgId);
				cv.put("Level", Level);

				if(isExist){
					Database.update(sqlite, "table_basic_group", cv, condition,	selectionArgs);
				}else{
					Database.insert(sqlite, "table_basic_group", cv);
				}
			}
		}
		Database.endTransaction(sqlite);
		return;
	}

	//根据机构Id得到该机构的父机构Id
	public static int getParentOrgId(SQLiteDatabase sqlite,int orgid){
		Cursor cur;
		String sqlWhere = "OrgId =? ";
		cur = sqlite.query(true,
				"table_basic_group", null, sqlWhere, new String[]{String.valueOf(orgid)},
				null, null, null, null);
		// Stays 0 when the OrgId is not stored, which a caller cannot tell apart from a stored
		// ParentId of 0.
		int parentID = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			parentID = cur.getInt(cur.getColumnIndex("ParentId"));
		}
		if(cur!=null)
			cur.close();
		return parentID;
	}

	/**
	 * 根据机构ID获取对应的LevelId
	 * 
	 * @param OrgId
	 */
	public static int getLevelIdByOrgId(SQLiteDatabase sqlite,int OrgId) {
		// Returns 0 when getGroupInfoById gives null, that is, when the OrgId has no row or has
		// more than one.
		GroupForm groupForm = getGroupInfoById(sqlite,OrgId);
		if (null != groupForm) {  
			return groupForm.getLevel();
		} else {
			return 0;
		}
	}

	/**
	 * 根据Level获取机构信息
	 * 
	 * @param LevelId
	 */
	public static ArrayList<GroupForm> getGroupInfoByLevel(SQLiteDatabase sqlite,int LevelId) {
		ArrayList<GroupForm> forms = new ArrayList<GroupForm>();
		Cursor cur;
		String selection = "Level =? ";
		String[] selectionArgs = new String[] { String.valueOf(LevelId) };
		cur = sqlite.query(true, "table_basic_group", null,
				selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				GroupForm form = new GroupForm();
				setForm(cur, form);
				forms.add(form);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return forms;
	}
	
	/**
	 * 根据父级Id获取机构信息
	 * 
	 * @param ParentId
	 */
	public static ArrayList<GroupForm> getGroupInfoByParentId(SQLiteDatabase sqlite,int ParentId) {
		ArrayList<GroupForm> forms = new ArrayList<GroupForm>();
		Cursor cur;
		String selection = "ParentId =? ";
		String[] selectionArgs = new String[] { String.valueOf(ParentId) };
		cur = sqlite.query(true, "table_basic_group", null,
				selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				GroupForm form = new GroupForm();
				setForm(cur, form);
				forms.add(form);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return forms;
	}
	
	/**
	 * 获得所有机构树形信息
	 */
	public static ArrayList<GroupForm> getAllGroupInfoList(SQLiteDatabase sqlite) {
		ArrayList<GroupForm> formList = new ArrayList<GroupForm>();
		Cursor cur = Database.query(sqlite, true,
				"table_basic_group", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				GroupForm form = new GroupForm();
				setForm(cur, form);
				formList.add(form);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return formList;
	}
	
	
	/**
	 * 获取组织机构信息
	 */
	public static ArrayList<GroupForm> gettTotalGroupInfoList(SQLiteDatabase sqlite,int parentGroup) {
		ArrayList<GroupForm> list = new ArrayList<GroupForm>();
		// Returns the same rows as getGroupInfoByParentId, but reads them through Database.query.
		Cursor cur = Database.query(sqlite, true, "table_basic_group", null, "ParentId =? ", new String[]{Integer.toString(parentGroup)}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				GroupForm info = new GroupForm();
				setForm(cur, info);
				list.add(info);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return list;
	}
	/**
	 * 获取组织机构信息
	 */
	public static ArrayList<GroupForm> gettGroupInfoListByLevel(SQLiteDatabase sqlite,int levelId) {
		ArrayList<GroupForm> list = new ArrayList<GroupForm>();
		// Returns the same rows as getGroupInfoByLevel, but reads them through Database.query.
		Cursor cur = Database.query(sqlite, true, "table_basic_group", null, "Level =? ", new String[]{Integer.toString(levelId)}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				GroupForm info = new GroupForm();
				setForm(cur, info);
				list.add(info);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return list;
	}
	
	/**
	 * 获得目标机构节点下面的所有机构节点
	 * 
	 * @param parentId
	 */
	public ArrayList<GroupForm> getAllChildGroupInfo(SQLiteDatabase sqlite,int parentId) {
		// The result holds the node whose OrgId is parentId, if it is stored, along with all of
		// its descendants.
		ArrayList<GroupForm> allList = getAllGroupInfoList(sqlite);
		ArrayList<GroupForm> retList = new ArrayList<GroupForm>();
		getChildGroupInfo(allList, retList, parentId);
		return retList;
	}

	/**
	 * 根据机构ID获取机构信息
	 * 
	 * @param groupId
	 */
	public static GroupForm getGroupInfoById(SQLiteDatabase sqlite,int groupId) {
		GroupForm info = null;
		String sqlWhere = "OrgId=?";
		Cursor cur = Database.query(sqlite, true,
				"table_basic_group", null, sqlWhere, new String[]{String.valueOf(groupId)},
				null, null, null, null);
		// Exactly one row must match; zero or duplicate rows give null.
		if (cur != null && cur.getCount() == 1) {
			cur.moveToFirst();
			info = new GroupForm();
			setForm(cur, info);
		}
		if(cur!=null)
			cur.close();
		return info;
	}

	/**
	 * Each call scans every node. A node whose OrgId equals parentId is added, and a node whose
	 * ParentId equals it starts a search under that node's OrgId. For example, nodes 1 (parent 0),
	 * 2 (parent 1) and 3 (parent 2) with parentId 1 give [1, 2, 3]. Every level rescans the whole
	 * list, and the walk relies on ParentId links having no cycle.
	 */
	private void getChildGroupInfo(ArrayList<GroupForm> allList,
			ArrayList<GroupForm> retList, int parentId) {
		for (GroupForm item : allList) {
			// 如果传入父级id等于本次循环的机构id，则直接将该条目添加到结果列表
			if (item.getOrgId() == parentId) {
				retList.add(item);
			}
			// 如果传入父级id等于本次循环的父级id，则需要递归调用方法将子信息添加到结果列表
			else if (item.getParentId() == parentId) {
				getChildGroupInfo(allList, retList, item.getOrgId());
			}
		}
	}

	/**
	 * 返回机构树形结构表
	 */
	public static ArrayList<GroupForm> getGroupPersonList(SQLiteDatabase sqlite) {
		// Returns the same rows as getAllGroupInfoList.
		ArrayList<GroupForm> list = new ArrayList<GroupForm>();
		Cursor cur;
		String selection = null;
		String[] args = null;
		cur = Database.query(sqlite, true, "table_basic_group",
				null, selection, args, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				GroupForm item = new GroupForm();
				setForm(cur, item);
				list.add(item);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return list;
	}

	/**
	 * These column names must match the keys written in parserGroup.
	 */
	private static void setForm(Cursor cur, GroupForm form){
		if(cur!=null&&form!=null){
			form.setParentId(cur
					.getInt(cur.getColumnIndex("ParentId")));
			form.setName(cur.getString(cur
					.getColumnIndex("Name")));
			form.setOrgId(cur.getInt(cur
					.getColumnIndex("OrgId")));
			form.setLevel(cur
					.getInt(cur.getColumnIndex("Level")));};
	}

}
