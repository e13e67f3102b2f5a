/*
 * A configurable input row. init inflates a shared layout that holds an edit box, a left icon, a
 * clear button and a password toggle. setupMode then turns on the parts that one of four modes
 * needs and attaches that layout. The view listens for clicks on the clear and toggle buttons and
 * for focus on the box, and it passes focus changes on to an optional callback. getText reads the
 * box, and sanitize strips text down to letters, digits, underscores and Chinese characters.
 */
package com.calridor.ui;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calridor.AppResources;
import com.calridor.common.DebugUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件描述：通用编辑框视图。通过入参可知右侧是否有清除键、可见的密码。 左侧是否要图标。 图标为入参。默认状态，右侧无清除键、密码不可见。
 */
public class ClearPasswordView extends LinearLayout
        implements View.OnClickListener, View.OnFocusChangeListener {
    /** 清除键 */
    ImageView               clearButton;
    /** 输入框 */
    EditText                editText;
    /** 密码显示键 */
    ImageView               toggleButton;
    ImageView               leftIcon;
    /** 日志标识 */
    private String          logTag         = "mn-ClearPasswordView:";
    public int              mode           = -1;

    /** 焦点回调实例 */
    public FocusChangeCallback focusListener;
    public ClickCallback       clickListener;
    /** 密码是否可见。true：显示可读密码值。false:显示为点 */
    boolean                 passwordVisible = false;
    private LinearLayout    rootLayout;
    long                    lastClickTime  = 0;
    boolean                 sanitizeInput  = false;
    public Context          context;

    public ClearPasswordView(Context context) {
        super(context);
    }

    public ClearPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置焦点变化监听器
     * @param focusCallback
     */
    public final void setFocusListener(FocusChangeCallback focusCallback) {
        this.focusListener = focusCallback;
    }

    /**
     * 初始化
     * @param context
     */
    public final void init(Context context) {
        // Must run before setupMode, which looks up every part inside rootLayout.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect, so the layout comes back unattached and
        // gets its own layout params next.
        rootLayout = (LinearLayout) inflater.inflate(AppResources.Layout2.clear_password_view, null, true);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        if (rootLayout == null) {
            DebugUtil.printWithTag(logTag, "ClearPasswordVG==null");
        }
        DebugUtil.printWithTag(logTag, "带清除及密码EditinitData()");
    }

    /**
     * ///0:默认状态，无左侧图标，无右侧显示密码按钮，无清楚按钮 //1:无左侧图标，无右侧显示密码按钮，有清楚按钮 //2:有左侧图标，无右侧显示密码按钮，有清楚按钮
     * //3:有左侧图标，有右侧显示密码按钮，有清楚按钮 //4:有左侧图标，无右侧显示密码按钮，无清楚按钮
     * @param mode
     * @param res
     */
    public final void setupMode(int mode, int res, String hint) {
        // Removing the earlier children lets setupMode run again with the same rootLayout.
        removeAllViews();
        // Modes outside 1 to 4 set up no part and only attach rootLayout.
        switch (mode) {
            case 1:
                // 无左侧图标，无右侧显示密码按钮，有清楚按钮
                initEditText();
                showPlainText();
                setHint(hint);
                initClearButton();
                break;
            case 2:
                // 有左侧图标，无右侧显示密码按钮，有清楚按钮
                initLeftIcon();
                setLeftIcon(res);
                initClearButton();
                initEditText();
                showPlainText();
                setHint(hint);
                break;
            case 3:
                // 有左侧图标，有右侧显示密码按钮，有清楚按钮
                initLeftIcon();
                setLeftIcon(res);
                initEditText();
                setHint(hint);
                initClearButton();
                // Mode 3 skips showPlainText, so the box keeps the layout's own transformation
                // until the toggle is pressed. The first press shows the text, because
                // passwordVisible starts false.
                toggleButton = (ImageView) rootLayout.findViewById(AppResources.Id.password_toggle);
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setOnClickListener(this);
                break;
            case 4:
                // 有左侧图标，无右侧显示密码按钮，无清楚按钮
                initLeftIcon();
                setLeftIcon(res);
                initEditText();
                showPlainText();
                setHint(hint);
                break;
        }
        addView(rootLayout);
    }
    /** 初始化编辑框 */
    private void initEditText() {
        editText = (EditText) rootLayout.findViewById(AppResources.Id.edit_text);
        editText.setVisibility(View.VISIBLE);
        editText.addTextChangedListener(new ClearPasswordTextWatcher(this));
        editText.setOnFocusChangeListener(this);
    }
    /** 设定为文字输入 */
    private void showPlainText() {
        if (editText != null) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
    /** 初始化左侧图标 */
    private void initLeftIcon() {
        leftIcon = (ImageView) rootLayout.findViewById(AppResources.Id.left_icon);
        leftIcon.setVisibility(View.VISIBLE);
    }
    /** 设定为图标 */
    private void setLeftIcon(int res) {
        if (leftIcon != null) {
            leftIcon.setBackgroundResource(res);
        }
    }
    /** 初始化右侧清除 */
    private void initClearButton() {
        clearButton = (ImageView) rootLayout.findViewById(AppResources.Id.clear_button);
        // Only the listener is set here; the button's visibility is left to setClearVisible.
        clearButton.setOnClickListener(this);
    }
    /**
     * 设置清除键是否可见
     * @param visible
     */
    public final void setClearVisible(boolean visible) {
        if (clearButton != null) {
            // GONE also frees the button's space in the layout, unlike INVISIBLE.
            if (visible)
                clearButton.setVisibility(View.VISIBLE);
            else
                clearButton.setVisibility(View.GONE);
        }
    }

    /*
     * 某个按钮被点击时的处理 清除按钮：清除文字 密码按钮:切换密码可见性
     */
    /**
     * 一个按钮被点击了
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.Id.clear_button) {
            if (editText != null) {
                editText.setText("");
            }
        } else if (id == AppResources.Id.password_toggle) {
            // Each press flips the flag and swaps both the icon and the transformation:
            // HideReturns shows the text and Password masks it.
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                toggleButton.setBackgroundResource(AppResources.DrawableIcons.password_visible);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                toggleButton.setBackgroundResource(AppResources.DrawableIcons.password_hidden);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        if (System.currentTimeMillis() - lastClickTime > 400) {
            lastClickTime = System.currentTimeMillis();
            if (clickListener != null) {
                ClickCallback callback = clickListener;
                int currentMode = this.mode;
            }
        }
    }

    /**
     * 焦点发生变化
     */
    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (isFocus == true) {
            // On gaining focus the clear button shows only when the box already has text. Losing
            // focus always hides it, since isFocus is false there.
            this.setClearVisible(((EditText) v).getText().length() > 0);
        } else {
            setClearVisible(isFocus);
        }
        if (focusListener != null) {
            // The outer callback runs after the clear button has been updated.
            focusListener.onFocusChanged(v, isFocus);
        }
    }

    /** 点击回调 */
    public interface ClickCallback {
    }
    /** 焦点变化的回调实例 */
    public interface FocusChangeCallback {
        /**
         * 焦点变化的回调执行
         * @param v
         * @param isFocus
         */
        void onFocusChanged(View v, boolean isFocus);
    }
    private void setHint(String hint) {
        // editText must already be set, and every setupMode branch sets it before calling this.
        editText.setHint(hint);
    }
    /**
     * 供外部获取输入值
     * @return
     */
    public final String getText() {
        // Returns an empty string until a mode has set up the edit box.
        return editText != null ? editText.getEditableText().toString() : "";
    }
    public final void enableSanitize() {
        sanitizeInput = true;
    }
    public static String sanitize(String text) {
        // Keeps only ASCII letters, digits, underscore and characters from U+4E00 to U+9FA5; e.g.
        // "ab c-1" becomes "abc1". A null text throws from matcher.
        Pattern pattern = Pattern.compile("[^0-9a-zA-Z_\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        String result = matcher.replaceAll("");
        result = result.trim();
        return result;
    }
}
