/*
 * Base for camera capture helpers. It keeps the application context and CameraManager for
 * subclasses and converts the activity's display rotation to a degree value, while subclasses
 * implement startCapturing and report through PictureCapturingListener.
 */
package com.example.ayurnew.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.SparseIntArray;
import android.view.Surface;

public abstract class APictureCapturingService {

    /**
     * Maps display rotation to degrees; for example ROTATION_90 gives 180 and ROTATION_270 gives
     * 0.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 270);
        ORIENTATIONS.append(Surface.ROTATION_90, 180);
        ORIENTATIONS.append(Surface.ROTATION_180, 90);
        ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }
    final CameraManager manager;
    final Context context;
    private final Activity activity;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    APictureCapturingService(final Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public int getOrientation() {
        return ORIENTATIONS.get(activity.getWindowManager().getDefaultDisplay().getRotation());
    }

    public abstract void startCapturing(PictureCapturingListener listener);

}
