/*
 * Shows a dialog with a title, a message and a single confirm button, built in onCreate from the
 * dialog_ok layout. Callers construct it, optionally set a listener and call setDefaultCode, then
 * show it. A click on the button passes resultCode and the view to the listener. The dialog does
 * not dismiss itself, so closing it is left to the listener.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.StringResources;

/**
 * ****************************************************************************
 * <p/>
 * Language: 	Java
 * Description: 定义 OkDialog
 * <p/>
 * ****************************************************************************
 */
public final class OkDialog extends Dialog implements View.OnClickListener {

	private String logTag = "ab-OkCancelDialog:";
	/**
	 * 弹出框标题
	 */
	public String title = StringResources.prompt;

	/**
	 * 弹出信息
	 */
	public String message;

	public Context context;

	/**
	 * buttonId receives the dialog's resultCode at click time, not an id of the button.
	 */
	public interface OkClickListener {
		/**
		 * 点击事件
		 *
		 * @param buttonId
		 *            回调代码
		 * @param view
		 *            被点击的按钮
		 */
		void onDialogClick(int buttonId, View view);
	}

	/**
	 * 创建一个 对话框
	 *
	 * @param context
	 *            Context
	 * @param message
	 *            Messge
	 * @param title
	 *            Title
	 */
	public OkDialog(Context context, String message, String title) {
        // The title given here replaces the default prompt title.
        super(context, R.style.mzh_Dialog);
        this.context = context;
        this.message = message;
        this.title = title;
    }

	private OkClickListener listener;

	/**
	 * 设置点击事件监听器
	 *
	 * @param listener
	 *            Listener
	 */
	public void setListener(OkClickListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		// Each view is looked up inside its parent container, so the layout must nest llNotice and
		// llButtonView under llOkCancelViw.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llOkCancelViw);
		linearLayout.setBackgroundResource(R.xml.dialog_user_bg_shape);
		TextView titleText = (TextView) linearLayout.findViewById(R.id.tvTitle);
		titleText.setText(title);
		LinearLayout noticeLl = (LinearLayout) linearLayout.findViewById(R.id.llNotice);
		TextView messageText = (TextView) noticeLl.findViewById(R.id.ivNotice);
		messageText.setText(message);
		LinearLayout buttonLl = (LinearLayout) linearLayout.findViewById(R.id.llButtonView);
		TextView confirmButton = (TextView) buttonLl.findViewById(R.id.tvDefine);
		confirmButton.setBackgroundResource(R.xml.define_bg_selector);
		confirmButton.setText(StringResources.confirm);
		confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 回调代码
	 */
	public int resultCode = -1;

	/**
	 * 默认确定按钮
	 */
	private static final int DEFAULT_CONFIRM_BUTTON_CODE = 0X1C;

	/**
	 * 默认确定button
	 */
	public void setDefaultCode() {
		// Changes resultCode from its initial -1 to 0x1C (28); it takes effect only if called
		// before the click.
		this.resultCode = DEFAULT_CONFIRM_BUTTON_CODE;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// With no listener set, the click does nothing and the dialog stays open.
			listener.onDialogClick(resultCode, v);
		}
	}

	private String text = "";
}
