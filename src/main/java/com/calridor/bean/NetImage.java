/*
 * Describes an image by its remote URL and by the local directory and file name it maps to, plus
 * an optional drawable, size and quality. The URL constructor derives the directory and a cached
 * file name when the URL is on the server host pattern, and treats any other string as a local
 * file path. The File constructor takes all three values straight from the file. getPath prefers
 * the URL and falls back to the directory.
 */
package com.calridor.bean;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetImage implements Serializable {
    private final String tag = "xy-NetimgBean:";
    private String directory;
    private String fileName;
    private String url;
    private BitmapDrawable drawable = null;
    private int scale = 0;
    private int width = 0;
    private int height = 0;
    private int quality = 0;
    private String absolutePath;


    public NetImage() {
    }

    public NetImage(File file) {
        directory = file.getParent();
        fileName = file.getName();
        url = file.getPath();
    }

    public NetImage(String _url) {
        // This exact bare host URL is stored as an empty url, and directory and fileName stay
        // null.
        if (_url.equals("http://uimg.acme.example")) {
            url = "";
        } else {

            url = _url;
            // A URL of 3 characters or fewer skips all derivation, so directory and fileName stay
            // null.
            if (url != null && url.length() > 3) {
                String exName = "";
                // Cache names end in ".555". Anything not ending in ".gif" is stored as
                // ".jpg.555".
                if (url.endsWith(".gif"))
                    exName = ".gif.555";
                else
                    exName = ".jpg.555";
                // Group 1 is the path after the host, and group 2 is the run of letters, digits
                // and underscores just before the first dot that follows. For a path
                // "a/b/pic_1.jpg" after the host, directory becomes "a/b/" and fileName becomes
                // "pic_1.jpg.555".
                Pattern _pattern = Pattern.compile("http://.*?[.]acme[.]example/(.*?)([0-9a-zA-Z_]*?)[.]");
                Matcher _m = _pattern.matcher(url);
                if (_m.find()) {
                    directory = _m.group(1);
                    fileName = _m.group(2) + exName;
                } else { // 非服务器图片地址，按本地文件路径处理
                    // A non-matching string is taken as a local path: directory gets the whole
                    // path rather than its parent, and absolutePath is resolved against the
                    // working directory.
                    File file = new File(url);
                    directory = file.getPath();
                    fileName = file.getName();
                    absolutePath = file.getAbsolutePath();
                }
                // Fallbacks: directory becomes "temp/", and fileName becomes epoch seconds plus
                // the extension, e.g. "1700000000.jpg.555".
                if (directory == null)
                    directory = "temp/";
                if (fileName == null)
                    fileName = String.valueOf(new Date().getTime() / 1000L) + exName;
            }
        }
    }


    public String getPath() {
        // 返回远程路径参数，如果远程的路径参数无效，则返回存储路径
        if ((url == null || url.length() <= 0) && (directory != null && directory.length() > 0))
            return directory;
        return url;
    }

    /**
     * 返回图片名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 显示图片的名称（不带扩展后缀）
     */
    public String getDisplayName() {
        // Removes every ".555", so "photo_1.jpg.555" gives "photo_1.jpg". Needs fileName to be
        // non-null.
        return fileName.replace(".555", "");
    }


    /**
     * 返回图片保存路径
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * 设置保存路径
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * quality stays 0 until this method sets it to 85; nothing else writes it.
     */
    public void useDefaultQuality() {
        quality = 85;
    }

    public int getQuality() {
        return quality;
    }

}
