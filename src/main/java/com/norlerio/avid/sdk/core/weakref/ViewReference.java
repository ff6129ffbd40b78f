/*
 * Weak holder whose constructor accepts only a View; getTarget still returns Object.
 */
package com.norlerio.avid.sdk.core.weakref;

import android.view.View;

public class ViewReference extends ObjectReference {
    public ViewReference(View view) {
        super(view);
    }
}
