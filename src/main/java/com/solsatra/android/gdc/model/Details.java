/*
 * Holds optional strings on a write-only basis: each setter stores its argument as given,
 * including null, with no check or copy.
 */
package com.solsatra.android.gdc.model;

public class Details {

    /**
     * Every field starts null and changes only through its own setter.
     */
    private String alias = null;
    private String nickname = null;
    private String label = null;
    private String desc = null;
    private String link = null;
    private String tag = null;
    private String code = null;
    private String note = null;
    private String reference = null;
    private String extra = null;
    private String memo = null;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNickname(String nick) {
        this.nickname = nick;
    }

    /**
     * setAlias, setCode, setNote, setReference, setExtra and setMemo each write the field named in
     * the method, whatever the parameter is called.
     */
    public void setAlias(String label) {
        this.alias = label;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCode(String label) {
        this.code = label;
    }

    public void setNote(String label) {
        this.note = label;
    }

    public void setReference(String label) {
        this.reference = label;
    }

    public void setExtra(String label) {
        this.extra = label;
    }

    public void setMemo(String label) {
        this.memo = label;
    }

}
