/*
 * Plays a decoded GIF Movie on a plain View and draws a progress ring at the screen centre while
 * decoding. GifDecodeHandler writes movie and the decoding, paused and failed flags, and
 * ProgressThread raises progress through setProgress while decoding stays true. onDraw picks its
 * branch from those flags: nothing once failed, the ring while decoding or paused, and otherwise
 * the looping movie. showError records the image as failed in the shared records and resizes the
 * view to show the failure background.
 */
package com.calridor.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.calridor.AppResources;
import com.calridor.common.DebugUtil;
import com.calridor.deal.PictureViewerCommonActivity;

public class GifView extends View {
    private final String logTag         = "abc-GifView:";
    boolean              decoding          = false;
    boolean              paused            = false;
    boolean              failed            = false;
    /** gif播放时间 */
    private long         startTime;
    Movie                movie             = null;
    private int          spareInt1         = 0;
    /** 闲置整型2 */
    private int          spareInt2         = 0;

    /** 屏幕宽度 */
    private int          screenWidth       = 0;
    /** 屏幕高度 */
    private int          screenHeight      = 0;

    /** gif位置横坐标 */
    private int          movieX            = 0;
    /** gif位置纵坐标 */
    private int          movieY            = 0;

    /** 图片ID */
    private int          imageKey          = 0;

    /** 最大进度 */
    int                  maxProgress       = 100;
    /** 当前进度 */
    public int           progress          = 60;
    /** 线宽 */
    private int          strokeWidth       = 4;
    /**
     * Handler() binds to the looper of the thread that builds this view, so decode results are
     * applied on that thread.
     */
    Handler              decodeHandler     = new GifDecodeHandler(this);
    /** 进度线程是否在运行 */
    public boolean       running           = false;
    Thread               progressThread    = new ProgressThread(this);
    RectF                arcBounds;
    Paint                paint;

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = PictureViewerCommonActivity.screenHeight;
        screenWidth = PictureViewerCommonActivity.screenWidth;
        // 120 / 4 is 30, which gives a 60 by 60 square around the centre of the screen size as it
        // stood when the view was built.
        arcBounds = new RectF(screenWidth / 2 - 120 / 4, screenHeight / 2 - 120 / 4, screenWidth / 2 + 120 / 4, screenHeight / 2 + 120 / 4);
        paint = new Paint();
    }

    /** 描画 */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!failed || failed == false) {
            // 如果不解码或者解码失败时则执行下列语句
            if ((decoding | paused) == false || failed == true) {
                progress = 0;
                long now = SystemClock.uptimeMillis();
                // startTime is fixed at the first played frame, so the movie position counts from
                // that moment.
                if (startTime == 0) {
                    startTime = now;
                }
                if (movie != null) {
                    int dur = movie.duration();
                    // A zero duration shows the first frame only, because the modulo below would
                    // throw ArithmeticException.
                    if (dur != 0) {
                        // e.g. a 1000 ms movie 2350 ms after startTime gives 350, and 400 is
                        // passed to setTime.
                        int relTime = (int) ((now - startTime) % dur);
                        movie.setTime(relTime + 50);
                        movie.draw(canvas, movieX, movieY);
                        // Invalidating from inside onDraw schedules the next frame, so the
                        // animation keeps running while this branch is taken.
                        this.invalidate();
                    } else {
                        movie.setTime(0);
                        movie.draw(canvas, movieX, movieY);
                    }
                } else {
                    DebugUtil.logErrorWithTag(logTag, "movie为空");
                }
                super.onDraw(canvas);
            } else {
                DebugUtil.printWithTag(logTag, "进度:" + progress);
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                canvas.drawColor(Color.BLACK);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds, -90, 360, false, paint);
                paint.setColor(Color.rgb(87, 135, 182));
                // e.g. the starting progress of 60 out of 100 sweeps 216 degrees.
                canvas.drawArc(arcBounds, -90, 360 * (progress / (float) maxProgress), false, paint);
            }
        } else {
            DebugUtil.printWithTag(logTag, "isFailed true");
        }
    }

    /** 显示失败后处理 */
    public final void showError() {
        // Stores 2 for imageKey in the shared records. It then replaces the layout params with
        // Gallery ones, half the screen width plus 120 by 300; e.g. a 720 wide screen gives 480 by
        // 300.
        PictureViewerCommonActivity.extraRecords.put(imageKey, 2);
        int width = screenWidth / 2 + 120;
        this.setLayoutParams(new Gallery.LayoutParams(width, 300));
        this.setBackgroundResource(AppResources.DrawableIcons.gif_load_failed);
        DebugUtil.printWithTag(logTag, "设置失败");
    }
    /**
     * 设置进度
     * @param progress
     */
    public final void setProgress(int progress) {
        DebugUtil.printWithTag(logTag, "当前进度为:" + progress);
        this.progress = progress;
        DebugUtil.printWithTag(logTag, "setProgressNotUi:" + this.progress);
        // postInvalidate queues the redraw on the UI thread, so ProgressThread can call this from
        // its own thread.
        this.postInvalidate();
    }
}
