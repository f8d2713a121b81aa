/*
 * An Android screen that runs one shop visit. It reads the shop, the person and the shop name from
 * the launching intent, puts the start time and position on the application's shared visit info,
 * and lists three steps that each open another screen. The first row takes a photo described by
 * picSum, and every other way forward checks first that this photo exists: the later rows, the
 * finish button, the title's left button and the back key. Leaving needs the photo and a positive
 * first score. A confirm dialog then puts the end time and position on the visit info, saves the
 * visit, updates photo and plan status, resets the visit info and closes.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.sccf.MarketVisitContentActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartVisitActivity extends Activity {
	private CrmApplication crmApplication;
	/**
	 * Filled from the intent with 0 as the default, and reused as the photo's event flag, the memo
	 * and content extras, and the photo query's filter.
	 */
	private int shopID = 0;
	private int personID = 0;
	/**
	 * Carried across a recreation through the saved-state bundle under the key "photoSize".
	 */
	private int photoSize;
	private String shopName = null;
	private String title = null;
	/**
	 * Paired by index with mColumnNames: the map key "index" fills R.id.index and "name" fills
	 * R.id.name, so both arrays must keep the same order.
	 */
	private final int[] mViewIds = new int[] {R.id.index, R.id.name };
	private String[] mColumnNames = new String[] { "index", "name" };

	private ListView mListView;
	private List<Map<String, String>> mItems = null;
	private Button overBtn;;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * The order here sets the list positions 0, 1 and 2 that the click switch in onCreate handles.
	 */
	private String[] visitStr = { "店头合照", "访查内容",  "备注" };
	/**
	 * The picture type, event flag and object id set on this object are also the keys passed to
	 * PhotoUtil.getPhotoId. So each gate checks for the same photo that the first row's screen
	 * receives.
	 */
	private PicSumInfo picSum = new PicSumInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = ((CrmApplication) this.getApplication()).getSQLDatabase();
		setContentView(R.layout.deliver_visit_pssbf);
		shopID = getIntent().getIntExtra("shopID", 0);
		personID = getIntent().getIntExtra("personID", 0);
		shopName = getIntent().getStringExtra("shopName");
		// The list, the buttons and their handlers are set up only when the application holds
		// visit info. Without it the layout shows with nothing wired.
		if (crmApplication.getVisitInfo() != null) {
			// A recreation (a rotation) keeps the visit's start.
			if (savedInstanceState == null) {
				crmApplication.getVisitInfo().setStartTime(GpsUtils.getDateTime());
				crmApplication.getVisitInfo().setStartpos(Position.getPosJSONObject(shopID));
			}
			crmApplication.getVisitInfo().setPersonID(personID);
			crmApplication.getVisitInfo().setShopId(shopID);
			crmApplication.getVisitInfo().setNewShopId(shopID);
			// Event flag is the shop and object id is the person, matching the photo lookups
			// below.
			picSum.setEventFlag(shopID);
			picSum.setObjId(personID);
			// A YL_XTBF visit keeps its own visit type and uses XTBF_DTHZ pictures. Any other type
			// takes the global visit type and SCCF_DTHZ, so the photo gate looks up a different
			// picture type per branch.
			if (crmApplication.getVisitInfo().getVisitType() == Config.VisitType.YL_XTBF.ordinal()) {
				picSum.setVisitType(crmApplication.getVisitInfo().getVisitType());
				picSum.setPicType(PhotoType.XTBF_DTHZ.ordinal());
				title = shopName + "协访";
			} else {
				picSum.setVisitType(Global.G.getVisitType().ordinal());
				picSum.setPicType(PhotoType.SCCF_DTHZ.ordinal());
				title = shopName + "查访";
			}

			initTitleBar();
			mListView = (ListView) findViewById(R.id.visit_listview);
			mItems = new ArrayList<Map<String, String>>();
			resetAdapter();
			// Runs after resetAdapter, so the adapter already holds its three rows.
			ListViewUtil.setHeightByDatas(mListView);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// Row 0, the photo step, is always open. Rows 1 and 2 are refused while
					// getPhotoId returns 0 for this visit's photo keys.
					if (position > 0) {
						int id1 = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
						if (id1 == 0) {
							new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先执行店头合照", false);
							return;
						}
					}
					switch (position) {
					case 0:
						intent.putExtra("picSum", picSum);
						intent.setClass(StartVisitActivity.this, SinglePhotoActivity.class);
						startActivity(intent);
						break;
					case 1:
						// The content screen depends on the visit type: YL_XTBF opens
						// SurveyContentActivity and YL_SCCF opens MarketVisitContentActivity.
						if (crmApplication.getVisitInfo().getVisitType() == Config.VisitType.YL_XTBF.ordinal()) {
							intent.setClass(StartVisitActivity.this, SurveyContentActivity.class);
						} else if (crmApplication.getVisitInfo().getVisitType() == Config.VisitType.YL_SCCF.ordinal()) {
							intent.setClass(StartVisitActivity.this, MarketVisitContentActivity.class);
						}
						intent.putExtra("shopID", shopID);
						intent.putExtra("personID", personID);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(StartVisitActivity.this, SynergyShopMemoActivity.class);
						intent.putExtra("shopID", shopID);
						intent.putExtra("personID", personID);
						// The memo screen gets a fixed visitType of 1 whatever the current visit
						// type is.
						intent.putExtra("visitType", 1);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});

			Button nearbyBtn = (Button) findViewById(R.id.bottom_btn1);
			nearbyBtn.setVisibility(View.GONE);

			overBtn = (Button) findViewById(R.id.bottom_btn4);
			overBtn.setText("完成");
			// Applies the same three checks in the same order as the title's left button and the
			// back key. Change all three together.
			overBtn.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					int id = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
					if (id == 0) {
						new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先执行店头合照", false);
						return;
					}
					// A null or empty score array stops here, before getOneScore(0) reads the
					// first score. Only a first score above 0 reaches the confirm dialog.
					if (crmApplication.getVisitInfo().getScores() == null || crmApplication.getVisitInfo().getScores().length == 0) {
						new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先填写访查内容", false);
						return;
					}
					if (crmApplication.getVisitInfo().getOneScore(0) > 0) {
						openQueryStartVisit();
					} else {
						new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先填写访查内容", false);
					}
				}
			});
		}

	}

	/**
	 * Reads the title field, so onCreate calls it only after the visit-type branch has set title.
	 */
	private void initTitleBar() {
		Button rightButton = (Button) findViewById(R.id.common_btn_right);
		rightButton.setVisibility(View.GONE);
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(title);
		Button leftButton = (Button) findViewById(R.id.common_btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setWidth(Global.G.getTwoWidth());
		leftButton.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				int id = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
				if (id == 0) {
					new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先执行店头合照", false);
					return;
				}
				if (crmApplication.getVisitInfo().getScores() == null || crmApplication.getVisitInfo().getScores().length == 0) {
					new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先填写访查内容", false);
					return;
				}
				if (crmApplication.getVisitInfo().getOneScore(0) > 0) {
					openQueryStartVisit();
				} else {
					new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先填写访查内容", false);
				}
			}
		});
	}

	/**
	 * Appends to mItems without clearing it, so it expects one call per screen. With i = 0 the
	 * row's index is "1" and its name is visitStr[0].
	 */
	private void resetAdapter() {
		for (int i = 0; i < visitStr.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], Integer.toString(i + 1));
			item.put(mColumnNames[1], visitStr[i]);
			mItems.add(item);
		}
		SimpleAdapter poiadapter = new SimpleAdapter(StartVisitActivity.this,
				mItems, R.layout.visit_listview_item, mColumnNames,
				mViewIds);
		mListView.setAdapter(poiadapter);
	}

	/**
	 * Builds one row for table_other_ct_visit_msg from the shared visit info. It reads the end
	 * time and end position, which openQueryStartVisit sets just before calling it. Start and end
	 * positions are stored as the bytes of their JSON text.
	 */
	private void setInDataBase() {
		Database db = new Database();
		ContentValues cv = new ContentValues();
		// A new row starts with isupload 0 and isvisit 1.
		cv.put("isupload", 0);
		cv.put("attr", crmApplication.getVisitInfo().getPersonAttr());
		cv.put("planid", crmApplication.getVisitInfo().getPlanID());
		cv.put("personid", crmApplication.getVisitInfo().getPersonID());
		cv.put("shopid", crmApplication.getVisitInfo().getNewShopId());
		cv.put("starttime", crmApplication.getVisitInfo().getStartTime());
		cv.put("startpos", crmApplication.getVisitInfo().getStartpos().toString().getBytes());
		cv.put("endtime", crmApplication.getVisitInfo().getEndTime());
		cv.put("endpos", crmApplication.getVisitInfo().getEndpos().toString().getBytes());
		cv.put("memo", crmApplication.getVisitInfo().getMemo());
		cv.put("visittype", crmApplication.getVisitInfo().getVisitType());
		cv.put("isvisit", 1);
		cv.put("sukNum", crmApplication.getVisitInfo().getSkuNum());
		cv.put("posNum", crmApplication.getVisitInfo().getPosNum());
		// Scores are joined into one value with ',' as the separator.
		cv.put("score", GpsUtils.loadNumberArray(crmApplication.getVisitInfo().getScores(), ','));
		cv.put("memo", crmApplication.getVisitInfo().getMemo());
		db.AddData(mSQLiteDatabase, cv, "table_other_ct_visit_msg");
	}

	/**
	 * Does nothing until the user confirms, so cancelling leaves the visit open and the screen in
	 * place.
	 */
	private void openQueryStartVisit() {
		String mMsgHint = "确定该门店已经协访完毕了吗？";
		DialogView mDialog = new DialogView(this, new DialogView.ConfirmListener() {

					@Override
					public void onConfirm() {
						// End time and position must be set before setInDataBase, because the
						// saved row reads them.
						crmApplication.getVisitInfo().setEndTime(GpsUtils.getDateTime());
						crmApplication.getVisitInfo().setEndpos(Position.getPosJSONObject(shopID));
						setInDataBase(); // 数据持久化
						// The upload service starts only for a positive shop id while Global
						// reports a web login. It gets the shop and visit type from the visit info
						// fields.
						if (shopID > 0 && Global.G.getIsWebLogin()) {
							Intent serviceIntent = new Intent();
							serviceIntent.putExtra("ShopID", crmApplication.getVisitInfo().shopId);
							serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);;
							serviceIntent.setClass(StartVisitActivity.this, VisitService.class);
							startService(serviceIntent);
						}
						//将当前拍好的图片即photoMsg表photoid对应的数据设为未上传
						Cursor cur = mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag=" + shopID + " and pictype<>1",
								null, null, null, null, null);
						if (cur != null && cur.getCount() > 0) {
							// Stores the photo count and marks the shop's photos with status
							// arguments 1 and 2. The loop then calls removeBitmaptoMap for each
							// photoid.
							BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount()); // 记录图片数量
							BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, shopID, 1, 2); // 设置当前门店未上传
							cur.moveToFirst();
							do {
								int id = cur.getInt(cur.getColumnIndex("photoid"));
								PhotoUtil.removeBitmaptoMap(id);
							} while (cur.moveToNext());
						}
						cur.close();
						// Reads the plan id, visit type and shop id from the visit info, so it
						// runs before initVisitInfoData.
						VisitDataUtil.setGoVisitedStatus(mSQLiteDatabase, crmApplication.getVisitInfo().getPlanID(), 
								personID, crmApplication.getVisitInfo().getVisitType(), crmApplication.getVisitInfo().getShopId());
						crmApplication.initVisitInfoData();					
						finish();
					}
				}, mMsgHint);

		mDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Even when the checks pass it only opens the confirm
		// dialog, so the screen closes only through finish() in onConfirm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int id = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
			if (id == 0) {
				new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先执行店头合照", false);
				return true;
			}
			if (crmApplication.getVisitInfo().getScores() == null || crmApplication.getVisitInfo().getScores().length == 0) {
				new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先填写访查内容", false);
				return true;
			}
			if (crmApplication.getVisitInfo().getOneScore(0) > 0) {
				openQueryStartVisit();
			} else {
				new ShowWarningDialog().openAlertWin(StartVisitActivity.this, "请先填写访查内容", false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 屏幕旋转时，恢复的内容 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoSize = savedInstanceState.getInt("photoSize");
	}

	/* 屏幕旋转时，保存的内容 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoSize", photoSize);
		// Saves the shared visit info along with the bundle so it can be recovered after a
		// recreation.
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears these fields on the shared visit info so they do not carry over to the next
		// shop. A recreation (a rotation) keeps them.
		if (isFinishing()) {
			crmApplication.getVisitInfo().setSkuNum(0);
			crmApplication.getVisitInfo().setPosNum(0);
			crmApplication.getVisitInfo().setMemo("");
		}
		picSum = null;
	}

}
