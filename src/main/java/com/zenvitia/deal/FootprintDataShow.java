/*
 * Shows a detail screen for the current footprint line: a header view with live figures (location,
 * point count, distance, elapsed time, average speed, departure time, altitude) above a list of
 * records copied from FootPrint.records into the static records vector. onCreate fills that
 * vector, builds the header, binds DataAdapter and starts a Timer whose task posts refreshInfo to
 * the main thread every second until onDestroy cancels it. Records with layer 1 are counted in
 * sharedCount instead of being listed, and the header reports that count. Tapping a record image
 * collects picture rows from FootprintDatabase and opens a picture viewer, while tapping a row
 * opens a record screen whose RESULT_OK return reloads the list; onResume rebuilds the list and
 * header as well.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The activity itself is the listener for dialog keys, image clicks, list item clicks and top menu
 * clicks, so each handler below receives events from views wired up in initListView and getView.
 */
public class FootprintDataShow extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener, TopMenuView.MenuClickListener {
	
	/***=================================初始化变量====================================***/
	LayoutInflater inflater;
	/**
	 * Looked up only when sharedCount is non-zero, so it stays null when no records have been
	 * uploaded.
	 */
	LinearLayout netNoticeRightLayout;
	LinearLayout netNoticeLayout;
	TextView locationView;
	TextView pointCountView;	// 记录点数量
	TextView totalMileageView;	// 里程
	TextView speedView;			// 平均速度
	TextView outTimeView;		// 出发时间
	TextView nowHeightView;		// 当前海拔
	TextView recordTitleView;	// 足印文字
	
	/**
	 * Assigned only when no listed records remain, so it can stay null.
	 */
	LinearLayout recordTitleLayout;
	
	/**
	 * Header view returned by the adapter for row 0; refreshInfo also finds tvTime inside it on
	 * every refresh.
	 */
	View infoView;
	ListView listView;
	DataAdapter adapter;
	
	String logTag = "yc-FootprintDataShow  ";
	// 同步异步图片加载
	private SyncImageLoader imageLoader = new SyncImageLoader();
	private TopMenuView topMenu;
	/**
	 * Kept so onDestroy can cancel it together with the timer.
	 */
	private TimerTask refreshTask;

	
	
	/***=================================onCreate()====================================***/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 不显示标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before setContentView, because window features must be
		// requested before any content is added.
		super.onCreate(savedInstanceState);

		DebugUtil.printWithTag(logTag, "FootprintDataShow初始化");
		setContentView(R.layout.footprint_data_show);
		
		// 加载标题栏	
		if (topMenu != null) {
			topMenu.removeAllViews();
			topMenu.currentMode = -1;
		}
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		// Only logs the missing menu; initView below is still called on it.
		if (topMenu == null && ThreesAndFours.isDebug) {
			System.out.println(logTag + "菜单栏为空null");
		}
		// 载入菜单栏布局
		topMenu.initView(this);
		topMenu.showMode(73);
		topMenu.setMenuListener(this);

		// Must run before initInfoHeader, because the header decides whether to show its title and
		// upload notice from the sharedCount computed here.
		loadRecords();
		//初始化头部信息
		initInfoHeader();
		//初始化ListView
		initListView();
		
		/**
		 *每秒刷新一次海拔和时间
		 */
		timer = new Timer();
		refreshTask = new RefreshTimerTask(this); 
		// First run comes after one second and then every second, on the Timer's own background
		// thread.
		timer.schedule(refreshTask, 1000, 1000);
	}

	private Timer timer;
	
	/**
	 * Runs on the timer thread, so it does not touch views directly but posts refreshInfo through
	 * handler to the thread that constructed the activity.
	 */
	class RefreshTimerTask extends TimerTask{
		
		private FootprintDataShow activity = null;
		
		public RefreshTimerTask(FootprintDataShow activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void run() {
			// Nothing is posted while there is no current footprint.
			if (FootprintState.footprint != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.refreshInfo();
					}
				});
			}
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper and runs
	 * posted refreshes there.
	 */
	Handler handler = new Handler();
	
	
	/**
	 * Static and shared by every instance; index 0 always holds an empty LineRecord that stands
	 * for the header row, so list positions equal vector indexes.
	 */
	public static Vector<LineRecord> records = new Vector<LineRecord>();// 数据集合
	/**
	 * Resets sharedCount and rebuilds records from FootPrint.records. Example: lineType 3 with
	 * four entries whose layers are x, 1, 0, 0 gives a loop starting at 1, so entry 0 is skipped,
	 * entry 1 is counted as shared, and entries 2 and 3 are listed, leaving records size 3 and
	 * sharedCount 1. For other types the loop starts at 0.
	 */
	private void loadRecords() {
		sharedCount = 0;
		records.clear();
		records.add(new LineRecord());
		// FootprintState.footprint is dereferenced here, so it must be set before this activity
		// starts.
		DebugUtil.printWithTag(logTag, "typeInt==" + FootprintState.footprint.lineType);
		if (FootprintState.footprint.lineType == 3 || FootprintState.footprint.lineType == 4) {
			for (int i = 1; i < FootPrint.records.size(); i++) {
				if (FootPrint.records.get(i).getLayer() == 1) {
					sharedCount ++;
				}else{
					records.add(FootPrint.records.get(i));
				}
			}
		} else {
			for (int i = 0; i < FootPrint.records.size(); i++) {
				if (FootPrint.records.get(i).getLayer() == 1) {
					sharedCount ++;
				}else{
					records.add(FootPrint.records.get(i));
				}
				
			}
		}
	}

	
	/**
	 * Builds a new adapter on each call; onActivityResult and onResume call this again to rebind
	 * the list after records changes.
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.lvDataList);
		adapter = new DataAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new DataScrollListener());
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化头部信息
	 */
	private void initInfoHeader() {
		// Turns on remote loading before any row asks the loader for an image.
		imageLoader.running = true;
		imageLoader.isRemote = true;
		TextView titleView;

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//得到头部信息View
		infoView = inflater.inflate(R.layout.footprint_data_show_info, null, true);
		
		// 当前位置
		titleView = (TextView) infoView.findViewById(R.id.tvLocationTitle);
		titleView.setText(StringResources.currentCoordinates);
		locationView = (TextView) infoView.findViewById(R.id.tvLocation);

		// 已记录点数量
		titleView = (TextView) infoView.findViewById(R.id.tvPointCountTitle);
		titleView.setText(StringResources.recordPointCount);
		pointCountView = (TextView) infoView.findViewById(R.id.tvPointCount);

		// 里程
		titleView = (TextView) infoView.findViewById(R.id.tvTotalMileageTitle);
		titleView.setText(StringResources.totalDistance);
		totalMileageView = (TextView) infoView.findViewById(R.id.tvTotalMileage);

		// 时间
		titleView = (TextView) infoView.findViewById(R.id.tvTimeTitle);
		// The matching value view is not cached in a field; refreshInfo looks it up through
		// infoView each time.
		titleView.setText(StringResources.elapsedTime);
		// 平均速度
		speedView = (TextView) infoView.findViewById(R.id.tvSpeed);
		titleView = (TextView) infoView.findViewById(R.id.tvSpeedTitle);
		titleView.setText(StringResources.averageSpeed);

		// 出发时间
		titleView = (TextView) infoView.findViewById(R.id.tvOutTimeTitle);
		titleView.setText(StringResources.departureTime);
		outTimeView = (TextView) infoView.findViewById(R.id.tvOutTime);
		
		// 当前海拔
		titleView = (TextView) infoView.findViewById(R.id.tvNowHeightTitle);
		titleView.setText(StringResources.currentAltitude);
		nowHeightView = (TextView) infoView.findViewById(R.id.tvNowHeight);

		// 足印标题
		recordTitleView = (TextView) infoView.findViewById(R.id.tvRecordTitle);
		recordTitleView.setText("足印");
		// Hides the title when every source record is shared or there are none. For lineType 3 or
		// 4 the skipped first entry still counts in this size.
		if (FootPrint.records.size() - sharedCount == 0) {
			// 如果没有记录,则设置布局不可见
			recordTitleLayout = (LinearLayout) infoView.findViewById(R.id.llRecordTitle);
			recordTitleLayout.setVisibility(View.GONE);
		}
		
		// 上传信息提示布局
		netNoticeLayout = (LinearLayout)infoView.findViewById(R.id.llRecordNetNotice);
		// 增加顶部已上传足印个数提示
		if (sharedCount != 0) {
			netNoticeRightLayout = (LinearLayout)infoView.findViewById(R.id.llRecordNetNoticeRight);
			netNoticeRightLayout.setBackgroundResource(R.xml.footprint_line_detail_net_notice_bg);
			// 显示已上传个数
			titleView = (TextView) netNoticeRightLayout.findViewById(R.id.tvRecordNetText);
			// The count is placed inside a coloured font span and rendered through Html.fromHtml.
			titleView.setText(Html.fromHtml("您有<font color=\"#236bc9\">"+ sharedCount
					+ "</font>个足印的相关信息已上传。"));
		} else {
			//如果上传的足印个数为0
			netNoticeLayout.setVisibility(View.GONE);
		}
		// Fills the values at once instead of waiting a second for the first timer tick.
		refreshInfo();
	}

	
	/**
	 * Called on the main thread from initInfoHeader and from the timer's posted Runnable; does
	 * nothing when there is no current footprint.
	 */
	public final void refreshInfo() {
		if (FootprintState.footprint != null) {
			if (FootprintState.footprint != null) {
				pointCountView.setText(String.format(StringResources.pointCountFormat, FootprintState.footprint.pointCount));
			}
			if (FootprintState.footprint != null && FootprintState.footprint.lastLocation != null) {
				locationView.setText(FootprintState.footprint.lastLocation);
			} else {
				locationView.setText("--");
			}
			// Shown distance is the live totalMileage plus the saved setting
			// line_map_stop_distance, parsed as a double with "0" as default. Example: 1500 plus
			// "250" gives 1750, which is above 1000 and is shown as 1.75 in km; exactly 1000 is
			// still shown in metres.
			double stopDistance = FootprintState.footprint.totalMileage;
			String distance = FootprintUtils.getSetting(this, "line_map_stop_distance", "0");
			stopDistance = stopDistance + Double.valueOf(distance);
			String distanceStr;
			if (stopDistance > 1000) {
				distanceStr = FootprintUtils.formatTwoDecimals(stopDistance / 1000) + "km";
			} else {
				distanceStr = FootprintUtils.formatTwoDecimals(stopDistance) + "m";
			}
			totalMileageView.setText(distanceStr);
			// Duration in seconds from getTotalDuration; it is passed to formatDuration as the
			// text of a double, such as "700.0".
			double totalTime = getTotalDuration();
			String formatTime = String.valueOf(totalTime);
			((TextView)(infoView.findViewById(R.id.tvTime))).setText(FootprintUtils.formatDuration(formatTime));
			String speed;
			if (totalTime != 0) {
				// Metres per second times 3.6 gives km/h. Example: 1750 m over 700 s is 2.5 m/s,
				// shown as 9.00 km/h; a zero duration shows "--" instead of dividing.
				speed = FootprintUtils.formatTwoDecimals(stopDistance * 3.6 / totalTime) + " km/h";
			} else {
				speed = "--";
			}
			speedView.setText(speed);
			// A beginTime of 0 is treated as not started and shown as "--".
			if (FootPrint.beginTime != 0) {
				outTimeView.setText(FootprintUtils.formatDateSecond(FootPrint.beginTime));
			} else {
				outTimeView.setText("--");
			}
			// Takes the first number found in the altitude text; 0 is treated as no reading, so an
			// altitude of exactly 0 is also shown as "--".
			int nowHeight = StringUtils.extractFirstNumber(FootprintState.footprint.lastAltitude);
			String height = FootprintState.footprint.lastAltitude;
			if (nowHeight != 0) {
				height = nowHeight + "m";
			} else {
				height = "--";
			}
			nowHeightView.setText(height);
		}
	}

	/**
	 * Reads the stored line time with queryLineTime("1"): element 0 is the accumulated seconds
	 * and, when lineState is 1, element 1 is a start time in epoch seconds, so the time since then
	 * is added. Example: "600" with a start 100 s ago gives 700. A total of 0 falls back to
	 * FootPrint.totalTime. Any exception is swallowed and the value reached so far is returned, 0
	 * if it fails before element 0 is read.
	 */
	private long getTotalDuration() {
		long totalTime = 0;
		try {
			long startDuing = 0;
			FootprintDatabase database = new FootprintDatabase(this);
			database.open();
			try {
				String[] footprint = database.queryLineTime("1");
				if (FootPrint.lineState == 1) {
					startDuing = Long.parseLong(footprint[1]);
				}
				totalTime = Long.parseLong(footprint[0]);
			} finally {
				database.close();
			}
			if (startDuing != 0) {
				totalTime += System.currentTimeMillis() / 1000 - startDuing;
			}
			if (totalTime == 0) {
				totalTime = FootPrint.totalTime;
			}
		} catch (Exception e) {
		}
		return totalTime;
	}

	/**
	 * Stops image loading while the list is touch-scrolled or flung, and on idle limits loading to
	 * the visible rows widened by four before and one after. Example: first visible 10 and last 15
	 * give the range 6 to 16; a first visible row below 4 starts the range at 0.
	 */
	final class DataScrollListener implements OnScrollListener {
		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public final void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING: // 正在被甩动的状态
				imageLoader.pause();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE: { // feed列表处于空闲的状态
				int startPosition = listView.getFirstVisiblePosition();
				int endPosition = listView.getLastVisiblePosition();
				if (endPosition >= records.size()) {
					endPosition = records.size() - 1;
				} else {
					endPosition += 1;
				}
				
				if (startPosition >= 4) {
					startPosition -= 4;
				} else {
					startPosition = 0;
				}
				if (imageLoader != null) {
					imageLoader.setLoadRange(startPosition, endPosition);
					// Called after setLoadRange so the new range is in place when waiting loads
					// resume.
					SyncImageLoader.wakeWaiters();
				}
				break;
			}
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指正按在滚动的状态
				imageLoader.pause();
				break;
			}
		}
	}
	
	/***================================数据配置处理==================================***/
	private final class DataAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private int padding = 40;

		public DataAdapter(Context context) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		/**
		 * Includes the placeholder at index 0, so the header counts as one row.
		 */
		public final int getCount() {
			return records.size();
		}

		public final Object getItem(int position) {
			return records.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Row 0 always returns the shared infoView. Records whose color is "0" get an empty hidden
		 * LinearLayout. The color is also used as the row tag that onItemClick reads and that
		 * onClick matches against picture rows.
		 */
		public final View getView(final int position, View convertView, ViewGroup parent) {
			// 第一个XML头部
			if (position == 0) {
				return infoView;
			} else {
				final LineRecord data = records.get(position);
				String colorStr = data.getColor();
				if  ( colorStr.equals("0")) {
					View noView = new LinearLayout(FootprintDataShow.this);
					noView.setVisibility(View.GONE);
					return noView;
				}
				else{
					LineDetailViewHolder holder = null;
					// 没有可复用的convertView时重新加载布局
					if (convertView == null || convertView.getTag() == null) {
						// Views without a tag, such as the hidden placeholders built above, are
						// replaced by a fresh inflate, so a holder is built for them below.
						convertView = inflater.inflate(R.layout.footprint_line_detail_record,
								null, true);
					}
					// Builds a holder whenever the tag is missing or of another type; a freshly
					// inflated view has no tag, so it always gets one here.
					if (convertView == null || convertView.getTag() == null
							|| convertView.getTag().getClass() != LineDetailViewHolder.class) {
						holder = new LineDetailViewHolder();
						holder.subViewItemLayout = (LinearLayout) convertView
								.findViewById(R.id.llRecordItem);
						holder.rightLayout = (LinearLayout) convertView
								.findViewById(R.id.llRight);
						holder.recordOneLayout = (LinearLayout) holder.rightLayout
								.findViewById(R.id.llRecordOne);
						holder.locationView = (TextView) holder.rightLayout
								.findViewById(R.id.tvLocation);
						holder.timeView = (TextView) holder.rightLayout
								.findViewById(R.id.tvTime);
						holder.imageView = (ImageView) holder.rightLayout
								.findViewById(R.id.ivRecord);
						holder.moreView = (TextView) holder.rightLayout
								.findViewById(R.id.ivRecordMore);
						holder.textView = (TextView) holder.rightLayout
								.findViewById(R.id.tvRecordText);
						holder.imageLayout = (LinearLayout) convertView
								.findViewById(R.id.llRecordImg);
						convertView.setTag(holder);
					} else {
						holder = (LineDetailViewHolder) convertView.getTag();
					}
					// The image's tag carries the row position that onClick uses to find the
					// record, and the item layout's tag carries the color that onItemClick reads.
					holder.imageView.setOnClickListener(FootprintDataShow.this);
					holder.imageView.setTag(position);
					holder.subViewItemLayout.setTag(data.getColor());

					// Location text comes from startY and endX, and the time text from endY
					// formatted as a date.
					String location = FootprintUtils.formatLonLat(data.getStartY(), data.getEndX());
					holder.locationView.setText(location);
					
					String time = FootprintUtils.formatDateSecond(data.getEndY());
					holder.timeView.setText(time);

					// 设置记录条数和内容
					int lineType = data.getLineType();
					String recordText = data.getText();
					String labelLongStr = data.getLabel();
				
					// Empty text is replaced by the shared-image tag text so the row is never
					// blank.
					if (recordText.equals("")) {
						recordText = StringResources.shareImageTag;
					}
					// 去掉末尾未闭合的"["之后的内容
					int startI=recordText.lastIndexOf("]");
					int endI=recordText.lastIndexOf("[");
					if (startI<endI) {
						recordText=recordText.substring(0, endI);
					}
					// Angle brackets are escaped before emoticon tags are expanded, so only the
					// generated tags are read as HTML; imageGetter resolves their image sources.
					holder.textView.setText(Html.fromHtml(StringUtils.expandEmoticonTags(recordText.replace("<", "&lt;").replace(">", "&gt;")), imageGetter, null));
					// 如果标签不为空,则显示图片布局
					if (!labelLongStr.equals("")) {
						// 显示图片布局
						holder.imageView.setVisibility(View.VISIBLE);
						int layer = data.getLayer();
						// Tries the cache first; for layer 0 a loading image is shown, a second
						// lookup with the flag true is tried, and only then is an async load
						// started. Other layers with no cached drawable keep whatever image the
						// reused view held.
						Drawable drawable = FootprintState.cacheManager.getCachedDrawable(labelLongStr, 1, false);
						if (drawable != null) {
							holder.imageView.setImageDrawable(drawable);
						}else{
							if (layer == 0) {						
								holder.imageView.setImageResource(R.drawable.journey_item_loading);
								holder.imageView.setTag(position);
								drawable = FootprintState.cacheManager.getCachedDrawable(labelLongStr, 1, true);
								if (drawable != null) {
									holder.imageView.setImageDrawable(drawable);
								}else{
									DebugUtil.printWithTag(logTag, "启动异步加载");
									NetImage imageData = new NetImage(labelLongStr);
									// The load is keyed by row position, which is what the scroll
									// listener's load range compares against; loadCallback
									// receives the result.
									imageLoader.loadImage(holder.imageView, position, imageData, loadCallback, 1);
								}
							}
						}
						holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 图片居中裁剪显示
					} else {
						// 隐藏图片布局
						holder.imageView.setVisibility(View.GONE);
					}
					// The image area is shown by default and hidden only when lineType is at most
					// 1 and there is no label. Example: lineType 3 shows recordCountFormat filled
					// with 3.
					holder.imageLayout.setVisibility(View.VISIBLE);
					if (lineType > 1) {
						// 显示记录条数
						holder.moreView.setVisibility(View.VISIBLE);
						String lineTypeStr = String.format(StringResources.recordCountFormat, lineType);
						holder.moreView.setText(Html.fromHtml(lineTypeStr));
					} else {
						holder.moreView.setVisibility(View.GONE);
						// 无图片时隐藏整个图片布局
						if (labelLongStr.equals("")) {
							holder.imageLayout.setVisibility(View.GONE);
						}
					}
					return convertView;
				}
			}
		}
	}

	
	/**
	 * Caches the child views of one row so reused rows skip findViewById.
	 */
	private static class LineDetailViewHolder {
		LinearLayout subViewItemLayout;
		LinearLayout rightLayout;
		LinearLayout recordOneLayout;
		TextView locationView;
		TextView timeView;
		ImageView imageView;
		TextView moreView;
		TextView textView;
		LinearLayout imageLayout;
	}
	
	// 加载图片回调接口
	private SyncImageLoader.ImageLoadListener loadCallback = new DataShowImageLoadListener(this);
	
	/***=================================弹出对话框机制===================================***/
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Returning false leaves every dialog key event unconsumed.
		return false;
	}
	
	/***==================================点击事件==================================***/
	@Override
	public void onClick(View v) {

		// Builds the picture viewer's input: saved record data for type 3 or 4 plus share records,
		// filtered to rows with a picture at index 6, and opens the viewer at the first picture
		// whose index 4 equals the clicked record's color.
		if (v.getId() == R.id.ivRecord) { // 跳转到图片浏览器
			// 获取点击的是哪个imageView
			int index = (Integer) v.getTag();
			LineRecord point = records.get(index);
			point.getLabel();
			// 获取点击图片的位置
			String clickPoint = point.getColor();
			
			// Cleared so repeated clicks do not pile up rows from earlier clicks.
			recordList.clear();

			// 本地获取记录
			int type = FootprintState.footprint.lineType;
			// Type 4 is handled like type 3 here and in onItemClick.
			if (type == 4) type = 3;
			FootprintDatabase database = new FootprintDatabase(
					this);
			database.open();
			DebugUtil.printWithTag(logTag, "record str" + FootPrint.lineId);

			Vector<String[]> listRecord = database.queryShareRecords();
			if (type == 3 || type == 4) {
				ObjectInputStream ois = null;
				// 获取记录
				String recordStr = database
						.queryRecordData("1");
				// Serialized record data is read only when present and non-empty; a successful
				// readObject replaces recordList, and a failure prints the trace and keeps the
				// cleared list.
				if (recordStr != null && !recordStr.equals("")) {
					ois = FootprintUtils.openObjectStream(recordStr);
				}
				if (ois != null) {
					try {
						recordList = (Vector<String[]>) ois.readObject();
					} catch (OptionalDataException e1) {
						e1.printStackTrace();
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			database.close();
			String[] strTemp;
			// Share records are appended after the saved records, skipping null entries.
			for (String[] element : listRecord) {
				strTemp = element;
				if (strTemp != null) {
					recordList.add(strTemp);
				}
			}

			if (recordList != null) {
				for (int i = 0; i < recordList.size(); i++) {
					String[] tempStr = recordList.get(i);
					// Each row is indexed up to 6, so every array here is expected to have at
					// least seven elements.
					DebugUtil.printWithTag(logTag, "record str" + tempStr[4] + "-" + tempStr[5] + "--" + tempStr[6]);
				}

			}

			Vector<String> rbStrList = new Vector<String>();
			List<String[]> pictureRecords=new ArrayList<String[]>();
			
			// Only rows with a non-empty picture at index 6 go on to the viewer.
			for (int i = 0; i < recordList.size(); i++) {
				String[] str = recordList.get(i);
				if (!str[6].equals("")) {
					pictureRecords.add(str);
				}
			}
			
			String[] picList = new String[pictureRecords.size()];
			String[] ids = new String[pictureRecords.size()];
			String[] descs = new String[pictureRecords.size()];
			int startPoint = 0;
			boolean isFirst = true;
			String[] strData;
			// Fills parallel arrays: id from index 0, description from index 5, picture from index
			// 6. Example: index 4 values "a", "b", "b" with clickPoint "b" give startPoint 1; no
			// match leaves 0.
			for (int i = 0; i < pictureRecords.size(); i++) {
				strData = pictureRecords.get(i);
				ids[i] = strData[0];
				descs[i] = strData[5];
				// Empty descriptions get a default label in descs, while rbStrList keeps the raw
				// text.
				if("".equals(descs[i]))descs[i] ="#分享图片#";
				rbStrList.add(strData[5]);
				picList[i] = strData[6];
				if (isFirst && clickPoint.equals(strData[4])) {
					startPoint = i;
					isFirst = false;
				}
			}

			// Opens the viewer by action string with the arrays, the serialized text list and the
			// start index; the result for request 28 is not handled in onActivityResult.
			Intent intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
			Bundle oParam = new Bundle();
			oParam.putStringArray("picList", picList);
			oParam.putString("rbStrList", FootprintUtils.serialize(rbStrList));
			oParam.putStringArray("ids", ids);
			oParam.putStringArray("descs", descs);
			
			oParam.putSerializable("lineBean", null);
			oParam.putBoolean("isLocalData", true);
			oParam.putInt("index", startPoint);// 当前图片的位置
			
			intent.putExtras(oParam);
			startActivityForResult(intent, 28);
		}
	}

	
	/**
	 * Rebuilt on each image click from the database and share records.
	 */
	Vector<String[]> recordList = new Vector<String[]>();
	// 已上传的足印个数
	int sharedCount = 0;
	
	/***=================================菜单事件==================================***/

	@Override
	public final void onMenuClick(int id, View v) {

		// Only the left button is handled, and it closes the screen.
		if (v.getId() == R.id.llLeftButton) {// 返回按钮
				FootprintDataShow.this.finish();
		}
	}

	/***============================重写Activity部分方法=============================***/
	@Override
	public void onDestroy() {

		// Cancelling the timer stops further refreshInfo posts once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		
		super.onDestroy();
	}

	// Html文字中的图片加载
	Html.ImageGetter imageGetter = new DrawableImageGetter(this);
	
	/**
	 * Used by Html.fromHtml for row text: the drawable resource id is the first number in the
	 * image source, and the bounds are set to the drawable's own size so it lays out at natural
	 * size.
	 */
	class DrawableImageGetter  implements Html.ImageGetter{
		private Context context;
		public DrawableImageGetter(Context context) {
			super();
			this.context = context;
		}
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(StringUtils.extractFirstNumber(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	// 点击足迹数据列表collectId
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击的第一条数据为头部
		if (position == 0 || id == 0) {
			// Row 0 is the header and opens nothing.
			return;
		}
		LinearLayout layout_item_subview = (LinearLayout) view.findViewById(R.id.llRecordItem);
		// Tag is the record color set in getView; an empty one opens nothing.
		String collectId = (String) layout_item_subview.getTag();
		DebugUtil.printWithTag(logTag, "点击的url为:" + collectId);
		if (!collectId.equals("")) {
			Intent intent = new Intent("com.zenvitia.deal.FootprintRecordShowActivity");
			Bundle oParam = new Bundle();
			oParam.putString("footId", collectId);
			// Type 4 is sent as 3, as in onClick.
			oParam.putInt("type", (FootprintState.footprint.lineType == 4) ? 3 : FootprintState.footprint.lineType);
			intent.putExtras(oParam);
			startActivityForResult(intent, 60);
		}
	}

	// 子页面返回的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 足印记录页面返回时刷新数据
		if (requestCode == 60 && resultCode == RESULT_OK) {
			// Request code 60 matches the record screen started in onItemClick; the list is
			// reloaded only on RESULT_OK.
			loadRecords();
			// 重新加载列表数据
			initListView();
		}
	};

	@Override
	protected void onResume() {
		DebugUtil.printWithTag(logTag, "onResume");
		super.onResume();
		// Rebuilds records with the same layer filter as loadRecords but leaves sharedCount as
		// last set. On first start this runs after onCreate, so the header and adapter are built
		// again.
		records.clear();
		records.add(new LineRecord());
		DebugUtil.printWithTag(logTag, "typeInt==" + FootprintState.footprint.lineType);
		if (FootprintState.footprint.lineType == 3 || FootprintState.footprint.lineType == 4) {
			for (int i = 1; i < FootPrint.records.size(); i++) {
				if (FootPrint.records.get(i).getLayer() != 1) {
					records.add(FootPrint.records.get(i));
				}
			}
		} else {
			for (int i = 0; i < FootPrint.records.size(); i++) {
				if (FootPrint.records.get(i).getLayer() != 1) {
					records.add(FootPrint.records.get(i));
				}
			}
		}
		
		// Inflates a new infoView, so later refreshes and row 0 use the new header views.
		initInfoHeader();
		initListView();
		// Reports the resume to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}
}
