/*
 * Decides whether a chosen video or image can be applied as a live wallpaper right away, and
 * applies it when it can. startSetFlow takes a Builder of options and runs a chain of checks in
 * order: plugin install, sound-mode choice, image plugin update, then file presence. It stops at
 * the first check that needs user action and hands the Builder to the ISetWallpaperFlow callback.
 * When every check passes, it records the item in the matching auto-change list and passes the
 * path, id and current mode settings to LiveWallpaperModule. Success is reported to both the flow
 * callback and the listener, which are read from the fields at the moment the callback fires.
 */
package com.soldaren.wallpaper.video.wallpaper;

import android.app.Activity;

import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.AutoChangeLiveWallpaperList;
import com.soldaren.wallpaper.list.IAutoChangeList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.LiveWallpaperUtils;
import com.soldaren.wallpaper.video.PluginHelper;

/**
 * 设置壁纸的流程
 */

public class SetWallpaperFlowImpl {

    /**
     * Receives each early-exit step of startSetFlow; when null, those steps still return but
     * nothing is shown.
     */
    private ISetWallpaperFlow wallpaperFlow;
    private SetWallpaperController.OnSetWallpaperListener wallpaperListener = null;

    public void setISetVideoWallpaper(ISetWallpaperFlow flow) {
        wallpaperFlow = flow;
    }

    public void setSetWallpaperListener(SetWallpaperController.OnSetWallpaperListener listener) {
        this.wallpaperListener = listener;
    }

    /**
     * After this call, a success callback that arrives late reaches no one, because the anonymous
     * listener reads these fields when it fires.
     */
    public void onDestroy() {
        wallpaperFlow = null;
        wallpaperListener = null;
    }

    public void startSetFlow(Builder builder) {
        if (builder == null) {
            return;
        }
        Activity activity = builder.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseData mediaData = builder.mediaData;
        if (mediaData == null) {
            return;
        }
        boolean isVideo = mediaData instanceof VideoData;
        // Any value other than 2 enables both plugin checks below; the config is read again on
        // every call.
        String configStr = ServerConfig.getInstance().getConfig("vwp_setting");
        int versionCode = ConvertUtils.convertToInt(configStr, 3);
        //若用户没有安装插件，提示插件安装
        if (versionCode != 2 && builder.tryInstallPlugin) {
            if (PluginHelper.getPluginVersionCode() < 100) {
                if (ServerConfig.getInt("wpplugin_install_remind_enable", 0) != 1
                        || AppDepend.Ins.provideDataManager().getPluginInstallRemindEnable() == 0) {
                    if (wallpaperFlow != null) {
                        wallpaperFlow.showInstallWPPluginDialog(builder);
                    }
                    return;
                }
            }
        }
        //是否需要显示静音切换提示
        if (builder.selectSoundMode && isVideo) {
            if (wallpaperFlow != null) {
                wallpaperFlow.showSelectSoundModeDialog(builder);
            }
            return;
        }

        //支持图片插件更新
        if (versionCode != 2 && PluginHelper.checkPluginSupportImageUpdate() && !isVideo && builder.isSetPlugin) {
            //开关全局控制是否开启
            if (ServerConfig.getInt("image_wpplugin_update_remind_enable", 0) != 1
                    || AppDepend.Ins.provideDataManager().getImagePluginUpdateRemindEnable() == 0) {
                //提示更新插件
                if (wallpaperFlow != null) {
                    wallpaperFlow.updatePluginVersion(builder);
                }
                return;
            } else {
                builder.isSetPlugin = false;
            }
        }
        //校验文件是否存在.
        String localFilePath;
        // Stays empty unless the item has a positive id, so the legacy branch below never fires
        // for items with an id of zero or less.
        String legacyFilePath = "";
        if (isVideo) {
            localFilePath = ((VideoData) builder.mediaData).path;
            //是否旧文件
            if (builder.mediaData.getDataid() > 0) {
                legacyFilePath = CommonUtils.getVideoFilePath(((VideoData) builder.mediaData).url);
            }
        } else {
            localFilePath = ((WallpaperData) builder.mediaData).localPath;
            //是否旧文件
            if (builder.mediaData.getDataid() > 0) {
                legacyFilePath = CommonUtils.getImageFilePath(((WallpaperData) builder.mediaData).url);
            }
        }
        // A missing local file always ends the flow here; a legacy copy only triggers
        // handleLegacyFile with both paths, and this method does nothing further.
        if (!FileUtils.fileExists(localFilePath)) {
            if (builder.mediaData.getDataid() > 0 && FileUtils.fileExists(legacyFilePath)) {
                if (wallpaperFlow != null) {
                    wallpaperFlow.handleLegacyFile(builder, legacyFilePath, localFilePath);
                }
            }
            return;
        }

        //添加到对应的数据列表（999999983：动态壁纸列表，999999982：图片列表）
        IAutoChangeList autoChangeList = (IAutoChangeList) WallpaperListManager.getInstance()
                .getWallpaperList(isVideo ? 999999983 : 999999982);
        if (autoChangeList != null) {
            // The returned insert position becomes the list's current index, so the list's current
            // item is the one being set.
            int insertPos = autoChangeList.addData(builder.mediaData);
            // 记录当前壁纸数据的位置
            if (isVideo) {
                AutoChangeLiveWallpaperList.setCurrentIndex(insertPos);
            } else {
                AutoChangeImageList.setCurrentIndex(insertPos);
            }
        }

        int wallpaperMode = CurrentLiveWallpaperParamsData.getInstance().getMode();
        boolean keepVideoRatio = CurrentLiveWallpaperParamsData.getInstance().isKeepVideoRatio();

        // 获取内容id，如果id为0，使用生成的id来替代
        String cid = builder.mediaData.getDataid() != 0 ? String.valueOf(builder.mediaData.getDataid())
                : String.valueOf(CacheUtils.generateLocalDataID(localFilePath));
        // 数据源类型：视频为0，图片为1
        setLiveWallpaper(localFilePath, cid, wallpaperMode, isVideo ? 0 : 1,
                keepVideoRatio, builder.isSetPlugin, builder);
    }

    /**
     * 设置本地文件为动态壁纸
     */
    private void setLiveWallpaper(String filePath, String cid, int wallpaperMode, int dsType,
                                  boolean keepVideoRatio, boolean isSetPlugin,
                                  Builder builder) {
        // Mode and keep-ratio come from the shared CurrentLiveWallpaperParamsData, not from the
        // Builder; isSetPlugin arrives as an argument but equals builder.isSetPlugin after any
        // clearing above.
        LiveWallpaperModule.setLiveWallpaper(builder.activity, filePath, builder.hasVoice,
                cid,
                wallpaperMode, dsType, keepVideoRatio, builder.lockScreenEnable,
                isSetPlugin, new LiveWallpaperUtils.OnSetLiveWallpaperListener() {
                    @Override
                    public void onSetLiveWallpaperSuccess() {
                        //回调设置完成的；
                        if (wallpaperFlow != null) {
                            // The flow callback is notified before the list listener.
                            wallpaperFlow.setWallpaperSuccess();
                        }

                        //回调给对应的列表，告诉其列表已经设置.
                        if (wallpaperListener != null) {
                            wallpaperListener.onSetWallpaperSuccess();
                        }
                    }

                    @Override
                    public void onSetLiveWallpaperError() {

                    }
                });
    }

    /**
     * 动态壁纸设置参数
     */
    public static final class Builder {
        /**
         * Must be non-null and not finishing, or startSetFlow returns without any callback.
         */
        public Activity activity;
        // 壁纸数据
        public BaseData mediaData;
        // 是否通过插件设置
        public boolean isSetPlugin;
        // 设置锁屏壁纸
        public boolean lockScreenEnable;
        // 视频是否有声音
        public boolean hasVoice;
        // 展示选择有声/静音
        public boolean selectSoundMode;
        /**
         * Only read when the server setting is not 2; when false, no install dialog is offered.
         */
        public boolean tryInstallPlugin;


        /**
         * Each setter returns this so options can be chained; startSetFlow reads the fields
         * directly and may change isSetPlugin.
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setMediaData(BaseData mediaData) {
            this.mediaData = mediaData;
            return this;
        }

        public Builder setIsSetPlugin(boolean isSetPlugin) {
            this.isSetPlugin = isSetPlugin;
            return this;
        }

        public Builder setLockScreenEnable(boolean lockScreenEnable) {
            this.lockScreenEnable = lockScreenEnable;
            return this;
        }

        public Builder setHasVoice(boolean hasVoice) {
            this.hasVoice = hasVoice;
            return this;
        }

        public Builder setSelectSoundMode(boolean selectSoundMode) {
            this.selectSoundMode = selectSoundMode;
            return this;
        }

        public Builder setTryInstallPlugin(boolean tryInstallPlugin) {
            this.tryInstallPlugin = tryInstallPlugin;
            return this;
        }
    }

    /**
     * Implemented by the caller's UI; the first four methods each mark a point where startSetFlow
     * stopped, and each receives the same Builder it was given.
     */
    public interface ISetWallpaperFlow {

        void showInstallWPPluginDialog(Builder builder);

        void showSelectSoundModeDialog(Builder builder);

        void updatePluginVersion(Builder builder);

        void handleLegacyFile(Builder builder, String legacyFilePath, String localFilePath);

        /**
         * Called only after LiveWallpaperModule reports success.
         */
        void setWallpaperSuccess();
    }
}
