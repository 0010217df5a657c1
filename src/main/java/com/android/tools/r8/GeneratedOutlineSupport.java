package com.android.tools.r8;

/**
 * Outlined helpers that NewListCommand calls.
 */
public class GeneratedOutlineSupport {
    public static StringBuilder outline6(String text) {
        return new StringBuilder(text);
    }
}
