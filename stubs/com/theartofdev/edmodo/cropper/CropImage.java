// Stand-in for the Android Image Cropper library's CropImage: system picker plus a centred crop.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Arrays;

public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final int CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE = 2011;
    static final String EXTRA_URI = "crop_uri", EXTRA_X = "crop_x", EXTRA_Y = "crop_y", EXTRA_ERROR = "crop_error";

    private CropImage() {
    }

    /** True when the manifest asks for CAMERA and it is not granted yet. */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        try {
            String[] p = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return p != null && Arrays.asList(p).contains(Manifest.permission.CAMERA)
                    && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Offers only ACTION_GET_CONTENT sources; the library's chooser also lists camera apps.
     */
    public static void startPickImageActivity(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, "Select source"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Returns only data.getData(); the library returns its camera capture Uri when data or its Uri
     * is null.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data.getData();
    }

    /**
     * The uri is ignored, unlike the library, which also requires that the Uri cannot be opened
     * without the permission.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri uri;
        private int x, y;

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public void start(Activity activity) {
            Intent i = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_URI, uri).putExtra(EXTRA_X, x).putExtra(EXTRA_Y, y);
            activity.startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
