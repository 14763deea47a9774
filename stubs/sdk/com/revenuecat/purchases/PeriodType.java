// Stand-in for RevenueCat's subscription period types.
package com.revenuecat.purchases;

public enum PeriodType {
    NORMAL,
    INTRO,
    TRIAL
}
