/*
 * Base class for a full-screen dialog that steps through a list of ids and shows one at a time in
 * a shared LinearLayout that subclasses fill. The title shows the commodity name and scale for the
 * current id, read from the application's SQLite database. Before moving left or right, or
 * closing, the dialog asks the subclass to save the current item. It proceeds only when that save
 * returns true, and then notifies the optional RefreshListListener.
 */
package com.zenvotec.crm.views;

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
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public abstract class CommonDefineLoadDialog extends Dialog  {
	/**
	 * Index into mIdList of the item on screen; it must stay between 0 and size-1, because every
	 * lookup calls mIdList.get with it.
	 */
	protected int mCurrentIndex;
	protected Context mContext;
	protected SQLiteDatabase mSQLiteDatabase;
	protected ArrayList<Integer> mIdList ;
	protected LinearLayout mLayout;
	private TextView mTextTitle;
	protected CrmApplication mCrmApplication;
	protected int mShopId;
	private RefreshListListener refreshListener;
	protected int mVisited;
	
	public interface RefreshListListener
	{
		public void refreshList();
	}
	public CommonDefineLoadDialog(Context context, int selectindex, ArrayList<Integer> idList, CrmApplication crmApplication, int shopId) {
		super(context);
		mContext = context;
		mCurrentIndex = selectindex;		
		mIdList = idList;
		mCrmApplication= crmApplication;
		mShopId = shopId;
		// setupView runs inside the constructor, so a subclass's setLinearlayout override runs
		// before that subclass's own field initialisers and constructor body.
		setupView();
	}
	public CommonDefineLoadDialog(Context context, int selectindex, ArrayList<Integer> idList, CrmApplication crmApplication, int shopId,int isvisit) {
		this( context,  selectindex, idList, crmApplication,  shopId);
		// Assigned after this(...) returns, so mVisited is still 0 while setLinearlayout runs
		// during setup.
		mVisited=isvisit;
	}
	/**
	 * setLinearlayout and refreshLinearlayout receive the list index, while saveData receives the
	 * id stored at that index.
	 */
	public abstract void setLinearlayout(int selectitem, LinearLayout layout);
	public abstract void refreshLinearlayout(int selectitem);
	public abstract boolean saveData(int selectitem , boolean isDismiss);
	private void setupView()
	{
		mSQLiteDatabase= mCrmApplication.getSQLDatabase();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View additem = inflater.inflate(R.layout.common_definedialog_layout, null);
		//按钮和标题
		ImageView btnLeft = (ImageView)additem.findViewById(R.id.common_btn_left);
		ImageView btnRight = (ImageView)additem.findViewById(R.id.common_btn_right);
		mTextTitle = (TextView)additem.findViewById(R.id.text_commontitle);
		
		//LinearLayout
		mLayout = (LinearLayout)additem.findViewById(R.id.layout);
		setLinearlayout(mCurrentIndex,mLayout);
		String[] name = Commodity.getCommodityNameScale(mSQLiteDatabase, mIdList.get(mCurrentIndex));
		// Given a name array of {"A","B"}, the title reads A(B).
		mTextTitle.setText(name[0]+"("+name[1]+")");
		btnLeft.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				
				if (mCurrentIndex == 0) {
					// 已经是第一个了
					WarningView toast = new WarningView();
					toast.toast(mContext,"已经是第一个了");
				} else {
					// isDismiss is false because the dialog stays open; a false result leaves the
					// index, title and content unchanged.
					boolean isSave= saveData(mIdList.get(mCurrentIndex),false);
					if(isSave)
					{
						mCurrentIndex--;
						String[] name = Commodity.getCommodityNameScale(mSQLiteDatabase, mIdList.get(mCurrentIndex));
						mTextTitle.setText(name[0]+"("+name[1]+")");
						refreshLinearlayout(mCurrentIndex);
						if(refreshListener !=null)
						{
							refreshListener.refreshList();
						}
					}
				}
			}
		});
		btnRight.setOnClickListener(new YXOnClickListener() {
			
			
			
			@Override
			public void onNewClick(View v) {
				if (mCurrentIndex == mIdList.size() - 1) {
					// 已经是最后一个了
					WarningView toast = new WarningView();
					toast.toast(mContext,"已经是最后一个了");
				} else {
					
					boolean isSave=saveData(mIdList.get(mCurrentIndex),false);
					if(isSave)
					{
						mCurrentIndex++;
						String[] name = Commodity.getCommodityNameScale(mSQLiteDatabase, mIdList.get(mCurrentIndex));
						mTextTitle.setText(name[0]+"("+name[1]+")");
						refreshLinearlayout(mCurrentIndex);
						
						if(refreshListener !=null)
						{
							refreshListener.refreshList();
						}
					}
				}
				
			}
		});
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(additem);
	}

	@Override
	public void dismiss() {
		
		
		
		// Closing also needs a successful save, this time with isDismiss true; if saveData returns
		// false, the dialog stays on screen.
		boolean isSave=saveData(mIdList.get(mCurrentIndex),true);
		if(isSave)
		{
			super.dismiss();
			if(refreshListener !=null)
			{
				refreshListener.refreshList();
			}
		}
	}
	
	public void setRefreshList(RefreshListListener RefreshListener)
	{
		refreshListener=RefreshListener;
	}



}
