/*
 * Collects a name and one of four visibility options, then asks the server to create a journey, or
 * a footprint collection when the "type" extra is 2. onClick moves the highlight from the
 * previously selected option to the tapped one. The done button in onMenuClick validates the name,
 * shows a progress dialog and starts a DelJourneyListThread that reports to the JourneyAddHandler.
 * parseResult turns the server's JSON reply into mark, errorMessage and a success flag, and
 * dismissProgressDialog closes the dialog from outside the instance. The back button returns
 * result code 311.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.thread.DelJourneyListThread;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.EditTextLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主人添加路程界面
 * 
 * 
 */
public class JourneyAddActivity extends Activity implements View.OnClickListener, TopMenuView.MenuClickListener {

	private final String TAG = "yzl-JourneyAddActivity：";

	private EditTextLinearLayout nameLayout = null;

	private LinearLayout publicLayout = null;
	private TextView publicText = null;
	private LinearLayout fansLayout = null;
	private TextView fansText = null;
	private LinearLayout huFansLayout = null;
	private TextView huFansText = null;
	private LinearLayout myselfLayout = null;
	private TextView myselfText = null;

	/**
	 * Starts at the public option, so a form left untouched sends per=1.
	 */
	int selectedAuthorityId = R.id.llAuthorityPublic;
	/**
	 * Stays 0 unless the "type" extra sets it; 2 changes the labels, empties the default name and
	 * adds the ctype parameter.
	 */
	int journeyType = 0;

	public Handler handler = new JourneyAddHandler(this);

	public TopMenuView topMenu;

	/**
	 * Stays "0" until parseResult sees a positive mark.
	 */
	String mark = "0";

	/**
	 * 当前路程名称
	 */
	String journeyName;

	// 发送请求进度条
	ProgressDialog progressDialog;
	// 错误信息
	String errorMessage;

	/**
	 * 关闭进度条
	 */
	static void dismissProgressDialog(JourneyAddActivity activity) {
		// After the first call progressDialog is null, so later calls do nothing.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载xml
		setContentView(R.layout.main_journey_add);

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey("type")) {
				journeyType = bundle.getInt("type");
			}
		}

		nameLayout = (EditTextLinearLayout) findViewById(R.id.etllJourneyName);
		nameLayout.setText("我的旅程");

		// Type 2 clears the default name, so the user must enter one before done gets past the
		// empty check.
		if (journeyType == 2) {
			TextView textView = (TextView) findViewById(R.id.textView1);
			textView.setText("足迹集合名称");
			nameLayout.setText("");
		}

		publicLayout = (LinearLayout) findViewById(R.id.llAuthorityPublic);
		publicLayout.setOnClickListener(this);
		publicText = (TextView) findViewById(R.id.tvAuthorityPublic);
		publicText.setText(StringResources.publicOption);
		fansLayout = (LinearLayout) findViewById(R.id.llAuthorityFans);
		fansLayout.setOnClickListener(this);
		fansText = (TextView) findViewById(R.id.tvAuthorityFans);
		fansText.setText(StringResources.fansOption);
		huFansLayout = (LinearLayout) findViewById(R.id.llAuthorityHuFans);
		huFansLayout.setOnClickListener(this);
		huFansText = (TextView) findViewById(R.id.tvAuthorityHuFans);
		huFansText.setText(StringResources.mutualFans);
		myselfLayout = (LinearLayout) findViewById(R.id.llAuthorityMyself);
		myselfLayout.setOnClickListener(this);
		myselfText = (TextView) findViewById(R.id.tvAuthorityMyself);
		myselfText.setText(StringResources.selfOnly);
		topMenu = (TopMenuView) findViewById(R.id.tmvJourneyAddMenu);
		if (topMenu == null) {
			System.out.println(TAG + "添加路程TopMenu为空");
		}

		// onMenuClick acts only on modeFlag 311, the mode chosen here.
		topMenu.initView(this);
		topMenu.showMode(311);
		topMenu.setMenuListener(this);

		if (journeyType == 2) {
			topMenu.setCenterText(StringResources.footprintCollection);
		}
	}

	@Override
	public void onClick(View v) {
		int currentId = v.getId();
		// Tapping the option already selected changes nothing; otherwise the old option gets the
		// grey style (1) before the new one gets the selected style (0).
		if (currentId != selectedAuthorityId) {
			if (ThreesAndFours.debugLog) {
				System.out.println(TAG + "权限被选中");
			}
			setAuthorityHighlight(selectedAuthorityId, 1);
			selectedAuthorityId = currentId;
			setAuthorityHighlight(currentId, 0);
		}
	}

	@Override
	public final void onMenuClick(int modeFlag, View view) {
		switch (modeFlag) {
		case 311:
			if (ThreesAndFours.debugLog) {
				System.out.println(TAG + "进入onTopMenuClick方法");
			}
			// 切换按键
			switch (view.getId()) {
			case R.id.llLeftButton:
				if (ThreesAndFours.debugLog) {
					System.out.println(TAG + "进入llLeftBack方法");
				}
				Intent intent = getIntent();
				intent.putExtra("key", "返回了");
				// The result code is 311, not RESULT_OK or RESULT_CANCELED, and the intent
				// returned is the one that started this activity with "key" added.
				setResult(311, intent);
				finish();
				break;
			case R.id.llRightButton:// 完成
				nameLayout = (EditTextLinearLayout) findViewById(R.id.etllJourneyName);

				// An empty name shows a toast and returns before any dialog or thread is created.
				if (nameLayout.getText().equals("") || nameLayout.getTextLength() == 0) {
					if (ThreesAndFours.debugLog) {
						System.out.println(TAG + "内容为空");
					}
					ToastController.showToast(this, "足迹集合名词不能为空", 3);
					return;
				}

				// On illegal characters a toast is shown and nameInvalid blocks the request; the
				// flag is recomputed on every tap.
				if (StringUtils.containsIllegalChars(nameLayout.getText().toString())) {
					ToastController.showToast(this, StringResources.thirdPartyEmoji, 4);
					nameInvalid = true;
				} else {
					nameInvalid = false;
				}

				if (!nameInvalid) {
					int authorityType = getAuthorityType(selectedAuthorityId);

					if (ThreesAndFours.debugLog) {
						System.out.println(TAG + "准备启动线程 添加旅程  " + nameLayout.getText().toString() + authorityType);
					}
					journeyName = nameLayout.getText();
					// 验证
					if (uploadTask != null && uploadTask.isAlive()) {
						uploadTask.stopThread();
						uploadTask = null;
					}

					// 如果发送进度条不存在或未显示，新建一个
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = new ProgressDialog(JourneyAddActivity.this, R.style.mzh_Dialog);
						progressDialog.setMessage("请稍后");
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
					}

					// 参数
					Map<String, String> parasMap = new HashMap<String, String>();

					// Example: a journey with the fans option sends q=add, t=2, the name and
					// per=2; type 2 also adds ctype=1.
					parasMap.put("q", "add");
					parasMap.put("t", "2");
					parasMap.put("name", journeyName);
					parasMap.put("per", "" + authorityType);
					if (journeyType == 2) {
						parasMap.put("ctype", "1");
					}

					// 创建添加旅程线程
					uploadTask = new DelJourneyListThread(JourneyAddActivity.this, handler, parasMap,
							301, 0);
					// 启动线程
					uploadTask.start();

				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加旅程线程
	 */
	private DelJourneyListThread uploadTask;
	private boolean nameInvalid = false;

	public final boolean parseResult(Object serverStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(serverStr.toString());
		boolean flag = false;
		// A non-null "error" wins over "mark": -201 and 101 get their own messages, any other code
		// gets the generic creation-failure message, and the result is false.
		if (!jsonObject.isNull("error"))
		{
			System.out.println(TAG + "json error");
			errorMessage = "创建失败";
			if (jsonObject.getInt("error") == -201) {
				errorMessage = "用户未登录";
			} else if (jsonObject.getInt("error") == 101) {
				errorMessage = "数据库新建失败";
			}
		} else if (!jsonObject.isNull("mark")) {
			String str_mark = jsonObject.getString("mark");
			try {
				// mark is copied only when it parses as a number above zero; a parse failure here
				// is swallowed and mark keeps its old value.
				if (Double.valueOf(str_mark) > 0) {
					// 取mark给全局的mark
					mark = str_mark;
				}
			} catch (Exception e) {
			}
			// Example: mark "42" sets mark to "42" and returns true; mark "0" falls to the else
			// branch.
			if (new Integer(str_mark) > 0) {
				if (ThreesAndFours.debugLog) {
					System.out.println(TAG + "添加成功" + "str_mark的值是" + str_mark);
				}
				flag = true;
			} else {
				// This branch runs only when "error" is absent or null, where optInt falls back to
				// 0, so str_err is "0" and the generic message is set.
				String str_err = String.valueOf(jsonObject.optInt("error", 0));
				if (ThreesAndFours.debugLog) {
					Log.e("yzl-Journey", "删除失败" + "str_mark的值是" + str_err);
				}
				if (new Integer(str_err) == 0) {
					errorMessage = "创建失败";
				} else if (new Integer(str_err) == -201) {
					errorMessage = "用户未登录";
					if (ThreesAndFours.debugLog) {
						System.out.println(TAG + errorMessage);
					}
				} else if (new Integer(str_err) == 101) {
					errorMessage = "数据库新建失败";
				}
			}
		}
		return flag;
	}

	/**
	 * 获取权限类型
	 */
	static int getAuthorityType(int id) {
		// Maps the option layout ids to 1 public, 2 fans, 3 mutual fans and 4 self only; any other
		// id gives -1.
		int authorityType = -1;
		switch (id) {
		case R.id.llAuthorityPublic:
			authorityType = 1;
			break;
		case R.id.llAuthorityFans:
			authorityType = 2;
			break;
		case R.id.llAuthorityHuFans:
			authorityType = 3;
			break;
		case R.id.llAuthorityMyself:
			authorityType = 4;
			break;
		default:
			break;
		}
		return authorityType;
	}

	/**
	 * 设置两种主题，选中或者未选中
	 * 
	 * @param id
	 *            传进来的控件id
	 * @param isNotSelectedTheme
	 *            0 选中样式，1灰色样式
	 */
	private void setAuthorityHighlight(int id, int isNotSelectedTheme) {
		// Only 0 selects; any other value, such as the 1 passed by onClick, clears the background
		// and sets grey #444444 text.
		switch (id) {
		case R.id.llAuthorityPublic:
			if (0 == isNotSelectedTheme) {
				// 选中状态
				publicLayout.setBackgroundResource(R.xml.journey_authority_item_select_bg);
				publicText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				// 恢复为正常状态
				publicLayout.setBackgroundResource(0);
				publicText.setTextColor(Color.parseColor("#444444"));
			}
			break;
		case R.id.llAuthorityFans:
			if (0 == isNotSelectedTheme) {
				fansLayout.setBackgroundResource(R.xml.journey_authority_item_select_bg);
				fansText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				fansLayout.setBackgroundResource(0);
				fansText.setTextColor(Color.parseColor("#444444"));
			}
			break;
		case R.id.llAuthorityHuFans:
			if (0 == isNotSelectedTheme) {
				huFansLayout.setBackgroundResource(R.xml.journey_authority_item_select_bg);
				huFansText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				huFansLayout.setBackgroundResource(0);
				huFansText.setTextColor(Color.parseColor("#444444"));
			}
			break;
		case R.id.llAuthorityMyself:
			if (0 == isNotSelectedTheme) {
				myselfLayout.setBackgroundResource(R.xml.journey_authority_item_select_bg);
				myselfText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				myselfLayout.setBackgroundResource(0);
				myselfText.setTextColor(Color.parseColor("#444444"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume to bracket the analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
} // :~
