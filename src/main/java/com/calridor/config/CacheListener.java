/*
 * Looks up drawables and colors by resource id through a Context that callers assign to the public
 * field. Without a context or its resources, the lookups return null or 0 instead of throwing.
 */
package com.calridor.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calridor.common.DebugUtil;

import java.util.HashMap;
import java.util.Map;

public final class CacheListener {
    public Context context;
    public String packageName = "com.zenvitia";
    public String resourcePackage = "com.zenvitia";
    Map<String, Integer> drawableCache = new HashMap<String, Integer>();
    Map<String, Integer> colorCache = new HashMap<String, Integer>();

    public final Drawable getDrawable(int id) {
        if (context != null && context.getResources() != null)
            return context.getResources().getDrawable(id);
        else
            return null;
    }

    /**
     * A result of 0 also means no context was available, and callers can't tell it apart from a
     * color whose ARGB value is 0.
     */
    public final int getColor(int id) {
        // Logs the requested id and then the resolved color, so the color is looked up twice per
        // call.
        DebugUtil.logErrorWithTag("xy-SkinController:", "需要颜色id:" + id);
        if (context != null && context.getResources() != null) {
            DebugUtil.logErrorWithTag("xy-SkinController:", "返回需要颜色id:"
                    + context.getResources().getColor(id));
            return context.getResources().getColor(id);

        } else
            return 0;

    }
}
