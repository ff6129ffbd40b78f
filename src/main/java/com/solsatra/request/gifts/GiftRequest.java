/*
 * Builds the request for the mercuryReceiveSecureGift operation at /transactions/me/gifts. It
 * carries an item and a quantity given at construction, plus an optional pointcut action id and a
 * delivery type. buildBody appends item, quantity, pointcut_action_id and delivery_type, in that
 * order.
 */
package com.solsatra.request.gifts;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class GiftRequest extends ApiRequest {

    private String item;
    private String quantity;
    private String pointcutActionId;
    /**
     * Starts as profile_inventory, so a gift is sent with that delivery type unless
     * setDeliveryType picks pending_transactions.
     */
    private String deliveryType = "profile_inventory";

    /**
     * Item and quantity both go through their chained setters. The quantity is kept as a String
     * and sent as given, for example "3", with no numeric check.
     */
    public GiftRequest(String item, String quantity) {
        super(ServiceOperation.mercuryReceiveSecureGift);
        setItem(item);
        setQuantity(quantity);
    }

    public GiftRequest setItem(String item) {
        this.item = item;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        return "/transactions/me/gifts";
    }

    public GiftRequest setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        // Each call returns the body built so far with one more pair, so the keys appear in the
        // order of these lines.
        body = UrlBuilder.appendQuery(body, "item", getItem(), true);
        body = UrlBuilder.appendQuery(body, "quantity", getQuantity(), true);
        body = UrlBuilder.appendQuery(body, "pointcut_action_id", getPointcutActionId(), true);
        body = UrlBuilder.appendQuery(body, "delivery_type", getDeliveryType(), true);
        return body;
    }

    public GiftRequest setPointcutActionId(String pointcutActionId) {
        this.pointcutActionId = pointcutActionId;
        return this;
    }

    public GiftRequest setDeliveryType(String deliveryType) {
        // Accepts only the two literal values. Comparing from the literal side makes null fail the
        // check instead of throwing a NullPointerException, and the field is assigned only after
        // the check.
        CoreUtils.checkCondition("profile_inventory".equals(deliveryType) || "pending_transactions".equals(deliveryType),
                "deliveryType should be \"profile_inventory\" or \"pending_transactions\". Defalut value is \"profile_inventory\"");
        this.deliveryType = deliveryType;
        return this;
    }

    public String getItem() {
        return item;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPointcutActionId() {
        return pointcutActionId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

}
