/*
 * Gathers the column-name strings for the app's local tables, one nested interface per table, all
 * inside the Columns class. Every interface extends Android's BaseColumns, so each one also
 * inherits _ID ("_id") and _COUNT ("_count") alongside its own names. Interface fields are
 * implicitly public static final, and their string initialisers make them compile-time constants,
 * so the compiler copies the values into every class that reads them. Callers refer to a name as
 * Columns.VisitedShopColumns.TABLE_SHOPID, or unqualified inside a class that implements the
 * interface. There is no state, no method and no required call order; only the string values
 * matter, because they are what any query or key built from these constants carries.
 */
package com.zenvotec.crm.db;

import android.provider.BaseColumns;

/**
 * Has no fields or methods of its own and serves only as an enclosing namespace; nested interfaces
 * are implicitly static, so no Columns instance is ever needed to reach them.
 */
public class Columns {
    

    /* 已拜訪客戶表 */
    public interface VisitedShopColumns extends BaseColumns {
        /**
         * Each constant is only a name: column types, keys and constraints are set wherever the
         * table is created, not here. Because the values are inlined at compile time, changing one
         * means recompiling every class that reads it, and a table that already exists under the
         * old name keeps it.
         */
        String TABLE_ROUTEID = "routeid";
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTYPE = "visittype";
        String TABLE_STARTTIME = "starttime";
        String TABLE_ENDTIME = "endtime";
        String TABLE_ENDPOS = "endpos";
        String TABLE_ISUPLOAD = "isupload";
        /**
         * The field is called TABLE_STATUS but the column it names is "hasorder"; SQL or map keys
         * typed by hand must use the value, not the field name.
         */
        String TABLE_STATUS = "hasorder";
        String TABLE_MEMO = "memo";
        String TABLE_REMARK = "remark";
        String TABLE_STARTPOS = "startpos";
        String TABLE_ISSELFCHECK = "isselfcheck";
        String TABLE_USERID = "userid";
        String TABLE_FRANCHISERID = "franchiserid";
        String TABLE_DELIVERID = "deliverid";
        /**
         * TABLE_VIVID_DISPLAY resolves to the plain name "display", so a text search for the field
         * name will not find places that spell the column out directly.
         */
        String TABLE_VIVID_DISPLAY = "display";
        String TABLE_JUMPEXCUSE = "jumpexcuse";
        String TABLE_ISTEMP = "istemp";
        String TABLE_NEWSHOPID = "newshopid";
    }

    /* 住店時間 */
    public interface VisitRecordColumns extends BaseColumns {
        /**
         * The visittype string here is identical to TABLE_VISITTYPE in VisitedShopColumns; the two
         * constants can stand in for each other only while both values stay equal.
         */
        String TABLE_SHOTNAME = "shotname";
        String TABLE_DATE = "date";
        String TABLE_TIME = "time";
        String TABLE_VISITTYPE = "visittype";
    }
    
    /* 商品换货表 */
    public interface ChangeCommodityColumns extends BaseColumns {
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        /**
         * The suffixes 1 and 2 give two parallel groups of names (commodity id, big count, small
         * count, date). A further group would need four more constants with a new suffix, and the
         * commodity values use the spelling "commdityid" exactly as written.
         */
        String TABLE_COMMODITYID1 = "commdityid1";
        String TABLE_BIGNUM1 = "bignum1";
        String TABLE_SMALLNUM1 = "smallnum1";
        String TABLE_DATE1 = "date1";
        String TABLE_COMMODITYID2 = "commdityid2";
        String TABLE_BIGNUM2 = "bignum2";
        String TABLE_SMALLNUM2 = "smallnum2";
        String TABLE_DATE2 = "date2";
        String TABLE_LOT_NUMBER = "lotnumber";
    }

    /* 竞争对手信息 */
    public interface CompetitionMsgColumns extends BaseColumns {
        /**
         * Opens with the shopid and visittime pair that many per-visit interfaces below repeat
         * with identical strings, so a shop-and-visit filter written with one interface's
         * constants uses the same column names in those other tables.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_BRANDID = "brandid";
        String TABLE_BRANDNAME = "brandname";
        String TABLE_SERIALID = "serialid";
        String TABLE_SERIALNAME = "serialname";
        String TABLE_PRICE = "price";
        String TABLE_PROMOTIONTYPEID = "promotiontypeid";
        String TABLE_PROMOTIONTYPE = "promotiontype";
        String TABLE_CONTENT = "content";
        String TABLE_PROMOTIONPRICE = "promotionprice";
        String TABLE_PRESENT = "present";
        String TABLE_SPECIALPRICE = "specialprice";
        /**
         * The stored column name is the value "sotck"; because the value and the field name are
         * spelled differently, hand-written SQL has to copy the value exactly.
         */
        String TABLE_STOCK = "sotck";
        String TABLE_MEMO = "memo";
        String TABLE_OTHERCONTENT = "othercontent";
        String TABLE_OTHER = "other";
        String TABLE_SALEMODE = "sale_mode";
        String TABLE_LEVEL = "level";
        String TABLE_UNIT = "unit";

    }

    /* 竞争对手入场情况 */
    public interface CompetitionWorkerMsgColumns extends BaseColumns {
        /**
         * TABLE_COMPETITIONID and TABLE_COMPETITIONNAME hold the same strings as the constants of
         * the same names in QueryCompetitionAckColumns, so rows in both tables can be matched on
         * "competitionid".
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_COMPETITIONID = "competitionid";
        String TABLE_COMPETITIONNAME = "competitionname";
        String TABLE_WORKERMSG = "workermsg";
    }
    
    /* 店内调研 */
    public interface ShopCommunicationColumns extends BaseColumns {
        /**
         * Besides the shop and visit pair it defines only item, result and ismaintain; what values
         * result and ismaintain hold is decided by the code that writes the rows, not here.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_ITEM = "item";
        String TABLE_RESULT = "result";
        String TABLE_ISMAINTAIN = "ismaintain";
    }
    
    /* 拜访计划中客户表 */
    public interface QuerySatrapShopAckColumns extends BaseColumns {
        String TABLE_CUSTOMERADDRESS = "customeraddress";
        String TABLE_CUSTOMERNAME = "customername";
        /**
         * The value "Policyid" starts with a capital P, while QueryShopItemAckColumns and
         * TempQueryShopItemAckColumns use "policyid". Java String.equals is case-sensitive, so the
         * constants are not interchangeable wherever names are compared as Java strings.
         */
        String TABLE_POLICYID = "Policyid";
        String TABLE_RESPONSABLEMAN = "responsableman";
        String TABLE_FLAG = "flag";
        String TABLE_STRDELIVERID = "strdeliverid";
        String TABLE_STRFRANCHISERID = "strfranchiserid";
        String TABLE_S = "s";
        String TABLE_LINKMOBILE = "linkmobile";
        String TABLE_SHOPID = "shopid";
        String TABLE_PHONE = "phone";
        String TABLE_X = "x";
        String TABLE_Y = "y";
        String TABLE_AREA = "area";
        String TABLE_SHORTNAME = "shortname";
        String TABLE_PEOPLENAME = "peoplename";
        String TABLE_CHANNELTYPE = "channeltype";
        String TABLE_CHANNELID = "channelid";
        String TABLE_STATE = "state";
        /**
         * TABLE_PLANTIME resolves to "plan_visit", not to a name containing "time"; use the
         * constant rather than guessing the column name from the field.
         */
        String TABLE_PLANTIME = "plan_visit";
        String TABLE_VISITCYC = "visitcyc";
        String TABLE_VISITCYCNUM = "visitcycnum";
        /**
         * "visitfreg", "visitcyc" and "visitcycnum" match the TempQueryShopItemAckColumns
         * constants of the same names character for character, so one set of names serves both
         * tables.
         */
        String TABLE_VISITFREG = "visitfreg";
        String TABLE_HAVEVISITED = "havevisited";
        String TABLE_LINKAGE = "linkage";
    }

    /* 线路表 */
    public interface QueryRouteAckColumns extends BaseColumns {
        /**
         * Mixes lower-case values with the camel-case "dayId" and "visitDate". The exact case must
         * be kept wherever a name is looked up as a Java string, and "datetime", "date" and
         * "visitDate" are three separate columns.
         */
        String TABLE_ROUTEID = "routeid";
        String TABLE_NAME = "name";
        String TABLE_NO = "no";
        String TABLE_ISVEHICLEGO = "isvehiclego";
        String TABLE_STRVD = "strvd";
        String TABLE_STRSHOPID = "strshopid";
        String TABLE_TYPE = "type";
        String TABLE_WEEKTYPE = "weektype";
        String TABLE_FLAG = "flag";
        String TABLE_DAY_ID = "dayId";
        String TABLE_DATETIME = "datetime";
        String TABLE_DATE = "date";
        String TABLE_VISIT_DATE = "visitDate";
    }

    /* 客户信息表 */
    public interface QueryShopItemAckColumns extends BaseColumns {
    	
        /**
         * This is the largest set of names in the file and mixes lower-case and capitalised values
         * ("IsNewAddShop", "OperType", "CheckState"). Each value must be used exactly as written,
         * since a differently cased string is a different Java string.
         */
        String TABLE_CHANNELID = "channelid";
        String TABLE_CUSTOMERADDRESS = "customeraddress";
        String TABLE_CUSTOMERNAME = "customername";
        String TABLE_CUSTOMERCODE = "customercode";
        String TABLE_POLICYID = "policyid";
        String TABLE_RESPONSABLEMAN = "responsableman";
        String TABLE_FLAG = "flag";
        String TABLE_STRDELIVERID = "strdeliverid";
        String TABLE_STRFRANCHISERID = "strfranchiserid";
         String TABLE_S = "s";
        String TABLE_SHOPID = "shopid";
        String TABLE_LINKMOBILE = "linkmobile";
        String TABLE_POSTCODE = "postcode";
        String TABLE_X = "x";
        String TABLE_Y = "y";
        String TABLE_AREAID = "areaid";
        /**
         * TempQueryShopItemAckColumns covers a related table with different names for some of the
         * same fields: "postcode" here against "postalcode" there, and "areaid" in both. Code
         * copying rows between the two must map the names field by field.
         */
        String TABLE_ISNEWADDSHOP = "IsNewAddShop";
    	String TABLE_SHORTNAME = "shortname";
    	String TABLE_KATYPEID = "katypeid";
        String TABLE_KASHOPTYPEID = "kashoptypeid";
    	String TABLE_KATYPE = "katype";    	
        String TABLE_STATE = "state";
        String  TABLE_ISKA="iska";
        String  TABLE_ISALIBABA="isalibaba";
        String  TABLE_TAX = "tax";
        String  TABLE_LICENCE = "licence";
        String  TABLE_VT = "vt";
        String  TABLE_BOSS = "boss";
        String  TABLE_NUMBER = "number";
        String  TABLE_ISCOLLECTPOS = "iscollectpos";
        /**
         * AddNewShopColumns uses "opertype" in lower case for its TABLE_OPERTYPE, but its
         * TABLE_APPLYID is the same "ApplyId" as here; only the second pair can be swapped freely.
         */
        String  TABLE_OPERTYPE = "OperType";
        String  TABLE_DELIVERTYPE = "delivertype";
        String  TABLE_TEMPSHOPID = "tempshopid"; //临时id
        String  TABLE_ISPOTENTIAL = "IsPotential";//是否为潜在客户
        String  TABLE_LASTSELFCHECK = "LastSelfCheck";
        String  TABLE_APPLYID = "ApplyId";//客户申请单号
        String  TABLE_TOWN_TYPE = "town_type";
        String  TABLE_CREATE_TIME="CreateTime";
        String  TABLE_CHECKSTATE="CheckState";
        String  TABLE_CHECKSTATEDES="CheckStateDes";
        String  TABLE_ISCHANNEL_MODIFIED = "IsChannelModified";
        /**
         * The value is "is_second_deilver", whose spelling differs from the field name; copy the
         * value exactly when writing SQL by hand.
         */
        String  TABLE_IS_SECOND_DELIVER = "is_second_deilver";	//是否为二配客户
        String  TABLE_SECONDDELIVER = "secondedeliver"; //本客户的二配信息
        String  TABLE_VILLAGE = "village";
        String  TABLE_STREET = "street";
        String  TABLE_ISTAKEPHOTO = "IsTakePhoto";
        String  TABLE_ISNEWPRODUCT = "isnewproduct";
        String  TABLE_ISMONITORPOINT = "IsMonitorPoint"; //是否为监控客户
        String TABLE_STRCOMMODITYID = "strcommodityid";
        /**
         * "MonthSaled" and "PrevSaled" (held by TABLE_PRESALED) are both capitalised, unlike
         * neighbouring values such as "bank".
         */
        String TABLE_MONTHSALED = "MonthSaled";
        String TABLE_OPER_REASON = "operReason";
        String TABLE_PRESALED = "PrevSaled";
        String TABLE_BANK = "bank";
    }

    /* 新增客户表 */
    public interface AddNewShopColumns extends BaseColumns {
        /**
         * TABLE_USERID ("userid") holds the same string as VisitedShopColumns.TABLE_USERID and
         * TelephoneStatusColumns.TABLE_LOGINID, so all three constants name a column called
         * userid.
         */
        String TABLE_USERID = "userid";
        String TABLE_SHOPID = "shopid";
        String TABLE_ROUTEID = "routeid";
        String TABLE_TIME = "time";
        String TABLE_POS = "pos";
        String TABLE_OPERTYPE = "opertype";
        String TABLE_ISMODIFY = "ismodify";
        String TABLE_ISJOINROUTE = "isjoinroute";
        String TABLE_PREV_SHOPID = "prev_shopid";
        String TABLE_NEXT_SHOPID = "next_shopid";
        String TABLE_SUBMIT_FLAG = "submit_flag";
        String TABLE_APPLYID = "ApplyId";
    }

    /* 临时排班表 */
    public interface TempArrangeColumns extends BaseColumns {
        /**
         * Reuses the "shopid", "s", "x" and "y" strings found in the shop interfaces above, so a
         * shop's values can be copied across under identical column names.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_SHOPNAME = "shopname";
        String TABLE_WEEKDAY = "weekday";
        String TABLE_S = "s";
        String TABLE_X = "x";
        String TABLE_Y = "y";
    }

    /* 辅助类信息 */
    public interface QueryItemAckColumns extends BaseColumns {
        String TABLE_TYPE1 = "type1";
        /**
         * TABLE_ID is "id", a column separate from the inherited _ID ("_id"); mixing up the two
         * constants reads or writes the wrong column.
         */
        String TABLE_ID = "id";
        String TABLE_NAME = "name";
        String TABLE_SN = "sn";
        String TABLE_FLAG = "flag";
    }

    /* 客户联系人表 */
    public interface QueryShopLinkManAckColumns extends BaseColumns {
        String TABLE_SHOPID = "shopid";
        String TABLE_NAME = "name";
        /**
         * Keeps both "shopid" and "linkmanid", plus the inherited "_id", so one shop can have
         * several contact rows told apart by linkmanid.
         */
        String TABLE_LINKMANID = "linkmanid";
        String TABLE_JOBID = "jobid";
        String TABLE_JOBDESC = "jobdesc";
        String TABLE_QQ = "qq";
        String TABLE_EMAIL = "email";
        String TABLE_MOBILE = "mobile";
        String TABLE_BIRTHDAY = "birthday";
        String TABLE_INTEREST = "interest";
        String TABLE_FLAG = "flag";
        String TABLE_FLAGNATIVE = "flagnative";
        String TABLE_BLNCHILD="blnchild";
        String TABLE_BLINMARRIED="blnmarried";
    }

    /* 拜访计划信息 */
    public interface QuerySatrapPlanAckColumns extends BaseColumns {
        /**
         * The "personid" string also appears in QueryGroupPersonAckInfoColumns,
         * PromotionerManageColumns and QueryCXVisitColumns under the same field name.
         */
        String TABLE_PLANID = "planid";
        String TABLE_NAME = "name";
        String TABLE_ROUTE = "route";
        String TABLE_TIME = "time";
        String TABLE_PERSONID = "personid";
        String TABLE_ISVISIT = "isvisit";
        String TABLE_VISIT_COUNT = "visitedcount";
        String TABLE_VISIT_ROUTE = "visitedroute";
        /**
         * TABLE_ATTR here holds "atrr", while QueryCXVisitColumns.TABLE_ATTR holds "attr"; the
         * same field name stands for different column names in the two interfaces.
         */
        String TABLE_ATTR = "atrr";
        String TABLE_TYPE = "type";
        String TABLE_FLAG = "flag";
    }

    /* 店信息表 */
    public interface QueryShopSaleAckInfoColumns extends BaseColumns {
        /**
         * The values here are capitalised ("ShopID", "LastSKU") except "type". "ShopID" differs in
         * case from the "shopid" used in many interfaces, so those constants cannot replace one
         * another where names are compared as Java strings.
         */
        String TABLE_SHOPID = "ShopID";
        String TABLE_SALECOMMODITY = "SaleCommodity";
        String TABLE_LASTPRIMARY = "LastPrimary";
        String TABLE_LASTSKU = "LastSKU";
        String TABLE_LASTSTOCK = "LastStock";
        String TABLE_LASTPLANORDER = "LastPlanOrder";
        String TABLE_LASTPHONEORDER = "LastPhoneOrder";
        String TABLE_LASTORDER = "LastOrder";
        String TABLE_LASTORDERTIME = "LastOrderTime";
        String TABLE_LASTCHECK = "LastCheck";
        String TABLE_LASTMATTER = "LastMatter";
        String TABLE_LASTMAJORGOODS = "LastMajorGoods";
        String TABLE_UNORDERSKU = "UnOrderSKU";
        String TABLE_LASTPROMOTION = "LastPromotion";
        String TABLE_LASTMEMO = "LastMemo";
        String TABLE_TYPE = "type";
        String TABLE_LASTSIXTIMESAVGORDER = "LastSixTimesAvgOrder";
        String TABLE_LASTVISITTIME = "LastVisitTime";
    }
    
    //ylDisplay执行表
    public interface YLDisplayExecColumns extends BaseColumns {
        /**
         * Compare QueryYLDisplayColumns, which names its display column "displayid" without the
         * underscore; the two tables do not share that name.
         */
        String TABLE_VISITTIME = "visittime";
        String TABLE_SHOPID = "shopid";
        String TABLE_STATE = "state";
        String TABLE_START_DATE = "startdate";  
        String TABLE_END_DATE = "enddate";
        String TABLE_MONEY = "money";
        String TABLE_DISPLAY_ID = "display_id";
    }
        
    /* 客户陈列表 */
    public interface DisplayRegisteColumns extends BaseColumns {
        /**
         * Mixes capitalised names ("ShopID", "DisplayID", "State") with lower-case ones
         * ("begintime", "shelf_code", "visittime"); keep each value as written.
         */
        String TABLE_SHOPID = "ShopID";
        String TABLE_FRANCHISER_NAME = "FranchiserName";
        String TABLE_MODE_CODE = "ModeCode";
        String TABLE_MODE = "Mode";
        String TABLE_POS   = "Pos";
        String TABLE_GIFTTYPE = "GiftType";
        String TABLE_DEMAND = "Demand";
        String TABLE_STRMONEY = "StrMoney";
        String TABLE_DISPLAYID = "DisplayID";
        String TABLE_ADVICE = "Advice";
        String TABLE_BEGINTIME = "begintime";
        String TABLE_ENDTIME = "endtime";
        String TABLE_DISPLAY_TYPE = "displaytype";
        String TABLE_STRAWARD = "straward";
        String TABLE_SCORE = "score";
        String TABLE_FLAG = "flag";
        String TABLE_FRANCHISER_ID = "franchiser_id"; 
        String TABLE_SHELF_CODE = "shelf_code";
        String TABLE_RID = "rid";
        String TABLE_STATE = "State";
        String TABLE_VISITTIME = "visittime";
    }
    
    /* 送货商名称表 */
    public interface QueryDeliverAckColumns extends BaseColumns {
        /**
         * TABLE_FRANSHIERID holds "franshierid", the same string as
         * SalesOrderColumns.TABLE_FRANSHIERID. TABLE_CHANNLEID resolves to the ordinary
         * "channelid", and TABLE_AREAID is "areaID", not the "areaid" used in the shop interfaces.
         */
        String TABLE_DELIVERID = "deliverid";
        String TABLE_DELIVERNAME = "delivername";
        String TABLE_FRANSHIERID = "franshierid";
        String TABLE_ADDR = "addr";
        String TABLE_LINKMAN = "linkman";
        String TABLE_LINKMOBILE = "linkmobile";
        String TABLE_CHANNLEID = "channelid";
        String TABLE_TYPE = "type";
        String TABLE_AREAID = "areaID";
        String TABLE_COMMODITYIDS = "commodityids";
        String   TABLE_SHORTNAME = "shortname";
    }

    /* 送货商点检表DeliverSKU */
    public interface QueryDeliverSKUAckColumns extends BaseColumns {
        /**
         * "skutype", "scalename" and "systock" reappear unchanged in QueryDeliverStockColumns, and
         * the first two also in the pre-due and complaint interfaces; "id" is separate from the
         * inherited "_id".
         */
        String TABLE_ID = "id";
        String TABLE_SKUTYPE = "skutype";
        String TABLE_SCALENAME= "scalename";        
        String TABLE_SYSSTOCK = "systock";
        String TABLE_FLAG = "flag";
    }
    
    /* 品牌 表 */
    public interface QueryCommoditySortAckColumns extends BaseColumns {
        /**
         * "sortid" is also the value of QueryBasicCommodityAckColumns.TABLE_SORTID and
         * CommodityReturnColumns.TAABLE_SORTID, so the three share one column name.
         */
        String TABLE_SORTID = "sortid";
        String TABLE_SORTNAME = "sortname";
        String TABLE_PSORTID = "psortid";
        String TABLE_TYPE = "type";
        String TABLE_FLAG = "flag";
    }

    /* 规格表 */
    public interface QueryBasicCommodityAckColumns extends BaseColumns {
        /**
         * TABLE_COMMODITYID here is "commodityid", while the per-visit interfaces such as
         * SalesOrderColumns use "commdityid" under the same field name. The constants differ, so
         * always use the one from the table's own interface; TABLE_PRODUCTIONDATE also resolves to
         * "productindate".
         */
        String TABLE_COMMODITYID = "commodityid";
        String TABLE_COMMODITYNAME = "commodityname";
        String TABLE_NAMEID = "nameid";
        String TABLE_SCALEID = "scaleid";
        String TABLE_SCALENAME= "scalename";
        String TABLE_TYPE = "type";
        String TABLE_FLAG = "flag";
        String TABLE_UNIT = "unit";
        String TABLE_BARCODE = "barcode";
        String TABLE_BOTS = "bots";
        String TABLE_BOXPRICE = "boxprice";
        String TABLE_BOTPRICE = "botprice";
        String TABLE_CHANNELPRICE = "channelprice";
        String TABLE_QUANTITY = "quantity";
        String TABLE_PRODUCTIONDATE = "productindate";
        String TABLE_COMMODITYCODE = "commoditycode";
        String TABLE_NEWPRODUCT = "newproduct";
        String TABLE_SORTID = "sortid";
    }

    /*销售品分组表 */
    public interface QueryGroupAckColumns extends BaseColumns {
        /**
         * "OrgId" is shared with QueryMeetingAccountAckColumns.TABLE_ORGID. "ParentId" here
         * differs in case from the "parentid" of QueryChannelTypeAckColumns.
         */
        String TABLE_ORGID = "OrgId";
        String TABLE_NAME = "Name";
        String TABLE_PARENTID = "ParentId";
        String TABLE_LEVEL = "Level";
        String TABLE_FLAG = "flag";
    }
    
    /* 渠道分组表 */
    public interface QueryChannelAckColumns extends BaseColumns {
        String TABLE_CHANNELID = "channelid";
        String TABLE_CODENAME = "codename";
        String TABLE_CHANNELDEFINE = "channeldefine";
        String TABLE_CHANNELTYPEID = "channeltypeid";
        /**
         * The camel-case "visitType" here differs from "visittype" in the visit interfaces.
         * TABLE_DELIVER_TYPE's "DeliverType" likewise differs from "delivertype" in
         * QueryShopItemAckColumns and "deliverType" in SalesOrderColumns.
         */
        String TABLE_VISITTYPE = "visitType";
        String TABLE_USED_NUM = "used_num";
        String TABLE_DELIVER_TYPE = "DeliverType";//本渠道的配送情况
    }
    
    /* 渠道类型表 */
    public interface QueryChannelTypeAckColumns extends BaseColumns {
        /**
         * "channeltypeid" and "codename" match QueryChannelAckColumns' values exactly, giving the
         * two tables common column names.
         */
        String TABLE_CHANNELTYPEID = "channeltypeid";
        String TABLE_CHANNELTYPENAME = "channeltypename";
        String TABLE_CODENAME = "codename";
        String TABLE_PARENTID = "parentid";
        
    }
    
    /* 渠道与品牌对应关系表 */
    public interface ChannelProductColumns extends BaseColumns {
        /**
         * "cid" is also the column name behind QueryFranchiserStockAckInfoColumns.TABLE_CID.
         */
        String TABLE_CID = "cid";
        String TABLE_CHANNELID = "channelid";
        String TABLE_COMMOTITYS = "commoditys";
    }

    /* 销售品人员表 */
    public interface QueryGroupPersonAckInfoColumns extends BaseColumns {
        String TABLE_PERSONID = "personid";
        String TABLE_PERSONNAME = "personname";
        String TABLE_TYPE= "type";
        String TABLE_FLAG = "flag";
    }

    /* 会议登录帐号表 */
    public interface QueryMeetingAccountAckColumns extends BaseColumns {
        /**
         * "crmUserId" and "userId" are two distinct columns, and "userId" differs in case from the
         * "userid" used in VisitedShopColumns and AddNewShopColumns.
         */
        String TABLE_PERSONNAME = "PersonName";
        String TABLE_CRMUSERID = "crmUserId";
        String TABLE_ORGID = "OrgId";
        String TABLE_LOGINNAME = "loginName";
        String TABLE_PASSWORD = "Password";
        String TABLE_EMAIL = "Email";
        String TABLE_MOBILE = "Mobile";
        String TABLE_ALPHA = "alpha";
        String TABLE_FLAG = "flag";
        String TABLE_USERID = "userId";
    }

    /* 经销商信息表 */
    public interface QueryFranchiserAckInfoColumns extends BaseColumns {
        /**
         * "FranchiserID" matches QueryFranchiserStockAckInfoColumns.TABLE_FRANCHISERID exactly,
         * but differs in case from "franchiserID" in QueryCalendarAckColumns and from
         * "franchiserid" in VisitedShopColumns.
         */
        String TABLE_FRANCHISERID = "FranchiserID";
        String TABLE_CHANNELID = "channelID";
        String TABLE_LINKMOBILE = "linkmobile";
        String TABLE_X ="x";
        String TABLE_Y ="y";
        String TABLE_S ="s";
        String TABLE_ADDRESS ="address";
        String TABLE_LINKMAN ="LinkMan";
        String TABLE_ENROLLADDR ="enrollAddr";
        String TABLE_AREAID = "areaID";
        String TABLE_FWCGROUPID = "fwcGroupID";
        String TABLE_FWCGROUPNAME="fwcGroupName";
        String TABLE_FLAG = "flag";
        String TABLE_RESPONSABLEMAN = "responsableman";
        String TABLE_SHORTNAME = "shortname";
        /**
         * Several values here do not echo their field names: TABLE_MONTHSALE is "msale",
         * TABLE_FRANCHISERLEVEL is "level" and TABLE_STRAGENCYNAME is "stragencycommodity"; use
         * the constants, not names guessed from the fields.
         */
        String TABLE_MONTHSALE = "msale";
        String  TABLE_ORGTYPE="orgType";
        String  TABLE_FRANCHISERLEVEL="level";
        String  TABLE_STRCOMMODITYID = "strcommodityid";
        String  TABLE_STRAGENCYNAME = "stragencycommodity";
        String  TABLE_ISFINISH = "isfinish";
        String  TABLE_FRANCHISERNAME = "franchisername";
    }
    
  //经销商信息表中品牌商品id
  	public interface QueryFranchiserStockAckInfoColumns extends BaseColumns {
  		/**
  		 * Shares "FranchiserID" with QueryFranchiserAckInfoColumns, so stock rows carry the same
  		 * franchiser column name as the franchiser rows.
  		 */
  		String TABLE_FRANCHISERID = "FranchiserID";
  		String TABLE_CID = "cid";
  		String TABLE_RATIO = "ratio";
  		String TABLE_STOCK = "stock";
  	    String TABLE_UNIT = "unit";
  	}
    
    /* 区域定义表 */
    public interface QueryRelatedAreaAckColumns extends BaseColumns {
        /**
         * Defines a single column of its own; the inherited _ID and _COUNT are the only other
         * names the interface offers.
         */
        String TABLE_RELATEDAREAID = "relatedAreaid";
    }

    /* 临时客户信息表 */
    public interface TempQueryShopItemAckColumns extends BaseColumns {
        /**
         * Parallels QueryShopItemAckColumns but is not a copy: it adds names such as
         * "customersysid", "franchisername" and "area", and uses "postalcode" where the other uses
         * "postcode". Moving data between the two tables needs a name-by-name mapping.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_CHANNELID = "channelid";
        String TABLE_CUSTOMERADDRESS = "customeraddress";
        String TABLE_CUSTOMERNAME = "customername";
        String TABLE_CUSTOMERCODE = "customercode";
        String TABLE_CUSTOMERSYSID = "customersysid";
        String TABLE_POLICYID = "policyid";
        String TABLE_RESPONSABLEMAN = "responsableman";
        String TABLE_FLAG = "flag";
        String TABLE_STRDELIVERID = "strdeliverid";
        String TABLE_STRFRANCHISERID = "strfranchiserid";
        String TABLE_STRCOMMODITYID = "strcommodityid";
        String TABLE_FRANCHISERNAME = "franchisername";
        String TABLE_S = "s";//id
        String TABLE_LINKMOBILE = "linkmobile";
        String TABLE_POSTALCODE = "postalcode";
        String TABLE_X = "x";//lon
        String TABLE_Y = "y";//lat
        String TABLE_BUSSINESSON = "bussinessno";//营业执照注册号
    	String TABLE_SHORTNAME = "shortname";
		String TABLE_BOSS = "boss";
    	String TABLE_CASHNUM = "cashnum";
    	String TABLE_CORPORATION = "corporation";
    	String TABLE_DEFINEAREA = "definearea";
    	String TABLE_BANK = "bank";
    	String TABLE_BANKACCOUNT = "bankaccount";
    	String TABLE_TAXNO = "taxno";
    	String TABLE_NOCOOPREASON = "nocoopreason";
    	String TABLE_COOPERATION = "cooperation";//是否有配送商
    	String TABLE_DELIVERNAME = "delivername"; //配送商名称
    	String TABLE_AREA = "area";//区域
    	String TABLE_AREAID = "areaid";
    	String TABLE_STREET = "street";
    	String TABLE_VT = "vt";
    	String TABLE_VISITFREG = "visitfreg";//拜访频率
    	String TABLE_VISITCYC = "visitcyc";
    	String TABLE_VISITCYCNUM = "visitcycnum";
    	String TABLE_STATE = "state";
    	String TABLE_POINTID = "pointid";//网点id
    	String TABLE_TYPE = "type";//客户增加类型
    	String  TABLE_LASTMEMO = "lastmemo";
    }
    
    /* 图片张数、ID表 */
    public interface PhotoIDColumns extends BaseColumns {
        /**
         * The names here are "event_flag" and "photoids", while PhotoMsgColumns uses "eventflag"
         * and "photoid"; the similar field names hide different column names.
         */
        String TABLE_VISITTIME= "visittime";
        String TABLE_VISITTYPE= "visittype";
        String TABLE_OBJID = "objid";
        String TABLE_PHOTOTYPE = "phototype";
        String TABLE_EVENT_FLAG = "event_flag";
        String TABLE_OTHERID = "otherid";
        String TABLE_PHOTOIDS = "photoids";
    }

    /**
     * Holds per-photo names, including a position pair ("lat", "lon") whose values match
     * QueryShopGPSColumns. TABLE_INDEX resolves to the upper-case "NO".
     */
    public interface PhotoMsgColumns extends BaseColumns {
        String TABLE_VISITTIME= "visittime";
        String TABLE_OBJID = "objid";
        String TABLE_VISITTYPE= "visittype";
        String TABLE_EVENTID = "eventid";
        String TABLE_ROUTEID = "routeid";
        String TABLE_OTHERID = "otherid";
        String TABLE_TIME = "time";
        String TABLE_REMARK = "remark";
        String TABLE_PICTYPE = "pictype";
        String TABLE_LAT = "lat";
        String TABLE_LON= "lon";
        String TABLE_INDEX = "NO";
        String TABLE_UPLOADID = "uploadid";
        String TABLE_ISFINISH = "isfinish";
        String TABLE_EVENT_FLAG = "eventflag";
        String TABLE_NAME = "name";
        String TABLE_PERCENT = "percent";
        String TABLE_OTHERFLAG = "otherflag";
        String TABLE_PHOTOID = "photoid";
        String TABLE_OTHER_ITEM = "otheritem";
        String TABLE_ISUPLOAD = "isupload";
    }

    /* 商品促销数据表 */
    public interface PromotionDataColumns extends BaseColumns {
        /**
         * Only "money" is added to the shop and visit pair; "money" also appears in
         * YLDisplayExecColumns and QueryYLDisplayColumns.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_MONEY = "money";
    }

    /* 备忘录 */
    public interface MemoManageColumns extends BaseColumns {
        /**
         * Unlike the per-visit interfaces, this one has no shop or visit name; rows are told apart
         * only by the inherited "_id".
         */
        String TABLE_CONTENT = "content";
        String TABLE_STATE = "state";
        String TABLE_STARTTIME = "starttime";
        String TABLE_ENDTIME = "endtime";
    }

    /* 商品报损表 */
    public interface CommodityReturnColumns extends BaseColumns{
        /**
         * The commodity name here is "commodityname", while KAShelfSKUColumns uses "commdityname";
         * TAABLE_SORTID keeps its name as written and holds "sortid".
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_COMMODITYID = "commdityid";
        String TABLE_BATCHNUMBER = "batchnumber";
        String TABLE_NUMBER = "number";
        String TABLE_REASON = "reason";
        String TABLE_TYPE = "type";
        String TABLE_COMMODITYNAME= "commodityname";
        String TAABLE_SORTID = "sortid";
    }

    /* 库存检查表 */
    public interface CheckStockColumns extends BaseColumns {
        /**
         * TABLE_PRODUCT_RESULT ("result") and TABLE_PRODUCT_UPLOAD_RESULT ("uploadresult") are
         * separate columns, and TABLE_ISMYSELFT_INPUT resolves to "ismyselfinput".
         */
        String TABLE_VISITTIME = "visittime";
        String TABLE_COMMODITYID = "commodityid";
        String TABLE_HASSTOCK = "hasstock";
        String TABLE_ISMYSELFT_INPUT = "ismyselfinput";
        String TABLE_PRODUCT_RESULT = "result";
        String TABLE_PRODUCT_UPLOAD_RESULT = "uploadresult";
    }

    /* 库存检查上传表 */
    public interface CheckStockUploadColumns extends BaseColumns {
        /**
         * Shares only "visittime" with CheckStockColumns; "isupload" and "endtime" hold the same
         * strings as in VisitedShopColumns.
         */
        String TABLE_VISITTIME = "visittime";
        String TABLE_CHECKNO = "checkno";
        String TABLE_CHECK_TYPE = "checktype";
        String TABLE_DELIVER_ID = "deliverid";
        String TABLE_STORE_HOUSE_ID = "storehouseid";
        String TABLE_ENDTIME = "endtime";
        String TABLE_ISUPLOAD = "isupload";
    }

    
    /* 商品盘点表*/
    public interface CommodityManageColumns extends BaseColumns{
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_COMMODITYID = "commdityid";
        /**
         * "stockbig" and "stocksmall" match AbnormityColumns, but this interface's
         * TABLE_COMMODITYID is "commdityid" while AbnormityColumns' is "commodityid", so the
         * commodity constant is not shared.
         */
        String TABLE_STOCKBIG = "stockbig";
        String TABLE_STOCKSMALL = "stocksmall";
        String TABLE_PRODUCEDATE = "producedate";
        String TABLE_BIGPRICE = "bigprice";
        String TABLE_SMALLPRICE = "smallprice";
        //是否有货
        String TABLE_HASSTORE = "hasstore";
        String TABLE_NUM = "num";
        String TABLE_PRICETYPE = "pricetype";
        String TABLE_ADVICE_PRICE_B = "adviceprice_b";
        String TABLE_ADVICE_PRICE_S = "adviceprice_s";

    }

    /* 价格管理表 */
    public interface PriceManageColumns extends BaseColumns {
        /**
         * Uses the same "commdityid" value as the other per-visit commodity interfaces, so one
         * constant name serves all of them.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_COMMODITYID = "commdityid";
        String TABLE_PRICE = "price";
        String TABLE_TYPE = "type";
    }

    /* 一次性数据表 */

    public interface OtherSingleThingsColumns extends BaseColumns {
        /**
         * Names generic slots ("objstring", "id1", "id2", "item1", "item2"); nothing here fixes
         * what each one holds, so the code that writes a row defines it.
         */
        String TABLE_VISITTIME = "visittime";
        String TABLE_OBJSTRING="objstring";
        String TABLE_NAME = "name";
        String TABLE_CONTENT = "content";
        String TABLE_ISCONFIRM = "isconfirm";
        String TABLE_ID1 = "id1";
        String TABLE_ID2 = "id2";
        String TABLE_ITEM1 = "item1";
        String TABLE_ITEM2= "item2";

    }

    /* 商品下单表*/  
    public interface SalesOrderColumns extends BaseColumns {
        /**
         * Carries three string-valued slots ("giftstring", "buystring", "other_giftstring") next
         * to the numeric ones. TABLE_DELIVERTYPE is the camel-case "deliverType", which differs
         * from the shop and channel interfaces.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_DELIVERID = "deliverid";
        String TABLE_FRANSHIERID = "franshierid";
        String TABLE_COMMODITYID = "commdityid";
        String TABLE_COMMODITYCODE = "commoditycode";
        String TABLE_NUM = "num";
        String TABLE_BIGPRICE = "bigprice";
        String TABLE_BIGNUM= "bignum";
        String TABLE_SMALLNUM = "smallnum";
        String TABLE_SMALLPRICE = "smallprice";
        String TABLE_LEVEL = "level";                   
        String TABLE_POLICYID = "policyid";           
        String TABLE_TYPE= "type";           
        String TABLE_DATE = "date";
        String TABLE_GIFTSTRING= "giftstring";  
        String TABLE_BUYSTRING = "buystring";     
        String TABLE_VISITTIME = "visittime";
        String TABLE_ISCHECK = "ischeck";
        String TABLE_BATCH = "batch";
        String TABLE_GIFT_BIGNUM = "giftbignum";
        String TABLE_GIFT_SMALLNUM = "giftsmallnum";
        String TABLE_ISCHECKSTOCK = "ischeckstock";
        String TABLE_DELIVERTYPE = "deliverType";//送货类型
        String TABLE_OTHER_GIFTSTRING = "other_giftstring";
    }

    /* 手机状态表 */
    public interface TelephoneStatusColumns extends BaseColumns {
        /**
         * TABLE_LOGINID resolves to "userid", not to a login-named column, so it names the same
         * column as the TABLE_USERID constants elsewhere.
         */
        String TABLE_LOGINID = "userid";
        String TABLE_LOGINTIME = "logintime";
        String TABLE_LOGINBAT = "loginbattery";
        String TABLE_LOGOUTTIME = "logouttime";
        String TABLE_LOGOUTBAT= "logoutbattery";
        String TABLE_UPLOGINTIME = "upLoginTime";

    }
    
    /* OrderPlan表*/
    public interface OrderPlanColumns extends BaseColumns {
        /**
         * "productdate" matches KAShelfSKUColumns but not the "producedate" of
         * CommodityManageColumns and AbnormityColumns; "lotnumber" matches ChangeCommodityColumns.
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME ="visittime";
        String TABLE_COMMODITYID = "commdityid";
        String TABLE_BIGNUM = "bignum";
        String TABLE_SMALLNUM = "smallnum";
        String TABLE_BIGPRICE = "bigprice";
        String TABLE_SMALLPRICE = "smallprice";
        String TABLE_PRODUCT_DATE = "productdate";
        String TABLE_LOT_NUMBER = "lotnumber";
        String TABLE_DESCRIBE = "describe";
    }

    /* RoadShow表*/
    public interface QueryRoadShowAckColums extends BaseColumns {
        /**
         * All values are capitalised ("PlanId", "Date", "Content"), so they differ from the
         * lower-case "planid" and "date" used elsewhere.
         */
        String  TABLE_PLANID = "PlanId";
        String  TABLE_DATE = "Date";
        String  TABLE_TIME = "Time";
        String  TABLE_ADDRESS = "Address";
        String  TABLE_DRIVER = "Driver";
        String  TABLE_MOBILE = "Mobile";
        String  TABLE_CONTENT = "Content";
    }

    /* LinkCollectPos表*/
    public interface LinkCollectPosColumns extends BaseColumns {
        /**
         * A one-column interface; "pos" is the same string as AddNewShopColumns.TABLE_POS.
         */
        String TABLE_POS = "pos";
    }

    /* MDBFMemoRecord表*/
    public interface MDBFMemoRecordColumns extends BaseColumns {
        /**
         * Pairs a type name with an info name on top of the shop and visit pair, so several memo
         * rows can exist for one visit, told apart by "_id" and "memorecordtype".
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME= "visittime";
        String TABLE_MEMO_RECORD_TYPE= "memorecordtype";
        String TABLE_MEMO_RECORD_INFO = "memorecordinfo";
    }
    
    //签到表
    public interface TimeManageColumns extends BaseColumns {
        String TABLE_DATE = "date";
        String TABLE_SIGNTIME = "signtime";
        /**
         * TABLE_SIGNPOS resolves to "singpos"; the value and the field name are spelled
         * differently, so copy the value exactly.
         */
        String TABLE_SIGNPOS = "singpos";
        String TABLE_SIGNTYPE = "signtype";
        String TABLE_ISUPLOAD= "isupload";
    }
    
  //Version表
    public interface TimeVersionColumns extends BaseColumns {
        /**
         * TABLE_IS_UPDATE holds "is_updata", and "beginNo" and "endNo" are camel case; each must
         * be used exactly as written.
         */
        String TABLE_DATA_TYPE = "data_type";
        String TABLE_TIME = "time";
        String TABLE_IS_UPDATE = "is_updata";
        String TABLE_TIME_TYPE = "time_type";
        String TABLE_ACK_TYPE = "ack_type";
        String TABLE_BEGIN_NO = "beginNo";
        String TABLE_END_NO = "endNo";
    }

    /* 评估表*/
    public interface PromotionerManageColumns extends BaseColumns {
        String TABLE_VISITTIME = "visittime";
        String TABLE_SHOPID = "shopid";
        String TABLE_TELNUM = "telnum";
        String TABLE_PERSONID = "personid";
        String TABLE_NAME = "name";
        String TABLE_TYPE = "type";
        String TABLE_WORKTIME = "worktime";
        String TABLE_GRADE= "grade";
        String TABLE_ENDTIME="endtime";
        String TABLE_STARTTIME= "starttime";
        /**
         * TABLE_DUTYTYPE is "dutytpye" and TABLE_COMMUNICATINN is "communication"; in both, the
         * value rather than the field name is the column name.
         */
        String TABLE_DUTYTYPE= "dutytpye";
        String TABLE_MONTHGOAL= "monthgoal";
        String TABLE_REMARK= "remark";
        String TABLE_STATUS = "status";
        String TABLE_COMMUNICATINN = "communication";
        String TABLE_ISKNOWSCHEME = "isknowscheme";//产品促销活动
        String TABLE_ISKNOWPRODUCT = "isknowproduct";
        String TABLE_ISPOSITIVE = "ispositive";
        String TABLE_OTHER = "other";
    }

    /* 促销员表*/
    public interface QueryPromotionerAckColumns extends BaseColumns {
        String TABLE_ID = "id";
        String TABLE_NAME = "name";
        String TABLE_TEL = "tel";
        String TABLE_TYPE = "type";
        String TABLE_WORKTIME = "worktime";
        /**
         * Uses "start_time" and "end_time" with underscores, while PromotionerManageColumns uses
         * "starttime" and "endtime"; the start and end constants of the two interfaces are not
         * interchangeable.
         */
        String TABLE_STARTTIME = "start_time";
        String TABLE_ENDTIME = "end_time";
        String TABLE_FLAG = "flag";
        String TABLE_READTYPE = "readtype";
        String TABLE_SHOPID = "shopid";
        String TABLE_DEL = "del";
       }

   /* KA货架SKU表 */
   public interface KAShelfSKUColumns extends BaseColumns {
       /**
        * Mirrors CommodityManageColumns' "hasstore" and CheckStockColumns' "result", but names the
        * commodity column "commdityname" and the price column plainly "price".
        */
       String TABLE_SHOPID = "shopid";
       String TABLE_VISITTIME = "visittime";
       String TABLE_COMMODITYID = "commdityid";       
       String TABLE_COMMODITYNAME = "commdityname";
       String TABLE_BIGNUM = "bignum";
       String TABLE_SMALLNUM = "smallnum";
       String TABLE_PRICE = "price";
       String TABLE_PRODUCT_DATE = "productdate";  
       String TABLE_HASSTORE="hasstore";       
       String TABLE_PRODUCT_RESULT = "result";
 }

    /* 文件表 */
    public interface QueryFileAckColumns extends BaseColumns {
        /**
         * "state" and "flag" here are plain names shared with many interfaces; what their values
         * mean is set by the code that fills the table.
         */
        String   TABLE_FILEID= "fileid";
        String TABLE_FILENAME = "filename";
        String TABLE_MODIFYTIME = "modifytime";
        String TABLE_STATE = "state";
        String TABLE_FLAG = "flag";
      }

    /* 公告信息表 */
    public interface QueryMsgNoticeAckColumns extends BaseColumns {
        /**
         * "begintime" and "endtime" hold the same strings as in DisplayRegisteColumns.
         */
        String TABLE_MESSAGEID = "messageid";
        String TABLE_TITLE = "title";
        String TABLE_INFO = "info";
        String TABLE_BEGINTIME = "begintime";
        String TABLE_ENDTIME = "endtime";
        String TABLE_STATE = "state";
     }

    /* 促销检查表 */
    public interface QueryPromotionCheckColumns extends BaseColumns {
        /**
         * Uses camel-case "shopId" and "visitId", unlike the lower-case "shopid" and "visittime"
         * of the earlier per-visit interfaces.
         */
        String   TABLE_SHOP_ID= "shopId";
        String TABLE_VISIT_ID = "visitId";
        String TABLE_CAMDETAIL_ID = "camDetailId";
        String TABLE_PROMOTION_NUMS = "promotionNums";
        String TABLE_PERFORMANCE_SCORE = "performanceScore";
        String TABLE_PERFORMANCE_TOTAL_SCORE = "performanceTotalScore";
      }
    
    /**
     * Keeps two separate date ranges, "exec_begin"/"exec_end" and "policy_begin"/"policy_end";
     * "displayid" has no underscore, unlike YLDisplayExecColumns.
     */
    public interface QueryYLDisplayColumns extends BaseColumns {
        String   TABLE_SHOPID= "shopid";
        String TABLE_DISPLAYID = "displayid";
        String TABLE_POLICYID = "policyid";
        String TABLE_STATE = "state";
        String TABLE_EXEC_BT = "exec_begin";
        String TABLE_EXEC_ET = "exec_end";
        String TABLE_TITLE = "title";
        String TABLE_COMMODITY = "commodity";
        String TABLE_GIFT_TYPE = "gifttype";
        String TABLE_DEMAND = "demand";
        String TABLE_POLICY_BT = "policy_begin";
        String TABLE_POLICY_ET = "policy_end";
        String TABLE_DISPLAY_DAY = "day";
        String TABLE_MONEY = "money";
        String TABLE_FLAG = "flag";
    }

    /**
     * Its "lat" and "lon" match PhotoMsgColumns, and "shopId" is in camel case.
     */
    public interface QueryShopGPSColumns extends BaseColumns {
         String TABLE_SHOP_ID = "shopId";
         String TABLE_LAT = "lat";      //纬度
         String TABLE_LON = "lon";      //经度
        
    }
    
    /**
     * TABLIE_SUK_NUM and TABLIE_POS_NUM keep their field names as written and resolve to "sukNum"
     * and "posNum"; "planid" and "personid" also occur in QuerySatrapPlanAckColumns.
     */
    public interface QueryCXVisitColumns extends BaseColumns {
        String  TABLE_PLAN_ID = "planid";            //计划ID
        String TABLE_SHOPID = "shopid";
        String  TABLE_STARTTIME = "starttime";     //开始时间
        String TABLE_STARTPOS = "startpos";  //开始位置
        String  TABLE_ENDTIME = "endtime";
        String TABLE_ENDPOS = "endpos";
        String TABLE_ISUPLOAD = "isupload";          //是否上传过
        String TABLE_MEMO = "memo";         //备注
        String TABLE_PERSONID = "personid";         //成员Id
        String TABLE_ISVISIT = "isvisit";           //是否访问过
        String TABLE_VISITTYPE = "visittype";
        String TABLIE_SUK_NUM = "sukNum"; 
        String TABLIE_POS_NUM = "posNum";
        String TABLE_SCORE = "score";
        String TABLE_TOTALSCORE = "totalscore";
        String TABLE_ATTR = "attr";                 //属性
    }
    
    /**
     * Has no shop column; "deliverid" takes its place, and the same string is used by the three
     * deliver detail interfaces below.
     */
    public interface QueryDeliverVisitColumns extends BaseColumns {
        String  TABLE_PLAN_ID = "planid";            //计划ID
        String  TABLE_STARTTIME = "starttime";     //开始时间
        String TABLE_STARTPOS = "startpos";  //开始位置
        String  TABLE_ENDTIME = "endtime";
        String TABLE_ENDPOS = "endpos";
        String TABLE_ISUPLOAD = "isupload";          //是否上传过
        String TABLE_ISVISIT = "isvisit";           //是否访问过
        String TABLE_VISITTYPE = "visittype"; 
        String TABLE_GOALSTR = "goal";
        String TABLE_PROVIDESTR = "provide";              
        String TABLE_STOCK = "stock";
        String TABLE_MARKET_MANAGE = "marketmanage";
        String TABLE_FINANCE_MANAGE = "financemanage";
        String TABLE_COMPLAINT_NUM = "complaintNum";
        String TABLE_PREDUE_NUM = "preDueNum"; 	
        String TABLE_COMPLAINT_DISPOSE = "complaintDispose";
        String TABLE_PREDUE_DISPOSE = "preDueDispose";
        String TABLE_INTERVIEW_SUGEST = "interviewSuggest";
        String TABLE_DELIVER_ID = "deliverid";
        String TABLE_DELIVERY = "delivery";
        String TABLE_DELIVER_SUGGEST = "deliverSuggest";
    }
    
    /**
     * The first five names are identical in this interface and the next two; only the last column
     * differs ("realstock", "preduenum", "complaintnum").
     */
    public interface QueryDeliverStockColumns extends BaseColumns {
        String TABLE_DELIVER_ID= "deliverid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_DELIVER_COMMODITYID = "commdityid";       
        String TABLE_STOCK_SCALENAME  = "scalename";
        String TABLE_STOCK_SKUTYPE = "skutype";
        String TABLE_STOCK_SYSSTOCK = "systock";
        String TABLE_STOCK_REALSTOCK = "realstock";
    }
    
    /**
     * Shares "deliverid", "visittime", "commdityid", "scalename" and "skutype" with the stock and
     * complaint interfaces, so one visit's rows can be looked up the same way in all three tables.
     */
    public interface QueryDeliverPreDueColumns extends BaseColumns {
        String TABLE_DELIVER_ID= "deliverid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_DELIVER_COMMODITYID = "commdityid";       
        String TABLE_STOCK_SCALENAME  = "scalename";
        String TABLE_STOCK_SKUTYPE = "skutype";
        String TABLE_PRE_DUE_NUM = "preduenum";
    }
    
    /**
     * Its "complaintnum" differs in case from QueryDeliverVisitColumns' "complaintNum", just as
     * "preduenum" differs from "preDueNum".
     */
    public interface QueryDeliverComplaintColumns extends BaseColumns {
        String TABLE_DELIVER_ID= "deliverid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_DELIVER_COMMODITYID = "commdityid";       
        String TABLE_STOCK_SCALENAME  = "scalename";
        String TABLE_STOCK_SKUTYPE = "skutype";
        String TABLE_COMPLAINT_NUM = "complaintnum";
    }
   
    /**
     * "franchiserID" differs in case from the "FranchiserID" of the franchiser interfaces;
     * "isupload" matches the visit interfaces.
     */
    public interface  QueryCalendarAckColumns extends  BaseColumns{
        String TABLE_CALENDARID = "calendarid";
        String TABLE_DATE = "date";
        String TABLE_TYPE = "type";
        String TABLE_FRANCHISERID = "franchiserID";
        String TABLE_ROUTE = "route";
        String TABLE_PEOPLENAME = "peoplename";
        String TABLE_PEOPLEID = "peopleid";
        String TABLE_ISUPLOAD = "isupload";
    }
    

    /**
     * Its "competitionid" and "competitionname" are the names reused by
     * CompetitionWorkerMsgColumns and, for the id, by the commodity interface below.
     */
    public interface QueryCompetitionAckColumns extends  BaseColumns{
        String TABLE_COMPETITIONID = "competitionid";
        String TABLE_COMPETITIONNAME = "competitionname";
        String TABLE_FLAG = "flag";
        String TABLE_BUSINESSNAME = "businessname";
    }

    /**
     * "id" is a column separate from the inherited "_id", and "competitionid" links to
     * QueryCompetitionAckColumns by name.
     */
    public interface QueryCompetitionCommodityAckColumns extends  BaseColumns{
        String TABLE_COMPETITIONID = "competitionid";
        String TABLE_ID = "id";
        String TABLE_NAME = "name";
        String TABLE_FLAG = "flag";
    }

    /**
     * Values are mostly capitalised, but "strcommoditydes" and "flag" are lower case and
     * "StrPromotionGiftdes" mixes both; copy each one exactly.
     */
    public interface QueryPolicyPromotionAckColumns  extends BaseColumns{
        String TABLE_PROMOTIONID = "PromotionID";
        String TABLE_SORTITEMS = "SortItems";
        String TABLE_TITLE = "Title";
        String TABLE_CONTENT = "Content";
        String TABLE_BEGINTIME = "BeginTime";
        String TABLE_ENDTIME = "EndTime";
        String TABLE_COMMODITYMODE = "CommodityMode";
        String TABLE_STRCOMMODITY = "StrCommodity";
        String TABLE_STRCOMMODITYDES = "strcommoditydes";
        String TABLE_GIFTTYPE = "GiftType";
        String TABLE_GIFTMODE = "GiftMode";
        String TABLE_STRFRANCHISER = "StrFranchiser";
        String TABLE_STRPROMOTIONGIFT = "StrPromotionGift";
        String TABLE_STRPROMOTIONGIFTDES = "StrPromotionGiftdes";
        String TABLE_GIFTLEVEL = "GiftLevel";
        String TABLE_GIFTITEM = "GiftItems";
        String TABLE_SORTITEMSCOUNT = "SortItemsCount";
        String TABLE_GIFTITEMSQUANTITY = "GiftItemsQuantity";
        String TABLE_GIFTITEMSSMALLQUANTITY = "GiftItemsSmallQuantity";
        String TABLE_STRCHANNEL = "StrChannel";
        String TABLE_FLAG = "flag";
        String TABLE_TYPE = "Type";
    }

    /**
     * 异常上报表
     */
    public interface AbnormityColumns extends BaseColumns {
        /**
         * Uses "commodityid", unlike the "commdityid" of CommodityManageColumns, even though both
         * share "producedate", "stockbig" and "stocksmall".
         */
        String TABLE_SHOPID = "shopid";
        String TABLE_VISITTIME = "visittime";
        String TABLE_TYPE = "type";
        String TABLE_COMMODITYID = "commodityid";
        String TABLE_PRODUCEDATE = "producedate";
        String TABLE_STOCKBIG = "stockbig";
        String TABLE_STOCKSMALL = "stocksmall";

    }

    /**
     * 阿里巴巴订单表
     */
    public interface AllibabaOrderColumns extends BaseColumns {
        /**
         * "visitId" and "shopId" are camel case, matching FeeExcuteColums, HelpDisplayToolColums
         * and PropertyCodeColums.
         */
        String TABLE_VISIT_ID = "visitId";
        String TABLE_SHOP_ID = "shopId";
        String TABLE_ORDERID = "orderid";
        String TABLE_ORDERTIME = "ordertime";
        String TABLE_EMPNUMBER = "empnumber";
    }

    /**
     * 阿里巴巴网络错误表
     */
    public interface AllibabaNetErrorColumns extends BaseColumns {
        String TABLE_VISIT_ID = "visitId";
        /**
         * TABLE_NET_ERROR resolves to "status", and TABLE_ERR_COUNT to "errcount".
         */
        String TABLE_NET_ERROR = "status";
        String TABLE_ERR_COUNT = "errcount";
    }

    /**
     * 费用执行表
     */
    public interface FeeExcuteColums extends BaseColumns {
        /**
         * Redeclares _ID with the same "_id" value as the inherited BaseColumns._ID. The local
         * field hides the inherited one, so FeeExcuteColums._ID refers to this field, and both
         * give the same string.
         */
        String _ID = "_id";
        String TABLE_VISIT_ID = "visitId";
        String TABLE_SHOP_ID = "shopId";
        String TABLE_POLICY_ID = "policyId";
        String TABLE_POLICY_NAME = "policyName";
        String TABLE_IS_EXCUTING = "isExcuting";
        String TABLE_SELECT_VALUE = "selectValue";
    }

    /**
     * 陈列辅助工具表
     */
    public interface HelpDisplayToolColums extends BaseColumns {
        /**
         * As in FeeExcuteColums, this _ID hides the inherited one with an equal value. TABLE_ID
         * ("id") is a further, separate column.
         */
        String _ID = "_id";
        String TABLE_VISIT_ID = "visitId";
        String TABLE_SHOP_ID = "shopId";
        String TABLE_ID = "id";
        String TABLE_NAME = "name";
        String TABLE_NUMS = "nums";
        String TABLE_IS_DISPLAY_TOOL = "isDisplayTool";
    }

    /**
     * 资产编码表
     */
    public interface PropertyCodeColums extends BaseColumns {
        /**
         * This local _ID also equals the inherited "_id", so rows are keyed under the same column
         * name as in every other interface.
         */
        String _ID = "_id";
        String TABLE_VISIT_ID = "visitId";
        String TABLE_SHOP_ID = "shopId";
        String TABLE_CODE = "code";
        String TABLE_HAND_CODE = "handCode";
        String TABLE_IS_SAME = "isSame";
    }
    
}
