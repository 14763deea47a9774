/*
 * Checks the image picker end to end. Two PNGs are inserted into a test media store with different
 * ordering values, and the gallery grid takes its column count of four from the saved preference
 * and lists the images newest first. A long press opens a preview fragment, and a tap hands the
 * picked image's URI to AssistActivity and finishes the gallery. The png helper is also used by
 * GalleryRulesTest.
 */
package com.sytetor.snapcheats.wordwars;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytetor.snapcheats.common.solver.LetterCount;
import com.sytetor.snapcheats.wordwars.gallery.GalleryViewHolder;
import com.sytetor.snapcheats.wordwars.gallery.MediaScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobTest {

    /**
     * Builds a 60 by 100 bitmap filled with one colour and returns its PNG bytes. PNG is lossless,
     * so the quality argument of 100 does not change the output.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void theGalleryShowsImagesNewestFirstAndOpensThePickedOne() throws Exception {
        TestMediaStore.install();
        Uri older = TestMediaStore.insert(png(Color.RED), 100);
        // The blue image gets the larger value, 200, and the assertions below expect it at
        // position 0.
        Uri newer = TestMediaStore.insert(png(Color.BLUE), 200);
        AppPreferences.setGalleryWidth(RuntimeEnvironment.getApplication(), LetterCount.FOUR);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gallery_recycler_view);
        // Idling lets the media scan and the grid layout finish before the adapter and the
        // MediaScanner items are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(newer, MediaScanner.getItems().get(0).getUri());
        assertEquals(older, MediaScanner.getItems().get(1).getUri());

        // Position 0 holds the newer image; its view holder exists only because the grid has been
        // laid out.
        GalleryViewHolder first = (GalleryViewHolder) grid.findViewHolderForAdapterPosition(0);
        first.cardView.findViewById(R.id.gallery_image_view_glide).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(gallery.getSupportFragmentManager().findFragmentByTag("gallery_preview_key"));

        first.cardView.findViewById(R.id.gallery_image_view_glide).performClick();
        // A plain click starts AssistActivity with the picked URI as a string under
        // screenshot_key, and then finishes the gallery.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newer.toString(), started.getStringExtra("screenshot_key"));
        assertTrue(gallery.isFinishing());
    }
}
