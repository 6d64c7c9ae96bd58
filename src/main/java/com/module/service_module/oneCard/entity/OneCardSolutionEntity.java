/*
 * Holds one guide entry with title and content getters; id is parsed but has no getter.
 */
package com.module.service_module.oneCard.entity;

/**
 * 一卡通办理指南的一条(oneCard/solutionList 的 items)，Gson 解析
 */
public class OneCardSolutionEntity {
    private String id;
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
