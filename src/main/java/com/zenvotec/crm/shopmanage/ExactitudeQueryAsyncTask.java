/*
 * An AsyncTask runs a distinct LIKE search over table_basic_shop off the main thread while a
 * progress dialog shows. It delivers the result to the Handler as a message with what set to 0.
 * execute must receive the database followed by the name, legal-person, phone and address strings,
 * in that order. Each result entry holds only the shop id and short name, and the result is null
 * when no row matched.
 */
package com.zenvotec.crm.shopmanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class ExactitudeQueryAsyncTask extends AsyncTask<Object, Void, ArrayList<ShopInfo>> {

	private final static String TAG = "ExactitudeQueryAsyncTask";
	
	private Context context;
	private Handler handler;
	private ProgressDialog progressDialog;
	private ShopInfo mShopInfo;
	private ArrayList<ShopInfo> mData;
	
	/**
	 * 构造方法
	 * @param context
	 * @param handler 接收查询结果的Handler
	 */
	public ExactitudeQueryAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * AsyncTask skips onPostExecute after cancellation, so the dialog is dismissed here, and the
	 * context and handler references are dropped.
	 */
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (context != null) {
			context = null;
		}
		if (handler != null) {
			handler = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "请等待", "正在加载...");
	}

	@Override
	protected ArrayList<ShopInfo> doInBackground(Object... params) {
		// The casts follow the parameter order given to execute; a different order fails with a
		// ClassCastException.
		SQLiteDatabase mSQLiteDatabase = (SQLiteDatabase)params[0];
		String name = (String)params[1];
		String responsable = (String)params[2];
		String phone = (String)params[3];
		String address = (String)params[4];
		
		mData = new ArrayList<ShopInfo>();
		
		String selection = null;
		String[] selectionArgs = null;
		StringBuffer sb = new StringBuffer();
		sb.append("shortname like ? ");
		sb.append("and ");
		sb.append("responsableman like ? ");
		sb.append("and ");
		sb.append("linkmobile like ? ");
		sb.append("and ");
		sb.append("customeraddress like ? ");
		selection = sb.toString();
		selectionArgs = new String[]{
				"%" + name + "%",
				"%" + responsable + "%",
				"%" + phone + "%",
				"%" + address + "%"};
		// When all four criteria are empty the selection is null, so every row of the table is
		// returned, with no shopid filter.
		if (name.length() == 0 && responsable.length() == 0 && phone.length() == 0 && address.length() == 0) {
			selection = null;
			selectionArgs = null;
		}
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop", null, 
				selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				mShopInfo = new ShopInfo();
				//获取门店ID，存储到结构中
				int shopid = cur.getColumnIndex("shopid");
				mShopInfo.setShopID(cur.getInt(shopid));
				//获取门店名，存储到结构中
				int shortname = cur.getColumnIndex("shortname");
				mShopInfo.setShopName(cur.getString(shortname));
				
				// The cursor advances before the add, but mShopInfo is already filled, so the
				// entry is unaffected.
				cur.moveToNext();
				mData.add(mShopInfo);
			}
			cur.close();
			return mData;
		} else {
			if (cur != null) {
				cur.close();
			}
			// No match yields null rather than an empty list, so the handler has to check msg.obj
			// for null.
			return null;
		}
		
	}		
	
	protected void onPostExecute(ArrayList<ShopInfo> result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
