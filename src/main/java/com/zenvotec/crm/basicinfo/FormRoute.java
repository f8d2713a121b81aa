/*
 * Carries one visit route as plain fields with getters and setters and no logic. The date, the
 * visit date and the date-time are all kept as unparsed strings, and the shop list is kept as a
 * single string.
 */
package com.zenvotec.crm.basicinfo;

public class FormRoute
{
	
	private int routeID;
	private String Name;
	private int Number;
	private String Date;    //此字段用作拍脑袋线路星期的显示
	private String StrVD;
	/**
	 * Unset, both Type and Flag read 0, which is outside both listed sets of codes.
	 */
	private int Type;  // 1:有效   2:无效
	private int Flag;  // 1：新增  2：修改  3:删除
	private int IsVehicleGo;
	/**
	 * Stored as one string; the class never splits it into separate shop IDs.
	 */
	private String StrShopID;
	private String DateTime;
	/**
	 * WeekType and DayID are plain ints with no codes or range checks here.
	 */
	private int WeekType;
	private String VisitDate;
	private int DayID;
	
	public int getDayID()
	{
		return DayID;
	}
	
	public void setDayID(int dayID)
	{
		DayID = dayID;
	}
	
	public String getVisitDate()
	{
		return VisitDate;
	}
	
	public void setVisitDate(String visitDate)
	{
		VisitDate = visitDate;
	}
	
	public int getWeekType()
	{
		return WeekType;
	}
	
	public void setWeekType(int weekType)
	{
		WeekType = weekType;
	}
	
	public String getDateTime()
	{
		return DateTime;
	}
	
	public void setDateTime(String time)
	{
		DateTime = time;
	}
	
	public String getStrShopID()
	{
		return StrShopID;
	}
	
	public void setStrShopID(String strShopID)
	{
		StrShopID = strShopID;
	}
	
	public int getIsVehicleGo()
	{
		return IsVehicleGo;
	}
	
	public void setIsVehicleGo(int isVehicleGo)
	{
		IsVehicleGo = isVehicleGo;
	}
	
	public String getStrVD()
	{
		return StrVD;
	}
	
	public void setStrVD(String strVD)
	{
		StrVD = strVD;
	}
	
	public int getFlag()
	{
		return Flag;
	}
	
	public void setFlag(int flag)
	{
		Flag = flag;
	}
	
	public int getType()
	{
		return Type;
	}
	
	public void setType(int type)
	{
		Type = type;
	}
	
	public int getNumber()
	{
		return Number;
	}
	
	public void setNumber(int number)
	{
		Number = number;
	}
	
	public String getDate()
	{
		return Date;
	}
	
	public void setDate(String date)
	{
		Date = date;
	}
	
	public String getName()
	{
		return Name;
	}
	
	public void setName(String name)
	{
		Name = name;
	}
	
	public int getRouteID()
	{
		return routeID;
	}
	
	public void setRouteID(int RouteID)
	{
		this.routeID = RouteID;
	}
	
}
