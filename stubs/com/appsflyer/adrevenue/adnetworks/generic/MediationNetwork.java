// Stand-in for the AppsFlyer ad-revenue connector's MediationNetwork: the mediation networks used.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    applovinmax
}
