package com.calridor.common;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calridor.AppResources;
import com.calridor.bean.NetImage;
import com.calridor.connection.NetBasis;
import com.calridor.deal.PictureViewerCommonActivity;
import com.calridor.gif.GifImageViewSec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class AsyncGifLoadTask extends AsyncTask<GifImageViewSec, Integer, String>
{

	private final String logTag = "srz-AsyncGifLoadTask";
	private GifImageViewSec gifView;
	private int position = 0;
	private PictureViewerCommonActivity activity = null;

	public AsyncGifLoadTask(PictureViewerCommonActivity activity, int position)
	{
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected String doInBackground(GifImageViewSec... params)
	{
		return downloadGif(params);
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		activity.pictureState.put(this.position, 100);
		activity.gallery.enableScroll();
		if ((result != null) && !result.equals(""))
		{
			gifView.clearAnimation();
			gifView.loadGif(result);
		}
		else
		{
			gifView.setImageResource(AppResources.DrawableIcons.imageLoadFailed);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);

		gifView.setProgress(values[0].intValue());
	}

	private String downloadGif(GifImageViewSec... params)
	{
		String gifPath = null;
		// Assigned before the tag check, so the progress and post-execute callbacks have the view
		// even when no tag is found.
		this.gifView = params[0];

		NetImage gifInfo = (NetImage) this.gifView.getTag();
		if (gifInfo == null)
		{
			return null;
		}

		this.publishProgress(new Integer[] { Integer.valueOf(3) });

		// 组装GIF文件的本地保存路径
		boolean isTempFile = false;
		String imageUrl = gifInfo.getPath();
		String rootDir = null;
		String savePath = null;
		if (!gifInfo.getPath().startsWith("http://"))
		{
			isTempFile = true;
		}
		else
		{
			rootDir = PhotoUtils.appMediaDir + gifInfo.getDirectory();
			savePath = rootDir + gifInfo.getFileName();
		}

		// 判断图片是否存在
		InputStream is = null;
		FileOutputStream fs = null;
		if (!isTempFile)
		{
			gifPath = savePath;
			File fileDir = new File(rootDir);
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}

			File file = new File(savePath);
			// An existing file is returned as the result without being checked again.
			if (!file.exists())
			{
				try
				{
					int readLength = 0;
					double doneFraction = 0;
					URL url = new URL(NetBasis.route(imageUrl)); // 取得URL
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// 判断链接是否可用
					String contentType = conn.getContentType();
					// Only an exact "text/html" content type is rejected; the task returns null
					// before any file is created.
					if ((contentType != null) && contentType.equals("text/html"))
					{
						if (conn instanceof HttpURLConnection)
							((HttpURLConnection) conn).disconnect();
						return null;
					}

					int filesize = conn.getContentLength();// 取数据长度
					byte[] buff = new byte[8192];

					file.createNewFile();
					is = conn.getInputStream();
					fs = new FileOutputStream(file);

					while ((readLength = is.read(buff)) != -1 && !isCancelled())
					{
						// Example: a 16384-byte body read in two full 8192-byte chunks publishes
						// 50 and then 100.
						doneFraction = doneFraction + readLength / (double) filesize;
						int pe = (int) (doneFraction * 100);
						publishProgress(Integer.valueOf(pe));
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
					// Any failure while downloading removes the partial file, because an existing
					// file is otherwise reused on the next run without a check.
					file.delete();
					return null;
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

				// 加载GIF图片
				String gifFile = null;
				if (!gifInfo.getPath().startsWith("http://"))
				{
					gifFile = gifInfo.getDirectory();
				}
				else
				{
					gifFile = PhotoUtils.appMediaDir + gifInfo.getDirectory() + gifInfo.getFileName();
				}

				if (!gifInfo.getPath().startsWith("http://"))
				{
					gifPath = gifInfo.getDirectory();
				}
				else
				{
					gifPath = PhotoUtils.appMediaDir + gifInfo.getDirectory() + gifInfo.getFileName();
				}
				// A download that cannot be decoded yields null, which onPostExecute turns into
				// the failure icon; isValidImage also deletes the file.
				if (!isValidImage(gifFile))
				{
					gifPath = null;
				}
			}
		}
		else if ("".equals(gifInfo.getDirectory()))
		{
			// For a local path, an empty directory means the path itself names the file.
			gifPath = gifInfo.getPath();
		}
		else
		{
			gifPath = gifInfo.getDirectory();
		}
		return gifPath;
	}

	/**
	 * 判断图片有效性
	 * 
	 * @param filePath
	 *            图片路径
	 * @return 图片是否有效
	 */
	private boolean isValidImage(String filePath)
	{
		boolean result = false;
		if (filePath != null)
		{
			try
			{
				// 使用尺寸判断
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the image header without allocating pixels; a
				// positive width and height count as valid.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				int height = options.outHeight;
				int width = options.outWidth;
				if ((height > 0) && (width > 0))
				{
					result = true;
				}
			}
			catch (Exception e)
			{
				// 如果发生OutOfMemory异常，也认为是合法的图片
				if (e.toString().indexOf("Java.lang.OutOfMemoryError") != -1)
				{
					result = true;
				}
			}
			// 删除无效图片
			if (!result)
			{
				// This runs inside doInBackground, so the view is changed on its own thread.
				gifView.post(new Runnable()
				{
					@Override
					public void run()
					{
						gifView.setImageResource(AppResources.DrawableIcons.imageLoadFailed);
					}
				});
				// Only files under the app media directory are deleted; files at other paths stay
				// on disk.
				if (filePath.indexOf(PhotoUtils.appMediaDir) != -1)
				{
					// 删除磁盘上的图片
					JniHelper.getInstance().deleteFile(filePath);
				}
			}
		}
		return result;
	}
}
