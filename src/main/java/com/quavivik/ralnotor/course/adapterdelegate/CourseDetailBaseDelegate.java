/*
 * Shared base for course detail adapter delegates over CourseItem. It keeps the Context passed at
 * construction so subclasses can load resources.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.content.res.Resources;

import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate;

import o.CourseItem;

/**
 * 课程详情适配器基类
 */

public abstract class CourseDetailBaseDelegate extends AdapterDelegate<CourseItem> {

    protected Context context;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public CourseDetailBaseDelegate(Context context) {
        this.context = context;
    }

    /**
     * Resolves through the stored context, which therefore must not be null.
     */
    protected Resources getResources() {
        return context.getResources();
    }
}
