package com.example.ayurnew.item;

/**
 * A locked app's entry as stored in preferences; the package is the value matched by the lock
 * service.
 */
public class ItemSave {

    private String appName;
    private String pkg;

    /**
     * Both values are kept exactly as given; neither constructor argument is checked for null or
     * empty.
     */
    public ItemSave(String appName, String pkg) {
        this.appName = appName;
        this.pkg = pkg;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkg() {
        return pkg;
    }
}
