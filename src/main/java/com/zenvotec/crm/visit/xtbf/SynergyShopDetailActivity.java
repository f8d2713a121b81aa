/*
 * Shows one shop's details for a co-visit or a YL_SCCF visit and lets the user call the shop
 * contact or start the visit. onCreate maps the "visitType" extra into the application's visit
 * info and picks a layout. It copies the plan, shop, person and attribute into the visit info,
 * then loads the shop row and resolves its channel, franchiser, deliverer and grade names. The
 * start-button area is shown or hidden from the shop's visited status or, for visit type 1, from
 * isNextPlanVisit. Start opens StartVisitActivity and closes this screen. The IDs, coordinates and
 * phone number survive recreation through the instance state.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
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

public class SynergyShopDetailActivity extends Activity {
	private String tel;
	private SQLiteDatabase mSQLiteDatabase = null;
	private String phone;
	private CrmApplication crmApplication;
	private TextView nameTex;
	private TextView shortNameTex;
	private TextView responsableManTex;
	private TextView phoneTex;
	private TextView addressTex;
	private TextView channelTex;
	private TextView scaleTex;
	private TextView delievermanTex;
	private TextView franshimanTex;
	private View viewPhone;//联系人电话图标
	private View view_tel;
	private int planID;
	private int lon;
	private int lat;
	private String shopName;
	private int shopID;// 门店标号
	
	private String shortName;
	private Button startButton;
	private int personID;
	private LinearLayout mLayout;
	private TextView textViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		int visitType = getIntent().getIntExtra("visitType", 0);
		// Extra 1 sets only the visit info's type, while extra 2 also sets the global visit type.
		// Any other value leaves both unchanged.
		if(visitType == 1){
			crmApplication.getVisitInfo().visitType = Config.VisitType.YL_XTBF.ordinal();
		}else if(visitType == 2){
			crmApplication.getVisitInfo().visitType = Config.VisitType.YL_SCCF.ordinal();
			Global.G.setVisitType(Config.VisitType.YL_SCCF);
		}
		// The layout follows the global visit type, which this method changes only for extra 2.
		if(Global.G.getVisitType() == Config.VisitType.YL_XTBF || Global.G.getVisitType() == Config.VisitType.YL_SCCF){
			setContentView(R.layout.synergy_shop_detail);
		}else{
			setContentView(R.layout.xtbf_shopinfo);
		}
		// The shop ID arrives as a string extra and is converted here, yet the start button
		// forwards it as an int.
		shopID = GpsUtils.strToInt(getIntent().getStringExtra("shopID"));
		planID = getIntent().getIntExtra("planID", 0);
		personID = getIntent().getIntExtra("personID", 0); // 人员标号
		// Stored in the visit info before any lookup, so screens opened from here read the same
		// plan, shop and person.
		crmApplication.getVisitInfo().setPlanID(planID);
		crmApplication.getVisitInfo().setShopId(shopID);
		crmApplication.getVisitInfo().setPersonID(personID);
		crmApplication.getVisitInfo().setPersonAttr(getIntent().getIntExtra("attr", 0));
		initTitleBar();
		mLayout = (LinearLayout)findViewById(R.id.btn_layout);
		nameTex = (TextView) findViewById(R.id.name);
		shortNameTex = (TextView) findViewById(R.id.short_name);
		responsableManTex = (TextView) findViewById(R.id.ResponsableMan);
		phoneTex = (TextView) findViewById(R.id.phone);
		addressTex = (TextView) findViewById(R.id.address);
		channelTex = (TextView) findViewById(R.id.channel);
		scaleTex = (TextView) findViewById(R.id.scale);
		franshimanTex = (TextView) findViewById(R.id.franshiman);
		delievermanTex = (TextView) findViewById(R.id.delieverman);
		// getIsVisit reads the planID and personID fields, so it must run after they are assigned
		// above. A status of 1 hides the buttons.
		int isVisit = getIsVisit(shopID);
		if (isVisit == 1) {
			mLayout.setVisibility(View.GONE);
		}else {
			mLayout.setVisibility(View.VISIBLE);
		}
		// For visit type 1 this replaces the visited-status decision above entirely.
		if(visitType == 1){
			if(VisitDataUtil.isNextPlanVisit(mSQLiteDatabase, personID, shopID, crmApplication.getVisitInfo().visitType)){
				mLayout.setVisibility(View.VISIBLE);
			}else{
				mLayout.setVisibility(View.GONE);
			}
		}
		// Fills tel, which the call listener reads when clicked. If no shop row matches, tel stays
		// null.
		getDeliverDetail(shopID);
		if(Global.G.getVisitType() == Config.VisitType.YL_XTBF||Global.G.getVisitType() == Config.VisitType.YL_SCCF){
			// Same condition as the layout choice, so the icon ID exists in whichever layout was
			// inflated.
			viewPhone = findViewById(R.id.contact_tel_view);
		}else{
			viewPhone = findViewById(R.id.phone_image);
		}
		viewPhone.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);   
				callIntent.setData(Uri.parse("tel:" + tel));   
				startActivity(callIntent);
			}
		});
		if(view_tel != null){
			view_tel.setOnClickListener(new ZenvotecOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);   
					callIntent.setData(Uri.parse("tel:" + phone));   
					startActivity(callIntent);
				}
			});
		}
		startButton = (Button) findViewById(R.id.start);
		startButton.setWidth(Global.G.getOneBtnWidth());
		startButton.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				
				Intent intent = new Intent();
				// shortName comes from the shop row and is null if that row was missing.
				intent.putExtra("shopID", shopID);
				intent.putExtra("personID", personID);
				intent.putExtra("shopName", shortName);
			
				crmApplication.getVisitInfo().setPlanID(planID);
				intent.setClass(SynergyShopDetailActivity.this, StartVisitActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				// Closing here means backing out of StartVisitActivity does not return to this
				// screen.
				finish();
			}
		});
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these saved values overwrite the ones just read from the intent.
		// Views are not refilled from them.
		shopID = savedInstanceState.getInt("shopID");
		lon = savedInstanceState.getInt("lon");
		lat = savedInstanceState.getInt("lat");
		planID = savedInstanceState.getInt("planID");
		personID = savedInstanceState.getInt("personID");
		tel = savedInstanceState.getString("tel");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopID", shopID);
		outState.putInt("lon", lon);
		outState.putInt("lat", lat);
		outState.putInt("planID", planID);
		outState.putInt("personID", personID);
		outState.putString("tel", tel);
		
	    // Also has the application persist its visit info, which onCreate filled.
	    crmApplication.saveVisitInfoData();
	}
	
	private void getDeliverDetail(int shopID){
		// Only the first matching row is used.
		Cursor cur =  mSQLiteDatabase.query(true, "table_basic_satrapshop", null, "shopid="+shopID, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			shopName =cur.getString(cur.getColumnIndex("customername"));
			nameTex.setText(shopName);
			String boss = cur.getString(cur.getColumnIndex("responsableman"));
			responsableManTex.setText(boss);
			tel = cur.getString(cur.getColumnIndex("linkmobile"));
			phoneTex.setText(tel);
			// Addresses longer than 14 characters show their first 13 plus "...". Example: 20
			// characters become 13 plus "...", while exactly 14 is shown in full.
			if(cur.getString(cur.getColumnIndex("customeraddress")) != null && cur.getString(cur.getColumnIndex("customeraddress")).length()>14){
				addressTex.setText(cur.getString(cur.getColumnIndex("customeraddress")).substring(0, 13)+"...");
			}else{
				addressTex.setText(cur.getString(cur.getColumnIndex("customeraddress")));
			}
			int channelID = cur.getInt(cur.getColumnIndex("channelid"));
			getChannel(channelID);
			String franshimanID = cur.getString(cur.getColumnIndex("strfranchiserid"));
			getFranshiman(franshimanID);
			shortName = cur.getString(cur.getColumnIndex("shortname"));
			shortNameTex.setText(shortName);
			int scaleId = cur.getInt(cur.getColumnIndex("Policyid"));
			// The grade text comes from the Policyid column looked up under "ShopGrade".
			String scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, scaleId, "ShopGrade");
			scaleTex.setText(scaleStr);
			String delievermanID = cur.getString(cur.getColumnIndex("strdeliverid"));
			getDeliverman(delievermanID);
			// The x and y columns are kept as ints in lon and lat, only for the instance state.
			lon = cur.getInt(cur.getColumnIndex("x"));
			lat = cur.getInt(cur.getColumnIndex("y"));
		}
		if(cur != null){
			cur.close();
		}
	}
	/**
	 * 根据id查询经销商名称
	 * @param franshimanID
	 */
	public void getFranshiman(String franshimanID){
		// A null or empty ID skips the lookup and leaves the label unchanged. Otherwise the string
		// ID is converted to int for the query.
		if(franshimanID != null && franshimanID.length() != 0){
			Cursor cur= mSQLiteDatabase.query(true, "table_basic_franchiser", null, "FranchiserID="+GpsUtils.strToInt(franshimanID), null, null, null, null, null);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				franshimanTex.setText(cur.getString(cur.getColumnIndex("franchisername")));
			}
			if(cur != null){
				cur.close();
			}
		}
	}
	/**
	 * 根据id查询配送商名称
	 * @param delievermanID
	 */
	public void getDeliverman(String delievermanID){
		if(delievermanID != null && delievermanID.length() != 0){
			// The string ID is converted to int. A null form leaves the label unchanged.
			DeliverForm form = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, GpsUtils.strToInt(delievermanID));
			if (form != null){
				delievermanTex.setText(form.getDeliverName());
			}
		}
	}
	/**
	 * 根据id查询渠道名
	 * @param channelID
	 */
	public void getChannel(int channelID){
		// A null form leaves the channel label unchanged.
		ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase, channelID);
		if (form != null){
			channelTex.setText(form.getChannelDefine());
		}
	}
	private void initTitleBar() {
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText("门店详情");
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 查询是否已经拜访过
	 * @param shopID
	 * @return
	 */
	private int getIsVisit(int shopID){
		int visitType;
		// Any global type other than YL_XTBF is looked up as YL_SCCF.
		if(Global.G.getVisitType() == Config.VisitType.YL_XTBF){
			visitType= Config.VisitType.YL_XTBF.ordinal();
		}else{
			visitType= Config.VisitType.YL_SCCF.ordinal();
		}
		return VisitDataUtil.getGoVisitedStatus(mSQLiteDatabase, planID, personID, visitType, shopID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
