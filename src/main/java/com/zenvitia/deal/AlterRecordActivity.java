/*
 * Edits an existing travel record: it fills the screen from the launching intent's extras, lets
 * the user change the text, insert or delete emoticons, and pick a new journey or location, then
 * submits the edit on a background AddRecordThread. Submission goes through onMenuClick for mode
 * 319, which validates the text, shows progressDialog and hands a parameter map plus the shared
 * handler to the thread. The thread and handler are public fields and dismissProgress and
 * parseResult are public, so results flow back through AlterRecordHandler. Field initializers such
 * as textWatcher, maxLength and imageCallback run at construction, before onCreate uses them.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.thread.AddRecordThread;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.RecordLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterRecordActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener, FaceView.OnCloseListener, FaceView.OnFaceSelectListener,
		TopMenuView.MenuClickListener, RecordLinearLayout.StatusListener
		 {

	public TopMenuView topMenu;

	// 上页传递来的数据
	private String journeyId;
	String recordId;
	ItemInfo recordItem;
	String position;
	String scenicId;
	String scenicName;
	String sceneLink;
	String coverUrl;

	// 控件
	ImageView coverImage;
	ImageView defaultImage;
	TextView  locationText;
	EditText recordEdit;
	TextView sizeText;
	LinearLayout faceLayout;
	LinearLayout journeyLayout;
	private FaceView faceView;
	
	ImageView faceButton;
	ImageView enterButton;
	
	private SyncImageLoader imageLoader;

	String errorMsg;

	private ProgressDialog progressDialog;

	String logTag = "tqm-AlterRecordActivity";
	SyncImageLoader.ImageLoadListener imageCallback = new AlterRecordImageCallback(this);

	/**
	 * Record type code; nothing in this class reads it.
	 */
	String recordType = "4";

	// 足迹类型标志
	private String footprintFlag = "0";

	/**
	 * getExtras is dereferenced right away, so the launching intent must carry extras or this
	 * throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alter_record_main_layout);

		// Get the Bundle object from the Intent
		Bundle bundle = this.getIntent().getExtras();

		this.journeyId = bundle.getString("jId");

		this.recordId = bundle.getString("idInt");
		this.recordItem = (ItemInfo) bundle.get("recordBean");
		this.position = bundle.getString("posStr");

		this.scenicId = bundle.getString("scenicidInt");
		this.scenicName = bundle.getString("snameStr");
		this.sceneLink = bundle.getString("slinkStr");
		this.coverUrl = bundle.getString("url1Bean");

		// Only overrides the default "0" when the key is present; a value of "1" later hides the
		// change-journey row.
		if (bundle.containsKey("isFootprint")){
			this.footprintFlag = bundle.getString("isFootprint");
		} 
		
		this.imageLoader = new SyncImageLoader();

		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		topMenu.initView(this);
		topMenu.showMode(319);
		topMenu.setMenuListener(this);

		this.coverImage = (ImageView) this.findViewById(R.id.ivPic);
		
		//设置默认图片
		coverImage.setBackgroundResource(R.drawable.journey_no_cover);
		// Tag 0 matches the index passed to loadImage, which lets the callback check the view
		// still expects this image.
		this.coverImage.setTag(0);
		// With no cover URL the whole photo frame is hidden and no load starts.
		if (this.coverUrl == null || this.coverUrl.length() == 0) {
			FrameLayout photoFrame = (FrameLayout)this.findViewById(R.id.FrameLayout1);
			photoFrame.setVisibility(View.GONE);
		} else {
			NetImage netImage = new NetImage(coverUrl);
			imageLoader.loadImage(coverImage, 0, netImage, imageCallback, 1);
		}
		
		this.defaultImage = (ImageView) this.findViewById(R.id.ivPicDefault);
		defaultImage.setBackgroundResource(R.drawable.footprint_add_record_pic_default);
		defaultImage.setVisibility(View.GONE);
		
		this.faceButton = (ImageView) this.findViewById(R.id.ivFace);
        faceButton.setOnClickListener(this);
		
		ImageView symImage = (ImageView)findViewById(R.id.ivAt);
		symImage.setBackgroundDrawable(null);
		
		TextView picTextView = (TextView)findViewById(R.id.tvAddPhoto);
		picTextView.setText("");
		
		this.enterButton = (ImageView) findViewById(R.id.ivEnter);
        enterButton.setOnClickListener(this);

		LinearLayout shareLayout = (LinearLayout)findViewById(R.id.llShare);
		shareLayout.setVisibility(View.GONE);

		ImageView locationImageView = (ImageView) findViewById(R.id.ivLocation);

		locationImageView.setBackgroundResource(R.drawable.footprint_add_record_location);

		this.locationText = (TextView) this.findViewById(R.id.tvLocation);
		
		//初始化设置
		if (this.position != null && this.position.length() != 0){
			this.locationText.setText(this.position);
		} else if (this.scenicName != null){
			this.locationText.setText(this.scenicName);
		}

		// 文字长度显示
		this.sizeText = (TextView) this.findViewById(R.id.tvTextSize);
		this.recordEdit = (EditText) this.findViewById(R.id.tvRecord);
		this.recordEdit.addTextChangedListener(textWatcher);
		this.recordEdit.setOnClickListener(this);
		// Called before the existing text is inserted, so it first shows the full 128; the watcher
		// refreshes it once the text is set.
		updateCounter();
		// 处理编辑内容
		if (recordItem != null && recordItem.getSubtitle().length() != 0) {
			// Converts the stored subtitle into text with emoticon images, which also triggers the
			// text watcher.
			StringUtils.applyEmoticonSpans(recordEdit, recordItem.getSubtitle(), this);
		}
		this.faceLayout = (LinearLayout) findViewById(R.id.llFace);
		faceLayout.setOnClickListener(this);
		
		this.journeyLayout = (LinearLayout) findViewById(R.id.llAlterJourney);
		journeyLayout.setOnClickListener(this);
		if(footprintFlag.equals("1")){
			//隐藏修改旅程选项
			journeyLayout.setVisibility(View.GONE);
		}
		//add faceview
		this.faceView = (FaceView) this.findViewById(R.id.fvFace);
        faceView.init(this);
        faceView.setSelectListener(this);
        faceView.setCloseListener(this);

	}

	/**
	 * Created at construction, so it is ready when onCreate attaches it to recordEdit.
	 */
	private TextWatcher textWatcher = new AlterRecordTextWatcher(this);
	
	/**
	 * Limit shared by the counter and the submit check; the counter counts the raw text while
	 * submit counts the trimmed text.
	 */
	private int			 maxLength = 128; 
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public AddRecordThread		 requestTask;
	public Handler				 handler						 = new AlterRecordHandler(this);

	/**
	 * Nulling the dialog lets the next submit build a fresh one, since onMenuClick only creates
	 * one when none is showing.
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Returns true only when "error" is absent or null and "mark" parses to zero or more, for
	 * example {"mark":"12"}; {"error":-1} returns false. A non-numeric mark throws
	 * NumberFormatException from Integer.valueOf.
	 */
	public final boolean parseResult(Object json) throws JSONException {
		boolean result = false;
		JSONObject jsonObject = new JSONObject(json.toString());

		if (!jsonObject.isNull("error")) {
			int error = jsonObject.getInt("error");
			if (error < 0) {
			}
		} else if (!jsonObject.isNull("mark")) {
			int markID = Integer.valueOf(jsonObject.getString("mark"));
			if (markID >= 0) {
				result = true;
			} else {
				// In this branch "error" is null, so optInt falls back to 0 and errorMsg is set to
				// the creation-failed text.
				String errorTemp = String.valueOf(jsonObject.optInt("error", 0));

				if (Integer.valueOf(errorTemp) == 0) {
					errorMsg = "创建失败";
				} else if (Integer.valueOf(errorTemp) == -201) {
					errorMsg = "用户未登录";
				} else if (Integer.valueOf(errorTemp) == -101) {
					errorMsg = "数据库新建失败";
				}
			}

		}
		return result;
	}


	/**
	 * Only mode 319, the one set in onCreate, is handled; the left button closes without saving
	 * and the right button submits.
	 */
	@Override
	public final void onMenuClick(int modeId, View view) {
		switch (modeId) {
		case 319:
			switch (view.getId()) {
			case R.id.llLeftButton:
				finish();
				break;

			case R.id.llRightButton:
				String recordEditString = recordEdit.getText().toString().trim();
				// The text may be empty only when a cover image exists. The maxLength limit is
				// checked on the trimmed text.
				if ((coverUrl == null || coverUrl.length() == 0)
						&& (recordEditString.length() == 0)) {
					ToastController.showToast(AlterRecordActivity.this, "请输入记录的内容", 4);
				} else if (recordEditString.length() > maxLength) {
					ToastController.showToast(AlterRecordActivity.this,String.format("记录的内容超过%1$d个字符", maxLength),4);
				} else {

					// An image-only record sends the share image tag as its text, so the
					// description is never empty when a cover exists.
					if ((coverUrl != null && coverUrl.length() != 0) && (recordEditString.length() == 0)) {
						recordEditString = StringResources.shareImageTag;
					} 

					// A dialog already on screen is reused, so double taps do not stack dialogs.
					if (this.progressDialog == null
							|| !this.progressDialog.isShowing()) {
						this.progressDialog = new ProgressDialog(this,
								R.style.mzh_Dialog);
						this.progressDialog.setMessage("正在提交……");
						this.progressDialog.setIndeterminate(false);
						this.progressDialog.setCancelable(false);
						this.progressDialog.setOnKeyListener(this);
						this.progressDialog.show();
					}
					// The server is asked to edit record recordId; emoticon images in the text are
					// turned back into their tag form before sending.
					Map<String, String> map = new HashMap<String, String>();
					map.put("t", "1");
					map.put("q", "edit");
					map.put("id", recordId);
					map.put("desc", StringUtils.emoticonImgToTags(recordEditString));

					// A still-running earlier submit is stopped first, so only the newest request
					// can report to the handler.
					if (requestTask != null && requestTask.isAlive()) {
						requestTask.stopThread();
						requestTask = null;
					}

					requestTask = new AddRecordThread(this, handler, map,
							319, 0);

					requestTask.start();
				}
				break;
			}
		}

	}

	/**
	 * Returning false leaves key events unhandled; the dialog is not cancelable, so back does not
	 * close it.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
	
	Html.ImageGetter imageGetter = new AlterRecordImageGetter(this);

	/**
	 * The emoticon view's tag must be an Integer, or the cast throws ClassCastException.
	 */
	@Override
	public final void onFaceSelected(View emoticonView) {
		System.out.println("yc-----" + emoticonView.getTag());
		StringUtils.insertEmoticon((Integer)emoticonView.getTag(), recordEdit, this);
	}

	@Override
	public final void onStatusChanged(int mode, String message) {
		
	}


	/**
	 * Shows remaining characters and turns orange once over the limit; for 130 characters it shows
	 * -2 in orange.
	 */
	final void updateCounter() {
		if (ThreesAndFours.debugLog) {
			System.out.println("test:" + recordEdit.getText());
		}
		int remaining = maxLength - recordEdit.getText().toString().length();
		if (remaining < 0){
			sizeText.setTextColor(Color.parseColor("#ff6600"));
		}else{
			sizeText.setTextColor(Color.parseColor("#666666"));
		}
        sizeText.setText(String.valueOf(maxLength - recordEdit.getText().toString().length()));
    }

	/**
	 * Request 325 comes from the journey screen and only logs; request 328 replaces the scenic id,
	 * name and link from the result extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		case 325:
			if (resultCode == RESULT_OK) {
				if (ThreesAndFours.debugLog) {
					Log.e(logTag, "从record_journey_alter返回到AlterRecordActivity");
				}
			}
			break;
			

		//定位请求
		case 328:
			if (resultCode == RESULT_OK)
			{
				this.scenicId = data.getExtras().getString("id");
				this.scenicName = data.getExtras().getString("gb_name");
				this.sceneLink = data.getExtras().getString("en_name");
				// A blank or missing name clears the label instead of keeping the previous
				// location.
				if (this.scenicName != null && this.scenicName.trim().length() != 0){
					this.locationText.setText(scenicName);
				} else {
					this.locationText.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Acts as backspace for the emoticon panel: it deletes the character before the cursor, or a
	 * whole bracketed tag when that character is ']'.
	 */
	@Override
	public final void onClose() {
		Editable text = recordEdit.getEditableText();
		int cursor= recordEdit.getSelectionStart();
		// With no selection the cursor is treated as the end of the text.
		if (cursor == -1) {
			cursor = text.length();
		}
		DebugUtil.printWithTag(logTag, "length的长度为:" + cursor);
		if (cursor > 0) {
			// 判断当前的是不是末尾是]
			int beginIndex = cursor - 1;
			// For "ab[smile]" with the cursor at 9 the scan finds '[' at 2 and deletes indices 2
			// to 8; with no '[' before it, only the ']' is removed.
			if (text.charAt(cursor - 1) == ']') {
				//则将光标定位到beginIndex为[的索引
				for (int i = cursor - 1; i >= 0; i--) {
					if (text.charAt(i) == '[') {
						beginIndex = i;
						break;
					}
				}
			} 
			text.delete(beginIndex,cursor);
		}
	}
	/**
	 * The face and enter buttons swap visibility so that exactly one shows, depending on whether
	 * the emoticon panel or the keyboard is in use.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llAlterJourney) {
			if (ThreesAndFours.debugLog) {
				Log.e("tqm-AlterRecordActivity", "修改所属旅程");
			}
			// Request code 325 matches the branch in onActivityResult that handles the journey
			// screen's return.
			Intent  mIntent = new Intent("com.zenvitia.deal.AlterRecordJourneyActivity");
			mIntent.putExtra("idInt", recordId);
			mIntent.putExtra("jId", journeyId);
	    	startActivityForResult(mIntent,325);
		} else if (id == R.id.tvRecord) {
			faceButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			faceView.setVisibility(View.GONE);
		} else if (id == R.id.ivFace) {
			// getCurrentFocus must return a view here, since its window token is needed to hide
			// the keyboard.
			InputMethodManager am = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The keyboard is hidden before the emoticon panel is shown.
	        am.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			faceView.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.GONE);
			enterButton.setVisibility(View.VISIBLE);
			
		} else if (id == R.id.ivEnter) {
			// The panel is hidden before the keyboard is requested for recordEdit, so the two do
			// not share the screen.
			faceView.setVisibility(View.GONE);
			InputMethodManager am = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			am.showSoftInput(recordEdit,0);
			faceButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
		} else if (id == R.id.tvRecord) {
			faceView.setVisibility(View.VISIBLE);
			faceButton.setVisibility(View.GONE);
			enterButton.setVisibility(View.VISIBLE);
		}
	}
}
