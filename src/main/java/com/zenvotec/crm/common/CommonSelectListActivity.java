/*
 * A multi-select checklist: the intent supplies a title, an array of labels and a same-length int
 * array of 0/1 flags, the user toggles flags by tapping rows, and "完成" returns the flags array.
 * Flags saved in the instance state take priority over the intent's, so toggles survive
 * recreation. The list is wired up only when both arrays exist and have equal length; otherwise
 * just the title bar appears. The back button finishes without setting a result.
 */
package com.zenvotec.crm.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class CommonSelectListActivity extends Activity{

	/**
	 * This default is replaced in onCreate by the "Title" extra, which is null when the caller
	 * sends none.
	 */
	private String         mStrTitle = "选择";
	private ListView 	   mListView;
	private ChooseAdapter  mAdapter;
	private String[]       mChooseItem;		  //选择的项目
	/**
	 * Runs in step with mChooseItem: entry i is the flag for label i, 1 meaning selected.
	 */
	private int[]          mSelectedItem;		  //已选择的项目(置1表示已选，置0表示未选)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		
		//标题、条目、已选择项目
		mStrTitle = getIntent().getStringExtra("Title");
		mChooseItem = getIntent().getStringArrayExtra("ChooseItem");
		// After recreation the saved copy holds the user's toggles, while the intent still holds
		// the caller's original flags.
		if(savedInstanceState != null && savedInstanceState.containsKey("SelectedItem")){
			mSelectedItem = savedInstanceState.getIntArray("SelectedItem");
		}else{
			mSelectedItem = getIntent().getIntArrayExtra("SelectedItem");
		}
		// Created before the checks below; it is attached to the list only inside initControlView,
		// since its getCount reads mChooseItem.length.
		mAdapter = new ChooseAdapter();
		 
		initTitleBar(); 
		// Requiring equal lengths keeps getView from indexing mSelectedItem past its end.
		if(mSelectedItem != null && 
			mChooseItem != null &&
			mSelectedItem.length == mChooseItem.length){
			initControlView(); 
		}
		
	}

	//初始化标题设置
	private void initTitleBar() {
		// 中间
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText(mStrTitle);
		
		// 右键
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(finishListener);
		btnFinish.setText("完成");
		
		// 左键
		Button btnBack = (Button) findViewById(R.id.common_btn_left); 
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(
			new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		 });

	}	
	
	//初始化编辑控件和数据
	private void initControlView() {
		//适配器设定
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		
		//显示选择
		mListView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int selectIndex, long id) {
					// Any non-zero flag toggles to 0, so a passed-in value of 2 shows as
					// unselected but is cleared on the first tap rather than set.
					if(mSelectedItem[selectIndex] == 0){
						mSelectedItem[selectIndex] = 1;
					}else{
						mSelectedItem[selectIndex] = 0;
					}
					// Redraws the rows so the tapped one switches icon.
					mAdapter.notifyDataSetChanged();
				}
			}
		);		
	}
	
	//完成
	private ZenvotecOnClickListener finishListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Bundle resultBundle = new Bundle();
			Intent resultIntent = new Intent();
			// Returns the same array the list edited; if the list was never wired up it is the
			// saved or intent array unchanged, possibly null.
			resultBundle.putIntArray("SelectedItem", mSelectedItem);
			resultIntent.putExtras(resultBundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current flags under the key onCreate checks first.
		outState.putIntArray("SelectedItem", mSelectedItem);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mChooseItem != null){
			mChooseItem = null;
		}
		if(mSelectedItem != null){
			mSelectedItem = null;
		}
		if(mAdapter != null){
			mAdapter = null;
		}
		
	}
	
	//适配器
	private class ChooseAdapter extends BaseAdapter{
	      public int getCount() {
		     return mChooseItem.length;	
	        }
	        public Object getItem(int position) {
		      // Rows are identified only by position, so no item object is exposed.
		      return null;
	        }
	        public long getItemId(int position) {
		      return position;
	        }
	        
	        public View getView(int position, View convertView, ViewGroup parent) {
		      ViewHolder holder;
		      // Recycled rows reuse their ViewHolder, so the two child lookups run once per
		      // inflated row instead of on every bind.
		      if (convertView == null) { 
		    	  convertView = LayoutInflater.from(CommonSelectListActivity.this).inflate(R.layout.choose_list_item,null);
		    	  holder = new ViewHolder();
		    	  holder.mTxt = (TextView)convertView.findViewById(R.id.list_text);
		    	  holder.mImage = (ImageView)convertView.findViewById(R.id.is_select);
		    	  convertView.setTag(holder);         	                   
		              } else {             
		            	  holder = (ViewHolder)convertView.getTag();           
		              }
		              
		            //内容赋值
		              holder.mTxt.setText(mChooseItem[position]);
		              // Only a flag of exactly 1 shows the selected icon; every other value shows
		              // the unselected one.
		              if(mSelectedItem[position] == 1){
		            	  holder.mImage.setImageResource(R.drawable.multi_select);
		              }else{
		            	  holder.mImage.setImageResource(R.drawable.multi_unselect);
		              }

		              return convertView;         
	        }
		
	        class ViewHolder {
		      TextView mTxt;
		      ImageView mImage;
	        }
	}	
}
