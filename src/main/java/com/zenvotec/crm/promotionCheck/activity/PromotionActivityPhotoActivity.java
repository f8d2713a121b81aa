/*
 * Shows five photo-category tiles for a promotion-activity check and opens MultiPhotoActivity for
 * whichever tile is tapped. onCreate reads a PicSumInfo from the incoming intent extra
 * "PicSumActivity", then sets up the title bar and wires the tiles. Each tile stamps its own
 * category constant from PromotionCheckShopStepActivity onto that same PicSumInfo. It then sends
 * the object with a title, a limit of 6 photos and isCreateID set to true.
 */
package com.zenvotec.crm.promotionCheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.yinlu.R;

public class PromotionActivityPhotoActivity extends Activity {
	
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Taken from the launching intent; if that extra is absent this stays null, and any tile click
	 * then throws NullPointerException.
	 */
	private PicSumInfo mPicSumActivity;
	
	
	
	private RelativeLayout layout_photo_all;
	
	private RelativeLayout layout_photo_try_drink;
	
	private RelativeLayout layout_photo_buy;
	
	private RelativeLayout layout_photo_mood;
	
	private RelativeLayout layout_photo_interactiv;
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initView, because the findViewById calls in initView and initTitleBar
		// return null until the layout is set.
		setContentView(R.layout.activity_promotion_photo);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		
		initData();
		initPictureData();
		initView();
		
	}

	private void initData() {
		
		// The cast assumes the sender stored a PicSumInfo under this key; any other Serializable
		// type throws ClassCastException here.
		mPicSumActivity = (PicSumInfo)getIntent().getSerializableExtra("PicSumActivity");
		
	}
	
	private void initPictureData() {
		
		
		
	}
	
	private void initView() {
		
		initTitleBar();
		
		layout_photo_all = (RelativeLayout)findViewById(R.id.layout_photo_all);
		
		layout_photo_try_drink = (RelativeLayout)findViewById(R.id.layout_photo_try_drink);
		
		layout_photo_buy = (RelativeLayout)findViewById(R.id.layout_photo_buy);
		
		layout_photo_mood = (RelativeLayout)findViewById(R.id.layout_photo_mood);
		
		layout_photo_interactiv = (RelativeLayout)findViewById(R.id.layout_photo_interactiv);
		
		
		// The five listeners differ only in their category code and title; all of them pass the
		// same limit of 6 and isCreateID true to MultiPhotoActivity.
		layout_photo_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// This object is shared by all five tiles, so the category code set here
				// overwrites the previous one.
				mPicSumActivity.setPicType(PromotionCheckShopStepActivity.PROMOTIONCHECK_ALL);
				
				Intent mIntent = new Intent();
				
				mIntent.putExtra("Title", "活动全景照片（促销员在场）");

				
				// The receiving screen gets this object under the key picSum, with the category
				// code already set a few lines above.
				mIntent.putExtra("picSum", mPicSumActivity);
				
				// Caps this category at 6 photos.
				mIntent.putExtra("maxNum", 6);
				
				mIntent.putExtra("isCreateID", true);

				mIntent.setClass(PromotionActivityPhotoActivity.this, MultiPhotoActivity.class);

				PromotionActivityPhotoActivity.this.startActivity(mIntent);	
				
			}
		});
		
		layout_photo_try_drink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPicSumActivity.setPicType(PromotionCheckShopStepActivity.PROMOTIONCHECK_TRY_DRINK);
				
				Intent mIntent = new Intent();
				
				mIntent.putExtra("Title", "试饮照片");

				
				mIntent.putExtra("picSum", mPicSumActivity);
				
				mIntent.putExtra("maxNum", 6);
				
				mIntent.putExtra("isCreateID", true);

				mIntent.setClass(PromotionActivityPhotoActivity.this, MultiPhotoActivity.class);

				PromotionActivityPhotoActivity.this.startActivity(mIntent);	
				
			}
		});
		
		layout_photo_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPicSumActivity.setPicType(PromotionCheckShopStepActivity.PROMOTIONCHECK_BUY);
				
				Intent mIntent = new Intent();
				
				mIntent.putExtra("Title", "购买照片");

				
				mIntent.putExtra("picSum", mPicSumActivity);
				
				mIntent.putExtra("maxNum", 6);
				
				mIntent.putExtra("isCreateID", true);

				mIntent.setClass(PromotionActivityPhotoActivity.this, MultiPhotoActivity.class);

				PromotionActivityPhotoActivity.this.startActivity(mIntent);	
				
			}
		});
		
		layout_photo_interactiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				mPicSumActivity.setPicType(PromotionCheckShopStepActivity.PROMOTIONCHECK_INTERACTIV);
				
				Intent mIntent = new Intent();
				
				mIntent.putExtra("Title", "互动照片");

				
				mIntent.putExtra("picSum", mPicSumActivity);
				
				mIntent.putExtra("maxNum", 6);
				
				mIntent.putExtra("isCreateID", true);

				mIntent.setClass(PromotionActivityPhotoActivity.this, MultiPhotoActivity.class);

				PromotionActivityPhotoActivity.this.startActivity(mIntent);	
				
				
			}
		});
		
		layout_photo_mood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				mPicSumActivity.setPicType(PromotionCheckShopStepActivity.PROMOTIONCHECK_MOOD);
				
				Intent mIntent = new Intent();
				
				mIntent.putExtra("Title", "人气照片");

				
				mIntent.putExtra("picSum", mPicSumActivity);
				
				mIntent.putExtra("maxNum", 6);
				
				mIntent.putExtra("isCreateID", true);

				mIntent.setClass(PromotionActivityPhotoActivity.this, MultiPhotoActivity.class);

				PromotionActivityPhotoActivity.this.startActivity(mIntent);	
				
			}
		});
		
		
		
	}
	
	
	/**
	 * Fills the shared title bar: sets this screen's title, hides the right button, and makes the
	 * left button close the screen through finish.
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("活动现场拍照");

		Button mRight = (Button) findViewById(R.id.common_btn_right);
		mRight.setVisibility(View.GONE);

		Button mLeft = (Button) findViewById(R.id.common_btn_left);
		mLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}    
	
      
}
