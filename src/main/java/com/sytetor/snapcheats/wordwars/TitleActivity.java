package com.sytetor.snapcheats.wordwars;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sytetor.snapcheats.common.advertising.AdManager;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;

import app.consent.ConsentDialog;
import app.consent.GdprManager;
import app.consent.InitializationListener;
import app.ui.dialog.GenericDialogFragment;
import app.ui.dialog.GenericDialogFragment.ButtonType;

/**
 * The launcher: the title screen, with the settings over it. It asks for consent where the user's
 * country needs it, creates the ad manager for users who have not paid to remove ads, and answers
 * the dialogs its fragments show.
 */
public class TitleActivity extends AppCompatActivity implements GenericDialogFragment.ResultListener {
    /** Changing it asks users in the EEA for their consent again. */
    static final String PRIVACY_VERSION = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TitleFragment reads the consent state as soon as its view is made.
        new GdprManager(PreferenceManager.getDefaultSharedPreferences(this), this, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                applyStoredConsent();
                if (GdprManager.shouldShowDialog()) {
                    showConsentDialog();
                } else {
                    GdprManager.flushPending();
                }
            }
        }, PRIVACY_VERSION);

        setContentView(R.layout.activity_title);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new TitleFragment(), "title_fragment")
                    .commit();
        }

        if (!PurchaseStore.isAnyEntitled()) {
            ((SnapAssistWordWarsApplication) getApplication()).setAdManager(new AdManager(this,
                    getString(R.string.mopub_interstitial_id), getString(R.string.amazon_interstitial_id), 3));
        }

        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        if (intent.hasExtra("screenshot_key")) {
            Intent assist = new Intent(this, AssistActivity.class);
            assist.putExtra("screenshot_key", intent.getStringExtra("screenshot_key"));
            startActivity(assist);
        } else if (intent.getBooleanExtra("upgrade_intent", false)) {
            startActivity(new Intent(this, VipUpgradeActivity.class));
        }
    }

    /**
     * In the EEA the analytics and ad SDKs follow the stored answers, as the privacy center applies
     * them: what is not permitted is turned off now, and what is permitted is turned on once the
     * answers are known (at once, or when the consent dialog flushes the pending actions).
     * Outside the EEA nothing changes.
     */
    private void applyStoredConsent() {
        if (!GdprManager.isInEea()) {
            return;
        }
        final Context context = getApplicationContext();
        String analytics = getString(R.string.permission_app_analytics);
        String ads = getString(R.string.permission_personalized_advertising);
        if (!GdprManager.isPermitted(analytics)) {
            PrivacyCenterActivity.applyAnalyticsConsent(context, false);
        }
        if (!GdprManager.isPermitted(ads)) {
            PrivacyCenterActivity.syncMopubConsent(context);
        }
        GdprManager.runWhenPermitted(analytics, new Runnable() {
            @Override
            public void run() {
                PrivacyCenterActivity.applyAnalyticsConsent(context, true);
            }
        });
        GdprManager.runWhenPermitted(ads, new Runnable() {
            @Override
            public void run() {
                PrivacyCenterActivity.syncMopubConsent(context);
            }
        });
    }

    private void showConsentDialog() {
        if (getFragmentManager().findFragmentByTag("gdprDialog") == null) {
            ConsentDialog dialog = new ConsentDialog();
            dialog.addCard(getResources().getStringArray(R.array.app_analytics));
            dialog.addCard(getResources().getStringArray(R.array.personalized_advertising));
            dialog.show(getFragmentManager(), "gdprDialog");
        }
    }

    @Override
    public void onButtonClicked(String tag, ButtonType button) {
        switch (tag) {
            case "reset_training_dialog":
                if (button == ButtonType.POSITIVE_BUTTON) {
                    ScreenshotUtils.deleteTrainingTiles(this);
                }
                break;
            case "storage_permissions_dialog":
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                break;
            case "storage_permissions_gallery_dialog":
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                break;
            case "overlay_permissions_dialog":
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TitleFragment titleFragment = (TitleFragment) getFragmentManager().findFragmentByTag("title_fragment");
        if (titleFragment == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Snap to game (request 102) resumes in TitleFragment.onResume.
        if (requestCode == 103) {
            titleFragment.openGallery();
        }
    }
}
