/*
 * Feeds an XListView with feedback entries and their replies. With an empty list it reports one
 * row, a centred icon; otherwise each row is inflated from feed_back_item and bound through a
 * cached ViewHolder. The constructor installs SquareScrollListener on the list, which pauses both
 * SyncImageLoaders while the user scrolls and calls refreshVisibleImages when scrolling stops.
 * That method sets the loaders' range around the visible rows and may rebind the list, and
 * SquareImageCallback applies a finished avatar load only to a view whose tag still matches the
 * requested position.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.bean.ListItem;
import com.zenvitia.constants.FootprintState;

import java.util.Vector;

/**
 * 反馈列表适配器
 */
public final class FeedBackAdapter extends BaseAdapter implements View.OnClickListener {
	private final String logTag="yzl-SquareAdapter:";
	
	Context context;
	private XListView listView = null;
	private Vector<ListItem> items=null;

	/**
	 * 头像图片加载器
	 */
	public SyncImageLoader imageLoader=new SyncImageLoader();
	
	public SyncImageLoader iconLoader = new SyncImageLoader();
    

	/**
	 * 显示的每张图片的宽度
	 */
	private int imgWidth = 150;
	/**
	 * 显示的每张图片的高度
	 */
	private int imgHeight = 160;

	/**
	 * Loader range that was active before the latest refreshVisibleImages call; -1 until one has
	 * been saved.
	 */
	int lastStartPos = -1;
	int lastEndPos = -1;
	/**
	 * 列表是否在快速滑动
	 */
	boolean scrolling = false;
	

	AbsListView.OnScrollListener scrollListener = new SquareScrollListener(this);

    /**
     * 构造函数
     * @param context 上下文
     * @param items 列表数据
     * @param listView 列表视图
     */
    public FeedBackAdapter(Context context, Vector<ListItem> items, XListView listView) {
    	this.context = context;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	float scale = context.getResources().getDisplayMetrics().density;
    	
		// Converts the placeholder size from dp to pixels once, using the screen density, so
		// imgWidth and imgHeight hold pixels from here on.
		imgWidth = StringUtils.dpToPx(scale,imgWidth);
		imgHeight = StringUtils.dpToPx(scale,imgHeight);

    	this.items = items;
    	this.listView = listView;
    	// listView must be non-null. Scroll events drive loader pausing and refreshVisibleImages.
    	this.listView.setOnScrollListener(this.scrollListener);
    }
    
    /**
     * 重载getCount
     * @return 返回列表大小
     */
	@Override
	public final int getCount() {
        // An empty list still reports one row for the placeholder: 0 items gives 1, 5 items gives
        // 5.
        return (((items != null && items.size() == 0)?1:0) + items.size());
    }
    
	/**
	 * 重载getItem
	 * @param pos 序号
	 * @return 返回指定item
	 */
	@Override
	public final Object getItem(final int pos) {
        // Position 0 of an empty list is the placeholder, which has no item behind it.
        return items.size()==0?null:items.get(pos);
    }
    
	/**
	 * getItemId
	 * @param pos 序号
	 * @return 序号
	 */
	@Override
	public final long getItemId(final int pos) {
        return pos;
    }
    
	private LayoutInflater inflater = null;
    /**
     * 重载getView
     * @param pos 序号
     * @param convertView 可复用的View
     * @param parent 父视图
     * @return 返回视图对象
     */
	@Override
	public final View getView(final int pos, View convertView, final ViewGroup parent) {
		View view = null;
		if(items != null && items.size()==0) {
			// The placeholder is built fresh on each call, sized imgWidth by imgHeight with a 100
			// px top margin and showing emptyIconResourceID.
			if(pos == 0){
				view = new LinearLayout(context);
				((LinearLayout)view).setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(imgWidth, imgHeight, 0f);
				lp.setMargins(0, 100, 0, 0);
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(lp);
				iv.setImageResource(emptyIconResourceID);
				((LinearLayout)view).addView(iv);
			}else{
				view = convertView;
			}
		} else if(FootprintState.settingBean!= null){
			 
	    	// Only tagged views are reused, so the untagged placeholder layout is never recycled
	    	// into a feedback row.
	    	if (convertView != null && convertView.getTag() != null) {
	            view = convertView;
	        } else {
	            view = inflater.inflate(R.layout.feed_back_item, null);
	        }
	    	ViewGroup itemView = (ViewGroup) view;
	    	
	    	ListItem li = this.items.get(pos);
	    	ViewHolder holder = null;
			if(itemView != null && itemView.getTag()!=null && itemView.getTag().getClass()==ViewHolder.class){
				holder = (ViewHolder) itemView.getTag();
			}else{
				holder = new ViewHolder();
				holder.faceView=(ImageView) itemView.findViewById(R.id.ivUserFace);
				holder.nameView=(TextView) itemView.findViewById(R.id.tvUserName);
				holder.contentView=(TextView) itemView.findViewById(R.id.tvUserContent);
				holder.typeView=(TextView) itemView.findViewById(R.id.tvType);
				holder.timeView=(TextView) itemView.findViewById(R.id.tvTime);
				holder.replyContentView=(TextView) itemView.findViewById(R.id.tvReplyContent);
				holder.replyTimeView=(TextView) itemView.findViewById(R.id.tvReplyTime);
				holder.replyLayout=(LinearLayout) itemView.findViewById(R.id.llReply);
				
				itemView.setTag(holder);
				
			}
			// Every row shows the signed-in user's avatar; its tag is set to the position so the
			// async callback can drop a result meant for a view that has since been recycled.
			if(AppConfig.userInfo.getFaceInfo() != null){
				holder.faceView.setTag(pos);
				// A cached thumbnail is shown at once; otherwise a loading image is shown and
				// imageLoader fetches the face, reporting to imageCallback with pos as the tag.
				Drawable thumbFace = FootprintState.cacheManager.getCachedDrawable(AppConfig.userInfo.getFaceInfo().getPath(), 1, false);
				if (thumbFace != null) {
					holder.faceView.setImageDrawable(thumbFace);
				} else {
					holder.faceView.setImageResource(R.drawable.journey_item_loading_big);//没有缩略图，给默认的背景图片一张
					this.imageLoader.loadImage(holder.faceView, pos, AppConfig.userInfo.getFaceInfo(), imageCallback, 1);
				}
			}
			
			holder.nameView.setText(AppConfig.userInfo.getNickname() + "：");
			
			holder.timeView.setText(li.getTime());
			holder.contentView.setText(li.getContent());
			
			// Type 0 means help inquiry; every other value is shown as business cooperation.
			if (li.getType() == 0) { 
				holder.typeView.setText("帮助咨询");
			} else {
				holder.typeView.setText("商务合作");
			}
			
			// A blank reply hides the whole reply block.
			if (li.getReplyContent() != null && li.getReplyContent().trim().length() > 0) {
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.replyContentView.setText(li.getReplyContent());
				holder.replyTimeView.setText(li.getReplyTime());
			} else {
				holder.replyLayout.setVisibility(View.GONE);
			}

		}
		return view;
    }
    
    

	/**
     * 重载onClick
     * @param view 视图
     */
    @Override
    public final void onClick(final View view) {
    	switch(view.getId()){
		}
    }
    
    //滚动停止时调用
    public final void refreshVisibleImages() {
    	final int oldStart = this.imageLoader.startLimit;
    	final int oldEnd = this.imageLoader.stopLimit;
		int start = this.listView.getFirstVisiblePosition();
		int end = this.listView.getLastVisiblePosition();
		if((end+3)>= getCount()) {
			end = getCount()-1;
		} else {
			end += 3;
		}
		if((start-3)<= 0) {
			start = 0;
		} else {
			start -= 3;
		}
		
		// Rebinds only when the scroll direction reverses: with lastStartPos 20, oldStart 10 and
		// new start 15, the range had moved back and now moves forward, since 20 > 11 and 10 < 15.
		// Nothing is compared until a range has been saved and oldStart is above 0.
		boolean needRefresh = false;
		if(lastStartPos >= 0 && oldStart > 0) {
			if(lastStartPos > (oldStart+1) && oldStart < start) {
				needRefresh = true;
			} else if(lastStartPos <= oldStart && (oldStart-1) > start) {
				needRefresh = true;
			}
		}
		// Saves the range being replaced before the loaders get the new one.
		if(oldStart >= 0) {
			lastStartPos = oldStart;
			lastEndPos = oldEnd;
		}

		// Both loaders share the range and are woken here after SquareScrollListener paused them
		// during scrolling.
		this.imageLoader.setLoadRange(start, end);
		this.imageLoader.wakeWaiters();
		
		this.iconLoader.setLoadRange(start, end);
		this.iconLoader.wakeWaiters();
		
		if(needRefresh) {
			this.notifyDataSetChanged();
		}
	}

	private int emptyIconResourceID = R.drawable.loading_ico;
	/**
	 * Swaps the placeholder icon and redraws; FeedBackResponseListener sets the no-data icon after
	 * an empty result.
	 */
	public final void setLoadingIcon(final int res) {
		this.emptyIconResourceID = res;
		this.notifyDataSetChanged();
	}
	
	
	SyncImageLoader.ImageLoadListener imageCallback = new SquareImageCallback(this);
	
	Html.ImageGetter imageGetter = new FootprintImageGetter(this);
	
	SyncImageLoader.ImageLoadListener fallbackCallback = new SquareThumbCallback(this);
	
	private static class ViewHolder{
		ImageView faceView;
		TextView nameView;
		TextView contentView;
		TextView typeView;
		TextView timeView;
		LinearLayout replyLayout;
		TextView replyContentView;
		TextView replyTimeView;
	}
}
