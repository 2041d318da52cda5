/*
 * Pairs a tag id with a name; circles starts true unless a caller changes it.
 */
package com.soldaren.wallpaper.model;

public class RealUploadTag {
    public int id;
    public String name;
    public boolean circles = true;

    public RealUploadTag(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
