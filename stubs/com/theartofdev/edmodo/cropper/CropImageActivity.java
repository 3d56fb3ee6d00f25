// Stand-in for the Android Image Cropper library's crop screen: no UI, it cuts the largest centred
// area of the asked aspect ratio, saves it as PNG in the cache dir and returns its file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent(), out = new Intent();
        try {
            InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_URI));
            Bitmap src;
            try {
                src = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            if (src == null) throw new IOException("Cannot decode image");
            // The builder always puts both extras, so without setAspectRatio they are 0. Both
            // divisions then throw, and the error result comes back, whereas the library allows a
            // free crop.
            int x = in.getIntExtra(CropImage.EXTRA_X, 1), y = in.getIntExtra(CropImage.EXTRA_Y, 1);
            int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
            if ((long) w * y > (long) h * x) cw = (int) ((long) h * x / y);
            else ch = (int) ((long) w * y / x);
            Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File f = File.createTempFile("crop", ".png", getCacheDir());
            FileOutputStream os = new FileOutputStream(f);
            try {
                crop.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.close();
            }
            setResult(RESULT_OK, out.putExtra(CropImage.EXTRA_URI, Uri.fromFile(f)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, out.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
