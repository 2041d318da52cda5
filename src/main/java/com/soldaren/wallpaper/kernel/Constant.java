package com.soldaren.wallpaper.kernel;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用内的常量和全局记录
 */
public class Constant {

    /**
     * 等级说明页
     */
    public static final String LEVEL_DETAIL_URL = "http://cdn.example/wpres/level/detail.html";

    /**
     * 本次运行中已上报过点击的专题 id，每个专题只上报一次
     */
    public static final Set<Integer> TOPIC_LOG = new HashSet<>();
}
