/*
 * Dialog that previews one screenshot Uri. newInstance puts the Uri in the fragment arguments,
 * onCreate reads it back, and onCreateView loads it with Glide and makes a tap on the image open
 * AssistActivity with the same Uri as a string extra.
 */
package com.sytetor.snapcheats.wordwars;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GalleryPreviewDialog extends DialogFragment {

    /**
     * Null when the dialog was created without arguments; it is set in onCreate before
     * onCreateView reads it.
     */
    private Uri screenshotUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style: no title
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);

        // Parse arguments
        if (getArguments() != null) {
            screenshotUri = getArguments().getParcelable("screenshot_key");
        }
    }

    public static GalleryPreviewDialog newInstance(final Uri screenshotUri) {
        final GalleryPreviewDialog newInstance = new GalleryPreviewDialog();
        final Bundle args = new Bundle();
        // Keeping the Uri in the arguments rather than only in a field lets it survive the
        // fragment being recreated, since the framework restores arguments.
        args.putParcelable("screenshot_key", screenshotUri);
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        final View view = inflater.inflate(R.layout.dialog_gallery_preview, container, false);

        final ImageView imageView = view.findViewById(R.id.gallery_preview_image);
        final ImageView imageClose = view.findViewById(R.id.gallery_preview_close);

        // Update image
        if (screenshotUri != null && getActivity() != null) {
            // The same not-found drawable shows while loading and when loading fails; Glide ties
            // the request to the activity's lifecycle.
            Glide.with(getActivity())
                    .load(screenshotUri)
                    .apply(((RequestOptions) new RequestOptions()
                            .placeholder(R.drawable.image_not_found))
                            .error(R.drawable.image_not_found))
                    .into(imageView);
        }

        // Clicking image opens assist
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getContext(), AssistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final Bundle extras = new Bundle();
                // Sent as a string under "screenshot_key", the same key name the arguments use;
                // this handler expects screenshotUri to be non-null.
                extras.putString("screenshot_key", screenshotUri.toString());
                intent.putExtras(extras);
                getActivity().startActivity(intent);
            }
        });

        // Close button closes dialog
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
}
