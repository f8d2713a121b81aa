/*
 * Records a stock count for one commodity on one visit. The user picks has-stock or no-stock, then
 * adds rows of production month and case count, and the result is saved as delimited strings in
 * table_work_check_stock. The base dialog supplies the context, id list and current index.
 * setLinearlayout builds the views; the constructor, refreshLinearlayout and the row delete link
 * then call init and loadValue to rebuild the rows from the saved record. mHaveStore holds the
 * shared state (2 undecided, 1 counted, 0 not counted), and saveData branches on it. Saving
 * compares each row with the earlier quantities in StockQuantityBean and writes one string for
 * reloading rows and one, totalled by date, for upload.
 */
package com.zenvotec.crm.stockCheck.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.stockCheck.bean.StockQuantityBean;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AddMultiCheckStockDialog extends StockCheckCommonDefineLoadDialog{
	/**
	 * Stock state of the current commodity: 2 means neither button is chosen, 1 has stock with
	 * rows shown, 0 no stock. init reloads it from the hasstock column, and saveData writes
	 * nothing while it is 2.
	 */
	private int mHaveStore = 2;
    /**
     * Guards hasStore so rows are built only once per yes choice. noStore clears it, and so does
     * init when the state is not 1, so the next yes click rebuilds the rows.
     */
    private boolean bCreate = false;
    private ViewHolder mHolder;
    /**
     * The 37 month labels from initMonthArray. Index 0 is the prompt entry, and index i from 1 up
     * is i-1 months before the current month. Every row spinner shares this array, so a spinner
     * position indexes it directly.
     */
    private String[] mDateArray;
    /**
     * Id of the commodity on screen, taken from mIdList at mCurrentIndex. Every query and saved
     * record is keyed on it.
     */
    private int mCommodityId;
    /**
     * Row holders in the same order their views were added to contentLayout. Saving and validation
     * walk this list, not the layout.
     */
    private ArrayList<ChildViewHolder> mChildViewHolders;
    /**
     * Overwritten by each new row; each spinner keeps the adapter it was given.
     */
    private ArrayAdapter<String> mAdapter;
    private String mVisitTime;
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * Scratch lists refilled by each saveCommodityStore call: the distinct row dates in first-seen
     * order and one bean per row, used to total rows by date for the upload string.
     */
    private ArrayList<String> mCommodityDateList = new ArrayList<String>();
	private ArrayList<StockRecordBean> mCommodityInfoList = new ArrayList<StockRecordBean>();
	/**
	 * Earlier quantities per commodity and production date. When it is null, saveCommodityStore
	 * writes nothing and the no-stock path saves empty result strings.
	 */
	private StockQuantityBean mStockQuantitybean;
	/**
	 * Only the value 2 lets saveAllNotCheckStock add records for other commodities.
	 */
	private int mCheckType;

	public AddMultiCheckStockDialog(Context context, int selectIndex,
			ArrayList<Integer> idList, CrmApplication crmApplication,
			int shopId, String mVisitTime, StockQuantityBean stockQuantitybean,
			SQLiteDatabase sQLiteDatabase, int checkType) {
		// Instance field initializers, including mHaveStore = 2 and the two click listeners, run
		// only after super returns. init is therefore called here in the body, where both
		// listeners are already set. init and loadValue dereference mHolder and mChildViewHolders,
		// which only setLinearlayout assigns, so it must have run before these calls.
		super(context, selectIndex, idList, crmApplication, shopId);
		this.mSQLiteDatabase = sQLiteDatabase;
		this.mContext = context;
		this.mVisitTime = mVisitTime;
		this.mStockQuantitybean = stockQuantitybean;
		this.mCheckType = checkType;
		// init reads the saved state before loadValue rebuilds the rows from the stored result
		// string.
		init();
		loadValue();
	}

	/**
	 * Builds the page once: binds every view into mHolder, takes the commodity id for
	 * currentIndex, creates the empty row list and month labels, and wires the add link. Rows
	 * themselves are created later by loadValue or hasStore.
	 */
	@Override
	public void setLinearlayout(int currentIndex, LinearLayout linearLayout) {
		// Inflated against linearLayout only for its layout params (attachToRoot false), then
		// added explicitly below.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_multi_check_stock, linearLayout, false);
        mHolder = new ViewHolder();
        mHolder.yesBtn = (Button) contentView.findViewById(R.id.yes_btn);
        mHolder.noBtn = (Button) contentView.findViewById(R.id.no_btn);
        mHolder.yesLayout = (LinearLayout) contentView.findViewById(R.id.layout_yes);
        mHolder.noLayout = (LinearLayout) contentView.findViewById(R.id.layout_no);
        mHolder.contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        mHolder.addTv = (TextView) contentView.findViewById(R.id.add_btn);
        mHolder.startDateTv = (TextView) contentView.findViewById(R.id.start_date);
        mHolder.endDateTv = (TextView) contentView.findViewById(R.id.end_date);
        //日期不可选
        mHolder.startDateTv.setClickable(false);
        mHolder.endDateTv.setClickable(false);
        mHolder.startDateTv.setTextColor(Color.GRAY);
        mHolder.endDateTv.setTextColor(Color.GRAY);

        // The promotion views are bound here, but bShowLayout leaves them hidden in every state,
        // and no listener is attached to them in this class.
        mHolder.promotionYesBtn = (Button) contentView.findViewById(R.id.promotions_yes_btn);
        mHolder.promotionNoBtn = (Button) contentView.findViewById(R.id.promotions_no_btn);
        mHolder.promotionYesLayout = (LinearLayout) contentView.findViewById(R.id.promotions_layout_yes);
        mHolder.promotionNoLayout = (LinearLayout) contentView.findViewById(R.id.promotions_layout_no);
        mHolder.promotionsLayout = (LinearLayout) contentView.findViewById(R.id.promotions_layout);
        mHolder.promotionSpliteLine = contentView.findViewById(R.id.promotions_splite_line);
        mHolder.selectDateLayout = (LinearLayout) contentView.findViewById(R.id.promotions_select_date_layout);
        mHolder.promotionsTv = (TextView) contentView.findViewById(R.id.promotions_tv);
        
        // The price fields are only bound. priceCollectLayout is hidden for states 0 and 2 and
        // never made visible in this class.
        mHolder.priceCollectLayout = (LinearLayout) contentView.findViewById(R.id.collect_price_layout);
        mHolder.buyPriceEdit = (EditText) contentView.findViewById(R.id.piece_price_edit);
        mHolder.promotionPriceEdit = (EditText) contentView.findViewById(R.id.promotion_price_edit);
        mHolder.boxSellPriceEdit = (EditText) contentView.findViewById(R.id.box_sell_price_edit);
        mHolder.botSellPriceEdit = (EditText) contentView.findViewById(R.id.bot_sell_price_edit);
       
        linearLayout.addView(contentView);
        
		mCurrentIndex = currentIndex;
		// mIdList and mCurrentIndex come from the base dialog; an index outside mIdList throws
		// here.
		mCommodityId = mIdList.get(mCurrentIndex);
        // The row list and month labels must exist before init or loadValue runs. The add link is
        // wired only here, while refreshLinearlayout just rebuilds rows.
        mChildViewHolders = new ArrayList<AddMultiCheckStockDialog.ChildViewHolder>();
        initMonthArray();
        initAddBtn();
	}

	/**
	 * Moves to another commodity in mIdList, or reloads the current one. Reading the state again
	 * and rebuilding the rows from the database discards unsaved edits. The delete link also calls
	 * it after saving.
	 */
	@Override
	public void refreshLinearlayout(int currentIndex) {
		mCurrentIndex = currentIndex;
		mCommodityId = mIdList.get(mCurrentIndex);
		init();
		loadValue();
	}

	/**
	 * Both parameters are ignored; the record is always written for mCommodityId. Returns false
	 * only when state 1 fails validation (a toast names the missing field) or mHaveStore holds a
	 * value other than 0, 1 or 2. State 2 succeeds without writing.
	 */
	@Override
	public boolean saveData(int commodityId, boolean bDismiss) {
		boolean bResult=false;
		if(mHaveStore==2){
			bResult = true;
		}else if(mHaveStore==1){
			if(checkSaveData()){
				saveCommodityStore();
				bResult=true;
			}
		}else if(mHaveStore==0){
			saveNoCommodityStore();
			bResult=true;
		}
		return bResult;
	}
	
	/**
	 * Adds one editable stock row (month spinner, case count, bottle count, delete link), putting
	 * it in contentLayout and in mChildViewHolders at the same position.
	 */
	private void createChildLayout(){
		// Inflated with no parent, so the layout_ attributes on the item's root are not applied.
		View childView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_multi_check_stock_item, null);
		final ChildViewHolder holder = new ChildViewHolder();
		holder.dateSpinner = (Spinner) childView.findViewById(R.id.spinner_month);
		holder.pieceEdit = (EditText) childView.findViewById(R.id.piece_edit);
		holder.bottleEdit = (EditText) childView.findViewById(R.id.bottle_edit);
		holder.deleteTv = (TextView) childView.findViewById(R.id.delete_tv);
		holder.editLayout = (LinearLayout) childView.findViewById(R.id.edit_layout);
		holder.dividLine = childView.findViewById(R.id.divid_line_view);		
		
		// Keeps the case count a plain decimal with at most two places. Calling setText inside
		// onTextChanged fires this watcher again; that ends because the rewritten text passes
		// every check.
		holder.pieceEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 判断小数点后只能输入两位
				if (s.toString().contains(".")) {
					// Example: "12.345" has its dot at index 2 and length 6, so 6-1-2 = 3 > 2 and
					// the text becomes subSequence(0, 5) = "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						holder.pieceEdit.setText(s);
						holder.pieceEdit.setSelection(s.length());
					}
				}
				// 如果第一个字符是"."自动补"0"
				if (s.toString().trim().substring(0).equals(".")) {
					// Fires only when the whole trimmed text is a single dot; the cursor is put at
					// 2, after "0.".
					s = "0" + s;
					holder.pieceEdit.setText(s);
					holder.pieceEdit.setSelection(2);
				}
				// 以"0"开头且后面不是小数点时只保留"0"
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// Example: "05" becomes "0", while "0.5" is kept because its second character
					// is the dot.
					if (!s.toString().substring(1, 2).equals(".")) {
						holder.pieceEdit.setText(s.subSequence(0, 1));
						holder.pieceEdit.setSelection(1);
						return;
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Added to the layout before the list so both keep the same order.
		mHolder.contentLayout.addView(childView);
		holder.deleteTv.setTag(holder);
		initSelectMonthView(holder.dateSpinner);
		mChildViewHolders.add(holder);
		// Visibility is fixed when the row is created, so only the row that was first in the list
		// keeps its delete link hidden and cannot be removed.
		if (mChildViewHolders.size() == 1) {
			holder.deleteTv.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteTv.setVisibility(View.VISIBLE);
		}
		
		holder.deleteTv.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The tag holds this row's own holder, the same object as the enclosing final
				// holder.
				ChildViewHolder holder = (ChildViewHolder) v.getTag();
				
				// Removing from the list leaves the view in the layout. The remaining rows are
				// saved first because refreshLinearlayout rebuilds rows from the database; without
				// the save the deleted row would come back.
				mChildViewHolders.remove(holder);
				saveCommodityStore();
			
				refreshLinearlayout(mCurrentIndex);

			}
		});
		
	}
	
	/**
	 * Rewires the yes and no buttons and reloads mHaveStore from the saved record: 2 when there is
	 * none, or when it is not counted as the user's own entry. bCreate is kept only while the
	 * state is 1, so a yes click on a page with no count builds rows again.
	 */
	private void init() {
		initView();
		mHaveStore = isHasRecord(1);
		if(mHaveStore!=1){
			bCreate = false;
		}
	}

	/**
	 * Example: if the current date gives year Y and month 2, entries 1 to 3 are Y年2月, Y年1月 and
	 * (Y-1)年12月. January wraps to December of the year before.
	 */
	private void initMonthArray() {
		// 36个月,0是请选择
		mDateArray = new String[37];
		// Read as year at index 0 and month at index 1, in the same format getMonthStr uses to
		// find positions.
		int[] dateArr = GpsUtils.getCurDate();
		int year = dateArr[0];
		int month = dateArr[1];

		mDateArray[0] = "请选择";
		for (int i = 1; i < 37; i++) {
			mDateArray[i] = String.format("%d年%d月", year, month);
			if (month == 1) {
				year--;
				month = 12;
			} else {
				month--;
			}
		}
	}

	/**
	 * A new row is added only when every existing row already has a month and a case count.
	 * Otherwise checkSaveData shows its warning and nothing is added.
	 */
	private void initAddBtn() {
		mHolder.addTv.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (checkSaveData()) {
					createChildLayout();
				}
			}
		});
	}

    /**
     * Rebuilds the rows from the stored result string. Records split on ';' and fields on ',' in
     * saveCommodityStore's order: id, flag, date, recorded, counted, difference, own-entry flag.
     * Only records with at least 7 fields and a last flag of 1 become rows, so batches stored with
     * a real count of 0 are not shown. Example: "5,1,D,10.00,3.00,7.00,1;" gives one row with D's
     * month selected and "3.00" as the case count.
     */
    private void loadValue(){
    	mHolder.contentLayout.removeAllViews();
    	mChildViewHolders.clear();
    	
    	// Read fresh rather than taken from mHaveStore. Only a saved has-stock record (1) is
    	// parsed, so no-stock records never produce rows.
    	int haveStore = isHasRecord(1);
    	
    	if(haveStore == 1) {
    		String result = getStoreResultFromDb(mCommodityId);
        	String[] resultArray = GpsUtils.stringToArray(result, ";");
        	if(resultArray != null && resultArray.length > 0){
            	for(int i = 0; i < resultArray.length; i++) {
            		String[] valueArr = GpsUtils.stringToArray(resultArray[i], ",");
            		//通过是否是自己输入的判断
            		if(valueArr == null || valueArr.length <= 6) {
            			continue;
            		}
            		String isMyself = valueArr[6];
            		if(TextUtils.isEmpty(isMyself) || Integer.parseInt(isMyself) != 1){
                    	continue;
                    }
                	createChildLayout();
                	// createChildLayout appends, so the new row is the last holder.
                	ChildViewHolder holder = mChildViewHolders.get(mChildViewHolders.size() - 1);
                	String dateStr = valueArr[2];
                	// A date outside the 36 listed months maps to position 0, the prompt entry.
                	int index = getMonthStr(dateStr);
                	holder.dateSpinner.setSelection(index);
                	String pieceNum = valueArr[4];
                	holder.pieceEdit.setText(pieceNum);
                	
            	}
            }
    	}
    	
    	// Shows or hides the row area for the saved state; an unsaved choice held in mHaveStore is
    	// not used here.
    	bShowLayout(haveStore);
	}
    
	private void initView() {
		// Each button and its surrounding layout share a listener, so tapping either one works.
		this.mHolder.yesBtn.setOnClickListener(this.hasStoreOnClickListener);
		this.mHolder.yesLayout.setOnClickListener(this.hasStoreOnClickListener);
		this.mHolder.noBtn.setOnClickListener(this.noStoreOnClickListener);
		this.mHolder.noLayout.setOnClickListener(this.noStoreOnClickListener);
	}
	
	private YXOnClickListener hasStoreOnClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			hasStore();
		}
	};

	private YXOnClickListener noStoreOnClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			noStore();
		}
	};
	
	/**
	 * Moves the state to 1 from 0 or 2. On the first yes since the last reset, rows are rebuilt
	 * from a saved has-stock record if one exists (refreshLinearlayout, which runs init and
	 * loadValue again), or else one blank row is added. Later yes clicks do nothing more because
	 * bCreate is then true.
	 */
	private void hasStore() {
		if(mHaveStore==2){
			mHaveStore = 1;
		}else if(mHaveStore==0){
			mHaveStore = 1;
		}

		if (!bCreate) {
			bCreate = true;
			int haveStore = isHasRecord(1);
			if(haveStore == 1) {
				refreshLinearlayout(mCurrentIndex);
			}else {
				createChildLayout();
			}
			bShowLayout(mHaveStore);
		}
	}

	/**
	 * Switches to 0 and drops every row from the view and the list. Nothing is written until
	 * saveData, but typed rows are lost, and the next yes click rebuilds from the database.
	 */
	private void noStore() {
		if(mHaveStore==2){
			mHaveStore = 0;
		}else if(mHaveStore==1){
			mHaveStore = 0;
		}
		bCreate = false;
		mHolder.contentLayout.removeAllViews();
		mChildViewHolders.clear();
		bShowLayout(mHaveStore);
	}

	/**
	 * Only 0 and 2 are treated as hidden states; any other value, including 1, shows the rows and
	 * add link with yes highlighted. For 0 the no button is highlighted, for 2 neither is.
	 */
	private void bShowLayout(int haveStoreType) {
		if (haveStoreType==2 || haveStoreType==0) {
			mHolder.contentLayout.setVisibility(View.GONE);
			mHolder.addTv.setVisibility(View.GONE);
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_unselect);
			if( haveStoreType == 0) {
				mHolder.noBtn.setBackgroundResource(R.drawable.single_select);
			}else {
				mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
			}
			mHolder.promotionSpliteLine.setVisibility(View.GONE);
			mHolder.promotionsLayout.setVisibility(View.GONE);
			mHolder.promotionsTv.setVisibility(View.GONE);
			mHolder.selectDateLayout.setVisibility(View.GONE);
			
			mHolder.priceCollectLayout.setVisibility(View.GONE);
			
		} else {
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_select);
			mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.addTv.setVisibility(View.VISIBLE);
			mHolder.promotionSpliteLine.setVisibility(View.VISIBLE);
			mHolder.promotionsLayout.setVisibility(View.VISIBLE);
			mHolder.promotionsTv.setVisibility(View.VISIBLE);
			mHolder.selectDateLayout.setVisibility(View.VISIBLE);
			
			// These four views are made visible and then hidden again, so the promotion area ends
			// up hidden in this state too.
			mHolder.promotionSpliteLine.setVisibility(View.GONE);
			mHolder.promotionsLayout.setVisibility(View.GONE);
			mHolder.promotionsTv.setVisibility(View.GONE);
			mHolder.selectDateLayout.setVisibility(View.GONE);
			
		}
	}
	
    /**
     * Maps a stored date to a spinner position by formatting its year and month like mDateArray
     * and scanning all 37 entries. Example: a date three months before the current month matches
     * index 4. Empty or unmatched input returns 0.
     */
    private int getMonthStr(String dateStr) {
    	int index = 0;
    	
    	if(!TextUtils.isEmpty(dateStr)){
    		int[] dateArray = GpsUtils.getCurDate(dateStr);
    		String date = String.format("%d年%d月", dateArray[0], dateArray[1]);
    		
    		for(int i = 0; i < 37; i++) {
    			if(date.equals(mDateArray[i])){
    				index = i;
    				break;
    			}
    		}
    		return index;
    	}
		
		return index;
	}
    
	private void initSelectMonthView(Spinner dateSpinner) {
		// Each spinner gets its own adapter over the shared mDateArray and starts at prompt
		// position 0.
		mAdapter = new ArrayAdapter<String>(mContext, R.layout.myspinner, mDateArray);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        dateSpinner.setAdapter(mAdapter);
        dateSpinner.setPrompt("请选择生产日期");
        dateSpinner.setBackgroundResource(R.color.transparent);
        dateSpinner.setSelection(0);
	}
	
	private boolean isEmpty() {
		boolean bResult = false;
		int size = mChildViewHolders.size();
		if (size > 1) {
			ChildViewHolder holder = mChildViewHolders.get(size - 1);
			int index = holder.dateSpinner.getSelectedItemPosition();
			String dateStr = CrmUtils.dateToStandardFormat(mDateArray[index]);
			String pieceNumStr = holder.pieceEdit.getText().toString();
			String bottleNumStr = holder.bottleEdit.getText().toString();
			if(TextUtils.isEmpty(dateStr) && (TextUtils.isEmpty(bottleNumStr)||TextUtils.isEmpty(pieceNumStr))) {
				bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * Checks rows in list order and stops at the first problem, so only one toast appears. A month
	 * whose standard form is empty is caught first, then an empty case count. The bottle field is
	 * not checked, and an empty list passes.
	 */
	private boolean checkSaveData() {
		boolean bResult = true;
		for (ChildViewHolder holder : mChildViewHolders) {
			int index = holder.dateSpinner.getSelectedItemPosition();
			String dateStr = CrmUtils.dateToStandardFormat(mDateArray[index]);
			if(TextUtils.isEmpty(dateStr)) {
				new WarningView().toast(mContext, "请选择生产日期");
				bResult= false;
				break;
			}
			String pieceNumStr = holder.pieceEdit.getText().toString();
			if(TextUtils.isEmpty(pieceNumStr)) {
				new WarningView().toast(mContext, "请填写库存箱数");
				bResult= false;
				break;
			}
		}
		
		return bResult;
	}
	
	private boolean checkMonth() {
		boolean result = false;
		for (int i = 0; i < mChildViewHolders.size(); i++) {
			int temp = mChildViewHolders.get(i).dateSpinner.getSelectedItemPosition();
			int count = 0;
			for (int j = 0; j < mChildViewHolders.size(); j++) {
				int temp2 = mChildViewHolders.get(j).dateSpinner.getSelectedItemPosition();
				if (temp == temp2) {
					count++;
				}
			}
			if (count >= 2) {
				result = true;
			}
		}

		if (result) {
			new WarningView().toast(mContext, "您选择了重复的月份，请核查!");
		}
		return result;
	}
	/*
	 * 保存记录
	 */
	private void saveCommodityStore() {
		// Builds and saves the has-stock record. The stored string has one 7-field record per row,
		// plus one per earlier batch of this commodity that matches no row (counted 0, difference
		// equal to recorded). The upload string holds those unmatched batches without the last
		// field, then one record per distinct row date with the counts summed.
		mCommodityDateList.clear();
		mCommodityInfoList.clear();
		
		char diviedTag = ',';//分割符
		char endTag = ';';//终结符
		String resultStr = "";//数据库相关的字符串
		String uploadResultStr = "";//上传相关的字符串
		DecimalFormat df = new DecimalFormat("0.00");
		// Returns before any write, so without earlier quantities nothing is saved for this
		// commodity.
		if(mStockQuantitybean == null){
			return;
		}
		//存放原先的库存量
		ArrayList<StockBean> mDataList = mStockQuantitybean.getmDataList();
		for(ChildViewHolder holder : mChildViewHolders){
			
			int index = holder.dateSpinner.getSelectedItemPosition();
			String dateStr = CrmUtils.dateToStandardFormat(mDateArray[index]);
			double realNums = 0;
			String pieceNumStr = holder.pieceEdit.getText().toString();
			if(!TextUtils.isEmpty(pieceNumStr)) {
				realNums = Double.parseDouble(holder.pieceEdit.getText().toString());
			}
			double recordNums = 0;
			//找到本条商品原先的库存量
			if (mDataList != null && !mDataList.isEmpty()) {
				// Matching is by substring: the first batch of this commodity whose production
				// date string contains the row's standard date supplies recordNums. If none
				// matches, it stays 0.
				for (StockBean stockBean : mDataList) {
					if (stockBean != null && stockBean.getCommodityID() == mCommodityId) {
						if (stockBean.getProductDateTime().contains(dateStr)) {
							recordNums = stockBean.getQuantity();
							break;
						}
					}
				}
			}
			//计算差异值
			double diffNums = recordNums - realNums;
			
			resultStr += new StringBuilder().append(mCommodityId)//商品ID
					.append(diviedTag).append("1")//是否是自己录入或本期现盘
					.append(diviedTag).append(dateStr)//生产日期
					.append(diviedTag).append(df.format(recordNums))//原先的库存量
					.append(diviedTag).append(df.format(realNums))//实盘值
					.append(diviedTag).append(df.format(diffNums))//差异值
					.append(diviedTag).append("1")//是否是自己录入
					.append(endTag).toString();
			
			//上传到服务器的相关数据的记录
			if(!mCommodityDateList.contains(dateStr)){
				mCommodityDateList.add(dateStr);
			}
			
			StockRecordBean bean = new StockRecordBean();
			bean.setCommodityID(mCommodityId);
			bean.setProductDate(dateStr);
			bean.setRecordNums(recordNums);
			bean.setRealNums(realNums);
			bean.setDiffNums(diffNums);
			
			mCommodityInfoList.add(bean);
		}
		
		// Earlier batches of this commodity that match no row are recorded as counted zero, so
		// their whole recorded quantity becomes the difference.
		if (mDataList != null && !mDataList.isEmpty()) {
			for (StockBean stockBean : mDataList) {
				if(stockBean != null && stockBean.getCommodityID() == mCommodityId) {
					boolean isExit = false;
					for(ChildViewHolder holder : mChildViewHolders) {
						// 1)库存日期不在本期盘点中
						int index = holder.dateSpinner.getSelectedItemPosition();
						String dateStr = CrmUtils
								.dateToStandardFormat(mDateArray[index]);
						if (stockBean.getProductDateTime().contains(dateStr)) {
							isExit = true;
							break;
						}
					}
					
					if(!isExit){
						double recordNums = stockBean.getQuantity();
						double realNums = 0;
						double diffNums = recordNums - realNums;
						resultStr += new StringBuilder().append(mCommodityId)//商品ID
								.append(diviedTag).append("0")//是否是自己录入
								.append(diviedTag).append(stockBean.getProductDateTime())//生产日期
								.append(diviedTag).append(df.format(recordNums))//原先的库存量
								.append(diviedTag).append(df.format(realNums))//实盘值
								.append(diviedTag).append(df.format(diffNums))//差异值
								.append(diviedTag).append("0")//是否是自己录入
								.append(endTag).toString();
						
						// The upload copy leaves out the seventh, own-entry field.
						uploadResultStr += new StringBuilder().append(mCommodityId)//商品ID
								.append(diviedTag).append("0")//是否是自己录入
								.append(diviedTag).append(stockBean.getProductDateTime())//生产日期
								.append(diviedTag).append(df.format(recordNums))//原先的库存量
								.append(diviedTag).append(df.format(realNums))//实盘值
								.append(diviedTag).append(df.format(diffNums))//差异值
								.append(endTag).toString();
					}
				}
			}
		}
		
		//处理上传相关的数据记录
		if (mCommodityDateList.size() > 0 && mCommodityInfoList.size() > 0) {
			// Example: two rows dated D with 3 and 2 cases against a recorded 10 are stored as two
			// records (differences 7.00 and 8.00) but uploaded as one, "id,1,D,10.00,5.00,5.00;".
			// recordNums is the same for every row of a date, so keeping the last one is enough.
			for (String date : mCommodityDateList) {
				double uploadRecordNums = 0;
				double uploadRealNums = 0;
				for (StockRecordBean stockBean : mCommodityInfoList) {
					if(date.equals(stockBean.getProductDate())) {
						uploadRecordNums = stockBean.getRecordNums();
						uploadRealNums += stockBean.getRealNums();
					}
				}
				
				double uploadDiffNums = uploadRecordNums - uploadRealNums;
				
				uploadResultStr += new StringBuilder().append(mCommodityId)//商品ID
						.append(diviedTag).append("1")//是否是自己录入
						.append(diviedTag).append(date)//生产日期
						.append(diviedTag).append(df.format(uploadRecordNums))//原先的库存量
						.append(diviedTag).append(df.format(uploadRealNums))//实盘值
						.append(diviedTag).append(df.format(uploadDiffNums))//差异值
						.append(endTag).toString();
			}
		}
		
		// Written even when the string holds only unmatched batches, for example when the row list
		// is empty.
		saveToDatabaseHasStore(mCommodityId, 1, resultStr, uploadResultStr);
		
		
	}
	
	/*
	 * 取数据库的模型结果
	 */
	private String getStoreResultFromDb(int cId){
		// Returns the result column of the first row for this commodity and visit. Returns an
		// empty string when there is no row or the column is null; the cursor is closed either
		// way.
		String result = "";
		
		String condition = getQueryConditions(cId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_stock", null, condition, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			
			result = cur.getString(cur.getColumnIndex("result"));
			if(result == null){
				result = "";
			}
		}
		
		if(cur != null){
			cur.close();
		}
		
		return result;
	}
	
	/**
	 * Returns the hasstock value of the record for mCommodityId and this visit, or 2 when there is
	 * none. Type 2 is a plain existence check used to choose insert or update. Type 1 also reports
	 * 2 unless CheckStockDb.getCheckStockIsExitByCommodityByMyself returns true for this visit and
	 * commodity.
	 */
	private int isHasRecord(int type) {
		int isRecordType = 2;
		String condition = getQueryConditions(mCommodityId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_stock",
				null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			isRecordType = cur.getInt(cur.getColumnIndex("hasstock"));
			//区分是否为自己录入得到的状态
			if(type == 1){
				if(!CheckStockDb.getCheckStockIsExitByCommodityByMyself(mSQLiteDatabase, mVisitTime, mCommodityId)){
					isRecordType = 2;
				}							
			}
		}

		if (cur != null) {
			cur.close();
		}
		
		return isRecordType;
	}

	/**
	 * Example: id 7 gives "commodityid=7 and visittime='T'", where T is mVisitTime as given. An id
	 * of 0 or less leaves only the visit filter.
	 */
	private String getQueryConditions(int commodityId) {
		StringBuffer sb = new StringBuffer(100);
		if (commodityId > 0) {
			sb.append("commodityid");
			sb.append('=');
			sb.append(commodityId);
			sb.append(" and ");
		}
		
		sb.append("visittime");
		sb.append('=');
		sb.append('\'');
		sb.append(mVisitTime);
		sb.append('\'');
		
		return sb.toString();
	}
	
	/*
	 * 有盘点,保存数据库
	 */
	private void saveToDatabaseHasStore(int commodityId, int isMyselfInput, String result, String uploadResult){
		// Writes hasstock 1 with both strings. An id of 0 writes nothing and skips the other
		// commodities too. The insert-or-update test looks up mCommodityId while the update
		// filters by commodityId, so callers pass mCommodityId, as saveCommodityStore does.
		if(commodityId==0) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("commodityid", commodityId);
		cv.put("hasstock", 1);
		cv.put("visittime", mVisitTime);
		cv.put("ismyselfinput", isMyselfInput);
		cv.put("result", result);
		cv.put("uploadresult", uploadResult);
		

		Database db = new Database();
		if (isHasRecord(2) == 2) {//判断是插入新纪录，还是更新已有的记录
			db.AddData(mSQLiteDatabase, cv, "table_work_check_stock");
		} else {
			String condition = getQueryConditions(commodityId);
			mSQLiteDatabase.update("table_work_check_stock", cv, condition, null);
		}
		
		//对未盘点的商品进行处理，增加对未盘点商品的记录
		saveAllNotCheckStock(commodityId);
	}
	
	/*
	 * 对未盘点的商品进行处理
	 * 增加对未盘点商品的记录
	 */
	private void saveAllNotCheckStock(int id) {
		// Runs only for check type 2 with stock data. For each commodity from
		// ServiceCommodityDb.getCommodityInfoListByQuantity with ">" and 0 that CheckStockDb
		// reports as having no record for this visit, it saves a hasStock 0 record. That record
		// lists all the commodity's earlier batches as counted zero.
		if (mCheckType == 2 && mStockQuantitybean != null) {
			char diviedTag = ',';// 分割符
			char endTag = ';';// 终结符
			DecimalFormat df = new DecimalFormat("0.00");
			ArrayList<StockBean> mDataList = mStockQuantitybean.getmDataList();
			ArrayList<BasicCommodityForm> tempList = ServiceCommodityDb
					.getCommodityInfoListByQuantity(mSQLiteDatabase, ">", 0);
			// Returns without writing when either list is empty, so no records are added for other
			// commodities in that case.
			if (tempList == null || tempList.isEmpty() || mDataList == null || mDataList.isEmpty()) {
				return;
			}
			for (BasicCommodityForm basic : tempList) {
				String resultStr = "";// 数据库相关的字符串
				String uploadResultStr = "";// 上传相关的字符串
				if (basic != null) {
					int commodityId = basic.getCommodityID();
					if (CheckStockDb.getCheckStockIsExitByCommodity(
							mSQLiteDatabase, mVisitTime, commodityId)) {
						// 已有盘点记录
						continue;
					} else {
						// 之前没有盘点记录
						if (mDataList != null && !mDataList.isEmpty()) {
							for (StockBean stockBean : mDataList) {
								if (stockBean != null
										&& stockBean.getCommodityID() == commodityId) {
									double recordNums = stockBean.getQuantity();
									double realNums = 0;
									double diffNums = recordNums - realNums;
									resultStr += new StringBuilder()
											.append(commodityId)// 商品ID
											.append(diviedTag)
											.append("0")// 是否是自己录入或本期现盘
											.append(diviedTag)
											.append(stockBean
													.getProductDateTime())// 生产日期
											.append(diviedTag)
											.append(df.format(recordNums))// 原先的库存量
											.append(diviedTag)
											.append(df.format(realNums))// 实盘值
											.append(diviedTag)
											.append(df.format(diffNums))// 差异值
											.append(diviedTag).append("0")// 是否是自己录入
											.append(endTag).toString();

									uploadResultStr += new StringBuilder()
											.append(commodityId)// 商品ID
											.append(diviedTag)
											.append("0")// 是否是自己录入或本期现盘
											.append(diviedTag)
											.append(stockBean
													.getProductDateTime())// 生产日期
											.append(diviedTag)
											.append(df.format(recordNums))// 原先的库存量
											.append(diviedTag)
											.append(df.format(realNums))// 实盘值
											.append(diviedTag)
											.append(df.format(diffNums))// 差异值
											.append(endTag).toString();
								}
							}

							// Saved even when no earlier batch matched this commodity, in which
							// case both strings are empty.
							StockBean stock = new StockBean();
							stock.setCommodityID(commodityId);
							stock.setVisitTime(mVisitTime);
							stock.setHasStock(0);
							stock.setStockResult(resultStr);
							stock.setUploadStockResult(uploadResultStr);

							CheckStockDb.saveCheckStockData(mSQLiteDatabase,
									stock);
						}
					}
				}
			}
		}
	}
	
	/*
	 * 未盘点，保存数据库
	 */
	private void saveToDatabaseNoStore(int isMyselfInput, String result, String uploadResult){
		// Same insert-or-update as the has-stock save but with hasstock 0, keyed on mCommodityId.
		// An id of 0 writes nothing, including the records for other commodities.
		if(mCommodityId==0) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("commodityid",mCommodityId);
		cv.put("hasstock", 0);
		cv.put("visittime", mVisitTime);
		cv.put("ismyselfinput", isMyselfInput);
		cv.put("result", result);
		cv.put("uploadresult", uploadResult);
		
		Database db = new Database();
		if(isHasRecord(2)==2){
			db.AddData(mSQLiteDatabase, cv, "table_work_check_stock");
		}else{
			String condition = getQueryConditions(mCommodityId);
			mSQLiteDatabase.update("table_work_check_stock", cv, condition, null);
		}
		
		//对未盘点的商品进行处理，增加对未盘点商品的记录
		saveAllNotCheckStock(mCommodityId);
	}
	
	/*
	 * 
	 * 无盘点，保存数据
	 */
	private void saveNoCommodityStore() {
		
		// Builds the no-stock record: each earlier batch of this commodity gets counted 0 and a
		// difference equal to its recorded quantity, and the stored copy marks it as the user's
		// own entry. Without earlier batches, one all-zero record dated to the current month
		// (mDateArray[1]) is written. When mStockQuantitybean is null both strings stay empty, but
		// the record is still saved.
		char diviedTag = ',';//分割符
		char endTag = ';';//终结符
		String resultStr = "";//数据库相关的字符串
		String uploadResultStr = "";//上传相关的字符串
		DecimalFormat df = new DecimalFormat("0.00");
		if(mStockQuantitybean != null){
			ArrayList<StockBean> mDataList = mStockQuantitybean.getmDataList();
			boolean isExit = false;
			if (mDataList != null && !mDataList.isEmpty()) {
				for (StockBean stockBean : mDataList) {
					if(stockBean != null && stockBean.getCommodityID() == mCommodityId) {
						isExit = true;
						double recordNums = stockBean.getQuantity();
						double realNums = 0;
						double diffNums = recordNums - realNums;
						resultStr += new StringBuilder().append(mCommodityId)//商品ID
								.append(diviedTag).append("0")//是否是自己录入
								.append(diviedTag).append(stockBean.getProductDateTime())//生产日期
								.append(diviedTag).append(df.format(recordNums))//原先的库存量
								.append(diviedTag).append(df.format(realNums))//实盘值
								.append(diviedTag).append(df.format(diffNums))//差异值
								.append(diviedTag).append("1")//是否是自己录入
								.append(endTag).toString();
						
						uploadResultStr += new StringBuilder().append(mCommodityId)//商品ID
								.append(diviedTag).append("0")//是否是自己录入
								.append(diviedTag).append(stockBean.getProductDateTime())//生产日期
								.append(diviedTag).append(df.format(recordNums))//原先的库存量
								.append(diviedTag).append(df.format(realNums))//实盘值
								.append(diviedTag).append(df.format(diffNums))//差异值
								.append(endTag).toString();
					}
				}
			}
			if(!isExit){
				// Used only when the month labels were never built.
				String dateStr = "2020-01-01";
				if(mDateArray != null && mDateArray.length > 1) {
					dateStr = CrmUtils.dateToStandardFormat(mDateArray[1]);
				}
				
				double recordNums = 0;
				double realNums = 0;
				double diffNums = recordNums - realNums;
				
				resultStr += new StringBuilder().append(mCommodityId)//商品ID
						.append(diviedTag).append("0")//是否是自己录入
						.append(diviedTag).append(dateStr)//生产日期
						.append(diviedTag).append(df.format(recordNums))//原先的库存量
						.append(diviedTag).append(df.format(realNums))//实盘值
						.append(diviedTag).append(df.format(diffNums))//差异值
						.append(diviedTag).append("1")//是否是自己录入
						.append(endTag).toString();
				
				uploadResultStr += new StringBuilder().append(mCommodityId)//商品ID
						.append(diviedTag).append("0")//是否是自己录入
						.append(diviedTag).append(dateStr)//生产日期
						.append(diviedTag).append(df.format(recordNums))//原先的库存量
						.append(diviedTag).append(df.format(realNums))//实盘值
						.append(diviedTag).append(df.format(diffNums))//差异值
						.append(endTag).toString();
			}
			
		}
	
		
		saveToDatabaseNoStore(1, resultStr, uploadResultStr);
	}

	/**
	 * Caches the page views found in setLinearlayout so later calls don't search the view tree
	 * again.
	 */
	private class ViewHolder {
		private Button yesBtn;
		private Button noBtn;
		private EditText buyPriceEdit;
		private EditText promotionPriceEdit;
		private EditText boxSellPriceEdit;
		private EditText botSellPriceEdit;
		private LinearLayout yesLayout;
		private LinearLayout noLayout;
		private LinearLayout contentLayout;
		private TextView addTv;
		private TextView startDateTv;
		private TextView endDateTv;
		
		private Button promotionYesBtn;
        private Button promotionNoBtn;
        private LinearLayout promotionYesLayout;
        private LinearLayout promotionNoLayout;
        private LinearLayout promotionsLayout;
        private View promotionSpliteLine;
        private LinearLayout selectDateLayout; 
        private TextView promotionsTv;
        
        private LinearLayout priceCollectLayout;
	}
	
	/**
	 * Views of one stock row. The holder is also stored as the delete link's tag so the click
	 * handler can find its row.
	 */
	private class ChildViewHolder {
		private Spinner dateSpinner;
		private EditText pieceEdit;
		private EditText bottleEdit;
		private TextView deleteTv;
		private LinearLayout editLayout;
		private View dividLine;
	}

}
