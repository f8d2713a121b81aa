/*
 * Searches table_basic_shop by four optional text criteria: name, legal person, phone and address.
 * The search click builds a LIKE selection and runs it once only to check for matches. If rows
 * come back, it hands the selection, its arguments and the incoming flags to
 * ExactitudeQueryListActivity, which runs the query again itself. Most flags are only passed on;
 * isTemp also lets an empty form through, and the add-shop flag picks the shopid condition. Form
 * values live in datas.get(0), which the click handler and the save/restore methods read by
 * position.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ExactitudeQueryActivity extends BaseActivity {
	//成员变量
	private String name;
	private String responsable;
	private String phone;
	private String address;
	/**
	 * Not used here beyond being forwarded as the "Weekday" extra; it is 0 when the caller sends
	 * none.
	 */
	private int mWeekday; //终端申请时，通过周几判断是否已存在于路线列表中
	//标志位,用来标识是临时路线还是正式路线
	private boolean isTemp ;
	//判断终端申请新增
	private boolean mIsFormAddShop;
	//判断终端申请删除
	private boolean mIsFormDelShop;
	//待删除门店ID列表
	public ArrayList<String> mStrShopIdList;
	//定义和数据库交互的对象
	private SQLiteDatabase mSQLiteDatabase = null;
	
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mSQLiteDatabase = ((CrmApplication)this.getApplication()).getSQLDatabase();
		//获取从以下方式跳转过来的标志，进行查询
		isTemp = getIntent().getBooleanExtra("isTemp", false);
		mIsFormAddShop = getIntent().getBooleanExtra("isFromAddShop", false);
		mIsFormDelShop = getIntent().getBooleanExtra("isFromDelShop", false);
		// Null when the caller sends no "DelShopList"; it is forwarded unchanged either way.
		mStrShopIdList = getIntent().getStringArrayListExtra("DelShopList");
		mWeekday = getIntent().getIntExtra("Weekday",0);
		
		// The left button closes the screen; the right button runs the search below.
		commonView.init("精确查询", "查询", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				//返回上一界面
				finish();
			}
		}, new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				//判断查询条件是否为空
				name = datas.get(0).get(0).content;
				responsable = datas.get(0).get(1).content;
				phone = datas.get(0).get(2).content;
				address = datas.get(0).get(3).content;
				
				// An all-empty form is rejected only outside temp mode; with isTemp it reaches the
				// else branch and is rewritten further down.
				if (name.equals("") && responsable.equals("") && phone.equals("") && address.equals("") && !isTemp) {
					Toast.makeText(ExactitudeQueryActivity.this, "查询条件不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					String selection = null;
					String[] selectionArgs = null;
					StringBuffer sb = new StringBuffer();
					sb.append("shortname like ? ");
					sb.append("and ");
					sb.append("responsableman like ? ");
					sb.append("and ");
					sb.append("linkmobile like ? ");
					sb.append("and ");
					sb.append("customeraddress like ? ");
					// The add-shop flow searches rows with shopid <= 0, and every other flow
					// searches rows with shopid > 0.
					if (mIsFormAddShop) {
						sb.append("and ");
						sb.append("shopid <= 0 ");
					} else {
						sb.append("and ");
						sb.append("shopid > 0 ");
					}
					selection = sb.toString();
					// Each value is wrapped in % so it can match anywhere in its column, e.g.
					// phone "138" becomes "%138%"; an empty field becomes "%%", which matches any
					// non-null value.
					selectionArgs = new String[]{
							"%" + name + "%",
							"%" + responsable + "%",
							"%" + phone + "%",
							"%" + address + "%"};
					// This is reachable only with isTemp. The selection becomes shopid > 0 with no
					// arguments, which drops the add-shop shopid <= 0 condition.
					if (name.length() == 0 && responsable.length() == 0 && phone.length() == 0 && address.length() == 0) {
						selection = "shopid > 0 ";
						selectionArgs = null;
					}
					// A distinct query over all columns; here its result is used only for the row
					// count.
					Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop", null, 
							selection, selectionArgs, null, null, null, null);
					if (cur != null && cur.getCount() > 0) {
						//改变当前界面,显示查询结果
						Intent intent = new Intent();
						// The list screen queries with exactly these two extras, so they must stay
						// in step with each other.
						intent.putExtra("selection", selection);
						intent.putExtra("selectionArgs", selectionArgs);
						intent.putExtra("isFromAddShop", mIsFormAddShop);
						intent.putExtra("isFromDelShop", mIsFormDelShop);
						intent.putExtra("isTemp", isTemp);
						intent.putExtra("DelShopList", mStrShopIdList);
						intent.putExtra("Weekday", mWeekday);
						intent.setClass(ExactitudeQueryActivity.this, ExactitudeQueryListActivity.class);
						startActivity(intent);
					} else {
						ShowWarningDialog dlg = new ShowWarningDialog();
						dlg.openAlertWin(ExactitudeQueryActivity.this, "查无此门店", false);
					}
					cur.close();
				}
			}
		});
		
		//初始化列表项
		LinkedList<Data> formItems = new LinkedList<Data>();
		formItems.add(new Data(
				"名称：", "", "请输入", 0,
				R.layout.edittext_listview_item, 0));
		formItems.add(new Data(
				"法人：", "", "请输入", 0,
				R.layout.edittext_listview_item, 0));
		formItems.add(new Data(
				"电话：", "", "请输入", 0,
				R.layout.edittext_listview_item, 0));
		formItems.add(new Data(
				"地址：", "", "请输入", 0,
				R.layout.edittext_listview_item, 0));
		
		// A single group is added, and every datas.get(0) lookup depends on it.
		datas.add(formItems);
		commonView.setDelegate(this);
		commonView.setDataSource(this);
		setContentView(commonView);
    }
	
	/**
	 * 保存实例状态信息
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		//获取编辑框中数据
		name = datas.get(0).get(0).content;
		responsable = datas.get(0).get(1).content;
		phone = datas.get(0).get(2).content;
		address = datas.get(0).get(3).content;
		
		outState.putString("name", name);
		outState.putString("responsable", responsable);
		outState.putString("phone", phone);
		outState.putString("address", address);
		outState.putBoolean("isTemp", isTemp);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		name = savedInstanceState.getString("name");
		responsable = savedInstanceState.getString("responsable");
		phone = savedInstanceState.getString("phone");
		address = savedInstanceState.getString("address");
		isTemp = savedInstanceState.getBoolean("isTemp");
		
		// onRestoreInstanceState runs after onCreate, so the four form items already exist when
		// they are written here.
		datas.get(0).get(0).content = name;
		datas.get(0).get(1).content = responsable;
		datas.get(0).get(2).content = phone;
		datas.get(0).get(3).content = address;
	}
	
	protected void onResume(){
		super.onResume();
		
	}
	
	/**
	  * 销毁活动
	  */
	protected void onDestroy() {
		super.onDestroy();
	}
}
