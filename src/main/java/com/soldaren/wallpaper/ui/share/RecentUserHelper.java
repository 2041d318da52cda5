/*
 * Keeps a short list of users recently shared to, newest first, stored as JSON in a file under the
 * config directory. addRecentUser moves the given user to the front on the disk IO executor and
 * trims the list to six entries. getRecentUserList reads the same file back, and the write path
 * calls it, so every addition reads the file before rewriting it.
 */
package com.soldaren.wallpaper.ui.share;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.model.UserData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentUserHelper {

	/**
	 * Last suid accepted, held only in memory; repeated calls for the same user return early
	 * without touching the file.
	 */
	private static int lastSuid;

	public static void addRecentUser(final UserData user) {
		if (user == null || user.getSuid() == lastSuid) {
			return;
		}
		lastSuid = user.getSuid();

		AppExecutors.getInstance().diskIO().execute(new Runnable() {
			@Override
			public void run() {
				// Example: stored [A,B,C,D,E,F] and user C gives [C,A,B,D,E,F]. The old C is
				// skipped, and the loop stops once six entries are collected.
				List<UserData> newList = new ArrayList<>(6);
				newList.add(user);
				List<UserData> oldList = getRecentUserList();
				if (oldList != null) {
					for (int i = 0; i < oldList.size(); i++) {
						UserData item = oldList.get(i);
						if (item != null && item.getSuid() != user.getSuid()) {
							newList.add(item);
							if (newList.size() >= 6) {
								break;
							}
						}
					}
				}
				String json = GsonUtils.toJsonString(newList);

				FileUtils.saveFile(getRecentFilePath(), json);
			}
		});
	}

	private static String getRecentFilePath() {
		return DirManager.getInstance().getExternalFileDir(EExternalFileDir.CONFIG) + "recent_share.temp";
	}

	public static List<UserData> getRecentUserList() {
		File file = new File(getRecentFilePath());
		String json = FileUtils.readString(file);
		return GsonUtils.jsonToList(json, UserData.class);
	}
}
