/*
 * Shows the signed-in user's friends so one can be picked as a private-message recipient. Friends
 * are read from a local database, or requested from the server when none are cached. Each row gets
 * a sort key that marks recent contacts with "*" and non-letter initials with "。", then the rows
 * are listed through FriendAdapter with letter or search-source headers. Typing switches between
 * local matches and paged network search, and the right menu button wipes the cache and reloads
 * the full list. The friend lists are shared mutable fields: loadFriends, searchLocal,
 * parseSearchResult and FriendsLoadThread fill them, and rebuildList merges them into the list the
 * adapter reads.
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
import android.os.Message;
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
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for dialog keys, footer clicks, row clicks, the top menu,
 * XListView refresh and the side letter bar.
 */
public class MessFriendsActivity extends Activity implements
		DialogInterface.OnKeyListener, View.OnClickListener,
		AdapterView.OnItemClickListener, TopMenuView.MenuClickListener,
		XListView.OnRefreshListener, AtSideBar.OnLetterChangedListener {

	/**
	 * Page number sent as "page" in the next network search; it starts at 1 and grows by one after
	 * each parsed result page.
	 */
	int nextPage;
	/**
	 * At most one network search is kept; it is cancelled before a new one is sent and again in
	 * onDestroy.
	 */
	GetAtFriendsListRequest searchRequest;
	/**
	 * Request with q=top, sent only when the local database has no friends for this user.
	 */
	GetAtFriendsListRequest topRequest;
	String searchKeyword;
	String logTag;
	FriendAdapter friendAdapter;
	private ListView listView;
	private TextView noSearchTitle;
	AtSideBar sideBar;
	private TextWatcher searchWatcher;
	Context context;
	/**
	 * True gives the alphabetical layout with letter headers and sorting in rebuildList; false
	 * gives the search layout with local and network headers and keeps result order.
	 */
	boolean letterMode;
	/**
	 * Network search state read by the adapter footer: 0 means no network page loaded yet, 1 means
	 * the last page was full, and 2 means it was short.
	 */
	int moreState;
	private TextView letterHint;// 字母提示
	private ProgressDialog progressDialog;
	/**
	 * Working array filled by loadFriends, searchLocal or FriendsLoadThread; rebuildList sorts it
	 * in letter mode and appends it after otherFriends.
	 */
	FriendItem[] sortedFriends;
	BaseRequest.ResultListener requestListener;
	GetAtFriendsListRequest fullRequest;
	public TopMenuView topMenu;
	EditText searchEdit;
	TextView noticeView;
	public Handler handler;
	/**
	 * Exactly the rows the adapter shows by position. Network search results are appended here
	 * directly, after any local hits.
	 */
	Vector<FriendItem> displayedFriends;
	/**
	 * Staging list for starred recent-contact items; rebuildList moves them to the front of
	 * displayedFriends and then empties it.
	 */
	Vector<FriendItem> otherFriends;
	FrameLayout parentLayout;
	SyncImageLoader.ImageLoadListener imageCallback;
	SyncImageLoader imageLoader;
	/**
	 * Loader start and stop limits from the previous updateVisibleRange call; -1 until the loader
	 * reports a limit of 0 or more.
	 */
	int lastFirstVisible;
	int lastLastVisible;
	boolean reloadFlag;
	TextView searchHint;
	LinearLayout noSearchLayout;
	private ImageView noSearchImage;
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Listeners and helpers are built here with this activity as owner, before onCreate, so they
	 * exist when views are wired. Letter mode is on by default, and search paging starts at page 1
	 * with state 0.
	 */
	public MessFriendsActivity() {
		logTag = "AtFriendsActivity-qx-";
		context = this;
		letterMode = true;
		nextPage = 1;
		moreState = 0;
		requestListener = new FriendsResponseListener(this);
		handler = new FriendsHandler(this);
		displayedFriends = new Vector<FriendItem>();
		otherFriends = new Vector<FriendItem>();
		imageCallback = new FriendsImageCallback(this);
		imageLoader = new SyncImageLoader();
		lastFirstVisible = -1;
		lastLastVisible = -1;
		reloadFlag = false;
		scrollListener = new FriendsScrollListener(this);
		searchKeyword = "";
		searchWatcher = new MessFriendsTextWatcher(this);
	}

	// A new keyword searches the network again from its first page.
	void resetSearchState() {
		this.nextPage = 1;
		this.moreState = 0;
	}

	void onRequestFailed() {
		ToastController.showToast(this, StringResources.requestFailed, 4);
		dismissProgress();
	}

	/**
	 * Runs four database queries for the current user, with match types 1 and 2 using the raw
	 * keyword and types 3 and 4 using its pinyin. The hits are laid end to end in sortedFriends in
	 * that order. For example, sizes 2, 1, 3 and 0 give offsets 0, 2 and 3, the last block
	 * starting at 6, and an array of length 6. The database is closed before the array is built,
	 * and rebuildList then shows it, keeping this order unless letter mode is on.
	 */
	void searchLocal(String keyword) {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		Vector nameMatches = db.searchFriends(keyword, 1,
				AppConfig.userInfo.getUserIdOrDefault(), keyword);
		Vector pinyinMatches = db.searchFriends(
				PinyinUtil.toPinyin(keyword), 3,
				AppConfig.userInfo.getUserIdOrDefault(), keyword);
		Vector otherNameMatches = db.searchFriends(keyword,
				2, AppConfig.userInfo.getUserIdOrDefault(), keyword);
		Vector otherPinyinMatches = db.searchFriends(
				PinyinUtil.toPinyin(keyword), 4,
				AppConfig.userInfo.getUserIdOrDefault(), keyword);
		db.close();
		this.sortedFriends = new FriendItem[nameMatches.size()
				+ pinyinMatches.size() + otherNameMatches.size()
				+ otherPinyinMatches.size()];
		fillSortedArray(nameMatches, 0);
		fillSortedArray(pinyinMatches, nameMatches.size());
		fillSortedArray(otherNameMatches,
				pinyinMatches.size() + nameMatches.size());
		fillSortedArray(otherPinyinMatches, nameMatches.size()
				+ pinyinMatches.size() + otherNameMatches.size());
		rebuildList();
	}

	/**
	 * Expects a JSON object with either "error" or "data". Each data row is an array read at
	 * indexes 0 to 7, with index 2 as the pinyin and index 4 as the recent flag passed to
	 * buildSortKey. Parsed friends are tagged with markAsNetworkResult and appended to
	 * displayedFriends without a rebuild. The method returns true only when "data" is present. A
	 * "not login" error also shows a login toast, and every false result reports the raw JSON.
	 */
	boolean parseSearchResult(Object result) throws JSONException {
		JSONObject json = new JSONObject(result.toString());
		boolean flag;
		if (!json.isNull("error")) {
			if (json.getString("error").equals("not login")) {
				ToastController.showToast(this, StringResources.pleaseLogin, 4);//请登录
			}
			new ErrorReporter().reportError(logTag
					+ "analyticFriendsNetList返回false，返回的Json数据:"
					+ result.toString());
			flag = false;
		} else if (!json.isNull("data")) {
			JSONArray rows = json.getJSONArray("data");
			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					JSONArray row = rows.getJSONArray(i);
					// The current user's own row is skipped, and later rows of this page are
					// still added.
					if ((AppConfig.userInfo != null)
							&& (row.getString(1)
									.equals(AppConfig.userInfo.getNickname())))
						continue;
					String sortKey = buildSortKey(row.getString(2),
							row.getString(4));
					FriendItem localFriendItem = new FriendItem(
							row.getString(0),
							row.getString(1), sortKey,
							row.getString(3),
							row.getString(4),
							row.getString(5),
							row.getString(6),
							row.getString(7));
					localFriendItem.markAsNetworkResult();
					this.displayedFriends.add(localFriendItem);
				}
			}
			// The page counter advances even when the page holds no rows. Zero rows therefore give
			// moreState 2, which hides the load-more footer.
			this.nextPage++;
			// a full page of 20 means more results may follow
			if (rows.length() == 20)
				this.moreState = 1;
			else
				this.moreState = 2;
			flag = true;
		} else {
			new ErrorReporter().reportError(logTag
					+ "analyticFriendsNetList返回false，返回的Json数据:"
					+ result.toString());
			flag = false;
		}
		return flag;
	}

	void onRequestError() {
		ToastController.showErrorToast(this, -6);
		dismissProgress();
	}

	void onLoadFailed() {
		dismissProgress();
		ToastController.showToast(this, StringResources.loadFailed, 4);
	}

	/**
	 * Wires views and listeners first, because loadFriends ends in rebuildList, which sets the
	 * list adapter. The refresh notice compares "at_time", which saveRefreshTime stores in
	 * seconds, with the current time in seconds. A missing timestamp reads as 0, so the difference
	 * becomes the whole current epoch-second count.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.at_friends_main);

		topMenu = (TopMenuView) findViewById(R.id.tmvTopMenu);
		topMenu.initView(this);
		topMenu.showMode(83);
		topMenu.setMenuListener(this);

		parentLayout = (FrameLayout) findViewById(R.id.flParent);

		listView = (ListView) findViewById(R.id.lvShow);
		sideBar = (AtSideBar) findViewById(R.id.sideBarView);
		letterHint = (TextView) findViewById(R.id.tvLetter);

		listView.setOnScrollListener(scrollListener);

		letterHint.setVisibility(View.INVISIBLE);

		searchEdit = ((EditText) findViewById(R.id.etSearch));
		searchEdit.addTextChangedListener(searchWatcher);

		sideBar.setListener(this);

		searchHint = ((TextView) findViewById(R.id.tvSearchText));

		noticeView = (TextView) findViewById(R.id.tvNotice);

		if (System.currentTimeMillis() / 1000L
				- getSharedPreferences("record_mark", Context.MODE_PRIVATE).getLong("at_time", 0L) > ApiUrls.AT_FRIENDS_REFRESH_INTERVAL) {
			noticeView.setVisibility(View.VISIBLE);
			noticeView.setText("点击右上角刷新按钮获取最新的好友列表");
		}

		noSearchLayout = ((LinearLayout) findViewById(R.id.llNoSearch));
		noSearchImage = ((ImageView) findViewById(R.id.ivNoSearch));
		noSearchLayout.setVisibility(View.GONE);
		noSearchImage.setImageResource(R.drawable.at_no_search);
		noSearchTitle = ((TextView) findViewById(R.id.tvNoSearchTitle));
		noSearchTitle.setText("网络搜索结果");
		loadFriends();
	}

	/**
	 * Cancels whichever of the three friend requests is still held and drops the references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (searchRequest != null)
			searchRequest.cancel();
		searchRequest = null;

		if (fullRequest != null)
			fullRequest.cancel();
		fullRequest = null;

		if (topRequest != null)
			topRequest.cancel();
		topRequest = null;
	}

	/**
	 * onResume and onPause report the analytics session start and end as a pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads the cached friends for the current user, whose String[] rows put the uid at index 1,
	 * the name at 2, the pinyin at 3, the recent flag at 5 and "primary,secondary" flags at 7.
	 * With no rows, it sends the q=top request and waits for its response. Otherwise, recent rows
	 * (flag "1") yield a starred copy in otherFriends for only the first ten, and every recent row
	 * also yields a plain copy. Non-recent rows go straight into displayedFriends.
	 */
	final void loadFriends() {
		FootprintDatabase db = new FootprintDatabase(this);
		db.open();
		db.checkFriendTable();
		Vector rows = db.queryFriends(AppConfig.userInfo
				.getUserIdOrDefault());
		db.close();

		if (rows.size() == 0) {
			RequestParams localRequestParams1 = new RequestParams();
			localRequestParams1.put("q", "top");
			showProgress(StringResources.loadingFriendList);
			if (topRequest != null)
				topRequest.cancel();
			topRequest = null;
			topRequest = new GetAtFriendsListRequest(this, localRequestParams1,
					242, ApiUrls.AT_FRIENDS_URL);
			topRequest.listener = this.requestListener;
			topRequest.send();
		} else {
			otherFriends.clear();
			displayedFriends.clear();
			int i = 0;
			// Names are compared by String.hashCode only, so any two names with equal hashes count
			// as one. A later row with a seen name, or the user's own nickname, is dropped.
			HashMap seenNames = new HashMap();
			for (int j = 0; j < rows.size(); j++) {
				String[] row = (String[]) rows.get(j);
				DebugUtil.printWithTag(logTag, "name" + row[2]
						+ "_pin yin" + row[3]);
				String primaryFlag = "0";
				String secondaryFlag = "0";
				// For example, "0,1" gives primary "0" and secondary "1". A single "1" gives
				// primary "1". Any other single value keeps both flags at "0".
				String[] flags = row[7].split(",");
				int nameHash = row[2].hashCode();
				boolean duplicate = false;
				if (seenNames.containsKey(Integer.valueOf(nameHash)))
					duplicate = true;
				else
					seenNames.put(Integer.valueOf(nameHash), Boolean.valueOf(true));
				if ((AppConfig.userInfo != null)
						&& (AppConfig.userInfo.getNickname().equals(row[2])))
					duplicate = true;
				if (flags.length > 1) {
					primaryFlag = flags[0];
					secondaryFlag = flags[1];
				} else if ((row[7].equals("0"))
						|| (row[7].equals("1")))
					primaryFlag = row[7];
				// i counts recent rows seen so far and is read before it is incremented. Rows 0 to
				// 9 of the recent ones get a starred copy, and non-recent rows always pass.
				if ((i < 10) || (row[5].equals("0"))) {
					String sortKey = buildSortKey(row[3], row[5]);

					FriendItem localFriendItem = new FriendItem(row[1],
							row[2], sortKey, row[4],
							row[5], row[6], primaryFlag, secondaryFlag);
					if (row[5].equals("0")) {
						if (!duplicate)
							this.displayedFriends.add(localFriendItem);
					} else if (!duplicate)
						this.otherFriends.add(localFriendItem);
				}
				// The plain copy sorts under its own initial, so a recent friend appears both in
				// the recent section and in its letter section.
				if (row[5].equals("1")) {
					String plainSortKey = buildSortKey(row[3], "0");
					i++;

					FriendItem plainFriend = new FriendItem(
							row[1], row[2], plainSortKey,
							row[4], row[5],
							row[6], primaryFlag, secondaryFlag);
					if (!duplicate)
						this.displayedFriends.add(plainFriend);
				}
			}
			// The items are copied out because rebuildList first clears displayedFriends and then
			// refills it from otherFriends followed by sortedFriends.
			this.sortedFriends = new FriendItem[this.displayedFriends.size()];
			for (int k = 0; k < this.displayedFriends.size(); k++) {
				FriendItem friend = this.displayedFriends
						.get(k);
				this.sortedFriends[k] = friend;
			}
			rebuildList();
		}
	}

	/**
	 * Lowercases the pinyin; an empty key stays empty. With recent flag "1", the key gets "*"
	 * before a letter initial and "*。" before anything else. Otherwise "。" is added only before a
	 * non-letter initial. For example, ("Zhang", "1") gives "*zhang", ("3abc", "0") gives "。3abc"
	 * and ("li", "0") gives "li". The adapter turns the "*" initial into the recent-contacts
	 * header and "。" into "#".
	 */
	private String buildSortKey(String pinyin, String recentFlag) {
		String key = pinyin.toLowerCase(Locale.CHINESE);
		if (key.length() != 0) {
			if (recentFlag.equals("1"))// 首字母为字母，则不加“。”
			{
				if (isLetterInitial(key.toLowerCase(Locale.CHINESE)
						.substring(0, 1)))
					key = "*" + key;
				else {
					DebugUtil.printWithTag(logTag, "pinyin" + key);
					key = "*。" + key;
				}
			} else if (key.length() > 0) {
				String initial = key.toLowerCase(Locale.CHINESE)
						.substring(0, 1);
				if (!isLetterInitial(initial)) // 首字母不是字母
				{
					key = "。" + key;
				}
			} else {
				key = "。" + key;
			}
		}
		return key;
	}

	/**
	 * Matches ASCII letters only, so digits, symbols and CJK characters count as non-letters;
	 * callers pass a single character.
	 */
	private static boolean isLetterInitial(String paramString) {
		Pattern localPattern = Pattern.compile("[a-zA-Z]+");
		return localPattern.matcher(paramString).matches();
	}

	/**
	 * Order matters: otherFriends goes first in its own order, then sortedFriends, which is sorted
	 * only in letter mode. otherFriends is emptied so the next rebuild does not add it twice. A
	 * new adapter is set on every call.
	 */
	final void rebuildList() {
		int j = 0;
		this.displayedFriends.clear();
		for (int i = 0; i < this.otherFriends.size(); i++) {
			FriendItem localObject = this.otherFriends.get(i);
			this.displayedFriends.add(localObject);
		}
		this.otherFriends.clear();
		if (this.sortedFriends != null) {
			if (this.letterMode)
				Arrays.sort(this.sortedFriends, new PinyinComparator());
			for (; j < this.sortedFriends.length; j++) {
				FriendItem localFriendItem = this.sortedFriends[j];
				this.displayedFriends.add(localFriendItem);
			}
		}
		this.friendAdapter = new FriendAdapter(this);
		this.listView.setAdapter(this.friendAdapter);
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * The footer row in search mode sends the next network search page. Its pagesize of 20 matches
	 * the full-page check in parseSearchResult, and the request code is 243.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLoadNet:
			RequestParams localRequestParams = new RequestParams();
			localRequestParams.put("q", "search");
			localRequestParams.put("w", this.searchKeyword);
			localRequestParams.put("page", String.valueOf(this.nextPage));
			localRequestParams.put("pagesize", "20");
			showProgress(StringResources.loadingFriendList);
			if (searchRequest != null)
				searchRequest.cancel();
			searchRequest = null;
			this.searchRequest = new GetAtFriendsListRequest(this,
					localRequestParams, 243, ApiUrls.AT_FRIENDS_URL);
			this.searchRequest.listener = requestListener;
			this.searchRequest.send();
			break;
		}
	}

	/**
	 * The left button hides the keyboard and closes the screen. The right button resets paging,
	 * clears the search text and deletes the cached friends for this user before sending q=full
	 * with code 242. If that request fails, the cache stays empty and the next loadFriends goes
	 * the q=top route. The second showProgress call does nothing while the first dialog is still
	 * showing.
	 */
	@Override
	public final void onMenuClick(int buttonType, View paramView) {
		switch (paramView.getId()) {
		case R.id.llLeftButton:
			((InputMethodManager) getSystemService("input_method"))
					.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.llRightButton:
			showProgress(StringResources.loadingFriendList);
			this.parentLayout.setVisibility(View.VISIBLE);
			this.noSearchLayout.setVisibility(View.GONE);
			this.nextPage = 1;
			this.moreState = 0;
			searchEdit.setText("");
			FootprintDatabase db = new FootprintDatabase(this);
			db.open();
			db.clearFriends(AppConfig.userInfo.getUserIdOrDefault());
			db.close();
			RequestParams localRequestParams = new RequestParams();
			localRequestParams.put("q", "full");
			showProgress(StringResources.loadingFriendList);
			if (fullRequest != null)
				fullRequest.cancel();
			fullRequest = null;
			fullRequest = new GetAtFriendsListRequest(this,
					localRequestParams, 242, ApiUrls.AT_FRIENDS_URL);
			fullRequest.listener = requestListener;
			fullRequest.send();

			break;
		}
	}

	/**
	 * Jumps to the first row whose key starts with the letter; nothing happens when no row
	 * matches.
	 */
	@Override
	public final void onLetterChanged(String letter) {
		if (findLetterPosition(letter) >= 0) {
			int i = findLetterPosition(letter);
			listView.setSelection(i);
		}
	}

	/**
	 * Sort keys are uppercased before comparison, so "B" matches "bai". "#" is mapped to the "。"
	 * prefix. Starred recent keys start with "*" and never match a letter. The scan is linear and
	 * returns the first match, or -1.
	 */
	private int findLetterPosition(String letter) {
		if (letter.endsWith("#"))
			letter = "。";
		for (int i = 0; i < this.displayedFriends.size(); i++) {
			FriendItem localFriendItem = this.displayedFriends
					.get(i);
			if (localFriendItem.getSortKey().toUpperCase(Locale.CHINESE)
					.startsWith(letter))
				return i;
		}
		return -1;
	}

	/**
	 * Pads the visible range by three rows on each side and clamps it to the list. For example,
	 * visible rows 5 to 12 of 14 give a range of 2 to 13, because 12+3 reaches the count. The
	 * adapter is re-bound only when a limit was recorded earlier, the loader's start limit is
	 * positive, and that limit has moved against both the old value and the new padded start. The
	 * old lastFirstVisible is read before it is overwritten. The new range is then passed to the
	 * loader, and its waiters are woken.
	 */
	public final void updateVisibleRange() {
		boolean bool = false;
		int startLimit = this.imageLoader.startLimit;
		int stopLimit = this.imageLoader.stopLimit;
		int startPosition = this.listView.getFirstVisiblePosition();
		int endPosition = this.listView.getLastVisiblePosition();

		if (startPosition - 3 <= 0)
			startPosition = 0;
		else
			startPosition -= 3;
		if (endPosition + 3 >= getListCount())
			endPosition = getListCount() - 1;
		else
			endPosition += 3;

		if ((this.lastFirstVisible >= 0)
				&& (startLimit > 0)
				&& (((this.lastFirstVisible > startLimit + 1) && (startLimit < startPosition))
				|| ((this.lastFirstVisible <= startLimit) && (startLimit - 1 > startPosition))))
			bool = true;
		if (startLimit >= 0) {
			this.lastFirstVisible = startLimit;
			this.lastLastVisible = stopLimit;
		}
		this.imageLoader.setLoadRange(startPosition, endPosition);
		SyncImageLoader.wakeWaiters();
		if (bool)
			this.friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns 1 for an empty list, matching the adapter's single placeholder row, so the clamped
	 * end position stays at 0 rather than -1.
	 */
	private int getListCount() {
		if ((this.displayedFriends != null)
				&& (this.displayedFriends.size() == 0))
			return 1;
		return this.displayedFriends.size();
	}

	/**
	 * A new dialog is created only when none is showing, so repeated calls keep one dialog. It
	 * cannot be cancelled, and key events go to onKey.
	 */
	private void showProgress(String message) {
		if ((this.progressDialog == null)
				|| (!this.progressDialog.isShowing())) {
			this.progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			this.progressDialog.setMessage(message);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(this);
			this.progressDialog.show();
		}
	}

	/**
	 * Clears the field after dismissing, so repeated calls are harmless.
	 */
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Any key on the progress dialog, including back, closes it; returning false lets the event
	 * continue.
	 */
	@Override
	public boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		dismissProgress();
		return false;
	}

	/**
	 * Uses the same String[] row layout as loadFriends and writes to sortedFriends starting at the
	 * given offset, which must fit the array size. Flags are split only when index 7 has a comma;
	 * otherwise both stay "0". Recent rows keep their starred key, with no duplicate check and no
	 * plain copy.
	 */
	private void fillSortedArray(Vector<?> paramVector, int paramInt) {
		for (int i = 0; i < paramVector.size(); i++) {
			String[] arrayOfString = (String[]) paramVector.get(i);
			String str1 = "0";
			String str2 = "0";
			String[] arrayOfString2 = arrayOfString[7].split(",");
			if (arrayOfString2.length > 1) {
				str1 = arrayOfString2[0];
				str2 = arrayOfString2[1];
			}
			String str3 = buildSortKey(arrayOfString[3], arrayOfString[5]);

			FriendItem localFriendItem = new FriendItem(arrayOfString[1],
					arrayOfString[2], str3, arrayOfString[4], arrayOfString[5],
					arrayOfString[6], str1, str2);
			this.sortedFriends[i + paramInt] = localFriendItem;
		}
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onLoadMore() {
	}

	/**
	 * The bounds check skips the placeholder row shown when the list is empty. The friend is
	 * marked recent in the database, by updating an existing record or inserting one with the
	 * flags joined as "primary,secondary", even when it is the user's own name. Other friends open
	 * the private message screen with "uid" and "uName" under request code 89.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position < displayedFriends.size()) {
			DebugUtil.printWithTag(logTag, "---"
					+ displayedFriends.get(position).getName());
			FriendItem localFriendItem = this.displayedFriends
					.get(position);
			FootprintDatabase db = new FootprintDatabase(this);
			db.open();
			String record = db.findFriendRecord(localFriendItem.getUid(),
					AppConfig.userInfo.getUserIdOrDefault());
			DebugUtil.printWithTag(logTag, "---@" + record);
			if (StringUtils.extractFirstNumber(record) > 0)
				db.updateRecentFlag(localFriendItem.getUid(),
						AppConfig.userInfo.getUserIdOrDefault(), "1");
			else
				db.saveFriend(localFriendItem.getUid(),
						localFriendItem.getName(), localFriendItem.getSortKey(),
						localFriendItem.getFaceUrl(), "1",
						localFriendItem.getMarkType(),
						localFriendItem.getPrimaryFlag() + ","
								+ localFriendItem.getSecondaryFlag(),
						AppConfig.userInfo.getUserIdOrDefault());
			db.close();
			if (localFriendItem.getName().equals(AppConfig.userInfo.getNickname())) {
				ToastController.showToast(this.context,
						StringResources.cannotMessageSelf, 3);// 不能发给自己
			} else {
				Intent intent = new Intent(
						"com.zenvitia.deal.PrivateMessageActivity");
				Bundle extras = new Bundle();
				extras.putString("uid", localFriendItem.getUid());
				extras.putString("uName", localFriendItem.getName());
				intent.putExtras(extras);
				// The chat partner is stored in shared state before the message screen starts.
				FootprintState.messageCenterView.chatUserId = localFriendItem.getUid();
				startActivityForResult(intent, 89);
			}
		}
	}

	/**
	 * Stored in seconds to match the comparison in onCreate; commit writes synchronously.
	 */
	public final void saveRefreshTime() {
		long now = System.currentTimeMillis() / 1000L;
		SharedPreferences.Editor editor = getSharedPreferences(
				"record_mark", Context.MODE_PRIVATE).edit();
		editor.putLong("at_time", now);
		editor.commit();
	}

	/**
	 * Reloads after returning from a message, whatever the result code, so a newly messaged friend
	 * shows among the recent contacts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 89:
			loadFriends();
			break;
		}
	}

	/**
	 * Reads the activity's fields directly by position. For an empty list, getCount still returns
	 * 1 so a placeholder or footer row can be drawn.
	 */
	public final class FriendAdapter extends BaseAdapter {
		private Context context;

		public FriendAdapter(Context paramContext) {
			this.context = paramContext;
		}

		@Override
		public final int getCount() {
			if ((displayedFriends != null)
					&& (displayedFriends.size() != 0))
				return displayedFriends.size();
			return displayedFriends != null ? 1 : 0;
		}

		/**
		 * getItem and getItemId return constants, so click handlers look rows up in
		 * displayedFriends by position instead.
		 */
		@Override
		public final Object getItem(int paramInt) {
			return null;
		}

		@Override
		public final long getItemId(int paramInt) {
			return 0;
		}

		/**
		 * Reuses a recycled row only if its tag is a ViewHolder. Because views are recycled, every
		 * branch below sets visibility explicitly, starting with the footer hidden.
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			if ((convertView == null)
					|| (convertView.getTag() == null))
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.at_friends_list_item, null);
			ViewHolder holder;
			String sortKey;
			if ((convertView != null)
					&& (convertView.getTag() != null)
					&& (convertView.getTag().getClass() == ViewHolder.class)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				holder.nameText = ((TextView) convertView
						.findViewById(R.id.tvName));
				holder.avatarView = ((UserFaceView) convertView
						.findViewById(R.id.ufvFace));
				holder.avatarView.setFaceStyle(MessFriendsActivity.this, 3, false);
				holder.firstLetterLayout = ((LinearLayout) convertView
						.findViewById(R.id.llFirstWord));
				holder.firstLetterText = ((TextView) holder.firstLetterLayout
						.findViewById(R.id.tvFirstWord));
				holder.loadNetLayout = ((LinearLayout) convertView
						.findViewById(R.id.llLoadNet));
				holder.loadNetText = ((TextView) convertView
						.findViewById(R.id.tvLoadNet));
				holder.friendLayout = ((LinearLayout) convertView.findViewById(R.id.llFriendItem));
				convertView.setTag(holder);
			}

			holder.loadNetLayout.setVisibility(View.GONE);
			// An empty list takes one of three paths. In letter mode it shows a no-friends text.
			// In search mode with state 0 it shows a tappable network-search footer. In search
			// mode after a network page, it hides the list container and shows the no-results
			// layout.
			if ((MessFriendsActivity.this.displayedFriends == null)
					|| ((MessFriendsActivity.this.displayedFriends.size() == 0)
					&& (MessFriendsActivity.this.letterMode))) {
				holder.loadNetLayout.setVisibility(View.VISIBLE);
				holder.avatarView.setVisibility(View.GONE);
				holder.firstLetterLayout.setVisibility(View.GONE);
				holder.loadNetText.setText("您还没添加好友");
			} else if ((MessFriendsActivity.this.displayedFriends
					.size() == 0)
					&& (!MessFriendsActivity.this.letterMode)
					&& (MessFriendsActivity.this.moreState == 0)) {
				holder.loadNetLayout.setVisibility(View.VISIBLE);
				holder.loadNetLayout.setOnClickListener(MessFriendsActivity.this);
				holder.avatarView.setVisibility(View.GONE);
				holder.firstLetterLayout.setVisibility(View.GONE);
				holder.loadNetText.setText("网络搜索结果...");

			} else if ((MessFriendsActivity.this.displayedFriends.size() == 0)
					&& (!MessFriendsActivity.this.letterMode)) {
				MessFriendsActivity.this.parentLayout
				.setVisibility(View.GONE);

				MessFriendsActivity.this.noSearchLayout
				.setVisibility(View.VISIBLE);

			} else {
				FriendItem localFriendItem = MessFriendsActivity.this.displayedFriends
						.get(position);

				// In search mode the last row also shows a footer, unless the last page was short.
				// Its text is "search network" for state 0 and "load more" for state 1, and taps
				// reach onClick.
				if ((position == MessFriendsActivity.this.displayedFriends.size() - 1)
						&& (!MessFriendsActivity.this.letterMode)
						&& (MessFriendsActivity.this.moreState != 2)) {
					holder.loadNetLayout.setVisibility(View.VISIBLE);
					holder.loadNetLayout.setOnClickListener(MessFriendsActivity.this);
					if (MessFriendsActivity.this.moreState == 0)
						holder.loadNetText.setText("网络搜索结果...");
					else if (MessFriendsActivity.this.moreState == 1)
						holder.loadNetText.setText("加载更多...");
				}
				holder.nameText.setText(localFriendItem.getName());
				sortKey = localFriendItem.getSortKey();

				holder.avatarView.updateMarkIcon(localFriendItem.getUid(), localFriendItem.getSecondaryFlag(), localFriendItem.getMarkType(), localFriendItem.getPrimaryFlag());

				// A letter header appears at position 0 and wherever the uppercased initial
				// differs from the previous row's. "*" is shown as the recent-contacts title only
				// at position 0, and "。" is shown as "#" only after position 0.
				if ((sortKey.length() > 0)
						&& (MessFriendsActivity.this.letterMode)) {
					String initial = localFriendItem.getSortKey().substring(0, 1);

					// 判断是否显示首字母
					if (position == 0) {// 前面无数据
						holder.firstLetterLayout.setVisibility(View.VISIBLE);
						if (initial.equals("*"))
							holder.firstLetterText.setText("最近联系人");
						else
							holder.firstLetterText.setText(initial.toUpperCase(Locale.CHINESE));
					} else {
						FriendItem previousFriend = MessFriendsActivity.this.displayedFriends
								.get(position - 1);
						String previousInitial = previousFriend.getSortKey();
						if (previousInitial.length() > 0) {
							previousInitial = previousInitial.substring(0, 1).toUpperCase(Locale.CHINESE);
							initial = initial.toUpperCase(Locale.CHINESE);
							if ((!previousInitial.equals(initial)) && (!initial.trim().equals(""))) {
								holder.firstLetterLayout.setVisibility(View.VISIBLE);
								if (initial.equals("。")) {
									holder.firstLetterText.setText("#");
								} else
									holder.firstLetterText.setText(initial
											.toUpperCase(Locale.CHINESE));
							} else {
								holder.firstLetterLayout.setVisibility(View.GONE);
							}
						} else
							holder.firstLetterLayout.setVisibility(View.GONE);
					}
				} else {
					//搜索界面
					 if (!MessFriendsActivity.this.letterMode) {
						if (position == 0) {// 前面无数据
							holder.firstLetterLayout.setVisibility(View.VISIBLE);
							if(localFriendItem.getResultSource() == 1)
								holder.firstLetterText.setText("网络搜索结果");
							else
								holder.firstLetterText.setText("本地搜索结果");
						}else if(MessFriendsActivity.this.displayedFriends.get(position - 1).getResultSource() != localFriendItem.getResultSource()
								&& localFriendItem.getResultSource() == 1){
								holder.firstLetterLayout.setVisibility(View.VISIBLE);
								holder.firstLetterText.setText("网络搜索结果");
							}else {
							holder.firstLetterLayout.setVisibility(View.GONE);
						}
					}else{
						holder.firstLetterLayout.setVisibility(View.GONE);
					}
				}

				// An empty image path hides the avatar. Otherwise the placeholder is set first and
				// the drawable cache is tried. On a miss the image loads asynchronously, with the
				// face view tagged by position and the loader given that same position.
				NetImage netImage = new NetImage(localFriendItem.getFaceUrl());
				if (netImage.getPath().length() != 0) {
					holder.avatarView.setVisibility(View.VISIBLE);
					holder.avatarView.faceView.setTag(
							Integer.valueOf(position));
					holder.avatarView.faceView
							.setImageResource(R.drawable.scenic_no_img);

					// 首先在本地DRAWABLE CACHE中进行加载
					Drawable localDrawable = FootprintState.cacheManager.getCachedDrawable(
							netImage.getPath(), 2, false);
					if (localDrawable != null)
						holder.avatarView.faceView
								.setImageDrawable(localDrawable);
					else
						imageLoader.loadImage(
								holder.avatarView.faceView,
								Integer.valueOf(position), netImage,
								imageCallback, 2);
				} else
					holder.avatarView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView nameText;
		UserFaceView avatarView;
		TextView firstLetterText;
		LinearLayout firstLetterLayout;
		LinearLayout loadNetLayout;
		TextView loadNetText;
		LinearLayout friendLayout;
	}

	/**
	 * Parses a full-list JSON body and saves every row to the database, opening and closing it
	 * once per row. Here the uid is at index 0, pinyin at 2, recent flag at 4, and indexes 6 and 7
	 * are stored joined by a comma. It builds otherFriends and sortedFriends with the same
	 * first-ten recent rule as loadFriends but without duplicate or self filtering. It then sends
	 * message 242 with arg1 set to 1 on success and 0 on failure.
	 */
	final class FriendsLoadThread extends Thread {
		private String requestBody;

		public FriendsLoadThread(String paramString) {
			requestBody = "";
			this.requestBody = paramString;
		}

		public final void run() {
			super.run();
			boolean flag = true;
			Message localMessage = new Message();
			localMessage.what = 242;
			try {
				JSONObject json = new JSONObject(
						this.requestBody.toString());
				if (!json.isNull("error")) {
					flag = false;
					if (json.getString("error").equals("not login")) {
						ToastController.showToast(MessFriendsActivity.this, StringResources.pleaseLogin, 4);//请登录
					}
				} else {
					if (json.isNull("data")) {
						flag = false;
					} else {
						JSONArray rows = json.getJSONArray("data");
						if (rows.length() > 0) {
							Vector<FriendItem> parsedFriends = new Vector<FriendItem>();
							otherFriends.clear();
							int j = 0;
							// j counts recent rows and is read before its increment, so only the
							// first ten get starred copies.
							for (int i = 0; i < rows.length(); i++) {
								JSONArray row = rows.getJSONArray(i);
								FootprintDatabase db = new FootprintDatabase(MessFriendsActivity.this);
								db.open();
								db.saveFriend(row.getString(0),
										row.getString(1),
										row.getString(2),
										row.getString(3),
										row.getString(4),
										row.getString(5),
										row.getString(6) + ","
										+ row.getString(7),
										AppConfig.userInfo.getUserIdOrDefault());
								db.close();

								if ((j < 10) || (row.getString(4).equals("0"))) {
									String sortKey = buildSortKey(row.getString(2), row.getString(4));

									FriendItem friend = new FriendItem(row.getString(0),
											row.getString(1), sortKey,
											row.getString(3),
											row.getString(4),
											row.getString(5),
											row.getString(6),
											row.getString(7));

									if (row.getString(4).equals("0"))
										parsedFriends.add(friend);
									else
										otherFriends.add(friend);
								}
								if (row.getString(4).equals("1")) {
									j++;
									String plainSortKey = buildSortKey(row.getString(2), "0");

									FriendItem plainFriend = new FriendItem(row.getString(0),
											row.getString(1), plainSortKey,
											row.getString(3),
											row.getString(4),
											row.getString(5),
											row.getString(6),
											row.getString(7));
									parsedFriends.add(plainFriend);
								}
							}
							sortedFriends = new FriendItem[parsedFriends.size()];
							for (int k = 0; k < parsedFriends.size(); k++) {
								FriendItem friend = parsedFriends.get(k);
								sortedFriends[k] = friend;
							}
							parsedFriends.clear();
						}
					}
				}
				// An empty data array still counts as success and leaves sortedFriends unchanged.
				if (flag)
					localMessage.arg1 = 1;
				else
					localMessage.arg1 = 0;
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
				localMessage.arg1 = 0;
			}
			// A JSON parse error is also reported, with arg1 set to 0.
			handler.sendMessage(localMessage);
		}
	}
}
