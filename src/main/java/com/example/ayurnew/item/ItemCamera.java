/*
 * Holds a file path with an app name, package and time value. Being Serializable lets it go into
 * Serializable extras, and MyShare keeps lists of it as JSON.
 */
package com.example.ayurnew.item;

import java.io.Serializable;

public class ItemCamera implements Serializable {

    private String path;
    private String appName;
    private String pkg;
    private long time;

    public ItemCamera(String path, String appName, String pkg, long time) {
        this.path = path;
        this.appName = appName;
        this.pkg = pkg;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    public String getPkg() {
        return pkg;
    }
}
