/*
 * Defines the app's local SQLite schema and one shared way to reach it. Callers get the accessor
 * through getInstance, and every read or write goes through getDB, which opens a single static
 * SQLiteDatabase through the inner DatabaseHelper the first time it is needed. When the file is
 * missing, the helper's onCreate runs the CREATE strings held in this class, split into base,
 * visit and other groups. onUpgrade adds what later schema versions need. The helper's constructor
 * also deletes other database files from Constant.DATABASE_DIR. closeDB has to be the last call on
 * an accessor, because it discards the helper along with the connection.
 */
package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.worklog.WorklogManage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each table has a public TABLE_ name constant, which callers pass to insert, update, query and
 * delete. Beside it sits a package-private CREATE string that the create methods below execute.
 * The two must name the same table, or callers will address a table that onCreate never built.
 */
public class DatabaseAccessor {
	/**
	 * Private, and read only as the log tag for getDB's open attempts.
	 */
	private static String TAG = "[DatabaseAccessor]";
		
//业务基础资料信息
	/**
	 * 路线信息
	 */
	public static final String TABLE_BASIC_ROUTE = "table_basic_route";
	/**
	 * Every CREATE string uses IF NOT EXISTS, so running it against a file that already has the
	 * table does nothing and does not change the table's columns; a new column on an existing
	 * install needs an ALTER in onUpgrade. _id INTEGER PRIMARY KEY aliases SQLite's rowid, so the
	 * value insert returns is the new row's _id.
	 */
	final String CREATE_QUERYROUTEACK = "CREATE TABLE  IF NOT EXISTS table_basic_route "
		+ "(_id INTEGER PRIMARY KEY,weektype INTEGER,routeid INTEGER,strshopid TEXT,isvehiclego INTEGER,flag INTEGER,"
		+ "no INTEGER,date TEXT,datetime TEXT,type INTEGER,name TEXT,visitDate TEXT,dayId INTEGER,strvd TEXT)";
	
	/**
	 * 终端信息
	 */
	public static final String TABLE_BASIC_SHOP = "table_basic_shop";
	/**
	 * areaid is declared BIGINT, which SQLite maps to INTEGER affinity. That storage class holds
	 * signed values of up to 8 bytes, so ids beyond the Java int range fit here but must be read
	 * with Cursor.getLong rather than getInt.
	 */
	final String CREATE_QUERYSHOPITEMACK = "CREATE TABLE  IF NOT EXISTS table_basic_shop "
		+ "(_id INTEGER PRIMARY KEY,customercode TEXT,customername TEXT,shortname TEXT,shopid INTEGER,vt INTEGER,"
		+ "channelid INTEGER,policyid INTEGER,responsableman TEXT,linkmobile TEXT,customeraddress TEXT,strfranchiserid TEXT,"
		+ "strdeliverid TEXT,secondedeliver TEXT,delivertype INTEGER,strcommodityid TEXT,state INTEGER,iska INTEGER,"
		+ "katype INTEGER,s INTEGER,x INTEGER,flag INTEGER,areaid BIGINT,town_type INTEGER,bank TEXT,boss TEXT,"
		+ "postcode TEXT,tax TEXT,number TEXT,street TEXT,village TEXT,licence TEXT,tempshopid INTEGER,"
		+ "IsChannelModified INTEGER,is_second_deilver INTEGER,IsTakePhoto INTEGER,IsNewAddShop INTEGER,IsMonitorPoint INTEGER,"
		+ "CreateTime TEXT,LastSelfCheck TEXT,y INTEGER,isnewproduct INTEGER,katypeid INTEGER," +
				"kashoptypeid INTEGER,iscollectpos INTEGER,PrevSaled TEXT,MonthSaled TEXT,OperType INTEGER,"
		+ "CheckState INTEGER,CheckStateDes TEXT,ApplyId INTEGER,IsPotential INTEGER,operReason TEXT,isalibaba INTEGER)";
	
	/**
	 * 基础资料    品类信息
	 */
	public static final String TABLE_BASIC_COMMODITYSORT = "table_basic_commoditysort";
	final String CREATE_QUERYCOMMODITYSORTACK = "CREATE TABLE  IF NOT EXISTS table_basic_commoditysort "
		+ "(_id INTEGER PRIMARY KEY,sortname TEXT,sortid INTEGER,psortid INTEGER,flag INTEGER)";
	
	/**
	 * 基础资料   商品信息
	 */
	public static final String TABLE_BASIC_COMMODITY = "table_basic_commodity";
	/**
	 * Prices here are TEXT, so SQLite keeps them as strings. ORDER BY botprice compares them
	 * character by character and puts "10.5" before "9.0", so numeric sorting or sums need a CAST
	 * in the query.
	 */
	final String CREATE_QUERYBASICCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_basic_commodity "
		+ "(_id INTEGER PRIMARY KEY,commodityid INTEGER,sortid INTEGER,scalename TEXT,scaleid INTEGER,commodityname TEXT,"
		+ "nameid INTEGER,bots INTEGER,commoditycode TEXT,boxprice TEXT,botprice TEXT,unit TEXT,"
		+ "type INTEGER,barcode TEXT,channelprice TEXT,flag INTEGER,newproduct INTEGER)";
	
	
	/**
	 * 基础资料   DELIVER信息
	 */
	public static final String TABLE_BASIC_DELIVER = "table_basic_deliver";
	/**
	 * deliverid is an ordinary column, not a key, and no UNIQUE constraint stops two rows sharing
	 * it. Code that refreshes this table has to delete or update matching rows itself, or
	 * duplicates accumulate.
	 */
	final String CREATE_QUERYDELIVERACK = "CREATE TABLE  IF NOT EXISTS table_basic_deliver "
		+ "(_id INTEGER PRIMARY KEY,delivername TEXT,linkman TEXT,linkmobile TEXT,deliverid INTEGER,addr TEXT,"
		+ "shortname TEXT,channelid INTEGER,areaID INTEGER,franshierid INTEGER,type INTEGER,commodityids TEXT)";
	
	/**
	 * 基础资料  经销商信息
	 */
	public static final String TABLE_BASIC_FRANCHISER = "table_basic_franchiser";
	/**
	 * Column names mix cases, such as FranchiserID and channelID. SQLite resolves column names in
	 * SQL text without regard to case, so a selection on franchiserid still matches this column.
	 */
	final String CREATE_QUERYFRANCHISERACK = "CREATE TABLE  IF NOT EXISTS table_basic_franchiser "
		+ "(_id INTEGER PRIMARY KEY,LinkMan TEXT,shortname TEXT,responsableman TEXT,linkmobile TEXT,address TEXT,"
		+ "franchisername TEXT,strcommodityid TEXT,FranchiserID INTEGER,channelID INTEGER,areaID INTEGER,"
		+ "s INTEGER,x INTEGER,y INTEGER,flag INTEGER,stragencycommodity TEXT,level TEXT,msale INTEGER,isfinish INTEGER,orgType TEXT," +
				"enrollAddr TEXT,fwcGroupID INTEGER,fwcGroupName TEXT)";
	
	/**
	 * 基础资料  渠道信息
	 */
	public static final String TABLE_BASIC_CHANNELTYPE = "table_basic_channeltype";
	public static final String TABLE_BASIC_CHANNEL = "table_basic_channel";
	final String CREATE_QUERYCHANNELTYPEACK = "CREATE TABLE  IF NOT EXISTS table_basic_channeltype "
		+ "(_id INTEGER PRIMARY KEY,channeltypeid INTEGER,channeltypename TEXT,parentid INTEGER,codename TEXT)";
	/**
	 * used_num defaults to 0, so an insert whose ContentValues leaves it out stores 0 rather than
	 * NULL.
	 */
	final String CREATE_QUERYCHANNELACK = "CREATE TABLE  IF NOT EXISTS table_basic_channel "
		+ "(_id INTEGER PRIMARY KEY,channeltypeid INTEGER,channeldefine TEXT,channelid INTEGER,codename TEXT," +
				"DeliverType INTEGER,used_num INTEGER default 0,visitType INTEGER)";
	
	/**代码库表**/
	public static final String TABLE_BASIC_USERCODE = "table_basic_usercode";
	final String CREATE_QUERYITEMACK = "CREATE TABLE  IF NOT EXISTS table_basic_usercode "
	+ "(_id INTEGER PRIMARY KEY,id INTEGER,sn INTEGER,type1 TEXT,name TEXT,flag INTEGER)";
	
	/**基础资料促销员表*/
	public static final String TABLE_BASILC_PROMOTIONER = "table_basic_promotioner";
	final String CREATE_QUERYPROMOTIONERACK = "CREATE TABLE  IF NOT EXISTS table_basic_promotioner "
		+ "(_id INTEGER PRIMARY KEY,id INTEGER,name TEXT,shopid INTEGER,tel TEXT,type INTEGER,flag INTEGER,del INTEGER" +
				",readtype INTEGER,start_time TEXT,end_time TEXT,worktime TEXT)";
	
	/**竞争品牌表**/
	public static final String TABLE_BASIC_COMPETITION = "table_basic_competition";
	final String CREATE_QUERYCOMPETITIONACK = "CREATE TABLE  IF NOT EXISTS table_basic_competition "
		+ "(_id INTEGER PRIMARY KEY,competitionid INTEGER,competitionname TEXT,businessname TEXT,flag INTEGER)";
	
	/**竞争品牌商品表**/
	public static final String TABLE_BASIC_COMPETITIONCOMMODITY = "table_basic_competition_commodity";
	final String CREATE_QUERYCOMPETITIONCOMMODITYACK = "CREATE TABLE  IF NOT EXISTS table_basic_competition_commodity "
		+ "(_id INTEGER PRIMARY KEY,competitionid INTEGER,id INTEGER,flag INTEGER,name TEXT)";
	
	/**陈列报备**/
	public static final String TABLE_BASIC_DISPLAYREGISTE = "table_basic_display_registe";
	/**
	 * Its column list matches CREATE_DISPLAY_REGISTE for table_other_display_register column for
	 * column. Any change to one should be made to the other if rows are copied between the two
	 * tables.
	 */
	final String CREATE_QUERYDISPLAYREGISTEACK = "CREATE TABLE  IF NOT EXISTS table_basic_display_registe "
		+ "(_id INTEGER PRIMARY KEY,visittime TEXT,DisplayID INTEGER,rid INTEGER,Pos TEXT,ShopID INTEGER,flag INTEGER"
		+ ",ModeCode TEXT,Mode TEXT,GiftType INTEGER,State INTEGER,begintime TEXT,endtime TEXT,straward TEXT," +
				"StrMoney TEXT,score INTEGER,displaytype INTEGER,Demand TEXT,shelf_code TEXT,franchiser_id INTEGER," +
				"FranchiserName TEXT,Advice TEXT)";
	
	/**资料更新表**/
	public static final String TABLE_OTHER_QUERYFILE = "table_other_queryfile";
	final String CREATE_QUERYFILEACK = "CREATE TABLE  IF NOT EXISTS table_other_queryfile "
		+ "(_id INTEGER PRIMARY KEY,fileid INTEGER,flag INTEGER,modifytime TEXT,filename TEXT,state TEXT)";
	
	
	/**基础资料考勤日志表**/
	public static final String TABLE_BASIC_QUERYCALENDAR = "table_basic_querycalendar";
	/**
	 * isupload defaults to 0, so a row inserted without it stores 0 until a caller updates it.
	 */
	final String CREATE_QUERYCALENDARACK = "CREATE TABLE  IF NOT EXISTS table_basic_querycalendar "
		+ "(_id INTEGER PRIMARY KEY,franchiserID INTEGER,date TEXT,peoplename TEXT,route TEXT," +
				"calendarid INTEGER,peopleid INTEGER,isupload INTEGER default 0,type INTEGER)";
	
	/**基础资料 终端销增保持信息表**/
	public static final String TABLE_BASIC_SHOPSALE = "table_basic_shopsale";
	final String CREATE_QUERYSHOPSALEACK = "CREATE TABLE  IF NOT EXISTS table_basic_shopsale "
		+ "(_id INTEGER PRIMARY KEY,type INTEGER,ShopID INTEGER,LastMemo TEXT,LastOrder TEXT,LastPromotion TEXT,LastStock TEXT,"
		+ "LastMatter TEXT,LastOrderTime TEXT,LastSKU TEXT,UnOrderSKU TEXT,LastSixTimesAvgOrder TEXT," +
				"LastPrimary TEXT,LastPlanOrder TEXT,LastVisitTime TEXT,LastPhoneOrder TEXT,LastCheck TEXT," +
				"LastMajorGoods TEXT,SaleCommodity TEXT)";
	
	/**基础资料 计划表**/
	public static final String TABLE_BASIC_SATRAPPLAN = "table_basic_satrapplan";
	/**
	 * Some CREATE strings are static and others are instance fields. All of them are compile-time
	 * constants read by this class's create methods, so the modifier has no effect on when they
	 * are available.
	 */
	final static String CREATE_QUERYSATRAPPLAN_TABLE = "CREATE TABLE IF NOT EXISTS table_basic_satrapplan " +
			"(_id INTEGER PRIMARY KEY,planid INTEGER,type INTEGER,personid INTEGER,name TEXT,atrr INTEGER," +
			"flag INTEGER,isvisit INTEGER,visitedcount INTEGER,visitedroute TEXT,time TEXT,route TEXT)";
	
	/**基础资料 供货商SKU表**/
	public static final String TABLE_BASIC_DELIVERSKU = "table_basic_deliversku";
	final static String CREATE_QUERYDELIVERSKU_TABLE = "CREATE TABLE IF NOT EXISTS table_basic_deliversku " +
			"(_id INTEGER PRIMARY KEY,id INTEGER,skutype TEXT,scalename TEXT,flag INTEGER,systock INTEGER)";
	
	/**基础资料 计划终端表**/
	public static final String TABLE_BASIC_SATRAPSHOP = "table_basic_satrapshop";
	final static String CREATE_QUERYSATRAPSHOP_TABLE = "CREATE TABLE IF NOT EXISTS table_basic_satrapshop " +
			"(_id INTEGER PRIMARY KEY,customername TEXT,shortname TEXT,shopid INTEGER,channelid INTEGER,Policyid INTEGER," +
			"responsableman TEXT,linkmobile TEXT,customeraddress TEXT,strfranchiserid TEXT,strdeliverid TEXT," +
			"peoplename TEXT,channeltype INTEGER,linkage INTEGER,area TEXT,phone TEXT,havevisited INTEGER," +
			"plan_visit INTEGER,visitcyc INTEGER,visitcycnum INTEGER,visitfreg INTEGER,state INTEGER," +
			"s INTEGER,x INTEGER,y INTEGER,flag INTEGER)";
	
	/**基础资料 陈列活动表**/
	public static final String TABLE_OTHER_QUERY_YL_DISPLAY = "table_other_query_yl_display";
	final String CREATE_QUERY_YL_DISPLAY = "CREATE TABLE  IF NOT EXISTS table_other_query_yl_display "
		+ "(_id INTEGER PRIMARY KEY,displayid INTEGER,policyid INTEGER,shopid INTEGER,"
		+ "title TEXT,demand TEXT,commodity TEXT,gifttype INTEGER," +
				"money TEXT,day INTEGER,policy_begin TEXT,policy_end TEXT," +
				"exec_begin TEXT,exec_end TEXT,state INTEGER,flag INTEGER)";
	
	/**基础资料 路展表**/
	public static final String TABLE_BASIC_ROADSHOW = "table_basic_roadshow";
	final String CREATE_YL_QUERYROADSHOW_TABLE = "CREATE TABLE  IF NOT EXISTS table_basic_roadshow " +
			"(_id INTEGER PRIMARY KEY,PlanId INTEGER,Date TEXT," +
			"Address TEXT,Time TEXT,Driver TEXT,Mobile TEXT,Content TEXT)";

	
	/**基础资料会议账号**/
	public static final String TABLE_OTHER_QUERYMEETINGACCOUNT = "table_other_querymeetingaccount";
	final String CREATE_QUERYMEETINGACCOUNTACK = "CREATE TABLE  IF NOT EXISTS table_other_querymeetingaccount "
		+ "(_id INTEGER PRIMARY KEY,crmUserId INTEGER,flag INTEGER,userId INTEGER,Password TEXT,"
		+ "loginName TEXT,PersonName TEXT,Mobile TEXT,Email TEXT,alpha TEXT,OrgId INTEGER)";
	/**基础资料  组织机构**/
	public static final String TABLE_BASIC_GROUP = "table_basic_group";
	final String CREATE_QUERYGROUPACK = "CREATE TABLE  IF NOT EXISTS table_basic_group "
		+ "(_id INTEGER PRIMARY KEY,ParentId INTEGER,flag INTEGER,Level INTEGER,Name TEXT,OrgId INTEGER)";
	
	/**基础资料   助陈工具**/
	public static final String TABLE_BASIC_HELP_DISPLAY_TOOL = "table_basic_help_display_tool";
	final String CREATE_BASIC_HELP_DISPLAY_TOOL = "CREATE TABLE  IF NOT EXISTS table_basic_help_display_tool"
		+ " (_id INTEGER PRIMARY KEY,id INTEGER,name TEXT)";
	
	/**
	 * Table name for CREATE_COMMODITY_MANAGE_MSG further down, which createVisitTableByExecSQL
	 * runs.
	 */
	public static final String TABLE_WORK_COMMODITYMANAGE = "table_work_commodity_manage";
	/**
	 * Table name for CREATE_COMMODITYRETURN_TABLE just below. It is a different table from
	 * TABLE_WORK_RETURNCOMMODITY (table_work_return_commodity), which has its own columns, so the
	 * two constants are not interchangeable.
	 */
	public static final String TABLE_WORK_COMMODITYRETURN = "table_work_commodityreturn";
	
	/**退货商品表**/
	final String CREATE_COMMODITYRETURN_TABLE = "CREATE TABLE IF NOT EXISTS table_work_commodityreturn " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER," +
			"sortid INTEGER,commdityid INTEGER,commodityname TEXT,batchnumber TEXT," +
			"number TEXT,reason TEXT,type INTEGER)";
		
//业务工作信息
	/**已拜访的终端信息**/
	public static final String TABLE_BASIC_VISITEDSHOP = "table_basic_visitedshop";
	/**
	 * startpos and endpos are BLOB columns. Callers write and read them as byte arrays through
	 * ContentValues.put(String, byte[]) and Cursor.getBlob, and the schema does not fix their
	 * layout.
	 */
	static final String CREATE_VISITEDSHOP_TABLE = "CREATE TABLE IF NOT EXISTS table_basic_visitedshop (_id INTEGER PRIMARY KEY," +
			"deliverid INTEGER,isupload INTEGER,starttime TEXT,endtime TEXT,franchiserid INTEGER,hasorder INTEGER,visittype INTEGER," +
			"jumpexcuse TEXT,startpos BLOB,endpos BLOB,remark TEXT,istemp INTEGER,newshopid INTEGER,display TEXT,memo TEXT," +
			"isselfcheck INTEGER,shopid INTEGER,routeid INTEGER,userid INTEGER)";
	
	/**拜访、到岗记录**/
	public static final String TABLE_WORK_VISITRECORD =  "table_work_visitrecord";
	final String CREATE_VISIT_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS table_work_visitrecord " +
			"(_id INTEGER PRIMARY KEY,date TEXT," +
			"shotname TEXT,time TEXT,visittype TEXT)";
	
	/**照片信息**/
	public static final String TABLE_WORK_PHOTO =  "table_work_photo";
	/**
	 * isfinish and isupload default to 0, so a new photo row stores 0 in both until it is updated.
	 * lat and lon have INTEGER affinity: a value of 39.9 cannot become an integer without loss and
	 * is kept as REAL, while 40.0 is stored as the integer 40.
	 */
	static final String CREATE_PHOTO_MSG = "CREATE TABLE IF NOT EXISTS table_work_photo " +
			"(_id INTEGER PRIMARY KEY,NO INTEGER,visittime TEXT,photoid INTEGER,"
			+ "uploadid TEXT,time TEXT,name TEXT,eventflag INTEGER," +
			"eventid INTEGER,lat INTEGER,lon INTEGER,objid INTEGER,otheritem TEXT," +
			"otherid INTEGER,pictype INTEGER,percent INTEGER,isfinish INTEGER default 0," +
			"isupload INTEGER default 0,remark TEXT,otherflag TEXT,visittype INTEGER,routeid INTEGER)";

	
	/**照片Id列表**/
	public static final String TABLE_WORK_PHOTOID =  "table_work_photoid";
	final String CREATE_PHOTOID_TABLE = "CREATE TABLE  IF NOT EXISTS table_work_photoid " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT," +
			"event_flag INTEGER,photoids TEXT,phototype INTEGER,objid INTEGER," +
			"otherid INTEGER,visittype INTEGER)";

	/**竞争品牌信息**/
	public static final String TABLE_WORK_COMPETITION = "table_work_competition";
	/**
	 * promotionprice and specialprice are INTEGER while price is TEXT, so within one row these
	 * values are read with different Cursor getters.
	 */
	final static String CREATE_COMPETITION_MSG = "CREATE TABLE IF NOT EXISTS table_work_competition" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,brandid INTEGER,brandname TEXT,promotionprice INTEGER,specialprice INTEGER," +
			"promotiontype TEXT,promotiontypeid INTEGER,serialid INTEGER,serialname TEXT,othercontent TEXT,other INTEGER" +
			",present INTEGER,price TEXT,sotck TEXT,content TEXT,level TEXT,unit TEXT,memo TEXT,sale_mode INTEGER,shopid INTEGER)";
	
	/**订货计划**/
	public static final String TABLE_WORK_ORDERPLAN = "table_work_orderplan";
	/**
	 * bignum and smallnum are TEXT here and in the other order and stock tables. Quantities
	 * therefore come back as strings and must be parsed before any arithmetic.
	 */
	final static String CREATE_ORDERPLAN_MSG = "CREATE TABLE IF NOT EXISTS table_work_orderplan" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER,commdityid INTEGER,bignum TEXT,smallnum TEXT)";
	
	/**价格**/
	public static final String TABLE_WORK_PRICEMANAGE= "table_work_price_manage";
	final static String CREATE_PRICEMANAGE_MSG = "CREATE TABLE IF NOT EXISTS table_work_price_manage" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER,commdityid INTEGER,price TEXT,type INTEGER)";
	
	public static final String TABLE_WORK_PROMOTIONERMANAGE = "table_work_promotioner_manage";
	final static String CREATE_PROMOTIONEREMANAGE_MSG = "CREATE TABLE IF NOT EXISTS table_work_promotioner_manage" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER,personid INTEGER,name TEXT,telnum TEXT,type INTEGER" +
			",starttime TEXT,endtime TEXT,worktime TEXT,grade TEXT,communication TEXT,other TEXT,dutytpye INTEGER," +
					"ispositive INTEGER,isknowproduct INTEGER,isknowscheme INTEGER,monthgoal TEXT,remark TEXT,status INTEGER)";
	
	public static final String TABLE_WORK_RETURNCOMMODITY = "table_work_return_commodity";
	final static String CREATE_RETURNCOMMODITY_TABLE = "CREATE TABLE IF NOT EXISTS table_work_return_commodity" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER," +
			"productdate TEXT,lotnumber TEXT,commdityid INTEGER,describe TEXT,bigprice TEXT,smallprice TEXT," +
			"bignum TEXT,smallnum TEXT)";
	
	public static final String TABLE_WORK_CHANGECOMMODITY = "table_work_change_commodity";
	final static String CREATE_CHANGECOMMODITY_TABLE = "CREATE TABLE IF NOT EXISTS table_work_change_commodity" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER," +
			"lotnumber TEXT,commdityid1 INTEGER,bignum1 TEXT,commdityid2 INTEGER," +
			"bignum2 TEXT,smallnum1 TEXT,smallnum2 TEXT,date1 TEXT,date2 TEXT )";
	
	public static final String TABLE_WORK_CHECK_STOCK = "table_work_check_stock";
	/**
	 * This table and the upload-check table below are created at the end of
	 * createOtherTableByExecSQL, not with the other visit tables.
	 */
	final String CREATE_TABLE_CHECKSTOCK = "CREATE TABLE IF NOT EXISTS table_work_check_stock" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,commodityid INTEGER," +
			"ismyselfinput INTEGER default 0,hasstock INTEGER,result TEXT,uploadresult TEXT )";
	
	/**库房盘点**/
	public static final String TABLE_WORK_UPLOAD_CHECK_STOCK = "table_work_upload_check_stock";
	final String CREATE_TABLE_UPLOAD_CHECKSTOCK = "CREATE TABLE IF NOT EXISTS table_work_upload_check_stock" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,checkno TEXT,isupload INTEGER default 0," +
			"storehouseid INTEGER,deliverid INTEGER,checktype INTEGER,endtime TEXT )";
	
	public static final String TABLE_WORK_KA_SHELFSKU = "table_work_kashelfsku";
	final static String CREATE_KA_SHELFSKU_TABLE = "CREATE TABLE IF NOT EXISTS table_work_kashelfsku" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER," +
			"commdityid INTEGER,commdityname TEXT,bignum TEXT,smallnum TEXT," +
			"price TEXT,hasstore INTEGER,result TEXT,productdate TEXT)";
	
	public static final String TABLE_WORK_SALESORDER = "table_work_sales_order";
	/**
	 * ischeckstock and ischeck default to 0, so an order row inserted without them stores 0 for
	 * both.
	 */
	final static String CREATE_SALESORDER_TABLE = "CREATE TABLE IF NOT EXISTS table_work_sales_order" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER," +
			"commdityid INTEGER,commoditycode TEXT,bignum TEXT,smallnum TEXT," +
			"giftbignum TEXT,giftsmallnum TEXT,policyid INTEGER,num INTEGER," +
			"buystring TEXT,giftstring TEXT,other_giftstring TEXT,level INTEGER,bigprice TEXT," +
			"smallprice TEXT,date TEXT,batch TEXT,type INTEGER,franshierid INTEGER," +
			"deliverid INTEGER,deliverType INTEGER,ischeckstock INTEGER default 0,ischeck INTEGER default 0)";
	
	/**商品管理，保质期异常信息**/
	public static final String TABLE_WORK_ABNORMITY = "table_work_abnormity";
	final String CREATE_ABNORMITY_MSG = "CREATE TABLE  IF NOT EXISTS table_work_abnormity " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT," +
			"commodityid INTEGER,producedate TEXT,shopid INTEGER," +
			"stockbig TEXT,stocksmall TEXT,type TEXT)";
	
	/**商品管理，商品服务信息**/
	final String CREATE_COMMODITY_MANAGE_MSG = "CREATE TABLE  IF NOT EXISTS table_work_commodity_manage " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT," +
			"commdityid INTEGER,producedate TEXT,shopid INTEGER," +
			"stockbig TEXT,stocksmall TEXT,num TEXT,adviceprice_b TEXT," +
			"adviceprice_s TEXT,smallprice TEXT,hasstore TEXT,pricetype INTEGER,bigprice TEXT)";
	
	/**供货商拜访计划表**/
	public static final String TABLE_WORK_DELIVER_VISIT = "table_work_deliver_visit";
	/**
	 * Holds BLOB positions like table_basic_visitedshop, plus a set of TEXT answer fields. isvisit
	 * and visittype have no default, so they are NULL unless the insert supplies them.
	 */
	final String CREATE_DELIVER_VISIT_TABLE = "CREATE TABLE IF NOT EXISTS table_work_deliver_visit " +
			"(_id INTEGER PRIMARY KEY,isupload INTEGER,planid INTEGER," +
			"deliverid INTEGER,starttime TEXT,startpos BLOB,endtime TEXT," +
			"endpos BLOB,deliverSuggest TEXT,provide TEXT,goal TEXT," +
			"delivery TEXT,stock TEXT,preDueNum TEXT,preDueDispose TEXT," +
			"complaintNum TEXT,complaintDispose TEXT,interviewSuggest TEXT,marketmanage TEXT,financemanage TEXT," +
					"visittype INTEGER,isvisit INTEGER)";
		
	/**ct访销计划**/
	public static final String TABLE_OTHER_CXGOVISIT = "table_other_ct_visit_msg";
	final String CREATE_CX_VISIT_TABLE = "CREATE TABLE IF NOT EXISTS " +
		"table_other_ct_visit_msg (_id INTEGER PRIMARY KEY,isupload INTEGER,attr INTEGER,planid INTEGER,personid INTEGER," +
		"shopid INTEGER,starttime TEXT,startpos BLOB,endtime TEXT," +
		"endpos BLOB,score TEXT,sukNum INTEGER,posNum INTEGER," +
		"memo TEXT,isvisit INTEGER,visittype INTEGER)";
	
	
	/**商品管理,供货商供货服务**/
	public static final String TABLE_WORK_DELIVER_STOCK= "table_work_deliver_stock_msg";
	final String CREATE_DELIVER_STOCK_MSG= "CREATE TABLE IF NOT EXISTS table_work_deliver_stock_msg" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,commdityid INTEGER,deliverid INTEGER,skutype TEXT," +
					"scalename TEXT,systock INTEGER,realstock INTEGER)";
	
	/**商品管理,供货商稽核表**/
	public static final String TABLE_WORK_DELIVER_STOCK_PRE_DUE= "table_work_deliver_pre_due";
	final String CREAT_DELIVER_PRE_DUE_MSG = "CREATE TABLE IF NOT EXISTS table_work_deliver_pre_due" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,commdityid INTEGER,deliverid INTEGER,skutype TEXT," +
					"scalename TEXT,preduenum INTEGER)";
	/**商品管理投诉管理**/
	public static final String TABLE_WORK_DELIVER_STOCK_COMPLAINT= "table_work_deliver_complaint";
	final String CREAT_DELIVER_COMPLAINT_MSG= "CREATE TABLE IF NOT EXISTS table_work_deliver_complaint" +
			" (_id INTEGER PRIMARY KEY,visittime TEXT,commdityid INTEGER,deliverid INTEGER,skutype TEXT," +
					"scalename TEXT,complaintnum INTEGER)";
	
	
	
	/**已拜访终端核查信息表**/
	public static final String TABLE_WORK_SHOPCOMMUNICATION =  "table_work_shop_communication";
	/**
	 * ismaintain defaults to 1, unlike the 0 defaults elsewhere, so a row inserted without it
	 * stores 1.
	 */
	final static String CREATE_SHOPCOMMUNICATION_MSG = "CREATE TABLE IF NOT EXISTS " +
			"table_work_shop_communication (_id INTEGER PRIMARY KEY,visittime TEXT," +
			"shopid INTEGER,ismaintain INTEGER default 1,item TEXT,result TEXT)";
	
	
	/**已拜访终端销增保持推广费用表**/
	public static final String TABLE_WORK_PROMOTIONDATA =  "table_work_promotion_data";
	final static String CREATE_PROMOTIONDATA_MSG = "CREATE TABLE IF NOT EXISTS " +
			"table_work_promotion_data (_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER,money TEXT)";
	
	
	/**竞争对手促销员表**/
	public static final String TABLE_WORK_COMPETITIONWORKER = "table_work_competition_worker";
	final static String CREATE_COMPETITIONWORKER_MSG = "CREATE TABLE IF NOT EXISTS table_work_competition_worker " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT," +
			"shopid INTEGER,competitionid INTEGER,competitionname TEXT,workermsg TEXT)";
	
	/**费用执行**/
	public static final String TABLE_WORK_FEE_EXCUTE = "table_work_fee_excute";
	final String CREATE_FEE_EXCUTE = "CREATE TABLE  IF NOT EXISTS table_work_fee_excute " +
			"(_id INTEGER PRIMARY KEY,policyId INTEGER,policyName TEXT,isExcuting INTEGER," +
			"selectValue INTEGER,visitId TEXT,shopId INTEGER)";
	
	/**陈列管理辅助信息**/
	public static final String TABLE_WORK_HELP_DISPLAY_TOOL = "table_work_help_display_tool";
	final String CREATE_HELP_DISPLAY_TOOL = "CREATE TABLE  IF NOT EXISTS table_work_help_display_tool " +
		"(_id INTEGER PRIMARY KEY,id INTEGER,isDisplayTool INTEGER,name TEXT,nums INTEGER,visitId TEXT,shopId INTEGER)";

	
	public static final String TABLE_WORK_TEMP_SHOPITEM = "table_work_temp_shopitem";
	/**
	 * Its column set differs from table_basic_shop's: it has postalcode and taxno where that table
	 * has postcode and tax, plus columns such as corporation and pointid. Copying a row between
	 * the two tables therefore needs an explicit column mapping.
	 */
	final String CREATE_TEMPQUERYSHOPITEMACK = "CREATE TABLE  IF NOT EXISTS table_work_temp_shopitem " +
			"(_id INTEGER PRIMARY KEY,customercode TEXT,customername TEXT,shortname TEXT,shopid INTEGER,vt INTEGER,channelid INTEGER,policyid INTEGER," +
			"responsableman TEXT,corporation TEXT,linkmobile TEXT,customeraddress TEXT,pointid INTEGER," +
			"strfranchiserid TEXT,strdeliverid TEXT,franchisername TEXT,delivername TEXT,strcommodityid TEXT," +
			"type INTEGER,area TEXT,cooperation INTEGER,nocoopreason TEXT,visitcyc INTEGER," +
			"visitcycnum INTEGER,visitfreg INTEGER,definearea TEXT,cashnum INTEGER,state INTEGER," +
			"s INTEGER,x INTEGER,flag INTEGER,areaid INTEGER,customersysid INTEGER," +
			"bank TEXT,boss TEXT,postalcode TEXT,taxno TEXT,bankaccount TEXT," +
			"street TEXT,bussinessno TEXT,lastmemo TEXT,y INTEGER)";
	
	public static final String TABLE_WORK_TEMP_ARRANGE_SHOPITEM = "table_work_temp_arrange_shopitem";
	final String CREATE_TEMP_ARRANGE_QUERYSHOPITEMACK = "CREATE TABLE IF NOT EXISTS " +
			"table_work_temp_arrange_shopitem (_id INTEGER PRIMARY KEY,shopname TEXT," +
			"shopid INTEGER,weekday INTEGER,s INTEGER,x INTEGER,y INTEGER)";
	
	public static final String TABLE_WORK_LINKCOLLECTPOS = "table_work_link_pos_msg";
	final static String CREATE_LINKCOLLECTPOS_TABLE = "CREATE TABLE IF NOT EXISTS table_work_link_pos_msg " +
			"(_id INTEGER PRIMARY KEY,pos BLOB)";
	
	public static final String TABLE_OTHER_MSG_NOTICE = "table_other_msg_notice";
	final String CREATE_MSG_NOTICE_TABLE = "CREATE TABLE IF NOT EXISTS table_other_msg_notice " +
			"(_id INTEGER PRIMARY KEY,messageid INTEGER,title TEXT," +
			"info TEXT,begintime TEXT,endtime TEXT,state INTEGER)";
	
	/**单项事件**/
	public static final String TABLE_OTHER_SINGLE_THINGS = "table_other_single_things";
	final String CREATE_OTHER_SINGLE_THINGS = "CREATE TABLE  IF NOT EXISTS table_other_single_things " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT,name TEXT,objstring TEXT,isconfirm INTEGER," +
			"content TEXT,item1 TEXT,item2 TEXT,id1 INTEGER,id2 INTEGER)";
	
		
	/**考勤管理**/
	public static final String TABLE_WORK_TIME_MANAGE = "table_work_time_manage";
	final String CREATE_TIME_MANAGE = "CREATE TABLE  IF NOT EXISTS table_work_time_manage " +
			"(_id INTEGER PRIMARY KEY,date TEXT,signtype INTEGER," +
			"signtime TEXT,singpos BLOB,isupload INTEGER)";
	
	/**新建门店措施表**/
	public static final String TABLE_WORK_ADD_NEWSHOP = "table_work_add_newshop";
	/**
	 * submit_flag defaults to 0. ismodify and isjoinroute have no default and are NULL if the
	 * insert leaves them out.
	 */
	final static String CREATE_ADDNEWSHOP_TABLE = "CREATE TABLE IF NOT EXISTS table_work_add_newshop " +
			"(_id INTEGER PRIMARY KEY,shopid INTEGER,next_shopid INTEGER,prev_shopid INTEGER,opertype INTEGER," +
			"ismodify INTEGER,isjoinroute INTEGER,submit_flag INTEGER default 0,pos TEXT,time TEXT,routeid INTEGER,ApplyId INTEGER,userid INTEGER)";
	
//陈列
	/**陈列资源信息**/
	public static final  String TABLE_OTHER_YL_DISPLAY = "table_other_yl_display";
	final String CREATE_YL_DISPLAY_TABLE= "CREATE TABLE IF NOT EXISTS table_other_yl_display (_id INTEGER PRIMARY KEY," +
			"visittime TEXT,shopid INTEGER,display_id INTEGER," +
			"startdate TEXT,enddate TEXT,money TEXT,state INTEGER)";
	
	/**陈列登记**/
	public static final String TABLE_OTHER_DISPLAY_REGISTE = "table_other_display_register";
	final String CREATE_DISPLAY_REGISTE = "CREATE TABLE  IF NOT EXISTS table_other_display_register " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT,DisplayID INTEGER,rid INTEGER,Pos TEXT,ShopID INTEGER,flag INTEGER," +
			"ModeCode TEXT,Mode TEXT,GiftType INTEGER,State INTEGER,begintime TEXT,endtime TEXT,straward TEXT," +
			"StrMoney TEXT,score INTEGER,displaytype INTEGER,Demand TEXT,shelf_code TEXT,franchiser_id INTEGER," +
			"FranchiserName TEXT,Advice TEXT)";
	
	
	
	
	
	
	
	//以下为MDBF表的创建
	/**访销首页-门店辅助信息**/
	public static final  String TABLE_WORK_MDBF_MEMORECORD = "table_work_mdbf_memorecord";
	final String CREATE_MDBF_MEMORECORD= "CREATE TABLE  IF NOT EXISTS table_work_mdbf_memorecord " +
			"(_id INTEGER PRIMARY KEY,visittime TEXT,shopid INTEGER," +
			"memorecordtype TEXT,memorecordinfo TEXT)";
	
	/**备忘录**/
	public static final String TABLE_WORK_MEMO_MANAGE = "table_work_memomanage";
	final static String CREATE_MEMOMANAGE_TABLE = "CREATE TABLE IF NOT EXISTS table_work_memomanage " +
			"(_id INTEGER PRIMARY KEY,starttime TEXT,endtime TEXT," +
			"content TEXT,state TEXT)";
	
	
	public static final String TABLE_WORK_ALLIBABA_NET_ERROR = "table_work_allibaba_net_error";
	final String CREATE_TABLE_ALLIBABA_NET_ERROR = "CREATE TABLE IF NOT EXISTS " +
			"table_work_allibaba_net_error (_id INTEGER PRIMARY KEY,visitId TEXT," +
			"status TEXT,errcount INTEGER)";
	
	/**业务员时间表**/
	public static final String TABLE_WORK_TIMEVERSION = "table_work_timeversion";
	final static String CREATE_TIMEVERSION = "CREATE TABLE IF NOT EXISTS table_work_timeversion " +
			"(_id INTEGER PRIMARY KEY,data_type TEXT,ack_type TEXT," +
			"beginNo INTEGER,endNo INTEGER,is_updata INTEGER,time TEXT,time_type INTEGER)";
	
	
	public static final String TABLE_WORK_TELEPHONESTATUS = "table_work_telephonestatus";
	final static String CREATE_TELEPHONESTATUS = "CREATE TABLE IF NOT EXISTS " +
			"table_work_telephonestatus (_id INTEGER PRIMARY KEY,userid INTEGER," +
			"upLoginTime TEXT,logintime TEXT,loginbattery INTEGER," +
			"logouttime TEXT,logoutbattery INTEGER)";

	
	/**开始阿里提报**/
	public static final String TABLE_WORK_SHOP_GPS = "table_work_shop_gps";
	/**
	 * lat and lon are declared DOUBLE, which gives REAL affinity, so coordinates keep their
	 * fractional part. This differs from the INTEGER lat and lon in table_work_photo.
	 */
	final String CREATE_TABLE_SHOP_GPS = "CREATE TABLE IF NOT EXISTS table_work_shop_gps (" +
			"_id INTEGER PRIMARY KEY,shopId INTEGER,lat DOUBLE,lon DOUBLE)";
	
	public static final String TABLE_WORK_ALLIBABA_ORDER = "table_work_allibaba_order";
	final String CREATE_TABLE_ALLIBABA_ORDER = "CREATE TABLE IF NOT EXISTS table_work_allibaba_order (" +
			"_id INTEGER PRIMARY KEY,visitId TEXT,shopId INTEGER,orderid TEXT,ordertime TEXT,empnumber TEXT)";

	public static final String TABLE_WORK_PROMOTION_CHECK = "table_work_promotion_check";
	final String CREATE_TABLE_PROMOTION_CHECK = "CREATE TABLE IF NOT EXISTS table_work_promotion_check (" +
			"_id INTEGER PRIMARY KEY,visitId TEXT,shopId INTEGER,camDetailId INTEGER," +
			"promotionNums INTEGER,performanceTotalScore INTEGER,performanceScore TEXT)";
	
	
	/**
	 * 以下用于数据库更新
	 */
	private final int DATABASE_VER = 2;
	/**
	 * File name of the one database the helper keeps; it is passed to SQLiteOpenHelper together
	 * with DATABASE_VER. If this name changes, the next DatabaseHelper constructor asks
	 * Context.deleteDatabase to remove the previous file when it is listed in
	 * Constant.DATABASE_DIR and ends in db. Its rows are not carried over, and onCreate builds the
	 * new file. DATABASE_VER, currently 2, is compared with the version stored in the file: a
	 * higher value runs onUpgrade, and a lower one makes SQLiteOpenHelper's default onDowngrade
	 * throw.
	 */
	private final String DATABASE_NAME = "ZWTKX_YX001_COM_ANDROID23_V2.2.5.88.db";
	
	/**
	 * Created lazily by getInstance and dropped by clearInstance.
	 */
	private static DatabaseAccessor instance;
	/**
	 * Static, so the open connection outlives any single accessor. clearInstance leaves it open,
	 * and a new accessor's getDB returns it for as long as it is still open.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Set once in the constructor and nulled by closeDB. getDB opens the database through it, so
	 * after closeDB this accessor can no longer reopen: getDB only logs the failure and returns
	 * null.
	 */
	private DatabaseHelper databaseHelper;	
	
	/**
	 * Private, so getInstance is the only way to build one. Building the helper here already runs
	 * the file cleanup in DatabaseHelper's constructor, before any database is opened.
	 */
	private DatabaseAccessor(CrmApplication context) {
		databaseHelper = new DatabaseHelper(context);
		
	}
	
	/**
	 * Returns the existing accessor when there is one and ignores the context passed in. Only the
	 * first call, or the first call after clearInstance, uses context to build the helper.
	 */
	public static DatabaseAccessor getInstance(CrmApplication context) {
		if(null == instance) {
			instance = new DatabaseAccessor(context);
		}
		return instance;
	}
	
	/**
	 * Only forgets the accessor; it closes neither the static db nor the helper, and the context
	 * argument is not used. The next getInstance builds a new accessor and helper, which runs the
	 * file cleanup again.
	 */
	public static void clearInstance(CrmApplication context) {
		if(null != instance) {
			instance = null;
		}
	}
	
	/**
	 * Reports state without opening anything. It returns true before the first getDB, after
	 * closeDB, and once the handle has been closed by any other path.
	 */
	public boolean isClose(){
		if(db == null || !db.isOpen()){
			return true;
		}
		return false;
	}
	
	/*
	 * 取数据库的真实方法
	 */
	
	
	public SQLiteDatabase getDB() {
		// The handle is static and opened lazily, so every caller shares one connection until
		// closeDB. If opening throws, the exception is logged and db keeps its previous value:
		// null, or a closed handle. insert, update, query and delete then fail on that value.
		if(db == null || !db.isOpen()) {
			Log.i(TAG, "create db");
			try {
				// getWritableDatabase creates the file and calls onCreate when the file is
				// missing, or calls onUpgrade when its stored version is below DATABASE_VER,
				// before it returns.
				db = databaseHelper.getWritableDatabase();
			} catch (Exception e) {
				Log.e(TAG, "open db failed", e);
			
			}			
		}		
		return db;
	}
	
	/**
	 * Closes the shared connection and then the helper, and nulls both so that isClose reports
	 * true. Because the helper is gone, this is the last step for this accessor: use clearInstance
	 * and then getInstance before touching the database again.
	 */
	public void closeDB() {
		if(db != null) {
			db.close();
			db = null;
		}
		if(databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	
	/**
	 * Returns the new row's _id, or -1 when SQLiteDatabase.insert fails. nullColumeBack names a
	 * column to set to NULL when values is empty, because SQLite cannot insert a row with no
	 * columns.
	 */
	public long insert(String table, String nullColumeBack, ContentValues values) {
		return getDB().insert(table, nullColumeBack, values);
	}
	
	/**
	 * The affected-row count from SQLiteDatabase.update is discarded. A null whereClause updates
	 * every row in the table.
	 */
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		getDB().update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * Builds the where clause by joining each key=value pair of params with AND, with no bound
	 * arguments. Values go into the SQL text as given, so a text match must carry its own quotes,
	 * as in "'v1'". For example, {shopid=12, flag=1} gives "shopid=12 AND flag=1", in HashMap
	 * iteration order. An empty map gives an empty clause, which places no condition on the rows.
	 */
	public void update(String table, ContentValues values, HashMap<String,String> params) {
		StringBuilder sb=new StringBuilder();
		for ( Map.Entry<String, String> entry : params.entrySet() ) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			// The key is also concatenated unchanged, so it must be an exact column name. A null
			// value appends the text null, producing col=null, which matches no row in SQL.
			sb.append(entry.getKey()+"="+entry.getValue());
		}
		
		getDB().update(table, values, sb.toString(), null);
	}
	
	/**
	 * Passes its arguments straight to SQLiteDatabase.query on the shared connection. The caller
	 * owns the returned Cursor and must close it.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy){
        return getDB().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * The deleted-row count is discarded. A null whereClause deletes every row in the table.
	 */
	public void delete(String table, String whereClause, String[] whereArgs) {
		getDB().delete(table, whereClause, whereArgs);
	}


	/**
	 * A non-static inner class, so it reads the outer accessor's DATABASE_NAME and DATABASE_VER
	 * and calls the outer create methods from onCreate.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(CrmApplication context) {
			// super only records the name and version. Nothing is opened until getDB calls
			// getWritableDatabase.
			super(context, DATABASE_NAME, null, DATABASE_VER);
			// 删除数据库目录下其它名称的数据库文件
			File files = new File(Constant.DATABASE_DIR);
			if(files != null && files.exists()) {
				// listFiles returns null when the path is not a directory or cannot be read, which
				// the next check guards against.
				File[] fileList = files.listFiles();
				if(fileList != null && fileList.length != 0) {
					for(File file : fileList) {
						String name = file.getName();
						// Keeps the current DATABASE_NAME and deletes every other name ending in
						// db. For example, old.db is deleted but old.db-journal is not. Matching
						// is on the suffix alone, so any name ending in those two letters
						// qualifies, with or without a dot.
						if(!name.equals(DATABASE_NAME) && name.endsWith("db")) {
							WorklogManage.saveWorklog(0, 0, "Del database:" + file.getName(), 1);
							// Each removal is written to the work log first.
							// Context.deleteDatabase then removes the file by name, resolved
							// against the app's database path.
							context.deleteDatabase(file.getName());
						}
					}
				}				
			}
			
		}
		
		/**
		 * Runs only when the file has no schema yet, inside the transaction SQLiteOpenHelper opens
		 * for it. If any statement throws, the whole creation rolls back and the exception reaches
		 * getDB, which logs it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TIMEVERSION);
			db.execSQL(CREATE_TELEPHONESTATUS);
			
			// The order of these groups does not affect the result, since no statement depends on
			// another table already existing.
			createBaseTableByExecSQL(db);
			createVisitTableByExecSQL(db);
			createOtherTableByExecSQL(db);

		}

		/**
		 * oldVersion is the version stored in the file. The cases have no break, so a file at
		 * version 1 runs case 1 and then every later case. A new version should add its case in
		 * ascending order, also without a break, so that each step runs for any older file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			switch (oldVersion){ 
			case 1:				
				// This statement must stay identical to the one in createBaseTableByExecSQL, so
				// that a file upgraded from version 1 ends up with the same table as a newly
				// created file.
				db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_yl_promotion (_id INTEGER PRIMARY KEY," +
						"BeginTime TEXT,Combo_Min TEXT,Commodity TEXT,Content TEXT," +
						"EndTime TEXT,YL_Gift TEXT,Other_Gift TEXT,GiftMode INTEGER," +
						"LevelNum INTEGER,PromotionID INTEGER,StrChannel TEXT," +
						"StrFranchiser TEXT,Title TEXT,TotalMoney TEXT,PutMoney TEXT," +
						"ApproveMoney TEXT,flag INTEGER)");
				
			// Version 2 is the current DATABASE_VER, so nothing runs from here. The next schema
			// change would put its steps under this case.
			case 2:
				
			default:
				break;
			} 

		}

	}
	
	/**
	 * Some tables, such as table_basic_policydisplay and table_basic_district, are defined here
	 * only by inline SQL and have no TABLE_ name constant. Code that uses them must spell the
	 * table name itself.
	 */
	private void createBaseTableByExecSQL(SQLiteDatabase db) {
		db.execSQL(CREATE_QUERYROUTEACK);
		db.execSQL(CREATE_QUERYSHOPITEMACK);
		db.execSQL(CREATE_QUERYCOMMODITYSORTACK);
		db.execSQL(CREATE_QUERYBASICCOMMODITYACK);
		db.execSQL(CREATE_QUERYDELIVERACK);
		db.execSQL(CREATE_QUERYFRANCHISERACK);
		db.execSQL(CREATE_QUERYCHANNELTYPEACK);
		db.execSQL(CREATE_QUERYCHANNELACK);
		db.execSQL(CREATE_QUERYITEMACK);
		db.execSQL(CREATE_QUERYPROMOTIONERACK);
		db.execSQL(CREATE_QUERYCOMPETITIONACK);
		db.execSQL(CREATE_QUERYCOMPETITIONCOMMODITYACK);
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_basic_policydisplay (_id INTEGER PRIMARY KEY," +
				"displayid INTEGER,title TEXT,strchannel TEXT,strfranchiser TEXT,endtime TEXT,strcommodity TEXT," +
				"demand TEXT,begintime TEXT,payflag INTEGER,displaydays INTEGER,gifttype INTEGER,totalshops INTEGER," +
				"straward TEXT,money INTEGER,leavingshop INTEGER,registerDeadLine TEXT,approved_shop_num INTEGER," +
				"approved_money TEXT,display_mode TEXT,put_shop INTEGER,total_money TEXT,put_money TEXT," +
				"displayCode TEXT,remark TEXT)");
		db.execSQL(CREATE_QUERYDISPLAYREGISTEACK);
		db.execSQL(CREATE_QUERYCALENDARACK);
		db.execSQL(CREATE_QUERYSHOPSALEACK);
		db.execSQL(CREATE_QUERYSATRAPPLAN_TABLE);
		db.execSQL(CREATE_QUERYDELIVERSKU_TABLE);
		db.execSQL(CREATE_QUERYSATRAPSHOP_TABLE);
		db.execSQL(CREATE_QUERY_YL_DISPLAY);
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_basic_district (_id INTEGER PRIMARY KEY," +
				"areaname TEXT,areaid BIGINT,areatype INTEGER,parentid BIGINT,postcode TEXT,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_shop_commodity (_id INTEGER PRIMARY KEY," +
				"shopid INTEGER,commodity TEXT)");
		
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_basic_instockasset (_id INTEGER PRIMARY KEY," +
				"AssetId INTEGER,AssetType INTEGER,AssetNo TEXT)");
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_basic_manasset (_id INTEGER PRIMARY KEY," +
				"AssetId INTEGER,AssetApply INTEGER,CheckStatus INTEGER,AssetType INTEGER,AssetNo TEXT," +
				"AssetStatus INTEGER,AssetSafe INTEGER,ShopId INTEGER,ShopName TEXT,ContractNo TEXT," +
				"BeginDate TEXT,EndDate TEXT,Deposit TEXT,DepositId INTEGER,DepositType TEXT,DepositTypeId INTEGER," +
				"HasReceipt INTEGER,PhotoIds TEXT,LocalAdd INTEGER,Remark TEXT)");
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_basic_asset_repair (_id INTEGER PRIMARY KEY," +
				"VisitTime TEXT,RepairId INTEGER,ApplyDate TEXT,AssetApply INTEGER,AssetId INTEGER," +
				"AssetNo TEXT,Problem TEXT,RepairAddress TEXT,AddressDetail TEXT,RepairMan TEXT,Tel TEXT," +
				"RepairTime TEXT,RepairStatus INTEGER,Reason TEXT,PhotoIds TEXT,ChangeAssetId INTEGER," +
				"BackBillNo TEXT,LocalChange INTEGER,RepairContent TEXT)");
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_work_assetstatus_change (_id INTEGER PRIMARY KEY," +
				"VisitTime TEXT,RepairId INTEGER,ApplyDate TEXT,AssetApply INTEGER,AssetId INTEGER," +
				"AssetNo TEXT,Problem TEXT,RepairAddress TEXT,AddressDetail TEXT,RepairMan TEXT,Tel TEXT," +
				"RepairTime TEXT,RepairStatus INTEGER,Reason TEXT,PhotoIds TEXT,ChangeAssetId INTEGER," +
				"BackBillNo TEXT,RepairContent TEXT)");
		db.execSQL(CREATE_QUERYGROUPACK);
		db.execSQL(CREATE_YL_QUERYROADSHOW_TABLE);
		db.execSQL(CREATE_QUERYMEETINGACCOUNTACK);
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_yl_promotion (_id INTEGER PRIMARY KEY," +
				"BeginTime TEXT,Combo_Min TEXT,Commodity TEXT,Content TEXT," +
				"EndTime TEXT,YL_Gift TEXT,Other_Gift TEXT,GiftMode INTEGER," +
				"LevelNum INTEGER,PromotionID INTEGER,StrChannel TEXT," +
				"StrFranchiser TEXT,Title TEXT,TotalMoney TEXT,PutMoney TEXT," +
				"ApproveMoney TEXT,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_group_person (_id INTEGER PRIMARY KEY," +
				"personid INTEGER,name TEXT,orgid INTEGER,post TEXT,manager TEXT,managerid INTEGER,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_shopsku_target (_id INTEGER PRIMARY KEY," +
				"gradeid INTEGER,channelid INTEGER,milkpet INTEGER,milkpetfifteen INTEGER,milktp INTEGER," +
				"porridge INTEGER,porridgecan INTEGER,porridgejp INTEGER,coffeecan INTEGER,coffeepet INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_shopselfcheck (_id INTEGER PRIMARY KEY," +
				"shopid INTEGER,lastselfcheck TEXT,milkpetactual INTEGER,milkpetfifiteenactual INTEGER," +
				"milktpactual INTEGER,porridgecanactual INTEGER,porridgeactual INTEGER,porridgjpeactual INTEGER," +
				"coffeecanactual INTEGER,coffeepetactual INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_shopsku_limit (_id INTEGER PRIMARY KEY," +
				"milkpet INTEGER,milktp INTEGER,milktpfifteen INTEGER,porridgecan INTEGER,porridge INTEGER," +
				"coffeecan INTEGER,coffeepet INTEGER,porridgejp INTEGER)");
		
		
		db.execSQL(CREATE_QUERYFILEACK);
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_selfinfo (_id INTEGER PRIMARY KEY," +
				"ID INTEGER,name TEXT,mobile TEXT,classcode TEXT,groupname TEXT,groupid INTEGER,post TEXT," +
				"empnumber TEXT,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_kasystem (_id INTEGER PRIMARY KEY," +
				"id INTEGER,kaname TEXT,kaid INTEGER,katype TEXT,katypeid INTEGER,customertype TEXT,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_systemcode (_id INTEGER PRIMARY KEY," +
				"type TEXT,value TEXT,ID TEXT,sn TEXT,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_workperformance (_id INTEGER PRIMARY KEY," +
				"type INTEGER,target TEXT,amount TEXT,rate TEXT,newshopcount TEXT,describe TEXT,flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_kashelfsku (_id INTEGER PRIMARY KEY," +
				"kasysid INTEGER,channelid INTEGER,commodityid INTEGER,flag INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_commodity_price_range (_id INTEGER PRIMARY KEY," +
				"commodityid INTEGER,boxbuymin_sec TEXT,boxbuymax_sec TEXT,boxsellmin_sec TEXT,boxsellmax_sec TEXT," +
				"boxbuymin TEXT,boxbuymax TEXT,boxsellmin TEXT,boxsellmax TEXT,botsellmin TEXT,botsellmax TEXT," +
				"flag INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_commodity_saled_max (_id INTEGER PRIMARY KEY," +
				"shopid INTEGER,commodityid TEXT,SaleRecord TEXT,flag INTEGER)");
		
		db.execSQL(CREATE_BASIC_HELP_DISPLAY_TOOL);
		// 参数设置
		db.execSQL("CREATE TABLE IF NOT EXISTS table_basic_parameter_setting (_id INTEGER PRIMARY KEY," +
				"type TEXT,value TEXT,flag INTEGER)");
	}
	
	/**
	 * Creates many tables whose rows carry visittime or visitId together with shopid. Only _id is
	 * a key, so a visit's rows are found by selecting on those columns.
	 */
	private void createVisitTableByExecSQL(SQLiteDatabase db) {
		db.execSQL(CREATE_MDBF_MEMORECORD);
		db.execSQL(CREATE_VISIT_RECORD_TABLE);
		db.execSQL(CREATE_PHOTO_MSG);
		db.execSQL(CREATE_PHOTOID_TABLE);
		db.execSQL(CREATE_COMPETITION_MSG);
		db.execSQL(CREATE_ORDERPLAN_MSG);
		db.execSQL(CREATE_PRICEMANAGE_MSG);
		db.execSQL(CREATE_PROMOTIONEREMANAGE_MSG);
		db.execSQL(CREATE_RETURNCOMMODITY_TABLE);
		db.execSQL(CREATE_CHANGECOMMODITY_TABLE);
		db.execSQL("CREATE TABLE IF NOT EXISTS table_work_check_store (_id INTEGER PRIMARY KEY," +
				"visittime TEXT,shopid INTEGER,commdityid INTEGER,commdityname TEXT,bignum TEXT,smallnum TEXT," +
				"gobadbignum TEXT,gobadsmallnum TEXT,competesmallnum TEXT,competebignum TEXT,productcode TEXT," +
				"price TEXT,hasstore INTEGER,result TEXT,productdate TEXT,bpromotion INTEGER,prostartdate TEXT," +
				"proendtdate TEXT )");
		db.execSQL(CREATE_KA_SHELFSKU_TABLE);
		db.execSQL(CREATE_SALESORDER_TABLE);
		db.execSQL(CREATE_ABNORMITY_MSG);
		db.execSQL(CREATE_COMMODITY_MANAGE_MSG);
		db.execSQL(CREATE_VISITEDSHOP_TABLE);
		db.execSQL(CREATE_DELIVER_STOCK_MSG);
		db.execSQL(CREAT_DELIVER_PRE_DUE_MSG);
		db.execSQL(CREAT_DELIVER_COMPLAINT_MSG);
		db.execSQL(CREATE_DELIVER_VISIT_TABLE);
		db.execSQL(CREATE_CX_VISIT_TABLE);
		db.execSQL(CREATE_SHOPCOMMUNICATION_MSG);
		db.execSQL(CREATE_PROMOTIONDATA_MSG);
		db.execSQL(CREATE_COMPETITIONWORKER_MSG);
		db.execSQL(CREATE_COMMODITYRETURN_TABLE);
		db.execSQL(CREATE_YL_DISPLAY_TABLE);
		db.execSQL(CREATE_OTHER_SINGLE_THINGS);
		db.execSQL(CREATE_DISPLAY_REGISTE);
		
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_work_check_request (_id INTEGER PRIMARY KEY," +
				"recordid INTEGER,shopid INTEGER,checkrequest TEXT,checkdate TEXT,checkperson TEXT,checkscore TEXT)");
		db.execSQL("CREATE TABLE  IF NOT EXISTS table_work_save_check_request (_id INTEGER PRIMARY KEY," +
				"visittime TEXT,recordid INTEGER,shopid INTEGER,feedbacktype INTEGER,improvedes TEXT,unimprovedes TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_visit_price_collect (_id INTEGER PRIMARY KEY," +
				"visittime TEXT,shopid INTEGER,commodityid INTEGER,boxbuyprice TEXT,promotionprice TEXT," +
				"boxsellprice TEXT,botsellprice TEXT)");
		
		
		db.execSQL(CREATE_TABLE_SHOP_GPS);
		db.execSQL(CREATE_TABLE_ALLIBABA_ORDER);
		db.execSQL(CREATE_TABLE_ALLIBABA_NET_ERROR);
		
	}
	
	/**
	 * Creates the remaining tables. It ends with the property-code, service commodity and
	 * stock-check tables, whose CREATE strings are declared after this method; as compile-time
	 * constants they are available regardless of where they are declared.
	 */
	private void createOtherTableByExecSQL(SQLiteDatabase db) {
		db.execSQL(CREATE_ADDNEWSHOP_TABLE);
		db.execSQL(CREATE_TEMPQUERYSHOPITEMACK);
		db.execSQL(CREATE_TEMP_ARRANGE_QUERYSHOPITEMACK);
		db.execSQL(CREATE_LINKCOLLECTPOS_TABLE);		
		db.execSQL(CREATE_MSG_NOTICE_TABLE);
		db.execSQL(CREATE_TIME_MANAGE);
		db.execSQL(CREATE_MEMOMANAGE_TABLE);
		db.execSQL("CREATE TABLE IF NOT EXISTS table_work_yl_checkshop (_id INTEGER PRIMARY KEY," +
				"checktype INTEGER,shopid INTEGER,visitid TEXT,milkpet INTEGER,milkpetfiteen INTEGER,milktp INTEGER," +
				"porridgecan INTEGER,porridge INTEGER,porridgejp INTEGER,coffeecan INTEGER,coffeepet INTEGER," +
				"displayexecution TEXT,pricecom TEXT,posmbrandcom INTEGER,posmpricecom INTEGER,milkagetree INTEGER," +
				"milkage INTEGER,porridgeagetree INTEGER,porridgeage INTEGER,coffeeagetree INTEGER,coffeeage INTEGER," +
				"require TEXT,ispush INTEGER,channelid INTEGER,collectprice TEXT,score TEXT,isasset INTEGER,isdisplay INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_work_ka_checkshop (_id INTEGER PRIMARY KEY," +
				"shopid INTEGER,visitid TEXT,displayinfo TEXT,occupancyinfo TEXT,require TEXT,ispush INTEGER," +
				"channelid INTEGER,checktype INTEGER,isasset INTEGER,isdisplay INTEGER)");
		// FormUserSetting has no TABLE_ constant and, unlike every other table here, no table_
		// prefix.
		db.execSQL("CREATE TABLE  IF NOT EXISTS FormUserSetting (_id INTEGER PRIMARY KEY,type TEXT,value TEXT)");
		db.execSQL(CREATE_HELP_DISPLAY_TOOL);
		db.execSQL(CREATE_FEE_EXCUTE);
		db.execSQL(CREATE_TABLE_PROMOTION_CHECK);
		db.execSQL(CREATE_TABLE_PROPERTYCODE);
		
		db.execSQL(CREATE_TABLE_WORK_SERVICE_COMMODITYSORT);
		db.execSQL(CREATE_TABLE_WORK_SERVICE_COMMODITY);
		db.execSQL(CREATE_TABLE_CHECKSTOCK);
		db.execSQL(CREATE_TABLE_UPLOAD_CHECKSTOCK);

	}
	
	
	//固定资产编号
	public static final String TABLE_WORK_PROPERTYCODE = "table_work_property_code";
	final String CREATE_TABLE_PROPERTYCODE = "CREATE TABLE  IF NOT EXISTS table_work_property_code "+"(_id INTEGER PRIMARY KEY," +
															"code TEXT,isSame INTEGER,handCode TEXT,visitId TEXT," +
															"shopId INTEGER)";
	/**
	 * 服务开单表
	 */
	public static final String TABLE_WORK_SERVICE_COMMODITYSORT = "table_work_service_commoditysort";
	public static final String TABLE_WORK_SERVICE_COMMODITY = "table_work_service_commodity";
	/**
	 * Has the same five columns as table_basic_commoditysort, so a base row can be copied here
	 * column for column.
	 */
	final String CREATE_TABLE_WORK_SERVICE_COMMODITYSORT = "CREATE TABLE  IF NOT EXISTS " +
																					"table_work_service_commoditysort (_id INTEGER PRIMARY KEY," +
																					"sortname TEXT,sortid INTEGER,psortid INTEGER,flag INTEGER)";
	/**
	 * Takes a subset of table_basic_commodity's columns, with no price or barcode columns, and
	 * adds quantity as DOUBLE (REAL affinity) and productindate.
	 */
	final String CREATE_TABLE_WORK_SERVICE_COMMODITY = "CREATE TABLE  IF NOT EXISTS table_work_service_commodity" +
																			" (_id INTEGER PRIMARY KEY," +
																			"commodityid INTEGER," +
																			"sortid INTEGER,scalename TEXT," +
																			"scaleid INTEGER,commodityname TEXT," +
																			"nameid INTEGER,commoditycode TEXT," +
																			"quantity DOUBLE,productindate TEXT)";
	
}
