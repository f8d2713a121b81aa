package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Three-level channel tree for ChannelSelectActivity: each top channel type is a group whose one
 * child is a nested ExpandableListView of its child types, and those hold the channels. A tap on
 * a channel reports (top type, child type, channel) positions to the listener.
 */
public class ChannelParentAdapter extends BaseExpandableListAdapter
{
	public interface OnChildTreeViewClickListener
	{
		void onClickPosition(int parentPosition, int groupPosition, int childPosition);
	}

	private Context mContext;
	private ArrayList< ChannelParentEntity > mParents;
	private OnChildTreeViewClickListener mTreeViewClickListener;

	public ChannelParentAdapter(Context context, ArrayList< ChannelParentEntity > parents)
	{
		mContext = context;
		mParents = parents;
	}

	public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener listener)
	{
		mTreeViewClickListener = listener;
	}

	@Override
	public int getGroupCount()
	{
		return mParents == null ? 0 : mParents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mParents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mParents.get(groupPosition).getChilds();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	private TextView newRow(int leftPadding)
	{
		TextView tv = new TextView(mContext);
		float density = mContext.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (leftPadding * density), (int) (12 * density), 0, (int) (12 * density));
		tv.setTextSize(16);
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(36);
		tv.setText(mParents.get(groupPosition).getChannelTypeName());
		return tv;
	}

	@Override
	public View getChildView(final int parentPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		final ArrayList< ChannelChildEntity > childs = mParents.get(parentPosition).getChilds();
		final ExpandableListView treeView = new ExpandableListView(mContext);
		treeView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		treeView.setAdapter(new ChildAdapter(childs));
		treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView p, View v, int groupPosition, int childPos, long id)
			{
				if (mTreeViewClickListener != null)
				{
					mTreeViewClickListener.onClickPosition(parentPosition, groupPosition, childPos);
				}
				return true;
			}
		});
		// The nested list sits inside a list row, so its height follows its open rows.
		final int rowHeight = (int) (46 * mContext.getResources().getDisplayMetrics().density);
		ExpandableListView.OnGroupExpandListener resize = new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				setTreeHeight(treeView, childs, rowHeight);
			}
		};
		treeView.setOnGroupExpandListener(resize);
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				setTreeHeight(treeView, childs, rowHeight);
			}
		});
		setTreeHeight(treeView, childs, rowHeight);
		return treeView;
	}

	private void setTreeHeight(ExpandableListView treeView, ArrayList< ChannelChildEntity > childs, int rowHeight)
	{
		int rows = childs == null ? 0 : childs.size();
		for (int i = 0; i < rows; i++)
		{
			if (treeView.isGroupExpanded(i) && childs.get(i).getChildNames() != null)
			{
				rows += childs.get(i).getChildNames().size();
			}
		}
		ViewGroup.LayoutParams lp = treeView.getLayoutParams();
		lp.height = rows * rowHeight;
		treeView.setLayoutParams(lp);
	}

	private class ChildAdapter extends BaseExpandableListAdapter
	{
		private ArrayList< ChannelChildEntity > mChilds;

		ChildAdapter(ArrayList< ChannelChildEntity > childs)
		{
			mChilds = childs;
		}

		@Override
		public int getGroupCount()
		{
			return mChilds == null ? 0 : mChilds.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return mChilds.get(groupPosition).getChildNames() == null ? 0
					: mChilds.get(groupPosition).getChildNames().size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return mChilds.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return mChilds.get(groupPosition).getChildNames().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(56);
			tv.setText(mChilds.get(groupPosition).getChannelTypeName());
			return tv;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{
			TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(76);
			tv.setText(mChilds.get(groupPosition).getChildNames().get(childPosition).getChannelDefine());
			return tv;
		}
	}
}
