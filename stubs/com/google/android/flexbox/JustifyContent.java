package com.google.android.flexbox;

/**
 * Stand-in for flexbox's JustifyContent (part of the small FlexboxLayoutManager replacement):
 * where a row's items sit; FLEX_START packs them from the start.
 */
public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
