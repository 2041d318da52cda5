/*
 * Empty class with no fields or methods, holding no caching logic.
 */
package com.soldaren.wallpaper.data.file;

public class LRUCache {

}
