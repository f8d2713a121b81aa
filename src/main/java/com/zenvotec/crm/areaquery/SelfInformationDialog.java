/*
 * Records, for each commodity of a shop visit, whether it is in stock, plus a production month and
 * a retail price when it is, and keeps this in table table_work_kashelfsku. The constructor runs
 * init after the superclass is built, so setLinearlayout must already have set mHolder and
 * mCommodityId. init wires the buttons, month spinner and price watcher, then loadValue fills
 * mHaveStore, mDateStr and mPrice, and showDateLayout redraws the page from them. The listeners
 * change those three fields, and saveData checks them and writes one row per commodity and visit
 * start time. When mVisited is 1, inputs are disabled, nothing is saved, and values come from
 * today's database row or from the mLastskuInfo string.
 */
package com.zenvotec.crm.areaquery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  商品是否有货的界面
 */
public class SelfInformationDialog extends CommonDefineLoadDialog
{
	/**
	 * Views found once in setLinearlayout; every other method reaches them through this holder, so
	 * it must be set before init runs.
	 */
	private ViewHolder mHolder;
	private int mHaveStore = 2;                       //0-无货,1-有货,2-未填
	/**
	 * Label of the chosen production month, equal to one entry of mDateArray, or empty when none
	 * is chosen.
	 */
	private String mDateStr = "";
	/**
	 * Price text as normalized by the price watcher; empty when nothing is entered.
	 */
	private String mPrice="";
	private final int DECIMAL_DIGITS = 2;//小数的位数
	private ArrayAdapter<String> mAdapter;
	/**
	 * Thirteen spinner labels: index 0 is the prompt, and 1 to 12 are the current month and the
	 * eleven months before it.
	 */
	private String[] mDateArray;
	private String mLastskuInfo;
    private boolean bLocalData;
    /**
     * Commodity now shown; taken from mIdList when the layout is built and on each refresh.
     */
    private int mCommodityId;
	
	public SelfInformationDialog(Context context, int currentIndex,
			ArrayList<Integer> idList, CrmApplication crmApplication,
			int shopId, int visited,String lastskuinfo,Boolean localdata)
	{
		super(context, currentIndex, idList, crmApplication, shopId, visited);
		mLastskuInfo = lastskuinfo;
		bLocalData = localdata;
		// init reads mHolder and mCommodityId, which only setLinearlayout assigns, so that method
		// must have run by this point.
		init();
	}

	/**
	 * Inflates the item without attaching it, adds it to the given layout, and records the
	 * commodity at currentIndex.
	 */
	@Override
	public void setLinearlayout(int currentIndex, LinearLayout layout)
	{
		//加载布局
		View view =	LayoutInflater.from(getContext()).inflate(R.layout.add_checkstore_window_item_layout, layout,false);
		 //用一个ViewHolder去持有这些View
		mHolder = new ViewHolder();
		mHolder.yesBtn	   = (Button) view.findViewById(R.id.yes_btn);
		mHolder.noBtn	   = (Button) view.findViewById(R.id.no_btn);
		mHolder.dateSpinner= (Spinner)view.findViewById(R.id.spinner_month);
		mHolder.layoutMonth= (RelativeLayout) view.findViewById(R.id.layout_month);
		mHolder.yesLayout  = (LinearLayout)view.findViewById(R.id.layout_yes);
		mHolder.noLayout   = (LinearLayout)view.findViewById(R.id.layout_no);
		mHolder.layout_price=(LinearLayout)view.findViewById(R.id.layout_price);
		// Made visible here only as a starting state; showDateLayout hides it again unless the
		// status is 1.
		mHolder.layout_price.setVisibility(View.VISIBLE);
		mHolder.et_price=(EditText)view.findViewById(R.id.et_price);
		layout.addView(view);
		mCommodityId= mIdList.get(currentIndex);
	}

	@Override
	public void refreshLinearlayout(int currentIndex)
	{
//		更新界面
		mCommodityId = mIdList.get(currentIndex);
      	// Nothing is reset first; each loadValue branch assigns the status and, where needed, the
      	// month and price.
      	loadValue(mCommodityId);
	}

	@Override
	public boolean saveData(int commodityId,boolean bDismiss)
	{
		boolean ret = true;
		   // Closed shop: initView has disabled every input, and this branch returns true without
		   // writing.
		   if(mVisited  == 1)
		   {
	           //封店,不保存
		 			
		   }
		   else 
		   {
			   
			   // Unfilled: no row is written, and the page still counts as saved.
			   if(mHaveStore == 2)
			   {
				   //默认状态
			   }
			   else if(mHaveStore == 1)
			   {
               	   // In stock needs both a month and a price; a missing one shows a toast and
               	   // returns false.
               	   if(TextUtils.isEmpty(mDateStr))
               	   {
               		   //没有选择生产日期
               		   ret = false;
               		   new WarningView().toast(getContext(), "请选择生产日期" + "日期");
                  		
               	   }
               	   else if(TextUtils.isEmpty(mPrice))
               	   {
               		   ret = false;
               		   new WarningView().toast(getContext(), "请输入零售价");
               	   }
               	   else
               	   {
               		   //有货
               		   saveCommodityStore(commodityId);
               	   }
			   }
			   else if(mHaveStore == 0)
			   {
				   //无货
				   saveToDatabaseNoStore(commodityId);
			   }
			   else
			   {
				   // Any status other than 0, 1 or 2 fails the save.
				   ret = false;
			   }
			   
		   }
		return ret;
	}

	private void init()
	{
		//更新界面		
		initView();
		loadValue(mCommodityId);
	}
	//从数据库或上次的单品信息中加载数据
	private void loadValue(int commdityId)
	{
		   // Closed shop: values come from the database when bLocalData is true, otherwise from
		   // mLastskuInfo.
		   if(mVisited == 1)
		   {
               //封店状态
			   if(bLocalData)
			   {
			   // Matches today's row for this shop and commodity, whatever the visit start time.
			   mHaveStore = isHasRecord3(commdityId);
			   if(mHaveStore == 2)
			   {
				   //显示为未填
				   mDateStr = "";
				   mHolder.dateSpinner.setSelection(0);
				   mPrice="";
			   }
			   else if(mHaveStore == 0)
			   {
				   //显示为无货
				   mDateStr = "";
				   mHolder.dateSpinner.setSelection(0);
				   mPrice="";
			   }
			   else if(mHaveStore == 1)
			   {
				   //显示为有货
    			   String productResult = getStoreResultFromDb2(commdityId);
	    		   try
	    		   {
		    		   // The result column holds [commodityId, status, month, price] as written by
		    		   // the save methods, so index 2 is the month and index 3 the price; any
		    		   // other length leaves both fields unchanged.
		    		   JSONArray resultArray = new JSONArray(productResult);
                       if(resultArray != null)
    		           {
                          if(resultArray.length()==4)
                          {
    		        	   mDateStr = (String) resultArray.get(2);
    		        	   mPrice=(String) resultArray.get(3);
                          }
    		           }
	    		   } catch (JSONException e)
	    		   {
	    			   e.printStackTrace();
	    		   }
				    // Selects the spinner entry whose label equals mDateStr; when no label
				    // matches, such as a month older than the twelve listed, the selection stays
				    // as it was.
				    for(int i=0; i<13; i++){
				   	if(mDateStr.equals(mDateArray[i]))
				       mHolder.dateSpinner.setSelection(i);;
				    }
			   }			   
			   }
			   else
			   {
				   // Records are separated by '|', and each holds "id&status&date&price". The
				   // record is the one whose id equals the commdityId argument.
				   String[] infoarray = GpsUtils.stringToArray(mLastskuInfo, "\\|");
				   if (infoarray != null && infoarray.length>0)
				   {
				   // The status stays 2 when no record's id equals commdityId; a null or empty
				   // string leaves the previous status untouched.
				   mHaveStore = 2;
				   for (String info : infoarray)
				   {
				       String[] contentArray = GpsUtils.stringToArray(info,"&");
				   // A non-numeric id or status makes parseInt throw NumberFormatException, which
				   // is not caught here.
				   if (contentArray != null && contentArray.length == 4 && Integer.parseInt(contentArray[0]) == commdityId)
				   {
					   // For example, the record "15&1&Y年3月&9.50" with commdityId 15 gives status
					   // 1, month "Y年3月" and price "9.50".
					   mHaveStore = Integer.parseInt(contentArray[1]);
					   mDateStr = contentArray[2];
					   mPrice=contentArray[3];
					   break;
				   }
				   }
				   }
			   }
			    // Runs for both closed-shop sources; with the database source it repeats the
			    // selection already made above.
			    for(int i=0; i<13; i++){
			   	if(mDateStr.equals(mDateArray[i]))
			       mHolder.dateSpinner.setSelection(i);;
			   }	
		   }
		   else
		   {
	           //未封店状态
			   mHaveStore = isHasRecord(commdityId);
			   if(mHaveStore == 2)
			   {
				   //显示为未填
				   mDateStr = "";
				   mHolder.dateSpinner.setSelection(0);
				   mPrice="";
			   }
			   else if(mHaveStore == 0)
			   {
				   //显示为无货
				   mDateStr = "";
				   mHolder.dateSpinner.setSelection(0);
				   mPrice="";
			   }
			   else if(mHaveStore == 1)
			   {
				   //显示为有货
    			   String productResult = getStoreResultFromDb(commdityId);
	    		   try
	    		   {
		    		   JSONArray resultArray = new JSONArray(productResult);
                       if(resultArray != null)
    		           {
                          if(resultArray.length()==4)
                          {
    		        	   mDateStr = (String) resultArray.get(2);
    		        	   mPrice=(String) resultArray.get(3);
                          }
    		           }
	    		   } catch (JSONException e)
	    		   {
	    			   e.printStackTrace();
	    		   }
				    for(int i=0; i<13; i++){
				   	if(mDateStr.equals(mDateArray[i]))
				       mHolder.dateSpinner.setSelection(i);;
				    }
			   }			   
		   }
		   // Redraws both buttons and the month and price rows, and copies mPrice into the price
		   // box.
		   showDateLayout(mHaveStore);
	}
	
	//保存货架单品信息到数据库
	private void saveCommodityStore(int commodityId)
	{
			   // Array read back by loadValue: [commodityId, 1, month label, price].
			   JSONArray jsonArray = new JSONArray();
			   jsonArray.put(commodityId);
			   jsonArray.put(mHaveStore);
			   jsonArray.put(mDateStr);
			   jsonArray.put(mPrice);
			   if (!TextUtils.isEmpty(jsonArray.toString())) 
			   {
				   saveToDatabaseHasStore(commodityId, jsonArray.toString());
			   }
	}
	
	/**
	 * With commodity 15 and shop 7 this gives "commdityid=15 and shopid=7"; unlike
	 * getQueryConditions there is no visit time clause, so rows from every visit match.
	 */
	private String getQueryConditions2(int commodityId, int shopId)
	{
		StringBuffer sb = new StringBuffer(100);
		sb.append("commdityid");
	    sb.append('=').append(commodityId).append(" and ");
		sb.append("shopid");
		sb.append('=').append(shopId);
		return sb.toString();
	}
	
	//如果今天已有记录,从数据库中取出有货状态
	private int isHasRecord3(int cId)
	{
		int storeStatus = 2;
		String checkDate = GpsUtils.getDate();
		String condition = getQueryConditions2(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		{
		    cur.moveToFirst();
		    do
		    {
		    	String visitTime = cur.getString(cur.getColumnIndex("visittime"));
		    	if (visitTime != null)
		    	{
		    		// Drops the last nine characters of visittime so the rest can be compared with
		    		// GpsUtils.getDate().
		    		visitTime =	visitTime.substring(0, visitTime.length() - 9);
		    		if (checkDate.equals(visitTime))
		    		{
			    		storeStatus = cur.getInt(cur.getColumnIndex("hasstore"));
			    		String name = cur.getString(cur.getColumnIndex("commdityname"));
					    cur.close();
			    		// A row with a non-empty commdityname counts as unfilled (2); both save
			    		// methods write an empty name, so rows they made keep their real status.
			    		storeStatus  = name != null && name.length() > 0 ? 2:storeStatus;
						return storeStatus;
		    		}
		    	}
		    }
			while (cur.moveToNext());
		}
		if (cur != null) 
			cur.close();
		return storeStatus;
	}
	
	private String getStoreResultFromDb2(int cId)
	{
		String result= "";
		String checkDate = GpsUtils.getDate();
		String condition = getQueryConditions2(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		{
		    cur.moveToFirst();
		    do
		    {
		    	String visitTime = cur.getString(cur.getColumnIndex("visittime"));
		    	if (visitTime != null)
		    	{
		    		visitTime =	visitTime.substring(0, visitTime.length() - 9);
		    		if (checkDate.equals(visitTime))
		    		{
			    		// The loop does not stop here, so when several rows are from today the
			    		// last one in cursor order wins, whereas isHasRecord3 takes the first.
			    		result = cur.getString(cur.getColumnIndex("result"));
						if (result == null) 
							result = "";
		    		}
		    	}
		    }
			while (cur.moveToNext());
		}
		if (cur != null) 
			cur.close();
		return result;
	}
	
	/**
	 * Reads the first row of this visit only; returns an empty string when there is none or its
	 * result column is null.
	 */
	private String getStoreResultFromDb(int cId)
	{
		String result= "";
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		{
		    cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("result"));
			if (result == null) 
				result = "";
		}
		if (cur != null) 
			cur.close();
		return result;
	}
	
	//如果已有记录,从数据库中取出有货状态
	private int isHasRecord(int cId)
	{
		int storeStatus = 2;
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		{
		    cur.moveToFirst();
		    // Status of the first row for this visit, with the same name rule as isHasRecord3.
		    storeStatus = cur.getInt(cur.getColumnIndex("hasstore"));
    		String name = cur.getString(cur.getColumnIndex("commdityname"));
		    cur.close();
    		storeStatus  = name != null && name.length() > 0 ? 2:storeStatus;
		}
		else
		{
			if (cur != null) 
				cur.close();
		}
		return storeStatus;
	}
	
	//判断数据库中是否已有记录
	private boolean isHasRecord2(int cId)
	{
		// Presence check only; the save methods use it to choose between insert and update.
		boolean hasRecord = false;
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		{
		    cur.moveToFirst();
		    hasRecord = true;
		}
		if (cur != null) 
			cur.close();
		return hasRecord;
	}
	
	private String getQueryConditions(int commodityId, int shopId)
	{
		StringBuffer sb = new StringBuffer(100);
		// An id of 0 or less drops the commodity clause, giving "shopid=7 and visittime='<start
		// time>'", which matches every commodity of the visit.
		if(commodityId > 0)
		{
			sb.append("commdityid");
		    sb.append('=').append(commodityId).append(" and ");
		}
		sb.append("shopid");
		sb.append('=').append(shopId).append(" and ");
		
		sb.append("visittime");
		sb.append('=');
		sb.append('\'');
		// Written as a quoted SQL string, so a row matches only when its visittime is stored
		// exactly as this start time.
		sb.append(mCrmApplication.getVisitInfo().getStartTime());
		sb.append('\'');
		return sb.toString();
	}
	private void saveToDatabaseHasStore(int commodityId, String result)
	{
		// An id of 0 writes nothing.
		if (commodityId != 0)
		{
			ContentValues cv = new ContentValues();
			cv.put("shopid", mShopId);
			cv.put("commdityid", commodityId);
			cv.put("hasstore", mHaveStore);	
			cv.put("result", result);	
			cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime()); 
			cv.put("price",mPrice);
			cv.put("productdate", mDateStr);
			// The empty name keeps isHasRecord and isHasRecord3 from reading this row back as
			// unfilled.
			cv.put("commdityname", "");		
			Database db = new Database();
			// Keeps one row per shop, commodity and visit start time: update when present, insert
			// otherwise.
			if(!isHasRecord2(commodityId))
			{
				//插入
				db.AddData(mSQLiteDatabase, cv, "table_work_kashelfsku");
			}
			else
			{
				String condition = getQueryConditions(commodityId, mShopId);
				mSQLiteDatabase.update("table_work_kashelfsku", cv, condition, null);
			}
			//删除未填状态的记录
			db.DeleteDataByCondition(mSQLiteDatabase, "table_work_kashelfsku", "hasstore", 2);
		}	

	}
	
	//保存无货情况
	private void saveToDatabaseNoStore(int commodityId)
	{
		if (commodityId != 0)
		{
			JSONArray jsonArray = new JSONArray();
		    jsonArray.put(commodityId);
		    // Status 0 with an empty month and price, so loadValue's length check passes and both
		    // fields load as empty.
		    jsonArray.put(0);
		    jsonArray.put("");
		    jsonArray.put("");
		    
			ContentValues cv = new ContentValues();
			cv.put("shopid", mShopId);
			cv.put("commdityid", commodityId);
			cv.put("hasstore", 0);	
			cv.put("bignum", "0");
			cv.put("smallnum", "0");
			cv.put("productdate", "");
			cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime()); 
			cv.put("result", jsonArray.toString());	
			cv.put("commdityname", "");		
			Database db = new Database();
			if(!isHasRecord2(commodityId))
			{
				db.AddData(mSQLiteDatabase, cv, "table_work_kashelfsku");
			}
			else
			{
				String condition = getQueryConditions(commodityId, mShopId);
				mSQLiteDatabase.update("table_work_kashelfsku", cv, condition, null);
			}
			//删除未填状态的记录
			db.DeleteDataByCondition(mSQLiteDatabase, "table_work_kashelfsku", "hasstore", 2);
		}	
	}
	
	private void initView()
	{
		// Both the button and its surrounding row take taps, so either one sets the status.
		mHolder.yesBtn.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View arg0)
			{
				hasStore();
			}
		});
		mHolder.yesLayout.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View arg0)
			{
				hasStore();
			}
		});
		mHolder.noBtn.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View arg0)
			{
				noStore();
			}
		});
		
		mHolder.noLayout.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View arg0)
			{
				noStore();
			}
		});
		initSelectDateView();
		initPriceView();
		// A closed shop is shown read-only, matching saveData, which writes nothing in that case.
		if(mVisited == 1)
		{
			mHolder.et_price.setEnabled(false);
			mHolder.dateSpinner.setEnabled(false);
			mHolder.yesBtn.setEnabled(false);
			mHolder.yesLayout.setEnabled(false);
			mHolder.noBtn.setEnabled(false);
			mHolder.noLayout.setEnabled(false);
		}
	}
	
	private void hasStore()
	{
		// From unfilled or no stock the status becomes 1; if it is already 1 it stays, and the
		// month and price are kept.
		if(mHaveStore == 2)
		{
			mHaveStore = 1;
		}
		else if(mHaveStore == 0)
		{
			mHaveStore = 1;
		}
		showDateLayout(mHaveStore);
	}
	
	private void noStore()
	{
		if(mHaveStore == 2)
		{
			mHaveStore = 0;
		}
		else if(mHaveStore == 1)
		{
			mHaveStore = 0;
			// Leaving in-stock clears the month and price; mDateStr is cleared here directly
			// because the spinner listener ignores position 0.
			mDateStr = "";
			mHolder.dateSpinner.setSelection(0);
			mPrice = "";
		}
		showDateLayout(mHaveStore);
	}
	
	//显示日期选择属性
	private void showDateLayout(int haveStore)
	{
		if(haveStore == 2)
		{
			mHolder.layoutMonth.setVisibility(View.GONE);
			mHolder.layout_price.setVisibility(View.GONE);
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
		}
		else if(haveStore == 1)
		{
			mHolder.layoutMonth.setVisibility(View.VISIBLE);
			mHolder.layout_price.setVisibility(View.VISIBLE);
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_select);
			mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
		}
		else
		{
			mHolder.layoutMonth.setVisibility(View.GONE);
			mHolder.layout_price.setVisibility(View.GONE);
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.noBtn.setBackgroundResource(R.drawable.single_select);
		}
		// setText fires the price watcher, which may normalize the text and reassign mPrice.
		mHolder.et_price.setText(mPrice);
	}
	
	//初始化日期选择控件
	private void initSelectDateView()
	{		
		mDateArray = new String[13];
		// Element 0 is read as the year and element 1 as the month.
		int[] dateArr = GpsUtils.getCurDate();
		
		int year  = dateArr[0];
		int month = dateArr[1];
		mDateArray[0] = "请选择";
		// Steps back one month per entry, wrapping from month 1 to month 12 of the previous year;
		// if the current month is 2 of year Y, the labels run Y年2月, Y年1月, (Y-1)年12月 and so on.
		for(int i=1; i<13; i++){
			mDateArray[i] = String.format("%d年%d月", year, month);
			if(month == 1){
				year--;
				month = 12;
			}else{
				month--;
			}
		}
		// The spinner positions equal the mDateArray indexes that the loadValue loops compare
		// against.
		mAdapter = new ArrayAdapter<String>(getContext(), R.layout.myspinner, mDateArray);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mHolder.dateSpinner.setAdapter(mAdapter);
 
		mHolder.dateSpinner.setPrompt("请选择生产日期");
		mHolder.dateSpinner.setBackgroundResource(R.color.transparent);
		mHolder.dateSpinner.setSelection(0);
		mHolder.dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3)
			{
				// Position 0 is the prompt and leaves mDateStr as it was instead of clearing it.
				if(position > 0 && position < 13)
				    mDateStr = mDateArray[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			
			}
		});
      
	}
	private void initPriceView()
	{
		mHolder.et_price.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				String str=s.toString();
				// Drops a leading zero that is not followed by '.', so "05" becomes "5"; setText
				// re-enters this callback, so "005" becomes "5" after two passes.
				if(str.startsWith("0")&&str.length()>1&&!str.substring(1,2).equals(".") )
				{
					str=str.substring(1);
					mHolder.et_price.setText(str);
					mHolder.et_price.setSelection(str.length());
				}
				 //判断小数点后只能有DECIMAL_DIGITS（two）位
		        if (str.contains("."))
		        {
		            // A leading point gets a zero, so ".5" is shown as "0.5".
		            if (str.startsWith("."))
		            {  str="0"+str;
		            	mHolder.et_price.setText(str);
						mHolder.et_price.setSelection(str.length());
		            }
		            
		            // Counts the digits after the point: for "1.234" the point is at index 1,
		            // giving 3 > 2, so the text becomes "1.23"; the nested callback from setText
		            // stores mPrice, which is why this path returns early.
		            if ((str.length() - 1 - str.indexOf(".")) > DECIMAL_DIGITS)
		            {
		                str = str.substring(0,str.indexOf(".")+DECIMAL_DIGITS+1);
		                mHolder.et_price.setText(str);
						mHolder.et_price.setSelection(str.length());
		                Toast.makeText(mContext,"小数不允许超过两位",Toast.LENGTH_SHORT).show();
		                return;
		            }
		        }
		 
		 
		        // Only mPrice is padded: the box shows "3." while mPrice stores "3.00".
		        if (str.endsWith("."))
		        {
		            str=str+"00";//如果"."在结尾，自动补全小数点后的位数
		        }
		        mPrice=str;
		        
			}
		});
	}
	
	
	
	/**
	 * Plain holder for the views of the inflated item layout.
	 */
	private class ViewHolder
	{
		private Button    yesBtn;
		private Button    noBtn;
		private Spinner   dateSpinner;
		private RelativeLayout layoutMonth;
		private LinearLayout yesLayout;
		private LinearLayout noLayout;
		private LinearLayout layout_price;
		private EditText et_price;
	}

}
