/*
 * Lists the rows stored for one deliverID and shows the sum of their quantities. When intoType is
 * 1 the rows come from table_work_deliver_pre_due; for any other value they come from
 * table_work_deliver_complaint. resetAdapter rebuilds mItems and serialIdArray from the database.
 * onCreate, onResume and the delete dialog all call it, and the last two then notify the single
 * SimpleAdapter that wraps mItems. Tapping a row or the add button opens AddDeliverStockActivity,
 * and the right title button opens PreDuePlanActivity. While rows exist, the left button and the
 * back key close the screen only if the application's visit info already holds plan text for the
 * matching kind; otherwise they show a prompt.
 */
package com.zenvotec.crm.visit.pssbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreDueActivity extends Activity{
	/**
	 * Comes from the launching intent and defaults to 0. It filters every query and delete here
	 * and is passed on to each screen opened from here.
	 */
	private int deliverID;
	/**
	 * A value of 1 selects the pre_due table and its preduenum column. Every other value,
	 * including the default 0, takes the complaint branches. The add button's label has distinct
	 * wording only for 1 and 2.
	 */
	private int intoType;
	private LinearLayout smileLayout; 
	private ListView listView;
	private TextView totalTex;
	private TextView moreLine;
	private Button btnDispose;
	private Button btnAddPlan;
	private CrmApplication crmApplication;
	private SimpleAdapter poiadapter;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Kept in a field so the confirm callback, which runs later, can still read the long-pressed
	 * position.
	 */
	private int deletePosition;
	/**
	 * Runs parallel to mItems: entry i holds the commdityid of list row i, which turns a tapped
	 * position back into a database key. It is reassigned only when a query returns at least one
	 * row.
	 */
	private int[] serialIdArray;
	private String title;
	/**
	 * Matched by index with mColumnNames, so the SimpleAdapter binds map key i to view id i.
	 */
	private final int[] mViewIds = new int[] {R.id.serialname, R.id.type, R.id.flag};
	private String[] mColumnNames = new String[] {"serialname", "type", "flag"};//列表显示项名称
	/**
	 * This one list object is handed to the adapter. resetAdapter clears and refills it in place,
	 * which lets notifyDataSetChanged pick up the new rows.
	 */
	private List<Map<String, String>> mItems = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pre_due_layout);
		smileLayout = (LinearLayout) findViewById(R.id.smile);
		crmApplication = (CrmApplication)this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mItems = new ArrayList<Map<String, String>>();
		// Each missing extra falls back to 0 for deliverID and intoType and to null for title.
		deliverID = this.getIntent().getIntExtra("deliverID", 0);
		intoType = this.getIntent().getIntExtra("intoType", 0);
		title = this.getIntent().getStringExtra("title");
		listView = (ListView) this.findViewById(R.id.record_listview); 
		moreLine = (TextView) findViewById(R.id.more_line);
		Button btn1 = (Button) findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		btnAddPlan = (Button) findViewById(R.id.bottom_btn4);
		// This default label stays when intoType is neither 1 nor 2.
		btnAddPlan.setText("新增临期品管理");
		if (intoType == 1) {
			btnAddPlan.setText("新增临期品");
		}
		else if (intoType == 2) {
			btnAddPlan.setText("新增客诉品");
		}
		totalTex = (TextView) findViewById(R.id.pre_due_total_tv);
		totalTex.setText("合计：");
		initTitleBar();
		btnAddPlan.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("deliverID", deliverID);
				intent.putExtra("intoType", intoType);
				intent.setClass(PreDueActivity.this, AddDeliverStockActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("deliverID", deliverID);
				intent.putExtra("OpenType", 1);
				// The position is valid here because serialIdArray and mItems are filled in the
				// same order by resetAdapter.
				intent.putExtra("CommodityId", serialIdArray[position]);
				intent.putExtra("intoType", intoType);
				intent.setClass(PreDueActivity.this, AddDeliverStockActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(position);
				// Returning true reports the long press as handled to the list view.
				return true;
			}
		});
		// totalTex must already be found, because resetAdapter writes the total into it. onResume
		// runs the same rebuild again right after this.
		resetAdapter();
		poiadapter = new SimpleAdapter(this, mItems, R.layout.pre_due_listview_item, mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		deliverID = savedInstanceState.getInt("deliverID");
		deletePosition = savedInstanceState.getInt("deletePosition");
		// These values replace the ones read in onCreate. intoType is not part of the saved state,
		// so it keeps its intent value.
		serialIdArray = savedInstanceState.getIntArray("serialIdArray");
		title = savedInstanceState.getString("title");
		mColumnNames = savedInstanceState.getStringArray("mColumnNames");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("deliverID", deliverID);
		outState.putInt("deletePosition", deletePosition);
		outState.putIntArray("serialIdArray", serialIdArray);
		outState.putString("title", title);
		outState.putStringArray("mColumnNames", mColumnNames);
		// Also persists the application-wide visit info whenever the system saves this screen's
		// state.
		crmApplication.saveVisitInfoData();
	}
	//重置adapter中的数据
	private void resetAdapter() {
		mItems.clear();
		Map<String, String> map = null;
		Cursor cur = null;
		int index = 0;
		int totalNum = 0;
		int deliverNum;
		// SimpleAdapter takes a numeric string bound to an ImageView as a drawable resource id.
		String arrowStr = Integer.toString(R.drawable.arrows_bg);
		if (intoType == 1) {
			try{
				// Distinct query over all columns, with the deliverID number concatenated into the
				// where clause. If the query throws, cur stays null, the block below is skipped,
				// and the list stays empty with a total of 0.
				cur = mSQLiteDatabase.query(true, "table_work_deliver_pre_due", null, "deliverid=" + deliverID, null, null, null, null, null);
			}catch (Exception ex) {
				if(cur != null){
					cur.close();
				}
			}
			if (null != cur) {
				// An empty cursor leaves serialIdArray as it was and adds nothing to mItems.
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					serialIdArray = new int[cur.getCount()];
					do {
						map = new HashMap<String, String>();
						serialIdArray[index] = cur.getInt(cur.getColumnIndex("commdityid"));
						// Builds the display name as "skutype(scalename)".
						String serialName = cur.getString(cur.getColumnIndex("skutype")) + "(" + cur.getString(cur.getColumnIndex("scalename")) + ")";
						map.put(mColumnNames[0], serialName);
						deliverNum = cur.getInt(cur.getColumnIndex("preduenum"));
						map.put(mColumnNames[1], String.valueOf(deliverNum));
						map.put(mColumnNames[2], arrowStr);
						mItems.add(map);
						totalNum += deliverNum;
						index++;
					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
		else {
			try{
				// Same steps as the pre_due branch, but over the complaint table and its
				// complaintnum column.
				cur = mSQLiteDatabase.query(true, "table_work_deliver_complaint", null, "deliverid=" + deliverID, null, null, null, null, null);
			}catch (Exception ex) {
				if(cur != null){
					cur.close();
				}
			}
			if (null != cur) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					serialIdArray = new int[cur.getCount()];
					do {
						map = new HashMap<String, String>();
						serialIdArray[index] = cur.getInt(cur.getColumnIndex("commdityid"));
						String serialName = cur.getString(cur.getColumnIndex("skutype")) + "(" + cur.getString(cur.getColumnIndex("scalename")) + ")";
						map.put(mColumnNames[0], serialName);
						deliverNum = cur.getInt(cur.getColumnIndex("complaintnum"));
						map.put(mColumnNames[1], String.valueOf(deliverNum));
						map.put(mColumnNames[2], arrowStr);
						mItems.add(map);
						totalNum += deliverNum;
						index++;
					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
		totalTex.setText("合计：" + String.valueOf(totalNum));
	}
	private void initTitleBar() {
		Button btnFinish = (Button)findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v) {
				// With no rows there is nothing that needs a plan, so the screen closes directly.
				if (mItems.size() > 0) {
					if (intoType == 1) {
						// The plan text is stored in the shared visit info by PreDuePlanActivity.
						// Any non-empty value allows leaving.
						if (crmApplication.getVisitInfo().getPreDueDispose().length() > 0) {
							finish();
						}
						else {
							openQueryVisit("已添加临期品条目，请填写处理计划");
						}
					}
					else {
						if (crmApplication.getVisitInfo().getComplaintDispose().length() > 0) {
							finish();
						}
						else {
							openQueryVisit("已添加客诉品条目，请填写处理计划");
						}
					}
				}
				else {
					finish();
				}
			}
		});
		TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText(title);
		// Opens the plan editor for the current kind without checking whether any rows exist.
		btnDispose = (Button)findViewById(R.id.common_btn_right);
		btnDispose.setText("处理");
		btnDispose.setWidth(Global.G.getTwoWidth());
		btnDispose.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("intoType", intoType);
				intent.putExtra("deliverID", deliverID);
				intent.setClass(PreDueActivity.this, PreDuePlanActivity.class);
				startActivity(intent);
			}
		});
	}
	private void openQueryVisit(String msg){
		// Both branches build the same intent, so confirming always opens PreDuePlanActivity with
		// the current intoType and deliverID.
		DialogView dialog = new DialogView(this, 
				new DialogView.ConfirmListener() {
					public void onConfirm() {
						Intent intentPlan = new Intent();
						if (intoType == 1) {
							intentPlan.setClass(PreDueActivity.this, PreDuePlanActivity.class);
							intentPlan.putExtra("intoType", intoType);
							intentPlan.putExtra("deliverID", deliverID);
						}
						else {
							intentPlan.setClass(PreDueActivity.this, PreDuePlanActivity.class);
							intentPlan.putExtra("intoType", intoType);
							intentPlan.putExtra("deliverID", deliverID);
						}
						startActivity(intentPlan);
					}
		},msg);
		dialog.show();
		// The button text is changed after show is called on the dialog.
		dialog.setConfirmBtnText("立即填写");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database so rows written while another screen was in front appear on
		// return, then toggles the empty-state layout against the divider line.
		resetAdapter();
		poiadapter.notifyDataSetChanged();
		if(mItems.size()>0){
			smileLayout.setVisibility(View.GONE);
			moreLine.setVisibility(View.VISIBLE);
		}else{
			smileLayout.setVisibility(View.VISIBLE);
			moreLine.setVisibility(View.GONE);
		}
	}
	public void showDeleteDialog(int position) {
		// The row key is looked up only when the user confirms, through serialIdArray at this
		// stored position.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		DialogView dialog = new DialogView(this, 
				new DialogView.ConfirmListener() {
					public void onConfirm() {
						if (intoType == 1) {
							// Removes every row that matches both the commodity id and this
							// deliverID.
							mSQLiteDatabase.delete("table_work_deliver_pre_due", "commdityid=" + serialIdArray[deletePosition] + " and deliverid=" + deliverID, null);
							mItems.remove(deletePosition);
							// Rebuilds mItems, serialIdArray and the total from the database after
							// the delete, so the earlier in-memory removal is superseded.
							resetAdapter();
							poiadapter.notifyDataSetChanged();
							if (mItems.size() > 0) {
								smileLayout.setVisibility(View.GONE);
								moreLine.setVisibility(View.VISIBLE);
							}
							else {
								smileLayout.setVisibility(View.VISIBLE);
								moreLine.setVisibility(View.GONE);
							}
						}
						else {
							mSQLiteDatabase.delete("table_work_deliver_complaint", "commdityid=" + serialIdArray[deletePosition] + " and deliverid=" + deliverID, null);
							mItems.remove(deletePosition);
							resetAdapter();
							poiadapter.notifyDataSetChanged();
							if (mItems.size() > 0) {
								smileLayout.setVisibility(View.GONE);
								moreLine.setVisibility(View.VISIBLE);
							}
							else {
								smileLayout.setVisibility(View.VISIBLE);
								moreLine.setVisibility(View.GONE);
							}
						}
					}
		},mMsgHint);
		dialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true reports the back key as handled, even when the prompt is shown instead of
		// closing.
		boolean bRet = true;
		switch (keyCode) {
			 case KeyEvent.KEYCODE_BACK:
				if (mItems.size() > 0) {
					if (intoType == 1) {
						if (crmApplication.getVisitInfo().getPreDueDispose().length() > 0) {
							finish();
						}
						else {
							openQueryVisit("已添加临期品条目，请填写处理计划");
						}
					}
					else {
						if (crmApplication.getVisitInfo().getComplaintDispose().length() > 0) {
							finish();
						}
						else {
							openQueryVisit("已添加客诉品条目，请填写处理计划");
						}
					}
				}
				else {
					finish();
				}
				 break;
			 default:
			 bRet = super.onKeyDown(keyCode, event);
			 break;
		}
		return bRet;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list and adapter references once the activity is destroyed.
		mItems = null;
		poiadapter = null;
	}
}
