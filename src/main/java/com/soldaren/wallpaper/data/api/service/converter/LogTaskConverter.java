/*
 * Turns the response of a task-style request into a LogTaskData and applies the reward. converter
 * parses the raw body and hands the result to handleTaskResult. handleTaskResult first writes the
 * coin balance and level through updateUserInfo on the calling thread, then queues the toast, the
 * coin sound and any level-up dialog on the main thread. When err is missing or non-zero, or
 * do_task_result is absent or not an object, nothing is updated or shown.
 */
package com.soldaren.wallpaper.data.api.service.converter;

import android.media.MediaPlayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.net.Call;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.utils.ExpToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.api.service.ApiTagAction;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.ui.level.UserLevelManager;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.nio.charset.Charset;

/**
 * 做任务类接口的结果处理：服务端在响应的 do_task_result 里返回本次任务的经验、多多币和升级信息，
 * 这里把它同步到当前用户信息，并提示获得的奖励（升级时弹升级窗）。
 */
public enum LogTaskConverter {
    /**
     * The single instance holds no per-call state; each converter it builds captures its own
     * apiTag.
     */
    Ins;

    /**
     * Decodes the raw response bytes before they are parsed as JSON.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 任务类接口的 Call 转换器：取出 do_task_result 作为数据并处理
     *
     * @param apiTag ApiTagAction 中的动作，0 表示不提示
     */
    public Call.Converter<LogTaskData> converter(final int apiTag) {
        // Parses the whole body rather than the data argument, because the reward, err and prompt
        // all sit at the top level. A body that is not a JSON object makes getAsJsonObject throw.
        return (body, data) -> {
            JsonObject root = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
            // A missing err counts as failure, so a malformed reply yields null and skips every
            // side effect.
            if (!root.has("err") || root.get("err").getAsInt() != 0) {
                return null;
            }
            JsonElement result = root.get("do_task_result");
            LogTaskData taskData = result == null || !result.isJsonObject() ? null
                    : GsonUtils.jsonToBean(result.toString(), LogTaskData.class);
            // A missing or JSON-null prompt becomes the empty string, which handleTaskResult then
            // replaces with the default message for apiTag.
            String prompt = root.has("prompt") && !root.get("prompt").isJsonNull() ? root.get("prompt").getAsString() : "";
            handleTaskResult(taskData, prompt, apiTag);
            return taskData;
        };
    }

    /**
     * 同步任务奖励并提示。有奖励时提示「成功文字 +经验 +多多币」，没有奖励时只提示成功文字
     * （设置壁纸、锁屏、私信等自己有提示的动作除外）。
     */
    public void handleTaskResult(final LogTaskData taskData, final String prompt, final int apiTag) {
        if (taskData == null) {
            return;
        }
        // User data is written on the calling thread, before any UI work is queued.
        updateUserInfo(taskData);
        final int exp = taskData.getExp();
        // incCoin is converted with 0 as the fallback argument. A value of 0 or less is treated as
        // no coin reward below.
        final int coin = ConvertUtils.convertToInt(taskData.getIncCoin(), 0);
        AppExecutors.getInstance().mainThread().execute(() -> {
            String message = StringUtils.isEmpty(prompt) ? ApiTagAction.getMessage(apiTag) : prompt;
            // apiTag 0 suppresses both toasts, but the level-up dialog below still shows. Example:
            // exp 5 and coin 10 give the message followed by " +5经验值， +10多多币" and play the coin
            // sound. Exp 0 and coin 10 give the message followed by " +10多多币".
            if (apiTag != 0 && (exp > 0 || coin > 0)) {
                StringBuilder sb = new StringBuilder(message);
                if (exp > 0) {
                    sb.append(" +").append(exp).append("经验值");
                }
                if (coin > 0) {
                    sb.append(exp > 0 ? "， +" : " +").append(coin).append("多多币");
                    playCoinSound();
                }
                ExpToastUtils.showLong(sb.toString());
            } else if (apiTag != 0 && !ApiTagAction.isNoShowNormalToast(apiTag) && !StringUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }
            if (taskData.isLevelUp()) {
                UserLevelManager.showLevelUpDialog(taskData);
            }
        });
    }

    /**
     * 把任务获得的多多币余额、经验和等级写入当前用户信息并保存
     */
    public void updateUserInfo(LogTaskData taskData) {
        if (taskData == null) {
            return;
        }
        // The coin balance is written whenever coin data is present, even when exp is 0 and no
        // level-up happened.
        if (taskData.getLogCoinData() != null) {
            UserDataManager.updateDDCoin(taskData.getLogCoinData().getDdCoin());
        }
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        // Level info changes only when there is experience or a level-up and a logged-in user with
        // level info exists. The updated level info is saved as JSON and announced by an event,
        // with a second event on level-up.
        if (userData != null && userData.getLevelInfo() != null && (taskData.getExp() > 0 || taskData.isLevelUp())) {
            userData.getLevelInfo().updateLevelInfo(taskData);
            AppDepend.Ins.provideDataManager().setUserLevelInfo(GsonUtils.toJsonString(userData.getLevelInfo()));
            EventManager.getInstance().sendEvent("event_update_user_level_info");
            if (taskData.isLevelUp()) {
                EventManager.getInstance().sendEvent("event_user_level_up");
            }
        }
    }

    /**
     * 获得多多币的音效
     */
    public void playCoinSound() {
        // MediaPlayer.create returns null when the sound cannot be prepared. The listener below
        // releases each player when it finishes, so every call uses its own short-lived instance.
        MediaPlayer player = MediaPlayer.create(BaseApplication.getContext(), R.raw.wallpaperdd_coin);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
