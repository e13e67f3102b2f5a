/*
 * Adapts a vector of ScenicBean into a two-column list: row n shows the scenic at index 2n on the
 * left and the one at 2n+1 on the right. Covers are taken from a cache first; on a miss they are
 * queued on separate left and right loaders, whose results come back through LeftCoverListener and
 * RightCoverListener. The constructor installs ScenicScrollListener on the list. That listener
 * pauses both loaders while the list moves and calls refreshVisibleRange when it stops, which
 * limits loading to the visible rows plus a margin of three. Tapping an item opens the detail
 * screen. In list type 5, the delete icon opens a confirm dialog that ScenicDialogCallback
 * handles.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;

import java.util.Vector;

/**
 * 景点适配器
 * 
 */
public final class ScenicAdapter extends BaseAdapter implements View.OnClickListener {
    private final String logTag = "xy-ScenicAdapter:";

    private Context context;
    
    private Vector<ScenicBean> scenics;
    
    private LayoutInflater inflater;
    
    /**
     * The image shown in the single placeholder row while scenics is empty. setLoadingIcon can
     * change it, for example to the no-collection icon.
     */
    private int loadingIconRes = R.drawable.loading_ico;
    
    /**
     * 景点封面图片加载器
     */
    SyncImageLoader leftLoader, rightLoader;
    
    /**
     * Each column has its own loader and listener, so left and right cover loads are queued and
     * delivered independently.
     */
    SyncImageLoader.ImageLoadListener leftLoadListener = new LeftCoverListener(this);
    
    SyncImageLoader.ImageLoadListener rightLoadListener = new RightCoverListener(this);
    
    /**
     * 记录列表的ListView相关对象
     */
    private XListView listView;
    
    /**
     * 需要ImageLoader监听范围
     */
    int lastFirstPos = -1, lastLastPos = -1;
    
    /**
     * Written by ScenicScrollListener: true during a fling, false when a touch drag starts.
     */
    boolean scrolling = false;
    
    private final Vector<View> recycledViews;
    
    /** 图标长 */
    private int itemWidth = 150;
    
    /** 图标宽 */
    private int itemHeight = 160;
    
    /**
     * 列表类型
     */
    private int scenicType;;
    
    /**
     * 滚动监听器
     */
    AbsListView.OnScrollListener scrollListener = new ScenicScrollListener(this);
    
    /**
     * 所属的景点布局
     */
    ScenicLinearLayout scenicLayout;
    
    /**
     * 删除景区时的确认提示框
     */
    OkCancelDialog dialog;
    
    /**
     * 标识当前是否等待刷新
     */
    public boolean pendingRefresh = false;
    
    public ScenicAdapter(Context context, Vector<ScenicBean> scenics, XListView listView, int scenicType, ScenicLinearLayout scenicLayout) {
        super();
        
        this.scenicType = scenicType;
        
        this.scenicLayout = scenicLayout;
        
        // The 150 and 160 defaults are scaled by the screen density through StringUtils.dpToPx
        // before they are used as item sizes.
        float scale = context.getResources().getDisplayMetrics().density;
        this.itemWidth = StringUtils.dpToPx(scale, this.itemWidth);
        this.itemHeight = StringUtils.dpToPx(scale, this.itemHeight);
        if(ThreesAndFours.debugLog)
            System.out.println(logTag + "x:" + itemWidth + "--y:" + itemHeight);
        
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.scenics = scenics;
        
        leftLoader = new SyncImageLoader();
        rightLoader = new SyncImageLoader();
        leftLoader.loadEnabled = true;
        rightLoader.loadEnabled = true;
        
        this.listView = listView;
        
        // AbsListView holds a single scroll listener, so this replaces any listener already set on
        // listView.
        listView.setOnScrollListener(scrollListener);
        
        recycledViews = new Vector<View>();
    }
    
    /**
     * 设置加载初始化时的加载图片
     * @param iconResId
     */
    public final void setLoadingIcon(int iconResId) { loadingIconRes = iconResId; }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() { 
        // Each row holds two scenics, so the count is size/2 rounded up: 5 scenics give 3 rows, 4
        // give 2. An empty vector still gives 1, so that getView can show the placeholder row.
        return scenics != null && scenics.size() == 0 ? 1 : scenics.size() % 2 > 0 ? scenics.size() / 2 + 1 : scenics.size() / 2;
    }

    @Override
    public final Object getItem(int position) {
        return scenics.size() == 0 ? null : scenics.get(position);
    }
    
    @Override
    public final long getItemId(int id) { return id; }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // With no scenics, the single row is a centred LinearLayout that holds only the loading
        // icon, at item size with a 100 px top margin. This view has no tag, so it is never reused
        // as a ViewHolder row.
        if(scenics != null && scenics.size() == 0) {
            //没有加载到数据时，显示加载图标
            if(position == 0) {
                LinearLayout layout = new LinearLayout(context);
                convertView = layout;
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(itemWidth, itemHeight, 0.0F);
                lyParams.setMargins(0, 100, 0, 0);
                ImageView loadingIcon = new ImageView(context);
                loadingIcon.setLayoutParams(lyParams);
                loadingIcon.setImageDrawable(ThreesAndFours.loadDrawable(loadingIconRes));
                layout.addView(loadingIcon);
            }
            return convertView;
        }
        
        ViewHolder holder;
        
        // 如果有缓存的convertView，直接使用
        if(convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder)convertView.getTag();
        }
        // 没有缓存的convertView，需要重新载入xml布局
        else {
            convertView = inflater.inflate(R.layout.scenic_list_item, null);
            holder = new ViewHolder();
            holder.layoutOne = (FrameLayout) convertView.findViewById(R.id.flScenicOne);
            holder.hotIconOne = (ImageView) holder.layoutOne.findViewById(R.id.ivIsHot);
            holder.coverOne = (ImageView) holder.layoutOne.findViewById(R.id.ivCover);
            holder.nameOne = (TextView) convertView.findViewById(R.id.tvName);
            // 类型5的列表显示删除按钮
            if(scenicType == 5) {
                holder.starOne = (ImageView) convertView.findViewById(R.id.ivStar);
                holder.starOne.setVisibility(View.VISIBLE);
                holder.starOne.setOnClickListener(this);
            }
            holder.layoutTwo = (FrameLayout) convertView.findViewById(R.id.flScenicTwo);
            holder.coverTwo = (ImageView) holder.layoutTwo.findViewById(R.id.ivCover2);
            holder.noteLayoutTwo = (LinearLayout) holder.layoutTwo.findViewById(R.id.llNote2);
            holder.nameTwo = (TextView) holder.noteLayoutTwo.findViewById(R.id.tvName2);
            if(scenicType == 5) {
                holder.starTwo = (ImageView) holder.noteLayoutTwo.findViewById(R.id.ivStar2);
                holder.starTwo.setVisibility(View.VISIBLE);
                holder.starTwo.setOnClickListener(this);
            }
            holder.hotIconTwo = (ImageView) holder.layoutTwo.findViewById(R.id.ivIsHot2);
            // 设置标签将资源合并缓存
            convertView.setTag(holder);
        }
        
        ScenicBean sc;
        ScenicBean sc2;
        // Row n shows scenics 2n and 2n+1. For example, with 5 scenics, row 2 gets index 4 on the
        // left and nothing on the right.
        int scPos = position * 2;
        if(scPos + 1 < scenics.size()) {
            sc  = scenics.elementAt(scPos);
            sc2 = scenics.elementAt(scPos + 1);
        }
        else {
            sc  = scenics.elementAt(scPos);
            sc2 = null;
        }
        
        if(holder.layoutOne != null) {
            holder.layoutOne.setBackgroundResource(R.drawable.scenic_item_bg);
            // onClick reads the ScenicBean stored here as the tag to open the detail screen.
            holder.layoutOne.setTag(sc);
            holder.layoutOne.setOnClickListener(this);
            // A score above zero shows the hot badge. Otherwise the badge is hidden, so a recycled
            // row does not keep it.
            if(sc.getScore() > 0) {
                holder.hotIconOne.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_is_hot));
                holder.hotIconOne.setVisibility(View.VISIBLE);
            }
            else
                holder.hotIconOne.setVisibility(View.GONE);
            NetImage ni;
            if((ni = sc.getImage()) != null) {
                // The cover's tag is the row position. The cover listeners compare it with the
                // position passed to loadImage and drop results for rows that have since been
                // rebound.
                holder.coverOne.setTag(position);
                // On a cache hit the image is set at once. On a miss, the no-image picture is
                // shown while the left loader fetches the cover.
                Drawable drawable = FootprintState.cacheManager.getCachedDrawable(ni.getPath(), 1, true);
                if(drawable != null)
                    holder.coverOne.setImageDrawable(drawable);
                else {
                    holder.coverOne.setImageResource(R.drawable.scenic_no_img);
                    DebugUtil.printWithTag(logTag, "下载景点图片：" + ni.getPath());
                    leftLoader.loadImage(holder.coverOne, position, ni, 
                            leftLoadListener, 1);
                }
            } 
           
            holder.nameOne.setText(sc.getCategory());
            //为删除按钮添加标签，表示该按钮的位置
            if(scenicType == 5)    
                holder.starOne.setTag(scPos);
            
            // When the row has no second scenic, the right half is cleared: its click handler and
            // background are removed, and its cover, note and hot badge are hidden, so a recycled
            // row shows nothing stale.
            if(sc2 != null) {
                holder.layoutTwo.setBackgroundResource(R.drawable.scenic_item_bg);
                holder.layoutTwo.setTag(sc2);
                holder.layoutTwo.setOnClickListener(this);
                if(sc2.getScore() > 0) {
                    holder.hotIconTwo.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_is_hot));
                    holder.hotIconTwo.setVisibility(View.VISIBLE);
                }
                else
                    holder.hotIconTwo.setVisibility(View.GONE);
                NetImage ni2;
                if((ni2 = sc2.getImage()) != null) {
                    // This tag holds the same row position as the left cover. Each listener checks
                    // its own ImageView, so the two columns do not interfere.
                    holder.coverTwo.setTag(position);
                    Drawable drawable = FootprintState.cacheManager.getCachedDrawable(ni2.getPath(), 1, true);
                    if(drawable != null)
                        holder.coverTwo.setImageDrawable(drawable);
                    else {
                        holder.coverTwo.setImageResource(R.drawable.scenic_no_img);
                        rightLoader.loadImage(holder.coverTwo, position, ni2, 
                                rightLoadListener, 1);
                    }
                }
                //设置景点名称
                holder.nameTwo.setText(sc2.getCategory());
                //将删除按钮的tag也设置为对应的position，来区别当前是点击的那个按钮
                if(scenicType == 5)   
                    holder.starTwo.setTag(scPos + 1);
                
                //第二个景区存在的时候将对应的布局显示出来
                holder.noteLayoutTwo.setVisibility(View.VISIBLE);
                holder.coverTwo.setVisibility(View.VISIBLE);
            }
            else {  
                //第二个景区不存在时，隐藏对应的布局
                holder.layoutTwo.setOnClickListener(null);
                holder.layoutTwo.setBackgroundResource(0);
                holder.coverTwo.setVisibility(View.GONE);
                holder.noteLayoutTwo.setVisibility(View.GONE);
                //隐藏热点图标
                holder.hotIconTwo.setVisibility(View.GONE);
            }
        }
        
        //如果标记有立即刷新标识
        if(pendingRefresh) {
            // A pending refresh is served on the next row that is bound. The flag is cleared
            // before refreshVisibleRange runs, because that method may call notifyDataSetChanged
            // and so reach getView again; clearing it first keeps the refresh from repeating.
            leftLoader.refreshNow();
            rightLoader.refreshNow();
            pendingRefresh = false;
            refreshVisibleRange();
        }
        
        return convertView;
    }

    /* (non-Javadoc)
     * 点击事件处理
     */
    @Override
    public final void onClick(View v) {
        // Item halves and delete icons share this listener; the view id decides which action runs.
        int id = v.getId();
        
        //点击列表项
        if(id == R.id.flScenicOne
         || id == R.id.flScenicTwo) {
            Object tag = v.getTag();
            
            //获取景点对象
            if(tag.getClass() == ScenicBean.class) {
                ScenicBean sb = (ScenicBean)(tag);
               
                if(sb != null) {
                    Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("en_name", sb.getAddress());
                    bundle.putString("gb_name", sb.getCategory());
                    // When kind is -1, the adapter's own scenicType is sent as the type instead.
                    if(sb.getKind() != -1)
                        bundle.putInt("type", sb.getKind());
                    else 
                        bundle.putInt("type", scenicType);
                    bundle.putString("id", sb.getScenicId());
                    intent.putExtras(bundle);
                    
                    // The context has to be an Activity, since the detail screen is started
                    // through it for a result with request code 17.
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, 17);
                }
            }
            
            if(ThreesAndFours.debugLog)
            Log.e(logTag, tag.getClass().toString() + "---" + (tag.getClass() == ScenicBean.class));
        }
        //点击删除按钮时
        else if(id == R.id.ivStar
            || id == R.id.ivStar2) {
            //确定进行删除对应位置的列表项
            if(v.getTag() != null) {
                // The icon's tag is the scenic index (2n or 2n+1) set in getView. It is checked to
                // be an integer string before it is parsed.
                String posTag = v.getTag().toString();
                
                if(StringUtils.isInteger(posTag)) {
                    int position = Integer.parseInt(posTag);
                    
                    // The dialog keeps the index and result code 13. ScenicDialogCallback reads
                    // both back through adapter.dialog when a button is pressed, so this field
                    // must still hold this dialog at that time.
                    dialog = new OkCancelDialog(context, StringResources.confirmDeleteFavorite, StringResources.warning);
                    dialog.setPosition(position);
                    dialog.setResultCode(13);
                    dialog.setListener(new ScenicDialogCallback(this));
                    dialog.show();
                }
            }
        }
    }
    
    /**
     * 刷新Adapter中存在图片的View
     */
    public final void refreshVisibleRange() {
        // The load window is the visible rows widened by three on each side and clipped to
        // 0..getCount()-1. For example, with 20 rows, visible rows 5..8 give 2..11, and visible
        // rows 1..4 give 0..7.
        int startLimit = leftLoader.startLimit,
        stopLimit = leftLoader.stopLimit;
        
        int first, last, start;
        boolean refreshAdapter = false;
        
        // 重新指定需要装载的图片范围
        first = listView.getFirstVisiblePosition();
        last = listView.getLastVisiblePosition();
        
        if(last + 3 >= getCount())
            last = getCount() - 1;
        else
            last += 3;
        
        if(first - 3 <= 0)
            start = 0;
        else
            start = first - 3;
        
        // The adapter is only redrawn when a previous window exists and the loader's start has
        // moved relative to the new start. For example, with lastFirstPos 10, startLimit 5 and a
        // new start of 8, the first test holds and notifyDataSetChanged runs.
        if(lastFirstPos < 0
             || startLimit <= 0)
            refreshAdapter = false;
        else if((lastFirstPos > startLimit + 1 && startLimit < start)
            || lastFirstPos <= startLimit && startLimit - 1 > start)
            refreshAdapter = true;
        
        //记录上一次的加载范围
        if(startLimit >= 0) {
            lastFirstPos = startLimit;
            lastLastPos = stopLimit;
        }
        
        // Both loaders get the same row range and are then woken.
        leftLoader.setLoadRange(start, last);
        leftLoader.wakeWaiters();
        rightLoader.setLoadRange(start, last);
        rightLoader.wakeWaiters();
        
        if(refreshAdapter)
            notifyDataSetChanged();
    }

    /**
     * Resumes both cover loaders together.
     */
    public final void resumeImageLoads() {
        leftLoader.resume();
        rightLoader.resume();
    }
    
    /**
     * 视图Holder缓存类
     *
     */
    private final static class ViewHolder {
        /**
         * Cached child views of one inflated row, kept as the row's tag. The star fields are set
         * only for type 5.
         */
        FrameLayout layoutOne, layoutTwo;
        
        ImageView hotIconOne; 
        ImageView hotIconTwo; 
        
        ImageView coverOne; 
        ImageView coverTwo; 
        
        ImageView starOne; 
        ImageView starTwo; 
        
        TextView nameOne; 
        TextView nameTwo; 
        
        LinearLayout noteLayoutTwo; 
    }
}
