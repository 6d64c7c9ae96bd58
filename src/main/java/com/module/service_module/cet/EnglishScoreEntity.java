/*
 * Holds one English test score record that Gson fills from the response. Every field has a
 * read-only getter. Names, scores, averages and rankings stay as the strings received; only isPass
 * is a boolean. Fields missing from the JSON read as null.
 */
package com.module.service_module.cet;

/**
 * 四六级成绩(cet/getEnglishScore 的 item)，Gson 解析；type 为 "4" 或 "6"
 */
public class EnglishScoreEntity {
    private String type;
    private String xm;
    private String xxmc;
    private String zkzh;
    private String passScore;
    private String totalScore;
    private String listenScore;
    private String readScore;
    private String writeScore;
    private boolean isPass;
    private String bjAverage;
    private String bjRanking;
    private String xxAverage;
    private String xxRanking;

    public String getType() {
        return type;
    }

    public String getXm() {
        return xm;
    }

    public String getXxmc() {
        return xxmc;
    }

    public String getZkzh() {
        return zkzh;
    }

    public String getPassScore() {
        return passScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getListenScore() {
        return listenScore;
    }

    public String getReadScore() {
        return readScore;
    }

    public String getWriteScore() {
        return writeScore;
    }

    /**
     * Returns false when the key is absent, since the primitive keeps its default value.
     */
    public boolean getIsPass() {
        return isPass;
    }

    public String getBjAverage() {
        return bjAverage;
    }

    public String getBjRanking() {
        return bjRanking;
    }

    public String getXxAverage() {
        return xxAverage;
    }

    public String getXxRanking() {
        return xxRanking;
    }
}
