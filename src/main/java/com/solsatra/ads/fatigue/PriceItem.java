/*
 * Parses one price entry: item name, quantity, an optional replaced quantity, category names, and
 * billing methods that it hands to a PriceList.
 */
package com.solsatra.ads.fatigue;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.util.CoreUtils;

public class PriceItem {
    private String item;

    private int quantity;

    /**
     * Starts at CoreUtils.rotateMix(-1) and keeps that value when the JSON holds null for
     * replaced_quantity.
     */
    private int replacedQuantity;

    private int categoryCount;

    private Vector categories;

    private PriceList billingMethods;

    // constructor
    public PriceItem() {
        this.replacedQuantity = CoreUtils.rotateMix(-1);
        this.categories = new Vector();
        this.billingMethods = new PriceList();
    }

    /**
     * Stops with an error at the first bad required field: item, quantity, or the
     * replaced_quantity key itself. That key must exist even when its value is null, because
     * JSONObject.get throws on an absent key.
     */
    public int parsePriceItem(JSONObject json) {

        // get item name
        try {
            item = json.getString("item");
        } catch (JSONException e) {
            return -0x7FFFFFFE;
        }

        // get quantity
        try {
            quantity = CoreUtils.rotateMix(json.getInt("quantity"));
        } catch (JSONException e) {
            return -0x7FFFFFFE;
        }

        // get replaced quantity
        try {
            if (json.get("replaced_quantity") != JSONObject.NULL) // if the value is not null
                replacedQuantity = CoreUtils.rotateMix(json.getInt("replaced_quantity"));
        } catch (Exception e) {
            return -0x7FFFFFFE;
        }

        // get category array
        JSONArray category_array = null;
        try {
            // A missing or malformed category array is ignored. categoryCount is taken from the
            // array length before the loop, so it can exceed the number of names stored if one
            // element fails.
            category_array = json.getJSONArray("category");

            categoryCount = category_array.length();

            // for every category in the array
            for (int c = 0; c< categoryCount; c++) {
                // insert it in the categories vector
                String szCat = category_array.getString(c);
                categories.addElement(szCat);
            }
        } catch (JSONException e) {
        }

        // finaly get the billing methods
        if (json.has("billing_methods")) {
            // billing_methods is optional, but when present it must produce at least one method. A
            // JSON error while copying the objects skips load, so the list stays empty and the
            // error is returned.
            try {
                JSONArray jArray = json.getJSONArray("billing_methods");
                JSONObject[] tempArray = new JSONObject[jArray.length()];
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    tempArray[i] = object;
                }
                billingMethods.load(tempArray);
            } catch (JSONException e) {
            }

            if (billingMethods.size() < 1)
                return -0x7FFFFFFE;
        }

        return 0;
    }

    @Override
    public String toString() {
        // Falls back to Object's identity string while item is unset.
        return item != null ? item : super.toString();
    }
}
