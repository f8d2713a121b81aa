/*
 * Runs the item-by-item scoring screen of a promotion check at one shop. The shop comes in the
 * launching intent; its isVisited flag picks one of two modes. In the unscored mode, the user
 * takes a shop-front photo and five activity photo types, enters a promoter count and picks one of
 * three options for each of eight criteria. The end-check button then validates all of this, saves
 * a pipe-joined score string, confirms the total and closes the visit. In the scored mode, the
 * earlier result is read from the local database, or fetched from the server when none is stored,
 * and shown read-only. The visit start time keys the photos and score rows, so saving, counting
 * and deleting all stay in step.
 */
package com.zenvotec.crm.promotionCheck.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.promotionCheck.async.PromotionCheckShopInfoQueryAsyncTask;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;
import com.zenvotec.crm.promotionCheck.bean.ScoreStepBean;
import com.zenvotec.crm.promotionCheck.db.PromotionStepDataDb;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.customView.NoScorllListView;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description:逐项打分
 */
public class PromotionCheckShopStepActivity extends Activity {

    /**
     * Photo type codes. The shop-front code is set on mPicSumMentou; the other five are counted
     * and deleted by type for the activity-site photos.
     */
    public static final int PROMOTIONCHECK_MENTOU = 600;// 门头照片标识
    public static final int PROMOTIONCHECK_ALL = 601;// 全景照片标识
    public static final int PROMOTIONCHECK_TRY_DRINK = 602;// 试饮照片标识
    public static final int PROMOTIONCHECK_BUY = 603;// 购买照片标识
    public static final int PROMOTIONCHECK_INTERACTIV = 604;// 互动照片标识
    public static final int PROMOTIONCHECK_MOOD = 605;// 人气照片标识

    private CrmApplication crmApplication;
    private Button mBtnEndCheck;
    private ScoreAdapter mScoreAdapter;
    /**
     * Visit start time, read in initData. It is the shared key for the photos and score rows that
     * this screen counts, saves and deletes.
     */
    private String mVisitTime;
    private Dialog mProgressDialog;// 加载等待对话框
    private Handler mHandler;// 往主线程发送消息
    /**
     * Kept so that cancelling the progress dialog can cancel the running server query.
     */
    private PromotionCheckShopInfoQueryAsyncTask mCheckShopInfoQueryAsyncTask;
    private SQLiteDatabase mSQLiteDatabase = null;

    private EditText mEtPromotionNums;// 促销员数量
    private NoScorllListView mLvScore;// 逐项打分内容
    private RelativeLayout mLayoutMentou;
    private RelativeLayout mLayoutActivity;
    private TextView mLayoutMentouLine;
    private TextView mLayoutActivityLine;
    private PicSumInfo mPicSumMentou;// 门头照片
    private PicSumInfo mPicSumActivity;// 活动现场照片
    /**
     * A getIsVisited() value of 1 means the shop was already scored; every branch on that value
     * switches the screen to read-only.
     */
    private PromotionActivityForm mShopInfo;// 当前巡检门店
    /**
     * Holds one row per criterion, in title order. Item ids run 0 to 6 and then 8, because the
     * last row skips 7.
     */
    private List<ScoreStepBean> mData = new ArrayList<ScoreStepBean>();
    /**
     * Filled either from the local database in getLastData or from the server reply in
     * CheckShopHandler. It stays null if neither supplies a record.
     */
    private PromotionActivityForm mLastCheckInfo;// 上次巡检信息
    /**
     * Set only by saveData, as the sum of the row scores; the end-check button reads it
     * afterwards.
     */
    private int mTotalScore;// 总分

    // 评分标准
    private String[] mTitleArr = {"现成布建", "促销形象", "促销员主动性", "冷暖试饮", "产品陈列", "场地人气",
            "渠道选择", "活动时间段"};

    /**
     * Each option array gives the three labels of one criterion. Index 0, 1 and 2 match selectId
     * 0, 1 and 2 and the three radio buttons.
     */
    private String[] mReadyMade = {"干净整洁", "一般", "比较差"};
    private String[] mPromotionFigure = {"有且整齐", "有，穿戴不整齐", "无"};
    private String[] mPromotionActivity = {"积极主动", "一般", "偷懒"};
    private String[] mTryDrink = {"有且达到要求", "有，温度达不到要求", "无"};
    private String[] mProductDisplay = {"符合SOP标准", "一般", "不符"};
    private String[] mPlaceHot = {"高", "一般", "差"};
    private String[] mChannelSelect = {"目标消费者集中的渠道", "目标消费者零散的渠道", "目标消费者少的渠道"};
    private String[] mActivityDate = {"覆盖人流高峰期", "覆盖一般", "无覆盖"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_check_shop_step);
        crmApplication = (CrmApplication)getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // Order matters here. initData sets mVisitTime, which initPictureData copies into both
        // photo descriptors. initView runs last because it builds the adapter over mData and may
        // call showLastData, which needs the views.
        initData();
        initPictureData();
        initView();
    }

    private void initData() {
        // Every later method dereferences this extra, so the launching intent must supply it.
        mShopInfo = (PromotionActivityForm)getIntent().getSerializableExtra("PromotionActivityForm");
        //clear score
        PrefsSys.setPromotionCheckCheckTotalScore("");
        // The visit type must be set before setStartVisitData, which receives it as an argument.
        crmApplication.getVisitInfo().visitType = Config.VisitType.PROMOTION_CHECK.ordinal();
        try {
            BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, mShopInfo.getShopID(),
                    crmApplication.getVisitInfo().visitType, crmApplication.getVisitInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If setStartVisitData throws, the stack trace is printed and the start time is read from
        // whatever the visit info then holds.
        mVisitTime = crmApplication.getVisitInfo().getStartTime();

        for (int i = 0; i < mTitleArr.length; i++) {
            ScoreStepBean score = new ScoreStepBean();
            score.setTitle(mTitleArr[i]);
            // The loop index i becomes the item id, except for the last title. For example, i = 7
            // gives item id 8, so that row hits case 8 below and in calScore.
            if (i == mTitleArr.length - 1) {
                score.setItemId(i + 1);
            } else {
                score.setItemId(i);
            }
            // A selectId of 3 is the "not chosen" sentinel. The end-check listener rejects it, and
            // the adapter leaves a row with it unchecked.
            score.setSelectId(3);// 默认是不选状态，区分是否已选，2是第3个

            // The item id, not the loop index, picks the option labels. An id without a case, of
            // which the loop makes none, would leave the labels unset.
            switch (score.getItemId()) {
            case 0:
                score.setOne(mReadyMade[0]);
                score.setTwo(mReadyMade[1]);
                score.setThree(mReadyMade[2]);
                break;
            case 1:
                score.setOne(mPromotionFigure[0]);
                score.setTwo(mPromotionFigure[1]);
                score.setThree(mPromotionFigure[2]);
                break;
            case 2:
                score.setOne(mPromotionActivity[0]);
                score.setTwo(mPromotionActivity[1]);
                score.setThree(mPromotionActivity[2]);
                break;
            case 3:
                score.setOne(mTryDrink[0]);
                score.setTwo(mTryDrink[1]);
                score.setThree(mTryDrink[2]);
                break;
            case 4:
                score.setOne(mProductDisplay[0]);
                score.setTwo(mProductDisplay[1]);
                score.setThree(mProductDisplay[2]);
                break;
            case 5:
                score.setOne(mPlaceHot[0]);
                score.setTwo(mPlaceHot[1]);
                score.setThree(mPlaceHot[2]);
                break;
            case 6:
                score.setOne(mChannelSelect[0]);
                score.setTwo(mChannelSelect[1]);
                score.setThree(mChannelSelect[2]);
                break;
            case 8:
                score.setOne(mActivityDate[0]);
                score.setTwo(mActivityDate[1]);
                score.setThree(mActivityDate[2]);
                break;
            default:
                break;
            }

            mData.add(score);
        }
    }

    /**
     * Looks for today's stored result for this shop and getCamDetailID() first. The server is
     * queried only when the local lookup returns null or an empty list, and the first stored
     * record wins.
     */
    private void getLastData() {
        // query db
        List<PromotionActivityForm> lst = PromotionStepDataDb.getData(mSQLiteDatabase,
                GpsUtils.getDate(), mShopInfo.getShopID(), mShopInfo.getCamDetailID());
        if (lst == null || (lst != null && lst.size() == 0)) {
            // query svr
            queryCheckShopInfo();
        } else {
            mLastCheckInfo = lst.get(0);
        }
    }

    /**
     * Always locks the promoter count and hides both photo entries and their divider lines. It
     * fills values only when mLastCheckInfo is set, so it is safe to call before the server
     * answers and again from the handler.
     */
    private void showLastData() {
        mEtPromotionNums.setEnabled(false);// 促销员数量不可编辑
        mLayoutMentou.setVisibility(View.GONE);// 门头不可编辑
        mLayoutActivity.setVisibility(View.GONE);// 活动现场不可编辑
        mLayoutMentouLine.setVisibility(View.GONE);// 横线不可见
        mLayoutActivityLine.setVisibility(View.GONE);// 横线不可见

        if (mLastCheckInfo != null) {
            // 展示促销员数量
            int p = mLastCheckInfo.getPromotionNums();
            mEtPromotionNums.setText(String.valueOf(p));
            // 展示上次巡检内容
            String result = mLastCheckInfo.getPerformanceScore();
            // Parses the format written by saveData. For example, "0&1&7|8&2&3" yields pairs (0,1)
            // and (8,2), so row 0 selects option 1 and the row with item id 8 selects option 2.
            // Parts with fewer than two fields are skipped.
            String[] rets = GpsUtils.stringToArray(result, "\\|");
            for (String ret : rets) {
                String[] r = GpsUtils.stringToArray(ret, "&");
                if (r != null && r.length > 1) {
                    for (int i = 0; i < mData.size(); i++) {
                        ScoreStepBean scoreStep = mData.get(i);
                        // The match is by item id rather than list position, because id 7 is
                        // absent and position 7 holds id 8.
                        if (GpsUtils.strToInt(r[0]) == scoreStep.getItemId()) {
                            scoreStep.setSelectId(GpsUtils.strToInt(r[1]));
                            break;
                        }
                    }
                }
            }

            // The adapter re-renders and checks the radio button for each restored selectId.
            mScoreAdapter.notifyDataSetChanged();// 刷新数据，展示
        }
    }

    /**
     * The handler is created here, on the thread running initView, so its messages come back to
     * the UI thread.
     */
    private void queryCheckShopInfo() {
        mHandler = new CheckShopHandler();// 接收主线程发送的消息
        mProgressDialog = ProgressDialog.show(this, "请等待", "正在加载数据...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // A cancelled dialog cancels the task with interruption allowed. The handler then
                // may get no message, and the screen stays read-only and empty.
                if (mProgressDialog != null && mCheckShopInfoQueryAsyncTask != null) {
                    mCheckShopInfoQueryAsyncTask.cancel(true);
                }
            }
        });
        mCheckShopInfoQueryAsyncTask = new PromotionCheckShopInfoQueryAsyncTask(this, mHandler);
        // Passes the JSON service URL and getCamDetailID() as text, the same id getLastData
        // filters on.
        mCheckShopInfoQueryAsyncTask.execute(Global.G.getJsonUrl(), String.valueOf(mShopInfo
                .getCamDetailID()));
    }

    /**
     * Relies on mVisitTime already being set by initData. Both descriptors use the shop id as
     * event flag and the visit time as other flag, the same keys that the photo counts and
     * deletions below use.
     */
    private void initPictureData() {
        // 门头照片
        mPicSumMentou = new PicSumInfo();
        mPicSumMentou.setEventFlag(mShopInfo.getShopID());
        mPicSumMentou.setPicType(PROMOTIONCHECK_MENTOU);
        mPicSumMentou.setOtherFlag(mVisitTime);
        mPicSumMentou.setVisitType(Config.VisitType.PROMOTION_CHECK.ordinal());

        // 活动现场照片
        mPicSumActivity = new PicSumInfo();
        // No pic type is set on this descriptor. The end-check and delete code address the five
        // activity photo types explicitly by their codes.
        mPicSumActivity.setEventFlag(mShopInfo.getShopID());
        mPicSumActivity.setOtherFlag(mVisitTime);
        mPicSumActivity.setVisitType(Config.VisitType.PROMOTION_CHECK.ordinal());
    }

    private void initView() {
        initTitleBar();
        mEtPromotionNums = (EditText)findViewById(R.id.edit_promotion_nums);
        mLvScore = (NoScorllListView)findViewById(R.id.lv_score);
        // The adapter must exist before getLastData/showLastData run at the end of this method,
        // because showLastData calls notifyDataSetChanged on it.
        mScoreAdapter = new ScoreAdapter();
        mLvScore.setAdapter(mScoreAdapter);
        mLayoutMentou = (RelativeLayout)findViewById(R.id.layout_promotion_mentou_photo);
        mLayoutActivity = (RelativeLayout)findViewById(R.id.layout_promotion_activity_photo);
        mLayoutMentouLine = (TextView)findViewById(R.id.mentou_line);
        mLayoutActivityLine = (TextView)findViewById(R.id.activity_line);

        // 点击拍摄门头
        mLayoutMentou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the single-photo screen with mPicSumMentou, so photos taken there carry
                // the shop-front type, this visit time and the shop id.
                Intent intent = new Intent();
                intent.putExtra("Title", "门头拍照/门头合照");
                intent.putExtra("picSum", mPicSumMentou);
                intent.putExtra("isCreateID", true);
                intent.setClass(PromotionCheckShopStepActivity.this, SinglePhotoActivity.class);
                startActivity(intent);
            }
        });
        // 点击拍摄活动现场
        mLayoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The activity-photo screen receives the activity descriptor; the five photo types
                // it produces are checked later by code.
                Intent intent = new Intent();
                intent.putExtra("PicSumActivity", mPicSumActivity);
                intent.setClass(PromotionCheckShopStepActivity.this,
                        PromotionActivityPhotoActivity.class);
                startActivity(intent);
            }
        });

        // 限制促销员数量不能超过5位数
        mEtPromotionNums.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String s = arg0.toString();
                // Keeps at most five characters. The setText call runs this watcher again, but the
                // text is then exactly five long, so it does not recurse further. The cursor is
                // then moved to the end.
                if (s.length() > 5) {
                    mEtPromotionNums.setText(s.substring(0, 5));
                    mEtPromotionNums.setSelection(mEtPromotionNums.getText().length());
                }
            }
        });

        // For a scored shop, getLastData may finish synchronously from the local database or start
        // a server query. In the second case, this first showLastData only locks the views and the
        // handler fills them later.
        if (mShopInfo.getIsVisited() == 1) {
            getLastData();
            showLastData();
        }
    }

    private void initTitleBar() {

        TextView title = (TextView)findViewById(R.id.commontitle_textview);
        title.setText("巡检评分");

        Button btnReturn = (Button)findViewById(R.id.common_btn_left);
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Leaving a scored shop needs no cleanup. Otherwise the user must confirm, and
                // confirming deletes this visit's score rows and photos first.
                if (mShopInfo.getIsVisited() == 1) {
                    finish();
                } else {
                    String msg = "未完成的评分会被清空，是否返回？";
                    new DialogView(PromotionCheckShopStepActivity.this, new DialogView.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteCheckData();
                            finish();
                        }
                    }, msg).show();
                }
            }
        });

        // Hides the right title button and the fourth bottom button; the first bottom button is
        // reused for ending the check.
        findViewById(R.id.common_btn_right).setVisibility(View.GONE);
        findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
        mBtnEndCheck = (Button)findViewById(R.id.bottom_btn1);
        String str = "";
        // A scored shop shows its stored score and a disabled button. The listener below is
        // attached either way and also guards on isVisited itself.
        if (mShopInfo.getIsVisited() == 1) {
            str = "评分：" + mShopInfo.getScore() + "分";
            mBtnEndCheck.setEnabled(false);
        } else {
            str = "结束巡检";
            mBtnEndCheck.setEnabled(true);
        }

        mBtnEndCheck.setText(str);

        mBtnEndCheck.setOnClickListener(endCheckListener);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a warning: shop-front photo,
     * then the five activity photo types, then a non-empty promoter count, then a choice on every
     * row. Only then does it save and ask to confirm.
     */
    private View.OnClickListener endCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Does nothing for a scored shop, even if the click reaches it.
            if (mShopInfo.getIsVisited() != 1) {
                // 验证门头拍照
                int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSumMentou.getPicType(),
                        mVisitTime, mPicSumMentou.getEventFlag());
                // Photos are counted by type, visit time and shop id, so only photos from this
                // visit count.
                if (photoNum == 0) {
                    new ShowWarningDialog().openAlertWin(PromotionCheckShopStepActivity.this,
                            "请执行门头拍照", false);
                } else {
                    // 验证全景
                    int photoNumAll = PhotoUtil.getPhotoNum(mSQLiteDatabase, PROMOTIONCHECK_ALL,
                            mVisitTime, mPicSumActivity.getEventFlag());
                    // 试饮
                    int photoNumTrydrink = PhotoUtil.getPhotoNum(mSQLiteDatabase,
                            PROMOTIONCHECK_TRY_DRINK, mVisitTime, mPicSumActivity.getEventFlag());
                    // 购买
                    int photoNumBuy = PhotoUtil.getPhotoNum(mSQLiteDatabase, PROMOTIONCHECK_BUY,
                            mVisitTime, mPicSumActivity.getEventFlag());
                    // 互动
                    int photoNumInteractiv = PhotoUtil.getPhotoNum(mSQLiteDatabase,
                            PROMOTIONCHECK_INTERACTIV, mVisitTime, mPicSumActivity.getEventFlag());
                    // 人气
                    int photoNumMood = PhotoUtil.getPhotoNum(mSQLiteDatabase, PROMOTIONCHECK_MOOD,
                            mVisitTime, mPicSumActivity.getEventFlag());

                    // All five activity types need at least one photo each. For example, counts
                    // 2,1,1,0,3 fail because the interactive type has none.
                    if (photoNumAll == 0 || photoNumTrydrink == 0 || photoNumBuy == 0
                            || photoNumInteractiv == 0 || photoNumMood == 0) {
                        new ShowWarningDialog().openAlertWin(
                                PromotionCheckShopStepActivity.this,
                                "全景/试饮/购买/互动/人气必须都至少各拍一张照才可结束巡检",
                                false);
                    } else {
                        String promotionNums = mEtPromotionNums.getText().toString();

                        // An empty promoter count is rejected; any other text is converted with
                        // GpsUtils.strToInt when saved.
                        if (TextUtils.isEmpty(promotionNums)) {
                            new ShowWarningDialog().openAlertWin(
                                    PromotionCheckShopStepActivity.this, "请填写促销员数量",
                                    false);
                        } else {
                            // 逐项评分有一项没有选择，提示
                            if (mData != null && mData.size() > 0) {
                                for (int i = 0; i < mData.size(); i++) {
                                    ScoreStepBean scoreStep = mData.get(i);
                                    // The first unchosen row produces a warning naming its
                                    // one-based position and title, and the method returns without
                                    // saving.
                                    if (scoreStep.getSelectId() == 3) {
                                        new ShowWarningDialog().openAlertWin(
                                                PromotionCheckShopStepActivity.this,
                                                "请勾选" + (i + 1) + "、" + scoreStep.getTitle(), false);
                                        return;
                                    }
                                }
                            }

                            // Saving happens before the confirmation dialog, so declining still
                            // leaves the score row stored. This call also sets mTotalScore, which
                            // the message below uses.
                            saveData(promotionNums);// save to database

                            // The possible totals range from 31, the lowest option everywhere, up
                            // to 100, the best option everywhere.
                            String msg = "该场地得分为：" + mTotalScore + "分\n确定结束巡检？";
                            new DialogView(PromotionCheckShopStepActivity.this,
                                    new DialogView.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Only a confirmation closes the visit and uploads.
                                            uploadCheckShopData();
                                        }
                                    }, msg).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Removes everything this visit created: the score rows for the shop and visit time, the
     * shop-front photos and the five activity photo types. Each deletion uses the shop id as event
     * flag, since both descriptors carry it.
     */
    private void deleteCheckData() {
        // 清除评分表信息
        PromotionStepDataDb.deleteInfo(mSQLiteDatabase, mShopInfo.getShopID(), mVisitTime);
        // 清除门头照片信息
        PhotoUtil.deletePhoto2(mSQLiteDatabase, mPicSumMentou.getPicType(), mVisitTime,
                mPicSumMentou.getEventFlag());
        // 清除全景照片信息
        PhotoUtil.deletePhoto2(mSQLiteDatabase, PROMOTIONCHECK_ALL, mVisitTime,
                mPicSumMentou.getEventFlag());
        // 清除试饮照片信息
        PhotoUtil.deletePhoto2(mSQLiteDatabase, PROMOTIONCHECK_TRY_DRINK, mVisitTime,
                mPicSumActivity.getEventFlag());
        // 清除购买照片信息
        PhotoUtil.deletePhoto2(mSQLiteDatabase, PROMOTIONCHECK_BUY, mVisitTime,
                mPicSumActivity.getEventFlag());
        // 清除互动照片信息
        PhotoUtil.deletePhoto2(mSQLiteDatabase, PROMOTIONCHECK_INTERACTIV, mVisitTime,
                mPicSumActivity.getEventFlag());
        // 清除人气照片信息
        PhotoUtil.deletePhoto2(mSQLiteDatabase, PROMOTIONCHECK_MOOD, mVisitTime,
                mPicSumActivity.getEventFlag());
    }

    private void uploadCheckShopData() {
        // 保存离线信息
        crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
        // Records the end time and end position on the shared visit info. That info is then
        // written locally before any upload is tried.
        crmApplication.getVisitInfo().endpos = Position
                .getPosJSONObject(crmApplication.getVisitInfo().newShopId);
        BaseInfoReferUtil.setVisitData(mSQLiteDatabase, mShopInfo.getShopID(),
                crmApplication.getVisitInfo());
        // 保存数据
        BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 0);

        // The visit service is started only when logged in online. The intent reads visitType
        // before initVisitInfoData resets the visit info below.
        if (Global.G.getIsWebLogin()) {// 在线状态
            Intent serviceIntent = new Intent();
            serviceIntent.putExtra("ShopID", mShopInfo.getShopID());
            serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
            serviceIntent.setClass(PromotionCheckShopStepActivity.this, VisitService.class);
            startService(serviceIntent);
        }
        crmApplication.initVisitInfoData();

        // Publishes the result as "shopID,total", for example "1024,87". initData clears this
        // value when the screen opens.
        String temp = mShopInfo.getShopID() + "," + mTotalScore;
        PrefsSys.setPromotionCheckCheckTotalScore(temp);
        // finish() only schedules the close. The photo bookkeeping below still runs in this call.
        finish();// 退出此activity
        // 清空照片信息
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_photo", null,
                "eventflag=" + mShopInfo.getShopID() + " and pictype<>1", null, null, null, null,
                null);
        // Selects distinct photo rows for this shop whose type is not 1. When any are found, it
        // stores their count, sets the shop's photo status from 1 to 2 and evicts each photo id
        // from the bitmap cache.
        if (cursor != null && cursor.getCount() > 0) {
            // 存储本次操作拍摄的照片总数
            BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cursor.getCount());
            // 更改照片状态为上传后状态
            BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, mShopInfo.getShopID(), 1, 2);
            cursor.moveToFirst();
            do {
                int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
                PhotoUtil.removeBitmaptoMap(photoId);
            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Builds "itemId&selectId&score" for each row, joined by "|" with no trailing separator. For
     * example, two rows give "0&0&10|1&1&7". It stores that string with the visit time, shop id,
     * getCamDetailID(), the parsed promoter count and the total.
     */
    private void saveData(String nums) {
        // build score data
        StringBuilder sb = new StringBuilder();
        // Reset first, because the total is summed fresh on every call.
        mTotalScore = 0;

        for (int i = 0; i < mData.size(); i++) {
            ScoreStepBean scoreStep = mData.get(i);
            mTotalScore += scoreStep.getScore();
            if (i != mData.size() - 1) {
                sb.append(scoreStep.getItemId()).append("&").append(scoreStep.getSelectId())
                        .append("&").append(scoreStep.getScore()).append("|");
            } else {
                sb.append(scoreStep.getItemId()).append("&").append(scoreStep.getSelectId())
                        .append("&").append(scoreStep.getScore());
            }
        }
        PromotionStepDataDb.saveData(mSQLiteDatabase, mVisitTime, mShopInfo.getShopID(),
                mShopInfo.getCamDetailID(), GpsUtils.strToInt(nums), sb.toString(), mTotalScore);
    }

    /**
     * Adapter over mData. In scored mode it renders rows read-only with the stored choice checked;
     * otherwise it turns each radio choice into a selectId and a score on the row's bean.
     */
    public class ScoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: the row layout is inflated and its views looked up once, then
            // recycled views take their holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(PromotionCheckShopStepActivity.this).inflate(
                        R.layout.listview_score_step_item, null);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.tv_promotion_title);
                holder.rg_promotion = (RadioGroup)convertView.findViewById(R.id.rg_promotion);
                holder.one = (RadioButton)convertView.findViewById(R.id.rb_one);
                holder.two = (RadioButton)convertView.findViewById(R.id.rb_two);
                holder.three = (RadioButton)convertView.findViewById(R.id.rb_three);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final ScoreStepBean score = mData.get(position);
            if (score != null) {
                holder.title.setText((position + 1) + "、" + score.getTitle());
                holder.one.setText(score.getOne());
                holder.two.setText(score.getTwo());
                holder.three.setText(score.getThree());

                // For a scored shop, the buttons are disabled and the stored selectId 0, 1 or 2 is
                // checked. The sentinel 3 checks nothing.
                if (mShopInfo.getIsVisited() == 1) {// 已评分
                    holder.one.setEnabled(false);
                    holder.two.setEnabled(false);
                    holder.three.setEnabled(false);

                    if (score.getSelectId() == 0) {// 第一项已选
                        holder.rg_promotion.check(R.id.rb_one);
                    } else if (score.getSelectId() == 1) {// 第二项已选
                        holder.rg_promotion.check(R.id.rb_two);
                    } else if (score.getSelectId() == 2) {// 第三项已选
                        holder.rg_promotion.check(R.id.rb_three);
                    }
                } else {
                    // A new listener is set on each bind, so a recycled row updates the bean of
                    // the position it now shows. The final score captured here is that row's bean.
                    holder.rg_promotion
                            .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                                    // Each radio id maps to selectId 0, 1 or 2. calScore then sets
                                    // the points for that row's item id.
                                    if (checkedId == R.id.rb_one) {
                                        score.setSelectId(0);
                                        calScore(score, score.getItemId(), 0);
                                    } else if (checkedId == R.id.rb_two) {
                                        score.setSelectId(1);
                                        calScore(score, score.getItemId(), 1);
                                    } else if (checkedId == R.id.rb_three) {
                                        score.setSelectId(2);
                                        calScore(score, score.getItemId(), 2);
                                    }
                                }
                            });
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            RadioGroup rg_promotion;
            RadioButton one;
            RadioButton two;
            RadioButton three;
        }
    }

    /**
     * Sets the row's points from its item id and choice. Items 2, 3 and 6 are weighted higher:
     * 20/14/6, 15/11/5 and 15/11/5. The rest give 10/7/3. An item id or choice without a match
     * leaves the score unchanged.
     */
    private void calScore(ScoreStepBean score, int item, int selectId) {
        switch (item) {
        case 0:// 现成布建
            if (selectId == 0) {// 干净整洁
                score.setScore(10);
            } else if (selectId == 1) {// 一般
                score.setScore(7);
            } else if (selectId == 2) {// 比较差
                score.setScore(3);
            }
            break;
        case 1:// 促销形象
            if (selectId == 0) {// 有且整齐
                score.setScore(10);
            } else if (selectId == 1) {// 有 穿搭不整齐
                score.setScore(7);
            } else if (selectId == 2) {// 无
                score.setScore(3);
            }
            break;
        case 2:// 促销员主动性
            if (selectId == 0) {// 积极主动
                score.setScore(20);
            } else if (selectId == 1) {// 一般
                score.setScore(14);
            } else if (selectId == 2) {// 偷懒
                score.setScore(6);
            }
            break;
        case 3:// 冷暖试饮
            if (selectId == 0) {// 有且达到要求
                score.setScore(15);
            } else if (selectId == 1) {// 有 温度达不到要求
                score.setScore(11);
            } else if (selectId == 2) {// 无
                score.setScore(5);
            }
            break;
        case 4:// 产品陈列
            if (selectId == 0) {// 符合SOP标准
                score.setScore(10);
            } else if (selectId == 1) {// 一般
                score.setScore(7);
            } else if (selectId == 2) {// 不符
                score.setScore(3);
            }
            break;
        case 5:// 场地人气
            if (selectId == 0) {// 高
                score.setScore(10);
            } else if (selectId == 1) {// 一般
                score.setScore(7);
            } else if (selectId == 2) {// 差
                score.setScore(3);
            }
            break;
        case 6:// 渠道选择
            if (selectId == 0) {// 目标消费者集中的渠道
                score.setScore(15);
            } else if (selectId == 1) {// 目标消费者零散的渠道
                score.setScore(11);
            } else if (selectId == 2) {// 目标消费者少的渠道
                score.setScore(5);
            }
            break;
        case 8:// 活动时间段
            if (selectId == 0) {// 覆盖人流高峰期
                score.setScore(10);
            } else if (selectId == 1) {// 覆盖一般
                score.setScore(7);
            } else if (selectId == 2) {// 无覆盖
                score.setScore(3);
            }
            break;
        default:
            break;
        }
    }

    // 查询巡检结果
    private class CheckShopHandler extends Handler {
        /**
         * Handles the server reply. It dismisses the progress dialog, takes the first form of the
         * reply when there is one and otherwise shows a warning. It then always calls
         * showLastData, which shows values only if a form was found.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgressDialog.dismiss();
            PromotionActivityInfoAck checkShopInfoAck = (PromotionActivityInfoAck)msg.obj;
            // The cast assumes the task posts a PromotionActivityInfoAck or null in msg.obj.
            if (checkShopInfoAck == null || checkShopInfoAck.getForm().size() == 0) {
                new ShowWarningDialog().openAlertWin(PromotionCheckShopStepActivity.this,
                        "获取查访数据失败，请稍候重试", false);
            } else {
                mLastCheckInfo = checkShopInfoAck.getForm().get(0);
            }

            showLastData();
        }
    }

    /**
     * @Description 设置返回键逻辑
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key on an unscored shop asks the same confirmation as the title-bar back
        // button; confirming deletes this visit's data and then finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mShopInfo.getIsVisited() != 1)) {
            String msg = "未完成的评分会被清空，是否返回？";
            new DialogView(PromotionCheckShopStepActivity.this, new DialogView.ConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteCheckData();
                    finish();
                }
            }, msg).show();
            // Consuming the key keeps the activity open until the user answers the dialog.
            return true;// 不往上一层传递
        }
        // For a scored shop, or for other keys, the default handling applies.
        return super.onKeyDown(keyCode, event);
    }
}
