/*
 * Builds and shows a toast on the main thread while holding ToastController.toastLock. It first
 * prepares the shared Toast instance, then inflates a fresh layout with the message, applies
 * centering and an icon by iconType, and sets that view on the toast before showing it.
 */
package com.calridor.config;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridor.AppResources;
import com.calridor.common.DebugUtil;

final class ToastDisplayTask implements Runnable {
    final ToastRunnable task;

    ToastDisplayTask(ToastRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (ToastController.toastLock) {

            DebugUtil.printWithTag("xy-ToastController:", "提示:" + task.message);
            // In both modes only one shared Toast exists. With reuse, it is created once and kept.
            // Without reuse, an existing toast is cancelled and shown again with a short duration,
            // and a new one is made only when none exists yet.
            if (ToastController.reuseToast) {
                if (ToastController.toast == null)
                    ToastController.toast = Toast.makeText(task.context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            } else {
                if (ToastController.toast != null) {
                    ToastController.toast.cancel();
                    // The same instance is then shown again.
                    ToastController.toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    ToastController.toast = Toast.makeText(task.context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
            }

            LayoutInflater lay = (LayoutInflater) task.context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated for every message and replaces the toast's previous view.
            View v = lay.inflate(AppResources.Layout2.toast, null);
            TextView toastTV = (TextView) v.findViewById(AppResources.Id.toastText);

            toastTV.setText(task.message);
            // An iconType of 0 or less keeps the default position with no icon; 1 centers without
            // an icon; 2 to 4 center and set the matching icon; above 4 centers and passes id 0 to
            // the image.
            if (task.iconType > 0) {
                // Gravity is set only here and never reset, so after one centered message the
                // shared toast stays centered for later ones.
                ToastController.toast.setGravity(Gravity.CENTER, 0, 0);
                if (task.iconType > 1) {
                    ImageView image = (ImageView) v.findViewById(AppResources.Id.toastIcon);
                    int drawabeIconID = 0;
                    if (task.iconType == 2) {
                        drawabeIconID = AppResources.DrawableIcons.toastIconType2;
                    } else if (task.iconType == 3) {
                        drawabeIconID = AppResources.DrawableIcons.toastIconType3;
                    } else if (task.iconType == 4) {
                        drawabeIconID = AppResources.DrawableIcons.toastIconType4;
                    }

                    image.setImageResource(drawabeIconID);
                }
            }
            ToastController.toast.setView(v);

            ToastController.toast.show();
        }
    }
}
