/*
 * Shows another user's profile space: a header row with that user's profile and follow and message
 * buttons, then a paged list of footprint entries. onCreate reads the "u" and "n" extras, shows
 * any cached profile and cached footprint list, and then asks the server for the profile. The
 * shared callback listener and the handlers hand results back to public methods such as
 * parseUserInfo, parseFootprintList and loadComplete. footprintList is read directly by the
 * adapter, and its first two slots are null placeholders that stand for the header row and a
 * spacer row. Broadcasts patch repost and comment counts in recordList in place, and one progress
 * dialog is shared by every load, whose back key cancels pending requests.
 */
package com.zenvitia.deal;

import android.annotation.SuppressLint;
import com.calridor.deal.HtmlImageGetter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.discuss.CacheController;
import com.zenvitia.request.AddPraiseRequest;
import com.zenvitia.request.GetRecordListRequest;
import com.zenvitia.thread.AttentionUserThread;
import com.zenvitia.ui.UserFaceView;
import com.zenvitia.ui.UserInfoTabView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the new Integer(...) conversions used below to turn the user id string into the int cache
 * key.
 */
@SuppressLint("UseValueOf")
public class UserInfoActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
        TopMenuView.MenuClickListener, XListView.OnRefreshListener, LinkTextHelper.LinkClickListener,
        UserInfoTabView.TabSelectListener {

    /**
     * Prefix for debug output from this activity and its inner classes.
     */
    private final String logTag = "xy-UserInfoActivity：";

    /**
     * Registered in onCreate for the drafts action and unregistered in onDestroy; its onReceive
     * changes no field of the activity.
     */
    @SuppressWarnings("unused")
    private final class DraftsReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            intent.getAction().equals("com.zenvitia.recriver_drafts");
        }
    }

    /**
     * Updates one entry of recordList in place when another screen reports a repost or a comment,
     * so the list is redrawn without a new network request.
     */
    private final class UserSpaceReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Other actions are ignored; the filter registered in onCreate carries only this one
            // action.
            if ("zenvitia_identifyid_user_space_no_refresh".equals(intent.getAction())) {
                DebugUtil.print("接收到无刷新广播");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Without the operation type nothing is patched and the adapter is not
                    // notified.
                    if (bundle.containsKey("zenvitia_square_operation_type")) {
                        String operationType = bundle.getString("zenvitia_square_operation_type");
                        DebugUtil.print("xy-UserInfoActivity： operation_type：" + operationType);
                        // The repost count of a record is kept as a decimal string in its
                        // detailUrl field.
                        if (operationType.equals("zenvitia_square_record_retrans")) {
                            String data_recordId = null;
                            if (bundle.containsKey("data_recordId")) {
                                data_recordId = bundle.getString("data_recordId");
                                DebugUtil.print("data_recordId " + data_recordId);
                            }
                            // The serialized record bean is read here only for the debug print;
                            // the update below works from the id alone.
                            if (bundle.containsKey("data_recordBean")) {
                                ItemInfo data_recordBean = (ItemInfo) bundle.getSerializable("data_recordBean");
                                DebugUtil.print("data_recordBean " + data_recordBean.getSubtitle());
                            }
                            // A missing id skips the count update, but the adapter is still
                            // notified further down.
                            if (data_recordId != null) {
                                int updateIndex = UserInfoActivity.findRecordIndex(UserInfoActivity.this.recordList, data_recordId);// 需要更新的随手记下标
                                if (updateIndex != -1) {
                                    ItemInfo itemInfo = UserInfoActivity.this.recordList.get(updateIndex);
                                    if (itemInfo != null) {
                                        // Example: detailUrl "4" becomes "5". A value that is not
                                        // a decimal integer makes Integer.parseInt throw
                                        // NumberFormatException inside onReceive.
                                        int newCountInt = Integer.parseInt(itemInfo.getDetailUrl()) + 1;
                                        DebugUtil.print("UserInfoNew newCountInt " + newCountInt);
                                        itemInfo.setDetailUrl(String.valueOf(newCountInt));
                                    }
                                }
                            } else {
                                DebugUtil.print("UserInfoNew data_recordId为空");
                            }
                        }
                        // The comment count lives in the record's quantity field and is raised by
                        // one.
                        if (operationType.equals("zenvitia_square_record_disscuss")) {
                            DebugUtil.logError(logTag + " 评论随手记");
                            String data_recordId = null;
                            if (bundle.containsKey("data_recordId")) {
                                data_recordId = bundle.getString("data_recordId");
                                DebugUtil.print("data_recordId " + data_recordId);
                            }

                            // No null check is needed here because findRecordIndex returns -1 for
                            // a null id, which leaves the list untouched.
                            int updateIndex = UserInfoActivity.findRecordIndex(UserInfoActivity.this.recordList, data_recordId);// 需要更新的随手记下标
                            if (updateIndex != -1) {
                                ItemInfo itemInfo = UserInfoActivity.this.recordList.get(updateIndex);
                                if (itemInfo != null) {
                                    int quantity = itemInfo.getQuantity();
                                    quantity++;
                                    itemInfo.setQuantity(quantity);
                                }
                            }
                        }
                        DebugUtil.print("UserInfoNew 开始局部刷新列表");
                        // Runs for any operation type that was present, including ones matched by
                        // neither branch above, so the visible rows are redrawn from the patched
                        // data.
                        UserInfoActivity.this.listAdapter.notifyDataSetChanged();
                    } else {
                        DebugUtil.print(logTag + " operation_type没有传递 程序不予处理");
                    }
                }
            }
        }
    }

    /**
     * Lays out rows by indexing straight into footprintList: row 0 is the user header, row 1 an
     * empty spacer, and rows from 2 on are footprint entries. When the list holds no real entries,
     * row 2 instead shows a no-data image.
     */
    public final class InfoListAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Only the inflater is kept; the density read here is not stored.
         */
        public InfoListAdapter(Context context) {
            this.layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            float density = context.getResources().getDisplayMetrics().density;
        }

        /**
         * Counts the two placeholder slots as rows. Example: a list of size 2 holds only
         * placeholders and gives 3 rows (header, spacer, no-data image); a list of size 7 gives 7
         * rows, five of them entries.
         */
        @Override
        public final int getCount() {
            int itemCount = 0;
            // Sizes 0, 1 and 2, and a null list, all give 3 rows so the no-data row can be drawn.
            if (UserInfoActivity.this.footprintList != null && UserInfoActivity.this.footprintList.size() <= 2) {
                itemCount = 3;
            } else if (UserInfoActivity.this.footprintList == null) {
                itemCount = 3;
            } else {
                itemCount = UserInfoActivity.this.footprintList.size();
            }

            return itemCount;
        }

        /**
         * Positions 0 and 1 return the null placeholders; an empty list returns null for any
         * position.
         */
        @Override
        public final Object getItem(int position) {
            Object item = null;
            if (UserInfoActivity.this.footprintList.size() == 0) {
                item = null;
            } else {
                item = UserInfoActivity.this.footprintList.get(position);
            }
            return item;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Header and spacer rows are not selectable; from position 2 on the BaseAdapter default
         * decides.
         */
        @Override
        public final boolean isEnabled(int position) {
            boolean value = false;
            if (position < 2) {
                value = false;
            } else {
                value = super.isEnabled(position);
            }
            return value;
        }

        /**
         * Picks one of four row kinds by position and by the state of footprintList, reusing
         * convertView only when its tag shows it was built for the same kind.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View retView = null;
            // 第一列显示用户信息
            if (position == 0) {
                retView = convertView;
                // The header is reused only when its tag is the string "0", which is set below
                // after binding, so a recycled journey row is not taken for a header.
                if ((retView == null) || (retView.getTag() == null) || (!retView.getTag().toString().equals("0"))) {
                    retView = this.layoutInflater.inflate(R.layout.user_info_other_item, null, true);
                }
                // Binding rewires the activity's header fields to this view on every draw, so they
                // always point at the latest header.
                UserInfoActivity.this.bindHeader(retView);
                retView.setTag("0");
            } else if (position == 1) {
                // The spacer is a new empty layout on every call.
                retView = new LinearLayout(UserInfoActivity.this);
            } else if (((footprintList != null) && (footprintList.size() <= 2)) || (footprintList == null)) {
                if (position == 2) {
                    retView = new LinearLayout(UserInfoActivity.this);
                    ((LinearLayout) retView).setGravity(Gravity.CENTER_HORIZONTAL);

                    // noDataWidth, noDataHeight and noDataTopMargin are already pixel values at this
                    // point.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(noDataWidth, noDataHeight, 0.0F);
                    layoutParams.setMargins(0, noDataTopMargin, 0, 0);
                    ImageView noDataImage = new ImageView(UserInfoActivity.this);
                    noDataImage.setLayoutParams(layoutParams);
                    noDataImage.setImageResource(R.drawable.no_user_info_data);

                    ((ViewGroup) retView).addView(noDataImage);
                } else {
                    retView = convertView;
                }
            } else if ((FootprintState.settingBean != null) && (!FootprintState.settingBean.getPictureSetting().equals("0"))) {
                // A view is reused only when its plain tag is a JourneySmallHolder; otherwise a
                // fresh small item layout is inflated.
                if ((convertView == null) || (convertView.getTag() == null)
                        || (convertView.getTag().getClass() != UserInfoActivity.JourneySmallHolder.class)) {
                    retView = this.layoutInflater.inflate(R.layout.main_journey_small_item, null, true);
                } else {
                    retView = convertView;
                }

                if ((footprintList.get(position) != null) || (position == 2)) {
                    footprintList.get(position);
                    // The row position is passed on so the bound views can be tagged with their
                    // index into footprintList.
                    UserInfoActivity.this.bindSmallJourney((ViewGroup) retView,
                            footprintList.get(position), position);
                }
            } else {
                // Mirror of the small case for the large layout and JourneyBigHolder.
                if ((convertView == null) || (convertView.getTag() == null)
                        || (convertView.getTag().getClass() != UserInfoActivity.JourneyBigHolder.class)) {
                    retView = this.layoutInflater.inflate(R.layout.main_journey_item, null);
                } else {
                    retView = convertView;
                }

                if ((footprintList.get(position) != null) || (position == 2)) {
                    footprintList.get(position);
                    UserInfoActivity.this.bindBigJourney((ViewGroup) retView,
                            footprintList.get(position), position);
                }
            }

            return retView;
        }

        /**
         * Launches the create-journey, pending-upload and create-footprint screens with request
         * codes 311, 61 and 78; netType 1 and type 2 are passed as extras.
         */
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            DebugUtil.printWithTag(logTag, "调用Listview里的:" + id);
            if (id == R.id.llUser_create_journey_container) {
                DebugUtil.printWithTag(logTag, "创建新旅程");
                Intent intent = new Intent("com.zenvitia.deal.JourneyAddActivity");
                startActivityForResult(intent, 311);
            } else if (id == R.id.llUser_upload_foot_container) {// 未上传的足迹
                DebugUtil.printWithTag(logTag, "未上传的足迹");
                Intent uploadIntent = new Intent("com.zenvitia.deal.FootprintLineListActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("netType", 1);
                uploadIntent.putExtras(bundle);
                UserInfoActivity.this.startActivityForResult(uploadIntent, 61);
            } else if (id == R.id.llUser_create_foot_container) {
                DebugUtil.printWithTag(logTag, "创建足迹");
                Intent createIntent = new Intent("com.zenvitia.deal.JourneyAddActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                createIntent.putExtras(bundle);
                UserInfoActivity.this.startActivityForResult(createIntent, 78);
            }
        }

        /**
         * Taken from the constructor's context and used for every inflation in getView.
         */
        private LayoutInflater layoutInflater;
    }

    /**
     * Caches the child views of the large journey layout; bindBigJourney stores it under the
     * key_fourth tag.
     */
    public class JourneyBigHolder {
        LinearLayout itemLayout;
        LinearLayout journeyLayout;
        LinearLayout coverLayout;
        TextView titleText;
        TextView dateText;
        ImageView coverImage;
        ImageView editImage;
        ImageView deleteImage;
    }

    /**
     * Caches the child views of the compact journey layout; bindSmallJourney stores it under the
     * key_third tag.
     */
    public class JourneySmallHolder {
        LinearLayout itemLayout;
        LinearLayout journeyLayout;
        LinearLayout optionLayout;
        LinearLayout bottomLayout;
        LinearLayout titleLayout;
        TextView titleText;
        TextView dateText;
        ImageView coverImage;
        ImageView editImage;
        ImageView deleteImage;
        ImageView footprintImage;
    }

    XListView listView;
    public InfoListAdapter listAdapter;
    CacheController cacheManager;
    /**
     * Header views below are reassigned by bindHeader each time the adapter draws row 0, and stay
     * null until then.
     */
    UserFaceView faceView;
    TextView nameText;
    ImageView levelImage;
    TextView declareText;
    TextView friendCountText;
    TextView fansCountText;
    ImageView relationIcon;
    TextView relationText;
    LinearLayout buttonLayout;
    public TopMenuView topMenu;
    /**
     * At most one follow thread is kept; sendRelationRequest stops a live one before starting the
     * next.
     */
    AttentionUserThread followThread;
    /**
     * Created with the activity, so onDestroy can unregister it without a null check.
     */
    private DraftsReceiver draftReceiver = new DraftsReceiver();
    /**
     * Created and registered once in onCreate; the null check in onDestroy guards the unregister.
     */
    UserSpaceReceiver userSpaceReceiver; // 用户空间广播

    private ProgressDialog progressDialog;

    /**
     * Cancelled and replaced by loadUserInfo, so only the newest profile request stays
     * outstanding.
     */
    private GetUserInfoRequest requestTask = null;
    private AddPraiseRequest praiseTask;
    private GetRecordListRequest dropTask = null;

    /**
     * Chooses the branch taken in onActivityResult after a login: true for private message, false
     * for follow.
     */
    private boolean isMessageMode = false;
    /**
     * True when the viewed user matches the logged-in user by nickname or id; bindHeader then
     * hides the follow button.
     */
    private boolean isFromAt = false;
    /**
     * Values in dp that onCreate replaces with pixel values before the adapter first draws the
     * no-data row.
     */
    private int noDataWidth = 214, noDataHeight = 40, noDataTopMargin = 60;
    /**
     * An id of "0" means unknown, in which case loadUserInfo asks for the profile by name instead.
     */
    private String userId = "0", userName = "";
    UserInfoBean userInfo = null;

    /**
     * Last "rlt" read by parseUserInfo; onLoadError treats -20 as a missing user and closes the
     * screen.
     */
    int resultCode = 0;

    // 当前处理的随手记
    String currentRecordId;

    /**
     * Set to true only through markListLoaded.
     */
    boolean isListLoaded = false;

    // 是否第一次显示
    public boolean isFirstRecord = true; // 我的空间外层加载第一次显示标志
    /**
     * Only isFirstFootprint is changed by the refresh modes; it decides whether parseFootprintList
     * rebuilds or appends, whether loadCachedFootprints reads the cache, and whether the first
     * page is written to the cache.
     */
    public boolean isFirstJourney = true;// 我的空间外层加载第一次显示标志
    public boolean isFirstFootprint = true;// 我的空间外层加载第一次显示标志
    /**
     * Start of the image loader window seen on the previous updateLoadRange call; -1 until the
     * loader reports a start of 0 or more.
     */
    int lastLoadStart = -1; // 当前刷新的起始位置(默认为-1)
    /**
     * End of that previous window; stored together with lastLoadStart and not read elsewhere in
     * this class.
     */
    int lastLoadEnd = -1; // 当前刷新的结束位置（默认为-1）

    // 随手记列表
    public Vector<ItemInfo> recordList = null;
    // 足迹列表
    public Vector<SquareBean> footprintList = null;
    // 旅程列表
    public Vector<SquareBean> journeyList = null;

    /**
     * Page numbers are 1-based; dataPage is sent as "page" for footprints and compared with
     * dataTotalPages to choose the footer.
     */
    private int recordPage = 1;
    private int dataPage = 1;
    private int journeyPage = 1;

    /**
     * Totals stay 0 until a response sets them, so a page of 1 compares as the last page and the
     * footer is hidden.
     */
    public int recordTotalPages = 0;
    public int dataTotalPages = 0;
    public int journeyTotalPages = 0;
    /**
     * Sent as "num" and used to turn the server total into a page count.
     */
    private int pageSize = 10;

    /**
     * Set by pull-to-refresh and load-more and cleared in loadComplete.
     */
    private boolean isRequesting = false; // 是否网络请求中标志,防止重复刷新

    // 随手记按赞位置
    int praisePosition;

    public int loadState = 0;
    /**
     * DATA keeps the page number and makes the next footprint response append; REFRESH resets to
     * page 1 and makes it rebuild the list.
     */
    private static final int LOADING_STATE_DATA = 0;
    private static final int LOADING_STATE_REFRESH = 1;

    private final int HEADER_COUNT = 2;
    /**
     * One listener instance shared by the profile, praise and record list requests.
     */
    BaseRequest.ResultListener callback = new UserInfoResponseListener(this);
    /**
     * Loads cover images only inside the window set by updateLoadRange.
     */
    SyncImageLoader imageLoader = new SyncImageLoader();
    boolean isPostLoaded = false;

    // 图文转换器
    Html.ImageGetter imageGetter = new HtmlImageGetter(this);

    /**
     * Passed to the follow thread, which reports its outcome through it.
     */
    public Handler loadHandler = new UserInfoHandler(this);
    public Handler uiHandler = new UserInfoTripHandler(this);

    /**
     * Receives the images requested by bindSmallJourney and bindBigJourney.
     */
    SyncImageLoader.ImageLoadListener imageCallback = new AvatarImageLoadListener(this);

    /**
     * Attached to the list in onCreate.
     */
    private AbsListView.OnScrollListener scrollListener = new UserInfoScrollListener(this);

    /**
     * Static entry points that act on the given activity's private state, each also closing the
     * progress dialog where shown.
     */
    static void showDoneNotice(UserInfoActivity activity) {
        ToastController.showToast(activity, StringResources.doneNotice, 4);
        activity.dismissProgress();
    }

    /**
     * Marks the list as loaded; the return value is true in every case.
     */
    static boolean markListLoaded(UserInfoActivity activity) {
        activity.isListLoaded = true;
        return true;
    }

    /**
     * Clears isFirstFootprint, so later footprint pages append to the list and skip the cache
     * write.
     */
    static void endFirstFootprintLoad(UserInfoActivity activity) {
        activity.setRefreshMode(LOADING_STATE_DATA);
    }

    /**
     * Also stops the list indicators and clears isRequesting through loadComplete.
     */
    static void onRequestError(UserInfoActivity activity) {
        ToastController.showErrorToast(activity, -6);
        activity.dismissProgress();
        activity.loadComplete();
    }

    /**
     * Same as showDoneNotice but with the error text.
     */
    static void showErrorNotice(UserInfoActivity activity) {
        ToastController.showToast(activity, StringResources.errorNotice, 4);
        activity.dismissProgress();
    }

    // 根据列表当前可见位置更新图片加载范围
    static void updateLoadRange(UserInfoActivity activity) {
        boolean needRefresh = false;
        int loaderStart = activity.imageLoader.startLimit;
        int loaderEnd = activity.imageLoader.stopLimit;
        int firstVisiblePosition = activity.listView.getFirstVisiblePosition();
        int lastVisiblePosition = activity.listView.getLastVisiblePosition();
        // Clamp example: last visible 37 with count 40 gives 39 rather than 42; with only the two
        // placeholders the end becomes 1.
        if (lastVisiblePosition + 5 >= activity.getFootprintCount()) {
            lastVisiblePosition = activity.getFootprintCount() - 1;
        } else {
            lastVisiblePosition += 5;
        }
        int startPosition;
        // Example: first visible 6 gives a start of 0 rather than -3.
        if (firstVisiblePosition - 9 <= 0) {
            startPosition = 0;
        } else {
            startPosition = firstVisiblePosition - 9;
        }
        // Forces a redraw when the loader's previous start had moved across the new window.
        // Example: lastLoadStart 15, loader start 12, new start 14 satisfies the first case (15 >
        // 13 and 12 < 14).
        if (activity.lastLoadStart >= 0 && loaderStart > 0
                && (activity.lastLoadStart > loaderStart + 1 && loaderStart < startPosition
                        || activity.lastLoadStart <= loaderStart && loaderStart - 1 > startPosition)) {
            needRefresh = true;
        }
        // The loader's current window is saved before the new one is set, so the next call
        // compares against it.
        if (loaderStart >= 0) {
            activity.lastLoadStart = loaderStart;
            activity.lastLoadEnd = loaderEnd;
        }
        activity.imageLoader.setLoadRange(startPosition, lastVisiblePosition);
        // Wakes loader threads that were waiting for a window change.
        SyncImageLoader.wakeWaiters();
        if (needRefresh) {
            activity.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with resetCacheSizes(1) in onDestroy.
        FootprintState.cacheManager.resizeCache(1, 7);
        setContentView(R.layout.other_user_info);
        // Stays up until the profile response is handled; a second showProgress while it is
        // visible keeps this message.
        showProgress(StringResources.loadingUserInfo);
        float density = getResources().getDisplayMetrics().density;
        // Converted before the adapter exists, so getView reads pixels from the first draw on.
        noDataWidth = StringUtils.dpToPx(density, noDataWidth);
        noDataHeight = StringUtils.dpToPx(density, noDataHeight);
        noDataTopMargin = StringUtils.dpToPx(density, noDataTopMargin);
        Bundle extras = getIntent().getExtras();
        DebugUtil.printWithTag(logTag, "查看他人空间");
        // 开启加载图片
        this.imageLoader.running = true;
        this.imageLoader.isRemote = true;
        // "u" carries the user id and "n" the nickname; either one may be absent.
        if ((extras != null) && (extras.containsKey("u"))) {
            this.userId = extras.getString("u");
        }

        if ((extras != null) && (extras.containsKey("n"))) {
            this.userName = extras.getString("n");
        }
        DebugUtil.printWithTag(logTag, "name = " + this.userName);

        // Requires a logged-in user and a non-empty name extra; otherwise isFromAt stays false.
        // Example: a name extra equal to the own nickname (after trim) sets it true even when ids
        // differ.
        if ((AppConfig.userInfo != null) && (!this.userName.equals(""))) {
            DebugUtil.printWithTag(logTag, "names = " + AppConfig.userInfo.getNickname());
            if ((!AppConfig.userInfo.getNickname().trim().equals(this.userName.trim()))
                    && (!this.userId.equals(AppConfig.userInfo.getUserIdOrDefault()))) {
                isFromAt = false;
            } else {
                isFromAt = true;
            }
        } else {
            DebugUtil.printWithTag(logTag, "taf为空");
        }

        this.topMenu = ((TopMenuView) findViewById(R.id.tmvOtherUserInfoMenu));
        if (topMenu == null) {
            System.out.println(logTag + "5:null");
        }
        topMenu.initView(this);
        // Mode 27 is the one onMenuClick responds to.
        topMenu.showModeWithText(27, "");
        topMenu.setMenuListener(this);

        listView = (XListView) findViewById(R.id.phlv);
        listView.setPullLoadEnable(true);
        listView.setRefreshListener(this);
        listView.setOnScrollListener(scrollListener);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // The adapter is set before the caches are read, so loadCachedFootprints can notify it.
        this.listAdapter = new InfoListAdapter(this);
        listView.setAdapter(this.listAdapter);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));

        this.cacheManager = new CacheController(this);
        DebugUtil.logError("开始查询用户信息");
        // 查询本地缓存是否存在
        if ((this.userId != null) && (!this.userId.equals("")) && (!this.userId.equals("0"))) {
            // Profiles are cached under types 3 and 31; footprint lists use 3 and 34.
            ObjectInputStream infoCache = this.cacheManager.getCache(new Integer(this.userId).intValue(), 3, 31);

            if (infoCache != null) {
                DebugUtil.logError("开始查询用户信息 -- 数据不为空");
                try {
                    UserInfoBean cacheUserInfo = (UserInfoBean) infoCache.readObject();
                    // A cached profile whose id is "0" is ignored.
                    if ((cacheUserInfo != null) && (!cacheUserInfo.getUserIdOrDefault().equals("0"))) {
                        DebugUtil.logError("开始查询用户信息 -- 用户不为空");
                        this.userInfo = cacheUserInfo;
                        // Does nothing until bindHeader has created the header views; the header
                        // then picks up this profile when drawn.
                        bindUserInfo();
                        // 加载缓存中的足迹
                        loadCachedFootprints();
                    }
                } catch (OptionalDataException optionDataExcp) {
                    optionDataExcp.printStackTrace();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not a cached profile was shown; the response replaces it.
        loadUserInfo();
        IntentFilter draftFilter = new IntentFilter();
        draftFilter.addAction("com.zenvitia.recriver_drafts");
        // 草稿箱广播
        registerReceiver(this.draftReceiver, draftFilter);
        // Registered once per activity; onDestroy unregisters it.
        if (userSpaceReceiver == null) {
            userSpaceReceiver = new UserSpaceReceiver();
            IntentFilter spaceFilter = new IntentFilter();
            spaceFilter.addAction("zenvitia_identifyid_user_space_no_refresh");
            registerReceiver(userSpaceReceiver, spaceFilter);
        }
    }

    /**
     * Called by the adapter for row 0 on every draw: it points the header fields at this view's
     * children, attaches this activity as click listener and fills them with bindUserInfo.
     */
    public final void bindHeader(View view) {
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.llMain);

        this.faceView = ((UserFaceView) mainLayout.findViewById(R.id.ufvFace));
        this.faceView.setFaceStyle(this, 1, true);
        this.faceView.setOnClickListener(this);
        this.faceView.sexView.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.user_sex));// 默认显示性别
        nameText = ((TextView) mainLayout.findViewById(R.id.tvUserName));
        this.nameText.setTextColor(ThreesAndFours.getColorRes(R.color.userNameTypeface));
        this.levelImage = ((ImageView) mainLayout.findViewById(R.id.ivLevel));
        this.levelImage.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.user_level));
        this.declareText = ((TextView) mainLayout.findViewById(R.id.tvDeclare));
        this.declareText.setOnClickListener(this);// 点击旅游宣言修改
        mainLayout.findViewById(R.id.llRelationView);
        LinearLayout friendLayout = (LinearLayout) mainLayout.findViewById(R.id.llFriend);
        friendLayout.setOnClickListener(this);
        this.friendCountText = ((TextView) friendLayout.findViewById(R.id.tvFriend));
        LinearLayout fansLayout = (LinearLayout) mainLayout.findViewById(R.id.llFans);
        fansLayout.setOnClickListener(this);
        this.fansCountText = ((TextView) fansLayout.findViewById(R.id.tvFans));

        mainLayout.findViewById(R.id.llMess).setOnClickListener(this);// 发私信
        this.buttonLayout = ((LinearLayout) mainLayout.findViewById(R.id.llButton));

        this.relationIcon = ((ImageView) this.buttonLayout.findViewById(R.id.ivType));// 关注or不关注
        this.relationText = ((TextView) this.buttonLayout.findViewById(R.id.tvNote));

        // Viewing oneself hides the follow button but keeps its space in the layout.
        if (this.isFromAt) {
            DebugUtil.printWithTag(logTag, "isFromAt为true");
            this.buttonLayout.setVisibility(View.INVISIBLE);
        } else {
            DebugUtil.printWithTag(logTag, "isFromAt为false");
        }
        this.buttonLayout.setOnClickListener(this);
        this.relationIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.relation_type));
        this.relationText.setTextColor(ThreesAndFours.getColorRes(R.color.defineTypeface));
        // Filling here covers the case where the profile arrived before the header was first
        // drawn.
        bindUserInfo();
    }

    /**
     * Queries by "u" when the id is known and by "n" otherwise. Example: opened with only a name,
     * userId stays "0" and the name is sent.
     */
    private void loadUserInfo() {
        RequestParams params = new RequestParams();
        if ((this.userId == null) || (userId.trim().length() <= 0) || (userId.equals("0"))) {
            params.put("n", this.userName);
        } else {
            params.put("u", this.userId);
        }
        // The previous profile request is cancelled before a new one starts.
        if (this.requestTask != null) {
            this.requestTask.cancel();
            this.requestTask = null;
        }
        this.requestTask = new GetUserInfoRequest(this, params, ApiUrls.serverUrl);
        this.requestTask.listener = this.callback;
        this.requestTask.execute();
    }

    /**
     * Fills userInfo from a JSON profile. A negative "rlt" is stored in resultCode and gives
     * false. Each field listed in StringUtils.profileFields that is present and not null is
     * counted, and the result is true only when more than 16 such fields were found.
     */
    public final boolean parseUserInfo(Object retObj) throws JSONException {
        if (this.userInfo == null) {
            this.userInfo = new UserInfoBean();
        }
        JSONObject json = new JSONObject(retObj.toString());
        // A missing "rlt" is treated as success and parsing continues.
        if (!json.isNull("rlt")) {
            resultCode = json.getInt("rlt");
            if (resultCode < 0) {
                return false;
            }
        }
        String[] dataFields = StringUtils.profileFields;
        int length = dataFields.length;
        int dataIndex = 0;

        for (int i = 0; i < length; i++) {
            String field = dataFields[i];
            if (!json.isNull(field)) {
                // The server id also replaces the activity's userId, which the click handlers and
                // cache keys use afterwards.
                if (field.equals("id")) {
                    this.userId = json.getString(field);
                    this.userInfo.setUserId(json.getString(field));
                } else if (field.equals("name")) {
                    this.userInfo.setNickname(json.getString(field));
                } else if (field.equals("sex")) {
                    this.userInfo.setVipLevelFromString(json.getString(field));

                } else if (field.equals("face")) {
                    this.userInfo.setFaceInfo(new NetImage(json.getString(field)));

                } else if (field.equals("score")) {
                    this.userInfo.setBio(json.getString(field));

                } else if (field.equals("level")) {
                    this.userInfo.setCreditFromString(json.getString(field));

                } else if (field.equals("photocapacit")) {
                    this.userInfo.setMobile(json.getString(field));

                } else if (field.equals("usescore")) {
                    this.userInfo.setEmail(json.getString(field));

                } else if (field.equals("logincount")) {
                    this.userInfo.setAddress(json.getString(field));

                } else if (field.equals("regtime")) {
                    this.userInfo.setCity(json.getString(field));

                } else if (field.equals("logintime")) {
                    this.userInfo.setProvince(json.getString(field));

                } else if (field.equals("loginip")) {
                    this.userInfo.setCountry(json.getString(field));
                } else if (field.equals("c_count")) {
                    this.userInfo.setSign(json.getString(field));
                } else if (field.equals("f_count")) {
                    this.userInfo.setIntro(json.getString(field));
                } else if (field.equals("declaration")) {
                    this.userInfo.setRemark(json.getString(field));

                } else if (field.equals("isnew")) {
                    this.userInfo.setHobby(json.getString(field));

                } else if (field.equals("rel")) {
                    this.userInfo.setLevelFromString(json.getString(field));

                } else if (field.equals("vip")) {
                    this.userInfo.setSinaAuthExpire(json.getString(field));
                } else if (field.equals("doyen")) {
                    this.userInfo.setQqAuthExpire(json.getString(field));
                } else if (field.equals("6and1")) {
                    this.userInfo.setPushCount(json.getString(field));
                }
                // Counts every present field in profileFields, including ones no branch above
                // stores.
                dataIndex++;
            }
        }
        // Example: 17 present fields give true, 16 give false.
        return dataIndex > 16;
    }

    /**
     * Shows the missing-user text and closes the screen for resultCode -20; any other failure
     * keeps the screen open with a general failure text.
     */
    public final void onLoadError() {
        dismissProgress();
        if (resultCode == -20) {
            ToastController.showToast(this, StringResources.userNotExist, 4);
            finish();
        } else {
            ToastController.showToast(this, StringResources.loadUserInfoFailed, 3);
        }
    }

    /**
     * Needs both the header views and a profile, and does nothing otherwise; it is called both
     * when the profile is parsed and when the header is drawn, so the later of the two fills the
     * header.
     */
    public final void bindUserInfo() {
        if ((this.nameText != null) && (this.userInfo != null)) {
            String userName = this.userInfo.getNickname();
            this.nameText.setText(userName);
            this.topMenu.setCenterText(userName + "的空间");

            String declare = this.userInfo.getRemark();
            // A null or empty declaration shows the default text.
            if ((declare == null) || (declare.length() <= 0)) {
                this.declareText.setText("旅游宣言：" + "这个家伙不是一般的懒……");// 旅游宣言显示
            } else {
                this.declareText.setText("旅游宣言：" + declare);
            }

            NetImage userFace = this.userInfo.getFaceInfo();
            // A face already decoded is shown at once; otherwise a placeholder is shown and the
            // view, tagged with its NetImage, is handed to an async task.
            if (userFace != null) {
                this.faceView.faceView.setTag(userFace);
                if (userFace.getDrawable() != null) {
                    this.faceView.faceView.setImageDrawable(userFace.getDrawable());
                } else {
                    this.faceView.faceView.setImageResource(R.drawable.user_no_img);
                    new AsyncImageViewTask().execute(new ImageView[]{this.faceView.faceView});
                }
            }
            this.faceView.markView.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.user_mark));
            // The mark icon is chosen from the id and the values stored from "6and1", "vip" and
            // "doyen".
            this.faceView.updateMarkIcon(this.userInfo.getUserIdOrDefault(),
                    this.userInfo.getPushCount(),
                    this.userInfo.getSinaAuthExpire(),
                    this.userInfo.getQqAuthExpire());
            // Level values select drawable levels of the level and sex level-list drawables set in
            // bindHeader.
            this.levelImage.setImageLevel(this.userInfo.getCredit());
            this.faceView.sexView.setImageLevel(this.userInfo.getVipLevel());
            this.friendCountText.setText(this.userInfo.getSign());
            this.fansCountText.setText(this.userInfo.getIntro());
            // Negative relation values select level 0 of the relation icon.
            if (this.userInfo.getLevel() < 0) {
                this.relationIcon.setImageLevel(0);
            } else {
                this.relationIcon.setImageLevel(this.userInfo.getLevel());
            }

            // Relation 1 or 2 shows unfollow; 3 shows follow; any other value shows follow text
            // without changing its color.
            switch (this.userInfo.getLevel()) {
                case 1:
                case 2:
                    this.relationText.setText(StringResources.unfollow);
                    this.relationText.setTextColor(getResources().getColor(R.color.relationAttentionCancel));
                    this.buttonLayout.setBackgroundResource(R.xml.relation_cancel_bg_selector);
                    break;
                case 3:
                    this.relationText.setText(StringResources.addFollow);
                    this.relationText.setTextColor(getResources().getColor(R.color.relationAttentionAdd));
                    this.buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                    break;
                default:
                    this.relationText.setText(StringResources.addFollow);
                    this.buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                    break;
            }

        }
    }

    /**
     * Dispatches taps by view id; most list rows store their index into recordList or
     * footprintList in the view tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "查看他人空间点击：" + id);
        }

        // The tag holds the row position set by the bind methods; state "1" opens the footprint
        // line list (66) and "0" opens the record list of that journey (315).
        if ((id == R.id.flJourneyOne) || (id == R.id.llJourneyOne)) {
            int position = (Integer) view.getTag();
            SquareBean journeyBean = this.footprintList.get(position);
            String journeyIdStr = journeyBean.getSquareId();
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "类型:" + journeyBean.getState());
            }

            if (journeyBean.getState().equals("1")) {
                Intent lineIntent = new Intent("com.zenvitia.deal.FootprintJourneyLineListActivity");
                Bundle lineBundle = new Bundle();
                lineBundle.putString("journeyIdStr", journeyIdStr);
                lineIntent.putExtras(lineBundle);
                startActivityForResult(lineIntent, 66);
            } else if (journeyBean.getState().equals("0")) {
                Intent recordIntent = new Intent("com.zenvitia.deal.RecordActivity");
                recordIntent.putExtra("type", 3);
                recordIntent.putExtra("u", this.userId);
                // A tagline of "1" also asks the record screen to start in list form.
                if (journeyBean.getTagline().equals("1")) {
                    recordIntent.putExtra("showList", "1");
                }
                recordIntent.putExtra("journey_id", journeyBean.getSquareId());
                recordIntent.putExtra("journey_name", journeyBean.getUserName());
                startActivityForResult(recordIntent, 315);
            }

        } else if (id == R.id.llFriend) {
            Intent friendIntent = new Intent("com.zenvitia.deal.RelationActivity");
            Bundle friendBundle = new Bundle();
            friendBundle.putInt("type", 1);
            friendBundle.putString("u", this.userId);
            friendIntent.putExtras(friendBundle);
            startActivityForResult(friendIntent, 15);
        } else if (id == R.id.llFans) {
            Intent fansIntent = new Intent("com.zenvitia.deal.RelationActivity");
            Bundle fansBundle = new Bundle();
            fansBundle.putInt("type", 2);
            fansBundle.putString("u", this.userId);
            fansIntent.putExtras(fansBundle);
            startActivityForResult(fansIntent, 15);
        } else if (id == R.id.llButton) {
            // Cleared so that a login result for request 3 takes the follow branch.
            this.isMessageMode = false;
            if (ThreesAndFours.requireLogin(this)) {
                // Compares ids, so following oneself is refused even when isFromAt did not hide
                // the button.
                if (this.userInfo.getUserIdOrDefault().equals(AppConfig.userInfo.getUserIdOrDefault())) {
                    ToastController.showToast(this, "不能关注自己", 4);
                    return;
                }
                toggleRelation();
            }
        } else if (id == R.id.llMess) {
            // Set so that a login result for request 3 takes the private-message branch.
            this.isMessageMode = true;
            if (ThreesAndFours.requireLogin(this)) {
                openPrivateMessage();
            }
        } else if ((id == R.id.tvDeclare) || (id == R.id.ufvFace)) {
            // 点击修改宣言
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "点击修改宣言");
            }

            try {
                Intent detailIntent = new Intent("com.zenvitia.deal.UserDetailDataActivity");
                detailIntent.putExtra("userName", this.userInfo.getNickname());
                detailIntent.putExtra("declare", this.userInfo.getRemark());
                detailIntent.putExtra("int_sex", this.userInfo.getVipLevel());
                detailIntent.putExtra("boolOfficial", this.userInfo.getUserIdOrDefault().equals("10317"));
                detailIntent.putExtra("boolVip", this.userInfo.getSinaAuthExpire().equals("1"));
                detailIntent.putExtra("boolDaren", this.userInfo.getQqAuthExpire().equals("1"));
                detailIntent.putExtra("bool6and1", this.userInfo.getPushCount().equals("1"));

                startActivityForResult(detailIntent, 77);
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }

        } else if ((id == R.id.flJourneyOne) || (id == R.id.llJourneyOne)) {
            int position = (Integer) view.getTag();
            SquareBean journeyBean = this.footprintList.get(position);
            String journeyIdStr = journeyBean.getSquareId();

            if (journeyBean.getState().equals("1")) {
                if (journeyBean.getTagline().equals("1")) {
                    Intent footprintIntent = new Intent("com.zenvitia.deal.FootprintLineListActivity");
                    Bundle footprintBundle = new Bundle();
                    footprintBundle.putInt("netType", 2);
                    footprintIntent.putExtras(footprintBundle);
                    startActivityForResult(footprintIntent, 61);
                } else {
                    Intent lineListIntent = new Intent("com.zenvitia.deal.FootprintJourneyLineListActivity");
                    Bundle lineBundle = new Bundle();
                    lineBundle.putString("journeyIdStr", journeyIdStr);
                    lineListIntent.putExtras(lineBundle);
                    startActivityForResult(lineListIntent, 66);
                }
            } else if (journeyBean.getState().equals("0")) {
                Intent recordIntent = new Intent("com.zenvitia.deal.RecordActivity");
                if ((journeyBean.getState().equals("0")) && (journeyBean.getTagline().equals("1"))) {
                    recordIntent.putExtra("showList", "1");
                }
                recordIntent.putExtra("type", 2);
                recordIntent.putExtra("position", position);
                recordIntent.putExtra("view_type", true);
                recordIntent.putExtra("u", this.userInfo.getUserIdOrDefault());
                recordIntent.putExtra("journey_id", journeyBean.getSquareId());
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "填充进去的数据" + journeyBean.getSquareId());
                }
                recordIntent.putExtra("journey_name", journeyBean.getUserName());
                startActivityForResult(recordIntent, 315);
            }

        } else if (id == R.id.llFace) {
            if ((view.getTag() != null) && (StringUtils.isInteger(view.getTag().toString()))) {
                String faceUserId = view.getTag().toString();
                Intent faceIntent = new Intent("com.zenvitia.deal.UserInfoActivity");
                Bundle faceBundle = new Bundle();
                faceBundle.putString("u", faceUserId);
                faceIntent.putExtras(faceBundle);
                startActivityForResult(faceIntent, 17);
            }
        } else if ((id == R.id.llView) || (id == R.id.llRecordMain)) {

            if ((view.getTag() != null) && (StringUtils.isInteger(view.getTag().toString()))) {
                int position = Integer.parseInt(view.getTag().toString());

                // 随手记
                ItemInfo recordBean = this.recordList.get(position);

                if (recordBean != null) {
                    Intent recordIntent = new Intent("com.zenvitia.deal.DiscussActivity");
                    Bundle recordBundle = new Bundle();
                    recordBundle.putInt("position", position);
                    recordBundle.putString("id", recordBean.getName());
                    recordBundle.putString("type", "4");
                    recordBundle.putInt("showList", 1);
                    recordIntent.putExtras(recordBundle);
                    startActivityForResult(recordIntent, 19);
                }

            }

        } else if (id == R.id.llPositionRecord) {
            // 点击位置
            if ((view.getTag() != null) && (StringUtils.isInteger(view.getTag().toString()))) {
                int position = Integer.parseInt(view.getTag().toString());

                ItemInfo positionRecord = this.recordList.get(position);

                if (positionRecord != null) {

                    if (!positionRecord.getAddressLine().equals("0")) {
                        Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
                        Bundle ScenicBundle = new Bundle();
                        ScenicBundle.putString("en_name", positionRecord.getKeyword());
                        ScenicBundle.putString("gb_name", positionRecord.getDistrict());
                        ScenicBundle.putString("id", positionRecord.getAddressLine());
                        intent.putExtras(ScenicBundle);
                        startActivityForResult(intent, 17);
                    } else if (positionRecord.getLongitude() != 0)// 非景点单独处理
                    {
                        double latitude = positionRecord.getLatitude();
                        double longitude = positionRecord.getLongitude();
                        String address = positionRecord.getDistrict();
                        Intent mapIntent = new Intent("com.zenvitia.map.amap.AmapDialogActivity");
                        if (PlaceRecordUtil.getMapType(this).equals("gmap")) {
                            mapIntent = new Intent("com.zenvitia.map.gmap.GmapDialogActivity");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat", latitude);
                        bundle.putDouble("lgt", longitude);
                        bundle.putString("address", address);
                        mapIntent.putExtras(bundle);
                        startActivityForResult(mapIntent, 79);
                    }
                }

            }
        } else if (id == R.id.llEncourageContainer) {// 点击赞
            String strPraisePosition = view.getTag().toString();
            if (StringUtils.isInteger(strPraisePosition)) {
                praisePosition = Integer.parseInt(strPraisePosition);

                ItemInfo itemInfo = this.recordList.get(praisePosition);
                if (itemInfo != null) {
                    currentRecordId = itemInfo.getName();
                    // When isNotRecorded returns false no praise request is sent and no progress
                    // is shown.
                    if (!PlaceRecordUtil.isNotRecorded(currentRecordId, this)) {
                        return;
                    }
                    showProgress(StringResources.submittingInfo);

                    RequestParams praiseParams = new RequestParams();
                    praiseParams.put("q", "addPraise");
                    praiseParams.put("t", "1");
                    praiseParams.put("id", currentRecordId);

                    // A praise request still running is cancelled so only the newest is
                    // outstanding.
                    if (this.praiseTask != null) {
                        this.praiseTask.cancel();
                        this.praiseTask = null;
                    }
                    this.praiseTask = new AddPraiseRequest(this, praiseParams, ApiUrls.serverUrl);
                    this.praiseTask.listener = this.callback;
                    this.praiseTask.execute();
                }
            }

        } else if (id == R.id.ivIconRecord) {// 图片全屏显示
            if (view.getTag() != null) {
                Intent intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
                Bundle pictureBundle = new Bundle();
                String[] picList = new String[1];
                NetImage recordImage = (NetImage) view.getTag(R.id.key_first);
                picList[0] = recordImage.getPath();
                pictureBundle.putStringArray("picList", picList);
                pictureBundle.putInt("index", 0);
                intent.putExtras(pictureBundle);
                startActivityForResult(intent, 28);
            }
        } else if (id == R.id.llRetransmissionContainer) {// 点击转发
            int tagPosition = (Integer) view.getTag();

            ItemInfo retransmissionBean = this.recordList.get(tagPosition);

            Intent retransIntent = new Intent("com.zenvitia.deal.RecordRetransmissionActivity");
            Bundle retransBundle = new Bundle();
            retransBundle.putString("param_currRecordId", retransmissionBean.getName());// 正文id
            retransBundle.putString("param_content", retransmissionBean.getSubtitle());
            retransBundle.putString("param_userName", retransmissionBean.getEndDate());

            retransBundle.putString("param_userId", retransmissionBean.getStartDate());
            // The relay chain is a comma-wrapped id list. Example: an empty summary and id 34 give
            // ",34,"; summary ",12," and id 34 give ",12,34,".
            if ((retransmissionBean.getSummary() == null) || (retransmissionBean.getSummary().equals(""))) {
                retransBundle.putString("param_relayids", "," + retransmissionBean.getName() + ",");// 正文直接转发时转发路线
            } else {
                retransBundle.putString("param_relayids", retransmissionBean.getSummary()
                        + retransmissionBean.getName() + ",");// 带转发中的正文直接转发时转发路线
            }
            retransBundle.putInt("type", 0);
            DebugUtil.print("userinfo" + retransmissionBean.getName() + "--" + retransmissionBean.getEndDate()
                    + "--" + retransmissionBean.getSummary() + "--" + retransmissionBean.getStartDate());

            // A content of null, empty or "0" marks an original record; its face falls back to the
            // viewed user's face when the banner path is empty.
            if ((retransmissionBean.getContent() == null) || (retransmissionBean.getContent().equals(""))
                    || (retransmissionBean.getContent().equals("0"))) {// 如果没有上一个ID
                if ((retransmissionBean.getBanner() == null)
                        || (retransmissionBean.getBanner().getPath().equals(""))) {
                    retransBundle.putString("oldAuthorFace", userInfo.getFaceInfo().getPath());
                } else {
                    retransBundle.putString("oldAuthorFace", retransmissionBean.getBanner().getPath());
                }

            } else {
                retransBundle.putString("param_relayid", retransmissionBean.getContent());// 当前转发中的正文ID
                retransBundle.putString("oldAuthorName", retransmissionBean.getThumb());
                retransBundle.putString("oldRecordContent", retransmissionBean.getPublishTime());
                if ((retransmissionBean.getExpireTime() == null) || (retransmissionBean.getExpireTime().equals(""))) {
                    retransBundle.putString("oldAuthorFace", retransmissionBean.getExtraInfo());
                } else {
                    retransBundle.putString("oldAuthorFace", retransmissionBean.getExpireTime());
                }

                // A blank earlier text for a repost means the source was deleted, so a notice is
                // shown and nothing is started.
                if ((retransmissionBean.getPublishTime() == null)
                        || (retransmissionBean.getPublishTime().trim().length() == 0)) {
                    ToastController.showToast(this, StringResources.originalDeletedNoRepost, 4);
                    return;
                }
            }

            retransIntent.putExtras(retransBundle);
            startActivityForResult(retransIntent, 7);
        }
    }

    /**
     * Relation 1 or 2 sends "0" (unfollow); 3 and every other value send "1" (follow). A null
     * profile sends nothing.
     */
    private void toggleRelation() {
        if (this.userInfo != null) {
            switch (this.userInfo.getLevel()) {
                case 3:
                    if (ThreesAndFours.debugLog) {
                        System.out.println(logTag + "rel:" + this.userInfo.getLevel() + "--1");
                    }
                    sendRelationRequest("1");
                    break;
                case 1:
                case 2:
                    if (ThreesAndFours.debugLog) {
                        System.out.println(logTag + "rel:" + this.userInfo.getLevel() + "--0");
                    }
                    sendRelationRequest("0");
                    break;
                default:
                    if (ThreesAndFours.debugLog) {
                        System.out.println(logTag + "rel:" + this.userInfo.getLevel() + "--2");
                    }
                    sendRelationRequest("1");
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only the request code 3 result is handled. It proceeds on RESULT_OK or when the app
        // already reports a login.
        if ((requestCode == 3) && ((responseCode == Activity.RESULT_OK) || (ThreesAndFours.loggedIn))) {
            // Login reached through the message button continues to the private message screen;
            // the follow path first sends the login broadcast.
            if (this.isMessageMode) {// 私信
                openPrivateMessage();
            } else { // 关注
                StringUtils.sendLoginBroadcast(this);
                if (this.userInfo.getUserIdOrDefault().equals(AppConfig.userInfo.getUserIdOrDefault())) {
                    ToastController.showToast(this, "不能关注自己", 4);
                    return;
                }
                toggleRelation();
            }
        }
    }

    /** Opens the conversation with the viewed user (request code 89). */
    private void openPrivateMessage() {
        // Sending to oneself is refused by comparing nicknames.
        if (AppConfig.userInfo.getNickname().equals(this.userInfo.getNickname())) {
            ToastController.showToast(getApplicationContext(), StringResources.cannotMessageSelf,
                    3);
            return;
        }
        Intent privateIntent = new Intent("com.zenvitia.deal.PrivateMessageActivity");
        Bundle privateBundle = new Bundle();
        privateBundle.putString("uid", this.userInfo.getUserIdOrDefault());
        privateBundle.putString("uName", this.userInfo.getNickname());
        privateIntent.putExtras(privateBundle);
        startActivityForResult(privateIntent, 89);
    }

    /**
     * Returns 1 when "rlt" is zero or more (stored as the relation level), 2 when it is -3
     * (relation level set to 2), and 0 for other negative values or a missing "rlt". Example: rlt
     * 3 sets level 3 and returns 1.
     */
    public static int parseUserResult(Object result, UserInfoBean userInfoBean) throws JSONException {
        int k = 0;
        JSONObject json = new JSONObject(result.toString());
        int rlt;
        if (!json.isNull("rlt")) {
            rlt = json.getInt("rlt");
            if (rlt >= 0) {
                userInfoBean.setLevel(rlt);
                k = 1;
            } else {
                if (rlt == -3) {
                    DebugUtil.printWithTag("xy-UserInfoActivity：", "rlt == -3");
                    userInfoBean.setLevel(2);
                    k = 2;
                } else {
                    return 0;
                }

            }
        }
        return k;
    }

    /**
     * 150 is the unfollow request type; any other value shows the follow failure text.
     */
    public final void showRelationToast(int requestType) {
        String str = StringResources.followFailed;
        if (requestType == 150) {
            str = StringResources.unfollowFailed;
        }
        ToastController.showToast(this, str, 3);
    }

    /**
     * Type "0" maps to request type 150 (unfollow) and any other type to 149 (follow); the
     * progress text matches.
     */
    private void sendRelationRequest(String type) {
        int requestType = 149;
        HashMap<String, String> map = new HashMap<String, String>();
        if (type.equals("0")) {
            requestType = 150;
            showProgress(StringResources.unfollowing);
        } else {
            showProgress(StringResources.following);
            requestType = 149;
        }
        // A live follow thread is stopped before the new one starts.
        if ((this.followThread != null) && (this.followThread.isAlive())) {
            this.followThread.stopThread();
            this.followThread = null;
        }
        map.put("type", type);
        map.put("fid", this.userInfo.getUserIdOrDefault());
        // The target is the viewed profile's id; the thread reports through loadHandler.
        this.followThread = new AttentionUserThread(this, this.loadHandler, map, requestType, 0);
        this.followThread.start();
    }

    @Override
    public final void onMenuClick(int menuType, View view) {
        if (menuType == 27) {
            int id = view.getId();
            if (id == R.id.llLeftButton) {// 左侧返回按钮
                if (ThreesAndFours.debugLog) {
                    System.out.println(logTag + "点击返回。");
                }
                finish();
            } else if (id == R.id.llRightButton) {// 点击刷新
                if (ThreesAndFours.debugLog) {
                    System.out.println(logTag + "点击刷新。");
                }

                // Refresh resets all three first flags and returns to the top before reloading the
                // profile at page 1.
                isFirstRecord = true;
                isFirstJourney = true;
                isFirstFootprint = true;
                listView.setSelection(0);
                setRefreshMode(LOADING_STATE_REFRESH);
                showProgress(StringResources.loadingUserInfo);
                loadUserInfo();
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The dialog is not cancelable, so back only closes it here,
        // after every pending request has been cancelled. Returning false leaves the key for other
        // handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequests();
            dialog.dismiss();
        }
        return false;
    }

    /**
     * Cancels the praise, record list and profile requests; the follow thread is not stopped here.
     */
    private void cancelRequests() {
        if (this.praiseTask != null) {
            this.praiseTask.cancel();
            this.praiseTask = null;
        }
        if (this.dropTask != null) {
            this.dropTask.cancel();
            this.dropTask = null;
        }
        if (this.requestTask != null) {
            this.requestTask.cancel();
            this.requestTask = null;
        }
    }

    /**
     * A new dialog is made only when none is showing. Example: calling with the following text
     * while the loading dialog is up keeps the loading text.
     */
    private void showProgress(String msg) {
        if ((this.progressDialog == null) || (!this.progressDialog.isShowing())) {
            this.progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
            this.progressDialog.setMessage(msg);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            // This activity becomes the key listener, so back on the dialog runs onKey.
            this.progressDialog.setOnKeyListener(this);
            this.progressDialog.show();
        }
    }

    /**
     * Clearing the field lets the next showProgress create a fresh dialog.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Redraws on return, picking up data changed while the activity was paused.
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row count used by updateLoadRange; null or empty gives 2 (header and spacer), otherwise the
     * size including the two placeholders.
     */
    final int getFootprintCount() {
        // 如果足迹列表为空时,返回2
        if (((this.footprintList != null) && (this.footprintList.size() == 0)) || (this.footprintList == null)) {
            return 2;
        }
        return this.footprintList.size();
    }

    // 遍历集合中取得索引
    private static int findRecordIndex(Vector<ItemInfo> recordsList, String data_recordId) {
        if ((recordsList == null) || (data_recordId == null)) {
            return -1;
        }
        DebugUtil.print("UserInfoNew list的长度是" + recordsList.size());
        for (int i = 2; i < recordsList.size(); i++) {
            if (recordsList.get(i) == null) {
                DebugUtil.print("UserInfoNew集合中的对象为空");
            }
            DebugUtil.print("list1数据查看  " + recordsList.get(i).getSubtitle());
            if (recordsList.get(i).getName().equals(data_recordId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requests one page of footprints for the viewed user, using pageSize as "num" and dataPage as
     * "page"; nothing is sent before a profile exists.
     */
    public final void loadRecordList() {
        if (this.userInfo != null) {
            RequestParams params = new RequestParams();
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "足迹线程");
            }
            params.put("q", "showDrop");
            params.put("t", "2");
            params.put("u", String.valueOf(userInfo.getUserIdOrDefault()));
            params.put("coltype", "2");
            params.put("num", String.valueOf(this.pageSize));
            params.put("page", String.valueOf(this.dataPage));

            // A new request is built on every call and reports through the shared callback with
            // request code 316.
            GetRecordListRequest recordRequest = new GetRecordListRequest(getApplicationContext(), params,
                    316, ApiUrls.serverUrl);

            recordRequest.listener = this.callback;
            recordRequest.send();
        }
    }

    /**
     * Reads a page of footprints. A negative "error" gives false, as does an "error" of zero or
     * more or a missing "data"; otherwise the page is added and true is returned.
     */
    public final boolean parseFootprintList(Object result) throws JSONException {
        JSONObject json = new JSONObject(result.toString());
        JSONArray dataList;
        // 返回错误
        if (!json.isNull("error")) {
            int error = json.getInt("error");
            if (error < 0) {
                return false;
            }
        } else {
            if (!json.isNull("data")) {
                // Rounded up: a total of 25 with pageSize 10 gives 3 pages. loadComplete
                // and onTabSelected compare this against dataPage to choose between the "load
                // more" and "no more" footers.
                this.dataTotalPages = ((json.getInt("tatol") + this.pageSize - 1) / this.pageSize);

                // A first load or refresh starts a new list with the two placeholders; later pages
                // append after the existing entries.
                if ((this.footprintList == null) || (this.isFirstFootprint)) {// 首次加载
                    this.footprintList = new Vector<SquareBean>();
                    this.footprintList.add(null);// 添加占位
                    this.footprintList.add(null);// 添加占位
                }
                dataList = json.getJSONArray("data");

                if ((dataList != null) && (dataList.length() > 0)) {
                    for (int j = 0; j < dataList.length(); j++) {
                        JSONArray subArray = dataList.getJSONArray(j);
                        // Empty inner arrays are skipped; a non-empty one shorter than 13 values
                        // makes getString throw JSONException out of this method.
                        if ((subArray != null) && (subArray.length() > 0)) {// 判断每个旅程内容是否为空,不为空执行添加
                            SquareBean squareBean = new SquareBean(subArray.getString(0), subArray.getString(1),
                                    subArray.getString(2), subArray.getString(3), subArray.getString(4),
                                    subArray.getString(5), subArray.getString(6), subArray.getString(7),
                                    subArray.getString(8), subArray.getString(9), subArray.getString(10),
                                    subArray.getString(11), subArray.getString(12));
                            footprintList.add(squareBean);
                        }
                        DebugUtil.logError("isFirst_record " + isFirstRecord + " isFirst_journey " + isFirstJourney
                                + " isFirst_footprint " + isFirstFootprint + " type 2");
                        // On a first load the list is cached once. Example: 15 entries are cached
                        // right after the tenth is added (2 placeholders plus 10); 4 entries are
                        // cached after the fourth.
                        if (isFirstFootprint) {// 第一次加载刷新时
                            if (dataList.length() > 10) {
                                if (j == 9) {
                                    DebugUtil.logError("dataList.length()的长度大于等于10 开始保存缓存");
                                    cacheFootprints();
                                }
                            } else if (j == dataList.length() - 1) {
                                DebugUtil.logError("dataList.length()的长度小于10，开始保存缓存");
                                cacheFootprints();
                            }
                        }
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * True only when "error" is absent and "mark" is present and greater than 0.
     */
    public static boolean hasMark(String jsonText) throws JSONException {
        boolean bool = false;
        JSONObject json = new JSONObject(jsonText);
        if (!json.isNull("error")) {
            json.getInt("error");
        } else if ((!json.isNull("mark")) && (json.getInt("mark") > 0)) {
            bool = true;
        }
        return bool;
    }

    /**
     * Restarts the image loader after it was paused.
     */
    public final void refreshImages() {
        this.imageLoader.running = true;
        this.imageLoader.resume();
    }

    /**
     * Fills a compact journey row; the view tag of the journey area is the row position, which
     * onClick reads to find the entry in footprintList.
     */
    public final void bindSmallJourney(ViewGroup viewGroup, SquareBean journeyInfo, int position) {
        JourneySmallHolder holder = null;
        // A stored holder is reused only when the plain tag is a JourneySmallHolder; otherwise the
        // views are looked up and the holder stored under key_third.
        if ((viewGroup != null) && (viewGroup.getTag() != null)
                && (viewGroup.getTag().getClass() == UserInfoActivity.JourneySmallHolder.class)) {
            holder = (JourneySmallHolder) viewGroup.getTag(R.id.key_third);
        } else {
            holder = new JourneySmallHolder();
            holder.itemLayout = ((LinearLayout) viewGroup.findViewById(R.id.llItemMain));
            holder.journeyLayout = ((LinearLayout) holder.itemLayout
                    .findViewById(R.id.llJourneyOne));
            holder.optionLayout = ((LinearLayout) holder.journeyLayout
                    .findViewById(R.id.llJourneyOption));
            holder.titleLayout = ((LinearLayout) holder.optionLayout
                    .findViewById(R.id.llTitle));
            holder.bottomLayout = ((LinearLayout) holder.optionLayout
                    .findViewById(R.id.llJourneyOptionBotton));
            holder.titleText = ((TextView) holder.titleLayout
                    .findViewById(R.id.tvJourneyTitle));
            holder.dateText = ((TextView) holder.bottomLayout
                    .findViewById(R.id.tvJourneyDate));
            holder.footprintImage = ((ImageView) holder.itemLayout
                    .findViewById(R.id.ivFootPrint));
            holder.coverImage = ((ImageView) holder.journeyLayout
                    .findViewById(R.id.ivCover));
            holder.editImage = ((ImageView) holder.bottomLayout
                    .findViewById(R.id.ivEdt));
            // Edit and delete controls are hidden on another user's space.
            holder.editImage.setVisibility(View.GONE);
            holder.deleteImage = ((ImageView) holder.bottomLayout
                    .findViewById(R.id.ivDel));
            holder.deleteImage.setVisibility(View.GONE);
            viewGroup.setTag(R.id.key_third, holder);
        }
        holder.journeyLayout.setTag(Integer.valueOf(position));
        holder.journeyLayout.setOnClickListener(this);
        holder.titleText.setText(journeyInfo.getUserName());

        // Keeps the first 10 characters. Example: a 19-character text is cut to 10.
        String str = journeyInfo.getTitle();
        if (str.length() > 10) {
            str = str.substring(0, 10);
        }
        holder.dateText.setText(str);

        journeyInfo.getState().equals("1");

        holder.footprintImage.setVisibility(View.GONE);
        NetImage netImage = journeyInfo.getVenue();
        holder.coverImage.setTag(Integer.valueOf(position));
        // A missing or empty image path shows the no-picture drawable; otherwise the memory cache
        // is tried, and on a miss a loading drawable is shown while the loader fetches the image
        // for this position.
        if ((netImage == null) || (netImage.getPath().length() == 0)) {
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "无图。。position:" + position);
            }
            holder.coverImage.setImageResource(R.drawable.journey_no_pic_small);
        } else {
            Drawable drawableBitmap = FootprintState.cacheManager.getCachedDrawable(netImage.getPath(), 1, false);

            if (drawableBitmap != null) {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "内存。。position:" + position);
                }
                holder.coverImage.setImageDrawable(drawableBitmap);
            } else {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "加载。。position:" + position);
                }
                holder.coverImage.setImageResource(R.drawable.journey_item_loading);
                this.imageLoader.loadImage(holder.coverImage, Integer.valueOf(position),
                        netImage, this.imageCallback, 1);
            }
        }

        if (journeyInfo.getTagline().equals("1")) {
            journeyInfo.getState().equals("0");
        }
    }

    /**
     * Fills a large journey row like bindSmallJourney, using the photo image, the big placeholders
     * and the key_fourth tag.
     */
    public final void bindBigJourney(ViewGroup viewGroup, SquareBean journeyInfo, int position) {
        JourneyBigHolder holder = null;
        if ((viewGroup != null) && (viewGroup.getTag() != null)
                && (viewGroup.getTag().getClass() == UserInfoActivity.JourneyBigHolder.class)) {
            holder = (JourneyBigHolder) viewGroup.getTag(R.id.key_fourth);
        } else {
            holder = new JourneyBigHolder();
            holder.itemLayout = ((LinearLayout) viewGroup.findViewById(R.id.FlItemMain));
            holder.journeyLayout = ((LinearLayout) holder.itemLayout
                    .findViewById(R.id.flJourneyOne));
            holder.coverLayout = ((LinearLayout) holder.itemLayout
                    .findViewById(R.id.llCover));
            holder.titleText = ((TextView) holder.itemLayout
                    .findViewById(R.id.tvJourneyTitle));
            holder.dateText = ((TextView) holder.itemLayout
                    .findViewById(R.id.tvJourneyDate));
            holder.coverImage = ((ImageView) holder.coverLayout
                    .findViewById(R.id.ivCover));
            holder.editImage = ((ImageView) holder.itemLayout
                    .findViewById(R.id.ivEdt));
            holder.editImage.setVisibility(View.GONE);
            holder.deleteImage = ((ImageView) holder.itemLayout
                    .findViewById(R.id.ivDel));
            holder.deleteImage.setVisibility(View.GONE);
            viewGroup.setTag(R.id.key_fourth, holder);
        }
        holder.journeyLayout.setTag(Integer.valueOf(position));
        holder.journeyLayout.setOnClickListener(this);
        holder.titleText.setText(journeyInfo.getUserName());

        // Same 10-character cut as the compact row.
        String dateStr = journeyInfo.getTitle();
        if (dateStr.length() > 10) {
            dateStr = dateStr.substring(0, 10);
        }
        holder.dateText.setText(dateStr);
        journeyInfo.getState().equals("1");

        ImageView footprintImage = (ImageView) holder.itemLayout
                .findViewById(R.id.ivFootPrint);

        footprintImage.setVisibility(View.GONE);
        NetImage netImage = journeyInfo.getPhoto();
        holder.coverImage.setTag(Integer.valueOf(position));
        // Same three cases as the compact row: no image, cached image, or loading drawable plus a
        // queued load.
        if ((netImage == null) || (netImage.getPath().length() == 0)) {
            holder.coverImage.setImageResource(R.drawable.journey_no_pic_big);
        } else {
            Drawable drawable = FootprintState.cacheManager.getCachedDrawable(netImage.getPath(), 1, true);

            if (drawable != null) {
                holder.coverImage.setImageDrawable(drawable);
            } else {
                holder.coverImage.setImageResource(R.drawable.journey_item_loading_big);
                this.imageLoader.loadImage(holder.coverImage, Integer.valueOf(position),
                        netImage, this.imageCallback, 1);
            }

        }

        if (journeyInfo.getTagline().equals("1")) {
            journeyInfo.getState().equals("0");
        }
    }

    /**
     * Finishes any list load: resumes images, closes the dialog, redraws, stops both list
     * indicators and clears isRequesting.
     */
    final void loadComplete() {
        this.imageLoader.running = true;
        dismissProgress();

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        if (this.listView != null) {
            this.listView.stopRefresh();
            this.listView.onLoadFinished();
            this.listView.initRefreshTime();
            // 判断当前页数是否是最后一页
            if (dataPage >= dataTotalPages) {
                listView.footerView.hide();
            } else {
                listView.footerView.show();
            }
        }

        this.isRequesting = false;
    }

    /**
     * Sets the footer from the chosen tab's page counters, then loads data: on a first selection
     * each tab resets the footprint list, reloads the cached footprints and requests a footprint
     * page; later selections only redraw.
     */
    @Override
    public final void onTabSelected(int type) {
        DebugUtil.logError("进入onUserInfoTabClick方法 type 的值为" + type);
        if (type == 0) {// 随手记
            if (recordPage >= recordTotalPages) {
                listView.footerView.hide();
            } else {
                listView.footerView.show();
            }
        } else if (type == 1) {// 旅程
            if (journeyPage >= journeyTotalPages) {
                listView.footerView.hide();
            } else {
                listView.footerView.show();
            }
        } else if (type == 2) {// 足迹
            if (dataPage >= dataTotalPages) {
                listView.footerView.hide();
            } else {
                listView.footerView.show();
            }
        }
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "进入onUserInfoTabClick type的值是" + type);
        }

        // 本地缓存数据加载,并添加在用户中心其他人空间列表
        switch (type) {
            case 0:
                if (this.recordList == null || isFirstRecord) {// 首次加载
                    resetFootprintList();// 重置列表显示
                    loadCachedFootprints();// 加载缓存中的足迹
                    showProgress(StringResources.loadingUserInfo);
                    loadRecordList();// 请求网络
                } else {
                    listAdapter.notifyDataSetChanged();// 切换当前显示
                }

                break;
            case 1:
                if (journeyList == null || isFirstJourney) {// 首次加载
                    resetFootprintList();// 重置列表显示
                    loadCachedFootprints();// 加载缓存中的足迹
                    showProgress(StringResources.loadingUserInfo);
                    loadRecordList();// 请求网络
                } else {
                    listAdapter.notifyDataSetChanged();// 切换当前显示
                }

                break;
            case 2:
                if (footprintList == null || isFirstFootprint) {// 首次加载
                    resetFootprintList();// 重置列表显示
                    loadCachedFootprints();// 加载缓存中的足迹
                    showProgress(StringResources.loadingUserInfo);
                    loadRecordList();// 请求网络
                } else {
                    listAdapter.notifyDataSetChanged();// 切换当前显示
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the two placeholder slots so the adapter's row layout stays valid; a null list stays
     * null and only the page is reset.
     */
    private void resetFootprintList() {
        if (this.footprintList != null) {
            this.footprintList.clear();
            this.footprintList.add(null);
            this.footprintList.add(null);
        }

        // 设置刷新页数
        this.dataPage = 1;
    }

    // 刷新
    @Override
    public final void onRefresh() {
        if (!isRequesting) {
            isRequesting = true;
            setRefreshMode(LOADING_STATE_REFRESH);
            loadUserInfo();
        } else {
            listView.stopRefresh();
        }

    }

    // 加载更多
    @Override
    public final void onLoadMore() {
        if (!isRequesting) {
            isRequesting = true;
            setRefreshMode(LOADING_STATE_DATA);
            dataPage++;
            loadRecordList();
        } else {
            listView.onLoadFinished();
        }

    }

    /**
     * DATA clears isFirstFootprint; REFRESH sets it and resets dataPage to 1; other values change
     * nothing.
     */
    private void setRefreshMode(int mode) {
        switch (mode) {
            case LOADING_STATE_DATA:
                isFirstFootprint = false;
                break;
            case LOADING_STATE_REFRESH: // 刷新标识
                isFirstFootprint = true;
                dataPage = 1;
                break;
            default:
                break;
        }
    }

    // 图文混排回调到dialog
    @Override
    public final void onLinkClicked(int type, View view) {
        if ((type == 1) || (type == 2)) {
            if ((view.getTag() != null) && (StringUtils.isInteger(view.getTag().toString()))) {
                int tagPosition = Integer.parseInt(view.getTag().toString());

                ItemInfo recordBean = this.recordList.get(tagPosition);

                if (recordBean != null) {
                    Intent recordIntent = new Intent("com.zenvitia.deal.DiscussActivity");
                    Bundle recordBundle = new Bundle();
                    recordBundle.putInt("position", tagPosition);
                    recordBundle.putString("id", recordBean.getName());
                    recordBundle.putString("type", "4");
                    recordBundle.putInt("showList", 1);
                    recordIntent.putExtras(recordBundle);
                    startActivityForResult(recordIntent, 18);
                }

            }
        }
    }

    // 增加缓存
    @SuppressWarnings("deprecation")
    private void cacheFootprints() {
        if (this.cacheManager.hasCache(-1, 3, 34, -1)) {
            DebugUtil.logError("更新缓存");
            this.cacheManager.updateCache(new Integer(this.userInfo.getUserIdOrDefault()).intValue(),
                    -1, 3, 34, this.footprintList);
        } else {
            DebugUtil.logError("插入新的缓存");
            this.cacheManager.addCache(new Integer(this.userInfo.getUserIdOrDefault()).intValue(), 3, 34,
                    this.footprintList, -1);
        }
    }

    // 查询缓存中的足迹列表
    private void loadCachedFootprints() {
        if (isFirstFootprint) {
            DebugUtil.logError("开始查询足迹列表");

            ObjectInputStream cacheStream = this.cacheManager.getCache(new Integer(this.userId).intValue(),
                    3, 34);
            if (cacheStream != null) {
                DebugUtil.logError("查询到的数据流不为空");
                try {
                    @SuppressWarnings("unchecked")
                    Vector<SquareBean> cachedList = (Vector<SquareBean>) cacheStream.readObject();
                    if ((cachedList != null) && (cachedList.size() > 0)) {
                        DebugUtil.logError("查询到的足迹列表不为空");
                        this.footprintList = cachedList;
                        this.listAdapter.notifyDataSetChanged();
                    }
                } catch (OptionalDataException optionalDataException) {
                    optionalDataException.printStackTrace();
                } catch (ClassNotFoundException classNotFoundException) {
                    classNotFoundException.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the cache sizes changed in onCreate.
        FootprintState.cacheManager.resetCacheSizes(1);
        unregisterReceiver(this.draftReceiver);// 移除草稿箱广播
        if (userSpaceReceiver != null) {
            unregisterReceiver(userSpaceReceiver);// 移除无刷新广播
        }

        // Pending requests are cancelled after the receivers are removed.
        cancelRequests();
    }
}
