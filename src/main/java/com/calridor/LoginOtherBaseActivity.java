/*
 * Screen for a user arriving from a third-party sign-in who either links that identity to an
 * existing account by entering a username and password, or logs in directly with the third-party
 * identity alone. The intent's "type" extra selects the identity; 1 is labelled Sina Weibo and 2
 * QQ. Both paths read the ids, codes, nickname and face from the shared AppConfig.userInfo
 * profile, send one request each, and hand it the same loginCallback. parseLoginResponse writes
 * the returned credentials into that profile, onLoginSuccess persists it and closes with
 * RESULT_OK, and every cancel path closes with RESULT_CANCELED. One progress dialog spans each
 * request, and back on that dialog cancels what is in flight.
 */
package com.calridor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.calridor.request.BindOAuthRequest;
import com.calridor.request.LoginDirectRequest;
import com.calridor.ui.TopMenuView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtherBaseActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, TopMenuView.MenuClickListener {

	public TopMenuView topMenu;

	EditText userNameInput;
	EditText passwordInput;

	/**
	 * Picks the failure message in handleLoginFailure; while it is false, the default, the failure
	 * text is also sent to ErrorReporter.
	 */
	boolean useAltMessage;
	/**
	 * Captured from the inputs once the bind button passes validation, and saved into the profile
	 * by parseLoginResponse; a direct login leaves them null, or at the values of an earlier bind
	 * attempt.
	 */
	String userName;
	String password;
	
	private ProgressDialog progressDialog;
    /**
     * Kept so that a repeated click can cancel the previous bind request, and so that the dialog's
     * back key or exitWithResult can cancel the current one.
     */
    private BindOAuthRequest loginTask;
    
    /**
     * Same role for the direct-login request; only a new click or the dialog's back key cancels
     * it.
     */
    private LoginDirectRequest directLoginTask;

    private final String logTag = "xy-LoginOtherBaseActivity："; 

    //登陆类型
    public int loginType = 0 ;
	
	/**
	 * One listener serves both the bind and the direct-login requests, so both report to the same
	 * LoginOtherCallback instance bound to this activity.
	 */
	BaseRequest.ResultListener loginCallback = new LoginOtherCallback(this);

    // Called from the request callback: show error tip -5 and hide the progress dialog
    void onServerUnavailable() {
        ToastController.showErrorTip(this, -5);
        dismissProgress();
    }

    // Called from the request callback: show error tip -4 and hide the progress dialog
    void onRequestFailed() {
        ToastController.showErrorTip(this, -4);
        dismissProgress();
    }

    // Called from the request callback: show error tip -6 and hide the progress dialog
    void onNoNetwork() {
        ToastController.showErrorTip(this, -6);
        dismissProgress();
    }

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.loginOther);
        
        Bundle bundle = this.getIntent().getExtras();
        // A missing extra leaves the type at 0; with 0 the bind button sends nothing, and a direct
        // login goes out with an empty code and token.
        if (null != bundle && bundle.containsKey("type")) {
        	loginType = bundle.getInt("type");
        }
        
        //初始化button
        topMenu = (TopMenuView) this.findViewById(AppResources.Id.loginOtherTopMenu);
        if(topMenu==null){
            System.out.println("xy-LoginOtherBaseActivity："+5+":null");
        }
        
        topMenu.initView(this);
        // Mode 26 is the value onMenuClick checks before it handles the back and confirm buttons.
        topMenu.showMode(26);
        topMenu.setMenuListener(this);
        
        TextView directLoginBtn = (TextView) findViewById(AppResources.Id.directLoginButton);
        directLoginBtn.setText(UiStrings.directLoginLabel);
        directLoginBtn.setOnClickListener(this);
        
        userNameInput = (EditText) findViewById(AppResources.Id.loginUserNameInput);
        userNameInput.setHint(UiStrings.loginUserNameHint);
        passwordInput = (EditText) findViewById(AppResources.Id.loginPasswordInput);
        passwordInput.setHint(UiStrings.loginPasswordHint);
        TextView loginBtn = (TextView) findViewById(AppResources.Id.bindLoginButton);
        loginBtn.setTextColor(getResources().getColor(AppResources.Colors.loginButtonText));
        loginBtn.setOnClickListener(this);
        
        //登陆类型文字
        String loginTypeText = "第三方";
        // Any type other than 1 or 2 keeps the generic 第三方 label in the tip.
        if (loginType == 1) {
        	loginTypeText = "新浪微博";
		}
        if (loginType == 2) {
        	loginTypeText = "QQ";
		}
        
        TextView tipsText = (TextView) findViewById(AppResources.Id.loginTipsText);
        // AppConfig.userInfo must be set before this screen starts. onCreate and both buttons
        // dereference it.
        String tipsContent = String.format(UiStrings.thirdPartyTipFormat, AppConfig.userInfo.getNickname(), loginTypeText);
        // The formatted text goes through Html.fromHtml, so markup in the format string or in the
        // nickname is rendered rather than shown literally.
        tipsText.setText(Html.fromHtml(tipsContent));
        
        ImageView faceView = (ImageView) findViewById(AppResources.Id.loginFaceImage);
        NetImage faceImage = AppConfig.userInfo.getFaceInfo();
        DebugUtil.printWithTag(logTag, "显示图片:" + (faceImage != null ? faceImage.getPath() : null));
        // Without face info the image view keeps its layout default. With it, the default face is
        // shown first and the NetImage is stored as the view's tag; then either the cached
        // drawable replaces it at once, or an AsyncImageViewTask is started on the view.
        if (faceImage != null) {
            faceView.setImageResource(AppResources.DrawableIcons.defaultFace);
            faceView.setTag(faceImage);
            if (faceImage.getDrawable() != null) {
                faceView.setImageDrawable(faceImage.getDrawable());
            } else {
                AsyncImageViewTask imageTask = new AsyncImageViewTask();
                imageTask.execute(faceView);
            }
        }
    }

    

	/**
	 * Returns true only when the response has no non-null "error" and carries non-null passcode,
	 * id, name, sina and qq, with passcode, id and name non-empty; sina and qq may be empty. For
	 * example {"error":-3} gives false, while
	 * {"passcode":"p","id":"7","name":"n","sina":"","qq":""} gives true and stores those values
	 * with the current userName and password, creating AppConfig.userInfo if it is null. Text that
	 * is not a JSON object throws JSONException to the caller.
	 */
	public final boolean parseLoginResponse(Object response) throws JSONException {
        boolean result = false;
        JSONObject jObject = new JSONObject(response.toString());
        if (!jObject.isNull("error")) {
            int errorCode = jObject.getInt("error");
            if (errorCode < 0) {
            }
        } else if (!jObject.isNull("passcode") && !jObject.isNull("id") && !jObject.isNull("name") && !jObject.isNull("sina") && !jObject.isNull("qq")) {
            String passcode = jObject.getString("passcode");
            String userId = jObject.getString("id");
            String nickname = jObject.getString("name");
            String sina= jObject.getString("sina");
            String qq= jObject.getString("qq");
            

            if (passcode.length() <= 0 || userId.length() <= 0 || nickname.length() <= 0 ) {

            } else {
                if (AppConfig.userInfo == null) {
                    AppConfig.userInfo = new UserInfoBean(this,userName,password,userId,passcode,nickname,sina,qq);
                } else {
                  AppConfig.userInfo.saveUserInfo(this,userName,password,userId,passcode,nickname,sina,qq);
                }

                result = true;
            }

        }
        return result;
    }

    /**
     * Closes the progress dialog first on every call; the toast shown and whether the error is
     * reported depend on useAltMessage.
     */
    public final void handleLoginFailure(String errorMsg) {
        dismissProgress();
        //只报错，不重试

        if (useAltMessage) {
            ToastController.showToast(this, UiStrings.loginFailedAltText, 3);
        } else {
            ToastController.showToast(this, UiStrings.networkErrorText, 3);
            ErrorReporter reporter = new ErrorReporter();
            reporter.reportError(errorMsg);
        }
    }

    /**
     * Relies on parseLoginResponse having set AppConfig.userInfo. The profile is saved before
     * the login broadcast is sent.
     */
    public final void onLoginSuccess() {
        AppConfig.userInfo.saveAll(this); 
        dismissProgress();
        StringUtils.sendLoginBroadcast(this);
        // Marking the session as logged in keeps exitWithResult, here and on later cancels of this
        // screen, from blanking the profile's nickname and face.
        AppConfig.loggedIn = true;
        ToastController.showToast(this, UiStrings.loginSuccessText, 2);
        exitWithResult(true);
        
    }
    
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
        if (viewId == AppResources.Id.directLoginButton) {
        	DebugUtil.printWithTag(logTag, "直接登录 ");
        	// Type 1 sends the Sina id and code, type 2 sends the QQ ones, and any other type
        	// sends empty strings.
        	String code = "";
    		String token = "";
    		if (loginType == 1) {
    			code = AppConfig.userInfo.getSinaId();
    			token = AppConfig.userInfo.getSinaCode();
			}
    		if (loginType == 2) {
    			code = AppConfig.userInfo.getQqId();
    			token = AppConfig.userInfo.getQqCode();
			}
    		
            RequestParams params = new RequestParams();
            params.put("uname", AppConfig.userInfo.getNickname());
            params.put("sex", String.valueOf(AppConfig.userInfo.getVipLevel()));//sex
            params.put("type", String.valueOf(loginType));
            params.put("code", code);
            params.put("token", token);
            params.put("source", "1");
            
            NetImage avatarImage =AppConfig.userInfo.getFaceInfo();
            // The photo parameter is added only when the profile has face info, and it carries
            // that image's path.
            if(avatarImage != null){
            	DebugUtil.printWithTag(logTag, "头像地址：" + avatarImage.getPath());
            	
            	params.put("photo", avatarImage.getPath());
            }


            // The dialog goes up before the request so that its key listener can cancel the
            // request when back is pressed.
            showProgress(UiStrings.loadingText);

            // Cancelling the previous request first means a double tap leaves only the newest
            // direct login running.
            if (directLoginTask != null) {
            	directLoginTask.cancel();
            	directLoginTask = null;
            }
            directLoginTask = new LoginDirectRequest(
                    this, params, ApiConstants.serverQueueMode
            );
            directLoginTask.listener = loginCallback;
            directLoginTask.execute();

        } else if (viewId == AppResources.Id.loginInactiveView) {
            // no action for this view
        } else if (viewId == AppResources.Id.bindLoginButton) {
        	DebugUtil.printWithTag(logTag, "点击第三方登录 ");
        	// The dialog opens before validation and is closed again on each branch that sends no
        	// request: an empty username or password, or type 0.
        	showProgress(UiStrings.loadingText);
            userName = userNameInput.getEditableText().toString();
            password = passwordInput.getEditableText().toString();
            if (userName == null || userName.equals("") || password == null || password.equals("")) {
                dismissProgress();
                ToastController.showToast(this, UiStrings.userNamePasswordEmptyText, 4);
            } else {
            	DebugUtil.printWithTag(logTag, "用户名：" + userName + "密码:" + "******");
                if(loginType == 0){
                	dismissProgress();
                }else {
                	
                	String code = "";
            		String token = "";
            		if (loginType == 1) {
            			code = AppConfig.userInfo.getSinaId();
            			token = AppConfig.userInfo.getSinaCode();
        			}
            		if (loginType == 2) {
            			code = AppConfig.userInfo.getQqId();
            			token = AppConfig.userInfo.getQqCode();
        			}
            		
                    RequestParams params = new RequestParams();
                    params.put("name", userName);
                    params.put("pwd", password);
                    params.put("type", String.valueOf(loginType));
                    params.put("code", code);
                    params.put("token", token);


                    // As with direct login, an earlier bind request is cancelled so that only one
                    // is in flight.
                    if (loginTask != null) {
                    	loginTask.cancel();
                    	loginTask = null;
                    }
                    loginTask = new BindOAuthRequest(
                            this, params, ApiConstants.serverQueueMode
                    );
                    loginTask.listener = loginCallback;
                    loginTask.execute();                    
				}

            }
        }
	}
	
	@Override
	public final void onMenuClick(int mode, View v) {
        // Only events for mode 26 are handled; confirm just logs, and back closes the screen as
        // cancelled.
        if (mode == 26) {
            int viewId = v.getId();
            if (viewId == AppResources.Id.menuBackButton) {
            	DebugUtil.printWithTag(logTag, "点击返回。");
            	exitWithResult(false);
            } else if (viewId == AppResources.Id.menuConfirmButton) {
            	DebugUtil.printWithTag(logTag, "点击确定。");
            }
        }
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here and closes the screen as cancelled, which also
        // clears the profile's nickname and face unless a login succeeded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Back pressed while the progress dialog is up cancels the bind and direct-login requests and
	 * closes the dialog.
	 * Returning false leaves the event to the default dialog handling as well.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	cancelLoginTask();
            if (directLoginTask != null) {
            	directLoginTask.cancel();
            	directLoginTask = null;
            }
            dialog.dismiss();
        }
        return false;
    }

    /**
     * On cancel, the shared profile loses its nickname and face info unless loggedIn was
     * set by a successful login. This needs AppConfig.userInfo to be non-null.
     */
    private void exitWithResult(boolean success) {
    	cancelLoginTask();
        if (success) {
            setResult(RESULT_OK);
        } else {
        	if(!AppConfig.loggedIn){
        		AppConfig.userInfo.setNickname("");
                AppConfig.userInfo.setFaceInfo(null);
        	}
            setResult(RESULT_CANCELED);
        }
        finish();
    }
    
    private void cancelLoginTask() {
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }
    }
    private void showProgress(String message) {
        // A new dialog is built only when none is showing, so a second call while one is up keeps
        // the first message. The dialog is not cancelable, so back reaches it only through onKey.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, AppResources.Style.progressDialog);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(this);
            progressDialog.show();
        }
    }
    final void dismissProgress() {
        // Nulling the field makes repeated calls do nothing and lets the next showProgress build a
        // fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
}
