// Stand-in for MoPub's ad error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    INTERNAL_ERROR
}
