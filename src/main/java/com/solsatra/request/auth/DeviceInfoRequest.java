/*
 * Collects device details and sends them for the janusSetDeviceInfo operation at the fixed path
 * /devices/mydevice. buildBody appends model, carrier, country, language, download code,
 * resolution and firmware as query pairs in that fixed order. Nothing has to be set before
 * building, and every field starts as null.
 */
package com.solsatra.request.auth;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class DeviceInfoRequest extends ApiRequest {

    private String model;
    private String carrier;
    private String country;
    private String language;
    private String downloadCode;
    private String resolution;
    private String firmware;

    /**
     * The constructor only binds the operation and sets no device field.
     */
    public DeviceInfoRequest() {
        super(ServiceOperation.janusSetDeviceInfo);
    }

    /**
     * Each setter returns this, so a request can be built in one expression, such as new
     * DeviceInfoRequest().setModel(m).setCarrier(c).setCountry(k).
     */
    public DeviceInfoRequest setModel(String model) {
        this.model = model;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        return "/devices/mydevice";
    }

    public DeviceInfoRequest setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        // Each call takes the body built so far and returns it with one more pair, so the order of
        // these lines is the order of the keys in the result. With only model and carrier set, the
        // other five keys are still passed along with null values.
        body = UrlBuilder.appendQuery(body, "model", getModel(), true);
        body = UrlBuilder.appendQuery(body, "carrier", getCarrier(), true);
        body = UrlBuilder.appendQuery(body, "country", getCountry(), true);
        body = UrlBuilder.appendQuery(body, "language", getLanguage(), true);
        body = UrlBuilder.appendQuery(body, "download_code", getDownloadCode(), true);
        body = UrlBuilder.appendQuery(body, "resolution", getResolution(), true);
        body = UrlBuilder.appendQuery(body, "firmware", getFirmware(), true);
        return body;
    }

    public DeviceInfoRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getModel() {
        return model;
    }

    public DeviceInfoRequest setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getCarrier() {
        return carrier;
    }

    public DeviceInfoRequest setDownloadCode(String downloadCode) {
        this.downloadCode = downloadCode;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getDownloadCode() {
        return downloadCode;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFirmware() {
        return firmware;
    }
}
