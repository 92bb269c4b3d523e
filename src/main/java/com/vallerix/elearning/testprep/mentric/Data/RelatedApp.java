package com.vallerix.elearning.testprep.mentric.Data;

/**
 * One related app from the backend's appInfo "relatedApps" list, read with Gson: its name, its
 * Android package id (for the store page) and its Android icon URL.
 */
public class RelatedApp {
    /**
     * There are no setters: Gson fills these private fields by name, so the names must match the
     * JSON keys.
     */
    private String name;
    private String androidBundleId;
    private String androidIconUrl;

    public String getName() {
        return name;
    }

    public String getAndroidBundleId() {
        return androidBundleId;
    }

    public String getAndroidIconUrl() {
        return androidIconUrl;
    }
}
