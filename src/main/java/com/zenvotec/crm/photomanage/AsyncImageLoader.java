/*
 * Loads images by id for display, checking three places in turn: an in-memory map of drawables, a
 * JPEG file on storage when a database row says one was saved, and finally a background download.
 * loadDrawable returns a drawable at once when it is cached or on disk. Otherwise it returns null,
 * and the ImageCallback later receives the result on the caller's thread through a Handler. One
 * download thread runs per image id, and later requests for the same id attach their handler to
 * it. The two static maps are shared by all callers and guarded by locking on the maps themselves.
 */
package com.zenvotec.crm.photomanage;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AsyncImageLoader { 
	private static final String TAG = "AsyncImageLoader";
	
	/**
	 * Maps each image id to its drawable and is filled only by finished downloads. A failed
	 * download stores null, which lookups treat as absent, so that image is fetched again on the
	 * next request.
	 */
	private static HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	/**
	 * Maps each image id to its download thread while the download is running. Whenever both maps
	 * are locked together, threadMap is taken first and imageCache second.
	 */
	private static HashMap<String, Thread> threadMap = new HashMap<String, Thread>();
	
	private static class DownloadHandler extends Handler {
		private ImageCallback imageCallback;
		private String imageId;
		
		public DownloadHandler(String imageId, ImageCallback imageCallback) {
			this.imageCallback = imageCallback;
			this.imageId = imageId;
		}
		
		@Override
		public void handleMessage(Message msg) {	
			// The drawable in msg.obj is null when the download failed, and the callback receives
			// it anyway.
			if (imageId != null && !"".equals(imageId)) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageId);
			}
		}
	}

	private static class DownloadThread extends Thread {
		private String imageId;
		private String imageUrl;
		private Handler handler;
		private final List<Handler> moreHandlers = new ArrayList<Handler>();
		
		public DownloadThread(String imageId, String imageUrl, Handler handler) {
			this.imageId = imageId;
			this.imageUrl = imageUrl;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			if (imageId != null && !"".equals(imageId)) {
				Drawable drawable = loadImageFromUrl(imageUrl, imageId);
				List<Handler> handlers = new ArrayList<Handler>();
				// Caching, removing the map entry and copying the handler list all happen under
				// one threadMap lock. A concurrent loadDrawable therefore either adds its handler
				// before the copy and is notified, or finds no entry and starts a fresh download.
				synchronized (threadMap) {
					synchronized (imageCache) {
						imageCache.put(imageId, drawable);
					}
					threadMap.remove(imageId);
					handlers.add(handler);
					handlers.addAll(moreHandlers);
				}
				// Messages are sent outside the lock, and each handler delivers to its own thread.
				for (Handler h : handlers) {
					Message message = h.obtainMessage(0, drawable);
					h.sendMessage(message);
				}
				Log.v(TAG, "get drawable" + imageId);
			}	
		}
	}
	
	/**
	 * Returns the shared map itself, not a copy; the loader's own reads and writes lock on it.
	 */
	public static HashMap<String, Drawable> getImageCache() {
		return imageCache;
	}
	
	/**
	 * Empties the memory cache, so later loads fall back to disk or download.
	 */
	public static void setImageCache() {
		// 释放内存,无效时候调用
		synchronized (imageCache) {
			Set<Map.Entry<String, Drawable>> set = imageCache.entrySet();
			Iterator<Map.Entry<String, Drawable>> iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Drawable> entry = iter.next();
				entry.getValue();
			}
			imageCache.clear();
		}
	}
	
	public static Drawable loadDrawable(String imageUrl, String imageId, ImageCallback imageCallback, SQLiteDatabase sqlite) {
		Drawable drawable = null;
		if (imageId == null && !"".equals(imageId)){
			return null;
		}
		
		synchronized (imageCache) {
			drawable = imageCache.get(imageId);
		}
		if(drawable != null){
			return drawable;
		}
		
		// A stored file is used only when table_other_single_things has a row matching this id and
		// the type name at index 8 of Constant.typeName; the file existing is not enough.
		String condition = "objstring = ? and name = ?";
		String[] args={imageId, Constant.typeName[8]};
		boolean isExistSD = BaseInfoReferUtil.isExistByCondition(sqlite, "table_other_single_things", condition, args);
		if(isExistSD){
			File file = new File(Constant.FILE_LOAD_IMAGE_DIR);
			if(!file.exists()){
				file.mkdirs();
			}
			// Reads the same path that loadImageFromUrl writes. The result is returned without
			// being added to the memory cache.
			drawable = Drawable.createFromPath(Constant.FILE_LOAD_IMAGE_DIR + imageId + ".dat");
			return drawable;
		}
		
		boolean isStart = false;
		// Built with the no-argument Handler constructor, so it delivers to the Looper of the
		// thread calling loadDrawable; that thread needs one, such as the main thread.
		final Handler handler = new DownloadHandler(imageId, imageCallback);
		// The check and the start happen under one lock, so two callers cannot start two threads
		// for the same id. An entry whose thread has ended is replaced.
		synchronized (threadMap) {
			DownloadThread running = (DownloadThread) threadMap.get(imageId);
			if (running != null && running.isAlive()) {
				running.moreHandlers.add(handler);
			} else {
				isStart = true;
			}
			
			if (isStart) {
				DownloadThread thread = new DownloadThread(imageId, imageUrl, handler);
				threadMap.put(imageId, thread);
				thread.start();
			}
		}
		
		// Null here means the image will arrive later through the callback, not that loading
		// failed.
		return null;
	}
	
	private static Drawable loadImageFromUrl(String url, String imageId) {
		Log.v(TAG,"imageId="+imageId);
		if(imageId == null || "".equals(imageId)){
			return null;
		}
		// 第三个'/'之后的部分进行编码
		int cnt =0, index = 0;
		for (int i=0; i<url.length(); i++) {
		    if (url.charAt(i) == '/') ++cnt;
		    if (cnt == 3) { 
		    	index = i;
		        break;
		    }
		}
		String uriStr = null;
		try {
			uriStr = url.substring(0, index+1) + 
				URLEncoder.encode(url.substring(index+1, url.length()), "UTF-8")
					.replace("%2F", "/").replace("%3F", "?").replace("%3D", "=").replace("%26", "&");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Drawable d = null;
		URL path = null;
		Bitmap bitmap = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		File myCaptureFile = null;
		
		try {
			path = new URL(uriStr);
			conn = (HttpURLConnection)path.openConnection();
			conn.setRequestProperty("method", "get");
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			
			Log.e(TAG, "responce code is " + conn.getResponseCode() + url);
			// Any status other than 200 gives null without reading the body.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK){
				return null;
			}
			
			is = conn.getInputStream();	
			if(is == null ){
				Log.e(TAG, "drawable is null " + url);
			}
			Log.e(TAG, "is length is " + is.available());
			bitmap = BitmapFactory.decodeStream(is);
			if(is != null){
				is.close();
			}
			// Null from decodeStream means the bytes were not a decodable image.
			if (bitmap == null || bitmap.isRecycled()){
				return null;
			}
			
			Log.e(TAG, "bitmap height is" + bitmap.getHeight());
			
			// 接收之后进行压缩
			bitmap = PhotoUtil.resizeBitmap(bitmap,Global.G.getPhotoWidth(), Global.G.getPhotoHeight());
			File file = new File(Constant.FILE_LOAD_IMAGE_DIR);
			if(!file.exists()){
				file.mkdirs();
			}
			
			// Saved as a full-quality JPEG named after the id with a .dat suffix. This is the path
			// loadDrawable reads once the database row for the id exists.
			myCaptureFile = new File(Constant.FILE_LOAD_IMAGE_DIR + imageId + ".dat");
			fos = new FileOutputStream(myCaptureFile);
			bos = new BufferedOutputStream(fos);
			if(bos != null){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.close();
			}
			
			d = new BitmapDrawable(bitmap);
			Log.e(TAG, "drawable success");
		} catch (Exception e) {
			// Any failure in connecting, decoding or writing is only logged, and d stays null.
			Log.e(TAG, e.getMessage() == null ? "exception " : e.getMessage());
		} finally {
			// Streams closed above are closed again here; closeQuietly ignores null and any
			// exception from close.
			closeQuietly(is);
			closeQuietly(bos);
			closeQuietly(fos);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return d;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	//从drawable 获取到bitmap
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable){
		// An opaque drawable is drawn into an RGB_565 bitmap, and anything else into ARGB_8888 to
		// keep transparency. The size is the drawable's intrinsic width and height.
		Bitmap bitmap =
				Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),
						drawable.getOpacity()!= PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Reads only the memory cache and never starts a load, so it returns null for images that are
	 * on disk or still downloading.
	 */
	public static Drawable getImageById(String imageId){
		Drawable drawable = null;
		synchronized (imageCache) {
			drawable = imageCache.get(imageId);
		}
		if(drawable != null){
			return drawable;
		}
		return null;
	}
	
	/**
	 * Called on the thread that requested the image, with the id so the receiver can tell which
	 * request finished. The drawable may be null.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageId);
	}
}
