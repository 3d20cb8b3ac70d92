/*
 * Links the group create-and-edit screen with its presenter. The view receives its presenter
 * through setPresenter. Results reach the view as paired success and failure callbacks for loading
 * sell points, sale tags, categories and group info, and for uploading images, creating a group
 * and editing one. release is the only presenter call declared here.
 */
package o

import com.quavivik.ralnotor.business.group.`object`.CreateGroupResultVo
import com.quavivik.ralnotor.group.remote.vo.GroupInfoVo
import com.quavivik.ralnotor.group.remote.vo.SellPointVo
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo
import com.quavivik.ralnotor.model.business.GroupVo
import com.quavivik.ralnotor.model.business.group.GroupSaleTagVo

/** The group create and edit page and its presenter. */
interface GroupContract {

    interface IView {
        fun setPresenter(presenter: IPresenter)

        fun onSellPointsLoaded(vo: SellPointVo?)

        fun onLoadDataFailed()

        fun onSaleTagsLoaded(groupSaleTagList: List<GroupSaleTagVo>)

        fun onSaleTagsLoadFailed()

        fun onCategoriesLoaded(groupDetailList: List<GroupCategoryDetailVo>?)

        fun onGroupInfoLoaded(vo: GroupInfoVo?)

        fun onLoadGroupInfoFailed()

        fun onUploadImageSuccess(avatar: String?, bannerImageType: Int)

        /**
         * Failure callbacks take a nullable code and message, so the view must cope with either
         * one being absent.
         */
        fun onUploadImageFailed(code: Int?, message: String?, type: Int)

        fun onCreateGroupSuccess(createGroupResultVo: CreateGroupResultVo)

        fun onCreateGroupFailed(errorCode: Int?, message: String?)

        fun updateDoneButton(vo: GroupVo?)

        fun onEditGroupFailed(code: Int?, message: String?)
    }

    interface IPresenter {
        fun release()
    }
}
