/*
 * Process-wide cache of billing data: entitlement flags under encrypted keys and prices under
 * plain keys in the default shared preferences, plus in-memory EntitlementState objects.
 * initialize must run before any other call, since it sets the preferences and builds each Sku's
 * encrypted key.
 */
package com.sytetor.snapcheats.wordwars.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import app.resources2.util.Encryption;

import com.sytetor.snapcheats.wordwars.R;

import java.util.HashMap;

public class PurchaseStore {

    private static SharedPreferences prefs;

    /**
     * Maps each Sku to the encrypted preference key of its entitlement flag; prices are stored
     * under the plain id plus "_price".
     */
    private static HashMap<Sku, String> prices = new HashMap<>();
    private static HashMap<Sku, EntitlementState>states = new HashMap<>();
    private static String defaultPrice;

    public static void initialize(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrice = context.getString(R.string.default_price);

        // Encrypt the preference key of each SKU once
        for (Sku sku : Sku.values()) {
            prices.put(sku, encryptKey(sku.getSku()));
        }
    }

    /**
     * Creates the state lazily on first request, so each Sku gets one shared instance for the life
     * of the process.
     */
    public static EntitlementState getState(Sku sku) {
        EntitlementState ret = states.get(sku);
        if (ret == null) {
            ret = new EntitlementState(sku);
            states.put(sku, ret);
        }
        return ret;
    }

    public static boolean isEntitled(Sku sku) {
        return prefs.getBoolean(prices.get(sku), false);
    }

    public static void setEntitled(Sku sku, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();

        // Clearing removes the key instead of writing false, so isEntitled falls back to its false
        // default.
        if (value) {
            edit.putBoolean(prices.get(sku), value);
        } else {
            edit.remove(prices.get(sku));
        }

        edit.apply();
    }

    public static boolean isAnyEntitled() {
        return isEntitled(Sku.AD_FREE) || isEntitled(Sku.VIP);
    }

    public static void setPrice(Sku sku, String price) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(sku.getSku() + "_price", price);
        edit.apply();
    }

    public static String getPrice(Sku sku) {
        // Until a price has been stored, returns the default_price string resource.
        return prefs.getString(sku.getSku() + "_price", defaultPrice);
    }

    private static String encryptKey(String plaintext) {
        try {
            return Encryption.encrypt(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("Could not encrypt preference key");
        }
    }
}
