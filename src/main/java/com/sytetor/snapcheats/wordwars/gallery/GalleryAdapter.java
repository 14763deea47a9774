/*
 * Binds each MediaItem in the list to a card, loading its image with Glide into the card's image
 * view and wiring taps on it. When a load fails, the item is removed from the list and its key is
 * recorded with MediaScanner, so later scans leave it out. A tap opens AssistActivity with the
 * image's URI and finishes the hosting activity. A long press shows a GalleryPreviewDialog for the
 * same URI.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.sytetor.snapcheats.wordwars.AssistActivity;
import com.sytetor.snapcheats.wordwars.GalleryActivity;
import com.sytetor.snapcheats.wordwars.GalleryPreviewDialog;
import com.sytetor.snapcheats.wordwars.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

    /**
     * The constructor stores the caller's list without copying it, so items removed here after a
     * failed load are also gone from the caller's list.
     */
    private final List<MediaItem> items;
    /**
     * Must be the hosting activity. The tap handler casts it to AppCompatActivity and the
     * long-press handler casts it to GalleryActivity, and either cast throws ClassCastException
     * for any other context.
     */
    private final Context context;

    public GalleryAdapter(List<MediaItem> items, Context context) {

        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int position) {
        // The view holder keeps only the card, so the image view is looked up inside it on every
        // bind.
        ImageView imageView = holder.cardView.findViewById(R.id.gallery_image_view_glide);
        final MediaItem item = items.get(position);
        final Uri uri = item.getUri();

        //Load the image using Glide
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target and the placeholder stays until the row is removed.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // drop the item whose image failed to load and skip it on later scans
                        if (holder.getAdapterPosition() != -1) {
                            // getAdapterPosition() is -1 once the holder no longer maps to a row.
                            // The removal is then skipped, but the key below is still ignored.
                            items.remove(holder.getAdapterPosition());
                            GalleryAdapter.this.notifyItemRemoved(holder.getAdapterPosition());
                        }
                        MediaScanner.addIgnoredKey(item.getKey());
                        return true;
                    }

                    // Returning false lets Glide set the loaded drawable on the image view as
                    // usual.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .signature(new com.bumptech.glide.signature.ObjectKey(uri + ":" + item.getName())) // cache keyed by uri and name
                        .placeholder(R.drawable.image_not_found))
                .into(imageView);

        // A tap hands the image's URI string to AssistActivity under "screenshot_key" and then
        // finishes the activity this adapter was given.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                bundle.putString("screenshot_key", uri.toString());
                intent.putExtras(bundle);
                context.startActivity(intent);

                ((androidx.appcompat.app.AppCompatActivity) context).finish();
            }
        });

        // Shows the preview through the GalleryActivity's fragment manager under the tag
        // "gallery_preview_key". Returning true consumes the long press, so the tap listener does
        // not also fire.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GalleryPreviewDialog.newInstance(uri).show(((GalleryActivity) context).getSupportFragmentManager(), "gallery_preview_key");
                return true;
            }
        });
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the card itself. The root of
        // gallery_content must be a CardView, or the cast throws.
        CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_content, parent, false);
        return new GalleryViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
