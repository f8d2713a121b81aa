/*
 * Keeps the local commodity table in step with server data and answers lookups against it.
 * parserBasicCommodity applies a JSON batch row by row, deleting, updating or inserting by
 * commodityid. The readers query table_basic_commodity, and some also walk
 * table_basic_commoditysort or table_basic_deliver, turning each commodity row into a
 * BasicCommodityForm through setForm. Category filters first expand a sort id into its whole
 * subtree by following psortid links, then scan every commodity row in Java. The database helpers
 * use the caller's SQLiteDatabase and close the cursors they open before returning; the class
 * keeps no state between calls.
 */
package com.zenvotec.crm.basicinfo.commodity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commodity {

	/**
	 * Two parallel arrays filled by getScaleDetail: index n of scaleArray is the scale name of the
	 * commodity whose id sits at index n of commodityIdArray. Both stay null when no row matches.
	 */
	public static class ScaleIdNameObj {
		public String[] scaleArray;
		public int[] commodityIdArray;
	}

	/**
	 * 解析出基础数据：商品资料
	 * 
	 * @param sqlite
	 * @param formArry
	 * @throws JSONException
	 */
	public static void parserBasicCommodity(SQLiteDatabase sqlite, 	JSONArray formArry) throws JSONException {
		int commodityID;// 商品ID
		String strScaleName;// 规格名称
		int scaleID;// 规格ID
		int sortID;// 品类ID
		String strCommodityName;// 商品名称
		int flag;// 操作
		int nameID;// 品名ID
		int bots;// 每箱数量
		String strCommodityCode;// 商品代码
		String strBoxPrice;// 箱价
		String strBotPrice;// 瓶价
        String strUnit;//计量单位
        int type;//商品类型
        String strBarCode;//商品条码
        String strChannelPrice;//渠道铺货价
        int newProduct;//新品标识

		// One ContentValues is reused across rows; every non-delete iteration puts all fifteen
		// keys again, so no value carries over from the previous record.
		ContentValues cv = new ContentValues();
		String sqlWhere = "commodityid = ?";

		for (int i = 0; i < formArry.length(); i++) {
			JSONObject childNode = formArry.getJSONObject(i);
			// Missing keys do not throw: optInt gives 0 and optString gives an empty string, so a
			// record without CommodityID is handled under id 0.
			commodityID = childNode.optInt("CommodityID");
			strScaleName = childNode.optString("ScaleName");
			scaleID = childNode.optInt("ScaleID");
			sortID = childNode.optInt("SortID");
			strCommodityName = childNode.optString("CommodityName");
			flag = childNode.optInt("Flag");
			nameID = childNode.optInt("NameID");
			bots = childNode.optInt("Bots");
			strCommodityCode = childNode.optString("CommodityCode");
			strBoxPrice = childNode.optString("BoxPrice");
			strBotPrice = childNode.optString("BotPrice");
			strUnit = childNode.optString("Unit");
			type = childNode.optInt("Type");
			strBarCode = childNode.optString("BarCode");
			strChannelPrice = childNode.optString("ChannelPrice");
			newProduct = childNode.optInt("NewProduct");

			// Existence is checked before branching so a delete only runs for a stored row, and
			// the same commodityid arriving again updates the stored row instead of adding a
			// second one.
			boolean bIsExist = BaseInfoReferUtil.isExistByCondition(sqlite, "table_basic_commodity",
					sqlWhere, new String[] { String.valueOf(commodityID) });
			// Flag 3 marks a deletion; any other value, including 0 from a missing Flag key, is
			// treated as add-or-change.
			if (flag == 3) {
				if (bIsExist)
					Database.delete(sqlite, "table_basic_commodity", 
							sqlWhere,
							new String[] { String.valueOf(commodityID) });
			} else {
				cv.put("commodityid", commodityID);
				cv.put("scalename", strScaleName);
				cv.put("scaleid", scaleID);
				cv.put("sortid", sortID);
				cv.put("commodityname", strCommodityName);
				cv.put("nameid", nameID);
				cv.put("bots", bots);
				cv.put("commoditycode", strCommodityCode);
				cv.put("boxprice", strBoxPrice);
				cv.put("botprice", strBotPrice);
				cv.put("unit", strUnit);
                cv.put("type", type);
                cv.put("barcode", strBarCode);
                cv.put("channelprice", strChannelPrice);
                cv.put("newproduct", newProduct);

				// Update and insert both receive the full column set, so an update overwrites
				// every stored field with this record's values, including empty strings for keys
				// absent from the JSON.
				if (bIsExist) {
					Database.update(sqlite,  
							"table_basic_commodity", cv, sqlWhere,
							new String[] { String.valueOf(commodityID) });
				} else {
					Database.insert(sqlite, 
							"table_basic_commodity", cv);
				}
			}
		}
	}

	/**
	 * 通过商品ID获取商品
	 * 
	 * @param sqlite
	 * @param commodityID
	 * @return
	 */
	public static BasicCommodityForm getCommodity(SQLiteDatabase sqlite, int commodityID) {
		// Returns null when no row has this commodityid; with several matches only the first row
		// the cursor yields is used. getCommodityBots, getCommodityCode, getUnits,
		// getCommodityNameScale, getCommodityReturnPrice and getCommoditySum all build on this
		// lookup.
		BasicCommodityForm form = null;

		String sqlWhere = "commodityid=?";
		String[] sqlWhereArgs = { String.valueOf(commodityID) };
		Cursor c = Database.query(sqlite, false, 
				"table_basic_commodity", null, sqlWhere, sqlWhereArgs,
				null, null, null, null);
		// moveToFirst must succeed before setForm, because setForm reads the current row without
		// moving the cursor.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			form = setForm(c);
		}

		if (c != null) {
			c.close();
		}
		return form;
	}
		

	/**
	 * 通过品类ID，获取品类中的其中一个商品
	 * 
	 * @param sqlite
	 * @param sortID
	 * @return
	 */
	public static BasicCommodityForm getFirstCommodityBySortId(
			SQLiteDatabase sqlite, int sortID) {
		// No ordering is requested, so the result is whichever matching row the query returns
		// first; null when the category has no commodities.
		BasicCommodityForm form = null;

		String sqlWhere = "sortid=?";
		String[] sqlWhereArgs = { String.valueOf(sortID) };

		Cursor c = Database.query(sqlite, false, 
				"table_basic_commodity", null, sqlWhere, sqlWhereArgs,
				null, null, null, null);

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			form = setForm(c);
		}
		if (c != null) {
			c.close();
		}
		return form;
	}

	/**
	 * 获取没有子品类的品类（叶子品类）的ID和名称
	 */
	public static boolean getSorts(SQLiteDatabase sqlite,
			ArrayList<Integer> sortids, ArrayList<String> sortnames) {

		// Every category row is loaded into three parallel lists so the leaf test below can
		// compare ids against parent ids in memory.
		ArrayList<Integer> sortidsall = new ArrayList<Integer>();// 所有品类的id
		ArrayList<Integer> psortidsall = new ArrayList<Integer>();// 所有父id
		ArrayList<String> sortnamesall = new ArrayList<String>();// 所有品类的名称

		// Returns false only when an output list is null; otherwise true, even for an empty table.
		// Results are appended to what the lists already hold.
		if (sortids == null || sortnames == null) {
			return false;
		}

		Cursor c = Database.query(sqlite, false, 
				"table_basic_commoditysort", null, null, null,
				null, null, null, null);
		// The do/while relies on moveToFirst having succeeded, so an empty table adds nothing.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				sortidsall.add(c.getInt(c
						.getColumnIndex("sortid")));
				psortidsall.add(c.getInt(c
						.getColumnIndex("psortid")));
				sortnamesall.add(c.getString(c
						.getColumnIndex("sortname")));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		int countall = sortidsall.size();
		// A category i is a leaf when no other row j names it as parent. The inner loop breaks on
		// the first such child, leaving j below countall; only when it runs to the end is i kept.
		// Example: rows (sortid, psortid) = (1,0), (2,1), (3,1): rows 2 and 3 have psortid 1, so 1
		// is dropped, while 2 and 3 are kept with their names in table order.
		for (int i = 0; i < countall; i++) {
			int j = 0;
			for (j = 0; j < countall; j++) {
				if (i != j) {
					if (sortidsall.get(i).equals(psortidsall.get(j))) {
						break;
					}
				}
			}
			if (j >= countall) {
				sortids.add(sortidsall.get(i));
				sortnames.add(sortnamesall.get(i));
			}
		}
		return true;
	}

	/**
	 * 根据nameid得到商品规格
	 * 
	 * @param sqlite
	 * @param nameID
	 * @param scaleIDs
	 * @param scaleNames
	 * @param commodityIDs
	 * @return
	 */
	public static boolean getScales(SQLiteDatabase sqlite, int nameID,
			ArrayList<Integer> scaleIDs, ArrayList<String> scaleNames,
			ArrayList<Integer> commodityIDs) {
		// Appends one entry per commodity sharing this nameid to three parallel lists (scale id,
		// scale name, commodity id) in query order; the lists are not cleared first. Returns false
		// only when a list is null.
		Cursor c;
		String sqlWhere;
		String[] sqlWhereArgs;

		if (scaleIDs == null || scaleNames == null || commodityIDs == null) {
			return false;
		}

		sqlWhere = "nameid=?";
		sqlWhereArgs = new String[] { String.valueOf(nameID) };
		c = Database.query(sqlite, false, 
				"table_basic_commodity", null, sqlWhere, sqlWhereArgs,
				null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				scaleIDs.add(c.getInt(c
						.getColumnIndex("scaleid")));
				scaleNames.add(c.getString(c
						.getColumnIndex("scalename")));
				commodityIDs.add(c.getInt(c
						.getColumnIndex("commodityid")));
			} while (c.moveToNext());
		}

		if (c != null) {
			c.close();
		}
		return true;
	}

	/**
	 * 获取所有的商品信息
	 * 
	 * @param sqlite
	 * @param shopID
	 * @return
	 */
	public static ArrayList<BasicCommodityForm> getAllCommodityInfo(SQLiteDatabase sqlite, int shopID) {
		Cursor c;
		ArrayList<BasicCommodityForm> formarry = null;
		
		// Under the enterprise ID tested here the list is limited to commodities reachable through
		// the shop's delivery rows, and can be null when ShopManageUtil.getShopDetail returns
		// null. Otherwise every commodity is returned as distinct rows sorted by commodityname.
		if (Global.G.getEnID() == Config.EnID.YINLU) {
			formarry = getDeliverCommonditys(sqlite, shopID);
		} else {
			formarry = new ArrayList<BasicCommodityForm>();
			c = Database.query(sqlite, true, 
					"table_basic_commodity", null, null, null, 
					null, null, "commodityname", null);
			if (null != c && c.getCount() > 0) {
				c.moveToFirst();
				do {
					BasicCommodityForm form = Commodity.setForm(c);
					if (null != form) {
						formarry.add(form);
					}
				} while (c.moveToNext());
			}
			
			if (null != c) {
				c.close();
			}
		}
		
		return formarry;

	}

	/**
	 * 根据门店的配送方式获取商品信息
	 * 
	 * @param sqlite
	 * @param shopID
	 * @return
	 */
	public static ArrayList<BasicCommodityForm> getDeliverCommonditys(SQLiteDatabase sqlite, int shopID) {
		// Returns null only when the shop cannot be loaded; otherwise a list, possibly empty.
		ArrayList<BasicCommodityForm> formarry = new ArrayList<BasicCommodityForm>();
		String strCommodityIds = "";
		Cursor c;
		BasicCommodityForm form;

		FormShopItem formshopitem = ShopManageUtil.getShopDetail(sqlite, shopID);
		if(formshopitem==null){
			return null;
		}
		String[] fDeliverIDs, sDeliverIds,commonditys;
		// deliverArgs is shared by both buildPlaceholders calls, so it holds first-delivery ids
		// followed by second-delivery ids, matching the order of the two IN lists in the WHERE
		// clause below; swapping the calls would bind ids to the wrong list.
		ArrayList<String> deliverArgs = new ArrayList<String>();
		String strfDeliverIDs=formshopitem.getStrDeliverID();
		fDeliverIDs = strfDeliverIDs.split(";");
		strfDeliverIDs = buildPlaceholders(fDeliverIDs, deliverArgs);
		
		String strsDeliverIds=formshopitem.getStrSecondDeliverID();
		sDeliverIds = strsDeliverIds.split(";");
		strsDeliverIds = buildPlaceholders(sDeliverIds, deliverArgs);

		// Selects delivery rows whose id is among the shop's first deliver ids with type 1, or
		// among its second deliver ids with type 2.
		c =  sqlite.query(true, 
				"table_basic_deliver", null,
				"(" + "deliverid" + " in (" + strfDeliverIDs + ") and "
						+ "type" + " = 1" + ") or ("
						+ "deliverid" + " in (" + strsDeliverIds + ") and "
						+ "type" + " = 2" + ")",
						deliverArgs.toArray(new String[deliverArgs.size()]), null, null,
						null, null);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				String ids = c.getString(c
						.getColumnIndex("commodityids"));
				// Each row's commodityids text is appended with a trailing ';'; rows '1;2' and
				// '2;3' give '1;2;2;3;'. The repeated 2 and any blank piece do no harm, since
				// buildPlaceholders drops blank pieces and an IN list tolerates repeats.
				strCommodityIds += ids + ";";
			} while (c.moveToNext());
		
		}

		commonditys = strCommodityIds.split(";");
		
		ArrayList<String> commodityArgs = new ArrayList<String>();
		strCommodityIds = buildPlaceholders(commonditys, commodityArgs);
		
		
		if (c != null) {
			c.close();
			c = null;
		}
		String condition = null;
		String[] conditionArgs = null;
		// When no commodity id was collected the condition stays null, so the query below has no
		// WHERE clause and returns every commodity, sorted by name.
		if (strCommodityIds.length() > 0) {
			condition = "commodityid" + " in ("
					+ strCommodityIds + ")";
			conditionArgs = commodityArgs.toArray(new String[commodityArgs.size()]);
		}

		c =  sqlite.query(true, 
				"table_basic_commodity", null, condition,
				conditionArgs, null, null, "commodityname", null);

		if (c != null && c.moveToFirst()) {
			do {
				form = setForm(c);
				if (form != null)
					formarry.add(form);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return formarry;

	}

	/**
	 * Turns split id strings into a '?, ?' list for an IN clause and appends each trimmed value to
	 * args in the same order, skipping blank pieces. Example: [' 3', ' ', '5'] gives '?, ?' and
	 * adds '3' and '5'. All-blank input returns an empty string and leaves args untouched.
	 */
	private static String buildPlaceholders(String[] values, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			String v = value.trim();
			if (v.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("?");
			args.add(v);
		}
		return sb.toString();
	}

	/**
	 * 获得商品ID的数组
	 *  @param sqlite
	 *  @param sortid    品类ID
	 *  @param nameid    品名ID
	 *  @param scaleid   款型ID
	 *  @return
	 */
	public static int[] getCommodityId(SQLiteDatabase sqlite, 
			int sortid, int nameid, int scaleid) {
		// Returns an empty array, never null, when nothing matches or the commodity query fails. A
		// filter value of 0 or below turns that filter off.
		int[] result = new int[0];
		Cursor c = null;
		ArrayList<Integer> sortidarray = new ArrayList<Integer>();
		if (sortid != 0) {
			sortidarray.add(sortid);
			// Breadth-first walk of the category tree: the loop bound re-reads size(), so children
			// appended inside the loop are expanded in later passes. Example: sortid 5 with
			// children 7 and 8, and 9 under 7, ends as [5, 7, 8, 9].
			for (int i = 0; i < sortidarray.size(); i++) {
				try {
					c = sqlite.query(true, 
							"table_basic_commoditysort", null,
							"psortid" + " = ?",
							new String[] { String.valueOf(sortidarray.get(i)) },
							null, null, null, null);
				} catch (Exception e) {
					// A failing query leaves c null, so that category adds no children and the
					// walk moves on.
					if (c != null) {
						c.close();
						c = null;
					}
				}
				if (c != null && c.getCount() > 0 && c.moveToFirst()) {
					do {
						int id = c.getInt(c
								.getColumnIndex("sortid"));
						sortidarray.add(id);
					} while (c.moveToNext());
				}
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}

		// Filtering happens in Java over a full scan of the table, so all three filters are
		// applied per row below.
		try {
			c = sqlite.query(true, 
					"table_basic_commodity", null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// The count check guards the do/while, which reads a row before calling moveToNext.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			ArrayList<Integer> ary = new ArrayList<Integer>();
			do {
				int sortIDTemp = c.getInt(c
						.getColumnIndex("sortid"));
				int nameIDTemp = c.getInt(c
						.getColumnIndex("nameid"));
				int scaleIDTemp = c.getInt(c
						.getColumnIndex("scaleid"));
				// With a sort filter the row may sit anywhere in the expanded subtree, not only in
				// sortid itself.
				if (sortid > 0 && !sortidarray.contains(sortIDTemp)) {
					continue;
				}
				if (nameid > 0 && nameIDTemp != nameid) {
					continue;
				}
				if (scaleid > 0 && scaleIDTemp != scaleid) {
					continue;
				}
				int id = c.getInt(c
						.getColumnIndex("commodityid"));
				ary.add(id);
			} while (c.moveToNext());
			result = new int[ary.size()];
			for (int i = 0; i < ary.size(); i++) {
				result[i] = ary.get(i);
			}
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	/**
	 * 获得品名的数组
	 * 
	 * @param sqlite
	 * @param idarray  id序列
	 * @return
	 */
	public static String[] getCommodityName(SQLiteDatabase sqlite, int[] idarray) {
		Cursor c = null;
		ArrayList<String> namearray = new ArrayList<String>();
		String[] result = new String[0];
		// Arrays.toString of [3, 8] yields '[3, 8]'; cutting the brackets leaves '3, 8' for the IN
		// list. The ids are ints, so they are written straight into the SQL text instead of being
		// bound.
		String condition = Arrays.toString(idarray);
		condition = condition.substring(1, condition.length() - 1);
		try {
			c = sqlite.query(true, 
					"table_basic_commodity", null,
					"commodityid" + " in (" + condition + ")", null,
					null, null, null, null);
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// Names are de-duplicated with contains, keeping first-seen order; an empty array is
		// returned when nothing matches or the query fails.
		if (c != null && c.moveToFirst()) {
			do {
				String name = c.getString(c
						.getColumnIndex("commodityname"));
				if (!namearray.contains(name)) {
					namearray.add(name);
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		if (namearray.size() > 0) {
			result = new String[namearray.size()];
			namearray.toArray(result);
		}
		return result;
	}

	/**
	 * 获得商品的规格
	 * 
	 * @param sqlite
	 * @param idarray  id序列
	 * @param name   品名
	 * @return
	 */
	public static String[] getCommodityScale(SQLiteDatabase sqlite,
			int[] idarray, String name) {
		Cursor c = null;
		ArrayList<String> namearray = new ArrayList<String>();
		String[] result = new String[0];
		// Same inline id list as getCommodityName, with the name bound as a parameter; the result
		// is the distinct scale names, in query order, of those commodities carrying that name.
		String condition = Arrays.toString(idarray);
		condition = condition.substring(1, condition.length() - 1);
		try {
			c = sqlite.query(true, 
					"table_basic_commodity", null,
					"commodityid" + " in (" + condition + ")" + " and "
							+ "commodityname" + " = ?",
					new String[] { name }, null, null, null, null);
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		if (c != null && c.moveToFirst()) {
			do {
				String scale = c.getString(c
						.getColumnIndex("scalename"));
				if (!namearray.contains(scale)) {
					namearray.add(scale);
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		if (namearray.size() > 0) {
			result = new String[namearray.size()];
			namearray.toArray(result);
		}
		return result;
	}

	/**
	 * 取两组商品ID的交集
	 * 
	 * @param commodityIds
	 * @param commodityIdAry
	 * @return
	 */
	public static int[] getMixedCommodityId(
			int[] commodityIds, ArrayList<Integer> commodityIdAry) {
		// Keeps each id of commodityIds that also appears in commodityIdAry, in commodityIds
		// order. A match is added once per equal list element, so [4, 5, 6] with list [5, 6, 6]
		// gives [5, 6, 6].
		ArrayList<Integer> ary = new ArrayList<Integer>();
		for (int i = 0; i < commodityIds.length; i++) {
			for (int j = 0; j < commodityIdAry.size(); j++) {
				// The Integer from the list is unboxed for ==, so values compare numerically
				// rather than by reference.
				if (commodityIds[i] == commodityIdAry.get(j)) {
					ary.add(commodityIds[i]);
				}
			}
		}
		int[] id = new int[ary.size()];
		for (int i = 0; i < ary.size(); i++) {
			id[i] = ary.get(i);
		}
		return id;
	}

	/**
	 * 解析商品
	 * 
	 * @param c
	 * @return
	 */
	  private static BasicCommodityForm setForm(Cursor c) {
		  // Reads only the cursor's current row, which the caller must have positioned. The column
		  // names here mirror those written by parserBasicCommodity. Returns null only for a null
		  // cursor.
		  if (c == null) {
			  return null;
		  } 
		  BasicCommodityForm form = new BasicCommodityForm();
		  form.setCommodityID(c.getInt(c.getColumnIndex("commodityid")));
		  form.setScaleName(c.getString(c.getColumnIndex("scalename")));
		  form.setScaleID(c.getInt(c.getColumnIndex("scaleid")));
		  form.setSortID(c.getInt(c.getColumnIndex("sortid")));
		  form.setCommodityName(c.getString(c.getColumnIndex("commodityname")));
		  form.setNameID(c.getInt(c.getColumnIndex("nameid")));
		  form.setBots(c.getInt(c.getColumnIndex("bots")));
		  form.setCommodityCode(c.getString(c.getColumnIndex("commoditycode")));
		  form.setBoxPrice(c.getString(c.getColumnIndex("boxprice")));
		  form.setBotPrice(c.getString(c.getColumnIndex("botprice")));
		  form.setUnit(c.getString(c.getColumnIndex("unit")));
          form.setType(c.getInt(c.getColumnIndex("type")));
          form.setBarCode(c.getString(c.getColumnIndex("barcode")));
          form.setChannelPrice(c.getString(c.getColumnIndex("channelprice")));
          form.setNewProduct(c.getInt(c.getColumnIndex("newproduct")));

		  return form;
	  }

	  /**
	   * 通过ID获取商品名
	   * 
	   * @param sqlite
	   * @param nameid
	   * @return
	   */
	  public static String getCommodityName(SQLiteDatabase sqlite, int nameid) {
		  // Returns the commodityname of the first row with this nameid, or an empty string when
		  // none matches.
		  Cursor c = null;
		  String name = "";
		  c = sqlite.query(true, 
				  "table_basic_commodity", null,
				  "nameid" + "= ?",
				  new String[] { String.valueOf(nameid) }, 
				  null, null, null, null);
		  if (c != null && c.getCount() > 0) {
			  c.moveToFirst();
			  name = c.getString(c.getColumnIndex("commodityname"));
		  }
		  if (c != null) {
			  c.close();
		  }
		  return name;
	  }

	  /**
	   * 获得规格
	   * 
	   * @param sqlite
	   * @param scaleid  规格ID
	   * @return
	   */
	  public static String getCommodityScale(SQLiteDatabase sqlite, int scaleid) {
		  // First matching row's scalename, or an empty string when none matches.
		  Cursor c = null;
		  String scaleName = "";
		  c = sqlite.query(true, 
				  "table_basic_commodity", null,
				  "scaleid" + "= ?",
				  new String[] { String.valueOf(scaleid) }, 
				  null, null, null, null);
		  if (c != null && c.getCount() > 0) {
			  c.moveToFirst();
			  scaleName = c.getString(c.getColumnIndex("scalename"));
		  }
		  if (c != null) {
			  c.close();
		  }
		  return scaleName;
	  }
	 
	  /**
	   * 根据IDs获取所有的商品信息
	   * 
	   * @param sqlite
	   * @param idarray
	   * @return
	   */
	  public static ArrayList<BasicCommodityForm> getCommodityByIds(SQLiteDatabase sqlite, 
			  int[] idarray) {
		  // A null array gives an empty list; otherwise the same inline IN list as
		  // getCommodityName is built and each row is mapped through setForm, in the order the
		  // query returns.
		  ArrayList<BasicCommodityForm> formarry = new ArrayList<BasicCommodityForm>();
		  if (idarray != null) {
			  Cursor c = null;
			  BasicCommodityForm form;
			  String condition = Arrays.toString(idarray);
			  condition = condition.substring(1, condition.length() - 1);
			  try {
				  c = sqlite.query(true, 
						  "table_basic_commodity", null,
						  "commodityid"
						  + " in (" + condition + ")", 
						  null, null, null,null, null);
			  } catch (Exception e) {
				  if (c != null) {
					  c.close();
					  c = null;
				  }
			  }
			  if (c != null && c.getCount() > 0) {
				  c.moveToFirst();
				  do {
					  form = setForm(c);
					  if (form != null)
						  formarry.add(form);
				  } while (c.moveToNext());
			  }
			  if (c != null) {
				  c.close();
			  }
		  }
		  return formarry;
	  }
	  
	  public static int getCommodityBots (SQLiteDatabase sqlite, int commodityid) {
	     	// Defaults to 1, not 0, when the commodity is not found.
	     	int bots = 1;
	     	BasicCommodityForm form = null;
	     	
	     	form = Commodity.getCommodity(sqlite,commodityid);
	     	
	     	if (form != null) {
	     		bots = form.getBots();
	     	}
	     	
	     	return bots;
	     }
	  
	  public static int getCommodityId(SQLiteDatabase sqlite, String commodityname, String scalename) {
          // Returns 0 when no row matches both name and scale or the query throws; with several
          // matches the first row wins.
          int commodityid = 0;
          Cursor c = null;
          try {
                  c = sqlite.query(true, 
                   		"table_basic_commodity", null,
                   		"commodityname" + " = ? and " + "scalename" + " = ?",
                   		new String[]{commodityname,scalename}, null, null, null, null);
          } catch (Exception e) {
                  if (c != null) {
                          c.close();
                          c = null;
                  }
          }
          
          if (c != null && c.getCount() > 0) {
                  c.moveToFirst();
                  commodityid = c.getInt(c.getColumnIndex("commodityid"));
                  c.close();
          } else {
                  if (c != null) {
                          c.close();
                  }
          }

          return commodityid;
 }
	  
	  public static String getCommodityCode(SQLiteDatabase sqlite, int commodityid) {
		  // Stays null when the commodity is not found.
		  String commodityCode = null;
		  
		  BasicCommodityForm form = Commodity.getCommodity(sqlite, commodityid);
		  if (form != null) {
			  commodityCode = form.getCommodityCode();
		  }
		  return commodityCode;
	  }
		
	// 获取计量单位  第一个是箱 第二个是瓶
	 public static String[] getUnits(SQLiteDatabase mSQLiteDatabase, int commodityid)
	 {
		 	// These defaults remain when the commodity is not found or the split unit text has
		 	// neither one nor two elements.
		 	String unit[] = new String[2];
		 	
		 	unit[0]="件";
		 	unit[1]="瓶";
	    	BasicCommodityForm form = null;
	    	String units = "";
	    	String unitarray[];

	    	form = Commodity.getCommodity(mSQLiteDatabase,commodityid);
	    	
	    	if (form != null) {
	    		units = form.getUnit();
	    		unitarray = GpsUtils.yxStringSplit(units, ';');
	    		if (unitarray != null) {
	    			// One element sets the first unit and clears the second; two elements replace
	    			// both. Example: a one-element result ['X'] gives ['X', ''].
	    			if (unitarray.length == 1) {
	    				unit[0] = unitarray[0];
	    				unit[1] = "";
	    			} else if (unitarray.length == 2) {
	    				unit[0] = unitarray[0];
	    				unit[1] = unitarray[1];
	    			}
	    		}
	    	}
	    	
	    	return unit;
	    }
	 
	 public static ScaleIdNameObj getScaleDetail(
				SQLiteDatabase mSQLiteDatabase, String commodityname) {
			// Both arrays are sized from getCount, so n fills them exactly; both stay null when no
			// row has this name.
			ScaleIdNameObj obj = new ScaleIdNameObj();
			Cursor c = null;
			String[] scales = null;
			int[] commodityIds = null;
			
			String sqlWhere = "commodityname" + " = ?";
			String[] sqlWhereArgs = { commodityname };
			c = mSQLiteDatabase.query(true, 
					"table_basic_commodity", null, sqlWhere, sqlWhereArgs, 
					null, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				scales = new String[c.getCount()];
				commodityIds = new int[c.getCount()];
				int n = 0;// 计数

				do {
					String scale = c.getString(c
							.getColumnIndex("scalename"));
					scales[n] = scale;
					int commodityID = c.getInt(c
							.getColumnIndex("commodityid"));
					commodityIds[n] = commodityID;
					
					n++;
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}

			obj.commodityIdArray = commodityIds;
			obj.scaleArray = scales;
			return obj;
		}

	  
	  public static String[] getCommodityNameScale(SQLiteDatabase mSQLiteDatabase, int commodityid)
	  {
		  	// Name then scale; both are empty strings when the commodity is missing.
		  	String result[] = new String[2];
	     	BasicCommodityForm form = null;
	     	
	     	form = Commodity.getCommodity(mSQLiteDatabase,commodityid);
	     	
	     	if (form != null) {
	     		result[0] = form.getCommodityName();
	     		result[1] = form.getScaleName();
	     	} else {
	     		result[0] = "";
	     		result[1] = "";
	     	}
	     	
	     	return result;
	 }
	 
	  public static int getCommodityIdByScancode(SQLiteDatabase mSQLiteDatabase, String scancode) {

		  	Cursor c = null;
	       	// Returns 0 when no commodity has this barcode; otherwise the first match.
	       	int commodityId = 0;
	       	
	       	c =  mSQLiteDatabase.query(true, 
	       						"table_basic_commodity", null, 
	       						"barcode" + "= ?", 
	       						new String[] { scancode }, 
	       						null, null, null, null);

	       	if(c!=null&&c.getCount()>0){
	       			c.moveToFirst();
	       			commodityId = c.getInt(c.getColumnIndex("commodityid"));
	       	}
	       	
	       	if (c != null) {
	       			c.close();
	       	}
	       	return commodityId;
	 }
	  
	  public static String[] getCommodityReturnPrice(SQLiteDatabase mSQLiteDatabase, int commodityid, int channelid) {
		    
	     	// Result is [first price, second price, flag]. The flag is 1 when a channel entry
	     	// matched, 0 when no channel is given or none matched (prices then '0'), and 1 with
	     	// '0' prices when the commodity is missing.
	     	String sumArray[] = new String[3];
	     	int priceType = 0;
	     	BasicCommodityForm form = null;
	     	
	     	form = Commodity.getCommodity(mSQLiteDatabase,commodityid);
	     	
	     	if (form != null) {
	     		if(channelid != 0) {//网点不为空
		     		String strChannelPrice = form.getChannelPrice();			     		
		     		if(strChannelPrice != null && strChannelPrice.length() > 0) {
		     			// channelprice holds ';'-separated entries of 'channelId,price,price'; the
		     			// first entry whose id equals channelid is used. Example:
		     			// '12,30,2.5;15,28,2.3' with channelid 15 gives ['28', '2.3', '1']; with
		     			// channelid 20 it gives ['0', '0', '0'].
		     			String[] channelPrice = strChannelPrice.split(";");
		     			for(int i=0; i < channelPrice.length; i++) {
		     				String[] price = channelPrice[i].split(",");
		     				int id = GpsUtils.strToInt(price[0]);
		     				if(id == channelid) {
		     					sumArray[0] = price[1];
			     				sumArray[1] = price[2];
			     				priceType = 1;
			     				break;		     					
		     				}		     				
		     			}
		     		}
	     		}

	     		// Blank prices from a matched entry are also turned into '0', while the flag stays
	     		// 1.
	     		if(sumArray[0] == null || sumArray[0].length() == 0) {
	     			sumArray[0] = "0";
	     		}
	     		if(sumArray[1] == null || sumArray[1].length() == 0) {
	     			sumArray[1] = "0";
	     		}
	     		sumArray[2] = String.valueOf(priceType);
	     	} else {
	     		sumArray[0] = "0";
	     		sumArray[1] = "0";
	     		sumArray[2] = "1";
	     	}

	     	return sumArray;
	    }
	  
	  public static String[] getCommoditySum(SQLiteDatabase mSQLiteDatabase, int commodityid)
	  {
	     	// Indices 0 to 4 hold name, scale, sortid, nameid and scaleid as strings; a missing
	     	// commodity gives '' for the texts and '0' for the ids, and a null name or scale
	     	// becomes ''.
	     	String sumArray[] = new String[7];
	     	BasicCommodityForm form = null;
	     	
	     	form = Commodity.getCommodity(mSQLiteDatabase,commodityid);
	     	
	     	if (form != null) {
	     		sumArray[0] = form.getCommodityName();
	     		sumArray[1] = form.getScaleName();
	     		
	     		if (sumArray[0] == null) {
	     			sumArray [0] = "";
	     		}
	     		
	     		if (sumArray[1] == null) {
	     			sumArray [1] = "";
	     		}
	     		
	     		sumArray[2] = String.valueOf(form.getSortID());
	     		sumArray[3] = String.valueOf(form.getNameID());
	     		sumArray[4] = String.valueOf(form.getScaleID());
	     	} else {
	     		sumArray[0] = "";
	     		sumArray[1] = "";
	     		sumArray[2] = "0";
	     		sumArray[3] = "0";
	     		sumArray[4] = "0";
	     	}
	     	
	     	return sumArray;
	    }
	  
	  
	  
	  // 在portId及其所有子品类下，按品类ID和款型ID筛选商品ID
	  public static int[] getCommodityId2(SQLiteDatabase mSQLiteDatabase, int portId, int sortid, int scaleid) {
		    	// Like the getCommodityId overload that takes nameid, but the subtree comes from
		    	// portId, and sortid is an exact match that must also lie inside that subtree.
		    	// Example: portId 5 with subtree [5, 7, 9], sortid 7 and scaleid 0 keeps only
		    	// commodities in category 7.
		    	Cursor c = null;
		    	int result[] = new int[0];
		    	ArrayList<Integer> sortidarray = new ArrayList<Integer>();
		    	if(portId!=0){
		    	sortidarray.add(portId);
		    	
		    	for (int i=0; i<sortidarray.size();i++) {
		    		try {
		    	    	  c = mSQLiteDatabase.query(true,"table_basic_commoditysort",null,
		    					  "psortid"+" = ?",new String[]{String.valueOf(sortidarray.get(i))},null, null, null, null);
		    	      } catch (Exception e) {
		    	    	  if (c != null) {
		    	    		  c.close();
		    	    		  c =null;
		    	    	  }
		    	    }
		    	if (c != null && c.getCount()>0 && c.moveToFirst()) {
		    		do {
		    			int id = c.getInt(c.getColumnIndex("sortid"));
		    			sortidarray.add(id);
		    			} while (c.moveToNext());
		    	}
		    		if (c != null) {
		    			c.close();
		    			c =null;
		    		}
		    		}
		    	}
		    	
		    	try {
		    		 c = mSQLiteDatabase.query(true,"table_basic_commodity",null,null, null, null, null, null, null);
		    	 } catch (Exception e) {
		    	      if (c != null) {
		    	    	  c.close();
		    	    	  c =null;
		    	       }
		    	 }
		    	
		    	if(c != null && c.getCount() > 0) {
		    		c.moveToFirst();
		    		ArrayList<Integer> ary = new ArrayList<Integer>() ;
		    		do {
		    			int sortIDTemp = c.getInt(c.getColumnIndex("sortid"));
		    			int scaleIDTemp = c.getInt(c.getColumnIndex("scaleid"));
		    			
		    			// Subtree membership is checked for every row here, without the sortid > 0
		    			// guard the other overloads use.
		    			if(!sortidarray.contains(sortIDTemp)){
		    				continue;
		    			}

		    			if (sortid > 0 && sortIDTemp != sortid) {
		    				continue;
		    			}
		    			
		    			if (scaleid > 0 && scaleIDTemp != scaleid) {
		    				continue;
		    			}
		    		
		    			int id = c.getInt(c.getColumnIndex("commodityid"));
		    			ary.add(id);
		    		}while (c.moveToNext());
		    		result = new int[ary.size()];
		    		for(int i = 0; i < ary.size(); i++) {
		    			result[i] = ary.get(i);
		    		}
		    	}
		    	
		    	if (c != null) {
		    		c.close();
		    	}
		    	return result;
		    }   
	  

	/**
	 * Same subtree walk and full scan as the overload with nameid, without the name filter; a
	 * sortid or scaleid of 0 or below turns that filter off.
	 */
	public static int[] getCommodityId(SQLiteDatabase mSQLiteDatabase,  int sortid, int scaleid) {
    	Cursor c = null;
    	int result[] = new int[0];
    	ArrayList<Integer> sortidarray = new ArrayList<Integer>();
    	
    if(sortid!=0){
    	sortidarray.add(sortid);
    	
    	// The loop re-reads size(), so child categories found along the way are expanded too.
    	for (int i=0; i<sortidarray.size();i++) {
    		try {
    	    	  c = mSQLiteDatabase.query(true,"table_basic_commoditysort",null,
    					  "psortid"+" = ?",new String[]{String.valueOf(sortidarray.get(i))},null, null, null, null);
    	      } catch (Exception e) {
    	    	  if (c != null) {
    	    		  c.close();
    	    		  c =null;
    	    	  }
    	    }
    	if (c != null && c.getCount()>0 && c.moveToFirst()) {
    		do {
    			int id = c.getInt(c.getColumnIndex("sortid"));
    			sortidarray.add(id);
    			} while (c.moveToNext());
    	}
    		if (c != null) {
    			c.close();
    			c =null;
    		}
    		}
    	}
    	
    	try {
    		 c = mSQLiteDatabase.query(true,"table_basic_commodity",null,null, null, null, null, null, null);
    	 } catch (Exception e) {
    	      if (c != null) {
    	    	  c.close();
    	    	  c =null;
    	       }
    	 }
    	if(c != null && c.getCount() > 0) {
    		c.moveToFirst();
    		ArrayList<Integer> ary = new ArrayList<Integer>() ;
    		do {
    			int sortIDTemp = c.getInt(c.getColumnIndex("sortid"));
    			int scaleIDTemp = c.getInt(c.getColumnIndex("scaleid"));
    			
    			if(sortid > 0 && !sortidarray.contains(sortIDTemp)){
    				continue;
    			}
  
    			if (scaleid > 0 && scaleIDTemp != scaleid) {
    				continue;
    			}
    		
    			int id = c.getInt(c.getColumnIndex("commodityid"));
    			ary.add(id);
    		}while (c.moveToNext());
    		// Copies the boxed list into an int array; result stays empty when the table is empty
    		// or the query fails.
    		result = new int[ary.size()];
    		for(int i = 0; i < ary.size(); i++) {
    			result[i] = ary.get(i);
    		}
    	}
    	
    	if (c != null) {
    		c.close();
    	}
    	return result;
    }
}
