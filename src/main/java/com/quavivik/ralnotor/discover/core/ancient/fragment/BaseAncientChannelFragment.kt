/*
 * Reads the channel id, channel name and inner flag from the fragment arguments, then tells the
 * Tangram builder which view classes render which numeric cell types and which card classes back
 * which string card types, and supplies the click handler. The inner flag decides which branch of
 * cell registrations runs, so configureBuilder sees whatever onCreate stored, or false if onCreate
 * has not run yet.
 */
package com.quavivik.ralnotor.discover.core.ancient.fragment

import android.os.Bundle
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.BannerItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.GridLeftImageRightTextItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.GridTopImageBottomTextItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListFooterItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListHeaderItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentCustom
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramLive
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramReview
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramTrailer
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProject
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentUser
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemPayGroup
import com.quavivik.ralnotor.discover.core.common.fragment.BaseContainerFragment
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.card.BannerCard as BannerContainerItem
import com.tmall.wireless.tangram.structure.card.FourColumnCard as FourColumnContainerItem
import com.tmall.wireless.tangram.structure.card.TripleColumnCard as ThreeColumnContainerItem
import com.tmall.wireless.tangram.support.SimpleClickSupport as EventHandler
import o.DefaultEventHandler

/**
 * Open so that ChannelContentFragment and other subclasses inherit the argument parsing, the
 * Tangram registrations and the event handler.
 */
open class BaseAncientChannelFragment : BaseContainerFragment() {
    /**
     * Empty until onCreate runs, and it stays empty when the "ex_channel_id" argument is missing
     * or null.
     */
    var channelId: String = ""
    var channelName: String = ""
    /**
     * Read in configureBuilder to pick a branch, so it must be set before the builder is
     * configured.
     */
    var isInner: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments Bundle all three fields go back to their defaults. With a Bundle that
        // lacks a key, getBoolean gives false and the elvis operators give empty strings.
        if (arguments == null) {
            channelName = ""
            channelId = ""
            isInner = false
        } else {
            arguments?.let {
                isInner = it.getBoolean("ex_is_inner")
                channelName = it.getString("ex_channel_name") ?: ""
                channelId = it.getString("ex_channel_id") ?: ""
            }
        }
    }

    /**
     * Integer keys register cells and string keys register cards. JSON handed to the engine is
     * rendered by these classes only where its items use these same type keys.
     */
    override fun configureBuilder(builder: TangramBuilder.InnerBuilder) {
        // The banner cell and the "container-banner" card are registered together, so banner data
        // can be laid out in BannerCard.
        builder.registerCell(10001, BannerItem::class.java)
        builder.registerCard(
            "container-banner",
            BannerContainerItem::class.java
        )
        builder.registerCell(
            200,
            GridTopImageBottomTextItem::class.java
        )
        builder.registerCell(
            201,
            GridLeftImageRightTextItem::class.java
        )
        builder.registerCard(
            "container-threeColumn",
            ThreeColumnContainerItem::class.java
        )
        builder.registerCard(
            "container-fourColumn",
            FourColumnContainerItem::class.java
        )
        // Inner channels use their own item types for program and pay-group cards
        if (isInner) {
            // The three-argument form pairs a BaseCell model class with the view class that
            // displays that type.
            builder.registerCell(
                1011,
                BaseCell::class.java,
                ListItemContentProgramLive::class.java
            )
            builder.registerCell(
                1012,
                BaseCell::class.java,
                ListItemContentProgramTrailer::class.java
            )
            builder.registerCell(
                1013,
                BaseCell::class.java,
                ListItemContentProgramReview::class.java
            )
            builder.registerCell(
                1021,
                BaseCell::class.java,
                ListItemContentCustom::class.java
            )
            builder.registerCell(
                1041,
                BaseCell::class.java,
                ListItemPayGroup::class.java
            )
        } else {
            builder.registerCell(
                1011,
                BaseCell::class.java,
                ListItemContentProgramLive::class.java
            )
            builder.registerCell(
                1012,
                BaseCell::class.java,
                ListItemContentProgramTrailer::class.java
            )
            builder.registerCell(
                1013,
                BaseCell::class.java,
                ListItemContentProgramReview::class.java
            )
            builder.registerCell(
                1021,
                BaseCell::class.java,
                ListItemContentCustom::class.java
            )
            builder.registerCell(
                1041,
                BaseCell::class.java,
                ListItemPayGroup::class.java
            )
        }
        // Registered after the if/else, so the project item is available whatever isInner holds.
        builder.registerCell(
            1051,
            BaseCell::class.java,
            ListItemContentProject::class.java
        )

        // The two-argument form registers only the view class for type 1031.
        builder.registerCell(
            1031,
            ListItemContentUser::class.java
        )
        builder.registerCard(
            "container-threeColumn",
            ThreeColumnContainerItem::class.java
        )

        // Header and footer cell types use the two-argument form, the same as the user item.
        builder.registerCell(
            1061,
            ListHeaderItem::class.java
        )
        builder.registerCell(
            1062,
            ListFooterItem::class.java
        )

    }

    /**
     * Gives the container a new DefaultEventHandler on each call, to handle clicks on the
     * registered cells.
     */
    override fun createEventHandler(): EventHandler {
        return DefaultEventHandler()
    }
}
