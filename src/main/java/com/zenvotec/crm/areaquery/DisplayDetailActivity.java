/*
 * Shows one display policy's details as a single group of label/value rows. loadData reads the
 * FeeExcuteBean passed in the intent extra "DisplayPolicy" and appends nine rows to the inherited
 * datas list. onCreate runs it before wiring commonView as data source and delegate, then shows
 * the view.
 */
package com.zenvotec.crm.areaquery;

import android.os.Bundle;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.areaquery.feeExcute.bean.FeeExcuteBean;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.yinlu.R;

import java.util.LinkedList;

public class DisplayDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		commonView.init("方案详情", "", null, null);
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	private void loadData() {
		FeeExcuteBean bean = (FeeExcuteBean)getIntent().getSerializableExtra("DisplayPolicy");
		// With no extra, no rows are added to datas.
		if (bean != null) {
			LinkedList<Data> datasGroup = new LinkedList<Data>() ;			
			datasGroup.add(new Data("陈列方案名称:", bean.getPolicyNameStr(), 0, R.layout.text_listview_item));
			datasGroup.add(new Data("方案开始时间:", bean.getPolicyStartDate(), 0, R.layout.text_listview_item));
			datasGroup.add(new Data("方案结束时间:", bean.getPolicyFinishDate(), 0, R.layout.text_listview_item));
			datasGroup.add(new Data("开始执行时间:", bean.getExecuteStartDate(), 0, R.layout.text_listview_item));
			datasGroup.add(new Data("结束执行时间:", bean.getExecuteFinishDate(), 0, R.layout.text_listview_item));
			// Days get the unit 天 appended, so 7 shows as "7天".
			datasGroup.add(new Data("陈列天数:", bean.getDisplayDays() + "天", 0, R.layout.text_listview_item));
			datasGroup.add(new Data("陈列方式:", bean.getDisplayType(), 0, R.layout.text_listview_item));
			datasGroup.add(new Data("陈列品项:", bean.getCommoditys(), 0, R.layout.text_listview_item));
			datasGroup.add(new Data("经销商:", bean.getFranchiserName(), 0, R.layout.text_listview_item));
			datas.add(datasGroup);
			
		}
	}
	
}
