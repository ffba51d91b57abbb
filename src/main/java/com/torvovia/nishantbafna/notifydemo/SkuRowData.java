/*
 * Immutable holder for one SKU's id, title, description, price and billing type. The constructor
 * takes price before description, which differs from the field order, so callers must pass
 * arguments in the constructor's order.
 */
package com.torvovia.nishantbafna.notifydemo;

/**
 * Data-Holder class for the SKU being queried.
 */

public class SkuRowData {
    public final String sku;
    public final String title;
    public final String description;
    public final String price;
    public final String billingType;

    public SkuRowData(String sku, String title, String price, String description, String billingType) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.billingType = billingType;
    }

}
