/*
 * Channel picker that walks a tree of channel types stored in the local database. In type mode it
 * lists the types under ParentId. Tapping a type that has child types restarts this activity one
 * level down. Tapping a type with no child types gathers its channels and restarts in channel mode
 * (NextLayerFlag). Tapping a channel stores its name and id in the public static channelName and
 * channleId, which the caller reads after this activity ends; back and the left button reset them
 * to "" and 0. Each step finishes the current instance, so only one level stays on the stack.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Intent;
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
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.basicinfo.channel.ChannelTypeForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseChannelActivity extends Activity {
	private  String[] mColumnNames = {"index","name"};
	private List<Map<String, String>> mItems = null;	
	private final int [] mViewIds = {R.id.index, R.id.name};
	private ListView listView;
	private  View bottomView;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Button btnRight;
	/**
	 * Shared result of the picker. It is set on a final choice and cleared on cancel, so it
	 * outlives this activity.
	 */
	public  static String channelName;
	public  static int channleId;
	private int parenttypeId ;//将要查询的父级ChannelTypeID
	/**
	 * Filled only by resetAdapter in type mode and aligned with list positions; it stays null in
	 * channel mode, which the click handler uses to tell the modes apart.
	 */
	private int[] typeidarray ;//子类渠道的ID集合
	private int[] nChannelIdArray;//子渠道的ID集合
	private int[] mChannelIdArray;//渠道的ID集合
	private String[] nChannelNameArray;//子渠道的名字集合
	private String[] mChannelNameArray;//渠道的名字集合
	private CrmApplication crmApplication;
	private LinearLayout smileLayout;
	/**
	 * True when this instance lists the channels passed in through the intent arrays rather than
	 * querying channel types.
	 */
	private boolean NextLayerFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout)findViewById(R.id.smile);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; that value is then used as the parent id for the
		// type query.
		parenttypeId = intent.getIntExtra("ParentId", 0);
		NextLayerFlag = intent.getBooleanExtra("NextLayerFlag", false);
		mChannelIdArray = intent.getIntArrayExtra("nChannelIdArray");
		mChannelNameArray = intent.getStringArrayExtra("nChannelNameArray");
		listView = (ListView)findViewById(R.id.record_listview);
		bottomView = findViewById(R.id.plan_button);
		bottomView.setVisibility(View.INVISIBLE);
		initTitleBar();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A null type array means the rows are channels, so the tap is the final choice
				// and the activity closes with the result set.
				if (typeidarray==null)
				{
					channelName = mChannelNameArray[position];
					channleId = mChannelIdArray[position];
					finish();
				}else {
					boolean hasChildType = isHasChildType(typeidarray[position]);	
					if (!hasChildType) //不存在子渠道类型
					{
						// Two passes over the same channel list: the first counts channels of the
						// tapped type, and the second fills id and name arrays of exactly that
						// size. For example, 5 channels with 2 matching give arrays of length 2
						// with j running 0 to 1.
						ArrayList<ChannelForm> channelList = Channel.getAllChannelInfo(mSQLiteDatabase, 1);
						int count = channelList.size();
						int flag = 0;
						for (int i = 0; i < count; i++) {
							ChannelForm channelform = channelList.get(i);
							int channelTypeId = channelform.getChannelTypeID();
							if (channelTypeId == typeidarray[position]) 
                            {
								flag++;
                            }
                        }
						if (flag > 0) {
							nChannelIdArray = new int[flag];
							nChannelNameArray = new String[flag];							
							int j = 0;
							for (int i = 0; i < count; i++) {
								ChannelForm channelform = channelList.get(i);
								int channelTypeId = channelform.getChannelTypeID();
								if (channelTypeId == typeidarray[position]) {
									nChannelNameArray[j] = channelform.getChannelDefine();
									nChannelIdArray[j] = channelform.getChannelID();
									j++;
								}
							}
							Intent intent = new Intent();
							intent.putExtra("NextLayerFlag",true);
							intent.putExtra("nChannelIdArray", nChannelIdArray);
							intent.putExtra("nChannelNameArray", nChannelNameArray);
							intent.setClass(ChooseChannelActivity.this,ChooseChannelActivity.class);
							startActivity(intent);
							// The next level is started before this one finishes, so back from it
							// skips this level and returns to the original caller.
							finish();
						}else
						{
							ShowWarningDialog showWarningDialog = new ShowWarningDialog();
							// The type has neither child types nor channels, so a warning is shown
							// and this list stays open.
							showWarningDialog.openAlertWin(ChooseChannelActivity.this, "找不到该渠道类型的子渠道", false);
						}
					} else //存在子渠道类型
					{
						// Only the type id is passed, so the new instance starts in type mode with
						// that id as its parent.
						Intent intent = new Intent();
						intent.putExtra("ParentId",typeidarray[position]);
						intent.setClass(ChooseChannelActivity.this,ChooseChannelActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		
	}
	/*
	 * 判断该渠道类型是否存在子类型
	 */
	private boolean isHasChildType(int channeltypeid)
	{
		// The type has children if any row in the channel type table has it as its parentid; the
		// id is passed as a bound argument.
		String channelType1String = "parentid" + " = ?";
		String[] channelType1Value = new String[] { String.valueOf(channeltypeid) };
		return BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "table_basic_channeltype", channelType1String, channelType1Value);
	}
	/**
	 * 渠道列表数据集
	 */
	private void resetAdapter(){
		// Rebuilt from scratch on every onResume, so the list reflects the current database or
		// intent arrays.
		mItems = new ArrayList<Map<String,String>>();	
		if (NextLayerFlag)
		{
			// Channel mode numbers rows from 0, using i directly.
			for (int i = 0; i < mChannelNameArray.length; i++) {
				Map<String, String> mMap = new HashMap<String,String>();//将数据放入Map中
				mMap.put(mColumnNames[0], Integer.toString(i));
				mMap.put(mColumnNames[1], mChannelNameArray[i]);
	   			mItems.add(mMap);
			}
		}else {
			ArrayList<ChannelTypeForm> channelTypeList = ChannelType.getChannelTypeInfoByParentID(mSQLiteDatabase,parenttypeId);
			int count = channelTypeList.size();
			int j = 0;
			typeidarray = new int[count];
			for(int i = 0;i < count;i++){
				ChannelTypeForm channelTypeform = channelTypeList.get(i);
				String channelName = channelTypeform.getChannelTypeName();			
				Map<String, String> mMap = new HashMap<String,String>();//将数据放入Map中
				typeidarray[j++]=channelTypeform.getChannelTypeID();//得到渠道类型的id
				// In type mode j is incremented before it is shown, so rows are numbered from 1
				// while typeidarray[j-1] matches the row position; the first row shows "1" and
				// uses typeidarray[0].
				mMap.put(mColumnNames[0], Integer.toString(j));
				mMap.put(mColumnNames[1], channelName);
	   			mItems.add(mMap);
			}
		}	
		SimpleAdapter poiadapter = new SimpleAdapter(ChooseChannelActivity.this,
				mItems,
				R.layout.visit_listview_item,
				mColumnNames,
				mViewIds);
		listView.setAdapter(poiadapter);
	}
		
	private void initTitleBar() {
		Button btnFinish = (Button) this.findViewById(R.id.common_btn_left);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				// The left button cancels the picker just as back does, leaving an empty result.
				channelName = "";
				channleId = 0;
				finish();
			}
		});
		
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("渠道选择");
		
		btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
	}
	/*
	 * 重新加载数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
		// The empty-state layout is shown only when the rebuilt list has no rows.
		if (mItems.size() > 0) {
			smileLayout.setVisibility(View.GONE);
		}else{
			smileLayout.setVisibility(View.VISIBLE);
		}
	}	
	
	
	/**
	 * 监听返回事件，清空选择信息
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the shared result before the default handling closes the activity.
			channelName = "";
			channleId = 0;
			b = super.onKeyDown(keyCode, event);
		}else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The arrays and mode flag are saved so that a recreated instance can rebuild the same
		// list and keep click positions aligned.
		outState.putStringArray("mColumnNames", mColumnNames);
		outState.putInt("parenttypeId", parenttypeId);
		outState.putIntArray("typeidarray", typeidarray);
		outState.putIntArray("nChannelIdArray", nChannelIdArray);
		outState.putIntArray("mChannelIdArray", mChannelIdArray);
		outState.putStringArray("nChannelNameArray", nChannelNameArray);
		outState.putStringArray("mChannelNameArray", mChannelNameArray);
		outState.putBoolean("NextLayerFlag", NextLayerFlag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate and before onResume, so resetAdapter in onResume sees
		// the restored arrays and mode.
		mColumnNames = savedInstanceState.getStringArray("mColumnNames");
		parenttypeId = savedInstanceState.getInt("parenttypeId");
		typeidarray = savedInstanceState.getIntArray("typeidarray");
		nChannelIdArray = savedInstanceState.getIntArray("nChannelIdArray");
		mChannelIdArray = savedInstanceState.getIntArray("mChannelIdArray");
		nChannelNameArray = savedInstanceState.getStringArray("nChannelNameArray");
		mChannelNameArray = savedInstanceState.getStringArray("mChannelNameArray");
		NextLayerFlag = savedInstanceState.getBoolean("NextLayerFlag");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
