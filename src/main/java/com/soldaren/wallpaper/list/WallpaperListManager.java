/*
 * Keeps one shared registry of list objects, each cached in a HashMap under a string key built
 * from the ids passed in, so repeated lookups with the same ids return the same instance and its
 * loaded contents. Most getters create the list on a miss and return the cached one on a hit;
 * getCirclesList with id 99999999 and getFollowCirclesList build a new object on every call
 * instead. Temp media lists are only stored through setTempMediaList and read back by key.
 * currentList records the list being worked on, and onDestroy empties every map and drops the
 * singleton.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.list.PageListType;
import com.soldaren.wallpaper.list.collect.CollectAlbumList;
import com.soldaren.wallpaper.list.collect.CollectImageList;
import com.soldaren.wallpaper.list.collect.CollectPostList;
import com.soldaren.wallpaper.list.collect.CollectVideoList;
import com.soldaren.wallpaper.ui.local.TempMediaList;

import java.util.HashMap;

public class WallpaperListManager {
	private static final String TAG = "WallpaperListManager";

	/**
	 * Created on first getInstance call; onDestroy sets it back to null, so the next getInstance
	 * builds a fresh manager with empty maps.
	 */
	private static WallpaperListManager instance;

	public static final int LID_USER_FAVORATE_POST_ID_LIST = 999999978;//收藏或赞过的贴子的id的list
	public static final int LID_USER_FAVORATE_POST_LIST = 999999979;//用户收藏的贴子列表，包含所有类型的贴子

	public static final int LID_USER_ATTENTION_LIST = 999999980;//用户关注人列表
	public static final int LID_USER_FANS_LIST = 999999981;//用户粉丝列表

	public static final int LID_AUTO_CHANGE_IMAGE_LIST = 999999982;//自动切换壁纸的列表，采用关注的图片列表实现。
	public static final int LID_AUTO_CHANGE_LIVE_WALLPAPER_LIST = 999999983;//自动切换壁纸的列表，采用关注的相册动态壁纸实现

	public static final int LID_GAME_LIST = 999950000;//游戏列表
	public static final int LID_HOT_RING_LIST = 999940000;//特工专属列表
	public static final int LID_FUNNY_GIF_LIST = 999930000;//特工专属列表

	public static final int LID_COMMENT_LIST = 999999984;//评论的评论
	public static final int LID_CURRENT_MELNODEX_LIST = 999999975;//当前正在操作的list

	public static final int LID_USER_POST_LIST = 999999990;//用户的贴子列表的管理。

	public static final int LID_USER_COMMENT_LIST = 999999986;//用户评论的评论列表
	public static final int LID_USER_MESSAGE_LIST = 999999987;//用户对应的消息的列表
	public static final int LID_USER_MADE_LIST = 999999988;//用户制作的壁纸列表

	public static final int LID_USER_IMAGE_LIST = 999999999;//用户收藏的图片列表
	public static final int LID_USER_LIVEWALLPAPER_LIST = 999999993;//用户收藏的动态壁纸、视频壁纸列表
	public static final int LID_USER_SELFIE_LIST = 999999992;//用户收藏的自拍神器相关的图片列表；

	public static final int LID_SEARCH_LIST = 999999998;
	public static final int LID_SEARCH_LIST_V2 = 999999976; // search list v2中使用搜索历史列表
	public static final int LID_SEARCH_HOT_WORD_LIST = 999999972;	// 搜索热词界面

	public static final int LID_SERVICE_NOTIF_LIST = 999999996;//通知栏显示被保存到的列表。

	public static final int LID_USER_ALBUM_LIST = 999999995;//用户的相册列表：包含相册信息和相册对应的壁纸图片

	public static final int LID_USER_SUPPORT_ORIGIN_LIST = 999999977; //说明已支持的原创作者列表
	public static final int LID_ORIGINAL_LIST = 999999968; // 原创列表

	public static final int LID_TOPIC_MEDIA_LIST = 999999969; // 专题查看模式的图片列表；

	public static final int LID_USER_ATTENTION_POST_LIST = 999999971; //关注用户的帖子列表
	public static final int LID_RECOMMEND_USER_LIST = 999999970; //推荐用户列表

	public static final int LID_USER_SYS_OFFICIAL_MESSAGE_LIST = 999999974;	// 官方消息列表
	public static final int LID_USER_SYS_INTERACT_MESSAGE_LIST = 999999973;	// 互动消息列表

	/**
	 * Album ids run from 800000000; ALBUM_ID_END_ID works out to 899999999, and getWallpaperList
	 * treats it as an exclusive upper bound.
	 */
	public static final int ALBUM_ID_START_ID = 800000000;
	public static final int ALBUM_ID_END_ID = ALBUM_ID_START_ID  + 99999999;

	public static final int LID_AE_TEMP_LIST = 111; //AE制作者中所需的视频的temp list ID

	public  static  final  int LID_TEMP_MEDIA_LIST = 999999991; // phone tab tmp media list id
	public static final int LID_CIRCLES_LABEL_LIST = 999999960; // 圈子标签列表；
	public static final int LID_TOP_FOLLOW_CIRCLES_LIST = 999999959; // 圈子关注列表
	public static final int LID_CIRCLES_FOLLOW_LIST = 999999967; // 圈子关注列表
	public static final int LID_RECOMMEND_TAG_LIST = 999999962; // 圈子标签列表；
	public static final int LID_CIRCLES_CLASS_LIST = 999999961;  // 时间展示列表；
	public static final int LID_CIRCLES_USER_LIST = 999999963; // 圈子全查看用户列表；
	// 圈子图集和图集详情共用该list
	public static final int LID_CIRCLES_TAG_GROUND = 999999964;
	public static final int LID_CIRCLES_HOT_POST_LIST = 999999965; // 圈子查看，热门删单；
	public static final int LID_CIRCLES_NEW_POST_LIST = 999999966; // 圈子查看，最新列表；


	public static final int LID_GIF_LIST = 105;					// 搞笑动图列表
	public static final int LID_VIDEO_LIST = 106;

	public static final int LID_POST_HOT_VIDEO_LIST = 109;
	public static final int LID_POST_NEW_VIDEO_LIST = 110;

	public static final int LID_STICKER_LIST = 112;			// 贴纸列表

	public static final int LID_PLUGIN_RECOMMEND_LIST = 117;			// 插件推荐列表



	/**
	 * Holds lists of several classes under distinct key shapes: "id_<listId>" from
	 * getWallpaperList, "<uid>_<duration>_<nonStatic>" from getUserMessageList and "<LID>_<uid>"
	 * from getUserSysMessageList. Those getters cast the entry, so a key built by one getter and
	 * reached by another would fail with ClassCastException.
	 */
	private HashMap<String, MelnodexList> miscLists = null;
	private HashMap<String, UserAttentionList> userAttentionLists = null;
	private HashMap<String, UserCommentList> userCommentLists = null;
	private HashMap<String, CommentList> commentLists = null; // 壁纸/视频详情页面的评论列表
	private HashMap<String, TempMediaList> tempMediaLists = null;
	private HashMap<String, UserPostList> userPostLists = null;
	private HashMap<String, UserMessagePostList> userMessagePostLists = null; // 消息界面的帖子列表

	private HashMap<String, CategoryLabelList> categoryLabelLists = null;
	private HashMap<String, CirclesList> circlesLists = null;

	/**
	 * Only set by setCurrentMelnoDexList and cleared by removeCurrentMelnoDexList. onDestroy
	 * leaves it alone, but it is dropped along with the discarded instance.
	 */
	private BaseWallpaperList currentList = null;

	private WallpaperListManager() {
		miscLists = new HashMap<>();
		userAttentionLists = new HashMap<>();
		userCommentLists = new HashMap<>();
		commentLists = new HashMap<>();
		tempMediaLists = new HashMap<>();
		userPostLists = new HashMap<>();
		userMessagePostLists = new HashMap<>();
		categoryLabelLists = new HashMap<>();
		circlesLists = new HashMap<>();
	}

	private void clearMap(HashMap map) {
		if (map != null)
			map.clear();
	}

	public static WallpaperListManager getInstance() {
		if (instance == null)
			instance = new WallpaperListManager();
		return instance;
	}

	/**
	 * The key is just the decimal cid, so cid 12 is stored under "12".
	 */
	public CategoryLabelList getCategoryLabelList(int cid) {
		String id = String.valueOf(cid);
		if (!categoryLabelLists.containsKey(id)) {
			categoryLabelLists.put(id, new CategoryLabelList(cid));
		}
		return categoryLabelLists.get(id);
	}

	public CirclesList getCirclesList(int cid) {
		// 该id的列表不缓存，每次新建
		if (cid == 99999999) {
			return new CirclesList(cid);
		} else {
			String id = LID_CIRCLES_LABEL_LIST + "_" + cid;
			if (!circlesLists.containsKey(id)) {
				circlesLists.put(id, new CirclesList(cid));
			}
			return circlesLists.get(id);
		}

	}

	/**
	 * The key is the enum constant name, an underscore and masterId. removePostDetailCommentList
	 * rebuilds the same key, so after a removal the next call here creates an empty CommentList.
	 */
	public CommentList getCommentList(CommentList.COMMENT_TYPE type, int masterId) {
		String id = type.name() + "_" + masterId;
		if (!commentLists.containsKey(id)) {
			commentLists.put(id, new CommentList(type, masterId));
		}
		return commentLists.get(id);
	}

	/**
	 * 获取当前正在操作的壁纸列表
	 *
	 * @return 当前壁纸列表
	 */
	public BaseWallpaperList getCurrentMelnoDexList() {
		return currentList;
	}

	// get 关注圈子列表；
	public CirclesFollowList getFollowCirclesList() {
		// Not cached, so every call returns a new, unloaded list.
		return new CirclesFollowList();
	}

	/**
	 * Returns null until setTempMediaList has stored a list under this key, and again after
	 * removeTempMediaList.
	 */
	public TempMediaList getTempMediaList(String mediaListKey) {
		return tempMediaLists.get(mediaListKey);
	}

	/**
	 * A type of zero or below gives null. nonStatic is not part of the key, so a later call with a
	 * different nonStatic gets the list built with the first value.
	 */
	public UserAttentionList getUserAttentionList(int id, int type, String nonStatic) {
		if (type <= 0)
			return null;
		if (!userAttentionLists.containsKey(id + "_" + type)) {
			userAttentionLists.put(id + "_" + type, new UserAttentionList(id, type, nonStatic));
		}
		return userAttentionLists.get(id + "_" + type);
	}

	public UserCommentList getUserCommentList(int uid) {
		if (uid <= 0)
			return null;
		String userId = String.valueOf(uid);
		if (!userCommentLists.containsKey(userId)) {
			userCommentLists.put(userId, new UserCommentList(uid));
		}
		return userCommentLists.get(userId);
	}

	public UserMessageList getUserMessageList(int uid, int duration, String nonStatic) {
		// nonStatic is part of the key, so each distinct value gets its own list. A null value
		// becomes the text "null" in the key.
		String id = uid + "_" + duration + "_" + nonStatic;
		if (!miscLists.containsKey(id)) {
			miscLists.put(id, new UserMessageList(uid, duration, nonStatic));
		}
		return (UserMessageList) miscLists.get(id);
	}

	public UserMessagePostList getUserMessagePostList(int uid) {
		if (uid <= 0) {
			return null;
		}

		// The prefix keeps these keys apart from other maps' formats, for example uid 8 gives
		// "999999971_8".
		String id = LID_USER_ATTENTION_POST_LIST + "_" + uid;
		if (!userMessagePostLists.containsKey(id)) {
			userMessagePostLists.put(id, new UserMessagePostList(uid));
		}
		return userMessagePostLists.get(id);
	}

	public UserPostList getUserPostList(int userId, String uk) {
		// Returns null only when neither id is usable. The key prefers userId: userId 7 gives
		// "999999990_7" whatever uk is, and userId 0 with uk "ab" gives "999999990_ab". The cached
		// list keeps whichever pair of ids created it.
		if (userId <= 0 && StringUtils.isEmpty(uk)) {
			return null;
		}
		String id = LID_USER_POST_LIST + "_" + (userId > 0 ? userId : uk);
		if (!userPostLists.containsKey(id)) {
			userPostLists.put(id, new UserPostList(userId, uk));
		}
		return userPostLists.get(id);
	}

	public UserSysMessageList getUserSysMessageList(boolean isInteract, int uid) {
		// uid only separates cache entries and is not passed to the constructor. isInteract picks
		// the prefix, so the interact and official lists for one uid stay separate.
		String id = (isInteract ? LID_USER_SYS_INTERACT_MESSAGE_LIST : LID_USER_SYS_OFFICIAL_MESSAGE_LIST) + "_" + uid;
		if (!miscLists.containsKey(id)) {
			miscLists.put(id, new UserSysMessageList(isInteract));
		}
		return (UserSysMessageList) miscLists.get(id);
	}

	public synchronized MelnodexList getWallpaperList(int listId) {
		// Passes 0 as listType, so the post branch of the overload is taken only if
		// PageListType.PAGE_POST_LIST equals 0. The two-argument overload itself is not
		// synchronized.
		return getWallpaperList(0, listId);
	}

	/**
	 * List objects already handed out remain usable, but no later lookup will find them. Every
	 * getter on a new instance starts from empty maps.
	 */
	public void onDestroy() {
		clearMap(miscLists);
		clearMap(userAttentionLists);
		clearMap(userCommentLists);
		clearMap(commentLists);
		clearMap(tempMediaLists);
		clearMap(userPostLists);
		clearMap(userMessagePostLists);
		clearMap(categoryLabelLists);
		clearMap(circlesLists);
		instance = null;
	}

	public void removeCurrentMelnoDexList() {
		currentList = null;
	}

	/**
	 * 删除对应的单帖的评论列表；
	 *
	 * @param type          评论的类型
	 * @param masterComment 评论的对应master id;
	 */
	public void removePostDetailCommentList(CommentList.COMMENT_TYPE type, int masterComment) {
		String key = type.name() + "_" + masterComment;
		commentLists.remove(key);
	}

	public void removeTempMediaList(String mediaListKey) {
		tempMediaLists.remove(mediaListKey);
	}

	/**
	 * 更新当前操作的壁纸列表
	 *
	 * @param wallpaperList 新的当前壁纸列表
	 */
	public void setCurrentMelnoDexList(BaseWallpaperList wallpaperList) {
		currentList = wallpaperList;
	}

	/**
	 *
	 * @param mediaId media id
	 * @param list 当前操作的临时媒体列表，当前操作的图片是来自对应的列表的内容；
	 */
	public void setTempMediaList(String mediaId, TempMediaList list) {
		// A null id or list is ignored without any signal to the caller.
		if (mediaId != null && list != null) {
			tempMediaLists.put(mediaId, list);
		}
	}

	/**
	 * 通过list的id以及list的类型，来获取具体的list
	 *
	 * @param listType  list的类型，分为的是category类型，以及正常的列表类型
	 * @param listId    list的id
	 * @return 返回指定id和类型的壁纸列表
	 */
	public MelnodexList getWallpaperList(int listType, int listId) {
		// The key depends only on listId. Whichever listType is used first decides the cached
		// class. A later call with PAGE_POST_LIST for an id already cached as a WallpaperList
		// still returns that WallpaperList.
		String key = "id_" + listId;

		// Branches are tested in order: the post type comes first, so an id such as 999999999
		// requested as a post list becomes a PostList, not a CollectImageList. Next come the fixed
		// collection ids, then the album range, then the default.
		if (!miscLists.containsKey(key)) {
			// 帖子类型
			if (listType == PageListType.PAGE_POST_LIST) {
				miscLists.put(key, new PostList(listId));
			} else if (listId == LID_USER_LIVEWALLPAPER_LIST) {
				miscLists.put(key, new CollectVideoList());
			} else if (listId == LID_USER_IMAGE_LIST) {
				miscLists.put(key, new CollectImageList());
			} else if (listId == LID_USER_ALBUM_LIST) {
				miscLists.put(key, new CollectAlbumList());
			} else if (listId == LID_USER_FAVORATE_POST_LIST) {
				miscLists.put(key, new CollectPostList());
			} else if (listId == LID_AUTO_CHANGE_LIVE_WALLPAPER_LIST) {
				miscLists.put(key, new AutoChangeLiveWallpaperList());
			} else if (listId == LID_AUTO_CHANGE_IMAGE_LIST) {
				miscLists.put(key, new AutoChangeImageList());
			} else if (listId == LID_USER_MADE_LIST) {
				miscLists.put(key, new UserMadeList());
			} else if (listId == LID_USER_SUPPORT_ORIGIN_LIST) {
				miscLists.put(key, new UserOriginWallpaperList());
			} else if (listId == LID_RECOMMEND_USER_LIST) {
				miscLists.put(key, new RecommendUserList());
			} else if (listId >= ALBUM_ID_START_ID && listId < ALBUM_ID_END_ID) {
				miscLists.put(key, new WallpaperList(listId, true, false));
			} else {
				miscLists.put(key, new WallpaperList(listId, true, true));
			}
		}

		return  miscLists.get(key);
	}
}
