/*
 * Sets a field by name through reflection, searching the object's own class and then each
 * superclass in turn.
 */
package com.soldaren.common.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * 设置对象（含父类中声明的）字段的值，找不到字段或设置失败返回false
     */
    public static boolean setFieldValue(Object obj, String fieldName, Object value) {
        if (obj == null || fieldName == null) {
            return false;
        }
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                // getDeclaredField sees only fields declared on that exact class, so the loop
                // moves to the superclass on NoSuchFieldException; when a name is shadowed, the
                // nearest class wins.
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, value);
                return true;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
