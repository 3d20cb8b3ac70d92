/*
 * Shows a fixed-width dialog that lists boards in a RecyclerView so the user can pick one.
 * showBoards loads the list into the shared boardList and shows the dialog. Tapping a row sets the
 * adapter's selectedBoard and enables the replace button, whose click hands that board to the
 * selectCallback passed to showBoards. The give-up button dismisses the dialog and then runs
 * giveUpCallback.
 */
package com.quavivik.ralnotor.group.ui.board

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.group.ui.board.remote.data.BoardVo
import o.ScreenUtils

internal class BoardReplaceDialog(context: Context?) : Dialog(context, R.style.cc_dialog_theme) {
    private  val boardList: MutableList<BoardVo> = mutableListOf()
    private var replaceButton: Button? = null
    /**
     * Runs after the give-up button has dismissed the dialog; callers assign it directly.
     */
    var giveUpCallback: (() -> Unit)? = null
    private var giveUpButton: Button? = null
    /**
     * Replaced by each showBoards call and invoked with the selected board on a replace click; the
     * dialog stays open.
     */
    private var selectCallback: ((BoardVo) -> Unit)? = null
    private var adapter: BoardAdapter? = null

    /**
     * Android calls this on the first show(), so adapter and replaceButton stay null until then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.cc_group_dialog_board_replace, null).apply {
            giveUpButton = findViewById<View>(R.id.btn_give_up) as? Button
            giveUpButton?.setOnClickListener {
                dismiss()
                giveUpCallback?.invoke()
            }
            replaceButton = findViewById<View>(R.id.btn_replace) as? Button
            findViewById<View>(R.id.btn_replace).setOnClickListener {
                adapter?.selectedBoard?.let {
                    selectCallback?.invoke(it)
                }
            }
            (findViewById<View>(R.id.recycler_view) as RecyclerView).apply {
                layoutManager = LinearLayoutManager(this@BoardReplaceDialog.context)
                // The adapter holds a reference to boardList, so showBoards can refill that list
                // and notify without building a new adapter.
                adapter = BoardAdapter(boardList).also {
                    this@BoardReplaceDialog.adapter = it
                    // Replacing is possible once a board has been picked
                    it.callback = {
                        replaceButton?.isEnabled = true
                    }
                }
            }
        }

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        val window: Window? = window
        val wlp: WindowManager.LayoutParams? = window?.attributes
        // Fixes the width at 311 dp converted to pixels, while the height follows the content.
        wlp?.width = ScreenUtils.dp2px(context, 311f)
        wlp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = wlp

    }

    /**
     * Swaps in the new list, clears any earlier selection and disables replace until a row is
     * tapped. On the first call the views do not exist yet, so these steps are skipped and show()
     * builds them from the filled list.
     */
    fun showBoards(list: List<BoardVo>, selectCallback: (BoardVo) -> Unit) {
        this.selectCallback = selectCallback
        boardList.clear()
        boardList.addAll(list)
        adapter?.selectedBoard = null
        replaceButton?.isEnabled = false
        adapter?.notifyDataSetChanged()
        show()
    }

    /**
     * Highlights rows whose board equals selectedBoard and reports each tap through callback.
     */
    class BoardAdapter(val boards: List<BoardVo>) : RecyclerView.Adapter<BoardAdapter.BoardItemHolder>() {

        class BoardItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textView: TextView = itemView.findViewById<View>(R.id.tv) as TextView

            fun updateSelection(isSelected: Boolean = false) {
                if (isSelected) {
                    textView.setTextColor(Color.parseColor("#2F5AFF"))
                    textView.background = itemView.context.resources.getDrawable(R.drawable.cc_group_bg_replace_item_select)
                } else {
                    textView.setTextColor(Color.parseColor("#464D5C"))
                    textView.background = itemView.context.resources.getDrawable(R.drawable.cc_group_bg_replace_item_normal)
                }
            }
        }

        var selectedBoard: BoardVo? = null

        var callback: (() -> Unit)? = null

        override fun onBindViewHolder(holder: BoardItemHolder, position: Int) {
            holder.apply {
                textView.text = boards[position].contentName
                updateSelection(selectedBoard == boards[position])
                // The click rebinds every row, so the old highlight is cleared and the new one is
                // drawn.
                itemView.setOnClickListener {
                    selectedBoard = boards[position]
                    callback?.invoke()
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardItemHolder {
            return BoardItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.cc_group_board_replace_item, null))
        }

        override fun getItemCount(): Int {
            return boards.size
        }

    }


}
