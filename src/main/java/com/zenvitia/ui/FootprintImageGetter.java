/*
 * Resolves an Html img source to a drawable at half its intrinsic size. A numeric source is read
 * as a resource id through StringUtils.extractFirstNumber; anything else gets
 * StringUtils.emoticonResource(1).
 */
package com.zenvitia.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class FootprintImageGetter implements Html.ImageGetter{

    final FeedBackAdapter adapter;

    /**
     * 构造函数
     * @param ma
     */
    FootprintImageGetter(final FeedBackAdapter ma){
    	this.adapter = ma;
    }
	@Override
    public final Drawable getDrawable(String source) {
	    Drawable drawable = null;
	    if(StringUtils.isInteger(source)){
	    	int resourceId = StringUtils.extractFirstNumber(source);
	    	drawable = adapter.context.getResources().getDrawable(resourceId);
	    	// Half-size bounds: a 64 by 48 drawable is drawn as 32 by 24.
	    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
	    }else{    		
	    	drawable = adapter.context.getResources().getDrawable(StringUtils.emoticonResource(1));
	    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
	    }
	    return drawable;
    }

}
