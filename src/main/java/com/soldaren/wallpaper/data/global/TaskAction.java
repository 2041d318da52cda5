package com.soldaren.wallpaper.data.global;

/**
 * 任务对应的action，在推送等地方使用
 */
public interface TaskAction {
    /**
     * Actions are compared as strings, so "1001" and "01001" are different actions.
     */
    String ACTION_EDIT_USER_INFO = "1001"; //编辑个人信息
    String ACTION_INSTALL_PLUGIN = "1002"; //安装插件
    String ACTION_UPLOAD_RES = "1003"; //上传资源
    String ACTION_SETTING = "1004"; //设置
    String ACTION_HOME = "1005"; //首页
    String ACTION_COMMUNITY = "1006";//里社区原来的action
    String ACTION_RINGTONE = "1007";
    String ACTION_TOPIC = "1008";
    String ACTION_ORIGINAL = "1009"; //原创
    String ACTION_SEARCH = "1010"; //搜索
    String ACTION_CATEGORY = "1011"; //分类
    String ACTION_ALBUM = "1012"; //专辑
    String ACTION_AE_TEMP = "1013"; //AE模板
    /**
     * 1023, 1028 and 1029 sit out of numeric order. Check a new code against the whole interface
     * for duplicates, not just against the neighbouring lines.
     */
    String ACTION_CIRCLES_GROUP = "1029";//圈子除热门外的其他标签
    String ACTION_CIRCLES_DETAIL = "1028";//圈子列表详情页
    String ACTION_TOPIC_DETAIL = "1023";//话题列表详情页

    String ACTION_MINE = "1014"; //我的
    String ACTION_LEVEL_DETAIL = "1015"; //等级详情
    String COIN_REWARD_VIDEO = "1016"; //激励视频
    String ACTION_INVITE_FRIEND = "1017"; //邀请好友
    String ACTION_USER_DETAIL = "1018"; //用户详情页
    String ACTION_SIGN_DIALOG = "1019"; //签到对话框
    String ACTION_My_FANS = "1020"; //我的粉丝
    String ACTION_MY_PRAISE = "1021"; // 我收到的赞或点赞
    String ACTION_TOAST = "1022"; // toast提示
    String ACTION_GOODS_SHOP = "1024"; //任务素材墙
    String ACTION_COIN_TASK = "1025"; //金币任务
    String ACTION_MEDAL = "1026"; //任务勋章墙
    String ACTION_RECHARGE = "1027"; //充值界面
    //推广区
    String ACTION_PROMOTIONS = "1030";//推广区活动列表
    //VIP
    String ACTION_VIP = "1031";//VIP页面
    String ACTION_VIP_GOODS = "1032";//VIP素材，跳转到出版素材页面
    String ACTION_JUMP_QQ = "1033";//跳转QQ
}
