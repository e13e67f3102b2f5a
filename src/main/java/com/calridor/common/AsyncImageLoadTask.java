package com.calridor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calridor.bean.NetImage;
import com.calridor.connection.NetBasis;
import com.calridor.deal.PictureViewerCommonActivity;
import com.calridor.ui.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class AsyncImageLoadTask extends AsyncTask<ZoomImageView, Object, Bitmap>
{

	private final String logTag = "srz-AsyncImageLoadTask";
	/**
	 * Compared with the encoded byte length, not the pixel count; 0x7d000 is 512000 bytes.
	 */
	private final int maxBitmapBytes = 0x7d000;
	private boolean largeImage = false;
	private boolean forceDownsample = false;
	private final int maxTries = 5;
	private ZoomImageView targetView;
	private PictureViewerCommonActivity activity = null;
	private int position = 0;

	public AsyncImageLoadTask(PictureViewerCommonActivity activity, int position)
	{
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected Bitmap doInBackground(ZoomImageView... params)
	{
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		activity.pictureState.put(this.position, 100);
        
		if (targetView != null)
		{
			if (result != null)
			{
				activity.gallery.enableScroll();
				targetView.setImageBitmap(result);
			}
			else
			{
				ZoomImageView imgView = targetView;
				// Failure marker 2 is stored per position in a static record on the activity
				// class.
				PictureViewerCommonActivity.extraRecords.append(position, 2);
				
				System.gc();
				if (imgView != null)
				{
					imgView.hideProgress();
					imgView.keepBitmap = true;
					// A recycled bitmap cannot be drawn, so the fallback is skipped when the
					// activity's bitmap has been recycled.
					if (activity.loadingBitmap != null && !activity.loadingBitmap.isRecycled())
						imgView.setImageBitmap(activity.loadingBitmap);
				}
			}
		}
		
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
		targetView.clearHasImage();
		// The cast holds because every publishProgress call in this class passes an Integer[]; an
		// argument of any other array type would throw ClassCastException.
		targetView.setProgress(((Integer[]) values)[0].intValue());
	}

	/**
	 * 从指定的图片地址加载图片
	 * 
	 * @param params
	 *            图片控件
	 * @return Bitmap 图片位图
	 */
	private Bitmap loadBitmap(ZoomImageView... params)
	{
		this.targetView = params[0];
		// 读取图片信息
	    NetImage netImage = (NetImage) targetView.getTag();
		if (netImage == null)
		{
			return null;
		}

		this.publishProgress(new Integer[] { Integer.valueOf(3) });

		boolean isTempFile = false;
		String imageUrl = netImage.getPath();
		String rootDir = null;
		String savePath = null;
		if (!netImage.getPath().startsWith("http://"))
		{
			isTempFile = true;
		}
		else
		{
			rootDir = PhotoUtils.appMediaDir + netImage.getDirectory();
			savePath = rootDir + netImage.getFileName();
		}

		InputStream is = null;
		FileOutputStream fs = null;
		if (!isTempFile)
		{
			File fileDir = new File(rootDir);
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}

			File file = new File(savePath);
			// A readable cached file skips the network and returns straight from decodeBitmap.
			if (file.exists() && file.canRead())
			{
				Bitmap bitmap = null;
				byte[] imgData = JniHelper.getInstance().readImageSynchronized(savePath);
				bitmap = decodeBitmap(imgData, savePath);
				return bitmap;
			}
			else
			{
				int fileSize = 0;
				int readLength = 0;
				double doneFraction = 0;
				byte[] buff = new byte[8192];
				URL url = null;
				URLConnection conn = null;
				try
				{
					// The connect timeout is 20 s and the read timeout is 90 s; the URL first
					// passes through NetBasis.route.
					url = new URL(NetBasis.route(imageUrl)); // 取得URL

					conn = url.openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(90000);
				}
				catch (Exception e)
				{
					return null;
				}

				// 判断链接是否可用
				String contentType = conn.getContentType();
				if ((contentType != null) && contentType.equals("text/html"))
				{
					if (conn instanceof HttpURLConnection)
						((HttpURLConnection) conn).disconnect();
					return null;
				}

				fileSize = conn.getContentLength();// 取数据长度
				try
				{
					file.createNewFile();
					is = conn.getInputStream();
					fs = new FileOutputStream(file);
					while ((readLength = is.read(buff)) != -1 && !isCancelled())
					{
						doneFraction = doneFraction + readLength / (double) fileSize;
						int pg = (int) (doneFraction * 100);
						this.publishProgress(new Integer[] { Integer.valueOf(pg) });
						fs.write(buff, 0, readLength);
					}
					if (isCancelled())
					{
						file.delete();
						return null;
					}

				}
				catch (Exception e)
				{
					file.delete();
					JniHelper.getInstance().readImageSynchronized(imageUrl);
					return null;
				}
				catch (Error e)
				{
					// Errors such as OutOfMemoryError are not swallowed; after the native call
					// they propagate out of doInBackground.
					JniHelper.getInstance().readImageSynchronized(imageUrl);
					throw e;
				}
				finally
				{
					if (fs != null)
					{
						try
						{
							fs.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		Bitmap bitmap = null;
		byte[] imgData = null;
		// A downloaded image is read from the file it was saved to.
		if (!netImage.getPath().startsWith("http://"))
		{
			// For a local path, an empty directory means the path itself names the file; after a
			// download, savePath still holds the saved file.
			if ("".equals(netImage.getDirectory()))
			{
				savePath = netImage.getPath();
			}
			else
			{
				savePath = netImage.getDirectory();
			}
		}

		// 调用JNI接口读取图片
		imgData = JniHelper.getInstance().readImageSynchronized(savePath);
		bitmap = decodeBitmap(imgData, savePath);

		return bitmap;
	}

	private Bitmap decodeBitmap(byte[] imgData, String savePath)
	{
		Bitmap bitmap = null;
		boolean isOMError = false;

		// Null or empty data from the native read means the file could not be loaded, and control
		// goes to the cleanup branch below.
		if (imgData != null && imgData.length != 0)
		{

			// Example: 400000 bytes is at most 512000 and goes to decodeBitmap, while 600000 bytes
			// goes to decodeThumbnail.
			if (imgData.length <= maxBitmapBytes)
			{
				largeImage = false;
			}
			else
			{
				largeImage = true;
			}

			if (largeImage || forceDownsample)
			{
				// 图片过大时以缩略图形式加载
				bitmap = AppConfig.imageDecoder.decodeThumbnail(imgData);
			}
			else
			{
				// 图片大小正常时以标准图加载
				bitmap = AppConfig.imageDecoder.decodeBitmap(imgData);
			}
		}
		else
		{
			if (savePath != null && savePath != "")
			{
				try
				{
					// 使用尺寸判断
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(savePath, options);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					isOMError = true;
				}

				// The bounds decode result is not checked: unless an OutOfMemoryError occurred,
				// empty data is enough to clear the native cache entry and delete the file, and
				// only files under the app media directory are affected.
				if (isOMError == false)
				{
					// 对产生的无效图片进行处理
					if (savePath.indexOf(PhotoUtils.appMediaDir) != -1)
					{
						// 清理JNI层的缓存数据
						JniHelper.getInstance().removeNativeCache(savePath, true);

						// 删除磁盘上的图片
						File f = new File(savePath);
						if (f.exists())
						{
							f.delete();
						}
					}
				}
			}
		}
		return bitmap;
	}
}
