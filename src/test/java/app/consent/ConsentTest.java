/*
 * Drives the consent flow under Robolectric: a SIM country or, without one, a country code fetched
 * from a local server decides whether TitleActivity opens the consent dialog. Each card's answer
 * is then checked against GdprManager's stored permissions, Firebase Analytics event logging and
 * MoPub's personal-information permission. GdprManager keeps static state, so newProcess empties
 * its pending action queue and re-enables and clears analytics before tests that need a fresh
 * start. Further tests cover the privacy center, queued actions and a change of privacy-policy
 * version.
 */
package app.consent;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.sytetor.snapcheats.wordwars.PrivacyCenterActivity;
import com.sytetor.snapcheats.wordwars.TitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.analytics.Analytics;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void simCountry(String iso) {
        // Sets the ISO country the shadowed TelephonyManager reports for the SIM; an empty string
        // stands for no SIM country in the third test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    private static void idle() {
        // Runs every task posted to the main looper so dialogs, fragment transactions and posted
        // callbacks finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the open consent dialog card by card: analytics, then personalized advertising. */
    private static void answerCards(android.app.Activity activity, boolean acceptAnalytics, boolean acceptAds) {
        // The dialog is found by its fragment tag, and switch_view_tv is clicked before the two
        // cards are answered.
        Dialog dialog = ((ConsentDialog) activity.getFragmentManager().findFragmentByTag("gdprDialog")).getDialog();
        dialog.findViewById(R.id.switch_view_tv).performClick();
        LinearLayout cards = dialog.findViewById(R.id.card_view);
        for (int i = 0; i < 2; i++) {
            String title = ((TextView) cards.getChildAt(i).findViewById(R.id.textViewCardTitle)).getText().toString();
            // The card's title decides which answer applies: the analytics card gets
            // acceptAnalytics and any other card acceptAds, so the order of the two cards does not
            // matter.
            boolean accept = title.equals(activity.getString(R.string.app_analytics)) ? acceptAnalytics : acceptAds;
            cards.getChildAt(i).findViewById(accept ? R.id.buttonAcceptCard : R.id.buttonDeclineCard).performClick();
        }
        idle();
    }

    /** What a new process starts with: no consent action flushed yet, analytics collection on. */
    private void newProcess() throws Exception {
        // pendingQueue is a private static field, so reflection swaps in an empty list to drop
        // actions left over from an earlier test.
        Field queue = GdprManager.class.getDeclaredField("pendingQueue");
        queue.setAccessible(true);
        queue.set(null, new LinkedList<PendingAction>());
        // Analytics collection is switched back on and logged data cleared so that assertions on
        // the first logged event see only this test's events.
        FirebaseAnalytics.getInstance(app).setAnalyticsCollectionEnabled(true);
        FirebaseAnalytics.getInstance(app).resetAnalyticsData();
    }

    @Test
    public void aSimCountryInsideTheEeaAsksForConsentAndAppliesEachAnswer() throws Exception {
        newProcess();
        simCountry("de");
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("gdprDialog"));
        // Accept analytics, decline ads: afterwards the dialog is gone, the choices are stored,
        // the settings click logs a user_action event, and MoPub may not collect personal
        // information.
        answerCards(activity, true, false);
        assertTrue(GdprManager.isPermitted("app_analytics"));
        assertFalse(GdprManager.isPermitted("personalized_advertising"));
        assertNull(activity.getFragmentManager().findFragmentByTag("gdprDialog"));
        assertFalse(GdprManager.shouldShowDialog());
        activity.findViewById(R.id.imagebutton_settings).performClick();
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().get(0).startsWith("user_action"));
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
    }

    @Test
    public void aDeclineInTheFirstRunDialogKeepsNoEventNowOrAtTheNextStart() throws Exception {
        newProcess();
        simCountry("de");
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        idle();
        // Declining analytics means the settings click logs nothing, while accepting ads lets
        // MoPub collect personal information.
        answerCards(activity, false, true);
        activity.findViewById(R.id.imagebutton_settings).performClick();
        assertEquals("[]", FirebaseAnalytics.getInstance(app).getLoggedEvents().toString());
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());

        // A second simulated start keeps the stored answers: the dialog stays closed and still no
        // event is logged.
        newProcess();
        activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("gdprDialog"));
        assertEquals("[]", FirebaseAnalytics.getInstance(app).getLoggedEvents().toString());
    }

    @Test
    public void outsideTheEeaNoConsentIsAskedAndWithoutASimTheWebLookupDecides() throws Exception {
        newProcess();
        simCountry("us");
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("gdprDialog"));
        // The SIM's lowercase us comes back as US.
        assertEquals("US", GdprManager.getUserCountry());
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().get(0).startsWith("screen_view"));

        // Clearing preferences drops the stored state, so the next start has to resolve the
        // country again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        simCountry("");
        // With no SIM country the lookup goes to the geo endpoint served here on port 8443; the
        // answer has a trailing newline, and the expected CA shows it is trimmed.
        StandInServer server = new StandInServer(8443);
        server.handle("/mgmt/api/geo/get-country-code", exchange -> StandInServer.respond(exchange, 200, "text/plain", "CA\n"));
        server.start();
        try {
            activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
            // The lookup completes asynchronously, so the loop idles the looper and sleeps 30 ms
            // up to 100 times, about three seconds, until GdprManager reports itself initialized.
            for (int i = 0; i < 100 && !GdprManager.isInitialized(); i++) {
                idle();
                Thread.sleep(30);
            }
        } finally {
            // Stopped in finally so the port is freed even when setting up the activity throws.
            server.stop();
        }
        assertEquals("CA", GdprManager.getUserCountry());
        assertNull(activity.getFragmentManager().findFragmentByTag("gdprDialog"));
    }

    @Test
    public void thePrivacyCenterListsAnswersAndAppliesChangesToAnalyticsAndAds() {
        simCountry("de");
        // Constructing GdprManager sets up its static state from the preferences; the last
        // argument is the privacy-policy version, which the last test varies.
        new GdprManager(PreferenceManager.getDefaultSharedPreferences(app), app, null, "1");
        GdprManager.setPermitted("app_analytics", true);
        GdprManager.setPermitted("personalized_advertising", true);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        firebase.setAnalyticsCollectionEnabled(true);

        PrivacyCenterActivity center = Robolectric.buildActivity(PrivacyCenterActivity.class).setup().get();
        LinearLayout items = center.findViewById(R.id.itemList);
        // The privacy center lists one item per purpose, two here, each showing the accepted
        // state.
        assertEquals(2, items.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(center.getString(R.string.accepted), ((TextView) items.getChildAt(i).findViewById(R.id.textViewState)).getText().toString());
        }

        // Changing consent reopens the same cards; the new answers take effect at once for ads and
        // analytics, and a restart dialog is shown.
        center.findViewById(R.id.buttonChangeConsent).performClick();
        idle();
        answerCards(center, false, true);
        assertNotNull(center.getFragmentManager().findFragmentByTag("restart_dialog"));
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        Analytics.logEvent(center, "test", "declined", "x");
        // With analytics declined, Analytics.logEvent records nothing in Firebase.
        assertTrue(firebase.getLoggedEvents().isEmpty());

        center.findViewById(R.id.buttonChangeConsent).performClick();
        idle();
        answerCards(center, true, false);
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        Analytics.logEvent(center, "test", "accepted", "x");
        // After analytics is accepted the same call logs exactly one event, named by its second
        // argument.
        assertEquals(1, firebase.getLoggedEvents().size());
        assertTrue(firebase.getLoggedEvents().get(0).startsWith("test"));
    }

    @Test
    public void queuedActionsRunOnceFlushedAndOnlyWhenPermitted() throws Exception {
        newProcess();
        simCountry("de");
        new GdprManager(PreferenceManager.getDefaultSharedPreferences(app), app, null, "1");
        GdprManager.setPermitted("yes", true);
        GdprManager.setPermitted("no", false);
        final List<String> ran = new ArrayList<>();

        // Before flushPending actions are only queued, whatever their permission; flushing runs
        // the permitted ones, and afterwards runWhenPermitted runs a permitted action at once and
        // drops a refused one.
        GdprManager.runWhenPermitted("yes", () -> ran.add("queued yes"));
        GdprManager.runWhenPermitted("no", () -> ran.add("queued no"));
        assertTrue(ran.isEmpty());
        GdprManager.flushPending();
        GdprManager.runWhenPermitted("yes", () -> ran.add("later yes"));
        GdprManager.runWhenPermitted("no", () -> ran.add("later no"));
        assertEquals("[queued yes, later yes]", ran.toString());
    }

    @Test
    public void aNewPrivacyVersionResetsConsentInsideTheEea() {
        simCountry("de");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        new GdprManager(prefs, app, null, "1");
        GdprManager.setPermitted("app_analytics", true);
        GdprManager.setHasNotSeenDialog(false);
        // The flag is cleared first so the later assertion shows that the version change sets it
        // again.
        GdprManager.resetPrivacyPolicyUpdated();

        // Same version: the stored permission stays and the dialog is not due.
        new GdprManager(prefs, app, null, "1");
        assertTrue(GdprManager.isPermitted("app_analytics"));
        assertFalse(GdprManager.shouldShowDialog());

        // A new version string, with the SIM inside the EEA, drops the stored permission, flags
        // the policy as updated and makes the dialog due again.
        new GdprManager(prefs, app, null, "2");
        assertFalse(GdprManager.isPermitted("app_analytics"));
        assertTrue(GdprManager.isPrivacyPolicyUpdated());
        assertTrue(GdprManager.shouldShowDialog());
    }
}
