// Stand-in for the NetEase IM UI kit's OnMPermissionDenied (the IM service can't be had here): marks the
// method MPermission calls when a permission of request code value is refused.
package com.netease.nim.uikit.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value();
}
