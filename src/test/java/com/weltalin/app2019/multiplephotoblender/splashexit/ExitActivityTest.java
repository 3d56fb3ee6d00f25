/*
 * Exercises the exit screen under Robolectric, opening it each time the way a user does: back on
 * SecondSplashActivity, then launching the intent that screen started. The app list comes from a
 * local HTTP server that serves stubs/applist.json, and grid() waits for that fetch to answer.
 * setUp resets the static Globals fields and the default preferences, starts the server and points
 * Globals.exitstr at it; tearDown stops the server. The tests cover the listed names and item
 * taps, the privacy link, the list shown offline after an online visit, a fetch triggered by a
 * connectivity broadcast, and the Yes/No/back controls when the server is down.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.splashexit.activity.ExitActivity;
import com.weltalin.app2019.multiplephotoblender.splashexit.activity.SecondSplashActivity;
import com.weltalin.app2019.multiplephotoblender.splashexit.activity.WebActivity;
import com.weltalin.app2019.multiplephotoblender.splashexit.global.Globals;
import com.weltalin.app2019.multiplephotoblender.stub.AppListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exit screen, reached by back on the home screen, fed by the app-list stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * The three app names in grid order, comma-joined exactly as names() builds them, so they must
     * match the served file in order.
     */
    private static final String NAMES = "Photo Frames,Collage Maker,Sketch Pad";
    /**
     * Toast text expected when no installed activity can handle a store or link intent.
     */
    private static final String NO_STORE = "You don't have Google Play installed";
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Globals fields are static, so values set by an earlier test would otherwise carry into
        // this one; a null privacyPolicy lets the privacy test show that the fetch sets it.
        Globals.exitAppList = new ArrayList<>();
        Globals.privacyPolicy = null;
        Globals.accountLink = null;
        // commit() writes synchronously, so nothing saved by an earlier test is visible when the
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Port 0 lets the OS choose a free port, which is read back on the next line to build the
        // URL.
        server = AppListServer.start(0, new File("stubs/applist.json"));
        Globals.exitstr = "http://127.0.0.1:" + server.getAddress().getPort() + "/applist.json";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Runs SecondSplashActivity through setup(), presses back and builds ExitActivity from the
     * started intent, so the exit screen gets whatever extras the home screen puts in that intent.
     */
    private ExitActivity open() {
        SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        home.onBackPressed();
        return Robolectric.buildActivity(ExitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper until the grid gets its adapter (the fetch has answered). */
    private GridView grid(ExitActivity exit) throws InterruptedException {
        GridView grid = exit.findViewById(R.id.gvAppList);
        // Alternates idling the main looper, which runs callbacks posted to it, with short sleeps
        // that give the fetch time to progress. After 5 seconds it returns the grid as it is, and
        // the adapter may still be null.
        for (long end = System.currentTimeMillis() + 5000; grid.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return grid;
    }

    /**
     * Joins the text of each item view with commas, casting every view to TextView, so three items
     * give "Photo Frames,Collage Maker,Sketch Pad".
     */
    private static String names(GridView grid) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            s.append(i > 0 ? "," : "").append(((TextView) grid.getAdapter().getView(i, null, grid)).getText());
        }
        return s.toString();
    }

    private ShadowConnectivityManager net() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void homeBackListsServedAppsAndTapOpensLinkOrToasts() throws Exception {
        ExitActivity exit = open();
        GridView grid = grid(exit);
        assertEquals(NAMES, names(grid));
        // Position 1 and id 1 tap the second item, Collage Maker.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/apps/collage-maker", view.getDataString());
        // From here Robolectric throws ActivityNotFoundException for intents that resolve to no
        // activity, so the repeated tap takes the no-store path and shows the toast.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 1, 1);
        assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensServedLinkAndOfflineReopenShowsSavedListButPrivacyToasts() throws Exception {
        ExitActivity exit = open();
        grid(exit);
        // Set by the fetch, since setUp cleared it.
        assertEquals("https://example.com/privacy", Globals.privacyPolicy);
        exit.findViewById(R.id.txtPrivacyPolicy).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(exit).getNextStartedActivity()).setup().get();
        // Expects the WebView to be the first child of WebActivity's content root.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(page).getLastLoadedUrl());

        // With no active network, the test expects the list from the first visit to appear again
        // and the privacy link to toast instead of opening.
        net().setActiveNetworkInfo(null);
        exit = open();
        assertEquals(NAMES, names(grid(exit)));
        exit.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkChangeWhileOnlineFetchesList() throws Exception {
        // Kept so the default connected network can be restored after the offline open.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net().setActiveNetworkInfo(null);
        ExitActivity exit = open();
        // A null adapter shows that no list was shown while offline.
        assertNull(((GridView) exit.findViewById(R.id.gvAppList)).getAdapter());
        net().setActiveNetworkInfo(online);
        // Only this broadcast, sent after a network is active again, is expected to start the
        // fetch.
        exit.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(NAMES, names(grid(exit)));
    }

    @Test
    public void serverDownLeavesGridEmptyWhileBackYesAndNoWork() throws Exception {
        // Stopping the server before opening makes the fetch fail; an adapter is still set, but
        // with zero items.
        server.stop(0);
        ExitActivity exit = open();
        assertEquals(0, grid(exit).getAdapter().getCount());
        exit.onBackPressed();
        // Back alone leaves the exit screen open.
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("\u2665 For using Multiple Photo Blender \u2665", ((TextView) thanks.findViewById(R.id.exit_msg)).getText().toString());
        thanks.findViewById(R.id.send_feedback).performClick();
        // Feedback opens the store page of the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true);
        thanks.findViewById(R.id.send_feedback).performClick();
        assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
        // Closing the dialog finishes the exit screen with RESULT_OK.
        thanks.findViewById(R.id.exit_dialog).performClick();
        assertFalse(thanks.isShowing());
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        exit = open();
        // No returns to SecondSplashActivity and finishes the exit screen.
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(SecondSplashActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
