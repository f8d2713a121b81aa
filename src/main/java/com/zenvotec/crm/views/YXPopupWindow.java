/*
 * Shows a numeric keypad popup at the bottom of an Activity and collects up to six characters of
 * digits and at most one decimal point. Both constructors run init(), which inflates the keypad,
 * wires each key and displays the popup, so building an instance also shows it. Every key edits
 * the shared buffer sb and then rewrites the EditText from it. The exit key hands the final text
 * to whichever listener was supplied and dismisses the popup.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvotec.crm.yinlu.R;

public class YXPopupWindow extends PopupWindow {

	/**
	 * Used for the toasts and cast to Activity in init() to find the window to anchor to, so
	 * callers must pass an Activity.
	 */
	private Context context;
	private LayoutInflater inflater;
	private View mView;
	Button one, two, three, four, five, six, seven, eight, nine, zero, dot, exit;
	ImageButton delete;
	EditText edit;
	/**
	 * The typed value. The EditText only mirrors it, because every change rewrites the field from
	 * sb, so sb is the value passed to the listeners.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Each constructor assigns only one of these two listeners, so the other stays null.
	 */
	private NumberListener listener;
	private NumberListener1 listener1;

	/**
	 * Size is set before init(), because init() ends by calling showAtLocation and the popup
	 * appears with these dimensions.
	 */
	public YXPopupWindow(Context context, NumberListener listener, int width,
			int height) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);

		setTouchable(true);
		setWidth(width);
		setHeight(height);
		init();
	}

	/**
	 * The given view is kept and returned untouched with the result, so a caller can tell which
	 * target the keypad was opened for.
	 */
	public YXPopupWindow(Context context, NumberListener1 listener1, int width,
			int height, View view) {
		super(context);
		this.context = context;
		this.listener1 = listener1;
		this.mView = view;
		this.inflater = LayoutInflater.from(context);

		setTouchable(true);
		setWidth(width);
		setHeight(height);
		init();
	}

	/**
	 * Appends rather than replaces and skips the six-character check. A seven-character initial
	 * value stays as it is, and digit keys then refuse any more input.
	 */
	public void setInitValue(String str) {
		sb.append(str);
		edit.setText(sb.toString());
		edit.setSelection(sb.length());
	}

	private void init() {
		View poiview = inflater.inflate(R.layout.numberinput, null);
		setContentView(poiview);

		// The back key dismisses the popup. Returning false lets the event carry on to other
		// handlers.
		poiview.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return false;
			}
		});

		one = (Button) poiview.findViewById(R.id.one);
		two = (Button) poiview.findViewById(R.id.two);
		three = (Button) poiview.findViewById(R.id.three);
		four = (Button) poiview.findViewById(R.id.four);
		five = (Button) poiview.findViewById(R.id.five);
		six = (Button) poiview.findViewById(R.id.six);
		seven = (Button) poiview.findViewById(R.id.seven);
		eight = (Button) poiview.findViewById(R.id.eight);
		nine = (Button) poiview.findViewById(R.id.nine);
		zero = (Button) poiview.findViewById(R.id.zero);
		dot = (Button) poiview.findViewById(R.id.dot);
		exit = (Button) poiview.findViewById(R.id.exit);
		delete = (ImageButton) poiview.findViewById(R.id.delete);
		edit = (EditText) poiview.findViewById(R.id.edit);

		// Every digit key follows the same rule: a key is refused with a toast once sb holds six
		// characters. For example, "12345" accepts one more digit and "123456" accepts none.
		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(one.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(two.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(three.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(four.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		five.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(five.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		six.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(six.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		seven.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(seven.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		eight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(eight.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		nine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(nine.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		zero.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(zero.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		// The point needs at least one character before it, only one point is allowed, and it also
		// counts toward the six-character limit. For example, "12" gives "12.", a second press on
		// "12." is refused, and "123456" is refused.
		dot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() == 0) {
					Toast.makeText(context, "请先输入数字", Toast.LENGTH_SHORT)
							.show();
				} else if (sb.toString().contains(".")) {
					Toast.makeText(context, "您的输入有误", Toast.LENGTH_SHORT)
							.show();
				} else if (sb.length() >= 6) {
					Toast.makeText(context, "最多只能输入六位", Toast.LENGTH_SHORT)
							.show();
				} else {
					sb.append(dot.getText().toString());
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		// If both listeners were somehow set, only listener would be notified. The popup is
		// dismissed even when neither is set, so the value is then dropped.
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDataChanged(sb.toString());
				} else if (listener1 != null) {
					listener1.onDataChanged(sb.toString(), mView);
				}

				dismiss();
			}
		});

		// Removes the last character, whether it is a digit or the point. When sb is empty nothing
		// happens.
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sb.length() >= 1) {
					sb.deleteCharAt(sb.length() - 1);
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
				}
			}
		});

		// Anchored to the bottom of the activity's window with no offset.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public interface NumberListener1 {
		public void onDataChanged(String data, View view);
	}

	public interface NumberListener {
		public void onDataChanged(String data);
	}

}
