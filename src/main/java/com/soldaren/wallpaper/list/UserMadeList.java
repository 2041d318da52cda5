/*
 * Builds the list of user-made videos from disk on every retrieval. Both slide directories are
 * scanned for .mp4 files, merged newest first, and each file is wrapped in a VideoData whose path,
 * url and thumbnail all point at it. Removals delete the file and notify MSG_LOCAL_CHANGED.
 * Nothing is cached, so the next retrieval rescans the directories.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户制作的视频：扫描制作视频的存放目录（存储目录和应用文件目录下的 user_slide），新的在前。
 * 删除数据时同时删除文件。
 */
public class UserMadeList extends WallpaperList {

	public UserMadeList() {
		super(WallpaperListManager.LID_USER_MADE_LIST);
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		List<File> files = new ArrayList<>();
		addVideoFiles(files, DirManager.getInstance().getStorageDir(EStorageDir.USER_SLIDE));
		addVideoFiles(files, DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_SLIDE));
		// Descending by modification time, so a file changed later comes before one changed
		// earlier.
		Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

		MyArrayList<BaseData> list = new MyArrayList<>();
		for (File file : files) {
			VideoData data = new VideoData();
			data.path = file.getPath();
			data.url = data.path;
			data.thumb_url = data.path;
			data.setName(file.getName());
			data.setDataid(CacheUtils.generateLocalDataID(data.path));
			list.add(data);
		}
		list.hasMore = false;
		return list;
	}

	private static void addVideoFiles(List<File> files, String dirPath) {
		// A null dir path or an unlistable directory gives null children, and nothing is added.
		File[] children = dirPath == null ? null : new File(dirPath).listFiles();
		if (children == null) {
			return;
		}
		for (File file : children) {
			// The extension match ignores case, so .MP4 counts. A file already collected, by File
			// equality, is skipped.
			if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4") && !files.contains(file)) {
				files.add(file);
			}
		}
	}

	/**
	 * 删除某个位置的视频
	 */
	public void remove(int position) {
		// Positions out of range are ignored. The removed entry's file is deleted before listeners
		// are told.
		if (position >= 0 && position < mData.size()) {
			deleteFile(mData.remove(position));
			dispatchListener(IMelnodexListListener.MSG_LOCAL_CHANGED);
		}
	}

	public void removeById(int dataId) {
		for (int i = 0; i < mData.size(); i++) {
			// Only the first entry with that id is removed.
			if (mData.get(i) != null && mData.get(i).getDataid() == dataId) {
				remove(i);
				return;
			}
		}
	}

	public void removeAll() {
		for (BaseData data : mData) {
			deleteFile(data);
		}
		mData.clear();
		dispatchListener(IMelnodexListListener.MSG_LOCAL_CHANGED);
	}

	/**
	 * Only VideoData entries have a file to delete. Other types leave the list without touching
	 * disk.
	 */
	private static void deleteFile(BaseData data) {
		if (data instanceof VideoData) {
			FileUtils.deleteFile(((VideoData) data).path);
		}
	}
}
