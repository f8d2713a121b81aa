/*
 * Shows a photo-check menu for one shop. It reads the shop, check type and title from the
 * launching intent and loads item names and ids for that type into two parallel lists. Each item
 * is listed with its stored photo count, and tapping one opens MultiPhotoActivity with a shared
 * PicSumInfo that names the photo type, shop and item. For the YL_KAXC visit type, extra rows
 * follow the items. These are a freeze display photo row (only for YINLU), then display policy,
 * fee display photos and asset inspection, and each opens its own screen or shows a warning. Rows
 * are rebuilt in onResume, so counts refresh after returning from a photo screen.
 */
package com.zenvotec.crm.visit.vividcheck;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.assetmanage.AssetListActivity;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.displaypolicy.DisplayPolicyActivity;
import com.zenvotec.crm.visit.displaypolicy.FeeDisplayListActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VividCheckActivity extends Activity {
    
    private SQLiteDatabase mSQLiteDatabase;
    
    private int mShopId;
    private int mType;
    private int mAideType;
    private String mTitle;
    private int mPolicyID;
    /**
     * Number of registered display policies for the shop, refreshed by resetAdapter; it labels the
     * fee row and gates tapping it.
     */
    private int mRegisterPolicyNum;
    private ListView mListView;
    
    /**
     * Column keys and view ids pair by index for SimpleAdapter: index, name and photo count.
     */
    private final String[] mColumnNames = new String[] {"index", "name", "num"};
    private final int[] mViewIds = new int[] {R.id.index, R.id.name, R.id.num};
    private ArrayList<Map<String, String>> mItems;
    
    /**
     * Item names and ids are parallel lists filled together by getLikenessItem; position i in one
     * matches position i in the other.
     */
    private ArrayList<String> mVisitStrAry = new ArrayList<String>();
    private ArrayList<Integer> mVisitIdAry = new ArrayList<Integer>();
    private boolean mIsNeedTitle = true;
    /**
     * A single PicSumInfo is reused for every launch, so picType and objId are overwritten on each
     * tap.
     */
    private PicSumInfo mPicSum = new PicSumInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit);
        mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
        
        Intent it = getIntent();
        mShopId = it.getIntExtra("ShopId", 0);
        mType = it.getIntExtra("type", 0);
        mAideType = it.getIntExtra("AideType", 0);
        mTitle = it.getStringExtra("Title");
        mIsNeedTitle = it.getBooleanExtra("IsNeedTitle", true);
        mPolicyID = it.getIntExtra("PolicyId", 0);
        
        mPicSum.setVisitType(Global.G.getVisitType().ordinal());
		// eventFlag carries the shop id; the photo counts in resetAdapter query by it.
		mPicSum.setEventFlag(mShopId);
		
		// Sets the photo type for mType before any counting, then loads the items for that type.
		setLikenessType();
		getLikenessItem();
		initTitleBar();
		// findView creates mItems and the ListView, which resetAdapter in onResume needs.
		findView();
    }
    
    private void initTitleBar() {
    	CommonTitleView mView = (CommonTitleView)findViewById(R.id.test);
        if(!mIsNeedTitle) {
        	mView.setVisibility(View.GONE);
        } else {
        	mView.setVisibility(View.VISIBLE);
        	Button btn_right = (Button) findViewById(R.id.common_btn_right);
        	btn_right.setVisibility(View.INVISIBLE);
            TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
            // A missing or empty title falls back to one chosen by type: 0 is check, 1 is execute,
            // and any other value is indoor advertising.
            if(null == mTitle || 0 == mTitle.length()) {
            	if(0 == mType)
            		textViewTitle.setText("检查生动化");
            	else if(1 == mType) {
            		textViewTitle.setText("执行生动化");
            	} else{
            		textViewTitle.setText("检查户内广告");
            	}
            }else if (null != mTitle && mTitle.length() > 0) {
            	textViewTitle.setText(mTitle);
            }
            
            Button btnReturn = (Button) findViewById(R.id.common_btn_left);
            btnReturn.setWidth(Global.G.getTwoWidth());
            btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
                
                @Override
                public void onNewClick(View v) {
                    VividCheckActivity.this.finish();	
                }
            });
        }
    }
    
    private void findView() {
        
        mListView = (ListView) findViewById(R.id.weekday_listview);
        mItems = new ArrayList<Map<String, String>>();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, 
            		int pos, long id) {
        		// Positions below nSize are item rows; for YL_KAXC, nSize is the freeze row and
        		// nSize+1 to nSize+3 are the policy, fee and asset rows.
        		int nSize = 0;
        		if (null != mVisitStrAry)
        			nSize = mVisitStrAry.size();
        		// resetAdapter adds the freeze display row only for YINLU; without it the later rows
        		// sit one position higher.
        		if (Global.G.getVisitType() == Config.VisitType.YL_KAXC && Global.G.getEnID() != Config.EnID.YINLU && pos >= nSize)
        			pos++;
        		// Example: with 5 items on a non-YINLU YL_KAXC setup, the policy row appears at
        		// position 5, is shifted to 6 above, and so matches nSize + 1.
        		Intent intent = new Intent();
        		if (Global.G.getVisitType() == Config.VisitType.YL_KAXC) {
        			if (pos == nSize + 1) {
        				// Opens the policy screen only when some policy is still unexpired, valid
        				// for this shop and not yet registered.
        				if (isDisplayPolicyExist()) {
        					intent.putExtra("ShopId", mShopId);
            				intent.setClass(VividCheckActivity.this, DisplayPolicyActivity.class);
            				startActivity(intent);
            				return;
            			} else {
            				new ShowWarningDialog().openAlertWin(VividCheckActivity.this,
    	    	            		"该门店没有可登记的陈列协议", true);
    	    	            return;
            			}
        			}
        			else if (pos == nSize + 2) {
        				// The count is the one from the last resetAdapter, that is, as of the last
        				// resume.
        				if (mRegisterPolicyNum > 0) {
            				intent.putExtra("ShopId", mShopId);
            				intent.setClass(VividCheckActivity.this, FeeDisplayListActivity.class);
            				startActivity(intent);
            				return;
            			} else {
            				new ShowWarningDialog().openAlertWin(VividCheckActivity.this,
    	    	            		"该门店没有相关可费用陈列拍照协议", true);
    	    	            return;
            			}
        				
        			}else if (pos == nSize + 3) {
        				intent = new Intent();
        	            intent.putExtra("OperType", 1);
        	            intent.putExtra("ShopId", mShopId);
        	            intent.setClass(VividCheckActivity.this, AssetListActivity.class);
        	            startActivity(intent);
        				return;
        			}
        		}
        		
				// The freeze row uses the YL_LDHCL photo type with object id 0, the same key its
				// photo count is read with.
				if (Global.G.getVisitType() == Config.VisitType.YL_KAXC
						&& pos == nSize) {
					mPicSum.setPicType(PhotoType.YL_LDHCL.ordinal());
					mPicSum.setObjId(0);
				} else {
	        		// The photo type is reset here because an earlier freeze-row tap leaves
	        		// YL_LDHCL in the shared mPicSum.
	        		setLikenessType();
	        		mPicSum.setObjId(mVisitIdAry.get(pos));
				}
        		
        		String strTitle = "拍照";
        		// Rows past the items, such as the freeze row, get the generic title "拍照".
        		if (nSize > 0 && pos < nSize) 
        			strTitle = mVisitStrAry.get(pos);
        		intent.putExtra("Title", strTitle);
        		intent.putExtra("picSum", mPicSum);
        		intent.putExtra("shopID", mShopId);
        		// The photo screen is told to accept at most 6 photos.
        		intent.putExtra("maxNum", 6);
        		intent.setClass(VividCheckActivity.this, MultiPhotoActivity.class);
        		startActivity(intent);
        	}
        });
    }
    
    /**
     * 刷新数据
     */
    private void resetAdapter() {
        
        // Rows are rebuilt from scratch on every resume; without clear they would be appended
        // again each time.
        mItems.clear();
        if(null != mVisitStrAry) {
        	mRegisterPolicyNum = BaseInfoReferUtil.getRegisterPolicyIdArray(
       			 mSQLiteDatabase, mShopId, false).length;
        	// Restores the type-based photo type before counting, since a freeze-row tap may have
        	// overwritten it.
        	setLikenessType();
        	for(int i = 0; i < mVisitStrAry.size(); i++) {
        		Map<String, String> item = new HashMap<String, String>();
        		item.put(mColumnNames[0], Integer.toString((i+1)));
        		item.put(mColumnNames[1], mVisitStrAry.get(i));
        		// Each count is keyed by photo type, shop (eventFlag) and that item's id from the
        		// parallel id list.
        		int nNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSum.getPicType(),mPicSum.getEventFlag(), mVisitIdAry.get(i));
    			item.put(mColumnNames[2], "(" + nNum + ")");
        		mItems.add(item);
            }
        	
			// The freeze row is added only for YINLU, which is why the click handler shifts
			// positions for other setups.
			if ((Global.G.getEnID() == Config.EnID.YINLU && Global.G.getVisitType() == Config.VisitType.YL_KAXC)) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(mColumnNames[0],
						Integer.toString(mVisitStrAry.size() + 1));
				item.put(mColumnNames[1], "冰冻化陈列拍照");
				int nNum = PhotoUtil.getPhotoNum(mSQLiteDatabase,  PhotoType.YL_LDHCL.ordinal(), mPicSum.getEventFlag(), 0);
				item.put(mColumnNames[2], "(" + nNum + ")");
				mItems.add(item);
			}
        	
        	// The labels are fixed at size+2 to size+4 whether or not the freeze row was added.
        	if(Global.G.getVisitType() == Config.VisitType.YL_KAXC) {
        		Map<String, String> item = new HashMap<String, String>();
        		item.put(mColumnNames[0], Integer.toString((mVisitStrAry.size() + 2)));
        		item.put(mColumnNames[1],"陈列政策");
        		item.put(mColumnNames[2], "");
        		mItems.add(item);
        		
        		Map<String, String> item2 = new HashMap<String, String>();
		        item2.put(mColumnNames[0], Integer.toString((mVisitStrAry.size() + 3)));
		        item2.put(mColumnNames[1], "费用陈列拍照 [" + mRegisterPolicyNum + "]");
		        item2.put(mColumnNames[2], "");
		        mItems.add(item2);
		        
		        Map<String, String> item3 = new HashMap<String, String>();
		        item3.put(mColumnNames[0], Integer.toString((mVisitStrAry.size() + 4)));
		        item3.put(mColumnNames[1], "资产巡检");
		        item3.put(mColumnNames[2], "");
		        mItems.add(item3);
        	}
	        
	        // A new adapter is set on each rebuild, so the list picks up the fresh counts.
	        SimpleAdapter poiadapter = new SimpleAdapter(this, mItems, 
	        		R.layout.vivid_check_listview_item,	mColumnNames, mViewIds);
	        mListView.setAdapter(poiadapter);
        }
    }
    
    /**
     * Maps mType 0, 1 and 2 to their photo types; any other value leaves the current photo type
     * unchanged.
     */
    private void setLikenessType() {
		switch (mType) {
		case 0:
			mPicSum.setPicType(PhotoType.KACX_SDHJC.ordinal());
			break;
		case 1:
			mPicSum.setPicType(PhotoType.KACX_ZXSDH.ordinal());
			break;
		case 2:
			mPicSum.setPicType(PhotoType.JGBF_CLPZ.ordinal());
			break;
		default:
			break;
		}
	}
    
    
    /**
     * Loads the item names and ids for mType: types 0 and 1 both read KALikeness, while type 2
     * reads Likeness.
     */
    private void getLikenessItem() {
        
        String tableName = "";
        switch(mType) {
        
        case 0:
            tableName = "KALikeness";
            break;
        case 1:
            tableName = "KALikeness";
            break;
        case 2:
            tableName = "Likeness";
            break;
        }
        
        // Fills mVisitIdAry and mVisitStrAry together, keeping the two lists in step.
        Auxinfo.getUserCode(mSQLiteDatabase, mVisitIdAry, mVisitStrAry, tableName);
    }
    
    
    
    
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);

    	// 添加你要保存的数据
    	outState.putInt("ShopId", mShopId);
    	outState.putInt("mType", mType);
    	outState.putInt("AideType", mAideType);
    	outState.putString("Title", mTitle);
    	outState.putSerializable("PicSum", mPicSum);
    	outState.putIntegerArrayList("VisitIdAry", mVisitIdAry);
        outState.putStringArrayList("VisitStrAry", mVisitStrAry);
        // The item maps are HashMaps inside an ArrayList, so the list can be stored as
        // Serializable.
        outState.putSerializable("Items", mItems);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// This runs after onCreate, so the restored values replace those read from the intent;
    	// onResume then rebuilds the rows from the restored lists.
    	super.onRestoreInstanceState(savedInstanceState);

    	// 添加你保存的数据
    	mShopId = savedInstanceState.getInt("ShopId");
    	mType = savedInstanceState.getInt("mType");
    	mAideType = savedInstanceState.getInt("AideType");
    	mTitle = savedInstanceState.getString("Title");
    	mPicSum = (PicSumInfo) savedInstanceState.getSerializable("PicSum");
    	mVisitIdAry = savedInstanceState.getIntegerArrayList("VisitIdAry");
    	mVisitStrAry = savedInstanceState.getStringArrayList("VisitStrAry");
    	mItems = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("Items");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resetAdapter();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; the database object comes from the application.
        if(null != mSQLiteDatabase)
            mSQLiteDatabase = null;
        if(null != mItems)
            mItems = null;
        if(null != mVisitStrAry)
            mVisitStrAry = null;
        if(null != mVisitIdAry)
            mVisitIdAry = null;
        if(null != mPicSum) 
        	mPicSum = null;
    }
    
    /**
     * Returns true at the first policy that is unexpired, valid for this shop's channel and
     * dealer, and not registered; with no policies it returns false.
     */
    private boolean isDisplayPolicyExist() {
        ArrayList<DisplayPolicyForm> displayPolicys = DisplayPolicy.getAllDisplayPolicyInfo(mSQLiteDatabase);
        boolean existFlag = false;
        for(int i = 0; i < displayPolicys.size(); i++) {
            DisplayPolicyForm displayPolicy = displayPolicys.get(i);
            int policyid = displayPolicy.getDisplayID();
            String endtime = displayPolicy.getEndTime();
            
            // The current date and the end time are compared as strings, so a policy ending today
            // still counts, provided both use the same sortable format.
            if(((GpsUtils.getDate()).compareTo(endtime) <= 0)
            &&(true == BaseInfoReferUtil.isDisplayPolicyValid(mSQLiteDatabase, 
            		mShopId, displayPolicy.getStrChannel(), displayPolicy.getStrFranchiser()))
            && (!isRegister(policyid))) {
                existFlag = true;
                break;
            }
        }
        return existFlag;
    }
    
    /**
     * A shop with no registration record for the policy is treated as unregistered, so that policy
     * can still be offered.
     */
    private boolean isRegister(int policyid) {
        DisplayRegisteForm registed = DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase, mShopId, policyid);
        
        // state 2: registration whose commit failed
        if(registed != null && registed.getState() != 2) {
            return true;
        }
        return false;
    }

}
