// Stand-in for the RevenueCat SDK, with no store or RevenueCat server on the machine. It answers
// unpaid: the current offering has prices, the user owns nothing, and a purchase attempt fails (no
// payment can be made here). Only a test's own call to grantForTest makes a product owned. Answers
// reach their listeners on the main looper, as the real SDK's do.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Purchases {
    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;
    /** The products owned, each with its purchase record: purchase date, expiry, period type. */
    private static final Map<String, Object[]> owned = new LinkedHashMap<>();

    private final Offering current;
    private final List<String> subscriptions = new ArrayList<>();

    private Purchases() {
        // The offering as the RevenueCat dashboard would configure it for this app.
        Package monthly = new Package("$rc_monthly", details("com.sytetor.snapcheats.wordwars.vip", "$2.99", "P1W"));
        Package lifetime = new Package("$rc_lifetime", details("com.sytetor.snapcheats.wordwars.ad_free", "$4.99", ""));
        current = new Offering(Arrays.asList(monthly, lifetime));
        subscriptions.add(monthly.getProduct().getSku());
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    public static synchronized Purchases configure(Context context, String apiKey) {
        if (sharedInstance == null) {
            sharedInstance = new Purchases();
        }
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    public void getOfferings(final ReceiveOfferingsListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(new Offerings(current));
            }
        });
    }

    public void getPurchaserInfo(final ReceivePurchaserInfoListener listener) {
        final PurchaserInfo info = purchaserInfo();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(info);
            }
        });
    }

    public void purchasePackage(Activity activity, Package packageToPurchase, final MakePurchaseListener listener) {
        final String sku = packageToPurchase == null ? null : packageToPurchase.getProduct().getSku();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new PurchasesError(owned.containsKey(sku)
                        ? "The product is already owned." : "Purchases are not possible on this device."), false);
            }
        });
    }

    /**
     * The stand-in's own, for tests only: the user now owns this product. A subscription runs a
     * month from today, or its free trial when trial is true.
     */
    public static void grantForTest(String sku, boolean trial) {
        Date now = new Date();
        Date expires = null;
        if (configure(null, null).subscriptions.contains(sku)) {
            expires = new Date(now.getTime() + TimeUnit.DAYS.toMillis(trial ? 7 : 30));
        }
        owned.put(sku, new Object[] {now, expires, trial ? PeriodType.TRIAL : PeriodType.NORMAL});
    }

    /** The stand-in's own, for tests only: back to a user who owns nothing. */
    public static void resetForTest() {
        owned.clear();
    }

    private PurchaserInfo purchaserInfo() {
        PurchaserInfo info = new PurchaserInfo();
        for (Map.Entry<String, Object[]> entry : owned.entrySet()) {
            Object[] record = entry.getValue();
            info.addPurchase(entry.getKey(), (Date) record[0], (Date) record[1], (PeriodType) record[2]);
        }
        return info;
    }

    private static SkuDetails details(String sku, String price, String freeTrialPeriod) {
        try {
            return new SkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"" + price
                    + "\",\"freeTrialPeriod\":\"" + freeTrialPeriod + "\"}");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
