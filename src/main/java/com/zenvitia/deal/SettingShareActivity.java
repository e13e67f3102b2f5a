/*
 * Lets the user bind and unbind Sina and Tencent weibo accounts with two switches, and sends
 * pending shares once an account is bound. Each switch is checked when its account is unbound, and
 * each state string is "1" when bound and "0" when not. Results from the login screens (request
 * codes 5 for Sina, 6 for Tencent) update the state strings, persist them through saveSettings and
 * saveBright, and may offer to share. Unbinding runs confirmUnbind, then requestUnbind, then a
 * CancelBindRequest whose listener is built with this activity, as are the switch, dialog and
 * handler listeners. Queued footprint shares are read from the "footprint_share" preferences into
 * shareData and submitted to a single-thread executor.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SettingBean;
import com.zenvitia.thread.ShareSinaAndTencentThread;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.CancelBindRequest;
import com.zenvitia.request.DefaultRequest;
import com.zenvitia.request.ShareSinaAndTencentRequest;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick has only a default case, so the top menu, the switch listeners and the dialog listeners
 * are what drive the screen.
 */
public class SettingShareActivity extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, TopMenuView.MenuClickListener {
	private ProgressDialog progressDialog;
	private LinearLayout sinaLayout;
	/**
	 * The two bind dialogs offer to share after a successful login; confirmDialog is replaced each
	 * time showConfirmDialog runs.
	 */
	OkCancelDialog sinaBindDialog, tencentBindDialog, confirmDialog;
    public TopMenuView topMenu;

	String logTag = "yc-SettingShareActting:";
	/**
	 * A single worker runs the footprint share tasks one at a time, in the order they are
	 * submitted; onDestroy shuts it down.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);

	private CancelBindRequest unbindRequest;

    /**
     * requestUnbind sets this to 209 for Sina, 208 for Tencent, or 0 when confirmUnbind found
     * nothing to unbind.
     */
    int pendingRequestCode = 0;

    SwitchButton tencentSwitch;
	SwitchButton sinaSwitch;

    DefaultRequest defaultRequest;

	// 得到当前的设置状态
	String tencentState, sinaState;

	/**
	 * Set from the "isNeedReture" extra; when true the caller gets a result on back and after a
	 * successful Sina bind.
	 */
	boolean needResult = false;

	/**
	 * One listener instance serves the unbind request and both record share requests.
	 */
	BaseRequest.ResultListener requestListener = new ShareResponseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_share);

		tencentSwitch = (SwitchButton) findViewById(R.id.sbtnTencent);
		sinaSwitch = (SwitchButton) findViewById(R.id.sbtnSina);

		// These saved values are overwritten just below whenever userInfo is non-null, so they
		// only last when there is no user info.
		if (FootprintState.settingBean != null) {
			tencentState = FootprintState.settingBean.getTencentNotice();
			sinaState = FootprintState.settingBean.getSinaNotice();
		}
		if (AppConfig.userInfo != null) {
			String sinaBindState = AppConfig.userInfo.getSinaCode();
			String tencentBindState = AppConfig.userInfo.getQqCode();
			DebugUtil.printWithTag(logTag, "新浪绑定状态：" + sinaBindState);
			DebugUtil.printWithTag(logTag, "腾讯绑定状态：" + tencentBindState);

			// A non-empty bind code counts as bound. For example, a Sina code "abc" gives
			// sinaState "1" and an unchecked switch, while "" or null gives "0" and a checked
			// switch.
			if (sinaBindState != null && !sinaBindState.equals("")) {
				sinaState = "1";
				sinaSwitch.setChecked(false);
			} else {
				sinaState = "0";
				sinaSwitch.setChecked(true);
			}

			if (tencentBindState != null && !tencentBindState.equals("")) {
				tencentState = "1";
				tencentSwitch.setChecked(false);
				DebugUtil.printWithTag(logTag, "分享已绑定");
			} else {
				tencentState = "0";
				tencentSwitch.setChecked(true);
				DebugUtil.printWithTag(logTag, "分享未绑定");
			}
		}else{
			// Both switches show unbound here, but the state strings keep the settings bean's
			// values, or null if there is no bean.
			DebugUtil.printWithTag(logTag, "uibean为空");
			tencentSwitch.setChecked(true);
			sinaSwitch.setChecked(true);
		}

		sinaLayout = (LinearLayout) findViewById(R.id.llShareToSina);

		tencentSwitch.setOnCheckedChangeListener(new QqBindSwitchListener(this));
		sinaSwitch.setOnCheckedChangeListener(new SinaBindSwitchListener(this));


		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			System.out.println(logTag + "菜单栏为空null");
		}
		topMenu.initView(this);
		// Mode 56 is the mode onMenuClick matches for the left button.
		topMenu.showMode(56);
		topMenu.setMenuListener(this);
		topMenu.setCenterText("帐号绑定");

		((LinearLayout)findViewById(R.id.llShare)).setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.bg));

		LinearLayout shareList = (LinearLayout) findViewById(R.id.llShareList);

		LinearLayout tencentLayout = (LinearLayout) findViewById(R.id.llTencent);
		TextView tencentTitle = (TextView) tencentLayout
				.findViewById(R.id.tvTecnetTitle);
		tencentTitle.setText("腾讯微博");

		LinearLayout sinaRow = (LinearLayout) shareList.findViewById(R.id.llSina);
		TextView sinaTitle = (TextView) sinaRow
				.findViewById(R.id.tvSina);
		sinaTitle.setText("新浪微博");

		DebugUtil.print(logTag + "绑定也开始初始化isNeedReturn参数");
		// needResult stays false when the intent has no extras or lacks the "isNeedReture" key.
		Intent intent = getIntent();
		if (null != intent) {
			Bundle extras = intent.getExtras();
			if (null != extras) {
				if (extras.containsKey("isNeedReture")) {
					DebugUtil.print(logTag + "bundle中包含isNeedReturn");
					needResult = extras.getBoolean("isNeedReture");
				} else {
					DebugUtil.print(logTag + "bundle中不包含isNeedReturn");
				}
			} else {
				DebugUtil.print(logTag + "bundle中不包含isNeedReturn");
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public final void onMenuClick(int menuMode, View v) {
		switch (menuMode) {
		case 56:
			switch (v.getId()) {
			case R.id.llLeftButton:

				if (needResult) {

					// Only the Sina state decides the result: "1" gives RESULT_OK, and anything
					// else, including Tencent being bound, gives RESULT_CANCELED.
					if ("1".equals(sinaState)) {
						setResult(Activity.RESULT_OK);
					} else {
						setResult(Activity.RESULT_CANCELED);
					}
				}
				finish();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 6 is the return from the Tencent login; a non-empty QQ code afterwards means the
		// bind succeeded.
		if (6 == requestCode) {
			if (AppConfig.userInfo != null && !AppConfig.userInfo.getQqCode().equals("")) {
				DebugUtil.logError("腾讯成功了 isTecent"+ThreesAndFours.tencentShared);
				// Loaded before the check below so that queued footprint shares count toward
				// showing the prompt.
				loadShareData();
				// The prompt is skipped only when tencentShared is set and no footprint share is
				// waiting.
				if (!ThreesAndFours.tencentShared || (shareData != null && shareData.size() > 0)) {
					tencentBindDialog = new OkCancelDialog(this, StringResources.bindSuccessShareTip,
							StringResources.promptTitle);
					// Code 28 tags the dialog; ShareDialogListener gets this activity so it can
					// act on the user's choice.
					tencentBindDialog.setResultCode(28);
					tencentBindDialog.setListener(new ShareDialogListener(this));
					tencentBindDialog.show();
				}
				tencentState = "1";
				// Type 2 with value 1 is the Tencent pair that onCancelBindTencent resets to 0
				// (Sina uses type 1).
				AppConfig.userInfo.saveBright(this, 2, 1);
				saveSettings();
				tencentSwitch.setChecked(false);

				// Binding Tencent also switches Sina on when Sina already has a code and its
				// bright value is not 2.
				if (AppConfig.userInfo != null && !AppConfig.userInfo.getSinaCode().equals("") && AppConfig.userInfo.getSinaBright() != 2) {
					sinaState = "1";
					AppConfig.userInfo.saveBright(this, 1, 1);
					saveSettings();
					sinaSwitch.setChecked(false);
				}
			} else {
				// A cancelled or failed login leaves Tencent shown as unbound.
				tencentState = "0";
				tencentSwitch.setChecked(true);
			}
		} else if (5 == requestCode) {
			if (ThreesAndFours.debugLog) {
				Log.e(logTag, "新浪登录后返回");
			}
			// Code 5 is the return from the Sina login. It follows the Tencent path, but also
			// shows the Sina row, sets the save_setting_share_to_sina preference and may finish.
			if (AppConfig.userInfo != null && !AppConfig.userInfo.getSinaCode().equals("")) {
				loadShareData();
				DebugUtil.logError("新浪绑定成功 1");
				// The Sina prompt is gated on sinaShared, the same flag shareToSina checks.
				if (!ThreesAndFours.sinaShared || (shareData != null && shareData.size() > 0)) {
					DebugUtil.logError("新浪绑定成功 2");
					sinaBindDialog = new OkCancelDialog(this, StringResources.bindSuccessShareTip,
							StringResources.promptTitle);
					sinaBindDialog.setResultCode(28);
					// ShareSecondDialogListener is used for the Sina prompt, in contrast to
					// ShareDialogListener for Tencent.
					sinaBindDialog.setListener(new ShareSecondDialogListener(this));

					sinaBindDialog.show();
				}

				System.out.println(logTag + "新浪返回登录2"+AppConfig.userInfo.getSinaCode());
				sinaLayout.setVisibility(View.VISIBLE);

				sinaState = "1";
				AppConfig.userInfo.saveBright(this, 1, 1);
				saveSettings();
				sinaSwitch.setChecked(false);
				SharedPreferences prefs = this.getSharedPreferences(
						"save_setting", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// commit writes synchronously, so the flag is on disk before the code below can
				// finish the activity.
				editor.putInt("save_setting_share_to_sina", 1);
				editor.commit();

				// The mirror of the Sina check on the Tencent path: Tencent is switched on when it
				// has a code and its bright value is not 2.
				if (AppConfig.userInfo != null && !AppConfig.userInfo.getQqCode().equals("") && AppConfig.userInfo.getQqBright() != 2) {
					tencentState = "1";
					AppConfig.userInfo.saveBright(this, 2, 1);
					saveSettings();
					tencentSwitch.setChecked(false);
				}

				// With needResult the activity returns RESULT_OK and closes right after binding.
				if (needResult) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				sinaState = "0";
				sinaSwitch.setChecked(true);
			}
		}
	}

	/**
	 * The settings bean is created on first save and updated afterwards, so FootprintState.settingBean
	 * is non-null after any call.
	 */
	final void saveSettings() {
		if (FootprintState.settingBean != null) {
			// Both strings are written on each call, even when only one of them changed.
			FootprintState.settingBean.saveShareSettings(this, tencentState, sinaState);
		} else {
			FootprintState.settingBean = new SettingBean(this,tencentState, sinaState);
		}
	}

    /**
     * Type 1 is Sina and 2 is Tencent. The request goes out only when that account's state is "1"
     * and the user has a username. With no username, a confirm dialog is shown instead. Example:
     * type 2, tencentState "1", username "bob" gives code 208. When the state is not "1", the
     * request is still sent, with code 0.
     */
    public final void confirmUnbind(int type) {
        int requestCode;
        if (type == 1 && sinaState.equals("1")) {
            if (AppConfig.userInfo != null
                    && (AppConfig.userInfo.getUsername() == null || AppConfig.userInfo.getUsername().equals(""))) {
                showConfirmDialog(type);
                return;
            }
            requestCode = 209;
            sinaSwitch.setChecked(false);
        } else if (type == 2 && tencentState.equals("1")) {
            if (AppConfig.userInfo != null
                    && (AppConfig.userInfo.getUsername() == null || AppConfig.userInfo.getUsername().equals(""))) {
                showConfirmDialog(type);
                return;
            }
            requestCode = 208;
            tencentSwitch.setChecked(false);
        } else {
            requestCode = 0;
        }
        requestUnbind(requestCode, type);
    }

    void requestUnbind(int requestCode, int type) {
        // Kept so the account this unbind request targets can be told apart later.
        pendingRequestCode = requestCode;

        RequestParams params = new RequestParams();
        // "t" carries the account type, 1 or 2.
        params.put("t", String.valueOf(type));
        String message = StringResources.loadingTip;
        // A dialog that is already showing is reused rather than stacked. It cannot be cancelled,
        // but onKey closes it on any key.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(this);
            progressDialog.show();
        }
        // Any earlier unbind request is cancelled first, so at most one is held. The listener is
        // attached before execute so no reply is missed.
        if (unbindRequest != null) {
            unbindRequest.cancel();
            unbindRequest = null;
        }
        unbindRequest = new CancelBindRequest(this, params,
                ApiUrls.url);

        unbindRequest.listener = requestListener;
        unbindRequest.execute();
    }

	private void showConfirmDialog(int type) {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
        // Result code 56 tags this dialog, and ShareRetryDialogListener receives the type so it
        // can act on that account.
        confirmDialog = new OkCancelDialog(this, StringResources.unbindConfirmTip);
		confirmDialog.setResultCode(56);
		confirmDialog.setListener(new ShareRetryDialogListener(this,type));

		confirmDialog.show();
	}

	void onUnbindFailed() {
		// 4 is passed through to ToastController with the failure text.
		ToastController.showToast(this, StringResources.unbindFailedTip, 4);
		dismissProgress();
	}

	/**
	 * Marks Sina unbound: the code is cleared and saved, the settings are saved, bright type 1 is
	 * set to 0, and the switch is checked.
	 */
	void onCancelBindSina() {
		sinaState = "0";
		AppConfig.userInfo.setSinaCode("");
		AppConfig.userInfo.saveAll(this);
		dismissProgress();
		saveSettings();
		AppConfig.userInfo.saveBright(this, 1, 0);
		sinaSwitch.setChecked(true);
		SharedPreferences.Editor editor = getSharedPreferences("save_setting", MODE_PRIVATE).edit();
		// The same value 1 that a successful bind writes.
		editor.putInt("save_setting_share_to_sina", 1);
		editor.commit();
		if (ThreesAndFours.debugLog) {
			Log.e(logTag, "新浪取消成功，用户习惯是" + AppConfig.userInfo.getSinaBright());
		}
	}

	/**
	 * The Tencent counterpart of onCancelBindSina, without the preference write.
	 */
	void onCancelBindTencent() {
		DebugUtil.printWithTag(logTag, "调用onCacnleBindTencent");
		tencentState = "0";
		AppConfig.userInfo.setQqCode("");
		AppConfig.userInfo.saveAll(this);
		dismissProgress();
		saveSettings();
		AppConfig.userInfo.saveBright(this, 2, 0);
		tencentSwitch.setChecked(true);
	}

	void onNetworkError() {
		// -6 is handed to ToastController as the error tip code.
		ToastController.showErrorTip(this, -6);
		dismissProgress();
	}

	void onRequestFailed() {
		ToastController.showToast(this, StringResources.requestFailedTip, 4);
		dismissProgress();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(unbindRequest!=null){
            unbindRequest.cancel();
            unbindRequest = null;
        }
        if(defaultRequest!=null){
            defaultRequest.cancel();
            defaultRequest = null;
        }
        executor.shutdown();
    }

	String resultText = "";
	@SuppressWarnings("unused")
	public final boolean parseResult(Object result) throws JSONException {
		boolean isExpired = false;
		JSONObject json = null;
		json = new JSONObject(result.toString());

		if (!json.isNull("error")) {
			System.out.println(logTag + "json error");
			if (json.getInt("error") < 0) {
				isExpired = true;
			}
		} else {
			if (!json.isNull("rlt")) {
				resultText = json.getString("rlt");
			}
			return true;

		}
		return false;
	}

	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next requestUnbind builds a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Any key, including back, closes the progress dialog; returning false leaves the event
		// unconsumed.
		dismissProgress();
		return false;
	}
	@Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking, paired with onResume.
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    String shareErrorMessage="";
    /**
     * Returns -1 when "rlt" is absent or null. A value of -104 also sets shareErrorMessage.
     * Example: {"rlt":-104} returns -104 with the message set.
     */
    public final int parseResultCode(Object result) throws JSONException {
        int resultCode = -1;
        JSONObject json = new JSONObject(result.toString());
        if (!json.isNull("rlt")) {
            resultCode = json.getInt("rlt");

            if(resultCode==-104){
                shareErrorMessage="微博分享失败";
            }
        }
        return resultCode;
    }

	/** 分享到新浪 */
    private ShareSinaAndTencentRequest sinaShareRequest = null;
    /** 分享到腾讯 */
    private ShareSinaAndTencentRequest tencentShareRequest = null;

	/**
	 * Flag 1 is Sina and 2 is Tencent. A row is sent when datas[flag] is "1" and datas[3] equals
	 * the flag, and datas[0] is the footprint id. Example: the row {"17","1","0","1"} with flag 1
	 * submits towb=1, tid=17, mark 252. With flag 2 the same row is skipped, since datas[2] is
	 * "0". Nothing happens when shareData is null.
	 */
	private void shareFootPrint(int flag) {
        DebugUtil.logError("进入shareFootPrint方法");
		if(shareData!=null){
			for(int i=0;i<shareData.size();i++){
				String[] datas = shareData.get(i);
                DebugUtil.logError("datas[type]"+datas[flag]+"datas[3]"+datas[3]+"type "+flag);
				if(datas[flag].equals("1") && datas[3].equals(String.valueOf(flag))){
					HashMap<String,String> recodMap = new HashMap<String,String>();
                    recodMap.put("towb", String.valueOf(flag));
                    recodMap.put("tid",datas[0]);

                    int mark =0;
                    if(flag==1){
                        mark = 252;
                    }else{
                        mark = 253;
                    }
                    DebugUtil.logError("mark的值为："+mark+" datas[0]:"+datas[0]);
                    // Each matching row gets its own task, while shareTask keeps only the last one
                    // created. The handler receives the results.
                    shareTask = new ShareSinaAndTencentThread(this, handler, recodMap, mark,datas[0]);
                    executor.submit(shareTask);
				}
			}
		}
	}

    @SuppressWarnings("unchecked")
    final void loadShareData(){

        DebugUtil.logError("zhenliang----------getFootPrintShareData 1");
        SharedPreferences sp = getSharedPreferences("footprint_share",MODE_PRIVATE);
        String footPrintStr = sp.getString("footprint_share_list","");
        if(!footPrintStr.equals("")){
            DebugUtil.logError("zhenliang----------getFootPrintShareData 2 ");
            ObjectInputStream oin = FootprintUtils.openObjectStream(footPrintStr);
            try {
                shareData = (Vector<String[]>) oin.readObject();

                DebugUtil.logError("zhenliang----------getFootPrintShareData shareFildVet size"+shareData.size());

                DebugUtil.logError("以下是数据内容");
                for(int i=0;i<shareData.size();i++){
                    String[] datas = shareData.get(i);

                    DebugUtil.logError("datas[0] "+datas[0]);
                    DebugUtil.logError("datas[1] "+datas[1]);
                    DebugUtil.logError("datas[2] "+datas[2]);
                    DebugUtil.logError("datas[3] "+datas[3]);
                }

            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    ShareSinaAndTencentThread shareTask ;
    /**
     * The record share is sent only when sinaShared is false. Queued footprint shares are sent in
     * either case. The message code 250 marks the Sina share for the handler.
     */
    public final void shareToSina() {
        // 分享新浪
        if (!ThreesAndFours.sinaShared) {
            DebugUtil.logError("新浪绑定成功 3 -- 进入shareSina方法 随手记重新分享");
            RequestParams params = new RequestParams();
            params.put("towb", "1");
            params.put("recordid", String.valueOf(ThreesAndFours.recordId));
            // 先取消请求
            if (sinaShareRequest != null) {
                sinaShareRequest.cancel();
                sinaShareRequest = null;
            }
            // A pooled Message is reused when available, with a new one as a fallback. Its what
            // value 250 is also passed to the request.
            Message m = Message.obtain();
            if (m == null) {
                m = new Message();
            }
            m.what = 250;
            sinaShareRequest = new ShareSinaAndTencentRequest(this, params,
                    250, ApiUrls.url, m);
            sinaShareRequest.listener = requestListener;
            sinaShareRequest.execute();
        }
        shareFootPrint(1);
    }

    /**
     * The same flow as shareToSina, but gated on tencentShared and tagged 251 for Tencent.
     */
    public final void shareToTencent() {
        // 分享腾讯
        DebugUtil.logError("进入shareTecent方法");
        // Tencent uses towb "2" and tag 251.
        if (!ThreesAndFours.tencentShared) {
            RequestParams params = new RequestParams();
            params.put("towb", "2");
            params.put("recordid", String.valueOf(ThreesAndFours.recordId));
            // 先取消请求
            if (tencentShareRequest != null) {
                tencentShareRequest.cancel();
                tencentShareRequest = null;
            }
            Message m = Message.obtain();
            if (m == null) {
                m = new Message();
            }
            m.what = 251;
            tencentShareRequest = new ShareSinaAndTencentRequest(this, params,
                    251, ApiUrls.url, m);
            tencentShareRequest.listener = requestListener;
            tencentShareRequest.execute();
        }
        shareFootPrint(2);
    }

    /**
     * Writes shareData under the same key loadShareData reads, so removals last only once this
     * runs.
     */
    public final void saveShareData(){
        SharedPreferences sp = getSharedPreferences("footprint_share",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("footprint_share_list",FootprintUtils.serialize(shareData));
        editor.commit();
    }

    /**
     * 删除某一条分享列表
     *
     * @param footPrintId 足迹id
     * @param type    1-新浪，2-腾讯
     */
    public final void removeFootPrint(String footPrintId,int type){
        // A row matches when datas[0] is the id and datas[3] is the type. Only the in-memory list
        // changes.
        for(int i=0;i<shareData.size();i++){
            String[] datas = shareData.get(i);

            DebugUtil.logError("footPrintId是:"+footPrintId+" type "+type);
            if(datas[0].equals(footPrintId)&&datas[3].equals(String.valueOf(type))){
                DebugUtil.logError("删除了footPrintId为"+footPrintId);
                shareData.remove(i);
            }
        }
    }

    /** 是是否存在指定的分享数据
     *
     * @param type 1-新浪 2-腾讯
     */
    public final boolean hasShareData(int type){
        DebugUtil.logError("");
        // Uses the same row test as shareFootPrint. Example: type 1 with the row
        // {"17","1","0","1"} gives true.
        boolean isHas = false;
        for(int i=0;i<shareData.size();i++){
            String[] datas = shareData.get(i);
            if(datas[type].equals("1") && datas[3].equals(String.valueOf(type))){
                isHas = true;
            }
        }
        return isHas;
    }

    /** 足迹分享数据 */
    Vector<String[]> shareData = null;

	/**
	 * Passed to each ShareSinaAndTencentThread; ShareResultHandler holds this activity.
	 */
	public Handler handler = new ShareResultHandler(this);

}
