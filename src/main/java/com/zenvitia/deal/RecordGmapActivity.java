/*
 * Shows a map screen where the user picks either their current position or a nearby scenic spot,
 * and returns that choice to the caller through setResult extras with the keys id, gb_name,
 * en_name and pos. onCreate reads the incoming selection, starts Google Play location updates, an
 * AmapLocator and a repeating timeout task. The first accepted fix moves the camera, drops a
 * marker, starts reverse geocoding and sends a nearby-spot request. The geocoded address comes
 * back through onResult and setAddress, which rebuild the list; the list rows, the back key and
 * the menu then finish the activity with a result built from the shared fields latitude,
 * longitude, addressName, idStr and selectedId.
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
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.location.client.GeocodeThread;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.amap.AmapLocator;
import com.zenvitia.request.NearbyScenicRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordGmapActivity extends FragmentActivity implements
		DialogInterface.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener, TopMenuView.MenuClickListener, AmapLocator.TextCallback, AmapLocator.LocationCallback{
	private final String logTag = "xy-RecordGmapActivity:";
	private GoogleMap googleMap;
	public TextView locationLabel;
	ListView scenicList;
	FrameLayout frameView = null;
	Button button = null;
	EditText editText = null;
	int pendingCount = 0;
	public TopMenuView topMenu;
	SupportMapFragment mapFragment;
	
	/**
	 * Id of the row currently marked as chosen; "0" means the current-location row, which makes
	 * back and the left menu button return the current location.
	 */
	String selectedId = "";
	/**
	 * Together with latitude, 0,0 means no fix has been accepted yet, and onLocationChanged only
	 * acts while both are still 0.
	 */
	public double longitude = 0;
	public double latitude = 0;
	private Marker marker;
	private LatLng latLng;
	private int locateMode = 1;
	
	String addressName = StringResources.currentLocationUnavailable;
	/**
	 * Id of the selection passed in by the caller; "0" stands for the current location and "" for
	 * no selection, which setAddress turns into "0".
	 */
	String idStr = "-1";
	/**
	 * Stays true until a fix is accepted; it gates whether onCreate starts the AmapLocator and
	 * whether onLocation still acts.
	 */
	private boolean needLocate = true;
	/**
	 * Mode passed in as "typeInt"; mode 7 with idStr "0" adds a second fixed row showing sname and
	 * keeps back from returning the current location.
	 */
	int locateType = 0;
	private String posStr = "";
	private String sname = "";
	
	/**
	 * Given in dp here; onCreate converts this and markHeight to pixels once, and getView uses
	 * them as the size of the no-data image.
	 */
	private int markWidth = 320;
	private int markHeight = 160;
	
	private ProgressDialog progressDialog;
	
	BaseRequest.ResultListener nearbyListener = new GmapNearbyCallback(this);

	public Vector<ScenicBean> scenicSpots = null;
	/**
	 * Shared by every instance: a requested interval of 5 s, a fastest interval of 16 s, at high
	 * accuracy.
	 */
	private static final LocationRequest LOCATION_REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16 * 1000)    // 16 seconds
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private LocationClient locationClient;
	
	public Handler handler = new GmapMessageHandler(this);
	private String[] scenicNames = null;
	AlertDialog alertDialog = null;
	ScenicAdapter scenicAdapter;
	ScenicChoiceListener choiceListener = new ScenicChoiceListener();
	TextView addressView = null;
	ImageView selectedMark = null, selectedIcon = null;
	private NearbyScenicRequest nearbyRequest = null;
	private Timer timer;
	private TimerTask timerTask;
	GeocodeThread geocodeTask;
	private AmapLocator amapLocator;
	AmapLocator addressLocator;

	/**
	 * 提示后隐藏进度
	 */
	static void showRequestFailed(RecordGmapActivity activity) {
		ToastController.showToast(activity, StringResources.requestFailed, 4);
		activity.dismissProgress();
	}

	static void showNetworkError(RecordGmapActivity activity) {
		ToastController.showToast(activity, -6);
		activity.dismissProgress();
	}

	static void showLocateFailed(RecordGmapActivity activity) {
		ToastController.showToast(activity, StringResources.locateFailed, 4);
		activity.dismissProgress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.printWithTag(logTag,"进入RecordGmapActivity");
		System.gc();
		// "para_sname" is only read when "id" is present, and an empty string keeps the default
		// unavailable-location text.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("id")) {
				idStr = bundle.getString("id");
				DebugUtil.printWithTag(logTag,"checkIdStr"+idStr);
		        if(bundle.containsKey("para_sname")){
		        	String addressStr = bundle.getString("para_sname");
		        	System.out.println(logTag+"addressStr"+addressStr);
		        	if(!addressStr.equals("")){
		        		addressName = addressStr;
		        	}
				}
			}
			if(bundle.containsKey("typeInt")){
				locateType = bundle.getInt("typeInt");
				posStr = bundle.getString("pos");
				System.out.println(logTag+posStr+"---"+posStr.length());
				// With no "pos" and a current-location id, the mode is forced back to 0, so mode 7
				// only applies when a position string came in.
				if((posStr.equals("") || posStr.length() == 0) && idStr.equals("0")){
					idStr = "0";		
					locateType = 0;
				}
				sname = bundle.getString("sname");
			}
		}
		setContentView(R.layout.record_gmap);
		topMenu = (TopMenuView)findViewById(R.id.tmvScenicMapMenu);
		if(topMenu == null){
			if(ThreesAndFours.debugLog){System.out.println(logTag+"5:null");} 
		}
		topMenu.initView(this);
		topMenu.showMode(328);
		topMenu.setMenuListener(this);
		// All location setup is skipped when the map cannot be obtained, so neither fix path nor
		// the timeout timer runs then.
		if(googleMap == null){
			mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			googleMap = mapFragment.getMap();
			if (googleMap != null) {
				googleMap.setMyLocationEnabled(true);
				if(locationClient == null){
					locationClient = new LocationClient(getApplicationContext(), this, this);
				}
				locationClient.connect();
				
				showProgress("读取数据中");
				timer = new Timer();
				timerTask = new GmapTimeoutTask(this);
				// First run after 10 s, then every 10 s, until stopTimers is called from a
				// location callback or from onDestroy.
				timer.schedule(timerTask, 10000, 10000);
				
				UiSettings uiSettings = googleMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setCompassEnabled(true);
				uiSettings.setMyLocationButtonEnabled(false);
				uiSettings.setScrollGesturesEnabled(true);
				uiSettings.setZoomGesturesEnabled(true);
				uiSettings.setTiltGesturesEnabled(true);
				uiSettings.setRotateGesturesEnabled(true);
				
				if(needLocate) {
					amapLocator = new AmapLocator(this, 1);
					amapLocator.setLocationCallback(this);
				}
			}
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		markWidth = StringUtils.dpToPx(dm.density, markWidth);
		markHeight = StringUtils.dpToPx(dm.density, markHeight);
		
		locationLabel = (TextView) findViewById(R.id.tvLocal);
		locationLabel.setBackgroundResource(R.xml.scenic_map_navigate_selector);
		locationLabel.setText(StringResources.currentLocation);
		locationLabel.setOnClickListener(this);
		scenicList = (ListView)findViewById(R.id.lvScenicList);
		
		// scenicSpots is still null here, so the adapter reports a single row showing the no-data
		// image.
		refreshList();
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llNowLocation);
		linearLayout.setBackgroundResource(R.xml.record_map_location_bg);
		linearLayout.setOnClickListener(this);
	}
	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);  
	}
	/**
	 * 继续
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();   
		System.gc();
		// Releases the nearby request, timers and both locators so none of them calls back into
		// the finished activity.
		cancelRequest();
		stopTimers();
		if(locationClient != null){
			locationClient.disconnect();
		}
		if(amapLocator != null){
			amapLocator.stopUpdates();
		}
	}
	/**
	 * 点击标题按钮后的操作
	 */
	@Override
	public final void onMenuClick(int mode, View source) {

		// 328 is the same mode passed to topMenu.showMode in onCreate; clicks in other modes are
		// ignored.
		if (mode == 328) {
			int id = source.getId();			
			if (id == R.id.llLeftButton) {
				if (ThreesAndFours.debugLog) {
					System.out.println(logTag + "点击返回。");
				}
				// Same choice as the back key: return the current location if its row is chosen
				// and the mode is not 7, otherwise cancel.
				if(selectedId.equals("0") && locateType != 7) {
					finishWithCurrentLocation();					
				} else {
					finishCancelled();
				}
			} else if( id == R.id.llRightButton1) {
				cancelRequest();
				Intent answerIntent = new Intent();
				Bundle bundle = new Bundle();
				// Returns RESULT_OK with every field empty, which the caller receives as a cleared
				// selection.
				bundle.putString("id", "");
				bundle.putString("gb_name", "");
				bundle.putString("en_name", "");
				bundle.putString("pos", "");
				answerIntent.putExtras(bundle);
				this.setResult(Activity.RESULT_OK,  answerIntent);
				this.finish();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if(ThreesAndFours.debugLog){System.out.println(logTag+"捕捉到点击事件");}
		int id = view.getId();
		 if (id == R.id.llNowLocation) {
			 showProgress("读取数据中");
			 if(googleMap != null){
					googleMap.setMyLocationEnabled(true);
			 }
			 if(locationClient != null){
					locationClient.disconnect();
					locationClient.connect();
			 }
				// Zeroing the position lets onLocationChanged accept the fix from the reconnected
				// client instead of ignoring it.
				latitude = 0;
				longitude = 0;
			
		} 
		else if (id == R.id.tvNearby) {
			showProgress(StringResources.loadingNearbySpots);
			// requestNearby shows the same dialog again, but showProgress does nothing while a
			// dialog is already showing.
			requestNearby();
		} 
	}

	@Override
	public final void onResult(String address) {
		DebugUtil.printWithTag(logTag,"AllMark.THREAD_GOOGLE_ADDRESS-1-"+address);
		setAddress(address);
		
		
	}
	
	/**
	 * Stores the geocoded address, updates the current-location row if it has been drawn, and
	 * turns an empty idStr into "0" so the current location becomes the selection.
	 */
	final void setAddress(String address) {
		this.addressName = address;
		if(addressView != null){
			addressView.setText(this.addressName);
			addressView.setTextColor(Color.parseColor("#222222"));
			if(selectedIcon != null && idStr.equals("")){
				selectedId = "0";
				selectedIcon.setVisibility(View.VISIBLE);
			} else if(idStr.equals("")) {
				idStr = "0";
				selectedId = "0";
			}
			
		} else {
			if(idStr.equals("")) {
				idStr = "0";
			}
		}
		
		// Rebuilding the adapter redraws every row, so the first row shows the new address and its
		// selection mark.
		this.refreshList();
	}

	/*
	 * 解析附近景点列表
	 */
	public final boolean parseScenicList(String str) throws JSONException {
		boolean returnValue = false;
		JSONArray array;
		JSONObject json = new JSONObject(str);
		if (!json.isNull("error")) { 
			int error = json.getInt("error");
			if (error < 0)
				return false;
		} else if (!json.isNull("scenicList")) {
			array = json.getJSONArray("scenicList");
			if (array.length() > 0) {
				scenicNames = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					JSONArray jsonArray = array.getJSONArray(i);
					// Rows with fewer than five values are skipped, which leaves that slot of
					// scenicNames null; e.g. ["12","A","b","c","d"] adds one ScenicBean from
					// indexes 0 to 4 and sets scenicNames[i] to "A".
					if(jsonArray != null && jsonArray.length() > 4){
						// Appends to scenicSpots, so the vector must already exist before this is
						// called.
						this.scenicSpots.add(new ScenicBean(jsonArray.getString(0), jsonArray
								.getString(1), jsonArray.getString(2),jsonArray.getString(3), jsonArray.getString(4)));
						scenicNames[i] = jsonArray.getString(1);
						if(ThreesAndFours.debugLog){System.out.println(logTag+"--0:"+jsonArray.getString(0)+"--1:"+jsonArray
								.getString(1)+"--2:"+ jsonArray.getString(2) + "--3:"+jsonArray
								.getString(3)+"--4:"+ jsonArray.getString(4));}
					}
				}
			}
			returnValue = true;
		} 
		return returnValue;
	}

	public final void showNoNearbySpots() {
		ToastController.showToast(this, StringResources.noNearbySpots, 3);
	}

	public final void refreshList() {
		scenicAdapter = new ScenicAdapter(this);
		if(scenicList != null && scenicAdapter!= null){
			scenicList.setAdapter(scenicAdapter);
			scenicList.setOnItemClickListener(this);
		}
	}
	
	private void requestNearby() {
		showProgress(StringResources.loadingNearbySpots);
		RequestParams params=new RequestParams();
		// Longitude comes first, e.g. longitude 116.4 and latitude 39.9 send l=116.4,39.9, asking
		// for 10 results within d=10000.
		params.put("l",	String.valueOf(longitude+","+latitude));
		params.put("num","10");
		params.put("d","10000");
		
		// Only one nearby request is kept: any earlier one is cancelled before the new one starts.
		// Its reply goes to nearbyListener.
		if (nearbyRequest != null) {
			nearbyRequest.cancel();
			nearbyRequest = null;
		}	
    	nearbyRequest = new NearbyScenicRequest(this,  params,   ApiUrls.nearbyScenicUrl);
    	nearbyRequest.listener = nearbyListener;
    	nearbyRequest.execute();
		
	}
	
	/**
	 * 点击 Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(selectedId.equals("0") && locateType != 7) {
				finishWithCurrentLocation();			
			} else {
				finishCancelled();
			}			
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Lets back dismiss the progress dialog even though it is not cancelable, and also drops
		// the pending nearby request; returning false leaves the event to normal handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequest();
			dialog.dismiss();
		}
		return false;
	}
	/*
	 * 关闭 Activity
	 */
	private void finishCancelled() {
		cancelRequest();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	private void cancelRequest() {
		if (nearbyRequest != null) {
			nearbyRequest.cancel();
			nearbyRequest = null;
		}
	}
	
	/**
	 * 显示进度
	 */
	private void showProgress(String msg){
		// Only builds a new dialog when none is showing, so repeated calls do not stack dialogs
		// and keep the first message.
		if(progressDialog == null || !progressDialog.isShowing()){
			try{
				progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
		        progressDialog.setMessage(msg);
		        progressDialog.setIndeterminate(false);
		        progressDialog.setCancelable(false);
		        progressDialog.setOnKeyListener(this);
		        progressDialog.show();
			}
			catch(Exception e){
			}
		}
	}
	/**
	 * 隐藏进度
	 */
	final void dismissProgress() {
		if(progressDialog != null){
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgress create a fresh dialog.
			progressDialog = null;
		}
	}
	
	final class ScenicChoiceListener implements DialogInterface.OnClickListener {
		public ScenicChoiceListener(){
			super();
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// Non-negative values are item indexes into scenicSpots; the negative button only
			// closes the dialog and the positive one does nothing.
			if (which >= 0) {
				cancelRequest();
				ScenicBean scenic = scenicSpots.get(which);
				
				Intent answerIntent = new Intent();
				Bundle bundle = new Bundle();
				// No "pos" is sent for a chosen spot; only finishWithCurrentLocation fills it.
				bundle.putString("id", scenic.getScenicId());
				bundle.putString("gb_name", scenic.getCategory());
				bundle.putString("en_name", scenic.getAddress());
				answerIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK,  answerIntent);
				dialog.dismiss();
				finish();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
				
			} else if (which == DialogInterface.BUTTON_NEGATIVE) { 
				dialog.dismiss();
			}
			
		}
	}

	private final class ScenicAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ScenicAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			// A null list counts as one row, the no-data image; otherwise the count is the list
			// size.
			return scenicSpots != null ? scenicSpots.size() : scenicSpots == null ? 1 : 0;
		}
		

		@Override
		public final Object getItem(int position) {
			return scenicSpots.size() > 0 ? scenicSpots.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View retView = convertView;
			if (scenicSpots != null && scenicSpots.size() != 0) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call and convertView is not reused.
				retView = inflater.inflate(R.layout.scenic_near_list_item,
						null, true);				
				ImageView ivMark = (ImageView) retView.findViewById(R.id.ivMark);
				ImageView ivSelect = (ImageView) retView.findViewById(R.id.ivSelect);
				TextView tvScenic = (TextView) retView
						.findViewById(R.id.tvScenic);
				// Row 0 is always the current location, and getView stores its icon and text view
				// so setAddress can update them without a full redraw.
				if(position == 0){
					tvScenic.setText(addressName);
					if(addressName.equals(StringResources.currentLocationUnavailable)){
						tvScenic.setTextColor(Color.parseColor("#b3b3b3"));
					} else {
						tvScenic.setTextColor(Color.parseColor("#222222"));
					}
					ivMark.setImageResource(R.drawable.scenic_near_my_location_logo);
					if(idStr.equals("0") && locateType != 7 && !addressName.equals(StringResources.currentLocationUnavailable)){
						ivSelect.setVisibility(View.VISIBLE);
						tvScenic.setTextColor(Color.parseColor("#222222"));
						selectedMark = ivSelect;
						selectedId = "0";
					} else {
						ivSelect.setVisibility(View.GONE);
					}
					selectedIcon = ivSelect;
					addressView = tvScenic;
				} else if(position == 1 && locateType == 7 && idStr.equals("0")) {
					tvScenic.setText(sname);
					ivMark.setImageResource(R.drawable.scenic_near_my_location_logo);
					if(ivSelect != null){
						if(idStr.equals("0")){
							ivSelect.setVisibility(View.VISIBLE);
							selectedMark = ivSelect;
							selectedId = "0";
						} else {
							ivSelect.setVisibility(View.GONE);
						}
						selectedIcon = ivSelect;
						
					}
					if(tvScenic != null){
						addressView = tvScenic;
					}
				} else if(scenicSpots != null && scenicSpots.size() > position){
					try {
						ScenicBean scenic = scenicSpots.get(position);
						if (scenic != null) {
							tvScenic.setText(scenic.getCategory());
							ivMark.setImageResource(R.drawable.scenic_near_logo);
							tvScenic.setTag(scenic);
							if(idStr.equals(scenic.getScenicId())){
								ivSelect.setVisibility(View.VISIBLE);
								selectedMark = ivSelect;
								selectedId = scenic.getScenicId();
							} else {
								ivSelect.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
					}
				}
			} else {
				if(position == 0) {
					retView = new LinearLayout(this.context);
					LinearLayout linearLayout = (LinearLayout)retView;
					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(markWidth, markHeight, 0);
					if(scenicList != null){
						// Pushes the image 100 px down and pads below with the list height minus
						// 260 px.
						layoutParams.setMargins(0, 100, 0, scenicList.getHeight() - 260);
					}
					ImageView markImage = new ImageView(this.context);
					markImage.setLayoutParams(layoutParams);
					markImage.setImageResource(R.drawable.record_map_no_network_notice);
					linearLayout.addView(markImage);
				}
			}	
			return retView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks do nothing while scenicSpots is null, that is, while only the no-data row is
		// shown.
		if(this.scenicSpots != null){
			if(position == 0){
				// Row 0 returns the current location only once an address has arrived;
				// finishWithCurrentLocation has already called finish.
				if(!addressName.equals(StringResources.currentLocationUnavailable)){
					finishWithCurrentLocation();
					finish();
				}
			} else if(position == 1 && locateType == 7 && idStr.equals("0")){
					// Ends without setting a result here, so the caller gets whatever result was
					// set before, RESULT_CANCELED if none.
					finish();
			} else {
				cancelRequest();
				TextView tvScenic = (TextView) view.findViewById(R.id.tvScenic);
				ImageView selectIcon = (ImageView) view.findViewById(R.id.ivSelect);
				if(selectedMark != null){
					// Hides the previous mark so only one row shows as chosen.
					selectedMark.setVisibility(View.GONE);
				}
				selectIcon.setVisibility(View.VISIBLE);
				selectedMark = selectIcon;
				// Relies on the ScenicBean stored as the tag of this row's text view in getView.
				ScenicBean scenic = (ScenicBean)tvScenic.getTag();
				selectedId = scenic.getScenicId();
				
				Intent answerIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", scenic.getScenicId());
				bundle.putString("gb_name", scenic.getCategory());
				bundle.putString("en_name", scenic.getAddress());
				answerIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK,  answerIntent);
				this.finish();
			}

		}
	}

	private void finishWithCurrentLocation() {
		cancelRequest();
		Intent answerIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id", "0");
		bundle.putString("gb_name", addressName);
		bundle.putString("en_name", "");
		// Same longitude,latitude order as the "l" parameter, e.g. "116.4,39.9".
		bundle.putString("pos", longitude + "," + latitude);
		answerIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK,  answerIntent);
		finish();
	}

	/**
	 * Cancels both the timer and its task and drops the references, so later calls are harmless.
	 */
	public final void stopTimers() {
		if(this.timer != null){
			timer.cancel();
			timer = null;
		}
		if(this.timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle bundle) {
		if(locationClient != null){
			// Updates start only after Play services has connected.
			locationClient.requestLocationUpdates(LOCATION_REQUEST, this);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Any fix ends the timeout task, even one the check below ignores.
		stopTimers();
		if(latitude == 0 && longitude == 0 && location != null && googleMap != null){			
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			needLocate = false;
			GpsConverter pathGpsConverter = new GpsConverter();
			// The result is used only when it holds at least two values, latitude then longitude;
			// otherwise the raw fix is kept.
			double[] mars = pathGpsConverter.convertToAMap(latitude, longitude);
			if(mars.length > 1 ){
				latitude = mars[0];
				longitude = mars[1];
			}
			
			latLng = new LatLng(latitude, longitude);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					latLng, 14));
			// Removes the earlier marker so a repeated fix after a location-button click leaves
			// one marker.
			if(marker != null){
				marker.remove();
			}
			// 设置是否可以拖动
			marker = googleMap.addMarker(new MarkerOptions().position(latLng)
					.draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self)));
			startGeocode(latitude, longitude);
			requestNearby();
			if(locationClient != null){
				// Disconnecting after the first accepted fix makes this a single-shot lookup until
				// the location button reconnects.
				locationClient.disconnect();
			}
			
		}		
	}
	/**
	 * Starts a new GeocodeThread for the point with this activity's handler; each call replaces
	 * the geocodeTask reference.
	 */
	private void startGeocode(double latitude, double longitude) {
		geocodeTask = new GeocodeThread(
				this,
				handler,
				254,
				latitude,
				longitude);
		geocodeTask.start();		
	}

	@Override
	public final void onLocation(double pathX, double pathY) {
		DebugUtil.printWithTag(logTag,"获取到高德地图的坐标--");
		
		if(needLocate){
			DebugUtil.printWithTag(logTag,"获取到高德地图的坐标1"+pathX+ "==" + pathY);
			// 0,0 is treated as no fix, so the locator stays active and needLocate stays true.
			if(pathX == 0 && pathY == 0){
				
			} else {
				// pathX is used as latitude and pathY as longitude, without the GpsConverter step
				// used in onLocationChanged.
				latitude = pathX;
				longitude = pathY;
				latLng = new LatLng(latitude, longitude);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						latLng, 14));
				// 设置是否可以拖动
				marker = googleMap.addMarker(new MarkerOptions().position(latLng)
						.draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self)));
				startGeocode(latitude, longitude);
				requestNearby();
				if(locationClient != null){
					locationClient.disconnect();
				}
				stopTimers();
				// Clearing needLocate makes later calls here do nothing; together with the nonzero
				// position it also makes onLocationChanged ignore later Play services fixes.
				needLocate = false;
				amapLocator = null;
			}
			
		}
	}


}
