/*
 * The page's position reaches onPosition through the observer, turned from ms to whole seconds.
 * Messages are kept sorted by time, and shown counts the rows last sent to the view. Moving
 * forward appends only the newly reached tail, while a seek back or the filter switch redraws the
 * whole list. start must come first; destroy stops both the load and the observing.
 */
package o

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramViewModel
import com.quavivik.ralnotor.content.ui.content.vo.ChatMsgVo
import com.quavivik.ralnotor.content.ui.content.vo.MsgVo
import io.reactivex.disposables.Disposable

/**
 * Loads a course's chat log from its address and shows the messages sent up to the player's
 * position (the page's videoIdLive, in ms), the new ones appended as the video plays on; a seek
 * back or the teachers-only switch shows the list again.
 */
class ChatMsgPresenter(private val view: ChatMsgContract.IView) {
    private var messages: List<MsgVo> = emptyList()
    private var shown = 0
    /**
     * Starts past every message time. When the view is no fragment with an activity, no position
     * ever arrives and the whole log shows.
     */
    private var positionSeconds = Int.MAX_VALUE
    private var onlyTeacher = false
    private var loaded = false
    private var disposable: Disposable? = null
    private var stopObserving: (() -> Unit)? = null
    private val positionObserver = Observer<Long> { position ->
        if (position != null) {
            // Milliseconds truncate to seconds, so 12900 ms is second 12.
            onPosition((position / 1000).toInt())
        }
    }

    fun start(info: ProgramChatMsgInfoVo, isLandscape: Boolean) {
        val activity = (view as? Fragment)?.activity
        if (activity != null) {
            val live = ViewModelProviders.of(activity).get(ProgramViewModel::class.java).videoIdLive
            positionSeconds = ((live.value ?: 0L) / 1000).toInt()
            live.observe(activity, positionObserver)
            stopObserving = { live.removeObserver(positionObserver) }
        }
        // With no address nothing loads and loaded stays false, so the observed positions change
        // no rows.
        val url = info.msgUrl ?: return
        disposable = ApiFactory.create(ProgramService::class.java).getChatMessages(url)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ log: ChatMsgVo ->
                    messages = log.data.orEmpty().sortedBy { it.time }
                    loaded = true
                    view.showOnlyTeacher(log.allowTeacher())
                    refresh()
                }, { error ->
                    Logger3.e("ChatMsgPresenter", "chat log not loaded: " + error.message)
                    view.showEmpty()
                })
    }

    fun setOnlyTeacher(onlyTeacher: Boolean) {
        this.onlyTeacher = onlyTeacher
        refresh()
    }

    private fun visible(): List<MsgVo> = messages.filter { it.time <= positionSeconds && (!onlyTeacher || it.teacher) }

    private fun refresh() {
        if (!loaded) {
            return
        }
        val list = visible()
        shown = list.size
        if (list.isEmpty()) {
            view.showEmpty()
        } else {
            view.showMsgList(list.toMutableList())
        }
    }

    private fun onPosition(seconds: Int) {
        val back = seconds < positionSeconds
        positionSeconds = seconds
        if (!loaded) {
            return
        }
        val list = visible()
        // For example, with messages at 5, 10 and 20 s and two shown at 12 s, moving to 25 s grows
        // the list to three and appends only the one at 20 s. A seek back to 8 s redraws the list
        // with only the one at 5 s.
        if (back || list.size < shown) {
            refresh()
        } else if (list.size > shown) {
            val added = list.subList(shown, list.size).toMutableList()
            shown = list.size
            view.appendMsgList(added)
        }
    }

    /**
     * Call this when the view goes, or the observer stays on the activity's LiveData.
     */
    fun destroy() {
        disposable?.dispose()
        stopObserving?.invoke()
        stopObserving = null
    }
}
