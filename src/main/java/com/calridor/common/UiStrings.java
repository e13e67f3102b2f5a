/*
 * Holds the app's Chinese interface text as public static String fields, plus two String arrays of
 * labels. Every field is static and non-final, so the whole process shares one copy, and any
 * assignment replaces the text for every reader after it. Fields with `%s`, or with `%1$d` in one
 * case, are templates for `String.format`, which fills the placeholders in argument order. Many
 * values hold inline HTML such as font colour, br, center, small, p and span tags, so they show as
 * intended only in a view that renders HTML. Several values are repeated under different field
 * names, so each copy can be edited without affecting the others.
 */
package com.calridor.common;

/**
 * The class is final, but it declares no constructor and no instance state, so all access goes
 * through the static fields. The fields are not final, so code outside this class can reassign
 * them, for example to switch languages at runtime. A reassignment is visible to every later
 * reader in the process.
 */
public final class UiStrings {
	/*
	 * 字符串资源
	 */
	public static String extraText;
	/**
	 * Takes one argument, the record count, which lands inside the orange font span. For example,
	 * String.format(recordCountHint, 12) puts 12 between the font tags. The br and center tags
	 * then put the call to action on its own centred line, which works only in a view that renders
	 * HTML.
	 */
	public static String recordCountHint="共有<font color=\"#ff6600\">%s</font>条记录<br><center>点击查看</center>";
	public static String newMessageHint="您有新消息，请点击查看";
	/**
	 * This text also appears in errorTip4. networkFailure matches errorTip6 and networkErrorText,
	 * and serverUnstable matches errorTip5. Each is a separate field, so changing one does not
	 * change the others.
	 */
	public static String requestTimeout="请求超时，请稍候重试";
	public static String noData="暂无数据";
	public static String serverUnstable="服务器不稳定，请稍后重试";
	public static String networkFailure="网络连接故障，请检查后访问";
	public static String accessFailedRelogin="访问失败，请重新登录";
	public static String warning="警告";
	/**
	 * Plain text with no placeholder, so it can be shown as is, without formatting.
	 */
	public static String newVersionAvailable="三五成行有新版本";
	public static String back="返回";
	public static String cancel="取消";
	public static String ok="确定";
	public static String submit="提交";
	public static String modify="修改";
	public static String edit="编辑";
	public static String delete="删除";
	public static String done="完成";
	public static String tip="提示";
	public static String confirmLogout="是否退出当前账号";
	public static String refresh="刷新";
	public static String myZone="我的空间";
	public static String square="广场";
	public static String journey="旅程";
	public static String scenic="景点";
	public static String route="线路";
	public static String camera="相机";
	public static String album="相册";
	/**
	 * The login and register titles are fixed strings. The uppercase LOGIN_TITLE and
	 * REGISTER_TITLE further down hold shorter text for the same screens.
	 */
	public static String loginTitle="登录三五成行";
	public static String welcome="欢迎";
	public static String registerTitle="注册三五成行";
	/**
	 * Same text as loginWithSinaWeiboButton; loginWithQq likewise matches loginWithQqButton.
	 */
	public static String loginWithSinaWeibo="使用新浪微博登录";
	public static String loginWithQq="使用QQ登录";
	public static String myZoneTitle="我的空间";
	public static String message="消息";
	public static String systemMessage="系统消息";
	public static String comment="评论";
	public static String notice="通知";
	public static String searchTourFriends="搜索驴友";
	public static String completeProfile="完善资料";
	public static String sendPrivateMessage="发私信";
	public static String menu="菜单";
	public static String myFootprint="我的足迹";
	public static String quickNote="随手记";
	/**
	 * Same text as takePhotoAction further down; both are kept as separate fields.
	 */
	public static String takePhoto="拍照";
	/*
	 * 登录，注册所需字符串
	 */
	public static String inputEmailOrUsername="请输入邮箱或用户名";
	/**
	 * The hints for the username and password fields in this block carry no format placeholders.
	 */
	public static String inputPassword="请输入密码";
	/**
	 * The three spaces between the two characters are part of the value. Trimming them or
	 * collapsing them to one space changes how wide the button label looks. loginButton uses the
	 * same spacing.
	 */
	public static String registerButton="注   册";
	public static String loginButton="登   录";
	/**
	 * The leading and trailing double hyphens are literal characters, not markup.
	 */
	public static String thirdPartyLoginHint="--使用第三方账号登录,无需注册--";
	public static String loginWithSinaWeiboButton="使用新浪微博登录";
	public static String loginWithQqButton="使用QQ登录";
	public static String loginWithSinaWeiboAccount="使用新浪微博账号登录";
	public static String loginWithQqAccount="使用QQ账号登录";
	public static String qqAuthFailed="使用QQ授权失败,请检查网络后重试";
	public static String sinaWeiboAuthFailed="使用新浪微博授权失败,请检查网络后重试";
	/**
	 * Differs in wording from userNamePasswordEmptyText further down, which covers the same
	 * empty-input case.
	 */
	public static String inputUsernameAndPassword="请输入用户名和密码";
	public static String loginFailed="登录失败,请稍后重试";
	public static String wrongUsernameOrPassword="您输入的用户名或密码错误";
	public static String qqBoundToOtherAccount="您的QQ已绑定其他账号";
	public static String sinaWeiboBoundToOtherAccount="您的新浪微博已绑定其他账号";
	public static String loggingIn="正在登录……";
	public static String loginSucceeded="登录成功！";
	public static String linkAccount="关联三五成行账号";
	/**
	 * Takes two arguments in order: the first goes inside the blue font span as the displayed
	 * name, the second names the account type used to log in. With
	 * String.format(thirdPartyWelcome, "A", "B"), A shows in blue and B is plain text. Swapping
	 * the arguments puts the account type in blue.
	 */
	public static String thirdPartyWelcome="亲爱的<font color=\"#25a2df\">%s</font>，欢迎您通过%s账号登录三五成行！";
	public static String linkExistingAccount="关联已有三五成行账号";
	public static String enterDirectly="直接进入";
	public static String usernameOrEmailTaken="您注册的用户名或邮箱已被占用";
	public static String registerSucceeded="注册成功！";
	public static String bindSucceeded="绑定成功！";
	public static String bindFailed="绑定失败！";
	public static String usernameLabel="用户名：";
	/**
	 * The 4–30 character range for usernames is written into this text and also into
	 * usernameLengthHint, usernameFieldLabel, userNameLengthInvalid and userNameLengthText.
	 * Changing the rule means editing every one of them, since nothing here ties them together.
	 */
	public static String usernameHint="请输入用户名,4-30个字符";
	public static String usernameLengthHint="4-30个字符";
	public static String usernameFormatInvalid="用户名格式不正确";
	public static String usernameTaken="该用户名已被注册";
	public static String emailLabel="电子邮箱：";
	public static String emailHint="请输入真实有效的邮箱";
	public static String emailFormatInvalid="邮箱格式不正确";
	public static String emailTaken="该邮箱已被注册";
	public static String genderLabel="性别：";
	/**
	 * male and female repeat the values of genderMale and genderFemale. They are separate fields,
	 * so one pair can be reworded without touching the other.
	 */
	public static String male="男";
	public static String female="女";
	public static String passwordLabel="密码：";
	/**
	 * The 6–20 character range for passwords also appears in passwordLengthHint,
	 * registerPasswordHint, passwordLengthInvalid and passwordLengthText. All must be kept in step
	 * when the rule changes.
	 */
	public static String passwordHint="请输入密码,6-20个字符";
	public static String passwordLengthHint="6-20个字符";
	public static String passwordFormatInvalid="密码格式不正确";
	public static String confirmPasswordLabel="确认密码：";
	public static String confirmPasswordHint="请再次输入密码";
	/**
	 * Same meaning as passwordInputMismatch in the change-password group, with different wording.
	 */
	public static String passwordsMismatch="两次密码输入不一致";
	public static String registering="正在注册……";
	public static String sinaWeiboFailure="新浪微博出现故障，请刷新重试";
	public static String qqFailure="QQ服务器或网络连接出现故障，请刷新重试";
	public static String bindSucceededPleaseLogin="绑定成功，请登录三五成行";
	public static String registerNewAccount="注册新账号";
	public static String loginExistingAccount="登录已有账号";

	public static String loadingUserInfo="正在读取用户信息……";
	/**
	 * The ellipsis is the single full-width character used throughout the file for progress and
	 * retry text.
	 */
	public static String loadUserInfoFailed="读取用户信息失败，请点击刷新重试……";
	public static String changeGender="修改性别";
	public static String genderMale="男";
	public static String genderFemale="女";
	/**
	 * The change-failed and change-succeeded messages for gender, username and travel motto follow
	 * the same pattern of one failure text and one success text each.
	 */
	public static String changeGenderFailed="修改性别失败，请稍后重试";
	public static String changeGenderSucceeded="修改性别成功";
	public static String changeMotto="修改宣言";
	public static String clear="清除";
	public static String changeUsername="修改用户名";
	public static String changeUsernameFailed="修改用户名失败，请稍后重试";
	public static String changeUsernameSucceeded="修改用户名成功";
	public static String changeTravelMottoFailed="修改旅游宣言失败，请稍后重试";
	public static String changeTravelMottoSucceeded="修改旅游宣言成功";
	public static String changeAvatar="修改头像";
	public static String chooseFromAlbum="从相册选择";
	public static String captureWithCamera="用摄像头拍摄";
	public static String uploadingAvatar="正在上传头像……";
	public static String uploadAvatarFailed="头像上传失败，请稍后重试";
	public static String uploadAvatarSucceeded="头像上传成功";
	/**
	 * No placeholder; shown as a plain message when capture fails.
	 */
	public static String captureFailed="您在拍摄过程中出现故障，请稍后重试";
	public static String noSdCard="您的手机里没有SD卡，无法进行此操作";
	public static String sdCardRemoved="SD卡已拔出，图片暂时不能显示";
	public static String readAlbumFailed="读取相册出现故障，请稍后重试";
	public static String cropImageFailed="图片裁剪过程中出现故障，请稍后重试";
	public static String follow="关注";
	public static String fans="粉丝";
	public static String myJourneys="我的旅程";
	public static String myFavorites="我的收藏";
	public static String friendsActivity="好友动态";
	public static String siteMessages="站内消息";
	/**
	 * Starts with the possessive particle, so it reads correctly only when concatenated directly
	 * after a user name. It is not a format template, so formatting it adds nothing.
	 */
	public static String zoneSuffix="的空间";
	public static String favoriteSucceeded="收藏成功";
	public static String alreadyFavorited="已收藏";
	public static String favoriteFailed="收藏失败";
	public static String loadingScenic="正在加载景点……";
	public static String loadScenicFailed="加载景点失败，请稍后重试";
	public static String loadingRoute="正在加载线路……";
	public static String loadRouteFailed="加载线路失败，请稍后重试";
	/**
	 * Ends with a full-width colon, so the list of cities is expected to follow it directly.
	 */
	public static String routeCitiesAndDestinations="途径城市和目的地：";
	public static String deletingFavorite="正在删除收藏……";
	public static String confirmDeleteFavorite="是否要删除此收藏";
	public static String loadingMessages="正在加载消息……";
	public static String loadMessagesFailed="加载消息失败，请稍后重试";
	public static String loadPrivateMessagesFailed="加载私信列表失败，请稍候重试";
	public static String noFriendsActivity="暂无好友动态";
	public static String loadActivityFailed="获取动态失败，请稍候重试";
	/**
	 * One argument, shown between the full-width quotation marks, e.g.
	 * String.format(commentOnMyRecord, "x") puts x inside the quotes.
	 */
	public static String commentOnMyRecord="评论我的记录：“%s”";
	/**
	 * The user name is the argument and stays in the default colour, while the fixed description
	 * that follows is grey.
	 */
	public static String commentedMentioningMe="%s<font color=\"#666666\">评论了一条随手记同时提到了我</font>";
	/**
	 * Two arguments: the first stays in the default colour, the second goes inside the grey span
	 * between br tags, so it renders on a new line below the first.
	 */
	public static String nameWithDetail="%s<font color=\"#666666\"><br>%s</br></font>";
	/**
	 * Two arguments in order: the quick-note author's name inside the grey span, then the comment
	 * text after the colon.
	 */
	public static String commentedOnQuickNote="评论了<font color=\"#666666\">%s</font>的随手记:%s";
	public static String postedMentioningYou="%s<font color=\"#666666\">发布了一条随手记同时提到了您</font>";
	public static String forwardedYourQuickNote="%s<font color=\"#666666\">转发了您的随手记</font>";
	public static String forwardedMentioningYou="%s<font color=\"#666666\">转发了一条随手记同时提到了您</font>";
	public static String quickNoteDeletedByAuthor="抱歉，该随手记已被原作者删除";
	public static String originalQuickNoteDeleted="抱歉，原随手记已被删除，无法转发";
	/**
	 * Two arguments: the name of the person replied to, in blue, then the quoted comment text.
	 * Passing them in reverse order puts the comment in blue.
	 */
	public static String replyToComment="回复<font color=\"#277fd1\">%s</font>的评论：“%s”";
	/**
	 * Holds markup but no placeholder, so it can be passed to an HTML-rendering view without
	 * String.format.
	 */
	public static String commentDeletedByAuthor="<font color=\"#73828c\">报歉，此评论已被作者删除</font>";
	public static String replyToMyComment="回复我的评论：“%s”";
	/**
	 * Same template as alsoCommentToUser further down, with one argument for the name.
	 */
	public static String alsoCommentTo="同时评论给%s";
	public static String loadingNotices="正在加载通知……";
	public static String deleting="正在删除……";
	public static String confirmDeleteNotice="是否要删除此通知";
	public static String confirmDeleteOrEditNotice="是否要删除此通知，或前往修改";
	public static String loadNoticesFailed="加载通知失败，请稍后重试";
	public static String deleteSucceeded="删除成功";
	public static String deleteFailedRetry="删除失败,请稍后重试";
	public static String friendsActivityTitle="好友动态";
	public static String loadingFriendsActivity="正在加载好友动态……";
	public static String loadingMessageList="正在加载消息列表……";
	public static String loadFriendsActivityFailed="加载好友动态失败，请稍后重试";
	/**
	 * Two arguments, each wrapped in the same blue span: the friend's name, then the place name.
	 * The escaped double quotes are literal quotation marks shown around the place.
	 */
	public static String friendPostedRecordAt="<font color=\"#236bc9\">%s</font> <font color=\"#666666\">在</font>\"<font color=\"#236bc9\">%s</font>\"<font color=\"#666666\">发表了一条记录</font>";
	/**
	 * Ends with a trailing space, as do the next three templates, so text appended after them
	 * stays separated from the grey span.
	 */
	public static String friendPostedQuickNote="%s<font color=\"#666666\"> 发表了一条随手记</font> ";
	public static String friendForwardedQuickNote="%s<font color=\"#666666\"> 转发了一条随手记</font> ";
	public static String fromSource="来自<font color=\"#236bc9\">%s</font> ";
	public static String friendCommentedMentioningYou="%s<font color=\"#666666\"> 评论了一条随手记，同时提到了您</font> ";
	/**
	 * Two arguments, both blue: the friend's name, then the footprint name shown in literal double
	 * quotes.
	 */
	public static String friendUpdatedFootprint="<font color=\"#236bc9\">%s</font> <font color=\"#666666\">更新了旅游足迹</font>\"<font color=\"#236bc9\">%s</font>\"";
	public static String followTitle="关注";
	public static String loadingFollowList="正在加载关注列表……";
	public static String loadFollowListFailed="加载关注列表失败，请稍后重试";
	public static String unfollow="取消关注";
	public static String addFollow="加关注";
	public static String fansTitle="粉丝";
	public static String loadingFansList="正在加载粉丝列表……";
	public static String loadFansListFailed="加载粉丝列表失败，请稍后重试";
	public static String following="正在关注……";
	/**
	 * Uses the informal second-person pronoun, unlike most messages here, which use the polite
	 * form.
	 */
	public static String alreadyFollowing="你已关注此人";
	public static String unfollowing="正在取消关注……";
	public static String unfollowFailed="取消关注失败,请稍后重试";
	public static String loadingUserList="正在加载用户列表……";
	public static String loadFollowListError="加载关注列表失败，请稍后重试";
	public static String searchingUsers="正在搜索用户……";
	public static String searchUsersFailed="搜索用户失败，请稍后重试";
	public static String inputSearchWord="请输入搜索词";
	/**
	 * Two arguments in order: the result count in red, then the search word in full-width quotes.
	 * For example, String.format(userSearchResultCount, 5, "x") shows a red 5 followed by x in
	 * quotes.
	 */
	public static String userSearchResultCount="以下共<font color=\"#FF0000\">%s</font>条“%s”的相关驴友";
	public static String recommendedTourFriends="为您推荐以下驴友";
	public static String searchingScenic="正在搜索景点……";
	public static String loadingScenicList="正在加载景点列表……";
	public static String loadScenicListFailed="加载景点列表失败，请稍后重试";
	public static String recommendedHotScenic="以下为您推荐各地热门景点";
	/**
	 * Takes the same two arguments in the same order as userSearchResultCount: count first, then
	 * search word.
	 */
	public static String scenicSearchResultCount="以下共<font color=\"#FF0000\">%s</font>条为“%s”的相关景点";
	/**
	 * The space between the two words is part of the hint, as it is in routeSearchHint.
	 */
	public static String scenicSearchHint="请输入 搜索词";
	public static String nearbyScenic="周边景点";
	public static String domesticScenic="国内景点";
	public static String foreignScenic="国外景点";
	public static String search="搜索";
	public static String all="全部";
	public static String scenicType="景点类型";
	public static String hotCities="热门城市";
	public static String loadingScenicInfo="正在加载景点信息……";
	public static String loadScenicInfoFailed="加载景点信息失败，请稍后重试";
	/**
	 * This and the following scenic labels keep the label in the default colour and put the single
	 * argument in grey.
	 */
	public static String scenicRegion="所属地区：<font color=\"#797979\">%s</font>";
	public static String scenicTypeLabel="景点类型：<font color=\"#797979\">%s</font>";
	public static String scenicAddress="景点地址：<font color=\"#797979\">%s</font>";
	public static String openingHours="开放时间：<font color=\"#797979\">%s</font>";
	public static String ticketInfo="门票信息：<font color=\"#797979\">%s</font>";
	/**
	 * No placeholder, so it can be passed as the argument to ticketInfo, or shown on its own when
	 * no ticket price applies.
	 */
	public static String free="免费";
	public static String ticketPrice="门票价格：<font color=\"#797979\">%s</font>";
	public static String routeNavigation="线路导航";
	public static String nearbyScenicSpots="附近景点";
	public static String noNearbyScenic="找不到附近的其他景点哦，亲。";
	public static String navigating="正在导航";
	public static String navigationFailedNoLocation="导航失败，无法获取定位";
	public static String iAmHere="我在这里";
	public static String currentPosition="当前位置";
	public static String loadingNearbyScenic="正在获取附近景点……";
	public static String cannotGetLocation="无法获取当前位置";
	public static String cannotGetLocationInfo="无法获取当前位置信息";
	public static String scenicPhotos="景点美图";
	public static String userShares="网友分享";
	public static String loadingUserRecords="正在加载网友记录……";
	public static String loadUserRecordsFailed="加载网友记录失败，请稍后重试";
	public static String weatherForecast="天气预报";
	public static String loadingWeatherForecast="正在加载天气预报……";
	public static String loadWeatherForecastFailed="加载天气预报失败，请稍后重试";
	/**
	 * The label is blue and the argument follows it in the default colour, the reverse of the
	 * scenic labels above.
	 */
	public static String warmTip="<font color=\"#277fd1\">温馨提示：</font>%s";
	public static String travelLevel="<font color=\"#000000\">旅游等级：</font>%s";
	public static String routeDetails="线路详情";
	public static String loadingRouteInfo="正在加载线路信息……";
	public static String loadRouteInfoFailed="加载线路信息失败，请稍后重试";
	public static String routeExpired="注意，该线路已过期";
	/**
	 * No placeholder, unlike the labels around it, so String.format adds nothing; any value has to
	 * be concatenated after the label. childPriceLabel and packageTypeLabel work the same way.
	 */
	public static String discountTypeLabel="<font color=\"#000000\">折扣类型：</font>";
	public static String childPriceLabel="<font color=\"#666666\">儿童价：</font>";
	/**
	 * Prefixes the argument with a full-width yuan sign in orange. String.format(priceValue,
	 * "128") renders an orange ￥128 with no space.
	 */
	public static String priceValue="<font color=\"#ff6c00\">￥%s</font>";
	public static String packageTypeLabel="<font color=\"#000000\">套餐类型：</font>";
	public static String departureDateLabel="出团日期：";
	/**
	 * The black label spans here and in the next four fields take one argument each, appended
	 * after the span.
	 */
	public static String routeTopic="<font color=\"#000000\">线路专题：</font>%s";
	public static String tourMode="<font color=\"#000000\">出团方式：</font>%s";
	public static String departureCity="<font color=\"#000000\">出发城市：</font>%s";
	public static String routePhone="<font color=\"#000000\">电话：</font>%s";
	public static String accommodation="<font color=\"#277fd1\">住宿：</font>%s";
	public static String loadingRouteList="正在加载线路列表……";
	public static String searchingRoutes="正在搜索线路……";
	public static String loadRouteListFailed="加载线路列表失败，请稍后重试";
	public static String recommendedHotRoutes="以下为您推荐各地热门线路";
	/**
	 * Count first, then search word, like the user and scenic result templates. Unlike those two,
	 * this wording has no measure word after the count.
	 */
	public static String routeSearchResultCount="以下共<font color=\"#FF0000\">%s</font>为“%s”的相关线路";
	public static String routeSearchHint="请输入 搜索词";
	public static String playInChaoshan="玩转潮汕";
	public static String domesticTour="国内逛逛";
	public static String goAbroad="出国走走";
	public static String routeSearch="搜索";
	public static String viaScenic="途径景点：";
	public static String travelAgency="旅行社：";
	public static String travelTopic="旅游专题：";
	public static String tourDateLabel="出团日期：";
	public static String cannotSaveImage="无法保存当前图片";
	public static String saveSucceeded="保存成功";
	/**
	 * Same shape as routePhone: a black label span followed by one argument.
	 */
	public static String phoneLabel="<font color=\"#000000\">电话：</font>%s";
	public static String addressLabel="<font color=\"#000000\">地址：</font>%s";
	public static String username="用户名";
	public static String emptyText="";
	/**
	 * Two font spans with no placeholder: the field name in black and the allowed format in grey.
	 */
	public static String usernameFieldLabel="<font color=\"#000000\">用户名</font><font color=\"#666666\">(4-30个字符,支持中英文、数字)</font>";
	public static String emailAndPassword="邮箱和密码";
	public static String completeProfileForSecurity="完善资料，提高账号安全!";
	public static String gender="性别";
	public static String travelMotto="旅游宣言";
	public static String loading="加载中……";
	/**
	 * The active and inactive variants of the comment and forward counters differ only in the font
	 * colour around the single count argument. The caller chooses one of the pair for each state.
	 */
	public static String commentCountActive="评论：<font color=\"#ff6c00\">%s</font>";
	public static String commentCountInactive="评论：<font color=\"#b2b2b2\">%s</font>";
	public static String forwardCountActive="转发：<font color=\"#ff6c00\">%s</font>";
	public static String forwardCountInactive="转发：<font color=\"#b2b2b2\">%s</font>";
	public static String confirmDeleteRecord="是否删除此记录";
	public static String deletingRecord="正在删除记录……";
	public static String confirmDeleteComment="是否删除此评论";
	public static String deletingComment="正在删除评论……";
	public static String deletingFootprint="正在删除足迹……";
	/**
	 * One argument, shown smaller and in dark blue on the line below the fixed heading.
	 */
	public static String replyCommentTitle="回复评论<br \\><small><font color=\"#044b85\">%s</font></small>";
	public static String sendingComment="正在发送评论……";
	public static String inputCommentContent="请输入评论内容";
	public static String sendCommentFailed="发送评论失败，请点击刷新重试……";
	/**
	 * The argument is the length limit. String.format(commentTooLong, 140) gives the sentence with
	 * 140 in the middle, so the number shown comes from the caller and not from this text.
	 */
	public static String commentTooLong="评论字数不能超过%s字";
	public static String noMoreQuickNotes="没有更多随手记了";
	public static String squareTitle="广场";
	public static String loadingSquareList="正在加载广场列表……";
	public static String refreshingSquare="正在刷新广场";
	public static String latest="最新";
	public static String recommended="推荐";
	public static String friends="好友";
	public static String myJourneysTitle="我的旅程";
	public static String createJourney="创建旅程";
	public static String footprintCollection="足迹集合";
	public static String editFootprintCollection="修改足迹集合";
	public static String editJourney="修改旅程";
	public static String editCover="修改封面";
	public static String permission="权限";
	/**
	 * The four permission levels, ordered from widest to narrowest audience: public, fans, mutual
	 * fans, self.
	 */
	public static String permissionPublic="公开";
	public static String permissionFans="粉丝";
	public static String permissionMutualFans="互粉";
	public static String permissionSelf="自己";
	public static String settings="设置";
	public static String searchTourFriendsTitle="搜索驴友";
	public static String personalData="个人资料";
	public static String draftBox="草稿箱";
	public static String changePassword="修改密码";
	public static String shareSettings="分享设置";
	public static String savePhotoToAlbum="拍照保存到我的相册";
	public static String myAlbum="我的相册";
	public static String imageSettings="图片设置";
	public static String mapSelection="地图选择";
	public static String recommendToFriends="推荐给朋友";
	public static String rateApp="给三五成行打分，评价一下";
	public static String aboutApp="关于三五成行";
	public static String helpImproveApp="帮助完善三五成行";
	public static String aboutUs="关于我们";
	public static String setPassword="设置密码";
	public static String contactUs="联系我们";
	public static String reminderSettings="提醒设置";
	public static String switchBrowseMode="切换浏览模式";
	public static String aboutUsTitle="关于我们";
	public static String logout="退出帐号";
	public static String messageSound="消息声音";
	public static String privateMessageSound="私信声音";
	public static String notificationBarHint="通知栏提示";
	public static String vibrationReminder="震动提醒";
	/**
	 * Short on and off labels for toggle settings such as sound and vibration.
	 */
	public static String on="开";
	public static String off="关";
	public static String shareSettingsTitle="分享设置";
	public static String sinaWeiboShare="新浪微博分享";
	public static String tencentWeiboShare="腾讯微博分享";
	public static String unbindFailed="取消绑定失败";
	public static String unbinding="取消绑定中…";
	public static String loggingOut="正在退出…";
	public static String logoutSucceeded="退出成功！";
	public static String switchBrowseModeTitle="切换浏览模式";
	public static String chooseBrowseMode="请选择您喜欢的浏览模式：";
	public static String uploadImageQuality="上传图片质量：";
	/**
	 * The large and small image modes pair with the high-definition and normal quality labels for
	 * the browse and upload settings.
	 */
	public static String largeImageMode="大图模式";
	public static String smallImageMode="小图模式";
	public static String highDefinition="高清";
	public static String normalQuality="普通";
	public static String clearCache="清除缓存";
	public static String chooseMapToShow="请选择您要显示的地图";
	public static String domesticMap="国内地图";
	public static String foreignMap="国外地图";
	public static String footprint="足迹";
	public static String mapSettings="地图设置";
	public static String locate="定位";
	public static String data="数据";
	public static String settingsTab="设置";
	public static String map="地图";
	public static String imageSource="图片来源";
	public static String createRecord="创建记录";
	public static String footmarkDetails="足印详情";
	public static String myFootprintTitle="我的足迹";
	public static String unpublished="未发布";
	public static String published="已发布";
	public static String saveFootprint="保存足迹";
	public static String inputFootprintName="请输入足迹名称";
	public static String footprintNameBlank="足迹名称不能全为空格";
	public static String recordEmpty="记录不能为空";
	public static String footprintDetails="足迹详情";
	public static String footprintList="足迹列表";
	public static String loadingFootprintList="加载足迹列表中...";
	public static String startPoint="起点";
	public static String hideFootmarks="隐藏足印";
	public static String showFootmarks="显示足印";
	/**
	 * Forty activity names, indices 0 to 39, with index 0 as the catch-all "other" entry and index
	 * 4 as running. The array is a public static mutable reference, so both the elements and the
	 * array itself can be replaced. If an index is stored anywhere, inserting or reordering
	 * entries changes which text that index selects.
	 */
	public static String[] activityTypes={
		"其他","散步","越野跑","攀岩","跑步","登山运动","背包旅行","徒步","沙滩车",
		"驾车","火车","公路自行车","山地自行车","摩托车","骑马","滑旱冰","滑板运动","BMX",
		"越野运动","雪攀","高山滑雪","滑冰","滑雪板运动","机动雪橇","越野滑雪","高崖跳伞",
		"翼装飞行","民航飞行","滑翔伞","滑翔机","热气球","独木舟","划船","游轮航海",
		"溪谷漂流","观光游览","摄影","约会","钓鱼","地理寻宝"};
	/**
	 * Seven route categories, indices 0 to 6. This array has the same mutability and ordering
	 * concerns as activityTypes.
	 */
	public static String[] routeCategories={
		"行走类","骑行类","冒险类","滑雪类","航空类","船行类","休闲类"};
		
	public static String upload="上传";
	public static String continueWriting="续写";
	public static String move="移动";
	/**
	 * The lowercase gps is part of the literal text.
	 */
	public static String gpsDisabled="gps服务未开启，是否打开服务！";
	public static String editFootprintFailed="修改足迹失败！";
	public static String noFootprintPoints="您还没有记录足迹点";
	public static String noNewFootprintPoints="您还没有记录新的足迹点";
	public static String startRecordingFirst="先点击开始记录足迹再操作照相记录足印功能";
	public static String inputContent="请输入内容";
	/**
	 * Unit words for building durations, such as a value followed by hour and then by minute,
	 * without format templates.
	 */
	public static String day="天";
	public static String hour="小时";
	public static String minute="分钟";
	public static String second="秒";
	public static String departureTime="出发时间";
	public static String recordPointCount="记录点数";
	/**
	 * One argument for the point count: String.format(totalPoints, 250) produces the "250 points
	 * in total" phrasing.
	 */
	public static String totalPoints="共%s点";
	public static String maxAltitude="最高海拔";
	public static String minAltitude="最低海拔";
	public static String currentLatLng="当前经纬度";
	public static String totalDistance="总里程";
	public static String elapsedTime="所用时间";
	public static String averageSpeed="平均速度";
	public static String switchMap="切换地图";
	public static String takePhotoAction="拍照";
	public static String chooseFromGallery="从图库选择";
	public static String beautifyImage="美化图片";
	public static String setAsCover="设置为封面";
	public static String deleteAction="删除";
	public static String loadingImage="加载图片中，请稍候";
	public static String beautifyingImage="正在美化图片，请稍等";
	public static String textOnly="纯文字";
	public static String finishAndSaveFootprint="结束并保存足迹";
	public static String discardFootprint="放弃足迹";
	public static String chooseFootprintCollection="请选择足迹归属的集合";
	public static String chooseJourney="请选择旅程";
	public static String alreadyInJourney="现在就处于该旅程，无需移动";
	public static String chooseFootprint="请选择足迹";
	public static String moveRouteFailed="线路移动失败";
	public static String moveRouteSucceeded="线路移动成功";
	public static String readingFootprintList="读取足迹列表中...";
	public static String loadingJourneyList="获取旅程列表中...";
	public static String moving="正在移动中...";
	/**
	 * One argument for the day number: String.format(dayNumber, 3) yields the ordinal "day 3"
	 * text.
	 */
	public static String dayNumber="第%s天";
	public static String loadingFootprintDetails="正在加载足迹详情";

	public static String editRecordSucceeded="修改记录成功";
	public static String editRecordFailed="修改记录失败";
	/**
	 * deleteSuccess and deleteDone hold identical text, as do deleteFailed and deleteFailure. Each
	 * is a separate field.
	 */
	public static String deleteSuccess="删除成功";
	public static String deleteFailed="删除失败";
	public static String deleteDone="删除成功";
	public static String deleteFailure="删除失败";
	public static String submittingInfo="正在提交信息，请稍等";
	public static String liked="赞好了哦，亲";
	public static String alreadyLiked="已经赞过咯，亲";
	public static String submittingLike="提交赞中";
	public static String submitFailed="提交失败";
	public static String continuingWriting="续写中...";
	public static String dataDetails="数据详情";
	/*
	 * 修改密码
	 */
	public static String oldPassword="旧密码";
	/**
	 * Labels and hints for the change-password form. The two format errors distinguish the new
	 * password from the old one.
	 */
	public static String newPassword="新密码";
	public static String confirmPassword="确认密码";
	public static String inputOldPassword="请输入旧密码";
	public static String inputNewPassword="请输入新密码";
	public static String passwordInputMismatch="密码输入不一致";
	public static String newPasswordInvalid="新密码格式不对";
	public static String oldPasswordInvalid="旧密码格式不对";
	public static String changingPassword="密码修改中…";
	public static String changePasswordSucceeded="密码修改成功";
	public static String changePasswordFailed="密码修改失败";
	/**
	 * Reports a wrong current password, as distinct from oldPasswordInvalid, which covers its
	 * format.
	 */
	public static String oldPasswordWrong="原密码错误";
	public static String openFootprint="打开足迹";
	public static String openingFootprint="打开足迹中...";
	public static String editRecord="修改记录";
	public static String saving="保存中";
	public static String saveFootprintCover="保存足迹封面";
	public static String saveFailed="保存失败！";
	public static String saveFootprintCoverFailed="足迹封面保存失败，请重新保存！";
	/**
	 * Ends with an ASCII colon, while currentSpeed and currentAltitude carry no colon.
	 */
	public static String maxSpeed="最大速度:";
	public static String currentSpeed="当前速度";
	public static String currentAltitude="当前海拔";
	public static String noBackgroundImage="您未选择任何背景图片";
	public static String loadingMap="加载地图中...";
	public static String uploadFailed="上传失败";
	public static String uploadSucceeded="上传成功";
	public static String uploadingFootprint="足迹上传中";
	public static String uploadingFootprintCannotView="足迹上传中，不能查看";
	public static String recordingFootprint="足迹记录中...";
	public static String readyToUpload="准备上传";
	public static String shareTo="分享到：";
	public static String cannotLocate="无法定位";
	public static String startUpload="开始上传";
	public static String recording="记录中";
	public static String paused="已暂停";
	public static String notRecording="未开始记录足迹";
	public static String reopenScreen="重新打开界面";
	public static String loadFailed="加载失败";
	public static String footprintDeleted="该足迹被删除";
	public static String yes="是";
	public static String no="否";
	public static String pause="暂停";
	public static String resume="继续";
	/**
	 * A yes/no question, paired in this file with the yes and no labels above.
	 */
	public static String loginRequiredToUpload="您还未登录，需要登录才能上传足迹，是否登录？";
	public static String login="登录";
	public static String footprintBeingContinued="该足迹正在续写";
	public static String publishedCollections="已发布的足迹集合:";
	public static String unuploadedFootprints="未上传的足迹:";
	/**
	 * A complete HTML fragment: a paragraph and a span, each with inline style attributes for font
	 * size, colour, line height and padding. Its appearance depends on how much of that inline
	 * styling the rendering view supports.
	 */
	public static String recordingIntro="<p style=' font-size:13px; color:#565656; line-height:18px; padding:5px'>记录足迹功能已开启，GPS在后台运行也会持续记录。</p><span style=' font-size:13px; color:#565656; line-height:18px; padding:5px'>如果您是使用数码相机拍照，请把时间调成与手机一致，以方便电脑上传相机相片时，根据时间自动为相片匹配位置信息。</span>";
	public static String includePausedTime="是否将暂停期间的时间与里程累加进数据统计 ？";
	/**
	 * Uses the indexed integer conversion %1$d instead of %s, so the first argument must be an
	 * integer type. String.format(textTooLong, 140) gives the limit 140 in the text, but passing a
	 * String throws IllegalFormatConversionException.
	 */
	public static String textTooLong="字数超过%1$d个字符";
	public static String endBeforeStart="结束时间早于开始时间";
	public static String inputFilterPeriod="请输入筛选时间段";
	/**
	 * Warns that unlinking before the profile is complete blocks any later login. The text carries
	 * no placeholder.
	 */
	public static String confirmUnlinkIncomplete="您还未完善用户信息，取消关联将导致无法再次登陆三五成行，确定取消关联吗";
	public static String insertLocation="插入位置";
	public static String insertLocationTitle="插入位置";
	public static String viewLocation="查看位置";
	public static String currentLocationUnavailable="暂无法获取您当前位置信息";
	public static String contacts="联系人";
	public static String pleaseLogin="请登录您的帐号";
	public static String readingFriendList="读取好友列表中...";
	public static String loadingCommentList="加载评论列表中";
	public static String loadingPrivateMessageList="加载私信列表中";
	public static String commentFeature="评论功能";
	public static String loadingForwardList="加载转发列表中";
	public static String forwardFeature="转发功能";
	public static String skipGuide="跳过指引";
	/**
	 * The 12-hour figure is part of the literal text, so changing the threshold elsewhere leaves
	 * this message unchanged.
	 */
	public static String recordingOver12Hours="已连续记录足迹超过12个小时,是否继续?";
	/**
	 * This suggestion and the following one form a pair: one for inside the country and one for
	 * outside. Each is a yes/no question.
	 */
	public static String suggestDomesticRegion="检测到您当前可能处于中国境内，为提高足迹记录精确度，是否将所在区域手动切换至国内？";
	public static String suggestForeignRegion="检测到您当前可能处于中国境外，为提高足迹记录精确度，是否将所在区域手动切换至国外？";
	public static String notLoggedIn="没有登录";
	public static String create="创建";
	public static String editRecordTitle="修改记录";
	public static String sharedImageTag="#分享图片#";
	public static String forwardQuickNote="转发随手记";
	public static String editRecordJourney="修改记录所属旅程";
	public static String recordEditSucceeded="记录修改成功";
	public static String recordEditFailed="记录修改失败";
	public static String loadingJourneys="正在加载旅程列表……";
	public static String draftBoxTitle="草稿箱";
	public static String sendingQuickNote="随手记发送中";
	public static String sendSucceeded="发送成功";
	/**
	 * Tells the user that a failed send put the content in drafts. The text itself performs no
	 * move.
	 */
	public static String sendFailedMovedToDrafts="发送失败,已将内容移至您的草稿箱";
	/**
	 * Identical to weiboShareFailedTapToRebind further down.
	 */
	public static String weiboShareFailedRebind="微博分享失败，请点击该处重新绑定";
	public static String checkUpdate="检查更新";
	public static String featureGuide="功能指引";
	public static String welcomePage="欢迎页";
	public static String imageBeautify="图片美化";
	public static String cameraFailure="您的拍照功能存在故障，请按返回键两次回到界面";
	public static String enableDataSavingMode="您当前处于移动网络，是否开启省流量模式";
	public static String networkUnavailable="您的网络连接不可用,是否进行设置";
	public static String sendingFeedback="反馈发送中";
	public static String updateDataFailed="更新数据失败，请手动刷新！";
	public static String detailedProfile="详细资料";
	public static String messageTitle="消息";
	public static String createQuickNote="创建随手记";
	public static String forwardQuickNoteTitle="转发随手记";
	/**
	 * Same template as alsoCommentTo: one argument for the name.
	 */
	public static String alsoCommentToUser="同时评论给%s";
	public static String contentNotFound="该内容不存在或未通过审核";
	public static String noPermissionToView="您无权限查看该内容";
	public static String thirdPartyEmojiUnsupported="不支持第三方表情，请删除";
	public static String userNotFound="抱歉，该用户不存在";
	public static String updateNow="马上更新";
	public static String updateLater="以后再说";
	public static String imageSavedToAlbum="图片保存成功，您可以在 设置-我的相册 中查看";
	public static String downloadImageFailed="抱歉，下载图片失败，请稍候重试";
	public static String saveImageFailed="抱歉，保存图片失败，请刷新后重试";
	public static String imageDownloading="图片正在下载，请等待下载完毕后重试";
	public static String shareQrCodeToSinaWeibo="分享二维码到新浪微博";
	public static String shareQrCodeToTencentWeibo="分享二维码到腾讯微博";
	public static String saveQrCode="保存二维码";
	public static String qrCodeSavedTo="二维码已保存至:";
	public static String saveQrCodeFailed="保存二维码失败，请稍候重试";
	public static String weiboShareFailedTapToRebind="微博分享失败，请点击该处重新绑定";
	/**
	 * The four quick-note messages and the three footprint messages below cover partial success:
	 * the content was saved, but sharing failed for one service, the other, or both.
	 */
	public static String quickNoteSentShareFailed="随手记发送成功。但分享失败";
	public static String quickNoteSentSinaExpired="随手记发送成功。但分享失败，您的新浪微博信息已失效，请重新绑定";
	public static String quickNoteSentTencentExpired="随手记发送成功。但分享失败，您的腾讯微博信息已失效，请重新绑定";
	public static String quickNoteSentBothExpired="随手记发送成功。但分享失败，您的新浪、腾讯微博账号信息已失效，请重新绑定";
	public static String footprintUploadedSinaExpired="足迹上传成功。但分享失败，您的新浪微博信息已失效，请重新绑定";
	public static String footprintUploadedTencentExpired="足迹上传成功。但分享失败，您的腾讯微博信息已失效，请重新绑定";
	public static String footprintUploadedBothExpired="足迹上传成功。但分享失败，您的新浪、腾讯微博账号信息已失效，请重新绑定";
	public static String pendingShareToWeibo="您有未分享成功的内容，是否立即分享到微博？";
	public static String submittingData="请稍后，数据提交……";
	public static String myAlbumTitle="我的相册";
	public static String loadImageFailed="加载图片失败，请重试";
	public static String loadingInProgress="载入中......";
	public static String noImagesOnPhone="您的手机里暂时没有图片，请先拍照后再试一次";
	public static String maxNineImages="一次最多只能选9张图片";
	public static String updatingImages="更新图片中，请稍候";
	public static String confirmDeleteContent="是否删除该内容?";
	public static String openingPreview="打开预览中,请稍候";
	public static String originalImageDeleted="抱歉，原图已被删除";
	public static String usageRegion="使用区域";
	public static String domestic="国内";
	public static String foreign="国外";
	/**
	 * Reports the path as already copied; the text has no placeholder for the path itself.
	 */
	public static String pathCopied="详细路径已复制到剪贴板,您可以在文件浏览器中打开";
	public static String pathCopyFailed="详细路径复制失败，请稍候重试";
	public static String dataIncomplete="数据不完整，请刷新后重试！";
	public static String shareSucceeded="分享成功";
	public static String shareFailed="分享失败，请稍候重试";
	public static String shareStarted="分享开始";
	public static String shareCancelled="分享取消";
	public static String shareError="分享失败，请稍候重试";
	/**
	 * Uses \n line breaks, not HTML tags, so it needs a view that shows plain text with line
	 * breaks. The blank line is formed by a newline, a space and another newline.
	 */
	public static String uploadLogHint="上传系统日志可以帮助我们更好的完善三五成行。\n根据不同系统，日志的大小从几百KB至数MB不等\n \n我们可能会请求ROOT权限以收集日志，请允许";
	/**
	 * Uppercase names are used here like constants, but these fields are also static and
	 * non-final, so they can be reassigned like the rest.
	 */
	public static String LOGIN_TITLE="登录";
	public static String THIRD_PARTY_LOGIN_TITLE="第三方账号登录";
	public static String REGISTER_TITLE="注册";
	public static String SINA_REGISTER_TITLE="新浪微博注册";
	public static String QQ_REGISTER_TITLE="QQ注册";
	public static String USER_SPACE_TITLE="我的空间";
	public static String PROFILE_TITLE="个人资料";
	public static String FAVORITES_TITLE="我的收藏";
	public static String FRIEND_FEED_TITLE="好友动态";
	public static String SITE_COMMENTS_TITLE="评论";
	public static String SITE_MESSAGES_TITLE="站内消息";
	public static String FOLLOWING_TITLE="关注";
	/**
	 * FANS_TITLE and FOLLOWING_TITLE repeat the values of fansTitle and followTitle above.
	 */
	public static String FANS_TITLE="粉丝";
	public static String SEARCH_USER_TITLE="搜索驴友";
	public static String COMPLETE_PROFILE_TITLE="完善资料";
	public static String CHANGE_PASSWORD_TITLE="修改密码";
	public static String PICTURE_SETTINGS_TITLE="图片设置";
	public static String MAP_SELECT_TITLE="地图选择";
	public static String TRAVEL_SQUARE_TITLE="旅游广场";
	public static String MY_TRIP_TITLE="我的旅程";
	public static String CREATE_TRIP_TITLE="新建旅程";
	public static String EDIT_TRIP_TITLE="编辑旅程";
	public static String EDIT_TRIP_COVER_TITLE="修改旅程封面";
	public static String SETTINGS_TITLE="设置";
	public static String NOTIFICATION_SETTINGS_TITLE="通知设置";
	public static String SHARE_SETTINGS_TITLE="分享设置";
	/**
	 * The title strings from here to BROWSE_TITLE are plain text with no markup or placeholders.
	 */
	public static String TRACK_FOOTPRINT_TITLE="轨迹足迹";
	public static String MAP_PARAMS_TITLE="地图参数";
	public static String CREATE_RECORD_TITLE="新建记录";
	public static String RECORD_LIST_TITLE="记录列表";
	public static String FOOTPRINT_LIST_TITLE="足迹列表";
	public static String SAVE_FOOTPRINT_TITLE="保存足迹";
	public static String FOOTPRINT_DETAIL_TITLE="足迹详情";
	public static String TRIP_FOOTPRINT_TITLE="旅程足迹";
	public static String POST_RECORD_TITLE="发表记录";
	public static String EDIT_RECORD_TITLE="修改记录";
	public static String CHOOSE_TRIP_TITLE="选择旅程";
	public static String DRAFTS_TITLE="草稿箱";
	public static String MAP_TITLE="地图";
	public static String FOOTPRINT_DATA_TITLE="足迹数据";
	public static String TRAVEL_DECLARATION_TITLE="旅游宣言";
	public static String DETAILS_TITLE="详细资料";
	public static String RIGHT_TEXT_MENU_TITLE="";
	public static String MESSAGES_TITLE="消息";
	public static String CHOOSE_FRIENDS_TITLE="选择好友";
	public static String ADD_RECORD_TITLE="添加记录";
	public static String FORWARD_TITLE="转发";
	public static String CHOOSE_PHOTO_TITLE="选择照片";
	public static String BROWSE_TITLE="浏览";
	/**
	 * The right-hand and far-side labels name action buttons per screen. The same word, such as
	 * the edit label, appears under several field names, so each screen's label can change on its
	 * own.
	 */
	public static String RIGHT_LABEL="完成";
	public static String RIGHT_LABEL_ALT="编辑";
	public static String DELETE_FAR_LABEL="删除";
	public static String DELETE_RIGHT_LABEL="取消";
	public static String MOVE_RIGHT_LABEL="移动";
	public static String SEND_RIGHT_LABEL="发送";
	public static String SAVE_RIGHT_LABEL="保存";
	public static String LIST_RIGHT_LABEL="编辑";
	public static String LIST_FAR_LABEL="地图";
	public static String addStopTitle="添加停留点";
	/**
	 * Text, title and two button labels for a confirmation dialog. The first button confirms and
	 * the second cancels.
	 */
	public static String confirmText="确定";
	public static String confirmTitle="提示";
	public static String confirmFirstButton="确定";
	public static String confirmSecondButton="取消";
	public static String browserTitle="浏览器";
	/**
	 * Same values as requestTimeout, serverUnstable and networkFailure, kept as separate fields.
	 */
	public static String errorTip4="请求超时，请稍候重试";
	public static String errorTip5="服务器不稳定，请稍后重试";
	public static String errorTip6="网络连接故障，请检查后访问";
	public static String cameraOpenFailed="打开相机失败";
	public static String galleryOpenFailed="打开相册失败";
	public static String cropFailed="裁剪图片失败";
	public static String imageSaveFailed="图片保存失败";
	/**
	 * Reports that the SD card is not mounted, while noSdCardText covers the case of having no
	 * card at all.
	 */
	public static String sdCardNotMounted="SD卡未挂载，无法保存图片";
	public static String saveSuccess="图片已保存";
	public static String imageNotLoaded="图片尚未加载完成";
	public static String saveUnavailable="暂时无法保存图片";
	public static String noSdCardText="没有SD卡，无法处理图片";
	public static String saveErrorText="保存图片失败";
	public static String processingText="正在处理……";
	public static String loadingText="正在加载……";
	public static String directLoginLabel="直接登录";
	public static String loginUserNameHint="用户名/邮箱";
	public static String loginPasswordHint="密码";
	public static String loginSuccessText="登录成功！";
	public static String loginFailedAltText="登录失败,请稍后重试";
	public static String networkErrorText="网络连接故障，请检查后访问";
	public static String userNamePasswordEmptyText="用户名和密码不能为空";
	/**
	 * Two arguments in order: the name first, then the account type used to log in.
	 */
	public static String thirdPartyTipFormat="%s，您已使用%s账号登录";
	public static String loginDataError="登录数据错误，请稍后重试";
	/**
	 * The QQ and Sina Weibo pairs here separate a data error from an account that is not yet
	 * bound.
	 */
	public static String qqBindTip="该QQ账号尚未绑定，请先注册或绑定账号";
	public static String sinaDataError="新浪微博登录数据错误，请稍后重试";
	public static String sinaBindTip="该新浪微博账号尚未绑定，请先注册或绑定账号";
	public static String loginSuccess="登录成功！";
	public static String reloginSuccess="重新登录成功！";
	public static String requestFailed="请求失败，请稍后重试";
	public static String bindSuccessMessage="绑定成功！";
	public static String loginErrorMessage="登录失败,请稍后重试";
	public static String registerSuccessMessage="注册成功！";
	public static String registerFailed="注册失败，请稍后重试";
	public static String registerUserNameHint="用户名";
	/**
	 * Repeats the 6–20 password range that is also written into passwordHint and
	 * passwordLengthInvalid.
	 */
	public static String registerPasswordHint="密码（6-20位）";
	public static String registerEmailHint="请输入邮箱";
	public static String registeringText="正在注册……";
	public static String registerSuccessText="注册成功！";
	public static String requestFailedText="请求失败，请稍后重试";
	/**
	 * This validation group and the *Text group that follows hold matching wording in separate
	 * fields. Editing one message does not update its twin.
	 */
	public static String userNameEmpty="用户名不能为空";
	public static String userNameLengthInvalid="用户名长度应为4-30个字符";
	public static String userNameTaken="该用户名已被注册";
	public static String passwordEmpty="密码不能为空";
	public static String passwordLengthInvalid="密码长度应为6-20位";
	public static String emailEmpty="邮箱不能为空";
	public static String emailInvalid="邮箱格式不正确";
	public static String userNameEmptyText="用户名不能为空";
	public static String userNameLengthText="用户名长度应为4-30个字符";
	public static String userNameTakenText="该用户名已被注册";
	public static String passwordEmptyText="密码不能为空";
	public static String passwordLengthText="密码长度应为6-20位";
	public static String emailInvalidText="邮箱格式不正确";
	/**
	 * Same text as emailTaken in the registration block above.
	 */
	public static String emailTakenText="该邮箱已被注册";
}
