/*
 * Callbacks LockApp uses to report success, cancel, forgot and too many misses.
 */
package com.example.ayurnew.custom;

public interface PassResult {
    void onDone();

    void onCancel();

    void onForgot();

    void onOver();
}
