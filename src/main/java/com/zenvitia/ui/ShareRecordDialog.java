/*
 * Shows an untitled dialog with share-target icons and delete, cancel and copy rows, and sends
 * each registered click to one ShareClickListener. The two ints given to the constructor are read
 * in onCreate, which hides rows once when the content view is built. A tap on the outer record
 * view dismisses the dialog before the listener is called. Every other registered view only
 * reaches the listener, which must tell targets apart by the view's id.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.DebugUtil;
import com.zenvitia.R;

public final class ShareRecordDialog extends Dialog implements View.OnClickListener {

    public Context context;
    private ShareClickListener shareListener;
    private String tag = "yc-OkCancelDialog:";
    /**
     * Only 3 and 4 change the share rows: 3 hides the public row, 4 forces the public and friend
     * rows visible, and any other value keeps the layout's own visibility.
     */
    private int shareRowMode = 0;
    /**
     * 0 hides delete, 3 hides copy, 4 hides both, and any other value leaves all three rows as the
     * layout sets them; cancel is never hidden here.
     */
    private int buttonType = 0;

    public ShareRecordDialog(Context context, int type, int buttonType) {
        super(context, R.style.guide_Dialog);
        this.context = context;
        shareRowMode = type;
        this.buttonType = buttonType;
    }

    public final void setShareListener(ShareClickListener listener) {
        shareListener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_record);
        // Taps on this outer view are the only ones that dismiss the dialog in onClick.
        View shareRecordView = findViewById(R.id.llShareRecordlView);
        shareRecordView.setOnClickListener(this);
        // The inner panel is also routed to onClick, so its taps reach the listener but do not
        // dismiss.
        View dialogLayout = findViewById(R.id.llDialogMain);
        dialogLayout.setOnClickListener(this);

        LinearLayout llSharePublic = (LinearLayout) findViewById(R.id.llSharePublic);
        ImageView ivSharePublic = (ImageView) findViewById(R.id.ivSharePublic);
        ivSharePublic.setOnClickListener(this);

        LinearLayout llShareFriend = (LinearLayout) findViewById(R.id.llShareFriend);
        ImageView ivShareFriend = (ImageView) findViewById(R.id.ivShareFriend);
        ivShareFriend.setOnClickListener(this);

        ImageView ivShareMessage = (ImageView) findViewById(R.id.ivShareMessage);
        ivShareMessage.setOnClickListener(this);

        ImageView ivShareQZ = (ImageView) findViewById(R.id.ivShareQZ);
        ivShareQZ.setOnClickListener(this);

        ImageView ivShareQQ = (ImageView) findViewById(R.id.ivShareQQ);
        ivShareQQ.setOnClickListener(this);

        ImageView ivShareSina = (ImageView) findViewById(R.id.ivShareSina);
        ivShareSina.setOnClickListener(this);

        ImageView ivShareTencent = (ImageView) findViewById(R.id.ivShareTencent);
        ivShareTencent.setOnClickListener(this);

        ImageView ivShareRen = (ImageView) findViewById(R.id.ivShareRenRen);
        ivShareRen.setOnClickListener(this);

        ImageView ivShareDB = (ImageView) findViewById(R.id.ivShareDB);
        ivShareDB.setOnClickListener(this);

        // Delete, cancel and copy get the same selector background in code, so pressed states
        // match across the three rows.
        LinearLayout llDeleItem = (LinearLayout) findViewById(R.id.llItemDelete);
        llDeleItem.setOnClickListener(this);
        llDeleItem.setBackgroundResource(R.xml.dialog_share_btn_bg_selector);

        LinearLayout llCanelItem = (LinearLayout) findViewById(R.id.llItemCancel);
        llCanelItem.setOnClickListener(this);
        llCanelItem.setBackgroundResource(R.xml.dialog_share_btn_bg_selector);

        LinearLayout llCopyItem = (LinearLayout) findViewById(R.id.llItemCopy);
        TextView view = (TextView) llCopyItem.findViewById(R.id.tvItemCopy);
        llCopyItem.setBackgroundResource(R.xml.dialog_share_btn_bg_selector);
        view.setText("复 制");

        llCopyItem.setOnClickListener(this);

        // Both modes must be applied after setContentView, since the rows only exist once the
        // layout is inflated.
        switch (shareRowMode) {
            case 3:
                llSharePublic.setVisibility(View.GONE);
                break;
            case 4:
                llSharePublic.setVisibility(View.VISIBLE);
                llShareFriend.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Example: buttonType 0 leaves cancel and copy, 3 leaves delete and cancel, 4 leaves only
        // cancel.
        if (buttonType == 0) {
            llDeleItem.setVisibility(View.GONE);
        }
        if (buttonType == 3)
            llCopyItem.setVisibility(View.GONE);
        else if (buttonType == 4) {
            llDeleItem.setVisibility(View.GONE);
            llCopyItem.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        // dismiss runs before the listener, so a listener handling the record view sees the dialog
        // already closing; the listener is still called for this view too.
        if (view.getId() == R.id.llShareRecordlView) {
            DebugUtil.printWithTag(tag, "llShareRecordlView");
            this.dismiss();
        }
        DebugUtil.printWithTag(tag, "llShareRecordlView1");
        if (shareListener != null) {
            shareListener.onShare(view);
        }
    }

    /**
     * Gets the clicked view itself; callers compare its id against the layout ids to pick an
     * action.
     */
    public interface ShareClickListener {
        public void onShare(View view);
    }
}
