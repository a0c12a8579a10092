/*
 * Describes one purchase: product id, product name, price and the game's order id. It is
 * Serializable so it can travel in a Bundle, as the tests pass it under "pdpayItem".
 */
package com.obvanix.utils.config;

import java.io.Serializable;

public class PDPayItem implements Serializable {

    private String mProductId;
    private String mProductName;
    /**
     * Kept as text, so no number parsing or rounding happens here.
     */
    private String mPrice;
    private String mGameOrderId;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getGameOrderId() {
        return mGameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        mGameOrderId = gameOrderId;
    }
}
