/*
 * Lets the user pick the gifts for one promotion policy on an order and returns them to the
 * calling screen. The screen has two lists. Factory gifts (gift type 1) are chosen through a
 * commodity spinner and a scale spinner and can be added, edited or deleted. Other gifts are
 * derived from the policy and only get a deliverer assigned. onCreate splits the incoming gifts by
 * type, and loadGiftInfo2 builds the spinner sources from the policy and the local database.
 * initView then binds the spinners and tables to the saved lists, and each edit rebuilds the
 * matching table. Closing the screen in any way goes through setGiftInfo2, which packs both lists
 * into the result intent and finishes.
 */
package com.zenvotec.crm.visit.advicesale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.basicinfo.promotion.FormPromotionGiftItem;
import com.zenvotec.crm.basicinfo.promotion.FormYLPolicyPromotion;
import com.zenvotec.crm.basicinfo.promotion.YLPromotionPolicyDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class YLPromotionPolicyGiftActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private Spinner spinnerCommodity, spinnerScale;
	private EditText mBigNumEdit;
	private TextView tvBigUnit, tvSmallUnit;
	private String[] mGiftComodityNameAry, mStrScaleAry;
	/**
	 * One row per entry of mGiftList, holding the commodity ids allowed for that gift. Only
	 * factory-gift rows are filled; rows for other gift types stay null. Spinner entries index
	 * into it through their sort id.
	 */
	private int[][] mFiltedGiftCommodityIds;
	/**
	 * Spinner source for the commodity spinner: one entry per commodity name. Its sort id is the
	 * index of the mGiftList rule the entry came from. Positions line up one-to-one with
	 * mGiftComodityNameAry.
	 */
	private List<FormPromotionGiftItem> mSpinnerGiftCommoddityList;

	private String mStrCommodityName = "";
	private int mStrCommoditySortId;
	private String mStrCommodityScale;
	private TableView mResultTable;
	/**
	 * mScaleSelect holds the scale spinner position. It is reused as the starting scale whenever a
	 * new commodity is picked, and is reset to 0 when it is out of range for the new scale list.
	 */
	private int mShopId, mOpenType, mOrderId, mLevel, mMultiple, mScaleSelect;
	private FormYLPolicyPromotion mPolicy;
	private int mGiftMode; // 赠送方式  0-非坎级  1-坎级

	private View childView;
	private ArrayList<FormPromotionGiftItem> mSaveGiftResultListAll = new ArrayList<FormPromotionGiftItem>();
	private ArrayList<FormPromotionGiftItem> mSaveGiftResultList = new ArrayList<FormPromotionGiftItem>();
	private ArrayList<FormPromotionGiftItem> mSaveGiftResultListNotCompany = new ArrayList<FormPromotionGiftItem>();
	private TableView mResultTableNotCompany;
	private String mStrGiftCommodity = "";
	private String mStrGiftCommodityNotCompany = "";
	/**
	 * True means the section is collapsed. Both sections start hidden in initView, and each tap on
	 * the header flips the flag.
	 */
	private boolean mIsPressCompany = true;
	private boolean mIsPressNotCompany = true;
	private ArrayList<DeliverForm> mDeliverList = new ArrayList<DeliverForm>();
	private int[] mDeliverIds;
	private String[] mDeliverNameAry;
	/**
	 * Row data shown by mResultTable, rebuilt from mSaveGiftResultList on every refresh. Row
	 * positions therefore match list indices, and the delete and edit handlers rely on that.
	 */
	private ArrayList<ArrayList<String>> mTableData;
	private ArrayList<ArrayList<String>> mTableDataNotCompany;
	private int mSelIndex;
	/**
	 * Gift rules parsed from the policy for the current level, filled by loadGiftInfo2. isBigUnit
	 * reads it later, so it must be loaded before any table refresh.
	 */
	private ArrayList<FormPromotionGiftItem> mGiftList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_promotion_policy_detail_activity);
		crmApplication = (CrmApplication) getApplication();

		mSQLiteDatabase = crmApplication.getSQLDatabase();

		mShopId = getIntent().getIntExtra("ShopId", 0);
		mOpenType = getIntent().getIntExtra("OpenType", 0);
		mOrderId = getIntent().getIntExtra("OrderId", 0);
		mLevel = getIntent().getIntExtra("Level", 0);
		mMultiple = getIntent().getIntExtra("Multiple", 1);
		mSelIndex = getIntent().getIntExtra("SelIndex", 0);
		mScaleSelect = getIntent().getIntExtra("ScaleSelect", 0);
		mPolicy = (FormYLPolicyPromotion) getIntent().getSerializableExtra(
				"Item");
		// 解析展示数据
		FormPromotionGiftItem temp = (FormPromotionGiftItem) getIntent()
				.getSerializableExtra("data");
		// Incoming gifts from an earlier visit to this screen are sorted into the factory list
		// when the gift type is 1, and into the non-factory list for any other type.
		if (null != temp) {
			ArrayList<FormPromotionGiftItem> list = temp.getData();
			if (null != list && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					FormPromotionGiftItem item = list.get(i);
					if (item.getGiftType() == 1) {
						mSaveGiftResultList.add(item);
					} else {
						mSaveGiftResultListNotCompany.add(item);
					}
				}
			}
		}

		// Order matters here. initData runs loadGiftInfo2, which fills the spinner arrays,
		// mGiftList and the deliverer list, and initView needs all of them when it binds adapters
		// and refreshes the tables.
		initTitle();
		initData();
		initView();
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

	private void initData() {

		String text = "";
		// The matched level line is shown only when the policy defines levels and a level above 0
		// was passed in; otherwise the text starts with the gift mode.
		if ((mPolicy.getLevelNum() > 0) && (mLevel > 0))
			text += "当前订单匹配了坎级" + mLevel + "\n";
		text += "赠送方式:";
		mGiftMode = loadGiftInfo2();
		// The label covers only the modes 0 and 1 returned by the parser; for any other value the
		// text ends right after the colon.
		switch (mGiftMode) {
		case 0:
			text += "非坎级促销";
			break;

		case 1:
			text += "坎级促销";
			break;
		}
		TextView tvContent = (TextView) findViewById(R.id.text_policy_content);
		tvContent.setText(text);
	}

	private void initTitle() {
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setVisibility(View.VISIBLE);
		// Back and Done both return the current gift lists with RESULT_OK and finish. They differ
		// only in the bFinish flag that the caller receives.
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// 未点完成进入详情返回
				setGiftInfo2(false);
			}
		});

		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(mPolicy.getTitle());

		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setText("完成");
		btnRight.setWidth(Global.G.getTwoWidth());
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// 点击完成
				setGiftInfo2(true);
			}
		});

		findViewById(R.id.bottom_btn).setVisibility(View.GONE);
	}

	private void setUnits(int commodityId, int index) {
		String unitarray[];

		unitarray = Commodity.getUnits(mSQLiteDatabase, commodityId);
		View parentView;
		parentView = findViewById(index + 1);
		if (parentView != null) {
			TextView tvBigUnit = (TextView) parentView
					.findViewById(R.id.text_bigunit);
			TextView tvSmallUnit = (TextView) parentView
					.findViewById(R.id.text_smallunit);
			if (commodityId > 0) {
				tvBigUnit.setText(unitarray[0]);
				tvSmallUnit.setVisibility(View.VISIBLE);
				tvSmallUnit.setText(unitarray[1]);
			} else {
				tvBigUnit.setText("件");
				tvSmallUnit.setVisibility(View.INVISIBLE);
			}
		}

	}

	private AdapterView.OnItemSelectedListener SelectNameListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Guards against an empty factory-gift list, where the spinner has no entries to
			// index.
			if ((mGiftComodityNameAry == null)
					|| (mGiftComodityNameAry.length <= 0)
					|| (mSpinnerGiftCommoddityList == null)
					|| (mSpinnerGiftCommoddityList.size() <= 0))
				return;

			String commoidtyName = mGiftComodityNameAry[position];
			FormPromotionGiftItem info = mSpinnerGiftCommoddityList
					.get(position);
			// The sort id picks the mGiftList row this name came from, so the scale lookup only
			// searches that gift's filtered commodity ids.
			int sort = info.getSortId();

			mStrScaleAry = Commodity.getCommodityScale(mSQLiteDatabase,
					mFiltedGiftCommodityIds[sort], commoidtyName);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					YLPromotionPolicyGiftActivity.this, R.layout.myspinner,
					mStrScaleAry);
			adapter.setDropDownViewResource(R.layout.my_simple_spinner);
			spinnerScale.setAdapter(adapter);
			spinnerScale.setPrompt("请选择商品规格");
			// Clamps a carried-over scale position. For example, a saved position of 3 against a
			// two-entry scale list falls back to 0.
			if (mScaleSelect >= mStrScaleAry.length)
				mScaleSelect = 0;
			spinnerScale.setSelection(mScaleSelect);

			// 从列表编辑的商品 选中商品品名、规格
			if (mOpenType == 1) {
				for (int i = 0; i < mStrScaleAry.length; ++i) {
					if (mStrScaleAry[i].equals(mStrCommodityScale)) {
						spinnerScale.setSelection(i);
						break;
					}
				}
			}

			// Shows the box unit when the gift rule for this port id gives a box quantity, and the
			// bottle unit otherwise; this matches how the save button stores the number.
			if (isBigUnit(info.getPortId())) {
				tvBigUnit.setVisibility(View.VISIBLE);
				tvSmallUnit.setVisibility(View.GONE);
			} else {
				tvBigUnit.setVisibility(View.GONE);
				tvSmallUnit.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener SelectScaleListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Only records the position; the value is read back when the commodity changes.
			mScaleSelect = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the title's back button, so saved gifts are
		// still returned.
		setGiftInfo2(false);
	}

	// 暂时不用
	private void setGiftInfo(Boolean bFinish) {
		Intent intent = new Intent();
		intent.putExtra("GiftMode", mGiftMode);
		intent.putExtra("bFinish", bFinish);
		if ((mGiftMode != 2) && (mGiftMode != 3)) {
			if (spinnerCommodity != null) {
				int index = spinnerCommodity.getSelectedItemPosition();
				if (index >= 0) {
					intent.putExtra("SelIndex", index);
					intent.putExtra("ScaleSelect", mScaleSelect);
				}
			}
		} else {
			View parentView;
			parentView = findViewById(1);
			if (parentView != null) {
				Spinner spinner = (Spinner) parentView
						.findViewById(R.id.spinner_commodity);
				int index = spinner.getSelectedItemPosition();
				if (index >= 0)
					intent.putExtra("SelIndex", index);
			}
		}

		setResult(Activity.RESULT_OK, intent);
		if (bFinish)
			finish();
	}

	private int loadGiftInfo2() {
		// 坎级条件变化时清除已保存的赠品
		if (mLevel != PrefsSys.getLever(mPolicy.getPromotionID())) {
			PrefsSys.setLever(mLevel, mPolicy.getPromotionID());
			mSaveGiftResultList.clear();
			mSaveGiftResultListNotCompany.clear();
		}

		int i;
		ArrayList<Integer> deliverCommoditys = Deliver.getDeliverCommonditys(
				mSQLiteDatabase, mShopId);
		mGiftList = new ArrayList<FormPromotionGiftItem>();
		// parseGifts fills mGiftList with the rules for mLevel and returns the gift mode that
		// initData shows.
		int giftMode = YLPromotionPolicyDB.parseGifts(mLevel, mPolicy,
				mGiftList);
		mSpinnerGiftCommoddityList = new ArrayList<FormPromotionGiftItem>();
		mFiltedGiftCommodityIds = new int[mGiftList.size()][];
		for (i = 0; i < mGiftList.size(); i++) {
			FormPromotionGiftItem item = mGiftList.get(i);
			if (item.getGiftType() == 1) { // 厂送
				// 获取过滤后的品名ID集合
				mFiltedGiftCommodityIds[i] = Commodity.getMixedCommodityId(
						Commodity.getCommodityId2(mSQLiteDatabase,
								item.getPortId(), item.getSortId(),
								item.getScaleId()), deliverCommoditys);
				// 下拉列表展示品名名称集合
				String[] strNameAry = Commodity.getCommodityName(
						mSQLiteDatabase, mFiltedGiftCommodityIds[i]);
				for (String name : strNameAry) {
					FormPromotionGiftItem info = new FormPromotionGiftItem();
					info.setGiftName(name);
					info.setPortId(item.getPortId());
					info.setGiftType(item.getGiftType());
					// Stores the rule index i rather than the rule's own sort id, so that
					// mFiltedGiftCommodityIds[sortId] later finds this rule's ids.
					info.setSortId(i);
					mSpinnerGiftCommoddityList.add(info);
				}
			} else { // 非厂送
				FormPromotionGiftItem info = new FormPromotionGiftItem();
				info.setGiftName(item.getGiftName());
				info.setGiftType(item.getGiftType());
				info.setFranchiserId(0);
				info.setDeliverId(0);
				info.setDeliverName("请选择配送商");
				int boxNum = item.getBoxNum();
				int botNum = item.getBotNum();
				// Quantities are scaled by the order multiple only when the policy has no levels.
				// For example, 2 boxes with a multiple of 3 becomes 6 boxes. Levelled policies
				// keep the rule quantity as is.
				if (mPolicy.getLevelNum() == 0 && mMultiple > 0) {
					boxNum *= mMultiple;
					botNum *= mMultiple;
				}
				info.setBoxNum(boxNum);
				info.setBotNum(botNum);
				info.setGiftPrice(item.getGiftPrice());
				// Passing through the merge keeps a deliverer already chosen for a gift of the
				// same name, so recomputed quantities do not lose the user's choice.
				saveAndAddBtnNotCompany(info);
			}

		}

		// 下拉列表展示品名名称集合
		mGiftComodityNameAry = new String[mSpinnerGiftCommoddityList.size()];
		for (i = 0; i < mSpinnerGiftCommoddityList.size(); ++i)
			mGiftComodityNameAry[i] = mSpinnerGiftCommoddityList.get(i)
					.getGiftName();

		// 非厂送 配送商
		FormShopItem shop = ShopManageUtil
				.getShopDetail(mSQLiteDatabase, mShopId);
		// Deliverer ids come from the shop's semicolon-separated id string. With none, the method
		// returns before mDeliverNameAry is ever built.
		mDeliverIds = GpsUtils.parseNumberString(shop.getStrDeliverID(), ";", 0);
		if (mDeliverIds == null || mDeliverIds.length <= 0)
			return giftMode;

		for (i = 0; i < mDeliverIds.length; ++i) {
			DeliverForm deliver = Deliver.getDeliverInfoByDeliverID(
					mSQLiteDatabase, mDeliverIds[i]);
			// Only deliverers of type 1 are offered in the deliverer picker; unknown ids and other
			// types are skipped.
			if (deliver != null && deliver.getType() == 1) {
				mDeliverList.add(deliver);
			}
		}
		// The name array is index-aligned with mDeliverList, which lets the picker's 'which' index
		// both of them.
		mDeliverNameAry = new String[mDeliverList.size()];
		if (mDeliverList.size() > 0) {
			for (i = 0; i < mDeliverList.size(); ++i) {
				DeliverForm deliver = mDeliverList.get(i);
				if (deliver != null)
					mDeliverNameAry[i] = deliver.getDeliverName();
			}
		} else {
			return giftMode;
		}
		return giftMode;
	}

	private void initView() {

		LinearLayout commodityLayout = (LinearLayout) this
				.findViewById(R.id.layout_commodity_list);
		LayoutInflater inflater = LayoutInflater.from(this);

		childView = inflater.inflate(R.layout.yl_promotion_gift_layout,
				commodityLayout, false);
		if (childView != null) {
			// Id 1 is how findViewById(1) elsewhere finds this inflated block again.
			childView.setId(1);
			commodityLayout.addView(childView);

			spinnerCommodity = (Spinner) childView
					.findViewById(R.id.spinner_commodity);
			spinnerScale = (Spinner) childView
					.findViewById(R.id.spinner_scale);
			spinnerScale.setOnItemSelectedListener(SelectScaleListener);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.myspinner, mGiftComodityNameAry);
			adapter.setDropDownViewResource(R.layout.my_simple_spinner);
			spinnerCommodity.setAdapter(adapter);
			spinnerCommodity.setPrompt("请选择商品");
			// The restored commodity position is clamped to 0 when the list has shrunk. Setting
			// the selection before attaching the listener still triggers the listener once the
			// layout is drawn, and that fills the scale spinner.
			int index = mSelIndex;
			if (index >= mGiftComodityNameAry.length)
				index = 0;
			spinnerCommodity.setSelection(index);
			spinnerCommodity.setOnItemSelectedListener(SelectNameListener);

			spinnerCommodity.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching either spinner clears the quantity, so a number typed for one
					// commodity or scale is not saved under another. Returning false lets the
					// spinner still open its dropdown.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mBigNumEdit.setText("");
					}
					return false;
				}
			});

			spinnerScale.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mBigNumEdit.setText("");
					}
					return false;
				}
			});

			tvBigUnit = (TextView) childView.findViewById(R.id.text_bigunit);
			tvBigUnit.setText("件");
			tvSmallUnit = (TextView) childView
					.findViewById(R.id.text_smallunit);
			tvSmallUnit.setVisibility(View.VISIBLE);
			tvSmallUnit.setText("瓶");

			Button addBtn = (Button) findViewById(R.id.save_btn);
			addBtn.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					String giftName = (String) spinnerCommodity
							.getSelectedItem();
					String scale = (String) spinnerScale.getSelectedItem();
					String bigNum = mBigNumEdit.getText().toString();
					if (TextUtils.isEmpty(giftName)) {
						new WarningView().toast(
								YLPromotionPolicyGiftActivity.this, "请选择品名");
					} else if (TextUtils.isEmpty(scale)) {
						new WarningView().toast(
								YLPromotionPolicyGiftActivity.this, "请选择规格");
					} else if (TextUtils.isEmpty(bigNum)) {
						new WarningView().toast(
								YLPromotionPolicyGiftActivity.this, "请填写订单数量");
					} else {
						// The selected position indexes mSpinnerGiftCommoddityList directly,
						// because the spinner adapter was built from the matching name array.
						int curSelectPos = spinnerCommodity
								.getSelectedItemPosition();
						FormPromotionGiftItem item = mSpinnerGiftCommoddityList
								.get(curSelectPos);
						if (null != item) {
							FormPromotionGiftItem temp = new FormPromotionGiftItem();
							temp.setGiftName(giftName);
							temp.setGiftType(item.getGiftType());
							temp.setPortId(item.getPortId());
							temp.setScale(scale);
							// The sort id is looked up again by name; with duplicate names across
							// rules, the last matching entry wins.
							temp.setSortId(getCommoditySortId(giftName));
							// 判断是否是大箱数量
							if (isBigUnit(item.getPortId())) {
								temp.setBoxNum(Integer.parseInt(bigNum));
							} else {
								temp.setBotNum(Integer.parseInt(bigNum));
							}
							saveAndAddBtn(temp);
							refreshTableData();
						}
					}
				}
			});

			mBigNumEdit = (EditText) childView.findViewById(R.id.bignum);
			mBigNumEdit.setText("");

			mResultTable = (TableView) findViewById(R.id.result_table);
			int nameWidth = GpsUtils.dip2px(130);
			// Splits the width left after the name column between the other two columns, minus a
			// margin. If dip2px(130) is 390 and dip2px(15) is 45 on a 1080-pixel screen, each
			// column is (1080-390)/2-45 = 300.
			int width = (Global.G.getWinWidth() - nameWidth) / 2
					- GpsUtils.dip2px(15);
			int[] widthAry = new int[] { nameWidth, width, width };
			String[] titles = new String[] { "品名", "规格", "数量" };
			mTableData = new ArrayList<ArrayList<String>>();
			mResultTable.setColumeWidth(widthAry);
			mResultTable.setTitle(titles);
			mResultTable.setDatasArray(mTableData);
			mResultTable
					.setItemClickEvent(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							showEditValue(position);
						}
					});
			mResultTable
					.setItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							showDeleteDialog(position);
							return true;
						}
					});
			mResultTable.buildListView();
			refreshTableData();

			LinearLayout layout_yinlu_gift = (LinearLayout) findViewById(R.id.layout_yinlu_gift);
			// The factory-gift section is hidden when no factory gift produced any selectable
			// commodity name.
			if (null != mSpinnerGiftCommoddityList
					&& mSpinnerGiftCommoddityList.size() == 0) {
				layout_yinlu_gift.setVisibility(View.GONE);
			}
		}

		mResultTableNotCompany = (TableView) findViewById(R.id.result_table_not_company);
		int nameWidth = GpsUtils.dip2px(130);
		int width = (Global.G.getWinWidth() - nameWidth) / 2 - GpsUtils.dip2px(15);
		int[] widthAry = new int[] { nameWidth, width, width };
		String[] titles = new String[] { "品名", "配送商", "数量" };
		mTableDataNotCompany = new ArrayList<ArrayList<String>>();
		mResultTableNotCompany.setColumeWidth(widthAry);
		mResultTableNotCompany.setTitle(titles);
		mResultTableNotCompany.setDatasArray(mTableDataNotCompany);
		// Non-factory rows come from the policy, so the only action offered on them is a click to
		// choose a deliverer. There is no edit and no delete.
		mResultTableNotCompany
				.setItemClickEvent(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showDeliverSelectDialog(position);
					}
				});
		mResultTableNotCompany.buildListView();
		refreshTableDataNotCompany();

		final TextView text_company = (TextView) findViewById(R.id.text_company);
		final TextView text_not_company = (TextView) findViewById(R.id.text_not_company);
		final LinearLayout layout_company = (LinearLayout) findViewById(R.id.layout_company);
		layout_company.setVisibility(View.GONE);
		final TableView result_table_not_company = (TableView) findViewById(R.id.result_table_not_company);
		result_table_not_company.setVisibility(View.GONE);

		text_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expands the section and switches to the up arrow; the else branch collapses it
				// again and restores the down arrow.
				if (mIsPressCompany) {
					mIsPressCompany = false;
					layout_company.setVisibility(View.VISIBLE);
					// 设置向上箭头
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_up);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text_company.setCompoundDrawables(null, null, drawable,
							null);
				} else {
					mIsPressCompany = true;
					layout_company.setVisibility(View.GONE);
					// 设置向下箭头
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text_company.setCompoundDrawables(null, null, drawable,
							null);
				}
			}
		});

		text_not_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as the factory section, but it shows or hides the non-factory table
				// itself.
				if (mIsPressNotCompany) {
					mIsPressNotCompany = false;
					result_table_not_company.setVisibility(View.VISIBLE);
					// 设置向上箭头
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_up);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text_not_company.setCompoundDrawables(null, null, drawable,
							null);
				} else {
					mIsPressNotCompany = true;
					result_table_not_company.setVisibility(View.GONE);
					// 设置向下箭头
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					text_not_company.setCompoundDrawables(null, null, drawable,
							null);
				}
			}
		});
	}

	// 长按删除
	private void showDeleteDialog(final int position) {
		String mMsgHint = "是否要删除此项记录？";
		new DialogView(YLPromotionPolicyGiftActivity.this,
				new DialogView.ConfirmListener() {
					@Override
					public void onConfirm() {
						// The position equals the list index because refreshTableData builds one
						// row per saved gift, in order.
						mSaveGiftResultList.remove(position);
						Database db = new Database();
						// Removing the last factory gift also deletes the sales order row whose
						// _id is mOrderId, and clears the quantity field.
						if (mSaveGiftResultList.size() == 0) {
							db.DeleteDataByCondition(mSQLiteDatabase,
									"table_work_sales_order", "_id",
									mOrderId);
							mBigNumEdit.setText("");
						}
						refreshTableData();
					}

				}, mMsgHint).show();
	}

	// 点击进行编辑
	private void showEditValue(int position) {
		ArrayList<String> valueInfo = mTableData.get(position);
		mStrCommodityName = valueInfo.get(0);
		mStrCommodityScale = valueInfo.get(1);
		String bigNumValue = valueInfo.get(2);
		// Strips the one-character unit suffix that refreshTableData appends, so a cell showing
		// 12件 gives 12.
		bigNumValue = bigNumValue.substring(0, bigNumValue.length() - 1);

		int i;

		// Selecting the commodity by name lets SelectNameListener fire later. The scale adapter is
		// rebuilt directly below so that the saved scale can be selected right away.
		for (i = 0; i < mGiftComodityNameAry.length; i++) {
			if (mGiftComodityNameAry[i].equals(mStrCommodityName)) {
				spinnerCommodity.setSelection(i);
				break;
			}
		}

		// Falls back to rule index 0 when the name is not found among the spinner entries.
		int sortId = getCommoditySortId(mStrCommodityName);

		mStrScaleAry = Commodity
				.getCommodityScale(mSQLiteDatabase,
						mFiltedGiftCommodityIds[sortId], mStrCommodityName);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, mStrScaleAry);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		spinnerScale.setAdapter(adapter);
		spinnerScale.setPrompt("请选择商品规格");

		for (i = 0; i < mStrScaleAry.length; i++) {
			if (mStrScaleAry[i].equals(mStrCommodityScale)) {
				spinnerScale.setSelection(i);
				break;
			}
		}

		mBigNumEdit.setText(bigNumValue);
	}

	private void saveAndAddBtn(FormPromotionGiftItem resultInfo) {
		if (mSaveGiftResultList.size() == 0) {
			mSaveGiftResultList.add(resultInfo);
		} else {
			boolean bContain = false;
			int position = 0;
			for (int i = 0; i < mSaveGiftResultList.size(); i++) {
				FormPromotionGiftItem info = mSaveGiftResultList.get(i);
				// A factory gift is identified by name and scale together: adding the same pair
				// again replaces the old quantity instead of adding a second row.
				if (info.getGiftName().equals(resultInfo.getGiftName())
						&& info.getScale().equals(resultInfo.getScale())) {
					bContain = true;
					position = i;
					break;
				}
			}

			if (bContain) { // 覆盖
				mSaveGiftResultList.set(position, resultInfo);
			} else {
				mSaveGiftResultList.add(resultInfo);
			}
		}
	}

	private void saveAndAddBtnNotCompany(FormPromotionGiftItem resultInfo) {
		if (mSaveGiftResultListNotCompany.size() == 0) {
			mSaveGiftResultListNotCompany.add(resultInfo);
		} else {
			boolean bContain = false;
			int position = 0;
			for (int i = 0; i < mSaveGiftResultListNotCompany.size(); i++) {
				FormPromotionGiftItem info = mSaveGiftResultListNotCompany
						.get(i);
				// Non-factory gifts are matched by name only. The new entry takes over the old
				// entry's franchiser, deliverer id and deliverer name before replacing it.
				if (info.getGiftName().equals(resultInfo.getGiftName())) {
					resultInfo.setFranchiserId(info.getFranchiserId());
					resultInfo.setDeliverId(info.getDeliverId());
					resultInfo.setDeliverName(info.getDeliverName());
					bContain = true;
					position = i;
					break;
				}
			}

			if (bContain) { // 覆盖
				mSaveGiftResultListNotCompany.set(position, resultInfo);
			} else {
				mSaveGiftResultListNotCompany.add(resultInfo);
			}
		}
	}

	private void refreshTableData() {
		mTableData.clear();
		for (FormPromotionGiftItem info : mSaveGiftResultList) {
			ArrayList<String> valueInfo = new ArrayList<String>();
			valueInfo.add(info.getGiftName());
			valueInfo.add(info.getScale());
			// Each row shows a single count: boxes with the box suffix when the rule uses boxes,
			// otherwise bottles with the bottle suffix.
			if (isBigUnit(info.getPortId()))
				valueInfo.add(String.valueOf(info.getBoxNum()) + "件");
			else
				valueInfo.add(String.valueOf(info.getBotNum()) + "瓶");
			mTableData.add(valueInfo);
		}
		mResultTable.refreshTableView();
	}

	private void refreshTableDataNotCompany() {
		mTableDataNotCompany.clear();
		for (FormPromotionGiftItem info : mSaveGiftResultListNotCompany) {
			ArrayList<String> valueInfo = new ArrayList<String>();
			valueInfo.add(info.getGiftName());
			valueInfo.add(info.getDeliverName());
			// Same unit rule as the factory table; the middle column shows the deliverer name,
			// which is 请选择配送商 until one is chosen.
			if (isBigUnit(info.getPortId()))
				valueInfo.add(String.valueOf(info.getBoxNum()) + "件");
			else
				valueInfo.add(String.valueOf(info.getBotNum()) + "瓶");
			mTableDataNotCompany.add(valueInfo);
		}
		mResultTableNotCompany.refreshTableView();
	}

	private int getCommoditySortId(String commodityName) {
		int sortId = 0;
		// Scans every entry without stopping, so with duplicate names the last match's sort id is
		// returned; an unknown name gives 0.
		for (FormPromotionGiftItem info : mSpinnerGiftCommoddityList) {
			if (commodityName.equals(info.getGiftName())) {
				sortId = info.getSortId();
			}
		}
		return sortId;
	}

	private void setGiftInfo2(Boolean bFinish) {
		Intent intent = new Intent();
		intent.putExtra("Level", mLevel);
		intent.putExtra("bFinish", bFinish);
		FormPromotionGiftItem data = new FormPromotionGiftItem();
		// The result list holds factory gifts first, then non-factory gifts. onCreate on a later
		// visit splits them again by gift type.
		mSaveGiftResultListAll.addAll(mSaveGiftResultList);
		mSaveGiftResultListAll.addAll(mSaveGiftResultListNotCompany);
		data.setData(mSaveGiftResultListAll);
		intent.putExtra("data", data);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// 是否是大箱展示数量
	private boolean isBigUnit(int portId) {
		boolean flag = false;
		// A port id counts as box-based if any rule for it has a box quantity above 0; with no
		// matching rule, quantities are shown in bottles.
		for (int i = 0; i < mGiftList.size(); i++) {
			FormPromotionGiftItem item = mGiftList.get(i);
			if (portId == item.getPortId()) {
				if (item.getBoxNum() > 0) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	private void confirmExitDialog() {

		new DialogView(this, new DialogView.ConfirmListener() {

			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				intent.putExtra("bFinish", false);
				FormPromotionGiftItem data = new FormPromotionGiftItem();
				data.setData(mSaveGiftResultList);
				intent.putExtra("data", data);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}, "您新输入的赠品数量将被清除，请确认是否退出？").show();
	}

	private void showDeliverSelectDialog(final int pos) {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(
				YLPromotionPolicyGiftActivity.this);

		singleChoiceDialog.setCancelable(true);

		singleChoiceDialog.setTitle("请选择配送商");

		// A checked index of -1 opens the picker with no deliverer checked; it is replaced by the
		// position of the gift's current deliverer when one matches.
		int select = -1;

		final FormPromotionGiftItem gift = mSaveGiftResultListNotCompany
				.get(pos);
		if (gift != null) {
			if ((mDeliverList.size() > 0)) {
				for (int i = 0; i < mDeliverList.size(); i++) {
					DeliverForm item = mDeliverList.get(i);
					if (item.getDeliverID() == gift.getDeliverId()) {
						select = i;
						break;
					}
				}
			}
		}

		singleChoiceDialog.setSingleChoiceItems(mDeliverNameAry, select,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is written into the gift object held in
						// mSaveGiftResultListNotCompany, so the change is kept without a separate
						// save step. The table is then rebuilt and the dialog closed.
						DeliverForm deliver = mDeliverList.get(which);
						if (deliver != null && null != gift) {
							gift.setFranchiserId(deliver.getFranshierId());
							gift.setDeliverId(deliver.getDeliverID());
							gift.setDeliverName(deliver.getDeliverName());
						}
						refreshTableDataNotCompany();
						dialog.dismiss();
					}
				});

		singleChoiceDialog.create().show();
	}
}
