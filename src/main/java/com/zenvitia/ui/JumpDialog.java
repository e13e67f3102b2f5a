/*
 * Shows a two-button confirm/cancel dialog with a caller-supplied title, message and confirm text.
 * Public fields such as messageType are read in onCreate, so they must be set before the dialog is
 * first shown. messageType 1 to 3 replaces both button labels with fixed pairs. Either button
 * reports the same resultCode and the clicked view to the registered OnResultListener. The dialog
 * does not dismiss itself.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.StringResources;

/**
 * 确定/取消 通用对话框（规范化，简单化）
 * <p>
 * 可直接赋标题、提示信息以及确定按钮的文字，类型决定按钮文字
 */
public final class JumpDialog extends Dialog implements OnClickListener{
	
	private String jumpLogTag="yc-JumpDialog:";
	
	public Context context;
	/**
	 * The default is overwritten by the constructor, so a null title argument gives a null title.
	 */
	public String title=StringResources.prompt;
	public String message;
	public String confirmText=StringResources.confirm;
	/**
	 * 1 gives no/yes, 2 resume/pause, 3 resume/login; any other value keeps cancel and
	 * confirmText.
	 */
	public int messageType=0; //常见提示信息类型
	/**
	 * Stays -1 unless markConfirmResult sets 28, and it is the same for both buttons, so the
	 * listener tells them apart by view id.
	 */
	public int resultCode=-1;
	private OnResultListener resultListener;
	private String hint="";
	TextView cancelButton;
	TextView confirmButton;
	
	/**
	 * 构造
	 * @param context 调用对话框的Activity
	 * @param message 提示信息
	 * @param title 标题
	 * @param confirmText 确定按钮文字
	 */
	public JumpDialog(Context context, String message, String title, String confirmText) {
		super(context, R.style.mzh_Dialog);
		this.context=context;
		this.message = message;
		this.title = title;
		this.confirmText = confirmText;
	}
	
	/**
	 * 注册当用户点“确认”和“取消”按钮后，该做什么事情的处理器
	 * @param what 监听器
	 */
	public final void setResultListener(OnResultListener what){
		this.resultListener = what;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires window features to be set before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.dialog_ok_cancel);
		LinearLayout dialogV = (LinearLayout) this.findViewById(R.id.llOkCancelViw);
		dialogV.setBackgroundResource(R.xml.dialog_user_bg_shape);
		TextView titleText = (TextView) dialogV.findViewById(R.id.tvTitle);
		titleText.setText(title);
		LinearLayout noticeLayout = (LinearLayout) dialogV.findViewById(R.id.llNotice);
		TextView noticeText = (TextView) noticeLayout.findViewById(R.id.ivNotice);
		noticeText.setText(message);
		LinearLayout buttonLayout = (LinearLayout) dialogV.findViewById(R.id.llButtonView);
		cancelButton = (TextView) buttonLayout.findViewById(R.id.tvCancel);	
		cancelButton.setBackgroundResource(R.xml.cancel_bg_selector);
		cancelButton.setText(StringResources.cancel);
		cancelButton.setTextColor(Color.parseColor("#000000"));
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) buttonLayout.findViewById(R.id.tvDefine);
		confirmButton.setBackgroundResource(R.xml.define_bg_selector);
		confirmButton.setText(confirmText);
		confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
		confirmButton.setOnClickListener(this);
		if(messageType==1){
			setButtonTexts(StringResources.noLabel,StringResources.yesLabel);
		}else if(messageType==2){
			setButtonTexts(StringResources.resume,StringResources.pause);
		}else if(messageType==3){
			setButtonTexts(StringResources.resume,StringResources.login);
		}
	}
	
	/**
	 * 将结果对象的码设置为用户确认的结果
	 */
	public final void markConfirmResult() {
		// Sets 28, which onClick then passes for every button press.
		this.resultCode=28;
	}
	
	/**
	 * 更改按钮文字
	 * @param leftText 左边按钮文字(取消按钮)
	 * @param rightText 右边按钮文字（确认按钮）
	 */
	private void setButtonTexts(String leftText,String rightText){
		// The buttons exist only after onCreate, so this has no effect before then.
		if(cancelButton!=null){
			cancelButton.setText(leftText);
		}
		if(confirmButton!=null){
			confirmButton.setText(rightText);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(View uiView) {
		// With no listener, clicks do nothing and the dialog stays open.
		if(resultListener != null) {
			resultListener.onResult(resultCode, uiView);
		}
	}
	
	/**
	 * 结果监听器
	 */
	public static interface OnResultListener {
		void onResult(int resultCode, View view);
	}

}
