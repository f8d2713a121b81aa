/*
 * Lets the user pick a commodity name and one of its scales from an expandable list, then returns
 * the pick to the caller as activity result extras. onCreate loads the candidate commodities into
 * commondityList, with addItem collapsing them into one group per distinct name in mItems.
 * initScaleList then fills mChild with each group's scales through getScaleName, which also
 * rewrites the shared commodityIdArray and commodityCodeArray for the name it last queried. Typing
 * a keyword refilters the groups and rebuilds mChild; choosing a child calls setResultData, which
 * finishes the activity.
 */
package com.zenvotec.crm.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.ShopCommodityDB;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 功能：选择商品名称及规格，选中后将结果返回给调用的页面
 */
public class ExpandableSelectCommodityActivity extends Activity { 
	private SQLiteDatabase mSQLiteDatabase = null;	
	private LayoutInflater inflater ;
	/* 定义结构容器列表 */
	private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	/**
	 * Each mItems map holds NAME and IMAGE for one group; mChild is filled in the same order, one
	 * list per group, whose maps hold INDEX and NAME for each shown scale.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> mChild = new ArrayList<ArrayList<HashMap<String, String>>>();
	/**
	 * Parallel to commodityCodeArray and to the array getScaleName returns; every getScaleName
	 * call with rows found replaces all three for the name it queried.
	 */
	private int[] commodityIdArray;
	private int serialId;
	private LinkedList<CommondityItem> commondityList = null;
	private int shopId;
	private String[] commodityCodeArray;
	private EditText mKeyword;
	private CrmApplication crmApplication;
	/**
	 * Decides in initScaleList whether a group shows only its code-matching scales (false) or all
	 * of them (true); it is also saved and restored with the instance state.
	 */
	private Boolean flag = false;
	private CharSequence editChar = "";
	/**
	 * IMAGE values are these resource ids turned into strings, so the group click handler can
	 * compare and swap them.
	 */
	private final Integer[] images = { R.drawable.expandable_normal,R.drawable.expandable_pressed };
	private ExpandableListView expandableListView;
	/**
	 * Set only when getDeliverCommonditys found commodities; getScaleName then keeps only the
	 * scales whose id is in commondityList.
	 */
	private Boolean hasDeliverCommondity = false;
	//用来存放商品的实体类
	private class CommondityItem{
		private String name;
		private String commondityCode;
		private int comondityId;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandable_select_commodity);
		// Both extras default to 0 when the caller leaves them out.
		serialId = getIntent().getIntExtra("SerialId", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		this.editChar = "";
		// 标题栏初始化
		initTitleBar();
		crmApplication =(CrmApplication)this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		expandableListView = (ExpandableListView) findViewById(R.id.commodity_listview);
		inflater = LayoutInflater.from(this);
		//数据库中取出商品的信息以及规格信息，全部填充到列表中     
		initCommodityList();
		initScaleList();
		// The adapter is created before the listeners below, which call notifyDataSetChanged on
		// it.
		adapter = new OrderExpandableListAdapter();
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,final int groupPosition, int childPosition, long id) {
				// The child's INDEX entry is its index into the arrays getScaleName builds for this
				// name.
				setResultData(mItems.get(groupPosition).get("NAME"), Integer.parseInt(mChild.get(groupPosition).get(childPosition).get("INDEX"))); 
				return true;
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// Swaps the group's arrow image between the two drawables on each click.
				if (mItems.get(groupPosition).get("IMAGE").equals(images[0].toString())) {
					mItems.get(groupPosition).put("IMAGE", images[1].toString());
				} else {
					mItems.get(groupPosition).put("IMAGE", images[0].toString());
				}
				adapter.notifyDataSetChanged();  
				// Returning false leaves the expand and collapse to ExpandableListView's default
				// handling.
				return false;
			}
		});
		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			    // Stored before updateListView so initScaleList filters the scales with the new
			    // keyword.
			    editChar = s;
				updateListView(s);
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) {	
			}
		});
	}
	/**
	 * Rebuilds mChild from scratch for the current mItems, splitting each group's scales into
	 * those whose commodity code contains the keyword and the rest.
	 */
	private void initScaleList(){
		mChild.clear();
		for(int i = 0;i<mItems.size();i++){
			String[] scaleName = getScaleName(mItems.get(i).get("NAME"));
			ArrayList<HashMap<String, String>> childItmes = null;
			ArrayList<HashMap<String, String>> childItmescode = null;
			if(scaleName!=null&&scaleName.length>0){
				  childItmes = new ArrayList<HashMap<String, String>>();
				  childItmescode= new ArrayList<HashMap<String, String>>();
				for(int j = 0;j<scaleName.length;j++){
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("INDEX", String.valueOf(j));
					// commodityCodeArray was just refilled by getScaleName for this name, so index
					// j refers to this group's scale j; a blank keyword sends every scale to
					// childItmes.
					if(!this.editChar.toString().trim().equals("")&&commodityCodeArray[j].contains(this.editChar)){
						flag =false;
						item.put("NAME", scaleName[j]);
						childItmescode.add(item);
					}else{
						flag =true;
						item.put("NAME", scaleName[j]);
						childItmes.add(item);
					}
				}
				// For example, with keyword "12" and codes {"A12", "B34"}, only "A12" matches, so
				// flag is false and the group shows just that scale.
				flag = childItmescode.isEmpty();
			}
			// flag is false when any scale of the group matched, or keeps the value from an earlier
			// group if this one has no scales. Exactly one entry is added per group, so mChild stays
			// index-aligned with mItems.
			if(flag){
				mChild.add(childItmes);
			}else{
				mChild.add(childItmescode);
			}
		}
	}
	//返回数据
   protected void setResultData(String name,int index){
		Bundle b = new Bundle();  
   	    Intent intent = new Intent();  
   	    b.putString("name", name);
   	    // getScaleName is called before commodityIdArray is read, so the ids belong to the
   	    // selected name rather than to whichever group was queried last; index is the INDEX value
   	    // stored in initScaleList.
   	    b.putStringArray("ScaleName", getScaleName(name));
   	    b.putIntArray("commodityId", commodityIdArray);
   	    b.putInt("scaleIndex", index);
   	    b.putInt("commodityIdUnit", commodityIdArray[index]);
   	    b.putString("ScaleUnit", getScaleName(name)[index]);
   	    intent.putExtras(b);
   	    this.setResult(RESULT_OK, intent);
   	    finish();
   }
    /**
     * Returns the scale names of every commodity row with this name, and refills commodityIdArray
     * and commodityCodeArray in the same order; if no row matches it returns null and leaves both
     * arrays unchanged.
     */
    String[] getScaleName(String name){
    	String[] result = null;
        Cursor cur = mSQLiteDatabase.query("table_basic_commodity", null,
				"commodityname=?", new String[] { name },null, null, null);
		if (cur != null && cur.getCount() > 0) {
			if(hasDeliverCommondity){
				ArrayList<String> scaleArray = new ArrayList<String>();
				ArrayList<String> codeArray = new ArrayList<String>();
				ArrayList<Integer> idArray = new ArrayList<Integer>();
				if (cur.moveToFirst()) {
					do {
						int id = cur.getInt(cur.getColumnIndex("commodityid"));
						int i=0;
						// Linear search of commondityList by id. For rows with ids 11, 12 and 13
						// where only 11 and 13 are in the list, the result has two entries and
						// commodityIdArray is {11, 13}.
						while((i<commondityList.size()) && (id!=commondityList.get(i).comondityId)){i++;}
						if (i< commondityList.size()) {
							String code = cur.getString(cur.getColumnIndex("commoditycode"));
							String scalename = cur.getString(cur.getColumnIndex("scalename"));
							idArray.add(id);
							codeArray.add(code);
							scaleArray.add(scalename);
						}
					} while (cur.moveToNext());
					commodityIdArray = new int[idArray.size()];
					commodityCodeArray = new String[idArray.size()];
					result = new String[idArray.size()];
					for(int j = 0;j<idArray.size();j++){
						commodityIdArray[j] = idArray.get(j);
						commodityCodeArray[j] = codeArray.get(j);
						result[j] = scaleArray.get(j);
					}
				}
			}else{
				// All rows are kept, so the arrays are sized straight from the cursor count.
				result = new String[cur.getCount()];
				commodityIdArray = new int[cur.getCount()];
				commodityCodeArray = new String[cur.getCount()];
				int index = 0;
				if (cur.moveToFirst()) {
					do {
						String scalename = cur.getString(cur.getColumnIndex("scalename"));
						result[index] = scalename;
						commodityIdArray[index] = cur.getInt(cur.getColumnIndex("commodityid"));
						commodityCodeArray[index] = cur.getString(cur.getColumnIndex("commoditycode"));
						index++;
					} while (cur.moveToNext());
				}
			}
		}
		if(cur!=null)cur.close();
		return result;
    }
	/**
	 * 功能： 完成对标题栏的初始化
	 */
	private void initTitleBar() {	
		Button btnBack = (Button) this.findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {			
			@Override
			public void onNewClick(View v) {
				ExpandableSelectCommodityActivity.this.finish();
			}
		});
		
        TextView txttitle = (TextView)this.findViewById(R.id.commontitle_textview);
        txttitle.setText("选择产品名称");
        
        Button btnrite = (Button)this.findViewById(R.id.common_btn_right);
        btnrite.setVisibility(View.INVISIBLE);
	}
	/**
	 * 功能：初始化商品信息
	 */
	public void initCommodityList() {
		// The deliverer-based list is tried first; if it finds nothing, commondityList stays null
		// and the serialId lookup below fills it.
		if(Global.G.getEnID()==Config.EnID.YINLU){
			getDeliverCommonditys();
		}
		if (commondityList == null) {
			//根据serialid获取商品的相关信息(名称barcodeArray)
			BaseInfoReferUtil.ScaleNamecommodityCodeObj obj = BaseInfoReferUtil.getCommodityNameandcommodityCodebySortId(mSQLiteDatabase, serialId);
			if(obj.nameArray!=null){
				commondityList = new LinkedList<CommondityItem>();
				// nameArray, barcodeArray and commidityIdArray are read as parallel arrays of the
				// same length.
				for(int i = 0,length = obj.nameArray.length;i<length;i++){
					CommondityItem item = new CommondityItem();
					item.name =obj.nameArray[i];
					item.commondityCode =obj.barcodeArray[i];
					item.comondityId =obj.commidityIdArray[i]; 
					commondityList.add(item);
				}
			}
		}
		if (commondityList != null) {
			//按门店商品的顺序对商品列表重新排序
			if(Global.G.getEnID() == Config.EnID.YINLU){
				// Reordering happens before addItem, so the group order follows the shop's
				// commodity order.
				reorderCommondityList(commondityList);
			}
			//将商品信息插入到列表中
			for(int i = 0;i<commondityList.size();i++){
				addItem(i, commondityList.get(i).name);
			}
		}
	}
	/**
	 * Moves the commodities named in the shop's id string to the front in that order, leaving the
	 * others after them in their old order. For list ids [1, 2, 3] and "3;9;1": 3 moves to the
	 * front giving [3, 1, 2], 9 is not found, and 1 is already at curIndex, so the result is [3,
	 * 1, 2].
	 */
	private void reorderCommondityList(LinkedList<CommondityItem> list){
		String commodityIdsString = ShopCommodityDB.getCommodityByShopId(mSQLiteDatabase, shopId);
		int[] commodityIds = GpsUtils.parseNumberString(commodityIdsString, ";", 0);
		if(commodityIds!=null){
			int curIndex = 0;
			for(int i = 0; i< commodityIds.length; i++){
				for(int j = curIndex; j< list.size(); j++){
					if(commodityIds[i] == list.get(j).comondityId){
						if(curIndex != j){
							CommondityItem tempItem = list.get(j);
							list.remove(j);
							list.add(curIndex, tempItem);
						}
						curIndex++;
						break;
					}
				}
			}
		}
	}
	//添加到商品信息列表
    private void addItem(int index,String item) {
    	//这里要去除重复的部分
    	for(int i = 0;i<mItems.size();i++){
    		// Several rows can share one name (one per scale), so each name becomes only one group
    		// and its scales are listed under it.
    		if(mItems.get(i).get("NAME").equals(item)){
    			return;
    		}
    			
    	}
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("NAME", item);
		temp.put("IMAGE", images[0].toString());
		mItems.add(temp);
	}
   /**
    * 根据门店的一配、二配经销商查找可配送的商品
    */
	private void getDeliverCommonditys(){
		// Collects the commodity ids served by the shop's first-tier (type 1) and second-tier
		// (type 2) deliverers, then loads those commodities sorted by name.
		String strCommodityIds="";
		FormShopItem formshopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
		if(formshopItem != null){
			//获取一配的经销商,结果以“；”分开
			String deliverIds = formshopItem.getStrDeliverID();
			// Turns a ";" list into an SQL IN list: "3;7" becomes "[3, 7]" and then "3, 7".
			deliverIds =Arrays.toString(deliverIds.split(";"));
			deliverIds=deliverIds.substring(1,deliverIds.length()-1);
			//获取二配的经销商,结果以；进行分离
			String secondDeliverIds = formshopItem.getStrSecondDeliverID();
			secondDeliverIds=Arrays.toString(secondDeliverIds.split(";"));
			secondDeliverIds=secondDeliverIds.substring(1,secondDeliverIds.length()-1);
			Cursor cur = mSQLiteDatabase.query(true,"table_basic_deliver", null,"(deliverid in ("+ deliverIds+") and type = 1) or (deliverid in (" +secondDeliverIds+ ") and type = 2)",null, null, null, null, null);
			if(cur != null && cur.getCount() > 0){	
				cur.moveToFirst();
				do{
					// Each deliverer's commodityids string is appended with a trailing ";". For
					// "1;2" and "5" this gives "1;2;5;", and split drops the trailing empty piece,
					// so the condition becomes "1, 2, 5".
					strCommodityIds+=cur.getString(cur.getColumnIndex("commodityids"))+";";
				}while(cur.moveToNext());
			}
			            String condition =Arrays.toString(strCommodityIds.split(";"));
						condition=condition.substring(1,condition.length()-1);	
						if(cur!=null){
							cur.close();
						}
						Cursor cur1 = mSQLiteDatabase.query(true,"table_basic_commodity", null,"commodityid in ("+ condition +")",null, null, null, "commodityname", null);
						if(cur1 !=null && cur1.moveToFirst()){
							// commondityList is created only when the query returns rows, which
							// initCommodityList relies on for its fallback.
							commondityList = new LinkedList<CommondityItem>();
							hasDeliverCommondity = true;
							do{
								CommondityItem commondityitem = new CommondityItem();
								int commondityId = cur1.getInt(cur1.getColumnIndex("commodityid"));
								String name = cur1.getString(cur1.getColumnIndex("commodityname"));
								String barcode= cur1.getString(cur1.getColumnIndex("commoditycode"));
								commondityitem.comondityId = commondityId;
								commondityitem.name = name;
								commondityitem.commondityCode = barcode;
								commondityList.add(commondityitem);
							}while(cur1.moveToNext());		
					}
						if(cur1!=null){
							cur1.close();
						}
			}
	}
	private OrderExpandableListAdapter adapter;	
	//根据关键字搜索过滤出符合条件的列表
	protected void updateListView(CharSequence s) {	
		// Rebuilds the groups from commondityList: a blank keyword keeps every name, otherwise a
		// commodity is kept when its name, or the GpsUtils.GB2PinyinSzmStr form of its name or
		// code (as is or lowercased), contains the keyword.
		mItems.clear();
		if(commondityList!=null){
			if(!s.toString().trim().equals("")){
				for(int i =0;i<commondityList.size();i++){
					String name_str = GpsUtils.GB2PinyinSzmStr(commondityList.get(i).name);
					String code_str = GpsUtils.GB2PinyinSzmStr(commondityList.get(i).commondityCode);
					if(commondityList.get(i).name.contains(s)||name_str.contains(s)||name_str.toLowerCase().contains(s)||code_str.contains(s)||code_str.toLowerCase().contains(s)){
						addItem(i,commondityList.get(i).name);
					}
				}
		}else{
			for(int i =0;i<commondityList.size();i++){
				addItem(i,commondityList.get(i).name);
				}
		  }
		}
		// Children must be rebuilt after mItems changes so that mChild stays aligned with the new
		// group positions.
		initScaleList();
		adapter.notifyDataSetChanged();
	}
	//这里页面销毁的时候释放列表和适配器的引用
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's count methods check for these nulls and return 0.
		if (mItems != null) {
			mItems = null;
		}
		if (mChild != null) {
			mChild = null;
		}
		if(adapter!=null){
			adapter = null;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has built the list, so these values replace the ones set during
		// that first build.
		flag = savedInstanceState.getBoolean("flag");
		this.editChar = savedInstanceState.getCharSequence("editChar"); 
		this.commodityIdArray = savedInstanceState.getIntArray("commmodityIdArray");
		this.commodityCodeArray = savedInstanceState.getStringArray("commodityCodeArray");
	}
  @Override
  protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  // The id array key is spelled the same way in save and restore, so the two stay paired.
	  outState.putBoolean("flag", flag);
	  outState.putCharSequence("editChar", this.editChar);
	  outState.putIntArray("commmodityIdArray", this.commodityIdArray);
	  outState.putStringArray("commodityCodeArray", this.commodityCodeArray);
  }
	/**
	 * Serves mItems as the groups and mChild as the children, with ids that are simply positions.
	 */
	public class OrderExpandableListAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChild.get(groupPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ArrayList<HashMap<String, String>> child = mChild.get(groupPosition);
			ChildContainer holder;
			// New rows are inflated once and their TextView is cached in the tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.child_view, null);
				holder = new ChildContainer();
				holder.tv = (TextView) convertView.findViewById(R.id.TXT_CHILD_ITEM);
				convertView.setTag(holder);
			}else{
				holder = (ChildContainer) convertView.getTag();
			}
			holder.tv.setText(child.get(childPosition).get("NAME"));
			return convertView;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			if (null == mChild) {
				return 0;
			}
			// This relies on mChild having an entry for every group position, which initScaleList
			// keeps.
			return mChild.get(groupPosition).size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return mItems.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			if (null == mItems) {
				return 0;
			}
			return mItems.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_view, null);
				holder = new GroupContainer();
				holder.tv = (TextView) convertView.findViewById(R.id.TXT_GROUP_ITEM);
				holder.image = (ImageView) convertView.findViewById(R.id.IMAGE);
				convertView.setTag(holder);
			}else{
				holder = (GroupContainer) convertView.getTag();
			}
			holder.tv.setText(mItems.get(groupPosition).get("NAME"));
			// Turns the IMAGE string back into the drawable resource id stored by addItem or the
			// click handler.
			holder.image.setImageResource(GpsUtils.strToInt(mItems.get(groupPosition).get("IMAGE")));
			return convertView;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		private class GroupContainer {
			public TextView tv;
			public ImageView image;
		}
		private class ChildContainer {
			public TextView tv;
		}
		
	}
	}
