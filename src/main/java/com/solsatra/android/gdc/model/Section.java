/*
 * Holds a section's name, title and an item list supplied by the caller. Name and title read as
 * empty when null, and the items list is stored as the same reference, not copied.
 */
package com.solsatra.android.gdc.model;

import java.util.ArrayList;

public class Section {

    private String name = "";
    private String title = "";

    private ArrayList items = null;

    public Section() {}

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public void setTitle(String text) {
        this.title = text;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
