/*
 * Runtime-visible page name placed on Activity or Fragment classes, which statistics code can read
 * by reflection.
 */
package com.soldaren.common.statistics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 统计用的页面名，标在Activity/Fragment类上，运行时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatisticsPage {
    /**
     * The page name that is reported for the annotated class.
     */
    String value();
}
