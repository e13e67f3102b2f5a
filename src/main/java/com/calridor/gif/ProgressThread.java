/*
 * Slowly advances GifView.progress to show activity while a decode runs.
 */
package com.calridor.gif;

final class ProgressThread extends Thread {
    final GifView view;

    ProgressThread(GifView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        super.run();
        view.running = true;
        // Takes one step every 1230 ms until progress reaches maxProgress - 5, decoding ends or
        // failed is set; starting from 60 that is at most 35 steps.
        while (view.progress < view.maxProgress - 5 && view.decoding && !view.failed) {
            try {
                Thread.sleep(1230);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            view.progress++;
            view.setProgress(view.progress);
        }
        view.running = false;
    }
}
