/*
 * Drives one title bar whose single inflated layout is reused for every screen. initView inflates
 * the layout and caches its left, center, right and far button views. Later, showMode or
 * showModeWithText clears this container, picks a style for a screen mode and adds the same layout
 * back. applyMode does the shared work of setting icons, labels, title and click handlers for a
 * style, and the public show, hide and set methods adjust single parts afterwards. Every wired
 * click goes to onClick, which debounces it and reports the current mode and the clicked view to
 * one registered listener.
 */
package com.calridor.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.common.ApiConstants;
import com.calridor.common.DebugUtil;
import com.calridor.common.UiStrings;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so every button wired in applyMode, initCenter or mode 88
 * reports through onClick instead of through separate handlers.
 */
public class TopMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * 顶部菜单VG
     */
    private LinearLayout rootView;
    /**
     * Tag
     */
    private String logTag = "xy-TopMenuView:";
    /**
     * Separate tag used only by resetLeft's log line, so those entries can be filtered apart from
     * the other log output.
     */
    private String initLogTag = "yc-TopMenuView:";
    /**
     * Assigned by initView and read by applyMode to load the title color resource, so it stays
     * null until initView runs.
     */
    public Context context;

    /**
     * Neither constructor inflates anything. The bar stays empty until initView is called and a
     * show method adds the layout.
     */
    public TopMenuView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public TopMenuView(Context context) {
        super(context);
    }

    //后退按钮
    private LinearLayout leftContainer = null;
    /**
     * Switched between the back drawable and the menu drawable by resetLeft and resetLeftAlt.
     */
    private ImageView leftIcon = null;
    private TextView leftText = null;

    //中间
    private LinearLayout centerContainer = null;
    /**
     * Looked up again by initCenter on nearly every style, so it always refers to the view inside
     * rootView.
     */
    private TextView centerText = null;
    private ImageView extraIcon = null;

    //右侧按钮
    private LinearLayout rightContainer = null;
    /**
     * rightIcon and rightText share rightContainer. A style chooses between them by loading an
     * icon or a label and making that one visible.
     */
    private ImageView rightIcon = null;
    private TextView rightText = null;

    //最右侧按钮
    private LinearLayout farContainer = null;
    /**
     * farIcon is made visible only by style 12. The other styles that show the far part use
     * farText.
     */
    private ImageView farIcon = null;
    private TextView farText = null;

    private LinearLayout spareContainer = null;
    private TextView spareText = null;

    /**
     * 当前显示在屏幕上的模式
     */
    public int currentMode = -1;

    public ArrayList<View> menuViews = null;

    public boolean menuFlag = false;

    /**
     * Holds a single listener, so a later call replaces the earlier one. Passing null stops
     * reporting, but clicks are still debounced.
     */
    public final void setMenuListener(MenuClickListener listener) {
        menuListener = listener;
    }

    public MenuClickListener menuListener;

    /**
     * Callback for each click that survives the debounce in onClick.
     */
    public interface MenuClickListener {
        /**
         * mode carries currentMode at the moment of the click, so the same button can mean
         * different actions on different screens.
         */
        void onMenuClick(int mode, View v);
    }


    /**
     * Must run once before the show, hide and set methods, because most of them use the cached
     * child views directly. The context passed here is kept for later color lookups.
     */
    public final void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the result is a detached view tree that the show methods
        // attach later with addView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate((AppResources.Layout2.top_menu), null, true);

        // Without a parent at inflate time the XML root gives no layout params, so they are set
        // here: full width, and height wrapping the content.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        rootView.setBackgroundResource(AppResources.DrawableIcons.top_menu_bg);


        if (rootView == null) {
            DebugUtil.printWithTag(logTag, "topMenuVG==null");
        }
        // initCenter also wires the center container's click listener, so the title area is
        // clickable from the start.
        initCenter();

        // Left, right and far views are looked up once here and reused afterwards. applyMode and
        // the show and hide methods only change their state.
        leftContainer = (LinearLayout) rootView.findViewById(AppResources.Id.left_container);
        leftIcon = (ImageView) rootView.findViewById(AppResources.Id.left_icon);
        leftText = (TextView) rootView.findViewById(AppResources.Id.left_text);

        rightContainer = (LinearLayout) rootView.findViewById(AppResources.Id.right_container);
        rightIcon = (ImageView) rootView.findViewById(AppResources.Id.right_icon);
        rightText = (TextView) rootView.findViewById(AppResources.Id.right_text);

        farContainer = (LinearLayout) rootView.findViewById(AppResources.Id.far_container);
        farIcon = (ImageView) rootView.findViewById(AppResources.Id.far_icon);
        farText = (TextView) rootView.findViewById(AppResources.Id.far_text);

        initExtra();

        DebugUtil.printWithTag(logTag, "顶部菜单initData()");

    }


    /**
     * Returns at once when mode equals currentMode, so repeated calls for the same screen keep any
     * changes made later through the setters. Because currentMode starts at -1, the first call
     * with any real mode always goes through. Otherwise the method removes the layout, records the
     * mode, styles it and adds it back. A mode that matches no branch is still recorded and leaves
     * the bar empty, so calling again with that same mode does not bring the layout back.
     */
    public final void showMode(int mode) {
        DebugUtil.printWithTag(logTag, "工具栏内容标示-" + mode);
        if (this.currentMode != mode) {//模式未变时不重复设置
            removeAllViews();
            // currentMode is set before applyMode because styles 2, 18 and 22 read it to decide
            // whether the title is parsed as HTML.
            this.currentMode = mode;
            // Style 2 puts RIGHT_LABEL on the right button and the next assignment replaces it
            // with the register text, so this order must be kept.
            if (mode == 3) {//登录界面
                applyMode(2, UiStrings.LOGIN_TITLE);
                DebugUtil.printWithTag(logTag, "设置-登录界面-顶部菜单结束");
                rightText.setText("注册");
                addView(rootView);
            } else if (mode == 26) {//第三方登录界面

                // Style 1 gives only the back button and a white title. The right and far parts
                // keep whatever state an earlier style or setter left.
                applyMode(1, UiStrings.THIRD_PARTY_LOGIN_TITLE);
                DebugUtil.printWithTag(logTag, "设置-第三方登录界面-顶部菜单结束");
                addView(rootView);

            } else if (mode == 4) {//注册界面
                applyMode(2, UiStrings.REGISTER_TITLE);
                // Must follow applyMode(2), which writes RIGHT_LABEL. Swapping the two lines would
                // leave the default label on screen.
                setRightText("提交");
                DebugUtil.printWithTag(logTag, "设置-注册界面-顶部菜单结束");
                addView(rootView);
            } else if (mode == 5) {//新浪注册界面
                // Style 3 adds a menu icon on the right and makes the title itself clickable, on
                // top of the back button.
                applyMode(3, UiStrings.SINA_REGISTER_TITLE);
                DebugUtil.printWithTag(logTag, "设置-新浪注册界面-顶部菜单结束");
                addView(rootView);
            } else if (mode == 6) {//QQ注册界面
                applyMode(3, UiStrings.QQ_REGISTER_TITLE);
                DebugUtil.printWithTag(logTag, "设置-QQ注册界面-顶部菜单结束");
                addView(rootView);
            } else if (mode == 7) {//用户空间
                // Style 14 does not reset the left button, so the left part keeps whatever icon
                // and listener it already had.
                applyMode(14, UiStrings.USER_SPACE_TITLE);
                DebugUtil.printWithTag(logTag, "设置-用户空间-顶部菜单结束");
                addView(rootView);
            } else if (mode == 25) {//个人资料
                applyMode(2, UiStrings.PROFILE_TITLE);
                DebugUtil.printWithTag(logTag, "设置-个人资料-顶部菜单结束");
                addView(rootView);
            } else if (mode == 10) {//我的收藏
                applyMode(3, UiStrings.FAVORITES_TITLE);
                DebugUtil.printWithTag(logTag, "设置-我的收藏-顶部菜单结束");
                addView(rootView);
            } else if (mode == 11) {//好友动态
                applyMode(3, UiStrings.FRIEND_FEED_TITLE);
                DebugUtil.printWithTag(logTag, "设置-好友动态-顶部菜单结束");
                addView(rootView);
            } else if (mode == 12) {//站内评论
                applyMode(3, UiStrings.SITE_COMMENTS_TITLE);
                DebugUtil.printWithTag(logTag, "设置-站内评论-顶部菜单结束");
                addView(rootView);
            } else if (mode == 13) {//站内消息
                // Style 5 matches style 3 except that the title text gets no click listener.
                applyMode(5, UiStrings.SITE_MESSAGES_TITLE);
                DebugUtil.printWithTag(logTag, "设置-站内消息-顶部菜单结束");
                addView(rootView);
            } else if (mode == 15) {//关注列表
                applyMode(3, UiStrings.FOLLOWING_TITLE);
                DebugUtil.printWithTag(logTag, "设置-关注列表-顶部菜单结束");
                addView(rootView);
            } else if (mode == 16) {//粉丝列表
                applyMode(3, UiStrings.FANS_TITLE);
                DebugUtil.printWithTag(logTag, "设置-粉丝列表-顶部菜单结束");
                addView(rootView);
            } else if (mode == 17) {//景点详细
                // Without a caller-supplied title, mode 17 gets style 3 and an empty title.
                // showModeWithText handles the same mode with style 7 and a given title. Whichever
                // call comes first decides the bar, because the other one then sees an unchanged
                // mode and returns.
                applyMode(3, "");
                DebugUtil.printWithTag(logTag, "设置-景点详细-顶部菜单结束");
                addView(rootView);
            } else if (mode == 18) {//景点列表
                // Style 6 sets only the center title. The left, right and far buttons stay as they
                // were.
                applyMode(6, "");
                DebugUtil.printWithTag(logTag, "设置-//景点列表-顶部菜单结束");
                addView(rootView);
            } else if (mode == 24) {//搜索用户
                applyMode(1, UiStrings.SEARCH_USER_TITLE);
                DebugUtil.printWithTag(logTag, "设置-搜索用户-顶部菜单结束");
                addView(rootView);
            } else if (mode == 31) {//我的旅程-完善资料
                applyMode(2, UiStrings.COMPLETE_PROFILE_TITLE);
                setRightText("提交");
                DebugUtil.printWithTag(logTag, "我的旅程-完善资料-顶部菜单");
                addView(rootView);
            } else if (mode == 69) {//我的旅程-修改密码
                applyMode(2, UiStrings.CHANGE_PASSWORD_TITLE);
                setRightText("提交");
                DebugUtil.printWithTag(logTag, "我的旅程-修改密码-顶部菜单");
                addView(rootView);
            } else if (mode == 68) {//我的旅程-图片设置
                applyMode(1, UiStrings.PICTURE_SETTINGS_TITLE);
                DebugUtil.printWithTag(logTag, "我的旅程-图片设置-顶部菜单");
                addView(rootView);
            } else if (mode == 85) {//地图选择
                applyMode(1, UiStrings.MAP_SELECT_TITLE);
                DebugUtil.printWithTag(logTag, "设置-地图选择-顶部菜单");
                addView(rootView);
            } else if (mode == 51) {//旅游广场
                applyMode(14, UiStrings.TRAVEL_SQUARE_TITLE);
                DebugUtil.printWithTag(logTag, "设置-旅游广场-顶部菜单结束");
                addView(rootView);
            } else if (mode == 53) {//我的旅程
                // Style 10 turns the right part into an icon button with its own trip drawable.
                applyMode(10, UiStrings.MY_TRIP_TITLE);
                DebugUtil.printWithTag(logTag, "设置-我的旅程-顶部菜单结束");
                addView(rootView);
            } else if (mode == 311) {// 我的旅程-创建旅程
                applyMode(2, UiStrings.CREATE_TRIP_TITLE);
                DebugUtil.printWithTag(logTag, "我的旅程-创建旅程-顶部菜单结束");
                addView(rootView);
            } else if (mode == 312) {// 我的旅程-修改旅程
                applyMode(2, UiStrings.EDIT_TRIP_TITLE);
                DebugUtil.printWithTag(logTag, "我的旅程-修改旅程-顶部菜单");
                addView(rootView);
            } else if (mode == 313) {// 我的旅程-修改旅程-修改封面
                applyMode(2, UiStrings.EDIT_TRIP_COVER_TITLE);
                DebugUtil.printWithTag(logTag, "我的旅程-修改旅程-修改封面-顶部菜单");
                addView(rootView);
            } else if (mode == 54) {// 设置页面
                applyMode(1, UiStrings.SETTINGS_TITLE);
                DebugUtil.printWithTag(logTag, "设置-设置-顶部菜单结束");
                addView(rootView);
            } else if (mode == 55) {// 通知设置
                applyMode(1, UiStrings.NOTIFICATION_SETTINGS_TITLE);
                DebugUtil.printWithTag(logTag, "设置-通知设置-顶部菜单结束");
                addView(rootView);
            } else if (mode == 56) {// 分享设置
                applyMode(1, UiStrings.SHARE_SETTINGS_TITLE);
                DebugUtil.printWithTag(logTag, "设置-分享设置-顶部菜单结束");
                addView(rootView);
            } else if (mode == 57) {// 轨迹-足迹
                applyMode(1, UiStrings.TRACK_FOOTPRINT_TITLE);
                DebugUtil.printWithTag(logTag, "轨迹-足迹-顶部菜单结束");
                addView(rootView);
            } else if (mode == 58) {// 轨迹-地图参数设置
                applyMode(1, UiStrings.MAP_PARAMS_TITLE);
                DebugUtil.printWithTag(logTag, "轨迹-地图参数设置-顶部菜单结束");
                addView(rootView);
            } else if (mode == 59) {// 轨迹-创建记录
                applyMode(2, UiStrings.CREATE_RECORD_TITLE);
                DebugUtil.printWithTag(logTag, "轨迹-创建记录-顶部菜单结束");
                addView(rootView);
            } else if (mode == 60) {// 轨迹-记录列表
                applyMode(1, UiStrings.RECORD_LIST_TITLE);
                DebugUtil.printWithTag(logTag, "轨迹-记录列表-顶部菜单结束");
                addView(rootView);
            } else if (mode == 61) {// 足迹-足迹列表
                // Modes 61, 62 and 65 share one title and differ only in style. Style 8 shows list
                // labels on right and far, style 9 shows delete labels, and style 11 puts the move
                // label on the right.
                applyMode(8, UiStrings.FOOTPRINT_LIST_TITLE);
                DebugUtil.printWithTag(logTag, "足迹-足迹列表-顶部菜单结束");
                addView(rootView);
            } else if (mode == 62) {// 足迹-足迹列表（删除）
                applyMode(9, UiStrings.FOOTPRINT_LIST_TITLE);
                DebugUtil.printWithTag(logTag, "足迹-足迹列表(删除)-顶部菜单结束");
                addView(rootView);
            } else if (mode == 65) {// 足迹-足迹列表(移动)
                applyMode(11, UiStrings.FOOTPRINT_LIST_TITLE);
                DebugUtil.printWithTag(logTag, "足迹-足迹列表(移动)-顶部菜单结束");
                addView(rootView);
            } else if (mode == 63) {// 足迹-足迹保存
                applyMode(2, UiStrings.SAVE_FOOTPRINT_TITLE);
                setRightText("保存");
                DebugUtil.printWithTag(logTag, "足迹-足迹保存-顶部菜单结束");
                addView(rootView);
            } else if (mode == 64) {// 足迹-足迹详情
                applyMode(1, UiStrings.FOOTPRINT_DETAIL_TITLE);
                DebugUtil.printWithTag(logTag, "足迹-足迹详情-顶部菜单结束");
                addView(rootView);
            } else if (mode == 66) {// 足迹-旅程足迹
                applyMode(1, UiStrings.TRIP_FOOTPRINT_TITLE);
                DebugUtil.printWithTag(logTag, "足迹-旅程足迹-顶部菜单结束");
                addView(rootView);
            }else if(mode==315){
                // From here to the end of the chain the branches add the layout without logging.
                // Style 12 is the only style that shows icons on both the right and far parts.
                applyMode(12, UiStrings.POST_RECORD_TITLE);
                addView(rootView);
            }else if(mode==317){
                // Mode 317 here uses style 2, while showModeWithText styles the same mode with
                // style 3 and the caller's text.
                applyMode(2, UiStrings.POST_RECORD_TITLE);
                addView(rootView);
            }else if(mode==319){
                applyMode(2, UiStrings.EDIT_RECORD_TITLE);
                addView(rootView);
            }else if(mode==325){
                applyMode(2, UiStrings.CHOOSE_TRIP_TITLE);
                addView(rootView);
            }else if(mode==326) {
                // Style 13 shows the far list label and removes the right part with GONE. Style
                // 16, used by mode 329, hides the right part with INVISIBLE instead, so it keeps
                // its width.
                applyMode(13, UiStrings.DRAFTS_TITLE);
                addView(rootView);
            }else if(mode==329){
                applyMode(16, UiStrings.DRAFTS_TITLE);
                addView(rootView);
            }else if(mode==328){
                applyMode(13, UiStrings.MAP_TITLE);
                addView(rootView);
            }
            else if (mode == 73) {
                applyMode(1, UiStrings.FOOTPRINT_DATA_TITLE);
                addView(rootView);
            }
            else if (mode == 76) {
                applyMode(2, UiStrings.TRAVEL_DECLARATION_TITLE);
                addView(rootView);
            }
            else if (mode == ApiConstants.RIGHT_TEXT_MENU_MODE) {
                // Style 22 gives a right text button carrying the send label.
                applyMode(22, UiStrings.RIGHT_TEXT_MENU_TITLE);
                addView(rootView);
            }
            else if (mode == 77) {
                applyMode(1, UiStrings.DETAILS_TITLE);
                addView(rootView);
            }
            else if(mode==82){
                applyMode(3, UiStrings.MESSAGES_TITLE);
                addView(rootView);
            }
            else if(mode==83){
                applyMode(3, UiStrings.CHOOSE_FRIENDS_TITLE);
                addView(rootView);
            }else if (mode==318){
                applyMode(2, UiStrings.ADD_RECORD_TITLE);
                addView(rootView);
            }else if (mode==334){
                applyMode(2, UiStrings.FORWARD_TITLE);
                addView(rootView);
            }else if (mode==123422){
                applyMode(3, UiStrings.CHOOSE_PHOTO_TITLE);
                addView(rootView);
            }
            else if(mode == 84){
                applyMode(1, UiStrings.BROWSE_TITLE);
                addView(rootView);
            }
            else if (mode == 86) {
                // Modes 86 and 87 share a title. Style 20 repeats style 19's steps and also looks
                // up the extra icon again.
                applyMode(19, UiStrings.MESSAGES_TITLE);
                addView(rootView);
            } else if (mode == 87) {
                applyMode(20, UiStrings.MESSAGES_TITLE);
                addView(rootView);
            }else if (mode == 88){
                // Style 6 sets only the title, so the extra send button is configured here
                // directly after it.
                applyMode(6, UiStrings.SITE_COMMENTS_TITLE);
                // Looked up again on each switch to mode 88 rather than cached. Its listener sends
                // clicks through onClick like the other buttons, with currentMode 88.
                TextView sendButton = (TextView) rootView.findViewById(AppResources.Id.right_three_word);
                sendButton.setText(UiStrings.sendPrivateMessage);
                sendButton.setVisibility(View.VISIBLE);
                sendButton.setOnClickListener(this);
                addView(rootView);
            }else if (mode== 89){
                // Style 21 with an empty title: a back button and a right icon button with its own
                // drawable.
                applyMode(21, "");
                addView(rootView);
            }else if (mode == 35){//推荐给朋友
                applyMode(1, "推荐给朋友");
                addView(rootView);
            }
        }
    }

    /**
     * Follows the same guard and steps as showMode and shares currentMode with it. For example,
     * after showMode(17), a call showModeWithText(17, "X") returns at once and the title stays
     * empty. Modes 28, 32 and 29 ignore text and use fixed titles.
     */
    public final void showModeWithText(int mode, String text) {
        DebugUtil.printWithTag(logTag, "工具栏内容标示-" + mode);
        if (this.currentMode != mode) {//模式未变时不重复设置
            removeAllViews();
            this.currentMode = mode;
            if (mode == 17) {//景点详细
                // Style 7 gives a back button, a visible title and a right icon button showing the
                // detail drawable.
                applyMode(7, text);
                DebugUtil.printWithTag(logTag, "设置-景点详细-顶部菜单结束");
                addView(rootView);
            } else if (mode == 19) {// 景点地图
                applyMode(1, text);
                DebugUtil.printWithTag(logTag, "设置-景点地图-顶部菜单结束");
                addView(rootView);
            } else if (mode == 21) {//景点美图
                applyMode(1, text);
                DebugUtil.printWithTag(logTag, "设置-景点美图-顶部菜单结束");
                addView(rootView);
            } else if (mode == 22) {//网友记录
                applyMode(1, text);
                DebugUtil.printWithTag(logTag, "设置-网友记录-顶部菜单结束");
                addView(rootView);
            } else if (mode == 20) {//天气预报
                applyMode(1, text);
                DebugUtil.printWithTag(logTag, "设置-天气预报-顶部菜单结束");
                addView(rootView);
            } else if (mode == 23) {//旅行社
                applyMode(1, text);
                DebugUtil.printWithTag(logTag, "设置-旅行社-顶部菜单结束");
                addView(rootView);
            } else if (mode == 27) {
                applyMode(3, text);
                DebugUtil.printWithTag(logTag, "设置-旅行社-顶部菜单结束");
                addView(rootView);
            } else if (mode == 28) {// 记录详细
                // Fixed title: the text argument is not used for this mode or for modes 32 and 29.
                applyMode(3, "随手记详情");
                DebugUtil.printWithTag(logTag, "设置-记录详细-顶部菜单结束");
                addView(rootView);
            } else if (mode == 32) {// 记录详细
                applyMode(17, "随手记详情");
                DebugUtil.printWithTag(logTag, "设置-记录详细-顶部菜单结束");
                addView(rootView);
            } else if (mode== 29){ //发表评论
                applyMode(2, "发表评论");
                DebugUtil.printWithTag(logTag, "设置-发表评论-顶部菜单结束");
                addView(rootView);
            } else if(mode == 30){//回复评论
                // currentMode is already 30 here, so style 2 parses text with Html.fromHtml and
                // markup in it is shown as formatting.
                applyMode(2, text);
                DebugUtil.printWithTag(logTag, "设置- 回复评论-顶部菜单结束");
                addView(rootView);
            }else if (mode == 315){
                applyMode(12, text);
                DebugUtil.printWithTag(logTag, "设置- 回复评论-顶部菜单结束");
                addView(rootView);
            }else if (mode == 317){
                applyMode(3, text);
                DebugUtil.printWithTag(logTag, "设置- 回复评论-顶部菜单结束");
                addView(rootView);
            }else if(mode == 70){
                // Modes 70 and 71 both use style 15, which sets the list label on the far part and
                // the move label on the right.
                applyMode(15, text);
                DebugUtil.printWithTag(logTag, "设置- 回复评论-顶部菜单结束");
                addView(rootView);
            }else if(mode == 71){
                applyMode(15, text);
                DebugUtil.printWithTag(logTag, "设置- 回复评论-顶部菜单结束");
                addView(rootView);
            }else if(mode == 34){
                // Style 23 shows the save label on the right and also makes the title text
                // clickable.
                applyMode(23, text);
                addView(rootView);
            }
        }
    }


    /**
     * Does nothing when centerText is null, for example before initView. Only the text changes,
     * not its color or visibility.
     */
    public final void setCenterText(String centerString) {
        if (centerText != null) {
            centerText.setText(centerString);
        }
    }

    /**
     * Makes farText visible if it is not, then sets its text. farContainer's visibility is left
     * alone, so a hidden container still keeps the text out of sight.
     */
    public final void setFarText(String farString) {
        if(farText.getVisibility() != View.VISIBLE){
            farText.setVisibility(View.VISIBLE);
        }
        if (farText != null) {
            farText.setText(farString);
        }
    }

    /**
     * Used by showMode after applyMode(2) to replace the default right label for particular modes.
     */
    private void setRightText(String rightString) {
        if (rightText != null) {
            rightText.setText(rightString);
        }
    }

    /**
     * 按菜单样式设置左、中、右各按钮及标题
     */
    private void applyMode(int style, String title) {
        // Each style sets only the parts it names. Visibility, labels and icons it does not touch
        // keep whatever an earlier style or setter left, because the same views are reused across
        // modes. For example, after style 8 shows farContainer, a later style 1 leaves it visible.
        // Nothing in this class clears a click listener, so a button wired once stays clickable. A
        // style not listed, such as 0, changes nothing, not even the title.
        switch (style) {
            // Style 1 sets the title color to a literal white, where the other styles load the
            // title_text color resource through context.
            case 1:
                resetLeft();
                initCenter();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(Color.parseColor("#FFFFFF"));
                break;

            // Style 2 puts the back icon on the left and a text-background right button showing
            // RIGHT_LABEL. Both the left and right buttons get click listeners.
            case 2:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.text_button_bg);
                rightText.setText(UiStrings.RIGHT_LABEL);
                rightText.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                if (currentMode == 30) {
                    // Only mode 30 gets HTML parsing. Every other mode shows title as plain text.
                    centerText.setText(Html.fromHtml(title));
                } else {
                    centerText.setText(title);
                }
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 3 gives the back icon on the left, the menu icon on the right and a clickable
            // title. Style 19 performs exactly these steps.
            case 3:
                resetLeft();
                initCenter();
                resetRight();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                centerText.setOnClickListener(this);
                rightContainer.setOnClickListener(this);
                break;

            // Style 4 puts the menu icon on the left instead of back and the alternate menu icon
            // on the right. Style 24 repeats these steps.
            case 4:
                resetLeftAlt();
                initCenter();
                resetRightAlt();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 5 is style 3 without the listener on the title text.
            case 5:
                resetLeft();
                initCenter();
                resetRight();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 6 wires no left or right listener, and it sets the title visible explicitly.
            case 6:
                initCenter();
                centerText.setText(title);
                centerText.setVisibility(View.VISIBLE);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                break;

            case 7:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
                rightIcon.setImageResource(AppResources.DrawableIcons.btn_poi_detail);
                rightIcon.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setVisibility(View.VISIBLE);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 8 sets list labels on the right and far buttons, wires both and makes the far
            // container visible.
            case 8:
                DebugUtil.printWithTag(logTag, "调用8，VIEW_MAP_LINE_LIST");
                resetLeft();
                initCenter();
                resetRightLabel();
                resetFarLabel();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                farContainer.setOnClickListener(this);
                farContainer.setVisibility(View.VISIBLE);
                break;

            // resetRightLabel first writes the list label, and the delete label further down
            // replaces it. The far label is likewise replaced by the delete label.
            case 9:
                DebugUtil.printWithTag(logTag, "调用9，VIEW_MAP_LINE_LIST_DEL");
                resetLeft();
                resetRightLabel();
                farContainer.setBackgroundResource(AppResources.DrawableBackgrounds.text_button_bg);
                farText.setText(UiStrings.DELETE_FAR_LABEL);
                initCenter();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightText.setText(UiStrings.DELETE_RIGHT_LABEL);
                rightContainer.setOnClickListener(this);
                farText.setText(UiStrings.DELETE_FAR_LABEL);
                farText.setVisibility(View.VISIBLE);
                farContainer.setVisibility(View.VISIBLE);
                farContainer.setOnClickListener(this);
                break;

            // Style 10 is style 7's pattern with the trip drawable on the right, and it does not
            // set the title visibility.
            case 10:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
                rightIcon.setImageResource(AppResources.DrawableIcons.btn_my_trip);
                rightIcon.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 11 is style 8 with the move label on the right. Style 15 performs the same
            // steps.
            case 11:
                DebugUtil.printWithTag(logTag, "调用11，VIEW_MAP_LINE_LIST_MOVE");
                resetLeft();
                initCenter();
                resetRightLabel();
                resetFarLabel();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightText.setText(UiStrings.MOVE_RIGHT_LABEL);
                rightContainer.setOnClickListener(this);
                farContainer.setVisibility(View.VISIBLE);
                farContainer.setOnClickListener(this);
                break;

            // Style 12 makes both right and far icon buttons. It is the only style that makes
            // farIcon visible.
            case 12:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
                rightIcon.setImageResource(AppResources.DrawableIcons.btn_right_option);
                rightIcon.setVisibility(View.VISIBLE);
                farContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
                farIcon.setImageResource(AppResources.DrawableIcons.btn_far_option);
                farIcon.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                farContainer.setVisibility(View.VISIBLE);
                farContainer.setOnClickListener(this);
                break;

            // GONE below removes the right part from the row, so the title and far button share
            // its space.
            case 13:
                resetLeft();
                initCenter();
                resetFarLabel();
                leftContainer.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                farContainer.setVisibility(View.VISIBLE);
                farContainer.setOnClickListener(this);
                rightContainer.setVisibility(View.GONE);
                break;

            // Style 14 leaves the left button alone and shows the menu icon on the right, with the
            // right container made visible explicitly.
            case 14:
                initCenter();
                resetRight();
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setVisibility(View.VISIBLE);
                rightContainer.setOnClickListener(this);
                break;

            case 15:
                resetLeft();
                initCenter();
                resetRightLabel();
                resetFarLabel();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightText.setText(UiStrings.MOVE_RIGHT_LABEL);
                rightContainer.setOnClickListener(this);
                farContainer.setVisibility(View.VISIBLE);
                farContainer.setOnClickListener(this);
                break;

            // INVISIBLE below keeps the right part's width, so the title stays where it sits in
            // layouts with a right button.
            case 16:
                initCenter();
                resetLeft();
                resetFarLabel();
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                farContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.INVISIBLE);
                farContainer.setOnClickListener(this);
                leftContainer.setOnClickListener(this);
                break;

            // Style 17 has a right icon button with the note detail drawable.
            case 17:
                DebugUtil.printWithTag(logTag, "调用17");
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
                rightIcon.setImageResource(AppResources.DrawableIcons.btn_note_detail);
                rightIcon.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 18 sets only the back button and title and uses the same HTML rule as style 2
            // for mode 30.
            case 18:
                resetLeft();
                initCenter();
                leftContainer.setOnClickListener(this);
                if (currentMode == 30) {
                    centerText.setText(Html.fromHtml(title));
                } else {
                    centerText.setText(title);
                }
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                break;

            case 19:
                resetLeft();
                initCenter();
                resetRight();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                centerText.setOnClickListener(this);
                rightContainer.setOnClickListener(this);
                break;

            // Style 20 performs style 19's steps and also looks up extraIcon again.
            case 20:
                resetLeft();
                initCenter();
                resetRight();
                initExtra();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                centerText.setOnClickListener(this);
                rightContainer.setOnClickListener(this);
                break;

            // Style 21 has a right icon button with its own drawable.
            case 21:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
                rightIcon.setImageResource(AppResources.DrawableIcons.btn_right_extra);
                rightIcon.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 22 follows style 2's steps but labels the right button with the send label.
            case 22:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.text_button_bg);
                rightText.setText(UiStrings.SEND_RIGHT_LABEL);
                rightText.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                if (currentMode == 30) {
                    centerText.setText(Html.fromHtml(title));
                } else {
                    centerText.setText(title);
                }
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                rightContainer.setOnClickListener(this);
                break;

            // Style 23 uses the save label on the right and also makes the title text clickable.
            case 23:
                resetLeft();
                initCenter();
                rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.text_button_bg);
                rightText.setText(UiStrings.SAVE_RIGHT_LABEL);
                rightText.setVisibility(View.VISIBLE);
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                centerText.setOnClickListener(this);
                rightContainer.setOnClickListener(this);
                break;
            // Style 24 repeats style 4's steps, with the left listener set twice.
            case 24:
                resetLeftAlt();
                initCenter();
                resetRightAlt();
                leftContainer.setOnClickListener(this);
                centerText.setText(title);
                centerText.setTextColor(context.getResources().getColor(AppResources.Colors.title_text));
                leftContainer.setOnClickListener(this);
                rightContainer.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the center views from rootView again and wires the container's click. It runs from
     * initView and from nearly every style, so the center area stays clickable. The title text
     * itself is wired only by styles 3, 19, 20 and 23.
     */
    private void initCenter() {
        centerContainer = (LinearLayout) rootView.findViewById(AppResources.Id.center_container);
        centerText = (TextView) rootView.findViewById(AppResources.Id.center_text);
        centerContainer.setOnClickListener(this);
    }

    /**
     * Only refreshes the cached extraIcon reference. It does not change the icon's visibility or
     * image.
     */
    private void initExtra() {
        extraIcon = (ImageView) rootView.findViewById(AppResources.Id.extra_icon);
    }

    /**
     * Sets only the background and the back icon. Visibility and listener are not touched, so each
     * style wires the left click itself.
     */
    private void resetLeft() {

        DebugUtil.printWithTag(initLogTag, "初始化返回框");
        leftContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
        leftIcon.setImageResource(AppResources.DrawableIcons.btn_back);
    }

    /**
     * Same as resetLeft, but with the menu drawable in place of back.
     */
    private void resetLeftAlt() {
        leftContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
        leftIcon.setImageResource(AppResources.DrawableIcons.btn_menu);
    }

    /**
     * Shows the menu icon on the right but leaves rightText as it was.
     */
    private void resetRight() {
        rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
        rightIcon.setImageResource(AppResources.DrawableIcons.btn_menu);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Same as resetRight, with the alternate menu drawable.
     */
    private void resetRightAlt() {
        rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.icon_button_bg);
        rightIcon.setImageResource(AppResources.DrawableIcons.btn_menu_alt);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the right part into a text button with the list label. rightIcon is left as it was.
     */
    private void resetRightLabel() {
        rightContainer.setBackgroundResource(AppResources.DrawableBackgrounds.text_button_bg);
        rightText.setText(UiStrings.LIST_RIGHT_LABEL);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the far part into a text button with the list label. The container's visibility is
     * left to the caller.
     */
    private void resetFarLabel() {
        farContainer.setBackgroundResource(AppResources.DrawableBackgrounds.text_button_bg);
        farText.setText(UiStrings.LIST_FAR_LABEL);
        farText.setVisibility(View.VISIBLE);
    }

    /**
     * The far part becomes INVISIBLE and keeps its space, while the right part becomes GONE and
     * frees its space.
     */
    public final void hideFarMenu() {
        farContainer.setVisibility(View.INVISIBLE);
        rightContainer.setVisibility(View.GONE);
    }

    /**
     * Shared by every button, so a click on one button also blocks a quick click on another. It
     * starts at 0, so the first click always passes.
     */
    long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        // 400毫秒内的重复点击不处理
        if(System.currentTimeMillis() - lastClickTime > 400){
            // Updated only when a click is handled, so ignored clicks do not extend the window.
            // With clicks at 1000, 1300 and 1401 ms, the first and third are handled, because 300
            // is not over 400 and 401 is.
            lastClickTime = System.currentTimeMillis();
            // With no listener the click is dropped, but it still starts a new 400 ms window.
            if (menuListener != null) {
                // The mode passed is currentMode, not the view id, so listeners tell the buttons
                // apart by v, for example v.getId().
                menuListener.onMenuClick(currentMode, v);
            }
        }
    }

    /**
     * 设置右按钮标签
     */
    public final void setRightLabelIndex(int type) {
        // Any value other than 0 picks the alternate label. Only the text changes, not its
        // visibility.
        if (type == 0) {
            rightText.setText(UiStrings.RIGHT_LABEL);
        } else {
            rightText.setText(UiStrings.RIGHT_LABEL_ALT);
        }
    }

    /**
     * 显示顶部菜单的右按钮组
     */
    public final void showRight() {
        // Only the container and the text are made visible. rightIcon keeps its current
        // visibility.
        if (rightContainer != null) {
            DebugUtil.printWithTag(logTag, "显示右边的按钮");
            rightContainer.setVisibility(View.VISIBLE);
        }
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏顶部菜单的最右按钮组
     */
    public final void hideFarGroup() {
        // The container, icon and text are all set to GONE, so the far part takes no space until
        // showFar or a style shows it again.
        if (farContainer != null) {
            DebugUtil.printWithTag(logTag, "隐藏右侧按钮");
            farContainer.setVisibility(View.GONE);
        }
        if (farIcon != null) {
            farIcon.setVisibility(View.GONE);
        }
        if (farText != null) {
            farText.setVisibility(View.GONE);
        }
    }
    /**
     * 显示顶部菜单的最右按钮
     */
    public final void showFar() {
        // Makes the container and text visible. farIcon keeps its current visibility, so a
        // style-12 icon is not brought back here.
        if (farContainer != null) {
            DebugUtil.printWithTag(logTag, "显示右边的按钮");
            farContainer.setVisibility(View.VISIBLE);
        }
        if (farText != null) {
            farText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏顶部菜单的右按钮（占位）
     */
    public final void hideRightPlaceholder() {
        // INVISIBLE keeps the container's width in the row so the other parts do not shift. Its
        // icon and text are set GONE.
        if (rightContainer != null) {
            DebugUtil.printWithTag(logTag, "隐藏右侧按钮(占位)");
            rightContainer.setVisibility(View.INVISIBLE);
        }
        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏顶部菜单的右按钮（不占位）
     */
    public final void hideRight() {
        // GONE removes the container from layout so neighbouring parts can take its width. Its
        // icon and text are also hidden.
        if (rightContainer != null) {
            DebugUtil.printWithTag(logTag, "隐藏右侧按钮(不占位)");
            rightContainer.setVisibility(View.GONE);
        }
        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

}
