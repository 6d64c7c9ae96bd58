package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's SnsPlatform (a plain stand-in): a button of the share board;
 * mKeyword is the keyword a custom button was added with.
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;

    public SnsPlatform(String showWord, String keyword) {
        mShowWord = showWord;
        mKeyword = keyword;
    }
}
