/*
 * Exposes the mGridLayout field of one MineFragment as a mutable property reference, so that
 * layout can be read and replaced by name through get and set.
 */
package com.quavivik.ralnotor.module.person.ui

import com.quavivik.ralnotor.widget.MineGridLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class MineGridLayoutProperty(
        MineFragment: MineFragment)
    : MutablePropertyReference0(
        MineFragment) {
    override val name: kotlin.String
        get() = "mGridLayout"

    override fun getOwner(): KDeclarationContainer {
        return MineFragment::class
    }

    override fun getSignature(): kotlin.String {
        // This names the getter and its MineGridLayout return type in JVM descriptor form.
        return "getMGridLayout()Lcom/quavivik/ralnotor/widget/MineGridLayout;"
    }

    override fun get(): kotlin.Any? {
        return (receiver as MineFragment).mGridLayout
    }

    /**
     * This casts to a non-null MineGridLayout, so passing null or another type throws instead of
     * clearing the field.
     */
    override fun set(value: kotlin.Any?) {
        (receiver as MineFragment).mGridLayout = value as MineGridLayout
    }
}
