/*
 * Dialog that lets the user pick one KA system from a searchable list and passes the chosen
 * FormKaSystem to a ConfirmListener. onCreate calls init, which inflates the layout and wires the
 * list and the search box. It then fills the rows either from the database by KA type (type 1) or
 * from two parallel lists supplied by the caller. mTemp keeps the full set while mList is what the
 * adapter shows, and each edit of the search box rebuilds mList from mTemp and refreshes the
 * adapter.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.basicinfo.FormKaSystem;
import com.zenvotec.crm.basicinfo.KaSystemInfoDB;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.List;

/**
*@brief 	KA选择窗体
*/
public class DialogViewKASelect extends Dialog implements Runnable {
	private TextView mtitle;

	private String text;
	private String title = "";
	/**
	 * Rows the adapter currently displays; every search edit replaces them, leaving either entries
	 * taken from mTemp or the single not-found row.
	 */
	private List<FormKaSystem> mList = new ArrayList<FormKaSystem>();
	/**
	 * Full unfiltered set, filled once by initData or initData2 and left unchanged by searching.
	 */
	private List<FormKaSystem> mTemp = new ArrayList<FormKaSystem>();
	private Context mContext;
	private View mView;
	private ConfirmListener mListener;
	private EditText mEtKa;
	private ListView mLvKa;
	private KaAdapter mKaAdapter;
	private int katypeId;
	private SQLiteDatabase mSQLiteDatabase;
	private ArrayList<String> mKASystem = new ArrayList<String>();
	private ArrayList<Integer> mKASystemIdArray = new ArrayList<Integer>();
	private int mType;

	/**
	 * @param context
	 * @param title
	 * @param katypeid  KA名称类型
	 * @param mSQLiteDatabase
	 * @param type  1 表示从数据库读取KA列表，其他值使用传入的列表
	 * @param listener  KA名称选择返回的数据
	 */
	public DialogViewKASelect(Context context, String title, int katypeid, SQLiteDatabase mSQLiteDatabase, int type, ConfirmListener listener) {
		super(context);
		// The title argument is kept in text, which init puts in the heading because the title
		// field stays empty.
		this.text = title;
		this.mContext = context;
		this.katypeId = katypeid;
		this.mSQLiteDatabase = mSQLiteDatabase;
		this.mListener = listener;
		mType = type;
	}

	/**
	 * @param context
	 * @param title
	 * @param kaSystem  KA名称列表
	 * @param kaSystemIdArray  KA ID列表
	 * @param mSQLiteDatabase
	 * @param type  1 表示从数据库读取KA列表，其他值使用传入的列表
	 * @param listener  KA名称选择返回的数据
	 */
	public DialogViewKASelect(Context context, String title, ArrayList<String> kaSystem, ArrayList<Integer> kaSystemIdArray, SQLiteDatabase mSQLiteDatabase, int type, ConfirmListener listener) {
		super(context);
		this.text = title;
		this.mContext = context;
		this.mSQLiteDatabase = mSQLiteDatabase;
		this.mListener = listener;
		// Stores the caller's lists themselves, not copies. initData2 pairs name i with id i, and
		// katypeId stays 0 because only the database path uses it.
		this.mKASystem = kaSystem;
		this.mKASystemIdArray = kaSystemIdArray;
		mType = type;
	}

	public interface ConfirmListener {
		public void onConfirm(FormKaSystem ka);
	}

	private void init(Context context) {

		LayoutInflater inter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inter.inflate(R.layout.dialog_view_ka_select, null);
		mtitle = (TextView) mView.findViewById(R.id.title);
		if (!title.equals("")) {
			mtitle.setText(title);
		} else {
			mtitle.setText(text);
		}

		mLvKa = (ListView) mView.findViewById(R.id.lv_ka);
		// The adapter is attached before any data is loaded; initData or initData2 later fill the
		// shared lists and notify it.
		mKaAdapter = new KaAdapter();
		mLvKa.setAdapter(mKaAdapter);
		mLvKa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FormKaSystem ka = (FormKaSystem) parent.getAdapter().getItem(position);
				if (ka != null) {
					// The not-found row carries KAID -1 and is ignored, so tapping it leaves the
					// dialog open; the 请选择 row has KAID 0 and does reach the listener.
					if (ka.getKAID() == -1) {
						return;
					}
					mListener.onConfirm(ka);
					DialogViewKASelect.this.dismiss();
				}

			}
		});
		mEtKa = (EditText) mView.findViewById(R.id.et_ka);
		mEtKa.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: with 超市A and 超市B in mTemp, typing "A" keeps only 超市A, while typing "C"
				// keeps nothing and adds the -1 row. Matching is a plain substring test on the
				// name and also applies to the placeholder row. Clearing the box restores every
				// row.
				mList.clear();
				String content = "";
				if (s != null)
					content = s.toString();
				if (content != null && content.length() > 0) {
					for (int i = 0; i < mTemp.size(); i++) {
						FormKaSystem ka = mTemp.get(i);
						if (ka.getKAName().contains(content)) {
							mList.add(ka);
						}
					}

				} else {
					mList.addAll(mTemp);
				}

				// Also covers an empty mTemp: after a failed load, any edit, even clearing the
				// box, leaves only the not-found row.
				if (mList.size() == 0) {
					FormKaSystem ka = new FormKaSystem();
					ka.setKAName("未找到结果，请重新输入");
					ka.setKAID(-1);
					mList.add(ka);
				}
				mKaAdapter.notifyDataSetChanged();
			}
		});

		if (mType == 1) {
			initData();
		} else {
			initData2();
		}
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
		setContentView(mView);

	}

	private void initData() {
		ArrayList<FormKaSystem> mKaSystemList = KaSystemInfoDB.getKaSyatemList(mSQLiteDatabase, katypeId);
		// If the query returns null or nothing, both lists stay empty and no placeholder is added,
		// so the list shows no rows until the user types.
		if (mKaSystemList != null && mKaSystemList.size() > 0) {
			mTemp.addAll(mKaSystemList);
			mList.addAll(mKaSystemList);
			FormKaSystem ka2 = new FormKaSystem();
			ka2.setKAName("请选择");
			ka2.setKAID(0);
			// Inserted at index 0 of both lists so the placeholder heads the list whether or not a
			// search filter is active.
			mTemp.add(0, ka2);
			mList.add(0, ka2);
		}

		mKaAdapter.notifyDataSetChanged();
	}

	private void initData2() {
		// Runs only when both lists are non-empty and equal in length; otherwise nothing is added.
		// Example: names [A, B] with ids [5, 7] give the rows 请选择 (0), A (5) and B (7).
		if (mKASystem.size() > 0 && mKASystem.size() == mKASystemIdArray.size()) {
			for (int i = 0; i < mKASystem.size(); i++) {
				String ka = mKASystem.get(i);
				int kaid = mKASystemIdArray.get(i);
				FormKaSystem mFormKa = new FormKaSystem();
				mFormKa.setKAName(ka);
				mFormKa.setKAID(kaid);
				mTemp.add(mFormKa);
				mList.add(mFormKa);

			}
			FormKaSystem ka = new FormKaSystem();
			ka.setKAName("请选择");
			ka.setKAID(0);
			mTemp.add(0, ka);
			mList.add(0, ka);
		}
		mKaAdapter.notifyDataSetChanged();
	}

	private class KaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids change whenever filtering changes; the click
			// handler reads the row through getItem instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Reuses a recycled row and its cached TextView through the ViewHolder tag, and
			// inflates only when no row is offered for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_listview_ka_select, null);
				mHolder = new ViewHolder();
				mHolder.tvKaName = (TextView) convertView.findViewById(R.id.tv_ka_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (mList.size() > 0)
				mHolder.tvKaName.setText(mList.get(position).getKAName());
			return convertView;
		}

		class ViewHolder {
			public TextView tvKaName;
		}

	}

	@Override
	public void run() {
		try {
			// Closes the dialog two seconds after run is invoked, if it is still showing; running
			// it on a thread is up to the caller.
			Thread.sleep(2000);
			if (this.isShowing())
				this.dismiss();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view setup happens here on first creation, so nothing in init runs until the dialog
		// is first shown.
		init(mContext);
	}

}
