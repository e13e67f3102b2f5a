/*
 * Renders a Vector of ItemInfo records in an XListView, either as compact list rows (viewMode 1 or
 * any unknown mode) or as detail rows (modes 2 and 3). An empty vector becomes a single
 * loading-placeholder row. Each row binder caches its child views in a holder object stored on a
 * view tag, and tags the clickable parts with the row position. onClick and onLinkClicked read
 * those tags back to look up the record and start an activity for result through the context,
 * which must be an Activity. Pictures are taken from FootprintState.cacheManager or queued on two
 * SyncImageLoaders, and the scroll listener keeps their load ranges on the rows near the screen. A
 * praise click sends one AddPraiseRequest at a time, and its callback changes the record's
 * getMinPrice count and redraws the list.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.RecordActivity;
import com.zenvitia.deal.ScenicRecordActivity;
import com.zenvitia.request.AddPraiseRequest;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for every tagged control in every row, and handles link clicks from
 * LinkTextHelper text. Each handler tells sources apart by view id and finds the record from the
 * position tag set during binding.
 */
public final class RecordAdapter extends BaseAdapter implements View.OnClickListener,
		LinkTextHelper.LinkClickListener {

	/**
	 * Tag used in the debug logs, which are printed only when ThreesAndFours.debugLog is set.
	 */
	private final String logTag = "dev-RecordAdapter:";

	// 这俩值是用来在loading时计算占位图片所需大小的
	private int imageWidth = 225;
	/**
	 * Together with imageWidth, this starts as a dp value. The constructor converts both once
	 * through StringUtils.dpToPx with the screen density, so the placeholder ImageView is sized in
	 * pixels.
	 */
	private int imageHeight = 250;

	/**
	 * Cast to Activity to start activities, and to RecordActivity in detail mode to read showList
	 * and journeyType. Detail mode therefore only works inside a RecordActivity.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Loads record pictures with type 1. It is paused while the list flings and resumed when the
	 * list is idle or touch-scrolled.
	 */
	SyncImageLoader photoLoader;
	/**
	 * Loads avatars with type 2. The scroll code updates its load range but never pauses or
	 * resumes it.
	 */
	SyncImageLoader faceLoader;// 图片下载器

	/* 子控件 */
	private XListView listView;// 列表控件
	/**
	 * The constructor stores the caller's vector reference, so records the caller adds or removes
	 * appear after notifyDataSetChanged. Every position tag is an index into this vector.
	 */
	Vector<ItemInfo> records; // 所有的记录
	/**
	 * Serialized as "rbStrList" into the picture viewer bundle.
	 */
	private Vector<String> picDescList;// 所有的图片描述 （每个ID与recordList相关）
	/**
	 * Serialized as "rbPicList" for the picture viewer. findRealPosition searches it by path to
	 * turn a tapped image into the viewer's start index.
	 */
	private Vector<NetImage> picUrlList;// 所有的图片链接（每个ID处有多张图片）

	/**
	 * getView treats 1 as list mode and 2 or 3 as detail mode. Any other value falls back to list
	 * mode.
	 */
	private int viewMode;// 列表 or 详情

	/* 主要状态监听器 */
	public StatusListener listener;

	/** 列表为空时显示的加载图标 */
	int loadingIcon = R.drawable.loading_ico;

	/**
	 * Supplies inline images for Html.fromHtml, using only drawables already in the type-1 cache
	 * and starting no download. A cache miss returns null.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String path) {
			Drawable icon = FootprintState.cacheManager.getCachedDrawable(path, 1,
					false);
			if (icon != null) {
				// Html needs the drawable's bounds to be set before it can draw it, so the
				// drawable keeps its intrinsic size.
				icon.setBounds(0, 0, icon.getIntrinsicWidth(),
						icon.getIntrinsicHeight());
			}
			return icon;
		}
	};

	/**
	 * Row index of the praise click that started the running request, read when the response arrives.
	 */
	int praisePosition;
	/**
	 * Record id of the row whose praise request is running. It is saved next to praisePosition
	 * when the request starts.
	 */
	String praiseRecordId;
	/**
	 * Non-null while a praise request is running. onClick refuses to start another request until
	 * the callback clears this field.
	 */
	AddPraiseRequest praiseTask;// 赞
	/** 从服务端取到结果之后的回调接口 */
	BaseRequest.ResultListener praiseCallback = new BaseRequest.ResultListener() {
		// The response bytes are decoded with the platform default charset. The request type goes
		// into the resultCode slot, and onRequestComplete never reads it.
		@Override
		public void onSuccess(byte[] response, int requestType, android.os.Message message) {
			onRequestComplete(true, requestType, new String(response));
		}

		// A failure passes no content, so onRequestComplete always takes the error path for it.
		@Override
		public void onFailure(int errorCode, Throwable error, int requestType, android.os.Message message) {
			onRequestComplete(false, errorCode, null);
		}

		// Clears praiseTask first, so a later click can start a new request even when this
		// response cannot be parsed. A non-empty success changes the count by one at
		// praisePosition. For example, a count of 5 with {"mark":"1"} becomes 6, and with
		// {"error":0} it becomes 4. The method then clears the status and redraws. A JSONException
		// shows praiseFailed, and a failure or empty body shows the generic error.
		public void onRequestComplete(boolean success, int resultCode,
				String responseContent) {

			praiseTask = null;
			if (success && responseContent != null
					&& !responseContent.equals("")) {
				try {
					// The record is looked up by position when the response arrives. If the vector
					// changed while the request was running, the count changes on whichever record
					// now sits at that index.
					ItemInfo record = RecordAdapter.this.records
							.get(RecordAdapter.this.praisePosition);
					int preCount = record.getMinPrice();
					int currCount;
					if (RecordAdapter.parseMarked(responseContent)) {
						currCount = preCount + 1;
					} else {
						currCount = preCount - 1;
					}
					// 刷新列表
					record.setMinPrice(currCount);
					notifyListener();
					RecordAdapter.this.notifyDataSetChanged();
				} catch (JSONException e) {
					showPraiseFailed();
				}
				return;
			}
			showPraiseError();
		}
	};

	/* 加载器，用来在滑动的时候控制图片的的加载 */
	SyncImageLoader.ImageLoadListener photoLoadCallback = new SyncImageLoader.ImageLoadListener() {

		@Override
		public void onBitmapLoaded(ImageView imageView, Integer id, Bitmap bitmap) {
		}

		// The loader hands a null drawable on failure. Faces (ivFace) are the type-2 loads.
		@Override
		public void onDrawableLoaded(ImageView imageView, Integer id, Drawable drawable) {
			if (drawable == null) {
				// A null drawable means the load failed. The placeholder is chosen by the target's
				// view id: an R.id.ivFace view gets the default head, and any other view gets the
				// picture-loading image.
				onImageFailed(imageView, imageView != null && imageView.getId() == R.id.ivFace ? 2 : 1);
			} else {
				// The type argument is passed along but onImageLoad does not read it.
				onImageLoad(imageView, drawable, 1);
			}
		}

		public void onImageLoad(ImageView imageView, final Drawable drawable,
				int type) {
			// The view or drawable can be null here, for example after a failed decode, so both
			// are checked before anything is set.
			if ((imageView == null) || (drawable == null))
				return;
			imageView.setImageDrawable(drawable);
		}

		public void onImageFailed(ImageView imageView, int type) {
			if (imageView == null) {
				return;
			}
			if (type == 2) {
				imageView.setImageResource(R.drawable.quare_default_head);
			} else {
				imageView.setImageResource(R.drawable.journey_item_loading);
			}
		}
	};

	/**
	 * Instead of showing the drawable, this listener stores it as the view's plain tag, or clears
	 * the tag on failure. Any code that reads the tag later gets the drawable or null.
	 */
	SyncImageLoader.ImageLoadListener thumbLoadCallback = new SyncImageLoader.ImageLoadListener() {
		@Override
		public void onBitmapLoaded(ImageView imageView, Integer id, Bitmap bitmap) {
		}

		@Override
		public void onDrawableLoaded(ImageView imageView, Integer id, Drawable drawable) {
			if (drawable == null) {
				onImageFailed(imageView, 1);
			} else {
				onImageLoad(imageView, drawable, 1);
			}
		}

		public void onImageLoad(ImageView imageView, final Drawable drawable,
				int type) {
			if (drawable == null)
				return;
			// This replaces any tag already on the view, including a position tag set by a binder.
			imageView.setTag(drawable);
		}

		public void onImageFailed(ImageView imageView, int type) {
			imageView.setTag(null);
		}
	};

	/** 为了防止只要有网便重载图片的现象的变量。 */
	int lastLoadStart = -1, lastLoadEnd = -1;
	boolean pendingRefresh = false;

	/** 图片加载监听器 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// A fling pauses only photoLoader, so no record pictures are fetched while rows fly past.
		// Idle and touch scrolling both resume it through refreshLoaders.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				RecordAdapter.this.photoLoader.pause();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				RecordAdapter.this.refreshLoaders();
				break;
			}
		}

		// Runs on every scroll callback, so the loaders' ranges follow the visible rows
		// continuously.
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			RecordAdapter.this.preloadVisibleImages();
		}
	};

	/** 赞的结果无法处理时提示并通知监听器 */
	void showPraiseFailed() {
		// Used when the praise response cannot be parsed. Calling notifyListener ends the
		// "submitting" status that onClick started.
		ToastController.showToast(this.context, StringResources.praiseFailed, 4);
		notifyListener();
	}

	/** 赞的请求失败时提示并通知监听器 */
	void showPraiseError() {
		// Used for a failed or empty praise response. Like showPraiseFailed, it ends the
		// "submitting" status.
		ToastController.showErrorToast(this.context, -6);
		notifyListener();
	}

	@Override
	public final int getCount() {
		// An empty vector reports one row, so the list asks getView for position 0 and the loading
		// placeholder is shown. A non-empty vector reports its size.
		if (this.records != null) {
			if (this.records.size() == 0)
				return 1;
		}
		return this.records.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for the placeholder row, because an empty vector has no record at position
		// 0.
		return this.records.size() == 0 ? null : this.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the row index, so it is only stable while the vector keeps its order.
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view = null;// 返回的视图
		// Modes 2 and 3 share the detail binder, so they differ only in what the RecordActivity
		// fields select inside it.
		switch (this.viewMode) {
		case 1:
			view = createListView(position, convertView);
			break;
		case 2:
			view = createDetailView(position, convertView);
			break;
		case 3:
			view = createDetailView(position, convertView);
			break;
		default:
			view = createListView(position, convertView);
			break;
		}

		return view;
	}

	/**
	 * Detail mode casts the context to RecordActivity, so it must be one. showList "1" always uses
	 * record_detail_item_list. Otherwise, a settingBean whose picture setting is not "0" picks the
	 * same item list, and setting "0" or no settingBean picks record_detail_big_item.
	 */
	private View createDetailView(int position, View convertView) {
		LinearLayout loadingLayout = null;
		View view = null;

		if (ThreesAndFours.debugLog) {
			// Debug-only logging that traces the requested position and the vector's state.
			Log.e(RecordAdapter.this.logTag, "当前的position是" + position);
			if (this.records != null) {
				Log.e(RecordAdapter.this.logTag, "recordList不为空");
				Log.e(RecordAdapter.this.logTag, "recordList的长度是"
						+ this.records.size());
			} else {
				Log.e(RecordAdapter.this.logTag, "recordList为空");
			}
		}
		// An empty vector produces the placeholder. getCount reports one row in that case, so only
		// position 0 normally arrives here.
		if ((this.records != null) && (this.records.size() == 0)) {
			if (position == 0) {
				// A new placeholder view is built each time, without a tag. Because it has no tag,
				// the binders never take it as a reusable row.
				view = loadingLayout = new LinearLayout(this.context);
				loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						this.imageWidth, this.imageHeight, 0.0F);

				// Layout margins are in pixels, so the 100 top margin is not scaled by density,
				// unlike the image size.
				params.setMargins(0, 100, 0, 0);
				ImageView imageView = new ImageView(this.context);
				imageView.setLayoutParams(params);
				imageView.setImageResource(this.loadingIcon);
				// Tapping the loading image only writes a debug log.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (ThreesAndFours.debugLog) {
							Log.e(RecordAdapter.this.logTag, "点击了加载中");
						}
					}
				});
				loadingLayout.addView(imageView);
			} else {
				view = convertView;
			}

		} else {
			// When showList is "1", rows use record_detail_item_list through the else branch
			// below. Any other showList value, including null, takes this journey branch.
			if (((RecordActivity) this.context).showList == null
					|| !((RecordActivity) this.context).showList.toString()
							.equals("1")) {
				DebugUtil.printWithTag(RecordAdapter.this.logTag, "旅程");
				// 旅程的代码
				if (FootprintState.settingBean != null
						&& !FootprintState.settingBean.getPictureSetting().equals("0")) {
					// A recycled view is reused only when it already carries a detail-item holder.
					view = (convertView != null && convertView.getTag(R.id.key_second) != null) ? convertView
							: this.inflater.inflate(
									R.layout.record_detail_item_list, null);
					// bindDetailItem looks up or builds its holder under key_second, so a reused
					// view is checked before its children are read.
					bindDetailItem((ViewGroup) view, position);
				} else {
					// Any tagged convertView is reused here. The holder check below decides
					// whether its children can be reused as well.
					view = (convertView != null && convertView.getTag() != null) ? convertView
							: this.inflater.inflate(
									R.layout.record_detail_big_item, null);
					ViewGroup viewGroup = (ViewGroup) view;

					ItemInfo data = this.records.get(position);

					/** 匹配所有控件 */
					// 初始化ViewHolder
					BigItemHolder viewHolder;
					// The cached holder is used only when the plain tag is exactly a
					// BigItemHolder. Otherwise the views are looked up again, and the new holder
					// replaces the tag.
					if ((viewGroup != null)
							&& (viewGroup.getTag() != null)
							&& (viewGroup.getTag().getClass() == BigItemHolder.class)) {
						viewHolder = (BigItemHolder) viewGroup.getTag();
					} else {
						viewHolder = new BigItemHolder();
						viewHolder.recordMain = ((LinearLayout) viewGroup
								.findViewById(R.id.llRecordMain));
						viewHolder.title = ((TextView) viewGroup
								.findViewById(R.id.tvTitle));
						viewHolder.positionContainer = ((LinearLayout) viewGroup
								.findViewById(R.id.llPositionContainer));
						viewHolder.position = ((LinearLayout) viewGroup
								.findViewById(R.id.llPosition));
						viewHolder.positionText = ((TextView) viewGroup
								.findViewById(R.id.tvPosition_record));
						viewHolder.recordIcon = ((ImageView) viewGroup
								.findViewById(R.id.ivIconRecord));
						viewHolder.imageContainer = ((LinearLayout) viewGroup
								.findViewById(R.id.llImage));
						viewHolder.time = ((TextView) viewGroup
								.findViewById(R.id.tvTime));
						viewHolder.discussIcon = ((ImageView) viewGroup
								.findViewById(R.id.ivDiscuss));
						viewHolder.discussCount = ((TextView) viewGroup
								.findViewById(R.id.tvDiscussCount));
						viewHolder.encourageContainer = ((LinearLayout) viewGroup
								.findViewById(R.id.llEncourageContainer));
						viewHolder.encourageIcon = ((ImageView) viewGroup
								.findViewById(R.id.ivEncourage));
						viewHolder.encourageCount = ((TextView) viewGroup
								.findViewById(R.id.tvEncourageCount));
						viewGroup.setTag(viewHolder);
					}
					if ((((RecordActivity) this.context).showList != null)
							&& (((RecordActivity) this.context).showList
									.toString().equals("1"))) {
						// Link text is built by LinkTextHelper in mode 1 with @ links and URL
						// links, and this adapter receives the clicks through onLinkClicked.
						LinkTextHelper textHelper = new LinkTextHelper(
								this.context, viewHolder.title,
								data.getSubtitle(), 1);
						textHelper.setTextWithAtLinks();
						textHelper.setTextWithUrlLinks();
						textHelper.setListener(this);
					} else if ((((RecordActivity) this.context).journeyType == 2)
							|| (((RecordActivity) this.context).journeyType == 3)
							|| (((RecordActivity) this.context).journeyType == 4)) {
						LinkTextHelper textHelper = new LinkTextHelper(
								this.context, viewHolder.title,
								data.getSubtitle(), 1);
						textHelper.setTextWithAtLinks();
						textHelper.setTextWithUrlLinks();
						textHelper.setListener(this);
					} else {
						// Other journey types show the subtitle as HTML after
						// StringUtils.expandEmoticonTags. Inline images come only from the cache,
						// through imageGetter.
						viewHolder.title.setText(Html.fromHtml(StringUtils
								.expandEmoticonTags(data.getSubtitle()),
								this.imageGetter, null));
					}
					if (ThreesAndFours.debugLog) {
						Log.e(RecordAdapter.this.logTag, "时间是 "
								+ data.getGeo().format2("Y-M-D h:m:s"));
					}
					// The record time comes from getGeo().format2 with the pattern "Y-M-D h:m:s",
					// the same pattern bindDetailItem uses.
					viewHolder.time.setText(data.getGeo().format2(
							"Y-M-D h:m:s"));// 时间
					// 位置信息

					if ((data.getAddressLine() != null && !data
							.getAddressLine().equals("0"))
							|| (data.getDistrict() != null && data
									.getDistrict().length() > 0)) {

						viewHolder.positionContainer.setVisibility(View.VISIBLE);
						viewHolder.positionText.setText(data.getDistrict());

						viewHolder.positionContainer.setTag(Integer
								.valueOf(position));
						// The position tag lets onClick pick the record. onClick then opens the
						// scenic detail when addressLine is set, or a map when the longitude is
						// non-zero.
						viewHolder.position.setTag(Integer.valueOf(position));
						viewHolder.position.setOnClickListener(this);
					} else {

						viewHolder.positionContainer.setVisibility(View.GONE);
					}
					if (viewHolder.recordMain != null) {
						// The main area's position tag makes a tap open DiscussActivity for this
						// record.
						viewHolder.recordMain.setTag(Integer.valueOf(position));
						viewHolder.recordMain.setOnClickListener(this);
					}

					NetImage netImg = data.getBanner();
					// The banner is shown only when its path has non-blank text. Otherwise the
					// whole image container is hidden, so a recycled row loses the previous
					// banner.
					if ((netImg != null)
							&& (netImg.getPath().trim().length() != 0)) {

						Drawable drawable = null;
						viewHolder.imageContainer.setVisibility(View.VISIBLE);
						viewHolder.recordIcon.setVisibility(View.VISIBLE);
						viewHolder.recordIcon.setTag(Integer.valueOf(position));
						// Two tags are set: the plain tag holds the row index, and key_first holds
						// the NetImage. onClick uses the NetImage to find the picture viewer's
						// start index in picUrlList.
						viewHolder.recordIcon.setTag(
								Integer.valueOf(R.id.key_first), netImg);
						viewHolder.recordIcon.setOnClickListener(this);
						drawable = FootprintState.cacheManager.getCachedDrawable(
								netImg.getPath(), 1, false);

						// A cached drawable is shown at once. On a cache miss, the big placeholder
						// is shown first and the row position is used as the load id, so the
						// callback replaces it when the load finishes.
						if (drawable != null) {
							viewHolder.recordIcon.setImageDrawable(drawable);
						} else {
							viewHolder.recordIcon
									.setImageResource(R.drawable.journey_item_loading_big);
							this.photoLoader.loadImage(viewHolder.recordIcon,
									Integer.valueOf(position), netImg,
									this.photoLoadCallback, 1);
						}
					} else {
						viewHolder.imageContainer.setVisibility(View.GONE);
					}

					// A discussion count of 0 shows a grey "0" and the empty icon. Any other count
					// is shown in blue with the filled icon.
					if (data.getQuantity() == 0) {
						viewHolder.discussIcon
								.setBackgroundResource(R.drawable.record_nodiscuss_icon);
						viewHolder.discussCount.setText("0");
						viewHolder.discussCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					} else {
						viewHolder.discussIcon
								.setBackgroundResource(R.drawable.record_discuss_icon);
						viewHolder.discussCount.setText(data.getQuantity() + "");
						viewHolder.discussCount.setTextColor(Color
								.parseColor("#236bc9"));
					}

					// Without a record id, the praise listener of a recycled row is removed.
					if (data.getName() != null) {
						viewHolder.encourageContainer.setTag(Integer
								.valueOf(position));
						viewHolder.encourageContainer.setOnClickListener(this);
					} else {
						viewHolder.encourageContainer.setOnClickListener(null);
					}
					// A praise count of 0 is shown grey, and a non-zero count is shown green.
					// praiseCallback changes this value and then redraws, so the row shows the new
					// count.
					if (data.getMinPrice() == 0) {
						viewHolder.encourageIcon
								.setBackgroundResource(R.drawable.record_noencourage_icon);
						viewHolder.encourageCount.setText("0");
						viewHolder.encourageCount.setTextColor(Color
								.parseColor("#b2b2b2"));
					} else {
						viewHolder.encourageIcon
								.setBackgroundResource(R.drawable.record_encourage_icon);
						viewHolder.encourageCount.setText(data.getMinPrice()
								+ "");
						viewHolder.encourageCount.setTextColor(Color
								.parseColor("#8fcc00"));
					}

				}
			} else {
				DebugUtil.printWithTag(RecordAdapter.this.logTag, "随手记");// 随手记的代码

				view = (convertView != null && convertView.getTag() != null) ? convertView
						: this.inflater.inflate(
								R.layout.record_detail_item_list, null);
				bindDetailItem((ViewGroup) view, position);
			}

		}

		return view;
	}

	/**
	 * Fills a detail row whose holder is cached under key_second, not the plain tag, so it does
	 * not collide with BigItemHolder or ListItemHolder in the plain tag.
	 */
	private void bindDetailItem(ViewGroup viewGroup, int position) {
		ItemInfo data = this.records.get(position);

		/** 匹配所有控件 */
		// 初始化ViewHolder
		final DetailItemHolder viewHolder;

		if ((viewGroup != null)
				&& (viewGroup.getTag(R.id.key_second) != null)
				&& (viewGroup.getTag(R.id.key_second).getClass() == DetailItemHolder.class)) {
			viewHolder = (DetailItemHolder) viewGroup
					.getTag(R.id.key_second);
			DebugUtil.logError("不需要构建视图");
		} else {
			DebugUtil.logError("开始构建视图");
			// A new holder is built only when the view has no DetailItemHolder yet. The
			// retransmission container is made visible only at this point.
			viewHolder = new DetailItemHolder();
			viewHolder.recordMain = ((LinearLayout) viewGroup
					.findViewById(R.id.llRecordMain));
			viewHolder.title = ((TextView) viewGroup.findViewById(R.id.tvTitle));
			viewHolder.positionContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llPositionContainer));
			viewHolder.position = ((LinearLayout) viewGroup
					.findViewById(R.id.llPosition));
			viewHolder.positionText = ((TextView) viewGroup
					.findViewById(R.id.tvPosition_record));
			viewHolder.imageContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llImage));
			viewHolder.recordIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivIconRecord));
			viewHolder.photos = ((RecordPhotosLinearLayout) viewGroup
					.findViewById(R.id.rpPhotos));
			// The photo strip sets up its child views once, when the holder is created, with the
			// activity context.
			viewHolder.photos.initViews(context);
			viewHolder.time = ((TextView) viewGroup.findViewById(R.id.tvTime));
			viewHolder.discussIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivDiscuss));
			viewHolder.discussCount = ((TextView) viewGroup
					.findViewById(R.id.tvDiscussCount));
			viewHolder.encourageContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llEncourageContainer));
			viewHolder.encourageIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivEncourage));
			viewHolder.encourageCount = ((TextView) viewGroup
					.findViewById(R.id.tvEncourageCount));
			viewHolder.retransmissionContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llRetransmissionContainer));
			viewHolder.retransmissionContainer.setVisibility(View.VISIBLE);
			viewHolder.retransmissionIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivRetransmission));
			viewHolder.retransmissionCount = ((TextView) viewGroup
					.findViewById(R.id.tvRetransmissionCount));
			viewHolder.center = ((LinearLayout) viewGroup
					.findViewById(R.id.llCenter));
			viewHolder.oldContentContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llOldContent));
			viewHolder.oldContent = ((TextView) viewGroup
					.findViewById(R.id.tvOldContent));
			viewGroup.setTag(R.id.key_second, viewHolder);
		}

		/** 给控件赋值 */
		viewHolder.title.setTag(Integer.valueOf(position));
		// With showList "1" or journey types 2 to 4, the title gets @ and URL links routed to
		// onLinkClicked. Otherwise it is emoticon-expanded HTML.
		if ((((RecordActivity) this.context).showList != null)
				&& (((RecordActivity) this.context).showList.toString()
						.equals("1"))) {
			LinkTextHelper textHelper = new LinkTextHelper(
					this.context, viewHolder.title, data.getSubtitle(), 1);
			textHelper.setTextWithAtLinks();
			textHelper.setTextWithUrlLinks();
			textHelper.setListener(this);

		} else {
			if ((((RecordActivity) this.context).journeyType == 2)
					|| (((RecordActivity) this.context).journeyType == 3)
					|| (((RecordActivity) this.context).journeyType == 4)) {
				LinkTextHelper textHelper = new LinkTextHelper(this.context,
						viewHolder.title, data.getSubtitle(), 1);
				textHelper.setTextWithAtLinks();
				textHelper.setTextWithUrlLinks();
				textHelper.setListener(this);
			} else {
				String temp_str = StringUtils.expandEmoticonTags(data
						.getSubtitle());
				DebugUtil.logError(temp_str);
				viewHolder.title.setText(Html.fromHtml(temp_str,
						this.imageGetter, null));
			}
		}
		if ((data.getAddressLine() != null && !data.getAddressLine().equals(
				"0"))
				|| (data.getDistrict() != null && data.getDistrict().length() > 0)) {
			viewHolder.positionContainer.setVisibility(View.VISIBLE);
			viewHolder.positionText.setText(data.getDistrict());// 名称
			viewHolder.positionContainer.setTag(Integer.valueOf(position));
			viewHolder.position.setTag(Integer.valueOf(position));
			viewHolder.position.setOnClickListener(this);
		} else {
			viewHolder.positionContainer.setVisibility(View.GONE);
		}
		if (viewHolder.recordMain != null) {
			viewHolder.recordMain.setTag(Integer.valueOf(position));
			viewHolder.recordMain.setOnClickListener(this);
		}
		viewHolder.time.setText(data.getGeo().format2("Y-M-D h:m:s"));
		// 图片控件
		if (((data.getPhotos() == null) && (data.getFiles() == null))
				|| ((data.getPhotos().size() <= 0) && (data.getFiles().size() <= 0))) {
			viewHolder.photos.setVisibility(View.GONE);
			DebugUtil.logError("图片控件消失");
		} else {
			NetImage netImg;
			viewHolder.photos.setVisibility(View.VISIBLE);
			DebugUtil.logError("图片控件显示");
			// setRecords gives the strip the whole vector and this row's index.
			if (data.getPhotos().size() > 0) {
				viewHolder.photos
						.setRecords(this.records, position);
				// For a single photo, the NetImage from getPhotos goes into key_first for the
				// viewer. The image shown in the row is loaded from getAttachments at the same
				// index.
				if (data.getPhotos().size() == 1) {
					viewHolder.photos.recordIcon.setTag(Integer
							.valueOf(position));
					netImg = new NetImage(data.getPhotos().get(0));
					viewHolder.photos.recordIcon.setTag(
							Integer.valueOf(R.id.key_first), netImg);

					Drawable tag = FootprintState.cacheManager.getCachedDrawable(data
							.getAttachments().get(0), 1, false);
					if (tag != null) {
						viewHolder.photos.recordIcon.setImageDrawable(tag);
					} else {
						viewHolder.photos.recordIcon
								.setImageResource(R.drawable.journey_item_loading);
						NetImage resImg = new NetImage(data
								.getAttachments().get(0));
						this.photoLoader.loadImage(
								viewHolder.photos.recordIcon,
								Integer.valueOf(position), resImg,
								this.photoLoadCallback, 1);
					}
				} else if (data.getPhotos().size() > 1) {
					// 设置多张图片
					Vector<String> photoList = data.getPhotos();
					Vector<String> attaList = data.getAttachments();

					// Each picture gets StringUtils.encodeId(position, i) as both its tag and its
					// loader id, so each picture in each row has its own id. photoViews must hold
					// at least as many views as there are photos.
					for (int i = 0; i < photoList.size(); i++) {
						viewHolder.photos.photoViews.get(i).setTag(
								Integer.valueOf(StringUtils.encodeId(
										position, i)));
						netImg = new NetImage(photoList.get(i));
						viewHolder.photos.photoViews.get(i).setTag(
								Integer.valueOf(R.id.key_first), netImg);

						Drawable tag = FootprintState.cacheManager.getCachedDrawable(
								attaList.get(i), 1, false);
						if (tag != null) {
							viewHolder.photos.photoViews.get(i)
									.setImageDrawable(tag);
						} else {
							NetImage resImg = new NetImage(
									attaList.get(i));
							this.photoLoader.loadImage(
									viewHolder.photos.photoViews.get(i),
									Integer.valueOf(StringUtils
											.encodeId(position, i)),
									resImg, this.photoLoadCallback, 1);
						}
					}
				}

			} else if (data.getFiles().size() > 0) {
				viewHolder.photos.initViews(context);
				viewHolder.photos.setPhotos(data.getFiles(),
						data.getVideos(), data);
				if (data.getFiles().size() == 1) {
					viewHolder.photos.recordIcon.setTag(Integer
							.valueOf(position));
					netImg = new NetImage((String) data.getFiles().get(0));
					viewHolder.photos.recordIcon.setTag(
							Integer.valueOf(R.id.key_first), netImg);

					Drawable tag = FootprintState.cacheManager.getCachedDrawable(
							(String) data.getVideos().get(0), 1, false);
					if (tag != null) {
						viewHolder.photos.recordIcon.setImageDrawable(tag);
					} else {
						viewHolder.photos.recordIcon
								.setImageResource(R.drawable.journey_item_loading);
						NetImage resImg = new NetImage((String) data
								.getVideos().get(0));
						this.photoLoader.loadImage(
								viewHolder.photos.recordIcon,
								Integer.valueOf(position), resImg,
								this.photoLoadCallback, 1);
					}
				} else if (data.getFiles().size() > 1) {
					Vector<String> files_sm = data.getFiles();
					Vector<String> list_sm = data.getVideos();
					// Same per-index pattern as the photos loop: files[i] goes into key_first, and
					// videos[i] is the cached or loaded image. Both vectors and photoViews must be
					// at least files_sm.size() long.
					for (int i = 0; i < files_sm.size(); i++) {
						viewHolder.photos.photoViews.get(i).setTag(
								Integer.valueOf(StringUtils.encodeId(
										position, i)));
						netImg = new NetImage((String) files_sm.get(i));
						viewHolder.photos.photoViews.get(i).setTag(
								Integer.valueOf(R.id.key_first), netImg);

						Drawable tag = FootprintState.cacheManager.getCachedDrawable(
								(String) list_sm.get(i), 1, false);
						if (tag != null) {
							viewHolder.photos.photoViews.get(i)
									.setImageDrawable(tag);
						} else {
							NetImage resImg = new NetImage(
									(String) list_sm.get(i));
							this.photoLoader.loadImage(
									viewHolder.photos.photoViews.get(i),
									Integer.valueOf(StringUtils
											.encodeId(position, i)),
									resImg, this.photoLoadCallback, 1);
						}
					}
				}
			}
		}

		// The discussion and praise counters use the same rules as in the big-item rows.
		if (data.getQuantity() == 0) {
			viewHolder.discussIcon
					.setBackgroundResource(R.drawable.record_nodiscuss_icon);
			viewHolder.discussCount.setText("0");
			viewHolder.discussCount.setTextColor(Color.parseColor("#b2b2b2"));
		} else {
			viewHolder.discussIcon
					.setBackgroundResource(R.drawable.record_discuss_icon);
			viewHolder.discussCount.setText(data.getQuantity() + "");
			viewHolder.discussCount.setTextColor(Color.parseColor("#236bc9"));
		}

		if (data.getName() != null) {
			viewHolder.encourageContainer.setTag(Integer.valueOf(position));
			viewHolder.encourageContainer.setOnClickListener(this);
		} else {
			viewHolder.encourageContainer.setOnClickListener(null);
		}
		if (data.getMinPrice() == 0) {
			viewHolder.encourageIcon
					.setBackgroundResource(R.drawable.record_noencourage_icon);
			viewHolder.encourageCount.setText("0");
			viewHolder.encourageCount.setTextColor(Color.parseColor("#b2b2b2"));
		} else {
			viewHolder.encourageIcon
					.setBackgroundResource(R.drawable.record_encourage_icon);
			viewHolder.encourageCount.setText(data.getMinPrice() + "");
			viewHolder.encourageCount.setTextColor(Color.parseColor("#8fcc00"));
		}
		viewHolder.retransmissionContainer.setOnClickListener(this);
		// The position is autoboxed to an Integer, which onClick casts back before indexing
		// records.
		viewHolder.retransmissionContainer.setTag((position));
		// Only showList "1" rows show forwarding details. The forward count is the getDetailUrl
		// text, shown orange unless it is null, empty or "0".
		if ((((RecordActivity) this.context).showList != null)
				&& (((RecordActivity) this.context).showList.toString()
						.equals("1"))) {
			if (ThreesAndFours.debugLog) {
				Log.e(RecordAdapter.this.logTag, "转发数是"
						+ data.getDetailUrl() + "原随手的转发数是"
						+ data.getOrderStatus());
			}
			if ((data.getDetailUrl() == null)
					|| (data.getDetailUrl().equals(""))
					|| (data.getDetailUrl().equals("0"))) {
				viewHolder.retransmissionIcon
						.setImageResource(R.drawable.record_retransmission_nocount_icon);
				viewHolder.retransmissionCount.setText("0");
				viewHolder.retransmissionCount.setTextColor(Color
						.parseColor("#b2b2b2"));
			} else {
				viewHolder.retransmissionIcon
						.setImageResource(R.drawable.record_retransmission_hascount_icon);
				viewHolder.retransmissionCount.setText(data.getDetailUrl());
				viewHolder.retransmissionCount.setTextColor(Color
						.parseColor("#ff6c00"));
			}
			// A getContent value that is non-null and not "0" marks the record as a forward of
			// another record. Its center area turns grey and the quoted original is shown.
			if ((data.getContent() == null)
					|| (data.getContent().equals("0"))) {
				viewHolder.center.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
			} else {
				viewHolder.center.setBackgroundColor(Color
						.parseColor("#f0f0f0"));
				viewHolder.oldContentContainer.setVisibility(View.VISIBLE);
				// A blank original text means the original was deleted. Both cases return early,
				// which keeps the old-content container visible. Only the fall-through at the end
				// of the method hides it.
				if ((data.getPublishTime() == null)
						|| (data.getPublishTime().trim().length() == 0)) {
					viewHolder.oldContent.setText(StringResources.recordDeleted);
					return;
				} else {
					viewHolder.oldContent.setTag(Integer.valueOf(position));

					// For example, getThumb "X" and getPublishTime "hi" produce "@X:hi".
					// LinkTextHelper mode 2 turns the @ part into a link.
					String linkContent = "@" + data.getThumb() + ":"
							+ data.getPublishTime();
					LinkTextHelper forwardLink = new LinkTextHelper(
							this.context, viewHolder.oldContent, linkContent, 2);
					forwardLink.setTextWithAtLinks();
					forwardLink.setListener(this);
					return;
				}
			}
		} else if ((data.getPublishTime() == null)
				|| (data.getPublishTime().length() == 0)) {
			viewHolder.retransmissionContainer.setVisibility(View.GONE);
		}

		// Rows that are not forwards, and every row outside showList "1", end with the
		// quoted-original area hidden.
		viewHolder.oldContentContainer.setVisibility(View.GONE);
	}

	private View createListView(int position, View convertView) {
		LinearLayout loadingLayout = null;
		View view = null;
		// The row is bound when the vector is non-empty. The only other case is an empty vector,
		// which produces the placeholder.
		if ((this.records == null) || (this.records != null)
				&& (this.records.size() != 0)) {
			// Any tagged convertView is reused. bindListItem then checks the holder's class before
			// trusting the view's children.
			view = (convertView != null && convertView.getTag() != null) ? convertView
					: this.inflater.inflate(R.layout.record_list_big_item,
							null);
			bindListItem((ViewGroup) view, position);
		} else {
			if (position == 0) {
				view = loadingLayout = new LinearLayout(this.context);
				loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						this.imageWidth, this.imageHeight, 0.0F);
				params.setMargins(0, 100, 0, 0);
				ImageView imageView = new ImageView(this.context);
				imageView.setLayoutParams(params);
				// Unlike the detail placeholder, this loading image has no click listener.
				imageView.setImageResource(this.loadingIcon);

				loadingLayout.addView(imageView);
			} else {
				view = convertView;
			}

		}

		return view;
	}

	private void bindListItem(ViewGroup viewGroup, int position) {
		ItemInfo data = this.records.get(position);

		/** 匹配所有控件 */
		// 初始化ViewHolder
		ListItemHolder viewHolder;
		// The cached holder is reused only when the plain tag is exactly a ListItemHolder.
		// Otherwise a new holder is built and stored.
		if ((viewGroup != null) && (viewGroup.getTag() != null)
				&& (viewGroup.getTag().getClass() == ListItemHolder.class)) {
			viewHolder = (ListItemHolder) viewGroup.getTag();
		} else {
			viewHolder = new ListItemHolder();
			viewHolder.faceContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llFace));
			(viewHolder.faceContainer).setOnClickListener(this);

			viewHolder.face = ((UserFaceView) (viewHolder.faceContainer)
					.findViewById(R.id.ufvFace));
			viewHolder.name = ((TextView) viewGroup.findViewById(R.id.tvName));
			viewHolder.recordMain = ((LinearLayout) viewGroup
					.findViewById(R.id.llRecordMain));
			viewHolder.recordMain.setOnClickListener(this);
			viewHolder.title = ((TextView) viewGroup.findViewById(R.id.tvTitle));
			viewHolder.photos = ((RecordPhotosLinearLayout) viewGroup
					.findViewById(R.id.rpPhotos));
			// layoutSize must be set before initViews so the strip builds its views for list rows,
			// using the application context.
			viewHolder.photos.layoutSize = 2;
			viewHolder.photos.initViews(context.getApplicationContext());
			viewHolder.time = ((TextView) viewGroup.findViewById(R.id.tvTime));
			viewHolder.discussIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivDiscuss));
			viewHolder.discussCount = ((TextView) viewGroup
					.findViewById(R.id.tvDiscussCount));
			viewHolder.encourageContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llEncourageContainer));
			viewHolder.encourageIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivEncourage));
			viewHolder.encourageCount = ((TextView) viewGroup
					.findViewById(R.id.tvEncourageCount));
			viewHolder.retransmissionContainer = ((LinearLayout) viewGroup
					.findViewById(R.id.llRetransmissionContainer));
			viewHolder.retransmissionContainer.setVisibility(View.VISIBLE);
			viewHolder.retransmissionIcon = ((ImageView) viewGroup
					.findViewById(R.id.ivRetransmission));
			viewHolder.retransmissionCount = ((TextView) viewGroup
					.findViewById(R.id.tvRetransmissionCount));

			viewGroup.setTag(viewHolder);
		}

		viewHolder.recordMain.setTag(Integer.valueOf(position));
		// The face container's tag is getStartDate, which onClick's llFace branch sends as the
		// user id when it is numeric. The retransmission screen receives the same value as
		// param_userId.
		viewHolder.faceContainer.setTag(data.getStartDate());
		// UserFaceView is given style 4 and the mark-icon data: the start date and three counts as
		// strings.
		viewHolder.face.setFaceStyle(this.context, 4, false);
		viewHolder.face.updateMarkIcon(data.getStartDate(),
				String.valueOf(data.getFavoriteCount()),
				String.valueOf(data.getViewCount()),
				String.valueOf(data.getReplyCount()));
		// Only enabled records get a forward button. In list mode an enabled record also makes
		// onClick send showList 2.
		if (data.isEnabled()) {
			viewHolder.retransmissionContainer.setVisibility(View.VISIBLE);
			viewHolder.retransmissionContainer.setOnClickListener(this);
			viewHolder.retransmissionContainer.setTag(Integer.valueOf(position));
			if ((data.getDetailUrl() == null)
					|| (data.getDetailUrl().equals(""))
					|| (data.getDetailUrl().equals("0"))) {
				viewHolder.retransmissionIcon
						.setImageResource(R.drawable.record_retransmission_nocount_icon);
				viewHolder.retransmissionCount.setText("0");
				viewHolder.retransmissionCount
						.setTextColor(Color.parseColor("#b2b2b2"));
			} else {
				viewHolder.retransmissionIcon
						.setImageResource(R.drawable.record_retransmission_hascount_icon);
				viewHolder.retransmissionCount.setText(data.getDetailUrl());
				viewHolder.retransmissionCount
						.setTextColor(Color.parseColor("#ff6c00"));
			}
		} else {
			viewHolder.retransmissionContainer.setVisibility(View.GONE);
		}
		NetImage faceBean = data.getAvatar();
		// The avatar is loaded only when its path is non-empty. A cache miss shows the default
		// head and queues a type-2 load on faceLoader with the row position as id.
		if ((faceBean != null) && (faceBean.getPath().length() != 0)) {
			viewHolder.face.faceView.setTag(Integer.valueOf(position));
			Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
					faceBean.getPath(), 2, false);
			if (drawable != null) {
				viewHolder.face.faceView.setImageDrawable(drawable);
			} else {
				viewHolder.face.faceView
						.setImageResource(R.drawable.quare_default_head);
				this.faceLoader.loadImage(viewHolder.face.faceView,
						Integer.valueOf(position), faceBean,
						this.photoLoadCallback, 2);
			}
		}
		// getEndDate supplies the name shown here, and onClick sends it as param_userName.
		viewHolder.name.setText(data.getEndDate());
		// List rows render the subtitle as HTML without emoticon expansion. Inline images come
		// only from the cache.
		viewHolder.title.setText(Html.fromHtml(data.getSubtitle(),
				this.imageGetter, null));

		// When getPhotos is non-null the strip is made visible. Only a non-empty vector triggers
		// setPhotos and the image loads below.
		if (data.getPhotos() != null) {
			viewHolder.photos.setVisibility(View.VISIBLE);
			data.getMainImage();
			if (data.getPhotos().size() > 0) {
				NetImage viewBean;
				viewHolder.photos.setPhotos(data.getPhotos(),
						data.getAttachments(), data);
				// A single photo uses the same scheme as in the detail rows: getPhotos[0] for the
				// viewer, and getAttachments[0] for the shown image, with the loading placeholder
				// on a cache miss.
				if (data.getPhotos().size() == 1) {
					DebugUtil.logError("------1 单图");
					viewHolder.photos.recordIcon.setTag(Integer
							.valueOf(position));
					viewBean = new NetImage(data.getPhotos().get(0));
					viewHolder.photos.recordIcon.setTag(
							Integer.valueOf(R.id.key_first), viewBean);

					DebugUtil.logError("原随手记单图加载 photos url "
							+ data.getPhotos().get(0));
					Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
							data.getAttachments().get(0), 1, false);
					if (drawable != null) {
						DebugUtil.logError("------1 单图 drawable != null");
						viewHolder.photos.recordIcon.setImageDrawable(drawable);
					} else {
						DebugUtil.logError("------1 单图 drawable != null else");
						viewHolder.photos.recordIcon
								.setImageResource(R.drawable.journey_item_loading);
						viewBean = new NetImage(data.getAttachments()
								.get(0));
						this.photoLoader.loadImage(viewHolder.photos.recordIcon,
								Integer.valueOf(position), viewBean,
								this.photoLoadCallback, 1);
					}
				}

				else if (data.getPhotos().size() > 1) {
					Vector<String> list = data.getPhotos();
					Vector<String> list_sm = data.getAttachments();
					// Each picture view gets an encodeId(position, i) tag and a placeholder before
					// its load is queued. photoViews must hold one view per photo.
					for (int i = 0; i < list.size(); i++) {
						viewHolder.photos.photoViews.get(i).setTag(
								Integer.valueOf(StringUtils.encodeId(
										position, i)));
						viewBean = new NetImage(list.get(i));
						viewHolder.photos.photoViews.get(i).setTag(
								Integer.valueOf(R.id.key_first), viewBean);

						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(
								(String) list_sm.get(i), 1, false);
						if (drawable != null) {
							viewHolder.photos.photoViews.get(i).setImageDrawable(drawable);
						} else {
							viewHolder.photos.photoViews.get(i)
									.setImageResource(R.drawable.journey_item_loading);
							NetImage viewBean_sm = new NetImage(
									(String) list_sm.get(i));
							DebugUtil.logError("list_sm.get(i)"
									+ (String) list_sm.get(i));
							this.photoLoader.loadImage(
									viewHolder.photos.photoViews.get(i),
									Integer.valueOf(StringUtils
											.encodeId(position, i)),
									viewBean_sm, this.photoLoadCallback, 1);
						}
					}
				}
			}
		}

		if (data.getQuantity() == 0) {
			viewHolder.discussIcon
					.setBackgroundResource(R.drawable.record_nodiscuss_icon);
			viewHolder.discussCount.setText("0");
			viewHolder.discussCount.setTextColor(Color.parseColor("#b2b2b2"));
		} else {
			viewHolder.discussIcon
					.setBackgroundResource(R.drawable.record_discuss_icon);
			viewHolder.discussCount.setText(data.getQuantity() + "");
			viewHolder.discussCount.setTextColor(Color.parseColor("#236bc9"));
		}

		if (data.getName() != null) {
			viewHolder.encourageContainer.setTag(Integer.valueOf(position));
			viewHolder.encourageContainer.setOnClickListener(this);
		} else {
			viewHolder.encourageContainer.setOnClickListener(null);
		}
		if (data.getMinPrice() == 0) {
			viewHolder.encourageIcon
					.setBackgroundResource(R.drawable.record_noencourage_icon);
			viewHolder.encourageCount.setText("0");
			viewHolder.encourageCount.setTextColor(Color.parseColor("#b2b2b2"));
		} else {
			viewHolder.encourageIcon
					.setBackgroundResource(R.drawable.record_encourage_icon);
			viewHolder.encourageCount.setText(data.getMinPrice() + "");
			viewHolder.encourageCount.setTextColor(Color.parseColor("#8fcc00"));
		}
	}

	@Override
	public final void onClick(View v) {
		ItemInfo record;
		int viewId = v.getId();
		if (viewId == R.id.llFace) {
			// A numeric tag is used as the user id. Any other tag falls back to the id from
			// AppConfig.userInfo, and nothing opens when that is null.
			if (v.getTag() != null && StringUtils.isInteger(v.getTag().toString())) {
				// The numeric tag is passed as "u", and UserInfoActivity is started with request
				// code 17.
				String uid = v.getTag().toString();
				Intent intent = new Intent(
						"com.zenvitia.deal.UserInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("u", uid);
				intent.putExtras(bundle);
				((Activity) this.context).startActivityForResult(intent, 17);
			} else {
				if (AppConfig.userInfo != null) {
					String uid = String.valueOf(v.getTag());
					uid = AppConfig.userInfo.getUserIdOrDefault();
					Intent intent = new Intent(
							"com.zenvitia.deal.UserInfoActivity");
					Bundle bundle = new Bundle();
					bundle.putString("u", uid);
					intent.putExtras(bundle);
					((Activity) this.context).startActivityForResult(intent, 17);
				}
			}
		}
		// 详情页
		else if (viewId == R.id.llView || viewId == R.id.llRecordMain) {
			// The tag must be numeric. Positions at or past the end of the vector are logged and
			// ignored instead of throwing.
			if (v.getTag() != null && StringUtils.isInteger(v.getTag().toString())) {
				int pos = Integer.parseInt(v.getTag().toString());
				if (this.records.size() > pos) {
					record = this.records.get(pos);
				} else {
					DebugUtil.logErrorWithTag("dev-RecordAdapter:",
							"获取recordList错误，要求下标为:" + pos + " 容器大小为:"
									+ this.records.size());
					record = null;
				}
				if (record != null) {
					Intent intent = new Intent(
							"com.zenvitia.deal.DiscussActivity");
					Bundle bundle = new Bundle();
					// DiscussActivity receives the record id, the fixed type "4" and the whole
					// record as a Serializable.
					bundle.putString("id", record.getName());
					bundle.putString("type", "4");
					bundle.putSerializable("recordBean", record);

					// The class must be exactly RecordActivity, because getClass() equality does
					// not match subclasses. A later list-mode, enabled record overwrites the value
					// with 2.
					if (this.context.getClass() == RecordActivity.class) {
						String showListType = ((RecordActivity) this.context).showList;
						if ((showListType != null)
								&& (showListType.equals("1"))) {
							bundle.putInt("showList", 1);
						}
					}
					if ((this.viewMode == 1)
							&& (record.isEnabled())) {
						bundle.putInt("showList", 2);
					}

					intent.putExtras(bundle);
					((Activity) this.context).startActivityForResult(intent, 17);
				}
			}
		}
		// 位置控件
		else if (viewId == R.id.llPosition) {
			if (v.getTag() != null && StringUtils.isInteger(v.getTag().toString())) {
				int pos = Integer.parseInt(v.getTag().toString());
				// Unlike the discuss branch, this lookup has no bounds check, so the tag must be a
				// valid index.
				record = this.records.get(pos);
				if (record != null) {
					// A scenic id opens ScenicDetailActivity with city, district and id. Without
					// one, a non-zero longitude opens the map dialog with request code 79. If the
					// longitude is exactly 0, nothing opens.
					if (record.getAddressLine() != null
							&& !record.getAddressLine().equals("0")) {
						Intent intent;
						Bundle bundle;
						intent = new Intent(
								"com.zenvitia.deal.ScenicDetailActivity");
						bundle = new Bundle();
						bundle.putString("en_name", record.getCity());
						bundle.putString("gb_name", record.getDistrict());
						bundle.putString("id", record.getAddressLine());
						intent.putExtras(bundle);
						((Activity) this.context).startActivityForResult(intent,
								17);
					} else if (record.getLongitude() != 0) {
						double lat = record.getLatitude();
						double lgt = record.getLongitude();
						String address = record.getDistrict();
						if (ThreesAndFours.debugLog) {
							Log.e(RecordAdapter.this.logTag, "坐标是" + lat + " "
									+ lgt);
						}
						Intent intent1 = new Intent(
								"com.zenvitia.map.amap.AmapDialogActivity");
						Bundle bundle1 = new Bundle();
						bundle1.putDouble("lat", lat);
						bundle1.putDouble("lgt", lgt);
						bundle1.putString("address", address);
						intent1.putExtras(bundle1);
						((Activity) this.context).startActivityForResult(
								intent1, 79);
					}
				}
			}
		}
		// 图片控件
		else if (viewId == R.id.ivIconRecord && v.getTag() != null
				&& StringUtils.isInteger(v.getTag().toString())) {
			String[] ids;
			String[] descs;
			// 大图
			int pos = (Integer) v.getTag();
			// pos is the row tag set on ivIconRecord during bind. The viewer receives every record
			// with photos as recordBean_j, j counting as ids does, not only this one.
			record = this.records.get(pos);
			NetImage netImage;
			Intent intent = new Intent(
					"com.zenvitia.deal.PictureViewerActivity");
			Bundle bundle = new Bundle();
			bundle.putString("rbPicList", FootprintUtils.serialize(picUrlList));
			bundle.putString("rbStrList", FootprintUtils.serialize(picDescList));

			// The loop numbers the recordBean_ keys only over records that have photos. realLen
			// drops by one for each skipped record. For example, with 4 records where records 1
			// and 3 have no photos, record 0 becomes recordBean_0 and record 2 becomes
			// recordBean_1, and realLen ends at 2.
			if (this.records != null) {
				// 加载随手记数据
				ItemInfo temp;
				int size = this.records.size();
				ids = new String[size];
				descs = new String[size];
				int realLen = size;
				for (int i = 0; i < size; i++) {
					temp = this.records.get(i);
					// 大图
					if (temp.getPhotos() != null && temp.getPhotos().size() > 0) {
						bundle.putSerializable("recordBean_" + (i - (size - realLen)), temp);
						ids[i] = temp.getName();
						descs[i] = temp.getSubtitle();
					} else {
						realLen--;
					}
				}
				// The loop above leaves nulls where records were skipped, so the id and
				// description arrays are packed into realLen slots here. Only entries with a
				// non-null id are copied.
				if (size != realLen) {
					String[] ids_ = new String[realLen];
					String[] descs_ = new String[realLen];
					int j = 0;
					for (int i = 0; i < ids.length; i++) {
						if (ids[i] != null) {
							ids_[j] = ids[i];
							descs_[j] = descs[i];
							j++;
						}
					}
					ids = ids_;
					descs = descs_;
				}
			} else {
				// 加载一条数据
				ids = new String[1];
				descs = new String[1];
				// 大图
				bundle.putSerializable("recordBean_" + 0, record);

				ids[0] = record.getName();
				descs[0] = record.getSubtitle();
			}
			bundle.putStringArray("ids", ids);
			bundle.putStringArray("descs", descs);
			if (this.context.getClass() == RecordActivity.class) {
				String showList = ((RecordActivity) this.context).showList;
				if ((showList != null) && showList.equals("1")) {
					bundle.putInt("showList", 1);
				}
			}
			// As in the discuss branch, list mode with an enabled record sets showList to 2, which
			// replaces any value of 1.
			if ((this.viewMode == 1)
					&& (record.isEnabled())) {
				bundle.putInt("showList", 2);
			}
			// The NetImage in key_first gives the start index: the first path match in picUrlList,
			// or -1 when there is no match. Without it, the numeric tag is used as the index. The
			// viewer uses request code 28.
			if (v.getTag(R.id.key_first) != null) {
				DebugUtil.print("getRealPosition不为空");
				netImage = (NetImage) v.getTag(R.id.key_first);
				bundle.putInt("index",
						findRealPosition(netImage, this.picUrlList));
			} else {
				DebugUtil.print("getRealPosition为空");
				bundle.putInt("index",
						Integer.parseInt(v.getTag().toString()));
			}
			intent.putExtras(bundle);

			((Activity) this.context).startActivityForResult(intent, 28);
		}
		// 转发控件
		else if (viewId == R.id.llRetransmissionContainer) {
			// 初始化转发内容
			if (!"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
				int pos = (Integer) v.getTag();
				record = this.records.get(pos);

				Intent intent = new Intent(
						"com.zenvitia.deal.RecordRetransmissionActivity");
				Bundle bundle = new Bundle();
				bundle.putString("param_currRecordId", record.getName());
				bundle.putString("param_content", record.getSubtitle());
				DebugUtil.logErrorWithTag("dev-RecordAdapter:",
						"recordBean.getUserName " + record.getEndDate());

				bundle.putString("param_userName", record.getEndDate());
				bundle.putString("param_userId", record.getStartDate());
				// getSummary goes to the retransmission screen unchanged as the relay id list.
				bundle.putString("param_relayids", record.getSummary());

				bundle.putInt("type", 0);

				// Only forwarded records, where getContent is non-empty and not "0", add the
				// original's relay id, author and text.
				if (record.getContent() == null
						|| record.getContent().equals("")
						|| record.getContent().equals("0")) {
				} else {
					// 转发内容
					bundle.putString("param_relayid", record.getContent());
					bundle.putString("oldAuthorName", record.getThumb());
					bundle.putString("oldRecordContent",
							record.getPublishTime());
					// oldAuthorFace prefers getExpireTime and falls back to getExtraInfo. The
					// banner/avatar block after this one puts oldAuthorFace only when it is not
					// set yet.
					if ((record.getExpireTime() != null)
							&& (!record.getExpireTime().equals(""))) {
						bundle.putString("oldAuthorFace",
								record.getExpireTime());
					} else {
						bundle.putString("oldAuthorFace",
								record.getExtraInfo());
					}
					// If the original's text is blank, the original was deleted. The user gets a
					// toast and the retransmission screen does not open.
					if ((record.getPublishTime() == null)
							|| (record.getPublishTime().trim().length() == 0)) {
						ToastController.showToast(RecordAdapter.this.context,
								StringResources.originalDeletedNoRepost, 4);
						return;
					}
				}
				// The banner path is used as the face when it is non-blank. Otherwise the avatar
				// path is used, or an empty string when there is no avatar. The screen opens with
				// request code 7.
				if (!bundle.containsKey("oldAuthorFace")) {
					if ((record.getBanner() == null)
							|| record.getBanner().getPath().trim().length() == 0) {
						bundle.putString("oldAuthorFace", record.getAvatar() == null ? ""
								: record.getAvatar().getPath());
					} else {
						bundle.putString("oldAuthorFace", record.getBanner()
								.getPath());
					}
				}
				intent.putExtras(bundle);

				((Activity) this.context).startActivityForResult(intent, 7);
			} else {
				// When ThreesAndFours.requireLogin returns false, a toast asks the user to log in
				// before forwarding.
				if (!ThreesAndFours.requireLogin((Activity) this.context)) {
					ToastController.showToast(RecordAdapter.this.context,
							"请登录后再进行转发", 3);
				}
			}
		}
		// 赞
		else if (viewId == R.id.llEncourageContainer) {
			DebugUtil.printWithTag(RecordAdapter.this.logTag, "点击赞了");
			String tagText = v.getTag().toString();
			// The container's tag must be a numeric position. Other tags end the click with no
			// request.
			if (!StringUtils.isInteger(tagText))
				return;
			int clickedPosition = Integer.parseInt(tagText);
			ItemInfo localRecord = this.records
					.get(clickedPosition);
			if (localRecord == null)
				return;
			String currRecordId = localRecord.getName();
			// The click stops here when PlaceRecordUtil.isNotRecorded returns false for this
			// record id.
			if (!PlaceRecordUtil.isNotRecorded(currRecordId,
					this.context))
				return;
			String waitForResult = StringResources.submittingInfo;
			// State 1 shows the "submitting" text. It is sent even when a request is already
			// running, and it is cleared only when that running request completes.
			if (this.listener != null)
				this.listener.onStatusChanged(1, waitForResult);
			RequestParams requestParams = new RequestParams();
			requestParams.put("q", "addPraise");
			requestParams.put("t", "1");
			requestParams.put("id", currRecordId);
			// Only one praise request runs at a time. A click during a request only logs, and the
			// running request keeps its own position and id.
			if (this.praiseTask != null) {
				DebugUtil.printWithTag(RecordAdapter.this.logTag,
						"赞的线程已启动");
			} else {

				// The position and id are saved before execute, so the callback can find the row
				// when the response arrives.
				this.praisePosition = clickedPosition;
				this.praiseRecordId = currRecordId;
				this.praiseTask = new AddPraiseRequest(this.context,
						requestParams, ApiUrls.praiseUrl);
				this.praiseTask.listener = this.praiseCallback;
				this.praiseTask.execute();
			}

		} else if (viewId == R.id.llRetransmissionContainer) {
			int pos = (Integer) v.getTag();
			record = this.records.get(pos);

			Intent intent = new Intent(
					"com.zenvitia.deal.RecordRetransmissionActivity");

			Bundle bundle = new Bundle();
			bundle.putString("param_currRecordId", record.getName());
			bundle.putString("param_content", record.getSubtitle());
			bundle.putString("param_userName", record.getEndDate());
			bundle.putString("param_userId", record.getStartDate());
			if ((record.getSummary() == null)
					|| (record.getSummary().equals(""))) {
				bundle.putString("param_relayids", "," + record.getName() + ",");
			} else {
				bundle.putString("param_relayids",
						record.getSummary() + record.getName() + ",");
			}
			bundle.putInt("type", 0);

			if ((record.getBanner() == null)
					|| (record.getBanner().equals(""))) {
				bundle.putString("oldAuthorFace", record.getAvatar()
						.getPath());
				DebugUtil.logErrorWithTag("dev-RecordAdapter:",
						"recordBean.getFaceBean " + record.getAvatar());
			} else {
				bundle.putString("oldAuthorFace", record.getBanner()
						.getPath());
				DebugUtil.logErrorWithTag("dev-RecordAdapter:",
						"recordBean.getUrl2Bean " + record.getBanner());
			}
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			((ScenicRecordActivity) this.context)
					.startActivityForResult(intent, 7);
		}

	}

	/** 通知监听器结束当前的状态提示 */
	final void notifyListener() {
		// State 0 with an empty message ends the status that the praise click set with state 1.
		if (this.listener != null) {
			this.listener.onStatusChanged(0, "");
		}
	}

	/**
	 * 这是 {@link ItemInfo} 数据的 {@link BaseAdapter} 转换器。
	 * 
	 * @param context
	 *            上下文环境变量，将加载的View控件需要。
	 * @param records
	 *            {@link ItemInfo} 数据的集合
	 * @param picDescList
	 *            所有的图片描述 （每个ID与recordList相关）
	 * @param picUrlList
	 *            所有的图片链接（每个ID处有多张图片）
	 * @param lv
	 *            列表对象，用来刷新并显示当前的列表
	 */
	public RecordAdapter(Context context, Vector<ItemInfo> records,
			Vector<String> picDescList, Vector<NetImage> picUrlList,
			XListView lv, int listtype) {
		// Arguments are stored by reference. lv must be non-null, because its scroll listener is
		// replaced with this adapter's listener, which drives image loading.
		this.context = context;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));

		// 自适应分辨率问题
		float ratio = context.getResources().getDisplayMetrics().density;
		this.imageWidth = StringUtils.dpToPx(ratio, this.imageWidth);
		this.imageHeight = StringUtils.dpToPx(ratio, this.imageHeight);

		this.records = records;
		this.picDescList = picDescList;
		this.picUrlList = picUrlList;
		this.viewMode = listtype;
		this.photoLoader = new SyncImageLoader();
		this.faceLoader = new SyncImageLoader();
		this.listView = lv;
		this.listView.setOnScrollListener(this.scrollListener);
	}

	/**
	 * 状态监听器，这个类是用来向用户通知状态转变的。
	 */
	public interface StatusListener {
		/**
		 * In the shown code, state 1 starts a status with a message to display, and state 0 ends
		 * it with an empty message.
		 */
		public void onStatusChanged(int state, String message);
	}

	/**
	 * The listener may be null. Every call site checks before notifying it.
	 */
	public final void setListener(StatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Cached in the list row's plain tag by bindListItem.
	 */
	private static class ListItemHolder {
		LinearLayout faceContainer;
		UserFaceView face;
		TextView name;
		LinearLayout recordMain;
		TextView title;
		RecordPhotosLinearLayout photos;
		TextView time;
		ImageView discussIcon;
		TextView discussCount;
		LinearLayout encourageContainer;
		ImageView encourageIcon;
		TextView encourageCount;
		LinearLayout retransmissionContainer;
		ImageView retransmissionIcon;
		TextView retransmissionCount;
	}

	/**
	 * Cached in the plain tag of record_detail_big_item rows by createDetailView.
	 */
	private static class BigItemHolder {
		LinearLayout recordMain;
		TextView title;
		LinearLayout positionContainer;
		LinearLayout position;
		TextView positionText;
		ImageView recordIcon;
		LinearLayout imageContainer;
		TextView time;
		ImageView discussIcon;
		TextView discussCount;
		LinearLayout encourageContainer;
		ImageView encourageIcon;
		TextView encourageCount;
	}

	/**
	 * Cached under key_second by bindDetailItem.
	 */
	private static class DetailItemHolder {
		LinearLayout recordMain;
		TextView title;
		LinearLayout positionContainer;
		LinearLayout position;
		TextView positionText;
		LinearLayout imageContainer;
		ImageView recordIcon;
		RecordPhotosLinearLayout photos;
		TextView time;
		ImageView discussIcon;
		TextView discussCount;
		LinearLayout encourageContainer;
		ImageView encourageIcon;
		TextView encourageCount;
		LinearLayout retransmissionContainer;
		ImageView retransmissionIcon;
		TextView retransmissionCount;
		LinearLayout center;
		LinearLayout oldContentContainer;
		TextView oldContent;
	}

	/**
	 * 这是个处理赞的Json数据的方法。<br>
	 * {"mark":"1"}
	 * 
	 * @param jsonStr
	 *            json字符串
	 * */
	public static boolean parseMarked(String jsonStr) throws JSONException {
		// A missing or null "error" makes the result depend only on "mark": it is true when mark
		// is greater than 0. For example, {"mark":"1"} gives true, and {"mark":0} or a response
		// with no mark gives false. Any present error gives false. A non-numeric error or mark
		// throws JSONException, which the praise callback reports as praiseFailed.
		boolean marked = false;
		JSONObject jsonObject = new JSONObject(jsonStr);
		if (jsonObject.isNull("error")) {
			if (!jsonObject.isNull("mark")) {
				if (jsonObject.getInt("mark") > 0)
					marked = true;
			}
		} else {
			if (jsonObject.getInt("error") >= 0) {
				marked = false;
			}
		}

		return marked;
	}

	/** 恢复图片加载 */
	public final void refreshLoaders() {
		// Only photoLoader is resumed, because only photoLoader is ever paused.
		this.photoLoader.resume();
	}

	/** 按当前可见范围更新需要加载图片的列表，其余的不加载 */
	public final void preloadVisibleImages() {

		/** 找到当前的有效列表的范围 */
		int loadingStart = this.photoLoader.startLimit;
		// The loader's limits are read before setLoadRange below, so they still describe the range
		// from the previous call.
		int loadingEnd = this.photoLoader.stopLimit;
		int visibleStart = this.listView.getFirstVisiblePosition();
		int visibleEnd = this.listView.getLastVisiblePosition();

		/** 修正当前列表的范围 */
		visibleEnd = visibleEnd + 3 >= getCount() ? getCount() - 1
				: visibleEnd + 3;// 偏移从加载范围的右侧加载
		visibleStart = visibleStart - 3 <= 0 ? 0 : visibleStart - 3;// 偏移从加载范围的左侧加载

		/** 加载范围移出了可见范围时需要刷新列表 */
		boolean refresh = (this.lastLoadStart >= 0)
				&& (0 < loadingStart)
				&& ((((this.lastLoadStart > loadingStart + 1) && (loadingStart < visibleStart)) || ((this.lastLoadStart <= loadingStart) && (loadingStart - 1 > visibleStart))));

		// A negative start limit is not stored, so lastLoadStart keeps the last real range.
		if (loadingStart >= 0) {
			this.lastLoadStart = loadingStart;
			this.lastLoadEnd = loadingEnd;
		}
		// Both loaders get the same range, and waiting loads are woken after each update so they
		// recheck it.
		this.photoLoader.setLoadRange(visibleStart, visibleEnd);
		SyncImageLoader.wakeWaiters();
		this.faceLoader.setLoadRange(visibleStart, visibleEnd);
		SyncImageLoader.wakeWaiters();

		if (refresh) {
			// Rebinding calls getView again, which queues loads for rows whose pictures are still
			// missing from the cache.
			notifyDataSetChanged();
		}
	}

	/**
	 * The new icon is used the next time either placeholder row is built.
	 */
	public final void setLoadingIcon(int iconRes) {
		this.loadingIcon = iconRes;
	}

	@Override
	public final void onLinkClicked(int position, View parent) {
		ItemInfo record;
		if (parent.getTag() != null
				&& StringUtils.isInteger(parent.getTag().toString())) {
			int pos = Integer.parseInt(parent.getTag().toString());
			if (this.records.size() > pos) {
				record = this.records.get(pos);
			} else {
				DebugUtil.logErrorWithTag("dev-RecordAdapter:",
						"获取recordList错误，要求下标为:" + pos + " 容器大小为:"
								+ this.records.size());
				record = null;
			}
			if (record != null) {
				Intent intent = new Intent(
						"com.zenvitia.deal.DiscussActivity");
				Bundle bundle = new Bundle();
				bundle.putString("id", (record.getName()));
				// Unlike onClick's discuss branch, no recordBean is added. The showList rules are
				// the same: 1 inside RecordActivity with showList "1", and 2 for an enabled record
				// in list mode.
				bundle.putString("type", "4"); // 类型||点击随手记之后需要进入评论
				if (this.context.getClass() == RecordActivity.class) {
					String showList = ((RecordActivity) this.context).showList;
					if ((showList != null) && (showList.equals("1"))) {
						bundle.putInt("showList", 1);
					}
				}
				if ((this.viewMode == 1)
						&& (record.isEnabled())) {
					bundle.putInt("showList", 2);
				}
				intent.putExtras(bundle);

				((Activity) this.context).startActivityForResult(intent, 17);
			}
		}
	}

	/**
	 * Returns the first index whose path equals the tag's path exactly, or -1 when none does. Both
	 * list entries and the tag must have non-null paths.
	 */
	private static int findRealPosition(NetImage findTag, Vector<NetImage> list) {
		DebugUtil.print("getRealPosition-1 " + findTag.getPath());
		int pos = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPath().equals(findTag.getPath())) {
				pos = i;
				DebugUtil.print("getRealPosition" + list.get(i).getPath());
				return pos;
			}
		}
		return -1;
	}

}
