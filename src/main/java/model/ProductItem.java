package model;

import org.json.JSONObject;

/**
 * The product a pay request buys: the store product id, the price and currency the game shows,
 * the game's own trade id, and the local order id that the SDK server gives the order.
 */
public class ProductItem {
    private final String productId;
    private final String price;
    private final String currency;
    private final String tradeId;
    private String orderId;

    public ProductItem(String productId, String price, String currency, String tradeId) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.tradeId = tradeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Builds the item from an order the SDK server returned.
     */
    public static ProductItem fromJson(JSONObject json) {
        ProductItem item = new ProductItem(json.optString("product_id", null), json.optString("price", null),
                json.optString("currency", null), json.optString("trade_id", null));
        item.setOrderId(json.optString("order_id", null));
        return item;
    }
}
