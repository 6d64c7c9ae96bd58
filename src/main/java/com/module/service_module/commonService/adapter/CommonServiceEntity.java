/*
 * Holds a common service and its sign-up form as plain fields filled by Gson, with getters and a
 * single setter for payment. The nested item and option classes also implement Serializable,
 * because the whole tree, form items and options included, travels in the extra. A field of a type
 * that is not serializable would break passing the entity between screens.
 */
package com.module.service_module.commonService.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 通用服务(commonServer/getCommonServer、commonServer/submit 的 item)，Gson 解析；
 * 以 Serializable 的 comm_entity 在详情、报名、报名表页面之间传递。
 * is_free："0" 免费，"2" 按 moreCost 分项收费，其余按 cost 收费；moreCost 为 [{id, key, value}] 的 JSON 字符串。
 */
public class CommonServiceEntity implements Serializable {
    private int id;
    private String name;
    private String image;
    private String introduction;
    /**
     * When true, the detail page labels the button for viewing the submission instead of signing
     * up.
     */
    private boolean applyStatus;
    /**
     * Kept as a string and compared with equals, so null or an unexpected value falls into the
     * charge-by-cost branch.
     */
    private String is_free;
    /**
     * payment is the only field with a setter, so it can be changed after parsing.
     */
    private boolean payment;
    private String cost;
    /**
     * Stored as the raw JSON text; it is not parsed here.
     */
    private String moreCost;
    private int moreCostType;
    private String moreCostTitle;
    private String costItems;
    private List<CommItemsEntity> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isApplyStatus() {
        return applyStatus;
    }

    /**
     * Returns the raw is_free string, not a boolean, despite the getter's name.
     */
    public String isIs_free() {
        return is_free;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public String getCost() {
        return cost;
    }

    public List<CommItemsEntity> getItems() {
        return items;
    }

    /**
     * 报名表的一项：type 0 单选、1 多选、2 输入框、3 下拉框、4 图片；result 为已提交的值(选项 id 以逗号分隔，图片为地址)
     */
    public static class CommItemsEntity implements Serializable {
        private int id;
        private int type;
        private String name;
        private boolean isRequired;
        private int row;
        /**
         * May be null; the result screen treats null as an empty string.
         */
        private String result;
        private List<ItemEntity> items;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isRequired() {
            return isRequired;
        }

        public int getRow() {
            return row;
        }

        public String getResult() {
            return result;
        }

        public List<ItemEntity> getItems() {
            return items;
        }

        /**
         * One selectable option. Its int id is compared as a string with the trimmed ids in the
         * parent item's result.
         */
        public static class ItemEntity implements Serializable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
