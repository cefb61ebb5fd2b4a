/*
 * Stand-in for the browser plug-in's native library: only the callback that ForceQuery declares.
 * It logs the value it gets through android.util.Log, never stdout, which the test runner owns.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_android_playerplugin_ForceQuery_bufferProcessChanged(JNIEnv *env, jobject self, jint value)
{
    char text[32];
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d",
                                            "(Ljava/lang/String;Ljava/lang/String;)I");

    snprintf(text, sizeof text, "buffering %d%%", (int) value);
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "amlbrsplugin"),
                                (*env)->NewStringUTF(env, text));
}
