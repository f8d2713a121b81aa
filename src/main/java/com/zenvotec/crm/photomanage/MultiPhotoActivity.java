/*
 * Shows a fixed grid of maxNum photo slots for one set of keys carried in a PicSumInfo extra,
 * backed by rows in table_work_photo. onCreate loads the matching rows into parallel slot arrays,
 * then wires the grid. In edit mode a tap on a filled slot opens SinglePhotoActivity, a tap on an
 * empty slot starts the camera, and a long press deletes a photo and shifts later slots left; in
 * view-only mode only taps on filled slots respond. onActivityResult stores a new camera shot as a
 * row and a slot, then opens SinglePhotoActivity, whose result writes the returned description
 * back into a slot. The fields index and isAdd carry the target slot across these round trips, and
 * photoNum decides whether the user may leave, measured against minNum.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 作用：用于展示拍照的界面
 */

public class MultiPhotoActivity extends Activity
{
	/**
	 * Request codes that onActivityResult uses to tell a camera return from a return from
	 * SinglePhotoActivity.
	 */
	private static final int TAKE_PICTURE	= 0;
	private static final int SINGLE_PHOTO	= 1;
	private GridView gridView;
	private CommentAdapter adapter;
	private String title;//Title
	/**
	 * Parallel slot arrays of length maxNum: slot i holds the description and photo id shown in
	 * grid cell i, an id of 0 marks an empty slot, and filled slots are kept packed at the front.
	 */
	private String[] describeData;
	/**
	 * Written only by loadMultiPhoto, so it keeps the ids as they were when the screen opened,
	 * while newIdArray follows adds and deletes.
	 */
	private int[] oldIdArray;
	private int[] newIdArray;
	private Button btnAddPhoto;
	private int maxNum;//拍照的最大数量
	private int minNum;//需要拍照的最小数量
	/**
	 * Count of filled slots; because slots stay packed, it is also the index of the first empty
	 * slot.
	 */
	private int photoNum;
	/**
	 * Slot targeted by the pending camera or SinglePhotoActivity round trip, so onActivityResult
	 * knows where to write.
	 */
	private int index;
	/**
	 * True while a camera launch from an empty cell is pending; it decides whether a SINGLE_PHOTO
	 * result appends at photoNum or overwrites the slot at index.
	 */
	private boolean isAdd;
	private int photoSize;
	private PicSumInfo picSum;//照片信息
	/**
	 * Chooses between the editable grid, which loads rows with isfinish 0, and the view-only grid,
	 * which loads rows with isfinish 1.
	 */
	private boolean noEdit = false;
	/**
	 * When true, savePhotoMsg also writes an uploadid into each new row.
	 */
	private boolean isCreateID = false;//是否生成照片的上传ID
	private CrmApplication crmApplication;
	private android.database.sqlite.SQLiteDatabase mSqLiteDatabase = null;
	private Database db = new Database();
	private RelativeLayout isfirstlayout;
	private ImageView isfirstcheckbox;
	private int needIsFirst;// 0不需要, 1需要
	/**
	 * Holds 0 or 1; the checkbox click flips it together with the checkbox image.
	 */
	private int mIsFirstSelected = 0;
	private ArrayList<String> picOtherItemArray;//其它字段

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSqLiteDatabase = crmApplication.getSQLDatabase();
		// The extras default to 4 slots and no minimum. picSum must be present, because the query
		// and the inserts read its fields without a null check.
		maxNum = getIntent().getIntExtra("maxNum", 4);
		minNum = getIntent().getIntExtra("minNum", 0);
		title  = getIntent().getStringExtra("Title");
		picSum =(PicSumInfo)getIntent().getSerializableExtra("picSum");
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		isCreateID = getIntent().getBooleanExtra("isCreateID", false);
		needIsFirst = getIntent().getIntExtra("needIsFirst", 0);
		picOtherItemArray = getIntent().getStringArrayListExtra("picOtherItemArray");
		setContentView(R.layout.mdbf_multi_photo);
		initTitleBar();

		// The arrays are sized before loadMultiPhoto fills them, and the grid always shows this
		// many cells.
		describeData = new String[maxNum];
		oldIdArray = new int[maxNum];
		newIdArray = new int[maxNum];

		isfirstlayout = (RelativeLayout)findViewById(R.id.isfirst_layout);
		isfirstcheckbox = (ImageView)findViewById(R.id.isfirst_choose);
		if(needIsFirst == 1) {
			loadPhotoIsFirst();
			saveIsFirsttoDB();
			isfirstlayout.setVisibility(View.VISIBLE);
		}else{
			isfirstlayout.setVisibility(View.GONE);
		}
		// The checkbox image starts out matching mIsFirstSelected, and the click listener then
		// keeps the flag and the image in step.
		if(mIsFirstSelected == 1)
			isfirstcheckbox.setImageResource(R.drawable.multi_select);
		else
			isfirstcheckbox.setImageResource(R.drawable.multi_unselect);
		isfirstcheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIsFirstSelected == 1)
				{
					mIsFirstSelected = 0;
					isfirstcheckbox.setImageResource(R.drawable.multi_unselect);
					if(needIsFirst == 1 )
						saveIsFirsttoDB();
				}else{
					mIsFirstSelected = 1;
					isfirstcheckbox.setImageResource(R.drawable.multi_select);
					if(needIsFirst == 1)
						saveIsFirsttoDB();
				}
			}
		});



		// Both branches build the same grid and hide the same buttons; they differ only in which
		// rows are loaded and which gestures are wired.
		if(!noEdit)
		{
			loadMultiPhoto(0);
			gridView = (GridView) findViewById(R.id.photo_grid);
			adapter = new CommentAdapter();
			gridView.setAdapter(adapter);
			Button btn1 = (Button) findViewById(R.id.bottom_btn1);
			btn1.setVisibility(View.GONE);
			btnAddPhoto = (Button) findViewById(R.id.bottom_btn4);
			btnAddPhoto.setText("新增照片");
			btnAddPhoto.setVisibility(View.GONE);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
				{
					index = pos;
					// A nonzero id means the cell holds a photo, so the tap opens it for viewing
					// or editing; otherwise the cell is a free slot and the tap starts the camera.
					if (newIdArray[pos] != 0)
					{
						Intent intent = new Intent();
						intent.putExtra("DescribeData", describeData[pos]);
						intent.putExtra("isMulti", true);
						intent.putExtra("Index", index);
						intent.putExtra("Id", newIdArray[pos]);
						intent.putExtra("picSum",picSum);
						intent.putExtra("Title",title);
						intent.putExtra("picOtherItemArray",picOtherItemArray);
						intent.setClass(MultiPhotoActivity.this, SinglePhotoActivity.class);
						startActivityForResult(intent, SINGLE_PHOTO);
						isAdd = false;
					}
					else
					{
						// Refuses to open the camera once PhotoUtil counts 200 or more photos for
						// this visit type and event flag.
						if (PhotoUtil.getCurShopPhotoNum(mSqLiteDatabase, picSum.getVisitType(),picSum.getEventFlag(), "") >= 200)
						{
							Toast.makeText(MultiPhotoActivity.this, "一个门店最多拍摄200张图片", Toast.LENGTH_SHORT).show();
						}
						else
						{
							if (PhotoUtil.isCanOpenTakePhoto(MultiPhotoActivity.this))
							{
								Intent it = PhotoUtil.getPhotoIntent(MultiPhotoActivity.this);
								startActivityForResult(it, TAKE_PICTURE);
								isAdd = true;
							}
						}
					}
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					index = position;
					// A long press on an empty cell returns false, so the event is not consumed.
					if (newIdArray[index] != 0)
					{
						String mMsgHint = "您确定要删除这张照片吗？";
						new DialogView(MultiPhotoActivity.this, new DialogView.ConfirmListener()
						{
							public void onConfirm()
							{
								// The image, its table row and the count are removed first, and
								// then the arrays are compacted.
								PhotoUtil.deletePhoto(newIdArray[index]);
								deletePicMsg(newIdArray[index]);
								photoNum--;
								// 后面的照片前移，并更新序号
								for (int i = index; i < maxNum - 1; i++)
								{
									// Shifting left keeps the filled slots packed and rewrites
									// each moved row's NO to its new 1-based position; for
									// example, with maxNum 4 and slots [a,b,c,0], deleting index 1
									// gives [a,c,0,0] and c's NO becomes 2.
									describeData[i] = describeData[i + 1];
									newIdArray[i] = newIdArray[i + 1];
									ContentValues cv = new ContentValues();
									cv.put("NO", i + 1);
									db.UpData(mSqLiteDatabase, cv, "table_work_photo", "photoid", newIdArray[i]);
								}
								// The loop copied the last slot one place left and nothing follows
								// it, so the last slot is cleared here.
								describeData[maxNum - 1] = "";
								newIdArray[maxNum - 1] = 0;
								adapter.notifyDataSetChanged();
							}
						}, mMsgHint).show();
						return true;
					}
					else
					{
						return false;
					}
				}

			});
		}
		else
		{
			loadMultiPhoto(1);
			gridView = (GridView) findViewById(R.id.photo_grid);
			adapter = new CommentAdapter();
			gridView.setAdapter(adapter);
			Button btn1 = (Button) findViewById(R.id.bottom_btn1);
			btn1.setVisibility(View.GONE);
			btnAddPhoto = (Button) findViewById(R.id.bottom_btn4);
			btnAddPhoto.setText("新增照片");
			btnAddPhoto.setVisibility(View.GONE);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
				{
					// Checks pos against the array bounds before reading; only filled cells
					// respond, and SinglePhotoActivity is opened with noEdit set.
					if (newIdArray != null && newIdArray.length > pos && newIdArray[pos] != 0)
					{
						Intent intent = new Intent();
						intent.putExtra("DescribeData", describeData[pos]);
						intent.putExtra("isMulti", true);
						intent.putExtra("Index", pos);
						intent.putExtra("Id", newIdArray[pos]);
						intent.putExtra("picSum",picSum);
						intent.putExtra("Title",title);
						intent.putExtra("noEdit", true);
						intent.putExtra("picOtherItemArray",picOtherItemArray);
						intent.setClass(MultiPhotoActivity.this, SinglePhotoActivity.class);
						startActivityForResult(intent, SINGLE_PHOTO);
						isAdd = false;
					}
				}

			});
		}
	}
	/**
	 * isFinish is 0 for the editable rows and 1 for the view-only rows, matching the noEdit branch
	 * in onCreate.
	 */
	private void loadMultiPhoto(int isFinish)
	{
		Cursor cursor = null;
		try
		{
			// The numeric keys are joined into the selection text, while otherflag is bound as a
			// parameter; distinct rows are requested.
			cursor = mSqLiteDatabase.query(true, "table_work_photo", null, "pictype="
			         + picSum.getPicType()+ " and objid=" + picSum.getObjId() +" and eventflag="+picSum.getEventFlag()
					+" and otherid="+picSum.getOtherId()+" and isfinish=" + isFinish + " and otherflag =? ",
					new String[]{picSum.getOtherFlag()},
					null, null, null, null);
		}
		catch (Exception e)
		{
			// If the query throws, cursor stays null, and nothing is loaded, so every slot stays
			// empty.
			if (cursor != null)
			{
				cursor.close();
			}
		}

		if (cursor != null && cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{ 
				do
				{
					int id = cursor.getInt(cursor.getColumnIndex("photoid"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					// Rows fill the slots in cursor order starting at photoNum, which is 0 on a
					// fresh create. Each id is also added to PhotoUtil's lock list, which
					// onDestroy releases.
					describeData[photoNum] = remark;
					oldIdArray[photoNum] = id;
					newIdArray[photoNum] = id;
					PhotoUtil.addId2LockList(id);
					photoNum++;
					// Stops at maxNum, so extra rows are ignored and the arrays are never written
					// past their end.
					if (photoNum >= maxNum)
					{
						break;
					}    
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		if (cursor != null)
		{
			cursor.close();
		}
	}

	private void loadPhotoIsFirst() {
	}

	/**
	 * Both title buttons refuse to finish while fewer than minNum photos are held; a minNum of 0
	 * never blocks.
	 */
	private void initTitleBar()
	{
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("保存");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.GONE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				if (minNum > 0 && photoNum < minNum)
				{
					new ShowWarningDialog().openAlertWin(MultiPhotoActivity.this,
							"请至少拍照" + minNum + "张！", false);
				}
				else
				{
					finish();
				}
			}
		});

		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		// Falls back to a default title when the extra is missing or empty.
		if (title != null && title.length() > 0)
		{
			textViewTitle.setText(title);
		}
		else
		{
			textViewTitle.setText("拍照");
		}

		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				if (minNum > 0 && photoNum < minNum)
				{
					new ShowWarningDialog().openAlertWin(MultiPhotoActivity.this,
							"请至少拍照" + minNum + "张！", false);
				}
				else
				{
					finish();
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// resultCode is not read here. The shot counts as taken only when the temp file exists and
		// PhotoUtil.getResizedBitmap returns non-null for it, given the current address.
		if (requestCode == TAKE_PICTURE)
		{
			String fileName = Constant.FILE_IMAGE_DIR + "photo.jpg";
			if (FileManager.fileIsExist(fileName))
			{
				// The new id, the coordinates, the address and the GPS status are read before
				// storing, so the row records where the photo was taken.
				int id = PrefsSys.getPhotoNo();
				int longitude = GpsBaidu.getInstance().getBaiduLon();
				int latitude = GpsBaidu.getInstance().getBaiduLat();
				String address = GpsBaidu.getInstance().getPositionAddress();
				int state= GpsBaidu.getInstance().getBaiduGpsStatus();
				if (PhotoUtil.getResizedBitmap(fileName, true, address) != null)
				{
					if (data != null)
					{
						// If the camera also returned a content Uri, that copy is deleted from the
						// provider; a failure is only logged, and the temp file is deleted either
						// way.
						Uri uri = data.getData();
						if (uri != null)
						{
							try
							{
								this.getContentResolver().delete(uri, null, null);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								Log.d("MultiPhotoActivity", e.toString());
							}
						}
					}
					FileManager.deleteFile(fileName);
					// Because load fills slots in order and delete shifts them left, the first
					// empty slot matches photoNum, where this photo is stored before the
					// description screen opens.
					for (int i = 0; i < newIdArray.length; i++)
					{
						if (newIdArray[i] == 0)
						{
							index = i;
							break;
						}
					}
					// The row is inserted and the slot filled, and isAdd is cleared, before
					// SinglePhotoActivity opens; so its result overwrites the slot at index
					// instead of appending the photo a second time.
					savePhotoMsg(id, index, longitude, latitude, address,state);
					describeData[index] = "";
					newIdArray[index] = id;
					photoNum++;
					isAdd = false;
					adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.putExtra("isMulti", true);
					intent.putExtra("Id", id);
					intent.putExtra("Index", index);
					intent.putExtra("Title",title);
					intent.putExtra("picSum",picSum);
					intent.putExtra("picOtherItemArray",picOtherItemArray);
					intent.setClass(MultiPhotoActivity.this, SinglePhotoActivity.class);
					startActivityForResult(intent, SINGLE_PHOTO);
				}
				else
				{
					Toast.makeText(this, "获取拍照照片失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (requestCode == SINGLE_PHOTO)
		{
			// A missing intent or missing extras leaves every slot unchanged.
			if (data != null)
			{
				Bundle bd = data.getExtras();
				if (bd != null)
				{
					String str = bd.getString("DescribeData");
					int id = bd.getInt("Id");
					// This is the append branch, used when isAdd is still set; it writes at
					// photoNum, the first free slot, and grows the count.
					if (isAdd)
					{
						describeData[photoNum] = str;
						newIdArray[photoNum] = id;
						photoNum++;
						isAdd = false;
					}
					else
					{
						describeData[index] = str;
						newIdArray[index] = id;
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key follows the same minNum rule as the title buttons; returning true consumes
		// the key so the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && minNum > 0 && photoNum < minNum)
		{
			new ShowWarningDialog().openAlertWin(MultiPhotoActivity.this,
					"请至少拍照" + minNum + "张！", false);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Only the counters and flags are restored, not the slot arrays. onCreate has already rebuilt
	 * the arrays through loadMultiPhoto, so the saved photoNum replaces the count from that load.
	 */
	protected void onRestoreInstanceState(Bundle inState)
	{
		super.onRestoreInstanceState(inState);
		photoNum = inState.getInt("photoNum");
		index = inState.getInt("index");
		isAdd = inState.getBoolean("isAdd");
		photoSize = inState.getInt("photoSize");
		needIsFirst = inState.getInt("needIsFirst");
		mIsFirstSelected = inState.getInt("mIsFirstSelected");
		WorklogManage.saveWorklog(0, 0, "RestoreInstance", 1);
	}


	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("photoNum", photoNum);
		outState.putInt("index", index);
		outState.putBoolean("isAdd", isAdd);
		outState.putInt("photoSize", photoSize);
		outState.putInt("needIsFirst", needIsFirst);
		outState.putInt("mIsFirstSelected", mIsFirstSelected);
	}
	protected void onDestroy()
	{
		super.onDestroy();
		describeData = null;
		// Releases every slot id from PhotoUtil's lock list, including 0 for empty slots, before
		// the arrays are dropped.
		for (int i = 0; i < newIdArray.length; i++) {
			int id = newIdArray[i];
			PhotoUtil.removeId2LockList(id);
		}
		describeData = null;
		oldIdArray = null;
		newIdArray = null;
		adapter = null;
		db = null;
		picSum = null;
	}

	/**
	 * Builds one table_work_photo row from picSum's keys, the route, the GPS values and an empty
	 * remark. NO is stored as index + 1, so slot 0 gets NO 1.
	 */
	private	void savePhotoMsg(int id, int index, int longitude, int latitude, String address,int state)
	{
		ContentValues cv = new ContentValues();
		cv.put("visittype", picSum.getVisitType());
		cv.put("eventflag", picSum.getEventFlag());
		cv.put("objid", picSum.getObjId());
		cv.put("pictype", picSum.getPicType());
		cv.put("otherid",picSum.getOtherId());
		cv.put("otherflag",picSum.getOtherFlag());
		cv.put("routeid", Global.G.getRouteId());
		if(picOtherItemArray!=null && picOtherItemArray.size()>0)
		{
			cv.put("otheritem", picOtherItemArray.toString());
		}
		// The visit's GPS data is updated only when both coordinates are positive, but the row
		// stores the coordinates in every case.
		if (longitude > 0 && latitude > 0)
		{
			VisitDataUtil.updateVisitDataBaiDuGPS(mSqLiteDatabase, state,address,longitude,latitude,picSum.getVisitType());
		}
		cv.put("lon", longitude);
		cv.put("lat", latitude);
		cv.put("name", id + "");
		cv.put("eventid", 0);
		cv.put("photoid", id);
		String remark = "";
		cv.put("remark", remark);
		cv.put("time", GpsUtils.getTimeId());
		cv.put("NO", index + 1);
		// Photo types tied to a visit take the visit's start time as visittime; all others take
		// the current date and time.
		if (PhotoUtil.isPhotoOwntoVisitType(picSum.getPicType()))
		{ 
			WorklogManage.saveWorklog(3, id, "MultiPhotoActivity 拜访时间："+crmApplication.getVisitInfo().getStartTime(), 0);
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		}
		else
		{
			cv.put("visittime", GpsUtils.getDateTime());
		}
		if (isCreateID)
		{
			// 上传ID：用户ID的8位十六进制（左补0）+ 时间ID
			int userid = PrefsSys.getUserId();
			// For example, a userid of 255 gives "ff", which is padded to "000000ff" before the
			// time id is appended. A negative userid already yields 8 hex digits, so it gets no
			// padding.
			String str = Integer.toHexString(userid);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 8 - str.length(); i++)
			{
				sb.append("0");
			}
			sb.append(str);
			sb.append(GpsUtils.getTimeId());
			cv.put("uploadid", sb.toString());
		}
		db.AddData(mSqLiteDatabase, cv, "table_work_photo");
	}

	private void deletePicMsg(int id)
	{
		db.DeleteDataByCondition(mSqLiteDatabase, "table_work_photo", "photoid", id);
	}



	private void saveIsFirsttoDB() {
	}


	/**
	 * Always reports maxNum cells, so empty slots show as placeholders; getItem returns photoNum
	 * rather than a per-position item.
	 */
	private class CommentAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return maxNum;
		}

		public Object getItem(int position)
		{
			return photoNum;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Recycled cells reuse the ViewHolder stored in their tag, so the views are looked up
			// only once per inflated cell.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(MultiPhotoActivity.this).inflate(
						R.layout.mdbf_multiphoto_listview_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.picEgdeBackground = convertView.findViewById(R.id.pic_egde_background);
				holder.tv = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows the slot's bitmap and description when PhotoUtil returns a bitmap for the id.
			// Otherwise the cell is drawn as an empty placeholder with no text.
			Bitmap bm = PhotoUtil.getBitmap(newIdArray[position]);
			String describe = describeData[position];
			if (bm != null)
			{
				holder.image.setImageBitmap(bm);
				holder.picEgdeBackground.setBackgroundResource(R.drawable.mdbf_multiphoto_bg);
				holder.tv.setText(describe);
			}
			else
			{
				holder.image.setImageResource(R.color.transparent);
				holder.picEgdeBackground.setBackgroundResource(R.drawable.mdbf_multi_pic_bg);
				holder.tv.setText("");
			}
			return convertView;
		}

		class ViewHolder
		{
			ImageView image;
			TextView tv;
			View picEgdeBackground;
		}
	}
}
