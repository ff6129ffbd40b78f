/*
 * Small org.json helpers that trim array brackets from text, merge one object's keys into another
 * and pull typed arrays out by key. Errors are either logged and swallowed, or, in
 * getJsonArrayStrings, rethrown unchecked through sneakyThrow.
 */
package com.solsatra.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String trimArrayBrackets(String json) {
        String result = json;
        if (json != null && json.length() > 1) {
            result = result.trim();
            if (result.length() > 1 && result.charAt(0) == '[') {
                // Drops the first and last characters after trimming, taking the last to be the
                // closing bracket, so [1,2] becomes 1,2; null and one-character input come back
                // unchanged, and text not starting with [ comes back only trimmed.
                result = result.substring(1, result.length() - 1);
            }
        }
        return result;
    }

    public static void copyJsonFields(JSONObject target, JSONObject source) {
        Iterator keysIterator = source.keys();
        while (keysIterator.hasNext()) {
            // Every source key is removed from target first, so if a later put fails, that key
            // ends up absent rather than keeping its old value.
            target.remove((String) keysIterator.next());
        }

        keysIterator = source.keys();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            try {
                target.put(key, source.get(key));
            }
            catch (JSONException exception) {
                CoreUtils.logException(exception);
            }
        }
    }

    public static String[] getJsonArrayStrings(JSONObject json, String key) {
        try {
            // org.json's get throws for a missing key, so that case reaches the catch below just
            // like the explicit errors.
            Object value = json.get(key);
            if (value == null) {
                throw new Exception("Key not found: " + key);
            }
            if (!(value instanceof JSONArray)) {
                throw new Exception("There is no array for this key: " + key);
            }

            JSONArray array = (JSONArray) value;
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow throws the original exception itself, checked or not; this throw only
            // satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    public static JSONObject[] getJsonObjectArray(JSONObject json, String key) throws JSONException {
        // Throws JSONException when the key is missing or not an array, or when an element is not
        // an object.
        JSONArray array = json.getJSONArray(key);
        JSONObject[] result = new JSONObject[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getJSONObject(i);
        }
        return result;
    }

    public static boolean hasJsonArray(JSONObject json, String key) {
        try {
            json.getJSONArray(key);
            return true;
        }
        catch (Exception exception) {
            // A missing or non-array value prints a stack trace and returns false.
            exception.printStackTrace();
            return false;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable propagates
        // unchanged and no RuntimeException is ever created.
        throw (T) thrown;
    }
}
