/*
 * Source-retained marker for int arguments that name a permission confirmation kind.
 */
package com.soldaren.core.permissioncompat.confirm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfirmType {
}
