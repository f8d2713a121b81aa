package com.zenvotec.crm.common;

import android.os.Environment;

import com.zenvotec.crm.yinlu.R;

/**
 * 常量:文件目录和主菜单功能表
 */
public class Constant {

	// 目录(以"_DIR"结尾且非根目录的都带"/")
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath();
	public static final String CRM_DIR = ROOT_DIR + "/zenvotec";
	public static final String SYS_DIR = Environment.getDataDirectory().getPath() + "/data/com.zenvotec.crm.yinlu";
	public static final String DATABASE_DIR = SYS_DIR + "/databases/";
	public static final String FILE_DIR = CRM_DIR + "/file/";
	public static final String FILE_IMAGE_DIR = CRM_DIR + "/image/";
	public static final String CHECK_IMAGE_DIR = CRM_DIR + "/checkimage/";
	public static final String FILE_LOG_DIR = CRM_DIR + "/log/";
	public static final String LOG_DB_DIR = CRM_DIR + "/logdb/";
	public static final String FILE_UPDATE_DIR = CRM_DIR + "/update/";
	public static final String SYS_UPDATE_DIR = CRM_DIR + "/sysupdate/";
	public static final String MAP_DIR = CRM_DIR + "/map/";
	public static final String FILE_DISTRICT_DIR = CRM_DIR + "/district/";
	public static final String FILE_VISITED_DIR = CRM_DIR + "/visited/";
	public static final String FILE_LOAD_IMAGE_DIR = CRM_DIR + "/loadimage/";

	// table_other_single_things 的 name 类型
	public static final String[] typeName = {"竞品", "陈列", "促销", "价格", "库存", "订单", "备忘", "当日数据", "照片地址"};

	// 主菜单:权限码、名称、图标、界面类,按同一下标对应
	public static final String[] fuctionString = {
		"M_JGBF", "M_YL_KAXC", "M_YL_WBBF", "M_LSBF", "M_YL_XTBF", "M_YL_SCCF", "M_YL_PSSBF", "M_YL_SDZF",
		"M_YL_QYCF", "M_YL_QYXF", "M_CXJC", "M_GJYJ", "M_ZLWH", "M_XZMD", "M_SCMD", "M_KQ",
		"M_GZJH", "M_BWL", "M_YJCX", "M_DDCX", "M_GZJX", "M_HY", "M_KCPD", "M_ZCGL",
		"M_BFXG", "M_LYC", "M_CHECK_SERVER", "M_YL_HXYXB"};

	public static final String[] fuctionName = {
		"门店拜访", "KA巡查", "外包拜访", "临时拜访", "协同拜访", "市场巡查", "经销商拜访", "终端登记",
		"区域巡查", "区域协访", "促销检查", "改进意见", "资料维护", "新增门店", "删除门店", "考勤",
		"工作计划", "备忘管理", "业绩查询", "订单查询", "工作绩效", "会议", "库存盘点", "资产管理",
		"拜访效果", "路演", "服务器检测", "零小宝订货"};

	public static final Integer[] fuctionImage = {
		R.drawable.menu_jgbf, R.drawable.menu_yl_kaxc, R.drawable.menu_yl_wbbf, R.drawable.menu_lsbf,
		R.drawable.menu_yl_xtbf, R.drawable.menu_yl_sccf, R.drawable.menu_yl_pssbf, R.drawable.menu_yl_sdzf,
		R.drawable.menu_yl_qycf, R.drawable.menu_yl_qyxf, R.drawable.menu_cxjc, R.drawable.menu_gjyj,
		R.drawable.menu_zlwh, R.drawable.menu_xzmd, R.drawable.menu_scmd, R.drawable.menu_kq,
		R.drawable.menu_gzjh, R.drawable.menu_bwl, R.drawable.menu_yjcx, R.drawable.menu_ddcx,
		R.drawable.menu_gzjx, R.drawable.menu_hy, R.drawable.menu_kcpd, R.drawable.menu_zcgl,
		R.drawable.menu_bfxg, R.drawable.menu_lyc, R.drawable.menu_check_server, R.drawable.menu_yl_hxyxb};

	public static final String[] packetName = {
		"com.zenvotec.crm.visit.calendar.VisitCalendarActivity",
		"com.zenvotec.crm.visit.calendar.VisitCalendarActivity",
		"com.zenvotec.crm.visit.calendar.VisitCalendarActivity",
		"com.zenvotec.crm.visit.calendar.TempVisitActivity",
		"com.zenvotec.crm.visit.xtbf.SynergyVisitActivity",
		"com.zenvotec.crm.visit.sccf.MarketVisitActivity",
		"com.zenvotec.crm.visit.pssbf.DeliverVisitActivity",
		"com.zenvotec.crm.visit.sdzf.QueryShopBySpreaderActivity",
		"com.zenvotec.crm.areaquery.AreaQueryActivity",
		"com.zenvotec.crm.areaquery.AreaAssistCheckActivity",
		"com.zenvotec.crm.promotionCheck.activity.PromotionCheckShopQueryActivity",
		"com.zenvotec.crm.improvedopinion.ImprovedOpinionQueryActivity",
		"com.zenvotec.crm.shopmanage.DatamaintenanceActivity",
		"com.zenvotec.crm.shopmanage.addShop.activity.AddShopListActivity",
		"com.zenvotec.crm.shopmanage.addShop.activity.DelShopListActivity",
		"com.zenvotec.crm.declare.SignInfoActivity",
		"com.zenvotec.crm.workplan.ManagerWorkPlanActivity",
		"com.zenvotec.crm.memomanage.MemoManageActivity",
		"com.zenvotec.crm.achievementquery.AchievementQueryActivity",
		"com.zenvotec.crm.orderquery.OrderQueryActivity",
		"com.zenvotec.crm.performance.WorkPerformanceActivity",
		"com.zenvotec.crm.quanshi.meeting.MeetingListQueryActivity",
		"com.zenvotec.crm.stockCheck.activity.StockCheckQueryActivity",
		"com.zenvotec.crm.assetmanage.AssetManageGroupActivity",
		"com.zenvotec.crm.visiteffect.VisiteffectActivity",
		"com.zenvotec.crm.roadshow.RoadShowScheduleActivity",
		"com.zenvotec.crm.checkServer.CheckServerActivity",
		""};
}
