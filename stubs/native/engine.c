/*
 * Stand-in for the native map-file reader "engine" (libengine.so) that
 * com.zenvotec.engine.map.LocalLoader loads: not the real library. It reads no map: every grid
 * comes back empty (null), so the map screen opens with no map drawn.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_zenvotec_engine_map_LocalLoader_detectMapFile(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL
Java_com_zenvotec_engine_map_LocalLoader_setMapFileDir(JNIEnv *env, jclass cls, jstring dir)
{
}

JNIEXPORT void JNICALL
Java_com_zenvotec_engine_map_LocalLoader_closeMapFile(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jbyteArray JNICALL
Java_com_zenvotec_engine_map_LocalLoader_loadSingleGrid(JNIEnv *env, jclass cls, jobject retLength,
		jint ratio, jint lon, jint lat)
{
	return NULL;
}
