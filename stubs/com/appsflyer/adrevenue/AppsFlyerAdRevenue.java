// Stand-in for the AppsFlyer ad-revenue connector's AppsFlyerAdRevenue (com.appsflyer.adrevenue): logs
// each ad revenue it is given.
package com.appsflyer.adrevenue;

import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;

public class AppsFlyerAdRevenue {
    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency,
                                    double revenue, Map<String, String> additionalParameters) {
        Log.i("AppsFlyerAdRevenue", "logAdRevenue " + monetizationNetwork + " via " + mediationNetwork + ": " + revenue + " "
                + currency.getCurrencyCode() + " " + additionalParameters);
    }
}
