/*
 * Keeps decoded image Drawables in memory, keyed by URL, in three pools: an LRU for avatars (50
 * entries), an LRU for thumbnails (30), and for normal images either an LRU of 10 or a map of soft
 * references, chosen by useLru. On a miss, avatar and normal reads fall back to bytes held
 * natively through JniHelper, decoded by AppConfig.imageDecoder, while thumbnails come only from
 * their pool. Writes, clears, removals and resizes take the same type codes as reads. getInstance
 * is the only place that assigns jniHelper, so it must run before any call reaches native memory.
 */
package com.calridor.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.calridor.cache.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

// cache types: 1 normal images, 2 avatars, 3 thumbnails, 4 all
public final class CacheManager {

	private static CacheManager instance = null;

	private final int smallImageCacheSize = 50;
	private final int thumbCacheSize = 30;
	private final int normalCacheSize = 10;

	/**
	 * Set this before caching normal images: every method reads only the store it selects at call
	 * time, so flipping it later leaves earlier entries in the other store.
	 */
	public boolean useLru = false;

	private final String logTag = "srz-CacheManager";

	private static JniHelper jniHelper;

	private LruCache<String, Drawable> normalCache = new LruCache<String, Drawable>(
			normalCacheSize);
	/**
	 * Soft references let the garbage collector reclaim normal images under memory pressure, so a
	 * lookup can find the key and still get null back.
	 */
	private HashMap<String, SoftReference<Drawable>> softCache = new HashMap<String, SoftReference<Drawable>>();

	private LruCache<String, Drawable> avatarCache = new LruCache<String, Drawable>(
			smallImageCacheSize);
	private LruCache<String, Drawable> thumbCache = new LruCache<String, Drawable>(
			thumbCacheSize);

	public CacheManager() {
	}

	/**
	 * Lazily creates the shared instance; synchronized so two threads cannot both create it.
	 */
	public synchronized static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
			jniHelper = JniHelper.getInstance();
		}
		return instance;
	}

	public final Drawable getCachedDrawable(final String url, final int type,
			boolean isFace) {
		Drawable result = null;
		switch (type) {
		// Avatars are reloaded when missing or when their bitmap has been recycled; an entry whose
		// Drawable yields no Bitmap is returned as it is.
		case 2:
			result = avatarCache.get(url);
			boolean mark = false;
			if (result != null) {
				Bitmap bitmap = ImageUtil.toBitmap(result);
				if (bitmap != null && bitmap.isRecycled()) {
					mark = true;
				}
			} else {
				mark = true;
			}
			if (mark) {
				result = loadNativeImage(url, isFace);
				if (result != null) {
					avatarCache.put(url, result);
				}
			}
			break;

		case 1:
			// Unlike the avatar case, an LRU hit here is also replaced when its Drawable yields no
			// Bitmap.
			if (useLru) {
				result = normalCache.get(url);

				boolean toRemove = false;
				if (result != null) {
					Bitmap bitmap = ImageUtil.toBitmap(result);
					if (bitmap != null && !bitmap.isRecycled()) {

					} else {
						toRemove = true;
					}
				} else {
					toRemove = true;
				}
				if (toRemove) {
					result = loadNativeImage(url, isFace);
					if (result != null) {
						normalCache.put(url, result);
					}
				}
			} else {
				SoftReference<Drawable> softImg = softCache.get(url);
				if (softImg != null) {
					result = softImg.get();
				}
				// A native reload on the soft path is returned without being stored back into
				// softCache.
				if (result == null) {
					result = loadNativeImage(url, isFace);
				}
			}
			break;
		case 3:
			// Thumbnails have no native fallback, so a miss returns null.
			result = thumbCache.get(url);
			break;
		// Type 4 and unknown codes land here and return null.
		default:
			DebugUtil.logErrorWithTag(logTag, "缓存类型错误，没有" + type
					+ "这种类型的缓存,缓存的详细定义在AllMark中");
		}

		return result;
	}

	public final void putImage(final String url, final int type, Drawable drawable) {
		if (drawable != null) {
			Bitmap bt = ImageUtil.toBitmap(drawable);
			// Drawables with no Bitmap or a recycled one are refused, which keeps dead images out
			// at insert time.
			if (bt != null && !bt.isRecycled()) {

				switch (type) {
				case 2:
					// Avatars and normal images are told apart only by URL prefix: the avatar pool
					// takes only URLs with the avatar prefix and the normal store refuses them,
					// while thumbnails accept any URL.
					if (url.startsWith("http://img.example/face/")) {
						avatarCache.put(url, drawable);
					} else {
						DebugUtil.logErrorWithTag(logTag, "该图片不是头像地址，不能添加到头像缓存中");
					}

					break;
				case 3:
					thumbCache.put(url, drawable);
					break;
				case 1:
					if (url.startsWith("http://img.example/face/")) {
						DebugUtil.logErrorWithTag(logTag, "该图片为头像地址，不能添加到普通缓存中");
					} else {
						if (useLru) {
							normalCache.put(url, drawable);
						} else {
							softCache.put(url, new SoftReference<Drawable>(drawable));
						}
					}
					break;
				default:
					DebugUtil.logErrorWithTag(logTag, "添加缓存类型错误，没有这个" + type
							+ "的缓存");
				}

			} else {
				DebugUtil.printWithTag(logTag, "putImgCache，Bitmap为空或者已被释放");
			}

		} else {
			DebugUtil.logErrorWithTag(logTag, "putImgCache图片为空");
		}
	}

	/**
	 * Asks JniHelper for the raw bytes held natively under url and decodes them, returning null
	 * when it has none.
	 */
	private synchronized Drawable loadNativeImage(final String url,
			boolean isFace) {
		Drawable result = null;
		byte[] imgData = jniHelper.queueNativeMemoryCache(url);
		if (imgData != null) {
			result = AppConfig.imageDecoder.getDrawable(url, imgData, isFace);
		}
		return result;
	}

	/**
	 * With isCanRecycle set, each Drawable's callback is cleared before its pool is emptied, so it
	 * no longer references the View that drew it.
	 */
	public final synchronized void clearCache(final int type, boolean isCanRecycle) {

		switch (type) {
		case 2:
			DebugUtil.printWithTag(logTag, "清除小图的缓存，是否释放图片:" + isCanRecycle);
			if (avatarCache != null && !avatarCache.isEmpty()) {
				if (isCanRecycle) {
					for (Map.Entry<String, Drawable> entry : avatarCache.entries()) {
						Drawable d = entry.getValue();
						if (d != null) {
							d.setCallback(null);
						}
					}
				}
				avatarCache.clear();
			} else {
				DebugUtil.printWithTag(logTag, "小图的缓存为null或者是空的");
			}
			break;
		case 3:
			DebugUtil.printWithTag(logTag, "清除缩略图的缓存,是否释放图片：" + isCanRecycle);
			if (thumbCache != null && !thumbCache.isEmpty()) {
				if (isCanRecycle) {
					for (Map.Entry<String, Drawable> entry : thumbCache.entries()) {
						Drawable d = entry.getValue();
						if (d != null) {
							d.setCallback(null);
						}
					}
				}
				thumbCache.clear();
			} else {
				DebugUtil.printWithTag(logTag, "缩略图的缓存为Null或者是空的");
			}
			break;
		case 1:
			DebugUtil.printWithTag(logTag, "清除普通图片的缓存，是否释放图片:" + isCanRecycle);
			if (useLru) {
				if (normalCache != null && !normalCache.isEmpty()) {
					if (isCanRecycle) {
						for (Map.Entry<String, Drawable> entry : normalCache
								.entries()) {
							Drawable d = entry.getValue();
							if (d != null) {
								d.setCallback(null);
							}
						}
					}
					normalCache.clear();
				} else {
					DebugUtil.printWithTag(logTag, "普通图片的缓存为null或者是空的");
				}
			} else {
				if (softCache != null && !softCache.isEmpty()) {
					if (isCanRecycle) {
						for (Map.Entry<String, SoftReference<Drawable>> entry : softCache
								.entrySet()) {
							SoftReference<Drawable> sr = entry.getValue();
							if (sr != null) {
								Drawable d = sr.get();
								if (d != null) {
									d.setCallback(null);
								}
							}

						}
					}
					softCache.clear();
				} else {
					DebugUtil.printWithTag(logTag, "普通图片的缓存为null或者是空的");
				}
				softCache.clear();
			}
			break;
		// Type 4 empties the normal and thumbnail pools but leaves avatarCache untouched.
		case 4:
			DebugUtil.printWithTag(logTag, "清除所有图片的缓存，是否释放图片:" + isCanRecycle);
			if (useLru) {
				if (normalCache != null && !normalCache.isEmpty()) {
					if (isCanRecycle) {
						for (Map.Entry<String, Drawable> entry : normalCache
								.entries()) {
							Drawable d = entry.getValue();
							if (d != null) {
								d.setCallback(null);
							}
						}
					}
					normalCache.clear();
				} else {
					DebugUtil.printWithTag(logTag, "普通图片的缓存为null或者是空的");
				}
			} else {
				if (softCache != null && !softCache.isEmpty()) {
					if (isCanRecycle) {
						for (Map.Entry<String, SoftReference<Drawable>> entry : softCache
								.entrySet()) {
							SoftReference<Drawable> sr = entry.getValue();
							if (sr != null) {
								Drawable d = sr.get();
								if (d != null) {
									d.setCallback(null);
								}
							}
						}
					}
					softCache.clear();
				} else {
					DebugUtil.printWithTag(logTag, "普通图片的缓存为null或者是空的");
				}
				softCache.clear();
			}
			if (thumbCache != null && !thumbCache.isEmpty()) {
				if (isCanRecycle) {
					for (Map.Entry<String, Drawable> entry : thumbCache.entries()) {
						Drawable d = entry.getValue();
						if (d != null) {
							d.setCallback(null);
						}
					}
				}
				thumbCache.clear();
			}
			break;
		default:
			break;
		}
		// Runs for every type, including unknown codes that clear nothing.
		System.gc();

	}

	/**
	 * Type 4 drops url from the thumbnail and avatar pools and falls through to the normal store;
	 * every type, known or not, then calls jniHelper.removeNativeCache for url.
	 */
	public final synchronized void removeImage(final String url, final int type,
			boolean isFace) {
		switch (type) {
		case 2:
			if (avatarCache.contains(url)) {
				avatarCache.remove(url);
			}
			break;
		case 3:
			if (thumbCache.contains(url)) {
				thumbCache.remove(url);
			}
			break;
		case 4:
			if (thumbCache.contains(url)) {
				thumbCache.remove(url);
			}
			if (avatarCache.contains(url)) {
				avatarCache.remove(url);
			}
			// falls through to also remove from the normal cache
		case 1:
			if (useLru) {
				if (normalCache.contains(url)) {
					normalCache.remove(url);
				}
			} else {
				if (softCache.containsKey(url)) {
					softCache.remove(url);
				}
			}
			break;
		default:
			break;
		}

		jniHelper.removeNativeCache(url, isFace);

	}

	/**
	 * Changes an LRU pool's capacity; type 1 affects only the LRU store, not the soft map, and
	 * type 4 or unknown codes do nothing.
	 */
	public final void resizeCache(final int type, int size) {
		switch (type) {
		case 2:
			avatarCache.setMaxSize(size);
			break;

		case 1:
			normalCache.setMaxSize(size);
			break;
		case 3:
			thumbCache.setMaxSize(size);
			break;
		default:
		}

	}

	/**
	 * Restores the capacities from the size fields; type 4 resets all three LRU pools.
	 */
	public final void resetCacheSizes(final int type) {
		switch (type) {
		case 2:
			avatarCache.setMaxSize(smallImageCacheSize);
			break;
		case 1:
			normalCache.setMaxSize(normalCacheSize);
			break;
		case 3:
			thumbCache.setMaxSize(thumbCacheSize);
			break;
		case 4:
			normalCache.setMaxSize(normalCacheSize);
			avatarCache.setMaxSize(smallImageCacheSize);
			thumbCache.setMaxSize(thumbCacheSize);
			break;
		default:
		}
	}
}
