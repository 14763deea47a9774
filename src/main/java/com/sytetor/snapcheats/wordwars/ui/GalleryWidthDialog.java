/*
 * Shows a frameless dialog that the user can cancel, with three buttons for a gallery width of
 * two, three or four. Each button logs an analytics event and then, if a listener is set, passes
 * the matching LetterCount value to it. Picking a width does not dismiss the dialog. The listener
 * lives only in a field, so the framework does not restore it when it recreates the fragment.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.analytics.Analytics;

import com.sytetor.snapcheats.common.solver.LetterCount;
import com.sytetor.snapcheats.wordwars.GalleryWidthListener;
import com.sytetor.snapcheats.wordwars.R;

public class GalleryWidthDialog extends DialogFragment {

    /**
     * Stays null until setListener is called. Until then a click only logs its event.
     */
    private GalleryWidthListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the standard dialog frame, so the inflated layout and
        // AppDialogTheme decide how the whole window looks.
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        setCancelable(true);
    }


    public static GalleryWidthDialog newInstance() {
        return new GalleryWidthDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_gallery_width_selection, container, false);

        Button twoButton = v.findViewById(R.id.button_width_two);
        twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the listener check, so it is recorded even when
                // nobody receives the choice.
                Analytics.logEvent(getActivity(), "user_action",
                        "button_press", "gallery_size_selection_two");
                if (listener != null)
                    listener.onGalleryWidthSelected(LetterCount.TWO);
            }
        });

        Button threeButton = v.findViewById(R.id.button_width_three);
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getActivity(), "user_action",
                        "button_press", "gallery_size_selection_three");
                if (listener != null)
                    listener.onGalleryWidthSelected(LetterCount.THREE);
            }
        });

        Button fourButton = v.findViewById(R.id.button_width_four);
        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getActivity(), "user_action",
                        "button_press", "gallery_size_selection_four");
                if (listener != null)
                    listener.onGalleryWidthSelected(LetterCount.FOUR);
            }
        });

        return v;
    }

    /**
     * The click handlers read this field when a button is pressed, so it can be set at any time
     * before the first click.
     */
    public void setListener(GalleryWidthListener listener) {
        this.listener = listener;
    }

}
