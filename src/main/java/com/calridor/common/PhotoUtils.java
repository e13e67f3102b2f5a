/*
 * Starts camera, gallery and crop activities, turns their results into file paths, and shrinks,
 * rotates and stores the chosen pictures. The camera flow depends on call order:
 * startCameraCapture sets the static capturedImageFile and launches the camera, and
 * handleImageResult or getImagePath later read that same file, so the capture call must come first
 * in the same process. compressPhoto is the central step. It reloads the settings into
 * AppConfig.settings and may copy the original into the camera album. It then reads the EXIF
 * rotation, has AppConfig.imageDecoder write a compressed copy, and records that copy's path in
 * the shared processedImagePath. The gallery helpers also write AppConfig.photoTime.
 */
package com.calridor.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.calridor.bean.ImageInfo;
import com.calridor.bean.SettingBean;
import com.calridor.config.ToastController;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 图片处理的工具方法
 */
public final class PhotoUtils {

    /**
     * 外部存储根目录
     */
    public static final String externalStorageDir = Environment .getExternalStorageDirectory().toString();
    /**
     * 本应用的根目录
     */
    public static final String appMediaDir = Environment.getExternalStorageDirectory()
            + "/demo_app/";

    /**
     * dcimDir and every path built from it are computed once, when the class loads, so a later
     * change in storage is not picked up.
     */
    public static final String dcimDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    /** 相机拍摄的照片存放在这里 */
    public static final String cameraAlbumDir = dcimDir + "/示例相机/";

    /** 相册保存在这里 */
    public static final String albumDir = dcimDir + "/示例相册/";

    /**
     * Same folder as cameraAlbumDir but without the trailing slash; only the slash forms can have
     * a file name appended directly.
     */
    public static final String cameraDir = dcimDir + "/示例相机";

    /**
     * Same folder as albumDir without the trailing slash.
     */
    public static final String albumRootDir = dcimDir + "/示例相册";

    /** 临时文件放这里 */
    private static final File tempDir = new File(appMediaDir + "temp/");

    /** 用户获取相机拍摄的照片, 也作为后续修改图片的临时使用对象 */
    public static File capturedImageFile;

    /** 通过图片处理后的图片文件地址 */
    public static String processedImagePath = "";

    /** 产生图片的文件名 */
    private static String generateImageFileName() {
        // Names are unique only to the second: the literal IMG, then yyyyMMddHHmmss, then
        // ".jpg.demo". Two calls within one second give the same name, so a second capture in that
        // second reuses the file.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg.demo";
    }

    /** 拍照 */
    public static void startCameraCapture(Activity activity) {
        // The camera is launched only when external storage is mounted read-write; otherwise a
        // toast is shown and capturedImageFile keeps its earlier value.
        if (isSdCardMounted()) {
            try {
                // 创建应用根目录
                PhotoUtils.createDirectories(appMediaDir);
                // 创建临时目录
                tempDir.mkdirs();
                // 用于接收拍摄的照片
                capturedImageFile = new File(tempDir, generateImageFileName());

                DebugUtil.printWithTag("xy-AllImage:", "uri:"+(Uri.fromFile(capturedImageFile).toString()));
                
                // EXTRA_OUTPUT makes the camera app write the full picture to this file instead of
                // returning a thumbnail; request code 9 is what the activity's onActivityResult
                // receives before it hands over to handleImageResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedImageFile));
                activity.startActivityForResult(intent, 9);
            } catch (ActivityNotFoundException e) {
                ToastController.showToast(activity, UiStrings.cameraOpenFailed, 3);
            }
        } else {
            ToastController.showToast(activity, UiStrings.sdCardNotMounted, 4);
        }
    }

    /**
     * 判断sd卡是否挂载
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports a different state and gives
        // false.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /** 保存face.jpg图片, 返回相册目录下的对应路径 */
    public static String saveFaceImage(Bitmap bitmap) throws IOException {
        // The returned path is built from the same parts saveJpeg uses, but it is returned whether
        // or not anything was written, e.g. when bitmap is null or storage is unmounted.
        saveJpeg(bitmap, "temp/", "face.jpg");
        return albumDir + "temp/" + "face.jpg";
    }

    /**
     * 保存jpeg, <br>
     * path is albumDir + subpath
     * @param bitmap
     * @param subpath
     * @param filename
     * @throws IOException
     */
    private static void saveJpeg(Bitmap bitmap, String subpath, String filename) throws IOException {
        // Writes albumDir + subpath + filename at JPEG quality 80. A null bitmap or unmounted
        // storage skips the write silently. The stream is closed in finally, so a compress or
        // flush failure still releases the file while the IOException reaches the caller.
        String path = albumDir + subpath;
        if (bitmap != null) {
            if (isSdCardMounted()) {
                createDirectories(path);
                File faceImage = new File(path + filename);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(faceImage));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            }
        }
    }

    /** 将指定路径的图片拷贝成相册中的图片, 返回是否成功 */
    private static boolean saveToAlbum(Context context, String sourcePath, String targetPath,
            String filenameWithExt) throws IOException {
        // targetPath must not be null, since only its length is checked.
        if (sourcePath == null || sourcePath.length() == 0 || targetPath.length() == 0) {
            return false;
        }
        // The copy runs only when settings exist and isSaveAlbums() reports false. compressPhoto
        // reloads the settings just before calling, so this reads the fresh value.
        if (AppConfig.settings == null || AppConfig.settings.isSaveAlbums()) {
            DebugUtil.printWithTag("xy-AllImage:", "return false;");
            return false;
        }
        DebugUtil.printWithTag("xy-AllImage:", targetPath);
        if (sourcePath != null) {
            if (isSdCardMounted()) {
                createDirectories(targetPath);
                File srcFile = new File(sourcePath);
                DebugUtil.printWithTag("xy-AllImage:", "保存目录为:" + targetPath + filenameWithExt);
                DebugUtil.printWithTag("xy-AllImage:", "原路径为:" + sourcePath);

                // After a successful copy, the whole DCIM folder is passed to the media scan so
                // the gallery can list the new file; a failed copy returns false without scanning.
                if (FileUtil.copyFile(srcFile, targetPath + filenameWithExt)) {
                    FileUtil.notifyMediaScan(context, Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
                    return true;
                }
            }
        }
        return false;
    }

    /** 创建多级文件夹 */
    public static void createDirectories(String path) { // 创建多级文件夹
        DebugUtil.print("xy-AllImage:"+"创建文件夹："+path);
        // Folders are created one level at a time: "/sdcard/demo_app/temp/" gives "/sdcard/", then
        // "/sdcard/demo_app/", then "/sdcard/demo_app/temp/". Existing levels are skipped, mkdir
        // results are not checked, and an empty path creates nothing.
        StringTokenizer fileName = new StringTokenizer(path, "/");
        // An absolute path stays absolute, whatever the process's working directory.
        String temPath = path.startsWith("/") ? "/" : "";
        while (fileName.hasMoreTokens()) {
            String s1 = fileName.nextToken() + "/";
            temPath += s1;
            File f1 = new File(temPath);
            if (!f1.exists()) {
                f1.mkdir();
            }
        }
    }

    /** 删除指定名称的文件 */
    public static void deleteFile(String pathName) {
        // A missing file is ignored, and the result of delete is not checked.
        File delFile = new File(pathName);
        if (delFile.exists()) {
            delFile.delete();
        }
    }

    /**
     * Null or already recycled bitmaps are skipped, so calling this twice on the same bitmap is
     * harmless.
     */
    public static void recycleBitmap(Bitmap bm) {
        if (null != bm && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /** 生成缩小的位图. 需要手动回收返回的对象 */
    public static Bitmap decodeScaledFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes each side at a quarter of its size, e.g. 4000×3000 becomes
        // 1000×750, about one sixteenth of the pixels.
        options.inSampleSize = 4;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 取得优化后的位图. 需要手动回收返回的对象
     * 
     * @param path
     * @return
     */
    public static Bitmap decodeFileOptimized(String path) {
        // Decodes at full size; only the purgeable memory flags differ from the default options.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 从图库中取图片 */
    public static void pickFromGallery(Activity activity) {
        try {
            // Request code 8 marks the gallery result; resolveGalleryImagePath or getGalleryPath
            // then turn the returned intent into a path.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    8);
        } catch (ActivityNotFoundException e) {
            ToastController.showToast(activity, UiStrings.galleryOpenFailed, 3);
        }
    }

    /**
     * 读取图片, 并压缩到指定大小, 若符合要求则自动进行保存操作
     * 
     * @param activity
     * @param imgFile
     * @param isAutoSaveImage
     * @return 处理后的图片, 用于图片的显示
     */
    public static Bitmap compressPhoto(Context activity, File imgFile, boolean isAutoSaveImage) {
    	DebugUtil.printWithTag("xy-AllImage:", "settinngBean=="+AppConfig.settings);
		// The settings are reloaded on every call and replace the shared AppConfig.settings.
		// So the null check below always passes, and saveToAlbum reads this same fresh object.
		AppConfig.settings = new SettingBean();
		AppConfig.settings.loadSettings(activity);
		DebugUtil.printWithTag("xy-AllImage:", "getIsSaveAlbums=="+!AppConfig.settings.isSaveAlbums());
        // handleImageResult passes true and resolveGalleryImagePath passes false, so only the
        // former can copy the original into cameraAlbumDir, named with the current milliseconds
        // plus ".jpg". An IOException from the copy is only printed, so compression still goes
        // ahead.
        if (isAutoSaveImage && AppConfig.settings != null
                && !AppConfig.settings.isSaveAlbums()) {
            try {
                saveToAlbum(activity, imgFile.getPath(), cameraAlbumDir, System.currentTimeMillis()
                        + ".jpg");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        Bitmap bitmap = null;
        // Cleared first, so a failed call leaves no path from an earlier picture.
        processedImagePath = "";

        try {
            String path = imgFile.getPath();

            // A photo tagged ORIENTATION_ROTATE_90 gives 90 here, which compressToTemp receives so
            // that the compressed copy can be turned upright.
            int rotate = readExifRotation(path);

            DebugUtil.logError("压缩中 rotate:" + rotate);
            // compressToTemp returns the compressed file's path. Its bytes are then read back
            // through JniHelper and decoded by the same decoder, so the returned bitmap shows the
            // compressed copy, not the original.
            String destPath = AppConfig.imageDecoder.compressToTemp(path, rotate);
            DebugUtil.printWithTag("xy-AllImage:", "处理后的图片路径:" + processedImagePath);
            
            byte[] buffer = JniHelper.getInstance().readImage(destPath);
            if (buffer != null) {
                // processedImagePath is set only when the compressed file could be read; it
                // stays "" otherwise.
                processedImagePath = destPath;
                bitmap = AppConfig.imageDecoder.decodeBitmap(buffer);
            }
        } catch (Exception e1) {
            // Any exception in compression, reading or decoding is printed and gives a null
            // bitmap; processedImagePath stays "" unless the failure came from decodeBitmap after
            // the path was already set.
            e1.printStackTrace();
        }
        
        return bitmap;
    }

    /** 将图片保存到指定path, 返回保存路径 */
    private static String saveJpegReturningPath(Bitmap bitmap, String subpath, String filename) {
        // Unlike saveJpeg, this writes under appMediaDir. It returns path + filename on success,
        // and "" for a null bitmap, unmounted storage or any IO error, so callers test for "".
        String path = appMediaDir + subpath;
        if (bitmap != null) {
            if (isSdCardMounted()) {
                createDirectories(path);
                File faceImage = new File(path + filename);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                            faceImage));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    return path + filename;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 触发图库选择事件后,获取到用户所选择的文件的路径
     * 
     * @param activity
     * @param intent
     * @return
     */
    public static String resolveGalleryImagePath(Activity activity, Intent intent) {
        String path = "";
        String img_path = "";
        // An intent with no data URI leaves path "" and only logs.
        if (intent != null && intent.getData() != null) {
            String imagePath = intent.getData().toString();

            // Any URI whose text contains "content" is looked up through the MediaStore DATA
            // column. Only the first row is used, and the cursor is closed. With no cursor or no
            // row, img_path stays null and "" is returned.
            if (imagePath.indexOf("content") != -1) {
                Uri originalUri = intent.getData();
                String[] arrProj = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = activity.getContentResolver().query(originalUri, arrProj, null, null,
                        null);
                img_path = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        img_path = cursor.getString(cursor.getColumnIndex(arrProj[0]));
                    }
                    cursor.close();
                }
                DebugUtil.printWithTag("xy-AllImage:", "img_path content方式获取到的东西是" + img_path);
                
                if (img_path == null) {
                    return "";
                }
            } else {
                int start_index = imagePath.indexOf("file");
                img_path = imagePath.substring(start_index + 7);
                DebugUtil.printWithTag("xy-AllImage:", "img_path用file方式获取：" + img_path);
            }
            
            DebugUtil.printWithTag("xy-AllImage:", "图片的地址为:" + img_path);
            File imageFile = new File(img_path);
            // Auto-save is off here, and the path finally returned is processedImagePath, the
            // compressed copy, not the picked original.
            Bitmap bitmap = compressPhoto(
                    activity, imageFile, false);
            
            if (bitmap != null) {
                // 读取图片拍摄的时间
                try {
                    ExifInterface srcFileExif = new ExifInterface(img_path);
                    // The EXIF DateTime value uses "yyyy:MM:dd HH:mm:ss"; a missing tag leaves
                    // photoTime as it was until the block below sets it.
                    String time = srcFileExif.getAttribute(ExifInterface.TAG_DATETIME);
                    if (time != null) {
                        AppConfig.photoTime = StringUtils.parseDateToSeconds(time,
                                "yyyy:MM:dd HH:mm:ss");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                
                // This runs after the EXIF block, so the file's modification time always replaces
                // any EXIF date stored in photoTime. Milliseconds become seconds: 1,500,000,000,123 ms
                // gives 1,500,000,000. A missing file gives lastModified 0, so photoTime becomes 0.
                Long time = new File(img_path).lastModified();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                Date date = cal.getTime();
                long t = date.getTime();
                AppConfig.photoTime = t / 1000;
                path = processedImagePath;
            } else {
                DebugUtil.printWithTag("xy-AllImage:", "图库图片压缩失败");
            }
        } else {
            DebugUtil.printWithTag("xy-AllImage:", "无法拿到图库选择的图片");
        }

        return path;
    }

    /**
     * 默认选择相机后的图片处理
     * 
     * @param activity
     * @param intent
     * @return
     */
    public static String handleImageResult(Activity activity, Intent intent) {
        String path = "";
        // Three cases are handled: a gallery URI, a camera result with no URI, and no intent at
        // all. The last two rely on capturedImageFile set by startCameraCapture. All three pass
        // auto-save true.
        if (intent != null) {

            Uri uri = intent.getData();
            if (uri != null) {// 如果用户选择了图库
                // This branch expects a file-style URI, because uriToFile only cuts the text after
                // the scheme and does no resolver lookup.
                File imageFile = PhotoUtils.uriToFile(uri);
                Bitmap bitmap = PhotoUtils
                        .compressPhoto(
                                activity,
                                imageFile, true);
                if (bitmap != null) {
                    // The returned path is the footprint copy under appMediaDir, not
                    // processedImagePath.
                    path = saveFootprintImage(activity, bitmap);
                }
            } else { // 用户选择了相机
                Bitmap bitmap = PhotoUtils.compressPhoto(
                        activity,
                        PhotoUtils.capturedImageFile, true);
                if (bitmap != null) {
                    AppConfig.settings.isSaveAlbums();
                    path = saveFootprintImage(activity, bitmap);
                }
            }
        } else { // 若用户啥都没选择
            Bitmap bitmap = PhotoUtils.compressPhoto(
                    activity,
                    PhotoUtils.capturedImageFile, true);
            if (bitmap != null) {
                // 保存图像
                path = saveFootprintImage(activity, bitmap);
            }
        }

        return path;
    }

    /** 保存到手机上用户生成的足迹图片 */
    private static String saveFootprintImage(Activity activity, Bitmap bitmap) {
        // A null bitmap leaves path as "".
        String path = "";
        if (bitmap == null) {
            Toast.makeText(activity, UiStrings.imageSaveFailed, Toast.LENGTH_SHORT);
        } else {
            // The result is appMediaDir + "footprintdemo/" + a generated IMG… ".jpg.demo" name, or
            // "" when saveJpegReturningPath fails.
            final String FOOTPRINT_FOLDER = "footprintdemo/";
            path = saveJpegReturningPath(bitmap, FOOTPRINT_FOLDER, PhotoUtils.generateImageFileName());
        }
        return path;
    }

    /**
     * 将Uri转换成File
     * 
     * @param uri
     * @return File
     */
    public static File uriToFile(Uri uri) {
        String path = "";
        String imagePath = uri.toString();
        int start_index = imagePath.indexOf(":");
        path = imagePath.substring(start_index + 3);
        DebugUtil.printWithTag("xy-AllImage:", "path:" + path);
        return new File(path);
    }

    /**
     * 裁剪<br>
     * 调用系统自带的裁剪软件进行裁剪
     * 
     * @param file
     */
    public static void cropImage(File file, Activity activity) {
        try {
            // Asks a system crop activity for a 1:1 crop scaled to 118×118. return-data true asks
            // for the bitmap in the result extras rather than a file, and request code 331 marks
            // the result. Any exception, including no activity handling the action, shows a toast.
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 118);
            intent.putExtra("outputY", 118);
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, 331);
        } catch (Exception e) {
            ToastController.showToast(activity, UiStrings.cropFailed,
                    3);
        }
    }

    /**
     * Returns a Drawable created from a raw resource
     * 
     * @param context
     * @param id
     * @return a BitmapDrawable wrapping the decoded bitmap
     */
    @SuppressWarnings("deprecation")
    public static Drawable loadRawResourceDrawable(final Context context, final int id) {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves memory and drops
        // alpha. The stream is closed in finally even if decoding throws, and a close failure is
        // only printed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new BitmapDrawable(bitmap);
    }

    /** 保存名片/2维码图片 */
    public static String saveCardImage(Bitmap bitmap, int cardType) {
        String fileName = "";
        // cardType 1 to 5 selects a fixed file name; any other value leaves fileName empty, so the
        // write is aimed at albumDir itself.
        switch (cardType) {
        case 1:
            fileName = "示例网站微信公众号.png";
            break;
        case 2:
            fileName = "示例网站新浪官方微博.png";
            break;
        case 3:
            fileName = "示例网站腾讯官方微博.png";
            break;
        case 4:
            fileName = "示例名片.png";
            break;
        case 5:
            fileName = "示例足迹版名片.png";
            break;
        }
        if (bitmap == null)
            return "";
        try {
            // A write failure returns "", but when storage is unmounted saveJpeg writes nothing
            // and throws nothing, so albumDir + fileName is still returned.
            saveJpeg(bitmap, "", fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return albumDir + fileName;
    }

    /**
     * 显示压缩后的图片
     * 
     * @param path
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Bitmap decodeCompressedBitmap(String path) {
        DebugUtil.print("xy-AllImage:"+"压缩图片：" + path);
        // ImageInfo supplies the dimensions. Only when both sides are below 400 is the file
        // decoded at full size: 399×300 is full, 400×300 is subsampled. Android's decoder rounds a
        // sample size down to a power of two, so 7 acts as 4.
        ImageInfo image = new ImageInfo(path);
        Bitmap mbitmap = null;
        if (image.getHeight() < 400 && image.getWidth() < 400) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            mbitmap = BitmapFactory.decodeFile(path, options);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inSampleSize = 7;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            mbitmap = BitmapFactory.decodeFile(path, options);
        }
        return mbitmap;
    }

    /**
     * parse img url
     * 
     * @param urls comma separated "image::thumb" pairs
     * @param images
     * @param thumb_images
     */
    public static void parseImageUrls(String urls, Vector<String> images,
            Vector<String> thumb_images) {
        // Each comma-separated item is split at "::" into image and thumbnail. If the first half
        // lacks the image host, both halves get the host prefix; the check looks only at the first
        // half. Empty items are skipped. An item without "::" makes strings2[1] throw
        // ArrayIndexOutOfBoundsException. images and thumb_images grow together, index for index.
        String[] strings = urls.split(",");

        for (int j = 0; j < strings.length; ++j) {
            if (!"".equals(strings[j])) {
                String[] strings2 = strings[j].split("::");
                System.out.println("strings2[0].indexOf" + strings2[0].indexOf("http://uimg.acme.example")
                        + " " + strings2[0].indexOf("http://uimg.acme.example"));
                if (strings2[0].indexOf("http://uimg.acme.example") == -1) {
                    images.add("http://uimg.acme.example" + strings2[0]);
                    thumb_images.add("http://uimg.acme.example" + strings2[1]);
                } else {
                    images.add(strings2[0]);
                    thumb_images.add(strings2[1]);
                }
            }
        }
    }

    /**
     * 注册过程中判断用户头像是否选择<br/>
     * 具体方案: 判断imageView上设置的drawable是否和默认情况下是同一个drawable
     * 
     * @param context
     * @param imageView
     * @param resID
     * @return
     */
    public static boolean hasDrawableResource(Context context, ImageView imageView, int resID) {
        // Drawables loaded from the same resource share a ConstantState, so true means the view
        // still shows resID's image. A null context, null view or no drawable gives false.
        boolean ans = false;
        if (context != null && imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                DebugUtil.printWithTag("xy-AllImage:", "checkID的getDrawable获取到空");
            } else if (drawable.getConstantState().equals(
                    (context.getResources().getDrawable(resID)).getConstantState())) {
                ans = true;
            }
        } else {
            DebugUtil.printWithTag("xy-AllImage:", "checkID的Context为空");
        }
        return ans;
    }

    /**
     * 批量压缩图片
     */
    public static ArrayList<String> compressImages(ArrayList<String> filePaths) {
        // Each path gets its own EXIF rotation before compressToFootprint, and results keep input
        // order. A "" result stops the loop and null is returned, dropping paths already
        // compressed. With three inputs and the second failing, the first path is lost. An empty
        // input gives an empty list.
        ArrayList<String> ans = new ArrayList<String>();        
        for (int i = 0; i < filePaths.size(); ++i) {
            int rotate = readExifRotation(filePaths.get(i));

            String path=AppConfig.imageDecoder.compressToFootprint(filePaths.get(i), rotate);
            DebugUtil.printWithTag("xy-AllImage:", "处理后的图片路径为："+path);
            if ("".equals(path))
            {
                // 压缩失败时返回null
                ans=null;
                break;
            }
            DebugUtil.logError("压缩成功! 一共" + filePaths.size() + "张图片需要压缩，现在压缩到第" + (i + 1) + "张");
            ans.add(path);        
        }
        return ans;
    }

    /**
     * Makes the same branch choice as handleImageResult but does no compression. Without a data
     * URI it reads capturedImageFile, which startCameraCapture must have set, or getPath throws
     * NullPointerException.
     */
    public static String getImagePath(Intent imageResult) {
        String imgPath = "";
        if (imageResult != null) {
            Uri uri = imageResult.getData();
            if (uri != null) {
                imgPath = PhotoUtils.uriToFile(uri).getPath();
            } else {
                imgPath = PhotoUtils.capturedImageFile.getPath();
            }
        } else {
            imgPath = PhotoUtils.capturedImageFile.getPath();
        }
        return imgPath;
    }

    /**
     * Does the same lookup as resolveGalleryImagePath but returns the original picked path without
     * compressing it, and sets photoTime from the file's modification time.
     */
    public static String getGalleryPath(Context context, Intent intent) {
        String img_path = "";
        if (intent != null && intent.getData() != null) {
            Uri originalUri = intent.getData();
            String imagePath = intent.getData().toString();

            if (imagePath.indexOf("content") != -1) {
                Uri originalUri1 = intent.getData();
                String[] arrProj = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = context.getContentResolver().query(originalUri1, arrProj, null, null,
                        null);
                img_path = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        img_path = cursor.getString(cursor.getColumnIndex(arrProj[0]));
                    }
                    cursor.close();
                }
            } else {
                int start_index = imagePath.indexOf("file");
                // Cuts the URI text the same way as in resolveGalleryImagePath: from 7 characters
                // past "file".
                img_path = imagePath.substring(start_index + 7);
            }
            // A null DATA column from the resolver is returned as "". photoTime is set only when a
            // path was found.
            if (img_path == null) {
                img_path = "";
            } else {
                // 获取照片的时间
                Long time = new File(img_path).lastModified();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                Date date = cal.getTime();
                long t = date.getTime();
                AppConfig.photoTime = t / 1000;
            }
        }
        return img_path;
    }

    /**
     * 读取图片旋转角度
     * 
     * @param srcPath
     * @return
     */
    public static int readExifRotation(String srcPath) {
        // Only the three rotation tags map to degrees. Normal, undefined and mirrored
        // orientations, and a file ExifInterface cannot read, all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
    
    /**
     * Decodes at full size. An OutOfMemoryError is caught and gives null, and a null path also
     * gives null.
     */
    public static Drawable loadDrawable(String path){
        Drawable drawable = null;
        if(path!=null&&path!=""){
            try{
                drawable = ImageUtil.toDrawable(BitmapFactory.decodeFile(path));
            }catch(OutOfMemoryError ex){
                ex.printStackTrace();
            }
        }
        return drawable;
    }
    
    /**
     * Same checks as loadDrawable without wrapping the result. The caller owns the returned bitmap
     * and should recycle it.
     */
    public static Bitmap loadBitmap(String path){
        Bitmap bitmap = null;
        if(path!=null&&path!=""){
            try{
                bitmap = BitmapFactory.decodeFile(path);
            }catch(OutOfMemoryError ex){
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

}
