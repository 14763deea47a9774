/*
 * Walks the user through a fixed list of likely screenshot problems, one question at a time, on a
 * dialog that cannot be cancelled by back press or an outside touch. Answering No moves from zoom
 * to obstruction to dimming to a final email offer; answering Yes shows the advice for the current
 * problem and turns Yes into a Close button. On the email step, Yes builds a support email
 * carrying device details, app versions, OCR settings and the screenshot itself, and the dialog
 * closes. The screenshot URI and unknown tile count are read from the arguments in onCreate and
 * kept in fields for the preview and the email.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.analytics.Analytics;

import com.sytetor.snapcheats.wordwars.AppPreferences;
import com.sytetor.snapcheats.wordwars.R;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.Locale;

public class ScreenshotDoctorDialog extends DialogFragment {
  /**
   * Parsed from the arguments in onCreate; used for the preview, the reported file name and the
   * email attachment.
   */
  private Uri screenshotUri;
  /**
   * Only used as a line in the support email.
   */
  private int unknownTileCount;

  /**
   * configureView visits these in declaration order; EmailSupport is the last step and points to
   * itself.
   */
  private enum ProblemType {
    ZoomedScreenshot, ObstructedScreenshot, DimmedScreenshot, EmailSupport
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialogTheme);
    // Back press and outside touches no longer close the dialog, so it closes only through its own
    // buttons.
    setCancelable(false);

    // Requires the bundle built by newInstance; without it getArguments returns null and these
    // reads fail.
    this.screenshotUri = Uri.parse(getArguments().getString("screenshot_uri"));
    this.unknownTileCount = getArguments().getInt("unknown_tile_count");

    Analytics.logScreen(getActivity(), "ScreenshowDoctorDialogFragment");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_screenshot_doctor, container, false);

    Bitmap image;
    final Resources resources = getResources();
    // Same preview sizing as the error dialog: 256 x 160 dp on extra-large screens, otherwise 125
    // x 175 dp, both scaled by display density.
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
    image = ScreenshotUtils.decodeSampledBitmap(getActivity(), this.screenshotUri, widthPx, heightPx);

    ImageView userScreenshot = view.findViewById(R.id.imageview_user_screenshot);
    userScreenshot.setImageBitmap(image);

    // The questionnaire always opens on the zoom question.
    configureView(view, ProblemType.ZoomedScreenshot);
    return view;
  }

  public static ScreenshotDoctorDialog newInstance(Uri screenshotUri, int unknownTileCount) {
    ScreenshotDoctorDialog dialogFragment = new ScreenshotDoctorDialog();
    Bundle args = new Bundle();
    args.putString("screenshot_uri", screenshotUri.toString());
    args.putInt("unknown_tile_count", unknownTileCount);
    dialogFragment.setArguments(args);
    return dialogFragment;
  }

  /**
   * Rebinds the widgets of the one existing view for the given problem and replaces all three
   * click listeners, so Yes, No and Close always act on the question currently shown. Views hidden
   * for EmailSupport are not made visible again, which is consistent with that step never leading
   * anywhere else.
   */
  private void configureView(View view, final ProblemType problem) {
    ImageView userScreenshotView = view.findViewById(R.id.imageview_user_screenshot);
    ImageView errorScreenshotView = view.findViewById(R.id.imageview_error_screenshot);
    TextView questionView = view.findViewById(R.id.textview_question);
    Button yesButton = view.findViewById(R.id.yes_button);
    Button noButton = view.findViewById(R.id.no_button);
    ImageButton closeButton = view.findViewById(R.id.button_close);

    ProblemType nextProblem;
    switch (problem) {
      case ZoomedScreenshot:
        nextProblem = ProblemType.ObstructedScreenshot;

        errorScreenshotView.setImageResource(R.drawable.doctor_zoom);
        questionView.setText(R.string.zoom_question);

        break;
      case ObstructedScreenshot:
        nextProblem = ProblemType.DimmedScreenshot;

        errorScreenshotView.setImageResource(R.drawable.doctor_obstruction);
        questionView.setText(R.string.obstructed_question);
        break;
      case DimmedScreenshot:
        nextProblem = ProblemType.EmailSupport;

        errorScreenshotView.setImageResource(R.drawable.doctor_dim);
        questionView.setText(R.string.dimmed_question);
        break;
      case EmailSupport:
        nextProblem = ProblemType.EmailSupport;

        userScreenshotView.setVisibility(View.GONE);
        errorScreenshotView.setVisibility(View.GONE);
        questionView.setText(R.string.email_question);

        yesButton.setText(R.string.send_email);
        noButton.setVisibility(View.GONE);
        break;
      default:
        // Every constant has its own case, so this fires only if a new constant is added without
        // one.
        throw new RuntimeException("Providing unknown problem type");
    }

    // A final copy that the anonymous No listener can capture.
    final ProblemType nextProblemCopy = nextProblem;

    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showSolution(problem);
      }
    });

    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // getView returns the root built in onCreateView, so the next question is drawn in place
        // rather than in a new dialog.
        configureView(ScreenshotDoctorDialog.this.getView(), nextProblemCopy);
      }
    });

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Records which question was on screen when the user closed the dialog.
        Analytics.logEvent(getActivity(), "user_action", "exit_button_press", problem.toString());
        ScreenshotDoctorDialog.this.dismiss();
      }
    });
  }

  /**
   * For the first three problems this swaps the question for its solution text, hides No and the
   * close icon, and leaves Yes as the only way out. For EmailSupport it launches the email chooser
   * and dismisses at once, so the Close relabelling done above is never seen.
   */
  private void showSolution(ProblemType answer) {
    Analytics.logEvent(getActivity(), "user_action", "accepted_answer", answer.toString());

    View view = ScreenshotDoctorDialog.this.getView();
    TextView questionView = view.findViewById(R.id.textview_question);
    Button yesButton = view.findViewById(R.id.yes_button);
    Button noButton = view.findViewById(R.id.no_button);
    ImageButton closeButton = view.findViewById(R.id.button_close);

    yesButton.setText(R.string.close);
    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ScreenshotDoctorDialog.this.dismiss();
      }
    });

    noButton.setVisibility(View.GONE);
    closeButton.setVisibility(View.GONE);

    switch (answer) {
      case ZoomedScreenshot:
        questionView.setText(R.string.zoom_solution);
        break;
      case ObstructedScreenshot:
        questionView.setText(R.string.obstructed_solution);
        break;
      case DimmedScreenshot:
        questionView.setText(R.string.dimmed_solution);
        break;
      case EmailSupport:
        sendEmail();
        // dismiss runs right after the chooser has been started.
        dismiss();
        break;
    }
  }

  /**
   * Builds a text/plain ACTION_SEND intent whose body lists device and app diagnostics and whose
   * stream extra is the screenshot, then opens it through a chooser.
   */
  private void sendEmail() {
    String appVersion;
    try {
      appVersion = getActivity().getPackageManager()
              .getPackageInfo(getActivity().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // If this package's own info cannot be found, the report shows "?.?.?" for the version.
      Log.e("AboutDialog", "Package name not found!");
      appVersion = "?.?.?";
    }

    String fileName = this.screenshotUri.toString();
    // For content URIs the readable name comes from the provider's display name column; only the
    // first row is used, and the URI string remains the name when the query returns nothing.
    if (this.screenshotUri.toString().startsWith("content:/")) {
      Cursor cursor = null;
      try {
        cursor = getActivity().getContentResolver().query(this.screenshotUri, null, null, null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
          fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // Keeps only the part after the last path separator, so "/sdcard/Pictures/shot.png" becomes
    // "shot.png".
    int lastPathSeparator = fileName.lastIndexOf(File.separator);
    if (lastPathSeparator != -1) {
      fileName = fileName.substring(lastPathSeparator + 1);
    }

    int trainingSize = ScreenshotUtils.countTrainingTiles(getActivity());

    WindowBounds bounds = WindowBounds.fromActivity(getActivity());

    String manufacturer = Build.MANUFACTURER;
    String product = Build.PRODUCT;
    String model = Build.MODEL;
    String os = Build.VERSION.RELEASE;
    // The reported size is the window bounds' right and bottom edges, for example "1080x2200".
    String size = String.format(Locale.getDefault(), "%dx%d", bounds.getRight(), bounds.getBottom());

    // The version of the package named by AppSwitcher.getTargetPackage, shown under "Word Wars
    // Version"; appVersion above is this app's own version.
    String appMarketingVersion = this.getAppVersion();
    String trainingMessages = String.format(Locale.getDefault(), "%d", trainingSize);
    int localUnknownTileCount = this.unknownTileCount;

    // The density scale factor, not dots per inch: 2.0 means two pixels per dp.
    float dpi = getResources().getDisplayMetrics().density;

    boolean isServerAllowed = AppPreferences.isUseServerOCR(getActivity().getApplicationContext());
    boolean isServerForced = AppPreferences.isForceServerOCR(getActivity().getApplicationContext());
    boolean useLambda = FirebaseRemoteConfig.getInstance().getBoolean("use_lambda_android");

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
    intent.putExtra(Intent.EXTRA_SUBJECT, "Error Importing Screenshot");
    intent.putExtra(Intent.EXTRA_TEXT,
            "Please add screenshot support for my Android device.  My device is:\n" +
                    "Manufacturer: " + manufacturer + "\nProduct: " + product +
                    "\nModel: " + model + "\nAndroid Version: " + os + "\nUseable Device Width/Height: " + size +
                    "\nSnap Assist: Word Wars Version: " + appVersion +
                    "\nWord Wars Version: " + appMarketingVersion +
                    "\nFilename: " + fileName + "\nTraining Size: " + trainingMessages +
                    "\nUnknown Tile Count: " + localUnknownTileCount + "\nDensity: " + dpi +
                    "\nServer OCR Enabled: " + isServerAllowed +
                    "\nForce Server OCR Enabled: " + isServerForced +
                    "\nUse Lambda: " + useLambda +
                    "\nSupport Identifier: sc_android_word_wars" +
                    "\n\nAny other notes?: ");

    // Lets the receiving mail app read the attached URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    // Attach Image
    Uri attachmentUri = this.screenshotUri;
    Uri fixedUri;
    // File URIs are converted to a FileProvider URI under the authority in the
    // file_provider_authority string; the six-character "file:/" prefix is cut off and only "%20"
    // is turned back into a space before the File is built.
    if (attachmentUri.toString().startsWith("file:/")) {
      String filename = attachmentUri.toString().substring(6).replace("%20", " ");
      File file = new File(filename);

      fixedUri = FileProvider.getUriForFile(getActivity(),
              getString(R.string.file_provider_authority), file);
    } else {
      fixedUri = attachmentUri;
    }

    intent.putExtra(Intent.EXTRA_STREAM, fixedUri);

    // If no activity can take the chooser, a short toast is shown instead of the exception
    // spreading.
    try {
      getActivity().startActivity(Intent.createChooser(intent, "Send mail..."));
    } catch (android.content.ActivityNotFoundException ex) {
      Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns the target package's version name, or "Not installed" when the package manager cannot
   * find that package.
   */
  public String getAppVersion() {
    String appVersion = "Not installed";
    String packageName = AppSwitcher.getTargetPackage(getActivity().getApplicationContext());
    PackageManager packageManager = getActivity().getPackageManager();
    try {
      appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException ignored) {

    }
    return appVersion;
  }
}
