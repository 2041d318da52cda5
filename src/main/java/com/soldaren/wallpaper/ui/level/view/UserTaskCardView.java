/*
 * Card listing level-up tasks, with today's experience, a total-coin line and a VIP marker.
 * setTaskData builds a new TaskAdapter over the given list and formats the header texts. Each row
 * shows the task name, the progress count when the task repeats, the rewards and a button. The
 * button passes an unfinished task's id and action to the OnTaskClickListener. The coin line opens
 * CoinTaskActivity. updateVip shows or hides the VIP image from the login state, both at
 * construction and on any later call.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.LevelTaskData;
import com.soldaren.wallpaper.ui.coin.task.CoinTaskActivity;
import com.soldaren.wallpaper.utils.SpannableUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.List;
import java.util.Locale;

public class UserTaskCardView extends RelativeLayout
{
	private TextView todayExpText;
	private RecyclerView taskRecyclerView;
	private TextView finishAddCoinText;
	private ImageView vipImage;
	/**
	 * Optional. While it is null, tapping an unfinished task's button has no effect.
	 */
	private OnTaskClickListener taskClickListener;

	public interface OnTaskClickListener
	{
		void onTask(int taskId, String action);
	}

	public UserTaskCardView(Context context)
	{
		this(context, null);
	}

	public UserTaskCardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UserTaskCardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.wallpaperdd_activity_sign_task_card_view, this);

		todayExpText = findViewById(R.id.today_exp_tv);
		taskRecyclerView = findViewById(R.id.upgrade_rv);
		finishAddCoinText = findViewById(R.id.finish_add_coin_tv);
		vipImage = findViewById(R.id.vip_up_iv);

		taskRecyclerView.setHasFixedSize(true);
		// Nested scrolling is off so that the list does not share scroll gestures with an
		// enclosing scrolling parent.
		taskRecyclerView.setNestedScrollingEnabled(false);
		taskRecyclerView.setLayoutManager(new FixLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		finishAddCoinText.setOnClickListener(v -> {
			// The hosting activity is resolved from the view's context, and navigation is skipped
			// if that activity is destroyed.
			Activity activity = ActivityUtils.getActivityByContext(getContext());
			if (!ActivityUtils.isDestroy(activity)) {
				CoinTaskActivity.start(activity);
			}
		});

		updateVip();
	}

	public void setTaskClickListener(OnTaskClickListener listener)
	{
		this.taskClickListener = listener;
	}

	public void setTaskData(List<LevelTaskData> levelTaskData, int todayExp, String totalAddCoin)
	{
		// Each call replaces the previous adapter instead of updating its data.
		TaskAdapter taskAdapter = new TaskAdapter(levelTaskData);
		taskRecyclerView.setAdapter(taskAdapter);
		updateTodayExp(String.valueOf(todayExp));
		// The coin total gets a leading plus sign, so "30" becomes "+30", and is colored with the
		// coin price color.
		Spannable span = SpannableUtils.getSpan(getContext(), R.string.wallpaperdd_level_detail_finish_add_coin,
				"+" + totalAddCoin, ContextCompat.getColor(getContext(), R.color.wallpaperdd_coin_price_color),
				0, false);
		finishAddCoinText.setText(span);
	}

	public void updateTodayExp(String todayExp)
	{
		String totalStr = getContext().getString(R.string.wallpaperdd_today_get_exp, todayExp);
		// Despite its name, end holds the start index of the number, and the span covers end to
		// end + length. The formatted text must contain the number, or indexOf returns -1 and
		// setSpan throws.
		int end = totalStr.indexOf(todayExp);
		SpannableString spannableString = new SpannableString(totalStr);
		spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.wallpaperdd_theme_color)),
				end, todayExp.length() + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		todayExpText.setText(spannableString);
	}

	public void updateVip()
	{
		// Guarded, because callers may invoke this again after construction.
		if (vipImage != null) {
			vipImage.setVisibility(WallpaperLoginUtils.getInstance().isVip() ? View.VISIBLE : View.GONE);
		}
	}

	private class TaskAdapter extends BaseQuickAdapter<LevelTaskData, BaseViewHolder>
	{
		public TaskAdapter(@Nullable List<LevelTaskData> data)
		{
			super(R.layout.wallpaperdd_item_user_level_task, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, LevelTaskData item)
		{
			if ( item == null )
				return;
			ImageView taskIcon = helper.getView(R.id.task_iv);
			GlideImageLoader.bindImage(UserTaskCardView.this.getContext(), item.getIconUrl(), taskIcon);
			// Only tasks that repeat show a count. For example, doTime 1 and maxTime 3 gives
			// "Name(1/3)".
			if ( item.getMaxTime() > 1 ) {
				helper.setText(R.id.task_name_tv, String.format(Locale.getDefault(), "%s(%d/%d)", item.getName(),
						item.getDoTime(), item.getMaxTime()));
			}
			else {
				helper.setText(R.id.task_name_tv, item.getName());
			}
			// Repeatable tasks describe the experience per completion. The coin reward is appended
			// only when it is above zero; for example, exp 5 and coin 10 shows both values, and
			// coin 0 shows only the experience.
			if ( item.getMaxTime() > 1 ) {
				if ( item.getCoin() > 0 ) {
					helper.setText(R.id.task_desc_tv, String.format(Locale.getDefault(), "单次经验值 +%d 多多币 +%d",
							item.getPreExpCount(), item.getCoin()));
				}
				else {
					helper.setText(R.id.task_desc_tv, String.format(Locale.getDefault(), "单次经验值 +%d",
							item.getPreExpCount()));
				}
			}
			else {
				if ( item.getCoin() > 0 ) {
					helper.setText(R.id.task_desc_tv, String.format(Locale.getDefault(), "经验值 +%d 多多币 +%d",
							item.getPreExpCount(), item.getCoin()));
				}
				else {
					helper.setText(R.id.task_desc_tv, String.format(Locale.getDefault(), "经验值 +%d",
							item.getPreExpCount()));
				}
			}

			TextView addTaskButton = helper.getView(R.id.task_btn);
			// A finished task gets a disabled, unselected button with a fixed label. Otherwise the
			// button is enabled and selected and shows the task's own button title.
			if ( item.isTaskFinish() ) {
				addTaskButton.setSelected(false);
				addTaskButton.setEnabled(false);
				addTaskButton.setText("已完成");
			}
			else {
				addTaskButton.setSelected(true);
				addTaskButton.setEnabled(true);
				addTaskButton.setText(item.getBtnTitle());
			}

			addTaskButton.setOnClickListener(v -> {
				// The finished state is checked again at click time. An unfinished task forwards
				// its id and action; a finished one shows a short toast.
				if ( !item.isTaskFinish() ) {
					if ( taskClickListener != null ) {
						taskClickListener.onTask(item.getId(), item.getAction());
					}
				}
				else {
					ToastUtils.showShort("任务已完成");
				}
			});
		}
	}
}
