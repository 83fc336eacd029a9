package util;

import config.ServiceType;
import sdk.main.NetworkListener;

/**
 * Hands out the SDK's shared services, one instance each.
 */
public class ServiceFactory {
    private static final NetworkListener SDK_SERVICE = new NetworkListener();

    public static Object getService(ServiceType type) {
        if (type == ServiceType.SDK) {
            return SDK_SERVICE;
        }
        return null;
    }
}
