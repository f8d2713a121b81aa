/*
 * Holds one second-level channel type and the channels filed under it, as ChannelSelectActivity
 * builds it: the type's ID, name and parent type ID, plus the ChannelForm rows whose channel type
 * ID matches this type's ID.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.crm.basicinfo.channel.ChannelForm;

import java.util.ArrayList;

public class ChannelChildEntity
{
	private int ChannelTypeID = 0;
	private String ChannelTypeName;
	private String CodeName;
	private int ParentID = 0;
	/**
	 * Stays null until setChildNames runs; the setter keeps the caller's list object itself, so
	 * later changes to that list show through getChildNames.
	 */
	private ArrayList< ChannelForm > childNames = null;

	/**
	 * 子渠道类型名称
	 * @return
	 */
	public String getChannelTypeName()
	{
		return ChannelTypeName;
	}

	/**
	 * 设置子渠道类型name
	 * @param channelTypeName
	 */
	public void setChannelTypeName(String channelTypeName)
	{
		ChannelTypeName = channelTypeName;
	}
	
	/**
	 * 子渠道类型编码名称
	 * @return
	 */
	public String getCodeName()
	{
		return CodeName;
	}

	/**
	 * 设置子渠道类型编码名称
	 * @param codeName
	 */
	public void setCodeName(String codeName)
	{
		CodeName = codeName;
	}
	
	/**
	 * 渠道类型父ID
	 * @return
	 */
	public int getParentID()
	{
		return ParentID;
	}
	
	public void setParentID(int parentID)
	{
		ParentID = parentID;
	}

	/**
	 * 子渠道类型下的渠道集
	 * @return
	 */
	public ArrayList< ChannelForm > getChildNames()
	{
		return childNames;
	}

	/**
	 * 设置子渠道类型下的渠道集
	 * @param childNames
	 */
	public void setChildNames(ArrayList< ChannelForm > childNames)
	{
		this.childNames = childNames;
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
