/*
 * Loads the image named by an ImageView's NetImage tag on a background thread and shows it as a
 * thumbnail scaled to AppConfig.thumbnailWidth. The background step checks cache slot 1, and on a
 * miss fetches bytes through JniHelper.getImg and decodes them with AppConfig.imageDecoder, then
 * stores any drawable it gets back in slot 1. It records the view in targetView, which
 * onPostExecute reads on the UI thread to size and fill the view, or to show a failure icon when
 * nothing loaded.
 */
package com.calridor.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calridor.AppResources;
import com.calridor.bean.NetImage;

public final class AsyncDrawableLoadTask extends AsyncTask<ImageView, Object, Drawable>
{

	private final String logTag = "srz-AsyncImageViewTask";
	private ImageView targetView;

	public AsyncDrawableLoadTask()
	{
		super();
	}

	@Override
	protected Drawable doInBackground(ImageView... params)
	{
		return loadDrawable(params);
	}

	@Override
	protected void onPostExecute(Drawable result)
	{
		if (result != null)
		{
			if (targetView != null)
			{
				if (targetView.getTag() != null)
				{
					int height = 0;
					int width = 0;
					float scale = 0;
					targetView.getTag();
					Bitmap bmp = null;
					// The cast requires the cache or decoder to return a BitmapDrawable; any other
					// Drawable type throws ClassCastException here.
					bmp = ((BitmapDrawable) result).getBitmap();
					if (bmp != null)
					{
						height = bmp.getHeight();
						width = bmp.getWidth();
						targetView.setScaleType(ImageView.ScaleType.FIT_XY);
						targetView.setAdjustViewBounds(true);
						// Example: a 600x400 bitmap with a width of 300 gives scale = 2.0, so the
						// layout is 300x200.
						scale = width / AppConfig.thumbnailWidth;
						DebugUtil.printWithTag("srz-AsyncImageViewTask", "高度：" + height + "度数:" + scale + "适应后：" + String.valueOf(height / scale));
						// The int cast truncates: a 500x333 bitmap with a width of 300 gives a
						// scale of about 1.667 and a height of 199.
						height = (int) (height / scale);
						DebugUtil.printWithTag("srz-AsyncImageViewTask", "高度：" + height + "宽度:" + width + "width300:" + AppConfig.thumbnailWidth);
						targetView.setLayoutParams(new FrameLayout.LayoutParams((int) AppConfig.thumbnailWidth, height));
					}
					targetView.setImageDrawable(result);
					targetView.invalidate();
					targetView = null;
				}
			}
		}
		else
		{
			// With a thumbnail width of 300, the failure placeholder is laid out at 300x150.
			targetView.setLayoutParams(new FrameLayout.LayoutParams((int) AppConfig.thumbnailWidth, (int) (AppConfig.thumbnailWidth * 0.5)));
			targetView.setImageResource(AppResources.DrawableIcons.thumbnailLoadFailed);
			targetView = null;
		}
	}

	private Drawable loadDrawable(ImageView... params)
	{
		Drawable imgDrawable = null;
		ImageView imgView = params[0];
		NetImage netImage = null;
		if ((imgView != null) && (imgView.getTag() != null))
		{
			netImage = (NetImage) imgView.getTag();
		}
		if ((netImage != null) && (netImage.getPath().length() > 0))
		{
			imgDrawable = AppConfig.drawableCache.getCachedDrawable(netImage.getPath(), 1, false);
			if (imgDrawable == null)
			{
				try
				{
					byte[] drawableInfo = JniHelper.getInstance().getImg(netImage.getPath());
					imgDrawable = AppConfig.imageDecoder.getDrawable(netImage.getPath(), drawableInfo, false);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					imgDrawable = null;
					System.gc();
				}
				if (imgDrawable == null)
				{
					DebugUtil.logErrorWithTag("srz-AsyncImageViewTask", "取到空Drawable对象，图片URL为:" + netImage.getPath());

				}
			}
		}

		// Assigned even when loading failed, so that onPostExecute can still show the failure icon
		// on this view.
		targetView = imgView;
		if (imgDrawable != null)
		{
		    DebugUtil.logError("yc--妈的3"+netImage.getPath());
			// Puts the drawable in slot 1 whether it came from the cache or was just decoded.
			AppConfig.drawableCache.putImage(netImage.getPath(), 1, imgDrawable);
		}
		if (netImage != null)
		{
			DebugUtil.logError("yc--妈的4"+netImage.getPath());
		}
		return imgDrawable;
	}
}
