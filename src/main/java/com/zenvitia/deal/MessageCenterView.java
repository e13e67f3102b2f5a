/*
 * Builds and runs the message-center screen inside the host activity's main content area: a list
 * whose first three rows are fixed entries (@-mentions, latest comments, my messages) with unread
 * badges, followed by the user's private conversations from the server. requestMessages sends the
 * list request; MessageCenterLoadListener parses the reply through parseSummaries and ends with
 * onLoadFinished, while MessageCenterScrollListener steers the shared image loader. Row clicks
 * open the matching screen for a result and, for fixed rows, clear both the row badge and the
 * shared static count.
 */
package com.zenvitia.deal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.MessageSummary;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.GetMyMessageListRequest;
import com.zenvitia.ui.MessageCenterOneLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageCenterView
		implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		TopMenuView.MenuClickListener {

	ThreesAndFours host;// 上下文
	LinearLayout rootView;
	ListView listView;// 消息中心列表
	MessageCenterAdapter adapter;// 消息中心adapter

	GetMyMessageListRequest loader;
	/**
	 * Sent as the q parameter, not as size; the size parameter is computed per request.
	 */
	private final int pageSize = 10;// 默认每页条数
	/**
	 * Only read in this class, so every request asks for page 1.
	 */
	private int page = 1;
	private final String logTag = "yc-MessageCenter：";

	List<MessageSummary> messages;
	public TopMenuView topMenu;
	int unreadTotal = 0;
	int selectedIndex = -1;
	String pendingText = "";
	/**
	 * -1 until the first request; requestMessages adds 1 each time, and the load listener retries
	 * only while it is 1.
	 */
	int loadCount = -1;
	public MessageCenterOneLinearLayout atMeItem;// 有人@我
	public MessageCenterOneLinearLayout discussItem;// 最新评论
	public MessageCenterOneLinearLayout messageItem;// 我的消息
	/**
	 * Set when a conversation row is clicked, before PrivateMessageActivity is started with
	 * request code 89.
	 */
	public MessageSummary currentItem = null;
	public String chatUserId = "";
	boolean userScrolling = false;
	SyncImageLoader imageLoader = new SyncImageLoader();
	/**
	 * Hold the image loader's previous load range, copied by the scroll listener when scrolling
	 * stops.
	 */
	int cachedStart = -1;
	int cachedEnd = -1;
	private boolean loading = false;

	public MessageCenterView(Context context) {
		// Throws ClassCastException unless the context is a ThreesAndFours, whose views, progress
		// and notification methods this class uses throughout.
		host = (ThreesAndFours) context;

		LayoutInflater li = (LayoutInflater) host
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) li.inflate(
				R.layout.message_list, null,
				true);

		listView = (ListView) rootView
				.findViewById(R.id.lvMessage);

		// scrollListener is a field initializer, so it is already built here even though it is
		// declared after the constructor; the same holds for responseHandler.
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(this);

		topMenu = (TopMenuView) rootView
				.findViewById(R.id.tmvMessageMenu);

		if (topMenu == null) {
			DebugUtil.printWithTag(logTag,
					"菜单栏为空null");
		}
		topMenu.initView(host);
		topMenu.showMode(88);

		topMenu.setMenuListener(this);

		// The adapter is still null at this point, so the refresh inside addToContent does
		// nothing; the list is attached before any rows exist.
		addToContent();

		// The database is opened only for loading unread counts and closed right away, before the
		// adapter first draws the fixed rows.
		FootprintDatabase data = new FootprintDatabase(
				host);
		data.open();
		data.loadUnreadCounts();
		data.close();

		// messages has no initializer, so it is always null here and a new list is made.
		if (messages == null) {
			messages = new ArrayList<MessageSummary>();
		} else {
			messages.clear();
		}
		MessageSummary temp = null;
		// Three null entries hold positions 0–2 for the fixed rows; getView never reads them and
		// parseSummaries keeps them.
		messages.add(temp);
		messages.add(temp);
		messages.add(temp);

		adapter = new MessageCenterAdapter(
				context);
		listView.setAdapter(adapter);

		loadCount = -1;
	}

	/**
	 * 列表滚动监听
	 */
	private AbsListView.OnScrollListener scrollListener = new MessageCenterScrollListener(
			this);

	/**
	 * 将列表加入主内容区
	 */
	public final void addToContent() {
		ViewGroup vg = (ViewGroup) host
				.findViewById(R.id.llMainContent);
		// Everything else in the main content area is removed, so showing this view replaces the
		// current page.
		vg.removeAllViews();
		vg.addView(rootView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		refreshAdapter();
	}

	// 加载消息列表
	public final void requestMessages() {
		loading = false;
		loadCount++;
		// Asks for as many conversations as are listed now, at least 10: with 25 entries (22
		// conversations) size is 22, and with 8 entries it is 10.
		int size = 10;
		if (messages != null)
			size = messages.size() - 3;

		if (size < 10) {
			size = 10;
		}

		RequestParams params = new RequestParams();

		params.put("q", pageSize
				+ "");
		params.put("page",
				page + "");
		params.put(
				"size",
				size + "");

		// Any earlier request is cancelled and dropped before the new one is built and sent.
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
		loader = new GetMyMessageListRequest(
				host, params,
				ApiUrls.myMessageList);
		loader.listener = responseHandler;
		loader.send();
	}

	/**
	 * cnt and data, the user's private conversations newest first, rows in MessageSummary's order
	 * (user id, name, face, last content, time, unread count, shield, then the 6and1, vip and
	 * doyen marks). They replace the rows after the three fixed ones. A reply without data (no
	 * session) returns false and changes nothing.
	 */
	final boolean parseSummaries(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		if (obj.isNull("data")) {
			return false;
		}
		JSONArray data = obj.getJSONArray("data");
		// Clearing happens only after data is known to be present; subList(3, size).clear()
		// removes every conversation row from the backing list and keeps the three fixed ones.
		messages.subList(3, messages.size()).clear();
		for (int i = 0; i < data.length(); i++) {
			JSONArray row = data.getJSONArray(i);
			// Each row must hold at least ten entries; a shorter row throws JSONException, leaving
			// only the rows added before it.
			messages.add(new MessageSummary(row.getString(0), row.getString(1), row.getString(2),
					row.getString(3), row.getString(4), row.getString(5), row.getString(6),
					row.getString(7), row.getString(8), row.getString(9)));
		}
		return true;
	}

	/**
	 * 请求监听器
	 */
	BaseRequest.ResultListener responseHandler = new MessageCenterLoadListener(
			this);

	/**
	 * 提示加载错误
	 */
	void showLoadError() {
		ToastController.showToast(host,
				StringResources.requestTimeout,
				4);
		onLoadFinished();
	}

	/**
	 * 当加载结束 当请求返回时调用以响应适配器通知
	 */
	void onLoadFinished() {
		host.dismissProgress();
		loading = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 実際の項目を要素によって提供する適配器
	 */
	private final class MessageCenterAdapter
			extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MessageCenterAdapter(
				Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public final int getCount() {
			return messages != null ? messages
					.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return messages != null ? messages
					.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(
				final int position,
				View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			// A recycled view is reused only if its tag is a ViewHolder; otherwise a fresh holder
			// is built, and the row layout is inflated only when there is no view at all.
			if (convertView == null
					|| convertView.getTag() == null
					|| convertView.getTag()
							.getClass() != ViewHolder.class) {
				// 列表布局

				if (convertView == null) {
					convertView = inflater
							.inflate(
									R.layout.message_center_one_item,
									parent, false);
				}

				holder = new ViewHolder();

				holder.layoutItem = (MessageCenterOneLinearLayout) convertView
						.findViewById(R.id.mcllMessOneItem);
				// The row layout builds its child views once per holder, here, not on every bind.
				holder.layoutItem.inflateView(context);
				convertView
						.setTag(holder);

			} else
				holder = (ViewHolder) convertView
						.getTag();

			LinearLayout llRight = (LinearLayout) convertView
					.findViewById(R.id.item_right);

			// Fixed rows take their badge from the static counts in ThreesAndFours and store their
			// layout so onItemClick can zero the badge directly.
			if (position == 0) {// 跳转到有人@我

				holder.layoutItem
						.setItemType(1);

				holder.layoutItem
						.setUnreadCount(ThreesAndFours.photoCount);

				atMeItem = holder.layoutItem;

			} else if (position == 1) {// 跳转到最新评论

				holder.layoutItem
						.setItemType(2);

				holder.layoutItem
						.setUnreadCount(ThreesAndFours.friendTrendCount);

				discussItem = holder.layoutItem;

			} else if (position == 2) {// 跳转到消息列表

				holder.layoutItem
						.setItemType(3);

				holder.layoutItem
						.setUnreadCount(ThreesAndFours.journeyCount);

				messageItem = holder.layoutItem;

			} else {

				// The last row gets type 5 and other conversation rows type 4; with 5 entries,
				// position 4 is type 5 and position 3 is type 4.
				if (position == messages
						.size() - 1)
					holder.layoutItem
							.setItemType(5);
				else
					holder.layoutItem
							.setItemType(4);

				MessageSummary item = messages
						.get(position);

				// Only the placeholder entries are null, and their positions never reach this
				// branch.
				if (item != null) {
					holder.layoutItem
							.bindMessage(item);
				}

				llRight.setTag(position);
				llRight.setOnClickListener(
						MessageCenterView.this);
			}

			return convertView;
		}
	}

	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 菜单点击监听器
	 */
	@Override
	public void onMenuClick(int mode,
			View v) {
		// 88 is the mode set on the top menu in the constructor; its right button opens
		// MessFriendsActivity for request code 90.
		if (mode == 88) {
			if (v.getId() == R.id.llRightThreeWord) {
				Intent intent = new Intent(
						"com.zenvitia.deal.MessFriendsActivity");
				host.startActivityForResult(intent,
						90);
			}
		}

	}

	/**
	 * 列表项控件缓存
	 */
	public class ViewHolder {
		MessageCenterOneLinearLayout layoutItem;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view,
			int position, long id) {
		DebugUtil.printWithTag(logTag,
				"onItemClick = " + position);
		// A fixed row opens its screen, then clears its badge both on the row layout and in the
		// shared count. Rows from 3 up open that user's conversation (89 reloads the list).
		if (position >= 0) {
			if (position == 0) {// 有人@我

				DebugUtil.printWithTag(logTag,
						"list position 0");

				Intent intent = new Intent(
						"com.zenvitia.deal.AtMeMessageActivity");
				host.startActivityForResult(
						intent, 87);

				atMeItem.setUnreadCount(0);
				clearUnread(1);

			} else if (position == 1) {// 最新评论

				DebugUtil.printWithTag(logTag,
						"list position 跳到评论");

				Intent intent = new Intent(
						"com.zenvitia.deal.DiscussMessageActivity");
				host.startActivityForResult(
						intent, 86);

				discussItem.setUnreadCount(0);
				clearUnread(2);

			} else if (position == 2) {// 我的消息

				Intent intent = new Intent(
						"com.zenvitia.deal.MessageActivity");
				host.startActivityForResult(
						intent, 13);

				DebugUtil.printWithTag(logTag,
						"list position 2");

				messageItem.setUnreadCount(0);
				clearUnread(3);
			} else {// 私信
				// Rows from 3 on are conversations parsed from the server, so the entry is not
				// null here.
				currentItem = messages.get(position);
				chatUserId = currentItem.getUserId();
				Intent intent = new Intent(
						"com.zenvitia.deal.PrivateMessageActivity");
				intent.putExtra("uid", chatUserId);
				intent.putExtra("uName", currentItem.getUserName());
				host.startActivityForResult(
						intent, 89);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据类型清除未读数
	 * 
	 * @param type
	 */
	private void clearUnread(int type) {
		// Types 1, 2 and 3 match rows 0, 1 and 2; any other type clears nothing but still redraws.
		switch (type) {
		case 1:// 有人@我
			ThreesAndFours.photoCount = 0;
			break;

		case 2:// 最新评论
			ThreesAndFours.friendTrendCount = 0;
			break;

		case 3:// 我的消息
			ThreesAndFours.journeyCount = 0;
			break;
		}

		// After a count changes, the host is asked to redraw and hide its notifications, and the
		// list is refreshed.
		host.requestRedraw();
		host.showNotifications(false);
		refreshAdapter();
	}
}
