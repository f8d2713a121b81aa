/*
 * Collects a facing count and makes sure at least one photo exists before returning that count to
 * the calling screen. onCreate reads the shop, person, earlier count and visit type from the
 * launching intent and builds a PicSumInfo. That object is handed to MultiPhotoActivity whenever
 * photos are taken, and its keys are reused in onResume to count the stored photos. The save
 * button runs saveData, which validates the input. It then either asks for a photo or returns
 * "posNum" with RESULT_OK and finishes.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/* 需求：产品生动化与POSM使用，
 * 	需要界面输入排面数，
 * 	并可以拍照
 */
public class POSMActivity extends Activity {
	private int mShopId;
	private int mPersonId;
	private EditText mEditPosmNum;
	/**
	 * Earlier facing count passed in as "posNum"; used only to prefill the input field.
	 */
	private int mPosNum;					/** 排面数 */
	private TextView mTxtNum;
	private RelativeLayout mLayout;
	private int mPicType;
	private int mPhotoNum;								/** 已拍照张数 */
	
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Photo descriptor shared with MultiPhotoActivity: event flag holds the shop id and object id
	 * holds the person id. onResume counts photos by the same pic type, event flag and object id,
	 * so changing what is stored here changes which photos count.
	 */
	private PicSumInfo picSum =new PicSumInfo();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       mCrmApplication = (CrmApplication)getApplication();					/** 获取应用程序实例 */
       mSQLiteDatabase = mCrmApplication.getSQLDatabase();
       
        setContentView(R.layout.posm_layout);
        mShopId = getIntent().getIntExtra("shopID", 0);
        mPersonId = getIntent().getIntExtra("personID", 0);
        mPosNum = getIntent().getIntExtra("posNum", 0);
        int iVisitType = getIntent().getIntExtra("visitType", 0);
        // The YL_XTBF visit type gets the XTBF_CPSDHYPOSM photo type. Any other visit type value
        // gets SCCF_CPSDHYPOSM.
        if(iVisitType == Config.VisitType.YL_XTBF.ordinal())
        {
        	picSum.setPicType(PhotoType.XTBF_CPSDHYPOSM.ordinal());
        	
        }else
        {
        	picSum.setPicType(PhotoType.SCCF_CPSDHYPOSM.ordinal());
        }
        
        picSum.setVisitType(iVisitType);
        picSum.setEventFlag(mShopId);
        picSum.setObjId(mPersonId);
        initTitleBar();
        // findView must run in onCreate because onResume, which always follows, writes to mTxtNum.
        findView();
    }
    
    private void findView() {
    	mEditPosmNum = (EditText)findViewById(R.id.suk_edt);								/** 排面数 */
		mTxtNum = (TextView)findViewById(R.id.data_set_tex);									/** 已拍照张数 */
		
		// Only a positive earlier count is prefilled. 0, also the default when the extra is
		// absent, leaves the field empty, so saving will ask for input.
		if(mPosNum > 0)
		{
			mEditPosmNum.setText(String.valueOf(mPosNum));
		}
		
		mLayout = (RelativeLayout) this.findViewById(R.id.layout_takephoto);
		mLayout.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
	
				Intent intent = new Intent();
				// The photo screen is started without a result request, so the new photo count is
				// picked up by onResume when this screen returns to the foreground.
				intent.putExtra("maxNum", 5);
				intent.putExtra("picSum", picSum);
				intent.setClass(POSMActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
	}
	
@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
     super.onRestoreInstanceState(savedInstanceState);
     // Reads back the keys written in onSaveInstanceState. mPhotoNum is recomputed anyway in
     // onResume, which runs after this.
     mShopId = savedInstanceState.getInt("shopID");
     mPersonId = savedInstanceState.getInt("personID");
     mPicType = savedInstanceState.getInt("picType");
     mPhotoNum = savedInstanceState.getInt("photoNum");
}

@Override
protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("shopID", mShopId);
      outState.putInt("personID", mPersonId);
      outState.putInt("picType", mPicType);
      outState.putInt("photoNum", mPhotoNum);

}    
	
   
    @Override
	protected void onResume() {
		super.onResume();
		/** 拍照确定某种类型某个终端的已拍照张数 */ 
		mPhotoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
		// For example, 3 photos shows "(3)" next to the photo entry, and 0 clears the label.
		if (mPhotoNum > 0) 
		{
			mTxtNum.setText("(" + String.valueOf(mPhotoNum) + ")");
		} else
		{
			mTxtNum.setText("");
		}
		
	}
    
    /**
     * 标题栏
     */
    private void initTitleBar()
    {
       
       Button btnFinish = (Button) findViewById(R.id.common_btn_right);
       btnFinish.setVisibility(View.VISIBLE);
       btnFinish.setText("保存");
       btnFinish.setWidth(Global.G.getTwoWidth());
       btnFinish.setOnClickListener(new ZenvotecOnClickListener()
       {
           @Override
           public void onNewClick(View v)
           {
        	   saveData();
        	   
           }
       });
       TextView textViewtitle = (TextView)findViewById(R.id.commontitle_textview);
       textViewtitle.setText("产品生动化与POSM使用");
       Button btnBack = (Button) findViewById(R.id.common_btn_left);
       btnBack.setVisibility(View.VISIBLE);
       btnBack.setWidth(Global.G.getTwoWidth());
       btnBack.setOnClickListener(new ZenvotecOnClickListener()
       {
           @Override
           public void onNewClick(View v)
           {
        	   finish();
           }
       });        
    }
    
    /**
     * 保存界面数据，返回给上层
     */
    protected void saveData()
    {
    	// Checks run in order: empty input, then more than 9 characters, then no photos. At most 9
    	// digits keeps the value below the int limit (999,999,999 < 2,147,483,647). The length is
    	// taken before trimming, so spaces count toward both checks.
    	if(mEditPosmNum.getText().toString().length() == 0)
    	{
    		
    		ShowWarningDialog todialog = new ShowWarningDialog();
        	todialog.openAlertWin(this, "请填写排面数", false);
            return;
    	}else if (mEditPosmNum.getText().toString().length() > 9)
        {
    		
        	ShowWarningDialog todialog = new ShowWarningDialog();
        	todialog.openAlertWin(this, "排面数过大，请检查", false);
            return;
        }else if(mPhotoNum <= 0)
        {
        	
        	openQueryVisit();
            return;
        }
    	
    	// The result uses the same "posNum" key as the incoming extra, so the caller can pass the
    	// value straight back in the next time it opens this screen.
    	int iPosmNum =  GpsUtils.strToInt(mEditPosmNum.getText().toString().trim());
    	Bundle resultBundle = new Bundle();
        Intent intent = new Intent();
        resultBundle.putInt("posNum",iPosmNum);
        intent.putExtras(resultBundle);
        this.setResult(RESULT_OK, intent);
        finish();
        
    	
    }
    
    /**
	 * 提示至少拍一张照片，确认后进入拍照
	 * 
	 * return void
	 */
	private void openQueryVisit()
	{
		/* 返回操作的提示 */
        String mMsgHint = "请至少拍一张照片";
        // Confirming opens the photo screen with the same picSum. After the user returns, onResume
        // recounts the photos and a later save can pass the photo check.
        DialogView dialog = new DialogView(POSMActivity.this, new DialogView.ConfirmListener()
        {
            @Override
            public void onConfirm()
            {
            	Intent intent = new Intent();
				intent.putExtra("picSum", picSum);
				intent.setClass(POSMActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
            }
        }, mMsgHint);       
        dialog.show();
        // The button label is set after show(), on the dialog that is already displayed.
        dialog.setConfirmBtnText("立即拍照");
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
