/*
 * Holds an app's display name, package name and icon; with no setters, the values stay as the
 * constructor set them.
 */
package com.example.ayurnew.item;

import android.graphics.drawable.Drawable;

public class ItemApp {

    private String appName;
    private Drawable icon;
    private String pkg;

    public ItemApp(String appName, String pkg, Drawable icon) {
        this.appName = appName;
        this.pkg = pkg;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkg() {
        return pkg;
    }

    public Drawable getIcon() {
        return icon;
    }
}
