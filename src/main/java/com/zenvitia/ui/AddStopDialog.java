/*
 * Shows a title-less prompt with a message, yes and no buttons, and a tick image the user can
 * toggle. Clicks on the two buttons go to the StopClickListener together with requestCode, while a
 * tap on the tick only flips selected and swaps its image. title and message are read once in
 * onCreate, so they must be set before the dialog is first shown. saveSelectState stores the
 * inverse of the tick, and dismiss asks the shared footprint screen to show its running guide
 * before the dialog closes.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;

public final class AddStopDialog extends Dialog implements View.OnClickListener {

    private String tag = "yc-FootprintAddStopDialog:";
    
    private StopClickListener stopListener;
    
    ImageView selectView = null;

    /**
     * Flips on each tap of the tick image, starting from false; saveSelectState turns it into the
     * stored flag.
     */
    public boolean selected = false;

    public String title = StringResources.prompt;
    public String message = "";
    
    /**
     * Stays -1 unless setRequestCode is called; the listener receives it for both buttons alike.
     */
    public int requestCode = -1;
    
    private String emptyText = "";
    public Context context;

    public interface StopClickListener {
    	void onItemClicked(int requestCode, View view);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param str 要显示的信息
     */
    public AddStopDialog(final Context context, final String str) {
        super(context, R.style.mzh_Dialog);

        this.context = context;
        this.message = str;

    }
    
    /**
     * 设置StopClickListener
     * @param listener 要设置的Listener
     */
    public final void setStopListener(final StopClickListener listener) {
        this.stopListener = listener;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_footprint_stop_notice);

        LinearLayout ll = (LinearLayout) findViewById(R.id.llOkCancelViw);
        ll.setBackgroundResource(R.xml.dialog_user_bg_shape);

        TextView tv = (TextView) ll.findViewById(R.id.tvTitle);
        tv.setText(title);

        LinearLayout llInside = (LinearLayout) ll.findViewById(R.id.llNotice);
        tv = (TextView) llInside.findViewById(R.id.ivNotice);
        tv.setText(this.message);

        llInside = (LinearLayout) ll.findViewById(R.id.llButtonView);

        tv = (TextView) llInside.findViewById(R.id.tvCancel);
        tv.setBackgroundResource(R.xml.cancel_bg_selector);
        tv.setText(StringResources.noLabel);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setOnClickListener(this);

        tv = (TextView) llInside.findViewById(R.id.tvDefine);
        tv.setBackgroundResource(R.xml.define_bg_selector);
        tv.setText(StringResources.yesLabel);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setOnClickListener(this);

        // selectView is only assigned here, so the toggle in onClick relies on onCreate having
        // run.
        selectView = (ImageView) ll.findViewById(R.id.ivSelect);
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
		// The tick never reaches the listener; cancel and confirm share one callback, so the
		// listener must tell them apart by view id.
		if (view.getId() == R.id.ivSelect) {//图图标
			if (selected) {
				selectView.setImageResource(R.drawable.footprint_list_select_off);
				selected = false;
			} else {
				selectView.setImageResource(R.drawable.footprint_list_select_on);
				selected = true;
			}
		} else if (this.stopListener != null) {
            this.stopListener.onItemClicked(requestCode, view);
        } 
    }
    
    @Override
    public final void dismiss() {
    	// Every dismissal, from either button or any other path that calls dismiss, first shows
    	// the running guide when a footprint screen is registered.
    	if (FootprintState.footprint != null) {
        	FootprintState.footprint.showRunningGuide();
    	}
    	super.dismiss();
    }
    
    public final boolean saveSelectState() {
    	// 保存不再提示该消息框
    	boolean mapShowStopMark = !selected;
		// Ticked (selected true) is written as "false" and unticked as "true", and the same
		// boolean is returned to the caller.
		FootprintUtils.putSettingIfAbsent(this.context, "line_map_add_stop_mark", String.valueOf(mapShowStopMark));
		return mapShowStopMark;
    }
}
