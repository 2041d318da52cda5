/*
 * Immutable ad size in pixels that compares by width and height, so equal sizes work as map keys.
 * toString gives text such as 320x50.
 */
package com.soldaren.common.ad;

/**
 * 广告尺寸（像素）
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, 320x50 hashes to 31 × 320 + 50 = 9970; equal sizes always give equal
        // hashes.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
