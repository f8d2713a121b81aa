/*
 * Shows one promotion policy, received as the serializable intent extra "Policy", in two tables.
 * The title bar shows the policy title. The commodity table has one row per condition commodity,
 * one quantity column per threshold level and an optional total-requirement row. The gift table
 * lists the gifts of each level. Category, item and scale IDs are turned into names through the
 * application's SQLiteDatabase. Both initTitle and initTableView read mPolicy, so they run only
 * after onCreate has confirmed the extra is present.
 */
package com.zenvotec.crm.visit.advicesale;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commoditysort.CommoditySortDB;
import com.zenvotec.crm.basicinfo.promotion.FormPromotionCommodity;
import com.zenvotec.crm.basicinfo.promotion.FormYLPolicyPromotion;
import com.zenvotec.crm.basicinfo.promotion.YLPromotionPolicyDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/** 
 * Description: 促销政策信息介绍界面
 */
public class YLPromotionPolicyInfoActivity extends Activity {
	/**
	 * Shared application database, used only to look up names for the IDs stored in the policy
	 * strings.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private FormYLPolicyPromotion mPolicy;//政策信息
	private CrmApplication crmApplication;

	private void initTitle() {
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(mPolicy.getTitle());
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_promotion_info_layout);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase=crmApplication.getSQLDatabase();
		// A missing extra ends the activity before any view is built; initTitle and initTableView
		// would otherwise dereference a null mPolicy.
		mPolicy=(FormYLPolicyPromotion)getIntent().getSerializableExtra("Policy");
		if (null == mPolicy){
			finish();
			return;
		}
		
		initTitle();
		initTableView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initTableView() {
		//组合条件商品和件列表数据
		ArrayList<FormPromotionCommodity> mCommodityList = new ArrayList<FormPromotionCommodity>();
		//商品品项数目为levelnum,但是在面板上有促销商品和是否必备两个字段，因此面板要多出两个字段来
		YLPromotionPolicyDB.parseCommoditys(mPolicy.getLevelNum(),mPolicy.getStrCommodity(),mCommodityList);
		TableView commodityTable = (TableView)findViewById(R.id.commodity_table);
		int level = mPolicy.getLevelNum();
		// A level count of 0 is forced to 1 so that the table still gets one quantity column and
		// the width division below never divides by zero.
		if (0 == level){
			level = 1;
		}
		// Worked example: with a 1080 px window, level 2 and a density of 3, col1 = 540, col2 =
		// 180 and otherCol = (1080 - 540 - 180) / 2 - 6 = 174.
		int col1=GpsUtils.dip2px(100.0F);
		if (level <3 ){
			col1=Global.G.getWinWidth()/2;
		}

		int col2=GpsUtils.dip2px(60.0F);
		int otherCol=(Global.G.getWinWidth()-col1-col2)/level-GpsUtils.dip2px(2.0F);
		int[] widthAry=new int[level+2];
		String[] titles =new String[level+2];
		widthAry[0]=col1;
		widthAry[1]=col2;
		titles[0]="促销商品";
		titles[1]="是否必备";
		
		for (int i=2;i<widthAry.length;i++){
			widthAry[i]=otherCol;
			// This tests the policy's own level count rather than the adjusted level, so a policy
			// with no levels gets the non-threshold column title.
			if (0 == mPolicy.getLevelNum()){
				titles[i] = "非坎级促销";
			}else{
				titles[i] = "坎级"+(i-1);
			}
		}

		ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
		for (int i=0;i<mCommodityList.size();i++){
			ArrayList<String> data = new ArrayList<String>();
			StringBuilder sb = new StringBuilder(100);
			FormPromotionCommodity item=mCommodityList.get(i);
			sb.append("品类：");
			// An ID of 0 means no restriction; any other category or item ID is resolved with
			// getSortName.
			if (item.getPortId() == 0) {
				sb.append("不限，");
			} else {
				String name = BaseInfoReferUtil.getSortName(mSQLiteDatabase,item.getPortId());
				sb.append(name);
			}
			sb.append("\n");
			sb.append("品项：");
			if (item.getSortId() == 0) {
				sb.append("不限");
			} else {
				String name=BaseInfoReferUtil.getSortName(mSQLiteDatabase, item.getSortId());
				sb.append(name);
			}
			sb.append("\n");
			sb.append("规格：");
			if (item.getScaleId() == 0) {
				sb.append("不限");
			} else {
				String name = Commodity.getCommodityScale(mSQLiteDatabase, item.getScaleId());
				sb.append(name);
			}
			data.add(sb.toString());
			data.add(item.getIsMust() ==1 ? "是":"否");
			// Writes exactly level quantity cells so that every row matches the level+2 titles;
			// levels missing from the commodity's data show as 0 pieces.
			for (int j=0;j<level;j++){
				if (item.getLevelInfo().size() > j){
					data.add(item.getLevelInfo().get(j)+"件");
				}else {
					data.add("0件");
				}
			}
			tableData.add(data);	
		}
		//总数要求添加到表格中
		ArrayList<String> numRow=new ArrayList<String>();
		numRow.add("总数要求 ");
		numRow.add("");
		
		// The total row is added only when the ';'-separated minimum string has one entry per
		// level. For example, "10;20" with level 2 adds 10 and 20 pieces; "10" alone adds no row.
		String[] numAry=GpsUtils.yxStringSplit(mPolicy.getComboMinNum(),';');
		if (numAry != null && numAry.length ==level){
			for (int i=0;i<numAry.length;i++){
				numRow.add(numAry[i]+"件");
			}
			tableData.add(numRow);
		}
		
		commodityTable.setColumeWidth(widthAry);
		commodityTable.setTitle(titles);
		commodityTable.setDatasArray(tableData);
        commodityTable.buildListView();
        
		TableView giftTable = (TableView)findViewById(R.id.gift_table);
		tableData = new ArrayList<ArrayList<String>>();
		// Gifts are grouped by level: for each level i, the entries whose level field equals i+1
		// are listed. For a policy with no levels the loop runs once, lists every entry and leaves
		// the level cell blank.
		String[] ary=GpsUtils.yxStringSplit(mPolicy.getStrYLGift(),';');
		String[] otherAry=GpsUtils.yxStringSplit(mPolicy.getStrOtherGift(), ';');
		for (int i=0;i<level;i++){
			if (ary != null ){
				for (int j=0;j<ary.length;j++){
					// Gift entries need at least 7 comma fields: [0] category, [1] item, [2]
					// scale, [3] pieces, [4] bottles, [5] level. Fields 0, 2, 3 and 4 go through
					// Integer.parseInt, which throws on non-numeric text.
					String[] itemAry=GpsUtils.yxStringSplit(ary[j],',');
					if (itemAry != null && itemAry.length >= 7){
						if ( 0 == mPolicy.getLevelNum() || (i+1) == GpsUtils.strToInt(itemAry[5]) ){
							ArrayList<String> data = new ArrayList<String>();
							if (0 == mPolicy.getLevelNum()){
								data.add(" ");
							}else {
								data.add("坎级"+(i+1));
							}
							data.add(CommoditySortDB.getCommodity(mSQLiteDatabase,Integer.parseInt(itemAry[0])).getSortName()); 
							if (GpsUtils.strToInt(itemAry[1]) !=0 ){
								data.add(CommoditySortDB.getCommodity(mSQLiteDatabase,Integer.parseInt(itemAry[1])).getSortName());
							}else{
								data.add("不限");
							}
							if (Integer.parseInt(itemAry[2]) !=0){
								data.add(Commodity.getCommodityScale(mSQLiteDatabase, Integer.parseInt(itemAry[2])));
							}else{
								data.add("不限");
							}
							// Pieces take precedence over bottles; when both are 0 the quantity
							// cell is empty.
							if (Integer.parseInt(itemAry[3])!=0){
								data.add(itemAry[3]+"件");
							}else if (Integer.parseInt(itemAry[4])!=0){
								data.add(itemAry[4]+"瓶");
							}else{
								data.add("");
							}
							tableData.add(data);
						}
					}
				}
			} 
			if (otherAry != null ){
				for (int j=0;j<otherAry.length;j++){
					// Other gifts need at least 4 fields: [0] the gift text, [1] the piece count,
					// [2] the level. Their item and scale cells stay empty.
					String[] itemAry=GpsUtils.yxStringSplit(otherAry[j],',');
					if (itemAry != null && itemAry.length >= 4 ){
						if ( 0 == mPolicy.getLevelNum() || (i+1) == GpsUtils.strToInt(itemAry[2]) ){
							ArrayList<String> data = new ArrayList<String>();
							if (0 == mPolicy.getLevelNum()){
								data.add(" ");
							}else {
								data.add("坎级"+(i+1));
							}
							data.add(""); 
							data.add(itemAry[0]);
							data.add(""); 
							data.add(itemAry[1]+"件");
							tableData.add(data);
						}
					}
				}
			}
		}
		// Five equal columns, each a fifth of the window width minus 2dp plus 2 px.
		col1=Global.G.getWinWidth()/5-GpsUtils.dip2px(2.0F)+2;
		widthAry=new int[5];
		widthAry[0]=col1;
		widthAry[1]=col1;
		widthAry[2]=col1;
		widthAry[3]=col1;
		widthAry[4]=col1;
		titles =new String[5];
		titles[0]="坎级";
		titles[1]="品类";
		titles[2]="品项";
		titles[3]="规格";
		titles[4]="数量";
		giftTable.setColumeWidth(widthAry);
		giftTable.setTitle(titles);
		giftTable.setDatasArray(tableData);
        giftTable.buildListView();
	}
	
	/**
	 * Maps gift modes 0 to 5 to their display labels; any other mode gives an empty string.
	 */
	private String getGiftModeStr(int mode){
		String text="";
		switch(mode){
		case 0:
			text="非坎级促销";
			break;
		case 1:
			text="单品赠送";
			break;
		case 2:
			text="二选一赠送";
			break;
		case 3:
			text="三选一赠送";
			break;
		case 4:
			text="组合赠送(两种)";
			break;
		case 5:
			text="组合赠送(三种)";
			break;
		}
		return text;
	}

}
