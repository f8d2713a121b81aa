/*
 * Multi-select picker over the meeting accounts of every group in the local SQLite database.
 * initData loads all accounts into listAll, keeps listCur as the currently shown subset,
 * precomputes pinyin for each name and seeds the selection map from the "SelectedIds" extra.
 * Typing filters listCur by name substring or pinyin, tapping a row toggles its user, and the
 * alphabet bar jumps to letter positions while a floating overlay shows the letter. Confirming
 * returns the selected ids and names as comma-joined strings through setResult.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.group.GroupForm;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccount;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccountForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.AlphabeticBarView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PinyinMap;
import com.zenvotec.framework.utils.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MeetingOrgListActivity extends Activity implements AlphabeticBarView.OnAlphaChangedListener {
	/**
	 * Obtained from the application in initData and also queried for the group name each time a
	 * row is bound.
	 */
	private SQLiteDatabase sqLite = null;
	
	/**
	 * 人员名称拼音列表
	 */
	private ArrayList<String[]> mNamePinyinList = null;
	
	/**
	 * 通讯录列表控件
	 */
	private ListView listView = null;
	private ArrayList<MeetingAccountForm> listAll = null;	// 全部数据（备份，不要随意操作）
	private ArrayList<MeetingAccountForm> listCur = null;	// 当前显示
	/**
	 * 
	 * 弹窗文本
	 */
	private TextView overlay = null;
	/**
	 * 字母索引控件
	 */
	private HashMap<String, Integer> alphaIndexer = null;
	private AlphabeticBarView alphaView = null;
	/**
	 * 弹窗线程
	 */
	private OverlayThread overlayThread = null;
	private WindowManager windowManager = null;
	/**
	 * Created on the main thread, so the overlay-hiding runnable posted to it runs there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 该变量为真的条件: 列表中有选中操作
	 */
	protected boolean isChange = false;
	
	// 记录当前群组中所有参会人员选择情况
	private HashMap<String, Boolean> mSelectMap = null;
	
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonecommubookactivity);
		
		// initData must run before initControlView, because the ListAdapter constructor reads
		// listAll, mNamePinyinList and alphaIndexer.
		initData();
		initTitle();
		initControlView();
	}

	private void initData() {
		// 获取数据库句柄
		sqLite = ((CrmApplication) getApplication()).getSQLDatabase();
		ArrayList<GroupForm> form = Group.getGroupPersonList(sqLite);
		listAll = new ArrayList<MeetingAccountForm>();
		for(int i=0;i<form.size();i++){
			int mGetOrgId=form.get(i).getOrgId();
			listAll.addAll(MeetingAccount.getAllAccountInfo(sqLite, mGetOrgId));
		}
		
		// Shallow clone: both lists share the same form objects, so setAlpha in initAlpha is
		// visible through listCur.
		listCur = (ArrayList<MeetingAccountForm>)listAll.clone();

		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		
		// 初始化选择列表
		mSelectMap = new HashMap<String, Boolean>();
		for (MeetingAccountForm each : listAll) {
			mSelectMap.put(each.getUserId()+"", false);
		}
		
		// 获取上一个界面中选中的id列表，格式为136,1254,6534,23444
		String SelectedIds = getIntent().getStringExtra("SelectedIds");
		if (SelectedIds != null && SelectedIds.trim().length() > 0) {
			// For example, "136,1254" sets keys "136" and "1254" to true. Ids not in listAll are
			// added too, but finishAndReturn only walks listAll, so they are dropped on return.
			String[] mSelectedIdsArray = GpsUtils.stringToArray(SelectedIds, ",");
			if (mSelectedIdsArray != null) {
				for (String selectedId : mSelectedIdsArray) {
					mSelectMap.put(selectedId, true);
				}
			}
		}

    	// 获取人员名称中汉字的拼音
		List<PinyinMap> pinyinMaps = XmlParser.ParserAssetXml(this, "pinyin_name.xml");
    	mNamePinyinList = new ArrayList<String[]>();
    	for (int i = 0; i < listAll.size(); i++) {
    		String name = listAll.get(i).getPersonName();
    		mNamePinyinList.add(GpsUtils.GB2PinyinStrs(name, 2, pinyinMaps));
		}
	}
	
	private void initTitle() {
		((TextView)findViewById(R.id.commontitle_textview)).setText("人员列表");
		
		Button leftBtn = (Button) findViewById(R.id.common_btn_left);
		leftBtn.setWidth(Global.G.getTwoWidth());
		// Routed through onBackPressed, so the title back button shows the same confirm dialog as
		// the system back key.
		leftBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				onBackPressed();
			}
		});
		
		Button rightBtn = (Button) findViewById(R.id.common_btn_right);
		rightBtn.setText("确认");
		rightBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finishAndReturn();
			}
		});
	}

	/**
	 * Builds strings like "136,1254" in listAll order and trims the trailing comma. With nothing
	 * selected, both strings are empty.
	 */
	protected void finishAndReturn() {
		// 创建要返回的id列表
		String ids = "";
		String names = "";
		for (MeetingAccountForm each : listAll) {
			int id = each.getUserId();
			// The unboxing relies on initData having put every listAll user into mSelectMap.
			if (mSelectMap.get(id+"")) {
				ids += id+",";
				names += each.getPersonName()+",";
			}
		}
		if (names.length() > 0) {
			names = names.substring(0, names.length()-1);
		}
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length()-1);
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("SelectedIds", ids);
		bundle.putString("SelectedNames", names);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// When nothing was toggled, finish runs without setResult, so the caller gets the default
		// RESULT_CANCELED. The dialog's cancel path does the same after a change.
		if (!isChange) {
			finish();
		} else {
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener(){
				@Override
				public void onConfirm() {
					finishAndReturn();
				}
			}, new DialogView.CancelListener(){
				@Override
				public void onConfirm() {
					finish();
				}
			}, "是否提交选择的参会人员?");
			dv.show();
			dv.setConfirmBtnText("提交");
		}
	}

	private void initControlView(){
		// 输入框变化监听
		EditText editKey = (EditText) findViewById(R.id.edit_key);
		editKey.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged, which TextWatcher calls before
			// afterTextChanged.
			private CharSequence temp;

			@Override
			public void afterTextChanged(Editable s) {
				// alphaIndexer positions were computed on the unfiltered list, so the letter bar
				// is shown only while the key is empty.
				if (temp.length() > 0) {
					if (alphaView.getVisibility() == View.VISIBLE) {
						alphaView.setVisibility(View.INVISIBLE);
					}
				} else {
					alphaView.setVisibility(View.VISIBLE);
				}
				filterByKey(temp.toString());
				// filterByKey may replace listCur with a new list, and the adapter reads the field
				// on each call, so notifying after the filter picks up the new contents.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp=s;
			}
		});
		
		// 列表
		listView = (ListView)findViewById(R.id.list_view);
		// 列表选中(多)
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 改变选中状态
				String keyString = listCur.get(position).getUserId()+"";
				Boolean oldBoolean = mSelectMap.get(keyString);
				mSelectMap.put(keyString, !oldBoolean);
				mAdapter.notifyDataSetChanged();
				isChange = true;
			}
		});
		mAdapter = new ListAdapter();
		listView.setAdapter(mAdapter);

		// 字母检索
		alphaView = (AlphabeticBarView) findViewById(R.id.alphaView);
		alphaView.setOnAlphaChangedListener(this);
	}
	
	/**
	 * Adds a translucent overlay window that takes no focus and no touches; onStart calls it and
	 * onStop removes it, so each start and stop pair adds and removes one view.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.phonebook_alphaoverlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * 将各种字符换成“#”
	 * 
	 * @param str
	 * @return String
	 */
	private String formatAlpha(String str) {
		if (null == str) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if (Character.isLetter(c)) {
			return String.valueOf(c).toUpperCase();
		} else {
			return "#";
		}

	}
	/**
	 * 过滤号码
	 * 
	 * @param number
	 * @return
	 */
	public static String formatNumber(String number) {
		String returnStr = null;
		if (null != number && number.length() != 0) {
			returnStr = number.replaceAll("-", "");
			if(returnStr.startsWith("+86")) {
				returnStr = returnStr.substring(3, returnStr.length());
			} else if (returnStr.startsWith("17951")) {
				returnStr = returnStr.substring(5, returnStr.length());
			} else if (returnStr.startsWith("12593")) {
				returnStr = returnStr.substring(5, returnStr.length());
			} else if (returnStr.startsWith("17911")) {
				returnStr = returnStr.substring(5, returnStr.length());
			} else if (returnStr.startsWith("17900")) {
				returnStr = returnStr.substring(5, returnStr.length());
			}
		}
		return returnStr;
	}
	/**
	 * 拼音搜索
	 * 
	 * @param key
	 * @return ArrayList<MeetingAccountForm>
	 */
	public ArrayList<MeetingAccountForm> filterByKey(String key) {
		if (key.length() == 0) {
			listCur = (ArrayList<MeetingAccountForm>)listAll.clone();
		} else {
			listCur.clear();
			// 搜索字段为字母
			boolean isSZM = false;
			byte first = key.getBytes()[0];
			if(first>='a' && first<='z' || first>='A' && first<='Z'){
				isSZM = true;
			}
			if (!isSZM) {
				for (MeetingAccountForm each : listAll) {
					if (each.getPersonName() != null && each.getPersonName().contains(key)) {
						listCur.add(each);
					}
				}
			} else {
				for (int i = 0; i < listAll.size(); i++) {
					// Relies on mNamePinyinList being index-aligned with listAll.
					if (isContainKey(key, mNamePinyinList.get(i))) {
						listCur.add(listAll.get(i));
					}
				}
			}
		}
		return listCur;
	}

	/**
	 * 首字母或者全称拼音包含
	 * 
	 * @param key		输入字母
	 * @param pinyinStrs 名字拼音字符串
	 * @return
	 */
	private boolean isContainKey(String key, String[] pinyinStrs) {
		boolean isContain = false;
		if (key != null && pinyinStrs != null && pinyinStrs.length >= 1) {
			// 非法输入
			char c = key.charAt(0);
			if (!Character.isLetter(c)) {
				return isContain;
			}
			key = key.toUpperCase(Locale.CHINA);
			int keyLen = key.length();
			
			// 匹配第一项
			if (pinyinStrs[0].contains(key)) {
				isContain = true;
			} else {
				// 拼接后续各项进行匹配
				for (int i = 1; i < pinyinStrs.length; i++) {
					int wordLen = pinyinStrs[i].length();
					// 搜索关键字不够长，简单包含关系匹配
					if (wordLen > keyLen) {
						if (pinyinStrs[i].startsWith(key)) {
							return true;
						}
					} else {
						// 输入关键字大于等于拼音长度
						if (key.startsWith(pinyinStrs[i])) {
							String tmp = "";
							for (int j = i; j < pinyinStrs.length; j++) {
								tmp += pinyinStrs[j];
							}
							if (tmp.startsWith(key)) {
								return true;
							}
						}
					}
				}// end for
			}
		}
		return isContain;
	}
	
	/**
	 * Writes the index letter onto each shared form object; it must run before alphaIndexer is
	 * built.
	 */
	private void initAlpha(){
		// 索引
		for (int i = 0; i < listAll.size(); i++) {
			listAll.get(i).setAlpha(formatAlpha(mNamePinyinList.get(i)[0]));
		}
	}
	/* (non-Javadoc)
	 * @see com.zenvotec.crm.views.AlphabeticBarView.OnAlphaChangedListener#OnAlphaChanged(java.lang.String, int)
	 */
	@Override
	public void OnAlphaChanged(String s, int index) {
		if (s != null && s.trim().length() > 0) {
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(overlayThread);
			// 延迟后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 700);
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
			}		
		} 
	}
	@Override
	protected void onResume() {
		// Redraws rows so the selection icons match mSelectMap after returning to this screen.
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart(); 
		initOverlay();
	}
	
	@Override
    protected void onStop() {
        // Undoes the addView from onStart; any exception from the removal is only printed.
        try {
            windowManager.removeViewImmediate(overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each position whose letter differs from the row before overwrites that letter's entry.
	 * Alphas [A, A, B, A] give A→3 and B→2, so one entry per letter requires listCur to be ordered
	 * by letter.
	 */
	private class ListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public ListAdapter(){
			initAlpha();
			inflater = LayoutInflater.from(MeetingOrgListActivity.this);
			for (int i = 0; i < listCur.size(); i++) {
				final String currentAlpha = listCur.get(i).getAlpha();
				// The " " sentinel never equals a one-character letter, so index 0 always starts a
				// group.
				final String previewAlpha = i>0 ? listCur.get(i-1).getAlpha() : " ";
				if (!previewAlpha.equals(currentAlpha)) {
					final String alpha = listCur.get(i).getAlpha();
					alphaIndexer.put(alpha, i);
				}
			}
		}
		@Override
		public int getCount() {
			return listCur.size();
		}

		@Override
		public Object getItem(int position) {
			return listCur.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the row position, not the user id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.phonecommubookllist_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha_text);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MeetingAccountForm form = listCur.get(position);
			
			int orgId=form.getOrgId();
			holder.name.setText(form.getPersonName());
			// Looks up the group name in the database on every bind.
			String orgName=Group.getGroupInfoById(sqLite, orgId).getName();
			
			holder.number.setText(orgName);
			Boolean select=mSelectMap.get(form.getUserId()+"");
			if(select){
				holder.icon.setImageResource(R.drawable.imageview_phonebook_bg);
			}else{
				holder.icon.setImageResource(R.drawable.imageview_phonebook_bg_default);
			}
			// The header letter shows when it differs from the row before in listCur, so after
			// filtering the headers follow the filtered neighbours.
			final String currentAlpha = listCur.get(position).getAlpha();
			String previewAlpha = position > 0 ? listCur.get(position-1).getAlpha() : " ";
			if (!previewAlpha.equals(currentAlpha)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentAlpha);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	private static class ViewHolder {
		TextView alpha;
		TextView name;
		TextView number;
		ImageView icon;
	}
	
	/**
	 * A Runnable posted to the main-thread handler, not a separate thread; it hides the overlay
	 * after the delay set in OnAlphaChanged.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

}
