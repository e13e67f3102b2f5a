/*
 * Applies a finished GIF decode to its GifView on the thread that owns this handler. Message code
 * 0 carries the decoded Movie in obj and starts playback, and code 1 marks failure and shows the
 * error background. Any other code is only logged.
 */
package com.calridor.gif;

import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;

/**
 * 文件描述：消息处理句柄
 */
final class GifDecodeHandler extends Handler {
    final GifView view;

    GifDecodeHandler(GifView view) {
        super();
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        DebugUtil.printWithTag("abc-GifView:", "解码完毕");
        // Both branches clear decoding and paused. On success that lets GifView.onDraw leave the
        // progress ring and play the movie.
        switch (msg.what) {
            case 0:
                // 解码成功
                view.decoding = false;
                view.paused = false;
                view.failed = false;
                DebugUtil.printWithTag("abc-GifView:", "handleMessage解码成功");
                view.movie = (Movie) msg.obj;
                view.invalidate();
                break;
            case 1:
                // 解码失败
                view.failed = true;
                view.decoding = false;
                view.paused = false;
                view.showError();
                break;
        }
    }
}
