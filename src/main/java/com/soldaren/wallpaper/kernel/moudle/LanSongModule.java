/*
 * Gives the LanSong SDK its home folder, the LS_BOX external cache directory from DirManager.
 */
package com.soldaren.wallpaper.kernel.moudle;

import com.lansosdk.LanSongRegister;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;

public class LanSongModule implements LanSongRegister.LanSongService {
    @Override
    public String getLanSongHomePath() {
        return DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.LS_BOX);
    }
}
