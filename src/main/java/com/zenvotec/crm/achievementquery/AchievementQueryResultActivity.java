/*
 * Shows a list of AchievementForm records handed over by the launching Intent, with a summary line
 * that totals three amounts across all rows. onCreate reads the title ("Title") and the list
 * ("mData") from the Intent, builds the title bar, binds the adapter in findView and then fills
 * the summary in setCollectInfo. Each row shows the commodity name and the raw amount, standard
 * amount and assess amount strings joined by " / ". The title and list are also written to and
 * read back from instance state, under the keys "Title" and "Data".
 */
package com.zenvotec.crm.achievementquery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AchievementQueryResultActivity extends Activity {
	
	private ListView mListView;
	private TextView mTxtCollect;
	private TextView mTxtLine;
	private AchievementResultAdapter mAdapter;
	private String mStrTitle;
	private ArrayList<AchievementForm> mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_query_result);
		
		mStrTitle = getIntent().getStringExtra("Title");
		// Unchecked cast of the Intent extra; the launcher must supply "mData", because getCount
		// and setCollectInfo dereference mData without a null check.
		mData = (ArrayList<AchievementForm>) getIntent().getSerializableExtra("mData");
		initTitleBar();
		findView();
		// Must run after findView, because it writes into mTxtCollect, which findView looks up.
		setCollectInfo();
	}

	private void initTitleBar() {
		TextView textViewTitle = (TextView) this.findViewById(R.id.commontitle_textview);
        textViewTitle.setText(mStrTitle);  
        
        Button btnReturn = (Button) this.findViewById(R.id.common_btn_left);
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				AchievementQueryResultActivity.this.finish();
			}
		});
        Button btnRight = (Button) this.findViewById(R.id.common_btn_right);
        // INVISIBLE rather than GONE, so the right button still takes up its space in the title
        // bar.
        btnRight.setVisibility(View.INVISIBLE);
        
	}
	private void findView(){
		mTxtCollect = (TextView) findViewById(R.id.collect_txt);
		mTxtLine = (TextView) findViewById(R.id.line);
		mListView = (ListView) findViewById(R.id.achievement_query_result_listview);
		
		mTxtCollect.setVisibility(View.VISIBLE);
		mTxtLine.setVisibility(View.VISIBLE);
		
		mAdapter = new AchievementResultAdapter();
		mListView.setAdapter(mAdapter);
	}
	/**
	 * Sums each of the three amounts separately over every row and prints each total with one
	 * decimal. Example: if strToFloat yields 10 and 2.25 for two rows' amounts, collect becomes
	 * 12.25 and "%.1f" prints "12.3". An empty list gives "0.0 / 0.0 / 0.0".
	 */
	private void setCollectInfo(){
		float collect = 0;
		float collect2 = 0;
		float collect3 = 0;
		StringBuffer sb;
		for(int i = 0; i < mData.size(); i++){
			collect += GpsUtils.strToFloat(mData.get(i).getAmount());
			collect2 += GpsUtils.strToFloat(mData.get(i).getStandardAmount());
			collect3 += GpsUtils.strToFloat(mData.get(i).getAssessAmount());
		}
		sb = new StringBuffer();
		sb.append("汇总: ");
		// String.format without a Locale uses the device's default locale, so the decimal
		// separator can differ between devices.
		sb.append(String.format("%.1f", collect));
		sb.append(" / ");
		sb.append(String.format("%.1f", collect2));
		sb.append(" / ");
		sb.append(String.format("%.1f", collect3));
		
		mTxtCollect.setText(sb.toString());
	}
	private class AchievementResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the AchievementForm; a caller that needs the record must
			// index mData itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled row views and keeps the TextView in a ViewHolder tag, so scrolling
			// does not re-inflate the row or repeat findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(AchievementQueryResultActivity.this).inflate(R.layout.common_listview_item2, null);
				holder = new ViewHolder();
				holder.txtView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("品名: ");
			sb.append(mData.get(position).getCommodityName());
			sb.append("\n");
			sb.append("累计: ");
			// The row shows the amount strings unchanged, while the summary line reformats its
			// totals to one decimal.
			sb.append(mData.get(position).getAmount());
			sb.append(" / ");
			sb.append(mData.get(position).getStandardAmount());
			sb.append(" / ");
			sb.append(mData.get(position).getAssessAmount());

			holder.txtView.setText(sb.toString());
			return convertView;
		}
		
		class ViewHolder{
			TextView txtView;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(mData != null){
			mData =  null;
		}
		if(mAdapter != null){
			mAdapter = null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// These keys differ from the Intent extra key "mData"; they must match the ones written in
		// onSaveInstanceState.
		mStrTitle = savedInstanceState.getString("Title");
		mData = (ArrayList<AchievementForm>) savedInstanceState.getSerializable("Data");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Title", mStrTitle);
		// putSerializable needs every AchievementForm in the list to be serializable when the
		// state is written.
		outState.putSerializable("Data", mData);
	}

	
}
