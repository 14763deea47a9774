/*
 * Walks the user through tiles the board reader could not recognise, one at a time, and asks which
 * letter each one is. onCreateView builds an on-screen keyboard of 26 letters plus a dot key and a
 * blank key, all handled by one TileKeyListener. A key press saves the tile image as a training
 * sample, reports the answer to the ScreenListener, deletes the tile's image file, advances
 * currentIndex and fades the panel out; the fade-out end calls showCurrentTile for the next tile.
 * Once currentIndex passes the last tile, showCurrentTile reports onScreenDone instead. The dialog
 * cannot be cancelled, so the way to end it shown is to answer every tile.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.analytics.Analytics;
import app.ui.dialog.SquareButton;

import com.sytetor.snapcheats.wordwars.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class UnknownTileDialog extends DialogFragment {

    /**
     * The tiles travel in the arguments bundle, which onCreate reads back, so the dialog must be
     * created through this method.
     */
    public static UnknownTileDialog newInstance (ArrayList<UnknownTile> tiles) {
        UnknownTileDialog dialog = new UnknownTileDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList("unknown_tiles_key", tiles);

        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialogTheme);
        // Not cancelable, so back or outside taps cannot leave tiles unanswered.
        setCancelable(false);

        tiles = getArguments().getParcelableArrayList("unknown_tiles_key");

        Analytics.logScreen (getActivity(), "UnknownTileDialogFragment");
        Analytics.logEvent(getActivity(), "unknown_tile", "total", String.format(Locale.getDefault(), "%d", tiles.size()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate (R.layout.dialog_unknown_tile, container, false);

        TableLayout keyboardLayout = layout.findViewById(R.id.layout_unknown_tile_keyboard);

        // Laid out six keys per row, the 26 letters fill rows of 6, 6, 6, 6 and 2, and the dot and
        // blank keys are then added after Y and Z in the last row.
        final char[] keys = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        int index = 0;

        TileKeyListener keyListener = new TileKeyListener (this, layout);

        TableRow row = null;
        while (index < keys.length) {
            row = new TableRow(getActivity());
            row.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int i = 0; i < 6 && index < keys.length; i++, index++) {
                Button button = new SquareButton(getActivity());
                button.setBackgroundResource(R.drawable.button_generic);
                button.setText(String.valueOf(keys[index]));
                // The tag, not the visible text, is what TileKeyListener reads as the chosen
                // character.
                button.setTag(String.valueOf(keys[index]));
                button.setTextColor(Color.BLACK);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.medium_font_size));
                button.setGravity(Gravity.CENTER);

                button.setOnClickListener(keyListener);

                int size = (int) getActivity().getResources().getDimension(R.dimen.unknown_tile_size);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(size, size);

                int margin = (int) getActivity().getResources().getDimension(R.dimen.touch_of_margin);
                layoutParams.setMargins (margin, margin, margin, margin);

                row.addView(button, layoutParams);
            }

            keyboardLayout.addView(row);
        }

        // row refers to the last row built here, so the extra keys join the short final row.
        if (row != null) { /* Add dot button */
            Button button = new SquareButton(getActivity());
            // The generated id lets showCurrentTile find this button again to hide it.
            button.setId(dotButtonId);
            button.setBackgroundResource(R.drawable.button_generic);
            // The dot key shows no text; its tag '.' is what a press sends.
            button.setText("");
            button.setTag(String.valueOf('.'));
            button.setTextColor(Color.BLACK);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.medium_font_size));
            button.setGravity(Gravity.CENTER);

            button.setOnClickListener(keyListener);

            int size = (int) getActivity().getResources().getDimension(R.dimen.unknown_tile_size);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(size, size);

            int margin = (int) getActivity().getResources().getDimension(R.dimen.touch_of_margin);
            layoutParams.setMargins (margin, margin, margin, margin);

            row.addView(button, layoutParams);

            { /* Add remove tile button */
                Button blankTile = new SquareButton(getActivity());
                blankTile.setBackgroundResource(R.drawable.board_unknown_dialog_remove_tile);
                blankTile.setText(String.valueOf(' '));
                // A press on this key sends a space as the letter.
                blankTile.setTag(String.valueOf(' '));
                blankTile.setTextColor(Color.BLACK);
                blankTile.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.medium_font_size));
                blankTile.setGravity(Gravity.CENTER);

                blankTile.setOnClickListener(keyListener);

                row.addView(blankTile, layoutParams);
            }
        }

        showCurrentTile (layout);

        return layout;
    }

    /**
     * Shows the tile at currentIndex, or tells the listener the screen is done once every tile has
     * been answered. The counter is 1-based, for example "3/7" for the third of seven. The image
     * comes from the app-private file named by the tile's text; if it cannot be read the stack
     * trace is printed and the image view keeps its previous picture.
     */
    private void showCurrentTile (final View layout) {
        if (currentIndex >= tiles.size()) { // All tiles guessed
            if (listener != null)
                listener.onScreenDone();

            return;
        }

        TextView remainingText = layout.findViewById(R.id.textview_unknown_tile_counter);
        remainingText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex+1, tiles.size()));

        ImageView tileImage = layout.findViewById(R.id.imageview_unknown_tile);
        try (FileInputStream in = getActivity().openFileInput(tiles.get(currentIndex).text)) {
            tileImage.setImageBitmap(BitmapFactory.decodeStream(in));
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        { /* Hide the dot button if this tile already has a dot */
            // The dot key is gone for tiles already marked filled and visible for all others.
            View dotButton = layout.findViewById(dotButtonId);
            if (dotButton != null)
                dotButton.setVisibility(tiles.get(currentIndex).filled  ?  View.GONE  :  View.VISIBLE);
        }

        RelativeLayout animatedLayout = layout.findViewById(R.id.layout_unknown_animated);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animatedLayout.startAnimation(fadeInAnimation);
    }

    /**
     * Each dialog instance gets its own view id, fixed when the field is initialised, before
     * onCreateView runs.
     */
    private final int dotButtonId = ViewCompat.generateViewId();

    /**
     * Index of the tile on screen, read and advanced by TileKeyListener; it is package-private so
     * the inner classes can reach it through the dialog reference.
     */
    int currentIndex = 0;
    ArrayList<UnknownTile> tiles;
    /**
     * May stay null; presses then still delete the tile file and advance, but no training sample
     * is saved and nothing is reported.
     */
    ScreenListener listener;
    public void setListener (ScreenListener listener) {
        this.listener = listener;
    }

    class TileKeyListener implements View.OnClickListener {
        final UnknownTileDialog dialog;
        final View rootView;

        TileKeyListener (UnknownTileDialog dialog, View rootView) {
            this.dialog = dialog;
            this.rootView = rootView;
        }

        @Override
        public void onClick(View view) {
            // Ignores presses once every tile has been answered.
            if (dialog.currentIndex >= dialog.tiles.size())
                return;

            UnknownTile tile = dialog.tiles.get(dialog.currentIndex);

            if (dialog.listener != null) {
                SquareButton button = (SquareButton) view;

                // One of 'A' to 'Z', '.' or ' ', taken from the button tag.
                char letter = ((String) button.getTag()).charAt(0);
                // The blank flag comes from the tile as read from the board, not from which key
                // was pressed.
                boolean blankTile = tile.blank;

                // The tile image must be read before deleteFile further down removes it; the
                // separator colour recorded for the tile is passed so the sample is binarised the
                // same way the board was.
                try (FileInputStream fis = dialog.getActivity().openFileInput(dialog.tiles.get(dialog.currentIndex).text)) {
                    // Kept as training, so the next read knows this tile.
                    ScreenshotUtils.saveTrainingTile(dialog.getActivity(), letter, BitmapFactory.decodeStream(fis), tile.separator);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                Analytics.logEvent(dialog.getActivity(), "unknown_tile", "resolved", String.format("%c", letter));
                dialog.listener.onTileResolved(tile, letter, blankTile);
            }

            // The image file is removed whether or not a listener was set.
            dialog.getActivity().deleteFile(tile.text);

            // Advanced before the fade so that the fade-out end shows the next tile, or finishes
            // the dialog.
            dialog.currentIndex++;

            RelativeLayout animatedLayout = rootView.findViewById(R.id.layout_unknown_animated);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.fade_out);
            FadeOutListener animationListener = new FadeOutListener(this);
            fadeOutAnimation.setAnimationListener(animationListener);
            animatedLayout.startAnimation(fadeOutAnimation);
        }

        /**
         * Waits for the fade-out to finish before showCurrentTile swaps in the next tile, so the
         * old one is never replaced while still fading.
         */
        class FadeOutListener implements Animation.AnimationListener {
            final TileKeyListener tileKeyListener;

            FadeOutListener (TileKeyListener tileKeyListener) {
                this.tileKeyListener = tileKeyListener;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tileKeyListener.dialog.showCurrentTile(tileKeyListener.rootView);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }
}
