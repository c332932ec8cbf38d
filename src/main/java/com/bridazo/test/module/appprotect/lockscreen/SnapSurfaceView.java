package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvovex.security.apps.antivirus.AppLockProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the intruder photo: once shown, it opens the front camera on its surface, takes one
 * picture and saves it as a JPEG named after the locked package in the photo folder.
 */
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PhotoTakenListener {
        void onPhotoSaved(String photoPath);

        void onCaptureFailed();
    }

    private PhotoTakenListener listener;
    private String intrudePackageName = "";
    private Camera camera;

    public SnapSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public SnapSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /** The folder that holds the intruder photos, newest last by name. */
    public static File getPhotoDirectory(Context context) {
        return new File(context.getFilesDir(), "intruder");
    }

    public void setOnPhotoTakenListener(PhotoTakenListener listener) {
        this.listener = listener;
    }

    public void setIntrudePackageName(String packageName) {
        this.intrudePackageName = packageName == null ? "" : packageName;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        takePhoto(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    public void takePhoto(SurfaceHolder holder) {
        try {
            release();
            camera = Camera.open(findFrontCamera());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    savePhoto(data);
                    release();
                }
            });
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onCaptureFailed();
            }
        }
    }

    private void savePhoto(byte[] data) {
        File dir = getPhotoDirectory(getContext());
        File file = new File(dir, System.currentTimeMillis() + "_" + intrudePackageName + ".jpg");
        try {
            if (data == null || (!dir.isDirectory() && !dir.mkdirs())) {
                throw new IOException("no picture");
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            AppLockProvider.setHasNewIntruderPhoto(true);
            if (listener != null) {
                listener.onPhotoSaved(file.getAbsolutePath());
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onCaptureFailed();
            }
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
