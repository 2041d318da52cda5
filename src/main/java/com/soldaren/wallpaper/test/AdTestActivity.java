/*
 * Debug screen that lets a tester view and edit ad-related config values, then write them into the
 * live ServerConfig. onCreate ties each spinner or EditText to one config key through bindSpinner
 * or bindEditText; each fills its widget from ServerConfig and records later changes in
 * pendingConfig. The top bar's right text runs saveConfig, which reaches ServerConfig's map field
 * "mConfig" by reflection and copies pending values only into keys that already exist.
 * textWatchers keeps each registered text listener so onDestroy can detach them.
 */
package com.soldaren.wallpaper.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@StatisticsPage("广告测试")
public class AdTestActivity extends BaseActivity {
	/**
	 * Edits waiting to be applied, keyed by config name; a value is either the chosen option
	 * object from a spinner or the String text of an EditText.
	 */
	private final Map<String, Object> pendingConfig = new HashMap<>();
	/**
	 * Boxed Booleans, so the stored value and the equals match in bindSpinner work on Boolean
	 * objects; a config value held as the String "true" would not match.
	 */
	private final Boolean[] boolOptions = new Boolean[]{false, true};
	/**
	 * Strings, not numbers: a config value stored as Integer 1 is not equal to "1", so the spinner
	 * would stay at position 0.
	 */
	private final String[] zeroOneOptions = new String[]{"0", "1"};
	private final String[] sourceOptions = new String[]{"tx", "bd", "tt"};
	private final String[] showClickOptions = new String[]{"show", "click"};
	private final String[] platformOptions = new String[]{"melnodex", "ali"};
	/**
	 * Created in onCreate before any binding and set back to null in clearTextWatchers;
	 * bindEditText checks for null before registering.
	 */
	private Map<EditText, TextWatcher> textWatchers;

	/**
	 * Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes the
	 * platform throw, so callers should pass an Activity.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, AdTestActivity.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wallpaperdd_activity_adtest);
		// Must exist before the bindEditText calls below, or their watchers would not be recorded
		// and could not be removed in onDestroy.
		textWatchers = new HashMap<>();

		DDTopBar topBar = findViewById(R.id.top_bar);
		topBar.setTitle("广告测试");
		topBar.setLeftBackClickListener(view -> finish());
		topBar.setRightText("应用");
		// Nothing reaches ServerConfig until this button is pressed; spinner and text changes only
		// fill pendingConfig.
		topBar.setRightTvClickListener(view -> saveConfig());

		// 基础设置
		bindSpinner(R.id.ad_enable_spinner, "ad_enable", zeroOneOptions);
		// Writes the String "melnodex" or "ali" under "video_player"; the saved value is the
		// option object itself, not its index.
		bindSpinner(R.id.video_palyer_spinner, "video_player", platformOptions);
		bindSpinner(R.id.ad_stat_spinner, "ad_stat", boolOptions);
		bindSpinner(R.id.mode2_ad_spinner, "mode2_ad_enable", zeroOneOptions);
		bindSpinner(R.id.origin_unlock_ad_spinner, "origin_unlock_reward_ad_enable", zeroOneOptions);
		bindEditText(R.id.app_ad_tx_id_et, "app_ad_tx_id");
		bindEditText(R.id.app_ad_bd_id_et, "app_ad_bd_id");
		bindEditText(R.id.app_ad_tt_id_et, "app_ad_tt_id");

		// 开屏广告
		bindSpinner(R.id.splashad_enable_spinner, "splashad_enable", zeroOneOptions);
		bindSpinner(R.id.splashad_enable_hot_spinner, "splashad_hot_enable", zeroOneOptions);
		bindSpinner(R.id.splashad_show_click_tip_spinner, "splashad_show_click_tip", zeroOneOptions);
		bindEditText(R.id.splash_hot_time_et, "splashad_hot_time");
		bindEditText(R.id.splash_request_count_et, "splashad_request_count");
		bindEditText(R.id.splash_request_time_out_et, "splashad_request_time_out");

		// 视频广告
		bindSpinner(R.id.videoad_enable_spinner, "videoad_enable", zeroOneOptions);
		bindEditText(R.id.videoad_startpos_et, "videoad_startpos");
		bindEditText(R.id.videoad_interval_et, "videoad_interval");
		bindEditText(R.id.videoad_ad_valid_times_et, "videoad_ad_valid_times");
		bindSpinner(R.id.videoad_ad_play_video_spinner, "videoad_ad_play_video", showClickOptions);
		bindEditText(R.id.videoad_tx_weight_et, "videoad_ad_tx_percent");
		bindEditText(R.id.videoad_bd_weight_et, "videoad_ad_bd_percent");
		bindEditText(R.id.videoad_tt_weight_et, "videoad_ad_tt_percent");
		bindEditText(R.id.videoad_tx_id_et, "videoad_ad_tx_ad_id");
		bindEditText(R.id.videoad_tx_buff_len_et, "videoad_ad_tx_buffer_len");
		bindEditText(R.id.videoad_tx_request_ad_count_et, "videoad_ad_tx_request_count");
		bindEditText(R.id.videoad_bd_id_et, "videoad_ad_bd_ad_id");
		bindEditText(R.id.videoad_tt_id_et, "videoad_ad_tt_ad_id");
		bindEditText(R.id.videoad_tt_buff_len_et, "videoad_ad_tt_buffer_len");
		bindEditText(R.id.videoad_tt_request_ad_count_et, "videoad_ad_tt_request_count");

		// 信息流广告
		bindSpinner(R.id.streamad_enable_spinner, "streamad_enable", zeroOneOptions);
		bindEditText(R.id.streamad_startpos_et, "streamad_startpos");
		bindEditText(R.id.streamad_interval_et, "streamad_interval");
		bindEditText(R.id.streamad_ad_valid_times_et, "streamad_ad_valid_times");
		bindSpinner(R.id.streamad_ad_play_video_spinner, "streamad_ad_play_video", showClickOptions);
		bindEditText(R.id.streamad_tx_weight_et, "streamad_tx_percent");
		bindEditText(R.id.streamad_bd_weight_et, "streamad_bd_percent");
		bindEditText(R.id.streamad_tt_weight_et, "streamad_tt_percent");
		bindEditText(R.id.streamad_tx_id_et, "streamad_tx_ad_id");
		bindEditText(R.id.streamad_tx_buff_len_et, "streamad_tx_buffer_len");
		bindEditText(R.id.streamad_tx_request_ad_count_et, "streamad_tx_request_count");
		bindEditText(R.id.streamad_bd_id_et, "streamad_bd_ad_id");
		bindEditText(R.id.streamad_tt_id_et, "streamad_tt_ad_id");
		bindEditText(R.id.streamad_tt_buff_len_et, "streamad_tt_buffer_len");
		bindEditText(R.id.streamad_tt_request_ad_count_et, "streamad_tt_request_count");

		// 视频 bannerad 广告
		bindSpinner(R.id.video_banner_ad_enable_spinner, "banner_ad_enable", zeroOneOptions);
		bindSpinner(R.id.video_banner_ad_src_spinner, "banner_ad_src", sourceOptions);
		bindEditText(R.id.video_banner_ad_start_et, "banner_ad_start");
		bindEditText(R.id.video_banner_ad_interval_et, "banner_ad_interval");
		bindEditText(R.id.video_banner_ad_all_et, "banner_ad_all");
		bindEditText(R.id.video_banner_ad_duration_et, "BANNER_AD_DURATION");
		bindEditText(R.id.video_banner_ad_tx_id_et, "banner_ad_tx_id");
		bindEditText(R.id.video_banner_ad_bd_id_et, "banner_ad_bd_id");
		bindEditText(R.id.video_banner_ad_tt_id_et, "banner_ad_tt_id");

		// loading 广告
		bindSpinner(R.id.loading_ad_enable_spinner, "loading_ad_enable", zeroOneOptions);
		bindSpinner(R.id.loading_ad_slide_enable_spinner, "loading_ad_slide_enable", zeroOneOptions);
		bindEditText(R.id.loading_ad_duration_et, "loading_ad_duration");

		// draw ad 广告
		bindSpinner(R.id.drawad_enable_spinner, "drawad_enable", zeroOneOptions);
		bindSpinner(R.id.drawad_src_spinner, "drawad_src", sourceOptions);
		bindEditText(R.id.drawad_startpos_et, "drawad_startpos");
		bindEditText(R.id.drawad_interval_et, "drawad_interval");
		bindEditText(R.id.drawad_ad_valid_times_et, "drawad_ad_valid_times");
		bindEditText(R.id.drawad_ad_tt_id_et, "drawad_ad_tt_id");
		bindEditText(R.id.drawad_ad_buff_len_et, "drawad_tt_buffer_len");
		bindEditText(R.id.drawad_ad_request_ad_count_et, "drawad_tt_request_count");

		// 动态壁纸激励视频
		bindSpinner(R.id.live_wp_rewardad_enable_spinner, "reward_ad_enable", zeroOneOptions);
		bindEditText(R.id.live_wp_rewardad_count_et, "reward_ad_count");
		bindSpinner(R.id.live_wp_rewardad_cancel_enable_spinner, "reward_ad_cancel_enable", zeroOneOptions);
		bindEditText(R.id.live_wp_rewardad_tt_id_et, "reward_ad_tt_id");

		// 图片下载激励视频
		bindSpinner(R.id.image_down_rewardad_enable_spinner, "image_reward_ad_enable", zeroOneOptions);
		bindEditText(R.id.image_down_rewardad_count_et, "image_reward_ad_count");
		bindSpinner(R.id.image_down_rewardad_cancel_enable_spinner, "image_reward_ad_cancel_enable", zeroOneOptions);
		bindEditText(R.id.image_down_rewardad_tt_id_et, "image_reward_ad_tt_id");

		// temp 激励视频
		bindSpinner(R.id.temp_rewardad_enable_spinner, "temp_reward_ad_enable", zeroOneOptions);
		bindEditText(R.id.temp_rewardad_tt_id_et, "temp_reward_ad_tt_id");

		// slide 激励视频
		bindSpinner(R.id.slide_rewardad_enable_spinner, "slide_reward_ad_enable", zeroOneOptions);
		bindEditText(R.id.slide_rewardad_tt_id_et, "slide_reward_ad_tt_id");

		// 我页面 banner 广告
		bindSpinner(R.id.mine_bottom_banner_enable_spinner, "mine_bottom_banner_ad_enable", zeroOneOptions);
		bindSpinner(R.id.mine_bottom_banner_src_spinner, "mine_bottom_banner_ad_src", sourceOptions);
		bindEditText(R.id.mine_bottom_banner_ad_tx_id_et, "mine_bottom_banner_ad_tx_id");
		bindEditText(R.id.mine_bottom_banner_ad_bd_id_et, "mine_bottom_banner_ad_bd_id");
		bindEditText(R.id.mine_bottom_banner_ad_tt_id_et, "mine_bottom_banner_ad_tt_id");

		// 退出应用信息流广告
		bindSpinner(R.id.quit_app_ad_enable_spinner, "quit_streamad_enable", zeroOneOptions);
		bindEditText(R.id.quit_app_ad_tx_weight_et, "quit_streamad_tx_percent");
		bindEditText(R.id.quit_app_ad_tt_weight_et, "quit_streamad_tt_percent");
		bindEditText(R.id.quit_app_ad_tx_id_et, "quit_streamad_tx_ad_id");
		bindEditText(R.id.quit_app_ad_tx_buff_len_et, "quit_streamad_tx_buffer_len");
		bindEditText(R.id.quit_app_ad_tx_request_ad_count_et, "quit_streamad_tx_request_count");
		bindEditText(R.id.quit_app_ad_tt_id_et, "quit_streamad_tt_ad_id");
		bindEditText(R.id.quit_app_ad_tt_buff_len_et, "quit_streamad_tt_buffer_len");
		bindEditText(R.id.quit_app_ad_tt_request_ad_count_et, "quit_streamad_tt_request_count");

		// 用户发布的信息流广告
		bindSpinner(R.id.user_post_streamad_enable_spinner, "user_post_streamad_enable", zeroOneOptions);
		bindEditText(R.id.user_post_streamad_startpos_et, "user_post_streamad_startpos");
		bindEditText(R.id.user_post_streamad_interval_et, "user_post_streamad_interval");
		bindEditText(R.id.user_post_streamad_ad_valid_times_et, "user_post_streamad_ad_valid_times");
		bindSpinner(R.id.user_post_streamad_ad_play_video_spinner, "user_post_streamad_ad_play_video", showClickOptions);
		bindEditText(R.id.user_post_streamad_tx_weight_et, "user_post_streamad_tx_percent");
		bindEditText(R.id.user_post_streamad_bd_weight_et, "user_post_streamad_bd_percent");
		bindEditText(R.id.user_post_streamad_tt_weight_et, "user_post_streamad_tt_percent");
		bindEditText(R.id.user_post_streamad_tx_id_et, "user_post_streamad_tx_ad_id");
		bindEditText(R.id.user_post_streamad_tx_buff_len_et, "user_post_streamad_tx_buffer_len");
		bindEditText(R.id.user_post_streamad_tx_request_ad_count_et, "user_post_streamad_tx_request_count");
		bindEditText(R.id.user_post_streamad_bd_id_et, "user_post_streamad_bd_ad_id");
		bindEditText(R.id.user_post_streamad_tt_id_et, "user_post_streamad_tt_ad_id");
		bindEditText(R.id.user_post_streamad_tt_buff_len_et, "user_post_streamad_tt_buffer_len");
		bindEditText(R.id.user_post_streamad_tt_request_ad_count_et, "user_post_streamad_tt_request_count");

		// 发布详情页信息流广告
		bindSpinner(R.id.post_detail_ad_enable_spinner, "post_detail_ad_enable", zeroOneOptions);
		bindEditText(R.id.post_detail_ad_tt_id_et, "post_detail_ad_tt_ad_id");
		bindEditText(R.id.post_detail_ad_tt_buff_len_et, "post_detail_ad_tt_buffer_len");
		bindEditText(R.id.post_detail_ad_tt_request_ad_count_et, "post_detail_ad_tt_request_count");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches every text listener so no watcher keeps writing into pendingConfig after the
		// screen is gone.
		clearTextWatchers();
	}

	/**
	 * Safe to call twice: the map is nulled after clearing, so a second call finds null and does
	 * nothing.
	 */
	private void clearTextWatchers() {
		if (textWatchers != null) {
			for (Map.Entry<EditText, TextWatcher> entry : textWatchers.entrySet()) {
				if (entry.getKey() != null) {
					entry.getKey().removeTextChangedListener(entry.getValue());
				}
			}

			textWatchers.clear();
			textWatchers = null;
		}
	}

	/**
	 * Shows the options through their toString, and on selection stores the option object itself,
	 * so a Boolean option stays Boolean and a String option stays String.
	 */
	private <T> void bindSpinner(int viewId, String key, T[] options) {
		// 绑定
		AppCompatSpinner spinner = findViewById(viewId);
		ArrayAdapter<T> adapter = new ArrayAdapter<>(mActivity, R.layout.wallpaperdd_dialog_set_category_item, options);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Android spinners usually report their first selection once laid out, so a key
				// can enter pendingConfig even if the user never touches it; for example, an
				// unmatched config value leads to options[0] being saved.
				pendingConfig.put(key, options[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Removing the key means saving leaves that config value as it was.
				pendingConfig.remove(key);
			}
		});

		// 初始化
		Object obj = ServerConfig.getInstance().getConfig(key);
		if (obj == null) {
			return;
		}
		for (int i = 0; i < options.length; i++) {
			// Compares with equals on the config object, so type must match as well as value; the
			// first matching index wins, and with no match the spinner stays at its default
			// position.
			if (obj.equals(options[i])) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Stores the text verbatim on every keystroke, with no parsing or validation; an empty field
	 * stores "".
	 */
	private void bindEditText(int viewId, String key) {
		EditText editText = findViewById(viewId);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A String copy of the text is stored, not parsed to a number. After saving, numeric
				// keys hold text.
				pendingConfig.put(key, s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		// Added before setText below, so seeding the field also fires onTextChanged; for example,
		// a config value Integer 3 becomes setText("3") and puts "3" in pendingConfig.
		editText.addTextChangedListener(watcher);
		if (textWatchers != null) {
			textWatchers.put(editText, watcher);
		}

		// 初始化
		Object obj = ServerConfig.getInstance().getConfig(key);
		// A null config value leaves the field empty and adds nothing to pendingConfig until the
		// user types.
		if (obj == null) {
			return;
		}
		editText.setText(obj.toString());
	}

	/**
	 * Applies pendingConfig to ServerConfig's map in place; keys the map lacks are skipped and
	 * listed rather than added, so this screen can change existing values but never create new
	 * ones.
	 */
	private void saveConfig() {
		ServerConfig config = ServerConfig.getInstance();
		try {
			// Looks the field up by the name "mConfig" on ServerConfig itself; if it is missing,
			// NoSuchFieldException goes to the catch below.
			Field field = ServerConfig.class.getDeclaredField("mConfig");
			field.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<String, Object> localMap = (Map<String, Object>) field.get(config);
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> entry : pendingConfig.entrySet()) {
				// Only existing keys are overwritten; for example, if "banner_ad_tx_id" is absent
				// from the map, its pending value is dropped and "no key：banner_ad_tx_id" is added
				// to the report.
				if (localMap.containsKey(entry.getKey())) {
					localMap.put(entry.getKey(), entry.getValue());
				} else {
					sb.append("no key：").append(entry.getKey()).append("\n");
				}
			}

			// Missing keys are shown in a long toast, but the other keys are still applied and the
			// screen still closes.
			if (sb.length() > 0) {
				ToastUtils.showLong(sb.toString());
			} else {
				ToastUtils.showShort("应用成功");
			}

			// Reached only when reflection and the copy succeed; on any exception the screen stays
			// open so the tester can retry.
			finish();
		} catch (Exception e) {
			// Catches every Exception, including a null map or a failed cast, and shows its
			// message; entries copied before the failure stay written.
			ToastUtils.showShort("应用失败：" + e.getMessage());
		}
	}

	/**
	 * Answers true to a hook declared in BaseActivity; what true changes is decided there.
	 */
	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}
}
