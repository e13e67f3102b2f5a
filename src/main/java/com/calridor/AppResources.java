/*
 * Gives library code fixed names for the app's merged resource ids. Each field copies one value
 * from com.zenvitia.R, and the values are grouped by kind into nested classes: view ids,
 * drawables, colors, layouts, strings and styles. Nothing is computed at run time, so each field
 * equals its R counterpart and can go wherever the app's own id is expected. LoginActivityBase
 * uses them this way with findViewById, ClearPasswordView.setupMode and the ProgressDialog theme.
 * Several names here hold the same R id, so code that compares a view's id against them cannot
 * tell those names apart.
 */
package com.calridor;

import com.zenvitia.R;

/**
 * The library's own resource ids. Each nested class hands on the matching id of the app's
 * merged resource class, so that library code and app code see one value per resource.
 */
public final class AppResources {

    /**
     * View ids for the top menu, dialogs, login and register forms, face picker, list header and
     * footer, and web browser. LoginActivityBase.onCreate finds its TopMenuView through topMenu.
     * Many fields take an R name that differs from their own, so look up the right-hand side
     * before searching the layouts for an id.
     */
    public static final class Id {
        public static final int ALTER_ID = R.id.ALTER_ID;
        /**
         * backButton, left_container and menuBackButton all hold R.id.llLeftButton, so one view
         * matches all three. LoginActivityBase.onMenuClick in mode 3 treats a click on that id as
         * back: it calls onLoginResult(false), which cancels the request and finishes with
         * RESULT_CANCELED.
         */
        public static final int backButton = R.id.llLeftButton;
        public static final int bindLoginButton = R.id.bindLoginButton;
        public static final int buttonBar = R.id.buttonBar;
        public static final int center_container = R.id.center_container;
        public static final int center_text = R.id.tvCenterText;
        public static final int clear_button = R.id.clear_button;
        public static final int confirmButton = R.id.confirmButton;
        public static final int dateWheel = R.id.dateWheel;
        public static final int dialogContainer = R.id.dialogContainer;
        public static final int dialogIcon = R.id.dialogIcon;
        public static final int dialogTitle = R.id.dialogTitle;
        public static final int directLoginButton = R.id.directLoginButton;
        public static final int edit_text = R.id.edit_text;
        public static final int extra_icon = R.id.extra_icon;
        public static final int face_grid = R.id.face_gv;
        public static final int face_image = R.id.face_image;
        public static final int face_page_indicator = R.id.face_page_indicator;
        public static final int face_touch_area = R.id.face_touch_area;
        public static final int face_view_pager = R.id.faceContentVP;
        /**
         * far_container is R.id.llRightButton1, a different id from the R.id.llRightButton that
         * right_container holds. A check against one of them never matches a click on the other.
         */
        public static final int far_container = R.id.llRightButton1;
        public static final int far_icon = R.id.far_icon;
        public static final int far_text = R.id.far_text;
        public static final int femaleIcon = R.id.femaleIcon;
        public static final int femaleLayout = R.id.femaleLayout;
        public static final int firstButton = R.id.firstButton;
        /**
         * The footer and header fields map to R ids prefixed xlistview_footer and
         * xlistview_header. headerBottomLayout takes R.id.xlistview_header_text, a name that does
         * not say layout.
         */
        public static final int footerContent = R.id.xlistview_footer_content;
        public static final int footerHintText = R.id.xlistview_footer_hint_textview;
        public static final int footerProgressBar = R.id.xlistview_footer_progressbar;
        public static final int headerArrow = R.id.xlistview_header_arrow;
        public static final int headerBottomLayout = R.id.xlistview_header_text;
        public static final int headerContent = R.id.xlistview_header_content;
        public static final int headerHintText = R.id.xlistview_header_hint_textview;
        public static final int headerProgressBar = R.id.xlistview_header_progressbar;
        public static final int headerTime = R.id.xlistview_header_time;
        public static final int hourWheel = R.id.hourWheel;
        public static final int ivBack = R.id.ivBack;
        public static final int ivForward = R.id.ivForward;
        /**
         * ivRefresh is R.id.Refresh_Stop. refreshButton, further down, is the right menu button
         * R.id.llRightButton, so the two refer to different views.
         */
        public static final int ivRefresh = R.id.Refresh_Stop;
        public static final int left_container = R.id.llLeftButton;
        public static final int left_icon = R.id.left_icon;
        public static final int left_text = R.id.left_text;
        public static final int loginFaceImage = R.id.loginFaceImage;
        public static final int loginInactiveView = R.id.loginInactiveView;
        public static final int loginOtherTopMenu = R.id.loginOtherTopMenu;
        public static final int loginPasswordInput = R.id.loginPasswordInput;
        public static final int loginTipsText = R.id.loginTipsText;
        public static final int loginUserNameInput = R.id.loginUserNameInput;
        public static final int maleIcon = R.id.maleIcon;
        public static final int maleLayout = R.id.maleLayout;
        public static final int menuBackButton = R.id.llLeftButton;
        /**
         * menuConfirmButton, refreshButton and right_container share R.id.llRightButton. In
         * LoginActivityBase.onMenuClick with mode 3, a click on this id reaches onRegisterClick,
         * which the subclass fills in. The back test runs first, but the two ids differ, so the
         * order does not change which branch runs.
         */
        public static final int menuConfirmButton = R.id.llRightButton;
        public static final int minuteWheel = R.id.minuteWheel;
        public static final int password_toggle = R.id.password_toggle;
        /**
         * pbLoading is the web view's load progress view, R.id.webViewLoadProgress.
         */
        public static final int pbLoading = R.id.webViewLoadProgress;
        public static final int refreshButton = R.id.llRightButton;
        /**
         * The register inputs are the cpv* views. LoginActivityBase.onCreate reads
         * R.id.cpvUserNameView and R.id.cpvPasswordView directly, and these equal
         * registerUserNameInput and registerPasswordInput here. Renaming either side of such a
         * pair therefore has to be done in both places.
         */
        public static final int registerEmailInput = R.id.cpvEmailView;
        public static final int registerErrorText = R.id.registerErrorText;
        public static final int registerInputPart = R.id.registerInputPart;
        public static final int registerPasswordInput = R.id.cpvPasswordView;
        public static final int registerTopMenu = R.id.registerTopMenu;
        public static final int registerUserNameInput = R.id.cpvUserNameView;
        public static final int right_container = R.id.llRightButton;
        public static final int right_icon = R.id.right_icon;
        public static final int right_text = R.id.right_text;
        public static final int right_three_word = R.id.llRightThreeWord;
        public static final int secondButton = R.id.secondButton;
        public static final int toastIcon = R.id.toastIcon;
        public static final int toastText = R.id.toastText;
        public static final int topMenu = R.id.top_menu;
        public static final int webView = R.id.webView;
    }

    /**
     * Picture viewer view ids, kept apart from Id by the lower-case class name. Several take R
     * names spelled differently: count_text is R.id.PicturePage, save_button is R.id.SavePicture,
     * and prev_button and next_button are R.id.Previous and R.id.Next.
     */
    public static final class id {
        public static final int back_button = R.id.PictureBack;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int caption_text = R.id.caption_text;
        public static final int count_text = R.id.PicturePage;
        public static final int discuss_button = R.id.discuss_button;
        public static final int middle_bar = R.id.middle_bar;
        public static final int next_button = R.id.Next;
        public static final int picture_gallery = R.id.picture_gallery;
        public static final int post_button = R.id.post_button;
        public static final int prev_button = R.id.Previous;
        public static final int save_button = R.id.SavePicture;
        public static final int select_button = R.id.select_button;
        public static final int top_bar = R.id.top_bar;
    }

    /**
     * View ids whose fields keep the R name unchanged, except overlayId. overlayId holds
     * R.id.flSubOptionContaner, and that R name is used as it stands.
     */
    public static final class Ids {
        public static final int backgroundId = R.id.backgroundId;
        public static final int cancelId = R.id.cancelId;
        public static final int clockwiseId = R.id.clockwiseId;
        public static final int counterClockwiseId = R.id.counterClockwiseId;
        public static final int filterId = R.id.filterId;
        public static final int galleryId = R.id.galleryId;
        public static final int iconId = R.id.iconId;
        public static final int imageViewId = R.id.imageViewId;
        public static final int labelId = R.id.labelId;
        public static final int overlayId = R.id.flSubOptionContaner;
        public static final int progressBarId = R.id.progressBarId;
        public static final int rotateId = R.id.rotateId;
        public static final int rotateMenuId = R.id.rotateMenuId;
        public static final int saveId = R.id.saveId;
        public static final int shootId = R.id.shootId;
    }

    /**
     * Drawable resource ids. These are ids, not Drawable objects, so callers resolve them through
     * Resources or pass them to an API that takes a resource id. LoginActivityBase passes
     * userNameIcon and passwordIcon to ClearPasswordView.setupMode as the field icons.
     */
    public static final class DrawableIcons {
        public static final int activeBackground = R.drawable.beautify_cur_bg_focus;
        public static final int btn_back = R.drawable.btn_back_nor;
        public static final int btn_far_option = R.drawable.btn_far_option;
        public static final int btn_menu = R.drawable.btn_menu;
        public static final int btn_menu_alt = R.drawable.btn_menu_alt;
        public static final int btn_my_trip = R.drawable.btn_my_trip;
        public static final int btn_note_detail = R.drawable.btn_note_detail;
        public static final int btn_poi_detail = R.drawable.btn_poi_detail;
        public static final int btn_right_extra = R.drawable.btn_right_extra;
        public static final int btn_right_option = R.drawable.btn_right_option;
        public static final int defaultFace = R.drawable.default_face;
        public static final int dialogIcon = R.drawable.dialog_icon;
        /**
         * Many icon names differ from their R drawables. For example, movieIcon is
         * beautify_option_beautify_gradient and originalIcon is beautify_option_beautify_init.
         */
        public static final int duskIcon = R.drawable.beautify_option_beautify_dusk;
        public static final int emailIcon = R.drawable.user_email;
        public static final int face_page_indicator_1 = R.drawable.face_list1;
        public static final int face_page_indicator_2 = R.drawable.face_list2;
        public static final int face_page_indicator_3 = R.drawable.face_list3;
        public static final int face_page_indicator_4 = R.drawable.face_list4;
        public static final int face_page_indicator_5 = R.drawable.face_list5;
        public static final int featherIcon = R.drawable.beautify_option_beautify_feather;
        public static final int femaleSelected = R.drawable.re_sex_woman_sel;
        public static final int femaleUnselected = R.drawable.re_sex_woman;
        public static final int gif_load_failed = R.drawable.gif_load_failed;
        public static final int grayIcon = R.drawable.beautify_option_beautify_gray;
        public static final int hdrIcon = R.drawable.beautify_option_beautify_hdr;
        public static final int idleBackground = R.drawable.beautify_cur_bg;
        public static final int imageLoadFailed = R.drawable.pic_down_failed;
        public static final int lomoIcon = R.drawable.beautify_option_beautify_lomo;
        public static final int maleSelected = R.drawable.re_sex_man_sel;
        public static final int maleUnselected = R.drawable.re_sex_man;
        public static final int movieIcon = R.drawable.beautify_option_beautify_gradient;
        public static final int originalIcon = R.drawable.beautify_option_beautify_init;
        public static final int passwordIcon = R.drawable.user_password;
        public static final int password_hidden = R.drawable.user_password_hide;
        public static final int password_visible = R.drawable.user_password_show;
        /**
         * placeholderImage and drawable.loading_image both hold R.drawable.loading, so one image
         * backs both names.
         */
        public static final int placeholderImage = R.drawable.loading;
        public static final int reminiscenceIcon = R.drawable.beautify_option_beautify_reminiscence;
        public static final int selectedItemBackground = R.drawable.beautify_cur_tool_bg_focus;
        public static final int sketchIcon = R.drawable.beautify_option_beautify_sketch;
        public static final int thumbnailLoadFailed = R.drawable.load_image_failed_small;
        public static final int toastIconType2 = R.drawable.toast_icon_type2;
        public static final int toastIconType3 = R.drawable.toast_icon_type3;
        public static final int toastIconType4 = R.drawable.toast_icon_type4;
        public static final int top_menu_bg = R.drawable.top_menu_bg;
        public static final int userNameIcon = R.drawable.user_name;
        /**
         * The disabled browser arrows are here, while the normal webBack and webForward are in
         * DrawableBackgrounds.
         */
        public static final int webBackDisabled = R.drawable.browser_back_disable;
        public static final int webForwardDisabled = R.drawable.browser_next_disable;
        public static final int zoomBlurIcon = R.drawable.beautify_option_beautify_zoomblur;
    }

    /**
     * A lower-case class with three more drawable ids, apart from DrawableIcons. select_on and
     * select_off map to R.drawable.grid_check_on and R.drawable.grid_check_off.
     */
    public static final class drawable {
        public static final int loading_image = R.drawable.loading;
        public static final int select_off = R.drawable.grid_check_off;
        public static final int select_on = R.drawable.grid_check_on;
    }

    /**
     * Background drawable ids. webStop holds R.drawable.browser_exit, and webRefresh holds
     * R.drawable.browser_refresh.
     */
    public static final class DrawableBackgrounds {
        public static final int buttonBackground = R.drawable.button_background;
        public static final int dialogBackground = R.drawable.dialog_background;
        public static final int firstButtonBg = R.drawable.first_button_bg;
        public static final int icon_button_bg = R.drawable.icon_button_bg;
        public static final int secondButtonBg = R.drawable.second_button_bg;
        public static final int text_button_bg = R.drawable.text_button_bg;
        public static final int webBack = R.drawable.browser_back;
        public static final int webForward = R.drawable.browser_next;
        public static final int webRefresh = R.drawable.browser_refresh;
        public static final int webStop = R.drawable.browser_exit;
    }

    /**
     * Color resource ids, not ARGB values. They must be resolved through Resources.getColor before
     * use as a color, and passing one straight to setTextColor would paint the id number as a
     * color. title_text is R.color.topMenuTypeface, and loginButtonText is R.color.loginLogin.
     */
    public static final class Colors {
        public static final int firstButtonText = R.color.firstButtonText;
        public static final int loginButtonText = R.color.loginLogin;
        public static final int secondButtonText = R.color.secondButtonText;
        public static final int title_text = R.color.topMenuTypeface;
    }

    /**
     * Layout resource ids for setContentView or a LayoutInflater. Several R names differ from the
     * field: footprintAddStopDialog is R.layout.dialog_date_time, and galleryItemLayout is
     * R.layout.beautify_sub_option_item.
     */
    public static final class Layout2 {
        public static final int activityLayout = R.layout.beautify_activity_main;
        public static final int clear_password_view = R.layout.clear_password_view;
        public static final int confirmDialog = R.layout.confirm_dialog;
        public static final int face_item = R.layout.face_item;
        public static final int face_page = R.layout.face_page;
        public static final int face_view = R.layout.face_view;
        public static final int footprintAddStopDialog = R.layout.dialog_date_time;
        public static final int galleryItemLayout = R.layout.beautify_sub_option_item;
        public static final int loginOther = R.layout.main_login_other;
        public static final int register = R.layout.main_register;
        public static final int registerSina = R.layout.main_register_sina;
        public static final int toast = R.layout.toast_notification;
        public static final int top_menu = R.layout.top_menu_view;
        public static final int webBrowser = R.layout.web_browser_main;
        public static final int xlistviewFooter = R.layout.xlistview_footer;
        public static final int xlistviewHeader = R.layout.xlistview_header;
    }

    /**
     * The picture viewer's layout, R.layout.main_picture_viewer, kept apart from Layout2 like the
     * lower-case id class.
     */
    public static final class layout {
        public static final int picture_viewer = R.layout.main_picture_viewer;
    }

    /**
     * String resource ids, not text. They need Context.getString, or a setText overload that takes
     * a resource id, to produce the hint text.
     */
    public static final class Strings {
        public static final int footerHintNormal = R.string.xlistview_footer_hint_normal;
        public static final int footerHintReady = R.string.xlistview_footer_hint_ready;
        public static final int headerHintLoading = R.string.xlistview_header_hint_loading;
        public static final int headerHintNormal = R.string.xlistview_header_hint_normal;
        public static final int headerHintReady = R.string.xlistview_header_hint_ready;
    }

    /**
     * Style resource ids. LoginActivityBase.showProgress passes progressDialog as the
     * ProgressDialog theme, so changing this value restyles the login progress dialog.
     */
    public static final class Style {
        public static final int dialogTheme = R.style.Theme_CustomDialog;
        public static final int progressDialog = R.style.CustomProgressStyle;
    }
}
