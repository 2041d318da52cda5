/*
 * Pairs a version number with a list of PermissionBean entries; setters store the values as given
 * and return this so calls can be chained.
 */
package com.soldaren.core.permissioncompat.auto.model;

import java.util.List;

public class PermissionListBean {

    private int version;
    private List<PermissionBean> permissions;

    public List<PermissionBean> getPermissions() {
        return permissions;
    }

    public int getVersion() {
        return version;
    }

    public PermissionListBean setPermissions(List<PermissionBean> permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionListBean setVersion(int version) {
        this.version = version;
        return this;
    }
}
