/*
 * Binds footprint rows, each a String array, to a recycled row layout. It shows select and delete
 * icons, upload badges, name, date, type, mileage, distance from the start point and a cover
 * image. When the list is empty, getCount reports one row, and getView draws a clickable
 * placeholder for it. Covers come from the shared cache or from the SyncImageLoader.
 * AdapterScrollListener pauses that loader while scrolling and calls preloadImages at idle to
 * limit loading to the visible rows plus three on each side. ThumbnailLoadCallback draws each
 * finished image only if its view's tag still matches the row.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的行迹列表页面 行迹列表数据适配器
 */
public final class FootprintListAdapter extends BaseAdapter implements
		OnClickListener {
	private final String logTag = "yc-FootprintListAdapter:";
	private final String debugTag = "srz-FootprintListAdapter";
	private Context context;
	/**
	 * Row indices read below: 0 id, 1 name, 2 creation time in seconds, 3 activity type index, 4
	 * cover path, 5 distance in meters, 6 and 7 coordinates, 8 a "0"/"1" flag, 11 "2" while
	 * continuing, and 12 upload time text.
	 */
	private ArrayList<String[]> items = new ArrayList<String[]>();
	private LayoutInflater inflater;
	private boolean deleteMode;
	private boolean selectMode;
	private boolean uploading = false;
	private String uploadingId;
	private int uploadIndex;
	private int uploadTotal;
	private int thumbWidth = 320;
	private int thumbHeight = 150;
	private int itemSpacing = 40;
	private XListView listView;
	/**
	 * 1 enables upload badges and the resume button, hides upload time, and uses a path tag for
	 * covers; 2 loads covers with a scenic placeholder and a position tag.
	 */
	private int listType = 0; // 列表类型
	
	/**
	 * scrollListener and imageCallback are field initializers, so they already exist when this
	 * body runs and can be registered at once.
	 */
	public FootprintListAdapter(Context context, ArrayList<String[]> items,
			int listType, XListView listView, boolean deleteMode,
			boolean selectMode, boolean uploading, String uploadingId,
			int uploadIndex, int uploadTotal) {
		this.context = context;
		this.items = items;
		this.deleteMode = deleteMode;
		this.selectMode = selectMode;
		this.listType = listType;
		this.uploading = uploading;
		this.uploadingId = uploadingId;
		this.uploadIndex = uploadIndex;
		this.uploadTotal = uploadTotal;
		this.listView = listView;
		this.listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Replaces the state but does not call notifyDataSetChanged, so the caller must do that for
	 * the list to redraw.
	 */
	public void updateData(ArrayList<String[]> items, boolean deleteMode,
			boolean selectMode, boolean uploading, String uploadingId,
			int uploadIndex, int uploadTotal) {
		this.items = items;
		this.deleteMode = deleteMode;
		this.selectMode = selectMode;
		this.uploading = uploading;
		this.uploadingId = uploadingId;
		this.uploadIndex = uploadIndex;
		this.uploadTotal = uploadTotal;
		// 设置滚动监听
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public int getCount() {
		// An empty list reports one row so the placeholder is drawn: 0 items gives 1, 5 items
		// gives 5.
		return (items != null && items.size() == 0) ? 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row of an empty list.
		return (items.size() == 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Reuses a recycled view only if its tag is this adapter's ViewHolder; any other view is
		// inflated anew.
		if (convertView != null && convertView.getTag()!=null && convertView.getTag().getClass()==ViewHolder.class) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			inflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
			convertView= inflater.inflate(R.layout.line_list_item, null,  true);
			holder=new ViewHolder();
			holder.container=(FrameLayout) convertView.findViewById(R.id.flItemMain);
			holder.stateLayout=(LinearLayout) convertView.findViewById(R.id.llState);
			holder.reuploadButton=(TextView) convertView.findViewById(R.id.btnReUpload);
			holder.stateText=(TextView) holder.stateLayout.findViewById(R.id.tvState);
			holder.selectLayout=(LinearLayout) convertView.findViewById(R.id.llSelect);
			holder.selectIcon=(ImageView) convertView.findViewById(R.id.ivSelect);
			holder.dividerView=(TextView) convertView.findViewById(R.id.tvListDivid);
			holder.nameText=(TextView) convertView.findViewById(R.id.tvName);
			holder.uploadTimeLayout=(LinearLayout) convertView.findViewById(R.id.llUploadTime);
			holder.uploadTimeTitle=(TextView) convertView.findViewById(R.id.tvUploadTimeTitle);
			holder.uploadTimeText=(TextView) convertView.findViewById(R.id.tvUploadTime);
			holder.timeTitle=(TextView) convertView.findViewById(R.id.tvTimeTitle);
			holder.timeText=(TextView) convertView.findViewById(R.id.tvTime);
			holder.typeTitle=(TextView) convertView.findViewById(R.id.tvTypeTitle);
			holder.typeText=(TextView) convertView.findViewById(R.id.tvType);
			holder.mileageTitle=(TextView) convertView.findViewById(R.id.tvMileageTitle);
			holder.mileageText=(TextView) convertView.findViewById(R.id.tvMileage);
			holder.distanceTitle=(TextView) convertView.findViewById(R.id.tvDistanceTitle);
			holder.distanceText=(TextView) convertView.findViewById(R.id.tvDistance);
			holder.faceImage=(ImageView) convertView.findViewById(R.id.ivLineFace);
			holder.noDataLayout=(LinearLayout) convertView.findViewById(R.id.llNoData);
			holder.noDataImage=(ImageView) convertView.findViewById(R.id.ivNoData);
			convertView.setTag(holder);
		}

		// Data rows are drawn whenever the list has items; an empty list has only position 0,
		// which falls to the placeholder branch.
		if ((items != null && items.size() != 0) || position != 0) {
			final String[] item = items.get(position);// 获取数据
			holder.container.setVisibility(View.VISIBLE);
			holder.noDataLayout.setVisibility(View.GONE);
			// 显示数据数组不为空
			if (item != null && item.length != 0) {
				holder.stateLayout.setVisibility(View.GONE);
				holder.reuploadButton.setVisibility(View.GONE);
				holder.selectLayout.setVisibility(View.GONE);
				// 删除模式
				if (deleteMode) {
					holder.selectLayout.setVisibility(View.VISIBLE);
					holder.selectIcon.setImageResource(R.drawable.footprint_list_select_del);
				}
				// 选择信息
				else if (selectMode) {
					holder.selectLayout.setVisibility(View.VISIBLE);
					if (item[8].equals("0")) {
						holder.selectIcon.setImageResource(R.drawable.footprint_list_select_off);
					} else {
						holder.selectIcon.setImageResource(R.drawable.footprint_list_select_on);
					}
				}

				// While an upload runs, the row matching uploadingId shows progress such as "2 of
				// 5", and other flagged rows show the waiting badge.
				if (listType == 1 && !selectMode && uploading) {
					if (item[8].equals("1"))// 正在上传或等待上传
					{
						if (uploadingId.equals(item[0]))// 正在上传
						{
							holder.stateLayout.setVisibility(View.VISIBLE);
							holder.stateLayout.setBackgroundResource(R.drawable.footprint_upload_bg);
							holder.stateText.setText(uploadIndex+" of "+ uploadTotal);
						} else {
							holder.stateLayout.setVisibility(View.VISIBLE);
							holder.stateLayout.setBackgroundResource(R.drawable.footprint_waiting_upload_bg);
							holder.stateText.setText("等待上传");
						}
					}
				} else if (listType == 1 && !selectMode && item[8].equals("1")) {
					holder.reuploadButton.setVisibility(View.VISIBLE);
					holder.reuploadButton.setText("续传");
					holder.reuploadButton.setOnClickListener(this);
				}
				// 标注正在续传的线路
				if (listType == 1 && item[11].equals("2")) {
					holder.stateLayout.setVisibility(View.VISIBLE);
					holder.stateLayout.setBackgroundResource(R.drawable.footprint_upload_bg);
					holder.stateText.setText(StringResources.continuingWriting);
				}
				// 线路分隔线
				if (position == 0) {
					holder.dividerView.setVisibility(View.GONE);
				} else {
					holder.dividerView.setVisibility(View.VISIBLE);
				}

				// 名称
				String name = item[1];
				if (item != null && !name.equals("")) {
					// Long names are cut to 15 characters plus "...", so a 20-character name shows
					// 15 characters and the ellipsis.
					if (name.length() > 15){
						name = name.substring(0, 15) + "...";
					}
					holder.nameText.setText(name);
					holder.nameText.setVisibility(View.VISIBLE);
				} else {
					holder.nameText.setVisibility(View.GONE);
				}
				// 时间
				// 创建时间
				holder.timeTitle.setText("创建时间:");
				String timeString = item[2];
				// item[2] is read as seconds and formatted; if parsing fails, the raw string is
				// shown as is.
				try {
					double timeDouble = Double.valueOf(item[2]).doubleValue();
					timeString = FootprintUtils.formatDateSecond(timeDouble);
				} catch (Exception e) {
				}
				if (item != null && item[2] != null && !item[2].equals("")) {
					holder.timeText.setText(timeString);
					holder.timeText.setVisibility(View.VISIBLE);
				} else {
					holder.timeText.setVisibility(View.GONE);
				}
				// 类型
				holder.typeTitle.setText("类型:");
				// item[3] is parsed as an index into activityTypes, for example "2" selects the
				// third label.
				holder.typeText.setText(StringResources.activityTypes[Integer.valueOf(items.get(position)[3])]);
				
				// 里程
				holder.mileageTitle.setText(StringResources.totalDistance+":");
				// 距离
				float distance = Float.valueOf(item[5]);
				// Below 1000 meters, 850.37 shows "850.4m"; otherwise it is shown in km, so
				// 1234567 shows "1,234.6km".
				if (distance < 1000) {
					holder.mileageText.setText(new DecimalFormat("###.#").format(distance) + "m");
				} else {
					holder.mileageText.setText(new DecimalFormat("###,###,###.#").format(distance / 1000) + "km");
				}
				// 距起点
				holder.distanceTitle.setText("距起点:");
				// -1 marks an unknown distance when parsing or the lookup throws, and it leads to
				// "--".
				double distanceLast = -1;
				try {
					distanceLast = FootprintUtils
							.distanceToLastLocation(
									Double.valueOf(item[6]).doubleValue(),
									Double.valueOf(item[7]).doubleValue(),
									context);
				} catch (Exception e) {
				}
				String distanceStr = "--";
				if (distanceLast > -1) {
					if (distanceLast < 1000) {
						// Meters are printed unformatted, so 250.0 shows "250.0m".
						distanceStr = String.valueOf(distanceLast) + "m";
					} else {
						distanceStr = new DecimalFormat("###.#")
								.format(distanceLast / 1000) + "km";
					}
				}
				holder.distanceText.setText(distanceStr);
				holder.distanceTitle.setVisibility(View.VISIBLE);
				holder.distanceText.setVisibility(View.VISIBLE);
				// The distance row is hidden when it is unknown or exactly zero.
				if (distanceStr.equals("--") || distanceLast == 0) {
					holder.distanceTitle.setVisibility(View.GONE);
					holder.distanceText.setVisibility(View.GONE);
				}

				// 封面
				holder.faceImage.setImageResource(R.drawable.footprint_no_cover);
				if(listType == 1){
					holder.uploadTimeLayout.setVisibility(View.GONE);
				}else{
					holder.uploadTimeTitle.setText("上传时间:");
					holder.uploadTimeText.setText(item[12]);
				}
				// An empty cover path hides the image entirely.
				if ("".equals(item[4])) {
					holder.faceImage.setVisibility(View.GONE);
				}
				else{
					holder.faceImage.setVisibility(View.VISIBLE);
					if (listType == 1)
					{
						holder.faceImage.setTag(position);
						String path = item[4];
						holder.faceImage.setTag(path);
						Log.d("srz",path);
						// A cached drawable is shown at once; otherwise the loader fetches it and
						// imageCallback draws it later.
						Drawable cachedImage = FootprintState.cacheManager.getCachedDrawable(path, 1, false);
						NetImage netImage = new NetImage(path);
						if (cachedImage != null) {
							holder.faceImage.setImageDrawable(cachedImage);
						} else {
							imageLoader.loadImage(holder.faceImage, position,netImage, imageCallback, 1);
						}
						holder.faceImage.setVisibility(View.VISIBLE);
					} 
					else if(listType == 2)
					{
						holder.faceImage.setVisibility(View.VISIBLE);
						NetImage image = new NetImage(item[4]);
						// The tag holds the position so that ThumbnailLoadCallback can skip images
						// that finish after this view is recycled.
						holder.faceImage.setTag(position);
						Log.d("srz",image.getPath());
						Drawable cachedImage = FootprintState.cacheManager.getCachedDrawable(image.getPath(),1, false);
						if (cachedImage != null) {
							holder.faceImage.setImageDrawable(cachedImage);
						} else {
							holder.faceImage.setImageResource(R.drawable.scenic_no_img);
							imageLoader.loadImage(holder.faceImage,position, image, imageCallback, 1);
						}
					}
				}
				// The container carries the row id for code that handles clicks on it.
				holder.container.setTag(item[0]);
			}
		} else {
			holder.container.setVisibility(View.GONE);
			holder.noDataLayout.setVisibility(View.VISIBLE);
			// The placeholder image is clickable and leads back to the footprint home screen
			// through onClick.
			holder.noDataImage.setImageResource(R.xml.footprint_list_create_selector);
			holder.noDataImage.setOnClickListener(this);
		}
		
		return convertView;
	}
	
	/**
	 * 上次加载范围的起点
	 */
	int lastStart = -1;
	/**
	 * 上次加载范围的终点
	 */
	int lastEnd = -1;
	/**
	 * 图片异步加载器
	 */
	SyncImageLoader imageLoader = new SyncImageLoader();
	/**
	 * Written by AdapterScrollListener: true on fling, false on touch scroll.
	 */
	boolean isScrolling = false;
	/**
	 * Built during field initialization, before the constructor body registers it on the list.
	 */
	private OnScrollListener scrollListener = new AdapterScrollListener(this);

	/**
	 * 按可见范围（前后各多3项）加载记录项图片
	 */
	public void preloadImages() {
		// The loader's current limits are read before they are replaced, to decide whether a
		// redraw is needed.
		final int loadedStart = imageLoader.startLimit;
		final int loadedEnd = imageLoader.stopLimit;
		int startLimit = listView.getFirstVisiblePosition();
		int stopLimit = listView.getLastVisiblePosition();
		// The window widens by three rows on each side, clamped to the list: visible 2 to 8 of 20
		// rows gives 0 to 11.
		stopLimit = (stopLimit + 3 >= getCount()) ? getCount() - 1
				: stopLimit + 3;
		startLimit = (startLimit - 3 <= 0) ? 0 : startLimit - 3;
		boolean reload = false;
		// A redraw is forced only when a previous start was recorded and the loader's start is
		// positive. That happens when the loader's start sits more than one row off from both the
		// recorded start and the new start, in opposite directions.
		if (lastStart >= 0 && loadedStart > 0) {
			if ((lastStart > loadedStart + 1 && loadedStart < startLimit)
					|| (lastStart <= loadedStart && loadedStart - 1 > startLimit)) {
				reload = true;
			}
		}
		// The loader's limits are remembered for the next idle event only once they are valid,
		// meaning not negative.
		if (loadedStart >= 0) {
			lastStart = loadedStart;
			lastEnd = loadedEnd;
		}
		imageLoader.setLoadRange(startLimit, stopLimit);
		// wakeWaiters follows setLoadRange, so paused loads resume with the new range.
		imageLoader.wakeWaiters();
		if (reload) {
			this.notifyDataSetChanged();
		}
	}


	/**
	 * 图片加载完成回调
	 */
	private SyncImageLoader.ImageLoadListener imageCallback = new ThumbnailLoadCallback(this);

	/*
	 * 事件监听区域
	 */
	@Override
	public void onClick(View uiView) {

		// The resume button starts uploading every row, not only the clicked one.
		switch (uiView.getId()) {

		case R.id.btnReUpload:
			FootprintState.lineListActivity.startUploadAll();
			break;
			
		case R.id.ivNoData:
			FootprintState.lineListActivity.returnToFootprintHome();
			break;

		}

	}
	
	/**
	 * Caches the row's views so that a recycled view skips the findViewById lookups.
	 */
	private static class ViewHolder{
		FrameLayout container;
		LinearLayout stateLayout;
		TextView reuploadButton;
		TextView stateText;
		LinearLayout selectLayout;
		ImageView selectIcon;
		TextView dividerView;
		TextView nameText;
		TextView timeTitle;
		TextView timeText;
		LinearLayout uploadTimeLayout;
		TextView uploadTimeTitle;
		TextView uploadTimeText;
		TextView typeTitle;
		TextView typeText;
		TextView mileageTitle;
		TextView mileageText;
		TextView distanceTitle;
		TextView distanceText;
		ImageView faceImage;
		LinearLayout noDataLayout;
		ImageView noDataImage;
	}

}
