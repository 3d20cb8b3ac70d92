/*
 * Shows one live-stream network or broadcaster problem at a time as an overlay inside this
 * LinearLayout, driven by a presenter through the view contract and by direct calls from the host.
 * Each public setter wraps a LiveExceptionData and passes it to applyLiveException, which keeps
 * the shown item in currentData and lets a new item replace it only by the priority rule. Accepted
 * items hide every panel and then reveal the one panel for their type. Listener callbacks tell the
 * host when a problem appears, clears or the user asks to refresh. release must be called to
 * detach the presenter, cancel pending timers and stop the loading animation.
 */
package com.quavivik.ralnotor.module.tgroup.live.exception

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.live.R
import java.util.concurrent.TimeUnit
import io.reactivex.functions.Consumer
import o.Logger3
import o.LiveExceptionContract
import o.LiveExceptionData
import o.LiveExceptionPresenter
import o.MainThreadDispatcher
import io.reactivex.Observable
import o.ResourceReleaser
import o.RxSchedulers

class LiveExceptionView @JvmOverloads constructor(context: Context,
													attrs: AttributeSet? = null,
													defStyleAttr: Int = 0)
	: LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, LiveExceptionContract.View{

	private lateinit var audienceNetworkUnstableView: View
	private lateinit var tvAudienceTips: TextView
	private lateinit var ivLoading: ImageView
    /**
     * Null when the loading image's drawable is not an AnimationDrawable, so every start and stop
     * is guarded.
     */
    private var loadingAnimation: AnimationDrawable? = null
	private lateinit var broadcastNetworkUnstableView: View
	private lateinit var tvBroadcasterTips: TextView
	private lateinit var audienceNetworkUnavailableView: View
	private lateinit var networkErrorView: View
	private lateinit var refreshView: View
	/**
	 * Set by setBroadcasterOffline and read by setBroadcasterJoin, so a join hint is only shown
	 * after an offline state.
	 */
	private var broadcasterOffline: Boolean = false
	private var listener: LiveExceptionListener? = null
	private var presenter: LiveExceptionContract.Presenter? = null
    /**
     * The item now on screen; null means nothing shown, which lets the next applyLiveException
     * call through with no priority check.
     */
    private var currentData: LiveExceptionData? = null
    /**
     * Holds the timer subscription from showBroadcasterJoin so release can cancel it.
     */
    private val disposables = ResourceReleaser()

	interface LiveExceptionListener{
        fun onExceptionUpdated()
        fun onRefresh()
        fun onExceptionCleared()
    }

	/**
	 * The views must exist before the presenter is attached, since attach may call back into the
	 * contract setters at once.
	 */
	init {
		inflateViews(context)
		presenter = LiveExceptionPresenter(this)
		presenter?.attach()
	}

	private fun inflateViews(context: Context){
		// The layout is inflated with no parent and then added below with MATCH_PARENT params, so
		// it fills this view.
		val view = LayoutInflater.from(context).inflate(R.layout.live_exception_view, null)
		this.audienceNetworkUnstableView = view.findViewById(R.id.ll_audience_network_unstable)
		this.tvAudienceTips = audienceNetworkUnstableView.findViewById(R.id.tv_audience_tips)
		this.ivLoading = audienceNetworkUnstableView.findViewById(R.id.iv_network_unstable)
		this.loadingAnimation = ivLoading.drawable as? AnimationDrawable

		this.broadcastNetworkUnstableView = view.findViewById(R.id.ll_broadcaster_network_unstable)
		this.tvBroadcasterTips = broadcastNetworkUnstableView.findViewById(R.id.tv_boradcaster_tips)
		this.audienceNetworkUnavailableView = view.findViewById(R.id.ll_audience_network_unavailable)
		this.refreshView = view.findViewById(R.id.refresh_view)
		refreshView.setOnClickListener(this)
		this.networkErrorView = view.findViewById(R.id.ll_network_error)
		addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
	}

	/**
	 * Stops the loading animation too, so a panel switch never leaves it running while its panel
	 * is hidden.
	 */
	private fun hideAllViews(){
		audienceNetworkUnstableView.visibility = View.GONE
		audienceNetworkUnavailableView.visibility = View.GONE
		broadcastNetworkUnstableView.visibility = View.GONE
		networkErrorView.visibility = View.GONE
        if (loadingAnimation != null) {
            loadingAnimation!!.stop()
        }
	}

	fun setLiveExceptionListener(listener: LiveExceptionListener){
		this.listener = listener
	}

	private fun showAudienceNetworkUnstable() {
		tvAudienceTips.text = context.resources.getString(R.string.live_exception_network_unstable)
		audienceNetworkUnstableView.visibility = View.VISIBLE
        if (loadingAnimation != null) {
            loadingAnimation!!.start()
        }
	}

	private fun showAudienceNetworkConnecting(){
		tvAudienceTips.text = context.resources.getString(R.string.live_exception_network_connnecting)
		audienceNetworkUnstableView.visibility = View.VISIBLE
		if (loadingAnimation != null) {
			loadingAnimation!!.start()
		}
	}

	private fun showAudienceNetworkUnavailable(){
		audienceNetworkUnavailableView.visibility = View.VISIBLE
	}

	private fun showBroadcasterNetworkUnstable(){
		tvBroadcasterTips.text = context.resources.getString(R.string.live_exception_broadcaster_network_unstable)
		broadcastNetworkUnstableView.visibility = View.VISIBLE
	}

	private fun showBroadcasterOffline(){
		tvBroadcasterTips.text = context.resources.getString(R.string.live_exception_broadcaster_offline)
		broadcastNetworkUnstableView.visibility = View.VISIBLE
	}

	/**
	 * Unlike the other show methods, this one clears itself after three seconds.
	 */
	private fun showBroadcasterJoin(){
		tvBroadcasterTips.text = context.resources.getString(R.string.live_exception_broadcaster_join)
		broadcastNetworkUnstableView.visibility = View.VISIBLE

		// Hide the "broadcaster joined" hint after three seconds
		disposables.add(Observable.timer(3L, TimeUnit.SECONDS)
				.subscribeOn(RxSchedulers.mainThread())
				.observeOn(RxSchedulers.mainThread())
				.subscribe(object : Consumer<Long> {
					override fun accept(t: Long) {
						// A later item may have replaced the join hint during the wait; the panel
						// is hidden only if the join item is still current, yet onExceptionCleared
						// fires either way.
						if(currentData?.type == LiveExceptionType.BROADCASTER_JOIN){
							broadcastNetworkUnstableView.visibility = View.GONE
						}
						listener?.onExceptionCleared()
					}
				}))
	}

	/**
	 * Hops to the UI thread, so the flag and the views change only there.
	 */
	override fun setBroadcasterOffline(){
		MainThreadDispatcher.Companion.runOnUiThread {
			broadcasterOffline = true
			listener?.onExceptionUpdated()
			applyLiveException(LiveExceptionData(LiveExceptionType.BROADCASTER_OFFLINE))
		}
	}

	override fun setBroadcasterJoin(){
		MainThreadDispatcher.Companion.runOnUiThread {
			// A second join, or one with no prior offline state, is dropped without any listener
			// call.
			if(broadcasterOffline){
				broadcasterOffline = false
				listener?.onExceptionUpdated()
				applyLiveException(LiveExceptionData(LiveExceptionType.BROADCASTER_JOIN))
			}
		}
	}

	fun setEngineType(engineType: Int){
		presenter?.onEngineTypeChanged(engineType)
	}

	private fun showNetworkError(){
		networkErrorView.visibility = View.VISIBLE
	}

	override fun setPresenter(presenter: LiveExceptionContract.Presenter) {
		this.presenter = presenter
	}

	override fun setAudienceNetworkUnstable() {
		MainThreadDispatcher.Companion.runOnUiThread {
			listener?.onExceptionUpdated()
			applyLiveException(LiveExceptionData(LiveExceptionType.AUDIENCE_NETWORK_UNSTABLE))
		}
	}

	override fun setAudienceNetworkConnecting() {
		MainThreadDispatcher.Companion.runOnUiThread {
			listener?.onExceptionUpdated()
			applyLiveException(LiveExceptionData(LiveExceptionType.AUDIENCE_NETWORK_CONNECTING))
		}
	}

	/**
	 * 用户网络断开
	 */
	override fun setAudienceNetworkUnavailable() {
		MainThreadDispatcher.Companion.runOnUiThread {
			applyLiveException(LiveExceptionData(LiveExceptionType.AUDIENCE_NETWORK_BROKEN, LiveExceptionPriority.HIGH))
			listener?.onExceptionUpdated()
		}
	}

	/**
	 * This check runs on the calling thread and only acts when an unstable state is shown, so a
	 * good-quality report never clears a broken-network or media error.
	 */
	override fun setNetworkQualityGood() {
		if(currentData?.type == LiveExceptionType.BROADCASTER_NETWORK_UNSTABLE
				|| currentData?.type == LiveExceptionType.AUDIENCE_NETWORK_UNSTABLE){
			setConnectionSuccess()
		}
	}

	override fun setBroadcasterNetworkUnstable() {
		MainThreadDispatcher.Companion.runOnUiThread {
			applyLiveException(LiveExceptionData(LiveExceptionType.BROADCASTER_NETWORK_UNSTABLE))
			listener?.onExceptionUpdated()
		}
	}

	override fun setMediaError() {
		MainThreadDispatcher.Companion.runOnUiThread {
			applyLiveException(LiveExceptionData(LiveExceptionType.MEDIA_ERROR))
			listener?.onExceptionUpdated()
		}
	}

	override fun setConnectionSuccess() {
		MainThreadDispatcher.Companion.runOnUiThread {
			// Clearing currentData first means the success item always passes applyLiveException;
			// its type has no branch in the when, so the result is that every panel is hidden.
			resetCurrentData()
			applyLiveException(LiveExceptionData(LiveExceptionType.NETWORK_CONNECT_SUCCESS))
			listener?.onExceptionCleared()
		}
	}

    private fun resetCurrentData(){
        currentData = null
    }

	/**
	 * With a current item, the new one is dropped if it has the same priority and type, so a
	 * repeat does not restart the animation or add a second timer. It is also dropped if the
	 * current priority value is lower than the new one. For example, current 1 and new 2 is
	 * dropped, while current 2 and new 1 replaces it.
	 */
	fun applyLiveException(liveExceptionData: LiveExceptionData){
		if(currentData == null){
			currentData = liveExceptionData
		} else{
            // In this branch currentData is not null; NORMAL's value is used only if its priority
            // is null.
            val currentPriority = currentData?.priority?.priority ?: LiveExceptionPriority.NORMAL.priority
            val newPriority = liveExceptionData.priority.priority

            if(currentData?.priority == liveExceptionData.priority
                    && currentData?.type == liveExceptionData.type){
                return
            }

            if(currentPriority < newPriority){
                return
            }

            currentData = liveExceptionData
		}

		hideAllViews()
		when(liveExceptionData.type){
			LiveExceptionType.AUDIENCE_NETWORK_BROKEN -> {
				showAudienceNetworkUnavailable()
			}
			LiveExceptionType.AUDIENCE_NETWORK_UNSTABLE -> {
				showAudienceNetworkUnstable()
			}
			LiveExceptionType.AUDIENCE_NETWORK_CONNECTING -> {
				showAudienceNetworkConnecting()
			}
			LiveExceptionType.BROADCASTER_NETWORK_UNSTABLE -> {
				showBroadcasterNetworkUnstable()
			}
			LiveExceptionType.BROADCASTER_OFFLINE -> {
				showBroadcasterOffline()
			}
			LiveExceptionType.BROADCASTER_JOIN -> {
				showBroadcasterJoin()
			}
			LiveExceptionType.MEDIA_ERROR ->{
				showNetworkError()
			}
			else -> {

			}
		}
	}

	/**
	 * Call once when the view is done; after this the animation reference is gone, so show methods
	 * no longer animate.
	 */
	fun release(){
		presenter?.detach()
		disposables.clear()
        if (loadingAnimation != null) {
            loadingAnimation!!.stop()
        }
        loadingAnimation = null
	}

	override fun onClick(v: View?) {
		when(v?.id){
			R.id.refresh_view -> {
				// The refresh button stays disabled until the host calls
				// setRefreshViewEnable(true).
				setRefreshViewEnable(false)
				listener?.onRefresh()
			}
		}
	}

	/**
	 * This method does not switch threads, so it must be called on the UI thread. Resetting
	 * currentData first forces the connecting panel to show whatever was on screen.
	 */
	fun setConnectingView(){
		resetCurrentData()
		listener?.onExceptionUpdated()
		applyLiveException(LiveExceptionData(LiveExceptionType.AUDIENCE_NETWORK_CONNECTING))
	}

	fun setRefreshViewEnable(enable: Boolean){
		refreshView.isEnabled = enable
	}

	fun setConnectBrokenView(){
        // With no presenter the status is null, which is not CONNECT_SUCCESS, so the
        // broken-network panel is shown.
        if(presenter?.connectStatus != EngineConnectStatus.CONNECT_SUCCESS){
            Logger3.d("Live_Exception", "setConnectBrokenView")
            setAudienceNetworkUnavailable()
        }
	}
}
