/*
 * Shows a title-less guide step for viewing the user's cover that closes on any tap of its
 * registered views. The skip label records guide_skip, and any other registered view (here only
 * the main area) falls to the default branch and records guide_user_pic_view.
 */
package com.zenvitia.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;

/**
 * 新手导航查看个人封面
 */
public final class GuideUserPicViewDialog extends Dialog implements
		OnClickListener {

	private String logTag = "jd-GuideRecordAddDialog:";
	public Context context = null;
	public String prefix = StringResources.prompt;
	public int position = -1;

	public GuideUserPicViewDialog(Context context) {
		super(context, R.style.guide_Dialog);
		this.context = context;
	}

	// 点击调用者
	@Override
	public final void onClick(View v) {
		// Every branch reaches the dismiss after the switch, so any click closes the dialog once
		// its mark is written.
		switch (v.getId()) {
		case R.id.tvSkip:// 跳过
			FootprintUtils.setGuideMark(context, "guide_skip");
			dismiss();
			break;
		default:
			FootprintUtils.setGuideMark(context, "guide_user_pic_view");
			break;
		}
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.guide_user_pic_view_dialog);

		// The main area uses the id llRecordAddMain, which has no case in onClick, so its taps
		// reach the default branch.
		LinearLayout main = (LinearLayout) findViewById(R.id.llRecordAddMain);
		main.setOnClickListener(this);

		TextView tvSkip = (TextView) findViewById(R.id.tvSkip);
		tvSkip.setBackgroundResource(R.xml.guide_skip_bg);
		tvSkip.setText(StringResources.skipGuide);
		tvSkip.setOnClickListener(this);
	}

}
