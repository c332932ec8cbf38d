package com.velvovex.security.apps.antivirus;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;

import java.io.File;

/**
 * Shown after an unlock when the intruder selfie caught someone: the newest photo and the app
 * that was tried.
 */
public class ProtectedAppActivity extends PasswordCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.applock_page_padding);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        String packageName = getIntent().getStringExtra("INTENT_EXTRA_KEY_PROTECTED_APP_PACKAGE_NAME");
        if (TextUtils.isEmpty(packageName)) {
            packageName = getPackageName();
        }
        message.setText(getString(R.string.applock_intruder_message, AppNameManager.getInstance().getAppLabel(packageName)));
        root.addView(message);

        File photo = findNewestPhoto();
        AppLockProvider.setHasNewIntruderPhoto(false);
        if (photo != null) {
            ImageView photoView = new ImageView(this);
            photoView.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
            root.addView(photoView);
        }
        setContentView(root);
    }

    private File findNewestPhoto() {
        File[] photos = SnapSurfaceView.getPhotoDirectory(this).listFiles();
        File newest = null;
        if (photos != null) {
            for (File photo : photos) {
                if (newest == null || photo.lastModified() > newest.lastModified()) {
                    newest = photo;
                }
            }
        }
        return newest;
    }
}
