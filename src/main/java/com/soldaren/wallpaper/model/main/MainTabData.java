/*
 * Holds one main-screen tab as Gson reads it from JSON keys such as "pgid", "listid" and
 * "default". Its getters fill gaps: a null name reads as empty, and a statistics name that
 * StringUtils.isEmpty accepts is replaced by the display name. The nested type carries an optional
 * tab picture given as a position string and a URL.
 */
package com.soldaren.wallpaper.model.main;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;

public class MainTabData {
	@SerializedName("pgid")
	private int pgid;

	@SerializedName("listid")
	private int listid;

	@SerializedName("name")
	private String name;

	@SerializedName("default")
	private boolean defaultSelected;

	@SerializedName("stat_name")
	private String statisticsName;

	@SerializedName("priority_pic")
	private boolean priorityPic;

	@SerializedName("topic_pic")
	private TopicPicBean topicPic;

	/**
	 * Used by Gson when it builds the object from JSON; every field keeps its default until a
	 * matching key fills it.
	 */
	public MainTabData() {
	}

	public MainTabData(int pgid, int listid, String name) {
		this.pgid = pgid;
		this.listid = listid;
		this.name = name;
	}

	public int getListid() {
		return listid;
	}

	public String getName() {
		// Stores the replacement, so later calls and subclasses also see "" rather than null.
		if (name == null) {
			name = "";
		}
		return name;
	}

	public int getPgid() {
		return pgid;
	}

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public boolean isPriorityPic() {
		return priorityPic;
	}

	public void setDefaultSelected(boolean defaultSelected) {
		this.defaultSelected = defaultSelected;
	}

	public void setPriorityPic(boolean priorityPic) {
		this.priorityPic = priorityPic;
	}

	public String getStatisticsName() {
		// When StringUtils.isEmpty accepts the stored value, the display name from getName() is
		// reported instead.
		if (StringUtils.isEmpty(statisticsName)) {
			return getName();
		} else {
			return statisticsName;
		}
	}

	public TopicPicBean getTopicPic() {
		return topicPic;
	}

	public static class TopicPicBean {
		@SerializedName("pos")
		private String pos;

		@SerializedName("url")
		private String url;

		public String getPos() {
			return pos;
		}

		public void setPos(String pos) {
			this.pos = pos;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
