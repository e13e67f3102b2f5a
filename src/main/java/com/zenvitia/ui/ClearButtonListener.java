/*
 * Empties the wrapped EditTextWithDel on click only when the touch-down x it recorded lies at or
 * beyond its delete-area x; clicks left of that boundary leave the text as it is.
 */
package com.zenvitia.ui;

import android.view.View;

/**
 * 点击删除区域后清空文本
 */
final class ClearButtonListener implements View.OnClickListener {
    final EditTextWithDel editText;

    /**
     * 构造函数
     */
    ClearButtonListener(EditTextWithDel etwd) {
        editText = etwd;
    }

    @Override
    public final void onClick(View v) {
        if (editText.downX >= editText.delX) {
            //setText会触发onTextChanged
            editText.setText("");
        }
    }
}
