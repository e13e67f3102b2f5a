/*
 * Holds the app's user-facing Chinese texts as public static String fields, grouped by screen
 * under section comments, plus two String arrays: 40 footprint activity types and 7 activity
 * categories. None of the fields is final, so none is a compile-time constant. Other classes read
 * the current value at run time, and an assignment from anywhere changes what every later reader
 * sees. Some entries are templates with HTML font tags or format specifiers such as %s, %d and
 * %1$d. Many texts repeat under different names, and each copy is a separate field that has to be
 * edited on its own.
 */
package com.zenvitia.constants;

/**
 * 存放app中所有的用于显示的字符串常量。
 */
public final class StringResources {
    /**
     * Has no initializer, so it holds null until some code assigns it. Before then, calling a
     * method on it throws NullPointerException, and string concatenation inserts the four letters
     * null.
     */
    public static String pendingText;

    // 提示语句
    public static String recordCountFormat = "共有<font color=\"#ff6600\">%s</font>条记录<br><center>点击查看</center>";
    public static String newMessageHint = "您有新消息，请点击查看";
    /**
     * Holds the same text as networkTimeout, alertText and errorNotice. Because these are separate
     * fields, a wording change applies only to the field that is edited.
     */
    public static String requestTimeout = "请求超时，请稍候重试";
    public static String noDataHint = "暂无数据";
    /**
     * Holds the same text as noticeText, doneNotice, failureNotice, serverError and
     * serverErrorTip. serviceBusy is a different message and is not part of this group.
     */
    public static String serverUnstable = "服务器不稳定，请稍后重试";
    /**
     * Holds the same text as networkUnavailable and networkErrorText. A wording change has to be
     * repeated in each copy that should change.
     */
    public static String networkError = "网络连接故障，请检查后访问";
    public static String accessFailed = "访问失败，请重新登录";

    // 通用标题
    public static String warning = "警告";
    /**
     * The app name written here is also spelled out literally in loginTitle, registerTitle,
     * linkAccount, rateApp, aboutApp, helpImprove and other entries. A rename therefore has to
     * edit each of those strings.
     */
    public static String newVersionHint = "三五成行有新版本";
    public static String back = "返回";
    /**
     * cancel and the next field, confirm, have the same texts as noLabel and yesLabel in the
     * dialog section. They are still independent fields.
     */
    public static String cancel = "取消";
    public static String confirm = "确定";
    public static String submit = "提交";
    public static String modify = "修改";
    public static String edit = "编辑";
    public static String delete = "删除";
    public static String done = "完成";
    /**
     * Holds the same text as dialogTitle and promptTitle.
     */
    public static String prompt = "提示";
    public static String exitAccountQuestion = "是否退出当前账号";
    public static String refresh = "刷新";
    public static String accountMismatch = "账号不一致";
    public static String accountMismatchMessage = "登录应用的账号与当前账号不一致，是否继续";

    // 导航项
    public static String mySpace = "我的空间";
    public static String square = "广场";
    public static String journey = "旅程";
    public static String scenicSpot = "景点";
    public static String route = "线路";
    public static String camera = "相机";
    public static String album = "相册";

    // 登录
    public static String loginTitle = "登录三五成行";
    public static String welcome = "欢迎";
    public static String registerTitle = "注册三五成行";
    /**
     * Holds the same text as weiboLoginShort. qqLogin has the same text as qqLoginLabel.
     */
    public static String weiboLogin = "使用新浪微博登录";
    public static String qqLogin = "使用QQ登录";

    // 我的空间
    public static String mySpaceTab = "我的空间";
    public static String messages = "消息";
    public static String systemMessages = "系统消息";
    public static String comments = "评论";
    public static String notifications = "通知";
    public static String searchHikers = "搜索驴友";
    public static String completeProfile = "完善资料";
    public static String sendPrivateMessage = "发私信";
    public static String menu = "菜单";
    public static String myFootprint = "我的足迹";
    public static String searchFriends = "搜索好友";
    public static String settings = "设置";

    // 欢迎页
    public static String enterEmailOrUsername = "请输入邮箱或用户名";
    public static String enterPassword = "请输入密码";
    /**
     * The run of spaces between the two characters is part of the value, and loginButton is spaced
     * the same way. Any trimming of these labels or comparison against them must include the
     * spaces.
     */
    public static String registerButton = "注   册";
    public static String loginButton = "登   录";
    public static String thirdPartyLoginHint = "使用第三方账号登录,无需注册";
    public static String weiboLoginShort = "使用新浪微博登录";
    public static String qqLoginLabel = "使用QQ登录";
    public static String weiboAccountLogin = "使用新浪微博账号登录";
    public static String qqAccountLogin = "使用QQ账号登录";
    public static String qqAuthFailed = "使用QQ授权失败,请检查网络后重试";
    public static String weiboAuthFailed = "使用新浪微博授权失败,请检查网络后重试";

    // 三五登录
    public static String enterUsernameAndPassword = "请输入用户名和密码";
    public static String loginFailed = "登录失败,请稍后重试";
    public static String wrongCredentials = "您输入的用户名或密码错误";
    public static String qqAlreadyBound = "您的QQ已绑定其他账号";
    public static String weiboAlreadyBound = "您的新浪微博已绑定其他账号";
    public static String loggingIn = "正在登录……";
    public static String loginSuccess = "登录成功！";

    // 是否帐号关联提示框
    public static String linkAccount = "关联三五成行账号";
    /**
     * Takes two %s arguments in this order: the name shown in blue #25a2df, then the name of the
     * account type used to sign in. For example, String.format with A and QQ produces 亲爱的<font
     * color="#25a2df">A</font>，欢迎您通过QQ账号登录 followed by the rest of the sentence. Swapping the
     * arguments puts the account type in the coloured slot.
     */
    public static String welcomeLoginFormat = "亲爱的<font color=\"#25a2df\">%s</font>，欢迎您通过%s账号登录三五成行！";
    public static String linkExistingAccount = "关联已有三五成行账号";
    public static String enterDirectly = "直接进入";

    // 注册
    public static String usernameTaken = "您注册的用户名或邮箱已被占用";
    public static String registerSuccess = "注册成功！";
    public static String bindSuccess = "绑定成功！";
    public static String bindFailed = "绑定失败！";
    public static String usernameLabel = "用户名：";
    /**
     * The 4-20 range is only written in the text, here and in usernameLengthHint. A change to the
     * accepted username length has to be mirrored in both hints.
     */
    public static String enterUsernameHint = "请输入用户名,4-20个字符";
    public static String usernameLengthHint = "4-20个字符";
    public static String invalidUsernameFormat = "用户名格式不正确";
    public static String usernameRegistered = "该用户名已被注册";
    public static String emailLabel = "电子邮箱：";
    public static String enterValidEmail = "请输入真实有效的邮箱";
    public static String invalidEmailFormat = "邮箱格式不正确";
    public static String emailRegistered = "该邮箱已被注册";
    public static String genderLabel = "性别：";
    /**
     * male and female have the same texts as maleOption and femaleOption in the gender dialog
     * section.
     */
    public static String male = "男";
    public static String female = "女";
    public static String passwordLabel = "密码：";
    /**
     * The 6-20 range appears only as text, here and in passwordLengthHint. The two hints have to
     * be kept in step with each other.
     */
    public static String enterPasswordHint = "请输入密码,6-20个字符";
    public static String passwordLengthHint = "6-20个字符";
    public static String invalidPasswordFormat = "密码格式不正确";
    public static String confirmPasswordLabel = "确认密码：";
    public static String reenterPasswordHint = "请再次输入密码";
    public static String passwordMismatch = "两次密码输入不一致";
    public static String registering = "正在注册……";
    public static String weiboServiceError = "新浪微博出现故障，请刷新重试";
    public static String qqNetworkError = "QQ服务器或网络连接出现故障，请刷新重试";
    public static String bindSuccessPleaseLogin = "绑定成功，请登录三五成行";

    // 注册提示框
    public static String registerNewAccount = "注册新账号";
    public static String loginExistingAccount = "登录已有账号";

    // 用户信息界面
    public static String loadingUserInfo = "正在读取用户信息……";
    public static String loadUserInfoFailed = "读取用户信息失败，请点击刷新重试……";

    // 性别修改框
    public static String modifyGender = "修改性别";
    public static String maleOption = "男";
    public static String femaleOption = "女";
    public static String modifyGenderFailed = "修改性别失败，请稍后重试";
    public static String modifyGenderSuccess = "修改性别成功";

    // 签名修改框
    public static String modifySignature = "修改宣言";
    public static String clear = "清除";

    // 用户名修改框
    public static String modifyUsername = "修改用户名";
    public static String modifyUsernameFailed = "修改用户名失败，请稍后重试";
    public static String modifyUsernameSuccess = "修改用户名成功";

    // 旅游宣言修改框
    public static String modifyTravelDeclarationFailed = "修改旅游宣言失败，请稍后重试";
    public static String modifyTravelDeclarationSuccess = "修改旅游宣言成功";

    // 头像
    public static String modifyAvatar = "修改头像";
    public static String chooseFromAlbum = "从相册选择";
    public static String takePhoto = "用摄像头拍摄";
    public static String uploadingAvatar = "正在上传头像……";
    public static String avatarUploadFailed = "头像上传失败，请稍后重试";
    public static String avatarUploadSuccess = "头像上传成功";
    public static String cameraError = "您在拍摄过程中出现故障，请稍后重试";
    public static String noSdCard = "您的手机里没有SD卡，无法进行此操作";
    public static String sdCardRemoved = "SD卡已拔出，图片暂时不能显示";
    public static String readAlbumError = "读取相册出现故障，请稍后重试";
    public static String cropError = "图片裁剪过程中出现故障，请稍后重试";

    // 我的空间的标签
    public static String follow = "关注";
    public static String fans = "粉丝";
    public static String myJourney = "我的旅程";
    public static String myFavorites = "我的收藏";
    public static String friendFeed = "好友动态";
    public static String siteMessages = "站内消息";
    /**
     * Is a suffix without a placeholder, so it is concatenated after a name. For example, A plus
     * this value gives A的空间.
     */
    public static String spaceSuffix = "的空间";
    public static String favoriteSuccess = "收藏成功";
    public static String alreadyFavorited = "已收藏";
    public static String favoriteFailed = "收藏失败";

    // 收藏 - 景点
    public static String loadingSpots = "正在加载景点……";
    public static String loadSpotsFailed = "加载景点失败，请稍后重试";

    // 收藏 - 线路
    public static String loadingRoutes = "正在加载线路……";
    public static String loadRoutesFailed = "加载线路失败，请稍后重试";
    /**
     * Ends in a full-width colon. The cities are appended after it, since the string has no
     * placeholder.
     */
    public static String routeCityLabel = "途径城市和目的地：";

    // 收藏标签的删除
    public static String deletingFavorite = "正在删除收藏……";
    public static String confirmDeleteFavorite = "是否要删除此收藏";

    // 消息
    public static String loadingMessages = "正在加载消息……";
    public static String loadMessagesFailed = "加载消息失败，请稍后重试";
    public static String loadPrivateListFailed = "加载私信列表失败，请稍候重试";

    // 好友动态
    public static String noFriendFeed = "暂无好友动态";
    public static String getFeedFailed = "获取动态失败，请稍候重试";

    // 站内消息
    public static String commentOnMyRecord = "评论我的记录：“%s”";
    /**
     * The %s sits before the font tag and outside it, so the inserted text keeps whatever markup
     * is passed in. Only the trailing phrase is forced to grey #666666.
     */
    public static String commentMentionedMe = "%s<font color=\"#666666\">评论了一条随手记同时提到了我</font>";
    /**
     * Takes two %s arguments. The second is wrapped in br tags inside the grey span, so formatting
     * with A and B gives A<font color="#666666"><br>B</br></font>. The second value is therefore
     * rendered on its own line under the first.
     */
    public static String repostFormat = "%s<font color=\"#666666\"><br>%s</br></font>";
    /**
     * Takes two %s arguments. The first, shown in grey, names whose note was commented on. The
     * second follows the ASCII colon and holds the note text, so the order matters.
     */
    public static String commentedOnRecord = "评论了<font color=\"#666666\">%s</font>的随手记:%s";
    /**
     * publishedMentionedYou, repostedYourRecord and repostedMentionedYou share one layout: a
     * leading %s left unstyled, followed by a fixed phrase in grey #666666.
     */
    public static String publishedMentionedYou = "%s<font color=\"#666666\">发布了一条随手记同时提到了您</font>";
    public static String repostedYourRecord = "%s<font color=\"#666666\">转发了您的随手记</font>";
    public static String repostedMentionedYou = "%s<font color=\"#666666\">转发了一条随手记同时提到了您</font>";
    /**
     * recordDeleted and originalDeletedNoRepost contain no markup or placeholders, so they can be
     * shown as plain text.
     */
    public static String recordDeleted = "抱歉，该随手记已被原作者删除";
    public static String originalDeletedNoRepost = "抱歉，原随手记已被删除，无法转发";
    /**
     * Takes the name first, coloured #277fd1, then the comment text inside Chinese quotation
     * marks. For example, A and B give 回复<font color="#277fd1">A</font>的评论：“B”.
     */
    public static String replyToComment = "回复<font color=\"#277fd1\">%s</font>的评论：“%s”";
    /**
     * Has no placeholder, but the whole sentence is wrapped in a grey font tag. Shown as plain
     * text, the tag would appear literally.
     */
    public static String commentDeletedReport = "<font color=\"#73828c\">报歉，此评论已被作者删除</font>";
    /**
     * Takes one %s inside Chinese quotation marks and contains no HTML. Formatting with B gives
     * 回复我的评论：“B”, and commentOnMyRecord above follows the same pattern.
     */
    public static String replyToMyComment = "回复我的评论：“%s”";

    /**
     * Holds the same text as alsoCommentToFormat. Both take one %s.
     */
    public static String alsoCommentTo = "同时评论给%s";

    // 通知
    public static String loadingNotifications = "正在加载通知……";
    public static String deleting = "正在删除……";
    public static String confirmDeleteNotification = "是否要删除此通知";
    /**
     * Unlike confirmDeleteNotification, the question offers two outcomes: delete the notification,
     * or go and modify it.
     */
    public static String confirmDeleteOrEdit = "是否要删除此通知，或前往修改";
    public static String loadNotificationsFailed = "加载通知失败，请稍后重试";
    public static String deleteSuccess = "删除成功";
    public static String deleteFailed = "删除失败,请稍后重试";

    /* ============ 好友动态界面 ============ */
    public static String friendFeedTitle = "好友动态";
    public static String loadingFriendFeed = "正在加载好友动态……";
    public static String loadingMessageList = "正在加载消息列表……";
    public static String loadFriendFeedFailed = "加载好友动态失败，请稍后重试";
    /**
     * Takes two %s arguments, both coloured #236bc9: first the user, then the place. The place is
     * placed between literal double quotes, written as escaped quotes in the Java source. For
     * example, A and B give <font color="#236bc9">A</font> <font color="#666666">在</font>"<font
     * color="#236bc9">B</font>" followed by the grey closing phrase.
     */
    public static String publishedRecordFormat = "<font color=\"#236bc9\">%s</font> <font color=\"#666666\">在</font>\"<font color=\"#236bc9\">%s</font>\"<font color=\"#666666\">发表了一条记录</font>";
    /**
     * Ends with a trailing space after the closing font tag. repostedNoteFormat, fromSource and
     * commentedMentionedFormat end the same way, so text appended after any of them starts after
     * that space.
     */
    public static String publishedNoteFormat = "%s<font color=\"#666666\"> 发表了一条随手记</font> ";
    public static String repostedNoteFormat = "%s<font color=\"#666666\"> 转发了一条随手记</font> ";
    public static String fromSource = "来自<font color=\"#236bc9\">%s</font> ";
    public static String commentedMentionedFormat = "%s<font color=\"#666666\"> 评论了一条随手记，同时提到了您</font> ";
    /**
     * Takes the user first and then the footprint name, both coloured #236bc9. The second value
     * sits between literal double quotes after the grey verb phrase.
     */
    public static String updatedFootprintFormat = "<font color=\"#236bc9\">%s</font> <font color=\"#666666\">更新了旅游足迹</font>\"<font color=\"#236bc9\">%s</font>\"";

    // 关注界面
    public static String followTab = "关注";
    public static String loadingFollowList = "正在加载关注列表……";
    public static String loadFollowListFailed = "加载关注列表失败，请稍后重试";
    public static String unfollow = "取消关注";
    public static String addFollow = "加关注";

    // 粉丝界面
    public static String fansTab = "粉丝";
    public static String loadingFansList = "正在加载粉丝列表……";
    public static String loadFansListFailed = "加载粉丝列表失败，请稍后重试";
    public static String following = "正在关注……";
    public static String followFailed = "关注失败,请稍后重试";
    public static String unfollowing = "正在取消关注……";
    public static String unfollowFailed = "取消关注失败,请稍后重试";

    // 搜索用户界面
    public static String loadingUserList = "正在加载用户列表……";
    public static String loadFollowingListFailed = "加载关注列表失败，请稍后重试";
    public static String searchingUsers = "正在搜索用户……";
    public static String searchUsersFailed = "搜索用户失败，请稍后重试";
    public static String enterSearchTerm = "请输入搜索词";
    /**
     * Takes the result count first, shown in red #FF0000, then the search term inside Chinese
     * quotation marks. For example, 3 and 西湖 give 以下共<font color="#FF0000">3</font>条“西湖”的相关驴友.
     * Swapping the arguments would put the term in the red slot.
     */
    public static String relatedHikersFormat = "以下共<font color=\"#FF0000\">%s</font>条“%s”的相关驴友";
    public static String recommendedHikers = "为您推荐以下驴友";

    // 搜索景点界面
    public static String searchingSpots = "正在搜索景点……";
    public static String loadingSpotList = "正在加载景点列表……";
    public static String loadSpotListFailed = "加载景点列表失败，请稍后重试";
    public static String recommendedSpots = "以下为您推荐各地热门景点";
    /**
     * Uses the same argument order as relatedHikersFormat, count then term. 5 and 西湖 give 以下共<font
     * color="#FF0000">5</font>条为“西湖”的相关景点.
     */
    public static String relatedSpotsFormat = "以下共<font color=\"#FF0000\">%s</font>条为“%s”的相关景点";
    /**
     * Contains a space between the two words, unlike enterSearchTerm. The two values are therefore
     * not equal strings. enterSearchTermRoutes has exactly this spaced text.
     */
    public static String enterSearchTermSpaced = "请输入 搜索词";

    public static String nearbySpots = "周边景点";
    public static String domesticSpots = "国内景点";
    public static String foreignSpots = "国外景点";
    public static String search = "搜索";
    public static String all = "全部";
    public static String spotType = "景点类型";
    public static String hotCities = "热门城市";

    // 景点内容
    public static String loadingSpotInfo = "正在加载景点信息……";
    public static String loadSpotInfoFailed = "加载景点信息失败，请稍后重试";
    /**
     * This field and the five label fields after it, apart from free, put the label in the default
     * colour and the %s value in grey #797979. For example, regionLabel with A gives 所属地区：<font
     * color="#797979">A</font>.
     */
    public static String regionLabel = "所属地区：<font color=\"#797979\">%s</font>";
    public static String spotTypeLabel = "景点类型：<font color=\"#797979\">%s</font>";
    public static String spotAddressLabel = "景点地址：<font color=\"#797979\">%s</font>";
    public static String openingHoursLabel = "开放时间：<font color=\"#797979\">%s</font>";
    public static String ticketInfoLabel = "门票信息：<font color=\"#797979\">%s</font>";
    public static String free = "免费";
    public static String ticketPriceLabel = "门票价格：<font color=\"#797979\">%s</font>";
    public static String routeNavigation = "线路导航";
    public static String nearbySpotsTitle = "附近景点";
    public static String noNearbySpots = "找不到附近的其他景点哦，亲。";

    // 导航和定位
    public static String navigating = "正在导航";
    public static String navigationFailed = "导航失败，无法获取定位";

    // 附近景点
    public static String imHere = "我在这里";
    public static String currentLocation = "当前位置";
    public static String loadingNearbySpots = "正在获取附近景点……";
    public static String locationUnavailable = "无法获取当前位置";
    public static String locationInfoUnavailable = "无法获取当前位置信息";

    // 景点视图
    public static String spotPhotos = "景点美图";
    public static String userShare = "网友分享";
    public static String loadingUserRecords = "正在加载网友记录……";
    public static String loadUserRecordsFailed = "加载网友记录失败，请稍后重试";
    public static String weatherForecast = "天气预报";
    public static String loadingWeather = "正在加载天气预报……";
    public static String loadWeatherFailed = "加载天气预报失败，请稍后重试";
    /**
     * Only the prefix is coloured #277fd1. The %s value follows outside the font tag and takes the
     * default colour.
     */
    public static String warmTipFormat = "<font color=\"#277fd1\">温馨提示：</font>%s";
    /**
     * Uses the same shape as warmTipFormat, but the label is coloured black #000000.
     */
    public static String travelLevelFormat = "<font color=\"#000000\">旅游等级：</font>%s";

    // 线路视图
    public static String routeDetails = "线路详情";
    public static String loadingRouteInfo = "正在加载线路信息……";
    public static String loadRouteInfoFailed = "加载线路信息失败，请稍后重试";
    public static String routeExpired = "注意，该线路已过期";
    /**
     * discountTypeLabel, childPriceLabel and packageTypeLabel contain no placeholder, so their
     * value has to be appended after the closing tag. routeTopicFormat and the fields below it
     * instead take a %s.
     */
    public static String discountTypeLabel = "<font color=\"#000000\">折扣类型：</font>";
    public static String childPriceLabel = "<font color=\"#666666\">儿童价：</font>";
    /**
     * Puts the %s after a full-width yen sign, inside an orange #ff6c00 span, so 199 gives <font
     * color="#ff6c00">￥199</font>. Because %s uses the argument's string form, a double 199.0
     * appears as 199.0.
     */
    public static String priceFormat = "<font color=\"#ff6c00\">￥%s</font>";
    public static String packageTypeLabel = "<font color=\"#000000\">套餐类型：</font>";
    /**
     * Holds the same text as departureDateLabel2 in the route list section.
     */
    public static String departureDateLabel = "出团日期：";
    public static String routeTopicFormat = "<font color=\"#000000\">线路专题：</font>%s";
    public static String departureMethodFormat = "<font color=\"#000000\">出团方式：</font>%s";
    public static String departureCityFormat = "<font color=\"#000000\">出发城市：</font>%s";
    public static String phoneFormat = "<font color=\"#000000\">电话：</font>%s";
    public static String accommodationFormat = "<font color=\"#277fd1\">住宿：</font>%s";

    // 线路列表
    public static String loadingRouteList = "正在加载线路列表……";
    public static String searchingRoutes = "正在搜索线路……";
    public static String loadRouteListFailed = "加载线路列表失败，请稍后重试";
    public static String recommendedRoutes = "以下为您推荐各地热门线路";
    /**
     * Takes the count and then the term, like relatedSpotsFormat. 4 and A give 以下共<font
     * color="#FF0000">4</font>为“A”的相关线路.
     */
    public static String relatedRoutesFormat = "以下共<font color=\"#FF0000\">%s</font>为“%s”的相关线路";
    public static String enterSearchTermRoutes = "请输入 搜索词";

    public static String tideTravel = "玩转潮汕";
    public static String domesticTravel = "国内逛逛";
    public static String abroadTravel = "出国走走";
    public static String searchRoutes = "搜索";
    public static String routeSpotsLabel = "途径景点：";
    public static String travelAgencyLabel = "旅行社：";
    public static String travelTopicLabel = "旅游专题：";
    public static String departureDateLabel2 = "出团日期：";

    // 美图视图
    public static String saveImageFailed = "无法保存当前图片";
    public static String saveSuccess = "保存成功";

    // 电话和网页
    public static String phoneHtml = "<font color=\"#000000\">电话：</font>%s";
    /**
     * phoneHtml above and this field follow the same pattern: a black label plus a %s value.
     * phoneHtml has exactly the same text as phoneFormat.
     */
    public static String addressHtml = "<font color=\"#000000\">地址：</font>%s";

    // ====================================== 我的空间 ==========================================
    // 用户信息界面
    public static String usernameTitle = "用户名";
    public static String emptyString = "";
    /**
     * Is built from two fixed font spans, a black label and a grey rule. It contains no
     * placeholder.
     */
    public static String usernameRuleHtml = "<font color=\"#000000\">用户名</font><font color=\"#666666\">(4-30个字符,支持中英文、数字)</font>";
    public static String emailAndPassword = "邮箱和密码";
    public static String completeProfileTip = "完善资料，提高账号安全!";

    public static String genderTitle = "性别";
    //旅游宣言
    public static String travelDeclaration = "旅游宣言";

    // ====================================== 广场 ===============================================
    public static String loading = "加载中……";

    /**
     * commentFormat and commentFormatGray differ only in the colour of the count: orange #ff6c00
     * in this one and light grey #b2b2b2 in the grey variant. repostFormat2 and repostFormatGray
     * form the same pair for reposts.
     */
    public static String commentFormat = "评论：<font color=\"#ff6c00\">%s</font>";
    public static String commentFormatGray = "评论：<font color=\"#b2b2b2\">%s</font>";
    public static String repostFormat2 = "转发：<font color=\"#ff6c00\">%s</font>";
    public static String repostFormatGray = "转发：<font color=\"#b2b2b2\">%s</font>";

    public static String confirmDeleteRecord = "是否删除此记录";
    public static String deletingRecord = "正在删除记录……";
    public static String confirmDeleteComment = "是否删除此评论";
    public static String deletingComment = "正在删除评论……";
    public static String deletingFootprint = "正在删除足迹……";
    /**
     * The double backslash in the source leaves one backslash in the value. The %s is wrapped in a
     * small tag and a dark blue #044b85 font span.
     */
    public static String replyFormat = "回复评论<br \\><small><font color=\"#044b85\">%s</font></small>";
    public static String sendingComment = "正在发送评论……";
    public static String enterCommentContent = "请输入评论内容";
    public static String sendCommentFailed = "发送评论失败，请点击刷新重试……";
    /**
     * Uses %s, so any argument type works: 140 gives 评论字数不能超过140字. wordLimitFormat in the record
     * section uses %d instead, which accepts only integral types and throws
     * IllegalFormatConversionException for a String.
     */
    public static String commentLengthLimit = "评论字数不能超过%s字";

    public static String noMoreNotes = "没有更多随手记了";
    // 广场
    public static String squareTitle = "广场";
    public static String loadingSquareList = "正在加载广场列表……";
    public static String refreshingSquare = "正在刷新广场";
    public static String latest = "最新";
    public static String recommended = "推荐";
    public static String friends = "好友";
    //广场"我的旅程"标签
    public static String myJourneyTab = "我的旅程";
    public static String createJourney = "创建旅程";
    public static String footprintCollection = "足迹集合";
    public static String modifyFootprintCollection = "修改足迹集合";
    public static String modifyJourney = "修改旅程";
    public static String modifyCover = "修改封面";

    /**
     * The title is followed by four permission choices. The travel collection section holds longer
     * versions of the same four, from authorityPublic to authorityMyself.
     */
    public static String permission = "权限";
    public static String publicOption = "公开";
    public static String fansOption = "粉丝";
    public static String mutualFans = "互粉";
    public static String selfOnly = "自己";

    //设置
    public static String settingsOption = "设置";
    public static String searchHikersOption = "搜索驴友";
    public static String personalProfile = "个人资料";
    public static String drafts = "草稿箱";
    public static String changePassword = "修改密码";
    public static String shareSettings = "分享设置";
    public static String accountBinding = "帐号绑定";
    public static String savePhotoToAlbum = "拍照保存到我的相册";
    // 相册
    public static String myAlbum = "我的相册";
    public static String imageSettings = "图片设置";
    public static String mapSelection = "地图选择";
    public static String recommendToFriend = "推荐给朋友";
    public static String rateApp = "给三五成行打分，评价一下";
    public static String aboutApp = "关于三五成行";
    public static String helpImprove = "帮助完善三五成行";
    public static String aboutUs = "关于我们";
    public static String setPassword = "设置密码";
    public static String contactUs = "联系我们";
    public static String reminderSettings = "提醒设置";
    public static String switchBrowseMode = "切换浏览模式";
    public static String aboutUsLink = "关于我们";
    public static String logoutAccount = "退出帐号";
    // 提醒设置
    public static String messageSound = "消息声音";
    public static String privateSound = "私信声音";
    public static String notificationBarHint = "通知栏提示";
    public static String vibrationReminder = "震动提醒";
    /**
     * on and off are single characters with no placeholder.
     */
    public static String on = "开";
    public static String off = "关";
    // 分享设置
    public static String shareSettingsTitle = "分享设置";
    public static String weiboShare = "新浪微博分享";
    public static String tencentWeiboShare = "腾讯微博分享";
    public static String unbindFailed = "取消绑定失败";
    /**
     * Ends with one ellipsis character, while most progress texts here end with two or with three
     * ASCII dots. A search for one form does not find the others.
     */
    public static String unbinding = "取消绑定中…";
    public static String loggingOut = "正在退出…";
    public static String logoutSuccess = "退出成功！";
    // 切换浏览模式
    public static String switchBrowseModeTitle = "切换浏览模式";
    public static String chooseBrowseMode = "请选择您喜欢的浏览模式：";
    public static String uploadImageQuality = "上传图片质量：";
    public static String largeImageMode = "大图模式";
    public static String smallImageMode = "小图模式";
    public static String highQuality = "高清";
    public static String normalQuality = "普通";
    public static String clearCache = "清除缓存";

    // ====================================== 地图设置视图 ==========================================
    public static String chooseMap = "请选择您要显示的地图";
    public static String domesticMap = "国内地图";
    public static String foreignMap = "国外地图";
    public static String footprint = "足迹";
    public static String mapSettings = "地图设置";
    public static String locate = "定位";
    public static String data = "数据";

    // 底部标签
    public static String settingsTab = "设置";
    public static String map = "地图";

    // ====================================== 创建记录视图 ==========================================
    public static String imageSource = "图片来源";
    public static String createRecord = "创建记录";

    // 足迹详情
    public static String footprintDetails = "足印详情";
    public static String myFootprintsTab = "我的足迹";
    public static String unpublished = "未发布";
    public static String published = "已发布";
    public static String saveFootprint = "保存足迹";
    public static String enterFootprintName = "请输入足迹名称";
    public static String footprintNameBlank = "足迹名称不能全为空格";
    public static String recordEmpty = "记录不能为空";
    public static String footprintDetailsTitle = "足迹详情";
    public static String footprintList = "足迹列表";
    /**
     * Ends with three ASCII periods rather than the paired ellipsis used in loadingFollowList and
     * similar fields.
     */
    public static String loadingFootprintList = "加载足迹列表中...";
    public static String startPoint = "起点";
    // 地图上的足迹
    public static String hideFootprint = "隐藏足印";
    public static String showFootprint = "显示足印";

    // 足迹的运动类型
    public static String[] activityTypes = {"其他", "散步", "越野跑", "攀岩", "跑步",
            "登山运动", "背包旅行", "徒步", "沙滩车",
            "驾车", "火车", "公路自行车", "山地自行车",
            "摩托车", "骑马", "滑旱冰", "滑板运动", "BMX",
            "越野运动", "雪攀", "高山滑雪", "滑冰",
            "滑雪板运动", "机动雪橇", "越野滑雪",
            "高崖跳伞", "翼装飞行", "民航飞行", "滑翔伞",
            "滑翔机", "热气球", "独木舟", "划船",
            "游轮航海", "溪谷漂流", "观光游览", "摄影",
            "约会", "钓鱼", "地理寻宝"};
    // 运动类型的分类
    public static String[] categoryTypes = {"行走类", "骑行类", "冒险类", "滑雪类",
            "航空类", "船行类", "休闲类"};

    public static String upload = "上传";
    public static String continueWriting = "续写";
    public static String move = "移动";

    /**
     * Is a yes-or-no question that asks whether to turn on the location service.
     */
    public static String gpsServiceOff = "gps服务未开启，是否打开服务！";
    public static String modifyFootprintFailed = "修改足迹失败！";
    public static String noFootprintPoints = "您还没有记录足迹点";
    public static String noNewFootprintPoints = "您还没有记录新的足迹点";
    public static String recordFirstHint = "先点击开始记录足迹再操作照相记录足印功能";
    public static String enterContent = "请输入内容";

    // 足迹摘要
    public static String day = "天";
    /**
     * day above, and hour, minute and second, hold units only, with no placeholder. Writing a
     * number before each unit, for example 1 then day then 2 then hour, gives 1天2小时.
     */
    public static String hour = "小时";
    public static String minute = "分钟";
    public static String second = "秒";

    public static String departureTime = "出发时间";
    public static String recordPointCount = "记录点数";
    /**
     * Formatting with 57 gives 共57点. dayFormat above takes its number the same way, so 3 gives
     * 第3天.
     */
    public static String pointCountFormat = "共%s点";
    public static String maxAltitude = "最高海拔";
    public static String minAltitude = "最低海拔";
    public static String currentCoordinates = "当前经纬度";
    public static String totalDistance = "总里程";
    public static String elapsedTime = "所用时间";
    public static String averageSpeed = "平均速度";

    // 工具栏的按钮
    public static String switchMap = "切换地图";
    public static String takePhotoAction = "拍照";
    public static String chooseFromGallery = "从图库选择";
    public static String beautifyImage = "美化图片";
    public static String setAsCover = "设置为封面";
    public static String deleteAction = "删除";

    public static String loadingImage = "加载图片中，请稍候";
    public static String beautifyingImage = "正在美化图片，请稍等";

    public static String plainText = "纯文字";

    public static String endAndSaveFootprint = "结束并保存足迹";
    public static String discardFootprint = "放弃足迹";

    // 移动足迹
    public static String chooseCollection = "请选择足迹归属的集合";
    public static String chooseJourney = "请选择旅程";
    public static String alreadyInJourney = "现在就处于该旅程，无需移动";
    public static String chooseFootprint = "请选择足迹";
    public static String moveRouteFailed = "线路移动失败";
    public static String moveRouteSuccess = "线路移动成功";

    public static String readingFootprintList = "读取足迹列表中...";
    public static String loadingJourneyList = "获取旅程列表中...";
    public static String moving = "正在移动中...";

    // 第xx天
    public static String dayFormat = "第%s天";

    public static String loadingFootprintDetails = "正在加载足迹详情";
    public static String editRecordSuccess = "修改记录成功";
    public static String editRecordFailed = "修改记录失败";
    /**
     * deleteFootprintSuccess and deleteCommentSuccess have the same text as deleteSuccess. Their
     * failure counterparts are the shorter 删除失败, without the retry advice found in deleteFailed.
     */
    public static String deleteFootprintSuccess = "删除成功";
    public static String deleteFootprintFailed = "删除失败";
    public static String deleteCommentSuccess = "删除成功";
    public static String deleteCommentFailed = "删除失败";

    public static String submittingInfo = "正在提交信息，请稍等";
    public static String likedThanks = "赞好了哦，亲";
    public static String alreadyLiked = "已经赞过咯，亲";
    public static String praising = "提交赞中";
    public static String submitFailed = "提交失败";

    public static String continuingWriting = "续写中...";

    public static String dataDetails = "数据详情";

    // 修改密码
    public static String oldPassword = "旧密码";
    public static String newPassword = "新密码";
    public static String confirmPassword = "确认密码";
    public static String enterOldPassword = "请输入旧密码";
    public static String enterNewPassword = "请输入新密码";
    public static String passwordInputMismatch = "密码输入不一致";
    public static String newPasswordFormatWrong = "新密码格式不对";
    public static String oldPasswordFormatWrong = "旧密码格式不对";
    public static String changingPassword = "密码修改中…";
    public static String changePasswordSuccess = "密码修改成功";
    public static String changePasswordFailed = "密码修改失败";
    public static String oldPasswordWrong = "原密码错误";
    public static String openFootprint = "打开足迹";
    public static String openingFootprint = "打开足迹中...";

    public static String editRecord = "修改记录";
    public static String saving = "保存中";
    public static String saveFootprintCover = "保存足迹封面";
    public static String saveFailed = "保存失败！";
    public static String saveCoverFailed = "足迹封面保存失败，请重新保存！";

    /**
     * Ends in an ASCII colon. Most other labels in this class use the full-width colon.
     */
    public static String maxSpeedLabel = "最大速度:";
    public static String currentSpeed = "当前速度";
    public static String currentAltitude = "当前海拔";
    public static String noBackgroundSelected = "您未选择任何背景图片";
    public static String loadingMap = "加载地图中...";

    public static String uploadFailed = "上传失败";
    public static String uploadSuccess = "上传成功";
    public static String uploadingFootprint = "足迹上传中";
    public static String footprintUploadingCannotView = "足迹上传中，不能查看";

    public static String recordingFootprint = "足迹记录中...";
    public static String preparingUpload = "准备上传";
    public static String shareTo = "分享到：";
    public static String cannotLocate = "无法定位";
    public static String startUpload = "开始上传";

    public static String recording = "记录中";
    public static String paused = "已暂停";
    public static String notRecordingFootprint = "未开始记录足迹";

    public static String reopenUi = "重新打开界面";
    public static String loadFailed = "加载失败";
    public static String footprintDeleted = "该足迹被删除";
    public static String yes = "是";
    public static String no = "否";
    public static String pause = "暂停";
    public static String resume = "继续";
    public static String loginRequiredForUpload = "您还未登录，需要登录才能上传足迹，是否登录？";
    public static String login = "登录";
    public static String footprintBeingContinued = "该足迹正在续写";
    public static String publishedCollections = "已发布的足迹集合:";
    public static String notUploadedFootprints = "未上传的足迹:";
    /**
     * Is built from a paragraph and a span, each with inline style attributes. Font size, colour,
     * line height and padding apply only where the renderer supports CSS, while the sentences
     * themselves are plain text.
     */
    public static String recordingStartedHtml = "<p style=' font-size:13px; color:#565656; line-height:18px; padding:5px'>记录足迹功能已开启，GPS在后台运行也会持续记录。</p><span style=' font-size:13px; color:#565656; line-height:18px; padding:5px'>如果您是使用数码相机拍照，请把时间调成与手机一致，以方便电脑上传相机相片时，根据时间自动为相片匹配位置信息。</span>";
    /**
     * Is a yes-or-no question about adding paused time and distance into the statistics. It ends
     * with a space before the full-width question mark.
     */
    public static String includePausedQuestion = "是否将暂停期间的时间与里程累加进数据统计 ？";
    /**
     * %1$d refers to the first argument and needs an integral value, so 200 gives 字数超过200个字符.
     * Passing a String throws IllegalFormatConversionException, and passing no argument throws
     * MissingFormatArgumentException.
     */
    public static String charLimitFormat = "字数超过%1$d个字符";
    public static String endBeforeStart = "结束时间早于开始时间";
    public static String enterFilterPeriod = "请输入筛选时间段";
    public static String unlinkWarning = "您还未完善用户信息，取消关联将导致无法再次登陆三五成行，确定取消关联吗";
    public static String insertLocation = "插入位置";
    public static String insertLocationTitle = "插入位置";
    public static String viewLocation = "查看位置";
    public static String locationTemporarilyUnavailable = "暂无法获取您当前位置信息";

    public static String contact = "联系人";
    public static String pleaseLogin = "请登录您的帐号";

    public static String loadingFriendList = "读取好友列表中...";
    public static String loadingCommentList = "加载评论列表中";
    public static String loadingPrivateList = "加载私信列表中";
    public static String commentFeature = "评论功能";
    public static String loadingRepostList = "加载转发列表中";
    public static String repostFeature = "转发功能";
    public static String skipGuide = "跳过指引";
    /**
     * The 12 is literal text, not a placeholder, so String.format cannot fill in a different
     * duration.
     */
    public static String continuousRecordWarning = "已连续记录足迹超过12个小时,是否继续?";

    // 在追踪点时，区域改变提示
    public static String domesticLocationPrompt = "检测到您当前可能处于中国境内，为提高足迹记录精确度，是否将所在区域手动切换至国内？";
    /**
     * Mirrors domesticLocationPrompt above, asking about switching the region to abroad instead of
     * to the domestic region.
     */
    public static String foreignLocationPrompt = "检测到您当前可能处于中国境外，为提高足迹记录精确度，是否将所在区域手动切换至国外？";
    public static String notLoggedIn = "没有登录";

    // 随手记
    public static String create = "创建";
    public static String editRecordTitle = "修改记录";
    /**
     * Wraps the words in # marks on both sides. shareImageTag in the record section holds the same
     * words without the marks, so the two values are not equal.
     */
    public static String sharePictureTag = "#分享图片#";
    public static String repostNote = "转发随手记";
    public static String editRecordJourney = "修改记录所属旅程";
    public static String recordEditSuccess = "记录修改成功";
    public static String recordEditFailed = "记录修改失败";
    public static String loadingJourneys = "正在加载旅程列表……";
    public static String draftsTitle = "草稿箱";
    public static String sendingNote = "随手记发送中";
    public static String sendSuccess = "发送成功";
    public static String sendFailedMovedToDrafts = "发送失败,已将内容移至您的草稿箱";
    public static String weiboShareFailedRebind = "微博分享失败，请点击该处重新绑定";
    public static String checkUpdate = "检查更新";
    public static String featureGuide = "功能指引";
    public static String welcomePage = "欢迎页";
    public static String imageBeautify = "图片美化";
    public static String cameraFaultHint = "您的拍照功能存在故障，请按返回键两次回到界面";
    public static String mobileNetworkPrompt = "您当前处于移动网络，是否开启省流量模式";
    public static String networkUnavailablePrompt = "您的网络连接不可用,是否进行设置";
    public static String sendingFeedback = "反馈发送中";
    public static String updateDataFailed = "更新数据失败，请手动刷新！";
    public static String detailedProfile = "详细资料";
    public static String messagesTitle = "消息";
    public static String createNote = "创建随手记";
    public static String repostNoteTitle = "转发随手记";
    /**
     * Has the same text as alsoCommentTo. Both take one %s.
     */
    public static String alsoCommentToFormat = "同时评论给%s";
    public static String contentNotFound = "该内容不存在或未通过审核";
    public static String noPermissionToView = "您无权限查看该内容";
    public static String unsupportedEmoji = "不支持第三方表情，请删除";
    public static String userNotFound = "抱歉，该用户不存在";
    public static String updateNow = "马上更新";
    /**
     * Has the same text as laterUpdate in the dialog section.
     */
    public static String later = "以后再说";

    // 图片与二维码
    public static String imageSavedHint = "图片保存成功，您可以在 设置-我的相册 中查看";
    public static String downloadImageFailed = "抱歉，下载图片失败，请稍候重试";
    public static String saveImageFailedRefresh = "抱歉，保存图片失败，请刷新后重试";
    public static String imageDownloading = "图片正在下载，请等待下载完毕后重试";
    public static String shareQrToWeibo = "分享二维码到新浪微博";
    public static String shareQrToTencent = "分享二维码到腾讯微博";
    public static String saveQrCode = "保存二维码";
    /**
     * Ends in an ASCII colon, and the saved path is appended after it, since the string has no
     * placeholder.
     */
    public static String qrSavedTo = "二维码已保存至:";
    public static String saveQrFailed = "保存二维码失败，请稍候重试";

    // 微博分享结果
    public static String weiboShareFailedRebindAgain = "微博分享失败，请点击该处重新绑定";
    /**
     * Each entry in this group states that the post or upload succeeded and then names which share
     * failed. The variants cover an expired Sina account, an expired Tencent account, or both, for
     * notes and for footprints. weiboShareFailedRebindAgain above has the same text as
     * weiboShareFailedRebind.
     */
    public static String noteSentShareFailed = "随手记发送成功。但分享失败";
    public static String noteSentWeiboExpired = "随手记发送成功。但分享失败，您的新浪微博信息已失效，请重新绑定";
    public static String noteSentTencentExpired = "随手记发送成功。但分享失败，您的腾讯微博信息已失效，请重新绑定";
    public static String noteSentBothExpired = "随手记发送成功。但分享失败，您的新浪、腾讯微博账号信息已失效，请重新绑定";
    public static String footprintUploadedWeiboExpired = "足迹上传成功。但分享失败，您的新浪微博信息已失效，请重新绑定";
    public static String footprintUploadedTencentExpired = "足迹上传成功。但分享失败，您的腾讯微博信息已失效，请重新绑定";
    public static String footprintUploadedBothExpired = "足迹上传成功。但分享失败，您的新浪、腾讯微博账号信息已失效，请重新绑定";
    public static String pendingSharePrompt = "您有未分享成功的内容，是否立即分享到微博？";
    public static String submittingData = "请稍后，数据提交……";

    // 相册
    public static String myAlbumTitle = "我的相册";
    /**
     * loadImageFailed and loadingDots carry no placeholders. loadingDots uses six ASCII periods
     * rather than an ellipsis character.
     */
    public static String loadImageFailed = "加载图片失败，请重试";
    public static String loadingDots = "载入中......";
    public static String noPhoneImages = "您的手机里暂时没有图片，请先拍照后再试一次";
    /**
     * The limit of 9 is written into the text, so String.format cannot supply it.
     */
    public static String maxNineImages = "一次最多只能选9张图片";
    public static String updatingImages = "更新图片中，请稍候";
    public static String confirmDeleteContent = "是否删除该内容?";
    public static String openingPreview = "打开预览中,请稍候";
    public static String originalImageDeleted = "抱歉，原图已被删除";

    // 使用区域
    public static String usageRegion = "使用区域";
    public static String domestic = "国内";
    public static String foreign = "国外";

    /**
     * pathCopied and pathCopyFailed form a success and failure pair for copying a path to the
     * clipboard.
     */
    public static String pathCopied = "详细路径已复制到剪贴板,您可以在文件浏览器中打开";
    public static String pathCopyFailed = "详细路径复制失败，请稍候重试";

    public static String dataIncomplete = "数据不完整，请刷新后重试！";
    public static String shareSuccess = "分享成功";
    public static String shareFailed = "分享失败，请稍候重试";
    public static String shareStart = "分享开始";
    public static String shareCancel = "分享取消";
    public static String shareFailedRetry = "分享失败，请稍候重试";

    /**
     * Contains newline characters, including one line that holds a single space. These breaks show
     * only where the text is displayed as plain text, because HTML rendering collapses newlines.
     */
    public static String uploadLogMessage = "上传系统日志可以帮助我们更好的完善三五成行。\n根据不同系统，日志的大小从几百KB至数MB不等\n \n我们可能会请求ROOT权限以收集日志，请允许";

    public static String cannotMessageSelf = "抱歉，不能给自己发送私信";

    public static String pleaseWait = "请稍候……";
    public static String coordinateError = "坐标错误";

    // 对话框按钮与标题
    public static String yesLabel = "确定";
    /**
     * yesLabel above and noLabel have the same texts as confirm and cancel in the common titles
     * section.
     */
    public static String noLabel = "取消";
    public static String dialogTitle = "提示";
    public static String promptTitle = "提示";
    /**
     * Has the same text as later.
     */
    public static String laterUpdate = "以后再说";
    public static String locus = "轨迹";

    // 网络与请求结果
    public static String ERROR_MESSAGE = "加载失败，请稍后重试";
    /**
     * ERROR_MESSAGE above is written in upper case, but it is as reassignable as every other field
     * here.
     */
    public static String networkTimeout = "请求超时，请稍候重试";
    public static String networkUnavailable = "网络连接故障，请检查后访问";
    public static String networkErrorText = "网络连接故障，请检查后访问";
    /** Shown on a -4 (timeout) reply. */
    public static String alertText = "请求超时，请稍候重试";
    /** Shown on a -5 (empty reply) reply. */
    public static String noticeText = "服务器不稳定，请稍后重试";
    /**
     * doneNotice, failureNotice, serverError and serverErrorTip all hold the same server-unstable
     * text as noticeText.
     */
    public static String doneNotice = "服务器不稳定，请稍后重试";
    public static String errorNotice = "请求超时，请稍候重试";
    public static String failureNotice = "服务器不稳定，请稍后重试";
    public static String serverError = "服务器不稳定，请稍后重试";
    public static String serverErrorTip = "服务器不稳定，请稍后重试";
    /**
     * Uses a different word from serverUnstable, saying the server is busy rather than unstable,
     * so it is not a copy of that group.
     */
    public static String serviceBusy = "服务器繁忙，请稍后重试";
    public static String requestError = "请求出错，请稍后重试";
    public static String requestErrorTip = "请求出错，请稍后重试";
    public static String requestFailed = "请求失败，请稍后重试";
    public static String requestFailedText = "请求失败，请稍后重试";
    public static String requestFailedTip = "请求失败，请稍后重试";
    /**
     * responseErrorTip and resultErrorText are identical, as are requestError and requestErrorTip,
     * and the three requestFailed fields.
     */
    public static String responseErrorTip = "数据解析出错，请稍后重试";
    public static String resultErrorText = "数据解析出错，请稍后重试";
    public static String operationFailed = "操作失败，请稍后重试";
    public static String listLoadFailed = "列表加载失败，请稍后重试";
    public static String loadFailedTip = "加载失败，请稍后重试";
    public static String discussLoadFailed = "评论加载失败，请稍后重试";
    public static String noPermissionView = "抱歉，您没有权限查看该内容";
    public static String userNotExist = "该用户不存在";
    public static String notLogin = "您还没有登录，请先登录";
    public static String unsupportedAction = "暂不支持该操作";

    // 进度提示
    public static String refreshing = "正在刷新，请稍候……";
    public static String closingMessage = "正在关闭，请稍候……";
    public static String savingMessage = "正在保存，请稍候……";
    public static String loadingTip = "正在加载，请稍候……";
    public static String loadingFans = "正在加载粉丝列表……";
    public static String loadingFollowing = "正在加载关注列表……";
    public static String loadingJourneyListEllipsis = "正在加载旅程列表……";
    public static String feedbackSending = "反馈发送中";

    // 赞
    public static String praiseSucceeded = "赞成功";
    /**
     * praiseSucceeded above, this field and likeSucceeded all hold the same text.
     */
    public static String praiseSuccess = "赞成功";
    public static String likeSucceeded = "赞成功";
    public static String praiseFailed = "赞失败，请稍后重试";
    /**
     * Has wording different from alreadyLiked, so the two are not interchangeable copies.
     */
    public static String alreadyPraised = "您已经赞过了";

    // 评论与转发
    public static String confirmDeleteDiscuss = "是否删除该评论?";
    public static String discussOptionsTitle = "评论";
    public static String forwardOptionsTitle = "转发";
    public static String deleted = "删除成功";
    public static String deleteFailure = "删除失败，请稍后重试";
    public static String originalDeleted = "抱歉，原内容已被删除";
    public static String originalDeletedText = "原内容已被删除";

    // 记录
    public static String recordTitle = "创建记录";
    /** Description sent for a record that has no text of its own. */
    public static String shareImageTag = "分享图片";
    /**
     * insertPosition and viewPosition have the same texts as insertLocation and viewLocation.
     * insertPositionAction adds a tap prompt in front.
     */
    public static String insertPosition = "插入位置";
    public static String insertPositionAction = "点击插入位置";
    public static String viewPosition = "查看位置";
    public static String shareToLabel = "分享到：";
    public static String thirdPartyEmoji = "内容中含有不支持的表情符号，请删除后再试";
    /** %d is the maximum number of characters. */
    public static String wordLimitFormat = "内容不能超过%d个字";
    public static String weiboShareFailed = "微博分享失败，点击重试";

    // 定位与地图
    public static String loadingLocationError = "正在获取当前位置……";
    /**
     * loadingLocationError above holds an in-progress message, not an error text. This field has
     * the same text as locationUnavailable.
     */
    public static String currentLocationUnavailable = "无法获取当前位置";
    public static String locateFailed = "定位失败，请稍后重试";
    public static String overseasMap = "国外地图";
    public static String domesticAreaNotice = "您当前在国内，建议使用国内地图记录足迹";
    public static String foreignAreaNotice = "您当前在国外，建议使用国外地图记录足迹";

    // 足迹
    public static String notStartedRecording = "未开始记录";
    public static String notificationTicker = "三五成行正在记录您的足迹";
    /**
     * Asks whether to save the current footprint. The question about counting paused time is held
     * in includePausedQuestion.
     */
    public static String addPauseTimeQuestion = "是否保存当前足迹?";
    /**
     * Contains a br tag that takes effect only when the text is rendered as HTML. In plain text
     * the tag would show literally.
     */
    public static String recordingTipHtml = "正在记录足迹，拍照或添加记录后将自动添加到当前足迹中。<br>是否继续?";
    public static String enterTimeRange = "请输入正确的时间范围";
    public static String footprintUploading = "有足迹正在上传，请稍后再试";
    public static String loginRequiredUpload = "上传足迹需要先登录，是否登录?";
    public static String uploadInterrupted = "上传中断，请稍后重试";

    // 足迹移动到旅程
    public static String lineToCollectTitle = "移动到旅程";
    public static String loadingCollectList = "正在加载旅程列表……";
    public static String movingToCollect = "正在移动，请稍候……";
    public static String selectCollectHint = "请选择一个旅程";
    public static String moveFailedHint = "移动失败，请稍后重试";

    // 旅程
    public static String collectionEditTitle = "修改旅程";
    /**
     * These four authority texts spell out longer forms of the choices from publicOption to
     * selfOnly in the journey permission list.
     */
    public static String authorityPublic = "公开";
    public static String authorityFans = "粉丝可见";
    public static String authorityHuFans = "互粉可见";
    public static String authorityMyself = "仅自己可见";
    public static String getCoversFailed = "获取封面失败，请稍后重试";
    public static String coverDataError = "封面数据出错，请稍后重试";
    public static String noCoverSelected = "请先选择一张封面";

    // 个人资料
    /** Follows the field name, e.g. "用户名" + this text. */
    public static String illegalCharsMessage = "含有非法字符";
    /**
     * Has the same text as illegalCharsMessage.
     */
    public static String illegalCharsTip = "含有非法字符";
    public static String declareSaveSuccess = "宣言保存成功";
    public static String declareSaveFailed = "宣言保存失败，请稍后重试";

    // 分享绑定
    public static String bindSuccessShareTip = "绑定成功，是否开启同步分享?";
    public static String unbindConfirmTip = "是否取消绑定?";
    public static String unbindFailedTip = "取消绑定失败，请稍后重试";

    // 二维码
    public static String shareQrResult = "分享成功";

    // 意见反馈与日志
    public static String feedbackSubmitted = "反馈提交成功，谢谢您的支持";
    public static String feedbackSubmitFailed = "反馈提交失败，请稍后重试";
    /**
     * uploadLogTitle names the dialog whose body text is in uploadLogMessage.
     */
    public static String uploadLogTitle = "上传系统日志";

}
