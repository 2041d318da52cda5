/*
 * Binds coin task rows: a title, the coin reward, an action button whose selected state follows
 * isEnabled, an icon and an optional progress bar. The title takes one of three forms. A
 * repeatable daily task shows its done and maximum counts, a task with an intro gets a styled
 * title from buildTaskTitle, and any other task shows its name. Taps on the action button branch
 * on the task's action code. Depending on the code, a tap shows a prompt, shows a reward ad
 * through one lazily created CoinRewardAd, or hands the action to TaskHelper.
 */
package com.soldaren.wallpaper.ui.coin.task;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.rewardad.CoinRewardAd;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.coin.CoinTaskData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.TaskHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 赚多多币活动适配器
 */

public class CoinTaskAdapter extends CommonVLAdapter<CoinTaskData> {
    /**
     * Created on the first ad tap and reused by every row after that.
     */
    private CoinRewardAd rewardAd;// 赚多多币广告

    /**
     * 赚多多币页面任务列表
     *
     * @param activity     上下文
     * @param paddingLeft  距离左边
     * @param paddingRight 距离右边
     * @param adapterData  适配器数据模型
     */
    public CoinTaskAdapter(Activity activity, int paddingLeft, int paddingRight, @NonNull AdapterData<CoinTaskData> adapterData) {
        super(activity, new LinearLayoutHelper(), R.layout.wallpaperdd_view_coin_task_type_task, paddingLeft, paddingRight, adapterData);
    }

    @Override
    protected void convert(ViewHolder holder, CoinTaskData taskData, int position) {
        if (taskData == null) {
            return;
        }

        String showPrompt = taskData.getName();
        // A daily task with a maximum of 1 or less falls to the later branches and shows no count.
        // For name Sign with 2 done of 5, the format string receives Sign, 2 and 5.
        if (taskData.isDayTask() && taskData.getMaxTime() > 1) {
            // 可发生多次的活跃任务
            showPrompt = mActivity.getString(R.string.wallpaperdd_coin_task_name, taskData.getName(),
                    taskData.getDoTime(), taskData.getMaxTime());
            holder.setText(R.id.task_name_tv, showPrompt);
        } else if (!StringUtils.isEmpty(taskData.getIntro())) {
            // 隐形任务
            holder.setText(R.id.task_name_tv, buildTaskTitle(taskData));
        } else {
            holder.setText(R.id.task_name_tv, showPrompt);
        }
        // 任务名称，滚动显示
        holder.setSelected(R.id.task_name_tv, true);

        holder.setText(R.id.task_sub_tv, mActivity.getString(R.string.wallpaperdd_coin_task_add_coin, taskData.getCoin()));
        holder.setText(R.id.task_action_tv, taskData.getBtnTitle());

        boolean isEnable = taskData.isEnabled();
        // The selected state drives the button's look. Disabled tasks also ignore taps in the
        // listener below.
        holder.setSelected(R.id.task_action_tv, isEnable);

        GlideImageLoader.bindImage(mActivity, taskData.getIconUrl(), (ImageView) holder.getView(R.id.task_iv));

        if (taskData.isShowProgress()) {
            holder.setVisible(R.id.task_progress_bar, true);
            holder.setProgress(R.id.task_progress_bar, taskData.getDoTime(), taskData.getMaxTime());
        } else {
            holder.setVisible(R.id.task_progress_bar, false);
        }

        // 动作按钮点击事件
        holder.setOnClickListener(R.id.task_action_tv, v -> {
            // isEnabled is read from the bound item at tap time, so a later change on that object
            // takes effect without rebinding.
            if (!taskData.isEnabled()) {
                return;
            }
            UmengEvent.logCoinTaskListClick(taskData.getId(), taskData.getName());
            // 任务类型，根据action进行动作响应
            if ("1022".equalsIgnoreCase(taskData.getAction())) {
                // This action code only shows the prompt and does no task handling.
                ToastUtils.showShort(taskData.getPrompt());
            } else if ("1016".equalsIgnoreCase(taskData.getAction())) {
                // Fast repeated taps are dropped, so the ad is not requested twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (rewardAd == null) {
                    rewardAd = new CoinRewardAd();
                }
                // 看广告得多多币
                rewardAd.showRewardAd(mActivity, null);
            } else if ("1019".equalsIgnoreCase(taskData.getAction())) {
                // This action code goes straight to TaskHelper without the prompt, unlike the
                // fallback branch.
                TaskHelper.handleTask(mActivity, taskData.getAction(), false);
            } else {
                // Any other action shows its prompt first when one is present, then hands off to
                // TaskHelper.
                if (!StringUtils.isEmpty(taskData.getPrompt())) {
                    ToastUtils.showShort(taskData.getPrompt());
                }

                TaskHelper.handleTask(mActivity, taskData.getAction(), false);
            }
        });
        // 中间部分布局点击事件
        holder.setOnClickListener(R.id.task_middle_ll, v -> {
            // 显示任务提示
            if (taskData.isShowProgress()) {
                // The middle area shows the prompt only for rows with a progress bar; other rows
                // ignore the tap.
                ToastUtils.showShort(taskData.getPrompt());
            }
        });
    }

    /**
     * 隐形任务标题：任务说明缩小显示，其中的数字加粗标色
     */
    private Spannable buildTaskTitle(CoinTaskData data) {
        // With either text empty, the plain name is returned unstyled.
        if (StringUtils.isEmpty(data.getIntro()) || StringUtils.isEmpty(data.getName())) {
            return new SpannableString(data.getName());
        }

        String text = mActivity.getString(R.string.wallpaperdd_coin_passive_task_name, data.getName(), data.getIntro());
        Spannable span = new SpannableString(text);
        try {
            // 任务说明
            int start = text.indexOf(data.getIntro());
            // The intro span starts at the first place the intro text occurs in the formatted
            // title, and is drawn at 12sp in the secondary text color.
            int end = start + data.getIntro().length();
            span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(12)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.wallpaperdd_text_black_3_color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 数字 匹配
            String patternStr = "\\d*"; //判断是否为数字的正则表达式
            // Digit runs are searched in the intro alone, and each match position is shifted by
            // the name's length to place it in the full title. For example, a 4-character name and
            // a match at index 3 of the intro give a start of 7.
            Pattern pattern = Pattern.compile(patternStr);
            Matcher isNum = pattern.matcher(data.getIntro());
            while (isNum.find()) {
                String num = isNum.group();
                start = data.getName().length() + isNum.start();
                end = start + num.length();

                // 字体加粗
                span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 数字标色
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.wallpaperdd_coin_price_color)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // A failure while setting spans is printed, and the partly styled span is still
            // returned.
            e.printStackTrace();
        }

        return span;
    }

}
