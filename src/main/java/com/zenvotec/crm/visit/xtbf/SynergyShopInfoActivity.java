/*
 * Shows one shop's details for a co-visit, read from the local SQLite database, and lets the user
 * call the shop, open it on a map or start the visit. onCreate reads shopID, planID, personID and
 * visitType from the launching intent and sets the visit type on the application's shared visit
 * info. It also decides whether the start-button row is shown, then fills the text views through
 * getDeliverDetail, which in turn looks up the channel, grade, franchiser and deliverer names. The
 * phone number, coordinates and names loaded there are kept in fields and read later by the click
 * listeners, so what each listener sends depends on that lookup having found a row.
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
import com.zenvotec.map.views.MapActivity;

/**
 * @brief 门店详情
 */
public class SynergyShopInfoActivity extends Activity {
	private TextView textViewTitle;// 标题文字
	/**
	 * Shop longitude from column x, sent to the map screen; stays 0 when no shop row is found.
	 */
	private int lon;
	private Button startButton;
	private int lat;// 门店地址位置
	/**
	 * Mobile number from linkmobile, used to build the tel: URI for the call; kept across instance
	 * state saves.
	 */
	private String tel;
	/**
	 * Full customer name, shown in the name view and passed to the map as the point's label.
	 */
	private String shopName;
	/**
	 * Short name, shown in its own view and passed to StartVisitActivity under the key shopName.
	 */
	private String shortName;
	private View viewPhone;
	private View viewPos;
	private CrmApplication crmApplication;
	/**
	 * Database handle taken from the application object; every lookup in this screen queries it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	/** 基本信息区域各参数对应的定义 **/
	private TextView nameTex;
	private TextView shortNameTex;
	private TextView responsableManTex;
	private TextView phoneTex;
	private TextView addressTex;
	private TextView channelTex;
	private TextView scaleTex;
	private TextView franshimanTex;
	private TextView delievermanTex;
	private int shopID;// 门店ID
	/**
	 * Person and plan come from the intent and feed the co-visit status lookup; planID is also
	 * used by the next-plan check for visitType 1.
	 */
	private int personID;
	private int planID;
	/**
	 * Row holding the start button; onCreate shows or hides it from the visit status.
	 */
	private LinearLayout mLayout;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		setContentView(R.layout.synergy_shop_detail);
		initTitleBar();// 初始化标题栏
		// Missing extras default to 0, which is then built into the queries below as a plain id.
		shopID = getIntent().getIntExtra("shopID", 0);
		planID = getIntent().getIntExtra("planID", 0);
		personID = getIntent().getIntExtra("personID", 0);
		// visitType is only local and is not part of the saved instance state.
		int visitType = getIntent().getIntExtra("visitType", 0);
		mLayout = (LinearLayout) findViewById(R.id.btn_layout);
		nameTex = (TextView) findViewById(R.id.name);
		shortNameTex = (TextView) findViewById(R.id.short_name);
		responsableManTex = (TextView) findViewById(R.id.ResponsableMan);
		phoneTex = (TextView) findViewById(R.id.phone);
		addressTex = (TextView) findViewById(R.id.address);
		channelTex = (TextView) findViewById(R.id.channel);
		scaleTex = (TextView) findViewById(R.id.scale);
		franshimanTex = (TextView) findViewById(R.id.franshiman);
		delievermanTex = (TextView) findViewById(R.id.delieverman);
		
		
		// When this shop's co-visit status for plan and person is 1, the button row is hidden. The
		// visitType 1 branch below runs after this and decides again.
		if(getIsVisit(shopID) == 1){
			mLayout.setVisibility(View.GONE);
		}else{		
			mLayout.setVisibility(View.VISIBLE);
		}
		
		// visitType 1 and 2 from the intent map to the co-visit and market visit types on the shared visit info.
		// Any other value leaves the stored type unchanged.
		if (visitType == 1) {
			// Stored as the enum ordinal, so the stored number follows the order of the constants
			// in Config.VisitType.
			crmApplication.getVisitInfo().visitType = Config.VisitType.YL_XTBF.ordinal();
			// For a co-visit the row is shown only when VisitDataUtil.isNextPlanVisit returns true
			// for this plan, shop and co-visit type; its result replaces the outcome of the status
			// check above.
			if(VisitDataUtil.isNextPlanVisit(mSQLiteDatabase, planID, shopID, Config.VisitType.YL_XTBF.ordinal())){
				mLayout.setVisibility(View.VISIBLE);
			}else {
				mLayout.setVisibility(View.GONE);
			}
		} else if (visitType == 2) {
			crmApplication.getVisitInfo().visitType = Config.VisitType.YL_SCCF.ordinal();
		}	
		// Must run after the views are looked up above, since it writes into them directly, and
		// before any listener fires, since it fills tel, lon, lat and both names.
		getDeliverDetail(shopID);// 获得门店信息
		viewPhone = findViewById(R.id.contact_tel_view);
		viewPos = findViewById(R.id.address_view);
		viewPhone.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {	
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the call-phone permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + tel));
				startActivity(callIntent);
			}
		});
		viewPos.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// The map screen takes parallel arrays of longitude, latitude and name, so this
				// single shop is wrapped in one-element arrays.
				int[] lonarray = new int[] { lon };
				int[] latarray = new int[] { lat };
				String[] namearray = new String[] { shopName };
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 2);
				intent.setClass(SynergyShopInfoActivity.this, MapActivity.class);
				startActivity(intent);
			}
		});
		startButton = (Button) findViewById(R.id.start);
		startButton.setWidth(Global.G.getOneBtnWidth());
		startButton.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// The visit screen gets the shop and person ids plus the short name, not the full
				// customer name.
				intent.putExtra("shopID", shopID);
				intent.putExtra("personID", personID);
				intent.putExtra("shopName", shortName);
				intent.setClass(SynergyShopInfoActivity.this,
						StartVisitActivity.class);
				startActivity(intent);
				SynergyShopInfoActivity.this.overridePendingTransition(
						R.anim.push_up_in, R.anim.push_up_out);
				// Finishing removes this screen from the back stack, so going back from the visit
				// does not return here.
				finish();
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values overwrite the ones onCreate just read from the
		// intent and from the shop lookup.
		shopID = savedInstanceState.getInt("shopID");
		lon = savedInstanceState.getInt("lon");
		lat = savedInstanceState.getInt("lat");
		planID = savedInstanceState.getInt("planID");
		personID = savedInstanceState.getInt("personID");
		tel = savedInstanceState.getString("tel");
	}

	// 当内存不足时，保存现场
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopID", shopID);
		outState.putInt("lon", lon);
		outState.putInt("lat", lat);
		outState.putInt("planID", planID);
		outState.putInt("personID", personID);
		outState.putString("tel", tel);
		// Also asks the application to save the shared visit info alongside this screen's state.
		crmApplication.saveVisitInfoData();
	}

	/**
	 * @brief 获取门店信息
	 * @param shopID
	 */
	private void getDeliverDetail(int shopID) {
		boolean distinct = true;// 是否删除重复行
		String table = "table_basic_satrapshop";// 表的名称
		String columns[] = null;// 要查询的列，所有列写为null
		// The id is concatenated straight into the where clause; distinct with all columns only
		// drops rows that match in every column.
		String selection = "shopid" + "="
				+ shopID;// 筛选条件
		String selectionArgs[] = null;// 对于选择语句中包含？的替换值
		String groupBy = null;// group by条件
		String having = null;// having条件
		String orderBy = null;// order by条件
		String limit = null;// 从第几条到第几条
		Cursor cur = mSQLiteDatabase.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		// Only the first matching row is used; with no row every view keeps its layout text and
		// lon, lat, tel and the names stay at their defaults.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopName = cur
					.getString(cur
							.getColumnIndex("customername"));
			nameTex.setText(shopName);
			shortName = cur.getString(cur
					.getColumnIndex("shortname"));
			shortNameTex.setText(shortName);
			responsableManTex.setText(cur
					.getString(cur
							.getColumnIndex("responsableman")));
			tel = cur.getString(cur
					.getColumnIndex("linkmobile"));
			phoneTex.setText(tel);
			// Addresses longer than 14 characters are cut to their first 13 plus an ellipsis, so a
			// 20-character address shows 13 characters and "...", while one of exactly 14 is shown
			// whole.
			if (cur.getString(cur.getColumnIndex("customeraddress")) != null
					&& cur.getString(
					cur.getColumnIndex("customeraddress")).length() > 14) {
				addressTex.setText(cur
						.getString(
								cur.getColumnIndex("customeraddress")).substring(0, 13)
						+ "...");
			} else {
				addressTex.setText(cur
						.getString(cur
								.getColumnIndex("customeraddress")));
			}
			int channelID = cur
					.getInt(cur
							.getColumnIndex("channelid"));
			getChannel(channelID);
			// Policyid is read as the grade id and turned into display text by Auxinfo within the
			// ShopGrade group.
			int scaleId = cur.getInt(cur
					.getColumnIndex("Policyid"));
			String scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, scaleId,
					"ShopGrade");
			scaleTex.setText(scaleStr);
			// Franchiser and deliverer ids are stored as strings; each lookup converts them to int
			// itself.
			String franshimanID = cur
					.getString(cur
							.getColumnIndex("strfranchiserid"));
			getFranshiman(franshimanID);
			String delievermanID = cur
					.getString(cur
							.getColumnIndex("strdeliverid"));
			getDeliverman(delievermanID);
			
			// Coordinates are kept as ints, the form the map intent's arrays take.
			lon = cur
					.getInt(cur
							.getColumnIndex("x"));
			lat = cur
					.getInt(cur
							.getColumnIndex("y"));
		}
		// The cursor is closed whether or not a row matched.
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * @brief 从数据库获取经销商信息
	 * @param franShimanID
	 */
	public void getFranshiman(String franShimanID) {
		// A null or empty id leaves the franchiser view with its layout text.
		if (franShimanID == null || franShimanID.length() == 0) {
		} else {
			boolean distinct = true;// 是否删除重复行
			String table = "table_basic_franchiser";// 表的名称
			String columns[] = null;// 要查询的列，所有列写为null
			// GpsUtils.strToInt converts the stored string id before it is built into the query.
			String selection = "FranchiserID"
					+ "=" + GpsUtils.strToInt(franShimanID);// 筛选条件
			String selectionArgs[] = null;// 对于选择语句中包含？的替换值
			String groupBy = null;// group by条件
			String having = null;// having条件
			String orderBy = null;// order by条件
			String limit = null;// 从第几条到第几条
			Cursor cur = mSQLiteDatabase.query(distinct, table, columns,
					selection, selectionArgs, groupBy, having, orderBy, limit);
			// Only the first matching franchiser row's name is shown.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				franshimanTex
						.setText(cur.getString(cur
								.getColumnIndex("franchisername")));
			}
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * @brief 从数据库获取配送员信息
	 * @param delievermanID
	 */
	public void getDeliverman(String delievermanID) {
		// Same empty-id check as the franchiser lookup; a null form from Deliver also leaves the
		// view untouched.
		if (delievermanID == null || delievermanID.length() == 0) {
		} else {
			DeliverForm form = Deliver.getDeliverInfoByDeliverID(
					mSQLiteDatabase, GpsUtils.strToInt(delievermanID));
			if (form != null) {
				delievermanTex.setText(form.getDeliverName());
			}
		}
	}

	/**
	 * @brief 获取渠道信息
	 * @param channelID
	 */
	public void getChannel(int channelID) {
		// A null form leaves the channel view with its layout text.
		ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase, channelID);
		if (form != null) {
			channelTex.setText(form.getChannelDefine());
		}
	}

	/**
	 * @brief 初始化标题栏
	 * @return void
	 */
	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		// The right-hand title button is not shown on this screen.
		btnRight.setVisibility(View.GONE);
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("门店详情");
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Back closes the screen without touching the shared visit info.
				finish();
			}
		});
	}
	
	/**
	 * 获取门店的协访状态
	 * 
	 */
	private int getIsVisit(int shopID){
		// This uses the planID and personID fields, so it must be called after they are read from
		// the intent. The co-visit type is the same type set for visitType 1.
		return VisitDataUtil.getGoVisitedStatus(mSQLiteDatabase, planID, personID, Config.VisitType.YL_XTBF.ordinal(), shopID);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
