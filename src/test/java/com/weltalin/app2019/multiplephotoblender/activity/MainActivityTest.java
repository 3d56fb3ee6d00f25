/*
 * Builds the background chooser and checks its grid: the item count, two columns with the first
 * two tiles side by side in one row, and a back arrow that finishes the screen. It also follows a
 * tile tap into the add-photo screen built from the started intent, and compares one pixel of the
 * chosen background resource with the centre of the shown background.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.weltalin.app2019.multiplephotoblender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background chooser: the grid of 33 thumbnails, the back arrow, and a tap that opens the
 * add-photo screen on that background.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsAllThumbnailsInTwoColumnsAndBackLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.my_recycler_view);
        assertEquals(33, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first two tiles share a top edge and the second lies further right, so they sit in
        // one row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getLeft());

        main.findViewById(R.id.ivBack).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingFifthOpensAddPhotoOnBackground5() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.my_recycler_view);
        grid.getChildAt(4).findViewById(R.id.ivBackground).performClick();
        // Tapping a tile finishes the chooser as it starts the next screen.
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddPhotoActivity.class.getName(), next.getComponent().getClassName());
        AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class, next).setup().get();
        ImageView background = add.findViewById(R.id.iv_backgroundimg);
        Bitmap shown = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(shown));
        // Tile index 4 is the fifth tile, so background_5 is expected.
        Bitmap expected = BitmapFactory.decodeResource(add.getResources(), R.drawable.background_5);
        // One sample pixel of the resource is compared with the centre of the drawn background
        // view.
        assertEquals(expected.getPixel(1, 1), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
