// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): the ad that MaxRewardedAd (also a
// stand-in) loads and shows. Each shown impression is worth the stand-in's fixed revenue figure.
package com.applovin.mediation;

public class MaxAd {
    /** Revenue in USD the stand-in reports for one rewarded impression. */
    public static final double IMPRESSION_REVENUE = 0.005;

    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return MaxAdFormat.REWARDED;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return IMPRESSION_REVENUE;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public String getPlacement() {
        return "";
    }

    public String getWaterfall() {
        return "waterfall of " + adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + getFormat().getLabel() + ", network=" + getNetworkName() + "}";
    }
}
