package common

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import com.quavivik.ralnotor.lib.quiz.R

/**
 * A quiz's choices with how many answered each; the user's own choice stands out. Each cell shows
 * its letter and its text.
 */
open class ChoiceGridAdapter(private val context: Context, private val choices: Array<String>, private val selected: Int,
                             private var counts: IntArray?) : BaseAdapter() {

    fun updateCounts(counts: IntArray?) {
        this.counts = counts
    }

    override fun getCount() = choices.size

    override fun getItem(position: Int) = choices[position]

    override fun getItemId(position: Int) = position.toLong()

    protected open fun label(position: Int): String = "${'A' + position}. ${choices[position]}"

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_quiz_choice, parent, false)
        val text = view.findViewById<TextView>(R.id.quiz_choice_text)
        text.text = label(position)
        text.setTextColor(ContextCompat.getColor(context, if (position == selected) R.color.quiz_choice_mine else R.color.quiz_choice_text))
        val count = counts?.getOrNull(position) ?: 0
        view.findViewById<TextView>(R.id.quiz_choice_count).text = context.getString(R.string.quiz_choice_count, count)
        return view
    }
}

/** The letters alone of a quiz whose choices have no text, laid out in the grid's columns. */
class GrapeGridAdapter(context: Context, choices: Array<String>, selected: Int, counts: IntArray?, grid: GridView) :
        ChoiceGridAdapter(context, choices, selected, counts) {
    override fun label(position: Int): String = ('A' + position).toString()
}
