/*
 * Shows a password dialog for joining a discuss group that cannot be cancelled by touching outside
 * it or pressing back. Callers chain withGroupId, withDiscussId and withListener before show. On
 * confirm, the trimmed input goes to DiscussKernel.checkOpen, whose callback is wrapped in an
 * Observable that runs on the IO scheduler and is observed on the main thread. A success or
 * already-member result notifies the listener and dismisses the dialog, while errors keep it open
 * with a message in tvError. Pending subscriptions are held in disposables and cleared on dismiss.
 */
package com.quavivik.ralnotor.module.discuss.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.ralnotor.module.discuss.CheckOpenCallback
import com.quavivik.ralnotor.common.rxjava.exception.RxException
import com.quavivik.ralnotor.live.R
import io.reactivex.functions.Consumer
import o.DiscussKernel
import o.IoScheduler
import o.Logger3
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import o.ResourceReleaser
import o.RxSchedulers

class DiscussEntranceConfirmDialog(context: Context) : Dialog(context) {

    /**
     * 圈子ID
     */
    private var groupId: Long = 0L
    private lateinit var etInput: EditText
    /**
     * 错误提示的view
     */
    private lateinit var tvError: TextView
    /**
     * 讨论组ID
     */
    private var discussId: Long = 0L
    private var listener: Listener? = null

    private val disposables = ResourceReleaser()

    /**
     * These are internal values emitted by the checkOpen wrapper, not kernel codes: 0 stands for
     * result code 0 and 1 for the already-joined code.
     */
    private val successCode = 0
    private val joinedCode = 1

    /**
     * The view is built during construction, so etInput and tvError are set before show or any
     * click can use them.
     */
    init {
        initView()
    }

    /**
     * These builder setters return this. The IDs stay 0 until set, and 0 is what checkOpen
     * receives if the caller skips them.
     */
    fun withGroupId(groupId: Long): DiscussEntranceConfirmDialog {
        this.groupId = groupId
        return this
    }

    fun withDiscussId(discussId: Long): DiscussEntranceConfirmDialog {
        this.discussId = discussId
        return this
    }

    fun withListener(listener: DiscussEntranceConfirmDialog.Listener): DiscussEntranceConfirmDialog {
        this.listener = listener
        return this
    }

    private fun initView() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = LayoutInflater.from(context).inflate(R.layout.live_dialog_discuss_entrance_comfirm, null)
        etInput = content.findViewById(R.id.live_discuss_et_confirm)
        tvError = content.findViewById(R.id.live_discuss_tv_confirm_error)
        val tvPositive = content.findViewById<TextView>(R.id.live_discuss_tv_confirm_positive)
        val tvNegative = content.findViewById<TextView>(R.id.live_discuss_tv_confirm_negative)
        tvPositive.setOnClickListener(View.OnClickListener {
            val input = etInput.text.toString().trim()
            // A blank or whitespace-only entry shows the error view with its current text and
            // makes no kernel call.
            if (input.isEmpty()) {
                tvError.visibility = View.VISIBLE
                return@OnClickListener
            }
            checkDiscussOpen(input)
        })
        tvNegative.setOnClickListener {
            dismiss()
        }
        setContentView(content)
    }

    override fun onStart() {
        super.onStart()
        val window = window ?: return
        val manager = window.windowManager
        val defaultDisplay = manager.defaultDisplay
        val attributes = window.attributes
        val displaySize = Point()
        defaultDisplay.getSize(displaySize)
        // The width is 72% of the display width; for example, a 1080 px display gives (1080 *
        // 0.72).toInt() = 777 px.
        attributes.width = (displaySize.x * 0.72).toInt()
        window.attributes = attributes
    }

    override fun show() {
        super.show()
        // Focus and the soft keyboard are requested 100 ms after show instead of immediately.
        etInput.postDelayed({
            etInput.requestFocus()
            val inputMethodManager = etInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(etInput, 0)
            }
        }, 100)
    }

    /**
     * 检测讨论组状态是否允许当前用户加入
     */
    private fun checkDiscussOpen(password: String) {
        val logTag = "DiscussListActivity"
        Logger3.d(logTag, "check discuss open group $groupId discuss $discussId")

        val disposable = Observable.create(ObservableOnSubscribe<Int> { emitter ->
            DiscussKernel.checkOpen(discussId, groupId, password, object : CheckOpenCallback {

                override fun invoke(isOpen: Int, code: Long) {
                    // Callbacks that arrive after disposal are dropped, so nothing is emitted to a
                    // disposed observer.
                    if (emitter.isDisposed) {
                        return
                    }
                    // Code 0 maps to successCode and 32769 to joinedCode, and each of these
                    // completes the stream. Any other code becomes an RxException whose result is
                    // code.toInt().
                    if (code == 0L) {
                        emitter.onNext(successCode)
                        emitter.onComplete()
                    } else if (code == 32769L) {
                        emitter.onNext(joinedCode)
                        emitter.onComplete()
                    } else {
                        emitter.onError(RxException(code.toInt(), "check discuss open error $code"))
                    }
                }
            })
        })
                .subscribeOn(IoScheduler.instance())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(Consumer { data ->
                    if (data == null || data != successCode) {
                        // Only joinedCode is handled here; any other value that is not a success
                        // leaves the dialog and the error view unchanged.
                        if (data != null && data == joinedCode) {
                            tvError.visibility = View.INVISIBLE
                            listener?.onAlreadyMember()
                            dismiss()
                        }
                    } else {
                        tvError.visibility = View.INVISIBLE
                        listener?.onSuccess()
                        dismiss()
                    }
                }, Consumer<Throwable> { error ->
                    error.printStackTrace()
                    if (error is RxException) {
                        // Maps the result code to a message. For example, 6 selects the
                        // wrong-password string, while 5 or any other unlisted code uses the
                        // default message.
                        val res = when (error.result) {
                            2 -> R.string.live_discuss_confirm_dialog_discuss_not_exist
                            3 -> R.string.live_discuss_confirm_dialog_discuss_no_power
                            4 -> R.string.live_discuss_confirm_dialog_discuss_member_limit
                            6 -> R.string.live_discuss_confirm_dialog_wrong_password
                            else -> R.string.live_discuss_confirm_dialog_discuss_error_default
                        }
                        tvError.visibility = View.VISIBLE
                        tvError.setText(res)
                    } else {
                        tvError.visibility = View.VISIBLE
                        tvError.setText(R.string.live_discuss_confirm_dialog_discuss_error_default)
                    }
                })
        // The subscription is registered so dismiss can dispose it. Each confirm click adds
        // another subscription alongside any that are still pending.
        disposables.add(disposable)
    }

    override fun dismiss() {
        // Clearing before super.dismiss disposes any pending check, so its result cannot reach the
        // listener or the views after the dialog closes.
        disposables.clear()
        super.dismiss()
    }

    interface Listener {

        fun onSuccess()

        fun onAlreadyMember()
    }
}
