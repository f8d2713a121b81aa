/*
 * Records a KA shop check visit: door, in-store display and asset photos, four display rows with
 * area or count and a shelf share, rectification notes in six categories, and one choice per fee
 * policy. Each edit is saved at once to local SQLite, keyed by shop id and mVisitTime. onCreate
 * picks a mode from the shop's visited flag. In editing mode it opens a visit record, photo
 * records and fee rows. In read-only mode it shows today's local form, or queries the server
 * through an async task whose handler fills the screen. Ending the check validates every required
 * part, writes flags and visit data, then finishes. Going back instead deletes all rows of this
 * visit.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.areaquery.feeExcute.bean.FeeExcuteBean;
import com.zenvotec.crm.areaquery.feeExcute.dbManager.FeeExcuteDb;
import com.zenvotec.crm.areaquery.helpCheck.HelpDisplayToolCheckActivity;
import com.zenvotec.crm.areaquery.helpCheck.bean.HelpDisplayToolBean;
import com.zenvotec.crm.areaquery.helpCheck.dbManager.HelpDisplayToolDb;
import com.zenvotec.crm.basicinfo.FormKAShelfSKUDB;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * KA稽查评分Activity
 */
public class UploadCheckKAShopDataActivity extends Activity {

	/**
	 * Shared database taken from the application; every read and write in this screen goes through
	 * it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	/** 是否有本地数据 */
	private boolean bLocalData;

	/**
	 * Clickable rows that open the photo, shelf and display tool screens; showLastCheckInfo hides
	 * the photo rows in read-only mode.
	 */
	private RelativeLayout mentouTakephoto, displayTakephoto, mAssetCodeTakephoto, mAssetDisplayTakephoto, mSkuLayout,
			mHelpLayout;
	/**
	 * Tick boxes of the four display rows; their 0/1 state lives in mSelectValueMap, and a
	 * position box can only be ticked after its display box is.
	 */
	private ImageView display1, display2, display3, display4;
	private ImageView position1, position2, position3, position4;
	/**
	 * Area or count per display row, limited by MyTextWatcher to 0..999 with at most two decimals.
	 */
	private EditText num1, num2, num3, num4;
	/**
	 * Shelf share per display row, limited by MyTextWatcher to an integer of at most 100.
	 */
	private EditText occupancy1, occupancy2, occupancy3, occupancy4;
	private TextView mTvDisplay, mHelpLine;

	private CrmApplication crmApplication;
	/**
	 * Shop passed in the "ShopInfo" extra; getIsVisited() == 1 puts the whole screen in read-only
	 * mode.
	 */
	private DisplayCheckShopForm mShopInfo;
	/**
	 * Earlier check form, read from today's local rows or from the server; stays null until one of
	 * them supplies it.
	 */
	private FormKACheckShop mLastCheckInfo;
	/** 门店ID */
	private int mShopId;
	/** 稽查类型 */
	private int mCheckType;
	/** 拜访开始时间 */
	private String mVisitTime;

	/**
	 * Photo records built only in editing mode by initPictureData, so in read-only mode they are
	 * null.
	 */
	private PicSumInfo mPicSumMentou, mPicSumDisplay, mPicSumAssetCode, mPicSumAssetDisplay;

	private Button mBtnEndCheck;

	/**
	 * Server query task, kept so that cancelling the progress dialog can cancel it.
	 */
	private KACheckShopInfoQueryAsyncTask mKaCheckShopInfoQueryAsyncTask;
	private Dialog mProgressDialog;
	private Handler mHandler;

	/**
	 * Index 0 is the ticked image and index 1 the unticked one; every toggle and fee row uses this
	 * pair.
	 */
	private int drawableId[] = { R.drawable.imageview_multi_sel, R.drawable.imageview_multi_unsel };
	/**
	 * Tick state by view id, 1 ticked and 0 not; a missing key reads as 0 through isCheck.
	 */
	private Map<Integer, Integer> mSelectValueMap = new HashMap<Integer, Integer>();
	/**
	 * Set while a server query runs, so queryCheckShopInfo never starts a second one.
	 */
	private boolean mRunning = false;

	/** 商品陈列类型 */
	private String lastskuInfo = "";

	/**
	 * Digits allowed after the point in the num fields; "12.345" is cut to "12.34".
	 */
	private final int DECIMAL_DIGITS = 2;

	/**
	 * List of fee policies, filled by initFeeExcuteData or showLastCheckInfo and drawn by
	 * FeeExcuteAdapter.
	 */
	private ListView mLvFeeExcute;
	private FeeExcuteAdapter mFeeExcuteAdapter;
	/** 费用执行 */
	private ArrayList<FeeExcuteBean> mFeeExcuteList = new ArrayList<FeeExcuteBean>();
	/** 费用执行默认值 */
	final private int FEE_DEFAULT = -1;
	/** 费用未执行 */
	final private int FEE_NOT_EXCUTE = 0;
	/** 费用执行成功 */
	final private int FEE_YES = 1;
	/** 费用执行失败 */
	final private int FEE_NO = 2;

	/**
	 * Rectification categories; indexes 0 to 5 in the stored require string follow this order.
	 */
	private ImageView mIvDistribution, mIvDisplay, mIvPirce, mIvPosm, mIvFresh, mIvOther;
	private EditText mEditDistribution, mEditDisplay, mEditPirce, mEditPosm, mEditFresh, mEditOther;

	/**
	 * initData runs before initView because initView reads mShopInfo. A server query started in
	 * initData answers on the main thread only after onCreate returns, so the views exist by the
	 * time its handler runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_checkkashop);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
		if (mShopInfo.getIsVisited() == 1) {
			// If a server query is still pending, mLastCheckInfo is null here and this call only
			// locks the widgets; the handler calls it again once data arrives.
			showLastCheckInfo();
		} else {
			initDisplayTool();
			// initView must have run first, because this method notifies mFeeExcuteAdapter.
			initFeeExcuteData();
		}
	}

	/** 初始化费用执行数据 */
	private void initFeeExcuteData() {
		// Cleared first, so calling this again does not duplicate entries.
		mFeeExcuteList.clear();
		if (mShopInfo != null) {
			// The shop's policy list holds '|'-separated policies. For example, the policy
			// "a&b&c&d&e&f&1&P01&17" is kept with code P01 and id 17.
			String[] policyArr = GpsUtils.stringToArray(mShopInfo.getPolicyList(), "\\|");
			if (policyArr != null && policyArr.length > 0) {
				for (int i = 0; i < policyArr.length; i++) {
					String[] displayInfoArr = GpsUtils.stringToArray(policyArr[i], "&");
					// Each policy needs at least 9 "&"-separated fields; fields 6, 7 and 8 are the
					// executing flag, policy code and policy id. A policy whose field 6 is not 1
					// is skipped. Each kept policy starts at select value FEE_DEFAULT and is
					// saved at once, so the end check can require a choice for it.
					if (displayInfoArr != null && displayInfoArr.length > 8) {
						if (Integer.valueOf(displayInfoArr[6]) != 1) {
							continue;
						}
						FeeExcuteBean fee = new FeeExcuteBean();
						fee.setIsExcuting(Integer.valueOf(displayInfoArr[6]));
						fee.setPolicyCode(displayInfoArr[7]);
						fee.setPolicyId(Integer.valueOf(displayInfoArr[8]));
						fee.setSelectValue(FEE_DEFAULT);
						FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopId, mVisitTime, fee);
						mFeeExcuteList.add(fee);
					}
				}
				// The adapter is only notified when the split gives at least one policy.
				mFeeExcuteAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	private void initDisplayTool() {
		// The display tool row is shown only when the shop needs a display check; endCheckListener
		// then requires at least one display tool record.
		if (mShopInfo != null && mShopInfo.getIsNeedCheckDisplay() == 1) {
			mHelpLayout.setVisibility(View.VISIBLE);
			mHelpLine.setVisibility(View.VISIBLE);
		} else {
			mHelpLayout.setVisibility(View.GONE);
			mHelpLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化会客信息
	 */
	private void initData() {
		// The "ShopInfo" extra must be present, because its shop id is read right away; CheckType
		// defaults to 0.
		mShopInfo = (DisplayCheckShopForm)getIntent().getSerializableExtra("ShopInfo");
		mShopId = mShopInfo.getShopID();
		mCheckType = getIntent().getIntExtra("CheckType", 0);
		if (mShopInfo.getIsVisited() == 1) {
			// Looks up a local form for this shop dated today. bLocalData records where the shown
			// data comes from: local rows hold JSON arrays, while server data uses '|' and '&'.
			// showLastCheckInfo parses by this flag.
			mLastCheckInfo = FormKACheckShopDB.getCheckFormRecord(mSQLiteDatabase, mShopId, GpsUtils.getDate());
			bLocalData = true;
			if (mLastCheckInfo == null) {
				bLocalData = false;
				// With no local form, mVisitTime stays unset until KACheckShopHandler copies the
				// server form's enter time.
				queryCheckShopInfo();
			} else {
				mVisitTime = mLastCheckInfo.getEnterTime();
			}
		} else {
			// This must run before initPictureData, because the photo records copy mVisitTime.
			initCheckVisitData();
			initPictureData();
		}
	}

	/**
	 * 初始化拜访数据
	 */
	private void initCheckVisitData() {
		// Starts a new visit: the visit info takes the global visit type, and setStartVisitData
		// fills in its start time and other data. A JSONException is only printed, and setup goes
		// on.
		WorklogManage.saveWorklog(3, mShopId, "开始KA查访" + Global.G.getVisitType(), 0);
		crmApplication.getVisitInfo().visitType = Global.G.getVisitType().ordinal();
		try {
			BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, mShopId, crmApplication
					.getVisitInfo().visitType, crmApplication.getVisitInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The visit start time becomes mVisitTime, the key of every row this screen writes and
		// deletes.
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		FormKACheckShop form = new FormKACheckShop();
		form.setShopID(mShopId);
		form.setCheckType(mCheckType);
		form.setEnterTime(mVisitTime);
		// Saves the enter record with shop, check type and enter time; later savaCheckShopData
		// calls update fields of this record by shop and visit time.
		FormKACheckShopDB.savaEnterShopData(mSQLiteDatabase, form);
	}

	/**
	 * All four records share shop id as event flag, check type as object id, visit time as other
	 * flag and the CHECK_SHOP visit type; only the photo type differs. endCheckListener counts
	 * photos by type, event flag and object id, and deleteCheckData deletes by record.
	 */
	private void initPictureData() {
		mPicSumMentou = new PicSumInfo();
		mPicSumDisplay = new PicSumInfo();
		mPicSumAssetCode = new PicSumInfo();
		mPicSumAssetDisplay = new PicSumInfo();
		mPicSumDisplay.setEventFlag(mShopId);
		mPicSumDisplay.setPicType(PhotoType.JGBF_CLPZ.ordinal());
		mPicSumDisplay.setObjId(mCheckType);
		mPicSumDisplay.setOtherFlag(mVisitTime);
		mPicSumDisplay.setVisitType(VisitType.CHECK_SHOP.ordinal());

		mPicSumMentou.setEventFlag(mShopId);
		mPicSumMentou.setPicType(PhotoType.JGBF_HWGG.ordinal());
		mPicSumMentou.setObjId(mCheckType);
		mPicSumMentou.setOtherFlag(mVisitTime);
		mPicSumMentou.setVisitType(VisitType.CHECK_SHOP.ordinal());

		mPicSumAssetCode.setEventFlag(mShopId);
		mPicSumAssetCode.setPicType(PhotoType.ASSET_CODE.ordinal());
		mPicSumAssetCode.setObjId(mCheckType);
		mPicSumAssetCode.setOtherFlag(mVisitTime);
		mPicSumAssetCode.setVisitType(VisitType.CHECK_SHOP.ordinal());

		mPicSumAssetDisplay.setEventFlag(mShopId);
		mPicSumAssetDisplay.setPicType(PhotoType.ASSET_DISPLAY.ordinal());
		mPicSumAssetDisplay.setObjId(mCheckType);
		mPicSumAssetDisplay.setOtherFlag(mVisitTime);
		mPicSumAssetDisplay.setVisitType(VisitType.CHECK_SHOP.ordinal());
	}

	private void initView() {
		initTitleBar();
		mentouTakephoto = (RelativeLayout)findViewById(R.id.mentou_takephoto);
		mentouTakephoto.setOnClickListener(mentouListener);
		displayTakephoto = (RelativeLayout)findViewById(R.id.display_takephoto);
		displayTakephoto.setOnClickListener(displayListener);

		mAssetCodeTakephoto = (RelativeLayout)findViewById(R.id.asset_code_takephoto);
		mAssetCodeTakephoto.setOnClickListener(assetTakePhotoListener);

		mAssetDisplayTakephoto = (RelativeLayout)findViewById(R.id.asset_display_takephoto);
		mAssetDisplayTakephoto.setOnClickListener(assetTakePhotoListener);

		mSkuLayout = (RelativeLayout)findViewById(R.id.sku_select_layout);
		mSkuLayout.setOnClickListener(shelfInfomationListener);

		// 辅助陈列工具
		mHelpLayout = (RelativeLayout)findViewById(R.id.help_select_layout);
		mHelpLayout.setOnClickListener(helpDisplayListener);
		mHelpLine = (TextView)findViewById(R.id.help_line);

		mTvDisplay = (TextView)findViewById(R.id.tv_display_photo);
		display1 = (ImageView)findViewById(R.id.im_display1);
		display2 = (ImageView)findViewById(R.id.im_display2);
		display3 = (ImageView)findViewById(R.id.im_display3);
		display4 = (ImageView)findViewById(R.id.im_display4);
		position1 = (ImageView)findViewById(R.id.im_position1);
		position2 = (ImageView)findViewById(R.id.im_position2);
		position3 = (ImageView)findViewById(R.id.im_position3);
		position4 = (ImageView)findViewById(R.id.im_position4);
		num1 = (EditText)findViewById(R.id.et_num1);
		num2 = (EditText)findViewById(R.id.et_num2);
		num3 = (EditText)findViewById(R.id.et_num3);
		num4 = (EditText)findViewById(R.id.et_num4);

		occupancy1 = (EditText)findViewById(R.id.et_occupancy1);
		occupancy2 = (EditText)findViewById(R.id.et_occupancy2);
		occupancy3 = (EditText)findViewById(R.id.et_occupancy3);
		occupancy4 = (EditText)findViewById(R.id.et_occupancy4);

		mIvDistribution = (ImageView)findViewById(R.id.iv_distribution);
		mIvDisplay = (ImageView)findViewById(R.id.iv_display);
		mIvPirce = (ImageView)findViewById(R.id.iv_price);
		mIvPosm = (ImageView)findViewById(R.id.iv_posm);
		mIvFresh = (ImageView)findViewById(R.id.iv_fresh);
		mIvOther = (ImageView)findViewById(R.id.iv_other);
		mEditDistribution = (EditText)findViewById(R.id.edit_distribution);
		mEditDisplay = (EditText)findViewById(R.id.edit_display);
		mEditPirce = (EditText)findViewById(R.id.edit_price);
		mEditPosm = (EditText)findViewById(R.id.edit_posm);
		mEditFresh = (EditText)findViewById(R.id.edit_fresh);
		mEditOther = (EditText)findViewById(R.id.edit_other);

		// The note fields stay hidden until their category is ticked in
		// rectificationSelectListener.
		mEditDistribution.setVisibility(View.INVISIBLE);
		mEditDisplay.setVisibility(View.INVISIBLE);
		mEditPirce.setVisibility(View.INVISIBLE);
		mEditPosm.setVisibility(View.INVISIBLE);
		mEditFresh.setVisibility(View.INVISIBLE);
		mEditOther.setVisibility(View.INVISIBLE);

		// Watchers and click listeners are attached only in editing mode. A visited shop gets
		// none, so nothing shown in read-only mode is saved back.
		if (mShopInfo.getIsVisited() != 1) {
			num1.addTextChangedListener(new MyTextWatcher(num1));
			num2.addTextChangedListener(new MyTextWatcher(num2));
			num3.addTextChangedListener(new MyTextWatcher(num3));
			num4.addTextChangedListener(new MyTextWatcher(num4));

			occupancy1.addTextChangedListener(new MyTextWatcher(occupancy1));
			occupancy2.addTextChangedListener(new MyTextWatcher(occupancy2));
			occupancy3.addTextChangedListener(new MyTextWatcher(occupancy3));
			occupancy4.addTextChangedListener(new MyTextWatcher(occupancy4));

			display1.setOnClickListener(imageSelectListener);
			display2.setOnClickListener(imageSelectListener);
			display3.setOnClickListener(imageSelectListener);
			display4.setOnClickListener(imageSelectListener);
			position1.setOnClickListener(imageSelectListener);
			position2.setOnClickListener(imageSelectListener);
			position3.setOnClickListener(imageSelectListener);
			position4.setOnClickListener(imageSelectListener);

			mIvDistribution.setOnClickListener(rectificationSelectListener);
			mIvDisplay.setOnClickListener(rectificationSelectListener);
			mIvPirce.setOnClickListener(rectificationSelectListener);
			mIvPosm.setOnClickListener(rectificationSelectListener);
			mIvFresh.setOnClickListener(rectificationSelectListener);
			mIvOther.setOnClickListener(rectificationSelectListener);

			mEditDistribution.addTextChangedListener(new FeedbackTextWatcher(mEditDistribution));
			mEditDisplay.addTextChangedListener(new FeedbackTextWatcher(mEditDisplay));
			mEditPirce.addTextChangedListener(new FeedbackTextWatcher(mEditPirce));
			mEditPosm.addTextChangedListener(new FeedbackTextWatcher(mEditPosm));
			mEditFresh.addTextChangedListener(new FeedbackTextWatcher(mEditFresh));
			mEditOther.addTextChangedListener(new FeedbackTextWatcher(mEditOther));
		}
		// Position boxes and num fields start locked; imageSelectListener unlocks a row's pair
		// when its display box is ticked.
		position1.setClickable(false);
		position2.setClickable(false);
		position3.setClickable(false);
		position4.setClickable(false);
		num1.setEnabled(false);
		num2.setEnabled(false);
		num3.setEnabled(false);
		num4.setEnabled(false);

		// The adapter is created here, after the fields it reads, and before initFeeExcuteData or
		// showLastCheckInfo notify it.
		mLvFeeExcute = (ListView)findViewById(R.id.lv_fee_excute);
		mFeeExcuteAdapter = new FeeExcuteAdapter();
		mLvFeeExcute.setAdapter(mFeeExcuteAdapter);
	}

	private void initTitleBar() {
		((TextView)findViewById(R.id.commontitle_textview)).setText("KA查访评分");
		Button btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// In read-only mode back just closes the screen. In editing mode the user must
				// confirm, and deleteCheckData then drops this visit's data.
				if (mShopInfo.getIsVisited() == 1) {
					UploadCheckKAShopDataActivity.this.finish();
				} else {
					final String text = "未完成的评分会被清空，是否返回？";
					new DialogView(UploadCheckKAShopDataActivity.this, new DialogView.ConfirmListener() {
						public void onConfirm() {
							deleteCheckData();
						}
					}, text).show();
				}
			}

		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
		mBtnEndCheck = (Button)findViewById(R.id.bottom_btn1);
		String btnStr = "结束查访";
		// Check type 4 gets a different end button label; the click handler is the same.
		if (mCheckType == 4) {
			btnStr = "结束协访";
		}
		mBtnEndCheck.setText(btnStr);
		mBtnEndCheck.setOnClickListener(endCheckListener);
		// A visited shop cannot be ended again, so the end button is hidden.
		if (mShopInfo.getIsVisited() == 1) {
			mBtnEndCheck.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In editing mode the back key is consumed (true) and only opens the confirm dialog; any
		// other key, or back in read-only mode, gets the default handling.
		boolean retCode = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mShopInfo.getIsVisited() != 1)) {
			final String text = "未完成的评分会被清空，是否返回？";
			new DialogView(UploadCheckKAShopDataActivity.this, new DialogView.ConfirmListener() {
				public void onConfirm() {
					deleteCheckData();
				}
			}, text).show();
		} else {
			retCode = super.onKeyDown(keyCode, event);
		}
		return retCode;
	}

	/**
	 * Only reached while editing, where initPictureData has created the photo descriptors.
	 * Everything keyed by this shop and mVisitTime is removed: check form, door, display and asset
	 * photos, display tool rows and photos, fee rows and shelf SKU rows.
	 */
	private void deleteCheckData() {
		// Clears the start-check GPS flag before the rows are removed.
		PrefsSys.setStartCheckGps(false);
		FormKACheckShopDB.deleteCheckInfo(mSQLiteDatabase, mShopId, mVisitTime);
		PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumMentou);
		PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumDisplay);
		PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumAssetCode);
		PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumAssetDisplay);

		// 删除辅助陈列工具数据
		HelpDisplayToolDb.deleteDisplayInfo(mSQLiteDatabase, mShopId, mVisitTime);
		// 删除辅助陈列照片
		PicSumInfo mPicSum = new PicSumInfo();
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.DISPLAY_TOOL_CHECK.ordinal());
		mPicSum.setObjId(mCheckType);
		mPicSum.setOtherFlag(mVisitTime);
		mPicSum.setVisitType(VisitType.CHECK_SHOP.ordinal());
		PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSum);

		// 删除费用执行数据
		FeeExcuteDb.deleteFeeExcute(mSQLiteDatabase, mShopId, mVisitTime);

		// 删除货架信息统计数据
		String whereClause = "shopid =?  and visittime =? ";
		// Shelf SKU rows for this shop and visit time are deleted directly by table name, with the
		// same keys as the other deletes.
		String[] whereArgs = { String.valueOf(mShopId), mVisitTime };
		Database.delete(mSQLiteDatabase, "table_work_kashelfsku", whereClause, whereArgs);
		// Closes the screen after deleting; nothing of this visit stays stored locally.
		this.finish();
	}

	/** 是否填写了货架信息 */
	private boolean isFilledStore() {
		boolean bResult = false;
		// Counts distinct shelf SKU rows for this shop whose visit time equals the visit info
		// start time and whose commodity name is not like "default". Any matching row counts as
		// filled.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, "shopid=" + mShopId
				+ " and visittime=? and commdityname not like ?", new String[] {
				crmApplication.getVisitInfo().getStartTime(), "default" }, null, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				bResult = true;
			}
			cur.close();
		}
		return bResult;
	}

	/** 结束查访确认对话框 */
	private void confirmCheckDialog() {
		// The display and share fields are saved again before the dialog, so the stored values
		// match the screen whatever button is pressed.
		FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "displayinfo",
				getDisplay_2());
		FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "occupancyinfo",
				getOccupancy());
		final String text = "整改要求是否推送至业代手持端，责令整改？";
		final String btn1 = "推送,结束查访";
		final String btn2 = "不推送,结束查访";
		final String btn3 = "取消";
		// Confirm ends the check with push 1 and the middle button with push 0; cancel leaves the
		// screen open with nothing more written.
		DialogView dialogView = new DialogView(this, new DialogView.ConfirmListener() {
			public void onConfirm() {
				uploadCheckShopData(1);
			}
		}, new DialogView.MiddleListener() {
			public void onConfirm() {
				uploadCheckShopData(0);
			}
		}, null, text, 6);
		// Button texts are set after show, replacing the dialog's own labels.
		dialogView.show();
		dialogView.setConfirmBtnText(btn1);// 推送
		dialogView.setCancelBtnText(btn3);// 取消
		dialogView.setMiddleBtnText(btn2);// 不推送
	}

	private void uploadCheckShopData(int push) {
		// The start-check GPS flag is cleared before the GPS check, so it stays false even when
		// the method returns early.
		PrefsSys.setStartCheckGps(false);
		GpsPermissionDialog permissionDialog = new GpsPermissionDialog();
		// When the GPS parameter is on and the permission check fails, the method returns and the
		// screen stays open, with the form saved but without ispush.
		boolean checkGps = ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
		if (checkGps) {
			boolean bOpen = permissionDialog.checkGpsPermission(UploadCheckKAShopDataActivity.this, 3);
			if (bOpen == false) {
				return;
			}
		}
		WorklogManage.saveWorklog(4, mShopId, "协查访完成" + Global.G.getVisitType(), 1);
		// Stores the push choice made in confirmCheckDialog on this visit's form.
		FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "ispush", push);
		// End time, jump flag and end position are set on the shared visit info before
		// setVisitData and storeVisitData write it out.
		crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
		crmApplication.getVisitInfo().isJump = 0;
		crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
		BaseInfoReferUtil.setVisitData(mSQLiteDatabase, mShopId, crmApplication.getVisitInfo());
		BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 0);
		// VisitService is started only on a web login, with the shop id and the visit type taken
		// from the visit info before it is reset below.
		if (Global.G.getIsWebLogin()) {
			Intent serviceIntent = new Intent();
			serviceIntent.putExtra("ShopID", mShopId);
			serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
			serviceIntent.setClass(this, VisitService.class);
			this.startService(serviceIntent);
		}
		// Resets the shared visit info; after this line the visit fields read above hold new
		// values.
		crmApplication.initVisitInfoData();
		PrefsSys.setCheckKa(String.valueOf(mShopId));
		// finish only marks the activity to close, so the photo bookkeeping below still runs.
		this.finish();

		// 记录照片数量、更新照片状态并释放缓存的图片
		Cursor cur = mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag=" + mShopId + " and pictype<>1",
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			// Stores the photo count, updates the photo status, then drops the cached bitmap of
			// each photo id so its memory is freed.
			BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());
			BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, mShopId, 1, 2);
			cur.moveToFirst();
			do {
				int id = cur.getInt(cur.getColumnIndex("photoid"));
				PhotoUtil.removeBitmaptoMap(id);
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * Watcher shared by the num and share fields. It corrects bad input by calling setText, which
	 * fires this watcher again on the corrected text; the save happens on that second pass.
	 */
	private class MyTextWatcher implements TextWatcher {

		private EditText textView;

		public MyTextWatcher(EditText view) {
			textView = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field is read as "0" for checks and saving, but the field itself is not
			// rewritten.
			String str = s.toString();
			if (str.equals("")) {
				str = "0";
			}
			switch (textView.getId()) {
			case R.id.et_num1:
			case R.id.et_num2:
			case R.id.et_num3:
			case R.id.et_num4:
				int dotPos;
				// Drops one leading zero unless a point follows: "05" becomes "5", and "0.5"
				// stays.
				if (str.startsWith("0") && str.length() > 1) {
					if (!str.substring(1, 2).equals(".")) {
						str = str.substring(1);
						textView.setText(str);
						textView.setSelection(str.length());
					}
				}
				if (str.contains(".")) {
					// A leading point gets a zero: ".5" becomes "0.5".
					if (str.startsWith(".")) {
						str = "0" + str;
						textView.setText(str);
						textView.setSelection(str.length());
					}
					dotPos = str.indexOf(".");
					// 小数位超过两位时截断为两位
					if (str.length() - 1 - str.indexOf(".") > DECIMAL_DIGITS) {
						str = str.substring(0, dotPos + DECIMAL_DIGITS + 1);
						textView.setText(str);
						textView.setSelection(str.length());
						Toast.makeText(UploadCheckKAShopDataActivity.this, "小数不允许超过两位", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// 判断面积是否大于极限值
				if (Double.parseDouble(str) > 999) {
					Toast.makeText(UploadCheckKAShopDataActivity.this, "面积/数量不允许超过999", Toast.LENGTH_SHORT).show();
					str = str.substring(0, 3);
					textView.setText(str);
					textView.setSelection(str.length());
					break;
				}
				// Saves all four display rows as one JSON string built by getDisplay_2, not just
				// the field that changed.
				FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "displayinfo",
						getDisplay_2());
				break;
			case R.id.et_occupancy1:
			case R.id.et_occupancy2:
			case R.id.et_occupancy3:
			case R.id.et_occupancy4:
				// Share must be an integer of at most 100; "150" is cut to its first two
				// characters, "15".
				if (Integer.parseInt(str) > 100) {
					Toast.makeText(UploadCheckKAShopDataActivity.this, "货架占有率不允许超过100", Toast.LENGTH_SHORT).show();
					str = str.substring(0, 2);
					textView.setText(str);
					textView.setSelection(str.length());
					break;
				}
				// Saves all four shares as the JSON built by getOccupancy.
				FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime,
						"occupancyinfo", getOccupancy());
				break;
			}
		}
	};

	/**
	 * 获取多选项的选中状态
	 */
	private int isCheck(ImageView iv) {
		// Returns 1 only for a view ticked through a listener; a view never clicked reads as 0.
		int value = 0;
		if (mSelectValueMap.containsKey(iv.getId())) {
			value = mSelectValueMap.get(iv.getId());
		}
		return value;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The title shows the current count of in-store display photos, refreshed each time the
		// photo screen returns.
		// A visited shop opens read-only and has no display photo record.
		if (mPicSumDisplay == null) return;
		// Counts photos by the display photo record, so the count covers only this visit's
		// in-store display photos.
		int num = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumDisplay);
		mTvDisplay.setText("*店内陈列拍照(" + num + ") (至少拍一张)");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped on destroy; no listener should run after this point.
		mSelectValueMap = null;
	}

	/**
	 * Handles the server query result on the main thread and always clears the running flag and
	 * the progress dialog first.
	 */
	private class KACheckShopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mProgressDialog.dismiss();
			// msg.obj is a FormKACheckShopInfoList, or null. A null result or an empty form list
			// shows a warning, and the screen stays locked and empty.
			FormKACheckShopInfoList kaCheckInfoList = (FormKACheckShopInfoList)msg.obj;
			if (kaCheckInfoList == null || kaCheckInfoList.getForm().size() == 0) {
				new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "获取查访数据失败，请稍候重试", false);
			} else {
				// Only the first form is used, and its enter time becomes mVisitTime, the key of
				// the display tool rows saved in showLastCheckInfo.
				mLastCheckInfo = kaCheckInfoList.getForm().get(0);
				mVisitTime = mLastCheckInfo.getEnterTime();
			}
			// Runs in both cases; with a null mLastCheckInfo it only locks the widgets.
			showLastCheckInfo();
		}
	};

	private void queryCheckShopInfo() {
		// In offline login no query is made; the screen stays read-only with no data.
		if (!Global.G.getIsWebLogin()) {
			new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "当前为离线登录状态，无法查询", false);
		} else {
			if (!mRunning) {
				mRunning = true;
				mHandler = new KACheckShopHandler();
				mProgressDialog = ProgressDialog.show(this, "请等待", "正在加载数据...");
				// Cancelling the dialog clears the running flag and cancels the task, so a later
				// call can start a new query.
				mProgressDialog.setCancelable(true);

				mProgressDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (mProgressDialog != null) {
							mRunning = false;
							if (mKaCheckShopInfoQueryAsyncTask != null) {
								mKaCheckShopInfoQueryAsyncTask.cancel(true);
							}
						}
					}
				});

				mKaCheckShopInfoQueryAsyncTask = new KACheckShopInfoQueryAsyncTask(this, mHandler);
				// The task gets the JSON service URL and the shop id, and posts its result to
				// mHandler.
				mKaCheckShopInfoQueryAsyncTask.execute(new String[] { Global.G.getJsonUrl(), String.valueOf(mShopId) });
			}
		}
	}

	/** 显示上次查询到的结果 */
	private void showLastCheckInfo() {
		// Read-only display: every input is locked first, then filled from mLastCheckInfo when it
		// exists.
		display1.setClickable(false);
		display2.setClickable(false);
		display3.setClickable(false);
		display4.setClickable(false);
		position1.setClickable(false);
		position2.setClickable(false);
		position3.setClickable(false);
		position4.setClickable(false);
		num1.setEnabled(false);
		num2.setEnabled(false);
		num3.setEnabled(false);
		num4.setEnabled(false);
		occupancy1.setEnabled(false);
		occupancy2.setEnabled(false);
		occupancy3.setEnabled(false);
		occupancy4.setEnabled(false);
		mentouTakephoto.setVisibility(View.GONE);
		displayTakephoto.setVisibility(View.GONE);
		mAssetCodeTakephoto.setVisibility(View.GONE);
		mAssetDisplayTakephoto.setVisibility(View.GONE);

		mIvDistribution.setClickable(false);
		mIvDisplay.setClickable(false);
		mIvPirce.setClickable(false);
		mIvPosm.setClickable(false);
		mIvFresh.setClickable(false);
		mIvOther.setClickable(false);
		mEditDistribution.setEnabled(false);
		mEditDisplay.setEnabled(false);
		mEditPirce.setEnabled(false);
		mEditPosm.setEnabled(false);
		mEditFresh.setEnabled(false);
		mEditOther.setEnabled(false);

		findViewById(R.id.mentou_line).setVisibility(View.GONE);
		findViewById(R.id.sku_line).setVisibility(View.GONE);
		if (mLastCheckInfo != null) {
			if (!bLocalData) {
				// Only server data carries a SKU string; it is passed on to the shelf screen
				// through lastskuInfo.
				lastskuInfo = mLastCheckInfo.getSkuInfo();
			}
			String[] skuArr;
			if (bLocalData) {
				// Local data is the JSON from getDisplay_2, such as [[1,"12.5",0],...]. Server
				// data is '|'-separated rows like "1&12.5&0". Each row holds the display flag, the
				// number and the position flag, and only "1" marks a box as ticked.
				skuArr = GpsUtils.getStringArray4Json(mLastCheckInfo.getDisplayInfo());
			} else {
				skuArr = GpsUtils.stringToArray(mLastCheckInfo.getDisplayInfo(), "\\|");
			}
			// Rows are filled only when there are exactly four.
			if ((skuArr != null) && (skuArr.length == 4)) {
				String[] obj1;
				if (bLocalData) {
					obj1 = GpsUtils.getStringArray4Json(skuArr[0]);
				} else {
					obj1 = GpsUtils.stringToArray(skuArr[0], "&");
				}
				if (obj1[0].equals("1")) {
					display1.setImageResource(drawableId[0]);
				}
				num1.setText(obj1[1]);
				if (obj1[2].equals("1")) {
					position1.setImageResource(drawableId[0]);
				}

				String[] obj2;
				if (bLocalData) {
					obj2 = GpsUtils.getStringArray4Json(skuArr[1]);
				} else {
					obj2 = GpsUtils.stringToArray(skuArr[1], "&");
				}
				if (obj2[0].equals("1")) {
					display2.setImageResource(drawableId[0]);
				}
				num2.setText(obj2[1]);
				if (obj2[2].equals("1")) {
					position2.setImageResource(drawableId[0]);
				}

				String[] obj3;
				if (bLocalData) {
					obj3 = GpsUtils.getStringArray4Json(skuArr[2]);
				} else {
					obj3 = GpsUtils.stringToArray(skuArr[2], "&");
				}
				if (obj3[0].equals("1")) {
					display3.setImageResource(drawableId[0]);
				}
				num3.setText(obj3[1]);
				if (obj3[2].equals("1")) {
					position3.setImageResource(drawableId[0]);
				}

				String[] obj4;
				if (bLocalData) {
					obj4 = GpsUtils.getStringArray4Json(skuArr[3]);
				} else {
					obj4 = GpsUtils.stringToArray(skuArr[3], "&");
				}
				if (obj4[0].equals("1")) {
					display4.setImageResource(drawableId[0]);
				}
				num4.setText(obj4[1]);
				if (obj4[2].equals("1")) {
					position4.setImageResource(drawableId[0]);
				}
			}
			String[] skuArr2;
			if (bLocalData) {
				// Local shares are stored as [[80],[0],[0],[0]]; each inner array is reduced to
				// its first value, giving ["80","0","0","0"].
				skuArr2 = GpsUtils.getStringArray4Json(mLastCheckInfo.getOccupancyInfo());
				if (skuArr2 != null && skuArr2.length > 0) {
					String[] arr = new String[skuArr2.length];
					for (int i = 0; i < skuArr2.length; i++) {
						String[] temp = GpsUtils.getStringArray4Json(skuArr2[i]);
						if (temp != null && temp.length > 0) {
							arr[i] = temp[0];
						}
					}
					skuArr2 = arr;
				}
			} else {
				skuArr2 = GpsUtils.stringToArray(mLastCheckInfo.getOccupancyInfo(), "\\|");
			}
			// Share fields are filled only when there are exactly four values.
			if ((skuArr2 != null) && (skuArr2.length == 4)) {
				occupancy1.setText(skuArr2[0]);
				occupancy2.setText(skuArr2[1]);
				occupancy3.setText(skuArr2[2]);
				occupancy4.setText(skuArr2[3]);
			}
			if (!TextUtils.isEmpty(mLastCheckInfo.getRequire())) {
				// The require string is split on '|' into entries like "2&text". The index 0 to 5
				// picks the category, in the order saveFeedbackValue writes them, and its note is
				// shown. Entries without exactly two fields are skipped.
				String[] answers = GpsUtils.stringToArray(mLastCheckInfo.getRequire(), "\\|");
				for (String value : answers) {
					String[] resultArr = GpsUtils.stringToArray(value, "&");
					if (resultArr != null && resultArr.length == 2) {
						int index = GpsUtils.strToInt(resultArr[0]);
						String result = resultArr[1];
						if (index == 0) {
							mIvDistribution.setImageResource(drawableId[0]);
							mEditDistribution.setVisibility(View.VISIBLE);
							mEditDistribution.setText(result);
						}
						if (index == 1) {
							mIvDisplay.setImageResource(drawableId[0]);
							mEditDisplay.setText(result);
							mEditDisplay.setVisibility(View.VISIBLE);
						}
						if (index == 2) {
							mIvPirce.setImageResource(drawableId[0]);
							mEditPirce.setText(result);
							mEditPirce.setVisibility(View.VISIBLE);
						}
						if (index == 3) {
							mIvPosm.setImageResource(drawableId[0]);
							mEditPosm.setText(result);
							mEditPosm.setVisibility(View.VISIBLE);
						}
						if (index == 4) {
							mIvFresh.setImageResource(drawableId[0]);
							mEditFresh.setText(result);
							mEditFresh.setVisibility(View.VISIBLE);
						}
						if (index == 5) {
							mIvOther.setImageResource(drawableId[0]);
							mEditOther.setText(result);
							mEditOther.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// 辅助陈列工具信息
			if (mLastCheckInfo != null) {
				int isDisplayTool = mLastCheckInfo.getIsDisplayTool();
				// With no display tool, a placeholder row (id 0, empty name, 0 items) is stored
				// locally. The record lookup below then finds a row and shows the help layout.
				// These rows are stamped with the visit time and looked up by it.
				if (isDisplayTool == 0) {
					// 没有陈列工具时，在本地插入一条空记录
					HelpDisplayToolBean mHelp = new HelpDisplayToolBean();
					mHelp.setId(0);
					mHelp.setName("");
					mHelp.setNums(0);
					mHelp.setIsDisplayTool(isDisplayTool);
					HelpDisplayToolDb.saveDisplayToolData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, mHelp);
				} else if (isDisplayTool == 1) {
					String mHelpInfo = mLastCheckInfo.getDisplayToolInfo();
					if (mHelpInfo != null) {
						String[] displayTool = GpsUtils.stringToArray(mHelpInfo, "\\|");
						if (displayTool != null && displayTool.length > 0) {
							for (int i = 0; i < displayTool.length; i++) {
								HelpDisplayToolBean bean = new HelpDisplayToolBean();
								String item = displayTool[i];
								String[] display = GpsUtils.stringToArray(item, "&");
								if (display != null && display.length > 1) {
									bean.setId(Integer.valueOf(display[0]));
									bean.setNums(Integer.valueOf(display[1]));
									bean.setIsDisplayTool(isDisplayTool);
									HelpDisplayToolDb.saveDisplayToolData(mSQLiteDatabase, mShopId, mVisitTime, bean);
								}
							}
						}
					}
				}
				// The help row is shown only when rows exist for this visit time and shop after
				// the saves above.
				List<HelpDisplayToolBean> displayList = HelpDisplayToolDb.getDisplayToolRecord(mSQLiteDatabase, mVisitTime, mShopId);

				if (displayList != null && displayList.size() > 0) {
					mHelpLayout.setVisibility(View.VISIBLE);
					mHelpLine.setVisibility(View.VISIBLE);
				} else {
					mHelpLayout.setVisibility(View.GONE);
					mHelpLine.setVisibility(View.GONE);
				}
			}
			if (mLastCheckInfo != null) {
				mFeeExcuteList.clear();
				// Fee rows are looked up with today's date. When none exist, the server policy
				// list "id&code&value|..." is parsed, and each entry is saved with the current
				// date and time and added to the list.
				List<FeeExcuteBean> list = FeeExcuteDb.getFeeExcuteRecord(mSQLiteDatabase, GpsUtils.getDate(), mShopId);
				if (list != null && list.size() > 0) {
					mFeeExcuteList.addAll(list);
					mFeeExcuteAdapter.notifyDataSetChanged();
				} else {
					String[] feeExcute = GpsUtils.stringToArray(mLastCheckInfo.getPolicyListInfo(), "\\|");
					if (feeExcute != null && feeExcute.length > 0) {
						for (int i = 0; i < feeExcute.length; i++) {
							FeeExcuteBean bean = new FeeExcuteBean();
							String item = feeExcute[i];
							String[] fee = GpsUtils.stringToArray(item, "&");
							if (fee != null && fee.length > 2) {
								bean.setPolicyId(Integer.valueOf(fee[0]));
								bean.setPolicyCode(fee[1]);
								bean.setSelectValue(Integer.valueOf(fee[2]));
								FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopId, GpsUtils.getDateTime(), bean);
								mFeeExcuteList.add(bean);
							}
						}
					}
					// Notified even when no entry was parsed, so the list shows the cleared state.
					mFeeExcuteAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Builds [[display, number, position] x4] as JSON; number stays a string. With display1
	 * ticked, num1 "12." and position1 unticked, the first row is [1,"12.00",0]. An empty number
	 * becomes "0".
	 */
	private String getDisplay_2() {
		/** 店内陈列 */
		JSONArray array = new JSONArray();
		JSONArray firstArray = new JSONArray();
		JSONArray secondArray = new JSONArray();
		JSONArray thirdArray = new JSONArray();
		JSONArray fourthArray = new JSONArray();
		try {
			String str_num1 = num1.getText().toString();
			if (TextUtils.isEmpty(str_num1)) {
				str_num1 = "0";
			}
			if (str_num1.endsWith(".")) {
				str_num1 = str_num1 + "00";
			}
			firstArray.put(isCheck(display1));
			firstArray.put(str_num1);
			firstArray.put(isCheck(position1));

			String str_num2 = num2.getText().toString();
			if (TextUtils.isEmpty(str_num2)) {
				str_num2 = "0";
			}
			if (str_num2.endsWith(".")) {
				str_num2 = str_num2 + "00";
			}
			secondArray.put(isCheck(display2));
			secondArray.put(str_num2);
			secondArray.put(isCheck(position2));

			String str_num3 = num3.getText().toString();
			if (TextUtils.isEmpty(str_num3)) {
				str_num3 = "0";
			}
			if (str_num3.endsWith(".")) {
				str_num3 = str_num3 + "00";
			}
			thirdArray.put(isCheck(display3));
			thirdArray.put(str_num3);
			thirdArray.put(isCheck(position3));

			String str_num4 = num4.getText().toString();
			if (TextUtils.isEmpty(str_num4)) {
				str_num4 = "0";
			}
			if (str_num4.endsWith(".")) {
				str_num4 = str_num4 + "00";
			}
			fourthArray.put(isCheck(display4));
			fourthArray.put(str_num4);
			fourthArray.put(isCheck(position4));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		array.put(firstArray);
		array.put(secondArray);
		array.put(thirdArray);
		array.put(fourthArray);
		return array.toString();
	}

	/**
	 * Builds [[share] x4] as JSON integers; an empty field counts as 0, so untouched fields give
	 * [[0],[0],[0],[0]].
	 */
	private String getOccupancy() {
		/** 货架占有率 */
		JSONArray array = new JSONArray();
		JSONArray firstArray = new JSONArray();
		JSONArray secondArray = new JSONArray();
		JSONArray thirdArray = new JSONArray();
		JSONArray fourthArray = new JSONArray();

		firstArray.put(TextUtils.isEmpty(occupancy1.getText().toString()) ? 0 : Integer.parseInt(occupancy1.getText()
				.toString()));
		secondArray.put(TextUtils.isEmpty(occupancy2.getText().toString()) ? 0 : Integer.parseInt(occupancy2.getText()
				.toString()));
		thirdArray.put(TextUtils.isEmpty(occupancy3.getText().toString()) ? 0 : Integer.parseInt(occupancy3.getText()
				.toString()));
		fourthArray.put(TextUtils.isEmpty(occupancy4.getText().toString()) ? 0 : Integer.parseInt(occupancy4.getText()
				.toString()));

		array.put(firstArray);
		array.put(secondArray);
		array.put(thirdArray);
		array.put(fourthArray);
		return array.toString();
	}

	private OnClickListener mentouListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the single photo screen with the door photo record, so its photos are stored
			// under this visit's keys.
			Intent intent = new Intent();
			intent.putExtra("Title", "门头拍照/门头合照");
			intent.putExtra("picSum", mPicSumMentou);
			intent.setClass(UploadCheckKAShopDataActivity.this, SinglePhotoActivity.class);
			UploadCheckKAShopDataActivity.this.startActivity(intent);
		}
	};

	private OnClickListener displayListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("Title", "店内陈列拍照");
			intent.putExtra("picSum", mPicSumDisplay);
			// The in-store display screen allows up to 6 photos; onResume refreshes the count
			// shown in the title on return.
			intent.putExtra("maxNum", 6);
			intent.setClass(UploadCheckKAShopDataActivity.this, MultiPhotoActivity.class);
			UploadCheckKAShopDataActivity.this.startActivity(intent);
		}
	};

	private OnClickListener assetTakePhotoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the two asset rows; the clicked view id picks the photo record and title.
			Intent intent = new Intent();
			if (v.getId() == R.id.asset_code_takephoto) {
				intent.putExtra("Title", "资产条码拍照");
				intent.putExtra("picSum", mPicSumAssetCode);
				intent.setClass(UploadCheckKAShopDataActivity.this, SinglePhotoActivity.class);
			} else {
				intent.putExtra("Title", "资产陈列拍照");
				intent.putExtra("picSum", mPicSumAssetDisplay);
				intent.setClass(UploadCheckKAShopDataActivity.this, SinglePhotoActivity.class);
			}
			UploadCheckKAShopDataActivity.this.startActivity(intent);
		}
	};

	private OnClickListener endCheckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in a fixed order, and the first failure shows a warning and stops: door
			// photo, display photo, asset photos, shelf info, display tool, fee choices, then
			// rectification notes. Only after all pass are notes and asset flags saved and the
			// confirm dialog shown.
			if (mShopInfo.getIsVisited() != 1) {

				// Photo counts match on type, shop and check type, not on visit time.
				int mentouPhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumMentou.getPicType(), mPicSumMentou
						.getEventFlag(), mPicSumMentou.getObjId());
				if (mentouPhotoNum == 0) {
					new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行门头拍照", false);
				} else {

					int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumDisplay.getPicType(), mPicSumDisplay
							.getEventFlag(), mPicSumDisplay.getObjId());
					if (photoNum == 0) {
						new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行店内陈列照片", false);
					} else {
						// Asset photos are required only when the shop has at least one property.
						if (mShopInfo.getPropertyCount() > 0) {
							int assetCodePhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumAssetCode
									.getPicType(), mPicSumAssetCode.getEventFlag(), mPicSumAssetCode.getObjId());
							if (assetCodePhotoNum == 0) {
								new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行资产条码拍照", false);
								return;
							}

							int assetDisplayPhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumAssetDisplay
									.getPicType(), mPicSumAssetDisplay.getEventFlag(), mPicSumAssetDisplay.getObjId());
							if (assetDisplayPhotoNum == 0) {
								new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行资产陈列拍照", false);
								return;
							}
						}

						// Shelf info is required only when the shop's channel is found and has
						// commodities for its KA system; with no channel the check is skipped.
						ChannelForm chanForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, mShopInfo
								.getChannel());
						if (chanForm != null) {
							ArrayList<Integer> commoditys = FormKAShelfSKUDB.getCommodityIds(mSQLiteDatabase,
									mShopInfo.getKASysID(), chanForm.getChannelTypeID());
							if (commoditys != null && commoditys.size() > 0) {
								if (!isFilledStore()) {// 判断是否已填报货架信息
									new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行货架信息统计", false);
									return;
								}
							}
						}

						if (mShopInfo != null && mShopInfo.getIsNeedCheckDisplay() == 1) {// 需要辅助陈列校验才可检查
							// Writes a worklog entry with the database, visit time and shop id
							// before the display tool lookup.
							WorklogManage.saveWorklog(3, mShopId, "UploadCheckKAShopDataActivity " + "SQL对象：" + mSQLiteDatabase
									+ " 拜访时间：" + mVisitTime + " 门店id：" + mShopId, 0);
							List<HelpDisplayToolBean> displayList = HelpDisplayToolDb.getDisplayToolRecord(
									mSQLiteDatabase, mVisitTime, mShopId);
							if (displayList == null || (displayList != null && displayList.size() == 0)) {
								new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行辅助陈列工具巡检", false);
								return;
							}
						}
						// A policy still at FEE_DEFAULT means no choice was made, and that blocks
						// the end.
						if (mFeeExcuteList.size() > 0) {
							boolean isNotExcuted = false;
							for (int i = 0; i < mFeeExcuteList.size(); i++) {
								if (mFeeExcuteList.get(i).getSelectValue() == FEE_DEFAULT) {
									isNotExcuted = true;
									break;
								}
							}
							if (isNotExcuted) {
								new ShowWarningDialog().openAlertWin(UploadCheckKAShopDataActivity.this, "请执行费用执行", false);
								return;
							}
						}
						boolean bCheckFeedback = checkFeedback();
						if (bCheckFeedback) {
							// Notes and asset flags are written before the dialog, so they are
							// stored even if the user then cancels.
							saveFeedbackValue();
							saveAssetData();
							confirmCheckDialog();
						}
					}
				}
			}
		}
	};

	private OnClickListener shelfInfomationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The shelf screen gets the keys and mode it needs to read or write SKU rows for this
			// shop.
			Intent intent = new Intent();
			intent.setClass(UploadCheckKAShopDataActivity.this, ShelfInformationListActivity.class);
			intent.putExtra("shopId", mShopId);
			intent.putExtra("lastskuInfo", lastskuInfo);
			intent.putExtra("Visited", mShopInfo.getIsVisited());
			intent.putExtra("Channel", mShopInfo.getChannel());
			intent.putExtra("KASysID", mShopInfo.getKASysID());
			intent.putExtra("bLocalData", bLocalData);
			UploadCheckKAShopDataActivity.this.startActivity(intent);
		}

	};

	private OnClickListener helpDisplayListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(UploadCheckKAShopDataActivity.this, HelpDisplayToolCheckActivity.class);
			intent.putExtra("shopId", mShopId);
			// The display tool screen gets mVisitTime as VisitId, the same key used for the
			// display tool lookups here.
			intent.putExtra("VisitId", mVisitTime);
			intent.putExtra("Visited", mShopInfo.getIsVisited());
			intent.putExtra("Channel", mShopInfo.getChannel());
			intent.putExtra("KASysID", mShopInfo.getKASysID());
			intent.putExtra("bLocalData", bLocalData);
			intent.putExtra("checkType", mCheckType);
			UploadCheckKAShopDataActivity.this.startActivity(intent);
		}

	};

	private OnClickListener imageSelectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 记录多选按钮状态
			ImageView iv = (ImageView)v;
			// Toggles the clicked box between 0 and 1 and swaps its image; position boxes only
			// toggle, because the switch below handles display boxes alone.
			if (!mSelectValueMap.containsKey(v.getId())) {
				mSelectValueMap.put(iv.getId(), 0);
			}
			if (mSelectValueMap.get(iv.getId()) == 0) {
				iv.setImageResource(drawableId[0]);
				mSelectValueMap.put(iv.getId(), 1);
			} else {
				iv.setImageResource(drawableId[1]);
				mSelectValueMap.put(iv.getId(), 0);
			}
			ImageView iv_position1 = (ImageView)findViewById(R.id.im_position1);
			EditText et_num1 = (EditText)findViewById(R.id.et_num1);
			switch (iv.getId()) {
			case R.id.im_display1:
				// Unticking a display box also unticks and locks its position box and clears its
				// number. The clear fires MyTextWatcher, which saves the number as "0". Ticking
				// unlocks both.
				if (mSelectValueMap.get(iv.getId()) == 0) {
					iv_position1.setImageResource(drawableId[1]);
					mSelectValueMap.put(R.id.im_position1, 0);
					iv_position1.setClickable(false);
					et_num1.setEnabled(false);
					et_num1.setText("");
				} else {
					iv_position1.setClickable(true);
					et_num1.setEnabled(true);
				}
				break;
			case R.id.im_display2:
				ImageView iv_position2 = (ImageView)findViewById(R.id.im_position2);
				EditText et_num2 = (EditText)findViewById(R.id.et_num2);
				if (mSelectValueMap.get(iv.getId()) == 0) {
					iv_position2.setImageResource(drawableId[1]);
					mSelectValueMap.put(R.id.im_position2, 0);
					iv_position2.setClickable(false);
					et_num2.setEnabled(false);
					et_num2.setText("");
				} else {
					iv_position2.setClickable(true);
					et_num2.setEnabled(true);
				}
				break;
			case R.id.im_display3:
				ImageView iv_position3 = (ImageView)findViewById(R.id.im_position3);
				EditText et_num3 = (EditText)findViewById(R.id.et_num3);
				if (mSelectValueMap.get(iv.getId()) == 0) {
					iv_position3.setImageResource(drawableId[1]);
					mSelectValueMap.put(R.id.im_position3, 0);
					iv_position3.setClickable(false);
					et_num3.setEnabled(false);
					et_num3.setText("");
				} else {
					iv_position3.setClickable(true);
					et_num3.setEnabled(true);
				}
				break;
			case R.id.im_display4:
				ImageView iv_position4 = (ImageView)findViewById(R.id.im_position4);
				EditText et_num4 = (EditText)findViewById(R.id.et_num4);
				if (mSelectValueMap.get(iv.getId()) == 0) {
					iv_position4.setImageResource(drawableId[1]);
					mSelectValueMap.put(R.id.im_position4, 0);
					iv_position4.setClickable(false);
					et_num4.setEnabled(false);
					et_num4.setText("");
				} else {
					iv_position4.setClickable(true);
					et_num4.setEnabled(true);
				}
				break;
			}
			// Saves the display rows after every toggle, so a tick change is stored even with no
			// number typed.
			FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "displayinfo",
					getDisplay_2());
		}
	};

	private OnClickListener rectificationSelectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 记录多选按钮状态
			ImageView iv = (ImageView)v;
			if (!mSelectValueMap.containsKey(v.getId())) {
				mSelectValueMap.put(iv.getId(), 0);
			}
			boolean bSelect = false;
			// bSelect is true only when this click ticks the box; it decides whether the note
			// field opens or closes.
			if (mSelectValueMap.get(iv.getId()) == 0) {
				iv.setImageResource(drawableId[0]);
				mSelectValueMap.put(iv.getId(), 1);
				bSelect = true;
			} else {
				iv.setImageResource(drawableId[1]);
				mSelectValueMap.put(iv.getId(), 0);
			}
			switch (iv.getId()) {
			case R.id.iv_distribution:
				showEditText(mEditDistribution, bSelect);
				break;
			case R.id.iv_display:
				showEditText(mEditDisplay, bSelect);
				break;
			case R.id.iv_price:
				showEditText(mEditPirce, bSelect);
				break;
			case R.id.iv_posm:
				showEditText(mEditPosm, bSelect);
				break;
			case R.id.iv_fresh:
				showEditText(mEditFresh, bSelect);
				break;
			case R.id.iv_other:
				showEditText(mEditOther, bSelect);
				break;
			}
		}
	};

	/**
	 * Opening shows and enables the note. Closing disables it before emptying it, so
	 * FeedbackTextWatcher sees it disabled and shows no toast for the clear.
	 */
	private void showEditText(EditText editText, boolean visible) {
		if (visible) {
			editText.setVisibility(View.VISIBLE);
			editText.setEnabled(true);
		} else {
			editText.setVisibility(View.INVISIBLE);
			editText.setEnabled(false);
			editText.setText("");
		}
	}

	private class FeedbackTextWatcher implements TextWatcher {

		private TextView textView;

		public FeedbackTextWatcher(TextView view) {
			textView = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Only shows the reminder toast while the note is enabled and shorter than three
		 * characters; nothing is saved here, as saveFeedbackValue does that at the end.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String value = s.toString();
			switch (textView.getId()) {
			case R.id.edit_distribution:
				if (mEditDistribution.isEnabled()) {
					feedbackToast(value, "");
				}
				break;
			case R.id.edit_display:
				if (mEditDisplay.isEnabled()) {
					feedbackToast(value, "");
				}
				break;
			case R.id.edit_price:
				if (mEditPirce.isEnabled()) {
					feedbackToast(value, "");
				}
				break;
			case R.id.edit_posm:
				if (mEditPosm.isEnabled()) {
					feedbackToast(value, "");
				}
				break;
			case R.id.edit_fresh:
				if (mEditFresh.isEnabled()) {
					feedbackToast(value, "");
				}
				break;
			case R.id.edit_other:
				if (mEditOther.isEnabled()) {
					feedbackToast(value, "");
				}
				break;
			}

		}
	}

	/**
	 * An empty toast text falls back to the general reminder. Returns false and shows the toast
	 * when the value is empty or shorter than 3 characters: "ab" gives false and "abc" gives true.
	 */
	private boolean feedbackToast(String value, String toast) {
		boolean bResult = true;
		if (TextUtils.isEmpty(toast)) {
			toast = "请不要吝啬您的指导，描述详尽更利于业务改善";
		}
		if (TextUtils.isEmpty(value) || (value.length() < 3)) {
			Toast.makeText(UploadCheckKAShopDataActivity.this, toast, Toast.LENGTH_SHORT).show();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 检测整改要求输入值
	 * 
	 * @return 是否填写完整
	 */
	private boolean checkFeedback() {
		// 其中至少有一项打了勾且该字段为空，弹出“请填写整改要求'分销'内容，字数不得少于三个文字”
		boolean bResult = true;
		// Only ticked categories are checked, in order 0 to 5; the first ticked one with a short
		// note shows its own message and ends the check.
		if (isCheck(mIvDistribution) == 1) {
			String value = mEditDistribution.getText().toString();
			bResult = feedbackToast(value, "请填写整改要求'分销'内容，字数不得少于三个文字");
			if (!bResult) {
				return bResult;
			}
		}
		if (isCheck(mIvDisplay) == 1) {
			String value = mEditDisplay.getText().toString();
			bResult = feedbackToast(value, "请填写整改要求'陈列'内容，字数不得少于三个文字");
			if (!bResult) {
				return bResult;
			}
		}
		if (isCheck(mIvPirce) == 1) {
			String value = mEditPirce.getText().toString();
			bResult = feedbackToast(value, "请填写整改要求'价格'内容，字数不得少于三个文字");
			if (!bResult) {
				return bResult;
			}
		}
		if (isCheck(mIvPosm) == 1) {
			String value = mEditPosm.getText().toString();
			bResult = feedbackToast(value, "请填写整改要求'POSM'内容，字数不得少于三个文字");
			if (!bResult) {
				return bResult;
			}
		}
		if (isCheck(mIvFresh) == 1) {
			String value = mEditFresh.getText().toString();
			bResult = feedbackToast(value, "请填写整改要求'新鲜度'内容，字数不得少于三个文字");
			if (!bResult) {
				return bResult;
			}
		}
		if (isCheck(mIvOther) == 1) {
			String value = mEditOther.getText().toString();
			bResult = feedbackToast(value, "请填写整改要求'其他'内容，字数不得少于三个文字");
		}
		return bResult;
	}

	/**
	 * 保存整改要求
	 */
	private void saveFeedbackValue() {
		/** {0[&'分销'][|1&'陈列'][|2&'价格'][|3&'POSM'][|4&'新鲜度'][|5&'其他'][|]} */
		StringBuilder sb = new StringBuilder();
		// Each ticked category adds "index&text|". With distribution "aaa" and price "bbb" ticked,
		// the result is "0&aaa|2&bbb|"; with none ticked it is empty.
		if (isCheck(mIvDistribution) == 1) {
			sb.append(0).append("&").append(mEditDistribution.getText()).append("|");
		}

		if (isCheck(mIvDisplay) == 1) {
			sb.append(1).append("&").append(mEditDisplay.getText()).append("|");
		}

		if (isCheck(mIvPirce) == 1) {
			sb.append(2).append("&").append(mEditPirce.getText()).append("|");
		}

		if (isCheck(mIvPosm) == 1) {
			sb.append(3).append("&").append(mEditPosm.getText()).append("|");
		}

		if (isCheck(mIvFresh) == 1) {
			sb.append(4).append("&").append(mEditFresh.getText()).append("|");
		}

		if (isCheck(mIvOther) == 1) {
			sb.append(5).append("&").append(mEditOther.getText()).append("|");
		}
		String result = sb.toString();
		// Stored in the "require" field, which showLastCheckInfo later splits on '|' and '&'.
		FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, mVisitTime, "require", result);
	}

	/** 资产参数 */
	private void saveAssetData() {

		// isasset is 1 when the shop has at least one property; isdisplay is 1 when it has a
		// policy list or a channel plan.
		int asset = 0;
		if (mShopInfo.getPropertyCount() > 0) {
			asset = 1;
		}
		FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime,
				"isasset", asset);

		int display = 0;
		if (!TextUtils.isEmpty(mShopInfo.getPolicyList()) || !TextUtils.isEmpty(mShopInfo.getChannelPlan())) {
			display = 1;
		}
		FormKACheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime,
				"isdisplay", display);
	}

	/**
	 * Draws each fee policy with three exclusive choices: not executed, executed and failed.
	 */
	public class FeeExcuteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFeeExcuteList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFeeExcuteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused through ViewHolder; the listeners below are replaced on every
			// bind, so they always act on this position's bean.
			if (convertView == null) {
				convertView = LayoutInflater.from(UploadCheckKAShopDataActivity.this).inflate(
						R.layout.layout_fee_excute_item, null);
				holder = new ViewHolder();
				holder.tv_policy_name = (TextView)convertView.findViewById(R.id.tv_policy_name);
				holder.im_policy_not_excute = (ImageView)convertView.findViewById(R.id.im_policy_not_excute);
				holder.im_policy_Yes = (ImageView)convertView.findViewById(R.id.im_policy_Yes);
				holder.im_policy_No = (ImageView)convertView.findViewById(R.id.im_policy_No);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			final FeeExcuteBean fee = mFeeExcuteList.get(position);

			if (fee != null) {
				holder.tv_policy_name.setText(fee.getPolicyCode());
				// The ticked image follows the select value; FEE_DEFAULT and any unknown value
				// leave all three unticked.
				switch (fee.getSelectValue()) {
				case FEE_DEFAULT:// 默认不显示
					holder.im_policy_not_excute.setImageResource(drawableId[1]);
					holder.im_policy_Yes.setImageResource(drawableId[1]);
					holder.im_policy_No.setImageResource(drawableId[1]);
					break;
				case FEE_NOT_EXCUTE:
					holder.im_policy_not_excute.setImageResource(drawableId[0]);
					holder.im_policy_Yes.setImageResource(drawableId[1]);
					holder.im_policy_No.setImageResource(drawableId[1]);
					break;

				case FEE_YES:
					holder.im_policy_not_excute.setImageResource(drawableId[1]);
					holder.im_policy_Yes.setImageResource(drawableId[0]);
					holder.im_policy_No.setImageResource(drawableId[1]);
					break;
				case FEE_NO:
					holder.im_policy_not_excute.setImageResource(drawableId[1]);
					holder.im_policy_Yes.setImageResource(drawableId[1]);
					holder.im_policy_No.setImageResource(drawableId[0]);
					break;
				default:
					holder.im_policy_not_excute.setImageResource(drawableId[1]);
					holder.im_policy_Yes.setImageResource(drawableId[1]);
					holder.im_policy_No.setImageResource(drawableId[1]);
					break;
				}

				holder.im_policy_not_excute.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// In editing mode only: clicking the ticked choice again resets it to
						// FEE_DEFAULT, and any other click selects this choice. The bean is saved
						// under mVisitTime and the list redrawn.
						if (mShopInfo.getIsVisited() != 1) {
							if (fee.getSelectValue() == FEE_NOT_EXCUTE) {
								fee.setSelectValue(FEE_DEFAULT);
							} else {
								fee.setSelectValue(FEE_NOT_EXCUTE);
							}
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopId, mVisitTime, fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					}
				});

				holder.im_policy_Yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same toggle for the executed choice; going back to FEE_DEFAULT makes the
						// end check ask for a fee choice again.
						if (mShopInfo.getIsVisited() != 1) {
							if (fee.getSelectValue() == FEE_YES) {
								fee.setSelectValue(FEE_DEFAULT);
							} else {
								fee.setSelectValue(FEE_YES);
							}
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopId, mVisitTime, fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					}
				});

				holder.im_policy_No.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same toggle for the failed choice, saved and redrawn the same way.
						if (mShopInfo.getIsVisited() != 1) {
							if (fee.getSelectValue() == FEE_NO) {
								fee.setSelectValue(FEE_DEFAULT);
							} else {
								fee.setSelectValue(FEE_NO);
							}
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopId, mVisitTime, fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_policy_name;
			ImageView im_policy_not_excute;
			ImageView im_policy_Yes;
			ImageView im_policy_No;
		}
	}
}
