/*
 * Static helpers that build the JSON view tree. createRect makes an x/y/width/height object, and
 * wrapRootView stamps such an object with the current epoch milliseconds under rootView.
 * hasSameLayout decides whether two nodes match, which ViewTreeState uses to flag changes.
 */
package com.norlerio.avid.sdk.core.walker;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTreeWalker {
    /**
     * Geometry keys compared by hasSameLayout, the same ones createRect writes.
     */
    private static String[] ATTRIBUTES = new String[] {"x", "y", "width", "height"};

    public static JSONObject createEmptyTree() {
        return wrapRootView(createRect(0, 0, 0, 0));
    }

    /**
     * The four arguments become x, y, width and height in that order; if a put fails, the error is
     * logged and the partly filled object is returned.
     */
    public static JSONObject createRect(int i, int i2, int i3, int i5) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("x", i);
            jsonObject.put("y", i2);
            jsonObject.put("width", i3);
            jsonObject.put("height", i5);
        } catch (JSONException jsonException) {
            TreeLog.logError("AvidTreeWalker.getTreeJSONObject(): error with creating getTreeJSONObject()", jsonException);
        }

        return jsonObject;
    }

    public static JSONObject wrapRootView(JSONObject jsonObject) {
        JSONObject jsonObject2 = new JSONObject();
        long now = now();

        try {
            jsonObject2.put("timestamp", now);
            jsonObject2.put("rootView", jsonObject);
        } catch (JSONException jsonException) {
            TreeLog.logError("AvidTreeWalker.getTreeJSONObject(): error with creating getTreeJSONObject()", jsonException);
        }

        return jsonObject2;
    }

    public static void setViewId(JSONObject id, String s) {
        try {
            id.put("id", s);
        } catch (JSONException jsonException) {
            TreeLog.logError("AvidTreeWalker.walkViewTree(): error with setting avid id", jsonException);
        }
    }

    public static boolean hasSameLayout(JSONObject jsonObject, JSONObject jO2) {
        for (String attribute : ATTRIBUTES) {
            // optInt reads a missing or non-numeric key as 0, so {"x":0} and {} agree on x.
            if (jsonObject.optInt(attribute) != jO2.optInt(attribute)) {
                return false;
            }
        }
        // Matching geometry alone is not enough, the ids must match too; optString's default makes
        // two nodes that both lack an id compare equal.
        return jsonObject.optString("id", "").equals(jO2.optString("id", ""));
    }

    public static long now() {
        return (new Date()).getTime();
    }
}
