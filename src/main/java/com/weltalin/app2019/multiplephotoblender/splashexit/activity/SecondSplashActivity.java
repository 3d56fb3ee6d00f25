/*
 * Launcher-style menu screen. Its start button opens MainActivity on top of itself. Back replaces
 * this screen with ExitActivity instead of leaving the app.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.activity.MainActivity;

/**
 * Home screen: start opens the background chooser; back opens the exit screen.
 */
public class SecondSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        findViewById(R.id.ivStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so back from MainActivity returns to it.
                startActivity(new Intent(SecondSplashActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour so leaving goes through the exit screen.
        startActivity(new Intent(this, ExitActivity.class));
        // Finishing here takes the home screen off the back stack, so backing out of ExitActivity
        // does not return to it.
        finish();
    }
}
