/*
 * Manages captured job photos and their records in table_work_photo. getResizedBitmap decodes a
 * camera file, downsamples it toward the configured photo size and shrinks its JPEG toward 50 KB.
 * It then undoes EXIF rotation, optionally stamps time, address, user and device text, and saves
 * the result under the image directory as the next sequential number plus ".jpg". Saved photos are
 * read back through a soft-reference cache that is limited by entry count and pixel bytes; putting
 * an id locks it against eviction and removing it unlocks it. Many static queries find, count or
 * delete rows by photo type, event flag, object and isfinish. Other methods build the camera
 * capture intent and pack images into 1-bit dot rows.
 */
package com.zenvotec.crm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormSelfInfo;
import com.zenvotec.crm.basicinfo.FormSelfInfoDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.YLAddNewShopActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoUtil{
	private static final String TAG = "PhotoUtil";
	public static final String POSTFIX = ".jpg";
	/**
	 * Entry-count limit checked by putBitmaptoMap before each insert.
	 */
	private static final int CACHEFILE_MAXNUM = 20; //图片缓存文件的最大个数
	/**
	 * Pixel-byte limit compared with getTotalSize, which sums width times height times bytes per
	 * pixel, not file sizes.
	 */
	private static final int MAX_CACHE_SIZE = 2097152; //图片缓存文件的最大容量（byte）2M
	/**
	 * Keyed by the photo number that also names the file, so deletePhoto and getBitmap share ids
	 * with this map.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, SoftReference<Bitmap>> bitmapHashMap = new HashMap<Integer, SoftReference<Bitmap>>();//图片缓存，通过bitmap动态加载，减小内存对bitmap的压力
	/**
	 * Ids that eviction in putBitmaptoMap must skip; each put adds its id and each removal drops
	 * it.
	 */
	private static LinkedList<Integer> lockList = new LinkedList<Integer>();

	/**
	 * Counts entries whose soft reference the garbage collector has already cleared as well.
	 */
	public static int getBitmapMapSize()
	{
		return bitmapHashMap.size();
	}
	/**
	 * Replaces the contents rather than the list object, so the field is never swapped out from
	 * under other callers.
	 */
	public static void setLockList(LinkedList<Integer> mlockList)
	{
		lockList.clear();
		lockList.addAll(mlockList);
	}
	/**
	 * The contains check keeps each id in the list at most once through this path.
	 */
	public static void addId2LockList(int id)
	{
		if(!lockList.contains(id))
		{
			lockList.add(id);
		}
	}
	public static void removeId2LockList(int id)
	{
		lockList.remove(Integer.valueOf(id));
	}
	/**
	 * When the map holds 20 or more entries or over 2 MB of pixels, at most one unlocked entry is
	 * evicted, in HashMap iteration order rather than age order. The new bitmap is then stored and
	 * locked. If every entry is locked, nothing is evicted and the map grows past 20. Example: 20
	 * entries with only id 7 unlocked gives 7 recycled, then the new id is added, leaving 20.
	 */
	public static void putBitmaptoMap(int id,Bitmap bm)
	{
		if(bitmapHashMap.size()>= CACHEFILE_MAXNUM || getTotalSize()> MAX_CACHE_SIZE)//释放未被使用的空间
		{//取第一个未加锁的
			Set<Integer> set = bitmapHashMap.keySet();
			Iterator<Integer> iterator = set.iterator();
			while(iterator.hasNext())
			{
				int curid =iterator.next();
				Log.v(TAG, "iterator recycle bitmap id"+curid);
				if(!lockList.contains(curid))//被加锁的bitmap不能被回收掉
				{
					Log.v(TAG, "locklist recycle bitmap id"+curid);
					// This call removes from the map being iterated, so the break must follow at
					// once; advancing the iterator again would throw
					// ConcurrentModificationException.
					removeBitmaptoMap(curid);
					break;
				}
			}
		}
		SoftReference<Bitmap> mMySoftReference = new SoftReference<Bitmap>(bm);
		bitmapHashMap.put(id, mMySoftReference);
		// The fresh entry stays protected until removeBitmaptoMap or setLockList takes its id out
		// of the lock list.
		addId2LockList(id);
		Log.v(TAG, "put refer bitmap id"+id);
	}
	/**
	 * Recycles a still-live bitmap, so any view still drawing it will fail afterwards. It then
	 * clears the reference and drops the id from both the map and the lock list. Unknown ids are
	 * ignored.
	 */
	public static void removeBitmaptoMap(int id)
	{
		if(bitmapHashMap.containsKey(id))
		{
			SoftReference<Bitmap> reference = bitmapHashMap.get(id);
			Log.v(TAG, "remove bitmap"+id);
			if(reference != null && reference.get() != null)
			{
				if(!reference.get().isRecycled())
				{
					Log.v(TAG, "recycle bitmap id"+id);
					reference.get().recycle();
				}
			}
			reference.clear();
			bitmapHashMap.remove(id);
			removeId2LockList(id);
		}
	}
	/**
	 * Returns false when the file is missing, and leaves the cache alone in that case. Otherwise
	 * it evicts the cached bitmap under the id narrowed to int and returns File.delete's result.
	 */
	public static boolean deletePhoto( long id) {
		boolean ret = true;
    	File f;
		StringBuilder filePath = new StringBuilder( Constant.FILE_IMAGE_DIR).append( id).append(POSTFIX);
		
		f = new File( filePath.toString());
		if (!f.exists()) {
			ret = false;
		} else {
			PhotoUtil.removeBitmaptoMap((int)id);
			ret = f.delete();
		}
		return ret;
	}
	
	/**
	 * Reads the whole photo file into memory; any failure, such as a missing file, yields null.
	 */
	public static byte[] getPhotoData(int pictureId) {
		byte[] data = null;
		try{
			FileInputStream pis = new FileInputStream(Constant.FILE_IMAGE_DIR + pictureId + PhotoUtil.POSTFIX);			
			data = StreamUtil.inputStreamToByteArray(pis);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Same as getPhotoData, but the file name stem is given as text.
	 */
	public static byte[] getPhotoDataByName(String photoName) {
		byte[] data = null;
		try{
			FileInputStream pis = new FileInputStream(Constant.FILE_IMAGE_DIR + photoName + PhotoUtil.POSTFIX);			
			data = StreamUtil.inputStreamToByteArray(pis);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * True only when at least one row carries this photoid; a failing query also gives false.
	 */
	public static boolean isPicMsgExit(SQLiteDatabase db, int photoId){
		boolean ret = false;
		Cursor cur = null;
		String selection = "photoid=" + photoId;
		try
		{
			// If query throws, cur stays null, so the catch closes nothing and the method falls
			// through to its default result. The other queries here follow the same pattern.
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			ret = true;
			cur.close();
		}
		else
		{
			if (cur != null) {
				cur.close();
			}
		}
		return ret;
	}
	
	/**
	 * Returns the photoid of the first unfinished (isfinish=0) row for this type, event flag and
	 * object, or 0 when there is none. No ORDER BY is given, so with several matches the row is
	 * whichever SQLite returns first.
	 */
	public static int getPhotoId(SQLiteDatabase db, int picType, int eventFlag, int objid){
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag 
						+ " and objid=" + objid + " and isfinish=0";
		int photoId = 0;
		Cursor cur = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0
				&& cur.moveToFirst()) {
			photoId = cur.getInt(cur.getColumnIndex("photoid"));
			cur.close();
		}
		else
		{
			if (cur != null) {
				cur.close();
			}
		}
		return photoId;
	}
	
	/**
	 * Narrows the unfinished-row lookup by otherid and a bound otherflag; a null picSum returns 0
	 * without querying.
	 */
	public static int getPhotoId(SQLiteDatabase db, PicSumInfo picSum){
		int photoId = 0;
		if(picSum != null)
		{
			String selection = "pictype=" + picSum.getPicType() 
					+ " and eventflag=" + picSum.getEventFlag() 
					+ " and objid=" + picSum.getObjId()
					+ " and otherid=" + picSum.getOtherId()
					+ " and otherflag =? "
					+ " and isfinish=0";
			Cursor cur = null;
			try
			{
				cur = db.query(true, "table_work_photo", null, selection, new String[]{picSum.getOtherFlag()}, null, null, null, null);
			}
			catch (Exception e)
			{
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0
					&& cur.moveToFirst()) {
				photoId = cur.getInt(cur.getColumnIndex("photoid"));
				cur.close();
			}
			else
			{
				if (cur != null) {
					cur.close();
				}
			}
		}
		return photoId;
	}
	
	/**
	 * Gives the uploadid text of the first unfinished match rather than the numeric photoid, and
	 * "" when nothing matches.
	 */
	public static String getLocalPhotoId(SQLiteDatabase db, int picType, int eventFlag, int objid, String strTime){
		String photoId = "";
		Cursor cur = null;
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag
				+ " and objid=" + objid
				+ " and isfinish=0";
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0
				&& cur.moveToFirst()) {
			photoId = cur.getString(cur.getColumnIndex("uploadid"));
		}
		if (cur != null) {
			cur.close();
		}
		return photoId;
	}
	
	/**
	 * Counts rows for the visit type and event flag regardless of isfinish.
	 */
	public static int getCurShopPhotoNum(SQLiteDatabase db, int visitType, 
			int eventFlag, String strTime){
		int size = 0;
		Cursor cur = null;
		String selection = "visittype=" + visitType + " and eventflag=" + eventFlag;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			size = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return size;
	}
	
	/**
	 * Uses the same selection as getPhotoId with type, flag and object, so both return the same
	 * row.
	 */
	public static int getAddshopPhotoId(SQLiteDatabase db, int picType, int eventFlag, int objid){
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag 
						+ " and objid=" + objid + " and isfinish=0";
		int photoId = 0;
		Cursor cur = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0
				&& cur.moveToFirst()) {
			photoId = cur.getInt(cur.getColumnIndex("photoid"));
			cur.close();
		}
		else
		{
			if (cur != null) {
				cur.close();
			}
		}
		return photoId;
	}
	
	/**
	 * Finished-row (isfinish=1) counterpart of getAddshopPhotoId.
	 */
	public static int getAddshopFinishPhotoId(SQLiteDatabase db, int picType, int eventFlag, int objid){
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag 
						+ " and objid=" + objid + " and isfinish=1";
		int photoId = 0;
		Cursor cur = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0
				&& cur.moveToFirst()) {
			photoId = cur.getInt(cur.getColumnIndex("photoid"));
			cur.close();
		}
		else
		{
			if (cur != null) {
				cur.close();
			}
		}
		return photoId;
	}
	/**
	 * Counts matching rows of both completion states. The query is DISTINCT over all columns, so
	 * fully identical rows count once.
	 */
	public static int getPhotoNum(SQLiteDatabase db, int picType, int eventFlag, int objid){
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag + " and objid=" + objid;
		int size = 0;
		Cursor cur = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			size = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return size;
	}
	
	/**
	 * picSum must not be null, since its getters are called while building the selection.
	 */
	public static int getPhotoNum(SQLiteDatabase db, PicSumInfo picSum){
		int size = 0;
		Cursor cur = null;
		String selection = "pictype=" + picSum.getPicType() 
				+ " and eventflag=" + picSum.getEventFlag() 
				+ " and objid=" + picSum.getObjId()
				+ " and otherid=" + picSum.getOtherId();
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			size = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return size;
	}
	
	/**
	 * eventId is matched against the eventflag column. String.valueOf turns a null otherFlag into
	 * the text "null", so it binds as a literal instead of throwing.
	 */
	public static int getPhotoNum(SQLiteDatabase db, int picType, String otherFlag, int eventId){
		String selection = "pictype=" + picType + " and otherflag=?" + " and eventflag=" + eventId;
		int size = 0;
		Cursor cur = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, new String[]{String.valueOf(otherFlag)}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			size = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return size;
	}
	
	/**
	 * Deletes only unfinished rows; photo files and cache entries are left untouched.
	 */
	public static void deletePhoto2(SQLiteDatabase db, int picType, String otherFlag, int eventId){
		String selection = "pictype=" + picType + " and eventflag=" + eventId + " and otherflag=?" + " and isfinish=0";
		db.delete("table_work_photo", selection, new String[]{String.valueOf(otherFlag)});
	}
	
	/**
	 * Deletes rows of both completion states; files stay on disk.
	 */
	public static void deletePhoto(SQLiteDatabase db, int picType, int eventFlag, int objid){
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag + " and objid=" + objid;
		db.delete("table_work_photo", selection, null);
	}
	
	/**
	 * Unlike getPhotoId with PicSumInfo, this ignores otherflag, so it removes every unfinished
	 * row sharing type, flag, object and otherid.
	 */
	public static void deletePhoto(SQLiteDatabase db, PicSumInfo picSum){
		String selection = "pictype=" + picSum.getPicType() 
				+ " and eventflag=" + picSum.getEventFlag() 
				+ " and objid=" + picSum.getObjId()
				+ " and otherid=" + picSum.getOtherId()
				+ " and isfinish=0";
		db.delete("table_work_photo", selection, null);
	}
	
	/**
	 * Returns the remark column of the row, or null when the row is absent or the query fails.
	 */
	public static String getDescribeStr(SQLiteDatabase db, int photoId) {
		Cursor cur = null;
		String selection = "photoid=" + photoId;
		String ret = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0
				&& cur.moveToFirst()) {

			ret = cur.getString(cur.getColumnIndex("remark"));
			cur.close();
		}
		else
		{
			if (cur != null) {
				cur.close();
			}
		}

		return ret;
	}
	
	/**
	 * 获取水印图片并压缩到50K以下
	 * @param imageFilePath 用相机拍照返回的图片的路径。
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmap(String imageFilePath, boolean isWithWatermark, String address) {		
		// Target dimensions come from global settings; only their longer side is used to pick the
		// sample size.
		int dw = Global.G.getPhotoWidth();
		int dh = Global.G.getPhotoHeight();
		
		Bitmap pic = null;
		BitmapFactory.Options op = null;
		op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFilePath, op);
				
		float maxBorder=Math.max(dw, dh);
		float maxPicBorder = Math.max(op.outWidth, op.outHeight);
		if(maxPicBorder > maxBorder) {
			// The long-side ratio is floored. Example: a 3264×2448 photo with a 1280×960 target
			// gives 3264/1280 = 2.55, so the sample size is 2 and the decode is about 1632×1224.
			int ratio = (int) Math.floor(maxPicBorder/maxBorder);
			if (ratio > 0) {		
				op.inSampleSize = ratio;
			}
		}

		op.inJustDecodeBounds = false;
		pic = BitmapFactory.decodeFile(imageFilePath, op);
		// A failed decode returns null before a photo number is consumed.
		if (pic == null)
		{
			pic = null;
		}
		else
		{
			int quality = 90;
			int maxSize = 50 * 1024;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pic.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Quality starts at 90 and drops by 20 while the JPEG is over twice 50 KB, otherwise
			// by 10. The test runs only while quality is at least 50, so the lowest reachable
			// value is 30. Example: 150 KB gives 70, 80 KB gives 60, 60 KB gives 50, 55 KB gives
			// 40, and the loop stops even if the result is still above 50 KB.
			while(baos.toByteArray().length > maxSize && quality>=50) {
				if(((float)baos.toByteArray().length)/maxSize>2) {
					quality -= 20;
				} else{
					quality -= 10;
				}
				baos.reset();
				pic.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			// Rotation is applied after compressing, so baos is refreshed from the rotated bitmap
			// at the same quality. The watermark branch re-encodes the rotated bitmap itself.
			int degree = getPhotoDegree(imageFilePath);
			// Only EXIF rotations of 90, 180 or 270 get here; a 90 or 270 turn swaps width and
			// height.
			if(degree > 0){
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(), pic.getHeight(), matrix, true);
				String str = "getPhotoDegree, W="+pic.getWidth()+",H="+pic.getHeight();
				WorklogManage.saveWorklog(3, degree, str, 1);
				baos.reset();
				pic.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			
			// The number is reserved before saving, so a failed write still uses it up and later
			// photos never reuse a name.
			int id = PrefsSys.getPhotoNo();
			PrefsSys.setPhotoNo( id+1);

			if(isWithWatermark){
				// Decoded bitmaps are immutable and Canvas needs a mutable one, so the watermark
				// path draws on a copy and recycles the decoded original.
				Bitmap resizeBitmap = pic.copy(Bitmap.Config.RGB_565, true);
				if(!pic.isRecycled()){
					pic.recycle();
				}
				pic = transImage(resizeBitmap, id, quality,address);
			}else{
				// Writes the bytes already compressed above, so this branch does not re-encode.
				// Unlike the watermark path, it does not put the bitmap into the cache.
				try {
					File myCaptureFile = new File( Constant.FILE_IMAGE_DIR + id + POSTFIX);
					
					if (!myCaptureFile.exists()) {
						myCaptureFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(myCaptureFile);
					try {
						fos.write(baos.toByteArray());
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					pic = null;
				}
			}
		}
		return pic;
	}
	
	public static Bitmap getResizedBitmap(String imageFilePath) {		
		// Plain path: no stamp, and the address is empty.
		return getResizedBitmap(imageFilePath,false,"");
	}
	
	/**
	 * A live cached bitmap is returned as it is. Otherwise the file is decoded at full size with
	 * no sampling and cached, which also locks the id. Returns null when the file is missing or
	 * cannot be decoded. A cleared reference stays in the map until a put overwrites it.
	 */
	public static Bitmap getBitmap(int id){
		Bitmap bitmap = null;
		if(bitmapHashMap.containsKey(id))
		{
			Log.v(TAG, "contains id");
			SoftReference<Bitmap> reference = bitmapHashMap.get(id);
			if(reference != null)
			{
				bitmap = reference.get();
				if(bitmap != null && !bitmap.isRecycled())
				{
					Log.v(TAG, "bitmap != null");
					return bitmap;
				}
			}
		}
		
		String mstrFilePath = Constant.FILE_IMAGE_DIR + id+ PhotoUtil.POSTFIX;
		bitmap = null;
		if(FileManager.fileIsExist(mstrFilePath))
		{
			bitmap = BitmapFactory.decodeFile(mstrFilePath);
			if(bitmap != null)
			{
				PhotoUtil.putBitmaptoMap(id, bitmap);
			}
		} 
		return bitmap;
	}
	
	/**
     * 位图按比例大小显示
     * @param bitmap 原图
     * @param newWidth 新图的宽
     * @param newHeight 新图的高
     * @return new Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
 
        // A landscape source swaps the targets, so the requested size follows the image's own
        // orientation.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(width > height) {
        	int temp = newWidth;
        	newWidth = newHeight;
        	newHeight = temp;
        }
        
        // 计算缩放比例
         // 取得想要缩放的matrix參數
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // Taking the larger ratio keeps the aspect and makes the result cover both targets.
        // Example: 1000×800 with 480×640 becomes targets 640×480, with ratios 0.64 and 0.6, so the
        // scale is 0.64 and the result is 640×512.
        if (scaleWidth > scaleHeight) {
            scaleHeight = scaleWidth;
        } else {
            scaleWidth = scaleHeight;
        }
        Matrix matrix = new Matrix();
 
        // 得到新的图片
        matrix.postScale(scaleWidth, scaleHeight);
        
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap may hand back the source itself when nothing changes; copying first matters
        // because the source is recycled next.
        if(newbm.equals(bitmap)) {
        	newbm = newbm.copy(Bitmap.Config.RGB_565, true);
        }
        // The input is always recycled, so callers must use only the returned bitmap.
        if(!bitmap.isRecycled()) {
        	bitmap.recycle();
        }
        return newbm;
    }
    
	/**
	 * Builds the stamp lines: time, date and weekday name; the user's name (or "") with the
	 * version text; and the IMEI. It draws them onto the mutable bitmap, writes the JPEG at the
	 * quality the size loop settled on, and caches and locks the result. File errors return null.
	 * The stamped image is not checked against the 50 KB limit again.
	 */
	private static Bitmap transImage(Bitmap bitmap, int id, int quality, String address) {
		Bitmap bitmapOut=null;
		try {
			String strTime = new StringBuilder().append(GpsUtils.getCurTime()).append("  ")
											.append(GpsUtils.getDate()).append("  ")
											.append(GpsUtils.getWeekdayChineseName(GpsUtils.getWeekday())).toString();
			String strName = "";
			SQLiteDatabase db = CrmApplication.getApp().getSQLDatabase();
			FormSelfInfo self = FormSelfInfoDB.getSelfInfo(db);
			if (self != null && self.getName() != null) {
				strName = self.getName();
			}
			String IMEI = Global.G.getIMEI();
			String ver = Version.getFlatVersionString() + " - " + Version.getSystemVersion2();
			String strInfo = new StringBuilder(strName).append("  ").append(ver).toString();
			bitmapOut = addTimeOnPhoto(bitmap, strTime, address, strInfo, IMEI);
			File myCaptureFile = new File(Constant.FILE_IMAGE_DIR + id+POSTFIX);
			if (!myCaptureFile.exists()) {
				try {
					myCaptureFile.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			try {
				// The stream is flushed only after a successful encode and always closed in
				// finally.
				if (bitmapOut.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			PhotoUtil.putBitmaptoMap(id, bitmapOut);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmapOut = null;
		}catch (IOException ex) {
			ex.printStackTrace();
			bitmapOut = null;
		}
		return bitmapOut;
	}
	
	/**
	 * Requests garbage collection first so the RAM check sees freed memory. Storage is checked
	 * before RAM: the SD card path when present, otherwise internal space. Only the first failing
	 * check shows its toast.
	 */
	public static boolean isCanOpenTakePhoto(Context context){
		boolean isCanTakePhoto = false;
		System.gc();
		if(HardWare.isSDCardAvailable()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			if(sdcardDir == null) {
				Toast.makeText(context, "未检测到SD卡，无法启动拍照", Toast.LENGTH_SHORT).show();
			} else {
				if(!HardWare.isSDSizeEnough()) {
					Toast.makeText(context, "SD卡可用空间不足，无法启动拍照", Toast.LENGTH_SHORT).show();
				} else {
					isCanTakePhoto = true;
				}
			}
		} else {
			if(HardWare.getSystemMemSize() < 2) {
				Toast.makeText(context, "存储空间不足，无法启动拍照", Toast.LENGTH_SHORT).show();
			} else {
				isCanTakePhoto = true;
			}
		}
		if(isCanTakePhoto) {
			if(!HardWare.isRAMEnough())	{
				Toast.makeText(context, "手机内存不足，无法启动拍照,可关闭一些程序释放内存", Toast.LENGTH_SHORT).show();
				isCanTakePhoto = false;
			}
		}
		return isCanTakePhoto;
	}
	
	/**
	 * Mutes the shutter sound, then picks either an app-specific capture action or the standard
	 * capture intent tied to a found camera package. Every call targets the same photo.jpg through
	 * the FileProvider, so a capture must be processed before the next one overwrites it. The URI
	 * grants let the camera app write that file.
	 */
	public static Intent getPhotoIntent(Activity context) {
		PhotoUtil.openCameraShuttleSound(false);
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(PrefsSys.getIsZenvotecCamera())
		{
			it = new Intent("com.zenvotec.crm.action.IMAGE_CAPTURE_YINLU");
		}
		else
		{
			try {
				String camInfos = getCameraPhoneAppInfos(context);
				// The helper returns "" when no label matches, so this fallback applies only when
				// it failed with an exception.
				if (camInfos == null) {
					camInfos = "com.android.camera";
				}
				Intent camera = context.getPackageManager().getLaunchIntentForPackage(camInfos);
				// The package is set only when it can be launched; otherwise any capture app may
				// answer.
				if (camera != null) {// 第一个相机启动。
					it.setPackage(camInfos);
				}
				it.putExtra("orientation", 0);
			}catch(Exception e){}
		}
		it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.zenvotec.crm.yinlu.fileprovider", new File(
				Constant.FILE_IMAGE_DIR + "photo.jpg"	)));
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return it;
	}
	
	/**
	 * true unmutes and false mutes. On models whose name contains either listed string, the music
	 * and system streams are muted directly; on other models the application's own sound switch is
	 * used.
	 */
	public static void openCameraShuttleSound(boolean flg)
	{
		AudioManager audioManager = (AudioManager)CrmApplication.getApp().getSystemService(Context.AUDIO_SERVICE);
		if(flg)
		{
			if(Build.MODEL.contains("W9778")||Build.MODEL.contains("C9781"))
			{
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM,false);
			}
			else
				CrmApplication.getApp().openCameraSound(true);
		}
		else
		{
			if(Build.MODEL.contains("W9778")||Build.MODEL.contains("C9781"))
			{
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM,true);
			}
			else
				CrmApplication.getApp().openCameraSound(false);
		}

	}
	/**
	 * Skips cleared or recycled bitmaps. Example: one 640×480 RGB_565 bitmap is 614,400 bytes, so
	 * four of them (2,457,600) exceed the 2 MB limit and trigger an eviction on the next put.
	 */
	private static int getTotalSize() {
		int totalSize= 0;
		for(Map.Entry<Integer, SoftReference<Bitmap>> entry : bitmapHashMap.entrySet())
		{
			SoftReference<Bitmap> reference = entry.getValue();
			Bitmap bm = reference.get();
			if(bm != null && !bm.isRecycled())
			{
				totalSize+= getBitmapSize(bm);
			}
		}
		return totalSize;
	}
	/**
	 * Any config other than the four listed counts as 0 bytes and adds nothing to the cache total.
	 */
	private static int getBitmapSize(Bitmap bm) {
		int BytesPerPixel = 0;
		if(bm.getConfig() == Bitmap.Config.ALPHA_8)
		{
			BytesPerPixel = 1;
		}
		else if(bm.getConfig() == Bitmap.Config.ARGB_4444)
		{
			BytesPerPixel = 2;
		}
		else if(bm.getConfig() == Bitmap.Config.ARGB_8888)
		{
			BytesPerPixel = 4;
		}
		else if(bm.getConfig() == Bitmap.Config.RGB_565)
		{
			BytesPerPixel = 2;
		}
		return bm.getWidth()*bm.getHeight()*BytesPerPixel;
	}

	//读取图片收集位图数据
	public static ArrayList<byte[]> getBitmapDotData(String fullPathName) {
		FileInputStream fis;
		Bitmap mBitmap;
		try {
			fis = new FileInputStream(fullPathName);
			mBitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (mBitmap != null) {
			return getBitmapDotData(mBitmap);
		} else {
			return null;
		}
	}
	
	/**
	 * Set by getResizeBitmapDotData and read by getBitmapDotData right after, so the two calls
	 * must run back to back on one thread.
	 */
	private static int newWidth;
	private static int newHeight;
	private static byte[] getResizeBitmapDotData(Bitmap bm) {
		byte[] alphaData = null;
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Images shorter than 24 rows give null; 24 to 47 rows are scaled to 24 rows; 48 or more
		// are scaled to 48. Width scales by the same factor, so 100×60 becomes 80×48.
		if (height < 24) {
			return null;
		}
		else if(height >=24 && height <48)
		{
			float scale = 24 / (float) height;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap resizedBitmap =Bitmap.createBitmap(bm, 0, 0, width,
					height, matrix, true);
			newWidth = resizedBitmap.getWidth();
			newHeight = resizedBitmap.getHeight();
			int pixelArray[] = new int[newWidth * newHeight];
			resizedBitmap.getPixels(pixelArray, 0, newWidth, 0, 0, newWidth,
					newHeight);

			alphaData = new byte[pixelArray.length];
			for (int i = 0; i < pixelArray.length; i++) {
				// Alpha is masked off and the packed RGB value is compared as one integer, so red
				// dominates. Example: 0xF6FFFF is below 0xF7F7F7 and becomes black although it is
				// near white.
				int pix = (pixelArray[i] & 0x00ffffff);
				if (pix < 0x00F7F7F7)// 统一以#F7F7F7这个色温为基准
				{
					alphaData[i] = 0x01; // set in black		//01～黑色
				} else
					alphaData[i] = 0x00; // set in white   	//00～白色
			}
			return alphaData;
		}
		else
		{
			float scale = 48/ (float) height;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width,
				height, matrix, true);
		newWidth = resizedBitmap.getWidth();
		newHeight = resizedBitmap.getHeight();

		int pixelArray[] = new int[newWidth * newHeight];
		resizedBitmap.getPixels(pixelArray, 0, newWidth, 0, 0, newWidth,newHeight);

		alphaData = new byte[pixelArray.length];
		for (int i = 0; i < pixelArray.length; i++) {
			int pix = (pixelArray[i] & 0x00ffffff);
			if (pix < 0x00F7F7F7)// 统一以#F7F7F7这个色温为基准
			{
				alphaData[i] = 0x01; // set in black		//01～黑色
			} else
				alphaData[i] = 0x00; // set in white   	//00～白色
		}
		return alphaData;
		}
	}

	// 把点阵数据按每8行打包成字节，每组一行
	public static ArrayList<byte[]> getBitmapDotData(Bitmap bm) {
		byte[] alphaData = getResizeBitmapDotData(bm);

		if(alphaData==null)
			return null;
		ArrayList<byte[]> image = new ArrayList<byte[]>();
		image.clear();
		// Rounds up to whole groups of 8 rows: 24 rows give 3 groups and 48 give 6. Each group
		// reads rows i*8 to i*8+7, so newHeight must be a multiple of 8, as both targets aim for.
		int mRows = (newHeight + 7) / 8;// 点阵行每8点一组
		for (int i = 0; i < mRows; i++) {
			byte[] data = new byte[newWidth * 1]; // one byte 8 dot,one Row 
			for (int j = 0; j < newWidth; j++) {
				// The top row of each group goes to bit 7. Example: a column with only its first
				// and last rows black packs to 0x81.
				byte mBit7 = (byte) (alphaData[newWidth * (i * 8 + 0) + j] << 7);
				byte mBit6 = (byte) (alphaData[newWidth * (i * 8 + 1) + j] << 6);
				byte mBit5 = (byte) (alphaData[newWidth * (i * 8 + 2) + j] << 5);
				byte mBit4 = (byte) (alphaData[newWidth * (i * 8 + 3) + j] << 4);
				byte mBit3 = (byte) (alphaData[newWidth * (i * 8 + 4) + j] << 3);
				byte mBit2 = (byte) (alphaData[newWidth * (i * 8 + 5) + j] << 2);
				byte mBit1 = (byte) (alphaData[newWidth * (i * 8 + 6) + j] << 1);
				byte mBit0 = (byte) (alphaData[newWidth * (i * 8 + 7) + j] << 0);
				byte mByte = (byte) (mBit7 | mBit6 | mBit5 | mBit4 | mBit3
						| mBit2 | mBit1 | mBit0);
				data[j] = mByte;
			}
			image.add(data);
			
		}
		return image;
	}
	/**
	 * 照片时戳实现
	 * */
	private static Bitmap addTimeOnPhoto(Bitmap bitmap, String strTime, String addr,String strInfo, String IMEI) {
		// Text height scales with the shorter side over 480; a 1280×960 photo gets 20×960/480 = 40
		// px.
		int fontSize = 20;// 字号
		Bitmap photoBitmap = bitmap;
		if (photoBitmap == null || strTime == null 
				|| addr == null || strInfo == null) {
			return photoBitmap;
		}
		int mWidth = photoBitmap.getWidth();
		int mHeight = photoBitmap.getHeight();
			Canvas mCanvas = null;
				try {
					// Creating the canvas fails on an immutable bitmap; in that case the photo is
					// returned unstamped.
					mCanvas = new Canvas(photoBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mCanvas == null) {
						return photoBitmap;
					}
				}

					TextPaint textPaint = new TextPaint(
							TextPaint.ANTI_ALIAS_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
					int minLen = mWidth > mHeight ? mHeight : mWidth;
					textPaint.setTextSize((fontSize * minLen) / 480);
					textPaint.setTypeface(Typeface.DEFAULT);
					textPaint.setColor(Color.WHITE);
					String stringContext = strTime + "\n" + addr + "\n" + strInfo+ "\n"+ IMEI;
					float addreWidth = 0;
					if(addr != null) {
						addreWidth = textPaint.measureText(addr);
						// 地址超过两行宽度时计算省略后的长度
						if (addreWidth > mWidth*2) {
							// 最多只显示两行
							int n = addr.length();
							String str = "...";
							for (; n > 0; n--) {
								str = "...";
								str += addr.substring(addr.length() - n, addr.length());
								float len = textPaint.measureText(str);
								if(len < mWidth*2) {
									break;
								}
							}
							
							stringContext = strTime + "\n" + str + "\n" + strInfo + "\n"+ IMEI;
						}
					}
					if(strTime != null) {
						textPaint.measureText(strTime);
					}
					float strWith = 0;
					if(strInfo != null) {
						strWith = textPaint.measureText(strInfo);
					}
					float addWith = Math.max(strWith, addreWidth);
					
					int index = 0;
					// Photos 200 px tall or less get no stamp. Otherwise the text starts at
					// (newlines + 2 + index) line heights above the bottom. Example: 1280×960 with
					// four lines gives (3+2+0)×40 = 200, so y = 760. index adds one line when the
					// address or info text is at least as wide as the photo, because it will wrap.
					if (mHeight > 200) {
						float mPointX = 5;// 绘制位置坐标X
						if (mWidth <= addWith) {
							index += 1;
						}
						StaticLayout layout = new StaticLayout(stringContext, textPaint,
								mWidth - 5, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
						int nowHeigh = mHeight
								- ( GpsUtils.findCharNum(stringContext,'\n',stringContext.length()) + 2 + index)
								* fontSize * minLen / 480;
						mCanvas.translate(mPointX, nowHeigh);
						layout.draw(mCanvas);						
						mCanvas.save( Canvas.ALL_SAVE_FLAG);
						mCanvas.restore();
					}
					return photoBitmap;
	}
	
	
	/**
	 * This returns false only for the new-shop, modify-shop and delete-shop photo types.
	 */
	public static boolean isPhotoOwntoVisitType(int picType) {
		// Two of the compared values are enum ordinals, so reordering PhotoType changes which
		// types return false.
		if (picType != YLAddNewShopActivity.SHOP_NEW_PHOTO && picType != PhotoType.MODIFY_SHOP_PHOTO.ordinal()
				&& picType != PhotoType.DEL_SHOP_PHOTO.ordinal())
			return true;
		else
			return false;
	}
	
	/**
	 * Collects every photoid with this visittime and closes the cursor before deleting. Each id
	 * then has its file and cache entry removed and its row deleted, even when the file was
	 * already gone.
	 */
	public static void delVisitPhoto(SQLiteDatabase db, String strTime) {
		ArrayList<Integer> delIdArray = new ArrayList<Integer>();
		Cursor cur = null;
		Database Db = new Database();
		String selection = "visittime=?";
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, new String[]{strTime}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int id = cur.getInt(cur.getColumnIndex("photoid"));
					delIdArray.add(id);
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		for(int i=0; i<delIdArray.size(); i++){
			int id = delIdArray.get(i);
			deletePhoto((long)id);
			Db.DeleteDataByCondition(db, "table_work_photo", "photoid", id);
		}
	}
	/**将图片的旋转角度转换为degrees
	 * 
	 * @param path 图片的路径
	 * @return degrees 图片的角度
	 */
	public static int getPhotoDegree(String path) {
		// Only the three pure rotations map to degrees; a missing tag, flips, transposes and read
		// errors all give 0.
		int degree  = 0;
		try {
	    	// 从指定路径下读取图片，并获取其EXIF信息  
	        ExifInterface exifInterface = new ExifInterface(path);  
	        // 获取图片的旋转信息  
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:  
				    degree = 90;  
				    break;
				case ExifInterface.ORIENTATION_ROTATE_180:  
				    degree = 180;  
				    break;
				case ExifInterface.ORIENTATION_ROTATE_270:  
				    degree = 270;  
				    break;
				default:  
				    break; 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * 获取指定的拜访拍摄的照片ID
	 * @param db
	 * @param eventFlag
	 * @param otherFlag
	 * @param visitType
	 * @return
	 */
	public static List<PicSumInfo> getLocalListPhotoId(SQLiteDatabase db, int eventFlag, String otherFlag, int visitType){
		List<PicSumInfo> picSumInfoList = new ArrayList<PicSumInfo>();
		Cursor cur = null;
		String selection = "eventflag=" + eventFlag + " and otherflag=?" + " and visittype=" + visitType	
		        + " and isfinish=1";
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, new String[]{String.valueOf(otherFlag)}, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		int photoType=0;
		String photoId="";
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				PicSumInfo picSumInfo =new PicSumInfo();
				photoType=cur.getInt(cur.getColumnIndex("pictype"));
				photoId = cur.getString(cur.getColumnIndex("uploadid"));
				picSumInfo.setPicType(photoType);
				picSumInfo.setOtherFlag(photoId);
				picSumInfoList.add(picSumInfo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return picSumInfoList;
	}


	/**
	 * 获取系统相机应用的信息。
	 * @param activity
	 * @return
	 */
	private  static String getCameraPhoneAppInfos(Activity activity) {
		// Scans installed packages. A label matches when it appears as a substring of the listed
		// text, as "Camera" does. Later matches overwrite earlier ones until a system app matches
		// and stops the scan. The result is "" when nothing matches and null only if listing
		// packages throws.
		try {
			String camerPack = "";
			List<PackageInfo> packageList = activity.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packageList.size(); i++) {
				try {
					PackageInfo packInfo = packageList.get(i);
					String strLabel = packInfo.applicationInfo.loadLabel(
							activity.getPackageManager()).toString();
					if ("相机,照相机,照相,拍照,摄像,Camera,camera".contains(strLabel)) {
						camerPack = packInfo.packageName;
						if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (camerPack != null) {
				return camerPack;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按照片类型、事件标志和对象ID获取照片ID（不区分是否完成）
	 */
	public static int getAddshopPhotoId2(SQLiteDatabase db,int picType, int eventFlag, int objid) {
		// Returns the first matching photoid or 0; without an ORDER BY, the row chosen among
		// finished and unfinished matches is not fixed.
		String selection = "pictype=" + picType + " and eventflag=" + eventFlag
				+ " and objid=" + objid;
		int photoId = 0;
		Cursor cur = null;
		try
		{
			cur = db.query(true, "table_work_photo", null, selection, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0
				&& cur.moveToFirst()) {
			photoId = cur.getInt(cur.getColumnIndex("photoid"));
			cur.close();
		}
		else
		{
			if (cur != null) {
				cur.close();
			}
		}
		return photoId;
	}
	
	/**
	 * Finished-row (isfinish=1) counterpart of getPhotoId with PicSumInfo; a null picSum gives 0.
	 */
	public static int getPhotoId2(SQLiteDatabase db, PicSumInfo picSum){
		int photoId = 0;
		if(picSum != null)
		{
			String selection = "pictype=" + picSum.getPicType() 
					+ " and eventflag=" + picSum.getEventFlag() 
					+ " and objid=" + picSum.getObjId()
					+ " and otherid=" + picSum.getOtherId()
					+ " and otherflag =? "
					+" and isfinish=1";
			Cursor cur = null;
			try
			{
				cur = db.query(true, "table_work_photo", null, selection, new String[]{picSum.getOtherFlag()}, null, null, null, null);
			}
			catch (Exception e)
			{
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0
					&& cur.moveToFirst()) {
				photoId = cur.getInt(cur.getColumnIndex("photoid"));
				cur.close();
			}
			else
			{
				if (cur != null) {
					cur.close();
				}
			}
		}
		return photoId;
	}
}
