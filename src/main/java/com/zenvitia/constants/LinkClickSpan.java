/*
 * Opens the in-app screen for a link tapped inside text prepared by LinkTextHelper, or a profile
 * screen when the link target is not a site address. onClick does nothing while
 * LinkTextHelper.longPressed is set. Otherwise it tests the whole target against the combined site
 * pattern and picks a screen by which keyword the target contains. Every branch records in the
 * shared static startedActivity whether a screen was opened, and LinkTextHelper.onClick reads and
 * clears that flag so the same tap does not also fire its own listener.
 */
package com.zenvitia.constants;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.zenvitia.web.WebBrowser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LinkClickSpan extends ClickableSpan {
    /**
     * Shared by all spans: set true when a tap opens a screen and false when it does not, then
     * cleared by LinkTextHelper.onClick.
     */
    public static boolean startedActivity = false;

    private String url;
    private Context context;
    private SpanClickListener callback;
    private String tag = "ShowAt";

    private int position = 0;

    public LinkClickSpan(String url, Context context, int position) {
        super();
        this.url = url;
        this.context = context;
        this.position = position;
    }

    public void setCallback(SpanClickListener callback) {
        this.callback = callback;
    }

    /**
     * The super call sets the link color and underline, then the color is set again and the
     * underline turned off.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

        // A long press sets longPressed, so the release that ends it opens nothing; the flag stays
        // set until the next LinkTextHelper.onClick.
        if (LinkTextHelper.longPressed != true) {

            // Five fixed site address shapes, plus a last alternative that accepts any address on
            // the site domain with an optional path; the unescaped dots match any character.
            String pattern = "(http://u.travelsite.example/(\\d)*/journey/(\\d)*)"
                    + "|" + "(http://u.travelsite.example/(\\d)*/record/(\\d)*)" + "|"
                    + "(http://data.travelsite.example/scenic/(\\w)*/index.shtml)" + "|"
                    + "(http://u.travelsite.example/(\\d)*/track/(\\d)*)" + "|"
                    + "(http://route.travelsite.example/data/(\\d)*/index.shtml)" + "|"
                    + "(http://?(\\w)*(.)?travelsite.example(/[a-zA-Z0-9\\&%_\\./-~-]*)?)";

            boolean isSiteUrl = false;

            Pattern r = Pattern.compile(pattern);

            Matcher m = r.matcher(url); // url 是要匹配的链接

            // matches() requires the whole URL to match the pattern.
            if (m.matches()) {
                isSiteUrl = true;
            }

            // A target that is not a whole site address is taken as a nickname, since
            // LinkTextHelper turns "@Tom" into a link whose target is "Tom". The user's own
            // nickname sends the user id under "u", and any other nickname is sent under "n".
            if (isSiteUrl == false) {
                Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity");
                // 启动小空间
                Bundle bundle = new Bundle();
                if (AppConfig.userInfo != null) {
                    if (!url.toString().equals(AppConfig.userInfo.getNickname())) {
                        DebugUtil.printWithTag(tag, "跳转其他人空间");
                        bundle.putString("n", url);
                    } else {
                        DebugUtil.printWithTag(tag, "跳转自己的空间");

                        String user_id = AppConfig.userInfo.getUserIdOrDefault();
                        bundle.putString("u", user_id);
                    }
                }
                intent.putExtras(bundle);
                // With no logged-in user the bundle stays empty and no screen opens, so
                // startedActivity is cleared and the text view's own click is not suppressed.
                if (AppConfig.userInfo != null) {
                    context.startActivity(intent);
                    startedActivity = true;
                } else {
                    startedActivity = false;
                }
            } else {
                // Branches are tried in this order by plain substring test, so a target containing
                // "journey" anywhere goes to the first one; if that branch's own pattern finds
                // nothing, no screen opens and startedActivity is cleared.
                if (url.indexOf("journey") != -1) {
                    //游记
                    pattern = "http://u.travelsite.example/(\\d*)/journey/(\\d*)";
                    r = Pattern.compile(pattern);
                    m = r.matcher(url);
                    if (m.find()) {
                        // The site branches call onSpanClicked, so setCallback must run before any
                        // tap, and launching for a result casts context to Activity.
                        startedActivity = true;

                        callback.onSpanClicked();

                        // 进入游记
                        Intent intent = new Intent(
                                "com.zenvitia.deal.RecordActivity");

                        intent.putExtra("type", 2);// 游记
                        String user_id = "";
                        Pattern r2 = Pattern.compile("/\\d+/");
                        Matcher m2 = r2.matcher(url);
                        if (m2.find()) {
                            user_id = m2.group(0).replace("/", "");

                            DebugUtil.printWithTag(tag, "分割结果:" + user_id);
                        }
                        intent.putExtra("u", user_id);// id
                        intent.putExtra("journey_id", m.group(2));// id
                        ((Activity) context).startActivityForResult(intent, 84);
                    } else {
                        startedActivity = false;
                    }

                } else if (url.indexOf("record") != -1) {
                    //拍照记录

                    pattern = "http://u.travelsite.example/(\\d*)/record/(\\d*)";
                    r = Pattern.compile(pattern);
                    m = r.matcher(url);
                    if (m.find()) {
                        startedActivity = true;

                        callback.onSpanClicked();

                        // 进入评论页
                        Intent intent = new Intent(
                                "com.zenvitia.deal.DiscussActivity");
                        Bundle bundle = new Bundle();
                        // Only the record id from group 2 is passed; the user id in group 1 is
                        // not.
                        bundle.putString("id", m.group(2));// id
                        bundle.putString("type", "4");
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 18);
                    } else {
                        startedActivity = false;
                    }
                } else if (url.indexOf("scenic") != -1) {
                    //景点

                    pattern = "http://data.travelsite.example/scenic/(\\w*)/index.shtml";

                    r = Pattern.compile(pattern);
                    m = r.matcher(url);

                    if (m.find()) {
                        startedActivity = true;

                        callback.onSpanClicked();

                        DebugUtil.print("show at url 景点");
                        // 启动景点介绍
                        Intent intent = new Intent(
                                "com.zenvitia.deal.ScenicDetailActivity");
                        Bundle bundle = new Bundle();
                        // Group 1 is the word segment between "/scenic/" and "/index.shtml".
                        bundle.putString("en_name", m.group(1));
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 17);
                    } else {
                        startedActivity = false;
                    }
                } else if (url.indexOf("track") != -1) {
                    // 足迹
                    pattern = "http://u.travelsite.example/(\\d*)/track/(\\d*)";
                    r = Pattern.compile(pattern);
                    m = r.matcher(url);
                    if (m.find()) {
                        startedActivity = true;

                        callback.onSpanClicked();

                        DebugUtil.print("show at url 足迹");
                        // 启动足迹详细页
                        Intent intent = new Intent(
                                "com.zenvitia.deal.FootprintLineDetailActivity");
                        Bundle bundle = new Bundle();
                        bundle.putString("lineIdStr", m.group(2));
                        bundle.putInt("type", 3);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 64);
                    } else {
                        startedActivity = false;
                    }
                } else if (url.indexOf("route.travelsite.example") != -1) {
                    // The route site's index page opens in the built-in browser; any other route
                    // address must match the data pattern to open route details.
                    if (url.equals("http://route.travelsite.example/index.shtml")) {
                        startedActivity = true;
                        DebugUtil.printWithTag(tag, "跳转浏览器网址" + url);
                        Intent intent = new Intent(context,
                                WebBrowser.class);
                        intent.putExtra("url", url);
                        try {

                            callback.onSpanClicked();

                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 线路类
                        pattern = "http://route.travelsite.example/data/(\\d*)/index.shtml";
                        r = Pattern.compile(pattern);
                        m = r.matcher(url);
                        if (m.find()) {
                            startedActivity = true;

                            callback.onSpanClicked();

                            // 启动路线详细
                            Intent intent = new Intent(
                                    "com.zenvitia.deal.RouteDetailActivity");
                            Bundle bundle = new Bundle();
                            bundle.putString("id", m.group(1));
                            intent.putExtras(bundle);
                            ((Activity) context).startActivityForResult(intent,
                                    84);
                        } else {
                            startedActivity = false;
                        }
                    }
                } else {
                    // Any other site address, such as a bare domain or an unlisted path, opens in
                    // WebBrowser with the address under "url".
                    DebugUtil.printWithTag(tag, "跳转浏览器网址" + url);
                    Intent intent = new Intent(context, WebBrowser.class);
                    intent.putExtra("url", url);
                    try {

                        // The flag is set before launching; if no browser screen is found,
                        // ActivityNotFoundException is caught and the flag is cleared again.
                        startedActivity = true;
                        callback.onSpanClicked();

                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        startedActivity = false;
                    }
                }
            }
        }
    }

    /**
     * Implemented by LinkTextHelper, whose onSpanClicked resets its click counter.
     */
    public interface SpanClickListener {
        void onSpanClicked();
    }
}
