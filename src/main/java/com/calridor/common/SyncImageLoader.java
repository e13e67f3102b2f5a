/*
 * Loads images on a two-thread pool and hands them to listeners through mainHandler. loadImage
 * wraps each request in a LoadTask keyed by id and submits the whole queue at once while running
 * is true; after pause, requests wait until refreshNow or setLoadRange flushes them. Each task
 * calls loadAndDeliver, which decodes a bitmap once setContext has been called and a drawable
 * otherwise, caches it in AppConfig.drawableCache and posts a delivery task. allowLoad and lock
 * are static, so pausing one loader blocks the tasks of every loader.
 */
package com.calridor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.calridor.AppResources;
import com.calridor.bean.ImageInfo;
import com.calridor.bean.NetImage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 同步图片加载类
 * 可以控制queue中对象开始加载点
 * 
 */
public final class SyncImageLoader {
	/**
	 * Both callbacks run on mainHandler's thread, not on the pool thread; a failed load arrives as
	 * null.
	 */
	public static interface ImageLoadListener {

	     public void onBitmapLoaded(ImageView view, Integer id, Bitmap bitmap);
	     public void onDrawableLoaded(ImageView view, Integer id,Drawable drawable);

	}

	/**
	 * LoadTask waits on this monitor while allowLoad is false.
	 */
	static Object lock = new Object();
	static boolean allowLoad = true;
	private static JniHelper nativeHelper = JniHelper.getInstance();
	Context context = null;
	public boolean loadEnabled = true;
	public int startLimit = -1;
	public int stopLimit = -1;
	public boolean isRemote = false;
	public boolean running = true;
	boolean hasContext = false;
	/**
	 * Holds one pending task per id, so requesting the same id again before a flush replaces the
	 * earlier task.
	 */
	private HashMap<Integer, Runnable> pendingTasks = new HashMap<Integer, Runnable>();
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the loader.
	 */
	final Handler mainHandler = new Handler();
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);
	public SyncImageLoader() {
	}
	/**
	 * 设置加载的Id范围，超出范围的不进行加载
	 * start和stop简单用大小做了一个判断，暂时没有防止start<0等的异常处理
	 *
	 *
	 * @param start 最小的id ，超出这个范围的，小于的都为不加载的对象
	 * @param stop ：最大的ID，即小于这个才允许加载的
	 */

	public boolean setLoadRange(int start,int stop) {
		// A range whose start is greater than stop is ignored and the old limits are kept; a valid
		// range also flushes every queued task. The result is false either way.
		if(start <= stop) {
			startLimit = start;
			stopLimit = stop;
			Set<?> set;
			Iterator<?> iter;
			set = pendingTasks.entrySet();
			iter = set.iterator();
			Runnable task;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				task = (Runnable) entry.getValue();
				threadPool.submit(task);
			}
			pendingTasks.clear();
		}
		return false;
	}

	public void resume()
	{
		// Does not notify tasks already waiting on lock and leaves running false, so queued
		// requests stay queued; refreshNow does both.
		allowLoad = true;
		loadEnabled = true;
	}
	public void pause()
	{
		// Global: tasks of every loader that start from now on wait until wakeWaiters is called.
		allowLoad = false;
		running = false;
		loadEnabled = false;
	}

	public static void wakeWaiters() {
		allowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(final ImageView view, final Integer id, final NetImage image, final ImageLoadListener callback,int cacheType) {
		int alterId = 0;
		// The alternate id comes from the view's tag and, when non-zero, makes LoadTask load again
		// under that id.
		if(view.getTag(AppResources.Id.ALTER_ID)!=null)
			alterId = (Integer)view.getTag(AppResources.Id.ALTER_ID);
		
		Runnable task = new LoadTask(this, image, view, id, callback, cacheType, alterId); 
		pendingTasks.put(id, task);

		if(running)
		{
			Set<?> set;
			Iterator<?> iter;
			set = pendingTasks.entrySet();
			iter = set.iterator();
	
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				threadPool.submit((Runnable) entry.getValue());
			}
			pendingTasks.clear();
		}

	}

	/**
	 * Runs on a pool thread and posts its result to mainHandler. cacheType picks cache bucket 1 to
	 * 4 on the no-context path only.
	 */
	static void loadAndDeliver(SyncImageLoader loader,NetImage image, ImageView view,Integer id, ImageLoadListener callback,int cacheType) {
		
		Drawable drawable = null;
		Bitmap bm = null;
		if(loader.hasContext)//如果有上下文，则采用SyncImageLoader提供的解码方法进行读图和解码操作
		{
			String path = image.getPath();
			DebugUtil.printWithTag("srz-SyncImageLoder", "获取到的图片为:"+path);
			// A zero width or height is read from the file with quality, defaulting to 85, and
			// falls back to 90x130; -1 for both is read with 200 as the second argument and falls
			// back to 200x200. So 320x240 is used as given, while -1 by 0 takes the first branch.
			int nWidth = image.getWidth();
			int nHeight = image.getHeight();
			int quality = image.getQuality();
			//如果都有宽高，就不要在解析是判断宽高了，直接使用本身的宽高
			if(nWidth == 0 || nHeight == 0)
			{
				DebugUtil.printWithTag("srz-SyncImageLoder", "对原图进行宽高判断");
				//对原始质量进行处理
				if(quality <= 0)
				{
					quality = 85;
				}
				ImageInfo info = new ImageInfo(path, quality);
				if(info.getWidth() == 0 || info.getHeight() == 0)
				{
					nWidth = 90;
					nHeight = 130;
				}else
				{
					nWidth = info.getWidth();
					nHeight = info.getHeight();
				}			
			}else if(nWidth == -1 && nHeight == -1){
				ImageInfo info = new ImageInfo(path, 200);
				if(info.getWidth() == 0 || info.getHeight() == 0)
				{
					nWidth = 200;
					nHeight = 200;
				}else
				{
					nWidth = info.getWidth();
					nHeight = info.getHeight();
				}	
			}
			DebugUtil.printWithTag("srz-SyncImageLoder", "获取到的图片宽度为："+nWidth+"  高度为:"+nHeight);
			// Unless the path contains the GIF marker substring, the image's directory value
			// replaces its path from here on.
			if(path.indexOf("gif.tripsite") == -1) { //不是gif动图
				path = image.getDirectory();
			}
			// Stays true unless a local file is found through AppConfig.thumbnailPaths or the decoder.
			loader.isRemote = true;
			//处理图片的旋转
			int rotation = PhotoUtils.readExifRotation(path);
			DebugUtil.printWithTag("srz-SyncImageLoder", "旋转的角度为:"+rotation);
			// 下载图片

			if(AppConfig.thumbnailPaths.containsKey(path)){
				String output = AppConfig.thumbnailPaths.get(path);
				if( output != null && output != ""&&(new File(output).exists())){
					loader.isRemote = false;
					path = output;
				}	

			}else{

				if(loader.context != null){
					String output = AppConfig.imageDecoder.getThumbnailPath(loader.context, path);
					if( output != null && output != "" && (new File(output).exists())){
						loader.isRemote = false;
						AppConfig.thumbnailPaths.put(path, output);
						path = output;
					}	
				}else
					DebugUtil.printWithTag("srz-SyncImageLoder", "mContext为空");
			}
			// A native memory cache hit is decoded, cached under the current path, which may be
			// the thumbnail, and delivered by BitmapDeliveryTask; a miss fetches through getImg,
			// caches under the NetImage's own path and delivers by BitmapDeliveryAltTask. Both
			// post even when decoding gave null.
			byte[] buffer = JniHelper.getInstance().queueNativeMemoryCache(path);
			if (buffer != null)
			{
				bm = AppConfig.imageDecoder.scaleAndRotate(buffer, rotation, nWidth, nHeight, loader.isRemote);
				if(bm != null){
					drawable = ImageUtil.toDrawable(bm);
					AppConfig.drawableCache.putImage(path, 3, drawable);
				}
				loader.mainHandler.post(new BitmapDeliveryTask(loader,callback, view, id, bm));
			}
			else { // 如果不在本地缓存的话，
				byte[] objBase = JniHelper.getInstance().getImg(path);
				bm = AppConfig.imageDecoder.scaleAndRotate(objBase, rotation, nWidth, nHeight, loader.isRemote);
				if(bm != null) {
					Drawable dw = ImageUtil.toDrawable(bm);
					AppConfig.drawableCache.putImage(image.getPath(), 3, dw);
				}
				else
					DebugUtil.printWithTag("srz-SyncImageLoder", "bm为空");
				loader.mainHandler.post(new BitmapDeliveryAltTask(loader,callback, view, id, bm));
			}

		}else{
			drawable = decodeDrawable(image,loader.isRemote);
			if(drawable != null){
				switch (cacheType) {
				case 1:
					AppConfig.drawableCache.putImage(image.getPath(), 1, drawable);
					break;
				case 2:
					AppConfig.drawableCache.putImage(image.getPath(), 2, drawable);
					break;
				case 3:
					AppConfig.drawableCache.putImage(image.getPath(), 3, drawable);
					break;
				case 4:
					AppConfig.drawableCache.putImage(image.getPath(), 4, drawable);
					break;
				// Any other cacheType leaves the drawable uncached, but it is still delivered
				// below.
				default:
					DebugUtil.logErrorWithTag("srz-SyncImageLoder", "异步加载类中不接受此类型缓存:"+cacheType);
					break;
				}
			}
			loader.mainHandler.post(new DrawableDeliveryTask(loader,callback, view, id, drawable));
		}
	}

	/**
	 * Follows the same memory-cache-then-getImg order as the bitmap path; a failed fetch evicts
	 * the path from cache bucket 4, and an out-of-memory error during decoding is caught and
	 * yields null.
	 */
	private static Drawable decodeDrawable(NetImage image,boolean isRemote) {
		byte[] buffer;
		Drawable drawable = null;
		buffer = JniHelper.getInstance().queueNativeMemoryCache(image.getPath());

		if (buffer != null)
		{
			try{
				drawable = AppConfig.imageDecoder.getDrawable(image.getPath(), buffer, isRemote);
			}catch(OutOfMemoryError el)
			{
				el.printStackTrace();
				System.gc();

			}
		}else{
			buffer = nativeHelper.getImg(image.getPath());
			if(buffer == null)
			{
				DebugUtil.logErrorWithTag("srz-SyncImageLoder", "下载图片失败");
				AppConfig.drawableCache.removeImage(image.getPath(), 4, true);
			}else {
				try{
					drawable = AppConfig.imageDecoder.getDrawable(image.getPath(), buffer, isRemote);
				}catch(OutOfMemoryError e)
				{
					System.gc();
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * 立刻刷新
	 */
	public void refreshNow(){
		DebugUtil.printWithTag("srz-SyncImageLoder", "调用立刻刷新，当前未执行的线程还有:"+pendingTasks.size()+"个");
		// Sets allowLoad and wakes tasks blocked in LoadTask before the queue is flushed.
		SyncImageLoader.wakeWaiters();
		running = true;
		Set entrySet = pendingTasks.entrySet();
		Iterator iter = entrySet.iterator();
		Runnable _task;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DebugUtil.printWithTag("srz-SyncImageLoder", "获取id:"+entry.getKey()+"放入线程池执行");
			_task = (Runnable) entry.getValue();
			threadPool.submit(_task);
		}
		pendingTasks.clear();
	}
	/**
	 * 清空列表
	 */
	public void clearPending(){
		DebugUtil.printWithTag("srz-SyncImageLoder", "清空未执行的线程");
		// Tasks already submitted to the pool still run.
		pendingTasks.clear();
	}
	public void setContext(Context context){
		this.context = context;
		// From now on loadAndDeliver takes the bitmap path, even if the context passed is null.
		hasContext = true;
	}
	public boolean hasNoPending(){
		return pendingTasks.isEmpty();
	}
}
