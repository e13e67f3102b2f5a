/*
 * Shows a dialog that lists the user's collections two to a row, lets the user pick one, and then
 * either moves a journey into it or passes the choice back to a caller. requestCollectList sends a
 * GetTrackCollectRequest, and taskListener receives its response. parseJourneyList fills the
 * shared journeys vector, which JourneyAdapter reads, and showList binds the adapter to the
 * XListView. Clicking a tile sets collectId and moves the single visible check mark, which
 * selectedImage tracks. OK then acts by mode: mode 0 sends a MoveTravelTrackRequest unless the
 * choice is unchanged, and mode 1 hands the id to CollectListener. Progress and outcomes reach
 * ResultListener as integer codes.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.thread.DelJourneyListThread;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.zenvitia.request.GetTrackCollectRequest;
import com.zenvitia.request.MoveTravelTrackRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足迹详情收藏夹
 */
public final class LineToCollectDialog extends Dialog implements View.OnClickListener, XListView.OnRefreshListener {

	/**
	 * Static, so all instances share it and each constructor overwrites it with its own context;
	 * toasts and both requests use it.
	 */
	public static Context context;

	// JOURNEYS
	private String logTag = "xy-EditDeclareDialog:";
	/**
	 * Printed with System.out only when ThreesAndFours.debugLog is set, while logTag goes through
	 * DebugUtil.
	 */
	String logPrefix = "yc-LineToCollectDialog:";
	/**
	 * After parseJourneyList, element 0 is an empty SquareBean placed before one bean per returned
	 * item, kept in server order.
	 */
	private Vector<SquareBean> journeys = new Vector<SquareBean>();

	/**
	 * The collection currently chosen; 0 means none, which blocks OK and lets getView apply its
	 * default pick.
	 */
	private int collectId = 0;
	/**
	 * The id held at construction; OK compares against it so that an unchanged choice confirms
	 * without a network request.
	 */
	private int oldCollectId = 0;

	private int mode = 0; // 0: 按行程构造, 1: 按锚点视图构造

	JourneyAdapter adapter = null;

	/**
	 * Cleared once getView has applied the default selection, so later rebinds keep the user's
	 * choice.
	 */
	private boolean firstLoad = true;

	/**
	 * coverLoader fills left-tile covers and detailCoverLoader fills right-tile covers;
	 * loadVisibleImages narrows only coverLoader's range.
	 */
	SyncImageLoader coverLoader = new SyncImageLoader(); // 异步封面加载器
	SyncImageLoader detailCoverLoader = new SyncImageLoader(); // 异步详情封面加载器

	XListView listView;
	AbsListView.OnScrollListener scrollListener = new ListScrollListener(
			this);
	SyncImageLoader.ImageLoadListener coverLoadListener = new CoverImageListener(
			this);
	SyncImageLoader.ImageLoadListener detailCoverLoadListener = new ThumbImageListener(
			this);

	public int requestCode = -1;

	DelJourneyListThread detailTask = null;

	GetTrackCollectRequest collectTask = null;

	MoveTravelTrackRequest editTask = null;

	/**
	 * The first group of views belongs to a row's left tile and the group ending in 2 to its right
	 * tile.
	 */
	private static final class JourneyViewHolder {
		FrameLayout journeyOneFrame;
		FrameLayout coverFrame;
		ImageView coverImage;
		TextView nameText;
		TextView addCollectText;
		ImageView selectImage;

		LinearLayout journeyTwoLayout;
		FrameLayout coverFrame2;
		ImageView coverImage2;
		LinearLayout noteLayout2;
		TextView nameText2;
		ImageView selectImage2;
	}

	public final class JourneyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public JourneyAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts rows, not journeys: two journeys per row, rounded up, so 5 journeys give
			// 5/2+1 = 3 rows; an empty list still yields 1 row for the no-data image.
			int count = 0;
			if (journeys != null && journeys.size() == 0) {
				count = 1;
			}else{
				int remainder = journeys.size() % 2;
				if(remainder > 0)
					count = journeys.size() / 2 + 1;
				else
					count = journeys.size() / 2;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return journeys.size() == 0 ? null : journeys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			JourneyViewHolder holder;

			if (journeys != null && journeys.size() > 0) {

				// A convertView is reused only if it carries a holder; the no-data row built below
				// has no tag, so it is never reused as a data row.
				if (convertView == null || convertView.getTag() == null) {

					convertView = inflater.inflate(
							R.layout.footprint_dialog_line_to_collect_item, null,
							true);
					holder = new JourneyViewHolder();

					holder.journeyOneFrame = (FrameLayout) convertView
							.findViewById(R.id.flJourneyOne);
					holder.coverFrame = (FrameLayout) convertView
							.findViewById(R.id.flCover);
					holder.coverImage = (ImageView) holder.journeyOneFrame
							.findViewById(R.id.ivCover);
					holder.coverImage.setImageResource(R.drawable.footprint_no_cover);
					holder.nameText = (TextView) convertView
							.findViewById(R.id.tvName);
					holder.addCollectText = (TextView) convertView
							.findViewById(R.id.tvAddCollect);
					holder.selectImage = (ImageView) holder.journeyOneFrame
							.findViewById(R.id.ivSelect);
					holder.journeyTwoLayout = (LinearLayout) convertView
							.findViewById(R.id.llJourneyTwo);
					holder.coverFrame2 = (FrameLayout) convertView
							.findViewById(R.id.flCover2);
					holder.coverImage2 = (ImageView) holder.journeyTwoLayout
							.findViewById(R.id.ivCover2);
					holder.coverImage2.setImageResource(R.drawable.footprint_no_cover);
					holder.noteLayout2 = (LinearLayout) holder.journeyTwoLayout
							.findViewById(R.id.llNote2);
					holder.nameText2 = (TextView) holder.noteLayout2
							.findViewById(R.id.tvName2);
					holder.selectImage2 = (ImageView) holder.journeyTwoLayout
							.findViewById(R.id.ivSelect2);
				
				
					convertView.setTag(holder);
				} else {
					holder = (JourneyViewHolder) convertView.getTag();
				}

				DebugUtil.printWithTag(logTag, "journeyList.size()=="+journeys.size());
				// Row position maps to journeys index position*2; with 5 journeys, row 2 gives
				// index 4, and since 4+1 = 5 is not below 5, only the left tile is filled.
				int index = position * 2;
				DebugUtil.printWithTag(logTag, "index=="+index);
								
				SquareBean journeyBean1 = null, journeyBean2 = null;
				if (index + 1 < journeys.size()) {
					journeyBean1 = journeys.get(index);
					journeyBean2 = journeys.get(index + 1);
				} else {
					journeyBean1 = journeys.get(index);
					journeyBean2 = null;
				}

				// 左边
				if (holder.journeyOneFrame != null) {
					holder.journeyOneFrame.setTag(journeyBean1);
					holder.journeyOneFrame.setOnClickListener(LineToCollectDialog.this);
										
					NetImage cover1 = journeyBean1.getPhoto();
					if (cover1 != null) {
						holder.coverImage.setTag(position);
						holder.coverImage
								.setBackgroundResource(R.drawable.journey_item_loading);
						coverLoader.loadImage(holder.coverImage, position,
								cover1, coverLoadListener, 1);
					}
					holder.nameText.setText(journeyBean1.getUserName());
					DebugUtil.printWithTag(logTag, "journeyBean.get_idStr()=="+journeyBean1.getSquareId());

					// 首次加载且未选择收藏夹时, 默认选中最后一项
					if(firstLoad && collectId == 0){
						int len = journeys.size();
						
						boolean lastItem = false;
						if(len % 2 == 0){
							lastItem = index + 2 == journeys.size();
						}else{
							lastItem = index + 1 == journeys.size();
						}
						// 后面不再有行程
						if(lastItem || journeys.size() == 2){
							firstLoad = false;
							if(len % 2 == 0){
								collectId = Integer.valueOf(journeyBean2.getSquareId());	// 置为右行程
							}else{
								collectId = Integer.valueOf(journeyBean1.getSquareId());	// 置为左行程
							}
						}
					}
 	
					// An id of "0" marks the add-collection tile: no cover and no check mark, and
					// its text forwards clicks to onAddCollect.
					if (journeyBean1.getSquareId().equals("0")) {
						DebugUtil.printWithTag(logTag, "情况1-1");
						holder.coverImage.setVisibility(View.GONE);
						holder.addCollectText.setVisibility(View.VISIBLE);
						holder.addCollectText.setOnClickListener(LineToCollectDialog.this);

						holder.selectImage.setVisibility(View.GONE);
					} else {
						holder.coverImage.setVisibility(View.VISIBLE);
						holder.addCollectText.setVisibility(View.GONE);
						if (collectId != Integer.valueOf(journeyBean1
								.getSquareId()).intValue()) {						
							holder.selectImage.setVisibility(View.GONE);
						} else {						
							// Remembers the visible check mark so that onClick can hide it when
							// another tile is chosen.
							selectedImage = holder.selectImage;
							holder.selectImage.setVisibility(View.VISIBLE);
						}
					}

					// 右边
					if (journeyBean2 != null) {
						DebugUtil.printWithTag(logTag, "情况2-1");		
						holder.journeyTwoLayout.setTag(journeyBean2);
						holder.journeyTwoLayout
									.setOnClickListener(LineToCollectDialog.this);
						NetImage cover2 = journeyBean2.getPhoto();
						if (cover2 != null) {
							holder.coverImage2.setTag(position);
							holder.coverImage2
									.setBackgroundResource(R.drawable.journey_item_loading);
							detailCoverLoader.loadImage(holder.coverImage2,
									position, cover2, detailCoverLoadListener, 1);
						}
						holder.nameText2.setText(journeyBean2.getUserName());
						holder.noteLayout2.setVisibility(View.VISIBLE);  
						holder.coverFrame2.setVisibility(View.VISIBLE);
						holder.coverImage2.setVisibility(View.VISIBLE);
						if (collectId != Integer.valueOf(journeyBean2
								.getSquareId()).intValue()) {							
							holder.selectImage2.setVisibility(View.GONE);
						} else {
							selectedImage = holder.selectImage2;
							holder.selectImage2.setVisibility(View.VISIBLE);
						}
					} else {
						// An odd final row has no right bean; views are recycled, so every
						// right-side part shown for a pair must be hidden again here.
						DebugUtil.printWithTag(logTag, "情况2-2");
						holder.journeyTwoLayout.setBackgroundResource(0);
						holder.coverFrame2.setVisibility(View.GONE);
						holder.coverImage2.setVisibility(View.GONE);
						holder.noteLayout2.setVisibility(View.GONE);
						holder.selectImage2.setVisibility(View.GONE);
					}
				}

			} else {
				// Builds the no-data row in code with a fixed 110x110 image and a top margin of
				// 100; no holder is attached to it.
				convertView = new LinearLayout(context);
				((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);

				LinearLayout.LayoutParams nodataLinearLayoutParams = new LinearLayout.LayoutParams(
						110, 110, 0);
				nodataLinearLayoutParams.setMargins(0, 100, 0, 0);
				ImageView ivNoData = new ImageView(context);
				ivNoData.setLayoutParams(nodataLinearLayoutParams);
				ivNoData.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.collect_no_data));
				((LinearLayout) convertView).addView(ivNoData);
			}

			return convertView;
		}
	}

	/**
	 * A non-null "error" gives false whatever its value; otherwise a non-null "data" array gives
	 * true, even when it is empty. Beans are appended rather than replacing the list, so callers
	 * clear journeys first, as onRefresh does. Each item needs id, name, cover and url2, or
	 * getString throws JSONException.
	 */
	public boolean parseJourneyList(Object object) throws JSONException {
		JSONObject rawJson = new JSONObject(object.toString());

		boolean loadResult = false;
		if (!rawJson.isNull("error")) {
			if (rawJson.getInt("error") < 0) {
			}
		} else if (!rawJson.isNull("data")) {
			JSONArray journeyJsonArray = rawJson.getJSONArray("data");
			SquareBean zeroJourneyBean = new SquareBean();
			journeys.add(zeroJourneyBean);
			if (journeyJsonArray.length() > 0) {
				for (int i = 0; i < journeyJsonArray.length(); i++) {
					JSONObject object2 = journeyJsonArray.getJSONObject(i);
					// The bean takes a 12-element string array: id, name, cover and url2 twice
					// from the item, with the other slots set to literal "0" or "1".
					SquareBean journeyBean = new SquareBean(new String[] {
							object2.getString("id"), object2.getString("name"), "0", "0",
							object2.getString("cover"), "0", "0", "0", "0",
							object2.getString("url2"), object2.getString("url2"), "1" });
					journeys.add(journeyBean);
				}
			}
			loadResult = true;
		}
		return loadResult;
	}

	/**
	 * Succeeds only when "error" is null and "rlt" parses above 0: "3" gives true, while "0" or ""
	 * gives false, and a non-numeric string throws NumberFormatException.
	 */
	public static boolean parseCollectResult(Object object) throws JSONException {
		JSONObject rawJson = new JSONObject(object.toString());
		boolean collectResult = false;
		if (!rawJson.isNull("error")) {
			if (rawJson.getInt("error") < 0) {
			}
		} else if (!rawJson.isNull("rlt")) {
			String ret = rawJson.getString("rlt");
			int retInt = !ret.equals("") ? Integer.valueOf(ret).intValue() : 0;
			if (retInt > 0) {
				collectResult = true;
			}
		}
		return collectResult;
	}

	/**
	 * Gives the journey count, or 1 when the vector is empty, so the clamp in loadVisibleImages
	 * never goes below 0.
	 */
	int getJourneyCount() {
		return journeys == null || (journeys != null && journeys.size() > 0) ? journeys.size() : 1;
	}

	public String journeyId;

	/**
	 * Mode 0: journeyId is the journey to move and collectId its current collection, stored as
	 * both the current and the old value.
	 */
	public LineToCollectDialog(Context context, String journeyId, int collectId) {
		super(context, R.style.mzh_Dialog);
		this.context = context;
		this.journeyId = journeyId;
		this.collectId = collectId;
		this.oldCollectId = collectId;
	}

	public void setPendingEdit() {
		requestCode = 61;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏对话框标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.footprint_dialog_line_to_collect);

		LinearLayout editDeclareLayout = (LinearLayout) findViewById(R.id.llLineToCollect);
		editDeclareLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.footprint_dialog_line_to_collect));

		LinearLayout titleLayout = (LinearLayout) editDeclareLayout
				.findViewById(R.id.llTitle);
		TextView titleTextView = (TextView) titleLayout
				.findViewById(R.id.tvTitle);
		titleTextView.setText(StringResources.lineToCollectTitle);

		cancelButton = (ImageView) editDeclareLayout.findViewById(R.id.ivCancel);
		okButton = (ImageView) editDeclareLayout.findViewById(R.id.ivOk);
		// The OK button starts with its "on" drawable, and tile clicks set the same drawable
		// again.
		okButton.setBackgroundResource(R.drawable.footprint_dialog_line_to_collect_cancel_on);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// The list has no adapter until showList runs.
		listView = (XListView) editDeclareLayout.findViewById(R.id.xlvView);
		DebugUtil.printWithTag(logTag, "collectIdInt=="+collectId);
		DebugUtil.printWithTag(logTag, "oldCollectIdInt=="+oldCollectId);
	}

	/**
	 * Receives responses from both the collect-list request and the move request.
	 */
	BaseRequest.ResultListener taskListener = new FootprintResponseHandler(this);

	public void requestCollectList() {
		// Reports code 1 with a loading message. In mode 1 no parameters are sent, and any earlier
		// list request is cancelled and dropped before the new one goes out.
		notifyResult(StringResources.loadingCollectList);
		RequestParams params = new RequestParams();

		if(mode == 0){
			params.put("id", journeyId);
			params.put("colid", String.valueOf(collectId));
		}

		if (collectTask != null) {
			collectTask.cancel();
			collectTask = null;
		}

		collectTask = new GetTrackCollectRequest(context, params,
				ApiUrls.collectUrl);
		collectTask.listener = taskListener;
		collectTask.send();
	}

	public void onMoveSuccess() {
		// lineStatus is overwritten only when it is nonzero; code 2 is reported before the dialog
		// is dismissed.
		if (FootprintLineDetailActivity.lineStatus != 0) {
			FootprintLineDetailActivity.lineStatus = collectId;
		}
		notifyConfirmed();
		dismiss();
	}

	public void onMoveFailed() {
		ToastController.showToast(context, StringResources.moveFailedHint, 4);
		dismiss();
	}

	ImageView selectedImage;

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.ivCancel) {
			if (ThreesAndFours.debugLog){
				System.out.println(logPrefix+"弹出框消失");
			}	
			 if (resultListener != null) resultListener.onResult(4,""); 
			dismiss();
		} else if (view.getId() == R.id.ivOk) {
			// Both modes need a chosen collection. Mode 0 moves the journey through the server,
			// while mode 1 only passes the id to CollectListener with type 1 and the anchor view.
			if(mode == 0){
				// 修改收藏夹
				if (collectId == 0) {
					ToastController.showToast(context, StringResources.selectCollectHint, 3);
				} else {
					if (oldCollectId == collectId) { // 两次收藏夹相同
						notifyConfirmed();
						dismiss();
					} else {
						notifyResult(StringResources.movingToCollect);

						RequestParams params = new RequestParams();
						params.put("id", journeyId);
						params.put("colid", String.valueOf(collectId));

						// Cancels any earlier move request before the new one is sent.
						if (editTask != null) {
							editTask.cancel();
							editTask = null;
						}
						editTask = new MoveTravelTrackRequest(context, params, ApiUrls.collectUrl);
						editTask.listener = taskListener;
						editTask.send();
					}
				}
			}else if(mode == 1){
				if (collectId == 0) {
					ToastController.showToast(context, StringResources.selectCollectHint, 3);
				} else {
					if (collectListener != null){
						collectListener.onCollectAction(1, String.valueOf(collectId), anchorView);
					}
					dismiss();
				}
			}
		} else if (view.getId() == R.id.tvAddCollect) {
			onAddCollect();
		} else if (view.getId() == R.id.flJourneyOne) { // 左边
			if (ThreesAndFours.debugLog)System.out.println(logPrefix+"左");

			// The tag is the bean that getView set; an id of 0 opens collection creation instead
			// of selecting.
			SquareBean jouBean = (SquareBean) view.getTag();
			
			DebugUtil.printWithTag(logTag, "get_idStr=左="+jouBean.getSquareId());
			int journeyId = Integer.valueOf(jouBean.getSquareId());

			if (journeyId == 0) {
				onAddCollect();
			} else {
				collectId = journeyId;
				ImageView selectImage = (ImageView) view
						.findViewById(R.id.ivSelect);
				selectImage.setVisibility(View.VISIBLE);
				if (selectedImage != null && selectedImage != selectImage) {
					selectedImage.setVisibility(View.GONE);
				}
				selectedImage = selectImage;
				okButton.setBackgroundResource(R.drawable.footprint_dialog_line_to_collect_cancel_on);
			}
		} else if (view.getId() == R.id.llJourneyTwo) { // 右边
			if (ThreesAndFours.debugLog)System.out.println(logPrefix+"右");
			SquareBean jouBean = null;

			jouBean = (SquareBean) view.getTag();
			DebugUtil.printWithTag(logTag, "get_idStr=右="+jouBean.getSquareId());
			// Unlike the left tile, this branch does not check for id 0; a non-numeric id throws
			// NumberFormatException here.
			collectId = Integer.valueOf(jouBean.getSquareId());
			ImageView selectImage2 = (ImageView) view .findViewById(R.id.ivSelect2);
			selectImage2.setVisibility(View.VISIBLE);
			if (selectedImage != null && selectedImage != selectImage2) {
				selectedImage.setVisibility(View.GONE);
			}
			selectedImage = selectImage2;
			okButton.setBackgroundResource(R.drawable.footprint_dialog_line_to_collect_cancel_on);
		}
	}
		
	/**
	 * Mode 0 reports code 3 to ResultListener; mode 1 sends type 2 to CollectListener with the
	 * current collectId.
	 */
	private void onAddCollect(){
		if (ThreesAndFours.debugLog){
			System.out.println(logPrefix+"创建");
		}
		if(mode == 0){
			if (resultListener != null)	resultListener.onResult(3,"");
		}else if(mode == 1){
			if (collectListener != null)collectListener.onCollectAction(2, String.valueOf(collectId), anchorView);
		}
	}

	@Override
	public void onRefresh() {
		// refreshList runs before the response arrives, so the list shows its no-data row and the
		// pull indicator stops while the request is pending.
		journeys.clear();
		requestCollectList();
		refreshList();
	}

	/**
	 * Left empty because showList turns off pull-to-load-more.
	 */
	@Override
	public void onLoadMore() {

	}

	public ResultListener resultListener;

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}
	
	private void notifyResult(String message) {
		if (resultListener != null)
			resultListener.onResult(1, message);
	}

	void notifyCleared() {
		if (resultListener != null) resultListener.onResult(0,"");
	}

	private void notifyConfirmed() {
		if (resultListener != null) resultListener.onResult(2,"");
	}

	/**
	 * Codes sent by this dialog: 0 cleared after a failure, 1 progress message, 2 choice
	 * confirmed, 3 create a collection, 4 cancelled.
	 */
	public interface ResultListener {
		void onResult(int id, String message);
	}
	
	ImageView cancelButton, okButton;

	void showErrorAndRefresh() {
		ToastController.showToast(context, StringResources.requestError, 4);
		refreshList();
	}

	/**
	 * The null checks let this run before showList has created the adapter or the list has been
	 * found.
	 */
	void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if (listView != null) {
			listView.stopRefresh();
		}
	}

	// 只加载可见范围内的封面
	void loadVisibleImages() {
		// Clamps the last position to getJourneyCount() - 1, then gives the range to coverLoader
		// only and wakes SyncImageLoader's waiters through its static method.
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition >= getJourneyCount()) {
			lastVisiblePosition = getJourneyCount() - 1;
		}
		if (coverLoader != null) {
			coverLoader.setLoadRange(firstVisiblePosition, lastVisiblePosition);
			SyncImageLoader.wakeWaiters();
		}
	}

	/**
	 * Parse and request failures both clear the result state and then show the generic
	 * request-error toast.
	 */
	void onParseFailed() {
		notifyCleared();
		showErrorAndRefresh();
	}

	void onNetworkError() {
		// Shows error code -6 instead of the generic request-error toast.
		ToastController.showErrorCode(context, -6);
		notifyCleared();
		refreshList();
	}

	void onRequestFailed() {
		notifyCleared();
		showErrorAndRefresh();
	}

	/**
	 * Turns off load-more and routes pull-to-refresh to onRefresh; the adapter is created only
	 * once, so later calls just reattach the listeners and show the list.
	 */
	void showList() {
		if (listView != null) {
			listView.setPullLoadEnable(false);
			listView.setRefreshListener(this);
			listView.setVisibility(View.VISIBLE);
			listView.setOnScrollListener(scrollListener);
		}
		if (adapter == null) {
			adapter = new JourneyAdapter(context);
			listView.setAdapter(adapter);
		}
		listView.setVisibility(View.VISIBLE);
	}
	
	CollectListener collectListener;
	View anchorView;
	
	/**
	 * Mode 1: no journeyId is set and collectId starts at 0, so the user must pick; OK and
	 * add-collection both go to CollectListener.
	 */
	public LineToCollectDialog(Context context, View anchorView) {
		super(context, R.style.mzh_Dialog);
		this.context = context;
		mode = 1;
		this.anchorView = anchorView;
	}
	
	public void setCollectListener(CollectListener listener){
		collectListener = listener;
	}
	
	public interface CollectListener{
		// type: 1 确定选择, 2 创建收藏夹
		void onCollectAction(int type, String collectid, View anchorView);
	}

}
