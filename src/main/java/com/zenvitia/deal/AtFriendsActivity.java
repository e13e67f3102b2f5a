/*
 * Lets the user pick a friend to mention and returns that friend's id and an "@"-prefixed name to
 * the caller with result code 1, or returns the typed search text instead. loadFriends reads the
 * per-user friend table in FootprintDatabase when it has rows and was refreshed within the last
 * week; otherwise it sends a "top" list request, and analyticFriendsList parses that kind of reply
 * and writes it back to the table. Parsing leaves recent contacts in netFriends and all other
 * entries in items, and refreshList then rebuilds localFriends from both. localFriends is the only
 * list that FriendAdapter, the side-bar lookup and item clicks read. Local search refills items
 * from database queries, while network search pages append straight to localFriends and advance
 * page and pageState.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.calridor.config.ToastController;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.bean.FriendItem;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.PinyinComparator;
import com.zenvitia.constants.PinyinUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.GetAtFriendsListRequest;
import com.zenvitia.ui.AtSideBar;
import com.zenvitia.ui.UserFaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtFriendsActivity extends Activity 
						implements	DialogInterface.OnKeyListener, View.OnClickListener, 
									AdapterView.OnItemClickListener, TopMenuView.MenuClickListener,
									XListView.OnRefreshListener, AtSideBar.OnLetterChangedListener{
	String logTag = "AtFriendsActivity-yc-";
	Context context = this;
	public TopMenuView topMenu;

	// 数据变量
	FriendItem[] items;
	/**
	 * Backing list of the screen: adapter row positions, findLetterPosition and onItemClick all
	 * index into it directly, so its order is the displayed order.
	 */
	Vector<FriendItem> localFriends = new Vector<FriendItem>();
	/**
	 * Holds recent contacts (flag "1") between parsing and refreshList, which moves them to the
	 * front of localFriends and then empties this list.
	 */
	Vector<FriendItem> netFriends = new Vector<FriendItem>();
	FriendAdapter adapter;
	
	// 视图
	FrameLayout contentLayout;
	private ListView listView;
	AtSideBar sideBar;
	private TextView letterHint;
	EditText searchInput;
	TextView searchText;
	TextView noticeText;
	
	// 视图变量
	boolean sortByLetter = true;	// 列表排序方式
	/**
	 * Next page number sent with a network search; analyticFriendsNetList increments it after each
	 * good reply and the refresh button resets it to 1.
	 */
	int page = 1;					// 某次搜索获取的页数
	/* 网络数据加载与浏览列表的状态：
	 * 0 - 尚未从网络搜索
	 * 1 - 从网络上取得了一些数据（但不是全部）
	 * 2 - 所有数据都已加载 */
	int pageState = 0;
	
	// 弹出窗口
	private ProgressDialog progressDialog;
	
	// 请求和响应参数
	private GetAtFriendsListRequest topRequest, fullRequest, moreRequest;
	/**
	 * One listener is shared by the top, full and more requests, so only the request id given at
	 * construction (242 or 243) differs between them.
	 */
	BaseRequest.ResultListener requestListener = new AtFriendsCallback(this);
	public Handler handler = new AtFriendsHandler(this);

	// 头像加载相关
	SyncImageLoader.ImageLoadListener imageLoadListener = new AtFriendsImageCallback(this);
	SyncImageLoader imageLoader = new SyncImageLoader();
	/**
	 * Loader start seen on the previous call to refreshVisibleImages; it stays -1 until a
	 * non-negative range has been recorded.
	 */
	int lastScrollStart = -1;
	int lastScrollEnd = -1;
	
	boolean flag = false;

	// 无搜索结果时的布局
	LinearLayout noSearchLayout;
	private TextView noSearchTitle;
	private ImageView noSearchImage;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_friends_main);

    	// 顶部
        topMenu = (TopMenuView)findViewById(R.id.tmvTopMenu);
        topMenu.initView(this);
    	topMenu.showMode(83);
    	topMenu.setMenuListener(this);

    	FootprintState.cacheManager.clearCache(4, false);
		System.gc();
		
		// 内容
    	contentLayout = (FrameLayout)findViewById(R.id.flParent);
    	listView = (ListView)findViewById(R.id.lvShow);
    	sideBar = (AtSideBar)findViewById(R.id.sideBarView);
		letterHint = (TextView)findViewById(R.id.tvLetter);
        listView.setOnScrollListener(new AtFriendsScrollListener(this));
        letterHint.setVisibility(View.INVISIBLE);
        
        // 搜索框
        searchInput = (EditText)findViewById(R.id.etSearch);
        searchInput.addTextChangedListener(searchWatcher);        
        sideBar.setListener(this);
        
        searchText = (TextView)findViewById(R.id.tvSearchText);
        searchText.setOnClickListener(this);
        
        // 通知
        noticeText = (TextView)findViewById(R.id.tvNotice);
        // Shows the refresh hint when the last saved sync, in seconds as written by saveSyncTime,
        // is older than ApiUrls.friendListExpireSeconds; with no saved value lastSync is 0, so the
        // hint always appears on first use.
        SharedPreferences sp = getSharedPreferences("record_mark", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis() / 1000;
        long lastSync = sp.getLong("at_time", 0);
        if (now - lastSync > ApiUrls.friendListExpireSeconds) {
        	noticeText.setVisibility(View.VISIBLE);
        	noticeText.setText("点击右上角刷新按钮获取最新的好友列表");
        }
        
        // 无搜索结果时的布局
        noSearchLayout = (LinearLayout)findViewById(R.id.llNoSearch);
        noSearchImage = (ImageView)findViewById(R.id.ivNoSearch);
        noSearchLayout.setVisibility(View.GONE);
        noSearchImage.setImageResource(R.drawable.at_no_search);
        noSearchTitle = (TextView)findViewById(R.id.tvNoSearchTitle);
        noSearchTitle.setText("网络搜索结果");
        
        // 显示界面
        loadFriends();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels each of the three requests that is still held and drops its reference.
		dismissProgress();
		
		if (null != moreRequest) {
			moreRequest.cancel();
			moreRequest = null;
		}
		
		if (null != fullRequest) {
			fullRequest.cancel();
			fullRequest = null;
		}
		
		if (null != topRequest) {
			topRequest.cancel();
			topRequest = null;
		}
	}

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

    // 方法
	final void loadFriends(){
		// A stored timestamp older than seven days (604,800,000 ms) forces a network load even
		// when cached rows exist; the new time is written at once, before any request is sent.
		SharedPreferences sp = getSharedPreferences("run_last_time_table", Context.MODE_PRIVATE);
		long lastFriendsTime = sp.getLong("run_last_time_update_at_key_long", 0);
		boolean atOutTime = false;
		if(new Date().getTime()-lastFriendsTime>(7*24*3600*1000L)) {
			sp = getSharedPreferences("run_last_time_table", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("run_last_time_update_at_key_long", new Date().getTime());
			editor.commit();
			atOutTime = true;
		}
		
		FootprintDatabase dbPrint = new FootprintDatabase(this);
		dbPrint.open();
		dbPrint.createAtFriendsTable();
		// Each row is a String[] whose columns 1 to 7 are used as id, name, raw sort key, face,
		// recent flag ("0" or "1"), mark and a "lat,lon" string.
		Vector result = dbPrint.queryAtFriends(AppConfig.userInfo.getUserIdOrDefault());
		dbPrint.close();
		// Cached rows are used only when some exist and the weekly timestamp has not expired;
		// otherwise the else branch asks the server.
		if (result.size() != 0 && !atOutTime) {
	    	netFriends.clear();
	    	localFriends.clear();
			int recentCount = 0;
			// Names are tracked by hashCode, so a recent contact is copied into the letter groups
			// only the first time its name hash is seen.
			Map<Integer,Boolean> seenNames = new HashMap<Integer,Boolean>();
			for(int i=0; i<result.size(); i++){
				String[] items = (String[])result.get(i);
				DebugUtil.printWithTag(logTag, "name" + items[2] + "_pin yin" + items[3]);
				String tmpLat = "0";
				String tmpLon = "0";
				// "31.2,121.5" gives lat "31.2" and lon "121.5"; a bare "0" or "1" becomes lat
				// with lon "0"; any other single value leaves both at "0".
				String[] tmpStrArr = items[7].split(",");
				int nameHash = items[2].hashCode();
				boolean duplicateName = false;
				if(seenNames.containsKey(nameHash)){
					duplicateName = true;
				}else{
					seenNames.put(nameHash, true);
				}
				if(tmpStrArr.length>1){
					tmpLat = tmpStrArr[0];
					tmpLon = tmpStrArr[1];
				}else if(items[7].equals("0")||items[7].equals("1")){
					tmpLat = items[7];
				}
				// Only the first 10 rows with flag "1" go into netFriends, because recentCount is
				// incremented after this check. Rows with flag "0" are always kept.
				if(recentCount<10||items[5].equals("0")){
					// Flag "1" rows built here get a "*" key from formatSortKey, which the adapter
					// shows under the recent contacts header; flag "0" rows go straight to
					// localFriends.
					FriendItem tmpItem = new FriendItem(items[1],items[2],formatSortKey(items[3], items[5]),
							items[4], items[5], items[6],
							tmpLat, tmpLon);
					if(items[5].equals("0")){
						if(!localFriends.contains(tmpItem))
							localFriends.add(tmpItem);
					}else{
						if(!netFriends.contains(tmpItem))
							netFriends.add(tmpItem);
					}
				}
				// Rebuilds the recent contact with netKey "0" so this copy gets a plain letter key
				// and also shows in its letter group.
				if(items[5].equals("1")){
					recentCount ++;
					FriendItem tmpitem = new FriendItem(items[1],items[2],formatSortKey(items[3], "0"),
							items[4], items[5], items[6],
							tmpLat, tmpLon);
					// 最近联系人同时加入本地好友列表（同名只加一次）
					if(!duplicateName)
						localFriends.add(tmpitem);
				}
			}
			
			// Copies localFriends into items so refreshList can sort them and place them after the
			// recent contacts.
			items = new FriendItem[localFriends.size()];
			for(int i =0;i<localFriends.size();i++){
				FriendItem tmpItem = localFriends.get(i);
				items[i] = tmpItem;
			}
			
			refreshList();
		} else {
			// Empty or expired cache: ask the server for the "top" list as request 242, replacing
			// any top request still held.
			RequestParams ap = new RequestParams();
			ap.put("q", "top");
			showProgress(StringResources.loadingFriendList);
			
			if (null != topRequest) {
				topRequest.cancel();
				topRequest = null;
			}
			topRequest = new GetAtFriendsListRequest(this, ap, 242, ApiUrls.atFriendsUrl);
			topRequest.listener = requestListener;
			topRequest.send();
		}
	}
	
    /**
     * Builds the key used for sorting and grouping: a leading "*" marks a recent contact and a
     * leading "。" marks a key whose first character is not an ASCII letter, which the adapter
     * shows as "#". Examples: ("Zhang","1") gives "*zhang", ("张","1") gives "*。张", ("li","0")
     * gives "li", ("张","0") gives "。张", and an empty key gives "。" whatever netKey is. Any netKey
     * other than "1" is treated like "0".
     */
    private String formatSortKey(String key, String netKey){
    	String key_new = key.toLowerCase(Locale.CHINESE);
    	String des_key = "。"+key_new;
    	if(key_new.length()==0)
    		return des_key;
    	if(netKey.equals("1")){
    		if (isAlphabetic(key_new.toLowerCase(Locale.CHINESE).substring(0, 1))) {// 首字母为英文
    			des_key = "*"+key_new;
    		} else {// 首字母非英文
				DebugUtil.printWithTag(logTag, "pinyin" + key_new);
    			des_key = "*。"+key_new;
    		}
    	}else{
    		if(key_new.length()>0){
        		if (!isAlphabetic(key_new.toLowerCase(Locale.CHINESE).substring(0, 1))){
        			des_key = "。"+key_new;
        		}else{
        			des_key = key_new;
        		}
    		}else{
    			des_key = "。"+key_new;
    		}
    	}
    	return des_key;
    }

    /**
     * True only when s is non-empty and made wholly of ASCII letters; callers pass one character,
     * so it tests whether a key starts with a letter.
     */
    private static boolean isAlphabetic(String s) {
    	String regex = "[a-zA-Z]+";
    	java.util.regex.Pattern pat = java.util.regex.Pattern.compile(regex);
    	return pat.matcher(s).matches();
    }
	
	/**
	 * Rebuilds localFriends from scratch: recent contacts from netFriends first, then items,
	 * sorted with PinyinComparator when sortByLetter is set and kept in their given order
	 * otherwise. contains relies on FriendItem.equals, so an item equal to one already added is
	 * skipped. netFriends is emptied so its entries are not added again on a later call, and a new
	 * FriendAdapter is attached each time.
	 */
	final void refreshList(){
		localFriends.clear();
		for(int i = 0;i<netFriends.size();i++){
			if(!localFriends.contains(netFriends.get(i))){
				localFriends.add(netFriends.get(i));
			}
		}
		netFriends.clear();
    	if (null != items) {
    		if(sortByLetter){
    			try{
    				Arrays.sort(items, new PinyinComparator());
    			}catch(NullPointerException e){
    				e.printStackTrace();
    			}
    		}
    		for(int i = 0;i<items.length;i++){
    			FriendItem tmpItem = items[i];
    			if(!localFriends.contains(tmpItem))
    				localFriends.add(tmpItem);
    		}
    	}
    	adapter = new FriendAdapter(this);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    }

	final void showLoadFailedTip() {
		ToastController.showToast(this, StringResources.listLoadFailed, 4);
		dismissProgress();
	}

	// 在本地数据库中按关键字和拼音搜索好友
	final void searchLocalFriends(String keyword) {
		// Runs four searches, two on the keyword and two on its pinyin, and lays the results end
		// to end in items in the order of the calls passing 1, 3, 2 and 4. Each offset is the sum
		// of the earlier result sizes: sizes 2, 3, 1 and 0 give offsets 0, 2, 5 and 6 and an array
		// of length 6. refreshList then drops repeats through contains and, when sortByLetter is
		// false, keeps this order.
		FootprintDatabase dbPrint = new FootprintDatabase(this);
		dbPrint.open();
		Vector keywordResult = dbPrint.searchAtFriends(keyword, 1, AppConfig.userInfo.getUserIdOrDefault(), keyword);
		Vector pinyinResult = dbPrint.searchAtFriends(PinyinUtil.toPinyin(keyword), 3, AppConfig.userInfo.getUserIdOrDefault(), keyword);
		Vector keywordResultExtra = dbPrint.searchAtFriends(keyword, 2, AppConfig.userInfo.getUserIdOrDefault(), keyword);
		Vector pinyinResultExtra = dbPrint.searchAtFriends(PinyinUtil.toPinyin(keyword), 4, AppConfig.userInfo.getUserIdOrDefault(), keyword);
		dbPrint.close();
		items = new FriendItem[keywordResult.size() + pinyinResult.size() + keywordResultExtra.size() + pinyinResultExtra.size()];
		fillItems(keywordResult, 0);
		fillItems(pinyinResult, keywordResult.size());
		fillItems(keywordResultExtra, pinyinResult.size() + keywordResult.size());
		fillItems(pinyinResultExtra, keywordResult.size() + pinyinResult.size() + keywordResultExtra.size());
		refreshList();
	}

	// 解析好友列表的返回数据，并写入本地数据库
	final boolean analyticFriendsList(Object result) throws JSONException {
		JSONObject json = new JSONObject(result.toString());
		if (!json.isNull("error")) {
			if (json.getString("error").equals("not login")) {
				ToastController.showToast(this, StringResources.notLogin, 4);
			}
			return false;
		}
		if (json.isNull("data")) {
			return false;
		}
		JSONArray data = json.getJSONArray("data");
		if (data.length() > 0) {
			localFriends.clear();
			netFriends.clear();
			int recentCount = 0;
			for (int i = 0; i < data.length(); i++) {
				JSONArray row = data.getJSONArray(i);
				// A database connection is opened and closed for every row.
				FootprintDatabase dbPrint = new FootprintDatabase(this);
				dbPrint.open();
				dbPrint.insertAtFriend(row.getString(0), row.getString(1), row.getString(2),
						row.getString(3), row.getString(4), row.getString(5),
						row.getString(6) + "," + row.getString(7), AppConfig.userInfo.getUserIdOrDefault());
				dbPrint.close();
				// Same split as in loadFriends: only the first ten flag "1" rows enter netFriends,
				// while every flag "1" row also gets a letter-keyed copy in localFriends, here
				// without the duplicate-name check.
				if (recentCount < 10 || row.getString(4).equals("0")) {
					String sortKey = formatSortKey(row.getString(2), row.getString(4));
					FriendItem tmpItem = new FriendItem(row.getString(0), row.getString(1), sortKey,
							row.getString(3), row.getString(4), row.getString(5),
							row.getString(6), row.getString(7));
					if (row.getString(4).equals("0")) {
						if (!localFriends.contains(tmpItem))
							localFriends.add(tmpItem);
					} else {
						if (!netFriends.contains(tmpItem))
							netFriends.add(tmpItem);
					}
				}
				if (row.getString(4).equals("1")) {
					recentCount++;
					String sortKey = formatSortKey(row.getString(2), "0");
					FriendItem tmpItem = new FriendItem(row.getString(0), row.getString(1), sortKey,
							row.getString(3), row.getString(4), row.getString(5),
							row.getString(6), row.getString(7));
					if (!localFriends.contains(tmpItem))
						localFriends.add(tmpItem);
				}
			}
			// Moves the parsed entries into items and empties localFriends; netFriends stays
			// filled for refreshList to place first.
			items = new FriendItem[localFriends.size()];
			for (int i = 0; i < localFriends.size(); i++) {
				FriendItem tmpItem = localFriends.get(i);
				items[i] = tmpItem;
			}
			localFriends.clear();
		}
		return true;
	}

	final void showErrorCodeTip() {
		ToastController.showErrorTip(this, -6);
		dismissProgress();
	}

	// 解析网络搜索的返回数据
	final boolean analyticFriendsNetList(Object result) throws JSONException {
		// Appends network search results to whatever localFriends already holds, skipping entries
		// already present, and marks each with markFromNet; the adapter compares getSource() with
		// 1 to place its network header. On an error or missing data the raw reply goes to
		// ErrorReporter and page is left unchanged.
		JSONObject json = new JSONObject(result.toString());
		if (!json.isNull("error")) {
			if (json.getString("error").equals("not login")) {
				ToastController.showToast(this, StringResources.notLogin, 4);
			}
			new ErrorReporter().reportError(logTag + "analyticFriendsNetList返回false，返回的Json数据:" + result.toString());
			return false;
		}
		if (json.isNull("data")) {
			new ErrorReporter().reportError(logTag + "analyticFriendsNetList返回false，返回的Json数据:" + result.toString());
			return false;
		}
		JSONArray data = json.getJSONArray("data");
		if (data.length() > 0) {
			for (int i = 0; i < data.length(); i++) {
				JSONArray row = data.getJSONArray(i);
				String sortKey = formatSortKey(row.getString(2), row.getString(4));
				FriendItem tmpItem = new FriendItem(row.getString(0), row.getString(1), sortKey,
						row.getString(3), row.getString(4), row.getString(5),
						row.getString(6), row.getString(7));
				tmpItem.markFromNet();
				if (!localFriends.contains(tmpItem))
					localFriends.add(tmpItem);
			}
		}
		// page advances on every successful reply, even one with no rows.
		page++;
		// 每页20条，不足一页说明已全部加载
		if (data.length() == 20) {
			// 20 rows give pageState 1 and keep the load row; 7 rows give 2 and remove it; a last
			// page of exactly 20 needs one more, empty, reply to reach 2.
			pageState = 1;
		} else {
			pageState = 2;
		}
		return true;
	}

	final void showRequestFailedTip() {
		dismissProgress();
		ToastController.showToast(this, StringResources.requestFailed, 4);
	}

	// 事件监听器
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			refreshVisibleImages();				
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		} 
	};
	
	String searchKeyword = "";
	private TextWatcher searchWatcher = new AtFriendsTextWatcher(this);

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llLoadNet:
				// The load row asks for page number page of the network search for searchKeyword,
				// 20 per page to match the check in analyticFriendsNetList, as request 243.
				RequestParams ap = new RequestParams();
				ap.put("q", "search");
				ap.put("w", searchKeyword);
				ap.put("page", String.valueOf(page));
				ap.put("pagesize", "20");		
				showProgress(StringResources.loadingFriendList);
				
				if (null != moreRequest) {
					moreRequest.cancel();
					moreRequest = null;
				}
				moreRequest = new GetAtFriendsListRequest(this, ap, 243, ApiUrls.atFriendsUrl);
				moreRequest.listener = requestListener;
				moreRequest.send();
				break;
			case R.id.tvSearchText:// 搜索关键字
				// Returns the typed text as "name" with result code 1 and no "id" extra.
				Intent intent = new Intent();
				intent.putExtra("name", searchText.getText().toString());
				setResult(1, intent);
				finish();
				break;
			default:
				break;
		}
	}

	// 重载接口：TopMenuView.MenuClickListener
	@Override
	public final void onMenuClick(int modeId, View v) {
		switch (v.getId()) {
	    	case R.id.llLeftButton:
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
	    		break;
	    		
	    	case R.id.llRightButton: //刷新
	    		showProgress(StringResources.loadingFriendList);
	    		contentLayout.setVisibility(View.VISIBLE);
				noSearchLayout.setVisibility(View.GONE);
				
	    		// Refresh resets paging, clears the search box (which also fires searchWatcher)
	    		// and deletes this user's cached friends before asking for the "full" list, so the
	    		// reply rebuilds the table from nothing.
	    		page = 1;
	    		pageState = 0;
	    		searchText.setVisibility(View.GONE);
	    		searchInput.setText("");
	    		FootprintDatabase dbPrint = new FootprintDatabase(this);
	    		dbPrint.open();
	    		dbPrint.deleteAtFriends(AppConfig.userInfo.getUserIdOrDefault());
	    		dbPrint.close();
	    		RequestParams ap = new RequestParams();
	    		ap.put("q", "full");
	    		// This second showProgress does nothing while the dialog from the first call is
	    		// still showing.
	    		showProgress(StringResources.loadingFriendList);
	    		
	    		if (null != fullRequest) {
	    			fullRequest.cancel();
	    			fullRequest = null;
	    		}
	    		// The full list uses request id 242, the same id as the top list.
	    		fullRequest = new GetAtFriendsListRequest(this, ap, 242, ApiUrls.atFriendsUrl);
	    		fullRequest.listener = requestListener;
	    		fullRequest.send();
	    		break;
		}
	}

    /**
     * Required by XListView.OnRefreshListener; neither callback does anything here.
     */
    @Override
	public final void onRefresh() {
	}

    @Override
	public final void onLoadMore() {
	}
    
	// 接口：AtSideBar.OnLetterChangedListener
	@Override
	public final void onLetterChanged(String letter) {
		// A letter with no match leaves the list where it is.
		if(findLetterPosition(letter) >= 0) {
			// findLetterPosition runs a second linear scan and returns the same index as the check
			// above, since localFriends has not changed.
			int position = findLetterPosition(letter);
			listView.setSelection(position);
		}
	}

	/**
	 * Returns the first index whose upper-cased sort key starts with letter, or -1. A letter
	 * ending in "#" is searched as "。", the prefix formatSortKey gives to non-letter keys.
	 * Example: keys "*li", "an", "bo" with letter "B" give 2; "*li" is reached only by a letter
	 * starting with "*".
	 */
	private int findLetterPosition(String letter) {
		if (letter.endsWith("#")) letter = "。";
		for (int i=0; i<localFriends.size(); ++i) {
			if (localFriends.get(i).getSortKey().toUpperCase(Locale.CHINESE).startsWith(letter))
				return i;
		}
		return -1;
	}

	/**
	 * Widens the visible rows by three on each side, clamped to 0 and listCount() - 1, and hands
	 * that window to imageLoader: rows 5 to 12 of 30 give 2 to 15, and rows 0 to 8 of 10 give 0 to
	 * 9.
	 */
	public final void refreshVisibleImages() {
		boolean flag = false;
		
		int tmpStart = imageLoader.startLimit;
		int tmpEnd = imageLoader.stopLimit;
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();

		//需要装载的范围上下拓宽三项
		end = end+3 >= listCount() ? listCount() - 1 : end + 3;
		start = start - 3 <= 0 ? 0 : start - 3;

		// Rebinds the rows when the loader's start moved back by more than one since the last
		// recorded value and the new window starts after it, or when it did not move back and the
		// new window starts more than one row before it.
		if (lastScrollStart >= 0 && tmpStart > 0) {
			if (lastScrollStart > tmpStart + 1 && tmpStart < start
					|| lastScrollStart <= tmpStart && tmpStart - 1 > start) {
				flag = true;
			}			
		}
		
		// Records the loader's range as it was before this call's setLoadRange.
		if (tmpStart >= 0) {
			lastScrollStart = tmpStart;
			lastScrollEnd = tmpEnd;
		}

		imageLoader.setLoadRange(start, end);
		imageLoader.wakeWaiters();
		if (flag) adapter.notifyDataSetChanged();		
	}

	/**
	 * 列表数量
	 * @return 列表数量
	 */
	private int listCount(){
		// An empty list counts as one row, matching FriendAdapter.getCount, so the end of the
		// image window clamps to 0 instead of -1.
		int tmpInt = localFriends.size();
		if(localFriends!=null&&localFriends.size()==0)
			tmpInt = 1;
		return tmpInt;
	}

	/**
	 * Writes each database row into items from offset on; unlike loadFriends, a location field
	 * without a comma leaves both lat and lon at "0".
	 */
	private void fillItems(Vector information, int offset) {
		for (int i=0; i<information.size(); ++i) {
			String[] infos = (String[])information.elementAt(i);
			String lat = "0";
			String lon = "0";
			String[] tmpStrArr = infos[7].split(",");
			if (tmpStrArr.length>1){
				lat = tmpStrArr[0];
				lon = tmpStrArr[1];
			}
			FriendItem item = new FriendItem(infos[1], infos[2],formatSortKey(infos[3], infos[5]),// 无法用拼音表示的词汇归入“#”分组
					infos[4], infos[5], infos[6],
					lat, lon);
			items[i + offset] = item;
		}
	}

	/**
	 * Builds a dialog only when none is showing, so repeated calls during one load do not stack
	 * dialogs; setCancelable(false) blocks the usual cancel, but onKey dismisses it on any key.
	 */
	private void showProgress(String msg) {
		if (null == progressDialog || !progressDialog.isShowing()) {		
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	/**
	 * Nulls the field so the next showProgress builds a fresh dialog.
	 */
	public final void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Any key on the dialog closes it; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
		dismissProgress();
		return false;
	}

	// 内部类：Adapter
    public final class FriendAdapter extends BaseAdapter {
    	// 上下文
    	private Context context;

        /**
         * Reads localFriends, sortByLetter and pageState from the activity on each call, so it
         * always shows their current values.
         */
        public FriendAdapter(Context context) {
            this.context = context;
        }

    	/**
    	 * An empty list still yields one row, which getView turns into the no-friends,
    	 * search-the-network or no-result state.
    	 */
    	public final int getCount() {
   			return (localFriends != null && localFriends.size() != 0) ?
   					localFriends.size() :
   					((localFriends != null) ? 1 : 0);
        }

        /**
         * Rows are not served through the adapter; onItemClick reads localFriends by position.
         */
        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a row view only when it carries a tag, and sets the load row and header
         * visibility on each bind because a recycled row keeps what its previous binding left.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null && convertView.getTag() != null) {
				view = convertView;
			} else { 
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.at_friends_list_item, null);
			}
			
			ViewHolder viewHolder;
			if (view != null && view.getTag() != null && view.getTag().getClass() == ViewHolder.class) {
				viewHolder = (ViewHolder)view.getTag();
			} else {
				viewHolder = new ViewHolder();
				viewHolder.faceView = (UserFaceView)view.findViewById(R.id.ufvFace);
				viewHolder.faceView.setFaceStyle(AtFriendsActivity.this, 3, false);
				viewHolder.firstWordLayout = (LinearLayout)view.findViewById(R.id.llFirstWord);
				viewHolder.itemLayout = (LinearLayout)view.findViewById(R.id.llFriendItem);
				viewHolder.firstWordText = (TextView)viewHolder.firstWordLayout.findViewById(R.id.tvFirstWord);
				viewHolder.loadNetLayout = (LinearLayout)view.findViewById(R.id.llLoadNet);
				viewHolder.nameText = (TextView)view.findViewById(R.id.tvName);
				viewHolder.loadNetText = (TextView)view.findViewById(R.id.tvLoadNet);
				view.setTag(viewHolder);
			}
			
			viewHolder.loadNetLayout.setVisibility(View.GONE);
			// Letter mode with no rows: a fixed message and no click listener.
			if (localFriends == null || (localFriends.size() == 0 && sortByLetter)) {				
				viewHolder.loadNetLayout.setVisibility(View.VISIBLE);
				viewHolder.faceView.setVisibility(View.GONE);
				viewHolder.firstWordLayout.setVisibility(View.GONE);
				viewHolder.loadNetText.setText("您还没添加好友");
			} else if (localFriends.size() == 0 && !sortByLetter && pageState == 0) {
				// Search mode with nothing found locally and no network search yet: the row
				// becomes the llLoadNet button handled in onClick.
				viewHolder.loadNetLayout.setVisibility(View.VISIBLE);
				viewHolder.loadNetLayout.setOnClickListener(AtFriendsActivity.this);
				viewHolder.faceView.setVisibility(View.GONE);
				viewHolder.firstWordLayout.setVisibility(View.GONE);
				viewHolder.loadNetText.setText("网络搜索结果...");
			} else if (localFriends.size() == 0 && !sortByLetter) {
				contentLayout.setVisibility(View.GONE);
				noSearchLayout.setVisibility(View.VISIBLE);
			} else {
				final FriendItem item = localFriends.get(position);
				// The last row in search mode doubles as the load row until pageState reaches 2,
				// reading "network search results" before any network page and "load more" after a
				// full page.
				if (position == localFriends.size() - 1 && !sortByLetter && pageState != 2) {
					viewHolder.loadNetLayout.setVisibility(View.VISIBLE);
					viewHolder.loadNetLayout.setOnClickListener(AtFriendsActivity.this);
					if (pageState == 0)
						viewHolder.loadNetText.setText("网络搜索结果...");
					else if (pageState == 1)
						viewHolder.loadNetText.setText("加载更多...");
				}
				
				viewHolder.nameText.setText(item.getName());
				
				String firstLetter = item.getSortKey();
				viewHolder.faceView.updateMarkIcon(item.getId(), item.getLon(), item.getMark(), item.getLat());
    			
    			// 第一个字母分组
				if (firstLetter.length() > 0 && sortByLetter) {
					// Letter mode shows a header on the first row and wherever the key's first
					// character differs from the previous row's; "*" reads as recent contacts and
					// "。" as "#". Keys "*li", "an", "ao", "bo" give headers on rows 0, 1 ("A") and
					// 3 ("B").
					firstLetter = item.getSortKey().substring(0, 1);
					if (position == 0) {// 第一个cell的第一个字母设为标签
						viewHolder.firstWordLayout.setVisibility(View.VISIBLE);
	    				if (firstLetter.equals("*")) {// 最近联系人分组
	    					viewHolder.firstWordText.setText("最近联系人");
	    				} else {
							viewHolder.firstWordText.setText(firstLetter.toUpperCase(Locale.CHINESE));
	    				}
	    			} else {// 其余分组
	    				String prevSortKey = localFriends.get(position - 1).getSortKey();// 获取前一个用户的字符字母
	    				if (prevSortKey.length() > 0) {
	        				String preFirstLetter = prevSortKey.substring(0, 1)
	        										.toUpperCase(Locale.CHINESE);// 取第一个字母并大写
	        				String curFirstLetter = firstLetter.toUpperCase(Locale.CHINESE);
	        				// No header is shown when the new first character is blank.
	        				if (!preFirstLetter.equals(curFirstLetter) && !curFirstLetter.trim().equals("")) {
		        				viewHolder.firstWordLayout.setVisibility(View.VISIBLE);
		    					if (curFirstLetter.equals("。")) {
		    						viewHolder.firstWordText.setText("#");
		    			    	} else
										viewHolder.firstWordText.setText(curFirstLetter.toUpperCase(Locale.CHINESE));
	        				} else {
	        					viewHolder.firstWordLayout.setVisibility(View.GONE);
	        				}
	    				} else {
	    					viewHolder.firstWordLayout.setVisibility(View.GONE);
	    				}
	    			}
				}
				else if (!sortByLetter){
					// Search mode labels the first row local or network by its source, and later
					// rows get a network header only where the source changes to 1.
					if (position == 0) {// 第一个cell显示搜索结果标签
						viewHolder.firstWordLayout.setVisibility(View.VISIBLE);
	    				if (item.getSource() == 1) {// 来自网络搜索的人员
	    					viewHolder.firstWordText.setText("网络搜索结果");
	    				} else {
						    viewHolder.firstWordText.setText("本地搜索结果");
	    				}
	    			} else {// 其余分组
	    				FriendItem preItem = localFriends.get(position -1);
	    				if (preItem.getSource() != item.getSource() && item.getSource() == 1) {
		    				viewHolder.firstWordLayout.setVisibility(View.VISIBLE);
		    				viewHolder.firstWordText.setText("网络搜索结果");
	    				} else {
	        				viewHolder.firstWordLayout.setVisibility(View.GONE);
	    				}
	    			}
					
				} else {
					// 无数据不用显示第一个字母 
					viewHolder.firstWordLayout.setVisibility(View.GONE);
				}
	
				// 刷新头像
				NetImage netFace = new NetImage(item.getFace());
				// The placeholder and position tag are set before a cached face or an async load,
				// so a recycled row drops the previous friend's face at once.
				if (netFace.getPath().length() != 0) {
					viewHolder.faceView.setVisibility(View.VISIBLE);
					viewHolder.faceView.faceView.setTag(position);
					viewHolder.faceView.faceView.setImageResource(R.drawable.scenic_no_img);
					Drawable faceImg = FootprintState.cacheManager.getCachedDrawable(netFace.getPath(), 2, false);
					if (null != faceImg) {
						viewHolder.faceView.faceView.setImageDrawable(faceImg);
					} else {
						// Cache miss: imageLoader gets the view, its position, the face and
						// imageLoadListener to load it.
						imageLoader.loadImage(viewHolder.faceView.faceView, position, netFace, imageLoadListener, 2); 
					}
				} else {
					viewHolder.faceView.setVisibility(View.GONE);
				}
			}
			
			return view;
        }
    }
    
    /**
     * Row view references, stored in the row's tag by getView.
     */
    private static class ViewHolder {
    	UserFaceView faceView;
    	LinearLayout firstWordLayout;
    	LinearLayout itemLayout;
    	TextView firstWordText;
    	LinearLayout loadNetLayout;
		TextView nameText;
		TextView loadNetText;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The guard skips the placeholder row shown for an empty list.
		if(position<localFriends.size()){
			DebugUtil.printWithTag(logTag, "---"+localFriends.get(position).getName());
			FriendItem tmpItem = localFriends.get(position);
			FootprintDatabase dbPrint = new FootprintDatabase(this);
    		dbPrint.open();
    		// 检测数据库中是否已存在该好友
    		String tmpAtFlag = dbPrint.queryAtFlag(tmpItem.getId(), AppConfig.userInfo.getUserIdOrDefault());
    		DebugUtil.printWithTag(logTag, "---@"+tmpAtFlag);
    		// Marks the chosen friend as a recent contact ("1"), updating the stored row when
    		// queryAtFlag yields a number above 0 and inserting one otherwise, so the next cached
    		// load lists them under recent contacts.
    		if(StringUtils.extractFirstNumber(tmpAtFlag)>0){
    			dbPrint.updateAtFlag(tmpItem.getId(), AppConfig.userInfo.getUserIdOrDefault(), "1");
    		}else{
    			dbPrint.insertAtFriend(tmpItem.getId(), tmpItem.getName(), tmpItem.getSortKey(), 
            			tmpItem.getFace(), "1", tmpItem.getMark(), tmpItem.getLat()+","+tmpItem.getLon(), 
            			AppConfig.userInfo.getUserIdOrDefault());
    		}
    		dbPrint.close();
    		// Returns the id and "@"-prefixed name with result code 1, the same code the free-text
    		// choice uses.
    		Intent intent = new Intent();
    		intent.putExtra("id", tmpItem.getId());
    		intent.putExtra("name", "@"+tmpItem.getName());
    		setResult(1, intent);
			finish();
		}
	}

	/**
	 * Stores the sync time in seconds under "record_mark"/"at_time", the value onCreate compares
	 * with friendListExpireSeconds.
	 */
	public final void saveSyncTime() {
		long now = System.currentTimeMillis() / 1000;
		SharedPreferences sp = getSharedPreferences("record_mark", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("at_time", now);
		editor.commit();
	}
}
