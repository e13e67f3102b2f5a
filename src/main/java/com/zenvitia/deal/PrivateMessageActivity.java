package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.bean.PrivateMessageBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.GetPrivateMessageRequest;
import com.zenvitia.request.SendPrivateMessageRequest;
import com.zenvitia.ui.MessageEditLinearLayout;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信会话：与一个用户（extras uid、uName）的私信，旧的在上，我发的和对方发的用两种气泡区分；底部编辑栏发送新私信。
 * Callers start it with request code 89 and reload their lists when it returns.
 */
public class PrivateMessageActivity extends Activity implements DialogInterface.OnKeyListener,
		TopMenuView.MenuClickListener, XListView.OnRefreshListener,
		MessageEditLinearLayout.OnSendListener {

	/** The conversation, oldest first. */
	public Vector<PrivateMessageBean> messages = new Vector<PrivateMessageBean>();

	public TopMenuView topMenu;
	XListView messageList;
	PrivateMessageAdapter adapter;
	MessageEditLinearLayout editBar;

	private final int pageSize = 10;// 每页条数
	/** The other user of the conversation, and the signed-in one. */
	private String userId = "";
	private String userName = "";
	private String myId = "0";
	private GetPrivateMessageRequest pageRequest;
	private SendPrivateMessageRequest sendRequest;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_message_view);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("uid", "");
			userName = extras.getString("uName", "");
		}
		if (AppConfig.userInfo != null) {
			myId = AppConfig.userInfo.getUserIdOrDefault();
		}

		topMenu = (TopMenuView) findViewById(R.id.tmvMessageMenu);
		topMenu.initView(this);
		// Mode 89 must match the check in onMenuClick. Its title is the other user's name.
		topMenu.showMode(89);
		topMenu.setCenterText(userName);
		topMenu.setMenuListener(this);

		messageList = (XListView) findViewById(R.id.xlPrivateMessage);
		messageList.setPullLoadEnable(false);
		messageList.setRefreshListener(this);
		adapter = new PrivateMessageAdapter(this);
		messageList.setAdapter(adapter);

		editBar = (MessageEditLinearLayout) findViewById(R.id.llEdit);
		editBar.inflateView(this, this);

		// Not cancelable: back goes to onKey, which stops the requests.
		progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
		progressDialog.setMessage(StringResources.loadingPrivateList);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(this);
		progressDialog.show();
		loadMessages();
	}

	/**
	 * Asks for the newest messages of the conversation, as many as are shown plus a page, so a
	 * reload keeps what is on screen and takes in what is new.
	 */
	private void loadMessages() {
		RequestParams params = new RequestParams();
		params.put("u", userId);
		params.put("page", "1");
		params.put("size", String.valueOf(messages.size() + pageSize));

		// Only one load is in flight; a newer one cancels the older.
		if (pageRequest != null) {
			pageRequest.cancel();
			pageRequest = null;
		}
		pageRequest = new GetPrivateMessageRequest(this, params, ApiUrls.myMessageList);
		pageRequest.listener = responseListener;
		pageRequest.send();
	}

	/**
	 * 发送私信。Blank text is refused with a toast and nothing is sent; the text goes trimmed
	 * ("c") to the other user ("u").
	 */
	@Override
	public final void onSend(String text) {
		text = text.trim();
		if (text.length() == 0) {
			// 判空
			ToastController.showToast(this, StringResources.enterContent, 3);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("q", "add");
		params.put("u", userId);
		params.put("c", text);

		if (sendRequest != null) {
			sendRequest.cancel();
			sendRequest = null;
		}
		sendRequest = new SendPrivateMessageRequest(this, params, ApiUrls.myMessageList);
		sendRequest.listener = responseListener;
		sendRequest.send();
	}

	BaseRequest.ResultListener responseListener = new PrivateMessageResponseHandler(this);

	/**
	 * cnt and data, the conversation newest first in rows { sender id, content, time }; they
	 * replace the list, oldest first. A reply without data (no session) returns false and leaves
	 * the list as it was.
	 */
	public final boolean parseMessages(Object object) throws JSONException {
		JSONObject obj = new JSONObject(object.toString());
		if (obj.isNull("data")) {
			return false;
		}
		JSONArray array = obj.getJSONArray("data");
		messages.clear();
		for (int i = array.length() - 1; i >= 0; i--) {
			JSONArray row = array.getJSONArray(i);
			messages.add(new PrivateMessageBean(row.getString(0), row.getString(1), row.getString(2)));
		}
		return true;
	}

	void onMessagesLoaded() {
		dismissProgress();
		adapter.notifyDataSetChanged();
		messageList.stopRefresh();
		// 最新的私信在最下面
		messageList.setSelection(adapter.getCount() - 1);
	}

	void onMessageSent() {
		editBar.inputEdit.setText("");
		loadMessages();
	}

	void showLoadFailed() {
		onRequestFailed(false);
		ToastController.showToast(this, StringResources.loadPrivateListFailed, 3);
	}

	void showSendFailed() {
		ToastController.showToast(this, StringResources.operationFailed, 3);
	}

	/** The request has already told of an empty reply (-5) or no network (-6); a lost connection (-4) is told here. */
	void onRequestFailed(boolean connectionLost) {
		dismissProgress();
		messageList.stopRefresh();
		if (connectionLost) {
			ToastController.showErrorToast(this, -4);
		}
	}

	@Override
	public final void onMenuClick(int mode, View menuView) {
		// Left goes back, right reloads the conversation.
		if (mode == 89) {
			switch (menuView.getId()) {
			case R.id.llLeftButton:
				finish();
				break;
			case R.id.llRightButton:
				onRefresh();
				break;
			}
		}
	}

	@Override
	public final void onRefresh() {
		loadMessages();
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelRequests();
			dialog.dismiss();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRequests();
	}

	/** Stops the requests still out. */
	private void cancelRequests() {
		for (BaseRequest request : new BaseRequest[] { pageRequest, sendRequest }) {
			if (request != null) {
				request.cancel();
			}
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private static final class MessageViewHolder {
		LinearLayout layout;
		TextView content;
		TextView time;
	}

	/**
	 * 私信列表适配器：我发的靠右（private_message_mine），对方发的靠左（private_message_other）
	 */
	public final class PrivateMessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public PrivateMessageAdapter(Context c) {
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			return messages.size();
		}

		@Override
		public final Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder;
			if (convertView != null && convertView.getTag() != null) {
				holder = (MessageViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.private_message_item, null, true);
				holder = new MessageViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.llMain);
				holder.content = (TextView) convertView.findViewById(R.id.tvContent);
				holder.time = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(holder);
			}

			PrivateMessageBean message = messages.get(position);
			boolean mine = message.getSenderId().equals(myId);
			holder.layout.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			holder.content.setBackgroundResource(mine ? R.drawable.private_message_mine
					: R.drawable.private_message_other);
			holder.content.setText(message.getContent());
			holder.time.setText(message.getTime());
			return convertView;
		}
	}
}
