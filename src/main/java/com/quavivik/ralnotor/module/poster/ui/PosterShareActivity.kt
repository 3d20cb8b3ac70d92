/*
 * Shows a group's poster image and lets the user share it to a friend chat or to moments, or save
 * it to the gallery. onCreate reads the group id and source from the intent, binds the views and
 * starts loadPoster, whose API result goes to PosterDetailConsumer. That consumer hands the image
 * URL to ImageLoader2, and only the loader's callbacks move loadStatus away from LOADING. Sharing
 * and saving both check loadStatus, copy the ImageView's drawing cache into a bitmap and write it
 * to a file. The file path is kept in posterImagePath so later shares reuse that file.
 */
package com.quavivik.ralnotor.module.poster.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.poster.vo.PosterDetailInfo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.permissiondispatcher.PermissionItem
import com.quavivik.share.model.ShareModel
import o.ActivityHelper
import o.ApiErrorSubscriber
import o.ApiFactory
import o.ApiHeaderProvider
import o.AutoDisposeHelper
import common.BitmapUtils
import util.ClickUtils
import io.reactivex.functions.Consumer
import o.EventTracker
import o.ImageLoader2
import o.Logger3
import o.PermissionCallback
import o.PermissionListener
import o.PermissionManager
import o.PosterService
import o.RequestTransformer
import o.ShareHelper
import o.ToastUtils

class PosterShareActivity : AbstractActivity(), View.OnClickListener {

  private lateinit var cancelView: View
  private lateinit var shareWechatView: View
  private lateinit var shareWechatMomentView: View
  private lateinit var savePhotoView: View
  private lateinit var retryView: View
  private lateinit var loadingView: View

  private lateinit var posterImage: ImageView
  /**
   * Built when the activity is constructed, using the interceptor from the shared Retrofit header
   * config.
   */
  private val posterApi: PosterService = ApiFactory.create(PosterService::class.java, ApiHeaderProvider.retrofitConfig(
      ).interceptor)

  /**
   * Set as soon as detail data arrives, before the image finishes loading; shareImage refuses to
   * run while this is null or empty.
   */
  private var posterImgUrl: String? = null
  /**
   * Written by savePoster every time it runs, but by shareImage only when still empty, so a share
   * after a save reuses the saved file instead of compressing again.
   */
  private var posterImagePath: String? = null

  /**
   * Stays -1 when the intent has no group id, and that -1 is still sent in the detail request and
   * the tracking events.
   */
  private var groupId: Long = -1
  private var from: String = ""

  /**
   * Starts as LOADING and is reset to LOADING by each loadPoster call; only the image loader
   * callbacks set LOAD_SUCCESS or LOAD_FAIL.
   */
  private var loadStatus = LoadStatus.LOADING

  companion object {
    private const val EXTRA_GROUP_ID = "group_id"
    private const val EXTRA_FROM = "FROM"
    /**
     * The enter animation is played only when the caller is an Activity.
     */
    fun start(context: Context, groupId: Long, from: String) {
      val intent = Intent(context, PosterShareActivity::class.java)
      intent.putExtra(EXTRA_GROUP_ID, groupId)
      intent.putExtra(EXTRA_FROM, from)
      context.startActivity(intent)
      if (context is Activity) {
        ActivityHelper.enterAnimation(context)
      }
    }

    /**
     * The container width is its height divided by this value, e.g. a 900 px tall container
     * becomes 500 px wide.
     */
    private const val RATIO = 1.8F
  }

  enum class LoadStatus {
    LOADING,
    LOAD_FAIL,
    LOAD_SUCCESS,
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_poster_share)

    groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1)
    from = intent.getStringExtra(EXTRA_FROM)

    // Must run before loadPoster, because loadPoster touches the lateinit views bound here.
    refreshBottomBar()

    loadPoster()
  }

  override fun isCreateHookEnabled(): Boolean = false

  /**
   * Besides the default back handling, calls finish and plays the same exit animation as the
   * cancel button.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    finish()
    ActivityHelper.exitAnimation(this)
  }

  private fun refreshBottomBar() {
    cancelView = findViewById(R.id.tv_cancel)
    shareWechatView = findViewById(R.id.iv_wechat)
    shareWechatMomentView = findViewById(R.id.iv_wechat_moment)
    savePhotoView = findViewById(R.id.iv_save_photo)
    retryView = findViewById(R.id.retry)

    loadingView = findViewById(R.id.loading_bar)

    posterImage = findViewById(R.id.share_poster)

    // keep the poster container at a fixed height-to-width ratio
    posterImage.post {
      (posterImage.parent as View).run {
        layoutParams.width = (height / RATIO).toInt()
      }
    }

    cancelView.setOnClickListener(this)
    shareWechatView.setOnClickListener(this)
    shareWechatMomentView.setOnClickListener(this)
    savePhotoView.setOnClickListener(this)
    retryView.setOnClickListener(this)
  }

  private fun loadPoster() {
    // Shows only the loading bar; each later outcome shows exactly one of the three views.
    retryView.visibility = View.GONE
    posterImage.visibility = View.GONE
    loadingView.visibility = View.VISIBLE

    loadStatus = LoadStatus.LOADING

    // Successful results go to PosterDetailConsumer, and API errors go to the anonymous
    // ApiErrorSubscriber below.
    val disposable = RequestTransformer.transform(posterApi.getPosterDetail(groupId))
        .subscribe(PosterDetailConsumer(this),
            object : ApiErrorSubscriber(applicationContext, "") {

              override fun onApiError(code: Int, msg: String?): Boolean {

                // Once the activity is finishing, the error changes no views.
                if (this@PosterShareActivity.isFinishing) {
                  return true
                }

                loadingView.visibility = View.GONE
                posterImage.visibility = View.GONE
                retryView.visibility = View.VISIBLE

                return true
              }
            })

    // Hands the subscription and this activity to AutoDisposeHelper, so a retry adds a new
    // subscription each time.
    AutoDisposeHelper.autoDispose(disposable, this)
  }

  /**
   * A nested class, so it can set the activity's private views and fields through the reference it
   * holds.
   */
  private class PosterDetailConsumer(private val activity: PosterShareActivity) : Consumer<PosterDetailInfo> {
    override fun accept(t: PosterDetailInfo) {
      showPosterDetail(t)
    }

    private fun showPosterDetail(detailInfo: PosterDetailInfo) {
      if (activity.isFinishing) {
        return
      }

      activity.loadingView.visibility = View.GONE
      activity.retryView.visibility = View.GONE
      activity.posterImage.visibility = View.VISIBLE
      activity.posterImgUrl = detailInfo.posterImgUrl

      // The same placeholder is used while loading and on error; the two callbacks record whether
      // the real image arrived.
      ImageLoader2.load(activity.posterImage,
          detailInfo.posterImgUrl,
          R.drawable.poster_item_placeholder,
          R.drawable.poster_item_placeholder,
          {
            activity.loadStatus = LoadStatus.LOAD_SUCCESS
          },
          {
            activity.loadStatus = LoadStatus.LOAD_FAIL
          })
    }
  }

  private fun savePoster() {
    // All save work happens only after storage permission is granted; a denial does nothing.
    requestStoragePermission(object : PermissionListener {

      override fun permissionGranted() {
        if (loadStatus == LoadStatus.LOADING) {
          ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_image_loading)
          return
        }

        if (loadStatus == LoadStatus.LOAD_FAIL) {
          ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_image_load_errorr)
          return
        }

        // The drawing cache holds the ImageView as it is drawn on screen, so the saved file
        // matches the view's current size, not the source image. The cache is turned off again on
        // every path.
        posterImage.isDrawingCacheEnabled = true
        val bitmap = posterImage.drawingCache
        if (bitmap == null) {
          ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_error)
          posterImage.isDrawingCacheEnabled = false
          return
        }
        // Saved under the "RalnoTor_Pictures" folder; an empty or null path is treated as failure
        // below.
        posterImagePath = BitmapUtils.saveBitmap(this@PosterShareActivity, bitmap, "RalnoTor_Pictures")
        posterImage.isDrawingCacheEnabled = false

        if (!TextUtils.isEmpty(posterImagePath)) {
          ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_sucess)

          EventTracker.instance
              .event(this@PosterShareActivity, "postershareto_click")
              .put("groupid", groupId.toString())
              .put("type", "save")
              .put("from", from)
              .send()
        } else {
          ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_error)
        }
      }

      override fun permissionDenied() {
      }
    })
  }

  /**
   * Unlike savePoster, this path asks for no storage permission before writing the compressed
   * file.
   */
  private fun shareImage(isWechatMoments: Boolean) {
    if (loadStatus === LoadStatus.LOADING) {
      ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_image_loading)
      return
    }

    if (loadStatus === LoadStatus.LOAD_FAIL) {
      ToastUtils.showToast(applicationContext, R.string.poster_share_phtot_image_load_errorr)
      return
    }

    if (posterImgUrl.isNullOrEmpty()) {
      ToastUtils.showToast(applicationContext, R.string.live_lamar_share_failed)
      return
    }

    posterImage.isDrawingCacheEnabled = true
    val bitmap = posterImage.drawingCache

    if (bitmap == null) {
      ToastUtils.showToast(applicationContext, R.string.live_lamar_share_failed)
      posterImage.isDrawingCacheEnabled = false
      return
    }

    // Compresses at quality 80 only when no file exists yet. A file from an earlier save or share
    // is reused even if it was written from an older bitmap.
    if (posterImagePath.isNullOrEmpty()) {
      posterImagePath = BitmapUtils.compressAndSave(this@PosterShareActivity, bitmap, 80)
    }

    posterImage.isDrawingCacheEnabled = false

    val model = ShareModel()
    model.imageUrl = posterImagePath

    // The target sets both the share call and the tracked type, "moment" or "wechatfriend"; saving
    // logs the type "save".
    if (isWechatMoments) {
      ShareHelper.with(shareWechatMomentView.context).shareToMoments(this, model)
      EventTracker.instance
          .event(this, "postershareto_click")
          .put("groupid", groupId.toString())
          .put("type", "moment")
          .put("from", from)
          .send()
    } else {
      ShareHelper.with(shareWechatView.context).shareToWechat(this, model)
      EventTracker.instance
          .event(this, "postershareto_click")
          .put("groupid", groupId.toString())
          .put("type", "wechatfriend")
          .put("from", from)
          .send()
    }
  }

  private fun requestStoragePermission(listener: PermissionListener) {
    Logger3.d("requestPicturePermission", "requestPicturePermission")
    // Read and write storage are requested together. If they are denied, the user can be sent to
    // system settings with the given texts.
    val permissions = PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    permissions.settingText(getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
        .deniedMessage(getString(R.string.cc_core_permission_picture_deny_storage))
        .deniedButton(getString(R.string.cc_core_permission_cancel))

    PermissionManager.with(this).request(permissions, object : PermissionCallback {
      override fun permissionGranted() {
        Logger3.d("requestPicturePermission", "permissionGranted")
        listener.permissionGranted()
      }

      override fun permissionDenied() {
        Logger3.d("requestPicturePermission", "permissionDenied")
        listener.permissionDenied()
      }
    })
  }

  override fun onClick(v: View?) {
    // A rapid repeat tap on any of the five buttons is dropped before dispatch.
    if (ClickUtils.isFastClick()) {
      return
    }

    when (v?.id) {
      R.id.tv_cancel -> {
        finish()
        ActivityHelper.exitAnimation(this)
      }
      R.id.iv_wechat -> shareImage(false)
      R.id.iv_wechat_moment -> shareImage(true)
      R.id.iv_save_photo -> savePoster()
      // Retry resets the views and loadStatus and sends a new request.
      R.id.retry -> loadPoster()
    }
  }

}
