/*
 * Immutable pair of a display name and a url, shown in the category list and passed on when a
 * category is opened.
 */
package com.veldedex.voice.bean;

public class CategoryEntity {
    private String name;
    private String url;

    public CategoryEntity(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() { return name; }
    public String getUrl() { return url; }
}
