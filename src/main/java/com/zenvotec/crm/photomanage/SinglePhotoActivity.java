/*
 * Shows one work photo with a short description, opening the camera when no photo exists yet and
 * storing each capture as a row in table_work_photo. onCreate reads the caller's extras and, for a
 * single photo, looks the id and description up in the application's shared database.
 * onActivityResult turns the captured file into a row and a displayed bitmap. The save button, the
 * back button and the system back key all run setResultData, then savePicMsgtoDB, then finish, so
 * the caller always gets the id and trimmed description back.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SinglePhotoActivity extends Activity {

	/**
	 * Read-only mode: hides the buttons, disables the text box and never starts the camera
	 * automatically.
	 */
	private boolean noEdit=false;
	
	private static final int TAKE_PICTURE = 1;
	private static final int DESCRIBE_MAXLEN = 20;

	private ImageView btnTakePic;
	private Button saveBtn;

	/**
	 * A value of zero or less means there is no stored photo yet; onCreate starts the camera in
	 * that case.
	 */
	private int photoId;
	private String describeData;
	private String title;
	private PicSumInfo picSum;
	private boolean isMulti;
	private int photoIndex;
	/**
	 * Only kept across a restore through onSaveInstanceState and onRestoreInstanceState; nothing
	 * else here sets it.
	 */
	private int photoSize;
	private Bitmap mBitmap;
	private Database db = new Database();
	
	private boolean isCreateID = false;
	private boolean isNeedGoMainBtn = false;	//是否需要显示首页按钮
	private boolean isNeedSaveIntoFile = false;	//是否需要把描述保存到文件
	private EditText editDescribe;
	private TextView etNum;
	private SQLiteDatabase mSqLiteDatabase;
	private ArrayList<String> picOtherItemArray;
	private ImageView imageView;
	/**
	 * Day pattern that names the per-date folder which write builds.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private CrmApplication crmApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("SinglePhotoActivity", "on create");

		setContentView(R.layout.single_photo);
		crmApplication = ((CrmApplication) this.getApplication());
		mSqLiteDatabase = crmApplication.getSQLDatabase();
		
		// 从上一个Activity获取传递的信息
		Intent intent = getIntent();
		describeData = intent.getStringExtra("DescribeData");
		if (describeData == null) describeData = "";
		title = intent.getStringExtra("Title");
		picSum = (PicSumInfo) intent.getSerializableExtra("picSum");
		isMulti = intent.getBooleanExtra("isMulti", false);
		photoIndex = intent.getIntExtra("Index", 0);
		noEdit = intent.getBooleanExtra("noEdit",false);
		isNeedGoMainBtn = intent.getBooleanExtra("isNeedGoMainBtn", false);
		isNeedSaveIntoFile = intent.getBooleanExtra("isNeedSaveIntoFile", false);
		isCreateID = intent.getBooleanExtra("isCreateID", false);
		picOtherItemArray = intent.getStringArrayListExtra("picOtherItemArray");
		
		photoId = intent.getIntExtra("Id", 0);
		// For a single photo the database lookup replaces the "Id" extra, and a stored description
		// replaces the "DescribeData" extra. In multi mode both extras are used as given.
		if(!isMulti){
			if(noEdit){
				photoId = PhotoUtil.getPhotoId2(mSqLiteDatabase, picSum);
			}else{
				photoId = PhotoUtil.getPhotoId(mSqLiteDatabase, picSum);
			}
			if(photoId >0){
				describeData = PhotoUtil.getDescribeStr(mSqLiteDatabase, photoId);
			}
		}
		initTitleBar();
		editDescribe = (EditText) findViewById(R.id.describe);
		btnTakePic = (ImageView) findViewById(R.id.retake_pic);
		imageView = (ImageView) findViewById(R.id.image);
		View btnLayout = findViewById(R.id.bottom_btn);			  
		Button cancelBtn = (Button) findViewById(R.id.bottom_btn1);
		cancelBtn.setVisibility(View.GONE);
		saveBtn = (Button) findViewById(R.id.bottom_btn4);
		saveBtn.setText("保存");
		etNum = (TextView) findViewById(R.id.alterable_num);
		
		if (describeData != null && describeData.length() > 0) {
			editDescribe.setText(describeData);
			// The length filter is added after this text is set, so a longer stored description is
			// shown in full and the counter reports its real length.
			etNum.setText(String.valueOf(describeData.length()));
		}
		editDescribe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DESCRIBE_MAXLEN)});
		editDescribe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				etNum.setText(number+"");
			}
		});
		mBitmap = PhotoUtil.getBitmap(photoId);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			imageView.setImageBitmap(mBitmap);
		}
		
		if(noEdit){
			btnLayout.setVisibility(View.INVISIBLE);
			btnTakePic.setVisibility(View.INVISIBLE);
			editDescribe.setEnabled(false);
		}
		// 替代照片
		btnTakePic.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				startTakePhoto(true);
			}
		});

		// 保存照片描述
		saveBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				setResultData();
				savePicMsgtoDB();
				finish();
			}
		});
		
		// Checking savedInstanceState keeps a recreated activity from opening the camera a second
		// time. A recreated activity gets its photoId back in onRestoreInstanceState, which runs
		// after onCreate.
		if (savedInstanceState == null 
				&& photoId <= 0 && !noEdit) {
			if (!startTakePhoto(false)) {
				finish();
			}
		}
	}
	/**
	 * 支援拍照
	 * @param isRetake
	 * 				是否重拍
	 * @return 是否已启动拍照
	 */
	private boolean startTakePhoto(boolean isRetake) {
		boolean bool = false;
		// The 200-photo limit only applies to first shots; a retake replaces an existing photo, so
		// it is not counted.
		if (!isRetake) {// 不是替换 拍 照
			int picNum = PhotoUtil.getCurShopPhotoNum(mSqLiteDatabase, picSum.getVisitType(), picSum.getEventFlag(), "");
			if (picNum >= 200) {
				Toast.makeText(this, "一个门店最多拍摄200张图片", Toast.LENGTH_SHORT).show();
				return bool;
			}
		}
		// Returns false when the limit is reached or the camera cannot be opened; onCreate then
		// finishes the screen.
		if (PhotoUtil.isCanOpenTakePhoto(this)) {
			Intent it = PhotoUtil.getPhotoIntent(this);
			startActivityForResult(it, TAKE_PICTURE);
			WorklogManage.saveWorklog(3, 0, picSum.toString(), 0);
			bool= true;
		}
		
		return bool;
	}
	private void initTitleBar() {
		Button btnHome = (Button) findViewById(R.id.common_btn_right);
		btnHome.setText("首页");
		btnHome.setWidth(Global.G.getTwoWidth());
		btnHome.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			}
		});
		// The home button is created in every case and only hidden when the caller did not ask for
		// it.
		if (!isNeedGoMainBtn) {
			btnHome.setVisibility(View.GONE);
		}
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		if (title != null && title.length() > 0) {
			textViewTitle.setText(title);
		} else {
			textViewTitle.setText("拍照");
		}
		
        //返回按钮
        Button btnBack = (Button)findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE); 
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener()
        {
            public void onNewClick(View v)
            {
                setResultData();
				savePicMsgtoDB();
				finish();
            }
        });
	}
	
    protected void savePicMsgtoDB() {
    	// Updates only when a row already exists for photoId, so leaving before any photo is taken
    	// writes nothing. Here the remark is stored untrimmed, while the result extra and the file
    	// both get the trimmed text.
    	if (PhotoUtil.isPicMsgExit(mSqLiteDatabase, photoId)) {
        	if (isNeedSaveIntoFile) {
        		write(picSum,editDescribe.getText().toString().trim(),title);
			}
        	ContentValues cv = new ContentValues();
        	cv.put("remark",editDescribe.getText().toString());
        	Database db = new Database();
        	db.UpData(mSqLiteDatabase, cv, "table_work_photo","photoid", photoId);
    	}
    }
    
	/**
	 * Builds the result the caller reads: "Id" is the current photoId, which may be a new id after
	 * a retake, and "DescribeData" is the trimmed text.
	 */
	protected void setResultData() {
		Bundle bundles = new Bundle();
		Intent intent = new Intent();
		bundles.putInt("Id", photoId);
		bundles.putString("DescribeData", editDescribe.getText().toString().trim());
		Log.i("singlephoto", editDescribe.getText().toString().trim());
		intent.putExtras(bundles);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; whether the fixed photo.jpg file exists is what decides if a
		// capture happened.
		if (requestCode == TAKE_PICTURE) {
			String path = Constant.FILE_IMAGE_DIR + "photo.jpg";
			if (!FileManager.fileIsExist(path)) {
				Toast.makeText(this, "拍照失败, 获取照片为空！", Toast.LENGTH_LONG).show();
				return;
			}
			
			// A retake replaces the photo. The old image and its table row are removed once the
			// new picture is decoded, so this screen keeps one record per photo.
			int oldPhotoId = photoId;
			// The new id and the location are taken before the bitmap is decoded, with the
			// location text passed to the decoder. If decoding fails, the old id is put back and
			// the temporary file is deleted.
			photoId = PrefsSys.getPhotoNo();
			int iLongitude  = GpsBaidu.getInstance().getBaiduLon();
			int iLatitude	= GpsBaidu.getInstance().getBaiduLat();
			String posKnowDesc = GpsBaidu.getInstance().getPositionAddress();
			mBitmap = PhotoUtil.getResizedBitmap(path, true, posKnowDesc);
			if(mBitmap==null){
				Toast.makeText(this, "获取拍照照片失败", Toast.LENGTH_LONG).show();
				photoId = oldPhotoId;
				FileManager.deleteFile(path);
			}else{
				if (oldPhotoId > 0) {
					PhotoUtil.deletePhoto(oldPhotoId);
					deletePicMsg(oldPhotoId);
				}
				// 删除原拍摄照片
				if (null != data) {
					Uri localTempImgDir = data.getData();
					if (null != localTempImgDir) {
						try {
							getContentResolver().delete(localTempImgDir, null, null);

						} catch (Exception ex) {
							ex.printStackTrace();
							Log.d("SinglePhotoActivity", ex.toString());
						}
					}
				}
				
				FileManager.deleteFile(path);
				ContentValues cv = new ContentValues();
				// 添加照片记录
				cv.put("visittype",picSum.getVisitType());
				cv.put("eventflag",picSum.getEventFlag());
				cv.put("objid",picSum.getObjId());
				cv.put("pictype",picSum.getPicType());
				cv.put("otherid",picSum.getOtherId());
				cv.put("otherflag",picSum.getOtherFlag());
				cv.put("routeid",Global.G.getRouteId());
				
				// The list is stored in its toString form, for example "[a, b]".
				if (picOtherItemArray != null && picOtherItemArray.size() > 0) {
					cv.put("otheritem", picOtherItemArray.toString());
				}
				int iGps = GpsBaidu.getInstance().getBaiduGpsStatus();
				// The visit's location is only updated when both coordinates are positive, but lon
				// and lat are written to the row in every case.
				if(iLongitude > 0 && iLatitude > 0 ) {
					VisitDataUtil.updateVisitDataBaiDuGPS(mSqLiteDatabase,iGps,posKnowDesc,iLongitude, iLatitude,picSum.getVisitType());
				}
				cv.put("lon", iLongitude);
				cv.put("lat", iLatitude);
				
				cv.put("name",String.valueOf(photoId));
				cv.put("eventid",0);
				cv.put("photoid",photoId);
				cv.put("remark",editDescribe.getText().toString().trim());
				cv.put("time",GpsUtils.getTimeId());
				// NO is one-based: multi index 0 is stored as 1, and a single photo is always 1.
				if (isMulti) {
					cv.put("NO", photoIndex + 1);
				} else {
					cv.put("NO",1);
				}
				// Photos of a visit-bound type get the visit's start time; other types get the
				// current time.
				if (PhotoUtil.isPhotoOwntoVisitType(picSum.getPicType())) {
					WorklogManage.saveWorklog(3, photoId, "SinglePhotoActivity 拜访时间：" 
							+ crmApplication.getVisitInfo().getStartTime(),0);
					cv.put("visittime", crmApplication.getVisitInfo().getStartTime());//开始拜访的时候的时间
				} else {
					cv.put("visittime", GpsUtils.getDateTime());
				}
				
				// uploadid is the user id in hex, left-padded with zeros to eight characters,
				// followed by the time id. For example, user 255 gives "ff", which becomes
				// "000000ff" plus the time id. A negative id already gives eight hex digits, so no
				// padding is added.
				if (isCreateID) {
					int userid = PrefsSys.getUserId();
					String hexId = Integer.toHexString(userid);	//10进制-->16进制
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<8-hexId.length();i++){
						sb.append("0");
					}
					sb.append(hexId);
					sb.append(GpsUtils.getTimeId());
					cv.put("uploadid", sb.toString());
				}
				db.AddData(mSqLiteDatabase, cv, "table_work_photo");
				WorklogManage.saveWorklog(4, photoId, picSum.toString(),1);
				// 拍照后立即显示图片
				if (mBitmap != null && !mBitmap.isRecycled()) {
					imageView.setImageBitmap(mBitmap);
				}
			}
		}
	}
	
	/**
	 * Writes the description text to a file under the visited directory, in a folder for today's
	 * date and the current shop's id. The file name is built from the title and photoId and uses a
	 * .jpg extension. Any exception is swallowed, so the database update in savePicMsgtoDB still
	 * runs afterwards.
	 */
	private void write(PicSumInfo picSum,String describeData,String title) {
		try {
			String visittime = formatter.format(new Date());	//现在的日期
			
			File f=new File(Constant.FILE_VISITED_DIR
					+ visittime
					+ "/"
					+ "已完成"
					+ crmApplication.getVisitInfo().getShopId()
					+ "/");
			if (!f.exists()) {
				f.mkdirs();
			}
			
			// The stream is closed in the inner finally even if the write throws.
			FileOutputStream fo = new FileOutputStream(new StringBuilder(
    				Constant.FILE_VISITED_DIR).append(
    						visittime).append("/").
    						append("已完成").append(
    								crmApplication.getVisitInfo().getShopId()).append("/").
    						append("描述信息").append(title).append(photoId).
    						append(".jpg").toString());
			try {
				fo.write(describeData.getBytes());
			} finally {
				fo.close();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		setResultData();
		savePicMsgtoDB();
		super.onBackPressed();
	}
	
	// 删除指定定photoId照片的关联照片信息
	private void deletePicMsg(int photoId) {
		db.DeleteDataByCondition(mSqLiteDatabase, "table_work_photo", "photoid", photoId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		photoId = savedInstanceState.getInt("photoId");
		photoSize = savedInstanceState.getInt("photoSize");
		WorklogManage.saveWorklog(0, 0, "RestoreInstance", 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoId", photoId);
		outState.putInt("photoSize", photoSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		db = null;
		picSum = null;
	}
}
