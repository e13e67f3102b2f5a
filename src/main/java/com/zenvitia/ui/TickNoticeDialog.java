/*
 * Shows a title-less notice whose message is rendered as HTML, with one confirm button and a tick
 * image the user can toggle. A confirm click goes to the OkCancelClickListener with requestCode,
 * while a tap on the tick only flips selected. title and message are read once in onCreate, so
 * they must be set before showing. saveSelectState stores the inverse of the tick under
 * camera_time_setting_notice.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;

/**
 * 对话框二
*/
public final class TickNoticeDialog extends Dialog implements View.OnClickListener {

    private String tag = "yc-OkCancelDialog:";
    
    private OkCancelClickListener clickListener = null;
    
    ImageView selectView = null;

    /**
     * Starts false and flips on each tap of the tick image.
     */
    public boolean selected = false;

    public String title = StringResources.prompt;

    public String message = "";

    
    /**
     * Stays -1 unless setRequestCode sets it to 57; passed to the listener with each confirm
     * click.
     */
    public int requestCode = -1;
    
    private String emptyText = "";
    public Context context;
    
    public interface OkCancelClickListener {
    	void onItemClicked(int requestCode, View view);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param str 要显示的信息
     */
    public TickNoticeDialog(final Context context, final String str) {
        super(context, R.style.mzh_Dialog);

        this.context = context;
        this.message = str;

    }
    
    /**
     * 设置OkCancelClickListener
     * @param listener 要设置的Listener
     */
    public final void setClickListener(final OkCancelClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_camera_time);

        LinearLayout ll = (LinearLayout) findViewById(R.id.llOkCancelViw);
        ll.setBackgroundResource(R.xml.dialog_user_bg_shape);
        
        TextView tv = (TextView) ll.findViewById(R.id.tvTitle);
        tv.setText(title);

        LinearLayout llInside = (LinearLayout) ll.findViewById(R.id.llNotice);
        tv = (TextView) llInside.findViewById(R.id.ivNotice);
        // The message goes through Html.fromHtml, so markup in it is rendered rather than shown as
        // text.
        tv.setText(Html.fromHtml(this.message));

        llInside = (LinearLayout) ll.findViewById(R.id.llButtonView);

        tv = (TextView) llInside.findViewById(R.id.tvDefine);
        tv.setBackgroundResource(R.xml.define_bg_selector);
        tv.setText(StringResources.confirm);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setOnClickListener(this);

        // Unlike AddStopDialog, the tick is looked up inside the button bar, so dialog_camera_time
        // must place ivSelect there.
        selectView = (ImageView) llInside.findViewById(R.id.ivSelect);
        selectView.setOnClickListener(this);
    }
    
    public final void setRequestCode() {
    	requestCode = 57;
    }

    /**
     * 重载onClick
     * @param view 视图
     */
    @Override
    public final void onClick(final View view) {
		// The tick never reaches the listener; every other registered click, here only confirm,
		// does.
		if (view.getId() == R.id.ivSelect) {//图图标
			if (selected) {
				selectView.setImageResource(R.drawable.footprint_list_select_off);
				selected = false;
			} else {
				selectView.setImageResource(R.drawable.footprint_list_select_on);
				selected = true;
			}
		} else if (this.clickListener != null) {
            this.clickListener.onItemClicked(requestCode, view);
        } 
    }
    public final void saveSelectState() {
		// Ticked stores "false" and unticked "true"; nothing is returned to the caller.
		FootprintUtils.putSettingIfAbsent(this.context, "camera_time_setting_notice", String.valueOf(!selected));
    }
}
