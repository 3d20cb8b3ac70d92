package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model

/**
 * All categories, in titled groups.
 */
class CategoryData {
    var categories: List<Categories>? = null

    class Categories {
        var title: String? = null
        var categories: List<CategoryEntity>? = null

        /** A category: its title and the link it opens. */
        class CategoryEntity {
            var title: String? = null
            var link: String? = null
        }
    }
}
