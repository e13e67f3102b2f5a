/*
 * Shows one footprint track with a list tab and a map tab, and lets the user share, like, discuss,
 * edit, delete or move the track. The track comes from the local database when localMode is 1.
 * Otherwise a track request is sent, parseTrackData turns the reply into footPoints, line and
 * displayRecords, and parseFootData adds paged foot rows to lineRecords and footRecords. The list
 * tab uses DetailAdapter, whose row 0 is the header built from line and whose other rows come from
 * displayRecords. The map tab hosts ReadAmapActivity or ShowInGmapActivity as a child activity and
 * passes it the same points and records. Many fields are static, so onCreate resets them before
 * any load, and static helpers such as getShareUrl read lineId and line from there.
 */
package com.zenvitia.deal;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestParams;
import com.calridor.bean.FootprintLine;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.JniHelper;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.request.BaseRequest;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.ReadAmapActivity;
import com.zenvitia.map.gmap.ShowInGmapActivity;
import com.zenvitia.request.AddFootprintPraiseRequest;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.GetFootprintLineDetailRequest;
import com.zenvitia.request.MoveTravelTrackRequest;
import com.zenvitia.request.RecordFootprintRequest;
import com.zenvitia.ui.ShareRecordDialog;
import com.zenvitia.ui.LineToCollectDialog;
import com.zenvitia.ui.OkDialog;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootprintLineDetailActivity extends ActivityGroup implements DialogInterface.OnKeyListener,View.OnClickListener,AdapterView.OnItemClickListener,TopMenuView.MenuClickListener
,XListView.OnRefreshListener,ReadAmapActivity.MapClickListener,ShowInGmapActivity.MapTapListener,LineToCollectDialog.ResultListener
{
	/**
	 * Prefix for this screen's debug output through DebugUtil.printWithTag and the guarded
	 * System.out calls.
	 */
	private final String logTag = "xy-FootprintLineDetailActivity  ";
	/**
	 * Request codes for startActivityForResult. onActivityResult branches on them. REQ_MOVE_TRACK
	 * is also used when onResult event 3 opens the collection page, so the chosen collection id
	 * comes back through the same path.
	 */
	final static int REQ_EDIT_TRACK = 63;
	final static int REQ_SHOW_RECORD = 60;
	final static int REQ_MOVE_TRACK = 311;
	final static int REQ_DISCUSS = 74;
	
	private TopMenuView topMenu;
	private ProgressDialog progressDialog;
	/**
	 * Pull-to-refresh list for the data tab. It is looked up in initLineList, so until then it is
	 * null; refreshList checks for that.
	 */
	XListView lineList;
	LineToCollectDialog moveDialog;
	OkDialog recordingNoticeDialog;
	LinearLayout bottomDataButton,bottomMapButton,locationButton,bottomMoreButton;
	TextView amapText,gmapText;
	LinearLayout lineMapLayout;
	
	RelativeLayout mapMainLayout;
	LinearLayout beginButton,showFootButton;
	ImageView showFootImage;
	TextView beginText,showFootText;
	LinearLayout lineDataLayout;
	/**
	 * Static id of the shown track. onCreate resets it to "0" and then reads it from the
	 * "lineIdStr" extra. "0" means no track, and onActivityResult does not send a move request in
	 * that case.
	 */
	public static String lineId="0";
	/**
	 * 0 while the data tab is shown and 1 while the map tab is shown. setViewMode sets it, and the
	 * map-opening clicks act only when it is still 0.
	 */
	int viewMode; 
	/**
	 * Track points, each a double[15]. Slots 0 and 1 hold the two coordinates, 2 the per-point
	 * value from the "space" list, 4 the time in epoch milliseconds, and 6 and 7 the converted map
	 * coordinates. The other slots are left at zero by parseTrackData.
	 */
	public Vector<double[]> footPoints = new Vector<double[]>();
	private ReadAmapActivity amapView;
	private ShowInGmapActivity gmapView;
	/**
	 * Static so that getShareUrl and getShareImageUrl, which are static, can read it. It is
	 * replaced on every load, from the database row in local mode or from the track array in
	 * parseTrackData.
	 */
	public static FootprintLine line = null;
	/**
	 * Either "amap" or "gmap". It decides which child map activity showAmap or showGmap opens and
	 * which view later calls such as setMapType go to. chooseMapProvider sets it, and so do the
	 * two show methods.
	 */
	private String mapProvider="amap";
	
	public static Vector pendingFoots = new Vector();
	GpsConverter coordConverter;
	LinearLayout selectMapButton;
	String lineTrackData="";
	
	LinearLayout nextFootButton,footUpButton;
	
	/**
	 * Maps a record id (field 1 of a record row) to the first four fields of that row.
	 * parseTrackData fills it, and parseFootData reads fields 2 and 3 back as the text and label
	 * of each record.
	 */
	HashMap<String, String[]> recordInfoById=new HashMap<String, String[]>();
	/**
	 * Maps a foot id to field 2 of its foot row. That count becomes the record's lineType, which
	 * getView reads as the number of pictures.
	 */
	HashMap<String, Integer> recordNumberById=new HashMap<String, Integer>();
	boolean gmapAvailable=true;
	/**
	 * Per-track map choice, read from slot 26 of the database row or slot 27 of the track array.
	 * chooseMapProvider interprets it: empty means the saved default and "1" means Google Maps
	 * when possible.
	 */
	String mapSelection="0";
	/**
	 * Rows of eight strings built in parseFootData: [0] record field 0, [1] empty, [2] time
	 * string, [3] lineId, [4] foot id, [5] to [7] record fields 2 to 4. The picture viewer click
	 * reads [4], [5] and [6]. onResume nulls it before reloading.
	 */
	public static Vector<String[]> footRecords = null;
	/**
	 * Both vectors keep an empty LineRecord at index 0, so that list position 0 can be the header
	 * and real records start at 1. In local mode displayRecords is the same object as lineRecords.
	 */
	public static Vector<LineRecord> lineRecords = null;
	public Vector<LineRecord> displayRecords = null;
	
	/**
	 * Epoch milliseconds of the first track point. Later point times that contain no "-" are
	 * seconds counted from it.
	 */
	private double startTimeMillis = 0.0;
	private String lineCategory="0";
	private int discussCount=0;
	
	private int resourceType=1;
	/**
	 * Number of foot rows per page. It matches the "pagesize" value sent by loadFootRecordPage,
	 * and DetailAdapter.getCount shows at most currentPage times this many rows in remote mode.
	 */
	final static int PAGE_SIZE=10;

	/**
	 * 1 means the track is read from the local database and no request is sent for it. Any other
	 * value loads from the server. It is read from the "type" extra and reset to 0 in onCreate.
	 */
	public static int localMode=0;

	/**
	 * Foot id mapped to the position of its first row in footRecords. parseFootData adds an entry
	 * only when the id is new. In local mode the whole map is deserialized from slot 23 of the
	 * database row.
	 */
	HashMap<String, Integer> footRecordIndex=new HashMap<String, Integer>();
	/**
	 * Foot id mapped to its track point index. The first loop in parseFootData fills it, and the
	 * second loop reads it to find each record's time string.
	 */
	HashMap<String, Integer> footIndexById=new HashMap<String, Integer>();
	private String currentUserId="0";
	
	/**
	 * Static flag for whether foot markers are drawn on the map. It is toggled by llShowFoot, and
	 * the next and previous buttons only move while it is true.
	 */
	public static boolean footShown = true;
	
	/**
	 * Track bounds as "minX|maxX|minY|maxY". Local mode computes it from the sampled points, and
	 * remote mode takes slot 22 of the track array.
	 */
	public static String trackBounds = "";
	/**
	 * Set just before a child activity is opened, so that the next onResume skips the reload once
	 * and clears the flag.
	 */
	public static boolean skipResume = false;
	/**
	 * Owner id of the track. "0", as after a reset or for a local track, counts as editable in
	 * inflateBaseView, just like a match with currentUserId.
	 */
	public static String writerId = "0";
	public static int lineStatus = 0;

	public static boolean locating = false;
	/**
	 * Cursor used by moveToFoot into displayRecords. 0 means no foot has been picked yet.
	 */
	public static int footIndex = 0;
	int footImageWidth = 120;
	int indicatorSize = 80;
	/**
	 * 1-based page for loadFootRecordPage. onRefresh sets it back to 1 and onLoadMore increments
	 * it.
	 */
	int currentPage = 1;
	private String lineDate="";
	/**
	 * Comma-split lists from the track array (slots 7, 9 and 5). parseFootData reads
	 * pointPositions and pointTimes by point index, so parseTrackData must run first.
	 */
	private String[] pointPositions, mapPoints, pointTimes;
	public static int mapType=0;
	private boolean mapSelectorShown=false;
	public DetailAdapter lineAdapter = null;
	
	private DetailReceiver detailReceiver;
	private int playServicesStatus = 0;

	TextView normalMapText,satelliteMapText,trafficMapText;
	int goodCount = 0;
	private int totalRecordCount=0;
	String collectMark="0";
	/**
	 * Bounds of the sampled local track. The minimums start at 180 and the maximums at 0, so the
	 * first point read replaces at least one of each pair.
	 */
	double minX=180.0;
	double maxX=0.0;
	double minY=180.0;
	double maxY=0.0;
	
	RecordFootprintRequest footRecordTask;
	private GetFootprintLineDetailRequest trackTask = null;
	
	/**
	 * One listener shared by every request this screen sends. Each task gets it through its
	 * listener field before send().
	 */
	BaseRequest.ResultListener taskCallback = new FootprintLineDetailResponseListener(this);

	public Handler uiHandler = new FootprintLineDetailHandler(this);
	private LinearLayout mapTypeToggle;
	private LinearLayout mapTypeSelector;
	private boolean mapTypeMenuHidden=false;
	
	private LinearLayout mapSelector;
	private OnekeyShare shareMenu=null;
	Platform sinaPlatform=null;
	Platform tencentPlatform=null;
	Platform qzonePlatform=null;
	Platform doubanPlatform=null;
	IWXAPI wxApi;
		
	int imageMaxSize = 100;
	
	/**
	 * Feeds emoticon images to Html.fromHtml when record text is shown in getView.
	 */
	Html.ImageGetter imageGetter = new ImageResourceGetter(this);
	SyncImageLoader imageLoader = new SyncImageLoader();
	SyncImageLoader.ImageLoadListener imageLoadListener = new ImageLoadCallback(this);
	private AbsListView.OnScrollListener scrollListener=new ListScrollListener(this);

	/**
	 * Start and end of the loader window at the previous loadVisibleImages call. -1 means that
	 * call has not run yet.
	 */
	int lastLoadedIndex = -1;
	int lastLoadedOffset = -1;
	AddFootprintPraiseRequest likeTask = null;
	/**
	 * Serialized displayRecords, kept only when the viewer owns the track. In remote mode
	 * saveLineOldData stores it as the record column.
	 */
	private String oldRecordData="";

	/**
	 * True while a refresh or page load is running. onRefresh and onLoadMore then only stop the
	 * list animations, and refreshList clears it.
	 */
	boolean loading = false;
	String selectedCollectionId="0";
	
	MoveTravelTrackRequest addToCollectionTask=null;
	ShareRecordDialog moreDialog;
	int menuFlag = 0;
	/**
	 * Menu mode given to ShareRecordDialog: 3 when the signed-in user owns the track, 4 otherwise.
	 */
	private int moreMenuMode = 0;
	Context appContext = null;
	DelJourneyListRequest deleteTask = null;
	public ImageView lineImage;

	/** Shares the current line to the platform chosen in the share menu. */
	final void shareToPlatform(int target)
	{
		// Every case uses QZone.ShareParams as its parameter holder. Cases 1 and 2 send to WeChat
		// moments and WeChat chat and need a decoded cover bitmap. Cases 3 to 8 send to QZone, QQ,
		// Sina Weibo, Tencent Weibo, Renren and Douban with an image URL only. Case 9 opens the
		// SMS composer.
		switch (target)
		{
		case 1:
		{
			// false selects the 300-pixel limit in getShareBitmap. A null result, whether the
			// cover is not loaded yet or decoding failed, ends this case with a toast.
			Bitmap bitmap = getShareBitmap(false);
			QZone.ShareParams params = new QZone.ShareParams();
			if (bitmap == null)
			{
				ToastController.showToast(this, "图片获取，请刷新再试", 3);
				break;
			}
			params.setImageData(bitmap);
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			params.setText(StringUtils.formatShareText(shareText));
			params.setImageUrl(getShareImageUrl());
			Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
			platform.setPlatformActionListener(new ShareErrorListener(this));
			platform.share(params);
			break;
		}
		case 2:
		{
			Bitmap bitmap = getShareBitmap(false);
			QZone.ShareParams params = new QZone.ShareParams();
			if (bitmap == null)
			{
				ToastController.showToast(this, "图片获取，请刷新再试", 3);
				break;
			}
			params.setImageData(bitmap);
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			params.setText(StringUtils.formatShareText(shareText));
			params.setImageUrl(getShareImageUrl());
			Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
			platform.setPlatformActionListener(new ShareCompleteListener(this));
			platform.share(params);
			break;
		}
		case 3:
		{
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			QZone.ShareParams params = new QZone.ShareParams();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			params.setText(StringUtils.formatShareText(shareText));
			params.setImageUrl(getShareImageUrl());
			params.setSite("足迹之旅");
			params.setSiteUrl("http://www.footprint.example/");
			// The QZone, Sina, Tencent and Douban platforms are kept in fields so that onDestroy
			// can call removeAccount on them.
			qzonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
			qzonePlatform.setPlatformActionListener(new ShareDialogResultListener(this));
			qzonePlatform.share(params);
			break;
		}
		case 4:
		{
			// The QQ share stops with a toast when StringUtils.isQQInstalled reports no usable
			// client.
			if (!StringUtils.isQQInstalled(getApplicationContext()))
			{
				ToastController.showToast(appContext, "您未安装手机QQ或者当前版本不支持分享功能", 3);
				break;
			}
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			QZone.ShareParams params = new QZone.ShareParams();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			params.setText(StringUtils.formatShareText(shareText));
			params.setImageUrl(getShareImageUrl());
			Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
			platform.setPlatformActionListener(new ShareOutcomeListener(this));
			platform.share(params);
			break;
		}
		case 5:
		{
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			QZone.ShareParams params = new QZone.ShareParams();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			// Sina Weibo text goes through formatWeiboText instead of formatShareText.
			params.setText(StringUtils.formatWeiboText(shareText));
			params.setImageUrl(getShareImageUrl());
			params.setSite("足迹之旅");
			params.setSiteUrl("http://www.footprint.example/");
			sinaPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sinaPlatform.setPlatformActionListener(new ShareFeedbackListener(this));
			sinaPlatform.share(params);
			break;
		}
		case 6:
		{
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			QZone.ShareParams params = new QZone.ShareParams();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			params.setText(StringUtils.formatShareText(shareText));
			params.setImageUrl(getShareImageUrl());
			tencentPlatform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
			tencentPlatform.setPlatformActionListener(new ShareResultListener(this));
			tencentPlatform.share(params);
			break;
		}
		case 7:
		{
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			QZone.ShareParams params = new QZone.ShareParams();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			// The Renren text is passed as is, without formatShareText.
			params.setText(shareText);
			params.setImageUrl(getShareImageUrl());
			Platform platform = ShareSDK.getPlatform(this, Renren.NAME);
			platform.setPlatformActionListener(new ShareStatusListener(this));
			platform.share(params);
			break;
		}
		case 8:
		{
			Toast.makeText(appContext, "分享中", Toast.LENGTH_LONG).show();
			String shareText = "来自足迹之旅的分享 " + getShareUrl();
			QZone.ShareParams params = new QZone.ShareParams();
			params.setTitle("分享了一条足迹给您");
			params.setTitleUrl(getShareUrl());
			// Douban text is escaped with escapeShareText first and then formatted.
			params.setText(StringUtils.formatShareText(StringUtils.escapeShareText(shareText)));
			params.setImageUrl(getShareImageUrl());
			doubanPlatform = ShareSDK.getPlatform(this, Douban.NAME);
			doubanPlatform.setPlatformActionListener(new ShareToastListener(this));
			doubanPlatform.share(params);
			break;
		}
		case 9:
		{
			// The menu dialog is closed before the SMS app opens. The text starts with the
			// sender's nickname only when a user is signed in.
			moreDialog.dismiss();
			String smsText = AppConfig.userInfo != null
					? AppConfig.userInfo.getNickname() + "分享了一条足迹给您:" + getShareUrl()
					: "分享了一条足迹给您：" + getShareUrl();
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent("android.intent.action.SENDTO", uri);
			intent.putExtra("sms_body", smsText);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	final void onOperationFailed()
	{
		// Shared failure path: a toast plus closing whatever progress dialog showProgress opened.
		ToastController.showToast(this, StringResources.operationFailed, 4);
		hideProgress();
	}

	final void onLikeSucceeded()
	{
		// Stores the like locally and then refreshes FootprintState.lineList through loadLikedIds,
		// so that a second tap on llOnGood hits the alreadyLiked branch. It needs
		// AppConfig.userInfo to be non-null.
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		database.saveLikedLine(AppConfig.userInfo.getUserIdOrDefault(), "1", lineId);
		database.close();
		loadLikedIds();
		// Only the local counter changes. The adapter rebuilds the header, and inflateBaseView
		// shows goodCount from there.
		goodCount++;
		if (lineAdapter != null)
		{
			lineAdapter.notifyDataSetChanged();
		}
		ToastController.showToast(this, StringResources.likeSucceeded, 2);
	}

	final void onTrackLoadFailed()
	{
		// After a failed track load, refreshList still runs so that the pull-to-refresh spinner
		// stops and loading is cleared.
		ToastController.showErrorCode(this, -6);
		hideProgress();
		refreshList();
	}

	final void onRequestFailed()
	{
		ToastController.showToast(this, StringResources.requestFailed, 4);
		hideProgress();
	}

	/** Loads images of the visible rows plus a few rows above them. */
	final void loadVisibleImages()
	{
		// Keeps image loading to a window from four rows above the first visible row to one row
		// past the last. For example, rows 10 to 14 visible out of 30 records give the range 6 to
		// 15.
		boolean needRefresh = false;
		int loadStart = imageLoader.startLimit;
		int loadEnd = imageLoader.stopLimit;
		int firstVisible = lineList.getFirstVisiblePosition();
		int lastVisible = lineList.getLastVisiblePosition();
		// When the last visible position is at or past the record count it is clamped to the last
		// record. Otherwise it is extended by one row.
		if (lastVisible >= getRecordCount())
		{
			lastVisible = getRecordCount() - 1;
		}
		else
		{
			lastVisible++;
		}
		int rangeStart;
		if (firstVisible >= 4)
		{
			rangeStart = firstVisible - 4;
		}
		else
		{
			rangeStart = 0;
		}
		// The list is redrawn only when the loader's previous window exists and the new start has
		// moved to the other side of the old one, so that rows skipped earlier get their images
		// requested.
		if (lastLoadedIndex >= 0 && loadStart > 0
				&& (lastLoadedIndex > loadStart + 1 && loadStart < rangeStart
						|| lastLoadedIndex <= loadStart && loadStart - 1 > rangeStart))
		{
			needRefresh = true;
		}
		// The current loader window is remembered only once the loader reports a start of 0 or
		// more.
		if (loadStart >= 0)
		{
			lastLoadedIndex = loadStart;
			lastLoadedOffset = loadEnd;
		}
		imageLoader.setLoadRange(rangeStart, lastVisible);
		// Wakes loader threads that wait on the old range so they pick up the new one.
		SyncImageLoader.wakeWaiters();
		if (needRefresh)
		{
			lineAdapter.notifyDataSetChanged();
		}
	}

	final void deleteTrack()
	{
		showProgress(StringResources.deleting);
		RequestParams deleteParams = new RequestParams();
		// A pending delete request is cancelled before the new one is sent, so at most one
		// deleteTask runs.
		deleteParams.put("q", "deltrack");
		deleteParams.put("t", "2");
		deleteParams.put("id", lineId);
		if(deleteTask!=null){
			deleteTask.cancel();
			deleteTask=null;
		}
		deleteTask = new DelJourneyListRequest(this, deleteParams, 227, ApiUrls.baseUrl);
		deleteTask.listener = taskCallback;
		deleteTask.send();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.gc();
		DebugUtil.printWithTag(logTag, "足迹详情==onCreate");
		
		// These fields are static and outlive the previous instance, so they are reset before the
		// extras are read. Otherwise a new screen would start with the last track's id, owner and
		// records.
		writerId="0";
		footShown = true;
		pendingFoots = new Vector<LineRecord>();
		mapSelection="0";
		trackBounds="";
		lineId="0";
		localMode = 0;
		footRecords = null;
		lineRecords=null;
		lineStatus=0;
		locating=false;
		footIndex = 0;
		mapType=0;
		imageLoader.running=true;
		
		setContentView(R.layout.footprint_line_detail);
		Bundle localLineBundle = this.getIntent().getExtras();
		if(null!=localLineBundle){
			// Both "lineIdStr" and "type" must be present. With only one of them the screen keeps
			// lineId "0" and localMode 0.
			if(localLineBundle.containsKey("lineIdStr") && localLineBundle.containsKey("type")){
				lineId = localLineBundle.getString("lineIdStr");
				localMode = localLineBundle.getInt("type"); 
			} 
		}
		if (pendingFoots == null)
		{
			pendingFoots = new Vector<LineRecord>();
		}
		// Converts the indicator size from dp to pixels. It runs once per onCreate, because the
		// field is initialised to the dp value.
		indicatorSize=StringUtils.dpToPx(getResources().getDisplayMetrics().density,
				indicatorSize);
		coordConverter = new GpsConverter();

		if (AppConfig.userInfo != null)
		{
			currentUserId = AppConfig.userInfo.getUserIdOrDefault();
		}
		
		// Play services status code. showGmap and the tvGmap branch compare it with 0 and 2 to
		// decide whether to show Google Maps or an error.
		playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(2 == playServicesStatus){
			gmapAvailable=true;
		}

		appContext=this;
		ShareSDK.initSDK(appContext);
		shareMenu = new OnekeyShare();

		System.gc();
		DebugUtil.printWithTag(logTag, "足迹详情==initTopMenu");
		topMenu=(TopMenuView) findViewById(R.id.tmvSettingMenu);
		// topMenu is used right after this check whether or not it was found. The check only logs.
		if(topMenu==null){
			if (ThreesAndFours.debugLog)
				System.out.println(logTag+"菜单栏为空null");
		}
		topMenu.initView(this);
		topMenu.showMode(64);
		topMenu.setMenuListener(this);
		
		FrameLayout bottomMenuLayoutL = (FrameLayout) findViewById(R.id.rlBottom);
		locationButton=(LinearLayout) bottomMenuLayoutL.findViewById(R.id.llLocationBg);
		TextView locationText=(TextView) bottomMenuLayoutL.findViewById(R.id.tvLocation);
		locationText.setText(StringResources.locate);
		locationButton.setOnClickListener(this);
		locationButton.setVisibility(View.GONE);
		bottomDataButton=(LinearLayout) bottomMenuLayoutL.findViewById(R.id.llBottomDataBg);
		bottomDataButton.setBackgroundResource(R.drawable.footprint_line_detail_bottom_left_on);
		TextView bottomDataText=(TextView) bottomDataButton.findViewById(R.id.tvBottomData);
		bottomDataText.setText(StringResources.data);
		bottomDataButton.setOnClickListener(this);
		bottomMapButton=(LinearLayout) bottomMenuLayoutL.findViewById(R.id.llBottomMapBg);
		bottomMapButton.setBackgroundResource(R.drawable.footprint_line_detail_bottom_right_off);
		TextView bottomMapText=(TextView) bottomMapButton.findViewById(R.id.tvBottomMap);
		bottomMapText.setText(StringResources.map);
		bottomMapButton.setOnClickListener(this);
		bottomMoreButton=(LinearLayout) bottomMenuLayoutL.findViewById(R.id.llBottomMoreBg);
		// In local mode the "more" button is emptied and gets no click listener, so the share and
		// delete menu cannot open.
		if(localMode == 1){
			bottomMoreButton.removeAllViews();
		} else {
			bottomMoreButton.setOnClickListener(this);
		}
		// Start on the data tab. setViewMode also looks up every map control once, and
		// enableFootButtons at the end needs nextFootButton and footUpButton from that lookup.
		setViewMode(0);

		// Loading comes after the views exist, because the local branch builds the list
		// immediately.
		loadLineData();
		if(detailReceiver ==null)
		{
			detailReceiver = new DetailReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("android.intent.action.FP_FOOTPRINT_DETAIL");
			// The receiver listens for broadcasts with action
			// "android.intent.action.FP_FOOTPRINT_DETAIL". A failed registration is ignored, and
			// onDestroy still unregisters whatever detailReceiver holds.
			try{
				registerReceiver(detailReceiver,filter);
			}catch (Exception e) {
			}
		}
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        
		enableFootButtons();
	}

	private void loadLineData(){
		// Both point buffers are emptied at the start of every load, including reloads from
		// onRefresh and the receiver.
		if(footPoints != null){
			footPoints.clear();
		}
		if (pendingFoots != null)
		{
			pendingFoots.clear();
		}	
		if (localMode == 1) {
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();
			// The database row is an array of strings. This branch reads slot 21 (the record
			// count), 26 (the map choice), 1 (the points), 2 (the foot rows), 20 (the records) and
			// 23 (the foot index map).
			String[] lineAttributes = database.queryLineById(lineId);
			database.close();
			localRecordCount=StringUtils.extractFirstNumber(lineAttributes[21]);
			line = new FootprintLine(lineAttributes);
			mapSelection = lineAttributes[26];
			String pointsStr=lineAttributes[1];
			String footStr=lineAttributes[2];
			String recordStr=lineAttributes[20];
			String footRecordIndexStr=lineAttributes[23];
			lineTrackData = pointsStr;
			ObjectInputStream objectInputPoints = FootprintUtils.openObjectStream(pointsStr);
			ObjectInputStream objectInputFoot = FootprintUtils.openObjectStream(footStr);
			ObjectInputStream objectInputPictures = FootprintUtils.openObjectStream(recordStr);
			ObjectInputStream objectIndexFoot = FootprintUtils.openObjectStream(footRecordIndexStr);
			// The four reads run in order and share one try. If an earlier read fails, the later
			// fields keep their old values, and the null checks below only cover the vectors.
			try {
				footPoints = (Vector<double[]>) objectInputPoints.readObject();
				footRecords=(Vector<String[]>)objectInputFoot.readObject();
				lineRecords=(Vector<LineRecord>)objectInputPictures.readObject();
				footRecordIndex = (HashMap<String, Integer>) objectIndexFoot.readObject();
				if (ThreesAndFours.debugLog) {
					System.out.println("yc------读取网络标识");
				}
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			if(null==lineRecords){
				lineRecords=new Vector<LineRecord>();
			}
			if(null==footPoints){
				footPoints=new Vector<double[]>();
			}
			if(null==footRecords){
				footRecords=new Vector<String[]>();
			}
			FootprintDatabase dbPoints=new FootprintDatabase(this);
			dbPoints.open();
			Vector pointsTmp = new Vector();
			// Stored track points from the database are appended after the deserialized ones.
			pointsTmp=dbPoints.queryTrackPoints(lineId);
			for (int i = 0; i < pointsTmp.size(); i++)
			{
				footPoints.add((double[]) pointsTmp.get(i));
			}
			DebugUtil.printWithTag(logTag, "yc------读取网络标识"+footPoints.size());
			dbPoints.close();
			// samples the points sparsely once the track gets long
			for(int i=0;i<footPoints.size();){
				double[] point=footPoints.get(i);
				if(point[0]>maxX){
					maxX=point[0];
				}
				// A minimum of exactly 0 is also replaced by the next value, as well as any
				// smaller value.
				if(point[0]<minX||minX==0){
					minX=point[0];
				}
				if(point[1]>maxY){
					maxY=point[1];
				}
				if(point[1]<minY||minY==0){
					minY=point[1];
				}
			
				if (i > 100)
				{
					i = i + 50;
				}
				else if (i > 10)
				{
					i = i + 10;
				}
				i++;

			}
			trackBounds=minX+"|"+maxX+"|"+minY+"|"+maxY;
			// When record 1 has height 0, the converted map coordinates are treated as missing and
			// are recomputed for every record from startY and endX into height and width.
			if (null != lineRecords && lineRecords.size() > 1 && lineRecords.get(1).getHeight()==0) {
				for(int i=1;i<lineRecords.size();i++){
					LineRecord lineTempRecord = lineRecords.get(i);
					double[] xyMap = GpsConverter.convertToAMap(lineTempRecord.getStartY(),lineTempRecord.getEndX());
					lineTempRecord.setHeight(xyMap[0]);
					lineTempRecord.setWidth(xyMap[1]);
					lineRecords.set(i, lineTempRecord);
				}
			}
			// Records are sorted by startX, which is the point index. Equal indices get one
			// bucket, and each sorted entry takes the next record from its bucket, so ties keep
			// their stored order. For example, startX 5, 2, 5 becomes 2, first 5, second 5.
			ArrayList<Double>recordSort=new ArrayList<Double>();
			HashMap<Double,Vector<LineRecord>> recordTemp=new HashMap<Double,Vector<LineRecord>>(); 
			for (int i = 1; i < lineRecords.size(); i++)
			{
				LineRecord lineTempRecord = lineRecords.get(i);
				double posIndex = lineTempRecord.getStartX();
				if (!recordTemp.containsKey(posIndex))
				{
					recordTemp.put(posIndex,new Vector<LineRecord>());
				}
				recordTemp.get(posIndex).add(lineTempRecord);
				recordSort.add(posIndex);
			}
			Collections.sort(recordSort);
			lineRecords.clear();
			// Index 0 gets a fresh empty record again as the header placeholder before the sorted
			// records are added.
			lineRecords.add(new LineRecord());
			for(int i=0;i<recordSort.size();i++){
				lineRecords.add(recordTemp.get(recordSort.get(i)).remove(0));
			}
			// Local mode shows lineRecords directly, so the list and the map read the same vector.
			displayRecords=lineRecords;
			
			initLineList();
			chooseMapProvider();
			refreshList();
			if(lineAdapter!=null){
				lineAdapter.notifyDataSetChanged();
			}
		} else {
			// Remote mode only sends the "gettrack" request here. The list is filled when the
			// reply comes back through taskCallback.
			RequestParams lineRequestParams = new RequestParams();
			lineRequestParams.put("q", "gettrack");
			lineRequestParams.put("nc" , "1");
			lineRequestParams.put("tid", lineId);
			showProgress(StringResources.loadingFootprintDetails);
			// A track request still pending from an earlier load is cancelled, so only the newest
			// reply is handled.
			if(trackTask!=null){
				trackTask.cancel();
				trackTask=null;
			}
			trackTask=new GetFootprintLineDetailRequest(FootprintLineDetailActivity.this, lineRequestParams, ApiUrls.baseUrl);
			trackTask.listener = taskCallback;
			trackTask.send();
		}
	}
	private void setViewMode(int mode)
	{
		viewMode = mode;
		// Views are looked up and listeners are attached only on the first call, while
		// lineDataLayout is still null.
		if(lineDataLayout==null){
			lineDataLayout=(LinearLayout) findViewById(R.id.llLineData);
			lineMapLayout=(LinearLayout) findViewById(R.id.llLineMap);
			
			mapMainLayout=(RelativeLayout) findViewById(R.id.rlMapMain);
			beginButton=(LinearLayout) mapMainLayout.findViewById(R.id.llBegin);
			beginButton.setOnClickListener(this);
			showFootButton=(LinearLayout) mapMainLayout.findViewById(R.id.llShowFoot);
			showFootImage=(ImageView) showFootButton.findViewById(R.id.ivShowFoot);
			showFootButton.setOnClickListener(this);
			beginText=(TextView) beginButton.findViewById(R.id.tvBegin);
			showFootText=(TextView) showFootButton.findViewById(R.id.tvShowFoot);
			
			nextFootButton = (LinearLayout)findViewById(R.id.llNextFoot);
			footUpButton = (LinearLayout) findViewById(R.id.llFootUp);
			mapTypeToggle=(LinearLayout) findViewById(R.id.llTypeshow);
			mapTypeSelector=(LinearLayout) findViewById(R.id.llMapTypeSelector);
			mapTypeToggle.setOnClickListener(this);
			normalMapText=(TextView) mapTypeSelector.findViewById(R.id.tvNormal);
			satelliteMapText=(TextView) mapTypeSelector.findViewById(R.id.tvSatellite);
			trafficMapText=(TextView) mapTypeSelector.findViewById(R.id.tvTraffic);
			normalMapText.setOnClickListener(this);
			satelliteMapText.setOnClickListener(this);
			trafficMapText.setOnClickListener(this);
		}
		if (mode == 0)
		{
			lineDataLayout.setVisibility(View.VISIBLE);
			mapMainLayout.setVisibility(View.GONE);
			showFootText.setText(StringResources.showFootprint);
		}
		else
		{
			lineDataLayout.setVisibility(View.GONE);
			// Showing the map also wires up the provider selector. Its highlight is reset to the
			// domestic map first and then moved to the Google entry when mapProvider is "gmap".
			mapMainLayout.setVisibility(View.VISIBLE);
			beginText.setText(StringResources.startPoint);
			showFootText.setText(StringResources.hideFootprint);
			selectMapButton=(LinearLayout) findViewById(R.id.llSelectMap);
			ImageView selectMapImage=(ImageView) selectMapButton.findViewById(R.id.ivSelectMap);
			selectMapImage.setImageResource(R.drawable.footprint_map_select);
			selectMapButton.setOnClickListener(this);
			mapSelector=(LinearLayout) findViewById(R.id.llMapSelector);
			amapText=(TextView) mapSelector.findViewById(R.id.tvAmap);
			gmapText=(TextView) mapSelector.findViewById(R.id.tvGmap);
			amapText.setText(StringResources.domesticMap);
			gmapText.setText(StringResources.overseasMap);
			amapText.setOnClickListener(this);
			gmapText.setOnClickListener(this);
			
			amapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
			amapText.setBackgroundResource(R.xml.footprint_map_selected);
			
			// The provider selector button is hidden only when both isNetworkOk and gmapAvailable
			// are false.
			if(!ThreesAndFours.isNetworkOk&&!gmapAvailable){
				selectMapButton.setVisibility(View.GONE);
			}else{
				if("gmap".equals(mapProvider)){
					gmapText.setBackgroundResource(R.xml.footprint_map_selected);
					gmapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
					amapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
					amapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
			}
		}
	}
	private void showAmap(){
		System.gc();
		// The map container is emptied, and the child activity is started under the id "amap",
		// with FLAG_ACTIVITY_CLEAR_TOP, through the ActivityGroup's LocalActivityManager. Its
		// window's decor view is then placed in lineMapLayout.
		lineMapLayout.removeAllViews();
		Intent footMapIntent = new Intent("com.zenvitia.map.ReadAmapActivity");
		footMapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = getLocalActivityManager()
				.startActivity("amap", footMapIntent);
		lineMapLayout.addView(subActivity.getDecorView(),ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mapProvider = "amap";
		amapView =(ReadAmapActivity) getLocalActivityManager().getActivity("amap");
		// Points and records must be handed over before drawTrack, which draws from them.
		amapView.setPoints(footPoints);
		amapView.setRecords(displayRecords);
		amapView.drawTrack();
		amapView.setMapClickListener(this);
		
	}
	/**
	 * Makes the Play services error dialog show only on the first Google Maps attempt when the
	 * status is non-zero. That attempt opens no map, and the next one opens the map regardless of
	 * status.
	 */
	private boolean firstGmapPrompt=true;
	private void showGmap(){
		System.gc();
		if(playServicesStatus!=0&&firstGmapPrompt){
			firstGmapPrompt=false;
			StringUtils.showMapServiceError(this, playServicesStatus);
		}else{
			lineMapLayout.removeAllViews();
			Intent footMapIntent = new Intent("com.zenvitia.map.gmap.ShowInGmapActivity");
			footMapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window subActivity = getLocalActivityManager()
					.startActivity("gmap", footMapIntent);
			lineMapLayout.addView(subActivity.getDecorView(),ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mapProvider = "gmap";
			// The child is fetched by the same "gmap" id it was started with. Points and records
			// are set before refreshMap.
			gmapView =(ShowInGmapActivity) getLocalActivityManager().getActivity("gmap");
			gmapView.setRoutePoints(footPoints);
			gmapView.setFootRecords(displayRecords);
			gmapView.refreshMap();
			gmapView.setRouteCallback(this);
		}
	}
	public static boolean isSuccess(String resultStr) throws JSONException
	{
		// Reads a JSON reply. An "error" field ends the check with false, whatever its value.
		// Without it, an "rlt" above 0 gives true. For example, {"rlt":1} is true, while
		// {"error":0}, {"error":-3} and {} are all false.
		boolean isSuccess = false;
		JSONObject body = new JSONObject(resultStr);
		if (!body.isNull("error"))
		{
			int errCode = body.getInt("error");
			if (errCode < 0)
			{
				return false;
			}
		}
		else if (!body.isNull("rlt"))
		{
			isSuccess = body.getInt("rlt") > 0;
		}
		else
		{
			isSuccess = false;
		}
		return isSuccess;
	}
	
	public static boolean isSuccess(Object resultObject) throws JSONException
	{
		boolean isSuccess = false;
		// Same rule as the String overload, but the argument is turned into text with toString,
		// and "rlt" is read as a string and then parsed as an integer.
		JSONObject body = new JSONObject(resultObject.toString());
		if (!body.isNull("error"))
		{
			int errCode = body.getInt("error");
			if (errCode < 0)
			{
				return false;
			}
		}
		else if (!body.isNull("rlt"))
		{
			isSuccess = Integer.valueOf(body.getString("rlt")) > 0;
		}
		else
		{
			isSuccess = false;
		}
		return isSuccess;
	}
	
	final void showNetErrorToast(){
		ToastController.showToast(this,
				StringResources.moveRouteSuccess, 2);
	}
	public final void showLoadFailToast(){
		ToastController.showToast(this,
				StringResources.moveRouteFailed, 4);
	}
	int localRecordCount=0;

	final void loadFootRecordPage()
	{
		RequestParams requestFootParams = new RequestParams();
		// Asks for one page of foot rows of this track. The page number comes from currentPage,
		// and the page size matches PAGE_SIZE.
		requestFootParams
				.put("q", "getfootrecord");
		requestFootParams.put("nc", "1");
		requestFootParams.put("tid", lineId);
		requestFootParams.put("page", String.valueOf(currentPage));
		requestFootParams.put("pagesize", "10");
		// An older page request is cancelled, so replies for skipped pages are not handled.
		if(footRecordTask!=null){
			footRecordTask.cancel();
			footRecordTask=null;
		}
		footRecordTask =new RecordFootprintRequest(FootprintLineDetailActivity.this,requestFootParams,214, ApiUrls.baseUrl);
		footRecordTask.listener = taskCallback;
		footRecordTask.send();
	}

	public final boolean parseTrackData(String resultStr) throws JSONException
	{
		// Parses the track reply. An error of -208 or 0 shows the no-permission toast and finishes
		// the activity. Any negative error, or a reply without "track", returns false. On success
		// it rebuilds footPoints, line, lineRecords and displayRecords and fills recordInfoById
		// and recordNumberById.
		JSONObject trackData = new JSONObject(resultStr);
		if (ThreesAndFours.debugLog)
		{
			Log.e(logTag, "足迹详情页收到的数据包是" + resultStr);
		}
		if (!trackData.isNull("error"))
		{
			int errCode = trackData.getInt("error");
			// After -208 or 0 the method still goes on. -208 also returns false through the
			// negative check, while 0 falls through to the final return false.
			if (errCode == -208)
			{
				ToastController.showToast(this,
						StringResources.noPermissionView, 4);
				finish();
			}
			if (errCode == 0)
			{
				ToastController.showToast(this,
						StringResources.noPermissionView, 4);
				finish();
			}
			if (errCode < 0)
			{
				return false;
			}
		}
		else if (!trackData.isNull("track"))
		{
			
			if (footPoints != null)
			{
				footPoints.clear();
			}
			else
			{
				footPoints = new Vector<double[]>();
			}
			if (pendingFoots != null)
			{
				pendingFoots.clear();
			}
			else
			{
				pendingFoots = new Vector<LineRecord>();
			}
			JSONArray arrayTrack = trackData.getJSONArray("track");
			JSONArray feetDistance = trackData
					.getJSONArray("foot");
			if (feetDistance != null)
			{
				feetDistance.length();
			}
			JSONArray pictureDistance = trackData
					.getJSONArray("record");
			int recordCount;
			if (pictureDistance != null)
			{
				recordCount = pictureDistance.length();
			}
			else
			{
				recordCount = 0;
			}
			// Track array slots read here: 2 the owner, 3 the date, 4 the type (read as both
			// string and int), 5 the times, 6 the spaces, 7 the positions, 9 the map positions, 22
			// the bounds, 24 the likes, 25 the comments, 26 the resource type and 27 the map
			// choice.
			lineDate = arrayTrack.getString(3);
			String[] spaceS = arrayTrack.getString(6).split(",");

			pointPositions = arrayTrack.getString(7).split(",");
			mapPoints = arrayTrack.getString(9).split(",");
			lineCategory=arrayTrack.getString(4);
			writerId = arrayTrack.getString(2);
			lineStatus = arrayTrack.getInt(4);
			trackBounds = arrayTrack.getString(22);
			discussCount = arrayTrack.getInt(25);
			goodCount = arrayTrack.getInt(24);
			resourceType=arrayTrack.getInt(26);
			mapSelection=arrayTrack.getString(27);
			
			// The map provider is chosen as soon as mapSelection is known, before any map is
			// opened.
			chooseMapProvider();
			DebugUtil.printWithTag(logTag, "lineRecourceTypeInt-" + resourceType);

			String timeAll = arrayTrack.getString(5);
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"获取到的时间：" + timeAll);
			}
			pointTimes = timeAll.split(",");
			String startX = "";
			// Server-side map coordinates are used only when the map list has as many entries as
			// the space list and resourceType is not 0. Otherwise each point is converted with
			// GpsConverter.convertToAMap.
			boolean mapFlag = mapPoints.length == spaceS.length;
			SimpleDateFormat oldFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (null!=AppConfig.userInfo)
			{
				AppConfig.userInfo.getUserIdOrDefault().equals(writerId);
			}
			String startY = "";
			for (int i = 0; i < spaceS.length; i++)
			{
				double[] footPoint = new double[15];
				
				if (!pointPositions[i].equals(""))
				{
					// A position is "a|b". b goes to slot 0 and a to slot 1. An empty a leaves
					// slot 1 at 0. The first point's pair also becomes startX and startY for the
					// line attributes.
					String[] location = pointPositions[i].split("\\|");
					footPoint[0] = Double.parseDouble(location[1]);
					if (!location[0].equals(""))
					{
						footPoint[1] = Double.parseDouble(location[0]);
					}
					if (i == 0)
					{
						startX = location[1];
						startY = location[0];
					}
				}
				if (mapFlag && !mapPoints[i].equals("")&&this.resourceType!=0)
				{
					String[] locationAmap = mapPoints[i].split("\\|");
					footPoint[6] = Double.parseDouble(locationAmap[1]);
					if (!locationAmap[0].equals(""))
					{
						footPoint[7] = Double.parseDouble(locationAmap[0]);
					}
				}
				else
				{
					double[] xyMap = GpsConverter.convertToAMap(footPoint[0],footPoint[1]);
					footPoint[6] = xyMap[0];
					footPoint[7] = xyMap[1];
				}
				footPoint[8] = 0;	
				footPoint[9] = 0;
				footPoint[10] = 0;
				footPoint[11] = 0;
				footPoint[12] = 0;
				footPoint[13] = 0;

				if (!"".equals(spaceS[i]))
				{
					footPoint[2] = Double.parseDouble(spaceS[i]);
				}
				else
				{
					footPoint[2] = 0;
				}
				footPoint[3] = 0;
				// The first point's time string is replaced by slot 11 of the track array, parsed
				// as "yyyy-MM-dd HH:mm:ss", and then rewritten in formatDateSecond form.
				if (i == 0)
				{
					pointTimes[i] = arrayTrack.getString(11);
					Date firstPointTime = null;
					try
					{
						firstPointTime = oldFormater.parse(pointTimes[i]);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					footPoint[4] = firstPointTime.getTime();
					startTimeMillis=footPoint[4];
					pointTimes[i] = FootprintUtils.formatDateSecond(footPoint[4]);
				}
				else
				{
					// A time containing "-" is a full date. If SimpleDateFormat fails on it,
					// FootprintUtils.parseTimeSeconds is tried with the same pattern.
					if (pointTimes[i].lastIndexOf("-") >= 0)
					{
						Date pointTime = null;
						try
						{
							pointTime = oldFormater
									.parse(pointTimes[i]);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						if (null != pointTime)
						{
							footPoint[4] = pointTime.getTime();
						}
						else
						{
							footPoint[4] = FootprintUtils.parseTimeSeconds(
									pointTimes[i], "yyyy-MM-dd HH:mm:ss");
						}

					}
					else
					{
						// relative times are seconds after the first point
						footPoint[4] = startTimeMillis
								+ Double.valueOf(pointTimes[i]) * 1000;
						pointTimes[i] = FootprintUtils
								.formatDateSecond(footPoint[4]);
					}

				}
				footPoint[5] = 0;
				footPoints.add(footPoint);
			}

			String title = StringUtils.unescapeHtml(arrayTrack.getString(1));

			// Builds the FootprintLine from the track slots in the order its constructor expects.
			// The getters used elsewhere read these slots under their own names; for example,
			// getScore is loaded as the cover image address.
			String[] lineAttribute = new String[] { title, lineTrackData,
					FootprintUtils.serialize(new Vector()),
					String.valueOf(Long.parseLong(arrayTrack.getString(17))), arrayTrack.getString(13),
					arrayTrack.getString(14),  arrayTrack.getString(18),
					arrayTrack.getString(15), arrayTrack.getString(16),
					arrayTrack.getString(21),  arrayTrack.getString(10),
					startX, startY, lineDate,
					arrayTrack.getString(11), lineId };
			line = new FootprintLine(lineAttribute);
			line.setOwner(arrayTrack.getString(2));
			// Stores the comment and like counts on the bean. The llOnDiscuss click passes them on
			// through getIndex and getCount.
			line.setIndexAndCount(discussCount, goodCount);

			// Both record vectors are rebuilt with an empty placeholder at index 0, so a reload
			// never keeps records from an earlier reply.
			if (lineRecords != null)
			{
				lineRecords.clear();
				lineRecords = null;
			}
			lineRecords = new Vector<LineRecord>();
			lineRecords.add(new LineRecord());
			if(displayRecords!=null){
				displayRecords.clear();
				displayRecords=null;
			}
			displayRecords=new Vector<LineRecord>();
			displayRecords.add(new LineRecord());
			DebugUtil.printWithTag(logTag, "足印数量" + recordCount
					+ "点数量" + footPoints.size());
			DebugUtil.printWithTag(logTag, "脚印-脚印封面记录数" + feetDistance.length()
					+"--"+recordCount);
			for (int i = 0; i < recordCount; i++)
			{
				JSONArray oneRecord = pictureDistance.getJSONArray(i);
				String[]picture =new String[4];
				picture[0] = oneRecord.getString(0);
				picture[1] = oneRecord.getString(1);
				picture[2] = oneRecord.getString(2);
				picture[3] = oneRecord.getString(3);
				recordInfoById.put(oneRecord.getString(1), picture);
			
                // When the foot and record arrays are the same length, foot row i is paired with
                // record i. Otherwise the foot row whose field 0 equals the record's field 1 is
                // searched for, and records with no foot row are skipped.
                JSONArray footRow = feetDistance.optJSONArray(i);
                if (feetDistance.length()!=recordCount){
                	 for (int j = 0; j < feetDistance.length(); j++) {
                     	JSONArray foot = feetDistance.getJSONArray(j);
                     	if (foot.getInt(0)==oneRecord.getInt(1)) {
     						footRow = feetDistance.getJSONArray(j);
     						break;
     					}
     				}
                }
		
				if (footRow == null)
				{
					continue;
				}
				String footId = footRow.getString(0);
				int index = footRow.getInt(1);
				// Foot field 1 is the point index. Only indices inside pointPositions make a
				// record, which copies the point's coordinates, its time (slot 4) and its
				// converted coordinates (slots 6 and 7 into height and width).
				if (pointPositions.length > index&&index>=0)
				{
					pointPositions[index].split("\\|");
					double[] footPoint = footPoints.get(index);
					if (ThreesAndFours.debugLog)
					{
						System.out.println(logTag+"足印时间" + pointTimes[index] + "转换后："
								+ FootprintUtils.parseTimeSeconds(
										pointTimes[index], "yyyy-MM-dd HH:mm:ss"));
					}
					LineRecord footRecord = new LineRecord(index, footPoint[0],
							footPoint[1], footPoint[4], (byte) 0);
					footRecord.setOffsetX(footPoint[8]);
					footRecord.setOffsetY(footPoint[9]);
					footRecord.setHeight(footPoint[6]);
					footRecord.setWidth(footPoint[7]);
					footRecord.setText(picture[2]);
					footRecord.setLabel(picture[3]);
					recordNumberById.put(footId, footRow.getInt(2));
					footRecord.setLineType(footRow.getInt(2));
					// The foot id is stored in the record's color field. Clicks, parseFootData and
					// the picture viewer all match records by it.
					footRecord.setColor(footId);
					displayRecords.add(footRecord);
				}
			}
			// When the signed-in user owns the track, the record count goes into the
			// "line_old_data" preferences, and the records are serialized into oldRecordData for
			// saveLineOldData.
			if(AppConfig.userInfo!=null&&AppConfig.userInfo.getUserIdOrDefault().equals(writerId)){
				SharedPreferences oldSettings = getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = oldSettings.edit();
				editor.putString("line_old_data_net_foot_count", String.valueOf(displayRecords.size()));
				editor.commit();
				oldRecordData=FootprintUtils.serialize(displayRecords);
			}
			return true;
		}
		return false;
	}
	public final boolean parseFootData(Object resultStr) throws JSONException
	{
		// Parses one page of foot rows. It needs footPoints, pointPositions and pointTimes from
		// parseTrackData, and recordInfoById and recordNumberById as extra sources. Each foot
		// becomes a LineRecord appended to lineRecords, and each record row is attached to one of
		// them and added to footRecords.
		JSONObject jsonFootList = new JSONObject(resultStr.toString());
		if (!jsonFootList.isNull("error"))
		{
			int errCode = jsonFootList.getInt("error");
			if (errCode < 0)
			{
				return false;
			}
		}
		else if (!jsonFootList.isNull("foot")
				&& !jsonFootList.isNull("record"))
		{
			JSONArray arrayFoot = jsonFootList
					.getJSONArray("foot");
			int footCount = arrayFoot.length();
			JSONArray arrayFleetRecord = jsonFootList.
					getJSONArray("record");
			int recordCount = arrayFleetRecord.length();
			double x=0,y=0,time=0;
			// The server total is kept in totalRecordCount. initLineList compares it with
			// currentPage times PAGE_SIZE to turn off pull-to-load.
			totalRecordCount=jsonFootList.getInt("total");
			if(currentPage==1&&lineRecords==null){
				lineRecords=new Vector<LineRecord>();
				lineRecords.add(new LineRecord());
			}
			if(footRecords==null){
				footRecords=new Vector<String[]>();
			}
			// Nothing is added unless the page has both foot and record rows and the track has
			// points.
			if (footCount > 0 && recordCount > 0 && footPoints.size() > 0)
			{
				for (int i = 0; i < footCount; i++)
				{
					JSONArray oneFoot = arrayFoot.getJSONArray(i);

					String position = oneFoot.getString(1);
					String footId = oneFoot.getString(0);
					
					// The position string is read both as a double index for the LineRecord and as
					// an int for array lookups. x, y and time keep the previous foot's values when
					// the index is out of range.
					double index=Double.valueOf(position);
					int pointIndex=Integer.valueOf(position);
					if(pointIndex<pointPositions.length){
						String[] locationString = pointPositions[pointIndex]
								.split("\\|");
						x=Double.valueOf(locationString[1]);
						y=Double.valueOf(locationString[0]);
					}
					if(pointIndex<pointTimes.length){
						// A time containing "-" is parsed as a full date. Otherwise it is used as
						// the raw number from the split list.
						if(pointTimes[pointIndex].lastIndexOf("-")>=0){
							time=FootprintUtils.parseTimeSeconds(pointTimes[pointIndex], "yyyy-MM-dd HH:mm:ss").doubleValue();
						}else{
							time=Double.valueOf(pointTimes[pointIndex]).doubleValue();
						}
					}
					LineRecord recordTemp=new LineRecord(index,x,y,time,(byte) 0);
					recordTemp.setColor(footId);
					if((int)index<footPoints.size()){
						double[] pointTemp=footPoints.get((int)index);
						if (ThreesAndFours.debugLog)
						{
							System.out.println(logTag+"单个点：" + (int)index + "--" + pointTemp[8] + "--"
									+ pointTemp[9]);
						}
						recordTemp.setOffsetX(pointTemp[8]);
						recordTemp.setOffsetY(pointTemp[9]);
						recordTemp.setHeight(pointTemp[6]);
						recordTemp.setWidth(pointTemp[7]);
						footIndexById.put(footId, pointIndex);
						String[] picture = recordInfoById.get(footId);
						if(null!=picture){
							recordTemp.setText(picture[2]);
							recordTemp.setLabel(picture[3]);
						}
						if(null!=recordNumberById&&recordNumberById.containsKey(footId))
						recordTemp.setLineType(recordNumberById.get(footId).intValue());
						lineRecords.add(recordTemp);
					}
				}
				// With only the placeholder left, no foot matched a point, and the record rows are
				// not read.
				if(lineRecords.size()<2){
					return true;
				}
				LineRecord tempRecord =lineRecords.get(1);
				int displayIndex=1;
				// Record rows are expected in foot order. A row whose foot id (field 1) matches
				// the current record is added to it, and a new id moves on to the next record. For
				// example, ids A, A, B put two rows on record 1 and one on record 2.
				for (int i = 0; i < recordCount; i++)
				{
					JSONArray oneFootPicture = arrayFleetRecord.getJSONArray(i);
					int indexAmap = footIndexById.get(oneFootPicture.getString(1)).intValue();
					if(!footRecordIndex.containsKey(oneFootPicture.getString(1))){
						footRecordIndex.put(oneFootPicture.getString(1), footRecords.size());
					}
					// The time string of the foot's point goes into slot 2. In parseTrackData
					// those strings were rewritten as formatted dates.
					String[] currentFootRecord =new String[]{oneFootPicture.getString(0),"",
							pointTimes[indexAmap],lineId,oneFootPicture.getString(1),
							oneFootPicture.getString(2),oneFootPicture.getString(3),oneFootPicture.getString(4)};

					if(tempRecord.getColor().equals(oneFootPicture.getString(1))){
						tempRecord.addPoint(currentFootRecord);
					}else{
						displayIndex++;
						if(lineRecords.size()>displayIndex){
							tempRecord=lineRecords.get(displayIndex);
							tempRecord.addPoint(currentFootRecord);
						}
					}
					footRecords.add(currentFootRecord);
					if (ThreesAndFours.debugLog)
					{
						System.out.println("yc----footRecordIndexHtb"+String.valueOf(footRecordIndex.get(oneFootPicture.getString(1))));
					}
				}
				
			}
			return true;
		}
		return false;
	}

	public final boolean parseMarkData(Object resultObject) throws JSONException
	{
		// Returns true only when "mark" is present and parses to more than 0. The raw value is
		// kept in collectMark either way.
		boolean marked = false;
		JSONObject body = new JSONObject(resultObject.toString());
		if (!body.isNull("error"))
		{
			body.getInt("error");
		}
		else if (!body.isNull("mark"))
		{
			collectMark = body.getString("mark");
			if (Integer.valueOf(collectMark).intValue() > 0)
			{
				marked = true;
			}
		}
		return marked;
	}

	public final void initLineList(){

		// Local mode never loads more pages. Remote mode turns pull-to-load off once
		// totalRecordCount fits in the pages already shown; for example, a total of 8 on page 1 is
		// within 1 × 10.
		lineList = (XListView) this.findViewById(R.id.xlvLineData);
		
		lineList.setPullLoadEnable(true);

		lineList.setRefreshListener(this);
		lineList.setOnScrollListener(scrollListener);
		lineList.initRefreshTime();
		if (localMode == 1)
		{
			lineList.footerView.hide();
			lineList.setPullLoadEnable(false);
		}
		else
		{
			if (totalRecordCount <= currentPage * PAGE_SIZE)
			{
				lineList.footerView.hide();
				lineList.setPullLoadEnable(false);
			}
		}
		if (lineRecords == null)
		{
			lineRecords = new Vector<LineRecord>();
			lineRecords.add(new LineRecord());
		}
		// The adapter is created once. Later loads only call notifyDataSetChanged, so the adapter
		// must read displayRecords through the field each time.
		if(lineAdapter == null){
			if(localMode==1){
				displayRecords=lineRecords;
			}
			if(displayRecords!=null){
				lineAdapter=new DetailAdapter(FootprintLineDetailActivity.this);
				lineList.setAdapter(lineAdapter);
				lineList.setOnItemClickListener(this);
			}
		}
	}
	final int getRecordCount()
	{
		// An empty list counts as 1, so the header row still takes a place in loadVisibleImages.
		// This assumes displayRecords is not null.
		if (displayRecords != null && displayRecords.size() == 0)
		{
			return 1;
		}
		else
		{
			return displayRecords.size();
		}
	}

	public final void showDataTab()
	{
		// Resets the bottom tabs to the data look and hides the locate button before switching the
		// view mode.
		bottomDataButton.setBackgroundResource(R.drawable.footprint_line_detail_bottom_left_on);
		bottomMapButton.setBackgroundResource(R.drawable.footprint_line_detail_bottom_right_off);
		locationButton.setVisibility(View.GONE);
		setViewMode(0);
	}

	/**
	 * Holds the views of one record row. getView stores it as the row's tag, so recycled rows skip
	 * the findViewById calls.
	 */
	private static class RecordViewHolder
	{
		LinearLayout itemLayout, rightLayout, recordOneLayout;
		TextView locationText, timeText;
		ImageView recordImage;
		TextView moreText, recordText;
	}
	/**
	 * Position 0 is the header made by inflateBaseView, and later positions are record rows. It
	 * reads the activity's displayRecords, line, localMode and counters directly, so it shows
	 * their current values on every redraw.
	 */
	public final class DetailAdapter extends BaseAdapter
	{
		final FootprintLineDetailActivity owner = FootprintLineDetailActivity.this;
		TextView discussText,goodText;
		LinearLayout recordNoticeLayout;
		LinearLayout discussLayout;
		
		LinearLayout distanceLayout,discussButton,goodButton;
		ImageView discussImage,goodImage;
		LinearLayout startAddressLayout,endAddressLayout;
		
		LinearLayout infoLayout;
		LinearLayout authorLayout;
		LinearLayout infoAddLayout;
		
		TextView lineNameText,lineTypeText,authorText,startTimeText,durationText
		,startAddressText,endAddressText,mileageText,heightText,distanceText;
		
		TextView lineTypeTitle,authorTitle,startTimeTitle,startAddressTitle
		,durationTitle,endAddressTitle,mileageTitle,heightTitle,distanceTitle;
		
		TextView recordTitleText;
		LinearLayout recordTitleLayout;
		LinearLayout editLayout;
		Button writeButton,editButton,moveButton;
		
		Context context;
		private LayoutInflater inflater;
		public DetailAdapter(Context context)
		{
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View baseView=null;
		
		@Override
		public final int getCount()
		{
			// In remote mode the row count is capped at currentPage times PAGE_SIZE. For example,
			// 25 records on page 1 show as 10 rows, and after one more page as 20.
			if (localMode != 1)
			{
				DebugUtil.printWithTag(logTag, "getCount=="
						+ currentPage * PAGE_SIZE + "--" + displayRecords.size());
				if (currentPage * PAGE_SIZE < displayRecords.size())
				{
					return currentPage * PAGE_SIZE;
				}
			}
			return displayRecords.size();
		}
		
		@Override
		public final Object getItem(int position)
		{
			if(displayRecords.size()==0){
				return null;
			}
			return displayRecords.get(position);
		}
		
		@Override
		public final long getItemId(int position)
		{
			return position;
		}
	
		private View inflateBaseView()
		{
			// Builds a new header on every call and overwrites the view fields and the activity's
			// lineImage, which checkImageLoaded and getShareBitmap later examine.
			baseView = inflater.inflate(R.layout.footprint_line_detail_base, null, true);
			infoLayout=(LinearLayout) baseView.findViewById(R.id.llInfo);
			lineNameText=(TextView) infoLayout.findViewById(R.id.tvLineName);
			lineImage = (ImageView) baseView.findViewById(R.id.ivLineImg);
			lineImage.setOnClickListener(FootprintLineDetailActivity.this);
			lineImage.setImageResource(R.drawable.footprint_no_cover);
			lineTypeTitle=(TextView) infoLayout.findViewById(R.id.tvLineTypeTitle);
			lineTypeTitle.setText("类型：");
			authorLayout=(LinearLayout) infoLayout.findViewById(R.id.llLineAuthor);
			authorTitle=(TextView) infoLayout.findViewById(R.id.tvLineAuthorTitle);
			lineTypeText=(TextView) infoLayout.findViewById(R.id.tvLineTypeText);
			authorTitle.setText("作者：");
			authorText=(TextView) infoLayout.findViewById(R.id.tvLineAuthorText);
			distanceLayout=(LinearLayout) infoLayout.findViewById(R.id.llDistance);
			distanceTitle=(TextView) infoLayout.findViewById(R.id.tvDistanceTitle);
			distanceTitle.setText("距起点：");
			distanceText=(TextView) infoLayout.findViewById(R.id.tvDistanceText);
		
			discussLayout=(LinearLayout) baseView.findViewById(R.id.llDiscuss);
			discussButton=(LinearLayout) baseView.findViewById(R.id.llOnDiscuss);
			discussImage=(ImageView) discussLayout.findViewById(R.id.ivDiscuss);
			discussImage.setImageResource(R.drawable.record_nodiscuss_icon);
			discussButton.setOnClickListener(FootprintLineDetailActivity.this);
			discussText=(TextView) discussLayout.findViewById(R.id.tvDiscuss);
			goodButton=(LinearLayout) baseView.findViewById(R.id.llOnGood);
			goodImage=(ImageView) discussLayout.findViewById(R.id.ivGood);
			goodImage.setImageResource(R.drawable.praise_ico);
			goodButton.setOnClickListener(FootprintLineDetailActivity.this);
			goodText=(TextView) discussLayout.findViewById(R.id.tvGood);
			infoAddLayout=(LinearLayout) baseView.findViewById(R.id.llInfoAdd);
			startTimeTitle=(TextView) infoAddLayout.findViewById(R.id.tvStartTitle);
			startTimeTitle.setText("出发时间：");
			startTimeText=(TextView) infoAddLayout.findViewById(R.id.tvStatTime);
			durationTitle=(TextView) infoAddLayout.findViewById(R.id.tvLineTimeTitle);
			durationTitle.setText("历时：");
			durationText=(TextView) infoAddLayout.findViewById(R.id.tvLineTime);
			startAddressLayout=(LinearLayout) infoAddLayout.findViewById(R.id.llStartAddress);
			startAddressTitle=(TextView) infoAddLayout.findViewById(R.id.tvStartAddressTitle);
			startAddressTitle.setText("起点：");
			startAddressText=(TextView) infoAddLayout.findViewById(R.id.tvStartAddress);
			endAddressLayout=(LinearLayout) infoAddLayout.findViewById(R.id.llEndAddress);
			endAddressTitle=(TextView) infoAddLayout.findViewById(R.id.tvEndAddressTitle);
			endAddressTitle.setText("终点：");
			endAddressText=(TextView) infoAddLayout.findViewById(R.id.tvEndAddress);
			mileageTitle=(TextView) infoAddLayout.findViewById(R.id.tvMileageTitle);
			mileageTitle.setText("总里程：");
			mileageText=(TextView) infoAddLayout.findViewById(R.id.tvMileage);
			heightTitle=(TextView) infoAddLayout.findViewById(R.id.tvHeightTitle);
			heightTitle.setText("海拔：");
			heightText=(TextView) infoAddLayout.findViewById(R.id.tvHeight);
			writeButton=(Button) infoAddLayout.findViewById(R.id.btnWriting);
			writeButton.setText(StringResources.continueWriting);
			writeButton.setOnClickListener(new FootprintSaveClickListener(this));
			editButton=(Button) infoAddLayout.findViewById(R.id.btnEdit);
			editButton.setText(StringResources.edit);
			editButton.setOnClickListener(FootprintLineDetailActivity.this);
			moveButton=(Button) infoAddLayout.findViewById(R.id.btnMove);
			moveButton.setText(StringResources.move);
			moveButton.setOnClickListener(FootprintLineDetailActivity.this);
			editLayout=(LinearLayout) infoAddLayout.findViewById(R.id.llEdit);
			// The edit, move and continue buttons show only when writerId is "0" or equals the
			// signed-in user's id.
			if(FootprintLineDetailActivity.writerId.equals("0")||FootprintLineDetailActivity.writerId.equals(currentUserId)){
				editLayout.setVisibility(View.VISIBLE);
			}else{
				editLayout.setVisibility(View.GONE);
			}
			if(localMode ==1){
				moveButton.setVisibility(View.GONE);
			}
			if(localMode ==1){
				discussLayout.setVisibility(View.GONE);
			}else{
				// Non-zero comment or like counts switch to the active icons and colors. Zero
				// counts keep the default icons.
				if(discussCount>0){
					discussImage.setImageResource(R.drawable.record_discuss_icon);
					discussText.setTextColor(Color.parseColor("#277fd1"));
				}
				if(goodCount>0){
					goodImage.setImageResource(R.drawable.record_encourage_icon);
					goodText.setTextColor(Color.parseColor("#9ad327"));
				}
				discussText.setText(String.valueOf(discussCount));
				goodText.setText(String.valueOf(goodCount));
			}
			recordTitleLayout=(LinearLayout) baseView.findViewById(R.id.llRecordTitle);
			recordTitleText=(TextView) recordTitleLayout.findViewById(R.id.tvRecordTitle);
			recordTitleText.setText("足印");
			// The "footprints" title shows only when there is at least one record after the
			// placeholder.
			if((displayRecords.size()-1)>0){
				recordTitleLayout.setVisibility(View.VISIBLE);
			}else{
				recordTitleLayout.setVisibility(View.GONE);
			}
			// The uploaded-count notice uses the first number found in line.getHeight(). In local
			// mode it uses localRecordCount minus 1 instead. The notice is hidden when that number
			// is not above 0.
			int netFootCount=StringUtils.extractFirstNumber(line.getHeight());
			if(localMode ==1){
				netFootCount=localRecordCount-1;
			}
			String imageUrl = "";
			recordNoticeLayout=(LinearLayout) baseView.findViewById(R.id.llRecordNetNotice);
			if(netFootCount>0){
				LinearLayout recordNoticeRightLayout=(LinearLayout) baseView.findViewById(R.id.llRecordNetNoticeRight);
				recordNoticeRightLayout.setBackgroundResource(R.xml.footprint_line_detail_net_notice_bg);
				TextView recordNoticeText=(TextView) recordNoticeRightLayout.findViewById(R.id.tvRecordNetText);
				String recordNoticeTextInfo ="您有<font color=\"#236bc9\">"+netFootCount+"</font>个足印的相关信息已上传。";
				if (ThreesAndFours.debugLog)
				{
					System.out.println("yc--recordNoticeText"+recordNoticeTextInfo);
				}
				recordNoticeText.setText(Html.fromHtml(recordNoticeTextInfo));
			}else{
				recordNoticeLayout.setVisibility(View.GONE);
			}
			lineNameText.setText(line.getName());
			if(!line.getScore().equals("")){
				if (ThreesAndFours.debugLog)
				{
					System.out.println("yc--typeInt"+line.getScore());
					System.out.println("yc--typeInt"+localMode);
				}
				// The cover is taken from the drawable cache when possible. Otherwise a load is
				// started with tag 0 in local mode or 1 in remote mode, and imageLoadListener sets
				// it later.
				Drawable cachedCover = FootprintState.cacheManager.getCachedDrawable(
						line.getScore(), 1, false);
					if (null != cachedCover)
					{
						lineImage.setImageDrawable(cachedCover);
					}else
					{
				    	if (line.getScore()!=null&& !(line.equals("")))
				    	{
							if (localMode ==1)
							{
									Drawable netD = FootprintState.cacheManager
											.getCachedDrawable(line.getScore(),
													1, false);
									if (netD != null)
									{
										lineImage.setImageDrawable(netD);
									}
									else
									{
										imageUrl = line.getScore();
										NetImage netImage = new NetImage(
												imageUrl);
										lineImage.setTag(Integer.valueOf(0));
										imageLoader.loadImage(lineImage,
												Integer.valueOf(0), netImage,imageLoadListener,1);
									}
							}
							else
							{
								imageUrl = line.getScore();
								NetImage netImage = new NetImage(imageUrl);
								lineImage.setTag(Integer.valueOf(1));
								imageLoader.loadImage(lineImage, Integer.valueOf(1),
										netImage,imageLoadListener,1);
							}
				    	}	
				    	else
						{
							lineImage.setImageResource(R.drawable.footprint_no_cover);
						}
					}
			}
			// The type index defaults to 1 when the category is empty and picks the label from
			// StringResources.activityTypes.
			int lineTypeInt=1;
			if(!"".equals(line.getCategory())){
				lineTypeInt=Integer.parseInt(line.getCategory());
			}
			lineTypeText.setText(StringResources.activityTypes[lineTypeInt]);
			authorText.setText(line.getNote());
			if(line.getNote() == null || "".equals(line.getNote())){
				authorLayout.setVisibility(View.GONE);
			}
			double distance=0.0;
			if(line.getDetail().equals("")||line.getPhotoUrl().equals("")){
				distance=0;
			}else{
				 // The distance from the last known location to the start point is only computed
				 // when both start coordinates exist. It is shown in km above 1000 m; for example,
				 // 2500 m reads "2.5km".
				 distance =  FootprintUtils.distanceToLastLocation(Double.valueOf(line.getDetail()).doubleValue(),
						 Double.valueOf(line.getPhotoUrl()).doubleValue(),context);
			}
			String distanceLabel;
			if(distance>1000){
				distance = distance/1000;
				distanceLabel=distance+"km";
			}else{
				distanceLabel=distance+"m";
			}
			distanceText.setText(distanceLabel);
			if(distance==0){
				distanceTitle.setText("");
				distanceText.setText("");
			}
			// Remote tracks always blank the distance line, so it shows only in local mode.
			if(localMode!=1){
				distanceTitle.setText("");
				distanceText.setText("");
			}
			// Local tracks keep the start time as a number and format it here. Remote tracks
			// already hold a formatted string.
			if(localMode ==1){
				startTimeText.setText(FootprintUtils.formatDateSecond(Double.valueOf(line.getImageUrl()).doubleValue()));
			}else{
				startTimeText.setText(line.getImageUrl());
			}
			durationText.setText(FootprintUtils.formatDuration(line.getTime()));
			startAddressText.setText(line.getAddress());
			if("".equals(line.getAddress())){
				startAddressLayout.setVisibility(View.GONE);
			}
			endAddressText.setText(line.getCity());
			if("".equals(line.getCity())){
				endAddressLayout.setVisibility(View.GONE);
			}
			// Mileage is in metres, shown with two decimals in km above 1000; for example, 12345
			// reads "12.35km" or similar, depending on FootprintUtils.formatTwoDecimals rounding.
			double mileageInt = Double.valueOf(line.getDistrict());
			String mileageString;
			if(mileageInt>1000){
				
				mileageString =FootprintUtils.formatTwoDecimals(mileageInt/1000)+ "km";
			}else{
				mileageString =FootprintUtils.formatTwoDecimals(mileageInt)+ "m";
			}
				
			mileageText.setText(mileageString);
			double maxHeight = Double.valueOf(line.getStreet());
			double minHeight = Double.valueOf(Double.valueOf(line.getPhone()).doubleValue());
			String maxHeightString=FootprintUtils.formatInteger(maxHeight);
			String minHeightString=FootprintUtils.formatInteger(minHeight);
			
			heightText.setText("最低海拔"+minHeightString+"m，最高海拔"+maxHeightString+"m");
			// The altitude line is hidden when both altitudes are 0, and also for type indices 25
			// to 30 whose highest point is below 3000 m.
			if((maxHeight==0&&minHeight==0)||(lineTypeInt>24&&lineTypeInt<31 &&maxHeight<3000)){
				heightTitle.setVisibility(View.GONE);
				heightText.setVisibility(View.GONE);
			}
			return baseView;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			DebugUtil.printWithTag(logTag, "position 为："+position);
			LineRecord record = displayRecords.get(position);
			View foot;
			// The header is always rebuilt, whatever baseView holds, so changed counts or names
			// show after notifyDataSetChanged.
			if(position==0){
				if(baseView==null){
					foot=inflateBaseView();
				}else{
					foot=inflateBaseView();
				}
			}
			else if (localMode ==1
					&& position < Integer.valueOf(line.getHeight()).intValue())
			{
				foot=new LinearLayout(FootprintLineDetailActivity.this);
				foot.setVisibility(View.GONE);
			}
			else
			{
				RecordViewHolder recordViewHolder;
				// A recycled view is reused only when it carries a tag. The check below also
				// demands that the tag is a RecordViewHolder, so a header view is never treated as
				// a record row.
				if (convertView != null
						&& convertView.getTag() != null)
				{
					foot = convertView;
				}
				else
				{
					foot = inflater.inflate(
							R.layout.footprint_line_detail_record, null,
							true);
				}
				if (null != foot && null != foot.getTag()
						&& foot.getTag().getClass() == RecordViewHolder.class)
				{
					recordViewHolder = (RecordViewHolder) foot.getTag();
				}
				else
				{
					recordViewHolder = new RecordViewHolder();
					recordViewHolder.itemLayout = (LinearLayout) foot.findViewById(R.id.llRecordItem);
					recordViewHolder.rightLayout = (LinearLayout) foot.findViewById(R.id.llRight);
					recordViewHolder.recordOneLayout = (LinearLayout) recordViewHolder.rightLayout.findViewById(R.id.llRecordOne);
					recordViewHolder.locationText = (TextView) recordViewHolder.rightLayout.findViewById(R.id.tvLocation);
					recordViewHolder.timeText = (TextView) recordViewHolder.rightLayout.findViewById(R.id.tvTime);
					recordViewHolder.recordImage=(ImageView) recordViewHolder.rightLayout.findViewById(R.id.ivRecord);
					recordViewHolder.moreText = (TextView) recordViewHolder.rightLayout.findViewById(R.id.ivRecordMore);
					recordViewHolder.recordText = (TextView) recordViewHolder.rightLayout.findViewById(R.id.tvRecordText);
					foot.setTag(recordViewHolder);
				}
				// A record shows its coordinates from startY and endX and its time from endY,
				// which hold the point's values.
				String locationInfo = FootprintUtils.formatLonLat(record.getStartY(), record.getEndX());
				recordViewHolder.locationText.setText(locationInfo);
				String timeString = FootprintUtils.formatDateSecond(record.getEndY());
				DebugUtil.printWithTag(logTag, "显示时间:"+timeString);
				recordViewHolder.timeText.setText(timeString);
				// lineType carries the picture count. 0 hides the image and text, and above 1 the
				// "more" label shows the count.
				int picCount = record.getLineType();
					recordViewHolder.recordImage.setTag(Integer.valueOf(position));
					recordViewHolder.recordImage.setOnClickListener(FootprintLineDetailActivity.this);
					if(picCount==0){
						recordViewHolder.recordImage.setVisibility(View.GONE);
						recordViewHolder.recordText.setText("");
						recordViewHolder.moreText.setVisibility(View.GONE);
					}else{
						String recordTagString=record.getText();
						String filePath = record.getLabel();
						if (recordTagString.equals(""))
						{
							recordTagString = StringResources.shareImageTag;
						}
						int lastTagIndex = recordTagString.lastIndexOf("]");
						int firstTagIndex = recordTagString.lastIndexOf("[");
						// cut an unclosed trailing emoticon tag
						if(lastTagIndex<firstTagIndex){
							recordTagString=recordTagString.substring(0, firstTagIndex);
						}
						// Angle brackets are escaped before emoticon tags are expanded, so user
						// text shows literally and only the generated tags are parsed by
						// Html.fromHtml.
						String htmlRecordTagString = recordTagString.replace(
								"<", "&lt;").replace(
								">", "&gt;");
						
						htmlRecordTagString = StringUtils.expandEmoticonTags(htmlRecordTagString);
						recordViewHolder.recordText.setText(Html.fromHtml(htmlRecordTagString,
								FootprintLineDetailActivity.this.imageGetter, null));
						if(!filePath.equals("")){
							// A record with layer 0 sets the loader's isRemote to true, and any
							// other layer sets it to false. The flag is shared by the whole
							// loader, so the last row drawn decides its value.
							if(record.getLayer()==0){
								DebugUtil.printWithTag(logTag, "本地模式");
								imageLoader.isRemote=true;
							}else{
								DebugUtil.printWithTag(logTag, "网络模式");
								imageLoader.isRemote=false;
							}
							recordViewHolder.recordImage.setVisibility(View.VISIBLE);
							Drawable drawable=null;
							drawable = FootprintState.cacheManager
									.getCachedDrawable(filePath,
											1, false);
								if (null != drawable)
								{
									DebugUtil
											.printWithTag(logTag, "position = "+position+"drawable不为空");
									recordViewHolder.recordImage.setImageDrawable(drawable);
								}
								else
								{
									DebugUtil.printWithTag(logTag, "图片地址为："
											+ filePath);
									recordViewHolder.recordImage.setImageResource(R.drawable.
											journey_item_loading);
									NetImage image = new NetImage(filePath);
									imageLoader
											.loadImage(recordViewHolder.recordImage, Integer.valueOf(position), image, imageLoadListener,1);
								}
							recordViewHolder.recordImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}else{
							DebugUtil.logErrorWithTag(logTag, "图片的url为空");
							recordViewHolder.recordImage.setVisibility(View.GONE);
						}
						
						if(picCount>1){
							String recordCountString=String.format(StringResources.recordCountFormat, Integer.valueOf(picCount));
							
							recordViewHolder.moreText.setVisibility(View.VISIBLE);
							recordViewHolder.moreText.setText(Html.fromHtml(recordCountString));
						}else{
							recordViewHolder.moreText.setVisibility(View.GONE);
						}
					}
			}
			return foot;
		}
	}

	/**
	 * Caches the current user's liked line ids in FootprintState.lineList. It needs a signed-in user in
	 * AppConfig.userInfo.
	 */
	final void loadLikedIds()
	{
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		// Replaces the shared liked-id list with what the database holds for this user and type
		// "1". It needs a signed-in user.
		FootprintState.lineList = database.queryOldData(AppConfig.userInfo
				.getUserIdOrDefault(), "1");
		database.close();
	}
	
	private void setMapType(int type) {
		// Highlights one of the three type labels (0 normal, 1 satellite, 2 traffic), passes the
		// type as a string to whichever map is active and closes the selector.
		mapType=type;
		if (type==0) {
			normalMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
			normalMapText.setBackgroundResource(R.xml.footprint_map_selected);
			satelliteMapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			satelliteMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
			trafficMapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			trafficMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
		}else if(type==1){
			normalMapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			normalMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
			satelliteMapText.setBackgroundResource(R.xml.footprint_map_selected);
			satelliteMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
			trafficMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
			trafficMapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}else if(type==2){
			normalMapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			normalMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
			satelliteMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
			satelliteMapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			trafficMapText.setBackgroundResource(R.xml.footprint_map_selected);
			trafficMapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
		}
		if("amap".equals(mapProvider)){
			if(amapView!=null){
				amapView.setMapType(String.valueOf(type));
			}
		}else if("gmap".equals(mapProvider)){
			if(gmapView!=null){
				gmapView.changeMapType(String.valueOf(type));
			}
		}
		mapTypeSelector.setVisibility(View.GONE);
	}
	public final void saveLineOldData(){
		// Copies the track into the local database and the "line_old_data" preferences. updateLine
		// runs first and insertLine only when no row was changed. All editor writes go out in the
		// single commit at the end.
		SharedPreferences oldSettings = getSharedPreferences("line_old_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = oldSettings.edit();
		editor.putString("line_old_data_id", lineId);
		editor.putString("line_old_data_net_id", line.getRating());
		editor.putString("line_long_time", line.getTime());
		editor.putString("line_old_mileage", line.getDistrict());
		editor.putString("line_begin_time",  line.getImageUrl());
		
		if(localMode!=1){
			
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();	
			if (ThreesAndFours.debugLog) {
				System.out.println("yc--insert" + line.getName() + "--"
						+ line.getCategory() + "--"
						+ FootprintUtils.serialize(footPoints) + "--"
						+ oldRecordData + "--"
						+ FootprintUtils.serialize(footRecords)
						+ "==" + line.getTime() + "--" + "0" + "==" + 1);
			}
			// The remote path stores oldRecordData, which is only set when the viewer owns the
			// track, as the record column.
			int updates=database.updateLine(line.getName(), line.getCategory(), lineTrackData, oldRecordData, FootprintUtils.serialize(footRecords), line.getTime(),
					"0", "1");
			if(updates<=0){
				database.insertLine(line.getName(), line.getCategory(), lineTrackData, oldRecordData, FootprintUtils.serialize(footRecords), line.getTime(),
						"0", "1");
			}
			database.close();
			editor.putString("line_old_data_net_record_count", "0");
			// putSettingIfAbsent writes only missing keys, so counters already present in the
			// settings keep their values.
			FootprintUtils.putSettingIfAbsent(this,"line_old_data_net_record_count_db", "0");
			editor.putString("line_old_data_net_point_count", "0");
			FootprintUtils.putSettingIfAbsent(this,"line_old_data_net_point_count_db", String.valueOf(footPoints.size()));
			editor.putString("line_name", line.getName());
			editor.putString("line_old_type", line.getCategory());
			editor.putString("line_author", line.getNote());
			editor.putString("line_old_start_time", line.getImageUrl());
			editor.putString("line_old_start_add", line.getAddress());
			editor.putString("line_old_end_add", line.getCity());
			editor.putString("line_old_lat", line.getDetail());
			editor.putString("line_old_lgt", line.getPhotoUrl());
			editor.putString("line_old_max_height", line.getStreet());
			editor.putString("line_old_min_height", line.getPhone());
			FootprintUtils.getSetting(this, "line_old_data_net_collect_id_db", String.valueOf(footPoints.size()));
		} else {
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();	
			// The local path serializes displayRecords directly, which here is the same vector as
			// lineRecords.
			int updates=database.updateLine(line.getName(), line.getCategory(), lineTrackData, FootprintUtils.serialize(displayRecords),
							FootprintUtils.serialize(footRecords), line.getTime(), "0", "1");
			if(updates<=0){
				database.insertLine(line.getName(), line.getCategory(), lineTrackData, FootprintUtils.serialize(displayRecords),
						FootprintUtils.serialize(footRecords), line.getTime(), "0", "1");
			}
			database.close();
			editor.putString("line_old_start_time", line.getImageUrl());
			editor.putString("line_old_data_net_record_count", "0");
			editor.putString("line_old_data_net_point_count", "0");
			editor.putString("line_old_data_net_foot_count", "0");
			FootprintUtils.putSettingIfAbsent(this,
					"line_old_data_net_record_count_db", String.valueOf(line.getZoom()));
			FootprintUtils.putSettingIfAbsent(this, "line_old_data_net_point_count_db",
					String.valueOf(line.getPointCount()));
			FootprintUtils.putSettingIfAbsent(this, "line_old_data_net_foot_count_db", String.valueOf(line.getHeight()));
		}
		editor.commit();
	}
	public final void clearOldData(){
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();	
		database.clearAll();
		database.close();
	}
	public final void updateLineStatus(String status) {
		FootprintDatabase database = new FootprintDatabase(this);
		database.open();
		database.setStatus(status, "2");
		database.close();
	}
	@Override
	public final void onMenuClick(int modeId, View clickedButton)
	{
		// Only the left top button is handled. It closes the screen.
		if(clickedButton.getId()==R.id.llLeftButton){
			System.gc();
			finish();
		}
	}
	@Override
	public final void onRefresh()
	{
		imageLoader.running=true;
		// While a load is running, a new pull only stops the spinner. Otherwise the page goes back
		// to 1 and the whole track is loaded again.
		if(!loading){
			loading=true;
			currentPage = 1;
			loadLineData();
		}else{
			lineList.stopRefresh();
		}
	}
	@Override
	public final void onLoadMore()
	{
		imageLoader.running=true;
		// In local mode only the page counter moves and no request is sent.
		if(!loading){
			loading=true;
			currentPage++;
			if (localMode != 1)
			{
				loadFootRecordPage();
			}
		}else{
			lineList.stopRefresh();
			lineList.onLoadFinished();
		}
		
	}
	
	final void refreshList()
	{
		imageLoader.running=true;
		// Ends every load: it clears loading, redraws the list and stops both list animations.
		loading=false;
		if(lineAdapter!=null){
			lineAdapter.notifyDataSetChanged();
		}
		if(lineList!=null){
			lineList.stopRefresh();
			lineList.onLoadFinished();
			lineList.initRefreshTime();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> list, View item, int position, long id)
	{
		if (ThreesAndFours.debugLog)
		{
			System.out.println("yc---position" + position + "--" + id);
		}
		// Position 0 is the list's own first row and is ignored. The record is read at position
		// minus 1, so list positions are one ahead of displayRecords indices.
		if (position != 0)
		{
			if (id != 0)
			{
				LineRecord record = displayRecords.get(position-1);
				if(null!=record){
					String footId=record.getColor();
					double footTime=record.getEndY();
					// A record with an empty foot id opens nothing. Otherwise skipResume keeps
					// onResume from reloading after the record screen closes.
					if(!footId.equals("")){
						skipResume=true;
						Intent intent = new Intent("com.zenvitia.deal.FootprintRecordShowActivity");
						Bundle bundle = new Bundle();
						bundle.putString("footId",footId);
						bundle.putDouble("footTime", footTime);
						bundle.putString("lineId", lineId);
						bundle.putSerializable("lineBean", line);
						bundle.putString("showMapTypeStr", mapProvider);
						// The record screen gets type 2 for local tracks and 4 for remote ones.
						// Only remote ones also carry the owner id.
						if(localMode ==1){
							bundle.putInt("type", 2);
						}else{
							bundle.putInt("type", 4);
							bundle.putString("writeId", writerId);
						}
						intent.putExtras(bundle);
						startActivityForResult(intent, REQ_SHOW_RECORD);
					}
				}
			}
		}
	}
	@Override
	protected void onResume()
	{
		if (ThreesAndFours.debugLog)
		{
			System.out.println(logTag+"onResume");
		}
		// Coming back from a child started with skipResume set keeps the current data. Any other
		// resume drops footRecords and reloads through onRefresh.
		if(skipResume){
			skipResume=false;
		}else{
			footRecords=null;
			onRefresh();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		// The domestic map child is paused together with this screen.
		if(amapView!=null){
			amapView.onPause();
		}
		System.gc();
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy()
	{
		DebugUtil.printWithTag(logTag, "FootprintLineDetailActivity destroy");
		// Static vectors are cleared here because they would otherwise keep the track alive after
		// the screen is gone.
		if (detailReceiver != null)
		{
			unregisterReceiver(detailReceiver);
		}
		if (footRecords != null)
		{
			footRecords.clear();
			footRecords = null;
		}
		if (lineRecords != null)
		{
			lineRecords.clear();
			lineRecords = null;
		}
		if (displayRecords != null)
		{
			displayRecords.clear();
			displayRecords = null;
		}
		
		if (footPoints != null)
		{
			footPoints.clear();
			footPoints.removeAllElements();
			footPoints = new Vector<double []>();
		}
		if (pendingFoots != null)
		{
			pendingFoots.clear();
			pendingFoots.removeAllElements();
			pendingFoots = null;
		}
		if (amapView != null)
		{
			amapView.finish();
			amapView = null;
		}
		System.gc();
		super.onDestroy();
		// Pending track, page and like requests are cancelled after super.onDestroy.
		if(trackTask!=null){
			trackTask.cancel();
			trackTask=null;
		}
		if(footRecordTask!=null){
			footRecordTask.cancel();
			footRecordTask=null;
		}
		if(likeTask!=null){
			likeTask.cancel();
			likeTask=null;
		}
		// Platforms kept by shareToPlatform have their stored accounts removed.
		if(sinaPlatform!=null){
			sinaPlatform.removeAccount();
		}
		if(tencentPlatform!=null){
			tencentPlatform.removeAccount();
		}
		if(qzonePlatform!=null){
			qzonePlatform.removeAccount();
		}
		if(doubanPlatform!=null){
			doubanPlatform.removeAccount();
		}
	}

	public final void showProgress(String hint)
	{
		// A new dialog is made only when none is showing, so a second call while one is up keeps
		// the first message.
		if (null == progressDialog || !(progressDialog.isShowing()))
		{
			progressDialog = new ProgressDialog(FootprintLineDetailActivity.this,
					R.style.mzh_Dialog);
			progressDialog.setMessage(hint);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			try
			{
				// An OutOfMemoryError while showing the dialog is caught and logged, and the load
				// goes on without the dialog.
				progressDialog.show();
			}
			catch (OutOfMemoryError memError)
			{
				memError.printStackTrace();
			}
		}
	}

	public final void hideProgress()
	{
		if (null != progressDialog)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		System.gc();
		hideProgress();
		return false;
	}
	/**
	 * Static because the share code reads the static line. It returns the cover address, or empty
	 * when there is none.
	 */
	static String getShareImageUrl(){
		if(!"".equals(line.getScore())){
			return line.getScore();
		}
		return "";
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The domestic map child saves its state into the same bundle as this activity.
		if(amapView!=null){
			amapView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	private final class DetailReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Type 1, also the default when the extra is missing, reloads the track. Type 2
			// switches back to the data tab.
			int receiverFlag=intent.getIntExtra("type", 1);
			DebugUtil.printWithTag(logTag, "DetailReceiver"+receiverFlag);
			if(receiverFlag==1){
				loadLineData();
			}else if(receiverFlag==2){
				showDataTab();
			}
			
		}
	}
	/**
	 * AppConfig.mapType "gmap" always forces Google Maps. An empty per-line choice uses the
	 * saved default. A choice of "1" uses Google Maps only when Play services is available; any
	 * other choice uses the domestic map.
	 */
	private void chooseMapProvider(){
		getSharedPreferences("footprint_setting",Context.MODE_PRIVATE);
		if (AppConfig.mapType.equals("gmap")) {
			mapProvider="gmap";
		} else{
			if(mapSelection.equals("")){
				mapProvider = PlaceRecordUtil.getMapType(this);
			}else{
				if(StringUtils.isPlayServicesAvailable(this) && mapSelection.equals("1")){
					mapProvider="gmap";
				}else{
					mapProvider="amap";
				}
			}
		}
	}
	@Override
	public final void onMapTapped()
	{
		// Both map callbacks only close the provider selector when it is open.
		if(mapSelectorShown){
			hideMapSelector();
		}
	}
	@Override
	public final void onMapBlankClick()
	{
		DebugUtil.printWithTag(logTag, "点击高德地图监听器");
		if(mapSelectorShown){
			hideMapSelector();
		}
	}

	@Override
	public void onClick(View clickedView)
	{
		if (clickedView.getId() == R.id.llBottomDataBg)
		{
			// Leaving the map tab pauses and destroys the domestic map child. The Google child is
			// left as it is.
			if("amap".equals(mapProvider)){
				if(amapView!=null){
					amapView.onPause();
					amapView.onDestroy();
				}
			}
			showDataTab();
		}
		else if (clickedView.getId() == R.id.llBottomMapBg)
		{
			bottomDataButton
					.setBackgroundResource(R.drawable.footprint_line_detail_bottom_left_off);
			bottomMapButton
					.setBackgroundResource(R.drawable.footprint_line_detail_bottom_right_on);
			locationButton.setVisibility(View.VISIBLE);
			enableFootButtons();
			System.gc();
			// The first switch to the map builds the child map and resets the type to normal.
			// Later switches only restore the tab look and the foot marker state.
			if (viewMode == 0)
			{
				setViewMode(1);
				if(mapProvider.equals("amap")){
					showAmap();
				}else if (mapProvider.equals("gmap")) {
					showGmap();
				}
				setMapType(0);
			}
			// When feet were hidden before, the markers are hidden again on the new map and the
			// step buttons get their inactive look.
			if (!footShown)
			{
				showFootImage.setImageResource(R.drawable.footprint_show_foot);
				disableFootButtons();
				if("amap".equals(mapProvider)){
					if (amapView != null)
					{
						showFootText.setText(StringResources.showFootprint);
						amapView.hideFootMarkers();
					}
				}else if("gmap".equals(mapProvider)){
					showFootText.setText(StringResources.showFootprint);
					gmapView.hideFootMarkers();
				}
			}
		}
		else if (clickedView.getId() == R.id.llLocationBg)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"yc--当前位置");
			}
			// Static flag set before asking the active map to locate the user.
			locating = true;
			if("amap".equals(mapProvider)){
				if (amapView != null)
				{
					amapView.enableMyLocation();
				}
			}else if("gmap".equals(mapProvider)){
				if(gmapView!=null){
					gmapView.startLocating();
				}
			}
		}
		else if (clickedView.getId() == R.id.btnEdit)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"yc--编辑按钮");
			}
			Intent intent = new Intent("com.zenvitia.deal.FootprintLineActivity");
			Bundle bundle = new Bundle();
			bundle.putString("lineId", lineId);
			// The edit screen gets type 2 for local tracks and 5 for remote ones. Its result
			// arrives under REQ_EDIT_TRACK.
			if(localMode ==1){
				bundle.putInt("type", 2);
				}else{
				bundle.putInt("type", 5);
			}
			bundle.putSerializable("lineBean", line);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQ_EDIT_TRACK);
		}
		else if (clickedView.getId() == R.id.btnWriting)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"yc--续写按钮 id"+lineId);
				System.out.println(logTag+"yc--续写状态"+FootPrint.lineState);
			}
		}
		else if (clickedView.getId() == R.id.btnMove)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"yc--移动按钮");

			}
			String collectLineId= lineId;
			// The collection dialog loads its list and reports through onResult. Its event 3 leads
			// to JourneyAddActivity and then to the move request in onActivityResult.
			moveDialog = new LineToCollectDialog(FootprintLineDetailActivity.this, collectLineId, lineStatus);
			moveDialog.setResultListener(this);
			moveDialog.requestCollectList();
			moveDialog.show();
		}
		else if (clickedView.getId() == R.id.llBegin)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"yc--起点位置");
			}
			if("amap".equals(mapProvider)){
				// The start point is stored as strings in the line bean. The domestic map needs it
				// converted with GpsConverter.convertToAMap, while Google Maps takes it unchanged.
				double lineLat = Double.valueOf(line.getDetail());
				double  lineLgt = Double.valueOf(line.getPhotoUrl());
				double[] xyMap = GpsConverter.convertToAMap(lineLat, lineLgt);
				if (amapView != null)
				{
					amapView.moveCameraTo(xyMap[0], xyMap[1]);
				}
			}else if("gmap".equals(mapProvider)){
				double lineLat = Double.valueOf(line.getDetail());
				double  lineLgt = Double.valueOf(line.getPhotoUrl());
				if(gmapView!=null){
					gmapView.moveCameraTo(lineLat,lineLgt);
				}
			}
		}
		else if (clickedView.getId() == R.id.llShowFoot)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println("yc--显示脚印");
			}
			DebugUtil.printWithTag(logTag, "足迹详情==地图==点击显示足印==显示足印："
					+ footShown);
			// Toggles footShown first, then updates the icon, the button looks and the active
			// map's markers. Google Maps re-adds its record markers instead of showing hidden
			// ones.
			if (footShown)
			{
				showFootImage
						.setImageResource(R.drawable.footprint_show_foot);
				footShown = false;
				disableFootButtons();
			}
			else
			{
				showFootImage
						.setImageResource(R.drawable.footprint_hide_foot);
				footShown = true;
				
				nextFootButton.setBackgroundResource(R.xml.footprint_map_record_bg);
				footUpButton.setBackgroundResource(R.xml.footprint_map_record_bg);
			}
			if("amap".equals(mapProvider)){
				if (amapView != null)
				{
					if (footShown)
					{
						showFootText.setText(StringResources.hideFootprint);
						amapView.showFootMarkers();
					}
					else
					{
						showFootText.setText(StringResources.showFootprint);
						amapView.hideFootMarkers();
					}
				}
			}else if("gmap".equals(mapProvider)){
				if(gmapView!=null){
					if(footShown){
						showFootText.setText(StringResources.hideFootprint);
						gmapView.addRecordMarkers();
					}else{
						showFootText.setText(StringResources.showFootprint);
						gmapView.hideFootMarkers();
					}
				}
			}

		}
		else if (clickedView.getId() == R.id.llOnDiscuss)
		{
			Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
			Bundle bundle = new Bundle();
			bundle.putString("id", lineId);
			bundle.putString("type", "17");
			bundle.putString("u", line.getNote());
			bundle.putInt("discussCount", line.getIndex());
			bundle.putInt("goodCount", line.getCount());
			bundle.putString("name",line.getName());
			bundle.putString("start_time", line.getImageUrl());
			bundle.putString("linetype", line.getCategory());
			bundle.putString("img", line.getScore());

			bundle.putString("mileageStr", line.getDistrict());
			bundle.putString("writeId", writerId);
			
			intent.putExtras(bundle);
			startActivityForResult(intent, REQ_DISCUSS);
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"评论");
			}
		}
		else if (clickedView.getId() == R.id.llOnGood)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"好评");
			}
			// The liked-id cache is loaded from the database on first use. A track already listed
			// only gets a toast.
			if (null == FootprintState.lineList)
			{
				loadLikedIds();
			}
			if (FootprintState.lineList.contains(lineId))
			{
				ToastController.showToast(this,
						StringResources.alreadyLiked, 3);
			}
			else
			{	
				// While likeTask is set, further taps send nothing.
				if(likeTask!=null){
					DebugUtil.printWithTag(logTag, "赞线程不为空");
				}else{
					RequestParams addCommentRequestParams = new RequestParams();
					addCommentRequestParams.put("t", "2");
					addCommentRequestParams.put("id", lineId);
					likeTask = new AddFootprintPraiseRequest(FootprintLineDetailActivity.this,
							addCommentRequestParams, ApiUrls.baseUrl);
					likeTask.listener = taskCallback;
					likeTask.send();
				}
				
			}
		}
		else if (clickedView.getId() == R.id.ivLineImg)
		{
			if (ThreesAndFours.debugLog)
			{
				System.out.println(logTag+"点击图片，显示地图");
			}
			// Tapping the cover opens the map tab the same way as the bottom map button, but it
			// does not reset the map type.
			bottomDataButton
			.setBackgroundResource(R.drawable.footprint_line_detail_bottom_left_off);
			bottomMapButton
			.setBackgroundResource(R.drawable.footprint_line_detail_bottom_right_on);
			locationButton.setVisibility(View.VISIBLE);
			enableFootButtons();
			if (viewMode == 0)
			{
				setViewMode(1);
				if(mapProvider.equals("amap")){
					showAmap();
				}else if (mapProvider.equals("gmap")) {
					showGmap();
				}
			}
		}
		else if (clickedView.getId() == R.id.llNextFoot)
		{
			// Next (1) and previous (2) work only while foot markers are shown.
			if (footShown)
			{
				moveToFoot(1);
			}
		}
		else if (clickedView.getId() == R.id.llFootUp)
		{
			if(footShown){
				moveToFoot(2);
			}
		}
		else if(clickedView.getId()==R.id.llTypeshow){
			if(mapTypeMenuHidden){
				mapTypeMenuHidden=false;
				mapTypeSelector.setVisibility(View.VISIBLE);
			}else{
				mapTypeMenuHidden=true;
				mapTypeSelector.setVisibility(View.GONE);
			}
		}
		else if(clickedView.getId()==R.id.tvNormal){
			setMapType(0);
		}
		else if(clickedView.getId()==R.id.tvSatellite){
			setMapType(1);
		}
		else if(clickedView.getId()==R.id.tvTraffic){
			setMapType(2);
		}
		else if (clickedView.getId() == R.id.llSelectMap)
		{
			findViewById(R.id.llMapSelector);
			if(!mapSelectorShown){
				Animation menuAnimation = AnimationUtils.loadAnimation(this,
						R.anim.map_selector_enter);
				mapSelector.setVisibility(View.VISIBLE);
				mapSelector.startAnimation(menuAnimation);
				mapSelectorShown=true;
			}else{
				hideMapSelector();
			}
		}
		else if (clickedView.getId() == R.id.tvAmap)
		{
			if(!mapProvider.equals("amap")){
				amapText.setBackgroundResource(R.xml.footprint_map_selected);
				amapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
				gmapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
				gmapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
				hideMapSelector();
				showAmap();
			}else{
				if(mapSelectorShown){
					hideMapSelector();
				}
			}
		}
		else if (clickedView.getId() == R.id.tvGmap)
		{
			// isNetworkOk is overwritten with the Play services check. A status of 2 counts as not
			// ready and only shows the error.
			ThreesAndFours.isNetworkOk=StringUtils.isPlayServicesAvailable(this);
			playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if(ThreesAndFours.isNetworkOk){
				if(2 == playServicesStatus){
					StringUtils.showMapServiceError(this, playServicesStatus);
					hideMapSelector();
				}else{
					if(!mapProvider.equals("gmap")){
						gmapText.setBackgroundResource(R.xml.footprint_map_selected);
						gmapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelected));
						amapText.setTextColor(ThreesAndFours.getColorRes(R.color.footprintSelectorDefault));
						amapText.setBackgroundColor(Color.argb(0, 0, 0, 0));
						hideMapSelector();
						showGmap();
					}else{
						if(mapSelectorShown){
							hideMapSelector();
						}
					}
					
				} 
			}else{
				StringUtils.showMapServiceError(this, playServicesStatus);
				hideMapSelector();
			}
		}
		else if (clickedView.getId() == R.id.ivRecord)
		{	
			// The image's tag holds its list position, which indexes displayRecords directly here.
			// The tapped record's foot id picks the starting picture.
			int recordIndex=(Integer) clickedView.getTag();
			skipResume=true;
			LineRecord record = displayRecords.get(recordIndex);
			record.getLabel();
			int indexShow=0;
			String pictureIndex = record.getColor();
			if (footRecords != null && footRecords.size() > 0)
			{
				Vector iconTemp = new Vector();
				List<String[]> notNullPics = new ArrayList<String[]>();
				// Only footRecords entries with a picture in slot 6 go to the viewer. The start
				// index is the first kept entry whose foot id (slot 4) matches; for example, with
				// kept ids B, A, A and tapped A, index 1.
				for (int i = 0; i < footRecords.size(); i++)
				{
					String tempUrl[] = footRecords.get(i);
					if (!tempUrl[6].equals(""))
					{
						notNullPics.add(tempUrl);
					}
				}
				String[] pictureList = new String[notNullPics.size()];
				String[] footIdList = new String[notNullPics.size()];
				String[] recordTextList = new String[notNullPics.size()];
				boolean hasIndex=false;
				for (int i = 0; i < notNullPics.size(); i++)
				{
					String locationArr[] = (String[]) notNullPics
							.get(i);
					footIdList[i]=locationArr[0];
					recordTextList[i]=locationArr[5];
					if("".equals(recordTextList[i])){
						// Records without text are given a default share tag.
						recordTextList[i] = "#分享图片#";
					}
					iconTemp.add(locationArr[1]);
					if(!hasIndex&&pictureIndex.equals(locationArr[4])){
						hasIndex=true;
						indexShow=i;
					}
					pictureList[i] = locationArr[6];
				}
				Intent intent = new Intent(
						"com.zenvitia.deal.PictureViewerActivity");
				Bundle bundle = new Bundle();
				bundle.putStringArray("picList", pictureList);
				bundle.putString("rbStrList",
						FootprintUtils.serialize(iconTemp));
				bundle.putStringArray("ids", footIdList);
				bundle.putStringArray("descs", recordTextList);
				bundle.putSerializable("lineBean", line);
				boolean isLocal=(localMode == 1);
				bundle.putBoolean("isLocalData",isLocal);
				bundle.putInt("index",indexShow);
				intent.putExtras(bundle);
				// Request code 28 has no branch in onActivityResult, so the picture viewer's
				// result is not read.
				startActivityForResult(intent, 28);
			}
		}else if(clickedView.getId() == R.id.llBottomMoreBg){
			DebugUtil.print("onClick:2131231127");
			
			// The dialog is built on the first tap with the menu mode of that moment and then
			// reused. Later taps only close an open one and attach a new share listener.
			if(AppConfig.userInfo!=null&&AppConfig.userInfo.getUserIdOrDefault().equals(writerId)){
				moreMenuMode=3;
			}else{
				moreMenuMode=4;
			}
			if(moreDialog==null){
				moreDialog = new ShareRecordDialog(this, menuFlag, moreMenuMode);
			}else{
				if(moreDialog!=null&&moreDialog.isShowing()){
					moreDialog.dismiss();
				}
			}
			moreDialog.setShareListener(new ShareMenuClickListener(this));

			moreDialog.show();
		}
	}
	private void hideMapSelector(){
		Animation menuAnimation= AnimationUtils.loadAnimation(this,
				R.anim.map_selector_outer);
		// The selector is hidden at once and the exit animation runs on it, and the shown flag is
		// cleared.
		mapSelector.setVisibility(View.GONE);
		mapSelector.startAnimation(menuAnimation);
		mapSelectorShown=false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 1 carries the chosen collection under "key". The move is sent only when both the
		// track id and the collection id are not "0", and any earlier move request is cancelled
		// first.
		if(requestCode==REQ_MOVE_TRACK){
			if(resultCode==1){
				selectedCollectionId=data.getExtras().getString("key");
				if(moveDialog!=null&&moveDialog.isShowing()){
					moveDialog.dismiss();
				}
				if(lineId.equals("0")||selectedCollectionId.equals("0")){
					return;
				}
				showProgress(StringResources.moving);
				RequestParams locationRequestParams = new RequestParams();
				locationRequestParams.put("id", lineId);
				locationRequestParams.put("colid", String.valueOf(selectedCollectionId));
				if(addToCollectionTask!=null){
					addToCollectionTask.cancel();
					addToCollectionTask=null;
				}
				addToCollectionTask=new MoveTravelTrackRequest(FootprintLineDetailActivity.this,
						locationRequestParams,ApiUrls.baseUrl);
				addToCollectionTask.listener = taskCallback;
				addToCollectionTask.send();
			}
		}else if(requestCode==REQ_SHOW_RECORD){
			if(resultCode==1){
				Bundle locationBundle = data.getExtras();
				if (locationBundle != null)
				{
					locationBundle.containsKey("openMap");
				}
			}
			// A record screen that returns "isDeleted" triggers a full reload.
			if(data!=null){
				Bundle shareBundle=data.getExtras();
				if(shareBundle!=null &&shareBundle.containsKey("isDeleted")){
					DebugUtil.printWithTag(logTag, "刷新列表");
					onRefresh();
				}
			}
		}else if(requestCode==REQ_DISCUSS){
			if(resultCode==1){
				Bundle locationBundle = data.getExtras();
				// The comment screen returns the new count under "discussNum". The header shows it
				// after the redraw.
				discussCount = locationBundle.getInt("discussNum");
				if(lineAdapter!=null){
					lineAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode==REQ_EDIT_TRACK){
			// Local tracks are reloaded from the database. Remote ones only copy the new name and
			// type into line.
			if(localMode == 1){
				loadLineData();
			}else{
				if(data!=null){
					Bundle editBundle = data.getExtras();
					line.setName(editBundle.getString("lineName"));
					line.setCategory(editBundle.getString("lineType"));
					refreshList();
					if(lineAdapter!=null)
					lineAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public final void onResult(int event, String data)
	{
		// Events from the collection dialog: 0 and 4 close the progress dialog, 1 shows it with
		// the given text, 2 shows a toast, and 3 opens the page that returns a collection id.
		switch (event)
		{
		case 0:
			hideProgress();
			break;
		case 1:
			showProgress(data);
			break;
		case 2:
			showNetErrorToast();
			break;
		case 3:
			Intent intent = new Intent(
    				"com.zenvitia.deal.JourneyAddActivity");
    		Bundle bundle = new Bundle();
    		bundle.putInt("type", 2);
    		intent.putExtras(bundle);
			startActivityForResult(intent, REQ_MOVE_TRACK);
			break;
		case 4:
			hideProgress();
			break;
		default:
			break;
		}
	}
	private void moveToFoot(int mode)
	{
		DebugUtil.printWithTag(logTag, "nowFootIndex" + footIndex+"--"+displayRecords.size());
		// The cursor cycles through positions 1 to size minus 1. From 0 it jumps to the last
		// record, and past the end it restarts at 1. With three records, next presses give 3, 4
		// (no map move because 4 is not below the size), 1 and 2.
		if (footIndex <= 0)
		{
			footIndex = displayRecords.size() - 1;
		}
		else
		{
			if(footIndex>displayRecords.size()-1){
				footIndex=1;
			}else if (mode == 1)
			{
				
				footIndex++;
			}
			else if (mode == 2)
			{
				// Going back from 1 wraps to the last record.
				footIndex--;
				if (footIndex < 1)
				{
					footIndex = displayRecords.size() - 1;
				}
			}
		}
		DebugUtil.printWithTag(logTag, "nowFootIndex--" + footIndex+"**"+displayRecords.size());
		LineRecord record = new LineRecord();
		if (footIndex < displayRecords.size())
		{
			if("amap".equals(mapProvider)){
				record = displayRecords.get(footIndex);
				if (amapView != null)
				{
					amapView.showNextFootprint(record, footIndex);
				}
			}else if("gmap".equals(mapProvider)){
				record = displayRecords.get(footIndex);
				if(gmapView!=null){
					gmapView.showFootRecord(record, footIndex);
				}
			}
		}
	}
	private void enableFootButtons()
	{
		// The step buttons are only made active when there is at least one record after the
		// placeholder.
		if (displayRecords != null && displayRecords.size() > 1)
		{
			nextFootButton.setBackgroundResource(R.xml.footprint_map_record_bg);
			footUpButton.setBackgroundResource(R.xml.footprint_map_record_bg);
			nextFootButton.setOnClickListener(this);
			footUpButton.setOnClickListener(this);
		}
	}
	private void disableFootButtons()
	{
		nextFootButton
				.setBackgroundResource(R.drawable.footprint_map_select_off_bg);
		footUpButton
				.setBackgroundResource(R.drawable.footprint_map_select_off_bg);
	}

	/**
	 * Sina Weibo gets a 90-pixel limit and other targets 300. Nothing is decoded when
	 * checkImageLoaded says the cover is not ready, or when there is no cover address.
	 */
	public final Bitmap getShareBitmap(boolean isSinaWeiboShare){
		Bitmap bitmap=null;
		if(isSinaWeiboShare){
			imageMaxSize=90;
		}else{
			imageMaxSize=300;
		}
		if(checkImageLoaded()){
			showProgress("正在获取图片");
			JniHelper helper = JniHelper.getInstance();
			if(!"".equals(line.getScore())){
				bitmap = FootprintState.imageUtil.decodeBitmap(
						helper.compressImg(line.getScore(), imageMaxSize));
			}
			// The progress dialog is only closed here when no bitmap came out.
			if(bitmap==null){
				hideProgress();
			}
		}
		return bitmap;
	}
	final boolean checkImageLoaded(){
		// Returns false with a toast while the cover view still shows a loading or failure
		// placeholder. With no cover address, or no header built yet, it returns true.
		if ((!"".equals(line.getScore())) && (lineImage != null)) {
			 if(PhotoUtils.hasDrawableResource(getApplicationContext(), lineImage, R.drawable.journey_item_loading_big) 
						 || PhotoUtils.hasDrawableResource(getApplicationContext(), lineImage, R.drawable.journey_item_loading)){
					ToastController.showToast(this, "图片加载中，请稍候再试", 3);
					return false;
			}else if(PhotoUtils.hasDrawableResource(getApplicationContext(), lineImage, R.drawable.load_image_failed_small)){
					ToastController.showToast(this, "图片获取，请刷新再试", 3);
					return false;
			}
		} 
		return true;
	}
	public static String getShareUrl()
	{
		String shareUrl;
		// Static so that the share code can call it. Without a line it returns a fixed site
		// address, otherwise an address made from the owner id and lineId.
		if(line==null){
			DebugUtil.printWithTag("xy-FootprintLineDetailActivity  ", "line为空");
			shareUrl = "www.footprint.example";
		}else{
			shareUrl = "http://u.footprint.example/" + line.getOwner() + "/track/" + lineId;
		}
		return shareUrl;
	}
}
