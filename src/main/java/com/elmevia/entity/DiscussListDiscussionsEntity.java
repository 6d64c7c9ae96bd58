/*
 * Plain data holder for a discussion message list: the outer object carries a result string,
 * paging values, the resource id and type the list belongs to, plus either one ItemsBean in item
 * or many in items. Each ItemsBean is one message with its creation time, id, owning resource,
 * text and two nested user records, FromUserBean and ToUserBean. No field is filled or checked
 * here, and values only arrive through the setters. Every getter returns the stored value
 * unchanged except ItemsBean.getContent, which first passes the text through
 * EmojiUtils.convertToTag.
 */
package com.elmevia.entity;

import com.common.widget.emoji.EmojiUtils;

import java.util.List;

/**
 * 说说消息列表
 */
public class DiscussListDiscussionsEntity {

    /**
     * Single message slot, kept apart from items; nothing here keeps the two in step, so either
     * may be null while the other is set.
     */
    private ItemsBean item;
    /**
     * Result string exactly as set; this class gives it no meaning and does no check on it.
     */
    private String result;
    private int resourceId;
    /**
     * Paging values are stored as given with no range check, so zero or negative numbers pass
     * through unchanged; both are 0 until set.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Together with resourceId this names what the list belongs to; they stay null and 0 until
     * set.
     */
    private String resourceType;
    /**
     * Holds the list reference passed to setItems, not a copy, so later changes to the caller's
     * list show here; null until set.
     */
    private List<ItemsBean> items;

    public ItemsBean getItem() {
        return item;
    }

    public void setItem(ItemsBean item) {
        this.item = item;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this entity's list too.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One message entry; every field stays 0, null or false until its setter runs.
     */
    public static class ItemsBean {

        /**
         * Creation time as a long, returned unchanged by getCreateDate; no unit or conversion is
         * applied here.
         */
        private long createDate;
        private String id;
        /**
         * Kept as a plain string; this class makes no link between it and the outer resourceId.
         */
        private String ownerResource;
        /**
         * Raw text as set; only getContent converts it.
         */
        private String content;
        /**
         * Recipient and sender records are each null until set, so code reading through getToUser
         * or getFromUser has to handle null first.
         */
        private ToUserBean toUser;
        private FromUserBean fromUser;

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOwnerResource() {
            return ownerResource;
        }

        public void setOwnerResource(String ownerResource) {
            this.ownerResource = ownerResource;
        }

        /**
         * Runs EmojiUtils.convertToTag on every call rather than caching, so each read repeats the
         * conversion, and set-then-get need not return the text that was passed in.
         */
        public String getContent() {
            String content1 = EmojiUtils.convertToTag(content);
            return content1;
        }

        /**
         * Stores the text without conversion; the conversion happens only on the way out in
         * getContent.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public ToUserBean getToUser() {
            return toUser;
        }

        public void setToUser(ToUserBean toUser) {
            this.toUser = toUser;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        public void setFromUser(FromUserBean fromUser) {
            this.fromUser = fromUser;
        }

        /**
         * Sender record; it has the same fields as ToUserBean plus xm, and the two types share no
         * common type, so one cannot be passed where the other is expected even when the data
         * matches.
         */
        public static class FromUserBean {

            private String id;
            private String nickName;
            private String xm;
            private String headImage;
            private String thumbImage;
            /**
             * Approval and visibility flags default to false until set.
             */
            private boolean needApproval;
            private boolean findable;
            private boolean phoneVisible;
            private boolean emailVisible;
            private boolean attentionable;
            private String honoraryTitle;
            /**
             * Numeric status values are plain ints with no range check, 0 until set.
             */
            private int integral;
            private int verifyStatus;
            private int banPost;
            private int verifyType;


            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThumbImage() {
                return thumbImage;
            }

            public void setThumbImage(String thumbImage) {
                this.thumbImage = thumbImage;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getXm() {
                return xm;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public boolean isNeedApproval() {
                return needApproval;
            }

            public void setNeedApproval(boolean needApproval) {
                this.needApproval = needApproval;
            }

            public boolean isFindable() {
                return findable;
            }

            public void setFindable(boolean findable) {
                this.findable = findable;
            }

            public boolean isPhoneVisible() {
                return phoneVisible;
            }

            public void setPhoneVisible(boolean phoneVisible) {
                this.phoneVisible = phoneVisible;
            }

            public boolean isEmailVisible() {
                return emailVisible;
            }

            public void setEmailVisible(boolean emailVisible) {
                this.emailVisible = emailVisible;
            }

            public boolean isAttentionable() {
                return attentionable;
            }

            public void setAttentionable(boolean attentionable) {
                this.attentionable = attentionable;
            }

            public String getHonoraryTitle() {
                return honoraryTitle;
            }

            public void setHonoraryTitle(String honoraryTitle) {
                this.honoraryTitle = honoraryTitle;
            }

            public int getIntegral() {
                return integral;
            }

            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public int getVerifyStatus() {
                return verifyStatus;
            }

            public void setVerifyStatus(int verifyStatus) {
                this.verifyStatus = verifyStatus;
            }

            public int getBanPost() {
                return banPost;
            }

            public void setBanPost(int banPost) {
                this.banPost = banPost;
            }

            public int getVerifyType() {
                return verifyType;
            }

            public void setVerifyType(int verifyType) {
                this.verifyType = verifyType;
            }

        }

        /**
         * Recipient record; it mirrors FromUserBean without xm, so code that handles both users
         * has to treat each type on its own.
         */
        public static class ToUserBean {

            private String id;
            private String nickName;

            private String headImage;
            private String thumbImage;
            /**
             * As in FromUserBean, these flags default to false until set.
             */
            private boolean needApproval;
            private boolean findable;
            private boolean phoneVisible;
            private boolean emailVisible;
            private boolean attentionable;
            private String honoraryTitle;
            private int integral;
            /**
             * Plain ints with no range check, 0 until set.
             */
            private int verifyStatus;
            private int banPost;
            private int verifyType;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThumbImage() {
                return thumbImage;
            }

            public void setThumbImage(String thumbImage) {
                this.thumbImage = thumbImage;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }


            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public boolean isNeedApproval() {
                return needApproval;
            }

            public void setNeedApproval(boolean needApproval) {
                this.needApproval = needApproval;
            }

            public boolean isFindable() {
                return findable;
            }

            public void setFindable(boolean findable) {
                this.findable = findable;
            }

            public boolean isPhoneVisible() {
                return phoneVisible;
            }

            public void setPhoneVisible(boolean phoneVisible) {
                this.phoneVisible = phoneVisible;
            }

            public boolean isEmailVisible() {
                return emailVisible;
            }

            public void setEmailVisible(boolean emailVisible) {
                this.emailVisible = emailVisible;
            }

            public boolean isAttentionable() {
                return attentionable;
            }

            public void setAttentionable(boolean attentionable) {
                this.attentionable = attentionable;
            }

            public String getHonoraryTitle() {
                return honoraryTitle;
            }

            public void setHonoraryTitle(String honoraryTitle) {
                this.honoraryTitle = honoraryTitle;
            }

            public int getIntegral() {
                return integral;
            }

            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public int getVerifyStatus() {
                return verifyStatus;
            }

            public void setVerifyStatus(int verifyStatus) {
                this.verifyStatus = verifyStatus;
            }

            public int getBanPost() {
                return banPost;
            }

            public void setBanPost(int banPost) {
                this.banPost = banPost;
            }

            public int getVerifyType() {
                return verifyType;
            }

            /**
             * Like every setter in this file, this stores the value with no check or conversion.
             */
            public void setVerifyType(int verifyType) {
                this.verifyType = verifyType;
            }

        }
    }
}
