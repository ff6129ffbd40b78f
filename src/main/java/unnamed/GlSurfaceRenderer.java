/*
 * GLSurfaceView renderer that, when the surface is created, copies the GL renderer, vendor,
 * version and extension strings into static fields. On the first creation with a view attached, it
 * also stores the view's size in landscape order, in its own static fields and in GL2JNIView's.
 * Drawing does nothing, and a size change sets the viewport with the larger side as width.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import com.solsatra.android.gdc.util.GL2JNIView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlSurfaceRenderer implements GLSurfaceView.Renderer
{
	/**
	 * These stay null until onSurfaceCreated has run on the GL thread.
	 */
	public static String renderer = null;
	public static String vendor = null;
	public static String version = null;
	public static String extensions = null;

	public static boolean surfaceChanging = false;

	public static GL2JNIView view = null;

	public static int viewWidth = -1, viewHeight = -1;

	public GlSurfaceRenderer(GL2JNIView v)
	{
		GlSurfaceRenderer.view = v;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		surfaceChanging = true;
		surfaceChanging = false;

		// A portrait surface is swapped to landscape: 1080 by 1920 gives glViewport(0, 0, 1920,
		// 1080).
		if (width > height)
			gl.glViewport(0, 0, width, height);
		else
			gl.glViewport(0, 0, height, width);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		renderer = gl.glGetString(GL10.GL_RENDERER);
		vendor = gl.glGetString(GL10.GL_VENDOR);
		version = gl.glGetString(GL10.GL_VERSION);
		extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		// Both sizes at -1 mean the size has not been stored yet, so it is captured only once.
		if (GlSurfaceRenderer.view != null
				&& (GlSurfaceRenderer.viewWidth == -1 && GlSurfaceRenderer.viewHeight == -1))
		{
			// Store the size in landscape order (larger side as width)
			if (view.getWidth() > view.getHeight())
			{
				viewWidth = view.getWidth();
				viewHeight = view.getHeight();
				GL2JNIView.viewWidth = viewWidth;
				GL2JNIView.viewHeight = viewHeight;
				try
				{
					Thread.sleep(50);
				} catch (Exception e)
				{
				}
			} else
			{
				viewWidth = view.getHeight();
				viewHeight = view.getWidth();
				GL2JNIView.viewWidth = viewWidth;
				GL2JNIView.viewHeight = viewHeight;
			}

		}
	}
}
