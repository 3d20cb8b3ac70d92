/*
 * Exposes the mFfFocusView field of one MineFragment as a mutable property reference, so that view
 * can be read and replaced by name through get and set.
 */
package com.quavivik.ralnotor.module.person.ui

import com.quavivik.ralnotor.widget.MineHeadFanFocusView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class MineFfFocusViewProperty(
        MineFragment: MineFragment)
    : MutablePropertyReference0(
        MineFragment) {
    override val name: kotlin.String
        get() = "mFfFocusView"

    override fun getOwner(): KDeclarationContainer {
        return MineFragment::class
    }

    override fun getSignature(): kotlin.String {
        // This names the getter and its MineHeadFanFocusView return type in JVM descriptor form.
        return "getMFfFocusView()Lcom/quavivik/ralnotor/widget/MineHeadFanFocusView;"
    }

    override fun get(): kotlin.Any? {
        return (receiver as MineFragment).mFfFocusView
    }

    /**
     * This casts to a non-null MineHeadFanFocusView, so passing null or another type throws
     * instead of clearing the field.
     */
    override fun set(value: kotlin.Any?) {
        (receiver as MineFragment).mFfFocusView = value as MineHeadFanFocusView
    }
}
