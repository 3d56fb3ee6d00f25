/*
 * Shows the JPEG whose path EditActivity left in its static urlForShareImage field and offers two
 * exits. Home finishes with RESULT_OK for the screen that started this one. Share wraps the same
 * file in a content URI and opens the system chooser.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.weltalin.app2019.multiplephotoblender.R;

import java.io.File;

/**
 * Shows the image EditActivity saved. Share offers it to another app through the app's
 * FileProvider; home returns RESULT_OK so the edit and add-photo screens close too.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.ivFinal)).setImageBitmap(BitmapFactory.decodeFile(EditActivity.urlForShareImage));
        findViewById(R.id.ivHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority built here must match the one the manifest declares for its
                // FileProvider, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider",
                        new File(EditActivity.urlForShareImage));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this grant the receiving app cannot open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
