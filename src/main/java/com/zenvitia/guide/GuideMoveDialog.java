/*
 * Shows the move guide by reusing the local list layout, hiding its upload notice and showing its
 * move notice. It keeps the same three targets as GuideLocalListDialog. The confirm area writes
 * guide_footprint_move instead of guide_footprint_upload, skip writes guide_skip, and the right
 * upload area forwards only to GuideMoveListener without dismissing. The class also implements
 * View.OnKeyListener, so it can mark guide_skip on back when registered on a view.
 */
package com.zenvitia.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;

public final class GuideMoveDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {
    public String label = StringResources.prompt;
    public int action = -1;
    public Context context;
    private String logTag = "yc-GuideFpMoveDialog:";
    /**
     * Null until setListener is called; a right upload tap then does nothing.
     */
    private GuideMoveListener listener = null;

    public final void setListener(GuideMoveListener listener) {
        this.listener = listener;
    }

    public GuideMoveDialog(Context context) {
        super(context, R.style.guide_Dialog);
        this.context = context;
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same layout as GuideLocalListDialog, so onClick matches the same R.id constants; only
        // the mark written and the listener method differ.
        setContentView(R.layout.guide_fp_local_list_dialog);
        LinearLayout llRightVw = (LinearLayout) findViewById(R.id.llRightUpload);
        LinearLayout llGuideUploadNotice = (LinearLayout) findViewById(R.id.llGuideUploadNotice);
        LinearLayout llGuideMoveNotice = (LinearLayout) findViewById(R.id.llGuideMoveNotice);
        LinearLayout llOkCancelViw = (LinearLayout) findViewById(R.id.llOkCancelViw);
        // The notice containers themselves get no click listener; only the right upload area, the
        // confirm area and skip respond.
        llRightVw.setOnClickListener(this);
        // Both notices live in the shared layout, so one
        // must be hidden for the move text to show alone.
        llGuideUploadNotice.setVisibility(View.GONE);
        llGuideMoveNotice.setVisibility(View.VISIBLE);
        llOkCancelViw.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tvSkip);
        textView.setBackgroundResource(R.xml.guide_skip_bg);
        textView.setText(StringResources.skipGuide);
        textView.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvSkip:
            FootprintUtils.setGuideMark(this.context, "guide_skip");
            dismiss();
            return;
        case R.id.llOkCancelViw:
            // Writes the move key, not the upload key, so finishing this guide leaves the upload
            // guide's mark unchanged.
            FootprintUtils.setGuideMark(this.context, "guide_footprint_move");
            dismiss();
            return;
        case R.id.llRightUpload:
            if (this.listener != null) {
                // The dialog stays open and no mark is written; the listener decides what follows.
                this.listener.onMoveUploadClick();
                return;
            }
            return;
        default:
            return;
        }
    }

    /**
     * Called for a tap on the right upload area of the move guide.
     */
    public interface GuideMoveListener {
        void onMoveUploadClick();
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back counts as skipping the guide, and returning false still
        // lets the back press be handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FootprintUtils.setGuideMark(this.context, "guide_skip");
            return false;
        }
        return false;
    }
}
