/*
 * Holds a set of dialog strings that callers fill through setters. Only the primary, headline,
 * caption, detail and link texts can be read back, and each of those getters returns an empty string in place of null.
 */
package com.solsatra.android.gdc.model;

public class DialogText {

    /**
     * Every field starts null; setters store whatever they receive, including null, without
     * trimming or checks.
     */
    private String primaryText = null;
    private String headline = null;
    private String footer = null;
    private String caption = null;
    private String actionText = null;
    private String hintText = null;
    private String cancelText = null;
    private String okText = null;
    private String title = null;
    private String message = null;
    private String iconPath = null;
    private String bodyText = null;
    private String detailText = null;
    private String linkText = null;

    /**
     * Needs no setup; all fields stay null until a setter runs.
     */
    public DialogText() {}

    public void setPrimaryText(String text) {
        this.primaryText = text;
    }

    /**
     * Returns "" for a value that was never set or was set to null, so the text can be shown or
     * compared without a null check.
     */
    public String getPrimaryText() {
        return primaryText != null ? primaryText : "";
    }

    public void setHeadline(String text) {
        this.headline = text;
    }

    public String getHeadline() {
        return headline != null ? headline : "";
    }

    public void setFooter(String text) {
        this.footer = text;
    }

    public void setCaption(String text) {
        this.caption = text;
    }

    public String getCaption() {
        return caption != null ? caption : "";
    }

    public void setActionText(String text) {
        this.actionText = text;
    }

    public void setHintText(String text) {
        this.hintText = text;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
    }

    public void setOkText(String text) {
        this.okText = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String text) {
        this.message = text;
    }

    public void setIconPath(String path) {
        this.iconPath = path;
    }

    public void setBodyText(String text) {
        this.bodyText = text;
    }

    public void setDetailText(String text) {
        this.detailText = text;
    }

    /**
     * Same null-to-empty rule as getPrimaryText.
     */
    public String getDetailText() {
        return detailText != null ? detailText : "";
    }

    public void setLinkText(String text) {
        this.linkText = text;
    }

    public String getLinkText() {
        return linkText != null ? linkText : "";
    }

}
