/*
 * Shows the images found by MediaScanner in a grid whose column count comes from AppPreferences,
 * and stops the overlay service each time the screen resumes.
 */
package com.sytetor.snapcheats.wordwars;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;

import com.sytetor.snapcheats.wordwars.gallery.GalleryAdapter;
import com.sytetor.snapcheats.wordwars.gallery.MediaItem;
import com.sytetor.snapcheats.wordwars.gallery.MediaScanner;

import java.util.List;

public class GalleryActivity extends BaseToolbarActivity
{
    private RecyclerView galleryView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        super.setupToolbar();

        int galleryColumns = AppPreferences.getGalleryColumns(getApplicationContext());

        galleryView = findViewById(R.id.gallery_recycler_view);
        layoutManager = new GridLayoutManager(this, galleryColumns);
        galleryView.setLayoutManager(layoutManager);

        // getItems is read right after loadImages, on the UI thread during onCreate.
        MediaScanner.loadImages(getApplicationContext());
        List<MediaItem> itemList = MediaScanner.getItems();

        // specify an adapter
        adapter = new GalleryAdapter(itemList, this);
        galleryView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning from another screen counts again.
        Analytics.logScreen(this, "GalleryActivity");

        // make sure the overlay doesn't exist while on this screen
        Intent intent = new Intent(this, OverlayService.class);
        // Runs on every resume, so an overlay started elsewhere is stopped whenever the gallery
        // comes back to the front.
        stopService(intent);
    }
}
