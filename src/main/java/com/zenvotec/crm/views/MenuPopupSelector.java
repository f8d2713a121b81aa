/*
 * Popup menu that lists the given strings and reports the index of the tapped row to a
 * ResultListener. The constructor sizes the window from the item count, builds the list through
 * setupView and shows itself at once, so creating an instance is enough to display it. A tap calls
 * the listener and then closes the popup.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPopupSelector extends PopupWindow {

	private Context context;
	private View view;
	private String[] listText;
	/**
	 * SimpleAdapter copies each map's "name" value into the view with id R.id.name in each row;
	 * the two arrays must stay index-aligned.
	 */
	private String[] mColumnNames = {"name"};
	private final int[] mViewIds = {R.id.name};
	private List<Map<String, String>> mItems = null;
	
	public interface ResultListener
    {
        public void onResultChanged(int pos);
    };
    
	private ResultListener listener;

	public MenuPopupSelector(Context context,ResultListener listener ,View view ,String[] listText) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.view = view;
		this.listText = listText;
		this.setWidth(Global.G.getWinWidth()/3);
		// Height is one 40dp row plus 2 px per item. For example, 3 items at a density where 40dp
		// is 120 px give 3 × 122 = 366 px.
		this.setHeight( listText.length * (GpsUtils.dip2px(40)+2));
		this.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.corners_bg));
		setupView();
		this.setTouchable(true);
		this.setFocusable(true);
		this.showAsDropDown(view);
	}

	private void setupView (){
		view = LayoutInflater.from(context).inflate(R.layout.popupwindowlist, null);
		this.setContentView(view);
		ListView listView  = (ListView) view.findViewById(R.id.popupwindowlist);
		mItems  = new ArrayList<Map<String,String>>();
		mItems.clear();
		for (int i = 0; i < listText.length; i++) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put(mColumnNames[0], listText[i]);
			mItems.add(itemMap);
		}
		SimpleAdapter mAdapter = new SimpleAdapter(context, mItems,R.layout.popuplistview_item,
				mColumnNames, mViewIds);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position equals the index in listText because mItems is built in the same
				// order.
				listener.onResultChanged(position);
				dismiss();
			}
			
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	
	
}
