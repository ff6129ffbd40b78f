/*
 * Wraps an Android WebView for a native host. The host is identified by the handle parent, which
 * most native calls receive. Construction picks one of two modes. With typeAds set, the web view
 * lives in the static containerBanner and most UI steps are posted to that view's queue. Otherwise
 * it lives in AndroidUtils.GetParentView() and steps go through AndroidUtils helpers. StartWebView
 * builds and attaches the view, hidden; later calls load pages, run scripts, move or show it,
 * present it full screen and overlay image buttons. Page, script and touch events flow back
 * through the native methods, most of them skipped once isReleased is set.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.android.gdc.GladsAdManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.LibraryPrefix;

import java.util.HashMap;

public class AndroidWebView implements View.OnTouchListener
{ 
    
	private static String TAG = "GLADS"; 
    /**
     * Null until the creation runnable in StartWebView has run, and null again after Release. Only
     * SetBounds checks for null before use, so the other posted operations must run between those
     * two points.
     */
    WebView webView = null;
    /**
     * Full-size black cover shown while the orientation changes. AddSolidBlackViewToParent creates
     * it only when this is null, so at most one cover exists per instance.
     */
    View solidBlackView = null;
    /**
     * Set first thing in Release. After that, the callback methods stop forwarding to native and
     * ShouldOpenURL answers true on its own.
     */
    boolean isReleased = false;
    /**
     * Picks the host view and the thread route for every UI step: true means the static
     * containerBanner, false means AndroidUtils.GetParentView().
     */
    boolean typeAds = false;
    //Link with parent 
    long parent; 
    /**
     * Maps each button id, boxed as an Integer, to the ImageButton drawn over the web view. It is
     * read and written only inside UI-thread runnables.
     */
    HashMap buttons;   
    /**
     * Shared by every instance. It must be set through SetContainerBanner before an ad-mode
     * instance is built, because the constructor's StartWebView calls post on it at once.
     */
    static ViewGroup containerBanner = null;
    
    // Orientation of the Ads on Interstitial
    int orientation = 0;
    /**
     * True from the start of PresentFullScreen's runnable until CloseFullScreen clears it.
     * CloseFullScreen acts only while this is true, so closing twice is harmless.
     */
    boolean isPresentingFullScreen = false;
    public static final String UTF_8 = "UTF-8";

    boolean openWithModalWebview = false;
    String modalWebviewParams = "{}";



    /**
     * Plain mode: the view is hosted in AndroidUtils.GetParentView(). The web view itself is
     * created later on the UI thread, not inside this call.
     */
    public AndroidWebView(long parent)
    {
        this.parent = parent;
        buttons = new HashMap();
        StartWebView();
    }   
    
    /**
     * With typeAds true, containerBanner must already be set, or the post inside StartWebView
     * throws NullPointerException.
     */
    public AndroidWebView(long parent, boolean typeAds)
    {
        this.parent = parent;
        this.typeAds = typeAds;
        buttons = new HashMap();
        StartWebView();
    }   

    public static void SetContainerBanner(ViewGroup value) {
    	containerBanner = value;
    }
    
    void EnableModalWebView() {
        openWithModalWebview = true;
    }
	
	boolean isPaused = false;

    /**
     * Tells the page through its onPause() hook and then pauses the WebView. isPaused makes a
     * repeated call a no-op until Resume runs.
     */
    public void Pause() {
    	
        if (typeAds) {
        	containerBanner.post(new Runnable() {
    	        public void run() {
                    if (!isPaused) {
                        webView.loadUrl("javascript:onPause();");
                        webView.onPause();
                        isPaused = true;
                    }
    	        }
    	    });
        } else {
        	AndroidUtils.RunOnMainThreadAsync(new Runnable() {
    	        public void run() {
                    if (!isPaused) {
                        webView.loadUrl("javascript:onPause();");
                        webView.onPause();
                        isPaused = true;
                    }
    	        }
    	    });
        }

    }
    
    /**
     * Mirror of Pause, guarded by isPaused so that only a paused view is resumed. In the ad path
     * the page hook runs before webView.onResume(); in the other path it runs after.
     */
    public void Resume() {
    	if (typeAds) {
    		containerBanner.post(new Runnable() {
    	        public void run() {
		            if (isPaused) {
		                webView.loadUrl("javascript:onResume();");
		                webView.onResume();
		                isPaused = false;
		            }
	
		        }
    	    });
    	} else {
	        AndroidUtils.RunOnMainThreadAsync(new Runnable() {
		        public void run() {
		            if (isPaused) {
		                webView.onResume();
		                webView.loadUrl("javascript:onResume();");
		                isPaused = false;
		            }
	
		        }
		    });
    	}

    }
    
    /**
     * Runs through AndroidUtils.RunOnMainThread even in ad mode. It marks the instance released
     * before anything else, so callbacks fired while the view tears down are not forwarded to
     * native.
     */
    public void Release()
    { 
        AndroidUtils.RunOnMainThread(new Runnable() {
	        public void run() {
	            isReleased = true;
	            // Leaves full screen first, so TopLayer.Dismiss and the orientation restore still
	            // have a live webView to work with.
	            CloseFullScreen();        
	            if(webView != null)
	            {
	                // Default clients replace the GL ones, so the about:blank load and any later
	                // events no longer reach this object.
	                webView.setWebViewClient(new WebViewClient());
	                webView.setWebChromeClient(new WebChromeClient());
	                webView.loadUrl("about:blank");
	                if (typeAds) {
	                	containerBanner.removeView(webView);
	                } else {
		                AndroidUtils.GetParentView().removeView(webView);	                	
	                }
	                webView = null;
	            }
	        }
	    });
        
    } 
    
    /**
     * The cover fills the whole host view. bringToFront then lifts the web view above it, so only
     * the area outside the web view shows black.
     */
    public void AddSolidBlackViewToParent()
    {
        AndroidUtils.RunOnMainThread(new Runnable() {
	        public void run() {
	            if(solidBlackView == null)
	            {
	                solidBlackView = new RelativeLayout(AndroidUtils.GetActivity());
	                solidBlackView.setBackgroundColor(Color.BLACK);
	                if (typeAds) {
		                containerBanner.addView(solidBlackView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
	                } else {
		                AndroidUtils.GetParentView().addView(solidBlackView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
	                }
	                webView.bringToFront();
	                
	                // Before API 19, bringToFront does not redraw the parent by itself, so the
	                // parent is invalidated by hand.
	                if(android.os.Build.VERSION.SDK_INT < 19)
	                {
	                	if (typeAds) {
		                    containerBanner.invalidate();
	                	} else {
		                    AndroidUtils.GetParentView().invalidate();
	                	}
	                        
	                }
	            }
	        }
	    });
    } 
    
    /**
     * Moves the web view to a full-screen layer, applies the requested orientation and shows it.
     * The orientation parameter shadows the field of the same name; SetOrientation stores it
     * there.
     */
    public void PresentFullScreen(final int orientation)
    { 
        if (typeAds) {
        	containerBanner.post(new Runnable() {
    	        public void run() {
		            isPresentingFullScreen = true;
		            int marginLeft = AndroidDevice.GetLeftSpacing();
		            int marginTop = AndroidDevice.GetTopSpacing();
		        	
	
		            // When LibraryPrefix.swapMarginAxes is nonzero and landscape (2) is requested,
		            // the top inset moves to the left edge. Example: left 0, top 48 becomes left
		            // 48, top 0.
		            if (LibraryPrefix.swapMarginAxes != 0) {
		                if (orientation == 2) {
		                    marginLeft = marginTop;
		                    marginTop = 0;
		                }
		            }
		            // -1 is MATCH_PARENT for both axes. The margins then shift the view by the
		            // device insets.
		            FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(-1, -1);
		            fullScreenParams.setMargins(marginLeft, marginTop, 0, 0);
		            webView.setLayoutParams(fullScreenParams);
	
		    	    
		    		TopLayer.Present(webView);
	
		            SetOrientation(orientation);
		            webView.setVisibility(View.VISIBLE);
    	        }
        	});
        } else {
            AndroidUtils.RunOnMainThread(new Runnable() {
    	        public void run() {
		            isPresentingFullScreen = true;
		            int marginLeft = AndroidDevice.GetLeftSpacing();
		            int marginTop = AndroidDevice.GetTopSpacing();
		        	
	
		            if (LibraryPrefix.swapMarginAxes != 0) {
		                if (orientation == 2) {
		                    marginLeft = marginTop;
		                    marginTop = 0;
		                }
		            }
		            FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(-1, -1);
		            fullScreenParams.setMargins(marginLeft, marginTop, 0, 0);
		            webView.setLayoutParams(fullScreenParams);
	
		    	    
		    		TopLayer.Present(webView);
	
		            SetOrientation(orientation);
		            webView.setVisibility(View.VISIBLE);
    	        }
        	});
        }
    }

    /**
     * Does no thread hop, so it must be called on the UI thread, as CloseFullScreen does. Safe to
     * call with no cover present.
     */
    void RemoveSolidBlackViewFromParent()
    {
        if(solidBlackView != null)
        {
        	if (typeAds) {
        		containerBanner.removeView(solidBlackView);
        	} else {
        		AndroidUtils.GetParentView().removeView(solidBlackView);
        	}
        	solidBlackView = null;
        }
    }

    /**
     * synchronized, because Release and DismissFullScreen can both reach it. The view is hidden
     * while the orientation is restored and the layer is dismissed, then shown again in its normal
     * place. The ad path restores the orientation saved in AndroidUtils.gameOrientation.
     */
    synchronized void CloseFullScreen()
    {
        if(isPresentingFullScreen)
        {
            isPresentingFullScreen = false;
        	webView.setVisibility(View.GONE); 
            if (typeAds) {
                ((Activity)containerBanner.getContext()).setRequestedOrientation(AndroidUtils.gameOrientation);    
            } else {
                AndroidUtils.RestoreOrientation();                	
            }
            TopLayer.Dismiss(webView);
            webView.setVisibility(View.VISIBLE);
            RemoveSolidBlackViewFromParent();
        }        
    }

    /**
     * Only schedules CloseFullScreen on the UI thread. It does nothing when the view is not
     * presented.
     */
    public void DismissFullScreen()
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() {   
		            CloseFullScreen();
		        }
		    });
    	} else {
            AndroidUtils.RunOnMainThread(new Runnable() {
		        public void run() {   
		            CloseFullScreen();
		        }
		    });    		
    	}
    }

    public WebView GetWebView()
    {
        return webView;
    }

    public void SetUseWideViewPort(final boolean useWideViewPort)
    {
    	if (typeAds) {
    		containerBanner.post(new Runnable() {
   	               public void run() {
   	                   webView.getSettings().setUseWideViewPort(useWideViewPort);
   	               }
   	           });
           
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.getSettings().setUseWideViewPort(useWideViewPort);
	            }
	        });    		
    	}
    }

    public void SetInitialScale(final int scale)
    {
    	if (typeAds) {
        	containerBanner.post(new Runnable() {
 	               public void run() {
	            		webView.setInitialScale(scale);
 	               }
 	           });    		
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.setInitialScale(scale);
	            }
	        });    		
    	}
    }

    void SetUserAgent(final String userAgent)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() {   
		            webView.getSettings().setUserAgentString(userAgent);
		        }
		    });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.getSettings().setUserAgentString(userAgent);
	            }
	        });
    	}
    }


    /**
     * Wraps the script in eval and passes its value with scriptId to
     * GLAdsV2.OnJavaScriptEvaluated. That is this object's interface method, which forwards the
     * pair to NativeOnJavaScriptEvaluated, so the caller matches replies by scriptId.
     */
    public void EvaluateJavaScript(final String script, final int scriptId)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() {   
		            webView.loadUrl( String.format("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"%s\"), %d);", script, scriptId) );
		        }
		    });    		
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.loadUrl( String.format("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"%s\"), %d);", script, scriptId) );
	            }
	        });    		
    	}
    }

    /**
     * Fire-and-forget: a javascript: URL runs the code in the current page, and any result is
     * discarded.
     */
    public void RunJavaScript(final String script)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() {   
		            webView.loadUrl("javascript:" + script);
		        }
		    });    		
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.loadUrl("javascript:" + script);
	            }
	        });
    	}    		
    }

    public void LoadHTMLFile(final String htmlFile)
    {
    	if (typeAds) {
        	containerBanner.post(new Runnable() {
	            public void run() {   
	                webView.loadUrl("file://" + htmlFile);
               }
	        });    		
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.loadUrl("file://" + htmlFile);
	            }
	        });
    	}
    }

    public void LoadURL(final String url)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		    	public void run() {
	            	webView.loadUrl(url);		            		   
		    	}
	        });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	        		webView.loadUrl(url);
	            }
	        });
    	}
    }

    /**
     * baseUrl is used to resolve relative links in htmlString. The history URL is null.
     */
    public void LoadHTMLString(final String htmlString, final String baseUrl)
    {
    	if (typeAds) {
        	containerBanner.post(new Runnable() {
	            public void run() {   
	                webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", UTF_8, null); 
	            }
	        });
		        	
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", UTF_8, null); 
	            }
	        });       		
    	}
    }

    
    /**
     * Hiding uses GONE, so the view also gives up its space in the layout.
     */
    public void SetVisible(final boolean visible)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
	            public void run() {   
	                webView.setVisibility(visible ? View.VISIBLE : View.GONE);
	            }
	        });    		
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                webView.setVisibility(visible ? View.VISIBLE : View.GONE);
	            }
	        });    
    	}
    }

    /**
     * x and y are offset by the device's left and top spacing before the layout params are built.
     * The null check drops calls that land after Release.
     */
    public void SetBounds(final int x, final int y, final int width, final int height)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() {   
		            if(webView != null)
		                webView.setLayoutParams(GetLayoutParams(x+AndroidDevice.GetLeftSpacing(), y+AndroidDevice.GetTopSpacing(), width, height));
		        }  
		    });    		
    	} else  {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
		        public void run() {   
		            if(webView != null)
		                webView.setLayoutParams(GetLayoutParams(x+AndroidDevice.GetLeftSpacing(), y+AndroidDevice.GetTopSpacing(), width, height));
		        }  
		    });
    	}
    }
    
    /**
     * Returns null when the host view is none of RelativeLayout, FrameLayout or AbsoluteLayout.
     * The local parent here is the host view and shadows the long field.
     */
    public ViewGroup.LayoutParams GetLayoutParams(int x, int y, int width, int height)
    {        
        ViewGroup parent = AndroidUtils.GetParentView();
        ViewGroup.LayoutParams result = null;
        
        if (typeAds) {     
        	if (containerBanner instanceof RelativeLayout) {  
        		// A banner in a RelativeLayout is stretched to the screen width and keeps the
        		// requested aspect ratio; width must be nonzero. In landscape (2) the larger
        		// display side counts as the width. Example: 320x50 requested on a 1080-wide
        		// screen gives 1080 x 168 (54000/320, truncated).
        		DisplayMetrics dm = GDCUtil.getContext().getResources().getDisplayMetrics();
                int webViewWidth = dm.widthPixels;
                if (AndroidDevice.GetOrientation() == 2) {
                    if (dm.heightPixels > dm.widthPixels) {
                    	webViewWidth = dm.heightPixels;
                    } else {
                    	webViewWidth = dm.widthPixels;
                    }
                }
                // keep the requested aspect ratio at the full screen width
                int webViewHeight = (height * webViewWidth) / width;
    
            	// The banner is pinned to the top-left and offset by the margins, so x and y place
            	// its corner.
            	result = new RelativeLayout.LayoutParams(webViewWidth, webViewHeight);
            	((RelativeLayout.LayoutParams)result).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            	((RelativeLayout.LayoutParams)result).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	((RelativeLayout.LayoutParams)result).setMargins(x, y, 0, 0);
            } else if (containerBanner instanceof FrameLayout) {
                result = new FrameLayout.LayoutParams(width, height);
                ((FrameLayout.LayoutParams)result).setMargins(x, y, 0, 0);
            } else if (containerBanner instanceof AbsoluteLayout) {
                result = new AbsoluteLayout.LayoutParams(width, height, x, y);
            }        	
        } else {
	        
	        // In plain mode the requested width and height are used as given, with x and y applied
	        // as margins or as an absolute position.
	        if(parent instanceof RelativeLayout)
	        {
	            result = new RelativeLayout.LayoutParams(width, height);
	            ((RelativeLayout.LayoutParams)result).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            ((RelativeLayout.LayoutParams)result).addRule(RelativeLayout.ALIGN_PARENT_TOP);
	            ((RelativeLayout.LayoutParams)result).setMargins(x, y, 0, 0);
	        }		else if (parent instanceof FrameLayout) {
	            result = new FrameLayout.LayoutParams(width, height);
	            ((FrameLayout.LayoutParams)result).setMargins(x, y, 0, 0);
	        }    
	        if(parent instanceof AbsoluteLayout)
	    		result = new AbsoluteLayout.LayoutParams(width, height, x, y);
        }
        
        return result;
    }

    /**
     * Time comes from the native side, so it uses the same clock as the host.
     */
    public long GetTime()
    {
        return NativeGetTime();
    }

    public static native long NativeGetTime();

    /**
     * These are implemented in native code through JNI. Each one takes the parent handle so the
     * native side can route the event to its owner.
     */
    public static native boolean NativeShouldOpenURL(long parent, String url);
    public static native void NativeOnCreateWindow(long parent, long childWindowId, String url);
    public static native void NativeOnFinishLoad(long parent);
    public static native void NativeOnFailedLoad(long parent, String url);
    
	public static native void NativeOnTouch(long parent);	
    
    public static native void NativeOnJavaScriptEvaluated(long parent, String s, int scriptId);
    public static native void NativeButtonClicked(long parent, int buttonId);
     
    /**
     * Once released it answers true without calling native; otherwise the native side decides for
     * each URL.
     */
    public boolean ShouldOpenURL(String url)
	{
		return ( isReleased ? true : NativeShouldOpenURL(parent, url) );
	} 
	
    public void OnCreateWindow(long childWindowId, String url)
	{
		if (!isReleased)
            NativeOnCreateWindow(parent, childWindowId, url);
	}
	
	public void OnFailedLoad(String url)
	{
		if (!isReleased)
            NativeOnFailedLoad(parent, url);
	}

	/**
	 * Callable from page JavaScript as GLAdsV2.OnJavaScriptEvaluated. Per the WebView bridge, it
	 * runs on a WebView thread, not the UI thread.
	 */
	@JavascriptInterface
	public void OnJavaScriptEvaluated(String s, int scriptId)
	{
        if ( !isReleased )
            NativeOnJavaScriptEvaluated(parent, s, scriptId);
	}

	public void OnFinishLoad()
	{
		if (!isReleased)
            NativeOnFinishLoad(parent);
	}
	
	/**
	 * Returning false lets the WebView still handle the touch. In ad mode it also calls
	 * GladsAdManager.hideBannerContainer, then notifies native of every touch until release.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
        if (!isReleased) {
        	if (typeAds) {
	        	GladsAdManager.hideBannerContainer();
        	}
            NativeOnTouch(parent);
        }
		return false;
	}

    /**
     * Both branches build the same configured view; they differ only in context and host. The view
     * starts GONE with a transparent background and is later shown by SetVisible or
     * PresentFullScreen. Creation runs later on the UI thread, so webView stays null right after
     * the constructor returns.
     */
    public void StartWebView()
    { 
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
	        public void run() {   
	            webView = new WebView(containerBanner.getContext());
	            webView.setScrollContainer(false);
	            webView.setVerticalScrollBarEnabled(false);
	            webView.setHorizontalScrollBarEnabled(false);
	            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	            webView.getSettings().setJavaScriptEnabled(true);
	    		if (webView != null){
	    	        // The GL clients receive this instance, which gives page events a way back to
	    	        // the native callbacks.
	    	        webView.setWebViewClient(new GLWebViewClient(AndroidWebView.this));
	    	        webView.setWebChromeClient(new GLWebChromeClient(AndroidWebView.this));
	    	        
	    	        
	    	        webView.setVisibility(View.GONE);
	                webView.setBackgroundColor(0x00000000);
	                
	                webView.getSettings().setAppCacheEnabled(false);
	                webView.getSettings().setSupportZoom(false);
	                webView.getSettings().setDefaultTextEncodingName(UTF_8);
	                webView.getSettings().setSupportMultipleWindows(true);
	                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	                if(android.os.Build.VERSION.SDK_INT >= 16) {
	    			  webView.getSettings().setAllowUniversalAccessFromFileURLs( true );
	    			  webView.getSettings().setAllowFileAccessFromFileURLs( true );
	    			}
	                if(android.os.Build.VERSION.SDK_INT >= 21) {
	    			  webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW );
	    			}
	                if(android.os.Build.VERSION.SDK_INT >= 19) {
	    			  webView.getSettings().setLoadWithOverviewMode(true);
	    			}
	                if (android.os.Build.VERSION.SDK_INT >= 17) {
	                	webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
	                }
	
	                webView.setOnTouchListener(AndroidWebView.this);
	                                
	                // The layout params class must match the host type. A host of another type
	                // gets none here, and addView then supplies default params.
	                if (containerBanner instanceof RelativeLayout) {
	                	webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                } else if (containerBanner instanceof FrameLayout) {
	                	webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                }                                
	                
	                if(containerBanner instanceof AbsoluteLayout) {
	                        webView.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
	                }
	                
	                containerBanner.addView(webView);
	                //Interface to comunicate and redirect to native code
	                webView.addJavascriptInterface( AndroidWebView.this, "GLAdsV2" );
	            }			        
	        
	        
	        
	        }  
	    });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
	            public void run() {   
	                // Plain mode uses the context from AndroidUtils rather than the host view's
	                // context.
	                webView = new WebView(AndroidUtils.GetContext());
	                if (webView != null){
	                    webView.setScrollContainer(false);
	                    webView.setVerticalScrollBarEnabled(false);
	                    webView.setHorizontalScrollBarEnabled(false);
	                    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	                    webView.getSettings().setJavaScriptEnabled(true);
	                    webView.setWebViewClient(new GLWebViewClient(AndroidWebView.this));
	                    webView.setWebChromeClient(new GLWebChromeClient(AndroidWebView.this));	                    
	                    
	                    webView.setVisibility(View.GONE);
	                    webView.setBackgroundColor(0x00000000);
	                    
	                    webView.getSettings().setAppCacheEnabled(false);
	                    webView.getSettings().setSupportZoom(false);
	                    webView.getSettings().setDefaultTextEncodingName(UTF_8);
	                    webView.getSettings().setSupportMultipleWindows(true);
	                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	                    if(android.os.Build.VERSION.SDK_INT >= 16) {
	        			  webView.getSettings().setAllowUniversalAccessFromFileURLs( true );
	        			  webView.getSettings().setAllowFileAccessFromFileURLs( true );
	        			}
	                    if(android.os.Build.VERSION.SDK_INT >= 21) {
	        			  webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW );
	        			}
	                    if(android.os.Build.VERSION.SDK_INT >= 19) {
	        			  webView.getSettings().setLoadWithOverviewMode(true);
	        			}
	                    if (android.os.Build.VERSION.SDK_INT >= 17) {
	                    	webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
	                    }
	
	                    webView.setOnTouchListener(AndroidWebView.this);
	                    
	                    // The host is looked up once for the layout choice; the same lookup is
	                    // repeated for addView.
	                    ViewGroup parent = AndroidUtils.GetParentView();
	                    
	                    if(parent instanceof RelativeLayout)
	                        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                    else if(parent instanceof FrameLayout)
	                        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                    if(parent instanceof AbsoluteLayout)
	                            webView.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
	                    
	                    AndroidUtils.GetParentView().addView(webView);
	                    webView.addJavascriptInterface( AndroidWebView.this, "GLAdsV2" );
	                    
	                }
	            }
	        });
    	}
    }

    /**
     * Overlays a PNG image button on the web view at (x, y) with the given size. A click sends the
     * button's id to NativeButtonClicked; this path does not check isReleased.
     */
    void AddButton(final byte[] pngImage, final int x, final int y, final int width, final int height, final int id)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() { 
		            ImageButton button = new ImageButton(AndroidUtils.GetContext());
		            button.setId( id );
		            button.setOnClickListener(new View.OnClickListener() {
		                            
		                @Override
		                public void onClick(View v) {
		                    AndroidWebView.NativeButtonClicked(parent, v.getId());                     
		                }
		            });
		            
		            button.setBackgroundColor( 0 );
		            button.setScaleType( ImageView.ScaleType.CENTER_CROP );
		            button.setPadding(0, 0, 0, 0);
		                    
		            // decodeByteArray returns null for bytes it cannot decode, and the button then
		            // shows no image. pngImage must not be null.
		            Bitmap bmp = BitmapFactory.decodeByteArray(pngImage, 0, pngImage.length);
		                                
		            button.setImageBitmap(bmp);
		            // A second button with an existing id replaces the map entry, so later
		            // RemoveButton and SetButtonBounds calls reach only the newest one.
		            buttons.put(id, button);
		                    // WebView is an AbsoluteLayout subclass, so AbsoluteLayout params
		                    // position the button in the web view's own coordinates.
		                    webView.addView(button, new AbsoluteLayout.LayoutParams(width, height, x, y));
		        }  
		    });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
		        public void run() { 
		            ImageButton button = new ImageButton(AndroidUtils.GetContext());
		            button.setId( id );
		            button.setOnClickListener(new View.OnClickListener() {
		                            
		                @Override
		                public void onClick(View v) {
		                    AndroidWebView.NativeButtonClicked(parent, v.getId());                     
		                }
		            });
		            
		            button.setBackgroundColor( 0 );
		            button.setScaleType( ImageView.ScaleType.CENTER_CROP );
		            button.setPadding(0, 0, 0, 0);
		                    
		            Bitmap bmp = BitmapFactory.decodeByteArray(pngImage, 0, pngImage.length);
		                                
		            button.setImageBitmap(bmp);
		            buttons.put(id, button);
		                    webView.addView(button, new AbsoluteLayout.LayoutParams(width, height, x, y));
		        }  
		    });
    	}
    }
    
    /**
     * Drops the button from the map and detaches it from the web view.
     */
    void RemoveButton(final int id)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() { 
		            ImageButton button = (ImageButton)buttons.remove(id);
		            webView.removeView(button);
		        }  
		    });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
		        public void run() { 
		            ImageButton button = (ImageButton)buttons.remove(id);
		            webView.removeView(button);
		        }  
		    });
    	}
    }
    
    /**
     * The id must have been added through AddButton; otherwise get returns null and
     * setLayoutParams throws NullPointerException.
     */
    void SetButtonBounds(final int id, final int x, final int y, final int width, final int height)
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() { 
		            ImageButton button = (ImageButton)buttons.get(id);
		            button.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
		        }
		    });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
		        public void run() { 
		            ImageButton button = (ImageButton)buttons.get(id);
		            button.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
		        }
		    });
    	}
    }

    /**
     * Clears this view's cache, including disk files, and its history. Cookies are cleared through
     * the process-wide CookieManager, so every WebView in the app loses them.
     */
    void ClearCacheAndCookies()
    {
    	if (typeAds) {
	        containerBanner.post(new Runnable() {
		        public void run() { 
		            webView.clearCache(true);
		            webView.clearHistory();
		            // From API 22, cookie removal is asynchronous and flush persists it. Older
		            // versions use CookieSyncManager and sync to persist the removal.
		            if (Build.VERSION.SDK_INT >= 22) {
		                CookieManager.getInstance().removeAllCookies(null);
		                CookieManager.getInstance().flush();
		            } else {
		                CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
		                syncManager.startSync();
		                CookieManager cookieManager = CookieManager.getInstance();
		                cookieManager.removeAllCookie();
		                cookieManager.removeSessionCookie();
		                syncManager.stopSync();
		                syncManager.sync();
		            }
		        }
		    });
    	} else {
	        AndroidUtils.RunOnMainThread(new Runnable() {   
		        public void run() { 
		            webView.clearCache(true);
		            webView.clearHistory();
		            if (Build.VERSION.SDK_INT >= 22) {
		                CookieManager.getInstance().removeAllCookies(null);
		                CookieManager.getInstance().flush();
		            } else {
		                CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
		                syncManager.startSync();
		                CookieManager cookieManager = CookieManager.getInstance();
		                cookieManager.removeAllCookie();
		                cookieManager.removeSessionCookie();
		                syncManager.stopSync();
		                syncManager.sync();
		            }
		        }
		    });
    	}
    }

    public void SetOrientation(final int newOrientation) {
        
        //if newOrientation is different from the current one,
        //cover all with black color, until drawing is finished 
        if (AndroidDevice.GetOrientation() != newOrientation) {
            AddSolidBlackViewToParent();
        }
        
        // Store the requested orientation
        orientation = newOrientation;
        // Ad mode sets the activity's requested orientation directly. Plain mode hands the value
        // to AndroidUtils.SetOrientation.
        if (typeAds) {
            // When LibraryPrefix.forceUnspecifiedOrientation is nonzero, landscape is both applied
            // and saved as the orientation to restore, and the code below is skipped.
            if (LibraryPrefix.forceUnspecifiedOrientation != 0) {
                AndroidUtils.gameOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ((Activity)containerBanner.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            }
    
    		// -1 means nothing is saved yet. The first call records the activity's current
    		// request, so CloseFullScreen can put it back.
    		if (AndroidUtils.gameOrientation == -1) {
    			AndroidUtils.gameOrientation = ((Activity)containerBanner.getContext()).getRequestedOrientation();
    	    }
            // 2 maps to sensor landscape and 1 to sensor portrait. Any other value leaves the
            // activity's orientation unchanged.
            if (newOrientation == 2) {
                ((Activity)containerBanner.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (newOrientation == 1) {
                ((Activity)containerBanner.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
    				
    	} else {
    	    AndroidUtils.SetOrientation(newOrientation);    		
    	}
    }
}
