/*
 * Keeps a most-recent-first history of upload tags as a JSON list in shared preferences.
 * saveRecentUploadTags merges newly used tags ahead of the stored ones, and getRecentUploadTags
 * reads the list back.
 */
package com.soldaren.wallpaper.ui.upload;

import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.wallpaper.model.UploadTagData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近上传用过的标签，最新的在前，最多保留 RECENT_MAX 个
 */
public class UploadTagHelper {
	private static final String PREF_RECENT_UPLOAD_TAGS = "pref_recent_upload_tags";
	private static final int RECENT_MAX = 10;

	public static List<UploadTagData> getRecentUploadTags() {
		List<UploadTagData> tags = GsonUtils.jsonToList(SPUtils.loadPrefString(CommonUtils.getAppContext(), PREF_RECENT_UPLOAD_TAGS, ""), UploadTagData.class);
		return tags == null ? new ArrayList<>() : tags;
	}

	public static void saveRecentUploadTags(List<UploadTagData> usedTags) {
		if (usedTags == null || usedTags.isEmpty()) {
			return;
		}
		// Newly used tags stay at the front in their order and older ones fill in behind. With
		// used [A, B] and stored [B, C, D] the result is [A, B, C, D]. The cap only limits the
		// older tags that get appended.
		List<UploadTagData> recent = new ArrayList<>(usedTags);
		for (UploadTagData old : getRecentUploadTags()) {
			if (recent.size() >= RECENT_MAX) {
				break;
			}
			if (indexOf(recent, old) < 0) {
				recent.add(old);
			}
		}
		SPUtils.savePrefString(CommonUtils.getAppContext(), PREF_RECENT_UPLOAD_TAGS, GsonUtils.toJsonString(recent));
	}

	static int indexOf(List<UploadTagData> tags, UploadTagData tag) {
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i) != null && tags.get(i).equals(tag)) {
				return i;
			}
		}
		return -1;
	}
}
