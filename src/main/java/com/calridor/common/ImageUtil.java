/*
 * Prepares photos for upload and decodes image bytes for display. compressToTemp and
 * compressToFootprint share one pipeline: read the GPS EXIF tags, choose width, quality and size
 * limits from the upload mode, then run native resize, quality compression and rotation in that
 * order. Each step after the first reads the previous step's output file and overwrites it, and
 * the result is renamed or copied to a ".555" name with the GPS tags written back. The limits live
 * in instance fields set again in each compress call, and synchronized keeps concurrent calls from
 * mixing them. The decode methods turn byte arrays into sampled bitmaps and clear the shared
 * drawable cache when memory runs out.
 */
package com.calridor.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;

import com.calridor.bean.NetImage;

import java.io.File;
import java.io.IOException;

/**
 * 图片操作工具箱， 图片获取、压缩、旋转等
 */
public final class ImageUtil
{
	/**
	 * 日志
	 */
	private final String logTag="srz-ImageUtil:";

	/**
	 * 长边最大像素
	 */
	private final int maxWidth = 1100;//<=1100像素

	/**
	 * 最大存储空间
	 */
	private int maxFileSize = 102400;

	/**
	 * 质量压缩大小
	 */
	private int quality = 50;//<=50% 

	/**
	 * 压缩后的尺寸
	 */
	private int targetWidth = 580;

	/**
	 * 文件拷贝类
	 */
	private FileUtil fileCopier = new FileUtil();

	/**
	 * Set by each compress call from the upload mode; true selects 1100 px, quality 60 and a 200
	 * KB limit, false selects 580 px, quality 50 and 100 KB unless retryCount is 2.
	 */
	private boolean highQuality = false;

	/**
	 * Sample size used by getDrawable when compress is true and by decodeIcon; it is never changed
	 * in this class.
	 */
	private int sampleSize = 3;

	/**
	 * 辅助压缩函数，压缩与大小限制，旋转，等等
	 * @param input_path
	 * 原始图片路径
	 * @param deg
	 * 旋转角度（0 360）
	 * @return 处理后图片的路径，失败时为空字符串
	 */
	public final synchronized String compressToTemp(String input_path,int deg) 
	{
		// GPS values stay "" if the EXIF read fails, and getAttribute gives null for a missing
		// tag; both cases skip the later GPS copy.
		ExifInterface exif = null;
		String latitude = "";
		String longitude = "";
		String latitudeRef = "";
		String longitudeRef = "";
		try {
			exif = new ExifInterface(input_path);
			latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

		} catch (IOException e) {
			e.printStackTrace();
		}
		DebugUtil.printWithTag(logTag,"调用压缩函数compressImage");
		//选择上传模式质量
		if (AppConfig.settings!=null&&!AppConfig.settings.getUpMode().equals("1"))
		{
			// 来源类型不是"1"时按高质量处理
			highQuality = true;
		}
		else
		{
			// 否则按普通质量处理
			highQuality = false;
		}
		//标志是否有处理过
		boolean hasProc=false;
		// The temp folder must exist before the native helpers write into it; if it cannot be
		// created the whole call fails with "".
		File tempDir = new File(PhotoUtils.appMediaDir +"temp/");
		if (!tempDir.exists()) {
			DebugUtil.printWithTag(logTag, "临时文件夹不存在，创建临时文件夹");
			if (!tempDir.mkdirs()) {
				DebugUtil.logErrorWithTag(logTag,"临时文件夹创建失败!!!");
				return "";
			}
		}

		NetImage tempIm = new NetImage(new File(input_path));
		// Every processing step writes to this one path, so a later step overwrites the earlier
		// result in place.
		String outPutPath = PhotoUtils.appMediaDir+"temp/" + tempIm.getDisplayName();
		int width = getImageWidth(input_path);
		// Both measurements are taken on the original file before any step runs; width is -1 if
		// the bounds cannot be decoded, so no resize happens then.
		long file_size=getFileSize(input_path);
		DebugUtil.printWithTag(logTag,"图片:"+input_path+"的大小为: "+file_size);
		DebugUtil.printWithTag(logTag,"图片的宽为:"+width);
		DebugUtil.printWithTag(logTag,"临时的路径为:"+outPutPath);

		//普通与高质量上传
		if (!highQuality)
		{
			DebugUtil.printWithTag(logTag,"当前上传模式为普通");
			// When retryCount is 2, normal mode takes the same 1100 px, quality 60 and 200 KB
			// settings as high quality. Otherwise normal mode starts again from 580, 50 and 100 KB.
			targetWidth = 580;
			quality = 50;
			maxFileSize = 102400;
			if (AppConfig.retryCount==2)
			{
				DebugUtil.printWithTag(logTag,"当前处于WIFI，质量压缩改为60,压缩宽高改为1100,大小限制改为200");
				targetWidth=1100;
				quality = 60;
				maxFileSize = 200*1024;
			}
		}
		else
		{
			DebugUtil.printWithTag(logTag,"当前上传模式为高质量，质量压缩改为60,压缩宽高改为1100,大小限制改为200");
			targetWidth=1100;
			quality = 60;
			maxFileSize = 200*1024;//加高质量处理：质量压缩改为60，压缩宽高改为1100，大小限制改为200；
		}

		// Width alone decides the resize; height is never checked. A 4000 px wide photo in normal
		// mode is scaled to targetWidth 580.
		if (width > maxWidth) {
			DebugUtil.printWithTag(logTag,"图片宽度大于最大值");
			JniHelper jniHelper = JniHelper.getInstance();
			if (jniHelper.autoResize(input_path, outPutPath,
					targetWidth)) {
				DebugUtil.printWithTag(logTag,"宽度缩放成功");
				hasProc=true;
			} else {
				return "";
			}
		}
		// This compares the original file's length, not the resized one. For example, a 150000
		// byte file is compressed in normal mode (limit 102400) but not in high quality mode
		// (limit 204800).
		if (file_size > maxFileSize) {
			DebugUtil.printWithTag(logTag,"图片大小大于最大值");
			if(hasProc) {
				// After a resize the compressor must read the resized file, otherwise it would
				// compress the original and discard the resize.
				input_path = outPutPath;
			}
			JniHelper jnihelper = JniHelper.getInstance();
			if (jnihelper.compressImage(input_path,
					outPutPath, quality)) {
				DebugUtil.printWithTag(logTag,"质量压缩成功");
				hasProc = true;
			} else {
				return "";
			}
		}
		// Only 1 to 359 degrees rotate; 0, 360 and negative angles leave the image as is.
		if(deg>0&&deg<360)
		{
			if(hasProc)
			{
				input_path = outPutPath;
			}
			DebugUtil.printWithTag(logTag,"图片需要旋转，旋转角度为："+deg);
			JniHelper jni = JniHelper.getInstance();
			if (jni.RotateImage(input_path, outPutPath, deg)) {
				DebugUtil.printWithTag(logTag,"图片旋转成功");
				hasProc=true;
			}
			else
			{
				return "";
			}
		}
		String compress_img;
		// A processed image is renamed in place; an untouched one is copied so the caller always
		// gets a separate ".555" file it may delete without touching the source.
		if (hasProc)
		{
			DebugUtil.printWithTag(logTag,"图片有处理");
			// For example temp/a.jpg becomes temp/a.jpg.555; a failed rename returns "" even
			// though the processed file still exists under its old name.
			boolean flag = FileUtil.renameFile(outPutPath,
					outPutPath + ".555");
			if (flag)
			{
				outPutPath = outPutPath + ".555";
				//拷贝元信息
				if (latitude != null && longitude != null && latitudeRef != null
						&& longitudeRef != null) {
					// GPS tags are written only when all four were read and none is empty, because
					// a partial set would give an incomplete location.
					if (!latitude.equals("") && !longitude.equals("") && !latitudeRef.equals("")
							&& !longitudeRef.equals("")) {
						copyGpsAttributes(outPutPath, latitude, longitude, latitudeRef, longitudeRef);
					}
				}
				compress_img=outPutPath;
			}
			else
			{
				return "";
			}
		}
		else
		{
			// Same target as outPutPath; with no processing nothing was written there yet, so the
			// copy starts from the original input_path.
			String pathTofile = PhotoUtils.appMediaDir+"temp/" + tempIm.getDisplayName();
			//图片没有处理，也没必要重命名了，直接拷贝即可
			DebugUtil.printWithTag(logTag, "图片没处理，拷贝一份到temp/中");
			// A failed copy gives "", the same failure value as every early return.
			if(FileUtil.copyFile(new File(input_path), pathTofile + ".555"))
			{
				compress_img=pathTofile + ".555";
			}
			else
			{
				compress_img="";
			}
		}
		return compress_img;
	}

	/**
	 * 辅助压缩函数，压缩与大小限制，旋转，等等
	 * @param input_path
	 * 原始图片路径
	 * @param deg
	 * 旋转角度（0 360）
	 * @return 处理后图片的路径，失败时为空字符串
	 */
	public final synchronized String compressToFootprint(String input_path,
			int deg) {
		// Same steps and limits as compressToTemp; only the target folder and the time-stamped
		// file name differ.
		ExifInterface exif = null;
		String latitude = "";
		String longitude = "";
		String latitudeRef = "";
		String longitudeRef = "";
		try {
			exif = new ExifInterface(input_path);
			latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

		} catch (IOException e) {
			e.printStackTrace();
		}
		DebugUtil.printWithTag(logTag,"调用压缩函数至footprint555");

		if (AppConfig.settings!=null&&!AppConfig.settings.getUpMode().equals("1"))
		{
			// 来源类型不是"1"时按高质量处理
			highQuality=true;
		}
		else
		{
			// 否则按普通质量处理
			highQuality=false;
		}

		//图片是否处理的标识符
		boolean hasProc = false;
		// Uses the footprint555 folder instead of temp, so results here are kept apart from the
		// temporary upload copies.
		File tempDir = new File(PhotoUtils.appMediaDir +"footprint555/");
		if (!tempDir.exists()) {
			DebugUtil.printWithTag(logTag, "FOOT_PRINT555文件夹不存在，创建临时文件夹");
			if (!tempDir.mkdirs()) {
				DebugUtil.logErrorWithTag(logTag,"FOOT_PRINT555文件夹创建失败!!!");
				return "";
			}
		}

		NetImage tempIm = new NetImage(new File(input_path));
		int width = getImageWidth(input_path);
		long file_size=getFileSize(input_path);
		// Intermediate steps still write to the plain display name; only the final rename adds the
		// unique suffix.
		String outPutPath = PhotoUtils.appMediaDir+"footprint555/" +  tempIm.getDisplayName();
		DebugUtil.printWithTag(logTag,"图片:"+input_path+"的大小为: "+file_size);
		DebugUtil.printWithTag(logTag," 图片的宽度为:"+width);

		if (!highQuality)
		{
			DebugUtil.printWithTag(logTag,"当前上传模式为普通");
			targetWidth = 580;
			quality = 50;
			maxFileSize = 102400;
			if (AppConfig.retryCount==2)
			{
				DebugUtil.printWithTag(logTag,"当前处于WIFI，质量压缩改为60,压缩宽高改为1100,大小限制改为200");
				targetWidth=1100;
				quality = 60;
				maxFileSize = 200*1024;
			}
		}
		else
		{
			DebugUtil.printWithTag(logTag,"当前上传模式为高质量，质量压缩改为60,压缩宽高改为1100,大小限制改为200");
			targetWidth=1100;
			quality = 60;
			maxFileSize = 200*1024;//加高质量处理：质量压缩改为60，压缩宽高改为1100，大小限制改为200；
		}

		// Width, size and rotation checks follow the same order and chaining as in compressToTemp,
		// so each later step reads outPutPath once hasProc is true.
		if (width > maxWidth) {
			DebugUtil.printWithTag(logTag,"图片宽度大于最大值");
			JniHelper jniHelper = JniHelper.getInstance();
			if (jniHelper.autoResize(input_path, outPutPath,
					targetWidth)) {
				DebugUtil.printWithTag(logTag,"宽度压缩成功");
				hasProc = true;
			} else {
				return "";
			}
		}
		if (file_size > maxFileSize) {
			DebugUtil.printWithTag(logTag,"图片大于最大值");
			if(hasProc) {
				input_path = outPutPath;
			}
			JniHelper jnihelper = JniHelper.getInstance();
			if (jnihelper.compressImage(input_path,
					outPutPath, quality)) {
				DebugUtil.printWithTag(logTag,"质量压缩成功");
				hasProc = true;
			} else {
				return "";
			}
		}

		if(deg>0&&deg<360)
		{
			if(hasProc)
			{
				input_path = outPutPath;
			}
			DebugUtil.printWithTag(logTag,"图片需要旋转，旋转角度为："+deg);
			JniHelper jni = JniHelper.getInstance();
			if (jni.RotateImage(input_path, outPutPath, deg)) {
				DebugUtil.printWithTag(logTag,"旋转图片成功");
				hasProc=true;
			}else{
				return "";
			}
		}

		String compress_img;
		// The millisecond suffix makes repeated calls for the same image produce distinct names,
		// for example a.jpg becomes a.jpg.<millis>.555, so earlier results are not overwritten.
		String suffix = "." + Long.toString(System.currentTimeMillis()); //以当前时间生成文件名后缀
		DebugUtil.printWithTag(logTag,"随机字符串为：" + suffix);
		if (hasProc)
		{
			DebugUtil.printWithTag(logTag,"图片有处理");
			// The GPS tags are written after the rename, so they land on the final file that the
			// caller receives.
			boolean flag = FileUtil.renameFile(outPutPath,
					outPutPath + suffix +".555");
			if (flag) {
				outPutPath = outPutPath + suffix + ".555";
				compress_img=outPutPath;

				//写元信息
				if (latitude != null && longitude != null && latitudeRef != null
						&& longitudeRef != null) {
					if (!latitude.equals("") && !longitude.equals("") && !latitudeRef.equals("")
							&& !longitudeRef.equals("")) {
						copyGpsAttributes(outPutPath, latitude, longitude, latitudeRef, longitudeRef);
					}
				}
			}
			else
			{
				return "";
			}
		}
		else
		{
			//图片没有处理，拷贝过去即可
			DebugUtil.printWithTag(logTag, "图片没处理，拷贝一份到footprint555/中");
			String pathTofile = PhotoUtils.appMediaDir+"footprint555/" +tempIm.getDisplayName();
			// The copy reuses the same suffix that was logged above, so the returned name matches
			// that log line.
			if(FileUtil.copyFile(new File(input_path), pathTofile + suffix +".555"))
			{
				compress_img=pathTofile + suffix + ".555";
			}
			else
			{
				compress_img="";
			}
		}
		return compress_img;

	}

	/**
	 * 将GPS信息写入图片的EXIF
	 */
	private static void copyGpsAttributes(String path, String latitude, String longitude,
			String latitudeRef, String longitudeRef) {
		try {
			// Opens the already processed file and overwrites only the four GPS tags;
			// saveAttributes rewrites the file, and an IOException is only logged.
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,longitudeRef);
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片宽度
	 * 
	 * @param path
	 */
	private static int getImageWidth(String path) {
		// Stays -1 if decoding runs out of memory; with inJustDecodeBounds no pixels are loaded,
		// so that case is unlikely.
		int width = -1;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// 设置这个属性,只解析图片长宽
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op); // 解码时只填充outWidth和outHeight
			// Read after decodeFile fills the bounds; the call returns no bitmap in this mode.
			width = op.outWidth;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return width;
	}

	/**
	 * 返回图片的字节数
	 * 
	 * @param path
	 */
	// 获取文件大小
	private static long getFileSize(String path) {
		long size = -1;
		try {
			File f = new File(path);
			// File.length() gives 0 for a missing file, so a missing input never triggers quality
			// compression by size.
			size = f.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 返回缩略图地址
	 * 
	 * @param path
	 */
	public final synchronized String getThumbnailPath(Context context, String path) {
		String thumbPath = "";
		// path must be non-null; an empty path returns "" without querying MediaStore.
		if (path.length() == 0) {
			return thumbPath;
		}
		// 参数是图片在存储空间的真实地址
		int id = getImageId(context, path); // form image id
		// -1 means the file is not indexed in MediaStore, so there is no thumbnail to look up.
		if (id == -1) {
			return thumbPath;
		}
		Cursor cursor = null;
		try {
			/* 通过ContentResolver获取该ID对应的缩略图 */
			ContentResolver cr = context.getContentResolver();
			/* 获取保存到sd卡的缩略图 */
			String[] projection = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
			// The ID is an int from getImageId, so it is concatenated straight into the selection.
			cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection,
					Thumbnails.IMAGE_ID + "=" + id, null, null);
			// Only the first matching thumbnail row is used; if none exists the result stays "".
			// The finally block closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst()) {
				// 直接返回sd卡中该Thumbnail的路径
				thumbPath = cursor.getString(cursor
						.getColumnIndex(Thumbnails.DATA));
				cursor.close();
			}
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return thumbPath;
	}

	/**
	 * 获取图形浏览器中图片ID
	 * 
	 * @param context
	 * @param path
	 */
	private synchronized int getImageId(Context context, String path) {
		int id = -1;
		// Without a context there is no ContentResolver, so -1 is returned just as for an
		// unindexed file.
		if (context == null) {
			DebugUtil.logErrorWithTag(logTag, "getImageId中，context为空!");
			return id;
		}
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			String[] projection = { Images.ImageColumns._ID,
					Images.ImageColumns.DATA };

			// Matches the exact stored file path through a bound argument, so paths with quotes
			// need no escaping.
			cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection,
					Images.ImageColumns.DATA + "=?", new String[] { path },
					null);

			// If several rows share the path, the first row's ID is returned.
			if (cursor != null && cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex(Images.ImageColumns._ID);
				id = cursor.getInt(idx);
				cursor.close();
			}
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return id;
	}

	/**
	 * 获取真实图片
	 * 
	 * @param fileName
	 * 图片路径
	 * @param buf
	 * 图片数组
	 * @param compress
	 * 是否采样
	 */
	public final Drawable getDrawable(String fileName, byte[] buf, boolean compress) {
		Drawable tempImg = null;
		// Empty data is treated as a broken cached file: it is deleted only when it lies under
		// appMediaDir, and null is returned either way.
		if (buf == null || buf.length == 0) {
			DebugUtil.logErrorWithTag(logTag, "在getImage中，buf为空");
			if (fileName.indexOf(PhotoUtils.appMediaDir) != -1) {
				JniHelper jniHelper = JniHelper.getInstance();
				if (!jniHelper.deleteFile(fileName)) {
					DebugUtil.printWithTag(logTag, "buf为空，删除图片:"
							+ fileName + "失败");
				}
			} else {
				DebugUtil.logErrorWithTag(logTag, "图片不在555_threes下面，忽略");
			}
			return tempImg;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for display images that
			// need no alpha.
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			options.inJustDecodeBounds = false;
			Bitmap tempBitmap = null;
			if (compress) {
				DebugUtil.printWithTag(logTag, "getImg压缩图片");
				// With sampleSize 3 the decoder is asked for about a third of each dimension, so a
				// 1200x900 source comes out near 400x300.
				options.inSampleSize = sampleSize;
				tempBitmap = BitmapFactory.decodeByteArray(buf, 0,
						buf.length, options);
			} else {
				tempBitmap = BitmapFactory.decodeByteArray(buf, 0,
						buf.length, options);
			}

			// Bytes that cannot be decoded are treated as corrupt, so the file is removed to keep
			// it from being loaded again.
			if (tempBitmap == null) {
				DebugUtil.logErrorWithTag(logTag, "解码图片："
						+ fileName + "失败，删除该图片");
				JniHelper jniHelper = JniHelper.getInstance();
				if (!jniHelper.deleteFile(fileName)) {
					DebugUtil.logErrorWithTag(logTag, "删除图片:"
							+ fileName + "失败");
				}
				return null;
			}
			tempImg = new BitmapDrawable(tempBitmap);

			return tempImg;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();

			DebugUtil.logErrorWithTag(logTag, "内存溢出，图片大小："
					+ buf.length + ",尝试清空缓存");
			// On out of memory, null is returned after the cache is cleared, so a later call can
			// retry with freed memory.
			AppConfig.drawableCache.clearCache(1,false);
		} finally {
		}
		return tempImg;
	}
	/**
	 * 获取真实图片
	 * 
	 * @param buf
	 * 图片数组
	 */
	public final synchronized Bitmap decodeBitmap(byte[] buf)
	{
		Bitmap tempBitmap = null;
		if (buf == null || buf.length == 0)
		{
			DebugUtil.logErrorWithTag(logTag, "图片数组为空");
			return tempBitmap;
		}
		try
		{	
			// Decodes at full size with default options; null is returned when the bytes are not
			// an image or memory runs out.
			tempBitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		} catch (OutOfMemoryError e)
		{
			System.gc();
			e.printStackTrace();

			DebugUtil.logErrorWithTag(logTag, "内存溢出，图片大小:"
					+ buf.length);
			// Unlike getDrawable and decodeScaled, this passes true as the second cache argument.
			AppConfig.drawableCache.clearCache(1,true);
		}finally
		{
			System.gc();
		}
		return tempBitmap;
	}

	/**
	 * 获取缩略图
	 * 
	 * @param buf
	 * 图片数组
	 */
	public final synchronized Bitmap decodeThumbnail(byte[] buf)
	{
		Bitmap tempBitmap = null;
		if (buf == null || buf.length == 0)
		{
			DebugUtil.logErrorWithTag(logTag, "图片数组为空");
			return tempBitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		try
		{				
			options.inPurgeable = true;
			// A sample size of 5 asks for about a fifth of each dimension, for example 1000x750 to
			// 200x150.
			options.inSampleSize = 5;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			options.inJustDecodeBounds = false;	
			tempBitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
		} catch (OutOfMemoryError e)
		{
			System.gc();
			e.printStackTrace();

			DebugUtil.logErrorWithTag(logTag, "内存溢出，图片大小:"
					+ buf.length);
			AppConfig.drawableCache.clearCache(1,true);
		}finally
		{
			System.gc();
		}
		return tempBitmap;
	}

	/**
	 * 获取文件发送缩略图
	 * 
	 * @param buf
	 * 图片数组
	 */
	private synchronized Bitmap decodeScaled(byte[] buf,int outWidth,int outHeight,int sampleSize) 
	{
		Bitmap tempBitmap =null;
		if (buf == null || buf.length == 0) 
		{
			DebugUtil.logErrorWithTag(logTag, "图片数组为空 ");
			return tempBitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// outHeight and outWidth are filled in by the decoder, so these values do not limit the
		// size; only inSampleSize shrinks the image.
		options.outHeight = outHeight;
		options.outWidth = outWidth;
		// scaleAndRotate passes 5 or 2 here depending on its compress flag.
		options.inSampleSize = sampleSize;
		try 
		{			
			tempBitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
		} 
		catch (OutOfMemoryError e) 
		{
			System.gc();
			e.printStackTrace();
			DebugUtil.logErrorWithTag(logTag, "内存溢出，图片大小:"+ buf.length+",尝试清理缓存");			
			AppConfig.drawableCache.clearCache(1,false);
		}
		finally 
		{
			System.gc();
		}
		return tempBitmap;
	}

	/**
	 * 获取发送图标
	 * 
	 * @param buf
	 * 图片数组
	 */
	public final synchronized Bitmap decodeIcon(byte[] buf) 
	{
		Bitmap tempBitmap = null;
		if (buf == null || buf.length == 0)
		{
			DebugUtil.logErrorWithTag(logTag, "图片数组为空 ");
			return tempBitmap;
		}
		// The 90x90 values are overwritten by the decoder, so the icon size comes from sampleSize
		// (3) alone, not from these numbers.
		int hight = 90;
		int width = 90;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = hight;
		options.outWidth = width;
		// Default ARGB config is kept here, unlike getDrawable and decodeThumbnail.
		options.inSampleSize = sampleSize;
		try 
		{			
			tempBitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
		} 
		catch (OutOfMemoryError e) 
		{
			System.gc();
			e.printStackTrace();
			DebugUtil.logErrorWithTag(logTag, "内存溢出，图片大小:"+ buf.length+",尝试清理缓存");
			AppConfig.drawableCache.clearCache(1,false);
		} finally {
			System.gc();
		}
		return tempBitmap;
	}

	/**
	 * 将Bitmap转Drawable
	 * 
	 * @param b
	 * 图片
	 */
	public static Drawable toDrawable(Bitmap b)
	{
		Drawable d = null;
		// A null bitmap yields a null drawable rather than an empty one.
		if (b != null)
			d = new BitmapDrawable(b);
		return d;
	}

	/**
	 * 将Drawable 转Bitmap
	 * 
	 * @param d
	 * 图片
	 */
	public synchronized static Bitmap toBitmap(Drawable d)
	{
		Bitmap b = null;
		// A null drawable passes the cast and yields null; any drawable that is not a
		// BitmapDrawable throws ClassCastException here.
		BitmapDrawable tmp = (BitmapDrawable)d;
		if (tmp != null)
		{
			b = tmp.getBitmap();
		}
		return b;
	}


	/**
	 * 旋转图片
	 * @param buf
	 * 图片BYTE流
	 * @param degree
	 * 选择角度
	 * @param destWidth
	 * 图片宽度
	 * @param destHight
	 * 图片高度
	 * @param compress
	 * 是否压缩
	 */
	public final synchronized Bitmap scaleAndRotate(byte[] buf, int degree,
			int destWidth, int destHight, boolean compress)
	{
		Bitmap retBitmap = null;
		if (buf == null || buf.length == 0)
		{
			return null;
		}
		// The sampled decode keeps memory low; the matrix below then scales the result exactly to
		// destWidth by destHight.
		Bitmap tempBitmap = decodeScaled(buf, destWidth, destHight,
				compress ? 5 : 2);
		if (tempBitmap == null)
		{
			return retBitmap;
		}
		int imgHight = tempBitmap.getHeight();
		int imgWidth = tempBitmap.getWidth();
		// If a side already matches, both targets grow by one so the matrix is never an identity;
		// then createBitmap returns a new bitmap and recycling tempBitmap cannot free the result.
		// For example 100x80 decoded with target 100x50 becomes 101x51.
		if (imgHight == destHight || imgWidth == destWidth)
		{
			destHight++;
			destWidth++;
		}
		// Independent ratios per axis, so the aspect ratio may change; 200x100 decoded with target
		// 100x50 gives 0.5 and 0.5.
		float scaleWidht = ((float) destWidth / imgWidth);//计算缩放比例
		float scaleHight = ((float) destHight / imgHight);
		Matrix m = new Matrix();
		m.postScale(scaleWidht, scaleHight);//设置缩放比例
		m.postRotate(degree);//设置旋转角度
		//根据矩阵在原bitmap的整个区域上绘制新的bitmap
		retBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, imgWidth, imgHight,
				m, true);
		// The sampled source is freed as soon as the scaled and rotated copy exists.
		if (!tempBitmap.isRecycled())
			tempBitmap.recycle();
		return retBitmap;

	}

	/**
	 * Loads an image file at a quarter of each dimension, scales it to destWidth by destHight and
	 * rotates it by degree; returns null if the file cannot be decoded.
	 */
	public final synchronized Bitmap rotateImage(String sourcePath, int degree,
			int destWidth, int destHight)
	{
		Bitmap retBitmap = null;

		DebugUtil.printWithTag(logTag, "调用rotateImg,旋转的角度为:"+degree);
		BitmapFactory.Options op = new BitmapFactory.Options();
		// 4 keeps roughly one pixel in sixteen, so a 2000x1500 photo decodes near 500x375 before
		// scaling.
		op.inSampleSize = 4;
		Bitmap tempBitmap = BitmapFactory.decodeFile(sourcePath, op);
		if (tempBitmap == null)
		{
			return retBitmap;
		}

		int imgHight = tempBitmap.getHeight();//读取高度 和期望高度90
		int imgWidth = tempBitmap.getWidth();
		// Compares against a fixed 90, not the requested size, so the one pixel bump applies only
		// when a decoded side is exactly 90.
		if (imgHight == 90 || imgWidth == 90)
		{
			destHight++;
			destWidth++;
		}
		float scaleWidht = ((float) destWidth / imgWidth);// 计算缩放比例
		float scaleHight = ((float) destHight / imgHight);
		Matrix m = new Matrix();
		m.postScale(scaleWidht, scaleHight);// 设置缩放比例
		m.postRotate(degree);// 设置旋转角度
		retBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, imgWidth, imgHight,//根据matrix重新绘制新的bitmap对象
				m, true);
		// createBitmap can return the source itself when nothing changes, so the source is
		// recycled only when a new bitmap was made.
		if (retBitmap != tempBitmap && !tempBitmap.isRecycled())
			tempBitmap.recycle();//手动recycle 
		return retBitmap;
	}
}
