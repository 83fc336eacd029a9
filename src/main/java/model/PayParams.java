/*
 * Wraps the product item of one pay request; the item is fixed, and the pay time is set later.
 */
package model;

/**
 * One pay request from the game: the product item and, once paid, the pay time.
 */
public class PayParams {
    private final ProductItem productItem;
    /**
     * Stays 0 until setPayTime is called.
     */
    private long payTime;

    public PayParams(ProductItem productItem) {
        this.productItem = productItem;
    }

    public ProductItem getProductItem() {
        return productItem;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    @Override
    public String toString() {
        // Reads the item without a null check, so this needs a non-null productItem.
        return "PayParams{productId=" + productItem.getProductId() + ", orderId=" + productItem.getOrderId()
                + ", tradeId=" + productItem.getTradeId() + ", price=" + productItem.getPrice()
                + ", currency=" + productItem.getCurrency() + ", payTime=" + payTime + "}";
    }
}
