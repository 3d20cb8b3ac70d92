/*
 * Backs the group create and edit page. Each load or send method starts one group server call
 * through RequestTransformer and passes the answer or the error to the matching view callback.
 * Every such subscription goes into one CompositeDisposable, so release() stops any pending
 * answers from reaching the view. createGroup and editGroup share the fields built by groupFields
 * and add their own keys. Image uploads go through the uploader proxy instead and are not tracked
 * by the disposables.
 */
package o

import android.content.Context
import com.quavivik.ralnotor.model.business.UploadFileResVo
import com.quavivik.ralnotor.model.business.group.GroupSaleTagVo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import shared.ConfigManager

/**
 * Loads and sends what the group create and edit page shows and changes, through the group
 * server calls, and tells the page.
 */
class GroupPresenter(private val view: GroupContract.IView) : GroupContract.IPresenter {

    private val api = ApiFactory.create(GroupApi::class.java)
    private val disposables = CompositeDisposable()

    /**
     * clear() disposes the pending calls but leaves the container usable, so a load started after
     * release is still tracked.
     */
    override fun release() {
        disposables.clear()
    }

    fun loadSellPoints() {
        disposables.add(RequestTransformer.transform(api.getSellPoints())
                .subscribe(Consumer { view.onSellPointsLoaded(it) }, Consumer { view.onLoadDataFailed() }))
    }

    fun loadSaleTags(biCategoryId: Int) {
        disposables.add(RequestTransformer.transform(api.getSaleTags(biCategoryId))
                .subscribe(Consumer { view.onSaleTagsLoaded(it) }, Consumer { view.onSaleTagsLoadFailed() }))
    }

    fun loadCategories() {
        // A failed category load calls onCategoriesLoaded with null instead of a separate failure
        // callback, so the view gets null on error.
        disposables.add(RequestTransformer.transform(api.getCategories())
                .subscribe(Consumer { view.onCategoriesLoaded(it) }, Consumer { view.onCategoriesLoaded(null) }))
    }

    fun loadGroupInfo(groupId: Int) {
        // The request sends the signed-in user's id along with the group id.
        disposables.add(RequestTransformer.transform(api.getGroupInfo(groupId, AccountSdk.getInstance().userId))
                .subscribe(Consumer { view.onGroupInfoLoaded(it) }, Consumer { view.onLoadGroupInfoFailed() }))
    }

    /** Uploads a picked image: type 1 the avatar, 2 the cover; the URL the file service keeps. */
    fun uploadImage(context: Context, path: String, type: Int) {
        // The target is the base address stored under the config key ct_program_url, with the
        // group-image upload path appended.
        val url = ConfigManager.getInstance().getString("ct_program_url") + "/file/v1/upload?type=group.image"
        ProxyFactory.getInstance().uploader.upload(url, path, object : ResultCallback<UploadFileResVo> {
            override fun onSuccess(result: UploadFileResVo?) {
                // Uses only the first returned file. A null result, null info or empty list gives
                // a null URL, which still goes to onUploadImageSuccess. The type is passed back so
                // the view knows whether the avatar (1) or the cover (2) changed.
                view.onUploadImageSuccess(result?.info?.firstOrNull()?.url, type)
            }

            override fun onFailure(code: Int?, message: String?) {
                // Failures also carry the type, so the view can tell which of the two uploads
                // failed.
                view.onUploadImageFailed(code, message, type)
            }
        }, null)
    }

    fun createGroup(name: String, categoryId: Int, searchStatus: Int, openType: Int, joinVerify: Int, avatar: String,
                    intro: String, price: String, isAllowSearch: Boolean, introSummary: String, bannerImage: String,
                    sellPointIds: List<Int>, saleTags: List<GroupSaleTagVo>) {
        // The shared fields come first; the create-only keys below go into the same mutable map.
        val body = groupFields(name, categoryId, avatar, intro, introSummary, bannerImage, sellPointIds, saleTags)
        body["searchStatus"] = searchStatus
        body["openType"] = openType
        body["joinVerify"] = joinVerify
        body["price"] = price
        body["isAllowSearch"] = isAllowSearch
        // Errors arrive through ErrorCallback as a code and a message for onCreateGroupFailed.
        disposables.add(RequestTransformer.transform(api.createGroup(body)).subscribe(Consumer { view.onCreateGroupSuccess(it) },
                ErrorCallback.of { code, message -> view.onCreateGroupFailed(code, message) }))
    }

    fun editGroup(groupId: Int, name: String, categoryId: Int, avatar: String, intro: String, introSummary: String,
                  bannerImage: String, sellPointIds: List<Int>, saleTags: List<GroupSaleTagVo>) {
        val body = groupFields(name, categoryId, avatar, intro, introSummary, bannerImage, sellPointIds, saleTags)
        // Edit names the group by groupId in the body. Search status, open type, join
        // verification, price and isAllowSearch are never sent on edit.
        body["groupId"] = groupId
        // A successful edit calls updateDoneButton with the server's answer; there is no separate
        // edit-success callback.
        disposables.add(RequestTransformer.transform(api.editGroup(body)).subscribe(Consumer { view.updateDoneButton(it) },
                ErrorCallback.of { code, message -> view.onEditGroupFailed(code, message) }))
    }

    /**
     * Builds the fields that create and edit both send. Sale tags go up only as their ids under
     * tagIds, so two tags with ids 4 and 9 become [4, 9]. hashMapOf returns a mutable map, which
     * lets callers add keys.
     */
    private fun groupFields(name: String, categoryId: Int, avatar: String, intro: String, introSummary: String, bannerImage: String,
                            sellPointIds: List<Int>, saleTags: List<GroupSaleTagVo>): MutableMap<String, Any> = hashMapOf(
            "userId" to AccountSdk.getInstance().userId, "groupName" to name, "category" to categoryId, "avatar" to avatar,
            "intro" to intro, "introSummary" to introSummary, "bannerImage" to bannerImage,
            "sellPointIds" to sellPointIds, "tagIds" to saleTags.map { it.tagId })
}
