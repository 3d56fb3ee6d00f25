/*
 * Checks that the launch intent the package manager reports for this package starts the home
 * screen, renders that screen to target/start.png, and then checks where its controls lead. The
 * single test depends on its order: the start tap's intent must be taken from the queue before the
 * back press, so that the second read returns the exit screen's intent.
 */
package com.weltalin.app2019.multiplephotoblender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.weltalin.app2019.multiplephotoblender.activity.MainActivity;
import com.weltalin.app2019.multiplephotoblender.splashexit.activity.ExitActivity;
import com.weltalin.app2019.multiplephotoblender.splashexit.activity.SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher opens the home screen, whose start control opens the
 * background chooser and whose back opens the exit screen. Leaves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent by reflection, so the type check below tests the
        // manifest's choice and does not assume it; setup() runs create, start and resume so the
        // window gets real sizes.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(home instanceof SecondSplashActivity);

        View root = home.getWindow().getDecorView();
        // setup() has laid out the decor view, so its width and height are nonzero here; ARGB_8888
        // keeps the alpha channel in the saved image.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // The path is relative to the test's working directory, and FileOutputStream throws if the
        // target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        home.findViewById(R.id.ivStart).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only what
        // was started since the previous read.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the exit screen, back finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
