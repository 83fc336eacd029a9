// Stand-in for the Mintegral (MBridge) SDK's MBridgeRevenueParamsEntityForMax (package spelled
// "reveue" as the callers import it): the MAX impression data handed to MBridgeRevenueManager.track.
package com.mbridge.msdk.out.reveue;

public class MBridgeRevenueParamsEntityForMax {
    private final String attributionPlatform;
    private final String attributionId;
    private String maxAdInfo;
    private String waterfall;
    private String revenuePrecision;
    private double revenue;

    public MBridgeRevenueParamsEntityForMax(String attributionPlatform, String attributionId) {
        this.attributionPlatform = attributionPlatform;
        this.attributionId = attributionId;
    }

    public void setMaxAdInfo(String maxAdInfo, String waterfall) {
        this.maxAdInfo = maxAdInfo;
        this.waterfall = waterfall;
    }

    public void setMaxRevenueInfo(String revenuePrecision, double revenue) {
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return attributionPlatform + "(" + attributionId + ") " + maxAdInfo + " " + waterfall + " revenue " + revenue
                + " (" + revenuePrecision + ")";
    }
}
