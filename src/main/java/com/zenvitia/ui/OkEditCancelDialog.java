/*
 * Shows a dialog with a title, a message and three buttons, cancel, edit and delete, built in
 * onCreate from the dialog_ok_edit_cancel layout. All three buttons share one click handler, which
 * passes the same resultCode and the clicked view to the listener, so the listener tells the
 * buttons apart by the view, for example by its id. A MessageNoticeBean and a list position can be
 * attached before showing, so the listener can read back which item the dialog was opened for.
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
import com.zenvitia.bean.MessageNoticeBean;
import com.zenvitia.constants.StringResources;

/**
 * ****************************************************************************
 * <p/>
 * Language: 	Java
 * Description: 定义 OkEditCancelDialog
 * <p/>
 * ****************************************************************************
 */
public final class OkEditCancelDialog extends Dialog implements View.OnClickListener {

	private String logTag = "ab-OkEditCancelDialog:";
	/**
	 * 弹出框标题
	 */
	public String title = StringResources.prompt;

	/**
	 * 弹出信息
	 */
	public String message;

	public Context context;

	private OkEditCancelClickListener listener;

	private MessageNoticeBean data;

	/**
	 * Stays 0 until setPosition is called, so a caller that never sets it reads row 0.
	 */
	private int position;

	private String text = "";

	/**
	 * buttonId is the dialog's resultCode at click time and is the same for all three buttons.
	 */
	public interface OkEditCancelClickListener {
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
	 * 创建一个 OkEditCancelDialog
	 *
	 * @param context
	 *            Context
	 * @param message
	 *            Messge
	 * @param title
	 *            Title
	 */
	public OkEditCancelDialog(Context context, String message, String title) {
        // The title given here replaces the default prompt title.
        super(context, R.style.mzh_Dialog);
        this.context = context;
        this.message = message;
        this.title = title;
    }

	/**
	 * 设置点击事件监听器
	 *
	 * @param listener
	 *            Listener
	 */
	public void setListener(OkEditCancelClickListener listener) {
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
		setContentView(R.layout.dialog_ok_edit_cancel);
		// The root container id here is llOkEditCancelViw, unlike OkDialog's llOkCancelViw.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llOkEditCancelViw);
		linearLayout.setBackgroundResource(R.xml.dialog_user_bg_shape);
		TextView titleText = (TextView) linearLayout.findViewById(R.id.tvTitle);
		titleText.setText(title);
		LinearLayout noticeLl = (LinearLayout) linearLayout.findViewById(R.id.llNotice);
		TextView messageText = (TextView) noticeLl.findViewById(R.id.ivNotice);
		messageText.setText(message);
		LinearLayout buttonLl = (LinearLayout) linearLayout.findViewById(R.id.llButtonView);
		TextView cancelButton = (TextView) buttonLl.findViewById(R.id.tvCancel);
		cancelButton.setBackgroundResource(R.xml.cancel_bg_selector);
		cancelButton.setText(StringResources.cancel);
		cancelButton.setTextColor(Color.parseColor("#000000"));
		cancelButton.setOnClickListener(this);
		TextView editButton = (TextView) buttonLl.findViewById(R.id.tvEdit);
		editButton.setBackgroundResource(R.xml.edit_bg_selector);
		editButton.setText(StringResources.edit);
		editButton.setTextColor(Color.parseColor("#FFFFFF"));
		editButton.setOnClickListener(this);
		TextView deleteButton = (TextView) buttonLl.findViewById(R.id.tvDelete);
		deleteButton.setBackgroundResource(R.xml.del_bg_selector);
		deleteButton.setText(StringResources.delete);
		deleteButton.setTextColor(Color.parseColor("#FFFFFF"));
		deleteButton.setOnClickListener(this);
	}

	/**
	 * 回调代码
	 */
	public int resultCode = -1;

	/**
	 * 默认确定按钮
	 */
	private static final int DEFAULT_CONFIRM_BUTTON_CODE = 0X0D;

	/**
	 * 默认确定button
	 */
	public void setDefaultCode() {
		// Changes resultCode from -1 to 0x0D (13), a different value from OkDialog's 0x1C (28);
		// call it before the click.
		this.resultCode = DEFAULT_CONFIRM_BUTTON_CODE;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// With no listener set, a click on any button does nothing and the dialog stays open.
			listener.onDialogClick(resultCode, v);
		}
	}

	/**
	 * @return the data
	 */
	public MessageNoticeBean getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(MessageNoticeBean data) {
		// The dialog itself never reads this value; it is kept only for getData.
		this.data = data;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

}
