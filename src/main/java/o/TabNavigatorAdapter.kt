/*
 * Bridges the tab titles to a CommonNavigator: the title list only sets the tab count, while each
 * title view and the single indicator come from the two providers.
 */
package o

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The tabs of a discover pager for its CommonNavigator: one title per entry, one indicator.
 */
class TabNavigatorAdapter(
        private val titles: List<String>,
        private val indicator: DrawableIndicatorProvider,
        private val titleProvider: ColorTitleProvider
) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    /**
     * The index passes through unchanged, so the title provider must handle every index below the
     * titles' size.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView = titleProvider.getTitleView(context, index)

    override fun getIndicator(context: Context): IPagerIndicator = indicator.getIndicator(context)
}
