/*
 * Lets a user pick the commodity ids for a distributor stock spot check by narrowing four
 * cascading spinners (pack, type, sort, product), each filled from the local SQLite database by
 * parent sort id. Each level keeps a name list and an id list that share indexes, and the chosen
 * id sits in an mSelect…Id field where -1 means nothing chosen and 0 means the "不限" (no limit)
 * entry covering every listed child. The add button appends ids to mSaveResultList and rebuilds
 * the table rows, and a long press on a row removes it. The next button forwards the ids plus the
 * incoming extras to CheckStockActivityGroup. Leaving by the title button or the back key first
 * asks for confirmation, then deletes the stored check data for mVisitTime.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.stockCheck.bean.StockQuantityBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommoditySortDb;
import com.zenvotec.crm.utils.AppActivityManager;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * Holds all state on the UI thread; every spinner change clears and refills the lists of the
 * levels below it before their adapters are notified.
 */
public class SpotCheckQueryActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private Spinner mCommodityPackSpinner;			///< 包装别
	private Spinner mCommodityTypeSpinner;			///< 品类别
	private Spinner mCommoditySortSpinner;			///< 品项别
	private Spinner mCommodityNameSpinner;			///< 产品名称
	private Button mBtnAdd;							///< 添加
	private TableView mTableView;
	
	/**
	 * Each name list below is index-aligned with the id list that follows it, so a spinner
	 * position maps to an id through the same index.
	 */
	private ArrayAdapter<String> mCommodityPackAdapter;			///< 包装别Adapter
	private ArrayList<String> mCommodityPackList = new ArrayList<String>();			///< 包装别列表
	private ArrayList<Integer> mCommodityPackIdList = new ArrayList<Integer>();		///< 包装别Id列表
	private ArrayAdapter<String> mCommodityTypeAdapter;			///< 品类别Adapter
	private ArrayList<String> mCommodityTypeList = new ArrayList<String>();			///< 品类别列表
	private ArrayList<Integer> mCommodityTypeIdList = new ArrayList<Integer>();			///< 品类别Id列表
	private ArrayAdapter<String> mCommoditySortAdapter;			///< 品项别Adapter
	private ArrayList<String> mCommoditySortList = new ArrayList<String>();			///< 品项别列表
	private ArrayList<Integer> mCommoditySortIdList = new ArrayList<Integer>();		///< 品项别Id列表
	private ArrayAdapter<String> mCommodityNameAdapter;					///< 产品列表Adapter
	private ArrayList<String> mCommodityNameList = new ArrayList<String>();		///< 产品列表
	private ArrayList<Integer> mCommodityNameIdList = new ArrayList<Integer>();	///< 产品列表Id
	
	/**
	 * -1 means unselected or the "请选择" placeholder, 0 means the "不限" entry, and any positive value
	 * is a real sort or commodity id.
	 */
	private int mSelectCommodityPackId = -1;
	private int mSelectCommodityTypeId = -1;
	private int mSelectCommoditySortId = -1;
	private int mSelectCommodityNameId = -1;
	
	/**
	 * One row of display strings per saved commodity, built in mSaveResultList order by
	 * refreshTableData, which skips ids whose commodity lookup returns null.
	 */
	private ArrayList<ArrayList<String>> mTableDataList = new ArrayList<ArrayList<String>>();
	/**
	 * Chosen commodity ids, kept free of duplicates by the checks in saveAndAddBtn, and sent
	 * onward as the "SpotCheckDataList" extra.
	 */
	private ArrayList<Integer> mSaveResultList = new ArrayList<Integer>();
	
	private int mCheckType;
	private String mVisitTime;
	/**
	 * Default to 0 when the starting intent lacks the extra, and are passed on unchanged when the
	 * next screen is opened.
	 */
	private int mSelectDeliverId = 0;
	private int mSelectStoreHouseId = 0;
	private StockQuantityBean mStockQuantitybean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_check_query);
		
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		AppActivityManager.getAppActivityManager().addActivity(this);
		
		// initData must run before setAdapter, because the adapters wrap the lists it fills;
		// initView must run before setAdapter, because setAdapter uses the spinners it looks up.
		initData();
		initView();
		setAdapter();
	}
	
	private void initData() {
		mCheckType = getIntent().getIntExtra("CheckType", 0);
		mVisitTime = getIntent().getStringExtra("VisitTime");
		mSelectDeliverId = getIntent().getIntExtra("DeliverId", 0);
		mSelectStoreHouseId = getIntent().getIntExtra("StoreHouseId", 0);
		mStockQuantitybean = (StockQuantityBean)getIntent().getSerializableExtra("StockQuantity");
		mCommodityPackList.clear();
		mCommodityPackIdList.clear();
		// The sorts under parent id -1 fill the pack spinner.
		ArrayList<FormCommoditySort> formCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
				-1);
		if (formCommoditySorts != null && formCommoditySorts.size() > 0) {
			for (int i = 0; i < formCommoditySorts.size(); i++) {
				FormCommoditySort formCommoditySort = formCommoditySorts.get(i);
				mCommodityPackList.add(formCommoditySort.getSortName());
				mCommodityPackIdList.add(formCommoditySort.getSortID());
			}
			// With exactly one pack, no placeholder is added and the cascade fills the lower
			// levels at once; otherwise "请选择" with id -1 goes first, so the first selection is -1
			// and adding is refused until a pack is picked. Unlike the lower levels, the pack
			// level gets no "不限" entry.
			if (formCommoditySorts.size() == 1) {
				singleCommodityPackSelectItem();
			} else {
				mCommodityPackList.add(0, "请选择");
				mCommodityPackIdList.add(0, -1);
			}
		}
	}
	
	private void initView() {
		initTitleBar();
		mCommodityPackSpinner = (Spinner) findViewById(R.id.spinner_commodity_pack);
		mCommodityTypeSpinner = (Spinner) findViewById(R.id.spinner_commodity_type);
		mCommoditySortSpinner = (Spinner) findViewById(R.id.spinner_commodity_sort);
		mCommodityNameSpinner = (Spinner) findViewById(R.id.spinner_commodity_name);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAndAddBtn();
			}
		});
		mTableView = (TableView) findViewById(R.id.tableview);
		// The four columns split the window width evenly; for example, a 1080-pixel window gives
		// 1080/4 - 10 = 260 per column.
		int itemWidth = (Global.G.getWinWidth()/4) - 10;
		int[] columnwidth = {itemWidth, itemWidth, itemWidth, itemWidth};
		String[] title = new String[]{"品类别", "品项别", "产品名称", "规格"};
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// refreshTableData later clears and refills this same list object, then calls
		// refreshTableView.
		mTableView.setDatasArray(mTableDataList);
		setListener();
		mTableView.buildListView();
	}
	
	private void setListener() {
		mTableView.setItemLongClickListener(tableViewLongClickListener);
	}
	
	private void setAdapter() {
		setCommodityPackAdapter();
		setCommodityTypeAdapter();
		setCommoditySortAdapter();
		setCommodityNameAdapter();
	}

	private void setCommodityPackAdapter() {
		// ArrayAdapter built from a List works on that list itself, so clearing and refilling
		// mCommodityPackList followed by notifyDataSetChanged updates the spinner; the other three
		// adapters rely on the same thing.
		mCommodityPackAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommodityPackList);
		mCommodityPackAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mCommodityPackSpinner.setAdapter(mCommodityPackAdapter);
		mCommodityPackSpinner.setPrompt("请选择包装别");
		mCommodityPackSpinner.setSelection(0, false);
		mCommodityPackSpinner.setOnItemSelectedListener(mCommodityPackListener);
	}
	
	private void setCommodityTypeAdapter() {
		mCommodityTypeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommodityTypeList);
		mCommodityTypeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mCommodityTypeSpinner.setAdapter(mCommodityTypeAdapter);
		mCommodityTypeSpinner.setPrompt("请选择品类别");
		mCommodityTypeSpinner.setSelection(0, false);
		mCommodityTypeSpinner.setOnItemSelectedListener(mCommodityTypeListener);
	}
	
	private void setCommoditySortAdapter() {
		mCommoditySortAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommoditySortList);
		mCommoditySortAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mCommoditySortSpinner.setAdapter(mCommoditySortAdapter);
		mCommoditySortSpinner.setPrompt("请选择品项别");
		mCommoditySortSpinner.setSelection(0, false);
		mCommoditySortSpinner.setOnItemSelectedListener(mCommoditySortListener);
	}
	
	private void setCommodityNameAdapter() {
		mCommodityNameAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mCommodityNameList);
		mCommodityNameAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mCommodityNameSpinner.setAdapter(mCommodityNameAdapter);
		mCommodityNameSpinner.setPrompt("请选择产品名称");
		mCommodityNameSpinner.setSelection(0, false);
		mCommodityNameSpinner.setOnItemSelectedListener(mCommodityNameListener);
	}
	
	/**
	 * Sets the screen title, wires the left button to the same leave-confirmation dialog as the
	 * back key, hides the right button and bottom_btn1, and turns bottom_btn4 into the "下一步"
	 * (next) button.
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.commontitle_textview)).setText("配送商库存抽盘");
		Button btnReturn = ((Button) findViewById(R.id.common_btn_left));
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				String Message = "盘点数据尚未提交，是否确定退出？";
				// **** 创建对话框
				DialogView Dialog = new DialogView(SpotCheckQueryActivity.this, new DialogView.ConfirmListener() {

					@Override
					public void onConfirm() {
						// Confirming the exit removes the check stock rows saved for this visit
						// time before the screen closes.
						CheckStockDb.deleteCheckStockDataByVisitTime(mSQLiteDatabase, mVisitTime);
						finish();
					}

				}, Message);
				// **** 显示对话框
				Dialog.show();
				Dialog.setConfirmBtnText("是");
				Dialog.setCancelBtnText("否");
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn1).setVisibility(View.GONE);
		Button btnSubmit = ((Button) findViewById(R.id.bottom_btn4));
		btnSubmit.setText("下一步");
		btnSubmit.setOnClickListener(querySpotListener);
	}
	
	/**
	 * Only called when exactly one pack exists, so index 0 holds that real pack id rather than a
	 * placeholder; loads its types and recurses again when there is a single type, or else
	 * prepends "请选择"(-1) and "不限"(0).
	 */
	private void singleCommodityPackSelectItem() {
		mCommodityTypeList.clear();
		mCommodityTypeIdList.clear();
		if (mCommodityPackIdList.size() > 0) {
			mSelectCommodityPackId = mCommodityPackIdList.get(0);
			ArrayList<FormCommoditySort> formCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
					mSelectCommodityPackId);
			if (formCommoditySorts != null && formCommoditySorts.size() > 0) {
				for (FormCommoditySort formCommoditySort : formCommoditySorts) {
					mCommodityTypeList.add(formCommoditySort.getSortName());
					mCommodityTypeIdList.add(formCommoditySort.getSortID());
				}
				if (formCommoditySorts.size() == 1) {
					singleCommodityTypeSelectItem();
				} else {
					mCommodityTypeList.add(0, "请选择");
					mCommodityTypeIdList.add(0, -1);
					mCommodityTypeList.add(1, "不限");
					mCommodityTypeIdList.add(1, 0);
				}
			}
		}
	}
	
	/**
	 * Starts from the type id at index 0; a positive id loads its sorts, and 0 gathers sorts from
	 * every positive id in the type list. For example, type ids [-1, 0, 12, 15] give the sorts of
	 * 12 followed by those of 15.
	 */
	private void singleCommodityTypeSelectItem() {
		mCommoditySortList.clear();
		mCommoditySortIdList.clear();
		if (mCommodityTypeIdList.size() > 0) {
			mSelectCommodityTypeId = mCommodityTypeIdList.get(0);
			// Starts empty, so an id of -1 matches neither branch and leaves the sort list empty.
			ArrayList<FormCommoditySort> formCommoditySorts = new ArrayList<>();
			if (mSelectCommodityTypeId > 0) {
				formCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
						mSelectCommodityTypeId);
			} else if (mSelectCommodityTypeId == 0) {
				for (Integer commodityType : mCommodityTypeIdList) {
					if (commodityType > 0) {
						ArrayList<FormCommoditySort> tempFormCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
								commodityType);
						formCommoditySorts.addAll(tempFormCommoditySorts);
					}
				}
			}
			if (formCommoditySorts.size() > 0) {
				for (FormCommoditySort formCommoditySort : formCommoditySorts) {
					mCommoditySortList.add(formCommoditySort.getSortName());
					mCommoditySortIdList.add(formCommoditySort.getSortID());
				}
				if (formCommoditySorts.size() == 1) {
					singleCommoditySortSelectItem();
				} else {
					mCommoditySortList.add(0, "请选择");
					mCommoditySortIdList.add(0, -1);
					mCommoditySortList.add(1, "不限");
					mCommoditySortIdList.add(1, 0);
				}
			}
		}
	}
	
	/**
	 * Same pattern one level lower, loading products; each entry shows as "name(scale)", and a
	 * single product becomes the selection directly instead of getting placeholders.
	 */
	private void singleCommoditySortSelectItem() {
		mCommodityNameList.clear();
		mCommodityNameIdList.clear();
		if (mCommoditySortIdList.size() > 0) {
			mSelectCommoditySortId = mCommoditySortIdList.get(0);
			ArrayList<BasicCommodityForm> basicCommodityForms = new ArrayList<>();
			if (mSelectCommoditySortId > 0) {
				basicCommodityForms = ServiceCommodityDb.getCommodityInfoListBySortId(mSQLiteDatabase, mSelectCommoditySortId);
			} else if (mSelectCommoditySortId == 0) {
				for (Integer commoditySort : mCommoditySortIdList) {
					if (commoditySort > 0) {
						ArrayList<BasicCommodityForm> tempBasicCommodityForms = ServiceCommodityDb.getCommodityInfoListBySortId(mSQLiteDatabase, commoditySort);
						basicCommodityForms.addAll(tempBasicCommodityForms);
					}
				}
			}
			if (basicCommodityForms.size() > 0) {
				for (BasicCommodityForm basicCommodityForm : basicCommodityForms) {
					mCommodityNameList.add(basicCommodityForm.getCommodityName() + "(" + basicCommodityForm.getScaleName() + ")");
					mCommodityNameIdList.add(basicCommodityForm.getCommodityID());
				}
				if (basicCommodityForms.size() == 1) {
					mSelectCommodityNameId = basicCommodityForms.get(0).getCommodityID();
				} else {
					mCommodityNameList.add(0, "请选择");
					mCommodityNameIdList.add(0, -1);
					mCommodityNameList.add(1, "不限");
					mCommodityNameIdList.add(1, 0);
				}
			}
		}
	}
	
	/**
	 * Validates pack, type, sort and product in that order and warns about the first one still at
	 * -1. An id of 0 ("不限") adds every real id in the product list, while a positive id is added
	 * only if it is not already saved.
	 */
	private void saveAndAddBtn() {
		if (mSelectCommodityPackId == -1) {
			new WarningView().toast(this, "请选择包装别");
		} else if (mSelectCommodityTypeId == -1) {
			new WarningView().toast(this, "请选择品类别");
		} else if (mSelectCommoditySortId == -1) {
			new WarningView().toast(this, "请选择品项别");
		} else if (mSelectCommodityNameId == -1) {
			new WarningView().toast(this, "请选择产品名称");
		} else {
			if (mSelectCommodityNameId == 0) {
				// Skips the -1 and 0 placeholders and ids already saved; for example, product ids
				// [-1, 0, 101, 102] with saved [101] leave saved as [101, 102]. Success is
				// reported even if nothing new was added.
				for (int i=0; i<mCommodityNameIdList.size(); i++) {
					int commodityId = mCommodityNameIdList.get(i);
					if ((commodityId > 0) && !mSaveResultList.contains(commodityId)) {
						mSaveResultList.add(commodityId);
					}
				}
			} else {
				boolean bContain = false;
				for (int i=0; i<mSaveResultList.size(); i++) {
					// Compares the int with the unboxed Integer, so this is a numeric comparison.
					if (mSelectCommodityNameId == mSaveResultList.get(i)) {
						bContain = true;
						break;
					}
				}
				// A duplicate returns before the toast and refresh, leaving the table unchanged.
				if (bContain) {
					new WarningView().toast(this, "该产品已经添加，不用再次添加");
					return;
				}
				mSaveResultList.add(mSelectCommodityNameId);
			}
			new WarningView().toast(this, "添加成功");
			refreshTableData();
		}
	}
	
	/**
	 * Rebuilds every row from the database on each call, with columns type (the parent of the
	 * product's sort), sort, product name and scale, matching the four titles. When a sort lookup
	 * returns null, the row simply has fewer cells.
	 */
	private void refreshTableData() {
		mTableDataList.clear();
		for (int i=0; i<mSaveResultList.size(); i++) {
			BasicCommodityForm basicCommodityForm = ServiceCommodityDb.getCommodityInfoByCommodityId(mSQLiteDatabase,
					mSaveResultList.get(i));
			if (basicCommodityForm != null) {
				ArrayList<String> valueInfo = new ArrayList<>();
				FormCommoditySort formCommoditySort = ServiceCommoditySortDb.getCommoditySortBySortId(mSQLiteDatabase,
						basicCommodityForm.getSortID());
				if (formCommoditySort != null) {
					FormCommoditySort parentFormCommoditySort;
					parentFormCommoditySort = ServiceCommoditySortDb.getCommoditySortBySortId(mSQLiteDatabase,
							formCommoditySort.getPSortID());
					if (parentFormCommoditySort != null) {
						valueInfo.add(parentFormCommoditySort.getSortName());
					}
					valueInfo.add(formCommoditySort.getSortName());
				}
				valueInfo.add(basicCommodityForm.getCommodityName());
				valueInfo.add(basicCommodityForm.getScaleName());
				mTableDataList.add(valueInfo);
			}
		}
		mTableView.refreshTableView();
	}
	
	/**
	 * Looks up the row index and, after confirmation, removes that index from both the id list and
	 * the row list, relying on both being in the same order.
	 */
	private AdapterView.OnItemLongClickListener tableViewLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			String Message = "是否删除？";
				// **** 创建对话框
			DialogView Dialog = new DialogView(SpotCheckQueryActivity.this, new DialogView.ConfirmListener() {
	
				@Override
				public void onConfirm() {
					// position is an int, so this calls remove(int index), not remove(Object) on
					// the Integer value.
					mSaveResultList.remove(position);
					mTableDataList.remove(position);
					mTableView.refreshTableView();
				}
			}, Message);
			// **** 显示对话框
			Dialog.show();
			Dialog.setConfirmBtnText("是");
			Dialog.setCancelBtnText("否");
			return true;
		}
	};
	
	/**
	 * A new pack resets type, sort and product to -1 and empties their lists, then reloads types
	 * for the chosen pack. When the placeholder (-1) is chosen, the query result is ignored and
	 * the lower levels stay empty.
	 */
	private AdapterView.OnItemSelectedListener mCommodityPackListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mCommodityPackIdList.size() > 0) {
				mCommodityTypeList.clear();
				mCommodityTypeIdList.clear();
				mCommoditySortList.clear();
				mCommoditySortIdList.clear();
				mCommodityNameList.clear();
				mCommodityNameIdList.clear();
				mSelectCommodityPackId = mCommodityPackIdList.get(position);
				mSelectCommodityTypeId = -1;
				mSelectCommoditySortId = -1;
				mSelectCommodityNameId = -1;
				ArrayList<FormCommoditySort> formCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
						mSelectCommodityPackId);
				if (mSelectCommodityPackId != -1 && formCommoditySorts != null && formCommoditySorts.size() > 0) {
					for (FormCommoditySort formCommoditySort : formCommoditySorts) {
						mCommodityTypeList.add(formCommoditySort.getSortName());
						mCommodityTypeIdList.add(formCommoditySort.getSortID());
					}
					// A single type skips the placeholders and cascades through
					// singleCommodityTypeSelectItem, which fills the sort and product lists before
					// the notifications below.
					if (formCommoditySorts.size() == 1) {
						singleCommodityTypeSelectItem();
					} else {
						mCommodityTypeList.add(0, "请选择");
						mCommodityTypeIdList.add(0, -1);
						mCommodityTypeList.add(1, "不限");
						mCommodityTypeIdList.add(1, 0);
					}
				}
				// All three lower adapters are notified, because the lists behind all of them were
				// cleared above, even when nothing was refilled.
				mCommoditySortAdapter.notifyDataSetChanged();
				mCommodityNameAdapter.notifyDataSetChanged();
				mCommodityTypeAdapter.notifyDataSetChanged();
				mCommodityTypeSpinner.setSelection(0);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * A new type resets sort and product. A positive type loads its own sorts, and "不限" (0) merges
	 * the sorts of every real type in the list.
	 */
	private AdapterView.OnItemSelectedListener mCommodityTypeListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mCommodityTypeIdList.size() > 0) {
				mCommoditySortList.clear();
				mCommoditySortIdList.clear();
				mCommodityNameList.clear();
				mCommodityNameIdList.clear();
				mSelectCommodityTypeId = mCommodityTypeIdList.get(position);
				mSelectCommoditySortId = -1;
				mSelectCommodityNameId = -1;
				ArrayList<FormCommoditySort> formCommoditySorts = new ArrayList<>();
				if (mSelectCommodityTypeId > 0) {
					formCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
							mSelectCommodityTypeId);
				} else if (mSelectCommodityTypeId == 0) {
					for (Integer commodityType : mCommodityTypeIdList) {
						if (commodityType > 0) {
							ArrayList<FormCommoditySort> tempFormCommoditySorts = ServiceCommoditySortDb.getCommoditySortListByPsortId(mSQLiteDatabase,
									commodityType);
							formCommoditySorts.addAll(tempFormCommoditySorts);
						}
					}
				}
				if (formCommoditySorts.size() > 0) {
					for (FormCommoditySort formCommoditySort : formCommoditySorts) {
						mCommoditySortList.add(formCommoditySort.getSortName());
						mCommoditySortIdList.add(formCommoditySort.getSortID());
					}
					if (formCommoditySorts.size() == 1) {
						singleCommoditySortSelectItem();
					} else {
						mCommoditySortList.add(0, "请选择");
						mCommoditySortIdList.add(0, -1);
						mCommoditySortList.add(1, "不限");
						mCommoditySortIdList.add(1, 0);
					}
				}
				mCommodityNameAdapter.notifyDataSetChanged();
				mCommoditySortAdapter.notifyDataSetChanged();
				mCommoditySortSpinner.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * A new sort reloads the products: a positive sort loads its own products, and "不限" (0) merges
	 * the products of every real sort in the list.
	 */
	private AdapterView.OnItemSelectedListener mCommoditySortListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mCommoditySortIdList.size() > 0) {
				mCommodityNameList.clear();
				mCommodityNameIdList.clear();
				mSelectCommoditySortId = mCommoditySortIdList.get(position);
				mSelectCommodityNameId = -1;
				ArrayList<BasicCommodityForm> basicCommodityForms = new ArrayList<>();
				if (mSelectCommoditySortId > 0) {
					basicCommodityForms = ServiceCommodityDb.getCommodityInfoListBySortId(mSQLiteDatabase,
							mSelectCommoditySortId);
				} else if (mSelectCommoditySortId == 0) {
					for (Integer commoditySort : mCommoditySortIdList) {
						if (commoditySort > 0) {
							ArrayList<BasicCommodityForm> tempBasicCommodityForms = ServiceCommodityDb.getCommodityInfoListBySortId(mSQLiteDatabase,
									commoditySort);
							basicCommodityForms.addAll(tempBasicCommodityForms);
						}
					}
				}
				if (basicCommodityForms.size() > 0) {
					for (BasicCommodityForm basicCommodityForm : basicCommodityForms) {
						mCommodityNameList.add(basicCommodityForm.getCommodityName() + "(" + basicCommodityForm.getScaleName() + ")");
						mCommodityNameIdList.add(basicCommodityForm.getCommodityID());
					}
					if (basicCommodityForms.size() == 1) {
						mSelectCommodityNameId = basicCommodityForms.get(0).getCommodityID();
					} else {
						mCommodityNameList.add(0, "请选择");
						mCommodityNameIdList.add(0, -1);
						mCommodityNameList.add(1, "不限");
						mCommodityNameIdList.add(1, 0);
					}
				}
				mCommodityNameAdapter.notifyDataSetChanged();
				mCommodityNameSpinner.setSelection(0);
				// Keeps the selection in line with spinner position 0: -1 for the placeholder when
				// there are several products, or the single product's id when there is only one.
				if (mCommodityNameIdList.size() > 0) {
					mSelectCommodityNameId = mCommodityNameIdList.get(0);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Maps the chosen position to an id through the aligned id list: -1 for the placeholder, 0 for
	 * all listed products, otherwise one product.
	 */
	private AdapterView.OnItemSelectedListener mCommodityNameListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mCommodityNameIdList.size() > 0) {
				mSelectCommodityNameId = mCommodityNameIdList.get(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Needs at least one saved id. It starts CheckStockActivityGroup with the ids and the incoming
	 * extras, and this screen stays open underneath it.
	 */
	private View.OnClickListener querySpotListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mSaveResultList.isEmpty()) {
				new WarningView().toast(SpotCheckQueryActivity.this, "请添加盘点品项");
			} else {
				Intent intent = new Intent();
	            // ArrayList is Serializable, so the list goes in as a Serializable extra.
	            intent.putExtra("SpotCheckDataList", mSaveResultList);
	            intent.putExtra("CheckType", mCheckType);
	            intent.putExtra("VisitTime", mVisitTime);
	            intent.putExtra("DeliverId", mSelectDeliverId);
	            intent.putExtra("StoreHouseId", mSelectStoreHouseId);
	            intent.putExtra("StockQuantity", mStockQuantitybean);
	            intent.setClass(SpotCheckQueryActivity.this, CheckStockActivityGroup.class);
	            startActivity(intent);
			}
		}
	};
	
	/**
	 * Only the back key-up is intercepted. It returns true, so the default back handling that runs
	 * on key-up is replaced by the confirmation dialog, while back key-down and all other keys
	 * still reach super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			String Message = "盘点数据尚未提交，是否确定退出？";
			// **** 创建对话框
			DialogView Dialog = new DialogView(this, new DialogView.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					CheckStockDb.deleteCheckStockDataByVisitTime(mSQLiteDatabase, mVisitTime);
					finish();
				}
				
			}, Message);
			// **** 显示对话框
			Dialog.show();
			Dialog.setConfirmBtnText("是");
			Dialog.setCancelBtnText("否");
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
}
