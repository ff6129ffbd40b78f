/*
 * Keeps the label strings of one screen. Each getter returns the stored value, or an empty string
 * when it is null, so a label that was never set reads as blank.
 */
package com.solsatra.android.gdc.model;

public class ScreenTexts {

    /**
     * All labels start null, so every getter returns "" until its setter is called with a non-null
     * value.
     */
    private String header = null;
    private String subheader = null;
    private String iconLabel = null;
    private String hint = null;
    private String extra = null;
    private String footerLabel = null;
    private String buttonLabel = null;
    private String closeLabel = null;
    private String tipLabel = null;
    private String noteLabel = null;
    private String linkLabel = null;
    private String infoLabel = null;

    public ScreenTexts() {}

    public void setHeader(String text) {
        this.header = text;
    }

    public void setSubheader(String text) {
        this.subheader = text;
    }

    public void setIconLabel(String text) {
        this.iconLabel = text;
    }

    public String getIconLabel() {
        return iconLabel != null ? iconLabel : "";
    }

    /**
     * Stores the hint as given; null is accepted and later read as "".
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint != null ? hint : "";
    }

    public String getFooterLabel() {
        return footerLabel != null ? footerLabel : "";
    }


    public String getButtonLabel() {
        return buttonLabel != null ? buttonLabel : "";
    }

    public void setTipLabel(String text) {
        this.tipLabel = text;
    }

    /**
     * Null-safe read of the tip label, following the same rule as getHint.
     */
    public String getTipLabel() {
        return tipLabel != null ? tipLabel : "";
    }

    public void setNoteLabel(String text) {
        this.noteLabel = text;
    }

    public String getNoteLabel() {
        return noteLabel != null ? noteLabel : "";
    }

    public void setLinkLabel(String text) {
        this.linkLabel = text;
    }

    public String getLinkLabel() {
        return linkLabel != null ? linkLabel : "";
    }

    /**
     * Like every label setter here, keeps the reference without copying or validating it.
     */
    public void setInfoLabel(String text) {
        this.infoLabel = text;
    }

    public String getInfoLabel() {
        return infoLabel != null ? infoLabel : "";
    }

}
