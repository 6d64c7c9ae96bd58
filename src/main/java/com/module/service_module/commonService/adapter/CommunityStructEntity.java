/*
 * Holds a community id and its position list as parsed by Gson. setCommid lets a caller fill or
 * replace the id after parsing. Both classes are Serializable so the whole object can be passed in
 * an extra.
 */
package com.module.service_module.commonService.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 社团可申请的职位(community/getUserStructure 的整个应答)，Gson 解析；
 * 以 Serializable 的 struct_entity 交给职位申请页面，commid 为社团 id。
 */
public class CommunityStructEntity implements Serializable {
    private String commid;
    private List<StructuresBean> structures;

    public String getCommid() {
        return commid;
    }

    public void setCommid(String commid) {
        this.commid = commid;
    }

    public List<StructuresBean> getStructures() {
        return structures;
    }

    /**
     * One position; its id is kept as a string, not a number.
     */
    public static class StructuresBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
