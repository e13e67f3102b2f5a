/*
 * Reads an image file's byte size and pixel dimensions through a bounds-only BitmapFactory decode,
 * so no pixel data is loaded. The second constructor also scales the dimensions down so the longer
 * side fits maxPixel, keeping the aspect ratio, and substitutes fixed defaults when no size can be
 * read.
 */
package com.calridor.bean;

import android.graphics.BitmapFactory;

import com.calridor.common.DebugUtil;

import java.io.File;

/**
 * 图片信息
 */
public final class ImageInfo {
    private int width = 0;
    private int height = 0;
    private long fileSize = 0;

    /**
     * A null path or a missing file leaves width, height and fileSize at 0.
     */
    public ImageInfo(String path) {
        if (path == null || path == "") {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        this.fileSize = file.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; a file that cannot be decoded leaves them non-positive.
        BitmapFactory.decodeFile(path, options);
        height = options.outHeight;
        width = options.outWidth;
    }

    public ImageInfo(String path, int maxPixel) {
        if (path == null || path == "") {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        this.fileSize = file.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        height = options.outHeight;
        width = options.outWidth;
        if (height <= 0 || width <= 0) {
            DebugUtil.logErrorWithTag("srz-ImgInfoBean:", "获取不到图片的宽高，指定默认85");
            height = 85;
            width = 95;
        } else {
            int max = 0;
            if (height > width) { // 高度更大
                max = height;
            } else { // 宽度更大
                max = width;
            }
            // Example: 1200x800 with maxPixel 600 gives rate 0.5 and a result of 600x400. Both
            // sides are truncated toward zero, and images already within maxPixel keep their size.
            if (max > maxPixel) { // 最大边长大于设定值，等比例缩放
                double rate = maxPixel / (double) max;
                width = (int) (width * rate);
                height = (int) (height * rate);
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
