// Stand-in for android-gif-drawable's GifDrawable: the library's native GIF decoder can't be
// loaded here, so the GIF is shown as its first frame, decoded by Android's BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(String filePath) throws IOException {
		super(firstFrame(filePath));
	}

	private static Bitmap firstFrame(String filePath) throws IOException {
		if (filePath == null || !new File(filePath).canRead()) {
			throw new FileNotFoundException(filePath);
		}
		Bitmap frame = BitmapFactory.decodeFile(filePath);
		if (frame == null) {
			throw new IOException("Cannot decode " + filePath);
		}
		return frame;
	}
}
