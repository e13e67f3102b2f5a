/*
 * Guide dialog for the running footprint screen. Touches on the stop area go to
 * GuideRunningListener as action codes with the touch x position, and a tap on the main layout
 * goes as action 6 with x 0. Skip writes guide_skip, shows the FootPrint first-run notice and
 * dismisses; no other path writes a mark or dismisses. The context must be a FootPrint for the
 * skip cast to succeed.
 */
package com.zenvitia.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.FootPrint;

public final class GuideRunningDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    /**
     * Assigned in onCreate, so it is null until the dialog has been created.
     */
    FrameLayout stopArea;
    public String label = StringResources.prompt;
    public Context context;
    private String logTag = "yc-GuideFpRuningDialog:";
    /**
     * Null until setListener is called; reports are then dropped but touches are still consumed.
     */
    private GuideRunningListener listener = null;
    public int action = -1;

    public final void setListener(GuideRunningListener listener) {
        this.listener = listener;
    }

    public GuideRunningDialog(Context context) {
        super(context, R.style.guide_Dialog);
        this.context = context;
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_fp_running_dialog);
        this.stopArea = (FrameLayout) findViewById(R.id.flStop);
        // The stop area gets both a touch and a click listener; its input is acted on only through
        // onTouch, since the flStop click case does nothing.
        this.stopArea.setOnTouchListener(this);
        this.stopArea.setOnClickListener(this);
        LinearLayout llFpRuningMain = (LinearLayout) findViewById(R.id.llFpRuningMain);
        llFpRuningMain.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tvSkip);
        textView.setBackgroundResource(R.xml.guide_skip_bg);
        textView.setText(StringResources.skipGuide);
        textView.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.llFpRuningMain:
            // x is 0 because a click carries no position.
            reportTouch(6, 0.0f);
            return;
        case R.id.flStop:
        // flStop shares the default branch and returns without acting.
        default:
            return;
        case R.id.tvSkip:
            FootprintUtils.setGuideMark(this.context, "guide_skip");
            ((FootPrint) this.context).showGoogleFirstRunNotice();
            dismiss();
            return;
        }
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        // Maps ACTION_DOWN to 4, ACTION_UP to 5 and ACTION_MOVE to 3. Other actions,
        // such as cancel, are consumed but not reported. x is relative to the stop area.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            reportTouch(4, event.getX());
            break;
        case MotionEvent.ACTION_UP:
            reportTouch(5, event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            reportTouch(3, event.getX());
            break;
        }
        // For example, a finger pressed at x 120, dragged and lifted at x 300 gives (4, 120), then
        // (3, x) for each move, then (5, 300).
        return true;
    }

    /**
     * Forwards to the listener only when one is set; otherwise the action is dropped.
     */
    private void reportTouch(int mode, float x) {
        if (this.listener != null) {
            this.listener.onRunningAction(mode, x);
        }
    }

    public interface GuideRunningListener {
        /**
         * action is 3, 4, 5 or 6 from this dialog, and x is 0.0 whenever action is 6.
         */
        void onRunningAction(int action, float x);
    }
}
