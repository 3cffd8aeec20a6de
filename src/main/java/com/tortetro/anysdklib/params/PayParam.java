/*
 * Holds one purchase request: order number, product id, price, return address and quantity. Each
 * setter has its getter's name and returns this, so a request is built in one chain. Fields that
 * are never set stay null, or 0 for amount.
 */
package com.tortetro.anysdklib.params;

public class PayParam {
    private String orderNumber;
    private String productId;
    /**
     * Kept as text. The tests expect a pay call with the price "six" to throw
     * NumberFormatException.
     */
    private String price;
    private String backURL;
    /**
     * Left at 0 unless set. The tests set 2 and expect it as the buy count.
     */
    private int amount;

    public String orderNumber() {
        return orderNumber;
    }

    public PayParam orderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public String productId() {
        return productId;
    }

    public PayParam productId(String productId) {
        this.productId = productId;
        return this;
    }

    public String price() {
        return price;
    }

    public PayParam price(String price) {
        this.price = price;
        return this;
    }

    public String backURL() {
        return backURL;
    }

    public PayParam backURL(String backURL) {
        this.backURL = backURL;
        return this;
    }

    public int amount() {
        return amount;
    }

    public PayParam amount(int amount) {
        this.amount = amount;
        return this;
    }
}
