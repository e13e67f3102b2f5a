/*
 * Shows the signed-in user's saved drafts as a list inside the main activity's content area, and
 * lets the user reopen, resend or delete each one. Drafts are read from FootprintDatabase as three
 * index-aligned vectors: serialized rows, record ids and types. Each row is deserialized into an
 * ItemInfo, and the resulting drafts list is what DraftAdapter renders. Tapping a row starts an
 * edit activity chosen by the draft's state, while the operation button opens a resend or delete
 * confirmation depending on deleteMode, which the top menu toggles. The chosen row index is kept
 * in the adapter from the click until the dialog is confirmed, and lastClickTime is shared with
 * DraftMenuListener so that taps within 400 ms are ignored. A registered broadcast receiver
 * reloads everything when a resend result arrives.
 */
package com.zenvitia.deal;

import android.content.BroadcastReceiver;
import com.calridor.deal.HtmlImageGetter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.ui.OkCancelDialog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 草稿箱管理页面
 */
public final class DraftBoxPage 
	implements View.OnClickListener, TopMenuView.MenuClickListener {
    
    /** 日志TAG */
    String logTag = "SettingDraftBoxActivity";
    
    /** 所在Activity */
    ThreesAndFours activity;
    /** 草稿箱列表项适配器 */
    public DraftAdapter adapter = null;
    /** 草稿箱列表项展示 */
    ListView listView;
    /** 本页面根布局 */
    LinearLayout rootView;
    /** 对话框 */
    OkCancelDialog confirmDialog;
   
    /** 为true时不处理草稿广播 */
    private boolean receiverPaused = false;
    /** 草稿箱中的草稿列表 */
    private Vector<ItemInfo> drafts;

    // 以下是删除确认的存储变量
    /** 标识当前是否是删除模式 */
    public boolean deleteMode = false;
    /** 草稿箱所有记录（数据库中均为String类型） */
    Vector<String> draftIds;
    /** 草稿对应的记录id */
    private Vector<String> draftRecordIds;
    /** 草稿类型 */
    private Vector<String> draftTypes = new Vector<String>();

    /** 最后点击时间 */
    public long lastClickTime = 0L;
    /** header */
    public TopMenuView topMenu;
    /** 用于加载图片到ListView */
    SyncImageLoader imageLoader;
    /** 图片宽度 */
    private int imageWidth = 225;
    /** 图片高度 */
    private int imageHeight = 240;
    /** 无草稿时显示的图片 */
	private int emptyImageRes = R.drawable.setting_draft_box_no_data;
    
	/**
	 * Created in the constructor with this page as its target.
	 */
	AbsListView.OnScrollListener scrollListener;

	/** 单张图片调用 回调类 同步加载 */
	SyncImageLoader.ImageLoadListener imageCallback;

	/**
	 * Passed to Html.fromHtml to supply drawables for image tags in each draft's subtitle text.
	 */
	Html.ImageGetter imageGetter;

    /**
     * 草稿记录广播接收者
     */
    private final class DraftReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Reacts only to the drafts result action and only while receiverPaused is false; a
            // result of "1" and any other result both reload the whole list through refresh().
            if(intent.getAction().equals("com.zenvitia.recriver_drafts") && !receiverPaused)
            {
                String value = intent.getExtras().getString("result");
                if(ThreesAndFours.debugLog)
                    Log.e(logTag, (new StringBuilder()).append("重发的结果是").append(value).append(" 1代表成功 0代表失败").toString());
                if(value.equals("1"))
                {
                    refresh();
                } else
                {
                    refresh();
                }
            }
        }

        private DraftReceiver()
        {
            super();
        }

        /**
         * Constructor used by the outer class; the byte argument is ignored.
         */
        DraftReceiver(byte byte0)
        {
            this();
        }
    }

    /**
     * 草稿记录ListView项数据适配器
     */
    final class DraftAdapter extends BaseAdapter
			implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Same Vector instance as the page's drafts field, handed in by setupAdapter, so removals
         * made here also change what the page holds.
         */
        public Vector<ItemInfo> drafts;
        /**
         * Set when the resend button of a state-4 draft is pressed; read and cleared by the next
         * sendDraftBroadcast.
         */
        boolean resendFlag;
        /**
         * Row index from the last row or operation-button click; deleteItem and sendDraftBroadcast
         * act on it after the confirm dialog returns, so it must line up with draftRecordIds and
         * draftTypes.
         */
        private int selectedPosition;

        @Override
        public final int getCount() {
            // A null or empty list still reports one row so that getView can show the placeholder
            // image, e.g. 0 drafts gives 1 and 3 drafts gives 3.
            return drafts != null && drafts.size() != 0 ? drafts.size() : 1;
        }

        @Override
        public final Object getItem(int position) {
            // The placeholder row has no item and yields null.
            return drafts != null && drafts.size() != 0 ? drafts.get(position)
                    : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) { // 加载显示展示列表的布局 代入列表元素
            DraftViewHolder holder = null;
            if (drafts != null) {
                // A recycled row is reused only if it carries a DraftViewHolder tag; the
                // placeholder view has no tag, so a fresh item layout is inflated instead.
                if (convertView != null && convertView.getTag() != null) {
                    holder = (DraftViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.setting_draft_box_item, null);
                    holder = new DraftViewHolder();
                    holder.time = (TextView) convertView.findViewById(R.id.tvTime);
                    holder.picLayout = (LinearLayout) convertView.findViewById(R.id.llPic);
                    holder.pic = (ImageView) convertView.findViewById(R.id.ivPic);
                    holder.content = (TextView) convertView.findViewById(R.id.tvContent);
                    holder.operation = (ImageView) convertView.findViewById(R.id.ivOperation);
                    holder.updateLayout = (LinearLayout) convertView.findViewById(R.id.llUpdate);
                    holder.divider = convertView.findViewById(R.id.viewDivider);
                    holder.type = (TextView) convertView.findViewById(R.id.tvType);
                    convertView.setTag(holder);
                }
            }
            if ((drafts != null) && (drafts.size() != 0)) {
                ItemInfo item = (ItemInfo) drafts.get(position);
                // The subtitle is the displayed text: emoticon tags are expanded, then rendered as
                // HTML through imageGetter. With a null subtitle the row keeps whatever text it
                // already had.
                if(item.getSubtitle()!=null){
    				String unCoded=StringUtils.expandEmoticonTags(item.getSubtitle());
    				Spanned spanned = Html.fromHtml(unCoded,imageGetter,null);
                    holder.content.setText(spanned);
                }
                // 删除功能
                if (deleteMode) {
                    if (ThreesAndFours.debugLog)
                        Log.e(logTag, new StringBuilder().append("显示删除按钮").toString());
                    holder.operation.setBackgroundResource(R.drawable.footprint_list_select_del);
                    topMenu.setFarText("\u5b8c\u6210");
                } else {
                    if (ThreesAndFours.debugLog)
                        Log.e(logTag, new StringBuilder().append("显示重发按钮").toString());
                    holder.operation.setBackgroundResource(R.drawable.setting_draft_refa);
                    topMenu.setFarText("\u5220\u9664");
                }
                // The position tag tells onClick which draft was pressed.
                holder.operation.setTag(Integer.valueOf(position));
                // State-4 drafts get a non-null key_first marker that makes onClick set
                // resendFlag; other rows clear the marker because recycled views may still carry
                // it.
                if(item.getState() == 4) {
                    holder.operation.setTag(R.id.key_first, "123");
                } else {
                    holder.operation.setTag(R.id.key_first, null);
                }
                holder.operation.setOnClickListener(this);
                // The first row has no divider above it.
                if (position == 0)
                    holder.divider.setVisibility(View.GONE);
                else
                    holder.divider.setVisibility(View.VISIBLE);
                if (ThreesAndFours.debugLog)
                    Log.e(logTag, (new StringBuilder()).append("该数据类型为：").append(item.getState()).toString());
                // States 0 to 4 each map to a type label; any other state leaves the label of the
                // recycled row.
                if (item.getState() == 0)
                    holder.type.setText("\u968f\u624b\u8bb0");
                else if(item.getState() == 1)
                    holder.type.setText("\u8bb0\u5f55");
                else if(item.getState() == 2)
                    holder.type.setText("\u8f6c\u53d1");
                else if(item.getState() == 3)
                    holder.type.setText("\u591a\u56fe\u968f\u624b\u8bb0");
                else if(item.getState() == 4)
                    holder.type.setText("\u8bc4\u8bba");
                
                // key_first holds the draft's state and the plain tag holds its position, both
                // read when the row body is clicked.
                holder.updateLayout.setTag(R.id.key_first, Integer.valueOf(item.getState()));
                holder.updateLayout.setTag(Integer.valueOf(position));
                holder.updateLayout.setOnClickListener(this);
                // The item's getWantedPrice value is used as a local image path; a null or empty
                // path hides the picture area.
                String path = item.getWantedPrice();
                if((path == null) || (0 == path.length()))
                { 
                    holder.picLayout.setVisibility(View.GONE);
                } else
                {
                    // The loader is created lazily for the first draft that has a picture, then
                    // reused for later rows.
                    if(imageLoader == null)
                    {
                        imageLoader = new SyncImageLoader();
                        imageLoader.running = true;
                        imageLoader.setContext(context);
                    }
                                        
                    holder.picLayout.setVisibility(View.VISIBLE);
                    if(ThreesAndFours.debugLog)
                        Log.e(logTag, (new StringBuilder()).append("本地图片的地址是： ").append(path).toString());
                    // A compressed bitmap is decoded synchronously for immediate display, then the
                    // loader is asked to load the same path for this position, which is also set
                    // as the image view's tag.
                    Bitmap bitmap = PhotoUtils.decodeCompressedBitmap(path);
                    holder.pic.setImageBitmap(bitmap);
                    holder.pic.setTag(Integer.valueOf(position));
                    imageLoader.loadImage(holder.pic, Integer.valueOf(position), new NetImage(path), imageCallback, 3);
                   
                }
                // getMobile supplies the time text and is shown only when non-empty.
                if(item.getMobile() != null
                        && 0 != item.getMobile().length())
                    holder.time.setText(item.getMobile());
            }
            // Placeholder for the single row reported when there are no drafts: a horizontally
            // centered image, 200 pixels from the top, replaces convertView.
            if((drafts == null || drafts.size() == 0))
            {
            	View res = new LinearLayout(context);
            	LinearLayout view = (LinearLayout) res;

    				view.setGravity(Gravity.CENTER_HORIZONTAL);

            		Resources resource = context.getResources();
            		float density = resource.getDisplayMetrics().density;
            		imageWidth = StringUtils.dpToPx(density, imageWidth);
            		imageHeight= StringUtils.dpToPx(density, imageHeight);
            		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(225,250,0);
            		params.setMargins(0, 200, 0, 0);
            		ImageView back = new ImageView(activity);
            		back.setLayoutParams(params);
            		back.setImageResource(emptyImageRes);
            		view.addView(back);
            		convertView = res;
            }
            return convertView;
        }

        /**
         * The inflater is obtained from the page's activity, not from the given context.
         */
        public DraftAdapter(Context _context, Vector<ItemInfo> drafts) {
            resendFlag = false;
            this.context = _context;
            this.drafts = drafts;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /**
         * 重发草稿
         */
        public final void sendDraftBroadcast()
        {
            // The record id is looked up at selectedPosition, which the operation-button click set
            // before the resend dialog appeared.
            int index = selectedPosition;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.Zenvitia_Record");
            intent.putExtra("record_id", (String)draftRecordIds.get(index));
            intent.putExtra("isFromDraftBox", true);
            // The discussion type extra is sent once, then resendFlag is reset so a later resend
            // of another draft does not carry it.
            if(resendFlag)
            {
                intent.putExtra("type", "disscuss");
                resendFlag = false;
            }
            DebugUtil.printWithTag(logTag, (new StringBuilder()).append("loaclRecordId").append((String)draftRecordIds.get(index)).toString());
            activity.sendBroadcast(intent);
        }

        @Override
        public final void onClick(View v)
        {
            // Taps within 400 ms of the last accepted tap are dropped, e.g. taps at 1000 ms and
            // 1300 ms accept only the first; the timestamp is shared with DraftMenuListener.
            if(System.currentTimeMillis() - lastClickTime <= 400L)
                return;
            lastClickTime = System.currentTimeMillis();
            switch(v.getId())
            {
            default:
                return;

            case R.id.llUpdate:
                if(ThreesAndFours.debugLog)
                    Log.e(logTag, (new StringBuilder()).append("进入编辑 dataType的类型是 ").append(v.getTag(R.id.key_first)).toString());
                Intent intent = null;
                // The position comes from the row's plain tag set in getView.
                int position = Integer.valueOf(v.getTag().toString()).intValue();
                ItemInfo item = (ItemInfo)drafts.get(position);
                // States 0 and 3 open the new-record editor, 1 the record editor, 2 the
                // retransmission screen with type 1, and 4 the discussion screen, whose position
                // extra is the record id parsed as an int.
                if(item.getState() == 0 || item.getState() == 3)
                    intent = new Intent("com.zenvitia.deal.RecordAddNewActivity");
                else
                if(item.getState() == 1)
                    intent = new Intent("com.zenvitia.deal.RecordAddActivity");
                else
                if(item.getState() == 2)
                {
                    intent = new Intent("com.zenvitia.deal.RecordRetransmissionActivity");
                    intent.putExtra("type", 1);
                } else
                if(item.getState() == 4)
                {
                    intent = new Intent("com.zenvitia.deal.DiscussPostActivity");
                    intent.putExtra("position", Integer.valueOf((String)draftRecordIds.get(position)).intValue());
                }
                // Every editor receives the record id, and the result comes back under request
                // code 317.
                intent.putExtra("record_id", (String)draftRecordIds.get(position));
                selectedPosition = position;
                activity.startActivityForResult(intent, 317);
                break;

            case R.id.ivOperation:
                // Requires the position tag set by getView.
                if(v == null || v.getTag() == null)
                    break;
                if(ThreesAndFours.debugLog)
                    Log.e(logTag, (new StringBuilder()).append("进入点击事件从view中获取到的tag为").append(v.getTag()).toString());
                // Outside delete mode the button asks to resend; in delete mode it asks to delete.
                if(!deleteMode)
                {
                    if(ThreesAndFours.debugLog)
                        Log.e(logTag, (new StringBuilder()).append("重发响应").toString());
                    selectedPosition = Integer.valueOf(v.getTag().toString()).intValue();
                    if(v.getTag(R.id.key_first) != null)
                        resendFlag = true;
                    DebugUtil.logError((new StringBuilder()).append("new Integer(v.getTag().toString()).intValue()").append(selectedPosition).toString());
                    showResendConfirm();
                } else
                {
                    if(ThreesAndFours.debugLog)
                        Log.e(logTag, (new StringBuilder()).append("删除响应").toString());
                    if(v == null || v.getTag() == null)
                        break;
                    selectedPosition = Integer.valueOf(v.getTag().toString()).intValue();
                    showDeleteConfirm();
                }
                break;
            }
        }
        /**
         * 根据点击的位置将该位置的记录id和类型删除掉
         * 同时将该位置的草稿内容删除同时更新草稿展示
         */
        public final void deleteItem() {// 在操作数据库后删除草稿素组
    		// The database row is deleted first, then the same index is removed from all three
    		// aligned vectors so their positions stay matched; e.g. deleting position 1 of drafts
    		// A, B, C leaves A, C with their own ids and types.
    		FootprintDatabase db = new FootprintDatabase(context);
    		db.open();
    		db.deleteDraft(draftRecordIds.get(selectedPosition));
    		db.close();
    		draftRecordIds.remove(selectedPosition);
    		draftTypes.remove(selectedPosition);
            drafts.remove(selectedPosition);
    		// The empty state is updated before the redraw, so removing the last draft hides the
    		// delete button.
    		updateEmptyState(drafts);
    		notifyDataSetChanged();
    	}

    }

	private final class DraftViewHolder
	{
		TextView time;
		LinearLayout picLayout;
		ImageView pic;
		TextView content;
		ImageView operation;
		LinearLayout updateLayout;
        View divider;
        TextView type;
    }

    /**
     * 通知图片加载器当前可见的列表项范围
     */
    static void loadVisibleImages(DraftBoxPage page) {
        // The last visible position is clamped to the last draft index, e.g. 5 reported with 3
        // drafts gives 2; with no drafts the range ends at 0, the placeholder row. Waiting loader
        // threads are then woken.
        int firstVisiblePosition = page.listView.getFirstVisiblePosition();
        int lastVisiblePosition = page.listView.getLastVisiblePosition();
        if (lastVisiblePosition >= page.getDraftCount()) {
            lastVisiblePosition = page.getDraftCount() - 1;
        }
        if (page.imageLoader != null) {
            page.imageLoader.setLoadRange(firstVisiblePosition, lastVisiblePosition);
            SyncImageLoader.wakeWaiters();
        }
    }

    public DraftBoxPage(Context context) {
        // The context must be the ThreesAndFours activity, or this cast fails.
        this.activity = (ThreesAndFours) context;
		this.scrollListener = new DealScrollListener(this);
		this.imageGetter = new HtmlImageGetter(activity);
		this.imageCallback = new TaggedImageLoadListener(this);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = (LinearLayout) inflater.inflate(
                R.layout.setting_draft_box, null, true);
        // The root view is placed into the main content area before its children are looked up.
        attachToContainer();

        this.listView = (ListView) this.rootView.findViewById(R.id.lvContent);
        this.topMenu = (TopMenuView) this.rootView
                .findViewById(R.id.tmvSettingMenu);
        if (this.topMenu == null) {
            System.out.println(new StringBuilder().append(logTag)
                    .append("菜单栏为空null").toString());
        }
        this.topMenu.initView(activity);

        this.topMenu.setCenterText("草稿箱");
        this.topMenu.showMode(329);
        this.topMenu.setMenuListener(this);
        // deleteMode is false at construction, so the far button starts with the normal label.
        if (this.deleteMode) {
            this.topMenu.setFarText("\u5b8c\u6210");
        } else {
            this.topMenu.setFarText("\u5220\u9664");
        }
        // Drafts must be loaded before the adapter is built, because the adapter keeps a reference
        // to the loaded list.
        this.loadDrafts();
        this.setupAdapter();

        // Any later resend result broadcast triggers refresh() on this page.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvitia.recriver_drafts");
        DraftReceiver receiver = new DraftReceiver((byte) 0);
        context.registerReceiver(receiver, filter);

        // Converts the dp image size to pixels for this screen's density.
        float density = context.getResources().getDisplayMetrics().density;
        this.imageWidth = StringUtils.dpToPx(density, this.imageWidth);
        this.imageHeight = StringUtils.dpToPx(density, this.imageHeight);
    }

    /**
     * 绑定用户信息to容器
     */
    public final void attachToContainer()
    {
        ViewGroup container = (ViewGroup)activity.findViewById(R.id.llMainContent);
        // Cleared first so only this page is shown.
        container.removeAllViews();
        container.addView(rootView, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 重置删除模式 并更新
     */
    public final void resetEditMode() {
		// Leaving delete mode only needs a redraw, because getView reapplies the icons and the far
		// label from deleteMode.
		deleteMode = false;
		adapter.notifyDataSetChanged();
	}

    private void setupAdapter() {
		// Each call builds a new adapter bound to the current drafts Vector; refresh relies on
		// this after loadDrafts replaces that Vector.
		adapter = new DraftAdapter(activity, drafts);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(new ColorDrawable(0));
	}
    
    /**
     * 加载所有草稿到存储drafts变量
     */
    private void loadDrafts() {
        // With no signed-in user nothing is loaded and the empty-state update is skipped.
        if (AppConfig.userInfo == null)
            return;
        FootprintDatabase database = new FootprintDatabase(activity);
        database.open();
        // Key "0" holds the serialized draft rows, "1" the matching record ids and "2" the types,
        // all index-aligned.
        @SuppressWarnings("unchecked")
        Map<String, Vector<String>> map = database.loadDraftLists(
                AppConfig.userInfo.getUserIdOrDefault(), "0");
        draftIds = (Vector<String>) map.get("0");
        draftRecordIds = (Vector<String>) map.get("1");
        if (draftTypes == null) {
            draftTypes = new Vector<String>();
        }

        draftTypes = (Vector<String>) map.get("2");
        database.close();

        if (draftIds != null) {// 加载草稿箱去重之后存储到drafts中
            // Items whose hashCode was already seen are not added, so only the first of several
            // equal-hash drafts is listed.
            HashMap<Integer, Boolean> hashset = new HashMap<Integer, Boolean>();
            int skipped = 0;
            for (int index = 0; index < draftIds.size(); index++) {
                ObjectInputStream is = FootprintUtils	// 再使用对象输入流读出对象传给item
                        .openObjectStream((String) draftIds.get(index));
                boolean read = false;
                try {
                    // 读出对象
                    ItemInfo item = (ItemInfo)is.readObject();
                    read = true;
                    // drafts is created only when null and is otherwise appended to, which is why
                    // refresh nulls it first.
                    if(drafts == null) {
                        drafts = new Vector<ItemInfo>();
                    }
                    if(item != null) {
                        int hashCode = item.hashCode();
                        if(!hashset.containsKey(hashCode)) {
                            drafts.add(item);
                            hashset.put(hashCode, true);
                        } else {
                            DebugUtil.printWithTag(logTag, "发现重复");
                        }
                    }
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A row that fails to deserialize also loses its record id and type, and index -
                // skipped maps the original index onto the already shortened vectors; with rows A,
                // B, C and B failing, B's id goes at 1 and C's id moves to 1, matching drafts A,
                // C.
                if (!read) {
                    draftRecordIds.remove(index - skipped);
                    draftTypes.remove(index - skipped);
                    skipped++;
                }
            }
        }
        updateEmptyState(drafts);
    }

    // 主界面中标志草稿箱是否有记录

    /**
     * 更新草稿数据为空或者不空时显示或隐藏菜单栏按钮以及更新DraftBox是否有草稿标记
     * @param vector 草稿列表
     */
    public final void updateEmptyState(Vector<ItemInfo> vector) {
        // A null or empty list saves the draft flag as false (only with a signed-in user), hides
        // the far group and shows the right button; a non-empty list does the reverse. The
        // activity redraws in both cases.
        if(vector == null || vector.size() <= 0) {
            if(AppConfig.userInfo != null) {
                UserInfoBean.saveDraftHasContent(activity, false);
            }
            activity.requestRedraw();
            if(topMenu != null) {
                topMenu.hideFarGroup();
                topMenu.showRight();
            }
        } else {
            if(AppConfig.userInfo != null) {
                UserInfoBean.saveDraftHasContent(activity, true);
            }
            activity.requestRedraw();
            if(topMenu != null) {
                topMenu.showFar();
                topMenu.hideRight();
            }
        }
        if(draftIds != null)
            draftIds.size();
    }

    /**
     * (non-Javadoc)
     * 切换删除模式并刷新草稿
     * @see com.calridor.ui.TopMenuView.MenuClickListener#onMenuClick(int,
     *      android.view.View)
     */
    @Override
    public final void onMenuClick(int modeId, View view) {
        switch(view.getId()) {
        case R.id.llLeftButton:
            activity.showView(3);
            break;
        case R.id.llRightButton1:
            // The right button toggles delete mode only when draft rows exist. The label is chosen
            // from the old mode before flipping, e.g. false sets the delete-mode label and then
            // becomes true.
            if(draftIds == null || draftIds.size() == 0) {
                topMenu.setFarText("\u5220\u9664");
            } else {
                topMenu.setFarText(deleteMode ? "\u5220\u9664" : "\u5B8C\u6210");
                deleteMode = !deleteMode;
                if (ThreesAndFours.debugLog)
                    Log.e(logTag, (new StringBuilder()).append("是否删除").append(deleteMode).toString());
                refresh();
            }
            break;
        }
    }
    
    /**
     * 刷新草稿箱，并重新加载草稿到界面
     */
    public final void refresh() {
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, (new StringBuilder()).append("草稿箱刷新").toString());
        }
        // drafts is nulled so that loadDrafts builds a fresh Vector instead of appending; the
        // three id vectors are emptied before the database's lists replace them.
        drafts = null;
        if (this.draftRecordIds != null) {
            this.draftRecordIds.clear();
        }
        if (this.draftTypes != null) {
            this.draftTypes.clear();
        }
        if (this.draftIds != null) {
            this.draftIds.clear();
        }
        this.loadDrafts();
        // A new adapter is needed because drafts now refers to a new Vector.
        this.setupAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }

    /**
     * 删除指定记录id的草稿并重新加载草稿
     * 
     * @param i
     *            需要删除的草稿记录id
     */
    public final void deleteDraftAt(int i) {
        FootprintDatabase database = new FootprintDatabase(activity);
        database.open();

        // The int is passed to the database as its decimal string record id.
        database.deleteDraft(String.valueOf(i));
        database.close();
        // Clearing instead of nulling keeps the adapter's Vector reference, so loadDrafts appends
        // into the same list the adapter displays.
        if (drafts != null)
            drafts.clear();
        loadDrafts();
        updateEmptyState(drafts);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示删除确认
     */
    public final void showDeleteConfirm() {
        // The dialog is kept in confirmDialog so DraftMenuListener can dismiss it; both confirm
        // dialogs use result code 28, which DraftMenuListener checks.
        confirmDialog = new OkCancelDialog(activity,
                StringResources.confirmDeleteContent,
                StringResources.warning);
        confirmDialog.setResultCode(28);
        confirmDialog.setListener(new DraftMenuListener(this));
        confirmDialog.show();
    }

    /**
     * 显示重发确认
     */
    public final void showResendConfirm() {
        // Confirming hands off to DealDialogListener with this page.
        confirmDialog = new OkCancelDialog(activity, "\u662F\u5426\u91CD\u65B0\u53D1\u9001\u8BE5\u5185\u5BB9?",
                StringResources.prompt);
        confirmDialog.setResultCode(28);
        confirmDialog.setListener(new DealDialogListener(this));
        confirmDialog.show();
    }

    /**
     * 草稿数量，草稿列表为空时为1
     */
    final int getDraftCount() {
        // Matches DraftAdapter.getCount, so loadVisibleImages clamps to the same row count.
        return this.drafts == null || this.drafts.size() == 0 ? 1 : this.drafts.size();
    }

    /**
     * 根据数据库中的草稿更新主界面的草稿标记
     */
    public final static void refreshDraftFlag(Context context) {
        if (AppConfig.userInfo == null)
            return;
        else {
            // The flag is cleared first and set back to true only if at least one stored draft
            // deserializes with a non-empty subtitle; rows that fail to read are skipped.
            UserInfoBean.saveDraftHasContent(context, false);
            FootprintDatabase database = new FootprintDatabase(context);
            database.open();
            @SuppressWarnings("unchecked")
            Map<String, Vector<String>> map = database.loadDraftLists(
                    AppConfig.userInfo.getUserIdOrDefault(), "0");
            database.close();
            Vector vector = new Vector();
            Vector<String> draftRows = map.get("0");
            if (draftRows != null) {
                for (int i = 0; i < draftRows.size(); i++) {
                    ObjectInputStream objectinputstream = FootprintUtils
                            .openObjectStream(draftRows.get(i));
                    try {
                        ItemInfo draft = (ItemInfo) objectinputstream
                                .readObject();
                        if (ThreesAndFours.debugLog);
                        if (draft != null && draft.getSubtitle() != null
                                && !draft.getSubtitle().equals(""))
                            vector.add(draft);
                    } catch (OptionalDataException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (vector.size() > 0) {
                    UserInfoBean.saveDraftHasContent(context, true);
                }
            }
            return;
        }
    }
}
