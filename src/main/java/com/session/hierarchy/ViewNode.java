/*
 * Per-level contract for walking a view tree: its own bounds, a pass over child bounds, its
 * children, and the node to use for each child.
 */
package com.session.hierarchy;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

public interface ViewNode {
    JSONObject describeBounds(View view);
    void fillChildBounds(View view, JSONObject bounds);
    List getChildViews(View view);
    ViewNode getChildNode(View view);
}
