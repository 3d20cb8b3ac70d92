/*
 * Binds each MsgVo of the shared list to a row, picking the landscape or portrait layout once for
 * every row. A tap or long press reaches the host only through the listener set here. The adapter
 * never notifies itself of changes to the list.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.vo.MsgVo

/**
 * The chat log's rows: the sender (marked when a teacher) and the text, image or emoticon sent.
 * A text is copied on a long press, an image or emoticon opens on a tap.
 */
class ChatMsgAdapter(private val context: Context, private val list: MutableList<MsgVo>, private val isLandscape: Boolean)
    : RecyclerView.Adapter<ChatMsgAdapter.Holder>() {

    interface OnItemClickListener {
        fun onImageClick(url: String)
        fun onCopyText(content: String)
        fun onGifClick(emoId: String?)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Returns the list the rows are drawn from, not a copy. A caller that adds to it changes the
     * rows and must notify the adapter.
     */
    fun msgList(): MutableList<MsgVo> = list

    /**
     * Until a listener is set again, every tap and long press on a row does nothing.
     */
    fun release() {
        listener = null
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Both layouts feed the one Holder, so each must have the three ids it looks up.
        val layout = if (isLandscape) R.layout.cc_content_item_chat_msg_land else R.layout.cc_content_item_chat_msg
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val msg = list[position]
        holder.name.text = if (msg.teacher) context.getString(R.string.cc_content_chat_teacher, msg.userName) else msg.userName
        // Any type other than text, an image or an emoticon, hides the text and shows the image.
        holder.content.visibility = if (msg.type == MsgVo.TYPE_TEXT) View.VISIBLE else View.GONE
        holder.image.visibility = if (msg.type == MsgVo.TYPE_TEXT) View.GONE else View.VISIBLE
        holder.content.text = msg.content
        holder.content.setOnLongClickListener {
            // A message with null content copies as an empty string.
            listener?.onCopyText(msg.content ?: "")
            true
        }
        if (msg.type != MsgVo.TYPE_TEXT) {
            ImageLoader2.loadImage(holder.image, msg.imageUrl, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder)
        }
        holder.image.setOnClickListener {
            // An emoticon opens by its emoId, any other image by its URL. An image with no URL
            // ignores the tap.
            if (msg.type == MsgVo.TYPE_EMOTICON) {
                listener?.onGifClick(msg.emoId)
            } else if (msg.imageUrl != null) {
                listener?.onImageClick(msg.imageUrl!!)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.chat_msg_item_name)
        val content: TextView = view.findViewById(R.id.chat_msg_item_content)
        val image: ImageView = view.findViewById(R.id.chat_msg_item_image)
    }
}
