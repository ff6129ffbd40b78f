/*
 * Stores a name and a title; only the title can be read back, and a missing title reads as empty.
 */
package com.solsatra.android.gdc.model;

public class NamedTitle {

    private String name = null;
    private String title = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String text) {
        this.title = text;
    }

    public String getTitle() {
        return title != null ? title : "";
    }
}
