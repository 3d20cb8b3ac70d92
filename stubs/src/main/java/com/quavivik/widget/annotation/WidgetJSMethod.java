/*
 * Stand-in for the widget framework's method annotation (the framework of web widgets isn't
 * served): a module method a widget's script may call, under this name; it takes the script's
 * argument as JSON and a WidgetJSPromise.
 */
package com.quavivik.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WidgetJSMethod {
    String name();
}
