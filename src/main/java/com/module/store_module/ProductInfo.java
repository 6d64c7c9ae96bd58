/*
 * Mutable holder for one cart item, adding image, variant, price, quantity, stock and cart-entry
 * id to the fields inherited from BaseInfo. ShopCartListViewAdapter reads its name, variant,
 * price, count, image and choosed flag to draw a goods row.
 */
package com.module.store_module;

import com.common.base.BaseInfo;

/**
 * 购物车里的一件商品(id 为商品 id)。
 */
public class ProductInfo extends BaseInfo {
    private String imageUrl;
    private String color;
    private String size;
    /**
     * When non-empty, the cart row shows this text instead of color and size.
     */
    private String newClasses;
    private double price;
    private double markPrice;
    /**
     * Quantity shown in the cart row.
     */
    private int count;
    private int inventory;
    /**
     * Id of the cart entry, separate from the product id inherited from BaseInfo.
     */
    private String shopCarId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNewClasses() {
        return newClasses;
    }

    public void setNewClasses(String newClasses) {
        this.newClasses = newClasses;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMarkPrice(double markPrice) {
        this.markPrice = markPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getShopCarId() {
        return shopCarId;
    }

    public void setShopCarId(String shopCarId) {
        this.shopCarId = shopCarId;
    }
}
