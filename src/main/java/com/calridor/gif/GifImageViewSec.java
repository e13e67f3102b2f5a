/*
 * Shows a GIF from a file path through the android-gif-drawable GifImageView, and can paint a
 * progress ring in its place. setProgress drives the ring: a value below 99 makes onDraw paint the
 * ring on black instead of the image, and 99 or more switches back to the image. loadGif hides the
 * ring and swaps in a drawable decoded from the file.
 */
package com.calridor.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.calridor.deal.PictureViewerCommonActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 类描述: 显示图片视图
 */
public class GifImageViewSec extends GifImageView {
    /** 进度 */
    private int     progress                = 0;
    /** 进度条是否显示 */
    private boolean showProgress            = false;
    /** 屏幕宽度 */
    private int     cachedWidth             = 0;
    /** 屏幕高度 */
    private int     cachedHeight            = 0;
    /** 画笔 */
    private Paint   paint                   = null;
    /** 圆弧 */
    private RectF   arcBounds               = null;

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public GifImageViewSec(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    /**
     * 画图形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The ring bounds are rebuilt when either the cached width or height differs from the
        // shared screen size.
        if (cachedWidth != PictureViewerCommonActivity.screenWidth || cachedHeight != PictureViewerCommonActivity.screenHeight) {
            cachedWidth = PictureViewerCommonActivity.screenWidth;
            cachedHeight = PictureViewerCommonActivity.screenHeight;
            Log.i("demo", "screenWidth==" + cachedWidth + "--screenHeight==" + cachedHeight);
            // A 60 by 60 square centred on the shared screen size; e.g. 1080 by 1920 gives left
            // 510, top 930, right 570 and bottom 990.
            arcBounds = new RectF(cachedWidth / 2 - 30, cachedHeight / 2 - 30, cachedWidth / 2 + 30, cachedHeight / 2 + 30);
        }
        if (showProgress) {
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            canvas.drawColor(Color.BLACK);
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(arcBounds, -90, 360, false, paint);
            paint.setColor(Color.rgb(87, 135, 182));
            // The full white circle is drawn first, then the blue arc runs clockwise from the top
            // over progress percent of it; e.g. progress 45 sweeps 162 degrees.
            canvas.drawArc(arcBounds, -90, 360 * (progress / 100f), false, paint);
            if (progress > 99) {
                showProgress = false;
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 显示图片
     */
    public final void loadGif(String filePath) {
        showProgress = false;
        postInvalidate();
        GifDrawable result = null;
        try {
            // If the file cannot be read, result stays null, and passing null below clears the
            // current image.
            result = new GifDrawable(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.setImageDrawable(result);
    }

    /**
     * 设置进度展示
     * @param progress
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        // 99 and above hide the ring, so setProgress(99) already brings back the image.
        if (progress < 99) showProgress = true;
        else
            showProgress = false;
        postInvalidate();
    }
}
