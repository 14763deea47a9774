// Stand-in for the Amazon Publisher Services SDK's bid request, with no network: a request is
// answered on the main looper with a bid for each of its sizes while the SDK is initialized, and
// fails otherwise.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdRegistration.isInitialized() || sizes == null || sizes.isEmpty()) {
                    callback.onFailure(new AdError("no bid"));
                } else {
                    callback.onSuccess(new DTBAdResponse(sizes));
                }
            }
        });
    }
}
