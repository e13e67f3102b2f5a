package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.ThreadHolder;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.connection.NetStateManager;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.guide.GuideRecordAddDialog;
import com.zenvitia.thread.AddRecordThread;
import com.zenvitia.ui.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAddNewActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
        FaceView.OnCloseListener, FaceView.OnFaceSelectListener, TopMenuView.MenuClickListener {
    private final String logTagPrefix = "xy-RecordAddActivity:";

    /**
     * Journey id, sent as colid by submitRecordToServer; "0" by default, taken from the "jId"
     * extra, from a draft's description field, or from a "colid" field in parseUploadResponse.
     */
    private String journeyId;


    /**
     * Set from the "showList" extra, or to "1" when an image arrives through ACTION_SEND.
     */
    private String showListId;

    private boolean viewTypeFlag;


    /**
     * Place picked in the map screen (request 328) or restored from a draft: coordinate text,
     * place id, name and English name; an empty id means no place is attached.
     */
    private String locationPos, scenicId, scenicName, scenicEnName;

    /**
     * Path published by the last ImageProcessThread, copied from PhotoUtils.processedImagePath;
     * handleBackPressed treats a non-empty value as content that may need saving.
     */
    String processedImagePath;

    /**
     * How the screen was entered: 1 opens the camera, 2 the gallery, 3 marks an image shared in
     * through ACTION_SEND, 6 adds to a journey, 7 edits a draft; 7 also makes submitRecord update
     * the draft row instead of inserting one.
     */
    private int entryType;


    TextView textCountView;

    EditText recordEditText;

    ImageView tencentShareIcon;

    ImageView sinaShareIcon;

    ImageView locationIcon;

    TextView locationText;

    LinearLayout faceLayout;

    ImageView faceButton, enterButton, atButton, beautifyIcon;

    String userId;


    /**
     * Result of the most recent StringUtils.containsIllegalChars check, written by submitRecord
     * and checkContentValid; saveIntoDraftBox reads it without testing the text again.
     */
    private boolean containsForbiddenWord;

    /**
     * Becomes true once an image arrives through ACTION_SEND; a cancelled login (request 3) then
     * finishes the screen instead of leaving it open without a user.
     */
    private boolean fromShareIntent;

    /**
     * Action to replay after login in the request 323 branch: -1 none, 1 saveIntoDraftBox, 2
     * submitRecord; callers set it just before showNoticeDialog.
     */
    private int pendingAction;

    /**
     * Bitmap produced by PhotoUtils.compressPhoto; it is written on the image thread, not the main
     * thread.
     */
    Bitmap pendingBitmap;

    /**
     * Input path for the next ImageProcessThread; processImage sets it right before starting the
     * thread that reads it.
     */
    String pendingImagePath;

    /**
     * The current image thread; only the thread this field still refers to posts a result, so a
     * replaced thread returns without reporting.
     */
    ImageProcessThread imageThread;


    /**
     * At most one dialog is kept here; dismissProgressDialog nulls it so the next
     * showProgressDialog builds a fresh one.
     */
    private ProgressDialog progressDialog;

    private TopMenuView topMenuView;

    private FaceView faceView;

    /**
     * "1" when syncing to that service is on, "0" when off; stored as sellPrice and qq in the
     * ItemInfo and compared with the draft copy on back.
     */
    String sinaShareFlag, tencentShareFlag;

    String defaultFlag = "1";

    String unusedFlag = "0";

    Html.ImageGetter imageGetter;

    String reserveId;

    OkCancelDialog okCancelDialog;

    /**
     * RecordAddNewTextWatcher bound to this activity, attached to recordEditText in onCreate.
     */
    private TextWatcher textWatcher;

    /**
     * Limit on recordEditText length in Java chars (UTF-16 units), not code points; once the
     * remaining count goes below zero, submit and draft save refuse with a toast.
     */
    int maxTextLength;

    int lastSelectedIndex;

    /**
     * 声明组件的引用（多个图共有）
     */
    ArrayList<ImageView> photoViewList;

    /**
     * Slots 0 to 8 hold thumbnails, and each carries its slot index as an Integer tag that
     * showPhotoMenu reads back as clickedPhotoIndex.
     */
    ImageView photoView0;

    ImageView photoView1;

    ImageView photoView2;

    ImageView photoView3;

    ImageView photoView4;

    ImageView photoView5;

    ImageView photoView6;

    ImageView photoView7;

    ImageView photoView8;


    /**
     * One overlay per slot showing the add icon, the cover badge or nothing; with one to eight
     * photos, updatePhotoViews puts the click listener on these overlays rather than on the
     * thumbnails.
     */
    ArrayList<ImageView> photoCoverList;

    ImageView photoCover0;

    ImageView photoCover1;

    ImageView photoCover2;

    ImageView photoCover3;

    ImageView photoCover4;

    ImageView photoCover5;

    ImageView photoCover6;

    ImageView photoCover7;

    ImageView photoCover8;


    String tempText;

    private ExecutorService workerPool;

    /**
     * Guards submitRecord against a second tap while it runs; every early return clears it, and
     * the request 323 branch clears it before replaying the pending action.
     */
    private boolean saveInProgress;

    ItemInfo pendingDraft;

    /**
     * True initially and set true again after gallery, camera, beautify and multi-select results;
     * submitRecord keeps the draft's tags and options only when entryType is 7 and this is false.
     */
    boolean resultReady;

    private String discardWarningText;

    /**
     * RecordAddNewHandler for this activity; the image thread posts imageDoneMessage to it, and it
     * is passed to AddRecordThread for the server reply.
     */
    public Handler uploadHandler;

    private String loginRequiredText;

    /**
     * Message.what that ImageProcessThread sends when it finishes; the constructor sets it to
     * 10000.
     */
    int imageDoneMessage;

    String logTag;

    String logTagSrz;

    /**
     * Menus built by showPhotoMenu: addMenuItems for an empty slot (take photo, gallery),
     * photoMenuItemsCover for the cover photo (beautify, delete), photoMenuItemsFull for any other
     * photo (beautify, set as cover, delete); PhotoMenuListener turns their row positions into one
     * action code.
     */
    private String[] addMenuItems;

    private String[] photoMenuItemsCover;

    private String[] photoMenuItemsFull;

    /**
     * True when the last tapped slot holds a photo, so the menu edits that photo instead of adding
     * one.
     */
    private boolean photoClickValid;

    /**
     * Slot index of the last tapped view; the menu listener and the beautify result (request 314)
     * both use it after the user returns.
     */
    private int clickedPhotoIndex;

    /**
     * Database id of the draft being edited, from the "record_id" extra; empty when the screen is
     * not editing a draft.
     */
    private String draftRecordId;

    /**
     * Image id accepted by parseUploadResponse; submitRecordToServer sends it once as "pid" and
     * then clears it.
     */
    private String uploadedImageId;

    /**
     * ItemInfo deserialized from the draft row; onCreate copies its fields into this screen's
     * state.
     */
    ItemInfo editingRecord;

    /**
     * 草稿箱中原始记录的深拷贝，用于判断内容是否被修改
     */
    ItemInfo draftRecord = null;

    /**
     * Cover path for drafts; saveIntoDraftBox sets it to beautifiedPhotos[coverIndex] and stores
     * it as wantedPrice.
     */
    private String draftPicPath;

    /**
     * Original photo paths in display order. beautifiedPhotos runs parallel to it, with the same
     * length and index, and holds the edited version of each photo; every add and delete changes
     * both lists at the same index.
     */
    ArrayList<String> photoPaths;

    /**
     * Per-photo lists restored from a draft; deleting photo i also removes index i from each list
     * that is long enough.
     */
    ArrayList<String> tagList;

    ArrayList<String> sourceSelectPaths;

    /**
     * Paths from the multi-select screen's "CameraList" result, passed back to it when it is
     * reopened.
     */
    ArrayList<String> cameraPhotos;

    /**
     * Paths from the multi-select screen's "Select" result, passed back to it when it is reopened.
     */
    ArrayList<String> selectedPhotos;

    // 美化photoPaths之后的图片路径
    ArrayList<String> beautifiedPhotos;

    /**
     * Index of the cover photo in photoPaths and beautifiedPhotos; saved as pendingCount so it can
     * be restored.
     */
    int coverIndex;

    /**
     * Cover path taken from photoPaths[coverIndex] by updatePhotoViews; after the lists change,
     * updateCoverIndex finds the cover again by this path rather than by index.
     */
    String coverPath;

    AlertDialog photoMenuDialog;

    PhotoMenuListener photoMenuListener;

    PhotoClickListener photoClickListener;

    /**
     * Sets field defaults and builds the listeners, handler and menu arrays; it runs before
     * onCreate, so no view is touched here.
     */
    public RecordAddNewActivity() {

        logTag = "yzl-RecordAddActivity";
        logTagSrz = "srz-RecordAddActivity";
        viewTypeFlag = false;
        this.clickedPhotoIndex = 0;

        this.processedImagePath = "";

        this.recordId = "0";

        this.locationPos = "";
        this.scenicId = "";
        this.scenicName = "";
        this.scenicEnName = "";
        this.journeyId = "0";

        this.defaultFlag = "1";

        this.draftPicPath = "";




        this.entryType = 0;

        this.draftRecord = null;
        this.userId = "0";


        containsForbiddenWord = false;
        fromShareIntent = false;

        this.discardWarningText = "该操作会使内容丢失，是否登陆后保存？";
        this.loginRequiredText = "登陆后才可发送该内容，是否登陆后发送？ ";

        /**
         * 登录成功后需要继续执行的操作
         */
        pendingAction = -1;

        this.draftRecordId = "";

        this.imageGetter = new HtmlImageGetter(this);
        /**
         * 用户第三方同步相关信息
         */
        this.sinaShareFlag = "0";
        this.tencentShareFlag = "0";


        photoCoverList = new ArrayList<ImageView>();
        photoViewList = new ArrayList<ImageView>();

        photoPaths = new ArrayList<String>();
        tagList = new ArrayList<String>();
        sourceSelectPaths = new ArrayList<String>();
        cameraPhotos = new ArrayList<String>();
        selectedPhotos = new ArrayList<String>();
        beautifiedPhotos = new ArrayList<String>();

        coverIndex = 0;
        coverPath = "";

        photoClickListener = new PhotoClickListener();

        lastSelectedIndex = -1;

        tempText = "";

        resultReady = true;

        textWatcher = new RecordAddNewTextWatcher(this);

        maxTextLength = 128;// 设置文本框的最大长度是128
        this.reserveId = "0";






        saveInProgress = false;
        // Single-thread executor created together with the activity.
        workerPool = Executors.newFixedThreadPool(1);

        pendingDraft = null;

        this.uploadHandler = new RecordAddNewHandler(this);



        this.uploadedImageId = "";


        // The order of items in each array defines the "which" values that PhotoMenuListener
        // translates into actions.
        photoMenuItemsFull = new String[] { StringResources.beautifyImage, StringResources.setAsCover,
                StringResources.deleteAction };
        photoMenuItemsCover = new String[] { StringResources.beautifyImage, StringResources.deleteAction };
        addMenuItems = new String[] { StringResources.takePhotoAction, StringResources.chooseFromGallery };
        photoMenuDialog = null;

        photoMenuListener = new PhotoMenuListener();

        // 图片处理完后的消息类型
        imageDoneMessage = 10000;
    }

    /**
     * Id set from the "id" extra for entryType 6; it starts as "0".
     */
    String recordId;

    // 切换是否同步到新浪，未绑定时先进入绑定界面
    final void toggleSinaShare() {
        // When sync is off: turn it on if a Sina code is stored, otherwise open the binding screen
        // with request 4, whose result checks both bindings again. When sync is on, it is switched
        // off only if the stored Sina bright value is 1; any other value leaves the flag on.
        if (sinaShareFlag.equals("0")) {
            if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaCode() != null
                    && AppConfig.userInfo.getSinaCode().trim().length() != 0) {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "新浪没有亮着 但已经绑定");
                }
                sinaShareIcon.setImageResource(R.drawable.setting_sina_check);
                AppConfig.userInfo.saveBright(this, 1, 1);
                sinaShareFlag = "1";
            } else {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "新浪没有亮着 没有绑定");
                }
                // The result for request 4 is handled in onActivityResult, which re-reads both
                // bindings and redraws both icons.
                startActivityForResult(new Intent("com.zenvitia.RegisterSinaActivity"), 4);
            }
        } else if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaBright() == 1) {
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "新浪用户习惯被取消");
            }
            sinaShareFlag = "0";
            AppConfig.userInfo.saveBright(this, 1, 2);
            sinaShareIcon.setImageResource(R.drawable.setting_sina_uncheck);
        }
    }

    // 切换是否同步到腾讯，未绑定时先进入绑定界面
    final void toggleTencentShare() {
        // Same flow as toggleSinaShare, but using the QQ code and QQ bright value; a missing
        // binding opens the QQ binding screen with request 4.
        if (tencentShareFlag.equals("0")) {
            if (AppConfig.userInfo != null && AppConfig.userInfo.getQqCode() != null
                    && AppConfig.userInfo.getQqCode().trim().length() != 0) {
                tencentShareIcon.setImageResource(R.drawable.setting_tencent_check);
                AppConfig.userInfo.saveBright(this, 2, 1);
                tencentShareFlag = "1";
            } else {
                startActivityForResult(new Intent("com.zenvitia.RegisterQQActivity"), 4);
            }
        } else if (AppConfig.userInfo != null && AppConfig.userInfo.getQqBright() == 1) {
            AppConfig.userInfo.saveBright(this, 2, 2);
            tencentShareFlag = "0";
            tencentShareIcon.setImageResource(R.drawable.setting_tencent_uncheck);
        }
    }

    // 显示还可以输入的文字个数，超出时变色
    final void updateTextCount() {
        // Shows maxTextLength minus the current length; for example, 130 chars with a limit of 128
        // shows -2 in the highlight color, and 100 chars shows 28 in grey.
        if (maxTextLength - recordEditText.getText().toString().length() < 0) {
            textCountView.setTextColor(Color.parseColor("#ffdd3d"));
        } else {
            textCountView.setTextColor(Color.parseColor("#666666"));
        }
        textCountView.setText(String.valueOf(maxTextLength - recordEditText.getText().toString().length()));
    }

    /**
     * Wires the nine photo slots, the sync icons, the text box, the toolbar and the emoticon
     * panel, then restores a draft, applies the entry type, accepts a shared image and shows the
     * guide once.
     */
    @Override
    public void onCreate(Bundle savedState) {

        DebugUtil.printWithTag(logTagPrefix, "调用RecordAddNewActivity");
        // A window feature must be requested before setContentView; here the request is also made
        // before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedState);

        setContentView(R.layout.record_add_new_photos);
        Bundle bundle = getIntent().getExtras();

        // Each extra is optional; a missing key keeps the default set in the constructor.
        if (bundle != null && bundle.containsKey("type")) {
            entryType = bundle.getInt("type");
        }

        if (bundle != null && bundle.containsKey("view_type")) {
            viewTypeFlag = bundle.getBoolean("view_type");
        }


        if (bundle != null && bundle.containsKey("jId")) {
            journeyId = bundle.getString("jId");
        }
        if (bundle != null && bundle.containsKey("showList")) {
            showListId = bundle.getString("showList");
        }

        if (bundle != null && bundle.containsKey("uidStr")) {

            userId = bundle.getString("uidStr");

            DebugUtil.logError("uidStr" + userId);
        }
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "initRecord");
        }
        // 初始化图片
        photoView0 = (ImageView) findViewById(R.id.ivPic);
        // Only slot 0 is visible at start; its overlay shows the add icon and the other slots stay
        // hidden until updatePhotoViews shows them.
        photoView0.setTag(Integer.valueOf(0));
        photoView0.setOnClickListener(photoClickListener);

        photoCover0 = (ImageView) findViewById(R.id.ivPic01);
        photoCover0.setImageResource(R.drawable.record_add_photo_icon);
        photoCover0.setVisibility(View.VISIBLE);

        photoView1 = (ImageView) findViewById(R.id.ivPic1);
        photoView1.setOnClickListener(photoClickListener);
        photoView1.setTag(Integer.valueOf(1));
        photoView1.setVisibility(View.GONE);
        photoCover1 = (ImageView) findViewById(R.id.ivPic11);
        photoCover1.setVisibility(View.GONE);

        photoView2 = (ImageView) findViewById(R.id.ivPic2);
        photoView2.setOnClickListener(photoClickListener);
        photoView2.setTag(Integer.valueOf(2));
        photoView2.setVisibility(View.GONE);
        photoCover2 = (ImageView) findViewById(R.id.ivPic21);
        photoCover2.setVisibility(View.GONE);

        photoView3 = (ImageView) findViewById(R.id.ivPic3);
        photoView3.setOnClickListener(photoClickListener);
        photoView3.setTag(Integer.valueOf(3));
        photoView3.setVisibility(View.GONE);
        photoCover3 = (ImageView) findViewById(R.id.ivPic31);
        photoCover3.setVisibility(View.GONE);

        photoView4 = (ImageView) findViewById(R.id.ivPic4);
        photoView4.setOnClickListener(photoClickListener);
        photoView4.setTag(Integer.valueOf(4));
        photoView4.setVisibility(View.GONE);
        photoCover4 = (ImageView) findViewById(R.id.ivPic41);
        photoCover4.setVisibility(View.GONE);

        photoView5 = (ImageView) findViewById(R.id.ivPic5);
        photoView5.setOnClickListener(photoClickListener);
        photoView5.setTag(Integer.valueOf(5));
        photoView5.setVisibility(View.GONE);
        photoCover5 = (ImageView) findViewById(R.id.ivPic51);
        photoCover5.setVisibility(View.GONE);

        photoView6 = (ImageView) findViewById(R.id.ivPic6);
        photoView6.setOnClickListener(photoClickListener);
        photoView6.setTag(Integer.valueOf(6));
        photoView6.setVisibility(View.GONE);
        photoCover6 = (ImageView) findViewById(R.id.ivPic61);
        photoCover6.setVisibility(View.GONE);

        photoView7 = (ImageView) findViewById(R.id.ivPic7);
        photoView7.setOnClickListener(photoClickListener);
        photoView7.setTag(Integer.valueOf(7));
        photoView7.setVisibility(View.GONE);
        photoCover7 = (ImageView) findViewById(R.id.ivPic71);
        photoCover7.setVisibility(View.GONE);

        photoView8 = (ImageView) findViewById(R.id.ivPic8);
        photoView8.setOnClickListener(photoClickListener);
        photoView8.setVisibility(View.GONE);
        photoView8.setTag(Integer.valueOf(8));
        photoCover8 = (ImageView) findViewById(R.id.ivPic81);
        photoCover8.setVisibility(View.GONE);


        // Both lists are in slot order 0 to 8, matching the Integer tags, so updatePhotoViews and
        // showPhotoMenu can index slots directly.
        photoViewList = new ArrayList<ImageView>();
        photoViewList.add(photoView0);
        photoViewList.add(photoView1);
        photoViewList.add(photoView2);
        photoViewList.add(photoView3);
        photoViewList.add(photoView4);
        photoViewList.add(photoView5);
        photoViewList.add(photoView6);
        photoViewList.add(photoView7);
        photoViewList.add(photoView8);

        photoCoverList = new ArrayList<ImageView>();
        photoCoverList.add(photoCover0);
        photoCoverList.add(photoCover1);
        photoCoverList.add(photoCover2);
        photoCoverList.add(photoCover3);
        photoCoverList.add(photoCover4);
        photoCoverList.add(photoCover5);
        photoCoverList.add(photoCover6);
        photoCoverList.add(photoCover7);
        photoCoverList.add(photoCover8);

        this.faceButton = (ImageView) findViewById(R.id.ivFace);
        faceButton.setOnClickListener(this);

        this.enterButton = (ImageView) findViewById(R.id.ivEnter);
        enterButton.setOnClickListener(this);

        this.atButton = (ImageView) findViewById(R.id.ivAt);
        atButton.setOnClickListener(this);

        locationIcon = (ImageView) findViewById(R.id.ivLocation);
        locationIcon.setImageResource(R.drawable.record_add_no_position_icon);

        locationText = (TextView) findViewById(R.id.tvLocation);
        locationText.setText(StringResources.insertPositionAction);
        locationText.setOnClickListener(this);

        this.beautifyIcon = (ImageView) findViewById(R.id.ivBeautify);

        findViewById(R.id.llAlterJourney);

        TextView shareView = (TextView) findViewById(R.id.tvShare);
        shareView.setText("分享到：");



        // 判断是否绑定了第三方
        if (ThreesAndFours.debugLog && AppConfig.userInfo != null)
            Log.e(logTag, "检测前的数据是：新浪" + AppConfig.userInfo.getSinaBright() + "腾讯："
                    + AppConfig.userInfo.getQqBright());

        // Turns sync on by default when an account is bound but its bright value is still 0; this
        // has to run before showSinaShare and showQqShare read the value.
        if (AppConfig.userInfo != null && AppConfig.userInfo.getQqBright() == 0
                && AppConfig.userInfo.getQqCode() != null && AppConfig.userInfo.getQqCode().length() > 0) {
            AppConfig.userInfo.saveBright(this, 2, 1);
        }

        if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaBright() == 0
                && AppConfig.userInfo.getSinaCode() != null && AppConfig.userInfo.getSinaCode().length() > 0) {
            AppConfig.userInfo.saveBright(this, 1, 1);
        }



        this.sinaShareIcon = (ImageView) findViewById(R.id.ivSinaShare);
        showSinaShare();

        sinaShareIcon.setOnClickListener(new RecordAddNewSinaShareListener(this));

        this.tencentShareIcon = (ImageView) findViewById(R.id.ivTencentShare);
        showQqShare();

        tencentShareIcon.setOnClickListener(new RecordAddNewTencentShareListener(this));

        // 为内容的编辑和文字长度统计做准备
        this.recordEditText = (EditText) findViewById(R.id.tvRecord);
        // Tapping the text box makes onClick hide the emoticon panel and show the emoticon button
        // again.
        recordEditText.setOnClickListener(this);
        recordEditText.addTextChangedListener(textWatcher);


        this.textCountView = (TextView) findViewById(R.id.tvTextSize);
        faceLayout = (LinearLayout) findViewById(R.id.llFace);

        // Editing a draft: load the serialized ItemInfo for record_id, keep a deep copy in
        // draftRecord to detect changes on back, and rebuild every photo list from the loaded
        // record.
        if (bundle != null && bundle.containsKey("record_id")) {
            if (ThreesAndFours.debugLog) {

                Log.e(logTag, "进入草稿箱处理的模块 " + bundle.getString("record_id"));

            }

            this.draftRecordId = bundle.getString("record_id");

            FootprintDatabase database = new FootprintDatabase(this);
            database.open();
            Cursor cursor = database.queryDraft(this.draftRecordId);

            // Each row returned overwrites the previous one, so the last row wins; when no row is
            // found, editingRecord stays null and the lists keep their defaults.
            while (cursor.moveToNext()) {

                String serializedRecord = cursor.getString(0);
                ObjectInputStream ois = FootprintUtils.openObjectStream(serializedRecord);
                try {
                    this.editingRecord = (ItemInfo) ois.readObject();

                    // 深度拷贝draftRecord
                    draftRecord = (ItemInfo) StringUtils.deepClone(editingRecord);
                    // Forces draft mode even if the "type" extra gave another value.
                    entryType = 7;

                    // ItemInfo fields carry this screen's data: description holds the journey id,
                    // wantedPrice the cover path, location the user id, pendingCount the cover
                    // index, comments and replies the camera and gallery selections, picUrls the
                    // original paths and recentItems the beautified ones. submitRecord and
                    // saveIntoDraftBox write the same mapping.
                    journeyId = editingRecord.getDescription();


                    draftPicPath = editingRecord.getWantedPrice();
                    this.userId = editingRecord.getLocation();
                    coverIndex = editingRecord.getPendingCount();
                    cameraPhotos = editingRecord.getComments();
                    selectedPhotos = editingRecord.getReplies();
                    photoPaths = editingRecord.getPicUrls();
                    beautifiedPhotos = editingRecord.getRecentItems();
                    tagList = editingRecord.getTags();
                    sourceSelectPaths = editingRecord.getOptions();

                    // Thumbnails always come from the beautified paths, while photoPaths keeps the
                    // originals.
                    updatePhotoViews(beautifiedPhotos);

                } catch (OptionalDataException e) {
                    e.printStackTrace();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();

                }

            }
            cursor.close();
            database.close();
        }



        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "typeInt" + entryType);
        }




        this.topMenuView = (TopMenuView) findViewById(R.id.tmvSettingMenu);
        if (topMenuView == null)
            if (ThreesAndFours.debugLog) {
                System.out.println(this.logTag + "菜单栏为空null");

            }

        topMenuView.initView(this);
        topMenuView.showMode(318);
        // Registers this activity so onMenuClick receives the left and right toolbar buttons.
        topMenuView.setMenuListener(this);



        // 初始化FaceView的相关属性以及监听器
        this.faceView = (FaceView) findViewById(R.id.fvFace);
        // Emoticon taps go to onFaceSelected, and the panel's delete key goes to onClose.
        faceView.init(this);
        faceView.setSelectListener(this);
        faceView.setCloseListener(this);




        // Types 1 and 2 open the camera or the gallery at once; type 3 does nothing here, because
        // the ACTION_SEND block below handles shared images.
        if (entryType == 1) {


            PhotoUtils.startCameraCapture(this);
        } else if (entryType == 2) {

            PhotoUtils.pickFromGallery(this);
        } else if (entryType == 3) {




        } else if (entryType == 6) {// 在轨迹中添加信息



            this.recordId = bundle.getString("id");
            bundle.getString("footId");

        } else if (entryType == 7) {// 在草稿箱中添加信息
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "草稿箱的相关处理" + entryType);
            }

            // 初始化内容
            StringUtils.applyEmoticonSpans(recordEditText, editingRecord.getSubtitle(), this);
            int recordLength = 0;
            if (editingRecord.getWantedPrice() != null) {
                recordLength = editingRecord.getWantedPrice().length();
            }


            // Restores the place from the same ItemInfo fields that submitRecord and
            // saveIntoDraftBox write.
            this.scenicName = editingRecord.getDistrict();
            this.scenicId = editingRecord.getAddressLine();
            this.scenicEnName = editingRecord.getCity();
            this.locationPos = editingRecord.getBrief();


            // A non-blank place name switches the location row to its has-position icon, text and
            // color.
            if (editingRecord.getDistrict().trim().length() > 0) {
                locationText.setText("显示位置");
                locationText.setTextColor(Color.parseColor("#005ea2"));
                locationIcon.setImageResource(R.drawable.record_add_has_position_icon);
            }
        }

        // 接受第三方发来的图片
        Intent intent = getIntent();

        // An image shared from another app becomes a quick record with journey "0"; the image is
        // processed at once, and login is requested if no user is logged in.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND) == true) {

            Bundle rBundle = intent.getExtras();
            // 如果是照片item
            if (rBundle.containsKey(Intent.EXTRA_STREAM) == true) {
                fromShareIntent = true;
                entryType = 3;

                journeyId = "0";
                showListId = "1";

                topMenuView.setCenterText("创建随手记");

                Log.i(logTagPrefix, "uri++=" + rBundle.get(Intent.EXTRA_STREAM));
                Intent subIntent = new Intent();
                // Wraps the shared URI in an Intent so the same gallery path resolver used for
                // request 8 can be applied.
                subIntent.setData((Uri) rBundle.get(Intent.EXTRA_STREAM));
                String photoPath = PhotoUtils.resolveGalleryImagePath(this, subIntent);

                processImage(photoPath);

                // When logged out, stored user info is loaded and login opens with request 3;
                // cancelling there finishes the screen because fromShareIntent is now true.
                if (ThreesAndFours.loggedIn == false) {

                    // 如果之前没有登陆，则创建userInfo对象准备登陆使用
                    if (AppConfig.userInfo == null) {
                        AppConfig.userInfo = new UserInfoBean();

                    }
                    AppConfig.userInfo.loadUserInfo(this);



                    Intent intent2 = new Intent("com.zenvitia.LoginActivity");
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 0);
                    intent2.putExtras(bundle2);
                    startActivityForResult(intent2, 3);
                }
            }
        }



        // 关于引导的相关处理
        int guideFlag = FootprintUtils.getGuideMark(this, "guide_add_record");
        if (guideFlag == 0) {
            // 表示用户没有阅读过引导页面，此时打开引导界面
            guideDialog = new GuideRecordAddDialog(this);
            guideDialog.setListener(new RecordAddNewGuideListener(this));
            guideDialog.show();
        }

    }

    GuideRecordAddDialog guideDialog;



    /** sinaShareFlag "1"/"0" follows the icon state. */
    private void showSinaShare() {
        // The icon and the flag are on only when the stored Sina bright value is exactly 1; a null
        // userInfo shows them off.
        if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaBright() == 1) {
            DebugUtil.printWithTag(logTagSrz, "同步到新浪的图标是亮着的");
            sinaShareIcon.setImageResource(R.drawable.setting_sina_check);
            sinaShareFlag = "1";
        } else {
            DebugUtil.printWithTag(logTagSrz, "同步到新浪的图标是熄灭的");
            sinaShareIcon.setImageResource(R.drawable.setting_sina_uncheck);
            sinaShareFlag = "0";
        }
    }

    /** tencentShareFlag "1"/"0" follows the icon state. */
    private void showQqShare() {
        // The icon and the flag are on only when the stored QQ bright value is exactly 1; a null
        // userInfo shows them off.
        if (AppConfig.userInfo != null && AppConfig.userInfo.getQqBright() == 1) {
            DebugUtil.printWithTag(logTagSrz, "同步到腾讯的图标是亮着的");
            tencentShareIcon.setImageResource(R.drawable.setting_tencent_check);
            tencentShareFlag = "1";
        } else {
            DebugUtil.printWithTag(logTagSrz, "同步到腾讯的图标是熄灭的");
            tencentShareIcon.setImageResource(R.drawable.setting_tencent_uncheck);
            tencentShareFlag = "0";
        }
    }

    /**
     * Dispatches on requestCode. Photo-related codes set resultReady back to true, and every
     * branch that changes photos ends in processImage or updatePhotoViews.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: resolves the picked path, processes it, and shows the beautify icon.
        if (requestCode == 8) {
            resultReady = true;
            if (data != null) {
                System.out.println("yc-相册返回：resultCode:" + resultCode + "图片地址：" + data.getData());
            }
            if (resultCode == RESULT_OK) {
                String photoPath = PhotoUtils.resolveGalleryImagePath(this, data);
                processImage(photoPath);
                beautifyIcon.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 9) {

            // Camera result: an empty path from PhotoUtils.getImagePath shows a retry toast
            // instead of processing anything.
            resultReady = true;
            if (resultCode == RESULT_OK) {

                String photoPath = PhotoUtils.getImagePath(data);

                if (!photoPath.equals("")) {
                    processImage(photoPath);
                } else {
                    // 拍照失败
                    ToastController.showToast(this, "拍照失败，请重试", 4);

                }
            }
        } else if (requestCode == 314) {
            // Beautify result for clickedPhotoIndex: only result code 1414 is accepted. The
            // returned path replaces the beautified entry at the same index, while photoPaths
            // keeps the original, so the two lists stay the same length.
            resultReady = true;
            if (resultCode == 1414) {

                String photoPath = data.getStringExtra("key_for_photo_address");

                beautifiedPhotos.remove(clickedPhotoIndex);
                beautifiedPhotos.add(clickedPhotoIndex, photoPath);

                updatePhotoViews(beautifiedPhotos);

                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "美化后返回 result is " + photoPath);
                }
            }
        }

        else if (requestCode == 4) {

            // Return from a binding screen (request 4): if a Sina code and an avatar now exist,
            // sync defaults to on and the icon is redrawn; otherwise only the icon is shown off
            // and sinaShareFlag is left unchanged.
            if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaCode() != null
                    && AppConfig.userInfo.getSinaCode().length() != 0
                    && AppConfig.userInfo.getAvatar() != null) {

                if (ThreesAndFours.debugLog) {

                    Log.e(logTag, "新浪微博登录信息：" + "用户习惯是："
                            + AppConfig.userInfo.getSinaBright() + "用户名:" + AppConfig.userInfo.getUsername()
                            + "头像：" + AppConfig.userInfo.getAvatar().toString());
                }
                if (AppConfig.userInfo.getSinaBright() == 0)
                    AppConfig.userInfo.saveBright(RecordAddNewActivity.this, 1, 1);
                showSinaShare();

            } else {
                sinaShareIcon.setImageResource(R.drawable.setting_sina_uncheck);
            }

            // The same check for QQ, without the avatar condition.
            if (AppConfig.userInfo != null && AppConfig.userInfo.getQqCode() != null
                    && AppConfig.userInfo.getQqCode().length() != 0) {
                if (AppConfig.userInfo.getQqBright() == 0) {
                    AppConfig.userInfo.saveBright(RecordAddNewActivity.this, 2, 1);
                }
                showQqShare();
            } else {

                tencentShareIcon.setImageResource(R.drawable.setting_tencent_uncheck);

            }

        } else if (requestCode == 328) {
            // Location picker result: a "pos" with fewer than two comma-separated parts clears the
            // id, position and name but keeps scenicEnName. For example, "30.1" clears them, while
            // "30.1,120.2" is kept.
            if (resultCode == RESULT_OK) {
                scenicId = data.getExtras().getString("id");// 填写地址信息
                scenicName = data.getExtras().getString("gb_name");
                scenicEnName = data.getExtras().getString("en_name");
                if (data.getExtras().containsKey("pos")) {
                    locationPos = data.getExtras().getString("pos");
                    String[] posArray = locationPos.split(",");
                    if (posArray.length < 2) {
                        scenicId = "";
                        locationPos = "";
                        scenicName = "";
                    }
                }

                DebugUtil.printWithTag(logTag, "返回坐标" + locationPos);

                // The location row style follows whether a place id remains after the check above.
                if (!scenicId.equals("")) {
                    locationIcon.setImageResource(R.drawable.record_add_has_position_icon);
                    locationText.setText(StringResources.viewPosition);
                    locationText.setTextColor(Color.parseColor("#005ea2"));
                } else {
                    locationIcon.setImageResource(R.drawable.record_add_no_position_icon);
                    locationText.setText(StringResources.insertPositionAction);

                    locationText.setTextColor(Color.parseColor("#aaaaaa"));

                }
            }
        } else if (requestCode == 3) {
            // Login from the share flow (request 3): cancelling while still logged out closes the
            // screen.
            if (resultCode != RESULT_OK) {
                if (ThreesAndFours.loggedIn == false && fromShareIntent == true) {
                    finish();
                }
            }
        } else if (requestCode == 52) {



        } else if (requestCode == 83) {
            // @-friend result: the returned name plus a space is inserted into the text box.
            if ((data != null) && (data.getExtras().containsKey("name"))) {

                String atName = data.getStringExtra("name");
                if (ThreesAndFours.debugLog) {

                    Log.e(logTag, "返回的数据是：" + atName);
                }

                EditText textBox = this.recordEditText;

                // 在光标处插入，光标无效时追加到末尾
                String insertText = atName + " ";
                int selectionStart = textBox.getSelectionStart();
                Editable editable = textBox.getEditableText();
                // The test uses "less than length", so a cursor at the very end takes the append
                // branch, which gives the same text.
                if (selectionStart >= 0 && selectionStart < editable.length()) {
                    editable.insert(selectionStart, insertText);
                } else {
                    editable.append(insertText);
                }

            }

        } else if (requestCode == 335) {// 多选图片
            // Multi-select result: replaces cameraPhotos and selectedPhotos, merges them into the
            // photo lists and redraws; result code 9 asks for the camera instead.
            resultReady = true;
            if (resultCode == RESULT_OK && data != null) {
                cameraPhotos = data.getStringArrayListExtra("CameraList");
                selectedPhotos = data.getStringArrayListExtra("Select");
                mergeSelectedPhotos();

                updatePhotoViews(beautifiedPhotos);

                if (selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        DebugUtil.logError("listPhotosGallery.size() ----" + i + " " + selectedPhotos.get(i));
                    }
                } else {
                    DebugUtil.logError("多选界面失败了");
                }

            } else if (resultCode == 9) {
                // 调用相机拍照
                PhotoUtils.startCameraCapture(this);
            }
        } else if (requestCode == 323) {
            // Login for a pending action (request 323): proceeds when the result is OK or a user
            // is already logged in. saveInProgress is reset so a replayed submitRecord is not
            // blocked, and the screen finishes afterwards whatever pendingAction was.
            if (resultCode == RESULT_OK || (ThreesAndFours.loggedIn == true && AppConfig.userInfo != null)) {

                // 执行登录前未完成的操作
                saveInProgress = false;
                this.userId = AppConfig.userInfo.getUserIdOrDefault();
                if (pendingAction == 1) {
                    saveIntoDraftBox();
                } else if (pendingAction == 2) {
                    submitRecord();
                }
                DebugUtil.print(logTag + "登陆成功");
                finish();
            } else {
                DebugUtil.print(logTag + "登陆失败");
                ToastController.showToast(this, "登陆失败", 4);
            }
        }
    }

    @Override
    public final void onMenuClick(int tag, View v) {

        // Right button: hide the keyboard, validate the text, and submit only when the network is
        // up. Left button: the same flow as the back key.
        int buttonId = v.getId();
        if (buttonId == R.id.llRightButton) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            if (checkContentValid()) {


                // 网络检测
                boolean isNetworkAvailable = NetStateManager.isNetworkAvailable();
                // When offline, only an error tip is shown and nothing is saved.
                if (!isNetworkAvailable) {
                    ToastController.showErrorTip(getApplicationContext(), -6);
                } else {
                    submitRecord();
                    FootprintState.cacheManager.clearCache(3, true);
                }
            }

        } else if (buttonId == R.id.llLeftButton) {

            handleBackPressed();
        }



    }

    // 模拟返回键按下

    private void handleBackPressed() {
        // Decides how to leave. With nothing entered it finishes at once; with no logged-in user
        // it asks to log in and then save a draft. When editing a draft it saves silently if
        // nothing changed and asks otherwise; in every other case it asks whether to save to the
        // draft box.
        DebugUtil.print(logTag + "调用returnBack");

        // Leaving without a dialog needs all three to hold: no photos, blank text and no processed
        // single image.
        if (photoPaths == null || photoPaths.size() == 0) {// 需判断是否有图片
            if (recordEditText.getText().toString().trim().length() == 0) {
                if (processedImagePath.equals("")) {
                    finish();
                    FootprintState.cacheManager.clearCache(3, true);
                    return;
                }
            }
        }
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "typeInt的值为 ： " + entryType);
        }



        // pendingAction 1 makes the request 323 branch call saveIntoDraftBox after login.
        if (AppConfig.userInfo == null) {
            pendingAction = 1;// 标记自动保存草稿箱
            showNoticeDialog(discardWarningText);
            return;
        }
        // A user id of "0" is treated the same as having no user.
        if ("0".equals(AppConfig.userInfo.getUserIdOrDefault())) {



            pendingAction = 1;// 标记自动保存草稿箱
            showNoticeDialog(discardWarningText);
            return;
        }


        // 从草稿箱进行编辑的时候
        if (this.entryType == 7) {
            DebugUtil.print(logTag + "------------2");
            boolean contentChanged = false;

            String originRecord = draftRecord.getSubtitle();
            ArrayList<String> draftPhotoPaths = draftRecord.getRecentItems();

            String draftQq = draftRecord.getQq();
            String draftSina = draftRecord.getSellPrice();

            String draftSname = draftRecord.getDistrict();

            DebugUtil.printWithTag("xy-RecordAddActivity:", "原来的文字:" + originRecord + " 输入框的文字:"
                    + recordEditText.getText().toString());
            if (!originRecord.equals(recordEditText.getText().toString())) {// 判断文字是否相同
                DebugUtil.printWithTag("xy-RecordAddActivity:", "文字不相同");
                contentChanged = true;
            }
            // 比较是否选中腾讯
            if (!draftQq.equals(tencentShareFlag)) {
                DebugUtil.printWithTag("xy-RecordAddActivity:", "isQQ不相同");
                contentChanged = true;

            }

            // 比较是否选择新浪
            if (!draftSina.equals(sinaShareFlag)) {
                DebugUtil.printWithTag("xy-RecordAddActivity:", "isSina不相同");
                contentChanged = true;
            }

            if (!draftSname.equals(scenicName)) {
                DebugUtil.printWithTag("xy-RecordAddActivity:", "para_sname不相同");

                contentChanged = true;
            }


            // isPhotoListDifferent compares path by path at each index, so reordering the same
            // photos also counts as a change.
            if (isPhotoListDifferent(draftPhotoPaths, beautifiedPhotos)) {
                DebugUtil.printWithTag("xy-RecordAddActivity:", "图片数组不相同");

                contentChanged = true;
            }



            // An unchanged draft is saved again as a new row and the screen closes; a changed
            // draft goes through the confirm dialog.
            if (contentChanged) {
                DebugUtil.logError("不相同");
                showSaveDraftDialog();
            } else {
                DebugUtil.logError("相同");
                saveIntoDraftBox();
                finish();

            }

        } else {
            DebugUtil.print(logTag + "------------3");
            showSaveDraftDialog();
        }

        // Reached both after a dialog is shown and after a silent save.
        FootprintState.cacheManager.clearCache(3, true);

    }

    /**
     * Validates the content and stores the record locally. It checks length, illegal characters,
     * login and non-empty content in that order, and each failure resets saveInProgress. A draft
     * edit (entryType 7) updates its row and broadcasts "edit"; otherwise a new row is inserted
     * and broadcast as "add" with its new id.
     */
    private void submitRecord() {
        if (saveInProgress) {
            DebugUtil.printWithTag(logTagSrz, "isClick is true");
            return;
        }
        DebugUtil.printWithTag(logTagSrz, "isClick is false");
        saveInProgress = true;

        // Remaining character count; for example, a limit of 128 and 130 chars gives -2 and stops
        // here.
        int curlen = maxTextLength - recordEditText.getText().toString().length();// 得到还可以输入文字的个数
        if (curlen < 0) {
            ToastController.showToast(this, String.format("内容超过%1$d个字，请修改后重试！", maxTextLength), 4);
            saveInProgress = false;
            return;

        }

        // Refreshes containsForbiddenWord, which saveIntoDraftBox also reads later.
        if (StringUtils.containsIllegalChars(recordEditText.getText().toString())) {
            containsForbiddenWord = true;
        } else {
            containsForbiddenWord = false;
        }


        if (containsForbiddenWord) {
            ToastController.showToast(this, StringResources.thirdPartyEmoji, 4);
            saveInProgress = false;
            return;
        }

        // Not logged in: pendingAction 2 is stored so the request 323 branch replays this method
        // after login.
        if (AppConfig.userInfo == null || "0".equals(AppConfig.userInfo.getUserIdOrDefault())) {

            saveInProgress = false;
            pendingAction = 2;// 标记提交记录
            showNoticeDialog(loginRequiredText);
            return;
        }


        // A record needs at least one photo or non-blank text.
        if ((photoPaths == null || photoPaths.size() == 0) && recordEditText.getText().toString().trim().length() == 0) {
            ToastController.showToast(this, "请添加图片或填写记录内容", 4);
            saveInProgress = false;
            return;
        }



        String userInputText = recordEditText.getText().toString().trim();

        if (photoPaths != null && photoPaths.size() != 0 && userInputText.length() == 0)// 当有添加图片的时候，内容为空默认添加默认内容
        {
            userInputText = "#分享图片#";
        }


        // 所有字段存储为ItemInfo
        ItemInfo recordItem = new ItemInfo();
        recordItem.setDescription(journeyId);
        // 记录修改时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String nowTime = format.format(new Date()).toString();

        recordItem.setMobile(nowTime);

        String picPath = "";



        // Cover path: photoPaths[coverIndex] with two or more photos, the only photo with one,
        // empty with none. For example, three photos and coverIndex 2 give photoPaths.get(2).
        // Unlike saveIntoDraftBox, this takes the original path, not the beautified one.
        if (photoPaths != null && photoPaths.size() != 0) {

            if (photoPaths != null && photoPaths.size() > 1)
            {
                DebugUtil.logError("选择了下标为 " + coverIndex + " 的图片作为封面" + "，该图片的地址是 " + photoPaths.get(coverIndex)
                        + " 一共有" + photoPaths.size() + "张图片");
                picPath = photoPaths.get(coverIndex);
            } else if (photoPaths != null && photoPaths.size() == 1)
            {
                picPath = photoPaths.get(0);
            }
            else
            {
                picPath = null;
            }

        } else {
            picPath = "";
        }

        recordItem.setWantedPrice(picPath);


        recordItem.setLocation(userId);
        recordItem.setComments(cameraPhotos);
        recordItem.setReplies(selectedPhotos);
        // The draft's tags and options are kept only when editing a draft and resultReady is
        // false; otherwise both are stored as null.
        if (entryType == 7 && !resultReady) {
            recordItem.setTags(tagList);
            recordItem.setOptions(sourceSelectPaths);
        } else {
            recordItem.setTags(null);
            recordItem.setOptions(null);
        }

        recordItem.setPicUrls(photoPaths);
        recordItem.setRecentItems(beautifiedPhotos);
        // 设置封面选中的图片下标，在显示的时候直接从这个位置取出封面图显示
        recordItem.setPendingCount(coverIndex);

        recordItem.setSubtitle(userInputText);


        // 设置地点信息
        recordItem.setAddressLine(scenicId);
        recordItem.setDistrict(scenicName);
        recordItem.setCity(scenicEnName);
        recordItem.setBrief(locationPos);
        recordItem.setSellPrice(sinaShareFlag);
        recordItem.setQq(tencentShareFlag);

        // State 3 is set when there is more than one beautified photo, 0 otherwise;
        // saveIntoDraftBox makes the same choice from picUrls.
        if (recordItem.getRecentItems() != null && recordItem.getRecentItems().size() > 1) {
            recordItem.setState(3);
        } else {
            recordItem.setState(0);
        }


        // This serialized text is what insertRecord and updateRecord store and what onCreate reads
        // back through openObjectStream.
        String serialized = FootprintUtils.serialize(recordItem);
        FootprintDatabase database;
        if (this.entryType == 7) {// 如果是从草稿箱修改的话，则更新记录

            database = new FootprintDatabase(this);
            // Without a draft id the update is skipped, but the broadcast and finish still happen.
            if (!this.draftRecordId.equals("")) {
                database.open();
                database.updateRecord(StringUtils.extractFirstNumber(draftRecordId), serialized);
                database.close();
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.Zenvitia_Record");
            intent.putExtra("record_id", draftRecordId);
            intent.putExtra("type", "edit");
            intent.putExtra("isFromDraftBox", true);
            sendBroadcast(intent);
            finish();

            return;


        } else {// 在本地保存记录
            // The progress dialog is shown and dismissed within this same call on the main thread.
            this.showProgressDialog("保存记录中……");


            database = new FootprintDatabase(this);
            database.open();
            database.insertRecord(this.userId, serialized);
            // Id of the row just inserted, sent as record_id so receivers of the broadcast can
            // find the row.
            int recordId = database.getLastInsertId();
            database.close();

            Intent intent = new Intent();
            intent.setAction("android.intent.action.Zenvitia_Record");
            intent.putExtra("record_id", "" + recordId);
            intent.putExtra("type", "add");
            finish();
            sendBroadcast(intent);
            this.dismissProgressDialog();



        }







    }

    /**
     * Builds the POST map for adding a record from an ItemInfo laid out as submitRecord writes it,
     * and queues an AddRecordThread that replies through uploadHandler. Fields map as follows:
     * description to colid, subtitle to desc, brief to pos, addressLine to sid, district to sname,
     * city to slink, and sellPrice and qq to the two sync flags. uploadedImageId is used once: it
     * is sent as pid and then cleared.
     */
    public final void submitRecordToServer(ItemInfo recordItem) {
        // Blank text is replaced with StringResources.shareImageTag before it is sent.
        if (recordItem.getSubtitle().toString().trim().length() == 0) {
            recordItem.setSubtitle(StringResources.shareImageTag);

        }

        // 准备进行网络传递数据
        Map<String, String> postDataMap = new HashMap<String, String>();
        postDataMap.put("q", "add");// 参数"q"表示操作内容-"add"
        postDataMap.put("t", "1");

        postDataMap.put("colid", recordItem.getDescription());
        postDataMap.put("pid", uploadedImageId);
        // 用完所以置为空
        uploadedImageId = "";
        postDataMap.put("desc", recordItem.getSubtitle());
        Log.e(logTag, recordItem.getSubtitle());

        postDataMap.put("pos", recordItem.getBrief());

        if (recordItem.getCityName() == null) {
            Log.e(logTag, "为空");
        } else {
            Log.e(logTag, "不为空");
            Log.e(logTag, recordItem.getCityName());

        }


        postDataMap.put("sid", recordItem.getAddressLine());
        Log.e(logTag, recordItem.getAddressLine());
        postDataMap.put("sname", recordItem.getDistrict());// 地点名称
        Log.e(logTag, recordItem.getDistrict());

        postDataMap.put("slink", recordItem.getCity());
        Log.e(logTag, recordItem.getCity());

        // 添加入参
        postDataMap.put("iss", "1");
        postDataMap.put("issina", recordItem.getSellPrice());// 是否同步新浪微博 0:不同步1:同步
        postDataMap.put("isqq", recordItem.getQq());// 是否同步腾迅微博 0:不同步1:同步

        postDataMap.put("source", "1");

        // 添加入参
        postDataMap.put("footpointid", "0");// 经过点ID

        if (ThreesAndFours.debugLog) {

            Log.e(logTag, "准备添加记录，进行参数打印检查" +

                    "colid：" + recordItem.getDescription() + " pid:" + uploadedImageId + " desc:"
                    + recordItem.getSubtitle() + " pos:" + recordItem.getCityName() + " sid:"
                    + recordItem.getAddressLine() + " sname:" + recordItem.getDistrict() + " slink:"
                    + recordItem.getCity() + " issina:" + recordItem.getSellPrice() + " isqq："
                    + recordItem.getQq() +

                    "打印完毕");


        }

        AddRecordThread addRecordThread = new AddRecordThread(this, uploadHandler, postDataMap,
                301, 0);
        // The thread is wrapped with ApiUrls.recordUrl and handed to the shared
        // AppConfig.threadController rather than started here.
        ThreadHolder wrapHolder = new ThreadHolder(ApiUrls.recordUrl, addRecordThread);
        AppConfig.threadController.submit(wrapHolder);




    }

    /**
     * Each emoticon view's tag is its Integer index, which is handed to StringUtils.insertEmoticon
     * along with the text box.
     */
    @Override
    public final void onFaceSelected(View view) {

        StringUtils.insertEmoticon(((Integer) view.getTag()).intValue(), this.recordEditText, this);

    }

    /**
     * Parses a JSON reply and returns true on success. A missing or non-negative "rlt" lets the
     * body be read: an "id" field is taken as an uploaded image id, or else "mark" plus "colid"
     * confirm an added record. Throws JSONException when data is not a JSON object.
     */
    public final boolean parseUploadResponse(Object data) throws JSONException {

        boolean result = false;

        // 打印返回数据包
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "数据包已经进入解析");
        }

        JSONObject responseObject = new JSONObject(data.toString());
        // 取基本响应值
        if (responseObject.isNull("rlt") || responseObject.getInt("rlt") >= 0) {

            if (!responseObject.isNull("id")) {
                String pidValue = responseObject.getString("id");
                // A non-integer id leaves uploadedImageId as it was and returns false.
                if (StringUtils.isInteger(pidValue) == true) {

                    int pidReturn = Integer.parseInt(pidValue);

                    // Only a positive id is kept. For example, "57" is stored and returns true,
                    // while "0" or "-88" clears uploadedImageId.
                    if (pidReturn != -88 && pidReturn != -89 && pidReturn > 0) {

                        // 准备接收对应的id
                        uploadedImageId = pidValue;
                        if (ThreesAndFours.debugLog) {
                            Log.e(logTag, "上传后返回的图片的id是：" + uploadedImageId);

                        }
                        result = true;
                    } else {
                        uploadedImageId = "";
                    }


                }
            } else if (!responseObject.isNull("mark") && !responseObject.isNull("colid")) {
                // 录入标记返回
                String mid = responseObject.getString("mark");
                String colid = responseObject.getString("colid");
                // journeyId takes colid before validation, so it changes even when the method then
                // returns false.
                this.journeyId = colid;

                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "colid是 " + colid);
                }


                if (StringUtils.isInteger(colid) == true && StringUtils.isInteger(mid) == true) {

                    int colidReturn = Integer.parseInt(colid);
                    int midReturn = Integer.parseInt(mid);

                    // Both values must be positive integers. For example, colid "12" with mark "3"
                    // succeeds, while colid "0" fails.
                    if (colidReturn > 0 && midReturn > 0) {
                        result = true;
                    }
                }
            }
        }

        return result;


    }

    /**
     * Shows a non-cancelable dialog unless one is already showing; a stored dialog that is not
     * showing is replaced by a new one. Key events go to onKey, which consumes none of them.
     */
    private void showProgressDialog(String text) {

        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
            progressDialog.setMessage(text);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(this);
            if (this != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Once progressDialog is null, repeated calls do nothing.
     */
    public final void dismissProgressDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {

        // Handles the text box, the emoticon and keyboard buttons, and the location and @ pickers.
        // ivFace and ivEnter swap between the emoticon panel and the soft keyboard so that only
        // one of the two buttons is visible.
        int viewId = view.getId();

        if (viewId == R.id.ivPic || viewId == R.id.ivPic1 || viewId == R.id.ivPic2) {

            PhotoUtils.startCameraCapture(this);


        }

        else if (viewId == R.id.tvRecord) {
            faceButton.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.GONE);
            faceView.setVisibility(View.GONE);
        } else if (viewId == R.id.ivFace) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            faceView.setVisibility(View.VISIBLE);
            faceButton.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.ivEnter) {
            faceView.setVisibility(View.GONE);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.recordEditText, 0);
            // 因为显示了文本输入框，所以，此时应该显示表情键
            faceButton.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.GONE);
        } else if (viewId == R.id.tvLocation) {
            // 根据地图的选择不同而启动不同的Activity显示，默认是amap

            Intent intent = new Intent("com.zenvitia.deal.RecordAmapActivity");


            // "gmap" from PlaceRecordUtil.getMapType selects the Gmap screen; any other value
            // keeps the Amap screen.
            if (PlaceRecordUtil.getMapType(this).equals("gmap")) {
                intent = new Intent("com.zenvitia.deal.RecordGmapActivity");
            }
            Bundle bundle = new Bundle();


            // Draft mode also passes the current name, position and id under extra keys so the
            // picker can show the existing place.
            if (this.entryType == 7) {// 此时为草稿箱模块添加景点信息
                bundle.putInt("typeInt", 7);// 草稿箱
                bundle.putString("sname", this.scenicName);
                bundle.putString("pos", this.locationPos);
                bundle.putString("scenicidInt", this.scenicId);

            }

            // 所有的情况下都要将名字传入
            bundle.putString("para_sname", scenicName);
            bundle.putString("id", scenicId);
            intent.putExtras(bundle);
            // The result returns as request 328.
            startActivityForResult(intent, 328);

        } else if (viewId == R.id.ivAt) {
            Intent intent = new Intent("com.zenvitia.deal.AtFriendsActivity");

            // The result returns as request 83 with a "name" extra.
            startActivityForResult(intent, 83);

        }

    }

    /**
     * Chooses one of three menus for a tapped slot. A tag index below photoPaths.size() means an
     * existing photo: the cover gets the two-item menu and other photos the three-item menu. Any
     * other slot, or a null view, gets the add menu; a view without a tag reuses the previous
     * clickedPhotoIndex. For example, with 3 photos, tapping slot 3 (the plus overlay) opens the
     * add menu.
     */
    public final void showPhotoMenu(View tagView) {

        if (tagView != null) {
            if (tagView.getTag() != null) {
                clickedPhotoIndex = (Integer) tagView.getTag();
            }

            if (clickedPhotoIndex < photoPaths.size()) {
                photoClickValid = true;
            } else {
                photoClickValid = false;
            }
        } else {
            photoClickValid = false;
        }



        if (photoClickValid) {
            if (clickedPhotoIndex == coverIndex) {

                photoMenuDialog = new AlertDialog.Builder(this).setTitle(StringResources.imageSource)
                        .setItems(photoMenuItemsCover, photoMenuListener)
                        .setNegativeButton(StringResources.cancel, new RecordAddNewCloseDialogListener(this)).create();
            } else {

                photoMenuDialog = new AlertDialog.Builder(this).setTitle(StringResources.imageSource)
                        .setItems(photoMenuItemsFull, photoMenuListener)
                        .setNegativeButton(StringResources.cancel, new RecordAddNewCloseDialogListener(this))
                        .create();
            }
            photoMenuDialog.show();
        } else {

            photoMenuDialog = new AlertDialog.Builder(this).setTitle(StringResources.imageSource)
                    .setItems(addMenuItems, photoMenuListener)
                    .setNegativeButton(StringResources.cancel, new RecordAddNewCloseDialogListener(this))
                    .create();
            photoMenuDialog.show();
        }
    }

    // 在后台线程中处理选中的图片，处理中的线程会被替换
    void processImage(String imagePath) {
        this.pendingImagePath = imagePath;
        // Calling this again while processing keeps a single dialog, because showProgressDialog
        // skips when one is already showing.
        showProgressDialog("图片处理中");
        // Only one image is processed at a time. A running thread is interrupted and replaced, so
        // the handler gets the latest selection.
        if (imageThread != null && imageThread.isAlive()) {
            // The replaced thread may still finish compressing; the identity check in run keeps
            // its result from being posted.
            imageThread.interrupt();
            imageThread = null;
        }
        imageThread = new ImageProcessThread();
        imageThread.start();
    }

    // 图片处理线程
    final class ImageProcessThread extends Thread {

        /**
         * Compresses pendingImagePath into pendingBitmap, then publishes processedImagePath and
         * posts imageDoneMessage, but only if this is still the current thread.
         */
        @Override
        public final void run() {
            super.run();
            Message msg = Message.obtain();



            pendingBitmap = PhotoUtils.compressPhoto(RecordAddNewActivity.this, new File(pendingImagePath), true);
            // A thread replaced by a newer selection does not report.
            if (imageThread != this) {
                return;
            }

            // The static PhotoUtils.processedImagePath is copied right after compressPhoto and
            // before the message is sent, so the handler finds the new path already set.
            processedImagePath = PhotoUtils.processedImagePath;

            msg.what = imageDoneMessage;
            uploadHandler.sendMessage(msg);

        }

    }

    @Override
    protected void onPause() {
        // Paired MobclickAgent onPause and onResume calls report the screen session to the
        // analytics library.
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        boolean handled;
        // Back runs the save-or-discard flow and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();


            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /*
     * 提示用户，询问是否将内容保存到草稿箱
     */

    private void showSaveDraftDialog() {
        // Confirm goes to RecordAddNewSubmitListener and cancel to RecordAddNewDismissListener,
        // both given this activity; the dialog itself saves nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否将内容保存到草稿箱?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new RecordAddNewSubmitListener(this));

        builder.setNegativeButton("取消", new RecordAddNewDismissListener(this));
        builder.create().show();

    }

    // 将内容保存到草稿箱
    public final void saveIntoDraftBox() {
        // Stores the current content as a new draft row. It checks the length and the cached
        // containsForbiddenWord, then fills an ItemInfo like submitRecord does but with the
        // beautified cover path. It inserts the row and marks it status "2", marks an edited
        // draft's old row "0", refreshes the draft box page and broadcasts "checkDarftBox". It
        // does not finish the activity itself.
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "进入saveIntoDarftBox方法");
        }

        int curlen = maxTextLength - recordEditText.getText().toString().length();// 得到还可以输入文字的个数
        if (curlen < 0) {
            ToastController.showToast(this, String.format("内容超过%1$d个字，请修改后重试！", maxTextLength), 4);
            saveInProgress = false;
            DebugUtil.print(logTag + "------------4");
            return;

        }

        // Uses the flag from the last check instead of testing the text again, so text edited
        // after a failed submit keeps the old value until the next check.
        if (this.containsForbiddenWord) {
            ToastController.showToast(this, StringResources.thirdPartyEmoji, 4);
            saveInProgress = false;
            return;
        }

        // 上传前对字符的处理
        String userInputText = recordEditText.getText().toString().trim();

        if (photoPaths != null && photoPaths.size() != 0 && userInputText.length() == 0)// 当有添加图片的时候，内容为空默认添加默认内容
        {
            userInputText = "#分享图片#";
        }



        // 所有字段存储为ItemInfo
        ItemInfo recordItem = new ItemInfo();

        recordItem.setDescription(journeyId);
        recordItem.setLocation(userId);
        // 记录修改时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String nowTime = format.format(new Date()).toString();
        recordItem.setMobile(nowTime);


        // The cover comes from the beautified list. For example, 3 beautified photos with
        // coverIndex 1 store the second path, while an empty list or an index past the end stores
        // "".
        if (beautifiedPhotos != null && beautifiedPhotos.size() > coverIndex) {

            DebugUtil.printWithTag(logTagPrefix, "listPhotosOriginalBeauty的长度为：" + beautifiedPhotos.size());
            draftPicPath = beautifiedPhotos.get(coverIndex);

        } else {

            DebugUtil.printWithTag(logTagPrefix, "listPhotosOriginalBeauty为空或者长度等于0");
            draftPicPath = "";

        }

        DebugUtil.printWithTag(logTagPrefix, "在saveIntoDarftBox中，picPath的路径为:" + draftPicPath);


        recordItem.setComments(cameraPhotos);
        recordItem.setReplies(selectedPhotos);

        recordItem.setPicUrls(photoPaths);
        recordItem.setRecentItems(beautifiedPhotos);
        recordItem.setPendingCount(coverIndex);

        recordItem.setWantedPrice(draftPicPath);


        recordItem.setSubtitle(userInputText);
        recordItem.setBrief(locationPos);

        // An empty place id is saved as "0", and the field itself changes, so later saves and
        // draft comparisons see "0".
        if (this.scenicId.equals("")) {
            scenicId = "0";
        }

        recordItem.setAddressLine(scenicId);
        recordItem.setDistrict(scenicName);
        recordItem.setCity(scenicEnName);

        recordItem.setSellPrice(sinaShareFlag);
        recordItem.setQq(tencentShareFlag);


        // Uses picUrls, where submitRecord uses recentItems; because the lists are parallel, both
        // give the same size.
        if (recordItem.getPicUrls() != null && recordItem.getPicUrls().size() > 1) {
            recordItem.setState(3);
        } else {
            recordItem.setState(0);
        }



        // 保存到数据库中
        // 将处理得到的集合进行序列化 生成对应的路径地址
        String serialized = FootprintUtils.serialize(recordItem);


        FootprintDatabase database = new FootprintDatabase(this);
        database.open();
        database.insertRecord(userId, serialized);
        // The new row id is read right after the insert, on the same open database.
        int currentId = database.getLastInsertId();// 拿出插入记录的id

        // 如果是从草稿箱打开的记录，则将原记录的状态置为0
        if (!"".equals(this.draftRecordId)) {
            // draftRecordId must parse as an integer here. The old row is marked "0" and the new
            // row "2", so an edited draft is replaced by a new row rather than rewritten.
            database.updateStatus(new Integer(draftRecordId), "0");

        }
        database.updateStatus(currentId, "2");
        database.close();

        // Refreshes the draft box page directly when one is registered in FootprintState.
        if (FootprintState.draftBoxPage != null) {
            FootprintState.draftBoxPage.refresh();
        }



        Intent intent = new Intent();
        intent.setAction("android.intent.action.Zenvitia_Record");
        intent.putExtra("type", "checkDarftBox");

        sendBroadcast(intent);
        DebugUtil.print(logTag + "------------5");

    }

    // 在产生封面的操作之后，更新图片
    void updatePhotoViews(ArrayList<String> photos) {
        // Redraws the nine slots from the given list, which every caller passes as
        // beautifiedPhotos. Null does nothing; an empty list shows only slot 0's add overlay; 1 to
        // 8 photos show thumbnails plus an add slot right after them; 9 or more fill the slots
        // with no add slot. It also refreshes coverPath from photoPaths[coverIndex].
        if (photos == null) {
            return;
        }
        if (photos.size() == 0) {
            DebugUtil.printWithTag(logTagSrz, "listPhtotsOriginal长度为0");

            for (int j = 0; j < 9; j++) {// 清空所有图片，以防用户恰好全部删除了
                if (j == 0) {
                    photoCoverList.get(j).setBackgroundResource(R.drawable.record_add_photo_icon);
                    photoCoverList.get(j).setImageDrawable(null);
                    photoCoverList.get(j).setVisibility(View.VISIBLE);
                    photoCoverList.get(j).setOnClickListener(photoClickListener);
                    photoCoverList.get(j).setTag(Integer.valueOf(j));
                    photoCoverList.get(j).setTag(R.id.key_first, "add");

                } else {


                    photoViewList.get(j).setVisibility(View.GONE);
                    photoCoverList.get(j).setVisibility(View.GONE);
                }
            }

        } else if (photos.size() < 9) {
            DebugUtil.printWithTag(logTagSrz, "updatePhoto中listPhotosOriginal的长度为" + photos.size());
            // The loop runs one past the last photo so that index photos.size() becomes the add
            // slot; for example, 3 photos draw slots 0 to 2 and make slot 3 the plus.
            for (int i = 0; i <= photos.size(); i++) {
                DebugUtil.printWithTag(logTagSrz, "当前处理到第" + i + "张图片");
                // Read as (coverIndex == i and i != size) or size == 1. With a single photo every
                // pass sets the cover badge, including the add slot, where the branch below
                // replaces it with the plus icon.
                if ((coverIndex == i) && i != photos.size() || photos.size() == 1) {
                    // 如果是封面，则显示封面标记
                    photoCoverList.get(i).setImageResource(R.drawable.record_add_photo_icon_cover);
                    photoCoverList.get(i).setVisibility(View.VISIBLE);
                    try {
                        // Read from photoPaths, not photos, so coverPath stays an original path
                        // that updateCoverIndex can match later; an out-of-range index is caught
                        // and logged.
                        coverPath = photoPaths.get(coverIndex);
                        DebugUtil.printWithTag(logTagSrz, "封面图的index为:" + coverIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 如果不是封面 则设置图片为空
                    DebugUtil.print(logTag + "封面是 " + coverIndex + " 图片长度是：" + photos.size() + " 当前下标是："
                            + i);
                    photoCoverList.get(i).setImageDrawable(null);
                }
                // 如果是剩下的第一张就设置+
                if (i == photos.size()) {
                    DebugUtil.printWithTag(logTagSrz, "处理到末尾图片");
                    photoCoverList.get(i).setImageResource(R.drawable.record_add_photo_icon);
                    photoCoverList.get(i).setVisibility(View.VISIBLE);
                    photoCoverList.get(i).setOnClickListener(photoClickListener);
                    photoCoverList.get(i).setTag(Integer.valueOf(i));
                    // The key_first tag "add" marks the plus slot, while photo slots get "".
                    photoCoverList.get(i).setTag(R.id.key_first, "add");

                } else {

                    // 获取图片旋转角度
                    int degree = PhotoUtils.readExifRotation(photos.get(i));

                    Bitmap bitmap = null;
                    if (degree > 0) {
                        // 需要压缩和旋转

                        String photoPath = photos.get(i);

                        bitmap = FootprintState.imageUtil.rotateImage(photoPath, degree, 90, 90);
                    } else {

                        bitmap = PhotoUtils.decodeCompressedBitmap(photos.get(i));
                    }


                    photoViewList.get(i).setVisibility(View.VISIBLE);
                    photoViewList.get(i).setImageBitmap(bitmap);



                    // Photo slots drop the background so only the thumbnail and any cover badge
                    // show.
                    photoCoverList.get(i).setBackgroundDrawable(null);
                    photoCoverList.get(i).setTag(Integer.valueOf(i));
                    photoCoverList.get(i).setTag(R.id.key_first, "");

                    // 为每个图片添加监听器
                    photoCoverList.get(i).setOnClickListener(photoClickListener);
                }
            }
            // 隐藏后面没有图片的图片框
            for (int i = photos.size() + 1; i < photoViewList.size(); i++) {

                // Slots after the add slot are hidden; for example, 3 photos hide slots 4 to 8.
                photoViewList.get(i).setVisibility(View.GONE);
                photoCoverList.get(i).setVisibility(View.GONE);// 隐藏后面的组件
            }
        } else {// 一共有9张或者更多

            // No add slot in this case; the click listeners go on the thumbnails instead of the
            // overlays.
            for (int i = 0; i < photos.size(); i++) {
                // 设置封面 如果对应的index相同
                if (coverIndex == i) {
                    photoCoverList.get(i).setImageResource(R.drawable.record_add_photo_icon_cover);
                    photoCoverList.get(i).setVisibility(View.VISIBLE);
                    coverPath = photoPaths.get(coverIndex);
                } else {
                    photoCoverList.get(i).setImageDrawable(null);
                }
                int degree = PhotoUtils.readExifRotation(photos.get(i));
                Bitmap bitmap;
                if (degree > 0) {

                    String photoPath = photos.get(i);
                    bitmap = FootprintState.imageUtil.rotateImage(photoPath, degree, 90, 90);
                } else {
                    bitmap = PhotoUtils.decodeCompressedBitmap(photos.get(i));
                }

                photoViewList.get(i).setVisibility(View.VISIBLE);
                photoViewList.get(i).setOnClickListener(photoClickListener);
                photoViewList.get(i).setImageBitmap(bitmap);
            }
        }

    }

    // 合并相机与相册多选返回的图片
    private void mergeSelectedPhotos() {
        // 将list数组合并


        ArrayList<String> wholeData = new ArrayList<String>();

        // Reconciles the multi-select result with the current photos. Each existing photo found in
        // the result is removed from wholeData so it is not added twice, and one missing from the
        // result is removed from both photoPaths and beautifiedPhotos. What is left in wholeData
        // is new and is appended to both lists; for example, current [a,b] and result [b,c] end as
        // [b,c].
        wholeData.addAll(cameraPhotos);
        wholeData.addAll(selectedPhotos);

        for (int i = 0; i < wholeData.size(); i++) {
            DebugUtil.printWithTag(logTagSrz, "当前i的值" + i + wholeData.get(i));
        }

        ArrayList<String> listPhotosOriginal_temp = new ArrayList<String>();
        ArrayList<String> wholeData_temp = new ArrayList<String>();


        // The loops iterate over copies so the removals below do not shift the lists being walked.
        StringUtils.deepCopyList(photoPaths, listPhotosOriginal_temp);
        StringUtils.deepCopyList(wholeData, wholeData_temp);
        DebugUtil.logError("wholeData_temp 的长度是" + wholeData_temp.size());
        // 检查现有数据是否还在新选择的数据中，不在的删除，已在的不重复添加

        for (int i = 0; i < listPhotosOriginal_temp.size(); i++) {

            boolean isDelete = true;

            String photoOld = listPhotosOriginal_temp.get(i);


            for (int j = 0; j < wholeData_temp.size(); j++) {
                String tempPhoto = wholeData_temp.get(j);

                if (photoOld.equals(tempPhoto)) {
                    // Only the first equal entry in wholeData is removed for each match.
                    for (int k = 0; k < wholeData.size(); k++) {
                        String itemData = wholeData.get(k);
                        if (itemData.equals(tempPhoto)) {
                            wholeData.remove(k);
                            DebugUtil.logError("有删除，wholeData_temp 的长度是" + wholeData_temp.size());
                            break;
                        }
                    }

                    isDelete = false;
                }
            }

            if (isDelete) {
                // 从现有图片数组中删除这个图片
                for (int k = 0; k < photoPaths.size(); k++) {
                    String path = photoPaths.get(k);
                    if (path.equals(photoOld)) {
                        photoPaths.remove(k);
                        beautifiedPhotos.remove(k);
                    }
                }

                DebugUtil.logError("listPhotosOriginalBeauty的长度是 " + beautifiedPhotos.size());

            }

        }

        // 添加新选择的图片

        if (wholeData.size() > 0) {

            DebugUtil.logError("wholeData的长度是：" + wholeData.size() + wholeData.get(0));
            if (photoPaths == null) {
                photoPaths = new ArrayList<String>();
            }
            if (beautifiedPhotos == null) {
                beautifiedPhotos = new ArrayList<String>();
            }

            // New paths enter beautifiedPhotos unedited, keeping both lists parallel.
            photoPaths.addAll(wholeData);
            beautifiedPhotos.addAll(wholeData);

        }


        // The cover is found again by path after the lists change.
        updateCoverIndex(photoPaths);
    }

    /**
     * Sets coverIndex to the first position of coverPath in the list. If the path is gone,
     * coverIndex falls back to 0; if coverPath is null, the first entry becomes the cover. For
     * example, cover "b" in [a,b,c] is at index 0 after "a" is deleted. When the cover is gone
     * coverPath is left as is; updatePhotoViews refreshes it.
     */
    private void updateCoverIndex(ArrayList<String> wholeData) {
        // 检查当前封面路径是否在数组中
        if (coverPath != null) {
            DebugUtil.printWithTag(logTagSrz, "封面路径不为空");
            boolean isDelete = true;
            for (int i = 0; i < wholeData.size(); i++) {
                String path = wholeData.get(i);
                if (path.equals(coverPath)) {
                    // 如果找到相同的封面
                    DebugUtil.logError("updateIndex() index为： " + i);
                    // 设置上述的对应下标
                    isDelete = false;
                    coverIndex = i;
                    break;
                }

            }
            if (isDelete) {
                // 封面已被删除，设置默认封面的下标0
                coverIndex = 0;
            }
        } else {
            DebugUtil.printWithTag(logTagSrz, "封面路径为空");
            coverIndex = 0;
            coverPath = wholeData.get(0);
        }


    }

    /**
     * Returns true when the sizes differ or any index holds a different path, and treats a null
     * list as unchanged. For example, [a,b] against [b,a] is different, while [a,b] against [a,b]
     * is not.
     */
    private static boolean isPhotoListDifferent(ArrayList<String> draftPhotos, ArrayList<String> currentPhotos) {
        boolean isChange = false;
        if (draftPhotos == null || currentPhotos == null) {
            return isChange;
        }
        if (draftPhotos.size() != currentPhotos.size()) {

            return true;
        } else {
            for (int i = 0; i < draftPhotos.size(); i++) {

                String draftData = draftPhotos.get(i);
                String newdata = currentPhotos.get(i);
                if (draftData.equals(newdata)) {

                } else {
                    return true;
                }

            }
        }
        return isChange;
    }

    /**
     * Every slot tap, whether on a thumbnail or an overlay, opens showPhotoMenu for the tapped
     * view.
     */
    final class PhotoClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {

            showPhotoMenu(view);


        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugUtil.printWithTag(logTagSrz, "调用onConfigurationChanged");


    }

    /*
     * 提示信息框
     */
    private void showNoticeDialog(String text) {

        // The dialog only asks; what runs after login is chosen by pendingAction, which callers
        // set just before this call.
        okCancelDialog = new OkCancelDialog(this, text, StringResources.warning);
        okCancelDialog.setResultCode(28);

        okCancelDialog.setListener(new RecordAddNewDialogClickListener(this));
        okCancelDialog.show();

    }

    /**
     * Runs the length and illegal-character checks used before submit, showing a toast and
     * returning false on the first failure. It also refreshes containsForbiddenWord, which
     * saveIntoDraftBox reads later; login and empty-content checks are left to submitRecord.
     */
    public final boolean checkContentValid() {// 检查内容正确性
        DebugUtil.print("sdfsdf1");
        int curlen = maxTextLength - recordEditText.getText().toString().length();// 得到还可以输入文字的个数
        if (curlen < 0) {
            ToastController.showToast(this, String.format("内容超过%1$d个字，请修改后重试！", maxTextLength), 4);

            DebugUtil.print("sdfsdf2");

            return false;
        } else if (StringUtils.containsIllegalChars(recordEditText.getText().toString())) {
            containsForbiddenWord = true;
            ToastController.showToast(this, StringResources.thirdPartyEmoji, 4);
            DebugUtil.print("sdfsdf3");
            return false;
        } else {
            containsForbiddenWord = false;
        }
        DebugUtil.print("sdfsdf4");

        return true;
    }



    /**
     * Backspace for the emoticon panel: deletes one char before the cursor, or a whole bracketed
     * token when that char is "]". With no cursor it deletes from the end, and at position 0
     * nothing happens. For example, "hi[smile]" with the cursor at the end leaves "hi"; if no "["
     * precedes the "]", only the "]" goes.
     */
    @Override
    public final void onClose() {
        Editable recordEdit = this.recordEditText.getEditableText();// 编辑框
        // 获取输入框的当前光标，没有光标时从最后开始删除
        int selection = this.recordEditText.getSelectionStart();
        int realPosition = -1;
        if (selection == -1) {
            selection = recordEdit.length();

        }

        DebugUtil.printWithTag(logTagSrz, "length的长度为:" + selection);

        // 检查到删除的部分是以]结尾，就向前搜索[,如果有，就整体删除表情
        if (selection > 0) {

            if (recordEdit.charAt(selection - 1) == ']') {
                for (int j = selection - 1; j >= 0; j--) {
                    if (recordEdit.charAt(j) == '[') {
                        realPosition = j;
                        break;
                    }
                }
            }
            if (realPosition == -1) {
                realPosition = selection - 1;
            }
            recordEdit.delete(realPosition, selection);

        }
    }

    /**
     * Maps the tapped menu row to one action code: 0 take photo, 1 multi-select gallery, 2
     * beautify, 3 set as cover, 4 delete. For the add menu, "which" is already the action. For an
     * existing photo, the cover menu maps rows 0 and 1 to 2 and 4, and the full menu maps rows 0,
     * 1 and 2 to 2, 3 and 4.
     */
    final class PhotoMenuListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            DebugUtil.logError("-------which" + which);
            // 通过下标判断具体是如何处理的，对现有图片操作时需换算菜单项


            int action = which;

            if (photoClickValid == true) {// 表明是对现有图片进行编辑
                if (clickedPhotoIndex == coverIndex) {// 当前点击的正好是封面图片

                    if (which == 0) {// 如果点击的是对封面图的美化
                        action = 2;
                    } else if (which == 1) {// 只能做删除操作
                        action = 4;
                    }

                } else {

                    if (which == 0) {// 如果点击的是对非封面图的美化
                        action = 2;
                    } else if (which == 1) {// 做的是设为封面操作
                        action = 3;
                    } else if (which == 2) {// 做的是删除操作
                        action = 4;
                    }

                }
            }



            if (action == 0) {
                // 拍照
                PhotoUtils.startCameraCapture(RecordAddNewActivity.this);
            }

            else if (action == 1) {
                // 跳转至多选图片Activity
                Intent secIntent = new Intent("com.zenvitia.deal.MultiSelectPicActivity");
                // Passes the current camera and gallery selections; the result returns as request
                // 335 and is merged by mergeSelectedPhotos.
                secIntent.putStringArrayListExtra("CameraList", cameraPhotos);
                secIntent.putStringArrayListExtra("Select", selectedPhotos);
                startActivityForResult(secIntent, 335);

            } else if (action == 2) {
                // 美化图片

                Intent intent = new Intent("com.calridor.deal.BeautifyMainActivity");
                // The beautified path is edited, so beautifying again builds on the last result;
                // request 314 writes the new path back at clickedPhotoIndex.
                intent.putExtra("path", beautifiedPhotos.get(clickedPhotoIndex));

                startActivityForResult(intent, 314);
            } else if (action == 3) {
                // 设置成为封面

                coverIndex = clickedPhotoIndex;
                updatePhotoViews(beautifiedPhotos);


            } else if (action == 4) {
                // 根据下标删除当前图片
                int deleteIndex = clickedPhotoIndex;
                // Both parallel lists drop the same index, and tags and options drop it too when
                // they are long enough.
                photoPaths.remove(deleteIndex);
                beautifiedPhotos.remove(deleteIndex);
                DebugUtil.print("deletePhoto listPhotosOriginal是" + photoPaths.size());

                if (tagList != null && tagList.size() > deleteIndex)
                    tagList.remove(deleteIndex);
                if (sourceSelectPaths != null && sourceSelectPaths.size() > deleteIndex) {
                    sourceSelectPaths.remove(deleteIndex);
                }

                // 去除已不在图片数组中的相册选择
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    String temp = selectedPhotos.get(i);
                    boolean isDelete = true;


                    for (int j = 0; j < photoPaths.size(); j++) {
                        String compare = photoPaths.get(j);
                        if (temp.equals(compare)) {
                            isDelete = false;
                            break;
                        }
                    }

                    if (isDelete == true) {

                        selectedPhotos.remove(i);
                    }

                }

                // 去除已不在图片数组中的拍照图片
                for (int i = 0; i < cameraPhotos.size(); i++) {
                    String temp = cameraPhotos.get(i);
                    boolean isDelete = true;


                    for (int j = 0; j < photoPaths.size(); j++) {
                        String compare = photoPaths.get(j);
                        if (temp.equals(compare)) {
                            isDelete = false;
                            break;
                        }
                    }

                    if (isDelete == true) {

                        cameraPhotos.remove(i);
                    }

                }

                // 重新计算封面下标
                updateCoverIndex(photoPaths);
                DebugUtil.printWithTag(logTagSrz, "多图删除图片的index为:" + coverIndex);

                updatePhotoViews(beautifiedPhotos);
            }

        }

    }


}
