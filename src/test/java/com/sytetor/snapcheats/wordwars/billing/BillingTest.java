/*
 * Exercises billing through the VIP upgrade screen, the Amazon billing wrapper and the stored
 * entitlement and price state. Before each test, the Purchases and PurchasingService test hooks
 * are reset so that nothing is owned; individual tests then grant purchases through the same hooks
 * before building activities. The main looper is idled after each step that posts work, so that
 * the callbacks run before the assertions read views or listener lists.
 */
package com.sytetor.snapcheats.wordwars.billing;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.Purchases;
import com.sytetor.snapcheats.wordwars.R;
import com.sytetor.snapcheats.wordwars.VipUpgradeActivity;
import com.sytetor.snapcheats.wordwars.billing.amazon.AmazonBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Before
    public void nothingIsOwned() {
        // Both resets run before every test, so grants made in one test do not carry into the
        // next.
        Purchases.resetForTest();
        PurchasingService.resetForTest();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidTheUpgradeScreenShowsThePriceAndThePurchaseFails() {
        VipUpgradeActivity activity = Robolectric.buildActivity(VipUpgradeActivity.class).setup().get();
        idle();
        String info = ((TextView) activity.findViewById(R.id.subscriptionInfoTextView)).getText().toString();
        // With nothing owned, the info text must show a seven-day free trial and a price of $2.99.
        assertEquals(activity.getString(R.string.vip_purchase_info_with_free_trial, 7, "$2.99"), info);

        ((Button) activity.findViewById(R.id.continueButton)).performClick();
        idle();
        // Clicking continue with no grant must show the dialog tagged purchase_failed_dialog_tag
        // and leave VIP unentitled.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("purchase_failed_dialog_tag"));
        assertFalse(PurchaseStore.isEntitled(Sku.VIP));
    }

    @Test
    public void anOwnedTrialShowsTheTimeLeft() {
        // With this grant in place, the screen must show 6 days left in the trial and change the
        // button's label to the manage string.
        Purchases.grantForTest(Sku.VIP.getSku(), true);
        VipUpgradeActivity activity = Robolectric.buildActivity(VipUpgradeActivity.class).setup().get();
        idle();
        assertTrue(PurchaseStore.isEntitled(Sku.VIP));
        assertEquals(activity.getString(R.string.time_left_in_free_trial, 6, activity.getString(R.string.days)),
                ((TextView) activity.findViewById(R.id.subscriptionInfoTextView)).getText().toString());
        assertEquals(activity.getString(R.string.manage), ((Button) activity.findViewById(R.id.continueButton)).getText().toString());
    }

    @Test
    public void amazonBillingReportsPricesEntitlementsAndAlreadyOwned() {
        PurchasingService.grantForTest(Sku.VIP.getSku());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonBilling billing = new AmazonBilling();
        final List<Boolean> status = new ArrayList<>();
        final List<PurchaseResult> results = new ArrayList<>();
        // The listeners are set before start, so the status that start reports and the later
        // purchase results are all recorded.
        billing.setStatusListener(status::add);
        billing.setPurchaseListener((sku, result) -> results.add(result));
        billing.start(activity);
        idle();

        // start must report its status exactly once, as true.
        assertEquals("[true]", status.toString());
        // The Amazon price for AD_FREE has to reach PurchaseStore, where it is read back.
        assertEquals("$1.99", PurchaseStore.getPrice(Sku.AD_FREE));
        assertTrue(billing.isPurchased(Sku.VIP));
        assertFalse(billing.isPurchased(Sku.AD_FREE));

        // Results arrive in call order: AD_FREE, which was never granted, fails, while VIP,
        // granted above, comes back as ALREADY_OWNED.
        billing.purchase(Sku.AD_FREE);
        billing.purchase(Sku.VIP);
        idle();
        assertEquals("[FAILURE, ALREADY_OWNED]", results.toString());
    }

    @Test
    public void freeTrialPeriodsCountWeeksAndDaysAndStoredFlagsAreRemoved() throws Exception {
        EntitlementState state = new EntitlementState(Sku.VIP);
        // Each pair holds a trial period and the expected number of days: P1W3D gives 7 + 3 = 10
        // and P3D gives 3, while a month and an unparsable string both give 0.
        String[][] periods = {{"P1W3D", "10"}, {"P3D", "3"}, {"P1M", "0"}, {"garbage", "0"}};
        for (String[] period : periods) {
            // The JSON sets only freeTrialPeriod, and the same state object is reused, so each
            // parse must replace the previous count rather than add to it.
            state.parseFreeTrial(new SkuDetails("{\"freeTrialPeriod\":\"" + period[0] + "\"}"), null);
            assertEquals(period[0], Integer.parseInt(period[1]), state.getFreeTrialDays());
        }

        // With no price stored, VIP's price falls back to the default_price string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_price), PurchaseStore.getPrice(Sku.VIP));
        PurchaseStore.setEntitled(Sku.AD_FREE, true);
        assertTrue(PurchaseStore.isAnyEntitled());
        // Counts the preference keys while AD_FREE is entitled; turning it off must remove a key
        // rather than store false, which leaves exactly one fewer.
        int keys = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().size();
        PurchaseStore.setEntitled(Sku.AD_FREE, false);
        assertFalse(PurchaseStore.isAnyEntitled());
        assertEquals(keys - 1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().size());
    }
}
