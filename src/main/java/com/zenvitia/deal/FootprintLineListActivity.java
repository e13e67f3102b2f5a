/*
 * Shows the user's footprint tracks in two tabs: a local list read from the on-device database,
 * and a server list fetched ten rows per page. From these lists the user can delete tracks, mark
 * them for upload, or move them to another group. Shared state is held in the mode flags
 * deleteMode, selectMode and uploadMode, and in lineList, a list of 12-element String arrays. The
 * loaders fill lineList, and the updateData and setData calls hand it to the adapter and the list
 * layout. User actions change the flags first, then rebuild the top menu with setupTopMenu and the
 * list with refreshLineList. Uploads use one broadcast action that this activity both sends and
 * listens to; its type codes start the uploader and report progress, while server requests report
 * back through requestListener.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUploader;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.guide.GuideLocalListDialog;
import com.zenvitia.guide.GuideMoveDialog;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.GetFootprintLineDetailRequest;
import com.zenvitia.request.MoveTravelTrackRequest;
import com.zenvitia.ui.FootprintLineListLinearLayout;
import com.zenvitia.ui.FootprintListAdapter;
import com.zenvitia.ui.LineToCollectDialog;
import com.zenvitia.ui.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足迹线路列表
 */

public class FootprintLineListActivity extends Activity implements
        DialogInterface.OnKeyListener, View.OnClickListener, Animation.AnimationListener,
        AdapterView.OnItemClickListener, TopMenuView.MenuClickListener, XListView.OnRefreshListener,
        FootprintLineListLinearLayout.OnStatusMessageListener, LineToCollectDialog.ResultListener {
    /**
     * Tag prefix for this activity's debug output, used by DebugUtil.printWithTag and by most of
     * the println calls guarded by ThreesAndFours.debugLog.
     */
    String logTag = "yc-" + FootprintLineListActivity.class.getSimpleName();
    /** 足迹目录的适配器 */
    FootprintListAdapter lineAdapter;
    /** 对话框 */
    OkCancelDialog noticeDialog, deleteDialog;
    /** 坐标转换处理 */
    GpsConverter mapManager;
    /** 上传状态的接收器 */
    private UploadStatusReceiver uploadReceiver;
    /** 关闭列表的接收器 */
    CloseReceiver closeReceiver;

    /**
     * 自定义的列表布局
     */
    public FootprintLineListLinearLayout lineListLayout;
    /** 整个足迹列表（本地系统列表/网络索引列表） */
    public ArrayList<String[]> lineList = new ArrayList<String[]>();
    /**
     * Looked up again on every setupTopMenu call, so it always points at the menu that was set up
     * most recently.
     */
    public TopMenuView topMenu;
    /** 标志，是否在删除模式，默认为否false */
    public boolean deleteMode = false;
    /** 标志，是否在选择模式，默认false */
    public boolean selectMode = false;
    /** 标志，是否在上传模式，默认为false */
    public boolean uploadMode = false;
    /** 标志，目前使用的是本地（1）还是网络（2) */
    private int netType = 1;
    /** 标志，上传是否空闲 */
    boolean uploadIdle = true;
    /** 滑块偏移量 */
    private int indicatorOffset = 0;
    /** 当前标签 */
    private int currentTab = 0;
    /** 新标签间距 */
    private int tabWidth = 0;
    /** 选中的轨迹id，以逗号分隔 */
    String selectedIdsStr = "0";
    /** 正在上传的轨迹id */
    String uploadingIdStr = "-1";
    /** 上传总数 */
    int uploadTotal = 0;
    /** 已上传数 */
    int hasUploadTotal = 0;
    /** 网络列表页码 */
    int pageIndex = 1;
    int tempCount = 0;
    /** 网络请求的回调 */
    BaseRequest.ResultListener requestListener = new LineListResponseCallback(this);
    public Handler handler = new LineListHandler(this);
    String tempTitle = "";
    String tempDesc = "";
    /** 删除请求返回的mark */
    String markResult = "0";
    int tempIndex = 0;
    /** 当前点击的轨迹id */
    String selectedLineId = "0";
    /** 移动的目标分组id */
    String targetColId = "0";
    /** 【安卓标准】下拉刷新的列表 */
    XListView lineListView;
    /** 移动至对话框的控件 */
    LineToCollectDialog lineSelectDialog;
    /** 【安卓标准】页面上的文字标签 */
    private TextView networkTab, localTab;
    /** 【安卓标准】页面滑块 */
    private ImageView tabIndicator;
    /** 【安卓标准】滑块宽度 */
    private int indicatorWidth;
    /** 【安卓标准】进度对话框 */
    private ProgressDialog progressDialog;
    /** 请求足迹目录 */
    private GetFootprintLineDetailRequest trackRequest = null;
    /** 引导框：本地列表上传的时候用这个 */
    GuideLocalListDialog uploadGuideDialog;
    /** 引导框：更改足迹分组的时候用这个 */
    GuideMoveDialog moveGuideDialog;

    /** 提示服务器错误并关闭进度条 */
    static void showServerUnstable(FootprintLineListActivity activity) {
        // Shows the server-unstable toast first and then closes any progress dialog;
        // dismissProgress does nothing when no dialog is held.
        ToastController.showToast(activity, StringResources.serverUnstable, 4);
        activity.dismissProgress();
    }

    /** 从列表中移除当前点击的轨迹并刷新适配器 */
    static void removeSelectedLine(FootprintLineListActivity activity) {
        // Removes only the first entry whose id (element 0) equals selectedLineId, and the break
        // ends the loop right after that removal, so the index shift from remove cannot skip a
        // row. When no id matches, the list is unchanged but the adapter is still refreshed.
        for (int i = 0; i < activity.lineList.size(); i++) {
            if (activity.lineList.get(i)[0].equals(activity.selectedLineId)) {
                activity.lineList.remove(i);
                break;
            }
        }
        // The adapter gets the current mode flags and upload progress together with the list, so
        // every row is drawn with the icons for the present mode.
        activity.lineAdapter.updateData(activity.lineList, activity.deleteMode, activity.selectMode,
                activity.uploadMode, activity.uploadingIdStr, activity.hasUploadTotal, activity.uploadTotal);
        activity.lineAdapter.notifyDataSetChanged();
    }

    /** 提示错误码并重置列表 */
    static void onTrackListError(FootprintLineListActivity activity) {
        // After the error toast, resetPageAndRefresh sets pageIndex back to 1, redraws the adapter
        // and stops the pull-to-refresh header.
        ToastController.showErrorCode(activity, -6);
        activity.dismissProgress();
        activity.resetPageAndRefresh();
    }

    /** 同步失败后关闭进度条 */
    static void onSyncFailedAndDismiss(FootprintLineListActivity activity) {
        // onLocalSyncFailed already closes the dialog and redraws the list; the second
        // dismissProgress call finds progressDialog null and does nothing.
        activity.onLocalSyncFailed();
        activity.dismissProgress();
    }

    // ==============
    // 第一部分：页面生成
    // ==============
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView, because Android accepts window
        // features only before content is added to the window.
        super.onCreate(savedInstanceState);

        // 生成页面
        setContentView(R.layout.footprint_line_list);

        // Publishes this instance in shared static state so other code can reach the open list;
        // onDestroy clears the reference again.
        FootprintState.lineListActivity = FootprintLineListActivity.this;

        mapManager = new GpsConverter();

        // 读取其他activity传过来的参数
        Bundle extras = getIntent().getExtras();
        // netType stays at its default of 1 (local list) when the starting intent has no netType
        // extra.
        if ((extras != null) && extras.containsKey("netType")) {
            netType = extras.getInt("netType");
        }

        // 创建上边菜单
        setupTopMenu();

        // The tab bar is set to GONE here; its indicator and both labels are still set up below,
        // so animateTabTo and the label colours work on real views.
        FrameLayout rlTop = (FrameLayout) findViewById(R.id.rlListTop);
        rlTop.setVisibility(View.GONE);
        rlTop.setBackgroundResource(R.drawable.top_tab_bg);
        // 标签图片
        tabIndicator = (ImageView) rlTop.findViewById(R.id.ivMainTopSelected);
        tabIndicator.setImageResource(R.drawable.top_tab);

        // 初始化动画和动画效果图片
        indicatorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.top_tab).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 分辨率宽度
        // Centres the indicator in half of the screen. Example: with a 720 px wide screen and a
        // 120 px image, the offset is (360 - 120) / 2 = 120. Integer division drops any odd pixel.
        indicatorOffset = (screenW / 2 - indicatorWidth) / 2;
        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "分辨率宽度：" + screenW + "图片宽度："
                    + indicatorWidth + "偏移量：" + indicatorOffset + "总宽："
                    + rlTop.getWidth());
        }
        // tabWidth is the distance between the indicator's resting points on two adjacent tabs. In
        // the same example it is 2 * 120 + 120 = 360, which is half the screen width.
        tabWidth = indicatorOffset * 2 + indicatorWidth;
        Matrix matrix = new Matrix();
        // Moves the indicator image into the first tab's centred slot; the tab animations later
        // translate the whole view from this point.
        matrix.postTranslate(indicatorOffset, 0);
        tabIndicator.setImageMatrix(matrix);

        localTab = (TextView) rlTop.findViewById(R.id.tvLocal);// 本地足迹
        localTab.setText(StringResources.unpublished);
        // This colour is replaced a few lines below by setTabTextSelected and setTabTextNormal,
        // which set the real starting colours of both labels.
        localTab.setTextColor(Color.parseColor("#01386b"));
        localTab.setOnClickListener(this);

        networkTab = (TextView) rlTop.findViewById(R.id.tvNetwork);// 网络足迹
        networkTab.setText(StringResources.published);
        networkTab.setTextColor(Color.parseColor("#01386b"));
        networkTab.setOnClickListener(this);

        // The local tab (0) starts highlighted, which matches the initial currentTab of 0.
        setTabTextSelected(0);
        setTabTextNormal(1);

        // Only a user without an id and passcode sees the notice dialog; its result code and
        // LineListDeleteDialogListener decide what its buttons do.
        if ((AppConfig.userInfo != null) && AppConfig.userInfo.hasIdAndPasscode()) {
            // 已经登录
        } else {
            // 未登录提示
            noticeDialog = new OkCancelDialog(this, StringResources.loginRequiredUpload, "注意", 3);
            noticeDialog.setResultCode(61);
            noticeDialog.setListener(new LineListDeleteDialogListener(this));
            noticeDialog.show();
        }

        // Builds the list for the netType read from the extras above, so this call has to come
        // after the extras are read.
        refreshLineList();// 【重要】刷新列表的view和数据

        // 创建广播接收器对象
        if (null == closeReceiver) {
            // The null check keeps the close receiver from being registered twice; onDestroy
            // unregisters it.
            closeReceiver = new CloseReceiver();
            // 创建intent-filter对象
            IntentFilter filter = new IntentFilter();
            // A broadcast with this action finishes the activity through CloseReceiver when its
            // type extra is 1 or missing.
            filter.addAction("android.intent.action.FP_FOOTPRINT_LIST_CLOSE");
            // 注册Broadcast Receiever
            registerReceiver(closeReceiver, filter);
        }
        DebugUtil.printWithTag(logTag, "启动FootprintLineListActivity");
    }

    /**
     * 刷新列表的view和数据
     */
    public final void refreshLineList() {
        // The layout is looked up again and emptied, then given the current mode flags, upload
        // progress and status listener before init runs for netType. Callers therefore change the
        // flags first and call this method afterwards.
        lineListLayout = (FootprintLineListLinearLayout) findViewById(R.id.sllLineList);
        if (lineListLayout != null) {
            lineListLayout.removeAllViews();
        }
        lineListLayout.setParams(deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
        lineListLayout.setStatusListener(this);
        lineListLayout.init(this, netType);
    }

    /**
     * 设置标签文字普通状态（选择时为白字）
     * 
     * @param position
     */
    private void setTabTextNormal(int position) {
        // Position 0 is the local label and 1 the network label; any other position changes
        // nothing.
        switch (position) {
        case 0:
            // 设置本地文字颜色
            localTab.setTextColor(Color.parseColor("#222222"));
            break;
        case 1:
            // 设置网络文字颜色
            networkTab.setTextColor(Color.parseColor("#222222"));
            break;
        default:
            break;
        }
    }

    /**
     * 设置标签选择文字（白色）
     * 
     * @param position
     *            位置
     */
    private void setTabTextSelected(int position) {
        // Uses the same position numbers as setTabTextNormal; values other than 0 and 1 are
        // ignored.
        switch (position) {
        case 0:
            // 设置本地选择文字颜色
            localTab.setTextColor(Color.parseColor("#FFFFFF"));
            break;
        case 1:
            // 设置网络选择文字颜色
            networkTab.setTextColor(Color.parseColor("#FFFFFF"));
            break;
        default:
            break;
        }
    }

    /**
     * 滑动到指定标签
     * 
     * @param position
     *            位置
     */
    private void animateTabTo(int position) {
        Animation animation;
        // From tab 0 the slide starts at 0. From any other tab it starts at that
        // tab's multiple of tabWidth.
        if (currentTab == 0) {
            animation = new TranslateAnimation(0, tabWidth
                    * position, 0, 0);
        } else {
            // Example with tabWidth 360: going from tab 1 to tab 0 slides the indicator from x =
            // 360 to x = 0.
            animation = new TranslateAnimation(currentTab * tabWidth, tabWidth
                    * position, 0, 0);
        }
        // Only the old tab's text is reset here; the new tab is highlighted in onAnimationEnd,
        // once the slide has finished.
        setTabTextNormal(currentTab);// 设置：取消之前的标签的文字状态与样式
        // setFillAfter keeps the indicator at its end position once the 300 ms slide is over;
        // without it the view would jump back to its start.
        animation.setFillAfter(true);
        animation.setDuration(300);// 持续0.3秒
        animation.setAnimationListener(this);// 添加 Animation 执行的事件监听。
        tabIndicator.startAnimation(animation); // 启动动画效果。
        // currentTab is updated right after the animation starts, so onAnimationEnd reads the new
        // tab rather than the old one.
        currentTab = position;
    }

    /** 重新创建topMenu，并按当前模式设置菜单类型 */
    private void setupTopMenu() {
        // Clears the previous menu's views and mode before the menu is set up again.
        if (topMenu != null) {
            topMenu.removeAllViews();
            topMenu.currentMode = -1;
        }

        topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
        if (topMenu != null) {
        } else {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "菜单栏为空null");
            }
        }
        // The layout must contain tmvSettingMenu, because initView is called on the looked-up
        // view.
        topMenu.initView(this);
        // 如果处于(1)普通；（2）选择模式，显示完成按钮；（3）出现删除按钮
        if (!deleteMode && !selectMode) {
            // 普通模式
            if (netType == 1) {
                // In normal mode the menu type depends on the list: netType 1 for the local list,
                // netType 2 for the network list. Any other netType shows no mode.
                topMenu.showMode(61);
            } else if (netType == 2) {
                topMenu.showMode(65);
            }
        } else {
            // Delete mode and select mode share the same menu mode.
            topMenu.showMode(62);
        }
        // The listener is attached again each time, because the menu has just been re-initialised.
        topMenu.setMenuListener((TopMenuView.MenuClickListener) this);
    }

    /**
     * 【响应方法】响应FootprintLineListActivity来自菜单的点击事件
     */
    @Override
    public final void onMenuClick(int modeId, View clickedItem) {
        // The branch is chosen only from the id of the clicked view.
        int id = clickedItem.getId();
        DebugUtil.printWithTag(logTag, "onTopMenuViewClick");
        // 如果点击了返回按钮
        if (id == R.id.llLeftButton) {
            finish();
        }
        // 如果点击右2按钮（删除）
        else if (id == R.id.llRightButton1) {
            // The delete button toggles delete mode, and leaving delete mode also clears select
            // mode. Both paths rebuild the menu before the list.
            if (deleteMode) {
                deleteMode = false;// 在删除模式中点击了删除，按钮就关上删除模式
                selectMode = false;
                // 先变换菜单（删除，完成）改为普通（选择）
                setupTopMenu();
                // 刷新列表，更改选择图标
                refreshLineList();
            } else {
                DebugUtil.printWithTag(logTag, "删除按钮");
                deleteMode = true;
                // 先变换菜单
                setupTopMenu();
                // 刷新列表，更改选择图标
                refreshLineList();
            }
        }
        // 如果点击了最右边的“完成”按钮
        else if (id == R.id.llRightButton) {
            DebugUtil.printWithTag(logTag, "完成按钮");
            // The done button ends delete mode, or acts on the current selection in select mode,
            // or otherwise passes to toggleSelectMode.
            if (deleteMode) {
                deleteMode = false;// 在删除模式中点击了完成，按钮就关上删除模式
                selectMode = false;
                setupTopMenu(); // 先变换菜单（删除，完成）改为普通（选择）
                refreshLineList(); // 刷新列表，更改选择图标
            } else if (selectMode) {
                // The menu is rebuilt here while the flags still describe select mode; for the
                // local list, sendUploadBroadcast rebuilds it again after the flags change.
                setupTopMenu();
                // 如果在本地选择模式中
                if (netType == 1) {
                    // 如果上传空闲
                    if (uploadIdle) {
                        // Select mode ends and upload mode begins before the broadcast is sent, so
                        // the menu and list rebuilt in sendUploadBroadcast show the upload state.
                        deleteMode = false;
                        selectMode = false;
                        uploadMode = true;
                        sendUploadBroadcast();
                    } else {
                        showUploadError();
                    }
                }
                // 网络选择状态，移动选中的轨迹
                else if (netType == 2) {
                    int i;
                    int flag = 0;
                    System.out.println("本地移动");
                    // Builds a comma-separated id list that begins with a 0 placeholder. For
                    // selected ids 12 and 15 the string grows to "0,12,15,", and the trailing
                    // comma is removed below, giving "0,12,15".
                    selectedIdsStr = "0,";
                    String[] tmpArray;

                    for (i = 0; i < lineList.size(); i++) {
                        tmpArray = lineList.get(i);
                        // Element 8 holds the selection state, which is "1" for a selected row.
                        if (tmpArray[8].equals("1")) {
                            flag = 1;
                            // Integer.valueOf throws NumberFormatException when an id is not
                            // numeric.
                            selectedIdsStr += Integer.valueOf(tmpArray[0]) + ",";
                        }
                    }
                    // flag stays 0 when no row is selected; then only a toast is shown, and
                    // selectedIdsStr is left as "0,".
                    if (flag != 0) {
                        selectedIdsStr = selectedIdsStr.substring(0,
                                selectedIdsStr.length() - 1);
                        // The dialog receives the selected ids and the current group colId, loads
                        // the group list, and reports back through onResult.
                        lineSelectDialog = new LineToCollectDialog(FootprintLineListActivity.this, selectedIdsStr, colId);
                        lineSelectDialog.setResultListener(FootprintLineListActivity.this);
                        lineSelectDialog.requestCollectList();
                        lineSelectDialog.setPendingEdit();
                        lineSelectDialog.show();
                    } else {
                        ToastController
                                .showToast(
                                        FootprintLineListActivity.this,
                                        StringResources.chooseFootprint,
                                        3);
                    }
                }

            } else {
                // 切换到选择模式，等待功能选择......
                toggleSelectMode();// 调用对应方法
            }
        }
    }

    /**
     * 切换选择模式
     */
    final void toggleSelectMode() {
        // Leaves delete or select mode when either is on. Otherwise it enters select mode, but
        // only when the user is logged in and no upload is running.
        if (deleteMode) {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "点击上传1");
            }
            deleteMode = false;// 在删除模式中点击了完成，按钮就关上删除模式
            selectMode = false;
            uploadMode = false;
            setupTopMenu(); // 先变换菜单（删除，完成）改为普通（选择）
            refreshLineList(); // 刷新列表，更改选择图标
        } else if (selectMode) {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "点击上传2");
            }
            deleteMode = false;// 在选择模式中点击了完成，按钮就关上选择模式
            selectMode = false;
            uploadMode = false;
            setupTopMenu(); // 先变换菜单（删除，完成）改为普通（选择）
            refreshLineList(); // 刷新列表，更改选择图标
        }
        // 不在选择模式时，进入选择模式
        else if (!selectMode) {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "点击上传3");
            }
            // requireLogin decides whether to continue; when it returns false, the flags and the
            // menu stay as they were.
            if (ThreesAndFours.requireLogin(FootprintLineListActivity.this)) {
                if (uploadIdle) {
                    selectMode = true;
                    uploadMode = false;
                    setupTopMenu(); // 变换菜单为选择模式
                    refreshLineList(); // 刷新列表，更改选择图标
                } else {
                    showUploadError();
                }
            }
        }
        else if (!selectMode) {
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "点击上传4");
            }
            if (ThreesAndFours.requireLogin(FootprintLineListActivity.this)) {
                selectMode = true;
                uploadMode = false;
                setupTopMenu(); // 变换菜单为选择模式
                refreshLineList(); // 刷新列表，更改选择图标
            }
        }
    }

    /**
     * 【响应方法】一键上传所有本地足迹
     */
    public final void startUploadAll() {
        // Works only on the local list; on the network list the call does nothing.
        if (netType == 1) {
            deleteMode = false;
            selectMode = false;
            uploadMode = true;
            sendUploadBroadcast();
        }
    }

    /**
     * 广播上传的具体流程 A:如果上传空闲，就进入上传流程 B:如果上传忙碌，提示上传错误
     */
    private void sendUploadBroadcast() {
        if (uploadIdle) {
            // The menu and list are rebuilt with the caller's new flags before the upload is
            // requested.
            setupTopMenu();
            refreshLineList();

            // The same action carries both the request sent below (type 0) and the status replies.
            // UploadStatusReceiver starts the uploader on type 0. It is registered once, before the
            // first send, and unregistered in onDestroy.
            if (uploadReceiver == null) {
                uploadReceiver = new UploadStatusReceiver();

                // 创建intent-filter对象
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.FP_UPLOAD_RECEIVERs");
                // 注册Broadcast Receiever
                registerReceiver(uploadReceiver, filter);
            }

            Intent uploadIntent = new Intent();
            uploadIntent.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
            // The receiver treats a missing type as 1, so the explicit 0 is needed to start an
            // upload instead of being read as a progress update.
            uploadIntent.putExtra("type", 0);
            sendBroadcast(uploadIntent);
        } else {
            showUploadError();
        }
    }

    /**
     * 显示上传错误（上传忙碌的时候）
     */
    private void showUploadError() {
        // Shown whenever an upload, or select mode, is requested while uploadIdle is false.
        ToastController.showToast(FootprintLineListActivity.this,
                StringResources.footprintUploading,
                4);
    }

    /**
     * 【数据加载】从本地数据库读取足迹列表，每项封装成12个元素的String[]
     */
    private void loadLocalTracks() {
        // lineList is emptied first, so afterwards it holds only the rows read from the database.
        if (lineList != null) {
            lineList.clear();
        }
        FootprintDatabase footprint = new FootprintDatabase(FootprintLineListActivity.this);// 创建FootprintDatabase对象
        footprint.open();
        // loadAll returns every stored track as a String array; only elements 0, 1, 6 to 10 and 13
        // to 16 are read from it.
        Vector<String[]> indexVector = footprint.loadAll();// 获取全部的数据
        String[] localArrayItem;
        String[] tmpArray;
        for (int i = 0; i < indexVector.size(); i++) {
            tmpArray = indexVector.get(i);
            // Maps database columns onto the shared 12-element row: element 0 is the id, element 1
            // the title and element 8 the selection state (column 16). Column 7 fills both element
            // 3 and element 7. Element 11 comes from column 15, and onItemClick compares it with 1
            // to 4.
            localArrayItem = new String[] { tmpArray[0], // 数据库id
                    tmpArray[1],// title
                    tmpArray[10],
                    tmpArray[7],
                    tmpArray[8],
                    tmpArray[9],
                    tmpArray[6],
                    tmpArray[7],
                    tmpArray[16],// 选择状态
                    tmpArray[13],
                    tmpArray[14],
                    tmpArray[15] };

            lineList.add(localArrayItem);// 添加到默认显示的列表
        }
        footprint.close();// 关闭资源
    }

    /**
     * 【网络请求】请求足迹目录
     */
    private void requestTrackList() {
        // Asks for page pageIndex of group 0, with ten tracks per page.
        RequestParams requestParams = new RequestParams();
        requestParams.put("q", "gettracklist");
        requestParams.put("colid", "0");
        requestParams.put("page", String.valueOf(pageIndex));
        requestParams.put("nc", "1");
        requestParams.put("pagesize", "10");

        // Cancels any list request still in flight before a new one starts; onDestroy cancels
        // whatever request is left.
        if (null != trackRequest) {
            trackRequest.cancel();
            trackRequest = null;
        }
        // 用轨迹对象请求
        trackRequest = new GetFootprintLineDetailRequest(
                FootprintLineListActivity.this, requestParams, ApiUrls.apiUrl);
        // The response goes to requestListener, which the move and delete requests share.
        trackRequest.listener = requestListener;
        trackRequest.send();
    }

    /**
     * 【数据解析】解析服务器传回来的列表，并封装在String[]中的，使方便填充列表 流程：
     * （1）抽取返回值的data；（2）遍历整个JSONArray，（3）对于JSONArray中包含的Array也进行同样操作
     */
    public final boolean parseTrackList(String jsonString) throws JSONException {
        // Returns true for a response with data, whether or not it holds tracks, and false when an
        // error field is present or when neither error nor data exists. Rows are appended without
        // clearing lineList, so loaded pages build up; the reload paths clear the list before
        // asking for page 1.
        boolean success = false;
        JSONObject jsonObject = new JSONObject(jsonString);

        // 有错误返回的情况，结果为false
        if (!jsonObject.isNull("error")) {
            jsonObject.getInt("error");
        } else if (!jsonObject.isNull("data")) {
            // The first entry of col becomes colId, the group later passed to the move dialog;
            // getJSONArray throws JSONException when col is missing.
            JSONArray colJsonArray = jsonObject.getJSONArray("col");
            // 更新colId
            colId = colJsonArray.getInt(0);

            JSONArray trackArray = jsonObject.getJSONArray("data");
            // 获取总数量
            totalCount = jsonObject.getInt("total");
            if (trackArray.length() > 0) {
                String[] item;
                JSONArray beanArray;
                String[] posireason;
                for (int i = 0; i < trackArray.length(); i++) {
                    beanArray = trackArray.getJSONArray(i);
                    item = new String[12];
                    // Server rows fill the same 12 slots as local rows. Element 2 is server field
                    // 3 formatted as a date, element 3 is field 2, and element 10 repeats the id.
                    item[0] = beanArray.getString(0);// id
                    item[1] = beanArray.getString(1);// 标题
                    item[2] = FootprintUtils.parseTimestamp(beanArray.getString(3), "yyyy-MM-dd HH:mm:ss");
                    item[3] = beanArray.getString(2);
                    item[4] = beanArray.getString(8);
                    item[5] = beanArray.getString(5);
                    // Field 7 is split on the pipe character. For "a|b", element 6 gets b and
                    // element 7 gets a; a value without a pipe sets both elements to "0".
                    posireason = beanArray.getString(7).split("\\|");
                    if (posireason.length > 1) {
                        item[6] = posireason[1];
                        item[7] = posireason[0];
                    } else {
                        item[6] = "0";
                        item[7] = "0";
                    }
                    // Server rows start out unselected.
                    item[8] = "0";// 选择状态
                    item[9] = "0";
                    item[10] = beanArray.getString(0);
                    // An element 11 of "4" marks a server track, which onItemClick opens in the
                    // detail page just like a local track ("1").
                    item[11] = "4";// 服务器轨迹
                    lineList.add(item);
                }
                success = true;
            }
            else {
                success = true;
            }
        }

        return success;
    }

    /**
     * 同名函数，弹小气泡提示文字
     * 
     * @param str
     *            提示文字
     */
    public final void showToast(String str) {
        ToastController.showToast(FootprintLineListActivity.this, str,
                4);
    }

    /**
     * parseDeleteResult; 解析删除结果的
     * 
     * @return 是否解析的结果为真
     * @throws JSONException
     */
    public final boolean parseDeleteResult(Object result) throws JSONException {
        // Succeeds only when mark is an integer above 0, and markResult keeps the raw mark string.
        // An error field shows its code in a toast and the method returns false.
        boolean success = false;
        JSONObject jsonObject = new JSONObject(result.toString());
        if (!jsonObject.isNull("error")) {
            ToastController.showToast(FootprintLineListActivity.this,
                    "解析删除轨迹返回结果" + jsonObject.getInt("error"),
                    4);
        } else if (!jsonObject.isNull("mark")) {
            markResult = jsonObject.getString("mark");
            // Integer.valueOf throws NumberFormatException when mark is not numeric.
            int mark = Integer.valueOf(markResult);
            if (mark > 0) {
                success = true;
            }
        }

        return success;
    }

    /**
     * 解析上传结果的结构体
     * 
     * @return 结果是否为真
     * @throws JSONException
     */
    public static boolean parseUploadResult(Object result) throws JSONException {
        // Changes no state: it returns true only when rlt is a positive integer, and false for an
        // error field or a missing rlt.
        boolean success = false;
        JSONObject jsonObject = new JSONObject(result.toString());
        if (!jsonObject.isNull("error")) {
            // 有错误返回的情况，结果为false
            jsonObject.getInt("error");
        } else if (!jsonObject.isNull("rlt")) {
            String upload = jsonObject.getString("rlt");
            int checkCode = Integer.valueOf(upload);
            if (checkCode > 0) {
                success = true;
            }
        }

        return success;
    }

    /**
     * 【页面刷新】退出编辑模式并从网络重新获取列表
     */
    public final void reloadTracks() {
        // Unlike reloadNetworkList, this also clears delete and select modes before the menu is
        // rebuilt, so the menu leaves edit mode.
        deleteMode = false;
        selectMode = false;
        showProgress(StringResources.readingFootprintList);
        // 刷新列表
        lineList.clear();
        setupTopMenu();
        // 重新加载
        pageIndex = 1;
        requestTrackList();
    }

    /**
     * 刷新本地轨迹的选择与非选择状态
     * 
     * @param id
     *            本地轨迹id
     * @param status
     *            新状态
     */
    private void updateTrackStatus(String id, String status) {
        // Opens the database, writes the new selection status for this id and closes it again.
        // Element 8 of a local row is loaded from column 16, so the mark shows up again after
        // loadLocalTracks.
        FootprintDatabase footprintDatabase = new FootprintDatabase(
                FootprintLineListActivity.this);
        footprintDatabase.open();
        footprintDatabase.updateStatus(id, status);
        footprintDatabase.close();
    }

    /**
     * 返回到足迹入口的类
     */
    public final void returnToFootprintHome() {
        // Finishes the shared footprint activity if one is registered, starts a new one by its
        // action name, and then finishes this list.
        if (FootprintState.footprint != null) {
            FootprintState.footprint.finish();
        }
        Intent footprintIntent = new Intent("com.zenvitia.deal.FootPrint");
        // 设置属性并启动
        startActivityForResult(footprintIntent, 57);
        finish();
    }

    /**
     * 标签切换完成之后，更换新标签并执行对应的方法
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs after every tab slide: the new tab is highlighted, all modes are reset, and the
        // list is rebuilt for that tab.
        setTabTextSelected(currentTab);
        deleteMode = false;
        selectMode = false;
        uploadMode = false;
        // 根据对应页码刷新数据
        switch (currentTab) {
        // 本地列表
        case 0:
            // Local tab: the list is cleared and reloaded from the database before the layout is
            // rebuilt.
            netType = 1;
            lineList.clear();
            setupTopMenu();
            loadLocalTracks();
            refreshLineList();
            break;
        // 网络列表
        case 1:
            // Network tab: pageIndex goes back to 1 and the layout is rebuilt for netType 2; this
            // method sends no track request itself.
            netType = 2;
            lineList.clear();
            setupTopMenu();
            pageIndex = 1;
            refreshLineList();
            break;
        default:
            break;
        }
    }

    /**
     * Keeps the current mode flags, unlike reloadTracks; onResult clears them before it calls this
     * method.
     */
    private void reloadNetworkList() {
        showProgress(StringResources.readingFootprintList);
        lineList.clear();
        setupTopMenu();
        // 重新加载
        pageIndex = 1;
        requestTrackList();
    }

    /**
     * Only the end of the slide needs handling, so the start and repeat callbacks are empty.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * 点击列表项的处理：删除模式、选择模式、普通模式
     * 
     * @param parent
     * @param footprintListView
     * @param position
     * @param rowId
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View footprintListView,
            int position, long rowId) {
        // The track id comes from the row view's tag, while the index into lineList comes from
        // rowId cast to int.
        FrameLayout listItem = (FrameLayout) footprintListView.findViewById(R.id.flItemMain);// 取出内部
        String id = (String) listItem.getTag();
        int footprintLineIndex = (int) rowId;
        // Kept so that showDeleteConfirm and confirmDelete act on the row that was clicked.
        selectedLineId = id;

        // 删除模式
        if (deleteMode) {
            // 如果正在续写/上传的状态不可删除
            if (lineList.get(footprintLineIndex)[11].equals("2")) {
                // An element 11 of "2" stops deletion with the "being continued" toast, and "3"
                // stops it with the "being uploaded" toast.
                ToastController
                        .showToast(FootprintLineListActivity.this,
                                "该轨迹正在续写",
                                3);
            } else if (lineList.get(footprintLineIndex)[11].equals("3")) {
                ToastController
                        .showToast(FootprintLineListActivity.this,
                                "该轨迹正在上传",
                                3);
            } else {
                // Any other state only opens the confirmation dialog; the deletion itself runs in
                // confirmDelete.
                showDeleteConfirm();
            }
        } else if (selectMode) {
            // In select mode, a track being continued (state "2") cannot be toggled.
            if (lineList.get(footprintLineIndex)[11].equals("2")) {
                ToastController
                        .showToast(FootprintLineListActivity.this,
                                StringResources.footprintBeingContinued,
                                3);
            } else {
                // Toggles element 8 between "0" and "1" and writes the same value to the local
                // database under element 0's id.
                if (lineList.get(footprintLineIndex)[8].equals("0")) {
                    String[] item;
                    // 显示为选择状态
                    item = lineList.get(footprintLineIndex);
                    item[8] = "1";
                    updateTrackStatus(item[0], "1");
                    lineList.set(footprintLineIndex, item);

                } else {
                    String[] item;
                    // 显示为非选择状态
                    item = lineList.get(footprintLineIndex);
                    item[8] = "0";
                    updateTrackStatus(item[0], "0");
                    lineList.set(footprintLineIndex, item);

                }

                // 点击之后做出修改
                lineAdapter
                        .updateData(lineList, deleteMode, selectMode,
                                uploadMode, uploadingIdStr, hasUploadTotal,
                                uploadTotal);
                lineAdapter.notifyDataSetChanged();
            }

        } else {
            // （1==本地轨迹），（4==服务器轨迹）则打开详情页
            if (lineList.get(footprintLineIndex)[11].equals("1")
                    || lineList.get(footprintLineIndex)[11].equals("4")) {
                // 关闭Footprint
                if (FootprintState.footprint != null) {
                    // States "1" and "4" open the detail page, which receives the id and netType;
                    // the shared footprint activity is finished first.
                    FootprintState.footprint.finish();
                }
                Intent trackDetailIntent = new Intent("com.zenvitia.deal.FootprintLineDetailActivity");
                Bundle trackDetailBundle = new Bundle();
                trackDetailBundle.putString("lineIdStr", id);
                trackDetailBundle.putInt("type", netType);
                trackDetailIntent.putExtras(trackDetailBundle);
                startActivityForResult(trackDetailIntent, 64);
            } else if (lineList.get(footprintLineIndex)[11].equals("2")) {
                ToastController
                        .showToast(FootprintLineListActivity.this,
                                StringResources.footprintBeingContinued,
                                3);
            } else if (lineList.get(footprintLineIndex)[11].equals("3")) {
                ToastController
                        .showToast(FootprintLineListActivity.this,
                                StringResources.footprintUploading,
                                3);
            }
        }
    }

    /**
     * 处理返回结果：（1）新建分组后移动（2）登录
     * 
     * @param requestCode
     *            请求码
     * @param resultCode
     *            结果码
     * @param data
     *            得到的intent信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 311 is the request code used to start JourneyAddActivity in onResult case 3. On
        // result 1, the extra "key" holds the target group id.
        if ((requestCode == 311) && (resultCode == 1)) {
            // The move starts only when some tracks were selected and the returned group id is not
            // "0". selectedIdsStr still holds the list built in onMenuClick.
            Bundle moveBundle = data.getExtras();
            targetColId = moveBundle.getString("key");
            // 取消移动对话框
            if (null != lineSelectDialog) {
                lineSelectDialog.dismiss();
            }

            // 如果有选择轨迹&&有选择分组
            if (!selectedIdsStr.equals("0")
                    && !targetColId.equals("0")) {
                showProgress(StringResources.moving);
                String idsStr = selectedIdsStr;
                RequestParams requestParams = new RequestParams();
                requestParams.put("id", idsStr);// id
                requestParams.put("colid", String.valueOf(targetColId));
                // A pending move request is cancelled before the new one is sent; its response
                // goes to requestListener.
                if (null != updateRequest) {
                    updateRequest.cancel();
                    updateRequest = null;
                }
                updateRequest = new MoveTravelTrackRequest(
                        FootprintLineListActivity.this, requestParams,
                        ApiUrls.apiUrl);
                updateRequest.listener = requestListener;
                updateRequest.send();
            }
        }

        // Request code 3 handles the return from login. On RESULT_OK, or when already logged in,
        // it broadcasts the login, slides to the network tab and closes with RESULT_OK.
        switch (requestCode) {
        case 3:
            // 登录返回
            if ((resultCode == RESULT_OK)
                    || (ThreesAndFours.loggedIn)) {
                StringUtils.sendLoginBroadcast(FootprintLineListActivity.this);
                animateTabTo(1);
                // 并且关闭
                setResult(RESULT_OK);
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteConfirm() {
        // Builds a new dialog on every call; its listener is given this activity.
        deleteDialog = new OkCancelDialog(FootprintLineListActivity.this, "确定删除此足迹");
        deleteDialog.setResultCode(61);
        deleteDialog.setListener(new LineListCancelDefineListener(this));
        deleteDialog.show();
    }

    /**
     * 弹出对话框，确定删除
     */
    public final void confirmDelete() {
        // deleteDialog is dismissed without a check, so this method needs showDeleteConfirm to
        // have run first.
        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "del id" + selectedLineId);
        }
        deleteDialog.dismiss();
        // 如果是本地的删除
        if (netType == 1) {
            // Local tracks go to deleteLocalTrack. Server tracks are removed through a deltrack
            // request, whose response comes back through requestListener.
            deleteLocalTrack();
        } else {// 如果是远程服务器的删除
            showProgress("请稍候");
            RequestParams params = new RequestParams();
            params.put("q", "deltrack");
            params.put("t", "2");
            params.put("id", selectedLineId);
            // A pending delete request is cancelled before the new one is sent.
            if (null != deleteRequest) {
                deleteRequest.cancel();
                deleteRequest = null;
            }
            deleteRequest = new DelJourneyListRequest(FootprintLineListActivity.this, params, 227, ApiUrls.apiUrl);
            deleteRequest.listener = requestListener;
            // 发送请求
            deleteRequest.send();
        }
    }

    /** 读取本地轨迹的缓存数据 */
    private void deleteLocalTrack() {
        // Looks up the row for selectedLineId and opens the object stream named by its first
        // field. The stored track vector is then read into cachedTracks.
        FootprintDatabase footprint = new FootprintDatabase(
                FootprintLineListActivity.this);
        footprint.open();
        String[] result;
        // 根据本地id取出缓存的地址
        result = footprint.queryById(selectedLineId);
        footprint.close();

        ObjectInputStream input = null;
        input = FootprintUtils.openObjectStream(result[0]);

        try {
            // When reading fails, the exception is printed and cachedTracks keeps its previous
            // contents.
            cachedTracks = (Vector<String[]>) input.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int length = cachedTracks.size();
        for (int j = 0; j < length; j++) {
            cachedTracks.get(j);
        }
    }

    /**
     * Pending move request; it is cancelled before a new move is sent and again in onDestroy.
     */
    private MoveTravelTrackRequest updateRequest = null;
    /**
     * Track data read by deleteLocalTrack; it starts as an empty vector.
     */
    Vector<String[]> cachedTracks = new Vector<String[]>();// 缓存的轨迹数据
    /**
     * Pending server delete request; it is cancelled before a new delete is sent and again in
     * onDestroy.
     */
    private DelJourneyListRequest deleteRequest = null;

    /**
     * 下拉刷新列表
     */
    @Override
    public final void onRefresh() {
        // resetPageAndRefresh redraws the adapter and stops the refresh header first. The local
        // list is then reloaded at once, while the network list is fetched again from page 1.
        resetPageAndRefresh(); // 重置 pageIndex，并刷新列表
        if (netType == 1) {
            loadLocalTracks();
            refreshLineList();
        } else {
            reloadNetworkList();
        }
    }

    /**
     * 翻页功能
     */
    @Override
    public final void onLoadMore() {
        // Only the network list has pages. pageIndex is raised before the request, and
        // parseTrackList appends the new page to lineList.
        if (netType != 1) {
            pageIndex++;
            requestTrackList();
        }
    }

    /**
     * 重置pageIndex
     */
    final void resetPageAndRefresh() {
        // Uses lineAdapter and lineListView without a null check, so both must be assigned before
        // this runs.
        pageIndex = 1;
        lineAdapter
                .updateData(lineList, deleteMode, selectMode, uploadMode,
                        uploadingIdStr, hasUploadTotal, uploadTotal);
        lineAdapter.notifyDataSetChanged();
        lineListView.stopRefresh();
    }

    /**
     * 同名方法，展示进度条
     * 
     * @param str
     *            进度条上出现的字符串
     */
    private void showProgress(String str) {
        // A new dialog is created only when none is showing, so a second call while one is up
        // keeps the first message.
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(FootprintLineListActivity.this,
                    R.style.mzh_Dialog);
            progressDialog.setMessage(str);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // Any key press on the dialog closes it through onKey, even though the dialog is not
            // cancelable.
            progressDialog.setOnKeyListener(this);
            progressDialog.show();
        }
    }

    /**
     * 同名方法，取消进度条的显示
     */
    public final void dismissProgress() {
        // Setting the field to null lets a later showProgress create a fresh dialog, and makes
        // repeated calls harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 进度对话框的按键监听，按键时关闭进度条
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed, so normal key handling continues after
        // the dialog closes.
        dismissProgress();
        return false;
    }

    /**
     * 网络同步失败时调用
     */
    public final void onLocalSyncFailed() {
        // The list is redrawn with the current flags; the null check covers an adapter that has
        // not been assigned yet.
        dismissProgress();
        ToastController.showToast(FootprintLineListActivity.this,
                StringResources.serverUnstable,
                4);
        // 重绘列表
        if (null != lineAdapter) {
            lineAdapter
                    .updateData(lineList, deleteMode, selectMode, uploadMode,
                            uploadingIdStr, hasUploadTotal, uploadTotal);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传列表为空，触发
     */
    public final void onUploadEmpty() {
        ToastController.showToast(FootprintLineListActivity.this,
                StringResources.uploadFailed,
                4);

        // 重绘编辑过的列表
        if (null != lineAdapter) {
            lineAdapter
                    .updateData(lineList, deleteMode, selectMode, uploadMode,
                            uploadingIdStr, hasUploadTotal, uploadTotal);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重绘适配器中的列表
     */
    public final void refreshAdapter() {
        // The upload receiver calls this for type 4, to redraw the rows with the latest progress
        // fields.
        if (null != lineAdapter) {
            lineAdapter
                    .updateData(lineList, deleteMode, selectMode, uploadMode,
                            uploadingIdStr, hasUploadTotal, uploadTotal);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /** 网络列表的轨迹总数 */
    int totalCount = 0;
    /** 当前分组id */
    public int colId = 0;

    /**
     * 触发移动/创建分组之后的流程
     */
    @Override
    public final void onResult(int status, String tipString) {
        // Status codes from the move dialog: 0 closes and 1 shows the progress dialog, 2 and 4
        // leave edit modes and reload the network list. Code 3 opens group creation, and
        // onActivityResult handles its return under request code 311.
        switch (status) {
        case 0:
            dismissProgress();
            break;
        // 显示进度条
        case 1:
            showProgress(tipString);
            break;
        case 2:
            deleteMode = false;
            selectMode = false;
            reloadNetworkList();
            break;
        // 点击新建分组
        case 3:
            Intent journeyAddIntent = new Intent(
                    "com.zenvitia.deal.JourneyAddActivity");
            Bundle extraBundle = new Bundle();
            extraBundle.putInt("type", 2);// 移动返回标签
            journeyAddIntent.putExtras(extraBundle);
            startActivityForResult(journeyAddIntent, 311);
            break;
        case 4:
            deleteMode = false;
            selectMode = false;
            reloadNetworkList();
            break;
        default:
            break;
        }
    }

    /**
     * 离开页面
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * 返回页面
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /** 此界面结束时做的事情：清除引用，反注册接收器，取消请求 */
    @Override
    public void onDestroy() {
        // Unregisters both receivers and cancels all three pending requests before super.onDestroy
        // runs.
        if (FootprintState.lineListActivity != null) {
            FootprintState.lineListActivity = null;
        }
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        if (null != trackRequest) {
            trackRequest.cancel();
            trackRequest = null;
        }
        if (null != updateRequest) {
            updateRequest.cancel();
            updateRequest = null;
        }
        if (null != deleteRequest) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
        super.onDestroy();
    }

    /**
     * 网络同步成功时调用
     */
    public final void onSyncSucceeded() {
        ToastController.showToast(FootprintLineListActivity.this,
                StringResources.uploadSuccess, 2);
    }

    /**
     * 列表布局的状态消息：1显示进度条，0关闭进度条
     */
    @Override
    public final void onStatusMessage(int status, String message) {
        // Status values other than 0 and 1 are ignored.
        if (status == 1) {
            showProgress(message);
        } else if (status == 0) {
            dismissProgress();
        }
    }

    /** 给控件添加点击事件 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 切换tab的方法刷新列表
        if (id == R.id.tvLocal) {
            // A tab animates only when a different tab is picked, and the network tab also
            // requires login.
            if (currentTab != 0) {
                animateTabTo(0);
            }
        } else if (id == R.id.tvNetwork) {
            if (currentTab != 1) {
                if (ThreesAndFours
                        .requireLogin(FootprintLineListActivity.this)) {
                    animateTabTo(1);
                }
            }
        }
        // 删除按钮
        else if (id == R.id.llSelect) {
            // Asks for confirmation to delete the track held in selectedLineId.
            showDeleteConfirm();
        }
        // 返回足迹主页
        else if (id == R.id.ivNodata) {
            returnToFootprintHome();
        } else if (id == R.id.btnReUpload) {
            // Starts an upload only on the local list, through the same path as startUploadAll.
            if (netType == 1) {
                deleteMode = false;
                selectMode = false;
                uploadMode = true;
                sendUploadBroadcast();
            }
        }
    }

    /**
     * 【一次性消息】本地列表上传的引导
     */
    public final void showUploadGuide() {
        int isFirstBit = FootprintUtils.getGuideMark(FootprintLineListActivity.this, "guide_footprint_upload");
        // The guide is shown only while the stored mark is 0; the listener set on it holds this
        // activity.
        if (isFirstBit == 0) {
            uploadGuideDialog = new GuideLocalListDialog(
                    FootprintLineListActivity.this);
            uploadGuideDialog.setListener(new UploadGuideDismissListener(this));
            uploadGuideDialog.show();
        }
    }

    /**
     * 【一次性消息】移动足迹分组的引导
     */
    public final void showMoveGuide() {
        int isFirstBit = FootprintUtils.getGuideMark(FootprintLineListActivity.this, "guide_footprint_move");
        // Same check as showUploadGuide, but with its own stored mark key.
        if (isFirstBit == 0) {
            moveGuideDialog = new GuideMoveDialog(FootprintLineListActivity.this);
            moveGuideDialog.setListener(new MoveGuideDismissListener(this));
            moveGuideDialog.show();
        }
    }

    /**
     * 上传状态广播
     */
    private final class UploadStatusReceiver extends BroadcastReceiver {
        /**
         * 根据type更新上传状态与列表
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing type counts as 1. Type 0 starts the uploader, types 1 and 2 mark the
            // upload busy and reload local rows, and types 3 to 7 mark it idle. Every type except
            // 0 then passes the current list and progress to the layout.
            int type = intent.getIntExtra("type", 1);
            if (type == 0) {
                // The uploader is built with the application context rather than with this
                // activity.
                new FootprintUploader(getApplicationContext()).startUpload();
            } else if (type == 1) {
                uploadIdle = false;
                // Type 1 carries the id being uploaded and the done and total counts, for example
                // 2 of 5; these are handed to the layout below.
                uploadingIdStr = intent.getStringExtra("nowUploadIdStr");
                hasUploadTotal = intent.getIntExtra("hasUploadTotalInt", 0);
                uploadTotal = intent.getIntExtra("uploadTotalInt", 0);
                loadLocalTracks();
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            } else if (type == 2) {
                loadLocalTracks();
                // Type 2 rebuilds the whole layout after reloading, before the data is passed on.
                refreshLineList();
                uploadIdle = false;
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            } else if (type == 3) {
                String error = intent.getStringExtra("error");
                // Type 3 shows the error text sent by the uploader and frees uploading for the
                // next attempt.
                uploadIdle = true;
                showToast(error);
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            } else if (type == 4) {
                refreshAdapter();
                uploadIdle = true;
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            } else if (type == 5) {
                onUploadEmpty();
                uploadIdle = true;
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            } else if (type == 6) {
                onSyncSucceeded();
                uploadIdle = true;
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            } else if (type == 7) {
                // Type 7 clears select and upload modes before onLocalSyncFailed redraws the rows,
                // so they leave upload state.
                uploadIdle = true;
                selectMode = false;
                uploadMode = false;
                onLocalSyncFailed();
                if (null != lineListLayout) {
                    lineListLayout.setData(lineList, deleteMode, selectMode, uploadMode, uploadingIdStr, hasUploadTotal, uploadTotal);
                }
            }
        }
    }

    /**
     * 关闭列表的广播
     */
    private final class CloseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            System.currentTimeMillis();
            // Finishes on type 1, which is also the value used when the extra is missing; other
            // types are ignored.
            if (intent.getIntExtra("type", 1) == 1) {
                finish();
            }
        }
    }

}
