package common

import org.json.JSONArray
import org.json.JSONObject

/**
 * The promotion floor of the discover home: the floor it goes in front of and its banner; the
 * recommend page inserts it once ("discover_floor" event), later events replace it.
 */
object FloorInfoManager {
    private var floorInfo: Pair<String, JSONObject?> = Pair("", null)
    private var floorInserted = false

    @JvmStatic
    fun setFloorInfo(floorId: String, banner: JSONObject) {
        floorInfo = Pair(floorId, banner)
    }

    @JvmStatic
    fun getFloorInfo(): Pair<String, JSONObject?> = floorInfo

    /** A one-column card holding the banner as a promotion cell (type 67). */
    @JvmStatic
    fun buildFloorData(info: Pair<String, JSONObject?>): JSONObject {
        val cell = JSONObject(info.second?.toString() ?: "{}").put("type", 67)
        return JSONObject().put("type", "container-oneColumn").put("items", JSONArray().put(cell))
    }

    @JvmStatic
    fun isFloorInserted(): Boolean = floorInserted

    @JvmStatic
    fun setFloorInserted(inserted: Boolean) {
        floorInserted = inserted
    }
}
