/*
 * Guide dialog that turns two taps into an index for GuideRecordAddListener: the add picture area
 * gives 2 and the main layout gives 6. It writes no guide mark, has no skip button and never calls
 * dismiss, so closing it is left to the listener or to the caller.
 */
package com.zenvitia.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvitia.R;
import com.zenvitia.constants.StringResources;

public final class GuideRecordAddDialog extends Dialog implements View.OnClickListener {
    public String label = StringResources.prompt;
    public int action = -1;
    public Context context;
    private String logTag = "yc-GuideRecordAddDialog:";
    /**
     * Null until setListener is called; taps are then ignored.
     */
    private GuideRecordAddListener listener = null;

    public final void setListener(GuideRecordAddListener listener) {
        this.listener = listener;
    }

    public GuideRecordAddDialog(Context context) {
        super(context, R.style.guide_Dialog);
        this.context = context;
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_record_add_dialog);
        LinearLayout llRecordAddMain = (LinearLayout) findViewById(R.id.llRecordAddMain);
        LinearLayout llAddPic = (LinearLayout) findViewById(R.id.llAddPic);
        // The add picture area sits inside the main layout but has its own listener, so a tap
        // there reports 2 and not 6.
        llAddPic.setOnClickListener(this);
        llRecordAddMain.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.llRecordAddMain:
            notifySelection(6);
            return;
        case R.id.llAddPic:
            notifySelection(2);
            return;
        default:
            return;
        }
    }

    /**
     * With no listener set, the tap is dropped and the dialog stays open.
     */
    private void notifySelection(int mode) {
        if (this.listener != null) {
            this.listener.onRecordAddSelected(mode);
        }
    }

    public interface GuideRecordAddListener {
        /**
         * index gets the value passed to notifySelection, which from this dialog is 2 or 6.
         */
        void onRecordAddSelected(int index);
    }
}
