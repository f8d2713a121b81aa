/*
 * Lists the goods returned and exchanged at the current shop during the current visit, one text
 * entry per record. onCreate takes the shared database from the application and the shop id from
 * the intent. loadDataList then has getAdapterData query a return table and an exchange table,
 * turning each row into a display string through getReturnRecInfo or getChangeRecInfo. Return
 * entries come first, then exchange entries, and the list is bound to the list view through a
 * SimpleAdapter. No list state is saved across recreation; onCreate rebuilds it from the database.
 */
package com.zenvotec.crm.visit.saythanks;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherThingsActivity extends Activity 
{

	private SQLiteDatabase mSQLiteDatabase;
	private int shopId;
	private ListView listView;
	private CrmApplication crmApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit);
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		// A missing "ShopId" extra gives 0, and the queries then filter on shopid=0.
		shopId = getIntent().getIntExtra("ShopId", 0);
		
		initTitleBar();
		listView = (ListView) findViewById(R.id.weekday_listview);
		loadDataList();
	}
	
	/**
	 处理标题栏
	 **/
	private void initTitleBar() 
	{
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		// The listener set below only takes effect if the button is shown later.
		btnFinish.setVisibility(View.GONE);
		btnFinish.setText("完成");
		// 设置完成按钮的事件
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				OtherThingsActivity.this.finish();
			}
		});

		// 内容
		TextView txtTitle = (TextView) findViewById(R.id.commontitle_textview);
		txtTitle.setText("其它事项");

		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
    /**
     * 加载数据列表
     */
    private void loadDataList() 
    {
        List<Map<String, String>> itemsList = new ArrayList<Map<String, String>>();
		getAdapterData(itemsList);
		// Each row map holds one string under "item", which the adapter puts into item_text of the
		// row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, itemsList,
				R.layout.return_commodity_listview_item, new String[] { "item" }, new int[] { R.id.item_text });
		
		listView.setAdapter(adapter);

    }

    /**
     * Clears the list, then appends one map per matching row from each of the two tables in turn.
     * Each table gets its own cursor, which is closed before the next table is read.
     */
    private void getAdapterData(List<Map<String, String>> itemsList)
	{
    	Cursor cur = null;
    	Map<String, String> item;
    	itemsList.clear();
    	
      	try {
    		// This is a distinct query for all columns where shopid equals this shop and visittime
    		// equals the current visit's start time. The shop id is written into the clause, while
    		// the start time is passed as a bound argument. If the query throws, cur is still
    		// null, so this table adds no rows.
    		cur = mSQLiteDatabase.query(true, "table_work_return_commodity", null, 
					"shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()},
					null, null, null, null);			
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do 
			{
				item = new HashMap<String, String>();
				String recInfo = getReturnRecInfo(cur);
				item.put("item", recInfo);
				itemsList.add(item);
			} while (cur.moveToNext());
		}
		
		if (cur != null)
		{
			// The cursor is closed and set to null here so the second query starts from a null
			// cursor, and a failure there likewise adds no rows.
			cur.close();
			cur = null;
		}
		
    	try {
    		cur = mSQLiteDatabase.query(true, "table_work_change_commodity", null, 
					"shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()},
					null, null, null, null);			
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		
		if (null != cur && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do 
			{
				item = new HashMap<String, String>();
				String recInfo = getChangeRecInfo(cur);
				item.put("item", recInfo);
				itemsList.add(item);
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
	}
	
	  	/**
	  	 * Builds a multi-line entry: the goods name with the second lookup value in parentheses,
	  	 * then the quantity, then the production date when it is not null. units[0] pairs with the
	  	 * bignum column and units[1] with smallnum. A quantity is shown only for a unit that is
	  	 * non-null and non-empty, and the two are appended with no separator. For example, units
	  	 * {"box", "pc"} with bignum 2 and smallnum 5 give "2box5pc"; with units[1] empty the
	  	 * result is just "2box".
	  	 */
	  	private String getReturnRecInfo(Cursor cur)
	  	{		
	  		StringBuffer sb = new StringBuffer(160);
	  		
	  		int commodityid;
	  		int bignum;
	  		int smallnum;
	  		String date;
			
	  		commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
	  		String[] goodsInfo = Commodity.getCommodityNameScale(mSQLiteDatabase, commodityid);
	  		String[] units = Commodity.getUnits(mSQLiteDatabase, commodityid);
			
			sb.append("退货品项: ");
			sb.append(goodsInfo[0]);
			sb.append('(');
			sb.append(goodsInfo[1]);
			sb.append(')');
			
			sb.append("\n退货数量: ");
			if (null != units[0] && units[0].length() > 0) {
				bignum = cur.getInt(cur.getColumnIndex("bignum"));
				sb.append(bignum);
				sb.append(units[0]);
			}
			if (null != units[1] && units[1].length() > 0) {
				smallnum = cur.getInt(cur.getColumnIndex("smallnum"));
				sb.append(smallnum);
				sb.append(units[1]);
			}
			
			date = cur.getString(cur.getColumnIndex("productdate"));
			if (null != date) {
				sb.append("\n生产日期: ");
				sb.append(date);
			}
			return sb.toString();
		}
		
		/**
		 * Follows the layout of getReturnRecInfo twice over. Columns ending in 1 describe the
		 * goods to be exchanged, and columns ending in 2 the goods given in exchange, each with
		 * its own name, unit lookup and date.
		 */
		private String getChangeRecInfo(Cursor cur) 
		{		
			StringBuffer sb = new StringBuffer(160);
			
		  	int commodityid1;
		  	int commodityid2;
		  	int bignum;
		  	int smallnum;
		  	String date;
			commodityid1 = cur.getInt(cur.getColumnIndex("commdityid1"));
			commodityid2 = cur.getInt(cur.getColumnIndex("commdityid2"));
			
	  		String[] goodsInfo = Commodity.getCommodityNameScale(mSQLiteDatabase, commodityid1);
	  		String[] units = Commodity.getUnits(mSQLiteDatabase, commodityid1);

			sb.append("待换品项: ");
			sb.append(goodsInfo[0]);
			sb.append('(');
			sb.append(goodsInfo[1]);
			sb.append(')');

			sb.append("\n待换数量: ");
			if (null != units[0] && units[0].length() > 0) {
				bignum = cur.getInt(cur.getColumnIndex("bignum1"));
				sb.append(bignum);
				sb.append(units[0]);
			}
			if (null != units[1] && units[1].length() > 0) {
				smallnum = cur.getInt(cur.getColumnIndex("smallnum1"));
				sb.append(smallnum);
				sb.append(units[1]);
			}
			
			date = cur.getString(cur.getColumnIndex("date1"));
			if (null != date) {
				sb.append("\n生产日期: ");
				sb.append(date);
			}
			
			sb.append("\n更换品项: ");
			// goodsInfo and units are reassigned here, so the second commodity's unit strings
			// decide which of bignum2 and smallnum2 are shown.
			goodsInfo = Commodity.getCommodityNameScale(mSQLiteDatabase, commodityid2);
			units = Commodity.getUnits(mSQLiteDatabase, commodityid2);
			sb.append(goodsInfo[0]);
			sb.append('(');
			sb.append(goodsInfo[1]);
			sb.append(')');

			sb.append("\n更换数量: ");
			if (null != units[0] && units[0].length() > 0) {
				bignum = cur.getInt(cur.getColumnIndex("bignum2"));
				sb.append(bignum);
				sb.append(units[0]);
			}
			if (null != units[1] && units[1].length() > 0) {
				smallnum = cur.getInt(cur.getColumnIndex("smallnum2"));
				sb.append(smallnum);
				sb.append(units[1]);
			}
			
			date = cur.getString(cur.getColumnIndex("date2"));
			if (null != date) {
				sb.append("\n生产日期: ");
				sb.append(date);
			}
			return sb.toString();
		}
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Drops the list view reference once the activity is destroyed.
		listView = null;
    }
}
