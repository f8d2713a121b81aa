/*
 * Runs one store check-visit scoring screen in two modes chosen by the shop's visited flag. A
 * fresh check starts a visit, then writes each SKU count, tick and fee choice into the local check
 * record, keyed by shop ID and mVisitTime, as the user enters it. Ending the check validates
 * photos, display-tool records, fee choices, price collection and rectification notes, then scores
 * the visit, uploads it and finishes. A visited shop opens read-only, filled from today's local
 * record or from a server query whose reply comes back through CheckShopHandler. Every tick lives
 * in mSelectValueMap, which isCheck reads when the JSON strings and the score are built. onCreate
 * must call initData before initView, and the fee list needs the adapter that initView creates.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.zenvotec.crm.areaquery.propertyCode.activity.PropertyCodeActivity;
import com.zenvotec.crm.basicinfo.FormSelfInfo;
import com.zenvotec.crm.basicinfo.FormSelfInfoDB;
import com.zenvotec.crm.basicinfo.FormShopSKULimitDB;
import com.zenvotec.crm.basicinfo.FormShopSKUTarget;
import com.zenvotec.crm.basicinfo.FormShopSKUTargetDB;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.WarningView;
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
 * 上传协查访的相关数据
 */

public class UploadCheckShopDataActivity extends Activity
{

    /**
     * Application object that supplies the shared database and the in-progress visit info, which
     * initCheckVisitData fills and uploadCheckShopData closes and then resets.
     */
    private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * The four PicSumInfo descriptors are built only by initPictureData, so all of them stay null
     * for a visited shop; onResume and endCheckListener rely on that.
     */
    private PicSumInfo mPicSumMentou;
    private RelativeLayout mentouTakephoto;
    private PicSumInfo mPicSumDisplay;
    private RelativeLayout displayTakephoto;
    private PicSumInfo mPicSumAssetDisplay;
    private RelativeLayout mAssetCodeTakephoto;
    private PicSumInfo mPicSumAssetCode;
    private RelativeLayout mAssetDisplayTakephoto;

    /**
     * Shop being checked, read from the "ShopInfo" intent extra; its visited flag (1 means
     * read-only) decides nearly every branch in this screen.
     */
    private DisplayCheckShopForm mShopInfo;
    /**
     * Stored result of an earlier check; null for a fresh check, and also while the server query
     * is pending or after it returned nothing.
     */
    private FormYLCheckShop mLastCheckInfo;
    /**
     * Per-grade and per-channel SKU goals, shown beside the inputs and used as the SKU scoring
     * base; mLimitForm holds the caps used instead when the control type is 1.
     */
    private FormShopSKUTarget mTargetForm;
    private FormShopSKUTarget mLimitForm;
    private Button mBtnEndCheck;
    /**
     * Kept so the progress dialog's cancel listener can stop the running query.
     */
    private CheckShopInfoQueryAsyncTask mCheckShopInfoQueryAsyncTask;
    private Handler mHandler;
    private Dialog mProgressDialog;
    /**
     * Check type from the "CheckType" extra, default 0; 2 shows the property-code row, 4 changes
     * the end button text and the GPS check argument, and every photo descriptor stores it as its
     * object ID.
     */
    private int mCheckType;
    private EditText mEditDisplay;
    private EditText mEditDistribution;
    private EditText mEditFresh;
    private EditText mEditOther;
    private EditText mEditPirce;
    private EditText mEditPosm;
    private TextView mTvDisplay;
    
    private RelativeLayout mSelectChannelLayout;
    private RelativeLayout mHelpLayout;
    private RelativeLayout mPropertycodeLayout;
    private TextView mHelpLine;
    private TextView mPropertycodeLine;
    
    private ImageView ivPOSMBrand;
    private ImageView ivPOSMPrice;
    private ImageView ivDispaly1;
    private ImageView ivDispaly2;
    private ImageView ivDispaly3;
    private ImageView ivPos1;
    private ImageView ivPos2;
    private ImageView ivPos3;
    private ImageView ivFocus1;
    private ImageView ivFocus2;
    private ImageView ivFocus3;
    private ImageView ivTag1;
    private ImageView ivTag2;
    private ImageView ivTag3;
    private ImageView ivPrice1;
    private ImageView ivPrice2;
    private ImageView ivPrice3;
    private ImageView ivBrand1;
    private ImageView ivBrand2;
    private ImageView ivBrand3;
    
    private ImageView mIvDistribution;
    private ImageView mIvDisplay;
    private ImageView mIvPirce;
    private ImageView mIvPosm;
    private ImageView mIvFresh;
    private ImageView mIvOther;

    private ImageView ivMilkAdventTree;
    private ImageView ivPorridgeAdventTree;
    private ImageView ivCoffeeAdventTree;
    private ImageView ivMilkAdvent;
    private ImageView ivPorridgeAdvent;
    private ImageView ivCoffeeAdvent;

    private EditText editPetPeanut450;
    private EditText editPetPeanut15;
    private EditText editMilkTP;
    private EditText editPorridge;
    private EditText editPorridgeCAN;
    private EditText editPorridgeJP;
    private EditText editCoffeeCAN;
    private EditText editCoffeePET;

    private TextView tvGoal450, tvPetPeanutGoal15, tvGoal2, tvGoal3, tvGoal4, tvPorridgeJP, tvGoal5, tvGoal6;

    /**
     * Index 0 is the ticked image and index 1 the unticked one; every check image in this screen
     * switches between these two.
     */
    private int[] drawableId = new int[] {R.drawable.imageview_multi_sel, R.drawable.imageview_multi_unsel };
    /**
     * View ID to 1 (ticked) or 0 (unticked); an ID missing from the map counts as 0 in isCheck.
     * The images only mirror this map, and scoring and JSON building read the map, never the
     * drawable.
     */
    private Map<Integer, Integer> mSelectValueMap = new HashMap<Integer, Integer>();
    /**
     * Empty until calcAllScore runs or showLastCheckInfo loads the stored score.
     */
    private String mTotalScore = "";
    /**
     * True while a server query is in flight, so queryCheckShopInfo cannot start a second one.
     */
    private boolean mRunning = false;

    /**
     * Start time of the visit, used with the shop ID as the key for every stored row and as each
     * photo's otherFlag; for a visited shop it comes from the loaded record's enter time.
     */
    private String mVisitTime;
    /**
     * Set when the price collection screen is opened; ending a check that needs prices only tests
     * this flag, not what was entered there.
     */
    private boolean mIsEnterPriceCollect = false;
    private static final int REQUEST_COLLECT_PRICE = 1;
    /**
     * True when mLastCheckInfo came from the local database, whose display and price fields are
     * JSON arrays; false for server data, where they are "|" and "&" separated text.
     */
    private boolean bLocalData;
    
    private ListView mLvFeeExcute;
    private FeeExcuteAdapter mFeeExcuteAdapter;
    /**
     * Backing list for FeeExcuteAdapter; any change to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FeeExcuteBean> mFeeExcuteList = new ArrayList<FeeExcuteBean>();

    /**
     * initData loads the forms and starts the visit or query, initView binds views that read those
     * forms, and only then can the mode-specific fill run, because it touches views and the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_checkshop);
        crmApplication = (CrmApplication)this.getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        initData();
        initView();
        showPropertyCode();
        // A visited shop is only displayed; a fresh check needs the display-tool row decided and
        // the fee policies loaded from the shop info.
        if(mShopInfo.getIsVisited() == 1){
            showLastCheckInfo();
        }
        else{
            initDisplayTool();
            initFeeExcuteData();
        }
    }

    /**
     * 显示费用执行情况
     */
    private void initFeeExcuteData() {
       //先清空
        mFeeExcuteList.clear();
        //获取后台的数据
       if(mShopInfo!=null){
           // Policy list records are separated by "|" and their fields by "&". A record needs at
           // least nine fields and is kept only when field 6 equals 1. Fields 9 to 13 are read
           // only when there are more than 13, and field 14 only when there are more than 14. For
           // example, a record with 10 fields keeps its name, type, days, status, code and ID but
           // no dates.
           String[] policyArr = GpsUtils.stringToArray(mShopInfo.getPolicyList(), "\\|");
           if(policyArr!=null&&policyArr.length>0){
               for(int i =0;i<policyArr.length;i+=1){
                  String[] displayInfoArr = GpsUtils.stringToArray(policyArr[i], "&");
                  if(displayInfoArr!=null&&displayInfoArr.length>8){
                      // Integer.valueOf throws NumberFormatException on a non-numeric field, which
                      // would propagate out of onCreate.
                      int executeStatus = Integer.valueOf(displayInfoArr[6]);
                      if(executeStatus==1){
                          FeeExcuteBean  fee = new FeeExcuteBean();
                          fee.setPolicyNameStr(displayInfoArr[0]);
                          fee.setDisplayType(displayInfoArr[3]);
                          fee.setDisplayDays(displayInfoArr[4]);
                          fee.setIsExcuting(Integer.valueOf(displayInfoArr[6]));
                          fee.setPolicyCode(displayInfoArr[7]);
                          fee.setPolicyId(Integer.valueOf(displayInfoArr[8]));
                          if(displayInfoArr.length>13){
                              fee.setPolicyStartDate(displayInfoArr[9]);
                              fee.setPolicyFinishDate(displayInfoArr[10]);
                              fee.setExecuteStartDate(displayInfoArr[11]);
                              fee.setExecuteFinishDate(displayInfoArr[12]);
                              fee.setCommoditys(displayInfoArr[13]);
                          }
                          if(displayInfoArr.length>14){
                              fee.setFranchiserName(displayInfoArr[14]);
                          }
                          //默认未选择
                          fee.setSelectValue(FEE_DEFAULT);
                          // Each kept policy is saved at once under this shop and visit with
                          // FEE_DEFAULT, so later taps save against the same shop and visit time,
                          // and deleteCheckData can find the rows.
                          FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, fee);
                          mFeeExcuteList.add(fee);
                      }
                  }
               }
               // Only reached when the split gave at least one record; an empty policy list leaves
               // the adapter untouched.
               mFeeExcuteAdapter.notifyDataSetChanged();
           }
       }
    }
    
    //费用执行情况 -1:默认(未选择) 0:费用没有执行
    private final int FEE_DEFAULT= -1;
    /**
     * These are final with constant initializers, so they count as compile-time constants and can
     * serve as case labels in getView's switch.
     */
    private final int FEE_NOT_EXCUTE= 0;
    private final int FEE_YES= 1;
    private final int FEE_NO= 2;
    
    /**
     * 费用执行情况Adapter
     *
     */
    public class FeeExcuteAdapter extends BaseAdapter {

		/**
		 * One row per entry of mFeeExcuteList, read directly, so the list and the adapter must be
		 * changed together on the main thread.
		 */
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
			// The row position doubles as the ID; the beans carry no separate stable ID here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused; the holder caches the four child views so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(UploadCheckShopDataActivity.this).inflate(R.layout.layout_fee_excute_item, null);
                holder = new ViewHolder();
                holder.tv_policy_name = (TextView) convertView.findViewById(R.id.tv_policy_name);
                holder.im_policy_not_excute = (ImageView) convertView.findViewById(R.id.im_policy_not_excute);
                holder.im_policy_Yes = (ImageView) convertView.findViewById(R.id.im_policy_Yes);
                holder.im_policy_No = (ImageView) convertView.findViewById(R.id.im_policy_No);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are reattached on every call because a recycled row still holds listeners
            // bound to the bean of its previous position; each new listener captures this
            // position's bean.
            final FeeExcuteBean fee = mFeeExcuteList.get(position);
            if (fee != null) {
                holder.tv_policy_name.setText(fee.getPolicyCode());
                // The bean is stored as the tag so showDisplayDetailPage can recover it from the
                // clicked view alone.
                holder.tv_policy_name.setTag(fee);
                holder.tv_policy_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDisplayDetailPage(v);
					}
                });
                // Exactly one choice image is ticked for FEE_NOT_EXCUTE, FEE_YES or FEE_NO. Any
                // other value, including FEE_DEFAULT, shows all three unticked.
                switch (fee.getSelectValue()) {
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
                holder.im_policy_not_excute.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks only take effect for a fresh check. Tapping the choice already
						// selected returns it to FEE_DEFAULT, otherwise it becomes the selection;
						// e.g. YES then YES again gives -1, which makes ending the check refuse
						// with the fee warning.
						if (mShopInfo.getIsVisited() != 1) {
							if (fee.getSelectValue() == FEE_NOT_EXCUTE)
								fee.setSelectValue(FEE_DEFAULT);
							else
								fee.setSelectValue(FEE_NOT_EXCUTE);
							// Saved before redrawing, so the stored choice and the shown tick
							// change together.
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					}
				});
                holder.im_policy_Yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same toggle rule as the not-executed choice, with FEE_YES as the value.
						if (mShopInfo.getIsVisited() != 1) {
							if (fee.getSelectValue() == FEE_YES)
								fee.setSelectValue(FEE_DEFAULT);
							else
								fee.setSelectValue(FEE_YES);
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					}
				});
				holder.im_policy_No.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same toggle rule again, with FEE_NO as the value.
						if (mShopInfo.getIsVisited() != 1) {
							if (fee.getSelectValue() == FEE_NO)
								fee.setSelectValue(FEE_DEFAULT);
							else
								fee.setSelectValue(FEE_NO);
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					}
				});
            }
			return convertView;
		}
		
		 /**
		  * Holds the four child views of one recycled fee row.
		  */
		 class ViewHolder {
			 TextView tv_policy_name;// 费用政策
			 ImageView im_policy_not_excute;// 未执行
			 ImageView im_policy_Yes;
			 ImageView im_policy_No;
	    }
    }

    /**
     * 显示费用政策详情
     * @param v
     */
    private void showDisplayDetailPage(View v) {
    	// Does nothing unless the view's tag is a FeeExcuteBean, which getView sets on the policy
    	// name; the bean is handed over under the "DisplayPolicy" extra.
    	if(v.getTag()!=null&&v.getTag() instanceof FeeExcuteBean){
    		FeeExcuteBean fee = (FeeExcuteBean) v.getTag();
    		Intent intent = new Intent();
    		intent.putExtra("DisplayPolicy", fee);
    		intent.setClass(UploadCheckShopDataActivity.this, DisplayDetailActivity.class);
    		startActivity(intent);
    	}
	}

    /**
     * 初始化协助陈列工具显示
     */
    private void initDisplayTool()
    {
    	// The row is shown only when the shop flag is 1; the same flag makes endCheckListener
    	// demand at least one stored display-tool record.
    	if(mShopInfo!=null && mShopInfo.getIsNeedCheckDisplay()==1){
        	mHelpLayout.setVisibility(View.VISIBLE);
            mHelpLine.setVisibility(View.VISIBLE);
        }
        else{
        	mHelpLayout.setVisibility(View.GONE);
            mHelpLine.setVisibility(View.GONE);
        }
    }

    private void initData()
    {
        // mShopInfo is dereferenced right away, so the screen cannot open without the "ShopInfo"
        // extra.
        mShopInfo = (DisplayCheckShopForm)getIntent().getSerializableExtra("ShopInfo");
        mCheckType = getIntent().getIntExtra("CheckType", 0);
        mTargetForm = FormShopSKUTargetDB.getShopSKUTargetById(mSQLiteDatabase, mShopInfo.getGrade(), mShopInfo.getChannel());
        mLimitForm = FormShopSKULimitDB.getShopSkuLimitById(mSQLiteDatabase);
        if(mShopInfo.getIsVisited() == 1){
            // Looks up the record for today's date only; a check stored on an earlier day is not
            // found here and falls through to the server query.
            mLastCheckInfo = FormYLCheckShopDB.getCheckFormRecord(mSQLiteDatabase, mShopInfo.getShopID(), GpsUtils.getDate());
            bLocalData = true;
            if(mLastCheckInfo==null){
                bLocalData = false;
                // Asynchronous: mLastCheckInfo and mVisitTime stay null until CheckShopHandler
                // receives the reply.
                queryCheckShopInfo();
            }
            else{
                mVisitTime = mLastCheckInfo.getEnterTime();
            }
        }
        else{
            // Order matters: initCheckVisitData sets mVisitTime, which initPictureData then stamps
            // into every photo descriptor as its otherFlag.
            initCheckVisitData();
            initPictureData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // During a fresh check the back key is consumed by returning true, so the screen closes
        // only if the user confirms and deleteCheckData runs; a visited shop gets the default back
        // behaviour.
        if(keyCode == KeyEvent.KEYCODE_BACK && mShopInfo.getIsVisited() != 1){
            String text = "未完成的评分会被清空，是否返回？";
            new DialogView(this, new DialogView.ConfirmListener(){

                @Override
                public void onConfirm()
                {
                    deleteCheckData();
                }
                
            }, text).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除本次查访的相关记录和照片
     */
    private void deleteCheckData()
    {
        // Clears the GPS flag, then removes every trace of this visit: the check record, the four
        // photo sets, display-tool rows and photos, and fee rows, each addressed by shop ID and
        // mVisitTime, before finishing.
        PrefsSys.setStartCheckGps(false);
        FormYLCheckShopDB.deleteCheckInfo(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime);
        //删除门头与陈列照片
        PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumMentou);
        PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumDisplay);
        PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumAssetCode);
        PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSumAssetDisplay);
        //删除辅助陈列工具数据
        HelpDisplayToolDb.deleteDisplayInfo(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime);
        // Display-tool photos have no field of their own, so a descriptor is rebuilt with the same
        // shop ID, check type, visit time and visit type the other descriptors use, under the
        // DISPLAY_TOOL_CHECK type.
        PicSumInfo mPicSum = new PicSumInfo();
        mPicSum.setEventFlag(mShopInfo.getShopID());
        mPicSum.setPicType(PhotoType.DISPLAY_TOOL_CHECK.ordinal());
        mPicSum.setObjId(mCheckType);
        mPicSum.setOtherFlag(mVisitTime);
        mPicSum.setVisitType(Config.VisitType.CHECK_SHOP.ordinal());
        //删除辅助陈列工具照片和费用执行数据
        PhotoUtil.deletePhoto(mSQLiteDatabase, mPicSum);
        FeeExcuteDb.deleteFeeExcute(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime);
        finish();
    }

    private void confirmCheckDialog()
    {
        // The display and price tick states are stored as JSON strings before scoring, so the
        // record is complete before uploadCheckShopData stores it.
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "displayexecution", getDisplayExecution());
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "pricecom", getPricecom());
        // calcAllScore takes SKU counts from the stored record and ticks from mSelectValueMap; the
        // result is a whole number as a string, e.g. "85".
        mTotalScore = calcAllScore();
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "score", mTotalScore);
        //整改要求为空时直接上传，不推送
        boolean isEmpty = checkFeedbackIsEmpty();
        // With no rectification item ticked there is nothing to push, so the upload runs at once
        // with push 0; otherwise the user chooses.
        if(isEmpty){
            uploadCheckShopData(0);
        }
        else{
            String text = "该门店得分:" + mTotalScore + "分\n整改要求是否推送至业代手持端，责令整改？";
            String btn1 = "推送";
            String btn2 = "不推送";
            String btn3 = "取消";
            DialogView dialogView = 
                    new DialogView(this, new DialogView.ConfirmListener()
                    {

                        @Override
                        public void onConfirm()
                        {
                            uploadCheckShopData(1);
                        }

                    },new DialogView.MiddleListener(){

                        @Override
                        public void onConfirm()
                        {
                            uploadCheckShopData(0);
                        }
                        
                    }, null, text);
            // The confirm button uploads with push 1, the middle button uploads with push 0, and
            // cancel uploads nothing, leaving the check open.
            dialogView.show();
            dialogView.setConfirmBtnText(btn1);
            dialogView.setCancelBtnText(btn3);
            dialogView.setMiddleBtnText(btn2);
        }
    }

    /**
     * push is stored as the record's "ispush" value: 1 sends the rectification requirements on, 0
     * does not.
     */
    private void uploadCheckShopData(int push)
    {
        PrefsSys.setStartCheckGps(false);
        boolean bOpen = true;
        // When the parameter table asks for a GPS check, the permission dialog is given 4 for
        // check type 4 and 3 for every other type.
        boolean checkGps = ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
        if(checkGps){
            GpsPermissionDialog dialog = new GpsPermissionDialog();
            if(mCheckType == 4){
                bOpen = dialog.checkGpsPermission(this, 4);
            }
            else{
                bOpen = dialog.checkGpsPermission(this, 3);
            }
        }
        // If GPS is not available, nothing else is done; the check record and visit stay open, so
        // the user can press the end button again.
        if(!bOpen){
            return;
        }
        // Closes the visit: worklog entry, push flag, end time, no jump and end position, then the
        // visit row is written and stored.
        WorklogManage.saveWorklog(4, mShopInfo.getShopID(), "协查访完成" + Global.G.getVisitType(), 1);
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "ispush", push);
        crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
        crmApplication.getVisitInfo().isJump = 0;
        crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
        BaseInfoReferUtil.setVisitData(mSQLiteDatabase, mShopInfo.getShopID(), crmApplication.getVisitInfo());
        BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 0);
        // The upload service runs only for an online login; it receives the shop ID and visit type
        // as extras.
        if(Global.G.getIsWebLogin()){
            Intent serviceIntent = new Intent();
            serviceIntent.putExtra("ShopID", mShopInfo.getShopID());
            serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
            serviceIntent.setClass(this, VisitService.class);
            this.startService(serviceIntent);
        }       
        // Resets the shared visit info, which is why the service intent must read visitType before
        // this line.
        crmApplication.initVisitInfoData();
        // Stores the shop ID and score joined by a comma, e.g. "1024,85".
        PrefsSys.setCheckStore(String.valueOf(mShopInfo.getShopID()) + "," + mTotalScore);
        // finish only asks for the screen to close; the remaining lines still run in this call.
        finish();
        // Takes every photo row for this shop whose pictype is not 1, records their count, updates
        // their status, and drops each one's cached bitmap by its photoid; the do-while is entered
        // only when the count is above zero.
        Cursor cur = mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag=" + mShopInfo.getShopID() + " and pictype<>1", null, null, null, null, null);
        if(cur!=null && cur.getCount()>0){
            BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());
            BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, mShopInfo.getShopID(), 1, 2);
            cur.moveToFirst();
            do
            {
                int id = cur.getInt(cur.getColumnIndex("photoid"));
                PhotoUtil.removeBitmaptoMap(id);
            }while(cur.moveToNext());
        }
        cur.close();                      
    }

    /**
     * 保存反馈存在的问题字符串
     */
    private void saveFeedbackValue()
    {
        // Builds "index&text|" for each ticked rectification item in fixed order: 0 distribution,
        // 1 display, 2 price, 3 POSM, 4 freshness, 5 other. Ticking display and other gives
        // "1&note|5&note|"; nothing ticked stores "". showLastCheckInfo splits this format back
        // into the edit fields.
        StringBuilder sb = new StringBuilder();
        if(isCheck(mIvDistribution)==1){
            sb.append(0).append("&").append(mEditDistribution.getText()).append("|");
        }
        if(isCheck(mIvDisplay)==1){
            sb.append(1).append("&").append(mEditDisplay.getText()).append("|");
        }
        if(isCheck(mIvPirce)==1){
            sb.append(2).append("&").append(mEditPirce.getText()).append("|");
        }
        if(isCheck(mIvPosm)==1){
            sb.append(3).append("&").append(mEditPosm.getText()).append("|");
        }
        if(isCheck(mIvFresh)==1){
            sb.append(4).append("&").append(mEditFresh.getText()).append("|");
        }
        if(isCheck(mIvOther)==1){
            sb.append(5).append("&").append(mEditOther.getText()).append("|");
        }
        String result = sb.toString();
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "require", result);
    }

    /**
     * Returns true when the entry is rejected. type 1 to 8 picks milk PET, milk PET15, milk TP,
     * porridge, porridge CAN, porridge JP, coffee PET and coffee CAN. Control type 1 checks
     * against the limit form, any other value against the target form.
     */
    private boolean editSkuNum(TextView textView, int num, int type)
    {
        boolean bResult = false;
        int controlType = Global.G.getCheckShopControlType();
        int value = 0;
        String toast = "执行很棒，但填写不得超过目标";
        if(controlType==1){
            toast = "填写超过上限";
            if (type == 1) {
                value = mLimitForm.getMilkPET();
            } else if (type == 2) {
                value = mLimitForm.getMilkPET15();
            } else if (type == 3) {
                value = mLimitForm.getMilkTP();
            } else if (type == 4) {
                value = mLimitForm.getPorridge();
            } else if (type == 5) {
                value = mLimitForm.getPorridgeCAN();
            } else if (type == 6) {
                value = mLimitForm.getPorridgeJP();
            } else if (type == 7) {
                value = mLimitForm.getCoffeePET();
            } else if (type == 8) {
                value = mLimitForm.getCoffeeCAN();
            }
        }
        else{
            if (type == 1) {
                value = mTargetForm.getMilkPET();
            } else if (type == 2) {
                value = mTargetForm.getMilkPET15();
            } else if (type == 3) {
                value = mTargetForm.getMilkTP();
            } else if (type == 4) {
                value = mTargetForm.getPorridge();
            } else if (type == 5) {
                value = mTargetForm.getPorridgeCAN();
            } else if (type == 6) {
                value = mTargetForm.getPorridgeJP();
            } else if (type == 7) {
                value = mTargetForm.getCoffeePET();
            } else if (type == 8) {
                value = mTargetForm.getCoffeeCAN();
            }
        }
        // A cap of 0 means no cap. With a cap of 12, entering 15 shows the toast, clears the field
        // and returns true, so the caller does not store 15.
        if(value>0 && num > value){
            Toast.makeText(UploadCheckShopDataActivity.this, toast, Toast.LENGTH_SHORT).show();
            // Clearing the text runs the watcher again with "", which becomes 0; 0 never exceeds
            // the cap, so the rejected entry ends up stored as 0.
            textView.setText("");
            bResult = true;
        }
        return bResult;
    }

    /**
     * One instance per SKU field; the field's view ID selects both the type passed to editSkuNum
     * and the record column written.
     */
    private class DistributionTextWatcher implements TextWatcher
    {
        private TextView textView;
        
        
        public DistributionTextWatcher(TextView textView)
        {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String text = s.toString();
            // An erased field counts as 0, so clearing a count stores 0 rather than leaving the
            // old value.
            if(text.equals("")){
                text = "0";
            }
            int num = GpsUtils.strToInt(text);
            switch(textView.getId())
            {
                case R.id.et_actual1:
                    if(!editSkuNum(textView, num, 1)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "milkpet", num);
                    }
                    break;
                case R.id.et_pet_peanut_actual:
                    if(!editSkuNum(textView, num, 2)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "milkpetfiteen", num);
                    }
                    break;
                case R.id.et_actual2:
                    if(!editSkuNum(textView, num, 3)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "milktp", num);
                    }
                    break;
                case R.id.et_actual3:
                    if(!editSkuNum(textView, num, 4)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "porridge", num);
                    }
                    break;
                case R.id.et_actual4:
                    if(!editSkuNum(textView, num, 5)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "porridgecan", num);
                    }
                    break;
                case R.id.et_porridge_jp:
                    if(!editSkuNum(textView, num, 6)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "porridgejp", num);
                    }
                    break;
                case R.id.et_actual5:
                    if(!editSkuNum(textView, num, 7)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "coffeepet", num);
                    }
                    break;
                case R.id.et_actual6:
                    if(!editSkuNum(textView, num, 8)){
                        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                                            "coffeecan", num);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Only prompts the user; the note text itself is stored once, by saveFeedbackValue, when the
     * check ends.
     */
    private class FeedbackTextWatcher implements TextWatcher
    {
        private TextView textView;
        public FeedbackTextWatcher(TextView textView)
        {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String value = s.toString();
            switch(textView.getId())
            {
                case R.id.edit_distribution:
                    // The enabled test matters because showEditText disables a field before
                    // clearing it, so unticking an item does not trigger a toast for the emptied
                    // text.
                    if (mEditDistribution.isEnabled()) {
                        // An empty toast argument makes feedbackToast use its default
                        // encouragement text, shown on each change while the note is shorter than
                        // three characters.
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
                default:
                    break;
            }
        }
    }

    /**
     * Binds every view, fills the SKU goals, and attaches input listeners only for a fresh check;
     * it reads mTargetForm and mShopInfo, so initData must already have run.
     */
    private void initView()
    {
        initTitleBar();
        mentouTakephoto = (RelativeLayout)findViewById(R.id.mentou_takephoto);
        mentouTakephoto.setOnClickListener(mentouListener);
        displayTakephoto = (RelativeLayout)findViewById(R.id.display_takephoto);
        displayTakephoto.setOnClickListener(displayListener);

        mAssetCodeTakephoto = (RelativeLayout)findViewById(R.id.asset_code_takephoto);
        mAssetCodeTakephoto.setOnClickListener(assetTakePhotoListener);
        mAssetDisplayTakephoto = (RelativeLayout)findViewById(R.id.asset_display_takephoto);
        mAssetDisplayTakephoto.setOnClickListener(assetTakePhotoListener);

        mSelectChannelLayout = (RelativeLayout)findViewById(R.id.channel_select_layout);
        mTvDisplay = (TextView)findViewById(R.id.tv_display_photo);
        
        mHelpLayout = (RelativeLayout)findViewById(R.id.help_select_layout);
        mHelpLayout.setOnClickListener(helpDisplayListener);
        mHelpLine = (TextView)findViewById(R.id.help_line);
        
        mPropertycodeLine = (TextView)findViewById(R.id.propertycode_line);
        mPropertycodeLayout = (RelativeLayout)findViewById(R.id.layout_propertycode);
        mPropertycodeLayout.setOnClickListener(propertyCodeListener);
        
        // The property-code row appears only for check type 2; showLastCheckInfo hides it again
        // for a visited shop.
        if(mCheckType==2){
            mPropertycodeLine.setVisibility(View.VISIBLE);
            mPropertycodeLayout.setVisibility(View.VISIBLE);
        }

        tvGoal450 = (TextView)findViewById(R.id.tv_goal1);
        tvGoal450.setText(String.valueOf(mTargetForm.getMilkPET()));
        tvPetPeanutGoal15 = (TextView)findViewById(R.id.tv_pet_peanut_goal);
        tvPetPeanutGoal15.setText(String.valueOf(mTargetForm.getMilkPET15()));
        tvGoal2 = (TextView)findViewById(R.id.tv_goal2);
        tvGoal2.setText(String.valueOf(mTargetForm.getMilkTP()));
        tvGoal3 = (TextView)findViewById(R.id.tv_goal3);
        tvGoal3.setText(String.valueOf(mTargetForm.getPorridge()));
        tvGoal4 = (TextView)findViewById(R.id.tv_goal4);
        tvGoal4.setText(String.valueOf(mTargetForm.getPorridgeCAN()));
        tvPorridgeJP = (TextView)findViewById(R.id.tv_porridge_jp);
        tvPorridgeJP.setText(String.valueOf(mTargetForm.getPorridgeJP()));
        tvGoal5 = (TextView)findViewById(R.id.tv_goal5);
        tvGoal5.setText(String.valueOf(mTargetForm.getCoffeePET()));
        tvGoal6 = (TextView)findViewById(R.id.tv_goal6);
        tvGoal6.setText(String.valueOf(mTargetForm.getCoffeeCAN()));

        editPetPeanut450 = (EditText)findViewById(R.id.et_actual1);
        editPetPeanut15 = (EditText)findViewById(R.id.et_pet_peanut_actual);
        editMilkTP = (EditText)findViewById(R.id.et_actual2);
        editPorridge = (EditText)findViewById(R.id.et_actual3);
        editPorridgeCAN = (EditText)findViewById(R.id.et_actual4);
        editPorridgeJP = (EditText)findViewById(R.id.et_porridge_jp);
        editCoffeePET = (EditText)findViewById(R.id.et_actual5);
        editCoffeeCAN = (EditText)findViewById(R.id.et_actual6);

        ivDispaly1 = (ImageView)findViewById(R.id.iv_is_dispaly1);
        ivDispaly2 = (ImageView)findViewById(R.id.iv_is_dispaly2);
        ivDispaly3 = (ImageView)findViewById(R.id.iv_is_dispaly3);

        ivPos1 = (ImageView)findViewById(R.id.iv_is_pos1);
        ivPos2 = (ImageView)findViewById(R.id.iv_is_pos2);
        ivPos3 = (ImageView)findViewById(R.id.iv_is_pos3);

        ivFocus1 = (ImageView)findViewById(R.id.iv_is_focus1);
        ivFocus2 = (ImageView)findViewById(R.id.iv_is_focus2);
        ivFocus3 = (ImageView)findViewById(R.id.iv_is_focus3);

        ivTag1 = (ImageView)findViewById(R.id.iv_is_tag1);
        ivTag2 = (ImageView)findViewById(R.id.iv_is_tag2);
        ivTag3 = (ImageView)findViewById(R.id.iv_is_tag3);

        ivPrice1 = (ImageView)findViewById(R.id.iv_is_price1);
        ivPrice2 = (ImageView)findViewById(R.id.iv_is_price2);
        ivPrice3 = (ImageView)findViewById(R.id.iv_is_price3);

        ivBrand1 = (ImageView)findViewById(R.id.iv_is_brand1);
        ivBrand2 = (ImageView)findViewById(R.id.iv_is_brand2);
        ivBrand3 = (ImageView)findViewById(R.id.iv_is_brand3);

        ivPOSMBrand = (ImageView)findViewById(R.id.iv_content1);
        ivPOSMPrice = (ImageView)findViewById(R.id.iv_content2);

        ivMilkAdventTree = (ImageView)findViewById(R.id.iv_peanut_age);
        ivPorridgeAdventTree = (ImageView)findViewById(R.id.iv_porridge_age);
        ivCoffeeAdventTree = (ImageView)findViewById(R.id.iv_coffe_age);
        ivMilkAdvent = (ImageView)findViewById(R.id.iv_age1);
        ivPorridgeAdvent = (ImageView)findViewById(R.id.iv_age2);
        ivCoffeeAdvent = (ImageView)findViewById(R.id.iv_age3);
        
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
        // Rectification notes start hidden and are shown by rectificationSelectListener when their
        // item is ticked.
        mEditDistribution.setVisibility(View.INVISIBLE);
        mEditDisplay.setVisibility(View.INVISIBLE);
        mEditPirce.setVisibility(View.INVISIBLE);
        mEditPosm.setVisibility(View.INVISIBLE);
        mEditFresh.setVisibility(View.INVISIBLE);
        mEditOther.setVisibility(View.INVISIBLE);
        // A visited shop gets no listeners at all, and showLastCheckInfo also makes its images
        // unclickable.
        if(mShopInfo.getIsVisited() != 1){
            FormSelfInfo selfInfo = FormSelfInfoDB.getSelfInfo(mSQLiteDatabase);
            // A group level ID of 401 or below lets the user type SKU counts, checked against the
            // caps; a higher one copies them from the shop's order record and locks the fields.
            int parentId = Group.getLevelIdByOrgId(mSQLiteDatabase, selfInfo.getGroupID());
            if(parentId<=401){
                editPetPeanut450.addTextChangedListener(new DistributionTextWatcher(editPetPeanut450));
                editPetPeanut15.addTextChangedListener(new DistributionTextWatcher(editPetPeanut15));
                editMilkTP.addTextChangedListener(new DistributionTextWatcher(editMilkTP));
                editPorridge.addTextChangedListener(new DistributionTextWatcher(editPorridge));
                editPorridgeCAN.addTextChangedListener(new DistributionTextWatcher(editPorridgeCAN));
                editPorridgeJP.addTextChangedListener(new DistributionTextWatcher(editPorridgeJP));
                editCoffeePET.addTextChangedListener(new DistributionTextWatcher(editCoffeePET));
                editCoffeeCAN.addTextChangedListener(new DistributionTextWatcher(editCoffeeCAN));
            }else{
            	//将SKU订货量带出
            	String SKUOrderRecord = mShopInfo.getSKUOrderRecord();
            	if (!TextUtils.isEmpty(SKUOrderRecord)) {
            		String[] skuArr = GpsUtils.stringToArray(SKUOrderRecord , ";");
            		if (skuArr != null && skuArr.length > 7) {
            			editPetPeanut450.setText(skuArr[0]);
            			editPetPeanut15.setText(skuArr[1]);
            			editMilkTP.setText(skuArr[2]);
            			editPorridge.setText(skuArr[4]);
            			editPorridgeCAN.setText(skuArr[3]);
            			editPorridgeJP.setText(skuArr[5]);
            			editCoffeePET.setText(skuArr[6]);
            			editCoffeeCAN.setText(skuArr[7]);
            			// No text watcher is attached on this branch, so setText stores nothing
            			// and the values are written to the record explicitly; no cap check
            			// applies to them.
            			saveSkuNumValue(skuArr);
					}
            	}
            	//SKU结果不可编辑
            	editPetPeanut450.setEnabled(false);
                editPetPeanut450.setFocusable(false);
                editPetPeanut15.setEnabled(false);
                editPetPeanut15.setFocusable(false);
                editMilkTP.setEnabled(false);
                editMilkTP.setFocusable(false);
                editPorridge.setEnabled(false);
                editPorridge.setFocusable(false);
                editPorridgeCAN.setEnabled(false);
                editPorridgeCAN.setFocusable(false);
                editPorridgeJP.setEnabled(false);
                editPorridgeJP.setFocusable(false);
                editCoffeePET.setEnabled(false);
                editCoffeePET.setFocusable(false);
                editCoffeeCAN.setEnabled(false);
                editCoffeeCAN.setFocusable(false);
            }
            // Display rows use one listener, price-tag rows another, POSM, freshness and
            // rectification images their own, each telling the views apart by ID.
            ivDispaly1.setOnClickListener(displaySelectListener);
            ivDispaly2.setOnClickListener(displaySelectListener);
            ivDispaly3.setOnClickListener(displaySelectListener);
            ivPos1.setOnClickListener(displaySelectListener);
            ivPos2.setOnClickListener(displaySelectListener);
            ivPos3.setOnClickListener(displaySelectListener);
            ivFocus1.setOnClickListener(displaySelectListener);
            ivFocus2.setOnClickListener(displaySelectListener);
            ivFocus3.setOnClickListener(displaySelectListener);

            ivTag1.setOnClickListener(priceSelectListener);
            ivTag2.setOnClickListener(priceSelectListener);
            ivTag3.setOnClickListener(priceSelectListener);
            ivPrice1.setOnClickListener(priceSelectListener);
            ivPrice2.setOnClickListener(priceSelectListener);
            ivPrice3.setOnClickListener(priceSelectListener);
            ivBrand1.setOnClickListener(priceSelectListener);
            ivBrand2.setOnClickListener(priceSelectListener);
            ivBrand3.setOnClickListener(priceSelectListener);

            ivPOSMBrand.setOnClickListener(POSMSelectListener);
            ivPOSMPrice.setOnClickListener(POSMSelectListener);

            ivMilkAdvent.setOnClickListener(refreshSelectListener);
            ivPorridgeAdvent.setOnClickListener(refreshSelectListener);
            ivCoffeeAdvent.setOnClickListener(refreshSelectListener);
            ivMilkAdventTree.setOnClickListener(refreshSelectListener);
            ivPorridgeAdventTree.setOnClickListener(refreshSelectListener);
            ivCoffeeAdventTree.setOnClickListener(refreshSelectListener);
            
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
        // For a visited shop the price entry is shown only when the loaded record has collected
        // prices; for a fresh check it follows the shop's need-price flag.
        View priceView = findViewById(R.id.price_collect_hint);
        if(mShopInfo.getIsVisited() == 1){
            if(mLastCheckInfo==null || ( mLastCheckInfo!=null 
                    && mLastCheckInfo.getCollectedPriceList().size()==0)){
                priceView.setVisibility(View.GONE);
            }
            else{
                priceView.setVisibility(View.VISIBLE);
            }       
        }
        else{
            if(mShopInfo.getIsNeedPrice() == 0){
                priceView.setVisibility(View.GONE);
            }
            else{
                priceView.setVisibility(View.VISIBLE);
            }
        }
        priceView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The flag is set on entry, before the price screen returns, and it is all that
                // endCheckListener tests.
                mIsEnterPriceCollect = true;
                Intent intent = new Intent();
                intent.putExtra("ShopID", mShopInfo.getShopID());
                intent.putExtra("ShopInfo", mShopInfo);
                intent.putExtra("Visited", mShopInfo.getIsVisited());
                intent.putExtra("LastCheckInfo", mLastCheckInfo);
                intent.setClass(UploadCheckShopDataActivity.this, CollectCommodityPriceActivity.class);
                startActivityForResult(intent, REQUEST_COLLECT_PRICE);
            }            
        });
        //费用执行情况
        mLvFeeExcute = (ListView) findViewById(R.id.lv_fee_excute);
        mFeeExcuteAdapter = new FeeExcuteAdapter();
        mLvFeeExcute.setAdapter(mFeeExcuteAdapter);
    }

    /**
     * Passes the shop, visit time, visited flag, channel, KA system ID, data source flag and check
     * type, so the display-tool screen reads and writes rows under the same keys.
     */
    private View.OnClickListener helpDisplayListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(UploadCheckShopDataActivity.this, HelpDisplayToolCheckActivity.class);
            intent.putExtra("shopId", mShopInfo.getShopID());
            intent.putExtra("VisitId", mVisitTime);
            intent.putExtra("Visited", mShopInfo.getIsVisited());
            intent.putExtra("Channel", mShopInfo.getChannel());
            intent.putExtra("KASysID", mShopInfo.getKASysID());
            intent.putExtra("bLocalData", bLocalData);
            intent.putExtra("checkType", mCheckType);
            UploadCheckShopDataActivity.this.startActivity(intent);            
        }
    };

    /**
     * Opens the property-code screen for this shop and visit with the shop's property code string.
     */
    private View.OnClickListener propertyCodeListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(UploadCheckShopDataActivity.this, PropertyCodeActivity.class);
            intent.putExtra("shopId", mShopInfo.getShopID());
            intent.putExtra("VisitId", mVisitTime);
            intent.putExtra("PropertyCode", mShopInfo.getPropertyCode());
            UploadCheckShopDataActivity.this.startActivity(intent);            
        }
    };
    
    /**
     * Single-photo capture for the door photo; the descriptor carries the shop, type and visit
     * keys the photo is stored under.
     */
    private View.OnClickListener mentouListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("Title", "门头拍照/门头合照");
            intent.putExtra("picSum", mPicSumMentou);
            intent.setClass(UploadCheckShopDataActivity.this, SinglePhotoActivity.class);
            UploadCheckShopDataActivity.this.startActivity(intent);
        }
    };

    private View.OnClickListener displayListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("Title", "店内陈列拍照");
            intent.putExtra("picSum", mPicSumDisplay);
            // The multi-photo screen for in-store display is limited to 6 photos; onResume
            // refreshes the count label when it returns.
            intent.putExtra("maxNum", 6);
            intent.setClass(UploadCheckShopDataActivity.this, MultiPhotoActivity.class);
            UploadCheckShopDataActivity.this.startActivity(intent);
        }
    };

    /**
     * Shared by both asset layouts; the clicked view's ID decides whether the code or the display
     * descriptor is used.
     */
    private View.OnClickListener assetTakePhotoListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            if(v.getId()==R.id.asset_code_takephoto){
                intent.putExtra("Title", "资产条码拍照");
                intent.putExtra("picSum", mPicSumAssetCode);
                intent.setClass(UploadCheckShopDataActivity.this, SinglePhotoActivity.class);
            }
            else{
                intent.putExtra("Title", "资产陈列拍照");
                intent.putExtra("picSum", mPicSumAssetDisplay);
                intent.setClass(UploadCheckShopDataActivity.this, SinglePhotoActivity.class);
            }
            UploadCheckShopDataActivity.this.startActivity(intent);
        }
    };

    /**
     * Acts only for a fresh check. Checks in order: door photo, display photo, asset code and
     * asset display photos when the shop has property, display-tool records when required, every
     * fee choice, price collection, then rectification notes; the first failure shows a warning
     * and stops.
     */
    private View.OnClickListener endCheckListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(mShopInfo.getIsVisited() != 1){
                int mentouPhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumMentou.getPicType(), 
                                mPicSumMentou.getEventFlag(), mPicSumMentou.getObjId());
                if(mentouPhotoNum == 0){
                    new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "请执行门头拍照", false);
                }
                else{
                    int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumDisplay.getPicType(), 
                            mPicSumDisplay.getEventFlag(), mPicSumDisplay.getObjId());
                    if(photoNum == 0){
                        new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "请执行店内陈列照片", false);
                    }
                    else{
                        if(mShopInfo.getPropertyCount()>0){
                            int assetCodePhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumAssetCode.getPicType(), 
                                            mPicSumAssetCode.getEventFlag(), mPicSumAssetCode.getObjId());
                            if(assetCodePhotoNum == 0){
                                new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "请执行资产条码拍照", false);
                                return;
                            }
                            else{
                                int assetDisplayPhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumAssetDisplay.getPicType(), 
                                        mPicSumAssetDisplay.getEventFlag(), mPicSumAssetDisplay.getObjId());
                                if(assetDisplayPhotoNum == 0){
                                    new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "请执行资产陈列拍照", false);
                                    return;
                                }
                            }
                        }
                        if(mShopInfo!=null&&mShopInfo.getIsNeedCheckDisplay()==1){
                        	// A worklog entry records the database object, visit time and shop ID
                        	// just before the display-tool records are read.
                        	WorklogManage.saveWorklog(
									3,
									mShopInfo.getShopID(),
									"UploadCheckShopDataActivity SQL对象："
											+ String.valueOf(mSQLiteDatabase)
											+" 拜访时间："
											+ mVisitTime
											+" 门店id："
											+ mShopInfo.getShopID(),
									0);   
                            List<HelpDisplayToolBean> displayList = HelpDisplayToolDb.getDisplayToolRecord(mSQLiteDatabase, mVisitTime, mShopInfo.getShopID());
                            // A null or empty list both count as not done.
                            if(displayList==null || displayList!=null && displayList.size() ==0){
                                new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "请执行辅助陈列工具巡检", false);
                                return;
                            }
                        }
                        //判断费用执行情况是否填完
                        if(mFeeExcuteList.size()>0){
                            boolean isNotExcuted = false;// 费用执行情况是否有未填写的
                            for(int i = 0;i<mFeeExcuteList.size();i++){
                                FeeExcuteBean bean = mFeeExcuteList.get(i);
                                if(bean.getSelectValue()==FEE_DEFAULT){
                                    isNotExcuted = true;
                                    break;
                                }
                            }
                            if(isNotExcuted){
                            	new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "请执行费用执行", false);
                            	return;
                            }
                        }
                        // Passes when the shop needs no prices or the price screen was opened.
                        // Notes are validated first; only when they pass are they saved, asset
                        // flags stored and the confirm step run.
                        if(mShopInfo.getIsNeedPrice() == 0 || mIsEnterPriceCollect){
                            boolean bCheckFeedback = checkFeedback();
                            if(bCheckFeedback){
                                saveFeedbackValue();
                                saveAssetData();
                                confirmCheckDialog();
                            }
                        }
                        else{
                            new WarningView().toast(UploadCheckShopDataActivity.this, "价格收集未录入，请收集价格");
                        }
                    }
                }
            }
        }
    };

    /**
     * Toggles the clicked POSM image and stores its new state in the matching column at once; only
     * the brand image later counts toward the score.
     */
    private View.OnClickListener POSMSelectListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            ImageView iv = (ImageView)v;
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
            switch (iv.getId()) {
            case R.id.iv_content1:
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "posmbrandcom", mSelectValueMap.get(iv.getId()).intValue());
                break;
            case R.id.iv_content2:
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "posmpricecom", mSelectValueMap.get(iv.getId()).intValue());
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * For each product the shelf-life-tree image and the near-expiry image never both stay ticked:
     * ticking one clears the other, and unticking either clears both. Both columns are saved on
     * every click, e.g. ticking iv_age1 after iv_peanut_age saves milkagetree 0 and milkage 1.
     */
    private View.OnClickListener refreshSelectListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            ImageView iv = (ImageView)v;
            if (!mSelectValueMap.containsKey(v.getId())) {
                mSelectValueMap.put(iv.getId(), 0);
            }
            switch (iv.getId()) {
            case R.id.iv_peanut_age:
                if (mSelectValueMap.get(iv.getId()) == 0) {
                    ivMilkAdventTree.setImageResource(drawableId[0]);
                    mSelectValueMap.put(R.id.iv_peanut_age, 1);
                    ivMilkAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age1, 0);
                } else {
                    ivMilkAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_peanut_age, 0);
                    ivMilkAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age1, 0);
                }
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "milkagetree", mSelectValueMap.get(R.id.iv_peanut_age).intValue());
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "milkage", mSelectValueMap.get(R.id.iv_age1).intValue());
                break;
            case R.id.iv_porridge_age:
                if (mSelectValueMap.get(iv.getId()) == 0) {
                    ivPorridgeAdventTree.setImageResource(drawableId[0]);
                    mSelectValueMap.put(R.id.iv_porridge_age, 1);
                    ivPorridgeAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age2, 0);
                } else {
                    ivPorridgeAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_porridge_age, 0);
                    ivPorridgeAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age2, 0);
                }
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "porridgeagetree", mSelectValueMap.get(R.id.iv_porridge_age).intValue());
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "porridgeage", mSelectValueMap.get(R.id.iv_age2).intValue());
                break;
            case R.id.iv_coffe_age:
                if (mSelectValueMap.get(iv.getId()) == 0) {
                    ivCoffeeAdventTree.setImageResource(drawableId[0]);
                    mSelectValueMap.put(R.id.iv_coffe_age, 1);
                    ivCoffeeAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age3, 0);
                } else {
                    ivCoffeeAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_coffe_age, 0);
                    ivCoffeeAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age3, 0);
                }
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "coffeeagetree", mSelectValueMap.get(R.id.iv_coffe_age).intValue());
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "coffeeage", mSelectValueMap.get(R.id.iv_age3).intValue());
                break;
            case R.id.iv_age1:
                if (mSelectValueMap.get(iv.getId()) == 0) {
                    ivMilkAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_peanut_age, 0);
                    ivMilkAdvent.setImageResource(drawableId[0]);
                    mSelectValueMap.put(R.id.iv_age1, 1);
                } else {
                    ivMilkAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_peanut_age, 0);
                    ivMilkAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age1, 0);
                }
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "milkagetree", mSelectValueMap.get(R.id.iv_peanut_age).intValue());
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "milkage", mSelectValueMap.get(R.id.iv_age1).intValue());
                break;
            case R.id.iv_age2:
                if (mSelectValueMap.get(iv.getId()) == 0) {
                    ivPorridgeAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_porridge_age, 0);
                    ivPorridgeAdvent.setImageResource(drawableId[0]);
                    mSelectValueMap.put(R.id.iv_age2, 1);
                } else {
                    ivPorridgeAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_porridge_age, 0);
                    ivPorridgeAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age2, 0);
                }
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "porridgeagetree", mSelectValueMap.get(R.id.iv_porridge_age).intValue());
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "porridgeage", mSelectValueMap.get(R.id.iv_age2).intValue());
                break;
            case R.id.iv_age3:
                if (mSelectValueMap.get(iv.getId()) == 0) {
                    ivCoffeeAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_coffe_age, 0);
                    ivCoffeeAdvent.setImageResource(drawableId[0]);
                    mSelectValueMap.put(R.id.iv_age3, 1);
                } else {
                    ivCoffeeAdventTree.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_coffe_age, 0);
                    ivCoffeeAdvent.setImageResource(drawableId[1]);
                    mSelectValueMap.put(R.id.iv_age3, 0);
                }
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "coffeeagetree", mSelectValueMap.get(R.id.iv_coffe_age).intValue());
                FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                        "coffeeage", mSelectValueMap.get(R.id.iv_age3).intValue());
                break;
            default:
                break;
            }
        }
    };

    /**
     * Each of the three display rows has a "has display" image plus position and focus images that
     * can be ticked only while it is ticked; unticking it clears both. Nothing is saved here;
     * getDisplayExecution and calcAllScore read the map later.
     */
    private View.OnClickListener displaySelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ImageView iv = (ImageView)v;
            int ivId = iv.getId();
            if (!mSelectValueMap.containsKey(ivId)) {
                mSelectValueMap.put(ivId, 0);
            }
            if(ivId == R.id.iv_is_pos1 || ivId == R.id.iv_is_focus1){
                // Without the row's display tick the dependent image is forced unticked and a
                // toast explains why.
                if(isCheck(ivDispaly1)==0){
                    iv.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    Toast.makeText(UploadCheckShopDataActivity.this, "请先勾选有陈列", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (mSelectValueMap.get(ivId) == 0) {
                        iv.setImageResource(drawableId[0]);
                        mSelectValueMap.put(ivId, 1);
                    } else {
                        iv.setImageResource(drawableId[1]);
                        mSelectValueMap.put(ivId, 0);
                    }
                }
            }
            else if(ivId == R.id.iv_is_pos2 || ivId == R.id.iv_is_focus2){
                if(isCheck(ivDispaly2)==0){
                    iv.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    Toast.makeText(UploadCheckShopDataActivity.this, "请先勾选有陈列", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (mSelectValueMap.get(ivId) == 0) {
                        iv.setImageResource(drawableId[0]);
                        mSelectValueMap.put(ivId, 1);
                    } else {
                        iv.setImageResource(drawableId[1]);
                        mSelectValueMap.put(ivId, 0);
                    }
                }
            }
            else if(ivId == R.id.iv_is_pos3 || ivId == R.id.iv_is_focus3){
                if(isCheck(ivDispaly3)==0){
                    iv.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    Toast.makeText(UploadCheckShopDataActivity.this, "请先勾选有陈列", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (mSelectValueMap.get(ivId) == 0) {
                        iv.setImageResource(drawableId[0]);
                        mSelectValueMap.put(ivId, 1);
                    } else {
                        iv.setImageResource(drawableId[1]);
                        mSelectValueMap.put(ivId, 0);
                    }
                }
            }
            else if(ivId == R.id.iv_is_dispaly1){
                // Ticking the master only sets itself; unticking it also resets that row's
                // position and focus entries, so a dependent tick never survives without its
                // master.
                if(isCheck(ivDispaly1)==0){
                    iv.setImageResource(drawableId[0]);
                    mSelectValueMap.put(ivId, 1);
                }
                else{
                    iv.setImageResource(drawableId[1]);
                    ivPos1.setImageResource(drawableId[1]);
                    ivFocus1.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    mSelectValueMap.put(ivPos1.getId(), 0);
                    mSelectValueMap.put(ivFocus1.getId(), 0);
                }
            }
            else if(ivId == R.id.iv_is_dispaly2){
                if(isCheck(ivDispaly2)==0){
                    iv.setImageResource(drawableId[0]);
                    mSelectValueMap.put(ivId, 1);
                }
                else{
                    iv.setImageResource(drawableId[1]);
                    ivPos2.setImageResource(drawableId[1]);
                    ivFocus2.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    mSelectValueMap.put(ivPos2.getId(), 0);
                    mSelectValueMap.put(ivFocus2.getId(), 0);
                }
            }
            else if(ivId == R.id.iv_is_dispaly3){
                if(isCheck(ivDispaly3)==0){
                    iv.setImageResource(drawableId[0]);
                    mSelectValueMap.put(ivId, 1);
                }
                else{
                    iv.setImageResource(drawableId[1]);
                    ivPos3.setImageResource(drawableId[1]);
                    ivFocus3.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    mSelectValueMap.put(ivPos3.getId(), 0);
                    mSelectValueMap.put(ivFocus3.getId(), 0);
                }
            }

        }
    };

    /**
     * Same master rule as the display rows: each row's price-tag image gates its price and brand
     * images, and unticking the tag clears them.
     */
    private View.OnClickListener priceSelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ImageView iv = (ImageView)v;
            int ivId = iv.getId();
            if (!mSelectValueMap.containsKey(ivId)) {
                mSelectValueMap.put(ivId, 0);
            }
            if(ivId == R.id.iv_is_price1 || ivId == R.id.iv_is_brand1){
                if(isCheck(ivTag1)==0){
                    iv.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    Toast.makeText(UploadCheckShopDataActivity.this, "请先勾选有价签", Toast.LENGTH_SHORT).show();
                }
                else{           
                    if (mSelectValueMap.get(ivId) == 0) {
                        iv.setImageResource(drawableId[0]);
                        mSelectValueMap.put(ivId, 1);
                    } else {
                        iv.setImageResource(drawableId[1]);
                        mSelectValueMap.put(ivId, 0);
                    }
                }
            }
            else if(ivId == R.id.iv_is_price2 || ivId == R.id.iv_is_brand2){
                if(isCheck(ivTag2)==0){
                    iv.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    Toast.makeText(UploadCheckShopDataActivity.this, "请先勾选有价签", Toast.LENGTH_SHORT).show();
                }
                else{           
                    if (mSelectValueMap.get(ivId) == 0) {
                        iv.setImageResource(drawableId[0]);
                        mSelectValueMap.put(ivId, 1);
                    } else {
                        iv.setImageResource(drawableId[1]);
                        mSelectValueMap.put(ivId, 0);
                    }
                }
            }
            else if(ivId == R.id.iv_is_price3 || ivId == R.id.iv_is_brand3){
                if(isCheck(ivTag3)==0){
                    iv.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    Toast.makeText(UploadCheckShopDataActivity.this, "请先勾选有价签", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (mSelectValueMap.get(ivId) == 0) {
                        iv.setImageResource(drawableId[0]);
                        mSelectValueMap.put(ivId, 1);
                    } else {
                        iv.setImageResource(drawableId[1]);
                        mSelectValueMap.put(ivId, 0);
                    }
                }
            }
            else if(ivId == R.id.iv_is_tag1){
                if(isCheck(ivTag1)==0){
                    iv.setImageResource(drawableId[0]);
                    mSelectValueMap.put(ivId, 1);
                }
                else{
                    iv.setImageResource(drawableId[1]);
                    ivPrice1.setImageResource(drawableId[1]);
                    ivBrand1.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    mSelectValueMap.put(ivPrice1.getId(), 0);
                    mSelectValueMap.put(ivBrand1.getId(), 0);
                }
            }
            else if(ivId == R.id.iv_is_tag2){
                if(isCheck(ivTag2)==0){
                    iv.setImageResource(drawableId[0]);
                    mSelectValueMap.put(ivId, 1);
                }
                else{
                    iv.setImageResource(drawableId[1]);
                    ivPrice2.setImageResource(drawableId[1]);
                    ivBrand2.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    mSelectValueMap.put(ivPrice2.getId(), 0);
                    mSelectValueMap.put(ivBrand2.getId(), 0);
                }
            }
            else if(ivId == R.id.iv_is_tag3){
                if(isCheck(ivTag3)==0){
                    iv.setImageResource(drawableId[0]);
                    mSelectValueMap.put(ivId, 1);
                }
                else{
                    iv.setImageResource(drawableId[1]);
                    ivPrice3.setImageResource(drawableId[1]);
                    ivBrand3.setImageResource(drawableId[1]);
                    mSelectValueMap.put(ivId, 0);
                    mSelectValueMap.put(ivPrice3.getId(), 0);
                    mSelectValueMap.put(ivBrand3.getId(), 0);
                }
            }
        }
    };
    
    /**
     * Toggles a rectification item and shows or hides its note field to match.
     */
    private View.OnClickListener rectificationSelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ImageView iv = (ImageView)v;
            if (!mSelectValueMap.containsKey(v.getId())) {
                mSelectValueMap.put(iv.getId(), 0);
            }
            boolean bSelect = false;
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
            default:
                break;
            }            
        }
    };

    /**
     * When hiding, the field is disabled before its text is cleared, so FeedbackTextWatcher
     * ignores the clearing and shows no toast.
     */
    private void showEditText(EditText editText, boolean visible)
    {
        if(visible){
            editText.setVisibility(View.VISIBLE);
            editText.setEnabled(true);
        }
        else{
            editText.setVisibility(View.INVISIBLE);
            editText.setEnabled(false);
            editText.setText("");
        }
    }

    /**
     * Builds three rows of [display, position, focus] flags from mSelectValueMap, e.g.
     * "[[1,1,0],[0,0,0],[1,0,0]]"; showLastCheckInfo reads the same shape back when bLocalData is
     * true.
     */
    private String getDisplayExecution()
    {
        JSONArray array = new JSONArray();
        JSONArray mainArray = new JSONArray();
        JSONArray fridgeArray = new JSONArray();
        JSONArray displayArray = new JSONArray();
        mainArray.put(isCheck(ivDispaly1));
        mainArray.put(isCheck(ivPos1));
        mainArray.put(isCheck(ivFocus1));
        fridgeArray.put(isCheck(ivDispaly2));
        fridgeArray.put(isCheck(ivPos2));
        fridgeArray.put(isCheck(ivFocus2));
        displayArray.put(isCheck(ivDispaly3));
        displayArray.put(isCheck(ivPos3));
        displayArray.put(isCheck(ivFocus3));
        array.put(mainArray);
        array.put(fridgeArray);
        array.put(displayArray);
        return array.toString();
    }
    
    /**
     * Builds three rows, but only the first row is added to the result, giving a single inner
     * array such as "[[1,1,0]]"; showLastCheckInfo reads price flags only when exactly one entry
     * is present, and calcAllScore scores only row 1.
     */
    private String getPricecom()
    { 
        JSONArray array = new JSONArray();
        JSONArray mainArray = new JSONArray();
        JSONArray fridgeArray = new JSONArray();
        JSONArray displayArray = new JSONArray();
        mainArray.put(isCheck(ivTag1));
        mainArray.put(isCheck(ivPrice1));
        mainArray.put(isCheck(ivBrand1));
        fridgeArray.put(isCheck(ivTag2));
        fridgeArray.put(isCheck(ivPrice2));
        fridgeArray.put(isCheck(ivBrand2));
        displayArray.put(isCheck(ivTag3));
        displayArray.put(isCheck(ivPrice3));
        displayArray.put(isCheck(ivBrand3));
        array.put(mainArray);
        return array.toString();
    }

    /**
     * Returns the stored 0 or 1 for the view, or 0 if the view was never clicked.
     */
    private int isCheck(ImageView iv)
    {
        int value = 0;
        if (mSelectValueMap.containsKey(iv.getId())) {
            value = mSelectValueMap.get(iv.getId());
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Adds five weighted parts, each scored out of 100: SKU 40%, display 30%, price 10%, POSM 5%,
     * freshness 15%. At full marks they total 100, and the result is rounded and capped at 100.
     */
    private String calcAllScore()
    {
        float allScore = 0;
        // SKU counts come from the stored record, written by the SKU watchers or by
        // saveSkuNumValue, not from the edit fields.
        FormYLCheckShop selfCheckInfo = FormYLCheckShopDB.getCheckForm(mSQLiteDatabase, 
                                                        mShopInfo.getShopID(), mVisitTime);
        // When every target is zero there is nothing to miss, so the SKU part gets its full 40.
        if(mTargetForm.getMilkPET()==0 && mTargetForm.getMilkPET15()==0 && mTargetForm.getMilkTP()==0 
                && mTargetForm.getPorridgeCAN()==0 && mTargetForm.getPorridge()==0 
                && mTargetForm.getPorridgeJP()==0 && mTargetForm.getCoffeeCAN()==0 
                && mTargetForm.getCoffeePET()==0){
            allScore = 40;
        }
        else{
            // Each SKU's count is capped at its target before summing, so complete never exceeds
            // allTarget.
            int allTarget = mTargetForm.getMilkPET() + mTargetForm.getMilkPET15() + mTargetForm.getMilkTP() 
                    + mTargetForm.getPorridgeCAN() + mTargetForm.getPorridge() + mTargetForm.getPorridgeJP() 
                    + mTargetForm.getCoffeeCAN() + mTargetForm.getCoffeePET();
            int complete = 0;
            complete += selfCheckInfo.getMilkPET() > mTargetForm.getMilkPET() ? mTargetForm.getMilkPET() : selfCheckInfo.getMilkPET();
            complete += selfCheckInfo.getMilkPET15() > mTargetForm.getMilkPET15() ? mTargetForm.getMilkPET15() : selfCheckInfo.getMilkPET15();
            complete += selfCheckInfo.getMilkTP() > mTargetForm.getMilkTP() ? mTargetForm.getMilkTP() : selfCheckInfo.getMilkTP();
            complete += selfCheckInfo.getPorridgeCAN() > mTargetForm.getPorridgeCAN() ? mTargetForm.getPorridgeCAN() : selfCheckInfo.getPorridgeCAN();
            complete += selfCheckInfo.getPorridge() > mTargetForm.getPorridge() ? mTargetForm.getPorridge() : selfCheckInfo.getPorridge();
            complete += selfCheckInfo.getPorridgeJP() > mTargetForm.getPorridgeJP() ? mTargetForm.getPorridgeJP() : selfCheckInfo.getPorridgeJP();
            complete += selfCheckInfo.getCoffeeCAN() > mTargetForm.getCoffeeCAN() ? mTargetForm.getCoffeeCAN() : selfCheckInfo.getCoffeeCAN();
            complete += selfCheckInfo.getCoffeePET() > mTargetForm.getCoffeePET() ? mTargetForm.getCoffeePET() : selfCheckInfo.getCoffeePET();
            // Integer division runs before the weight: targets totalling 9 with 7 done give 700 /
            // 9 = 77, then 77 * 0.4 = 30.8.
            allScore += (complete * 100 / allTarget)*0.4;
        }
        // Row weights are 20, 10, 5 / 20, 10, 5 / 15, 10, 5, totalling 100; e.g. row 1 fully
        // ticked plus row 3's display gives 50 * 0.3 = 15.
        int completeDisplay = 0;
        completeDisplay += isCheck(ivDispaly1)==1 ? 20 : 0;
        completeDisplay += isCheck(ivPos1)==1 ? 10 : 0;
        completeDisplay += isCheck(ivFocus1)==1 ? 5 : 0;
        completeDisplay += isCheck(ivDispaly2)==1 ? 20 : 0;
        completeDisplay += isCheck(ivPos2)==1 ? 10 : 0;
        completeDisplay += isCheck(ivFocus2)==1 ? 5 : 0;
        completeDisplay += isCheck(ivDispaly3)==1 ? 15 : 0;
        completeDisplay += isCheck(ivPos3)==1 ? 10 : 0;
        completeDisplay += isCheck(ivFocus3)==1 ? 5 : 0;
        allScore += completeDisplay * 0.3;      
        // Only row 1 counts: tag 40, price 30, brand 30.
        int completePrice = 0;
        completePrice += isCheck(ivTag1)==1 ? 40 : 0;
        completePrice += isCheck(ivPrice1)==1 ? 30 : 0;
        completePrice += isCheck(ivBrand1)==1 ? 30 : 0;
        allScore += completePrice * 0.1;
        // Only the POSM brand image scores; a tick there gives 100 * 0.05 = 5.
        int completePosm = 0;
        completePosm += isCheck(ivPOSMBrand)==1 ? 100 : 0;
        allScore += completePosm * 0.05;
        // Per product, neither image ticked earns full marks (40, 30, 30); only the tree image
        // ticked earns half (20, 15, 15); the near-expiry image ticked earns 0.
        int completeFresh = 0;
        if(isCheck(ivMilkAdvent) == 0 && isCheck(ivMilkAdventTree) == 0){
            completeFresh += 40;
        }
        else{
            completeFresh += isCheck(ivMilkAdvent)==0 ? 20 : 0;
        }
        if(isCheck(ivPorridgeAdvent) == 0 && isCheck(ivPorridgeAdventTree) == 0){
            completeFresh += 30;
        }
        else{
            completeFresh += isCheck(ivPorridgeAdvent)==0 ? 15 : 0;
        }
        if(isCheck(ivCoffeeAdvent) == 0 && isCheck(ivCoffeeAdventTree) == 0){
            completeFresh += 30;
        }
        else{
            completeFresh += isCheck(ivCoffeeAdvent)==0 ? 15 : 0;
        }
        allScore +=  completeFresh * 0.15;      
        // Math.round on a float yields an int; e.g. 30.8 + 15 + 10 + 5 + 15 = 75.8 rounds to 76.
        int result = Math.round(allScore);
        if(result>100){
            result = 100;
        }
        return String.valueOf(result);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A visited shop opens read-only and has no display photo record.
        if (mPicSumDisplay == null) return;
        // Runs again whenever the user returns from the photo screen, so the count label stays
        // current.
        int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumDisplay);
        mTvDisplay.setText("*店内陈列拍照("+photoNum+") (至少拍一张)");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mSelectValueMap = null;
    }

    /**
     * 初始化各类拍照信息
     */
    private void initPictureData()
    {
        // Four descriptors that differ only in photo type; each carries the shop ID as eventFlag,
        // check type as objId, visit time as otherFlag and the CHECK_SHOP visit type, which
        // endCheckListener uses to count photos.
        mPicSumMentou = new PicSumInfo();
        mPicSumDisplay = new PicSumInfo();
        mPicSumAssetCode = new PicSumInfo();
        mPicSumAssetDisplay = new PicSumInfo();
        mPicSumDisplay.setEventFlag(mShopInfo.getShopID());
        mPicSumDisplay.setPicType(PhotoType.JGBF_CLPZ.ordinal());
        mPicSumDisplay.setObjId(mCheckType);
        mPicSumDisplay.setOtherFlag(mVisitTime);
        mPicSumDisplay.setVisitType(Config.VisitType.CHECK_SHOP.ordinal());
        mPicSumMentou.setEventFlag(mShopInfo.getShopID());
        mPicSumMentou.setPicType(PhotoType.JGBF_HWGG.ordinal());
        mPicSumMentou.setObjId(mCheckType);
        mPicSumMentou.setOtherFlag(mVisitTime);
        mPicSumMentou.setVisitType(Config.VisitType.CHECK_SHOP.ordinal());
        mPicSumAssetCode.setEventFlag(mShopInfo.getShopID());
        mPicSumAssetCode.setPicType(PhotoType.ASSET_CODE.ordinal());
        mPicSumAssetCode.setObjId(mCheckType);
        mPicSumAssetCode.setOtherFlag(mVisitTime);
        mPicSumAssetCode.setVisitType(Config.VisitType.CHECK_SHOP.ordinal());
        mPicSumAssetDisplay.setEventFlag(mShopInfo.getShopID());
        mPicSumAssetDisplay.setPicType(PhotoType.ASSET_DISPLAY.ordinal());
        mPicSumAssetDisplay.setObjId(mCheckType);
        mPicSumAssetDisplay.setOtherFlag(mVisitTime);
        mPicSumAssetDisplay.setVisitType(Config.VisitType.CHECK_SHOP.ordinal());
    }
    
    /**
     * Starts the visit and creates the check record. A JSONException while setting start data is
     * printed and ignored, and mVisitTime is still read from the visit info afterwards.
     */
    private void initCheckVisitData(){
        WorklogManage.saveWorklog(3, 
                                  mShopInfo.getShopID(), "开始协查访" + Global.G.getVisitType(), 
                                  0);
        crmApplication.getVisitInfo().visitType = Global.G.getVisitType().ordinal();
        try
        {
            BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, mShopInfo.getShopID(), 
                                                crmApplication.getVisitInfo().visitType, 
                                                crmApplication.getVisitInfo());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mVisitTime = crmApplication.getVisitInfo().getStartTime();
        FormYLCheckShop form = new FormYLCheckShop();
        form.setShopID(mShopInfo.getShopID());
        form.setCheckType(mCheckType);
        form.setEnterTime(mVisitTime);
        // Creates the record keyed by shop ID and mVisitTime that the later per-field saves and
        // deleteCheckData address.
        FormYLCheckShopDB.savaEnterShopData(mSQLiteDatabase, form);
    }
    
    /**
     * Sets the title, the left button, and the bottom button that ends the check or shows the
     * score.
     */
    private void initTitleBar(){   
        TextView titleName = (TextView)findViewById(R.id.commontitle_textview);
        titleName.setText("查访评分");
        
        Button btnReturn = (Button)findViewById(R.id.common_btn_left);
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener(){

            @Override
            public void onNewClick(View v)
            {
                // The left button mirrors the back key: a visited shop just closes, a fresh check
                // asks before deleting its data.
                if(mShopInfo.getIsVisited() == 1){
                    finish();
                }
                else{
                    String text = "未完成的评分会被清空，是否返回？";
                    new DialogView(UploadCheckShopDataActivity.this, new DialogView.ConfirmListener(){

                        @Override
                        public void onConfirm()
                        {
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
        if(mCheckType == 4){
            btnStr = "结束协访";
        }
        // mTotalScore is still "" here, so a visited shop shows a blank score until
        // showLastCheckInfo sets it from the loaded record.
        if(mShopInfo.getIsVisited() == 1){
            btnStr = "评分:"+mTotalScore+"分";
        }
        mBtnEndCheck.setText(btnStr);
        mBtnEndCheck.setOnClickListener(endCheckListener);
    }
    
    /**
     * 查询上次查访信息
     */
    private void queryCheckShopInfo(){
        // Offline, nothing is loaded: the warning shows and the screen stays with the empty
        // read-only views.
        if(!Global.G.getIsWebLogin()){
            new ShowWarningDialog().openAlertWin(this, "当前为离线登录状态，无法查询", false);
            return;
        }
        // The handler is created on the calling thread, so its replies run there; the query gets
        // the URL and the shop ID as text parameters.
        if(!mRunning){
            mRunning = true;
            mHandler =  new CheckShopHandler();
            mProgressDialog = ProgressDialog.show(this, "请等待", "正在加载数据...");
            mProgressDialog.setCancelable(true);
            // Cancelling the progress dialog clears the running flag and cancels the task, which
            // allows a later query.
            mProgressDialog.setOnCancelListener(
               new DialogInterface.OnCancelListener() {
                   @Override
                   public void onCancel(DialogInterface dialog) {
                       if (mProgressDialog != null) {
                           mRunning = false;
                           if(mCheckShopInfoQueryAsyncTask!=null){
                               mCheckShopInfoQueryAsyncTask.cancel(true);
                           }
                       }
                   }
            });
            mCheckShopInfoQueryAsyncTask = new CheckShopInfoQueryAsyncTask(this, mHandler);
            mCheckShopInfoQueryAsyncTask.execute(new String[]{Global.G.getJsonUrl(), 
                                                String.valueOf(mShopInfo.getShopID())});
        }
    }

    private class CheckShopHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The flag is cleared and the dialog closed before the reply is inspected, whatever it
            // holds.
            mRunning = false;
            mProgressDialog.dismiss();
            FormCheckShopInfoList checkInfoList = (FormCheckShopInfoList)msg.obj;
            // A null reply or an empty form list shows the failure warning; only the first form is
            // used otherwise.
            if(checkInfoList == null || checkInfoList.getForm().size()==0){
                new ShowWarningDialog().openAlertWin(UploadCheckShopDataActivity.this, "获取查访数据失败，请稍候重试", false);
            }
            else{
                mLastCheckInfo = checkInfoList.getForm().get(0);
                mVisitTime = mLastCheckInfo.getEnterTime();
            }
            // Runs even after a failure, so the views are still locked; with mLastCheckInfo null
            // it fills nothing.
            showLastCheckInfo();
        }
    }   

    /**
     * Locks every input first, then fills from mLastCheckInfo when present. It runs twice on the
     * server path: once from onCreate with no record and again from CheckShopHandler.
     */
    private void showLastCheckInfo()
    {
        editPetPeanut450.setEnabled(false);
        editPetPeanut450.setFocusable(false);
        editPetPeanut15.setEnabled(false);
        editPetPeanut15.setFocusable(false);
        editMilkTP.setEnabled(false);
        editMilkTP.setFocusable(false);
        editPorridge.setEnabled(false);
        editPorridge.setFocusable(false);
        editPorridgeCAN.setEnabled(false);
        editPorridgeCAN.setFocusable(false);
        editPorridgeJP.setEnabled(false);
        editPorridgeJP.setFocusable(false);
        editCoffeePET.setEnabled(false);
        editCoffeePET.setFocusable(false);
        editCoffeeCAN.setEnabled(false);
        editCoffeeCAN.setFocusable(false);

        mSelectChannelLayout.setClickable(false);
        ivDispaly1.setClickable(false);
        ivDispaly2.setClickable(false);
        ivDispaly3.setClickable(false);

        ivPos1.setClickable(false);
        ivPos2.setClickable(false);
        ivPos3.setClickable(false);

        ivFocus1.setClickable(false);
        ivFocus2.setClickable(false);
        ivFocus3.setClickable(false);

        ivTag1.setClickable(false);
        ivTag2.setClickable(false);
        ivTag3.setClickable(false);

        ivPrice1.setClickable(false);
        ivPrice2.setClickable(false);
        ivPrice3.setClickable(false);

        ivBrand1.setClickable(false);
        ivBrand2.setClickable(false);
        ivBrand3.setClickable(false);

        ivPOSMBrand.setClickable(false);
        ivPOSMPrice.setClickable(false);

        ivMilkAdvent.setClickable(false);
        ivPorridgeAdvent.setClickable(false);
        ivCoffeeAdvent.setClickable(false);
        ivMilkAdventTree.setClickable(false);
        ivPorridgeAdventTree.setClickable(false);
        ivCoffeeAdventTree.setClickable(false);
        
        mentouTakephoto.setVisibility(View.GONE);
        displayTakephoto.setVisibility(View.GONE);
        mAssetCodeTakephoto.setVisibility(View.GONE);
        mAssetDisplayTakephoto.setVisibility(View.GONE);
        mPropertycodeLayout.setVisibility(View.GONE);
        mPropertycodeLine.setVisibility(View.GONE);
        
        mEditDistribution.setEnabled(false);
        mEditDistribution.setFocusable(false);
        mEditDisplay.setEnabled(false);
        mEditDisplay.setFocusable(false);
        mEditPirce.setEnabled(false);
        mEditPirce.setFocusable(false);
        mEditPosm.setEnabled(false);
        mEditPosm.setFocusable(false);
        mEditFresh.setEnabled(false);
        mEditFresh.setFocusable(false);
        mEditOther.setEnabled(false);
        mEditOther.setFocusable(false);
        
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
        findViewById(R.id.channel_line).setVisibility(View.GONE);
        // Stored flags only change the drawables; mSelectValueMap stays empty for a visited shop.
        if(mLastCheckInfo!=null)
        {
            mTotalScore = mLastCheckInfo.getScore();
            String btnStr = "评分:"+mTotalScore+"分";
            mBtnEndCheck.setText(btnStr);

            editPetPeanut450.setText(String.valueOf(mLastCheckInfo.getMilkPET()));
            editPetPeanut15.setText(String.valueOf(mLastCheckInfo.getMilkPET15()));
            editMilkTP.setText(String.valueOf(mLastCheckInfo.getMilkTP()));
            editPorridge.setText(String.valueOf(mLastCheckInfo.getPorridge()));
            editPorridgeCAN.setText(String.valueOf(mLastCheckInfo.getPorridgeCAN()));
            editPorridgeJP.setText(String.valueOf(mLastCheckInfo.getPorridgeJP()));
            editCoffeeCAN.setText(String.valueOf(mLastCheckInfo.getCoffeeCAN()));
            editCoffeePET.setText(String.valueOf(mLastCheckInfo.getCoffeePET()));

            if (mLastCheckInfo.getPosmBrandCom() == 1) {
                ivPOSMBrand.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getPosmPriceCom() == 1) {
                ivPOSMPrice.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getMilkAge() == 1) {
                ivMilkAdvent.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getPorridgeAge() == 1) {
                ivPorridgeAdvent.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getCoffeeAge() == 1) {
                ivCoffeeAdvent.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getMilkAgeT() == 1) {
                ivMilkAdventTree.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getPorridgeAgeT() == 1) {
                ivPorridgeAdventTree.setImageResource(drawableId[0]);
            }
            if (mLastCheckInfo.getCoffeeAgeT() == 1) {
                ivCoffeeAdventTree.setImageResource(drawableId[0]);
            }
            // Reverses saveFeedbackValue's "index&text|" format; an entry is used only when it
            // splits into exactly two parts, and its index picks the item.
            if(!TextUtils.isEmpty(mLastCheckInfo.getRequire())){
                String[] feedbackArr = GpsUtils.stringToArray(mLastCheckInfo.getRequire(), "\\|");
                for(String value : feedbackArr){
                    String[] resultArr = GpsUtils.stringToArray(value, "&");
                    if(resultArr!=null && resultArr.length == 2){
                        int index = GpsUtils.strToInt(resultArr[0]);
                        String result = resultArr[1];
                        if(index == 0){
                            mIvDistribution.setImageResource(drawableId[0]);
                            mEditDistribution.setText(result);
                            mEditDistribution.setVisibility(View.VISIBLE);
                        }
                        if(index == 1){
                            mIvDisplay.setImageResource(drawableId[0]);
                            mEditDisplay.setText(result);
                            mEditDisplay.setVisibility(View.VISIBLE);
                        }
                        if(index == 2){
                            mIvPirce.setImageResource(drawableId[0]);
                            mEditPirce.setText(result);
                            mEditPirce.setVisibility(View.VISIBLE);
                        }
                        if(index == 3){
                            mIvPosm.setImageResource(drawableId[0]);
                            mEditPosm.setText(result);
                            mEditPosm.setVisibility(View.VISIBLE);
                        }
                        if(index == 4){
                            mIvFresh.setImageResource(drawableId[0]);
                            mEditFresh.setText(result);
                            mEditFresh.setVisibility(View.VISIBLE);
                        }
                        if(index == 5){
                            mIvOther.setImageResource(drawableId[0]);
                            mEditOther.setText(result);
                            mEditOther.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            
            String[] displayArr;
            String[] obj1;
            String[] obj2;
            String[] obj3;
            String[] priceArr;
            String[] priceObj1;
            // Local records hold getDisplayExecution's JSON; server records use "|" between rows
            // and "&" between flags, e.g. "1&1&0|0&0&0|1&0&0".
            if(bLocalData){
                displayArr = GpsUtils.getStringArray4Json(mLastCheckInfo.getDisplayExecution());
            }
            else{
                displayArr = GpsUtils.stringToArray(mLastCheckInfo.getDisplayExecution(), "\\|");
            }
            // Needs exactly three rows, each read as three flags where "1" means ticked; price
            // flags are read only inside this branch.
            if(displayArr!=null && displayArr.length==3){
                if(bLocalData){
                    obj1 = GpsUtils.getStringArray4Json(displayArr[0]);
                }
                else{
                    obj1 = GpsUtils.stringToArray(displayArr[0], "&");
                }
                if (obj1[0].equals("1")) {
                    ivDispaly1.setImageResource(drawableId[0]);
                }
                if (obj1[1].equals("1")) {
                    ivPos1.setImageResource(drawableId[0]);
                }
                if (obj1[2].equals("1")) {
                    ivFocus1.setImageResource(drawableId[0]);
                }
                if(bLocalData){
                    obj2 = GpsUtils.getStringArray4Json(displayArr[1]);
                }
                else{
                    obj2 = GpsUtils.stringToArray(displayArr[1], "&");
                }
                if (obj2[0].equals("1")) {
                    ivDispaly2.setImageResource(drawableId[0]);
                }
                if (obj2[1].equals("1")) {
                    ivPos2.setImageResource(drawableId[0]);
                }
                if (obj2[2].equals("1")) {
                    ivFocus2.setImageResource(drawableId[0]);
                }
                if(bLocalData){
                    obj3 = GpsUtils.getStringArray4Json(displayArr[2]);
                }
                else{
                    obj3 = GpsUtils.stringToArray(displayArr[2], "&");
                }
                if (obj3[0].equals("1")) {
                    ivDispaly3.setImageResource(drawableId[0]);
                }
                if (obj3[1].equals("1")) {
                    ivPos3.setImageResource(drawableId[0]);
                }
                if (obj3[2].equals("1")) {
                    ivFocus3.setImageResource(drawableId[0]);
                }
                if(bLocalData){
                    priceArr = GpsUtils.getStringArray4Json(mLastCheckInfo.getPriceCom());
                }
                else{
                    priceArr = GpsUtils.stringToArray(mLastCheckInfo.getPriceCom(), "\\|");
                }
                // Exactly one price row is expected, matching what getPricecom stores.
                if (priceArr != null && priceArr.length == 1) {
                    if(bLocalData){
                        priceObj1 = GpsUtils.getStringArray4Json(priceArr[0]);
                    }
                    else{
                        priceObj1 = GpsUtils.stringToArray(priceArr[0], "&");
                    }
                    if (priceObj1[0].equals("1")) {
                        ivTag1.setImageResource(drawableId[0]);
                    }
                    if (priceObj1[1].equals("1")) {
                        ivPrice1.setImageResource(drawableId[0]);
                    }
                    if (priceObj1[2].equals("1")) {
                        ivBrand1.setImageResource(drawableId[0]);
                    }
                }
            }
            // Recomputed here because on the server path the record arrives after initView already
            // set this view.
            View priceView = findViewById(R.id.price_collect_hint);
            if(mLastCheckInfo==null || ( mLastCheckInfo!=null 
                    && mLastCheckInfo.getCollectedPriceList().size()==0)){
                priceView.setVisibility(View.GONE);
            }
            else{
                priceView.setVisibility(View.VISIBLE);
            }
            if(mLastCheckInfo!=null){
                //保存协助陈列工具相关的数据
                int isDisplayTool = mLastCheckInfo.getIsDisplayTool();
                if(isDisplayTool == 0){
                    HelpDisplayToolBean mHelp = new HelpDisplayToolBean();
                    mHelp.setId(0);
                    mHelp.setName("");
                    mHelp.setNums(0);
                    mHelp.setIsDisplayTool(isDisplayTool);
                    HelpDisplayToolDb.saveDisplayToolData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, mHelp);
                }
                else if(isDisplayTool == 1 && mLastCheckInfo.getDisplayToolInfo()!=null){
                    String[] displayTool = GpsUtils.stringToArray(mLastCheckInfo.getDisplayToolInfo(), "\\|");
                    if(displayTool !=null && displayTool.length>0){
                        for(int i = 0; i<displayTool.length ;i++){
                            HelpDisplayToolBean bean = new HelpDisplayToolBean();
                            String item = displayTool[i];
                            String[] display = GpsUtils.stringToArray(item, "&");
                            if(display !=null &&  display.length>1){
                                bean.setId(Integer.valueOf(display[0]));
                                bean.setNums(Integer.valueOf(display[1]));
                                bean.setIsDisplayTool(isDisplayTool);
                                HelpDisplayToolDb.saveDisplayToolData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, bean);
                            }
                        }
                    }
                }
                List<HelpDisplayToolBean> displayList = HelpDisplayToolDb.getDisplayToolRecord(mSQLiteDatabase, mVisitTime, mShopInfo.getShopID());
                if(displayList!=null && displayList.size()>0){
                    mHelpLayout.setVisibility(View.VISIBLE);
                    mHelpLine.setVisibility(View.VISIBLE);
                }
                else{
                	mHelpLayout.setVisibility(View.GONE);
                    mHelpLine.setVisibility(View.GONE);
                }
                
            }
            if(mLastCheckInfo!=null){
            	//清空
                mFeeExcuteList.clear();
                
                //先获取本地的费用执行情况
                List<FeeExcuteBean> list = FeeExcuteDb
                .getFeeExcuteRecord(mSQLiteDatabase, GpsUtils.getDate(), mShopInfo.getShopID());
                if(list==null||list.size()<=0){
                	//本地没有的话，取回来的数据
                    String[] feeExcute = GpsUtils.stringToArray(mLastCheckInfo.getPolicyListInfo(), "\\|");
                    if(feeExcute !=null && feeExcute.length>0){
                        for(int i = 0; i<feeExcute.length ;i++){
                            FeeExcuteBean bean = new FeeExcuteBean();
                            String item = feeExcute[i];
                            String[] fee = GpsUtils.stringToArray(item, "&");
                            if(fee !=null &&  fee.length>2){
                                bean.setPolicyId(Integer.valueOf(fee[0]));
                                bean.setPolicyCode(fee[1]);
                                bean.setSelectValue(Integer.valueOf(fee[2]));
                                FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase, mShopInfo.getShopID(), GpsUtils.getDateTime(), bean);
                                mFeeExcuteList.add(bean);
                            }
                        }
                    }
                    mFeeExcuteAdapter.notifyDataSetChanged();
                }else{
                	mFeeExcuteList.addAll(list);
                	mFeeExcuteAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    
    private void showPropertyCode()
    {
        // Only for a fresh check of a shop with property. Entries are "code&deposit" separated by
        // "|"; two entries give numbered lines "1.…" and "2.…", while a single one is shown
        // without a number.
        if(mShopInfo.getPropertyCount()!=0 && mShopInfo.getIsVisited() != 1){
            String mMsgHint = "";
            String[] propertyArr = GpsUtils.stringToArray(mShopInfo.getPropertyCode(), "\\|");
            if (propertyArr != null) {
                for (int i = 0; i < propertyArr.length; i++) {
                    String[] item = GpsUtils.stringToArray(propertyArr[i], "&");
                    if (item != null) {
                        if(propertyArr.length>1){
                            mMsgHint += (i + 1) + ".资产条码为：" + item[0] + "\n  押金为：" + item[1] + "元 \n";
                        }
                        else{
                            mMsgHint = "资产条码为：" + item[0] + "\n押金为：" + item[1] + "元\n";
                        }
                    }
                }
                mMsgHint += "\n如有错误，请及时联系当区渠道专员处理";
                DialogView dialog = new DialogView(this, new DialogView.MiddleListener(){

                    @Override
                    public void onConfirm()
                    {
                    }
                    
                }, mMsgHint);
                dialog.show();
                dialog.setMiddleBtnText("关闭");
                dialog.setTitleName("烦请确认");
            }
        }
    }
    
    /**
     * Checks ticked items in saveFeedbackValue's order and stops at the first whose note is under
     * three characters, after that item's own toast.
     */
    private boolean checkFeedback(){
        boolean bResult = true;
        if(isCheck(mIvDistribution)==1){
            String value = mEditDistribution.getText().toString();
            bResult = feedbackToast(value, "请填写整改要求'分销'内容，字数不得少于三个文字");
            if(!bResult){
                return bResult;
            }
        }
        if(isCheck(mIvDisplay)==1){
            String value = mEditDisplay.getText().toString();
            bResult = feedbackToast(value, "请填写整改要求'陈列'内容，字数不得少于三个文字");
            if(!bResult){
                return bResult;
            }
        }
        if(isCheck(mIvPirce)==1){
            String value = mEditPirce.getText().toString();
            bResult = feedbackToast(value, "请填写整改要求'价格'内容，字数不得少于三个文字");
            if(!bResult){
                return bResult;
            }
        }        
        if(isCheck(mIvPosm)==1){
            String value = mEditPosm.getText().toString();
            bResult = feedbackToast(value, "请填写整改要求'POSM'内容，字数不得少于三个文字");
            if(!bResult){
                return bResult;
            }
        }
        if(isCheck(mIvFresh)==1){
            String value = mEditFresh.getText().toString();
            bResult = feedbackToast(value, "请填写整改要求'新鲜度'内容，字数不得少于三个文字");
            if(!bResult){
                return bResult;
            }
        }
        if(isCheck(mIvOther)==1){
            String value = mEditOther.getText().toString();
            bResult = feedbackToast(value, "请填写整改要求'其他'内容，字数不得少于三个文字");
        }
        return bResult;
    }
    
    /**
     * Returns false and shows the toast for null, empty or under-three-character text;
     * String.length counts UTF-16 units, so each Chinese character counts as one.
     */
    private boolean feedbackToast(String value, String toast){
        boolean bResult = true;
        if(TextUtils.isEmpty(toast)){
            toast = "请不要吝啬您的指导，描述详尽更利于业务改善";
        }
        if(TextUtils.isEmpty(value) || value.length()<3){
            Toast.makeText(UploadCheckShopDataActivity.this, 
                    toast, Toast.LENGTH_SHORT).show();
            bResult = false;
        }
        return bResult;
    }
    
    /**
     * 整改要求是否都未勾选
     * @return
     */
    private boolean checkFeedbackIsEmpty(){
        // True only when none of the six rectification images is ticked in the map.
        boolean isEmpty = false;
        if(isCheck(mIvDistribution)==0 && isCheck(mIvDisplay)==0 && isCheck(mIvPirce)==0 
                && isCheck(mIvPosm)==0 && isCheck(mIvFresh)==0 && isCheck(mIvOther)==0){
            isEmpty = true;
        }
        return isEmpty;
    }
    
    /**
     * 保存资产数据
     */
    private void saveAssetData(){
        // Stores isasset as 1 when the shop has property, and isdisplay as 0 only when both the
        // policy list and the channel plan are empty.
        int asset = 0;
        if(mShopInfo.getPropertyCount()>0){
            asset = 1;
        }
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "isasset", asset);
        int display = 1;
        if(TextUtils.isEmpty(mShopInfo.getPolicyList()) && TextUtils.isEmpty(mShopInfo.getChannelPlan())){
            display  = 0;
        }
        FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime, 
                                            "isdisplay", display);
    }

    /**
     * 保存SKU数量
     */
	private void saveSkuNumValue(String[] skuArr) {
		// Writes the copied order counts in the record's column order; entry 3 goes to porridgecan
		// and entry 4 to porridge, matching the fields filled in initView.
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "milkpet", skuArr[0]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "milkpetfiteen", skuArr[1]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "milktp", skuArr[2]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "porridgecan", skuArr[3]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "porridge", skuArr[4]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "porridgejp", skuArr[5]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "coffeepet", skuArr[6]);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopInfo
				.getShopID(), mVisitTime, "coffeecan", skuArr[7]);
	}
}
