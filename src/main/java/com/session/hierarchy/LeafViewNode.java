/*
 * Node that ends a walk: it reports an all-zero rectangle, lists no children and leaves the bounds
 * object untouched.
 */
package com.session.hierarchy;

import android.view.View;

import com.norlerio.avid.sdk.core.walker.ViewTreeWalker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeafViewNode implements ViewNode {
    public LeafViewNode() {
    }

    @Override
    public JSONObject describeBounds(View view) {
        return ViewTreeWalker.createRect(0, 0, 0, 0);
    }

    @Override
    public void fillChildBounds(View view, JSONObject bounds) {
    }

    @Override
    public List getChildViews(View view) {
        return new ArrayList();
    }

    @Override
    public ViewNode getChildNode(View child) {
        // Returns itself, though with no children listed the walk has nothing to descend into.
        return this;
    }
}
