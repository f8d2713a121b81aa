/*
 * Shows a set of visit photos in a Gallery, with a position counter in the title bar and the
 * selected photo's time and remark below it. onCreate reads the photo list and title from the
 * Intent and builds the title bar and controls. loadImageView then asks AsyncImageLoader for each
 * photo that has both an ID and a URL. Images returned at once are listed straight away. The rest
 * arrive through imageLoaded, which appends them and stores their details in a local table. Once
 * every counted photo is accounted for, it closes the progress dialog and refreshes the adapter.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class ReviewPhotoActivity extends Activity implements AsyncImageLoader.ImageCallback {
	private SQLiteDatabase mSQLiteDatabase = null;

	private TextView textViewTitle; 
	private TextView photoTime;
	private TextView photoRemark;
	private Gallery gallery;
	private ImageAdapter mAdapter; 
	/**
	 * The photos passed in as the "Data" extra; only those whose images load are copied into
	 * mImageInfo.
	 */
	private ArrayList<FormVisitPhotos> mData;
	private String mTitle = "";
	
	private ProgressDialog progressDialog;
	
	/**
	 * count is the number of photos requested in the current load and imageSuc the number that
	 * have arrived; mRunning stops a second load from starting while one runs.
	 */
	private int count = 0;
	private int imageSuc = 0;
	private boolean mRunning = false;
	/**
	 * Details and images of the loaded photos, read by gallery position in the selection listener
	 * and the adapter.
	 */
	private ArrayList<FormVisitPhotos> mImageInfo;
	private ArrayList<Drawable> mDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		setContentView(R.layout.review_photo_layout);
		// A missing "Data" extra leaves mData null, which loadImageView treats as nothing to load.
		mData = (ArrayList<FormVisitPhotos>)getIntent().getSerializableExtra("Data");
		mTitle = getIntent().getStringExtra("Title");
		initTitleBar();
		initControlView();
		// Order matters: initControlView creates the lists and adapter that loadImageView fills
		// and refreshes.
		loadImageView();
	}
	
	/**@Description: 初始化标题
	 * 
	 */
	private void initTitleBar(){
		textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText(mTitle);
		
		Button btnLeft = (Button)findViewById(R.id.common_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener(){
			/*response to BtnCancelListener*/
			public void onNewClick(View v) {
				finish();
			}
		});
		
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
	}
	
	/**@Description: 初始化控件
	 * 
	 */
	private void initControlView(){
		photoTime = (TextView)findViewById(R.id.time);
		photoRemark = (TextView)findViewById(R.id.remark);
		
		gallery = (Gallery)findViewById(R.id.gallery1); // 找到Gallery控件ById
		mAdapter = new ImageAdapter(this); // 声明一个图片Adapter
		gallery.setAdapter(mAdapter); // 为gallery设置图片Adapter
		gallery.setSelection(0); // 设置默认选中项
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// E.g. selecting the third of five images shows "3/5"; the remark and time come
				// from mImageInfo at the same position.
				textViewTitle.setText(String.valueOf(position + 1) + "/" + mDrawable.size());
				photoRemark.setText(getRemark(mImageInfo.get(position)));
				photoTime.setText(mImageInfo.get(position).getPhotoTime());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// The adapter is attached before these lists exist, which works because getCount treats a
		// null mDrawable as empty.
		mImageInfo = new ArrayList<FormVisitPhotos>();
		mDrawable = new ArrayList<Drawable>();
	}
	
	private void loadImageView(){
		// Skips when there is nothing to show or when a load is already in progress.
		if (mData == null || mData.size() == 0 || mRunning){
			return;
		}
		
		mRunning = true;
		progressDialog = ProgressDialog.show(this, "请等待", "正在下载图片...");
		progressDialog.setCancelable(true);
		// Cancelling closes the dialog and clears mRunning so a later load may start; the counters
		// are left as they are.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (progressDialog != null){
					progressDialog.dismiss();
					mRunning = false;
				}
			}
		});

		// Reset so a repeated load starts from empty lists and zero counts.
		mDrawable.clear();
		mImageInfo.clear();
		count = 0;
		imageSuc = 0;
		for (int i = 0; i < mData.size(); i++){
			// A photo with an empty ID or an empty URL is neither counted nor requested.
			if (!"".equals(mData.get(i).getPhotoId())
					&& !"".equals(mData.get(i).getPhotoUrl())){
				Log.e("mdata", mData.get(i).getPhotoUrl());
				count++;
				// Passes this activity as the ImageCallback; a non-null result is added at once,
				// with its details at the same index.
				Drawable bitmap = AsyncImageLoader.loadDrawable(mData.get(i).getPhotoUrl(), mData.get(i).getPhotoId(), this, mSQLiteDatabase);
				if (bitmap != null){
					mDrawable.add(bitmap);
					mImageInfo.add(mData.get(i));
				}
			}

		}
		// Finishes here only if every counted photo came back synchronously. Otherwise imageLoaded
		// must bring imageSuc up to count. Both counters are reset at the start of each load.
		imageSuc = mDrawable.size();
		if (mDrawable != null && count == mDrawable.size()){
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				mRunning = false;
			} 
			// E.g. three photos counted and all three returned at once: count 3 equals size 3, so
			// the title shows "1/3".
			textViewTitle.setText("1/" + mDrawable.size());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void imageLoaded(Drawable bitmap, String id) {
		// A failed download closes the progress dialog and warns, and is no longer counted, so the
		// photos that did load are still shown.
		if (bitmap == null){
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				mRunning = false;
			} 
			(new ShowWarningDialog()).openAlertWin(this, "图片下载超时，请检查网络", false);
			// E.g. count 3 with two images already in: the failure lowers count to 2, which now
			// equals imageSuc, so the two loaded images are shown.
			count--;
			if (mData != null && imageSuc == count){
				textViewTitle.setText("1/" + mDrawable.size());
				mAdapter.notifyDataSetChanged();
			}
		}else{
			if (mData != null){
				imageSuc++;
				// Finds the photo whose ID matches the callback id; the first match supplies the
				// details and is saved to the database.
				for (int j = 0; j < mData.size(); j++){
					if (id.equals(mData.get(j).getPhotoId())){
						mImageInfo.add(mData.get(j));
						savePhotoMsgToDB(mData.get(j));
						break;
					}
				}
				mDrawable.add(bitmap);
				// E.g. with count 3 and one image returned at once, imageSuc starts at 1 and the
				// second callback brings it to 3, closing the dialog and showing "1/3".
				if (imageSuc == count){
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						mRunning = false;
					}
					textViewTitle.setText("1/" + mDrawable.size());
					mAdapter.notifyDataSetChanged();
				}
			}else{
				(new ShowWarningDialog()).openAlertWin(this, "服务器繁忙, 请稍后再试...", false);
			}
		}
	}
	
	/**@Description: 将单条照片信息入库
	 * @param formPhoto
	 */
	private void savePhotoMsgToDB(FormVisitPhotos formPhoto){
		ContentValues cv = new ContentValues();
		cv.put("name", Constant.typeName[8]);
		cv.put("content", formPhoto.getPhotoUrl());
		cv.put("objstring", formPhoto.getPhotoId());
		cv.put("item1", formPhoto.getPhotoTime());
		cv.put("item2", formPhoto.getRemark());
		// Rows are keyed by photo ID in objstring, so loading the same photo again updates its row
		// instead of adding a duplicate.
		if (BaseInfoReferUtil.isExistbyStr(mSQLiteDatabase, "table_other_single_things", "objstring", formPhoto.getPhotoId())) {
			Database.update(mSQLiteDatabase, "table_other_single_things", cv, "objstring=?", new String[] {formPhoto.getPhotoId()});
		} else {
			Database.insert(mSQLiteDatabase, "table_other_single_things", cv);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// After this, getCount reports 0 for the null mDrawable, and imageLoaded checks mData
		// before adding an image.
		mAdapter = null;
		mDrawable = null;
		mData = null;
		mImageInfo = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, which has already started a new load, so the load state
		// (counters and info list) is kept as onCreate rebuilt it.
		mTitle = savedInstanceState.getString("mTitle");
		mData = (ArrayList<FormVisitPhotos>)savedInstanceState.getSerializable("mData");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTitle", mTitle);
		outState.putInt("count", count);
		outState.putInt("imageSuc", imageSuc);
		outState.putSerializable("mImageInfo", mImageInfo);
		outState.putSerializable("mData", mData);
	}
	/**
	 * 
	 *	获取照片描述信息
	 */
	private String getRemark(FormVisitPhotos formPhoto){
		int photoType = formPhoto.getPhotoType();
		String result = "";
		// Only photos of type JGBF_HWGG or KACX_HWGG get the fixed remark; every other type gets
		// an empty string.
		if(photoType == PhotoType.JGBF_HWGG.ordinal()||photoType==PhotoType.KACX_HWGG.ordinal()){
			result = "店头拍照";
		}else{
			result = "";
		}
		return result;
	}
	
	//类extends BaseAdapter是 图片adapter，setImageResource(resID)没有用了，而是setImageDrawable(Drawable);
    private class ImageAdapter extends BaseAdapter {       
        private Context context; 
        class ViewHolder {   
            public ImageView iv;   
        }   
        public ImageAdapter(Context context) {
            this.context = context;
        } 

        /**
         * The item count follows mDrawable, so the gallery holds only loaded images; getItem and
         * getItemId return fixed values because views are built from the position alone.
         */
        public int getCount() {
            return mDrawable == null ? 0 : mDrawable.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageView iv = null;   
        	ViewHolder holder = null;
            // A recycled view is reused as it is, with its holder kept as the view's tag.
            if(convertView == null) { 
                iv = new ImageView(context);  

                holder =new ViewHolder();   
                holder.iv = iv;   
       
                iv.setTag(holder);  
            } else {    
                iv = (ImageView) convertView;   
                holder =(ViewHolder) convertView.getTag();   
            }   

            holder.iv.setImageDrawable(mDrawable.get(position)); 
            // Layout params are set on every call, so new and recycled views alike fill the
            // gallery cell.
            holder.iv.setLayoutParams(new Gallery.LayoutParams( 
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
            holder.iv.setAdjustViewBounds(true); 
            return iv;
        }
    }	
}
