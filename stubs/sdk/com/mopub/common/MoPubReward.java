// Stand-in for MoPub's reward of a completed rewarded ad.
package com.mopub.common;

public final class MoPubReward {
}
