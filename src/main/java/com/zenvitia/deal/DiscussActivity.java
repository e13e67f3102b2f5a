/*
 * Shows one record or one footprint line with its comments or forwards in a pull-to-refresh list,
 * and handles praising, commenting, forwarding, deleting, following the author and sharing to
 * social platforms. onCreate reads the id and discussType from the intent and starts either a
 * single-record request or a track request, and every request reports to the shared
 * requestListener. The parse methods read the JSON replies into record, lineBean, userInfo and the
 * comment or forward vectors. The adapter always draws row 0 as the detail header and later rows
 * as entries, so both vectors keep a null placeholder at index 0. discussMode chooses which vector
 * the adapter shows and which paging counters apply, and pendingAction remembers what to resume
 * when a login result comes back through onActivityResult.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.FootprintLine;
import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncDrawableLoadTask;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.common.DateTime;
import com.calridor.common.DebugUtil;
import com.calridor.common.JniHelper;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.LinkTextHelper;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.bean.DiscussBean;
import com.zenvitia.bean.MessageDiscussBean;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.request.AddFootprintPraiseRequest;
import com.zenvitia.request.AddPraiseRequest;
import com.zenvitia.request.DeleteDiscussRequest;
import com.zenvitia.request.DeleteRecordRequest;
import com.zenvitia.request.GetDiscussListRequest;
import com.zenvitia.request.GetFootprintLineDetailRequest;
import com.zenvitia.request.GetForwardListRequest;
import com.zenvitia.request.SingleRecordRequest;
import com.zenvitia.thread.AttentionUserThread;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.RecordPhotosLinearLayout;
import com.zenvitia.ui.ShareRecordDialog;
import com.zenvitia.ui.UserFaceView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看足迹详情
 */
public class DiscussActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
        View.OnLongClickListener, TopMenuView.MenuClickListener, XListView.OnRefreshListener,
        LinkTextHelper.LinkClickListener {
    /**
     * Screen density read in onCreate. It is static, so every instance shares the last value
     * written, and bindRecordItem uses it to turn 10 into the pixel margin subtracted from a
     * forwarded record's single photo.
     */
    public static float density = 0.0F;
    /**
     * Static flag set when the tapped comment row or text carries the "sina" tag (source 4) and
     * cleared for any other row. Because it is public and static, it keeps the state of the last
     * tap across instances.
     */
    public static boolean sinaClicked = false;
    /**
     * Confirmation dialog shared by record deletion and comment deletion. Both give it result code
     * 28 and differ only in the listener they attach.
     */
    OkCancelDialog confirmDialog;
    /**
     * Share dialog opened by both delete buttons. It is created once with the wxSupportLevel and
     * viewMode current at that moment, and later taps reuse the same instance.
     */
    ShareRecordDialog sharePopup;
    /**
     * Thread of the last follow or unfollow request. changeFollowState stops a thread that is
     * still alive before starting the next one.
     */
    AttentionUserThread requestThread;
    public TopMenuView topMenu;
    /** 用户信息 */
    UserInfoBean userInfo;
    /**
     * 0 posts a new comment on the record or line, and 1 replies to the comment in replyToId.
     * showCommentDialog turns this into request code 29 or 30.
     */
    private int replyType;
    /**
     * Id of the comment last tapped for reply. deleteDiscuss also sends it as the id to delete, so
     * a delete acts on whichever comment was selected last.
     */
    String replyToId;
    /**
     * Source value of the tapped comment (its getViewCount), passed to the composer as oResource
     * together with replyToId and replyToName.
     */
    private String replyToResource;
    private String replyToName;
    /**
     * The only progress dialog. showProgress creates a new one only when none is showing, and
     * hideProgress dismisses it and sets the field back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * 人像相关
     */
    private UserFaceView userFaceView;
    /**
     * WeChat API handle. onCreate registers the app and reads the installed API level from it to
     * set wxSupportLevel.
     */
    IWXAPI wxApi;
    /**
     * Bottom bar shown to the owner of the record. bindOwnerActions shows it and hides otherView,
     * or does the reverse, so only one bar is visible.
     */
    private LinearLayout selfView;
    private LinearLayout otherView;
    private FrameLayout bottomView;
    /**
     * Pull-to-refresh list. Its adapter shows either discussItems or replyItems, and its footer is
     * hidden whenever the current page is the last one.
     */
    XListView listView;
    /**
     * Footprint line built by parseTrackResponse when discussType is "17". It stays null for
     * records, and the line-only paths read it without a null check.
     */
    FootprintLine lineBean;
    /**
     * Receiver registered in onCreate for the drafts action and unregistered in onDestroy.
     */
    DraftBroadcastReceiver draftReceiver;
    DiscussBroadcastReceiver commentReceiver;
    /**
     * Comment count label in the header row. It is looked up again each time the header is bound,
     * and parseDiscussList, refreshDiscussCount, onActivityResult and the comment receiver rewrite
     * it.
     */
    TextView discussCountView;
    LinearLayout noDataLayout;
    ImageView noDataImage;
    ImageView praiseIcon;
    TextView praiseCountView;
    /**
     * Photo grids of the header row: the first holds the record's own photos and the second the
     * original's photos for a forward. captureShareBitmap reads their image views, so the header
     * must be bound before a WeChat share.
     */
    RecordPhotosLinearLayout photosLayout;
    RecordPhotosLinearLayout formerPhotosLayout;
    /**
     * Follow button of the user header. While it is null, bindUserHeader knows the header views
     * have not been looked up yet.
     */
    LinearLayout buttonLayout;
    ImageView typeIcon;
    TextView noteText;
    /**
     * 用户昵称
     */
    TextView nameText;
    private final String logTag = "qrs-DiscussActivity\uff1a";
    private final int MODE_FORWARD = 0;
    private final int MODE_DISCUSS = 1;
    private final int MODE_UNSET = -1;
    /**
     * True when the record's own photos are visible. bindRecordItem sets it, and the forward
     * branch always sets it to false.
     */
    boolean showPhotos = true;
    /**
     * Id of the record or line shown, from the intent's "id" extra. It is sent as rid, dataid or
     * tid in every load request and is the key checked and stored for praises.
     */
    String discussId = "";
    /**
     * "4" shows a record and "17" a footprint line. The default "4" applies when the intent has no
     * "type" extra, and any other value starts no load in onCreate.
     */
    String discussType = "4";
    private String userId = "";
    private String isFootprint = "0";
    /**
     * From the intent. Above 0 the owner bar offers forwarding instead of the settings button.
     * onActivityResult sets it to -1 when a login turns out to be the record's owner.
     */
    int showList = 0;
    /**
     * 1 selects the first share title in handleShare, and any other value the second.
     */
    int isRecord = 0;
    /**
     * 当显示的是随手记时存放
     */
    ItemInfo record = null;
    /**
     * Id of the logged-in user from getUserIdOrDefault. It is compared with the record owner to
     * pick the bottom bar and with a profile id to decide whose profile to open.
     */
    String currentUserId = "";
    /**
     * List position passed in by the caller. It is returned in the result extras and passed on
     * when the original of a forward is opened.
     */
    int position = -1;
    private boolean pendingRefresh = false;
    /**
     * 1 shows comments, using discussItems, pageIndex and pageCount. 0 shows forwards, using
     * replyItems, replyPageIndex and replyPageCount. The adapter, paging, the empty hint and tap
     * handling all branch on it.
     */
    private int discussMode = 1;
    /**
     * When false, the next first-page load skips its progress dialog. loadDiscussPage and
     * loadReplyPage set it back to true after reading it, and clearNeedReload clears it.
     */
    boolean needReload = true;
    /**
     * Level handed to ShareRecordDialog. onCreate sets 2 when WeChat reports API level 0, 3 below
     * the fixed threshold, and 4 otherwise. Binding any GIF photo in the header also lowers it to
     * 3.
     */
    int wxSupportLevel = 0;
    /**
     * 1 while the owner bar is shown and 0 for the visitor bar. It is passed to ShareRecordDialog
     * when that dialog is first created.
     */
    private int viewMode = 0;
    /**
     * Pixel width available to the header's single photo, computed in onCreate from the screen
     * width.
     */
    private float contentWidth = 0.0F;
    public boolean hasClicked = false;
    /**
     * Positions whose single-photo async load has already started. Value 1 keeps bindRecordItem
     * from starting another AsyncDrawableLoadTask each time the header is redrawn.
     */
    private SparseIntArray loadedImages = new SparseIntArray();
    /**
     * The four platform fields are kept after a share so onDestroy can call removeAccount on each
     * platform that was used.
     */
    Platform sinaPlatform = null;
    Platform tencentPlatform = null;
    Platform qzonePlatform = null;
    Platform doubanPlatform = null;
    /**
     * Set by reloadList. Until then onLoadMore runs a full refresh instead of asking for the next
     * page.
     */
    private boolean hasLoadedOnce = false;
    /**
     * Set by both delete paths. handleBack then adds the isDeleteDisucssed extra to the result.
     */
    boolean isDeleted = false;
    /**
     * Turns image tags in record HTML into drawables. onDestroy sets it to null.
     */
    Html.ImageGetter imageGetter = new HtmlImageGetter(this);
    private SingleRecordRequest recordLoadRequest = null;
    private GetFootprintLineDetailRequest trackRequest = null;
    /**
     * Loader for header photos and comment faces. updateLoadRange limits it to rows near the
     * visible ones.
     */
    SyncImageLoader asyncImageLoader = new SyncImageLoader();
    /** ListView滚动事件监听 */
    private AbsListView.OnScrollListener scrollListener = new DiscussScrollListener(this);
    /**
     * Rows per page for both lists. Page counts are the total divided by this and rounded up.
     */
    private int pageSize = 10;
    /**
     * Current comment page. loadRecord, loadTrack and onRefresh reset it to 1, and onLoadMore
     * raises it while it is below pageCount.
     */
    private int pageIndex = 1;
    private int replyPageIndex = 1;
    /**
     * Total comment pages from the last parseDiscussList; 0 when the server reports no comments.
     */
    private int pageCount = 0;
    private int replyPageCount = 0;

    /** 主持要显示的评论,评论列表有评论评论和转发评论 两部分构成 */
    public Vector<MessageDiscussBean> discussItems = new Vector<MessageDiscussBean>();

    /** 评论ID集合 用来判断评论列表是否评论重复 */
    public HashSet<String> discussIds = new HashSet<String>();

    /** 转发评论 */
    public Vector<MessageDiscussBean> replyItems = new Vector<MessageDiscussBean>();

    DiscussAdapter adapter = null;
    /**
     * Sent as minid with every comment page request. parseDiscussList sets it only when a comment
     * is added as the single entry of the vector.
     */
    private String minId = "0";
    private GetDiscussListRequest discussListRequest = null;
    private GetForwardListRequest discussCountRequest = null;
    /**
     * Callbacks handed to the loader: the first for header photos and line covers, the second for
     * comment faces.
     */
    SyncImageLoader.ImageLoadListener photoLoadListener = new DiscussCoverImageCallback(this);
    SyncImageLoader.ImageLoadListener faceLoadListener = new DiscussUserImageCallback(this);
    private GetUserInfoRequest userInfoRequest = null;
    /**
     * One listener attached to every server request this class sends, from record and track loads
     * to praise, delete and profile requests.
     */
    BaseRequest.ResultListener requestListener = new DiscussResponseListener(this);
    /**
     * Passed to AttentionUserThread in changeFollowState, so the follow thread reports through it.
     */
    public Handler handler = new DiscussHandler(this);
    /** 评论数量 */
    int discussCount = 0;
    /**
     * Share count of the line from the track reply. It is stored together with the comment count
     * through setIndexAndCount.
     */
    private int shareCount = 0;
    /**
     * Line id from the track reply, or the intent's "u" extra. The comment receiver does not
     * compare with it but with lineBean.getLineId().
     */
    private String lineId = "";
    /**
     * Forward chosen from the forward list. openRetransmit relays it, and null makes
     * openRetransmit relay the record itself.
     */
    MessageDiscussBean selectedComment = null;
    // 记录当前将要执行的操作
    public int pendingAction = 0;
    /**
     * Text the copy options put on the clipboard. It is set from the tapped comment, or from
     * selectedComment in forward mode.
     */
    String copyText = "";
    /**
     * Guards onRefresh against a second concurrent load. clearRefreshing, onRequestError and
     * onDataError reset it.
     */
    boolean isRefreshing = false;
    private AddPraiseRequest praiseRequest = null;
    /**
     * Guards togglePraise against a second record praise while one is pending. clearPraising
     * resets it.
     */
    boolean isPraising = false;
    private AddFootprintPraiseRequest linePraiseRequest = null;
    /**
     * Set in onDestroy so showProgress no longer shows a dialog on a closing activity.
     */
    private boolean destroyed = false;
    /**
     * Menu for the user's own comment: item 0 replies, 1 deletes and 2 copies, matching the which
     * values OptionsClickListener checks.
     */
    private String[] ownMenuItems = {"回复", "删除", "复制"};
    private String[] forwardMenuItems = {"转发", "删除", "复制"};
    /**
     * Menu for someone else's comment: item 0 replies and 1 copies, matching
     * ReplyCopyClickListener.
     */
    private String[] replyMenuItems = {"回复", "复制"};
    /**
     * Same positions as replyMenuItems, used for forwards: item 0 relays and 1 copies.
     */
    private String[] relayMenuItems = {"转发", "复制"};
    private String[] copyMenuItems = {"复制内容"};
    AlertDialog optionsDialog = null;
    OptionsClickListener optionsListener = new OptionsClickListener();
    ReplyCopyClickListener replyCopyListener = new ReplyCopyClickListener();
    CopyTextClickListener copyListener = new CopyTextClickListener();
    /**
     * Index in discussItems of the last comment tapped for reply.
     */
    int selectedIndex = 0;
    /**
     * Size passed to compressImg. captureShareBitmap sets it to 90 or 300 before every capture.
     */
    int imageSize = 100;
    DeleteDiscussRequest deleteDiscussRequest = null;
    DeleteRecordRequest deleteRecordRequest = null;
    Context appContext = null;
    private OnekeyShare oneKeyShare = null;
    /**
     * Time of the last handleShare call. handleBack ignores back presses for 5000 ms after it.
     */
    long lastShareTime = 0L;

    // 评论弹窗
    private static final int ACTION_DIALOG_REPLY = 1;
    private static final int ACTION_DIALOG_FORWARD = 2;
    private static final int ACTION_DIALOG_REPLY_COPY = 3;
    private static final int ACTION_DIALOG_FORWARD_COPY = 4;
    private static final int ACTION_DIALOG_COPY = 5;

    /**
     * Closes an open share dialog first, so only the confirmation is on screen, then asks for
     * confirmation with result code 28. DiscussDialogClickListener receives the answer.
     */
    void showDeleteRecordDialog() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        confirmDialog = new OkCancelDialog(this, StringResources.confirmDeleteRecord, StringResources.dialogTitle);
        confirmDialog.setResultCode(28);
        confirmDialog.setListener(new DiscussDialogClickListener(this));
        confirmDialog.show();
    }

    /**
     * Binds the header row for a footprint line, which parseTrackResponse must have built. It
     * fills the cover, name, type, author and comment count, and shows the empty-comment hint when
     * the count is 0.
     */
    void bindFootprintItem(ViewGroup root) {
        ImageView lineImage = (ImageView) root.findViewById(R.id.ivLineImg);
        lineImage.setImageResource(R.drawable.footprint_no_cover);
        // The cover path comes from getScore. A cache hit is shown at once; otherwise the view is
        // tagged 0 and the loader is given the same key 0, so tag and key agree.
        Drawable cachedImageDrawable = FootprintState.cacheManager.getCachedDrawable(lineBean.getScore(), 1, false);
        if (cachedImageDrawable != null) {
            lineImage.setImageDrawable(cachedImageDrawable);
        } else {
            NetImage netImage = new NetImage(lineBean.getScore());
            lineImage.setTag(Integer.valueOf(0));
            asyncImageLoader.loadImage(lineImage, Integer.valueOf(0), netImage, photoLoadListener, 1);
        }
        LinearLayout infoLayout = (LinearLayout) root.findViewById(R.id.llInfo);
        TextView tvLineName = (TextView) infoLayout.findViewById(R.id.tvLineName);
        tvLineName.setText(lineBean.getName());
        TextView tvLineTypeTitle = (TextView) infoLayout.findViewById(R.id.tvLineTypeTitle);
        tvLineTypeTitle.setText("类型：");
        TextView tvLineTypeText = (TextView) infoLayout.findViewById(R.id.tvLineTypeText);
        // An empty category falls back to 1. Any other value is parsed and used directly as an
        // index into activityTypes, so a non-numeric or out-of-range category throws.
        int typeId = 1;
        if (!"".equals(lineBean.getCategory())) {
            typeId = Integer.parseInt(lineBean.getCategory());
        }
        tvLineTypeText.setText(StringResources.activityTypes[typeId]);
        TextView tvLineAuthorTitle = (TextView) infoLayout.findViewById(R.id.tvLineAuthorTitle);
        tvLineAuthorTitle.setText("作者：");
        TextView tvLineAuthor = (TextView) infoLayout.findViewById(R.id.tvLineAuthorText);
        tvLineAuthor.setText(lineBean.getNote());
        discussCountView = (TextView) root.findViewById(R.id.tvDiscussCount);
        // getIndex holds the comment count stored by setIndexAndCount; a count of 3, for example,
        // fills commentFormat with 3.
        discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat,
                Integer.valueOf(lineBean.getIndex()))));
        noDataLayout = (LinearLayout) root.findViewById(R.id.llDiscussNoData);
        ImageView mask = (ImageView) root.findViewById(R.id.ivDiscussNoData);
        // With at least one comment the mask image is cleared and the hint hidden. Otherwise both
        // become tappable, and onClick treats a tap on them like the comment button.
        if (lineBean.getIndex() > 0) {
            mask.setBackgroundResource(0);
            mask.setBackgroundDrawable(null);
            mask.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            mask.setBackgroundResource(R.xml.discuss_no_data_selector);
            mask.setVisibility(View.VISIBLE);
            mask.setOnClickListener(this);
            noDataLayout.setOnClickListener(this);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the header row for a record. A forward shows the original's photos in
     * formerPhotosLayout and the original's author and text in the former block, while an own
     * record shows its photos in photosLayout. Location, time, praise, comment count and the
     * empty-list hint for the current discussMode follow.
     */
    void bindRecordItem(ViewGroup root, int position) {
        //随手记
        LinearLayout recordLayout = (LinearLayout) root.findViewById(R.id.llView);
        //单张图片
        ImageView recordImage = (ImageView) recordLayout.findViewById(R.id.ivRecordImg);
        //随手记内容
        TextView tvContent = (TextView) recordLayout.findViewById(R.id.tvContent);
        tvContent.setOnLongClickListener(this);
        //原帖
        LinearLayout formerRecordLayout = (LinearLayout) recordLayout.findViewById(R.id.llFormerRecord);
        //原帖内容
        TextView tvFormerContent = (TextView) formerRecordLayout.findViewById(R.id.tvFormerContent);
        //原帖图片
        ImageView ivFormerImage = (ImageView) recordLayout.findViewById(R.id.ivFormerImg);
        ivFormerImage.setOnClickListener(this);
        formerRecordLayout.setOnClickListener(this);
        LinearLayout formerLocationLayout = (LinearLayout) recordLayout.findViewById(R.id.llFormerLocation);
        // Each photo grid is initialised once per inflated view and stored in the view's key tags,
        // so a recycled header reuses it instead of calling initViews again.
        if (root != null && root.getTag(R.id.key_first) != null) {
            photosLayout = (RecordPhotosLinearLayout) root.getTag(R.id.key_first);
        } else {
            photosLayout = (RecordPhotosLinearLayout) root.findViewById(R.id.rpPhotos);
            photosLayout.initViews(this);
            root.setTag(R.id.key_first, photosLayout);
        }
        if (root != null && root.getTag(R.id.key_second) != null) {
            formerPhotosLayout = (RecordPhotosLinearLayout) root.getTag(R.id.key_second);
        } else {
            formerPhotosLayout = (RecordPhotosLinearLayout) root.findViewById(R.id.rpPhotos1);
            formerPhotosLayout.initViews(this);
            root.setTag(R.id.key_second, formerPhotosLayout);
        }
        //判断是否是转发
        if (StringUtils.extractFirstNumber(record.getContent()) > 0) {
            LinearLayout relayLayout = (LinearLayout) recordLayout.findViewById(R.id.llOldShare);
            ImageView relayImage = (ImageView) relayLayout.findViewById(R.id.ivOldFormate);
            TextView relayText = (TextView) relayLayout.findViewById(R.id.tvOldFormate);
            ImageView discussImage = (ImageView) relayLayout.findViewById(R.id.ivOldDiscuss);
            TextView discussText = (TextView) relayLayout.findViewById(R.id.tvOldDiscuss);
            ImageView praiseImage = (ImageView) relayLayout.findViewById(R.id.ivOldPraise);
            TextView praiseText = (TextView) relayLayout.findViewById(R.id.tvOldPraise);
            //隐藏第一张图片
            recordImage.setVisibility(View.GONE);
            // The forward branch hides the single top image and clears showPhotos whatever the
            // original contains.
            showPhotos = false;
            // The original's images are read from getVideos and getFiles, which
            // parseRecordResponse fills from entries 30, 31 and 43 of the record reply.
            Vector<String> formerPhotos = record.getVideos();
            Vector<String> thumbnails = record.getFiles();
            formerPhotosLayout.setPhotos(thumbnails, formerPhotos, record);
            if (formerPhotos.size() > 0) {
                //隐藏原有的图片界面
                photosLayout.setVisibility(View.GONE);
                formerPhotosLayout.setVisibility(View.VISIBLE);
                //只有一张图片的情况
                if (formerPhotos.size() == 1) {
                    String picUrl = thumbnails.get(0);
                    NetImage face = new NetImage(picUrl);
                    formerPhotosLayout.recordIcon.setTag(R.id.key_first, face);
                    formerPhotosLayout.recordIcon.setTag(face);
                    Drawable drawable = FootprintState.cacheManager.getCachedDrawable(face.getPath(), 1, false);
                    // An empty path skips the sizing and loading below, leaving the view as it
                    // was.
                    if (face.getPath().length() != 0) {
                        // Margin taken off contentWidth for the nested original block.
                        int phoneWidth = StringUtils.dpToPx(density, 10.0F);
                        if (drawable != null) {
                            //将图片自适应屏幕大小
                            Bitmap picCache = ((BitmapDrawable) drawable).getBitmap();
                            if (picCache != null) {
                                final int headerHeight = picCache.getHeight();
                                final int headerWidth = picCache.getWidth();
                                formerPhotosLayout.recordIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                formerPhotosLayout.recordIcon.setAdjustViewBounds(true);
                                // The height keeps the bitmap's aspect ratio at the target width.
                                // An 800x600 bitmap at a target width of 660 gets 600 / (800 /
                                // 660), about 495.
                                int imgHeight = (int) (headerHeight / (headerWidth / (contentWidth - phoneWidth)));
                                formerPhotosLayout.singlePhotoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                        (int) contentWidth - phoneWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                                formerPhotosLayout.recordIcon.setLayoutParams(new FrameLayout.LayoutParams(
                                        (int) contentWidth - phoneWidth, imgHeight));
                            }
                            formerPhotosLayout.recordIcon.setImageDrawable(drawable);
                        } else {
                            // A GIF lowers wxSupportLevel to 3 even when WeChat reported 4.
                            if (FootprintUtils.isGif(picUrl)) {
                                wxSupportLevel = 3;
                            }
                            formerPhotosLayout.recordIcon.setImageResource(R.drawable.journey_item_loading_big);
                            // Until the bitmap arrives, the view is sized to the target width and
                            // 0.6 of contentWidth in height.
                            formerPhotosLayout.singlePhotoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    (int) (contentWidth - phoneWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
                            formerPhotosLayout.recordIcon.setLayoutParams(new FrameLayout.LayoutParams(
                                    (int) (contentWidth - phoneWidth), (int) (contentWidth * 0.6)));
                            // Only widths above 100 are written to the shared
                            // AppConfig.thumbnailWidth.
                            if (contentWidth - phoneWidth > 100.0F) {
                                AppConfig.thumbnailWidth = contentWidth - phoneWidth;
                            }
                            // The single-image task starts once per position; loadedImages records
                            // the start so redrawing the header does not start it again.
                            if (loadedImages.get(position) == 0) {
                                new AsyncDrawableLoadTask().execute(new ImageView[]{formerPhotosLayout.recordIcon});
                                loadedImages.put(position, 1);
                            }
                        }
                    }
                } else {
                    // Several images go to the grid's photoViews. The loop runs over getFiles'
                    // size but reads getVideos, so both lists need the same length or get(i)
                    // throws.
                    for (int i = 0; i < thumbnails.size(); i++) {
                        if (FootprintUtils.isGif(formerPhotos.get(i))) {
                            wxSupportLevel = 3;
                        }
                        // Each view's tag and loader key are the same encodeId(position, i) value,
                        // so the tag matches the load it belongs to.
                        formerPhotosLayout.photoViews.get(i).setTag(Integer.valueOf(StringUtils.encodeId(position, i)));
                        Drawable cachedImageDrawable = FootprintState.cacheManager.getCachedDrawable(formerPhotos.get(i), 1, false);
                        if (cachedImageDrawable != null) {
                            formerPhotosLayout.photoViews.get(i).setImageDrawable(cachedImageDrawable);
                        } else {
                            formerPhotosLayout.photoViews.get(i).setImageResource(R.drawable.journey_item_loading_big);
                            NetImage netImage = new NetImage(formerPhotos.get(i));
                            asyncImageLoader.loadImage(formerPhotosLayout.photoViews.get(i),
                                    Integer.valueOf(StringUtils.encodeId(position, i)), netImage, photoLoadListener, 1);
                        }
                    }
                }
            } else {
                // Without images the original's grid is hidden.
                formerPhotosLayout.setVisibility(View.GONE);
            }
            // An empty getThumb is treated as the original being gone: the counter row and the
            // original's location are hidden and originalDeletedText replaces its text.
            if (record.getThumb().equals("")) {
                relayLayout.setVisibility(View.GONE);
                tvFormerContent.setText(StringResources.originalDeletedText);
                formerLocationLayout.setVisibility(View.GONE);
            } else {
                // The former text is "@" + author + ":" + original text, linkified with key 1, so
                // tapping the mention reaches onLinkClicked type 1 and opens the original.
                linkifyText(tvFormerContent, "@" + record.getThumb() + ":" + record.getPublishTime(), 1);
                relayText.setText(record.getOrderStatus());
                discussText.setText(record.getOldDiscussCount());
                praiseText.setText(record.getOldPraiseCount());
            }
        } else {
            //获取原帖图片URL与缩略图URL
            Vector<String> bigPic = record.getPhotos();
            Vector<String> smallPic = record.getAttachments();
            photosLayout.setPhotos(smallPic, bigPic, record);
            //判断图片的数量，大于0 显示图片
            if (smallPic.size() > 0 && !smallPic.get(0).equals("")) {
                showPhotos = true;
                photosLayout.setVisibility(View.VISIBLE);
                formerPhotosLayout.setVisibility(View.GONE);
                if (smallPic.size() == 1) {
                    String picUrl = smallPic.get(0);
                    NetImage face = new NetImage(picUrl);
                    photosLayout.recordIcon.setTag(face);
                    photosLayout.recordIcon.setTag(R.id.key_first, face);
                    photosLayout.recordIcon.setImageResource(R.drawable.journey_item_loading_big);
                    Drawable drawable = FootprintState.cacheManager.getCachedDrawable(face.getPath(), 1, false);
                    if (face.getPath().length() != 0) {
                        if (FootprintUtils.isGif(face.getPath())) {
                            wxSupportLevel = 3;
                        }
                        if (drawable != null) {
                            Bitmap picCache = ((BitmapDrawable) drawable).getBitmap();
                            if (picCache != null) {
                                final int headerHeight = picCache.getHeight();
                                final int headerWidth = picCache.getWidth();
                                photosLayout.recordIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                photosLayout.recordIcon.setAdjustViewBounds(true);
                                // Same aspect rule at the full contentWidth: a 400x300 bitmap at
                                // width 680 gets 300 / (400 / 680), which is 510.
                                int imgHeight = (int) (headerHeight / (headerWidth / contentWidth));
                                photosLayout.singlePhotoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                        (int) contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                                photosLayout.recordIcon.setLayoutParams(new FrameLayout.LayoutParams((int) contentWidth,
                                        imgHeight));
                            }
                            photosLayout.recordIcon.setImageDrawable(drawable);
                        } else {
                            photosLayout.singlePhotoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    (int) contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            photosLayout.recordIcon.setLayoutParams(new FrameLayout.LayoutParams((int) contentWidth,
                                    (int) (contentWidth * 0.6)));
                            photosLayout.recordIcon.setImageResource(R.drawable.journey_item_loading_big);
                            if (contentWidth > 100.0F) {
                                AppConfig.thumbnailWidth = contentWidth;
                            }
                            if (loadedImages.get(position) == 0) {
                                new AsyncDrawableLoadTask().execute(new ImageView[]{photosLayout.recordIcon});
                                loadedImages.put(position, 1);
                            }
                        }
                        //Html格式话显示文本
                        String str = " <br/>";
                        String content = record.getSubtitle();
                        // Escaped < and > are restored before parsing, emoticon tags are expanded,
                        // and imageGetter is given to Html.fromHtml; the leading line break puts
                        // the text below the header line.
                        str += content.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        tvContent.setText(Html.fromHtml(StringUtils.expandEmoticonTags(str), imageGetter, null));
                    }
                } else {
                    // Several own photos fill the grid the same way as for a forward, with the
                    // same encodeId tag and key per view.
                    for (int i = 0; i < bigPic.size(); i++) {
                        if (FootprintUtils.isGif(bigPic.get(i))) {
                            wxSupportLevel = 3;
                        }
                        photosLayout.photoViews.get(i).setTag(Integer.valueOf(StringUtils.encodeId(position, i)));
                        Drawable cachedImageDrawable = FootprintState.cacheManager.getCachedDrawable(bigPic.get(i), 1, false);
                        if (cachedImageDrawable != null) {
                            photosLayout.photoViews.get(i).setImageDrawable(cachedImageDrawable);
                        } else {
                            photosLayout.photoViews.get(i).setImageResource(R.drawable.journey_item_loading_big);
                            NetImage netImage = new NetImage(bigPic.get(i));
                            asyncImageLoader.loadImage(photosLayout.photoViews.get(i),
                                    Integer.valueOf(StringUtils.encodeId(position, i)), netImage, photoLoadListener, 1);
                        }
                    }
                }
            } else {
                // Without photos the text is still shown, prefixed with the same line break but
                // without restoring escaped brackets.
                showPhotos = false;
                photosLayout.setVisibility(View.GONE);
                String str = " <br/>";
                str += record.getSubtitle();
                tvContent.setText(Html.fromHtml(StringUtils.expandEmoticonTags(str), imageGetter, null));
            }
            formerRecordLayout.setVisibility(View.GONE);
        }
        // When showList is 0 or less and the type is not "4", the plain subtitle replaces any text
        // set above.
        if (showList <= 0 && !discussType.equals("4")) {
            String str = " <br/>";
            str += record.getSubtitle();
            tvContent.setText(Html.fromHtml(StringUtils.expandEmoticonTags(str), imageGetter, null));
        }
        //获取原贴的经纬度并显示
        LinearLayout llScenic = (LinearLayout) recordLayout.findViewById(R.id.llScenic);
        LinearLayout positionLayout = (LinearLayout) recordLayout.findViewById(R.id.llPositionRecord);
        // The scenic row shows when the record has a scenic id other than "0" or a non-empty
        // district. Tapping its position layout goes to onClick, which opens the scenic page or
        // the map.
        if (record.getAddressLine() != null && !record.getAddressLine().equals("0")
                || record.getDistrict() != null && record.getDistrict().length() > 0) {
            llScenic.setVisibility(View.VISIBLE);
            TextView tvScenic = (TextView) recordLayout.findViewById(R.id.tvScenic);
            tvScenic.setText(record.getDistrict());
            positionLayout.setOnClickListener(this);
        } else {
            llScenic.setVisibility(View.GONE);
        }
        //获取转发原贴经纬度并显示
        if (record.getOldScenicId() != null && !record.getOldScenicId().equals("0")
                && record.getOldScenicName() != null && record.getOldScenicName().length() > 0) {
            // The original's location shows only when it has both a scenic id other than "0" and a
            // non-empty name.
            formerLocationLayout.setVisibility(View.VISIBLE);
            LinearLayout formerPositionLayout = (LinearLayout) formerLocationLayout.findViewById(R.id.llFormerPositionRecord);
            TextView tvFormerLocation = (TextView) formerLocationLayout.findViewById(R.id.tvFormerLocation);
            tvFormerLocation.setText(record.getOldScenicName());
            formerPositionLayout.setOnClickListener(this);
        } else {
            formerLocationLayout.setVisibility(View.GONE);
        }
        //获取随手记信息
        TextView tvTime = (TextView) recordLayout.findViewById(R.id.tvTime);
        // getGeo is formatted with the "Y-M-D h:m:s" pattern for the time label.
        tvTime.setText(record.getGeo().format2("Y-M-D h:m:s"));
        discussCountView = (TextView) root.findViewById(R.id.tvDiscussCount);
        praiseIcon = (ImageView) root.findViewById(R.id.ivPraise);
        praiseCountView = (TextView) root.findViewById(R.id.tvPraise);
        //点赞数量大于0 的情况
        if (record.getMinPrice() > 0) {
            praiseIcon.setBackgroundResource(R.drawable.record_encourage_icon);
            praiseCountView.setTextColor(Color.parseColor("#8fcc00"));
        } else {
            praiseIcon.setBackgroundResource(R.drawable.record_noencourage_icon);
            praiseCountView.setTextColor(Color.parseColor("#b2b2b2"));
        }
        praiseIcon.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);
        praiseCountView.setText("" + record.getMinPrice());
        noDataLayout = (LinearLayout) root.findViewById(R.id.llDiscussNoData);
        discussCountView.setTextColor(Color.parseColor("#000000"));
        // getQuantity is used as the comment count, and tapping the label switches to the comment
        // list.
        discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat,
                Integer.valueOf(record.getQuantity()))));
        discussCountView.setOnClickListener(this);
        noDataImage = (ImageView) root.findViewById(R.id.ivDiscussNoData);
        noDataLayout.setVisibility(View.GONE);
        // In comment mode the hint shows when the record has no comments and discussItems holds at
        // most the placeholder. In forward mode it shows when replyItems holds at most one entry.
        if (discussMode == 1) {
            //没有数据时显示 没有数据布局
            if (record.getQuantity() <= 0 && discussItems.size() <= 1) {
                noDataImage.setOnClickListener(this);
                noDataImage.setImageResource(R.xml.discuss_no_data_selector);
                noDataLayout.setOnClickListener(this);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } else if (replyItems.size() <= 1 && replyItems.size() <= 1) {
            noDataImage.setOnClickListener(this);
            noDataImage.setImageResource(R.xml.formate_no_data_selector);
            noDataLayout.setOnClickListener(this);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Comment text uses link key 3, so taps on it reach onLinkClicked as type 3.
     */
    void linkifyDiscussText(TextView view, String content) {
        linkifyText(view, content, 3);
    }

    /**
     * Limits image loading to two rows above the first visible row and one below the last, clamped
     * to the row count. With rows 5 to 9 visible and 12 rows, the range is 3 to 10.
     */
    void updateLoadRange() {
        int first = listView.getFirstVisiblePosition() - 2;
        int last = listView.getLastVisiblePosition() + 1;
        if (first < 0) {
            first = 0;
        }
        if (last >= getItemCount()) {
            last = getItemCount() - 1;
        }
        if (asyncImageLoader != null) {
            asyncImageLoader.setLoadRange(first, last);
            SyncImageLoader.wakeWaiters();
        }
    }

    /**
     * Shares the record to the target chosen in the share dialog: 1 WeChat Moments, 2 WeChat, 3
     * QZone, 4 QQ, 5 Sina Weibo, 6 Tencent Weibo, 7 Renren, 8 Douban and 9 SMS. Each network
     * target uses a QZone.ShareParams with the same title choice and the share text plus the
     * record link, then calls share with its own listener.
     */
    void handleShare(int platformType) {
        // The time is stamped first, so handleBack ignores back presses for 5000 ms even when the
        // share stops early for a missing bitmap.
        lastShareTime = System.currentTimeMillis();
        switch (platformType) {
            case 1: {
                // Both WeChat cases need a bitmap from captureShareBitmap; without one they show a
                // toast and share nothing.
                Bitmap bitmap = captureShareBitmap(false);
                QZone.ShareParams params = new QZone.ShareParams();
                if (bitmap == null) {
                    ToastController.showToast(this, "\u56fe\u7247\u83b7\u53d6\uff0c\u8bf7\u5237\u65b0\u518d\u8bd5", 3);
                    break;
                }
                params.setImageData(bitmap);
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                params.setText(StringUtils.toShareText(text));
                params.setImageUrl(getShareImageUrl());
                // Case 1 shares to WechatMoments with DiscussShareLogListener; case 2 differs only
                // in the Wechat platform and its listener.
                Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
                platform.setPlatformActionListener(new DiscussShareLogListener(this));
                platform.share(params);
                break;
            }
            case 2: {
                Bitmap bitmap = captureShareBitmap(false);
                QZone.ShareParams params = new QZone.ShareParams();
                if (bitmap == null) {
                    ToastController.showToast(this, "\u56fe\u7247\u83b7\u53d6\uff0c\u8bf7\u5237\u65b0\u518d\u8bd5", 3);
                    break;
                }
                params.setImageData(bitmap);
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                params.setText(StringUtils.toShareText(text));
                params.setImageUrl(getShareImageUrl());
                Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
                platform.setPlatformActionListener(new DiscussShareListener(this));
                platform.share(params);
                break;
            }
            case 3: {
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                QZone.ShareParams params = new QZone.ShareParams();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                String shareText = StringUtils.toShareText(text);
                DebugUtil.printWithTag(logTag, "\u5206\u4eab\u7684\u5185\u5bb9\u4e3a:" + shareText);
                params.setText(shareText);
                // QZone leaves out an empty image URL and adds a site name and site link.
                if (!getShareImageUrl().equals("")) {
                    params.setImageUrl(getShareImageUrl());
                }
                params.setSite("\u8db3\u8ff9\u4e4b\u5bb6");
                params.setSiteUrl("http://www.footprint.example/");
                // qzonePlatform is kept so onDestroy can remove its account.
                qzonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
                qzonePlatform.setPlatformActionListener(new DiscussShareCallback(this));
                qzonePlatform.share(params);
                break;
            }
            case 4: {
                // QQ sharing needs the QQ app; without it a toast is shown and nothing is sent.
                if (!StringUtils.isQQInstalled(getApplicationContext())) {
                    ToastController.showToast(appContext,
                            "\u60a8\u672a\u5b89\u88c5\u624b\u673aQQ\u6216\u8005\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u529f\u80fd",
                            3);
                    break;
                }
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                QZone.ShareParams params = new QZone.ShareParams();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                DebugUtil.printWithTag(logTag, "\u5206\u4eab\u7684\u5185\u5bb9\u4e3a\uff1a" + text);
                params.setText(StringUtils.toShareText(text));
                params.setImageUrl(getShareImageUrl());
                DebugUtil.printWithTag(logTag, "\u56fe\u7247\u7684URL\u4e3a:" + getShareImageUrl());
                Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
                platform.setPlatformActionListener(new DiscussQQShareListener(this));
                platform.share(params);
                break;
            }
            case 5: {
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                QZone.ShareParams params = new QZone.ShareParams();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                // Sina Weibo text goes through toWeiboText instead of toShareText, and an empty or
                // null image URL is left out.
                String shareText = StringUtils.toWeiboText(text);
                DebugUtil.printWithTag(logTag, "\u5206\u4eab\u5fae\u535a\u7684\u5185\u5bb9\u4e3a\uff1a" + shareText);
                params.setText(shareText);
                if (getShareImageUrl() != null && !getShareImageUrl().equals("")) {
                    params.setImageUrl(getShareImageUrl());
                }
                params.setSite("\u8db3\u8ff9\u4e4b\u5bb6");
                params.setSiteUrl("http://www.footprint.example/");
                sinaPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                sinaPlatform.setPlatformActionListener(new DiscussShareCompleteAltListener(this));
                sinaPlatform.share(params);
                break;
            }
            case 6: {
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                QZone.ShareParams params = new QZone.ShareParams();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                params.setText(StringUtils.toShareText(text));
                params.setImageUrl(getShareImageUrl());
                tencentPlatform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                tencentPlatform.setPlatformActionListener(new DiscussShareResultListener(this));
                tencentPlatform.share(params);
                // The Tencent Weibo account is removed right after share is called, and onDestroy
                // removes it again through tencentPlatform.
                tencentPlatform.removeAccount();
                break;
            }
            case 7: {
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                QZone.ShareParams params = new QZone.ShareParams();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                // Renren text goes through toRenrenText; Douban below applies toRenrenText and
                // then toShareText.
                params.setText(StringUtils.toRenrenText(text));
                params.setImageUrl(getShareImageUrl());
                Platform platform = ShareSDK.getPlatform(this, Renren.NAME);
                platform.setPlatformActionListener(new DiscussShareStatusListener(this));
                platform.share(params);
                break;
            }
            case 8: {
                Toast.makeText(appContext, "\u5206\u4eab\u4e2d", Toast.LENGTH_LONG).show();
                String text = getShareText() + " " + getShareUrl();
                QZone.ShareParams params = new QZone.ShareParams();
                if (isRecord == 1) {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u8bb0\u5f55\u7ed9\u60a8");
                } else {
                    params.setTitle("\u5206\u4eab\u4e86\u4e00\u6761\u968f\u624b\u8bb0\u7ed9\u60a8");
                }
                params.setTitleUrl(getShareUrl());
                params.setText(StringUtils.toShareText(StringUtils.toRenrenText(text)));
                params.setImageUrl(getShareImageUrl());
                doubanPlatform = ShareSDK.getPlatform(this, Douban.NAME);
                doubanPlatform.setPlatformActionListener(new DiscussShareCancelAlertListener(this));
                doubanPlatform.share(params);
                break;
            }
            case 9: {
                // SMS closes the share dialog and opens the messaging app with the body filled in.
                // For a forward the body is the record text followed by "//@author:original text".
                sharePopup.dismiss();
                String content = record.getSubtitle();
                String smsText = StringUtils.extractFirstNumber(record.getContent()) > 0
                        ? content + "//@" + record.getThumb() + ":" + record.getPublishTime() : content;
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // Patterns such as [$p12$] are stripped from the SMS body before it is sent.
                intent.putExtra("sms_body", FootprintUtils.removeRegexMatches(smsText, "\\[\\$p(\\d)*\\$\\]"));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets isRefreshing so onRefresh can start another load; the result is always false.
     */
    boolean clearRefreshing() {
        isRefreshing = false;
        return false;
    }

    /**
     * Network failure: shows error -6, closes progress and ends the list's pull and load-more
     * indicators through refreshListView.
     */
    void onNetworkError() {
        ToastController.showError(this, -6);
        hideProgress();
        refreshListView();
    }

    /**
     * Operation failure: shows the failure toast, resets isRefreshing and closes progress without
     * calling refreshListView.
     */
    void onRequestError() {
        ToastController.showToast(this, StringResources.operationFailed, 4);
        isRefreshing = false;
        hideProgress();
    }

    void onDataError() {
        ToastController.showToast(this, StringResources.networkError, 4);
        isRefreshing = false;
        hideProgress();
    }

    /**
     * Records a successful praise in the local database and reloads the FootprintState lists, so
     * togglePraise rejects a second praise of the same id. Records use kind "0" and also raise and
     * redraw the praise count, while lines use kind "1" without touching any view.
     */
    void onPraiseSuccess() {
        FootprintDatabase database = new FootprintDatabase(this);
        database.open();
        // An empty user id is stored as "0", the same key loadLocalPraises queries with.
        String uid = AppConfig.userInfo.getUserIdOrDefault();
        if (uid.length() <= 0) {
            uid = "0";
        }
        if (discussType.equals("4")) {
            if (record == null || praiseIcon == null || praiseCountView == null) {
                return;
            }
            database.addPraise(uid, "0", discussId);
            // The count is raised locally by one, e.g. 4 becomes 5, instead of being read back
            // from the server.
            int count = record.getMinPrice() + 1;
            record.setMinPrice(count);
            if (record.getMinPrice() > 0) {
                praiseIcon.setBackgroundResource(R.drawable.record_encourage_icon);
                praiseCountView.setTextColor(Color.parseColor("#8fcc00"));
            } else {
                praiseIcon.setBackgroundResource(R.drawable.record_noencourage_icon);
                praiseCountView.setTextColor(Color.parseColor("#b2b2b2"));
            }
            praiseCountView.setText("" + record.getMinPrice());
        } else if (discussType.equals("17")) {
            database.addPraise(uid, "1", discussId);
        }
        database.close();
        loadLocalPraises();
        ToastController.showToast(this, StringResources.praiseSucceeded, 2);
    }

    boolean clearPraising() {
        isPraising = false;
        return false;
    }

    boolean clearNeedReload() {
        needReload = false;
        return false;
    }

    /**
     * Deletes the record by its getName id. isDeleted is set first so handleBack reports the
     * deletion. The confirmation, progress and deleted toast are closed or shown right after send,
     * not when the reply arrives.
     */
    void deleteRecord() {
        isDeleted = true;
        showProgress(StringResources.deleting);
        RequestParams params = new RequestParams();
        params.put("q", "del");
        params.put("t", "1");
        params.put("id", record.getName());
        if (deleteRecordRequest != null) {
            deleteRecordRequest.cancel();
            deleteRecordRequest = null;
        }
        deleteRecordRequest = new DeleteRecordRequest(appContext, params, ApiUrls.baseUrl);
        deleteRecordRequest.listener = requestListener;
        deleteRecordRequest.send();
        confirmDialog.dismiss();
        hideProgress();
        ToastController.showToast(this, StringResources.deleted, 2);
    }

    /**
     * Deletes the comment in replyToId from this record or line and reports to requestListener.
     * The caller must have set replyToId by selecting a comment first.
     */
    void deleteDiscuss() {
        isDeleted = true;
        RequestParams params = new RequestParams();
        params.put("id", replyToId);
        params.put("type", discussType);
        params.put("dataid", discussId);
        if (deleteDiscussRequest != null) {
            deleteDiscussRequest.cancel();
            deleteDiscussRequest = null;
        }
        deleteDiscussRequest = new DeleteDiscussRequest(appContext, params, ApiUrls.baseUrl);
        deleteDiscussRequest.listener = requestListener;
        deleteDiscussRequest.send();
    }

    /**
     * Reads the intent extras, sets up the menu, list and share SDK, and starts the first load: a
     * record request for type "4" or a track request for type "17". The progress dialog is shown
     * before any view is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugUtil.printWithTag(logTag, "onDiscussActivity");
        super.onCreate(savedInstanceState);
        destroyed = false;
        setContentView(R.layout.main_discuss);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        getBaseContext().getResources();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // contentWidth is the screen width less 20 in the units pxToDp returns, converted back by
        // dpToPx; the single-photo layouts size themselves to it.
        int dpScreenWidth = StringUtils.pxToDp(density, dm.widthPixels) - 20;
        contentWidth = StringUtils.dpToPx(density, dpScreenWidth);
        showProgress(StringResources.loading);
        //获取要显示的随手记的ID
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            discussId = bundle.getString("id");
            if (bundle.containsKey("type")) {
                discussType = bundle.getString("type");
            }
        }
        if (bundle.containsKey("showList")) {
            showList = bundle.getInt("showList");
        }
        if (bundle.containsKey("isRecord")) {
            isRecord = bundle.getInt("isRecord");
        }
        if (bundle.containsKey("isFootprint")) {
            isFootprint = bundle.getString("isFootprint");
        }
        //获取当前账号的登录ID
        if (AppConfig.userInfo != null) {
            currentUserId = AppConfig.userInfo.getUserIdOrDefault();
        }
        if (bundle.containsKey("position")) {
            position = bundle.getInt("position");
        }
        if (bundle.containsKey("userId")) {
            userId = bundle.getString("userId");
        }
        //初始化头部菜单栏
        topMenu = (TopMenuView) findViewById(R.id.tmvDiscussMenu);
        topMenu.initView(this);
        DebugUtil.printWithTag(logTag, "initTopMenu" + showList);
        // Line details hide the bottom bar, so commenting on a line goes through the menu's right
        // button or the empty-list hint.
        if (discussType.equals("17")) {
            topMenu.showModeWithText(34, "");
            topMenu.setCenterText("评论详情");
            DebugUtil.printWithTag(logTag, "隐藏底部菜单");
            bottomView = (FrameLayout) findViewById(R.id.frBottomView);
            bottomView.setVisibility(View.GONE);
        } else {
            topMenu.showModeWithText(28, "");
            topMenu.setCenterText("足印详情");
        }
        topMenu.setMenuListener((TopMenuView.MenuClickListener) this);
        initListView();
        //随手记微信分享检查
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        if (wxSdkVersion == 0) {
            wxSupportLevel = 2;
        } else if (wxSdkVersion < 553779201) {
            wxSupportLevel = 3;
        } else {
            wxSupportLevel = 4;
        }
        // appContext is set here, before loadRecord builds its request with it.
        appContext = this;
        ShareSDK.initSDK(appContext);
        oneKeyShare = new OnekeyShare();
        if (discussType.equals("4")) {
            loadRecord();
        } else if (discussType.equals("17")) {
            // The "u" extra, when present, replaces lineId before loading. loadTrack runs in both
            // cases, and any exception from it is only printed.
            try {
                if (bundle.containsKey("u")) {
                    lineId = bundle.getString("u");
                    loadTrack();
                } else {
                    loadTrack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        userFaceView = (UserFaceView) findViewById(R.id.ufvFace);
        userFaceView.setFaceStyle(this, 2, false);
        userFaceView.setOnClickListener(this);
        //动态注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Only the drafts receiver is registered here; a drafts broadcast switches to the forward
        // list and refreshes.
        intentFilter.addAction("com.zenvitia.recriver_drafts");
        draftReceiver = new DraftBroadcastReceiver();
        registerReceiver(draftReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the owner bar when the loaded record belongs to currentUserId and the visitor bar
     * otherwise, wiring their buttons to onClick. For lines record is null, so the visitor bar is
     * always used. Delete stays hidden on both bars unless the type is "4".
     */
    private void bindOwnerActions() {
        //根据showList,决定绑定不同的事件
        DebugUtil.printWithTag(logTag, "showList==" + showList);
        if (record != null && record.getStartDate().equals(currentUserId)) {
            if (otherView != null) {
                otherView.setVisibility(View.GONE);
            }
            selfView = (LinearLayout) findViewById(R.id.llSelfView);
            selfView.setVisibility(View.VISIBLE);
            LinearLayout praiseLayout = (LinearLayout) selfView.findViewById(R.id.llPraise);
            praiseLayout.setOnClickListener(this);
            LinearLayout discussLayout = (LinearLayout) selfView.findViewById(R.id.llDiscuss);
            discussLayout.setOnClickListener(this);
            LinearLayout settingLayout = (LinearLayout) selfView.findViewById(R.id.llSetting);
            LinearLayout forwardLayout = (LinearLayout) selfView.findViewById(R.id.llForward);
            // With showList above 0 the owner sees the forward button instead of settings.
            if (showList > 0) {
                DebugUtil.printWithTag(logTag, "showList=1=" + showList);
                settingLayout.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.VISIBLE);
                forwardLayout.setOnClickListener(this);
            } else {
                DebugUtil.printWithTag(logTag, "showList=2=" + showList);
                settingLayout.setVisibility(View.VISIBLE);
                settingLayout.setOnClickListener(this);
                forwardLayout.setVisibility(View.GONE);
            }
            LinearLayout deleteLayout = (LinearLayout) selfView.findViewById(R.id.llDelete);
            if (discussType.equals("4")) {
                deleteLayout.setOnClickListener(this);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            viewMode = 1;
        } else {
            if (selfView != null) {
                selfView.setVisibility(View.GONE);
            }
            otherView = (LinearLayout) findViewById(R.id.llOtherView);
            otherView.setVisibility(View.VISIBLE);
            LinearLayout praiseLayout = (LinearLayout) otherView.findViewById(R.id.llOtherPraise);
            praiseLayout.setOnClickListener(this);
            LinearLayout discussLayout = (LinearLayout) otherView.findViewById(R.id.llOtherDiscuss);
            discussLayout.setOnClickListener(this);
            LinearLayout forwardLayout = (LinearLayout) otherView.findViewById(R.id.llOtherForward);
            forwardLayout.setVisibility(View.GONE);
            LinearLayout deleteLayout = (LinearLayout) otherView.findViewById(R.id.llOtherDelete);
            if (discussType.equals("4")) {
                deleteLayout.setOnClickListener(this);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            viewMode = 0;
        }
    }

    /**
     * Starts a fresh record load. It resets the page counters, clears the current mode's vector
     * (and the id set in comment mode), then requests the record by rid after cancelling a request
     * still in flight.
     */
    private void loadRecord() {
        pageIndex = 1;
        if (discussMode == 1) {
            if (discussItems == null) {
                discussIds = new HashSet<String>();
                discussItems = new Vector<MessageDiscussBean>();
            } else {
                discussIds.clear();
                discussItems.clear();
            }
        } else {
            replyPageIndex = 1;
            if (replyItems == null) {
                replyItems = new Vector<MessageDiscussBean>();
            } else {
                replyItems.clear();
            }
        }
        RequestParams params = new RequestParams();
        params.put("rid", discussId);
        if (recordLoadRequest != null) {
            recordLoadRequest.cancel();
            recordLoadRequest = null;
        }
        recordLoadRequest = new SingleRecordRequest(this.appContext, params, ApiUrls.baseUrl);
        recordLoadRequest.listener = requestListener;
        recordLoadRequest.send();
    }

    /**
     * Starts a fresh line load. It always clears the comment vector and the id set, shows progress
     * and cancels a pending track request before sending the new one.
     */
    private void loadTrack() {
        pageIndex = 1;
        if (discussItems == null) {
            discussIds = new HashSet<String>();
            discussItems = new Vector<MessageDiscussBean>();
        } else {
            discussIds.clear();
            discussItems.clear();
        }
        RequestParams params = new RequestParams();
        params.put("q", "gettrack");
        params.put("nc", "1");
        params.put("tid", discussId);
        showProgress(StringResources.loadingFootprintDetails);
        if (trackRequest != null) {
            trackRequest.cancel();
            trackRequest = null;
        }
        trackRequest = new GetFootprintLineDetailRequest(DiscussActivity.this, params, ApiUrls.baseUrl);
        trackRequest.listener = requestListener;
        trackRequest.send();
    }

    /**
     * Row count used to clamp the load range. An empty comment vector still counts as 1 for the
     * header row.
     */
    final int getItemCount() {
        if (discussItems != null && discussItems.size() == 0) {
            return 1;
        }
        return discussItems.size();
    }

    /**
     * Clears the current mode's vector and requests its current page, marking that a load has
     * happened so onLoadMore pages instead of refreshing. The footer check reads pageIndex and
     * pageCount from the previous reply in either mode.
     */
    private void reloadList() {
        hasLoadedOnce = true;
        if (discussMode == 1) {
            if (discussItems == null) {
                discussIds = new HashSet<String>();
                discussItems = new Vector<MessageDiscussBean>();
            } else {
                discussIds.clear();
                discussItems.clear();
            }
            loadDiscussPage();
        } else {
            if (replyItems == null) {
                replyItems = new Vector<MessageDiscussBean>();
            } else {
                replyItems.clear();
            }
            loadReplyPage();
        }
        if (pageIndex >= pageCount) {
            listView.footerView.hide();
        }
    }

    /**
     * Creates the list view and the adapter once each. Setting adapter to null and calling this
     * again binds a fresh adapter to the current mode's vector.
     */
    private void initListView() {
        if (listView == null) {
            listView = (XListView) findViewById(R.id.xlvDiscuss);
            listView.setPullLoadEnable(true);
            listView.setRefreshListener(this);
            listView.setOnScrollListener(scrollListener);
        }
        if (adapter == null) {
            adapter = new DiscussAdapter(this);
            if (discussMode == 1) {
                adapter.setItems(discussItems);
            } else {
                adapter.setItems(replyItems);
            }
            listView.setAdapter(adapter);
        }
    }

    /**
     * Requests comment page pageIndex. An empty vector first gets the null header placeholder so
     * row 0 stays the header, and a first-page load shows progress unless needReload was cleared.
     */
    private void loadDiscussPage() {
        if (pageIndex == 1 && needReload) {
            showProgress(StringResources.loadingCommentList);
        }
        needReload = true;
        if (discussItems != null && discussItems.size() == 0) {
            discussItems.add(null);
        }
        RequestParams params = new RequestParams();
        params.put("type", discussType);
        params.put("source", "ip");
        params.put("dataid", discussId);
        params.put("minid", minId);
        params.put("ps", String.valueOf(pageSize));
        params.put("pc", String.valueOf(pageIndex));
        if (discussListRequest != null) {
            discussListRequest.cancel();
            discussListRequest = null;
        }
        discussListRequest = new GetDiscussListRequest(this.appContext, params, ApiUrls.baseUrl);
        discussListRequest.listener = requestListener;
        discussListRequest.send();
    }

    /**
     * Requests forward page replyPageIndex the same way, with the placeholder and progress rules
     * of loadDiscussPage, and asks for the total count as well.
     */
    private void loadReplyPage() {
        if (replyPageIndex == 1 && needReload) {
            showProgress(StringResources.loadingRepostList);
        }
        needReload = true;
        if (replyItems != null && replyItems.size() == 0) {
            replyItems.add(null);
        }
        RequestParams params = new RequestParams();
        params.put("rid", discussId);
        params.put("ps", String.valueOf(pageSize));
        params.put("pc", String.valueOf(replyPageIndex));
        params.put("iscount", "1");
        if (discussCountRequest != null) {
            discussCountRequest.cancel();
            discussCountRequest = null;
        }
        discussCountRequest = new GetForwardListRequest(this.appContext, params, ApiUrls.baseUrl);
        discussCountRequest.listener = requestListener;
        discussCountRequest.send();
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        // Requests the author's profile: the record owner for type "4" or the line owner for type
        // "17". parseUserInfo reads the reply into userInfo.
        showProgress(StringResources.loading);
        RequestParams params = new RequestParams();
        if (discussType.equals("4")) {
            params.put("u", record.getStartDate());
        } else if (discussType.equals("17")) {
            params.put("u", lineBean.getOwner());
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        userInfoRequest = new GetUserInfoRequest(this.appContext, params, ApiUrls.baseUrl);
        userInfoRequest.listener = requestListener;
        userInfoRequest.send();
    }

    /**
     * 解析回来的结果集
     *
     * @param resultString
     * @return
     * @throws JSONException
     * @throws Error
     */
    public final boolean parseTrackResponse(String resultString) throws JSONException, Error {
        // Returns true only when the reply has a track array. Error -208 shows the no-permission
        // toast and throws Error; any other error, or a reply without track, returns false.
        boolean isResultOk = false;
        JSONObject json = new JSONObject(resultString);
        if (!json.isNull("error")) {
            int error = json.getInt("error");
            if (error == -208) {
                ToastController.showToast(DiscussActivity.this, StringResources.noPermissionView, 4);
                throw new Error("无权限");
            }
        } else if (!json.isNull("track")) {
            JSONArray trackArray = json.getJSONArray("track");
            // foot and record must be present as arrays, since getJSONArray throws when they are
            // missing.
            JSONArray footArray = json.getJSONArray("foot");
            if (footArray != null) {
                footArray.length();
            }
            JSONArray guessArray = json.getJSONArray("record");
            if (guessArray != null) {
                guessArray.length();
            }
            // Track entries used here: 3 is the line id, 25 the comment count, 24 the share count
            // and 2 the owner. Entries 0, 1, 11, 10, 21 and 18 fill the array passed to
            // FootprintLine in that order.
            lineId = trackArray.getString(3);
            discussCount = trackArray.getInt(25);
            shareCount = trackArray.getInt(24);
            // Only the first six of the 16 slots are filled; the others stay null when
            // FootprintLine is built.
            String[] array = new String[16];
            array[0] = trackArray.getString(0);
            array[1] = trackArray.getString(1);
            array[2] = trackArray.getString(11);
            array[3] = trackArray.getString(10);
            array[4] = trackArray.getString(21);
            array[5] = trackArray.getString(18);
            lineBean = new FootprintLine(array, (byte) 0);
            lineBean.setOwner(trackArray.getString(2));
            lineBean.setLineId(lineId);
            // Comment and share counts are stored together, and getIndex then returns the comment
            // count.
            lineBean.setIndexAndCount(discussCount, shareCount);
            DebugUtil.printWithTag(logTag, "discuss ==  " + discussCount);
            isResultOk = true;
        }
        return isResultOk;
    }

    /**
     * 解析JSON得到用户相关数据,并赋予类成员userInfo
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public final boolean parseUserInfo(Object response) throws JSONException {
        // userInfo is created on first use and updated key by key, so keys missing from a later
        // reply keep their earlier values.
        if (userInfo == null) {
            userInfo = new UserInfoBean();
        }
        JSONObject json = new JSONObject(response.toString());
        boolean isResultValid;
        // A negative rlt rejects the reply without reading any field.
        if (!json.isNull("rlt") && json.getInt("rlt") < 0) {
            isResultValid = false;
        } else {
            int count = 0;
            // Each key of profileFields that is present and non-null is copied through its
            // matching setter and counted; a present key without a branch is counted too.
            String[] tmp = StringUtils.profileFields;
            for (String str : tmp) {
                if (!json.isNull(str)) {
                    if (str.equals("id")) {
                        userInfo.setUserId(json.getString(str));
                    } else if (str.equals("name")) {
                        userInfo.setNickname(json.getString(str));
                    } else if (str.equals("sex")) {
                        userInfo.setVipLevelFromString(json.getString(str));
                    } else if (str.equals("face")) {
                        userInfo.setFaceInfo(new NetImage(json.getString(str)));
                    } else if (str.equals("score")) {
                        userInfo.setCreditFromString(json.getString(str));
                    } else if (str.equals("level")) {
                        userInfo.setLevelFromString(json.getString(str));
                    } else if (str.equals("photocapacit")) {
                        userInfo.setPhotoCapacity(json.getString(str));
                    } else if (str.equals("usescore")) {
                        userInfo.setUseScore(json.getString(str));
                    } else if (str.equals("logincount")) {
                        userInfo.setLoginCount(json.getString(str));
                    } else if (str.equals("regtime")) {
                        userInfo.setRegTime(json.getString(str));
                    } else if (str.equals("logintime")) {
                        userInfo.setLoginTime(json.getString(str));
                    } else if (str.equals("loginip")) {
                        userInfo.setLoginIp(json.getString(str));
                    } else if (str.equals("c_count")) {
                        userInfo.setFollowCount(json.getString(str));
                    } else if (str.equals("f_count")) {
                        userInfo.setFansCount(json.getString(str));
                    } else if (str.equals("declaration")) {
                        userInfo.setRemark(json.getString(str));
                    } else if (str.equals("isnew")) {
                        userInfo.setIsNew(json.getString(str));
                    } else if (str.equals("rel")) {
                        userInfo.setLevelFromString(json.getString(str));
                    } else if (str.equals("vip")) {
                        userInfo.setSinaAuthExpire(json.getString(str));
                    } else if (str.equals("doyen")) {
                        userInfo.setQqAuthExpire(json.getString(str));
                    } else if (str.equals("6and1")) {
                        userInfo.setPushCount(json.getString(str));
                    } else if (str.equals("id")) {
                        userInfo.setUserId(json.getString(str));
                    }
                    count++;
                }
            }
            // The reply counts as a full profile only with more than 16 such keys: 17 present keys
            // give true and 16 give false.
            isResultValid = count > 16;
        }
        return isResultValid;
    }

    /**
     * True only when there is no error key and mark is above 0. A reply carrying an error key
     * gives false whatever its value.
     */
    public static boolean isMarkedResponse(Object response) throws JSONException {
        boolean isResultValid = false;
        JSONObject json = new JSONObject(response.toString());
        if (!json.isNull("error")) {
            if (json.getInt("error") < 0) {
            }
        } else if (!json.isNull("mark") && json.getInt("mark") > 0) {
            isResultValid = true;
        }
        return isResultValid;
    }

    /**
     * Same rule applied to rlt: no error key and rlt above 0.
     */
    public static boolean isRltOk(String response) throws JSONException {
        boolean isResultValid = false;
        JSONObject json = new JSONObject(response);
        if (!json.isNull("error")) {
            if (json.getInt("error") < 0) {
            }
        } else if (!json.isNull("rlt") && json.getInt("rlt") > 0) {
            isResultValid = true;
        }
        return isResultValid;
    }

    /**
     * Builds record from the data array of a single-record reply: entries 0 to 12 go to the
     * constructor, 19 to 39 to applyDetail, and photo lists and coordinates follow. Any error key
     * or a missing data key gives false.
     */
    public final boolean parseRecordResponse(Object response) throws JSONException {
        JSONObject json = new JSONObject(response.toString());
        if (!json.isNull("error")) {
            if (json.getInt("error") < 0) {
                return false;
            }
        } else {
            DebugUtil.printWithTag(logTag, "解析随手记数据：" + response.toString());
            if (!json.isNull("data")) {
                JSONArray dataArray = json.getJSONArray("data");
                if (dataArray.length() > 0) {
                    record = new ItemInfo(dataArray.getString(0), dataArray.getString(1), dataArray.getString(2),
                            dataArray.getString(3), dataArray.getString(4), dataArray.getString(5),
                            dataArray.getString(6), dataArray.getString(7), dataArray.getString(8),
                            dataArray.getString(9), dataArray.getString(10), dataArray.getString(11),
                            dataArray.getString(12));
                    record.applyDetail(dataArray.getString(19), dataArray.getString(20), dataArray.getString(21),
                            dataArray.getString(22), dataArray.getString(23), dataArray.getString(24),
                            dataArray.getString(25), dataArray.getString(26), dataArray.getString(27),
                            dataArray.getString(28), dataArray.getString(29), dataArray.getString(30),
                            dataArray.getString(31), dataArray.getString(32), dataArray.getString(33),
                            dataArray.getString(34), dataArray.getString(35), dataArray.getString(36),
                            dataArray.getString(37), dataArray.getString(38), dataArray.getString(39));
                    Vector<String> pics = new Vector<String>();
                    Vector<String> thumbs = new Vector<String>();
                    Vector<String> videos = new Vector<String>();
                    Vector<String> videoThumbs = new Vector<String>();
                    // For a forwarded record, entries 30 and 31 and the list in entry 43 become
                    // the original's photos (setFiles/setVideos). Otherwise, entries
                    // 10 and 5 lead the record's own photo lists, and entry 41 is appended to
                    // them.
                    if (record.getContent() != null && !record.getContent().equals("0")) {
                        // Entry 30 is skipped when empty or equal to the bare host string compared
                        // here; entry 10 is skipped only when equal to that string.
                        if (!"".equals(dataArray.getString(30))
                                && !"http://uimg.footprint.example".equals(dataArray.getString(30))) {
                            videoThumbs.add(dataArray.getString(30));
                            videos.add(dataArray.getString(31));
                        }
                    } else if (!"http://uimg.footprint.example".equals(dataArray.getString(10))) {
                        pics.add(dataArray.getString(10));
                        thumbs.add(dataArray.getString(5));
                    }
                    PhotoUtils.parseImageUrls(dataArray.getString(41), pics, thumbs);
                    PhotoUtils.parseImageUrls(dataArray.getString(43), videos, videoThumbs);
                    record.setAttachments(pics);
                    record.setPhotos(thumbs);
                    record.setFiles(videos);
                    record.setVideos(videoThumbs);
                    // Entry 14 holds "longitude,latitude", so "116.4, 39.9" gives longitude 116.4
                    // and latitude 39.9. A single value sets both to 0, an empty entry leaves them
                    // untouched, and a non-numeric part throws NumberFormatException.
                    if (dataArray.getString(14) != null && dataArray.getString(14).length() > 0) {
                        String[] coords = dataArray.getString(14).split(",");
                        if (coords.length > 1) {
                            record.setLongitude(Double.valueOf(coords[0].trim()).doubleValue());
                            record.setLatitude(Double.valueOf(coords[1].trim()).doubleValue());
                        } else {
                            record.setLongitude(0.0);
                            record.setLatitude(0.0);
                        }
                        if (ThreesAndFours.debugLog) {
                            Log.e(logTag, "精度和纬度" + record.getLongitude() + record.getLatitude());
                        }
                    }
                    return true;
                }
                // An empty data array shows a toast and closes the activity with result 12.
                ToastController.showToast(this, StringResources.dataIncomplete, 4);
                Intent intent = new Intent();
                setResult(12, intent);
                intent.putExtra("position", String.valueOf(position));
                finish();
                return false;
            }
        }
        return false;
    }

    public final void onDiscussFailed() {
        hideProgress();
        ToastController.showToast(this, StringResources.discussLoadFailed, 3);
    }

    public final void onRequestFailed() {
        hideProgress();
        ToastController.showToast(this, StringResources.noPermissionView, 3);
    }

    /**
     * 绑定用户头像及相关
     */
    public final void bindUserHeader() {
        // The header views are looked up and styled only on the first call; buttonLayout stays
        // non-null afterwards.
        if (buttonLayout == null) {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.llUserMain);
            mainLayout.setVisibility(View.VISIBLE);
            userFaceView = (UserFaceView) findViewById(R.id.ufvFace);
            userFaceView.setFaceStyle(this, 2, false);
            userFaceView.setOnClickListener(this);
            nameText = (TextView) findViewById(R.id.tvUserName);
            buttonLayout = (LinearLayout) findViewById(R.id.llButton);
            typeIcon = (ImageView) buttonLayout.findViewById(R.id.ivType);
            noteText = (TextView) buttonLayout.findViewById(R.id.tvNote);
            buttonLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.relation_type_bg));
            buttonLayout.setOnClickListener(this);
            typeIcon.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.relation_type));
            noteText.setTextColor(ThreesAndFours.getColorRes(R.color.defineTypeface));
        }
        // The face comes from the cache of kind 2 when present; otherwise an AsyncImageViewTask
        // loads it, after the NetImage is set as the face view's tag.
        NetImage userFace = userInfo.getFaceInfo();
        if (userFace != null) {
            // 放入缓存
            userFaceView.faceView.setTag(userFace);
            Drawable cachedImageDrawable = FootprintState.cacheManager.getCachedDrawable(userFace.getPath(), 2, false);
            // 如果缓存有图片
            if (cachedImageDrawable != null) {
                userFaceView.faceView.setImageDrawable(cachedImageDrawable);
            } else {
                new AsyncImageViewTask().execute(new ImageView[]{userFaceView.faceView});
            }
        }
        userFaceView.updateMarkIcon(userInfo.getUserIdOrDefault(), userInfo.getPushCount(),
                userInfo.getSinaAuthExpire(), userInfo.getQqAuthExpire());
        nameText.setText(userInfo.getNickname());
        // Negative levels show image level 0.
        if (userInfo.getLevel() < 0) {
            typeIcon.setImageLevel(0);
        } else {
            typeIcon.setImageLevel(userInfo.getLevel());
        }
        // Levels 1 and 2 offer unfollow, the same levels toggleFollow turns into an unfollow
        // request; 3 and any other level offer follow.
        switch (userInfo.getLevel()) {
            case 1:
            case 2:
                noteText.setText(StringResources.unfollow);
                noteText.setTextColor(getResources().getColor(R.color.relationAttentionCancel));
                buttonLayout.setBackgroundResource(R.xml.relation_cancel_bg_selector);
                break;
            case 3:
                noteText.setText(StringResources.addFollow);
                noteText.setTextColor(getResources().getColor(R.color.relationAttentionAdd));
                buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                break;
            default:
                noteText.setText(StringResources.addFollow);
                noteText.setTextColor(getResources().getColor(R.color.relationAttentionAdd));
                buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                break;
        }
    }

    /**
     * Redraws the comment count, rebinds the bottom bar for the owner check and reloads the
     * current mode's list.
     */
    public final void refreshAll() {
        refreshDiscussCount();
        bindOwnerActions();
        reloadList();
    }

    /**
     * Appends one page of comments, skipping ids already in discussIds, and updates discussCount,
     * the count label and pageCount. A non-zero result gives false, and a reply without data
     * returns true with nothing changed.
     */
    public final boolean parseDiscussList(Object response) throws JSONException {
        JSONObject json = new JSONObject(response.toString());
        boolean isResultOk;
        /** 先判断返回的JSON内容是否为错误信息 */
        if (!json.isNull("result") && json.getInt("result") != 0) {
            isResultOk = false;
        } else {
            if (!json.isNull("data")) {
                int count = json.getInt("count");
                DebugUtil.printWithTag(logTag, "pin lun shu" + count);
                discussCount = count;
                if (discussCountView != null) {
                    discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat,
                            Integer.valueOf(count))));
                }
                if (count == 0) {
                    pageCount = 0;
                    listView.footerView.hide();
                } else {
                    // Pages round up: 23 comments at 10 per page give 2, plus 1 for the remainder,
                    // so 3 pages.
                    pageCount = count / pageSize;
                    if (count % pageSize > 0) {
                        pageCount++;
                    }
                    listView.footerView.show();
                }
                JSONArray dataArray = json.getJSONArray("data");
                if (dataArray.length() > 0) {
                    if (noDataLayout != null) {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONArray item = dataArray.getJSONArray(i);
                        if (item != null && item.length() > 0) {
                            // Entry 13 is passed in two slots, and empty strings fill the slots
                            // not read from the reply.
                            MessageDiscussBean messageDiscussBean = new MessageDiscussBean(item.getString(0),
                                    item.getString(1), item.getString(2), item.getString(3), item.getString(6),
                                    item.getString(8), item.getString(4), "", "", item.getString(13),
                                    item.getString(11), item.getString(12), item.getString(13), item.getString(14),
                                    item.getString(15), "", "", "", item.getString(16), item.getString(17),
                                    item.getString(18), item.getString(20));
                            // An empty vector takes the comment directly. Otherwise the loop body
                            // runs at most once, since it adds the id on its first pass and the
                            // contains check then ends the loop, so an id already in discussIds is
                            // never added twice.
                            if (discussItems.size() == 0) {
                                discussIds.add(item.getString(0));
                                discussItems.add(messageDiscussBean);
                            } else {
                                for (int k = 0; k < discussItems.size() && !discussIds.contains(item.getString(0)); k++) {
                                    discussIds.add(item.getString(0));
                                    discussItems.add(messageDiscussBean);
                                }
                            }
                            // minId takes this id only when the comment is the vector's first and
                            // only entry.
                            if (discussItems.size() == 1) {
                                minId = item.getString(0);
                            }
                        }
                    }
                    // For lines, any entry beyond the placeholder hides the empty hint.
                    if (discussType.equals("17") && discussItems.size() > 1) {
                        //在足迹详情中有评论内容 就隐藏没有评论时的显示
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
            isResultOk = true;
        }
        return isResultOk;
    }

    /**
     * Appends one page of forwards without duplicate checks and sets replyPageCount the same way
     * as pageCount. A non-zero result or a reply without data gives false.
     */
    public final boolean parseReplyList(Object response) throws JSONException {
        JSONObject json = new JSONObject(response.toString());
        boolean isResultOk;
        /** 先判断返回的JSON内容是否为错误信息 */
        if (!json.isNull("result") && json.getInt("result") != 0) {
            isResultOk = false;
        } else if (!json.isNull("data")) {
            int count = json.getInt("count");
            if (count == 0) {
                replyPageCount = 0;
                listView.footerView.hide();
            } else {
                replyPageCount = count / pageSize;
                if (count % pageSize > 0) {
                    replyPageCount++;
                }
                listView.footerView.show();
            }
            JSONArray dataArray = json.getJSONArray("data");
            if (dataArray.length() > 0) {
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.GONE);
                }
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONArray item = dataArray.getJSONArray(i);
                    if (item != null && item.length() > 0) {
                        replyItems.add(new MessageDiscussBean(item.getString(0), item.getString(1),
                                item.getString(2), item.getString(3), item.getString(4), item.getString(5),
                                item.getString(6), item.getString(7)));
                    }
                }
            }
            isResultOk = true;
        } else {
            isResultOk = false;
        }
        return isResultOk;
    }

    /**
     * Returns true for result 0. Codes 2 to 7 show a matching message, and 6 also reloads the
     * list. A reply without a result key returns false with no toast.
     */
    public final boolean handleResultCode(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!json.isNull("result")) {
            int result = json.getInt("result");
            String str = "";
            switch (result) {
                case 0:
                    return true;
                case 2:
                    str = "id为0";
                    break;
                case 3:
                    str = "type或dataid为空";
                    break;
                case 4:
                    str = "uid或pcode为空";
                    break;
                case 5:
                    str = "用户未登录";
                    break;
                case 6:
                    str = "读取不到评论记录";
                    reloadList();
                    break;
                case 7:
                    str = "当前用户与评论用户ID不一致";
                    break;
                default:
                    break;
            }
            // A code outside the listed ones shows an empty toast text.
            ToastController.showToast(DiscussActivity.this, str, 3);
        }
        return false;
    }

    /**
     * True when mark is above 0 and error is absent or above 0; an error of 0 or below gives
     * false.
     */
    public static boolean parseMarkResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        return (json.isNull("error") || json.getInt("error") > 0) && !json.isNull("mark")
                && json.getInt("mark") > 0;
    }

    /**
     * Dispatches every tap wired to this activity by view id: photo viewer, comment options,
     * locations, praise, comment, settings, share dialog, follow, profiles, count label, original
     * record and forward. hasClicked is set on every tap.
     */
    @Override
    public void onClick(View v) {
        hasClicked = true;
        int id = v.getId();
        /** 点击图片放大显示 */
        if (id == R.id.ivRecordImg && v.getTag() != null) {
            NetImage face = (NetImage) v.getTag();
            Intent intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
            Bundle bundle = new Bundle();
            bundle.putStringArray("picList", new String[]{face.getPath()});
            bundle.putInt("index", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 28);
        } else if (id == R.id.ivFormerImg) {
            NetImage face = (NetImage) v.getTag();
            Intent intent = new Intent("com.zenvitia.deal.PictureViewerActivity");
            Bundle bundle = new Bundle();
            bundle.putStringArray("picList", new String[]{face.getPath()});
            bundle.putInt("index", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 28);
        } else if (id == R.id.llDiscussOne) {
            // In comment mode a tap stores the reply target and copy text, then offers reply,
            // delete and copy for the user's own comment, or reply and copy for someone else's. In
            // forward mode it offers relay and copy. The row's tag holds its position.
            if (discussMode == 1) {
                //点击了一条评论
                if (v.getTag(R.id.key_first) != null && v.getTag(R.id.key_first).toString().equals("sina")) {
                    DebugUtil.print(this.logTag + "isSina为true");
                    sinaClicked = true;
                } else {
                    DebugUtil.print(this.logTag + "isSina为false + " + String.valueOf(v.getTag(R.id.key_first)));
                    sinaClicked = false;
                }
                // Positions at or past the vector's size are ignored.
                int position = (Integer) v.getTag();
                if (position < discussItems.size()) {
                    DiscussBean discussBean = discussItems.get(position).getData();
                    replyType = 1;
                    replyToId = discussBean.getDiscussId();
                    replyToName = discussBean.getUserName();
                    replyToResource = discussBean.getViewCount();
                    copyText = discussBean.getContent();
                    selectedIndex = position;
                    if (discussBean.getUserId().equals(AppConfig.userInfo.getUserIdOrDefault())) {
                        showActionDialog(ACTION_DIALOG_REPLY);
                    } else {
                        showActionDialog(ACTION_DIALOG_REPLY_COPY);
                    }
                }
            } else {
                int position = (Integer) v.getTag();
                if (position < replyItems.size()) {
                    selectedComment = replyItems.get(position);
                    showActionDialog(ACTION_DIALOG_FORWARD_COPY);
                }
            }
        } else if (id == R.id.llPositionRecord) {
            // A scenic id opens the scenic page with request 17. With id "0" the map opens only
            // when a non-zero longitude was parsed.
            if (!record.getAddressLine().equals("0")) {
                Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
                Bundle bundle = new Bundle();
                bundle.putString("en_name", record.getCity());
                bundle.putString("gb_name", record.getDistrict());
                bundle.putString("id", record.getAddressLine());
                intent.putExtras(bundle);
                startActivityForResult(intent, 17);
            } else if (record.getLongitude() != 0.0) {
                openMap(record.getLatitude(), record.getLongitude(), record.getDistrict());
            }
        } else if (id == R.id.llFormerPositionRecord) {
            if (!record.getOldScenicId().equals("0")) {
                Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
                Bundle bundle = new Bundle();
                bundle.putString("en_name", record.getOldScenicLink());
                bundle.putString("gb_name", record.getOldScenicName());
                bundle.putString("id", record.getOldScenicId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 17);
            } else if (!record.getOldCoordinate().equals("")) {
                String[] coords = record.getOldCoordinate().split(",");
                if (coords.length > 1) {
                    openMap(Double.valueOf(coords[1]).doubleValue(), Double.valueOf(coords[0]).doubleValue(),
                            record.getOldScenicName());
                }
            }
        } else if (id == R.id.llPraise || id == R.id.llOtherPraise) {
            DebugUtil.printWithTag(logTag, "点赞了");
            togglePraise();
        } else if (id == R.id.ivPraise || id == R.id.tvPraise) {
            togglePraise();
        } else if (id == R.id.llOtherDiscuss || id == R.id.llDiscuss) {
            DebugUtil.printWithTag(logTag, "点击评论按钮 + llOtherDiscuss");
            //判断是否登录
            if (AppConfig.userInfo != null && !"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                replyType = 0;
                replyToId = "";
                replyToName = "";
                discussMode = 1;
                if (discussItems.size() > 0) {
                    adapter.setItems(discussItems);
                    adapter.notifyDataSetChanged();
                } else {
                    discussItems.add(null);
                    adapter.setItems(discussItems);
                    adapter.notifyDataSetChanged();
                }
                refreshDiscussCount();
                showCommentDialog();
            } else if (!ThreesAndFours.requireLogin(this)) {
                pendingAction = 0;
            }
        } else if (id == R.id.llDiscuss || id == R.id.llDiscussNoData || id == R.id.ivDiscussNoData) {
            //点击了评论的内容
            DebugUtil.printWithTag(logTag, "点击评论其他");
            // Reached by the empty-list hint: comment mode opens the composer and forward mode
            // relays selectedComment.
            if (AppConfig.userInfo != null && !"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                replyType = 0;
                replyToId = "";
                replyToName = "";
                if (discussMode == 1) {
                    showCommentDialog();
                } else if (discussMode == 0) {
                    openRetransmit(selectedComment);
                } else {
                    ToastController.showToast(this, StringResources.unsupportedAction, 3);
                }
            } else if (!ThreesAndFours.requireLogin(this)) {
                pendingAction = 0;
            }
        }
        // 设置
        else if (id == R.id.llSetting) {
            // Settings opens the record editor with request 319, and its return triggers
            // onRefresh.
            if (record != null) {
                Intent intent = new Intent("com.zenvitia.deal.AlterRecordActivity");
                Bundle bundle = new Bundle();
                bundle.putString("jId", record.getDescription());
                bundle.putString("idInt", record.getName());
                bundle.putSerializable("recordBean", record);
                bundle.putString("posStr", record.getBrief());
                bundle.putString("scenicidInt", record.getAddressLine());
                bundle.putString("snameStr", record.getDistrict());
                bundle.putString("slinkStr", record.getCity());
                bundle.putString("url1Bean", record.getMainImage().getPath());
                bundle.putString("type", discussType);
                bundle.putString("isFootprint", isFootprint);
                intent.putExtras(bundle);
                startActivityForResult(intent, 319);
            }
        }
        // 删除
        else if (id == R.id.llDelete || id == R.id.llOtherDelete) {
            // Both delete buttons open the share dialog, created on first use. An open one is
            // dismissed before being shown again with a new listener.
            if (sharePopup == null) {
                sharePopup = new ShareRecordDialog(DiscussActivity.this, wxSupportLevel, viewMode);
            } else if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            sharePopup.setShareListener(new DiscussShareClickListener(this));
            sharePopup.show();
        } else if (id == R.id.llButton) {
            // Following needs a login; otherwise pendingAction 1 makes the login result run
            // toggleFollow.
            if (ThreesAndFours.requireLogin(this)) {
                toggleFollow();
            } else {
                pendingAction = 1;
            }
        }
        // 查看用户信息
        else if (id == R.id.ufvFace) {
            // The author's face opens the owner's profile; openUserInfo sends the user's own id
            // when the owner is the current user.
            if (discussType.equals("4")) {
                openUserInfo(record.getStartDate());
            } else if (discussType.equals("17")) {
                openUserInfo(lineBean.getOwner());
            }
        } else if (id == R.id.ufvFace1 && v.getTag() != null) {
            //点击 随手记评论中的转发用户和评论用户
            int position = (Integer) v.getTag();
            // A comment face opens that user's profile, except for rows whose source value is 4 or
            // 5.
            if (position >= 0) {
                MessageDiscussBean bean;
                if (discussMode == 1) {
                    bean = discussItems.get(position);
                } else {
                    bean = replyItems.get(position);
                }
                if (bean != null) {
                    DiscussBean discussBean = bean.getData();
                    if (ThreesAndFours.debugLog) {
                        System.out.println(logTag + "index:" + position + "名字:" + discussBean.getUserName());
                    }
                    if (!discussBean.getViewCount().equals("4") && !discussBean.getViewCount().equals("5")) {
                        openUserInfo(discussBean.getUserId());
                    }
                }
            }
        } else if (id == R.id.tvDiscussCount) {
            // The count label switches to comment mode and shows or hides the empty hint from the
            // record's count. An empty vector gets its placeholder and loads the first page.
            discussMode = 1;
            if (noDataLayout != null) {
                if (record.getQuantity() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataImage.setImageResource(R.xml.discuss_no_data_selector);
                    noDataImage.setOnClickListener(this);
                    noDataLayout.setOnClickListener(this);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            if (discussItems.size() > 0) {
                adapter.setItems(discussItems);
                adapter.notifyDataSetChanged();
            } else {
                discussItems.add(null);
                adapter.setItems(discussItems);
                adapter.notifyDataSetChanged();
                loadDiscussPage();
            }
            refreshDiscussCount();
        } else if (id == R.id.llFormerRecord) {
            // Opens the original of a forward in a new DiscussActivity with showList 1 and request
            // code 18.
            Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("id", record.getContent());
            bundle.putString("type", "4");
            bundle.putInt("showList", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 18);
        }
        // 转发
        else if (id == R.id.llForward || id == R.id.llOtherForward) {
            // 需要登录后再转发
            if (ThreesAndFours.requireLogin(this)) {
                // The forward buttons relay the record itself (selectedComment null); without a
                // login pendingAction 2 resumes the relay after it.
                selectedComment = null;
                openRetransmit(selectedComment);
            } else {
                pendingAction = 2;
            }
        } else if (id == R.id.flFaceMain && record != null) {
            openUserInfo(record.getStartDate());
        }
    }

    /**
     * Redraws the count label from the record's comment count; it does nothing for lines, where
     * record is null.
     */
    private void refreshDiscussCount() {
        if (discussCountView != null && record != null) {
            discussCountView.setTextColor(Color.parseColor("#000000"));
            discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat,
                    Integer.valueOf(record.getQuantity()))));
        }
    }

    /**
     * 点击头像进入对应用户的资料页面
     * @param userId 用户ID
     */
    private void openUserInfo(String userId) {
        // A non-empty id other than the current user's opens that profile; otherwise the user's
        // own profile opens, and only while logged in.
        Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
        Bundle bundle = new Bundle();
        // 判断用户ID是否是自己
        if (!currentUserId.equals(userId) && userId.length() > 0) {
            bundle.putString("u", userId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (AppConfig.userInfo != null) {
            bundle.putString("u", AppConfig.userInfo.getUserIdOrDefault());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Turns the relation level into a request: 1 or 2 send "0" to unfollow, 3 or any other level
     * send "1" to follow. Nothing happens before userInfo has loaded.
     */
    private void toggleFollow() {
        if (userInfo != null) {
            switch (userInfo.getLevel()) {
                case 1:
                case 2:
                    changeFollowState("0");
                    break;
                case 3:
                    changeFollowState("1");
                    break;
                default:
                    changeFollowState("1");
                    break;
            }
        }
    }

    /**
     * Opens the comment composer, refusing with a toast while the record or line has not loaded.
     * oId is the owner of the record or line, and replyType 1 adds the reply target and uses
     * request 30 instead of 29.
     */
    public final void showCommentDialog() {
        if (record == null && discussType.equals("4")) {
            ToastController.showToast(this, "数据不完整，请刷新当前界面后重试……", 3);
        } else if (lineBean == null && discussType.equals("17")) {
            ToastController.showToast(this, "数据不完整，请刷新当前界面后重试……", 3);
        } else {
            Intent intent = new Intent("com.zenvitia.deal.DiscussPostActivity");
            Bundle bundle = new Bundle();
            bundle.putString("id", discussId);
            bundle.putString("type", discussType);
            if (discussType.equals("4")) {
                bundle.putString("oId", record.getStartDate());
            } else if (discussType.equals("17")) {
                bundle.putString("oId", lineBean.getOwner());
            }
            switch (replyType) {
                case 0:
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 29);
                    break;
                case 1:
                    bundle.putString("oRid", replyToId);
                    bundle.putString("oName", replyToName);
                    bundle.putString("oResource", replyToResource);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 30);
                    break;
                default:
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 29);
                    break;
            }
        }
    }

    /**
     * Opens the relay screen for the record or for one forward, with request code 7. Nothing
     * happens before the record loads, and a forward whose original is gone only shows a toast.
     * The bundle carries the relay chain, the original's author, text and face, and the photo
     * lists.
     */
    public final void openRetransmit(MessageDiscussBean messageDiscussBean) {
        if (record == null) {
            return;
        }
        if (record.getThumb().equals("") && record.getContent() != null && !record.getContent().equals("")
                && !record.getContent().equals("0")) {
            ToastController.showToast(DiscussActivity.this, StringResources.originalDeleted, 3);
        } else {
            Intent intent = new Intent("com.zenvitia.deal.RecordRetransmissionActivity");
            Bundle bundle = new Bundle();
            if (messageDiscussBean != null) {
                DiscussBean discussBean = messageDiscussBean.getData();
                bundle.putString("param_currRecordId", discussBean.getDiscussId());
                bundle.putString("param_content", discussBean.getContent());
                bundle.putString("param_userName", discussBean.getUserName());
                bundle.putString("param_userId", discussBean.getUserId());
                if (record.getNotice() != null && record.getNotice().equals("")) {
                    DebugUtil.printWithTag(this.logTag, "转发1");
                    // The relay chain is comma-separated: with an empty getNotice, record 34 and
                    // forward 56 give ",,34,56,"; a notice of ",12," gives ",12,34,56,".
                    bundle.putString("param_relayids", ",," + record.getName() + "," + discussBean.getDiscussId() + ",");
                    bundle.putString("param_userFace", userInfo.getFaceInfo().getPath());
                } else if (record.getNotice() != null) {
                    bundle.putString("param_relayids",
                            record.getNotice() + record.getName() + "," + discussBean.getDiscussId() + ",");
                }
                bundle.putInt("type", 0);
            } else {
                bundle.putString("param_currRecordId", record.getName());
                bundle.putString("param_content", record.getSubtitle());
                bundle.putString("param_userName", record.getEndDate());
                bundle.putString("param_userId", record.getStartDate());
                if (record.getNotice() != null) {
                    DebugUtil.printWithTag(this.logTag, "转发2");
                    // Relaying the record itself: notice ",12," and record 34 give ",12,,34,", and
                    // a null notice gives ",34,".
                    bundle.putString("param_relayids", record.getNotice() + "," + record.getName() + ",");
                } else {
                    bundle.putString("param_relayids", "," + record.getName() + ",");
                }
                bundle.putInt("type", 0);
            }
            // For a forward the original is named through getContent, getThumb and getPublishTime;
            // an own record names itself. An empty face path, or one equal to the bare host
            // string, falls back to getExtraInfo or the avatar.
            if (messageDiscussBean == null) {
                //判断是否是转发
                if (record.getContent() != null && !record.getContent().equals("") && !record.getContent().equals("0")) {
                    bundle.putString("param_relayid", record.getContent());
                    bundle.putString("oldAuthorName", record.getThumb());
                    bundle.putString("oldRecordContent", record.getPublishTime());
                    if (record.getAvatarImage() != null && !record.getAvatarImage().getPath().equals("")
                            && !record.getAvatarImage().getPath().equals("http://uimg.footprint.example")) {
                        DebugUtil.printWithTag(this.logTag, "转发3");
                        bundle.putString("oldAuthorFace", record.getAvatarImage().getPath());
                    } else {
                        DebugUtil.printWithTag(this.logTag, "转发4");
                        bundle.putString("oldAuthorFace", record.getExtraInfo());
                    }
                } else if (record.getMainImage() != null && !record.getMainImage().getPath().equals("")
                        && !record.getMainImage().getPath().equals("http://uimg.footprint.example")) {
                    bundle.putString("oldAuthorFace", record.getMainImage().getPath());
                } else {
                    bundle.putString("oldAuthorFace", record.getAvatar() == null ? "" : record.getAvatar().getPath());
                }
            } else if (record.getContent() != null && !record.getContent().equals("") && !record.getContent().equals("0")) {
                bundle.putString("param_relayid", record.getContent());
                bundle.putString("oldAuthorName", record.getThumb());
                bundle.putString("oldRecordContent", record.getPublishTime());
                if (record.getAvatarImage() != null && !record.getAvatarImage().getPath().equals("")) {
                    DebugUtil.printWithTag(this.logTag, "转发5");
                    bundle.putString("oldAuthorFace", record.getAvatarImage().getPath());
                } else {
                    DebugUtil.printWithTag(this.logTag, "转发6");
                    bundle.putString("oldAuthorFace", record.getExtraInfo());
                }
            } else {
                bundle.putString("param_relayid", record.getName());
                bundle.putString("oldAuthorName", record.getEndDate());
                bundle.putString("oldRecordContent", record.getSubtitle());
                if (record.getMainImage() != null && !record.getMainImage().getPath().equals("")) {
                    bundle.putString("oldAuthorFace", record.getMainImage().getPath());
                } else {
                    bundle.putString("oldAuthorFace", record.getAvatar().getPath());
                }
            }
            Vector<String> pics = record.getAttachments();
            Vector<String> smallPics = record.getFiles();
            // Own photos are sent as ArrayList copies; otherwise the original's lists are sent as
            // they are.
            if (pics != null && pics.size() > 0) {
                bundle.putSerializable("data_photos_big", new ArrayList<String>(pics));
                bundle.putSerializable("data_photos_sm", new ArrayList<String>(record.getPhotos()));
            } else if (smallPics != null && smallPics.size() > 0) {
                bundle.putSerializable("data_photos_big", smallPics);
                bundle.putSerializable("data_photos_sm", record.getVideos());
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        }
    }

    /**
     * Handles returns from the screens this class starts: 3 after login, 7 relay, 28 photo viewer,
     * 29 and 30 composer, 33, and 319 record editor. Other request codes, such as 17, 18 and 79,
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtil.printWithTag(this.logTag, "调用onActivityResult");
        switch (requestCode) {
            case 3:
                // A login result that is not OK while the user id is still "0" changes nothing.
                // Otherwise the login is broadcast and the pending action resumes: an owner gets
                // the user header hidden instead, pendingAction 1 follows, 2 relays and any other
                // value opens the composer.
                if (resultCode != RESULT_OK && "0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                    break;
                }
                StringUtils.sendLoginBroadcast(this);
                if (AppConfig.userInfo != null) {
                    currentUserId = AppConfig.userInfo.getUserIdOrDefault();
                }
                if (record != null && record.getStartDate().equals(currentUserId)) {
                    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.llUserMain);
                    mainLayout.setVisibility(View.GONE);
                    showList = -1;
                } else if (pendingAction == 1) {
                    toggleFollow();
                } else if (pendingAction == 2) {
                    openRetransmit(selectedComment);
                } else {
                    showCommentDialog();
                }
                bindOwnerActions();
                break;
            case 7:
                // Result 334 from the relay screen switches to the forward list, sets result 12
                // and refreshes.
                if (resultCode == 334) {
                    this.discussMode = 0;
                    setResult(12, new Intent());
                    onRefresh();
                }
                break;
            case 28:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 29:
            case 30:
                if (resultCode == RESULT_OK) {
                    DebugUtil.printWithTag(this.logTag, "评论成功，type==" + discussType);
                    setResult(12, new Intent());
                    // For lines the comment count is raised locally and a new adapter is bound,
                    // because getView does not rebind a reused line header.
                    if (discussType.equals("17")) {
                        int count = lineBean.getIndex();
                        DebugUtil.printWithTag(this.logTag, "评论数：" + count);
                        ++count;
                        lineBean.setIndex(count);
                        discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat,
                                Integer.valueOf(count))));
                        adapter = null;
                        initListView();
                    }
                    onRefresh();
                }
                break;
            case 33:
                // Result 29 from screen 33 opens the composer the same way as the comment button.
                if (resultCode == 29) {
                    if (AppConfig.userInfo != null && !"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                        replyType = 0;
                        replyToId = "";
                        replyToName = "";
                        discussMode = 1;
                        if (discussItems.size() > 0) {
                            adapter.setItems(discussItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            discussItems.add(null);
                            adapter.setItems(discussItems);
                            adapter.notifyDataSetChanged();
                        }
                        refreshDiscussCount();
                        showCommentDialog();
                    } else if (!ThreesAndFours.requireLogin(this)) {
                        pendingAction = 0;
                    }
                }
                break;
            case 319:
                if (ThreesAndFours.debugLog) {
                    Log.e(this.logTag, "记录修改成功返回");
                }
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Reads a follow reply into bean's level. rlt 0 or above becomes the level and returns 1; -3
     * sets level 2 and returns 2; another negative value or a missing rlt returns 0.
     */
    public static int parsePraiseResult(Object response, UserInfoBean bean) throws JSONException {
        int resultCode = 2;
        JSONObject json = new JSONObject(response.toString());
        if (!json.isNull("rlt")) {
            int result = json.getInt("rlt");
            if (result < 0) {
                if (result == -3) {
                    bean.setLevel(2);
                } else {
                    resultCode = 0;
                }
            } else {
                bean.setLevel(result);
                resultCode = 1;
            }
        } else {
            resultCode = 0;
        }
        return resultCode;
    }

    /**
     * Action 150, the unfollow request id, shows unfollowFailed; any other value shows
     * followFailed.
     */
    public final void showResultToast(int action) {
        String msg = StringResources.followFailed;
        ToastController.showToast(DiscussActivity.this, action == 150 ? StringResources.unfollowFailed : msg, 3);
    }

    /**
     * Sends the relation change on an AttentionUserThread with request id 149 to follow or 150 to
     * unfollow, the same ids showResultToast checks, for the user in userInfo.
     */
    private void changeFollowState(String action) {
        int requestId = 149;
        if (action.equals("0")) {
            showProgress(StringResources.unfollowing);
            requestId = 150;
        } else {
            showProgress(StringResources.following);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // A thread still alive from an earlier tap is stopped and replaced.
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.stopThread();
            requestThread = null;
        }
        map.put("type", action);
        map.put("fid", userInfo.getUserIdOrDefault());
        requestThread = new AttentionUserThread(this, this.handler, map, requestId, 0);
        requestThread.start();
    }

    /**
     * Ends the activity unless a share started less than 5000 ms ago; a press 3 s after sharing is
     * ignored. Lines return discussNum, and any deletion adds isDeleteDisucssed, all under result
     * 12.
     */
    private void handleBack() {
        if (lastShareTime == 0L || System.currentTimeMillis() - lastShareTime > 5000L) {
            if (discussType.equals("17")) {
                Intent intent = new Intent();
                intent.putExtra("discussNum", discussCount);
                if (isDeleted) {
                    intent.putExtra("isDeleteDisucssed", true);
                }
                setResult(12, intent);
            }
            if (!discussType.equals("17") && isDeleted) {
                Intent intent = new Intent();
                intent.putExtra("isDeleteDisucssed", true);
                setResult(12, intent);
            }
            finish();
        }
    }

    /**
     * The left button finishes, with discussNum returned for lines. The right button composes a
     * comment on a line, or refreshes a record.
     */
    @Override
    public final void onMenuClick(int mode, View view) {
        int id = view.getId();
        if (id == R.id.llLeftButton) {
            if (discussType.equals("17")) {
                Intent intent = new Intent();
                intent.putExtra("discussNum", discussCount);
                setResult(12, intent);
            }
            finish();
        } else if (id == R.id.llRightButton) {
            if (discussType.equals("17")) {
                if (AppConfig.userInfo != null && !"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                    replyType = 0;
                    replyToId = "";
                    replyToName = "";
                    if (discussMode == 1) {
                        showCommentDialog();
                    } else if (discussMode == 0) {
                        openRetransmit(selectedComment);
                    } else {
                        ToastController.showToast(this, StringResources.unsupportedAction, 3);
                    }
                } else if (!ThreesAndFours.requireLogin(this)) {
                    pendingAction = 0;
                }
            } else {
                onRefresh();
            }
        }
    }

    /**
     * Back in the progress dialog runs handleBack; returning false leaves the key to the dialog as
     * well.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    /**
     * Back is consumed and handled by handleBack, so the screen may stay open right after a share.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a non-cancelable progress dialog with this activity as its key listener. A dialog
     * already showing keeps its first message, and after onDestroy nothing is shown.
     */
    final void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setOnKeyListener(this);
                if (!destroyed) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses and forgets the dialog; an exception from dismiss is printed and the field keeps
     * its value.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when a page has arrived or failed: redraws the rows, ends the pull and load-more
     * indicators and hides the footer on the last page of the current mode.
     */
    final void refreshListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.stopRefresh();
            listView.onLoadFinished();
            listView.initRefreshTime();
            if (discussMode == 1) {
                if (pageIndex >= pageCount) {
                    listView.footerView.hide();
                }
            } else if (replyPageIndex >= replyPageCount) {
                listView.footerView.hide();
            }
        }
        hideProgress();
    }

    /**
     * Reloads from the server. Records reload through loadRecord; lines clear the comments, set
     * result 12 with discussNum and reload through loadTrack.
     */
    @Override
    public final void onRefresh() {
        if (listView != null) {
            // While isRefreshing is set, another pull only stops the indicator.
            if (!isRefreshing) {
                isRefreshing = true;
                if (discussType.equals("4")) {
                    showProgress(StringResources.refreshing);
                    loadRecord();
                } else if (discussType.equals("17")) {
                    pageIndex = 1;
                    showProgress(StringResources.loading);
                    if (discussItems == null) {
                        discussIds = new HashSet<String>();
                        discussItems = new Vector<MessageDiscussBean>();
                    } else {
                        discussIds.clear();
                        discussItems.clear();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("discussNum", discussCount);
                    setResult(12, intent);
                    loadTrack();
                }
            } else {
                listView.stopRefresh();
            }
            listView.initRefreshTime();
        }
    }

    /**
     * Loads the next page of the current mode. Before the first reloadList it refreshes instead,
     * and past the last page it hides the footer.
     */
    @Override
    public final void onLoadMore() {
        if (!hasLoadedOnce) {
            onRefresh();
        } else {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "调用向下加载更多");
            }
            DebugUtil.printWithTag(logTag, "调用向下加载更多");
            if (discussMode == 1) {
                if (pageIndex < pageCount) {
                    ++pageIndex;
                    loadDiscussPage();
                } else {
                    listView.footerView.hide();
                }
            } else if (replyPageIndex < replyPageCount) {
                ++replyPageIndex;
                loadReplyPage();
            } else {
                listView.footerView.hide();
            }
        }
    }

    /**
     * Praises the record or line at most once per user, using the local list filled by
     * loadLocalPraises to tell whether the id was already praised. Record praise is guarded by
     * isPraising and shows progress; line praise does neither.
     */
    private void togglePraise() {
        if (discussType.equals("4")) {
            if (!isPraising) {
                isPraising = true;
                // The praised ids are read from the database only when the list is still null;
                // onPraiseSuccess reloads it after each success.
                if (FootprintState.pointList == null) {
                    loadLocalPraises();
                }
                if (FootprintState.pointList.contains(discussId)) {
                    ToastController.showToast(this, StringResources.alreadyPraised, 3);
                    isPraising = false;
                } else {
                    showProgress(StringResources.praising);
                    RequestParams params = new RequestParams();
                    params.put("q", "addPraise");
                    params.put("t", "1");
                    params.put("id", discussId);
                    if (praiseRequest != null) {
                        praiseRequest.cancel();
                        praiseRequest = null;
                    }
                    praiseRequest = new AddPraiseRequest(this.appContext, params, ApiUrls.baseUrl);
                    praiseRequest.listener = requestListener;
                    praiseRequest.send();
                }
            }
        } else if (discussType.equals("17")) {
            if (FootprintState.lineList == null) {
                loadLocalPraises();
            }
            if (FootprintState.lineList.contains(discussId)) {
                ToastController.showToast(DiscussActivity.this, StringResources.alreadyPraised, 3);
            } else {
                RequestParams params = new RequestParams();
                params.put("t", "2");
                params.put("id", this.discussId);
                if (linePraiseRequest != null) {
                    linePraiseRequest.cancel();
                    linePraiseRequest = null;
                }
                linePraiseRequest = new AddFootprintPraiseRequest(this.appContext, params, ApiUrls.baseUrl);
                linePraiseRequest.listener = requestListener;
                linePraiseRequest.send();
            }
        }
    }

    /**
     * Loads the ids this user has praised into FootprintState.pointList for records (kind "0") or
     * lineList for lines (kind "1"), using "0" for an empty user id.
     */
    final void loadLocalPraises() {
        FootprintDatabase fpdb = new FootprintDatabase(this);
        fpdb.open();
        String userId = AppConfig.userInfo.getUserIdOrDefault();
        if (userId.length() <= 0) {
            userId = "0";
        }
        if (discussType.equals("4")) {
            FootprintState.pointList = fpdb.queryPraises(userId, "0");
        } else if (discussType.equals("17")) {
            FootprintState.lineList = fpdb.queryPraises(userId, "1");
        }
        fpdb.close();
    }

    /**
     * Marks the activity destroyed, returns discussNum for lines, unregisters receivers, cancels
     * every pending request and removes the accounts of the platforms shared to.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (discussType.equals("17")) {
            Intent intent = new Intent();
            intent.putExtra("discussNum", discussCount);
            setResult(12, intent);
        }
        if (draftReceiver != null) {
            unregisterReceiver(draftReceiver);
        }
        if (commentReceiver != null) {
            unregisterReceiver(commentReceiver);
        }
        if (praiseRequest != null) {
            praiseRequest.cancel();
            praiseRequest = null;
        }
        if (discussListRequest != null) {
            discussListRequest.cancel();
            discussListRequest = null;
        }
        if (trackRequest != null) {
            trackRequest.cancel();
            trackRequest = null;
        }
        if (discussCountRequest != null) {
            discussCountRequest.cancel();
            discussCountRequest = null;
        }
        if (recordLoadRequest != null) {
            recordLoadRequest.cancel();
            recordLoadRequest = null;
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        if (linePraiseRequest != null) {
            linePraiseRequest.cancel();
            linePraiseRequest = null;
        }
        topMenu = null;
        wxApi = null;
        imageGetter = null;
        // The share SDK is stopped before the accounts of the used platforms are removed.
        ShareSDK.stopSDK(this);
        if (sinaPlatform != null) {
            sinaPlatform.removeAccount();
        }
        if (tencentPlatform != null) {
            tencentPlatform.removeAccount();
        }
        if (qzonePlatform != null) {
            qzonePlatform.removeAccount();
        }
        if (doubanPlatform != null) {
            doubanPlatform.removeAccount();
        }
        super.onDestroy();
    }

    /**
     * Opens the amap map dialog, or the gmap one when the stored map type is "gmap", with request
     * 79. isFootPrint is true only for lines.
     */
    private void openMap(double lat, double lgt, String address) {
        Intent intent = new Intent("com.zenvitia.map.amap.AmapDialogActivity");
        if (PlaceRecordUtil.getMapType(this).equals("gmap")) {
            intent = new Intent("com.zenvitia.map.gmap.GmapDialogActivity");
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lgt", lgt);
        bundle.putString("address", address);
        if (discussType.equals("4")) {
            bundle.putBoolean("isFootPrint", false);
        } else if (discussType.equals("17")) {
            bundle.putBoolean("isFootPrint", true);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 79);
    }

    /**
     * key selects the link type later reported to onLinkClicked: 1 for the original mention, 3 for
     * comment text. Both @ mentions and URLs become links.
     */
    private void linkifyText(TextView view, String content, int key) {
        LinkTextHelper linkTextHelper = new LinkTextHelper(this, view, content, key);
        linkTextHelper.setTextWithAtLinks();
        linkTextHelper.setTextWithUrlLinks();
        linkTextHelper.setListener(this);
    }

    /**
     * Type 1 opens the original record. Type 3 acts like tapping the comment row, and in forward
     * mode it also needs a login, setting pendingAction 2 otherwise.
     */
    @Override
    public final void onLinkClicked(int type, View view) {
        if (type == 1) {
            Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("id", record.getContent());
            bundle.putString("type", "4");
            bundle.putInt("showList", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 18);
        } else if (type != 2 && type == 3) {
            if (discussMode == 1) {
                int position = (Integer) view.getTag();
                if (position < discussItems.size()) {
                    DiscussBean discussBean = discussItems.get(position).getData();
                    replyType = 1;
                    replyToId = discussBean.getDiscussId();
                    replyToName = discussBean.getUserName();
                    replyToResource = discussBean.getViewCount();
                    selectedIndex = position;
                    copyText = discussBean.getContent();
                    if (view.getTag(R.id.key_first) != null && view.getTag(R.id.key_first).toString().equals("sina")) {
                        DebugUtil.print(this.logTag + "isSina为true");
                        sinaClicked = true;
                    } else {
                        DebugUtil.print(this.logTag + "isSina为false + " + view.getTag(R.id.key_first).toString());
                        sinaClicked = false;
                    }
                    if (discussBean.getUserId().equals(AppConfig.userInfo.getUserIdOrDefault())) {
                        showActionDialog(ACTION_DIALOG_REPLY);
                    } else {
                        showActionDialog(ACTION_DIALOG_REPLY_COPY);
                    }
                }
            } else {
                // The row position is read from the view's tag before the login check.
                int position = (Integer) view.getTag();
                if (ThreesAndFours.requireLogin(this)) {
                    if (position < replyItems.size()) {
                        selectedComment = replyItems.get(position);
                        showActionDialog(ACTION_DIALOG_FORWARD_COPY);
                    }
                } else {
                    pendingAction = 2;
                }
            }
        }
    }

    /**
     * Emoticon images are turned back into their tags before the text goes to the clipboard.
     */
    public final void copyToClipboard(String text) {
        text = StringUtils.emoticonImgToTags(text);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    /**
     * Replaces any open options dialog with the menu for type. The own-comment and forward menus
     * use optionsListener, the reply and relay copy menus replyCopyListener, and the record copy
     * menu copyListener.
     */
    private void showActionDialog(int type) {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        if (type == ACTION_DIALOG_REPLY) {
            optionsDialog = new AlertDialog.Builder(this).setTitle(StringResources.discussOptionsTitle)
                    .setItems(ownMenuItems, optionsListener).setNegativeButton(StringResources.cancel, optionsListener)
                    .create();
        } else if (type == ACTION_DIALOG_FORWARD) {
            optionsDialog = new AlertDialog.Builder(this).setTitle(StringResources.forwardOptionsTitle)
                    .setItems(forwardMenuItems, optionsListener).setNegativeButton(StringResources.cancel, optionsListener)
                    .create();
        } else if (type == ACTION_DIALOG_REPLY_COPY) {
            optionsDialog = new AlertDialog.Builder(this).setTitle(StringResources.discussOptionsTitle)
                    .setItems(replyMenuItems, replyCopyListener).setNegativeButton(StringResources.cancel,
                            replyCopyListener).create();
        } else if (type == ACTION_DIALOG_FORWARD_COPY) {
            optionsDialog = new AlertDialog.Builder(this).setTitle(StringResources.forwardOptionsTitle)
                    .setItems(relayMenuItems, replyCopyListener).setNegativeButton(StringResources.cancel,
                            replyCopyListener).create();
        } else if (type == ACTION_DIALOG_COPY) {
            optionsDialog = new AlertDialog.Builder(this).setItems(copyMenuItems, copyListener).create();
        }
        optionsDialog.show();
    }

    /**
     * Long-pressing the record text offers to copy it; the press is always consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        DebugUtil.print("mn---string-3");
        if (view.getId() == R.id.tvContent) {
            showActionDialog(ACTION_DIALOG_COPY);
        }
        return true;
    }

    /**
     * The share text is the original's text for a forward and the record's own text otherwise.
     */
    final String getShareText() {
        String content = record.getSubtitle();
        return StringUtils.extractFirstNumber(record.getContent()) > 0 ? record.getPublishTime() : content;
    }

    /**
     * Built from the logged-in user's id and discussId; empty when either is missing.
     */
    final String getShareUrl() {
        return discussId != null && !"".equals(discussId) && AppConfig.userInfo != null
                ? "http://u.footprint.example/" + AppConfig.userInfo.getUserIdOrDefault() + "/record3g/" + discussId
                : "";
    }

    /**
     * First image of the original for a forward, or of the record otherwise; empty when there is
     * none.
     */
    final String getShareImageUrl() {
        if (StringUtils.extractFirstNumber(record.getContent()) > 0) {
            return record.getVideos().size() > 0 ? record.getVideos().get(0) : "";
        }
        return record.getPhotos().size() > 0 ? record.getPhotos().get(0) : "";
    }

    /**
     * Returns a compressed bitmap of the header's first visible photo for sharing, or null. A
     * missing or hidden view gives state -1; a view still showing the loading or failed image
     * gives state 0 with a toast; a loaded image gives state 1. Only state 1 compresses, with
     * imageSize 90 for isSingle and 300 otherwise.
     */
    public final Bitmap captureShareBitmap(boolean isSingle) {
        Bitmap bitmap = null;
        if (isSingle) {
            imageSize = 90;
        } else {
            imageSize = 300;
        }
        int state;
        // A forward inspects the original's grid and lists; an own record inspects photosLayout
        // and its own lists.
        if (StringUtils.extractFirstNumber(record.getContent()) > 0) {
            Vector<String> smallPics = record.getFiles();
            ImageView target;
            if (smallPics != null && smallPics.size() == 1) {
                target = formerPhotosLayout.recordIcon;
            } else if (smallPics != null && smallPics.size() > 1) {
                target = formerPhotosLayout.photoViews.get(0);
            } else {
                target = null;
            }
            if (target == null) {
                state = -1;
            } else if (target.getVisibility() == View.GONE || target.getVisibility() == View.INVISIBLE) {
                // 没有图片
                DebugUtil.printWithTag(logTag, "没有图片");
                state = -1;
            } else if (PhotoUtils.hasDrawableResource(this.getApplicationContext(), target,
                    R.drawable.journey_item_loading_big)) {
                ToastController.showToast(this, "图片加载中，请稍候再试", 3);
                state = 0;
            } else if (PhotoUtils.hasDrawableResource(this.getApplicationContext(), target,
                    R.drawable.load_image_failed_small)) {
                ToastController.showToast(this, "图片获取，请刷新再试", 3);
                state = 0;
            } else {
                state = 1;
            }
        } else {
            Vector<String> smallPics = record.getAttachments();
            ImageView target;
            if (smallPics != null && smallPics.size() == 1) {
                target = photosLayout.recordIcon;
            } else if (smallPics != null && smallPics.size() > 1) {
                target = photosLayout.photoViews.get(0);
            } else {
                target = null;
            }
            if (target == null) {
                state = -1;
            } else if (target.getVisibility() == View.GONE || target.getVisibility() == View.INVISIBLE) {
                // 没有图片
                DebugUtil.printWithTag(logTag, "没有图片");
                state = -1;
            } else if (PhotoUtils.hasDrawableResource(this.getApplicationContext(), target,
                    R.drawable.journey_item_loading_big)) {
                ToastController.showToast(this, "图片加载中，请稍候再试", 3);
                state = 0;
            } else if (PhotoUtils.hasDrawableResource(this.getApplicationContext(), target,
                    R.drawable.load_image_failed_small)) {
                ToastController.showToast(this, "图片获取，请刷新再试", 3);
                state = 0;
            } else {
                state = 1;
            }
        }
        if (state == 1) {
            showProgress("正在获取图片");
            JniHelper jniHelper = JniHelper.getInstance();
            if (StringUtils.extractFirstNumber(record.getContent()) > 0) {
                Vector<String> smallPics = record.getFiles();
                Vector<String> bigPics = record.getVideos();
                // With more than one entry the first of getVideos is compressed; otherwise the
                // first of getFiles, when non-empty.
                if (bigPics.size() > 1 && !bigPics.get(0).equals("")) {
                    bitmap = FootprintState.imageUtil.decodeBitmap(jniHelper.compressImg(bigPics.get(0), imageSize));
                } else if (smallPics.size() > 0 && !smallPics.get(0).equals("")) {
                    bitmap = FootprintState.imageUtil.decodeBitmap(jniHelper.compressImg(smallPics.get(0), imageSize));
                } else {
                    bitmap = null;
                }
            } else {
                Vector<String> smallPics = record.getAttachments();
                Vector<String> bigPics = record.getPhotos();
                if (bigPics.size() > 1 && !bigPics.get(0).equals("")) {
                    bitmap = FootprintState.imageUtil.decodeBitmap(jniHelper.compressImg(bigPics.get(0), imageSize));
                } else if (smallPics.size() > 0 && !smallPics.get(0).equals("")) {
                    bitmap = FootprintState.imageUtil.decodeBitmap(jniHelper.compressImg(smallPics.get(0), imageSize));
                }
            }
        }
        return bitmap;
    }

    final class CopyTextClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which >= 0 && which == 0) {
                String currentText = record.getSubtitle();
                if (StringUtils.extractFirstNumber(record.getContent()) > 0) {
                    currentText += "//@" + record.getThumb() + ":" + record.getPublishTime();
                }
                copyToClipboard(currentText);
                optionsDialog.dismiss();
            }
        }
    }

    /**
     * Item 0 replies in comment mode or relays selectedComment, only for a logged-in user; item 1
     * copies copyText.
     */
    final class ReplyCopyClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                if (which == 0) {
                    if (ThreesAndFours.requireLogin(DiscussActivity.this)) {
                        if (discussMode == 1) {
                            showCommentDialog();
                        } else if (selectedComment != null) {
                            if (!"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                                openRetransmit(selectedComment);
                            } else if (!ThreesAndFours.requireLogin(DiscussActivity.this)) {
                                pendingAction = 2;
                            }
                        }
                        optionsDialog.dismiss();
                    }
                } else if (which == 1) {
                    // In forward mode the copied text is taken from selectedComment instead of the
                    // last tapped comment.
                    if (discussMode != 1) {
                        DiscussBean discussBean = selectedComment.getData();
                        copyText = discussBean.getContent();
                    }
                    copyToClipboard(copyText);
                    optionsDialog.dismiss();
                }
            }
        }
    }

    /**
     * Item 0 replies or relays, item 1 asks to confirm deleting the comment, and item 2 copies
     * copyText.
     */
    final class OptionsClickListener implements DialogInterface.OnClickListener {
        /**
         * Enclosing activity, reachable by whoever holds this listener, such as
         * DiscussCommentDeleteListener.
         */
        final DiscussActivity activity = DiscussActivity.this;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                if (which == 0) {
                    if (discussMode == 1) {
                        showCommentDialog();
                    } else if (selectedComment != null) {
                        openRetransmit(selectedComment);
                    }
                    optionsDialog.dismiss();
                } else if (which == 1) {
                    confirmDialog = new OkCancelDialog(DiscussActivity.this, StringResources.confirmDeleteDiscuss,
                            StringResources.dialogTitle);
                    confirmDialog.setResultCode(28);
                    confirmDialog.setListener(new DiscussCommentDeleteListener(this));
                    confirmDialog.show();
                } else if (which == 2) {
                    copyToClipboard(copyText);
                    optionsDialog.dismiss();
                }
            }
        }
    }

    /**
     * Adds a comment posted elsewhere in the app to the top of the list without a reload. The
     * extras must carry data_id, data_content and data_recordid, and data_recordid must match the
     * record's getName or the line's getLineId.
     */
    final class DiscussBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            //接收广播
            if (intent.getAction().equals("com.zenvitia.recriver_disscuss")) {
                DebugUtil.print("onReceive" + "接收到广播");
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey("data_id") && extras.containsKey("data_content")
                            && extras.containsKey("data_recordid")) {
                        String content = extras.getString("data_content");
                        String discussId = extras.getString("data_id");
                        String recordId = extras.getString("data_recordid");
                        // Nothing is added before the record or line, the vector, the adapter and
                        // the list exist.
                        if ((record != null || lineBean != null) && discussItems != null && adapter != null
                                && listView != null) {
                            if (discussType.equals("4")) {
                                if (record == null || !record.getName().equals(recordId)) {
                                    DebugUtil.printWithTag("onReceive", "不是用户评论的那条随手记，停止执行");
                                    return;
                                }
                            } else if (discussType.equals("17")
                                    && (lineBean == null || !lineBean.getLineId().equals(recordId))) {
                                DebugUtil.printWithTag("onReceive", "!lineBean.getLineId().equals(data_recordid)");
                                return;
                            }
                            // The new row is built from the logged-in user in
                            // AppConfig.userInfo and stamped with the current time, so no
                            // server round trip is needed to show it.
                            UserInfoBean bean = AppConfig.userInfo;
                            DiscussBean discussBean = new DiscussBean();
                            discussBean.setContent(content);
                            discussBean.setDiscussId(discussId);
                            discussBean.setDateTime(new DateTime(StringUtils.formatDateTime(new Date())));
                            discussBean.setFace(bean.getFaceInfo());
                            discussBean.setUserName(bean.getNickname());
                            discussBean.setUserId(bean.getUserIdOrDefault());
                            discussBean.setPraiseCount(bean.getPushCount());
                            discussBean.setShareCount(bean.getQqAuthExpire());
                            discussBean.setReplyCount(bean.getSinaAuthExpire());
                            //来自平台
                            discussBean.setViewCount("3");
                            MessageDiscussBean discussMessage = new MessageDiscussBean();
                            discussMessage.setData(discussBean);
                            boolean flag;
                            // An empty vector only gets the header placeholder; the new comment is
                            // not added and the counts stay.
                            if (discussItems.size() == 0) {
                                discussItems.add(null);
                                flag = false;
                            } else {
                                if (discussIds == null) {
                                    discussIds = new HashSet<String>();
                                }
                                // Otherwise the comment goes to index 1, just under the header,
                                // unless its id is already in discussIds.
                                if (discussIds.size() == 0) {
                                    discussIds.add(discussId);
                                    discussItems.add(1, discussMessage);
                                    discussMode = 1;
                                    adapter.notifyDataSetChanged();
                                    flag = true;
                                } else if (discussIds.size() > 0) {
                                    if (discussIds.contains(discussId)) {
                                        flag = false;
                                    } else {
                                        discussIds.add(discussId);
                                        discussItems.add(1, discussMessage);
                                        discussMode = 1;
                                        adapter.notifyDataSetChanged();
                                        flag = true;
                                    }
                                } else {
                                    flag = false;
                                }
                            }
                            // A newly added comment raises the stored count by one, so a line at 4
                            // comments becomes 5. Any type other than "4" or "17" throws Error
                            // here.
                            if (flag) {
                                DebugUtil.printWithTag("onReceive", "更新评论数量");
                                if (discussType.equals("17")) {
                                    discussCount = lineBean.getIndex();
                                    lineBean.setIndexAndCount(++discussCount, shareCount);
                                    DebugUtil.printWithTag("onReceive", "是足迹:" + discussCount);
                                } else {
                                    if (!discussType.equals("4")) {
                                        throw new Error("未知type:" + discussType);
                                    }
                                    discussCount = record.getQuantity();
                                    record.setQuantity(++discussCount);
                                    DebugUtil.printWithTag("onReceive", "是随手记：" + discussCount);
                                }
                            }
                            // For lines the label is redrawn from discussCount; for records the
                            // new count appears when notifyDataSetChanged redraws the header.
                            if (discussType.equals("17")) {
                                DebugUtil.printWithTag("onReceive", "更新足迹评论数量" + discussCount);
                                discussMode = 1;
                                if (flag && discussCountView != null && noDataLayout != null) {
                                    discussCountView.setText(Html.fromHtml(String.format(StringResources.commentFormat,
                                            Integer.valueOf(discussCount))));
                                    noDataLayout.setVisibility(View.GONE);
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                DebugUtil.printWithTag("onReceive", "xlvDiscussAdapter为空");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to the forward list, clears the comments and their ids, sets result 12 and
     * refreshes.
     */
    private final class DraftBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zenvitia.recriver_drafts")) {
                discussMode = 0;
                discussIds.clear();
                discussItems.clear();
                DiscussActivity.this.setResult(12, new Intent());
                onRefresh();
            }
        }
    }

    /**
     * View lookups of one comment row, stored as the row's tag; getView uses a non-null tag to
     * tell comment rows from the header.
     */
    private static final class DiscussItemHolder {
        LinearLayout itemLayout;
        View divider;
        LinearLayout contentLayout;
        UserFaceView faceView;
        LinearLayout discussView;
        LinearLayout nameAndTimeLayout;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        ImageView discussIcon;
        LinearLayout fromLayout;
        TextView fromText;
        TextView fromTitleText;
    }

    /**
     * setItems keeps the given vector itself, so changes to discussItems or replyItems show after
     * notifyDataSetChanged without calling setItems again.
     */
    public final class DiscussAdapter extends BaseAdapter {
        /**
         * Starts empty and is replaced by setItems; getCount reads its live size.
         */
        private Vector<MessageDiscussBean> items = new Vector<MessageDiscussBean>();
        private LayoutInflater inflater;

        public DiscussAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public final void setItems(Vector<MessageDiscussBean> items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        /**
         * Null for positions past the end and for the header placeholder at 0.
         */
        @Override
        public final Object getItem(int position) {
            if (items.size() == 0 || position > items.size() - 1) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Position 0 is the header: a reused view without a tag is rebound for records, and
         * otherwise a new header is inflated for the type. Other positions reuse a holder-tagged
         * row or inflate one, then fill it from the item.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // Header views never get a default tag, so a null tag marks a reusable header; a
                // reused line header is returned without rebinding.
                if (convertView != null && convertView.getTag() == null) {
                    if (discussType.equals("4")) {
                        bindRecordItem((ViewGroup) convertView, position);
                    }
                } else if (discussType.equals("4")) {
                    View view = inflater.inflate(R.layout.main_discuss_record_item, null, true);
                    bindRecordItem((ViewGroup) view, position);
                    convertView = view;
                } else if (discussType.equals("17")) {
                    View view = inflater.inflate(R.layout.footprint_discuss_base, null, true);
                    bindFootprintItem((ViewGroup) view);
                    convertView = view;
                }
            } else {
                DiscussItemHolder holder;
                if (convertView != null && convertView.getTag() != null) {
                    holder = (DiscussItemHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.main_discuss_one_item, null, true);
                    holder = new DiscussItemHolder();
                    holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llItemMain);
                    holder.divider = convertView.findViewById(R.id.vDivider);
                    holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llDiscussOne);
                    holder.contentLayout.setOnClickListener(DiscussActivity.this);
                    holder.faceView = (UserFaceView) holder.contentLayout.findViewById(R.id.ufvFace1);
                    holder.faceView.setFaceStyle(DiscussActivity.this, 3, false);
                    holder.faceView.setOnClickListener(DiscussActivity.this);
                    holder.contentLayout.setOnClickListener(DiscussActivity.this);
                    holder.discussView = (LinearLayout) holder.contentLayout.findViewById(R.id.llDiscussView);
                    holder.nameAndTimeLayout = (LinearLayout) holder.discussView.findViewById(R.id.llNameAndTime);
                    holder.nameText = (TextView) holder.nameAndTimeLayout.findViewById(R.id.tvName);
                    holder.timeText = (TextView) holder.nameAndTimeLayout.findViewById(R.id.tvTime);
                    holder.contentText = (TextView) holder.discussView.findViewById(R.id.tvContent);
                    holder.discussIcon = (ImageView) holder.discussView.findViewById(R.id.ivDiscuss);
                    holder.fromLayout = (LinearLayout) convertView.findViewById(R.id.llFrom);
                    holder.fromTitleText = (TextView) holder.discussView.findViewById(R.id.tvFromTitle);
                    holder.fromText = (TextView) holder.discussView.findViewById(R.id.tvFrom);
                    convertView.setTag(holder);
                }
                // The first comment row, at position 1, has no divider above it.
                if (position > 1) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
                // Forward rows hide the comment icon.
                if (discussMode == 0) {
                    holder.discussIcon.setVisibility(View.GONE);
                } else {
                    holder.discussIcon.setVisibility(View.VISIBLE);
                }
                MessageDiscussBean messageDiscussBean = null;
                if (position < items.size()) {
                    messageDiscussBean = items.get(position);
                }
                if (messageDiscussBean != null) {
                    DiscussBean discussBean = messageDiscussBean.getData();
                    // Row, face and text views carry the position, which onClick and onLinkClicked
                    // read and which is also the loader key.
                    holder.contentLayout.setTag(Integer.valueOf(position));
                    holder.faceView.setTag(Integer.valueOf(position));
                    holder.faceView.faceView.setImageResource(R.drawable.user_no_img);
                    holder.faceView.faceView.setTag(Integer.valueOf(position));
                    NetImage face = discussBean.getFace();
                    // Source number read from getViewCount: 1 to 5 select a source label, and 4
                    // and 5 also show a platform mark on the face.
                    int itemSource = StringUtils.extractFirstNumber(discussBean.getViewCount());
                    if (face != null) {
                        Drawable cachedImageDrawable = FootprintState.cacheManager.getCachedDrawable(face.getPath(), 2, false);
                        // 如果缓存有图片
                        if (cachedImageDrawable != null) {
                            holder.faceView.faceView.setImageDrawable(cachedImageDrawable);
                        } else {
                            holder.faceView.faceView.setImageResource(R.drawable.user_no_img);
                            holder.faceView.faceView.setTag(Integer.valueOf(position));
                            asyncImageLoader.loadImage(holder.faceView.faceView, Integer.valueOf(position), face,
                                    faceLoadListener, 2);
                        }
                    }
                    holder.nameText.setText(discussBean.getUserName());
                    holder.timeText.setText(discussBean.getDateTime().getFullDateTime());
                    holder.contentText.setTag(Integer.valueOf(position));
                    // Source 4 also tags the text view "sina", the tag onLinkClicked checks.
                    if (itemSource == 4) {
                        holder.contentText.setTag(R.id.key_first, "sina");
                    } else {
                        holder.contentText.setTag(R.id.key_first, "");
                    }
                    linkifyDiscussText(holder.contentText, discussBean.getContent());
                    holder.faceView.updateMarkIcon(discussBean.getUserId(), discussBean.getPraiseCount(),
                            discussBean.getReplyCount(), discussBean.getShareCount());
                    if (!discussBean.getViewCount().equals("")) {
                        String fromText = "";
                        switch (itemSource) {
                            case 1:
                                fromText = "网页版";
                                holder.contentLayout.setTag(R.id.key_first, "");
                                break;
                            case 2:
                                fromText = "iPhone客户端";
                                holder.contentLayout.setTag(R.id.key_first, "");
                                break;
                            case 3:
                                fromText = "Android客户端";
                                holder.contentLayout.setTag(R.id.key_first, "");
                                break;
                            case 4:
                                fromText = "新浪微博";
                                holder.contentLayout.setTag(R.id.key_first, "sina");
                                holder.faceView.markView.setVisibility(View.VISIBLE);
                                holder.faceView.markView.setImageResource(R.drawable.user_mark_sina);
                                break;
                            case 5:
                                holder.contentLayout.setTag(R.id.key_first, "");
                                holder.faceView.markView.setVisibility(View.VISIBLE);
                                holder.faceView.markView.setImageResource(R.drawable.user_mark_qq);
                                fromText = "腾讯微博";
                                break;
                            default:
                                holder.contentLayout.setTag(R.id.key_first, "");
                                break;
                        }
                        // Source 0 leaves fromLayout as it was, even on a recycled row.
                        if (itemSource != 0) {
                            holder.fromText.setText(fromText);
                            holder.fromLayout.setVisibility(View.VISIBLE);
                            holder.fromTitleText.setText("来自");
                        }
                    } else {
                        holder.fromLayout.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }
}
