package com.google.android.flexbox;

/**
 * Stand-in for flexbox's AlignItems (part of the small FlexboxLayoutManager replacement): how an
 * item sits across its row; CENTER puts it in the row's middle (otherwise it sits at the top).
 */
public final class AlignItems {
    public static final int CENTER = 2;

    private AlignItems() {
    }
}
