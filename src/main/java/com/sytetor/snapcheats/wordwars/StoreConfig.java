package com.sytetor.snapcheats.wordwars;

import app.resources2.Store;

/**
 * Configures information about the current store variant.
 */
public class StoreConfig {
    /** The current store */
    public static final Store store = Store.GOOGLE;
}
