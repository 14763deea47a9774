// Stand-in for the MoPub SDK entry point: hands out the one consent manager of the process.
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
