/*
 * Sign-up screen that collects a username, password, email and sex, checks them locally, asks the
 * server whether the username and email are free, and then posts the form. Type 0 (from the
 * intent's "type" extra) sends a plain registration; types 1 and 2 send one tied to a Sina or QQ
 * identity taken from AppConfig.userInfo. Every request reports to the one shared callback, and
 * submitForm consults the taken and checked lists and the checking flags on each attempt.
 * parseRegisterResponse puts the new id, passcode and nickname into AppConfig.userInfo,
 * onRegisterSuccess saves it and finishes with RESULT_OK, and fetchUserInfo can request the
 * profile for that id. Back, the top menu's back button and onDestroy all cancel outstanding
 * requests.
 */
package com.calridor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.calridor.request.CheckEmailRequest;
import com.calridor.request.CheckUserNameRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.request.RegisterBindRequest;
import com.calridor.request.RegisterRequest;
import com.calridor.ui.ClearPasswordView;
import com.calridor.ui.TopMenuView;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBaseActivity extends Activity implements DialogInterface.OnKeyListener,View.OnClickListener, TopMenuView.MenuClickListener {

	
	private ProgressDialog progressDialog;
    public TopMenuView topMenu;
    TextView errorText;
    
    ClearPasswordView userNameInput;
    ClearPasswordView passwordInput;
    ClearPasswordView emailInput;
    LinearLayout maleLayout;
    LinearLayout femaleLayout;
    ImageView maleIcon;
    ImageView femaleIcon;
    
    private RegisterRequest registerTask; 
    
    private RegisterBindRequest registerWithTypeTask;
    
    private final String logTag = "xy-RegisterBaseActivity：";
    
    /**
     * 0 sends a RegisterRequest. Any other value sends a RegisterBindRequest, with Sina
     * credentials for 1, QQ credentials for 2, and an empty code and token otherwise.
     */
    public int registerType = 0 ;
    
    /**
     * 1 means male and 0 female, as set by the two sex buttons; both register requests send it as
     * a string.
     */
    int sex = 1;
    /**
     * Names known to be taken or known to be free; this class only reads these lists, and
     * submitForm starts a server check for a name that is in neither.
     */
    Vector<String> takenUserNames = new Vector<String>();
    Vector<String> checkedUserNames = new Vector<String>();
    /**
     * Set when submitForm starts a username check; while this flag or emailChecking is set,
     * submitForm stops before the username step. onRequestFailed and onNoNetwork clear both flags.
     */
    boolean userNameChecking = false;
    /**
     * The name whose check was started last.
     */
    String checkingUserName = "";
    Vector<String> takenEmails = new Vector<String>();
    Vector<String> checkedEmails = new Vector<String>();
    boolean emailChecking = false;
    /**
     * The address whose check was started last.
     */
    String checkingEmail = "";
    /**
     * Field of the last error shown: 1 for username, 2 for email, 3 for password.
     */
    int errorCode = 0;
    /**
     * Set when a registration request is sent, and cleared by endRegistering.
     */
    boolean registering = false;
    
    private CheckUserNameRequest userNameCheckTask = null;
    private CheckEmailRequest emailCheckTask = null;
	
    /**
     * One listener for all five request kinds, so the same RegisterResponseCallback instance
     * receives register, bind, check and profile results.
     */
    BaseRequest.ResultListener callback = new RegisterResponseCallback(this);
    private GetUserInfoRequest userInfoTask = null;

    // Called from the request callback: show the failure message and hide the progress dialog
    void onServerUnavailable() {
        ToastController.showToast(this, UiStrings.requestFailedText, 4);
        dismissProgress();
    }

    // Called from the request callback: clear pending checks, show the failure message and hide the progress dialog
    void onRequestFailed() {
        userNameChecking = false;
        emailChecking = false;
        ToastController.showToast(this, UiStrings.requestFailedText, 4);
        dismissProgress();
    }

    // Called from the request callback: clear pending checks, show error tip -6 and hide the progress dialog
    void onNoNetwork() {
        userNameChecking = false;
        emailChecking = false;
        ToastController.showErrorTip(this, -6);
        dismissProgress();
    }

    // Called from the request callback when the registration in progress is over: before the form is resubmitted, or after it failed
    void endRegistering() {
        registering = false;
    }
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.register);
        
        Bundle bundle = this.getIntent().getExtras();
        // A missing extra leaves registerType at 0, which means a plain registration.
        if (null != bundle && bundle.containsKey("type")) {
        	registerType = bundle.getInt("type");
        }
        
        //初始化button
        topMenu = (TopMenuView) this.findViewById(AppResources.Id.registerTopMenu);
        if(topMenu==null){
            System.out.println("xy-RegisterBaseActivity："+5+":null");
        }
        
        topMenu.initView(this);
        // Mode 4 is the value onMenuClick checks; its confirm button submits the form.
        topMenu.showMode(4);
        topMenu.setMenuListener(this);
        
        errorText = (TextView) findViewById(AppResources.Id.registerErrorText);
        errorText.setTextColor(Color.parseColor("#5f2403"));
        
        LinearLayout inputPart = (LinearLayout) this.findViewById(AppResources.Id.registerInputPart);
        inputPart.setBackgroundColor(Color.parseColor("#f2f2f2"));
        userNameInput = (ClearPasswordView) inputPart.findViewById(AppResources.Id.registerUserNameInput);
        userNameInput.init(this);
        userNameInput.setupMode(4, AppResources.DrawableIcons.userNameIcon, UiStrings.registerUserNameHint);
        // Each input gets its own focus listener bound to this activity; only the username input
        // has enableSanitize called.
        userNameInput.setFocusListener(new UsernameFocusListener(this));
        userNameInput.enableSanitize();
        passwordInput = (ClearPasswordView) inputPart.findViewById(AppResources.Id.registerPasswordInput);
        passwordInput.init(this);
        passwordInput.setupMode(3, AppResources.DrawableIcons.passwordIcon, UiStrings.registerPasswordHint);
        passwordInput.setFocusListener(new PasswordFocusListener(this));
        emailInput = (ClearPasswordView) inputPart.findViewById(AppResources.Id.registerEmailInput);
        emailInput.init(this);
        emailInput.setupMode(4, AppResources.DrawableIcons.emailIcon, UiStrings.registerEmailHint);
        emailInput.setFocusListener(new EmailFocusListener(this));

        
        maleLayout = (LinearLayout) inputPart.findViewById(AppResources.Id.maleLayout);
        maleIcon = (ImageView) inputPart.findViewById(AppResources.Id.maleIcon);
        femaleLayout = (LinearLayout) inputPart.findViewById(AppResources.Id.femaleLayout);
        femaleIcon = (ImageView) inputPart.findViewById(AppResources.Id.femaleIcon);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        // sex is reset to 1 without touching the icons, so the user first sees the layout's
        // initial icons.
        sex = 1;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels all five requests and closes the dialog before the activity goes away.
		cancelRequests();
		dismissProgress();
	}

	//提交表单
	public final void submitForm(){
        // Validation runs in a fixed order. First the password (empty, then 6 to 20 characters),
        // then pending checks, then the username (empty, weighted length 4 to 30, known taken),
        // then the email (empty, format, known taken). The first failing rule shows its message
        // with the field code and returns; for example, a 5-character password shows the length
        // message with code 3 even while a check is pending.
        String userName = userNameInput.getText();
        String email = emailInput.getText();
        String password = passwordInput.getText();
        
        if(password == null || password.equals("")) {
            showError(UiStrings.passwordEmptyText, 3);
            return;
        }
        if (password.length()<6 || password.length()>20) {
        	showError(UiStrings.passwordLengthText, 3);
            return;
        }
        // Pending availability checks block a new submit, but only after the password rules have
        // passed.
        if(userNameChecking || emailChecking) {
        	DebugUtil.printWithTag(logTag, "userNameCheck:" + userNameChecking + "--emailCheck:" + emailChecking);
            ToastController.showToast(this, "正在验证账号及邮箱，请稍等", 3);
            return;
        }
        
        DebugUtil.printWithTag(logTag, "yc--user name" + StringUtils.countWeightedLength(userName));
        if (userName == null || userName.equals("")) {
            showError(UiStrings.userNameEmptyText, 1);
            return;
        }

        // The weighted length is measured on the raw name; a name weighing 3 or 31 shows the
        // length message with code 1.
        if (StringUtils.countWeightedLength(userName) < 4 || StringUtils.countWeightedLength(userName) > 30) {
        	showError(UiStrings.userNameLengthText, 1);
            return;
        }
        if (takenUserNames.contains(userName)) {
        	showError(UiStrings.userNameTakenText, 1);
            return;
        } else if (!checkedUserNames.contains(userName)) {
        	userNameChecking = true;
            checkingUserName = userName;
            checkUserName(userName);
        }
        if (email == null || email.equals("")) {
       	 	// An empty email shows the email input's hint text as the error.
       	 	showError(UiStrings.registerEmailHint, 2);
            return;
        }
        
        if (!StringUtils.isEmail(email)) {
       	 	showError(UiStrings.emailInvalidText, 2);
            return;
        } else if (takenEmails.contains(email)) {
        	showError(UiStrings.emailTakenText, 2);
            return;
        } else if (!checkedEmails.contains(email)) {
        	emailChecking = true;
            checkingEmail = email;
            checkEmail(email);
        }
        
        // Type 0 sends the plain form; any other type adds the type, code and token parameters.
        if (registerType==0) {
            RequestParams params = new RequestParams();
            params.put("email", email);
            params.put("name", userName);
            params.put("pwd", password);
            params.put("sex", String.valueOf(sex));

            showProgress(UiStrings.registeringText);
            // registering is raised together with the dialog, before the request is built.
            registering = true;

            // An earlier plain registration is cancelled so that only the newest one runs.
            if (registerTask != null) {
            	registerTask.cancel();
            	registerTask = null;
            }
            registerTask = new RegisterRequest(
                    this, params, ApiConstants.serverQueueMode
            );
            registerTask.listener = callback;
            registerTask.execute();
		}else{
        	// Type 1 uses the Sina id and code and type 2 the QQ ones; any other type keeps empty
        	// strings.
        	String code = "";
    		String token = "";
    		if (registerType == 1) {
    			code = AppConfig.userInfo.getSinaId();
    			token = AppConfig.userInfo.getSinaCode();
			}
    		if (registerType == 2) {
    			code = AppConfig.userInfo.getQqId();
    			token = AppConfig.userInfo.getQqCode();
			}
    		
            RequestParams params = new RequestParams();
            params.put("email", email);
            params.put("name", userName);
            params.put("pwd", password);
            params.put("sex", String.valueOf(sex));
            params.put("type", String.valueOf(registerType));
            params.put("code", code);
            params.put("token", token);


            showProgress(UiStrings.registeringText);
            registering = true;

            // An earlier bind registration is cancelled so that only the newest one runs.
            if (registerWithTypeTask != null) {
            	registerWithTypeTask.cancel();
            	registerWithTypeTask = null;
            }
            registerWithTypeTask = new RegisterBindRequest(
                    this, params, ApiConstants.serverQueueMode
            );
            registerWithTypeTask.listener = callback;
            registerWithTypeTask.execute();
        }
        
        
	}
	
	/**
	 * Uses the application context rather than the activity, and cancels any earlier username
	 * check so only the latest is in flight.
	 */
	public final void checkUserName(String userName) {
        RequestParams params = new RequestParams();
        params.put("uname", userName);

        if (userNameCheckTask != null) {
        	userNameCheckTask.cancel();
        	userNameCheckTask = null;
        }
        userNameCheckTask = new CheckUserNameRequest(
                this.getApplicationContext(), params, ApiConstants.serverQueueMode
        );
        userNameCheckTask.listener = callback;
        userNameCheckTask.execute();
	}
	
	/**
	 * Same pattern as checkUserName, applied to the email address.
	 */
	public final void checkEmail(String email) {
        RequestParams params = new RequestParams();
        params.put("email", email);

        if (emailCheckTask != null) {
        	emailCheckTask.cancel();
        	emailCheckTask = null;
        }
        emailCheckTask = new CheckEmailRequest(
                this.getApplicationContext(), params, ApiConstants.serverQueueMode
        );
        emailCheckTask.listener = callback;
        emailCheckTask.execute();
	}
	
    /**
     * Records which field failed in errorCode and makes the error line visible; each call replaces
     * the text.
     */
    public final void showError(String error, int mode) {
        errorCode = mode;
        errorText.setText(error);
        if (errorText.getVisibility() != View.VISIBLE) {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    public final void hideError() {
        if (errorText.getVisibility() != View.GONE) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Static, and unlike its login counterpart it requires only passcode, id and name. Returns
     * false when a non-null "error" is present or any of the three is missing or empty. For
     * example {"passcode":"p","id":"12","name":"n"} returns true and writes those three values
     * into AppConfig.userInfo, creating an empty UserInfoBean first if needed. Nothing is saved
     * here, and text that is not JSON throws JSONException.
     */
    public static boolean parseRegisterResponse(Object response) throws JSONException {
        boolean result = false;
        JSONObject jObject = new JSONObject(response.toString());
        if (!jObject.isNull("error")) {
            int errorCode = jObject.getInt("error");
            if (errorCode < 0) {
            }
        } else if (!jObject.isNull("passcode") && !jObject.isNull("id") && !jObject.isNull("name")  ) {
            String passcode = jObject.getString("passcode");
            String userId = jObject.getString("id");
            String nickname = jObject.getString("name");

            if (passcode.length() <= 0 || userId.length() <= 0 || nickname.length() <= 0) {

            } else {
               if (AppConfig.userInfo == null) {
                    AppConfig.userInfo = new UserInfoBean();
                }
                
                AppConfig.userInfo.setUserId(userId);

                AppConfig.userInfo.setPasscode(passcode);
               
                AppConfig.userInfo.setNickname(nickname);
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Closes the dialog, shows the network error toast, and sends errorMsg to ErrorReporter on
     * every call.
     */
    public final void handleRegisterFailure(String errorMsg) {
        dismissProgress();
        ToastController.showToast(this, UiStrings.networkErrorText, 3);
        ErrorReporter reporter = new ErrorReporter();
        reporter.reportError(errorMsg);
    }

    /**
     * Relies on parseRegisterResponse having set AppConfig.userInfo.
     */
    public final void onRegisterSuccess() {
        AppConfig.userInfo.saveAll(this);
        dismissProgress();
        // Unlike the login screen, this path does not set AppConfig.loggedIn.
        StringUtils.sendLoginBroadcast(this);
        ToastController.showToast(this, UiStrings.registerSuccessText, 2);
        exitWithResult(true);
    }


    public final void fetchUserInfo() {
        // Requests the profile only when a user exists with a non-empty id other than "0" and a
        // non-empty passcode; otherwise it does nothing. The id goes out as the "u" parameter, and
        // any earlier profile request is cancelled.
        if (AppConfig.userInfo != null && AppConfig.userInfo.getUserIdOrDefault().length() > 0 && !AppConfig.userInfo.getUserIdOrDefault().equals("0") && AppConfig.userInfo.getPasscode().length() > 0) {
        	DebugUtil.printWithTag(logTag, "开始获取用户信息");
            RequestParams params = new RequestParams();
            params.put("u", AppConfig.userInfo.getUserIdOrDefault());

            if (userInfoTask != null) {
            	userInfoTask.cancel();
            	userInfoTask = null;
            }
            userInfoTask = new GetUserInfoRequest(
                    this, params, ApiConstants.serverQueueMode
            );
            userInfoTask.listener = callback;
            userInfoTask.execute();
        }
    }
    
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == AppResources.Id.maleLayout) {
            // Icons change only when the selection actually changes, so tapping the sex already
            // selected does nothing.
            if (sex != 1) {
                maleIcon.setBackgroundResource(AppResources.DrawableIcons.maleSelected);
                femaleIcon.setBackgroundResource(AppResources.DrawableIcons.femaleUnselected);
                sex = 1;
            }
        } else if (viewId == AppResources.Id.femaleLayout) {
            if (sex != 0) {
                maleIcon.setBackgroundResource(AppResources.DrawableIcons.maleUnselected);
                femaleIcon.setBackgroundResource(AppResources.DrawableIcons.femaleSelected);
                sex = 0;
            }
        }
	}
	
	@Override
	public final void onMenuClick(int mode, View v) {
        // Only mode 4 events are handled; back exits as cancelled and confirm runs submitForm.
        if (mode == 4) {
            int viewId = v.getId();
            if (viewId == AppResources.Id.menuBackButton) {
            	 DebugUtil.printWithTag(logTag, "点击返回。");
            	 exitWithResult(false);
            } else if (viewId == AppResources.Id.menuConfirmButton) {
            	DebugUtil.printWithTag(logTag, "点击确定。");
            	submitForm();
            }
        }
    }
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key is consumed and closes the screen as cancelled; AppConfig.userInfo is
	        // left untouched.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	exitWithResult(false);
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
	 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Back on the progress dialog cancels every outstanding request, availability checks
	        // included, and closes the dialog; returning false lets the default handling run too.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	cancelRequests();
	            dialog.dismiss();
	        }
	        return false;
	    }
	 
	 private void exitWithResult(boolean success) {
		 // Requests are cancelled before the result is set and the activity finishes.
		 cancelRequests();
	        if (success) {
	            setResult(RESULT_OK);
	        } else {
	            setResult(RESULT_CANCELED);
	        }
	        finish();
	    }
	 
	 private void cancelRequests() {
	       // Cancels and clears each of the five request fields that is set, so a second call
	       // finds nothing left to cancel.
	       if (registerWithTypeTask != null) {
		        registerWithTypeTask.cancel();
		        registerWithTypeTask = null;
		    }
	        if (registerTask != null) {
	            registerTask.cancel();
	            registerTask = null;
	        }
	        if (userInfoTask != null) {
	            userInfoTask.cancel();
	            userInfoTask = null;
	        }
	        if (emailCheckTask != null) {
	            emailCheckTask.cancel();
	            emailCheckTask = null;
	        }
	        if (userNameCheckTask != null) {
	            userNameCheckTask.cancel();
	            userNameCheckTask = null;
	        }
	    }
	 
	 private void showProgress(String message) {
	        // A new dialog is built only when none is showing; it is not cancelable, so back
	        // reaches it only through onKey.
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
	        // Nulling the field makes repeated calls do nothing and lets the next showProgress
	        // build a fresh dialog.
	        if (progressDialog != null) {
	            progressDialog.dismiss();
	            progressDialog = null;
	        }
	    }
	
	
}
