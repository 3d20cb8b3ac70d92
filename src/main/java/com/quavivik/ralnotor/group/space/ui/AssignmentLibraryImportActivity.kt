/*
 * Lets the user pick one assignment from either a draft list or a search-result list, then opens
 * the settings screen for it. Both lists are the same fragment class, created with a flag, and
 * they share one selection callback and one scroll callback. Typing in the search field switches
 * to the search list and runs a search. The clear button empties the field and returns to the
 * draft list. The Next button reads the selection from whichever list `draftMode` points at, and a
 * zone notification can close the page.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.uikit.AbstractActivity

import util.ClickUtils
import o.EventTracker2
import common.KeyboardUtils
import o.Logger3 as Logger
import o.ZoneObservable as NotifyCenter
import o.ZoneNotifier

class AssignmentLibraryImportActivity : AbstractActivity(), View.OnClickListener {

    /**
     * Read from the "business" extra, defaulting to 0, and passed unchanged to
     * `AssignmentSettingActivity` with the selected item.
     */
    private var businessId = 0L

    /**
     * Both fields hold the same fragment class; `newInstance(false)` builds the draft list and
     * `newInstance(true)` builds the search list, and each keeps its own selection.
     */
    private lateinit var draftFragment: AssignmentLibraryImportFragment
    private lateinit var searchFragment: AssignmentLibraryImportFragment

    private lateinit var nextStepTextView: TextView
    private lateinit var editText: EditText
    private lateinit var cancelView: View
    private lateinit var searchContainer: View
    private lateinit var draftContainer: View

    /**
     * Set to true by the clear button so that its `setText("")` does not switch back into search
     * mode; it goes back to false the next time the field gains focus.
     */
    private var suppressSearch = false
    /**
     * Chooses which fragment's selection the Next button uses; `refreshBottomBar` sets it to false
     * and `showDraftMode` sets it to true.
     */
    private var draftMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_assignment_library_import)
        businessId = intent.getLongExtra("business", 0)
        draftContainer = findViewById(R.id.assignment_container_draft)
        searchContainer = findViewById(R.id.assignment_container_search)
        nextStepTextView = findViewById(R.id.text_assignment_next_step)
        nextStepTextView.setOnClickListener(this)

        // draftFragment
        draftFragment = AssignmentLibraryImportFragment.newInstance(false)
        // Both fragments report to the same callbacks, so the Next button reflects whichever list
        // last reported a selection until a mode switch re-evaluates it.
        draftFragment.setOnSelectorChange(onSelectionChanged)
        draftFragment.setOnScrollStateChanged(onRecyclerViewScrollStateChanged)
        supportFragmentManager.beginTransaction()
            .replace(R.id.assignment_container_draft, draftFragment, "draft")
            .commitAllowingStateLoss()

        // searchFragment
        searchFragment = AssignmentLibraryImportFragment.newInstance(true)
        searchFragment.setOnSelectorChange(onSelectionChanged)
        searchFragment.setOnScrollStateChanged(onRecyclerViewScrollStateChanged)
        supportFragmentManager.beginTransaction().replace(R.id.assignment_container_search, searchFragment, "search").commitAllowingStateLoss()

        // 其他
        editText = findViewById(R.id.search_edit)
        cancelView = findViewById(R.id.input_clear_text)
        findViewById<View>(R.id.image_assignment_back)?.setOnClickListener(this)
        findViewById<View>(R.id.input_clear_text)?.setOnClickListener(this)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length
                // When `s` is null, `length` is null, which is not equal to 0, so the clear button
                // stays visible.
                cancelView.visibility = if (length == 0) View.GONE else View.VISIBLE
                if (suppressSearch) {
                    return
                }

                // Any edit that is not suppressed switches to search mode, including deleting back
                // to an empty field, which then searches for "".
                refreshBottomBar()
                searchFragment.search(s?.toString() ?: "")
            }

        })
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Re-arms searching after a clear, so the next keystroke switches to search mode
                // again.
                suppressSearch = false
                EventTracker2.getInstance().event(this, "search_assignment").post()
            }
        }
        ZoneNotifier.getInstance().addObserver(zoneNotifyListener)

        // The button stays disabled until a fragment reports a selection.
        setNextStepEnabled(false)
    }

    override fun onClick(v: View?) {
        // Repeated taps within the debounce window are ignored, which keeps the settings screen
        // from opening twice.
        if (ClickUtils.isFastDoubleClick()) return
        when (v?.id) {
            R.id.image_assignment_back -> {
                finish()
            }

            R.id.input_clear_text -> {
                // 清空输入框，切换回草稿箱模式
                // 取消 Search 模式
                suppressSearch = true
                editText.setText("")
                editText.clearFocus()
                KeyboardUtils.hideKeyboard(editText)
                showDraftMode()
            }

            // 点击下一步
            R.id.text_assignment_next_step -> {
                val data = if (draftMode) {
                    draftFragment.currentSelectedItem()
                } else {
                    searchFragment.currentSelectedItem()
                }

                if (data != null) {
                    // The settings screen receives the item's id and type together with this
                    // page's `businessId`.
                    AssignmentSettingActivity.startFromThread(this, data.id, businessId, data.type)
                } else {
                    Logger.d("nothing selector")
                }
            }
        }
    }

    private fun setNextStepEnabled(enable: Boolean) {
        nextStepTextView.isEnabled = enable
        nextStepTextView.isActivated = enable
    }

    /**
     * Enabled exactly when the id is non-null: for example, 42 becomes "42", which is not empty,
     * so the button is enabled; null yields a null string, which `TextUtils.isEmpty` treats as
     * empty, so it is disabled.
     */
    private val onSelectionChanged: (Long?) -> Unit = { selectPostId ->
        setNextStepEnabled(!TextUtils.isEmpty(selectPostId?.toString()))
    }
    /**
     * Hides the keyboard as soon as either list starts scrolling.
     */
    private val onRecyclerViewScrollStateChanged: (Boolean) -> Unit = { scrolling ->
        if (scrolling) {
            // 摘掉输入框焦点
            editText.clearFocus()
            KeyboardUtils.hideKeyboard(editText)
        }
    }

    private fun showDraftMode() {
        draftMode = true
        draftContainer.visibility = View.VISIBLE
        searchContainer.visibility = View.GONE
        searchFragment.clear()
        // Re-evaluates the button from the draft list's own selection, so a selection made in
        // search mode does not carry over.
        onSelectionChanged(draftFragment.currentSelectedId())
    }

    private fun refreshBottomBar() {
        draftMode = false
        draftContainer.visibility = View.GONE
        searchContainer.visibility = View.VISIBLE
        onSelectionChanged(searchFragment.currentSelectedId())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the `addObserver` call in `onCreate`.
        ZoneNotifier.getInstance().removeObserver(zoneNotifyListener)
    }

    /**
     * This is a property initializer, so it already exists when `onCreate` registers it.
     */
    private val zoneNotifyListener = object : NotifyCenter.Observer<ZoneNotifyVO> {
        override fun onNotify(data: ZoneNotifyVO?) {
            if (data != null) {
                // The page finishes only when `makeType` equals 1000; null notifications and other
                // values are ignored.
                if (data.makeType == 1000) {
                    finish()
                }
            }
        }
    }

}
