/*
 * Compound LinearLayout that inflates a search bar (edit box, image, spinner, scan button), an
 * expandable list and a bottom area with two buttons and a total line. Callers pick which
 * search-bar widgets appear through setFilterType and which bottom parts appear through
 * setFilterBottomType, both using OR-ed bit flags. Typing, spinner selection and clicks are all
 * forwarded to the single SearchBarListener from setSearchBarListener. Every forward checks for a
 * null listener, so events raised before a listener is set are dropped. The spinner reports
 * nothing until setChooseItemInfo has filled it.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class CommonSearchExpandListView extends LinearLayout{
	private EditText mEditText=null;
	private ImageView  mImage=null;
	private ExpandableListView mListView=null;
	private Spinner mSpinner=null;
	private CommonBottomBtnView mBottomBtnLayout = null;
	private Button mBtnScan=null;
	private Button mSecondBtn= null;
	private Button mFirstBtn =null;
	private TextView mTotalText=null;
	private LinearLayout mLayout1=null;
	private SearchBarListener mListener=null;
	/**
	 * Bottom flags for setFilterBottomType, OR-ed together; for example ONEBUTTON|TOTALTEXT = 5
	 * shows one button plus the total line.
	 */
	public final static int ONEBUTTON=1;//底部只有一个按钮
	public final static int TWOBUTTON=2;//底部两个按钮
	public final static int TOTALTEXT=4;//底部有总计一栏
	private InputMethodManager          mInputMethodManager;

	/**
	 * Search-bar flags for setFilterType, each a distinct bit; EDITTEXT|SPINNER = 5 shows the edit
	 * box and the spinner. These reuse the values 1, 2 and 4 of the bottom flags, so each set only
	 * means something to its own method.
	 */
	public final static int EDITTEXT=1;//搜索栏的编辑框
	public final static int POPWINDOW=2;//搜索栏的图片
	public final static int SPINNER=4;//搜索栏的下拉框选择
	public final static int SCANBUTTON=8;//搜索栏的扫码按钮
	
	/**
	 * Only YES_BACKGROUNP_TYPE has an effect in setExpandListBGType; the other values keep the
	 * background from the layout.
	 */
	public enum ExpandListBGType{
		NO_BACKGROUNP_TYPE,
		YES_BACKGROUNP_TYPE,
		OTHER_TYPE
	}
	public CommonSearchExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public void setSearchBarListener(SearchBarListener listener){
		mListener = listener;
	}
	public CommonSearchExpandListView(Context context){
		super(context);
		init();
	}
	/**
	 * Both constructors call this. Inflating with this as root attaches the children directly to
	 * this view, and the lookups below need those ids to exist in the layout, or the listener
	 * calls on the null result throw.
	 */
	private void init(){
		View view=LayoutInflater.from(getContext()).inflate(R.layout.common_search_expandlistview, this);
		mEditText=(EditText)view.findViewById(R.id.edit);
		mImage = (ImageView)view.findViewById(R.id.choose);
		mSpinner=(Spinner)view.findViewById(R.id.choose_sort);
		mBtnScan=(Button)view.findViewById(R.id.scan);
		mListView=(ExpandableListView)view.findViewById(R.id.expandlistview);
		mBottomBtnLayout = (CommonBottomBtnView)view.findViewById(R.id.bottom_btn);
		mSecondBtn=(Button)view.findViewById(R.id.bottom_btn1);
		// The field named first button is bound to the bottom_btn4 id and the second button to
		// bottom_btn1.
		mFirstBtn=(Button)view.findViewById(R.id.bottom_btn4);
		// inflate with a root returns that root, so view is this, and findViewById here matches
		// the lookups above.
		mTotalText = (TextView)findViewById(R.id.total_text);
		mLayout1 = (LinearLayout)findViewById(R.id.layout1);
		
		// watcher and btnListener are field initializers, which run before any constructor body
		// calls init, so they are already set here.
		mEditText.addTextChangedListener(watcher);
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mEditText.setSingleLine();
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionid,
					KeyEvent event) {
				// NEXT is consumed, so the default focus move does not happen; DONE hides the
				// keyboard but returns false, so the default DONE handling still runs.
				boolean handled = false; 
		        if(actionid == EditorInfo.IME_ACTION_NEXT){  
		            handled = true;  
		        }else
		        if(actionid == EditorInfo.IME_ACTION_DONE){
		        	// 完成时收起软键盘
					mInputMethodManager.hideSoftInputFromWindow(
							mEditText.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		        }
				return handled;
			}});
		mEditText.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 屏蔽回车键按下
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					
					return true;
				}else{
					return false;
				}
			}});
		
		// All four buttons share one listener, which tells them apart by comparing the clicked
		// view with the fields.
		mImage.setOnClickListener(btnListener);
		mBtnScan.setOnClickListener(btnListener);
		mFirstBtn.setOnClickListener(btnListener);
		mSecondBtn.setOnClickListener(btnListener);
	}

	private ZenvotecOnClickListener btnListener=new ZenvotecOnClickListener(){

		@Override
		public void onNewClick(View v) {
			if(v==mBtnScan){
                if(mListener!=null){
                	mListener.scan();
                }
			}else if(v==mImage){
                if(mListener!=null){
                	// Only the image passes the clicked view on; the other callbacks take no
                	// argument.
                	mListener.updateByOrderType(v);
                }
			}else if(v==mSecondBtn){
                if(mListener!=null){
                	mListener.secondBtnListener();
                }
			}else if(v==mFirstBtn){
                if(mListener!=null){
                	mListener.firstBtnListener();
                }				
			}
		}};
		
	public ExpandableListView getExpandableListView(){
		return mListView;
	}
	public Spinner getSpinner(){
		return mSpinner;
	}
	/**
	 * Sets layout1 to wrap its content, then makes each flagged widget visible. It never hides
	 * anything, so calling again with fewer flags keeps earlier widgets visible. Without SPINNER
	 * the edit box is fixed at 200 dp. Example: 9 = EDITTEXT|SCANBUTTON shows the edit box and the
	 * scan button, and fixes the width.
	 */
	public void setFilterType(int filtertype){
		ViewGroup.LayoutParams param = mLayout1.getLayoutParams();
		param.height= LayoutParams.WRAP_CONTENT;
		mLayout1.setLayoutParams(param);
		if((filtertype & EDITTEXT)==EDITTEXT){
			mEditText.setVisibility(View.VISIBLE);
		}
		if((filtertype &POPWINDOW)==POPWINDOW){
			mImage.setVisibility(View.VISIBLE);
		}
		if((filtertype &SCANBUTTON)==SCANBUTTON){
			mBtnScan.setVisibility(View.VISIBLE);
		}
		if((filtertype & SPINNER)==SPINNER){
			mSpinner.setVisibility(View.VISIBLE);
		}else{//没有spinner时固定编辑框宽度
			mEditText.setWidth(GpsUtils.dip2px(200));
		}
	}
	/**
	 * ONEBUTTON wraps the bottom bar and hides the second button. TWOBUTTON only wraps the bar,
	 * leaving both buttons as the layout has them. If both flags are set, the second button stays
	 * gone. TOTALTEXT wraps the total line.
	 */
	public void setFilterBottomType(int filtertype){
		if((filtertype & ONEBUTTON)==ONEBUTTON){
			ViewGroup.LayoutParams param = mBottomBtnLayout.getLayoutParams();
			param.height= LayoutParams.WRAP_CONTENT;
			mBottomBtnLayout.setLayoutParams(param);
			mSecondBtn.setVisibility(View.GONE);
		}
		if((filtertype &TWOBUTTON)==TWOBUTTON){
			ViewGroup.LayoutParams param = mBottomBtnLayout.getLayoutParams();
			param.height= LayoutParams.WRAP_CONTENT;
			mBottomBtnLayout.setLayoutParams(param);
		}
		if((filtertype &TOTALTEXT)==TOTALTEXT){
			ViewGroup.LayoutParams param = mTotalText.getLayoutParams();
			param.height= LayoutParams.WRAP_CONTENT;
			mTotalText.setLayoutParams(param);
		}
	}
	public void setExpandListBGType(ExpandListBGType backgroundType){
		if(backgroundType == ExpandListBGType.YES_BACKGROUNP_TYPE){
			mListView.setBackgroundResource(R.drawable.corners_bg);
		}
	}
	public void setFirstBtnText(String text){
		mFirstBtn.setText(text);
	}
	public void setSecondBtnText(String text){
		mSecondBtn.setText(text);
	}
	public void setTotalText(String text){
		mTotalText.setText(text);
	}
	/**
	 * A null or empty array does nothing, so any earlier adapter and listener stay in place. The
	 * position given to updateByCommoditySort is the index into chooseNames.
	 */
	public void setChooseItemInfo(String[] chooseNames,String prompt){
		if(chooseNames!=null&&chooseNames.length>0){
			ArrayAdapter<String> comAdapter=new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,chooseNames);
			comAdapter.setDropDownViewResource(R.layout.my_simple_spinner);// 设置下拉列表的风格
			mSpinner.setAdapter(comAdapter);
			mSpinner.setPrompt(prompt);//提示
			mSpinner.setSelection(0);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if(mListener!=null){
						mListener.updateByCommoditySort(position);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}});
		}
	}
	public void setEditTextHint(String hint){
		mEditText.setHint(hint);
	}
	/**
	 * Fires for every change to the text, including programmatic setText. afterTextChanged sends
	 * the full current text, not just the edited span.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.v("onTextChanged",s.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.v("beforeTextChanged",s.toString());
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(mListener!=null){
				mListener.updateByKeyWord(mEditText.getText().toString());
			}
		}
	};
	public interface SearchBarListener{
		public void updateByKeyWord(String s);
		public void updateByCommoditySort(int type);
		public void updateByOrderType(View view);
		public void firstBtnListener();
		public void secondBtnListener();
		public void scan();
	}
}
