/*
 * Builds a settings panel in onCreateView. Each checkbox starts from the value stored in
 * AppPreferences and writes changes back, and most buttons log the press through Analytics before
 * opening another screen or dialog. Tapping the background or the settings button pops the back
 * stack to close the panel. onPause and onResume play slide and fade animations on the content and
 * background. The gallery width dialog is found by the tag "gallery_width_gallery_dialog_key" both
 * when it is dismissed and when its listener is reattached after recreation. The support button
 * gathers device, app and OCR details into an email intent.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetor.snapcheats.common.solver.LetterCount;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;
import com.sytetor.snapcheats.wordwars.screenshot.WindowBounds;
import com.sytetor.snapcheats.wordwars.ui.GalleryWidthDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.dialog.GenericDialogFragment;
import app.analytics.Analytics;

import java.util.Calendar;
import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * Counts taps on the about text; from the tenth tap on, the debug checkbox is shown. It starts
     * at zero for each new fragment instance, so a recreated fragment needs ten more taps.
     */
    private int aboutTapCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        FrameLayout background = view.findViewById(R.id.layout_settings_background);
        // Tapping the area around the content closes the panel the same way the settings button
        // does, by popping the back stack.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        ImageButton settingsButton = view.findViewById(R.id.imagebutton_fragment_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        final Button buttonGalleryWidth = view.findViewById(R.id.button_gallery_width);
        Drawable galleryWidthSelected = null;
        // Chooses the icon for the stored width: THREE gives circle_3, FOUR gives circle_4, and
        // any other LetterCount value falls back to circle_2.
        switch (AppPreferences.getGalleryWidth(getActivity())) {
            case THREE: galleryWidthSelected = getActivity().getResources().getDrawable(R.drawable.circle_3); break;
            case FOUR: galleryWidthSelected = getActivity().getResources().getDrawable(R.drawable.circle_4); break;
            default: galleryWidthSelected = getActivity().getResources().getDrawable(R.drawable.circle_2); break;
        }
        buttonGalleryWidth.setCompoundDrawablesWithIntrinsicBounds(galleryWidthSelected, null, null, null);

        // Repeats the icon mapping for the new choice, stores the width, then dismisses the
        // dialog. The listener is only given to dialogs shown under this same tag, so the lookup
        // finds the dialog that called it.
        final GalleryWidthListener galleryWidthListener = new GalleryWidthListener() {
            @Override
            public void onGalleryWidthSelected(LetterCount width) {
                Drawable galleryWidthSelected = null;
                switch(width) {
                    case THREE: galleryWidthSelected = getActivity().getResources().getDrawable(R.drawable.circle_3); break;
                    case FOUR: galleryWidthSelected = getActivity().getResources().getDrawable(R.drawable.circle_4); break;
                    default: galleryWidthSelected = getActivity().getResources().getDrawable(R.drawable.circle_2); break;
                }
                buttonGalleryWidth.setCompoundDrawablesWithIntrinsicBounds(galleryWidthSelected, null, null, null);
                AppPreferences.setGalleryWidth(getActivity(), width);
                GalleryWidthDialog fragment = (GalleryWidthDialog) getFragmentManager().findFragmentByTag("gallery_width_gallery_dialog_key");
                fragment.dismiss();
            }
        };
        buttonGalleryWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "user_action", "button_press", "gallery_size");
                GalleryWidthDialog dialog = GalleryWidthDialog.newInstance();
                dialog.setListener(galleryWidthListener);
                // This tag must match the lookups in the listener and in the restore step near the
                // end of onCreateView.
                dialog.show(getFragmentManager(), "gallery_width_gallery_dialog_key");

            }
        });

        CheckBox deleteScreenshotsCb = view.findViewById(R.id.delete_screenshots_cb);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not trigger a write-back. The other checkboxes keep the same order.
        deleteScreenshotsCb.setChecked(AppPreferences.isDeleteScreenshots(getActivity()));
        deleteScreenshotsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setDeleteScreenshots(getActivity(), isChecked);
            }
        });

        CheckBox shakeForScreenshotCb = view.findViewById(R.id.shake_for_screenshot_cb);
        shakeForScreenshotCb.setChecked(AppPreferences.isShakeForScreenshot(getActivity()));
        shakeForScreenshotCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setShakeForScreenshot(getActivity(), isChecked);

                // Turning the option on also starts ScreenshotPermissionActivity with
                // switch_to_game set to false. Turning it off only stores the value.
                if (isChecked) {
                    Intent intent = new Intent(getActivity(), ScreenshotPermissionActivity.class);
                    intent.putExtra("switch_to_game", false);
                    startActivity(intent);
                }
            }
        });

        // Read once here; this value sets the use-server box and decides whether the force box
        // starts out visible.
        final boolean useServerOCR = AppPreferences.isUseServerOCR(getActivity());
        final CheckBox forceServerOCRCb = view.findViewById(R.id.force_server_ocr);
        forceServerOCRCb.setChecked(AppPreferences.isForceServerOCR(getActivity()));
        forceServerOCRCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Analytics.logEvent(getActivity(), "user_action", "button_press", "force_server_ocr_on");
                } else {
                    Analytics.logEvent(getActivity(), "user_action", "button_press", "force_server_ocr_off");
                }
                AppPreferences.setForceServerOCR(getActivity(), isChecked);
            }
        });

        // The force box is only made visible here when server OCR is on; otherwise it keeps the
        // visibility set in the layout.
        if (useServerOCR) {
            forceServerOCRCb.setVisibility(View.VISIBLE);
        }

        CheckBox useServerOCRCb = view.findViewById(R.id.use_server_ocr);
        useServerOCRCb.setChecked(useServerOCR);
        useServerOCRCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setUseServerOCR(getActivity(), isChecked);
                // Turning server OCR off hides the force box and unchecks it. If the box was
                // checked, setChecked(false) fires its listener, which logs force_server_ocr_off
                // and stores false, so force stays off whenever server OCR is off.
                if (!isChecked) {
                    Analytics.logEvent(getActivity(), "user_action", "button_press", "use_server_ocr_off");
                    forceServerOCRCb.setVisibility(View.GONE);
                    forceServerOCRCb.setChecked(false);
                } else {
                    Analytics.logEvent(getActivity(), "user_action", "button_press", "use_server_ocr_on");
                    forceServerOCRCb.setVisibility(View.VISIBLE);
                }
            }
        });

        // The debug checkbox is shown only when debug mode is already stored as on, or after ten
        // taps on the about text.
        final CheckBox debugCb = view.findViewById(R.id.debug_cb);
        debugCb.setChecked(AppPreferences.isDebugMode(getActivity()));
        debugCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setDebugMode(getActivity(), isChecked);
            }
        });
        if (AppPreferences.isDebugMode(getActivity())) {
            debugCb.setVisibility(View.VISIBLE);
        }

        Button dictionaryManagementButton = view.findViewById(R.id.button_dictionary_management);
        dictionaryManagementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "user_action", "button_press", "dictionary_management");
                Intent intent = new Intent(getActivity(), DictionaryManagementActivity.class);
                startActivity(intent);
            }
        });

        Button upgradeButton = view.findViewById(R.id.button_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "user_action", "button_press", "upgrade");
                Intent intent = new Intent(getActivity(), VipUpgradeActivity.class);
                startActivity(intent);
            }
        });

        Button resetTileTrainingButton = view.findViewById(R.id.button_reset_tile_training);
        resetTileTrainingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetTileTrainingDialog();
            }
        });

        Button privacyCenter = view.findViewById(R.id.button_privacy);
        privacyCenter.setText(R.string.privacy_center);
        privacyCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyCenterActivity.class);
                startActivity(intent);
            }
        });

        Button supportButton = view.findViewById(R.id.button_support);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
            }
        });

        TextView legalTextView = view.findViewById(R.id.textview_legal);
        // Giving the legal text the default link colour makes it look like a tappable link.
        legalTextView.setTextColor(legalTextView.getLinkTextColors().getDefaultColor());

        legalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegalDialog.newInstance().show(getActivity().getFragmentManager(), "legal_dialog_key");
            }
        });

        TextView aboutTextView = view.findViewById(R.id.textview_about);

        // If the package lookup fails, "?.?.?" is kept and the exception is ignored, so the about
        // text still renders.
        String versionName = "?.?.?";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e) {}

        // The about string is formatted with the current calendar year and the version name.
        aboutTextView.setText(getString(R.string.about, Calendar.getInstance().get(Calendar.YEAR), versionName));

        // Tapping the about text ten times reveals the debug option
        aboutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutTapCount++;
                // The check uses >= so every tap after the tenth keeps the box visible; the
                // counter keeps rising.
                if (aboutTapCount >= 10) {
                    debugCb.setVisibility(View.VISIBLE);
                }
            }
        });

        // On recreation the fragment manager restores the gallery width dialog but not its
        // anonymous listener. The new listener is attached so a choice updates this new view's
        // button and preferences.
        if (savedInstanceState != null) {
            GalleryWidthDialog galleryWidthDialog = (GalleryWidthDialog) getFragmentManager().findFragmentByTag("gallery_width_gallery_dialog_key");
            if (galleryWidthDialog != null) {
                galleryWidthDialog.setListener(galleryWidthListener);
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // getView() is used here because the view was created in onCreateView; slide_out_left and
        // fade_out mirror the animations in onResume.
        RelativeLayout content = getView().findViewById(R.id.layout_settings_content);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));

        FrameLayout background = getView().findViewById(R.id.layout_settings_background);
        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.logScreen(getActivity(), "SettingsFragment");

        // Re-syncs the box with the stored value when the panel returns to the foreground. If the
        // values differ, this fires the listener attached in onCreateView, which stores the value
        // and, when it is true, starts ScreenshotPermissionActivity.
        CheckBox shakeForScreenshotCb = getView().findViewById(R.id.shake_for_screenshot_cb);
        shakeForScreenshotCb.setChecked(AppPreferences.isShakeForScreenshot(getActivity()));

        RelativeLayout content = getView().findViewById(R.id.layout_settings_content);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));

        FrameLayout background = getView().findViewById(R.id.layout_settings_background);
        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

        Button upgradeButton = getView().findViewById(R.id.button_upgrade);
    }

    /**
     * Creates the fragment with the plain constructor and no arguments bundle.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Logs the press, then shows a yes/no confirmation under the tag reset_training_dialog. Its
     * title, image and message come from resources.
     */
    private void showResetTileTrainingDialog() {
        Analytics.logEvent(getActivity(), "user_action", "button_press", "reset_tile_training");
        GenericDialogFragment.FragmentBuilder builder = new GenericDialogFragment.FragmentBuilder(getActivity());
        builder.setTitleRes(R.string.reset_tile_training);
        builder.setTitleImage(R.drawable.inset_reset_dialog);
        builder.setMessageRes(R.string.reset_tile_training_msg);
        builder.setPositiveButton(getString(R.string.yes));
        builder.setNegativeButton(getString(R.string.no));
        builder.build().show(getFragmentManager(), "reset_training_dialog");
    }

    /**
     * Builds a support email whose body lists the app version, device details, usable window size,
     * density, OCR preferences and a remote config flag, then lets the user pick a mail app.
     */
    private void sendSupportEmail() {
        Analytics.logEvent(getActivity(), "user_action", "button_press", "support");
        String versionName = "?.?.?";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The failure is only logged and "?.?.?" stays in the report.
            Log.e("AboutDialog", "Package name not found!");
        }

        // The size is reported as right by bottom of the window bounds. For example, right 1080
        // and bottom 2200 gives "1080x2200".
        WindowBounds windowBounds = WindowBounds.fromActivity(getActivity());

        String message = getString(R.string.email_message, getString(R.string.app_name), versionName);
        String manufacturer = Build.MANUFACTURER;
        String devProduct = Build.PRODUCT;
        String devModel = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        String deviceDimensions = String.format(Locale.getDefault(), "%dx%d",
                windowBounds.getRight(), windowBounds.getBottom());
        // This is the version of the package named by AppSwitcher, which is separate from this
        // app's versionName read above.
        String packageVersion = getPackageVersionName();
        float density = getResources().getDisplayMetrics().density;
        boolean useServerOcr = AppPreferences.isUseServerOCR(getActivity().getApplicationContext());
        boolean forceServerOcr = AppPreferences.isForceServerOCR(getActivity().getApplicationContext());
        // Reads the use_lambda_android flag from Firebase Remote Config. A key with no value reads
        // as false.
        boolean useLambda = FirebaseRemoteConfig.getInstance().getBoolean("use_lambda_android");

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the handlers offered to apps that accept email.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of recipients, even for one address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        // The body starts with two blank lines and ends with a prompt for the user's own notes.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +
                "Support Information " + message +
                "\nManufacturer: " + manufacturer +
                "\nProduct: " + devProduct +
                "\nModel: " + devModel +
                "\nAndroid Version: " + androidVersion +
                "\nUseable Device Width/Height: " + deviceDimensions +
                "\nSnap Assist: Word Wars Version: " + versionName +
                "\nWord Wars Version: " + packageVersion +
                "\nDensity: " + density +
                "\nServer OCR Enabled: " + useServerOcr +
                "\nForce Server OCR Enabled: " + forceServerOcr +
                "\nUse Lambda: " + useLambda +
                "\nSupport Identifier: sc_android_word_wars\n" +
                "\n" +
                "Any other notes?: ");

        // If no app can handle the intent, ActivityNotFoundException is caught and a short toast
        // is shown instead.
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.email_error_no_client), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the versionName of the package chosen by AppSwitcher. It returns "Not installed"
     * when PackageManager does not know that package.
     */
    public String getPackageVersionName() {
        String targetPackage = AppSwitcher.getTargetPackage(getActivity().getApplicationContext());
        PackageManager pm = getActivity().getPackageManager();
        String packageVersion = "Not installed";
        try {
            packageVersion = pm.getPackageInfo(targetPackage, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return packageVersion;
    }
}
