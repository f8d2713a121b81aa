/*
 * Shows one delivery partner's stored details from the local database and offers a start-visit
 * button that opens PSSBFVisitActivity. onCreate reads deliverID, position and deliverName from
 * the launching intent and sets the visit type. It then uses the next-plan check and today's visit
 * flag to decide whether the bottom bar is shown. getDeliverDetail fills the text views and stores
 * channelID, franshimanID and tel, which getChannel, getFranshiman and the phone click handler
 * then read. Those fields, plus isVisit and position, are saved and restored when the activity is
 * recreated.
 */
package com.zenvotec.crm.visit.pssbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 配送商信息详情
 *
 */
public class DeliverVisitDetailActivity extends Activity {
	private TextView nameTex;
	private TextView shortNameTex;
	private TextView responsableManTex;
	private TextView phoneTex;
	private TextView addressTex;
	private TextView channelTex;
	private TextView franshimanTex;
	private TextView textViewTitle;
    private Button startButton;//开始拜访按钮
    private SQLiteDatabase mSQLiteDatabase = null;
	private int channelID;//渠道ID
	private int deliverID;//配送商ID
	private int franshimanID;//经销商ID
	private int position;
	private String deliverName;
	private int isVisit;
	private ImageView posImage;//位置图标
	private View viewPhone;//联系电话
	private String tel;
	private CrmApplication crmApplication;
	private LinearLayout mLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_detail);

        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
    	// Defaults to 0 when the extra is missing; this id keys the visit and deliverer queries
    	// below.
    	deliverID = getIntent().getIntExtra("deliverID", 0);
    	position = getIntent().getIntExtra("position", 0);
    	// The displayed name comes from this intent extra, not from the database row.
    	deliverName = getIntent().getStringExtra("deliverName");
		initTitleBar();//绘制顶部标题栏
		
        posImage = (ImageView)findViewById(R.id.pos_img);
        posImage.setVisibility(View.GONE);
        
    	nameTex = (TextView) findViewById(R.id.name);
    	shortNameTex = (TextView) findViewById(R.id.short_name);
    	responsableManTex = (TextView) findViewById(R.id.ResponsableMan);
    	phoneTex = (TextView) findViewById(R.id.phone);
    	addressTex = (TextView) findViewById(R.id.address);
    	channelTex = (TextView) findViewById(R.id.channel);
		franshimanTex = (TextView) findViewById(R.id.franshiman);
		
        mLayout = (LinearLayout) findViewById(R.id.bottom_btn);

        // Holds the isvisit value of a visit row started today, or 0 when there is none.
        isVisit = getIsVisit(deliverID);
        // Must come before the plan check, because that check reads visitType back from the same
        // visit info.
        crmApplication.getVisitInfo().setVisitType(Config.VisitType.YL_PSSBF.ordinal());
        
        // The bottom bar is shown only when the plan check passes and today's row is not flagged,
        // so a deliverer visited today gets no start button.
        if(VisitDataUtil.isNextPlanVisit(mSQLiteDatabase,
                0, deliverID, crmApplication.getVisitInfo().visitType) && isVisit == 0){
            mLayout.setVisibility(View.VISIBLE);
        }else{
            mLayout.setVisibility(View.GONE);
        }
        
        
        Button btn1 = (Button)findViewById(R.id.bottom_btn1);
        btn1.setVisibility(View.GONE);
        
        startButton = (Button)findViewById(R.id.bottom_btn4);
        	startButton.setText("开始拜访");
            // Passes only deliverID to the visit screen, then finishes, so going back from the
            // visit screen does not return here.
            startButton.setOnClickListener(new ZenvotecOnClickListener(){
    			@Override
    			public void onNewClick(View v) {
    				Intent intent = new Intent();
    				intent.putExtra("deliverID", deliverID);
    				intent.setClass(DeliverVisitDetailActivity.this, PSSBFVisitActivity.class);
    				startActivity(intent);
    				DeliverVisitDetailActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    				finish();
    			}
            });
    	// Runs after all views are bound because it writes into them, and it sets tel for the
    	// phone handler below.
    	getDeliverDetail(deliverID);
        
        viewPhone = findViewById(R.id.contact_tel_view);
        viewPhone.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
                // Dials at once with the tel value set by getDeliverDetail or restored from saved
                // state.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+tel));
                startActivity(callIntent);
			}	
		});
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so these values replace the ones it computed, but the views
		// keep what onCreate already displayed.
		channelID = savedInstanceState.getInt("channelID");
		franshimanID = savedInstanceState.getInt("franshimanID");
		isVisit = savedInstanceState.getInt("isVisit");
    	position = savedInstanceState.getInt("position");
		tel = savedInstanceState.getString("tel");
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("channelID", channelID);
        outState.putInt("franshimanID", franshimanID);
        outState.putInt("isVisit", isVisit);
        outState.putInt("position", position);
        outState.putString("tel", tel);
    }
    
	private void getDeliverDetail(int deliverID){
		DeliverForm form = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, deliverID);
		if(form != null){
			nameTex.setText(deliverName);
			shortNameTex.setText(form.getShortname());
			responsableManTex.setText(form.getLinkMan());
			tel = form.getLinkMobile();
			phoneTex.setText(form.getLinkMobile());
			
			String addr = form.getAddr();
            // Addresses longer than 14 characters are cut to their first 13. For example, a
            // 20-character address shows characters 0 to 12, while a 14-character one is shown
            // whole.
            if(addr!=null && addr.length()>14){
                addressTex.setText(addr.substring(0, 13));
            }else{
                addressTex.setText(addr);
            }

			// Each id must be assigned before its lookup runs, since getChannel and getFranshiman
			// read the fields rather than taking parameters.
			channelID = form.getChannelId();
			getChannel();
			franshimanID = form.getFranshierId();
			getFranshiman();
		}
	}
	
	public void getFranshiman(){
		// Builds the selection by concatenating the integer id and runs a distinct query over all
		// columns.
		Cursor cur=mSQLiteDatabase.query(true, "table_basic_franchiser", null,
				"FranchiserID="+franshimanID, null, null, null, null, null);
		// Only the first matching row's name is shown; with no match, the text view keeps its
		// layout text.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			franshimanTex.setText(cur.getString(cur.getColumnIndex("franchisername")));
		}
		if(cur != null)
			cur.close();
	}
	
	public void getChannel(){
		ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase, channelID);
		// A missing channel leaves the channel field unchanged.
		if(form != null)
			channelTex.setText(form.getChannelDefine());
	}
	
	/**
	  * 绘制顶部标题按钮 
	  */	
	private void initTitleBar(){
		Button btn = (Button) findViewById(R.id.common_btn_right);
		btn.setVisibility(View.GONE);
	
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("配送商详情");
		
		btn = (Button) findViewById(R.id.common_btn_left);
	    btn.setVisibility(View.VISIBLE);
	    btn.setWidth(Global.G.getTwoWidth());
		btn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}	
		});
	}
	
	private int getIsVisit(int deliverID){
		int isVisit = 0;
		// Fetches every visit row for this deliverer, whatever its date.
		Cursor cur = mSQLiteDatabase.query(true,"table_work_deliver_visit", null, "deliverid="+deliverID, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// Scans all rows, so if several started today, the last one read decides the result.
			do{
				String time = cur.getString(cur.getColumnIndex("starttime"));
				// Rows whose starttime is not today, per GpsUtils, are ignored.
				if(GpsUtils.isTimeownToday(time))
					isVisit = cur.getInt(cur.getColumnIndex("isvisit"));
			}
			while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		
		return isVisit;
	}
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
	}
	
}
