/*
 * Shows a titled dialog holding one text box, with confirm and cancel buttons. It builds its view
 * only in onCreate, which Android calls when the dialog is first created or shown, so msgEdt,
 * titleTex and both buttons stay null until then. Confirm calls the listener's onConfirm and then
 * dismisses. The listener receives no text, so it reads the entry back through getEditTextContent.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

public class RemarkView extends Dialog {
	private ConfirmListener listener;
	private EditText msgEdt;
	private TextView titleTex;
	private String title;
	private Context context;
	private View view;
	public RemarkView(Context context,String title, ConfirmListener listener) {
		super(context);
		this.listener = listener;
		this.title=title;
		this.context=context;
	}

	public interface ConfirmListener {
		void onConfirm();
	}

	public Button btn_sure;
	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the Context saved by the constructor, because onCreate is given none.
		Init(context);
	}

	private void Init(Context context) {
		LayoutInflater layoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflator.inflate(R.layout.remark_dialog_layout, null);
		msgEdt = (EditText) view.findViewById(R.id.remark_dialog_edt);
		titleTex = (TextView) view.findViewById(R.id.title);
		titleTex.setText(title);
		btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (listener != null)
					listener.onConfirm();
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				dismiss();
			}
		});

		// This has to come before setContentView, because a window feature cannot be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(view);

	}
	/**
	 * Strips leading and trailing whitespace before returning. Throws NullPointerException if
	 * called before onCreate has assigned msgEdt.
	 */
	public String getEditTextContent() {
		return msgEdt.getText().toString().trim();
	}

	/**
	 * Also needs onCreate to have run, so set the text only after the dialog has been shown.
	 */
	public void setEditTextContent(String remark) {
		msgEdt.setText(remark);
	}
}
