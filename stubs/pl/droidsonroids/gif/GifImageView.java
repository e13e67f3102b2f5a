// Stand-in for android-gif-drawable's GifImageView: a plain ImageView (the library's native GIF
// decoder can't be loaded here).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
