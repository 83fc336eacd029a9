// Stand-in for AppLovin's AppLovinPrivacySettings (com.applovin.sdk): keeps the age-restriction flag.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }

    public static boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
