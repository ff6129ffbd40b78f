/*
 * Node for ordinary views. Bounds come from the view's on-screen position and size. A ViewGroup's
 * children are returned visible-only and ordered by ascending Z, so later entries sit above
 * earlier ones, and children reuse this same node.
 */
package com.session.hierarchy;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.norlerio.avid.sdk.core.walker.ViewTreeWalker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewGroupNode implements ViewNode {
    public ViewGroupNode() {
    }

    /**
     * Returns the insertion index that keeps views sorted by ascending getZ, placing current after
     * every existing view with equal or lower Z; -1 means append. With list Z values [0, 2] and
     * current Z 1, the backward scan stops at index 0, giving 1. With current Z 3 it stops at
     * index 1, giving 2, which equals the size and becomes -1. Before API 21 there is no Z, so the
     * result is always -1 and child order is kept.
     */
    private int findZIndex(View current, List views) {
        int val = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float z = current.getZ();
            int count = views.size();
            int i;
            for (i = count - 1; i >= 0; i--) {
                View view = (View)views.get(i);
                if (z >= view.getZ()) {
                    break;
                }
            }

            val = i + 1;
            if (val == count)
                val = -1;
        }

        return val;
    }

    private List sortChildrenByZ(ViewGroup viewGroup) {
        ArrayList list = new ArrayList();

        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (!isRenderable(child))
                continue;

            // Ties keep child order, since a child with equal Z goes after the view already in the
            // list.
            int index = findZIndex(child, list);
            if (index < 0) {
                list.add(child);
            } else {
                list.add(index, child);
            }
        }

        return list;
    }

    @Override
    public JSONObject describeBounds(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        int[] add = new int[2];

        // Screen coordinates rather than parent-relative ones, so every rectangle in the tree
        // shares one origin.
        view.getLocationOnScreen(add);
        return ViewTreeWalker.createRect(add[0], add[1], w, h);
    }

    @Override
    public void fillChildBounds(View view, JSONObject bounds) {
    }

    @Override
    public List getChildViews(View view) {
        if (view instanceof ViewGroup)
            return sortChildrenByZ((ViewGroup)view);
        else
            return new ArrayList();
    }

    @Override
    public ViewNode getChildNode(View child) {
        return this;
    }

    /**
     * A child is skipped when it is not VISIBLE or, from API 11 where alpha exists, fully
     * transparent. The negated comparison also rejects a NaN alpha.
     */
    boolean isRenderable(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!(view.getAlpha() > 0.0))
                return false;
        }
        return true;
    }
}
