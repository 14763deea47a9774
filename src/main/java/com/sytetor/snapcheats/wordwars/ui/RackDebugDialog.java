/*
 * Shows rack debug details in a frameless dialog: a caption followed by the key passed to
 * newInstance, plus a bitmap read from rack_debug_bitmap.png in the app's private files. If the
 * file is missing or unreadable, the image stays empty. When the dialog closes, the image view's
 * drawable is cleared before the framework's own dismiss handling runs.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetor.snapcheats.wordwars.R;

import java.io.FileInputStream;
import java.io.IOException;

public class RackDebugDialog extends DialogFragment {

    public static RackDebugDialog newInstance(String rackDebugKey) {
        RackDebugDialog f = new RackDebugDialog();
        Bundle args = new Bundle();
        // The key is stored in the arguments bundle so it survives fragment recreation, and
        // onCreateView reads it back.
        args.putString("rack_key", rackDebugKey);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = R.style.AppDialogTheme;
        // Unlike the other dialogs here, setCancelable is not called, so the default leaves this
        // dialog cancelable.
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_rack_debug, container, false);

        String text = getString(R.string.rack_letters) + "\n" +
                getArguments().getString("rack_key");
        TextView tv = v.findViewById(R.id.rack_textview);
        tv.setText(text);

        // try to load rack image from application storage
        ImageView iv = v.findViewById(R.id.rack_imageview);
        try {
            FileInputStream is = getActivity().openFileInput("rack_debug_bitmap.png");
            // decodeStream returns null rather than throwing when the data is not a decodable
            // image, which leaves the view blank.
            Bitmap b = BitmapFactory.decodeStream(is);
            iv.setImageBitmap(b);
            is.close();
        } catch (IOException e) {
            // the image stays empty if the file cannot be read
        }

        Button okButton = v.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RackDebugDialog.this.dismiss();
            }
        });
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getView() is null when the view was never created or is already gone. The check avoids
        // touching a missing view.
        View v = getView();
        if (v != null) {
            ImageView iv = v.findViewById(R.id.rack_imageview);
            // Clearing the drawable drops the view's reference to the decoded bitmap.
            iv.setImageDrawable(null);
        }
        super.onDismiss(dialog);
    }

}
