/*
 * Stand-in for the game engine libsfminecraft.so (native, not available): each native prints what
 * it receives to stderr and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void str(JNIEnv *env, const char *name, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    fprintf(stderr, "[sfminecraft] %s=%s\n", name, c ? c : "(null)");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_AndroidHelper_init(JNIEnv *env, jclass cls,
        jobject ctx, jobject am, jstring root, jstring data, jstring docs, jstring base) {
    fprintf(stderr, "[sfminecraft] init\n");
    str(env, "root", root);
    str(env, "datafolder", data);
    str(env, "docs_dir", docs);
    str(env, "sys_base", base);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_AndroidRunLoop_onSchedule(JNIEnv *env, jclass cls,
        jlong cb) {
    fprintf(stderr, "[sfminecraft] onSchedule %lld\n", (long long) cb);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeInit(JNIEnv *env, jclass cls) {
    fprintf(stderr, "[sfminecraft] surface created\n");
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeResize(JNIEnv *env, jclass cls,
        jint w, jint h) {
    fprintf(stderr, "[sfminecraft] resize %dx%d\n", w, h);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeRender(JNIEnv *env, jclass cls) {
    fprintf(stderr, "[sfminecraft] frame\n");
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeTouch(JNIEnv *env, jclass cls,
        jint action, jint id, jfloat x, jfloat y) {
    fprintf(stderr, "[sfminecraft] touch action=%d id=%d x=%.1f y=%.1f\n", action, id, x, y);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeKey(JNIEnv *env, jclass cls,
        jint code, jint action) {
    fprintf(stderr, "[sfminecraft] key code=%d action=%d\n", code, action);
}
