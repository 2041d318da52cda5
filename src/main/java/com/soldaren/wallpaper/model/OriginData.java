/*
 * Groups a list of author users with two TempWallpaperList instances, one of pictures and one of
 * videos, and releases both lists together.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.wallpaper.list.TempWallpaperList;

import java.util.ArrayList;

public class OriginData {
	private ArrayList<UserData> authors;
	private TempWallpaperList pics;
	private TempWallpaperList videos;

	/**
	 * Calls onDestroy on each list that is non-null, videos first; the authors list is left as it
	 * is.
	 */
	public void destroy() {
		if (videos != null) {
			videos.onDestroy();
		}
		if (pics != null) {
			pics.onDestroy();
		}
	}

	public ArrayList<UserData> getAuthors() {
		return authors;
	}

	public TempWallpaperList getPics() {
		return pics;
	}

	public TempWallpaperList getVideos() {
		return videos;
	}

	public void setAuthors(ArrayList<UserData> authors) {
		this.authors = authors;
	}

	public void setPics(TempWallpaperList pics) {
		this.pics = pics;
	}

	public void setVideos(TempWallpaperList videos) {
		this.videos = videos;
	}
}
