/*
 * Turns a server reply made of typed acknowledgement entries into rows of local SQLite tables and
 * reports whether basic-data syncing has finished. parser walks the entries in order and reads
 * each entry's paging window (BeginNo, EndNo, Total) and time version. It passes the entry's item
 * array, chosen by the "T" type string, to a private parser in this class or to a static parser on
 * another table class, then writes the paging progress back to that type's BaseInfoObj. Most
 * private parsers copy every JSON item into a form object first, then upsert rows keyed by an id
 * column and delete rows whose flag is 3. parser stores the database handle that the private query
 * helpers read, and parserRoute needs isWeekdayExist to fill shopStr before it merges newly added
 * shops into today's route.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvotec.crm.areaquery.helpCheck.dbManager.HelpDisplayToolDb;
import com.zenvotec.crm.assetmanage.AssetRepairDB;
import com.zenvotec.crm.assetmanage.InstockAssetDB;
import com.zenvotec.crm.assetmanage.ManAssetDB;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRangeDB;
import com.zenvotec.crm.basicinfo.commodity.CommoditySaledMaxDB;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.promotion.YLPromotionPolicyDB;
import com.zenvotec.crm.basicinfo.roadshow.RoadShow;
import com.zenvotec.crm.basicinfo.sign.Sign;
import com.zenvotec.crm.basicinfo.systemcode.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.lastinfo.LastVisitForm;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitData;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-call state in three fields, so one instance should serve one parse at a time: the
 * database handle, the reused result object, and today's route list used by parserRoute.
 */
public class QueryAckInfoParser {

	private static final String TAG = "QueryAckInfoParser";

	/**
	 * Result returned by parser. The same instance is returned on every non-null call, and the
	 * shown code only ever changes its code, so a caller keeping an earlier result sees the later
	 * code too.
	 */
	private BaseInfo baseInfo;
	/**
	 * Handle saved by parser and read by isWeekdayExist, isVisitedShopExist, isSatrapExist and
	 * LoadTempRoute, which take no database parameter. Any of those helpers called before parser
	 * would find this field null.
	 */
	private SQLiteDatabase sqLiteDatabase;

	/**
	 * Semicolon-separated shop ids of today's route. isWeekdayExist writes it when a route row for
	 * the weekday exists, and parserRoute takes it as the starting list into which newly added
	 * shops are merged.
	 */
	private String shopStr;

	/**
	 * Starts the route list as an empty string rather than null, so parserRoute can always call
	 * length() on the merged list even when isWeekdayExist finds no row and leaves the field
	 * untouched.
	 */
	public QueryAckInfoParser() {
		baseInfo = new BaseInfo();
		this.shopStr = "";
	}
	
	/**
	 * 解析下行的ackdata(BaseinfoAck)
	 * @return 返回基础信息解析结果
	 * @throws Exception
	 */
	public BaseInfo parser(boolean isTotalSync, JSONArray result,
			SQLiteDatabase sqLiteDatabase) throws Exception {

		// Stored before any dispatch because the private helpers reached from the branches below,
		// such as isSatrapExist from parserSatrapPlan and isVisitedShopExist from
		// parserVisitedShop, query this field rather than a parameter.
		this.sqLiteDatabase = sqLiteDatabase;
		// One Database helper serves every entry of this reply. Instance calls such as AddData,
		// clearTable, DeleteDataByCondition and DeleteDataByNotLikeCondition go through it, while
		// Database.insert, update and delete are called statically.
		Database db = new Database();

		// A null reply returns null, not a BaseInfo, so no code can be read from it. A non-null
		// but empty array skips the loop and still reaches setBaseInfoUpdated and the completion
		// check, getting code 0 or 2.
		if (result != null) {
			for (int i = 0; i < result.length(); i++) {
				// Each entry carries its type string under "T" and its body under "B". optString
				// gives an empty string for a missing type, which matches no branch below.
				JSONObject obj = result.getJSONObject(i);
				String ack_type = obj.optString("T");
				// An entry with no object under "B" is skipped entirely: nothing is parsed and no
				// paging progress is saved for it.
				JSONObject obj1 = obj.optJSONObject("B");
				if (obj1 != null) {
					// Looks up the stored paging and time-version record for this ack type. It may
					// be null; the items are then still parsed, but the progress block near the
					// end of the loop is skipped.
					BaseInfoObj baseObj = BaseInfo.getBaseInfoByAckType(
							sqLiteDatabase, ack_type);
					// All three counters stay 0 when the body lacks ResultNo or ExternData. With
					// EndNo 0 and Total 0 the later test 0 >= 0 holds, so such an entry is marked
					// updated after its first page.
					int endNo = 0, beginNo = 0, total = 0;

					BaseinfoAckInfo baseinfoAckInfo = new BaseinfoAckInfo();
					// AckType
					if (obj1.has("AckType")) {
						// Only AckType 1 counts as success. Any other value logs and skips the
						// entry before its items are read, leaving its BaseInfoObj unsaved. A body
						// without an AckType key is processed as if it had succeeded.
						int AckType = obj1.optInt("AckType");
						if (AckType != 1) {
							Log.e(TAG, ack_type + " ack error");
							continue;
						}
						baseinfoAckInfo.setAckType(AckType);
					}
					// ResultNo
					JSONObject resultNoObj = obj1.optJSONObject("ResultNo");
					if (resultNoObj != null) {
						// BeginNo and EndNo bound the items in this page. beginNo decides below
						// whether full-replace tables are wiped, and endNo drives the next window
						// and the finished test. optInt yields 0 for either key when absent.
						beginNo = resultNoObj.optInt("BeginNo");
						baseinfoAckInfo.setBeginNo(beginNo);
						endNo = resultNoObj.optInt("EndNo");
						baseinfoAckInfo.setEndNo(endNo);
                    }
                    // ExternData
                    String strTimeVer = null;
                    JSONObject externDataObj = obj1.optJSONObject("ExternData");
                    if (externDataObj != null) {
						// Total is the full item count for this type across all pages, compared
						// with endNo further down to decide whether more pages remain.
						total = externDataObj.optInt("Total");
						baseinfoAckInfo.setTotal(total);
						if (externDataObj.has("TimeVersion")) {
							strTimeVer = externDataObj.optString("TimeVersion");
							GregorianCalendar calendar = new GregorianCalendar();
							// A TimeVersion that GpsUtils.parserDateStr rejects is only recorded
							// in the work log. The string is still kept in strTimeVer, so it can
							// become the stored current version once the type finishes.
							if (!GpsUtils.parserDateStr(strTimeVer, calendar)) {
								WorklogManage.saveWorklog(1, 0,
										ack_type + ",time=" + strTimeVer, 2);
                            }
                            baseinfoAckInfo.setTimeVersion(strTimeVer);
                        }
                        externDataObj.optInt("IsUpdate");
                    }
                    // Form
                    JSONArray form = obj1.optJSONArray("Form");
					// The calendar ack has a different shape: its TimeVersion sits directly in the
					// body and overrides any ExternData value, and its items come from the
					// Calendar array instead of Form.
					if (ack_type.equals("Dn_R_QueryCalendarAck")) {
						if (obj1.has("TimeVersion")) {
							strTimeVer = obj1.optString("TimeVersion");
							baseinfoAckInfo.setTimeVersion(strTimeVer);
                        }
                        form = obj1.optJSONArray("Calendar");
                    }
					if (strTimeVer != null && strTimeVer.length() > 0
							&& baseObj != null) {
						if (strTimeVer.compareTo(baseObj.getCurTimeVer()) == 0) {
                        }
                    }
					// A missing item array is only logged here; the dispatch below still runs,
					// passing null as the form.
					if (form == null) {
						Log.e(TAG, ack_type + " without Form");
                    }
                    // parser
                    if (ack_type.equals("Dn_R_QueryRouteAck")) {
						parserRoute(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryShopAck")) {
						parserShopItem(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryCommoditySortAck")) {
						parserCommoditySort(sqLiteDatabase, db, form, ack_type);
					} else if (ack_type.equals("Dn_R_QueryBasicCommodityInfoAck")) {
						// Basic commodities, delivers, channel types and channels are parsed by
						// static methods of their own table classes, which receive only the
						// database and the item array, not the paging record.
						Commodity.parserBasicCommodity(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryDeliverAck")) {
						Deliver.parserDeliver(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryFranchiserAck")) {
						parserFranchiser(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryChannelTypeAck")) {
						ChannelType.parserChanneltype(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryChannelAck")) {
						Channel.parserChannel(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryItemAck")) {
						// For full-replace types the table is emptied only when the page starts at
						// item 1. Later pages, with BeginNo above 1, append to what earlier pages
						// wrote instead of wiping it, so a multi-page reply rebuilds the whole
						// table.
						if (beginNo == 1) {
							sqLiteDatabase.delete("table_basic_usercode", null,
									null);
                        }
                        Auxinfo.parserItem(sqLiteDatabase, form);
                    } else if (ack_type.equals("Dn_R_QueryKAVisitAck")) {
						// KA visit data and shop sale data share parserShopsale and its table. The
						// ordinal of the LastVisitDataType value passed as type is stored on every
						// row and tells the two kinds apart.
						parserShopsale(
								sqLiteDatabase,
								db,
								form,
								ack_type,
								QueryLastVisitData.LastVisitDataType.YL_KAXC
										.ordinal());
					} else if (ack_type.equals("Dn_R_QueryVisitedShopAck")) {
						// Visited shops are only ever added here; parserVisitedShop writes nothing
						// for shops absent from the page and removes no rows.
						parserVisitedShop(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryPromotionerAck")) {
						parserPromotioner(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryCompetitionAck")) {
						parserCompetition(sqLiteDatabase, db, form);
					} else if (ack_type
							.equals("Dn_R_QueryCompetitionCommodityAck")) {
						parserCompetitionCommodity(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryPolicyDisplayAck")) {
						// The whole entry, including its body, is written to the error log after
						// the display policy is stored.
						DisplayPolicy.parserDisplayPolicy(sqLiteDatabase, form);
						Log.e(TAG, "Dn_QueryPolicyDisplayAck  "
								+ obj.toString());
					} else if (ack_type.equals("Dn_R_QueryDisplayRegisteAck")) {
						DisplayRegiste.parserDisplayRegister(sqLiteDatabase,
								form);
					} else if (ack_type.equals("Dn_R_QueryShopCommodityAck")) {
						ShopCommodityDB
								.parserShopCommodity(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryCalendarAck")) {
						parserCanlendar(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryShopSaleAck")) {
						parserShopsale(
								sqLiteDatabase,
								db,
								form,
								ack_type,
								QueryLastVisitData.LastVisitDataType.JGBF
										.ordinal());
					} else if (ack_type.equals("Dn_R_QuerySatrapPlanAck")) {
						parserSatrapPlan(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryDeliverSKUAck")) {
						parserDeliverSKU(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QuerySatrapShopAck")) {
						parserSatrapShop(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QuerySystemCodeAck")) {
						// System codes pass through two readers: after the first-page wipe,
						// parserSystemCode copies a few entries into Global and the preferences,
						// then SystemCodeDB stores the full list with the paging record.
						if (beginNo == 1) {
							sqLiteDatabase.delete("table_basic_systemcode", null,
									null);
                        }
                        parserSystemCode(db, form);
                        SystemCodeDB.parserSystemCode(sqLiteDatabase, form,
                                baseObj);
                    } else if (ack_type.equals("Dn_R_GroupPersonQueryAck")) {
						// These table classes, like the system code, self info, KA system info and
						// KA shelf SKU parsers, also receive baseObj, so they can read this type's
						// paging record; baseObj may be null.
						FormGroupPersonDB.parserGroupPerson(sqLiteDatabase,
								form, baseObj);
					} else if (ack_type.equals("Dn_R_QueryShopSKUTarget2Ack")) {
						FormShopSKUTargetDB.parserShopSKUTarget(sqLiteDatabase,
								form);
					} else if (ack_type.equals("Dn_R_QueryShopSKULimit2Ack")) {
						FormShopSKULimitDB.parserShopSkuLimit(sqLiteDatabase,
								form);
					} else if (ack_type.equals("Dn_R_QueryShopSelfCheck2Ack")) {
						FormShopSelfCheckDB.parserShopSelfCheck(sqLiteDatabase,
								form);
					} else if (ack_type.equals("Dn_R_QueryVisitedCalendarAck")) {
						// This type receives the whole entry rather than the item array, because
						// its Form is a single object that parseVisitedCalendarInfo reads itself.
						parseVisitedCalendarInfo(sqLiteDatabase, db, obj);
					} else if (ack_type.equals("Dn_R_QueryPerformPlanAck")) {
						RoadShow.parserRoadShow(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_QuerySignAck")) {
						Sign.parserSign(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_InstockAssetQueryAck")) {
						// Instock assets, man assets and asset repairs follow the same first-page
						// wipe rule before their table class appends the page.
						if (beginNo == 1) {
							sqLiteDatabase.delete("table_basic_instockasset",
									null, null);
						}
						InstockAssetDB
								.parserInstockAsset(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_ManAssetQueryAck")) {
						if (beginNo == 1) {
							sqLiteDatabase
									.delete("table_basic_manasset", null, null);
						}
						ManAssetDB.parserInstockAsset(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_AssetRepairQueryAck")) {
						if (beginNo == 1) {
							sqLiteDatabase.delete("table_basic_asset_repair",
									null, null);
						}
						AssetRepairDB.parserAssetRepair(sqLiteDatabase, db,
								form);
					} else if (ack_type.equals("Dn_R_GroupQueryAck")) {
						Group.parserGroup(sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryPolicyPromotion2Ack")) {
						Log.i(TAG,
								"Dn_YL_QueryPolicyPromotion2Ack: "
										+ obj.toString());
						YLPromotionPolicyDB.parserYLPromotion(sqLiteDatabase,
								form);
					} else if (ack_type.equals("Dn_R_QueryDistrictAck")) {
						// Only the district parser is told whether the sync is a full one.
						DistrictDB.parserDistrictInfo(sqLiteDatabase, form,
								isTotalSync);
					} else if (ack_type.equals("Dn_R_QuerySelfInfoAck")) {
						FormSelfInfoDB.parserSelefInfo(sqLiteDatabase, form,
								baseObj);
					} else if (ack_type.equals("Dn_R_QueryKASystemInfoAck")) {
						KaSystemInfoDB.parserKaSytemInfo(sqLiteDatabase, form,
								baseObj);
					} else if (ack_type.equals("Dn_R_QueryHomePageInfoAck")) {// 工作绩效信息
						// Work performance rows are written by FormWorkPerformanceDB using the
						// shared Database helper.
						FormWorkPerformanceDB.parserPerformanceInfo(
								sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_R_QueryKAShelfSKUInfoAck")) {// 获取KAShelfSKU信息
						if (beginNo == 1) {
							sqLiteDatabase.delete("table_basic_kashelfsku", null,
									null);
						}
						FormKAShelfSKUDB.parseKAShelfSkuInfo(sqLiteDatabase,
								form, baseObj);
					} else if (ack_type
							.equals("Dn_R_QueryCommodityPriceRangeAck")) {// 价格区间信息
						if (beginNo == 1) {
							sqLiteDatabase
									.delete("table_basic_commodity_price_range",
											null, null);
						}
						CommodityPriceRangeDB.parserCommodityPriceRange(
								sqLiteDatabase, form);
					} else if (ack_type
							.equals("Dn_R_QueryHighestInThreeMonthsAck")) {// 三个月最高销售情况
						CommoditySaledMaxDB.parserCommoditySaledMax(
								sqLiteDatabase, form);
					} else if (ack_type.equals("Dn_R_QueryDisplayToolInfoAck")) {// 陈列支撑工具
						HelpDisplayToolDb.parserDisplayToolInfo(sqLiteDatabase,
								form);
					} else if (ack_type
							.equals("Dn_R_QueryParameterSetting2Ack")) {// 公共参数配置信息
						ParameterSettingDB.parserParameterSetting(sqLiteDatabase, db, form);
					} else if (ack_type.equals("Dn_Exception")) {// 后台异常
						JSONObject exception = obj.optJSONObject("B");
						// exception is the same body object as obj1. A missing Code reads as 0.
						int code = exception.optInt("Code");
						Log.e(TAG, "Dn_Exception :" + code);
						// Code 2 is changed to 1 so the result of an exception never equals 2, the
						// value used below for an unfinished sync; every other code, 0 included,
						// is returned as it arrived.
						baseInfo.setCode(code == 2 ? 1 : code);
						return baseInfo;
					}

					// Moves the stored window past this page: the next BeginNo is the item after
					// EndNo. Example: Total 250 and EndNo 100 store BeginNo 101 and leave the
					// updated flag alone; the page with EndNo 250 sets updated to 1 and stores its
					// TimeVersion.
					if (baseObj != null) {
						baseObj.setBeginNo(endNo + 1);
						baseObj.setEndNo(endNo);
						baseObj.setTotal(total);
						// Reaching BaseInfo.MAX_REQUEST_NUM also ends the type, even while EndNo
						// is still below Total.
						if ((endNo >= total)
								|| (endNo >= BaseInfo.MAX_REQUEST_NUM)) {
							baseObj.setUpdated(1);
							// A null time version keeps the version already stored, so a type
							// whose reply carries none keeps its previous value after finishing.
							if (strTimeVer != null) {
								baseObj.setCurTimeVer(strTimeVer);
                            }
                        }
                        // The record is saved after every successful entry, finished or not, so
                        // partial progress persists between replies.
                        BaseInfo.saveBaseInfo(sqLiteDatabase, baseObj);
                    }
                }
            }
            // With all entries handled, BaseInfo recomputes the overall updated state; the reply
            // then gets code 0 when isBaseInfoUpdateFinish returns true and 2 otherwise.
            BaseInfo.setBaseInfoUpdated(sqLiteDatabase);

            if (BaseInfo.isBaseInfoUpdateFinish(sqLiteDatabase)) {
				baseInfo.setCode(0);
			} else {
				baseInfo.setCode(2);
            }
            return baseInfo;
        }

        return null;
    }

    /**
     * Copies selected system code items into process-wide settings. Items with other Type values
     * are not handled here and are left to SystemCodeDB.
     */
    private void parserSystemCode(Database db, JSONArray form)
            throws JSONException {
        // Shop mode is reset before the loop, so after this call it is null unless this page
        // carried a SHOPMODE item.
        Global.G.setShopMode(null);
        for (int j = 0; j < form.length(); j++) {
            JSONObject formObj = form.getJSONObject(j);
            String stype = formObj.optString("Type");
            if (stype.equals("QVGA")) {
                //照相机预设尺寸
                String size = formObj.optString("Value");
                // The value must be width and height joined by an asterisk, split on a literal
                // asterisk because the pattern escapes it. Example: 640*480 sets width 640 and
                // height 480. A value with no asterisk splits into one part, and reading values[1]
                // throws ArrayIndexOutOfBoundsException out of parser.
                String[] values = size.split("\\*");
                Global.G.setPhotoWidth(GpsUtils.strToInt(values[0]));
                Global.G.setPhotoHeight(GpsUtils.strToInt(values[1]));
            } else if (stype.equals("SHOPMODE")) {
                // 商店经营模式
                Global.G.setShopMode(formObj.optString("Value"));
            } else if (stype.equals("PersonName")) {
                // The remaining items are stored as they arrive: the person name and control type
                // go to Global, and the post time limit goes to PrefsSys.
                Global.G.setPersonName(formObj.optString("Value"));
            } else if (stype.equals("CheckShopControlType")) {
                Global.G.setCheckShopControlType(formObj.optInt("Value"));
            } else if (stype.equals("YL_PostTimeLimit")) {
                PrefsSys.setPostTimeLimit(formObj.optString("Value"));
            }
        }
    }

    /**
     * Upserts supervisor shop rows keyed by shopid, then removes rows flagged 3.
     */
    private void parserSatrapShop(SQLiteDatabase sqLiteDatabase, Database db,
                                  JSONArray form) throws JSONException {

        // Two passes: every item is first copied into a FormSatarpShop, and only then are rows
        // written. A JSONException on any item stops the method before any row is written for this
        // page.
        ArrayList<FormSatarpShop> formSatarpShops = new ArrayList<FormSatarpShop>();

        for (int j = 0; j < form.length(); j++) {

            FormSatarpShop formSatarpShop = new FormSatarpShop();

            JSONObject formObj = form.getJSONObject(j);

            // Every field is read with optString or optInt, so absent keys become empty strings or
            // 0 instead of throwing.
            String customerName = formObj.optString("CustomerName");

            formSatarpShop.setCustomerName(customerName);

            String shortName = formObj.optString("ShortName");
            formSatarpShop.setShortName(shortName);

            int shopID = formObj.optInt("ShopID");
            formSatarpShop.setShopID(shopID);

            int ChannelID = formObj.optInt("ChannelID");
            formSatarpShop.setChannelID(ChannelID);

            int PolicyID = formObj.optInt("PolicyID");
            formSatarpShop.setPolicyID(PolicyID);

            String ResponsableMan = formObj.optString("ResponsableMan");
            formSatarpShop.setResponsableMan(ResponsableMan);

            String LinkMobile = formObj.optString("LinkMobile");
            formSatarpShop.setLinkMobile(LinkMobile);

            String CustomerAddress = formObj.optString("CustomerAddress");
            formSatarpShop.setCustomerAddress(CustomerAddress);

            String StrFranchiserID = formObj.optString("StrFranchiserID");
            formSatarpShop.setStrFranchiserID(StrFranchiserID);

            String StrDeliverID = formObj.optString("StrDeliverID");
            formSatarpShop.setStrDeliverID(StrDeliverID);

            String PeopleName = formObj.optString("PeopleName");
            formSatarpShop.setPeopleName(PeopleName);

            String Phone = formObj.optString("Phone");
            formSatarpShop.setPhone(Phone);

            int DefineChannelID = formObj.optInt("DefineChannelID");
            formSatarpShop.setDefineChannel(DefineChannelID);

            int KAID = formObj.optInt("KAID");
            formSatarpShop.setKAID(KAID);

            int MonthVisitedTime = formObj.optInt("MonthVisitedTime");
            formSatarpShop.setMonthVisitedTime(MonthVisitedTime);
            String Area = formObj.optString("Area");
            formSatarpShop.setArea(Area);

            int VisitCyc = formObj.optInt("VisitCyc");
            formSatarpShop.setVisitCyc(VisitCyc);
            int VisitCycNum = formObj.optInt("VisitCycNum");
            formSatarpShop.setVisitCycNum(VisitCycNum);

            int VisitFreq = formObj.optInt("VisitFreq");
            formSatarpShop.setVisitFreg(VisitFreq);

            int State = formObj.optInt("State");
            formSatarpShop.setState(State);
            // coordinate value
            int S = formObj.optInt("S");
            formSatarpShop.setS(S);

            int X = formObj.optInt("X");
            formSatarpShop.setX(X);

            int Y = formObj.optInt("Y");
            formSatarpShop.setY(Y);

            int Flag = formObj.optInt("Flag");
            formSatarpShop.setFlag(Flag);

            formSatarpShops.add(formSatarpShop);
        }
        // An empty page writes nothing and skips the flag-3 delete.
        if (formSatarpShops.size() > 0) {
            // One ContentValues is reused for all rows. Every key is put again on each pass, so no
            // value from the previous shop carries over into the next write.
            ContentValues values = new ContentValues();
            String tableName = "table_basic_satrapshop";
            String whereClause = "shopid=?";
            for (int i = 0; i < formSatarpShops.size(); i++) {
                values.put("customername", formSatarpShops.get(i)
                        .getCustomerName());
                values.put("shortname", formSatarpShops.get(i).getShortName());
                values.put("shopid", formSatarpShops.get(i).getShopID());
                values.put("channelid", formSatarpShops.get(i).getChannelID());
                values.put("Policyid", formSatarpShops.get(i).getPolicyID());
                values.put("responsableman", formSatarpShops.get(i)
                        .getResponsableMan());

                values.put("linkmobile", formSatarpShops.get(i).getLinkMobile());
                values.put("customeraddress", formSatarpShops.get(i)
                        .getCustomerAddress());

                values.put("strfranchiserid", formSatarpShops.get(i)
                        .getStrFranchiserID());

                values.put("strdeliverid", formSatarpShops.get(i)
                        .getStrDeliverID());

                values.put("peoplename", formSatarpShops.get(i).getPeopleName());
                values.put("phone", formSatarpShops.get(i).getPhone());
                // Several JSON names land in differently named columns: DefineChannelID in
                // channeltype, MonthVisitedTime in havevisited, KAID in linkage, VisitFreq in
                // visitfreg.
                values.put("channeltype", formSatarpShops.get(i)
                        .getDefineChannel());
                values.put("visitcyc", formSatarpShops.get(i).getVisitCyc());
                values.put("visitcycnum", formSatarpShops.get(i).getVisitCycNum());
                values.put("visitfreg", formSatarpShops.get(i).getVisitFreg());

                values.put("havevisited", formSatarpShops.get(i)
                        .getMonthVisitedTime());
                values.put("linkage", formSatarpShops.get(i).getKAID());
                values.put("state", formSatarpShops.get(i).getState());

                values.put("s", formSatarpShops.get(i).getS());
                values.put("x", formSatarpShops.get(i).getX());
                values.put("y", formSatarpShops.get(i).getY());
                values.put("flag", formSatarpShops.get(i).getFlag());

                // Upsert by shopid: an existing row is updated in place, otherwise a new row is
                // inserted. Two items with the same ShopID in one page leave the later item's
                // values in the row.
                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        "table_basic_satrapshop",
                        "shopid", formSatarpShops.get(i)
                                .getShopID())) {
                    String[] wherArgs = {String.valueOf(formSatarpShops.get(i)
                            .getShopID())};
                    Database.update(sqLiteDatabase, tableName, values,
                            whereClause, wherArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values);
                }
            }
            // Rows holding flag 3 are deleted after the upserts. An item sent with Flag 3 is
            // therefore first written and then removed, together with any older row that already
            // held flag 3.
            String whereClause1 = "flag=?";
            String[] wherArgs = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs);
        }
    }

    /**
     * Upserts deliver SKU rows keyed by id, then removes rows flagged 3, following the same
     * two-pass pattern as parserSatrapShop.
     */
    private void parserDeliverSKU(SQLiteDatabase sqLiteDatabase, Database db,
                                  JSONArray form) throws JSONException {

        ArrayList<FormDeliverSKU> formDeliverSKUs = new ArrayList<FormDeliverSKU>();

        for (int j = 0; j < form.length(); j++) {

            FormDeliverSKU formDeliverSKU = new FormDeliverSKU();

            JSONObject formObj = form.getJSONObject(j);

            int id = formObj.optInt("ID");
            formDeliverSKU.setId(id);

            String SKUTyp = formObj.optString("SKUTyp");
            formDeliverSKU.setSKUtype(SKUTyp);

            String ScaleName = formObj.optString("ScaleName");
            formDeliverSKU.setScalename(ScaleName);

            int SysStock = formObj.optInt("SysStock");
            formDeliverSKU.setSysStock(SysStock);

            int Flag = formObj.optInt("Flag");
            formDeliverSKU.setFlag(Flag);

            formDeliverSKUs.add(formDeliverSKU);
        }
        if (formDeliverSKUs.size() > 0) {
            ContentValues values = new ContentValues();
            String tableName = "table_basic_deliversku";
            String whereClause = "id=?";
            for (int i = 0; i < formDeliverSKUs.size(); i++) {
                values.put("id", formDeliverSKUs.get(i).getId());
                values.put("scalename", formDeliverSKUs.get(i).getScalename());

                values.put("skutype", formDeliverSKUs.get(i).getSKUtype());
                values.put("systock", formDeliverSKUs.get(i).getSysStock());

                values.put("flag", formDeliverSKUs.get(i).getFlag());

                // An item whose ID is absent reads as 0 and is upserted under id 0 like any other.
                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        "table_basic_deliversku",
                        "id", formDeliverSKUs.get(i).getId())) {
                    String[] args = {String.valueOf(formDeliverSKUs.get(i)
                            .getId())};
                    Database.update(sqLiteDatabase, tableName, values,
                            whereClause, args);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values);
                }

            }

            // The flag-3 delete runs once per non-empty page, after all items are written.
            String whereClause1 = "flag=?";
            String[] wherArgs = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs);
        }
    }

    /**
     * Keeps one supervisor plan row per person and type, restamping rows to today and resetting
     * their visit state on the first sync of a new day.
     */
    private void parserSatrapPlan(SQLiteDatabase sqLiteDatabase, Database db,
                                  JSONArray form) throws JSONException {
        // Before the page is read, the plan table is pruned by passing today's date from
        // GpsUtils.getDate to DeleteDataByNotLikeCondition against the time column.
        db.DeleteDataByNotLikeCondition(sqLiteDatabase,
                "table_basic_satrapplan",
                "time", GpsUtils.getDate());

        ArrayList<FormSatarpPlan> formSatarpPlans = new ArrayList<FormSatarpPlan>();

        for (int j = 0; j < form.length(); j++) {

            FormSatarpPlan formSatarpPlan = new FormSatarpPlan();

            JSONObject formObj = form.getJSONObject(j);

            int Planid = formObj.optInt("PlanID");
            formSatarpPlan.setPlanId(Planid);

            int type = formObj.optInt("Type");
            formSatarpPlan.setType(type);

            int PersonID = formObj.optInt("PersonID");
            formSatarpPlan.setPersonId(PersonID);

            int Attr = formObj.optInt("Attr");
            formSatarpPlan.setAttr(Attr);

            String name = formObj.optString("Name");
            formSatarpPlan.setName(name);

            String route = formObj.optString("Route");
            formSatarpPlan.setRoute(route);

            int Flag = formObj.optInt("Flag");
            formSatarpPlan.setFlag(Flag);
            formSatarpPlans.add(formSatarpPlan);
        }
        // An empty page writes nothing and skips the flag-3 delete, though the pruning above has
        // already run.
        if (formSatarpPlans.size() > 0) {
            ContentValues values = new ContentValues();
            String tableName = "table_basic_satrapplan";
            String whereClause = "personid=? and type=?";
            for (int i = 0; i < formSatarpPlans.size(); i++) {
                // Unlike the other parsers, this one clears the values on each pass, because
                // isvisit and time are put only on some paths; without clear, a reset put for one
                // plan would also be written into the next plan's update.
                values.clear();

                values.put("atrr", formSatarpPlans.get(i).getAttr());
                values.put("name", formSatarpPlans.get(i).getName());
                values.put("personid", formSatarpPlans.get(i).getPersonId());
                values.put("planid", formSatarpPlans.get(i).getPlanId());
                values.put("route", formSatarpPlans.get(i).getRoute());
                values.put("type", formSatarpPlans.get(i).getType());
                values.put("flag", formSatarpPlans.get(i).getFlag());

                // isSatrapExist returns the stored time of the person and type pair, or an empty
                // string when no row exists or the query fails; an empty string leads to an
                // insert.
                String timestr = isSatrapExist(formSatarpPlans.get(i)
                        .getPersonId(), formSatarpPlans.get(i).getType());
                if (timestr.length() > 0) {
                    // A row stamped on another day has isvisit reset to 0 and time set to today. A
                    // row already stamped today keeps its isvisit, so repeated syncs on the same
                    // day do not clear visits.
                    if (!timestr.equals(GpsUtils.getDate())) {
                        values.put("isvisit", 0);
                        values.put("time", GpsUtils.getDate());
                    }
                    // An existing row is updated only when the incoming plan has a non-empty
                    // route. With an empty route the row is left untouched, including the day
                    // reset prepared above.
                    if (formSatarpPlans.get(i).getRoute().length() > 0) {
                        String[] wherArgs = {
                                String.valueOf(formSatarpPlans.get(i)
                                        .getPersonId()),
                                String.valueOf(formSatarpPlans.get(i).getType())};

                        Database.update(sqLiteDatabase, tableName, values,
                                whereClause, wherArgs);
                    }
                } else {
                    // New rows always start unvisited and stamped with today's date.
                    values.put("isvisit", 0);
                    values.put("time", GpsUtils.getDate());
                    Database.insert(sqLiteDatabase, tableName, values);
                }

            }
            // Flag 3 removal runs after all writes, as in the other upserting parsers.
            String whereClause1 = "flag=?";
            String[] wherArgs = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs);
        }
    }

    /**
     * Appends last-visit summaries for shops, then stamps the sync time of this ack type.
     */
    private void parserShopsale(SQLiteDatabase sqLiteDatabase, Database db,
                                JSONArray form, String ack_type, int type) throws JSONException {
        // type is the LastVisitDataType ordinal passed by parser and is set on every item of the
        // page.
        ArrayList<LastVisitForm> formShopSaless = new ArrayList<LastVisitForm>();

        for (int j = 0; j < form.length(); j++) {
            LastVisitForm formShopSales = new LastVisitForm();
            JSONObject formObj = form.getJSONObject(j);
            formShopSales.setType(type);

            int shopid = formObj.optInt("ShopID");
            formShopSales.setShopID(shopid);

            String LastVisitTime = formObj.optString("LastVisitTime");
            formShopSales.setLastVisitTime(LastVisitTime);

            String LastPromotion = formObj.optString("LastPromotion");
            formShopSales.setLastPromotion(LastPromotion);

            String LastOrder = formObj.optString("LastOrder");
            formShopSales.setLastOrder(LastOrder);

            String LastStock = formObj.optString("LastStock");
            formShopSales.setLastStock(LastStock);

            String LastMemo = formObj.optString("LastMemo");
            formShopSales.setLastMemo(LastMemo);

            String LastMatter = formObj.optString("LastMatter");
            formShopSales.setLastMatter(LastMatter);

            String LastOrderTime = formObj.optString("LastOrderTime");
            formShopSales.setLastOrderTime(LastOrderTime);

            String LastSKU = formObj.optString("LastSKU");
            formShopSales.setLastSKU(LastSKU);

            String UnOrderSKU = formObj.optString("UnOrderSKU");
            formShopSales.setunOrderSKU(UnOrderSKU);

            String LastSixTimeAvgOrder = formObj.optString("LastSixTimeAvgOrder");
            formShopSales.setLastSixTimesAvgOrder(LastSixTimeAvgOrder);

            String LastPrimary = formObj.optString("LastPrimary");
            formShopSales.setLastPrimary(LastPrimary);

            String LastPlanOrder = formObj.optString("LastPlanOrder");
            formShopSales.setLastPlanOrder(LastPlanOrder);

            String LastPhoneOrder = formObj.optString("LastPhoneOrder");
            formShopSales.setLastPhoneOrder(LastPhoneOrder);

            String SaleCommodity = formObj.optString("SaleCommodity");
            formShopSales.setSaleCommodity(SaleCommodity);

            String lastCheck = formObj.optString("LastCheck");
            formShopSales.setLastCheck(lastCheck);

            String lastMajorGoods = formObj.optString("LastMajorGoods");
            formShopSales.setmLastMajorGoods(lastMajorGoods);

            formShopSaless.add(formShopSales);
        }
        // An empty page appends nothing and leaves the time stamp untouched.
        if (formShopSaless.size() > 0) {
            ContentValues values = new ContentValues();
            // This table name is used only by the time stamp update after the loop; the rows
            // themselves go to table_basic_shopsale.
            String tableName = "table_work_timeversion";
            String whereClause = "ack_type=?";
            for (int i = 0; i < formShopSaless.size(); i++) {
                values.put("type", formShopSaless.get(i).getType());
                values.put("ShopID", formShopSaless.get(i).getShopID());
                values.put("LastVisitTime", formShopSaless.get(i)
                        .getLastVisitTime());
                values.put("LastPromotion", formShopSaless.get(i)
                        .getLastPromotion());
                values.put("LastOrder", formShopSaless.get(i).getLastOrder());
                values.put("LastStock", formShopSaless.get(i).getLastStock());
                values.put("LastMemo", formShopSaless.get(i).getLastMemo());
                values.put("LastMatter", formShopSaless.get(i).getLastMatter());
                values.put("LastOrderTime", formShopSaless.get(i)
                        .getLastOrderTime());
                values.put("LastSKU", formShopSaless.get(i).getLastSKU());
                values.put("UnOrderSKU", formShopSaless.get(i).getunOrderSKU());
                values.put("LastSixTimesAvgOrder", formShopSaless.get(i)
                        .getLastSixTimesAvgOrder());
                values.put("LastPrimary", formShopSaless.get(i).getLastPrimary());

                values.put("LastPlanOrder", formShopSaless.get(i)
                        .getLastPlanOrder());
                values.put("SaleCommodity", formShopSaless.get(i)
                        .getSaleCommodity());
                values.put("LastPhoneOrder", formShopSaless.get(i).getLastPhoneOrder());
                values.put("LastCheck", formShopSaless.get(i).getLastCheck());
                values.put("LastMajorGoods", formShopSaless.get(i).getmLastMajorGoods());
                // Each item is appended through db.AddData. No existence check is made first,
                // unlike the upserting parsers.
                db.AddData(sqLiteDatabase, values,
                        "table_basic_shopsale");
            }
            // After the rows, the table_work_timeversion row whose ack_type equals this reply's
            // type gets the current date and time from GpsUtils.getDateTime.
            ContentValues update_values = new ContentValues();
            update_values.put("time", GpsUtils.getDateTime());
            String[] wherArgs = {ack_type};
            Database.update(sqLiteDatabase, tableName, update_values,
                    whereClause, wherArgs);
        }
    }

    /**
     * Expands each calendar date into one row per planned visit in table_basic_querycalendar.
     */
    private void parserCanlendar(SQLiteDatabase sqLiteDatabase, Database db,
                                 JSONArray form) throws JSONException {

        // Calendar resolves to a class in this package, not java.util.Calendar, which is not
        // imported; it holds one date and its three visit lists.
        ArrayList<Calendar> calendars = new ArrayList<Calendar>();

        for (int j = 0; j < form.length(); j++) {

            Calendar calendar = new Calendar();

            JSONObject formObj = form.getJSONObject(j);

            String date = formObj.optString("Date");
            calendar.setDate(date);

            ArrayList<GoVisit> goVisits = new ArrayList<GoVisit>();
            JSONArray goVisitarray = formObj.optJSONArray("GoVisit");
            // Each date item holds three arrays, GoVisit, CheckVisit and FranchiserVisit; all
            // three are read with the same loop shape.
            for (int k = 0; k < goVisitarray.length(); k++) {

                GoVisit goVisit = new GoVisit();
                JSONObject goVist = goVisitarray.getJSONObject(k);

                int CalendarID = goVist.optInt("CalendarID");
                goVisit.setCalendarID(CalendarID);

                String PeopleName = goVist.optString("PeopleName");
                goVisit.setPeopleName(PeopleName);

                int PeopleID = goVist.optInt("PeopleID");
                goVisit.setPeopleID(PeopleID);

                String Route = goVist.optString("Route");
                goVisit.setRoute(Route);

                goVisits.add(goVisit);
            }

            // The go visit list is attached to the date before the check visit array is read.
            calendar.setGoVisit(goVisits);

            ArrayList<CheckVisit> checkVisits = new ArrayList<CheckVisit>();
            JSONArray checkVisitarray = formObj.optJSONArray("CheckVisit");
            for (int k = 0; k < checkVisitarray.length(); k++) {
                CheckVisit checkVisit = new CheckVisit();
                JSONObject checkVisitObj = checkVisitarray
                        .getJSONObject(k);

                int CalendarID = checkVisitObj.optInt("CalendarID");
                checkVisit.setCalendarID(CalendarID);

                String PeopleName = checkVisitObj.optString("PeopleName");
                checkVisit.setPeopleName(PeopleName);

                int PeopleID = checkVisitObj.optInt("PeopleID");
                checkVisit.setPeopleID(PeopleID);

                String Route = checkVisitObj.optString("Route");
                checkVisit.setRoute(Route);

                checkVisits.add(checkVisit);

            }
            calendar.setCheckVisit(checkVisits);

            ArrayList<FranchiserVisit> franchiserVisits = new ArrayList<FranchiserVisit>();
            JSONArray franchiserVisitarray = formObj
                    .optJSONArray("FranchiserVisit");
            for (int k = 0; k < franchiserVisitarray.length(); k++) {
                FranchiserVisit franchiserVisit = new FranchiserVisit();

                JSONObject franchiserVisitObj = franchiserVisitarray
                        .getJSONObject(k);

                int FranchiserID = franchiserVisitObj.optInt("FranchiserID");
                franchiserVisit.setFranchiserID(FranchiserID);
                franchiserVisits.add(franchiserVisit);
            }
            calendar.setFranchiserVisit(franchiserVisits);

            // Dates are collected in reply order; nothing is written until every date has been
            // read.
            calendars.add(calendar);
        }
        // Each date gives one row per visit: type 1 for CheckVisit, 0 for GoVisit and 2 for
        // FranchiserVisit. Example: a date with two go visits and one check visit yields three
        // rows, the check row inserted first.
        if (calendars.size() > 0) {
            String tableName = "table_basic_querycalendar";

            for (int i = 0; i < calendars.size(); i++) {

                // A fresh ContentValues per row keeps keys from one visit kind out of another,
                // since franchiser rows carry fewer columns.
                for (int k = 0; k < calendars.get(i).getCheckVisit().size(); k++) {
                    ContentValues operVal = new ContentValues();

                    operVal.put("date", calendars.get(i).getDate());
                    operVal.put("calendarid", calendars.get(i)
                            .getCheckVisit().get(k).getCalendarID());
                    operVal.put("peopleid", calendars.get(i)
                            .getCheckVisit().get(k).getPeopleID());
                    operVal.put("peoplename", calendars.get(i)
                            .getCheckVisit().get(k).getPeopleName());
                    operVal.put("route", calendars.get(i)
                            .getCheckVisit().get(k).getRoute());
                    operVal.put("type", 1);

                    // Rows are always inserted; nothing in this method deletes earlier calendar
                    // rows.
                    Database.insert(sqLiteDatabase, tableName, operVal);
                }

                for (int k = 0; k < calendars.get(i).getGoVisit().size(); k++) {
                    ContentValues operVal = new ContentValues();

                    operVal.put("date", calendars.get(i).getDate());
                    operVal.put("calendarid", calendars.get(i)
                            .getGoVisit().get(k).getCalendarID());
                    operVal.put("peopleid", calendars.get(i)
                            .getGoVisit().get(k).getPeopleID());
                    operVal.put("peoplename", calendars.get(i)
                            .getGoVisit().get(k).getPeopleName());
                    operVal.put("route", calendars.get(i)
                            .getGoVisit().get(k).getRoute());
                    operVal.put("type", 0);

                    Database.insert(sqLiteDatabase, tableName, operVal);

                }

                // Franchiser rows carry only the date, franchiserID and type 2.
                for (int k = 0; k < calendars.get(i).getFranchiserVisit().size(); k++) {
                    ContentValues operVal = new ContentValues();

                    operVal.put("date", calendars.get(i).getDate());
                    operVal.put("franchiserID", calendars.get(i)
                            .getFranchiserVisit().get(k).getFranchiserID());

                    operVal.put("type", 2);
                    Database.insert(sqLiteDatabase, tableName, operVal);
                }

            }
        }
    }

    /**
     * Upserts competitor commodity rows keyed by id, then removes rows flagged 3 and rows whose id
     * is 0.
     */
    private void parserCompetitionCommodity(SQLiteDatabase sqLiteDatabase,
                                            Database db, JSONArray form) throws JSONException {
        ArrayList<FormCompetitionCommodity> formCompetitionCommoditys = new ArrayList<FormCompetitionCommodity>();

        for (int j = 0; j < form.length(); j++) {

            FormCompetitionCommodity formCompetitionCommodity = new FormCompetitionCommodity();

            JSONObject formObj = form.getJSONObject(j);

            int id = formObj.optInt("CompetitionID");
            formCompetitionCommodity.setCompetitionID(id);

            String Name = formObj.optString("Name");
            formCompetitionCommodity.setName(Name);

            int Flag = formObj.optInt("Flag");
            formCompetitionCommodity.setFlag(Flag);

            int ID = formObj.optInt("ID");
            formCompetitionCommodity.setID(ID);
            formCompetitionCommoditys.add(formCompetitionCommodity);
        }
        // An empty page writes nothing and skips both deletes.
        if (formCompetitionCommoditys.size() > 0) {
            ContentValues values = new ContentValues();
            String tableName = "table_basic_competition_commodity";
            String whereClause = "id=?";
            for (int i = 0; i < formCompetitionCommoditys.size(); i++) {

                values.put("competitionid", formCompetitionCommoditys.get(i)
                        .getCompetitionID());
                values.put("flag", formCompetitionCommoditys.get(i).getFlag());
                values.put("id", formCompetitionCommoditys.get(i).getID());
                values.put("name", formCompetitionCommoditys.get(i).getName());

                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        "table_basic_competition_commodity",
                        "id",
                        formCompetitionCommoditys.get(i).getID())) {
                    String[] wherArgs = {String.valueOf(formCompetitionCommoditys
                            .get(i).getID())};
                    Database.update(sqLiteDatabase, tableName, values,
                            whereClause, wherArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values);
                }

            }

            // Flag 3 removal first, then the id 0 removal below.
            String whereClause1 = "flag=?";
            String[] wherArgs = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs);

            // Rows whose id is 0 are removed too; an item sent without an ID reads as 0 through
            // optInt, so it is written and then dropped here.
            String[] wherArgs1 = {"0"};
            Database.delete(sqLiteDatabase, tableName, whereClause, wherArgs1);
        }
    }

    /**
     * Upserts competitor rows keyed by competitionid, then removes rows flagged 3 and rows whose
     * competitionid is 0.
     */
    private void parserCompetition(SQLiteDatabase sqLiteDatabase, Database db,
                                   JSONArray form) throws JSONException {
        ArrayList<FormCompetition> formCompetitions = new ArrayList<FormCompetition>();

        for (int j = 0; j < form.length(); j++) {

            FormCompetition formCompetition = new FormCompetition();

            JSONObject formObj = form.getJSONObject(j);

            int id = formObj.optInt("CompetitionID");
            formCompetition.setCompetitionID(id);

            String name = formObj.optString("CompetitionName");
            formCompetition.setCompetitionName(name);

            int Flag = formObj.optInt("Flag");
            formCompetition.setFlag(Flag);

            formCompetitions.add(formCompetition);

        }
        // The reused ContentValues gets all three keys on every pass, so nothing carries over
        // between items.
        if (formCompetitions.size() > 0) {
            ContentValues values = new ContentValues();
            String tableName = "table_basic_competition";
            String whereClause = "competitionid=?";
            for (int i = 0; i < formCompetitions.size(); i++) {

                values.put("flag", formCompetitions.get(i).getFlag());
                values.put("competitionid", formCompetitions.get(i)
                        .getCompetitionID());
                values.put("competitionname", formCompetitions.get(i)
                        .getCompetitionName());

                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        "table_basic_competition",
                        "competitionid", formCompetitions.get(i)
                                .getCompetitionID())) {
                    String[] wherArgs = {String.valueOf(formCompetitions.get(i)
                            .getCompetitionID())};
                    Database.update(sqLiteDatabase, tableName, values,
                            whereClause, wherArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values);
                }

            }

            String whereClause1 = "flag=?";
            String[] wherArgs = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs);

            // whereClause here is the competitionid test, so an item missing CompetitionID (read
            // as 0) is written and then deleted.
            String[] wherArgs1 = {"0"};
            Database.delete(sqLiteDatabase, tableName, whereClause, wherArgs1);
        }
    }

    /**
     * Upserts promoter rows keyed by id and then removes rows flagged 3.
     */
    private void parserPromotioner(SQLiteDatabase sqLiteDatabase, Database db,
                                   JSONArray form) throws JSONException {

        ArrayList<FormPromotioner> formPromotioners = new ArrayList<FormPromotioner>();

        for (int j = 0; j < form.length(); j++) {

            FormPromotioner formPromotioner = new FormPromotioner();

            JSONObject formObj = form.getJSONObject(j);

            String name = formObj.optString("Name");
            formPromotioner.setName(name);

            int Id = formObj.optInt("ID");
            formPromotioner.setID(Id);
            int flag = formObj.optInt("Flag");
            formPromotioner.setFlag(flag);

            String tel = formObj.optString("Tel");
            formPromotioner.setTel(tel);

            String worktime = formObj.optString("WorkTime");
            formPromotioner.setWorkTime(worktime);

            String worktimeBegin = formObj.optString("WorkBeginTime");
            formPromotioner.setWorkBeginTime(worktimeBegin);

            String worktimeEnd = formObj.optString("WorkEndTime");
            formPromotioner.setWorkEndTime(worktimeEnd);

            int type = formObj.optInt("Type");
            formPromotioner.setType(type);

            int shopid = formObj.optInt("ShopID");
            formPromotioner.setShopID(shopid);

            formPromotioners.add(formPromotioner);
        }

        // An empty page writes nothing and skips the flag-3 delete.
        if (formPromotioners.size() > 0) {
            ContentValues values = new ContentValues();
            String tableName = "table_basic_promotioner";
            String whereClause = "id=?";
            for (int i = 0; i < formPromotioners.size(); i++) {

                // del is reset to 0 on every row written from the server, including updates of
                // existing rows.
                values.put("del", 0);
                values.put("flag", formPromotioners.get(i).getFlag());
                values.put("id", formPromotioners.get(i).getID());
                values.put("name", formPromotioners.get(i).getName());
                values.put("shopid", formPromotioners.get(i).getShopID());
                values.put("tel", formPromotioners.get(i).getTel());
                values.put("type", formPromotioners.get(i).getType());
                values.put("worktime", formPromotioners.get(i).getWorkTime());
                // WorkBeginTime and WorkEndTime are stored in the start_time and end_time columns.
                values.put("start_time", formPromotioners.get(i)
                        .getWorkBeginTime());
                values.put("end_time", formPromotioners.get(i).getWorkEndTime());

                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        "table_basic_promotioner",
                        "id", formPromotioners.get(i)
                                .getID())) {
                    String[] wherArgs = {String.valueOf(formPromotioners.get(i)
                            .getID())};
                    Database.update(sqLiteDatabase, tableName, values,
                            whereClause, wherArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values);
                }

            }
            String whereClause1 = "flag=?";
            String[] wherArgs = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs);
        }
    }

    /**
     * Parses a semicolon-separated id list into integers. Example: "101;;205;" splits into 101, an
     * empty part and 205, because Java's split drops trailing empty parts; the empty part is
     * skipped, giving [101, 205]. A null or empty string gives an empty list.
     */
    private ArrayList<Integer> parserVisitedStr(String str) {
        ArrayList<Integer> id = new ArrayList<Integer>();
        id.clear();
        if (str != null && str.length() > 0) {
            String[] strList = str.split(";");
            for (int i = 0; i < strList.length; i++) {
                if (strList[i] != null && strList[i].length() > 0) {
                    id.add(GpsUtils.strToInt(strList[i]));
                }
            }
        }
        return id;
    }

    /**
     * Adds a visited-shop row, dated today, for each id in the four lists of the visited calendar
     * form that VisitDataUtil does not already report as visited.
     */
    private void parseVisitedCalendarInfo(SQLiteDatabase sqLiteDatabase,
                                          Database db, JSONObject obj) throws JSONException {
        // BaseData
        JSONObject baseData = obj.optJSONObject("B");
        Log.v(TAG, "visit" + obj.toString());
        // AckType is read again because this method gets the raw entry. parser has already skipped
        // entries whose AckType is present and not 1, and a missing AckType reads as 0 here, so
        // then nothing is written.
        int AckType = baseData.optInt("AckType");
        if (AckType == 1) {
            ArrayList<FormVisitedCalendar> formVisitedCalendars = new ArrayList<FormVisitedCalendar>();

            // form
            JSONObject formObj = baseData.optJSONObject("Form");

            // The list holds exactly this one form, so the loop below runs once.
            FormVisitedCalendar formVisitedCalendar = new FormVisitedCalendar();

            String StrGoVisit = formObj.optString("StrGoVisit");
            formVisitedCalendar.setStrGoVisit(StrGoVisit);

            String StrCheckVisit = formObj.optString("StrCheckVisit");
            formVisitedCalendar.setStrCheckVisit(StrCheckVisit);

            String StrGoVisitReport = formObj.optString("StrGoVisitReport");
            formVisitedCalendar.setStrGoVisitReport(StrGoVisitReport);

            String StrFranchiserVisit = formObj
                    .optString("StrFranchiserVisit");
            formVisitedCalendar.setStrFranchiserVisit(StrFranchiserVisit);

            formVisitedCalendars.add(formVisitedCalendar);

            for (int i = 0; i < formVisitedCalendars.size(); i++) {

                String tableName = "table_basic_visitedshop";

                // 拜访预访的商店
                String StrGoVisits = formVisitedCalendars.get(i).getStrGoVisit();
                // Go visit ids first: an id not yet known to VisitDataUtil.isVisitedShopExist gets
                // a row with shopid and newshopid set to the id, start and end time today at
                // 00:00:00, isupload 1 and hasorder 2.
                ArrayList<Integer> shopid = parserVisitedStr(StrGoVisits);
                int shopCount = shopid.size();
                for (int j = 0; j < shopCount; j++) {

                    int shop_id = shopid.get(j);
                    if (VisitDataUtil.isVisitedShopExist(sqLiteDatabase, shop_id) == false) {
                        ContentValues value = new ContentValues();
                        value.put("shopid", shop_id);
                        value.put("newshopid", shop_id);
                        value.put("starttime", GpsUtils.getDate() + " 00:00:00");
                        value.put("endtime", GpsUtils.getDate() + " 00:00:00");
                        value.put("isupload", 1);
                        value.put("hasorder", 2);

                        Database.insert(sqLiteDatabase, tableName, value);
                    }
                }

                // 预报预访的客户
                String StrGoVisitReports = formVisitedCalendars.get(i)
                        .getStrGoVisitReport();
                // Go visit report ids get the same row values as go visit ids.
                ArrayList<Integer> GoVisitReportshopid = parserVisitedStr(StrGoVisitReports);
                int GoVisitReportCount = GoVisitReportshopid.size();
                for (int j = 0; j < GoVisitReportCount; j++) {

                    int shop_id = GoVisitReportshopid.get(j);

                    if (VisitDataUtil.isVisitedShopExist(sqLiteDatabase, shop_id) == false) {
                        ContentValues value = new ContentValues();
                        value.put("shopid", shop_id);
                        value.put("newshopid", shop_id);
                        value.put("starttime", GpsUtils.getDate() + " 00:00:00");
                        value.put("endtime", GpsUtils.getDate() + " 00:00:00");
                        value.put("isupload", 1);
                        value.put("hasorder", 2);

                        Database.insert(sqLiteDatabase, tableName, value);
                    }
                }

                String StrFranchiserVisitsources = formVisitedCalendars.get(i)
                        .getStrFranchiserVisit();
                // Franchiser ids are stored in the same shopid and newshopid columns as shop ids,
                // with the same values.
                ArrayList<Integer> FraAgencysources = parserVisitedStr(StrFranchiserVisitsources);
                int FraAgencysourceCount = FraAgencysources.size();
                for (int j = 0; j < FraAgencysourceCount; j++) {

                    int shop_id = FraAgencysources.get(j);
                    if (VisitDataUtil.isVisitedShopExist(sqLiteDatabase, shop_id) == false) {
                        ContentValues value = new ContentValues();
                        value.put("shopid", shop_id);
                        value.put("newshopid", shop_id);
                        value.put("starttime", GpsUtils.getDate() + " 00:00:00");
                        value.put("endtime", GpsUtils.getDate() + " 00:00:00");
                        value.put("isupload", 1);
                        value.put("hasorder", 2);

                        Database.insert(sqLiteDatabase, tableName, value);
                    }

                }
                // Check visit ids come last and get the same values.
                String StrCheckVisitsources = formVisitedCalendars.get(i)
                        .getStrCheckVisit();
                ArrayList<Integer> checkShopsources = parserVisitedStr(StrCheckVisitsources);
                int checkShopsourceCount = checkShopsources.size();
                for (int j = 0; j < checkShopsourceCount; j++) {

                    int shop_id = checkShopsources.get(j);
                    if (VisitDataUtil.isVisitedShopExist(sqLiteDatabase, shop_id) == false) {
                        ContentValues value = new ContentValues();
                        value.put("shopid", shop_id);
                        value.put("newshopid", shop_id);
                        value.put("starttime", GpsUtils.getDate() + " 00:00:00");
                        value.put("endtime", GpsUtils.getDate() + " 00:00:00");
                        value.put("isupload", 1);
                        value.put("hasorder", 2);

                        Database.insert(sqLiteDatabase, tableName, value);
                    }

                }

            }
        }
    }

    /**
     * Inserts a visited-shop row for each reported shop and visit time not already recorded;
     * existing rows are never updated or removed.
     */
    private void parserVisitedShop(SQLiteDatabase sqLiteDatabase, Database db,
                                   JSONArray form) throws JSONException {
        Log.v(TAG, "visit" + form.toString());
        ArrayList<FormVisitedShop> formVisitedShops = new ArrayList<FormVisitedShop>();

        for (int j = 0; j < form.length(); j++) {

            FormVisitedShop formVisitedShop = new FormVisitedShop();

            JSONObject formObj = form.getJSONObject(j);

            int ShopID = formObj.optInt("ShopID");
            formVisitedShop.setShopID(ShopID);

            int IsIgnore = formObj.optInt("IsIgnore");
            formVisitedShop.setIsIgnore(IsIgnore);

            String StartTime = formObj.optString("GetTime");
            formVisitedShop.setStartTime(StartTime);

            formVisitedShops.add(formVisitedShop);

        }
        // Unlike the other parsers, this one has no empty-page guard and no flag-3 delete; an
        // empty page simply inserts nothing.
        String tableName = "table_basic_visitedshop";
        for (int i = 0; i < formVisitedShops.size(); i++) {
            int shopid = formVisitedShops.get(i).getShopID();

            String time = formVisitedShops.get(i).getStartTime();
            // A missing GetTime falls back to today at midnight, the same value endtime always
            // gets.
            if (time == null || time.length() == 0)
                time = GpsUtils.getDate() + " 00:00:00";

            // The duplicate test matches the id against both shopid and newshopid and also
            // requires the same starttime, so one shop reported with two different GetTime values
            // gets two rows.
            if (isVisitedShopExist(shopid, time) == false) {
                ContentValues value = new ContentValues();
                value.put("shopid", shopid);
                value.put("newshopid", shopid);
                value.put("starttime", time);
                value.put("endtime", GpsUtils.getDate() + " 00:00:00");
                value.put("isupload", 1);
                // The reply's IsIgnore value is stored in the hasorder column.
                value.put("hasorder", formVisitedShops.get(i).getIsIgnore());
                Database.insert(sqLiteDatabase, tableName, value);
            }
        }
    }

    /**
     * Upserts franchiser rows keyed by FranchiserID, then removes rows flagged 3.
     */
    private void parserFranchiser(SQLiteDatabase sqLiteDatabase, Database db,
                                  JSONArray form) throws JSONException {

        ArrayList<FormFranchiser> formFranchisers = new ArrayList<FormFranchiser>();

        for (int j = 0; j < form.length(); j++) {

            FormFranchiser formFranchiser = new FormFranchiser();

            JSONObject formObj = form.getJSONObject(j);

            String linkman = formObj.optString("LinkMan");
            formFranchiser.setLinkMan(linkman);

            int id = formObj.optInt("FranchiserID");
            formFranchiser.setFranchiserID(id);

            int channelID = formObj.optInt("ChannelID");
            formFranchiser.setChannelID(channelID);

            int areaid = formObj.optInt("AreaID");
            formFranchiser.setAreaID(areaid);

            String name = formObj.optString("ShortName");
            formFranchiser.setShortName(name);

            int Flag = formObj.optInt("Flag");
            formFranchiser.setFlag(Flag);

            String ResponsableMan = formObj.optString("ResponsableMan");
            formFranchiser.setResponsableMan(ResponsableMan);

            String LinkMobile = formObj.optString("LinkMobile");
            formFranchiser.setLinkMobile(LinkMobile);

            String Address = formObj.optString("Address");
            formFranchiser.setAddress(Address);

            String StrCommodityID = formObj.optString("StrCommodityID");
            formFranchiser.setStrCommodityID(StrCommodityID);

            String FranchiserName = formObj.optString("FranchiserName");
            formFranchiser.setFranchiserName(FranchiserName);

            // Month sale, level and agency commodity are not read from the reply; they are fixed
            // at 0 and empty strings and written that way, so an update overwrites any earlier
            // msale, level and stragencycommodity values.
            int MonthSale = 0;
            formFranchiser.setMonthSale(MonthSale);
            String level = "";
            formFranchiser.setFranchiserLevel(level);

            String strAgencyCommodity = "";
            formFranchiser.setStrAgencyCommodity(strAgencyCommodity);

            int s = formObj.optInt("S");
            formFranchiser.setS(s);

            int x = formObj.optInt("X");
            formFranchiser.setX(x);

            int y = formObj.optInt("Y");
            formFranchiser.setY(y);

            formFranchisers.add(formFranchiser);
        }
        // An empty page writes nothing and skips the flag-3 delete.
        if (formFranchisers.size() > 0) {
            ContentValues values = new ContentValues();
            String tableName = "table_basic_franchiser";
            String whereClause = "FranchiserID=?";
            for (int i = 0; i < formFranchisers.size(); i++) {

                values.put("flag", formFranchisers.get(i).getFlag());
                values.put("LinkMan", formFranchisers.get(i).getLinkMan());
                values.put("shortname", formFranchisers.get(i).getShortName());

                values.put("responsableman", formFranchisers.get(i)
                        .getResponsableMan());
                values.put("linkmobile", formFranchisers.get(i).getLinkMobile());

                values.put("address", formFranchisers.get(i).getAddress());
                values.put("franchisername", formFranchisers.get(i)
                        .getFranchiserName());

                values.put("strcommodityid", formFranchisers.get(i)
                        .getStrCommodityID());
                values.put("FranchiserID", formFranchisers.get(i)
                        .getFranchiserID());
                values.put("channelID", formFranchisers.get(i).getChannelID());
                values.put("areaID", formFranchisers.get(i).getAreaID());

                values.put("level", formFranchisers.get(i).getFranchiserLevel());

                values.put("msale", formFranchisers.get(i).getMonthSale());
                values.put("stragencycommodity", formFranchisers.get(i)
                        .getStrAgencyCommodity());

                values.put("s", formFranchisers
                        .get(i).getS());
                values.put("x", formFranchisers
                        .get(i).getX());
                values.put("y", formFranchisers
                        .get(i).getY());
                // Upsert by FranchiserID; a repeated id within one page leaves the later item's
                // values.
                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        "table_basic_franchiser",
                        "FranchiserID", formFranchisers.get(i)
                                .getFranchiserID())) {
                    String[] wherArgs = {String.valueOf(formFranchisers.get(i)
                            .getFranchiserID())};
                    Database.update(sqLiteDatabase, tableName, values,
                            whereClause, wherArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values);
                }
            }
            // Flag 3 removal after all upserts.
            String whereClause1 = "flag=?";
            String[] wherArgs1 = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs1);
        }
    }

    /**
     * Upserts commodity sort rows keyed by sortid, then removes rows flagged 3; ack_type is
     * received but not used in this method.
     */
    private void parserCommoditySort(SQLiteDatabase sqLiteDatabase,
                                     Database db, JSONArray form, String ack_type) throws JSONException {

        String tableName = "table_basic_commoditysort";

        ArrayList<FormCommoditySort> formCommoditySorts = new ArrayList<FormCommoditySort>();

        for (int j = 0; j < form.length(); j++) {

            FormCommoditySort formCommoditySort = new FormCommoditySort();

            JSONObject formObj = form.getJSONObject(j);

            String sortname = formObj.optString("SortName");
            formCommoditySort.setSortName(sortname);

            int sortid = formObj.optInt("SortID");
            formCommoditySort.setSortID(sortid);

            int psortid = formObj.optInt("PSortID");
            formCommoditySort.setPSortID(psortid);

            int Flag = formObj.optInt("Flag");
            formCommoditySort.setFlag(Flag);

            formCommoditySorts.add(formCommoditySort);

        }
        // An empty page writes nothing and skips the delete.
        if (formCommoditySorts.size() > 0) {
            ContentValues value = new ContentValues();
            String wherClause = "sortid=?";
            for (int i = 0; i < formCommoditySorts.size(); i++) {

                value.put("flag", formCommoditySorts.get(i).getFlag());
                value.put("sortname", formCommoditySorts.get(i).getSortName());
                value.put("sortid", formCommoditySorts.get(i).getSortID());
                value.put("psortid", formCommoditySorts.get(i).getPSortID());

                // Existing sorts are updated in place, new ones inserted; PSortID is stored as
                // given, with no check that the parent sort exists.
                if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                        tableName, "sortid",
                        formCommoditySorts.get(i).getSortID())) {
                    String wherArgs[] = {String.valueOf(formCommoditySorts
                            .get(i).getSortID())};
                    Database.update(sqLiteDatabase, tableName, value,
                            wherClause, wherArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, value);
                }
            }

            String wheClause1 = "flag=?";
            String[] args = {"3"};
            Database.delete(sqLiteDatabase, tableName, wheClause1, args);
        }

    }

    /**
     * Upserts shop rows from the reply, choosing the key by ShopID, and clears pending new-shop
     * entries for each shop id read.
     */
    private void parserShopItem(SQLiteDatabase sqLiteDatabase, Database db,
                                JSONArray form) throws JSONException {
        ArrayList<FormShopItem> formShopItems = new ArrayList<FormShopItem>();

        for (int j = 0; j < form.length(); j++) {
            // Both lists are created fresh for each item because the YINLU split below appends to
            // them.
            String secondDeliverIds = "";
            String deliverIds = "";
            FormShopItem formShopItem = new FormShopItem();

            JSONObject formObj = form.getJSONObject(j);

            String customerCode = formObj.optString("CustomerCode");
            formShopItem.setCustomerCode(customerCode);

            String customername = formObj.optString("CustomerName");
            formShopItem.setCustomerName(customername);

            int shopid = formObj.optInt("ShopID");
            formShopItem.setShopID(shopid);

            // Any pending new-shop row with this ShopID is deleted while the item is read, before
            // its shop row is written. Deletions done for earlier items stay even if a later item
            // makes the method throw.
            db.DeleteDataByCondition(sqLiteDatabase,
                    "table_work_add_newshop",
                    "shopid", shopid);

            String shortname = formObj.optString("ShortName");
            // An empty ShortName falls back to the customer name.
            if (shortname.length() == 0) {
                shortname = customername;
            }
            formShopItem.setShortName(shortname);

            int Flag = formObj.optInt("Flag");
            formShopItem.setFlag(Flag);

            int vt = formObj.optInt("VT");
            formShopItem.setVT(vt);

            int channelid = formObj.optInt("ChannelID");
            formShopItem.setChannelID(channelid);
            int PolicyID = formObj.optInt("PolicyID");
            formShopItem.setPolicyID(PolicyID);

            String responsableMan = formObj.optString("ResponsableMan");
            String LinkMan = formObj.optString("LinkMan");
            // An empty ResponsableMan falls back to LinkMan when LinkMan has text.
            if (responsableMan.equals("") && LinkMan.length() > 0)
                responsableMan = LinkMan;
            formShopItem.setResponsableMan(responsableMan);

            String linkmobile = formObj.optString("LinkMobile");
            formShopItem.setLinkMobile(linkmobile);

            String customeraddress = formObj.optString("CustomerAddress");
            formShopItem.setCustomerAddress(customeraddress);

            String StrFranchiserID = formObj.optString("StrFranchiserID");
            int FranchiserID = formObj.optInt("FranchiserID");
            // FranchiserID fills an empty StrFranchiserID only when positive. Example:
            // StrFranchiserID "" with FranchiserID 37 stores "37"; with FranchiserID 0 it stays
            // "".
            if (StrFranchiserID.equals("") && FranchiserID > 0)
                StrFranchiserID = String.valueOf(FranchiserID);
            formShopItem.setStrFranchiserID(StrFranchiserID);

            // 按分销类型拆分分销商与二批分销商
            if (Global.G.getEnID() == Config.EnID.YINLU) {
                String StrDeliverID = formObj.optString("StrDeliverID");
                String[] deliverID;
                int end_pos, deliverType;
                if (StrDeliverID.length() != 0) {
                    deliverID = StrDeliverID.split(";");
                    if (deliverID != null && deliverID.length != 0) {
                        for (int i = 0; i < deliverID.length; i++) {
                            // end_pos is the comma position, as the substrings around it show.
                            // Example: "12,2;15;18,1" puts 12 in the second list, and puts 15 (no
                            // suffix, so type 1) and 18 (type 1) in the deliver list as "15;18".
                            end_pos = GpsUtils.findCharPos(deliverID[i], ',', 0,
                                    deliverID[i].length());
                            // An end_pos equal to the item length is handled as an item with no
                            // ",type" suffix. Such an item sets DeliverType to 1 and goes to the
                            // deliver list.
                            if (end_pos == deliverID[i].length()) {
                                if (!deliverIds.equals(""))
                                    deliverIds += ";";
                                deliverIds += deliverID[i].substring(0, end_pos);
                                // The lists are stored only when the last item is handled, so they
                                // hold every item. DeliverType ends as the type of the last item,
                                // 1 in the example above.
                                if (i == deliverID.length - 1) {
                                    formShopItem.setStrSecondDeliverID(secondDeliverIds);
                                    formShopItem.setStrDeliverID(deliverIds);
                                }
                                formShopItem.setDeliverType(1);
                            } else {
                                // A suffix that is not an integer makes Integer.valueOf throw
                                // NumberFormatException, which propagates out of parser.
                                deliverType = Integer.valueOf(deliverID[i]
                                        .substring(end_pos + 1,
                                                deliverID[i].length()));
                                formShopItem.setDeliverType(deliverType);
                                // Only type 2 goes to the second-deliver list; every other type
                                // value joins the deliver list.
                                if (deliverType == 2) {
                                    if (!secondDeliverIds.equals(""))
                                        secondDeliverIds += ";";
                                    secondDeliverIds += deliverID[i]
                                            .substring(0, end_pos);
                                } else {
                                    if (!deliverIds.equals(""))
                                        deliverIds += ";";
                                    deliverIds += deliverID[i]
                                            .substring(0, end_pos);
                                }
                                if (i == deliverID.length - 1) {
                                    formShopItem.setStrSecondDeliverID(secondDeliverIds);
                                    formShopItem.setStrDeliverID(deliverIds);
                                }
                            }
                        }
                    }
                } else {
                    // An empty StrDeliverID stores empty strings for both lists.
                    formShopItem.setStrSecondDeliverID("");
                    formShopItem.setStrDeliverID("");
                }
            } else {
                // Non-YINLU shops store the delivery string exactly as received.
                String StrDeliverID = formObj.optString("StrDeliverID");
                formShopItem.setStrDeliverID(StrDeliverID);
            }

            String StrCommodityID = formObj.optString("StrCommodityID");
            formShopItem.setStrCommodityID(StrCommodityID);

            String Postalcode = formObj.optString("Postalcode");
            if (Postalcode == null)
                Postalcode = "";
            formShopItem.setPostcode(Postalcode);
            // AreaID
            long AreaID = formObj.optLong("AreaID");
            formShopItem.setAreaId(AreaID);

            String village = formObj.optString("Village");
            formShopItem.setVillage(village);

            int town_type = formObj.optInt("TownType");
            formShopItem.setTownType(town_type);

            int iska = formObj.optInt("IsKA");
            formShopItem.setIsKA(iska);

            int katype = formObj.optInt("KAType");
            formShopItem.setkAType(katype);

            String Corporation = formObj.optString("Corporation");
            formShopItem.setBoss(Corporation);

            String BusinessNo = formObj.optString("BusinessNo");
            formShopItem.setLicence(BusinessNo);

            String TaxNo = formObj.optString("TaxNo");
            formShopItem.setTax(TaxNo);

            String Bank = formObj.optString("Bank");
            formShopItem.setBank(Bank);

            String BankAccounts = formObj.optString("BankAccounts");
            formShopItem.setNumber(BankAccounts);

            // coordinate vlaue
            int s = formObj.optInt("S");
            formShopItem.setS(s);

            int x = formObj.optInt("X");
            formShopItem.setX(x);

            int y = formObj.optInt("Y");
            formShopItem.setY(y);

            int state = formObj.optInt("State");
            formShopItem.setState(state);

            // 终端调整渠道标志
            formShopItem.setIsChannelModified(formObj.optInt(
                    "IsChannelModified", -1));

            // 第二分销商标志
            formShopItem.setIsSecondDeliver(formObj.optInt("IsSecondDeliver"));

            // 重点商店标志
            formShopItem.setIsMonitorPoint(formObj.optInt("IsMonitorPoint"));

            // 商店创建时间
            formShopItem.setCreateTime(formObj.optString("CreateTime"));

            // 最近一次自查日期
            formShopItem.setLastSelfCheck(formObj.optString("LastSelfCheck"));

            // 是否为新品
            formShopItem.setIsNewProduct(formObj.optInt("IsNewProduct"));

            // Absent keys among these read as 0 or an empty string through optInt and optString.
            formShopItem.setKATypeID(formObj.optInt("KATypeID"));
            formShopItem.setKAShopTypeID(formObj.optInt("KAShopTypeID"));
            formShopItem.setIsCollectPos(formObj.optInt("IsCollectPos"));
            formShopItem.setIsAlibaba(formObj.optInt("IsAlibaba"));
            formShopItem.setPrevSaled(formObj.optString("PrevSaled"));
            formShopItem.setMonthSaled(formObj.optString("MonthSaled"));

            formShopItem.setOperType(formObj.optInt("OperType"));
            formShopItem.setCheckState(formObj.optInt("CheckState"));
            formShopItem.setCheckStateDes(formObj.optString("CheckStateDes"));
            formShopItem.setApplyId(formObj.optInt("ApplyId"));
            formShopItem.setIsPotential(formObj.optInt("IsPotential"));
            formShopItems.add(formShopItem);
        }

        // An empty page writes nothing and skips the flag-3 delete.
        if (formShopItems.size() > 0) {
            Log.v(TAG, "start shopitem");
            ContentValues values = new ContentValues();
            String tableName = "table_basic_shop";
            String whereClause = "shopid=?";

            for (int i = 0; i < formShopItems.size(); i++) {

                values.put("flag", formShopItems.get(i).getFlag());
                values.put("customercode", formShopItems.get(i)
                        .getCustomerCode());
                values.put("customername", formShopItems.get(i)
                        .getCustomerName());
                values.put("shortname", formShopItems.get(i).getShortName());
                values.put("vt", formShopItems.get(i).getVT());
                values.put("shopid", formShopItems.get(i).getShopID());
                values.put("channelid", formShopItems.get(i).getChannelID());

                values.put("policyid", formShopItems.get(i).getPolicyID());
                values.put("responsableman", formShopItems.get(i)
                        .getResponsableMan());

                values.put("linkmobile", formShopItems.get(i).getLinkMobile());
                values.put("customeraddress", formShopItems.get(i)
                        .getCustomerAddress());
                values.put("strfranchiserid", formShopItems.get(i)
                        .getStrFranchiserID());
                values.put("strdeliverid", formShopItems.get(i)
                        .getStrDeliverID());
                values.put("secondedeliver", formShopItems.get(i)
                        .getStrSecondDeliverID());
                values.put("delivertype", formShopItems.get(i).getDeliverType());
                values.put("strcommodityid", formShopItems.get(i)
                        .getStrCommodityID());
                values.put("state", formShopItems
                        .get(i).getState());
                values.put("s", formShopItems.get(
                        i).getS());
                values.put("x", formShopItems.get(
                        i).getX());
                values.put("y", formShopItems.get(
                        i).getY());

                values.put("areaid", formShopItems.get(i).getAreaId());
                values.put("bank", formShopItems.get(i).getBank());
                values.put("boss", formShopItems.get(i).getBoss());

                values.put("postcode", formShopItems.get(i).getPostcode());
                values.put("licence", formShopItems.get(i).getLicence());
                values.put("number", formShopItems.get(i).getNumber());
                values.put("street", formShopItems.get(i).getStreet());
                values.put("village", formShopItems.get(i).getVillage());
                values.put("tax", formShopItems.get(i).getTax());

                values.put("town_type", formShopItems.get(i).getTownType());
                values.put("iska", formShopItems.get(i).getIsKA());
                values.put("katype", formShopItems.get(i).getkAType());

                values.put("IsChannelModified", formShopItems.get(i)
                        .getIsChannelModified());
                values.put("is_second_deilver", formShopItems.get(i)
                        .getIsSecondDeliver());
                // Every shop written from the server is marked as not newly added.
                values
                        .put("IsNewAddShop", 0);
                values.put("IsMonitorPoint", formShopItems.get(i)
                        .getIsMonitorPoint());
                values.put("isnewproduct", formShopItems.get(i)
                        .getIsNewProduct());
                values.put("CreateTime", formShopItems.get(i).getCreateTime());
                values.put("LastSelfCheck", formShopItems.get(i)
                        .getLastSelfCheck());
                values.put("katypeid", formShopItems.get(i).getKATypeID());
                values.put("kashoptypeid", formShopItems.get(i)
                        .getKAShopTypeID());
                values.put("iscollectpos", formShopItems.get(i)
                        .getIsCollectPos());
                values.put("isalibaba", formShopItems.get(i).getIsAlibaba());
                values.put("PrevSaled", formShopItems.get(i).getPrevSaled());
                values.put("MonthSaled", formShopItems.get(i).getMonthSaled());
                values.put("OperType", formShopItems.get(i).getOperType());
                values.put("CheckState", formShopItems.get(i).getCheckState());
                values.put("CheckStateDes", formShopItems.get(i)
                        .getCheckStateDes());
                values.put("ApplyId", formShopItems.get(i).getApplyId());
                values.put("IsPotential", formShopItems.get(i).getIsPotential());
                // All values are built before the key is chosen, so the same row content goes to
                // whichever upsert path applies.
                FormShopItem shop_obj = formShopItems.get(i);
                if (shop_obj != null) {
                    // A positive ShopID is upserted by shopid. A ShopID of 0 with a non-empty
                    // address is upserted by ApplyId. Any other item, such as a negative ShopID or
                    // ShopID 0 with an empty address, is dropped without a write.
                    if (shop_obj.getShopID() > 0) {
                        if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                                "table_basic_shop",
                                "shopid", formShopItems.get(i)
                                        .getShopID())) {
                            String[] wherArgs = {String.valueOf(formShopItems.get(i)
                                    .getShopID())};
                            Database.update(sqLiteDatabase, tableName, values,
                                    whereClause, wherArgs);
                        } else {
                            Database.insert(sqLiteDatabase, tableName, values);
                        }
                    } else if (shop_obj.getShopID() == 0
                            && shop_obj.getCustomerName() != null
                            && shop_obj.getCustomerAddress().length() > 0) { // ShopID为0时按ApplyId更新
                        if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase,
                                "table_basic_shop",
                                "ApplyId", formShopItems.get(i)
                                        .getApplyId())) {
                            String whereClause_ApplyId = "ApplyId=? ";
                            String[] wherArgs_ApplyId = {String.valueOf(formShopItems
                                    .get(i).getApplyId())};
                            Database.update(sqLiteDatabase, tableName, values,
                                    whereClause_ApplyId, wherArgs_ApplyId);
                        } else {
                            Database.insert(sqLiteDatabase, tableName, values);
                        }
                    }
                }

            }

            // Flag 3 removal after all upserts, as in the other parsers.
            String whereClause1 = "flag=?";
            String[] wherArgs1 = {"3"};
            Database.delete(sqLiteDatabase, tableName, whereClause1, wherArgs1);
        }
    }


    /**
     * Rebuilds the route table from the reply, then fills today's route from temporary
     * arrangements and merges shops added today.
     */
    private void parserRoute(SQLiteDatabase sqLiteDatabase, Database db,
                             JSONArray form) throws JSONException {
        // All items are read before the table is touched, so a JSONException leaves the old routes
        // in place.
        ArrayList<FormRoute> formRoutes = new ArrayList<FormRoute>();

        for (int j = 0; j < form.length(); j++) {

            FormRoute formRoute = new FormRoute();

            JSONObject formObj = form.getJSONObject(j);

            int weektype = formObj.optInt("WeekType");
            formRoute.setWeekType(weektype);

            String datetime = formObj.optString("DateTime");
            formRoute.setDateTime(datetime);

            String strShopID = formObj.optString("StrShopID");
            formRoute.setStrShopID(strShopID);

            int isGo = formObj.optInt("IsVehicleGo");
            formRoute.setIsVehicleGo(isGo);

            String strVD = formObj.optString("StrVD");
            formRoute.setStrVD(strVD);

            int flag = formObj.optInt("Flag");
            formRoute.setFlag(flag);

            String name = formObj.optString("Name");
            formRoute.setName(name);

            int dayID = formObj.optInt("ID");
            formRoute.setDayID(dayID);

            String visitDate = formObj.optString("VisitDate");
            formRoute.setVisitDate(visitDate);

            formRoutes.add(formRoute);
        }

        Log.v(TAG, "start  route ");
        // The table is cleared after reading and before the inserts, so each route reply replaces
        // every route row; an empty form leaves no server routes before the temp and new-shop
        // steps below.
        db.clearTable(sqLiteDatabase, "table_basic_route");
        ContentValues values = new ContentValues();
        String tableName = "table_basic_route";
        for (int i = 0; i < formRoutes.size(); i++) {
            values.put("flag", formRoutes.get(i).getFlag());
            values.put("isvehiclego", formRoutes.get(i).getIsVehicleGo());
            values.put("datetime", formRoutes.get(i).getDateTime());
            // The item ID is written to both routeid and dayId.
            values.put("routeid", formRoutes.get(i).getDayID());
            values.put("strshopid", formRoutes.get(i).getStrShopID());
            values.put("strvd", formRoutes.get(i).getStrVD());
            // WeekType 0 is stored as 7; any other value is kept. Example: 0 becomes 7 and 3 stays
            // 3.
            values.put("weektype", (formRoutes.get(i).getWeekType() == 0 ? 7
                    : formRoutes.get(i).getWeekType()));
            values.put("name", formRoutes.get(i).getName());

            values.put("visitDate", formRoutes.get(i).getVisitDate());
            values.put("dayId", formRoutes.get(i).getDayID());

            // The reused ContentValues gets every key on each pass, so rows do not inherit earlier
            // values.
            Database.insert(sqLiteDatabase, tableName, values);
        }

        // Runs after the inserts so it sees the fresh route rows and can build today's route from
        // temporary arrangements when today's row is missing or empty.
        LoadTempRoute();

        // 把今天新增并加入路单的商店插入当天路单
        String tableName0 = "table_work_add_newshop";
        // Reads every pending new-shop row; filtering is done while walking the cursor.
        Cursor c0 = sqLiteDatabase.query(true, tableName0, null, null, null,
                null, null, null, null);
        if (c0 != null && c0.getCount() > 0) {
            c0.moveToFirst();
            String routeShopID;
            // Must run before shopStr is read on the next line, since it loads today's route list
            // into shopStr when a row for the weekday exists.
            boolean isRouteExisit = isWeekdayExist(GpsUtils.getWeekday());
            // The merge starts from today's route list and adds qualifying new shops to it one by
            // one.
            routeShopID = shopStr;// 路单内的商店id

            do {
                int operType = c0
                        .getInt(c0
                                .getColumnIndex("opertype"));

                int isjoinroute = c0
                        .getInt(c0
                                .getColumnIndex("isjoinroute"));

                // continue in a do-while jumps to the moveToNext condition, so skipped rows still
                // advance the cursor. Rows with opertype 1, or not marked to join the route, are
                // skipped.
                if (operType == 1 || isjoinroute != 1)
                    continue;
                String insert_time = c0.getString(c0
                        .getColumnIndex("time"));

                int shopid = c0
                        .getInt(c0
                                .getColumnIndex("shopid"));
                int prev_shopid = c0
                        .getInt(c0
                                .getColumnIndex("prev_shopid"));

                int next_shopid = c0
                        .getInt(c0
                                .getColumnIndex("next_shopid"));
                // Only shops with a negative id whose insert time falls today are merged;
                // CrmUtils.insertShopId places each id using its recorded next and previous shops.
                if (shopid < 0 && GpsUtils.isTimeownToday(insert_time)) {
                    routeShopID = CrmUtils.insertShopId(routeShopID, shopid,
                            next_shopid, prev_shopid);
                }

            } while (c0.moveToNext());

            // An empty merged list writes nothing. Otherwise today's row is updated when
            // isWeekdayExist found one, else a new row is inserted with only strshopid and
            // weektype.
            if (routeShopID.length() > 0) {
                ContentValues values_route = new ContentValues();
                values_route.put("strshopid", routeShopID);
                values_route.put("weektype", GpsUtils.getWeekday());
                if (isRouteExisit) {

                    String whereClause0 = "weektype=?";
                    String[] whereArgs = {String.valueOf(GpsUtils.getWeekday())};
                    Database.update(sqLiteDatabase, tableName, values_route,
                            whereClause0, whereArgs);
                } else {
                    Database.insert(sqLiteDatabase, tableName, values_route);
                }
            }

        }

        // The cursor is closed whether or not it had rows.
        if (c0 != null) {
            c0.close();
        }
        Log.v(TAG, "end  route ");
    }

    private void parserParameterSetting(JSONArray form) throws JSONException {
        ArrayList<FormParameterSetting> formParameterSettings = new ArrayList<FormParameterSetting>();

        for (int j = 0; j < form.length(); j++) {

            FormParameterSetting formParameterSetting = new FormParameterSetting();
            JSONObject formObj = form.getJSONObject(j);

            int flag = formObj.optInt("Flag");
            formParameterSetting.setFlag(flag);


            String Type = formObj.optString("Type");
            formParameterSetting.setType(Type);


            String Value = formObj.optString("Value");
            formParameterSetting.setValue(Value);


            formParameterSettings.add(formParameterSetting);
        }

    }

    /**
     * Returns whether a route row exists for the given weekday. When one does, the first row's
     * strshopid is copied into shopStr as a side effect; when none does, shopStr is left as it
     * was.
     */
    private boolean isWeekdayExist(int weekday) {
        boolean isExistWeek = false;

        String whereClause = "weektype=?";
        String[] whereArgs = {String.valueOf(weekday)};
        String tableName = "table_basic_route";
        Cursor c = sqLiteDatabase.query(true, tableName, null, whereClause,
                whereArgs, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            isExistWeek = true;
            c.moveToFirst();
            // Only the first matching row is read; further rows for the same weekday are ignored.
            shopStr = c.getString(c.getColumnIndex("strshopid"));
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            isExistWeek = false;
        }

        return isExistWeek;
    }

    /**
     * True when a visited row matches the id in either shopid or newshopid with exactly this
     * starttime. The time is compared as text, so the same moment written in another format counts
     * as a different time.
     */
    private boolean isVisitedShopExist(int shopid, String startTime) {
        boolean isExist = false;
        String tableName = "table_basic_visitedshop";
        String whereClause = "(shopid=? or newshopid=?) and starttime=?";
        String[] whereArgs = {String.valueOf(shopid), String.valueOf(shopid),
                startTime};
        Cursor c = sqLiteDatabase.query(true, tableName, null, whereClause,
                whereArgs, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            isExist = true;
        }
        if (c != null) {
            c.close();
        }
        return isExist;
    }

    /**
     * Returns the time column of the first plan row for the person and type, or an empty string
     * when there is no row or the query throws; parserSatrapPlan treats empty as not found.
     */
    private String isSatrapExist(int personID, int type) {
        Cursor c = null;
        String time = "";
        try {
            String tableName = "table_basic_satrapplan";
            String whereClause = "personid=? and type=?";
            String whereArgs[] = {String.valueOf(personID),
                    String.valueOf(type)};
            c = sqLiteDatabase.query(true, tableName, null, whereClause,
                    whereArgs, null, null, null, null);
        } catch (Exception e) {
            // A query failure is swallowed, and c stays as it was; the method then returns the
            // empty string.
            if (c != null) {
                c.close();
            }
        }
        // Only the first row's time is read; the cursor is closed on both branches.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            time = c.getString(c.getColumnIndex("time"));
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
        }

        return time;
    }


    // 当天路单没有商店时，用临时安排的商店生成当天路单
    private void LoadTempRoute() {
        // today's weekday from GpsUtils.getWeekday selects the route row and the arranged shops
        // alike.
        String tableName = "table_basic_route";
        String whereClause = "weektype=?";
        String whereArgs[] = {String.valueOf(GpsUtils.getWeekday())};
        Cursor c = sqLiteDatabase.query(true, tableName, null, whereClause,
                whereArgs, null, null, null, null);
        ArrayList<String> shopid = new ArrayList<String>();
        // Two cases lead to a temp route: a weekday row with an empty strshopid, handled here, and
        // no weekday row at all, handled in the else branch. A row that already lists shops is
        // left as it is.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String route = c.getString(c.getColumnIndex("strshopid"));
            // Only an empty list is replaced; a non-empty one means today's route already has
            // shops.
            if (route.length() == 0) {
                String tableName1 = "table_work_temp_arrange_shopitem";
                String whereClause1 = "weekday=?";
                String whereArgs1[] = {String.valueOf(GpsUtils.getWeekday())};
                Cursor c0 = sqLiteDatabase.query(true, tableName1, null,
                        whereClause1, whereArgs1, null, null, null, null);
                // Without arrangements for today nothing is written and the empty route stays.
                if (c0 != null && c0.getCount() > 0) {
                    c0.moveToFirst();
                    do {
                        shopid.add(String.valueOf(c0.getInt(c0
                                .getColumnIndex("shopid"))));
                    } while (c0.moveToNext());

                    // Joins ids with semicolons and no trailing separator. Example: ids 5, 9 and
                    // 12 give "5;9;12".
                    String shopstr = "";
                    for (int i = 0; i < shopid.size(); i++) {

                        if (i == shopid.size() - 1) {
                            shopstr += shopid.get(i);
                        } else {
                            shopstr += shopid.get(i) + ";";
                        }
                    }
                    // Each temp route is written with type 2 and no 1 next to the list, in both
                    // branches.
                    ContentValues values_route = new ContentValues();
                    values_route.put("type", 2);
                    values_route.put("strshopid", shopstr);
                    values_route.put("no", 1);
                    values_route.put("weektype", (GpsUtils.getWeekday() == 0 ? 7
                            : GpsUtils.getWeekday()));
                    // Queries again with the same weekday filter to choose between updating the
                    // existing row and inserting a new one.
                    Cursor c_0 = sqLiteDatabase.query(true, tableName,
                            null, whereClause, whereArgs, null, null, null, null);
                    if (c_0 != null && c_0.getCount() > 0) {

                        Database.update(sqLiteDatabase, tableName, values_route, whereClause, whereArgs);
                    } else {

                        Database.insert(sqLiteDatabase, tableName, values_route);
                    }
                    if (c_0 != null) {
                        c_0.close();
                    }
                }
                if (c0 != null) {
                    c0.close();
                }
            }
        } else {
            // No route row for today: the same arrangement lookup, join and update-or-insert steps
            // run as in the branch above.
            String tableName0 = "table_work_temp_arrange_shopitem";
            String whereClause0 = "weekday=?";
            String whereArgs0[] = {String.valueOf(GpsUtils.getWeekday())};
            Cursor c0 = sqLiteDatabase.query(true, tableName0, null, whereClause0,
                    whereArgs0, null, null, null, null);
            if (c0 != null && c0.getCount() > 0) {
                c0.moveToFirst();
                do {
                    shopid.add(String.valueOf(c0.getInt(c0
                            .getColumnIndex("shopid"))));
                } while (c0.moveToNext());

                String shopstr = "";
                for (int i = 0; i < shopid.size(); i++) {
                    if (i == shopid.size() - 1) {
                        shopstr += shopid.get(i);
                    } else {
                        shopstr += shopid.get(i) + ";";
                    }

                }
                ContentValues values_route = new ContentValues();
                values_route.put("type", 2);
                values_route.put("strshopid", shopstr);
                values_route.put("no", 1);
                values_route.put("weektype", (GpsUtils.getWeekday() == 0 ? 7
                        : GpsUtils.getWeekday()));
                // Queried again here too; a row may exist by now only if another path wrote it,
                // otherwise a new row is inserted.
                Cursor c_0 = sqLiteDatabase.query(true, tableName,
                        null, whereClause, whereArgs, null,
                        null, null, null);
                if (c_0 != null && c_0.getCount() > 0) {

                    Database.update(sqLiteDatabase, tableName, values_route, whereClause, whereArgs);

                } else {


                    Database.insert(sqLiteDatabase, tableName, values_route);
                }
                if (c_0 != null) {
                    c_0.close();
                }

            }

            if (c0 != null) {
                c0.close();
            }
        }
        // The outer weekday cursor is closed last, after whichever branch ran.
        if (c != null) {
            c.close();
        }

    }
}
