/*
 * Shows an AMap map centred on the device's first location fix, plus a list of nearby scenic
 * spots, and returns the user's pick to the calling activity as a result bundle with "id",
 * "gb_name", "en_name" and sometimes "pos". onCreate reads the caller's extras, makes the activity
 * the map's own location source, opens a progress dialog and starts a repeating timer. The first
 * AMap fix in onLocationChanged stops the timer, stores coordinates and address, and calls
 * requestNearbyScenics, which hands its response to responseHandler. The list adapter draws row 0
 * as the current location and later rows from scenicItems, and item clicks, the back key and the
 * top menu each finish with a result. currentId, requestType and selectedScenicId are shared by
 * the adapter, the click handlers and the location callbacks to decide which row carries the check
 * mark.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.NearbyScenicRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordAmapActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		AdapterView.OnItemClickListener,AMapLocationListener, LocationSource,GeocodeSearch.OnGeocodeSearchListener,
		TopMenuView.MenuClickListener{

	private final String logTag = "xy-RecordGmapActivity:";// 打印日志标记
	public TopMenuView topMenu;
	ListView scenicListView;
	ScenicListAdapter scenicAdapter;
	FrameLayout emptyLayout = null;
	Button button = null;
	EditText searchEditText = null;
	int unusedCounter = 0;
	/**
	 * Id of the row whose check mark is shown; "0" means the current-location row, and the back
	 * key and left menu button return the current location only when it is "0" and requestType is
	 * not 7.
	 */
	String selectedScenicId = "";
	
	/**
	 * Both stay 0.0 until the first AMap fix; onLocationChanged treats the 0.0/0.0 pair as "no fix
	 * yet", and requestNearbyScenics sends them as "longitude,latitude".
	 */
	public double longitude = 0.0;
	public double latitude = 0.0;
	/**
	 * While it still equals the loading-error text, the adapter greys row 0 and onItemClick
	 * ignores taps on it.
	 */
	private String currentAddress = StringResources.loadingLocationError;// 当前用户位置
	/**
	 * "0" checks the current-location row; an empty string lets the first fix or geocode result
	 * select that row.
	 */
	String currentId = "-1";// 从页面传过来的id

	/**
	 * Read from "typeInt"; the value 7 makes row 1 show scenicName, and it stops back and the left
	 * button from returning the current location.
	 */
	int requestType = 0;
	private String position = "";// 从页面传过来的位置信息
	private String scenicName = "";// 从页面传过来的景点名
	/**
	 * Given in dp and converted to pixels in onCreate; they size the notice image drawn when the
	 * list is empty.
	 */
	private int itemWidth = 320;
	private int itemHeight = 160;
	BaseRequest.ResultListener responseHandler = new AmapNearbyCallback(this);

	/**
	 * Null until filled outside this class's shown methods; while null the adapter reports one
	 * notice row and onItemClick ignores taps.
	 */
	public Vector<ScenicBean> scenicItems = null;
	/**
	 * Filled by parseScenicList, indexed by each entry's position in the server array.
	 */
	private String[] scenicNames = null;

	AlertDialog alertDialog = null;
	ChoiceClickListener choiceListener = new ChoiceClickListener();
	/**
	 * Views captured by getView so that location callbacks and clicks can update the text and
	 * check marks without redrawing the list.
	 */
	TextView addressTextView = null;
	ImageView selectedCheckImage = null;
	ImageView myLocationCheckImage = null;
	private NearbyScenicRequest nearbyRequest = null;
	/** 显示进度条 */
	private ProgressDialog loadingDialog;
	
	
	private MapView mapView;
	private AMap aMap;
	  /**
	   * Set by activate and cleared by deactivate; the first fix is forwarded to it so the map
	   * draws its location dot.
	   */
	  private LocationSource.OnLocationChangedListener mListener;
	  private LocationManagerProxy mAMapLocationManager;
	  private LatLng currentLatLng;
	private Marker myLocationMarker;
	/**
	 * Created in onCreate and nulled by cancelLocationTimers.
	 */
	private Timer timer;
	private TimerTask refreshTask;
	public TextView locationTextView;

	/** 提示失败信息并关闭进度条 */
	static void dismissWithFailureNotice(RecordAmapActivity activity) {
		// Each of these three helpers shows a toast and then closes the progress dialog opened by
		// showProgress.
		ToastController.showToast(activity, StringResources.failureNotice, 4);
		activity.dismissProgress();
	}

	/** 按错误码提示并关闭进度条 */
	static void dismissWithErrorCode(RecordAmapActivity activity) {
		ToastController.showErrorToast(activity, -6);
		activity.dismissProgress();
	}

	/** 提示错误信息并关闭进度条 */
	static void dismissWithErrorNotice(RecordAmapActivity activity) {
		ToastController.showToast(activity, StringResources.errorNotice, 4);
		activity.dismissProgress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.printWithTag(logTag, "进入RecordAmapActivity");
		System.gc();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are optional; without them currentId stays "-1" and requestType stays 0, so row 0
		// starts unchecked.
		if (bundle != null) {

			if (bundle.containsKey("id")) {
				currentId = bundle.getString("id");
				DebugUtil.printWithTag(logTag, "checkIdStr" + currentId);
				System.out.println(logTag + "checkIdStr" + currentId);
			}
			// "pos" and "sname" are read only when "typeInt" is present. An empty "pos" with id
			// "0" forces requestType back to 0, so row 1 is then drawn as an ordinary spot instead
			// of scenicName.
			if (bundle.containsKey("typeInt")) {
				requestType = bundle.getInt("typeInt");
				position = bundle.getString("pos");
				System.out.println(logTag + position + "---" + position.length());
				if (position.equals("") || position.length() == 0) {
					if (currentId.equals("0")) {
						currentId = "0";
						requestType = 0;	
					}
				}
				scenicName = bundle.getString("sname");
			}
		}
		setContentView(R.layout.record_amap);

		topMenu = (TopMenuView) this.findViewById(R.id.tmvScenicMapMenu);
		if (null == topMenu) {
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "5:null");
			}
		}

		// The mode passed to showMode must match the value onMenuClick checks, or menu clicks are
		// ignored.
		topMenu.initView(this);
		topMenu.showMode(328);
		topMenu.setMenuListener(this);
		mapView = (MapView) findViewById(R.id.amap);
		// The MapView mirrors the activity lifecycle: it gets onCreate here, and onPause,
		// onResume, onDestroy and onSaveInstanceState are forwarded below.
		mapView.onCreate(savedInstanceState);
		try {
			if (aMap == null) {//初始化地图
				aMap = mapView.getMap();
				 mAMapLocationManager = LocationManagerProxy.getInstance(this);
				 // As the location source, this activity receives activate from the map, which
				 // starts AMap updates; turning the location layer off and then on is what starts
				 // that.
				 aMap.setLocationSource(this);//设置定位源
				 aMap.setMyLocationEnabled(false);//隐藏地图中定位位置
				 aMap.setMyLocationEnabled(true);//显示定位层并且可以触发定位
				 // The dialog cannot be cancelled by touch; its back key goes to onKey, which
				 // cancels the request and finishes with RESULT_CANCELED.
				 showProgress("读取数据中");
					timer = new Timer();
					refreshTask = new AmapTimeoutTask(this);
					// Fires first after 10 s and then every 10 s until cancelLocationTimers runs
					// on a location callback or at destroy.
					timer.schedule(refreshTask, 10*1000, 10*1000);
					
				 UiSettings mUiSettings=aMap.getUiSettings();
				 mUiSettings.setZoomControlsEnabled(false);//不显示缩放按钮
				 mUiSettings.setMyLocationButtonEnabled(false);//不显示定位按钮
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Converted once with the screen density, so the empty-list notice image keeps the same
		// physical size on every screen.
		itemWidth = StringUtils.dpToPx(density, itemWidth);
		itemHeight = StringUtils.dpToPx(density, itemHeight);
		locationTextView = (TextView) findViewById(R.id.tvLocal);
		locationTextView.setBackgroundResource(R.xml.scenic_map_navigate_selector);
		locationTextView.setText(StringResources.currentLocation);
		locationTextView.setOnClickListener(this);
		scenicListView = (ListView) this.findViewById(R.id.lvScenicList);
		// Bound before any fix arrives; with scenicItems still null the list shows only the notice
		// row.
		bindListAdapter();
		LinearLayout llNowLocation = (LinearLayout) this.findViewById(R.id.llNowLocation);
		llNowLocation.setBackgroundResource(R.xml.record_map_location_bg);
		llNowLocation.setOnClickListener(this);
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//当地图不需要再使用时，销毁地图。
		mapView.onDestroy();
		System.gc();
		// Stops the outstanding request and the timer so that neither keeps running for this
		// finished activity.
		cancelNearbyRequest();
		cancelLocationTimers();
	}

	@Override
	public final void onMenuClick(int menuMode, View forView) {
		if (menuMode == 328) {
			int id = forView.getId();
			if (id == R.id.llLeftButton) {
				if (ThreesAndFours.debugLog) {
					System.out.println(logTag + "点击返回。");
				}
				// Same rule as the back key in onKeyDown: return the current location only when
				// its row is checked and requestType is not 7; otherwise finish with
				// RESULT_CANCELED.
				if (selectedScenicId.equals("0")) {
					if (requestType != 7) {
						returnCurrentLocation();
					} else {
						finishWithCancel();
					}
				} else {
					finishWithCancel();
				}
			} else if (id == R.id.llRightButton1) {
				cancelNearbyRequest();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", "");
				bundle.putString("gb_name", "");
				bundle.putString("en_name", "");
				bundle.putString("pos", "");
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "捕捉到点击事件");
		}
		int id = v.getId();
		// tvLocal and llNowLocation both recentre at zoom 14 on the stored fix, but only
		// llNowLocation also reloads nearby spots; without a fix both show the unavailable toast.
		if(id == (R.id.tvLocal)){
			if (currentLatLng != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));
			}else{
				showLocationUnavailable();//定位失败提示
			}
		}
		else if (id == (R.id.tvNearby)) {
			// requestNearbyScenics opens the dialog again, but that second call is skipped because
			// this dialog is already showing.
			showProgress(StringResources.loadingNearbySpots);
			requestNearbyScenics();
		}
		else if(id == (R.id.llNowLocation)){
			if (currentLatLng != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));
				// Resyncs the public request coordinates with the stored fix before reloading.
				latitude=currentLatLng.latitude;
				longitude=currentLatLng.longitude;
				requestNearbyScenics();
			}else{
				showLocationUnavailable();//定位失败提示
			}
		}

	}
	
	private void showLocationUnavailable() {
		ToastController.showToast(this, StringResources.locationUnavailable,
				3);
		
	}

	/**
	 * Returns true whenever "scenicList" is present, even if it is empty. Returns false for any
	 * "error" field, negative or not, and when neither field exists. Malformed JSON throws
	 * JSONException to the caller.
	 */
	public final boolean parseScenicList(String result) throws JSONException  {
		JSONObject object = new JSONObject(result);

		if (!object.isNull("error")) {
			int code = object.getInt("error");
			if (code < 0) {
				return false;
			}
		} else {
			if (!object.isNull("scenicList")) {
				JSONArray array = object.getJSONArray("scenicList");
				if (array.length() > 0) {
					int length = array.length();
					// Expects scenicItems to be non-null. Spots are appended after the leading
					// blank rows AmapNearbyCallback puts in, as RecordGmapActivity does.
					scenicNames = new String[length];
					for (int i = 0; i < length; i++) {
						// Each entry must be an array of at least five strings, passed in order to
						// ScenicBean. Shorter entries are skipped: for three entries where the
						// second has four elements, two beans are added and scenicNames[1] stays
						// null.
						JSONArray item = array.getJSONArray(i);
						if(item!=null&&item.length()>4){
							ScenicBean scenicBean = new ScenicBean(
									item.getString(0),
									item.getString(1),
									item.getString(2),
									item.getString(3),
									item.getString(4));
							scenicItems.add(scenicBean);
							scenicNames[i] = item.getString(1);
							if (ThreesAndFours.debugLog) {
								System.out.println(logTag + "--0:" + item.getString(0)
										+ "--1:" + item.getString(1) + "--2:"
										+ item.getString(2)+"--3:"
										+ item.getString(3)+"--4:"
										+ item.getString(4));
							}
						}
						
					}
				}
				return true;
			}
		}
		
		return false;
	}

	public final void showNoNearbySpots() {
		ToastController.showToast(this, StringResources.noNearbySpots,
				3);
	}

	public final void bindListAdapter() {
		scenicAdapter = new ScenicListAdapter(this);
		if ((scenicListView != null) && (scenicAdapter != null)) {
			scenicListView.setAdapter(scenicAdapter);
			scenicListView.setOnItemClickListener(this);
		}
	}

	private final class ScenicListAdapter extends BaseAdapter {
		private Context context = null;

		public ScenicListAdapter(Context c) {
			context = c;
		}

		/**
		 * A null vector gives one row so getView can draw the notice image; an empty vector gives
		 * an empty list.
		 */
		public final int getCount() {
			int size = 0;
			if (scenicItems != null) {
				size = scenicItems.size();
			} else if (scenicItems == null) {
				size = 1;
			}
			return size;
		}

		/**
		 * Returns null when the vector is empty.
		 */
		public final Object getItem(int position) {
			Object object = null;
			if (scenicItems.size() > 0) {
				object = scenicItems.get(position);
			}
			return object;
		}

		public final long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater = null;

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each view field
			// set here points at the row drawn most recently for that position.
			if (scenicItems != null && scenicItems.size() != 0) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.scenic_near_list_item, null,
						true);
				ImageView ivMark = (ImageView) convertView
						.findViewById(R.id.ivMark);
				ImageView selectImg = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				TextView scenicText = (TextView) convertView
						.findViewById(R.id.tvScenic);
				// Row 0 is the current location. It is grey while the address is still the loading
				// text and dark once one is known. It gets the check mark when currentId is "0"
				// and requestType is not 7, and it becomes the target that onLocationChanged
				// updates.
				if (position == 0) {
					scenicText.setText(currentAddress);
					if (currentAddress.equals(StringResources.loadingLocationError)) {
						scenicText.setTextColor(Color.parseColor("#b3b3b3"));
					} else {
						scenicText.setTextColor(Color.parseColor("#222222"));
					}
					ivMark.setImageResource(R.drawable.scenic_near_my_location_logo);
					if (currentId.equals("0")) {
						if (requestType != 7) {
							selectImg.setVisibility(View.VISIBLE);
							scenicText.setTextColor(Color
									.parseColor("#222222"));
							selectedCheckImage = selectImg;
							selectedScenicId = "0";
						} else {
							selectImg.setVisibility(View.GONE);
						}
					} else {
						selectImg.setVisibility(View.GONE);
					}
					myLocationCheckImage = selectImg;
					addressTextView = scenicText;
				} else if (position == 1 && requestType == 7 && currentId.equals("0")) {
					scenicText.setText(RecordAmapActivity.this.scenicName);
					ivMark.setImageResource(R.drawable.scenic_near_my_location_logo);
					if (selectImg != null) {
						if (currentId.equals("0")) {
							selectImg.setVisibility(View.VISIBLE);
							selectedCheckImage = selectImg;
							selectedScenicId = "0";
						} else {
							selectImg.setVisibility(View.GONE);
						}
						myLocationCheckImage = selectImg;
					}

					if (scenicText != null) {
						addressTextView = scenicText;
					}

				} else if (scenicItems != null
						&& scenicItems.size() > position) {
					try {
						ScenicBean scenicBean = scenicItems.get(position);
						if (scenicBean != null) {
							scenicText.setText(scenicBean.getCategory());
							ivMark.setImageResource(R.drawable.scenic_near_logo);
							scenicText.setTag(scenicBean);
							if (currentId.equals(scenicBean.getScenicId())) {
								selectImg.setVisibility(View.VISIBLE);
								selectedCheckImage = selectImg;
								selectedScenicId = scenicBean.getScenicId();
							} else {
								selectImg.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {

					}
				}
			} else {
				// Row 0 becomes a centred notice image with a 100 px top margin and a bottom
				// margin of list height minus 260; for example, a 900 px list gives 640 px. At any
				// other position convertView is returned unchanged.
				if (position == 0) {
					LinearLayout linear = new LinearLayout(context);
					linear.setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(
							itemWidth, itemHeight);
					vLayoutParams.weight = 0f;
					if (scenicListView != null) {
						vLayoutParams.setMargins(0, 100, 0, scenicListView.getHeight() - 260);
					}
					ImageView noticeView = new ImageView(context);
					noticeView.setLayoutParams(vLayoutParams);
					noticeView
							.setImageResource(R.drawable.record_map_no_network_notice);
					linear.addView(noticeView);
					convertView = linear;
				}
			}
			return convertView;
		}

	}

	private void requestNearbyScenics() {
			showProgress(StringResources.loadingNearbySpots);
			RequestParams params = new RequestParams();
			
			// "l" joins the coordinates, e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9";
			// "num" and "d" are fixed values.
			params.put("l",String.valueOf(longitude+","+latitude));
			params.put("num", "10");
			params.put("d", "10000");
			
			// An earlier request that is still held is cancelled before the new one replaces it in
			// nearbyRequest.
			if (nearbyRequest != null) {
				nearbyRequest.cancel();
				nearbyRequest = null;
			}

			nearbyRequest = new NearbyScenicRequest(this, params,
					ApiUrls.nearbyScenicUrl);
			// The listener is attached before execute, so the response goes to responseHandler.
			nearbyRequest.listener = responseHandler;
			nearbyRequest.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and always finishes; it returns the current location only when row
		// 0 is checked outside mode 7.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectedScenicId.equals("0")) {
				if (requestType != 7) {
					returnCurrentLocation();
				} else {
					finishWithCancel();
				}
			} else {
				finishWithCancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class ChoiceClickListener implements
			DialogInterface.OnClickListener {
		public ChoiceClickListener() {
		}

		public final void onClick(DialogInterface dialog, int which) {
			// A non-negative which is a choice index into scenicItems; the dialog button constants
			// are negative, so the positive button does nothing and the negative button only
			// dismisses.
			if (which >= 0) {
				cancelNearbyRequest();
				ScenicBean scenicBean = scenicItems
						.get(which);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", scenicBean.getScenicId());
				bundle.putString("gb_name", scenicBean.getCategory());
				bundle.putString("en_name", scenicBean.getAddress());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				dialog.dismiss();
				finish();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}

		}
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent arg2) {
		// Back pressed while the progress dialog is up cancels the request and leaves with
		// RESULT_CANCELED; returning false leaves the dialog's own key handling in place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelNearbyRequest();
			dialog.dismiss();
			finishWithCancel();
		}
		return false;
	}

	private void finishWithCancel() {
		cancelNearbyRequest();
		setResult(RESULT_CANCELED);
		finish();
	}

	private void cancelNearbyRequest() {
		if (nearbyRequest != null) {
			nearbyRequest.cancel();
			nearbyRequest = null;
		}
	}
	
	/**
	 * 用来显示进度条
	 */
	private void showProgress(String message) {
		// If a dialog is already showing, the call is ignored and the first message stays; any
		// exception from building or showing the dialog is swallowed.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			try {
				loadingDialog = new ProgressDialog(this, R.style.mzh_Dialog);
				loadingDialog.setMessage(message);
				loadingDialog.setIndeterminate(false);
				loadingDialog.setCancelable(false);
				loadingDialog.setOnKeyListener(this);
				loadingDialog.show();
			} catch (Exception e) {}
		}
	}

	final void dismissProgress() {
		// Nulls the field so the next showProgress builds a fresh dialog; a second call does
		// nothing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 重写ListView的OnItemClickListener处理事件
	 * */
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long arg3) {
		// Taps are ignored while scenicItems is null, since only the notice row exists then.
		if (scenicItems != null) {
			if (position == 0) {
				// Row 0 returns the current location only after an address has arrived.
				if (!currentAddress.equals(StringResources.loadingLocationError)) {
					returnCurrentLocation();
					finish();
				} else {
					return;
				}
			} else if (position == 1) {
				// In mode 7 with id "0", row 1 is the caller's own place, so tapping it finishes
				// without setting a new result.
				if (requestType == 7) {
					if (currentId.equals("0")) {
						finish();
						return;
					}
				}
				// Moves the check mark to the tapped row, then returns that row's bean, read from
				// the tag set in getView.
				cancelNearbyRequest();
				TextView scenicText = (TextView) view
						.findViewById(R.id.tvScenic);

				ImageView selectImg = (ImageView) view
						.findViewById(R.id.ivSelect);
				if (selectedCheckImage != null) {
					selectedCheckImage.setVisibility(View.GONE);
				}
				selectImg.setVisibility(View.VISIBLE);
				selectedCheckImage = selectImg;
				ScenicBean scenicBean = (ScenicBean) scenicText.getTag();
				selectedScenicId = scenicBean.getScenicId();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", scenicBean.getScenicId());
				bundle.putString("gb_name", scenicBean.getCategory());
				bundle.putString("en_name", scenicBean.getAddress());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Same steps as the row 1 path: move the check mark and return the tagged bean.
				cancelNearbyRequest();
				TextView scenicText = (TextView) view
						.findViewById(R.id.tvScenic);

				ImageView selectImg = (ImageView) view
						.findViewById(R.id.ivSelect);
				if (selectedCheckImage != null) {
					selectedCheckImage.setVisibility(View.GONE);
				}
				selectImg.setVisibility(View.VISIBLE);
				selectedCheckImage = selectImg;
				ScenicBean scenicBean = (ScenicBean) scenicText.getTag();
				selectedScenicId = scenicBean.getScenicId();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", scenicBean.getScenicId());
				bundle.putString("gb_name", scenicBean.getCategory());
				bundle.putString("en_name", scenicBean.getAddress());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void returnCurrentLocation() {
		cancelNearbyRequest();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Id "0" marks the current location. "pos" holds "longitude,latitude", and is "0.0,0.0" if
		// no fix ever arrived.
		bundle.putString("id", "0");
		bundle.putString("gb_name", currentAddress);
		bundle.putString("en_name", "");
		bundle.putString("pos",longitude + "," + latitude);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	
	  /**
	   * Updates from android.location are not used; the AMapLocation overload below does the work.
	   */
	  @Override
	    public void onLocationChanged(Location location) {
	    }
	    
	    @Override
	    public void onProviderDisabled(String provider) {
	        
	    }

	    @Override
	    public void onProviderEnabled(String provider) {

	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {

	    }

	  @Override
	    public void activate(LocationSource.OnLocationChangedListener listener) {
	        // Stores the map's listener and asks for "lbs" updates every 5000 ms or 10 m,
	        // delivered to this activity; the proxy is recreated if deactivate destroyed it.
	        mListener = listener;
	        if (mAMapLocationManager == null) {
	            mAMapLocationManager = LocationManagerProxy.getInstance(this);
	        }
	        mAMapLocationManager.requestLocationUpdates(
	                "lbs", 5000, 10, this);
			
	    }

	    @Override
	    public void deactivate() {
	        // Removes updates and destroys the proxy, then nulls it so that activate builds a new
	        // one.
	        mListener = null;
	        if (mAMapLocationManager != null) {
	            mAMapLocationManager.removeUpdates(this);
	            mAMapLocationManager.destory();
	        }
	        mAMapLocationManager = null;
	    }

	  //定位回调，仅处理第一次定位结果并更新位置信息
	  @Override
	  public void onLocationChanged(AMapLocation amapLocation) {
		  // Every callback, not only the first, cancels the timer; only the first non-null fix
		  // then passes the 0.0/0.0 test.
		  cancelLocationTimers();
	        if (this.latitude==0.0 && this.longitude==0.0 && amapLocation != null) {
	        	// Stores the fix, recentres at zoom 14 and drops a draggable marker there.
	        	this.currentLatLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
	        	this.latitude = amapLocation.getLatitude();
	        	this.longitude = amapLocation.getLongitude();
	            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));
	            myLocationMarker = aMap.addMarker(new MarkerOptions().position(currentLatLng).draggable(true)
	        			.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_big)));
		        Bundle extras = amapLocation.getExtras();
		        // The address comes from the "desc" extra; if it is missing, the loading text is
		        // kept, which leaves row 0 grey and untappable.
		        currentAddress = extras != null ? extras.getString("desc") : null;
		        if (currentAddress == null) {
					currentAddress = StringResources.loadingLocationError;
				}
				if (addressTextView != null) {
					addressTextView.setText(currentAddress);
					addressTextView.setTextColor(Color.parseColor("#222222"));
					// With an empty id from the caller, the first fix selects the current
					// location. It shows row 0's check mark if that row is drawn; otherwise it
					// sets currentId to "0" so getView checks the row later.
					if (myLocationCheckImage != null
							&&  currentId.equals("")) {
						selectedScenicId = "0";
						myLocationCheckImage.setVisibility(View.VISIBLE);
					} else if( currentId.equals("")) {		
						currentId="0";
						selectedScenicId = "0";
					}
				} else if( currentId.equals("")) {
					currentId="0";
				}
				// Forwards the fix so the map draws its dot, loads nearby spots for it, and then
				// turns the location layer off.
				if (mListener != null) {
	                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
	            }
				requestNearbyScenics();
				aMap.setMyLocationEnabled(false);
				
	        }
	    }

	  

	  	/**
	  	 * Both fields are nulled after cancelling, so repeat calls from later location callbacks
	  	 * and from onDestroy do nothing.
	  	 */
	  	public final void cancelLocationTimers() {
			if (null != timer) {
				timer.cancel();
				timer = null;
			}
			if (null != refreshTask) {
				refreshTask.cancel();
				refreshTask = null;
			}
		}

		/**
		 * Reverse-geocode results are ignored.
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// Only rCode 0 with at least one address is used. The first formatted address replaces
			// currentAddress with the same selection steps as onLocationChanged, except that when
			// no row is drawn, currentId becomes "0" whatever its value.
			if (rCode==0) {
				 if (result != null && result.getGeocodeAddressList() != null
						 && result.getGeocodeAddressList().size() > 0 ) {
					 GeocodeAddress address = result.getGeocodeAddressList().get(0);
					 currentAddress = address.getFormatAddress();
					 if (currentAddress == null) {
							currentAddress = StringResources.loadingLocationError;
						}
					 if (addressTextView != null) {
							addressTextView.setText(currentAddress);
							addressTextView.setTextColor(Color.parseColor("#222222"));
							if (myLocationCheckImage != null
									&&  currentId.equals("")) {
								selectedScenicId = "0";
								myLocationCheckImage.setVisibility(View.VISIBLE);
							} else if( currentId.equals("")) {		
								currentId="0";
								selectedScenicId = "0";
							}
						} else {		
							currentId="0";
						}
				} 
			 } 
		}
	  
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Lets the MapView save its own state; that state returns through
			// mapView.onCreate(savedInstanceState).
			mapView.onSaveInstanceState(outState);
		}
	}
