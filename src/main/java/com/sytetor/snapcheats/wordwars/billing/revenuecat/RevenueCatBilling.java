/*
 * RevenueCat backend for store purchases. start configures the SDK, loads the current offering to
 * cache prices and free trial lengths, then loads purchaser info to cache entitlements before
 * reporting readiness. purchase buys the package getPackage picks from that offering, so it needs
 * start's offering load to have finished; results are written into PurchaseStore and passed to the
 * purchase listener.
 */
package com.sytetor.snapcheats.wordwars.billing.revenuecat;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.sytetor.snapcheats.wordwars.billing.BillingProvider;
import com.sytetor.snapcheats.wordwars.billing.PurchaseListener;
import com.sytetor.snapcheats.wordwars.billing.PurchaseResult;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.billing.Sku;
import com.sytetor.snapcheats.wordwars.billing.StatusListener;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.Set;

public class RevenueCatBilling implements BillingProvider {

    private StatusListener statusListener;
    private PurchaseListener purchaseListener;
    /**
     * Kept from start for purchasePackage, which needs an activity; onDestroy clears it.
     */
    private Activity activity;

    /**
     * Set only when the offerings callback finds a current offering; stays null otherwise.
     */
    private Offering offering;

    @Override
    public void onDestroy() {
        activity = null;
    }

    /**
     * Maps each Sku to a package slot of the current offering: AD_FREE to the lifetime package,
     * VIP and anything else to the monthly one.
     */
    private com.revenuecat.purchases.Package getPackage(Sku sku) {
        com.revenuecat.purchases.Package pkg;
        switch (sku) {
            default:
            case VIP:
                pkg = offering.getMonthly();
                break;
            case AD_FREE:
                pkg = offering.getLifetime();
                break;
        }
        return pkg;
    }

    @Override
    public boolean isPurchased(final Sku sku) {
        // The purchaser info request is asynchronous, so its result only refreshes the flag for
        // later calls; this call returns the value already cached, and an error leaves it
        // unchanged.
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                Set<String> allPurchasedSkus = purchaserInfo.getAllPurchasedSkus();
                boolean contains = allPurchasedSkus.contains(sku.getSku());
                PurchaseStore.setEntitled(sku, contains);
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
        return PurchaseStore.isEntitled(sku);
    }

    @Override
    public void start(final Activity activity) {
        // configure must run before getSharedInstance, which every later SDK call here depends on.
        this.activity = activity;
        Purchases.setDebugLogsEnabled(true);
        Purchases.configure(activity, "YOUR_REVENUECAT_API_KEY");
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings offerings) {
                // With no current offering nothing further runs, and the status listener is never
                // told.
                if (offerings.getCurrent() != null) {
                    offering = offerings.getCurrent();

                    // Update local prices and free trial lengths
                    for (Sku sku : Sku.values()) {
                        // Matches packages to each Sku by product id; break stops at the first
                        // match, and a Sku with no package keeps its stored price.
                        for (com.revenuecat.purchases.Package pkg : offering.getAvailablePackages()) {
                            if (sku.getSku().equals(pkg.getProduct().getSku())) {
                                PurchaseStore.setPrice(sku, pkg.getProduct().getPrice());
                                if (sku.isSubscription()) {
                                    PurchaseStore.getState(sku).parseFreeTrial(
                                            pkg.getProduct(), activity);
                                }
                                break;
                            }
                        }
                    }

                    // Purchaser info is fetched only after offerings arrive, so readiness is
                    // reported once both prices and entitlements are cached.
                    Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
                        @Override
                        public void onReceived(PurchaserInfo purchaserInfo) {

                            // Update local subscription and entitlement status
                            for (Sku sku : Sku.values()) {
                                // Subscriptions count only while active, so a lapsed VIP is
                                // cleared; one-off items count if ever purchased.
                                if (sku.isSubscription()) {
                                    PurchaseStore.setEntitled(sku,
                                            purchaserInfo.getActiveSubscriptions().contains(sku.getSku()));
                                    PurchaseStore.getState(sku).update(purchaserInfo);
                                } else {
                                    PurchaseStore.setEntitled(sku,
                                            purchaserInfo.getAllPurchasedSkus().contains(sku.getSku()));
                                }
                            }

                            // Report that billing is ready
                            if (statusListener != null) {
                                statusListener.onStatusChanged(true);
                            }
                        }

                        @Override
                        public void onError(PurchasesError error) {
                            if (statusListener != null) {
                                statusListener.onStatusChanged(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(PurchasesError error) {
                // A failed offerings request reports startup failure, and purchaser info is then
                // never fetched.
                if (statusListener != null) {
                    statusListener.onStatusChanged(false);
                }
            }
        });
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void purchase(final Sku sku) {
        com.revenuecat.purchases.Package pkg = getPackage(sku);
        // The purchase runs on the activity saved by start; after onDestroy that field is null.
        Purchases.getSharedInstance().purchasePackage(activity, pkg, new MakePurchaseListener() {
            @Override
            public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                // The entitlement is stored before the listener runs, so the listener can already
                // read the new ownership.
                PurchaseStore.setEntitled(sku, true);
                if (sku.isSubscription()) {
                    PurchaseStore.getState(sku).update(purchaserInfo);
                }
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseResult(sku, PurchaseResult.SUCCESS);
                }
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                if (purchaseListener != null) {
                    if (userCancelled) {
                        purchaseListener.onPurchaseResult(sku, PurchaseResult.USER_CANCELLED);
                    } else {
                        purchaseListener.onPurchaseResult(sku, PurchaseResult.FAILURE);
                    }
                }
            }
        });
    }

    @Override
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaves every activity result to the caller by returning false.
        return false;
    }

    @Override
    public void onPause() {
        // Do Nothing
    }

    @Override
    public void onResume() {
        // Do Nothing
    }
}
