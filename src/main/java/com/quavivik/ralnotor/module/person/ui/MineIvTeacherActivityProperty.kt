/*
 * Exposes the mIvTeacherActivity field of one MineFragment as a mutable property reference, so
 * that image view can be read and replaced by name.
 */
package com.quavivik.ralnotor.module.person.ui

import android.widget.ImageView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class MineIvTeacherActivityProperty(
        MineFragment: MineFragment)
    : MutablePropertyReference0(
        MineFragment) {
    override val name: kotlin.String
        get() = "mIvTeacherActivity"

    override fun getOwner(): KDeclarationContainer {
        return MineFragment::class
    }

    override fun getSignature(): kotlin.String {
        // This names the getter and its ImageView return type in JVM descriptor form.
        return "getMIvTeacherActivity()Landroid/widget/ImageView;"
    }

    override fun get(): kotlin.Any? {
        return (receiver as MineFragment).mIvTeacherActivity
    }

    /**
     * The nullable cast lets null clear the field, but a value of any other type throws.
     */
    override fun set(value: kotlin.Any?) {
        (receiver as MineFragment).mIvTeacherActivity = value as ImageView?
    }
}
