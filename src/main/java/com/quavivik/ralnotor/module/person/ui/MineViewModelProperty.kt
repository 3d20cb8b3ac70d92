/*
 * Exposes the mViewModel field of one MineFragment as a mutable property reference, so the view
 * model can be read and replaced by name through get and set.
 */
package com.quavivik.ralnotor.module.person.ui

import com.quavivik.ralnotor.module.person.MineViewModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class MineViewModelProperty(
        MineFragment: MineFragment)
    : MutablePropertyReference0(
        MineFragment) {
    override val name: kotlin.String
        get() = "mViewModel"

    override fun getOwner(): KDeclarationContainer {
        return MineFragment::class
    }

    override fun getSignature(): kotlin.String {
        // This names the getter and its MineViewModel return type in JVM descriptor form.
        return "getMViewModel()Lcom/quavivik/ralnotor/module/person/MineViewModel;"
    }

    override fun get(): kotlin.Any? {
        return (receiver as MineFragment).mViewModel
    }

    /**
     * The nullable cast lets null clear the field, but a value of any other type throws.
     */
    override fun set(value: kotlin.Any?) {
        (receiver as MineFragment).mViewModel = value as MineViewModel?
    }
}
