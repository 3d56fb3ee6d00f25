/*
 * Exercises the edit and share screens on a fixed 90x130 image that open() puts in the static
 * Glob.selectedBitmap before building the edit activity. Helpers find views on the screen or else
 * in the current dialog, send touches with a running clock so a down/up pair reads as a quick tap,
 * and read results back as drawn pixels, using box() and count(). Selection borders are detected
 * by counting pure red pixels. The save test polls the progress dialog until the background save
 * ends, then follows the saved file into the share screen and its send intent.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.other.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Edit (jobs 13-18) and share (job 19) screens, used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity a;
    /**
     * Set from ShadowDialog whenever a test opens a dialog, so v() can reach views that exist only
     * inside it.
     */
    private Dialog d;

    /** Edit screen on a 90x130 image: red left half, blue right half. */
    private void open() {
        Bitmap b = Bitmap.createBitmap(90, 130, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffc03020);
        // The right half is recoloured, so the image is not mirror-symmetric, which the flip test
        // depends on.
        for (int y = 0; y < 130; y++) for (int x = 45; x < 90; x++) b.setPixel(x, y, 0xff2050c0);
        Glob.selectedBitmap = b;
        // The image must be in the static field before the activity is built, because the screen
        // reads it from there.
        a = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the screen, else of the dialog. */
    private View v(int id) {
        View x = a.findViewById(id);
        // The screen is searched first; d must already be set when the id exists only in the
        // dialog.
        return x == null ? d.findViewById(id) : x;
    }

    private void press(int id) {
        v(id).performClick();
        idle();
    }

    private Bitmap snap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Running event clock shared by all touches in a test.
     */
    private long t;

    /** Events come 75 ms apart, as quick taps do. */
    private void touch(View v, int action, float x, float y) {
        // The first argument reads t before the increment, so down time is the old t and event
        // time is 75 ms later; an up then has down time equal to its down event's event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t += 75, action, x, y, 0));
    }

    private void click(View v, float x, float y) {
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_UP, x, y);
        idle();
    }

    private void tap(int strip, int i) {
        View c = ((ViewGroup) v(strip)).getChildAt(i);
        // The child's centre is in content coordinates, so the strip's scroll is subtracted; y =
        // 10 only needs to fall inside the strip.
        click(v(strip), (c.getLeft() + c.getRight()) / 2f - v(strip).getScrollX(), 10);
    }

    private int[] px(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** {left, top, right, bottom} of the view's drawn pixels. */
    private int[] box(View v) {
        Bitmap b = snap(v);
        // If nothing is drawn, the result stays {width, height, -1, -1}.
        int[] r = {b.getWidth(), b.getHeight(), -1, -1}, p = px(b);
        for (int i = 0; i < p.length; i++)
            if (Color.alpha(p[i]) > 0) {
                int x = i % b.getWidth(), y = i / b.getWidth();
                r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
            }
        return r;
    }

    private int count(View v, int color) {
        int n = 0;
        for (int c : px(snap(v))) if (c == color) n++;
        return n;
    }

    private int card(int i) {
        // Reads the background colour of the i-th card in the effect strip, which marks the
        // selected effect.
        return ((CardView) ((ViewGroup) v(R.id.hlv_effect)).getChildAt(i)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void effectTileAndOriginal() {
        open();
        press(R.id.llEffect);
        Bitmap plain = snap(v(R.id.iv_img));
        tap(R.id.hlv_effect, 2);
        assertFalse(snap(v(R.id.iv_img)).sameAs(plain));
        // The chosen card turns white, while the others keep the translucent dark colour.
        assertEquals(0xffffffff, card(2));
        assertEquals(0x71000000, card(0));
        // Holding the "original" control shows the unfiltered image in the frame; releasing it
        // brings the effect back.
        touch(v(R.id.tvOrg), ACTION_DOWN, 5, 5);
        idle();
        assertTrue(snap(v(R.id.main_frm)).sameAs(plain));
        touch(v(R.id.tvOrg), ACTION_UP, 5, 5);
        idle();
        assertFalse(snap(v(R.id.main_frm)).sameAs(plain));
        tap(R.id.hlv_effect, 0);
        // Tile 0 gives back the exact unfiltered image.
        assertTrue(snap(v(R.id.iv_img)).sameAs(plain));
    }

    @Test
    public void stickersMoveDeleteAndOneBorder() {
        open();
        ViewGroup fl = (ViewGroup) v(R.id.fl_sticker);
        View frm = v(R.id.main_frm);
        // 12 dp in pixels, used to tap just inside a sticker's top-left corner.
        float r = 12 * a.getResources().getDisplayMetrics().density;
        press(R.id.llSticker);
        tap(R.id.hlv_sticker, 0);
        tap(R.id.hlv_sticker, 1);
        View s1 = fl.getChildAt(0), s2 = fl.getChildAt(1);
        // Only the newest sticker draws the red selection border.
        assertEquals(0, count(s1, Color.RED));
        assertTrue(count(s2, Color.RED) > 100);
        int[] b = box(s2);
        float cx = (b[0] + b[2]) / 2f, cy = (b[1] + b[3]) / 2f;
        touch(frm, ACTION_DOWN, cx, cy);
        touch(frm, ACTION_MOVE, cx + 80, cy + 20);
        touch(frm, ACTION_UP, cx + 80, cy + 20);
        // A drag from the sticker's centre moves its drawn box by exactly (80,20).
        assertArrayEquals(new int[]{b[0] + 80, b[1] + 20, b[2] + 80, b[3] + 20}, box(s2));
        // Tapping the old spot selects the first sticker and moves the single border to it.
        click(frm, cx, cy);
        assertEquals(0, count(s2, Color.RED));
        assertTrue(count(s1, Color.RED) > 100);
        b = box(s1);
        // A tap just inside the selected sticker's top-left corner removes it, leaving the second
        // as child 0.
        click(frm, b[0] + r, b[1] + r);
        assertSame(s2, fl.getChildAt(0));
        click(frm, cx + 80, cy + 20);
        assertTrue(count(s2, Color.RED) > 100);
        // A tap on an empty corner of the frame clears the border.
        click(frm, 5, 5);
        assertEquals(0, count(s2, Color.RED));
    }

    @Test
    public void textDialog() throws Exception {
        open();
        ViewGroup fl = (ViewGroup) v(R.id.fl_sticker);
        press(R.id.llText);
        d = ShadowDialog.getLatestDialog();
        TextView t = (TextView) v(R.id.afltext);
        ((TextView) v(R.id.edtext)).setText("Hello");
        // The preview follows the edit text as it is typed.
        assertEquals("Hello", t.getText().toString());
        press(R.id.ivchangefont);
        RecyclerView rv = (RecyclerView) v(R.id.rvtext);
        String[] fonts = a.getAssets().list("fonts");
        // The font list has one entry per file in assets/fonts.
        assertEquals(fonts.length, rv.getAdapter().getItemCount());
        rv.getChildAt(1).performClick();
        Paint p = new Paint(t.getPaint());
        p.setTypeface(Typeface.createFromAsset(a.getAssets(), "fonts/" + fonts[1]));
        // The typeface is checked through the width of the same text under font 1, since the two
        // typeface objects cannot be compared directly.
        assertEquals(p.measureText("Hello"), t.getPaint().measureText("Hello"), 0.01f);
        press(R.id.ivchangecolor);
        assertEquals(20, rv.getAdapter().getItemCount());
        rv.getChildAt(2).performClick();
        // The third colour in the palette sets this text colour.
        assertEquals(0xffe60012, t.getCurrentTextColor());
        press(R.id.ivcircle);
        assertEquals(1.6f, t.getShadowRadius(), 0);
        press(R.id.ivalign);
        // Each press of align moves on one gravity: first left, then right, both kept at the top.
        assertEquals(Gravity.LEFT | Gravity.TOP, t.getGravity());
        press(R.id.ivalign);
        assertEquals(Gravity.RIGHT | Gravity.TOP, t.getGravity());
        press(R.id.done);
        assertFalse(d.isShowing());
        assertEquals(1, fl.getChildCount());
        // Done closes the dialog and adds one sticker drawn in the chosen colour.
        assertTrue(count(fl.getChildAt(0), 0xffe60012) > 0);
        press(R.id.llText);
        d = ShadowDialog.getLatestDialog();
        press(R.id.done);
        // Empty text is refused with a toast and adds nothing.
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fl.getChildCount());
        press(R.id.close);
        assertFalse(d.isShowing());
        press(R.id.llText);
        d = ShadowDialog.getLatestDialog();
        ((TextView) v(R.id.edtext)).setText("  ");
        press(R.id.done);
        // Text of spaces is accepted and adds a second sticker.
        assertEquals(2, fl.getChildCount());
        assertEquals(0, count(fl.getChildAt(1), 0xffe60012)); // blank text: an empty sticker, drawn without a crash
    }

    @Test
    public void flipMirrorsAndFlipsBack() {
        open();
        View f = v(R.id.main_frm);
        Bitmap b0 = snap(f);
        press(R.id.llFlip);
        // Flip mirrors the image view by turning it 180 degrees around the y axis.
        assertEquals(180f, v(R.id.iv_img).getRotationY(), 0);
        Bitmap b1 = snap(f);
        int w = b0.getWidth(), h = b0.getHeight() / 2;
        // Samples every 20 px along the middle row, 30 px in from each side, and compares each
        // with its mirror position.
        for (int x = 30; x < w - 30; x += 20) assertEquals(b0.getPixel(w - 1 - x, h), b1.getPixel(x, h));
        press(R.id.llFlip);
        // A second flip restores the exact original pixels.
        assertTrue(snap(f).sameAs(b0));
    }

    /**
     * Set if the probe view below is ever drawn on a thread other than the main looper's.
     */
    private boolean drawnOffMain;

    /** Taps save and waits until the save task ends. */
    private void save() throws InterruptedException {
        v(R.id.ivSave).performClick();
        // Polls for at most 30 s, every 10 ms, idling the main looper so the save task's posted
        // work runs, until the progress dialog closes.
        for (long end = System.currentTimeMillis() + 30000; ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end; Thread.sleep(10))
            idle();
    }

    @Test
    public void saveThenShare() throws Exception {
        open();
        press(R.id.llEffect);
        tap(R.id.hlv_effect, 4);
        press(R.id.llSticker);
        tap(R.id.hlv_sticker, 0);
        v(R.id.llSticker).performClick();
        press(R.id.llFlip);
        ((ViewGroup) v(R.id.main_frm)).addView(new View(a) {
            @Override
            protected void onDraw(Canvas c) {
                // This probe draws nothing; it only records which looper drew the frame during the
                // save.
                drawnOffMain |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, new ViewGroup.LayoutParams(-1, -1));
        idle();
        File dir = new File(Environment.getExternalStorageDirectory(), "Multiple Photo Blender");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile()); // a file where the folder goes: the write fails
        save();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // After a failed write, the screen shows a toast and starts no share screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(dir.delete());
        save();
        // The whole save drew the frame on the main looper only.
        assertFalse(drawnOffMain);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(300, r.requestCode);
        assertEquals(ShareActivity.class.getName(), r.intent.getComponent().getClassName());
        File f = new File(Environment.getExternalStorageDirectory(), "Multiple Photo Blender").listFiles()[0];
        // The name is eight digits, an underscore, six digits and .jpeg.
        assertTrue(f.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        // The static field that the share screen uses holds the same path.
        assertEquals(f.getAbsolutePath(), EditActivity.urlForShareImage);
        Bitmap look = snap(v(R.id.main_frm)), saved = BitmapFactory.decodeFile(f.getPath());
        int[] b = box(v(R.id.main_frm));
        // The snapshot is cut at the top-left of the drawn box to the saved size, so the two pixel
        // arrays line up.
        int[] e = px(Bitmap.createBitmap(look, b[0], b[1], saved.getWidth(), saved.getHeight())), g = px(saved);
        long diff = 0;
        // i / 3 picks the pixel and i % 3 * 8 shifts to its blue, green or red byte; alpha is not
        // compared.
        for (int i = 0; i < 3 * g.length; i++) diff += Math.abs((e[i / 3] >> i % 3 * 8 & 255) - (g[i / 3] >> i % 3 * 8 & 255));
        // 12 per pixel over three channels allows an average error of 4 per channel, which leaves
        // room for JPEG loss.
        assertTrue(diff < 12 * g.length);
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(f.getPath(), scan.getData().getPath());
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, r.intent).setup().get();
        // The share screen shows the same pixels that were saved.
        assertTrue(((BitmapDrawable) ((ImageView) s.findViewById(R.id.ivFinal)).getDrawable()).getBitmap().sameAs(saved));
        s.findViewById(R.id.ivShare).performClick();
        Intent c = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri goes through the app's content provider, and reading it back gives the
        // saved image.
        assertEquals("com.weltalin.app2019.multiplephotoblender.provider", u.getAuthority());
        try (InputStream in = s.getContentResolver().openInputStream(u)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(saved));
        }
        s.findViewById(R.id.ivHome).performClick();
        // Home finishes the share screen with RESULT_OK, and that result finishes the edit screen
        // with RESULT_OK too.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
