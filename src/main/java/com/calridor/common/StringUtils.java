package com.calridor.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.config.ToastController;
import com.zenvitia.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具函数：输入校验、表情、日期、通知、用户数据解析等
 */
public final class StringUtils {
	private static final String logTag = "xy-StringUtils:";

	/**
	 * Keys of a user-info reply (getuserinfo.php). The parsers count the keys present, so the
	 * order and the number (20) matter to them.
	 */
	public static final String[] profileFields = { "id", "name", "sex", "face", "score", "level",
			"photocapacit", "usescore", "logincount", "regtime", "logintime", "loginip", "c_count",
			"f_count", "declaration", "isnew", "rel", "vip", "doyen", "6and1" };

	/** Emoticon tag as typed and stored: face 12 is "[$p12$]". */
	private static final Pattern EMOTICON_TAG = Pattern.compile("\\[\\$p(\\d+)\\$\\]");
	/** The img form written by expandEmoticonTags, whose src is the drawable resource id. */
	private static final Pattern EMOTICON_IMG = Pattern.compile("<img src=\"(\\d+)\">");
	private static final Pattern HTML_ENTITY = Pattern
			.compile("&(#\\d{1,7}|#[xX][0-9a-fA-F]{1,6}|lt|gt|amp|quot|apos|nbsp);");

	/** Faces 1 to 100, as FaceView shows them. */
	private static final int[] FACES = { R.drawable.face_1, R.drawable.face_2, R.drawable.face_3,
			R.drawable.face_4, R.drawable.face_5, R.drawable.face_6, R.drawable.face_7, R.drawable.face_8,
			R.drawable.face_9, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13,
			R.drawable.face_14, R.drawable.face_15, R.drawable.face_16, R.drawable.face_17, R.drawable.face_18,
			R.drawable.face_19, R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23,
			R.drawable.face_24, R.drawable.face_25, R.drawable.face_26, R.drawable.face_27, R.drawable.face_28,
			R.drawable.face_29, R.drawable.face_30, R.drawable.face_31, R.drawable.face_32, R.drawable.face_33,
			R.drawable.face_34, R.drawable.face_35, R.drawable.face_36, R.drawable.face_37, R.drawable.face_38,
			R.drawable.face_39, R.drawable.face_40, R.drawable.face_41, R.drawable.face_42, R.drawable.face_43,
			R.drawable.face_44, R.drawable.face_45, R.drawable.face_46, R.drawable.face_47, R.drawable.face_48,
			R.drawable.face_49, R.drawable.face_50, R.drawable.face_51, R.drawable.face_52, R.drawable.face_53,
			R.drawable.face_54, R.drawable.face_55, R.drawable.face_56, R.drawable.face_57, R.drawable.face_58,
			R.drawable.face_59, R.drawable.face_60, R.drawable.face_61, R.drawable.face_62, R.drawable.face_63,
			R.drawable.face_64, R.drawable.face_65, R.drawable.face_66, R.drawable.face_67, R.drawable.face_68,
			R.drawable.face_69, R.drawable.face_70, R.drawable.face_71, R.drawable.face_72, R.drawable.face_73,
			R.drawable.face_74, R.drawable.face_75, R.drawable.face_76, R.drawable.face_77, R.drawable.face_78,
			R.drawable.face_79, R.drawable.face_80, R.drawable.face_81, R.drawable.face_82, R.drawable.face_83,
			R.drawable.face_84, R.drawable.face_85, R.drawable.face_86, R.drawable.face_87, R.drawable.face_88,
			R.drawable.face_89, R.drawable.face_90, R.drawable.face_91, R.drawable.face_92, R.drawable.face_93,
			R.drawable.face_94, R.drawable.face_95, R.drawable.face_96, R.drawable.face_97, R.drawable.face_98,
			R.drawable.face_99, R.drawable.face_100 };

	/** Notification ids shared with the callers' cancelNotification calls. */
	private static final int SEND_NOTIFICATION_ID = 123484;
	private static final int COMMENT_NOTIFICATION_ID = 123485;
	private static final int SHARE_NOTIFICATION_ID = 123791;

	/**
	 * Loaded image ids: plain list positions stay below 10000 (see LoadTask); photo i of row p is
	 * 10000 + p * 100 + i.
	 */
	private static final int ID_BASE = 10000;
	private static final int ID_STEP = 100;

	private StringUtils() {
	}

	// ---- checks ----

	/** An optional minus sign and digits that fit an int: "-1" and "2130837669" pass, "1.5" fails. */
	public static boolean isInteger(String str) {
		if (str == null || !str.matches("-?\\d+")) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Digits only and above zero, of any length (used for phone numbers). */
	public static boolean isPositiveInteger(String str) {
		return str != null && str.matches("0*[1-9]\\d*");
	}

	/** A plain number with an optional sign and fraction: "113.25", "-33" and "1389000000" pass. */
	public static boolean isDecimal(String str) {
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isEmail(String str) {
		return str != null
				&& str.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * True for third-party emoji the server cannot store: characters outside the BMP (surrogate
	 * pairs) and the private-use area U+E000..U+F8FF used by carrier emoji.
	 */
	public static boolean containsIllegalChars(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isSurrogate(c) || (c >= '\uE000' && c <= '\uF8FF')) {
				return true;
			}
		}
		return false;
	}

	/** Length where ASCII counts 1 and any other character 2, so "ab中" is 4. */
	public static int countWeightedLength(String str) {
		int length = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				length += str.charAt(i) < 128 ? 1 : 2;
			}
		}
		return length;
	}

	/**
	 * The first run of digits, with a minus sign right before it: "a12b3" gives 12, "x-3" gives
	 * -3. No digits, null or a value beyond int give 0.
	 */
	public static int extractFirstNumber(String str) {
		if (str != null) {
			Matcher m = Pattern.compile("-?\\d+").matcher(str);
			if (m.find()) {
				try {
					return Integer.parseInt(m.group());
				} catch (NumberFormatException e) {
					DebugUtil.printWithTag(logTag, "数字超出范围:" + m.group());
				}
			}
		}
		return 0;
	}

	/** The integer value, or 0 when str is not an integer. */
	public static int toInt(String str) {
		return isInteger(str) ? Integer.parseInt(str) : 0;
	}

	// ---- text ----

	/** Replaces the first occurrence of target, taken literally. */
	public static String replaceFirst(String str, String target, String replacement) {
		int index = str.indexOf(target);
		if (index < 0) {
			return str;
		}
		return str.substring(0, index) + replacement + str.substring(index + target.length());
	}

	/** Replaces every occurrence of target, taken literally. */
	public static String replaceText(String str, String target, String replacement) {
		return str.replace(target, replacement);
	}

	/** Splits on a literal separator; trailing empty parts are dropped. */
	public static String[] splitString(String str, String separator) {
		return str.split(Pattern.quote(separator));
	}

	/** Removes HTML tags: "<b>a</b>" gives "a". */
	public static String stripTags(String str) {
		return str == null ? null : str.replaceAll("<[^>]*>", "");
	}

	/** Removes CR, LF and <br /> line breaks. */
	public static String stripLineBreaks(String str) {
		return str == null ? null : str.replaceAll("<br\\s*/?>|\r|\n", "");
	}

	/**
	 * Decodes the named entities lt, gt, amp, quot, apos, nbsp and numeric ones, each once:
	 * "&amp;lt;" gives "&lt;".
	 */
	public static String unescapeHtml(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = HTML_ENTITY.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String entity = m.group(1);
			String text;
			if (entity.charAt(0) == '#') {
				boolean hex = entity.charAt(1) == 'x' || entity.charAt(1) == 'X';
				int code = hex ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
				text = Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : m.group();
			} else if (entity.equals("lt")) {
				text = "<";
			} else if (entity.equals("gt")) {
				text = ">";
			} else if (entity.equals("amp")) {
				text = "&";
			} else if (entity.equals("quot")) {
				text = "\"";
			} else if (entity.equals("apos")) {
				text = "'";
			} else {
				text = " ";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(text));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Escapes &, <, > and " for platforms that take HTML text. */
	public static String escapeShareText(String str) {
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Text for the share platforms: the app's own emoticon tags mean nothing there, so they are
	 * removed, as for SMS.
	 */
	public static String toShareText(String str) {
		return str == null ? null : EMOTICON_TAG.matcher(str).replaceAll("");
	}

	public static String toWeiboText(String str) {
		return toShareText(str);
	}

	public static String toRenrenText(String str) {
		return toShareText(str);
	}

	public static String formatShareText(String str) {
		return toShareText(str);
	}

	public static String formatWeiboText(String str) {
		return toShareText(str);
	}

	/** WeChat title and description: the "[$pN$]" tags are removed. */
	public static String replaceBracketEmoticons(String str) {
		return toShareText(str);
	}

	// ---- emoticons ----

	/** The drawable of face 1..100, or 0 for any other number. */
	public static int emoticonResource(int face) {
		return face >= 1 && face <= FACES.length ? FACES[face - 1] : 0;
	}

	/**
	 * Turns each "[$pN$]" into <img src="resource id"> for Html.fromHtml; the image getters read
	 * the id back with extractFirstNumber. Unknown faces stay as text.
	 */
	public static String expandEmoticonTags(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = EMOTICON_TAG.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int res = emoticonResource(extractFirstNumber(m.group(1)));
			m.appendReplacement(sb, res == 0 ? Matcher.quoteReplacement(m.group()) : "<img src=\"" + res + "\">");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** The reverse of expandEmoticonTags: each face image becomes its "[$pN$]" tag again. */
	public static String emoticonImgToTags(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = EMOTICON_IMG.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int face = faceOf(extractFirstNumber(m.group(1)));
			m.appendReplacement(sb, Matcher.quoteReplacement(face == 0 ? m.group() : "[$p" + face + "$]"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static int faceOf(int res) {
		for (int i = 0; i < FACES.length; i++) {
			if (FACES[i] == res) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Inserts the tag of a face at the caret (at the end when there is none) and draws it as the
	 * image. A tag that the field's length filter cuts short is taken out again.
	 */
	public static void insertEmoticon(int face, EditText editText, Activity activity) {
		int res = emoticonResource(face);
		if (res == 0) {
			return;
		}
		String tag = "[$p" + face + "$]";
		Editable text = editText.getText();
		int start = editText.getSelectionEnd();
		if (start < 0) {
			start = text.length();
		}
		int before = text.length();
		text.insert(start, tag);
		int added = text.length() - before;
		if (added == tag.length()) {
			text.setSpan(faceSpan(activity, face, res), start, start + added, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			text.delete(start, start + added);
		}
	}

	/** Sets text into the field with each emoticon tag drawn as its image. */
	public static void applyEmoticonSpans(EditText editText, String text, Activity activity) {
		if (text == null) {
			return;
		}
		SpannableString span = new SpannableString(text);
		addEmoticonSpans(activity, span);
		editText.setText(span);
	}

	/** Draws the emoticon tags of the view's current text, keeping the spans it already has. */
	public static void applyEmoticonSpansToView(TextView textView, Context context) {
		SpannableString span = new SpannableString(textView.getText());
		addEmoticonSpans(context, span);
		textView.setText(span);
	}

	private static void addEmoticonSpans(Context context, Spannable text) {
		Matcher m = EMOTICON_TAG.matcher(text);
		while (m.find()) {
			int face = extractFirstNumber(m.group(1));
			int res = emoticonResource(face);
			if (res != 0) {
				text.setSpan(faceSpan(context, face, res), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** Drawn at half the intrinsic size, as the comment and reply editors do. */
	private static ImageSpan faceSpan(Context context, int face, int res) {
		Drawable drawable = context.getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
		return new ImageSpan(drawable, "$p" + face + "$.png", DynamicDrawableSpan.ALIGN_BASELINE);
	}

	// ---- dates (timestamps in seconds; values above 1.35e12 are read as milliseconds) ----

	public static String formatDate(double time) {
		return formatTimestamp(time, "yyyy-MM-dd");
	}

	public static String formatHour(double time) {
		return formatTimestamp(time, "HH");
	}

	public static String formatMinute(double time) {
		return formatTimestamp(time, "mm");
	}

	/** "yyyy-MM-dd HH:mm:ss", the form DateTime(String) splits. */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** A timestamp or a date text as "yyyy-MM-dd". */
	public static String formatShortDate(String time) {
		return formatTimeText(time, "yyyy-MM-dd");
	}

	/** A timestamp or a date text as "yyyy-MM-dd HH:mm". */
	public static String formatDateMinute(String time) {
		return formatTimeText(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Parses text with the given pattern and returns the time in seconds, which is what the
	 * callers compute with. A text that does not parse gives 0.
	 */
	public static double parseDateToSeconds(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime() / 1000;
		} catch (ParseException e) {
			DebugUtil.printWithTag(logTag, "日期解析失败:" + text);
			return 0;
		}
	}

	private static String formatTimestamp(double time, String pattern) {
		long seconds = (long) time;
		if (seconds > 1.35e12) {
			seconds /= 1000;
		}
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** A date text such as "2014-03-05 09:07:00" keeps as many leading characters as the pattern. */
	private static String formatTimeText(String time, String pattern) {
		if (isDecimal(time)) {
			return formatTimestamp(Double.parseDouble(time), pattern);
		}
		return time == null || time.length() <= pattern.length() ? time : time.substring(0, pattern.length());
	}

	// ---- screen and network ----

	public static int dpToPx(float density, float dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dpToPx(context.getResources().getDisplayMetrics().density, dp);
	}

	public static int pxToDp(float density, float px) {
		return (int) (px / density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The map view spans the screen, so this is the screen width in pixels. */
	public static int getMapViewWidth(Context context) {
		return getScreenWidth(context);
	}

	/** The ConnectivityManager type of the active network (1 is Wi-Fi), or -1 with none. */
	public static int getNetworkType(Context context) {
		if (context == null) {
			return -1;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable() ? info.getType() : -1;
	}

	// ---- image load ids ----

	public static int encodeId(int position, int index) {
		return ID_BASE + position * ID_STEP + index;
	}

	/** The smallest id of the row. */
	public static int baseId(int position) {
		return encodeId(position, 0);
	}

	/** The largest id of the row. */
	public static int idRangeEnd(int position) {
		return encodeId(position, ID_STEP - 1);
	}

	// ---- user ----

	/**
	 * Parses a login or bind reply (error | passcode, id, name, sina, sina_expires, qq) into
	 * AppConfig.userInfo. True when passcode and id are non-empty; any "error" gives false, and
	 * a negative one raises AppConfig.exceptionPrompt for the Sina and QQ callbacks. An empty name
	 * keeps the stored nickname.
	 */
	public static boolean parseUserInfo(Object response) throws JSONException {
		JSONObject json = new JSONObject(response.toString());
		if (!json.isNull("error")) {
			if (json.getInt("error") < 0) {
				AppConfig.exceptionPrompt = true;
			}
			return false;
		}
		if (json.isNull("passcode") || json.isNull("id") || json.isNull("name")) {
			return false;
		}
		String passcode = json.getString("passcode");
		String userId = json.getString("id");
		if (passcode.length() == 0 || userId.length() == 0) {
			return false;
		}
		if (AppConfig.userInfo == null) {
			AppConfig.userInfo = new UserInfoBean();
		}
		UserInfoBean user = AppConfig.userInfo;
		user.setUserId(userId);
		user.setPasscode(passcode);
		if (json.getString("name").length() > 0) {
			user.setNickname(json.getString("name"));
		}
		if (!json.isNull("sina")) {
			user.setSinaId(json.getString("sina"));
		}
		if (!json.isNull("sina_expires")) {
			user.setSinaDate(json.getString("sina_expires"));
		}
		if (!json.isNull("qq")) {
			user.setQqId(json.getString("qq"));
		}
		return true;
	}

	/**
	 * Parses a user-info reply into AppConfig.userInfo with the key-to-setter pairing of the
	 * screens' own parsers. Unlike them it needs only one of profileFields, not 17; a negative
	 * "rlt" gives false.
	 */
	public static boolean parseUserInfoLenient(Object response) throws JSONException {
		JSONObject json = new JSONObject(response.toString());
		if (!json.isNull("rlt") && json.getInt("rlt") < 0) {
			return false;
		}
		if (AppConfig.userInfo == null) {
			AppConfig.userInfo = new UserInfoBean();
		}
		UserInfoBean user = AppConfig.userInfo;
		int count = 0;
		for (String key : profileFields) {
			if (json.isNull(key)) {
				continue;
			}
			count++;
			String value = json.getString(key);
			if (key.equals("id")) {
				user.setUserId(value);
			} else if (key.equals("name")) {
				user.setNickname(value);
			} else if (key.equals("sex")) {
				user.setVipLevelFromString(value);
			} else if (key.equals("face")) {
				user.setFaceInfo(new NetImage(value));
			} else if (key.equals("score")) {
				user.setBio(value);
			} else if (key.equals("level")) {
				user.setCreditFromString(value);
			} else if (key.equals("photocapacit")) {
				user.setMobile(value);
			} else if (key.equals("usescore")) {
				user.setEmail(value);
			} else if (key.equals("logincount")) {
				user.setAddress(value);
			} else if (key.equals("regtime")) {
				user.setCity(value);
			} else if (key.equals("logintime")) {
				user.setProvince(value);
			} else if (key.equals("loginip")) {
				user.setCountry(value);
			} else if (key.equals("c_count")) {
				user.setSign(value);
			} else if (key.equals("f_count")) {
				user.setIntro(value);
			} else if (key.equals("declaration")) {
				user.setRemark(value);
			} else if (key.equals("isnew")) {
				user.setHobby(value);
			} else if (key.equals("rel")) {
				user.setLevelFromString(value);
			} else if (key.equals("vip")) {
				user.setSinaAuthExpire(value);
			} else if (key.equals("doyen")) {
				user.setQqAuthExpire(value);
			} else if (key.equals("6and1")) {
				user.setPushCount(value);
			}
		}
		return count > 0;
	}

	/** Tells the main screen the user changed, as LoginActivity does (isRefreshUser = 1). */
	public static void sendLoginBroadcast(Context context) {
		Bundle data = new Bundle();
		data.putInt("isRefreshUser", 1);
		sendLogin(context, data);
	}

	/** The same broadcast from the guide page, with isPost = 1 when its post box is checked. */
	public static void sendLoginBroadcastPost(Context context) {
		Bundle data = new Bundle();
		data.putInt("isPost", 1);
		sendLogin(context, data);
	}

	private static void sendLogin(Context context, Bundle data) {
		Intent intent = new Intent("android.intent.action.Zenvitia_Login");
		intent.putExtras(data);
		context.sendBroadcast(intent);
	}

	// ---- keyboard ----

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	// ---- notifications ----

	/** Shows the notification under id; a tap opens the app. */
	public static void showNotification(Context context, int id, Notification notification) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notify(context, id, notification, intent == null ? new Intent() : intent, 0);
	}

	/** "Sending" while a record goes out; cancelled under 123484 when it ends. */
	public static void showSendingNotification(Context context, Notification notification) {
		notify(context, SEND_NOTIFICATION_ID, notification, new Intent(), Notification.FLAG_ONGOING_EVENT);
	}

	/** "Sending" while a comment goes out; cancelled under 123485. */
	public static void showCommentNotification(Context context, Notification notification) {
		notify(context, COMMENT_NOTIFICATION_ID, notification, new Intent(), Notification.FLAG_ONGOING_EVENT);
	}

	/** A send that failed and went to the drafts; a tap opens target with type "darftBox". */
	public static void showDraftNotification(Context context, Class<?> target, Notification notification) {
		Intent intent = new Intent(context, target);
		intent.putExtra("type", "darftBox");
		notify(context, SEND_NOTIFICATION_ID, notification, intent, Notification.FLAG_AUTO_CANCEL);
	}

	/** A share that failed; a tap opens target (the share settings) with type "1". */
	public static void showTypeOneNotification(Context context, Class<?> target, Notification notification) {
		Intent intent = new Intent(context, target);
		intent.putExtra("type", "1");
		notify(context, SHARE_NOTIFICATION_ID, notification, intent, Notification.FLAG_AUTO_CANCEL);
	}

	/** service is the system service name, "notification". */
	public static void cancelNotification(Context context, int id, String service) {
		((NotificationManager) context.getSystemService(service)).cancel(id);
	}

	private static void notify(Context context, int id, Notification notification, Intent intent, int flags) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.flags |= flags;
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		notification.setLatestEventInfo(context, title, notification.tickerText, pending);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	// ---- installed packages ----

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isQQInstalled(Context context) {
		return isPackageInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isGooglePlayInstalled(Context context) {
		return isPackageInstalled(context, "com.android.vending");
	}

	/** Google Play services is on the device; it may still need an update (status 2). */
	public static boolean isPlayServicesAvailable(Context context) {
		return isPackageInstalled(context, "com.google.android.gms");
	}

	/** Tells the user why the Google map cannot be used, by Play services status code. */
	public static void showMapServiceError(Activity activity, int status) {
		String message;
		if (status == 1) {
			message = "未安装Google Play服务，无法使用谷歌地图";
		} else if (status == 2) {
			message = "Google Play服务需要更新后才能使用谷歌地图";
		} else if (status == 3) {
			message = "Google Play服务已停用，请启用后再使用谷歌地图";
		} else {
			message = "Google Play服务不可用，无法使用谷歌地图";
		}
		ToastController.showToast(activity, message, 4);
	}

	// ---- files and objects ----

	/** A copy through serialization, or null when obj is not Serializable. */
	public static Object deepClone(Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Appends every entry of source to target. */
	public static void deepCopyList(List<String> source, List<String> target) {
		target.addAll(source);
	}

	/**
	 * Opens a Base64 text written by FootprintUtils.serialize for reading, or gives null when it
	 * does not decode.
	 */
	public static ObjectInputStream deserializeFromString(String data) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes everything under dir except the paths in keep (and what lies in them); dir itself
	 * stays.
	 */
	public static void deleteRecursively(File dir, List<String> keep) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (isKept(file, keep)) {
				continue;
			}
			if (file.isDirectory()) {
				deleteRecursively(file, keep);
			}
			file.delete();
		}
	}

	private static boolean isKept(File file, List<String> keep) {
		if (keep != null) {
			for (String path : keep) {
				if (new File(path).getPath().equals(file.getPath())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Appends text to the file at path, creating its folders. */
	public static void appendLog(String text, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Clears the media cache on a new thread; handler gets what 888888 when done. */
	public static void startBackgroundTask(Handler handler) {
		new Thread(new CacheCleanupTask(handler)).start();
	}

	/** "lat,lng" from the photo's EXIF GPS tags, or "" when it has none. */
	public static String getImageLatLng(Context context, String path) {
		try {
			float[] latLng = new float[2];
			if (new ExifInterface(path).getLatLong(latLng)) {
				return latLng[0] + "," + latLng[1];
			}
		} catch (IOException e) {
			DebugUtil.printWithTag(logTag, "读取图片EXIF失败:" + path);
		}
		return "";
	}

	// ---- HTTP bodies for NetThreadBasis ----

	/**
	 * "k=v&k2=v2", URL-encoded as UTF-8, plus uid, pcode and phone=1 for a logged-in user (numeric
	 * uid, passcode over 5 characters), as the other HTTP layer sends them. params may be null.
	 */
	public static StringBuffer buildEncodedParams(Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		UserInfoBean user = AppConfig.userInfo;
		if (user != null && isInteger(user.getUserIdOrDefault()) && user.getPasscode() != null
				&& user.getPasscode().length() > 5) {
			all.put("uid", user.getUserIdOrDefault());
			all.put("pcode", user.getPasscode());
			all.put("phone", "1");
		}
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb;
	}

	/**
	 * One form-data part per parameter, boundary "*****". The text holds the UTF-8 bytes as
	 * chars, so DataOutputStream.writeBytes sends them unchanged.
	 */
	public static StringBuffer buildMultipartBody(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--*****\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
				sb.append(entry.getValue()).append("\r\n");
			}
		}
		try {
			return new StringBuffer(new String(sb.toString().getBytes("UTF-8"), "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			return sb;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
