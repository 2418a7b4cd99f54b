/*
 * Stand-in for the game's SDK bridge libsfunityoffline.so (native, not available): each native
 * prints what it receives to stderr and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_belsanex_cn_ganga_offline_basic_SFNativeAdapter_onPayResult(JNIEnv *env, jclass cls,
        jstring id, jint code) {
    const char *c = (*env)->GetStringUTFChars(env, id, NULL);
    fprintf(stderr, "[sfunityoffline] onPayResult id=%s code=%d\n", c, code);
    (*env)->ReleaseStringUTFChars(env, id, c);
}

JNIEXPORT void JNICALL Java_com_belsanex_cn_ganga_offline_basic_SFNativeAdapter_onExtendResult(JNIEnv *env, jclass cls,
        jstring data) {
    const char *c = data ? (*env)->GetStringUTFChars(env, data, NULL) : NULL;
    fprintf(stderr, "[sfunityoffline] onExtendResult data=%s\n", c ? c : "(null)");
    if (c) (*env)->ReleaseStringUTFChars(env, data, c);
}
