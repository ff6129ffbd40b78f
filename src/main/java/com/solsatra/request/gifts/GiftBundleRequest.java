/*
 * Builds the request for the mercuryReceiveSecureBundle operation at
 * /transactions/me/gift_bundles. It carries a bundle identifier set at construction, an optional
 * pointcut action id and a delivery type. buildBody appends them as bundle, pointcut_action_id and
 * delivery_type, in that order.
 */
package com.solsatra.request.gifts;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class GiftBundleRequest extends ApiRequest {

    private String bundle;
    private String pointcutActionId;

    /**
     * Defaults to profile_inventory, so a body built without calling setDeliveryType still carries
     * one of the two accepted values.
     */
    private String deliveryType = "profile_inventory";

    public GiftBundleRequest(String bundle) {
        super(ServiceOperation.mercuryReceiveSecureBundle);
        setBundle(bundle);
    }

    public GiftBundleRequest setBundle(String bundle) {
        this.bundle = bundle;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        return "/transactions/me/gift_bundles";
    }

    public GiftBundleRequest setPointcutActionId(String pointcutActionId) {
        this.pointcutActionId = pointcutActionId;
        return this;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        body = UrlBuilder.appendQuery(body, "bundle", getBundle(), true);
        // The pointcut action id is null unless its setter ran, yet its key is still passed to
        // appendQuery.
        body = UrlBuilder.appendQuery(body, "pointcut_action_id", getPointcutActionId(), true);
        body = UrlBuilder.appendQuery(body, "delivery_type", getDeliveryType(), true);
        return body;
    }

    public GiftBundleRequest setDeliveryType(String deliveryType) {
        // Only profile_inventory and pending_transactions pass the check. The literals are
        // compared with equals, so null yields false instead of a NullPointerException. Because
        // the field is assigned after the check, a rejected value is never stored if
        // checkCondition throws on a false condition.
        CoreUtils.checkCondition("profile_inventory".equals(deliveryType) || "pending_transactions".equals(deliveryType),
                "deliveryType should be \"profile_inventory\" or \"pending_transactions\". Defalut value is \"profile_inventory\"");
        this.deliveryType = deliveryType;
        return this;
    }

    public String getBundle() {
        return bundle;
    }

    public String getPointcutActionId() {
        return pointcutActionId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

}
