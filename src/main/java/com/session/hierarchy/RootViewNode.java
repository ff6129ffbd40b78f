/*
 * Top node of the walk. It has no position of its own and takes its children from the activity
 * tracker's active root views. After the children are described, it sizes itself to enclose the
 * rectangles they reported.
 */
package com.session.hierarchy;

import android.view.View;

import com.session.activity.ActivityTracker;
import com.norlerio.avid.sdk.core.walker.ViewTreeWalker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootViewNode implements ViewNode {
    public RootViewNode() {
    }

    @Override
    public JSONObject describeBounds(View view) {
        return ViewTreeWalker.createRect(0, 0, 0, 0);
    }

    /**
     * Width and height become the furthest right and bottom edges among the entries in childViews.
     * For example, children (x0,y0,w100,h50) and (x20,y60,w30,h40) give width max(100,50)=100 and
     * height max(50,100)=100. Missing keys read as 0, and with no childViews array the bounds keep
     * their zero size.
     */
    @Override
    public void fillChildBounds(View view, JSONObject bounds) {
        int maxW = 0;
        int maxH = 0;

        JSONArray childViews = bounds.optJSONArray("childViews");
        if (childViews == null)
            return;

        int count = childViews.length();
        for (int i = 0; i < count; i++) {
            JSONObject child = childViews.optJSONObject(i);
            if (child == null)
                continue;

            int x = child.optInt("x");
            int y = child.optInt("y");
            int w = child.optInt("width");
            int h = child.optInt("height");

            maxW = Math.max(maxW, x + w);
            maxH = Math.max(maxH, y + h);
        }

        try {
            bounds.put("width", maxW);
            bounds.put("height", maxH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getChildViews(View view) {
        ActivityTracker tracker = ActivityTracker.getInstance();

        // Holds at most one decor view, since the tracker returns only the last visible root.
        return tracker.getActiveRootViews();
    }

    @Override
    public ViewNode getChildNode(View child) {
        // Children use whatever node the provider returns as its root node rather than this one.
        ViewNodeProvider nodeProvider = ViewNodeProvider.getInstance();

        return nodeProvider.getRootNode();
    }
}
