/*
 * Runtime-retained method marker read by ActvityKnife; the method may take no parameters or the
 * clicked View.
 */
package com.cs.csgamesdk.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件：把这些 id 名称的控件的点击交给被注解的方法 (参数为 View)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {
    String[] value();
}
