package com.calridor.common;

import android.util.Log;

/**
 * JNI的Java接口
 * 
 */
public class JniHelper
{
	private final String logTag = "taf-JniHelper";
	private static JniHelper instance = null;
	/**
	 * Loaded in this order when the class is first used, before any native method can run. A link
	 * failure is only logged, so the class still loads and each native call then throws
	 * UnsatisfiedLinkError.
	 */
	static
	{
		try
		{
			System.loadLibrary("opencv_java");
			System.loadLibrary("imageHelper");
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.e("debug", "动态库链接失败:" + e.getMessage());
		}
	}

	private JniHelper()
	{
	}

	/**
	 * Lazily created single instance; the synchronized native methods all lock on it, so they run
	 * one at a time across threads.
	 */
	public static synchronized JniHelper getInstance()
	{
		if (instance == null)
		{
			instance = new JniHelper();
		}
		return instance;
	}

	/**
	 * 获取图片数据
	 * 
	 * @param resId
	 *            资源ID
	 * @return 图片数据
	 */
	public synchronized native byte[] getImg(String resId);

	/**
	 * 对图片进行滤镜处理
	 *
	 * @param resId
	 *            资源ID
	 * @return 图片数据
	 */
	public synchronized native byte[] imageFilter(String resId,int type);
	/**
	 * 获取缩略图
	 * 
	 * @param path
	 *            图片路径
	 * @return 缩略图数据
	 */
	public native byte[] getThumb(String path);

	/**
	 * 压缩图片文件
	 * 
	 * @param filePath
	 *            图片全路径
	 * @param quality
	 *            压缩质量
	 * @return 是否压缩成功
	 */
	public native boolean compressImage(String filePath, int quality);

	/**
	 * 压缩图片文件
	 * 
	 * @param filePath
	 *            图片全路径
	 * @param quality
	 *            压缩质量
	 * @return 压缩后的图片数据
	 */
	public native byte[] compressImg(String filePath, int quality);

	/**
	 * 对指定路径的图片进行缩放,并存储到指定路径
	 * 
	 * @param source
	 *            原图片路径
	 * @param dest
	 *            目标图片路径
	 * @param requiredWidth
	 *            图片要求宽度
	 * @param requiredHeight
	 *            图片要求高度
	 * @return 是否缩放成功
	 */
	public synchronized native boolean resizeImage(String source, String dest, int requiredWidth, int requiredHeight);

	/**
	 * 对指定路径的图片进行缩放
	 * 
	 * @param source
	 *            原图片路径
	 * @param requiredWidth
	 *            图片要求宽度
	 * @param requiredHeight
	 *            图片要求高度
	 * @return 是否缩放成功
	 */
	public synchronized native boolean resizeImage(String source, int requiredWidth, int requiredHeight);

	/**
	 * 重新设置图片大小
	 *
	 * @param source
	 *            原图片路径
	 * @param dest
	 *            目标图片路径
	 * @param requiredMaxSize
	 *            图片要求最大宽度
	 * @return 是否缩放成功
	 */
	public synchronized native boolean autoResize(String source, String dest, int requiredMaxSize);

	/**
	 * 将图片从磁盘中读取到内存
	 * 
	 * @param fileName
	 *            文件名
	 * @return 图片数据
	 */
	public final byte[] readImage(String fileName)
	{
		// readImageFromFile is itself synchronized, so this call still takes the instance lock,
		// only for the native read instead of the whole method.
		return readImageFromFile(fileName);
    }

	/**
	 * 将图片从磁盘中读取到内存
	 * 
	 * @param fileName
	 *            文件名
	 * @return 图片数据
	 */
	public final synchronized byte[] readImageSynchronized(String fileName)
	{
		// Holds the instance lock for the whole method, so it is serialized with the other
		// synchronized native calls.
		return readImageFromFile(fileName);
	}

	public native void setMaxMemorySize(int memorySize);

	/**
	 * Private; reached only through readImage and readImageSynchronized.
	 */
	private synchronized native byte[] readImageFromFile(String fileName);

	public native void funcationTest(String e, int length);

	public native boolean RotateImage(String filename, int degree);

	public native boolean RotateImage(String inputFileName, String outputFileName, int degree);

	public native byte[] queueNativeMemoryCache(String filename);

	public native boolean compressImage(String sourceFileName, String destFileName, int quality);

	public synchronized native void removeNativeCache(String filename, boolean updateMemorySize);

	/**
	 * 获取指定大小的图片
	 * 
	 * @param resId
	 *            资源ID
	 * @return 图片数据
	 */
	private synchronized native byte[] resizeImage(String resId, int index, int requiredWidth, int requiredHeight);

	public native boolean deleteFile(String filePath);
}
