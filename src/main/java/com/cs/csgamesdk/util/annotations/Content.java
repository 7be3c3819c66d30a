/*
 * Runtime-retained class marker naming a layout; AbsDialog inflates it in onCreate before
 * injection, and ActvityKnife ignores it.
 */
package com.cs.csgamesdk.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局名称：AbsDialog 按此名称加载布局（ActvityKnife 则只读取视图和点击）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Content {
    String value();
}
