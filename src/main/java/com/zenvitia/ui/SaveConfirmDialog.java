/*
 * Shows a three-choice dialog for ending a footprint recording: save, discard and cancel. Cancel
 * dismisses the dialog itself. Save and discard report resultCode and the clicked view to the
 * registered OnResultListener, which must tell them apart by view id and dismiss the dialog if
 * needed.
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

public final class SaveConfirmDialog extends Dialog implements OnClickListener{
	
	private String saveLogTag="yc-FootprintSavingDialog:";
	
	public boolean confirmed=false;
	public Context context;
	public String title;
	public String message=StringResources.prompt;
	/**
	 * -1 until setSaveResult sets 57; the same value is sent for save and discard.
	 */
	public int resultCode=-1;
	private OnResultListener resultListener;
	private String hint="";
	
	public SaveConfirmDialog(Context context,String title) {
		super(context, R.style.mzh_Dialog);
		this.context=context;
		this.title=title;
	}
	

	public final void setResultListener(OnResultListener listener){
		this.resultListener = listener;
	}
	
	
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.dialog_save_footprint);
		LinearLayout dialogV=(LinearLayout) this.findViewById(R.id.llOkCancelViw);
		dialogV.setBackgroundResource(R.xml.dialog_user_bg_shape);
		//结束并保存
		TextView saveButton=(TextView) dialogV.findViewById(R.id.tvSave);
		saveButton.setText(StringResources.endAndSaveFootprint);
		saveButton.setOnClickListener(this);
		//放弃
		TextView notSaveButton=(TextView) dialogV.findViewById(R.id.tvNotSave);
		notSaveButton.setText(StringResources.discardFootprint);
		notSaveButton.setOnClickListener(this);
		//取消
		LinearLayout cancelLayout=(LinearLayout) dialogV.findViewById(R.id.llButtonView);
		TextView cancelButton=(TextView) cancelLayout.findViewById(R.id.tvCancel);
		cancelButton.setBackgroundResource(R.xml.cancel_bg_selector);
		cancelButton.setText(StringResources.cancel);
		cancelButton.setTextColor(Color.parseColor("#000000"));
		cancelButton.setOnClickListener(this);
		
	}
	
	public final void setSaveResult() {
		// Sets 57 for all later save or discard clicks.
		this.resultCode=57;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(View uiView) {

		// Cancel closes the dialog without notifying the listener.
		if(uiView.getId() == R.id.tvCancel)
			this.dismiss();
		else{	
			if(resultListener != null) {
				resultListener.onResult(resultCode, uiView);
			}
		}
		
	}
	
	/**
	 * 结果监听器
	 */
	public static interface OnResultListener {
		void onResult(int resultCode, View view);
	}

	
}
