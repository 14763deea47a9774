/*
 * Application class that initialises the purchase store, starts a dictionary loading in the
 * background, and holds the shared AdManager. Code that needs the AdManager registers through
 * addAdManagerLoadedListener and is called either at once or when setAdManager runs.
 */
package com.sytetor.snapcheats.wordwars;

import com.sytetor.snapcheats.common.advertising.AdManager;
import com.sytetor.snapcheats.common.advertising.AdManagerLoadedListener;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.dictionary.EnglishDictionary;

import app.resources2.BaseApplication;

public class SnapAssistWordWarsApplication extends BaseApplication {
    protected AdManagerLoadedListener adManagerLoadedListener;
    protected AdManager adManager;

    /**
     * Notifies the stored listener on every call and keeps it, so a second call notifies the same
     * listener again.
     */
    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;

        if (adManagerLoadedListener != null) {
            adManagerLoadedListener.onAdManagerLoaded(adManager);
        }
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public void onCreate() {
        super.onCreate();

        PurchaseStore.initialize(getApplicationContext());

        solver = new EnglishDictionary(this);
        solver.loadInBackground();
    }

    /**
     * Only one listener is stored: a later registration before the manager exists replaces the
     * earlier one, a null listener clears it, and a listener called at once is not stored.
     */
    public void addAdManagerLoadedListener(AdManagerLoadedListener listener) {
        if (adManager != null && listener != null) {
            listener.onAdManagerLoaded(adManager);
        } else {
            adManagerLoadedListener = listener;
        }
    }
}
