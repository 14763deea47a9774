/*
 * Shows the stored consent answers for app analytics and personalized advertising as a list of
 * rows, lets the user change them through a consent dialog, and passes the new answers to Firebase
 * and MoPub. onCreate wires the buttons and draws the rows without applying anything. Dismissing
 * the consent dialog runs notifyConsentChanged, which redraws the rows with applyConsent set,
 * syncs MoPub and posts a restart message. That message goes through RestartHandler, which the
 * lifecycle methods attach, pause and resume, and which raises the restart dialog from
 * onQueuedMessage.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.consent.ConsentDialog;
import app.consent.GdprManager;
import app.ui.dialog.GenericDialogFragment;
import app.ui.dialog.QueuedHandler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class PrivacyCenterActivity extends AppCompatActivity {
    /**
     * Created with the activity but holds no activity until onResume calls setActivity.
     */
    private RestartHandler restartHandler = new RestartHandler();

    /**
     * Static nested class, so it has no hidden reference to the outer activity; the only link is
     * the activity field, which onResume sets and onDestroy clears.
     */
    private static class RestartHandler extends QueuedHandler {
        protected PrivacyCenterActivity activity;

        final void setActivity(PrivacyCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        protected boolean shouldQueue(Message msg) {
            // Every message is marked for queuing, so all handling goes through QueuedHandler's
            // queue and onQueuedMessage.
            return true;
        }

        @Override
        protected void onQueuedMessage(Message msg) {
            // Only WHAT_RESTART is acted on; any other message code is dropped without effect.
            if (msg.what == WHAT_RESTART) {
                activity.showRestartDialog();
            }
        }
    }

    private static final int WHAT_RESTART = 1;

    private void notifyConsentChanged() {
        // The rows are redrawn with applyConsent true, so each bind method also pushes its answer
        // to the SDKs before MoPub is synced again.
        populateItemList(true);
        syncMopubConsent(this);

        // The restart prompt is posted to restartHandler rather than shown directly, so it is
        // raised through the handler's queue, which onPause pauses and onResume resumes.
        Message m = new Message();
        m.what = WHAT_RESTART;
        restartHandler.sendMessage(m);
    }

    private void showRestartDialog() {
        GenericDialogFragment.FragmentBuilder builder = new GenericDialogFragment.FragmentBuilder(this);
        builder.setTitle(getString(R.string.restart_recommended));
        builder.setTitleImage(R.drawable.inset_error_dialog);
        builder.setMessage(getString(R.string.restart_recommended_msg));
        builder.setDismissButton(getString(R.string.ok));
        builder.build().show(getFragmentManager(), "restart_dialog");
    }

    private void updateLastModified() {
        // Pattern gives abbreviated month, day, year, the literal word "at", then 12-hour hour,
        // minutes and an AM/PM marker with no space.
        DateFormat df = new SimpleDateFormat("MMM d, y 'at' h:mma");
        String dateText = df.format(GdprManager.lastModified);
        TextView tv = findViewById(R.id.textViewLastModified);
        tv.setText(dateText);
    }

    /**
     * If personalized advertising is permitted, loads MoPub's consent dialog and shows it once
     * loaded. Otherwise it forces GDPR to apply and revokes consent. If there is no manager,
     * nothing happens. TitleActivity applies the stored answer with it too.
     */
    static void syncMopubConsent(Context context) {
        // May be null; both branches check it, and with no manager the consent answer does not
        // reach MoPub.
        final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (GdprManager.isPermitted(context.getString(R.string.permission_personalized_advertising))) {
            if (manager != null) {
                // Loading is asynchronous; the MoPub dialog is shown only from the loaded
                // callback, and a load failure is only logged.
                manager.loadConsentDialog(new ConsentDialogListener() {
                    @Override
                    public void onConsentDialogLoaded() {
                        manager.showConsentDialog();
                    }

                    @Override
                    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                        Log.e("mopub", moPubErrorCode.toString());
                    }
                });
            }
        } else {
            if (manager != null) {
                manager.forceGdprApplies();
                manager.revokeConsent();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_center);
        // Fetched once here; the click listener below reads this same map object each time it
        // builds a dialog.
        final HashMap<String, Boolean> permissions = GdprManager.getPermissionMap();

        findViewById(R.id.buttonChangeConsent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentDialog dialog = new ConsentDialog();
                // Cards follow HashMap iteration order, so their order is not fixed; unknown keys
                // add no card, and an empty map gives a dialog with no cards.
                for (String s : permissions.keySet()) {
                    switch (s) {
                        case "app_analytics":
                            dialog.addCard(getResources().getStringArray(R.array.app_analytics));
                            break;
                        case "personalized_advertising":
                            dialog.addCard(getResources().getStringArray(R.array.personalized_advertising));
                            break;
                        default:
                            break;
                    }
                }
                // Every dismissal counts as a change, even if the user altered nothing, so rows
                // are re-applied and the restart prompt is posted each time.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyConsentChanged();
                    }
                });

                dialog.show(getFragmentManager(), "gdprDialog");
            }
        });

        // After the activity is recreated, the fragment manager restores the dialog under its tag
        // but not the anonymous listener set earlier, so the listener is attached again here.
        ConsentDialog dialog = (ConsentDialog) getFragmentManager().findFragmentByTag("gdprDialog");
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    notifyConsentChanged();
                }
            });
        }

        findViewById(R.id.buttonPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-apps.example/privacy/apps")));
            }
        });

        // false draws the current answers without pushing them to Firebase or MoPub.
        populateItemList(false);
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops the handler's link so it no longer points at a destroyed activity.
        restartHandler.setActivity(null);
    }

    public void onPause() {
        super.onPause();
        restartHandler.pause();
    }

    public void onResume() {
        super.onResume();
        // The activity is attached before resume, so a message handled when the queue resumes
        // calls showRestartDialog on this instance.
        restartHandler.setActivity(this);
        restartHandler.resume();
    }

    private ConstraintLayout inflateItemLayout(LayoutInflater inflater) {
        ConstraintLayout item = new ConstraintLayout(this);
        // Inflates the row layout into a new ConstraintLayout used as parent, and returns that
        // wrapper rather than the inflated root.
        inflater.inflate(R.layout.privacy_center_item, item);        
        return item;
    }

    private void populateItemList(boolean applyConsent) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HashMap<String, Boolean> permissions = GdprManager.getPermissionMap();

        LinearLayout itemList = findViewById(R.id.itemList);
        // Clearing first makes repeated calls replace the rows instead of appending duplicates.
        itemList.removeAllViews();
        // One row per map entry; a key with no matching case still adds a row, left as inflated
        // with no text bound.
        for (Map.Entry<String, Boolean> p : permissions.entrySet()) {
            ConstraintLayout item = inflateItemLayout(inflater);
            switch (p.getKey()) {
            case "app_analytics":
                bindAnalyticsItem(item, p.getValue(), applyConsent);
                break;
            case "personalized_advertising":
                bindAdItem(item, p.getValue(), applyConsent);
                break;
            default:
                break;
            }

            itemList.addView(item);
        }

        updateLastModified();
    }

    /**
     * true shows the accepted string in the focused colour, false shows the declined string in the
     * declined colour.
     */
    private void setStateText(TextView tv, boolean state) {
        if (state) {
            tv.setText(getString(R.string.accepted));
            tv.setTextColor(getResources().getColor(R.color.text_focused));
        } else {
            tv.setText(getString(R.string.declined));
            tv.setTextColor(getResources().getColor(R.color.text_declined));
        }
    }

    private void bindAnalyticsItem(ConstraintLayout item, boolean value, boolean applyConsent) {
        // Filled on both threads: the UI thread appends the first parts, the background task
        // appends the identifier, then the UI thread reads the result.
        final StringBuilder dataBuilder = new StringBuilder();

        TextView tv = item.findViewById(R.id.textViewPermissionName);
        tv.setText(R.string.app_analytics);

        tv = item.findViewById(R.id.textViewState);
        setStateText(tv, value);

        // When granted, the data line lists the device's ANDROID_ID, then a second label followed
        // by the advertising ID fetched in the background.
        if (value) {
            dataBuilder.append("Crashlytics: ");
            dataBuilder.append(Settings.Secure.getString(getApplicationContext().getContentResolver(),
                             Settings.Secure.ANDROID_ID));
            dataBuilder.append("\n");
            dataBuilder.append("Flurry Analytics: ");

            final Activity activity = this;
            // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on
            // AsyncTask's executor; if it throws, the text still shows whatever was appended
            // before.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        dataBuilder.append(idInfo.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The text view may only be changed on the UI thread, so the result is posted
                    // back; item is captured from the enclosing call.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = item.findViewById(R.id.textViewData);
                            tv.setText(dataBuilder.toString());
                        }
                    });
                }
            });
        } else {
            // A declined answer clears the data line, which may still hold text from an earlier
            // binding.
            tv = item.findViewById(R.id.textViewData);
            tv.setText("");
        }

        // Only calls coming from notifyConsentChanged pass true, so drawing the screen in onCreate
        // never changes SDK settings.
        if (applyConsent) {
            applyAnalyticsConsent(this, value);
        }
    }

    /**
     * Turns Firebase Analytics and Crashlytics collection on or off; turning it off also resets the
     * analytics data kept so far. TitleActivity applies the stored answer with it too.
     */
    static void applyAnalyticsConsent(Context context, boolean value) {
        // Both collection switches follow value; analytics data is reset only on the path that
        // turns collection off.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(value);
        if (value) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            firebaseAnalytics.resetAnalyticsData();
        }
    }

    /**
     * Binds the advertising row in the same way as the analytics row, using only the advertising
     * ID, and when applyConsent is true repeats the MoPub logic of syncMopubConsent.
     */
    private void bindAdItem(ConstraintLayout item, boolean value, boolean applyConsent) {
        final StringBuilder dataBuilder = new StringBuilder();

        TextView tv = item.findViewById(R.id.textViewPermissionName);
        tv.setText(R.string.personalized_advertising);

        tv = item.findViewById(R.id.textViewState);
        setStateText(tv, value);

        // The label prefix is always built, but it reaches the screen only on the granted path;
        // the declined path sets an empty string.
        dataBuilder.append(getString(R.string.ad_identifier));
        dataBuilder.append(" ");
        if (value) {
            final Activity activity = this;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        dataBuilder.append(idInfo.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = item.findViewById(R.id.textViewData);
                            tv.setText(dataBuilder.toString());
                        }
                    });

                }
            });
        } else {
            tv = item.findViewById(R.id.textViewData);
            tv.setText("");
        }

        // Unlike syncMopubConsent, a consent dialog load failure here is ignored without logging.
        if (applyConsent) {
            if (value) {
                final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                if (manager != null) {
                    manager.loadConsentDialog(new ConsentDialogListener() {
                        @Override
                        public void onConsentDialogLoaded() {
                            manager.showConsentDialog();
                        }

                        @Override
                        public void onConsentDialogLoadFailed(MoPubErrorCode errorCode) {
                        }
                    });
                }
            } else {
                PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                if (manager != null) {
                    manager.forceGdprApplies();
                    manager.revokeConsent();
                }
            }
        }
    }
}
