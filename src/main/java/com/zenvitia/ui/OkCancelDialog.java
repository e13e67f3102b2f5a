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
 * Description: 定义 OkCancelDialog
 * <p/>
 * ****************************************************************************
 */
public final class OkCancelDialog extends Dialog implements View.OnClickListener {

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

	private OkCancelClickListener listener;

	private MessageNoticeBean data;

	private int position;

	private String itemId = "";

	public interface OkCancelClickListener {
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
	 *
	 */
	public OkCancelDialog(Context context, String message) {
        // All three constructors use the same dialog style. The title stays StringResources.prompt
        // unless a constructor that takes a title replaces it.
        super(context, R.style.mzh_Dialog);
        this.context = context;
        this.message = message;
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
	public OkCancelDialog(Context context, String message, String title) {
        super(context, R.style.mzh_Dialog);
        this.context = context;
        this.message = message;
        this.title = title;
    }

	/**
	 * 创建一个 OkCancelDialog
	 *
	 * @param context
	 *            Context
	 * @param message
	 *            Messge
	 * @param title
	 *            Title
	 * @param type
	 *			  按钮文字类型 1、2、3 对应不同的按钮文字
	 */
	public OkCancelDialog(Context context, String message, String title, int type) {
        super(context, R.style.mzh_Dialog);
        this.context = context;
        this.message = message;
        this.title = title;
		// dialogType picks the button labels in onCreate. Any value other than 1, 2 or 3 keeps the
		// default cancel and confirm texts.
		this.dialogType = type;
    }

	/**
	 * 设置点击事件监听器
	 *
	 * @param listener
	 *            Listener
	 */
	public void setListener(OkCancelClickListener listener) {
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
		// The no-title feature must be requested before setContentView, because Android throws if
		// a window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok_cancel);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llOkCancelViw);
		linearLayout.setBackgroundResource(R.xml.dialog_user_bg_shape);
		TextView titleText = (TextView) linearLayout.findViewById(R.id.tvTitle);
		titleText.setText(title);
		LinearLayout noticeLl = (LinearLayout) linearLayout.findViewById(R.id.llNotice);
		TextView messageText = (TextView) noticeLl.findViewById(R.id.ivNotice);
		messageText.setText(message);
		LinearLayout buttonLl = (LinearLayout) linearLayout.findViewById(R.id.llButtonView);
		// The buttons are kept as fields so that setButtonTexts can relabel them. They stay null
		// until onCreate runs.
		cancelButton = (TextView) buttonLl.findViewById(R.id.tvCancel);
		cancelButton.setBackgroundResource(R.xml.cancel_bg_selector);
		cancelButton.setText(StringResources.cancel);
		cancelButton.setTextColor(Color.parseColor("#000000"));
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) buttonLl.findViewById(R.id.tvDefine);
		confirmButton.setBackgroundResource(R.xml.define_bg_selector);
		confirmButton.setText(StringResources.confirm);
		confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
		confirmButton.setOnClickListener(this);
		// This runs after the default labels are set, so it overrides them: type 1 gives no/yes,
		// type 2 gives resume/pause and type 3 gives resume/login.
		if (dialogType == 1) {
			setButtonTexts(StringResources.noLabel, StringResources.yesLabel);
		} else if (dialogType == 2) {
			setButtonTexts(StringResources.resume, StringResources.pause);
		} else if (dialogType == 3) {
			setButtonTexts(StringResources.resume, StringResources.login);
		}
	}

	/**
	 * 回调代码
	 */
	public int resultCode = -1;

	/**
	 * 按钮文字类型
	 */
	public int dialogType = 0;

	/**
	 * 设置点击方式代码
	 *
	 * @param resultCode
	 *            回调代码
	 */
	public void setResultCode(int resultCode) {
		// Both buttons report this same code, so the listener must tell them apart by the View it
		// receives.
		this.resultCode = resultCode;
	}

	/**
	 * 取消按钮
	 */
	TextView cancelButton;

	/**
	 * 确认按钮
	 */
	TextView confirmButton;

	/**
	 * 设置按钮
	 *
	 * @param cancelText
	 *            取消
	 * @param confirmText
	 *            确认
	 */
	private void setButtonTexts(String cancelText, String confirmText) {
		// The null checks let this run before onCreate without throwing. In that case the texts
		// are not applied.
		if (cancelButton != null) {
			cancelButton.setText(cancelText);
		}
		if (confirmButton != null) {
			confirmButton.setText(confirmText);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Without a listener a click does nothing, and the dialog is not dismissed here.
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

	/**
	 * @return the item id
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * @param itemId
	 *            the item id to set
	 */
	public void setItemId(String itemId) {
		// This only stores the value returned by getItemId. The dialog never displays it.
		this.itemId = itemId;
	}
}
