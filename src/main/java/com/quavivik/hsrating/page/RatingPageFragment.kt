/*
 * Shows a scrollable list of ratings for one piece of content. The list has a header, a load-more
 * footer, pull-to-refresh, a full-page loading or empty state, and an inline reply box.
 * onViewCreated reads the arguments that newInstance wrote, builds the presenter, finds the views
 * and registers the presenter as the listener for refresh, load-more, retry, header actions and
 * item callbacks, then asks it to load. The presenter reports back through the PageView methods,
 * which replace or append the shared ratings list, switch page and footer states, and open or
 * close the reply box. The replyVisible flag links the reply box to the list's touch interception.
 */
package com.quavivik.hsrating.page

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.MotionEventCompat
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsrating.R
import com.quavivik.hsrating.legacy.view.loading.LoadingStatus
import com.quavivik.hsrating.legacy.view.loading.LoadingView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.recyclerview.LoadMoreRecyclerView
import com.quavivik.hsrating.recyclerview.LoadMoreStatus
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.hsrating.view.RatingSingleDialog
import com.rengwuxian.materialedittext.MaterialEditText
import shared.CollectionUtils
import o.Logger3 as Logger
import common.OnLoadingViewClickListener
import common.RatingAdapter
import shared.RatingCallback
import common.RatingHammer
import shared.RatingRefreshListener

open class RatingPageFragment() : Fragment(), RatingPageConstract.PageView {
    /**
     * A value of -1 means no group; createPresenter turns it into null.
     */
    private var groupId: Long = -1
    private var contentId: String = ""
    /**
     * The adapter is built over this same list, so every change mutates it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private val ratings = mutableListOf<Rating>()
    private var adapter: RatingAdapter? = null
    /**
     * This is assigned only in onViewCreated, so reading presenter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _presenter: RatingPageConstract.IPresenter
    override val presenter: RatingPageConstract.IPresenter
        get() = _presenter
    private var recyclerView: com.quavivik.hsrating.recyclerview.LoadMoreRecyclerView? = null
    private var loadingView: com.quavivik.hsrating.legacy.view.loading.LoadingView? = null
    private var swipeRefreshLayout: android.support.v4.widget.SwipeRefreshLayout? = null
    private var loadingAnimation: AnimationDrawable? = null
    private var retryView: View? = null
    private var noMoreView: View? = null
    private var emptyView: View? = null
    private var emptyHeaderView: com.quavivik.hsrating.view.RatingHeaderView? = null
    private var headerView: com.quavivik.hsrating.view.RatingHeaderView? = null
    private var footerView: View? = null
    private var loadingBarView: ImageView? = null
    private var businessType: Int = 0
    private var score: Int = 0
    private var replyInputLayout: LinearLayout? = null
    private var replyEditText: MaterialEditText? = null
    private var replyButton: TextView? = null
    private var replyVisible: Boolean = false
    /**
     * These fields track the current gesture for the list's touch listener; they persist between
     * events of one gesture.
     */
    private var activePointerId: Int = 0
    private var hasMoved: Boolean = false
    private var lastTouchX: Float = 0.toFloat()
    private var lastTouchY: Float = 0.toFloat()
    /**
     * The presenter captures the argument values at call time, so this must run after
     * onViewCreated reads them; for example, groupId -1 is passed as null and 42 as 42.
     */
    override fun createPresenter(): RatingPageConstract.IPresenter = RatingPagePresenter(this, businessType, contentId, if (groupId != -1L) groupId else null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rating_page_ratings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! requires the fragment to have arguments, which newInstance always sets.
        businessType = arguments!!.getInt(RATING_BUSINESS_TYPE, 0)
        contentId = arguments!!.getString(RATING_CONTENT_ID, "")
        groupId = arguments!!.getLong(RATING_GROUP_ID, -1)
        score = arguments!!.getInt(RATING_SCORE, 0)
        val canRate = arguments!!.getBoolean(RATING_CAN_RATE, false)

        // The presenter must exist before the lookups and setupViews, because they cast it to
        // several listener interfaces; if it lacks one of them, a ClassCastException is thrown.
        _presenter = createPresenter()
        adapter = null
        // The non-null casts throw if the layout lacks any of these ids.
        loadingView = getView()?.findViewById<View>(R.id.ratingPageLoading) as LoadingView
        emptyView = getView()?.findViewById<View>(R.id.ratingEmpty) as View
        swipeRefreshLayout = getView()?.findViewById<View>(R.id.ratingSwipeRefreshLayout) as SwipeRefreshLayout
        recyclerView = getView()?.findViewById<View>(R.id.ratingRecyclerView) as LoadMoreRecyclerView

        emptyHeaderView = getView()?.findViewById<View>(R.id.ratingEmptyHeaderView) as RatingHeaderView
        loadingView?.setOnLoadingViewClickListener(presenter as OnLoadingViewClickListener)

        emptyHeaderView?.setSupportTagsExpand(true)

        replyEditText = getView()?.findViewById<View>(R.id.ratingReplyET) as MaterialEditText
        replyButton = getView()?.findViewById<View>(R.id.ratingReplyBT) as TextView
        replyInputLayout = getView()?.findViewById<View>(R.id.ratingReplyInput) as LinearLayout
        setupViews()
        presenter.setCanRating(canRate)

        presenter.onRetry()
        presenter.loadData()
    }

    /**
     * Builds the header and footer in code, wires the presenter to the list, footer and refresh
     * layout, and adds the tap-to-close touch handling.
     */
    private fun setupViews() {
        recyclerView?.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.VERTICAL }

        // The header is not part of the layout; the adapter adds it as a row in showRatingContent.
        headerView = RatingHeaderView(activity!!)
        headerView?.setSupportTagsExpand(true)
        headerView?.setListener(presenter as RatingHeaderView.RatingActionListener)

        // The footer is inflated with the list as parent only for its layout params and is not
        // attached; the adapter adds it as the last row.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_rating_load_more, recyclerView, false)
        loadingBarView = footerView?.findViewById(R.id.rating_load_more_loading_bar)
        noMoreView = footerView?.findViewById(R.id.rating_load_more_no_more)
        retryView = footerView?.findViewById(R.id.rating_load_more_retry)
        retryView?.setOnClickListener(presenter as View.OnClickListener)
        // The cast requires the loading bar's drawable to be an AnimationDrawable, which
        // setLoadMoreStatus starts and stops.
        loadingAnimation = loadingBarView?.drawable as AnimationDrawable

        // The spinner scales in and travels between offsets 50 and 100 pixels from the top.
        swipeRefreshLayout?.setProgressViewOffset(true, 50, 100)
        swipeRefreshLayout?.setSize(android.support.v4.widget.SwipeRefreshLayout.DEFAULT)
        swipeRefreshLayout?.setOnRefreshListener(presenter as android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)

        recyclerView?.setOnLoadMoreListener(presenter as RatingRefreshListener)
        // While the reply input is open, a tap on the list (without dragging) closes it.
        recyclerView?.addItemTouchListener(object : android.support.v7.widget.RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: android.support.v7.widget.RecyclerView?, e: MotionEvent?) {

            }

            // This returns true only for a finger lift with no drag while the reply box is open;
            // every other event passes through untouched.
            override fun onInterceptTouchEvent(rv: android.support.v7.widget.RecyclerView?, e: MotionEvent?): Boolean {
                if (replyVisible) {
                    val action = e?.action
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            // The first pointer's id is remembered so later MOVE events follow the
                            // same finger.
                            activePointerId = MotionEventCompat.getPointerId(e!!, 0)
                            // Adding 0.5 before truncating rounds to the nearest pixel; for
                            // example, 12.6 becomes 13.
                            lastTouchX = (e.x + 0.5f).toInt().toFloat()
                            lastTouchY = (e.y + 0.5f).toInt().toFloat()
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val index = MotionEventCompat.findPointerIndex(e!!, activePointerId)
                            val x = (MotionEventCompat.getX(e, index) + 0.5f).toInt()
                            val y = (MotionEventCompat.getY(e, index) + 0.5f).toInt()
                            val dx = Math.abs(x - lastTouchX)
                            val dy = Math.abs(y - lastTouchY)
                            // The slop is 10 pixels on either axis; for example, a move from x 100
                            // to 111 gives dx 11 and counts as a drag, while 100 to 108 does not.
                            if (dx > 10 || dy > 10) {
                                hasMoved = true
                            }
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            // A cancelled gesture resets the flag so the next tap is judged on its
                            // own.
                            hasMoved = false
                        }

                        MotionEvent.ACTION_UP -> {
                            // The tap closes the reply box, and returning true intercepts it so
                            // the row under the finger does not also react.
                            if (!hasMoved) {
                                hasMoved = false
                                hideLoading()
                                return true
                            } else {
                                hasMoved = false
                            }
                        }
                    }
                }
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })
        Log.d("RatingPagePresenter", "RatingHammer.getSupportNestScrollEnable() :: ${RatingHammer.supportNestScrollEnable}")
        // Both views take the same nested-scrolling setting from RatingHammer, so the refresh
        // layout and the list act together inside a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(swipeRefreshLayout, RatingHammer.supportNestScrollEnable)
        ViewCompat.setNestedScrollingEnabled(recyclerView, RatingHammer.supportNestScrollEnable)
    }

    /**
     * This does nothing when the fragment is detached or the reply field is missing.
     */
    private fun toggleSoftInput(on: Boolean) {
        if (activity != null && replyEditText != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (on) {
                imm.showSoftInput(replyEditText, InputMethodManager.SHOW_IMPLICIT)
            } else {
                imm.hideSoftInputFromWindow(replyEditText?.windowToken, 0)
            }
        }
    }

    /**
     * Returns early if the fragment is detached. Otherwise it ends a running refresh (which also
     * closes the reply box) and replaces the whole list. The adapter, header and footer are set up
     * on the first call only, so only that call's ratingContent reaches the adapter.
     */
    override fun showRatingContent(ratingContent: IRatingContent, ratings: List<Rating>, canLoadMore: Boolean) {
        if (activity == null) {
            return
        }
        swipeRefreshLayout?.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
                hideLoading()
            }
        }
        this.ratings.clear()
        this.ratings.addAll(ratings)
        if (adapter == null) {
            adapter = RatingAdapter(this.ratings, ratingContent, presenter as RatingCallback, activity!!)
            adapter?.addHeaderView(headerView)
            adapter?.addFooterView(footerView)

            recyclerView?.adapter = adapter
        }
        // Clearing the loading flag lets the list request the next page again when canLoadMore is
        // true.
        recyclerView?.setLoading(false)
        recyclerView?.setHasMore(canLoadMore)
        adapter?.notifyDataSetChanged()
    }

    /**
     * An empty or null batch leaves the rows alone, but it still updates the has-more and loading
     * flags so paging can continue or stop.
     */
    override fun appendRatings(ratings: List<Rating>, canLoadMore: Boolean) {
        if (!CollectionUtils.isEmpty(ratings)) {
            this@RatingPageFragment.ratings.addAll(ratings)
            adapter?.notifyDataSetChanged()
        }
        recyclerView?.setHasMore(canLoadMore)
        recyclerView?.setLoading(false)
    }

    /**
     * This only clears the list's loading flag; the empty view itself is shown by updatePageStatus
     * with STATUS_NO_DATA.
     */
    override fun showEmptyView() {
        recyclerView?.setLoading(false)
    }

    /**
     * At most one footer part is visible: LOADING shows the bar and runs its animation, RETRY
     * shows the retry view, NO_MORE shows the no-more view, and any other status hides all three.
     */
    override fun setLoadMoreStatus(status: LoadMoreStatus) {
        if (status == LoadMoreStatus.LOADING) {
            loadingBarView?.visibility = View.VISIBLE
            loadingAnimation?.start()
            noMoreView?.visibility = View.GONE
            retryView?.visibility = View.GONE
        } else if (status == LoadMoreStatus.RETRY) {
            loadingBarView?.visibility = View.GONE
            loadingAnimation?.stop()
            noMoreView?.visibility = View.GONE
            retryView?.visibility = View.VISIBLE
        } else if (status == LoadMoreStatus.NO_MORE) {
            loadingBarView?.visibility = View.GONE
            loadingAnimation?.stop()
            noMoreView?.visibility = View.VISIBLE
            retryView?.visibility = View.GONE
        } else {
            loadingBarView?.visibility = View.GONE
            loadingAnimation?.stop()
            noMoreView?.visibility = View.GONE
            retryView?.visibility = View.GONE
        }
    }

    /**
     * Switches only between the full-page loading view and the empty view; the list underneath is
     * not touched. SUCCESS hides both.
     */
    override fun updatePageStatus(status: LoadingStatus, msg: String?) {
        Logger.d("status = $status , msg = $msg")
        when (status) {
            LoadingStatus.STATUS_IDLE -> {
                loadingView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                loadingView?.setStatus(LoadingStatus.STATUS_IDLE)
            }

            LoadingStatus.STATUS_LOADING -> {
                loadingView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
            }

            LoadingStatus.STATUS_ERROR -> {
                loadingView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                loadingView?.setStatus(LoadingStatus.STATUS_ERROR, msg)
            }

            LoadingStatus.STATUS_NO_DATA -> {
                loadingView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }

            LoadingStatus.STATUS_SUCCESS -> {
                emptyView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
            }
        }
    }

    /**
     * Both headers get the same data, so the header matches whether the list or the empty view is
     * showing.
     */
    override fun setHeaderState(ratingHeaderData: RatingHeaderView.RatingHeaderData, needRatingButton: Boolean) {
        if (activity == null) return
        headerView?.setData(ratingHeaderData, businessType, contentId, score)
        headerView?.setIsNeedRatingButton(needRatingButton)
        emptyHeaderView?.setData(ratingHeaderData, businessType, contentId, score)
        emptyHeaderView?.setIsNeedRatingButton(needRatingButton)
    }

    /**
     * Opens the reply box for targetId and optionally prefills it. The cursor is placed at most at
     * 140; for a 200-character draft, it lands at index 140. The send button returns the current
     * text to the presenter with the same targetId. The keyboard is requested 500 ms later, after
     * the field has focus and is visible.
     */
    override fun showReplyInputView(targetId: Int, inputContent: String?) {
        inputContent?.let {
            replyEditText?.setText(inputContent)
            replyEditText?.setSelection(Math.min(inputContent.length, 140))
        }
        replyEditText?.requestFocus()
        replyInputLayout?.visibility = View.VISIBLE
        replyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                replyEditText?.text?.let {
                    presenter.showReplyInputView(targetId, it.toString())
                }
            }
        })
        loadMoreDelayed(targetId)
        replyVisible = true
        replyEditText?.postDelayed(object : Runnable {
            override fun run() {
                toggleSoftInput(true)
            }
        }, 500)
    }

    /**
     * After 1000 ms, asks the list to load past the target; for example, targetId 4 calls
     * loadMore(5). Subclasses may override this.
     */
    protected open fun loadMoreDelayed(targetId: Int) {
        if (recyclerView == null) {
            return
        }
        recyclerView?.postDelayed(object : Runnable {
            override fun run() {
                recyclerView?.loadMore(targetId + 1)
            }
        }, 1000)
    }


    /**
     * Closes the reply box: it clears the text and focus, hides the field and keyboard, and resets
     * replyVisible so taps reach the list again. After 500 ms, it clears the avatar for this
     * businessType and contentId.
     */
    override fun hideLoading() {
        replyEditText?.setText(null)
        replyEditText?.clearFocus()
        replyInputLayout?.visibility = View.GONE
        replyVisible = false
        toggleSoftInput(false)
        replyEditText?.postDelayed(object : Runnable {
            override fun run() {
                RatingHammer.clearAvatar(businessType, contentId)
            }
        }, 500)
    }

    /**
     * Shows a one-button dialog built from three string resources; the !! means the fragment must
     * be attached.
     */
    override fun refreshComplete() {
        RatingSingleDialog.Builder(activity)
                .setTitle(activity!!.resources.getString(R.string.rating_complain_committed))
                .setMessage(activity!!.resources.getString(R.string.rating_complain_will_deal))
                .setButtonText(activity!!.resources.getString(R.string.rating_we_know))
                .create().show()
    }

    /**
     * Moves the rating to the top. remove matches by equals, so a rating not already in the list
     * is inserted and the list grows by one.
     */
    override fun updateRating(position: Int, rating: Rating) {
        ratings.remove(rating)
        ratings.add(0, rating)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Places the rating just before the last row; for example, [a, b, c] with a new r becomes [a,
     * b, r, c], and removing b then reinserting it gives [a, b, c]. An empty list becomes [r].
     */
    override fun updateRatingItem(position: Int, rating: Rating) {
        ratings.remove(rating)
        if (ratings.size > 0) {
            ratings.add(ratings.size - 1, rating)
        } else {
            ratings.add(0, rating)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * These are the argument keys shared by newInstance and onViewCreated; both sides must use the
     * same constants.
     */
    companion object {
        val RATING_BUSINESS_TYPE = "rating_business_type"
        val RATING_GROUP_ID = "rating_group_id"
        val RATING_CONTENT_ID = "rating_content_id"
        val RATING_CAN_RATE = "rating_can_rate"
        val RATING_SCORE = "rating_score"

        @JvmStatic
        fun newInstance(businessType: Int, groupId: Long, ratingContentID: String, canRate: Boolean, score: Int): RatingPageFragment {
            val fragment = RatingPageFragment()
            val bundle = Bundle()
            bundle.putInt(RATING_BUSINESS_TYPE, businessType)
            bundle.putString(RATING_CONTENT_ID, ratingContentID)
            bundle.putLong(RATING_GROUP_ID, groupId)
            bundle.putBoolean(RATING_CAN_RATE, canRate)
            bundle.putInt(RATING_SCORE, score)
            fragment.arguments = bundle
            return fragment
        }
    }
}
