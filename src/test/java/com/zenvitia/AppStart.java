package com.zenvitia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.zenvitia.stubserver.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test (surefire's default pattern leaves it out): starts the app from the launcher intent
 * against the stand-in server, which holds one user with one public record, prints the main
 * screen's page and visible views and saves the window to target/main-screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "West Lake", "断桥残雪", "杭州");
        AppConfig.serverOverride = server.address();
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        ActivityController<ThreesAndFours> start = AppStartTest.launch();
        AppStartTest.runFor(5000);
        View window = start.get().getWindow().getDecorView();
        System.out.println("Page " + ThreesAndFours.lastViewId + " (1 my space, 3 square, 4 scenic, 5 routes, 6 search, 7 settings)");
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        print(bitmap, window, "");
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png (" + window.getWidth() + "x" + window.getHeight() + ")");
        start.pause().stop().destroy();
        AppConfig.serverOverride = null;
        server.stop();
    }

    /**
     * Prints the visible views that have an id or a text, indented by depth, and paints each one's
     * background, picture and text where it lies in the window. Each is drawn at the origin of a
     * bitmap of its own and then laid on the window's pixels: a canvas here does not move what is
     * drawn by its translation, so drawing the decor view would put every child at its parent's
     * origin.
     */
    private static void print(Bitmap screen, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Bitmap own = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        draw(own, view.getBackground(), 0, 0, view.getWidth(), view.getHeight());
        if (view instanceof ImageView) {
            draw(own, ((ImageView) view).getDrawable(), view.getPaddingLeft(), view.getPaddingTop(),
                    view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom());
        }
        String text = "";
        if (view instanceof TextView) {
            TextView label = (TextView) view;
            text = " \"" + label.getText() + "\"";
            label.getPaint().setColor(label.getCurrentTextColor());
            new Canvas(own).drawText(label.getText().toString(), view.getPaddingLeft(), view.getHeight() / 2 + label.getTextSize() / 3, label.getPaint());
        }
        lay(screen, own, at[0], at[1]);
        if (view.getId() != View.NO_ID || text.length() > 3) {
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(screen, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** A picture is stretched pixel by pixel: a canvas here draws it at its own size only. */
    private static void draw(Bitmap own, Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable == null || right <= left || bottom <= top) {
            return;
        }
        Bitmap box = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        if (drawable instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) drawable).getBitmap();
            for (int j = 0; j < box.getHeight(); j++) {
                for (int i = 0; i < box.getWidth(); i++) {
                    box.setPixel(i, j, picture.getPixel(i * picture.getWidth() / box.getWidth(), j * picture.getHeight() / box.getHeight()));
                }
            }
        } else {
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, box.getWidth(), box.getHeight());
            drawable.draw(new Canvas(box));
            drawable.setBounds(bounds);
        }
        lay(own, box, left, top);
    }

    /** Lays own over screen at x, y (source over). */
    private static void lay(Bitmap screen, Bitmap own, int x, int y) {
        for (int j = 0; j < own.getHeight() && y + j < screen.getHeight(); j++) {
            for (int i = 0; i < own.getWidth() && x + i < screen.getWidth(); i++) {
                int src = own.getPixel(i, j);
                int a = src >>> 24;
                if (a != 0 && x + i >= 0 && y + j >= 0) {
                    int dst = screen.getPixel(x + i, y + j);
                    int out = 0xFF000000;
                    for (int shift = 0; shift < 24; shift += 8) {
                        int c = (((src >> shift) & 0xFF) * a + ((dst >> shift) & 0xFF) * (255 - a)) / 255;
                        out |= c << shift;
                    }
                    screen.setPixel(x + i, y + j, out);
                }
            }
        }
    }
}
