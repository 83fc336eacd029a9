package api;

import java.util.List;

public interface ProductListCallback {
    /**
     * Gets the product list of the pay channel.
     */
    void onProductListReady(List list);
}
