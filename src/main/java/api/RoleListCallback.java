package api;

import java.util.List;

public interface RoleListCallback {
    /**
     * Gets the product list of the pay channel.
     */
    void onRoleListReady(List list);
}
