/*
 * Tracks whether a freshly built view tree differs from the previously recorded one. Once changed
 * is set, the compare methods stop updating it and both child accessors return null, so a walk can
 * stop descending. reset clears both the recorded tree and the flag.
 */
package com.norlerio.avid.sdk.core.walker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewTreeState {

    private JSONObject lastTree;
    private boolean changed;

    public JSONObject getChildAt(JSONArray childViews, int i) {
        if (changed || childViews == null) {
            return null;
        }
        return i < childViews.length() ? childViews.optJSONObject(i) : null;
    }

    public JSONArray getChildViews(JSONObject tree) {
        if (changed || tree == null) {
            return null;
        }
        return tree.optJSONArray("childViews");
    }

    public JSONObject getLastTree() {
        return lastTree;
    }

    public boolean isChanged() {
        return changed;
    }

    public void markChangedIfEmpty() {
        // Assigns rather than ORs, so when a tree is recorded this also clears any earlier change.
        this.changed = lastTree == null;
    }

    public void markChangedIfSizeDiffers(List bounds, JSONArray childViews) {
        if (!changed) {
            int i = 0;
            // Null bounds and null childViews both count as zero and so match; three bounds
            // against two child views marks a change.
            int size = bounds != null ? bounds.size() : 0;
            if (childViews != null) {
                i = childViews.length();
            }
            this.changed = size != i;
        }
    }

    public void setLastTree(JSONObject jsonObject) {
        this.lastTree = jsonObject;
    }

    public void markChangedIfNotEqual(JSONObject jsonObject, JSONObject viewTree) {
        if (!changed) {
            this.changed = viewTree == null || !ViewTreeWalker.hasSameLayout(jsonObject, viewTree);
        }
    }

    public void reset() {
        this.lastTree = null;
        this.changed = false;
    }
}
