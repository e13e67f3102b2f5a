/*
 * Provides the screen for editing an existing journey, or a journey collection when the "type"
 * extra is 2. The screen edits a name, one of four visibility levels, a cover image and a sort
 * order. onCreate binds a SquareBean passed in the intent through bindJourney, and when a
 * "journeyId" extra is present it fetches that record with requestJourneyInfo(207). The right
 * top-menu button checks the name and posts an edit request with code 302. Both requests report to
 * the same requestListener, and parseResponse turns a reply's JSON into fields. The fields
 * coverId, authorityId and sequenceOrder carry the current choices from bindJourney, onClick,
 * onActivityResult and parseResponse into the save parameters.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.GetJourneyListRequest;
import com.zenvitia.ui.EditTextLinearLayout;
import com.zenvitia.ui.EditTextWithDel;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the cover, sort and visibility views, its own
 * top-menu listener, and the key listener of its progress dialog.
 */
public class JourneyAlterActivity extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, TopMenuView.MenuClickListener {
	public String journeyName;
	/**
	 * At most one fetch is kept; requestJourneyInfo cancels the previous one before replacing it.
	 */
	GetJourneyListRequest journeyRequest;
	/**
	 * Bean fields are reused under other meanings: getUserName is the name, getCoverName the sort
	 * order, getAddress the visibility index (1 to 4) and getState "0" enables the sort controls.
	 */
	public SquareBean journeyBean;
	private final String logTag = "xy-JourneyAlterActivity：";
	/**
	 * Sent as the "cover" parameter. It comes from the bean's image URL, the cover picker's "id"
	 * extra, or a reply's "coverid".
	 */
	public String coverId;
	String journeyCode;
	String resultMessage;
	/**
	 * Parallel to coverIds: the same index refers to the same cover in both lists.
	 */
	public Vector<String> coverUrls = new Vector<String>();
	public Vector<String> coverIds = new Vector<String>();
	private DelJourneyListRequest saveRequest;
	private ProgressDialog progressDialog;
	private int nameMaxLength = 10;
	boolean ready = false;
	private EditTextWithDel nameInput = null;
	private EditTextLinearLayout nameLayout = null;
	private LinearLayout coverLayout;
	String coverUrl = "";

	private LinearLayout publicLayout = null;
	private TextView publicText = null;
	private LinearLayout fansLayout = null;
	private TextView fansText = null;
	private LinearLayout huFansLayout = null;
	private TextView huFansText = null;
	private LinearLayout myselfLayout = null;
	private TextView myselfText = null;
	private String strPosition;
	private String journeyId;
	private ImageView coverImage = null;
	/**
	 * Holds the view id of the selected visibility option, not its index; authorityToIndex
	 * converts it for the "per" parameter.
	 */
	int authorityId = R.id.llAuthorityPublic;
	/** 总菜单 */
	public TopMenuView topMenu;
	/** 排序方式 2升序 1降序 */
	int sequenceOrder = -1;
	private boolean debugLog = true;
	private LinearLayout sequenceLayout;
	private LinearLayout sequenceAscLayout;
	private ImageView sequenceAscImage;
	private LinearLayout sequenceContainer;
	private LinearLayout sequenceDescLayout;
	private ImageView sequenceDescImage;
	/**图片下载类**/
	public SyncImageLoader imageLoader = new SyncImageLoader();
	private boolean nameInvalid = false;
	String countStr = "";
	String bigPicUrl = "";//封面的大图
	private int pageType = 1;//本页面的修改调用的时候共用的编辑页面用的另外一个标示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_journey_alter);
		// Every extra is optional, so each read is guarded against a null bundle and a missing
		// key.
		Bundle bSetting = getIntent().getExtras();
		//判断是不是编辑足迹还是编辑足迹集合
		if (bSetting != null && bSetting.containsKey("type")) {
			pageType = bSetting.getInt("type");
		}
		if (bSetting != null && bSetting.containsKey("_countStr")) {
			DebugUtil.logError("_countStr:"+countStr);
			countStr = bSetting.getString("_countStr");
		}
		//封面的大图
		if (bSetting != null && bSetting.containsKey("bigPicUrlStr")) {
			DebugUtil.logError("bigPicUrlStr:"+bigPicUrl);
			bigPicUrl = bSetting.getString("bigPicUrlStr");
		}
		nameLayout = (EditTextLinearLayout) findViewById(R.id.etllJourneyName);
		// This runs before bindJourney, so a bean's name set later replaces the cleared text.
		if (pageType == 2) {
			TextView nameTitle = (TextView) findViewById(R.id.textView1);
			nameTitle.setText("足迹集合名称");
			nameLayout.setText("");
		}
		publicLayout = (LinearLayout) findViewById(R.id.llAuthorityPublic);
		publicLayout.setOnClickListener(this);
		publicText = (TextView) findViewById(R.id.tvAuthorityPublic);
		publicText.setText(StringResources.authorityPublic);

		fansLayout = (LinearLayout) findViewById(R.id.llAuthorityFans);
		fansLayout.setOnClickListener(this);
		fansText = (TextView) findViewById(R.id.tvAuthorityFans);
		fansText.setText(StringResources.authorityFans);

		huFansLayout = (LinearLayout) findViewById(R.id.llAuthorityHuFans);
		huFansLayout.setOnClickListener(this);
		huFansText = (TextView) findViewById(R.id.tvAuthorityHuFans);
		huFansText.setText(StringResources.authorityHuFans);

		myselfLayout = (LinearLayout) findViewById(R.id.llAuthorityMyself);
		myselfLayout.setOnClickListener(this);
		myselfText = (TextView) findViewById(R.id.tvAuthorityMyself);
		myselfText.setText(StringResources.authorityMyself);
		
		coverLayout = (LinearLayout)findViewById(R.id.llCover);
		coverImage = (ImageView)findViewById(R.id.ivCover);
		coverImage.setBackgroundResource(R.drawable.journey_item_loading_big);
		coverImage.setOnClickListener(this);
		// The cover row is hidden only when no large-picture URL was passed; the click listener
		// stays attached.
		if (bigPicUrl == null || bigPicUrl.equals("")) {
			//如果没有路径就隐藏
			coverLayout.setVisibility(View.GONE);
		}

		topMenu = (TopMenuView) findViewById(R.id.tmvJourneyAddMenu);

		if (topMenu == null) {
			System.out.println("xy-JourneyAlterActivity：添加路程TopMenu为空");
		}

		topMenu.initView(this);
		// Mode 312 is the same value onMenuClick switches on.
		topMenu.showMode(312);
		topMenu.setMenuListener(this);
		if (pageType == 2) {
			topMenu.setCenterText(StringResources.collectionEditTitle);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("journeyBean")) {
				SquareBean jBean = (SquareBean) bundle
						.getSerializable("journeyBean");
				if (jBean != null) {
					journeyBean = jBean;
					// bindJourney uses nameLayout, coverImage and the visibility views, so it must
					// run after the lookups above.
					bindJourney();
				}
			}
			if (bundle.containsKey("strPosition")) {
				strPosition = bundle.getString("strPosition");
				if(ThreesAndFours.debugLog)
				Log.e(logTag, "strPosition的值" + strPosition);
			}
			if (bundle.containsKey("journeyId")) {
				if(ThreesAndFours.debugLog)
				Log.e(logTag, "bundle不为空 journeyId为" + journeyId);
				// Set after bindJourney, so this id replaces the one taken from the bean, and it
				// becomes the "id" of both the fetch and the save.
				journeyId = bundle.getString("journeyId");
				if(ThreesAndFours.debugLog)
				Log.e(logTag, "bundle不为空 journeyId为" + journeyId);
				requestJourneyInfo(207);

			}

		}
	}
	/**
	 * Builds t=2, q=showOneInfo and id. Code 162 turns off the empty-result toast, the retry on
	 * empty and the network-error toast; any other code, such as 207, keeps the request's
	 * defaults.
	 */
	public final void requestJourneyInfo(int requestCode) {
		RequestParams params = new RequestParams();
		params.put("t", "2");
		params.put("q", "showOneInfo");
		params.put("id",journeyId);
		if (journeyRequest != null) {
			journeyRequest.cancel();
			journeyRequest = null;
		}
		journeyRequest = new GetJourneyListRequest(this, params, requestCode,
				ApiUrls.journeyUrl);
		//请求码为162时关闭请求的默认选项
		if (requestCode == 162) {
			journeyRequest.showEmptyToast = false;
			journeyRequest.retryOnEmpty = false;
			journeyRequest.showNetErrorToast = false;
		}
		journeyRequest.listener = requestListener; 
		journeyRequest.send();
	}
	/**
	 * 数据绑定
	 */
	public final void bindJourney() {
		if(journeyBean != null){
			coverId = journeyBean.getImageUrl();
			if (journeyBean.getCoverName() != null)
				sequenceOrder =new Integer(journeyBean.getCoverName());
			journeyId=journeyBean.getSquareId();
			nameLayout.setText(journeyBean.getUserName());
			// The sort views are looked up and given listeners only here, so when the state is not
			// "0" they stay null and can never be clicked.
			if (journeyBean.getState().equals("0")) {
			sequenceLayout = (LinearLayout) findViewById(R.id.llSequence);
			sequenceLayout.setVisibility(View.VISIBLE);
			sequenceContainer = (LinearLayout)findViewById(R.id.llSequenceContainer);
			sequenceAscLayout = (LinearLayout) findViewById(R.id.llSequenceAsc);
			sequenceAscImage = (ImageView) sequenceAscLayout
					.findViewById(R.id.ivSequenceAsc);
			sequenceAscLayout.setOnClickListener(this);

			sequenceDescLayout = (LinearLayout) findViewById(R.id.llSequenceDesc);
			sequenceDescImage = (ImageView) sequenceDescLayout
					.findViewById(R.id.ivSequenceDesc);
			sequenceDescLayout.setOnClickListener(this);

			// This overrides the value parsed above. For example, with a cover name of "3" and a
			// state of "0", sequenceOrder is first 3 and then 1; with any other state it stays 3.
			if (journeyBean.getCoverName() != null
					&& journeyBean.getCoverName().equals("2")) {
				//升序
				sequenceOrder = 2;
				sequenceAscImage
						.setImageResource(R.drawable.journey_order);
				sequenceDescImage
						.setImageResource(R.drawable.journey_order_off);
			} else {
				//降序
				sequenceOrder = 1;
				sequenceAscImage
						.setImageResource(R.drawable.journey_order_off);
				sequenceDescImage.setImageResource(R.drawable.journey_order);
			}
		}
		}
		if (journeyBean != null) {
			// An index outside 1 to 4 yields 0, which matches no view, so nothing is highlighted
			// and a later save sends "per" as -1.
			authorityId = indexToAuthority(new Integer(journeyBean.getAddress()).intValue());
			updateAuthorityView(authorityId, 1);
			// 加载旧封面
			NetImage netImage = journeyBean.getPhoto();

			if (netImage != null && netImage.getPath() != null && !netImage.getPath().equals("")) {
				// The tag is set to 0, the same value passed as the loader's index argument.
				coverImage.setTag(0);
				imageLoader.loadImage(coverImage, 0, netImage, imageCallback, 1);
			}
		}

	}
	String coverResult = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 313 is the one onClick passes to startActivityForResult. Only result code 0 is read
		// (the value of RESULT_CANCELED); other codes leave the cover unchanged.
		switch (requestCode) {
		case 313://封面回调
			switch (resultCode) {
			case 0:
				if (data != null) {
					// 接受返回的数据
					String coverUrl = data.getStringExtra("result");
					String coverId = data.getStringExtra("id");
					// An empty URL leaves both the cover image and coverId as they were.
					if (!coverUrl.equals("")) {
						coverResult = coverUrl;
						this.coverId = coverId;
						coverImage.setTag(0);
						imageLoader.loadImage(coverImage, 0, new NetImage(coverUrl), imageCallback, 1);
					}
				}
				break;
			}
			break;
		}

	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next save create a fresh dialog.
			progressDialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The cover picker opens only when a bean exists, because the journey id is taken from it.
		if (v.getId() == R.id.ivCover) {
			if (journeyBean != null) {
				String journeyId = journeyBean.getSquareId();
				Intent intent = new Intent("com.zenvitia.deal.JourneyAlterCover");
				Bundle bundle = new Bundle();
				bundle.putString("coverId", coverId);
				bundle.putString("jouneyId", journeyId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 313);
			}
		} else if (v.getId() == R.id.llSequenceAsc) {
			// 升序
			sequenceOrder = 2;
			sequenceAscImage.setImageResource(R.drawable.journey_order);
			sequenceDescImage.setImageResource(R.drawable.journey_order_off);
		} else if (v.getId() == R.id.llSequenceDesc) {
			// 降序
			sequenceOrder = 1;
			sequenceAscImage.setImageResource(R.drawable.journey_order_off);
			sequenceDescImage.setImageResource(R.drawable.journey_order);
		} else {
			// 权限
			if (v.getId() != authorityId) {
				if (ThreesAndFours.debugLog)
					System.out.println("xy-JourneyAlterActivity：权限被选中");
				updateAuthorityView(authorityId, 0);
				authorityId = v.getId();
				updateAuthorityView(v.getId(), 1);
			}
		}
	}

	@Override
	public final void onMenuClick(int type, View view) {
		switch (type) {
		case 312:
			if (ThreesAndFours.debugLog)
				System.out.println("xy-JourneyAlterActivity：进入onTopMenuClick方法");
			switch (view.getId()) {
			case R.id.llLeftButton:
				if (ThreesAndFours.debugLog)
					System.out.println("xy-JourneyAlterActivity：进入llLeftBack方法");
				
					finish();
				
				break;
			case R.id.llRightButton:
				// An empty name shows a toast and sends nothing. A name containing characters that
				// StringUtils rejects also shows a toast and skips the request.
				if(!nameLayout.getText().equals("")&&nameLayout.getTextLength()!=0){
					if (StringUtils.containsIllegalChars(nameLayout.getText().toString())) {
						ToastController.showToast(JourneyAlterActivity.this, StringResources.thirdPartyEmoji,
								4);
						this.nameInvalid = true;

					} else {
						this.nameInvalid = false;
					}
					if (!nameInvalid) {
						String journeyPublic = authorityToIndex(authorityId) + "";
	
						if (ThreesAndFours.debugLog)
							System.out.println("xy-JourneyAlterActivity：准备启动线程 添加旅程  "
									+ nameLayout.getText().toString() + journeyPublic);
						this.journeyName = nameLayout.getText();
						String journeyName = this.journeyName;

						// A pending save is cancelled, so only the latest edit's reply reaches the
						// listener.
						if (saveRequest != null) {
							saveRequest.cancel();
							saveRequest = null;
						}

						String text = StringResources.savingMessage;
						// An existing dialog that is still showing is reused, so repeated taps do
						// not stack dialogs. It cannot be cancelled, but onKey dismisses it on
						// back.
						if (progressDialog == null|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(this,R.style.mzh_Dialog);
							progressDialog.setMessage(text);
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.setOnKeyListener(this);
							progressDialog.show();
						}

						String journeySequence = sequenceOrder + "";
						RequestParams params = new RequestParams();
						params.put("q", "edit");
						params.put("t", "2");
						params.put("id",journeyId);
						params.put("name", journeyName);
						params.put("per", journeyPublic);
						params.put("cover", coverId);
						params.put("seq", journeySequence);
						// Code 302 marks this as the save request; it shares requestListener with
						// the fetch.
						saveRequest = new DelJourneyListRequest(this,
								params,
								302, ApiUrls.journeyUrl);

						saveRequest.listener = requestListener; 
						saveRequest.send();
					}
					break;
				} else {
					if (ThreesAndFours.debugLog)
						System.out.println("xy-JourneyAlterActivity：内容为空");
					ToastController.showToast(this,"足迹集合名称不能为空", 3);
					
					break;
				}
			}
		}
	}

	/**
	 * The field initializer passes this before onCreate runs; the listener must not touch views
	 * until a reply arrives.
	 */
	BaseRequest.ResultListener requestListener = new JourneyAlterResponseListener(this);

	/**
	 * Picks the reply shape by the first key present, checked in this order: error, mark, data,
	 * id. Any getter on a missing key throws JSONException, which the listener catches and reports.
	 */
	public final boolean parseResponse(Object rspObject) throws JSONException {
		JSONObject content = new JSONObject(rspObject.toString());
		boolean result = false;
		if (!content.isNull("error")) {
			System.out.println("xy-JourneyAlterActivity：json error");
			// Any code other than -201 or 101 keeps the default failure message; result stays
			// false.
			int errorCode = content.getInt("error");
			resultMessage = "创建失败";
			if (errorCode == -201) {
				resultMessage = "用户未登录";
			} else if (errorCode == 101) {
				resultMessage = "数据库新建失败";
			}
		} else if (!content.isNull("mark")) {
			String str_mark = content.getString("mark");
			// A non-numeric mark throws NumberFormatException, which is not a JSONException.
			if (new Integer(str_mark).intValue() > 0) {
				if (ThreesAndFours.debugLog)
					System.out.println("xy-JourneyAlterActivity：添加成功str_mark的值是"
							+ str_mark);
				result = true;
			} else {

				// Reaching this branch means "error" was absent or null, so optInt returns its
				// fallback 0 and the first message is chosen.
				String error = String.valueOf(content.optInt("error", 0));
				if (ThreesAndFours.debugLog)
					Log.e("yzl-Journey", "删除失败str_mark的值是" + error);

				if (new Integer(error).intValue() == 0) {
					resultMessage = "创建失败";
				} else if (new Integer(error).intValue()== -201) {
					resultMessage = "用户未登录";
					if (ThreesAndFours.debugLog)
						System.out.println("xy-JourneyAlterActivity："
								+ resultMessage);

				} else if (new Integer(error).intValue() == 101) {
					resultMessage = "数据库新建失败";
				}

			}
		} else if (!content.isNull("data")) {
			if (this.debugLog)
				Log.e("yzl-journeyAlterActivity", "---------------data");
			JSONArray jsonArray = content.getJSONArray("data");

			// An empty array keeps the previous lists, yet the method still returns true.
			if (jsonArray.length() > 0) {
				// Both lists are cleared together so that a URL and its id share the same index.
				if (coverUrls.size() > 0) {
					coverUrls.clear();
					coverIds.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray array = jsonArray.getJSONArray(i);
					// Each entry is an array whose index 1 is the cover id and index 2 the URL.
					// Entries with that placeholder URL are skipped in both lists.
					if (array == null || array.length() <= 0
							|| array.getString(2).trim().equals("http://images.example")) {
						continue;
					}

					coverUrls.add(array.getString(2));
					coverIds.add(array.getString(1));
				}
			}
			result = true;
		} else if (!content.isNull("id")) {
			// 编辑页面从后台取数据
			result = true;
			String id = content.getString("id");
			// finish does not return from here, so parsing continues and the getters below still
			// run.
			if (id.equals("")) {
				ToastController.showToast(JourneyAlterActivity.this,
						"该旅程不存在", 2);
				finish();
			}
			String name = content.getString("name");
			String parsedCoverId = content.getString("coverid");
			String cover = content.getString("cover");
			String per = content.getString("per");
			String type = content.getString("type");
			String seq = content.getString("seq");

			coverUrl = cover;
			// A bean passed in the intent is kept as it is; only its square id is replaced below.
			if (journeyBean == null) {
				journeyBean = new SquareBean(id, name, parsedCoverId, cover, per,
						type, seq);
			}
			if (ThreesAndFours.debugLog) {
				Log.e(logTag, "返回前&……￥……**否正确" + this.journeyBean.getUserName());
			}
			// getInt throws JSONException when "id" is not numeric.
			journeyBean.setSquareId(String.valueOf(content.getInt("id")));

			coverId = content.getString("coverid");

			// These assignments change only fields; no view is refreshed here. For example, "per"
			// of "3" selects llAuthorityHuFans as the value to be saved.
			authorityId = indexToAuthority(Integer.valueOf(content
					.getString("per")));

			sequenceOrder = Integer.valueOf(content.getString("seq"));

		}
		return result;
	}

	/**
	 * Maps a visibility view id to the server index 1 to 4; any other id gives -1.
	 */
	static int authorityToIndex(int id) {
		int index = -1;

		switch (id) {
		case R.id.llAuthorityPublic:
			index = 1;
			break;
		case R.id.llAuthorityFans:
			index = 2;
			break;
		case R.id.llAuthorityHuFans:
			index = 3;
			break;
		case R.id.llAuthorityMyself:
			index = 4;
			break;
		}

		return index;
	}

	/**
	 * The inverse of authorityToIndex; an index outside 1 to 4 gives 0.
	 */
	private static int indexToAuthority(int index) {
		int id = 0;

		switch (index) {
		case 1:
			id = R.id.llAuthorityPublic;
			break;
		case 2:
			id = R.id.llAuthorityFans;
			break;
		case 3:
			id = R.id.llAuthorityHuFans;
			break;
		case 4:
			id = R.id.llAuthorityMyself;
			break;
		}

		return id;
	}

	/**
	 * A checked value of 1 sets the selected background and white text. Any other value clears the
	 * background with resource 0 and uses grey text. An id outside the four options changes
	 * nothing.
	 */
	private void updateAuthorityView(int id, int checked) {
		int r_drawable;
		int r_color;

		if (checked == 1) {
			r_drawable = R.xml.journey_authority_item_select_bg;
			r_color = Color.parseColor("#FFFFFF");
		} else {
			r_drawable = 0; // transparent
			r_color = Color.parseColor("#444444");
		}

		switch (id) {
		case R.id.llAuthorityPublic:
			publicLayout.setBackgroundResource(r_drawable);
			publicText.setTextColor(r_color);
			break;
		case R.id.llAuthorityFans:
			fansLayout.setBackgroundResource(r_drawable);
			fansText.setTextColor(r_color);
			break;
		case R.id.llAuthorityHuFans:
			huFansLayout.setBackgroundResource(r_drawable);
			huFansText.setTextColor(r_color);
			break;
		case R.id.llAuthorityMyself:
			myselfLayout.setBackgroundResource(r_drawable);
			myselfText.setTextColor(r_color);
			break;
		}
	}
	@Override
    protected void onPause() {
    	super.onPause();
    	// The analytics session is paused here and resumed in onResume, so the two calls stay
    	// paired with the activity's lifecycle.
    	MobclickAgent.onPause(this);
    }
    
   @Override
   public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		DebugUtil.logError("onKey " + keyCode);
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			consumed = true;
			DebugUtil.logError("返回键被按下");
			//返回键被点击的时候就关闭当前的进度条
			dismissProgress();
		default:
			//继续按钮事件其他地方的消耗
			break;
		}
		//其他的不做考虑
		return consumed;
	}

	/**
	 * Shared by every loadImage call in this activity; it is created with this during
	 * construction.
	 */
	SyncImageLoader.ImageLoadListener imageCallback = new JourneyAlterImageCallback(this);

}
