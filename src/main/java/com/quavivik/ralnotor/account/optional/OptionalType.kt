/*
 * Names three optional kinds with integer codes; toString gives, for example, "COMPANY(1)".
 */
package com.quavivik.ralnotor.account.optional

enum class OptionalType(private val type: Int) {
    SCHOOL(2),
    COMPANY(1),     //企业
    DEFAULT(0);

    override fun toString(): String {
        return this.name + "(" + this.type + ")"
    }
}
