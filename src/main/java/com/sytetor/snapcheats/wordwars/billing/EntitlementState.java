/*
 * Holds per-SKU subscription details: the free trial length parsed from store product details, and
 * the renewal, trial and expiry state read from RevenueCat purchaser info; PurchaseStore keeps one
 * instance per Sku.
 */
package com.sytetor.snapcheats.wordwars.billing;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.PurchaserInfo;

import app.analytics.Analytics;

import java.util.Collection;
import java.util.Date;

public class EntitlementState {

    private String sku;
    private Date expirationDate;
    private boolean neverPurchased;
    private boolean inTrial;
    private boolean willRenew;
    private int freeTrialDays;

    public EntitlementState(Sku sku) {
        this.sku = sku.getSku();
    }

    public void parseFreeTrial(SkuDetails skuDetails, Activity activity) {
        freeTrialDays = 0;
        try {
            // Drops the first character of the ISO 8601 period, then adds weeks and days; for
            // example "P1W3D" becomes "1W3D", giving 7 + 3 = 10. A month or year period has no W
            // or D and yields 0.
            String trialPeriod = skuDetails.getFreeTrialPeriod().substring(1);
            if (trialPeriod.contains("W")) {
                String weeks = trialPeriod.substring(0, trialPeriod.indexOf('W'));
                freeTrialDays += 7 * Integer.parseInt(weeks);
                trialPeriod = trialPeriod.substring(trialPeriod.indexOf('W') + 1);
            }
            if (trialPeriod.contains("D")) {
                String days = trialPeriod.substring(0, trialPeriod.indexOf('D'));
                freeTrialDays += Integer.parseInt(days);
            }
        } catch (Exception ex) {
            // Any malformed value, such as an empty string, ends here; it is logged and the trial
            // counts as zero days.
            Analytics.logEvent(activity,"subscriptions", "bad_free_trial_string", skuDetails.getFreeTrialPeriod());
            freeTrialDays = 0;
        }
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isNeverPurchased() {
        return neverPurchased;
    }

    public boolean isInTrial() {
        return inTrial;
    }

    public boolean isWillRenew() {
        return willRenew;
    }

    public void update(PurchaserInfo info) {
        // True when the purchaser info holds no purchase date for this SKU.
        neverPurchased = info.getAllPurchaseDatesByProduct().get(sku) == null;
        expirationDate = info.getExpirationDateForSku(sku);
        Collection<EntitlementInfo> active = info.getEntitlements().getActive().values();
        // willRenew and inTrial change only when an active entitlement is backed by this SKU;
        // otherwise they keep their earlier values.
        for (EntitlementInfo entitlement: active) {
            if (entitlement.getProductIdentifier().equals(sku)) {
                willRenew = entitlement.getWillRenew();
                inTrial = entitlement.getPeriodType() == PeriodType.TRIAL;
            }
        }
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }
}
