/*
 * Gives every TextureView surface callback an empty body, so a subclass overrides only the ones it
 * uses. A subclass that overrides onSurfaceTextureDestroyed must return true itself if the view
 * should go on releasing the texture.
 */
package com.soldaren.wallpaper.widget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * TextureView.SurfaceTextureListener 的空实现，子类只覆写关心的回调。
 * 销毁时返回 true，由 TextureView 释放 SurfaceTexture。
 */
public class SurfaceTextureListenerAdapter implements TextureView.SurfaceTextureListener {
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
