/*
 * Turns one map grid's byte buffer, fetched from the native engine library, into a MapGrid of
 * region, road, POI, rail and border-line element arrays. loadSingleGrid(byte, MapGridId) calls
 * the native overload, skips the header and walks tagged blocks. calcRoadNamePos turns each road's
 * name index into an offset in the header's name table. Roads are sorted by type before the grid
 * is returned, and the remaining static methods forward directory setup and release to native
 * code.
 */
package com.zenvotec.engine.map;

import com.zenvotec.map.utils.MathUtils;

import java.util.Arrays;
import java.util.Comparator;

public class LocalLoader
{
	/**
	 * Returns null when the native buffer is null or the length check reads zero; otherwise a grid
	 * built from every block in the buffer.
	 */
	static MapGrid loadSingleGrid(byte mapRatio, MapGridId gridId)
	{
		Integer mapLength = new Integer(0);
		byte[] mapByte = loadSingleGrid(mapLength, mapRatio, gridId.idLon, gridId.idLat);
		if(mapLength.intValue()== 0 || mapByte==null)
			return null;

		MapGrid mapGridInfo = new MapGrid();
		mapGridInfo.loadType = 2;
		mapGridInfo.ratio = mapRatio;
		mapGridInfo.gridId.idLon = gridId.idLon;
		mapGridInfo.gridId.idLat = gridId.idLat;
		
		// Blocks start past a part whose size is stored in bytes 5 and 6, high byte first, plus 7
		// + 6 fixed bytes; for example, a stored size of 0x0102 = 258 puts the first block at 271.
		int current = (MathUtils.calcComplement(mapByte[5])<<8) + MathUtils.calcComplement(mapByte[6]) + 7 + 6;
		while (current < mapByte.length)
		{
			// block header: tag, element count, 2-byte block size
			byte dataTag = mapByte[current++];
			int dataNum = MathUtils.calcComplement(mapByte[current++]);
			int dataSize = (MathUtils.calcComplement(mapByte[current])<<8) + MathUtils.calcComplement(mapByte[current+1]);
			current += 2;
			// Empty blocks, and unknown tags such as 3 in the default branch, are skipped by their
			// declared size; parsed blocks instead advance current element by element, so dataSize
			// is not used for them.
			if (dataNum == 0)
			{
				current += dataSize;
				continue;
			}

			switch(dataTag)
			{
			case 0:		// region
				mapGridInfo.regionObj = new MapElement[dataNum];
				for (int j = 0; j < mapGridInfo.regionObj.length; j++)
				{
					MapElement mapEle = new MapElement();
					
					// Region, rail and border records share one layout: point count, type byte,
					// then two bytes per point.
					int pointSize = MathUtils.calcComplement(mapByte[current++]);
					mapEle.name = new byte[0];
					mapEle.points = new byte[pointSize*2];
					mapEle.type = mapByte[current++];
					if(pointSize>0)
					{
						System.arraycopy(mapByte, current, mapEle.points, 0, pointSize*2);
						current += pointSize*2;
					}
					mapGridInfo.regionObj[j] = mapEle;
				}
				break;
				
			case 1:		// road
				mapGridInfo.roadObj = new MapElement[dataNum];
				for (int j = 0; j < mapGridInfo.roadObj.length; j++)
				{
					MapElement mapEle = new MapElement();

					int pointSize = MathUtils.calcComplement(mapByte[current++]);
					// Road records carry a name index instead of an inline name; an index of 0
					// gives an empty name.
					int index = MathUtils.calcComplement(mapByte[current++]);
					index = calcRoadNamePos(mapByte, index);
					mapEle.type = mapByte[current++];
					int nameSize = (index >= 0) ? MathUtils.calcComplement(mapByte[index]) : 0;
					mapEle.name = new byte[nameSize];
					if(index>=0 && mapByte[index] != 0)
					{
						System.arraycopy(mapByte, index+1, mapEle.name, 0, MathUtils.calcComplement(mapByte[index]));		//路名
					}
					mapEle.points = new byte[pointSize*2];
					if(pointSize>0)
					{
						System.arraycopy(mapByte, current, mapEle.points, 0, pointSize*2);
						current += pointSize*2;
					}
					mapGridInfo.roadObj[j] = mapEle;
				}
				break;
				
			case 2:		// poi
				mapGridInfo.poiObj = new MapElement[dataNum];
				for (int j = 0; j < mapGridInfo.poiObj.length; j++)
				{
					MapElement mapEle = new MapElement();

					// A POI record holds a type byte, exactly two point bytes, then a
					// length-prefixed name stored inline.
					mapEle.type = mapByte[current++];

					mapEle.points = new byte[2];
					mapEle.points[0] = mapByte[current++];
					mapEle.points[1] = mapByte[current++];

					int nameSize = MathUtils.calcComplement(mapByte[current++]);
					mapEle.name = new byte[nameSize];
					if(nameSize>0)
					{
						System.arraycopy(mapByte, current, mapEle.name, 0, nameSize);
						current += nameSize;
					}
					mapGridInfo.poiObj[j] = mapEle;
				}
				break;

			case 4:		// rail
				mapGridInfo.railObj = new MapElement[dataNum];
				for (int j = 0; j < mapGridInfo.railObj.length; j++)
				{
					MapElement mapEle = new MapElement();

					int pointSize = MathUtils.calcComplement(mapByte[current++]);
					mapEle.points = new byte[pointSize*2];
					mapEle.type = mapByte[current++];
					mapEle.name = new byte[0];
					if(pointSize>0)
					{
						System.arraycopy(mapByte, current, mapEle.points, 0, pointSize*2);
						current += pointSize*2;
					}
					mapGridInfo.railObj[j] = mapEle;
				}
				break;

			case 5:		// border line
				mapGridInfo.borderLineObj = new MapElement[dataNum];
				for (int j = 0; j < mapGridInfo.borderLineObj.length; j++)
				{
					MapElement mapEle = new MapElement();

					int pointSize = MathUtils.calcComplement(mapByte[current++]);
					mapEle.points = new byte[pointSize*2];
					mapEle.type = mapByte[current++];
					mapEle.name = new byte[0];
					if(pointSize>0)
					{
						System.arraycopy(mapByte, current, mapEle.points, 0, pointSize*2);
						current += pointSize*2;
					}
					mapGridInfo.borderLineObj[j] = mapEle;
				}
				break;
				
			default:
				current += dataSize;
				break;
			}
		}
		
		if ((mapGridInfo.roadObj != null) && (mapGridInfo.roadObj.length > 0))
		{
			// Roads of type 8 or less sort in descending type order among themselves, and any
			// comparison involving a higher type sorts ascending; types 3 and 5 put 5 first, while
			// 9 and 3 put 3 first.
			Arrays.sort(mapGridInfo.roadObj, new Comparator<MapElement>(){
				public int compare(MapElement o1, MapElement o2)
				{
					if ((o2.type <= 8) && (o1.type <= 8))
					{
						return(o2.type - o1.type);
					}
					else 
					{
						return(o1.type - o2.type);
					}
				}});
		}
		
		return mapGridInfo;
	}
	
	/**
	 * Turns a 1-based name index into the offset of that entry's length byte, where entries start
	 * at offset 7 and each is a length byte followed by that many bytes. Index 0, or an index
	 * above the count in byte 4, gives -1. For idx 3 the result is 7 + (len0 + 1) + (len1 + 1).
	 */
	private static int calcRoadNamePos(byte[] srcBuf, int idx)
	{
		int nRetPos = -1;
		if ((idx > 0) && (--idx < MathUtils.calcComplement(srcBuf[4])))
		{
			nRetPos = 7;
			while(idx != 0)
			{
				nRetPos += MathUtils.calcComplement(srcBuf[nRetPos]) + 1;
				--idx;
			}
		}
		return nRetPos; 
	}
	
	public static void releasedMapRes() {
		closeMapFile();
	}
	
	public static void setMapRootDir(String rootDir) {
		setMapFileDir(rootDir);
	}
	
	private static final native void detectMapFile();	
	private static final native void setMapFileDir(String dir);
	private static final native void closeMapFile();

	private static final native byte[] loadSingleGrid(Integer retLength, int ratio, int lon, int lat);
	
	/**
	 * Loads the engine library when the class is first used, before any of the native methods
	 * above can run.
	 */
	static
	{
		System.loadLibrary("engine");
	}
}
