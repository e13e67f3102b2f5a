/*
 * A LinearLayout that sets its own layout params to fill the parent in both directions and paints
 * a plain green background.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HomeRightLayout extends LinearLayout {

    public HomeRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.GREEN);
    }

}
