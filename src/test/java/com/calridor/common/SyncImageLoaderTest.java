/*
 * Writes a small PNG to a temporary file, loads it through SyncImageLoader and checks the
 * delivered drawable, then shows that JniHelper's native memory cache keeps the file's bytes, so
 * the picture still loads after the file is deleted, and that once the cache entry is removed too
 * the loader delivers null.
 */
package com.calridor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.calridor.bean.NetImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Drawable> delivered = new ArrayList<Drawable>();

    /** A list scrolled in an earlier test may have paused every loader; a new process loads. */
    @Before
    public void allowLoads() {
        SyncImageLoader.wakeWaiters();
    }

    /**
     * Starts one load with a fresh ImageView, id 7 and a final argument of 1, then blocks until
     * the listener has received exactly one drawable, which may be null.
     */
    private Drawable load(SyncImageLoader loader, String path) throws InterruptedException {
        final int before = delivered.size();
        loader.loadImage(new ImageView(RuntimeEnvironment.getApplication()), 7, new NetImage(new File(path)),
                new SyncImageLoader.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(ImageView view, Integer id, Bitmap bitmap) {
                    }

                    @Override
                    public void onDrawableLoaded(ImageView view, Integer id, Drawable drawable) {
                        delivered.add(drawable);
                    }
                }, 1);
        // Up to 200 rounds of 20 ms, about 4 seconds: each sleep gives the loader time to work and
        // each idle runs pending main-looper messages, so callbacks posted there can run.
        for (int i = 0; i < 200 && delivered.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, delivered.size());
        return delivered.get(before);
    }

    @Test
    public void pictureIsReadThroughTheNativeHelperAndServedFromItsCache() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = folder.newFile("cover.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png.toByteArray());
        out.close();
        String path = file.getPath();
        SyncImageLoader loader = new SyncImageLoader();

        Drawable first = load(loader, path);
        assertNotNull(first);
        // Width 6 matches the 6x4 bitmap, so the drawable came from the written file.
        assertEquals(6, first.getIntrinsicWidth());
        // The cache holds the PNG bytes exactly as written, not decoded pixels.
        assertArrayEquals(png.toByteArray(), JniHelper.getInstance().queueNativeMemoryCache(path));

        assertTrue(JniHelper.getInstance().deleteFile(path));
        assertNotNull("a cached picture loads without its file", load(loader, path));

        // With the entry removed there is neither file nor cache, and the load still calls back,
        // with null.
        JniHelper.getInstance().removeNativeCache(path, false);
        assertNull(JniHelper.getInstance().queueNativeMemoryCache(path));
        assertNull(load(loader, path));
    }
}
