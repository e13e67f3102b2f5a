/*
 * An input bar for the message center: inflateView adds the text row and wires its send button,
 * and a tap on send passes the current text to the OnSendListener. onClick also toggles a more
 * panel and an emoticon panel, with opening either one hiding the other and swapping the button
 * icons, and it starts camera or gallery picking. onFaceSelected inserts an emoticon as a
 * bracketed code carrying an ImageSpan, limited by MAXLENGTH. onClose acts as a backspace that
 * removes a whole bracketed code at once.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.ui.FaceView;
import com.zenvitia.R;

import java.util.ArrayList;

/**
 * 消息中心界面的编辑条目控件，主要是输入信息的区域
 */
public class MessageEditLinearLayout extends LinearLayout implements
        View.OnClickListener, FaceView.OnFaceSelectListener, FaceView.OnCloseListener {

    ImageView addButton;
    public EditText inputEdit;
    private ImageView faceButton;
    private String logTag = "yc-MessageCendLinearLayout:";
    private LinearLayout morePanel = null;
    /**
     * Length cap in characters; onFaceSelected inserts nothing when the text or the insertion
     * point would pass it.
     */
    private int MAXLENGTH = 304;

    public interface OnSendListener {
        /** The text in the input when send was tapped, as typed. */
        void onSend(String text);
    }

    /**
     * Leaves context null until inflateView sets it, so the Activity casts in the handlers rely on
     * inflateView having run.
     */
    public MessageEditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageEditLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public Context context;
    private FaceView facePanel = null;
    private LinearLayout attachPanel = null;
    private LinearLayout extraPanel = null;
    private ArrayList<String[]> faceTokens = new ArrayList<String[]>();
    /**
     * When null, a tap on send does nothing.
     */
    private OnSendListener listener = null;

    /**
     * Adds the input row (message_edit_linearlayout) to this bar; a tap on its send button hands
     * the typed text to listener.
     */
    public final void inflateView(Context context, OnSendListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.message_edit_linearlayout, null, true);
        inputEdit = (EditText) rootView.findViewById(R.id.etText);
        // Only the send button gets its click listener here.
        rootView.findViewById(R.id.llSend).setOnClickListener(this);
        addView(rootView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /*
     ** (non-Javadoc)
     *
     * @see android.view.View#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.llAdd) {
            StringUtils.hideKeyboard((Activity) context);
            // The toggle checks for anything other than GONE, so an INVISIBLE panel counts as open
            // and gets closed.
            if (morePanel.getVisibility() != View.GONE) {
                morePanel.setVisibility(View.GONE);
                addButton.setImageResource(R.drawable.message_edit_add);
            } else {
                morePanel.setVisibility(View.VISIBLE);
                facePanel.setVisibility(View.GONE);
                addButton.setImageResource(R.drawable.discuss_post_enter_new);
                faceButton.setImageResource(R.drawable.discuss_post_face_new);
            }
        } else if (viewId == R.id.llSend) {
            if (listener != null)
                listener.onSend(inputEdit.getText().toString());
        } else if (viewId == R.id.llFace) {
            StringUtils.hideKeyboard((Activity) context);
            if (facePanel.getVisibility() != View.GONE) {
                facePanel.setVisibility(View.GONE);
                faceButton.setImageResource(R.drawable.discuss_post_face_new);
            } else {
                facePanel.setVisibility(View.VISIBLE);
                faceButton.setImageResource(R.drawable.discuss_post_enter_new);
                morePanel.setVisibility(View.GONE);
                addButton.setImageResource(R.drawable.message_edit_add);
            }
        } else if (viewId == R.id.llmore_Camera) {
            // Both photo actions need the context to be an Activity, because it is cast before the
            // call.
            PhotoUtils.startCameraCapture((Activity) context);
        } else if (viewId == R.id.llmore_Gallery) {
            PhotoUtils.pickFromGallery((Activity) context);
        }
    }

    /*
     ** (non-Javadoc)
     *
     * @see com.calridor.ui.FaceView.OnCloseListener#onClose()
     */
    @Override
    public final void onClose() {
        Editable mEditable = inputEdit.getEditableText();
        // A selection of -1 is treated as a cursor at the end of the text.
        int tmpSelectionStart = inputEdit.getSelectionStart();
        int start;
        int end;
        if (tmpSelectionStart == -1) {
            tmpSelectionStart = mEditable.length();
        }
        start = end = tmpSelectionStart;
        // With the cursor at position 0 there is nothing before it, so nothing is deleted.
        if (start > 0) {
            // A closing bracket means an emoticon code: the loop scans back to the nearest '[' and
            // deletes through the cursor. Example: "ab[$p3$]" with the cursor at 8 deletes 2..8
            // and leaves "ab".
            if (mEditable.charAt(start - 1) == ']') {
                int index;
                for (index = start - 1; index >= 0; --index) {
                    if (mEditable.charAt(index) == '[') {
                        start = index;
                        break;
                    }
                }
                // 没有找到'['时只删除最后一个字符
                if (index < 0) {
                    start -= 1;
                }
            } else {
                start -= 1;
            }
            mEditable.delete(start, end);
        }
    }

    /*
     ** (non-Javadoc)
     *
     * @see
     * com.calridor.ui.FaceView.OnFaceSelectListener#onFaceSelected(android
     * .view.View)
     */
    @Override
    public final void onFaceSelected(View view) {
        StringUtils.hideKeyboard((Activity) context);
        // The selected face view's tag must be an Integer id, or this cast throws.
        int faceId = (Integer) view.getTag();
        EditText editText = this.inputEdit;
        // Wrapped in brackets, the code for id 12 is "[$p12$]", 7 characters long.
        String text = "$p" + faceId + "$";

        int faceResId = StringUtils.emoticonResource(faceId);

        Drawable drawable;
        int end = editText.getSelectionEnd();
        int contentLength = editText.length();
        int codeLength;
        boolean processed = false;
        // With no selection, the end goes to length minus 1 when the text has more than one
        // character, for example 4 for a length of 5, and to 0 otherwise.
        if (end < 0) {
            if (editText.length() > 1)
                end = editText.length() - 1;
            else
                end = 0;
        }
        drawable = this.getResources().getDrawable(faceResId);
        // The image is drawn at half its intrinsic width and height so it fits the text line.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                drawable.getIntrinsicHeight() / 2);
        ImageSpan imageSpan = new ImageSpan(drawable, text + ".png",
                DynamicDrawableSpan.ALIGN_BASELINE);
        codeLength = ("[" + text + "]").length();
        // Both the whole text after insertion and the insertion end must stay within MAXLENGTH.
        // Example: 300 characters plus a 7-character code gives 307, so nothing is inserted.
        if (contentLength + codeLength <= MAXLENGTH
                && codeLength + end <= MAXLENGTH) {
            // The span covers exactly the inserted code; EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge out of the image span.
            editText.getText().insert(end, "[" + text + "]")
                    .setSpan(imageSpan, end, ("[" + text + "]")
                            .length() + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            processed = true;
        }
        if (processed) {
            // After a successful insert, a space is appended at the end of the text, not at the
            // cursor.
            editText.append(" ");
        }
    }
}
