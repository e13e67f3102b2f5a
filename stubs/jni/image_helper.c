/*
 * Stand-in for libimageHelper, the native side of com.calridor.common.JniHelper. Only the natives
 * that the app calls are here. Reading, caching and deleting files is done for real, and so are
 * the image transforms (resize, compress, rotate), with libjpeg as the codec. A file that is not a
 * JPEG is handed on unchanged by them: the source file is copied to the destination, or its bytes
 * are returned.
 */
#include <jni.h>
#include <pthread.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

/* In-memory cache of file bytes, keyed by the path they were read from. */
struct entry
{
	char *path;
	char *data;
	long size;
	struct entry *next;
};

static struct entry *cache = NULL;
static pthread_mutex_t cacheLock = PTHREAD_MUTEX_INITIALIZER;

/* Reads a whole file; returns NULL if it cannot be read. The caller frees the buffer. */
static char *readFile(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	char *data = NULL;
	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (*size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0)
	{
		data = malloc(*size > 0 ? *size : 1);
		if (data != NULL && (long) fread(data, 1, *size, f) != *size)
		{
			free(data);
			data = NULL;
		}
	}
	fclose(f);
	return data;
}

static int writeFile(const char *path, const char *data, long size)
{
	FILE *f = fopen(path, "wb");
	int ok;
	if (f == NULL)
		return 0;
	ok = (long) fwrite(data, 1, size, f) == size;
	return fclose(f) == 0 && ok;
}

/* A decoded picture: RGB, three bytes a pixel, row after row. */
struct image
{
	unsigned char *pixels;
	int width, height;
};

/* A change's answer when the picture needs none: its bytes are handed on as they are. */
#define KEEP 2

/* The quality a resized or rotated picture is encoded at, since those calls give none. */
#define TRANSFORM_QUALITY 90

/* libjpeg's error handler would end the process; this one jumps back to the call that failed. */
struct failure
{
	struct jpeg_error_mgr base;
	jmp_buf jump;
};

static void fail(j_common_ptr info)
{
	longjmp(((struct failure *) info->err)->jump, 1);
}

static int isJpeg(const char *data, long size)
{
	return size > 3 && (unsigned char) data[0] == 0xFF && (unsigned char) data[1] == 0xD8 && (unsigned char) data[2] == 0xFF;
}

/* Decodes JPEG bytes; returns 0 when they cannot be decoded. The caller frees image->pixels. */
static int decode(const char *data, long size, struct image *image)
{
	struct jpeg_decompress_struct info;
	struct failure err;
	unsigned char *volatile pixels = NULL;
	JSAMPROW row;
	info.err = jpeg_std_error(&err.base);
	err.base.error_exit = fail;
	if (setjmp(err.jump))
	{
		jpeg_destroy_decompress(&info);
		free(pixels);
		return 0;
	}
	jpeg_create_decompress(&info);
	jpeg_mem_src(&info, (const unsigned char *) data, (unsigned long) size);
	jpeg_read_header(&info, TRUE);
	info.out_color_space = JCS_RGB;
	jpeg_start_decompress(&info);
	if ((pixels = malloc((size_t) info.output_width * info.output_height * 3)) == NULL)
		longjmp(err.jump, 1);
	while (info.output_scanline < info.output_height)
	{
		row = pixels + (size_t) info.output_scanline * info.output_width * 3;
		jpeg_read_scanlines(&info, &row, 1);
	}
	jpeg_finish_decompress(&info);
	image->pixels = pixels;
	image->width = (int) info.output_width;
	image->height = (int) info.output_height;
	jpeg_destroy_decompress(&info);
	return 1;
}

/* Encodes the picture as a JPEG of the given quality into *out (size *outSize); returns 0 on failure. */
static int encode(const struct image *image, int quality, unsigned char **out, unsigned long *outSize)
{
	struct jpeg_compress_struct info;
	struct failure err;
	JSAMPROW row;
	info.err = jpeg_std_error(&err.base);
	err.base.error_exit = fail;
	if (setjmp(err.jump))
	{
		jpeg_destroy_compress(&info);
		free(*out);
		*out = NULL;
		return 0;
	}
	jpeg_create_compress(&info);
	jpeg_mem_dest(&info, out, outSize);
	info.image_width = (JDIMENSION) image->width;
	info.image_height = (JDIMENSION) image->height;
	info.input_components = 3;
	info.in_color_space = JCS_RGB;
	jpeg_set_defaults(&info);
	jpeg_set_quality(&info, quality, TRUE);
	jpeg_start_compress(&info, TRUE);
	while (info.next_scanline < info.image_height)
	{
		row = image->pixels + (size_t) info.next_scanline * image->width * 3;
		jpeg_write_scanlines(&info, &row, 1);
	}
	jpeg_finish_compress(&info);
	jpeg_destroy_compress(&info);
	return 1;
}

/* Puts new pixels of the given size in place of the picture's. */
static void replace(struct image *image, unsigned char *pixels, int width, int height)
{
	free(image->pixels);
	image->pixels = pixels;
	image->width = width;
	image->height = height;
}

/* Scales the picture down, keeping its shape, until its longer side is at most maxSize; each new
 * pixel is the mean of the ones it covers. A picture small enough already is kept. */
static int resize(struct image *image, int maxSize)
{
	int w = image->width, h = image->height, longer = w > h ? w : h, nw, nh, x, y, sx, sy, c;
	unsigned char *pixels;
	if (maxSize <= 0)
		return 0;
	if (longer <= maxSize)
		return KEEP;
	nw = (int) ((long long) w * maxSize / longer);
	nh = (int) ((long long) h * maxSize / longer);
	nw = nw > 0 ? nw : 1;
	nh = nh > 0 ? nh : 1;
	if ((pixels = malloc((size_t) nw * nh * 3)) == NULL)
		return 0;
	for (y = 0; y < nh; y++)
	{
		int y0 = (int) ((long long) y * h / nh), y1 = (int) ((long long) (y + 1) * h / nh);
		for (x = 0; x < nw; x++)
		{
			int x0 = (int) ((long long) x * w / nw), x1 = (int) ((long long) (x + 1) * w / nw);
			unsigned long sum[3] = { 0, 0, 0 }, n = (unsigned long) (x1 - x0) * (y1 - y0);
			for (sy = y0; sy < y1; sy++)
				for (sx = x0; sx < x1; sx++)
					for (c = 0; c < 3; c++)
						sum[c] += image->pixels[((size_t) sy * w + sx) * 3 + c];
			for (c = 0; c < 3; c++)
				pixels[((size_t) y * nw + x) * 3 + c] = (unsigned char) ((sum[c] + n / 2) / n);
		}
	}
	replace(image, pixels, nw, nh);
	return 1;
}

/* Turns the picture clockwise by degree, a multiple of 90, as an EXIF orientation's angle is
 * applied (the beautify screen's counterclockwise button asks for 270). */
static int rotate(struct image *image, int degree)
{
	int turns = (degree % 360 + 360) % 360 / 90, w = image->width, h = image->height, x, y, nx, ny;
	int nw = turns % 2 ? h : w, nh = turns % 2 ? w : h;
	unsigned char *pixels;
	if (degree % 90 != 0)
		return 0;
	if (turns == 0)
		return KEEP;
	if ((pixels = malloc((size_t) w * h * 3)) == NULL)
		return 0;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
		{
			nx = turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
			ny = turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
			memcpy(pixels + ((size_t) ny * nw + nx) * 3, image->pixels + ((size_t) y * w + x) * 3, 3);
		}
	replace(image, pixels, nw, nh);
	return 1;
}

/*
 * Decodes a JPEG, lets change (when given) alter it and encodes it again at quality into *out.
 * Returns the bytes to hand on, *size of them: *out, or data itself when it is no JPEG or needs no
 * change; NULL on failure.
 */
static const char *transform(const char *data, long *size, int (*change)(struct image *, int), int value, int quality,
		unsigned char **out)
{
	struct image image;
	unsigned long outSize;
	int result;
	*out = NULL;
	if (!isJpeg(data, *size))
		return data;
	if (!decode(data, *size, &image))
		return NULL;
	result = change == NULL ? 1 : change(&image, value);
	if (result == 1 && (result = encode(&image, quality, out, &outSize)))
		*size = (long) outSize;
	free(image.pixels);
	return result == KEEP ? data : result ? (const char *) *out : NULL;
}

static jbyteArray toArray(JNIEnv *env, const char *data, long size)
{
	jbyteArray array = (*env)->NewByteArray(env, (jsize) size);
	if (array != NULL)
		(*env)->SetByteArrayRegion(env, array, 0, (jsize) size, (const jbyte *) data);
	return array;
}

/* Must be called with cacheLock held. */
static struct entry **findEntry(const char *path)
{
	struct entry **e = &cache;
	while (*e != NULL && strcmp((*e)->path, path) != 0)
		e = &(*e)->next;
	return e;
}

static void dropEntry(const char *path)
{
	struct entry **e, *old;
	pthread_mutex_lock(&cacheLock);
	e = findEntry(path);
	if ((old = *e) != NULL)
	{
		*e = old->next;
		free(old->path);
		free(old->data);
		free(old);
	}
	pthread_mutex_unlock(&cacheLock);
}

/* Reads the file from disk and keeps its bytes in the cache, replacing an older copy. */
static jbyteArray readAndCache(JNIEnv *env, const char *path)
{
	long size;
	char *data;
	struct entry *e;
	jbyteArray array;
	if (path == NULL || (data = readFile(path, &size)) == NULL)
		return NULL;
	array = toArray(env, data, size);
	pthread_mutex_lock(&cacheLock);
	if ((e = *findEntry(path)) == NULL && (e = malloc(sizeof *e)) != NULL)
	{
		if ((e->path = strdup(path)) == NULL)
		{
			free(e);
			e = NULL;
		}
		else
		{
			e->data = NULL;
			e->next = cache;
			cache = e;
		}
	}
	if (e != NULL)
	{
		free(e->data);
		e->data = data;
		e->size = size;
	}
	else
		free(data);
	pthread_mutex_unlock(&cacheLock);
	return array;
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (c != NULL)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

/* byte[] getImg(String resId): the file's bytes, now also cached. */
JNIEXPORT jbyteArray JNICALL Java_com_calridor_common_JniHelper_getImg(JNIEnv *env, jobject thiz, jstring resId)
{
	const char *path = chars(env, resId);
	jbyteArray result = readAndCache(env, path);
	release(env, resId, path);
	return result;
}

/* byte[] readImageFromFile(String fileName): the file's bytes, now also cached. */
JNIEXPORT jbyteArray JNICALL Java_com_calridor_common_JniHelper_readImageFromFile(JNIEnv *env, jobject thiz, jstring fileName)
{
	const char *path = chars(env, fileName);
	jbyteArray result = readAndCache(env, path);
	release(env, fileName, path);
	return result;
}

/* byte[] queueNativeMemoryCache(String filename): the cached bytes, or null when not cached. */
JNIEXPORT jbyteArray JNICALL Java_com_calridor_common_JniHelper_queueNativeMemoryCache(JNIEnv *env, jobject thiz, jstring filename)
{
	const char *path = chars(env, filename);
	struct entry *e;
	jbyteArray result = NULL;
	if (path != NULL)
	{
		pthread_mutex_lock(&cacheLock);
		if ((e = *findEntry(path)) != NULL)
			result = toArray(env, e->data, e->size);
		pthread_mutex_unlock(&cacheLock);
	}
	release(env, filename, path);
	return result;
}

/* void removeNativeCache(String filename, boolean updateMemorySize): drops the cached bytes. */
JNIEXPORT void JNICALL Java_com_calridor_common_JniHelper_removeNativeCache(JNIEnv *env, jobject thiz, jstring filename, jboolean updateMemorySize)
{
	const char *path = chars(env, filename);
	if (path != NULL)
		dropEntry(path);
	release(env, filename, path);
}

/* boolean deleteFile(String filePath): true when the file was removed. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_deleteFile(JNIEnv *env, jobject thiz, jstring filePath)
{
	const char *path = chars(env, filePath);
	jboolean result = path != NULL && remove(path) == 0 ? JNI_TRUE : JNI_FALSE;
	release(env, filePath, path);
	return result;
}

/* byte[] compressImg(String filePath, int quality): the file encoded again at quality. */
JNIEXPORT jbyteArray JNICALL Java_com_calridor_common_JniHelper_compressImg(JNIEnv *env, jobject thiz, jstring filePath, jint quality)
{
	const char *path = chars(env, filePath), *bytes;
	long size;
	char *data = path != NULL ? readFile(path, &size) : NULL;
	unsigned char *out = NULL;
	jbyteArray result = NULL;
	if (data != NULL && (bytes = transform(data, &size, NULL, 0, quality, &out)) != NULL)
		result = toArray(env, bytes, size);
	free(out);
	free(data);
	release(env, filePath, path);
	return result;
}

/* Writes source, after transform, to dest; with the same path an unchanged file stays as it is. */
static jboolean transformFile(JNIEnv *env, jstring source, jstring dest, int (*change)(struct image *, int), int value, int quality)
{
	const char *s = chars(env, source), *d = chars(env, dest), *bytes = NULL;
	long size;
	char *data = s != NULL && d != NULL ? readFile(s, &size) : NULL;
	unsigned char *out = NULL;
	int ok = data != NULL && (bytes = transform(data, &size, change, value, quality, &out)) != NULL
			&& ((bytes == data && strcmp(s, d) == 0) || writeFile(d, bytes, size));
	free(out);
	free(data);
	release(env, source, s);
	release(env, dest, d);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* boolean autoResize(String source, String dest, int requiredMaxSize): longer side at most requiredMaxSize. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_autoResize(JNIEnv *env, jobject thiz, jstring source, jstring dest, jint requiredMaxSize)
{
	return transformFile(env, source, dest, resize, requiredMaxSize, TRANSFORM_QUALITY);
}

/* boolean compressImage(String sourceFileName, String destFileName, int quality): source encoded again at quality. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_compressImage__Ljava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject thiz, jstring source, jstring dest, jint quality)
{
	return transformFile(env, source, dest, NULL, 0, quality);
}

/* boolean RotateImage(String inputFileName, String outputFileName, int degree): input turned by degree. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_RotateImage__Ljava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject thiz, jstring input, jstring output, jint degree)
{
	return transformFile(env, input, output, rotate, degree, TRANSFORM_QUALITY);
}

/* boolean RotateImage(String filename, int degree): turns the file by degree in place. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_RotateImage__Ljava_lang_String_2I(JNIEnv *env, jobject thiz, jstring filename, jint degree)
{
	return transformFile(env, filename, filename, rotate, degree, TRANSFORM_QUALITY);
}
