/*
 * Loads province, city and county names from binary district files of fixed 36-byte records: a
 * 4-byte id read with GpsUtils.byteArrayToInt, then 32 bytes of GB2312 text. getAreaInfoByID
 * empties and refills the three static lists, which the getters expose and the setters replace. It
 * returns province, city and county names for the id. Id 0 reads district.out and 01.out. Any
 * other id picks the city file from the id's first byte.
 */
package com.zenvotec.crm.utils;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZenvotecAreaData
{
	/**
	 * These lists are shared by every caller. Each getAreaInfoByID call clears them, so earlier
	 * references see the new contents.
	 */
	public static ArrayList<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>(); 								//省
	public static ArrayList<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();										//市
	public static ArrayList<Map<String, Object>> countyList = new ArrayList<Map<String, Object>>();									//县

	/* *
	 * @name String[] getAreaInfoByID(int id)
	 * @parameters id
	 * @content 根据地区Id获取地区信息
	 * */
	public static String[] getAreaInfoByID(int id)
	{
		// Each slot stays "" when no record matches, so callers always get three non-null strings.
		String[] areaInfo = {"","",""};
		if(id == 0)
		{

			byte[] readBuf = new byte[36];
			InputStream Province = null;
			InputStream City = null;

			int read = -1;
			try 
			{
				Province = new FileInputStream(Constant.FILE_DISTRICT_DIR + "district.out");						//省级目录

			} catch (FileNotFoundException e) 
			{

				e.printStackTrace();
			}

			// This branch clears the lists before appending, so repeated calls leave no duplicate entries.
			provinceList.clear();
			cityList.clear();
			countyList.clear();
			try 
			{
				while (( read = Province.read(readBuf)) != -1)
				{
					Map<String, Object> item = new HashMap<String, Object>();
					int areaId;
					String strName;
					byte[] strData = new byte[32];

					// Bytes 4..35 hold the name. trim() removes padding left in the fixed 32-byte
					// field.
					for (int i = 4; i < readBuf.length; i++)
					{
						strData[i-4] = readBuf[i];
					}

					areaId = GpsUtils.byteArrayToInt(readBuf[0], readBuf[1], readBuf[2], readBuf[3]);
					strName = new String(strData, "GB2312").trim();

					item.put("id", areaId);
					item.put("str", strName);

					provinceList.add(item);
					// For id 0, the default name is the first province record. It is reassigned on
					// every loop iteration but never changes after the first record.
					areaInfo[0] = provinceList.get(0).get("str").toString();	
				}


				try 
				{
					City = new FileInputStream(Constant.FILE_DISTRICT_DIR + "01.out");								//市级目录

				} catch (FileNotFoundException e) 
				{

					e.printStackTrace();
				}

				try 
				{
					while (( read = City.read(readBuf)) != -1)
					{
						Map<String, Object> item = new HashMap<String, Object>();
						int city1, city2, city3, city4;
						city1 = readBuf[0] & 0xFF;
						city2 = readBuf[1] & 0xFF;
						city3 = readBuf[2] & 0xFF;
						city4 = readBuf[3] & 0xFF;
						int areaId = GpsUtils.byteArrayToInt(readBuf[0], readBuf[1], readBuf[2], readBuf[3]);
						// In 01.out, a record whose first byte is 1 and third byte is 0 is a city.
						// A record whose second byte is 1 and fourth byte is 0 is a county.
						if((city1 == 1) && (city3 == 0))
						{
							String strName;
							byte[] strData = new byte[32];
							for (int i = 4; i < readBuf.length; i++)
							{
								strData[i-4] = readBuf[i];
							}
							strName = new String(strData, "GB2312").trim();

							item.put("id", areaId);
							item.put("str", strName);

							cityList.add(item);
							areaInfo[1] = cityList.get(0).get("str").toString();
						}
						else if((city2 == 1) && (city4 == 0))
						{	
							String strName;
							byte[] strData = new byte[32];
							for (int i = 4; i < readBuf.length; i++)
							{
								strData[i-4] = readBuf[i];
							}
							strName = new String(strData, "GB2312").trim();

							item.put("id", areaId);
							item.put("str", strName);
							countyList.add(item);
							areaInfo[2] = countyList.get(0).get("str").toString();

						}
					}

					if(City != null) City.close();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if(Province != null) Province.close();

			}catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				closeQuietly(City);
				closeQuietly(Province);
			}
		}

		if(id != 0)
		{

			byte[] readData = new byte[36];
			byte[] idBytes = GpsUtils.intToByteArray(id);
			int byte0 = idBytes[0];
			int byte1 = idBytes[1];
			int byte2 = idBytes[2];
			int byte3 = idBytes[3];

			provinceList.clear();
			cityList.clear();
			countyList.clear();

			InputStream districtData = null;
			InputStream cityData = null;

			int read = -1;
			try 
			{
				districtData = new FileInputStream(Constant.FILE_DISTRICT_DIR + "district.out");						//省级目录

			} catch (FileNotFoundException e) 
			{

				e.printStackTrace();
			}

			try 
			{
				while (( read = districtData.read(readData)) != -1)
				{
					Map<String, Object> item = new HashMap<String, Object>();
					int areaId;
					String strName = "";
					byte[] strData = new byte[32];

					for (int i = 4; i < readData.length; i++)
					{
						strData[i-4] = readData[i];
					}

					areaId = GpsUtils.byteArrayToInt(readData[0], readData[1], readData[2], readData[3]);
					strName = new String(strData, "GB2312").trim();

					item.put("id", areaId);
					item.put("str", strName);

					provinceList.add(item);

					// Only the first id byte is compared, so the province name is the last record
					// whose first byte matches.
					if(readData[0] == byte0)
					{
						areaInfo[0] = strName;
					}
				}
				String cityFilePath = null;
				// File names are two-digit: a first byte of 5 opens "05.out", and 12 opens
				// "12.out".
				if (byte0 < 10) 
				{
					cityFilePath = Constant.FILE_DISTRICT_DIR + "0" + byte0 + ".out";
				}
				else
				{
					cityFilePath = Constant.FILE_DISTRICT_DIR + byte0 + ".out";							//递编目录，市、县级目录
				}

				try 
				{
					cityData = new FileInputStream(cityFilePath);

				} catch (FileNotFoundException e) 
				{

					e.printStackTrace();
				}

				try 
				{
					while (( read = cityData.read(readData)) != -1)
					{
						Map<String, Object> item = new HashMap<String, Object>();
						int city1, city2;
						int areaId = GpsUtils.byteArrayToInt(readData[0], readData[1], readData[2], readData[3]);
						// A matching first byte with a zero third byte marks a city record. Every
						// such city is listed, but only the one whose second byte matches the id
						// names areaInfo[1].
						if((readData[0] == byte0) && (readData[2] == 0))
						{

							String strName = "";
							byte[] strData = new byte[32];
							for (int i = 4; i < readData.length; i++)
							{
								strData[i-4] = readData[i];
							}
							strName = new String(strData, "GB2312").trim();

							item.put("id", areaId);
							item.put("str", strName);

							cityList.add(item);
							city1 = readData[1];
							if(city1 == byte1)
							{
								areaInfo[1] = strName;
							}
						}
						else if((readData[0] == byte0) && (readData[1] == byte1) && (readData[3] == 0))
						{

							String strName = "";
							byte[] strData = new byte[32];
							for (int i = 4; i < readData.length; i++)
							{
								strData[i-4] = readData[i];
							}
							strName = new String(strData, "GB2312").trim();

							item.put("id", areaId);
							item.put("str", strName);

							countyList.add(item);
							city2 = readData[2];
							if(city2 == byte2)
							{
								areaInfo[2] = strName;
							}	

						}
					}

					if(cityData != null) cityData.close();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if(districtData != null) districtData.close();

			}catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				closeQuietly(cityData);
				closeQuietly(districtData);
			}


		}
		return areaInfo;
	}

	/**
	 * Swallows close errors so that closing one stream in the finally block cannot stop the other
	 * from being closed.
	 */
	private static void closeQuietly(InputStream in)
	{
		if (in == null) return;
		try
		{
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 设置省份列表信息
	 * @param list 省份列表信息
	 */
	public static void setProvinceList(ArrayList<Map<String, Object>> list)
	{
		// This stores the caller's list itself. Any later getAreaInfoByID call clears and refills
		// that list.
		provinceList = list;
	}

	/**
	 *@brief 获取省份列表
	 *@return 省份列表
	 */
	public static ArrayList<Map<String, Object>> getProvinceList()
	{
		return provinceList;
	}

	/**
	 * 设置城市列表信息
	 * @param list 城市列表信息
	 */
	public static void setCityList(ArrayList<Map<String, Object>> list)
	{
		cityList = list;
	}

	/**
	 *@brief 获取城市列表
	 *@return 城市列表
	 */
	public static ArrayList<Map<String, Object>> getCityList()
	{
		return cityList;
	}

	/**
	 * 设置区县列表信息
	 * @param list 区县列表信息
	 */
	public static void setCountyList(ArrayList<Map<String, Object>> list)
	{
		countyList = list;
	}

	/**
	 *@brief 获取区县列表
	 *@return 区县列表
	 */
	public static ArrayList<Map<String, Object>> getCountyList()
	{
		return countyList;
	}
}
