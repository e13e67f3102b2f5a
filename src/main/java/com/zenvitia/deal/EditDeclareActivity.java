/*
 * Lets the user edit their personal declaration. The text is prefilled from AppConfig.userInfo's
 * remark, a label shows how many of 50 characters remain, and the clear button empties the box.
 * The right menu button shows a progress dialog and sends a SetDeclarationRequest with the text
 * under "declaration", cancelling any request still held; replies go to requestListener.
 * parseDeclareResult reads a reply's "rlt" code. onDeclareSuccess copies the text into the shared
 * user info and finishes, while onDeclareFailed only shows a toast.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.SetDeclarationRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我的"，用户名片修改了个人宣言后，再次点击个人宣言进入的修改页面
 * 
 */

public class EditDeclareActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener {
	
	//	日志标签
	private final String logTag = "yc-EditDeclareActivity：";
	//	HTTP请求对象
	public SetDeclarationRequest declareRequest;
	//	输入框
	EditText declareInput;
	/**
	 * Initial text, read from userInfo's remark in onCreate. It stays null when no user info is
	 * loaded.
	 */
	public String declaration;
	TextView textCount;
	// 清除按钮
	TextView clearButton;
	//	加载条
	private ProgressDialog progressDialog;
	// 顶部菜单
	private TopMenuView topMenu;
	// 编辑文字监听
	private TextWatcher textWatcher = new EditDeclareTextWatcher(this);
	//	HTTP请求回调方法
	BaseRequest.ResultListener requestListener = new EditDeclareResponseListener(this);

	/**
	 * 显示错误提示(-5)
	 */
	static void showServerErrorTip(EditDeclareActivity activity) {
		ToastController.showErrorTip(activity, -5);
	}

	/**
	 * 显示错误提示(-6)
	 */
	static void showNetworkErrorTip(EditDeclareActivity activity) {
		ToastController.showErrorTip(activity, -6);
	}

	/**
	 * 显示错误提示(-4)
	 */
	static void showRequestErrorTip(EditDeclareActivity activity) {
		ToastController.showErrorTip(activity, -4);
	}
	
	/**
	 * 创建
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.declare_edit_main);
		//	获取"我的"的个人宣言
		if(AppConfig.userInfo != null){
			this.declaration = AppConfig.userInfo.getRemark();
		}
		//	标题菜单对象
		this.topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (this.topMenu == null && ThreesAndFours.debugLog) {
			System.out.println(this.logTag + "菜单栏为空null");
		}
		this.topMenu.initView(this);
		// Mode 76 is passed to the view; onMenuClick does not check modeId.
		this.topMenu.showMode(76);
		this.topMenu.setMenuListener(this);
		
		this.declareInput = (EditText) findViewById(R.id.etDeclare);
		this.declareInput.setText(this.declaration);
		this.declareInput.addTextChangedListener(this.textWatcher);
		// Puts the cursor after the prefilled text.
		this.declareInput.setSelection(this.declareInput.length());
		
		//	用显示输入剩余字数
		this.textCount = (TextView) findViewById(R.id.tvDeclareTextNum);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.llMainContent);
		layout.setBackgroundResource(R.drawable.discuss_post_face_bg);
		// 清除按钮
		this.clearButton = (TextView)findViewById(R.id.tvClear);
		this.clearButton.setText(StringResources.clear);
		this.clearButton.setBackgroundResource(R.xml.declare_clear_selector);
		this.clearButton.setOnClickListener(this);
		//	更新剩余字数
		this.updateTextCount();
	}


	/**
	 * 更新剩余输入字数的提示
	 */
	final void updateTextCount() {
		// Counts against a fixed limit of 50. A 12-character declaration shows 38, and anything
		// longer than 50 shows a negative number.
		this.textCount.setText(String
				.valueOf(50L - this.declareInput.getText().toString().length()));
	}

	
	/**
	 * 标题栏的菜单点击事件
	 */
	public final void onMenuClick(int modeId, View v) {
		int id = v.getId();
		// The left button closes without saving.
		if (id == R.id.llLeftButton) {
			finish();
		} else if (id == R.id.llRightButton) {
			//	显示等待条
			boolean showing = false;
			// An existing dialog gets the key listener again. A new one is built only when none is
			// showing, so repeated taps reuse the visible dialog.
			if (this.progressDialog != null) {
				this.progressDialog.setOnKeyListener(this);
				showing = this.progressDialog.isShowing();
			}
			if (!showing) {
				this.progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
				this.progressDialog.setMessage("");
				this.progressDialog.setIndeterminate(false);
				this.progressDialog.setCancelable(false);
				this.progressDialog.setOnKeyListener(this);
				this.progressDialog.show();
			}
			//	提交请求
			RequestParams params = new RequestParams();
			params.put("declaration", this.declareInput.getText().toString());
			// A request still held from an earlier tap is cancelled and dropped, so only the
			// newest text is submitted.
			if (this.declareRequest != null) {
				this.declareRequest.cancel();
				this.declareRequest = null;
			}
			this.declareRequest = new SetDeclarationRequest(this,
					params, ApiUrls.setDeclarationUrl);
			// The reply is handled by requestListener, which is attached here before send().
			this.declareRequest.listener = this.requestListener;
			this.declareRequest.send();
		}
	}

	
	/**
	 * 解析向服务器设置个人宣言的返回包
	 * 
	 * @param response 请求返回的内容
	 * @return	是否请求成功
	 * @throws JSONException
	 */
	public static boolean parseDeclareResult(Object response)
			throws JSONException {
		// With no user info, the result is false without parsing. Success needs a non-null "rlt"
		// above zero: {"rlt":1} is true and {"rlt":0} is false. Non-JSON text throws
		// JSONException.
		if(AppConfig.userInfo == null){
			return false;
		}
		boolean ret = false;
		JSONObject json = new JSONObject(response.toString());
		if (!json.isNull("rlt") && json.getInt("rlt") > 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 设置个人宣言请求返回成功
	 */
	public final void onDeclareSuccess(){
		// Without user info nothing is stored, no toast appears and the screen stays open.
		if(AppConfig.userInfo == null){
			return;
		}
		//	更新"我的"用户名片的个人宣言
		AppConfig.userInfo.setRemark(this.declareInput.getText()
				.toString());
		ToastController.showToast(this, StringResources.declareSaveSuccess,
				2);
		this.finish();
	}
	
	/**
	 * 设置个人宣言的请求失败
	 */
	public final void onDeclareFailed() {
		// Leaves the screen open so the text can be sent again.
		ToastController.showToast(this, StringResources.declareSaveFailed,
				3);
	}

	
	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		// Only clearButton registers this activity as its click listener, so any click here
		// empties the input.
		this.declareInput.setText("");
	}

	
	/**
	 * 清除加载条特效
	 */
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	
	/**
	 * 加载条按键的监听
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Any key on the dialog, not only Back, dismisses it. Returning false leaves the event
		// unconsumed.
		this.dismissProgress();
		return false;
	}
	
	
}
