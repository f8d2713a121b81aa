/*
 * Base for a full-screen dialog that pages through a list of commodity ids, one commodity at a
 * time. Subclasses draw the current commodity into mLayout through setLinearlayout and
 * refreshLinearlayout, and store its input through saveData. The left and right buttons move the
 * index only after saveData returns true for the current commodity, then update the title and
 * notify the optional refresh listener. dismiss works the same way, closing only when saving with
 * the dismiss flag succeeds.
 */
package com.zenvotec.crm.stockCheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public abstract class StockCheckCommonDefineLoadDialog extends Dialog {
	protected LinearLayout mLayout;
	protected Context mContext;
	/**
	 * Index into mIdList of the commodity on screen, kept between 0 and size minus 1 by the two
	 * buttons.
	 */
	protected int mCurrentIndex;
	protected ArrayList<Integer> mIdList;
	protected CrmApplication mCrmApplication;
	private TextView mTextTitle;
	protected SQLiteDatabase mSQLiteDatabase;
	/**
	 * Set after setupView has finished, so it is still 0 while setLinearlayout first runs.
	 */
	protected int mVisited;
	
	protected int mShopId;
	
	private RefreshListListener mRefreshListener;

	/**
	 * Sets no fields and builds no view; mIdList stays null.
	 */
	public StockCheckCommonDefineLoadDialog(Context context) {
		super(context);
	}
	public StockCheckCommonDefineLoadDialog(Context context, int selectIndex,
			ArrayList<Integer> idList, CrmApplication crmApplication, int shopId){
		super(context);
		mContext = context;
		mCurrentIndex = selectIndex;
		mIdList = idList;
		mCrmApplication = crmApplication;
		mShopId = shopId;
		// Runs inside this constructor, so the subclass's setLinearlayout is called before the
		// subclass's own constructor body and field initializers run.
		setupView();
	}
	
	public StockCheckCommonDefineLoadDialog(Context context, int selectIndex,
			ArrayList<Integer> idList, CrmApplication crmApplication, int shopId, int isvisit){
		this(context, selectIndex, idList, crmApplication, shopId);
		mVisited = isvisit;
	}
	
	
	
	private void setupView() {
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.common_definedialog_layout, null);
		ImageView buttonLeft = (ImageView) view.findViewById(R.id.common_btn_left);
		ImageView buttonRight = (ImageView) view.findViewById(R.id.common_btn_right);
		mTextTitle = (TextView) view.findViewById(R.id.text_commontitle);
		mLayout = (LinearLayout) view.findViewById(R.id.layout);
		setLinearlayout(mCurrentIndex, mLayout);
		// The title is element 0 followed by element 1 in brackets, e.g. name and scale "A" and
		// "500ml" give "A(500ml)".
		String[] name = ServiceCommodityDb.getCommodityNameScale(mSQLiteDatabase, mIdList.get(mCurrentIndex));
		mTextTitle.setText(name[0]+"("+name[1]+")");
		buttonLeft.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// At the first index only a toast is shown and nothing is saved.
				if (mCurrentIndex == 0) {
					new WarningView().toast(mContext, "已经是第一个了");
				}else{
					// A false result from saveData keeps the dialog on the current commodity, so
					// invalid input blocks paging.
					if (saveData(mIdList.get(mCurrentIndex), false)) {
						mCurrentIndex --;
						String[] name = ServiceCommodityDb.getCommodityNameScale(mSQLiteDatabase, mIdList.get(mCurrentIndex));
						mTextTitle.setText(name[0]+"("+name[1]+")");
						refreshLinearlayout(mCurrentIndex);
						if (mRefreshListener !=null ) {
							mRefreshListener.refreshList();
						}
					}
				}
			}
		});
		
		buttonRight.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The right button mirrors the left one: it stops at the last index and otherwise
				// saves before stepping forward.
				if (mCurrentIndex == mIdList.size()-1) {
					new WarningView().toast(mContext, "已经是最后一个了");
				}else{
					if (saveData(mIdList.get(mCurrentIndex), false)) {
						mCurrentIndex ++;
						String[] name = ServiceCommodityDb.getCommodityNameScale(mSQLiteDatabase, mIdList.get(mCurrentIndex));
						mTextTitle.setText(name[0]+"("+name[1]+")");
						refreshLinearlayout(mCurrentIndex);
						
						if (mRefreshListener !=null ) {
							mRefreshListener.refreshList();
						}
					}
				}
			}
		});
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		// Hides the status bar while the dialog is shown.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(view);
	}
	abstract public void setLinearlayout(int index,LinearLayout mLayout);
	abstract public void refreshLinearlayout(int index);
	/**
	 * Called with dismiss false before paging and true before closing; returning true allows the
	 * move or close to go ahead.
	 */
	abstract public boolean saveData(int commodityId,boolean dismiss);
	
	public interface RefreshListListener{
		void refreshList();
	}
	
	public void setRefreshList(RefreshListListener refreshListListener){
		mRefreshListener = refreshListListener;
	}
	
	/**
	 * Any call to dismiss first saves the current commodity; if saving fails the dialog stays open
	 * and the listener is not called.
	 */
	public void dismiss(){
		if(saveData(mIdList.get(mCurrentIndex), true)){
			super.dismiss();
			if (mRefreshListener != null) {
				mRefreshListener.refreshList();
			}
		}
	}
}
