package com.calridor.deal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The photo filters of the beautify screen. Each decodes the image at the path, works on its
 * pixels and returns a new bitmap, or null when the file cannot be decoded.
 */
final class FilterEffects {

	private FilterEffects() {
	}

	private static int[] pixelsOf(Bitmap src) {
		int w = src.getWidth();
		int[] pixels = new int[w * src.getHeight()];
		src.getPixels(pixels, 0, w, 0, 0, w, src.getHeight());
		return pixels;
	}

	/** Pencil sketch: the gray image divided by its blurred negative (colour dodge). */
	static Bitmap sketch(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		int[] gray = new int[w * h];
		int[] inverted = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			gray[i] = luminance(pixels[i]);
			inverted[i] = 255 - gray[i];
		}
		int[] blurred = boxBlur(inverted, w, h, 3);
		for (int i = 0; i < pixels.length; i++) {
			int b = blurred[i];
			int v = b >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - b));
			pixels[i] = (pixels[i] & 0xff000000) | (v << 16) | (v << 8) | v;
		}
		return toBitmap(pixels, w, h);
	}

	/** Feather: the image fades to white towards its edges. */
	static Bitmap feather(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		float cx = w / 2f;
		float cy = h / 2f;
		float maxDist = (float) Math.sqrt(cx * cx + cy * cy);
		float inner = maxDist * 0.5f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
				if (d <= inner) {
					continue;
				}
				float t = Math.min(1f, (d - inner) / (maxDist - inner));
				int c = pixels[i];
				int r = (int) (red(c) + (255 - red(c)) * t);
				int g = (int) (green(c) + (255 - green(c)) * t);
				int b = (int) (blue(c) + (255 - blue(c)) * t);
				pixels[i] = rgb(c, r, g, b);
			}
		}
		return toBitmap(pixels, w, h);
	}

	/** Reminiscence: the sepia tone of an old photo. */
	static Bitmap reminiscence(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = red(c);
			int g = green(c);
			int b = blue(c);
			pixels[i] = rgb(c, (int) (0.393 * r + 0.769 * g + 0.189 * b),
					(int) (0.349 * r + 0.686 * g + 0.168 * b),
					(int) (0.272 * r + 0.534 * g + 0.131 * b));
		}
		return toBitmap(pixels, w, h);
	}

	/** HDR-like highlight: local contrast boosted by the difference to a blurred copy. */
	static Bitmap highLight(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		int[] lum = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			lum[i] = luminance(pixels[i]);
		}
		int[] blurred = boxBlur(lum, w, h, 4);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int detail = lum[i] - blurred[i];
			pixels[i] = rgb(c, red(c) + detail + 10, green(c) + detail + 10, blue(c) + detail + 10);
		}
		return toBitmap(pixels, w, h);
	}

	/** Gray: the luminance of each pixel. */
	static Bitmap gray(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int v = luminance(pixels[i]);
			pixels[i] = rgb(pixels[i], v, v, v);
		}
		return toBitmap(pixels, w, h);
	}

	/** Dusk: warmer and a little darker, as in evening light. */
	static Bitmap dusk(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			pixels[i] = rgb(c, (int) (red(c) * 1.1 + 15), (int) (green(c) * 0.9 + 5),
					(int) (blue(c) * 0.7));
		}
		return toBitmap(pixels, w, h);
	}

	/** Movie look: a cool tint with a vertical gradient that darkens the top and bottom. */
	static Bitmap gradient(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		for (int y = 0; y < h; y++) {
			// 1 in the middle row, 0.5 at the top and bottom rows.
			float f = 1f - 0.5f * Math.abs(y - h / 2f) / (h / 2f);
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int c = pixels[i];
				pixels[i] = rgb(c, (int) (red(c) * 0.9f * f), (int) (green(c) * f),
						(int) ((blue(c) * 1.1f + 10) * f));
			}
		}
		return toBitmap(pixels, w, h);
	}

	/** Zoom blur: each pixel is averaged along the line towards the centre. */
	static Bitmap zoomBlur(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		int[] out = new int[w * h];
		final int samples = 8;
		final float strength = 0.1f;
		float cx = w / 2f;
		float cy = h / 2f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 0;
				int g = 0;
				int b = 0;
				for (int s = 0; s < samples; s++) {
					float k = 1f - strength * s / samples;
					int sx = Math.min(w - 1, Math.max(0, (int) (cx + (x - cx) * k)));
					int sy = Math.min(h - 1, Math.max(0, (int) (cy + (y - cy) * k)));
					int c = pixels[sy * w + sx];
					r += red(c);
					g += green(c);
					b += blue(c);
				}
				int i = y * w + x;
				out[i] = rgb(pixels[i], r / samples, g / samples, b / samples);
			}
		}
		return toBitmap(out, w, h);
	}

	/** LOMO: stronger contrast and a dark vignette. */
	static Bitmap lomo(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		float cx = w / 2f;
		float cy = h / 2f;
		float maxDist = (float) Math.sqrt(cx * cx + cy * cy);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int c = pixels[i];
				float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist;
				// 1 inside 40% of the half diagonal, falling to 0.3 at the corners.
				float v = d < 0.4f ? 1f : 1f - 0.7f * (d - 0.4f) / 0.6f;
				pixels[i] = rgb(c, (int) (contrast(red(c)) * v), (int) (contrast(green(c)) * v),
						(int) (contrast(blue(c)) * v));
			}
		}
		return toBitmap(pixels, w, h);
	}

	private static int contrast(int c) {
		return (int) ((c - 128) * 1.3f + 128);
	}

	/** Mean of each pixel's square neighbourhood, one channel. */
	private static int[] boxBlur(int[] values, int w, int h, int radius) {
		int[] tmp = new int[w * h];
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sum = 0;
				int n = 0;
				for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++) {
					sum += values[y * w + k];
					n++;
				}
				tmp[y * w + x] = sum / n;
			}
		}
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int sum = 0;
				int n = 0;
				for (int k = Math.max(0, y - radius); k <= Math.min(h - 1, y + radius); k++) {
					sum += tmp[k * w + x];
					n++;
				}
				out[y * w + x] = sum / n;
			}
		}
		return out;
	}

	private static Bitmap toBitmap(int[] pixels, int w, int h) {
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static int luminance(int c) {
		return (int) (0.299 * red(c) + 0.587 * green(c) + 0.114 * blue(c));
	}

	private static int red(int c) {
		return (c >> 16) & 0xff;
	}

	private static int green(int c) {
		return (c >> 8) & 0xff;
	}

	private static int blue(int c) {
		return c & 0xff;
	}

	/** The colour with c's alpha and the channels clamped to 0-255. */
	private static int rgb(int c, int r, int g, int b) {
		return (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
