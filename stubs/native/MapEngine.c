/*
 * Stand-in for the native OpenGL map renderer "MapEngine" (libMapEngine.so) that
 * com.zenvotec.map.views.ZenvotecMapGridView loads: not the real library. It draws nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapOpParaInit(JNIEnv *env, jobject view, jint handle,
		jint initialX, jint initialY, jobject mapOpPara, jboolean forEnlarge, jboolean forSelfdrive)
{
}

JNIEXPORT void JNICALL
Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapRender(JNIEnv *env, jobject view, jobjectArray grids,
		jobject refgridid, jobject refleftpt, jobjectArray statusgrids)
{
}

JNIEXPORT void JNICALL
Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapDrawPoint(JNIEnv *env, jobject view, jint x, jint y,
		jint imageid, jbyteArray name, jint no)
{
}

JNIEXPORT void JNICALL
Java_com_zenvotec_map_views_ZenvotecMapGridView_YMapDrawLine(JNIEnv *env, jobject view, jintArray loc,
		jint linelength, jint width, jint color, jint type)
{
}
