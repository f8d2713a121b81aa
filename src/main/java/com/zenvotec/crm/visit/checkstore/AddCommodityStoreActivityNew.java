/*
 * Builds a stock-check form at run time for one shop's commodities during the current visit, and
 * stores the results in table_work_check_store. onCreate loads and orders the commodities and
 * builds the month list for the pickers; onResume rebuilds every view from the stored rows, so
 * typed input that saveTotalStore has not written is discarded. Each commodity gets a yes/no stock
 * choice and one or more rows holding a production month plus box and bottle counts, and all of
 * these are found again only through view ids computed from the commodity's list position and row
 * number. mIndexArray holds the row count per commodity, which ties the view builders, the add
 * button, the validators and saveTotalStore together. The search box hides commodities by name
 * substring or by matching against the string GpsUtils.GB2PinyinSzmStr makes from the name.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.ShopCommodityDB;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AddCommodityStoreActivityNew extends Activity {
    private int          mShopId;
    /**
     * Read from the IsMornitor extra. 0 hides the box and bottle fields and the add button and
     * skips the quantity checks; 1 shows them and rejects rows whose box plus bottle count is 0.
     */
    private int          mIsMornitor;
    private CrmApplication mCrmApplication;
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Commodities of the shop in display order; a commodity's position here is the index used in
     * every view id and in mIndexArray.
     */
    private ArrayList<BasicCommodityForm> mAllGoodsArrays;
    /**
     * Row count per commodity, one entry per position in mAllGoodsArrays; initViews starts each at
     * 1, and saveTotalStore refuses to run unless its size matches the commodity count.
     */
    private ArrayList<Integer> mIndexArray;
    /**
     * True until an add button is tapped; while true, saveValue skips checking a picked month
     * against months already stored.
     */
    private boolean      bFirstInit = true;
    
    /**
     * Per-row ids are index * ADD_BASE_ID + offset + row, with offsets 6, 10, 30 and 50 for the
     * row layout, spinner, box field and bottle field; for example, commodity 2's row 3 spinner is
     * 200 + 10 + 3 = 213.
     */
    private final static int    ADD_BASE_ID       = 100;
    /**
     * Per-commodity ids are STORE_CONTROL_ID_BASE * index + 1 to 5, for the radio group, yes
     * button, no button, row section and add button; for example, commodity 3's no button is
     * 300000 + 3 = 300003.
     */
    private final static int    STORE_CONTROL_ID_BASE = 100000;
    private final static int    BUTTON_YES_INDEX  = 2;
    private final static int    BUTTON_NO_INDEX   = 3;
    private final static int    PRODUCT_ADD_INDEX = 5;
    private final static int    PRODUCT_STORE_DATE_LAYOUT_INDEX = 4;
    private final static int    PRODUCT_DATE_LAYOUT_INDEX = 6;
    private final static int    PRODUCT_DATE_INDEX = 10;
    private final static int    PRODUCT_NUM_INDEX  = 30;
    private final static int    PRODUCT_BOTTLE_INDEX = 50;
    private final static int    RADIO_GROUP_INDEX  = 1;
    /**
     * Added to the list position to give each commodity's outer layout its id, which refreshList
     * uses to show or hide it.
     */
    private final static int    GOODS_LAYOUT_INDEX = 100000000;
    
    private EditText             mEditKeyword;
    private Button               mBtnClear;
    /**
     * Current search text, kept across state save and restore and applied again in onResume.
     */
    private String          mFilterKey = "";
    /**
     * Spinner entries: index 0 is the prompt, and 1 to 12 are the current month and the eleven
     * before it, newest first.
     */
    private String[] mDateArray = new String[13];
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_activity_with_searchbar);

		mCrmApplication = (CrmApplication) getApplication();
		// Shared database from the application object; every query, insert and delete in this
		// class goes through it.
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		
		Intent intent = getIntent();
		// Missing extras default to 0 for both the shop id and the monitor flag.
		mShopId = intent.getIntExtra("shopId", 0);
		mIsMornitor = intent.getIntExtra("IsMornitor", 0);
		mAllGoodsArrays = new ArrayList<BasicCommodityForm>();
		// Replaces the empty list created above; sortCommodity must follow, since it reorders this
		// list in place.
		mAllGoodsArrays = Commodity.getAllCommodityInfo(mSQLiteDatabase, mShopId);
		sortCommodity();
		// Index 0 of the result is used as the year and index 1 as the month.
		int[] date = GpsUtils.getCurDate();
		int year = date[0];
		int month = date[1];
		mDateArray[0] = "请选择";
		// Steps back one month per entry and wraps the year; starting from month 2 gives month 2,
		// month 1, then months 12 and 11 of the year before.
		for (int i = 1; i < 13; i++) {
		    mDateArray[i] = String.format("%d年%d月", year, month);
		    if (month == 1) {
		        year--;
		        month = 12;
		    } else {
		        month--;
		    }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
        // Restored before onResume runs, so the refreshList call there hides commodities by the
        // saved key.
        mFilterKey = savedInstanceState.getString("FilterKey");  
    }

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list is needed because initViews appends one entry per commodity; reusing the
		// old one would leave it longer than the commodity count, and saveTotalStore would then
		// skip saving.
		mIndexArray = new ArrayList<Integer>();
		bFirstInit = true;
		initViews();
		// Runs after the views are rebuilt, so the filter applies to the new goods layouts.
		refreshList(mFilterKey);
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);  
        outState.putString("FilterKey", mFilterKey);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews() {		
		ScrollView sv = (ScrollView) findViewById(R.id.layout);
		// Drops the previous form so that each resume rebuilds everything from the database.
		sv.removeAllViews();
		sv.setPadding(GpsUtils.dip2px(8), GpsUtils.dip2px(2), GpsUtils.dip2px(8), GpsUtils.dip2px(2));
		
		LinearLayout totalLayout = new LinearLayout(this);
        totalLayout.setOrientation(LinearLayout.VERTICAL);
        totalLayout.setBackgroundResource(R.drawable.corners_bg);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.setMargins(GpsUtils.dip2px(8), GpsUtils.dip2px(16), GpsUtils.dip2px(8), GpsUtils.dip2px(4));
        sv.addView(totalLayout, lps);
        
        int count = mAllGoodsArrays.size();
		// For commodity i, the outer layout holds the name line, the stock choice, the row section
		// with its add button, and a divider line except after the last commodity.
		for (int i = 0; i < count; i++) {
		    BasicCommodityForm item = mAllGoodsArrays.get(i);
		    // Starts every commodity at one row; setValue, called from addStoreAndDateView, may
		    // raise it to the number of stored rows.
		    mIndexArray.add(1);
			LinearLayout storeLayout = new LinearLayout(this);
			storeLayout.setId(GOODS_LAYOUT_INDEX + i);
			storeLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        lps1.setMargins(0, GpsUtils.dip2px(4), 0, 0);
			totalLayout.addView(storeLayout, lps1);
			
			// SKU类型
            TextView skuTv = new TextView(this);
            String txt = new StringBuilder(String.valueOf(item.getCommodityName())).append("(").append(item.getScaleName()).append(")").toString();
            skuTv.setText(txt);
            skuTv.setTextColor(getResources().getColor(R.color.text_color));
            skuTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            skuTv.setPadding(0, 0, 0, 0);
            skuTv.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lps2.setMargins(GpsUtils.dip2px(8), GpsUtils.dip2px(4), 0, GpsUtils.dip2px(4));
            storeLayout.addView(skuTv, lps2);
            
            // The order fixes the layout: the stock choice sits above the row section and add
            // button.
            appendStoreStatus(storeLayout, i);
			addStoreAndDateView(storeLayout, i);
			if (i < count - 1) {
    			// line
    	        TextView line = new TextView(this);
    	        line.setBackgroundColor(Color.BLACK);
    	        LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(
    	                LayoutParams.FILL_PARENT, 1);
    	        lps3.setMargins(0, 0, 0, GpsUtils.dip2px(4));
    	        storeLayout.addView(line, lps3);
			}
		}
		
		mEditKeyword = (EditText)findViewById(R.id.edit_key);
		mBtnClear = (Button)findViewById(R.id.button_clearedit);
		mEditKeyword.setHint("请输入搜索关键字");
		   
		mEditKeyword.addTextChangedListener(new TextWatcher(){ 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 				
				
			} 

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			} 

			@Override
			public void afterTextChanged(Editable s) { 
				// Every edit, including the setText("") from the clear button, refilters at once,
				// and the clear button shows only for non-empty text.
				if (s != null) {
					mFilterKey = s.toString();
					refreshList(mFilterKey);
					
					if (mFilterKey.length() == 0) 
						mBtnClear.setVisibility(View.GONE);
					else
						mBtnClear.setVisibility(View.VISIBLE);
				}
			} 
		}); 
		
		// 点击清除按钮
		mBtnClear.setOnClickListener(new ZenvotecOnClickListener() {				
			@Override
			public void onNewClick(View v) {
				// Clearing the text also fires afterTextChanged, which filters again with the same
				// empty key.
				mBtnClear.setVisibility(View.GONE);
				mFilterKey = "";
				refreshList(mFilterKey);
				mEditKeyword.setText("");
			}
		});        
	}
	
	/**
	 * Adds the yes/no radio pair for commodity index and preselects it from the stored hasstore
	 * value: 1 checks yes, 0 checks no, and 2 (no stored row) leaves both unchecked.
	 */
	private void appendStoreStatus(LinearLayout parent, int index) {
	    int commodityId = mAllGoodsArrays.get(index).getCommodityID();
	    int storeStatus = isHasRecord(commodityId);
	    
	    LinearLayout layout = new LinearLayout(this);
	    layout.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.setMargins(GpsUtils.dip2px(16), 0, 0, 0);
	    parent.addView(layout, lps);
	    
	    // 有无
        RadioGroup group = new RadioGroup(this);
        group.setId(STORE_CONTROL_ID_BASE * index + RADIO_GROUP_INDEX);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setTag(commodityId);
        // The listener derives the commodity index from this group's id, not from the tag set
        // above.
        group.setOnCheckedChangeListener(storeStatusChangeListener);
        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps1.setMargins(0, 0, GpsUtils.dip2px(20), 0);
        layout.addView(group, lps1);
        
        // 有
        RadioButton buttonYes = new RadioButton(this);
        buttonYes.setId(STORE_CONTROL_ID_BASE * index + BUTTON_YES_INDEX);
        buttonYes.setText("有          ");
        buttonYes.setTextColor(getResources().getColor(R.color.text_color));
        buttonYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps2.setMargins(0, 0, 0, 0);
        group.addView(buttonYes, lps2);
        
        // 无
        RadioButton buttonNo = new RadioButton(this);
        buttonNo.setId(STORE_CONTROL_ID_BASE * index + BUTTON_NO_INDEX);
        buttonNo.setText("无");
        buttonNo.setTextColor(getResources().getColor(R.color.text_color));
        buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps3.setMargins(0, 0, 0, 0);
        group.addView(buttonNo, lps3);
        
        if (storeStatus == 1) {
            buttonYes.setChecked(true);
            buttonNo.setChecked(false);
        } else if (storeStatus == 0) {
            buttonYes.setChecked(false);
            buttonNo.setChecked(true);
        }
	}
	
	/**
	 * Adds the row section and the add button for commodity index, filling the rows from the
	 * stored result string or, when there is none, with one blank row.
	 */
	private void addStoreAndDateView(LinearLayout parent, int index) {
		// Final copy of the index for the click handler below.
		final int tempIndex = index;
		
		int commodityId = mAllGoodsArrays.get(index).getCommodityID();
		int storeStatus = isHasRecord(commodityId);
		
		LinearLayout outLayout = new LinearLayout(this);
		outLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams outLayoutLps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        parent.addView(outLayout, outLayoutLps);
        
        LinearLayout storeDatelayout = new LinearLayout(this);
        storeDatelayout.setId(STORE_CONTROL_ID_BASE * index + PRODUCT_STORE_DATE_LAYOUT_INDEX);
        storeDatelayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, 0, 0, 0);
        outLayout.addView(storeDatelayout, lps);
        // The row section shows only when stock was stored as present; storeStatusChangeListener
        // shows or hides it afterwards.
        if (storeStatus != 1) {
            storeDatelayout.setVisibility(View.GONE);
        }
        
		String productResult = getStoreResultFromDb(commodityId);
		// appendStoreDate looks up the row section by id, so the section must already be attached,
		// as it is above.
		if (TextUtils.isEmpty(productResult)) {
		    appendStoreDate(index, 1, false, "", "", "");
		} else {
		    setValue(productResult, index);
		}
		
		// 加号
        ImageView addImage = new ImageView(this);
        addImage.setId(STORE_CONTROL_ID_BASE * index + PRODUCT_ADD_INDEX);
        addImage.setBackgroundResource(R.drawable.append_btn);
        LinearLayout.LayoutParams imagelps = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imagelps.setMargins(GpsUtils.dip2px(20), GpsUtils.dip2px(5), 0, GpsUtils.dip2px(10));
        addImage.setPadding(GpsUtils.dip2px(15), GpsUtils.dip2px(15), GpsUtils.dip2px(15), GpsUtils.dip2px(15));
        addImage.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// From now on, month picks in saveValue are checked against the months already
    			// stored.
    			bFirstInit = false;
    			final int tempcommodityId = mAllGoodsArrays.get(tempIndex).getCommodityID();
                // Validates the current last row first; a new row is added only when that row
                // passes.
                boolean bResult = saveValue(tempIndex, tempcommodityId, true);
                if (bResult) addImg(tempIndex);
    		}
    	});
        outLayout.addView(addImage, imagelps);
        // The add button needs both stock stored as present and the monitor flag set.
        if (storeStatus != 1 || mIsMornitor == 0) {
            addImage.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Increments the row count before building, so the new row gets the next row number and
	 * becomes the row saveValue checks.
	 */
	private void addImg(int index) {
	    int num = mIndexArray.get(index) + 1;
	    mIndexArray.set(index, num);
        appendStoreDate(index, num, false, "", "", "");
    }
	
	/**
	 * Parses a result string of ';'-separated entries, each with five ','-separated fields: a
	 * first field (written as 0 by saveCommodityStore), commodity id, box count, bottle count and
	 * date. Each entry with five fields and a non-empty first field becomes row 1, 2 and so on,
	 * and the row count is set to that number, or to 1 if no entry qualified.
	 */
	private void setValue(String productResult, int index) {
	    
	    String []resultArray = GpsUtils.stringToArray(productResult, ";");
	    if (resultArray != null) {
	        int i = 0;
	        for(String s:resultArray) {
	            String []valueArray = GpsUtils.stringToArray(s, ",");
	            if (valueArray != null && valueArray.length == 5 && !TextUtils.isEmpty(valueArray[0])) {
	                String date = valueArray[4];
	                String storeValue = valueArray[2];
	                String bottleValue = valueArray[3];
	                appendStoreDate(index, ++i, true, date, storeValue, bottleValue);
	            }
	        }
	        if (i > 0) {
	            mIndexArray.set(index, i);  
	        } else {
	            mIndexArray.set(index, 1);
	        }
	    }
	}
	
	/**
	 * Appends row number storeIndex for commodity index into its row section: a month spinner line
	 * and, below it, a line with the box and bottle fields. When bValue is true, the fields are
	 * filled from the given stored values.
	 */
	private void appendStoreDate(int index, int storeIndex, boolean bValue, String dateValue, String storeValue, String bottleValue) {
	    
	    int parentLayouId = STORE_CONTROL_ID_BASE * index + PRODUCT_STORE_DATE_LAYOUT_INDEX;
	    LinearLayout parentLayout = (LinearLayout) findViewById(parentLayouId);
	    int commodityId = mAllGoodsArrays.get(index).getCommodityID();
	    
	    LinearLayout datelayout = new LinearLayout(this);
        int dateLayoutId = index * ADD_BASE_ID + PRODUCT_DATE_LAYOUT_INDEX + storeIndex;
        datelayout.setId(dateLayoutId);
        datelayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.setMargins(GpsUtils.dip2px(16), 0, 0, 0);
        parentLayout.addView(datelayout, lps);
        
        // 生产日期
        TextView tv = new TextView(this);
        tv.setText("生产日期:");
        tv.setTextColor(getResources().getColor(R.color.text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(0, 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps1.gravity = Gravity.CENTER_VERTICAL;
        lps1.setMargins(0, 0, 0, 0);
        datelayout.addView(tv, lps1);
        
        Spinner spinner = new Spinner(this);
        int spinnerId = index * ADD_BASE_ID + PRODUCT_DATE_INDEX + storeIndex;
        spinner.setId(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                R.layout.myspinner, mDateArray);
        adapter.setDropDownViewResource(R.layout.my_simple_spinner);
        // The tag carries the commodity id and list position as "id;index", so dateSelListener can
        // find the commodity without working backwards from view ids.
        String spinnerTag = new StringBuilder(Integer.toString(commodityId)).append(";").append(index).toString();
        spinner.setTag(spinnerTag);
        spinner.setAdapter(adapter);
        spinner.setPrompt("请选择生产日期");
        spinner.setBackgroundResource(R.color.transparent);
        spinner.setSelection(0);
        String date = "";
        if (bValue) {
            date = dateValue;
        }
        // New rows pass an empty date. Whatever year and month GpsUtils.getCurDate returns are
        // formatted like mDateArray and matched by text; if none of the 13 entries matches, the
        // spinner stays on the prompt.
        int []dateArray = GpsUtils.getCurDate(date);
        date = String.format("%d年%d月", dateArray[0], dateArray[1]);
        for(int i = 0; i < 13; i++) {
            if (date.equals(mDateArray[i])) {
                spinner.setSelection(i);
                break;
            }
        }
        spinner.setOnItemSelectedListener(dateSelListener);
        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps2.setMargins(GpsUtils.dip2px(20), 0, 0, 0);
        datelayout.addView(spinner, lps2);
        
        ImageView image = new ImageView(this);
        image.setBackgroundResource(R.drawable.down_arrow);
        LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps3.setMargins(GpsUtils.dip2px(4), 0, 0, 0);
        lps3.gravity = Gravity.CENTER_VERTICAL;
        datelayout.addView(image, lps3);
        
        LinearLayout storelayout = new LinearLayout(this);
        storelayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams storeLps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        storeLps.setMargins(GpsUtils.dip2px(16), 0, 0, 0);
        parentLayout.addView(storelayout, storeLps);
        // 现有库存
        TextView storetv = new TextView(this);
        storetv.setText("现有库存:");
        storetv.setTextColor(getResources().getColor(R.color.text_color));
        storetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        storetv.setPadding(0, 0, 0, 0);
        storetv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams storeLps1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        storeLps1.gravity = Gravity.CENTER_VERTICAL;
        storeLps1.setMargins(0, 0, 0, 0);
        storelayout.addView(storetv, storeLps1);
        
        EditText storeNumEdit = new EditText(this);
        int storeId = index * ADD_BASE_ID + PRODUCT_NUM_INDEX + storeIndex;
        storeNumEdit.setId(storeId);
        storeNumEdit.setTextColor(getResources().getColor(R.color.black));
        storeNumEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        storeNumEdit.setPadding(GpsUtils.dip2px(16), GpsUtils.dip2px(4), GpsUtils.dip2px(16), GpsUtils.dip2px(4));
        storeNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        storeNumEdit.setGravity(Gravity.CENTER_VERTICAL);
        storeNumEdit.setBackgroundResource(R.color.white);      
        storeNumEdit.setMinEms(3);
        InputFilter[]filters=new InputFilter[1]; 
        // Caps each count at five characters, and the number input type keeps them to digits, so
        // the largest value is 99999.
        filters[0]=new InputFilter.LengthFilter(5); 
        storeNumEdit.setFilters(filters);
        LinearLayout.LayoutParams storeNumEditLps = new LinearLayout.LayoutParams(
                GpsUtils.dip2px(64), LayoutParams.WRAP_CONTENT);
        storeNumEditLps.gravity = Gravity.CENTER_VERTICAL;
        storelayout.addView(storeNumEdit, storeNumEditLps);
        
        TextView storeNumtv = new TextView(this);
        storeNumtv.setText("件");
        storeNumtv.setTextColor(getResources().getColor(R.color.text_color));
        storeNumtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        storeNumtv.setPadding(0, 0, 0, 0);
        storeNumtv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams storeNumLps = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        storeNumLps.gravity = Gravity.CENTER_VERTICAL;
        storelayout.addView(storeNumtv, storeNumLps);
        
        EditText bottleEdit = new EditText(this);
        int bottleId = index * ADD_BASE_ID + PRODUCT_BOTTLE_INDEX + storeIndex;
        bottleEdit.setId(bottleId);
        bottleEdit.setTextColor(getResources().getColor(R.color.black));
        bottleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bottleEdit.setPadding(GpsUtils.dip2px(16), GpsUtils.dip2px(4), GpsUtils.dip2px(16), GpsUtils.dip2px(4));
        bottleEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[]bottleFilters=new InputFilter[1]; 
        bottleFilters[0]=new InputFilter.LengthFilter(5); 
        bottleEdit.setFilters(bottleFilters);
        bottleEdit.setGravity(Gravity.CENTER_VERTICAL);
        bottleEdit.setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams bottleEditLps = new LinearLayout.LayoutParams(
                GpsUtils.dip2px(64), LayoutParams.WRAP_CONTENT);
        bottleEditLps.setMargins(GpsUtils.dip2px(8), 0, 0, 0);
        bottleEditLps.gravity = Gravity.CENTER_VERTICAL;
        storelayout.addView(bottleEdit, bottleEditLps);
        
        if (bValue) {
            storeNumEdit.setText(storeValue);
            bottleEdit.setText(bottleValue);
        }
        
        TextView bottletv = new TextView(this);
        bottletv.setText("瓶");
        bottletv.setTextColor(getResources().getColor(R.color.text_color));
        bottletv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bottletv.setPadding(0, 0, 0, 0);
        bottletv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams bottleLps = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottleLps.gravity = Gravity.CENTER_VERTICAL;
        storelayout.addView(bottletv, bottleLps);
        
        // Without monitoring, only the month line is visible, and saveCommodityStore saves both
        // counts as 0 without reading these fields.
        if (mIsMornitor == 0) {
            storelayout.setVisibility(View.GONE);
        }
	}

	/**
	 * Moves commodities whose ids appear in the shop's ';'-separated list to the front, in that
	 * list's order, while the others keep their relative order after them. With goods 5, 7, 9 and
	 * the list "9;5", 9 moves from position 2 to 0, giving 9, 5, 7; then 5 is already at position
	 * 1, so the result is 9, 5, 7.
	 */
	private void sortCommodity() {
	    String commodityInfo = ShopCommodityDB.getCommodityByShopId(mSQLiteDatabase, mShopId);
	    int []ids = GpsUtils.parseNumberString(commodityInfo, ";", 0);
	    if (ids != null) {
	        int curIndex = 0;
	        for(int i = 0; i < ids.length; i++) {
	            // The search starts at curIndex so that items already placed are not matched
	            // again; an id that is not found leaves curIndex unchanged.
	            for(int j = curIndex; j < mAllGoodsArrays.size(); j++) {
	                if (ids[i] != mAllGoodsArrays.get(j).getCommodityID()) continue;
	                if (curIndex != j) {
	                    BasicCommodityForm tempItem = mAllGoodsArrays.get(j);
	                    mAllGoodsArrays.remove(j);
	                    mAllGoodsArrays.add(curIndex, tempItem);
	                }
	                curIndex++;
	                break;
	            }
	        }
	    }
	}
	
	/**
	 * Shows each commodity layout whose name matches key and hides the rest; an empty key shows
	 * all of them.
	 */
	private void refreshList(String key) {
		int count = mAllGoodsArrays.size();
		
		if (key.length() == 0) {// 没有过滤关键字
		    // 设置所有界面可见
			for (int i = 0; i < count; i++) {
				View v = findViewById(GOODS_LAYOUT_INDEX + i);
				if (v != null) {
					v.setVisibility(View.VISIBLE);
				}
			}
		} else {
			boolean isSZM = false;
			
			// A first byte in the ASCII letter ranges (a-z is 97 to 122, A-Z is 65 to 90) selects
			// initial-letter matching. Under UTF-8, a non-ASCII character starts with a negative
			// byte, so Chinese input uses plain substring matching.
			if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122) || (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {	
					isSZM = true;
			}	
			
			for (int i = 0; i < count; i++) {
				boolean isVisiable = false;
				String name = mAllGoodsArrays.get(i).getCommodityName();
				//根据是字母还是汉字，调整显示样式
				if (!isSZM) {					
					if (name != null && name.contains(key)) {
						isVisiable = true;
					}
				} else {
					if (isContainSZM(key, name))
						isVisiable = true;					
				}
				
				// Layouts not found by id are skipped.
				View v = findViewById(GOODS_LAYOUT_INDEX + i);
				if (v != null) {
					if (isVisiable) {
						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
    /**
     * Every non-blank space-separated word of key must occur in the string
     * GpsUtils.GB2PinyinSzmStr makes from searchStr, either uppercased or as typed, and one miss
     * returns false. For example, key "ab c" needs both "AB" or "ab" and "C" or "c". A key made
     * only of spaces leaves the result false.
     */
    private boolean isContainSZM(String key, String searchStr) {
		boolean isContain = false;
		if (key == null || searchStr == null ) return isContain;
		String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
		
		String[] keyWordStr = key.split(" ");
		
		for (int k = 0; k < keyWordStr.length; k++) {
			if ( keyWordStr[k].trim().length() == 0 ) continue;
			
			if (pingyin.contains(keyWordStr[k].toUpperCase()) || pingyin.contains(keyWordStr[k])) {				
				isContain = true;
			} else {
				isContain = false;
				break;
			}
		}
		
		return isContain;
	}
	
	/**
	 * Inserts one row that marks stock as present and holds the full result string for this
	 * commodity at the current visit; commodity id 0 writes nothing. Insert always adds a row, and
	 * saveTotalStore deletes the visit's earlier rows before this runs.
	 */
	private void saveResultToDatabase(int commodityId, String result) {
	    if (commodityId != 0) {
	        ContentValues cv = new ContentValues();
            cv.put("shopid", mShopId);
            cv.put("commdityid", commodityId);
            cv.put("hasstore", 1);
            cv.put("result", result);
            cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime());
            mSQLiteDatabase.insert("table_work_check_store", null, cv);
	    }
	}

	/**
	 * Returns the hasstore value of the first matching row for this commodity, shop and visit
	 * (this class writes 1 for present and 0 for absent), or 2 when no row exists.
	 */
	private int isHasRecord(int cId) {
	    int storeStatus = 2;
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null, condition,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			storeStatus = cur.getInt(cur.getColumnIndex("hasstore"));
			cur.close();
		} else {
		    if (cur != null) {
		        cur.close();
		    }
		}
		return storeStatus;
	}
	
	/**
	 * Reads productdate from the first matching row; a null column or no row gives an empty
	 * string.
	 */
	private String getStoreDate(int cId) {
		String date = "";
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null, condition,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			date = cur.getString(cur.getColumnIndex("productdate"));
			if (date == null) date = "";
		}
		if (cur != null) {
			cur.close();
		}
		return date;
	}
	
	/**
	 * Builds the WHERE clause. A commodity id of 0 or less leaves out the commodity filter, so the
	 * clause covers every commodity of the shop for this visit; commodity 12 and shop 3 give
	 * commdityid=12 and shopid=3 and visittime= followed by the visit start time in single quotes.
	 */
	private String getQueryConditions(int commodityId, int shopId) {
	    StringBuffer sb = new StringBuffer(100);
        if (commodityId > 0) {
            sb.append("commdityid");
            sb.append('=');
            sb.append(commodityId);
            sb.append(" and ");
        }
        sb.append("shopid");
        sb.append('=');
        sb.append(shopId);
        sb.append(" and ");
        sb.append("visittime");
        sb.append('=');
        sb.append('\'');
        sb.append(mCrmApplication.getVisitInfo().getStartTime());
        sb.append('\'');
        return sb.toString();
    }
    
    /**
     * Checks the last row of commodity index, found through mIndexArray, either before a new row
     * is added (bAddImg true) or after a month is picked (false). It returns true when the row's
     * views are not found or the row passes. On failure it shows a toast and, except when the add
     * case has no month picked, resets the spinner to the prompt.
     */
    private boolean saveValue(int index, int commodityId, boolean bAddImg) {
        boolean bResult = false;
        // With commodity 2 holding 3 rows, baseId is 203, so the spinner is 213, the box field 233
        // and the bottle field 253.
        int baseId = index * ADD_BASE_ID + mIndexArray.get(index);
        int spinnerId = baseId + PRODUCT_DATE_INDEX;
        int storeNumId = baseId + PRODUCT_NUM_INDEX;
        int bottleNumId = baseId + PRODUCT_BOTTLE_INDEX;
        
        Spinner spinner = (Spinner) findViewById(spinnerId);
        EditText storeNumEdit = (EditText) findViewById(storeNumId);
        EditText bottleNumEdit = (EditText) findViewById(bottleNumId);
        if (storeNumEdit != null && bottleNumEdit != null && spinner != null) {
            String storeNum = storeNumEdit.getText().toString();
            String bottleNum = bottleNumEdit.getText().toString();
            // Without monitoring, the quantity test is skipped; with it, box plus bottle, as read
            // by GpsUtils.strToInt, must be nonzero.
            if (mIsMornitor == 0 || GpsUtils.strToInt(storeNum) + GpsUtils.strToInt(bottleNum) != 0) {
                if (bAddImg) {
                    int selectPosition = spinner.getSelectedItemPosition();
                    if (selectPosition == 0) {
                        Toast.makeText(this, "请选择月份", Toast.LENGTH_SHORT).show();
                        return bResult;
                    }
                } else {
                    // 只有不是第一次进入界面时才做是否包含判断
                    if (!bFirstInit) {
                        // The spinner text is converted to the stored date form first, since
                        // isContainMonth compares against the date field of stored entries.
                        String date = spinner.getSelectedItem().toString();
                        date = CrmUtils.dateToStandardFormat(date);
                        if (!TextUtils.isEmpty(date)) {
                            boolean bContain = isContainMonth(commodityId, date);
                            if (bContain) {
                                spinner.setSelection(0);
                                Toast.makeText(this, "该月份已选择，请选择其它月份", Toast.LENGTH_SHORT).show();
                                return bResult;
                            } 
                        } 
                    }
                }
                bResult = true;
            } else {
                String toast = "请输入库存数量, 数量不能为0";
                if (bAddImg) 
                    toast = "请输入库存数量";
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                spinner.setSelection(0);
                return bResult;
            }
        } else {
            bResult = true;
        }
        return bResult;
    }
    
    /**
     * Scans the stored result string of the commodity at this visit and reports whether any
     * five-field entry has a date field equal to month; rows that exist only on screen are not
     * considered.
     */
    private boolean isContainMonth(int commodityId, String month) {
        boolean bContain = false;
        
        String result = getStoreResultFromDb(commodityId);
        String []resultArray = GpsUtils.stringToArray(result, ";");
        if (resultArray != null && resultArray.length > 0) {
            for(String s:resultArray) {
                String []valueArray = GpsUtils.stringToArray(s, ",");
                if (valueArray != null && valueArray.length == 5) {
                    String dateStr = valueArray[4];
                    if (!TextUtils.isEmpty(dateStr) && dateStr.equals(month)) {
                        bContain = true;
                        break;
                    }
                }
            }
        }
        
        return bContain;
    }
    
    /**
     * Returns the stored result string with the entry whose first field equals viewId replaced by
     * a fresh five-field entry, or with that entry appended when none matches. The replace path
     * rebuilds the string with ';' after each entry, while the append path adds straight onto the
     * stored text, which saveCommodityStore writes ending in ';'. First fields are parsed with
     * Integer.valueOf, so a non-numeric one throws NumberFormatException.
     */
    private String getResult(int viewId, int commodityId, String stockNum, String bottleNum, String date) {
        char diviedTag = ',';
        char endTag = ';';
        boolean bContain = false;
        String resultStr = getStoreResultFromDb(commodityId);
        if (!TextUtils.isEmpty(resultStr)) {
            String []resultArray = GpsUtils.stringToArray(resultStr, ";");
            int position = -1;
            for(int i = 0; i < resultArray.length; i++) {
                String s = resultArray[i];
                String[] valueArray = GpsUtils.stringToArray(s, ",");
                if (valueArray != null && valueArray.length > 0) {
                    int id = Integer.valueOf(valueArray[0]);
                    if (id == viewId) {
                        position = i;
                        bContain = true;
                        break;
                    }
                }
            }
            String tempResultStr = new StringBuilder(Integer.toString(viewId)).append(diviedTag).
            append(commodityId).append(diviedTag).append(stockNum).append(diviedTag).append(bottleNum).
            append(diviedTag).append(date).toString();
            if (position != -1) {
                resultArray[position] = tempResultStr;
                resultStr = "";
                for(String result:resultArray) {
                    resultStr += result;
                    resultStr += endTag;
                }
            }
        } 
        
        if (!bContain) {
            resultStr += viewId;
            resultStr += diviedTag;
            resultStr += commodityId;
            resultStr += diviedTag;
            resultStr += stockNum;
            resultStr += diviedTag;
            resultStr += bottleNum;
            resultStr += diviedTag;
            resultStr += date;
            resultStr += endTag;
        }
        
        return resultStr;
        
    }
   
	/**
	 * Reads the result column of the first matching row; a missing row or a null column gives an
	 * empty string, which callers treat as no stored rows.
	 */
	private String getStoreResultFromDb(int cId) {
		String result = "";
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null, condition,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("result"));
			if (result == null) result = "";
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}

    private OnItemSelectedListener dateSelListener = new OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // Position 0 is the prompt. saveValue resets rejected picks to it, and this check
            // keeps that reset from being validated again.
            if (position > 0 && position < 13) {
                // The tag is "commodityId;index", as set in appendStoreDate.
                String value = (String) parent.getTag();
                String []valueStrArray = GpsUtils.stringToArray(value, ";");
                if (valueStrArray != null && valueStrArray.length == 2) {
                    int commodityId = Integer.valueOf(valueStrArray[0]);
                    int index = Integer.valueOf(valueStrArray[1]);
                    saveValue(index, commodityId, false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
        
    };
    
    /**
     * Rewrites every stored stock row of this shop for the current visit from the form. It needs
     * initViews to have run so that mIndexArray has one entry per commodity; otherwise it only
     * logs. With isNeedPrompt true, it toasts the name of the first commodity marked present whose
     * rows had an error.
     */
    public void saveTotalStore(boolean isNeedPrompt) {
        int promptItemIndex = -1;
        int commodityCount = mAllGoodsArrays.size();
        if (mIndexArray != null && mIndexArray.size() == commodityCount) {
            // 先清除之前数据再保存
            mSQLiteDatabase.delete("table_work_check_store",
                    getQueryConditions(0, mShopId), null);

            for (int i = 0; i < commodityCount; i++) {
                int itemCount = mIndexArray.get(i);
                int commodityBaseId = STORE_CONTROL_ID_BASE * i;
                int storeBaseId = ADD_BASE_ID * i;
                int commodityId = mAllGoodsArrays.get(i).getCommodityID();
                RadioGroup raidoGroup = (RadioGroup) findViewById(commodityBaseId
                        + RADIO_GROUP_INDEX);
                // A commodity with neither button checked gets no row, so isHasRecord reads it
                // back as 2 afterwards.
                if (raidoGroup != null
                        && raidoGroup.getCheckedRadioButtonId() != -1) {
                    int checkedId = raidoGroup.getCheckedRadioButtonId();
                    if (checkedId == commodityBaseId + BUTTON_YES_INDEX) {
                        // Invalid rows are dropped, but valid rows of the same commodity are still
                        // saved; only the first failing commodity is remembered for the prompt.
                        if (!saveCommodityStore(commodityId, itemCount,
                                storeBaseId) && promptItemIndex == -1) {
                            promptItemIndex = i;
                        }
                    } else {
                        if (checkedId == commodityBaseId + BUTTON_NO_INDEX) {
                            // Absent stock is stored as a hasstore 0 row with an empty production
                            // date.
                            saveToDatabase(commodityId, "");
                        }
                    }
                }
            }
            
            if (isNeedPrompt && promptItemIndex != -1) {
                String itemName = mAllGoodsArrays.get(promptItemIndex).getCommodityName();
                Toast.makeText(this,
                        new StringBuilder(String.valueOf(itemName)).append(" ").append("的库存信息填写不正确!").toString(),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("CheckStore", new StringBuilder("mIndexArray size: ").append(mIndexArray == null ? "null" : mIndexArray.size()).toString());
        }
            
    }
    
    /**
     * Collects rows 1 to itemCount of one commodity into entries of the form
     * 0,commodityId,box,bottle,date; and saves them together as one result row. It returns false
     * if any row has no month, an empty converted date, a month repeated from an earlier row, or,
     * under monitoring, zero box and bottle counts; such rows are left out. If no row is valid,
     * nothing is inserted.
     */
    private boolean saveCommodityStore(int commodityId, int itemCount, int storeBaseId) {
        boolean result = true;
        char diviedTag = ',';
        char endTag = ';';
        String resultStr = "";
        for(int i = 1; i <= itemCount; i++) {
            
            // storeBaseId is ADD_BASE_ID * position, so row i's spinner id is storeBaseId + 10 +
            // i, the same scheme appendStoreDate used when building it.
            Spinner spinner = (Spinner) findViewById(storeBaseId + PRODUCT_DATE_INDEX + i);
            if (spinner != null) {
                int selectedIndex = spinner.getSelectedItemPosition();
                if (selectedIndex <= 0) {
                    result = false;
                } else {
                    String date = spinner.getSelectedItem().toString();
                    date = CrmUtils.dateToStandardFormat(date);
                    // A month already taken by an earlier row of this commodity counts as
                    // invalid.
                    if (TextUtils.isEmpty(date) || resultStr.contains(new StringBuilder().append(diviedTag).append(date).append(endTag).toString())) {
                        result = false;
                    } else {
                        int boxNum = 0;
                        int botNum = 0;
                        // Without monitoring, both counts are saved as 0 and the hidden fields are
                        // not read.
                        if (mIsMornitor == 1) {
                            EditText edit = (EditText) findViewById(storeBaseId + PRODUCT_NUM_INDEX + i);
                            if (edit != null) {
                                boxNum = GpsUtils.strToInt(edit.getText().toString());
                            }
                            edit = (EditText) findViewById(storeBaseId + PRODUCT_BOTTLE_INDEX + i);
                            if (edit != null) {
                                botNum = GpsUtils.strToInt(edit.getText().toString());
                            }
                            // 监控标记为1时，数量不能全为0
                            if (boxNum + botNum == 0) {
                                result = false;
                                continue;
                            } 
                        }
                        
                        // The first field is always 0 here; on reload, setValue only needs it to
                        // be non-empty to accept the entry.
                        resultStr += '0';
                        resultStr += diviedTag;
                        resultStr += commodityId;
                        resultStr += diviedTag;
                        resultStr += boxNum;
                        resultStr += diviedTag;
                        resultStr += botNum;
                        resultStr += diviedTag;
                        resultStr += date;
                        resultStr += endTag;
                    }
                }
            }
        }
        
        if (resultStr != null && resultStr.length() > 0) {
            saveResultToDatabase(commodityId, resultStr);
        }
        return result;
    }
    
    
    /**
     * Reacts to the yes/no choice. Yes shows the row section and, when monitored, the add button;
     * no discards every row, rebuilds a single blank row, and hides the section and the add
     * button. Nothing is written to the database here; saveTotalStore reads the checked button
     * later.
     */
    private OnCheckedChangeListener storeStatusChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int index = 0;
            // Reverses the radio group id, which is STORE_CONTROL_ID_BASE * index + RADIO_GROUP_INDEX.
            // For example, 300001 - 1 = 300000, and 300000 / 100000 gives index 3. Group 1 (index 0)
            // gives 0, so index stays 0.
            int groupId = group.getId() - RADIO_GROUP_INDEX;
            if (groupId > 0) 
                index = groupId / STORE_CONTROL_ID_BASE;
            if (checkedId != -1) {
                int storeStatus = 0;
                // An id that is neither button of this commodity is ignored.
                if (checkedId == STORE_CONTROL_ID_BASE * index + BUTTON_YES_INDEX) {
                    storeStatus = 1;
                } else if (checkedId == STORE_CONTROL_ID_BASE * index + BUTTON_NO_INDEX) {
                    storeStatus = 0;
                } else {
                    return;
                }
                
                // This finds the spinner of the last row, since mIndexArray holds the row count.
                int sp = index * ADD_BASE_ID + PRODUCT_DATE_INDEX + mIndexArray.get(index);
                Spinner spinner = (Spinner) findViewById(sp);
                int addImgId = STORE_CONTROL_ID_BASE * index + PRODUCT_ADD_INDEX;
                View addImg = findViewById(addImgId);
                
                int storeLayoutId = STORE_CONTROL_ID_BASE * index + PRODUCT_STORE_DATE_LAYOUT_INDEX;
                LinearLayout storeLayout = (LinearLayout) findViewById(storeLayoutId);
                
                if (storeStatus == 1) {
                    if (spinner != null) {
                        spinner.setClickable(true);
                        spinner.setOnItemSelectedListener(dateSelListener);
                    }
                    if (storeLayout != null) {
                        storeLayout.setVisibility(View.VISIBLE);
                    }
                    if (addImg != null) {
                        if (mIsMornitor == 0) {
                            addImg.setVisibility(View.GONE);
                        } else {
                            addImg.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (storeStatus == 0) {
                    if (storeLayout != null) {
                        // The row count goes back to 1, so the rebuilt blank row is row 1 and
                        // saveValue and saveTotalStore look only at that row.
                        storeLayout.removeAllViews();
                        mIndexArray.set(index, 1);
                        appendStoreDate(index, 1, false, "", "", "");
                    }
                    if (spinner != null) {
                        spinner.setSelection(0);
                        spinner.setClickable(false);
                    }
                    if (storeLayout != null) {
                        storeLayout.setVisibility(View.GONE);
                    }
                    if (addImg != null) {
                        addImg.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    
    /**
     * Inserts a row that marks stock as absent, with all four counts set to "0" and the given
     * production date; commodity id 0 or a null date writes nothing.
     */
    private void saveToDatabase(int commodityId, String date) {
        if (commodityId != 0 && date != null) {
            ContentValues cv = new ContentValues();
            cv.put("shopid", mShopId);
            cv.put("commdityid", commodityId);
            cv.put("bignum", "0");
            cv.put("smallnum", "0");
            cv.put("competebignum", "0");
            cv.put("competesmallnum", "0");
            cv.put("hasstore", 0);
            cv.put("productdate", date);
            cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime());
            mSQLiteDatabase.insert("table_work_check_store", null, cv);
        }
    }
}
