/*
 * Binds a Vector of RouteBean to an XListView, reusing inflated rows through a ViewHolder kept in
 * each row's tag, and shows a single loading-icon row while the list is empty. Cover images come
 * from a shared drawable cache or from a SyncImageLoader, whose load window loadVisibleImages sets
 * around the visible rows. RouteScrollListener pauses that loader while the list is touched or
 * flung and calls loadVisibleImages once scrolling stops. Row and star clicks reach onClick with
 * the row position stored in the view's tag. A star click opens an OkCancelDialog with result code
 * 13, which RouteDialogClickListener handles.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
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
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.RouteBean;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;

import java.util.Vector;

public final class RouteAdapter extends BaseAdapter implements View.OnClickListener {
	 
		private final String logTag = "xy-RouteAdapter:";
		private LayoutInflater inflater;
		private Vector<RouteBean> routes;
		private Context context;
		private XListView listView;
		
	    /**
		 * 记录当前要显示的加载图标
		 */
		private int loadingIcon = R.drawable.loading_ico;
		/**
		 * 加载图标的尺寸
		 */
		private int itemWidth = 150, itemHeight = 160;
		/**
		 * 置为true时,下次getView会重新加载可见范围内的图片
		 */
		public boolean pendingRefresh = false;
		/**
		 * Kept as a field so RouteDialogClickListener can read the stored position from the open
		 * dialog and dismiss it.
		 */
		OkCancelDialog dialog;
		/**
		 * 图片加载类
		 */
		SyncImageLoader imageLoader;
		/**
		 * One listener serves every load, and it matches each result against the cover view's
		 * current tag.
		 */
		SyncImageLoader.ImageLoadListener imageLoadListener = new RouteImageLoadListener(this);
		/**
		 * 上一次加载的图片范围
		 */
		int lastRangeStart = -1, lastRangeEnd = -1;
		/**
		 * 列表是否处于快速滑动状态
		 */
		boolean scrolling = false;
		/**
		 * Installed on the list view in the constructor, so image loading follows the scroll state
		 * from the first scroll.
		 */
		AbsListView.OnScrollListener scrollListener = new RouteScrollListener(this);
		/**
		 * 所属的线路布局
		 */
	    RouteLinearLayout routeLayout;
		/**
		 * 列表类型,为5时显示收藏星标
		 */
		private int listType;
		/**
		 * 构造器
		 * @param context 上下文
		 */
		public RouteAdapter(Context context,Vector<RouteBean> routes,
				XListView listView,int listType,RouteLinearLayout routeLayout) {
		    this.listType = listType;
		    this.routeLayout = routeLayout;
			// The placeholder size is given in dp and converted to pixels with the screen density,
			// so the icon keeps its size on any screen.
			float scale = context.getResources().getDisplayMetrics().density;  
		    itemWidth = StringUtils.dpToPx(scale, itemWidth);
		    itemHeight = StringUtils.dpToPx(scale, itemHeight);
		    if( ThreesAndFours.debugLog)
		    System.out.println(logTag+ "x:"+itemWidth+ "--y:"+itemHeight);
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.routes =  routes;
			this.imageLoader = new SyncImageLoader(); 
			this.listView = listView;
			this.listView.setOnScrollListener(scrollListener);
		}
		/**
		 * 设置加载图标
		 * @param resource
		 */
		public final void setLoadingIcon(int resource){
			this.loadingIcon = resource;
		}
		// 获得当前item数量
		public final int getCount() {
			// An empty list reports one row so that getView can draw the placeholder icon at
			// position 0.
			if (this.routes != null && this.routes.size() == 0) {
				return 1;
			} else {
				return this.routes.size();
			}
		}

		// 根据当前的position获得相对应的列表项数据
		public final Object getItem(int position) {
			// With no routes, position 0 is the placeholder row and has no bean behind it.
			if (this.routes.size() == 0) {
				return null;
			} else {
				return this.routes.get(position);
			}
		}
		// 获得当前的position
		public final long getItemId(int position) {
			return position;
		}
		public final View getView(int position, View convertView, ViewGroup parent) {
			if(routes==null||routes.size()==0){
				if (position == 0) {
					// The placeholder gets no tag, so once data arrives the check below inflates a
					// real row instead of reusing this layout.
					convertView = new LinearLayout(context);
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
									itemWidth, itemHeight, 0.0f);
					LP.setMargins(0, 100, 0, 0);
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(LP);
					imageView.setImageResource(this.loadingIcon);
					((LinearLayout) convertView).addView(imageView);
				}
			}else{
				ViewHolder viewHolder = null;
				// Only an inflated row carries a ViewHolder tag, so a null view or the untagged
				// placeholder is replaced by a fresh route_list_item.
				if ((convertView != null && convertView.getTag() == null)||(convertView == null )) {
					// convertView为null
					convertView = inflater.inflate(R.layout.route_list_item, null);
					// 初始化viewHolder
					viewHolder = new ViewHolder();
					viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.llRouteItemMain);
					viewHolder.itemLayout.setOnClickListener(this);
					viewHolder.coverFrame =  (FrameLayout) viewHolder.itemLayout.findViewById(R.id.flCoverView);
					viewHolder.coverFrame.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_item_bg));
					viewHolder.coverImage = (ImageView)viewHolder.coverFrame.findViewById(R.id.ivCover);
					viewHolder.hotImage = (ImageView)viewHolder.coverFrame.findViewById(R.id.ivIsHot);
					// The star is looked up, shown and made clickable only in list type 5;
					// elsewhere starImage stays null, so every later use repeats this check.
					if(listType == 5){
						viewHolder.starImage = (ImageView)viewHolder.coverFrame.findViewById(R.id.ivStar);
						viewHolder.starImage.setVisibility(View.VISIBLE);
						viewHolder.starImage.setOnClickListener(this);
					}
					viewHolder.dataLayout = (LinearLayout)viewHolder.itemLayout.findViewById(R.id.llRouteData);
					viewHolder.titleLayout = (LinearLayout)viewHolder.dataLayout.findViewById(R.id.llRouteTitle);
					viewHolder.nameText = (TextView)viewHolder.titleLayout.findViewById(R.id.tvName);
					viewHolder.priceText = (TextView)viewHolder.titleLayout.findViewById(R.id.tvPrice);
					viewHolder.scenicText = (TextView)viewHolder.dataLayout.findViewById(R.id.tvScenic);
					viewHolder.agenciesText = (TextView)viewHolder.dataLayout.findViewById(R.id.tvAgencies);
					viewHolder.themeText = (TextView)viewHolder.dataLayout.findViewById(R.id.tvTheme);
					viewHolder.dayTypeText = (TextView)viewHolder.dataLayout.findViewById(R.id.tvDayType);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				RouteBean currentRoute = this.routes.get(position);
				if(viewHolder.itemLayout != null){
					//绑定行内容对象
				   	viewHolder.itemLayout.setTag(position);
					viewHolder.itemLayout.setOnClickListener(this);
					NetImage coverPicture = currentRoute.getImage();
				   	//设置行图片展现
				   	if(coverPicture!=null){
				   		// RouteImageLoadListener compares this tag with the requested position, so
				   		// a late image for a recycled view's old row is dropped.
				   		viewHolder.coverImage.setTag(position);
				   		// On a cache hit the drawable is set at once; on a miss the no-image
				   		// drawable shows while the loader fetches the picture for this position.
				   		final Drawable d = FootprintState.cacheManager.getCachedDrawable(coverPicture.getPath(), 1, false);
				   		if (d != null) {
				   			viewHolder.coverImage.setImageDrawable(d);
				   		} else {
				   		viewHolder.coverImage.setImageResource(R.drawable.scenic_no_img);
						imageLoader.loadImage(viewHolder.coverImage, position, coverPicture,imageLoadListener, 1);
				   		}
				   	}else{
				   		viewHolder.coverImage.setTag(position);
				   		viewHolder.coverImage.setImageResource(R.drawable.scenic_no_img);
				   	}
				    //设置热门标识
				    if(currentRoute.getDuration()>0){
				    	viewHolder.hotImage.setImageLevel(0);
				    	viewHolder.hotImage.setVisibility(View.VISIBLE);
				    }else{
				    	if(currentRoute.getCount()>0){
					    	viewHolder.hotImage.setImageLevel(currentRoute.getCount());
					    	viewHolder.hotImage.setVisibility(View.VISIBLE);
				    	}else{
				    		viewHolder.hotImage.setVisibility(View.GONE);
				    	}
				    }
				    //收藏列表中为星标绑定位置
				    if(listType == 5){
				    	viewHolder.starImage.setTag(position);
				    }
			   		//设置行文本内容
				    viewHolder.nameText.setText(currentRoute.getDestination());
				    viewHolder.priceText.setText("￥"+currentRoute.getCost());
				    //景点 记录中有值显示，无则隐藏
				    if(currentRoute.getSummary().length()>0){
				    	viewHolder.scenicText.setVisibility(View.VISIBLE);
				    	// The label is followed by the value in colour #277fd1, and the value is
				    	// placed into the markup as it is.
				    	viewHolder.scenicText.setText(Html.fromHtml(StringResources.routeSpotsLabel+"<font color=\"#277fd1\">"+currentRoute.getSummary()+"</font>"));
				    }else{
				    	viewHolder.scenicText.setVisibility(View.GONE);
				    }
				    //旅行商 记录中有值显示，无则隐藏
				    if(currentRoute.getAgencyName().length()>0){
				    	viewHolder.agenciesText.setVisibility(View.VISIBLE);
				    	viewHolder.agenciesText.setText(Html.fromHtml(StringResources.travelAgencyLabel+"<font color=\"#277fd1\">"+currentRoute.getAgencyName()+"</font>"));
				    }else{
				    	viewHolder.agenciesText.setVisibility(View.GONE);
				    }
				    //主题 记录中有值显示，无则隐藏
				    if(currentRoute.getThemes()!=null&&currentRoute.getThemes().length()>0){
				    	viewHolder.themeText.setVisibility(View.VISIBLE);
				    	viewHolder.themeText.setText(Html.fromHtml(StringResources.travelTopicLabel+"<font color=\"#277fd1\">"+currentRoute.getThemes()+"</font>"));
				    }else{
				    	viewHolder.themeText.setVisibility(View.GONE);
				    }
				    //出发日期类型 记录中有值显示，无则隐藏
				    if(currentRoute.getMode().length()>0){
				    	viewHolder.dayTypeText.setVisibility(View.VISIBLE);
				    	viewHolder.dayTypeText.setText(currentRoute.getMode());
				    }else{
				    	viewHolder.dayTypeText.setVisibility(View.GONE);
				    }
				}
				//执行图片加载 
				if(pendingRefresh){
					imageLoader.refreshNow();
					pendingRefresh = false;
					loadVisibleImages();
				}
			}
			return convertView;
		}
		/**
		 * 行内元素监听
		 */
		public final void onClick(View v) {
			switch(v.getId()){
				case R.id.llRouteItemMain:{
					if(v.getTag()!=null){
						// The tag is the Integer position set in getView; the isInteger check
						// skips any tag that does not parse.
						String tag_info =  v.getTag().toString().toString();
						if(StringUtils.isInteger(tag_info)){
							int position = Integer.parseInt(tag_info);
							RouteBean currentRoute= routes.get(position);
							if(currentRoute!=null){
								// Sent as an implicit intent by action string with the route's
								// origin as "id". The context must be an Activity for the cast,
								// and the result returns with request code 17.
								Intent mIntent = new Intent("com.zenvitia.deal.RouteDetailActivity");
								Bundle mBundle = new Bundle();
								mBundle.putString("id",currentRoute.getOrigin());
								mIntent.putExtras(mBundle);
								((Activity) context).startActivityForResult(mIntent, 17);
							}
						}
					}
				}break;
				case R.id.ivStar:{
					if(v.getTag()!=null){
						String tag_info =  v.getTag().toString().toString();
						if(StringUtils.isInteger(tag_info)){
							int position = Integer.parseInt(tag_info);
							//取消收藏时显示提示框
							dialog = new OkCancelDialog(context,StringResources.confirmDeleteFavorite,StringResources.warning);
							dialog.setPosition(position);
							dialog.setResultCode(13);
							dialog.setListener(new RouteDialogClickListener(this));
							dialog.show();			
						}
					}
				}break;
			}
		}

		/**
		 * 对于单个的图片可见加载方式；当停止滑动时，确定图片可见范围，加载可见头像
		 */
		public final void loadVisibleImages(){
			// These are the loader's current limits, read before setLoadRange below replaces them.
			int loadStart = imageLoader.startLimit;
			int loadEnd = imageLoader.stopLimit;
			int start = listView.getFirstVisiblePosition(),
			end = listView.getLastVisiblePosition();
			// The window is widened by three rows on each side and clamped to valid rows. For
			// example, visible rows 10 to 15 with 30 items give a window of 7 to 18, and visible
			// row 1 gives start 0.
			end += 3;
			if(end >= getCount()) end = getCount()-1;
			start -= 3;
			if(start <= 0) start = 0;
			boolean needRefresh = false;
			// A refresh is forced only once an earlier range was recorded and the loader's start
			// lies above zero. With lastRangeStart 20, loadStart 10 and start 15 the first test
			// holds; with lastRangeStart 5, loadStart 10 and start 7 the second holds.
			if(lastRangeStart >= 0 ){
				if(loadStart > 0 ){
					if(lastRangeStart > loadStart+1&&loadStart <start){
						//大范围区域消失 向上
						needRefresh = true;
					} else if(lastRangeStart <= loadStart&&loadStart-1>start){
						//大范围区域显示
						needRefresh = true;
					}
				}
			}
			// The starting value of -1 means no range has been recorded yet, so the first call
			// never forces a refresh.
			if(loadStart >=0 ){
				lastRangeStart = loadStart;
				lastRangeEnd = loadEnd;
			}
			imageLoader.setLoadRange(start,end);
			// Called after the new range is set, so the woken loads see the current window.
			SyncImageLoader.wakeWaiters();
			if( needRefresh ){
				notifyDataSetChanged();
			}
		}
		
		public final void resumeImageLoads() {
			this.imageLoader.resume();
		}
		private static final class ViewHolder{
			LinearLayout itemLayout;
			FrameLayout coverFrame;
			ImageView coverImage;
			ImageView starImage;
			ImageView hotImage;
			LinearLayout dataLayout;
			LinearLayout titleLayout;
			TextView nameText;
			TextView priceText;
			TextView dayTypeText;
			TextView scenicText;
			TextView agenciesText;
			TextView themeText;
		}
	}
