/*
 * A GLSurfaceView whose constructors each install a GlSurfaceRenderer bound to the view, with
 * static getters that pass on that renderer's static GPU vendor, version, renderer and extension
 * strings.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import unnamed.GlSurfaceRenderer;

public class GL2JNIView extends GLSurfaceView {
    private static String TAG = "GL2JNIView";
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Static, so callers need no view instance; each getter returns whatever the renderer's field
     * holds when called.
     */
    public static String getGL_EXTENSIONS(){
    	return GlSurfaceRenderer.extensions;
    }

    
    public static String getGL_VENDOR(){
    	return GlSurfaceRenderer.vendor;
    }
    
    public static String getGL_VERSION(){
    	return GlSurfaceRenderer.version;
    }
    public static String getGPU(){
    	return GlSurfaceRenderer.renderer;
    }
    
    public GL2JNIView(Context context, boolean translucent, int depth, int stencil, int msaa) {
        super(context);
        // GLSurfaceView allows setRenderer only once per view and starts its rendering thread
        // here.
        setRenderer(new GlSurfaceRenderer(this));

    }
    public GL2JNIView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	setRenderer(new GlSurfaceRenderer(this));
    }
    
    public GL2JNIView(Context context) {
    	super(context);
    	setRenderer(new GlSurfaceRenderer(this));
    }    
}
