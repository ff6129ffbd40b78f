/*
 * Holds seven independent text slots that callers fill through setters and read back through
 * getters. Every getter turns a stored null into an empty string, so readers never need a null
 * check.
 */
package com.solsatra.android.gdc.model;

public class TextFields {

    /**
     * Each slot starts empty; a setter may store null, and the matching getter hides it.
     */
    private String text1 = "";
    private String text2 = "";
    private String text3 = "";
    private String text4 = "";
    private String text5 = "";
    private String text6 = "";
    private String text7 = "";

    public void setText1(String text) {
        this.text1 = text;
    }

    /**
     * The same null-to-empty rule applies to every getter below, so setText1(null) followed by
     * getText1() yields "".
     */
    public String getText1() {
        return text1 != null ? text1 : "";
    }

    public void setText2(String text) {
        this.text2 = text;
    }

    public String getText2() {
        return text2 != null ? text2 : "";
    }

    public void setText3(String text) {
        this.text3 = text;
    }

    public String getText3() {
        return text3 != null ? text3 : "";
    }

    public void setText4(String text) {
        this.text4 = text;
    }

    public String getText4() {
        return text4 != null ? text4 : "";
    }

    public void setText5(String text) {
        this.text5 = text;
    }

    public String getText5() {
        return text5 != null ? text5 : "";
    }

    public void setText6(String text) {
        this.text6 = text;
    }

    public String getText6() {
        return text6 != null ? text6 : "";
    }

    public void setText7(String text) {
        this.text7 = text;
    }

    public String getText7() {
        return text7 != null ? text7 : "";
    }
}
