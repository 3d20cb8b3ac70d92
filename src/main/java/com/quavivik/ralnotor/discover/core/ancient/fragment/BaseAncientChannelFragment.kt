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
import o.BannerContainerItem
import o.DefaultEventHandler
import o.EventHandler
import o.FourColumnContainerItem
import o.InnerPayGroupItem
import o.InnerProgramContentItem
import o.ItemRegistry
import o.PayGroupItem
import o.ProgramContentItem
import o.ProjectContentItem
import o.ThreeColumnContainerItem

/**
 * Base for channel pages. It takes the channel id, the name and the inner flag from the fragment
 * arguments, then registers the item types the list can show.
 */
open class BaseAncientChannelFragment : BaseContainerFragment() {
    var channelId: String = ""
    var channelName: String = ""
    var isInner: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, the fields fall back to empty strings and false. A missing
        // string key also becomes "" rather than null.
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
     * Numeric keys map a card type to item classes, and string keys map a container name to a
     * container class. The isInner branch below reads the field as it stands when this runs, so
     * onCreate must have set it first.
     */
    override fun configureBuilder(builder: ItemRegistry.BuddyRequest) {
        builder.register(10001, BannerItem::class.java)
        builder.registerContainer(
            "container-banner",
            BannerContainerItem::class.java
        )
        builder.register(
            200,
            GridTopImageBottomTextItem::class.java
        )
        builder.register(
            201,
            GridLeftImageRightTextItem::class.java
        )
        builder.registerContainer(
            "container-threeColumn",
            ThreeColumnContainerItem::class.java
        )
        builder.registerContainer(
            "container-fourColumn",
            FourColumnContainerItem::class.java
        )
        // Inner channels use their own item types for program and pay-group cards
        if (isInner) {
            // The inner and outer branches register the same keys (1011, 1012, 1013, 1021, 1041)
            // with the same view classes. Only the item class differs, so card types stay the same
            // for both channel kinds.
            builder.register(
                1011,
                InnerProgramContentItem::class.java,
                ListItemContentProgramLive::class.java
            )
            builder.register(
                1012,
                InnerProgramContentItem::class.java,
                ListItemContentProgramTrailer::class.java
            )
            builder.register(
                1013,
                InnerProgramContentItem::class.java,
                ListItemContentProgramReview::class.java
            )
            builder.register(
                1021,
                InnerProgramContentItem::class.java,
                ListItemContentCustom::class.java
            )
            builder.register(
                1041,
                InnerPayGroupItem::class.java,
                ListItemPayGroup::class.java
            )
        } else {
            builder.register(
                1011,
                ProgramContentItem::class.java,
                ListItemContentProgramLive::class.java
            )
            builder.register(
                1012,
                ProgramContentItem::class.java,
                ListItemContentProgramTrailer::class.java
            )
            builder.register(
                1013,
                ProgramContentItem::class.java,
                ListItemContentProgramReview::class.java
            )
            builder.register(
                1021,
                ProgramContentItem::class.java,
                ListItemContentCustom::class.java
            )
            builder.register(
                1041,
                PayGroupItem::class.java,
                ListItemPayGroup::class.java
            )
        }
        // Project (1051), user (1031), header (1061) and footer (1062) cards are registered the
        // same way for inner and outer channels.
        builder.register(
            1051,
            ProjectContentItem::class.java,
            ListItemContentProject::class.java
        )

        builder.register(
            1031,
            ListItemContentUser::class.java
        )
        builder.registerContainer(
            "container-threeColumn",
            ThreeColumnContainerItem::class.java
        )

        builder.register(
            1061,
            ListHeaderItem::class.java
        )
        builder.register(
            1062,
            ListFooterItem::class.java
        )

    }

    override fun createEventHandler(): EventHandler {
        return DefaultEventHandler()
    }
}
