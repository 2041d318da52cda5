/*
 * Shows a bottom popup after the video wallpaper has been applied, with a title, a tip and two
 * buttons whose texts and actions depend on the Builder's EType. The Builder extends
 * BottomPopupWindow.Builder and stores three callbacks and the type. build() wraps the Builder in
 * the dialog, whose own setters can replace callbacks later by writing into the same Builder.
 * show() inflates a fresh layout on every call, fills it for the type, and stores the view and a
 * fixed height in the builder before handing off to the base show(). The negative button always
 * calls the back-home callback, while the positive one calls the course or install callback.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.utils.DeviceUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;

/**
 * 描述：视频桌面拉起成功的引导弹框
 */
public class LiveWallpaperSuccessDialog extends BottomPopupWindow {

    private LiveWallpaperSuccessDialog(Builder builder) {
        super(builder);
    }

    /**
     * Writes into the shared Builder, so the change applies even after show(), because button
     * handlers read these fields at click time. If the builder is of another type, nothing
     * happens.
     */
    public void setOnBackHomeClickListener(OnBackHomeClickListener listener) {
        if (builder instanceof Builder) {
            ((Builder) builder).backHomeListener = listener;
        }
    }

    public void setOnInstallPluginListener(OnInstallPluginListener listener) {
        if (builder instanceof Builder) {
            ((Builder) builder).installPluginListener = listener;
        }

    }

    public void setOnIntoCourseListener(OnIntoCourseListener listener) {
        if (builder instanceof Builder) {
            ((Builder) builder).intoCourseListener = listener;
        }
    }

    @Override
    public void show() {
        // Needs this class's Builder and an activity that is not finishing. Otherwise nothing is
        // shown and no error is raised.
        if (builder instanceof Builder && builder.activity != null && !builder.activity.isFinishing()) {
            Builder builderTmp = ((Builder) builder);
            View view = View.inflate(builder.activity, R.layout.wallpaperdd_dialog_livewallpapersuccess, null);
            TextView titleTv = view.findViewById(R.id.title_tv);
            ImageView assistantIv = view.findViewById(R.id.assistant_iv);
            TextView messageTv = view.findViewById(R.id.message_tv);
            TextView negativeBt = view.findViewById(R.id.negative_button_tv);
            TextView positiveBt = view.findViewById(R.id.positive_button_tv);

            // A null type makes this switch throw a NullPointerException. A constant without a
            // case reaches default and returns without showing.
            switch (builderTmp.type) {
                case COURSE: {
                    titleTv.setText("壁纸设置成功！");
                    assistantIv.setVisibility(View.VISIBLE);

                    // A plugin version code of 100 or above picks one of four random tips. From
                    // 2040 upward, the DeviceUtils check selects the two-finger wording over the
                    // double-tap wording. Below 100, the single install hint is used.
                    int targetVersion = PluginHelper.getPluginVersionCode();
                    if (targetVersion >= 100) {
                        String[] array;
                        if (targetVersion >= 2040 && DeviceUtils.isVivo()) {
                            array = new String[]{
                                    "想更炫一点吗？双指点击桌面空白处，可以自定义视频列表哦~",
                                    "双指点击桌面空白处可以随时召唤桌面小助手哦",
                                    "关闭/打开视频声音也可以在双指点击桌面来搞定哦",
                                    "想要在桌面随机切换桌面？双指点击桌面召唤小助手"
                            };
                        } else {
                            array = new String[]{
                                    "想更炫一点吗？双击桌面空白处，可以自定义视频列表哦~",
                                    "双击桌面空白处可以随时召唤桌面小助手哦",
                                    "关闭/打开视频声音也可以在双击桌面来搞定哦",
                                    "想要在桌面随机切换桌面？双击桌面召唤小助手"
                            };
                        }
                        // Math.random() is below 1, so the index stays within 0..length-1. With
                        // four tips, 0.73 gives (int) 2.92 = 2.
                        messageTv.setText(array[(int) (Math.random() * array.length)]);
                    } else {
                        // A one-element array keeps the same random pick, which can only yield
                        // index 0.
                        String[] array = new String[]{
                                "应用市场下载桌面小助手，桌面不再消失，还可以自动更换哦~~",
                        };

                        messageTv.setText(array[(int) (Math.random() * array.length)]);
                    }

                    negativeBt.setText("查看桌面");
                    positiveBt.setText("更多玩法");

                    // Neither handler dismisses the popup; that is left to the callbacks, which
                    // are read from builderTmp at click time.
                    positiveBt.setOnClickListener(v -> {
                        if (builderTmp.intoCourseListener != null) builderTmp.intoCourseListener.onIntoCourse(this);
                    });
                    negativeBt.setOnClickListener(v -> {
                        if (builderTmp.backHomeListener != null) builderTmp.backHomeListener.onBackHome(this);
                    });
                    break;
                }

                // UPGRADE and INSTALL both send the positive button to the install-plugin
                // callback. They differ only in texts and in the negative button's background,
                // which INSTALL changes.
                case UPGRADE: {
                    titleTv.setText("桌面小助手有新版本啦！");
                    assistantIv.setVisibility(View.VISIBLE);
                    messageTv.setText("视频桌面玩法升级，还可以自动更换哦！");
                    negativeBt.setText("查看桌面");
                    positiveBt.setText("立即升级");

                    positiveBt.setOnClickListener(v -> {
                        if (builderTmp.installPluginListener != null) builderTmp.installPluginListener.onInstallPlugin(this);
                    });
                    negativeBt.setOnClickListener(v -> {
                        if (builderTmp.backHomeListener != null) builderTmp.backHomeListener.onBackHome(this);
                    });
                    break;
                }

                case INSTALL: {
                    titleTv.setText("壁纸设置成功！");
                    assistantIv.setVisibility(View.VISIBLE);
                    messageTv.setText("使用桌面小助手，桌面不再消失，还可以自动更换哦~~");
                    negativeBt.setText("查看桌面");
                    // Only INSTALL sets this background. Because each show() inflates a new view,
                    // the background does not carry over to a later show with another type.
                    negativeBt.setBackgroundResource(R.drawable.wallpaperdd_setting_success_plugin_dialog_bg_selector);
                    positiveBt.setText("开启小助手");

                    positiveBt.setOnClickListener(v -> {
                        if (builderTmp.installPluginListener != null) builderTmp.installPluginListener.onInstallPlugin(this);
                    });
                    negativeBt.setOnClickListener(v -> {
                        if (builderTmp.backHomeListener != null) builderTmp.backHomeListener.onBackHome(this);
                    });
                    break;
                }

                default:
                    return;
            }

            // The filled view and the dimension-resource height must be in the builder before the
            // base show() runs. The cast drops any fraction of the float pixel size that
            // getDimension returns.
            builder.contentView = view;
            builder.height = (int) CommonUtils.getAppContext().getResources().getDimension(R.dimen.wallpaperdd_setting_success_dialog_height);
            super.show();
        }
    }

    public interface OnIntoCourseListener {
        void onIntoCourse(LiveWallpaperSuccessDialog dialog);
    }

    public interface OnInstallPluginListener {
        void onInstallPlugin(LiveWallpaperSuccessDialog dialog);
    }

    public interface OnBackHomeClickListener {
        void onBackHome(LiveWallpaperSuccessDialog dialog);
    }

    public enum EType {
        COURSE, UPGRADE, INSTALL
    }


    public static final class Builder extends BottomPopupWindow.Builder {
        private OnIntoCourseListener intoCourseListener;
        private OnInstallPluginListener installPluginListener;
        private OnBackHomeClickListener backHomeListener;
        /**
         * Defaults to COURSE when setType() is never called.
         */
        private EType type = EType.COURSE;

        public Builder(@NonNull Activity activity) {
            super(activity);
            setFloating(false);
        }

        public Builder setOnBackHomeClickListener(OnBackHomeClickListener listener) {
            this.backHomeListener = listener;
            return this;
        }

        public Builder setOnInstallPluginListener(OnInstallPluginListener listener) {
            this.installPluginListener = listener;
            return this;
        }

        public Builder setOnIntoCourseListener(OnIntoCourseListener listener) {
            this.intoCourseListener = listener;
            return this;
        }

        public Builder setType(EType type) {
            this.type = type;
            return this;
        }

        @Override
        public LiveWallpaperSuccessDialog build() {
            return new LiveWallpaperSuccessDialog(this);
        }

        /**
         * Ignores the given view and returns this, since show() sets contentView from its own
         * layout.
         */
        @Deprecated
        @Override
        public Builder setContentView(View contentView) {
            return this;
        }
    }
}
