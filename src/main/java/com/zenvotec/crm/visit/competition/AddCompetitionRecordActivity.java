/*
 * Records one competitor item's promotion type, promotion price and photo count for the current
 * shop visit, stored in table_work_competition under brand id, item id, shop id and visit start
 * time. onCreate loads the brand's items with getBrandDetail, picks a default item, wires the two
 * spinner listeners, and then loadData fills the four table rows, taking values from any stored
 * record through initWindow. Changing the item spinner reloads the rows from that item's record,
 * or clears them. Saving inserts a new row, or asks before overwriting an existing one. Returning
 * from the photo screen recounts photos in onResume.
 */
package com.zenvotec.crm.visit.competition;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class AddCompetitionRecordActivity extends BaseActivity {
	private SQLiteDatabase mSQLiteDatabase = null;

	/**
	 * Single section of four rows: 0 item spinner, 1 promotion type spinner, 2 price field, 3
	 * photo count; the listeners, save and cell code all address rows by these indices.
	 */
	private LinkedList<Data> rowData;
	/**
	 * promotionType is a position in this array; the same position is also stored as
	 * promotiontypeid.
	 */
	private final String[] promotionTypes ={"端架", "地堆", "海报", "冻柜", "导购", "其他"};
	private int brandId;
	private int openType;
	private int shopId;
	private int promotionType;
	/**
	 * Key of the chosen item in every record query, and the object id given to picSum before the
	 * photo screen opens.
	 */
	private int serialId; 
	private int oldId;
	private int newId;
	/**
	 * Position of serialId in serialIdArray, passed to row 0 as the initial spinner selection.
	 */
	private int serialIndex;
	private int photoNum;
	private String serialName;
	private String describeData;
	private String priceStr;
	/**
	 * Filled together by getBrandDetail, so index i names the same item in both; they stay null
	 * when the brand has no items.
	 */
	private int[] serialIdArray;
	private String[] serialNameArray;
	private AdapterView.OnItemSelectedListener nameSpinnerListener;
	private AdapterView.OnItemSelectedListener typeSpinnerListener;
	/**
	 * When true, the next selection callback of the matching spinner is swallowed instead of being
	 * taken as a user choice.
	 */
	private boolean isFirst = true;
	private boolean isFirst1 = true;
	private byte[] imageData;
	/**
	 * Names the photos counted and shown for this visit: the visit type, the shop as event flag
	 * and the competitor photo type.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		priceStr = "";
		// Each extra falls back to 0 when the intent lacks it.
		brandId = getIntent().getIntExtra("BrandId",0);
		openType = getIntent().getIntExtra("OpenType",0);
		serialId = getIntent().getIntExtra("SerialId",0);
		shopId = getIntent().getIntExtra("ShopId",0);
		
		// picSum must be set before loadData, because initWindow counts photos with its type and
		// event flag.
		picSum.setVisitType(Global.G.getVisitType().ordinal());	
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.KACX_JPPZ.ordinal());
		
		// Must run before loadData, since initWindow searches serialIdArray for the item.
		getBrandDetail(brandId);
		
		// Unless OpenType is 1, the first item replaces the SerialId extra; for example, a brand
		// with item ids {7, 9} opens on item 7.
		if(openType != 1){
			if (serialIdArray != null && serialIdArray.length > 0) {
				serialId = serialIdArray[0];
				serialName = serialNameArray[0];
			}
		}

		nameSpinnerListener = new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isFirst) {
					isFirst = false;
				} else {
					// position indexes both parallel arrays, because the spinner was built from
					// serialNameArray.
					serialName = serialNameArray[position];
					serialId = serialIdArray[position];
					rowData.get(0).maxnum = position;
					
					// No stored record: price is blanked and the photo label is reset to (0)
					// without counting photos.
					if(!isHasRecord(serialId)){ //不存在记录时
						rowData.get(2).content = "";
						rowData.get(3).content = "(0)";
					}else{ //初始化已经存在的数据
						// Loads the stored price, promotion type and photo count into the fields
						// before they are copied into the rows.
						initWindow(serialId);
						rowData.get(2).content = priceStr;
						rowData.get(3).content = "(" + photoNum + ")";
						rowData.get(1).maxnum = promotionType;
					}

					commonView.refreshTableView();
					// Both flags are re-armed after the refresh so that the next callback from
					// each spinner is skipped again.
					isFirst = true;
					isFirst1 = true;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		typeSpinnerListener = new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isFirst1) {
					isFirst1 = false;
				} else {
					// Kept as a position so saveRecordtoDB can index promotionTypes with it
					// directly.
					promotionType = position;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		
		// Left button: if a price was typed, ask whether to save, otherwise close without saving.
		// Right button: refuse an empty price, otherwise save.
		commonView.init("添加主竞品", "保存", new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				if(rowData.get(2).content.length()!=0){
					openQueryStartVisit();
				}
				else{
					finish();
				}
			}
		}, new ZenvotecOnClickListener(){
			public void onNewClick(View v) {
				if(rowData.get(2).content.length() == 0){
					new ShowWarningDialog().openAlertWin(AddCompetitionRecordActivity.this, "请输入竞品价格", false);
					return;
				}else{
					saveRecordtoDB();
				}
			}
		});

		// Rows must exist before the table view is given this activity as its data source.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}

	private void loadData() {
		rowData = new LinkedList<Data>();
		// Runs before the rows are built so they open with the stored price, type and photo count
		// when a record exists; otherwise priceStr stays empty and the other fields keep their
		// defaults.
		initWindow(serialId);
		rowData.add(new Data("品项名称：","请选择品项名称",R.drawable.down_arrow,R.layout.spinner_listview_item,nameSpinnerListener,serialNameArray,serialIndex));
		rowData.add(new Data("促销形式：","请选择促销形式",R.drawable.down_arrow,R.layout.spinner_listview_item,typeSpinnerListener,promotionTypes,promotionType));
		rowData.add(new Data("促销价格：",priceStr,"请输入",0, R.layout.edittext_listview_item, 6, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL));
		rowData.get(2).maxnum = 6;
		rowData.add(new Data("竞品拍照：","(" + photoNum + ")",R.drawable.arrows, R.layout.text_listview_item));
		datas.add(rowData);
	}
	
	/*判断竞品品项记录是否存在*/
	private boolean isHasRecord(int serialid){
		boolean bFlag = false;	
		Cursor cur;
		cur = mSQLiteDatabase.query(true, "table_work_competition", null, "brandid=" +
				brandId + " and serialid=" + serialid + " and shopid=" + shopId + " and visittime=?"
				, new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if(cur != null && cur.getCount()>0){	
			bFlag = true ;
		}
		if(cur != null){
			cur.close();
		}
		return bFlag;
	}
	
	/**
	 * Only a matching record changes anything: the item's index and name, the stored type and
	 * price, and its photo count. With no match, every field keeps its previous value.
	 */
	private void initWindow(int serialid){
		Cursor cur = mSQLiteDatabase.query(true, "table_work_competition", null, "brandid=" +
				brandId + " and serialid=" + serialid + " and shopid=" + shopId + " and visittime=?"
				, new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if(cur != null && cur.getCount()>0){	
			cur.moveToFirst();
			// If serialid is not in the array, serialIndex keeps its previous value.
			for(int i = 0; i < serialIdArray.length; i++){
				if(serialid == serialIdArray[i]){
					serialIndex = i;
					serialName = serialNameArray[i];
					break;
				}
			}
			promotionType = cur.getInt(cur.getColumnIndex("promotiontypeid"));
			priceStr = cur.getString(cur.getColumnIndex("promotionprice"));
			photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), serialid);
		}
		if(cur != null){
			cur.close();
		}
	}
	
	/*保存竞品录入信息信息到数据库*/
	protected void saveRecordtoDB() {
		ContentValues cv = new ContentValues();
		cv.put("brandid", brandId);
		cv.put("promotionprice", rowData.get(2).content);
		// promotionType must be 0..5 to index promotionTypes.
		cv.put("promotiontype", promotionTypes[promotionType]);
		cv.put("promotiontypeid", promotionType);
		cv.put("serialid", serialId);
		cv.put("serialname", serialName);
		cv.put("shopid", shopId);
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		Database db=new Database();
		// Existence is checked again here using the item selected at save time.
		if(!isHasRecord(serialId)){
			db.AddData(mSQLiteDatabase, cv, "table_work_competition");
			finish();
		} else {
			isCoverOriginalItem(cv);
		}
	}
	
	/**
	 * The update runs only on confirm; if the dialog is dismissed, the activity stays open with
	 * its inputs intact.
	 */
	private void isCoverOriginalItem(final ContentValues cv){
		String mMsgHint;
		mMsgHint="已存在该品项记录,是否修改原有记录?";
		new DialogView(this, new DialogView.ConfirmListener() {	
			@Override
			public void onConfirm() {
				// Overwrite filters by item id, shop and visit start time, then closes on success.
				mSQLiteDatabase.update("table_work_competition", cv, "serialid=" + serialId + " and shopid=? and visittime=?"
						, new String[]{String.valueOf(shopId), crmApplication.getVisitInfo().getStartTime()});
				Toast.makeText(AddCompetitionRecordActivity.this, "记录修改成功", Toast.LENGTH_SHORT).show();
				finish(); 
			}
		} ,mMsgHint).show(); 
	}
	
	/*获得某个品牌的品项信息*/
	public void getBrandDetail(int brandId) {
		Cursor cur;
		cur = mSQLiteDatabase.query(true, "table_basic_competition_commodity", null, 
				"competitionid="+brandId, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			int i = 0;
			cur.moveToFirst();
			serialIdArray = new int[cur.getCount()];
			serialNameArray = new String[cur.getCount()];
			do {
				serialIdArray[i] = cur.getInt(cur.getColumnIndex("id"));
				serialNameArray[i] = cur.getString(cur.getColumnIndex("name"));
				i++;
			} while (cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
	}
	
	/**
	 * Confirm runs saveRecordtoDB, which can open a second overwrite dialog; cancel closes and
	 * discards the input.
	 */
	private void openQueryStartVisit() {
		String mMsgHint;
		mMsgHint="是否要保存当前竞品信息？";
		new DialogView(this, new DialogView.ConfirmListener() {	
			@Override
			public void onConfirm() {
				saveRecordtoDB();
			}
		},
		new DialogView.CancelListener() {
			@Override
			public void onConfirm() {
				finish();
			}
		} ,mMsgHint).show(); 
	}
	
	/**
	 * Recounts photos for the current item each time the screen returns, for example from
	 * MultiPhotoActivity. It reapplies the promotion type and re-arms both spinner flags.
	 */
	protected void onResume() {
		super.onResume();
		int num = PhotoUtil.getPhotoNum(mSQLiteDatabase,
				picSum.getPicType(), picSum.getEventFlag(),	serialId);
		rowData.get(3).content = "(" + num + ")";
		rowData.get(1).maxnum = promotionType;
		commonView.refreshTableView();
		isFirst = true;
		isFirst1 = true;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (rowData != null) {
			rowData = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		brandId = savedInstanceState.getInt("brandId");
		openType = savedInstanceState.getInt("openType");
		shopId = savedInstanceState.getInt("shopId");
		promotionType = savedInstanceState.getInt("promotionType");
		serialId = savedInstanceState.getInt("serialId");
		oldId = savedInstanceState.getInt("oldId");
		newId = savedInstanceState.getInt("newId");
		serialIndex = savedInstanceState.getInt("serialIndex");
		photoNum = savedInstanceState.getInt("photoNum");
		serialName = savedInstanceState.getString("serialName");
		describeData = savedInstanceState.getString("describeData");
		priceStr = savedInstanceState.getString("priceStr");
		serialIdArray = savedInstanceState.getIntArray("serialIdArray");
		serialNameArray = savedInstanceState.getStringArray("serialNameArray");
		isFirst = savedInstanceState.getBoolean("isFirst");
		isFirst1 = savedInstanceState.getBoolean("isFirst1");
		imageData = savedInstanceState.getByteArray("imageData");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt("brandId", brandId);
		outState.putInt("openType", openType);
		outState.putInt("shopId", shopId);
		outState.putInt("promotionType", promotionType);
		outState.putInt("serialId", serialId);
		outState.putInt("oldId", oldId);
		outState.putInt("newId", newId);
		outState.putInt("serialIndex", serialIndex);
		outState.putInt("photoNum", photoNum);
		outState.putString("serialName", serialName);
		outState.putString("describeData", describeData);
		outState.putString("priceStr", priceStr);
		outState.putIntArray("serialIdArray", serialIdArray);
		outState.putStringArray("serialNameArray", serialNameArray);
		outState.putBoolean("isFirst", isFirst);
		outState.putBoolean("isFirst1", isFirst1);		
		outState.putByteArray("imageData", imageData);
	}	

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		if(indexPath.getSection() == 0) {
			if(indexPath.getRow() == 3) {	
				picSum.setObjId(serialId);
				Intent intent = new Intent();
				intent.putExtra("Title", "竞品拍照");
				intent.putExtra("picSum", picSum);
				intent.setClass(this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public View cellForRowAtIndexPath(YXIndexPath indexPath) {
		View view;
		if (indexPath.getRow() != 3) 
			return super.cellForRowAtIndexPath(indexPath);
		ViewHolder holder = new ViewHolder();
		Data data = datas.get(indexPath.getSection()).get(indexPath.getRow());
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(data.layoutid, null);
		holder.tx1 = (TextView) view.findViewById(R.id.text1);
		holder.tx2 = (TextView) view.findViewById(R.id.text2);
		holder.image = (ImageView) view.findViewById(R.id.image);

		if (holder.tx1 != null)
			holder.tx1.setText(data.title);
		if (holder.tx2 != null) {
			if (data.content!=null && data.content.length() != 0) {
				holder.tx2.setText(data.content);
				holder.tx2.setTextColor(getResources().getColor(R.color.alert_color));
			} else if (data.hint!=null && data.hint.length()>0) {
				holder.tx2.setText(data.hint);
				holder.tx2.setTextColor(getResources().getColor(R.color.gray_background));
			}
			if (data.listener!=null)
				holder.tx2.setOnClickListener(data.listener);
		}
		if(data.imageId!=0 && holder.image!=null)
			holder.image.setImageResource(data.imageId);
		// Adds 10 dp of padding above and below the row.
		view.setPadding(0, GpsUtils.dip2px(10), 0, GpsUtils.dip2px(10));
		return view;
	}
	
	/**
	 * Holds the views found in one inflated row; cellForRowAtIndexPath makes a new one on each
	 * call.
	 */
	class ViewHolder {
		TextView tx1;
		TextView tx2;
		ImageView image;
	}
}
