/*
 * A plain bean whose fields are all filled through setters and read through getters, with no
 * checks and no JSON handling. Every field starts null, except price, which starts at 0.
 */
package model;

/**
 * A store product with its localized price, as the product details query gives it to the game.
 */
public class ProductInfo {
    /**
     * AppActivity uses this as the key of its product map, so a later product with the same id
     * replaces an earlier one.
     */
    private String productId;
    private String productType;
    private String name;
    private String title;
    private String description;
    private String currencyCode;
    /**
     * AppActivity.buyShopItem turns this into text with String.valueOf, so 4.99 becomes "4.99" and
     * a whole 5 becomes "5.0".
     */
    private double price;
    /**
     * Kept apart from price and currencyCode; nothing here keeps the three consistent.
     */
    private String formattedPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}
