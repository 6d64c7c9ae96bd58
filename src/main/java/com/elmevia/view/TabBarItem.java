/*
 * Holds one tab bar entry: a channel type code, a title and an online title, and icons in two
 * forms, URLs and resource ids, each with a normal and a highlighted variant. Fields are read and
 * written only through getters and setters, with no checks and no defaults beyond Java's null and
 * 0.
 */
package com.elmevia.view;

public class TabBarItem {

    /**
     * Channel codes 1 to 5 for the tabs named in the trailing comments; setChannelType accepts any
     * int, not only these.
     */
    public static int ChannelType_Homepage = 1;//首页
    public static int ChannelType_Hall = 2;//服务大厅
    public static int ChannelType_Life = 3;//生活
    public static int ChannelType_Schoolmate = 4;//校友会
    public static int ChannelType_PersonPage = 5;//个人中心

    private String icon_url;
    private String highlight_icon_url;
    private  String title;
    private String online_title;
    /**
     * Stays 0, which matches none of the codes above, until setChannelType is called.
     */
    private int channelType;
    /**
     * Resource ids are kept beside the URL fields; both are stored and the class does not pick
     * between them.
     */
    private int icon_resourcesId;
    private int highlight_icon_resourcesId;

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getHighlight_icon_url() {
        return highlight_icon_url;
    }

    public void setHighlight_icon_url(String highlight_icon_url) {
        this.highlight_icon_url = highlight_icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOnline_title() {
        return online_title;
    }

    public void setOnline_title(String online_title) {
        this.online_title = online_title;
    }

    public int getIcon_resourcesId() {
        return icon_resourcesId;
    }

    public void setIcon_resourcesId(int icon_resourcesId) {
        this.icon_resourcesId = icon_resourcesId;
    }

    public int getHighlight_icon_resourcesId() {
        return highlight_icon_resourcesId;
    }

    public void setHighlight_icon_resourcesId(int highlight_icon_resourcesId) {
        this.highlight_icon_resourcesId = highlight_icon_resourcesId;
    }
}
