/*
 * Lets the user compose a record of text, emoticons, one picture, a picked location and two share
 * toggles, then send it, store it as a local draft row, or discard it. onCreate reads the launch
 * extras, and typeInt decides whether to open the camera or the gallery, or to restore a draft row
 * read from FootprintDatabase. An ACTION_SEND intent with EXTRA_STREAM then overrides that as an
 * external share. Pictures pass through setPic and ImagePrepareThread, which posts msgImageDone to
 * handler, and sub-screens report back through onActivityResult by request code. The right menu
 * button validates the form, then either uploads through two single-thread executors for an
 * external share, or saves the record as a draft and broadcasts its id.
 */
package com.zenvitia.deal;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.connection.NetStateManager;
import com.calridor.ui.FaceView;
import com.calridor.ui.TopMenuView;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.thread.AddRecordThread;
import com.zenvitia.thread.FootprintPicUploadThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for progress dialog keys, view clicks, the emoticon panel's select and
 * close events, and the top menu buttons; each callback below is wired up in onCreate or
 * showProgress.
 */
public class RecordAddActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, FaceView.OnCloseListener, FaceView.OnFaceSelectListener, TopMenuView.MenuClickListener {
    String logTag = "yzl-RecordAddActivity";
    EditText contentEdit;
    LinearLayout faceLayout;
    ImageView faceIcon;
    ImageView enterIcon;
    ImageView beautifyIcon;
    ImageView locationIcon;
    ImageView picImage;
    ImageView defaultPicImage;
    TextView locationText;
    TextView addPhotoText;
    TextView textSizeText;
    ImageView tencentShareIcon;
    ImageView sinaShareIcon;
    /**
     * Set only from the id and footId extras when typeInt is 6; otherwise both keep their default
     * "0".
     */
    String sourceId = "0";
    private String footId = "0";
    /**
     * Both flags are set together, and only for an ACTION_SEND launch with EXTRA_STREAM.
     * isShareFromExternal sends the right button down the upload path and lets a failed login
     * close the screen; sharedFromOutside makes the left button offer the draft dialog even when
     * the form is empty.
     */
    private boolean isShareFromExternal;
    private boolean sharedFromOutside;
    /**
     * Location chosen on the map screen (request code 328) or restored from a draft: its id, its
     * display name and the en_name extra. The pos extra is kept separately in position.
     */
    private String locationId = "";
    private String locationName = "";
    private String locationEnName = "";
    /**
     * Collection id sent as colid. It starts as "0", comes from the jId extra or a draft's
     * description, and parseUploadResult overwrites it with any returned colid.
     */
    private String jId = "0";
    /**
     * Path of the attached picture; empty means none. ImagePrepareThread replaces it with the
     * processed path, or the beautify result sets it directly. Every "has picture or text" check
     * tests this field for emptiness.
     */
    private String picPath = "";
    private String showList;
    /**
     * Launch mode read from the type extra: 1 opens the camera, 2 the gallery, 3 only enables the
     * photo views, 6 reads id and footId, and 7 means a draft was loaded into localRecord.
     */
    int typeInt = 0;
    Date captureTime;
    /**
     * Share toggles kept as "1" or "0"; they are copied into the record as qq and sellPrice and
     * sent as isqq and issina.
     */
    String qqShareFlag = "0";
    /**
     * Draft object deserialized in onCreate when a record_id extra is present; saveDraftFromRecord
     * writes it back exactly as loaded.
     */
    ItemInfo localRecord;
    String unusedString = "";
    String defaultFlag = "1";
    String unusedText = "";
    private FaceView faceView;
    private ProgressDialog progressDialog;
    Bitmap imageBitmap;
    AlertDialog alertDialog = null;
    /**
     * Selects the compressPhoto mode in ImagePrepareThread; gallery results set it to false and
     * camera results to true.
     */
    public boolean fromCamera = true;
    private String position = "";
    /**
     * Recomputed on each picture tap from whether picImage has a drawable; that choice picks the
     * three-item list with the beautify entry or the two-item list.
     */
    private boolean hasPicture = false;
    private boolean viewType = false;
    String sinaShareFlag = "0";
    String unusedFlag = "0";
    /**
     * Guards the right menu button against a second submission. Each validation failure and each
     * login redirect sets it back to false so the user can try again.
     */
    private boolean isClicking = false;
    /**
     * Single-thread pools, so picture uploads and add-record requests each run one at a time in
     * submission order; both are shut down in onDestroy.
     */
    private ExecutorService uploadExecutor = Executors.newFixedThreadPool(1);
    /**
     * Record built by the right button for an external share. It is held so the upload path can
     * read its picture path and, when there is no picture, pass it to submitRecord.
     */
    ItemInfo pendingRecord = null;
    private ExecutorService saveExecutor = Executors.newFixedThreadPool(1);
    String unusedCount = "0";
    /**
     * Picture id from a successful upload. parseUploadResult sets it and submitRecord sends it as
     * pid, then clears it after reading so a later record does not reuse it.
     */
    private String pictureId = "";
    private TextWatcher textWatcher = new RecordAddEmojiTextWatcher(this);
    /**
     * Limit compared with the raw string length of the text, so each emoticon code counts by its
     * characters. A negative remainder blocks sending and turns the counter orange.
     */
    int maxLength = 128;
    private TopMenuView topMenu;
    /**
     * Receives msgImageDone from ImagePrepareThread and is handed to the upload and add-record
     * threads for their replies.
     */
    public Handler handler = new RecordAddActivityHandler(this);
    /**
     * When true, both menu buttons stop with the thirdPartyEmoji toast before anything is sent or
     * saved.
     */
    boolean hasIllegalChars = false;
    /**
     * Item order must match PhotoDialogListener: index 0 is the camera, 1 the gallery and 2
     * beautify. The two-item list below simply lacks index 2.
     */
    private String[] photoItemsWithDelete = {
            StringResources.takePhotoAction,
            StringResources.chooseFromGallery,
            StringResources.beautifyImage};
    private String[] photoItemsNoDelete = {
            StringResources.takePhotoAction,
            StringResources.chooseFromGallery,};
    PhotoDialogListener photoDialogListener = new PhotoDialogListener();
    Html.ImageGetter imageGetter = new HtmlImageGetter(this);
    private final String logPrefix = "xy-RecordAddActivity:";

    public RecordAddActivity() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugUtil.printWithTag(logPrefix, "调用RecordAddActivity");
        // The title feature has to be requested before setContentView, because window features
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(com.zenvitia.R.layout.record_add_new);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            typeInt = bundle.getInt("type");
        }
        if (bundle != null && bundle.containsKey("view_type")) {
            viewType = bundle.getBoolean("view_type");
        }
        if (bundle != null && bundle.containsKey("jId")) {
            jId = bundle.getString("jId");
        }
        if (bundle != null && bundle.containsKey("showList")) {
            showList = bundle.getString("showList");
        }
        // Draft restore. Each matching row gets status "0", and its first column is read as a
        // serialized ItemInfo. A successful read forces typeInt to 7 and takes jId and picPath
        // from the stored description and wantedPrice. Any read exception is printed and skipped,
        // leaving typeInt and localRecord as they were.
        if (bundle != null && bundle.containsKey("record_id")) {
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "进入草稿箱处理的模块 " + bundle.getString("record_id"));
            }
            String record_id = bundle.getString("record_id");
            FootprintDatabase db = new FootprintDatabase(this);
            db.open();
            Cursor queryByRecordId = db.queryByRecordId(record_id);
            ObjectInputStream in;
            while (queryByRecordId.moveToNext()) {
                db.updateRecordStatus(Integer.valueOf(record_id).intValue(), "0");
                in = FootprintUtils.openObjectStream(queryByRecordId.getString(0));
                try {
                    if (ThreesAndFours.debugLog) {
                        Log.e(logTag, "进入草稿箱处理的模块 获取完localRecordBean");
                    }
                    localRecord = (ItemInfo) in.readObject();
                    typeInt = 7;
                    jId = localRecord.getDescription();
                    picPath = localRecord.getWantedPrice();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cursor and database are closed once every row is read; when several rows match, the
            // last one read wins.
            queryByRecordId.close();
            db.close();
        }
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "typeInt" + typeInt);
        }
        topMenu = (TopMenuView) this
                .findViewById(com.zenvitia.R.id.tmvSettingMenu);
        if (topMenu == null && ThreesAndFours.debugLog) {
            System.out.println(logTag + "菜单栏为空null");
        }
        topMenu.initView(this);
        topMenu.showMode(317);
        topMenu.setMenuListener(this);
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "initRecord");
        }

        picImage = (ImageView) this.findViewById(com.zenvitia.R.id.ivPic);
        picImage.setVisibility(View.GONE);
        defaultPicImage = (ImageView) this
                .findViewById(com.zenvitia.R.id.ivPicDefault);
        defaultPicImage
                .setBackgroundResource(com.zenvitia.R.drawable.record_add_photo_icon);
        faceIcon = (ImageView) this.findViewById(com.zenvitia.R.id.ivFace);
        faceIcon.setOnClickListener(this);
        ((ImageView) this.findViewById(com.zenvitia.R.id.ivAt))
                .setBackgroundDrawable(null);
        enterIcon = (ImageView) this.findViewById(com.zenvitia.R.id.ivEnter);
        enterIcon.setOnClickListener(this);
        locationIcon = (ImageView) this
                .findViewById(com.zenvitia.R.id.ivLocation);
        locationText = (TextView) this
                .findViewById(com.zenvitia.R.id.tvLocation);
        locationText.setText(StringResources.insertPosition);
        locationText.setOnClickListener(this);
        addPhotoText = (TextView) this.findViewById(com.zenvitia.R.id.tvAddPhoto);
        beautifyIcon = (ImageView) this
                .findViewById(com.zenvitia.R.id.ivBeautify);
        this.findViewById(com.zenvitia.R.id.llAlterJourney);
        (((TextView) this.findViewById(com.zenvitia.R.id.tvShare))).setText("分享到：");

        if (ThreesAndFours.debugLog && AppConfig.userInfo != null)
            Log.e(logTag, "检测前的数据是：新浪" + AppConfig.userInfo.getSinaBright()
                    + "腾讯：" + AppConfig.userInfo.getQqBright());

        // A bound account (non-empty code) whose saved preference is still 0 is switched on with
        // saveBright before the icons are drawn, so showSinaShare and showQqShare below start
        // checked. The first saveBright argument is 2 for the qq values and 1 for the sina values.
        if (AppConfig.userInfo != null
                && AppConfig.userInfo.getQqBright() == 0
                && AppConfig.userInfo.getQqCode() != null
                && AppConfig.userInfo.getQqCode().length() > 0) {
            AppConfig.userInfo.saveBright(this, 2, 1);
        }
        if (AppConfig.userInfo != null
                && AppConfig.userInfo.getSinaBright() == 0
                && AppConfig.userInfo.getSinaCode() != null
                && AppConfig.userInfo.getSinaCode().length() > 0) {
            AppConfig.userInfo.saveBright(this, 1, 1);
        }
        sinaShareIcon = (ImageView) this
                .findViewById(com.zenvitia.R.id.ivSinaShare);
        // showSinaShare runs before the listener is attached, so sinaShareFlag already matches the
        // icon when the first tap arrives.
        showSinaShare();
        sinaShareIcon.setOnClickListener(new RecordAddSinaShareListener(this));
        tencentShareIcon = (ImageView) this
                .findViewById(com.zenvitia.R.id.ivTencentShare);
        showQqShare();
        tencentShareIcon
                .setOnClickListener(new RecordAddTencentShareListener(this));
        contentEdit = (EditText) this.findViewById(com.zenvitia.R.id.tvRecord);
        contentEdit.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        textSizeText = (TextView) this.findViewById(com.zenvitia.R.id.tvTextSize);
        faceLayout = (LinearLayout) this.findViewById(com.zenvitia.R.id.llFace);
        faceView = (FaceView) this.findViewById(com.zenvitia.R.id.fvFace);
        faceView.init(this);
        faceView.setSelectListener(this);
        faceView.setCloseListener(this);
        // showList "1" selects the alternate title. The chosen text is also stored in the static
        // StringResources.pendingText.
        if (showList != null && showList.equals("1")) {
            StringResources.pendingText = "创建随手记";
            topMenu.setCenterText(StringResources.pendingText);
        } else {
            StringResources.pendingText = "创建记录";
            topMenu.setCenterText(StringResources.pendingText);
        }
        // Modes 1, 2 and 3 each stamp captureTime and enable the picture taps. Modes 1 and 2 also
        // launch the camera or gallery at once, and the result returns through onActivityResult.
        if (typeInt == 1) {
            captureTime = new Date();
            PhotoUtils.startCameraCapture(this);
            initPhotoViews();
        } else if (typeInt == 2) {
            captureTime = new Date();
            PhotoUtils.pickFromGallery(this);
            initPhotoViews();
        } else if (typeInt == 3) {
            captureTime = new Date();
            initPhotoViews();
        } else if (typeInt == 6) {
            sourceId = bundle.getString("id");
            footId = bundle.getString("footId");
        } else if (typeInt == 7) {
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "草稿箱的相关处理" + typeInt);
            }
            StringUtils.applyEmoticonSpans(contentEdit,
                    localRecord.getSubtitle(), this);
            if (localRecord.getWantedPrice() != null
                    && localRecord.getWantedPrice().length() > 0) {
                setPic(localRecord.getWantedPrice());
                addPhotoText.setText("美化图片");
                beautifyIcon.setVisibility(View.VISIBLE);
            }
            initPhotoViews();
            locationName = localRecord.getDistrict();
            locationId = localRecord.getAddressLine();
            locationEnName = localRecord.getCity();
            position = localRecord.getBrief();
            if (localRecord.getDistrict().trim().length() > 0) {
                locationText.setText("显示位置");
                locationText.setTextColor(Color.parseColor("#005ea2"));
                locationIcon
                        .setImageResource(com.zenvitia.R.drawable.record_add_has_position_icon);
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "位置信息是 " + localRecord.getDistrict());
                }
            }
        }
        // The external-share check runs after the typeInt branches, so it overrides the mode and
        // the collection even when a type extra was given. The stream Uri is wrapped in an Intent
        // so PhotoUtils.getGalleryPath can resolve it like a gallery result. When the user is not
        // logged in, user info is loaded and login starts with request code 3.
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_SEND)) {
            DebugUtil.printWithTag(logTag, "从外部分享进来的");
            Bundle extras = intent.getExtras();
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                sharedFromOutside = true;
                isShareFromExternal = true;
                typeInt = 3;
                jId = "0";
                showList = "1";
                topMenu.setCenterText("创建随手记");
                Log.i(logPrefix, "uri++=" + extras.get(Intent.EXTRA_STREAM));
                Intent it = new Intent();
                it.setData((Uri) extras.get(Intent.EXTRA_STREAM));//传入uri;
                setPic(PhotoUtils.getGalleryPath(RecordAddActivity.this, it));
                if (!ThreesAndFours.loggedIn) {
                    if (AppConfig.userInfo == null) {
                        AppConfig.userInfo = new UserInfoBean();
                    }
                    AppConfig.userInfo.loadUserInfo(this);
                    Intent loginIntent = new Intent(
                            "com.zenvitia.LoginActivity");
                    Bundle loginBundle = new Bundle();
                    loginBundle.putInt("type", 0);
                    loginIntent.putExtras(loginBundle);
                    this.startActivityForResult(loginIntent, 3);
                }
            }
        }
    }

    /**
     * Makes both picture views clickable and shows the placeholder; the real picture view stays
     * hidden until an image is decoded.
     */
    private void initPhotoViews() {
        picImage.setOnClickListener(this);
        defaultPicImage.setOnClickListener(this);
        defaultPicImage.setVisibility(View.VISIBLE);
    }

    /**
     * 切换新浪分享：未绑定时进入绑定页面
     */
    void toggleSinaShare() {
        // Flag "0" with a non-blank bound code turns sharing on and saves preference 1. Without a
        // code it opens the bind screen with request code 4, whose result re-reads both accounts.
        // Flag "1" turns sharing off only when the saved preference is 1, saving 2; otherwise the
        // tap changes nothing.
        if (sinaShareFlag.equals("0")) {
            if (AppConfig.userInfo != null
                    && AppConfig.userInfo.getSinaCode() != null
                    && AppConfig.userInfo.getSinaCode().trim().length() != 0) {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "新浪没有亮着 但已经绑定");
                }
                sinaShareIcon
                        .setImageResource(com.zenvitia.R.drawable.setting_sina_check);
                AppConfig.userInfo.saveBright(this, 1, 1);
                sinaShareFlag = "1";
            } else {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "新浪没有亮着 没有绑定");
                }
                startActivityForResult(new Intent(
                        "com.zenvitia.RegisterSinaActivity"), 4);
            }
        } else if (AppConfig.userInfo != null
                && AppConfig.userInfo.getSinaBright() == 1) {
            if (ThreesAndFours.debugLog) {
                Log.e(logTag, "新浪用户习惯被取消");
            }
            sinaShareFlag = "0";
            AppConfig.userInfo.saveBright(this, 1, 2);
            sinaShareIcon
                    .setImageResource(com.zenvitia.R.drawable.setting_sina_uncheck);
        }
    }

    /**
     * 切换腾讯分享：未绑定时进入绑定页面
     */
    void toggleQqShare() {
        // Same rules as toggleSinaShare, using the qq code, preference slot 2 and the tencent
        // icons.
        if (qqShareFlag.equals("0")) {
            if (AppConfig.userInfo != null
                    && AppConfig.userInfo.getQqCode() != null
                    && AppConfig.userInfo.getQqCode().trim().length() != 0) {
                tencentShareIcon
                        .setImageResource(com.zenvitia.R.drawable.setting_tencent_check);
                AppConfig.userInfo.saveBright(this, 2, 1);
                qqShareFlag = "1";
            } else {
                startActivityForResult(new Intent(
                        "com.zenvitia.RegisterQQActivity"), 4);
            }
        } else if (AppConfig.userInfo != null
                && AppConfig.userInfo.getQqBright() == 1) {
            AppConfig.userInfo.saveBright(this, 2, 2);
            qqShareFlag = "0";
            tencentShareIcon
                    .setImageResource(com.zenvitia.R.drawable.setting_tencent_uncheck);
        }
    }

    /**
     * 显示剩余可输入字数，超出时标为橙色
     */
    void updateTextCount() {
        // Example: with maxLength 128 and 130 characters, the remainder is -2 and shows in orange;
        // at exactly 128 characters it shows 0 in the normal grey.
        if (maxLength - contentEdit.getText().toString().length() < 0) {
            textSizeText.setTextColor(Color.parseColor("#ff6600"));
        } else {
            textSizeText.setTextColor(Color.parseColor("#dcdcdc"));
        }
        textSizeText.setText(String.valueOf(maxLength
                - contentEdit.getText().toString().length()));
    }

    /**
     * Derives the check state only from the saved preference. A preference of 0 or 2, or missing
     * user info, shows unchecked and sets the flag to "0".
     */
    private void showSinaShare() {
        if (AppConfig.userInfo != null
                && AppConfig.userInfo.getSinaBright() == 1) {
            sinaShareIcon
                    .setImageResource(com.zenvitia.R.drawable.setting_sina_check);
            sinaShareFlag = "1";
        } else {
            sinaShareIcon
                    .setImageResource(com.zenvitia.R.drawable.setting_sina_uncheck);
            sinaShareFlag = "0";
        }
    }

    /**
     * Same as showSinaShare, for the qq preference, tencent icons and qqShareFlag.
     */
    private void showQqShare() {
        if (AppConfig.userInfo != null
                && AppConfig.userInfo.getQqBright() == 1) {
            tencentShareIcon
                    .setImageResource(com.zenvitia.R.drawable.setting_tencent_check);
            qqShareFlag = "1";
        } else {
            tencentShareIcon
                    .setImageResource(com.zenvitia.R.drawable.setting_tencent_uncheck);
            qqShareFlag = "0";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 8 and 9 are handled as gallery and camera results. An empty resolved path shows a
        // retry toast; otherwise fromCamera is set before setPic so ImagePrepareThread compresses
        // with the matching mode. A cancelled pick leaves the form unchanged.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                String picPath = PhotoUtils.getGalleryPath(
                        getApplication(), data);
                if (!picPath.equals("")) {
                    fromCamera = false;
                    setPic(picPath);
                } else {
                    ToastController.showToast(this, "图库选图失败，请重试", 4);
                }
            }
        } else if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                String picPath = PhotoUtils.getImagePath(data);
                if (!picPath.equals("")) {
                    fromCamera = true;
                    setPic(picPath);
                } else {
                    ToastController.showToast(this, "拍照失败，请重试", 4);
                }
            }
        } else if (requestCode == 314) {
            if (resultCode == 1414) {
                String path = data.getStringExtra("key_for_photo_address");
                if (path != null)
                    Log.e("yzl-RecordAddActivity", path);
                picPath = path;
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "美化后返回 picPath is " + picPath);
                }
                new File(path);
                Bitmap bm = PhotoUtils.decodeScaledFile(path);
                defaultPicImage.setVisibility(View.GONE);
                if (bm != null) {
                    Log.e("yzl-RecordAddActivity", "bm 不为空");
                    picImage.setVisibility(View.VISIBLE);
                    picImage.setImageBitmap(bm);
                }
            }
        } else if (requestCode == 4) {
            if (AppConfig.userInfo != null
                    && (AppConfig.userInfo.getSinaCode() != null && AppConfig.userInfo
                    .getSinaCode().length() != 0)) {
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "新浪微博登录信息："
                            + AppConfig.userInfo.getSinaCode() + "用户习惯是："
                            + AppConfig.userInfo.getSinaBright() + "用户名:"
                            + AppConfig.userInfo.getUsername() + "头像："
                            + AppConfig.userInfo.getAvatar().toString());
                }
                if (AppConfig.userInfo.getSinaBright() == 0) {
                    AppConfig.userInfo.saveBright(this, 1, 1);
                }
                showSinaShare();
            } else
                sinaShareIcon
                        .setImageResource(com.zenvitia.R.drawable.setting_sina_uncheck);
            if (AppConfig.userInfo != null
                    && (AppConfig.userInfo.getQqCode() != null && AppConfig.userInfo
                    .getQqCode().length() != 0)) {
                if (AppConfig.userInfo.getQqBright() == 0) {
                    AppConfig.userInfo.saveBright(this, 2, 1);
                }
                showQqShare();
            } else
                tencentShareIcon
                        .setImageResource(com.zenvitia.R.drawable.setting_tencent_uncheck);
        } else if (requestCode == 328) {
            if (resultCode == RESULT_OK) {
                locationId = data.getExtras().getString("id");
                locationName = data.getExtras().getString("gb_name");
                locationEnName = data.getExtras().getString("en_name");
                if (data.getExtras().containsKey("pos")) {
                    position = data.getExtras().getString("pos");
                }
                if (locationId.equals("")) {
                    locationIcon
                            .setImageResource(com.zenvitia.R.drawable.record_add_no_position_icon);
                    locationText
                            .setText(StringResources.insertPositionAction);
                    locationText.setTextColor(Color.parseColor("#aaaaaa"));
                } else {
                    locationIcon
                            .setImageResource(com.zenvitia.R.drawable.record_add_has_position_icon);
                    locationText
                            .setText(StringResources.viewPosition);
                    locationText.setTextColor(Color.parseColor("#005ea2"));
                }
                if (ThreesAndFours.debugLog) {
                    Log.e(logTag, "获取的三个参数" + locationId + " para_sname " + locationName
                            + " en_name " + locationEnName + "");
                }
            }
        } else if (requestCode == 3) {
            if (resultCode != RESULT_OK) {
                if (!ThreesAndFours.loggedIn) {
                    if (isShareFromExternal)
                        finish();
                }
            }
        }
    }

    @Override
    public final void onMenuClick(int menuId, View v) {
        int view_id = v.getId();
        // Send path. The checks run in order: network, double tap, length, the emoji flag, then at
        // least a picture or non-blank text. Each failure shows a toast and resets isClicking.
        if (view_id == com.zenvitia.R.id.llRightButton) {
            if (!NetStateManager.isNetworkAvailable()) {
                ToastController.showErrorTip(this.getApplicationContext(), -6);
            } else {
                if (isClicking) {
                    DebugUtil.printWithTag(logTag, "isClick is true");
                } else {
                    DebugUtil.printWithTag(logTag, "isClick is false");
                    isClicking = true;
                    int length = maxLength
                            - contentEdit.getText().toString().length();
                    // Example: 129 characters give a remainder of -1, and the toast quotes the 128
                    // limit.
                    if (length < 0) {
                        ToastController.showToast(this, String.format(
                                        "内容超过%1$d个字，请修改后重试！", maxLength),
                                4);
                        isClicking = false;
                    } else {
                        if (hasIllegalChars) {
                            ToastController.showToast(this,
                                    StringResources.thirdPartyEmoji, 4);
                            isClicking = false;
                        } else {
                            if ((picPath == null || picPath.length() == 0)
                                    && contentEdit.getText().toString().trim()
                                    .length() == 0) {
                                ToastController.showToast(this,
                                        "请添加图片或填写记录内容", 4);
                                isClicking = false;
                            } else {
                                // A picture with blank text gets a fixed tag as the subtitle, so
                                // the record never goes out with empty text.
                                String subtitle = contentEdit.getText()
                                        .toString().trim();
                                if (picPath != null && picPath.length() != 0
                                        && subtitle.length() == 0) {
                                    subtitle = "#分享图片#";
                                }
                                // ItemInfo fields carry record data under unrelated names.
                                // description holds jId, mobile the time, wantedPrice the picture
                                // path and subtitle the text. brief holds the position,
                                // addressLine the location id, district its name and city the
                                // en_name value. sellPrice and qq hold the share flags. onCreate,
                                // saveIntoDraftBox and submitRecord all rely on this same mapping.
                                ItemInfo recordBean = new ItemInfo();
                                recordBean.setDescription(jId);
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm");
                                String currentTime = sdf.format(
                                        new java.util.Date()).toString();
                                recordBean.setMobile(currentTime);
                                recordBean.setWantedPrice(picPath);
                                recordBean.setSubtitle(subtitle);
                                recordBean.setBrief("0");
                                recordBean.setAddressLine(locationId);
                                recordBean.setDistrict(locationName);
                                recordBean.setCity(locationEnName);
                                recordBean.setBrief(position);
                                DebugUtil.printWithTag(logPrefix, "分享到新浪的标志为:"
                                        + sinaShareFlag + "   分享到QQ的标志为:" + qqShareFlag);
                                recordBean.setSellPrice(sinaShareFlag);
                                recordBean.setQq(qqShareFlag);
                                recordBean.setState(1);
                                DebugUtil.printWithTag(logTag, "isShareRecord的标志为:"
                                        + isShareFromExternal);
                                // External share. Without a login, the record is kept in
                                // pendingRecord and login starts; nothing resubmits it afterwards,
                                // so the user taps again. When logged in, a picture is uploaded
                                // first through uploadExecutor with type travelrecord, and a
                                // record without a picture goes straight to submitRecord with
                                // order id 0.
                                if (isShareFromExternal) {
                                    pendingRecord = recordBean;
                                    if (!ThreesAndFours.loggedIn) {
                                        isClicking = false;
                                        Intent intent = new Intent(
                                                "com.zenvitia.LoginActivity");
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", 0);
                                        intent.putExtras(bundle);
                                        this.startActivityForResult(intent, 3);
                                    } else {
                                        Integer type = new Integer(0);
                                        showProgress("发送记录中……");
                                        String imgPath = pendingRecord
                                                .getWantedPrice();
                                        if (imgPath != null
                                                && imgPath.length() != 0) {
                                            Map<String, String> param = new HashMap<String, String>();
                                            param.put("type", "travelrecord");
                                            FootprintPicUploadThread addRecordThread = new FootprintPicUploadThread(
                                                    this.getApplicationContext(),
                                                    handler, param, imgPath,
                                                    "imgfile", type);
                                            uploadExecutor
                                                    .submit(addRecordThread);
                                        } else {
                                            Integer orderId = new Integer(0);
                                            submitRecord(pendingRecord, orderId.intValue());
                                        }
                                    }
                                } else {
                                    // Normal path: the record is serialized and stored as a draft
                                    // row rather than sent from here. The broadcast carries the
                                    // new row id with type add, then the screen closes. A
                                    // logged-out user gets the login screen instead, and nothing
                                    // is stored.
                                    String serialized = FootprintUtils.serialize(recordBean);
                                    if (!ThreesAndFours.loggedIn) {
                                        isClicking = false;
                                        Intent intent = new Intent(
                                                "com.zenvitia.LoginActivity");
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", 0);
                                        intent.putExtras(bundle);
                                        this.startActivityForResult(intent, 3);
                                    } else {
                                        if (ThreesAndFours.debugLog) {
                                            Log.e(logTag, "数据是" + serialized);
                                        }
                                        showProgress("保存记录中……");
                                        FootprintDatabase db = new FootprintDatabase(
                                                this);
                                        db.open();
                                        db.saveDraft(
                                                AppConfig.userInfo
                                                        .getUserIdOrDefault(),
                                                serialized);
                                        // The new row id is read right after saveDraft and before
                                        // close, and travels in the broadcast as a string extra.
                                        int recordId = db.lastInsertId();
                                        db.close();
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.Zenvitia_Record");
                                        intent.putExtra("record_id", recordId
                                                + "");
                                        intent.putExtra("type", "add");
                                        sendBroadcast(intent);
                                        dismissProgress();
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (view_id == com.zenvitia.R.id.llLeftButton) {
            int length = maxLength
                    - contentEdit.getText().toString().length();
            if (length < 0) {
                ToastController.showToast(this, String.format(
                                "内容超过%1$d个字，请修改后重试！", maxLength), 4);
                isClicking = false;
            } else {
                if (this.hasIllegalChars) {
                    ToastController.showToast(this,
                            StringResources.thirdPartyEmoji, 4);
                    isClicking = false;
                } else {
                    if ((picPath != null && picPath.length() != 0)
                            || contentEdit.getText().toString().trim().length() != 0
                            || (sharedFromOutside == true)) {
                        if (ThreesAndFours.debugLog) {
                            Log.e(logTag, "typeInt的值为 ： " + typeInt);
                        }
                        showSaveDraftDialog();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Builds the add request from a record using the field mapping above: colid from description,
     * desc from subtitle and pos from brief. sid, sname and slink come from the location fields,
     * issina and isqq from the flags, and pid from pictureId. It runs AddRecordThread with 301 and
     * orderId on saveExecutor, and the thread reports to handler.
     */
    public final void submitRecord(ItemInfo record, int orderId) {
        // A blank subtitle is replaced with shareImageTag, so a record with only a picture still
        // carries a description.
        if (record.getSubtitle().toString().trim().length() == 0) {
            record.setSubtitle(StringResources.shareImageTag);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("q", "add");
        map.put("t", "1");
        map.put("colid", record.getDescription());
        // pictureId is cleared right after it is copied, so each uploaded picture id goes out with
        // one record only.
        map.put("pid", pictureId);
        pictureId = "";
        map.put("desc", record.getSubtitle());
        Log.e(logTag, record.getSubtitle());
        map.put("pos", record.getBrief());
        if (record.getCityName() == null) {
            Log.e(logTag, "为空");
        } else {
            Log.e(logTag, "不为空");
            Log.e(logTag, record.getCityName());
        }
        map.put("sid", record.getAddressLine());
        Log.e(logTag, record.getAddressLine());
        map.put("sname", record.getDistrict());
        Log.e(logTag, record.getDistrict());
        map.put("slink", record.getCity());
        Log.e(logTag, record.getCity());
        map.put("iss", "1");
        map.put("issina", record.getSellPrice());
        map.put("isqq", record.getQq());
        map.put("source", "1");
        map.put("footpointid", "0");
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "准备添加记录，进行参数打印检查"
                    + "colid：" + record.getDescription() + " pid:" + pictureId
                    + " desc:" + record.getSubtitle() + " pos:"
                    + record.getCityName() + " sid:"
                    + record.getAddressLine() + " sname:"
                    + record.getDistrict() + " slink:"
                    + record.getCity() + " issina:"
                    + record.getSellPrice() + " isqq：" + record.getQq()
                    + "打印完毕");
        }
        AddRecordThread addRecordThread = new AddRecordThread(this, handler,
                map, 301, orderId);
        saveExecutor.submit(addRecordThread);
    }

    @Override
    public final void onFaceSelected(View view) {
        // Each emoticon view carries its Integer code in its tag; insertEmoticon places it in
        // contentEdit.
        StringUtils.insertEmoticon((Integer) view.getTag(),
                contentEdit, this);
    }

    /**
     * Reads an upload or add reply as JSON, and a missing or non-negative rlt counts as success.
     * With an id, a positive integer is stored in pictureId and returns true, while other integers
     * clear pictureId. Without an id, integer mark and colid both above 0 return true, and colid
     * is copied into jId even when that check fails. Every other case returns false, and text that
     * is not JSON throws JSONException.
     */
    public final boolean parseUploadResult(Object result)
            throws JSONException {
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "数据包已经进入解析");
        }
        // Examples: {"id":"512"} stores "512" and returns true, and {"rlt":-1,"id":"5"} returns
        // false without touching pictureId. {"id":"0"} clears pictureId and returns false, and
        // {"id":"abc"} leaves it unchanged and returns false. {"mark":"2","colid":"15"} sets jId
        // to "15" and returns true.
        JSONObject object = new JSONObject(result.toString());
        if (object.isNull("rlt") || object.getInt("rlt") >= 0) {
            if (!object.isNull("id")) {
                String id = object.getString("id");
                if (StringUtils.isInteger(id)) {
                    int intId = Integer.parseInt(id);
                    if (intId != -88 && intId != -89 && intId > 0) {
                        pictureId = id;
                        if (ThreesAndFours.debugLog) {
                            Log.e(logTag, "上传后返回的图片的id是："
                                    + id);
                        }
                        return true;
                    } else {
                        pictureId = "";
                    }
                }
            } else {
                if (!object.isNull("mark")) {
                    if (!object.isNull("colid")) {
                        String mark = object.getString("mark");
                        String colid = object.getString("colid");
                        jId = colid;
                        if (ThreesAndFours.debugLog) {
                            Log.e(logTag, "colid是 " + colid);
                        }
                        if (StringUtils.isInteger(colid)
                                && StringUtils.isInteger(mark)) {
                            int intColid = Integer.parseInt(colid);
                            int intMark = Integer.parseInt(mark);
                            if (intColid > 0 && intMark > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A dialog that is already showing is reused, so a second call keeps the first message. The
     * user cannot cancel it; it stays up until dismissProgress.
     */
    private void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this,
                    com.zenvitia.R.style.mzh_Dialog);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(this);
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returning false leaves key handling to the dialog's default behaviour; with
     * setCancelable(false), Back does not close it.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The picture state comes from picImage's drawable at tap time, not from picPath.
        if (id == com.zenvitia.R.id.ivPic
                || id == com.zenvitia.R.id.ivPicDefault) {
            if (picImage.getDrawable() == null) {
                hasPicture = false;
            } else {
                hasPicture = true;
            }
            if (!hasPicture) {
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(StringResources.imageSource)
                        .setItems(photoItemsNoDelete, photoDialogListener)
                        .setNegativeButton(StringResources.cancel,
                                new RecordAddCloseDialogListener(this))
                        .create();
                alertDialog.show();
            } else {
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(StringResources.imageSource)
                        .setItems(photoItemsWithDelete, photoDialogListener)
                        .setNegativeButton(StringResources.cancel,
                                new RecordAddCloseDialogListener(this))
                        .create();
                alertDialog.show();
            }
        } else if (id == com.zenvitia.R.id.tvRecord) {
            faceIcon.setVisibility(View.VISIBLE);
            enterIcon.setVisibility(View.GONE);
            faceView.setVisibility(View.GONE);
        } else if (id == com.zenvitia.R.id.ivFace) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            faceView.setVisibility(View.VISIBLE);
            faceIcon.setVisibility(View.GONE);
            enterIcon.setVisibility(View.VISIBLE);
        } else if (id == com.zenvitia.R.id.ivEnter) {
            faceView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(contentEdit, 0);
            faceIcon.setVisibility(View.VISIBLE);
            enterIcon.setVisibility(View.GONE);
        } else if (id == com.zenvitia.R.id.tvLocation) {
            // PlaceRecordUtil.getMapType picks the screen: "gmap" opens RecordGmapActivity and any
            // other value RecordAmapActivity. For a draft, the current location name, id and
            // position are also passed, and the result returns as request code 328.
            Intent intent = new Intent("com.zenvitia.deal.RecordAmapActivity");
            if (PlaceRecordUtil.getMapType(RecordAddActivity.this).equals(
                    "gmap")) {
                intent = new Intent("com.zenvitia.deal.RecordGmapActivity");
            }
            Bundle b = new Bundle();
            if (typeInt == 7) {
                b.putInt("typeInt", 7);
                b.putString("sname", locationName);
                b.putString("pos", position);
                b.putString("scenicidInt", locationId);
            }
            b.putString("para_sname", locationName);
            b.putString("id", locationId);
            intent.putExtras(b);
            this.startActivityForResult(intent, 328);
        }
    }

    /**
     * Starts processing a new picture: any running ImagePrepareThread is interrupted and dropped
     * before a new one starts. The identity check inside run keeps an older thread that still
     * finishes from overwriting picPath.
     */
    private void setPic(String imagePath) {
        DebugUtil.printWithTag(logTag, "setPic:" + imagePath);
        this.imagePath = imagePath;
        showProgress("图片处理中");

        if (imageThread != null && imageThread.isAlive()) {
            imageThread.interrupt();
            imageThread = null;
        }
        imageThread = new ImagePrepareThread();
        imageThread.start();
    }

    /**
     * imageThread is the most recent worker. It reads imagePath when it runs, which is why setPic
     * sets the path before starting it; msgImageDone is the code of the message it posts.
     */
    ImagePrepareThread imageThread;
    String imagePath;
    int msgImageDone = 10000;

    @Override
    protected void onDestroy() {
        // shutdown rejects new tasks but lets queued uploads and add requests run to completion
        // after the screen is gone.
        uploadExecutor.shutdown();
        saveExecutor.shutdown();
        super.onDestroy();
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
    }

    /**
     * Handles the picture-source list. Item 0 opens the camera and stamps captureTime, 1 opens the
     * gallery, and 2 sends picPath to the beautify screen with request code 314. hasPicture is set
     * to true as soon as a source is chosen, before any image arrives.
     */
    final class PhotoDialogListener implements
            DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (which == 0) {
                captureTime = new Date();
                if (ThreesAndFours.debugLog) {
                    Log.e("yzl-RecordAddActivity", "照相功能");
                }
                PhotoUtils.startCameraCapture(RecordAddActivity.this);
                hasPicture = true;
            } else if (which == 1) {
                if (ThreesAndFours.debugLog) {
                    Log.e("yzl-RecordAddActivity", "从相册选择");
                }
                PhotoUtils.pickFromGallery(RecordAddActivity.this);
                hasPicture = true;
            } else if (which == 2) {
                if (ThreesAndFours.debugLog)
                    Log.e("yzl-RecordAddActivity", "美化功能 path的值是 " + picPath);
                Intent intent = new Intent("com.calridor.deal.BeautifyMainActivity");
                intent.putExtra("path", picPath);
                startActivityForResult(intent, 314);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // Back with a picture or text shows the draft dialog and consumes the key. A draft
        // with neither is saved again as it was loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the left menu button, this path does not consult the length and emoji checks
            // or the external-share flag.
            if (picPath != null && picPath.length() != 0
                    || contentEdit.getText().toString().trim().length() != 0) {
                showSaveDraftDialog();
                retval = true;
            } else {
                if (typeInt == 7) {
                    saveDraftFromRecord();
                }
                retval = super.onKeyDown(keyCode, event);
            }
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    /**
     * A fresh dialog is built on each call; RecordAddConfirmListener and RecordAddCancelListener
     * handle its two buttons.
     */
    private void showSaveDraftDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("是否将内容保存到草稿箱?");
        alertDialog.setTitle("提示");
        alertDialog.setPositiveButton("确定",
                new RecordAddConfirmListener(RecordAddActivity.this));
        alertDialog.setNegativeButton("取消",
                new RecordAddCancelListener(RecordAddActivity.this));
        alertDialog.create().show();

    }

    /**
     * Stores the current form as a draft row and sets its status to "2". draftBoxPage is refreshed
     * and "checkDarftBox" is broadcast. An empty locationId becomes "0", both in the row and in
     * the field itself.
     */
    public final void saveIntoDraftBox() {
        if (ThreesAndFours.debugLog) {
            Log.e(logTag, "进入saveIntoDarftBox方法");
        }
        String subtitle = contentEdit.getText().toString().trim();
        // Same placeholder rule as sending: a picture with blank text gets the fixed tag.
        if (picPath != null && picPath.length() != 0
                && subtitle.length() == 0) {
            subtitle = "#分享图片#";
        }
        ItemInfo recordBean = new ItemInfo();
        recordBean.setDescription(jId);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new java.util.Date()).toString();
        recordBean.setMobile(currentTime);
        recordBean.setWantedPrice(picPath);
        recordBean.setSubtitle(subtitle);
        recordBean.setBrief(position);
        if (locationId.equals(""))
            locationId = "0";
        recordBean.setAddressLine(locationId);
        recordBean.setDistrict(locationName);
        recordBean.setCity(locationEnName);
        recordBean.setSellPrice("1");
        recordBean.setSellPrice(sinaShareFlag);
        recordBean.setQq(qqShareFlag);
        recordBean.setState(1);
        // The serialized ItemInfo follows the field mapping that onCreate reads back when the
        // draft is reopened. AppConfig.userInfo must be set, since its user id is passed with the
        // row.
        String serialized = FootprintUtils.serialize(recordBean);
        FootprintDatabase db = new FootprintDatabase(
                RecordAddActivity.this);
        db.open();
        db.saveDraft(AppConfig.userInfo.getUserIdOrDefault(), serialized);
        int id = (db.lastInsertId());
        db.updateRecordStatus(id, "2");
        db.close();
        if (FootprintState.draftBoxPage != null)
            FootprintState.draftBoxPage.refresh();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.Zenvitia_Record");
        intent.putExtra("type", "checkDarftBox");
        RecordAddActivity.this.sendBroadcast(intent);

    }

    /**
     * Writes the draft loaded in onCreate back through saveDraft with status "2", ignoring any
     * edits made on this screen, so localRecord must already have been loaded. It then refreshes
     * the draft page and broadcasts the same way saveIntoDraftBox does.
     */
    public final void saveDraftFromRecord() {
        String serialized = FootprintUtils.serialize(localRecord);
        FootprintDatabase db = new FootprintDatabase(
                RecordAddActivity.this);
        db.open();
        db.saveDraft(AppConfig.userInfo.getUserIdOrDefault(), serialized);
        int id = (db.lastInsertId());
        db.updateRecordStatus(id, "2");
        db.close();
        if (FootprintState.draftBoxPage != null)
            FootprintState.draftBoxPage.refresh();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.Zenvitia_Record");
        intent.putExtra("type", "checkDarftBox");
        RecordAddActivity.this.sendBroadcast(intent);

    }

    /**
     * Backspace for the emoticon panel; with no cursor, the end of the text is used. If the
     * character before the cursor is ']', the scan walks back to the nearest '[' and removes the
     * whole code; otherwise one character goes. Example: "ab[x]" with the cursor at 5 deletes
     * indexes 2 to 4, leaving "ab", and "abc" at 3 deletes only 'c'. A ']' with no '[' before it
     * is deleted alone, and at position 0 nothing happens.
     */
    @Override
    public final void onClose() {
        DebugUtil.printWithTag(logTag, "调用deleteInput");
        Editable edit = contentEdit.getEditableText();
        int position = contentEdit.getSelectionStart();
        if (position == -1) {
            position = edit.length();
        }
        if (position > 0) {
            position--;
            int end = position;
            char c = edit.charAt(end);
            if (c == ']') {
                for (int i = end; i >= 0; i--) {
                    char cc = edit.charAt(i);
                    if (cc == '[') {
                        position = i;
                        break;
                    }
                }
            }
            edit.delete(position, end + 1);
        }
    }

    /**
     * Worker for setPic. It compresses the file at imagePath into imageBitmap off the UI thread.
     * If it is still the current worker, it takes picPath from PhotoUtils.processedImagePath and
     * posts msgImageDone to handler.
     */
    final class ImagePrepareThread extends Thread {
        @Override
        public final void run() {
            super.run();
            // Message.obtain takes a pooled message; the null check falls back to a new instance.
            Message msg = Message.obtain();
            if (msg == null) {
                msg = new Message();
            }
            DebugUtil.logError("run中 imagesResult" + imagePath);
            // fromCamera is read when the thread runs, so it has to be set before setPic, as
            // onActivityResult does.
            if (fromCamera) {
                imageBitmap = PhotoUtils.compressPhoto(RecordAddActivity.this,
                        new File(imagePath), true);
            } else {
                imageBitmap = PhotoUtils.compressPhoto(RecordAddActivity.this,
                        new File(imagePath), false);
            }
            // A thread replaced by a newer selection does not report.
            if (imageThread != this) {
                return;
            }
            // picPath is read from the static PhotoUtils.processedImagePath after compressPhoto
            // returns, not taken from imagePath.
            picPath = PhotoUtils.processedImagePath;
            DebugUtil.printWithTag(logTag, "picPath == " + picPath);
            msg.what = msgImageDone;
            handler.sendMessage(msg);
        }
    }
}
