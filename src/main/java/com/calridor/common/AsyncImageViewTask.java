/*
 * Fills an ImageView off the UI thread with the image named by its NetImage tag, using
 * AppConfig.drawableCache. Paths containing "face" use cache slot 2 and all other paths use slot
 * 1; on a miss the image is loaded through JniHelper.getImg and AppConfig.imageDecoder and stored
 * back in the same slot. When the result is null, onPostExecute leaves the view unchanged.
 */
package com.calridor.common;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calridor.bean.NetImage;

public final class AsyncImageViewTask extends AsyncTask<ImageView, Object, Drawable>
{

	private final String logTag = "srz-AsyncImageViewTask";
	private ImageView targetView;

	public AsyncImageViewTask()
	{
		super();
	}

	@Override
	protected Drawable doInBackground(ImageView... params)
	{
		return loadImageDrawable(params);
	}

	@Override
	protected void onPostExecute(Drawable result)
	{
		if (result != null)
		{
			targetView.setImageDrawable(result);
			targetView = null;
		}
	}

	/**
	 * 加载指定网络图片
	 * 
	 * @param params
	 *            图片控件
	 * @return 图片Drawable
	 */
	private Drawable loadImageDrawable(ImageView... params)
	{
		Drawable imgDrawable = null;

		targetView = params[0];
		NetImage netImage = null;
		if ((targetView != null) && (targetView.getTag() != null))
		{
			netImage = (NetImage) targetView.getTag();
		}

		// A missing tag or an empty path returns null before the cache is read.
		if ((netImage == null) || (netImage.getPath().length() <= 0))
		{
			return null;
		}

		// 路径含face的图片使用Face缓存区
		int index = netImage.getPath().indexOf("face");
		// Example: a path such as ".../face/12.jpg" gives an index other than -1, so it uses slot
		// 2.
		if (index != -1)
		{
			imgDrawable = AppConfig.drawableCache.getCachedDrawable(netImage.getPath(), 2, false);
		}
		else
		{
			imgDrawable = AppConfig.drawableCache.getCachedDrawable(netImage.getPath(), 1, false);
		}

		if (imgDrawable == null)
		{
			try
			{
				byte[] drawableInfo = JniHelper.getInstance().getImg(netImage.getPath());
				imgDrawable = AppConfig.imageDecoder.getDrawable(netImage.getPath(), drawableInfo, false);
			}
			catch (OutOfMemoryError e)
			{
				// Running out of memory while decoding counts as a failed load, and the task goes
				// on without a drawable.
				e.printStackTrace();
				imgDrawable = null;
				System.gc();
			}

			if (imgDrawable == null)
			{
				DebugUtil.logErrorWithTag("srz-AsyncImageViewTask", "取到空的Drawable对象，图片URL：" + netImage.getPath());
			}
		}

		if (imgDrawable != null)
		{
			// 保存至缓存管理器
			if (index != -1)
			{
				AppConfig.drawableCache.putImage(netImage.getPath(), 2, imgDrawable);
			}
			else
			{
				AppConfig.drawableCache.putImage(netImage.getPath(), 1, imgDrawable);
			}
		}

		return imgDrawable;
	}

}
