/*
 * Edits one free-text memo for the current visit, which is kept on the application's visit info.
 * loadData seeds a single list row from that memo and hands it to the base class's list view. The
 * left button closes the screen, and the right button closes it only when the memo is not empty.
 * The typed text is copied back into the visit info in onSaveInstanceState and onDestroy.
 */
package com.zenvotec.crm.visit;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.LinkedList;

public class VisitNoticeActivity extends BaseActivity {
	private LinkedList<Data> memoDataList;
	
	/**
	 * Passed to the single row along with its hint, and kept across re-creation.
	 */
	private int num = 50;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		commonView.init("备注", "完成", new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// Only the single row added in loadData exists, so index 0 holds the memo text.
				if (memoDataList.get(0).content.length() == 0) {
					new ShowWarningDialog().openAlertWin(VisitNoticeActivity.this, "请输入备注内容", false);
				}else {
					finish();
				}
			}
		});
		// loadData must fill the base class's data before the list view is given its data source.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	private void loadData(){
		memoDataList = new LinkedList<Data>();
		// A null memo becomes an empty string, so the length check in the right button handler
		// never sees null.
		memoDataList.add(new Data(crmApplication.getVisitInfo().memoString == null ? "" : crmApplication.getVisitInfo().memoString, (R.layout.edittext_only_listview_item), num, "请输入备注信息"));
		datas.add(memoDataList);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		num = savedInstanceState.getInt("num");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("num", num);
		// The memo is copied into the visit info before saveVisitInfoData persists it.
		crmApplication.getVisitInfo().memoString = memoDataList.get(0).content;
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The text is copied before the list is cleared, because after clear() there is no row to
		// read.
		crmApplication.getVisitInfo().memoString = memoDataList.get(0).content;
		memoDataList.clear();
		memoDataList = null;
	}
	
}
