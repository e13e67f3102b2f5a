/*
 * Shows a set of pictures in a swipeable gallery, with a picture count, a linked caption,
 * prev/next buttons, saving, discuss/post actions and an optional select mode that returns the
 * chosen picture's path. onCreate reads the pictures from intent extras: a URL array, a serialized
 * NetImage vector or a serialized HTML string vector. It filters them and builds the gallery and
 * the PictureAdapter. The adapter gives each position one cached ZoomImageView or GifImageViewSec
 * and starts an async load for it once. It recycles bitmaps more than one position away from the
 * one being built. ItemSelectListener keeps index in step with the gallery and refreshes the
 * count, caption and select icon, while taps and prev/next drive the bars timer.
 */
package com.calridor.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.FloatMath;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.bean.FootprintLine;
import com.calridor.bean.ItemInfo;
import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.ApiConstants;
import com.calridor.common.AsyncGifLoadTask;
import com.calridor.common.AsyncImageLoadTask;
import com.calridor.common.CountdownTimer;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.ShowAtHelper;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.calridor.gif.GifImageViewSec;
import com.calridor.ui.MyGallery;
import com.calridor.ui.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Vector;

public class PictureViewerCommonActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Per-picture ids, kept at the same indexes as pictures by filterPictures and sent as the "id"
     * extra to the discuss and post screens.
     */
    private String[] ids;
    //列表页的列表id
    private int showList = -1;
    /**
     * URLs from "picList"; when present they replace pictures with new NetImage entries, and they
     * are what selectList is checked against.
     */
    String[] picUrls = null;
    /**
     * Per-picture captions, shown with links through ShowAtHelper for the current index.
     */
    String[] descs = null;
    /**
     * When true and save is shown, the discuss and post buttons are hidden.
     */
    boolean isLocalData = false;

    /**
     * Created only when at least one "recordBean_i" extra exists, sized to the picture count, so
     * unset positions stay null; when non-null it takes precedence over lineBean in discuss and
     * post.
     */
    private ItemInfo[] recordBeans;
    /**
     * Fallback source for the discuss and post intents when recordBeans is null; post sends its
     * getOwner value.
     */
    private FootprintLine lineBean;
    private int position = -1;
    /**
     * Set to 3 when the login screen is opened from the post button; onActivityResult reads it.
     */
    private int loginRequest;
    /**
     * When true and save is shown, the discuss button is hidden.
     */
    private boolean isFromInfo = false;
    /** Netlmage列表 */
    public Vector<NetImage> pictures = null;
    /**
     * HTML strings, one per picture; when present mode becomes 2 and updatePageInfo renders the
     * current one.
     */
    public Vector<String> pictureStrs = null;
    /** 模式设置1图片列表2html文件 */
    private int mode = 1;
    /** 当前图片坐标 */
    public int index = 0;
    /** 图片数量 */
    public int count = 0;
    private final int cacheLimit = 5;
    private PictureAdapter adapter = null;
    public Bitmap loadingBitmap = null;
    public int selectedPos = 0;
    // 每张图片的下载状态
    public SparseIntArray pictureState = new SparseIntArray();
    /**
     * Positions whose async load has already started; getView deletes a position when it recycles
     * that bitmap, so coming back to it loads again.
     */
    private SparseBooleanArray loaded = new SparseBooleanArray();
    boolean unused = false;
    // 是否显示数量
    private boolean showCount = true;
    //是否显示save按钮
    private boolean showSave = true;
    //是否支持多选
    private boolean multiSelect = false;
    private boolean selectMode = false;
    // 当前图片是否已被选中
    private boolean selected = false;
    /**
     * Paths already chosen by the caller; a picture whose picUrls entry is in here shows the
     * select_on icon.
     */
    public ArrayList<String> selectList = null;
    private ConnectivityManager connectivityManager = null;
    // 屏幕的宽和高
    public static int screenWidth = 0;
    /**
     * Static, so shared by every instance; onCreate sets them, onConfigurationChanged swaps them,
     * and each new ZoomImageView receives them.
     */
    public static int screenHeight = 0;
    private final int maxBytes = 512000;
    /**
     * Static per-position values read by the save button, which refuses when a value is 2 or more;
     * cleared in onCreate, onResume, on back and in onDestroy.
     */
    public static SparseIntArray extraRecords = new SparseIntArray();
    /**
     * One view per gallery position; getView reuses these instead of convertView, and onDestroy
     * walks them to release their images.
     */
    private SparseArray<View> viewCache = new SparseArray<View>();

    TextView captionView;
    private TextView countView;

    private TextView descView;
    /**
     * Used only when rendering HTML strings in mode 2.
     */
    Html.ImageGetter imageGetter = new HtmlImageGetter(this);
    public MyGallery gallery;

    TextView discussButton;
    TextView postButton;
    TextView prevButton;
    TextView nextButton;
    TextView saveButton;
    TextView selectButton;
    LinearLayout topBar;
    LinearLayout middleBar;
    LinearLayout bottomBar;


    /**
     * Restarted by prev/next and started or reset by taps on a picture; its timeout goes to
     * PanelAnimationListener.
     */
    private CountdownTimer barsTimer;
    private final CountdownTimer.TimeoutListener barsTimerListener = new PanelAnimationListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resizes the shared drawable cache for the viewer's lifetime; onDestroy calls
        // resetCacheSizes to undo it.
        AppConfig.drawableCache.resizeCache(1, 1);
        System.gc();
        // Clears values left by an earlier viewer, because the map is static.
        extraRecords.clear();
        super.onCreate(savedInstanceState);
        connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        setContentView(AppResources.layout.picture_viewer);

        loadingBitmap = BitmapFactory.decodeResource(this.getResources(), AppResources.drawable.loading_image);

        Bundle extras = this.getIntent().getExtras();

        // Only the key's presence counts, so even a false value hides the count;
        // "disableSaveButton" below works the same way.
        if (extras != null && extras.containsKey("NoDisPlayCount")) {
            showCount = false;
        } else {
            showCount = true;
        }
        if (extras != null && extras.containsKey("disableSaveButton")) {
            showSave = false;
        } else {
            showSave = true;
        }
        if (extras != null && extras.containsKey("showList")) {
            showList = extras.getInt("showList");
        }

        if (extras != null && extras.containsKey("isLocalData")) {
            isLocalData = extras.getBoolean("isLocalData");
        }
        // Every picture source is read only when "index" is present; without it pictures stays
        // null and the gallery is never set up.
        if (extras != null && extras.containsKey("index")) {
            if (extras.containsKey("picList")) {
                picUrls = extras.getStringArray("picList");
            }
            // 有desc
            if (extras.containsKey("descs")) {
                descs = extras.getStringArray("descs");
            }
            // The recordBeans array is created lazily so that it stays null when no record extras
            // exist, which is what makes discuss and post fall back to lineBean.
            if (picUrls != null) {
                int picUrlSize = picUrls.length;
                for (int i = 0; i < picUrlSize; i++) {
                    if (extras.containsKey("recordBean_" + i)) {
                        if(recordBeans == null) {
                            recordBeans = new ItemInfo[picUrlSize];
                        }
                        recordBeans[i] = (ItemInfo) extras.get("recordBean_" + i);
                    }
                }
            }
            if (extras.containsKey("lineBean")) {
                lineBean = (FootprintLine) extras.get("lineBean");
            }
            if (extras.containsKey("isFromInfo")) {
                isFromInfo = extras.getBoolean("isFromInfo");
            }
            if(extras.containsKey("position")){
                position = extras.getInt("position");
            }
            // The vector comes from a serialized string; any read failure only prints the stack
            // trace and leaves pictures null.
            if (extras.containsKey("rbPicList")) {
                ObjectInputStream input = StringUtils.deserializeFromString(extras.getString("rbPicList"));
                try {
                    pictures = (Vector<NetImage>) input.readObject();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Repeats the record lookup against the deserialized vector's size; if the picUrls
            // pass already created the array, it is reused and its entries are overwritten.
            if(pictures != null) {
                int picureSize = pictures.size();
                for(int i = 0; i < picureSize; i++) {
                    if (extras.containsKey("recordBean_" + i)) {
                        if (recordBeans == null) {
                            recordBeans = new ItemInfo[picureSize];
                        }
                        recordBeans[i] = (ItemInfo) extras.get("recordBean_" + i);
                    }
                }
            }
            if (extras.containsKey("rbStrList")) {
                ObjectInputStream input = StringUtils.deserializeFromString(extras.getString("rbStrList"));
                try {
                    pictureStrs = (Vector<String>) input.readObject();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // When both "id" and "ids" are present, "ids" wins because it is read second.
            if (extras.containsKey("id")) {
                // 单个id
                ids = new String[1];
                ids[0] = extras.getString("id");
            }
            if (extras.containsKey("ids")) {
                //id集合
                ids = extras.getStringArray("ids");
            }
            index = extras.getInt("index");
            // 对解析过来的图片信息数据进行处理,过滤掉没有路径的数据
            filterPictures();
        }

        // picUrls takes precedence: a non-empty array rebuilds pictures from its URLs, replacing
        // any filtered vector, and marks each position with state 2, below the 100 that saving
        // needs.
        if (picUrls != null) {
            count = picUrls.length;
            if (count > 0) {
                pictures = new Vector<NetImage>();
                for (int i = 0; i < count; ++i) {
                    pictures.add(new NetImage(picUrls[i]));
                    pictureState.put(i, 2);
                }
            }
        }
        // Mode 2 depends only on the HTML vector being present, not on pictures.
        if (pictureStrs != null) {
            mode = 2;
        }
        discussButton = (TextView)findViewById(AppResources.id.discuss_button);
        discussButton.setOnClickListener(this);

        prevButton = (TextView)findViewById(AppResources.id.prev_button);
        prevButton.setOnClickListener(this);
        nextButton = (TextView)findViewById(AppResources.id.next_button);
        nextButton.setOnClickListener(this);
        postButton = (TextView)findViewById(AppResources.id.post_button);
        postButton.setOnClickListener(this);

        // Without pictures, nothing inside this block runs, so the gallery, bars, caption and
        // count views stay null.
        if (pictures != null) {
            count = pictures.size();
            screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            final int FILTER = 150;
            // The height keeps 150 pixels less than the display; for example, a 1280 pixel display
            // height gives 1130.
            screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight() - FILTER;
            gallery = (MyGallery) PictureViewerCommonActivity.this.findViewById(AppResources.id.picture_gallery);
            gallery.setVerticalFadingEdgeEnabled(false);
            gallery.setHorizontalFadingEdgeEnabled(false);
            adapter = new PictureAdapter(this, pictures);
            gallery.setAdapter(adapter);

            gallery.setOnItemClickListener(new ItemClickListener());
            gallery.setOnItemSelectedListener(new ItemSelectListener());

            captionView = (TextView) findViewById(AppResources.id.caption_text);

            topBar = (LinearLayout) findViewById(AppResources.id.top_bar);
            middleBar = (LinearLayout) findViewById(AppResources.id.middle_bar);
            bottomBar = (LinearLayout) findViewById(AppResources.id.bottom_bar);

            TextView backButton = (TextView) topBar.findViewById(AppResources.id.back_button);
            backButton.setText(UiStrings.back);
            backButton.setOnClickListener(this);

            countView = (TextView) topBar.findViewById(AppResources.id.count_text);
            // Selecting tells ItemSelectListener at once, which shows the count: the bars come first.
            if (pictures != null && index < pictures.size()) {
                gallery.setSelection(index);
            }

            // With save shown, discuss is hidden for local or info data and post only for local
            // data; for example, isFromInfo true and isLocalData false shows save and post but not
            // discuss.
            if (showSave) {
                saveButton = (TextView) findViewById(AppResources.id.save_button);
                saveButton.setOnClickListener(this);
                saveButton.setVisibility(View.VISIBLE);
                if (isLocalData || isFromInfo) {
                    discussButton.setVisibility(View.INVISIBLE);
                } else {
                    discussButton.setVisibility(View.VISIBLE);
                }
                if (isLocalData) {
                    postButton.setVisibility(View.INVISIBLE);
                } else {
                    postButton.setVisibility(View.VISIBLE);
                }
            } else {
                saveButton = (TextView) findViewById(AppResources.id.save_button);
                saveButton.setVisibility(View.INVISIBLE);
                discussButton.setVisibility(View.INVISIBLE);
                postButton.setVisibility(View.INVISIBLE);
            }
        }
        // 是否显示多选Icon
        if (extras != null && extras.getString("MultiSelect") != null) {
            selectMode = true;
            multiSelect = true;
            selectButton = (TextView) findViewById(AppResources.id.select_button);
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setOnClickListener(this);
            saveButton.setVisibility(View.INVISIBLE);
            discussButton.setVisibility(View.INVISIBLE);
            postButton.setVisibility(View.INVISIBLE);
        }
        if (extras != null && extras.getString("UserPicView") != null) {
            selectMode = true;
        }
        // 如果有selectList
        if (extras != null && extras.containsKey("selectList")) {
            selectList = extras.getStringArrayList("selectList");
        } else {
            DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "不包括selectList");
        }

    	// The timer is created last and wired to its listener before any tap can start it.
    	barsTimer = new CountdownTimer();
    	barsTimer.setListener(barsTimerListener);
    }

    /**
     * Keeps only the pictures whose NetImage has a directory and compacts pictureStrs, ids, descs
     * and recordBeans the same way so each index still lines up; for example, directories [a,
     * null, c] keep entries 0 and 2 as the new 0 and 1. pictureStrs, ids and descs are read at
     * every index of pictures, so they must be at least as long.
     */
    private synchronized void filterPictures() {
        if (pictures != null) {//过滤掉没有图片路径的项
            final Vector<String> idTmp = new Vector<String>();
            final Vector<String> descTmp = new Vector<String>();
            final Vector<NetImage> tmp = new Vector<NetImage>();
            final Vector<String> tmpStrs = new Vector<String>();
            final Vector<ItemInfo> recordTmp = new Vector<ItemInfo>();
            for (int i = 0; i < pictures.size(); i++) {
                final NetImage image = pictures.get(i);
                if (image.getDirectory() != null) {
                    tmp.add(image);
                    tmpStrs.add(pictureStrs.get(i));
                    idTmp.add(ids[i]);
                    descTmp.add(descs[i]);
                    if (recordBeans != null) {
                        recordTmp.add(recordBeans[i]);
                    }
                }
            }
            pictures = tmp;
            pictureStrs = tmpStrs;
            // pictureStrs has one entry per kept picture, so its size sizes the rebuilt arrays.
            final int size = pictureStrs.size();
            ids = new String[size];
            descs = new String[size];
            for (int j = 0; j < size; j++) {
                ids[j] = idTmp.get(j);
                descs[j] = descTmp.get(j);
            }
            // recordTmp is filled only when recordBeans exists, and null entries are copied
            // through unchanged.
            if (recordBeans != null) {
                recordBeans = recordTmp.toArray(new ItemInfo[size]);
            }
        }
    }

    // 图片计数
    public final synchronized void updatePageInfo() {
        if (showCount) {
            if (count > 1) {
                countView.setText(index + 1 + " of " + count);

                if (mode == 2 && descView != null) {
                    final String content = pictureStrs.get(index);
                    final Spanned styled = Html.fromHtml(content, imageGetter, null);
                    descView.setText(styled);
                }

                prevButton.setVisibility(View.VISIBLE);
                prevButton.setEnabled(index != 0);

                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(index < count - 1);
            }
            else {
                if (descView != null) {
                    descView.setVisibility(View.GONE);
                }

            	prevButton.setVisibility(View.INVISIBLE);
            	nextButton.setVisibility(View.INVISIBLE);
            }
        }
        else {
        	if (countView != null) {
                countView.setVisibility(View.INVISIBLE);
        	}
        }

        // The caption is rebuilt for every selection whenever captions exist, even when the count
        // is hidden.
        if (descs != null) {
            (new ShowAtHelper(this, captionView, descs[index])).applyLinks();
        }
    }

    /**
     * Distance between the first two pointers, so it needs two fingers down; pointers at (0,0) and
     * (3,4) give 5.
     */
    private static float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Pinch state: lastDistance is the baseline set on the second finger down, and scale is the
     * running zoom factor, starting at 1.
     */
    private float lastDistance = 0;
    private float distance = 0;
    private float scale = 1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN matches whichever extra
        // finger goes down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
        	// 双指down事件
            lastDistance = getDistance(event);
            break;
        case MotionEvent.ACTION_MOVE:
            distance = getDistance(event);
            // Spreads under 5 pixels are not handled, and false lets the event go on.
            if (distance < 5f) {
                return false;
            }
            float s = distance - lastDistance;
            // The baseline moves only after a change is applied, so small moves add up until they
            // pass the 5 pixel threshold.
            if (enlargeImage(s)) {
                lastDistance = distance;
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Changes of 5 pixels or less are ignored. Larger ones are divided by 854 and added to scale:
     * a 100 pixel spread adds about 0.117. The selected view is then resized to 480*scale by
     * 854*scale, for example 536 by 954 at scale 1.117.
     */
    private boolean enlargeImage(float s) {
        // 如果变化大于5 放大或缩小
        if (!(s != 0 && Math.abs(s) > 5)) {
            return false;
        }
        s = s / 854;
        Animation anim = new ScaleAnimation(scale, scale + s, scale, scale + s, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        scale += s;
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        View view = gallery.getSelectedView();
        Gallery.LayoutParams params = new Gallery.LayoutParams((int) (480 * scale), (int) (854 * scale));
        view.setLayoutParams(params);
        return true;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == AppResources.id.back_button) {
            finishActivity();
        } else if (id == AppResources.id.save_button) {
            // Reads the gallery's own selected position rather than index.
            selectedPos = gallery.getSelectedItemPosition();
            // Saving is refused first on a record value of 2 or more, then offered only once the
            // picture's state reaches 100; any lower state shows the not-loaded toast.
            if (extraRecords.get(selectedPos) >= 2) {
                ToastController.showToast(getApplicationContext(), UiStrings.saveUnavailable, 4);
                return;
            } else if (pictureState.get(selectedPos) >= 100) {// 图片已下载完成，则可以保存图片
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否要保存当前图片?");
                builder.setTitle("提示");
                builder.setPositiveButton("保存", new SaveImageListener(this));

                builder.setNegativeButton("取消", new DismissListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                ToastController.showToast(getApplicationContext(), UiStrings.imageNotLoaded, 3);
            }
        } else if (id == AppResources.id.select_button) {
            // A picture that is already selected just closes the viewer with no result; otherwise
            // its directory is returned under "select" with result code 1, or an empty path if the
            // lookup throws.
            if (selected) {
                finishActivity();
            } else {
                selectedPos = gallery.getSelectedItemPosition();
                String path = "";
                try {
                    NetImage imgUrl = pictures.get(selectedPos);
                    path = imgUrl.getDirectory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "获取到的图片路径为:" + path);
                Intent intent = new Intent();
                intent.putExtra("select", path);
                setResult(1, intent);
                this.finish();
            }
        } else if (id == AppResources.id.discuss_button) {
            // recordBeans is checked first and sends the author and list details with request 18;
            // the lineBean branch sends only the id and a footprint flag, with request 67.
            if (recordBeans != null) {
                Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");

                Bundle extras1 = new Bundle();
                /** 图片打开的位置 */
                extras1.putInt("position", index);
                /** 是否是帖子发送的评论 */
                extras1.putBoolean("isPostDisc", true);
                // 发评论的内容id
                extras1.putString("id", ids[index]);
                //作者的userid
                extras1.putString("userId", recordBeans[index].getStartDate());
                // type 4为图片
                extras1.putString("type", "4");
                // 帖子发评论过来的showList为列表id
                extras1.putInt("showList", showList);

                intent.putExtras(extras1);
                PictureViewerCommonActivity.this.startActivityForResult(intent, 18);
            } else if (lineBean != null) {
                Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
                Bundle extras1 = new Bundle();
                extras1.putString("id", ids[index]);
                // type 4为图片
                extras1.putString("type", "4");
                extras1.putString("isFootprint", "1");
                intent.putExtras(extras1);
                PictureViewerCommonActivity.this.startActivityForResult(intent, 67);
            }
        } else if (id == AppResources.id.prev_button) {
        	// index is clamped at 0, and setSelection fires ItemSelectListener, which sets index
        	// again and refreshes the page info.
        	barsTimer.start();
            if (index > 0) {
                index--;
            }
            if (pictures != null && index < pictures.size()) {
                gallery.setSelection(index);
            }
        } else if (id == AppResources.id.next_button) {
        	barsTimer.start();
            // index stops at the last picture, so next at the end just reselects it.
            if (pictures != null && index < pictures.size() - 1) {
                index++;
            }
            if (pictures != null && index < pictures.size()) {
                gallery.setSelection(index);
            }
        } else if (id == AppResources.id.post_button) {
            // A user counts as signed in when user info exists and its id is not "0". Otherwise
            // the login screen opens only if the loggedIn flag is false; if the flag is true but
            // the id is missing or "0", nothing opens.
            if (AppConfig.userInfo != null && !"0".equals(AppConfig.userInfo.getUserIdOrDefault())) {
                openDiscussPost();
            } else {
                // 未登录时先提示用户登录
                boolean isLogin = false;
                DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "TafStatic.login555 == " + AppConfig.loggedIn);
                if (!AppConfig.loggedIn) {
                    Intent intent = new Intent("com.zenvitia.LoginActivity");
                    Bundle extras1 = new Bundle();
                    extras1.putInt("type", 0);
                    intent.putExtras(extras1);
                    startActivityForResult(intent, 3);
                } else {
                    isLogin = true;
                }
                if (!isLogin) {
                    //跳去登录界面
                    loginRequest = 3;
                }
            }
        }
    }

    /**
     * recordBeans has precedence over lineBean for the author id; both branches use request 29,
     * and nothing opens when both are null.
     */
    private void openDiscussPost() {
        if(recordBeans != null) {
            Intent i = new Intent("com.zenvitia.deal.DiscussPostActivity");
            Bundle b = new Bundle();
            b.putString("id", ids[index]);
            //作者的userid
            b.putString("oId", recordBeans[index].getStartDate());
            // type 4为图片
            b.putString("type", "4");
            i.putExtras(b);
            PictureViewerCommonActivity.this.startActivityForResult(i, 29);
        }else if( lineBean != null) {
            Intent i = new Intent("com.zenvitia.deal.DiscussPostActivity");
            Bundle b = new Bundle();
            b.putString("id", ids[index]);
            //作者的userid
            b.putString("oId", lineBean.getOwner());
            // type 4为图片
            b.putString("type", "4");
            i.putExtras(b);
            PictureViewerCommonActivity.this.startActivityForResult(i, 29);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode){
            case 3 :
                // Continues when login returned OK, or when user info now holds a non-"0" id even
                // without OK; only then is the broadcast sent.
                if (resultCode != RESULT_OK
                        && (AppConfig.userInfo == null || "0".equals(AppConfig.userInfo.getUserIdOrDefault()))) {
                    break;
                }
                StringUtils.sendLoginBroadcast(this);
                // loginRequest is only ever 0 or 3 here, so a completed login always goes on to
                // the post screen.
                if (loginRequest != 1 && loginRequest != 2) {
                    openDiscussPost();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed here: it finishes the viewer and clears the static records, while other
        // keys go to the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "点击返回键");
            System.gc();
            finishActivity();
            extraRecords.clear();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }



    private void finishActivity() {
        finish();
        DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "finish掉窗口");
    }


    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);

        extraRecords.clear();
    }

    @Override
    protected void onDestroy() {
        // Undoes the cache resize made at the start of onCreate.
        AppConfig.drawableCache.resetCacheSizes(1);
        super.onDestroy();
        extraRecords.clear();
        // The loading bitmap is recycled once and nulled, so the recycle is not repeated.
        if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
            loadingBitmap.recycle();
            loadingBitmap = null;
        }
        DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "图片浏览器结束的时候销毁图片");
        // 销毁图片
        if (viewCache != null) {
            // The exact class is compared, so a subclass of either view type would be skipped;
            // zoom views recycle their bitmaps, and GIF views stop their animation and drop their
            // drawing cache.
            for (int i = 0; i < viewCache.size(); ++i) {
                View view = viewCache.valueAt(i);
                if (view != null) {
                    if (view.getClass() == ZoomImageView.class) {
                        ((ZoomImageView) view).recycleBitmap();
                    } else if (view.getClass() == GifImageViewSec.class) {
                        GifImageViewSec gif = (GifImageViewSec) view;
                        gif.clearAnimation();
                        gif.destroyDrawingCache();
                    }
                }
            }
        }
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the width as the longer side in landscape and the shorter side otherwise. The XOR
        // steps swap without a temporary: with width 720 and height 1130, width becomes 720^1130,
        // height becomes that ^1130 = 720, and width becomes that ^720 = 1130.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (screenWidth < screenHeight) {
                    screenWidth = screenWidth ^ screenHeight;
                    screenHeight = screenWidth ^ screenHeight;
                    screenWidth = screenWidth ^ screenHeight;
                }
                break;
            default:
                if (screenWidth > screenHeight) {
                    screenWidth = screenWidth ^ screenHeight;
                    screenHeight = screenWidth ^ screenHeight;
                    screenWidth = screenWidth ^ screenHeight;
                }
                break;
        }

        // The current picture's view is found by the NetImage tag that getView sets; GIF views are
        // skipped because they are not ZoomImageViews, and the others are refitted and shown
        // again.
        NetImage image = pictures.get(index);
        View view = gallery.findViewWithTag(image);
        // gif控件不是ZoomImageView，避免类型转换错误
        if (view != null && !checkGif(image)) {
            ZoomImageView imageView = (ZoomImageView) view;
            imageView.fitImage();
            imageView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }

    }




    /**
     * Builds gallery views from viewCache instead of convertView, and starts loads through the
     * loaded guard.
     */
    final class PictureAdapter extends BaseAdapter {
        private Vector<NetImage> items;
        private PictureViewerCommonActivity activity;

        public PictureAdapter(PictureViewerCommonActivity activity,
                              Vector<NetImage> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            // Returns null for an empty list instead of throwing.
            return (items.size() == 0) ? null : items.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            final NetImage imageBean = items.get(position);
            // 初始化选取icon
            if (selectList != null && picUrls != null && position == index) {
                try {
                    String netUrl = picUrls[position];
                    if (selectList.contains(netUrl)) {
                        selected = true;
                        selectButton.setBackgroundResource(AppResources.drawable.select_on);
                    } else {
                        selected = false;
                        selectButton.setBackgroundResource(AppResources.drawable.select_off);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // 回收多余的图片
            for (int i = 0; i < viewCache.size(); ++i) {
                int key = viewCache.keyAt(i);
                boolean flag = key > (position + 1) || key < (position - 1);
                if (flag) {
                    View v = viewCache.valueAt(i);
                    if (v != null) {
                        if (v.getClass() == ZoomImageView.class) {
                            ZoomImageView zv = (ZoomImageView) v;
                            zv.recycleBitmap();
                            loaded.delete(key);
                        }
                    }
                }
            }
            // A cached view is retagged and reloaded; the load starts only if its position is not
            // marked loaded.
            View view = viewCache.get(position);
            if (view != null) {
                if (view.getClass() == ZoomImageView.class) {
                    final ZoomImageView imageView = (ZoomImageView) view;
                    imageView.setTag(imageBean);
                    loadImage(imageView, position);
                } else if (view.getClass() == GifImageViewSec.class) {
                    GifImageViewSec gifView = (GifImageViewSec) view;
                    gifView.setTag(imageBean);
                    loadGif(gifView, position);
                }
            } else {
                // A new view's type depends on checkGif, and the view is cached under its position
                // so later calls reuse it.
                boolean isGif = checkGif(imageBean);
                if (isGif) {
                    view = new GifImageViewSec(activity, null);
                    view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    view.setTag(imageBean);
                    loadGif((GifImageViewSec) view, position);
                } else {
                    view = new ZoomImageView(activity, screenWidth, screenHeight);
                    view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    view.setTag(imageBean);
                    loadImage((ZoomImageView) view, position);
                }
                viewCache.put(position, view);
            }
            return view;
        }

        /**
         * The loaded flag lets one task per position run until getView recycles that bitmap and
         * clears the flag.
         */
        private void loadImage(ZoomImageView view, int position) {
            if (!loaded.get(position)) {
                loaded.put(position, true);
                AsyncImageLoadTask imageTask = new AsyncImageLoadTask(activity, position);
                imageTask.execute(view);
                viewCache.put(position, view);
            }
        }

        /**
         * Same guard as loadImage, but getView only deletes zoom-view positions from loaded, so a
         * GIF position starts its load only once.
         */
        private void loadGif(GifImageViewSec gif, int position) {
            if (!loaded.get(position)) {
                loaded.put(position, true);
                AsyncGifLoadTask gifTask = new AsyncGifLoadTask(PictureViewerCommonActivity.this, position);
                gifTask.execute(gif);
            }
        }

    }

    /**
     * Returns false while GIF support is off. A network picture maps to appMediaDir + directory +
     * file name and is a GIF at once if that path ends in ".gif" or ".gif.555". Otherwise the
     * file, or a local picture's directory, must exist and its first three bytes must match fixed
     * values.
     */
    public static boolean checkGif(final NetImage image) {
        boolean ret = false;
        // 判断是否有gif功能
        if (!ApiConstants.gifEnabled) {
            DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "GIF功能已禁用");
            return false;
        }
        boolean isLocalPath = !image.getPath().startsWith("http://");
        if (isLocalPath) {
            DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "本地路径");
        } else {
            DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "网络路径");
        }
        String path = isLocalPath ? image.getDirectory() : PhotoUtils.appMediaDir + image.getDirectory() + image.getFileName();
        if (!isLocalPath) {
            if (path.endsWith(".gif") || path.endsWith(".gif.555")) {
                return  true;
            }
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    byte data[] = new byte[10];
                    fis = new FileInputStream(path);
                    // A single read must return all 10 bytes; a shorter file or a short read gives
                    // false.
                    int length = fis.read(data);
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fis = null;
                    // 4749 46 -> GIF
                    if (length == 10 && data[0] == 71 && data[1] == 73 && data[2] == 70) {
                        DebugUtil.printWithTag("xy-PictureViewerCommonActivity：", "checkGif 是gif");
                        ret = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    if(fis != null){
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fis = null;
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.logErrorWithTag("xy-PictureViewerCommonActivity：", "checkGif发生异常:" + e.toString());
        }
        return ret;
    }

    /**
     * A tap on a picture resets the bars timer while it runs and starts it otherwise.
     */
    final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
            if (barsTimer.isRunning()) {
                barsTimer.reset();
            } else {
                barsTimer.start();
            }
        }
    }

    /**
     * Updates the select flag and icon only when the position lies inside picUrls and a select
     * list was given.
     */
    private void updateSelectState(final int pos) {
        if (selectList != null && picUrls != null && pos < picUrls.length) {
            selected = selectList.contains(picUrls[pos]);
            selectButton.setBackgroundResource(selected ? AppResources.drawable.select_on : AppResources.drawable.select_off);
        }
    }

    /**
     * Gallery swipes change index only here, and the count and caption are refreshed afterwards.
     */
    final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public final void onItemSelected(final AdapterView<?> parent, final View v, final int pos, final long id) {
            index = pos;
            updateSelectState(pos);
            updatePageInfo();
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    }

    /**
     * Makes the view visible before animating. moveUp slides it in from one height below, moveDown
     * from one height above, and slowChange fades it in, each over 500 ms.
     */
    final synchronized void showView(View view, final AnimType type) {
    	Animation animation = null;

    	switch (type) {
    	case moveUp:
            animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
            break;
    	case moveDown:
            animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
            break;
    	case slowChange:
            animation = new AlphaAnimation(0, 1);
            break;
    	}

    	view.setVisibility(View.VISIBLE);

    	if (animation != null) {
            animation.setDuration(500);
            view.startAnimation(animation);
    	}
    }

    /**
     * Unlike showView, this does not change visibility; the view is handed to
     * FadeAnimationListener while it slides up or down by its height or fades out over 500 ms.
     */
    final synchronized void hideView(View view, final AnimType type) {
    	Animation animation = null;

    	switch (type) {
    	case moveUp:
            animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
            break;
    	case moveDown:
            animation = new TranslateAnimation(0, 0, 0, view.getHeight());
            break;
    	case slowChange:
            animation = new AlphaAnimation(1, 0);
            break;
    	}

    	if (animation != null) {
            animation.setAnimationListener(new FadeAnimationListener(this, view));
            animation.setDuration(500);
            view.startAnimation(animation);
    	}
    }

    /**
     * Chooses how showView and hideView animate a bar: sliding vertically or fading.
     */
    enum AnimType {
    	moveUp,
    	moveDown,
        slowChange
    };

}
