/*
 * Runs the stock-check panel for one commodity at a time during a shop visit. The user marks the
 * commodity as in stock or not, adds one row per production month with case and bottle counts, and
 * for new products says whether a promotion ran and over which dates; monitored shops may also
 * enter prices. setLinearlayout builds the views once, then init and loadValue rebind listeners
 * and restore the saved state for the current commodity, and refreshLinearlayout repeats this when
 * the index moves. State is held in the tri-state flags mHaveStore and bExePromotions plus the
 * list of row holders. saveData validates and writes one row per commodity, shop and visit time
 * into table_work_check_store, packing the stock rows into a single result string.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.areaquery.CollectedPrice;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRange;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRangeDB;
import com.zenvotec.crm.basicinfo.commodity.CommoditySaledMaxDB;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddMultiCheckStoreDialog extends CommonDefineLoadDialog {
	/**
	 * Set to 1 by loadValue only when the commodity is flagged new and the shop records new
	 * products; it switches the promotion section, the count fields and several checks on or off.
	 */
	private int mIsNewProduct;
	private SQLiteDatabase mSQLiteDatabase;
	//0 没有货 1 有货 2 未填写 
	private int mHaveStore = 2;   
	/**
	 * Thirteen spinner labels: index 0 is the placeholder, and indexes 1 to 12 run from the
	 * current month backwards, so a spinner position is an index into this array.
	 */
	private String []mDateArray;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Id of the commodity being edited, taken from mIdList at mCurrentIndex; every query, save and
	 * price lookup is keyed on it.
	 */
	private int mCommodityId;
	/**有货时的视图容器**/
	private ViewHolder mHolder;
	/**
	 * One holder per visible stock row, in screen order; saveCommodityStore writes them in this
	 * order and loadValue refills them by the same index.
	 */
	private ArrayList<ChildViewHolder> mChildViewHolders;
	/**
	 * Start time of the current visit; together with shop and commodity it forms the key of every
	 * stored record.
	 */
	private String mVisitTime;
	/**
	 * True once a stock row exists for the current "yes" state, so repeated taps on "yes" do not
	 * add further blank rows.
	 */
	private boolean bCreate = false;
	
	//促销活动扩展字段 
	// 0 不执行促销活动 1 执行促销活动 2 未设置
	private int bExePromotions = 2;
	/**
	 * Captured once in setLinearlayout and used only to seed the date pickers when no start or end
	 * date has been chosen.
	 */
	private Calendar calendar;//日历的操作实例
	/**
	 * An empty string means unset; otherwise a yyyy-MM-dd value built by the date picker or read
	 * back from the database.
	 */
	private String mStartDate = "";//开始日期
	private String mEndDate = "";//结束日期
	/**
	 * A non-zero value makes the production month mandatory; a value of 1 is also one of the
	 * conditions for price collection.
	 */
	private int mIsMornitor;
	private int mShopNewProduct;
	
	/**
	 * 录入库存的实例
	 * @param context  上下文句柄
	 * @param index 初始走到第几个商品
	 * @param list 需要录入库存的商品ID
	 * @param crmApplcation
	 * @param shopid 店铺ID
	 * @param isNewProduct 店铺是否录入新品
	 * @param isMornitor 是否监测
	 * @param SQLiteDatabase 数据库句柄
	 */
	public AddMultiCheckStoreDialog(Context context, int index, ArrayList<Integer> list,
			CrmApplication crmApplcation, int shopid, int isNewProduct,
			int isMornitor,SQLiteDatabase SQLiteDatabase) {
		super(context, index, list, crmApplcation, shopid);
		mShopNewProduct = isNewProduct;
		mIsMornitor = isMornitor;
		mSQLiteDatabase = SQLiteDatabase;
		mContext = context;
		// Must be read before init, because isHasRecord builds its where clause from the visit
		// time.
		mVisitTime = mCrmApplication.getVisitInfo().getStartTime();
		// init and loadValue dereference mHolder and mChildViewHolders, which setLinearlayout
		// creates, so setLinearlayout must have run by the time execution reaches this point.
		init();
		loadValue();
	}

	@Override
	public void refreshLinearlayout(int index) {
		// Switches to the commodity at the given index; loadValue clears the rows and promotion
		// state first, so nothing from the previous commodity carries over.
		mCurrentIndex = index;
		mCommodityId = mIdList.get(mCurrentIndex);
		init();
		loadValue();
	}

	@Override
	public void setLinearlayout(int index, LinearLayout linearLayout) {
		
		// Inflated with attachToRoot false and attached explicitly further down, once all views
		// have been looked up.
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_multi_check_store_layout, linearLayout,false);
		mHolder = new ViewHolder();
		//是否有货的选择项
		mHolder.yesBtn = 
			(Button)view.findViewById(R.id.yes_btn);
		mHolder.noBtn = 
			(Button)view.findViewById(R.id.no_btn);
		mHolder.yesLayout = 
			(LinearLayout)view.findViewById(R.id.layout_yes);
		mHolder.noLayout = 
			(LinearLayout)view.findViewById(R.id.layout_no);
		mHolder.contentLayout = 
			(LinearLayout)view.findViewById(R.id.content_layout);
		mHolder.addTv = 
			(TextView)view.findViewById(R.id.add_btn);
		
		mHolder.startDateTv = 
		    (TextView)view.findViewById(R.id.start_date);
		mHolder.endDateTv = 
		    (TextView)view.findViewById(R.id.end_date);
		calendar = Calendar.getInstance();
		mHolder.startDateTv.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				selectStartDate();
			}
		});
		mHolder.endDateTv.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				selectEndDate();
			}
		});
		// The date fields start disabled and grey; only showPromotion enables them, and only when
		// the promotion is marked as run.
		mHolder.startDateTv.setClickable(false);
		mHolder.endDateTv.setClickable(false);
		mHolder.startDateTv.setTextColor(Color.GRAY);
		mHolder.endDateTv.setTextColor(Color.GRAY);
	
		
		//是否执行促销活动
		mHolder.promotionYesBtn = 
			(Button)view.findViewById(R.id.promotions_yes_btn);
		mHolder.promotionNoBtn = 
			(Button)view.findViewById(R.id.promotions_no_btn);
		mHolder.promotionYesLayout = 
			(LinearLayout)view.findViewById(R.id.promotions_layout_yes);
		mHolder.promotionNoLayout = 
			(LinearLayout)view.findViewById(R.id.promotions_layout_no);
		mHolder.promotionsLayout = 
		    (LinearLayout)view.findViewById(R.id.promotions_layout);
	    mHolder.promotionSpliteLine = view.findViewById(R.id.promotions_splite_line);
	    mHolder.selectDateLayout = 
	    	(LinearLayout)view.findViewById(R.id.promotions_select_date_layout);
	    mHolder.promotionsTv = (TextView)view.findViewById(R.id.promotions_tv);
		
	    mHolder.priceCollectLayout = (LinearLayout)view.findViewById(R.id.collect_price_layout);
	    mHolder.buyPriceEdit = (EditText)view.findViewById(R.id.piece_price_edit);
	    mHolder.promotionPriceEdit = (EditText)view.findViewById(R.id.promotion_price_edit);
	    mHolder.boxSellPriceEdit = (EditText)view.findViewById(R.id.box_sell_price_edit);
	    mHolder.botSellPriceEdit = (EditText)view.findViewById(R.id.bot_sell_price_edit);
		
		linearLayout.addView(view);
		
		mCurrentIndex = index;
		mCommodityId = mIdList.get(mCurrentIndex);
		mChildViewHolders = new ArrayList<ChildViewHolder>();
		// The month array must exist before any row is created, because initSelectMonthView hands
		// it to each row's spinner adapter.
		initMonthArray();
		initAddBtn();
	}
	
	@Override
	public boolean saveData(int commodityId, boolean quit) {
		boolean result = false;
		if (mHaveStore == 2) {
			result = true;
		}else if (mHaveStore == 1) {
			// checkMonth returns true when months repeat, hence the negation. Short-circuiting
			// means only the first failing check shows its toast and nothing is written.
			if (checkSaveData() && !checkMonth() && checkPromotion() && checkPriceCollect()) {
				//保存库存记录
				saveCommodityStore();
				//保存价格采集记录
				if (isNeedCollectPrice()) {
					CollectedPrice priceItem = new CollectedPrice();
					priceItem.setBotSellPrice(mHolder.botSellPriceEdit.getEditableText().toString());
					priceItem.setBoxSellPrice(mHolder.boxSellPriceEdit.getEditableText().toString());
					priceItem.setPromotionPrice(mHolder.promotionPriceEdit.getEditableText().toString());
					priceItem.setBuyPrice(mHolder.buyPriceEdit.getEditableText().toString());
					priceItem.setCommodityId(mCommodityId);
					CheckStoreDB.savePrice(mSQLiteDatabase, mShopId, mVisitTime, priceItem);
				}
				result = true;
			}
		}else if (mHaveStore == 0) {
			saveToDatabaseNoStore();
			result = true;
		}

		return result;
	}
	
	private boolean isNeedCollectPrice() {
		// All three must hold: a monitored shop, a price range configured for the commodity, and
		// the commodity sold in this shop. bShowLayout, checkPriceCollect and saveData all use
		// this, so visibility and validation stay in step.
		return (mIsMornitor == 1)
				&& (CommodityPriceRangeDB.isCommoditySetPriceRange(mSQLiteDatabase, mCommodityId))
				&& CommoditySaledMaxDB.isCommoditySaled(mSQLiteDatabase, mShopId, mCommodityId);
	}

	/**
	 * 创建一条库存录入项
	 */
	private void createChildLayout () {
		// Inflated with a null parent and then added to contentLayout by hand.
		View view = LayoutInflater.from(mContext).
		inflate(R.layout.add_multi_check_store_item_layout, null);
		ChildViewHolder holder = new ChildViewHolder();
		holder.dateSpinner = (Spinner)view.findViewById(R.id.spinner_month);
		holder.pieceEdit = (EditText)view.findViewById(R.id.piece_edit);
		holder.bottleEdit = (EditText)view.findViewById(R.id.bottle_edit);
		holder.deleteTv = (TextView)view.findViewById(R.id.delete_tv);
		holder.editLayout = (LinearLayout)view.findViewById(R.id.edit_layout);
		holder.dividLine = view.findViewById(R.id.divid_line_view);
		mHolder.contentLayout.addView(view);
		
		// Tagging the delete view with its own holder lets the shared listener find which row to
		// remove.
		holder.deleteTv.setTag(holder);
		//保存日期的适配器
		initSelectMonthView(holder.dateSpinner);
		mChildViewHolders.add(holder);
		// Only the first row in the list hides its delete control; every later row shows it.
		if (mChildViewHolders.size() == 1) {
			holder.deleteTv.setVisibility(View.INVISIBLE);
		}else {
			holder.deleteTv.setVisibility(View.VISIBLE);
		}
		holder.deleteTv.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Removes this row, writes the remaining rows straight to the database without
				// validation, then reloads the whole panel from the database so the rows are
				// rebuilt from the saved string.
				ChildViewHolder holder = 
					                (ChildViewHolder)v.getTag();
				 mChildViewHolders.remove(holder);
				 saveCommodityStore();
				 refreshLinearlayout(mCurrentIndex);
			}
		});
		
		// The count fields and their divider are hidden when the product is neither new nor
		// monitored, leaving only the month spinner.
		boolean isShowEdit = !(mIsNewProduct == 0 && mIsMornitor == 0);
		if (!isShowEdit) {
			holder.editLayout.setVisibility(View.GONE);
			holder.dividLine.setVisibility(View.GONE);
		}else {
			holder.editLayout.setVisibility(View.VISIBLE);
			holder.dividLine.setVisibility(View.VISIBLE);
		}
	}
	
	private void init() {
		initView();
		// bCreate is set only when stored rows exist, so otherwise the first tap on "yes" creates a row.
		mHaveStore = isHasRecord();
		bCreate = (mHaveStore == 1);
	}
	
	private void initMonthArray() {
		// Example: if the current month is 2 of year Y, the labels run Y年2月, Y年1月, then (Y-1)年12月,
		// and so on for twelve months in all.
		mDateArray = new String[13];
		/**
		 *  当前年
		 */
		int[] dateArr = GpsUtils.getCurDate();
		int year = dateArr[0];
		int month = dateArr[1];
		mDateArray[0] = "请选择";
		String dateStr;
		for (int i = 1;i < 13; i++){
			dateStr = String.format("%d年%d月",year,month);
			mDateArray[i] = dateStr;
			// January wraps to December of the previous year; any other month just steps back by
			// one.
			if(month == 1){
				year--;
				month = 12;
			}
			else
				month--;
		}
	}
	
	
	private void initAddBtn() {
		mHolder.addTv.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// A new row is added only when the existing rows pass validation and no two share
				// a month.
				if (checkSaveData() && !checkMonth()) {
						 createChildLayout();
				}
			}
		});
	}
	
	/**
	 * The same listener is set on the button and its surrounding layout, so a tap on either has
	 * the same effect.
	 */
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
	
	private YXOnClickListener exePromotionsOnClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			exePromotions();
		}
	};
	
	private YXOnClickListener unExePromotionsOnClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			unExePromotions();
		}
	};
	
	/**
	 * 加载
	 */
	private void loadValue() {
		BasicCommodityForm commodityInfo = Commodity.getCommodity(mSQLiteDatabase,mCommodityId);
		// Reset before lookup, so a commodity that is not flagged new, or a shop that does not
		// record new products, always yields 0.
		mIsNewProduct = 0;
		if (commodityInfo.getNewProduct() == 1 && mShopNewProduct == 1)
			mIsNewProduct = 1;
		// Everything is cleared before reading the database, so a commodity with no saved record
		// shows a blank, unset panel.
		mHolder.contentLayout.removeAllViews();
		mChildViewHolders.clear();
		bExePromotions = 2;
		mStartDate = "";
		mEndDate = "";
		showPromotion();
		mHolder.buyPriceEdit.setText("");
		mHolder.promotionPriceEdit.setText("");
		mHolder.boxSellPriceEdit.setText("");
		mHolder.botSellPriceEdit.setText("");

		int haveStore = isHasRecord();
		if (haveStore == 1){
			String result = getStoreResultFromDb(mCommodityId);
			// The result string holds one segment per row separated by ';', with fields separated
			// by ','; this mirrors saveCommodityStore.
			String commodity[] = GpsUtils.stringToArray(result, ";");
			// All rows are created first and then filled by index in the second loop, so row i
			// receives segment i.
			if (commodity != null && commodity.length > 0) {
				for (int i = 0;i < commodity.length; i++) {
					createChildLayout();
				}
			}
			
			for (int i = 0;i < commodity.length; i++) {
				String valueStr[] = GpsUtils.stringToArray(commodity[i], ",");
				ChildViewHolder holder = mChildViewHolders.get(i);
				// A segment that does not split into exactly four fields leaves its row at the
				// defaults: blank counts and the placeholder month.
				if (valueStr != null && valueStr.length == 4) {
					String pieceStr = valueStr[1];
					holder.pieceEdit.setText(pieceStr);
					String bottleStr = valueStr[2];
					holder.bottleEdit.setText(bottleStr);
					String monthStr = valueStr[3];
					// getMonthStr returns 0 when the saved month is no longer among the last
					// twelve, so the spinner falls back to the placeholder.
					holder.dateSpinner.setSelection(getMonthStr(monthStr));
				}
			}
			
		    //是否执行促销活动扩展字段
			if(mIsNewProduct == 1){
				bExePromotions = isHasExePromotion();
				mStartDate = exePromotionStartDate();
				mEndDate = exePromotionEndDate();
				mHolder.startDateTv.setText(mStartDate);
				mHolder.endDateTv.setText(mEndDate);
				showPromotion();
			}
			
			//是否有采集的价格信息
			CollectedPrice priceItem = CheckStoreDB.getPriceItem(mSQLiteDatabase, mShopId, mVisitTime, mCommodityId);
			if (priceItem != null) {
				mHolder.buyPriceEdit.setText(priceItem.getBuyPrice());
				mHolder.promotionPriceEdit.setText(priceItem.getPromotionPrice());
				mHolder.boxSellPriceEdit.setText(priceItem.getBoxSellPrice());
				mHolder.botSellPriceEdit.setText(priceItem.getBotSellPrice());
			}
		}
		// Visibility comes from the stored status, not from mHaveStore, although init set both
		// from the same query.
		bShowLayout(haveStore);
	}
	
	private void initView () {
		//初始化是否有货的选择项
		mHolder.yesBtn.setOnClickListener(hasStoreOnClickListener);
		mHolder.yesLayout.setOnClickListener(hasStoreOnClickListener);
		mHolder.noBtn.setOnClickListener(noStoreOnClickListener);
		mHolder.noLayout.setOnClickListener(noStoreOnClickListener);
		
		
		mHolder.promotionYesBtn.setOnClickListener(exePromotionsOnClickListener);
		mHolder.promotionYesLayout.setOnClickListener(exePromotionsOnClickListener);
		mHolder.promotionNoBtn.setOnClickListener(unExePromotionsOnClickListener);
		mHolder.promotionNoLayout.setOnClickListener(unExePromotionsOnClickListener);
	}
	
	
	private void hasStore(){
		// Both the unset and the no-stock states move to in stock; a value already at 1 stays as
		// it is.
		if (mHaveStore == 2) {
			mHaveStore = 1;
		}else if (mHaveStore == 0) {
			mHaveStore = 1;
		}
		
		// When a saved record exists, init has already set bCreate, so the rows loaded from the
		// database are not joined by an extra blank row.
		if (!bCreate) {
			bCreate = true;
			createChildLayout();
			bShowLayout(mHaveStore);
		}
	}
	
	private void noStore() {
		if (mHaveStore == 2) {
			mHaveStore = 0;
		}else if (mHaveStore == 1) {
			mHaveStore = 0;
		}
		
		// The rows and the promotion choice are dropped in memory only; the database changes when
		// saveData writes the no-stock record.
		bCreate = false;
		mHolder.contentLayout.removeAllViews();
		mChildViewHolders.clear();
		bShowLayout(mHaveStore);
		
		//初始化信息
		bExePromotions = 2;
		mStartDate = "";
		mEndDate = "";
		showPromotion();
	}
	
 
	/**
	 * Marks the promotion as run and keeps any dates already chosen; unExePromotions instead
	 * clears them.
	 */
	private void exePromotions(){ 
		if(bExePromotions == 2){
			bExePromotions = 1;
		}else if(bExePromotions == 0){
			bExePromotions = 1;
		}
		showPromotion();
	}
	private void unExePromotions(){
		if(bExePromotions == 2){
			bExePromotions = 0;
		}else if(bExePromotions == 1){
			bExePromotions = 0;
		}
		mStartDate = "";
		mEndDate = "";
		showPromotion();
	}
	
	private void bShowLayout(int hasStore) {
		// Both unset (2) and no stock (0) hide the rows, the add control, the promotion section
		// and the price fields; the "no" button shows as selected only for 0.
		if (hasStore == 2 || hasStore == 0) {
			mHolder.contentLayout.setVisibility(View.GONE);
			mHolder.addTv.setVisibility(View.GONE);   
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_unselect);
			if (hasStore == 0){
				mHolder.noBtn.setBackgroundResource(R.drawable.single_select);
			}else {
				mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
			}
			mHolder.promotionSpliteLine.setVisibility(View.GONE);
			mHolder.promotionsLayout.setVisibility(View.GONE);
			mHolder.promotionsTv.setVisibility(View.GONE);
			mHolder.selectDateLayout.setVisibility(View.GONE);
			mHolder.priceCollectLayout.setVisibility(View.GONE);
		}else {
			mHolder.yesBtn.setBackgroundResource(R.drawable.single_select);
			mHolder.noBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.addTv.setVisibility(View.VISIBLE);
			mHolder.promotionSpliteLine.setVisibility(View.VISIBLE);
			mHolder.promotionsLayout.setVisibility(View.VISIBLE);
			mHolder.promotionsTv.setVisibility(View.VISIBLE);
			mHolder.selectDateLayout.setVisibility(View.VISIBLE);
			// A product that is not new hides the promotion section; if the shop is also not
			// monitored, the add control is hidden too, so the product keeps a single row.
			if(mIsNewProduct == 0){
				mHolder.promotionSpliteLine.setVisibility(View.GONE);
				mHolder.promotionsLayout.setVisibility(View.GONE);
				mHolder.promotionsTv.setVisibility(View.GONE);
				mHolder.selectDateLayout.setVisibility(View.GONE);
				if (mIsMornitor == 0) {
					mHolder.addTv.setVisibility(View.GONE);  
				}
			}
			
			// The price fields are turned visible only here, and only when price collection
			// applies.
			if (isNeedCollectPrice()) {
				mHolder.priceCollectLayout.setVisibility(View.VISIBLE);	
			}
		}
	}
	
	private void showPromotion(){
		// The placeholder text goes only into the views, while the fields stay empty;
		// checkPromotion rejects both the empty string and the placeholder text.
		if(mStartDate.equals("")){
			mHolder.startDateTv.setText("开始日期");
		}
		if(mEndDate.equals("")){
			mHolder.endDateTv.setText("结束日期");
		}
		mHolder.startDateTv.setClickable(false);
		mHolder.endDateTv.setClickable(false);
		mHolder.startDateTv.setTextColor(Color.GRAY);
		mHolder.endDateTv.setTextColor(Color.GRAY);
		
		// The date fields become clickable and black only when the promotion is marked as run (1);
		// unset and not run leave them disabled and grey.
		if (bExePromotions == 2) {
			mHolder.promotionYesBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.promotionNoBtn.setBackgroundResource(R.drawable.single_unselect);
		}else if(bExePromotions == 1){
			mHolder.promotionYesBtn.setBackgroundResource(R.drawable.single_select);
			mHolder.promotionNoBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.startDateTv.setClickable(true);
			mHolder.endDateTv.setClickable(true);
			 mHolder.startDateTv.setTextColor(Color.BLACK);
			 mHolder.endDateTv.setTextColor(Color.BLACK);
		}else {
			mHolder.promotionYesBtn.setBackgroundResource(R.drawable.single_unselect);
			mHolder.promotionNoBtn.setBackgroundResource(R.drawable.single_select);
		}
	}

	/**
	 * Views of the panel, created once in setLinearlayout and reused for every commodity the
	 * dialog steps through.
	 */
	private class ViewHolder{
		//是否有货的选择项
		private Button yesBtn;
		private Button noBtn;
		private LinearLayout yesLayout;
		private LinearLayout noLayout;
		private LinearLayout contentLayout;
		private TextView addTv;
		
		//促销活动和起止时间
		private Button promotionYesBtn;
		private Button promotionNoBtn;
		private LinearLayout promotionYesLayout;
		private LinearLayout promotionNoLayout;
		private TextView startDateTv;
		private TextView endDateTv;
		private View promotionSpliteLine;
		private LinearLayout promotionsLayout;
		private LinearLayout selectDateLayout;
		private TextView promotionsTv;
		private LinearLayout priceCollectLayout;
		private EditText buyPriceEdit;
		private EditText promotionPriceEdit;
		private EditText boxSellPriceEdit;
		private EditText botSellPriceEdit;
	}
	
	/**
	 * Views of one stock row: month spinner, case and bottle counts, delete control, and the count
	 * area with its divider.
	 */
	private class ChildViewHolder {
		private Spinner dateSpinner;
		private EditText pieceEdit;
		private EditText bottleEdit;
		private TextView  deleteTv;
		private LinearLayout editLayout;
		private View dividLine;
	}
	
	/**
	 * 获得日期在月份列表中的位置
	 */
	private int getMonthStr (String month_str) {
		// Parses the saved date into year and month, formats it the same way as initMonthArray,
		// and returns the matching index. Example: a saved month equal to the third label returns
		// 2; an empty or unmatched value returns 0, the placeholder.
		int position = 0;
		if(!TextUtils.isEmpty(month_str)){
			int[] curDateBytes = GpsUtils.getCurDate(month_str);
			int year = curDateBytes[0];
			int month = curDateBytes[1];
			String dateStr;
			dateStr = String.format("%d年%d月",year,month);
			int len = 13;
			for (int i = 0; i < len; i++) {
				if (dateStr.equals(mDateArray[i])) {
					position = i;
					break;
				}
			}
		}
		
		return position;
	}
	
	/**
	 * 初始化生产月份下拉框
	 */
	private void initSelectMonthView(Spinner dateSpinner) { 
		// Each spinner gets its own adapter over the shared month array; mAdapter keeps only the
		// most recently created one.
		mAdapter = new ArrayAdapter<String>(mContext, R.layout.myspinner, mDateArray);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		dateSpinner.setAdapter(mAdapter);
		dateSpinner.setPrompt("请选择生产日期");
		dateSpinner.setBackgroundResource(R.color.transparent);
		dateSpinner.setSelection(0);
	}
	
	private boolean isEmpty(){
		boolean bResult = false;
		int n = mChildViewHolders.size();
		if(n >1 ){
			ChildViewHolder holder = mChildViewHolders.get(n-1);
			int index = holder.dateSpinner.getSelectedItemPosition();
			String productDate = CrmUtils.dateToStandardFormat(mDateArray[index]);
			
			String pieceStr = holder.pieceEdit.getText().toString();
			String bottleStr = holder.bottleEdit.getText().toString();
			
			if (TextUtils.isEmpty(productDate)) 
				if(TextUtils.isEmpty(bottleStr) || TextUtils.isEmpty(pieceStr))
					bResult = true;
		}
		
		return bResult;
	}
	
	private boolean checkSaveData() {
		boolean bResult = true;
		// Stops at the first failing row, so at most one toast is shown.
		for (ChildViewHolder holder : mChildViewHolders) {
			int index = holder.dateSpinner.getSelectedItemPosition();
			String productDate = CrmUtils.dateToStandardFormat(mDateArray[index]);
			// For monitored shops every row needs a real month; an empty result from
			// dateToStandardFormat counts as no month chosen.
			if (mIsMornitor != 0) {
				if(TextUtils.isEmpty(productDate)){
					new WarningView().toast(mContext, "请选择生产日期");
					bResult = false;
					break;
				}
			}
			
			// Counts are checked only when the count fields are visible, the same condition used
			// in createChildLayout.
			if (!(mIsNewProduct == 0 && mIsMornitor == 0)) {
			  String pieceStr = holder.pieceEdit.getText().toString();
			  String bottleStr = holder.bottleEdit.getText().toString();
			  if (TextUtils.isEmpty(bottleStr) && TextUtils.isEmpty(pieceStr)) {
				  new WarningView().toast(mContext, "请填写库存件数或库存瓶数");
				  bResult = false;break;
			  }else{
				  int piece  = 0;int bottle = 0;
				  if(!TextUtils.isEmpty(pieceStr))
					   piece = Integer.valueOf(pieceStr); 
				  if(!TextUtils.isEmpty(bottleStr))
					   bottle = Integer.valueOf(bottleStr);
				  // At least one count must be above zero. Example: a case count of "0" with an
				  // empty bottle count gives 0 and 0 and is rejected; an empty case count with "6"
				  // bottles passes.
				  if (piece == 0 && bottle == 0) {
					  new WarningView().toast(mContext, "库存件数和库存瓶数至少要有一个大于0");
					  bResult = false;
					  break;
				  }
			  }
			}
		}
		return bResult;
	}
	
	private boolean checkMonth() {
		boolean bResult = false;
		
		// New products in unmonitored shops may repeat months, so the check is skipped and false
		// is returned.
		if (mIsNewProduct == 1 && mIsMornitor == 0) {
			  return bResult;
		}
		
		// Compares every row with every row, itself included, so a count of 2 or more means a real
		// repeat; two rows both left on the placeholder also count as repeated.
		for (int i = 0; i < mChildViewHolders.size(); i++) {
			int m_now =mChildViewHolders.get(i).dateSpinner.getSelectedItemPosition();
			int count = 0;
			
			for(int m = 0;m < mChildViewHolders.size();m++)
			{
				int m_n = mChildViewHolders.get(m).dateSpinner.getSelectedItemPosition();
				if(m_now == m_n)
					count++;
			}
			
			if(count >= 2){
				bResult = true;
			}
		}
		
		if(bResult)
			new WarningView().toast(mContext, "您选择了重复的月份，请核查!");
		
		return bResult;
	}
	
	/**
	 * 
	 * @return //验证是否执行促销活动
	 */
	private boolean checkPromotion(){
		boolean isValid = true;
		// Only new products need a promotion answer; if it is "run", both dates are required and
		// the start may not come after the end.
		if(mIsNewProduct != 0){
			if(bExePromotions == 2){
				new WarningView().toast(mContext, "请选择是否执行促销活动");
				isValid = false;
			}else if(bExePromotions == 1){
				if(mStartDate.equals("开始日期") || mStartDate.equals("")){
					new WarningView().toast(mContext, "请选择开始日期"); 
					isValid = false;
				}else if(mEndDate.equals("结束日期") || mEndDate.equals("")){
					new WarningView().toast(mContext, "请选择结束日期");
					isValid = false;
				}else if(mStartDate.compareTo(mEndDate)>0){
					new WarningView().toast(mContext, "活动执行开始日期不能大于结束日期");
					isValid = false;
				}
			}
		}
		return isValid;
	}
	
	private boolean checkPriceCollect() {
		// isValid stays false and serves as the failure return value; the method returns true when
		// price collection does not apply or every check passes.
		boolean isValid = false;
		if (isNeedCollectPrice()) {
			String buyPriceStr = mHolder.buyPriceEdit.getText().toString();
			String promotionPriceStr = mHolder.promotionPriceEdit.getText().toString();
			String boxSellPriceStr = mHolder.boxSellPriceEdit.getText().toString();
			String botSellPriceStr = mHolder.botSellPriceEdit.getText().toString();
			boolean isSaledMax = CommoditySaledMaxDB.isCommodityExist(mSQLiteDatabase, mShopId, mCommodityId);
		
			CommodityPriceRange range = CommodityPriceRangeDB.getPriceRangeItem(mSQLiteDatabase, mCommodityId);
			// All four prices are required only when a range exists and isCommodityExist finds the
			// commodity for this shop; otherwise empty fields go on to the format checks below.
			if (range != null && isSaledMax) {
				if (TextUtils.isEmpty(buyPriceStr)) {
					new WarningView().toast(mContext, "请填写产品的进价");
					return isValid;
				}
				if (TextUtils.isEmpty(promotionPriceStr)) {
					new WarningView().toast(mContext, "请填写产品的买赠折算金额");
					return isValid;
				}
				if (TextUtils.isEmpty(boxSellPriceStr)) {
					new WarningView().toast(mContext, "请填写产品的箱售价");
					return isValid;
				}
				if (TextUtils.isEmpty(botSellPriceStr)) {
					new WarningView().toast(mContext, "请填写产品的瓶售价");
					return isValid;
				}
			}
			
			// The format checks run for all four fields whenever price collection applies, whether
			// or not they were required above.
			if (!GpsUtils.isMoneyStrValid(buyPriceStr)) {
				 new WarningView().toast(mContext, "进价的输入格式不正确, 请重新输入");
				 return isValid;
			}
				
			if (!GpsUtils.isMoneyStrValid(promotionPriceStr)) {
				new WarningView().toast(mContext, "买赠折算金额的输入格式不正确, 请重新输入");
				return isValid;
			}
					
			if (!GpsUtils.isMoneyStrValid(boxSellPriceStr)) {
				new WarningView().toast(mContext, "箱售价的输入格式不正确, 请重新输入");
				return isValid;
			}
					
			if (!GpsUtils.isMoneyStrValid(botSellPriceStr)) {
				new WarningView().toast(mContext, "瓶售价的输入格式不正确, 请重新输入");
				return isValid;
			}
						
			// The purchase, case and bottle prices are checked against the configured range, each
			// only when filled in; the gift-value price is checked for format only.
			if (range != null) {
				if (!TextUtils.isEmpty(buyPriceStr)) {
					if (GpsUtils.compareMoneyStr(buyPriceStr, range.getBoxBuyMin()) < 0 || GpsUtils.compareMoneyStr(buyPriceStr, range.getBoxBuyMax()) > 0) {
						new WarningView().toast(mContext, "该产品的进价必须在  " + range.getBoxBuyMin() + "~" + range.getBoxBuyMax() + "的范围内");
						return isValid;
					}
				}
				
				if (!TextUtils.isEmpty(boxSellPriceStr)) {
					if (GpsUtils.compareMoneyStr(boxSellPriceStr, range.getBoxSellMin()) < 0 || GpsUtils.compareMoneyStr(boxSellPriceStr, range.getBoxSellMax()) > 0) {
						new WarningView().toast(mContext, "该产品的箱售价必须在  " + range.getBoxSellMin() + "~" + range.getBoxSellMax() + "的范围内");
						return isValid;
					}
				}
				
				if (!TextUtils.isEmpty(botSellPriceStr)) {
					if (GpsUtils.compareMoneyStr(botSellPriceStr, range.getBotSellMin()) < 0 || GpsUtils.compareMoneyStr(botSellPriceStr, range.getBotSellMax()) > 0) {
						new WarningView().toast(mContext, "该产品的瓶售价必须在  " + range.getBotSellMin() + "~" + range.getBotSellMax() + "的范围内");
						return isValid;
					}
				}
			}
		}
		
		return true;
	}
	
	private void saveCommodityStore() {
		// Builds one segment per row. Example: commodity 12 with a row of 2 cases, 5 bottles and a
		// chosen month gives "12,2,5,<date>;", and further rows append their own segments. An
		// empty list gives "" and nothing is written.
		String result = "";
		char diviedTag = ',';
		char diviedTag_ = ';';
		for (ChildViewHolder holder : mChildViewHolders) {
			int index = holder.dateSpinner.getSelectedItemPosition();
			String productDate = CrmUtils.dateToStandardFormat(mDateArray[index]);
			String pieceStr = holder.pieceEdit.getText().toString();
			String bottleStr = holder.bottleEdit.getText().toString();
			result = result + mCommodityId + diviedTag 
			           + pieceStr + diviedTag 
			           + bottleStr + diviedTag 
			           + productDate + diviedTag_;
		}
		
		if (!TextUtils.isEmpty(result)) {
			saveToDatabaseHasStore(mCommodityId,result);
		}
	}
	
	/**
	 * Reads the result column of the first matching record; a missing record or a null column
	 * yields "".
	 */
	private String getStoreResultFromDb(int commodityId) {
		String result = "";
	    String conditions = getQueryConditions(commodityId,mShopId);
		Cursor cur = mSQLiteDatabase.query(true, 
				 "table_work_check_store", 
				 null, 
				 conditions, 
				 null, 
				 null, 
				 null, 
				 null, 
				 null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex("result"));
			if (result == null) {
				result = "";
			}
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return result;
	}
	
	/**
	 * Returns the stored hasstore value, or 2 when no record matches; the save methods treat 2 as
	 * "insert rather than update".
	 */
	private int isHasRecord(){
		int storeStatus  = 2;
		String conditions = getQueryConditions(mCommodityId,mShopId);
		Cursor cur = mSQLiteDatabase.query(true, 
				 "table_work_check_store", 
				 null, 
				 conditions, 
				 null, 
				 null, 
				 null, 
				 null, 
				 null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			storeStatus = cur.getInt(cur.getColumnIndex("hasstore"));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return storeStatus;
	}
	
	/**
	 * Returns the stored promotion flag, or 2 (unset) when there is no record.
	 */
	private int isHasExePromotion(){
		int bPromotion  = 2;
		String conditions = getQueryConditions(mCommodityId,mShopId);
		Cursor cur = mSQLiteDatabase.query(true, 
				 "table_work_check_store", 
				 null, 
				 conditions, 
				 null, 
				 null, 
				 null, 
				 null, 
				 null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			bPromotion = cur.getInt(cur.getColumnIndex("bpromotion"));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return bPromotion;
	}
	
	/**
	 * Returns the stored promotion start date, or "" when there is no record; exePromotionEndDate
	 * does the same for the end date.
	 */
	private String exePromotionStartDate(){
		String startDate  = "";
		String conditions = getQueryConditions(mCommodityId,mShopId);
		Cursor cur = mSQLiteDatabase.query(true, 
				 "table_work_check_store", 
				 null, 
				 conditions, 
				 null, 
				 null, 
				 null, 
				 null, 
				 null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			startDate = cur.getString(cur.getColumnIndex("prostartdate"));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return startDate;
	}
	
	private String exePromotionEndDate(){
		String endDate  = "";
		String conditions = getQueryConditions(mCommodityId,mShopId);
		Cursor cur = mSQLiteDatabase.query(true, 
				 "table_work_check_store", 
				 null, 
				 conditions, 
				 null, 
				 null, 
				 null, 
				 null, 
				 null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			endDate = cur.getString(cur.getColumnIndex("proendtdate"));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return endDate;
	}
	
	/**
	 * Builds the where clause shared by every query and update. Example: commodity 5 in shop 3
	 * gives commdityid=5 and shopid=3 and visittime='<visit start>'; a commodity id of 0 or less
	 * drops the commodity term.
	 */
	private String getQueryConditions(int commodityId,int shopid) {
		StringBuffer querySQL = new StringBuffer(100);
		if (commodityId > 0){
			querySQL.append("commdityid"); 		
			querySQL.append('=');
			querySQL.append(commodityId);
			querySQL.append(" and ");
		}
		querySQL.append("shopid");
		querySQL.append('=');
		querySQL.append(shopid);
		querySQL.append(" and ");
		querySQL.append("visittime");
		querySQL.append('=');
		querySQL.append('\'');
		querySQL.append(mVisitTime);
		querySQL.append('\'');
		return querySQL.toString();
	}
	
	private void saveToDatabaseHasStore(int commodityId, String result){
		// A commodity id of 0 writes nothing.
		if (commodityId != 0) {
			ContentValues cv = new ContentValues();
			cv.put("shopid", mShopId);
			cv.put("commdityid", commodityId);
			cv.put("hasstore", 1);
			cv.put("result", result);
			cv.put("visittime", mVisitTime);
			
			cv.put("bpromotion", bExePromotions);
			cv.put("prostartdate", mStartDate);
			cv.put("proendtdate", mEndDate);
			
			Database db = new Database();
			// Inserts when no record exists for this commodity, shop and visit; otherwise updates
			// that record with the new rows and promotion state.
			if (isHasRecord() == 2) {
				db.AddData(mSQLiteDatabase,cv,"table_work_check_store");
			}else {
				String querySQL = getQueryConditions(commodityId,mShopId);
				mSQLiteDatabase.update("table_work_check_store", cv, querySQL, null);
			}
			
			// Then deletes every record whose hasstore is 2, a condition that is not limited to
			// this shop or visit.
			db.DeleteDataByCondition(mSQLiteDatabase,"table_work_check_store",
					"hasstore",
					Integer.valueOf(2));
		}
	}
	
	/**
	 * Writes a no-stock record with zero counts, an empty result and the promotion marked as not
	 * run, using the same insert-or-update rule as saveToDatabaseHasStore.
	 */
	private void saveToDatabaseNoStore(){
		if (mCommodityId != 0) {
			ContentValues cv = new ContentValues();
			cv.put("shopid", mShopId);
			cv.put("commdityid", mCommodityId);
			cv.put("hasstore", 0);
			cv.put("bignum", "0");
			cv.put("smallnum", "0");
			cv.put("competebignum", "0");
			cv.put("competesmallnum", "0");
			cv.put("productdate", "");
			cv.put("visittime", mVisitTime);
			cv.put("result", "");
			
			cv.put("bpromotion", 0);
			cv.put("prostartdate", "");
			cv.put("proendtdate", "");
			
			Database db = new Database();
			if (isHasRecord() == 2) {
				db.AddData(mSQLiteDatabase,cv,"table_work_check_store");
			}else {
				String querySQL = getQueryConditions(mCommodityId,mShopId);
				mSQLiteDatabase.update("table_work_check_store", cv, querySQL, null);
			}
			
			db.DeleteDataByCondition(mSQLiteDatabase,"table_work_check_store",
					"hasstore",
					Integer.valueOf(2));
			
			// Also removes any price collected for this commodity, shop and visit, since the price
			// fields apply only to products in stock.
			CheckStoreDB.deletePrice(mSQLiteDatabase, mShopId, mVisitTime, mCommodityId);
		}
	}
	
    /**
     * Seeds the picker with the stored start date or today. Calendar.MONTH is zero-based, so a
     * stored month is reduced by one to match.
     */
    private void selectStartDate(){
    	int year = 0;
    	if(mStartDate.length() == 0)
    		year = calendar.get(Calendar.YEAR);
    	else
    		year = GpsUtils.getDateBytes(mStartDate)[0];
    	
    	int month = 0;
    	if(mStartDate.length() == 0)
    		month = calendar.get(Calendar.MONTH);
    	else
    		month = GpsUtils.getDateBytes(mStartDate)[1] - 1;
    	
    	int day = 0;
    	if(mStartDate.length() == 0)
    		day = calendar.get(Calendar.DAY_OF_MONTH);
    	else
    		day = GpsUtils.getDateBytes(mStartDate)[2];
    	
    	new ZenvotecDateView(mContext, new ZenvotecDateView.DateListener() {
			@Override
			public void onDateChange(int year, int month, int day) {
		    	// Pads the month and day to two digits, e.g. 3 becomes "03", so the stored value
		    	// is yyyy-MM-dd and string comparison in checkPromotion follows date order.
		    	DecimalFormat df = new DecimalFormat("00");
				StringBuffer dateBuffer = new StringBuffer();
				dateBuffer.append(year);
				dateBuffer.append("-");
				dateBuffer.append(df.format(month));
				dateBuffer.append("-");
				dateBuffer.append(df.format(day));
			    mStartDate = dateBuffer.toString();
				mHolder.startDateTv.setText(mStartDate);
			}
		}, year, month, day);
    	
	}
    
    /**
     * Mirrors selectStartDate for the end date and writes the picked value to mEndDate and its
     * view.
     */
    private void selectEndDate(){
    	int year = 0;
    	if(mEndDate.length() == 0)
    		year = calendar.get(Calendar.YEAR);
    	else
    		year = GpsUtils.getDateBytes(mEndDate)[0];
    	
    	int month = 0;
    	if(mEndDate.length() == 0)
    		month = calendar.get(Calendar.MONTH);
    	else
    		month = GpsUtils.getDateBytes(mEndDate)[1] - 1;
    	
    	int day = 0;
    	if(mEndDate.length() == 0)
    		day = calendar.get(Calendar.DAY_OF_MONTH);
    	else
    		day = GpsUtils.getDateBytes(mEndDate)[2];
    	
    	new ZenvotecDateView(mContext, new ZenvotecDateView.DateListener() {
			@Override
			public void onDateChange(int year, int month, int day) {
		    	DecimalFormat df = new DecimalFormat("00");
				StringBuffer dateBuffer = new StringBuffer();
				dateBuffer.append(year);
				dateBuffer.append("-");
				dateBuffer.append(df.format(month));
				dateBuffer.append("-");
				dateBuffer.append(df.format(day));
			    mEndDate = dateBuffer.toString();
				mHolder.endDateTv.setText(mEndDate);
			}
		}, year, month, day);
    	
	}

}
