/*
 * Adds pull-to-refresh at the top and pull-up load-more at the bottom of a ListView. onTouchEvent
 * turns drags at either end into header height or footer bottom margin, damped by pullUpDownRatio;
 * on release it may start a refresh or load, then hands the spring-back to a Scroller that
 * computeScroll applies to the header or footer as scrollMode says. Callers hear about it through
 * OnRefreshListener and end it with stopRefresh, stopLoadMore or onLoadFinished.
 */
package com.calridor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.common.DateTime;
import com.calridor.common.DebugUtil;

import java.util.Date;

/**
 * ListView的变种，在保持原有功效的同时，支持下拉刷新和上拉加载更多。
 * <p>
 * 下拉刷新：在刷新触发后，需要在执行完刷新逻辑后执行{@link #stopRefresh()}，让头部复位。
 * <p>
 * 上拉加载更多：加载完成后执行{@link #onLoadFinished()}。
 * 
 */
public class XListView extends ListView implements OnScrollListener {

	// ListView本身构造
	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private TextView lastUpdateText;
	private XListViewHeader headerView;
	public XListViewFooter footerView;
	/**
	 * Raw screen Y of the previous touch; -1 means no gesture is in progress, so the next event
	 * seeds it.
	 */
	private float lastTouchY = -1;
	private final String logTag = "srz-XListView:";
	/**
	 * 0 means the running Scroller drives the header height, 1 the footer bottom margin.
	 */
	private int scrollMode;

	/**
	 * 是否允许下拉刷新
	 */
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private OnScrollListener scrollListener;
	private Scroller scroller;
	private OnRefreshListener refreshListener;
	private int totalItemCount;
	private boolean isRefreshing = false;
	private boolean isLoading;
	private boolean adapterSet = false;

	/**
	 * 头部下拉超过此高度时触发刷新
	 */
	int pullThreshold;
	private static final int SCROLL_DURATION = 400;

	

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is called because this class's own setOnScrollListener only stores the caller's
		// listener; the list must receive scroll callbacks itself to keep totalItemCount current.
		super.setOnScrollListener(this);
		
		initRefreshTime();

		// 初始化头部视图
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(AppResources.Id.headerContent);
		lastUpdateText = (TextView) headerView.findViewById(AppResources.Id.headerTime);
		this.addHeaderView(headerView);	
		
		footerView = new XListViewFooter(context);
		
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new XListViewLayoutListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer row is added on the first setAdapter call only, so later adapters do not
		// stack more footers.
		if (!adapterSet) {
			adapterSet = true;
			super.addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Disabling collapses the footer content and drops its click handler; enabling resets it to
	 * the default hint and lets a tap on it load more.
	 */
	public final void setPullLoadEnable(boolean enable) {
		this.pullLoadEnabled = enable;

		if (!this.pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);

		} else {
			isLoading = false;
			footerView.show();
			footerView.setState(XListViewFooter.STATE_DEFAULT);
			footerView
					.setOnClickListener(new XListViewLoadMoreClickListener(this));
		}
	}

	public final void stopRefresh() {
		if (isRefreshing) {
			isRefreshing = false;
			startHeaderScroll();
		}
	}

	public final void stopLoadMore() {
		// With a refresh also running, this ends the refresh and springs the header back while
		// isLoading stays set; otherwise it clears loading and the footer hint.
		if (isRefreshing && isLoading) {
			isRefreshing = false;
			startHeaderScroll();
		} else if (isLoading) {
			isLoading = false;
			footerView.setState(XListViewFooter.STATE_DEFAULT);
		}
	}

	public final void onLoadFinished() {
		if (isLoading) {
			isLoading = false;
			footerView.setState(XListViewFooter.STATE_DEFAULT);
		}
	}

	public final void resetFooterState() {
		if (isLoading && isRefreshing) {
			isLoading = false;
			footerView.setState(XListViewFooter.STATE_DEFAULT);
		}
	}

	private void checkScrollListener() {
		if ((scrollListener instanceof OnXScrollListener)) {
			OnScrollListener listener = scrollListener;
		}
	}

	/** 头部回弹到刷新位置或收起 */
	private void startHeaderScroll() {
		int headerMargin = headerView.getVisibleHeight();
		// Example with pullThreshold 60: a 150 px header while refreshing scrolls to 60 over 400
		// ms, and after the refresh ends it scrolls to 0.
		if (headerMargin == 0
				|| (isRefreshing && headerMargin <= pullThreshold)) {
			return;
		}

		int scrollToY = isRefreshing && headerMargin > pullThreshold ? pullThreshold
				: 0;
		scrollMode = 0;
		scroller.startScroll(0, headerMargin, 0, scrollToY - headerMargin,
				SCROLL_DURATION);
		invalidate();
	}

	/** 上拉加载更多 */
	final void startLoadMore() {
		isLoading = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			this.refreshListener.onLoadMore();
		}
	}

	RelativeLayout headerContent;
	private String noMoreText = "没有更多消息了";
	private Date lastRefreshTime = null;
	private final float pullUpDownRatio = 1.8F;
	/**
	 * Read by the pull hints: 3 shows noMoreText on both sides of the threshold, 2 swaps in
	 * load-more wording, other values keep the header's own texts.
	 */
	public int state = 1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			
			// Header branch: the first row is showing and either the header is already open or the
			// finger moves down, so an open header can also be pushed back up.
			if ((getFirstVisiblePosition() == 0) // 是否达到列表顶部
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {// 是否有下拉操作了。
				
				// A 90 px downward drag grows the header by 90 / 1.8 = 50 px; upward moves shrink
				// it, clamped at 0 by setVisibleHeight.
				float delY=deltaY / pullUpDownRatio;							
				
				headerView.setVisibleHeight((int) delY
						+ headerView.getVisibleHeight());

				if (pullRefreshEnabled && !isRefreshing) { // 是否刷新中
					if (headerView.getVisibleHeight() > pullThreshold) {// 高度是否超过阈值
						if (state == 3) {
							headerView.setState(XListViewHeader.STATE_LOAD_FINISHED);
							headerView.setHintText(noMoreText);
						} else {
							headerView
									.setState(XListViewHeader.STATE_RELEASE_TO_REFRESH);
							if (state == 2) {
								headerView.setHintText("松开加载数据");
							}
						}
					} else {
						if (state == 3) {
							headerView.setState(XListViewHeader.STATE_LOAD_FINISHED);
							headerView.setHintText(noMoreText);
						} else {
						headerView.setState(XListViewHeader.STATE_NORMAL);
						if (state == 2) {
							headerView.setHintText("下拉加载更多");
						}
						}
					}
				}
				setSelection(0);
				checkScrollListener();
				
				if (lastRefreshTime == null) {// 根据最后刷新时间计算显示的时间字符串
					lastRefreshTime = new Date();
				}
				lastUpdateText.setText(DateTime.formatRelativeTime(lastRefreshTime, ""));
				
			} else if ((getLastVisiblePosition() == totalItemCount - 1) // 底部加载更多
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// An upward drag of 90 px adds 50 px of footer margin; beyond 50 px the footer
				// shows its LOAD_MORE hint.
				int margin = (int) (-deltaY / pullUpDownRatio) + footerView
						.getBottomMargin();
				if (pullLoadEnabled && !isLoading) {
					if (margin > 50) {
						footerView.setState(XListViewFooter.LOAD_MORE);
					} else {
						footerView.setState(XListViewFooter.STATE_DEFAULT);
					}
				}

				footerView.setBottomMargin(margin);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Any action other than down and move, cancel included, ends the gesture like a release.
		default:
			lastTouchY = -1;
			if (getFirstVisiblePosition() == 0) {

				if (pullRefreshEnabled
						&& headerView.getVisibleHeight() > pullThreshold) {// 移动超过阈值
					// isRefreshing is set before startHeaderScroll so the header settles at
					// pullThreshold instead of closing.
					isRefreshing = true;
					if (state == 3) {
						headerView.setState(XListViewHeader.STATE_LOAD_FINISHED);
						headerView.setHintText(noMoreText);
					} else {
						headerView.setState(XListViewHeader.STATE_REFRESHING);
					}
					if (refreshListener != null) {
						refreshListener.onRefresh();// 通知刷新
					}

				}
				startHeaderScroll();// 滚动到指定顶部位置

			} else if (getLastVisiblePosition() == totalItemCount - 1) {

				// Loading starts only past 50 px of footer pull; any positive margin then springs
				// back to 0 through the Scroller.
				if (pullLoadEnabled && !isLoading && footerView.getBottomMargin() > 50) {
					startLoadMore();
				}

				int bottomMargin = footerView.getBottomMargin();
				if (bottomMargin > 0) {
					scrollMode = 1;
					scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
							SCROLL_DURATION);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame writes its current Y to the header height or footer
		// margin, and postInvalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == 0) {
				headerView.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			checkScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener scrollListener) {
		// Only stored; the list remains its own registered listener and forwards both callbacks.
		this.scrollListener = scrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public final void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 回调接口 */
	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnXScrollListener extends OnScrollListener {

	}

	
	public final void initRefreshTime() {
		lastRefreshTime=null;
		lastRefreshTime = new Date();
		DebugUtil.logErrorWithTag(logTag, "初始化刷新时间");
	}
        
}
