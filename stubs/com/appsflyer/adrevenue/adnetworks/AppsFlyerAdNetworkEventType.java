// Stand-in for the AppsFlyer ad-revenue connector's AppsFlyerAdNetworkEventType: the ad types used.
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdNetworkEventType {
    REWARDED
}
