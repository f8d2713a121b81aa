/*
 * Walks the user through up to three stages (active notices, active memos, then a performance
 * table) while base information downloads in the background, and finally hands off to
 * MainActivity. onCreate wires the views and lets initTitleBar pick the first stage from local
 * SQLite tables. It then starts QueryAckAsyncTask, whose result arrives in BaseInfoHandler on the
 * main thread. The flags isShowInfo, isShowMemo and isSuccess tie the stages together: the page
 * listener reads the first two to choose which table to mark read, and the next-step button reads
 * all three to decide where to go. Pages are held in mData and added to a ScrollLayout as
 * TextViews whose ids count up from TEXTVIEWID.
 */
package com.zenvotec.crm.basicinfo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.notice.NoticeContentAcitvity;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ScrollLayout;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BaseInfoActivity extends Activity {
	private Button btnFinish;
	private AnimationDrawable danceAnimation;
	private SQLiteDatabase sqLiteDatabase;
	private CrmApplication crmApplication;
	private QueryAckAsyncTask baseInfoTask;
	private Handler handler;
	/**
	 * timeProgress and offset are only carried through onSaveInstanceState and
	 * onRestoreInstanceState in this class.
	 */
	private int timeProgress;
	private int offset;
	private BaseInfo baseInfo;
	private TextView UpdateSuccess;
	private TextView dateText;
	private TextView dateTime;
	private ImageView myImage;
	private RelativeLayout infoLayout;
	private ScrollLayout scrollView;
	/**
	 * Set once the download ends, whether it succeeds or fails; onWindowFocusChanged reads it to
	 * keep the loading animation stopped, and it survives recreation through the saved state.
	 */
	private boolean isStop;
	/**
	 * Base view id for pages: page j of the ScrollLayout gets id TEXTVIEWID + j, so the page
	 * listener and the first-page setup can find it with findViewById.
	 */
	private static final int TEXTVIEWID = 0;
	/**
	 * Display text of the current stage's pages, indexed by page number; rebuilt by
	 * setCommonInfoView and by setCommonMemoView(true).
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private ArrayList<String> infoContent = new ArrayList<String>();
	private ArrayList<String> infoTitle = new ArrayList<String>();
	private TextView textViewTitle;
	private TextView infoDetail;
	private TextView infoIndex;
	/**
	 * At most one of isShowInfo and isShowMemo is true: initTitleBar sets the memo flag only when
	 * no notice is shown, and the button clears isShowInfo before it sets isShowMemo.
	 */
	private boolean isShowInfo = false;
	private boolean isShowMemo = false;
	/**
	 * Set only by the handler after a successful download; it gates the button in the achievement
	 * stage, and in the memo stage when mIsAchieveExist is false.
	 */
	private boolean isSuccess = false;
	private String upBasePro = "";
	/**
	 * When false, the button skips the achievement table and goes straight to MainActivity.
	 */
	private boolean mIsAchieveExist;
	/**
	 * Passed unchanged to MainActivity as the "Right" extra.
	 */
	private String[] rightStr;
	private ArrayList<String> timeVerList = new ArrayList<String>();
	private ArrayList<String> applyTypeList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_info);
		crmApplication = (CrmApplication) getApplication();	
		sqLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		mIsAchieveExist = getIntent().getBooleanExtra("IsAchieveExist", false);
		rightStr = getIntent().getStringArrayExtra("Right");
		upBasePro = getIntent().getStringExtra("UpBasePro");
		Global.G.setUpBasePro(upBasePro);
		findViews();
		// findViews must run before initTitleBar, because initTitleBar fills infoLayout, infoIndex
		// and scrollView through setCommonInfoView and setCommonMemoView.
		initTitleBar();
		BaseInfo.initBaseInfo(sqLiteDatabase);
        handler = new BaseInfoHandler();
        // The task starts after initTitleBar, so isSuccess is still false when the first stage
        // sets its button visibility; the handler's success branch shows the button later.
        baseInfoTask = new QueryAckAsyncTask(this, handler,sqLiteDatabase);
        baseInfoTask.execute(Global.G.getJsonUrl());
	}
	
	/**
	 * Works in two modes. With isShowView false it only probes: it returns true at the first memo
	 * whose start is before now and whose end is after now, and it leaves views and mData
	 * untouched. With isShowView true it rebuilds the pages from every such memo, shows and marks
	 * the first one, and returns whether any were found.
	 */
	private boolean setCommonMemoView(boolean isShowView){
		Cursor cur=null;
		if(isShowView){
			mData.clear();
			scrollView.removeAllViews();
		}
		// A failed query leaves cur null, which the code below treats the same as an empty table.
		try{
			cur= sqLiteDatabase.query(true, "table_work_memomanage", null, null, null, null, null, null, null);
		}catch(Exception e){
			if(cur!=null){
				cur.close();
			}
		}
		String currentTime = GpsUtils.getDateTime();
		if(cur!=null && cur.getCount() > 0){
			for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				if(GpsUtils.isStartDateBeforeEndDate(currentTime, endTime))
				{
					if(GpsUtils.isStartDateBeforeEndDate(startTime, currentTime)){
						if(isShowView)
						{
							String title = cur.getString(cur.getColumnIndex("content"));
							mData.add(title);
						}else{
							// Probe mode closes the cursor itself because the early return skips
							// the close further down.
							cur.close();
							return true;
						}
					}
				}
			}
		}
		if(cur!=null)
		{
			cur.close();
		}
		if(!isShowView)
		{
			return false;
		}
		int size = mData.size();
		if(size>0)
		{
			textViewTitle.setText("备忘信息");
			infoLayout.setVisibility(View.VISIBLE);
			for(int j = 0; j < size; ++j)
	        {
	            TextView view = new TextView(this);
	            view.setTextColor(getResources().getColor(R.color.text_color));
	            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	            view.setPadding(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
	            // Ids 0 to size-1 are the ones the page listener looks up with page + TEXTVIEWID.
	            view.setId(TEXTVIEWID + j);
	            view.setVerticalScrollBarEnabled(true);
	    		view.setMovementMethod(ScrollingMovementMethod.getInstance());
	            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT));
	            scrollView.addView(view);
	        }
			infoIndex.setText("1/"+mData.size());
			// Only the first page gets its text here; the other pages get theirs when the page
			// listener fires for them.
			TextView tview = (TextView)findViewById(TEXTVIEWID);		
			ContentValues cv =new ContentValues();
			Database db = new Database();
			tview.setText(mData.get(0));
			// Memos are marked with the text state 已读 and the row is selected through the content
			// column and the memo text; compareMemoTime later counts rows whose state is 未读.
			cv.put("state", "已读");
			db.UpData(sqLiteDatabase,cv, "table_work_memomanage","content", mData.get(0));
		}else{
			textViewTitle.setText("掌务通");
			infoLayout.setVisibility(View.GONE);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds one page per notice whose end time is after now, with no start-time check, unlike
	 * memos. The display text is "title:info", or just the info when the title is empty; title "A"
	 * with info "B" gives "A:B". When no notice qualifies it resets the title, hides the panel and
	 * returns false.
	 */
	private boolean setCommonInfoView(){
		Cursor cur=null;
		mData.clear();
		infoContent.clear();
		infoTitle.clear();
		try{
			cur = sqLiteDatabase.query(true, "table_other_msg_notice", null, null, null, null, null, null, null);
		}catch(Exception e){
			if(cur!=null){
				cur.close();
			}
		}
		String currentTime = GpsUtils.getDateTime();
		if(cur!=null && cur.getCount() > 0){
			for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if(GpsUtils.isStartDateBeforeEndDate(currentTime, endTime))
				{
					String title = cur.getString(cur.getColumnIndex("title"));
					String info = cur.getString(cur.getColumnIndex("info"));
					StringBuffer sb = new StringBuffer();
					if(title != null && title.length()>0){
						sb.append(title+":");
					}
					if(info != null && info.length()>0){
						sb.append(info);
						mData.add(sb.toString());
						// infoContent holds the bare info text beside the "title:info" display
						// string, so the read-state update can match the info column. Entries with
						// empty info are skipped in all three lists, which keeps them index-aligned.
						infoContent.add(info);
						infoTitle.add(title);
					}
				}
			}
		}
		if(cur!=null)
		{
			cur.close();
		}
		int size = mData.size();
		if(size>0)
		{
			textViewTitle.setText("信息公告");
			infoLayout.setVisibility(View.VISIBLE);
			for(int j = 0; j < size; ++j)
	        {
	            TextView view = new TextView(this);
	            view.setTextColor(getResources().getColor(R.color.text_color));
	            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	    		view.setMovementMethod(ScrollingMovementMethod.getInstance());
	            view.setPadding(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
	            view.setId(TEXTVIEWID + j);
	            view.setVerticalScrollBarEnabled(true);
	            final int index = j;
	            // Each page opens NoticeContentAcitvity with the title and the bare info at its
	            // own index, captured in the final index.
	            view.setOnClickListener(new ZenvotecOnClickListener() {
	            	@Override
	            	public void onNewClick(View v) {
	            		Intent intent = new Intent(BaseInfoActivity.this, NoticeContentAcitvity.class);
	            		intent.putExtra("title", infoTitle.get(index));
	            		intent.putExtra("content", infoContent.get(index));
	            		startActivity(intent);
	            	}
	            });
	            scrollView.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT));
	        }
			infoIndex.setText("1/"+mData.size());
			TextView tview = (TextView)findViewById(TEXTVIEWID);		
			ContentValues cv =new ContentValues();
			Database db = new Database();
			tview.setText(mData.get(0));
			// Notices are marked with the integer 1 and matched on the info column using the bare
			// text from infoContent, not the combined display string.
			cv.put("state", 1);
			db.UpData(sqLiteDatabase,cv, "table_other_msg_notice","info", infoContent.get(0));
		}else{
			textViewTitle.setText("掌务通");
			infoLayout.setVisibility(View.GONE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Fills the performance table from FormWorkPerformanceDB: type 4 supplies the monthly new-shop
	 * count, types 1 to 3 feed the three target rows, and type 5 supplies the footnote. The table
	 * is built only when getPerformanceInfoList returns at least one row; otherwise the title is
	 * reset and both the table and the description are hidden.
	 */
	private void showAchieveView(){
		infoLayout.setVisibility(View.GONE);
		TextView descriptTv = (TextView)findViewById(R.id.descript_tv);
		TableView tableView = (TableView)findViewById(R.id.achieve_table);
		tableView.removeAllViews();
		
		SQLiteDatabase sQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		ArrayList<FormWorkPerformance> resutlList = FormWorkPerformanceDB.getPerformanceInfoList(sQLiteDatabase);
		if(null != resutlList && resutlList.size() > 0)
		{
			tableView.setVisibility(View.VISIBLE);
			descriptTv.setVisibility(View.VISIBLE);
			//列宽(必须与Title的列数相同)
	        String[] titles = {"", "", "", ""};
			// Each column starts at a quarter of the window width, and the offsets move space from
			// the first two columns to the last two; for a 720 px width, width is 180 and the
			// columns are 145, 157, 195 and 195, which sum to 692.
			int width = Global.G.getWinWidth()/4;
	        int[] columnWidth = {width - 35, width - 23,width+15,width+15};
	        tableView.setColumeWidth(columnWidth);
	        tableView.setTitle(titles);
	        
			ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
			
			//1.店信息
	        ArrayList<String> data = new ArrayList<String>();
	        data.add("总门店数");
	        data.add("当月新增\n售点数");
	        data.add("当天计划\n拜访数");
	        data.add("当天已拜访");
	        tableData.add(data);
			int totalShopNum = ShopManageUtil.getAllShopNum(sQLiteDatabase);
			// Falls back to "0" when the type 4 row is missing or its count is empty.
			String newShopNum = "0";
			FormWorkPerformance form = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 4);
			String newShopCountStr = form != null ? form.getNewShopCount() : null;
			if (!TextUtils.isEmpty(newShopCountStr)) {
				newShopNum = newShopCountStr;
			}
			int todayVisitNum = 0;
			// Planned visits are the number of ';'-separated shop ids in today's weekday route;
			// "12;15;20" gives 3, and a null or empty array leaves 0.
			String shopIdStr = RouteDB.getCurShopIdStr(sQLiteDatabase, GpsUtils.getWeekday()); 
			String[]visitArr = GpsUtils.stringToArray(shopIdStr, ";");
			if (null != visitArr && visitArr.length > 0) {
				todayVisitNum = visitArr.length;
			}
			// getTodayVisitNum returns an array; only its first element is used as the visited
			// count.
			int todayVisitedNum = VisitDataUtil.getTodayVisitNum(sQLiteDatabase)[0];
			data = new ArrayList<String>();
	        data.add(String.valueOf(totalShopNum));
	        data.add(newShopNum);
	        data.add(String.valueOf(todayVisitNum));
	        data.add(String.valueOf(todayVisitedNum));
	        tableData.add(data);
	        
			//2.业绩信息
	        data = new ArrayList<String>();
	        data.add("");
	        data.add("");
	        data.add("");
	        data.add("");
	        tableData.add(data);
	        
			data = new ArrayList<String>();
	        data.add("");
	        data.add("本月目标");
	        data.add("本月实送(金额)");
	        data.add("达成率(金额)");
	        tableData.add(data);
			
			// A missing row shows empty cells instead of failing, so every row keeps the four
			// cells that columnWidth expects.
			FormWorkPerformance ylForm = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 1);
			data = new ArrayList<String>();
	        data.add("银鹭");
	        data.add(ylForm != null ? ylForm.getTarget() : "");
	        data.add(ylForm != null ? ylForm.getAmount() : "");
	        data.add(ylForm != null ? ylForm.getRate() : "");
	        tableData.add(data);

	        FormWorkPerformance nestleForm = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 2);
			data = new ArrayList<String>();
	        data.add("雀巢");
	        data.add(nestleForm != null ? nestleForm.getTarget() : "");
	        data.add(nestleForm != null ? nestleForm.getAmount() : "");
	        data.add(nestleForm != null ? nestleForm.getRate() : "");
	        tableData.add(data);

	        FormWorkPerformance totalForm = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 3);
			data = new ArrayList<String>();
	        data.add("合计");
	        data.add(totalForm != null ? totalForm.getTarget() : "");
	        data.add(totalForm != null ? totalForm.getAmount() : "");
	        data.add(totalForm != null ? totalForm.getRate() : "");
	        tableData.add(data);
	        
			tableView.setDatasArray(tableData);
			tableView.buildListView();

			FormWorkPerformance descriptInfo = FormWorkPerformanceDB.getPerformanceInfo(sqLiteDatabase, 5);
			if(descriptInfo != null) {
				String describe = "说明:\n" + descriptInfo.getDescribe();
				// '$' in the stored description marks line breaks; "a$b" is shown as "a" and "b"
				// on separate lines under the heading.
				describe = describe.replace("$", "\n");
				descriptTv.setText(describe);
			}
		}
		else
		{
			textViewTitle.setText("掌务通");
			tableView.setVisibility(View.GONE);
			descriptTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The loading animation is reattached on every focus change and restarted unless isStop is
	 * set, so after a finished download it stays stopped even when focus returns or the activity
	 * is recreated.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		myImage.setBackgroundResource(R.anim.loading);
        danceAnimation
                = (AnimationDrawable) myImage.getBackground();
        if (!isStop) {
        	danceAnimation.start();
        } else {
            danceAnimation.stop();
        }	
	}

    private void findViews() {
    	dateText = (TextView) findViewById(R.id.time_progress_value);
    	dateTime = (TextView) findViewById(R.id.time_progress_text);
		dateText.setVisibility(View.VISIBLE);
		dateText.setText("统计日期: ");
		dateTime.setVisibility(View.VISIBLE);
		// The date label shows the current date shifted by -1 through getNextDateString.
		dateTime.setText(GpsUtils.getNextDateString(GpsUtils.getDate(), -1));
    	myImage = (ImageView)findViewById(R.id.BaseInfoLoad);
		infoLayout = (RelativeLayout)findViewById(R.id.info_layout);
		infoIndex = (TextView)findViewById(R.id.info_index);
		scrollView = (ScrollLayout) findViewById(R.id.scroll_text);
		scrollView.snapToScreen(0);
		// page is zero-based, so the index shows page+1 over the total; the second of three pages
		// reads "2/3". The listener then sets that page's text and marks it read in whichever
		// table the active flag names.
		scrollView.setPageListener(new ScrollLayout.PageListener(){
			
			@Override
			public void page(int page) {
				infoIndex.setText(String.valueOf(page+1)+"/"+mData.size());
				infoDetail = (TextView)findViewById(page + TEXTVIEWID);
				ContentValues cv =new ContentValues();
				Database db = new Database();
				if(isShowInfo){
					infoDetail.setText(mData.get(page));
					cv.put("state", 1);
					db.UpData(sqLiteDatabase,cv, "table_other_msg_notice","info", infoContent.get(page));
				}
				if(isShowMemo){
					infoDetail.setText(mData.get(page));
					cv.put("state", "已读");
					db.UpData(sqLiteDatabase,cv, "table_work_memomanage","content", mData.get(page));
				}
			}
		});
    }
    /**
     * Chooses the first stage and the button's initial visibility. With active notices, the notice
     * stage shows, and the button appears if an active memo exists or mIsAchieveExist is set. With
     * memos but no notices, the memo stage shows and the button follows mIsAchieveExist. With
     * neither, the achievement table shows and the button waits for a successful download.
     */
    private void initTitleBar() {
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("个人绩效目标");
		btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("下一步");
		btnFinish.setWidth(Global.G.getTwoWidth());
		
		isShowInfo = setCommonInfoView();
		if (!isShowInfo) {
			isShowMemo = setCommonMemoView(true);
			if (!isShowMemo) {
				if (isSuccess) {
					btnFinish.setVisibility(View.VISIBLE);
				} else {
					btnFinish.setVisibility(View.INVISIBLE);
				}
				showAchieveView();
			} else {
				if(mIsAchieveExist){
					btnFinish.setVisibility(View.VISIBLE);
				}else{
					btnFinish.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// This is only a probe; the memo pages are built when the button leaves the notice
			// stage.
			if (!setCommonMemoView(false) && !mIsAchieveExist) {
				btnFinish.setVisibility(View.INVISIBLE);
			} else {
				btnFinish.setVisibility(View.VISIBLE);
			}
		}

		// Each click advances one stage. From notices it goes to memos if any are active; from
		// notices or memos it goes to the achievement table when mIsAchieveExist is set; otherwise
		// it goes to MainActivity after compareMemoTime refreshes the unread count. With both
		// flags false it always goes to MainActivity.
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(isShowInfo){
					isShowInfo = false;
					// The probe comes first, and the pages are built with setCommonMemoView(true)
					// only when a memo is active.
					isShowMemo = setCommonMemoView(false);
					if(!isShowMemo){
						if(mIsAchieveExist){
							if(isSuccess)
							{
								btnFinish.setVisibility(View.VISIBLE);
							}
							else
							{
								btnFinish.setVisibility(View.INVISIBLE);
							}
							showAchieveView();
						}else{
							compareMemoTime();
							openMainActivity();
						}
					}else{
						setCommonMemoView(true);
						if(mIsAchieveExist){
							btnFinish.setVisibility(View.VISIBLE);
						}else{
							if(isSuccess)
							{
								btnFinish.setVisibility(View.VISIBLE);
							}
							else
							{
								btnFinish.setVisibility(View.INVISIBLE);
							}
						}
					}
				}else if(isShowMemo){
					isShowMemo = false;
					if(mIsAchieveExist){
						if(isSuccess)
						{
							btnFinish.setVisibility(View.VISIBLE);
						}
						else
						{
							btnFinish.setVisibility(View.INVISIBLE);
						}
						showAchieveView();
					}else{
						compareMemoTime();
						openMainActivity();
					}
					
				}else {
					compareMemoTime();
					openMainActivity();
				}				
			}
		});
		// The left title button leads to the same quit confirmation as the back key.
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				openQueryQuit();
			}
		});	
    }

	/**
	 * Finishing here keeps this screen off the back stack once MainActivity opens.
	 */
	private void openMainActivity() {
		Intent intent = new Intent();
		intent.putExtra("Right", rightStr);
		intent.setClass(BaseInfoActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
    /**
     * Today formatted as yyyyMMdd and parsed to an int; the eight-digit form keeps day order under
     * integer comparison.
     */
    public int getTimeId(){
		SimpleDateFormat formatter_tmp = new SimpleDateFormat("yyyyMMdd");
		String timeId = formatter_tmp.format(new Date());
		return GpsUtils.strToInt(timeId);
	}
    
	/**
	 * Counts memos whose day range, inclusive at both ends, contains today and whose state is 未读,
	 * then stores the count in Global.G. The comparison works on whole days, unlike the
	 * time-string check in setCommonMemoView. It runs before every hand-off to MainActivity and
	 * again on a successful download.
	 */
	public void compareMemoTime(){
		int memoNum = 0;
		Cursor cur = sqLiteDatabase.query(true, "table_work_memomanage", null, null, null, null, null, null, null); 
		if(cur != null && cur.getCount()>0){
			int index=-1;
			for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){	
				index = cur.getColumnIndex("starttime");
				String strTime = cur.getString(index);
				index = cur.getColumnIndex("endtime");
				String endTime = cur.getString(index);
				int iTime = getMemoTimeId(strTime);
				int eTime = getMemoTimeId(endTime);
				int nowTime =getTimeId();
				String state = cur.getString(cur.getColumnIndex("state"));
				if(nowTime >= iTime && nowTime <= eTime){
					// state must not be null, or equals throws.
					if(state.equals("未读")){
						memoNum ++;
					}
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
		Global.G.setMemoNum(memoNum);
	}
	
    /**
     * Joins the first three '-'-separated parts, so "yyyy-MM-dd" becomes yyyyMMdd. time must
     * contain at least two '-' or the indexing throws, and any further parts are ignored.
     */
    public int getMemoTimeId(String time){        
		String[] strs = time.split("-");
		String strTime = strs[0]+strs[1]+strs[2];
		return GpsUtils.strToInt(strTime);
    }
	   
    /**
     * The back key is consumed and routed to the quit confirmation, so it never closes this screen
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	openQueryQuit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    /**
     * Cancels the running download with interruption allowed and drops references to the result
     * and lists.
     */
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	if(handler != null)
    	{
    		handler = null;
    	}
    	
    	if(baseInfoTask != null)
        {
        	baseInfoTask.cancel(true);
        	baseInfoTask = null;
        }  	
    	if(baseInfo != null)
        {
    		baseInfo = null;
        }  
		if (timeVerList != null) {
			timeVerList = null;
		}
		if (applyTypeList != null) {
			applyTypeList = null;
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        
        isStop = savedInstanceState.getBoolean("isStop");
        timeProgress = savedInstanceState.getInt("timeProgress");
        offset = savedInstanceState.getInt("offset");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putBoolean("isStop", isStop);
        outState.putInt("timeProgress", timeProgress);
        outState.putInt("offset", offset);
    }
    
    /**
     * On confirm the activity finishes and the whole application exits through crmApplication; the
     * button text is set after the dialog is shown.
     */
    private void openQueryQuit()
	{
    	String mMsgHint ="确定退出掌务通？";
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener()
		{
			@Override
			public void onConfirm() {
				BaseInfoActivity.this.finish();
				crmApplication.exitApp();
			}
		},mMsgHint);
		dv.show();
		dv.setConfirmBtnText("退出");
	}
    
    /**
     * Receives the download result on the main thread and moves the screen into its failed,
     * retrying or finished state.
     */
    private class BaseInfoHandler extends Handler {
        public BaseInfoHandler() {
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj means the download failed; otherwise getCode selects the branch: 1 means
            // a server error, 2 means incomplete data, and any other value means success.
            baseInfo = (BaseInfo)msg.obj;
            
            UpdateSuccess = (TextView) findViewById(R.id.BaseInfoUpdateSuccess);
            if(baseInfo == null)
            {
            	new ShowWarningDialog().openAlertWin(BaseInfoActivity.this, "基础信息下载失败", false);
            	UpdateSuccess.setText("基础信息更新失败");
            	if(danceAnimation!= null){
            		danceAnimation.stop();
            	}
        		isStop = true;
            }
            else
            {
            	if(baseInfo.getCode() == 1)
            	{
            		new ShowWarningDialog().openAlertWin(BaseInfoActivity.this, "服务器异常", false);
            		if(danceAnimation!= null){
            			danceAnimation.stop();
            		}
            		UpdateSuccess.setText("基础信息更新失败");
            		isStop = true;
            	}
            	else if(baseInfo.getCode() == 2)
            	{
            		// 数据不全时重新请求
    	            baseInfoTask = new QueryAckAsyncTask(BaseInfoActivity.this, handler, sqLiteDatabase);
    	            baseInfoTask.execute(Global.G.getJsonUrl());
            	}
            	else
            	{
            		// Success refreshes the unread memo count and sets isStop, so the animation
            		// stays stopped on later focus changes.
            		compareMemoTime();
            		isStop = true;
            		isSuccess = true;
            		btnFinish.setVisibility(View.VISIBLE);
                	UpdateSuccess.setText("基础信息更新成功");
                	if(danceAnimation!= null){
                		danceAnimation.stop();
                	}
                	
                	// The table is shown here only when no notice or memo stage is in front;
                	// otherwise the button brings it up later.
                	if(!isShowInfo && !isShowMemo){
                		showAchieveView();
                	}
                	//记录日志信息
        			WorklogManage.saveWorklog(0, 1, 
        					"基础信息更新完成", 1);
            	}
            }
        }
    }
}
