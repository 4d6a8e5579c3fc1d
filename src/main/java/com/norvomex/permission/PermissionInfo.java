/*
 * One permission row's key, display text and grant state.
 */
package com.norvomex.permission;

// 权限信息
public class PermissionInfo {
    public String permissionName;
    public String title;
    public String description;
    public boolean granted;
}
