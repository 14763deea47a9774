/*
 * Shows a frameless warning dialog that the user can cancel, with a download button and a close
 * button. Both buttons first save the "don't show again" choice when its box is ticked, then close
 * the dialog. The download button also opens a store page for another app, picking the link from
 * StoreConfig.store. Leaving by back or an outside touch runs neither handler, so the check box is
 * ignored on that path.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import app.resources2.Store;

import com.sytetor.snapcheats.wordwars.AppPreferences;
import com.sytetor.snapcheats.wordwars.R;
import com.sytetor.snapcheats.wordwars.StoreConfig;

public class JpegWarningDialog extends DialogFragment {

    public static JpegWarningDialog newInstance() {
        return new JpegWarningDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        setStyle(style, theme);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_jpeg_warning, container, false);

        final CheckBox cb = v.findViewById(R.id.dont_show_again_cb);

        Button downloadButton = v.findViewById(R.id.button_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written only when the box is ticked. An unticked box leaves
                // any earlier setting unchanged.
                if (cb.isChecked()) {
                    AppPreferences.setShowJpegDialog(getActivity(), false);
                }
                // open external app links
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The build's store decides the link: Google builds use a Play page, Amazon builds
                // use an Amazon link.
                if (StoreConfig.store == Store.GOOGLE) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sytetor.ocrscreenshot"));
                    // Setting the package makes the view intent go to the Play Store app instead
                    // of offering a browser.
                    intent.setPackage("com.android.vending");
                } else if (StoreConfig.store == Store.AMAZON) {
                    intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.sytetor.ocrscreenshot"));
                }
                startActivity(intent);
                // The dialog is dismissed only after startActivity returns.
                dismiss();
            }
        });


        Button closeButton = v.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    AppPreferences.setShowJpegDialog(getActivity(), false);
                }
                dismiss();
            }
        });

        return v;
    }

}
