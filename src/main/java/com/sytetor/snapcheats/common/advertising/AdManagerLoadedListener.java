package com.sytetor.snapcheats.common.advertising;

/**
 * Told once the application's AdManager has been created.
 */
public interface AdManagerLoadedListener {
    void onAdManagerLoaded(AdManager adManager);
}
