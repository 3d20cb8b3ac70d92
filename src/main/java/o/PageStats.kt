package o

import android.content.Context

/**
 * The floor lists' events.
 */
object PageStats {
    /** A tap on the rule image of a floor list: the floor, the rule, its type and where the floor came from. */
    @JvmStatic
    @JvmOverloads
    fun trackRuleClick(context: Context, floorId: String, rule: String, ruleType: String, source: String = "floor") {
        EventTracker2.getInstance().start(context, "discover_floor_rule_click").put("floorId", floorId).put("rule", rule)
                .put("ruleType", ruleType).put("source", source).send()
    }

    /** A floor list shown at a tab. */
    @JvmStatic
    fun trackPageView(context: Context, position: Int) {
        EventTracker2.getInstance().start(context, "discover_floor_list_show").put("position", position).send()
    }

    /** The live and trailer page shown: 1 the lives, 0 the trailers. */
    @JvmStatic
    fun trackLiveTrailer(context: Context, live: Int) {
        EventTracker2.getInstance().start(context, "discover_live_trailer_show").put("live", live).send()
    }
}
