/*
 * Shows one of several bundled QR code images, chosen by the integer "type" extra, and lets the
 * user share it to Sina or Tencent Weibo or save it to storage. The save button opens a dialog
 * whose items depend on the login state found in onCreate. For a weibo account with no code, the
 * item listener opens that service's binding activity; otherwise it sends an AddShareQRRequest to
 * the share URL. When the binding activity returns, onActivityResult uses the stored shareType to
 * re-check that account and send the request. shareRequest is cancelled before it is replaced and
 * in onDestroy.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.loopj.android.http.RequestParams;
import com.zenvitia.R;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.AddShareQRRequest;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;

public class QRCodeViewActivity extends Activity {
	
	// 提示标签
	private final String logTag = "srz-QRCodeView:";
	Context context;
	
	/**
	 * Both binding activities use request code 4, so onActivityResult relies on this field to know
	 * which account was being bound.
	 */
	private int shareType = 0; // 新浪微博为0， 腾讯微博为1
	private ImageView qrImageView;
	private TextView backButton, saveButton, descriptionView;
	
	/**
	 * Stays 0 when the intent has no extras. No case in onCreate matches 0, so no image is set,
	 * and saveQrCode falls back to qr_code_555.
	 */
	private int qrType = 0; // 二维码种类
	/**
	 * Set once in onCreate. It picks both the dialog item array and how ShareItemClickListener
	 * reads the clicked position.
	 */
	private boolean loggedIn = true; // 是否登录
	/**
	 * The order here (Sina, Tencent, save) must match cases 0, 1 and 2 in ShareItemClickListener.
	 */
	private String[] loggedInItems = { 
			StringResources.shareQrToWeibo,
			StringResources.shareQrToTencent,
			StringResources.saveQrCode
	};
	/**
	 * While logged out, the listener saves for whatever position is clicked, so this single item
	 * needs no matching switch.
	 */
	private String[] loggedOutItems = { 
			StringResources.saveQrCode
	};
	AlertDialog shareDialog = null;
	// 分享对话框子项的监听
	ShareItemClickListener shareItemListener = new ShareItemClickListener();
	
	// 请求完成回调
	BaseRequest.ResultListener shareCallback = new QRCodeResponseHandler(this);
	// 分享二维码的请求
	private AddShareQRRequest shareRequest;

	// 由请求回调调用，提示分享结果
	static void showShareToast(QRCodeViewActivity activity) {
		ToastController.showToast(activity.context, StringResources.shareQrResult, 2);
	}

	// 由请求回调调用，提示分享结果
	static void showShareToastAgain(QRCodeViewActivity activity) {
		ToastController.showToast(activity.context, StringResources.shareQrResult, 2);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 一开始载入界面时
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_view);

		// 找到控件并添加监听
		backButton = (TextView)findViewById(R.id.tvQRCodeBack);
		saveButton = (TextView)findViewById(R.id.tvSaveQRCode);
		qrImageView = (ImageView)findViewById(R.id.QRCode);
		descriptionView = (TextView)findViewById(R.id.TAF_README);
		ButtonClickListener buttonClickListener = new ButtonClickListener();
		backButton.setOnClickListener(buttonClickListener);
		saveButton.setOnClickListener(buttonClickListener);

		// 判断是否登录
		if(AppConfig.userInfo != null && AppConfig.userInfo.hasIdAndPasscode()){
			loggedIn = true;
		} else {
			loggedIn = false;
		}

		// Set before any click can happen; the listeners and the toasts in saveQrCode and
		// onActivityResult read this field.
		context = this;
		// 传入的二维码类型
		Bundle extrasBundle = getIntent().getExtras();
		if (extrasBundle != null) {
			qrType = extrasBundle.getInt("type");
		}

		// 二维码图片
		switch (qrType) {
		case 1:
			qrImageView.setImageResource(R.drawable.qr_code_wechat);
			descriptionView.setText("   扫一扫上面的二维码图案\r\n关注示例公司微信公众号");
			break;
		case 2:
			qrImageView.setImageResource(R.drawable.qr_code_sina);
			descriptionView.setText("   扫一扫上面的二维码图案\r\n关注示例公司新浪官方微博");
			break;
		case 3:
			qrImageView.setImageResource(R.drawable.qr_code_tencent);
			descriptionView.setText("   扫一扫上面的二维码图案\r\n关注示例公司腾讯官方微博");
			break;
		case 4:
			qrImageView.setImageResource(R.drawable.qr_code_555);
			break;
		case 5:
			qrImageView.setImageResource(R.drawable.qr_code_555fp);
			descriptionView.setText("   扫一扫上面的二维码图案\r\n      下载示例公司足迹版");
			break;
		default:
			break;
		}
	}

	// 监听者
	final class ButtonClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			// Only the back and save buttons get this listener, so every non-back click opens the
			// share dialog.
			if (v.getId() == R.id.tvQRCodeBack ) {
				finish();
			} else {
				showShareDialog();
			}
		}
	}

	// 分享对话框子项的监听
	final class ShareItemClickListener implements DialogInterface.OnClickListener{

		@Override
		public final void onClick(DialogInterface dialog, int position) {
			if(loggedIn){
				switch (position) {
				case 0:
					shareType = 0; // 新浪微博

					// 确定是否绑定
					if(AppConfig.userInfo == null || AppConfig.userInfo.getSinaCode() == null
							|| AppConfig.userInfo.getSinaCode().trim().length() == 0){
						// 新浪微博未绑定
						DebugUtil.printWithTag(logTag, "新浪微博未绑定");
						Intent intent = new Intent("com.zenvitia.RegisterSinaActivity");
						startActivityForResult(intent,4);
					} else {
						DebugUtil.printWithTag(logTag, "新浪微博已绑定");
						RequestParams requestParams = new RequestParams();
						// The server tells services apart by this parameter: "1" for Sina here,
						// "2" for Tencent below.
						requestParams.put("type", "1");

						// 与服务器通信，分享二维码
						if (shareRequest != null)
							shareRequest.cancel();
						shareRequest = new AddShareQRRequest(QRCodeViewActivity.this, requestParams, ApiUrls.shareQrUrl);
						shareRequest.listener = shareCallback;
						shareRequest.execute();
					}

					break;
				case 1:
					shareType = 1; // 腾讯微博

					// 确定是否绑定
					if (AppConfig.userInfo == null || AppConfig.userInfo.getQqCode() == null
							|| AppConfig.userInfo.getQqCode().trim().length() == 0) {
						// 腾讯微博未绑定
						DebugUtil.printWithTag(logTag, "腾讯微博未绑定");

						Intent intent2 = new Intent("com.zenvitia.RegisterQQActivity");
						startActivityForResult(intent2,4);

					} else {
						DebugUtil.printWithTag(logTag, "腾讯微博已绑定");
						// 请求参数
						RequestParams requestParams = new RequestParams();
						requestParams.put("type", "2");

						// 与服务器通信，分享二维码
						AddShareQRRequest request = new AddShareQRRequest(
								getApplicationContext(), requestParams,
								ApiUrls.shareQrUrl);
						request.listener = shareCallback;
						request.execute();
					}
					break;
				case 2:
					// A false result means the save path came back empty; the success toast is
					// shown inside saveQrCode itself.
					boolean res = saveQrCode();
					if (!res) {
						ToastController.showToast(context,
								StringResources.saveQrFailed, 4);
					}
					break;
				default:
					break;
				}
			}else {
				//未登录，只能保存到本地
				boolean res = saveQrCode();
				if (!res) {
					ToastController.showToast(context, StringResources.saveQrFailed,
							4);
				}
			}

		}

	}

	// 显示分享对话框
	public final void showShareDialog() {
		if (loggedIn) {
			// The two branches differ only in the item array and the listener class on the cancel
			// button.
			shareDialog = new AlertDialog.Builder(this)
			.setTitle("")
			.setItems(loggedInItems, shareItemListener)
			.setNegativeButton(StringResources.cancel,
					new QRCodeViewDismissListener(this))
			.create();
			shareDialog.show();
		} else {
			shareDialog = new AlertDialog.Builder(this).setTitle("")
						.setItems(loggedOutItems, shareItemListener)
						.setNegativeButton(StringResources.cancel,
							new QRCodeViewCancelListener(this))
						.create();
			shareDialog.show();
		}

	}

	// 保存二维码
	public final boolean saveQrCode() {
		boolean result = false;

		// 计算图片资源的种类
		int drawableId = R.drawable.qr_code_555;
		switch (qrType) {
		case 1: //微信
			drawableId = R.drawable.qr_code_wechat; break;
		case 2: //新浪微博
			drawableId = R.drawable.qr_code_sina; break;
		case 3: //腾讯微博
			drawableId = R.drawable.qr_code_tencent; break;
		case 5: //足迹版
			drawableId = R.drawable.qr_code_555fp; break;
		default:
			break;
		}

		// 图片保存
		InputStream qrStream = getResources().openRawResource(drawableId);
		BitmapDrawable drawable = new BitmapDrawable(qrStream);
		try {
			qrStream.close();
		} catch (IOException e) {
			// 关闭失败不影响保存
		}
		// An empty returned path means the save failed; otherwise the path is appended to the
		// success toast.
		String path = PhotoUtils.saveCardImage(drawable.getBitmap(), qrType);
		if (!path.equals("")) {
			result = true;
			ToastController.showToast(getApplicationContext(),
					StringResources.qrSavedTo + path, 2);
		}

		return result;
	}

	// 从绑定界面返回后，若已绑定则发起分享请求
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A shareType of 0 means Sina; any other value is treated as Tencent. resultCode is not
		// checked, so binding is confirmed only by reading AppConfig.userInfo again.
		if(shareType==0)//从新浪认证返回后,启动request请求
		{
			if (AppConfig.userInfo == null || AppConfig.userInfo.getSinaCode() == null
					|| AppConfig.userInfo.getSinaCode().trim()
					.length() == 0) {
				// Reached when the account is still unbound after the binding screen closes, for
				// example if the user backed out without binding.
				ToastController.showToast(context, "分享失败，请稍候重试", 2);
			} else {
				DebugUtil.printWithTag(logTag, "新浪微博已绑定");
				RequestParams requestParams = new RequestParams();
				requestParams.put("type", "1");

				// Same cancel-then-replace step as in the dialog listener, so shareRequest holds
				// only the newest request.
				if (shareRequest != null)
					shareRequest.cancel();
				shareRequest = new AddShareQRRequest(QRCodeViewActivity.this, requestParams, ApiUrls.shareQrUrl);
				shareRequest.listener = shareCallback;
				shareRequest.execute();
			}
		}
		else//腾讯微博认证返回后
		{
			if (AppConfig.userInfo == null || AppConfig.userInfo.getQqCode() == null
					|| AppConfig.userInfo.getQqCode().trim()
					.length() == 0) {
				ToastController.showToast(context, "分享失败，请稍候重试", 2);
			} else {
				DebugUtil.printWithTag(logTag, "腾讯微博已绑定");
				// 请求参数
				RequestParams requestParams = new RequestParams();
				requestParams.put("type", "2");

				if (shareRequest != null)
					shareRequest.cancel();
				shareRequest = new AddShareQRRequest(
						getApplicationContext(), requestParams,
						ApiUrls.shareQrUrl);
				shareRequest.listener = shareCallback;
				shareRequest.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels whatever request is still held, then drops the reference so it cannot be
		// cancelled twice.
		if (shareRequest != null) {
			shareRequest.cancel();
			shareRequest = null;
		}
	}
}
