// Stand-in for the Mintegral (MBridge) SDK's MBridgeRevenueManager: logs each impression it is given.
package com.mbridge.msdk.out.reveue;

import android.content.Context;
import android.util.Log;

public class MBridgeRevenueManager {
    public static void track(Context context, MBridgeRevenueParamsEntityForMax entity) {
        Log.i("MBridgeRevenue", "track " + entity);
    }
}
