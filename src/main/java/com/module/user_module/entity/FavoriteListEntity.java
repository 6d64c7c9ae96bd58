/*
 * Models the favourites list shared by the ordinary and mall favourite requests, so one item type
 * carries fields for several resource kinds: times and status for events, price and sequence for
 * goods, digest and counters for articles. Fields a given kind does not use are simply left at
 * their defaults, null or 0. Two booleans are not part of the response; a list screen sets them to
 * drive an edit mode and a per-row selection, and they live only as long as the item object.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 我的收藏列表(favorite/listFavorites、favorite/mallListFavorites)
 */
public class FavoriteListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * Id of the favourite record itself, distinct from resourceId, which points to the
         * favourited resource.
         */
        private String id;
        private String resourceType;
        private String resourceId;//收藏的资源id
        private String name;
        private String image;
        private String description;
        private String address;
        private long startTime;
        private long endTime;
        private long createDate;
        private int startStatus;
        /**
         * Applicants, maxNumber and price are kept as strings, so callers that need numbers must
         * parse them and handle null or non-numeric text.
         */
        private String applicants;
        private String maxNumber;
        private String price;
        private String sequence;
        private String digest;
        private String intro;
        private int clickAmount;
        private int discussionNum;
        /**
         * May be null when an item has no image list, so callers should check before iterating.
         */
        private List<ImagesBean> images;
        //编辑状态、选中状态(本地)
        private boolean compile;
        /**
         * Together with compile this is local state: both start false and change only through
         * their setters, never from the response.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public String getAddress() {
            return address;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getStartStatus() {
            return startStatus;
        }

        public String getApplicants() {
            return applicants;
        }

        public String getMaxNumber() {
            return maxNumber;
        }

        public String getPrice() {
            return price;
        }

        public String getSequence() {
            return sequence;
        }

        public String getDigest() {
            return digest;
        }

        public String getIntro() {
            return intro;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public boolean isCompile() {
            return compile;
        }

        /**
         * Lets a list switch every row into edit mode, for example to show selection marks before
         * deleting.
         */
        public void setCompile(boolean compile) {
            this.compile = compile;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Marks one row as chosen while editing; a caller collects the items whose isSelect is
         * true to know which favourites to act on.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Each image entry exposes only its path.
         */
        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
