/*
 * Binds views and click handlers by reflection for an Activity or a Dialog. It walks the target's
 * class and each superclass below Object. Every @ViewField field gets the view found under the
 * window's decor view, and every @Click method is wrapped in one listener set on each named view.
 * Id names resolve through ResourceUtil against the given context, so the layout must already be
 * set before inject runs.
 */
package com.cs.csgamesdk.util.annotations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：按 @ViewField 的 id 名称给字段赋值，按 @Click 的 id 名称绑定点击方法。
 * Activity 与 AbsDialog 共用；找不到的 id 跳过。
 */
public class ActvityKnife {

    public static void inject(Activity activity) {
        // The activity serves as both the annotated target and the context for id lookup.
        inject(activity, activity, activity.getWindow().getDecorView());
    }

    public static void inject(Dialog dialog) {
        inject(dialog, dialog.getContext(), dialog.getWindow().getDecorView());
    }

    /**
     * @param target 持有注解的对象
     * @param root   查找控件的根视图
     */
    private static void inject(final Object target, Context context, View root) {
        // 子类与父类的字段、方法都处理
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewField viewField = field.getAnnotation(ViewField.class);
                if (viewField == null) {
                    continue;
                }
                View view = findView(context, root, viewField.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Field.set throws IllegalArgumentException, uncaught here, if the field's
                    // declared type cannot hold the found view.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                Click click = method.getAnnotation(Click.class);
                if (click == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A method with no parameters is called bare; otherwise the clicked
                            // view is passed as its single argument.
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(target);
                            } else {
                                method.invoke(target, v);
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            // Unwraps the handler's own exception so it surfaces unchanged; only
                            // checked exceptions get wrapped in IllegalStateException.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new IllegalStateException(cause);
                        }
                    }
                };
                // Classes are walked subclass first, so a superclass method naming the same id
                // replaces the subclass listener on that view.
                for (String idName : click.value()) {
                    View view = findView(context, root, idName);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static View findView(Context context, View root, String idName) {
        int id = ResourceUtil.getId(context, idName);
        // An unresolved name (id 0) or an absent root yields null, which both callers treat as
        // skip.
        if (id == 0 || root == null) {
            return null;
        }
        return root.findViewById(id);
    }
}
