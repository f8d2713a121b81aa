/*
 * Shows one shop's stored details as a section of labelled rows in a YXTableView and reacts to
 * taps on the phone and address rows. onCreate reads the ShopID extra, then builds the title bar,
 * hides the bottom buttons and fills the row list. The rows come from ShopManageUtil.getShopDetail
 * in a fixed order. Each display method appends one Data entry, and some also record the row index
 * they occupy. didSelectRowAtIndexPath uses those indexes, together with the saved phone number,
 * coordinates and display name, to open the dialer or the map. Under the JGBF visit type a
 * last-visit-time row is placed first, and refreshView can update it later.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.lastinfo.LastVisitForm;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitData;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import java.util.LinkedList;

public class ShopDetailTabActivity extends BaseActivity {
	private int shopId;
	private String shopName;
	/**
	 * Coordinates from the shop record's X and Y. A zero in either one is treated as the shop
	 * having no location.
	 */
	private int lon;
	private int lat;
	private String tel;
	private String mobilePhone;
	private SQLiteDatabase mSQLiteDatabase = null;
	private LinkedList<Data> dataList;
	/**
	 * Row indexes within section 0, set while the rows are built; -1 means not set.
	 */
	private int lastVisitTimeRowIndex = -1;
	private int telRowIndex = -1;
	private int posRowIndex = -1;
	private int districtRowIndex = -1;
	private int mobilePhoneRowIndex = -1;

	private View btnLayout;
	private Button btnStart;
	private Button btnJump;
	private YXTableView customScrollView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_new);
		// Defaults to 0 when the caller passes no ShopID extra.
		shopId = getIntent().getIntExtra("ShopID", 0);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		initTitleBar();
		initBtnLayout();
		initDetailView();
	}

	/**
	 *按钮部分(隐藏）
	 */
	private void initBtnLayout() {
		btnLayout = this.findViewById(R.id.bottom_btn);
		btnStart = (Button) findViewById(R.id.bottom_btn1);
		btnStart.setText("开始拜访");
		btnJump = (Button) findViewById(R.id.bottom_btn4);
		btnJump.setText("跳过拜访");
		// The whole bottom button bar is hidden, so neither button is reachable from this screen.
		btnLayout.setVisibility(View.GONE);
		btnStart.setOnClickListener(startListener);
	}

	/**
	 * 显示店详情
	 */
	private void initDetailView() {
		customScrollView = (YXTableView) findViewById(R.id.scrollview);
		//显示详情
		dataList = new LinkedList<Data>();
		// datas is the section list from the base class; nothing is built when it is null. The row
		// list built here is added to it as a section, which refreshView and
		// didSelectRowAtIndexPath treat as section 0. The activity itself serves as the table
		// view's data source and delegate.
		if (datas != null) {
			//上次拜访时间
			Config.VisitType visitType = Global.G.getVisitType();
			// The last-visit row is added first, so it sits at index 0 and every later row index
			// is one higher than without it.
			if(visitType == Config.VisitType.JGBF) {
				displayLastVisitTime(0);
			}
			displayShopDetail();
			datas.add(dataList);
			customScrollView.setDataSource(this);
			customScrollView.setDelegate(this);
		}
	}

	/**
	 * 显示门店详情
	 */
	private void displayShopDetail() {
		FormShopItem formShopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
		if (formShopItem != null) {
			shopName = formShopItem.getCustomerName();
			displayJGBFShopDetail(formShopItem);

		}
	}

	private void displayJGBFShopDetail(FormShopItem formShopItem) {
		displayName(formShopItem, "名称：");
		displayShortName(formShopItem, "简称：");
		displayResponsableMan(formShopItem, "负责人：");
		// Row indexes are taken from dataList.size() at call time, so they are correct whether or
		// not the last-visit row was added. Example: under JGBF the last-visit, name, short name
		// and responsible-man rows make the size 4, so the phone row is 4, district 5 and address
		// 6. Without JGBF these indexes are 3, 4 and 5.
		displayLinkMobile(formShopItem, "电话：", dataList.size());
		displayDistrict(formShopItem,"区域：",dataList.size());
		displayAddress(formShopItem,"地址：",dataList.size());
		displayChannel(formShopItem,"渠道：");
		// An empty suffix means nothing is appended to the grade text.
		displayScale(formShopItem,"规模：","");
		displayFranchiser(formShopItem);
		disPlayDeliver(formShopItem);
	}

	/**
	 *名称
	 */
	private void displayName(FormShopItem formShopItem, String lableName)
	{
		if(lableName == null || lableName.length() <= 0)
		{
			lableName = "名称：";
		}

		// Sets the name used as the map marker label. displayShortName, called next, replaces it
		// when a short name exists.
		shopName = formShopItem.getCustomerName();
		Data data = new Data(lableName, shopName,0,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 *简称
	 */
	private void displayShortName(FormShopItem formShopItem, String lableName)
	{
		if(lableName == null || lableName.length() <= 0)
		{
			lableName = "简称：";
		}
		String shortName = formShopItem.getShortName();
		if(shortName != null && shortName.length() > 0)
		{
			// A non-empty short name wins as the map label. The row itself still shows the short
			// name, even when that is null or empty.
			shopName = shortName;
		}

		Data data = new Data(lableName, shortName, 0,R.layout.text_listview_item);
		dataList.add(data);
	}

	/**
	 * 负责人
	 */
	private void displayResponsableMan(FormShopItem formShopItem, String labelName)
	{
		Data data = new Data(labelName, formShopItem.getResponsableMan(), 0,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 电话
	 */
	private void displayLinkMobile(FormShopItem formShopItem, String labelName, int rowIndex)
	{
		telRowIndex = rowIndex;
		tel = formShopItem.getLinkMobile();
		// The number is kept in tel for the dial action on this row.
		Data data = new Data("电话：", tel,R.drawable.phone_image,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 区域
	 */
	private void displayDistrict(FormShopItem formShopItem, String labelName, int rowIndex)
	{
		districtRowIndex = rowIndex;
		// The district row is added with empty content.
		Data data = new Data(labelName,"",0,R.layout.text_listview_item);
		dataList.add(data);
		disPlayDistrict();
	}
	/**
	 * 地址　定位。
	 */
	private void displayAddress(FormShopItem formShopItem, String lableName, int rowIndex)
	{
		posRowIndex = rowIndex;
		// X is stored as the longitude and Y as the latitude that are later passed to the map.
		lon = formShopItem.getX();
		lat = formShopItem.getY();
		Data data = new Data(lableName, formShopItem.getCustomerAddress(),R.drawable.pos_image,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 渠道
	 */
	private void displayChannel(FormShopItem formShopItem, String labelName)
	{
		int channelId = formShopItem.getChannelID();
		String channelStr = getChannel(channelId);
		Data data = new Data(labelName, channelStr,0,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 级别
	 */
	private void displayScale(FormShopItem formShopItem, String labelName, String suffixStr)
	{
		// The grade text is looked up by the record's policy id under the ShopGrade key.
		String scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, formShopItem.getPolicyID(), "ShopGrade");
		if(suffixStr != null && suffixStr.length() > 0)
		{
			scaleStr += suffixStr;
		}
		Data data = new Data(labelName, scaleStr,0,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 经销商
	 */
	private void displayFranchiser(FormShopItem formShopItem)
	{
		String franchiserIdStr = formShopItem.getStrFranchiserID();
		String franchiserName = getFranshiman(franchiserIdStr);
		Data data = new Data("经销商：", franchiserName ,0,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 配送商
	 */
	private void disPlayDeliver(FormShopItem formShopItem)
	{
		String deliverIdStr = formShopItem.getStrDeliverID();
		String deliverName = getDeliverman(deliverIdStr);
		Data data = new Data("配送商：", deliverName, 0,R.layout.text_listview_item);
		dataList.add(data);
	}
	/**
	 * 区域
	 */
	private void disPlayDistrict()
	{
		if(districtRowIndex < 0)
		{

		}
	}
	/**
	 * 上次拜访节点：
	 */
	private void displayLastVisitTime(int rowIndex) {
		// With rowIndex 0 the row is inserted at the head of dataList, ahead of every other row.
		lastVisitTimeRowIndex = rowIndex;
		if(datas != null
				&& lastVisitTimeRowIndex >= 0) {
			LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(mSQLiteDatabase, shopId);
			String lastVisitTime = getLastVisitTime(lastVisitData);
			Data data = new Data("上次拜访时间:",lastVisitTime,"",0,R.layout.text_listview_item,0);
			// Inserts at the index rather than appending, so the row lands at
			// lastVisitTimeRowIndex even if rows already exist.
			dataList.add(lastVisitTimeRowIndex,data);
		}
	}

	private String getLastVisitTime(LastVisitForm lastVisitData) {
		// The placeholder is kept when there is no last-visit record, or when its time is null or
		// empty.
		String lastVisitTime = "无";
		if(lastVisitData != null) {
			lastVisitTime = lastVisitData.getLastVisitTime();
			if(lastVisitTime == null || lastVisitTime.length() <= 0) {
				lastVisitTime = "无";
			}
		}
		return lastVisitTime;
	}

	/**
	 * 显示标题和按钮布局
	 */
	private void initTitleBar() {
		// The right button is hidden. The back button is the left one.
		Button right = (Button) findViewById(R.id.common_btn_right);
		right.setVisibility(View.GONE);
		final TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("门店详情");
		Button left = (Button) findViewById(R.id.common_btn_left);
		left.setVisibility(View.VISIBLE);
		left.setWidth(Global.G.getTwoWidth());
		left.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		View rightView = findViewById(R.id.title);
		rightView.setVisibility(View.GONE);
	}

	/**
	 * 获得经销商信息
	 */
	private String getFranshiman(String franchiservidstr) {
		String franchiser_name = "";
		// A null or empty id string yields an empty name without touching the database.
		if(( franchiservidstr == null)||(( franchiservidstr.length() == 0))){
			return franchiser_name;
		}
		int frnashier_id = 0;
		// Only the first ';'-separated id is looked up: "12;15" gives 12. A string made only of
		// separators, such as ";", splits into an empty array, so the id stays 0 and 0 is queried.
		String[] franchierId = franchiservidstr.split(";");
		if(franchierId!=null && franchierId.length>0) {
			frnashier_id = GpsUtils.strToInt(franchierId[0]);
		}
		// The int id is placed directly in the where clause. If several rows match, only the first
		// row's franchisername is read.
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_franchiser", null, "FranchiserID="+frnashier_id, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			franchiser_name = cur.getString(cur.getColumnIndex("franchisername"));
		}

		if(cur != null) {
			cur.close();
			cur = null;
		}
		// A null column value also becomes an empty string, so every path returns a non-null name.
		if(franchiser_name == null) {
			franchiser_name = "";
		}
		return franchiser_name;
	}

	/**
	 * 获得配送商信息
	 */
	public String getDeliverman(String deliveridstr) {
		String deliver_name = "";
		if((deliveridstr == null)||(( deliveridstr.length() == 0))){
			return deliver_name;
		}
		// Same rule as getFranshiman: the first ';'-separated id is used, or 0 when the string
		// holds only separators.
		String[] deliveridarray = deliveridstr.split(";");
		int deliver_id = 0;
		if(deliveridarray != null && deliveridarray.length > 0) {
			deliver_id = GpsUtils.strToInt(deliveridarray[0]);
		}

		DeliverForm deliverForm = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, deliver_id);
		if(deliverForm != null){
			deliver_name = deliverForm.getDeliverName();
		}

		// Every path returns a non-null string, which is empty when no deliverer or name is found.
		if(deliver_name == null){
			deliver_name = "";
		}
		return deliver_name;
	}

	/**
	 * 根据CHANELID获得相应的渠道信息
	 */
	public String getChannel(int shopchannleid) {
		String channel = "";
		ChannelForm channelform = Channel.getChannelInfoByChannelId(mSQLiteDatabase, shopchannleid);
		if (channelform != null) {
			channel = channelform.getChannelDefine();
		}
		// An unknown channel id and a null define both give an empty string.
		if(channel == null ) {
			channel = "";
		}
		return channel;

	}

	private View.OnClickListener startListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {


		}
	};

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int pos = indexPath.getRow();
		// Only taps in section 0 are acted on.
		switch (indexPath.getSection()) {
			case 0:
				// The tapped row is compared in turn with the phone, address and mobile rows
				// recorded when the rows were built.
				if(pos == telRowIndex)
				{
					if(tel != null && tel.length() > 0)
					{
						// ACTION_DIAL opens the dialer with the number filled in. Nothing happens
						// when the shop has no phone number.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri uri = Uri.parse("tel:" + tel);
						intent.setData(uri);
						startActivity(intent);
					}
				}
				else if(pos == posRowIndex)
				{
					// A shop counts as located only when both coordinates are non-zero. The map
					// then gets one-element arrays holding the longitude, the latitude and the
					// display name.
					if(lon != 0 && lat != 0) {
						Intent intent = new Intent();
						int []lonarray = new int[1];
						lonarray[0] = lon;
						int []latarray = new int[1];
						latarray[0] = lat;
						String []namearray = new String[1];
						namearray[0] = shopName;
						intent.putExtra("POILon", lonarray);
						intent.putExtra("POILat", latarray);
						intent.putExtra("POIName", namearray);
						intent.putExtra("MapType", 2);
						intent.setClass(ShopDetailTabActivity.this, MapActivity.class);
						startActivity(intent);
					}else {
						ShowWarningDialog warningView = new ShowWarningDialog();
						warningView.openAlertWin(ShopDetailTabActivity.this,"当前门店未采集位置，无法查看",false);
					}
				}
				else if(pos == mobilePhoneRowIndex)
				{
					if(mobilePhone != null && mobilePhone.length() > 0)
					{
						// ACTION_CALL places the call directly, unlike the dial used for the phone
						// row.
						Intent i=new Intent(Intent.ACTION_CALL);
						Uri u=Uri.parse("tel:" + mobilePhone);
						i.setData(u);
						startActivity(i);
					}
				}
				break;
			case 1:
				break;
		}
	}

	/**
	 * 上次拜访时间
	 */
	public void refreshView(LastVisitForm lastVisitData) {
		// Does nothing unless the last-visit row was built, which happens only under the JGBF
		// visit type. In that case the row's content is changed in place and section 0 is redrawn.
		if(datas == null || dataList == null || customScrollView==null || lastVisitTimeRowIndex < 0) {
			return;
		}
		String lastVisitTime = getLastVisitTime(lastVisitData);

		Data data = dataList.get(lastVisitTimeRowIndex);
		data.content = lastVisitTime;
		customScrollView.refreshListView(0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
