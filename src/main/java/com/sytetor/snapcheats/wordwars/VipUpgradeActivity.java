/*
 * Shows the VIP subscription screen: a looping promo video, a status line and one main button
 * whose role depends on entitlement. onCreate starts the billing provider and disables the button
 * until the status listener reports back. refreshSubscriptionState then picks the purchase view,
 * which has a pulsing buy button, or the manage view, which shows trial time, end date or next
 * billing date. Restore, purchase and initialization failures open dialogs with fixed tags.
 * onButtonClicked matches those tags to refresh the state or to close the activity. The activity
 * lifecycle calls are forwarded to the billing provider.
 */
package com.sytetor.snapcheats.wordwars;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetor.snapcheats.wordwars.billing.BillingFactory;
import com.sytetor.snapcheats.wordwars.billing.BillingProvider;
import com.sytetor.snapcheats.wordwars.billing.EntitlementState;
import com.sytetor.snapcheats.wordwars.billing.PurchaseListener;
import com.sytetor.snapcheats.wordwars.billing.PurchaseResult;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.billing.Sku;
import com.sytetor.snapcheats.wordwars.billing.StatusListener;
import app.analytics.Analytics;
import app.ui.dialog.GenericDialogFragment;
import app.ui.dialog.GenericDialogFragment.ButtonType;
import app.ui.dialog.GenericDialogFragment.FragmentBuilder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity for upgrading to the VIP subscription.
 */
public class VipUpgradeActivity extends AppCompatActivity implements GenericDialogFragment.ResultListener {
    /** The billing provider */
    private BillingProvider billing;

    /** The animation to display for the purchase/manage button */
    private ObjectAnimator pulseAnimator;

    /**
     * Assigned in onCreate and stopped in onStop.
     */
    private VideoView videoView;

    /**
     * Starts the pulse animation on the button
     */
    private void startPulseAnimation() {
        // Scales the button to 1.1 in both axes over 500 ms and reverses back to 1.0 endlessly.
        // The animator is kept in pulseAnimator so showManageState can cancel it.
        Button button = findViewById(R.id.continueButton);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(button, pvhX, pvhY);
        pulseAnimator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        pulseAnimator.setDuration(500);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.start();
    }

    /**
     * Updates the UI for the current state of the subscription.
     */
    private void refreshSubscriptionState() {
        // The only place that decides between the two views. The init, restore, purchase and
        // dialog callbacks all go through it after a change.
        if (PurchaseStore.isEntitled(Sku.VIP)) {
            showManageState();
        } else {
            showPurchaseState();
        }
    }

    /** The {@link StatusListener} for initializing billing */
    private StatusListener initListener = (success) -> {
        // Success fills in the view and re-enables the button. Failure shows a dialog whose tag
        // makes onButtonClicked finish the activity.
        if (success) {
            refreshSubscriptionState();
        } else {
            FragmentBuilder initFailedBuilder = new FragmentBuilder(this);
            initFailedBuilder.setTitleRes(R.string.initialization_failed_title);
            initFailedBuilder.setTitleImage(R.drawable.inset_error_dialog);
            initFailedBuilder.setMessageRes(R.string.initialization_failed_msg);
            initFailedBuilder.setNeutralButton(getString(R.string.ok));
            initFailedBuilder.build().show(getFragmentManager(), "initialization_failed_dialog_tag");
        }
    };

    /**
     * Restores purchases to see if the user already is subscribed.
     */
    private void restorePurchases() {
        TextView subInfoTV = findViewById(R.id.subscriptionInfoTextView);
        subInfoTV.setText(R.string.updating_subscription);
        Button updateButton = findViewById(R.id.continueButton);
        // Disables the button while restoring so no purchase starts at the same time. Either view
        // method re-enables it on success. On failure, onButtonClicked calls
        // refreshSubscriptionState once the dialog's button is pressed.
        updateButton.setEnabled(false);
        updateButton.setText(R.string.restoring_purchases);
        // Replaces initListener on the provider. The listener must be set before start so the
        // restart's result reaches this handler.
        billing.setStatusListener((success) -> {
            if (success) {
                refreshSubscriptionState();
            } else {
                FragmentBuilder restoreFailedBuilder = new FragmentBuilder(this);
                restoreFailedBuilder.setTitleRes(R.string.restore_purchases_failure_title);
                restoreFailedBuilder.setTitleImage(R.drawable.inset_error_dialog);
                restoreFailedBuilder.setMessageRes(R.string.restore_purchases_failure_msg);
                restoreFailedBuilder.setNeutralButton(getString(R.string.ok));
                restoreFailedBuilder.build().show(getFragmentManager(), "restore_purchases_failed_dialog_tag");
            }
        });
        billing.start(this);
    }

    /**
     * Shows the UI for purchasing a subscription
     */
    private void showPurchaseState() {
        EntitlementState entState = PurchaseStore.getState(Sku.VIP);

        TextView subInfoTV = findViewById(R.id.subscriptionInfoTextView);
        // The free-trial text is shown only when VIP was never purchased and the trial length is
        // not zero. For example, a lapsed subscriber with a 3-day trial value still gets the text
        // without the trial.
        int numTrialDays = entState.getFreeTrialDays();
        String info;
        if (entState.isNeverPurchased() && numTrialDays != 0) {
            info = getString(R.string.vip_purchase_info_with_free_trial, numTrialDays, PurchaseStore.getPrice(Sku.VIP));
        } else {
            info = getString(R.string.vip_purchase_info_without_free_trial, PurchaseStore.getPrice(Sku.VIP));
        }
        subInfoTV.setText(info);
        Button updateButton = findViewById(R.id.continueButton);
        updateButton.setText(R.string.purchase);
        updateButton.setEnabled(true);
        updateButton.setOnClickListener((view) -> {
            // The purchase listener is attached only when a purchase is started. onCreate and
            // restore set only the status listener.
            billing.setPurchaseListener(purchaseListener);
            billing.purchase(Sku.VIP);
        });
        // Starts a new pulse animator each time the purchase view is shown.
        startPulseAnimation();
    }

    /**
     * Shows the UI for managing a subscription
     */
    private void showManageState() {
        TextView subInfoTV = findViewById(R.id.subscriptionInfoTextView);
        EntitlementState entState = PurchaseStore.getState(Sku.VIP);
        String text;
        if (entState.isInTrial()) {
            Date now = new Date();
            // Remaining trial time in whole seconds. Each unit below uses integer division, so
            // values are truncated, not rounded.
            long seconds = (entState.getExpirationDate().getTime() - now.getTime())/1000l;
            long days = seconds/(60l*60l*24l);
            long hours = seconds/(60l*60l);
            long minutes = seconds/60l;
            String unit;
            // Picks the largest unit that is at least 1 and reuses seconds to hold that count. For
            // example, 90,000 s gives days = 1 and the text "1" with the singular day string.
            // 5,400 s gives days = 0 and hours = 1, so it shows 1 hour.
            if (days >= 1l) {
                unit = days == 1 ? getString(R.string.day) : getString(R.string.days);
                seconds = days;
            } else if (hours >= 1l) {
                unit = hours == 1 ? getString(R.string.hour) : getString(R.string.hours);
                seconds = hours;
            } else if (minutes >= 1) {
                unit = minutes == 1 ? getString(R.string.minute) : getString(R.string.minutes);
                seconds = minutes;
            } else {
                unit = seconds == 1 ? getString(R.string.second) : getString(R.string.seconds);
            }
            text = getString(R.string.time_left_in_free_trial, seconds, unit);
        } else if (!entState.isWillRenew()) {
            // Formats with a fixed English locale: abbreviated month, day, year, "at", then
            // 12-hour time with AM or PM, whatever the device language.
            String expirationDate = new SimpleDateFormat("MMM d yyyy 'at' h:mm a", Locale.ENGLISH).format(entState.getExpirationDate());
            text = getString(R.string.subscription_end_date, expirationDate);
        } else {
            // The expiration date also serves as the next billing date when the subscription will
            // renew.
            String nextBillingDate = new SimpleDateFormat("MMM d yyyy 'at' h:mm a", Locale.ENGLISH).format(entState.getExpirationDate());
            text = getString(R.string.next_billing_date, nextBillingDate);
        }
        subInfoTV.setText(text);
        Button updateButton = findViewById(R.id.continueButton);
        updateButton.setText(R.string.manage);
        updateButton.setEnabled(true);
        updateButton.setOnClickListener((v) -> {
            // Opens the store's subscription-management page for this app's VIP SKU in whatever
            // app handles the view intent.
            Intent manageIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.sytetor.snapcheats.wordwars.vip&package=com.sytetor.snapcheats.wordwars"));
            startActivity(manageIntent);
        });
        // pulseAnimator is null if the purchase view was never shown, for example when the user is
        // already entitled on the first refresh.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    /** The {@link PurchaseListener} for displaying the purchase dialog*/
    private PurchaseListener purchaseListener = (sku, result) -> {
        // A user cancel shows nothing and leaves the purchase view as it is. ALREADY_OWNED gets
        // its own dialog, whose tag triggers a refresh in onButtonClicked. Every other failure
        // shows a generic dialog that onButtonClicked ignores.
        if (result == PurchaseResult.SUCCESS) {
            refreshSubscriptionState();
        } else if (result != PurchaseResult.USER_CANCELLED) {
            if (result == PurchaseResult.ALREADY_OWNED) {
                FragmentBuilder alreadyOwnedBuilder = new FragmentBuilder(this);
                alreadyOwnedBuilder.setTitleRes(R.string.already_owned_title);
                alreadyOwnedBuilder.setTitleImage(R.drawable.inset_vip_black);
                alreadyOwnedBuilder.setMessageRes(R.string.already_owned_title);
                alreadyOwnedBuilder.setNeutralButton(getString(R.string.ok));
                alreadyOwnedBuilder.build().show(getFragmentManager(), "already_owned_dialog_tag");
            } else {
                FragmentBuilder purchaseFailedBuilder = new FragmentBuilder(this);
                purchaseFailedBuilder.setTitleRes(R.string.unlock_purchase_failure_title);
                purchaseFailedBuilder.setTitleImage(R.drawable.inset_error_dialog);
                purchaseFailedBuilder.setMessageRes(R.string.unlock_purchase_failure_msg);
                purchaseFailedBuilder.setNeutralButton(getString(R.string.ok));
                purchaseFailedBuilder.build().show(getFragmentManager(), "purchase_failed_dialog_tag");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result to the billing provider, whatever its request code.
        billing.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vip_upgrade_activity);

        Analytics.logScreen(this, "VipUpgradeActivity");

        // The status listener is set before start so the result of initialization reaches
        // initListener.
        billing = BillingFactory.createProvider();
        billing.setStatusListener(initListener);
        billing.start(this);

        videoView = findViewById(R.id.videoView);

        Uri vipVideoUri;
        // A Firebase Remote Config boolean chooses between two bundled raw videos. The
        // android.resource URI is built from the package name and the resource id.
        if (FirebaseRemoteConfig.getInstance().getBoolean("use_second_vip_video")) {
            vipVideoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vip_video_2);
        } else {
            vipVideoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vip_video);
        }

        videoView.setVideoURI(vipVideoUri);
        videoView.setOnPreparedListener((mp) -> {
            // Loops the video from the moment it is prepared, so the clip repeats without user
            // action.
            mp.setLooping(true);
            mp.start();
        });

        // Display loading data in UI
        TextView subInfoTV = findViewById(R.id.subscriptionInfoTextView);
        subInfoTV.setText(R.string.updating_subscription);
        Button updateButton = findViewById(R.id.continueButton);
        // The button stays disabled with placeholder text until initListener or the restore
        // listener reports success and one of the view methods re-enables it.
        updateButton.setEnabled(false);
        updateButton.setText(R.string.updating);

        Button restorePurchasesButton = findViewById(R.id.restorePurchasesButton);
        restorePurchasesButton.setOnClickListener((v) -> {
            restorePurchases();
        });

        Button privacyPolicyButton = findViewById(R.id.privacyPolicyButton);
        privacyPolicyButton.setOnClickListener((v) -> {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy/apps"));
            startActivity(viewIntent);
        });

        Button termsOfUseButton = findViewById(R.id.termsOfUseButon);
        termsOfUseButton.setOnClickListener((v) -> {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/terms-service"));
            startActivity(viewIntent);
        });
    }

    @Override
    protected void onDestroy() {
        if (billing != null) {
            // billing is assigned in onCreate. The null checks here and in onPause and onResume
            // guard against calls made before that.
            billing.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (billing != null) {
            billing.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (billing != null) {
            billing.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    @Override
    public void onButtonClicked(String fragmentTag, ButtonType button) {
        // Handles only three dialog tags. The purchase-failed tag falls through, so that dialog
        // closes without changing the view.
        if (fragmentTag.equals("restore_purchases_failed_dialog_tag")) {
            refreshSubscriptionState();
        } else if (fragmentTag.equals("initialization_failed_dialog_tag")) {
            finish();
        } else if (fragmentTag.equals("already_owned_dialog_tag")) {
            refreshSubscriptionState();
        }
    }
}
