/*
 * Stand-in for the native poker engine libTexasEngine, which is not rebuilt here.
 * This JNI shim only hands each request on to the Java stand-in standin.EngineStandIn.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_zendelia_texasgto_NativeEngine_exchange(JNIEnv *env, jclass cls, jbyteArray request) {
    jclass engine = (*env)->FindClass(env, "standin/EngineStandIn");
    if (engine == NULL) return NULL;
    jmethodID exchange = (*env)->GetStaticMethodID(env, engine, "exchange", "([B)[B");
    if (exchange == NULL) return NULL;
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, exchange, request);
}
