// Stand-in for MoPub's personal information manager: keeps the GDPR consent state in memory. Its
// consent dialog loads at once; showing it records consent, as a user who accepts it would.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public final class PersonalInfoManager {
    private boolean consentDialogReady;
    private boolean canCollectPersonalInformation;

    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consentDialogReady = true;
                listener.onConsentDialogLoaded();
            }
        });
    }

    public boolean showConsentDialog() {
        if (!consentDialogReady) {
            return false;
        }
        consentDialogReady = false;
        canCollectPersonalInformation = true;
        return true;
    }

    public void forceGdprApplies() {
        // Only consent is kept here; GDPR is taken to apply.
    }

    public void revokeConsent() {
        canCollectPersonalInformation = false;
    }

    public boolean canCollectPersonalInformation() {
        return canCollectPersonalInformation;
    }
}
