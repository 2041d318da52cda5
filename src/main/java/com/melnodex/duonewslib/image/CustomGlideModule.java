/*
 * Supplies Glide with cache sizes and default request options through the two a() overrides of its
 * base class. The first hands the builder a factory for a directory-backed object, two objects
 * that split memoryCacheSize, and an option chain with a placeholder color and PREFER_RGB_565. The
 * factory reads the directory path from DuoNewsContext only when its a() runs, so that context
 * must be ready by then. The second override is empty, so nothing is registered there.
 */
package com.melnodex.duonewslib.image;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.g;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b.a.k;
import com.bumptech.glide.load.b.b.i;
import com.bumptech.glide.load.b.h;
import com.melnodex.duonewslib.DuoNewsContext;
import com.melnodex.duonewslib.DuoNewsResources;

import java.io.File;

public class CustomGlideModule extends com.bumptech.glide.d.a {
  static final String CACHE_DIR = Environment
      .getExternalStorageDirectory() + "/duoduonews/imgcache/";
  /**
   * 1024 * 1024 * 250 = 262,144,000, which fits easily in an int; it is passed with the directory
   * to the factory call below.
   */
  private int diskCacheSize = 1024 * 1024 * 250;
  /**
   * Fixed at construction as 40% of the heap cap, truncated to int. For example, a 256 MiB max
   * heap gives about 107 million. It is split in half between i and k below.
   */
  private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.4);

  @Override public void a(Context context, f_2 builder) {
    builder.a(
        new com.bumptech.glide.load.b.b.a.a_2() {
          @Override
          public com.bumptech.glide.load.b.b.a a() {
            String cacheDir = DuoNewsContext.getInstance().getImageCacheDir();
            File dir = new File(cacheDir);
            // Creates the directory and any missing parents before it is handed on; if it already
            // exists, nothing changes.
            dir.mkdirs();
            return com.bumptech.glide.load.b.b.e.a(dir, diskCacheSize);
          }
        });
    // Integer division gives each half memoryCacheSize / 2, so an odd total loses one unit.
    builder.a(new i(memoryCacheSize / 2));
    builder.a(new k(memoryCacheSize / 2));
    builder.a(new g()
        .f(DuoNewsResources.color.image_place_holder)
        .b(h.d)
        .b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
        .u());
  }

  @Override
  public void a(@NonNull Context context, @NonNull e_2 glide,
      @NonNull com.bumptech.glide.k registry) {

  }
}
