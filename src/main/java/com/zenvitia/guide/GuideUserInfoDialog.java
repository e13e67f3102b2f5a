/*
 * Shows a title-less guide step with three tappable areas that hand control back to the caller
 * through OnConfirmListener, and a skip label that records the guide_skip mark and closes the
 * dialog. onCreate wires every clickable view to the same onClick, so all routing happens in one
 * switch. Tapping the content areas does not dismiss the dialog, so whatever the listener does
 * decides the next step.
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
 * 新手导航完善个人信息
 */
public final class GuideUserInfoDialog extends Dialog implements
		OnClickListener {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private String logTag = "jd-GuideUserInfoDialog:";
	private OnConfirmListener listener = null;
	public Context context = null;
	public String prefix = StringResources.prompt;
	public int position = -1;

	public GuideUserInfoDialog(Context context) {
		super(context, R.style.guide_Dialog);
		this.context = context;
	}

	/**
	 * The listener is read only at click time, so it can be set before or after show; leaving it
	 * null turns the three content areas into no-ops.
	 */
	public final void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	// 点击调用者
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.llGuideUserInfoMain_new: // 正文区域
			notifyListener();
			break;
		case R.id.llFace_new:
			notifyListener();
			break;
		case R.id.llXy_new: // 半透明
			notifyListener();
			break;
		case R.id.tvSkip_new:// 跳过
			FootprintUtils.setGuideMark(context, "guide_skip");
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.guide_user_info_dialog_new);

		LinearLayout main = (LinearLayout) findViewById(R.id.llGuideUserInfoMain_new);
		main.setOnClickListener(this);
		findViewById(R.id.llFace_new).setOnClickListener(this);
		View xy = findViewById(R.id.llXy_new);
		// Alpha 40 on the 0–255 scale leaves the background about 16% opaque; this relies on the
		// layout giving llXy_new a background, since getBackground would otherwise return null.
		xy.getBackground().setAlpha(40);
		xy.setOnClickListener(this);
		TextView tvSkip = (TextView) findViewById(R.id.tvSkip_new);
		tvSkip.setBackgroundResource(R.xml.guide_skip_bg);
		tvSkip.setText(StringResources.skipGuide);
		tvSkip.setOnClickListener(this);
	}

	/**
	 * Null-checked because setListener is optional.
	 */
	private void notifyListener() {
		if (listener != null) {
			listener.onConfirm();
		}
	}

}
