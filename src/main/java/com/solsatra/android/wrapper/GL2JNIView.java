/*
 * GLSurfaceView that installs a GL2JNIRenderer in each constructor. Its static getters expose the
 * GL strings and sizes that the renderer records; the GL strings are null until a surface has been
 * created.
 */
package com.solsatra.android.wrapper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GL2JNIView extends GLSurfaceView {

    private static String TAG = "GL2JNIView";
    /**
     * Set by GL2JNIRenderer on the first surface creation, with the larger side as width.
     */
    public static int viewWidth;
    public static int viewHeight;

    public static String getGPU() {
        return GL2JNIRenderer.renderer;
    }

    public GL2JNIView(Context context, boolean useFloatingPointConfig,
                      int stencilBits, int depthBits, int swapBehavior) {
        super(context);
        setRenderer(new GL2JNIRenderer(this));
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setRenderer(new GL2JNIRenderer(this));

    }

    public GL2JNIView(Context context) {
        super(context);
        setRenderer(new GL2JNIRenderer(this));
    }

    public static String getGL_EXTENSIONS() {
        return GL2JNIRenderer.extensions;
    }

    public static String getGL_VENDOR() {
        return GL2JNIRenderer.vendor;
    }

    public static String getGL_VERSION() {
        return GL2JNIRenderer.version;
    }
}
