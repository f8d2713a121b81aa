/*
 * Shows a three-level channel picker: top-level channel types, their child types, and the channels
 * of each child type. On create it reads every channel type and every channel from the
 * application's SQLite database. It builds an in-memory tree of ChannelParentEntity and
 * ChannelChildEntity from them, then gives that tree to ChannelParentAdapter on an
 * ExpandableListView. Picking a channel asks for confirmation; on confirm the activity returns the
 * channel name and ID to its caller with RESULT_OK and finishes. Expanding a group collapses every
 * other group.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.basicinfo.channel.ChannelTypeForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class ChannelSelectActivity extends Activity implements ExpandableListView.OnGroupExpandListener,
		ChannelParentAdapter.OnChildTreeViewClickListener
{
	
	private Context mContext = null;
	private ExpandableListView mExpandLv = null;
	private ArrayList< ChannelParentEntity > mParentsList = null;
	private ChannelParentAdapter mParentAdapter = null;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Every channel type row, read once in initData; loadData filters it by parent ID to find both
	 * levels.
	 */
	private ArrayList< ChannelTypeForm > mChannelTypeList = null;
	private ArrayList< ChannelForm > mChanelList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_select_activity_layout);
		initTitleBar();
		// initData must run before loadData, which filters the two lists it loads, and loadData
		// must run before initEList, which passes mParentsList to the adapter.
		initData();
		loadData();
		initEList();
	}
	
	private void initTitleBar()
	{
		TextView tv = ( TextView )this.findViewById(R.id.commontitle_textview);
		tv.setText("请选择渠道");
		Button btnReturn = ( Button )findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				ChannelSelectActivity.this.finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
	}
	
	private void initData()
	{
		crmApplication = ( CrmApplication )getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mChannelTypeList = ChannelType.getAllChannelTypeArr(mSQLiteDatabase);
		mChanelList = Channel.getAllChannelInfo(mSQLiteDatabase);
		mContext = this;
	}
	
	private void loadData()
	{
		mParentsList = new ArrayList< ChannelParentEntity >();
		// Types with parent ID 0 become groups. For each group, the types whose parent ID equals
		// its type ID become its children, and each child gets the channels whose type ID equals
		// the child's type ID. Types nested deeper than two levels never enter the tree.
		ArrayList< ChannelTypeForm > channelTypeList = getChannelTypeByParentId(0);
		for (ChannelTypeForm parentType : channelTypeList)
		{
			ChannelParentEntity parentEntity = new ChannelParentEntity();
			parentEntity.setChannelTypeID(parentType.getChannelTypeID());
			parentEntity.setChannelTypeName(parentType.getChannelTypeName());
			parentEntity.setParentID(parentType.getParentID());
			ArrayList< ChannelChildEntity > childEntities = new ArrayList< ChannelChildEntity >();
			ArrayList< ChannelTypeForm > childChannelTypeList = getChannelTypeByParentId(parentType
					.getChannelTypeID());
			for (ChannelTypeForm form : childChannelTypeList)
			{
				ChannelChildEntity childEntity = new ChannelChildEntity();
				childEntity.setChannelTypeID(form.getChannelTypeID());
				childEntity.setChannelTypeName(form.getChannelTypeName());
				childEntity.setParentID(form.getParentID());
				ArrayList< ChannelForm > childChildList = getChannelByParentId(childEntity.getChannelTypeID());
				childEntity.setChildNames(childChildList);
				childEntities.add(childEntity);
			}
			parentEntity.setChilds(childEntities);
			mParentsList.add(parentEntity);
		}
	}
	
	private void initEList()
	{
		mExpandLv = ( ExpandableListView )findViewById(R.id.eList);
		mExpandLv.setOnGroupExpandListener(this);
		mParentAdapter = new ChannelParentAdapter(mContext, mParentsList);
		mExpandLv.setAdapter(mParentAdapter);
		mParentAdapter.setOnChildTreeViewClickListener(this);
	}
	
	/**
	 * Linear scan that keeps list order; returns an empty list, not null, when nothing matches, so
	 * loadData can loop over it directly.
	 */
	private ArrayList< ChannelTypeForm > getChannelTypeByParentId(int parentID)
	{
		ArrayList< ChannelTypeForm > formList = new ArrayList< ChannelTypeForm >();
		for (ChannelTypeForm info : mChannelTypeList)
		{
			if (info.getParentID() == parentID)
			{
				formList.add(info);
			}
		}
		return formList;
	}
	
	/**
	 * Same scan over all channels, matching on the channel's type ID instead of a parent ID.
	 */
	private ArrayList< ChannelForm > getChannelByParentId(int ChannelTypeID)
	{
		ArrayList< ChannelForm > formList = new ArrayList< ChannelForm >();
		for (ChannelForm info : mChanelList)
		{
			if (info.getChannelTypeID() == ChannelTypeID)
			{
				formList.add(info);
			}
		}
		return formList;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onClickPosition(int parentPosition, int groupPosition, int childPosition)
	{
		final String channelName = mParentsList.get(parentPosition).getChilds().get(groupPosition).getChildNames()
				.get(childPosition).getChannelDefine();
		final int channelId = mParentsList.get(parentPosition).getChilds().get(groupPosition).getChildNames()
				.get(childPosition).getChannelID();
		String msgHint = "您选择的渠道为：\"" + channelName + "\" ,选择后不能修改,是否继续？";
		// Only the confirm path ends the activity; the cancel listener does nothing, so the picker
		// stays open for another choice.
		DialogView dialog = new DialogView(this, new DialogView.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				Intent i = new Intent();
				i.putExtra("ChannelName", channelName);
				// The caller reads the extras "ChannelName" as a String and "ChannelId" as an int.
				i.putExtra("ChannelId", channelId);
				ChannelSelectActivity.this.setResult(RESULT_OK, i);
				ChannelSelectActivity.this.finish();
			}
		}, new DialogView.CancelListener()
		{
			@Override
			public void onConfirm()
			{
			};
		}, msgHint, false);
		dialog.show();
		dialog.setTitleName("提示");
	}
	
	// 展开一个分组时收起其余分组
	@Override
	public void onGroupExpand(int groupPosition)
	{
		// Group positions match indexes in mParentsList, so looping over its size collapses every
		// group except the one just expanded.
		for (int i = 0; i < mParentsList.size(); ++i)
		{
			if (i != groupPosition)
			{
				mExpandLv.collapseGroup(i);
			}
		}
	}
	
}
