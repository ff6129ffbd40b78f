/*
 * Wraps a WeakReference so a view or activity can be tracked without keeping it alive; setTarget
 * swaps in a fresh reference.
 */
package com.norlerio.avid.sdk.core.weakref;

import java.lang.ref.WeakReference;

public class ObjectReference {
    private WeakReference reference;

    public Object getTarget() {
        return reference.get();
    }

    public void setTarget(Object obj) {
        this.reference = new WeakReference(obj);
    }

    public boolean isCleared() {
        return getTarget() == null;
    }

    public boolean refersTo(Object rhs) {
        Object lhs = getTarget();
        // Two null targets are never reported as equal; otherwise equals decides.
        return lhs != null && rhs != null && lhs.equals(rhs);
    }

    public ObjectReference(Object obj) {
        this.reference = new WeakReference(obj);
    }
}
