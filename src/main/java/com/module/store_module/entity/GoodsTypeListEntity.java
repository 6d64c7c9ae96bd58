/*
 * Gson fills each category node and its sub-categories from the category JSON; all fields except
 * select stay as parsed. The screen flips select to mark the current category.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品分类(两级)。顶层是 JSON 数组，第 0 项为"全部"；每个父级的第 0 个子级代表父级本身。
 */
public class GoodsTypeListEntity {

    private int id;
    private String name;
    /**
     * Stays false after parsing unless the JSON carries a select key.
     */
    private boolean select;
    /**
     * Null when the JSON has no children key, so callers should check before iterating.
     */
    private List<ChildrenBean> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean {
        private int id;
        private String name;
        private int goodsSum;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getGoodsSum() {
            return goodsSum;
        }
    }
}
