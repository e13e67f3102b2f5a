/*
 * Shows the tracks of one journey as a paged pull-to-refresh list, with a header for the journey's
 * owner and a follow button. onCreate reads the journey id, builds the top menu and asks for page
 * 1. Every request reports to the shared requestCallback, and the follow thread reports to
 * handler. Each parsed track is a String[13] in `lines`, which the adapter, the menu and the click
 * handlers all read and change. The flags isDeleteMode, isUploadMode and isFinishing pick the menu
 * layout, the row icons and what a row tap does. Upload mode gathers the checked ids and moves
 * them to another journey through LineToCollectDialog and MoveTravelTrackRequest.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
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
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.guide.GuideMoveDialog;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.GetFootprintLineDetailRequest;
import com.zenvitia.request.MoveTravelTrackRequest;
import com.zenvitia.thread.AttentionUserThread;
import com.zenvitia.ui.LineToCollectDialog;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.UserFaceView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootprintJourneyLineListActivity extends Activity implements DialogInterface.OnKeyListener,
        android.view.View.OnClickListener, AdapterView.OnItemClickListener, TopMenuView.MenuClickListener,
        XListView.OnRefreshListener, LineToCollectDialog.ResultListener {
    String logTag = "yc-FootprintJourneyLineListActivity";

    /**
     * One String[13] per track, filled by parseLineList: 0 id, 1 unescaped name, 2 type string, 3
     * and 4 parsed times, 5 mileage, 7 a '|'-separated coordinate pair, 8 cover path, 9 day label
     * ("0" means none), 11 selection flag "0"/"1", 12 the text shown as modification time. Pages
     * are appended to it, and only onRefresh and resetAndReload clear it.
     */
    ArrayList<String[]> lines = new ArrayList<String[]>();
    /**
     * While true, rows show the delete icon and a row tap asks to delete that track.
     */
    public boolean isDeleteMode = false;
    /**
     * Replaced in onCreate by the "journeyIdStr" extra and sent as "colid" with every list
     * request; "0" blocks the move in onActivityResult.
     */
    private String journeyId = "0";
    String myUserId = "";
    /**
     * Set on the first owner menu build, so the move guide is considered at most once per activity
     * instance.
     */
    public boolean guideShown = false;

    /**
     * 1-based page index for the list request, whose page size is 10; setupListView compares total
     * with page * 10 to hide the load-more footer.
     */
    int page = 1;
    private ProgressDialog progressDialog;
    private GetFootprintLineDetailRequest lineListRequest = null;
    private GetUserInfoRequest userRequest = null;
    UserInfoBean userInfo;
    XListView listView;
    LineListAdapter adapter;
    LinearLayout buttonLayout;
    ImageView typeImage;
    TextView noteText;
    UserFaceView userFaceView;
    TextView userNameText;
    AttentionUserThread relationThread;
    OkCancelDialog deleteConfirmDialog;
    MoveTravelTrackRequest moveRequest;
    TopMenuView topMenu;
    DelJourneyListRequest deleteRequest;
    /**
     * One listener instance shared by the list, user, delete and move requests.
     */
    BaseRequest.ResultListener requestCallback = new JourneyLineResponseListener(this);
    /**
     * Passed to AttentionUserThread so follow and unfollow results come back on this activity's
     * handler.
     */
    public Handler handler = new JourneyLineHandler(this);
    LineToCollectDialog collectDialog;

    String markValue = "0";
    String title = "";
    /**
     * Taken from col[1] of the list response. loadUser sends it, and it is compared with the
     * logged-in user's id to choose the owner menu and the empty-list image.
     */
    String ownerId = "0";
    /**
     * From col[7]; "1" hides every day label in getView.
     */
    String showDays = "0";
    /**
     * Set to 0 for a fresh list. After the first row it holds that row's midnight timestamp, and
     * then the last day number given out, so the same day gets its label only once.
     */
    long lastDay = 0;
    /**
     * Midnight, in the same units as line[3], of the first row's creation date; later rows count
     * their day from it.
     */
    long startTime = 0;
    int total = 0;
    /**
     * From col[0]; handed to LineToCollectDialog with the ids being moved.
     */
    public int colId = 0;
    SyncImageLoader imageLoader = new SyncImageLoader();
    private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
    /**
     * Loader start and stop seen on the previous scroll update; -1 until the loader has reported a
     * start of 0 or more.
     */
    int prevStart = -1;
    int prevEnd = -1;
    boolean hasPendingLoad = false;
    SyncImageLoader.ImageLoadListener imageCallback = new JourneyImageLoadListener(this);
    public boolean isUploadMode = false;
    /**
     * Tracks whether right button 1 is waiting for its second, confirming press; the right button
     * also sets it when entering upload mode.
     */
    public boolean isFinishing = false;
    GuideMoveDialog guideDialog;
    /**
     * Ids of the checked rows in upload mode, built as "0," plus each id and a comma, then
     * trimmed; for example checked ids 12 and 15 give "0,12,15".
     */
    String selectedIds = "0";
    /**
     * Id of the last tapped row, read from its name view's tag; deleteSelectedLine and
     * removeSelectedLine act on it.
     */
    String selectedLineId = "0";

    /**
     * Shows the server-unstable toast and closes the progress dialog, but leaves the list as it
     * is.
     */
    static void onLoadFailed(FootprintJourneyLineListActivity activity) {
        ToastController.showToast(activity, StringResources.serverUnstable, 4);
        activity.dismissProgress();
    }

    /**
     * Unlike onLoadFailed, also calls refreshViews, which rebinds rows and stops the
     * pull-to-refresh header.
     */
    static void onErrorCode(FootprintJourneyLineListActivity activity) {
        ToastController.showErrorCode(activity, -6);
        activity.dismissProgress();
        activity.refreshViews();
    }

    /**
     * Closes the progress dialog before showing the request-failed toast.
     */
    static void onRequestFailed(FootprintJourneyLineListActivity activity) {
        activity.dismissProgress();
        ToastController.showToast(activity, StringResources.requestFailed, 4);
    }

    // 图片加载范围为可见区域前后各多3项
    static void updateImageLoadRange(FootprintJourneyLineListActivity activity) {
        // Widens the visible range by 3 rows each way and clamps it to the list. For example,
        // visible rows 10 to 15 in a 40-row list give a window of 7 to 18. With only 17 rows the
        // end is clamped to 16. An empty list counts as 1 row because of the placeholder, so its
        // end becomes 0.
        boolean rangeJumped = false;
        int loadStart = activity.imageLoader.startLimit;
        int loadEnd = activity.imageLoader.stopLimit;
        int firstVisible = activity.listView.getFirstVisiblePosition();
        int lastVisible = activity.listView.getLastVisiblePosition();
        if (lastVisible + 3 >= activity.getListCount()) {
            lastVisible = activity.getListCount() - 1;
        } else {
            lastVisible += 3;
        }
        int start;
        if (firstVisible - 3 <= 0) {
            start = 0;
        } else {
            start = firstVisible - 3;
        }
        // Marks a change of scroll direction. With prevStart 10, loader start 5 and new start 8,
        // the first case holds because 10 > 6 and 5 < 8. The second case holds when the window was
        // moving down (prevStart <= loadStart) and the new start is now more than one below the
        // loader start.
        if (activity.prevStart >= 0 && loadStart > 0
                && (activity.prevStart > loadStart + 1 && loadStart < start
                || activity.prevStart <= loadStart && loadStart - 1 > start)) {
            rangeJumped = true;
        }
        // The previous window is recorded only once the loader reports a start of 0 or more, so
        // the -1 sentinel stays until then.
        if (loadStart >= 0) {
            activity.prevStart = loadStart;
            activity.prevEnd = loadEnd;
        }
        activity.imageLoader.setLoadRange(start, lastVisible);
        // Called after setLoadRange, so the new limits are already in place when the static
        // wake-up runs.
        SyncImageLoader.wakeWaiters();
        if (rangeJumped) {
            // After a direction change every row is rebound, so covers outside the old window get
            // their load requests again.
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so it has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if(AppConfig.userInfo != null){
            // myUserId stays empty when nobody is logged in, so it never matches a real user id in
            // onClick.
            myUserId = AppConfig.userInfo.getUserIdOrDefault();
        }
        setContentView(R.layout.footprint_journey_line);
        showProgress(StringResources.loadingFootprintList);
        // The launching intent must carry extras holding "journeyIdStr"; getExtras is used without
        // a null check.
        journeyId = this.getIntent().getExtras().getString("journeyIdStr");

        // At this point title is still empty, so the menu shows only its base mode 66. The owner
        // modes appear once the list response has filled title and ownerId and the menu is
        // rebuilt.
        setupTopMenu();
        loadLines();
        DebugUtil.printWithTag(logTag, "启动FootprintJourneyLineListActivity");
    }

    @Override
    protected void onDestroy() {
        // Each outstanding request is cancelled and dropped so none of them reports to
        // requestCallback after the activity is gone.
        super.onDestroy();
        // 取消所有job
        if (lineListRequest != null) {
            lineListRequest.cancel();
            lineListRequest = null;
        }
        if (userRequest != null) {
            userRequest.cancel();
            userRequest = null;
        }
        if (lineListRequest != null) {
            lineListRequest.cancel();
            lineListRequest = null;
        }
        if (userRequest != null) {
            userRequest.cancel();
            userRequest = null;
        }
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
        if (moveRequest != null) {
            moveRequest.cancel();
            moveRequest = null;
        }

    }

    /**
     * Asks for one page of this journey's tracks. Any request still running is cancelled first, so
     * only one list response can arrive and append to lines at a time.
     */
    private void loadLines() {
        RequestParams params = new RequestParams();
        params.put("q", "gettracklist");
        params.put("colid", journeyId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", "10");
        params.put("nc", "1");
        if (lineListRequest != null) {
            lineListRequest.cancel();
            lineListRequest = null;
        }
        lineListRequest = new GetFootprintLineDetailRequest(this, params, ApiUrls.footprintUrl);
        lineListRequest.listener = requestCallback;
        lineListRequest.send();
    }

    /**
     * Requests the profile of ownerId, so it only makes sense after parseLineList has set ownerId
     * from the list response.
     */
    public final void loadUser() {
        RequestParams params = new RequestParams();
        params.put("u", ownerId);
        if (userRequest != null) {
            userRequest.cancel();
            userRequest = null;
        }
        userRequest = new GetUserInfoRequest(this, params, ApiUrls.footprintUrl);
        userRequest.listener = requestCallback;
        userRequest.send();
    }

    /**
     * Fills userInfo from a profile JSON and reuses the existing bean, so fields missing from this
     * response keep their old values. A negative "rlt" returns false before anything is read.
     * Every non-null key in StringUtils.profileFields adds to the count, including keys the chain
     * below does not copy.
     */
    public final boolean parseUserInfo(Object object) throws JSONException {
        if(userInfo == null){
            userInfo = new UserInfoBean();
        }
        final JSONObject jsonObj = new JSONObject(object.toString());
        boolean retValue = false;
        if (!jsonObj.isNull("rlt") && jsonObj.getInt("rlt") < 0)
            return retValue;
        int counter = 0;
        for (final String key : StringUtils.profileFields) {
            // 如果不是Null
            if (!jsonObj.isNull(key)) {
                if (key.equals("id")) {
                    userInfo.setUserId(jsonObj.getString(key));
                } else if (key.equals("name")) {
                    userInfo.setNickname(jsonObj.getString(key));
                } else if (key.equals("sex")) {
                    userInfo.setVipLevelFromString(jsonObj.getString(key));
                } else if (key.equals("face")) {
                    userInfo.setFaceInfo(new NetImage(jsonObj.getString(key)));
                } else if (key.equals("score")) {
                    userInfo.setBio(jsonObj.getString(key));
                } else if (key.equals("level")) {
                    userInfo.setCreditFromString(jsonObj.getString(key));
                } else if (key.equals("photocapacit")) {
                    userInfo.setMobile(jsonObj.getString(key));
                } else if (key.equals("usescore")) {
                    userInfo.setEmail(jsonObj.getString(key));
                } else if (key.equals("logincount")) {
                    userInfo.setAddress(jsonObj.getString(key));
                } else if (key.equals("regtime")) {
                    userInfo.setCity(jsonObj.getString(key));
                } else if (key.equals("logintime")) {
                    userInfo.setProvince(jsonObj.getString(key));
                } else if (key.equals("loginip")) {
                    userInfo.setCountry(jsonObj.getString(key));
                } else if (key.equals("c_count")) {
                    userInfo.setSign(jsonObj.getString(key));
                } else if (key.equals("f_count")) {
                    userInfo.setIntro(jsonObj.getString(key));
                } else if (key.equals("declaration")) {
                    userInfo.setRemark(jsonObj.getString(key));
                } else if (key.equals("isnew")) {
                    userInfo.setHobby(jsonObj.getString(key));
                } else if (key.equals("rel")) {
                    userInfo.setLevelFromString(jsonObj.getString(key));
                } else if (key.equals("vip")) {
                    userInfo.setSinaAuthExpire(jsonObj.getString(key));
                } else if (key.equals("doyen")) {
                    userInfo.setQqAuthExpire(jsonObj.getString(key));
                } else if (key.equals("6and1")) {
                    userInfo.setPushCount(jsonObj.getString(key));
                }
                counter++;
            }
        }
        // True only when more than 16 listed keys were present: 17 gives true, 16 gives false.
        retValue = counter > 16;
        return retValue;
    }


    public final void onNetworkError() {
        dismissProgress();
        ToastController.showToast(this, StringResources.networkError, 3);
    }

    /**
     * Fills the owner header from userInfo, which must already be set. The first call finds
     * buttonLayout null, so it looks up the header views, styles them and makes the header
     * visible. Later calls only rebind the data.
     */
    public final void updateUserHeader() {
        if (buttonLayout == null) {
            ((LinearLayout)findViewById(R.id.llUserMain)).setVisibility(View.VISIBLE);
            userFaceView = (UserFaceView)this.findViewById(R.id.ufvFace);
            userFaceView.inflateLayout(this);
            userNameText = (TextView)findViewById(R.id.tvUserName);
            buttonLayout = (LinearLayout)findViewById(R.id.llButton);
            typeImage = (ImageView)buttonLayout.findViewById(R.id.ivType);
            noteText = (TextView)buttonLayout.findViewById(R.id.tvNote);
            buttonLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.relation_type_bg));
            buttonLayout.setOnClickListener(this);
            typeImage.setImageDrawable(ThreesAndFours.loadDrawable(R.xml.relation_type));
            noteText.setTextColor(ThreesAndFours.getColorRes(R.color.defineTypeface));
        }
		/*用户头像*/
        if (userFaceView != null) {
            // The placeholder is shown first. A cached face drawable replaces it at once;
            // otherwise an AsyncImageViewTask runs on the view whose tag now holds the NetImage.
            NetImage faceInfo = userInfo.getFaceInfo();
            if (faceInfo != null) {
                userFaceView.faceView.setTag(faceInfo);
                userFaceView.faceView.setImageResource(R.drawable.user_no_img);
                Drawable defaultDrawable = FootprintState.cacheManager.getCachedDrawable(faceInfo.getPath(), 1, false);
                if (defaultDrawable != null)
                    userFaceView.faceView.setImageDrawable(defaultDrawable);
                else
                    new AsyncImageViewTask().execute(userFaceView.faceView);
            }
            userFaceView.updateMarkIcon(userInfo.getUserIdOrDefault(), userInfo.getPushCount(), userInfo.getSinaAuthExpire(), userInfo.getQqAuthExpire());
        }
        userFaceView.setOnClickListener(this);
        userNameText.setText(userInfo.getNickname());
		// Negative levels are clamped to image level 0, because a drawable level cannot be below
		// 0.
		if(userInfo.getLevel() < 0)
			this.typeImage.setImageLevel(0);
		else
			this.typeImage.setImageLevel(userInfo.getLevel());
        // Levels 1 and 2 show "unfollow" with the cancel colours, and every other level shows
        // "follow". onFollowClicked uses the same split, sending "0" for 1 and 2 and "1"
        // otherwise.
        switch (userInfo.getLevel()) {
            case 1:
            case 2:
                noteText.setText(StringResources.unfollow);
                noteText.setTextColor(this.getResources().getColor(R.color.relationAttentionCancel));
                this.buttonLayout.setBackgroundResource(R.xml.relation_cancel_bg_selector);
                break;
            case 3:
                noteText.setText(StringResources.addFollow);
                noteText.setTextColor(this.getResources().getColor(R.color.relationAttentionAdd));
                this.buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                break;
			default:
				noteText.setText(StringResources.addFollow);
                noteText.setTextColor(this.getResources().getColor(R.color.relationAttentionAdd));
                this.buttonLayout.setBackgroundResource(R.xml.relation_type_bg_selector);
                break;
        }
    }

    /**
     * Copies a non-negative "rlt" into the user's level and returns true. When "rlt" is missing or
     * negative it returns false and leaves the level unchanged.
     */
    public static boolean parseResultCode(Object object, UserInfoBean user) throws JSONException {
        boolean retValue = false;
        final JSONObject jsonObj = new JSONObject(object.toString());
        if (!jsonObj.isNull("rlt")) {
            int rltValue = jsonObj.getInt("rlt");
            if (rltValue >= 0) {
                user.setLevel(rltValue);
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * 150 is the failure code sendRelationRequest uses for unfollow; any other code shows the
     * follow-failed toast.
     */
    public final void showRelationError(int failureReason) {
        if(failureReason == 150)
            ToastController.showToast(this, StringResources.unfollowFailed, 3);
        else
            ToastController.showToast(this, StringResources.followFailed, 3);
    }

    /**
     * Type "0" unfollows and sets failure code 150; any other type follows with 149. A previous
     * relation thread that is still alive is stopped first, so only one request runs at a time.
     */
    private void sendRelationRequest(String type) {
        int failureReason = 149;
        if(type.equals("0")){
            showProgress(StringResources.unfollowing);
            failureReason = 150;
        }
        else{
            showProgress(StringResources.following);
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if(relationThread != null){
            if(relationThread.isAlive()){
                relationThread.stopThread();
                relationThread = null;
            }
        }
        hashMap.put("type", String.valueOf(type));
        hashMap.put("fid", userInfo.getUserIdOrDefault());
        relationThread = new AttentionUserThread(this, this.handler, hashMap, failureReason, 0);
        relationThread.start();
    }

    /**
     * Returns true only when there is no "error" key and "mark" parses to a number above 0, which
     * is also saved in markValue. A non-numeric mark makes Integer.valueOf throw
     * NumberFormatException rather than JSONException.
     */
    public final boolean parseMarkResult(Object object) throws JSONException {
        boolean retValue = false;
        final JSONObject jsonObj = new JSONObject(object.toString());
        if (!jsonObj.isNull("error")) {
            if (jsonObj.getInt("error") < 0)
                retValue = false;
        } else if (!jsonObj.isNull("mark")) {
            markValue = jsonObj.getString("mark");
            if (Integer.valueOf(markValue) > 0)
                retValue = true;
        }
        return retValue;
    }

    /**
     * 解析到col时返回1，error为0时返回2，否则返回0
     */
    public final int parseLineList(String object) throws JSONException {
        // Returns 2 only when "error" is exactly 0, and 0 for any other error value or when
        // neither key is present. When "col" is present it returns 1, even if "data" is empty. New
        // rows are appended, so a caller wanting a fresh list must clear lines and lastDay first.
        int retValue = 0;
        final JSONObject jsonObj = new JSONObject(object.toString());
        if (!jsonObj.isNull("error")) {
            int rltValue = jsonObj.getInt("error");
            if (rltValue >= 0) {
                if(rltValue == 0){
                    retValue = 2;
                }
            }
        } else if ((!jsonObj.isNull("col"))) {
            JSONArray jArray = jsonObj.getJSONArray("col");
            // The journey header is a positional array: 0 is the collection id, 1 the owner, 3 the
            // title, 7 the day-display flag. "total" must be present, or getInt throws.
            colId = jArray.getInt(0);
            ownerId = jArray.getString(1);
            title = jArray.getString(3);
            showDays = jArray.getString(7);
            total = jsonObj.getInt("total");
            jArray = jsonObj.getJSONArray("data");
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONArray temp = jArray.getJSONArray(i);
                    String[] line = new String[13];
                    line[0] = temp.getString(0);
                    line[1] = StringUtils.unescapeHtml(temp.getString(1));// 名字
                    line[2] = temp.getString(2);// 轨迹类型
                    // times[0] is the date part before the space; it is needed only when the first
                    // row sets the day-1 midnight.
                    String[] times = temp.getString(3).split(" ");
                    // line[3] is later read with Long.valueOf and compared against 86400, so it
                    // holds seconds.
                    line[3] = FootprintUtils.parseTimestamp(temp.getString(3), "yyyy-MM-dd HH:mm:ss");
                    line[4] = FootprintUtils.parseTimestamp(temp.getString(4), "yyyy-MM-dd HH:mm:ss");
                    line[5] = temp.getString(5);// 轨迹总里程
                    line[6] = temp.getString(6);
                    line[7] = temp.getString(7);// 轨迹起始点经纬度
                    line[8] = temp.getString(8);// 轨迹封面路径
                    // The first row of a fresh list sets startTime to midnight of its creation
                    // date, taken from the part before the space, and is always labelled day 1.
                    // Only onRefresh and resetAndReload clear lastDay, so rows from later pages
                    // keep counting from the same start.
                    if(i == 0 && lastDay == 0){
                        lastDay = Long.valueOf(FootprintUtils.parseTimestamp(times[0] + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
                        startTime = lastDay;
                        line[9] = "1";
                    }
                    else{
                        // Rows less than one day after startTime get no label. For example, 30
                        // hours after startTime gives 108000 seconds, and 108000 / 86400 + 1 = 2.
                        // The row gets "2" unless lastDay is already 2, in which case it gets "0",
                        // so only the first row of each day carries its number.
                        if(Long.valueOf(line[3]) - startTime > 24 * 60 * 60){
                            int tempDay = (int) (Long.valueOf(line[3]) - startTime) / (24 * 60 * 60) + 1;
                            if(lastDay != Long.valueOf(tempDay)){
                                lastDay = Long.valueOf(tempDay);
                                line[9] = String.valueOf(tempDay);// 轨迹日期
                            }
                            else{
                                line[9] = "0";
                            }
                        }
                        else{
                            line[9] = "0";
                        }
                    }
                    line[10] = temp.getString(9);
                    // Every row starts unchecked; only upload-mode taps set this flag to "1".
                    line[11] = "0";//是否被选中
                    line[12] = temp.getString(10);
                    lines.add(line);
                }
            }
            retValue = 1;
        }
        return retValue;
    }

    /**
     * Removes rows whose id equals selectedLineId, then rebinds the list so the row disappears.
     */
    public final void removeSelectedLine() {
        for (int i = 0; i < lines.size(); i++) {
            final String[] values = lines.get(i);
            if (values[0].equals(this.selectedLineId)) {
                lines.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The first call binds the list view, its listeners and the adapter. Later calls only update
     * the footer and rebind. The footer hides once all tracks are loaded: total 23 on page 3 gives
     * 23 < 30, so it hides; on page 2 it stays. A total of 0 leaves the footer alone unless the
     * list itself is empty.
     */
    public final void setupListView() {
        if (listView == null) {
            listView = (XListView)findViewById(R.id.xlvLineList);
            listView.setPullLoadEnable(true);
            listView.setRefreshListener(this);
            listView.initRefreshTime();
            if(total < page * 10 && total != 0){
                listView.footerView.hide();
            }
            if(lines.size() == 0){
                listView.footerView.hide();
            }
            listView.setOnScrollListener(this.scrollListener);
            adapter = new LineListAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        else{
            if(total < page * 10 && total != 0){
                listView.footerView.hide();
            }
            this.refreshViews();
        }
    }

    /**
     * Mirrors the adapter's getCount: an empty list counts as 1 because of the placeholder row.
     */
    final int getListCount() {
        return lines != null && lines.size() == 0 ? 1 : lines.size();
    }

    /**
     * Rebuilds the menu from the current state. Base mode 66 is used until a title is known. When
     * the logged-in user owns the journey, the menu uses mode 65 normally and 62 in delete or
     * upload mode, and the move guide may appear once if its guide mark is 0. Right-side buttons
     * are hidden while the list is empty.
     */
    public final void setupTopMenu(){
        if(topMenu != null){
            topMenu.removeAllViews();
            // The old menu's views are removed and its mode reset to -1, so initView starts from a
            // blank menu.
            topMenu.currentMode = -1;
        }
        topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
        if (topMenu == null && ThreesAndFours.debugLog) {
            System.out.println(logTag + "菜单栏为空null");
        }
        topMenu.initView(FootprintJourneyLineListActivity.this);
        topMenu.showMode(66);
        if(!title.equals("")){
            topMenu.setCenterText(title);
            if(AppConfig.userInfo != null){
                if(ownerId.equals(AppConfig.userInfo.getUserIdOrDefault())){
                    if(!isDeleteMode && !isUploadMode){
                        DebugUtil.printWithTag(logTag, "FootprintJourneyLineListActivity》》initTopMenu》》是否需要提示指引：" + guideShown);
                        if (!guideShown) {
                            if(FootprintUtils.getGuideMark(this, "guide_footprint_move") == 0){
                                guideDialog = new GuideMoveDialog(this);
                                guideDialog.setListener(new GuideDismissListener(this));
                                guideDialog.show();
                            }
                            guideShown = true;
                        }
                        topMenu.showMode(65);
                        topMenu.setCenterText(title);
                    }
                    else{
                        topMenu.showMode(62);
                        topMenu.setCenterText(title);
                    }
                }
            }
        }
        topMenu.setMenuListener(this);
        if (lines != null && lines.size() == 0) {
            if(topMenu != null){
                topMenu.hideRightPlaceholder();
                topMenu.hideFarGroup();
            }
        } else {
            if(topMenu != null){
                topMenu.showRight();
                topMenu.showFar();
            }
        }

    }

    @Override
    public final void onMenuClick(final int menuMode, View view) {
        // The left button closes the screen. Right button 1 enters delete mode on its first press
        // and confirms on its second. The right button toggles upload mode, or leaves delete mode.
        int viewID = view.getId();
        if (viewID == R.id.llLeftButton) {
            System.gc();
            this.finish();
        }
        else if (viewID == R.id.llRightButton1) {
            if(!isFinishing){
                DebugUtil.printWithTag(logTag, "isToFinsih为false");
                isFinishing = true;
                isDeleteMode = true;
                this.setupTopMenu();
                setupListView();
            }
            else{
                DebugUtil.printWithTag(logTag, "isToFinish为true");
                isFinishing = false;
                isDeleteMode = false;
                if(isUploadMode){
                    DebugUtil.printWithTag(logTag, "isUploadBool为true");
                    // Confirming upload mode: the ids of checked rows are collected. If none are
                    // checked, the flags are put back so upload mode stays open and a toast asks
                    // for a choice.
                    selectedIds = "0,";
                    boolean isCheck = false;
                    for (int i = 0; i < lines.size(); i++) {
                        String[] values = lines.get(i);
                        if(values[11].equals("1")){
                            // Integer.valueOf normalises the id, for example "012" becomes 12, and
                            // throws NumberFormatException for a non-numeric id.
                            selectedIds += Integer.valueOf(values[0]) + ",";
                            isCheck = true;
                        }
                    }
                    if(isCheck){
                        // Only the trailing comma is trimmed, so the leading "0," stays in the
                        // string sent to the dialog and later to the move request.
                        selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                        String ids = selectedIds;
                        this.collectDialog = new LineToCollectDialog(this, ids, colId);
                        this.collectDialog.setResultListener(this);
                        this.collectDialog.setPendingEdit();
                        this.collectDialog.show();
                        this.collectDialog.requestCollectList();
                    }
                    else{
                        isFinishing = true;
                        isDeleteMode = false;
                        isUploadMode = true;
                        ToastController.showToast(this, StringResources.chooseFootprint, 3);
                    }
                }
                else{
                    DebugUtil.printWithTag(logTag, "isUploadBool为false");
                    this.setupTopMenu();
                    setupListView();
                }
            }
        }
        else if (viewID == R.id.llRightButton) {
            // Leaving upload mode unchecks every row, so the next upload starts empty.
            if(isUploadMode){
                isUploadMode = false;
                isFinishing = false;
                for (int i = 0; i < lines.size(); i++) {
                    String[] values = lines.get(i);
                    if(values[11].equals("1")){
                        values[11] = "0";
                    }
                }
            }
            else if(isDeleteMode){
                isDeleteMode = false;
                isFinishing = false;
            }
            else {
                isUploadMode = true;
                isFinishing = true;
            }
            this.setupTopMenu();
            setupListView();
        }
        DebugUtil.printWithTag(logTag, "isDelBool的值为：" + isDeleteMode + " isToFinish的值为:" + isFinishing + "isUploadBool的值为:" + isUploadMode);
    }

    /**
     * A new dialog is built only when none is showing, so calling this while one is open keeps the
     * old message.
     */
    private void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            // Back cannot cancel it, but onKey closes it on any key event.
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
     * Rebinds rows if the adapter exists and stops the pull-to-refresh header; both checks let it
     * run before setupListView has built them.
     */
    final void refreshViews() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.stopRefresh();
            listView.initRefreshTime();
        }
    }

    /**
     * 处理进度对话框的按键事件
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any key on the progress dialog closes it; returning false lets the dialog handle the key
        // as usual.
        dismissProgress();
        System.gc();
        return false;
    }

    @Override
    public final void onRefresh() {
        // Clearing lastDay and lines together makes day numbering start over at 1 with the first
        // row of page 1.
        lastDay = 0;
        lines.clear();
        page = 1;
        loadLines();
    }

    @Override
    public final void onLoadMore() {
        // The page is advanced before the request and is not rolled back if that request fails.
        page++;
        loadLines();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses id as the row index. getItemId returns the position, and a ListView with header
        // views passes the wrapped adapter's id, so id matches the index into lines.
        if(lines != null && lines.size() != 0){
            ItemHolder itemHolder = (ItemHolder)view.getTag();
            // Header, footer and placeholder views carry no ItemHolder tag, so taps on them are
            // ignored here.
            if (view == null || itemHolder == null || itemHolder.nameText == null) {
                return;
            }
            selectedLineId = (String) itemHolder.nameText.getTag();
            if(isUploadMode){
                // In upload mode a tap flips the row's "0"/"1" flag and rebinds, so the on/off
                // icon follows.
                if(lines.get((int)id)[11].equals("0")){
                    String[] values = lines.get((int)id);
                    values[11] = "1";
                    lines.set((int)id, values);
                }
                else{
                    String[] values = lines.get((int)id);
                    values[11] = "0";
                    lines.set((int)id, values);
                }
                adapter.notifyDataSetChanged();
            }
            else if(!isDeleteMode){
                // Opens the track detail with request code 64; onActivityResult reloads the list
                // when it returns.
                final Intent intent = new Intent("com.zenvitia.deal.FootprintLineDetailActivity");
                final Bundle bundle = new Bundle();
                bundle.putString("lineIdStr", selectedLineId);
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 64);
            }
            else{
                // deleteSelectedLine dismisses this dialog, so it can only run while
                // deleteConfirmDialog is set.
                this.deleteConfirmDialog = new OkCancelDialog(this, "确定删除此足迹");
                this.deleteConfirmDialog.setResultCode(61);
                this.deleteConfirmDialog.setListener(new JourneyDialogListener(this));
                this.deleteConfirmDialog.show();
            }
        }
        else{
            // Tapping the empty-list placeholder lets only the owner go on: the footprint screen
            // held in FootprintState is finished if present, a new one is opened, and this screen
            // closes.
            if(AppConfig.userInfo != null){
                if(ownerId.equals(AppConfig.userInfo.getUserIdOrDefault())){
                    if(FootprintState.footprint != null){
                        FootprintState.footprint.finish();
                    }
                    final Intent intent = new Intent("com.zenvitia.deal.FootPrint");
                    this.startActivityForResult(intent, 57);
                    this.finish();
                }
            }
        }
    }

    /**
     * Deletes the track in selectedLineId. It requires deleteConfirmDialog to be set, because it
     * dismisses that dialog first.
     */
    public final void deleteSelectedLine() {
        this.deleteConfirmDialog.dismiss();
        this.showProgress("请稍候");
        RequestParams params = new RequestParams();
        params.put("q", "deltrack");
        params.put("t", "2");
        params.put("id", this.selectedLineId);
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
        deleteRequest = new DelJourneyListRequest(this, params, 227, ApiUrls.footprintUrl);
        deleteRequest.listener = requestCallback;
        deleteRequest.send();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Follow runs only when requireLogin returns true; the request-code-3 branch of
        // onActivityResult also calls onFollowClicked after a login result.
        if (viewId == R.id.llButton) {//用户关注、取消关注
            if(ThreesAndFours.requireLogin(this))
                onFollowClicked();
        }
        else if(viewId == R.id.ufvFace){//跳转到用户界面
            // The user's own profile opens when the header id equals myUserId or is empty;
            // otherwise the header user's profile opens.
            if(userInfo != null){
                String currentUserId = userInfo.getUserIdOrDefault();
                if(myUserId.equals(currentUserId)){
                    Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("u", this.myUserId);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
                else if(currentUserId.length() > 0){
                    Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("u", currentUserId);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
                else{
                    Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("u", this.myUserId);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
            }
        }
    }

    /**
     * Does nothing until userInfo is set; the level decides between unfollow ("0") and follow
     * ("1").
     */
    private void onFollowClicked() {
        if(userInfo != null){
            switch (userInfo.getLevel()) {
                case 1:
                case 2:
                    sendRelationRequest("0");
                    break;
                case 3:
                    sendRelationRequest("1");
                    break;
                default:
                    sendRelationRequest("1");
                    break;
            }
        }
    }

    public final void showErrorToast() {
        dismissProgress();
        ToastController.showToast(this, StringResources.serverUnstable, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a login result, either RESULT_OK or the global logged-in flag is enough; the login
        // is broadcast and the follow is retried.
        if(requestCode == 3){
            if(resultCode == RESULT_OK || ThreesAndFours.loggedIn){
                StringUtils.sendLoginBroadcast(this);
                this.onFollowClicked();
            }
        }
        else if(requestCode == 311){
            // Result 311 comes from the add-journey screen opened in onResult case 3.
            if(resultCode == 1){
                // The "key" extra is the id of the target journey. The move is sent only when rows
                // were collected and this journey's id is known. RESULT_OK is set even when no
                // move request was sent.
                Bundle bundle = data.getExtras();
                String result = bundle.getString("key");
                if(collectDialog != null)
                    collectDialog.dismiss();
                if(!selectedIds.equals("0") && !journeyId.equals("0")){
                    showProgress(StringResources.moving);
                    RequestParams params = new RequestParams();
                    params.put("id", selectedIds);
                    params.put("colid", String.valueOf(result));
                    if (moveRequest != null) {
                        moveRequest.cancel();
                        moveRequest = null;
                    }
                    moveRequest = new MoveTravelTrackRequest(this, params, ApiUrls.footprintUrl);
                    moveRequest.listener = requestCallback;
                    moveRequest.send();
                }
                this.setResult(RESULT_OK);
            }
        }
        else if(requestCode == 64){//详情页返回
            // A return from the detail screen always reloads from page 1 with a progress dialog,
            // whatever the result code.
            System.gc();
            showProgress(StringResources.loadingFootprintList);
            this.onRefresh();
        }

    }

    @Override
    public void onResume() {
        System.gc();
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics library can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public final void onResult(int dialogCode, String tips) {
        // Codes come from LineToCollectDialog: 0 hides progress, 1 shows it with the given text, 2
        // and 4 reload everything, and 3 opens the add-journey screen with request code 311.
        switch(dialogCode){
            case 0:
                this.dismissProgress();
                break;
            case 1:
                this.showProgress(tips);
                break;
            case 2:
                this.resetAndReload();
                break;
            case 3:
                final Intent intent = new Intent("com.zenvitia.deal.JourneyAddActivity");
                final Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 311);
                break;
            case 4:
                this.resetAndReload();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves delete and upload modes, clears the rows and day numbering, and reloads page 1. The
     * menu is rebuilt while lines is empty, so its right-side buttons stay hidden until a later
     * rebuild.
     */
    public final void resetAndReload() {
        this.isDeleteMode = false;
        this.isUploadMode = false;
        showProgress(StringResources.readingFootprintList);
        lastDay = 0;
        lines.clear();
        this.setupTopMenu();
        this.page = 1;
        this.loadLines();
    }

    /**
     * True only without an "error" key and with an "rlt" above 0. Reading "rlt" through getString
     * and Integer.valueOf accepts both 3 and "3".
     */
    public static boolean parseRltResult(Object object) throws JSONException {
        boolean retValue = false;
        final JSONObject jsonObj = new JSONObject(object.toString());
        if (!jsonObj.isNull("error")) {
            if (jsonObj.getInt("error") < 0) {
                retValue = false;
            }
        } else if (!jsonObj.isNull("rlt") && Integer.valueOf(jsonObj.getString("rlt")) > 0) {
            retValue = true;
        }
        return retValue;
    }

    /**
     * Drops back to normal mode after a failed move or upload, so rows lose their selection icons
     * on the next rebind.
     */
    public final void onUploadError() {
        dismissProgress();
        isDeleteMode = false;
        isUploadMode = false;
        ToastController.showToast(this, StringResources.serverUnstable, 4);
    }

    /**
     * Binds lines to rows. It reports 1 row for an empty list so a placeholder can be drawn, and
     * getItemId returns the position so onItemClick can use id as the index.
     */
    private final class LineListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public LineListAdapter(Context context) {
            this.context = context;
        }

        @Override
        final public int getCount() {
            return lines != null && lines.size() == 0 ? 1 : lines.size();
        }

        @Override
        final public Object getItem(int position) {
            return lines.get(position);
        }

        @Override
        final public long getItemId(int position) {
            return position;
        }

        @Override
        final public View getView(int position, View convertView, ViewGroup parent) {
            View currentRow = convertView;
            ItemHolder itemHolder = null;
            if(lines != null && lines.size() != 0){
                // A recycled view is reused only if it carries an ItemHolder; the placeholder
                // LinearLayout has no tag, so it is never reused as a track row.
                if (convertView == null || convertView.getTag() == null) {
                    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    currentRow = inflater.inflate(R.layout.line_list_item, null, true);
                    itemHolder = new ItemHolder();
                    itemHolder.divider = (TextView)currentRow.findViewById(R.id.tvListDivid);
                    itemHolder.nameText = (TextView)currentRow.findViewById(R.id.tvName);
                    itemHolder.timeTitle = (TextView)currentRow.findViewById(R.id.tvTimeTitle);
                    itemHolder.timeText = (TextView)currentRow.findViewById(R.id.tvTime);
                    itemHolder.uploadTimeLayout = (LinearLayout)currentRow.findViewById(R.id.llUploadTime);
                    itemHolder.uploadTimeTitle = (TextView)currentRow.findViewById(R.id.tvUploadTimeTitle);
                    itemHolder.uploadTimeText = (TextView)currentRow.findViewById(R.id.tvUploadTime);
                    itemHolder.typeTitle = (TextView)currentRow.findViewById(R.id.tvTypeTitle);
                    itemHolder.typeText = (TextView)currentRow.findViewById(R.id.tvType);
                    itemHolder.mileageTitle = (TextView)currentRow.findViewById(R.id.tvMileageTitle);
                    itemHolder.mileageText = (TextView)currentRow.findViewById(R.id.tvMileage);
                    itemHolder.distanceLayout = (LinearLayout)currentRow.findViewById(R.id.llDistance);
                    itemHolder.distanceTitle = (TextView)currentRow.findViewById(R.id.tvDistanceTitle);
                    itemHolder.distanceText = (TextView)currentRow.findViewById(R.id.tvDistance);
                    itemHolder.lineFaceImage = (ImageView)currentRow.findViewById(R.id.ivLineFace);
                    itemHolder.daysLayout = (LinearLayout)currentRow.findViewById(R.id.llDays);
                    itemHolder.daysText = (TextView)currentRow.findViewById(R.id.tvDays);
                    itemHolder.selectLayout = (LinearLayout)currentRow.findViewById(R.id.llSelect);
                    itemHolder.selectImage = (ImageView)itemHolder.selectLayout.findViewById(R.id.ivSelect);
                    currentRow.setTag(itemHolder);
                }
                else{
                    itemHolder = (ItemHolder)currentRow.getTag();
                }
                // Only the first row hides its top divider.
                if (position == 0) {
                    itemHolder.divider.setVisibility(View.GONE);
                } else {
                    itemHolder.divider.setVisibility(View.VISIBLE);
                }
                String[] values = lines.get(position);
                // Delete mode shows the same delete icon on every row; upload mode shows on or off
                // from values[11].
                if(isDeleteMode){
                    itemHolder.selectLayout.setVisibility(View.VISIBLE);
                    itemHolder.selectImage.setImageResource(R.drawable.footprint_list_select_del);
                }
                else if(isUploadMode){
                    itemHolder.selectLayout.setVisibility(View.VISIBLE);
                    if(values[11].equals("0"))
                        itemHolder.selectImage.setImageResource(R.drawable.footprint_list_select_off);
                    else
                        itemHolder.selectImage.setImageResource(R.drawable.footprint_list_select_on);
                }
                else{
                    itemHolder.selectLayout.setVisibility(View.GONE);
                }
                if (values != null) {
                    if(!values[1].equals("")){
                        itemHolder.nameText.setVisibility(View.VISIBLE);
                        itemHolder.nameText.setText(values[1]);
                    }
                    else{
                        itemHolder.nameText.setVisibility(View.GONE);
                    }
                    itemHolder.timeTitle.setText("创建时间:");
                    String date = values[3];
                    // A numeric creation time is turned into a date string; anything else is shown
                    // as it is.
                    if(StringUtils.isDecimal(date)){
                        date = FootprintUtils.formatDateSecond(Double.valueOf(date));
                    }
                    itemHolder.uploadTimeTitle.setText("修改时间:");
                    itemHolder.uploadTimeText.setText(values[12]);
                    String typeString = values[2];
                    // The creation time is shown only when the type string is non-empty.
                    if(!typeString.equals("")){
                        itemHolder.timeText.setVisibility(View.VISIBLE);
                        itemHolder.timeText.setText(date);
                    }
                    else{
                        itemHolder.timeText.setVisibility(View.GONE);
                    }
                    itemHolder.typeTitle.setText("类型:");
                    // An integer type indexes activityTypes directly; a non-integer type falls
                    // back to index 1.
                    if(StringUtils.isInteger(typeString)){
                        int type = Integer.valueOf(typeString);
                        itemHolder.typeText.setText(StringResources.activityTypes[type]);
                    }
                    else{
                        itemHolder.typeText.setText(StringResources.activityTypes[1]);
                    }
                    itemHolder.mileageTitle.setText(StringResources.totalDistance + ":");
                    // Below 1000 the value is shown in metres with one decimal, so 850.36 shows as
                    // "850.4m". From 1000 up it is divided by 1000 and grouped, so 1234567 shows
                    // as "1,234.6km" where the default locale groups with commas.
                    float mileage = Float.valueOf(values[5]);
                    if(mileage < 1000){
                        DecimalFormat df = new DecimalFormat("###.#");
                        itemHolder.mileageText.setText(df.format(mileage) + "m");
                    }
                    else{
                        DecimalFormat df = new DecimalFormat("###,###,###.#");
                        itemHolder.mileageText.setText(df.format(mileage / 1000) + "km");
                    }
                    itemHolder.distanceTitle.setText("距起点:");
                    String[] positions = values[7].split("\\|");
                    if(positions.length > 1){
                        double mLatitude = Double.valueOf(positions[1]);
                        double mLongitude = Double.valueOf(positions[0]);
                    }
                    String day = "";
                    // A "0" label from parseLineList becomes an empty day, which hides the day
                    // badge.
                    if(!values[9].equals("0")){
                        day = values[9];
                    }
                    itemHolder.distanceLayout.setVisibility(View.GONE);
                    // The days row is hidden when the journey turns labels off or this row has no
                    // label.
                    if(showDays.equals("1") || day.equals("")){
                        itemHolder.daysLayout.setVisibility(View.GONE);
                    }
                    else{
                        itemHolder.daysLayout.setVisibility(View.VISIBLE);
                        itemHolder.daysText.setText(String.format(StringResources.dayFormat, day));
                    }
                    if("".equals(values[8])){
                        itemHolder.lineFaceImage.setVisibility(View.GONE);
                    }
                    else{
                        itemHolder.lineFaceImage.setVisibility(View.VISIBLE);
                        itemHolder.lineFaceImage.setImageResource(R.drawable.footprint_no_cover);
                        NetImage image = new NetImage(values[8]);
                        // The row position is set as the cover view's tag and passed to loadImage
                        // with imageCallback, so a finished load can find the right row. Uncached
                        // covers show scenic_no_img until then.
                        itemHolder.lineFaceImage.setTag(Integer.valueOf(position));
                        Drawable cachedCover = FootprintState.cacheManager.getCachedDrawable(image.getPath(), 1, false);
                        if (cachedCover != null){
                            itemHolder.lineFaceImage.setImageDrawable(cachedCover);
                        }
                        else{
                            itemHolder.lineFaceImage.setImageResource(R.drawable.scenic_no_img);
                            imageLoader.loadImage(itemHolder.lineFaceImage, Integer.valueOf(position), image, imageCallback, 1);
                        }
                    }
                    // The name view's tag carries the track id, which onItemClick reads into
                    // selectedLineId.
                    itemHolder.nameText.setTag(values[0]);
                }

            }
            else{
                // The empty-list placeholder is built only for position 0. It clears image cache
                // 4, then centres an image with a 100-pixel top margin. The owner sees the create
                // button at 320 by 100 dp; anyone else sees the no-data image at 320 by 60 dp.
                if(position == 0){
                    FootprintState.cacheManager.clearCache(4, false);
                    System.gc();
                    currentRow = new LinearLayout(this.context);
                    ((LinearLayout)currentRow).setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout
                            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params.setMargins(0, 100, 0, 0);
                    final ImageView imageView = new ImageView(this.context);
                    imageView.setLayoutParams(params);
                    float density = getResources().getDisplayMetrics().density;
                    if(AppConfig.userInfo != null && ownerId.equals(AppConfig.userInfo.getUserIdOrDefault())){
                        imageView.setImageResource(R.xml.footprint_list_create_selector);
                        int differenceWidth = StringUtils.dpToPx(density, 320);
                        int differenceHeight = StringUtils.dpToPx(density, 100);
                        params = new LinearLayout
                                .LayoutParams(differenceWidth, differenceHeight, 0);
                        params.setMargins(0, 100, 0, 0);
                        imageView.setLayoutParams(params);
                    }
                    else{
                        int differenceWidth = StringUtils.dpToPx(density, 320);
                        int differenceHeight = StringUtils.dpToPx(density, 60);
                        imageView.setImageResource(R.drawable.fooprint_journey_no_data);
                        params = new LinearLayout
                                .LayoutParams(differenceWidth, differenceHeight, 0);
                        params.setMargins(0, 100, 0, 0);
                        imageView.setLayoutParams(params);
                    }
                    ((LinearLayout)currentRow).addView(imageView);
                }
            }
            return currentRow;
        }
    }

    /**
     * Views of one track row, looked up once and stored as the row's tag. The tag also marks a
     * view as a real track row, both for reuse in getView and for taps in onItemClick.
     */
    private static final class ItemHolder {
        TextView divider;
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
        LinearLayout distanceLayout;
        TextView distanceTitle;
        TextView distanceText;
        ImageView lineFaceImage;
        LinearLayout daysLayout;
        TextView daysText;
        LinearLayout selectLayout;
        ImageView selectImage;
    }
}
