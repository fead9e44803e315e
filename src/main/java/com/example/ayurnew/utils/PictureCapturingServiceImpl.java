/*
 * Takes one still photo through camera2 and writes it as a JPEG file, then hands the path and
 * bytes to a listener. startCapturing picks a front lens, or else the first camera id, and opens
 * it. The device callback builds an ImageReader at the largest JPEG size and a session, the
 * session callback sends one still capture, and the image listener writes the file and calls
 * finishCapturing. All callbacks run on the main-looper handler, so listener, picturesTaken,
 * cameraDevice and imageReader are shared between them on one thread. finishCapturing clears the
 * listener, so each startCapturing call leads to at most one onDoneCapturingAllPhotos.
 */
package com.example.ayurnew.utils;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * Takes one JPEG with the front camera (or the first camera when there is none) and saves it in
 * the app's files folder, named after the guarded package.
 */
public class PictureCapturingServiceImpl extends APictureCapturingService {

    /**
     * Prefix of the photo's file name; when null, the app's own package name is used instead.
     */
    private final String pkg;
    // Callbacks run on the main thread; an explicit handler, since not every camera stack takes null.
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startCapturing and cleared in finishCapturing, so a non-null value marks a run that
     * has not reported yet.
     */
    private PictureCapturingListener listener;
    /**
     * Keyed by absolute file path; it is the map passed to onDoneCapturingAllPhotos.
     */
    private TreeMap<String, byte[]> picturesTaken;
    private CameraDevice cameraDevice;
    private ImageReader imageReader;

    private PictureCapturingServiceImpl(Activity activity, String pkg, String name) {
        super(activity);
        this.pkg = pkg;
    }

    public static APictureCapturingService getInstance(Activity activity, String pkg, String name) {
        return new PictureCapturingServiceImpl(activity, pkg, name);
    }

    @Override
    public void startCapturing(PictureCapturingListener listener) {
        this.listener = listener;
        // A fresh map each run keeps earlier runs' photos out of this run's report.
        this.picturesTaken = new TreeMap<>();
        try {
            String[] ids = manager.getCameraIdList();
            // With no camera the method returns early and the listener gets no callback.
            if (ids.length == 0) {
                return;
            }
            String cameraId = ids[0];
            // The first id reporting LENS_FACING_FRONT wins; an id whose characteristics lack
            // LENS_FACING is skipped. Example: ids "0" back and "1" front give "1".
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            // Opening is asynchronous; the result arrives in stateCallback on the main-looper
            // handler.
            manager.openCamera(cameraId, stateCallback, handler);
        } catch (CameraAccessException | SecurityException e) {
            // No camera available or the permission is missing: nothing is taken.
        }
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Kept so onConfigured can build the request and closeCamera can release the device.
            cameraDevice = camera;
            try {
                // 640x480 is used only when the camera reports no stream map or no JPEG sizes.
                Size size = new Size(640, 480);
                StreamConfigurationMap map = manager.getCameraCharacteristics(camera.getId())
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
                if (sizes != null && sizes.length > 0) {
                    size = sizes[0];
                    for (Size s : sizes) {
                        // The area is compared in long so the product cannot overflow int; for
                        // example 4032x3024 = 12,192,768 beats 1920x1080 = 2,073,600.
                        if ((long) s.getWidth() * s.getHeight() > (long) size.getWidth() * size.getHeight()) {
                            size = s;
                        }
                    }
                }
                // maxImages is 1: the reader holds a single image, enough for the one capture this
                // class asks for.
                imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
                imageReader.setOnImageAvailableListener(imageListener, handler);
                // The session's only output is the reader's surface, so any capture request must
                // target that surface.
                camera.createCaptureSession(Arrays.asList(imageReader.getSurface()), sessionCallback, handler);
            } catch (CameraAccessException | IllegalStateException e) {
                // A failure here closes the camera and reports an empty map.
                finishCapturing();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The device is closed and whatever has been gathered, normally nothing, is reported.
            camera.close();
            finishCapturing();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            finishCapturing();
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // Both fields are null once finishCapturing has run, so a session configured after an
            // earlier failure sends no capture.
            if (cameraDevice == null || imageReader == null) {
                return;
            }
            try {
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(imageReader.getSurface());
                builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                builder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation());
                // No capture callback is given; the photo arrives through imageListener instead.
                session.capture(builder.build(), null, handler);
            } catch (CameraAccessException | IllegalStateException e) {
                finishCapturing();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // The session could not be set up, so the run ends with an empty report.
            finishCapturing();
        }
    };

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage returns null when no image is queued; the run then stays open.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // A JPEG image has one plane holding the whole compressed file, so its bytes are
            // copied as they are.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // The image is closed before file work, which frees the reader's single buffer.
            image.close();
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files folder is used then.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            // The name joins the package and the current time in milliseconds, for example
            // a.a_123.jpg.
            File file = new File(dir, (pkg == null ? context.getPackageName() : pkg) + "_"
                    + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                // The photo could not be written, so it is not reported.
                file = null;
            }
            // A photo is reported only when it was written and the run is still open;
            // onCaptureDone runs before the path is added to the map.
            if (file != null && listener != null) {
                listener.onCaptureDone(file.getAbsolutePath(), bytes);
                picturesTaken.put(file.getAbsolutePath(), bytes);
            }
            // One image ends the run, so each start takes at most one photo.
            finishCapturing();
        }
    };

    /**
     * Closes the camera and reports once; the listener is cleared so later callbacks report
     * nothing.
     */
    private void finishCapturing() {
        // The camera is released before the listener runs, so the listener can start another
        // capture without the device still being open.
        closeCamera();
        PictureCapturingListener done = listener;
        listener = null;
        if (done != null) {
            done.onDoneCapturingAllPhotos(picturesTaken);
        }
    }

    /**
     * The reader is closed and its field nulled first, then the device, so calling this again does
     * nothing.
     */
    private void closeCamera() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }
}
