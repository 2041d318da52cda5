/*
 * Declares an empty public type with no fields, methods or behavior.
 */
package com.soldaren.util.cailing;

public class MusicInfo {
}
