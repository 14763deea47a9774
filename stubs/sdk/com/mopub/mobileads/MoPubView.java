// Stand-in for MoPub's banner view: there is no ad network here, so a load shows nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

public class MoPubView extends View {
    public MoPubView(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
