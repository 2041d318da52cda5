/*
 * Admin actions from the app's pages: muting a user, adding an item or a post's images to a list
 * or album, and removing topic data, goods or a topic's server cache. Each public method first
 * shows an AlertDialog: a choice list, a text input through inputDialog, or a yes/no prompt
 * through confirm. Only the dialog's click handler builds the DataManager request. Every request
 * is enqueued with a ResultCallback that toasts either the given success text or the failure text.
 */
package com.soldaren.wallpaper.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.DataManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.TGoodsData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.utils.ConvertUtils;

/**
 * 管理员工具：禁言、数据加入列表/专题、删除专题数据、帖子转套图
 */
public class AdminUtil {

	/** 禁言天数选项，-1为永久，0为解除禁言 */
	private static final String[] FORBID_NAMES = {"禁言1天", "禁言7天", "禁言30天", "永久禁言", "解除禁言"};
	/**
	 * Parallel to FORBID_NAMES: the chosen row index picks both the label and the day count, so
	 * the two arrays must keep the same length and order.
	 */
	private static final int[] FORBID_DAYS = {1, 7, 30, -1, 0};

	public static void forbiddenUser(Activity activity, UserData userData) {
		if (activity == null || userData == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("禁言 " + userData.getName())
				.setItems(FORBID_NAMES, (dialog, which) -> {
					// which is the row index from setItems; for example, row 3 gives -1
					// (permanent) and row 4 gives 0, which takes the unmute branch below.
					int days = FORBID_DAYS[which];
					DataManager dm = AppDepend.Ins.provideDataManager();
					// Zero days calls removeForbid with the numeric suid; every other value,
					// including -1, goes to getForbid with the suid converted to text.
					Call<String> call = days == 0 ? dm.removeForbid(userData.getSuid())
							: dm.getForbid(String.valueOf(userData.getSuid()), days);
					call.enqueue(new ResultCallback<>(FORBID_NAMES[which] + "成功"));
				}).show();
	}

	public static void dataAddToList(Activity activity, BaseData data) {
		if (activity == null || data == null) {
			return;
		}
		// Numeric input dialog: the typed list id is passed on as text, together with a fixed 0
		// and a flag that is true only for VideoData.
		inputDialog(activity, "加入列表(输入列表ID)", true, input -> AppDepend.Ins.provideDataManager()
				.dataAddToList(input, data.getDataid(), 0, data instanceof VideoData)
				.enqueue(new ResultCallback<>("已加入列表")));
	}

	/**
	 * Media items are converted to BaseData first; the activity null check happens in the overload
	 * this delegates to.
	 */
	public static void dataAddToList(Activity activity, MediaData mediaData, String text) {
		if (mediaData == null) {
			return;
		}
		BaseData data = mediaData.convertToBaseData();
		// Falls back to the caller's text only when the converted data has no name, so an existing
		// name is kept.
		if (TextUtils.isEmpty(data.getName())) {
			data.setName(text);
		}
		dataAddToList(activity, data);
	}

	/**
	 * A null activity is handled inside confirm, which then shows no dialog and sends no request.
	 */
	public static void removeTopicData(Activity activity, int listId, int dataId, boolean isVideo) {
		confirm(activity, "从专题中删除这条数据？", () -> AppDepend.Ins.provideDataManager()
				.removeTopicData(listId, dataId, isVideo).enqueue(new ResultCallback<>("已删除")));
	}

	public static void deleteTopicServiceCache(Activity activity, TopicCollData data) {
		if (data == null) {
			return;
		}
		confirm(activity, "清除专题“" + data.getName() + "”的服务端缓存？", () -> AppDepend.Ins.provideDataManager()
				.deleteTopicRedis(data.getId()).enqueue(new ResultCallback<>("已清除")));
	}

	public static void deleteGoods(Activity activity, TGoodsData goods, int listId) {
		if (goods == null) {
			return;
		}
		confirm(activity, "从专题中删除这个商品？", () -> AppDepend.Ins.provideDataManager()
				.deleteGoods(goods.getId(), listId).enqueue(new ResultCallback<>("已删除")));
	}

	/**
	 * 帖子的图片加入套图：输入套图名，提交帖子的全部图片地址
	 */
	public static void postAddToAlbum(Activity activity, PostData data) {
		if (activity == null || data == null) {
			return;
		}
		// Free-text dialog with no number check; all media URLs of the post are joined with commas
		// into one string, so [a, b] becomes "a,b".
		inputDialog(activity, "加入套图(输入套图名)", false, input -> AppDepend.Ins.provideDataManager()
				.postAddToAlbum(input, TextUtils.join(",", data.getMediaUrls()), 0, data.getId())
				.enqueue(new ResultCallback<>("已加入套图")));
	}

	private interface InputListener {
		void onInput(String input);
	}

	/**
	 * Shows an EditText dialog; only when number is true is the keyboard numeric and the value
	 * range-checked. The listener runs on OK only for non-empty trimmed input, and for numeric
	 * dialogs only when convertToInt gives a value above 0, so "0" or "-3" toasts an error and
	 * sends nothing. The AlertDialog still closes on OK either way.
	 */
	private static void inputDialog(Activity activity, String title, boolean number, InputListener listener) {
		EditText editText = new EditText(activity);
		if (number) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", (dialog, which) -> {
					String input = editText.getText().toString().trim();
					if (TextUtils.isEmpty(input) || (number && ConvertUtils.convertToInt(input, 0) <= 0)) {
						ToastUtils.showShort("输入不正确");
						return;
					}
					listener.onInput(input);
				}).show();
	}

	/**
	 * Runs the action only after the user taps OK; a null activity returns before any dialog is
	 * built, so the action never runs.
	 */
	private static void confirm(Activity activity, String message, Runnable action) {
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", (dialog, which) -> action.run())
				.show();
	}

	/**
	 * Shared result handler for these requests: success toasts the fixed message, and failure
	 * toasts the server text or, if that is empty, a generic failure text with the error code
	 * appended in parentheses.
	 */
	private static class ResultCallback<T> implements HttpCallback<T> {
		private final String successMsg;

		ResultCallback(String successMsg) {
			this.successMsg = successMsg;
		}

		@Override
		public void onSuccess(ApiResponse<T> response) {
			ToastUtils.showShort(successMsg);
		}

		@Override
		public void onFail(String errorMsg, int errCode) {
			ToastUtils.showShort(StringUtils.isEmpty(errorMsg) ? "操作失败(" + errCode + ")" : errorMsg);
		}
	}
}
