/*
 * Shows the app's local usage counters next to the matching thresholds from the ad regulation
 * config, and labels the current user as new or old. The constructor builds the text rows once
 * into statItems. initView then hands that list to a single-column RecyclerView, whose adapter
 * puts each string into one text view. Rows are not rebuilt while the dialog stays open.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.AdReguConfig;

import java.util.ArrayList;
import java.util.List;

public class NewOldUserDialog extends BaseDialog {
	/**
	 * One preformatted line per metric, built in the constructor and read by initView when it
	 * creates the adapter.
	 */
	private List<String> statItems;

	public NewOldUserDialog(@NonNull Context context) {
		super(context);

		buildStatItems();
	}

	private void buildStatItems() {
		// Starts as abnormal and becomes normal only when the parsed config object exists and the
		// raw "ad_regu_config" server string is non-empty. While abnormal, every row prints the
		// placeholder instead of a config value, which also keeps a null adReguConfig from being
		// dereferenced.
		boolean isConfigAbnormal = true;
		AdReguConfig adReguConfig = AdManager.getInstance().getAdReguConfig();
		if (adReguConfig != null
				&& !StringUtils.isEmpty(ServerConfig.getString("ad_regu_config", ""))) {
			isConfigAbnormal = false;
		}
		statItems = new ArrayList<>();
		statItems.add("发帖: " + AppDepend.Ins.provideDataManager().getUserPostCount()
				+ " 配置: " + (isConfigAbnormal ? "无" : adReguConfig.getPost()));

		statItems.add("预览: " + AppDepend.Ins.provideDataManager().getWallpaperViewCount()
				+ " 配置: " + (isConfigAbnormal ? "无" : adReguConfig.getPreview()));

		statItems.add("点赞: " + AppDepend.Ins.provideDataManager().getWallpaperCollectCount()
				+ " 配置: " + (isConfigAbnormal ? "无" : adReguConfig.getFavorite()));

		statItems.add("下载: " + AppDepend.Ins.provideDataManager().getWallpaperDownloadCount()
				+ " 配置: " + (isConfigAbnormal ? "无" : adReguConfig.getDownload()));

		// Integer division drops the milliseconds, e.g. a stored 125,400 ms becomes 125 seconds.
		long totalUseSecond = AppDepend.Ins.provideDataManager().getTotalUseDuration()/1000;
		statItems.add("前台时长(秒): " + totalUseSecond + "("
				+ AdStrategy.getLogDuration(totalUseSecond) + "h) 配置: "
				+ (isConfigAbnormal ? "无" : adReguConfig.getKeepAlive()));
		// The server time defaults to 0 when the key is absent. The difference is divided by 60
		// for the shown figure and also passed to AdStrategy.getLogDuration for the value in
		// parentheses; both raw timestamps follow on extra lines.
		long serverTime = ServerConfig.getLong("current_server_time", 0);
		long installTime = AppDepend.Ins.provideDataManager().getCurVersionInstallTime();
		long duration = serverTime-installTime;
		statItems.add("安装时长(分): " + (duration/60)+ "(" + AdStrategy.getLogDuration(duration) + "h)"
				+ " 配置: " + (isConfigAbnormal ? "无" : adReguConfig.getInstallDuration())
				+ "\n安装时间戳: " + installTime + "\n配置时间戳: " + serverTime);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_dialog_new_old_user;
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		// Plain vertical list, not reversed.
		recyclerView.setLayoutManager(new FixLinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(new ItemAdapter(statItems));

		TextView nameTv = findViewById(R.id.name);
		// The header depends only on AdStrategy.isNewUser at the moment the view is built.
		nameTv.setText(AdStrategy.isNewUser() ? "当前新用户" : "当前老用户");
	}

	@Override
	protected void initWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Fixed width of 270 dp converted to pixels; height follows the content.
		layoutParams.width = (int)(DensityUtils.dp2px(270));
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		// The back key closes the dialog but taps outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Binds each string of the list to text_tv in the row layout; rows have no click handling.
	 */
	private static class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
		public ItemAdapter(@Nullable List<String> data) {
			super(R.layout.wallpaperdd_dialog_item_new_old_user, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			helper.setText(R.id.text_tv, item);
		}
	}
}
