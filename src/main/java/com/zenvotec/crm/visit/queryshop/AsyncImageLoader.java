/*
 * Loads images by id, checking a static in-memory cache, then a local file recorded in the
 * database, and otherwise downloading on a background thread. loadDrawable returns a drawable at
 * once when it has one, or null after starting a download; the DownloadThread later stores the
 * result in imageCache and posts it through a DownloadHandler, which calls the ImageCallback on
 * the thread that called loadDrawable. threadMap keeps one running download per id, and the
 * synchronized static methods share the class lock with the threads' final update step.
 */
package com.zenvotec.crm.visit.queryshop;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 异步下载图片，并存于内存共享（此方案会与java内存管理机制的权衡）
 *
 */
public class AsyncImageLoader { 
	
    private static final String TAG = "AsyncImageLoader";
	/**
	 * Download thread per image id; a thread removes its own entry when it finishes.
	 */
	private static HashMap<String, Thread> threadMap = new HashMap<String, Thread>();
	/**
	 * Results by image id; a failed download stores null, which loadDrawable treats as a miss, so
	 * that image is fetched again on the next call.
	 */
	private static HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	public static HashMap<String, Drawable> getImageCache() {
		return imageCache;
	}
	
	/* 释放内存  */
	public static synchronized void setImageCache() {
		Iterator<Map.Entry<String, Drawable>> iter = imageCache.entrySet().iterator();
		Map.Entry<String, Drawable> entry = null;
		while (iter.hasNext()) {
			entry = iter.next();
			entry.getValue();
		}
		// Running downloads are not stopped, so each one still puts its result back into the cache
		// when it ends.
		imageCache.clear();
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageId);
	}

	public static synchronized Drawable loadDrawable(String imageUrl, String imageId, ImageCallback imageCallback, SQLiteDatabase sqlite) {
		
		if(null == imageId || "".equals(imageId)) {
			return null; 
		}
		
		
		Drawable drawable = null;
		if(imageCache.containsKey(imageId)) {
			drawable = imageCache.get(imageId);
			if(drawable != null)
				return drawable;
		}
		//从数据库中查找是否存有图片，若存在，直接读取，不必重新下载
		if(BaseInfoReferUtil.isExistbyStr(sqlite, "table_other_single_things", "objstring", imageId)){		
			Bitmap bitMap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + imageId);
			drawable = new BitmapDrawable(bitMap); 
			return drawable;
		}				
		boolean isStart = false;
		// The handler binds to the calling thread's looper, so loadDrawable must run on a thread
		// that has one, such as the main thread.
		final Handler handler = new DownloadHandler(imageId, imageCallback);
		// If a live thread already downloads this id, no new one starts, and only the first
		// caller's callback is notified.
		if(threadMap.containsKey(imageId)) {
			Thread th = threadMap.get(imageId);
			if(!th.isAlive())
				isStart = true;
		}else
			isStart = true;
		
		if(isStart){ 

				DownloadThread thread = new DownloadThread(imageId, imageUrl, handler); //启动线程下载
				threadMap.put(imageId, thread);
				thread.start();	
		}
		
		// null here means the image will arrive later through the callback.
		return null; 
	}

	private static Drawable loadImageFromUrl(String urlStr, String imageId) 
	{
		Log.v(TAG, "imageId="+imageId);
		if(null == imageId && "".equals(imageId)) 
			return null;
		
		//只对第三个'/'之后的路径部分做URL编码
		int position = 0;
		int m = 0;
		for (int i = 0; i < urlStr.length(); i++) {
			if(urlStr.charAt(i) == '/' && ++m == 3) {
				position = i;
				break;
			}
		}	
		String url = null;
		try {
			url = urlStr.substring(0, position+1)+URLEncoder.encode(urlStr.substring(position+1, urlStr.length()), "UTF-8")
					.replace("%2F", "/").replace("%3F", "?").replace("%3D", "=").replace("%26", "&");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Drawable drawable = null;
		URL path;
		try {
			path = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)path.openConnection(); 
			try {
			conn.setRequestProperty("method", "get");
			conn.setConnectTimeout(30 * 1000);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.connect();
			Log.e(TAG, "responce code is " + conn.getResponseCode()+urlStr);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {	
				InputStream is = conn.getInputStream();
				FileOutputStream fos=null;
				try {
				if (is == null) {
					Log.e(TAG, "drawable is null " + urlStr);
				}
				Log.e(TAG, "is length is " +is.available());
	            Bitmap b = BitmapFactory.decodeStream(is);    
	            drawable = b == null ? null : new BitmapDrawable(b);

				   // The decoded bitmap is also written as a JPEG at quality 100, named by the
				   // image id plus ".jpg".
				   fos = new FileOutputStream(Constant.FILE_IMAGE_DIR + imageId + ".jpg");
				 
				if(fos!=null){
		             b.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
		             fos.close();
				}				    
				} finally {
					if (fos != null) fos.close();
					is.close();
				}
			}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// A failure is logged and the drawable decoded so far, or null, is returned.
			Log.e(TAG, e.getMessage()==null?"exception ":e.getMessage());
			return drawable;
		}
		return drawable;			
	}

	private static class DownloadThread extends Thread {
		private String imageId;
		private String imageUrl;
		private Handler handler;
		public DownloadThread(String id, String url, Handler h) {
			imageId = id;
			imageUrl = url;
			handler = h;
		}	
		public void run() {
			if(null == imageId || "".equals(imageId)) 
				return;
			Drawable drawable = loadImageFromUrl(imageUrl, imageId);
			// The cache update, the message and the threadMap removal happen under the class lock,
			// so loadDrawable sees either a running thread or a finished result for this id.
			synchronized (AsyncImageLoader.class) {
				imageCache.put(imageId, drawable);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
				threadMap.remove(imageId);
			}
			Log.v(TAG, "get drawable"+imageId);
		}
	}
	
	
	private static class DownloadHandler extends Handler {
		private ImageCallback imageCallback;
		private String imageId;
		public DownloadHandler(String id, ImageCallback callback) {
			this.imageCallback = callback;
			imageId = id;
		}		
		@Override
		public void handleMessage(Message message) {
			if(null == imageId || "".equals(imageId)) 
				return;
			imageCallback.imageLoaded((Drawable) message.obj, imageId);
		}
	}

	/** 面向其他类
	 * 通过ID获取图片
	 * @param imageId 图片ID
	 * @return Drawable
	 */
	public static synchronized Drawable getImageById(String imageId) {
		// Reads the cache only and starts no download; null covers both an unknown id and a failed
		// download.
		Drawable drawable = null;
		if(imageCache.containsKey(imageId)) {
			drawable = imageCache.get(imageId);
			if(drawable == null)
				return null;
			return drawable; 
		}
		return null;
	}
		
}
