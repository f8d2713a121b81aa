/*
 * Shows a stock-check screen made of a title bar and a list. The title bar's left button closes
 * the activity and its right button is hidden. The list is driven by OpinionListAdapter, which
 * reads mStockInfoList for its count, items and row text. onCreate creates that list in initData
 * before initView attaches the adapter, because the adapter reads the list as soon as the ListView
 * lays out.
 */
package com.zenvotec.crm.visit.stock;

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

import java.util.ArrayList;

public class VisitNewStockActivity extends Activity{

	private ListView mStockLv;
	private ArrayList<NewStockInfo> mStockInfoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improved_option);
		// initData must come first: getCount dereferences mStockInfoList, and a null list would
		// throw on the first layout pass.
		initData();
		initView();
	}

	private void initData() {
		mStockInfoList = new ArrayList<NewStockInfo>();
	}

	private void initView() {
		initTitleBar();
		TextView view = (TextView) findViewById(R.id.tv_count);
		mStockLv = (ListView) findViewById(R.id.stock_lv);
		OpinionListAdapter mAdapter = new OpinionListAdapter();
		mStockLv.setAdapter(mAdapter);
	}

	
	private void initTitleBar() {
        TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText("检查库存");
        
        Button btnReturn = (Button) findViewById(R.id.common_btn_left);
        // The back button takes its width from the app-wide Global settings so it matches other
        // title bars.
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        View btn_right = findViewById(R.id.common_btn_right);
        // GONE also drops the button's layout space, unlike INVISIBLE.
        btn_right.setVisibility(View.GONE);
    }
	
    /**
     * Adapts mStockInfoList to rows showing only the stock name; each row's id is its position.
     */
    private class OpinionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStockInfoList.size();
        }

        @Override
        public NewStockInfo getItem(int position) {
            return mStockInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable if the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            NewStockInfo stockInfo = getItem(position);
            // A row is inflated only when there is no recycled view; the ViewHolder stored in the
            // tag saves the findViewById lookup on reuse.
            if(convertView == null) {
                convertView = LayoutInflater.from(VisitNewStockActivity.this).inflate(R.layout.visit_newsotock_adapter, parent, false);
                viewHolder = new ViewHolder();
                // The index column is hidden once at inflation; recycled rows keep it hidden, so
                // the else branch need not repeat it.
                convertView.findViewById(R.id.index).setVisibility(View.GONE);
                viewHolder.tvStockName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                
            }
            
            viewHolder.tvStockName.setText(stockInfo.getStockName());
            return convertView;
        }

        private class ViewHolder {
            TextView tvStockName;
        }
    }

}
