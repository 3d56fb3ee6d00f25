/*
 * Drives the add-photo screen the way a user reaches it: each test first builds the chooser, taps
 * its first tile and builds this screen from the intent that tap started. Photos enter through
 * pick(), which answers the picker request with a real PNG from photo(), runs the cropper activity
 * on the intent the screen sends it, and feeds the cropper's own result back. tap() sends touches
 * through the window, while click() calls performClick on the view directly. The shadow below
 * makes getBitmap decode the file, so colours and sizes chosen in a test reach the screen's
 * bitmaps and can be checked pixel by pixel.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.other.Glob;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import java.io.*;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The add-photo screen, opened from the chooser and fed photos through the picker and cropper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddPhotoActivityTest.RealGetBitmap.class)
public class AddPhotoActivityTest {

    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap { // decodes as the real getBitmap does
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static final String CAMERA = Manifest.permission.CAMERA, READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The application shadow is what lets the tests grant or deny permissions between steps.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private AddPhotoActivity a;
    private ShadowActivity sa;
    private ViewGroup rel;

    @Before
    public void openFromChooser() {
        // The field is static, so it outlives any one activity instance; setting it before each
        // test means no test depends on which test ran before it.
        AddPhotoActivity.currentImageId = 2; // left by an earlier opening of the screen
        app.grantPermissions(CAMERA, READ);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getChildAt(0).findViewById(R.id.ivBackground).performClick();
        // The chooser starts this screen for a result; its intent carries the chosen background,
        // which is background_1 because tile 0 was tapped.
        a = Robolectric.buildActivity(AddPhotoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        sa = shadowOf(a);
        rel = a.findViewById(R.id.rel_img);
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache directory and returns its file
     * Uri, so the picker result points at a real, decodable file.
     */
    private Uri photo(int w, int h, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("photo", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * The order is fixed: the screen must first have asked for the picker; answering it must make
     * the screen ask for the cropper; the cropper is only created so that it sets its own result;
     * that result is handed back; and the main looper is idled so that work the screen posted
     * finishes before the test asserts.
     */
    private void pick(Uri photo) {
        IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, pick.requestCode);
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // Only create() runs, so the result read from the shadow is the one the cropper sets
        // during creation.
        ShadowActivity sc = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get());
        sa.receiveResult(crop.intent, sc.getResultCode(), sc.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on each successful pick appending its overlay as the last child of rel_img.
     */
    private View addOverlay(int w, int h, int color) throws IOException {
        click(R.id.ll_gallery);
        pick(photo(w, h, color));
        return rel.getChildAt(rel.getChildCount() - 1);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the middle of a control through the window, as a finger does; it must lie whole on the screen. */
    private void tap(int id) {
        View v = a.findViewById(id), root = a.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Only horizontal bounds are checked; a control that sticks out sideways would not receive
        // the touch at its computed centre.
        assertTrue(at[0] >= 0 && at[0] + v.getWidth() <= root.getWidth());
        // The events go to the decor view, so normal hit-testing picks the receiver, unlike
        // performClick, which skips anything drawn on top of the control.
        touch(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, ACTION_DOWN, ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private void assertFitsDisplay9to13(Bitmap b) {
        // Example: a display 1300 px high must give a bitmap 1300 high and 900 wide; the 2 px
        // tolerance covers rounding of non-multiples of 13.
        int h = a.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(h, b.getHeight());
        assertEquals(h * 9 / 13f, b.getWidth(), 2);
    }

    private static void touch(View v, float x, float y, int... actions) {
        for (int action : actions) {
            // Each event has down time and event time 0, and is recycled once dispatch returns.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Two fingers go down 100 px apart side by side, then end 200 px apart one above the other. */
    private static void pinch(View v) {
        // The second action is ACTION_POINTER_DOWN with pointer index 1 packed into the index
        // bits, meaning a second finger joined.
        int[] actions = {ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, ACTION_MOVE, ACTION_MOVE};
        // Fingers start at (100,100) and (200,100), 100 px apart on a horizontal line, and end at
        // (100,100) and (100,300), 200 px apart on a vertical line: a scale of 2 and a turn of 90
        // degrees, which the overlay test expects.
        float[][] at = {{100, 100}, {100, 100, 200, 100}, {100, 100, 200, 100}, {100, 100, 100, 300}};
        for (int i = 0; i < actions.length; i++) {
            // Each row holds x,y pairs, so the first event has one pointer and the rest have two.
            int n = at[i].length / 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int p = 0; p < n; p++) {
                props[p] = new MotionEvent.PointerProperties();
                props[p].id = p;
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = at[i][2 * p];
                coords[p].y = at[i][2 * p + 1];
            }
            // The 1, 1 arguments are the x and y precision; all the other times, states and flags
            // are 0.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private int centre(Bitmap b) {
        // Integer halves, so for an even size the sample sits just right of and below the true
        // middle.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void backgroundStripTileAndGalleryTileChangeBackground() throws IOException {
        click(R.id.ll_background);
        ViewGroup strip = a.findViewById(R.id.hlv_frame);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Idling lets the strip lay out its tiles before their positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View tile = strip.getChildAt(3);
        // The tile's left edge is in content coordinates, so subtracting the scroll gives a point
        // inside the strip; y = 9 only needs to fall inside the strip's height.
        touch(strip, tile.getLeft() + tile.getWidth() / 2f - strip.getScrollX(), 9, ACTION_DOWN, ACTION_UP);
        ImageView bg = a.findViewById(R.id.iv_backgroundimg);
        // One sample pixel of the resource is compared with the centre of the shown background.
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.background_3).getPixel(1, 1), centre(shown(bg)));

        // x = 5 lands on the strip's first tile, which opens the picker rather than setting a
        // built-in background.
        touch(strip, 5, 9, ACTION_DOWN, ACTION_UP);
        pick(photo(400, 300, Color.BLUE));
        assertFitsDisplay9to13(shown(bg));
        assertEquals(Color.BLUE, shown(bg).getPixel(0, 0));
        // A photo picked from the background strip replaces the background and adds no overlay.
        assertEquals(0, rel.getChildCount());
    }

    @Test
    public void overlaysAreFadedAndTheTouchedOneIsAdjustedAndDragged() throws IOException {
        View first = addOverlay(400, 300, Color.GREEN), second = addOverlay(300, 500, Color.BLUE);
        assertEquals(2, rel.getChildCount());
        for (View v : new View[]{first, second}) {
            Bitmap b = shown(v);
            assertFitsDisplay9to13(b);
            assertEquals(0.5f, v.getAlpha(), 0.001);
            // Together with the next two checks: transparent corners, a nearly opaque centre and a
            // mostly transparent point 30 px in from the left edge show that each overlay fades
            // out toward its edges.
            assertEquals(0, Color.alpha(b.getPixel(0, 0)));
            assertTrue(Color.alpha(centre(b)) > 200);
            assertTrue(Color.alpha(b.getPixel(30, b.getHeight() / 2)) < 100);
        }
        // OR-ing with opaque black sets alpha to 255, so only the RGB of a faded pixel is
        // compared.
        assertEquals(Color.GREEN, centre(shown(first)) | Color.BLACK);
        assertEquals(Color.BLUE, centre(shown(second)) | Color.BLACK);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_seekbar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete).getVisibility());

        touch(second, 100, 100, ACTION_DOWN);
        // The down point (100,100) and the end point (130,140) give a drag of (30,40), which the
        // translation checks expect.
        touch(second, 130, 140, ACTION_MOVE, ACTION_UP);
        assertEquals(30, second.getTranslationX(), 0.01);
        assertEquals(40, second.getTranslationY(), 0.01);
        pinch(second);
        assertEquals(2f, second.getScaleX(), 0.01);
        assertEquals(90f, second.getRotation(), 0.5);

        ((SeekBar) a.findViewById(R.id.seek_opacity)).setProgress(70);
        // Only the overlay touched last, the second, follows the opacity bar; at progress 70 its
        // alpha reaches 1.
        assertEquals(1f, second.getAlpha(), 0.001);
        assertEquals(0.5f, first.getAlpha(), 0.001);
        Bitmap firstShown = shown(first);
        ((SeekBar) a.findViewById(R.id.seek_sideblur)).setProgress(10);
        // The side-blur bar redraws only the touched overlay: its edge point becomes opaque, while
        // the first keeps the very same bitmap object.
        assertTrue(Color.alpha(shown(second).getPixel(30, shown(second).getHeight() / 2)) > 200);
        assertSame(firstShown, shown(first));
    }

    @Test
    public void deleteRemovesTheCurrentOverlayAndRefreshClearsAll() throws IOException {
        addOverlay(400, 300, Color.GREEN);
        View second = addOverlay(300, 500, Color.BLUE);
        // With no overlay touched since they were added, delete removes the first one added and
        // keeps the second.
        click(R.id.iv_delete);
        assertEquals(1, rel.getChildCount());
        assertSame(second, rel.getChildAt(0));
        View third = addOverlay(400, 300, Color.RED);
        // Touching the second overlay makes it the current one, so the delete through the window
        // removes it and leaves the third.
        touch(second, 9, 9, ACTION_DOWN, ACTION_UP);
        tap(R.id.iv_delete);
        assertEquals(1, rel.getChildCount());
        assertSame(third, rel.getChildAt(0));
        click(R.id.iv_delete);
        // With one overlay left, delete refuses with a toast and the overlay stays.
        assertEquals("Keep At Least one image", getTextOfLatestToast());
        assertSame(third, rel.getChildAt(0));

        // Refresh clears every overlay and the background drawable.
        tap(R.id.iv_refresh);
        assertEquals(0, rel.getChildCount());
        assertNull(((ImageView) a.findViewById(R.id.iv_backgroundimg)).getDrawable());
        click(R.id.iv_delete);
        // With nothing on screen, delete gives a different toast.
        assertEquals("No Image Selected", getTextOfLatestToast());
        addOverlay(400, 300, Color.GREEN);
        second = addOverlay(300, 500, Color.BLUE);
        // After a refresh, a fresh pair behaves as on a new screen: delete again keeps the second
        // one added.
        click(R.id.iv_delete);
        assertEquals(1, rel.getChildCount());
        assertSame(second, rel.getChildAt(0));
    }

    @Test
    public void theFirstPhotoOnANewScreenTakesTheBarsUntouched() throws IOException {
        View only = addOverlay(400, 300, Color.GREEN);
        ((SeekBar) a.findViewById(R.id.seek_opacity)).setProgress(70);
        // With the counter preset in setup, the first overlay on a new screen still follows the
        // opacity bar at once: progress 70 makes it fully opaque.
        assertEquals(1f, only.getAlpha(), 0.001);
    }

    @Test
    public void doneNeedsAnOverlayThenFlattensTheFrameForEdit() throws IOException {
        click(R.id.iv_done);
        assertEquals("First add one image", getTextOfLatestToast());
        // Without an overlay, done only shows a toast and starts nothing.
        assertNull(sa.getNextStartedActivityForResult());

        addOverlay(300, 500, Color.GREEN);
        tap(R.id.iv_done);
        IntentForResult edit = sa.getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Request code 11 is the one whose RESULT_OK is checked at the end of this test.
        assertEquals(11, edit.requestCode);
        View frame = a.findViewById(R.id.frm_main);
        // The flattened frame reaches the edit screen through a static field, not through the
        // intent.
        Bitmap b = Glob.selectedBitmap;
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), b.getWidth());
        assertEquals(frame.getHeight(), b.getHeight());
        // background_1 is the tile tapped in setup; its corner shows in the flattened frame
        // wherever no overlay covers it.
        int bg = BitmapFactory.decodeResource(a.getResources(), R.drawable.background_1).getPixel(1, 1);
        assertEquals(bg, b.getPixel(0, 0));
        // The green overlay sits over the centre, so the green channel there rises more than 60
        // above the background's.
        assertTrue(Color.green(centre(b)) > Color.green(bg) + 60);

        assertFalse(a.isFinishing());
        sa.receiveResult(edit.intent, Activity.RESULT_OK, null);
        // RESULT_OK from the edit screen finishes this screen too.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesPanelsFirstAndRefusedPermissionsStopThePick() throws IOException {
        View strip = a.findViewById(R.id.hlv_frame), bars = a.findViewById(R.id.ll_seekbar);
        click(R.id.ll_background);
        // Back first closes an open strip or bar panel; the screen stays open until both are
        // closed.
        a.onBackPressed();
        assertEquals(View.GONE, strip.getVisibility());
        click(R.id.ll_adjust);
        assertEquals(View.VISIBLE, bars.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, bars.getVisibility());
        assertFalse(a.isFinishing());

        app.denyPermissions(CAMERA, READ);
        click(R.id.ll_gallery);
        IntentForResult ask = sa.getNextStartedActivityForResult();
        // With both permissions refused, the gallery control only asks for them, under the
        // cropper's permission request code.
        assertEquals(CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE, ask.requestCode);
        assertNull(sa.getNextStartedActivityForResult());
        sa.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);

        app.grantPermissions(CAMERA);
        click(R.id.ll_gallery);
        // With only the camera granted, the picker still opens and returns a photo, but the screen
        // asks for permission 201 instead of starting the cropper.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(9, 13, Color.RED)));
        assertEquals(201, sa.getNextStartedActivityForResult().requestCode);
        assertNull(sa.getNextStartedActivityForResult());
        // Refusing the read permission on request 201 ends the pick with a toast, and nothing more
        // is started.
        a.onRequestPermissionsResult(201, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cancelling, required permissions are not granted", getTextOfLatestToast());
        assertNull(sa.getNextStartedActivityForResult());

        tap(R.id.iv_back);
        // The back arrow, tapped through the window, finishes the screen.
        assertTrue(a.isFinishing());
    }
}
