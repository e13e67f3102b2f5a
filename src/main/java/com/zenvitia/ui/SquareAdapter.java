/*
 * Builds the rows of the square home list from a Vector of SquareBean and drives lazy image
 * loading for them. getView picks a big or small row layout from FootprintState.settingBean and
 * fills it from the bean. For covers and avatars it either uses a cached drawable, or tags the
 * ImageView with an id under R.id.key_second and passes it to one of two SyncImageLoader
 * instances, whose callbacks check that tag later. The scroll listener pauses both loaders while
 * the list moves and calls refreshVisibleImages when it stops. Row clicks and avatar clicks start
 * other screens chosen from the bean's fields.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.FootprintState;

import java.util.Vector;

/*
 * 广场首页 adapter
 */
public final class SquareAdapter extends BaseAdapter implements View.OnClickListener {

	private final String logPrefix = "yzl-" + SquareAdapter.class.getSimpleName() + ":";
	private final String logTag = "srz-" + SquareAdapter.class.getSimpleName();
	
	public boolean pendingRefresh = false;	// 如果滚动时需要下载图片, 则置为true, 表示有待装载的图

	// 配置是大布局还是小布局;默认情况下为大布局
	public boolean bigLayout = true;
	// 标识是否是封面开启状态
	public boolean coverEnabled = true;

	// 大图加载器
	public SyncImageLoader bigImageLoader = new SyncImageLoader();
	// 小图加载器
	public SyncImageLoader smallImageLoader = new SyncImageLoader();

	/**
	 * Placeholder row size: given in dp here and converted to pixels in the constructor.
	 * updateItemSize later replaces it with 320x60 dp.
	 */
	private int m_iconWidth = 150;
	private int m_iconHeight = 160;
	
	// 上次装载起始位置
	int loadedFirst = -1;
	// 上次装载结束位置
	int loadedLast = -1;

	// 滑动状态 true:惯性滑动状态
	boolean flinging = false;
	
	// 滚动监听
	AbsListView.OnScrollListener scrollListener = new SquareAdapterScrollListener(this);

	/**
	 * Image shown in the empty-list placeholder row; setLoadingResId swaps it and redraws.
	 */
	private int loadingResId = R.drawable.loading_ico;

	// 大的图片回调
	SyncImageLoader.ImageLoadListener bigImageCallback = new BigImageCallback(this);

	// html img标签回调
	Html.ImageGetter imageGetter = new SquareImageGetter(this);
	

	// 小的图片回调
	SyncImageLoader.ImageLoadListener smallImageCallback = new SmallImageCallback(this);
	
	/**
	 * Read by the callbacks and the image getter through owner.context. onClick casts it to
	 * Activity or ThreesAndFours, so clicks need a context of that kind.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * The adapter only reads this vector with size and get; it never adds or removes entries.
	 */
	private Vector<SquareBean> items;
	private XListView listView;
	
	/**
	 * Registering scrollListener here makes loader pausing and refreshing follow the list's scroll
	 * state from construction on.
	 */
	public SquareAdapter(Context context, Vector<SquareBean> items, XListView listView) {
		this.context = context;
		inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 转化item的宽高
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		// Example: at density 2.0 the 150x160 dp size becomes about 300x320 px, with rounding as
		// done by dpToPx.
		this.m_iconWidth = StringUtils.dpToPx(density, this.m_iconWidth);
		this.m_iconHeight = StringUtils.dpToPx(density, this.m_iconHeight);
		
		this.items = items;
		this.listView = listView;
		this.listView.setOnScrollListener(scrollListener);
	}

	/**
	 * An empty list reports one row, position 0, so getView can draw the placeholder; otherwise
	 * the count is the vector size.
	 */
	public final int getCount() {
		if(items != null && items.size() == 0){
			return 1;
		}
		return items.size();
	}

	/**
	 * For an empty list, position 0 is the placeholder row and has no bean, so null is returned.
	 */
	public final Object getItem(int position) {
		if(items.size() == 0){
			return null;
		}else{
			return items.get(position);
		}
	}

	/**
	 * The position doubles as the row id, so ids are not stable across data changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Three cases. An empty list shows a placeholder at position 0. When FootprintState.settingBean is
	 * null, convertView comes back as passed in, or an empty row if none was passed. Otherwise the
	 * square style picks the big layout
	 * ("0") or the small layout.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		// getCount returned 1 for this case, so position 0 is the only row requested; the
		// placeholder replaces any convertView.
		if(items != null && items.size() == 0){
			if(position == 0){
				LinearLayout llcontent = new LinearLayout(context);
				llcontent.setGravity(Gravity.CENTER_HORIZONTAL);//居中对齐
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(m_iconWidth, m_iconHeight, 0);
				// setMargins takes pixels, so the 100 top margin is not scaled by density.
				layoutParams.setMargins(0, 100, 0, 0);
				ImageView im = new ImageView(context);
				im.setLayoutParams(layoutParams);
				im.setImageResource(loadingResId);
				llcontent.addView(im);
				convertView = llcontent;
			}
			// 放在这是为了让在广场读不到数据的情况下更新完图片
			if (pendingRefresh) {
				bigImageLoader.refreshNow();
				smallImageLoader.refreshNow();
				// The flag is cleared right after the refresh, so the forced reload runs once each
				// time the flag is set, not on every getView.
				pendingRefresh = false;
				refreshVisibleImages();
			}
		}else{
			ViewGroup content = null;
			
			// This bean also supplies the load id on the next line, the absolute value of its
			// hashCode, which the callbacks compare with the view's key_second tag.
			final SquareBean bean = items.get(position);
			// 取其hashCode作为id
			final int id = Math.abs(bean.hashCode());

			// 这里注意的是要先判断settingBean是否为空，若不判断：则会报空指针
			if(FootprintState.settingBean != null){
				// 判断是否为大布局
				if(FootprintState.settingBean.getPictureSetting().equals("0")){
					// The big layout turns the cache manager's LRU mode on and the small layout
					// turns it off. bigLayout also tells BigImageCallback which loading background
					// to use.
					FootprintState.cacheManager.useLru = true;
					bigLayout = true;
					// A recycled view is reused only if its tag is a SquareItemHolder. A
					// small-layout row or an untagged view is replaced by a fresh inflate, so
					// switching layouts never binds the wrong holder.
					if(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != SquareItemHolder.class){
						convertView = inflater.inflate(R.layout.main_square_item,null);
					}

					SquareItemHolder holder;
					content = (ViewGroup) convertView;
					if (content != null && content.getTag() != null && content.getTag().getClass() == SquareItemHolder.class) {
							holder = (SquareItemHolder) content.getTag();
					} else {
						holder = new SquareItemHolder();
						holder.main = (LinearLayout) content.findViewById(R.id.llMain);
						holder.squareOne = (FrameLayout) content.findViewById(R.id.flSquareOne);
						try {
							holder.cover = (ImageView) holder.squareOne.findViewById(R.id.ivCover);
						} catch (Exception e) {
							// 重新绑定
							holder.squareOne = (FrameLayout) content.findViewById(R.id.flSquareOne);
						}
						holder.title = (TextView) holder.squareOne.findViewById(R.id.tvSquareTitle);
						// 日期
						holder.date = (TextView)holder.main.findViewById(R.id.tvSquareDate);
						// 足迹图标
						holder.footPrint = (ImageView) holder.main.findViewById(R.id.ivFootPaint);
						// 旅程图标
						holder.journey = (ImageView) holder.main.findViewById(R.id.ivJourney);
						// 获取用户头像框
						holder.userFace = (UserFaceView) holder.main.findViewById(R.id.ufvFace);
						// 设置头像框样式
						holder.userFace.setFaceStyle(context, 4, false);
						// The adapter handles both avatar and row clicks; onClick tells them apart
						// by view id.
						holder.userFace.setOnClickListener(this);
						holder.userName = (TextView) holder.main.findViewById(R.id.tvUserName);
						content.setTag(holder);
					}
					// 默认背景
					holder.squareOne.setBackgroundResource(R.drawable.square_suishouji_big_bg);

					// The bean goes in the default tag and the position under key_first; onClick
					// reads both back from squareOne.
					holder.squareOne.setTag(bean);
					holder.squareOne.setTag(R.id.key_first, position);
					holder.squareOne.setOnClickListener(this);
					
					// 旅程封面
					NetImage coverImage = bean.getPhoto();
					// 先设置下载过程中的图片 
					holder.cover.setImageResource(R.drawable.journey_item_loading_big);
					// An empty path counts as no cover and shows journey_no_pic_big.
					if(coverImage !=null && coverImage.getPath().length() != 0){
						// 查找缓存图片
						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(coverImage.getPath(), 1, false);
						if(drawable != null){
							holder.cover.setImageDrawable(drawable);
						}else{
							holder.cover.setImageResource(R.drawable.journey_item_loading_big);
							// The tag must be set before loadImage so the callback can compare it.
							// Example: a row rebound from id 111 to id 222 gets tag 222, so the
							// late result for 111 fails the compare in BigImageCallback and is
							// ignored.
							holder.cover.setTag(R.id.key_second, id);
							bigImageLoader.loadImage(holder.cover, id, coverImage, bigImageCallback, 1);
						}
					}else{
						holder.cover.setImageResource(R.drawable.journey_no_pic_big);
					}
					
					// 发生日期
					holder.date.setText(StringUtils.formatShortDate(bean.getSubtitle()));
					
					// 判断旅程类型，显示对应的线路标识
					String lineType = bean.getLineType();
					// 默认隐藏所有的线路
					if(lineType.equals("2")){
						// Type "2" hides both markers, "0" hides the journey marker, and "1" shows
						// it; any other value only hides footPrint.
						holder.footPrint.setVisibility(View.GONE);
						holder.journey.setVisibility(View.GONE);
					}else{
						holder.footPrint.setVisibility(View.GONE);
						if(lineType.equals("0")){
							// 随手记旅程标识
							holder.squareOne.setBackgroundResource(R.drawable.square_suishouji_big_bg);
							holder.journey.setVisibility(View.GONE);
						}else if(lineType.equals("1")){	
							// 安排线路旅程标识
							holder.squareOne.setBackgroundResource(R.drawable.square_item_bg);
							holder.journey.setVisibility(View.VISIBLE);
						}
					}
					// The title is parsed as HTML, and its img sources are resolved by
					// SquareImageGetter.
					holder.title.setText(Html.fromHtml(bean.getTitle(),imageGetter,null));
					
					// The avatar's tag carries the bean so the ufvFace branch of onClick can read
					// the user id.
					holder.userFace.setTag(bean);
					// 更新头像框里面的图标
					holder.userFace.updateMarkIcon(bean.getUserId(), bean.getMarkStyle(), bean.getMarkLevel(), bean.getMarkState());
	
					holder.userName.setText(bean.getUserName());

					// 用户头像
					NetImage headImage = bean.getAuthor();
					// 默认设置加载中图片
					holder.userFace.faceView.setImageResource(R.drawable.quare_default_head);
					if(headImage != null && headImage.getPath().length() != 0 ){
						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(headImage.getPath(), 2, false);
						if(drawable !=null){
							holder.userFace.faceView.setImageDrawable(drawable);
						}else{
							// 第二种key值设置下载过程中的图片
							holder.userFace.faceView.setTag(R.id.key_second, id);
							holder.userFace.faceView.setImageResource(R.drawable.quare_default_head);  
							// The avatar load uses the small loader and its own key_second tag on
							// faceView, independent of the cover's tag.
							smallImageLoader.loadImage(holder.userFace.faceView, id, headImage, smallImageCallback, 2);
						}
					} else {
						holder.userFace.faceView.setImageResource(R.drawable.quare_default_head);
					}
						
				}else{
					// The small layout mirrors the big one but turns LRU off and reuses only
					// SmallItemHolder rows.
					FootprintState.cacheManager.useLru = false;
					bigLayout = false;
					if(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != SmallItemHolder.class){
						convertView = inflater.inflate(R.layout.main_square_small_item,null);
					}

					SmallItemHolder holder;
					content = (ViewGroup) convertView;
					if (content !=null && content.getTag() != null && content.getTag().getClass() == SmallItemHolder.class) {
							holder = (SmallItemHolder) content.getTag();
					} else {
						holder = new SmallItemHolder();
						holder.main = (LinearLayout) content.findViewById(R.id.llMain);
						try {
							holder.squareOne =(LinearLayout)holder.main.findViewById(R.id.llSquareOne);
						} catch (Exception e) {
							// 重新绑定
							holder.main = (LinearLayout) content.findViewById(R.id.llMain);
						}
						holder.target = (LinearLayout)holder.main.findViewById(R.id.llTarget);
						// 封面
						holder.cover = (ImageView)holder.main.findViewById(R.id.ivCover);
						holder.title = (TextView)holder.main.findViewById(R.id.tvSquareTitle);
						// 日期
						holder.date = (TextView)holder.main.findViewById(R.id.tvSquareDate);
						// 旅程标识
						holder.footPrint = (ImageView)holder.main.findViewById(R.id.ivFootPrint);
						holder.journey = (ImageView)holder.main.findViewById(R.id.ivJourney);
						// 获取用户头像框
						holder.userFace = (UserFaceView)holder.main.findViewById(R.id.ufvFace);
						// 设置头像框样式
						holder.userFace.setFaceStyle(context, 4, false);
						holder.userFace.setOnClickListener(this);
						holder.userName = (TextView)holder.main.findViewById(R.id.tvUserName);
						content.setTag(holder);
					}

					holder.squareOne.setTag(bean);
					holder.squareOne.setTag(R.id.key_first, position);
					holder.squareOne.setOnClickListener(this);
					
					// 旅程图片
					holder.cover.setImageResource(R.drawable.journey_item_loading);
					// The small layout takes its cover from getVenue, while the big layout uses
					// getPhoto.
					NetImage coverImage = bean.getVenue();
					if(coverImage !=null && coverImage.getPath().length() != 0){
						// 查找缓存图片
						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(coverImage.getPath(), 1, false);
						if(drawable != null){
							holder.cover.setImageDrawable(drawable);
						}else{
							// 第二种key值设置下载过程中的图片
							holder.cover.setTag(R.id.key_second, id);
							bigImageLoader.loadImage(holder.cover, id, coverImage, bigImageCallback, 1);
						}
					}else{
						holder.cover.setImageResource(R.drawable.journey_no_pic_small);
					}
							
					// 旅程标题
					holder.title.setText(bean.getTitle());
					// 旅程日期
					String posFixedDate = StringUtils.formatDateMinute(bean.getSubtitle());
					// Small rows show the date with minutes via formatDateMinute; big rows use
					// formatShortDate.
					holder.date.setText(posFixedDate);
					// UserFaceView
					holder.userFace.updateMarkIcon(bean.getUserId(), bean.getMarkStyle(), bean.getMarkLevel(), bean.getMarkState());
					holder.userFace.setTag(bean);
					// 判断旅程类型，显示对应的线路标识
					String lineType = bean.getLineType();
					// 默认隐藏所有的线路
					if(lineType.equals("2")){
						// Here type "2" also sets the suishouji background; the big layout keeps
						// the background it set earlier.
						holder.squareOne.setBackgroundResource(R.drawable.square_suishouji_small_bg);
						holder.journey.setVisibility(View.GONE);
						holder.footPrint.setVisibility(View.GONE);
					}else{
						holder.footPrint.setVisibility(View.GONE);
						if(lineType.equals("0")){
							// 随手记旅程标识
							holder.squareOne.setBackgroundResource(R.drawable.square_suishouji_small_bg);
							holder.journey.setVisibility(View.GONE);
						}else if(lineType.equals("1")){	
							// 安排线路旅程标识
							holder.squareOne.setBackgroundResource(R.drawable.square_small_item_bg);
							holder.journey.setVisibility(View.VISIBLE);
						}
					}
					// This replaces the plain title set above with the HTML-parsed one, resolving
					// img sources through SquareImageGetter.
					holder.title.setText(Html.fromHtml(bean.getTitle(),imageGetter,null));

					holder.userName.setText(bean.getUserName());
					// 用户头像
					NetImage headImage = bean.getAuthor();
					// 在这里设置一个默认值
					holder.userFace.faceView.setImageResource(R.drawable.quare_default_head);
					if(headImage != null && headImage.getPath().length() != 0 ){
						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(headImage.getPath(), 2, false);
						if(drawable !=null){
							holder.userFace.faceView.setImageDrawable(drawable);
						}else{
							// 在这里设置一个默认值
							holder.userFace.faceView.setImageResource(R.drawable.quare_default_head);
							// 第二种key值设置下载过程中的图片
							holder.userFace.faceView.setTag(R.id.key_second, id);
							smallImageLoader.loadImage(holder.userFace.faceView, id, headImage, smallImageCallback, 2);
						}
					} else {
						// A missing head URL shows the default head image in this layout.
						holder.userFace.faceView.setImageResource(R.drawable.quare_default_head);
					}					
				}
				// The same one-shot forced reload as the empty-list branch, run after either
				// layout is bound.
				if (pendingRefresh) {
					bigImageLoader.refreshNow();
					smallImageLoader.refreshNow();
					pendingRefresh = false;
					refreshVisibleImages();
				}
			}else if(convertView == null){
				// With no settings loaded yet, an empty LinearLayout stands in so getView never
				// returns null.
				convertView = new LinearLayout(context);
			}
		}
		return convertView;
	}
	
	/**
	 * Dispatches by view id. The avatar opens a user page, or for the current user shows view 1 of
	 * ThreesAndFours. A row opens a line detail, discussion or record screen, chosen from the
	 * bean's type and content type.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ufvFace:
			SquareBean squareBean = (SquareBean) v.getTag();
			//跳转到个人主页
			if(!squareBean.getUserId().equals(AppConfig.userInfo.getUserIdOrDefault())){
				Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
				Bundle bundle=new Bundle();
				bundle.putString("u", squareBean.getUserId());
				intent.putExtras(bundle);
				((Activity) context).startActivity(intent);
			}else{
				((ThreesAndFours)context).showView(1);
			}
			break;
		case R.id.flSquareOne:
		// Both row ids go here: flSquareOne from the big layout and llSquareOne from the small
		// one.
		case R.id.llSquareOne:
			SquareBean vectorSquareBean = (SquareBean) v.getTag();
			if (vectorSquareBean != null) {
				DebugUtil.printWithTag(logTag, "点击的类型：" + vectorSquareBean.getType());
				if (vectorSquareBean.getType().equals("1")) {
					String messageIdStr = vectorSquareBean.getLineId();
					// A null or empty line id falls back to the square id.
					if (messageIdStr == null || messageIdStr.equals("")) {
						messageIdStr = vectorSquareBean.getSquareId();
					}
					Intent intent = new Intent("com.zenvitia.deal.FootprintLineDetailActivity");
					Bundle bundle = new Bundle();
					bundle.putString("lineIdStr", messageIdStr);
					// Request codes 64, 17 and 315 let the host Activity's onActivityResult tell
					// which screen returned.
					bundle.putInt("type", 3);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 64);
				} else {
					// Content types other than "1" and "2" do nothing on click.
					if (vectorSquareBean.getContentType() != null
							&& vectorSquareBean.getContentType().equals("1")) {
						Intent intent = new Intent(
								"com.zenvitia.deal.DiscussActivity");
						Bundle bundle = new Bundle();
						bundle.putString("id", vectorSquareBean.getSquareId());
						bundle.putString("type", "4");
						// A list flag of "1" adds showList 2; otherwise the key is left out of the
						// bundle.
						if(vectorSquareBean.getListFlag().equals("1")){
							bundle.putInt("showList", 2);
						}
						int position=-1;
						// key_first holds an Integer set in getView, so the equals("") test never
						// matches it. Only a missing tag gives -1.
						if (v.getTag(R.id.key_first) == null || v.getTag(R.id.key_first).equals("")) {
							position = -1;
						}else{
							position = (Integer) v.getTag(R.id.key_first);
							DebugUtil.printWithTag(logTag, "传入DiscussActivity的position值为："+position);
						}
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						((Activity) context).startActivityForResult(intent, 17);
					} else if (vectorSquareBean.getContentType() != null
							&& vectorSquareBean.getContentType().equals("2")) {
						// 游记
						int position=-1;
						// The same position lookup as the discussion branch, without the log line.
						if (v.getTag(R.id.key_first) == null || v.getTag(R.id.key_first).equals("")) {
							position = -1;
						}else{
							position = (Integer) v.getTag(R.id.key_first);
						}
						Intent intent = new Intent("com.zenvitia.deal.RecordActivity");									
						intent.putExtra("type", 2);
						intent.putExtra("u", vectorSquareBean.getUserId());
						intent.putExtra("position", position);						
						intent.putExtra("journey_id", vectorSquareBean.getSquareId());
						intent.putExtra("journey_name", vectorSquareBean.getTitle());
						((Activity) context).startActivityForResult(intent, 315);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 装载可见项图片
	 */
	public final void refreshVisibleImages() {
		// The load window is the visible range widened by 9 rows before and 4 after, clamped to 0
		// and getCount()-1. Example: visible 12..17 of 40 rows gives 3..21; visible 2..5 of 7 rows
		// gives 0..6.
		int firstPos, lastPos;
		boolean refreshFlag = false;
		
		// 是否大图正在下载中及下载的位置
		int loaderStart = bigImageLoader.startLimit;
		int loaderStop = bigImageLoader.stopLimit;
		
		firstPos = listView.getFirstVisiblePosition();
		lastPos = listView.getLastVisiblePosition();
		// 多加4项预加载
		lastPos = (lastPos + 4 < getCount()) ? lastPos + 4 :getCount() - 1;
		// 向前多加9项预加载
		firstPos = (firstPos - 9 > 0) ? firstPos - 9 : 0;
		
		// 判断是否需要开始加载(刷新)
		if ( (loadedFirst >= 0 && loaderStart > 0) && 
			 ((loadedFirst > loaderStart + 1 && loaderStart < firstPos) ||
			 (loadedFirst <= loaderStart && loaderStart -1 > firstPos) ) ) {
			// A rebuild needs an earlier recorded start and a positive startLimit on the big
			// loader. Then either the recorded start is more than one above startLimit while
			// startLimit is below the new first position, or it is at or below startLimit while
			// startLimit-1 is above it. Example: loadedFirst 10, startLimit 5, firstPos 8 meets
			// the first case.
			refreshFlag = true;
		}
		
		// Only the big loader's limits are recorded for the next comparison; loadedLast is stored
		// but the refresh test does not read it.
		if (loaderStart >= 0) {
			loadedFirst = loaderStart;
			loadedLast = loaderStop;
		}

		// Both loaders get the same window and are each woken after their range is set.
		bigImageLoader.setLoadRange(firstPos, lastPos);
		bigImageLoader.wakeWaiters();
		smallImageLoader.setLoadRange(firstPos, lastPos);
		smallImageLoader.wakeWaiters();
		
		// notifyDataSetChanged comes last, so the rebuilt rows start their loads against the new
		// range.
		if (refreshFlag) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The change is redrawn at once, since only the placeholder row uses this resource.
	 */
	public final void setLoadingResId(int resId) {
		loadingResId = resId;
		notifyDataSetChanged();
	}

	/**
	 * Switches the placeholder size to 320x60 dp in pixels. Nothing is redrawn here, so the new
	 * size appears on the next getView.
	 */
	public final void updateItemSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		m_iconWidth = StringUtils.dpToPx(density, 320.0F);
		m_iconHeight = StringUtils.dpToPx(density, 60.0F);
	}
	
	
	/**
	 * Only the two loaders' pending work is cleared; FootprintState.cacheManager is not touched.
	 */
	public final void clearImageCache() {
		bigImageLoader.clearPending();
		smallImageLoader.clearPending();
	}

	/**
	 * View lookups for a big-layout row, cached in the row's tag; getView also uses the tag's
	 * class to reject small-layout rows.
	 */
	private static class SquareItemHolder {
		LinearLayout main;
		FrameLayout squareOne;
		ImageView cover;
		TextView title;
		TextView date;
		ImageView footPrint;
		ImageView journey;
		TextView userName;
		UserFaceView userFace;
	}
	
	/**
	 * View lookups for a small-layout row; getView uses the tag's class to reject big-layout rows.
	 */
	public static class SmallItemHolder {
		LinearLayout main;
		LinearLayout squareOne;
		LinearLayout target;
		ImageView cover;
		TextView title;
		TextView date;// 日期
		TextView userName;
		ImageView footPrint;// 足迹图标
		ImageView journey;// 旅程图标
		UserFaceView userFace;// 获取用户头像框
	}
	
}
