/*
 * Covers two gallery rules. An entry whose bytes Glide cannot decode is dropped from the grid and
 * left out of later media store scans. The PoolFactory pools mark an object as recycled while it
 * sits in the pool, clear that mark when it is handed out again, and empty lists on release. The
 * test also checks that Glide's request manager and request builder for the app are the gallery's
 * own subclasses.
 */
package com.sytetor.snapcheats.wordwars;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.pool.StateVerifier;
import com.bumptech.glide.util.pool.PoolFactory;
import com.sytetor.snapcheats.wordwars.gallery.GalleryRequestBuilder;
import com.sytetor.snapcheats.wordwars.gallery.GalleryRequestManager;
import com.sytetor.snapcheats.wordwars.gallery.MediaItem;
import com.sytetor.snapcheats.wordwars.gallery.MediaScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryRulesTest {

    @Test
    public void anImageGlideCannotLoadLeavesTheGridAndLaterScans() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        Uri good = TestMediaStore.insert(GalleryJobTest.png(0xFF00FF00), 150);
        // These bytes are not an image, so any attempt to load them fails.
        Uri broken = TestMediaStore.insert("not an image".getBytes(), 300);

        assertTrue(Glide.with(app) instanceof GalleryRequestManager);
        assertTrue(Glide.with(app).load(good) instanceof GalleryRequestBuilder);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gallery_recycler_view);
        // Polls up to 100 times at 50 ms while the grid still shows more than one item, because
        // the failed load removes its entry asynchronously.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, grid.getAdapter().getItemCount());

        // A new scan must still leave out the broken URI, so the exclusion outlives the grid
        // itself.
        MediaScanner.loadImages(app);
        List<MediaItem> items = MediaScanner.getItems();
        assertEquals(1, items.size());
        assertEquals(good, items.get(0).getUri());
    }

    /**
     * Minimal poolable type: its only state is the StateVerifier that the pool marks on release
     * and clears on acquire.
     */
    static class Pooled implements PoolFactory.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void thePoolFactoryMarksRecycledStateAndClearsReleasedLists() {
        // Pool holding at most two objects, created on demand by Pooled::new; a newly created
        // object is not marked recycled.
        Pools.Pool<Pooled> pool = PoolFactory.simple(2, Pooled::new);
        Pooled first = pool.acquire();
        first.getVerifier().throwIfRecycled();
        // Release returns true because the pool had room for the object.
        assertTrue(pool.release(first));
        try {
            first.getVerifier().throwIfRecycled();
            fail("a released object is not marked recycled");
        } catch (IllegalStateException expected) {
        }
        // The pool hands back the same instance it stored, and acquiring clears the recycled mark
        // again.
        assertSame(first, pool.acquire());
        first.getVerifier().throwIfRecycled();

        // The list pool reuses a released list but empties it on release, so the next caller gets
        // the same instance with no items.
        Pools.Pool<List<String>> lists = PoolFactory.simpleList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        List<String> again = lists.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
