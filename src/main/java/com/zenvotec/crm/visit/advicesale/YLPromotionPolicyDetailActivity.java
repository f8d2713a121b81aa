/*
 * Lets the user build a sales order for one promotion policy at one shop. The user picks
 * commodities that both the policy and the shop's delivers allow, enters box quantities, chooses
 * gifts in a separate screen, and the result is stored as one row of table_work_sales_order.
 * onCreate loads the policy, builds the selectable commodities tagged with their policy item
 * index, then the table, and when OpenType is 1 reloads the stored buystring and gift strings of
 * order mOrderId. Entered rows feed getGiftLevel and calcGiftMultiple; the level is cached per
 * promotion in PrefsSys, and a change clears the chosen gifts. Back and the left title button run
 * saveOrderData, which validates via checkRequire and writes via saveOrderInfo2, and the screen
 * closes only when it returns true or the user confirms discarding.
 */
package com.zenvotec.crm.visit.advicesale;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commoditysort.CommoditySortDB;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.basicinfo.promotion.FormPromotionCommodity;
import com.zenvotec.crm.basicinfo.promotion.FormPromotionGiftItem;
import com.zenvotec.crm.basicinfo.promotion.FormYLPolicyPromotion;
import com.zenvotec.crm.basicinfo.promotion.YLPromotionPolicyDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class YLPromotionPolicyDetailActivity extends Activity {
    /**
     * Loaded in onCreate from the PolicyId extra; a null result finishes the activity before any
     * view or list is built, so later methods dereference it freely.
     */
    private FormYLPolicyPromotion mPolicy;
    private int mShopId;
    /**
     * _id of the row in table_work_sales_order that is read back, updated or deleted when
     * mOpenType is 1; 0 when the Id extra is absent.
     */
    private int mOrderId;
    private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * One array of commodity ids per policy item, indexed like mCommodityList; scale lookups for a
     * spinner entry use the array at that entry's sort index.
     */
    private int[][] mFiltedCommodityIds;
    /**
     * Spinner labels, position for position parallel to mSpinnerCommoddityList; a name appears
     * once per policy item that offers it, so it can repeat.
     */
    private String[] mComodityNameAry;
    private Spinner mCommoditySpinner;
    private Spinner mScaleSpinner;
    private ArrayAdapter<String> mCommodityAdapter;
    private EditText mBigNumEdit;
    /**
     * Rows the user has entered; the table, the gift level, the multiple and the stored buystring
     * are all derived from this list.
     */
    private ArrayList<PromotionCommodityInfo> mSaveResultList;
    /**
     * One entry per spinner position carrying the name, the index of its policy item and that
     * item's isMust flag; getCommoditySortId searches it.
     */
    private ArrayList<PromotionCommodityInfo> mSpinnerCommoddityList;
    private ArrayList<Integer> deliverCommoditys;
    /**
     * 1 means an existing order is edited: stored rows and gifts are reloaded, and saving updates
     * or deletes row mOrderId instead of only inserting.
     */
    private int mOpenType;
    private int mStrCommoditySortId;
    /**
     * The buystring column of the edited order, read in loadCommodityInfo and parsed later by
     * showLastOrderValue.
     */
    private String mStrCommodity = "";
    /**
     * Level last computed by getGiftLevel; 0 means no level is reached, which blocks opening the
     * gift screen and saving.
     */
    private int mGiftLevel;
    private static final int REQUEST_GIFT = 100;
    
    /**
     * Scratch name and scale written by showEditValue and getCommodityName; selectNameListener
     * reselects mStrCommodityScale after rebuilding the scale spinner, which is how a row being
     * edited keeps its scale.
     */
    private String mStrCommodityName = "";
    private String mStrCommodityScale = "";
    private String[] mStrScaleAry;
    /**
     * Gift multiple for policies without levels (getLevelNum() == 0); callers reset and recompute
     * it before opening gifts or saving, because checkRequire reads this field.
     */
    private int mMultiple = 1;
    /**
     * Gifts chosen in YLPromotionPolicyGiftActivity, or rebuilt from stored strings when editing;
     * null until one of those fills it.
     */
    private ArrayList<FormPromotionGiftItem> mSaveGiftResultList;
    /**
     * Policy items parsed from the policy's commodity string; a row's sort value is an index into
     * this list.
     */
    private ArrayList<FormPromotionCommodity> mCommodityList;
    /**
     * Values returned by the gift screen and sent back to it on the next visit; saveOrderInfo also
     * uses mSelIndex to pick one gift from the parsed list in choice modes.
     */
    private int mSelIndex;
    private int mScaleSelect;
    private TableView mResultTable;
    /**
     * The same list object handed to the TableView, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<ArrayList<String>> mTableData;
    
    /**
     * Report text built by bSameDeliverId or bSameDeliverId2 and shown by
     * showIsSameDeliverIdDialog.
     */
    private String mSameDeliverMsg;
    
    /**
     * One entered or selectable line; bigNum keeps the typed text and is converted with
     * GpsUtils.strToInt wherever it is summed.
     */
    private class PromotionCommodityInfo{
    	private String commodityName; //商品名
    	private String bigNum;   //订单的大数
    	private String scale;    //品项/规格
    	private int sort;    //所属政策品项的序号
    	/**
    	 * Copied from the policy item; 1 marks an item whose own quantity must reach its
    	 * thresholds in getGiftLevel.
    	 */
    	private int isMust;
    }
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_promotion_policy_list);
        crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
    	// Missing extras default to 0, so an absent OpenType means a new order and an absent
    	// PolicyId looks up policy 0.
    	mShopId = getIntent().getIntExtra("ShopId", 0);
    	mOpenType = getIntent().getIntExtra("OpenType", 0);
    	mOrderId = getIntent().getIntExtra("Id", 0);
    	int policyId = getIntent().getIntExtra("PolicyId", 0);
    	mPolicy = YLPromotionPolicyDB.getPolicyPromotion(mSQLiteDatabase, policyId);
    	// A missing policy ends the screen at once, since every step below dereferences mPolicy.
    	if(mPolicy == null) {
        	new WarningView().toast(this, "获取促销政策方案失败!");
        	finish();
    	} else {
        	// Order matters: loadCommodityInfo fills the lists and mStrCommodity before initView
        	// builds the spinner and replays stored rows, and loadGiftInfo2 runs last because its
        	// level and multiple come from those rows.
        	initTitle();
        	loadCommodityInfo();
        	initView();
        	
        	selectGift();
        	if(mOpenType == 1) {
        		loadGiftInfo2();
        	}
    	}
    	
    }
    
    private void initView(){
    	mCommoditySpinner = (Spinner)findViewById(R.id.spinner_commodity);
    	mScaleSpinner = (Spinner)findViewById(R.id.spinner_scale);
		// Empty when no commodity of any policy item is within the shop's deliver range; the
		// screen still opens, with an empty spinner.
		if(mComodityNameAry.length == 0) {
			new WarningView().toast(this,"没有找到匹配的商品, 在配送商经营品项范围内的才会显示出来");
		}
        //将可选内容与ArrayAdapter连接起来
		mCommodityAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mComodityNameAry);
		//设置下拉列表的风格 
		mCommodityAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		//将adapter 添加到spinner中
		mCommoditySpinner.setAdapter(mCommodityAdapter);
		//添加事件Spinner事件监听 
		
		mCommoditySpinner.setPrompt("请选择商品");
		// Choosing a name rebuilds the scale spinner for that name and updates the unit labels.
		mCommoditySpinner.setOnItemSelectedListener(selectNameListener);
		
		// Touching either spinner clears the quantity so a number typed for one commodity is not
		// carried to another; returning false lets the spinner still handle the touch. mBigNumEdit
		// is assigned below, before any touch can arrive.
		mCommoditySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mBigNumEdit.setText("");
				}
				
				return false;
			}
		});
		mScaleSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mBigNumEdit.setText("");
				}
				
				return false;
			}
		});
		

		mBigNumEdit = (EditText)findViewById(R.id.bignum);
		Button addBtn = (Button)findViewById(R.id.save_btn);
		// Adds the current selection as a row, or overwrites the row with the same name and scale.
		addBtn.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				saveAndAddBtn();
			}
		});
		
		mResultTable = (TableView) findViewById(R.id.result_table);
		// The name column is 130dp and the other two split the remaining window width equally,
		// less 15dp each. Example: if dip2px maps 130 to 260 and 15 to 30, a 720px window gives
		// 260px for the name and (720-260)/2-30 = 200px for each other column.
		int nameWidth = GpsUtils.dip2px(130);
		int width = (Global.G.getWinWidth() - nameWidth)/2 - GpsUtils.dip2px(15);
		int[] widthAry = new int[]{nameWidth, width, width};
		String[] titles = new String[]{"品名", "规格", "数量"};
		mTableData = new ArrayList<ArrayList<String>>();
		mResultTable.setColumeWidth(widthAry);
		mResultTable.setTitle(titles);
		mResultTable.setDatasArray(mTableData);
		
		// A tap loads the row back into the inputs for editing; a long press asks to delete it.
		mResultTable.setItemClickEvent(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				showEditValue(pos);
			}});
		
		mResultTable.setItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				showDeleteDialog(pos);
				return true;
			}
		});
		mResultTable.buildListView();
		// When editing, the stored rows appear as soon as the table is built.
		if(mOpenType==1){
			showLastOrderValue();
		}
    }
    
    private void showDeleteDialog(final int position){
		String mMsgHint;
		mMsgHint = "是否要删除此项记录？";
		new DialogView(this,new ConfirmListener() {
			public void onConfirm() {
				mSaveResultList.remove(position);
				Database db = new Database();
				// When the last row is removed, the stored order row is deleted immediately rather
				// than at save time, and the quantity field is cleared.
				if(mSaveResultList.size() == 0) {
						db.DeleteDataByCondition(mSQLiteDatabase, "table_work_sales_order", "_id", mOrderId);
					mBigNumEdit.setText("");
				}
				refreshTableData();
			}
		},mMsgHint).show();
    }
    
    
    private void showEditValue(int position) {
    	// position indexes mTableData, which refreshTableData keeps in the same order as
    	// mSaveResultList.
    	ArrayList<String> valueInfo = mTableData.get(position);
    	mStrCommodityName = valueInfo.get(0);
    	mStrCommodityScale = valueInfo.get(1);
    	String bigNumValue = valueInfo.get(2);
    	int i =0;
    	// Selecting the name also triggers selectNameListener, which rebuilds the scale spinner
    	// and looks for mStrCommodityScale, so setting that field above keeps the row's scale
    	// selected.
    	for(i=0; i<mComodityNameAry.length; i++) {
    		if(mComodityNameAry[i].equals(mStrCommodityName)) {
    			mCommoditySpinner.setSelection(i);
    			break;
    		}
    	}
    	
    	
    	// The row's policy item decides which id set its scales come from; for a name offered by
    	// several items getCommoditySortId picks one of them.
    	int sortId = getCommoditySortId(mStrCommodityName);
    	mStrScaleAry = Commodity.getCommodityScale(mSQLiteDatabase, mFiltedCommodityIds[sortId], mStrCommodityName);
    	
		//将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, mStrScaleAry);
		//设置下拉列表的风格 
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		//将adapter 添加到spinner中
		mScaleSpinner.setAdapter(adapter);
		
		mScaleSpinner.setPrompt("请选择商品规格");
		
		// If the stored scale is not found, the spinner keeps its default selection.
		for(i=0; i<mStrScaleAry.length; i++){
			if(mStrScaleAry[i].equals(mStrCommodityScale)){
				mScaleSpinner.setSelection(i);
				break;
			}
		}
		mBigNumEdit.setText(bigNumValue);
		
		
    }
    
    
    private void saveAndAddBtn() {
    	// The level is taken from the rows already in the list, before this entry is merged; when
    	// it differs from the level cached for this promotion, the cache is updated and gifts
    	// chosen earlier are dropped.
    	mGiftLevel = getGiftLevel();
    	if(mGiftLevel != PrefsSys.getLever(mPolicy.getPromotionID())) {
    		PrefsSys.setLever(mGiftLevel, mPolicy.getPromotionID());
    		if(mSaveGiftResultList != null)  mSaveGiftResultList.clear();
    	}
		PromotionCommodityInfo resultInfo = new PromotionCommodityInfo();

		resultInfo.commodityName = (String) mCommoditySpinner.getSelectedItem();
		resultInfo.scale = (String) mScaleSpinner.getSelectedItem();
		resultInfo.bigNum = mBigNumEdit.getText().toString();
		
		// Name, scale and quantity must each be present; only the first missing one is reported,
		// and nothing is added.
		if(TextUtils.isEmpty(resultInfo.commodityName)) {
			new WarningView().toast(this, "请选择品名");
		} else if(TextUtils.isEmpty(resultInfo.scale)) {
			new WarningView().toast(this, "请选择规格");
		} else if(TextUtils.isEmpty(resultInfo.bigNum)) {
			new WarningView().toast(this, "请填写订单数量");
		} else {
			resultInfo.sort = getCommoditySortId(resultInfo.commodityName);
			// Rows are keyed by name plus scale, so re-entering a pair replaces its quantity.
			// Example: adding A/500ml with 3 and then A/500ml with 5 leaves one row with 5.
			if(mSaveResultList.size() != 0) {
				boolean bContain = false;
				int position = 0;
				
				for(int i=0; i<mSaveResultList.size(); i++) { 
					PromotionCommodityInfo info = mSaveResultList.get(i);
					if(info.commodityName.equals(resultInfo.commodityName) && 
							info.scale.equals(resultInfo.scale)) {
						bContain = true;
						position = i;
						break;
					}
				}
			
				if(bContain) {
					mSaveResultList.set(position, resultInfo);
				} else {
					mSaveResultList.add(resultInfo);
				}
			} else {
				mSaveResultList.add(resultInfo);
			}
			
			
			
			refreshTableData();
		}
    }
    
    private void refreshTableData() {
    	mTableData.clear();
    	Iterator<PromotionCommodityInfo> it = mSaveResultList.iterator();
    	while(it.hasNext()) {
    		PromotionCommodityInfo info = it.next();
        	// Columns follow the table titles: name, scale, quantity.
        	ArrayList<String> valueInfo = new ArrayList<String>();
        	valueInfo.add(info.commodityName);
        	valueInfo.add(info.scale);
        	valueInfo.add(info.bigNum);
        	mTableData.add(valueInfo);
    	}
    	mResultTable.refreshTableView();
    }

    private void selectGift() {
    	Button giftBtn = (Button)findViewById(R.id.bottom_btn1);
    	// bottom_btn1 is hidden and bottom_btn4 becomes the button that opens the gift screen.
    	giftBtn.setVisibility(View.GONE);
    	
    	giftBtn = (Button)findViewById(R.id.bottom_btn4);
    	giftBtn.setText("选择或查看赠品");
    	giftBtn.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				mGiftLevel = getGiftLevel();
				// Gifts can be chosen only when the entered rows reach at least level 1.
				if(mGiftLevel == 0) {
					new WarningView().toast(YLPromotionPolicyDetailActivity.this,"订单数量没有满足促销政策方案，赠品为空");
				} else {
					mMultiple = 1;
					// Policies without levels scale their gifts by the multiple; others send 1.
					if(mPolicy.getLevelNum() == 0) {
						mMultiple = calcGiftMultiple();
					}			
			    	Intent intent = new Intent();
			    	intent.putExtra("Level", mGiftLevel);
			    	intent.putExtra("Multiple", mMultiple);
			    	intent.putExtra("Item", mPolicy);
			    	intent.putExtra("SelIndex", mSelIndex);
					intent.putExtra("ScaleSelect", mScaleSelect);
					intent.putExtra("OpenType", mOpenType);
					intent.putExtra("OrderId", mOrderId);
					intent.putExtra("ShopId", mShopId);
					// The current picks are wrapped so the whole list travels as one serializable
					// extra and the gift screen can show them again.
					if(mSaveGiftResultList != null) {
			        	FormPromotionGiftItem data = new FormPromotionGiftItem();
			        	data.setData(mSaveGiftResultList);
						intent.putExtra("data", data);
					}
			    	intent.setClass(YLPromotionPolicyDetailActivity.this, YLPromotionPolicyGiftActivity.class);
			    	// The answer returns in onActivityResult under REQUEST_GIFT.
			    	startActivityForResult(intent, REQUEST_GIFT);
				}
			}
		});
    	TextView tvContent = (TextView)findViewById(R.id.text_policy_content);
    	tvContent.setText("促销内容:\n" + mPolicy.getContent());
    }
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// mMultiple is refreshed first because checkRequire, called inside saveOrderData, reads
		// it.
		mMultiple = 1;
		if(mPolicy.getLevelNum() == 0) {
			mMultiple = calcGiftMultiple();
		}
		boolean bResult = saveOrderData();
		// A failed save keeps the screen open; saveOrderData may instead show the dialog that
		// offers to leave without saving.
		if(bResult) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignored unless this is the gift request, the gift screen returned RESULT_OK, and it sent
		// data.
		if(requestCode == REQUEST_GIFT &&
				resultCode == RESULT_OK &&
				data != null) {
		    mSelIndex = data.getIntExtra("SelIndex", 0);
			mScaleSelect = data.getIntExtra("ScaleSelect", 0);
			FormPromotionGiftItem temp = (FormPromotionGiftItem) data.getSerializableExtra("data");
			// A result without a "data" extra keeps the earlier picks.
			if(temp != null) mSaveGiftResultList = temp.getData();
			
			boolean bFinish = data.getBooleanExtra("bFinish", false); //直接返回上一层
			// bFinish asks to save and close this screen as well, passing RESULT_OK to the caller;
			// if the save fails, the screen stays open. mMultiple here is the value computed when
			// the gift screen was opened.
			if(bFinish) {
				boolean bResult = saveOrderData();
				if(bResult){
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
    private OnItemSelectedListener selectNameListener = new OnItemSelectedListener() {  
    	@Override  
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	    	int iScaleAryIdx = 0;
			String commoidtyName = mComodityNameAry[position];
			// The same position is valid for both arrays because mComodityNameAry was built from
			// mSpinnerCommoddityList in the same order.
			PromotionCommodityInfo info = mSpinnerCommoddityList.get(position);
			int sortId = info.sort;
	    	mStrScaleAry = Commodity.getCommodityScale(mSQLiteDatabase, mFiltedCommodityIds[sortId], commoidtyName);
	    	
			//将可选内容与ArrayAdapter连接起来
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(YLPromotionPolicyDetailActivity.this, R.layout.myspinner, mStrScaleAry);
			//设置下拉列表的风格 
			adapter.setDropDownViewResource(R.layout.my_simple_spinner);
			//将adapter 添加到spinner中
			mScaleSpinner.setAdapter(adapter);
			mScaleSpinner.setPrompt("请选择商品规格");
			
	    	// Reselects the scale remembered by showEditValue or showLastOrderValue; with an empty
	    	// value or no match, the new adapter's first item stays selected.
	    	if (!TextUtils.isEmpty(mStrCommodityScale)){
		    	for(iScaleAryIdx=0; iScaleAryIdx<mStrScaleAry.length; iScaleAryIdx++){
		    		if(mStrScaleAry[iScaleAryIdx].equals(mStrCommodityScale)){
		    			mScaleSpinner.setSelection(iScaleAryIdx);
		    			break;
		    		}
		    	}
	    	}	    	
		    
			// The id for the name plus the scale now selected decides which unit labels are shown.
			int commodityId = Commodity.getCommodityId(mSQLiteDatabase, commoidtyName, 
												(String) mScaleSpinner.getSelectedItem()); 
			setUnits(commodityId, sortId);
       }  
  
       @Override  
       public void onNothingSelected(AdapterView<?> parent) {  
       }
    }; 
    private void confirmSaveOrderDialog(){
    	// Confirming closes the screen without writing the order.
    	new DialogView(YLPromotionPolicyDetailActivity.this,new ConfirmListener() {
			public void onConfirm() {
				finish();
			}
		},"输入的订单数量不满足政策要求，请确认是否要放弃保存？").show();
    	return;
    }
    
    private void showIsSameDeliverIdDialog(){ //温馨提示
    	// Shows mSameDeliverMsg, so one of the bSameDeliverId methods must fill it first; the
    	// button text, title color and title are applied after show().
    	String title = "温馨提示";
    	DialogView dialog = new DialogView(YLPromotionPolicyDetailActivity.this, 
				new DialogView.MiddleListener(){

			@Override
			public void onConfirm() {
				
			}
    		
    		}, mSameDeliverMsg);
		dialog.show();
		dialog.setMiddleBtnText("确定");
		
		dialog.setTitleColor(Color.RED);
		dialog.setTitleName(title);
    }
    /**
	 * 设置标题栏
	 */
	private void initTitle() {
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
			
			// The same save-then-leave path as onBackPressed, including the multiple refresh that
			// checkRequire needs.
			public void onNewClick(View v) {
				mMultiple = 1;
				if(mPolicy.getLevelNum() == 0) {
					mMultiple = calcGiftMultiple();
				}
				boolean result = saveOrderData();
				if(result){
					finish();
				}
			}
		});
		
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(mPolicy.getTitle());

    	Button btnRight = (Button)findViewById(R.id.common_btn_right);
    	btnRight.setText("说明");
    	btnRight.setWidth(Global.G.getTwoWidth());
		// Opens the policy description screen; nothing comes back from it.
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
		    	Intent intent = new Intent();
		    	intent.putExtra("Policy", mPolicy);
		    	intent.setClass(YLPromotionPolicyDetailActivity.this, YLPromotionPolicyInfoActivity.class);
		    	startActivity(intent);
			}
		});
	}
	
	private void loadCommodityInfo() {
		mSaveResultList = new ArrayList<PromotionCommodityInfo>();
		mSpinnerCommoddityList = new ArrayList<PromotionCommodityInfo>();
		// For an edited order only the buystring of row mOrderId is read here; its gifts are read
		// later by loadGiftInfo2.
		if(mOpenType==1){
			Cursor cur = mSQLiteDatabase.query(true, "table_work_sales_order", null, "_id="+mOrderId, null, null, null, null, null);
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				mStrCommodity = cur.getString(cur.getColumnIndex("buystring"));
			}
			if(cur != null) cur.close();	    	
		}
		// Commodity ids carried by the shop's delivers; each policy item's ids are combined with
		// them so that only items the shop can be supplied with are listed.
		deliverCommoditys = Deliver.getDeliverCommonditys(mSQLiteDatabase, mShopId);
		mCommodityList = new ArrayList<FormPromotionCommodity>();
		YLPromotionPolicyDB.parseCommoditys(mPolicy.getLevelNum(), mPolicy.getStrCommodity(), mCommodityList);
		mFiltedCommodityIds = new int[mCommodityList.size()][];
		for (int i = 0; i < mCommodityList.size(); i++) {
			FormPromotionCommodity item = mCommodityList.get(i);
			// Ids matching the item's port, sort and scale ids, combined with deliverCommoditys.
			mFiltedCommodityIds[i] = Commodity.getMixedCommodityId(Commodity.getCommodityId2(mSQLiteDatabase, item.getPortId(), item.getSortId(), item.getScaleId()), deliverCommoditys);
			String[] strNameAry = Commodity.getCommodityName(mSQLiteDatabase, mFiltedCommodityIds[i]);
			// Each name becomes one spinner entry tagged with item index i, so a name matched by
			// two items appears twice with different sort values.
			for (String name:strNameAry) {
				PromotionCommodityInfo info = new PromotionCommodityInfo();
				info.commodityName = name;
				info.sort = i;
				info.isMust = item.getIsMust();
				mSpinnerCommoddityList.add(info);
			}
		}

		// Filled after all items are processed, so index k here is entry k of
		// mSpinnerCommoddityList.
		mComodityNameAry = new String[mSpinnerCommoddityList.size()];
		for(int i=0; i<mSpinnerCommoddityList.size(); i++) {
			mComodityNameAry[i] = mSpinnerCommoddityList.get(i).commodityName;
		}
	}
	
	private void showLastOrderValue(){
		// buystring holds ';'-separated entries whose comma fields are written by saveOrderInfo2
		// as id, quantity, 0, franchiser, deliver, deliver type, level; only the id and quantity
		// are read. Example: "101,3,0,7,12,1,2" restores commodity 101 with quantity 3.
		String[] array = GpsUtils.yxStringSplit(mStrCommodity, ';');
		if(array!=null&&array.length>0){
			for(String string : array){
				String[] obj = GpsUtils.yxStringSplit(string, ',');
				
				// Fills mStrCommodityName and mStrCommodityScale for the id; the new row takes its
				// name, scale and policy item from them.
				getCommodityName(GpsUtils.strToInt(obj[0]));
				
				PromotionCommodityInfo resultInfo = new PromotionCommodityInfo();
				
				resultInfo.commodityName = mStrCommodityName;
				resultInfo.scale = mStrCommodityScale;
				resultInfo.bigNum = obj[1];
				resultInfo.sort = getCommoditySortId(mStrCommodityName);
				mSaveResultList.add(resultInfo);
			}
		}
		refreshTableData();
	}
	
	private int getCommoditySortId(String commodityName) {
		// Returns the policy item index for a name: the first matching item marked must, otherwise
		// the last match, or 0 when the name is not offered. Example: a name under item 0
		// (optional) and item 2 (must) gives 2; under items 1 and 3, both optional, gives 3.
		int sortId = 0;
		for(PromotionCommodityInfo info:mSpinnerCommoddityList) {
			if (commodityName.equals(info.commodityName)) {
				sortId = info.sort;
				if (info.isMust==1) break;
			}
		}
		return sortId;
	}
	
	private void getCommodityName(int id){
		// When the id is unknown, the three fields keep their earlier values.
		BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, id);
		if(form!=null){
			mStrCommodityName = form.getCommodityName(); 
			mStrCommodityScale = form.getScaleName();
			mStrCommoditySortId = form.getSortID();
		}
	}
	
	private void setUnits(int commodityId, int index) {
		String[] unitarray = Commodity.getUnits(mSQLiteDatabase,commodityId);
		TextView tvBigUnit = (TextView) findViewById(R.id.text_bigunit);
		TextView tvSmallUnit = (TextView) findViewById(R.id.text_smallunit);

		// unitarray[0] labels the big unit and unitarray[1] the small unit.
		tvBigUnit.setText(unitarray[0]);
		tvSmallUnit.setText(unitarray[1]);
	}

	private int getGiftLevel() {
		// 10 is both the starting value and the upper bound; the result is the lowest level over
		// all slots.
		int level = 10;
		
		int totalBoxs = 0;
		// The extra last slot holds the level met by the combined box count. Without a combo list
		// it does not limit the level; otherwise it stays 0 unless a threshold is reached.
		int []levelMatchAry = new int[mCommodityList.size()+1];
		for(int i=0; i<levelMatchAry.length; i++) levelMatchAry[i] = 0;
		
		// Each slot is filled from the quantity summed over the rows of that policy item.
		for(int i=0; i<mCommodityList.size(); i++) { //根据政策本取得级别
			int bigNum = getTotalBigNumBySort(i);
			totalBoxs += bigNum;
			
			FormPromotionCommodity commodityItem = mCommodityList.get(i);
			if(commodityItem.getIsMust() == 1) { //必交的情况
				ArrayList<Integer> levelInfo = commodityItem.getLevelInfo();
				// Thresholds are checked from the last one down, and the first one met gives level
				// j+1; a must item below its first threshold stays 0, which forces the whole
				// result to 0.
				for(int j=(levelInfo.size()-1); j>=0; j--) {
					if(bigNum >= levelInfo.get(j)) {
						levelMatchAry[i] = j + 1;
						break;
					} 
				}
			} else { //如果不必交, 无论有没有级别, 都默认给个满足多数值
				// An optional item never lowers the result: it counts as the policy's level count,
				// or 1 for policies without levels.
				levelMatchAry[i] = mPolicy.getLevelNum()==0?1:mPolicy.getLevelNum();
			}
  		}

		if(!TextUtils.isEmpty(mPolicy.getComboMinNum())) {
			String minNum = mPolicy.getComboMinNum();
			// The trailing ';' is removed so the split yields no empty last entry.
			if(minNum.endsWith(";")) minNum = minNum.substring(0, minNum.length()-1);
			String[] ary = GpsUtils.yxStringSplit(minNum, ';');
			// Combo thresholds work the same way against the box total of all items. The slot
			// stays 0 when none is met.
			for(int i=(ary.length-1); i>=0; i--) {
				if(totalBoxs >= GpsUtils.strToInt(ary[i]) ) {
					levelMatchAry[mCommodityList.size()] = i + 1;
					break;
				}
			}
		} else {
			levelMatchAry[mCommodityList.size()] = level;
		}
		
		// Example: item 0 is must with thresholds 5;10;20 and has 12 boxes (level 2), item 1 is
		// optional in a 3-level policy (3), combo "8;15;" with 16 boxes in total (2);
		// min(10,2,3,2) gives 2.
		for(int i=0; i<levelMatchAry.length; i++) {
			if(level > levelMatchAry[i]) level = levelMatchAry[i];
		}
		return level;
	}
	
	private int getTotalBigNumBySort(int sort) {
		// Sums the quantities of the rows whose sort equals the item index; rows of other items
		// are ignored.
		int totalNum = 0;
		for(PromotionCommodityInfo info : mSaveResultList) {
			String bigNumStr = info.bigNum;
			int bigNum = GpsUtils.strToInt(bigNumStr);
			int sortId = info.sort;
			if(sortId == sort) totalNum += bigNum;
		}
		return totalNum;
	}
	
	private int calcGiftMultiple() {
		// The multiple is how many times the smallest requirement fits: each must item with a
		// quantity gives quantity divided by its first threshold, the combo gives the total
		// divided by comboMinNum, and the smallest quotient wins. Example: threshold 5 with 12
		// boxes gives 2 and combo 8 with 26 boxes gives 3, so the result is 2. With no quotient at
		// all, the result is 0.
		int result = 0;
		ArrayList<Integer> levelMatchAry = new ArrayList<Integer>();
		int totalBoxs = 0;
		
		for(int i=0; i<mCommodityList.size(); i++) { //根据政策本取得级别
			int bigNum = getTotalBigNumBySort(i);
			totalBoxs += bigNum;
			
			FormPromotionCommodity commodityItem = mCommodityList.get(i);
			if(commodityItem.getIsMust() == 1) { //必交的情况
				// Must items with no quantity or a non-positive first threshold add no quotient,
				// which also avoids dividing by zero.
				if(bigNum > 0 && commodityItem.getLevelInfo().get(0) > 0) {
					levelMatchAry.add(bigNum/commodityItem.getLevelInfo().get(0));
				}
			}
		}
		if(!TextUtils.isEmpty(mPolicy.getComboMinNum())) {
			String minNum = mPolicy.getComboMinNum();
			if(minNum.endsWith(";")) minNum = minNum.substring(0, minNum.length()-1);

			if(totalBoxs > 0 && GpsUtils.strToInt(minNum) > 0) {
				levelMatchAry.add(totalBoxs/GpsUtils.strToInt(minNum));
			}
		}
		if(levelMatchAry.size() > 0) {
			result = levelMatchAry.get(0);
			for(int i=0; i<levelMatchAry.size(); i++) {
				if(result > levelMatchAry.get(i)) result = levelMatchAry.get(i);
			}
		}
		
		return result;
	}
	
	private boolean saveOrderData() {
		boolean bResult = false;
		// An empty order cannot be saved; the user is asked whether to leave without saving, and
		// false is returned.
		if(mSaveResultList == null || mSaveResultList.isEmpty()) {
			confirmSaveOrderDialog();
		} else {
	    	int level = getGiftLevel();
	    	mGiftLevel = level;
	    	// A changed level drops gift picks made for the previous level, so checkRequire then
	    	// reports 3 when the policy has gifts.
	    	if(level != PrefsSys.getLever(mPolicy.getPromotionID())) {
	    		PrefsSys.setLever(level, mPolicy.getPromotionID());
	    		if(mSaveGiftResultList != null)  mSaveGiftResultList.clear();
	    	}
	    	// Checks run in order and stop at the first failure, each reported as a toast; every
	    	// else-if evaluates checkRequire afresh.
	    	if(level == 0) { //验证最低需求
				new WarningView().toast(this, "订单数量没有满足促销政策方案，赠品为空");
	    	}else if(checkRequire() == 1) {
				new WarningView().toast(this, "选择的公司赠品数量超出要求");
	    	}else if(checkRequire() == 2){
	    		new WarningView().toast(this, "选择的公司赠品数量低于要求");
	    	}else if(checkRequire() == 3){
				new WarningView().toast(this, "请选择赠品");
	    	}else if(checkRequire() == 4){
				new WarningView().toast(this, "赠品列表为空");
	    	}else if(checkRequire() == 5){
				new WarningView().toast(this, "其他赠品请选择配送商");
	    	}else if(!saveOrderInfo2()){
				confirmSaveOrderDialog();
			} else {
				bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * Also returns 4 when the policy defines no gift for the current level and 5 when a substitute
	 * pick has no deliver. Each policy gift of the level is checked in turn, and the first failure
	 * is returned.
	 */
	private int checkRequire() { //1.公司赠品超出政策数量, 2.公司赠品低于政策数量, 0.正确， 3， 有赠品项目，但没有选择
		ArrayList<FormPromotionGiftItem> mGiftList = new ArrayList<FormPromotionGiftItem>();
		YLPromotionPolicyDB.parseGifts(mGiftLevel, mPolicy, mGiftList);
		if(mGiftList.size() > 0) {
			for(int giftIndex=0; giftIndex<mGiftList.size(); giftIndex++) {
				int sum = 0;
				FormPromotionGiftItem temp = mGiftList.get(giftIndex);
				int centerNums;
				// The requirement counts boxes when the policy gives a box quantity and otherwise
				// uses getBotNum.
				if(temp.getBoxNum()>0){
					centerNums = temp.getBoxNum();
				}else{
					centerNums = temp.getBotNum();
				}
				// Company picks (type 1) with the same port id are summed, using the box count
				// when positive and getBotNum otherwise. A substitute pick (type 2) with deliver
				// id 0 fails at once with 5, whichever policy gift is being checked.
				if(mSaveGiftResultList != null && mSaveGiftResultList.size() > 0) {
					for(int j=0; j<mSaveGiftResultList.size(); j++) {
						FormPromotionGiftItem item = mSaveGiftResultList.get(j);
						if(item.getGiftType() == 1
							&& temp.getPortId() == item.getPortId()) { //公司赠品中, 相同赠品号
							if(item.getBoxNum()>0){
								sum += item.getBoxNum();
							}else{
								sum += item.getBotNum();
							}
						} else if(item.getGiftType() == 2 && item.getDeliverId() == 0) { //替代赠品中, 需要选择配送商
							return 5;
						}
					}
				} else {
					return 3;
				}
				//验证公司赠品要求
				if(temp.getGiftType() == 1) {
					// Only company gifts need an exact count. Example: 2 boxes required with
					// multiple 3 needs exactly 6, so picks totalling 7 give 1 and picks totalling
					// 5 give 2.
					if(mPolicy.getLevelNum() == 0 && mMultiple > 0){// 多数值乘搭政策方案的倍数										
						if(sum > (centerNums*mMultiple)) 
							return 1;
						else if(sum < (centerNums*mMultiple)) return 2;
					} else {
						if(sum > (centerNums))
							return 1;
						else if(sum < (centerNums)) return 2;
					}
				}
			}
		} else {
			return 4;
		}
		return 0;
	}
	
	private boolean saveOrderInfo() {
		// Writes the order row using the policy's own gift list rather than the user's picks: in
		// choice modes 2 and 3 only the gift at mSelIndex, otherwise every gift, scaled by the
		// multiple for policies without levels. Returns false without writing when the level is 0.
		boolean bResult = true;
    	mGiftLevel = getGiftLevel();
    	if(mGiftLevel == 0) {
    		bResult = false;
    	} else {
	    	ContentValues cv = new ContentValues();
	    	cv.put("shopid", mShopId);
	    	cv.put("policyid", mPolicy.getPromotionID());
	    	cv.put("type", 1);
			int totalBoxs = 0;
	    	String commodity = "";
	    	// The outer loop over items and the inner loop over rows write the buystring grouped
	    	// by policy item. Example: rows entered as B (item 1) then A (item 0) are stored A
	    	// first.
	    	for(int i=0; i<mCommodityList.size(); i++) {
	    		Iterator<PromotionCommodityInfo> it = mSaveResultList.iterator();
		    	while(it.hasNext()) {
		    		PromotionCommodityInfo info = it.next();
		    		int sort = info.sort;
		    		if(i == sort) {
						int bigNum = GpsUtils.strToInt(info.bigNum);
						totalBoxs += bigNum;
		    			int id = Commodity.getCommodityId(mSQLiteDatabase,info.commodityName, info.scale);
						int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, id);
				    	commodity += id + ",";
				    	commodity += bigNum + ",";
				    	commodity += 0 + ",";
						commodity += String.valueOf(deliverInfo[0]) + ",";
						commodity += String.valueOf(deliverInfo[1]) + ",";
						commodity += String.valueOf(deliverInfo[2]) + ",";
						commodity += mGiftLevel + ";";
				    	
				    	// These columns end up with the deliver data of the last row processed,
				    	// since each put overwrites the previous one.
				    	cv.put("franshierid", deliverInfo[0]);
				    	cv.put("deliverid", deliverInfo[1]);
				    	cv.put("deliverType",deliverInfo[2]);
		    		}
		    	}
	    	}
	    	
	    	// Drops the final ';' so the semicolons only separate entries.
	    	if(commodity.length() > 0) commodity = commodity.substring(0, commodity.length()-1);
	    	cv.put("buystring", commodity);
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
	    	
	    	String giftStr = "";
	    	String otherGift = "";
			ArrayList<FormPromotionGiftItem> giftList = new ArrayList<FormPromotionGiftItem>();
			int multiple = 1;
			if(mPolicy.getLevelNum() == 0) multiple = calcGiftMultiple();
			
	    	if(mGiftLevel > 0) {
				int giftMode = YLPromotionPolicyDB.parseGifts(mGiftLevel, mPolicy, giftList);
				if(giftMode == 2 || giftMode == 3) { //选择
					FormPromotionGiftItem item = giftList.get(mSelIndex);
					if(item.getGiftType() == 1) { //公司赠品
						BasicCommodityForm commodityForm = Commodity.getCommodity(mSQLiteDatabase, item.getCommodityId());
						int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, item.getCommodityId());
						// Company gift fields: id, box count, getBotNum count, franchiser,
						// deliver, deliver type, box price, bot price.
						giftStr += item.getCommodityId() + ",";
						giftStr += item.getBoxNum()+ ",";
						giftStr += item.getBotNum()+ ",";
						giftStr += String.valueOf(deliverInfo[0]) + ",";
						giftStr += String.valueOf(deliverInfo[1]) + ",";
						giftStr += String.valueOf(deliverInfo[2]) + ",";
						giftStr += commodityForm.getBoxPrice() + ",";
						giftStr += commodityForm.getBotPrice() + ";";
					} else { // 替代赠品
						otherGift += item.getGiftName()+",";  
				    	otherGift += item.getBoxNum()+",";  
				    	otherGift += item.getBotNum()+",";
				    	otherGift += item.getGiftPrice()+";";  
					}
				} else {
					for(FormPromotionGiftItem item : giftList){
						int boxNum = item.getBoxNum();
						int botNum = item.getBotNum();
						if(mPolicy.getLevelNum() == 0 && multiple > 0) {
							boxNum = boxNum * multiple;
							botNum = botNum * multiple;
						}
						if(item.getGiftType() == 1) { //公司赠品
							int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, item.getCommodityId());
							// When the goods have no franchiser, the shop's franchiser, the first
							// id in its ';' deliver list, and its deliver type are used instead.
							if(deliverInfo[0]==0){
								FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, mShopId);
								deliverInfo[0] = formshopItem.getFranchiserId();
								String deliverIDStr = formshopItem.getStrDeliverID(); //暂时取第一个
								if(!TextUtils.isEmpty(deliverIDStr)) {
									deliverInfo[1] = GpsUtils.parseNumberString(deliverIDStr, ";", 0)[0];
								}
								deliverInfo[2] = formshopItem.getDeliverType();
							}
							BasicCommodityForm commodityForm = Commodity.getCommodity(mSQLiteDatabase, item.getCommodityId());
							giftStr += item.getCommodityId() + ",";
							giftStr += boxNum + ",";//数量*倍数
							giftStr += botNum + ",";//中包数*倍数
							giftStr += String.valueOf(deliverInfo[0]) + ",";
							giftStr += String.valueOf(deliverInfo[1]) + ",";
							giftStr += String.valueOf(deliverInfo[2]) + ",";
							if(commodityForm != null) {
								giftStr += commodityForm.getBoxPrice() + ",";
								giftStr += commodityForm.getBotPrice() + ";";
							} else {
								giftStr += "0,";
								giftStr += "0;";
							}
						} else {
							otherGift+=item.getGiftName()+",";  
					    	otherGift+=boxNum+",";
					    	otherGift+=botNum+",";
					    	otherGift+=item.getGiftPrice()+";";  
						}
					}
				}
	    	}
	    	if(giftStr.length() > 0) giftStr = giftStr.substring(0, giftStr.length()-1);
	    	if(otherGift.length()>0) otherGift = otherGift.substring(0, otherGift.length()-1);
	    	
	    	cv.put("giftstring", giftStr);
	    	cv.put("other_giftstring", otherGift);
	    	cv.put("level", mGiftLevel);
	    	
	    	Database db = new Database();
	    	// Editing updates row mOrderId, or inserts it when missing, and deletes it when no
	    	// boxes remain; a new order is inserted only with at least one box.
	    	if(mOpenType == 1) {
				if(totalBoxs > 0) {
			    	if(BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_work_sales_order", "_id", mOrderId)) {
			    		db.UpData(mSQLiteDatabase, cv, "table_work_sales_order", "_id", mOrderId);
			    	} else {
			    		db.AddData(mSQLiteDatabase, cv, "table_work_sales_order");
			    	}
				} else {
					db.DeleteDataByCondition(mSQLiteDatabase, "table_work_sales_order", "_id", mOrderId);
				}
	    	} else if(totalBoxs > 0){
	    		db.AddData(mSQLiteDatabase, cv, "table_work_sales_order");
	    	}
    	}
    	return bResult;
	}
	
	private boolean bSameDeliverId() {
		// Returns true when every bought row and every company gift of the current level resolve
		// to the same deliver id (deliverInfo[1]), and writes a line-by-line report into
		// mSameDeliverMsg. At level 0 nothing is compared and true is returned.
		boolean bSameDeliverId = true;
		mSameDeliverMsg = "品项和本公司赠品必须为同一配送商\n\n";
		int deliverId = 0;
		int giftLevel = getGiftLevel();
		if(giftLevel != 0) {
	    	int commodityIndex = 1;
	    	for(int i=0; i<mCommodityList.size(); i++) {
	    		Iterator<PromotionCommodityInfo> it = mSaveResultList.iterator();
		    	while(it.hasNext()) {
		    		PromotionCommodityInfo info = it.next();
		    		int sort = info.sort;
		    		if(i == sort) {
		    			int id = Commodity.getCommodityId(mSQLiteDatabase,info.commodityName, info.scale);
						int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, id);
						int commodityDeliverId = deliverInfo[1];
						
						// The reference id comes from the first row, or from a later row while it
						// is still 0.
						if(deliverId == 0) deliverId = deliverInfo[1]; 
						else if(deliverId != commodityDeliverId) bSameDeliverId = false;
						
						String deliverName = getDeliverName(commodityDeliverId);
						
						mSameDeliverMsg += commodityIndex+".购买品项："+info.commodityName+"("+info.scale+")"+"\n    配送商:" + deliverName+"\n";
						commodityIndex ++;
		    		}
		    	}
	    	}
			ArrayList<FormPromotionGiftItem> giftList = new ArrayList<FormPromotionGiftItem>();
	    	if(giftLevel > 0) {
	    		mSameDeliverMsg += "\n";
				int giftMode = YLPromotionPolicyDB.parseGifts(giftLevel, mPolicy, giftList);
				// In choice modes only the gift at mSelIndex is considered, and only a company
				// gift is compared.
				if(giftMode == 2 || giftMode == 3) { //选择
					int giftDeliverId = 0;
					FormPromotionGiftItem item = giftList.get(mSelIndex);
					if(item.getGiftType() == 1) { //公司赠品
						giftDeliverId = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, item.getCommodityId())[1];
						if(deliverId != giftDeliverId) bSameDeliverId = false;
					}
					String deliverName = getDeliverName(giftDeliverId);
					BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, item.getCommodityId());
					String giftName = item.getGiftName(); //赠送品项
					String giftScale = "";//规格
					if(form != null) {
						if(TextUtils.isEmpty(giftName)) giftName = form.getCommodityName();
						giftScale = form.getScaleName();
					} 
					mSameDeliverMsg += "赠送品项："+item.getGiftName()+"("+giftScale+")"+"\n配送商:"+deliverName+"\n";
				} else {
					for(FormPromotionGiftItem item : giftList){
						if(item.getGiftType() == 1) { //公司赠品
							int giftDeliverId = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, item.getCommodityId())[1];
							if(deliverId != giftDeliverId) bSameDeliverId = false;
							String deliverName = getDeliverName(giftDeliverId);
							BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, item.getCommodityId());
							String giftName = item.getGiftName(); //赠送品项
							String giftScale = "";//规格
							
							if(form != null) {
								if(TextUtils.isEmpty(giftName)) giftName = form.getCommodityName();
								giftScale = form.getScaleName();
							} 
							if(TextUtils.isEmpty(giftName)) giftName = "未知品项"; 
							mSameDeliverMsg += "赠送品项："+giftName+"("+giftScale+")"+"\n配送商:"+deliverName+"\n";
						}
					}
				}
	    	}
		}
		return bSameDeliverId;
    }
    
    private String getDeliverName(int deliverId) {
    	
		String deliverName = "";
		// Id 0 gets a placeholder meaning there is no deliver, unless a form is still found, whose
		// name then wins.
		if(deliverId == 0) deliverName = "该品项无配送商";
		DeliverForm form = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, deliverId);
		if(form != null) {
			deliverName = form.getDeliverName();
		}
    	return deliverName;
    }

	private boolean saveOrderInfo2() {
		// Same row layout and persistence as saveOrderInfo, but the gifts come from
		// mSaveGiftResultList, the user's picks, with their quantities stored as chosen.
		boolean bResult = true;
    	mGiftLevel = getGiftLevel();
    	if(mGiftLevel == 0) {
    		bResult = false;
    	} else {
	    	ContentValues cv = new ContentValues();
	    	cv.put("shopid", mShopId);
	    	cv.put("policyid", mPolicy.getPromotionID());
	    	cv.put("type", 1);
			int totalBoxs = 0;
	    	String commodity = "";
	    	for(int i=0; i<mCommodityList.size(); i++) {
	    		Iterator<PromotionCommodityInfo> it = mSaveResultList.iterator();
		    	while(it.hasNext()) {
		    		PromotionCommodityInfo info = it.next();
		    		int sort = info.sort;
		    		if(i == sort) {
						int bigNum = GpsUtils.strToInt(info.bigNum);
						totalBoxs += bigNum;
		    			int id = Commodity.getCommodityId(mSQLiteDatabase,info.commodityName, info.scale);
						int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, id);
				    	commodity += id + ",";
				    	commodity += bigNum + ",";
				    	commodity += 0 + ",";
						commodity += String.valueOf(deliverInfo[0]) + ",";
						commodity += String.valueOf(deliverInfo[1]) + ",";
						commodity += String.valueOf(deliverInfo[2]) + ",";
						commodity += mGiftLevel + ";";
				    	
				    	cv.put("franshierid", deliverInfo[0]);
				    	cv.put("deliverid", deliverInfo[1]);
				    	cv.put("deliverType",deliverInfo[2]);
		    		}
		    	}
	    	}
	    	
	    	if(commodity.length() > 0) commodity = commodity.substring(0, commodity.length()-1);
	    	cv.put("buystring", commodity);
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
	    	
	    	String giftStr = "";
	    	String otherGift = "";
			if(mPolicy.getLevelNum() == 0) calcGiftMultiple();
			
	    	if(mGiftLevel > 0 && mSaveGiftResultList != null && mSaveGiftResultList.size() > 0) {
				for(FormPromotionGiftItem item : mSaveGiftResultList) {
					if(item.getGiftType() == 1)  { //公司赠品
						// Company picks are resolved to an id by gift name plus scale, the two
						// values loadGiftInfo2 fills from the commodity table.
						int commodityId = Commodity.getCommodityId(mSQLiteDatabase, item.getGiftName(), item.getScale());
						int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, commodityId);
						if(deliverInfo[0]==0){
							FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, mShopId);
							deliverInfo[0] = formshopItem.getFranchiserId();
							String deliverIDStr = formshopItem.getStrDeliverID(); //暂时取第一个
							if(!TextUtils.isEmpty(deliverIDStr)) {
								deliverInfo[1] = GpsUtils.parseNumberString(deliverIDStr, ";", 0)[0];
							}
							deliverInfo[2] = formshopItem.getDeliverType();
						}
						BasicCommodityForm commodityForm = Commodity.getCommodity(mSQLiteDatabase, commodityId);
					
						giftStr += commodityId + ",";
						giftStr += item.getBoxNum() + ",";
						giftStr += item.getBotNum() + ",";
						giftStr += String.valueOf(deliverInfo[0]) + ",";
						giftStr += String.valueOf(deliverInfo[1]) + ",";
						giftStr += String.valueOf(deliverInfo[2]) + ",";
						if(commodityForm != null) {
							giftStr += commodityForm.getBoxPrice() + ",";
							giftStr += commodityForm.getBotPrice() + ";";
						} else {
							giftStr += "0,";
							giftStr += "0;";
						}
					} else { // 替代赠品
						// Substitute gifts store six fields: name, box count, getBotNum count,
						// franchiser, deliver, price. loadGiftInfo2 reads this same layout back.
						otherGift += item.getGiftName()+",";  
				    	otherGift += item.getBoxNum()+",";  
				    	otherGift += item.getBotNum()+",";
						otherGift += item.getFranchiserId()+",";
				    	otherGift += item.getDeliverId()+",";
				    	otherGift += item.getGiftPrice()+";";  
					}
				}
	    	}
	    	if(giftStr.length() > 0) giftStr = giftStr.substring(0, giftStr.length()-1);
	    	if(otherGift.length()>0) otherGift = otherGift.substring(0, otherGift.length()-1);
	    	
	    	cv.put("giftstring", giftStr);
	    	cv.put("other_giftstring", otherGift);
	    	cv.put("level", mGiftLevel);
	    	
	    	Database db = new Database();
	    	if(mOpenType == 1) {
				if(totalBoxs > 0) {
			    	if(BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_work_sales_order", "_id", mOrderId)) {
			    		db.UpData(mSQLiteDatabase, cv, "table_work_sales_order", "_id", mOrderId);
			    	} else {
			    		db.AddData(mSQLiteDatabase, cv, "table_work_sales_order");
			    	}
				} else {
					db.DeleteDataByCondition(mSQLiteDatabase, "table_work_sales_order", "_id", mOrderId);
				}
	    	} else if(totalBoxs > 0){
	    		db.AddData(mSQLiteDatabase, cv, "table_work_sales_order");
	    	}
    	}
    	return bResult;
	}
	
	private boolean bSameDeliverId2() {
		// Same report and comparison as bSameDeliverId, but the gifts compared are the company
		// picks in mSaveGiftResultList, resolved by name and scale.
		boolean bSameDeliverId = true;
		mSameDeliverMsg = "品项和本公司赠品必须为同一配送商\n\n";
		int deliverId = 0;
		int giftLevel = getGiftLevel();
		if(giftLevel != 0) {
	    	int commodityIndex = 1;
	    	for(int i=0; i<mCommodityList.size(); i++) {
	    		Iterator<PromotionCommodityInfo> it = mSaveResultList.iterator();
		    	while(it.hasNext()) {
		    		PromotionCommodityInfo info = it.next();
		    		int sort = info.sort;
		    		if(i == sort) {
		    			int id = Commodity.getCommodityId(mSQLiteDatabase,info.commodityName, info.scale);
						int [] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, id);
						int commodityDeliverId = deliverInfo[1];
						
						if(deliverId == 0) deliverId = deliverInfo[1]; 
						else if(deliverId != commodityDeliverId) bSameDeliverId = false;
						
						String deliverName = getDeliverName(commodityDeliverId);
						
						mSameDeliverMsg += commodityIndex+".购买品项："+info.commodityName+"("+info.scale+")"+"\n    配送商:" + deliverName+"\n";
						commodityIndex ++;
		    		}
		    	}
	    	}
	    	if(giftLevel > 0) {
	    		mSameDeliverMsg += "\n";
				
				if(mSaveGiftResultList != null && mSaveGiftResultList.size() > 0) {
					for(FormPromotionGiftItem item : mSaveGiftResultList){
						if(item.getGiftType() == 1) { //公司赠品
							int commodityId = Commodity.getCommodityId(mSQLiteDatabase, item.getGiftName(), item.getScale());
							int giftDeliverId = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, mShopId, commodityId)[1];
							if(deliverId != giftDeliverId) bSameDeliverId = false;
							
							String deliverName = getDeliverName(giftDeliverId);
							BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, commodityId);
							String giftName = item.getGiftName(); //赠送品项
							String giftScale = "";//规格
							
							if(form != null) {
								if(TextUtils.isEmpty(giftName)) giftName = form.getCommodityName();
								giftScale = form.getScaleName();
							} 
							if(TextUtils.isEmpty(giftName)) giftName = "未知品项"; 
							mSameDeliverMsg += "赠送品项："+giftName+"("+giftScale+")"+"\n配送商:"+deliverName+"\n";
						}
					}
				}
	    	}
		}
		return bSameDeliverId;
    }
	private void loadGiftInfo2() { //修改时读取数据
    	// Multiple and level are computed from the rows that showLastOrderValue already loaded, so
    	// checkRequire has valid values before the user changes anything.
    	if(mPolicy.getLevelNum() == 0) {
    		mMultiple = calcGiftMultiple();
    	}
    	mGiftLevel = getGiftLevel();
		if(mSaveGiftResultList == null) {
			mSaveGiftResultList = new ArrayList<FormPromotionGiftItem>();
		} 
		
		if(mOpenType == 1) {
			String giftStr = "";
			String otherGiftStr = "" ;
			Cursor cur = mSQLiteDatabase.query(true, "table_work_sales_order", null, "_id="+mOrderId, null, null, null, null, null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				giftStr = cur.getString(cur.getColumnIndex("giftstring"));
				otherGiftStr = cur.getString(cur.getColumnIndex("other_giftstring"));
			}
			if(cur != null) cur.close();
			
			// giftstring entries use the company gift layout written by saveOrderInfo2; only the
			// id, box count and getBotNum count are read back.
			String[] array = GpsUtils.yxStringSplit(giftStr, ';');
			if(array!=null&&array.length>0){
				for(String string : array){
					String[] obj = GpsUtils.yxStringSplit(string, ',');
					
					getCommodityName(GpsUtils.strToInt(obj[0]));
					
					FormPromotionGiftItem resultInfo = new FormPromotionGiftItem();
					
					resultInfo.setCommodityId(GpsUtils.strToInt(obj[0]));
					resultInfo.setGiftType(1);
					resultInfo.setGiftName(mStrCommodityName);
					resultInfo.setScale(mStrCommodityScale);
					resultInfo.setBoxNum(Integer.parseInt(obj[1]));
					resultInfo.setBotNum(Integer.parseInt(obj[2]));
					resultInfo.setSortId(getCommoditySortId(mStrCommodityName));
					// The port id is the parent sort of the commodity's sort, found through
					// mStrCommoditySortId set by getCommodityName; checkRequire matches picks to
					// policy gifts by this id.
					resultInfo.setPortId(CommoditySortDB.getCommodity(mSQLiteDatabase, mStrCommoditySortId).getPSortID());
					mSaveGiftResultList.add(resultInfo);
				}
			}
			String[] array2 = GpsUtils.yxStringSplit(otherGiftStr, ';');
			if(array2!=null&&array2.length>0){
				for(String string : array2){
					String[] obj = GpsUtils.yxStringSplit(string, ',');
					// Entries with fewer than six fields are skipped; fields 3 and 4 are the
					// franchiser and deliver ids, and field 5 is the price.
					if(obj!=null&&obj.length>5){
						FormPromotionGiftItem info = new FormPromotionGiftItem();
						info.setGiftName(obj[0]); 
						info.setGiftType(2);
						DeliverForm deliver = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, Integer.parseInt(obj[4]));
						if(deliver != null) info.setDeliverName(deliver.getDeliverName());
						info.setFranchiserId(Integer.parseInt(obj[3]));
						info.setDeliverId(Integer.parseInt(obj[4]));
						int boxNum = Integer.parseInt(obj[1]);
						int botNum = Integer.parseInt(obj[2]);
	
						info.setBoxNum(boxNum);
						info.setBotNum(botNum);
						info.setGiftPrice(obj[5]);
						
						mSaveGiftResultList.add(info);
					}
				}
			}
		}
	}
}
