/*
 * Draws a still picture as the wallpaper. On each surface creation, ratio change or refresh,
 * changeLiveWallpaper reads the image path from the saved params, decodes it scaled to the screen
 * size, optionally crops it to the canvas aspect, and paints it over a black fill on the locked
 * canvas. It then frees the bitmap again, so no decoded image is kept between draws. onCreate must
 * run first to set the engine reference and the paint. onVisibilityChanged uses that engine to
 * tell a preview from the live wallpaper, and may start an automatic wallpaper change when the
 * live one is hidden.
 */
package com.soldaren.wallpaper.video.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.BitmapUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.autochange.AutoChangeWallpaperHelper;
import com.soldaren.wallpaper.video.autochange.AutoChangeWallpaperService;

/**
 * 动态图片壁纸
 */

public class ImageWallpaperEngineImpl implements ILiveWallpaperEngine {
    /**
     * Owning wallpaper engine, set in onCreate and cleared in onDestroy; while it is null,
     * changeVideoRatio and onVisibilityChanged do nothing.
     */
    private LiveWallpaperService.LiveEngine engine;

    /**
     * Holds a decoded image only for the length of one changeLiveWallpaper call; recycleBitmap
     * clears it at the end of that call.
     */
    private Bitmap bitmap; //壁纸图片

    private Paint paint;

    private static final String TAG = ImageWallpaperEngineImpl.class.getSimpleName();

    private AutoChangeWallpaperService autoChangeService;   //自动化自动更换服务


    @Override
    public void changeLiveWallpaper(SurfaceHolder surfaceHolder) {

        String path = LiveWallpaperModule.readSimpleLiveWallpaperParams().getString("key_params_path");
        // A missing file ends the call before the canvas is locked, so the surface keeps whatever
        // was drawn last.
        if (!FileUtils.fileExists(path)) {
            UmengEvent.logLiveWallpaperServiceException("image path not exits");
            return;
        }
        UmengEvent.logWallpaperServiceEngineSetWallpaper(1, "start");

        bitmap = BitmapUtils.zoom(path, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

        if (bitmap != null && !bitmap.isRecycled()) {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    boolean keepVideoRatio = CurrentLiveWallpaperParamsData.getInstance().isKeepVideoRatio();
                    DDLog.d(TAG, "isKeepVideoRatio == " + keepVideoRatio);
                    //保持比例时裁剪中间部分
                    if (keepVideoRatio) {
                        //直接裁剪中间部分
                        Bitmap newBitmap = cropBitmap(canvas, bitmap);

                        //注意recycle掉老的
                        if (newBitmap != bitmap && newBitmap != null && !newBitmap.isRecycled()) {
                            // createBitmap can hand back the source itself when nothing is cut
                            // off, so the old bitmap is recycled only when a different object came
                            // back.
                            bitmap.recycle();
                            bitmap = newBitmap;
                        }
                    }

                    // The destination always covers the whole canvas. With keep-ratio the cropped
                    // image already has the canvas aspect and is only scaled; otherwise the image
                    // is stretched to fit.
                    Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

                    // The black fill clears the previous frame under the new picture.
                    canvas.drawRGB(0, 0, 0);

                    canvas.drawBitmap(bitmap, null, rect, paint);

                    UmengEvent.logWallpaperServiceEngineSetWallpaper(1, "success");


                } else {
                    UmengEvent.logWallpaperServiceEngineSetWallpaper(1, "error canvas is null");

                }

            } catch (Exception e) {
                e.printStackTrace();

                UmengEvent.logLiveWallpaperServiceException("绘制图片错误：" + e.getMessage());

                UmengEvent.logWallpaperServiceEngineSetWallpaper(1, "exception");

            } finally {
                if (canvas != null) {
                    try {
                        // Each successful lockCanvas must be paired with unlockCanvasAndPost,
                        // which also shows the drawn frame; the finally block makes it run even
                        // after a drawing exception.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            UmengEvent.logWallpaperServiceEngineSetWallpaper(1, "error canvas bitmap is null");
        }

        // Runs after every draw attempt, failed ones included, so the bitmap memory is released
        // once the frame has been posted.
        recycleBitmap();
    }

    @Override
    public void changeVideoRatio() {
        if (engine == null || (engine != null && engine.getSurfaceHolder() == null)) {
            return;
        }

        // Redraws with the engine's current holder, so a new keep-ratio setting shows at once.
        changeLiveWallpaper(engine.getSurfaceHolder());
    }

    @Override
    public void changeVoiceState() {

    }

    @Override
    public void onCreate(SurfaceHolder holder, LiveWallpaperService.LiveEngine liveEngine) {
        this.engine = liveEngine;

        initPaint();

        // Marks the shared params as showing media type 1; LiveWallpaperService picks this class
        // for any non-zero saved type.
        CurrentLiveWallpaperParamsData.getInstance().setCurrentMediaType(1);

        autoChangeService = new AutoChangeWallpaperService();
    }

    private void recycleBitmap() {
        try {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmap();
        if (engine != null) engine = null;

        if (autoChangeService != null) {
            autoChangeService.onDestroy();
            autoChangeService = null;
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        changeLiveWallpaper(holder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Static, so it is shared by every instance: a preview engine's visibility change stamps it,
     * and a live engine in the same process reads it.
     */
    private static long previewTime = 0;    //最近一次预览的时间

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (engine == null) {
            return;
        }

        //是否是预览状态
        boolean isPreview = engine.isPreview();
        if (isPreview) {
            previewTime = System.currentTimeMillis();

            DDLog.d(TAG, "previewTime == " + previewTime);
        } else {
            long diff = System.currentTimeMillis() - previewTime;
            DDLog.d(TAG, "System.currentTimeMillis() - previewTime == " + diff);
            // Live visibility changes within 5 seconds of the last preview event are ignored. With
            // a preview at 10000 ms, a live change at 13000 ms gives diff 3000 and returns, while
            // a change at 16000 ms goes on.
            if (diff < 5000) return;
        }

        DDLog.d(TAG, "onVisibilityChanged visible == " + visible + " isPreview == " + isPreview);

        //非预览且不可见时自动更换
        if (!isPreview && !visible && AutoChangeWallpaperHelper.isImageChangeForShowType()) {
            // Only a live (non-preview) engine that has just become hidden, with image auto-change
            // enabled, switches to another wallpaper, so the switch happens while it is hidden.
            AutoChangeWallpaperHelper.autoChangeOneWallpaper();
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);       //消除锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
    }

    //计算出需要画的大小
    private Rect computeDrawRect(Canvas canvas, Bitmap bitmap) {
        // Fits the bitmap inside the canvas with margins: a relatively taller bitmap gets side
        // margins, a wider one gets top and bottom margins. Example: a 1000x1000 bitmap on a
        // 1080x1920 canvas has ratio 1.0, below 1.78, so top = (1920 - 1080) / 2 = 420 and the
        // rect is 0,420,1080,1500.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        float bitmapRatio = bitmapHeight * 1.0f / bitmapWidth;
        float canvasRatio = canvasHeight * 1.0f / canvasWidth;

        Rect rect = new Rect();

        if (bitmapRatio > canvasRatio) {
            rect.top = 0;
            rect.left = (int) (canvasWidth - canvasHeight / bitmapRatio) / 2;
            rect.right = canvasWidth - rect.left;
            rect.bottom = canvasHeight;
        } else {
            rect.left = 0;
            rect.top = (int) (canvasHeight - bitmapRatio * canvasWidth) / 2;
            rect.right = canvasWidth;
            rect.bottom = canvasHeight - rect.top;
        }

        return rect;
    }

    /**
     * Cuts the centred region of srcBitmap whose height over width matches the canvas, keeping
     * either the full width or the full height. Example: a 1080x1080 picture on a 1080x2340 canvas
     * has aspect 1.0, below 2.1667, so cropWidth = 1080 / 2.1667 ≈ 498.5, the width becomes 498
     * and x = (int)(1080 - 498.5) / 2 = 290.
     */
    private Bitmap cropBitmap(Canvas canvas, Bitmap srcBitmap) {
        int picWidth = srcBitmap.getWidth();
        int picHeight = srcBitmap.getHeight();
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();

        // Zero sizes would make the aspect divisions meaningless, so the source is returned
        // uncropped.
        if (screenHeight == 0 || screenWidth == 0 || picHeight == 0 || picWidth == 0)
            return srcBitmap;

        float picAspect = picHeight * 1.0f / picWidth;
        float screenAspect = screenHeight * 1.0f / screenWidth;

        DDLog.d(TAG, "picWidth == " + picWidth + " picHeight == " + picHeight
                + " screenWidth == " + screenWidth + " screenHeight == " + screenHeight);

        DDLog.d(TAG, "picAspect == " + picAspect + " screenAspect == " + screenAspect);

        int x = 0;
        int y = 0;
        // A relatively taller picture keeps its width and loses equal rows at the top and bottom.
        if (picAspect > screenAspect) {
            float cropHeight = picWidth * screenAspect;
            picHeight = (int) cropHeight;
            y = (int) (srcBitmap.getHeight() - cropHeight) / 2;
        } else {
            float cropWidth = picHeight / screenAspect;
            picWidth = (int) cropWidth;
            x = (int) (srcBitmap.getWidth() - cropWidth) / 2;
        }

        try {
            srcBitmap = Bitmap.createBitmap(srcBitmap, x, y, picWidth, picHeight);
        } catch (Exception e) {
            // On failure the source is returned unchanged, and changeLiveWallpaper then draws it
            // stretched.
            e.printStackTrace();
        }

        return srcBitmap;
    }
}
