/*
 * Runs the title screen: a settings button, a button that switches to the game and an import
 * button that opens a gallery of screenshots, plus a privacy-policy banner shown when GdprManager
 * reports an update. Before leaving for the game, startSnapToGame checks storage permission, then
 * overlay permission (only when the store is not GOOGLE), then screen-capture permission when
 * shake-for-screenshot is on. When a permission blocks the switch, it sets one of two flags.
 * onResume reads those flags when the user comes back and retries the switch once the permissions
 * are granted. onResume also stops OverlayService every time this screen returns.
 */
package com.sytetor.snapcheats.wordwars;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sytetor.snapcheats.wordwars.util.AppSwitcher;
import com.sytetor.snapcheats.wordwars.screenshot.WindowBounds;
import app.consent.GdprManager;
import app.resources2.Store;
import app.analytics.Analytics;
import app.ui.dialog.GenericDialogFragment.FragmentBuilder;

/**
 * The inital fragment that is displayed to the user
 */
public class TitleFragment extends Fragment {
    /**
     * Set when the overlay-permission dialog is shown. It stops the dialog from showing again
     * until onResume clears it, and it tells onResume to retry the switch to the game.
     */
    private boolean overlayDialogShown = false;
    /**
     * Set by startSnapToGame each time storage permission is missing, whether it shows the
     * rationale dialog or requests the permission. onResume reads it to retry the switch and then
     * clears it. openGallery never sets it.
     */
    private boolean storagePermissionRequested = false;

    /**
     * Makes the banner visible and wires its close button. onCreateView calls this only while
     * GdprManager.isPrivacyPolicyUpdated() is true.
     */
    public void showPrivacyBanner(View rootView) {
        final ConstraintLayout privacyPolicyBanner = rootView.findViewById(R.id.privacy_policy_banner);
        privacyPolicyBanner.setVisibility(View.VISIBLE);

        TextView bannerTitle = rootView.findViewById(R.id.privacy_policy_banner_title_label);
        bannerTitle.setText(R.string.privacy_policy_update);

        TextView bannerMessage = rootView.findViewById(R.id.privacy_policy_banner_message);
        bannerMessage.setClickable(true);
        bannerMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // The message is HTML parsed from a string resource. Without LinkMovementMethod, the links
        // inside it would show but would not respond to taps.
        bannerMessage.setText(Html.fromHtml(getString(R.string.privacy_policy_msg)));

        Button closeButton = rootView.findViewById(R.id.privacy_policy_banner_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the update state through GdprManager before hiding the banner, so the
                // check in onCreateView stops showing it.
                GdprManager.resetPrivacyPolicyUpdated();
                privacyPolicyBanner.setVisibility(View.GONE);
            }
        });
    }

    public void startSnapToGame() {
        // Runtime permission checks exist only from API 23. On older versions this method skips
        // the storage and overlay checks and goes straight to the same screen-capture or switch
        // step as below.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storagePermissionRequested = true;
                // Once the user has denied the permission, this shows an explanation dialog that
                // has only a close button instead of prompting again. The flag set above still
                // lets onResume retry if the user grants the permission elsewhere.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    FragmentBuilder storagePermissionsDialogBuilder = new FragmentBuilder(getActivity());
                    storagePermissionsDialogBuilder.setTitleImage(R.drawable.inset_error_dialog);
                    storagePermissionsDialogBuilder.setTitleRes(R.string.permission_required);
                    storagePermissionsDialogBuilder.setMessageRes(R.string.storage_permission_required_message);
                    storagePermissionsDialogBuilder.setCancelable(true);
                    storagePermissionsDialogBuilder.setNeutralButton(getString(R.string.close));
                    storagePermissionsDialogBuilder.build().show(getFragmentManager(), "storage_permissions_dialog");
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102 );
                }
            } else if (StoreConfig.store != Store.GOOGLE && !Settings.canDrawOverlays(getActivity().getApplicationContext())) {
                // Reached only when storage permission is granted. Because StoreConfig.store is
                // GOOGLE, this branch is skipped in the shown configuration. When it is taken, the
                // dialog only informs the user, and a grant made later is picked up in onResume.
                if (!overlayDialogShown) {
                    overlayDialogShown = true;
                    FragmentBuilder overlayPermissionsDialogBuilder = new FragmentBuilder(getActivity());
                    overlayPermissionsDialogBuilder.setTitleImage(R.drawable.inset_error_dialog);
                    overlayPermissionsDialogBuilder.setTitleRes(R.string.permission_required);
                    overlayPermissionsDialogBuilder.setMessageRes(R.string.overlay_permission_required_message);
                    overlayPermissionsDialogBuilder.setCancelable(true);
                    overlayPermissionsDialogBuilder.setNeutralButton(getString(R.string.close));
                    overlayPermissionsDialogBuilder.build().show(getFragmentManager(), "overlay_permissions_dialog");
                }
            } else if (AppPreferences.isShakeForScreenshot(getActivity()) && !OverlayService.hasProjectionPermission()) {
                // Shake-for-screenshot needs screen-capture permission from OverlayService first.
                // The app opens ScreenshotPermissionActivity with the switch_to_game extra instead
                // of switching apps directly.
                Intent intent = new Intent(getActivity(), ScreenshotPermissionActivity.class);
                intent.putExtra("switch_to_game", true);
                startActivity(intent);
            } else {
                AppSwitcher.switchToApp(getActivity(), null, false);
            }
        } else {
            if (AppPreferences.isShakeForScreenshot(getActivity()) && !OverlayService.hasProjectionPermission()) {
                Intent intent = new Intent(getActivity(), ScreenshotPermissionActivity.class);
                intent.putExtra("switch_to_game", true);
                startActivity(intent);
            } else {
                AppSwitcher.switchToApp(getActivity(), null, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_title, container, false);

        ImageButton settingsButton = rootView.findViewById(R.id.imagebutton_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "user_action", "button_press", "settings");

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Uses one delay animator for all four transitions: enter, exit, pop enter and pop
                // exit.
                transaction.setCustomAnimations(R.animator.fragment_delay, R.animator.fragment_delay, R.animator.fragment_delay, R.animator.fragment_delay);
                // add, not replace, keeps the title view in place under the settings fragment.
                // addToBackStack lets the back button remove the settings fragment again.
                transaction.add(R.id.container, SettingsFragment.newInstance(), "settings_fragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        TextView switchToGameTV = rootView.findViewById(R.id.textview_switch);
        switchToGameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "user_action", "button_press", "snap_to_game");
                // Captures this activity's window bounds into the shared WindowBounds instance
                // before leaving the app. openGallery does the same before its permission check.
                WindowBounds.setInstance(WindowBounds.fromActivity(getActivity()));
                startSnapToGame();
            }
        });

        TextView importTV = rootView.findViewById(R.id.textview_import);
        importTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "user_action", "button_press", "import_screenshot");
                openGallery();
            }
        });

        if (GdprManager.isPrivacyPolicyUpdated()) {
            showPrivacyBanner(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.logScreen(getActivity(), "TitleFragment");

        Intent serviceIntent = new Intent(getActivity(), OverlayService.class);
        // Stops the overlay service whenever the title screen is visible again.
        getActivity().stopService(serviceIntent);

        // Either flag means the last switch attempt was blocked by a permission. The storage and
        // overlay conditions here repeat the order of checks in startSnapToGame, so the same
        // grants allow the switch to go through.
        if (overlayDialogShown || storagePermissionRequested) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    (StoreConfig.store == Store.GOOGLE || Settings.canDrawOverlays(getActivity().getApplicationContext()))) {
                if (AppPreferences.isShakeForScreenshot(getActivity()) && !OverlayService.hasProjectionPermission()) {
                    Intent intent = new Intent(getActivity(), ScreenshotPermissionActivity.class);
                    intent.putExtra("switch_to_game", true);
                    startActivity(intent);
                } else {
                    AppSwitcher.switchToApp(getActivity(), null, false);
                }
            }
            // Both flags are cleared whether or not the retry happened. If a permission is still
            // missing, the user has to tap again, and onResume does not keep retrying.
            storagePermissionRequested = false;
            overlayDialogShown = false;
        }
    }

    public void openGallery() {
        WindowBounds.setInstance(WindowBounds.fromActivity(getActivity()));
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FragmentBuilder storagePermissionsGalleryDialogBuilder = new FragmentBuilder(getActivity());
                storagePermissionsGalleryDialogBuilder.setTitleImage(R.drawable.inset_error_dialog);
                storagePermissionsGalleryDialogBuilder.setTitleRes(R.string.permission_required);
                storagePermissionsGalleryDialogBuilder.setMessageRes(R.string.storage_permission_required_message);
                storagePermissionsGalleryDialogBuilder.setCancelable(true);
                storagePermissionsGalleryDialogBuilder.setNeutralButton(getString(R.string.close));
                storagePermissionsGalleryDialogBuilder.build().show(getFragmentManager(), "storage_permissions_gallery_dialog");
            } else {
                // Uses a different request code from the one in startSnapToGame, so the two
                // storage requests can be told apart when their results arrive.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103 );
            }
        } else {
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            startActivity(intent);
        }
    }
}
