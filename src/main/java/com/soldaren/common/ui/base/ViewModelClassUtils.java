/*
 * Resolves which ViewModel class to instantiate by walking up a class's superclass chain and
 * reading the type arguments each level passes to its parent. For example, a LoginActivity
 * extending BaseVMActivity<LoginViewModel> yields LoginViewModel on the first step.
 */
package com.soldaren.common.ui.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 从子类声明的泛型参数中找出 ViewModel 的类型
 */
public final class ViewModelClassUtils {
    private ViewModelClassUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <VM extends BaseViewModel> Class<VM> findViewModelClass(Class<?> cls) {
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    // Type variables such as an unresolved VM are not Class instances, so a
                    // still-generic level is skipped and the search moves up.
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<VM>) arg;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        // Returned when no level names a concrete subclass.
        return (Class<VM>) BaseViewModel.class;
    }
}
