/*
 * Builds an emoticon picker of five swipeable grid pages. init inflates the pages and the root
 * layout, gives each page a grid adapter over one group of numbered faces, and keeps a page
 * indicator in step with the pager. A tapped cell goes to the select listener with its face number
 * as the view tag. RefreshThread sends periodic ticks to the handler until stopped is set.
 */
package com.calridor.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calridor.AppResources;
import com.calridor.bean.IntPair;
import com.calridor.common.StringUtils;

import java.util.ArrayList;
import java.util.Vector;

public class FaceView extends LinearLayout implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    FacePagerAdapter                  adapter;
    /** 存放页的指示器 */
    ImageView                         pageIndicator;
    /** 手势区域 */
    LinearLayout                      touchArea;
    /** ViewPager主体 */
    ViewPager                         viewPager;
    /** 各组表情资源 */
    public Vector<IntPair>            faceGroup1;
    /*** 各组表情资源 */
    public Vector<IntPair>            faceGroup2, faceGroup3, faceGroup4, faceGroup5;
    /** 上层回调 */
    private OnFaceSelectListener      selectListener;
    /** 关闭，逻辑同上 */
    OnCloseListener                   closeListener;

    String                            logTag         = "pq-FaceDialog:";

    /** 上下文 */
    public Context                    context;
    /** 线程调度队列 */
    Handler                           handler;
    /** 是否已经停止循环 */
    boolean                           stopped        = false;
    /** 表情包的页 */
    ArrayList<View>                   pages;
    private LinearLayout              rootLayout;
    public int                        selectedIndex  = -1;

    /**
     * 构造函数
     * @param context
     */
    public FaceView(Context context) {
        super(context);
        // The handler binds to the looper of the thread that builds the view, so messages from
        // RefreshThread are handled there.
        handler = new FaceViewHandler(this);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new FaceViewHandler(this);
    }

    /** 设置监听器 */
    public final void setSelectListener(OnFaceSelectListener listener) {
        this.selectListener = listener;
    }
    /** 设置关闭函数 */
    public final void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * 初始化
     * @param context
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 准备表情包子视图
        pages = new ArrayList<View>();
        // Five pages are made, one for each face group below.
        for (int i = 0; i < 5; i++) {
            // Inflated without a parent, so the pager can add and remove them later.
            View page = inflater.inflate(AppResources.Layout2.face_page, null);
            pages.add(page);
        }
        rootLayout = (LinearLayout) inflater.inflate(AppResources.Layout2.face_view, null, true);
        viewPager = (ViewPager) rootLayout.findViewById(AppResources.Id.face_view_pager);
        pageIndicator = (ImageView) rootLayout.findViewById(AppResources.Id.face_page_indicator);
        touchArea = (LinearLayout) rootLayout.findViewById(AppResources.Id.face_touch_area);
        touchArea.setOnTouchListener(new FaceViewTouchListener(this));
        touchArea.setOnLongClickListener(new FaceViewLongClickListener(this));
        adapter = new FacePagerAdapter();
        viewPager.setAdapter(adapter);
        // Page changes reach onPageSelected, which swaps the indicator image.
        viewPager.setOnPageChangeListener(this);
        // 表情包包含的表情
        faceGroup1 = new Vector<IntPair>();
        // Groups hold faces 1-21, 22-42, 43-63 and 64-84, 21 each, and then 85-100, 16 faces. Each
        // pair keeps the face number first and its image resource second.
        for (int i = 1; i < 22; i++)
            faceGroup1.add(new IntPair(i, StringUtils.emoticonResource(i)));
        faceGroup2 = new Vector<IntPair>();
        for (int i = 22; i < 43; i++)
            faceGroup2.add(new IntPair(i, StringUtils.emoticonResource(i)));
        faceGroup3 = new Vector<IntPair>();
        for (int i = 43; i < 64; i++)
            faceGroup3.add(new IntPair(i, StringUtils.emoticonResource(i)));
        faceGroup4 = new Vector<IntPair>();
        for (int i = 64; i < 85; i++)
            faceGroup4.add(new IntPair(i, StringUtils.emoticonResource(i)));
        faceGroup5 = new Vector<IntPair>();
        for (int i = 85; i < 101; i++)
            faceGroup5.add(new IntPair(i, StringUtils.emoticonResource(i)));
        for (int i = 0; i < 5; i++) {
            View page = pages.get(i);
            GridView pageView = (GridView) page.findViewById(AppResources.Id.face_grid);
            pageView.setVisibility(View.VISIBLE);
            // The chained choice gives page i the adapter over group i+1; the null arm is never
            // reached, since i runs from 0 to 4.
            pageView.setAdapter(
                    i == 0 ? new FaceGridAdapter(context, faceGroup1) : i == 1 ? new FaceGridAdapter(context, faceGroup2) : i == 2 ? new FaceGridAdapter(context, faceGroup3) : i == 3 ? new FaceGridAdapter(context, faceGroup4) : i == 4 ? new FaceGridAdapter(context, faceGroup5) : null);
            pageView.setOnItemClickListener(this);
        }
        this.addView(rootLayout);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    /**
     * 切到其他页时，切换页码指示组件
     */
    @Override
    public void onPageSelected(int index) {
        // Indexes outside 0 to 4 leave the indicator unchanged.
        if (index == 0)
            pageIndicator.setImageResource(AppResources.DrawableIcons.face_page_indicator_1);
        else if (index == 1)
            pageIndicator.setImageResource(AppResources.DrawableIcons.face_page_indicator_2);
        else if (index == 2)
            pageIndicator.setImageResource(AppResources.DrawableIcons.face_page_indicator_3);
        else if (index == 3)
            pageIndicator.setImageResource(AppResources.DrawableIcons.face_page_indicator_4);
        else if (index == 4)
            pageIndicator.setImageResource(AppResources.DrawableIcons.face_page_indicator_5);
    }

    /**
     * 滚动视图
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell is cast to LinearLayout, so the root of the face item layout must be one; its
        // tag is the face number set in getView.
        StringUtils.isInteger(((LinearLayout) view).getTag().toString());
        // The listener receives the cell itself and can read the face number from its tag.
        if (selectListener != null) selectListener.onFaceSelected(view);
    }

    /** 表情翻页组件实例 */
    final class FacePagerAdapter extends PagerAdapter {
        /**
         * 页数
         */
        @Override
        public final int getCount() {
            // pages is filled before this adapter is set in init, so the count is five.
            return pages.size();
        }
        @Override
        public final boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
        /**
         * 条目位置
         */
        @Override
        public final int getItemPosition(Object object) {
            // The base class returns POSITION_UNCHANGED, so the pager keeps its pages when
            // notified of changes.
            return super.getItemPosition(object);
        }
        /**
         * 删除
         */
        @Override
        public final void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }
        /**
         * 实例化
         */
        @Override
        public final Object instantiateItem(View container, int position) {
            System.out.println(position);
            ((ViewPager) container).addView(pages.get(position));
            // The page is its own key: isViewFromObject compares by identity, and destroyItem
            // removes the same page by position.
            return pages.get(position);
        }
        @Override
        public final void restoreState(Parcelable arg0, ClassLoader arg1) {}
        @Override
        public final Parcelable saveState() {
            // No pager state is saved, and nothing is restored when the view is recreated.
            return null;
        }
        @Override
        public final void startUpdate(View arg0) {}
        @Override
        public final void finishUpdate(View arg0) {}
    }

    /**
     * 表情格子数据组件实例
     */
    private final class FaceGridAdapter extends BaseAdapter {
        /** 上下文 */
        private Context      context;
        /** 表情资源组 */
        Vector<IntPair> faces;

        /**
         * 
         * 构造函数
         * @param context
         * @param faces
         */
        public FaceGridAdapter(Context context, Vector<IntPair> faces) {
            this.context = context;
            this.faces = faces;
        }

        /**
         * 组合数
         */
        @Override
        public final int getCount() {
            // The five pages get 21, 21, 21, 21 and 16 cells.
            return faces.size();
        }

        /**
         * 取组合
         */
        @Override
        public final Object getItem(int position) {
            return faces.get(position);
        }

        /**
         * 取组合ID
         */
        @Override
        public final long getItemId(int position) {
            // Row ids are positions, not face numbers.
            return position;
        }

        /**
         * 取组合视图
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, and every view gets this position's image and tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null root the item is inflated unattached, and the grid places it.
                convertView = inflater.inflate(AppResources.Layout2.face_item, null, true);
            }
            ImageView faceImage = (ImageView) convertView.findViewById(AppResources.Id.face_image);
            IntPair tuple = faces.get(position);
            // getSecond is the image resource and getFirst the face number, as the pairs are built
            // in init.
            faceImage.setImageResource(tuple.getSecond());
            faceImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            convertView.setTag(tuple.getFirst());
            return convertView;
        }
    }

    /** 关闭窗口 */
    public interface OnCloseListener {
        /** 关闭窗口 */
        public void onClose();
    }
    /** 选择表情回调 */
    public interface OnFaceSelectListener {
        /** 选择了表情 */
        public void onFaceSelected(View v);
    }
    /**
     * A touch on the touch area, and every tick of RefreshThread while it is held, deletes
     * through the close listener.
     */
    final void notifyClose() {
        if (closeListener != null) closeListener.onClose();
    }
    /** 刷新线程 */
    final class RefreshThread extends Thread {
        @Override
        public final void run() {
            super.run();
            // Every 100 ms it sends an empty message with what 0 until stopped becomes true; an
            // interrupt only cuts one sleep short.
            while (stopped == false) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }
    }
}
