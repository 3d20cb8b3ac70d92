/*
 * Stand-in for the widget framework's module annotation (the framework of web widgets isn't
 * served): the name a widget's script passes to require().
 */
package com.quavivik.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WidgetModule {
    String name();
}
