/*
 * Sets a loaded message image on its view only when the view's key_second tag still equals the
 * loaded id and PhotoUtils.hasDrawableResource reports the user_no_img resource for it. Every
 * other outcome, including a null drawable, is only logged. Bitmap results are logged and never
 * shown.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class MessageImageListener implements SyncImageLoader.ImageLoadListener {

	final MessageCenterOneLinearLayout layout;

	MessageImageListener(MessageCenterOneLinearLayout o) {
		layout = o;
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer id,
			Drawable drawable) {
		if (drawable != null) {
			if (imageView != null) {
				Object obj = imageView.getTag(R.id.key_second);
				if (obj != null) {
					// Tags are compared as strings, so an id of 7 matches a tag whose toString is
					// "7".
					if (obj.toString().equals(id.toString())) {
						if (PhotoUtils.hasDrawableResource(
								layout.context
										.getApplicationContext(),
								imageView, R.drawable.user_no_img)) {
							imageView.setImageDrawable(drawable);
						} else {
							DebugUtil
									.printWithTag(
											layout.logTag,
											"checkID失败");
						}
					} else {
						DebugUtil.printWithTag(
								layout.logTag,
								"checkTag失败");
					}
				} else {
					DebugUtil.printWithTag(layout.logTag,
							"object为空");
				}
			}
		} else {
			DebugUtil
					.logErrorWithTag(layout.logTag, "图片为空");
		}
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer id,
			Bitmap bitmap) {
		DebugUtil.printWithTag(layout.logTag,
				"调用onImageLoad之Bitmap");
	}
}
