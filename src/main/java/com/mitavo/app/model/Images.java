/*
 * Gson target for the page's image parameter; image stays null if the key is missing.
 */
package com.mitavo.app.model;

/**
 * 页面传来的图片参数：{"type":"1","image":["..."]}
 */
public class Images {
    private String type;
    private String[] image;

    public String getType() {
        return type;
    }

    public String[] getImage() {
        return image;
    }
}
