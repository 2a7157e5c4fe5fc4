/*
 * Holds the JPush message permission name as one constant.
 */
package com.calritor.daili;

/**
 * 该类用于为整个app的权限做配置信息
 */
public final class PermissionConstants {
    public static final class PushPermission {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.calritor.daili.permission.JPUSH_MESSAGE";
    }
}
