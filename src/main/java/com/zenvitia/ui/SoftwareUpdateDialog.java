/*
 * Builds an untitled update prompt that shows the latest version, the new package size, an
 * optional smaller download size and the change notes, all as one HTML string. Sizes come in as
 * numeric strings in bytes and are parsed in the constructor. onCreate checks Wi-Fi, fills the
 * texts and buttons, and shows a Wi-Fi tip when Wi-Fi is not connected. Both buttons pass their
 * clicks to one UpdateClickListener, which decides what later or now means.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.DebugUtil;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import java.text.DecimalFormat;

public final class SoftwareUpdateDialog extends Dialog implements View.OnClickListener {
    public Context context;
    private UpdateClickListener updateListener;
    private String tag = "yc-OkCancelDialog:";
    /**
     * -1 means no separate download size was given; it is only replaced when the constructor's
     * downloadSize string is non-null.
     */
    private double downloadSize = -1;
    private double totalSize;
    private String latestVersion;
    public String updateContent;
    public String title = StringResources.prompt;
    /**
     * Stays -1 unless setUpdateRequired sets it to 28; nothing in this class reads it.
     */
    public int updateCode = -1;
    private String placeholder = "";
    /**
     * Set to 0 in onCreate only when Wi-Fi is connected; any other value shows the Wi-Fi tip
     * views.
     */
    public int networkState = -1;

    public SoftwareUpdateDialog(Context context, String updateContent, String title,
                                String downloadSize, String totalSize, String version) {
        super(context, R.style.mzh_Dialog);
        this.context = context;
        this.updateContent = updateContent;
        this.title = title;
        if (ThreesAndFours.debugLog) Log.e(tag, "size" + downloadSize + " target " + totalSize);
        // Double.valueOf throws NumberFormatException on non-numeric text, and totalSize has no
        // null check, so a null there throws as well.
        if (downloadSize != null) {
            this.downloadSize = Double.valueOf(downloadSize);
        }
        this.totalSize = Double.valueOf(totalSize);
        this.latestVersion = version;
    }

    public final void setUpdateListener(UpdateClickListener updateClickListener) {
        this.updateListener = updateClickListener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        // getNetworkInfo may return null, so it is checked before isConnected.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            // WIFI
            networkState = 0;

        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_software_update);
        LinearLayout okOrCancelView = (LinearLayout) findViewById(R.id.llOkCancelViw);
        okOrCancelView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.dialog_user_bg_shape));
        okOrCancelView.setBackgroundResource(R.xml.dialog_user_bg_shape);
        View title = okOrCancelView.findViewById(R.id.tvTitle);
        TextView tvTitle = (TextView) title;
        tvTitle.setText(this.title);

        View llNotice = okOrCancelView.findViewById(R.id.llNotice);
        View notice = llNotice.findViewById(R.id.ivNotice);
        TextView tvNotice = (TextView) notice;

        String utiString = this.updateContent;
        // The ".##" pattern keeps at most two fraction digits and no forced integer digit:
        // 5,767,168 bytes gives 5.5 and shows "5.5M", while 524,288 bytes in megabytes would show
        // ".5".
        DecimalFormat format = new DecimalFormat(".##");
        String totalSizeString = format.format(totalSize / 1024 / 1024);
        String size = "新版本大小：" + totalSizeString + "M<br>";
        if (downloadSize != -1) {
            size = "新版本大小：" + totalSizeString + "M<br>";
            String downloadSizeString;
            // Strictly greater than one megabyte uses M, otherwise K: 524,288 bytes is 0.5 MB, so
            // it shows 512K, and exactly 1,048,576 bytes shows 1024K.
            if (downloadSize / 1024 / 1024 > 1) {
                downloadSizeString = format.format(downloadSize / 1024 / 1024) + "M";
            } else {
                downloadSizeString = format.format(downloadSize / 1024) + "K";
            }
            size += "仅需要下载：" + downloadSizeString + "<br>";
        }
        DebugUtil.logError("sizeString" + size);
        // Line breaks are <br> tags because the whole text goes through Html.fromHtml, where plain
        // newlines would collapse to spaces.
        String content = (((("最新版本：" + latestVersion + "<br>")) + size)
                + "<br>更新内容<br>")
                + formatUpdateContent(utiString);
        tvNotice.setText(Html.fromHtml(content));

        View buttons = okOrCancelView.findViewById(R.id.llButtonView);
        View cancel = buttons.findViewById(R.id.tvCancel);
        TextView cancelView = (TextView) cancel;

        cancelView.setBackgroundResource(R.xml.cancel_bg_selector);
        cancelView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.cancel_bg_selector));
        cancelView.setText(StringResources.laterUpdate);
        cancelView.setTextColor(ThreesAndFours.getColorRes(R.color.cancelTypeface));
        cancelView.setTextColor(Color.parseColor("#000000"));
        cancelView.setOnClickListener(this);
        View confirm = buttons.findViewById(R.id.tvDefine);
        TextView confirmView = (TextView) confirm;
        confirmView.setBackgroundResource(R.xml.define_bg_selector);
        confirmView.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.define_bg_selector));
        confirmView.setText(StringResources.updateNow);
        confirmView.setTextColor(ThreesAndFours.getColorRes(R.color.defineTypeface));
        confirmView.setTextColor(Color.parseColor("#FFFFFF"));
        confirmView.setOnClickListener(this);
        // Not on Wi-Fi, so the tip and indicator are made visible after the layout is set.
        if (networkState != 0) {
            View tip = findViewById(R.id.llWifiDisable);
            tip.setVisibility(View.VISIBLE);
            View indicator = findViewById(R.id.umeng_update_wifi_indicator);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public final void setUpdateRequired() {
        this.updateCode = 28;
    }

    @Override
    public final void onClick(View view) {
        // With no listener set, button taps do nothing, and the dialog does not dismiss itself
        // here.
        if (updateListener != null) {
            this.updateListener.onItemClick(view);
        }
    }

    public interface UpdateClickListener {
        void onItemClick(View view);
    }

    /**
     * Splits on CRLF only and adds <br> after every piece: "a\r\nb" becomes "a<br>b<br>", and a
     * lone "\n" stays inside a line. Empty input gives "<br>", since split returns one empty
     * piece. Length is zero only when the text is nothing but CRLF pairs, and then the raw text
     * plus "<br>" is returned. A null argument throws.
     */
    private static String formatUpdateContent(String updateContent) {
        String str = "";
        String[] lines = updateContent.split("\r\n");
        if (lines.length == 0) {
            str = updateContent + "<br>";
        } else {
            for (int i = 0; i < lines.length; i++) {
                str += lines[i] + "<br>";
            }
        }
        DebugUtil.logError("result" + str);
        return str;
    }
}
