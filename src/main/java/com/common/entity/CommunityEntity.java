/*
 * Gson target for the community list response: a list of items, each holding a name, logos, a
 * digest, an activity status, a founding time and a member count. Only getters are exposed. The id
 * field has no getter but stays as a field, so it survives when an item is serialized back to
 * JSON.
 */
package com.common.entity;

import java.util.List;

/**
 * 社团列表(Stumessage/getcommunitylist)，Gson 解析。
 * 条目会被转回 JSON 交给 DataLoader.openResource(社团详情读 id)。
 */
public class CommunityEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * No getter; Gson still writes this field when the item is re-serialized, which is how the
         * id reaches the reader.
         */
        private String id;
        private String name;
        private int ownerResource;
        private List<String> logos;
        private String digest;
        private int activityStatus;
        private long establishDate;
        private int memberNumber;

        public int getOwnerResource() {
            return ownerResource;
        }

        public List<String> getLogos() {
            return logos;
        }

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public long getEstablishDate() {
            return establishDate;
        }

        public int getMemberNumber() {
            return memberNumber;
        }
    }
}
