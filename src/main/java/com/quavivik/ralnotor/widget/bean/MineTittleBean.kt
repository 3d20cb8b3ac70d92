/*
 * Title line item of type TYPE_LINE_TITLE whose equality and hash depend only on titleResId and
 * title.
 */
package com.quavivik.ralnotor.widget.bean

data class MineTittleBean(val titleResId: Int = 0, val title: String = "") :
    BaseMineGridBean(BaseMineGridBean.TYPE_LINE_TITLE){
    override fun equals(other: Any?): Boolean {
       return if(this===other){
            true
        }else{
            other is MineTittleBean && this.titleResId == other.titleResId && this.title == other.title
        }
    }

    override fun hashCode(): Int {
       // For example, titleResId 2 gives 62 plus title.hashCode().
       return titleResId.times(31).plus(title.hashCode())
    }
}
