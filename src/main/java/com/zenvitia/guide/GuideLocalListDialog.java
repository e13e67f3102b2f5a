/*
 * Shows the upload guide over the guide_fp_local_list_dialog layout. The confirm area writes
 * guide_footprint_upload and skip writes guide_skip, each followed by dismiss. The right upload
 * area forwards only to GuideLocalListListener and keeps the dialog open. GuideMoveDialog uses the
 * same layout and ids, but this dialog leaves the notice visibilities as the layout sets them.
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

public final class GuideLocalListDialog extends Dialog implements View.OnClickListener {
    public String label = StringResources.prompt;
    public int action = -1;
    public Context context;
    private String logTag = "yc-GuideFpLocalListDialog:";
    /**
     * Null until setListener is called; without it a tap on the right upload area has no effect.
     */
    private GuideLocalListListener listener = null;

    public final void setListener(GuideLocalListListener listener) {
        this.listener = listener;
    }

    public GuideLocalListDialog(Context context) {
        super(context, R.style.guide_Dialog);
        this.context = context;
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_fp_local_list_dialog);
        // Only the right upload area, the confirm area and skip get click listeners; other views
        // in the layout are not wired here.
        LinearLayout llRightVw = (LinearLayout) findViewById(R.id.llRightUpload);
        LinearLayout llOkCancelViw = (LinearLayout) findViewById(R.id.llOkCancelViw);
        llRightVw.setOnClickListener(this);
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
            FootprintUtils.setGuideMark(this.context, "guide_footprint_upload");
            dismiss();
            return;
        case R.id.llRightUpload:
            if (this.listener != null) {
                // Neither dismisses nor writes a mark, so the guide remains until confirm or skip
                // is tapped.
                this.listener.onRightUploadClick();
                return;
            }
            return;
        default:
            return;
        }
    }

    public interface GuideLocalListListener {
        void onRightUploadClick();
    }
}
