/*
 * Plain holders for the rows of the program detail list. Each row type extends ProgramItem, so the
 * fields every row shares (ids, permission, charge, live status, membership) are on each row, and
 * the list code tells the rows apart by their subclass. The subclasses add only the data their own
 * row shows and do no work beyond storing values, so whoever builds the list fills the shared
 * fields on each row it makes.
 */
package o

import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo
import com.quavivik.ralnotor.business.group.`object`.GroupStatBaseInfo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramAuthorCardVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendVo
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.model.business.RichTextVo
import com.quavivik.ralnotor.model.content.TaskInfoVo

/**
 * The rows of the program detail list, each with the fields of the program that every row shares.
 */
open class ProgramItem {
    /**
     * The defaults (0, null, false) are what a row keeps for any field its builder does not set.
     */
    var videoId: Long = 0
    var videoName: String? = null
    var groupId: Long = 0
    var seriesId: Long = 0
    var hasPermission: Boolean = false
    var isCharge: Boolean = false
    var privateFlag: Boolean = false
    var videoDeleted: Boolean = false
    var liveStatus: Int = 0
    var liveStatusDesc: String? = null
    var groupMember: Boolean = false
    private var userId: Long = 0

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    fun getUserId(): Long = userId
}

class ProgramDetailItem : ProgramItem() {
    var exerciseId: Long = 0
    var exerciseName: String? = null
    var forecastStartDate: String? = null
    var forecastEndDate: String? = null
    var intro: RichTextVo? = null
    var liveNum: Int = 0
    var liveStartDate: String? = null
    var reserveCount: Int = 0
    var ratingCount: Int = 0
    var starAvg: Float = 0f
    var taskInfo: TaskInfoVo? = null
    var playCount: Int = 0
    var reviewStatus: Int = 0
    var blockStatus: Int = 0
    /**
     * Reached only through setTrial and isTrial, so callers use the boolean-style isTrial name;
     * false until set.
     */
    private var trial = false

    fun setTrial(trial: Boolean) {
        this.trial = trial
    }

    fun isTrial(): Boolean = trial
}

class ProgramSeriesItem : ProgramItem() {
    var seriesName: String? = null
    var seriesCoverUrl: String? = null
    var subscribeCount: Int = 0
    var hasSubscribe: Boolean = false
    var videoCount: Int = 0
    var videos: List<SeriesAllVideoVo.SeriesVideoVo>? = null
    /**
     * Holds whatever setPurchaseRequired was last given, and isPurchased answers that same value;
     * false until set.
     */
    private var purchased = false

    /** Called with true when the series may be played without buying. */
    fun setPurchaseRequired(purchased: Boolean) {
        this.purchased = purchased
    }

    fun isPurchased(): Boolean = purchased
}

class ProgramTeacherItem : ProgramItem() {
    var authorCard: ProgramAuthorCardVo? = null
}

class ProgramGroupItem : ProgramItem() {
    private var groupInfo: GroupStatBaseInfo? = null

    fun setGroupInfo(groupInfo: GroupStatBaseInfo?) {
        this.groupInfo = groupInfo
    }

    fun getGroupInfo(): GroupStatBaseInfo? = groupInfo
}

class ProgramEvaluateItem : ProgramItem() {
    var subtitle: String? = null
    var showEvaluateButton: Boolean = false
    var ratingBundle: RatingBundle? = null
}

/**
 * The title is fixed at construction; a header row carries only the inherited defaults for the
 * program fields.
 */
class ProgramHeaderItem(val title: String) : ProgramItem()

/**
 * A var, so the same footer row can be switched between load states in place without replacing the
 * row in the list.
 */
class ProgramNoMoreItem(var loadStatus: LoadMoreFooterView.LoadStatus) : ProgramItem()

class ProgramRecommendItem(val recommend: ProgramRecommendVo) : ProgramItem()

class ProgramBannerItem : ProgramItem()
