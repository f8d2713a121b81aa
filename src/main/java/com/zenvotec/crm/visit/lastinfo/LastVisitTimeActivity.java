/*
 * Shows the last visit time for a shop, read from the locally stored last-visit record. onCreate
 * takes the shop id from the intent and loads the record into the lastVisitTime and
 * lastVisitCommunication fields. Only after that does findViews look up the text view and set its
 * text, so the fields must be filled first. refreshView reloads the fields from a given record and
 * updates whichever views exist.
 */
package com.zenvotec.crm.visit.lastinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.yinlu.R;

public class LastVisitTimeActivity extends Activity{

	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	
	private int shopID;
	/**
	 * Starting empty means the view shows nothing when no record exists.
	 */
	private String lastVisitTime = "";
	private String lastVisitCommunication = "";

	private TextView textViewLasttime;
	private TextView textViewLastCommunication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_lastvisittime);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		Intent intent = this.getIntent();
		shopID = intent.getIntExtra("ShopID", 0);
		getLastVisitTime(shopID);
		findViews();
	}

	private void getLastVisitTime(int id){
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(sqLiteDatabase, id);
		initLastVisitTime(lastVisitData);
	}
	
	private void initLastVisitTime(LastVisitForm lastVisitData){
		// A null record leaves the previous values in place; null fields inside a record become
		// empty strings so setText gets text.
		if (lastVisitData != null) {
			lastVisitTime = lastVisitData.getLastVisitTime();
			lastVisitCommunication = lastVisitData.getLastMatter();
			if (lastVisitTime == null) {
				lastVisitTime = "";
			}
			
			if (lastVisitCommunication == null) {
				lastVisitCommunication = "";
			}
		} else {
			return;
		}
	}
	
	private void findViews(){
		textViewLasttime = (TextView) findViewById(R.id.lasttime);
		textViewLasttime.setText(lastVisitTime);
	}
	
	public void refreshView(LastVisitForm lastVisitData) {
		initLastVisitTime(lastVisitData);
		if (textViewLasttime != null) {
			textViewLasttime.setText(lastVisitTime);
		}
		
		if (textViewLastCommunication != null) {
			textViewLastCommunication.setText("上次拜访沟通事宜："+lastVisitCommunication);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopID = savedInstanceState.getInt("shopID");
		lastVisitTime = savedInstanceState.getString("lastVisitTime");
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Shop id and visit time are saved across recreation under these keys; the communication
		// text is not.
		outState.putInt("shopID",shopID);
		outState.putString("lastVisitTime", lastVisitTime);
	}
	
	@Override
	  protected void onDestroy() {
	    super.onDestroy();
	    lastVisitTime = null;
	  }
	
}
