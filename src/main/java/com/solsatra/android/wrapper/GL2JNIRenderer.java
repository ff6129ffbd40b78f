/*
 * GLSurfaceView renderer that draws nothing. On surface creation it records four GL strings, and
 * on the first creation only the view size with the larger side as width, in static fields read
 * through GL2JNIView. Every field is static, so each new renderer replaces the shared view
 * reference, and all instances share the recorded values.
 */
package com.solsatra.android.wrapper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GL2JNIRenderer implements GLSurfaceView.Renderer {
    public static String renderer = null;
    public static String vendor = null;
    public static String version = null;
    public static String extensions = null;
    public static boolean surfaceChanging = false;
    public static GL2JNIView view = null;
    public static int surfaceWidth = -1;
    public static int surfaceHeight = -1;

    public GL2JNIRenderer(GL2JNIView paramGL2JNIView) {
        view = paramGL2JNIView;
    }

    @Override
    public void onDrawFrame(GL10 paramGL10) {

    }

    @Override
    public void onSurfaceChanged(GL10 paramGL10, int paramInt1,
                                 int paramInt2) {
        surfaceChanging = true;

        surfaceChanging = false;

        // The viewport always takes the larger dimension as its width; a 720x1280 surface gets a
        // 1280x720 viewport.
        if (paramInt1 > paramInt2)
            paramGL10.glViewport(0, 0, paramInt1, paramInt2);
        else
            paramGL10.glViewport(0, 0, paramInt2, paramInt1);

    }

    @Override
    public void onSurfaceCreated(GL10 paramGL10, EGLConfig paramEGLConfig) {
        renderer = paramGL10.glGetString(7937);
        vendor = paramGL10.glGetString(7936);
        version = paramGL10.glGetString(7938);
        extensions = paramGL10.glGetString(7939);

        // The -1 sentinels let the size be captured only once per class load; later surface
        // creations keep the first values.
        if ((view != null) && (surfaceWidth == -1) && (surfaceHeight == -1)) {
            if (view.getWidth() > view.getHeight()) {
                surfaceWidth = view.getWidth();
                GL2JNIView.viewWidth = view.getWidth();
                surfaceHeight = view.getHeight();
                GL2JNIView.viewHeight = view.getHeight();
                try {
                    Thread.sleep(50L);
                } catch (Exception localException) {
                }

            } else {
                // In portrait the height is stored as the width and the width as the height, so
                // both pairs of fields always hold the larger side as width.
                GL2JNIView.viewWidth = view.getHeight();
                surfaceWidth = view.getHeight();
                GL2JNIView.viewHeight = view.getWidth();
                surfaceHeight = view.getWidth();
            }
        }
    }
}
