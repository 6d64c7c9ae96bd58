package com.google.android.flexbox;

/**
 * Stand-in for flexbox's FlexDirection (part of the small FlexboxLayoutManager replacement): the
 * main axis; only rows are laid out.
 */
public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
