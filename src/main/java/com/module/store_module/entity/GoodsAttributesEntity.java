/*
 * Holds a goods path, price and stock, all kept as strings, plus a list of attribute groups, each
 * made of a name and its list of option strings. The class only stores and returns these values;
 * it does no validation and makes no copies.
 */
package com.module.store_module.entity;

import java.util.List;

public class GoodsAttributesEntity {

    private String goodsPath;
    private String goodsPrice;
    private String goodsStock;
    /**
     * Attribute groups in the order they were set. This is null until setAttributesBeanList is
     * called.
     */
    private List<AttributesBean> mAttributesBeanList;

    public String getGoodsPath() {
        return goodsPath;
    }

    public void setGoodsPath(String goodsPath) {
        this.goodsPath = goodsPath;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }

    public List<AttributesBean> getAttributesBeanList() {
        return mAttributesBeanList;
    }

    public void setAttributesBeanList(List<AttributesBean> attributesBeanList) {
        mAttributesBeanList = attributesBeanList;
    }

    /**
     * One attribute group: a display name and the option strings listed under it. The getter
     * returns the same list reference that the setter received.
     */
    public static class AttributesBean{
        private String attributesName;
        private List<String> mAttributesItemBeanList;


        public String getAttributesName() {
            return attributesName;
        }

        public void setAttributesName(String attributesName) {
            this.attributesName = attributesName;
        }

        public List<String> getAttributesItemBeanList() {
            return mAttributesItemBeanList;
        }

        public void setAttributesItemBeanList(List<String> attributesItemBeanList) {
            mAttributesItemBeanList = attributesItemBeanList;
        }
    }
}
