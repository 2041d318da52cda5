/*
 * Supplies the app-side behaviour that the chat component reaches through IChatConfig: login
 * checks, group role lookups, navigation into app pages, clicks on shared messages, media picking,
 * setting wallpapers, the report and blacklist menus, and reading push payloads. Group role and
 * rule queries read the static CirclesChatController.sCirclesData, so they answer false or empty
 * until that field holds a circle. Server work goes through AppDepend.Ins.provideDataManager(),
 * whose Call objects are either returned to the component or enqueued here. Picking media takes
 * two steps: selectMedia starts the picker with selectMediaRequestCode, and onSelectMedia must
 * then receive the matching activity result. The report dialog keeps its typed text in the
 * reportContent field, which each new dialog clears.
 */
package com.soldaren.wallpaper.kernel.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.TIMUtils;
import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.melnodex.componentbase.chat.config.IChatCirclesViewConfig;
import com.melnodex.componentbase.chat.config.IChatConfig;
import com.melnodex.componentbase.chat.config.ICirclesInfoListener;
import com.melnodex.componentbase.chat.config.ISelectMediaListener;
import com.melnodex.componentbase.chat.config.IUserInfoPopListener;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.VideoUtils;
import com.soldaren.moudle.push.PushManager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.circles.CirclesChatController;
import com.soldaren.wallpaper.ui.circles.CirclesPageActivity;
import com.soldaren.wallpaper.ui.coin.GoodsHelper;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.ui.share.ImShareDialog;
import com.soldaren.wallpaper.ui.share.RecentUserHelper;
import com.soldaren.wallpaper.ui.share.SharePreviewDialog;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.user.UserMessageActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperDownImpl;
import com.soldaren.wallpaper.view.dialog.ApplyMangerDialog;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;
import com.soldaren.wallpaper.view.popup.ChatUserPopupWindow;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class ChatConfig implements IChatConfig{
    /**
     * Ties selectMedia to onSelectMedia; a result that carries any other request code is ignored
     * there.
     */
    private static final int selectMediaRequestCode = 100;
    /**
     * Latest text in the open report dialog, written by its TextWatcher and read by its confirm
     * button; shared by both report entry points.
     */
    private String reportContent;

    /**
     * Returns true at once for a logged-in user; otherwise it opens the login route and returns
     * false, so the caller must stop and let the user retry after logging in.
     */
    @Override
    public boolean checkLogin(Context context) {
        if (WallpaperLoginUtils.getInstance().isLogin()){
            return true;
        }
        RouterManger.login(context);
        return false;
    }

    @Override
    public void checkTIMLogin(IChatCheckListener listener) {
        ChatHelper.getInstance().loginIM(listener);
    }

    /**
     * Without loaded circle data no one counts as an admin, so this returns false instead of
     * failing.
     */
    @Override
    public boolean isGroupAdmin(String identifier) {
        CirclesData data = CirclesChatController.sCirclesData;
        if (data != null) {
            return data.isGroupAdmin(identifier);
        }
        return false;
    }

    @Override
    public void cancelCirclesFollow(String groupId) {
        CirclesChatController.cancelFollow(groupId);
    }

    /**
     * Same lookup as isGroupAdmin but for the owner role, and also false when no circle is loaded.
     */
    @Override
    public boolean isGroupOwner(String identifier) {
        CirclesData data = CirclesChatController.sCirclesData;
        if (data != null) {
            return data.isGroupOwner(identifier);
        }
        return false;
    }

    /**
     * Gives an empty string rather than null when no circle is loaded, so callers can show it
     * without a null check.
     */
    @Override
    public String getCirclesRegu() {
        CirclesData data = CirclesChatController.sCirclesData;
        if (data != null) {
            return data.getChatGroupRegu();
        }
        return "";
    }

    /**
     * Taps that CommonUtils.isFastClick reports as too quick are dropped, so a double tap opens
     * only one dialog.
     */
    @Override
    public void applyGroupManager(Activity context, String groupId) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        new ApplyMangerDialog(context).show();
    }

    @Override
    public void getCirclesInfo(int id, String group_id, ICirclesInfoListener listener) {
        ChatHelper.getInstance().getCirclesInfo(id, group_id, listener);
    }

    /**
     * Shares the circle held in CirclesChatController.sCirclesData, not the circlesData argument;
     * when that static field is null nothing opens.
     */
    @Override
    public void groupImShare(Activity context, CirclesData circlesData) {
        CirclesData data = CirclesChatController.sCirclesData;
        if (data != null) {
            ImShareDialog.show(context, data);
        }
    }

    @Override
    public void checkJoinGroup(String groupId, IChatCheckListener listener) {
        ChatHelper.getInstance().checkJoinGroup(groupId, listener);
    }

    /**
     * Builds a new controller on each call, bound to the given context and group.
     */
    @Override
    public IChatCirclesViewConfig getCirclesViewImpl(Context context, String groupId) {
        return new CirclesChatController(context, groupId);
    }

    /**
     * The Call is returned without being enqueued, so the chat component decides when to run it
     * and handles the result.
     */
    @Override
    public Call<String> getChatGroupMsg(String groupId, long seq, String fieldList) {
        return AppDepend.Ins.provideDataManager().getChatGroupMsg(groupId, seq, fieldList);
    }

    @Override
    public Call<Void> groupMsgRecall(String groupId, JSONArray list) {
        return AppDepend.Ins.provideDataManager().groupMsgRecall(groupId, list);
    }

    @Override
    public void userIconClick(Activity activity, int suid) {
        UserData userData = new UserData();
        userData.setSuid(suid);
        UserDetailActivity.start(activity, userData);
    }

    /**
     * Starts MainActivity only when no instance exists, so leaving a chat opened from a
     * notification still has a main screen behind it, while a chat opened inside the app does not
     * add a second one.
     */
    @Override
    public void startMainActivity(Activity activity) {
        if (MainActivity.getInstance() ==null){
            MainActivity.start(activity, null);
        }
    }

    @Override
    public void logSendIm(int suid) {
        // Enqueued with a null callback, so the logging request runs with no handler for its
        // result.
        AppDepend.Ins.provideDataManager().logSendIm(suid).enqueue(null);
        // 把接收方保存到最近联系
        UserData userData = ChatHelper.sOpenUserData;
        // The user is recorded only when the chat that is open is with this same suid, so stale
        // data from an earlier conversation is not added.
        if (userData != null && userData.getSuid() == suid) {
            RecentUserHelper.addRecentUser(userData);
        }
    }

    @Override
    public void logGroupIm(String groupId) {
        AppDepend.Ins.provideDataManager().logSendGroupIM(groupId).enqueue(null);
    }

    /**
     * Notifications are allowed unless UserMessageActivity exists and is showing its main page
     * type; with no such activity this returns true.
     */
    @Override
    public boolean isChatNotify() {
        UserMessageActivity messageActivity = UserMessageActivity.getInstance();
        return messageActivity == null || !messageActivity.isMainPageType();
    }

    /**
     * Shows a bottom menu with report, blacklist toggle and cancel; a null activity or a too-quick
     * tap shows nothing.
     */
    @Override
    public void reportChatUser(Activity activity, String identify, boolean black) {
        if (activity == null || CommonUtils.isFastClick()) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.wallpaperdd_chat_setting_popup, null);
        final BottomPopupWindow popupWindow = new BottomPopupWindow.Builder(activity).setContentView(contentView).build();
        contentView.findViewById(R.id.report_tv).setOnClickListener(v -> {
            // The chat identifier is turned into a numeric suid with TIMUtils.getSuid before the
            // report dialog opens.
            showReportDialog(activity, String.valueOf(TIMUtils.getSuid(identify)));
            popupWindow.dismiss();
        });
        TextView blackTv = contentView.findViewById(R.id.black_tv);
        // black is the current state, and both the label and the action invert it: when black is
        // true the button reads as removing from the blacklist and calls blackHandle(identify,
        // false).
        blackTv.setText(black ? "取消黑名单" : "加入黑名单");
        blackTv.setOnClickListener(v -> {
            ChatComponent.Ins.service().blackHandle(identify, !black);
            popupWindow.dismiss();
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.show();
    }

    /**
     * Clears reportContent first so text typed in an earlier dialog is never sent with this
     * report.
     */
    private void showReportDialog(Activity activity, final String suid) {
        reportContent = null;
        new DDAlertDialog.Builder(activity)
                .setEditText("请输入要举报的内容", new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Updated on every change, so the field always mirrors what is in the edit
                        // box when confirm is pressed.
                        reportContent = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setLeftButton("取消", null)
                .setRightButton("确定", new DDAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DDAlertDialog dlg) {
                        // Empty or null text shows a toast and returns before dismiss, so the
                        // dialog stays open for input.
                        if (TextUtils.isEmpty(reportContent)) {
                            ToastUtils.showShort("请输入要举报的内容");
                            return;
                        }
                        dlg.dismiss();
                        // The dialog is already closed when the request runs; the user learns the
                        // outcome only from the server prompt toast or the failure message toast.
                        AppDepend.Ins.provideDataManager().reportChatUser(suid, reportContent)
                                .enqueue(new HttpCallback<String>() {
                                    @Override
                                    public void onSuccess(ApiResponse<String> response) {
                                        ToastUtils.showShort(response.getPrompt());
                                    }

                                    @Override
                                    public void onFail(String message, int code) {
                                        ToastUtils.showShort(message);
                                    }
                                });
                    }
                })
                .show();

    }

    @Override
    public void showChatUserDialog(Activity activity, String identify, int type, IUserInfoPopListener listener) {
        // The popup's report action goes to the same report dialog as the settings menu, with the
        // suid the popup supplies.
        ChatUserPopupWindow popupWindow = new ChatUserPopupWindow(activity, identify, type, listener);
        popupWindow.setOnPopupClickListener(new ChatUserPopupWindow.OnPopupClickListener() {
            @Override
            public void onReportClick(Activity context, int suid) {
                showReportDialog(context, String.valueOf(suid));
            }
        });
        popupWindow.show();
    }

    @Override
    public void clickShareGoods(Activity activity, GoodsData goodsData) {
        // Each share click first logs an analytics event named by the share type, then opens the
        // matching page.
        UmengEvent.logImShareMessageClick(SharePreviewDialog.getShareTypeName(goodsData));
        GoodsHelper.openGoodsDetail(activity, goodsData);
    }

    @Override
    public void clickShareMedia(Activity activity, MediaData mediaData) {
        UmengEvent.logImShareMessageClick(SharePreviewDialog.getShareTypeName(mediaData));
        // The shared media is wrapped in a one-item list and clicked at index 0, so the common
        // media handler opens exactly that item.
        CommonMediaClickListener listener = new CommonMediaClickListener().setLogName("聊天页面");
        ArrayList<MediaData> list = new ArrayList<>(1);
        list.add(mediaData);
        listener.onMediaClick(activity, 0, list);
    }

    @Override
    public void clickShareGroup(Activity activity, CirclesData circlesData) {
        UmengEvent.logImShareMessageClick(SharePreviewDialog.getShareTypeName(circlesData));
        ChatHelper.getInstance().chatGroup(activity, circlesData);
    }

    @Override
    public void clickSharePost(Activity activity, PostData postData) {
        UmengEvent.logImShareMessageClick(SharePreviewDialog.getShareTypeName(postData));
        PostDetailActivity.start(activity, postData, 0, CommentList.COMMENT_TYPE.POST);
    }

    @Override
    public void selectMedia(Activity activity) {
        // Opens the local picker in select mode for a single item, leaving out cached wallpapers;
        // the result comes back through onSelectMedia.
        LocalDataActivity.startForResult(activity, selectMediaRequestCode, new LocalDataOption()
                .setPageType(LocalDataOption.EPageType.SELECT)
                .setDataType(252)
                .setContainWallpaperCache(false)
                .setSelectMaxSize(1));
    }

    @Override
    public void onSelectMedia(int requestCode, int resultCode, Intent data, ISelectMediaListener listener) {
        // Without a listener there is nowhere to send the result, so it returns before touching
        // the intent.
        if (listener == null) {
            return;
        }
        if (requestCode == selectMediaRequestCode &&resultCode == Activity.RESULT_OK) {
            ArrayList<BaseData> result = data.getParcelableArrayListExtra("key_select_datas");
            // Only the first selected item is used, and an empty list or a null first entry ends
            // here with no callback.
            if (result != null&&result.size() > 0&&result.get(0) !=null) {
                BaseData mediaData = result.get(0);
                // A WallpaperData gives onImage its local path and a VideoData gives onVideo its
                // thumbnail, path and duration; any other type produces no callback.
                if (mediaData instanceof WallpaperData) {
                    WallpaperData wallpaperData = (WallpaperData) mediaData;
                    listener.onImage(wallpaperData.localPath);
                }else if (mediaData instanceof VideoData){
                    VideoData videoData = (VideoData) mediaData;
                    listener.onVideo(videoData.thumb_url, videoData.path, videoData.duration);
                }
            }
        }
    }

    /**
     * Sets a wallpaper from a local file path by building a local model for it; the controller is
     * bound to the activity lifecycle before use, and changeVideo must come before setWallpaper.
     */
    @Override
    public void setWallpaper(Activity activity, String path, String preview, boolean isVideo) {
        SetWallpaperController controller = new SetWallpaperController(activity);
        controller.bindLifecycle();
        if (isVideo) {
            final VideoData data = new VideoData();
            // The id is derived from the path, so the same file always gets the same local data
            // id.
            data.setDataid(CacheUtils.generateLocalDataID(path));
            data.path = path;
            // For a local video the path serves as file path, url and preview url, while the
            // separate preview argument becomes the thumbnail.
            data.url = path;
            data.preview_url = path;
            data.thumb_url = preview;
            data.duration = (int)VideoUtils.getVideoDuration(path);
            data.size_in_byte = (int)FileUtils.getDirSize(path);
            data.has_sound = true;
            controller.changeVideo(data);
            controller.setWallpaper(activity, data);
        }else {
            // The image branch fills the matching WallpaperData fields: path as url and local
            // path, preview as thumbnail link.
            final WallpaperData data = new WallpaperData();
            data.setDataid(CacheUtils.generateLocalDataID(path));
            data.url = path;
            data.localPath = path;
            data.thumblink = preview;
            data.size_in_byte = (int)FileUtils.getDirSize(path);
            controller.changeVideo(data);
            controller.setWallpaper(activity, data);
        }
    }

    @Override
    public String getHeadPlaceHolderUrl() {
        // The server config value wins; the built-in address is used only when the config gives
        // none.
        return ServerConfig.getString("head_pendant_url", "http://cdn.example/wpres/ddcoin/goods/head_pendant/dd_placeholder");
    }

    @Override
    public String getLevelPlaceHolderUrl() {
        return ServerConfig.getString("level_url", "http://cdn.example/wpres/level/num_logo/v2/dd_placeholder.png");
    }

    @Override
    public void openVipPage(Activity activity) {
        VipActivity.start(activity, "群聊");
    }

    @Override
    public void openLevelPage(Activity activity, int type) {
        RouterManger.userLevel(activity, type);
    }

    @Override
    public void openCirclesUpdatePage(int circlesId) {
        // Only the id is set on the circle; the page is started from the application context since
        // no activity is passed in.
        CirclesData circlesData = new CirclesData();
        circlesData.setId(circlesId);
        CirclesPageActivity.start(BaseApplication.getContext(), circlesData, 1001);
    }

    @Override
    public String getSavePath(String url, boolean isVideo) {
        // Empty url returns null; otherwise the file name is a cache key made from the url, so the
        // same url always maps to the same file in the user video or image folder.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return DirManager.getInstance().getStorageDir(isVideo ? EStorageDir.USER_VIDEO : EStorageDir.USER_IMAGE) + CacheUtils.generateCacheKey(url, true);
    }

    /**
     * Null media is ignored; unlike the path-based overload, this one attaches a
     * SetWallpaperDownImpl to the controller before binding and converts the media to BaseData.
     */
    @Override
    public void setWallpaper(Activity activity, MediaData mediaData) {
        if (mediaData == null) {
            return;
        }
        SetWallpaperController controller = new SetWallpaperController(activity);
        controller.setSetWallpaperDownImpl(new SetWallpaperDownImpl());
        controller.bindLifecycle();
        BaseData data = mediaData.convertToBaseData();
        controller.changeVideo(data);
        controller.setWallpaper(activity, data);
    }

    @Override
    public String getOPPOChannelId() {
        // A fixed channel id string passed back for the OPPO push channel.
        return "wallpaper_im";
    }

    @Override
    public String getMIOfflineMessage(Bundle savedInstanceState) {
        // Reads the MiPushMessage stored under key_message and returns its ext extra, or null when
        // no message is stored; savedInstanceState itself must not be null.
        MiPushMessage message = (MiPushMessage) savedInstanceState.getSerializable("key_message");
        return message == null?null:message.getExtra().get("ext");
    }

    @Override
    public String getViVoOfflineMessage() {
        // The vivo payload is kept by PushManager, so this just reads it from there.
        return PushManager.getInstance().getVivoIMExt();
    }

    @Override
    public void sysMediaScanFile(String path, boolean isDir) {
        // Wraps the path in a File and hands it to the media scanner helper, with isDir choosing
        // folder or single-file scanning.
        CommonUtils.sysMediaScanFile(new File(path), isDir);
    }
}
