/*
 * Holds one popup's settings: a delay and three button colours. Each setter parses its value from
 * text and uses a fixed fallback when parsing fails.
 */
package com.solsatra.android.gdc.model;

import com.solsatra.android.gdc.util.GDCUtil;

public class PopupProfile {

    private String name = null;
    private int colorOk = 0;
    private int colorNo = 0;
    private int colorLater = 0;
    private long delayMillis = 0;

    public PopupProfile() {}

    /**
     * Clamps the result to at least 1, so a stored 0 or negative delay reads as 1.
     */
    public long getDelayMillis() {
        return (delayMillis >= 1) ? delayMillis : 1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColorOk() {
        return colorOk;
    }

    /**
     * Unparseable text, including null, leaves the default of 1. "-5" is stored as is and read
     * back as 1.
     */
    public void setDelayMillis(String val) {
        long delayGiven = 1; // default value
        try {
            delayGiven = Long.parseLong(val);
        } catch (Exception e) {}
        delayMillis = delayGiven;
    }

    public int getColorNo() {
        return colorNo;
    }

    /**
     * A six-digit value gets "dd" as its top byte: "ff0000" becomes "ddff0000", which is parsed as
     * a long and cast to int, keeping those 32 bits. Unparseable text keeps 0xffff0000, and a null
     * value throws at length() before the try is reached.
     */
    public void setColorOk(String val) {
        if (val.length() == 6) {
            val = "dd" + val;
        }
        int color = 0xffff0000;
        try {
            color = (int) Long.parseLong(val, 16);
        } catch (Exception exc) {
            GDCUtil.logDebug("********* GDCPNPopupProfile: setColorButtonOK: Exception: " + exc);
        }
        this.colorOk = color;
    }

    public int getColorLater() {
        return colorLater;
    }

    public void setColorNo(String val) {
        if (val.length() == 6) {
            val = "dd" + val;
        }
        int color = 0xffff0000;
        try {
            color = (int) Long.parseLong(val, 16);
        } catch (Exception exc) {
            GDCUtil.logDebug("********* GDCPNPopupProfile: setColorButtonNo: Exception: " + exc);
            }
        this.colorNo = color;
    }

    public void setColorLater(String val) {
        if (val.length() == 6) {
            val = "dd" + val;
        }
        // The Later button falls back to 0xff000000 instead of 0xffff0000.
        int color = 0xff000000;
        try {
            color = (int) Long.parseLong(val, 16);
        } catch (Exception exc) {
            GDCUtil.logDebug("********* GDCPNPopupProfile: setColorButtonLater: Exception: " + exc);
            }
        this.colorLater = color;
    }

}
