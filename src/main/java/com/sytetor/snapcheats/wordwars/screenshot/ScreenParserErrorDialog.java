/*
 * Dialog shown when a screenshot could not be parsed: it logs analytics, shows a small preview of
 * the screenshot and offers two buttons. Diagnose opens ScreenshotDoctorDialog with the same
 * screenshot URI and unknown tile count, then closes this dialog; Cancel just closes it.
 * onCreateView reads both values from the arguments bundle, so instances should be made through
 * newInstance, which fills that bundle.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.analytics.Analytics;

import com.sytetor.snapcheats.wordwars.R;

public class ScreenParserErrorDialog extends DialogFragment {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialogTheme);

    Analytics.logScreen(getActivity(), "ScreenParserErrorDialogFragment");
    Analytics.logEvent(getActivity(), "app_flow", "screenshot_error", "word_wars");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_screen_parser_error, container, false);

    final Uri screenshotUri = Uri.parse(getArguments().getString("screenshot_uri"));
    final int unknownTileCount = getArguments().getInt("unknown_tile_count");

    Button diagnoseButton = view.findViewById(R.id.sped_diagnose_button);
    Button cancelButton = view.findViewById(R.id.sped_cancel_button);

    Bitmap image;
    final Resources resources = getResources();
    // Keeps only the screen size bits; extra-large screens get a 256 x 160 dp preview and all
    // others 125 x 175 dp, converted to pixels by the display density, so at density 2.0 the small
    // case asks for 250 x 350 px.
    int r = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    int widthPx;
    int heightPx;
    if (r >= Configuration.SCREENLAYOUT_SIZE_XLARGE) { // x-large
      widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256,
              resources.getDisplayMetrics());
      heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
              resources.getDisplayMetrics());
    } else { // large or smaller
      widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125,
              resources.getDisplayMetrics());
      heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175,
              resources.getDisplayMetrics());
    }
    // The requested pixel size is passed on as the preview's target dimensions.
    image = ScreenshotUtils.decodeSampledBitmap(getActivity(), screenshotUri, widthPx, heightPx);

    ImageView preview = view.findViewById(R.id.sped_screenshot_image);
    preview.setImageBitmap(image);

    diagnoseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Analytics.logEvent(getActivity(), "user_action", "button_press", "diagnose");

        // The doctor dialog gets the same URI and count so it can show the screenshot and report
        // the count; this dialog is dismissed only after the new one has been shown.
        DialogFragment dialog = ScreenshotDoctorDialog.newInstance(screenshotUri, unknownTileCount);
        dialog.show(getFragmentManager(), "screenshot_doctor_dialog_key");
        ScreenParserErrorDialog.this.dismiss();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ScreenParserErrorDialog.this.dismiss();
      }
    });

    return view;
  }

  /**
   * The URI is stored as a string because onCreateView parses it back with Uri.parse; the keys
   * here must match the ones read there.
   */
  public static ScreenParserErrorDialog newInstance(Uri screenshotUri, int unknownTileCount) {
    ScreenParserErrorDialog dialogFragment = new ScreenParserErrorDialog();
    Bundle args = new Bundle();
    args.putString("screenshot_uri", screenshotUri.toString());
    args.putInt("unknown_tile_count", unknownTileCount);
    dialogFragment.setArguments(args);
    return dialogFragment;
  }
}
