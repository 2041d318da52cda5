package com.soldaren.component.chat;

import android.app.Activity;

import com.melnodex.componentbase.chat.config.DefaultChatConfig;
import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.soldaren.common.net.Call;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;

/**
 * The host's ChatConfig (kernel/moudle) needs screens that are not built yet; this takes its lines for
 * the calls these jobs make (server history, save paths, image wallpaper). The user counts as signed in
 * to the app and to IM, and may join every group (ChatHelper's checks are not built yet either).
 */
class HostChatConfig extends DefaultChatConfig {
    @Override
    public boolean checkLogin(android.content.Context context) {
        return true;
    }

    @Override
    public void checkTIMLogin(IChatCheckListener listener) {
        listener.work();
    }

    @Override
    public void checkJoinGroup(String groupId, IChatCheckListener listener) {
        listener.work();
    }

    @Override
    public Call<String> getChatGroupMsg(String groupId, long seq, String direct) {
        return AppDepend.Ins.provideDataManager().getChatGroupMsg(groupId, seq, direct);
    }

    @Override
    public String getSavePath(String url, boolean isVideo) {
        return DirManager.getInstance().getStorageDir(isVideo ? EStorageDir.USER_VIDEO : EStorageDir.USER_IMAGE)
                + CacheUtils.generateCacheKey(url, true);
    }

    @Override
    public void setWallpaper(Activity activity, String path, String preview, boolean isVideo) {
        SetWallpaperController controller = new SetWallpaperController(activity);
        controller.bindLifecycle();
        WallpaperData data = new WallpaperData();
        data.setDataid(CacheUtils.generateLocalDataID(path));
        data.url = path;
        data.localPath = path;
        data.thumblink = preview;
        data.size_in_byte = (int) FileUtils.getDirSize(path);
        controller.changeVideo(data);
        controller.setWallpaper(activity, data);
    }
}
