/*
 * Holds a promotion's end date and description, read from the promotion object inside a store
 * JSON.
 */
package com.solsatra.ads.fatigue;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotion {

    private String endDate;

    private String description;

    // constructor
    public Promotion() {
    }

    /**
     * Returns one code when the promotion key is absent and another when end_date or description
     * is missing or unreadable. Fields are set in order, so endDate may already be updated when
     * description fails.
     */
    public int parsePromotion(JSONObject json) {
        // check for promotion

        if (json.has("promotion") == false) {
            return -0x7FFFEFF6;
        } else {

            // get promotion
            try {
                JSONObject promotion = json.getJSONObject("promotion");

                // get end date
                if (promotion.has("end_date"))
                    this.endDate = promotion.getString("end_date");
                else
                    return -0x7FFFFFFE;

                // get promo description
                if (promotion.has("description"))
                    this.description = promotion.getString("description");
                else
                    return -0x7FFFFFFE;

            } catch (JSONException e) {
                return -0x7FFFFFFE;
            }
        }

        return 0;
    }

    /**
     * Resets both fields to empty strings, so after a clear getEndDate returns empty rather than
     * null until a parse sets it.
     */
    public void clear ()
    {
        this.endDate = "";
        this.description = "";
    }

    public String getEndDate ()
    {
        return this.endDate;
    }
}
