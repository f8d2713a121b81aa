/*
 * Holds one top-level channel type (parent ID 0 when ChannelSelectActivity builds it) with its
 * child types; it is the group level of the expandable channel picker, with each
 * ChannelChildEntity beneath it.
 */
package com.zenvotec.crm.areaquery;

import java.util.ArrayList;

public class ChannelParentEntity
{
	private int ChannelTypeID = 0;
	private String ChannelTypeName;
	private String CodeName;
	private int ParentID = 0;
	/**
	 * Null until setChilds runs; ChannelSelectActivity always sets a list here, which may be
	 * empty.
	 */
	private ArrayList< ChannelChildEntity > childs = null;

	public String getChannelTypeName()
	{
		return ChannelTypeName;
	}

	public void setChannelTypeName(String channelTypeName)
	{
		ChannelTypeName = channelTypeName;
	}

	public String getCodeName()
	{
		return CodeName;
	}

	public void setCodeName(String codeName)
	{
		CodeName = codeName;
	}

	public int getParentID()
	{
		return ParentID;
	}

	public void setParentID(int parentID)
	{
		ParentID = parentID;
	}

	public ArrayList< ChannelChildEntity > getChilds()
	{
		return childs;
	}

	public void setChilds(ArrayList< ChannelChildEntity > childs)
	{
		this.childs = childs;
	}

	public int getChannelTypeID()
	{
		return ChannelTypeID;
	}

	public void setChannelTypeID(int channelTypeID)
	{
		ChannelTypeID = channelTypeID;
	}
}
