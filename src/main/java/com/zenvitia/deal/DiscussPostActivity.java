/*
 * Collects the text of a comment, or of a reply to a comment, with inline emoticons and
 * @-mentions, and queues it for sending rather than posting it from here. onCreate takes its
 * target either from intent extras or, when only a "position" extra is present, from a saved draft
 * loaded through DiscussPostController. It then binds the top menu, the input views and the
 * emoticon panel. When the right menu button is pressed, the text is validated and given a reply
 * prefix. saveRecord then writes it to FootprintDatabase, and a broadcast carries the new record
 * id before the activity finishes. maxLength bounds the counter, emoticon insertion and the send
 * check alike.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.ItemInfo;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.connection.NetStateManager;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.discuss.DiscussPostController;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复评论
 */
public class DiscussPostActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		FaceView.OnCloseListener, FaceView.OnFaceSelectListener,
		TopMenuView.MenuClickListener
{
	// 日志标签
	private final String logTag = "xy-DiscussPostActivity：";
	// 评论目标对象ID
	String targetId = "";
	// 评论目标对象类型
	String targetType = "";
	// 被回复的评论id，"0"表示不是回复
	String replyToId = "0";
		
	// oid
	String objectId = "";		

	// 评论与回复对象昵称
	private String replyToName = "";
	// 评论与回复资源类型
	private String replyToResource = "";
	// 当前用户ID
	private String currentUserId = "";
	// 当前用户昵称
	private String currentUserName = "";
	// 顶部菜单模式
	private int rightMenuId = 29;

	/**
	 * When true, onMenuClick refuses a new send with a toast instead of saving another record.
	 */
	boolean isSending = false;
	
	
	// 回复的评论
	String replyText;
	/**
	 * Index of the draft this screen was opened from. -1 means it was opened from intent extras;
	 * any value of 0 or more makes a send delete that draft through FootprintState.draftBoxPage.
	 */
	private int position = -1;
	

	// 顶部菜单
	public TopMenuView topMenu;
	// 自定义组件表情
	FaceView faceView;
	// 回复评论的输入编辑框
	EditText contentInput;
	// 显示表情按钮
	ImageView faceButton;
	// 回车按钮
	ImageView enterButton;
	// @好友按钮
	ImageView atButton;
	// 还可以输入字数文本
	TextView textCount;
	// 分享到新浪微博布局
	LinearLayout sinaLayout;
	// 加载条
	private ProgressDialog progressDialog;
	// 评论数据-控制类
	private DiscussPostController postController = null;	

	// 图片获取类
	Html.ImageGetter imageGetter = new HtmlImageGetter(this);

	// 消息处理类
	public Handler handler = new DiscussPostHandler(this);
	// 最大长度
	int maxLength = 128;
	
	private TextWatcher textWatcher = new DiscussPostTextWatcher(this);
	
	Html.ImageGetter spanImageGetter = new DiscussPostEmojiImageGetter(this);

	/**
	 * 显示加载条
	 */
	static void showProgressFor(DiscussPostActivity activity, String message)
	{
		activity.showProgress(message);
	}

	/**
	 * 打印文本末尾的表情
	 */
	static void logLastEmoticon(DiscussPostActivity activity, String text)
	{
		// Only texts of 1 to maxLength characters are inspected. Anything else, including null,
		// just logs an out-of-range message.
		if (text != null && text.length() != 0 && text.length() <= activity.maxLength)
		{
			int length = text.length();
			if (length > 0)
			{
				int endIndex = length - 1;
				int startIndex = endIndex;
				// When the text ends with ']', the loop scans back to the nearest '[' so the whole
				// emoticon token is logged, e.g. "hi[$p3$]" logs "[$p3$]". Otherwise, or when
				// there is no '[', only the last character is logged.
				if (text.charAt(endIndex) == ']')
				{
					for (int index = endIndex; index >= 0; index--)
					{
						if (text.charAt(index) == '[')
						{
							startIndex = index;
							break;
						}
					}
				}
				DebugUtil.printWithTag("xy-DiscussPostActivity：",
						"表情：" + text.substring(startIndex, length));
			}
		} else
		{
			DebugUtil.printWithTag("xy-DiscussPostActivity：", "范围不对");
		}
	}

	/**
	 * 从intent中获取要回复的评论的对象ID和评论类型
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The controller is fetched before any branch because the draft branch needs it to load
		// the saved reply.
		postController = DiscussPostController.getInstance(this);
		setContentView(R.layout.main_discuss_post);
		Bundle bundle = this.getIntent().getExtras();
		
		// There are three entry cases. No extras finishes at once; id, type and oId together start
		// a new comment or reply; "position" alone reopens a saved draft. Any other set of extras
		// falls through to finish at the end.
		if (bundle == null)
		{
			this.finish();
			return;
		}else if(bundle.containsKey("id") && bundle.containsKey("type") && bundle.containsKey("oId"))
		{
			this.targetId = bundle.getString("id");
			this.targetType =  bundle.getString("type");
			this.objectId = bundle.getString("oId");
			// oRid marks a reply. It replaces the "0" sentinel and switches the menu mode to 30,
			// which onMenuClick then expects as modeId.
			if(bundle.containsKey("oRid"))
			{
				this.replyToId = bundle.getString("oRid");
				this.rightMenuId = 30;
			}
			if(bundle.containsKey("oName"))
			{
				this.replyToName = bundle.getString("oName");
			}
			if(bundle.containsKey("oResource"))
			{
				this.replyToResource = bundle.getString("oResource");
			}
			// With no user info loaded, the user id and nickname stay empty strings.
			if (AppConfig.userInfo != null)
			{ 
				this.currentUserId = AppConfig.userInfo.getUserIdOrDefault();
				this.currentUserName = AppConfig.userInfo.getNickname();
			}
			
			// 新建菜单
			this.bindTopMenu();
			// 新建输入编辑框或者按钮等
			this.bindInputViews();
			// 表情列表界面
			this.bindFaceView();
			
			return;
		}
		
		else if (bundle.containsKey("position"))
		{
			this.position = bundle.getInt("position");			
			// The draft's fields are read back from the same slots saveRecord wrote them to:
			// location holds the object id, name the target id, level the type, content the
			// replied comment id and subtitle the text. Change both places together.
			ItemInfo item = this.postController.loadReply(String.valueOf(this.position));
			if(item != null)
			{
				this.objectId = item.getLocation();
				this.targetId = item.getName();
				this.targetType = String.valueOf(item.getLevel());				
				this.replyToId = item.getContent();				
				this.replyText = item.getSubtitle();		
				// Saved text already carries the "回复@name：" prefix added on send. It is cut back
				// to what follows the first full-width colon, or emptied when there is none, so
				// the next send does not double the prefix; e.g. "回复@x：hi" becomes "hi".
				if(this.replyText.startsWith("回复@"))
				{
					if(this.replyText.indexOf("：") != -1)
					{
						this.replyText = this.replyText.substring(this.replyText.indexOf("：") + 1);
					}else
					{
						
						this.replyText = "";
					}
					
				}
				this.replyToName = item.getContactName();
				this.replyToResource = item.getContactPhone();
				
			}else
			{
				ToastController.showToast(getApplicationContext(), "数据不完成，无法完成操作", 4);
				this.finish();
			}
			if (AppConfig.userInfo != null)
			{
				this.currentUserId = AppConfig.userInfo.getUserIdOrDefault();
				this.currentUserName = AppConfig.userInfo.getNickname();
			}
			this.bindTopMenu();
			// bindInputViews runs before the saved text and its emoticons are applied below, so
			// contentInput exists by then.
			this.bindInputViews();
			// 表情列表界面
			this.bindFaceView();
			// 转为表情
			StringUtils.applyEmoticonSpans(
					this.contentInput, this.replyText, this);
			return;
		}	
			
		
		// Reached only when the extras hold neither the id/type/oId trio nor position.
		this.finish();
	}

	/**
	 * 生命周期的onResume事件
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 生命周期的onPause事件
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 绑定表情包布局
	 */
	private void bindFaceView()
	{
		faceView = (FaceView) findViewById(R.id.fvFace);
		faceView.init(this);
		faceView.setSelectListener(this);
		faceView.setCloseListener(this);
	}

	/**
	 * 绑定顶部标题栏布局
	 */
	private void bindTopMenu()
	{
		
		topMenu = (TopMenuView) findViewById(R.id.tmvDiscussMenu);
		if(topMenu == null)
		{
			System.out.println(logTag + "5:null");
		}
		topMenu.initView(this);
		// rightMenuId picks the menu mode: 29 by default and 30 for replies. The same value
		// filters clicks in onMenuClick.
		topMenu.showModeWithText(this.rightMenuId, "回复评论");
		topMenu.setMenuListener(this);
	}

	/**
	 * 绑定输入框布局
	 */
	private void bindInputViews()
	{
		contentInput = (EditText) findViewById(R.id.etDiscussContent);
		contentInput.addTextChangedListener(textWatcher);
		contentInput.setOnClickListener(this);
		// The hint mirrors the prefix onMenuClick adds on send. Resources "4" and "5" get
		// "回复name：", others get "回复@name：", and plain comments (replyToId "0") get no hint.
		if (!this.replyToId.equals("0"))
		{
			if (this.replyToResource.equals("4") || this.replyToResource.equals("5"))
			{
				this.contentInput.setHint("回复" + this.replyToName
						+ "：");
			} else
			{
				this.contentInput.setHint("回复@" + this.replyToName
						+ "：");
			}
		}
		InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imeManager.showSoftInput(this.contentInput, 0);

		LinearLayout msgLayout = (LinearLayout) findViewById(R.id.llFace);
		// 显示表情按钮
		faceButton = (ImageView) msgLayout.findViewById(R.id.ivFace);
		faceButton.setOnClickListener(this);

		// 回车按钮
		enterButton = (ImageView) msgLayout.findViewById(R.id.ivEnter);
		// The enter button starts hidden. onClick swaps it with faceButton as the emoticon panel
		// opens and closes.
		enterButton.setVisibility(View.GONE);
		enterButton.setOnClickListener(this);
		// @好友按钮
		atButton = (ImageView) msgLayout.findViewById(R.id.ivAt);
		atButton.setOnClickListener(this);
		// 用户可输入字数
		textCount = (TextView) msgLayout.findViewById(R.id.tvTextCount);
		// 点击事件
		textCount.setOnClickListener(this);
		// 分享到微博按钮
		sinaLayout = (LinearLayout) findViewById(R.id.llSina);
		// 新浪微博分享判断是否需要绑定
		if (DiscussActivity.sinaClicked
				&& AppConfig.userInfo.getSinaCode().equals(""))
		{
			// Reached only when DiscussActivity.sinaClicked is set and the user's Sina code is
			// empty. Clearing the flag below means the row appears once per such click.
			// AppConfig.userInfo must be set here.
			sinaLayout.setVisibility(View.VISIBLE);
			LinearLayout sinaClick = (LinearLayout) findViewById(R.id.llSinaClick);
			sinaClick.setOnClickListener(this);
			DiscussActivity.sinaClicked = false;
			if (AppConfig.userInfo.getSinaCode().equals(""))
			{
				DebugUtil.print(logTag + "1 TafStatic.uiBean.getSinaCode为空字符串");
			} else
			{
				DebugUtil
						.print(logTag + "1 TafStatic.uiBean.getSinaCode不为空字符串 "
								+ AppConfig.userInfo.getSinaCode());

			}
		} else
		{
			if (DiscussActivity.sinaClicked)
			{
				DebugUtil.print(logTag + "isSina 为true");
			} else
			{
				DebugUtil.print(logTag + "isSina 为false");
			}
			if (AppConfig.userInfo.getSinaCode().equals(""))
			{
				DebugUtil.print(logTag
						+ "TafStatic.uiBean.getSinaCode为空字符串");
			} else
			{
				DebugUtil.print(logTag
						+ "TafStatic.uiBean.getSinaCode不为空字符串 "
						+ AppConfig.userInfo.getSinaCode());
			}
			sinaLayout.setVisibility(View.GONE);
		}
		// Initialises the remaining-character label, e.g. 128 for an empty box.
		this.updateTextCount();
	}
	
	/**
	 * Stores the finished comment as a local record and returns its row id. The fourth parameter
	 * carries the replied comment id into the content slot. The current time goes into the mobile
	 * field as "yyyy-MM-dd HH:mm", and the state is set to 4 before the item is serialised.
	 */
	final int saveRecord(String objectId, String  targetId, int targetType, String  location, String text)
	{
		ItemInfo item = new ItemInfo();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		item.setMobile(format.format(new Date()).toString());
		
		item.setState(4);		
		item.setLocation(objectId);		
		item.setName(targetId);		
		item.setLevel(targetType);		
		item.setContent(location);
		item.setSubtitle(text);
		item.setContactName(this.replyToName);
		item.setContactPhone(this.replyToResource);
		
		// The serialised item is inserted under the current user id. Its row id is then taken from
		// lastInsertId and that row's state set to "1". The database is opened for this one insert
		// and closed before returning.
		String colId = FootprintUtils.serialize(item);
	   	FootprintDatabase accessService = new FootprintDatabase(this);
	   	accessService.open();
		accessService.insertRecord(AppConfig.userInfo.getUserIdOrDefault(), colId);
		int record_id = accessService.lastInsertId();
		accessService.updateRecordState(record_id, "1");
		accessService.close();
		return record_id;
	}

	/**
	 * 解析回复评论的返回值 若返回负数，表示回复评论失败
	 * 
	 * @param response
	 * @return 回复评论是否成功
	 * @throws JSONException
	 */
	public static boolean parseResult(Object response) throws JSONException
	{
		// Success means a non-null integer "result" of zero or more: {"result":0} gives true,
		// while {"result":-2} or a missing key gives false. Text that is not a JSON object throws
		// JSONException.
		boolean result = false;
		// 转换成json对象
		JSONObject json = new JSONObject(response.toString());
		if (!json.isNull("result") && json.getInt("result") >= 0)
		{
			result = true;
		}
		return result;
	}

	/**
	 * 发送评论失败
	 */
	public final void onSendError()
	{
		
		// Dismisses the dialog before the failure toast; the screen stays open for another try.
		this.dismissProgress();
		ToastController.showToast(this,
				StringResources.sendCommentFailed, 3);
	}

	/**
	 * 发送成功
	 */
	public final void onSendSuccess()
	{
		
		// Dismisses the dialog, then finishes with RESULT_OK through setResultAndFinish.
		this.dismissProgress();
		this.setResultAndFinish(true);
	}

	/**
	 * 设置返回结果码，并退出活动
	 * 
	 * @param result
	 *            发送请求是否成功
	 */
	private void setResultAndFinish(boolean result)
	{
		// 设置返回码，通知上一界面发送状态
		if (result)
		{
			this.setResult(RESULT_OK);
		} else
		{
			this.setResult(RESULT_CANCELED);
		}
		this.finish();
	}

	/**
	 * 点击事件
	 */
	public void onClick(View view)
	{
		// Tapping the input or the enter button returns to keyboard mode, with the face button
		// shown and the panel hidden. The face button hides the keyboard and shows the panel and
		// the enter button.
		int id = view.getId();
		if (id == R.id.etDiscussContent)
		{

			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag + "选中状态");
			}
			// 输入点击时显示表情按钮
			faceButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			faceView.setVisibility(View.GONE);
		} else if (id == R.id.ivFace)
		{
			// 表情包按钮，显示表情，隐藏输入法
			// 显示回车按钮
			StringUtils.hideKeyboard(this);
			faceView.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.GONE);
			enterButton.setVisibility(View.VISIBLE);
		} else if (id == R.id.ivEnter)
		{
			// 显示输入法，隐藏表情

			faceView.setVisibility(View.GONE);
			StringUtils.showKeyboard(this, contentInput);
			faceButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
		} else if (id == R.id.ivAt)
		{
			// 新建@好友活动
			Intent intent = new Intent(
					"com.zenvitia.deal.AtFriendsActivity");
			// Request code 83 is matched in onActivityResult, which inserts the returned name at
			// the cursor.
			this.startActivityForResult(intent,
					83);

		} else if (id == R.id.llSinaClick)
		{
			// 跳转到新浪微博绑定界面
			Intent intent = new Intent(
					"com.zenvitia.deal.SettingShareActivity");
			// The result comes back under request code 5555, and RESULT_OK there hides the Sina
			// row.
			Bundle b = new Bundle();
			b.putBoolean("isNeedReture", true);
			intent.putExtras(b);
			this.startActivityForResult(
					intent,
					5555);
		}

	}

	/**
	 * 顶部标题头菜单的点击事件,id
	 */
	@Override
	public final void onMenuClick(int modeId, View v)
	{
		// Clicks from any other menu mode are ignored, so rightMenuId must match the mode set in
		// bindTopMenu.
		if (modeId == this.rightMenuId)
		{
			int id = v.getId();
			if (id == R.id.llRightButton)
			{

				// With no network nothing is saved; an error tip is shown and the screen stays
				// open.
				if (!NetStateManager.isNetworkAvailable())
				{
					ToastController.showErrorTip(
							this.getApplicationContext(), -6);
					return;
				}
				// A reopened draft is deleted before validation, so it is removed even if the text
				// then fails a check.
				if (this.position >= 0)
				{
					if (FootprintState.draftBoxPage != null)
					{
						FootprintState.draftBoxPage.deleteDraftAt(this.position);
					}
				}

				String text = this.contentInput.getText().toString()
						.trim();
				DebugUtil.print("content:" + text);
				// Checks run in this order: empty trimmed text, a send already marked in progress,
				// then the untrimmed length against maxLength. For example, 130 characters with
				// maxLength 128 is refused.
				if (text.length() == 0)
				{
					// 判空
					ToastController.showToast(this,
							StringResources.enterCommentContent,
							3);
				} else if (this.isSending)
				{
					// 是否正常发送
					ToastController.showToast(this,
							StringResources.thirdPartyEmoji,
							4);
				} else if (this.maxLength < this.contentInput.getText()
						.length())
				{
					// 判断字数是否超过最大限制
					ToastController.showToast(
							this,
							String.format(
									StringResources.commentLengthLimit, this.maxLength),
							3);
				} else
				{
					// 发送消息
					if (!this.replyToId.equals("0"))
					{
						// Uses the same prefix rule as the hint in bindInputViews: resources "4"
						// and "5" get no '@'.
						if (this.replyToResource.equals("4")
								|| this.replyToResource.equals("5"))
						{
							text = "回复" + this.replyToName
									+ "：" + text;
						} else
						{
							text = "回复@" + this.replyToName
									+ "：" + text;
						}
					}
					
					
					// 显示加载条
					this.showProgress(StringResources.sendingComment);
					
					// 创建record，并保存到本地
					int record_id = this.saveRecord(this.objectId, this.targetId, Integer.valueOf(this.targetType),  
							this.replyToId,  text);
					
					// 发送广播		
					Intent intent = new Intent();
					// Nothing is uploaded here. The record id and type travel in a broadcast,
					// which is sent after finish() has been called.
					intent.setAction("android.intent.action.Zenvitia_Record");
					intent.putExtra("record_id", String.valueOf(record_id));
					intent.putExtra("type", "disscuss");		
					// The dialog is dismissed before finishing so it is not left attached to the
					// closing window.
					this.dismissProgress();
					this.finish();
					
					this.sendBroadcast(intent);
					

				}
			} else if (id == R.id.llLeftButton)
			{
				// 设置返回码为失败
				this.setResultAndFinish(false);
			}
		}
	}

	/**
	 * 系统返回键的监听和处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back finishes with RESULT_CANCELED and consumes the key; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResultAndFinish(false);
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 弹出加载条按键事件的监听和处理
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// The dialog is not cancelable, so this listener is how Back closes it. Returning false
		// leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dialog.dismiss();
		}
		return false;
	}

	/**
	 * 显示加载条
	 */
	void showProgress(String message)
	{
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		if (this.progressDialog == null || !this.progressDialog.isShowing())
		{
			this.progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			this.progressDialog.setMessage(message);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(this);
			this.progressDialog.show();
		}
	}

	/**
	 * 隐藏加载特效
	 */
	final void dismissProgress()
	{
		// Nulling the field lets showProgress build a fresh dialog next time.
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * 更新剩余输入字数的提示
	 */
	final void updateTextCount()
	{
		// Can go negative when the text exceeds maxLength, e.g. 130 characters show -2.
		this.textCount.setText(String.valueOf(this.maxLength
				- this.contentInput.getText().length()));
	}

	/**
	 * 表情包关闭按钮的响应逻辑
	 */
	@Override
	public final void onClose()
	{
		// Acts as a backspace at the cursor. One character is removed, or a whole "[...]" token
		// when the character before the cursor is ']'. For example, "ab[$p2$]" with the cursor at
		// 8 deletes 2 to 8 and leaves "ab".
		Editable input = this.contentInput.getEditableText();
		int index = this.contentInput.getSelectionStart();
		// With no selection, the cursor is treated as being at the end of the text.
		if (index == -1)
		{
			index = input.length();
		}
		if (index > 0)
		{
			int endIndex = index - 1;
			if (input.charAt(endIndex) == ']')
			{
				// If no '[' is found, endIndex stays on the ']' and only that character is
				// removed.
				for (int startIndex = endIndex; startIndex >= 0; startIndex--)
				{
					if (input.charAt(startIndex) == '[')
					{
						endIndex = startIndex;
						break;
					}
				}
			}
			input.delete(endIndex, index);
		}
	}

	/**
	 * 表情包图片点击事件的监听和处理
	 */
	@Override
	public final void onFaceSelected(View view)
	{
		// The view's tag must be an Integer face index. It becomes the token "$p<index>$", and
		// StringUtils.emoticonResource maps it to the image drawn over that token.
		int faceIndex = (Integer) view.getTag();
		EditText et = this.contentInput;
		String emo = "$p" + faceIndex + "$";
		int res = StringUtils.emoticonResource(faceIndex);

		// Without a selection, the insert point falls back to length-1 when the text has more than
		// one character, otherwise to 0.
		int start = et.getSelectionEnd();
		if (start < 0)
		{
			if (et.length() > 1)
			{
				start = et.length() - 1;
			} else
			{
				start = 0;
			}
		}
		Drawable drawable = DiscussPostActivity.this.getResources()
				.getDrawable(res);
		// The image is drawn at half its intrinsic size and spans the whole bracketed token.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		ImageSpan faceSpan = new ImageSpan(drawable, emo + ".png",
				ImageSpan.ALIGN_BASELINE);
		boolean ok = false;
		// The token is inserted only if it still ends within maxLength. Index 12 gives "[$p12$]",
		// 7 characters, so a start of 125 reaches 132 and is rejected.
		if (("[" + emo + "]").length() + start <= this.maxLength)
		{
			ok = true;
			et.getText().insert(start, "[" + emo + "]")
					.setSpan(faceSpan, start, ("[" + emo + "]").length() + start,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (ok)
		{
			// The trailing space is appended at the end of the text, not directly after the
			// inserted token.
			this.contentInput.append(" ");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// For a mention result, the name plus a space goes in at the cursor. A cursor at or past
		// the end, or no cursor, appends instead.
		if (requestCode == 83)
		{
			if (data != null)
			{
				if (data.getExtras().containsKey("name"))
				{
					String name = data.getStringExtra("name");
					String text = name + " ";
					int start = this.contentInput.getSelectionStart();
					Editable input = this.contentInput.getEditableText();
					if (start >= 0 && start < input.length())
					{
						input.insert(start, text);
					} else
					{
						input.append(text);
					}
				}
			}

		}

		else if (requestCode == 5555)
		{
			DebugUtil.print(logTag + "新浪微博绑定返回：");
			// RESULT_OK hides the share row; a cancel only logs and leaves the row visible.
			if (resultCode == RESULT_OK)
			{
				this.sinaLayout.setVisibility(View.GONE);
				DebugUtil.print(logTag + "新浪微博绑定成功");
				return;
			} else if (resultCode == RESULT_CANCELED)
			{
				DebugUtil.print(logTag + "新浪微博绑定失败");
			}

		}
	}
}
