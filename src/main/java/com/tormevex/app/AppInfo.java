/*
 * Serializable holder for one entry of the app list, built from the server reply by
 * TataAppResponseHandler; its fields are read only through getters, and id has no getter.
 */
package com.tormevex.app;

import java.io.Serializable;

/**
 * An app of the maker's app list.
 */
public class AppInfo implements Serializable {

    private Long id;

    private String name;

    private String description;

    private String iconUrl;

    private String url;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }
}
