/*
 * Shows a frameless help dialog that cannot be cancelled, with a picture of how to take a
 * screenshot. The picture is chosen from the value ScreenshotMethod.current() returns. The "didn't
 * work" button swaps to the picture for the other method once and then disables itself. The close
 * button is the only way to dismiss the dialog.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import shared.common.core.base.util.ScreenshotMethod;

import com.sytetor.snapcheats.wordwars.R;

public class ScreenshotHelpDialog extends DialogFragment {

    public static ScreenshotHelpDialog newInstance() {
        return new ScreenshotHelpDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        // Cancelling is turned off, so the close button is the only exit.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_screenshot_help, container, false);

        final ImageView imageView = v.findViewById(R.id.screenshot_help_imageview);
        // The method is read once and captured here, so the swap handler compares against the same
        // value that chose the first picture.
        final ScreenshotMethod method = ScreenshotMethod.current();
        // For a method other than these two, no picture is set here, and the swap button only
        // disables itself.
        if (method == ScreenshotMethod.POWER_VOLUME_DOWN) {
            imageView.setImageResource(R.drawable.take_a_screenshot_01);
        } else if (method == ScreenshotMethod.POWER_HOME) {
            imageView.setImageResource(R.drawable.take_a_screenshot_02);
        }

        // show the other screenshot method instead
        final Button button = v.findViewById(R.id.button_didnt_work);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case shows the opposite picture: volume-down swaps to picture 02 and home
                // swaps to picture 01.
                if (method == ScreenshotMethod.POWER_VOLUME_DOWN) {
                    imageView.setImageResource(R.drawable.take_a_screenshot_02);
                } else if (method == ScreenshotMethod.POWER_HOME) {
                    imageView.setImageResource(R.drawable.take_a_screenshot_01);
                }
                // The button is disabled after one swap, so the user cannot toggle back and forth.
                button.setEnabled(false);
            }
        });

        Button closeButton = v.findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenshotHelpDialog.this.dismiss();
            }
        });

        return v;
    }

}
