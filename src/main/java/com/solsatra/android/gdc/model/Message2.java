/*
 * Holds a message's texts, each set separately. Most getters return an empty string for null, but
 * getFooter returns the stored value as is, so it can be null.
 */
package com.solsatra.android.gdc.model;

public class Message2 {

    /**
     * All fields start null, so every getter except getFooter returns "" until its setter receives
     * a non-null value.
     */
    private String summary = null;
    private String body = null;
    private String detail = null;
    private String header = null;
    private String okLabel = null;
    private String cancelLabel = null;
    private String extraLabel = null;
    private String footer = null;

    /**
     * Needs no setup; every field stays null until it is set.
     */
    public Message2() {}

    public void setSummary(String text) {
        this.summary = text;
    }

    public String getSummary() {
        return summary != null ? summary : "";
    }

    public void setBody(String text) {
        this.body = text;
    }

    public String getBody() {
        return body != null ? body : "";
    }

    public void setDetail(String text) {
        this.detail = text;
    }

    public String getDetail() {
        return detail != null ? detail : "";
    }

    public void setHeader(String text) {
        this.header = text;
    }

    public String getHeader() {
        return header != null ? header : "";
    }

    public void setOkLabel(String text) {
        this.okLabel = text;
    }

    public String getCancelLabel() {
        return cancelLabel != null ? cancelLabel : "";
    }

    public void setCancelLabel(String text) {
        this.cancelLabel = text;
    }

    public String getExtraLabel() {
        return extraLabel != null ? extraLabel : "";
    }

    public void setExtraLabel(String text) {
        this.extraLabel = text;
    }

    /**
     * Unlike the other getters here, this has no null fallback, so callers must handle null.
     */
    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

}
