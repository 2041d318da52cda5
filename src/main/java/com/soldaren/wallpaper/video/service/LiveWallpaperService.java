/*
 * Hosts the wallpaper engines and picks a renderer for each one. Every engine the system creates
 * is kept in a list, and the newest live one is remembered so that a start command can redraw it.
 * Each LiveEngine registers a receiver for parameter broadcasts, reads the saved media type,
 * builds either the video or the image renderer, and forwards surface, visibility and destroy
 * callbacks to it. On destroy an engine leaves the list, the service falls back to the last
 * remaining engine, and the engine's receiver and renderer are released.
 */
package com.soldaren.wallpaper.video.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.soldaren.common.log.DDLog;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.autochange.AutoChangeWallpaperService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperService extends WallpaperService {

    /**
     * The most recently created engine that is still alive, so onStartCommand refreshes that one.
     */
    private LiveEngine engine;

    /**
     * Every engine not yet destroyed, in creation order; the last entry becomes current when the
     * current one is destroyed.
     */
    private final List<LiveEngine> engines = new ArrayList<>();

    public static final String TAG = LiveWallpaperService.class.getSimpleName();

    @Override
    public void onDestroy() {
        DDLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        // A preview and the installed wallpaper can exist at the same time; the newest engine
        // becomes current.
        engine = new LiveEngine();
        engines.add(engine);
        return engine;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DDLog.d(TAG, "onStartCommand");
        // With no live engine there is nothing to redraw, so the service asks to be stopped.
        if (engine != null) {
            engine.refreshWallpaper();
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class LiveEngine extends Engine {
        /**
         * Set by LiveWallpaperMessageReceiver before it calls changeVoiceState and saveParams.
         */
        public boolean hasVoice;

        public boolean keepVideoRatio;

        public String mediaPath;
        public String paramsPath;
        public int mediaType;

        private LiveWallpaperMessageReceiver messageReceiver;

        /**
         * Renderer chosen in onCreate. It is null before onCreate and after onDestroy, and every
         * forwarding method checks for that.
         */
        private ILiveWallpaperEngine engine;

        private AutoChangeWallpaperService autoChangeService;   //自动化自动更换服务

        public void setHasVoice(boolean hasVoice) {
            this.hasVoice = hasVoice;
        }

        public void setKeepVideoRatio(boolean keepVideoRatio) {
            this.keepVideoRatio = keepVideoRatio;
        }

        public void saveParams() {
            LiveWallpaperModule.writeSimpleLiveWallpaperParams();
        }

        public void refreshWallpaper() {
            if (engine != null) {
                engine.changeLiveWallpaper(getSurfaceHolder());
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);


            DDLog.d(TAG, "VideoEngine#onCreate");
            try {
                messageReceiver = new LiveWallpaperMessageReceiver(this);
                IntentFilter intentFilter = new IntentFilter("com.soldaren.action.LIVEWALLPAPERPARAMS");
                // A failed registration is only logged; the engine still renders but then gets no
                // parameter broadcasts.
                registerReceiver(messageReceiver, intentFilter);  //注册广播，接收壁纸参数的变更
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only type 0 selects the video renderer; any other saved value selects the image
            // renderer.
            mediaType = LiveWallpaperModule.readSimpleLiveWallpaperParams().getInt("key_params_media_type");

            //动态图片壁纸和视频壁纸的初始化分别进行
            if (mediaType == 0) {
                engine = new VideoWallpaperEngineImpl();
            } else {
                engine = new ImageWallpaperEngineImpl();
            }

            // The renderer gets this engine so it can call back into it; for example, the image
            // renderer reads isPreview and the surface holder.
            engine.onCreate(holder, this);
        }

        @Override
        public void onDestroy() {
            DDLog.d(TAG, "VideoEngine#onDestroy");

            engines.remove(this);
            // The service field is moved only if it named this engine; it then points to the most
            // recently created survivor, or to null.
            if (LiveWallpaperService.this.engine == this) {
                LiveWallpaperService.this.engine = engines.isEmpty() ? null : engines.get(engines.size() - 1);
            }

            if (engine != null) {
                engine.onDestroy();
                engine = null;
            }
            try {
                if (messageReceiver != null) {
                    // Wrapped because unregisterReceiver throws for a receiver that is not
                    // registered, for example after registration failed in onCreate.
                    unregisterReceiver(messageReceiver);
                    messageReceiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (autoChangeService != null) {
                autoChangeService.onDestroy();
                autoChangeService = null;
            }

            stopSelf();
            super.onDestroy();
        }


        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            DDLog.d(TAG, "VideoEngine#onSurfaceCreated ");

            if (engine != null) engine.onSurfaceCreated(holder);

            // Once the renderer has its surface, refreshWallpaper asks it to draw with
            // getSurfaceHolder().
            refreshWallpaper();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            DDLog.d(TAG, "VideoEngine#onSurfaceDestroyed ");

            if (engine != null) engine.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            UmengEvent.logLiveWallpaperServiceVisibility(visible);

            DDLog.d(TAG, "VideoEngine#onVisibilityChanged visible = " + visible);

            if (engine != null) engine.onVisibilityChanged(visible);

            try { //通知来电秀接收器壁纸服务可见
                // Sent on both visibility changes as an explicit broadcast to a named receiver
                // class in this package; failures are only logged.
                Intent intent = new Intent();
                intent.setAction("com.soldaren.wallpaper.action.wallpaper.service.visible");
                intent.setClassName(getPackageName(),
                        "com.soldaren.callshow.CallShowWakeReceiver");
                getApplicationContext().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stopService() {
            LiveWallpaperService.this.stopSelf();
        }

        public void changeVideoRatio() {
            if (engine != null) {
                engine.changeVideoRatio();
            }
        }

        public void changeVoiceState() {
            if (engine != null) {
                engine.changeVoiceState();
            }
        }

        /**
         * 调整Surface大小
         */
        public void setSurfaceFixedSize(int width, int height) {
            try {
                // Walks up from the runtime class to the class named like Engine, stopping at null
                // or Object; in those cases the getDeclaredField call below throws, and the catch
                // only logs it.
                Class superClass = this.getClass();
                while (!superClass.getName().equals(Engine.class.getName())) {
                    superClass = superClass.getSuperclass();
                    if (superClass == null) {
                        break;
                    }
                    if (superClass.getName().equals(Object.class.getName())) {
                        break;
                    }
                }
                // Sets the private fixed-size flag so that setFixedSize is accepted, then centres
                // the window through the private mLayout field's gravity.
                Field fixSizeInitFlagField = superClass.getDeclaredField("mFixedSizeAllowed");
                fixSizeInitFlagField.setAccessible(true);
                fixSizeInitFlagField.set(this, true);
                getSurfaceHolder().setFixedSize(width, height);

                Field layoutField = superClass.getDeclaredField("mLayout");
                layoutField.setAccessible(true);
                Object windowLayoutCompat = layoutField.get(this);
                Field gravityFiled = WindowManager.LayoutParams.class.getDeclaredField("gravity");
                gravityFiled.set(windowLayoutCompat, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } catch (Exception e) {
                DDLog.e(TAG, "setFixedSize: " + e.getMessage());
            }
        }
    }

}
