/*
 * Callbacks for each captured picture and for the finished set, keyed by name.
 */
package com.example.ayurnew.utils;

import java.util.TreeMap;

public interface PictureCapturingListener {
    void onCaptureDone(String fileName, byte[] pictureData);

    void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken);
}
