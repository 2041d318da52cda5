/*
 * Resolves which link to hand back for an original wallpaper or video, and caches per-id unlock
 * state and links. checkOriginalUrl chooses between an empty link, the data's own url, a cached
 * original link that has not expired, and a server request that refills the originUrls and
 * originUrlExpireTimes caches. initData loads the ids a logged-in user has unlocked: on success
 * into the user's original-wallpaper list, on failure from the local database into the unlocked-id
 * set that isUnLocked reads. putWaterMarkUrl records watermarked links so that clearWaterMarkUrl
 * can later delete their cached image files on a disk IO thread.
 */
package com.soldaren.wallpaper.manager.origin;

import android.util.SparseArray;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.db.GreenDaoManager;
import com.soldaren.wallpaper.data.db.greendao.entity.OriginUnlock;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.UserOriginWallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.ImageLoaderUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * In-memory caches keyed by data id; the unlocked ids and the watermark links are accessed under
 * the instance lock.
 */
public class OriginImpl implements IOriginAgent {
    private final static String LOG_TAG = "OriginImpl";

    /**
     * Ids of originals this user has unlocked; a set, so adding an id twice keeps one entry.
     */
    private final Set<Integer> unlockedIds = new HashSet<>();
    /**
     * One watermarked link per data id; a later put for the same id replaces the earlier link.
     */
    private final SparseArray<String> waterMarkUrls = new SparseArray<>();
    private final SparseArray<String> originUrls = new SparseArray<>();
    /**
     * Absolute expiry time in epoch milliseconds per data id, written only after a successful
     * network fetch.
     */
    private final SparseArray<Long> originUrlExpireTimes = new SparseArray<>();

    @Override
    public void checkOriginalUrl(BaseData data, boolean silent, OriginManager.IAction action) {
        if (data == null) {
            return;
        }
        int dataId = data.getDataid();
        String url;
        boolean original;
        int suid;
        // Only VideoData and WallpaperData carry original, url and suid; any other BaseData is
        // treated as a non-original with an empty url and owner id 0.
        if (data instanceof VideoData) {
            VideoData videoData = (VideoData)data;
            original = videoData.original;
            url = videoData.url;
            suid = videoData.suid;
        } else if (data instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData)data;
            original = wallpaperData.original;
            url = wallpaperData.url;
            suid = wallpaperData.suid;
        } else {
            url = "";
            original = false;
            suid = 0;
        }

        // A non-original item has no original link, so the callback gets an empty string.
        if (!original && action != null) {
            action.work(dataId, "");
            return ;
        }

        // The server config value turns reward-ad unlocking on only when it parses to exactly 1; a
        // missing or unparsable value falls back to 0, meaning off.
        boolean enableOriginUnlockRewardAd = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("origin_unlock_reward_ad_enable"), 0) == 1;
        // With reward-ad unlocking off, an item that is neither unlocked nor uploaded by the
        // current user gets its ordinary url instead of the original link.
        if (!enableOriginUnlockRewardAd && !isUnLocked(dataId) && suid != WallpaperLoginUtils.getInstance().getUserId()) {
            if (action != null) {
                action.work(dataId, url);
            }
            return ;
        }

        Long expiredTime = originUrlExpireTimes.get(dataId);
        String localOriginUrl = getOriginUrl(dataId);
        // 如果缓存没过期，且url也不为空，则直接返回
        if (expiredTime != null && System.currentTimeMillis() < expiredTime && !StringUtils.isEmpty(localOriginUrl)) {
            // A fresh cache ends the call only when a callback is given; with a null action the
            // request below still runs and refreshes the cache.
            if (action != null) {
                DDLog.d(LOG_TAG, "cache -> originUrl : " + localOriginUrl + " expiredTime : " + (expiredTime - System.currentTimeMillis()) / 1000);
                UmengEvent.logOriginUrlRequest("cache");
                action.work(data.getDataid(), localOriginUrl);
                return ;
            }
        }

        UmengEvent.logOriginUrlRequest("net");
        // The request is asynchronous, so the callback fires later from HttpCallback rather than
        // before this method returns.
        AppDepend.Ins.provideDataManager().getOriginalUrl(dataId).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (response != null) {
                    String netOriginUrl = response.getData();
                    // An empty link from the server leaves the cache untouched and never calls the
                    // action.
                    if (StringUtils.isEmpty(netOriginUrl)) {
                        return ;
                    }
                    DDLog.d(LOG_TAG, "net -> id : " + dataId + " originUrl : " + netOriginUrl);
                    // 存入缓存
                    putOriginUrl(dataId, netOriginUrl);
                    // 30分钟过期时间
                    originUrlExpireTimes.put(dataId, System.currentTimeMillis() + 1800000L);
                    if (action != null) {
                        action.work(dataId, netOriginUrl);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                // On failure the action is not called; silent only decides whether the user sees a
                // toast.
                if (!silent) {
                    ToastUtils.showShort("原创链接请求失败");
                }
            }
        });

    }

    @Override
    public synchronized void clear() {
        unlockedIds.clear();
    }

    @Override
    public synchronized void clearWaterMarkUrl() {
        // The map is copied and cleared while the lock is held, so links added during the
        // background deletion stay queued for the next clear.
        if (waterMarkUrls.size() > 0) {
            final SparseArray<String> urls = waterMarkUrls.clone();
            // 清空缓存
            waterMarkUrls.clear();
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    int clearSize = 0;
                    for (int i = 0; i < urls.size(); i++) {
                        String watermarkUrl = urls.valueAt(i);
                        // Each link is looked up in the app image cache first; only files that
                        // exist are deleted and counted in clearSize.
                        File file = ImageLoaderUtils.findInCache(watermarkUrl);
                        // 未找到时再查找Glide缓存
                        if (file == null) {
                            file = GlideImageLoader.findInCache(watermarkUrl);
                        }
                        if (FileUtils.fileExists(file)) {
                            FileUtils.deleteFile(file);
                            clearSize++;
                        }
                    }
                    DDLog.d(LOG_TAG, "成功清除水印缓存 clearSize ==> " + clearSize);
                }
            });

        }
    }

    @Override
    public String getOriginUrl(int id) {
        // Returns null when no link has been stored for this id.
        return originUrls.get(id);
    }

    @Override
    public synchronized int getUnlockSize() {
        return unlockedIds.size();
    }

    @Override
    public void initData() {
        // Unlock history is only fetched for a logged-in user; otherwise nothing is loaded.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            return ;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 进行网络请求，获取原创解锁过的id
                ApiResponse<String> response = AppDepend.Ins.provideDataManager().getUserUnlockOriginIds().execute();
                if (response != null && response.isSucceed()) {
                    String orgId = response.getData();
                    try {
                        // The response data is a JSON object whose "org_res" field holds a JSON
                        // array of integer ids; any parse error is printed and the ids are
                        // dropped.
                        JSONObject jsonObject = new JSONObject(orgId);
                        // 获取到已解锁的原创id列表
                        String org_res = JsonUtils.getString(jsonObject, "org_res");
                        MelnodexList melnodexList = WallpaperListManager.getInstance().getWallpaperList(999999977);
                        if (melnodexList instanceof UserOriginWallpaperList) {
                            UserOriginWallpaperList originWallpaperList = (UserOriginWallpaperList)melnodexList;
                            List<Integer> list = GsonUtils.jsonToList(org_res, Integer.class);
                            // On success the ids go into that wallpaper list, not into
                            // unlockedIds.
                            originWallpaperList.addDataList(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 请求失败，则直接查找本地数据库
                    List<OriginUnlock> originUnlockList = GreenDaoManager.getOriginUnlockDao().queryAll();
                    if (originUnlockList != null && originUnlockList.size() > 0) {
                        for (OriginUnlock originUnlock : originUnlockList) {
                            // 使用中间缓存
                            putUnlockSet(originUnlock.getRes_id());
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public synchronized boolean isUnLocked(int id) {
        return unlockedIds.contains(id);
    }

    @Override
    public void putOriginUrl(int id, String url) {
        originUrls.put(id, url);
    }

    @Override
    public synchronized void putUnlockSet(int id) {
        unlockedIds.add(id);
    }

    @Override
    public synchronized void putWaterMarkUrl(int dataID, String waterMarkUrl) {
        waterMarkUrls.put(dataID, waterMarkUrl);
    }

    @Override
    public synchronized void putUnlockSet(List<Integer> ids) {
        // Lists that ListUtils reports as empty are skipped, leaving the set unchanged.
        if (!ListUtils.isEmpty(ids)) {
            unlockedIds.addAll(ids);
        }
    }
}
