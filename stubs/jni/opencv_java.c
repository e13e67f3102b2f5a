/*
 * Stand-in for libopencv_java, the OpenCV Java bindings that JniHelper loads before libimageHelper.
 * No codec is built here: the library only has to exist so that System.loadLibrary("opencv_java")
 * succeeds; the image work of the stand-in lives in image_helper.c.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
