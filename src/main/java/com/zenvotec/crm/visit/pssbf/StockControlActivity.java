/*
 * Shows the stock-management menu for one store visit: a five-row list whose rows open the
 * warehouse panorama photo screen, stock taking, two modes of the pre-due screen, and the
 * interview/suggestion screen. The delivery ID from the launching intent keys the photo lookup and
 * the per-row record counts read from SQLite. Every row after the first, the title-bar left button
 * and the Back key first re-count panorama photos for this delivery and plan, and refuse to
 * proceed while that count is zero. Leaving through either exit returns RESULT_OK with a true
 * "stockResult" flag.
 */
package com.zenvotec.crm.visit.pssbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**
 *@description:  库存管理
 */

public class StockControlActivity extends Activity{
	/** 注册全局变量**/
	private CrmApplication              crmApplication;
	/**
	 * Application-wide database handle shared with PhotoUtil and the adapter's count queries.
	 */
	private SQLiteDatabase              mSQLiteDatabase                  = null;
	/** 进入门店的派单号 */
	private int                         deliverID;
	/** 拍照保全景图的数量 */
	private int 				        photoNum;
	/** ListView对象 */
    private ListView                   mListView;
    /** 列表适配器 */
    private StockControlAdapter        mAdapter;
	/** 保存列表项 */
	private String[] mData = {"仓库全景拍照","库存盘点", "临期品管理", "客诉品管理","访谈内容及改善要求"};

	/** 拍照状态显示 */
	private int photoSize;
	
	/**
	 * Photo descriptor passed to SinglePhotoActivity for row 0; its fields are filled in onCreate
	 * before any click can use it.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase         = ((CrmApplication)getApplication()).getSQLDatabase();
		
		Intent intent = getIntent();
		// Defaults to 0 when the launcher sends no "deliverID" extra, and the count queries and
		// photo lookup then run against delivery 0.
		deliverID = intent.getIntExtra("deliverID", 0); 
		// Type, visit type, delivery and plan must match the arguments later given to
		// PhotoUtil.getPhotoNum, or photos taken through row 0 would never count as done.
		picSum.setPicType(PhotoType.PSSBF_CKQJ.ordinal());
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		picSum.setEventFlag(deliverID);
		picSum.setObjId(crmApplication.getVisitInfo().getPlanID());
		
		setContentView(R.layout.stock_control);
		initTitleBar();
		mListView = (ListView) findViewById(R.id.visit_listview);
		// The adapter must be attached here because onResume calls notifyDataSetChanged on it
		// unconditionally.
		addData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
										int position, long arg3) {
				Intent intent = new Intent();
				// Re-queried on every click rather than cached, so a photo taken on the child
				// screen unlocks the other rows as soon as the user returns.
				photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase,PhotoType.PSSBF_CKQJ.ordinal(),
						deliverID,crmApplication.getVisitInfo().getPlanID());
				// Position 0 is the photo row itself, so it stays reachable; positions 1 to 4 are
				// blocked until at least one panorama photo exists.
				if ((position > 0) && (photoNum == 0)) {
					new ShowWarningDialog().openAlertWin(StockControlActivity.this,
							"请先执行仓库全景拍照", false);
					return;
				}
				switch (position) {
					case 0:
						intent.putExtra("Title", "仓库全景拍照");
						intent.putExtra("picSum", picSum);						
						intent.setClass(StockControlActivity.this, SinglePhotoActivity.class);
						startActivity(intent);

					 break;

					case 1:
						intent.setClass(StockControlActivity.this, StockTakingActivity.class);
						intent.putExtra("deliverID", deliverID);
						intent.putExtra("title", "库存盘点");
						startActivity(intent);
						break;
					case 2:
						intent.setClass(StockControlActivity.this, PreDueActivity.class);
						// Rows 2 and 3 open the same activity; "intoType" 1 or 2 selects which
						// list it manages.
						intent.putExtra("intoType", 1);
						intent.putExtra("deliverID", deliverID);
						intent.putExtra("title", "临期品管理");
						startActivity(intent);
						break;
					case 3:
						intent.putExtra("title", "客诉品管理");
						intent.setClass(StockControlActivity.this, PreDueActivity.class);
						intent.putExtra("intoType", 2);
						intent.putExtra("deliverID", deliverID);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(StockControlActivity.this, DeliverSuggestActivity.class);
						intent.putExtra("title", "访谈内容及改善要求");
						// This row sends no "deliverID" extra, unlike rows 1 to 3; only "title"
						// and "type" 6 are passed.
						intent.putExtra("type", 6);
						startActivity(intent);
						break;
				}
			}
		});
	}
    
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the values written in onSaveInstanceState, including the list labels, which
		// replace the initial array.
		photoNum = savedInstanceState.getInt("photoNum");
		photoSize = savedInstanceState.getInt("photoSize");
		mData = savedInstanceState.getStringArray("mData");
	}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoNum", photoNum);
		outState.putInt("photoSize", photoSize);
		outState.putStringArray("mData", mData);
		// Persists the application's visit data alongside the activity state, so it survives if
		// the process is killed while in the background.
		crmApplication.saveVisitInfoData();
	}

    private void initTitleBar()
	{
		Button mButtonRight = (Button) findViewById(R.id.common_btn_right);
		// Only the left button is used on this screen; it acts like the Back key below.
		mButtonRight.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("库存管理");
		Button mButtonLeft = (Button) findViewById(R.id.common_btn_left);
		mButtonLeft.setVisibility(View.VISIBLE);
		mButtonLeft.setWidth(Global.G.getTwoWidth());
		mButtonLeft.setOnClickListener(new ZenvotecOnClickListener() {			
			@Override
			public void onNewClick(View arg0) {
				// Same gate as the Back key: with zero panorama photos a warning is shown and the
				// screen stays open.
				photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase,PhotoType.PSSBF_CKQJ.ordinal(),
						deliverID,crmApplication.getVisitInfo().getPlanID());
				if(photoNum == 0){
					new ShowWarningDialog().openAlertWin(StockControlActivity.this,
						"请先执行仓库全景拍照", false);
				}else{
					setResultData(true);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces getView to rerun, so the counts in rows 1 to 3 reflect records added on a child
		// screen.
		mAdapter.notifyDataSetChanged();
	}

    /**
     * 函数功能：添加数据
     */ 
    private void addData() {
        //定义列表适配器
        mAdapter = new StockControlAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Holds true for the Back key, so it is consumed even when the warning is shown and the
		// activity does not close.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase,PhotoType.PSSBF_CKQJ.ordinal(),
					deliverID,crmApplication.getVisitInfo().getPlanID());
			if(photoNum == 0){
				new ShowWarningDialog().openAlertWin(StockControlActivity.this,
					"请先执行仓库全景拍照", false);
			}else{
				setResultData(true);
				finish();
			}
		} else {
			// Every other key gets the default handling and its result.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void setResultData(boolean stockResult){
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// The caller reads this flag from the result intent; both exits here pass true.
		bundle.putBoolean("stockResult", stockResult);
		intent.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing these after super.onDestroy means any later onResume or click on this instance
		// would hit null.
		mAdapter = null;
		picSum = null;
	}

	/**
	 * 库存管理列表适配器
	 */
	private class StockControlAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the label; the click listener works from the
            // position only.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates and tags a new row only when the list has no recycled view; a recycled row
            // reuses its tagged holder.
            if (view == null) { 
            	
                view = LayoutInflater.from(StockControlActivity.this).inflate(R.layout.deliver_stockcontrol_item, null);
                holder = new ViewHolder();

                TextView tx1 = (TextView) view.findViewById(R.id.index);
                holder.setTx1(tx1);

                TextView tx2 = (TextView) view.findViewById(R.id.name);
                holder.setTx2(tx2);

                TextView tx3 = (TextView) view.findViewById(R.id.num);
                holder.setTx3(tx3);

                ImageView image = (ImageView) view.findViewById(R.id.flag);
                holder.setImage(image);
                
                view.setTag(holder);
               
            } else {
            	 holder = (ViewHolder)view.getTag();
            }
            holder.tx1.setBackgroundResource(R.drawable.index_bg);
            // Numbers rows from 1, so position 0 displays "1".
            holder.tx1.setText(Integer.toString(position+1));
            
            // All three counts are queried on every getView call, even for rows that use none of
            // them.
            int stockTotal = getStockTotalNum();
            int preDueNum = getPreDueNum();
            int complaintNum = getComplaintNum();
            switch(position) {
            // Rows 1 to 3 append their count in parentheses when it is above zero; for example
            // stockTotal 3 turns row 1 into its label followed by "(3)", while 0 leaves the plain
            // label.
            case 1:
            	if (stockTotal > 0) {
            		holder.tx2.setText(mData[position] + "("+String.valueOf(stockTotal)+")");
            	} else {
            		holder.tx2.setText(mData[position]);
            	}
 	           break;
            case 2:
            	if (preDueNum > 0) {
            		holder.tx2.setText(mData[position] + "("+String.valueOf(preDueNum)+")");
            	} else {
            		holder.tx2.setText(mData[position]);
            	}

            	break;
            case 3:
            	if (complaintNum > 0) {
            		holder.tx2.setText(mData[position] + "("+String.valueOf(complaintNum)+")");
            	} else {
            		holder.tx2.setText(mData[position]);
            	}
            	break;
             // Rows 0 and 4 have no count and always show the plain label.
             default:
            	holder.tx2.setText(mData[position]);
            }

            return view;
        }

        /**
         * Counts distinct rows of the stock table for this delivery; any exception leaves the
         * count at 0.
         */
        private int getStockTotalNum() {
            Cursor cur = null;
            int count = 0;
            try{
            	cur = mSQLiteDatabase.query(true, "table_work_deliver_stock_msg", null,
            			"deliverid=" + deliverID, null, null, null, null, null);
            	if (cur != null) {
            		// The whole result set is fetched only to take its row count.
            		count = cur.getCount(); 
                    cur.close();
                    cur = null;
            	}
            } catch(Exception e) {
            }
            // Reached with a non-null cursor only when an exception was thrown after the query
            // returned, so the cursor is still closed.
            if (cur != null) {
            	cur.close();
            	cur = null;
            }
            return count;
        }

        /**
         * Same query pattern as getStockTotalNum, against the pre-due table; failure yields 0.
         */
        private int getPreDueNum() {
            Cursor cur = null;
            int count = 0;
            try{
            	cur = mSQLiteDatabase.query(true, "table_work_deliver_pre_due", null,
            			"deliverid=" + deliverID, null, null, null, null, null);
            	if (cur != null) {
            		count = cur.getCount(); 
                    cur.close();
                    cur = null;
            	}
            } catch(Exception e) {
            }
            if (cur != null) {
            	cur.close();
            	cur = null;
            }
            return count;
        }
        
        /**
         * Same query pattern against the complaint table; failure yields 0.
         */
        private int getComplaintNum() {
            Cursor cur = null;
            int count = 0;
            try{
            	cur = mSQLiteDatabase.query(true, "table_work_deliver_complaint", null,
            			"deliverid=" + deliverID, null, null, null, null, null);
            	if (cur != null) {
            		count = cur.getCount(); 
                    cur.close();
                    cur = null;
            	}
            } catch(Exception e) {
            }
            if (cur != null) {
            	cur.close();
            	cur = null;
            }
            return count;
        }
        
        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder
        {
        	TextView tx1;
        	TextView tx2;
        	/**
        	 * Stored when a row is inflated, but getView only ever writes to tx1 and tx2.
        	 */
        	TextView tx3;
        	ImageView image;
        	
        	public void setTx1(TextView tx1) {
				this.tx1 = tx1;
			}

            public void setTx2(TextView tx2) {
				this.tx2 = tx2;
			}
            
            public void setTx3(TextView tx3) {
				this.tx3 = tx3;
			}

            public void setImage(ImageView image) {
				this.image = image;
			}
        }

    }
}
