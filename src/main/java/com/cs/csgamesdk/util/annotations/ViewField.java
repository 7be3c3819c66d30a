/*
 * Runtime-retained field marker naming a view id; ActvityKnife assigns the found view and leaves
 * the field untouched if absent.
 */
package com.cs.csgamesdk.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件 id 名称：注入时把 findViewById(id) 的结果赋给该字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewField {
    String value();
}
