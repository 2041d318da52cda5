/*
 * Implemented by BaseChecker, whose checks return 0 when granted.
 */
package com.soldaren.core.permissioncompat.check;

interface PermissionChecker {
	
	int check(int type);
}
