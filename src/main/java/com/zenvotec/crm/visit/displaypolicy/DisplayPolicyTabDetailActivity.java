/*
 * Shows one display policy for a shop and either prepares it for a new registration (OpenType 0)
 * or shows the stored registration locked (any other OpenType, with review state and advice only
 * for 1). onCreate loads the policy and the shop's registration from the application's SQLite
 * database, fills the text fields, then calls setDisplayModeContent, showShopGrade and
 * initFranchiserList. Those fill the two spinners and the lists mModeList and mFranchiserList,
 * which line up with spinner positions. The public getters read the current selections back
 * through those lists, so they depend on state that onCreate sets only when a policy was found.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DisplayPolicyTabDetailActivity extends Activity{
	private SQLiteDatabase mSQLiteDatabase;
	private TextView txtTitle;
	private TextView txtRequire;
	private TextView txtType;
	private TextView txtTime;
	private TextView txtstartTime;
	private TextView txtendTime;
	private EditText editLocation;
	private Spinner mSpinnerType;  
	private int policyId;
	private int shopId;
	/**
	 * 0 means a new registration; the review branches below test for exactly 1 or for any non-zero
	 * value, so these two cases differ for values other than 0 and 1.
	 */
	private int openType;
	private CrmApplication crmApplication;
	private Spinner mSpinnerFranchiser;
	private DisplayPolicyForm mPolicy;
	/**
	 * Holds one entry per franchiser spinner row, so a spinner position indexes it directly; in
	 * new-registration mode row 0 is the placeholder.
	 */
	private ArrayList<FormFranchiser> mFranchiserList;
	/**
	 * Holds one entry per '|' entry of the policy's display mode, so spinner position p maps to
	 * element p - 1 because of the placeholder row.
	 */
	private ArrayList<DisplayMode> mModeList = new ArrayList<DisplayMode>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_policy_tab_detail);
		
		crmApplication = (CrmApplication)getApplication();
		// Missing extras default to 0 for the policy, the shop and the open type.
		policyId = getIntent().getIntExtra("PolicyId", 0);
    	mSQLiteDatabase = crmApplication.getSQLDatabase();
    	shopId = getIntent().getIntExtra("ShopId",0);
    	openType = getIntent().getIntExtra("OpenType", 0);
    	
    	txtTitle = (TextView)findViewById(R.id.title);
    	txtRequire = (TextView)findViewById(R.id.require);
    	txtstartTime = (TextView)findViewById(R.id.text_starttime);
    	txtendTime = (TextView)findViewById(R.id.text_endtime);
    	txtTime = (TextView)findViewById(R.id.time);
    	txtType = (TextView)findViewById(R.id.type);
    	editLocation = (EditText)findViewById(R.id.location);
    	mSpinnerType = (Spinner)findViewById(R.id.spinner_display_type);
    	mSpinnerFranchiser = (Spinner)findViewById(R.id.spinner_franchiser);
    	
    	TextView line = (TextView)findViewById(R.id.photo_line);
    	LinearLayout photoLayout = (LinearLayout)findViewById(R.id.photo_layout);
    	
    	GpsUtils.getDate();
    	// All the filling below depends on this lookup; when it returns null the labels stay blank
    	// and neither spinner gets an adapter.
    	mPolicy = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyId);
    	if(null != mPolicy){
    		txtTitle.setText(mPolicy.getTitle());
    		txtRequire.setText(mPolicy.getDemand());
    		int days = mPolicy.getDisplayDays();
    		String policyStartTime = mPolicy.getBeginTime();
    		txtTime.setText(days+"天");
    		// A pay flag of 1 selects the first label; any other value selects the second.
    		txtType.setText(mPolicy.getPayFlag() == 1? "付出":"代垫");	
        	
        	String photoIDs = "";
        	
        	//参考照片
        	if(null != photoIDs && photoIDs.length() > 0){
    			line.setVisibility(View.VISIBLE);
    			photoLayout.setVisibility(View.VISIBLE);
        	}else{
        		line.setVisibility(View.GONE);
        		photoLayout.setVisibility(View.GONE);
        	}
        	setDisplayModeContent(mPolicy.getDisplayMode());
        	// Null when this shop has no registration for this policy, which is the normal case
        	// before registering.
        	DisplayRegisteForm registForm = DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase,shopId,policyId);
        	if(openType == 0 )
        	{
    			
        		// The dates are compared as strings, so the later of today and the policy start
        		// wins only when both strings share one fixed-width format.
        		if(GpsUtils.getDate().compareTo(policyStartTime) > 0)
        			txtstartTime.setText(GpsUtils.getDate());
        		else
        			txtstartTime.setText(policyStartTime);
        		txtendTime.setText(mPolicy.getEndTime());
        	}else
        	{
        		// Without a registration the dates stay blank and the inputs stay editable even
        		// though this is view mode.
        		if(null != registForm){
        			txtstartTime.setText(registForm.getBeginTime());
        			txtendTime.setText(registForm.getEndTime());
        			
        			editLocation.setText(registForm.getPos());
        			// Locks the location and both spinners, so the stored registration cannot be
        			// changed from this screen.
        			editLocation.setEnabled(false);
        			mSpinnerType.setEnabled(false);
        			editLocation.setClickable(false);
        			mSpinnerType.setClickable(false);
        			editLocation.setLongClickable(false);
        			editLocation.setFocusable(false);
        			mSpinnerFranchiser.setClickable(false);
        			String demand = registForm.getDemand();
        			// An empty registration demand falls back to the policy's own demand text.
        			if(demand == null || demand.length() == 0)
        			{
        				demand = mPolicy.getDemand();
        			}
        			txtRequire.setText(demand);
        		}
        	}
        	
        	
        	View adviceLayout = findViewById(R.id.advice_layout);
        	if((openType == 1) && (registForm!=null))
        	{
        		adviceLayout.setVisibility(View.VISIBLE);
        		
        		TextView stateTv = (TextView)findViewById(R.id.state_text);
        		if(stateTv != null)
        		{
        			// State 1 maps to the passed label and 2 to the failed label; every other
        			// value, including 0, maps to the not-reviewed label.
        			int state = registForm.getState();
        			String stateText ="";
                	if(state == 1)
                	{
                		stateText = "合格";
                	}else if(state == 2)
                	{
                		stateText = "不合格";
                	}else
                	{
                		stateText = "未审核";
                	}
                	stateTv.setText(stateText);
        		}
        		
        		TextView adviceTv = (TextView)findViewById(R.id.advice_text);
        		if(adviceTv != null)
        		{
        			adviceTv.setText(registForm.getAdvice());
        		}
        		
        		// The shelf-code row is hidden only in review mode; in new-registration mode it
        		// stays visible for getDisplayShelfCode.
        		View v1 = findViewById(R.id.layout_shelf_code);
        		v1.setVisibility(View.GONE);
        		
        		View v2 = findViewById(R.id.line_shelf_code);
        		v2.setVisibility(View.GONE);
        		
        	}else
        	{	
        		adviceLayout.setVisibility(View.GONE);
        	}
        	
        	showShopGrade();
        	initFranchiserList(); 
     	}
	}

	/**
	 * Splits the mode string on '|' into entries and each entry on '&' into fields, building the
	 * spinner labels, a description text and mModeList. For example "A&shelf&200|B" gives labels
	 * [placeholder, "A: shelf", "B"], one description line for A with a maximum of 200, and two
	 * mModeList entries, the second with an empty maxMoney.
	 */
	private void setDisplayModeContent(String displayMode){
		String content = "";
		// With no display mode the spinner gets an empty adapter and nothing is added to
		// mModeList.
		String[] typeList = new String[0];
		if (!TextUtils.isEmpty(displayMode)){
			String[] ary = GpsUtils.yxStringSplit(displayMode, '|');
			// One extra slot holds the placeholder at position 0.
			typeList = new String[ary.length + 1];
			typeList[0] = "请选择";
			for (int i = 0; i < ary.length; i++) {
				String[] items = GpsUtils.yxStringSplit(ary[i], '&');
				// Only entries with at least three fields are kept in the description; other
				// entries keep their raw text and an empty max money, so positions stay aligned.
				if (items != null && items.length > 2) {
					content += String.format("%s: %s,单点上限金额%s元\n", items[0], items[1], items[2]);
					typeList[i + 1] = String.format("%s: %s", items[0], items[1]);
					DisplayMode mode = new DisplayMode();
					mode.index = items[0];
					mode.content = items[1];
					mode.maxMoney = items[2];
					mModeList.add(mode);
				} else {
					typeList[i + 1] = ary[i];
					DisplayMode mode = new DisplayMode();
					mode.maxMoney = "";
					mModeList.add(mode);
				}
			}
		}
		// Review mode replaces the choices with the single stored mode at position 0; mModeList is
		// still filled, so getEditStyle and getDisplayMaxMoney return an empty string here because
		// they ignore position 0.
		if(openType == 1)
		{
			typeList = new String[1];
			DisplayRegisteForm registForm = DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase,shopId, policyId);
			if(null != registForm)
				typeList[0] = registForm.getMode();
			else
				typeList[0] = "";
			
		}
		
		if (content.length() > 0) {
			TextView tv = (TextView) findViewById(R.id.text_display_mode);
			// The substring drops the trailing newline of the last description line.
			tv.setText("陈列方式描述:\n" + content.substring(0, content.length() - 1));
		}
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
				this, R.layout.myspinner , typeList);  
        mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);  
        mSpinnerType.setAdapter(mAdapter);
	}
	
	/**
	 * Builds the franchiser spinner from the shop's ';'-separated franchiser IDs; it returns
	 * early, leaving the spinner without an adapter, when the shop is not found.
	 */
	private void initFranchiserList(){
		FormShopItem formShopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
		if(formShopItem == null)
		{				
			return;
		}
		String[] franshiserIdArr = formShopItem.getStrFranchiserID().split(";");
		if(franshiserIdArr == null || franshiserIdArr[0] == null)
		{
			return;
		}
		String policyFranchiser = mPolicy.getStrFranchiser();
		
		mFranchiserList = new ArrayList<FormFranchiser>();
		
		// Review mode lists only the stored franchiser, with no placeholder, so getSelFranchiser
		// returns null here because it skips position 0.
		if(openType == 1){
			DisplayRegisteForm registForm = DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase,shopId, policyId);
			if(null != registForm)
			{
				FormFranchiser franchimen = new FormFranchiser();
				franchimen.setFranchiserID(registForm.getFranchiserId());
				franchimen.setFranchiserName(registForm.getFranchiserName());
				mFranchiserList.add(franchimen);
			}
		}else{
			FormFranchiser franchimen = new FormFranchiser();
			franchimen.setFranchiserName("请选择");
			mFranchiserList.add(franchimen);
			// A policy franchiser list narrows the choices to IDs that the shop also has, in the
			// policy's order: policy "3;5;9" with shop "5;3" yields [placeholder, 3, 5].
			if(policyFranchiser!=null && policyFranchiser.length()>0){
				String[] policyFranchisers = policyFranchiser.split(";");
				for(int i=0;i<policyFranchisers.length;i++){
					for(int j=0;j<franshiserIdArr.length;j++){
						if(policyFranchisers[i].equals(franshiserIdArr[j])){
							franchimen = getFranshiman(GpsUtils.strToInt(franshiserIdArr[j]));
							if(franchimen!=null){
								mFranchiserList.add(franchimen);
							}
							// Stops at the first matching shop ID; a policy ID listed twice is
							// still added twice.
							break;
						}
					}
				}
				
			}else{
				// Without a policy franchiser list, every shop franchiser found in the table is
				// offered.
				for (int i = 0; i < franshiserIdArr.length; i++) {
					// IDs with no row in the franchiser table come back null and are skipped, so
					// the list can be shorter than the ID array.
					franchimen = getFranshiman(GpsUtils.strToInt(franshiserIdArr[i]));
					if(franchimen!=null){
						mFranchiserList.add(franchimen);
					}
					
				}
			}
			
		}

		// The names are copied in list order so that spinner positions keep matching
		// mFranchiserList.
		String[] nameList = new String[mFranchiserList.size()];
		
		for(int i=0; i<mFranchiserList.size(); i++){
			nameList[i] =  mFranchiserList.get(i).getFranchiserName();
		}
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner , nameList);  
        mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);   
        mSpinnerFranchiser.setAdapter(mAdapter);
	}

	public EditText getEditLocation() {
		return editLocation;
	}

	public void setEditLocation(EditText editLocation) {
		this.editLocation = editLocation;
	}
	/**
	 * Returns the raw '|' entry behind the selected spinner row, or an empty string for the
	 * placeholder or an out-of-range row; selecting "B" in the example above returns "B", and
	 * selecting "A: shelf" returns "A&shelf&200".
	 */
	public String getEditStyle(){
		String s = "";
		if (TextUtils.isEmpty(mPolicy.getDisplayMode())){
			s = "";
		} else {
			String[] ary = GpsUtils.yxStringSplit(mPolicy.getDisplayMode(), '|');
			int index = mSpinnerType.getSelectedItemPosition();
		    if (ary != null && index > 0 && index <= ary.length){
		    	s = ary[index - 1];
			}
		}
		return s;
	}
	
	/**
	 * Returns maxMoney for the selected row by the same p - 1 mapping, which is empty both for
	 * entries with fewer than three fields and for the placeholder.
	 */
	public String getDisplayMaxMoney(){
		int index = mSpinnerType.getSelectedItemPosition();
	    if (mModeList != null && index > 0 && index <= mModeList.size()){
			 return mModeList.get(index - 1).maxMoney;
		 }
	    return "";
	}
	public TextView getTxtstartTime() {
		return txtstartTime;
	}
	public void setTxtstartTime(TextView txtstartTime) {
		this.txtstartTime = txtstartTime;
	}
	public TextView getTxtendTime() {
		return txtendTime;
	}
	public void setTxtendTime(TextView txtendTime) {
		this.txtendTime = txtendTime;
	}
	
	public String getDisplayShelfCode()
	{
		EditText edit = (EditText)findViewById(R.id.edit_display_code);
		String shelfCode = edit.getText().toString();
		if(shelfCode == null)
		{
			shelfCode = "";
		}
		return shelfCode;
	}
	/**
	 * Position 0 (the placeholder) and positions past the list give null.
	 */
	public FormFranchiser getSelFranchiser(){
		int index = mSpinnerFranchiser.getSelectedItemPosition();
		FormFranchiser franchisen = null;
		if (index >= 1 && index < mFranchiserList.size()) {
			franchisen = mFranchiserList.get(index);
		}
		return franchisen;
	} 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored values replace the intent values only for code
		// that runs later; policyId is not saved and is read from the intent again.
		openType = savedInstanceState.getInt("openType");	
		shopId = savedInstanceState.getInt("shopId");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("openType", openType);	
		outState.putInt("shopId", shopId);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();	
		txtTitle = null;
		txtRequire = null;
		txtType = null;
		txtTime = null;
	}
	
	/**
	 * Looks up the "ShopGrade" code for the shop's policy ID through Auxinfo and shows it, leaving
	 * the label untouched when the shop is not found.
	 */
	private void showShopGrade()
	{
		TextView shopGradeTv = (TextView)findViewById(R.id.shop_grade_tv);
		FormShopItem formShopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);		
		if(formShopItem == null)
		{
			return;
		}
		String scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, formShopItem.getPolicyID(), "ShopGrade");
		shopGradeTv.setText(scaleStr);
	}
	
	private FormFranchiser getFranshiman(int franchiserID){
		FormFranchiser item = null;
		// Runs a distinct query with the numeric ID concatenated into the selection and reads the
		// name from the first row only.
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_franchiser", null,"FranchiserID=" + franchiserID,
				null, null, null, null, null);  
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			item = new FormFranchiser();
			String name = cur.getString(cur.getColumnIndex("franchisername"));
			item.setFranchiserID(franchiserID);
			item.setFranchiserName(name);
		}
		if (cur != null) {
			cur.close();
		}
		// The result is null when no row matches; the cursor is closed on both paths.
		return item;
	}
	/**
	 * Holds one parsed display-mode entry; for entries with fewer than three fields only maxMoney
	 * is set, to an empty string.
	 */
	private class DisplayMode{
		String index;
		String content;
		String maxMoney;
	}
}
