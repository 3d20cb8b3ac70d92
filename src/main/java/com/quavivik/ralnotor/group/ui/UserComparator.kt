/*
 * Orders TGroupUserListItemVo items by their own compareTo, for use where a Comparator is
 * required.
 */
package com.quavivik.ralnotor.group.ui

import com.quavivik.ralnotor.business.tgroup.`object`.TGroupUserListItemVo

object UserComparator : Comparator<TGroupUserListItemVo> {
    override fun compare(o1: TGroupUserListItemVo, o2: TGroupUserListItemVo): Int {
        return o1.compareTo(o2)
    }
}
