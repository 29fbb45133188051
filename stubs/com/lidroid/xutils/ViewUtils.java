// Stand-in for xUtils 2's ViewUtils (the library is not served): fills @ViewInject fields by findViewById and
// binds @OnClick / @OnLongClick methods, private ones included, as the views' listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    /**
     * xUtils also offers a public inject(Object, View) for binding a fragment or holder to some
     * other view. Here that form is private, so callers can inject only into an Activity or into a
     * View itself.
     */
    private static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, root.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                method.setAccessible(true);
                OnClick click = method.getAnnotation(OnClick.class);
                if (click != null) {
                    for (int id : click.value()) {
                        View v = root.findViewById(id);
                        if (v != null) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    call(method, handler, v);
                                }
                            });
                        }
                    }
                }
                OnLongClick longClick = method.getAnnotation(OnLongClick.class);
                if (longClick != null) {
                    for (int id : longClick.value()) {
                        View v = root.findViewById(id);
                        if (v != null) {
                            v.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    return Boolean.TRUE.equals(call(method, handler, v));
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static Object call(Method method, Object handler, View v) {
        try {
            return method.invoke(handler, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
