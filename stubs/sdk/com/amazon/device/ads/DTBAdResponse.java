// Stand-in for the Amazon Publisher Services SDK's bid: its MoPub keywords name each slot and size
// that was bid on.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;

    DTBAdResponse(List<DTBAdSize> sizes) {
        this.sizes = sizes;
    }

    public String getMoPubKeywords() {
        StringBuilder keywords = new StringBuilder();
        for (DTBAdSize size : sizes) {
            if (keywords.length() > 0) {
                keywords.append(',');
            }
            keywords.append("amzn_b:").append(size.getSlotUUID())
                    .append(",amznslots:").append(size.getWidth()).append('x').append(size.getHeight());
        }
        return keywords.toString();
    }
}
