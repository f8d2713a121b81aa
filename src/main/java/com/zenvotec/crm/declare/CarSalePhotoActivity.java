/*
 * Lets the user declare whether there was a car sale today, take a person-and-car photo, and
 * submit it. The day's state lives in PrefsSys as a "date,saleFlag,uploadedFlag" string, which
 * onCreate parses and resets when the stored date is not today. On submit, CarSalePhotoAsyncTask
 * runs with today's date and the local photo ids. The result comes back through CarSaleHander. On
 * success it marks the photo rows finished, starts UploadPhotoService, stores the uploaded flag
 * and closes the screen.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class CarSalePhotoActivity extends Activity {
	/**
	 * This ordinal filters every photo lookup, delete and update made here, together with mObjId.
	 */
	private static final int PHOTO_TYPE = PhotoType.CARSALE_PHOTO.ordinal();
	private int mObjId;
	private ProgressDialog mProgressDialog;
	private CarSaleHander mHandler;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private CarSalePhotoAsyncTask mAsyncTask;
	private boolean mIsTodayCarSale = false;
	/**
	 * 0 means today's state has not been submitted yet. While it is 0 the radio buttons, photo row
	 * and submit button stay active.
	 */
	private int mIsUploaded = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Ties this screen's photo rows to this value, so lookups, deletes and the final update
		// all match on the same object id.
		mObjId = GpsUtils.getAllDate();
		setContentView(R.layout.carsale_photo_activity);
		String[] strs = GpsUtils.yxStringSplit(PrefsSys.getCarSaleTime(), ',');
		String date = null;
		// At least three parts are needed. For a stored "date,1,0" split into three, the date is
		// taken, the sale flag becomes true and uploaded becomes 0. Fewer parts leave date null,
		// which triggers the reset below.
		if((strs==null)||(strs.length<=2)){	
		}
		else{
			date = strs[0];
			mIsTodayCarSale = GpsUtils.strToInt(strs[1])>0?true:false;
			mIsUploaded = GpsUtils.strToInt(strs[2]);
		}
		// A missing or stale date discards yesterday's flags, so each day starts undeclared and
		// unsubmitted.
		if((date==null)||(!date.equals(GpsUtils.getDate()))){
			mIsTodayCarSale = false;
			mIsUploaded = 0;
		}
		initTitle();
		RadioGroup group = (RadioGroup) findViewById(R.id.carsale_radio);
		if (mIsTodayCarSale) {
			group.check(R.id.button_yes);
		} else {
			group.check(R.id.button_no);
		}
		// Choosing yes persists "today,1,0". Choosing no clears the preference, deletes this
		// object's photo and redraws the image, so a later yes starts without a photo.
		if(mIsUploaded == 0){
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == R.id.button_yes){
						mIsTodayCarSale = true;
						PrefsSys.setCarSaleTime(GpsUtils.getDate()+",1,"+"0");
					}
					else{
						mIsTodayCarSale = false;
						PrefsSys.setCarSaleTime("");
						PhotoUtil.deletePhoto(mSQLiteDatabase, PHOTO_TYPE, 0, mObjId);
						showPhoto();
					}
					refreshPhotoView();
				}
			});
		}
		else{
			// Once submitted, the choice is shown read-only with a hint and unclickable buttons.
			TextView hint = (TextView)findViewById(R.id.hint_text);
			hint.setVisibility(View.VISIBLE);
			hint.setText("提示:今日的车销状态已提交,无法再更改");
			findViewById(R.id.button_yes).setClickable(false);
			findViewById(R.id.button_no).setClickable(false);
		}
		refreshPhotoView();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Overrides the sale flag parsed in onCreate with the value saved before recreation. The
		// uploaded flag is still taken from preferences.
		mIsTodayCarSale = savedInstanceState.getBoolean("IsTodayCarSale");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a photo taken in SinglePhotoActivity appears
		// without a result callback.
		refreshPhotoView();
		showPhoto();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("IsTodayCarSale", mIsTodayCarSale);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			showPhoto();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task means onPostExecute is not called, so no result reaches the handler
		// of a destroyed activity.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		mHandler = null;
	}

	private void initTitle() {
		Button btnRight = ((Button) findViewById(R.id.common_btn_right));
		btnRight.setVisibility(View.INVISIBLE);
		TextView tv = ((TextView) findViewById(R.id.commontitle_textview));
		tv.setText("今日车销");

		// set return button
		Button btnReturn = ((Button) findViewById(R.id.common_btn_left));
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(com.zenvotec.crm.common.Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		// set button1
		Button btn1 = (Button) findViewById(R.id.bottom_btn1);
		// The submit button exists only before upload. With no sale selected it just closes,
		// because nothing is sent.
		if(mIsUploaded == 0){
			btn1.setText("提交");
			btn1.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					if (mIsTodayCarSale) {
						checkAndSubmit();
					} else {
						finish();
					}
				}
			});
		}
		else{
			btn1.setVisibility(View.GONE);
		}
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
	}

	private void refreshPhotoView() {
		TextView tv = (TextView) findViewById(R.id.photo_tv);
		// Photo taking is allowed only when a sale is declared and not yet submitted. PicSumInfo
		// carries the object id and photo type, so SinglePhotoActivity stores the picture under
		// the same keys showPhoto queries.
		if (mIsTodayCarSale && (mIsUploaded == 0)) {
			tv.setEnabled(true);
			tv.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					PicSumInfo picSum = new PicSumInfo();
					picSum.setObjId(mObjId);
					picSum.setPicType(PHOTO_TYPE);
					Intent intent = new Intent();
					intent.putExtra("Title", "人车合影");
					intent.putExtra("picSum", picSum);
					intent.putExtra("isCreateID", true);
					intent.setClass(CarSalePhotoActivity.this, SinglePhotoActivity.class);
					startActivity(intent);
				}
			});
		} else {
			tv.setEnabled(false);
			tv.setClickable(false);
		}
	}
	
	private void showPhoto() {
		int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PHOTO_TYPE, 0, mObjId);
		ImageView image = (ImageView) findViewById(R.id.photo_image);
		Bitmap b = null;
		// A photo id of 0 or less, or a bitmap that fails to load, falls back to the take_pic
		// placeholder.
		if(photoId > 0){
			b = PhotoUtil.getBitmap(photoId);
		}
		if (b != null) {
			image.setImageBitmap(b);
		} else {
			image.setImageResource(R.drawable.take_pic);
		}
	}
	
	private void checkAndSubmit() {
		int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, PHOTO_TYPE, 0, mObjId);
		// An id of 0 means no photo is stored for this object, and submission requires one.
		if (0 == photoId) {
			ShowWarningDialog sdialog = new ShowWarningDialog();
			sdialog.openAlertWin(this, "请进行人车合影", false);
		} else {
			String msg = "确认提交今日的车销状态?";
			new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onConfirm() {
					showProgressDialog();
					String photoList = PhotoUtil.getLocalPhotoId(mSQLiteDatabase, PHOTO_TYPE, 0, mObjId, null);
					mHandler = new CarSaleHander();
					mAsyncTask = new CarSalePhotoAsyncTask(CarSalePhotoActivity.this, mHandler);
					// The argument order (date, then photo id list) must match params[0] and
					// params[1] in CarSalePhotoAsyncTask.doInBackground.
					mAsyncTask.execute(GpsUtils.getDate(), photoList);
				}
			}, msg).show();
		}
	}
	
	
	private void showProgressDialog() {
		// Dismisses any earlier dialog first, so repeated submits never stack dialogs.
		cancelProgreeDialog();
		mProgressDialog = ProgressDialog.show(this, "请等待", "提交数据中...");
		mProgressDialog.setCancelable(true);
		// Backing out of the dialog cancels the running request.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mAsyncTask != null) {
					mAsyncTask.cancel(true);
					mAsyncTask = null;
				}
			}
		});
	}

	private void cancelProgreeDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	private class CarSaleHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cancelProgreeDialog();
			// Only a CommonAck result shows a toast. A null result from a failed request only
			// dismisses the dialog.
			if ((msg.obj != null) && (msg.obj instanceof CommonAck)) {
				String str;
				// Ack type 1 counts as success.
				if (((CommonAck) msg.obj).getAckType() == 1) {
					str = "提交成功!";
					updatePhotoInfo();
					// Storing "today,1,1" makes the next onCreate see the day as uploaded and lock
					// the screen.
					PrefsSys.setCarSaleTime(GpsUtils.getDate()+",1,"+"1");			
					finish();
				} else {
					str = "提交失败!";
				}
				Toast.makeText(CarSalePhotoActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Marks this object's unfinished photo rows of this type as finished, with eventid 255. It
	 * then starts UploadPhotoService to send them.
	 */
	private void updatePhotoInfo() {
		ContentValues cv = new ContentValues();
		cv.put("isfinish", 1);
		cv.put("eventid", 255);
		String whereCause = "pictype=" + PHOTO_TYPE
				+ " and eventflag=0 and "
				+ "objid=" + mObjId
				+ " and isfinish=0";
		mSQLiteDatabase.update("table_work_photo",cv, whereCause, null);
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(crmApplication, UploadPhotoService.class);
		startService(serviceIntent);
	}
}
