package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

/**
*@brief 	弹出提示框
*/
public class DialogView extends Dialog implements Runnable
{
	private TextView mtitle;
	
	private String text;
	private String title = "";
	private Context context;
	/**
	 * Holds the confirm button of this dialog, set when Init runs.
	 */
	private Button btn_sure;
	private View view;
	private Button btn_cancel;
	private Button btn_middle;
	private ConfirmListener listener;
	private MiddleListener midderListener;
	private CancelListener cancelListener;
	/**
	 * Picks the layout and buttons in Init: 0 is an auto-closing prompt, 1 has only cancel, 2 has
	 * confirm and cancel, 3 has confirm and middle, 4 and 6 have all three (6 uses another
	 * layout), and 5 has only middle. Any other value gets the default layout.
	 */
	private int type;
	private boolean issuc;
	
	public interface ConfirmListener{
		public void onConfirm();
	}
	
	public interface MiddleListener{
		public void onConfirm();
	}
	
	public interface CancelListener{
		public void onConfirm();
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param issuc 是否显示成功图标
	 * @param text 对话框显示的消息
	 */
	/*成功失败对话框，2秒后自动关闭*/
	public DialogView(Context context,boolean issuc,  String text)
	{
		super(context);
		type = 0;
		this.issuc = issuc;
		this.text = text;
		this.context = context;
		// The 2-second countdown starts at construction, not at show(). A dialog shown 3 seconds
		// after creation is not closed by run().
		new Thread(this).start();
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener 按钮接口
	 * @param text 对话框显示的消息
	 */
	/*一个按钮对话框*/
	public DialogView(Context context, CancelListener listener, String text){
		super(context);
		type = 1;
		this.cancelListener = listener;
		this.text = text;
		this.context = context;
		// The back key cannot close it, so the cancel button is the only way out.
		setCancelable(false);
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param title 标题
	 * @param cancelListener 按钮接口
	 * @param text 对话框显示的消息
	 */
	/*一个按钮对话框，标题可为空*/
	public DialogView(Context context,String title, CancelListener cancelListener,String text){
		super(context);
		type = 1;
		this.title = title;
		this.cancelListener = cancelListener;
		this.text = text;
		this.context = context;
		setCancelable(false);
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener ok按钮接口
	 * @param cancelListener cancel按钮接口
	 * @param text 对话框显示的消息
	 */
	/*ok和cancel*/
	public DialogView(Context context, ConfirmListener listener, CancelListener cancelListener, String text)
	{
		super(context);
		type = 2;
		this.listener = listener;
		this.cancelListener = cancelListener;
		this.text = text;
		this.context = context;
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener ok按钮接口
	 * @param cancelListener cancel按钮接口
	 * @param text 对话框显示的消息
	 * @param flag 是否可取消
	 */
	/*ok和cancel,可设置是否可取消*/
	public DialogView(Context context, ConfirmListener listener, CancelListener cancelListener, String text,boolean flag)
	{
		super(context);
		type = 2;
		this.listener = listener;
		this.cancelListener = cancelListener;
		this.text = text;
		this.context = context;
		this.setCancelable(flag);
	}
	
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener ok按钮接口
	 * @param text 对话框显示的消息
	 */
	/*ok*/
	public DialogView(Context context, ConfirmListener listener,String text)
	{
		super(context);
		type = 2;
		this.listener = listener;
		this.text = text;
		this.context = context;
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param midderListener 中间按钮接口
	 * @param text 对话框显示的消息
	 */
	/*只有一个中间按钮*/
	public DialogView(Context context,MiddleListener midderListener,String text){
		super(context);
		type = 5;
		this.midderListener = midderListener;
		this.text = text;
		this.context = context;
		
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener ok按钮接口
	 * @param midderListener 中间按钮接口
	 * @param cancelListener cancel按钮接口
	 * @param text 对话框显示的消息
	 */
	/*ok、中间按钮和cancel*/
	public DialogView(Context context, ConfirmListener listener,MiddleListener midderListener, CancelListener cancelListener, String text)
	{
		super(context);
		type = 4;
		this.listener = listener;
		this.midderListener = midderListener;
		this.cancelListener = cancelListener;
		this.text = text;
		this.context = context;
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener ok按钮接口
	 * @param midderListener 中间按钮接口
	 * @param cancelListener cancel按钮接口
	 * @param text 对话框显示的消息
	 * @param type 对话框类型
	 */
	/*yes和中间按钮和no*/
	public DialogView(Context context, ConfirmListener listener,MiddleListener midderListener, CancelListener cancelListener, String text,int type)
	{
		super(context);
		this.type = type;
		this.listener = listener;
		this.midderListener = midderListener;
		this.cancelListener = cancelListener;
		this.text = text;
		this.context = context;
	}
	
	/**
	 * @info 对话框
	 * @param context 上下文引用
	 * @param listener ok按钮接口
	 * @param midderListener 中间按钮接口
	 * @param text 对话框显示的消息
	 */
	/*yes和no*/
	public DialogView(Context context, ConfirmListener listener,MiddleListener midderListener, String text)
	{
		super(context);
		type = 3;
		this.listener = listener;
		this.midderListener = midderListener;
		this.text = text;
		this.context = context;
	}
	
	/**
	 * Runs from onCreate, so the views exist only once the dialog is first shown. Until then
	 * mtitle and the buttons are null, and the text setters below would throw.
	 */
	private void Init(Context context){
		LayoutInflater inter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(type == 1) view = inter.inflate(R.layout.dialog_view_one_btn,null);
		else if(type == 3) view = inter.inflate(R.layout.dialog_view_three_btn, null);
		else if(type == 4) view = inter.inflate(R.layout.dialog_view_btn_layout,null);
		else if(type == 5) view = inter.inflate(R.layout.dialog_view_three_btn,null);
		else if(type == 6) view = inter.inflate(R.layout.dialog_view_btn_layout2,null);
		else view =inter.inflate(R.layout.dialog_view,null);
		TextView tv = (TextView)view.findViewById(R.id.dialog_text);
		tv.setText(text);
		mtitle = (TextView)view.findViewById(R.id.title);
		// The title defaults to "", so only the titled constructor replaces the fixed heading. A
		// null title passed there would throw at equals.
		if(!title.equals("")) mtitle.setText(title);
		else mtitle.setText("友情提示");
		btn_sure = (Button)view.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button)view.findViewById(R.id.btn_datetime_cancel);
		ImageView image = (ImageView)view.findViewById(R.id.dialog_image);
		
		if(type == 0){
			btn_sure.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			if(issuc ) image.setImageResource(R.drawable.image_yu_prompt_success);
			else image.setImageResource(R.drawable.image_yu_prompt_alert);
		}
		
		
		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				if(listener!=null) {
					
					listener.onConfirm();
					
				}
				// The confirm listener runs before the dialog closes.
				DialogView.this.dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The default cancel action closes first and then notifies. For type 1 this is
				// replaced below with the opposite order.
				DialogView.this.dismiss();
				if(cancelListener!=null) cancelListener.onConfirm();
				
			}
		});
		
		
		// btn_middle is assigned only for types 3 to 6, and it stays null for the other types.
		if(type == 3||type == 4||type == 6){
			btn_middle = (Button)view.findViewById(R.id.btn_datetime_middle);
			btn_middle.setVisibility(View.VISIBLE);
			btn_middle.setOnClickListener(new ZenvotecOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					if(midderListener!=null) {
						
						midderListener.onConfirm();
					}
					DialogView.this.dismiss();
				}
			});
		}else if(type == 1 )
		{
			btn_sure.setVisibility(View.INVISIBLE);
			btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					if(cancelListener != null)cancelListener.onConfirm();
					DialogView.this.dismiss();
				}
			});
			image.setImageResource(R.drawable.image_yu_prompt_alert);
		}
		else if(type == 5){
			
			btn_middle = (Button)view.findViewById(R.id.btn_datetime_middle);
			btn_cancel.setVisibility(View.INVISIBLE);
			btn_sure.setVisibility(View.INVISIBLE);
			btn_middle.setVisibility(View.VISIBLE);
			btn_middle.setOnClickListener(new ZenvotecOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					if(midderListener!=null) {
						midderListener.onConfirm();
					}
					DialogView.this.dismiss();
				}
			});
			image.setVisibility(View.GONE);
		}
		
		
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 				WindowManager.LayoutParams.FLAG_FULLSCREEN);		//隐藏状态栏
		setContentView(view);
	}
	
	/*提示框2秒后自动关闭*/
	@Override
	public void run() {
		// Runs on the worker thread started in the first constructor. An interrupt skips the
		// dismiss.
		try{
			Thread.sleep(2000);
			if(this.isShowing()) this.dismiss();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Init(context);
	}
	
	/// 设置标题
	public void setTitleName(String title){
		mtitle.setText(title);
	}
	
	/// 设置标题颜色
	public void setTitleColor(int color){
		mtitle.setTextColor(color);
	}
	
	/// 设置确定
	public void setConfirmBtnText(String str){
		btn_sure.setText(str);
	}
	
	/// 设置取消
	public void setCancelBtnText(String str){
		btn_cancel.setText(str);
	}
	
	/// 设置中间按钮
	public void setMiddleBtnText(String str){
		btn_middle.setText(str);
	}
	
	/// 显示提示彩图
	public void showPromptImage(boolean isShow){
		// view is null until the dialog is first shown, so this call does nothing before that.
		if(view != null){
			ImageView image = (ImageView)view.findViewById(R.id.dialog_image);
			image.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * The back key and outside touches go through cancel(), so cancelListener fires for them too.
	 * The buttons call dismiss(), which does not come here, so the listener is not called twice.
	 */
	@Override 
	public void cancel() { 
		super.cancel(); 
		if(cancelListener != null) cancelListener.onConfirm();
	} 

}
