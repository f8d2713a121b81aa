/*
 * Shows a full-screen dialog that edits one or two strings, each in an EditText beside a unit
 * label, and hands the trimmed text back through ConfirmListener. The constructors only store
 * values and a type flag. The views are built in Init, which onCreate calls, so every field must
 * be set before the dialog is first shown. The confirm button closes the dialog only when the
 * listener returns true, while cancel always closes it and then calls CancelListener. Once the
 * content view is set, a short timer raises the keyboard for the first field.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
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
 * 修改一个或两个数值的对话框
 */
public class ComModifyNumView extends Dialog
{		
	public interface ConfirmListener
	{
		boolean onConfirm(String num1, String numb2);
	}
	public interface JudgeListener
	{
		boolean isNumValid(String num1, String numb2);
	}	
	public interface CancelListener
	{
		void onCancel();
	}	
	private ConfirmListener confirmListener;
	private CancelListener cancelListener;
	private String title, num1,num2, unit1, unit2 ;
	private Context context ;
	private View view;
	private LinearLayout  num2Layout;
	/**
	 * type is 1 for a single value and 2 for two; inputType and num1Maxlen use 0 to mean no
	 * override, which Init checks before applying either.
	 */
	private int type,inputType;
	private int num1Maxlen=0;
	private EditText num1Edt, num2Edt;
	public Button sureBtn ;		
	
	private Button cancelBtn ;	
	private TextView unit1Tv, unit2Tv;
	private InputMethodManager im;
	
	/**
	 * type stays 0 and every string stays null, so Init leaves the second row visible and all
	 * fields start empty.
	 */
	public ComModifyNumView(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	public ComModifyNumView(Context context, ConfirmListener confirmListener, CancelListener cancelListener, String title, String num1, String unit1, String num2, String unit2)
	{
		super(context);
		type = 2;
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		this.title = title;
		this.num1 = num1;
		this.unit1 = unit1;
		this.num2 = num2;
		this.unit2 = unit2;
	}
	public ComModifyNumView(Context context, ConfirmListener confirmListener, CancelListener cancelListener, String title, String num1, String unit1)
	{
		super(context);
		type = 1;
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		this.title = title;
		this.num1 = num1;
		this.unit1 = unit1;
	}
	public ComModifyNumView(Context context, ConfirmListener confirmListener, CancelListener cancelListener, String title, String num1, String unit1, int inputType, int maxlen)
	{
		super(context);
		type = 1;
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		this.title = title;
		this.num1 = num1;
		this.unit1 = unit1;
		this.inputType=inputType;
		this.num1Maxlen=maxlen;
	}
	
	private void Init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.common_modify_num_view, null);
		
		num2Layout = (LinearLayout) view.findViewById(R.id.num2_layout);
		TextView tv = (TextView) view.findViewById(R.id.title);
		sureBtn = (Button) view.findViewById(R.id.btn_sure);
		cancelBtn =(Button) view.findViewById(R.id.btn_cancel);
		
		num1Edt = (EditText) view.findViewById(R.id.num1_edt);
		num2Edt = (EditText) view.findViewById(R.id.num2_edt);
		
		unit1Tv = (TextView) view.findViewById(R.id.num1_unit);
		unit2Tv = (TextView) view.findViewById(R.id.num2_unit);
		
		if(inputType!=0)
		{
			num1Edt.setInputType(inputType);
		}
		
		if(num1Maxlen!=0)
		{
			// This filter is set before setText below, so a starting num1 longer than num1Maxlen
			// is cut; for example, a maxlen of 6 keeps only the first 6 characters, and the second
			// field gets no limit.
			InputFilter[] filters = {new InputFilter.LengthFilter(num1Maxlen) }; 
			num1Edt.setFilters(filters); 
			
		}
		
		
		tv.setText(title);
		
		num1Edt.setText(num1);
		num2Edt.setText(num2);
		unit1Tv.setText(unit1);
		unit2Tv.setText(unit2);
		if(type == 1)
		{
			// GONE rather than INVISIBLE, so the hidden row takes no space; its EditText still
			// exists and is still read on confirm.
			num2Layout.setVisibility(View.GONE);
		}
		
		sureBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View arg0)
			{
				// Both fields are read even in single-value mode, so num2 then carries whatever
				// the hidden field holds. The dialog stays open with the typed text when the
				// listener is null or returns false.
				num1 = num1Edt.getText().toString().trim();
				num2 = num2Edt.getText().toString().trim();
				if(confirmListener != null && confirmListener.onConfirm(num1, num2))
				{			
					dismiss();
				}
			}
		});
		
		cancelBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View arg0)
			{
				dismiss();
				if(cancelListener != null)
					cancelListener.onCancel();
			}
		});
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(view);
		
		im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		num1Edt.requestFocus();
		// Waits 100 ms after focusing the first field before asking the input method to show the
		// keyboard; cancel ends the Timer's own thread after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() 
			{
				im.showSoftInput(num1Edt, 0);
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
	
	@Override
	public void dismiss() 
	{		
		// Sets inputType and num1Maxlen back to 0, the values Init treats as not set.
		super.dismiss();
		inputType=0;
		num1Maxlen=0;
	}
}
