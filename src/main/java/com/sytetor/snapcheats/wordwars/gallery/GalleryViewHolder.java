/*
 * Holds the inflated card for one gallery row. The adapter looks up the image view inside cardView
 * on each bind.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public GalleryViewHolder(CardView cardView) {
        super(cardView);
        this.cardView = cardView;
    }
}
