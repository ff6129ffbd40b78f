/*
 * Weak holder whose constructor accepts only an Activity.
 */
package com.norlerio.avid.sdk.core.weakref;

import android.app.Activity;

public class ActivityReference extends ObjectReference {
    public ActivityReference(Activity activity) {
        super(activity);
    }
}
