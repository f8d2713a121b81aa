/*
 * Shows a full-screen dialog for editing one line of text and reuses the two-number layout to do
 * it. The first number row becomes the text field with its unit label blanked, and the second row
 * is hidden. Values from the constructor are applied in Init, which onCreate calls. Confirm passes
 * the trimmed text to ConfirmListener and closes only on a true result; cancel closes and then
 * calls CancelListener.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改文本内容的对话框
 */
public class ComModifyTextView extends Dialog
{		
	public interface ConfirmListener
	{
		public boolean onConfirm(String text);
	}	
	public interface CancelListener
	{
		public void onCancel();
	}	
	
	private ConfirmListener mConfirmListener;
	private CancelListener mCancelListener;
	private String mTitle, mText;
	private Context context ;
	private View mView;
	private LinearLayout  mLayout1, mLayout2;
	private int mType, mMaxlen;
	
	private EditText mTextEdt;
	private Button mSureBtn ;
	private Button mCancelBtn ;	
	private TextView mUnit1Tv;
	private InputMethodManager im;
	
	/**
	 * mType and mMaxlen both stay 0, so Init leaves both rows as the layout defines them, and the
	 * length filter built from 0 accepts no characters.
	 */
	public ComModifyTextView(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	public ComModifyTextView(Context context, ConfirmListener confirmListener, CancelListener cancelListener, String title, String text, int maxlen)
	{
		super(context);
		mType = 1;
		this.context = context;
		this.mConfirmListener = confirmListener;
		this.mCancelListener = cancelListener;
		this.mTitle = title;
		this.mText = text;
		this.mMaxlen = maxlen;
	}
	
	private void Init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.common_modify_num_view, null);
		
		mLayout1 = (LinearLayout) mView.findViewById(R.id.num1_layout);
		mLayout2 = (LinearLayout) mView.findViewById(R.id.num2_layout);
		if(mType == 1)
		{
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
		}

		TextView tv = (TextView) mView.findViewById(R.id.title);
		tv.setText(mTitle);
		mSureBtn = (Button) mView.findViewById(R.id.btn_sure);
		mCancelBtn =(Button) mView.findViewById(R.id.btn_cancel);
		
		mTextEdt = (EditText) mView.findViewById(R.id.num1_edt);
		mUnit1Tv = (TextView) mView.findViewById(R.id.num1_unit);
		
		// The input type is forced to plain text, so the field takes free text whatever the shared
		// layout sets for it.
		mTextEdt.setInputType(InputType.TYPE_CLASS_TEXT);
		// Applied before setText, so a starting text longer than mMaxlen is cut; for example, a
		// maxlen of 10 keeps only the first 10 characters.
		InputFilter[] filters = {new InputFilter.LengthFilter(mMaxlen) }; 
		mTextEdt.setFilters(filters); 
		
		mTextEdt.setText(mText);
		mUnit1Tv.setText("");
		
		mSureBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View arg0)
			{
				mText = mTextEdt.getText().toString().trim();
				// A null listener or a false return keeps the dialog open; mText holds the trimmed
				// entry in either case.
				if(mConfirmListener != null && mConfirmListener.onConfirm(mText))
				{
					dismiss();
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View arg0)
			{
				dismiss();
				if(mCancelListener != null)
					mCancelListener.onCancel();
			}
		});
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mView);
		
		im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mTextEdt.requestFocus();
		// Shows the keyboard 100 ms after focus is requested, then cancels the Timer so that its
		// thread stops.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() 
			{
				im.showSoftInput(mTextEdt, 0);
				timer.cancel();
			}
		} ,100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Init(context);
	}	
}
