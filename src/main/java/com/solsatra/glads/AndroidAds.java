/*
 * Keeps a native handle and passes it to native code on each volume change; the VolumeObserver
 * exists only on API 19 and up, so Release null-checks it.
 */
package com.solsatra.glads;

import android.os.Build;

public class AndroidAds
{
    long parent;
    VolumeObserver volumeObserver = null;

    public AndroidAds(long parent) {
        this.parent = parent;

        if (Build.VERSION.SDK_INT >= 19) {
            volumeObserver = new VolumeObserver(this);
        }
    }

    public void EnableWebContentsDebugging() {}

    public void OnVolumeChanged() {
        NativeOnVolumeChanged(parent);
    }

    public void Release() {
        if (volumeObserver != null) {
            volumeObserver.Release();
        }
    }

    public static native void NativeOnVolumeChanged(long parent);
}
