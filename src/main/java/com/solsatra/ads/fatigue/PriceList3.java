/*
 * Parses the prices array of a store JSON into a vector of PriceItem objects.
 */
package com.solsatra.ads.fatigue;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceList3 {
    private Vector prices;

    /* constructor */
    public PriceList3() {
        prices = new Vector();
    }

    /**
     * Clears old entries first, so a failed parse can leave a partly filled list. A missing prices
     * key or an element that is not an object returns the error code. Each item's own parse result
     * is not checked, so an entry with bad fields is still added, and an empty array returns 0.
     */
    public int parsePrices(JSONObject json) {
        prices.removeAllElements();
        if (json.has("prices")) {
            try {
                JSONArray array = json.getJSONArray("prices");

                for (int i = 0; i < array.length(); i++) {
                    PriceItem item = new PriceItem();
                    item.parsePriceItem(array.getJSONObject(i));

                    prices.addElement(item);
                }
            } catch (JSONException e) {
                return -0x7FFFFFFE;
            }
        } else {
            return -0x7FFFFFFE;
        }
        return 0;
    }
}
