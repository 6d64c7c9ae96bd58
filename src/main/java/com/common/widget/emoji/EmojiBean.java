/*
 * Pairs an emoji's name with its drawable resource id; both are set once in the constructor, with
 * no setters.
 */
package com.common.widget.emoji;

/**
 * 表情：名称（emoji_&lt;hex&gt;，输入框中以此文字占位）及其图片资源
 */
public class EmojiBean {
    private String name;
    private int resId;

    public EmojiBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
