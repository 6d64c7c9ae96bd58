/*
 * Gson target for the user's hobby groups, arranged as named sections that each hold a list of
 * groups with an id, a name and an image. The title field is not read from the response; it is
 * filled locally so that a list can show a section heading above a group.
 */
package com.common.entity;

import java.util.List;

/**
 * 我的兴趣小组(按分组)，Gson 解析。
 * 小组会被转回 JSON 作为 HobbyGroupListActivity 的 data(读 id、name)。
 */
public class HobbyGroupEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private List<HobbyGroupsBean> hobbyGroups;

        public String getName() {
            return name;
        }

        public List<HobbyGroupsBean> getHobbyGroups() {
            return hobbyGroups;
        }

        public static class HobbyGroupsBean {
            /**
             * No getter; it is kept so that re-serialized groups still carry their id.
             */
            private String id;
            private String name;
            private String image;
            /** 分组标题，本地设置(每组第一个) */
            private String title;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
