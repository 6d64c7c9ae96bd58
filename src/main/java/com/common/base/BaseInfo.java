/*
 * Plain mutable holder for a selectable row: an id, a display name and a checked flag that callers
 * flip through setChoosed and read back with isChoosed.
 */
package com.common.base;

/**
 * 可勾选的列表项(购物车的店铺和商品)：id、名称、是否选中。
 */
public class BaseInfo {
    private String id;
    private String name;
    private boolean choosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
