/*
 * Captures a customer signature drawn on a PaintView and stores it as a JPEG plus a row in
 * table_work_photo. onCreate reads the total price, the shop and object ids and the image name
 * from the launching Intent, and builds the file path from the image directory. Confirming writes
 * the bitmap through saveSignature, which inserts the row through savePicMsgtoDB only after the
 * file is written; re-signing clears the canvas. The file name, path and two flags survive
 * recreation through the saved-instance Bundle. When a REQUEST_LIST result arrives, the flags are
 * passed back to the caller.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends Activity {
	/** 手绘面板  */
	private PaintView paintView;
	private TextView totalprice;
	/**
	 * Written into the photo row as eventflag; 0 when the Intent lacks it.
	 */
	private int shopId;
	/**
	 * Written into the photo row as objid; 0 when the Intent lacks it.
	 */
	private int objId;
	/** 数据库 **/
	private SQLiteDatabase mSqLiteDatabase = null;
	 /** 照片名称 */
	 private String fileName;
	 /** 照片存储路径 */
	 private String path;
	 /**
	  * Read by savePicMsgtoDB for the visit start time and visit type.
	  */
	 private static CrmApplication crmApplication;
	 /**
	  * Kept across recreation and returned to the caller from onActivityResult; starts true, while
	  * isOrdered starts false.
	  */
	 private boolean isCollect = true;
	 private boolean isOrdered = false;
	 
	 private static final int REQUEST_LIST = 1;
	
	/**
	 * 初始化界面
	 * 
	 * @return 无
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		String total = getIntent().getStringExtra("totalprice");
		shopId = getIntent().getIntExtra("shopId", 0);
		objId = getIntent().getIntExtra("objId", 0);
		
		crmApplication = (CrmApplication)getApplication();
		mSqLiteDatabase = crmApplication.getSQLDatabase();
		
		fileName = getIntent().getStringExtra("ImagePath");
		// Same directory and .jpg naming as deletePhoto, so deletePhoto(fileName) removes this
		// file.
		path = Constant.FILE_IMAGE_DIR + fileName + ".jpg";
		initTitleBar();
		totalprice = (TextView)findViewById(R.id.totalprice);
		totalprice.setText(total);
		paintView = (PaintView)findViewById(R.id.paintview);
		
		Button btnResign = (Button)findViewById(R.id.bottom_btn1);
		btnResign.setText("重新签名");
		btnResign.setOnClickListener(new ZenvotecOnClickListener(){


			@Override
			public void onNewClick(View v) {
				reSignature();
			}
		});
		
		
		Button sureSign = (Button)findViewById(R.id.bottom_btn4);
		sureSign.setText("确认签名");
		sureSign.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// A failed save keeps the screen open, so the signature can be confirmed again.
				if (saveSignature(path)) {
					finish();
				} else {
					Toast.makeText(SignatureActivity.this, "保存签名失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * 重新签名，清除已有手绘痕迹
	 * 
	 * @return 无
	 */
	private void reSignature(){
		paintView.clear();
	}
	
	/**
	 * 签名
	 * 
	 * @param path 签名图片存储的路径名
	 * @return 图片与记录是否已保存
	 */
	private boolean saveSignature(String path){
		// The database row is inserted only once the JPEG (quality 100) is written. Returns
		// whether both were done; exceptions are printed.
		FileOutputStream fos = null;
		try{
			String file;
			// For a null argument, a time-based file name in the image directory is used, and it
			// stays local to this call.
			if(path == null) {
				file = Constant.FILE_IMAGE_DIR;
				path = file + GpsUtils.getTimeId();
				path += ".jpg";
			}
			// FileOutputStream truncates an existing file, so confirming again overwrites the
			// earlier signature at the same path.
			fos = new FileOutputStream(path);
			if(fos != null && paintView.getPaintView().compress(Bitmap.CompressFormat.JPEG, 100, fos)){
				fos.close();
				// If the insert throws, the catch below makes the method return false even though
				// the JPEG is already written.
				savePicMsgtoDB();
				return true;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(Exception ignored){
				}
			}
		}
		return false;
	}
	
	/**
	 * 保存图片消息到数据库
	 *
	 */
	protected void savePicMsgtoDB() {
		// The photo counter from PrefsSys becomes this row's photoid and is raised after the
		// insert; e.g. 7 is stored and 8 saved for the next photo.
		int id = PrefsSys.getPhotoNo();
		ContentValues cv = new ContentValues();
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		cv.put("eventflag", shopId);
		cv.put("objid", objId);
		// The enum's ordinal is stored, so reordering PhotoType changes what this value means in
		// existing rows.
		cv.put("pictype", PhotoType.XLBF_GLJ_QZPZ.ordinal());
		cv.put("otherflag", "");
		cv.put("routeid", Global.G.getRouteId());
		// Position is taken from GpsWork at save time, not at launch.
		cv.put("lon", GpsWork.getInstance().getChangedLon());
		cv.put("lat", GpsWork.getInstance().getChangedLat());
		cv.put("name", fileName);
		cv.put("eventid", 0);
		cv.put("photoid", id);
		cv.put("remark", "签名");
		cv.put("time", GpsUtils.getTimeId());
		cv.put("visittype", crmApplication.getVisitInfo().visitType);
	  	cv.put("NO", 1);
		Database db = new Database();
	  	db.AddData(mSqLiteDatabase, cv, "table_work_photo");
	  	PrefsSys.setPhotoNo(++id);
	}
	
	/**
	 * 签名页面初始化TitleBar
	 * 
	 * @return 无
	 */
	private void initTitleBar(){
		Button buttonReturn = (Button)findViewById(R.id.common_btn_left);
		buttonReturn.setVisibility(View.VISIBLE);
		buttonReturn.setWidth(Global.G.getTwoWidth());
		buttonReturn.setOnClickListener(new ZenvotecOnClickListener() {			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		TextView title = (TextView)findViewById(R.id.commontitle_textview);
		title.setText("客户签名");
		
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		// The right button is configured but GONE, so it takes no space, and its click handler
		// does nothing.
		btnFinish.setVisibility(View.GONE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setText("首页");
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
			}
		});
	}
	/**
	 * 销毁该界面
	 */
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * 删除指定名称的图片
	 * 
	 * @return 删除成功，返回true, 否则返回false
	 */
	public static boolean deletePhoto(String picName){
		// Returns false when there is no such file, otherwise the result of File.delete.
		File file = new File(Constant.FILE_IMAGE_DIR + picName + ".jpg");
		if(!file.exists()) {
			return false;
		}
		return file.delete();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the name and path lets a recreated screen write to the same file.
		outState.putString("fileName", fileName);
		outState.putString("path", path);
		outState.putBoolean("isCollect", isCollect);
		outState.putBoolean("isOrdered", isOrdered);
	}
	
	/**
	 * Runs after onCreate, so these saved values replace the ones onCreate derived from the
	 * Intent.
	 */
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		fileName = bundle.getString("fileName");
		path = bundle.getString("path");
		isOrdered = bundle.getBoolean("isOrdered");
		isCollect = bundle.getBoolean("isCollect");
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_LIST) {
			// A null result finishes without setResult, so the caller gets RESULT_CANCELED.
			if(data == null) {
				finish();
				return;
			}
			// The defaults match the fields' initial values.
			isCollect = data.getBooleanExtra("isCollect", true);
			isOrdered = data.getBooleanExtra("isOrdered", false);

			Intent intent = new Intent();
			intent.putExtra("isCollect", isCollect);
			intent.putExtra("isOrdered", isOrdered);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
