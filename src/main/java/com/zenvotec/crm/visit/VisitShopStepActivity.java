/*
 * Runs one shop visit as an ordered list of steps; the step labels and the rules that unlock each
 * step depend on the visit type held in Global.G. onCreate takes the visit context from the
 * launching intent or from PrefsSys, records the visit start, loads the shop record and builds the
 * list. Tapping a row first runs the type's gate method, which checks photos and database rows for
 * every earlier step, and only then opens that step's screen. For shops with mIsAllibaba set, the
 * sales step hands off to an external order app, and onResume reads its reply back from PrefsSys.
 * Finish, Return and Back run the same gate over all steps, then a confirm dialog leads through
 * the order-title check, rectification feedback and the monthly self-check to uploadVisitData,
 * which closes the visit and finishes the activity.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lst.interlink.LSTAppInterlink;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.assetmanage.FormManAsset;
import com.zenvotec.crm.assetmanage.ManAssetDB;
import com.zenvotec.crm.basicinfo.FormNewShopItem;
import com.zenvotec.crm.basicinfo.FormSelfInfo;
import com.zenvotec.crm.basicinfo.FormSelfInfoDB;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.FormShopSelfCheck;
import com.zenvotec.crm.basicinfo.FormShopSelfCheckDB;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRangeDB;
import com.zenvotec.crm.basicinfo.commodity.CommoditySaledMaxDB;
import com.zenvotec.crm.checkrequest.CheckRequestForm;
import com.zenvotec.crm.checkrequest.CheckRequstDB;
import com.zenvotec.crm.checkrequest.RectificationMsgDetailActivity;
import com.zenvotec.crm.checkrequest.RectificationMsgListActivity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Config.EnID;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsGlobal;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonContentInputActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.CancelListener;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.DialogView.MiddleListener;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.advicesale.AdviceSalesActivity;
import com.zenvotec.crm.visit.allibaba.AllibabaNetErrorDB;
import com.zenvotec.crm.visit.allibaba.AllibabaOrderBean;
import com.zenvotec.crm.visit.allibaba.AllibabaOrderDB;
import com.zenvotec.crm.visit.changecommodity.ChangeCommodityActivityGroup;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivityGroup;
import com.zenvotec.crm.visit.communication.ShopCommunicationActivityGroup;
import com.zenvotec.crm.visit.competition.CompetitionListActivity;
import com.zenvotec.crm.visit.displaypolicy.HotDisplayGuideActivity;
import com.zenvotec.crm.visit.maincomodity.CommodityManageActivity;
import com.zenvotec.crm.visit.memo.MemoRecordActivityGroup;
import com.zenvotec.crm.visit.planorder.OrderFormPlanActivity;
import com.zenvotec.crm.visit.promotioner.PromotionPersonListActivity;
import com.zenvotec.crm.visit.returncommodity.ReturnCommodityActivityGroup;
import com.zenvotec.crm.visit.sayhello.SayhelloActivity;
import com.zenvotec.crm.visit.saythanks.SayThanksActivity;
import com.zenvotec.crm.visit.sdzf.SDZFCommodityManageActivity;
import com.zenvotec.crm.visit.vividcheck.VividCheckActivity;
import com.zenvotec.crm.visit.vividdisplay.VividDisplayActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * step form
 */
public class VisitShopStepActivity extends Activity{
	
	private static final String TAG = "VisitShopStepActivity";
	/**
	 * Request code for the memo input screen; onActivityResult tests it against requestCode before
	 * it looks at any result code.
	 */
	private static final int INPUT_MEMO_RESULT = 3;
    /**
     * Matched against resultCode, not requestCode, in onActivityResult; when a started screen
     * returns it, this activity finishes.
     */
    public static final int SELF_EVALUE_RESULT = 20;
    /**
     * Result code that onActivityResult matches to continue the end-of-visit chain at
     * exesSelfCheck after rectification feedback.
     */
    public static final int RETIFICATION_MSG_RESULT = 0x3ea;
	private CrmApplication 	crmApplication;
	/**
	 * Shared database taken from CrmApplication; this class queries and updates it but never opens
	 * or closes it.
	 */
	private SQLiteDatabase 	mSQLiteDatabase = null;
	private ListView 		mListView;
	private Button 			mBtnDetail;
	private Button 			mBtnBack;
	private Button 			mBtnChange;
	private Button 			mBtnMemo;
	
	/**
	 * Comes from the "ShopID" extra or, when that is 0, from PrefsSys; onCreate then overwrites it
	 * with the visit info's shop id, and every query here uses that value.
	 */
	private int 	mShopId;
	/**
	 * Copied from the shop record; passed to the stock and commodity screens and used by
	 * isCheckStoreFinish to decide which commodities must be filled in.
	 */
	private int 	mIsMornitor;
	private int 	mIsNewProduct;
	/**
	 * When true, onCreate deletes this shop's visited-shop rows that have hasorder=1 before
	 * building the steps.
	 */
	private boolean mIsJump;
	private boolean mIsKaShop;
	/**
	 * Compared against the fixed id set in isBusinessChannel to decide whether the monthly
	 * self-evaluation prompt is skipped.
	 */
	private int 	mChannelId;
	private int 	mPolicyID;
	/**
	 * Value 1 changes the sales step's label and routes that step to the external order app;
	 * onResume resets it to 0 on an unrecognised reply status.
	 */
	private int 	mIsAllibaba;     //是否阿里门店
	/**
	 * Gates JGBF rows past position 1; it is set when the say-hello step is opened and, for these
	 * shops, mirrored in PrefsSys so onResume can restore it.
	 */
	private boolean mIsSayHello;
	/**
	 * Required for the last JGBF and YL_WBBF steps; it is set when the sales step is opened, by
	 * any awaited order reply, or by the skip dialog.
	 */
	private boolean mIsSales;
	private boolean mIsSayBye;
	private boolean mIsInstore;
	private int 	mPhotoSize;
	/**
	 * Title of the most recent photo step; kept across instance state.
	 */
	private String 	mStrPhotoTitle;
	/**
	 * uploadVisitData passes 0 to saveVisitRecord when true and 2 otherwise.
	 */
	private boolean mIsTemp; 			//是否临时拜访
	
	private String mStrName;
	private String mStrTel;
	/**
	 * Full customer name; mStrShortName falls back to it and is the name that saveVisitRecord
	 * stores.
	 */
	private String mStrShopName;
	private String mStrShortName;
	/**
	 * Last reply status read from PrefsSys in onResume; the adapter, the status dialogs and
	 * getAllibabaOrderStatus all branch on it, and uploadVisitData empties it.
	 */
	private String mAllibabaOrderStatus;    //零小宝下单状态
	private FormShopItem mShopInfo;
	private ShopStepAdapter mStepAdapter;
	private final int mViewIds[] = { R.id.index, R.id.name };
	private final String mColumnNames[] = { "index", "name"};
	/**
	 * Labels of the visible rows; setStrStepAry replaces them per visit type, the adapter's row
	 * count is its length, and isAcessEnd passes that length to the gate to check every step.
	 */
	private String mStrVisitAry[] = { "检查户外广告", "向客户打招呼", "检查户内广告", 	
											"生动化陈列", "检查库存", "建议销售", "道谢并告知下次拜访时间" };
	private List<Map<String, String>> mItems = null; 
	
	/**
	 * Photo descriptor shared by all photo steps; onCreate fixes its visit type and event flag
	 * once, each photo step overwrites its pic type and obj id before launching, and it is
	 * serialized into instance state.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * Set only when the user accepts the skip in showNetWorkErrorDialog; while true, the last step
	 * no longer needs a good reply status. gotoAllibabaOrder clears it on each new request.
	 */
	private boolean mJumpAlliOrder;       //零小宝网络异常跳过零小宝下单步骤        
	/**
	 * Set while a reply from the external order app is still to be handled by onResume.
	 */
	private boolean mAwaitAllibabaReply;
	
	/**
	 * A row opens only if the gate for that position passes, which means every step before it is
	 * complete; otherwise the gate has already shown a warning.
	 */
	private OnItemClickListener itemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			if (isVisitStepFinish(pos)) {
				executeVisitStep(pos);		
			}
		}		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_listview_layout);
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// With no visit in progress, only the layout is set; all shop fields keep their defaults,
		// so mIsAllibaba is 0 and onResume does nothing.
		if (crmApplication.getVisitInfo() == null) {			
			return;
		} else {
			mShopId = getIntent().getIntExtra("ShopID", 0);			
			// A zero or missing ShopID extra means the visit context is read back from PrefsSys,
			// where onCreate stores it for mIsAllibaba shops, and a reply from the order app is
			// expected.
			if (mShopId == 0) {
				mShopId = PrefsSys.getVisitShopId();
				mAwaitAllibabaReply = true;
				mIsTemp = PrefsSys.getVisitIsTemp();
				mIsJump = PrefsSys.getVisitIsJump();
				mIsKaShop = PrefsSys.getVisitIsKaShop();
				Global.G.setVisitType(PrefsSys.getShopVisitType());
			} else {
				mIsTemp = getIntent().getBooleanExtra("IsTemp", false);
				mIsJump = getIntent().getBooleanExtra("IsJump", false);
				mIsKaShop = getIntent().getBooleanExtra("IsKaShop", false);				
			}					
			
			// VISITTYPE_MAX is handled as an invalid type: the user is told to log in again and
			// the activity is finished.
			if (Global.G.getVisitType().equals(VisitType.VISITTYPE_MAX)) {
				Toast.makeText(this, "拜访类型出错,请重新登录!", Toast.LENGTH_LONG).show();
				finish();
			}
			// The visit info stores the ordinal; openQueryEndVisit compares it with VisitType
			// ordinals.
			crmApplication.getVisitInfo().visitType =  Global.G.getVisitType().ordinal();
			
			// Persists the current type so that a later launch without ShopID can restore it with
			// setVisitType from PrefsSys.
			PrefsSys.setShopVisitType(PrefsGlobal.getVisitType());
			
			// Records the visit start for this shop and type; a JSONException is only printed and
			// setup continues.
			try {
				BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, mShopId, 
													crmApplication.getVisitInfo().visitType, 
													crmApplication.getVisitInfo());
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			WorklogManage.saveWorklog(3, mShopId, "开始拜访" + Global.G.getVisitType() 
					+ "  startPOS:" + crmApplication.getVisitInfo().getStartpos().toString(), 0);

			// From here on mShopId is the shop id held by the visit info, so all later queries
			// agree with the visit record.
			mShopId = crmApplication.getVisitInfo().getShopId();
			mShopInfo = ShopManageUtil.getShopDetail(mSQLiteDatabase, mShopId);
			// If the shop has no basic or temporary record, no view, adapter or step list is set up.
			// mIsAllibaba stays 0, so onResume skips its branch and does not touch the missing
			// adapter.
			if (mShopInfo != null) {
				mIsMornitor = mShopInfo.getIsMonitorPoint();
				mIsNewProduct = mShopInfo.getIsNewProduct();
				mChannelId = mShopInfo.getChannelID();
				mPolicyID = mShopInfo.getPolicyID();
				mIsAllibaba = mShopInfo.getIsAlibaba();
				// Only these shops need their context in PrefsSys, because returning from the
				// order app can re-create this activity without the intent extras.
				if (mIsAllibaba == 1) {
					PrefsSys.setVisitShopId(mShopId);
					PrefsSys.setVisitIsJump(mIsJump);	 
					PrefsSys.setVisitIsKaShop(mIsKaShop);	 				
					PrefsSys.setVisitIsTemp(mIsTemp);
				}
				
				// A jump visit first removes this shop's visited-shop rows that have hasorder=1.
				if (mIsJump) {
					mSQLiteDatabase.delete("table_basic_visitedshop", "shopid=" + mShopId + " and hasorder=1", null);
				}
				mItems = new ArrayList<Map<String, String>>();
				getCurShopInfo();
				// Must run before findView: the adapter created there reads mStrVisitAry for its
				// count and labels.
				setStrStepAry();
				initTitleBar();
				findView();
				
				// The event flag is the visit's shop id, the same value later used as eventflag
				// when uploadVisitData counts this shop's photos.
				mPicSum.setVisitType(Global.G.getVisitType().ordinal());			
				mPicSum.setEventFlag(crmApplication.getVisitInfo().getShopId());		
				
				// Pops up any pending rectification requests as soon as the visit opens.
				showRectificationMsgDialog();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
        super.onResume();
		// Runs the reply handling only for order-app shops whose stored reply store id equals this
		// shop; any other reply is left untouched.
		if(mIsAllibaba != 0){
			mAllibabaOrderStatus = PrefsSys.getAllibabaOrderStatus();			
			String storeIdStr = PrefsSys.getAllibabaStoreId();			
			int storeId = GpsUtils.strToInt(storeIdStr);
			if(storeId == mShopId){
				// Restored from PrefsSys because the say-hello step writes it there for these
				// shops, so it survives the activity being re-created.
				mIsSayHello = PrefsSys.getJGBFSayHello(); 
				// mAwaitAllibabaReply makes each request handled once; it is cleared before
				// branching, and every status marks the sales step as attempted.
				if (mAwaitAllibabaReply && !TextUtils.isEmpty(mAllibabaOrderStatus)) {
					mAwaitAllibabaReply = false;
					mIsSales = true;
					// NORMAL saves the order and redraws the list, so the adapter can add the
					// order marker to the sales row.
					if(mAllibabaOrderStatus.equals("NORMAL")){
						saveAllibabaOrderData();
						mStepAdapter.notifyDataSetChanged();
					}else if(mAllibabaOrderStatus.equals("NET_ERROR")){
						// Each network error is saved under the visit start time; for example the
						// first and second errors show the status dialog, and the third and later
						// ones offer to skip the order step.
						saveAllibabaNetErrorData();
						int netErrorCount = AllibabaNetErrorDB.getNetErrorCount(mSQLiteDatabase, crmApplication.getVisitInfo().getStartTime());
						if(netErrorCount >= 3 ){
							showNetWorkErrorDialog();
						}else{
							showStatusDialog();
						}						
					}else if(mAllibabaOrderStatus.equals("STAFF_DIFFERENT")){
						showStatusDialog();
					}else{			
						showStatusDialog();	
						mIsAllibaba = 0;
						setStrStepAry();
						mItems.clear();
						mStepAdapter.notifyDataSetChanged();
					}
				}
			}		
		}			
	}
	
	/**
	 * Bottom buttons 1 and 4 exist for every visit type; buttons 2 and 3 are labelled and shown
	 * only for JGBF.
	 */
	private void findView() {
		mListView = (ListView) findViewById(R.id.listview);
		mBtnDetail = (Button) findViewById(R.id.bottom_btn1);
		mBtnMemo = (Button) findViewById(R.id.bottom_btn4);
		
		// The adapter is created from the current mStrVisitAry, so setStrStepAry must already have
		// run.
		resetAdapter();
		
		mListView.setOnItemClickListener(itemListener);
		
		mBtnDetail.setText("门店详情");
		mBtnDetail.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("IsCurShop", false);
				intent.setClass(VisitShopStepActivity.this, ShopDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});	
		
		mBtnMemo.setText("备忘");
		mBtnMemo.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// For YL_WBBF the memo is a single text column on the visit row, edited with its
				// previous value and saved in onActivityResult; other types open the memo record
				// screen instead.
				if (Global.G.getVisitType() == VisitType.YL_WBBF) {
					String content = getPrevMemo();
					
					Intent intent = new Intent();
					intent.putExtra("Label", "输入备忘详情(最多50个字)");
					intent.putExtra("Title", "备忘登记");
					intent.putExtra("PrevContent", content);			
					intent.setClass(VisitShopStepActivity.this, CommonContentInputActivity.class);
					startActivityForResult(intent, INPUT_MEMO_RESULT);
				} else {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(VisitShopStepActivity.this, MemoRecordActivityGroup.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			}
		});
		
		// Return and exchange buttons are wired only for JGBF visits; for other types this code
		// leaves them as the layout defines them.
		if (Global.G.getVisitType() == VisitType.JGBF) {
			mBtnBack = (Button)findViewById(R.id.bottom_btn2);
			mBtnBack.setText("退货");
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnChange = (Button)findViewById(R.id.bottom_btn3);
			mBtnChange.setText("换货");
			mBtnChange.setVisibility(View.VISIBLE);
					
			mBtnBack.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(VisitShopStepActivity.this, ReturnCommodityActivityGroup.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			});	
			
			mBtnChange.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(VisitShopStepActivity.this, ChangeCommodityActivityGroup.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			});	
		}		
	}
	
	/**
	 * Step counts are JGBF 7, YL_KAXC 7, YL_WBBF 4 and YL_SDZF 6; each index matches a case in the
	 * execute and gate methods. The mIsAllibaba variants change only the sales label, so positions
	 * stay the same, and an unlisted type keeps the current array.
	 */
	private void setStrStepAry() {
		VisitType visitType = Global.G.getVisitType(); 
		switch(visitType) {
		case JGBF:
		    if(mIsAllibaba == 1){
		        String temp[] = { "检查户外广告", "向客户打招呼", "检查户内广告", 
                            "生动化陈列", "检查库存", "唤醒零小宝下单", "道谢并告知下次拜访时间" };
		        mStrVisitAry = temp;
		    }else{
		        String temp[] = { "检查户外广告", "向客户打招呼", "检查户内广告", 
                            "生动化陈列", "检查库存", "建议销售", "道谢并告知下次拜访时间" };
		        mStrVisitAry = temp;
		    }
			break;
		case YL_KAXC:
			String temp0[] = { "售点店头拍照", "生动化陈列", "主力品管理", "促销员管理", "主竞品动态", "计划订单报备", "门店沟通" };
			mStrVisitAry = temp0;
			break;
		case YL_WBBF:
		    if(mIsAllibaba == 1){
                String temp[] = { "售点店头拍照", "生动化陈列", "检查库存", "唤醒零小宝下单" };
                mStrVisitAry = temp;
            }else{
                String temp1[] = { "售点店头拍照", "生动化陈列", "检查库存", "销售订单" };
                mStrVisitAry = temp1;
            }           
			break;
		case YL_SDZF:
			String temp2[] = { "1. 门店拍照", "2. 陈列拍照", "3. 推广专案", "4. 主力品管理", "5. 主竞品管理", "6. 消费者活动" };										
			mStrVisitAry = temp2;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Answers whether row pos may open: the type's gate checks the conditions of steps 0 to pos-1
	 * in order and warns on the first that fails. isAcessEnd passes the row count to check every
	 * step; types without a gate always pass.
	 */
	private boolean isVisitStepFinish(int pos) {
		// In simulator mode the end-visit prompt opens on every check, before the step rules run.
		if(Config.mSimulator) {
			openQueryEndVisit();
		} 
		VisitType visitType = Global.G.getVisitType(); 
		if(visitType == VisitType.JGBF) {
			return JGBFVisitStepFinish(pos);
		} else if(visitType == VisitType.YL_KAXC) {
			return YLKAVisitStepFinish(pos);
		} else if(visitType == VisitType.YL_WBBF) {
			return YLWBBFVisitStepFinish(pos);
		} else if(visitType == VisitType.YL_SDZF) {
			return SDZFVisitStepFinish(pos);
		}
		return true;
	}
	
	/**
	 * The checks are cumulative. For example, pos 3 needs the outdoor photo, the say-hello flag
	 * and the indoor photo; pos 4 adds the display photos and the asset check; pos 5 adds the
	 * stock check; pos 6 adds the sales step.
	 */
	private boolean JGBFVisitStepFinish(int pos) {
		int photoId = 0;
		int clPhotoId = 0;
		if (pos > 0) {
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_HWGG.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先检查户外广告", false);
				return false;
			}
		}
		
		if (pos > 1) {
			if (!mIsSayHello) {			
				new ShowWarningDialog().openAlertWin(this, "请先向客户打招呼", false);
				return false;
			}
		}
		
		if (pos > 2) {
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_HNGG.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先检查户内广告", false);
				return false;
			}
		}
		
		// The normal display photo is required only when the enterprise is not YINLU.
		if (Global.G.getEnID() != EnID.YINLU){
			if (pos > 3) {
				clPhotoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_CLPZ.ordinal(), mShopId, 0);
                if (clPhotoId == 0) {
                    new ShowWarningDialog().openAlertWin(this, "请先执行正常陈列拍照", false);
                    return false;
                }					
			}						
		}
		 
		// Each registered policy id needs its own JGBF_FYPZ photo whose obj id is that policy id;
		// a null or empty id array skips this check.
		if(pos > 3) {
			int photoid;
			Integer[] policyidArray = BaseInfoReferUtil.getRegisterPolicyIdArray(mSQLiteDatabase, mShopId, true);
			if (policyidArray != null && policyidArray.length > 0) {
				for (int i = 0; i < policyidArray.length; i++) {
					photoid = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_FYPZ.ordinal(), mShopId, policyidArray[i]);
					if (photoid == 0) {
						new ShowWarningDialog().openAlertWin(this, "请先执行费用陈列拍照", false);
						return false;
					}
				}				
			}
			if(!isAssetCheckComplete()){
				return false;
			}
		}
		
		if (pos > 4) {
			if (!isCheckStoreFinish()) {
				return false;
			}
		}
		
		// The last step needs mIsSales. For order-app shops it also needs a reply status other
		// than empty, NET_ERROR or STAFF_DIFFERENT, unless the user chose to skip the order step.
		if (pos > 5) {
			if (!mIsSales) {
				if(mIsAllibaba == 1){
					new ShowWarningDialog().openAlertWin(this, "请先执行零小宝下单", false);
				}else{
					new ShowWarningDialog().openAlertWin(this, "请先执行销售订单操作", false);
				}
				return false;
			}	
			if(mIsAllibaba == 1 && mIsSales){
				if(!mJumpAlliOrder){
					if(!getAllibabaOrderStatus()){
						backSFADialog();	
						return false;
					}					
				}									
			}							
		}
		return true;
	}
	
	/**
	 * Every in-stock asset of the shop needs an ASSET_CHECK photo whose obj id is the asset id;
	 * the first asset without one triggers a warning and returns false, and an empty list returns
	 * true.
	 */
	private boolean isAssetCheckComplete(){
		boolean ret = true;
		ArrayList<FormManAsset> mData = ManAssetDB.getInstockAssetList(mSQLiteDatabase, mShopId);
		FormManAsset form;
		int photoid;
		for(int i = 0; i < mData.size(); )
        {
			form = mData.get(i);
			photoid = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.ASSET_CHECK.ordinal(), mShopId, form.getAssetId());
			if(photoid == 0)
            {
				new ShowWarningDialog().openAlertWin(this, "请先执行资产巡检", false);
				ret = false;
                break;
            }
			// The index moves on only after a photo is found; a missing photo has already left the
			// loop through break.
			if(photoid != 0) 
            {
				i++;
            }
        }			
		return ret;
	}
	
	/**
	 * Steps beyond position 2 carry no checks of their own, so once the shop photo, the display
	 * and asset checks and the commodity management are done, rows 3 to 6 and the end of the visit
	 * are all open.
	 */
	private boolean YLKAVisitStepFinish(int pos) {
		int photoId = 0;
		if (pos > 0) {
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.KACX_HWGG.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先执行售点店头拍照", false);
				return false;
			}
		}
		
		if(pos > 1) {
			int photoid;
			Integer[] policyidArray = BaseInfoReferUtil.getRegisterPolicyIdArray(mSQLiteDatabase, mShopId, true);
			if (policyidArray != null && policyidArray.length > 0) {
				for (int i = 0; i < policyidArray.length; i++) {
					photoid = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_FYPZ.ordinal(), mShopId, policyidArray[i]);
					if (photoid == 0) {
						new ShowWarningDialog().openAlertWin(this, "请先执行费用陈列拍照", false);
						return false;
					}
				}				
			}
			if(!isAssetCheckComplete()){
				return false;
			}
		}
		
		// A shop marked IsNewAddShop=1 is exempt from the commodity-management record check.
		boolean isNewShop = BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_basic_shop", "shopid", mShopId, "IsNewAddShop", 1);	
		if(pos > 2) {
			if ((!isNewShop) &&
				(!BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_work_commodity_manage", "shopid", mShopId, "visittime", crmApplication.getVisitInfo().getStartTime()))) {
				new ShowWarningDialog().openAlertWin(this, "请进行主力品管理", false);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The promotion step at position 2 and the consumer-activity step at position 5 are never
	 * checked, so ending the visit needs the same conditions as opening row 5.
	 */
	private boolean SDZFVisitStepFinish(int pos) {
		int photoId = 0;
		if (pos > 0) {
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.SDZF_MDPZ.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先执行售点店头拍照", false);
				return false;
			}
		}
		if (pos > 1) {
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.SDZF_CLPZ.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先执行陈列拍照", false);
				return false;
			}
		}
		boolean isNewShop = BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_basic_shop", "shopid", mShopId, "IsNewAddShop", 1);
		if (pos > 3) {
			// Commodity management counts as done when a row exists for this shop with visittime
			// equal to the visit start time; new shops skip the check.
			if (!isNewShop && !BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_work_commodity_manage", "shopid", mShopId, "visittime", crmApplication.getVisitInfo().getStartTime())) {
				new ShowWarningDialog().openAlertWin(this, "请进行主力品管理", false);
				return false;
			}	
		}
		if (pos > 4) {
			if (!isNewShop && !BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_work_competition", "shopid", mShopId, "visittime", crmApplication.getVisitInfo().getStartTime())) {
				new ShowWarningDialog().openAlertWin(this, "请进行主竞品管理", false);
				return false;
			}	
		}
		return true;
	}
	
	/**
	 * The checks are cumulative over four steps: shop photo, then display (policy photos, normal
	 * and YL_LDHCL photos, assets), then stock, then the sales order at position 3.
	 */
	private boolean YLWBBFVisitStepFinish(int pos) {
		int photoId = 0;
		if (pos > 0) {
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.WBBF_SHOP_PHOTO.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先执行售点店头拍照", false);
				return false;
			}
		}
		
		if(pos > 1) {
			int photoid;
			Integer[] policyidArray = BaseInfoReferUtil.getRegisterPolicyIdArray(mSQLiteDatabase, mShopId, true);
			if (policyidArray != null && policyidArray.length > 0) {
				for (int i = 0; i < policyidArray.length; i++) {
					photoid = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_FYPZ.ordinal(), mShopId, policyidArray[i]);
					if (photoid == 0) {
						new ShowWarningDialog().openAlertWin(this, "请先执行费用陈列拍照", false);
						return false;
					}
				}
			}
			
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_CLPZ.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先执行正常陈列拍照", false);
				return false;
			}	
			
			photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.YL_LDHCL.ordinal(), mShopId, 0);
			if (photoId == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先执行冰冻化陈列拍照", false);
				return false;
			}	
			if(!isAssetCheckComplete()){
				return false;
			}
		}
	
		if (pos > 2) {
			if (!isCheckStoreFinish()) {
				return false;
			}	
		}
		if (pos > 3) {
			if (!mIsSales) {
				if(mIsAllibaba == 1){
					new ShowWarningDialog().openAlertWin(this, "请先执行零小宝下单", false);
				}else{
					new ShowWarningDialog().openAlertWin(this, "请先执行销售订单操作", false);
				}
				return false;
			}		
			if(mIsAllibaba == 1 && mIsSales){
				if(!mJumpAlliOrder){
					if(!getAllibabaOrderStatus()){
						backSFADialog();	
						return false;
					}					
				}								
			}		
		}		
		return true;
	}

	/**
	 * Returns true when the shop has no commodities. Otherwise a non-new shop needs some
	 * check-store row for this visit, and each required commodity needs its own row keyed by visit
	 * time, shop id and commodity id.
	 */
	private boolean isCheckStoreFinish() {
		boolean isNewProduct = false;
		boolean isMax = false;
		boolean isHaveRange = false;
		ArrayList<BasicCommodityForm> list = Commodity.getAllCommodityInfo(mSQLiteDatabase, mShopId);
		if (list != null && list.size() > 0) {
			// The new-shop exemption covers only the general check-store row; the per-commodity
			// rule below applies to new shops too.
			boolean isNewShop = BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_basic_shop", "shopid", mShopId, "IsNewAddShop", 1);
			if ((!isNewShop) && (!BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_work_check_store", "shopid", crmApplication.getVisitInfo().shopId, 
					"visittime", crmApplication.getVisitInfo().getStartTime()))) {
				new ShowWarningDialog().openAlertWin(this, "请先检查库存", false);
				return false;
			}
			for (int i = 0; i < list.size(); i++) {
				BasicCommodityForm tempItem = list.get(i);
				int cId = tempItem.getCommodityID();
				
				// A commodity counts as a new product only when both the commodity and the shop
				// are flagged; for example commodity 1 with shop 1 is required, and commodity 1
				// with shop 0 is not.
				if (tempItem.getNewProduct() == 1 && mIsNewProduct == 1)
				{
					isNewProduct = true;
				}
				else
				{
					isNewProduct = false;
				}	
				isMax = CommoditySaledMaxDB.isCommodityExist(mSQLiteDatabase, mShopId, cId);
				isHaveRange = CommodityPriceRangeDB.isCommoditySetPriceRange(mSQLiteDatabase, cId);
				// A commodity is also required at a monitor shop when it has a sale-max record and
				// a price range set.
				if (isNewProduct || (mIsMornitor == 1 && isMax && isHaveRange))
				{
					String selection = "visittime=? and ";
					selection += "shopid=? and ";
					selection += "commdityid=?";
					String[] args = {crmApplication.getVisitInfo().getStartTime(), 
									String.valueOf(mShopId),
									String.valueOf(cId)};
					if (!BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "table_work_check_store", selection, args))
					{
						new ShowWarningDialog().openAlertWin(this, "检查库存的标红产品为必填项，请填写", false);
						return false;
					}
				}
			}				
		}
		return true;
	}
			
	/**
	 * Dispatches to the visit type's handler; any other type does nothing.
	 */
	private void executeVisitStep(int pos) {
		VisitType visitType = Global.G.getVisitType(); 
		if(visitType == VisitType.JGBF) {
			JGBFExecuteVisitStep(pos);
		} else if(visitType == VisitType.YL_KAXC) {
			YLKAExecuteVisitStep(pos);
		} else if(visitType == VisitType.YL_WBBF) {
			YLWBBFExecuteVisitStep(pos);
		} else if(visitType == VisitType.YL_SDZF) {
			SDZFExecuteVisitStep(pos);
		}
	}
	
	private void JGBFExecuteVisitStep(int pos){
		Intent intent = new Intent();
		switch(pos) {
		case 0: // 户外广告
			mPicSum.setPicType(PhotoType.JGBF_HWGG.ordinal());		
			mPicSum.setObjId(0);
			mStrPhotoTitle = "户外广告";
			takeAPic(mPicSum, mStrPhotoTitle);
			break;
		case 1:
			// The flag is set when the screen is opened, so opening the greeting screen counts as
			// the step being done.
			mIsSayHello = true;
			if(mIsAllibaba == 1){
				// Mirrored in PrefsSys because onResume reloads mIsSayHello from there for these
				// shops.
				PrefsSys.setJGBFSayHello(mIsSayHello);
			} 			
			intent.putExtra("Name", mStrName);
			intent.putExtra("Tel", mStrTel);
			intent.setClass(this, SayhelloActivity.class);
			startActivity(intent);	
			break;
		case 2: //户内广告
			mPicSum.setPicType(PhotoType.JGBF_HNGG.ordinal());	
			mPicSum.setObjId(0);
			mStrPhotoTitle = "户内广告";
			takeAPic(mPicSum, mStrPhotoTitle);
			break;
		case 3: //生动化陈列
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("PolicyId", mPolicyID);
			intent.setClass(this, VividDisplayActivity.class);
			startActivity(intent);
			break;
		case 4: //检查库存			
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("IsMornitor", mIsMornitor);
			intent.putExtra("IsNewProduct", mIsNewProduct);
			intent.setClass(this, CheckStoreActivityGroup.class);
			startActivity(intent);
			break;
		case 5:
			if (mIsAllibaba == 1) {
				mIsSales = true;
				gotoAllibabaOrder();
			}else{
				mIsSales = true;
				// Only for the YINLU enterprise does the order screen need a deliverer and a shop
				// that is not second-deliver.
				if (Global.G.getEnID() == EnID.YINLU){
					if (!isShopInfoExistDeliver(mShopId)) {
						Toast.makeText(this, "当前门店无配送商,无法进行订单操作", Toast.LENGTH_SHORT).show();
						break;
					}else if (mShopInfo != null && mShopInfo.getIsSecondDeliver() == 1){
						Toast.makeText(this, "当前门店为餐饮二批门店,无法进行订单操作", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				intent.putExtra("ShopId", mShopId);
				intent.setClass(this, AdviceSalesActivity.class);
				startActivity(intent);
			}	
			break;		
		case 6:
			// Set when the thank-you screen is opened; it is only carried across instance state.
			mIsSayBye = true;
			intent.putExtra("ShopId", mShopId);
			intent.setClass(this, SayThanksActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private void YLKAExecuteVisitStep(int pos) {
		Intent intent = new Intent();
		switch(pos) {
		case 0: // 售点店头
			mPicSum.setPicType(PhotoType.KACX_HWGG.ordinal());		
			mPicSum.setObjId(0);
			mStrPhotoTitle = "售点店头拍照";
			takeAPic(mPicSum, mStrPhotoTitle);
			break;
		case 1:
			intent.putExtra("type", 1);
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("Title", "生动化陈列");
			intent.putExtra("PolicyId", mPolicyID);
			intent.setClass(this, VividCheckActivity.class);
			startActivity(intent);
			break;
		case 2: //主力品管理
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("IsMornitor", mIsMornitor);
			intent.putExtra("IsNewProduct", mIsNewProduct);
			intent.setClass(this, CommodityManageActivity.class);
			startActivity(intent);
			break;
		case 3:	
			// The promoter list opens unless the query returns a cursor with zero rows; in that
			// case a warning replaces it.
			Cursor cur = mSQLiteDatabase.query(true, "table_basic_promotioner",
											null, "shopid=" + mShopId, null, null, null, null, null);
			boolean noPromoter = cur != null && cur.getCount() == 0;
			if (cur != null) cur.close();
			if (noPromoter) {
				new ShowWarningDialog().openAlertWin(this, "当前门店没有促销员!", false);
				break;
			} else {
				intent.putExtra("ShopId", mShopId);
				intent.setClass(this, PromotionPersonListActivity.class);
				startActivity(intent);
			}			
			break;
		case 4:
			intent.putExtra("ShopId", mShopId);
			intent.setClass(this, CompetitionListActivity.class);
			startActivity(intent);
			break;
		case 5:
			// The plan-order screen has the same deliverer and second-deliver conditions as the
			// JGBF sales step, applied only for YINLU.
			if (Global.G.getEnID() == EnID.YINLU){
				if (!isShopInfoExistDeliver(mShopId)) {
					Toast.makeText(this, "当前门店无配送商,无法进行订单操作", Toast.LENGTH_SHORT).show();
					break;
				}else if (mShopInfo != null && mShopInfo.getIsSecondDeliver() == 1){
					Toast.makeText(this, "当前门店为餐饮二批门店,无法进行订单操作", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			intent.putExtra("ShopId", mShopId);
			intent.setClass(this, OrderFormPlanActivity.class);
			startActivity(intent);
			break;
		case 6:
			intent.putExtra("ShopId", mShopId);
			intent.setClass(this, ShopCommunicationActivityGroup.class);
			startActivity(intent);
			break;
		}
	}
	
	private void YLWBBFExecuteVisitStep(int pos){
		Intent intent = new Intent();
		switch(pos) {
		case 0: // 售点店头
			mPicSum.setPicType(PhotoType.WBBF_SHOP_PHOTO.ordinal());		
			mPicSum.setObjId(0);
			mStrPhotoTitle = "售点店头拍照";
			takeAPic(mPicSum, mStrPhotoTitle);
			break;
		case 1: //生动化陈列
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("PolicyId", mPolicyID);
			intent.setClass(this, VividDisplayActivity.class);
			startActivity(intent);
			break;
		case 2: //检查库存			
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("IsMornitor", mIsMornitor);
			intent.putExtra("IsNewProduct", mIsNewProduct);
			intent.setClass(this, CheckStoreActivityGroup.class);
			startActivity(intent);
			break;
		case 3:
			if (mIsAllibaba == 1) {
				mIsSales = true;
				gotoAllibabaOrder();
			}else{
				mIsSales = true;
				// Unlike JGBF, the deliverer and second-deliver checks here apply whatever the
				// enterprise.
				if (!isShopInfoExistDeliver(mShopId)) {
					Toast.makeText(this, "当前门店无配送商,无法进行订单操作", Toast.LENGTH_SHORT).show();
					break;
				}else if (mShopInfo != null && mShopInfo.getIsSecondDeliver() == 1){
					Toast.makeText(this, "当前门店为餐饮二批门店,无法进行订单操作", Toast.LENGTH_SHORT).show();
					break;
				}
				intent.putExtra("ShopId", mShopId);
				intent.setClass(this, AdviceSalesActivity.class);
				startActivity(intent);

			}
			break;
		}
	}
	
	private void SDZFExecuteVisitStep(int pos) {
		Intent intent = new Intent();
		switch(pos) {
		case 0: // 售点店头
			mPicSum.setPicType(PhotoType.SDZF_MDPZ.ordinal());		
			mPicSum.setObjId(0);
			mStrPhotoTitle = "售点店头拍照";
			takeAPic(mPicSum, mStrPhotoTitle);
			break;
		case 1: //陈列拍照
			// Both multi-photo steps pass mPicSum, after setting its pic type, together with the
			// shop id to MultiPhotoActivity.
			mPicSum.setPicType(PhotoType.SDZF_CLPZ.ordinal());		
			mPicSum.setObjId(0); 
			intent.putExtra("Title", "陈列拍照");
			intent.putExtra("picSum", mPicSum);
			intent.putExtra("shopID", mShopId);
			intent.setClass(this, MultiPhotoActivity.class);
			startActivity(intent);
			break;
		case 2: //推广专案
			// This step only shows a fixed message and opens no screen.
			new ShowWarningDialog().openAlertWin(this, "本店无在执行的推广专案!", false);
			break;
		case 3://主力品管理
			intent.putExtra("ShopId", mShopId);
			intent.setClass(this, SDZFCommodityManageActivity.class);
			startActivity(intent);
			break;
		case 4://主竞品管理			
			intent.putExtra("ShopId", mShopId);
			intent.setClass(this, CompetitionListActivity.class);
			startActivity(intent);
			break;	
		case 5://消费者活动拍照
			mPicSum.setPicType(PhotoType.SDZF_XFZHD.ordinal());	
			mPicSum.setObjId(0);
			intent.putExtra("Title", "消费者活动拍照");
			intent.putExtra("picSum", mPicSum);
			intent.putExtra("shopID", mShopId);
			intent.setClass(this, MultiPhotoActivity.class);
			startActivity(intent);
			break;	
		}
	}
	
	/**
	 * Checking with pos equal to the row count runs every condition, and only then opens the
	 * end-visit prompt; for example JGBF passes 7, so all checks up to position 6 apply. A null or
	 * empty step list does nothing.
	 */
	private void isAcessEnd() {		
		if (mStrVisitAry != null && mStrVisitAry.length != 0) {
			if (isVisitStepFinish(mStrVisitAry.length)) { 	
				openQueryEndVisit();
			} 
		}	
	}
	
	/**
	 * True when the first number parsed from either ';'-separated deliverer list is positive; for
	 * example "12;30" gives true, while "0;5" fails that list and falls through to the
	 * second-deliver list. A null shop record gives false.
	 */
	private boolean isShopInfoExistDeliver(int shopId) {  		
		if(mShopInfo != null) {
			if(mShopInfo.getStrDeliverID() != null && mShopInfo.getStrDeliverID().length() > 0){
				int[] array = GpsUtils.parseNumberString(mShopInfo.getStrDeliverID(), ";", 0);
				if(array != null && array.length > 0 && array[0] > 0){
					return true;
				}
			}
			if (mShopInfo.getStrSecondDeliverID() != null && mShopInfo.getStrSecondDeliverID().length() > 0) {
				int[] array = GpsUtils.parseNumberString(mShopInfo.getStrSecondDeliverID(), ";", 0);
				if (array != null && array.length > 0 && array[0] > 0) {
					return true;
				}
			}			
		}	
		return false;
	}	

	/**
	 * Sends the mPicSum field itself, so callers must set its pic type and obj id first.
	 */
	private void takeAPic(PicSumInfo sum, String title) {
		Intent intent = new Intent();
		intent.putExtra("Title", title);
		intent.putExtra("picSum", mPicSum);
		intent.setClass(this, SinglePhotoActivity.class);
		startActivity(intent);		
	}

	
	private void resetAdapter() {
		mStepAdapter = new ShopStepAdapter();
		mListView.setAdapter(mStepAdapter);		
	}
	
	public class ShopStepAdapter extends BaseAdapter {

		@Override
		public int getCount() {		
			// The count follows the current label array, so replacing mStrVisitAry and calling
			// notifyDataSetChanged changes the rows.
			return mStrVisitAry.length;
		}

		@Override
		public Object getItem(int position) {			
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Rows are recycled: a ViewHolder is created once per inflated row and stored as
				// its tag.
				convertView = LayoutInflater.from(VisitShopStepActivity.this).inflate(R.layout.activity_shop_step_layout, null);			
				holder = new ViewHolder();
				holder.mTxtIndex = (TextView)convertView.findViewById(R.id.index);
				holder.mTxtContent = (TextView)convertView.findViewById(R.id.name);	
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}			
			// Row numbers are shown one-based.
			holder.mTxtIndex.setText(String.valueOf(position + 1));
			String contentStr = mStrVisitAry[position];				
			// For these shops, with a NORMAL reply, an order committed today adds a red order
			// marker to a fixed row: position 5 for JGBF, position 3 for YL_WBBF. Other rows show
			// plain text.
			if(mIsAllibaba == 1 && !TextUtils.isEmpty(mAllibabaOrderStatus)){
				if(mAllibabaOrderStatus.equals("NORMAL")){
					VisitType visitType = Global.G.getVisitType();
					// The marker also needs the stored commit flag and an order time that falls on
					// today; gotoAllibabaOrder clears the commit flag on each new request.
					boolean orderCommit = PrefsSys.getAllibabaOrderCommit();
					String orderTime = PrefsSys.getAllibabaOrderTime();
					boolean bTodayOrder = GpsUtils.isTimeownToday(orderTime);
					if(visitType == VisitType.JGBF && orderCommit && bTodayOrder && position == 5){					
							contentStr +="<font color='#ff0000'>（单）</font>";
							holder.mTxtContent.setText(Html.fromHtml(contentStr));					
					}else if(visitType == VisitType.YL_WBBF && orderCommit && bTodayOrder && position == 3){
							contentStr += "<font color='#ff0000'>（单）</font>";
							holder.mTxtContent.setText(Html.fromHtml(contentStr));						
					}else{
						holder.mTxtContent.setText(contentStr);
					}
				}else{
					holder.mTxtContent.setText(contentStr);
				}			
			}else{
				holder.mTxtContent.setText(contentStr);
			}			
			return convertView;
		}
		
		private class ViewHolder {
			TextView mTxtIndex;
			TextView mTxtContent;
		}		
	}
		
	private void initTitleBar() {
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		
		// This title stays for JGBF and for any type not listed below.
		String strTitle = "精耕拜访";
		VisitType visitType = Global.G.getVisitType(); 
		if(visitType == VisitType.YL_KAXC) {
			strTitle = "KA巡场";
		} else if(visitType == VisitType.YL_WBBF) {
			strTitle = "外埠拜访";
		} else if(visitType == VisitType.YL_SDZF) {
			strTitle = "售点走访";
		}
		
		textViewTitle.setText(strTitle);
		
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		// Finish and Return both go through isAcessEnd, so neither leaves the visit before all
		// steps pass the gate.
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {				
				isAcessEnd();
			}
		});
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {			
				isAcessEnd();
			}
		});
	}
	
	public void getCurShopInfo() {
		if(mShopInfo == null) {
			mStrName = "";
			mStrTel = "";
			mStrShopName = "";
			mStrShortName = "";
			return;
		}
		  
		mStrName = mShopInfo.getResponsableMan();
		mStrTel = mShopInfo.getLinkMobile();
		mStrShopName = mShopInfo.getCustomerName();		
		mStrShortName = mShopInfo.getShortName();
		// A null or empty short name falls back to the full customer name.
		if(mStrShortName == null || mStrShortName.length() == 0) {
			mStrShortName = mStrShopName;
		}
	}
	
	/**
	 * For JGBF and YL_WBBF, a shop added today (new-shop record with oper type 0) that has no
	 * sales order for this visit can only be discarded or sent back to ordering; otherwise a
	 * confirm dialog starts the normal close-out.
	 */
	private void openQueryEndVisit() {
		int visitType = crmApplication.getVisitInfo().visitType;
		String mMsgHint = "确定该门店已经拜访完毕了吗？";
		boolean bComplete = true;
		
		if (visitType == VisitType.JGBF.ordinal() || 
			visitType == VisitType.YL_WBBF.ordinal()){
			FormNewShopItem item = BaseInfoReferUtil.queryNewShopTable(mSQLiteDatabase, mShopId);
			if (item != null 
			  && item.getOperType() == 0
			  && item.getTime().startsWith(GpsUtils.getDate())) {	
				bComplete = isShopHasOrder();
				if (!bComplete) {
					mMsgHint = "当前门店为今日新增，依据公司要求：未下单的新增门店拜访记录将作废。是否确认废弃？";
					DialogView dialog = new DialogView(this,  new ConfirmListener() {
						@Override
						public void onConfirm() {
							// Discarding removes the visit row, the visit data and the photos for
							// this start time, then resets the visit info and order parameters
							// before finishing.
							String time = crmApplication.getVisitInfo().startTime;
							mSQLiteDatabase.delete("table_basic_visitedshop", "starttime=?", new String[] { time });
							VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase, time);	
							PhotoUtil.delVisitPhoto(mSQLiteDatabase, time);
							crmApplication.initVisitInfoData();
							GpsUtils.initAllibabaOrderParam("拜访步骤");
							finish();							
						}				
					}, mMsgHint);
					dialog.show();
					dialog.setConfirmBtnText("确定废弃");
					dialog.setCancelBtnText("返回下单");
					return;
				}	
			}
		}
		
		mMsgHint = "确定该门店已经拜访完毕了吗？";
		new DialogView(this, new ConfirmListener() {
			@Override
			public void onConfirm() {
				// Logs a worklog entry when an order row lacks a franchiser, deliverer or deliver
				// type, then continues either way.
				checkOrderTitle();
				ArrayList<CheckRequestForm> checkList = CheckRequstDB.getInstance().getCheckRequstListByShopId(mSQLiteDatabase, mShopId);
				// Pending rectification requests are handled first; their result code later leads
				// back to exesSelfCheck.
				if (checkList.size()>0) {
					rectificationFeedback();
				} else {
					exesSelfCheck();
				}
			}		
		}, mMsgHint).show();
	}
	
	/**
	 * Reached from the confirm dialog when there are no rectification requests, or from
	 * onActivityResult after rectification; a self-check dated this month or a business channel
	 * goes straight to upload.
	 */
	private void exesSelfCheck() {
		FormShopSelfCheck selfCheckForm = FormShopSelfCheckDB.getShopSelfCheckData(mSQLiteDatabase, mShopId);
		String lastTime = selfCheckForm.getLastSelfCheck();
		if (GpsUtils.isThisMonth(lastTime) || isBusinessChannel())
		{
			uploadVisitData();
		}
		else 
		{
			selfEvaluation();
		}
	}
	
	/**
	 * Confirming starts the self-evaluation screen for a result and then the display guide with
	 * the same intent; declining uploads the visit at once.
	 */
	private void selfEvaluation() {
		String mMsgHint;
		mMsgHint = "本月尚未对该店进行自评，是否自评？";
		new DialogView(this, new ConfirmListener() {
			@Override
			public void onConfirm() {
				
				FormShopItem shopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, mShopId);
				Intent intent = new Intent();
				intent.putExtra("Channel", shopItem.getChannelID());
				intent.putExtra("ShopID", mShopId);
				intent.putExtra("IsTemp", mIsTemp);
				intent.putExtra("IsKaShop", mIsKaShop);	
				intent.setClass(VisitShopStepActivity.this, IndustrySelfEvaluationActivity.class);				
				startActivityForResult(intent,1);	
				
				// The same Intent is reused with only its class changed, so the guide gets the
				// same extras.
				intent.setClass(VisitShopStepActivity.this, HotDisplayGuideActivity.class);
				startActivity(intent);
			}		
		}, new CancelListener() {
			@Override
			public void onConfirm() {
				uploadVisitData();					
			}		
		}, mMsgHint).show();
	}
	
	/**
	 * True only for the five channel ids listed.
	 */
	private boolean isBusinessChannel() {
		boolean bResult = false;
		if ((mChannelId == 2108) || (mChannelId == 2109) 
				|| (mChannelId == 2110) || (mChannelId == 2118) || (mChannelId == 2119)) {
			bResult = true;
		}
		return bResult;
	}
	
	private void rectificationFeedback() {
		ArrayList<CheckRequestForm> dataList = CheckRequstDB.getInstance().getCheckRequstListByShopId(mSQLiteDatabase, mShopId);
		Intent intent = new Intent();
		// More than one request opens the list with shop and visit time; exactly one opens its
		// detail directly. It is only called when the list is not empty.
		if (dataList.size()>1) {
			intent.setClass(this, RectificationMsgListActivity.class);
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("VisitTime", crmApplication.getVisitInfo().startTime);
		} else {
			intent.setClass(this, RectificationMsgDetailActivity.class);
			intent.putExtra("CheckRequestForm", dataList.get(0));
		}
		// Request code 1 is shared with the self-evaluation screen; onActivityResult tells them
		// apart by result code.
		startActivityForResult(intent, 1);
	}
	
	private void uploadVisitData() {
        PrefsSys.setStartCheckGps(false);
		//检查GPS是否打开
		boolean checkGps = ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
		// When the GPS setting is required and the permission check fails, the method returns and
		// the visit stays open on this screen.
		if(checkGps == true)
		{
		    GpsPermissionDialog permissionDialog = new GpsPermissionDialog();
		    boolean bOpen = permissionDialog.checkGpsPermission(this, 1);	
		    if(bOpen == false)
		    {
		        return;
		    }
		}

		WorklogManage.saveWorklog(4, mShopId, "拜访完成" 
				+ Global.G.getVisitType() + "  startPOS:" + 
				crmApplication.getVisitInfo().getStartpos().toString(), 1);
		
		// Marks this shop's row in the new-shop table as submitted, and with web login also starts
		// the shop upload service for it.
		ContentValues cvShop = new ContentValues();
		cvShop.put("submit_flag", 1);
		mSQLiteDatabase.update("table_work_add_newshop", cvShop, "shopid=?", new String[] { String.valueOf(mShopId) });
		if (Global.G.getIsWebLogin()) {
			Intent serviceIntent = new Intent();
			int[] idarray = new int[1];
			idarray[0] = mShopId;
			serviceIntent.putExtra("UploadId", idarray);
			serviceIntent.setClass(VisitShopStepActivity.this, OperShopService.class);
			startService(serviceIntent);
		}

		// The end time, completion mark, end position and self-check flag must be set on the visit
		// info before setVisitData persists it.
		crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
		crmApplication.getVisitInfo().isJump = 2; // 完成本店拜访
		crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
		crmApplication.getVisitInfo().isSelfCheck = 0;
		BaseInfoReferUtil.setVisitData(mSQLiteDatabase, mShopId, crmApplication.getVisitInfo());		
		// A sales order or plan order for this visit stores 3, otherwise 2; for example a JGBF
		// visit with one sales-order row stores 3.
		BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, isShopHasOrder() ? 3 : 2);			// 结束拜访
		// A temporary visit is always recorded with 0, a regular visit with 2.
		BaseInfoReferUtil.saveVisitRecord(mSQLiteDatabase, mStrShortName, mIsTemp ? 0 : 2);	// 临时表单一律标注为未成功拜访

		// A positive newShopId on the visit info triggers the one-step first-visit upload, but
		// only with web login.
		if (crmApplication.getVisitInfo().newShopId > 0) {
			if (Global.G.getIsWebLogin()) { // 一键首次拜访上传
				Intent serviceIntent = new Intent();
				serviceIntent.putExtra("ShopID", mShopId);
				serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
				serviceIntent.setClass(VisitShopStepActivity.this, VisitService.class);
				startService(serviceIntent);
			}
		}
		
		ContentValues cv = new ContentValues();
		cv.put("flag", 1);
		// Display registrations made during this visit, matched by visittime, are flagged 1 in
		// both registration tables.
		mSQLiteDatabase.update("table_basic_display_registe", cv, "visittime=?", new String[] { crmApplication.getVisitInfo().startTime });
		mSQLiteDatabase.update("table_other_display_register", cv, "visittime=?", new String[] { crmApplication.getVisitInfo().startTime });
		
		// Counts this shop's photos whose pictype is not 1, stores that count, sets their status,
		// and drops each one's bitmap from the in-memory map.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_photo",
				null, "eventflag=" + mShopId + " and pictype<>1", null, null,
				null, null, null);
		if (cur != null && cur.getCount() > 0) {
			BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());
			BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, mShopId, 1, 2);			
			cur.moveToFirst();
			
			int id = 0; 
			int columnIdx = cur.getColumnIndex("photoid");
			do {
				id = cur.getInt(columnIdx);
				PhotoUtil.removeBitmaptoMap(id);
			} while (cur.moveToNext());
		}		
		if (cur != null) cur.close();
		// The visit info is reset only after the last read of its fields above.
		crmApplication.initVisitInfoData();	
		GpsUtils.initAllibabaOrderParam("拜访步骤");
		// A KA shop visit also clears the temporary visit type in Global.G.
		if(mIsKaShop){
		    Global.G.setTempVisitType(false, null);
		}
		mAllibabaOrderStatus = "";
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean ret;
		// Back is consumed and treated like Finish: it runs the full gate instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {					
			isAcessEnd();				
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * JGBF and YL_WBBF look in the sales-order table, other types in the order-plan table; true
	 * when a row exists for this shop and visit start time, and false for a null or empty cursor.
	 */
	protected boolean isShopHasOrder() {		
		boolean ret = true;
		
		Cursor cur = null;
		VisitType visitType = Global.G.getVisitType();
		if (visitType == VisitType.JGBF || visitType == VisitType.YL_WBBF) {
			cur = mSQLiteDatabase.query(true, "table_work_sales_order", 
										null, "shopid=" + mShopId + " and visittime=?",
										new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);

		} else {
			cur = mSQLiteDatabase.query(true, "table_work_orderplan", 
					null, "shopid=" + mShopId + " and visittime=?",
					new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		}
		if (cur == null || cur.getCount() <= 0) {
			if (cur != null)
				cur.close();
			ret = false;
		} else {
			cur.moveToFirst();
			cur.close();		
		}		
		return ret;
	}
	
	/**
	 * Returns the memo column of the visit row with this start time, or "" when there is no row or
	 * the value is null.
	 */
	private String getPrevMemo() {
		String memo = "";
		Cursor cur = mSQLiteDatabase.query("table_basic_visitedshop", 
										null, "starttime=?", 
										new String[]{crmApplication.getVisitInfo().startTime}, 
										null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			memo = cur.getString(cur.getColumnIndex("memo"));
			if (memo == null)
				memo = "";
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return memo;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the memo request is matched by request code; every other case is decided by result
		// code, so any screen returning SELF_EVALUE_RESULT or RETIFICATION_MSG_RESULT triggers its
		// branch.
		if(requestCode == INPUT_MEMO_RESULT) {
			if(data != null) {
				Bundle extras = data.getExtras();
				if(extras != null) {
					String memo = extras.getString("Content");					
					ContentValues cv = new ContentValues();
					// A null Content extra is stored as-is on the visit row.
					cv.put("memo", memo); 
					Database.update(mSQLiteDatabase, "table_basic_visitedshop", cv, "starttime=?",
							new String[] { crmApplication.getVisitInfo().startTime });
				}
			}
		} else if(resultCode == SELF_EVALUE_RESULT) {
			this.finish();
		} else if (resultCode == RETIFICATION_MSG_RESULT) {			
			exesSelfCheck();
		} 
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
			
		// Android calls this after onCreate and before onResume, so the restored
		// mAwaitAllibabaReply still controls the reply handling in onResume.
		mIsSayHello = savedInstanceState.getBoolean("IsSayHello");
		mIsSales = savedInstanceState.getBoolean("IsSales");
		mIsSayBye = savedInstanceState.getBoolean("IsSayBye");
		mPhotoSize = savedInstanceState.getInt("PhotoSize");
		mIsInstore = savedInstanceState.getBoolean("IsInstore");
		mStrPhotoTitle = savedInstanceState.getString("PhotoTitle");
		// Replaces the descriptor set up in onCreate with the saved copy, which keeps the visit
		// type, event flag and last photo type.
		mPicSum = (PicSumInfo) savedInstanceState.getSerializable("PicSum");
		mAwaitAllibabaReply = savedInstanceState.getBoolean("AwaitAllibabaReply");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("IsSayHello", mIsSayHello);	
		outState.putBoolean("IsSales", mIsSales);		
		outState.putBoolean("IsSayBye", mIsSayBye);
		outState.putInt("PhotoSize", mPhotoSize);
		outState.putBoolean("IsInstore", mIsInstore);
		outState.putString("PhotoTitle", mStrPhotoTitle);
		outState.putSerializable("PicSum", mPicSum);
		outState.putBoolean("AwaitAllibabaReply", mAwaitAllibabaReply);
		
		// Also persists the application's visit info, since a re-created activity depends on it in
		// onCreate.
		crmApplication.saveVisitInfoData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		mItems = null;
		mStrVisitAry = null;
		mPicSum = null;
	}
	
	/**
	 * Scans this visit's type-0 sales-order rows; rows with bignum plus smallnum of 0 are ignored,
	 * and any other row with franchiser, deliverer or deliver type 0 makes the result false. For
	 * example bignum "2", smallnum "0" and deliverid 0 gives false.
	 */
	private boolean checkOrderTitle() {
		boolean ret = true;
		Cursor cur = mSQLiteDatabase.query(true, "table_work_sales_order", 
											null, "shopid=" + mShopId + " and type = 0 and visittime=?",
                                            new String[] { crmApplication.getVisitInfo().startTime }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int bigNum, smallNum, franchiserId, deliverId, orderType;
			do {					
				bigNum = GpsUtils.strToInt(cur.getString(cur.getColumnIndex("bignum")));
				smallNum = GpsUtils.strToInt(cur.getString(cur.getColumnIndex("smallnum")));
				if (bigNum + smallNum == 0) 
				{
					// In a do-while, continue jumps to the loop condition, so the cursor still
					// advances to the next row.
					continue;
				} 
				franchiserId = cur.getInt(cur.getColumnIndex("franshierid"));
				deliverId = cur.getInt(cur.getColumnIndex("deliverid"));
				orderType = cur.getInt(cur.getColumnIndex("deliverType"));
				if (franchiserId == 0 || deliverId == 0 || orderType == 0)
				{
					ret = false;					
				}
			} while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		if (!ret) {
			WorklogManage.saveWorklog(0, mShopId, "Order Tile Error", 2);
		}
		return ret;
	}
	
	/**
	 * Builds one numbered entry per request. A request that splits on '|' into two or more parts
	 * gets each part on its own tab-indented line; for example "a|b" becomes "1.\ta" and "\tb". A
	 * single part is appended unchanged, and a null split leaves only the number.
	 */
	private void showRectificationMsgDialog() {
		ArrayList<CheckRequestForm> checkRequestList = CheckRequstDB.getInstance().
				getCheckRequstListByShopId(mSQLiteDatabase, mShopId);
		if (checkRequestList == null || checkRequestList.size() == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		CheckRequestForm form;
		String[] requestArr;
		StringBuilder childSb;
		for (int i = 0; i < checkRequestList.size(); i++) {
			form = checkRequestList.get(i);
			requestArr = GpsUtils.stringToArray(form.getCheckRequest(), "\\|");
			childSb = new StringBuilder();
			if (requestArr != null) {
				if (requestArr.length >= 2) {
					for (int j = 0; j < requestArr.length; j++) {
						String value = requestArr[j];						
						if ( j == requestArr.length-1 ) {
							childSb.append("\t").append(value);
						} else {
							childSb.append("\t").append(value).append("\n");
						}
					}
				} else {
					childSb.append(form.getCheckRequest());
				}
			}
			String childValue = childSb.toString();			
			sb.append(i+1).append(".").append(childValue).append("\n");	
		}
		String msg = sb.toString();
		DialogView dialog = new DialogView(this, new MiddleListener() {
			@Override
			public void onConfirm() {}				
		}, msg);
		dialog.show();
		dialog.setMiddleBtnText("关闭");
		dialog.setTitleName("整改消息");		
	}
	
	private void gotoAllibabaOrder(){		
		// chekcNetWork returns true when there is no connection and has already shown a dialog, so
		// nothing else happens then.
		if (!chekcNetWork()) {
			Map<String, String> params = new HashMap<String,String>();			
			String storeId = String.valueOf(mShopId);
			if(TextUtils.isEmpty(storeId)){
				Toast.makeText(this, "门店id为空,不能下单!", Toast.LENGTH_LONG).show();
			} else {									
				FormSelfInfo selfInfo = FormSelfInfoDB.getSelfInfo(mSQLiteDatabase);
				String tenantStaffId = selfInfo.getEmpNumber();	
				// An empty employee number blocks the request, because it is sent as tenantStaffId
				// and compared again when the reply is saved.
				if(TextUtils.isEmpty(tenantStaffId)){
					Toast.makeText(this, "员工工号为空,不能下单!", Toast.LENGTH_LONG).show();				
				}else{
					params.put("storeId", storeId);
					params.put("tenantStaffId", tenantStaffId);	
					LSTAppInterlink.INSTANCE.open(this, "store-detail", params);
					// Clearing the commit flag removes the order marker until the app reports a
					// new commit; mAwaitAllibabaReply tells onResume to handle the next reply.
					PrefsSys.setAllibabaOrderCommit(false); 
					WorklogManage.saveWorklog(6, 1, "请求零小宝下单:" + params.toString(), 1);
					mAwaitAllibabaReply = true;
					mJumpAlliOrder = false;
				}			
			}
		}		
	}
	
	/**
	 * Builds the order record from the reply values in PrefsSys and saves it only when the reply
	 * store id equals this shop, the staff id equals the employee number and the visit has a start
	 * time; a mismatch only shows a toast.
	 */
	private void saveAllibabaOrderData(){			
		String storeIdStr = PrefsSys.getAllibabaStoreId();
		String tenantStaffId = PrefsSys.getAllibabaTenantStaffId();
		String orderId = PrefsSys.getAllibabaOrderId();
		String orderTime = PrefsSys.getAllibabaOrderTime();
		AllibabaOrderBean orderInfo = new AllibabaOrderBean();
		orderInfo.setVisitId(crmApplication.getVisitInfo().getStartTime());
		orderInfo.setShopId(mShopId);
		orderInfo.setTenantStaffId(tenantStaffId);
		orderInfo.setOrderId(orderId);
		orderInfo.setOrderTime(orderTime);
		int storeId = GpsUtils.strToInt(storeIdStr);		
		if (mShopId != storeId) {
			Toast.makeText(this, "零小宝应答，订单门店不一致", Toast.LENGTH_LONG).show();			
		} else {
			 FormSelfInfo selfInfo = FormSelfInfoDB.getSelfInfo(mSQLiteDatabase);
			 String empNumber = selfInfo.getEmpNumber();		 
			 if(!empNumber.equals(tenantStaffId)){
				 Toast.makeText(this, "零小宝应答，账号不一致", Toast.LENGTH_LONG).show();			
			 }else{
				 if (mSQLiteDatabase != null && crmApplication.getVisitInfo() != null)
						if (!TextUtils.isEmpty(crmApplication.getVisitInfo().getStartTime())) {						
							AllibabaOrderDB.saveAllibabaOrderData(mSQLiteDatabase, orderInfo);		
						}
			 }			
		}
	}
	
	/**
	 * Adds one error row under the visit start time; onResume counts these rows to decide when to
	 * offer skipping.
	 */
	private void saveAllibabaNetErrorData() {	
        if (mSQLiteDatabase != null && crmApplication.getVisitInfo() != null)// 判断是否打开拜访步骤
            if (!TextUtils.isEmpty(crmApplication.getVisitInfo().getStartTime())) {
                AllibabaNetErrorDB.saveAllibabaNetErrorData(mSQLiteDatabase, crmApplication.getVisitInfo().getStartTime());
            }
    }
	
	/**
	 * Maps known statuses to their messages; any other status shows an empty message. The dialog
	 * cannot be cancelled.
	 */
	private void showStatusDialog() {
		String toast = "";
		if (mAllibabaOrderStatus.equals("UNISTORE_UNSYNC")) {
			toast = "当前该门店不支持零小宝下单，请在掌务通下单！";		
		} else if (mAllibabaOrderStatus.equals("OPERATOR_CONFLICT")) {
			toast = "当前该门店在零小宝中已归属其他业代，请从零售通平台更改该门店归属业代";
		} else if (mAllibabaOrderStatus.equals("UNISTORE_UNABLE_SERVICE")) {
			toast = "当前该门店在零小宝中的服务区域不属于你的服务区域！如需下单,本次请在掌务通下单！";
		} else if (mAllibabaOrderStatus.equals("UNISTORE_UNSIGNED")) {
			toast = "当前该门店在零小宝中的未签约！请签约后再下单！如需下单,本次请在掌务通下单!";
		} else if (mAllibabaOrderStatus.equals("NET_ERROR")) {
			toast = "阿里零小宝提示：网络异常，请重新'唤醒零小宝下单'!";
		} else if (mAllibabaOrderStatus.equals("STAFF_DIFFERENT")) {
			toast = "掌务通员工工号与零小宝员工工号不一致，请使用正确的零小宝账号登录”后，请再重新'唤醒零小宝下单'！";
		} else if (mAllibabaOrderStatus.equals("STAFF_NOID")) {
			toast = "“云小宝”登录账号并未维护掌务通员工工号，请经销商到阿里零售通平台维护“员工号”后再尝试登录";
		} 
		DialogView dialog = new DialogView(this, new MiddleListener() {
			@Override
			public void onConfirm(){}				
		}, toast);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setMiddleBtnText("好");
		dialog.setTitleName("温馨提示");		
	}
	
	/**
	 * The result is true when there is no connection, in which case the no-network dialog has been
	 * shown.
	 */
	private boolean chekcNetWork()
	{
		boolean bNotNet = false;
		if(!NetWork.isNetWorkConnected()){
			bNotNet = true;
			DialogView tipsDialog = new DialogView(this, new MiddleListener() {
				@Override
				public void onConfirm(){}				
			}, "当前无法连接到网络");
			
			tipsDialog.setTitle("温馨提示");
			tipsDialog.show();
			tipsDialog.setCancelable(false);
			tipsDialog.setMiddleBtnText("好的");
			tipsDialog.setTitleName("温馨提示");		
		}		
		return bNotNet;
	}
	
	private void showNetWorkErrorDialog(){
		String hint = "阿里零售通提示网络异常，您是否跳过'唤醒零小宝下单'步骤？";
        DialogView netErrordialogView = new DialogView(this, new ConfirmListener() {			
			@Override
			public void onConfirm() {
				// Accepting marks the sales step done and lets the last step pass without a good
				// reply status.
				mIsSales = true;
				mJumpAlliOrder = true;	
			}
		},new CancelListener() {			
			@Override
			public void onConfirm() {
				// Declining clears both flags, so the sales step has to be run again before the
				// last step unlocks.
				mIsSales = false;
				mJumpAlliOrder = false;	
			}
		}, hint, false);

		netErrordialogView.show();
		netErrordialogView.setConfirmBtnText("是");
		netErrordialogView.setCancelBtnText("否");
		netErrordialogView.setTitleName("温馨提示");	
	}
	
	private void backSFADialog(){
		// The default message covers an empty status, meaning no reply was received after the
		// request.
		String toast = "'唤醒零小宝下单'后，未返回掌务通！必须从零小宝点击'返回SFA'后此步骤才算拜访完成！";
		if(mAllibabaOrderStatus.equals("NET_ERROR")){
			toast = "阿里零小宝提示:网络异常,请重新'唤醒零小宝下单'";
		}else if(mAllibabaOrderStatus.equals("STAFF_DIFFERENT")){
			toast = "掌务通员工工号与零小宝员工工号不一致,请使用正确的零小宝账号登录”后,请再重新'唤醒零小宝下单'";
		}	
		DialogView tipsDialog = new DialogView(this, new MiddleListener() {
			@Override
			public void onConfirm(){}				
		}, toast);
		
		tipsDialog.show();
		tipsDialog.setCancelable(false);
		tipsDialog.setMiddleBtnText("好");
		tipsDialog.setTitleName("温馨提示");
	}
	
	/**
	 * False for an empty status, NET_ERROR or STAFF_DIFFERENT; every other status, NORMAL
	 * included, counts as a usable reply for the gates.
	 */
	private boolean getAllibabaOrderStatus(){
		boolean bNormal = true;
		if (TextUtils.isEmpty(mAllibabaOrderStatus) ||
		    mAllibabaOrderStatus.equals("NET_ERROR") ||
		    mAllibabaOrderStatus.equals("STAFF_DIFFERENT")){
		    bNormal = false;		    
		}
		return bNormal;
	}
	
}
