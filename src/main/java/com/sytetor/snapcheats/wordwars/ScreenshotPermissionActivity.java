/*
 * Gets the system's screen-capture permission, first showing an explanatory dialog until the user
 * has granted it once, then optionally switches to another app before closing. onCreate reads the
 * switch options from the launching intent, then either shows the dialog, whose dismissal opens
 * the system prompt, or opens the prompt directly. onActivityResult handles the answer: a grant is
 * handed to OverlayService and remembered in preferences, a refusal turns off the
 * shake-for-screenshot setting, and the activity finishes either way.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.sytetor.snapcheats.wordwars.util.AppSwitcher;
import com.sytetor.snapcheats.wordwars.ui.ShakePermissionDialog;

public class ScreenshotPermissionActivity extends Activity {
    /**
     * Set from the intent in onCreate; asks for a switch without a screenshot after the prompt is
     * answered.
     */
    boolean switchToGame = false;
    /**
     * Set only by the presence of the "switch_to_game_and_take_screenshot" extra; when true, the
     * plain switch is skipped and a switch with the screenshot flag happens only on a grant.
     */
    boolean takeScreenshotAfterSwitch = false;

    /**
     * Passed unchanged to AppSwitcher; stays null when the intent carries no "switch_bundle".
     */
    Bundle switchBundle = null;

    private void requestScreenCapturePermission() {
        ShakePermissionDialog dialog = ShakePermissionDialog.newInstance();
        dialog.setListener(new ShakePermissionDialog.ShakePermissionListener() {
            @Override
            public void onDismissed() {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                        getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // The system prompt is opened only after the explanatory dialog is dismissed; the
                // request code must match the one checked in onActivityResult.
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                        59706);

            }
        });

        dialog.show(getFragmentManager(), "shake_permission_dialog");
    }

    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if (requestCode == 59706) {
            if (resultCode == RESULT_OK) {
                OverlayService.storeProjectionPermission(resultCode, data);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                // Only a grant clears the flag, so a refused prompt shows the explanatory dialog
                // again on the next launch.
                editor.putBoolean("needs_to_see_shake_permission", false);
                editor.apply();

                if (takeScreenshotAfterSwitch) {
                    AppSwitcher.switchToApp(this, switchBundle, true);
                }
            } else {
                // A refusal turns off shake-for-screenshot; combined with
                // takeScreenshotAfterSwitch true, no app switch happens at all.
                AppPreferences.setShakeForScreenshot(this, false);
            }

            // Covers both answers: for example, switchToGame true and takeScreenshotAfterSwitch
            // false switches without a screenshot whether or not permission was granted.
            if (switchToGame && !takeScreenshotAfterSwitch) {
                AppSwitcher.switchToApp(this, switchBundle, false);
            }

            // Finishes only for this request code; any other result leaves the activity open.
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("switch_to_gallery")) {
            getIntent().getBooleanExtra("switch_to_gallery", false);
        }

        if (getIntent().hasExtra("switch_to_game")) {
            switchToGame = getIntent().getBooleanExtra("switch_to_game", false);
        }

        if (getIntent().hasExtra("switch_bundle")) {
            switchBundle = getIntent().getParcelableExtra("switch_bundle");
        }

        if (getIntent().hasExtra("switch_to_game_and_take_screenshot")) {
            takeScreenshotAfterSwitch = true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a fresh install always sees the explanatory dialog first.
        boolean shouldShowPermissionDialog = prefs.getBoolean("needs_to_see_shake_permission", true);

        if (shouldShowPermissionDialog) {
            requestScreenCapturePermission();
        } else {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                    59706);
        }
    }
}
