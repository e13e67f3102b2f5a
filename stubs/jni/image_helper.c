/*
 * Stand-in for libimageHelper, the native side of com.calridor.common.JniHelper. Only the natives
 * that the app calls are here. Reading, caching and deleting files is done for real; the image
 * transforms (resize, compress, rotate) need a codec that cannot be had, so they hand the image
 * on unchanged: the source file is copied to the destination, or its bytes are returned.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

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

/* Copies source to dest; with the same path the file only has to be readable. */
static jboolean copyFile(const char *source, const char *dest)
{
	long size;
	char *data;
	int ok;
	if (source == NULL || dest == NULL || (data = readFile(source, &size)) == NULL)
		return JNI_FALSE;
	ok = strcmp(source, dest) == 0 || writeFile(dest, data, size);
	free(data);
	return ok ? JNI_TRUE : JNI_FALSE;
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

/* byte[] compressImg(String filePath, int quality): the file's bytes, unchanged. */
JNIEXPORT jbyteArray JNICALL Java_com_calridor_common_JniHelper_compressImg(JNIEnv *env, jobject thiz, jstring filePath, jint quality)
{
	const char *path = chars(env, filePath);
	long size;
	char *data = path != NULL ? readFile(path, &size) : NULL;
	jbyteArray result = data != NULL ? toArray(env, data, size) : NULL;
	free(data);
	release(env, filePath, path);
	return result;
}

static jboolean copyStrings(JNIEnv *env, jstring source, jstring dest)
{
	const char *s = chars(env, source), *d = chars(env, dest);
	jboolean result = copyFile(s, d);
	release(env, source, s);
	release(env, dest, d);
	return result;
}

/* boolean autoResize(String source, String dest, int requiredMaxSize): copies source to dest. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_autoResize(JNIEnv *env, jobject thiz, jstring source, jstring dest, jint requiredMaxSize)
{
	return copyStrings(env, source, dest);
}

/* boolean compressImage(String sourceFileName, String destFileName, int quality): copies source to dest. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_compressImage__Ljava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject thiz, jstring source, jstring dest, jint quality)
{
	return copyStrings(env, source, dest);
}

/* boolean RotateImage(String inputFileName, String outputFileName, int degree): copies input to output. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_RotateImage__Ljava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject thiz, jstring input, jstring output, jint degree)
{
	return copyStrings(env, input, output);
}

/* boolean RotateImage(String filename, int degree): rotates in place, so the file only has to be readable. */
JNIEXPORT jboolean JNICALL Java_com_calridor_common_JniHelper_RotateImage__Ljava_lang_String_2I(JNIEnv *env, jobject thiz, jstring filename, jint degree)
{
	return copyStrings(env, filename, filename);
}
