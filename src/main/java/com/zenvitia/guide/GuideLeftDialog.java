/*
 * Shows a guide dialog with three tap targets. A tap on the main layout writes the
 * guide_open_user_info mark and dismisses, and skip writes guide_skip and dismisses. The top area
 * calls only the optional GuideLeftListener, writing no mark and leaving the dialog open, so the
 * listener decides what happens next.
 */
package com.zenvitia.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;

public final class GuideLeftDialog extends Dialog implements View.OnClickListener {
    public String label = StringResources.prompt;
    public int action = -1;
    public Context context;
    private String logTag = "yc-GuideLeftDialog:";
    /**
     * Null until setListener is called; a top tap with no listener does nothing at all.
     */
    private GuideLeftListener listener = null;

    public final void setListener(GuideLeftListener listener) {
        this.listener = listener;
    }

    public GuideLeftDialog(Context context) {
        super(context, R.style.guide_Dialog);
        this.context = context;
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_left_dialog);
        // Holds the view with id llTop, matched as R.id.llTop in onClick.
        LinearLayout llLeftVw = (LinearLayout) findViewById(R.id.llTop);
        LinearLayout llMainlView = (LinearLayout) findViewById(R.id.llMainlView);
        llLeftVw.setOnClickListener(this);
        llMainlView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tvSkip);
        textView.setBackgroundResource(R.xml.guide_skip_bg);
        textView.setText(StringResources.skipGuide);
        textView.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.llMainlView:
            FootprintUtils.setGuideMark(this.context, "guide_open_user_info");
            dismiss();
            return;
        case R.id.llTop:
            if (this.listener != null) {
                // Returns without dismissing, so the guide stays visible after the top area is
                // tapped.
                this.listener.onTopClicked();
                return;
            }
            return;
        case R.id.tvSkip:
            FootprintUtils.setGuideMark(this.context, "guide_skip");
            dismiss();
            return;
        default:
            return;
        }
    }

    public interface GuideLeftListener {
        void onTopClicked();
    }
}
