/*
 * Lets the user enter one sales-order line during a shop visit: a commodity, one of its scales
 * (each scale has its own commodity id), and big and small unit counts. onCreate reads the
 * launching intent, and loadData builds the three rows the table shows. When openType is 1,
 * loadData also preloads the stored record and computes suggested quantities from this visit's
 * stock check and the shop's last order and stock. A scale change and every onPause save the
 * current counts through checkAndSaveOrder, keyed by commodity and visit time. Selection fields
 * survive recreation through the saved instance state.
 */
package com.zenvotec.crm.visit.advicesale;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class AddNormalSalesActivity extends BaseActivity {

	/**
	 * Row 0 is the commodity, row 1 the scale spinner and row 2 the big and small sale counts;
	 * other methods index into the list by these positions.
	 */
	private LinkedList<Data> dataRows;
	private static final int CHOOSE_COMMODITY = 0;
	private SQLiteDatabase mSQLiteDatabase = null;
	private FormOrderInfo mOrderInfo = new FormOrderInfo();
	private int openType;
	private String commodityName = "";
	private String commodityScale = "";
	private String storeBignumStr = "";
	private String storeSmallnumStr = "";
	private String saleBigStr = "";
	private String saleSmallStr = "";
	private String adviceBignumStr = "";
	private String adviceSmallnumStr = "";
	/**
	 * Makes the spinner listener act only on every second call, starting with the second: a call
	 * while this is true only clears it.
	 */
	private boolean isFirst2 = true;
	private String mVisitTime; 
	private int Id;
	private int shopId;
	/**
	 * loadData declares its own local index, so this field is set only from the picker result.
	 */
	private int index;
	/**
	 * Parallel arrays: scaleArray[i] is the scale name whose commodity id is commodityIdArray[i].
	 */
	private String[] scaleArray;
	private int[] commodityIdArray;
	/**
	 * Commodity that the count row refers to; while it is 0, checkAndSaveOrder writes nothing.
	 */
	private int mCommodityId;
	/**
	 * Last result bundle from the commodity picker, kept in the saved state so that a restore can
	 * reapply its name, scales and ids.
	 */
	private Bundle extras;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// OpenType 1 means editing the sales-order record whose _id arrives as Id; any other value
		// starts with no commodity.
		openType = getIntent().getIntExtra("OpenType", 0);
		Id = getIntent().getIntExtra("Id", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		// The visit start time keys every read and write of this visit's order and stock rows.
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mSQLiteDatabase = crmApplication.getSQLDatabase(); 
		commonView.init("销售订单", "", new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		loadData();
		
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	private void loadData() {
		bNumEditType = true;
		dataRows = new LinkedList<Data>();
		mOrderInfo = new FormOrderInfo();
		int index = 0;
		// For an existing record, this resolves its commodity, name and scale, loads the saved
		// counts and suggestions, and then finds the spinner position of the record's scale. If no
		// scale matches, it stays at position 0.
		if (openType == 1) {
			
			getComodityId(Id);
			String []commodityInfo = Commodity.getCommodityNameScale(mSQLiteDatabase, mCommodityId);
			commodityName = commodityInfo[0];
			commodityScale = commodityInfo[1];
			initOrderInfo(mCommodityId);
			initWindowSalesNum(mCommodityId);
			// Fetches every scale that shares this commodity name, together with each scale's
			// commodity id.
			Commodity.ScaleIdNameObj scaleDetail = Commodity.getScaleDetail(mSQLiteDatabase, commodityName);
			scaleArray = scaleDetail.scaleArray;
			commodityIdArray = scaleDetail.commodityIdArray;
			for (int i = 0; i < scaleArray.length; i++) {
				if (commodityScale.equals(scaleArray[i])) {
					index = i;	
					break;
				}
			}
		} else {
			commodityName = "";
		}
		dataRows.add(new Data("  品项: ", commodityName, "请选择", R.drawable.arrows,
				R.layout.text_listview_item, new ZenvotecOnClickListener() {

					@Override
					public void onNewClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("openType", 1);
						intent.putExtra("ShopId", shopId);
						intent.setClass(AddNormalSalesActivity.this, ExpandableSelectCommodityActivity.class);
						startActivityForResult(intent, CHOOSE_COMMODITY);
					}

		}));
		dataRows.add(new Data("  规格: ", "请选择商品规格", R.drawable.down_arrow, R.layout.spinner_listview_item,
				//  规格选择框
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						if (isFirst2) {
							isFirst2 = false;;
                        } else {
				        // Saves the counts of the commodity being left before switching, so edits
				        // are not lost when another scale is picked.
				        checkAndSaveOrder();
						// Here maxnum holds the spinner's selected position.
						dataRows.get(1).maxnum = arg2;
						mCommodityId = commodityIdArray[arg2];
						refreshCommodityOrderInfo(mCommodityId);
						commonView.refreshTableView();
						isFirst2 = true;
                        }
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}}
				, scaleArray, index));
		
		// units[0] and units[1] label the big and small count fields of row 2.
		String[] units = Commodity.getUnits(mSQLiteDatabase, mCommodityId);
		dataRows.add(new Data("  销售: ", mOrderInfo.getBigNum(), "请输入", mOrderInfo.getSmallNum(), 
				"请输入", units[0], units[1], 0, R.layout.edittext2_listview_item));

		 datas.add(dataRows);
	}
	
	/**
	 * 根据记录ID获取商品ID
	 */
	private void getComodityId(int id) {
		// Leaves mCommodityId unchanged when no row has this _id.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_sales_order", null, "_id=" + id, null, null, null, null, null);
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			int commodityIdIndex = cur.getColumnIndex("commdityid");
			mCommodityId = cur.getInt(commodityIdIndex);
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * 读取指定商品，当前拜访数据
	 * @param cId
	 * @return true 存在记录
	 */
	private boolean isHasRecord(int cId) {
		// Matches on commodity, shop and visit time, so the method both tests for the record and
		// loads it. On a hit, only the first row's four count strings are copied into mOrderInfo.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_sales_order", null, "commdityid=" + cId 
				+ " and shopid=" + shopId + " and visittime=?", new String[] {mVisitTime}, null, null, null, null);
		boolean isExist = false;
		if ((cur != null) && (cur.getCount() > 0)) {
			isExist = true;
			cur.moveToFirst();
			int bignumIndex = cur.getColumnIndex("bignum");
			int smallnumIndex = cur.getColumnIndex("smallnum");
			int giftbignumIndex = cur.getColumnIndex("giftbignum");
			int giftsmallnumIndex = cur.getColumnIndex("giftsmallnum");
			mOrderInfo.setBigNum(cur.getString(bignumIndex));
			mOrderInfo.setSmallNum(cur.getString(smallnumIndex));
			mOrderInfo.setGiftBigNum(cur.getString(giftbignumIndex));
			mOrderInfo.setGiftSmallNum(cur.getString(giftsmallnumIndex));
			cur.close();
		} else {
			if (cur != null) {
				cur.close();
			}
		}
		return isExist;
	}
	
	/**
	 * Computes stock counts and suggestions for one commodity, counting in big units plus small
	 * units with bots small units per big unit. If this visit has no stock-check row, every value
	 * is "0". If the shop has no shopsale row, the stock strings are kept and the suggestions are
	 * "0".
	 */
	private void initWindowSalesNum(int commdityid) {
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null, "commdityid=" + commdityid + " and shopid=" 
				+ shopId + " and visittime=?", new String[] {mVisitTime}, null, null, null, null);
		if ((cur != null) && (cur.getCount() > 0)) {
			int storeBignum = 0;
			int storeSmallnum = 0;
			cur.moveToFirst();
			int bignumIndex = cur.getColumnIndex("bignum");
			int smallnumIndex = cur.getColumnIndex("smallnum");
			storeBignumStr = cur.getString(bignumIndex);
			storeSmallnumStr = cur.getString(smallnumIndex);
			if ((storeBignumStr != null) && (storeBignumStr.length() > 0)) {
				storeBignum = GpsUtils.strToInt(storeBignumStr);
			}
			if ((storeSmallnumStr != null) && (storeSmallnumStr.length() > 0)) {
				storeSmallnum = GpsUtils.strToInt(storeSmallnumStr);
			}
			cur.close();
			
			// A 0 here is replaced by 12 only after the shortfall is computed, so in the totals
			// below big units then count as nothing.
			int bots = Commodity.getCommodityBots(mSQLiteDatabase, commdityid);
			int lastorderBignum = 0;
			int lastorderSmallnum = 0;
			int laststoreBignum = 0;
			int laststoreSmallnum = 0;
			
			cur = mSQLiteDatabase.query(true, "table_basic_shopsale", null, "ShopID=" + shopId, 
					null, null, null, null, null);
			if ((cur != null) && (cur.getCount() > 0)) {
				cur.moveToFirst();
				int lastorderIndex = cur.getColumnIndex("LastOrder");
				int laststoreIndex = cur.getColumnIndex("LastStock");
				String lastorder = cur.getString(lastorderIndex);
				String lastStore = cur.getString(laststoreIndex);
				if (lastorder != null) {
					// LastOrder and LastStock are ';'-separated entries with big and small counts
					// in fields 1 and 2. The first entry whose first field equals the id is
					// used.
					String[] orderArray = lastorder.split(";");
					for (int i = 0; i < orderArray.length; i++) {
						// A limit of -1 keeps empty trailing fields, so an entry such as "5,,"
						// still has fields 1 and 2, which strToInt then parses.
						String[] orderobj = orderArray[i].split(",", -1);
						if (orderobj[0].trim().equals(Integer.toString(commdityid))) {
							lastorderBignum = GpsUtils.strToInt((orderobj[1]));
							lastorderSmallnum = GpsUtils.strToInt((orderobj[2]));
							break;
						}
					}
				}
				if (lastStore != null) {
					String[] storeArray = lastStore.split(";");
					for (int i = 0; i < storeArray.length; i++) {
						String[] orderobj = storeArray[i].split(",", -1);
						if (orderobj[0].trim().equals(Integer.toString(commdityid))) {
							laststoreBignum = GpsUtils.strToInt((orderobj[1]));
							laststoreSmallnum = GpsUtils.strToInt((orderobj[2]));
							break;
						}
					}
				}
				int lastTotal = (lastorderBignum+laststoreBignum)*bots + lastorderSmallnum + laststoreSmallnum;
				int shortfall = 0;
				// The shortfall stays 0 when current stock covers the last order plus the last
				// stock, so it is never negative.
				if (lastTotal - (storeBignum*bots + storeSmallnum) > 0) {
					shortfall = lastTotal - (storeBignum*bots + storeSmallnum);
				}
				if (bots == 0) {
					bots = 12;
				}
				int saleBig = shortfall/bots;
				int saleSmall = shortfall%bots;
				saleBigStr = "" + saleBig;
				saleSmallStr = "" + saleSmall;
				
				// Scales the shortfall by getOrderCoefficient()/10 using integer division. With
				// bots 12, a last order of 2 big and 3 small, a last stock of 1 big, and a current
				// stock of 1 big and 5 small: lastTotal is 39, current stock is 17 and the
				// shortfall is 22, giving a sale of 1 big and 10 small. A coefficient of 15 then
				// gives 330/10 = 33, which is an advice of 2 big and 9 small.
				int thisTotal = (shortfall*Global.G.getOrderCoefficient())/10;
				adviceBignumStr = "" + thisTotal/bots;
				adviceSmallnumStr = "" + thisTotal%bots;
				
			} else {
				adviceBignumStr = "0";
				adviceSmallnumStr = "0";
				saleBigStr = "0";
				saleSmallStr = "0";
			}
			cur.close();  
		} else {
			storeBignumStr = "0";
			storeSmallnumStr = "0";
			adviceBignumStr = "0";
			adviceSmallnumStr = "0";
			saleBigStr = "0";
			saleSmallStr = "0";
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Builds the order row from row 2's text, with empty fields becoming "0", gift counts fixed at
	 * "0" and type 0. It then updates the row for this commodity and visit time, or adds one if
	 * none exists.
	 */
	private void saveRecordtoDB() {
		ContentValues cv = new ContentValues();
        cv.put("commdityid", mCommodityId);
        cv.put("bignum", dataRows.get(2).content.length() == 0 ? "0" : dataRows.get(2).content);
        cv.put("smallnum", dataRows.get(2).content2.length() == 0 ? "0" : dataRows.get(2).content2);
        cv.put("giftbignum", "0");
        cv.put("giftsmallnum", "0");
        cv.put("type", 0);
        cv.put("shopid", shopId);
        int[] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, 
        		shopId, mCommodityId);
        // deliverInfo holds the franchiser id, deliverer id and delivery type in that order.
        cv.put("franshierid", deliverInfo[0]);
        cv.put("deliverid", deliverInfo[1]);
        cv.put("deliverType", deliverInfo[2]);
        cv.put("visittime", mVisitTime);
        Database myDB = new Database();
        // Besides testing for the row, isHasRecord reloads mOrderInfo from it; cv is already built
        // and is not affected.
        if (!isHasRecord(mCommodityId)) {
            myDB.AddData(mSQLiteDatabase, cv, "table_work_sales_order");
        } else {
        	myDB.UpData(mSQLiteDatabase, cv, "table_work_sales_order", "commdityid", 
        			mCommodityId, "visittime", mVisitTime);
        }
	}
	
	private void checkAndSaveOrder() {
		// Nothing is written while no commodity is chosen. When both counts parse to zero, the row
		// for this commodity and visit time is deleted, so clearing the fields removes the order
		// line.
		if (mCommodityId != 0) {
			int bigNum = GpsUtils.strToInt(dataRows.get(2).content);
			int smallNum = GpsUtils.strToInt(dataRows.get(2).content2);
			if ((bigNum + smallNum) == 0) {
				Database myDB = new Database();
				myDB.DeleteDataBy2Condition(mSQLiteDatabase, "table_work_sales_order", "commdityid",
						mCommodityId, "visittime", mVisitTime);
			} else {
				saveRecordtoDB();
			}
		}
	}
 	
	/**
	 * Resets mOrderInfo to this commodity and fills its counts from the stored record if one
	 * exists; otherwise the counts keep FormOrderInfo's defaults.
	 */
	private void initOrderInfo(int commodityId) {
		mOrderInfo = new FormOrderInfo();
		mOrderInfo.setCommodityId(commodityId);
		// 初始化当前销售数量
		isHasRecord(commodityId);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies the picker's name, scale list and ids, selects the returned scale and reloads
		// counts and suggestions for that commodity. The previous commodity's counts were already
		// saved by the onPause that ran when the picker opened.
		if (data != null) {
			extras = data.getExtras();
			if (requestCode == CHOOSE_COMMODITY) {
				commodityName = extras.getString("name");
				dataRows.get(0).content = commodityName; 
				scaleArray = extras.getStringArray("ScaleName");
				commodityIdArray = extras.getIntArray("commodityId");
				index = extras.getInt("scaleIndex");
				dataRows.get(1).spinnerStr = scaleArray;
				dataRows.get(1).maxnum = index;
				mCommodityId = commodityIdArray[index];
				refreshCommodityOrderInfo(mCommodityId);
				commonView.refreshTableView();
			} 
		}
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// Section 0, row 0 is the commodity row, and tapping it opens the same picker as that
		// row's own listener.
		if ((indexPath.getSection() == 0) && (indexPath.getRow() == 0)) {
			// 品项选择
			Intent intent = new Intent();
			intent.putExtra("openType", 1);
			intent.putExtra("ShopId", shopId);
			intent.setClass(AddNormalSalesActivity.this, ExpandableSelectCommodityActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();  
		// Saves or deletes the current order line on every pause, including when the picker or
		// another activity covers this one.
		checkAndSaveOrder();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		openType = savedInstanceState.getInt("openType");
		mCommodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		Id = savedInstanceState.getInt("Id");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		storeBignumStr = savedInstanceState.getString("storeBignumStr");
		storeSmallnumStr = savedInstanceState.getString("storeSmallnumStr");
		saleBigStr = savedInstanceState.getString("saleBigStr");
		saleSmallStr = savedInstanceState.getString("saleSmallStr");
		adviceBignumStr = savedInstanceState.getString("adviceBignumStr");
		adviceSmallnumStr = savedInstanceState.getString("adviceSmallnumStr");
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		extras = savedInstanceState.getBundle("extras");
		
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		// Picker extras, when present, take priority over the separately saved id array, name and
		// scale list.
		if (extras != null) {
			commodityIdArray = extras.getIntArray("commodityId");
			commodityName = extras.getString("name");
			scaleArray = extras.getStringArray("ScaleName");
		}
		if (scaleArray != null) {
		    dataRows.get(1).spinnerStr = scaleArray;
		}
		if (commodityName != null) {
		    dataRows.get(0).content = commodityName;
	    }
		// After a restore the saved commodity stays current (the first scale's when it is not
		// among the scales), and its quantities are reloaded.
		if (commodityIdArray != null) {
		    int selected = 0;
		    for (int i = 0; i < commodityIdArray.length; i++) {
		        if (commodityIdArray[i] == mCommodityId) {
		            selected = i;
		            break;
		        }
		    }
		    dataRows.get(1).maxnum = selected;
		    mCommodityId = commodityIdArray[selected];
		    refreshCommodityOrderInfo(mCommodityId);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores every field that onRestoreInstanceState reads, under the same keys.
		super.onSaveInstanceState(outState);
		outState.putInt("openType", openType);
		outState.putInt("commodityId", mCommodityId);
		outState.putInt("Id", Id);
		outState.putInt("shopId", shopId);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("storeBignumStr", storeBignumStr);
		outState.putString("storeSmallnumStr", storeSmallnumStr);
		outState.putString("saleBigStr", saleBigStr);
		outState.putString("saleSmallStr", saleSmallStr);
		outState.putString("adviceBignumStr", adviceBignumStr);
		outState.putString("adviceSmallnumStr", adviceSmallnumStr);
		outState.putBoolean("isFirst2", isFirst2);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("scaleArray", scaleArray);
		outState.putBundle("extras", extras);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the arrays and rows, so no callback may touch dataRows after this.
		scaleArray = null;
		commodityIdArray = null;

		dataRows = null;
	}
	
	/**
	 * Order matters here: initOrderInfo loads the stored counts into mOrderInfo before they are
	 * copied into row 2. Suggestions and unit labels are then recomputed for the new commodity.
	 */
	private void refreshCommodityOrderInfo(int cId) {
		initOrderInfo(cId);
		dataRows.get(2).content = mOrderInfo.getBigNum();
		dataRows.get(2).content2 = mOrderInfo.getSmallNum();
		initWindowSalesNum(cId);
		String[] units = Commodity.getUnits(mSQLiteDatabase, cId);
	    dataRows.get(2).unit1 = units[0];
	    dataRows.get(2).unit2 = units[1];
	}
}
